/* Stand-in for Servoy's holder of the running application server; the host sets it. */
package com.servoy.j2db.server.shared;

public class ApplicationServerSingleton {
	private static IApplicationServerSingleton server;

	public static IApplicationServerSingleton get() {
		return server;
	}

	public static void setApplicationServerSingleton(IApplicationServerSingleton instance) {
		server = instance;
	}
}
