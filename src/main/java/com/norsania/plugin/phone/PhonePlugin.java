package com.norsania.plugin.phone;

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
 * This is the Phone plugin. It provides the {@link PhonePluginProvider} script object
 * to the client.
 */
public class PhonePlugin implements IClientPlugin
{
	private PhonePluginProvider provider;
	private IClientPluginAccess app;

	/**
	 * The icon of the plugin.
	 * The file receiver.png is part of the plugin.
	 */
	public Icon getImage()
	{
		// The path is relative to this class's package; if the image is missing, no icon is
		// returned instead of failing.
		URL url = getClass().getResource("images/receiver.png");
		if (url != null)
		{
			return new ImageIcon(url);
		}
		return null;
	}

	/**
	 * The name of the plugin.
	 */
	public String getName()
	{
		return "Phone";
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.plugins.IClientPlugin#getPreferencePanels()
	 */
	public PreferencePanel[] getPreferencePanels()
	{
		return null;
	}

	/**
	 * Returns the script object {@link PhonePluginProvider}; without an application
	 * a new unbound provider is returned.
	 */
	public IScriptObject getScriptObject()
	{
		// Without an application each call gets a new unbound provider; once initialized, one
		// provider is created lazily and reused until unload.
		if(app==null)
		{
			return new PhonePluginProvider();	
		}
		else 
		{
			if(provider==null){
				provider=new PhonePluginProvider(app);
			}
			return provider;
		}
	}

	/**
	 * Stores the application. {@link IClientPluginAccess}
	 */
	public void initialize(IClientPluginAccess app) throws PluginException
	{
		this.app=app;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.plugins.IClientPlugin#getProperties()
	 */
	public Properties getProperties()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.plugins.IClientPlugin#load()
	 */
	public void load() throws PluginException
	{
		
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.plugins.IClientPlugin#unload()
	 */
	public void unload() throws PluginException
	{
		// Disconnecting before dropping the references ensures the provider's connection is
		// released; the next getScriptObject after reinitialization builds a new provider.
		if (provider != null)
		{
			provider.js_disconnect();
		}
		provider=null;
		app=null;
	}

	/**
	 * Property changes are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
