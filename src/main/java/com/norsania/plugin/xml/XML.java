/*
 * Registers the XML client plugin with Servoy and hands out its XMLProvider script object. Before
 * initialize stores the client access, getScriptObject builds a fresh provider without access on
 * each call; after that, one provider bound to that access is built once and reused until unload.
 */
package com.norsania.plugin.xml;

import com.servoy.j2db.plugins.IClientPlugin;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.scripting.IScriptObject;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import javax.swing.Icon;

/**
 * The main plugin class: it hands out the XMLProvider script object as plugins.XML.
 */
public class XML implements IClientPlugin {

	private IClientPluginAccess app;

	private XMLProvider scriptObject;

	public Icon getImage() {
		return null;
	}

	public String getName() {
		return "XML";
	}

	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	public IScriptObject getScriptObject() {
		if (app == null) {
			return new XMLProvider();
		}
		if (scriptObject == null) {
			scriptObject = new XMLProvider(app);
		}
		return scriptObject;
	}

	public void initialize(IClientPluginAccess arg0) throws PluginException {
		app = arg0;
	}

	public Properties getProperties() {
		return null;
	}

	public void load() throws PluginException {
	}

	public void unload() throws PluginException {
		// Clearing the cache makes the next getScriptObject build a new provider.
		scriptObject = null;
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
