/* Stand-in for Servoy's server access object handed to server plugins; standin.ServerAccess implements it. */
package com.servoy.j2db.plugins;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.sql.Connection;

public interface IServerAccess {
	Properties getSettings();

	void registerRMIService(String name, Remote service) throws RemoteException;

	void registerWebService(String name, Object servlet);

	void sendMessageToClient(String clientId, String message);

	Connection getDBServerConnection(String serverName);

	void addPerformanceTiming(String action, long ms);
}
