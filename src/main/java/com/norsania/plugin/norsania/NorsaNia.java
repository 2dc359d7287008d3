package com.norsania.plugin.norsania;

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
 * <p>Main class for the plugin</p> 
 * <p>It creates and returns the scripting object of this plugin.</p> 
 * 
 */
public class NorsaNia implements IClientPlugin 
{
	
	/**
	 * Stays null until initialize() runs and is reset to null by unload(); getScriptObject() uses
	 * that null to tell the states apart.
	 */
	private IClientPluginAccess app;
	/**
	 * Only Created once this.getScriptObject() is called
	 * @see #getScriptObject()
	 */
	private NorsaNiaProvider scriptObject;

	//***** Implemented API *****//
	/**
	 * Loads a small icon to represent this plug-in,to be displayed in business clients and in Servoy 
	 * Developer Integrated Debugger.
	 * Must return: javax.swing.ImageIcon.
	 * 
	 * @return icon.
	 */
	public Icon getImage()
	{
		// Resolved relative to this class's package, so the image must sit in an images folder
		// next to NorsaNia.class.
		URL url =getClass().getResource("images/servoy_plugins_de.png"); 
	    // A missing resource gives a null icon rather than an exception.
	    return url !=null? new ImageIcon(url):null;
	}
	 /**
	  * Returns name of plug-in; used to name plug-in's JavaScript object in 
	  * Servoy Developer scripting.
	  * <p>
	  * The plugin will show up under <code>plugins.[name].[..public methods, etc..]</code>
	  * 
	  * @return name of this plug-in.
	  */
    public String getName()
    {
        return "norsania";
    }
    /**
     * Returns an array of preference panels to be added to the business client's preference 
     * window. Plug-ins are required to override this method, but can simply return null.
     * 
     * @return array of preference panels or null.
     */
	public PreferencePanel[] getPreferencePanels()
	{
		return null;
	}
	/**
	 * Called to get the Java object that implements Javascript scripting interface of 
	 * this plug-in. Several instances can be returned as needed. Plug-ins that do not 
	 * implement scripting should simply return null.
	 * 
	 * @return JavaScript-implementing Java object or null.
	 */
	public IScriptObject getScriptObject()
	{		
		// Without client access, a fresh provider is built on every call. It registers only the
		// default Table-Bean license and keeps none of the plugin or version-specific helpers.
		if (this.app == null) 
			return new NorsaNiaProvider();					
		
		// Once initialized, one provider is built lazily and reused until unload() drops it.
		if (this.scriptObject == null)
			this.scriptObject = new NorsaNiaProvider(this);
		return this.scriptObject;
	}
	 /**
     * Called to initialize plug-in with access available to other Servoy framework services.
     * 
     * @param pluginAccess meant for plug-in to communicate with framework, input arguments to plug-ins, 
     * or access other plug-ins.
     * @throws PluginException.
     */	
	public void initialize(IClientPluginAccess pluginAccess) throws PluginException
	{
		this.app = pluginAccess;
	}
	 /**
     * Returns the application access (the same instance that was passed to initialize(IClientPluginAccess)).
     *  
     * @return application object.
     */
	public IClientPluginAccess getIClientPluginAccess()
	{
		return app;
	}		
    /**
     * Returns new or recycled properties, only used in Debugging mode
     * 
     * @return properties or null.
     */
	public Properties getProperties()
	{
		return null;
	}
	/**  
	 *  Callback from Servoy framework when business client starts and is logged in; 
	 *  followed by IClientPlugin::getPreferencePanels().
	 *  
	 *  @see #getPreferencePanels()
	 */
	public void load() throws PluginException
	{
	}	
	 /**
    * Callback from Servoy framework when business client is closing, before application access 
    * methods in IClientPluginAccess return null.
    */
	public void unload() throws PluginException
	{
		// The cached provider is dropped before the access, so a later getScriptObject() without a
		// new initialize() falls back to the bare provider.
		this.scriptObject = null;
		this.app = null;
	}
	/**Enables plug-ins to react to changes in Servoy settings.*/
	public void propertyChange(PropertyChangeEvent evt)
	{}

}
