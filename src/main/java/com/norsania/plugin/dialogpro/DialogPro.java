/*
 * Plugin entry point that hands Servoy a DialogProProvider as its script object. Before initialize
 * supplies the client access, getScriptObject returns a new provider without it on every call;
 * afterwards one provider built with that access is created on first request and reused until
 * unload drops it, after which the next request builds a fresh one.
 */
package com.norsania.plugin.dialogpro;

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
 * DialogPro Servoy Plugin
 */
public class DialogPro implements IClientPlugin
{
	private DialogProProvider dialogProProvider;
	private IClientPluginAccess application;

	public Icon getImage()
	{
		// Resolved relative to this class's package; a missing image yields null instead of an
		// icon.
		URL iconUrl = getClass().getResource("images/dialog.png");

		if (iconUrl != null)
		{
			return new ImageIcon(iconUrl);
		}
		return null;
	}

	@Override
	public String getName()
	{
		return "DialogPro";
	}

	@Override
	public PreferencePanel[] getPreferencePanels()
	{
		return null;
	}

	@Override
	public IScriptObject getScriptObject()
	{
		if (application == null)
		{
			return new DialogProProvider();
		} else
		{
			if (dialogProProvider == null)
			{
				dialogProProvider = new DialogProProvider(application);
			}
		}

		return dialogProProvider;
	}

	@Override
	public void initialize(IClientPluginAccess app) throws PluginException
	{
		application = app;
	}

	public Properties getProperties()
	{
		return null;
	}

	public void load() throws PluginException
	{
	}

	public void unload() throws PluginException
	{
		if (dialogProProvider != null)
		{
			dialogProProvider = null;
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
