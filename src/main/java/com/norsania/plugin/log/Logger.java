/*
 * Wraps one named log4j logger so solution scripts can log through it and configure it. The
 * constructor builds a pattern from the platform's default date-time format, sets the level to
 * INFO, turns off additivity and attaches a console appender. Each js_trace to js_fatal call
 * checks the level and builds the text with parseArgs, which resolves i18n keys. It then writes
 * through log4j, passes the text to reportInStatus for the client's status area and to logToServer
 * for the remote log service. A single PatternLayout is shared by every appender created here, so
 * a pattern change reaches all of them. js_applyProperties and js_saveProperties map the fields to
 * settings keys of the form "plugin.log.<loggerName>.<setting>".
 */
package com.norsania.plugin.log;

import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.varia.DenyAllFilter;
import org.apache.log4j.varia.StringMatchFilter;

public class Logger implements IScriptObject
{
	/**
	 * log4j hands back the same instance for the same name, so two wrappers with one name share
	 * its level and appenders; the constructor's appender-name check depends on this.
	 */
	protected org.apache.log4j.Logger logger;
	/**
	 * Kept next to the log4j level so the getters can map it back to a name by identity with the
	 * Level constants.
	 */
	private Level debugLevel = Level.INFO;
	/**
	 * OFF ranks above FATAL, so with this default no message passes the threshold in
	 * reportInStatus until a level is set.
	 */
	private Level statusMsgLevel = Level.OFF;
	private Level warningMsgLevel = Level.OFF;
	private RollingFileAppender fileAppender;
	private Appender consoleAppender;
	private MailLogger smtpAppender;
	/**
	 * One layout object is handed to the console, file, mail and recreated file appenders, so
	 * setConversionPattern on it changes the output of all of them at once.
	 */
	private PatternLayout layout = new PatternLayout();
	/**
	 * Holds the pattern after %ln, %s and %u were replaced by literal text; js_getOutputPattern
	 * turns the logger name back into %ln.
	 */
	private String conversionPattern;
	private boolean consoleOutput = true;
	private boolean logToServer = false;
	/**
	 * log4j size syntax with KB, MB or GB suffix; kept here so a file appender created later gets
	 * the same limit.
	 */
	private String maxFileSize = "10MB";
	private int maxFileBackups = 10;
	private String logFilePath;
	private String loggerName;
	private LogProvider provider;

	/**
	 * Leaves logger and provider null, so the js_ methods that dereference them throw
	 * NullPointerException on an instance built this way.
	 */
	public Logger()
	{

	}

	public Logger(String logger, LogProvider provider)
	{	
		this.loggerName = logger;
		this.provider = provider;
		
		// Wraps the default locale's date-time pattern in %d{...}, then adds logger name (%c),
		// level (%p), message (%m) and line separator (%n).
		conversionPattern = "%d{" + ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n";
		layout.setConversionPattern(conversionPattern);
		this.logger = org.apache.log4j.Logger.getLogger(logger);

		this.logger.setLevel(debugLevel);
		// Without this, every message would also reach the appenders of the root logger and be
		// printed twice.
		this.logger.setAdditivity(false);
		
		// console appender
		double version = this.getVersion();
		// A second wrapper with an existing name finds the shared console appender already
		// attached, skips this block and keeps its consoleAppender field null.
		if (this.logger.getAppender("consoleAppender") == null)
		{
			// getVersion reads the first three characters of the platform version, so "5.2.1"
			// gives 5.2 and takes the ServoyAppender branch when an application is present.
			if (version < 4.0 || provider.application == null)
			{
				consoleAppender = new ConsoleAppender(layout);
				consoleAppender.setName("consoleAppender");
				this.logger.addAppender(consoleAppender);	
			}
			else
			{
				consoleAppender = new ServoyAppender(provider.application, layout);
				consoleAppender.setName("consoleAppender");
				this.logger.addAppender(consoleAppender);				
			}
		}			
	}

	public String js_getDebugLevel()
	{
		if (debugLevel == Level.TRACE)
		{
			return "TRACE";
		}
		else if (debugLevel == Level.DEBUG)
		{
			return "DEBUG";
		}
		else if (debugLevel == Level.INFO)
		{
			return "INFO";
		}
		else if (debugLevel == Level.WARN)
		{
			return "WARN";
		}
		else if (debugLevel == Level.ERROR)
		{
			return "ERROR";
		}
		else if (debugLevel == Level.FATAL)
		{
			return "FATAL";
		}
		else if (debugLevel == Level.OFF)
		{
			return "OFF";
		}
		else if (debugLevel == Level.ALL)
		{
			return "ALL";
		}
		else
		{
			return "";
		}
	}

	/**
	 * An unrecognised name becomes OFF and silences this logger; the server receives the raw
	 * string as passed, not the parsed level, and a null name throws NullPointerException in
	 * getLevelFromString.
	 */
	public void js_setDebugLevel(String debugLevel)
	{
		this.debugLevel = getLevelFromString(debugLevel);

		logger.setLevel(this.debugLevel);
		if (logToServer)
		{
			try
			{
				provider.logService.setDebugLevel(this.loggerName, debugLevel);
			}
			catch (RemoteException e)
			{
				Debug.error(e);
			}
		}
	}

	public void js_trace(Object[] args)
	{
		// The level is checked before parseArgs, so a disabled level costs no i18n lookup.
		if (logger.isTraceEnabled())
		{
			String message = parseArgs(args);
			// parseArgs returns null for unsupported argument shapes; the message is then dropped
			// with no output anywhere.
			if (message != null)
			{
				logger.trace(message);
				this.reportInStatus(message, Level.TRACE);
				this.logToServer(message, Level.TRACE);
			}
		}
	}

	public void js_debug(Object[] args)
	{
		if (logger.isDebugEnabled())
		{
			String message = parseArgs(args);
			if (message != null)
			{
				logger.debug(message);
				this.reportInStatus(message, Level.DEBUG);
				this.logToServer(message, Level.DEBUG);
			}
		}
	}

	public void js_info(Object[] args)
	{
		if (logger.isInfoEnabled())
		{
			String message = parseArgs(args);
			if (message != null)
			{
				logger.info(message);
				this.reportInStatus(message, Level.INFO);
				this.logToServer(message, Level.INFO);
			}
		}
	}

	public void js_warn(Object[] args)
	{
		// log4j 1.x Logger has no isWarnEnabled, hence isEnabledFor with the Level constant here
		// and for ERROR and FATAL.
		if (logger.isEnabledFor(Level.WARN))
		{
			String message = parseArgs(args);
			if (message != null)
			{
				logger.warn(message);
				this.reportInStatus(message, Level.WARN);
				this.logToServer(message, Level.WARN);
			}
		}
	}

	public void js_error(Object[] args)
	{
		if (logger.isEnabledFor(Level.ERROR))
		{
			String message = parseArgs(args);
			if (message != null)
			{
				logger.error(message);
				this.reportInStatus(message, Level.ERROR);
				this.logToServer(message, Level.ERROR);
			}
		}
	}

	public void js_fatal(Object[] args)
	{
		if (logger.isEnabledFor(Level.FATAL))
		{
			String message = parseArgs(args);
			if (message != null)
			{
				logger.fatal(message);
				this.reportInStatus(message, Level.FATAL);
				this.logToServer(message, Level.FATAL);
			}
		}
	}

	/**
	 * A null path only detaches and closes the current file appender, ending file output; the
	 * RollingFileAppender constructor throws IOException when the file cannot be opened.
	 */
	public void js_setLogFilePath(String filePath) throws IOException
	{
		// remove old rollingFileAppender
		if (fileAppender != null)
		{
			logger.removeAppender("fileAppender");
			fileAppender.close();
			fileAppender = null;
		}

		if (filePath == null)
		{
			return;
		}

		logFilePath = filePath;

		// create new file appender
		fileAppender = new RollingFileAppender(layout, filePath);
		fileAppender.setName("fileAppender");
		// Backup count and size come from the fields, so values set before a path existed are
		// applied here.
		fileAppender.setMaxBackupIndex(maxFileBackups);
		fileAppender.setMaxFileSize(maxFileSize);
		// Applies the options set above before the appender is attached and starts writing.
		fileAppender.activateOptions();
	
		logger.addAppender(fileAppender);		
	}

	public String js_getLogFilePath()
	{
		return this.logFilePath;
	}

	/**
	 * Does nothing when no appender named fileAppender is attached. Otherwise it closes the
	 * appender, deletes the file and opens a new appender in append mode on the now missing path,
	 * which starts an empty file.
	 */
	public void js_clearLogFile() throws IOException
	{
		// The attached appender is looked up by name; the field is pointed at the recreated
		// appender below.
		Appender oldAppender = logger.getAppender("fileAppender");
		if (oldAppender != null)
		{
			logger.removeAppender("fileAppender");
			oldAppender.close();

			File log = new File(this.logFilePath);
			log.delete();

			fileAppender = new RollingFileAppender(this.layout, this.logFilePath, true);
			fileAppender.setName("fileAppender");
			logger.addAppender(fileAppender);
		}
	}

	/**
	 * log4j reads the suffix, so "10KB" is 10 × 1024 = 10240 bytes; with no file appender the
	 * value waits for js_setLogFilePath.
	 */
	public void js_setMaxFileSize(String fileSize)
	{
		this.maxFileSize = fileSize;

		if (fileAppender != null)
		{
			fileAppender.setMaxFileSize(fileSize);
			fileAppender.activateOptions();
		}
	}

	public String js_getMaxFileSize()
	{
		return this.maxFileSize;
	}

	public void js_setMaxFileBackups(int numberOfBackups)
	{
		this.maxFileBackups = numberOfBackups;

		if (fileAppender != null)
		{
			fileAppender.setMaxBackupIndex(numberOfBackups);
			fileAppender.activateOptions();
		}
	}

	public int js_getMaxFileBackups()
	{
		return this.maxFileBackups;
	}
	
	/**
	 * Unknown names map to OFF, which turns status messages off.
	 */
	public void js_setStatusTextLevel(String debugLevel)
	{
		this.statusMsgLevel = getLevelFromString(debugLevel);
	}
	
	public void js_setWarningTextLevel(String debugLevel)
	{
		this.warningMsgLevel = getLevelFromString(debugLevel);
	}
	
	/**
	 * Case-insensitive, so "Warn" gives WARN; every other string, including an empty one, gives
	 * OFF, and null throws NullPointerException.
	 */
	private Level getLevelFromString(String debugLevel)
	{
		if (debugLevel.equalsIgnoreCase("trace"))
		{
			return Level.TRACE;
		}
		else if (debugLevel.equalsIgnoreCase("debug"))
		{
			return Level.DEBUG;
		}
		else if (debugLevel.equalsIgnoreCase("info"))
		{
			return Level.INFO;
		}
		else if (debugLevel.equalsIgnoreCase("warn"))
		{
			return Level.WARN;
		}
		else if (debugLevel.equalsIgnoreCase("error"))
		{
			return Level.ERROR;
		}
		else if (debugLevel.equalsIgnoreCase("fatal"))
		{
			return Level.FATAL;
		}
		else if (debugLevel.equalsIgnoreCase("off"))
		{
			return Level.OFF;
		}
		else if (debugLevel.equalsIgnoreCase("all"))
		{
			return Level.ALL;
		}
		else
		{
			return Level.OFF;
		}
	}

	public MailLogger js_createMailLogger()
	{
		return js_createMailLogger(true);
	}
	/**
	 * Removes any appender named smtpAppender and drops the old reference before building a new
	 * MailLogger from the shared layout and this wrapper.
	 */
	public MailLogger js_createMailLogger(boolean logToEmail)
	{
		// Remove old SMTPAppender
		if (smtpAppender != null)
		{
			this.logger.removeAppender("smtpAppender");
			smtpAppender = null;
		}
		// create new Appender
		smtpAppender = new MailLogger(this.layout, this);
		return smtpAppender;
	}

	public boolean js_getLogToServer()
	{
		return logToServer;
	}
	
	/**
	 * The flag is stored first, so it stays set even when the server turns out not to be running
	 * and the method returns early.
	 */
	public void js_setLogToServer(boolean logToServer)
	{
		this.logToServer = logToServer;
		// Also runs when called with false while the service is still unknown; then the server
		// logger is created, but the closing logToServer note is not sent because the flag is
		// false.
		if (logToServer || provider.logService == null)
		{
			// create the logger on the server and connect it with this logger
			try
			{
				if (provider.logService == null)
				{
					// checkService is expected to fill provider.logService when it returns true,
					// since the calls below use that field.
					boolean isRunning = provider.checkService();
					if (isRunning == false)
					{
						System.out.println("LogServer not running");
						return;
					}
				}
				
				provider.logService.createLogger(this.loggerName);
				// Level.toString gives names such as "INFO", the same form js_setDebugLevel
				// forwards to the server.
				provider.logService.setDebugLevel(this.loggerName, this.debugLevel.toString());
				logToServer("Logger created from client", Level.DEBUG);
			}
			catch (RemoteException e)
			{
				Debug.error(e);
			}
		}
		else
		{
			// Set the debug level to off
			try
			{
				// Disabling keeps the server-side logger and only sets its level to OFF.
				provider.logService.setDebugLevel(this.loggerName, "OFF");
			}
			catch (RemoteException e)
			{
				Debug.error(e);
			}
		}
	}
	
	public String js_getStatusTextLevel()
	{
		if (this.statusMsgLevel == Level.TRACE)
		{
			return "TRACE";
		}
		else if (this.statusMsgLevel == Level.DEBUG)
		{
			return "DEBUG";
		}
		else if (this.statusMsgLevel == Level.INFO)
		{
			return "INFO";
		}
		else if (this.statusMsgLevel == Level.WARN)
		{
			return "WARN";
		}
		else if (this.statusMsgLevel == Level.ERROR)
		{
			return "ERROR";
		}
		else if (this.statusMsgLevel == Level.FATAL)
		{
			return "FATAL";
		}
		else if (this.statusMsgLevel == Level.OFF)
		{
			return "OFF";
		}
		else if (this.statusMsgLevel == Level.ALL)
		{
			return "ALL";
		}
		else
		{
			return "";
		}		
	}
	
	public String js_getWarningTextLevel()
	{
		if (this.warningMsgLevel == Level.TRACE)
		{
			return "TRACE";
		}
		else if (this.warningMsgLevel == Level.DEBUG)
		{
			return "DEBUG";
		}
		else if (this.warningMsgLevel == Level.INFO)
		{
			return "INFO";
		}
		else if (this.warningMsgLevel == Level.WARN)
		{
			return "WARN";
		}
		else if (this.warningMsgLevel == Level.ERROR)
		{
			return "ERROR";
		}
		else if (this.warningMsgLevel == Level.FATAL)
		{
			return "FATAL";
		}
		else if (this.warningMsgLevel == Level.OFF)
		{
			return "OFF";
		}
		else if (this.warningMsgLevel == Level.ALL)
		{
			return "ALL";
		}
		else
		{
			return "";
		}		
	}
	
	public boolean js_getConsoleOutput()
	{
		return this.consoleOutput;
	}
	
	/**
	 * log4j ignores adding an appender that is already attached, so repeated true does not
	 * duplicate console output.
	 */
	public void js_setConsoleOutput(boolean consoleOutput)
	{
		this.consoleOutput = consoleOutput;
		if (consoleOutput)
		{
			logger.addAppender(this.consoleAppender);
		}
		else
		{
			logger.removeAppender(this.consoleAppender);
		}
	}
	
	public String js_getOutputPattern()
	{
		// Replaces every occurrence of the logger name, so with name "app" the pattern "%d app %m"
		// comes back as "%d %ln %m".
		String result = this.conversionPattern.replace(this.loggerName, "%ln");
		return result;
	}
	
	/**
	 * %ln, %s and %u become literal text now, so later changes to the solution or user are not
	 * reflected until the pattern is set again. Without an application, %s and %u are left for
	 * log4j to read.
	 */
	public void js_setOutputPattern(String pattern)
	{
		pattern = pattern.replace("%ln", loggerName);
		if (provider != null && provider.application != null)
		{
			pattern = pattern.replace("%s", provider.application.getSolutionName());
			Object userUid = provider.application.getUserUID();
			String uParam = "";
			if (userUid != null)
			{
				uParam = userUid.toString();
			}
			// A null user UID becomes an empty string rather than the text "null".
			pattern = pattern.replace("%u", uParam);			
		}
		this.conversionPattern = pattern;
		this.layout.setConversionPattern(pattern);
		
		// Reassigns the layout on every attached appender, which also covers appenders added
		// through addAppender that carry their own layout.
		Enumeration enums = logger.getAllAppenders();
		while (enums.hasMoreElements())
		{
			Appender a = (Appender)enums.nextElement();
			a.setLayout(this.layout);
		}
	}	
	
	/**
	 * Only appenders attached at call time get the filters.
	 */
	public void js_setFilter(String filter)
	{
		if (filter == null)
		{
			removeFilters();
			return;
		}
		
		// StringMatchFilter accepts messages containing the text, and the DenyAllFilter after it
		// rejects the rest. Pairs accumulate across calls, and the chain stops at the first
		// DenyAllFilter, so a later call's text is never reached until js_setFilter(null) clears
		// the filters.
		StringMatchFilter smf = new StringMatchFilter();
		smf.setStringToMatch(filter);
		smf.setAcceptOnMatch(true);
		smf.activateOptions();		

		Enumeration enums = logger.getAllAppenders();
		while (enums.hasMoreElements())
		{
			Appender a = (Appender)enums.nextElement();
			a.addFilter(smf);
			a.addFilter(new DenyAllFilter());
		}
	}
	
	private void removeFilters()
	{
		Enumeration enums = logger.getAllAppenders();
		while (enums.hasMoreElements())
		{
			Appender a = (Appender)enums.nextElement();
			a.clearFilters();
		}
	}	
	
	/**
	 * Each setting is read from a key such as "plugin.log.myLogger.debugLevel", and a missing key
	 * leaves the current value. Boolean settings other than true or false are ignored, and a
	 * non-numeric maxFileBackups throws NumberFormatException.
	 */
	public void js_applyProperties()
	{
		Properties settings = provider.application.getSettings();
		
		String consoleOutput = settings.getProperty("plugin.log." + this.loggerName + ".consoleOutput");
		if (consoleOutput != null)
		{
			if (consoleOutput.equalsIgnoreCase("true"))
			{
				js_setConsoleOutput(true);
			}
			else if (consoleOutput.equalsIgnoreCase("false"))
			{
				js_setConsoleOutput(false);
			}
		}
	
		String debugLevel = settings.getProperty("plugin.log." + this.loggerName + ".debugLevel");
		if (debugLevel != null)
		{
			js_setDebugLevel(debugLevel);
		}

		// The path is applied before the backup and size settings, so those setters then update
		// the freshly created file appender.
		String logFilePath = settings.getProperty("plugin.log." + this.loggerName +".logFilePath");
		if (logFilePath != null && logFilePath.length() > 0)
		{
			try
			{
				js_setLogFilePath(logFilePath);
			}
			catch (IOException e)
			{
				// The IOException is reported on standard output and the remaining settings are
				// still applied.
				System.out.print("plugins.log.error: could not find logfile \"" + logFilePath + "\"");
			}
		}

		String logToServer = settings.getProperty("plugin.log." + this.loggerName +".logToServer");
		if (logToServer != null)
		{
			if (logToServer.equalsIgnoreCase("true"))
			{
				js_setLogToServer(true);
			}
			else if (logToServer.equalsIgnoreCase("false"))
			{
				js_setLogToServer(false);
			}
		}
		
		String maxFileBackups = settings.getProperty("plugin.log." + this.loggerName +".maxFileBackups");
		if (maxFileBackups != null)
		{
			js_setMaxFileBackups(Integer.parseInt(maxFileBackups));
		}
		
		String maxFileSize = settings.getProperty("plugin.log." + this.loggerName +".maxFileSize");
		if (maxFileSize != null)
		{
			js_setMaxFileSize(maxFileSize);
		}
		
		String outputPattern = settings.getProperty("plugin.log." + this.loggerName +".outputPattern");
		if (outputPattern != null)
		{
			js_setOutputPattern(outputPattern);
		}
		
		String statusTextLevel = settings.getProperty("plugin.log." + this.loggerName +".statusTextLevel");
		if (statusTextLevel != null)
		{
			js_setStatusTextLevel(statusTextLevel);
		}
		
		String warningTextLevel = settings.getProperty("plugin.log." + this.loggerName +".warningTextLevel");
		if (warningTextLevel != null)
		{
			js_setWarningTextLevel(warningTextLevel);
		}		
	}
	
	/**
	 * Writes into the application's settings object and returns false only when there is none; an
	 * empty logFilePath written here is skipped by js_applyProperties.
	 */
	public boolean js_saveProperties()
	{
		Properties settings = provider.application.getSettings();
		if (settings == null)
		{
			return false;
		}
		
		settings.setProperty("plugin.log." + this.loggerName +".consoleOutput", consoleOutput ? "true" : "false");
		settings.setProperty("plugin.log." + this.loggerName +".debugLevel", this.debugLevel.toString());
		settings.setProperty("plugin.log." + this.loggerName +".logFilePath", logFilePath == null ? "" : logFilePath);
		settings.setProperty("plugin.log." + this.loggerName +".logToServer", logToServer ? "true" : "false");
		settings.setProperty("plugin.log." + this.loggerName +".maxFileBackups", Integer.valueOf(this.maxFileBackups).toString());
		settings.setProperty("plugin.log." + this.loggerName +".maxFileSize", this.maxFileSize);
		// Saves the layout's pattern with %ln, %s and %u already substituted, so the literal names
		// are stored.
		settings.setProperty("plugin.log." + this.loggerName +".outputPattern", layout.getConversionPattern());
		// Level.toString names such as "WARN" read back correctly through getLevelFromString.
		settings.setProperty("plugin.log." + this.loggerName +".statusTextLevel", this.statusMsgLevel.toString());
		settings.setProperty("plugin.log." + this.loggerName +".warningTextLevel", this.warningMsgLevel.toString());
		return true;
	}
	
	public void printAppenders()
	{
		Enumeration enums = logger.getAllAppenders();
		while (enums.hasMoreElements())
		{
			Appender a = (Appender)enums.nextElement();
			System.out.println("Found appender of type " + a.getClass() + " named " + a.getName());
		}		
	}
	
	/**
	 * Appenders added here are not tracked in fields, but js_setOutputPattern and js_setFilter
	 * still reach them because those walk all attached appenders.
	 */
	public void addAppender(Appender appender)
	{
		logger.addAppender(appender);
	}	
	
	/**
	 * Accepts either [message] or [message, Object[] arguments]; any other shape returns null and
	 * the caller drops the message.
	 */
	public String parseArgs(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return null;
		}
		
		String message = null;
		Object[] i18nArgs = null;
		
		if (args.length == 1 && args[0] instanceof String)
		{
			message = (String)args[0];
		}
		else if (args.length == 2 && args[0] instanceof String && args[1] instanceof Object[])
		{
			message = (String)args[0];
			i18nArgs = (Object[])args[1];
		}
		else
		{
			return null;
		}
		
		// The marker may appear anywhere and every occurrence is removed: ["i18n:my.key", [3]]
		// looks up "my.key" with argument 3 through the application.
		if (message.contains("i18n:"))
		{
			message = message.replaceAll("i18n:", "");
			return provider.application.getI18NMessage(message, i18nArgs);
		}
		else
		{
			return message;
		}
	}
	
	/**
	 * Callers have already checked debugLevel, and the warning threshold wins over the status
	 * threshold. With warning at WARN and status at INFO, an ERROR message is shown as a warning,
	 * an INFO message as status text and a DEBUG message not at all.
	 */
	public void reportInStatus(String message, Level level)
	{
		if (level.isGreaterOrEqual(debugLevel) && level.isGreaterOrEqual(warningMsgLevel))
		{
			provider.application.reportWarningInStatus(message);
		}
		else if (level.isGreaterOrEqual(debugLevel) && level.isGreaterOrEqual(statusMsgLevel))
		{
			provider.application.setStatusText(message);
		}
	}
	
	/**
	 * Sends logger name, level name, message, the user UID as text or null, and the solution name;
	 * a RemoteException is logged through Debug.error and the message is lost.
	 */
	public void logToServer(String message, Level level)
	{
		if (logToServer)
		{
			try
			{
				String user = null;
				Object userUid = provider.application.getUserUID();
				if (userUid == null)
				{
					user = null;
				}
				else
				{
					user = userUid.toString();
				}
				provider.logService.log(this.loggerName, level.toString(), message, user, provider.application.getSolutionName());
			}
			catch (RemoteException e)
			{
				Debug.error(e);
			}
		}
	}
	
	// ************************
	// implement IScriptObject
	// ************************

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String toString()
	{
		return "[Logger: " + this.loggerName + "]";
	}

	/**
	 * Supplies parameter labels for the script editor, keyed by the method name without the js_
	 * prefix; other names get null.
	 */
	public String[] getParameterNames(String methodName)
	{
		if (methodName.equals("trace") || methodName.equals("debug") || methodName.equals("info") || methodName.equals("warn") || methodName.equals("error") || methodName.equals("fatal"))
		{
			return new String[] { "String message / i18nKey", "[Object[] i18nArguments]" };
		}
		else if (methodName.equals("trace") || methodName.equals("debug") || methodName.equals("info") || methodName.equals("warn") || methodName.equals("error") || methodName.equals("fatal"))
		{
			return new String[] { "String message / i18nKey", "[Object[] i18nArguments]" };
		}
		else if (methodName.equals("createMailLogger"))
		{
			return new String[] { "[mailLogger]" };
		}
		else if (methodName.equals("setFilter"))
		{
			return new String[] { "[String messageFilter]" };
		}
		else
		{
			return null;
		}

	}

	public String getSample(String methodName)
	{
		return null;
	}

	/**
	 * Keys are script-visible names, and a getter/setter pair shares one entry under the property
	 * name, such as "debugLevel".
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.equals("debugLevel"))
		{
			return "Gets / sets the debug level. The following levels can be used: ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF. Output will occur according to the level in the given order (for example if the level is set to INFO, a plugins.log.debug() will not be outputted). The default value is INFO.";	
		}
		else if (methodName.equals("clearLogFile"))
		{
			return "Deletes and recreates the log file.";
		}
		else if (methodName.equals("debug"))
		{
			return "Outputs a message using the DEBGUG priority (will only be outputted if debugLevel >= DEBUG). The default debugLevel is INFO.";
		}
		else if (methodName.equals("error"))
		{
			return "Outputs a message using the ERROR priority (will only be outputted if debugLevel >= ERROR). The default debugLevel is INFO.";
		}
		else if (methodName.equals("fatal"))
		{
			return "Outputs a message using the FATAL priority (will only be outputted if debugLevel >= FATAL). The default debugLevel is INFO.";
		}
		else if (methodName.equals("info"))
		{
			return "Outputs a message using the INFO priority (will only be outputted if debugLevel >= INFO). The default debugLevel is INFO.";
		}
		else if (methodName.equals("trace"))
		{
			return "Outputs a message using the TRACE priority (will only be outputted if debugLevel >= TRACE). The default debugLevel is INFO.";
		}
		else if (methodName.equals("warn"))
		{
			return "Outputs a message using the WARN priority (will only be outputted if debugLevel >= WARN). The default debugLevel is INFO.";
		}
		else if (methodName.equals("statusTextLevel"))
		{
			return "Gets / sets the debug level, from which on messages will also be shown in the status area of the Servoy solution.";
		}
		else if (methodName.equals("warningTextLevel"))
		{
			return "Gets / sets the debug level, from which on messages will also be shown as error in status area of the Servoy solution. The message is shown in read and disappears after a short while.";
		}
		else if (methodName.equals("getLog4jVersion"))
		{
			return "Returns the log4j version used in this plugin.";
		}
		else if (methodName.equals("outputPattern"))
		{
			return "Gets / sets the pattern in which messages are outputted. Possible placeholders are: %p (Priority), %m (Message), %n (Platform dependent line seperator), %s (solution name), %d{dateFormaString} (Date), %ln (logger name) and %u (userUID). For example: \"%s %d{dd.MM.yyyy HH:mm} %p: %m%n\" will ouput as \"SolutionName ERROR 01.01.2006 15:32: your message\"";
		}
		else if (methodName.equals("maxFileSize"))
		{
			return "Gets / sets the maximum size that the output file is allowed to reach before being rolled over to backup files. You can specify the value with the suffixes \"KB\", \"MB\" or \"GB\" so that the integer is interpreted being expressed respectively in kilobytes, megabytes or gigabytes. For example, the value \"10KB\" will be interpreted as 10240.";
		}
		else if (methodName.equals("maxFileBackups"))
		{
			return "Gets / sets the maximum number of backup files to keep around.";
		}
		else if (methodName.equals("logToServer"))
		{
			return "Gets / sets the possibility of logging to the Servoy server log.";
		}
		else if (methodName.equals("consoleOutput"))
		{
			return "Gets / sets the possibility of logging to the console (or the client's trace file if that option is activated in Java on the client machine).";
		}
		else if (methodName.equals("logToEventLog"))
		{
			return "Gets / sets the possibility of logging to the event log of the Windows operating system. Requires that the NTEventLogAppender.dll is added to the Java library path or placed in the Java home directory.";
		}
		else if (methodName.equals("setFilter"))
		{
			return "Sets a message filter. Only messages containing the filter text will be outputted. If the filter provided is null, all filters will be removed.";
		}
		else if (methodName.equals("logFilePath"))
		{
			return "Gets / sets the path to the log file. If no path is provided, log output will only occur in the console (or the client trace if enabled).";
		}
		else if (methodName.equals("saveProperties"))
		{
			return "Writes the settings of the Log-Plugin to the user's Servoy properties file.";
		}
		else if (methodName.equals("applyProperties"))
		{
			return "Reads the settings of a logger from the user's Servoy properties file and applies them to the logger.";
		}
		else if (methodName.equals("createMailLogger"))
		{
			return "Creates a mail logger. If the boolean mailLogger is set to false, the mail logger is removed.";
		}
		else if (methodName.equals("isLevelEnabled"))
		{
			return "Returns true if the given logging level is enabled.";
		}
		else
		{
			return null;
		}
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}	
	
	/**
	 * With no application this returns 4, but the constructor still chooses a ConsoleAppender
	 * because it also tests for a null application.
	 */
	private double getVersion()
	{
		IClientPluginAccess app = this.provider.application;
		if (app == null)
		{
			return new Double("4");
		}
		String versionString = this.provider.application.getVersion();
		// Only three characters are parsed, so "10.1" gives "10." which parses as 10.0; a version
		// string shorter than three characters throws.
		Double versionNumber = new Double(versionString.substring(0, 3));
		return versionNumber;		
	}
	
	/**
	 * With the logger at INFO, "debug" gives false and "error" gives true; an unknown name maps to
	 * OFF, which ranks above every level and so gives true.
	 */
	public boolean js_isLevelEnabled(String level)
	{
		return getLevelFromString(level).isGreaterOrEqual(logger.getLevel());
	}
}
