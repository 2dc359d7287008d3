/*
 * Declares what the server plugins ask of the running application server: client counts, lists and
 * lookups by client id, start time, restart and shutdown, alerts to one or all clients, ports and
 * web services, performance, lock and transaction tables, and running a solution method in a
 * client. PluginSupport.getApplicationServerForBuild returns
 * Servoy6ApplicationServer.getInstance() whatever build number it is given.
 */
package com.norsania.plugin.support;

import com.servoy.j2db.dataprocessing.ClientInfo;
import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.plugins.IServerAccess;

import java.util.Map;

/**
 * The Servoy version dependent view of the running application server that the server plugins use.
 */
public interface IApplicationServerSupport {

	int getNumberOfConnectedClients();

	long getStartTime();

	void restart();

	void shutdown();

	void alertClients(String message);

	void alertClient(IServerAccess serverAccess, String clientId, String message);

	String[] getWebServices();

	int getWebServerPort();

	int getUsedRmiRegistryPort();

	ClientInfo getClientInfo(String clientId);

	IClient getClient(String clientId);

	Map getClients();

	Object[][] getPerformanceTiming();

	void clearPerformanceData();

	Object[][] getLocks();

	Object[][] getTransactions();

	Object[][] getTransactionsForClient(String clientId);

	Object[][] getTablesForClient(String clientId);

	void activateSolutionMethod(String clientId, String methodName, Object[] methodArgs);
}
