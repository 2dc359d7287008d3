/* Stand-in for Servoy's plugin exception. */
package com.servoy.j2db.plugins;

public class PluginException extends Exception {
	public PluginException() {
	}

	public PluginException(String message) {
		super(message);
	}

	public PluginException(Throwable cause) {
		super(cause);
	}

	public PluginException(String message, Throwable cause) {
		super(message, cause);
	}
}
