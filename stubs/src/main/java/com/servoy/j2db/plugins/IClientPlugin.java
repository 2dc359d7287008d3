/* Stand-in for Servoy's client plugin interface: the host initializes the plugin and publishes its script object. */
package com.servoy.j2db.plugins;

import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.scripting.IScriptObject;

import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.Icon;

public interface IClientPlugin extends PropertyChangeListener {
	Icon getImage();

	String getName();

	PreferencePanel[] getPreferencePanels();

	IScriptObject getScriptObject();

	void initialize(IClientPluginAccess access) throws PluginException;

	Properties getProperties();

	void load() throws PluginException;

	void unload() throws PluginException;
}
