/* Stand-in for Servoy's record lock as the server status lists it. */
package com.servoy.j2db.server.shared;

import java.util.Set;

public class Lock {
	private final String serverName, tableName, clientId;
	private final long acquired;
	private final Set<Object> pkHashKeys;

	public Lock(String serverName, String tableName, String clientId, long acquired, Set<Object> pkHashKeys) {
		this.serverName = serverName;
		this.tableName = tableName;
		this.clientId = clientId;
		this.acquired = acquired;
		this.pkHashKeys = pkHashKeys;
	}

	public String getServerName() { return serverName; }
	public String getTableName() { return tableName; }
	public String getClientId() { return clientId; }
	public long getAcquired() { return acquired; }
	public Set<Object> getPkHashKeys() { return pkHashKeys; }
}
