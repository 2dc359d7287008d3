/* Stand-in for Servoy's server plugin interface: the host initializes it with the server access. */
package com.servoy.j2db.plugins;

import com.servoy.j2db.preference.PreferencePanel;

import java.util.Map;
import java.util.Properties;

public interface IServerPlugin {
	void initialize(IServerAccess access) throws PluginException;

	void load() throws PluginException;

	void unload() throws PluginException;

	Properties getProperties();

	Map getRequiredPropertyNames();

	PreferencePanel[] getPreferencePanels();
}
