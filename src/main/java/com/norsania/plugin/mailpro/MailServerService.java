/*
 * Server-side plugin that starts mail-tracking servlets from the server settings and offers itself
 * over RMI as MailProServer. initialize must run first: it keeps the settings object that every
 * later method reads or writes, starts the configured servlets, then registers the RMI service.
 * The unnumbered servlet lives in a static field that all instances share and that
 * startServerServlet reuses. Numbered servlets are kept by name in an instance map. The
 * development override address is read from and written to the same settings object, and an empty
 * value counts as unset.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.plugins.IServerAccess;
import com.servoy.j2db.plugins.IServerPlugin;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MailServerService implements IServerPlugin, IMailServer {

	/**
	 * Static, so every instance in the class loader shares the unnumbered servlet; unload clears
	 * it, and startServerServlet creates one when it is null.
	 */
	private static MailingTrackerServlet servlet;
	private HashMap<String, MailingTrackerServlet> servlets = new HashMap<String, MailingTrackerServlet>();
	private Properties props;
	private IServerAccess app;
	private Logger logger = Logger.getLogger("MailProServer");

	/**
	 * @see com.servoy.j2db.plugins.IServerPlugin#getPreferencePanels()
	 */
	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	/**
	 * @see com.servoy.j2db.plugins.IServerPlugin#getRequiredPropertyNames()
	 */
	@SuppressWarnings("unchecked")
	public Map getRequiredPropertyNames() {
		// Lists only the unnumbered keys; the numbered variants that startServlets reads (key.1,
		// key.2, and so on) are not declared here.
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("com.norsania.plugin.mailpro.servletname", "The name of the MailPro servlet.");
		req.put("com.norsania.plugin.mailpro.startservlet", "If true the MailPro servlet is started automatically with the Servoy server.");
		req.put("com.norsania.plugin.mailpro.solution", "The name of the solution used by the MailPro servlet.");
		req.put("com.norsania.plugin.mailpro.method", "The name of the method called by the MailPro servlet.");
		req.put("com.norsania.plugin.mailpro.form", "The name of the form used by the MailPro servlet.");
		req.put("com.norsania.plugin.mailpro.development.override.address", "Specify an email address to which all email will be send instead of the specified To, Cc and Bcc addresses.\nThe specified to, Cc and Bcc addresses will be added to the Subject.");
		return req;
	}

	/**
	 * @see com.servoy.j2db.plugins.IServerPlugin#initialize(com.servoy.j2db.plugins.IServerAccess)
	 */
	public void initialize(IServerAccess app) throws PluginException {
		this.app = app;
		props = app.getSettings();
		// Set so the info-level start messages from startServlets pass this logger's level check.
		logger.setLevel(Level.INFO);
		startServlets();
		try {
			// A failed registration is only logged, so initialize still returns normally, with its
			// servlets already registered.
			app.registerRMIService("MailProServer", this);
		} catch (RemoteException e) {
			logger.error("Failed to register MailProServer RMI service: " + e.getMessage());
		}
	}

	private void startServlets() {
		String solution = null;
		String method = null;
		String form = null;
		int counter = 0;
		// Each pass reads one configuration group: pass 0 uses the plain keys, pass n the keys
		// ending in .n. Looping continues while the group just read has a non-empty solution,
		// method and form, whether or not its servlet was started. So with groups 0 to 2 complete
		// and .3 missing, passes 0 to 3 run and pass 3 ends the loop.
		do {
			boolean startServlet = false;
			if (counter == 0) {
				String servletname = (String) props.get("com.norsania.plugin.mailpro.servletname");
				if (servletname == null || servletname.equals("")) {
					// Only the unnumbered servlet gets a default name; a numbered group without a
					// name is skipped below.
					servletname = "mp";
				}
				solution = (String) props.get("com.norsania.plugin.mailpro.solution");
				method = (String) props.get("com.norsania.plugin.mailpro.method");
				form = (String) props.get("com.norsania.plugin.mailpro.form");
				String startServletProp = (String) props.get("com.norsania.plugin.mailpro.startservlet");
				// parseBoolean is true only for "true", ignoring case, so a missing or different
				// value leaves the servlet unstarted.
				startServlet = Boolean.parseBoolean(startServletProp);
				if (startServlet) {
					servlet = new MailingTrackerServlet();
					servlet.setSolution(solution);
					servlet.setFormName(form);
					servlet.setMethodName(method);
					app.registerWebService(servletname, servlet);
					logger.info("MailProServlet \"" + servletname + "\" started for solution \"" + solution + "\", using method forms." + form + "." + method);
				}
			} else {
				String servletname = (String) props.get("com.norsania.plugin.mailpro.servletname." + counter);
				solution = (String) props.get("com.norsania.plugin.mailpro.solution." + counter);
				method = (String) props.get("com.norsania.plugin.mailpro.method." + counter);
				form = (String) props.get("com.norsania.plugin.mailpro.form." + counter);
				String startServletProp = (String) props.get("com.norsania.plugin.mailpro.startservlet." + counter);
				startServlet = Boolean.parseBoolean(startServletProp);
				if (startServlet) {
					if (servletname != null && !servletname.equals("")) {
						// This local shadows the static servlet field, so numbered servlets never
						// replace the unnumbered one.
						MailingTrackerServlet servlet = new MailingTrackerServlet();
						servlet.setSolution(solution);
						servlet.setFormName(form);
						servlet.setMethodName(method);
						app.registerWebService(servletname, servlet);
						servlets.put(servletname, servlet);
						logger.info("MailProServlet \"" + servletname + "\" started for solution \"" + solution + "\", using method forms." + form + "." + method);
					}
				}
			}
			counter++;
		} while (solution != null && !solution.equals("") && method != null && !method.equals("") && form != null && !form.equals(""));
	}

	/**
	 * @see com.servoy.j2db.plugins.IServerPlugin#getProperties()
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		props.put("display_name", "MailPro tracking settings");
		return props;
	}

	/**
	 * @see com.servoy.j2db.plugins.IServerPlugin#load()
	 */
	public void load() throws PluginException {
	}

	/**
	 * @see com.servoy.j2db.plugins.IServerPlugin#unload()
	 */
	public void unload() throws PluginException {
		// Clears only the static servlet reference; the numbered servlets stay in the instance
		// map.
		servlet = null;
	}

	/**
	 * @see com.norsania.plugin.mailpro.IMailServer#startServerServlet(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void startServerServlet(String name, String solution, String form, String method) {
		// Reuses any existing unnumbered servlet, overwriting its solution, form and method. It
		// records the same values under the unnumbered keys, as though they had been configured.
		if (servlet == null) {
			servlet = new MailingTrackerServlet();
		}
		props.setProperty("com.norsania.plugin.mailpro.servletname", name);
		props.setProperty("com.norsania.plugin.mailpro.solution", solution);
		servlet.setSolution(solution);
		props.setProperty("com.norsania.plugin.mailpro.method", method);
		servlet.setMethodName(method);
		props.setProperty("com.norsania.plugin.mailpro.form", form);
		servlet.setFormName(form);
		props.setProperty("com.norsania.plugin.mailpro.startservlet", "true");
		app.registerWebService(name, servlet);
		logger.info("MailProServlet \"" + name + "\" started");
	}

	/**
	 * If not null, all outgoing emails will have their recipient address overriden with the returned address.
	 *
	 * @see com.norsania.plugin.mailpro.IMailServer#getDevelopmentOverrideProperty()
	 */
	public String getDevelopmentOverrideProperty() throws RemoteException {
		Object address = props.get("com.norsania.plugin.mailpro.development.override.address");
		// An empty string counts as no override, so callers see null for both an unset and a blank
		// address.
		if (address != null && !((String) address).equals("")) {
			return (String) address;
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void setDevelopmentOverrideProperty(String address) throws RemoteException {
		// null removes the key, which the getter then reports as null; any other value, even an
		// empty one, is stored as given.
		if (address == null) {
			props.remove("com.norsania.plugin.mailpro.development.override.address");
		} else {
			props.put("com.norsania.plugin.mailpro.development.override.address", address);
		}
	}


}
