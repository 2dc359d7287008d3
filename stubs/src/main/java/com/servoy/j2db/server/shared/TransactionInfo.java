/* Stand-in for Servoy's open transaction as the server status lists it. */
package com.servoy.j2db.server.shared;

import java.util.Date;

public class TransactionInfo {
	private final String serverName, clientId, uuid;
	private final Date created;
	private Date accessed;

	public TransactionInfo(String serverName, String clientId, String uuid, Date created) {
		this.serverName = serverName;
		this.clientId = clientId;
		this.uuid = uuid;
		this.created = created;
		this.accessed = created;
	}

	public String getServerName() { return serverName; }
	public String getClientId() { return clientId; }
	public String getUuid() { return uuid; }
	public Date getCreated() { return created; }
	public Date getAccessed() { return accessed; }
	public void setAccessed(Date accessed) { this.accessed = accessed; }
}
