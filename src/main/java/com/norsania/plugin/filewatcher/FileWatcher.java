/*
 * Serves as the Servoy client plugin entry point. initialize stores the client access,
 * getScriptObject lazily builds one FileWatcherProvider bound to it and caches it, and unload
 * stops that provider's watcher before dropping it.
 */
package com.norsania.plugin.filewatcher;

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

/**
 * The main plugin class.
 * 
 */
public class FileWatcher implements IClientPlugin {

	private IClientPluginAccess app;

	private FileWatcherProvider scriptObject;
	
	public Icon getImage() {
		// The path is resolved relative to this class's package, and a null icon is returned when
		// the image is absent.
		URL imgURL = this.getClass().getResource("images/filewatcher.png");
		if (imgURL != null) {
			ImageIcon icon = new ImageIcon(imgURL);
			return icon;
		} else {
			return null;
		}
	}

	public String getName() {
		return "FileWatcher";
	}

	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	@Override
	public IScriptObject getScriptObject() {
		// Before initialize, each call returns a new, uncached provider without client access.
		if (app == null) {
			return new FileWatcherProvider();
		}
		if (scriptObject == null) {
			scriptObject = new FileWatcherProvider(app);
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
		if (scriptObject != null) {
			// The provider creates its watcher lazily, so it may still be null here.
			if (scriptObject.watcher != null) {
				scriptObject.watcher.setIsActive(false);
			}
		}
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
