/*
 * Plugin entry point. initialize stores the client access, and getScriptObject then lazily creates
 * one ScreenShotProvider bound to it and returns that same instance on later calls. Before
 * initialize, each call builds a new unbound provider.
 */
package com.norsania.plugin.screenshot;

import com.servoy.j2db.plugins.IClientPlugin;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.scripting.IScriptObject;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScreenShot implements IClientPlugin {
	
	private ScreenShotProvider screenShotProvider;
	private IClientPluginAccess application;

	public Icon getImage() {
		URL icon = getClass().getResource("images/camera.png");
		if (icon != null) {
			return new ImageIcon(icon);
		}
		return null;
	}

	public String getName() {
		return "ScreenShot";
	}

	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	public IScriptObject getScriptObject() {
		if (application == null) {
			// This provider has no client access and is not cached.
			return new ScreenShotProvider();
		}
		else {
			if (screenShotProvider == null) {
				screenShotProvider = new ScreenShotProvider(application);
			}
			
			return screenShotProvider;
		}
	}

	public void initialize(IClientPluginAccess application)
			throws PluginException {
		
		this.application = application;
	}

	public Properties getProperties() {
		return null;
	}

	public void load() throws PluginException {}

	public void unload() throws PluginException {
		if (screenShotProvider != null) {
			// The next getScriptObject call then creates a fresh provider bound to the stored
			// application.
			screenShotProvider = null;
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {}

}
