/*
 * RMI remote interface for starting a servlet on a mail server process and reading or setting its
 * development override property.
 */
package com.norsania.plugin.mailpro;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IMailServer extends Remote
{
	public void startServerServlet(String serverName, String contextPath, String servletPath, String servletClassName) throws RemoteException;
	public String getDevelopmentOverrideProperty() throws RemoteException;
	public void setDevelopmentOverrideProperty(String s) throws RemoteException;
}
