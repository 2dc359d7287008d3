package com.norsania.plugin.log;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.L;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;

/**
 * Script object behind plugins.Log; the main logger and every named logger share this instance as
 * their owner.
 */
public class LogProvider implements IScriptObject, IPluginEssentials
{
	/**
	 * Null until first use and again after shutdownLoggers; always read it through getMainLogger.
	 */
	private Logger mainLogger;
	public IClientPluginAccess application;
	public LogService logService;
	private L 							l;
	/**
	 * Named loggers keyed by name; shutdownLoggers sets this to null, so any later
	 * js_createLogger, js_getLogger or js_saveProperties call throws NullPointerException.
	 */
	private HashMap<String, Logger> loggers = new HashMap<String, Logger>();
	private final static String 		version = "1.8.3";
	private final static String 		shortVersion = "1";
	private final static String 		product = "Log-Plugin";
	
	/**
	 * The date part follows the default locale's date-time pattern, so the output format changes
	 * with the client locale.
	 */
	protected final String defaultPattern = "%d{" + ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n";
	
	/**
	 * Leaves l null, so every method that checks registration throws NullPointerException on an
	 * instance built this way.
	 */
	public LogProvider(){ 	}

	public LogProvider(IClientPluginAccess app)
	{
		application = app;
		l = new L(product, shortVersion, version, application);
	}
	
	private Logger getMainLogger()
	{
		// The main logger is built lazily on first use, so the solution name is read at that time
		// and not at construction.
		if (mainLogger == null) 
		{
			// With no client access or no open solution, the logger falls back to the fixed name
			// "LogPlugin".
			if (application != null && application.getSolutionName() != null)
			{
				mainLogger = new Logger(application.getSolutionName(), this);
				// Additivity is turned off so messages are not passed on to ancestor loggers and
				// printed twice.
				mainLogger.logger.setAdditivity(false);
			}
			else
			{
				mainLogger = new Logger("LogPlugin", this);
				mainLogger.logger.setAdditivity(false);
			}
			
		}
		
		return mainLogger;
	}
	
	/**
	 * Gate used by the setters and log methods; when it fails they return quietly (or return null)
	 * and do nothing.
	 */
	boolean checkRegistration()
	{
		return l.checkRegistration();
	}
	
	/**
	 * Call this method to register the plugin. Use your name as it was provided to you in the registration of the plugin.
	 * @sample plugins.Log.register(userName, licencenseKey);
	 * @param userName
	 * @param licenseKey
	 * @return
	 */
	public boolean js_register(String userName, String licenseKey)
	{
		if(l.vpl(product, shortVersion, userName, licenseKey, version)) 
			return true;
		return false;
	}
	
	/**
	 * Call this method to return the registration status of the plugin.
	 * @sample String registration = plugins.Log.getRegistration()
	 * @return
	 */
	public String js_getRegistration()
	{
		return l.getRegistration();
	}
	
	/**
	 * Gets or creates a new logger with a specific name so that it can be configured and used
	 * @sample 
	 * var logger = plugins.Log.createLogger('myLogger');
	 * logger.logFilePath = globals.LOG_FILE_PATH;
	 * logger.loggerName = null;
	 * logger.saveProperties();
	 * 
	 * 
	 * @param name The name is either the name of the logger or the loggername in the properties file
	 */
	public Logger js_createLogger(String name)
	{
		// Calling this twice with the same name returns the same Logger, so settings made on the
		// first call stay in place.
		if (!checkRegistration()) return null;
		
		if (loggers.containsKey(name))
		{
			return loggers.get(name);
		}
		
		Logger newLogger = new Logger(name, this);
		loggers.put(name, newLogger);
		return newLogger;
	}
	
	/**
	 * Gets the logger with a specific name
	 * @sample var logger = plugins.Log.getLogger('myLogger');
	 */
	public Logger js_getLogger(String name)
	{
		// Behaves the same as js_createLogger: an unknown name creates and stores a new logger and
		// never yields null after registration.
		if (!checkRegistration()) return null;
		
		Logger logger = loggers.get(name);
		if (logger == null)
		{
			Logger newLogger = new Logger(name, this);
			loggers.put(name, newLogger);
			return newLogger;
		}
		else
		{
			return logger;
		}
	}

	/**
	 * @clonedesc js_getDebugLevel()
	 * @sampleas js_getDebugLevel()
	 */
	public String js_getDebugLevel() 
	{
		// Getters skip the registration check, so they work even when the plugin is not
		// registered.
		return getMainLogger().js_getDebugLevel();
	}
	
	/**
	 * Sets the debug level.
	 * The following levels can be used: ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF.
	 * Output will occur according to the order of the level (for example if the level is set to INFO, a plugins.Log.debug('logging') will not be outputted).
	 * @sample plugins.Log.debugLevel = 'INFO'
	 * @param debugLevel The level to be set.
	 */
	public void js_setDebugLevel(String debugLevel) 
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setDebugLevel(debugLevel);
	}
	
	/**
	 * Logs a message with the TRACE priority (will only be outputted if debugLevel >= TRACE).
	 * @sample plugins.Log.trace('logging');
	 * @param args1 The message to be logged or the property key
	 * @param args2 An Array of objects which will be replaces in the message - possible syntax: {0} for the first object in the array, ...
	*/
	public void js_trace(Object[] args) 
	{ 
		if (!checkRegistration()) return;
		
		getMainLogger().js_trace(args);
	}
	/**
	 * Logs a message with the DEBUG priority (will only be outputted if debugLevel >= DEBUG).
	 * @sample plugins.Log.debug('logging');
	 * @param args1 The message to be logged or the property key
	 * @param args2 An Array of objects which will be replaces in the message - possible syntax: {0} for the first object in the array, ...
	 */
	public void js_debug(Object[] args) 
	{ 
		if (!checkRegistration()) return;
		
		getMainLogger().js_debug(args);
	} 
	/**
	 * Logs a message with the INFO priority (will only be outputted if debugLevel >= INFO).
	 * @sample plugins.Log.info('logging');
	 * @param args1 The message to be logged or the property key
	 * @param args2 An Array of objects which will be replaces in the message - possible syntax: {0} for the first object in the array, ...
	 */
	public void js_info(Object[] args) 
	{ 	
		if (!checkRegistration()) return;
		
		getMainLogger().js_info(args);
	}
	/**
	 * Logs a message with the WARN priority (will only be outputted if debugLevel >= WARN).
	 * @sample plugins.Log.warn('logging');
	 * @param args1 The message to be logged or the property key
	 * @param args2 An Array of objects which will be replaces in the message - possible syntax: {0} for the first object in the array, ...
	 */
	public void js_warn(Object[] args) 
	{ 	
		if (!checkRegistration()) return;
		
		getMainLogger().js_warn(args);

	}
	/**
	 * Logs an error with the ERROR priority (will only be outputted if debugLevel >= ERROR).
	 * If a string is passed to this method, the stack trace is the location of this code line
	 * in the plugin, otherwise if an Exception is passed to this method, the stack trace is
	 * the stack trace of the Exception.
	 * @sample 
	 * 	try{
	 * 		...				// do something
	 *	} catch (Exception e) {
	 *		plugins.Log.error(e);
	 *	} finally {
	 *		...				// do something else
	 *	}
	 * 
	 * @param args either the message to be logged or an Exception
	 * or the property key and an Array of objects which will be replaces in the message 
	 */
	public void js_error(Object[] args)
	{ 
		if (!checkRegistration()) return;
		
		getMainLogger().js_error(args);
	}
	/**
	 * Logs an error with the FATAL priority (will only be outputted if debugLevel >= FATAL).
	 * If a string is passed to this method, the stack trace is the location of this code line
	 * in the plugin, otherwise if an Exception is passed to this method, the stack trace is
	 * the stack trace of the Exception.
	 * @sample 
	 * 	try{
	 * 		...				// do something
	 *	} catch (Exception e) {
	 *		plugins.Log.fatal(e);
	 *	} finally {
	 *		...				// do something else
	 *	}
	 * 
	 * @param args either the message to be logged or an Exception
	 * or the property key and an Array of objects which will be replaces in the message 
	 */
	public void js_fatal(Object[] args) 
	{ 
		if (!checkRegistration()) return;
		
		getMainLogger().js_fatal(args);
	} 
	/**
	 * Returns the log4j version used in this plugin.
	 * @sample var version = plugins.Log.log4jVersion;
	 * @return String
	 */
	public String js_getLog4jVersion()
	{
		// Title and version come from the log4j jar manifest; if the manifest lacks them, the
		// result contains "null".
		Package p = Layout.class.getPackage();
		String result = p.getImplementationTitle() + " " + p.getImplementationVersion();
		return result;
	}
	/**
	 * Sets the full path of the log file on the client.
	 * If the file cannot fund, it will be created. The maximum file size is 10MB, one backup by default.
	 * If no path is provided, log output will occur in the console.
	 * The log output will be added on top of every previous logging.
	 * @sample plugins.Log.logFilePath = globals.LOG_FILE_PATH;
	 * @param filePath The full path to the log file.
	 */
	public void js_setLogFilePath(String filePath) throws IOException
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setLogFilePath(filePath);
	}
	/**
	 * Gets the full path of the log file on the client file system.
	 * @sample var path = plugins.Log.logFilePath;
	 * @return String
	 */
	public String js_getLogFilePath()
	{
		return getMainLogger().js_getLogFilePath();
	}
	/**
	 * Deletes and reacreates the log file.
	 * This has to be done because even if the log file is manually deleted, open streams
	 * may still have a reference to the deleted file so that no further output is written
	 * to the file system.
	 * @sample plugins.Log.clearLogFile();
	 */
	public void js_clearLogFile() throws IOException
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_clearLogFile();
	}
	
	/**
	 * Sets the maximum size that the output file is allowed to reach before being rolled over to backup files.
	 * You can specify the value with the suffixes "KB", "MB" or "GB" so that the integer is interpreted being
	 * expressed respectively in kilobytes, megabytes or gigabytes. For example, the value "10KB" will be
	 * interpreted as 10240.
	 * @sample plugins.Log.maxFileSize = '10MB';
	 * @param fileSize
	 */
	public void js_setMaxFileSize(String fileSize)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setMaxFileSize(fileSize);
	}
	
	/**
	 * Gets the maximum size that the output file is allowed to reach before being rolled over to backup files.
	 * @sample plugins.Log.maxFileSize;
	 * @return String
	 */
	public String js_getMaxFileSize()
	{
		return getMainLogger().js_getMaxFileSize();
	}
	
	/**
	 * Sets the maximum number of backup files to keep around.
	 * @sample plugins.Log.maxFileBackups = 3;
	 * @param numberOfBackups
	 */
	public void js_setMaxFileBackups(int numberOfBackups)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setMaxFileBackups(numberOfBackups);
	}
	
	/**
	 * Gets the maximum number of backup files to keep around.
	 * @sample plugins.Log.maxFileBackups;
	 * @return int
	 */
	public int js_getMaxFileBackups()
	{
		return getMainLogger().js_getMaxFileBackups();
	}
	
	/**
	 * Sets the debug level, from which on messages will also be shown in the status area
	 * of the Servoy solution. It will be marked as an information. The default value is 'OFF'.
	 * @sample plugins.Log.statusTextLevel = 'WARN';
	 * @param debugLevel The level to be set.
	 */
	public void js_setStatusTextLevel(String debugLevel)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setStatusTextLevel(debugLevel);
	}
	/**
	 * Sets the debug level, from which on messages will also be shown in the status area
	 * of the Servoy solution. It will be marked as an error and will be shown in red for
	 * a short time. The default value is 'ERROR'.
	 * @sample plugins.Log.warningTextLevel = 'ERROR';
	 * @param debugLevel The level to be set.
	 */
	public void js_setWarningTextLevel(String debugLevel)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setWarningTextLevel(debugLevel);
	}
	
	/**
	 * Creates a mail logger
	 * @sample
	 * 	var mailLogger = plugins.Log.createMailLogger();
	 *  plugins.Log.error(e, mailLogger);
	 * @return MailLogger
	 */
	public MailLogger js_createMailLogger()
	{
		if (!checkRegistration()) return null;
		
		// The argument true asks for a mail logger to be created; false removes it.
		return getMainLogger().js_createMailLogger(true);
	}
	
	/**
	 * Creates a mail logger
	 * @sample
	 * 	var mailLogger = plugins.Log.createMailLogger();
	 *  plugins.Log.error(e, mailLogger);
	 * @return MailLogger
	 */
	public MailLogger js_createMailLogger(boolean mailLogger)
	{
		if (!checkRegistration()) return null;
		
		return getMainLogger().js_createMailLogger(mailLogger);
	}
		
	/**
	 * Sets the possibility of logging to the Servoy server log.
	 * @sample plugins.Log.logToServer = true;
	 * @param logToServer 
	 */
	public void js_setLogToServer(boolean logToServer)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setLogToServer(logToServer);
	}
	
	/**
	 * Gets the possibility of logging to the Servoy server log.
	 * @sample plugins.Log.logToServer;
	 * @return boolean 
	 */
	public boolean js_getLogToServer()
	{
		return getMainLogger().js_getLogToServer();
	}
	
	/**
	 * @clonedesc js_setStatusTextLevel(String)
	 * @sampleas js_setStatusTextLevel(String)
	 */
	public String js_getStatusTextLevel()
	{
		return getMainLogger().js_getStatusTextLevel();
	}

	/**
	 * The client version of the Log-Plugin
	 * @sample var version = plugins.Log.version;
	 */
	public String js_getVersion()
	{
		return product+" "+version;
	}
	
	/**
	 * @clonedesc js_setWarningTextLevel(String)
	 * @sampleas js_setWarningTextLevel(String)
	 */
	public String js_getWarningTextLevel()
	{
		return getMainLogger().js_getWarningTextLevel();
	}
		
	/**
	 * @clonedesc js_setConsoleOutput(boolean)
	 * @sampleas js_setConsoleOutput(boolean)
	 */
	public boolean js_getConsoleOutput()
	{
		return getMainLogger().js_getConsoleOutput();
	}
	
	/**
	 * Sets the possibility of logging to the console (or the client's trace file if that option
	 * is activated in Java on the client machine).
	 * @sample plugins.Log.consoleOutput = true;
	 * @param consoleOutput
	 */
	public void js_setConsoleOutput(boolean consoleOutput)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setConsoleOutput(consoleOutput);
	}
	
	/**
	 * Gets the pattern for output.
	 * @sample plugins.Log.outputPattern;
	 * @return String
	 */
	public String js_getOutputPattern()
	{
		return getMainLogger().js_getOutputPattern();
	}
	
	/**
	 * Sets the pattern in which the messages will be outputted. 
	 * Possible placeholders are: 
	 * %p (Priority), 
	 * %m (Message), 
	 * %n (Platform dependent line seperator), 
	 * %s (solution name), 
	 * %d{dateFormatString} (Date), 
	 * %ln (logger name) and
	 * %u (userUID).
	 * @sample plugins.Log.outputPattern = "%s %d{dd.MM.yyyy HH:mm} %p: %m%n";
	 * @param pattern
	 */
	public void js_setOutputPattern(String pattern)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setOutputPattern(pattern);
	}
	
	
	/**
	 * Sets a message filter. Only messages containing the filter text will be outputted.
	 * If the filter provided is null, all filters will be removed.
	 * @sample plugins.Log.setFilter('error');
	 * @param filter
	 */
	public void js_setFilter(String filter)
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_setFilter(filter);
	}
	
	/**
	 * Reads the settings from the properties file and applies them to the main logger only; named
	 * loggers are left as they are.
	 */
	public void js_applyProperties()
	{
		if (!checkRegistration()) return;
		
		getMainLogger().js_applyProperties();
	}
	
	/**
	 * Saves every named logger first and the main logger last, so the main logger's write is the
	 * final one.
	 */
	public void js_saveProperties()
	{
		if (!checkRegistration()) return;
		
		Set<String> entries = loggers.keySet();
		for(Iterator<String> j = entries.iterator(); j.hasNext();)
		{
			// A null name is a valid HashMap key and would be passed through here too.
			String entryName = j.next();
			Logger logger = loggers.get(entryName);
			logger.js_saveProperties();
		}
		getMainLogger().js_saveProperties();
	}
	
	public void logToServer(String msg, Level debugLevel)
	{
		getMainLogger().logToServer(msg, debugLevel);		
	}
	
	/**
	 * The server service is looked up once and cached; true means it is available, false means the
	 * lookup threw.
	 */
	public boolean checkService()
	{
		if (logService == null)
		{
			try {
				// "LogServer" has to match the RMI name registered in LogServer.initialize.
				logService =  (LogService) application.getServerService("LogServer");
				return true;
			} catch (Exception ex){
				Debug.error(ex);
				// Written to both the Debug log and stdout, so the failure shows up even without
				// Servoy debug output.
				System.out.println("LogServer could not be started (error "+ex.getMessage()+".");
				return false;
			}
		}
		else return true;
	}
	
	/**
	 * allow js call
	 */
	@SuppressWarnings("rawtypes")
	public Class[] getAllReturnedTypes() 
	{
		// Lists the types that scripts may receive from this object, so their js_ members become
		// callable.
		return new Class[] { Logger.class, MailLogger.class };
	}

	/**
	 * A description and sample of the method
	 */
	public String getSample(String arg)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("// Set the Level from which on messages are outputted");
		sb.append("\n");
		sb.append("plugins.Log.debugLevel = 'INFO';");
		sb.append("\n\n");
		sb.append("// Create a log file to enable logging to a file");
		sb.append("\n");
		sb.append("plugins.Log.logFilePath = 'C:\\\\test.log';");
		sb.append("\n");
		sb.append("// Set the maximum file size for the log file and the number of backups to keep (10MB, one backup by default)");
		sb.append("\n");
		sb.append("plugins.Log.maxFileSize = \"100KB\";");
		sb.append("\n");
		sb.append("plugins.Log.maxFileBackups = 5;");
		sb.append("\n\n");
		sb.append("// Turn on console outputting (on by default)");
		sb.append("\n");
		sb.append("plugins.Log.consoleOutput = true;");
		sb.append("\n\n");
		sb.append("// To make sure the log is really empty (in case it already existed)");
		sb.append("\n");
		sb.append("// clear the log file");
		sb.append("\n");
		sb.append("plugins.Log.clearLogFile();");
		sb.append("\n\n");
		sb.append("// Set the levels for displaying a message in the status area of Servoy");
		sb.append("\n");
		sb.append("plugins.Log.statusTextLevel = 'OFF';");
		sb.append("\n");
		sb.append("plugins.Log.warningTextLevel = 'ERROR';");
		sb.append("\n\n");
		sb.append("/* \tSet the pattern in which messages are outputted");
		sb.append("\n\n");
		sb.append("\tPossible placeholders are");
		sb.append("\n");
		sb.append("\t%s\t\t\t\tsolution name");
		sb.append("\n");
		sb.append("\t%p\t\t\t\tpriority of the message (ERROR, WARN, INFO, ...)");
		sb.append("\n");
		sb.append("\t%d{dateFormt}\tdate of the message (optionally using the dateFormat, if {dateFormat} is provided)");
		sb.append("\n");
		sb.append("\t%m\t\t\t\tthe actual message");
		sb.append("\n");
		sb.append("\t%n\t\t\t\tplatform dependent line seperator");
		sb.append("\n\n");
		sb.append("\tfor more see http://logging.apache.org/log4j/docs/api/org/apache/log4j/PatternLayout.html");
		sb.append("\n");
		sb.append("*/");
		sb.append("\n");
		sb.append("plugins.Log.outputPattern = '%s %p %d{HH:mm:ss.S}: %m%n';");
		sb.append("\n\n");
		sb.append("// Output some messages");
		sb.append("\n");
		sb.append("plugins.Log.trace('This is a trace message');  // Will not be outputted if debugLevel is 'INFO'");
		sb.append("\n");
		sb.append("plugins.Log.debug('This is a debug message');  // Will not be outputted if debugLevel is 'INFO'");
		sb.append("\n");
		sb.append("plugins.Log.info('This is a info message');");
		sb.append("\n");
		sb.append("plugins.Log.warn('This is a warn message');");
		sb.append("\n");
		sb.append("plugins.Log.error('This is a error message');  // Displays a red status text if warningTextLevel is 'ERROR'");
		sb.append("\n");
		sb.append("plugins.Log.fatal('This is a fatal message');  // Displays a red status text if warningTextLevel is 'ERROR'");
		sb.append("\n\n");
		sb.append("// Turn off console output");
		sb.append("\n");
		sb.append("plugins.Log.consoleOutput = false;");
		sb.append("\n\n");
		sb.append("// Output some more (now just to the file) using i18n keys");
		sb.append("\n");
		sb.append("plugins.Log.info('i18n:someKey');");
		sb.append("\n");
		sb.append("plugins.Log.warn('i18n:someOtherKey', new Array('firstArgument', 'secondArgument'));");
		return sb.toString();
	}

	/**
	 * Tooltip for the script elements
	 */
	public String getToolTip(String arg)
	{
		// Keys are script-side names without the js_ prefix; unknown names return null.
		if(arg.equals("debugLevel"))
		{
			return "Gets / sets the debug level. The following levels can be used: ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF. Output will occur according to the level in the given order (for example if the level is set to INFO, a plugins.log.debug() will not be outputted). The default value is INFO.";
		}
		if(arg.equals("clearLogFile"))
		{
			return "Deletes and recreates the log file.";
		}
		if(arg.equals("debug"))
		{
			return "Outputs a message using the DEBGUG priority (will only be outputted if debugLevel >= DEBUG). The default debugLevel is INFO.";
		}
		if(arg.equals("error"))
		{
			return "Outputs a message using the ERROR priority (will only be outputted if debugLevel >= ERROR). The default debugLevel is INFO.";
		}
		if(arg.equals("fatal"))
		{
			return "Outputs a message using the FATAL priority (will only be outputted if debugLevel >= FATAL). The default debugLevel is INFO.";
		}
		if(arg.equals("info"))
		{
			return "Outputs a message using the INFO priority (will only be outputted if debugLevel >= INFO). The default debugLevel is INFO.";
		}
		if(arg.equals("trace"))
		{
			return "Outputs a message using the TRACE priority (will only be outputted if debugLevel >= TRACE). The default debugLevel is INFO.";
		}
		if(arg.equals("warn"))
		{
			return "Outputs a message using the WARN priority (will only be outputted if debugLevel >= WARN). The default debugLevel is INFO.";
		}
		if(arg.equals("statusTextLevel"))
		{
			return "Gets / sets the debug level, from which on messages will also be shown in the status area of the Servoy solution.";
		}
		if(arg.equals("warningTextLevel"))
		{
			return "Gets / sets the debug level, from which on messages will also be shown as error in status area of the Servoy solution. The message is shown in read and disappears after a short while.";
		}
		if(arg.equals("getLog4jVersion"))
		{
			return "Returns the log4j version used in this plugin.";
		}
		if(arg.equals("outputPattern"))
		{
			return "Gets / sets the pattern in which messages are outputted. Possible placeholders are: %p (Priority), %m (Message), %n (Platform dependent line seperator), %s (solution name), %d{dateFormaString} (Date), %ln (logger name) and %u (userUID). For example: \"%s %d{dd.MM.yyyy HH:mm} %p: %m%n\" will ouput as \"SolutionName ERROR 01.01.2006 15:32: your message\"";
		}
		if(arg.equals("maxFileSize"))
		{
			return "Gets / sets the maximum size that the output file is allowed to reach before being rolled over to backup files. You can specify the value with the suffixes \"KB\", \"MB\" or \"GB\" so that the integer is interpreted being expressed respectively in kilobytes, megabytes or gigabytes. For example, the value \"10KB\" will be interpreted as 10240.";
		}
		if(arg.equals("maxFileBackups"))
		{
			return "Gets / sets the maximum number of backup files to keep around.";
		}
		
		if(arg.equals("logToServer"))
		{
			return "Gets / sets the possibility of logging to the Servoy server log.";
		}
		if(arg.equals("consoleOutput"))
		{
			return "Gets / sets the possibility of logging to the console (or the client's trace file if that option is activated in Java on the client machine).";
		}
		if(arg.equals("logToEventLog"))
		{
			return "Gets / sets the possibility of logging to the event log of the Windows operating system. Requires that the NTEventLogAppender.dll is added to the Java library path or placed in the Java home directory.";
		}
		if(arg.equals("setFilter"))
		{
			return "Sets a message filter. Only messages containing the filter text will be outputted. If the filter provided is null, all filters will be removed.";
		}
		if(arg.equals("logFilePath"))
		{
			return "Gets / sets the full path of the log file on the client. If no path is provided, log output will only occur in the console (or the client trace if enabled).";
		}
		if(arg.equals("saveProperties"))
		{
			return "Writes the settings of the Log-Plugin to the user's Servoy properties file.";
		}
		if(arg.equals("applyProperties"))
		{
			return "Reads the settings of a logger from the user's Servoy properties file and applies them to the logger.";
		}
		if(arg.equals("createMailLogger"))
		{
			return "Creates a mail logger. If the boolean mailLogger is set to false, the mail logger is removed.";
		}
		if(arg.equals("createLogger"))
		{
			return "Creates a new logger with the given name.";
		}
		if(arg.equals("getLogger"))
		{
			return "Returns the logger with the given name or null if no logger with that name has been created.";
		}
		if(arg.equals("register"))
		{
			return new String("Registers the plugin by providing the registration name and key. Returns true if successful.");
		}
		if(arg.equals("getVersion"))
		{
			return new String("Returns the version of this plugin.");
		}
		if(arg.equals("getRegistration"))
		{
			return new String("Returns the registration of this plugin.");
		}
		return null;
	}

	/**
	 * Parameters to the method
	 */
	public String[] getParameterNames(String methodName){
		// Each level name is tested twice; dropping the repeats would not change the result.
		if(	 methodName.equals("trace") ||
			 methodName.equals("debug") ||
			 methodName.equals("info") ||
			 methodName.equals("warn") ||
			 methodName.equals("error") ||
			 methodName.equals("fatal") ||
			 methodName.equals("trace") ||
			 methodName.equals("debug") ||
			 methodName.equals("info") ||
			 methodName.equals("warn") ||
			 methodName.equals("error") ||
			 methodName.equals("fatal")) 
		{
			// The square brackets mark a parameter as optional in the script editor.
			return new String[]{"String message / i18nKey", "[Object[] i18nArguments]"}; //$NON-NLS-1$
		}
		if(	 methodName.equals("createMailLogger")) 
		{
			return new String[]{"[mailLogger]"}; //$NON-NLS-1$
		}
		if(	 methodName.equals("setFilter")) 
		{
			return new String[]{"[String messageFilter]"}; //$NON-NLS-1$
		}
		if( methodName.equals("getLogger"))
		{
			return new String[]{"String loggerName"}; //$NON-NLS-1$
		}
		if( methodName.equals("createLogger"))
		{
			return new String[]{"String loggerName"}; //$NON-NLS-1$
		}
		if( methodName.equals("register"))
		{
			return new String[]{"String developerName", "String licenseKey"}; //$NON-NLS-1$
		}
		return null; 
	}

	/**
	 * If the method is deprecated
	 */
	public boolean isDeprecated(String methodName){ return false; }
	/**
	 * Removes the appenders from every logger so files are released, then drops all the
	 * references.
	 */
	protected void shutdownLoggers()
	{
		if (mainLogger != null)
		{
			mainLogger.logger.removeAllAppenders();
		}
		
		if (loggers != null)
		{
			Set <Map.Entry<String, Logger>> loggerSet = loggers.entrySet();
			for (Map.Entry<String, Logger> entry : loggerSet)
			{
				entry.getValue().logger.removeAllAppenders();
			}
		}
		
		// Setting mainLogger to null lets a later getMainLogger build a fresh logger with no
		// appenders.
		mainLogger = null;
		loggers = null;
	}	
}
