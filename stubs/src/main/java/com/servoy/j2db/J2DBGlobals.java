/* Stand-in for Servoy's globals: the running client, set by the host. */
package com.servoy.j2db;

public class J2DBGlobals {
	private static IServiceProvider serviceProvider;

	public static IServiceProvider getSingletonServiceProvider() {
		return serviceProvider;
	}

	public static void setSingletonServiceProvider(IServiceProvider provider) {
		serviceProvider = provider;
	}
}
