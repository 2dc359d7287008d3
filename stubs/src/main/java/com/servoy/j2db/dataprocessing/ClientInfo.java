/* Stand-in for Servoy's ClientInfo: what the server knows of a connected client. */
package com.servoy.j2db.dataprocessing;

import java.io.Serializable;

public class ClientInfo implements Serializable {
	private String clientId;
	private int applicationType;
	private String hostAddress;
	private String hostIdentifier;
	private String hostName;
	private String userName;
	private String userUid;
	private long loginTimestamp;
	private long openSolutionTimestamp;
	private long idleTimestamp;

	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public int getApplicationType() { return applicationType; }
	public void setApplicationType(int applicationType) { this.applicationType = applicationType; }
	public String getHostAddress() { return hostAddress; }
	public void setHostAddress(String hostAddress) { this.hostAddress = hostAddress; }
	public String getHostIdentifier() { return hostIdentifier; }
	public void setHostIdentifier(String hostIdentifier) { this.hostIdentifier = hostIdentifier; }
	public String getHostName() { return hostName; }
	public void setHostName(String hostName) { this.hostName = hostName; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserUid() { return userUid; }
	public void setUserUid(String userUid) { this.userUid = userUid; }
	public long getLoginTimestamp() { return loginTimestamp; }
	public void setLoginTimestamp(long loginTimestamp) { this.loginTimestamp = loginTimestamp; }
	public long getOpenSolutionTimestamp() { return openSolutionTimestamp; }
	public void setOpenSolutionTimestamp(long openSolutionTimestamp) { this.openSolutionTimestamp = openSolutionTimestamp; }
	public long getIdleTimestamp() { return idleTimestamp; }
	public void setIdleTimestamp(long idleTimestamp) { this.idleTimestamp = idleTimestamp; }
}
