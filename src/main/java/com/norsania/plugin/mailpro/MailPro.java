/*
 * Client-side plugin entry point that hands scripts a MailProProvider and stops that provider's
 * listeners when the plugin unloads or the solution closes. initialize stores the client access
 * object, and getScriptObject then builds the provider from it once and caches it. Before
 * initialize, each call returns a fresh provider without client access and caches nothing. unload,
 * and a solution change to null, both stop the listeners and drop the provider, so the next
 * getScriptObject call builds a new one.
 */
package com.norsania.plugin.mailpro;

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

public class MailPro implements IClientPlugin {

	private MailProProvider mailProProvider;
	private IClientPluginAccess application;

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#getPreferencePanels()
	 */
	public PreferencePanel[] getPreferencePanels() {
		return null;
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#getName()
	 */
	public String getName() {
		return "MailPro";
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#getImage()
	 */
	public Icon getImage() {
		// Resolved relative to this class's package, so the image must sit in an images folder
		// beside the class; a missing file gives a null icon instead of an error.
		URL iconUrl = getClass().getResource("images/mail.png");
		if (iconUrl != null) {
			return new ImageIcon(iconUrl);
		}
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptProvider#getScriptObject()
	 */
	public IScriptObject getScriptObject() {
		if (application == null) {
			return new MailProProvider();
		} else {
			if (mailProProvider == null) {
				mailProProvider = new MailProProvider(application);
			}
			return mailProProvider;
		}
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#load()
	 */
	public void load() throws PluginException {
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#unload()
	 */
	public void unload() throws PluginException {
		if (mailProProvider != null) {
			mailProProvider.stopAllListeners();
		}
		mailProProvider = null;
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#initialize(IClientPluginAccess)
	 */
	public void initialize(IClientPluginAccess app) throws PluginException {
		application = app;
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#getProperties()
	 */
	public Properties getProperties() {
		return null;
	}

	/**
	 *
	 * @see com.servoy.j2db.plugins.IClientPlugin#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (mailProProvider != null && "solution".equals(evt.getPropertyName()) && evt.getNewValue() == null) {
			mailProProvider.stopAllListeners();
			mailProProvider = null;
		}
	}

}
