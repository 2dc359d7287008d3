/*
 * Remote interface through which a client starts or stops the PDI servlet and reads or changes its
 * default solution, method and form; every call may throw RemoteException.
 */
package com.norsania.plugin.pdi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PdiService extends Remote
{
	public abstract void startServlet() throws RemoteException;
	
	public abstract void stopServlet() throws RemoteException;
	
	public abstract void setSolution(String solutionName) throws RemoteException;
	
	public abstract void setMethod(String methodName) throws RemoteException;
	
	public abstract void setForm(String formName) throws RemoteException;
	
	public abstract String getSolution() throws RemoteException;
	
	public abstract String getMethod() throws RemoteException;
	
	public abstract String getForm() throws RemoteException;	
}
