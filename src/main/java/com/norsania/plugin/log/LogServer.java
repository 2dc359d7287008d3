/*
 * Receives log calls over RMI from clients and writes them through log4j loggers named
 * "LogServer." plus a client-chosen name. initialize must run first: it registers the service and
 * attaches the console appender to the parent "LogServer" logger, which the child loggers reach
 * through log4j's default additivity.
 */
package com.norsania.plugin.log;

import com.servoy.j2db.plugins.IServerAccess;
import com.servoy.j2db.plugins.IServerPlugin;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.util.Debug;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

public class LogServer implements IServerPlugin, LogService {
	static IServerAccess server;
	/**
	 * The date part follows the JVM default locale's date-time format, the same shape as
	 * LogProvider.defaultPattern.
	 */
	private static Layout loggerLayout = new PatternLayout("%d{"	+ ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n");
	/**
	 * Parent of every per-name logger the methods below create.
	 */
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("LogServer");
	
	 /**
	  * Prefixes the message with whichever of user and solution is non-null; for userUid "u1" and
	  * no solution, "disk full" becomes "User u1: disk full".
	  */
	 public void log(String name, final String debugLevel, final String message, final String userUid, final String solutionName) throws RemoteException
	    {
	        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("LogServer." + name);
	        
	        // Unrecognized names fall back to DEBUG here, unlike getLevelFromString, which falls
	        // back to ALL.
	        final Level l = Level.toLevel(debugLevel);
	    	String logMessage = "";

	    	if (userUid != null && solutionName != null)
	    	{
	    		logMessage = "User "+userUid+", solution "+solutionName+": "+message;
	    	}
	    	else if (userUid != null && solutionName == null)
	    	{
	    		logMessage = "User "+userUid+": "+message;
	    	}
	    	else if (userUid == null && solutionName != null)
	    	{
	    		logMessage = "Solution "+solutionName+": "+message;
	    	}
	    	else if (userUid == null && solutionName == null)
	    	{
	    		logMessage = message;
	    	}
	    	
	    	logger.log(l, logMessage);
	    }

		public void setDebugLevel(String name, String debugLevel)
		{
			Level l = getLevelFromString(debugLevel);
	        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("LogServer." + name);
			logger.setLevel(l);
		}
		
		/**
		 * Matching ignores case; any other text, such as "VERBOSE", yields ALL, and a null
		 * argument throws NullPointerException.
		 */
		private Level getLevelFromString(String debugLevel)
	    {
	        if (debugLevel.equalsIgnoreCase("ALL"))
	            return Level.ALL;
	        if (debugLevel.equalsIgnoreCase("DEBUG"))
	            return Level.DEBUG;
	        if (debugLevel.equalsIgnoreCase("ERROR"))
	            return Level.ERROR;
	        if (debugLevel.equalsIgnoreCase("FATAL"))
	            return Level.FATAL;
	        if (debugLevel.equalsIgnoreCase("INFO"))
	            return Level.INFO;
	        if (debugLevel.equalsIgnoreCase("OFF"))
	            return Level.OFF;
	        if (debugLevel.equalsIgnoreCase("TRACE"))
	            return Level.TRACE;
	        if (debugLevel.equalsIgnoreCase("WARN"))
	            return Level.WARN;
	        
	        return Level.ALL;
	    }

		public void createLogger(String name)
		{
			org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("LogServer." + name);
			// New loggers start at DEBUG, so TRACE messages are dropped until setDebugLevel lowers
			// the level.
			logger.setLevel(Level.DEBUG);
		}
	    
	    public PreferencePanel[] getPreferencePanels() {
			return null;
		}

		public Map getRequiredPropertyNames() {
			return null;
		}

		public void initialize(IServerAccess app) throws PluginException {
			try {
				// Registration comes first; if it throws RemoteException, no appender is attached
				// and server stays unset.
				app.registerRMIService("LogServer", this);
				ConsoleAppender consoleAppender = new ConsoleAppender(loggerLayout);
				consoleAppender.setName("consoleAppender");
				logger.addAppender(consoleAppender);
				logger.setLevel(Level.DEBUG);
				// Events also keep flowing on to the root logger's appenders.
				logger.setAdditivity(true);
				System.out.println("LogServer started");
				server = app;
			} catch (RemoteException e) {
				Debug.error(e);
			}
		}

		public Properties getProperties() {
			return null;
		}

		public void load() throws PluginException {
		}

		public void unload() throws PluginException {
		}

}
