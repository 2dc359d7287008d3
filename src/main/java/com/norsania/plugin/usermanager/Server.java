package com.norsania.plugin.usermanager;

import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * <B>The Servoy Server API.</B>
 * 
 *  The server's API provides a number of functions and variables to get information from the server or
 *  to interact with it. For example, the server can restart itself, start headless clients and so on.
 */
public class Server implements Serializable, IScriptObject {
	/**
	 * A fixed value, so serialized instances still match this class after edits that keep the
	 * serialized fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Source of every property value read by the js_get methods, and the target of the two
	 * idle-time setters.
	 */
	private RemoteServer server;
	/**
	 * Carries out every action and remote lookup (log, settings, locks, transactions, hash maps,
	 * commands). It is assigned only in the constructor.
	 */
	private UserManagerProvider provider;
	/**
	 * Leaves server and provider null, and nearly every method dereferences one of them. Such an
	 * instance only supports toString, the IScriptObject metadata methods and the setters that
	 * ignore their value.
	 */
	public Server() {
	}
	/**
	 * @param provider
	 * @param server
	 */
	public Server(UserManagerProvider provider, RemoteServer server) {
		// Both references are kept as given with no null check. A null passed here fails only at
		// the first method that uses it.
		this.provider = provider;
		this.server = server;
	}
	/**
	 * Clears the server's log file.
	 *
	 * @sample
	 * var bresult = server.clearLog();
	 *
	 * @return The success state of the operation
	 * 
	 *
	 */
	public boolean clearLog() {
		// Returns the provider's success flag unchanged.
		return provider.clearLogFile();
	}
	/*
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class<?>[] getAllReturnedTypes() {
		// No returned types are declared for this object.
		return null;
	}
	/*
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName) {
		// methodName must not be null, because this first check calls equals on it. The four names
		// match the parameters of js_startHeadlessClient in order.
		if (methodName.equals("startHeadlessClient")) return new String[] { "String solutionName", "String userName", "String userPassword", "startMethodArguments" };
		if ("getSettingsProperty".equals(methodName)) return new String[] { "String propertyName" };
		if ("setSettingsProperty".equals(methodName)) return new String[] { "String propertyName", "String value" };
		// Square brackets mark an optional parameter. This one maps onto the Object[] args of
		// js_getLogFile.
		if ("getLogFile".equals(methodName)) return new String[] { "[int numberOfLinesFromEnd]" }; 
		if (methodName.equals("sendMessageToClients")) return new String[] { "String message" };
		// Spells out the layout js_executeProgram expects in its single array: program path,
		// arguments, '#', environment entries, '#', start directory.
		if (methodName.equals("executeProgram")) return new String[] { "String fullProgramPath","[arg1]","[arg2]","[argN]","[#]","environmentvar1","[environmentvarN]","[startdirecory]" };
		// Any other method name, including the property getters, gets no parameter names.
		return null;
	}
	/*
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName) {
		// The lines are joined with \n into one script, and the "\t\t\t\n" entries act as blank
		// separators between steps. The sample addresses plugins.UserManager rather than this
		// server object.
		if (methodName.equals("hashMap")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Returns the JSHashMap of the current client\n");
			sb.append("var vHashMap = plugins.UserManager.hashMap;\n");
			sb.append("\t\t\t\n");
			sb.append("// You can create any number of HashMaps on the current\n");
			sb.append("// client by giving the HashMap a name\n");
			sb.append("vHashMap = plugins.UserManager.getHashMapByName('myHashMap');\n");
			sb.append("\t\t\t\n");
			sb.append("// you can also get a remote clients HashMaps by calling\n");
			sb.append("// Client.hashMap or the server's HashMap by calling\n");
			sb.append("// Server.hashMap\n");
			sb.append("// Please be aware that when using such \"remote\" HashMaps\n");
			sb.append("// that keys and values put into have to be serializable\n");
			sb.append("// If you want to sent something that is not serializable\n");
			sb.append("// use the serialize plugin before you send\n");
			sb.append("\t\t\t\n");
			sb.append("// Add items to the HashMap\n");
			sb.append("vHashMap.put(1234, 'a number key');\n");
			sb.append("vHashMap.put('myKey', 'a text key');\n");
			sb.append("\t\t\t\n");
			sb.append("// get an item (value) from the HashMap\n");
			sb.append("var vNumberKeyValue = vHashMap.get(1234);\n");
			sb.append("\t\t\t\n");
			sb.append("// get all keys\n");
			sb.append("var vMyKeys = vHashMap.getKeys();\n");
			sb.append("for ( var i = 0 ; i < vMyKeys.length ; i ++ ) {\n");
			sb.append("\tapplication.output('HashMap contains key: ' + vMyKeys[i]);\n");
			sb.append("}\n");
			sb.append("\t\t\t\n");
			sb.append("// get all values\n");
			sb.append("var vMyValues = vHashMap.getValues();\n");
			sb.append("for ( var i = 0 ; i < vMyValues.length ; i ++ ) {\n");
			sb.append("\tapplication.output('HashMap contains value: ' + vMyValues[i]);\n");
			sb.append("}\n");
			sb.append("\t\t\t\n");
			sb.append("// check if the HashMap contains a certain key\n");
			sb.append("var vKeyFound = vHashMap.containsKey(1234);\n");
			sb.append("\t\t\t\n");
			sb.append("// check if the HashMap contains a certain value\n");
			sb.append("var vValueFound = vHashMap.containsValue('a text key');\n");
			sb.append("\t\t\t\n");
			sb.append("// remove an item from the HashMap\n");
			sb.append("var vRemovedKey = vHashMap.remove('myKey');\n");
			sb.append("\t\t\t\n");
			sb.append("// get the size of the HashMap\n");
			sb.append("var vSize = vHashMap.size();\n");
			sb.append("\t\t\t\n");
			sb.append("// clear the HashMap\n");
			sb.append("vHashMap.clear();\n");
			sb.append("\t\t\t\n");
			sb.append("// check if the HashMap contains anything\n");
			sb.append("var vIsEmpty = vHashMap.isEmpty()\n");
			return sb.toString();
		}
		// The same call as in the js_executeProgram Javadoc, preceded by a line explaining the '#'
		// dividers.
		if (methodName.equals("executeProgram")) {
			StringBuffer sb = new StringBuffer();
			sb.append("//'#' is divider between program args, environment vars and startdir\n");
			// Worked example: three program arguments (arg0, arg1, argN), one environment entry
			// (path=c:/temp) and the start directory c:/temp, with each group closed off by a '#'.
			sb.append("var vOutput = vServer.executeProgram('c:/temp/program.ext','arg0','arg1','argN','#','path=c:/temp','#','c:/temp')");
			return sb.toString();
		}
		// Only hashMap and executeProgram have samples. Every other name returns null.
		return null;
	}
	/*
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName) {
		// A null name gets no tooltip rather than an exception. Any name not listed below also
		// ends in null.
		if (methodName == null) return null;
		// Checks run top to bottom and the first match returns. Later repeats of a key (hostName,
		// javaVendor, getAllProperties) are never reached, so change the earliest entry to change
		// the text shown.
		if (methodName.equals("applicationType")) return "Servoy client type (Client, Developer, Webclient, Headless client, Runtime).";
		if (methodName.equals("javaVendor")) return "Returns the vendor of the Java platform currently installed";
		if (methodName.equals("fileSeparator")) return "Character that separates components of a file path. This is \"/\" on UNIX and \"\\\" on Windows.";
		if (methodName.equals("javaHome")) return "Installation directory for Java Runtime Environment (JRE)";
		if (methodName.equals("javaVersion")) return "JRE version number";
		if (methodName.equals("lineSeperator")) return "Sequence used by operating system to separate lines in text files";
		if (methodName.equals("osArchitecture")) return "Operating system architecture";
		if (methodName.equals("osName")) return "Operating system name";
		if (methodName.equals("osVersion")) return "Operating system version";
		if (methodName.equals("userDir")) return "User working directory";
		if (methodName.equals("userHome")) return "User home directory";
		if (methodName.equals("userName")) return "User account name";
		if (methodName.equals("fileEncoding")) return "The character encoding for the default locale";
		if (methodName.equals("ipAddress")) return "The IP address of the machine";
		if (methodName.equals("ipAddresses")) return "All IP addresses of the machine";
		if (methodName.equals("javaClassPath")) return "The value of the CLASSPATH environment variable";
		if (methodName.equals("javaClassVersion")) return "The version of the Java API";
		if (methodName.equals("javaClassVendor")) return "A vendor-specific string";
		if (methodName.equals("javaClassVendorUrl")) return "A vendor URL";
		if (methodName.equals("javaLanguage")) return "The two-letter language code of the default locale";
		if (methodName.equals("region")) return "The two-letter country code of the default locale";
		if (methodName.equals("timezone")) return "The default time zone";
		if (methodName.equals("alive")) return "Returns true if the client is still alive";
		if (methodName.equals("availableProcessors")) return "Returns the number of processors";
		if (methodName.equals("clientId")) return "Returns the Servoy client ID (uuid) for this client";
		if (methodName.equals("freeMemory")) return "Returns free memory of the JVM";
		if (methodName.equals("hostAddress")) return "Returns the host address of this client";
		if (methodName.equals("hostIdentifier")) return "Returns the host identifier of this client";
		if (methodName.equals("hostName")) return "Returns the host name of this client";
		if (methodName.equals("idle")) return "Returns the date since this client is idle";
		if (methodName.equals("hostName")) return "Returns the host name of this client";
		if (methodName.equals("javaVendor")) return "Returns the Java vendor";
		if (methodName.equals("javaVendorUrl")) return "Returns the Java vendor URL";
		if (methodName.equals("language")) return "Returns the two-letter language code of the default locale";
		if (methodName.equals("locale")) return "Returns the display name of the default locale";
		if (methodName.equals("login")) return "Returns the login date of the client";
		if (methodName.equals("macAddress")) return "Returns the MAC address of the client";
		if (methodName.equals("maxMemory")) return "Returns the maxmium memory available to the JVM";
		if (methodName.equals("pathSeparator")) return "Returns the platform-dependent path separator (e.g., \":\" on UNIX, \",\" for Windows)";
		if (methodName.equals("servoyVersion")) return "Returns the Servoy version of the client application";
		if (methodName.equals("solutionName")) return "Returns the solution name";
		if (methodName.equals("solutionOpened")) return "Returns date on which the client opened the solution";
		if (methodName.equals("systemUserName")) return "Returns the client's system user name";
		if (methodName.equals("totalMemory")) return "Returns the total memory used by the JVM";
		if (methodName.equals("userUid")) return "Returns the Servoy userUid of this client";
		if (methodName.equals("executeMethod")) return "Executes the given <b>global method</b>. The optional arguments[] will be passed to the method as a comma separated string as arguments[0].";
		if (methodName.equals("getAllProperties")) return "Returns all properties of this client as Object[][].";
		if (methodName.equals("sendMessage")) return "Sends the given message to this client.";
		if (methodName.equals("shutdown")) return "Shuts down the server.";
		if (methodName.equals("restart")) return "Restarts the server.";
		if (methodName.equals("numberOfConnectedClients")) return "Returns the number of currently connected clients.";
		if (methodName.equals("startHeadlessClient")) return "Starts a headless client with the given solution, user name, password and (start) method arguments.";
		if (methodName.equals("startTime")) return "Returns the server's start time.";
		if (methodName.equals("webServerPort")) return "Returns the port number used for the web server (Servoy4 only).";
		if (methodName.equals("rmiRegistryPort")) return "Returns ths port number used for RMI (Servoy4 only).";
		if (methodName.equals("getAllProperties")) return "Returns all properties as an Object[propertyName][propertyValue] array.";
		if ("getSettingsProperty".equals(methodName)) return "Returns the given property from the Servoy Server property file.";
		if ("setSettingsProperty".equals(methodName)) return "Sets the given value of the given property to the Servoy Server property file.";
		if ("getServerLogFile".equals(methodName)) return "Returns the content of the server's servoy_log.txt as a String. If the optional numberOfLinesFromEnd is provided, only the given number of lines will be returned.";
		if ("getDbConnectionInfos".equals(methodName)) return "Returns a two dimensional String[][] array of all database connections of the Servoy server. " +
		"The single database connection consists of serverName, URL, driver, schema, user and password.";
		if ("sendMessageToClients".equals(methodName)) return "Sends the given message to all connected clients.";
		if ("maxSmartClientIdleTime".equals(methodName)) return "Gets / Sets the maximum idle time for smart clients. If a " +
		"smart client has been idle this many minutes, it will be automatically be disconnected.";
		if ("maxWebClientIdleTime".equals(methodName)) return "Gets / Sets the maximum idle time for web clients. If a " +
		"web client has been idle this many minutes, it will be automatically be disconnected.";
		if ("webServices".equals(methodName)) return "Returns all web services of the server.";
		if ("getLogFile".equals(methodName)) return "Returns the server's log file. If the optional numberOfLinesFromEnd is " +
		"provided, only this number of lines will be returned.";
		if ("resetMessages".equals(methodName)) return "Forces the server to reload the i18n messages. This is useful if " +
		"messages has been changed at runtime. To reload the messages on the client, change the client's " +
		"locale to something else and change it back to the original value.";
		if ("servoyDirectory".equals(methodName)) return "Returns the path of the servoy server directory.";
		if ("getPerformanceData".equals(methodName)) return "Returns a JSDataSet with the performance data of the server. " +
		"The dataset has the following columns: <b>action</b> (Query), <b>averageTimeMS</b>, <b>count</b>, <b>totalTimeMS</b>, " +
		"<b>type</b> (integer with the query type) and <b>typeString</b> (the query type as English text).";
		if ("clearPerformanceData".equals(methodName)) return "Clears the performance data statistic on the server.";
		if ("hashMap".equals(methodName)) return "Returns the server's JSHashMap (see there for details). " +
		"Note that you cannot send every type of object to the server. For example, if you want to send an " +
		"array created in a method, you have to <b>serialize</b> this array first. You can use Servoy's " +
		"</b>serialize plugin</b> for that.";
		if ("getLocks".equals(methodName)) return "Returns a JSDataSet with the server's locks. The dataset has the following columns: " +
		"<b>serverName</b>, <b>tableName</b>, <b>acquired</b>, <b>clientId</b>, <b>primaryKeys</b>. Primary keys are given as semikolon " +
		"separated String. Compound keys are comma separated.";
		if ("getTransactions".equals(methodName)) return "Returns a JSDataSet with the server's locks. The dataset has the following columns: " +
		"<b>serverName</b>, <b>clientId</b>, <b>transactionId</b>, <b>created</b>, <b>lastAccessed</b>.";
		if ("clearLog".equals(methodName)) return "Clears the log file on the Servoy server.";
		if ("getServerProperties".equals(methodName)) return "Returns a String[key][value] array with all properties from the server's properties file.";
		if (methodName.equals("executeCommand")) return "Executes the specified string command and returns the command's output.";
		if (methodName.equals("executeProgram")) return "Execute a program and returns output. Specify the cmd as you would do in a console.";
		return null;
	}
	/*
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName) {
		// No method of this object is reported as deprecated.
		return false;
	}
	/**
	 * Clears the performance data on the server.
	 *
	 * @sample
	 * server.clearPerformanceData();
	 * 
	 */
	public void js_clearPerformanceData() {
		// Clears the same statistics that js_getPerformanceData reads back.
		provider.clearPerformanceData();
	}
	/**
	 * Executes a command on the server, returning the command's output.
	 *
	 * @sample
	 * var vOutput = vServer.executeCommand('dir')
	 *
	 * @param command
	 * @return output of executed command
	 */
	public String js_executeCommand(String command) {
		// The command string is forwarded as given, and the provider's output is returned
		// unchanged.
		return provider.executeCommandOnServer(command);
	}
	/**
	 * Execute a program and returns output. Specify the cmd as you would do in a console, but the string arguments and environment strings must be in javascript. Environment strings must be given after the last argument. #-character is used as divider between(after last argument, after last environment string)
	 *
	 * @sample
	 * var vOutput = vServer.executeProgram('c:/temp/program.ext','arg0','arg1','argN','#','path=c:/temp','#','c:/temp')
	 *
	 * @param vargs array of program dir, arguments, env vars and start dir as string.
	 * @return output of executed cmd.
	 */
	public String js_executeProgram(Object[] vargs) {
		// The array is passed on unchanged. Nothing here splits it on '#', so any handling of the
		// dividers is left to the provider.
		return provider.executeProgramOnServer(vargs);
	}
	/**
	 * All the server's properties.
	 *
	 * @sample
	 * arrAllProps = server.allProperties;
	 *
	 * @return The server's properties
	 * 
	 *
	 */
	public Object[][] js_getAllProperties() {
		// Builds [name, value] pairs in alphabetical order of name. Each value is read from the
		// fields of server at call time.
		ArrayList<Object[]> result = new ArrayList<Object[]>();
		// Primitive fields are boxed to fit Object[]. Processor and memory figures become Long,
		// while the client count and the two ports become Integer, and scripts see these types.
		result.add(new Object[] { "availableProcessors", Long.valueOf(server.availableProcessors) });
		result.add(new Object[] { "fileEncoding", server.fileEncoding });
		result.add(new Object[] { "fileSeparator", server.fileSeparator });
		result.add(new Object[] { "freeMemory", Long.valueOf(server.freeMemory) });
		result.add(new Object[] { "hostAddress", server.hostAddress });
		result.add(new Object[] { "hostIdentifier", server.hostIdentifier });
		result.add(new Object[] { "hostName", server.hostName });
		result.add(new Object[] { "ipAddress", server.ipAddress });
		result.add(new Object[] { "ipAddresses", server.ipAddresses });
		result.add(new Object[] { "javaClassPath", server.javaClassPath });
		result.add(new Object[] { "javaClassVersion", server.javaClassVersion });
		result.add(new Object[] { "javaHome", server.javaHome });
		result.add(new Object[] { "javaVendor", server.javaVendor });
		result.add(new Object[] { "javaVendorUrl", server.javaVendorUrl });
		result.add(new Object[] { "javaVersion", server.javaVersion });
		result.add(new Object[] { "language", server.language });
		result.add(new Object[] { "lineSeperator", server.lineSeperator });
		result.add(new Object[] { "locale", server.locale });
		result.add(new Object[] { "macAddress", server.macAddress });
		result.add(new Object[] { "maxMemory", Long.valueOf(server.maxMemory) });
		// The idle times are already Number and go in as stored, including any fraction kept by
		// the setters.
		result.add(new Object[] { "maxSmartClientIdleTime", server.maxSmartClientIdleTime });
		result.add(new Object[] { "maxWebClientIdleTime", server.maxWebClientIdleTime });
		result.add(new Object[] { "numberOfConnectedClients", Integer.valueOf(server.numberOfConnectedClients) });
		result.add(new Object[] { "osArchitecture", server.osArchitecture });
		result.add(new Object[] { "osName", server.osName });
		result.add(new Object[] { "osVersion", server.osVersion });
		result.add(new Object[] { "pathSeparator", server.pathSeparator });
		result.add(new Object[] { "region", server.region });
		result.add(new Object[] { "rmiRegistryPort", Integer.valueOf(server.rmiRegistryPort) });
		result.add(new Object[] { "servoyDirectory", server.servoyDirectory });
		result.add(new Object[] { "servoyVersion", server.servoyVersion });
		result.add(new Object[] { "startTime", server.startTime });
		result.add(new Object[] { "systemUserName", server.systemUserName });
		result.add(new Object[] { "timezone", server.timezone });
		result.add(new Object[] { "totalMemory", Long.valueOf(server.totalMemory) });
		result.add(new Object[] { "userDir", server.userDir });
		result.add(new Object[] { "userHome", server.userHome });
		result.add(new Object[] { "webServerPort", Integer.valueOf(server.webServerPort) });
		result.add(new Object[] { "webServices", server.webServices });
		// The array is sized exactly, so toArray fills this array and returns it. With the 39
		// pairs above, the result is 39 rows of two entries each.
		Object[][] retval = new Object[result.size()][];
		return result.toArray(retval);
	}
	/**
	 * Number of available processors of the server.
	 *
	 * @sample
	 * numAvailCpus = server.availableProcessors;
	 *
	 * @return Number of available processors
	 * 
	 *
	 */
	public long js_getAvailableProcessors() {
		return server.availableProcessors;
	}
	/**
	 * Returns array of all server's database connections.
	 *
	 * @sample
	 * var arrDbInfot = server.dbConnectionInfos;
	 *
	 * @return Output is dbInfo[key][property].
	 */
	public String[][] js_getDbConnectionInfos() {
		// One row per database connection. The content of each row comes from the provider as is.
		return provider.getDbConnections();
	}
	/**
	 * An encoding value from the ISO 8859-1 Character Set (e.g. "ISO8859_1").
	 *
	 * @sample
	 * var strFileEnc = server.fileEncoding;
	 *
	 * @return Encoding value
	 * 
	 *
	 */
	public String js_getFileEncoding() {
		return server.fileEncoding;
	}
	/**
	 * The file separator of the server.
	 *
	 * @sample
	 * strFileSep = server.fileSeparator;
	 *
	 * @return The file separator of the server
	 * 
	 *
	 */
	public String js_getFileSeparator() {
		return server.fileSeparator;
	}
	/**
	 * Returns free memory left for Java Virtual Machine on server.
	 *
	 * @sample
	 * var numServerFreeMem = server.freeMemory;
	 *
	 * @return The free memory
	 * 
	 *
	 */
	public long js_getFreeMemory() {
		return server.freeMemory;
	}
	/**
	 * The default JSHashMap of the server. Keys and values put into a server's
	 * HashMap must be serializable!
	 *
	 * @sample
	 * vHashMap = server.hashMap;
	 *
	 * @return The hashmap
	 * 
	 *
	 */
	public JSHashMap js_getHashMap() {
		// A null name is the same key setHashMap passes, so this getter and setHashMap address the
		// same map.
		return provider.getHashMap(null);
	}
	/**
	 * Returns host address of server.
	 *
	 * @sample
	 * var strServerHostAddress = server.hostAddress;
	 *
	 * @return Host address
	 * 
	 *
	 */
	public String js_getHostAddress() {
		return server.hostAddress;
	}
	/**
	 * Returns host identifier of server.
	 *
	 * @sample
	 * var sstrServerHostId = server.hostIdentifier;
	 *
	 * @return The host identifier
	 * 
	 *
	 */
	public String js_getHostIdentifier() {
		return server.hostIdentifier;
	}
	/**
	 * Returns host name of server.
	 *
	 * @sample
	 * var sstrServerHostName = server.hostName;
	 *
	 * @return Host name
	 * 
	 *
	 */
	public String js_getHostName() {
		return server.hostName;
	}
	/**
	 * IP address of server.
	 *
	 * @sample
	 * var strServerIp = server.ipAddress;
	 *
	 * @return IP address
	 * 
	 *
	 */
	public String js_getIpAddress() {
		return server.ipAddress;
	}
	/**
	 * IP addresses of server.
	 *
	 * @sample
	 * var arrServerIps = server.ipAddresses;
	 *
	 * @return IP addresses
	 * 
	 *
	 */
	public Object[] js_getIpAddresses() {
		return server.ipAddresses;
	}
	/**
	 * The Java class path of the server.
	 *
	 * @sample
	 * var strServerJavaCp = server.javaClassPath;
	 *
	 * @return Java class path
	 * 
	 *
	 */
	public String js_getJavaClassPath() {
		return server.javaClassPath;
	}
	/**
	 * The Java class version of the server.
	 *
	 * @sample
	 * var strServerJavaCv = server.javaClassVersion;
	 *
	 * @return Java class version
	 * 
	 *
	 */
	public String js_getJavaClassVersion() {
		return server.javaClassVersion;
	}
	/**
	 * The Java home of the server.
	 *
	 * @sample
	 * var strServerJavaHome = server.javaHome;
	 *
	 * @return Java home
	 * 
	 *
	 */
	public String js_getJavaHome() {
		return server.javaHome;
	}
	/**
	 * The vendor of the Java platform currently installed on server.
	 *
	 * @sample
	 * var strServerJavaVendor = server.javaVendor;
	 *
	 * @return Java vendor
	 * 
	 *
	 */
	public String js_getJavaVendor() {
		return server.javaVendor;
	}
	/**
	 * The vendor url of the Java platform currently installed on server.
	 *
	 * @sample
	 * var strServerJavaVendorUrl = server.javaVendorUrl;
	 *
	 * @return Vendor url
	 * 
	 *
	 */
	public String js_getJavaVendorUrl() {
		return server.javaVendorUrl;
	}
	/**
	 * The Java version of the server.
	 *
	 * @sample
	 * var strServerJavaVers = server.javaVersion;
	 *
	 * @return Java version
	 * 
	 *
	 */
	public String js_getJavaVersion() {
		return server.javaVersion;
	}
	/**
	 * Returns the ISO2 language code of the server.
	 *
	 * @sample
	 * var language = server.language;
	 *
	 * @return Language
	 * 
	 *
	 */
	public String js_getLanguage() {
		return server.language;
	}
	/**
	 * The line-seperator of the server.
	 *
	 * @sample
	 * strLineSep = server.lineSeperator;
	 *
	 * @return Line separator
	 * 
	 *
	 */
	public String js_getLineSeperator() {
		return server.lineSeperator;
	}
	/**
	 * Returns the locale of the server.
	 *
	 * @sample
	 * var locale = server.locale;
	 *
	 * @return Locale
	 * 
	 *
	 */
	public String js_getLocale() {
		return server.locale;
	}
	/**
	 * Returns all locks of the server.
	 *
	 * @sample
	 * var arrServerLocks = server.locks;
	 *
	 * @return The locks JSDataSet with columns: serverName, tableName, acquired, clientId, primaryKeys.
	 */
	public JSDataSet js_getLocks() {
		// perfData holds the lock rows here. getLocks() must not return null, since its length is
		// read without a check. Each row must line up with the five headings below, in that order.
		Object[][] perfData = provider.getLocks();
		ArrayList<Object[]> retValData = new ArrayList<Object[]>();
		String[] columnHeadings = new String[] { "serverName", "tableName", "acquired", "clientId", "primaryKeys" };
		// Rows are added as the same array objects, not copies. An empty result gives a dataset
		// with the headings and no rows.
		for (int i = 0; i < perfData.length; i++) {
			retValData.add(perfData[i]);
		}
		// Built straight from these headings and rows, then wrapped as a JSDataSet for scripts.
		BufferedDataSet bds = new BufferedDataSet(columnHeadings, retValData);
		return new JSDataSet(bds);
	}
	/**
	 * Get the log file. If a number is given, only the last n lines are returned, where n is the given number.
	 *
	 * @sample
	 * strLogFile = server.logFile;
	 *
	 * @param args optional, number of lines from the end of file
	 * @return the log file
	 * 
	 *
	 */
	public String js_getLogFile(Object[] args) {
		// args may be empty or hold a line count. It is forwarded unchanged, so a missing or
		// non-numeric count is handled by the provider.
		return provider.getServerLogFile(args);
	}
	/**
	 * The MAC address of the server.
	 *
	 * @sample
	 * var strServerMac = server.macAddress;
	 *
	 * @return The MAC address
	 * 
	 *
	 */
	public String js_getMacAddress() {
		return server.macAddress;
	}
	/**
	 * Returns maximum memory for Java Virtual Machine on server.
	 *
	 * @sample
	 * var numServerMaxMem = server.maxMemory;
	 *
	 * @return The maximum memory
	 * 
	 *
	 */
	public long js_getMaxMemory(){
		return server.maxMemory;
	}
	/**
	 * Gets or sets the idle time after which smart clients are disconnected.
	 *
	 * @sample
	 * var iTm = server.maxSmartClientIdleTime;
	 *
	 * @return Idle time in minutes
	 * 
	 *
	 */
	public Number js_getMaxSmartClientIdleTime() {
		// Returns the Number exactly as last stored by js_setMaxSmartClientIdleTime, fraction
		// included. Before any set, it returns whatever the field already held.
		return server.maxSmartClientIdleTime;
	}
	/**
	 * Gets or sets the idle time after which wep clients are disconnected.
	 *
	 * @sample
	 * var iTm = server.maxWebClientIdleTime;
	 *
	 * @return Idle time in minutes
	 * 
	 *
	 */
	public Number js_getMaxWebClientIdleTime() {
		// Same as the smart-client getter: the stored Number comes back unchanged, fraction
		// included.
		return server.maxWebClientIdleTime;
	}
	/**
	 * Returns number of clients currently connected to the server.
	 *
	 * @sample
	 * var numServerConnectedClients = server.numberOfConnectedClients;
	 *
	 * @return The number of connected clients
	 * 
	 *
	 */
	public int js_getNumberOfConnectedClients() {
		return server.numberOfConnectedClients;
	}
	/**
	 * The architecture of the server.
	 *
	 * @sample
	 * var strServerArch = server.osArchitecture;
	 *
	 * @return Operating system architecture
	 * 
	 *
	 */
	public String js_getOsArchitecture() {
		return server.osArchitecture;
	}
	/**
	 * The operating system of the server.
	 *
	 * @sample
	 * strOSName = server.osName;
	 *
	 * @return Operating system name
	 * 
	 *
	 */
	public String js_getOsName() {
		return server.osName;
	}
	/**
	 * The operating system's version of the server.
	 *
	 * @sample
	 * var strServerOSVersion = server.osVersion;
	 *
	 * @return The operating system version
	 * 
	 *
	 */
	public String js_getOsVersion() {
		return server.osVersion;
	}
	/**
	 * A server's platform dependet path separator character.
	 *
	 * @sample
	 * strServerPs = server.pathSeparator;
	 *
	 * @return Server's path separator
	 * 
	 *
	 */
	public String js_getPathSeparator() {
		return server.pathSeparator;
	}
	/**
	 * Returns all performance data of the server.
	 *
	 * @sample
	 * var arrServerPerformanceData = server.performanceData;
	 *
	 * @return A JSDataSet with the columns action, averageTimeMS, count, totalTimeMS, type, typeString and, if available, averageIntervalTimeMS, maxTimeMS, minTimeMS, standardDeviation, totalIntervalTimeMS
	 */
	public JSDataSet js_getPerformanceData() {
		// getPerformanceTiming() must not return null, because perfData.length is read without a
		// check.
		Object[][] perfData = provider.getPerformanceTiming();
		ArrayList<Object[]> retValData = new ArrayList<Object[]>();
		String[] columnHeadings;
		// Rows with 11 values carry the detailed interval timings as extra columns
		if (perfData.length > 0 && perfData[0].length == 11) {
			// Only the first row's width picks the headings, so every row from
			// getPerformanceTiming() must have that same width. Eleven values map onto these names
			// in order, and the first six match the basic layout.
			columnHeadings = new String[] { "action", "averageTimeMS", "count", "totalTimeMS", "type", "typeString", "averageIntervalTimeMS", "maxTimeMS", "minTimeMS", "standardDeviation", "totalIntervalTimeMS" };
		} else {
			// Also taken when perfData is empty, which gives a six-column dataset with no rows. A
			// first row of any width other than 11 lands here too.
			columnHeadings = new String[] { "action", "averageTimeMS", "count", "totalTimeMS", "type", "typeString" };
		}
		for (int i = 0; i < perfData.length; i++) {
			retValData.add(perfData[i]);
		}
		BufferedDataSet bds = new BufferedDataSet(columnHeadings, retValData);
		return new JSDataSet(bds);
	}
	/**
	 * The region of the server.
	 *
	 * @sample
	 * strRegion = server.region;
	 *
	 * @return The region
	 * 
	 *
	 */
	public String js_getRegion() {
		return server.region;
	}
	/**
	 * The RMI registry port of the server.
	 *
	 * @sample
	 * numRmiPort = server.rmiRegistryPort;
	 *
	 * @return RMI registry port
	 * 
	 *
	 */
	public int js_getRmiRegistryPort() {
		return server.rmiRegistryPort;
	}
	/**
	 * The server.properties of the server.
	 *
	 * @sample
	 * vServerProps = server.serverProperties;
	 *
	 * @return Server properties as a String[][]
	 * 
	 *
	 */
	public String[][] js_getServerProperties() {
		return provider.getServerProperties();
	}
	/**
	 * Returns the Servoy directory used on the server.
	 *
	 * @sample
	 * var strServoyDir = server.servoyDirectory;
	 *
	 * @return Servoy directory
	 * 
	 *
	 */
	public String js_getServoyDirectory() {
		return server.servoyDirectory;
	}
	/**
	 * The servoy version of the server.
	 *
	 * @sample
	 * var strServerServoyVers = server.servoyVersion;
	 *
	 * @return The servoy version
	 * 
	 *
	 */
	public String js_getServoyVersion() {
		return server.servoyVersion;
	}
	/**
	 * Gets the value of a server property from Servoy Server properties file.
	 *
	 * @sample
	 * strSetBindDns = server.getSettingsProperty("bind_dn");
	 *
	 * @param propertyName the property name
	 * @return String
	 */
	public String js_getSettingsProperty(String propertyName) {
		// Read through the provider on every call. Nothing is cached in this object.
		return provider.getServerSettingsProperty(propertyName);
	}
	/**
	 * The time at which the server was started.
	 *
	 * @sample
	 * dStartTm = server.startTime;
	 *
	 * @return The time when the server was started
	 * 
	 *
	 */
	public Date js_getStartTime() {
		return server.startTime;
	}
	/**
	 * The system user name of host.
	 *
	 * @sample
	 * var strServerSysUser = server.systemUserName;
	 *
	 * @return System user name
	 * 
	 *
	 */
	public String js_getSystemUserName() {
		return server.systemUserName;
	}
	/**
	 * The time zone of the server.
	 *
	 * @sample
	 * strTimezone = server.timezone;
	 *
	 * @return The time zone
	 * 
	 *
	 */
	public String js_getTimezone() {
		return server.timezone;
	}
	/**
	 * Returns total memory used for Java Virtual Machine on server.
	 *
	 * @sample
	 * var numServerTotalMem = server.totalMemory;
	 *
	 * @return The total memory
	 * 
	 *
	 */
	public long js_getTotalMemory() {
		return server.totalMemory;
	}
	/**
	 * Returns all transactions of the server.
	 *
	 * @sample
	 * var arrServerTransactions = server.transactions;
	 *
	 * @return The transactions JSDataSet
	 */
	public JSDataSet js_getTransactions() {
		// As with the locks, transactionData must not be null, and each row must hold its values
		// in the order of the five headings.
		Object[][] transactionData = provider.getTransactions();
		ArrayList<Object[]> retValData = new ArrayList<Object[]>();
		String[] columnHeadings = new String[] { "serverName", "clientId", "transactionId", "created", "lastAccessed" };
		// An empty array yields a dataset with the headings and no rows.
		for (int i = 0; i < transactionData.length; i++) {
			retValData.add(transactionData[i]);
		}
		BufferedDataSet bds = new BufferedDataSet(columnHeadings, retValData);
		return new JSDataSet(bds);
	}
	/**
	 * The user's directory.
	 *
	 * @sample
	 * strServerUserDir = server.userDir;
	 *
	 * @return User directory
	 * 
	 *
	 */
	public String js_getUserDir() {
		return server.userDir;
	}
	/**
	 * The server's user's home.
	 *
	 * @sample
	 * strServerUserHome = server.userHome;
	 *
	 * @return User home
	 * 
	 *
	 */
	public String js_getUserHome() {
		return server.userHome;
	}
	/**
	 * The port on which the web server runs on server.
	 *
	 * @sample
	 * numWebServerPort = server.webServerPort;
	 *
	 * @return Web server port
	 * 
	 *
	 */
	public int js_getWebServerPort() {
		return server.webServerPort;
	}
	/**
	 * Gets all web services.
	 *
	 * @sample
	 * arrServerWebservices = server.webServices;
	 *
	 * @return all web services
	 * 
	 *
	 */
	public String[] js_getWebServices() {
		return server.webServices;
	}
	/**
	 * Reset all messages. Useful for making "online" message changes. Change client locale or restart client to get the new resources.
	 *
	 * @sample
	 * server.resetMessages();
	 * 
	 */
	public void js_resetMessages() {
		provider.resetMessages();
	}
	/**
	 * Restarts the server.
	 *
	 * @sample 
	 * server.restart();
	 *
	 */
	public void js_restart() {
		provider.restartServer();
	}
	/**
	 * Send a message to all clients connected to the server.
	 *
	 * @sample
	 * server.sendMessageToClients('Servoy Server will shut down in 30 minutes');
	 *
	 * @param message the message to send
	 */
	public void js_sendMessageToClients(String message) {
		// The message is forwarded unchanged for delivery to all connected clients.
		provider.sendMessageToClients(message);
	}
	/**
	 * Number of available processors of the server.
	 *
	 * @sample
	 * server.availableProcessors = 0;
	 *
	 * @param availableProcessors Number of available processors
	 * 
	 *
	 */
	public void js_setAvailableProcessors(long availableProcessors) {
		// Read-only property, the value is ignored
	}
	/**
	 * An encoding value from the ISO 8859-1 Character Set (e.g. "ISO8859_1").
	 *
	 * @sample
	 * server.fileEncoding = "";
	 *
	 * @param fileEncoding Encoding value
	 * 
	 *
	 */
	public void js_setFileEncoding(String fileEncoding) {
		// Read-only property, the value is ignored
	}
	/**
	 * The file separator of the server.
	 *
	 * @sample
	 * server.fileSeparator = "/";
	 *
	 * @param input The file separator of the server
	 * 
	 *
	 */
	public void js_setFileSeparator(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns free memory left for Java Virtual Machine on server.
	 *
	 * @sample
	 * server.freeMemory = 0;
	 *
	 * @param freeMemory The free memory
	 * 
	 *
	 */
	public void js_setFreeMemory(long freeMemory) {
		// Read-only property, the value is ignored
	}
	/**
	 * The default JSHashMap of the server. Keys and values put into a server's
	 * HashMap must be serializable!
	 *
	 * @sample
	 * server.hashMap = new Array();
	 *
	 * @param map The hashmap
	 * 
	 *
	 */
	public void js_setHashMap(JSHashMap map) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns host address of server.
	 *
	 * @sample
	 * server.hostAddress = "";
	 *
	 * @param hostAddress Host address
	 * 
	 *
	 */
	public void js_setHostAddress(String hostAddress) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns host identifier of server.
	 *
	 * @sample
	 * server.hostIdentifier = "1234";
	 *
	 * @param hostIdentifier The host identifier
	 * 
	 *
	 */
	public void js_setHostIdentifier(String hostIdentifier) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns host name of server.
	 *
	 * @sample
	 * server.hostName = "";
	 *
	 * @param hostName Host name
	 * 
	 *
	 */
	public void js_setHostName(String hostName) {
		// Read-only property, the value is ignored
	}
	/**
	 * IP address of server.
	 *
	 * @sample
	 * server.ipAddress = "";
	 *
	 * @param ipAddress IP address
	 * 
	 *
	 */
	public void js_setIpAddress(String ipAddress) {
		// Read-only property, the value is ignored
	}
	/**
	 * IP addresses of server.
	 *
	 * @sample
	 * server.ipAddresses = strIps;
	 *
	 * @param ipAddresses IP addresses
	 * 
	 *
	 */
	public void js_setIpAddresses(Object[] ipAddresses) {
		// Read-only property, the value is ignored
	}
	/**
	 * The Java classpath of the server.
	 *
	 * @sample
	 * server.javaClassPath = "";
	 *
	 * @param input Java class path
	 * 
	 *
	 */
	public void js_setJavaClassPath(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The Java class version of the server.
	 *
	 * @sample
	 * server.javaClassVersion = "";
	 *
	 * @param input Java class version
	 * 
	 *
	 */
	public void js_setJavaClassVersion(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The java home of the server.
	 *
	 * @sample
	 * server.javaHome = "";
	 *
	 * @param input Java home
	 * 
	 *
	 */
	public void js_setJavaHome(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The vendor of the Java platform currently installed on server.
	 *
	 * @sample
	 * server.javaVendor = "";
	 *
	 * @param input Java vendor
	 * 
	 *
	 */
	public void js_setJavaVendor(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The vendor url of the Java platform currently installed on server.
	 *
	 * @sample
	 * server.javaVendorUrl = "";
	 *
	 * @param input Vendor url
	 * 
	 *
	 */
	public void js_setJavaVendorUrl(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The Java version of the server.
	 *
	 * @sample
	 * server.javaVersion = "";
	 *
	 * @param input Java version
	 * 
	 *
	 */
	public void js_setJavaVersion(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns the ISO2 language code of the server.
	 *
	 * @sample
	 * server.language = "";
	 *
	 * @param language Language
	 * 
	 *
	 */
	public void js_setLanguage(String language) {
		// Read-only property, the value is ignored
	}
	/**
	 * The line-seperator of the server.
	 *
	 * @sample
	 * server.lineSeperator = "\n";
	 *
	 * @param input Line separator
	 * 
	 *
	 */
	public void js_setLineSeperator(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns the locale of the server.
	 *
	 * @sample
	 * server.locale = "";
	 *
	 * @param locale Locale
	 * 
	 *
	 */
	public void js_setLocale(String locale) {
		// Read-only property, the value is ignored
	}
	/**
	 * The MAC address of the server.
	 *
	 * @sample
	 * server.macAddress = "";
	 *
	 * @param macAddress The MAC address
	 * 
	 *
	 */
	public void js_setMacAddress(String macAddress) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns maximum memory for Java Virtual Machine on server.
	 *
	 * @sample
	 * server.maxMemory = 1024;
	 *
	 * @param maxMemory The maximum memory
	 * 
	 *
	 */
	public void js_setMaxMemory(long maxMemory){
		// Read-only property, the value is ignored
	}
	/**
	 * Gets or sets the idle time after wich smart clients are disconnected.
	 *
	 * @sample
	 * server.maxSmartClientIdleTime = 60;
	 *
	 * @param idleTime Idle time in minutes
	 * 
	 *
	 */
	public void js_setMaxSmartClientIdleTime(Number idleTime) {
		// Null and negative values are dropped with no effect and no error, while zero passes the
		// check and is handed on. The Number is stored as given, but the checker gets intValue():
		// 2.9 is stored and read back as 2.9, while the checker is started with 2.
		if (idleTime != null && idleTime.intValue() >= 0) {
			// The field is stored before the checker is started. It is the only place
			// js_getMaxSmartClientIdleTime reads from, so the new value is reported from here on.
			server.maxSmartClientIdleTime = idleTime;
			// Differs from the web-client setter only in the "Smart" label and the field written.
			// Keep the two setters in step when changing either.
			provider.startClientIdleChecker(idleTime.intValue(), "Smart");
		}
	}
	/**
	 * Gets or sets the idle time after wich wep clients are disconnected.
	 *
	 * @sample
	 * server.maxWebClientIdleTime = 60;
	 *
	 * @param idleTime Idle time in minutes
	 * 
	 *
	 */
	public void js_setMaxWebClientIdleTime(Number idleTime) {
		// Same rule as the smart-client setter. Null and negative values are ignored and zero is
		// accepted. A fractional value is kept in the field but cut down by intValue() for the
		// checker.
		if (idleTime != null && idleTime.intValue() >= 0) {
			server.maxWebClientIdleTime = idleTime;
			// The "Web" label is the only argument that separates this call from the smart-client
			// one.
			provider.startClientIdleChecker(idleTime.intValue(), "Web");
		}
	}
	/**
	 * Returns number of clients currently connected to the server.
	 *
	 * @sample
	 * server.numberOfConnectedClients = 5;
	 *
	 * @param numberOfConnectedClients The number of connected clients
	 * 
	 *
	 */
	public void js_setNumberOfConnectedClients(int numberOfConnectedClients) {
		// Read-only property, the value is ignored
	}
	/**
	 * The architecture of the server.
	 *
	 * @sample
	 * server.osArchitecture = "";
	 *
	 * @param input Operating system architecture
	 * 
	 *
	 */
	public void js_setOsArchitecture(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The operating system of the server.
	 *
	 * @sample
	 * server.osName = "";
	 *
	 * @param input Operating system name
	 * 
	 *
	 */
	public void js_setOsName(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The operating system's version of the server.
	 *
	 * @sample
	 * server.osVersion = "";
	 *
	 * @param input The operating system version
	 * 
	 *
	 */
	public void js_setOsVersion(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * A server's platform dependet path separator character.
	 *
	 * @sample
	 * server.pathSeparator = "/";
	 *
	 * @param input Server's path separator
	 * 
	 *
	 */
	public void js_setPathSeparator(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The region of the server.
	 *
	 * @sample
	 * server.region = "";
	 *
	 * @param region The region
	 * 
	 *
	 */
	public void js_setRegion(String region) {
		// Read-only property, the value is ignored
	}
	/**
	 * The RMI registry port of the server.
	 *
	 * @sample
	 * server.rmiRegistryPort = 1099;
	 *
	 * @param port RMI registry port
	 * 
	 *
	 */
	public void js_setRmiRegistryPort(int port) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns the Servoy directory used on the server.
	 *
	 * @sample
	 * server.servoyDirectory = 'c:/servoy';
	 *
	 * @param servoyDirectory Servoy directory
	 * 
	 *
	 */
	public void js_setServoyDirectory(String servoyDirectory) {
		// Read-only property, the value is ignored
	}
	/**
	 * The servoy version of the server.
	 *
	 * @sample
	 * server.servoyVersion = "";
	 *
	 * @param servoyVersion The servoy version
	 * 
	 *
	 */
	public void js_setServoyVersion(String servoyVersion) {
		// Read-only property, the value is ignored
	}
	/**
	 * Sets a server property in the Servoy Server properties file.
	 *
	 * @sample
	 * blnRet = server.setSettingsProperty('bind_dn','someValue');
	 *
	 * @param propertyName the property (e.g. 'table.sys_clients.maxPoolConns')
	 * @param value the value
	 * @return true if changed
	 */
	public boolean js_setSettingsProperty(String propertyName, String value) {
		// Returns the provider's flag unchanged. The value is not copied into any field of server,
		// so the js_get property getters do not reflect it.
		return provider.setServerSettingsProperty(propertyName, value);
	}
	/**
	 * The time at which the server was started.
	 *
	 * @sample
	 * server.startTime = application.getServerTimeStamp();
	 *
	 * @param startTime The time when the server was started
	 * 
	 *
	 */
	public void js_setStartTime(Date startTime) {
		// Read-only property, the value is ignored
	}
	/**
	 * The system user name of host.
	 *
	 * @sample
	 * server.systemUserName = "";
	 *
	 * @param userName The system user name
	 * 
	 *
	 */
	public void js_setSystemUserName(String userName) {
		// Read-only property, the value is ignored
	}
	/**
	 * The time zone of the server.
	 *
	 * @sample
	 * server.timezone = "";
	 *
	 * @param timezone The time zone
	 * 
	 *
	 */
	public void js_setTimezone(String timezone) {
		// Read-only property, the value is ignored
	}
	/**
	 * Returns total memory used for Java Virtual Machine on server.
	 *
	 * @sample
	 * server.totalMemory = 1024;
	 *
	 * @param totalMemory The total memory
	 * 
	 *
	 */
	public void js_setTotalMemory(long totalMemory) {
		// Read-only property, the value is ignored
	}
	/**
	 * The user's directory.
	 *
	 * @sample
	 * server.userDir = "";
	 *
	 * @param input The user directory
	 * 
	 *
	 */
	public void js_setUserDir(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The server's user's home.
	 *
	 * @sample
	 * server.userHome = "";
	 *
	 * @param input The user home
	 * 
	 *
	 */
	public void js_setUserHome(String input) {
		// Read-only property, the value is ignored
	}
	/**
	 * The port on which the web server runs on server.
	 *
	 * @sample
	 * server.webServerPort = 8080;
	 *
	 * @param port Web server port
	 * 
	 *
	 */
	public void js_setWebServerPort(int port) {
		// Read-only property, the value is ignored
	}
	/**
	 * The web services of the server.
	 *
	 * @sample
	 * server.webServices = strAppWebservice;
	 *
	 * @param services
	 */
	public void js_setWebServices(String[] services) {
		// Read-only property, the value is ignored
	}
	/**
	 * Shuts down the server.
	 *
	 * @sample
	 * server.shutdown();
	 */
	public void js_shutdown() {
		provider.shutdownServer();
	}
	/**
	 * Starts a headless client with the given data.
	 *
	 * @sample
	 * server.startHeadlessClient('myserver','userName','userPassword',arrArgs);
	 *
	 * @param solutionName the solution to be opened (Name)
	 * @param userName
	 * @param userPassword
	 * @param args optional arguments for the start method
	 */
	public void js_startHeadlessClient(String solutionName, String userName, String userPassword, Object[] args) {
		// All four values are forwarded unchanged. args carries the optional start-method
		// arguments.
		provider.startHeadlessClient(solutionName, userName, userPassword, args);
	}
	/**
	 * @param map
	 */
	protected void setHashMap(JSHashMap map) {
		// Uses the null name, the same key js_getHashMap reads from.
		provider.setHashMap(null, map);
	}
	/**
	 * @param hostAddress
	 */
	public void setHostAddress(String hostAddress) {
		// Ignored
	}
	/**
	 * @param hostIdentifier
	 */
	public void setHostIdentifier(String hostIdentifier) {
		// Ignored
	}
	/**
	 * @param hostName
	 */
	public void setHostName(String hostName) {
		// Ignored
	}
	/**
	 * @param ipAddress
	 */
	public void setIpAddress(String ipAddress) {
		// Ignored
	}
	/**
	 * @param ipAddresses
	 */
	public void setIpAddresses(Object[] ipAddresses) {
		// Ignored
	}
	/**
	 * @param macAddress
	 */
	public void setMacAddress(String macAddress) {
		// Ignored
	}
	/**
	 * @param numberOfConnectedClients
	 */
	public void setNumberOfConnectedClients(int numberOfConnectedClients) {
		// Ignored
	}
	/**
	 * @param port
	 */
	public void setRmiRegistryPort(int port) {
		// Ignored
	}
	/**
	 * @param servoyDirectory
	 */
	protected void setServoyDirectory(String servoyDirectory) {
		// Ignored
	}
	/**
	 * @param servoyVersion
	 */
	public void setServoyVersion(String servoyVersion) {
		// Ignored
	}
	/**
	 * @param startTime
	 */
	public void setStartTime(long startTime) {
		// Ignored
	}
	/**
	 * @param port
	 */
	public void setWebServerPort(int port) {
		// Ignored
	}
	/**
	 * @param services
	 */
	public void setWebServices(String[] services) {
		// Ignored
	}
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Fixed text that touches neither field, so it also works on an instance made with the
		// no-arg constructor.
		return "[Server]";
	}
}
