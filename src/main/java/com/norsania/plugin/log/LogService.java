/*
 * Remote contract that LogServer implements and LogProvider looks up as "LogServer"; every call
 * can fail with RemoteException.
 */
package com.norsania.plugin.log;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LogService extends Remote {
	void log(String name, final String debugLevel, final String message, final String userUid, final String solutionName) throws RemoteException;
	void setDebugLevel(String name, String debugLevel) throws RemoteException;
	void createLogger(String name) throws RemoteException;
}
