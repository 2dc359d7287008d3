/*
 * Server plugin that registers itself as the remote PdiService named "PdiServer" and sets up the
 * shared PDI servlet. In initialize it reads the server settings, copies any solution, method and
 * form names found there into PdiServlet's static defaults, and registers the servlet as the web
 * service "pdi_plugin" when the start setting is true. The remote setters and start/stop calls
 * change both the servlet state and that same settings object, so initialize must run before any
 * of them.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.plugins.IServerAccess;
import com.servoy.j2db.plugins.IServerPlugin;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the PDI servlet on a specified server.
 * 
 */
public class PdiServer implements IServerPlugin, PdiService
{

	/**
	 * Static, so one servlet is shared by every PdiServer instance; stopServlet sets it to null
	 * and both start paths create a new one when needed.
	 */
	private static PdiServlet	servlet;
	/**
	 * Both fields are set only in initialize; the remote methods dereference them, so a call that
	 * arrives before initialize throws a NullPointerException.
	 */
	private IServerAccess		serverAccess;
	private Properties	props;

	public PreferencePanel[] getPreferencePanels()
	{
		return null;
	}

	/**
	 * Maps each setting key that initialize reads to a readable description of what it controls.
	 */
	public Map getRequiredPropertyNames()
	{
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("com.norsania.plugin.pdi.startservlet", "If true the PDI servlet is started automatically");
		req.put("com.norsania.plugin.pdi.solution", "The name of the default solution used by the PDI servlet");
		req.put("com.norsania.plugin.pdi.method", "The name of the default method used by the PDI servlet");
		req.put("com.norsania.plugin.pdi.form", "The name of the default form used by the PDI servlet");
		return req;
	}

	public void initialize(IServerAccess app) throws PluginException
	{

		try
		{
			// A failed registration is only printed and initialization goes on, so the servlet
			// defaults and autostart are still applied.
			app.registerRMIService("PdiServer",this);
		}
		catch (RemoteException e)
		{
			System.out.println("Failed to register RMI Service for PdiServer");
		}	

		if (servlet == null)
		{
			servlet = new PdiServlet();
		}
		
		this.serverAccess = app;
		this.props = serverAccess.getSettings();

		// Only settings that are present overwrite the servlet defaults; a missing key leaves the
		// previous static value in place.
		String solution = (String) props.get("com.norsania.plugin.pdi.solution");
		if (solution != null)
		{
			PdiServlet.setSolution(solution);
		}

		String method = (String) props.get("com.norsania.plugin.pdi.method");
		if (method != null)
		{
			PdiServlet.setMethodName(method);
		}
		String form = (String) props.get("com.norsania.plugin.pdi.form");
		if (form != null)
		{
			PdiServlet.setFormName(form);
		}
		
		String startServletProp = (String) props.get("com.norsania.plugin.pdi.startservlet");
		// parseBoolean is true only for "true" in any case, so a missing or misspelled value
		// leaves the servlet unregistered.
		boolean startServlet = Boolean.parseBoolean(startServletProp);
		if (startServlet)
		{
			startServlet(app);
		}
	}

	/**
	 * Recreates the servlet if stopServlet cleared it, then registers it under pdi_plugin, the
	 * same name stopServlet overwrites.
	 */
	private void startServlet(IServerAccess app)
	{
		if (servlet == null)
		{
			servlet = new PdiServlet();
		}
		app.registerWebService("pdi_plugin", servlet);
		System.out.println("pdi_plugin servlet started");
	}

	public Properties getProperties()
	{
		// This local variable shadows the settings field; each call returns a new object holding
		// only the display name.
		Properties props = new Properties();
		props.put("display_name", "PDI plugin");
		return props;
	}

	public void load() throws PluginException
	{
	}

	public void unload() throws PluginException
	{
	}

	public String getForm() throws RemoteException
	{
		return PdiServlet.getFormName();
	}

	public String getMethod() throws RemoteException
	{
		return PdiServlet.getMethodName();
	}

	public String getSolution() throws RemoteException
	{
		return PdiServlet.getSolution();
	}

	public void setForm(String formName) throws RemoteException
	{
		PdiServlet.setFormName(formName);
		// Properties does not accept null values, so a null name removes the key while the servlet
		// default becomes null.
		if (formName == null)
		{
			props.remove("com.norsania.plugin.pdi.form");
		}
		else
		{
			props.setProperty("com.norsania.plugin.pdi.form", formName);
		}
	}

	public void setMethod(String methodName) throws RemoteException
	{
		PdiServlet.setMethodName(methodName);
		if (methodName == null)
		{
			props.remove("com.norsania.plugin.pdi.method");
		}
		else
		{
			props.setProperty("com.norsania.plugin.pdi.method", methodName);
		}
	}

	public void setSolution(String solutionName) throws RemoteException
	{
		PdiServlet.setSolution(solutionName);
		if (solutionName == null)
		{
			props.remove("com.norsania.plugin.pdi.solution");
		}
		else
		{
			props.setProperty("com.norsania.plugin.pdi.solution", solutionName);
		}
	}

	public void startServlet() throws RemoteException
	{
		startServlet(serverAccess);
		// Stores the running state under the same key initialize checks for autostart.
		props.setProperty("com.norsania.plugin.pdi.startservlet", "true");
	}

	public void stopServlet() throws RemoteException
	{
		// Clears the shared servlet before registering null under pdi_plugin; the next start
		// creates a new instance.
		servlet = null;
		serverAccess.registerWebService("pdi_plugin", servlet);
		props.setProperty("com.norsania.plugin.pdi.startservlet", "false");
	}
}
