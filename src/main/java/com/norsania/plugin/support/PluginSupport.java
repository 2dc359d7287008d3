package com.norsania.plugin.support;

import com.norsania.plugin.log.ServoyAppender;
import com.norsania.plugin.servoy6support.Servoy6ApplicationServer;
import com.norsania.plugin.servoy6support.Servoy6Utils;
import com.servoy.j2db.plugins.IClientPluginAccess;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;

/**
 * Hands the plugins the helpers for the Servoy version they run in.
 */
public class PluginSupport {

	private static PluginSupport instance;

	private PluginSupport() {
	}

	/**
	 * Synchronized so that two threads asking at once cannot each create an instance.
	 */
	public static synchronized PluginSupport getInstance() {
		if (instance == null) {
			instance = new PluginSupport();
		}
		return instance;
	}

	/**
	 * A new helper is created on every call, bound to the given access.
	 */
	public IServoyUtils getIServoyUtils(IClientPluginAccess access) {
		return new Servoy6Utils(access);
	}

	/**
	 * The build number is not consulted: every build gets the Servoy 6 server support.
	 */
	public IApplicationServerSupport getApplicationServerForBuild(int servoyBuildNumber) {
		return Servoy6ApplicationServer.getInstance();
	}

	/**
	 * An appender that writes the formatted events to the client's console.
	 */
	public Appender createLoggingConsolerAppender(IClientPluginAccess access, Layout layout) {
		return new ServoyAppender(access, layout);
	}
}
