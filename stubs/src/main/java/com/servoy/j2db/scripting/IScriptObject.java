/* Stand-in for Servoy's script object interface: documentation hooks for the script editor. */
package com.servoy.j2db.scripting;

public interface IScriptObject {
	String getSample(String methodName);

	String getToolTip(String methodName);

	String[] getParameterNames(String methodName);

	boolean isDeprecated(String methodName);

	Class[] getAllReturnedTypes();
}
