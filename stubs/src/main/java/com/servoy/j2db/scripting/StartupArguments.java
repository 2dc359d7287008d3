/* Stand-in for Servoy's StartupArguments: the named arguments a client method is started with. */
package com.servoy.j2db.scripting;

import java.util.HashMap;

public class StartupArguments extends HashMap<String, Object> {
	private String methodName;
	private String firstArgument;

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setFirstArgument(String firstArgument) {
		this.firstArgument = firstArgument;
	}

	public String getFirstArgument() {
		return firstArgument;
	}
}
