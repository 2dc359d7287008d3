/*
 * Registers the Exchange plugin with the Servoy client and hands out the ExchangeProvider that
 * scripts use, bound to the client access received in initialize.
 */
package com.norsania.plugin.exchange;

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

public class ExchangePlugin implements IClientPlugin
{
	private IClientPluginAccess access;
	private ExchangeProvider iScriptObject;
	
	public Icon getImage()
	{
		// The path resolves relative to this class's package; returns null when the image is not
		// found.
		URL iconUrl = getClass().getResource("images/exchange.png");
		if (iconUrl != null)
		{
			return new ImageIcon(iconUrl);
		}
		else
		{
			return null;
		}
		
	}

	public String getName()
	{
		return "Exchange";
	}

	public PreferencePanel[] getPreferencePanels()
	{
		return null;
	}

	/**
	 * Before initialize, or after unload clears access, each call returns a new provider with no
	 * access that is not cached. Once access is set, one provider is created and then reused.
	 */
	public IScriptObject getScriptObject()
	{
		if (access == null)
		{
			return new ExchangeProvider();
		}
		if (iScriptObject == null)
		{
			iScriptObject = new ExchangeProvider(access);
		}
		return iScriptObject;
	}

	public void initialize(IClientPluginAccess access) throws PluginException
	{
		this.access = access;
	}

	public Properties getProperties()
	{
		return null;
	}

	public void load() throws PluginException
	{
		// not used
	}

	public void unload() throws PluginException
	{
		if (access != null)
		{
			access = null;
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// not used
	}
}
