/* Stand-in for Servoy's client access object handed to client plugins; standin.ClientAccess implements it. */
package com.servoy.j2db.plugins;

import com.servoy.j2db.dataprocessing.IDatabaseManager;

import java.awt.Window;
import java.net.URL;
import java.rmi.Remote;
import java.util.Properties;

import javax.swing.JFrame;

public interface IClientPluginAccess {
	Window getCurrentWindow();

	JFrame getMainApplicationFrame();

	String getSolutionName();

	String getClientID();

	String getUserUID();

	String getVersion();

	int getReleaseNumber();

	int getApplicationType();

	Properties getSettings();

	void output(Object message);

	void setStatusText(String text);

	void reportWarningInStatus(String message);

	void reportError(String message, Object detail);

	String getI18NMessage(String key, Object[] args);

	String getMessage(String key);

	Remote getServerService(String name) throws Exception;

	URL getServerURL();

	IDatabaseManager getDatabaseManager();

	IThreadPool getThreadPool();

	/** Runs a form (or global, when the form is null) method by name, asynchronously. */
	@Deprecated
	void executeMethod(String formName, String methodName, Object[] args);

	Object executeMethod(String formName, String methodName, Object[] args, boolean async) throws Exception;
}
