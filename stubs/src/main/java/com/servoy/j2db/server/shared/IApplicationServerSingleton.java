/* Stand-in for Servoy's running application server, as the plugins ask it; standin.ServerAccess implements it. */
package com.servoy.j2db.server.shared;

import java.util.Map;

public interface IApplicationServerSingleton {
	IServerStatus getServerStatus();

	long getStartTime();

	void shutDown(int exitCode);

	Map getWebServices();

	int getWebServerPort();

	int getUsedRMIRegistryPort();
}
