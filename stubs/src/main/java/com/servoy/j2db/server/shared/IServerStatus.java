/* Stand-in for Servoy's server status: connected clients, locks, performance data and transactions. */
package com.servoy.j2db.server.shared;

import com.servoy.j2db.dataprocessing.IClient;

import java.util.Map;

public interface IServerStatus {
	int getNumberOfConnectedClients();

	IClient getClient(String clientId);

	Map<String, IClient> getClients();

	PerformanceTiming[] getPerformanceData();

	void clearPerformanceData();

	Lock[] getLocks();

	TransactionInfo[] getTransactions();

	String[] getDataSourcesForClient(String clientId);
}
