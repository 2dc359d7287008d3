/*
 * Script object whose metadata methods return null for return types, parameter names, samples and
 * tooltips, and false for deprecation, so the scripting layer gets no documentation from it.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import javax.swing.JPanel;

public class Panel implements IScriptObject {

	private JPanel panel;
	
	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	@Override
	public String[] getParameterNames(String arg0) {
		return null;
	}

	@Override
	public String getSample(String arg0) {
		return null;
	}

	@Override
	public String getToolTip(String arg0) {
		return null;
	}

	@Override
	public boolean isDeprecated(String arg0) {
		return false;
	}

}
