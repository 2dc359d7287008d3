package com.norsania.plugin.usermanager;

import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.mozilla.javascript.Function;

/**
 * 
 * <p>
 * Class with all information about a specific client (user). A Client object will be returned for example if you call
 * <code>plugins.UserManager.getClients()</code> (gets all clients) or <code>plugins.UserManager.getClientByUID()</code>
 */
public class Client implements Serializable, IScriptObject
{

	/**
	 * This must stay constant so that previously serialized Client instances still deserialize.
	 */
	private static final long serialVersionUID = 730598106458602011L;

	/**
	 * Property reads go to remoteClient, and actions go to provider by clientId. The only state
	 * this object holds for itself is the cached JSHashMap.
	 */
	private JSHashMap jsHashMap;
	private UserManagerProvider provider;
	private RemoteClient remoteClient;

	/**
	 * This constructor leaves provider and remoteClient null. Every js_ method and getHashMap
	 * dereferences them, so both must be set before use.
	 */
	public Client()
	{
	}

	/**
	 * This constructor starts with an empty RemoteClient of its own instead of one received from
	 * the server.
	 */
	public Client(UserManagerProvider provider)
	{
		super();
		this.provider = provider;
		this.remoteClient = new RemoteClient();
	}

	/**
	 * The given RemoteClient is kept by reference, not copied. setAdditionalInfo, setMaxIdleTime
	 * and setHashMap therefore change the caller's object.
	 */
	public Client(UserManagerProvider provider, RemoteClient remoteClient)
	{
		super();
		this.provider = provider;
		this.remoteClient = remoteClient;
	}

	/**
	 * Returning null declares no extra script types for the script browser.
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * The map is built lazily on first access and cached in jsHashMap, so the client is registered
	 * on the server only once, when the map is created. Later calls return the cached map and
	 * register nothing. If remoteClient already carries a map, that map is wrapped so both sides
	 * see the same entries. Otherwise a new map is made for this clientId.
	 */
	protected JSHashMap getHashMap()
	{
		if (jsHashMap == null)
		{
			if (remoteClient != null && remoteClient.getHashMap() != null)
			{
				jsHashMap = new JSHashMap(provider, remoteClient.getHashMap(), remoteClient.clientId);
			}
			else
			{
				jsHashMap = new JSHashMap(provider, remoteClient.clientId, true, null);
			}
			// Registration comes after the map is assigned, so the state sent to the server is
			// read from remoteClient after any map it carried has been wrapped.
			provider.registerClientOnServer(remoteClient);
		}
		return jsHashMap;
	}

	/**
	 * Parameter names for script object methods. Internal use only.
	 * 
	 * @param methodName
	 * @return parameter names
	 */
	public String[] getParameterNames(String methodName)
	{
		// Only executeMethod and sendMessage report parameter names, and every other name gets
		// null. Brackets mark methodArgs as optional, as js_executeMethod treats it.
		if (methodName.equals("executeMethod"))
		{
			return new String[] { "Function globalMethod", "[Object[] methodArgs]" };
		}
		if (methodName.equals("sendMessage"))
		{
			return new String[] { "String message" };
		}
		return null;
	}

	protected RemoteClient getRemoteClient()
	{
		return remoteClient;
	}

	/**
	 * Sample method for the Script-Browser. Internal use only.
	 * 
	 * @param methodName
	 * @return tips
	 */
	public String getSample(String methodName)
	{
		// Only "hashMap" gets its own sample. Every other name, including unknown ones, falls
		// through to the general client sample.
		if (methodName.equals("hashMap"))
		{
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
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Returns the current client\n");
			sb.append("var vClient = plugins.UserManager.Client();\n");
			sb.append("\t\t\t\n");
			sb.append("// To get a remote client, you need to know its clientId\n");
			sb.append("\t\t\t\n");
			sb.append("// To get a hold of all clients and figure out their IDs\n");
			sb.append("// you can iterate over\n");
			sb.append("var vAllClients = plugins.UserManager.getClients();\n");
			sb.append("var vClientId;\n");
			sb.append("for ( var i = 0 ; i < vAllClients.length ; i ++ ) {\n");
			sb.append("\tvClientId = vAllClients[i].clientId;\n");
			sb.append("}\n");
			sb.append("vClient = plugins.UserManager.getClientByUID(vClientId);\n");
			sb.append("\t\t\t\n");
			sb.append("// to get hold of only headless clients use\n");
			sb.append("var vHc = plugins.UserManager.getHeadlessClients();\n");
			sb.append("// for smart clients\n");
			sb.append("var vSc = plugins.UserManager.getSmartClients();\n");
			sb.append("// and for web clients use\n");
			sb.append("var vWc = plugins.UserManager.getWebClients();\n");
			sb.append("\t\t\t\n");
			sb.append("// get Java system information\n");
			sb.append("var vFileEncoding = vClient.fileEncoding;\n");
			sb.append("var vFileSeparator = vClient.fileSeparator;\n");
			sb.append("var vFreeMemory = vClient.freeMemory;\n");
			sb.append("// etc.\n");
			sb.append("\t\t\t\n");
			sb.append("// get / set \"additionalInfo\" that can be retrieved\n");
			sb.append("// from every client\n");
			sb.append("var vAdditionalInfo = new Array();\n");
			sb.append("vAdditionalInfo[0] = ['department', 'sales'];\n");
			sb.append("vAdditionalInfo[1] = ['phone number', '123456789'];\n");
			sb.append("vClient.additionalInfo = vAdditionalInfo;\n");
			sb.append("\t\t\t\n");
			sb.append("// check if a client is still alive\n");
			sb.append("var vIsAlive = vClient.alive;\n");
			sb.append("\t\t\t\n");
			sb.append("// check since when this client is idle\n");
			sb.append("var vIdleSince = vClient.idle;\n");
			sb.append("\t\t\t\n");
			sb.append("// check when the client logged in\n");
			sb.append("var vLogin = vClient.login;\n");
			sb.append("\t\t\t\n");
			sb.append("// get the solution name\n");
			sb.append("var vSolutionUsed = vClient.solutionName;\n");
			sb.append("\t\t\t\n");
			sb.append("// check when the client opened the solution\n");
			sb.append("var vSolutionOpened = vClient.solutionOpened;\n");
			sb.append("\t\t\t\n");
			sb.append("// get the user UID (Servoy security) of this client\n");
			sb.append("var vUid = vClient.userUid;\n");
			sb.append("\t\t\t\n");
			sb.append("// get the client's IP address\n");
			sb.append("var vIpAddress = vClient.ipAddress;\n");
			sb.append("\t\t\t\n");
			sb.append("// get the applicationType of a certain client\n");
			sb.append("// returns \"Client\", \"Developer\", \"Webclient\", \"Headless client\" or \"Runtime\" \n");
			sb.append("var vType = vClient.applicationType\n");
			sb.append("\t\t\t\n");
			sb.append("// Get the client's ID used to identify a client\n");
			sb.append("// this is the same ID you see on servoy-admin\n");
			sb.append("var vClientId = vClient.clientId;\n");
			sb.append("\t\t\t\n");
			sb.append("// to close the currently opened solution use\n");
			sb.append("vClient.closeSolution();\n");
			sb.append("\t\t\t\n");
			sb.append("// to execute a global method with arguments on this client use\n");
			sb.append("vClient.executeMethod(globals.myMethod, [123, 'Hello']);\n");
			sb.append("\t\t\t\n");
			sb.append("// to get all of the client's properties in one array use\n");
			sb.append("var vAllProps = vClient.getAllProperties();\n");
			sb.append("\t\t\t\n");
			sb.append("// to see which tables the client is using call\n");
			sb.append("// returns a JSDataSet with the columns \"serverName\" and \"tableName\"\n");
			sb.append("var vTablesInUse = vClient.getTablesInUse()\n");
			sb.append("\t\t\t\n");
			sb.append("// get a JSDataSet with transactions of this client\n");
			sb.append("// the columns of the dataset are \"serverName\", \"clientId\", \"TransactionId\", \"created\", \"lastAccessed\"\n");
			sb.append("// to get ALL transactions that Servoy currently uses, use the Server object\n");
			sb.append("var vTransactions = vClient.getTransactions();\n");
			sb.append("\t\t\t\n");
			sb.append("// Send a message to the client\n");
			sb.append("vClient.sendMessage('This is a message');\n");
			sb.append("\t\t\t\n");
			sb.append("// Shutdown (kill!) the client\n");
			sb.append("vClient.shutdown();\n");
			return sb.toString();
		}
	}

	/**
	 * Tooltip for the script-browser. Internal use only.
	 * 
	 * @param methodName
	 * @return tips
	 */
	public String getToolTip(String methodName)
	{
		// A null name returns null before any equals call. The first branch that matches wins, so
		// a name that appears twice gets the text of its first branch.
		if (methodName == null)
		{
			return null;
		}
		if (methodName.equals("applicationType"))
		{
			return "Servoy client type (Client, Developer, Webclient, Headless client, Runtime).";
		}
		if (methodName.equals("javaVendor"))
		{
			return "Returns the vendor of the Java platform currently installed";
		}
		if (methodName.equals("fileSeparator"))
		{
			return "Character that separates components of a file path. This is \"/\" on UNIX and \"\\\" on Windows.";
		}
		if (methodName.equals("javaHome"))
		{
			return "Installation directory for Java Runtime Environment (JRE)";
		}
		if (methodName.equals("javaVersion"))
		{
			return "JRE version number";
		}
		// This key is spelled "lineSeperator" to match the property that js_getLineSeperator
		// exposes. If one is renamed and not the other, the tooltip is lost.
		if (methodName.equals("lineSeperator"))
		{
			return "Sequence used by operating system to separate lines in text files";
		}
		if (methodName.equals("osArchitecture"))
		{
			return "Operating system architecture";
		}
		if (methodName.equals("osName"))
		{
			return "Operating system name";
		}
		if (methodName.equals("osVersion"))
		{
			return "Operating system version";
		}
		if (methodName.equals("userDir"))
		{
			return "User working directory";
		}
		if (methodName.equals("userHome"))
		{
			return "User home directory";
		}
		if (methodName.equals("userName"))
		{
			return "User account name";
		}
		if (methodName.equals("fileEncoding"))
		{
			return "The character encoding for the default locale";
		}
		if (methodName.equals("ipAddress"))
		{
			return "The IP address of the machine";
		}
		if (methodName.equals("ipAddresses"))
		{
			return "All IP addresses of the machine";
		}
		if (methodName.equals("javaClassPath"))
		{
			return "The value of the CLASSPATH environment variable";
		}
		if (methodName.equals("javaClassVersion"))
		{
			return "The version of the Java API";
		}
		if (methodName.equals("javaClassVendor"))
		{
			return "A vendor-specific string";
		}
		if (methodName.equals("javaClassVendorUrl"))
		{
			return "A vendor URL";
		}
		if (methodName.equals("javaLanguage"))
		{
			return "The two-letter language code of the default locale";
		}
		if (methodName.equals("region"))
		{
			return "The two-letter country code of the default locale";
		}
		if (methodName.equals("timezone"))
		{
			return "The default time zone";
		}
		if (methodName.equals("alive"))
		{
			return "Returns true if the client is still alive";
		}
		if (methodName.equals("availableProcessors"))
		{
			return "Returns the number of processors";
		}
		if (methodName.equals("clientId"))
		{
			return "Returns the Servoy client ID (uuid) for this client";
		}
		if (methodName.equals("freeMemory"))
		{
			return "Returns free memory of the JVM";
		}
		if (methodName.equals("hostAddress"))
		{
			return "Returns the host address of this client";
		}
		if (methodName.equals("hostIdentifier"))
		{
			return "Returns the host identifier of this client";
		}
		if (methodName.equals("hostName"))
		{
			return "Returns the host name of this client";
		}
		if (methodName.equals("idle"))
		{
			return "Returns the date since this client is idle";
		}
		if (methodName.equals("hostName"))
		{
			return "Returns the host name of this client";
		}
		if (methodName.equals("javaVendor"))
		{
			return "Returns the Java vendor";
		}
		if (methodName.equals("javaVendorUrl"))
		{
			return "Returns the Java vendor URL";
		}
		if (methodName.equals("language"))
		{
			return "Returns the two-letter language code of the default locale";
		}
		if (methodName.equals("locale"))
		{
			return "Returns the display name of the default locale";
		}
		if (methodName.equals("login"))
		{
			return "Returns the login date of the client";
		}
		if (methodName.equals("macAddress"))
		{
			return "Returns the MAC address of the client";
		}
		if (methodName.equals("maxMemory"))
		{
			return "Returns the maxmium memory available to the JVM";
		}
		if (methodName.equals("pathSeparator"))
		{
			return "Returns the platform-dependent path separator (e.g., \":\" on UNIX, \",\" for Windows)";
		}
		if (methodName.equals("servoyVersion"))
		{
			return "Returns the Servoy version of the client application";
		}
		if (methodName.equals("solutionName"))
		{
			return "Returns the solution name";
		}
		if (methodName.equals("solutionOpened"))
		{
			return "Returns date on which the client opened the solution";
		}
		if (methodName.equals("systemUserName"))
		{
			return "Returns the client's system user name";
		}
		if (methodName.equals("totalMemory"))
		{
			return "Returns the total memory used by the JVM";
		}
		if (methodName.equals("userUid"))
		{
			return "Returns the Servoy userUid of this client";
		}
		if (methodName.equals("executeMethod"))
		{
			return "Executes the given <b>global method</b>. The optional arguments[] will be passed to the method as a comma separated string as arguments[0].";
		}
		if (methodName.equals("getAllProperties"))
		{
			return "Returns all properties of this client as Object[propertName][propertyValue] array.";
		}
		if (methodName.equals("sendMessage"))
		{
			return "Sends the given message to this client.";
		}
		if (methodName.equals("shutdown"))
		{
			return "Terminates this client.";
		}
		if (methodName.equals("additionalInfo"))
		{
			return "Gets / Sets additional info for this client as an Object[] array. This can be used to store specific information for a certain client (for example what plugins are installed, organizational information etc.).";
		}
		if (methodName.equals("userGroups"))
		{
			return "Gets / Sets additional info for this client as an Object[] array. This can be used to store specific information for a certain client (for example what plugins are installed, organizational information etc.).";
		}
		if (methodName.equals("closeSolution"))
		{
			return "Closes the currently opened solution of this client.";
		}
		if (methodName.equals("maxIdleTime"))
		{
			return "Gets / Sets the maximum time this specific client may be idle. If the maxIdleTime is reached, this client will be automatically disconnected.";
		}
		if (methodName.equals("lastUpdate"))
		{
			return "Returns the date on which this client object has last been updated from the client.";
		}
		if (methodName.equals("getTablesInUse"))
		{
			return "Returns a JSDataSet with all tables used by this client. The dataset has these columns: <b>serverName</b>, <b>tableName</b>.";
		}
		if (methodName.equals("getTransactions"))
		{
			return "Returns a JSDataSet with all transactions started by this client. The dataset has these columns: <b>serverName</b>, <b>clientId</b>, <b>TransactionId</b>, <b>created</b>, <b>lastAccessed</b>.";
		}
		if (methodName.equals("hashMap"))
		{
			return "Returns the JSHashMap (see there for details) of this client. Note that you cannot send every type of object to the server. For example, if you want to send an array created in a method, you have to <b>serialize</b> this array first. You can use Servoy's </b>serialize plugin</b> for that.";
		}
		return null;
	}

	/**
	 * No member of this object is reported as deprecated.
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	/**
	 * Closes the currently opened solution for this client.
	 * 
	 * @sample vClient.closeSolution();
	 */
	public void js_closeSolution()
	{
		// Like sendMessage and shutdown, this acts through the provider by clientId alone. It does
		// not check alive first.
		provider.closeSolution(remoteClient.clientId);
	}

	/**
	 * Executes the given <b>global method</b>. The optional arguments[] will be passed to the method as a comma separated string as arguments[0].
	 * 
	 * @sample vClient.executeMethod(globals.myMethod, [6, 7]);
	 * @sample // alternatively you can pass in the method name as a string
	 * vClient.executeMethod("myMethod", [6, 7]);
	 */
	public void js_executeMethod(Object[] args)
	{
		// Scripting passes all arguments in one Object[]. An empty call, or a first argument that
		// is neither a Function nor a String, returns without doing anything and without reporting
		// an error.
		if (args == null || args.length == 0)
		{
			return;
		}
		if (!(args[0] instanceof Function) && !(args[0] instanceof String))
		{
			return;
		}
		// Without a second argument the method runs with an empty argument array rather than null.
		Object[] methodArgs = new Object[0];
		if (args.length >= 2)
		{
			// args[1] must itself be an Object[]. Any other type raises ClassCastException.
			// Elements after index 1 are ignored.
			methodArgs = (Object[]) args[1];
		}
		// The method is dispatched to the provider overload that matches the reference type. A
		// Function object is passed on as is; a String is passed on as a method name.
		if (args[0] instanceof Function)
		{
			Function method = (Function) args[0];
			provider.runMethod(remoteClient.clientId, method, methodArgs);
		}
		else
		{
			provider.runMethod(remoteClient.clientId, (String) args[0], methodArgs);
		}
	}

	/**
	 * Returns the <b>client's</b> additionalInfo.
	 * 
	 * @sample vAdditionalInfo = vClient.additionalInfo;
	 * vAdditionalInfo[0] = ["someKey","someValue"];
	 * vClient.additionalInfo = vAdditionalInfo;
	 */
	public String[] js_getAdditionalInfo()
	{
		return remoteClient.getAdditionalInfo();
	}

	/**
	 * Returns all properties of this object in one array.
	 * 
	 * @sample vAllProperties = vClient.getAllProperties();
	 */
	public Object[][] js_getAllProperties()
	{
		// Each entry is a two-element row of property name and value, in this fixed order. The 44
		// rows below give a 44 x 2 result. The hashMap is not included, so this call never
		// triggers the lazy map creation or its server registration.
		ArrayList<Object[]> result = new ArrayList<Object[]>();
		result.add(new Object[] { "additionalInfo", remoteClient.getAdditionalInfo() });
		result.add(new Object[] { "alive", remoteClient.isAlive() });
		result.add(new Object[] { "applicationType", remoteClient.getApplicationType() });
		result.add(new Object[] { "availableProcessors", remoteClient.getAvailableProcessors() });
		result.add(new Object[] { "clientId", remoteClient.clientId });
		result.add(new Object[] { "fileEncoding", remoteClient.getFileEncoding() });
		result.add(new Object[] { "fileSeparator", remoteClient.getFileSeparator() });
		result.add(new Object[] { "freeMemory", remoteClient.getFreeMemory() });
		result.add(new Object[] { "hostAddress", remoteClient.getHostAddress() });
		result.add(new Object[] { "hostIdentifier", remoteClient.getHostIdentifier() });
		result.add(new Object[] { "hostName", remoteClient.getHostName() });
		result.add(new Object[] { "idle", remoteClient.getIdle() });
		result.add(new Object[] { "ipAddress", remoteClient.getIpAddress() });
		result.add(new Object[] { "ipAddresses", remoteClient.getIpAddresses() });
		result.add(new Object[] { "javaClassPath", remoteClient.getJavaClassPath() });
		result.add(new Object[] { "javaClassVersion", remoteClient.getJavaClassVersion() });
		result.add(new Object[] { "javaHome", remoteClient.getJavaHome() });
		result.add(new Object[] { "javaVendor", remoteClient.getJavaVendor() });
		result.add(new Object[] { "javaVendorUrl", remoteClient.getJavaVendorUrl() });
		result.add(new Object[] { "javaVersion", remoteClient.getJavaVersion() });
		result.add(new Object[] { "language", remoteClient.getLanguage() });
		// getLastUpdate is turned into a Date the same way js_getLastUpdate does it, so both
		// return the same instant.
		result.add(new Object[] { "lastUpdate", new Date(remoteClient.getLastUpdate()) });
		result.add(new Object[] { "lineSeperator", remoteClient.getLineSeperator() });
		result.add(new Object[] { "locale", remoteClient.getLocale() });
		result.add(new Object[] { "login", remoteClient.getLogin() });
		result.add(new Object[] { "macAddress", remoteClient.getMacAddress() });
		result.add(new Object[] { "maxIdleTime", remoteClient.getMaxIdleTime() });
		result.add(new Object[] { "maxMemory", remoteClient.getMaxMemory() });
		result.add(new Object[] { "osArchitecture", remoteClient.getOsArchitecture() });
		result.add(new Object[] { "osName", remoteClient.getOsName() });
		result.add(new Object[] { "osVersion", remoteClient.getOsVersion() });
		result.add(new Object[] { "pathSeparator", remoteClient.getPathSeparator() });
		result.add(new Object[] { "region", remoteClient.getRegion() });
		result.add(new Object[] { "servoyVersion", remoteClient.getServoyVersion() });
		result.add(new Object[] { "solutionName", remoteClient.getSolutionName() });
		result.add(new Object[] { "solutionOpened", remoteClient.getSolutionOpened() });
		result.add(new Object[] { "systemUserName", remoteClient.getSystemUserName() });
		result.add(new Object[] { "timezone", remoteClient.getTimezone() });
		result.add(new Object[] { "tmpdir", remoteClient.getTmpdir() });
		result.add(new Object[] { "totalMemory", remoteClient.getTotalMemory() });
		result.add(new Object[] { "userDir", remoteClient.getUserDir() });
		result.add(new Object[] { "userHome", remoteClient.getUserHome() });
		result.add(new Object[] { "userName", remoteClient.getUserName() });
		result.add(new Object[] { "userUid", remoteClient.getUserUid() });
		// The target array is sized to exactly result.size(), so toArray fills it and returns it
		// without allocating another.
		Object[][] retval = new Object[result.size()][];
		return result.toArray(retval);
	}

	/**
	 * Returns the applicationType of this client. Valid values are <b>Client</b>, <b>Developer</b>, <b>Webclient</b>, <b>Headless client</b>,
	 * <b>Runtime</b>
	 * 
	 * @sample vApplicationType = vClient.applicationType;
	 */
	public String js_getApplicationType()
	{
		return remoteClient.getApplicationType();
	}

	/**
	 * Returns the number of processors available to the Java virtual machine.
	 * 
	 * @sample vAvailableProcessors = vClient.availableProcessors;
	 */
	public long js_getAvailableProcessors()
	{
		return remoteClient.getAvailableProcessors();
	}

	/**
	 * Returns the ID that identifies this client on the server.
	 * 
	 * @sample vClientID = vClient.clientId;
	 */
	public String js_getClientId()
	{
		return remoteClient.clientId;
	}

	/**
	 * Returns the character encoding for the default locale of this client.
	 * 
	 * @sample vFileEncoding = vClient.fileEncoding;
	 */
	public String js_getFileEncoding()
	{
		return remoteClient.getFileEncoding();
	}

	/**
	 * Returns the file separator used for this client.
	 * 
	 * @sample vFileSeparator = vClient.fileSeparator;
	 */
	public String js_getFileSeparator()
	{
		return remoteClient.getFileSeparator();
	}

	/**
	 * Returns the amount of free memory in the Java Virtual Machine. Calling the gc method may result in increasing the value returned by freeMemory.
	 * 
	 * @sample vFreeMemory = vClient.freeMemory;
	 */
	public long js_getFreeMemory()
	{
		return remoteClient.getFreeMemory();
	}

	/**
	 * Returns the <b>client's</b> JSHashMap. It is created on first access and the client is then registered on the server.
	 * 
	 * @sample vClientHashMap = vClient.hashMap; // get the HashMap of the client
	 * vClientHashMap.put('myKey', 'a text key'); // put the key and value into the hashMap
	 */
	public JSHashMap js_getHashMap()
	{
		// Reading this property has a side effect: on first access it creates the map and
		// registers the client on the server.
		return getHashMap();
	}

	/**
	 * Returns the host address for this client.
	 * 
	 * @sample vHostAddress = vClient.hostAddress;
	 */
	public String js_getHostAddress()
	{
		return remoteClient.getHostAddress();
	}

	/**
	 * Returns the host identifier for this client.
	 * 
	 * @sample vHostIdentifier = vClient.hostIdentifier;
	 */
	public String js_getHostIdentifier()
	{
		return remoteClient.getHostIdentifier();
	}

	/**
	 * Returns the host name of this client.
	 * 
	 * @sample vHostName = vClient.hostName;
	 */
	public String js_getHostName()
	{
		return remoteClient.getHostName();
	}

	/**
	 * Returns the date since this client is idle.
	 * 
	 * @sample vIdleSince = vClient.idle;
	 */
	public Date js_getIdle()
	{
		return remoteClient.getIdle();
	}

	/**
	 * Returns the IP address of this client.
	 * 
	 * @sample vIpAddress = vClient.ipAddress;
	 */
	public String js_getIpAddress()
	{
		return remoteClient.getIpAddress();
	}

	/**
	 * Returns the IP addresses of this client.
	 * 
	 * @sample vIpAddresses = vClient.ipAddresses;
	 */
	public Object[] js_getIpAddresses()
	{
		return remoteClient.getIpAddresses();
	}

	/**
	 * Returns the Java class path for this client.
	 * 
	 * @sample vJavaClassPath = vClient.javaClassPath;
	 */
	public String js_getJavaClassPath()
	{
		return remoteClient.getJavaClassPath();
	}

	/**
	 * Returns the Java class version of this client.
	 * 
	 * @sample vJavaClassVersion = vClient.javaClassVersion;
	 */
	public String js_getJavaClassVersion()
	{
		return remoteClient.getJavaClassVersion();
	}

	/**
	 * Returns the Java home directory of this client.
	 * 
	 * @sample vJavaHome = vClient.javaHome;
	 */
	public String js_getJavaHome()
	{
		return remoteClient.getJavaHome();
	}

	/**
	 * Returns the Java vendor of this client.
	 * 
	 * @sample vJavaVendor = vClient.javaVendor;
	 */
	public String js_getJavaVendor()
	{
		return remoteClient.getJavaVendor();
	}

	/**
	 * Returns the Java vendor URL of this client.
	 * 
	 * @sample vJavaVendorUrl = vClient.javaVendorUrl;
	 */
	public String js_getJavaVendorUrl()
	{
		return remoteClient.getJavaVendorUrl();
	}

	/**
	 * Returns the version of Java running on this client.
	 * 
	 * @sample vJavaVersion = vClient.javaVersion;
	 */
	public String js_getJavaVersion()
	{
		return remoteClient.getJavaVersion();
	}

	/**
	 * Returns the language locale of this client.
	 * 
	 * @sample vLanguage = vClient.language;
	 */
	public String js_getLanguage()
	{
		return remoteClient.getLanguage();
	}

	/**
	 * Returns the last update date of the informations on this client.
	 * 
	 * @sample vLastUpdate = vClient.lastUpdate;
	 */
	public Date js_getLastUpdate()
	{
		// The stored value is treated as milliseconds since the epoch, and a new Date is created
		// on every read.
		return new Date(remoteClient.getLastUpdate());
	}

	/**
	 * Returns the line separator of the client system.
	 * 
	 * @sample vLineSeparator = vClient.lineSeperator;
	 */
	public String js_getLineSeperator()
	{
		return remoteClient.getLineSeperator();
	}

	/**
	 * Returns the display name of the default client locale.
	 * 
	 * @sample vLocale = vClient.locale;
	 */
	public String js_getLocale()
	{
		return remoteClient.getLocale();
	}

	/**
	 * Returns the date on which this client logged in the server.
	 * 
	 * @sample vLoginDate = vClient.login;
	 */
	public Date js_getLogin()
	{
		return remoteClient.getLogin();
	}

	/**
	 * Returns the MAC address of this client.
	 * 
	 * @sample vMacAddress = vClient.macAddress;
	 */
	public String js_getMacAddress()
	{
		return remoteClient.getMacAddress();
	}

	/**
	 * Returns the maximum time this client may be idle.
	 * 
	 * @sample vMaxIdleTime = vClient.maxIdleTime;
	 */
	public Number js_getMaxIdleTime()
	{
		return remoteClient.getMaxIdleTime();
	}

	/**
	 * Returns the maximum amount of memory that the Java VM will attempt to use.
	 * 
	 * @sample vMaxMemory = vClient.maxMemory;
	 */
	public long js_getMaxMemory()
	{
		return remoteClient.getMaxMemory();
	}

	/**
	 * Returns the operating systems architecture of the client system.
	 * 
	 * @sample vOsArchitecture = vClient.osArchitecture;
	 */
	public String js_getOsArchitecture()
	{
		return remoteClient.getOsArchitecture();
	}

	/**
	 * Returns the operating systems name of the client system.
	 * 
	 * @sample vOsName = vClient.osName;
	 */
	public String js_getOsName()
	{
		return remoteClient.getOsName();
	}

	/**
	 * Returns the operating systems version of the client system.
	 * 
	 * @sample vOsVersion = vClient.osVersion;
	 */
	public String js_getOsVersion()
	{
		return remoteClient.getOsVersion();
	}

	/**
	 * Returns the Java path separator of the client system.
	 * 
	 * @sample vPathSeparator = vClient.pathSeparator;
	 */
	public String js_getPathSeparator()
	{
		return remoteClient.getPathSeparator();
	}

	/**
	 * Returns the country code of this client.
	 * 
	 * @sample vCountryCode = vClient.region;
	 */
	public String js_getRegion()
	{
		return remoteClient.getRegion();
	}

	/**
	 * Returns the Servoy version of this client.
	 * 
	 * @sample vServoyVersion = vClient.servoyVersion;
	 */
	public String js_getServoyVersion()
	{
		return remoteClient.getServoyVersion();
	}

	/**
	 * Returns the name of the solution with which this client is connected to the server.
	 * 
	 * @sample vSolutionName = vClient.solutionName;
	 */
	public String js_getSolutionName()
	{
		return remoteClient.getSolutionName();
	}

	/**
	 * Returns the date on which this client opened a solution.
	 * 
	 * @sample vSolutionOpened = vClient.solutionOpened;
	 */
	public Date js_getSolutionOpened()
	{
		return remoteClient.getSolutionOpened();
	}

	/**
	 * Returns the system user name of this client.
	 * 
	 * @sample vSystemUser = vClient.systemUserName;
	 */
	public String js_getSystemUserName()
	{
		return remoteClient.getSystemUserName();
	}

	/**
	 * Returns JSDataSet with tables of this client.
	 * 
	 * @sample // The JSDataSet returned will hold the columns <b>serverName</b> and <b>tableName</b>
	 * vTablesInUse = vClient.getTablesInUse();
	 */
	public JSDataSet js_getTablesInUse()
	{
		// Each row from the provider is expected to hold two values, server name then table name,
		// to match the headings below.
		Object[][] tableData = provider.getTablesForClient(remoteClient.clientId);

		ArrayList<Object[]> retValData = new ArrayList<Object[]>();
		String[] columnHeadings = new String[] { "serverName", "tableName" };
		// The row arrays are added as they are, not copied.
		for (int i = 0; i < tableData.length; i++)
		{
			retValData.add(tableData[i]);
		}
		BufferedDataSet bds = new BufferedDataSet(columnHeadings, retValData);
		JSDataSet ds = new JSDataSet(bds);
		return ds;
	}

	/**
	 * Returns the default time zone of this client.
	 * 
	 * @sample vTimezone = vClient.timezone;
	 */
	public String js_getTimezone()
	{
		return remoteClient.getTimezone();
	}

	/**
	 * Returns the system temp directory of the client.
	 * 
	 * @sample vTmpDir = vClient.tmpdir;
	 */
	public String js_getTmpdir()
	{
		return remoteClient.getTmpdir();
	}

	/**
	 * Returns the total amount of memory used by the Java Virtual Maschine. If you want to know the free memory -> call freeMemory()
	 * 
	 * @sample vTotalMemory = vClient.totalMemory;
	 */
	public long js_getTotalMemory()
	{
		return remoteClient.getTotalMemory();
	}

	/**
	 * Returns a JSDataSet with all transactions started by this client (e.g. when using beginTransaction());
	 * 
	 * @sample vTransactionDataSet = vClient.getTransactions();
	 */
	public JSDataSet js_getTransactions()
	{
		// Rows are copied one by one into a list because BufferedDataSet is built from a list. An
		// empty array yields a dataset with headings and no rows.
		Object[][] transactionData = provider.getTransactionsForClient(remoteClient.clientId);

		ArrayList<Object[]> retValData = new ArrayList<Object[]>();
		// The heading is spelled "transactionId" with a lowercase t, and scripts that read columns
		// by name must use this spelling. Each row from the provider is expected to hold five
		// values in this column order.
		String[] columnHeadings = new String[] { "serverName", "clientId", "transactionId", "created", "lastAccessed" };
		for (int i = 0; i < transactionData.length; i++)
		{
			retValData.add(transactionData[i]);
		}
		BufferedDataSet bds = new BufferedDataSet(columnHeadings, retValData);
		JSDataSet ds = new JSDataSet(bds);
		return ds;
	}

	/**
	 * Returns the working directory of the client.
	 * 
	 * @sample vUserDirectory = vClient.userDir;
	 */
	public String js_getUserDir()
	{
		return remoteClient.getUserDir();
	}

	/**
	 * Returns the user home directory of the client.
	 * 
	 * @sample vUserHome = vClient.userHome;
	 */
	public String js_getUserHome()
	{
		return remoteClient.getUserHome();
	}

	/**
	 * Returns the OS' user name of this client.
	 * 
	 * @sample vUserName = vClient.userName;
	 */
	public String js_getUserName()
	{
		return remoteClient.getUserName();
	}

	/**
	 * Returns the Servoy userUid of the client.
	 * 
	 * @sample vUserUid = vClient.userUid;
	 */
	public String js_getUserUid()
	{
		return remoteClient.getUserUid();
	}

	/**
	 * Returns if this client is connected to the server (= alive is true).
	 * 
	 * @sample vIsAlive = vClient.alive;
	 */
	public boolean js_isAlive()
	{
		return remoteClient.isAlive();
	}

	/**
	 * Sends the given message to this client.
	 * 
	 * @sample vClient.sendMessage(myMessage);
	 */
	public void js_sendMessage(String message)
	{
		// The message goes to the remote client through the provider. A null message is passed on
		// unchanged.
		provider.alertClient(remoteClient.clientId, message);
	}

	/**
	 * Sets the additionalInfo of this client and registers the client on the server.
	 * 
	 * @sample var vAdditionalInfo = new Array();
	 * vAdditionalInfo[0] = ['department', 'sales'];
	 * vClient.additionalInfo = vAdditionalInfo;
	 */
	public void js_setAdditionalInfo(String[] info)
	{
		// The new info is set on remoteClient before registering, because registration sends the
		// current state of remoteClient. Reversing the two calls would send the old value.
		remoteClient.setAdditionalInfo(info);
		provider.registerClientOnServer(remoteClient);
	}

	/**
	 * Alive method, <b>cannot be set</b> from the client object.
	 * 
	 * @param alive
	 */
	public void js_setAlive(boolean alive)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * ApplicationType method, <b>cannot be set</b> from the client object.
	 * 
	 * @param applicationType
	 */
	public void js_setApplicationType(String applicationType)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * AvailableProcessors method, <b>cannot be set</b> from the client object.
	 * 
	 * @param availableProcessors
	 */
	public void js_setAvailableProcessors(long availableProcessors)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * ClientID method, <b>cannot be set</b> from the client object.
	 * 
	 * @param clientID
	 */
	public void js_setClientId(String clientID)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * FileEncoding method, <b>cannot be set</b> from the client object.
	 * 
	 * @param fileEncoding
	 */
	public void js_setFileEncoding(String fileEncoding)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * FileSeparator method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setFileSeparator(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * FreeMemory method, <b>cannot be set</b> from the client object.
	 * 
	 * @param freeMemory
	 */
	public void js_setFreeMemory(long freeMemory)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Sets the JSHashMap of this client and registers the client on the server.
	 * 
	 * @param hashMap as JSHashMap
	 */
	public void js_setHashMap(JSHashMap hashMap)
	{
		// The map is stored on remoteClient, so the registration sends it to the server, and the
		// local cache wraps it for this client's id, as getHashMap does for a map remoteClient
		// carries. The given object itself is left as it is.
		remoteClient.setHashMap(hashMap.hashMap);
		jsHashMap = new JSHashMap(provider, hashMap.hashMap, remoteClient.clientId);
		provider.registerClientOnServer(remoteClient);
	}

	/**
	 * HostAddress method, <b>cannot be set</b> from the client object.
	 * 
	 * @param hostAdress
	 */
	public void js_setHostAddress(String hostAdress)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * HostIdentifier method, <b>cannot be set</b> from the client object.
	 * 
	 * @param hostIdentifier
	 */
	public void js_setHostIdentifier(String hostIdentifier)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * HostName method, <b>cannot be set</b> from the client object.
	 * 
	 * @param hostName
	 */
	public void js_setHostName(String hostName)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Idle method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setIdle(Date input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * IpAddress method, <b>cannot be set</b> from the client object.
	 * 
	 * @param ipAddress
	 */
	public void js_setIpAddress(String ipAddress)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * IpAddresses method, <b>cannot be set</b> from the client object.
	 * 
	 * @param ipAddresses
	 */
	public void js_setIpAddresses(Object[] ipAddresses)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * JavaClassPath method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setJavaClassPath(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * JavaClassVersion method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setJavaClassVersion(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * JavaHome method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setJavaHome(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * JavaVendor method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setJavaVendor(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * JavaVendorUrl method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setJavaVendorUrl(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * JavaVersion method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setJavaVersion(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Language method, <b>cannot be set</b> from the client object.
	 * 
	 * @param language
	 */
	public void js_setLanguage(String language)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * LastUpdate method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setLastUpdate(Date input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * LineSeperator method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setLineSeperator(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Locale method, <b>cannot be set</b> from the client object.
	 * 
	 * @param locale
	 */
	public void js_setLocale(String locale)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Login method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setLogin(Date input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * MacAddress method, <b>cannot be set</b> from the client object.
	 * 
	 * @param macAddress
	 */
	public void js_setMacAddress(String macAddress)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Sets the maximum time this client may be idle, registers the client on the server and starts the idle checker.
	 * Null or negative values are ignored.
	 * 
	 * @param idleTime
	 */
	public void js_setMaxIdleTime(Number idleTime)
	{
		// Null and negative values are ignored. The check runs on intValue(), which truncates, so
		// -0.5 becomes 0 and is accepted.
		if (idleTime == null || idleTime.intValue() < 0)
		{
			return;
		}
		// remoteClient stores the Number as given, but the idle checker gets the truncated int.
		// For 2.9, maxIdleTime reads back 2.9 while the checker is started with 2. The order is:
		// store the value, register so the server sees it, then start the checker.
		remoteClient.setMaxIdleTime(idleTime);
		provider.registerClientOnServer(remoteClient);
		provider.startClientIdleChecker(idleTime.intValue(), null);
	}

	/**
	 * MaxMemory method, <b>cannot be set</b> from the client object.
	 * 
	 * @param maxMemory
	 */
	public void js_setMaxMemory(long maxMemory)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * OsArchitecture method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setOsArchitecture(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * OsName method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setOsName(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * OsVersion method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setOsVersion(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * PathSeparator method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setPathSeparator(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Region method, <b>cannot be set</b> from the client object.
	 * 
	 * @param region
	 */
	public void js_setRegion(String region)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * ServoyVersion method, <b>cannot be set</b> from the client object.
	 * 
	 * @param servoyVersion
	 */
	public void js_setServoyVersion(String servoyVersion)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * SolutionName method, <b>cannot be set</b> from the client object.
	 * 
	 * @param solutionName
	 */
	public void js_setSolutionName(String solutionName)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * SolutionOpened method, <b>cannot be set</b> from the client object.
	 * 
	 * @param solutionOpened date solution was opened
	 */
	public void js_setSolutionOpened(Date solutionOpened)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * SystemUserName method, <b>cannot be set</b> from the client object.
	 * 
	 * @param userName
	 */
	public void js_setSystemUserName(String userName)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Timezone method, <b>cannot be set</b> from the client object.
	 * 
	 * @param timezone
	 */
	public void js_setTimezone(String timezone)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Tmpdir method, <b>cannot be set</b> from the client object.
	 * 
	 * @param tmpdir
	 */
	public void js_setTmpdir(String tmpdir)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * TotalMemory method, <b>cannot be set</b> from the client object.
	 * 
	 * @param totalMemory
	 */
	public void js_setTotalMemory(long totalMemory)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * UserDir method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setUserDir(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * UserHome method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setUserHome(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * UserName method, <b>cannot be set</b> from the client object.
	 * 
	 * @param input
	 */
	public void js_setUserName(String input)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * UserUid method, <b>cannot be set</b> from the client object.
	 * 
	 * @param userUid
	 */
	public void js_setUserUid(String userUid)
	{
		// NOT IMPLEMENTED
	}

	/**
	 * Terminates this client.
	 * 
	 * @sample if (vClient.alive) vClient.shutdown()
	 */
	public void js_shutdown()
	{
		// This asks the provider to close the client by id, whether or not the client is still
		// alive. The sample guards the call with alive for that reason.
		provider.closeClient(remoteClient.clientId);
	}

	/**
	 * The raw hashMap inside the given JSHashMap is stored on remoteClient, and the wrapper is
	 * flagged as remote before the client is registered. The server therefore receives the new map
	 * already attached. map must not be null. The cached jsHashMap field is left as it is.
	 */
	protected void setHashMap(JSHashMap map)
	{
		remoteClient.setHashMap(map.hashMap);
		map.setRemote(true);
		provider.registerClientOnServer(remoteClient);
	}

	@Override
	public String toString()
	{
		// Only clientId is printed, so two Client objects that wrap the same remote client have
		// the same text.
		StringBuilder sb = new StringBuilder();
		sb.append("[Client: ");
		sb.append(remoteClient.clientId);
		sb.append("]");
		return sb.toString();
	}
}
