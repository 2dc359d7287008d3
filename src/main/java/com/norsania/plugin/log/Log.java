package com.norsania.plugin.log;

import com.servoy.j2db.plugins.IClientPlugin;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.scripting.IScriptObject;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import javax.swing.Icon;

/**
 * The main plugin class.
 * 
 */
public class Log implements IClientPlugin {

	private IClientPluginAccess app;

	private LogProvider scriptObject;
	
	public Icon getImage() {
		return null;
	}

	public String getName() {
		return "Log";
	}

	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	@Override
	public IScriptObject getScriptObject() {
		// Before initialize() has run there is no client access, so a throwaway provider is
		// returned each call and never cached; it has no registration object yet.
		if (app == null) {
			return new LogProvider();
		}
		// One provider is cached per plugin instance so its loggers and settings last between script
		// calls.
		if (scriptObject == null) {
			scriptObject = new LogProvider(app);
		}
		return scriptObject;
	}

	public void initialize(IClientPluginAccess arg0) throws PluginException {
		// From now on getScriptObject makes and caches a provider with this access.
		app = arg0;
	}

	public Properties getProperties() {
		return null;
	}

	public void load() throws PluginException {

	}

	public void unload() throws PluginException {
		// The access stays set, so the next getScriptObject makes a new provider.
		scriptObject = null;
	}

	/**
	 * Property change event; ignored.
	 * 
	 * @param evt
	 *            the event
	 */
	public void propertyChange(PropertyChangeEvent evt) {

	}
	
}
