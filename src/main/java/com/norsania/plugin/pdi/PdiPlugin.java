/*
 * Plugin lifecycle for the PDI script object. initialize stores the client access both here and in
 * the static PdiProvider.application field. getScriptObject builds the provider on first request,
 * and unload drops it so that a later request builds a new one.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.plugins.IClientPlugin;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.scripting.IScriptObject;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Client plugin entry point of the PDI plugin. It hands out the PdiProvider script object as
 * plugins.PDI.
 */
public class PdiPlugin implements IClientPlugin {

	private PdiProvider provider;
	private IClientPluginAccess application;

	public Icon getImage() {
		return null;
	}

	public String getName() {
		return "PDI";
	}

	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	public IScriptObject getScriptObject() {
		// Expects initialize to have run first; otherwise the provider is built with a null
		// application.
		if (provider == null) {
			provider = new PdiProvider(application);
		}
		return provider;
	}

	public void initialize(IClientPluginAccess application) throws PluginException {
		this.application = application;
		// Set statically so code such as PdiProvider.getService can reach the client before any
		// provider exists.
		PdiProvider.application = application;
	}

	public Properties getProperties() {
		Properties props = new Properties();
		props.put("display_name", "PDI plugin");
		return props;
	}

	public void load() throws PluginException {
	}

	public void unload() throws PluginException {
		provider = null;
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
