/*
 * Plugin entry point that hands the host its icon, name and script object. initialize stores the
 * client access, and getScriptObject then builds one GoogleProvider bound to it and reuses that
 * provider on later calls. Before initialize, each call returns a new provider without client
 * access. The remaining hooks return null or do nothing.
 */
package com.norsania.plugins.google;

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
 * A Google Plugin for Servoy
 * 
 *
 */
@SuppressWarnings("nls")
public class Google implements IClientPlugin
{
	/**
	 * Set only by initialize; it stays null until then, and getScriptObject checks for that.
	 */
	IClientPluginAccess _app;
	/**
	 * Cached provider, created by the first getScriptObject call after initialize.
	 */
	GoogleProvider _googleProvider;

	/*
	 * @see com.servoy.j2db.plugins.IClientPlugin#getImage()
	 */
	public Icon getImage() 
	{
		// Resolved relative to this class's package; a missing image gives null, so no icon is
		// shown.
		URL iconUrl = this.getClass().getResource("images/google.png");
        if (iconUrl != null)
        {
        	return new ImageIcon(iconUrl);
        }
        return null;
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#getName()
	 */
	public String getName() 
	{
		return "Google";
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#getPreferencePanels()
	 */
	public PreferencePanel[] getPreferencePanels() 
	{
		return null;
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#getScriptObject()
	 */
	public IScriptObject getScriptObject() 
	{
		if (_app == null) 
		{
			// Not cached, so each call before initialize yields a fresh provider.
			return new GoogleProvider();
		}

		if (_googleProvider == null) 
		{
			_googleProvider = new GoogleProvider(_app);
		}

		return _googleProvider;
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#initialize(com.servoy.j2db.plugins.IClientPluginAccess)
	 */
	public void initialize(IClientPluginAccess app) throws PluginException 
	{
		_app = app;
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#getProperties()
	 */
	public Properties getProperties() 
	{
		return null;
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#load()
	 */
	public void load() throws PluginException 
	{
	}

	/*
	 * @see com.servoy.j2db.plugins.IPlugin#unload()
	 */
	public void unload() throws PluginException 
	{
	}
	/*
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
