/* Stand-in for Servoy's debug log: writes to standard error. */
package com.servoy.j2db.util;

public class Debug {
	public static void error(Object message) {
		if (message instanceof Throwable) {
			((Throwable) message).printStackTrace();
		} else {
			System.err.println("ERROR " + message);
		}
	}

	public static void error(String message, Throwable t) {
		System.err.println("ERROR " + message);
		if (t != null) t.printStackTrace();
	}

	public static void log(Object message) {
		System.err.println("LOG " + message);
	}

	public static void warn(Object message) {
		System.err.println("WARN " + message);
	}

	/**
	 * Trace and debug messages are dropped in this stub, unlike Servoy's Debug, which logs them
	 * when that level is enabled.
	 */
	public static void trace(Object message) {
	}

	public static void debug(Object message) {
	}

	public static void fatal(Object message) {
		System.err.println("FATAL " + message);
	}
}
