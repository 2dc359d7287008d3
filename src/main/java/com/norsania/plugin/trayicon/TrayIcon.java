/*
 * Serves as the Servoy client plugin entry point: it keeps the client access passed to initialize
 * and hands scripts a TrayIconProvider. The provider is built lazily on the first getScriptObject
 * after initialize and reused until unload drops it. Before initialize, each call returns a fresh
 * provider built without client access. getImage loads a bundled icon resource and returns null
 * when that resource is absent.
 */
package com.norsania.plugin.trayicon;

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

public class TrayIcon implements IClientPlugin {

    private TrayIconProvider trayIconProvider;

    private IClientPluginAccess application;

    public TrayIcon() {
    }

    public Icon getImage() {
        URL iconUrl = getClass().getResource("images/trayicon.png");
        if (iconUrl != null) {
            return new ImageIcon(iconUrl);
        } else {
            return null;
        }
    }

    public String getName() {
        return "TrayIcon";
    }

    public PreferencePanel[] getPreferencePanels() {
        return null;
    }

    public IScriptObject getScriptObject() {

        // The provider built here is not cached, so the first call after initialize still builds
        // and keeps one that holds the client access.
        if (application == null) {
            return new TrayIconProvider();
        }

        if (trayIconProvider == null) {
            trayIconProvider = new TrayIconProvider(application);
        }
        return trayIconProvider;
    }

    public void initialize(IClientPluginAccess app) throws PluginException {
        this.application = app;
    }

    public Properties getProperties() {
        return null;
    }

    public void load() throws PluginException {
    }

    public void unload() throws PluginException {
        // A later getScriptObject builds a new provider; the tray icon, popup and callback live in
        // TrayIconProvider's static fields and are not cleared here.
        trayIconProvider = null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

}
