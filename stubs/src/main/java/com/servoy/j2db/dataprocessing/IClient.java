/* Stand-in for Servoy's remote client interface as the application server sees a connected client. */
package com.servoy.j2db.dataprocessing;

import com.servoy.j2db.scripting.StartupArguments;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IClient extends Remote {
	ClientInfo getClientInfo() throws RemoteException;

	void alert(String message) throws RemoteException;

	void shutDown(boolean force) throws RemoteException;

	void closeSolution(boolean force) throws RemoteException;

	boolean isAlive() throws RemoteException;

	void activateSolutionMethod(String methodName, StartupArguments arguments) throws RemoteException;

	default void shutDown() throws RemoteException {
		shutDown(false);
	}

	default void closeSolution() throws RemoteException {
		closeSolution(false);
	}
}
