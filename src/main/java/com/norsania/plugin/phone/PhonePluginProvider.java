package com.norsania.plugin.phone;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.mozilla.javascript.Function;

/**
 * Plugin provider class. 
 * 
 */
public class PhonePluginProvider implements IScriptObject, IPluginEssentials
{
	// Commands sent to the phone system
	private final static String CMD_ANSWER_CALL       = "AnswerCall";
	private final static String CMD_CLEAR_CONNECTION  = "ClearConnection";
	private final static String CMD_MAKE_CALL         = "MakeCall";
	private final static String CMD_START_MONITOR     = "MonitorStart";
	private final static String CMD_STLI              = "STLI";
	private final static String CMD_STOP_MONITOR      = "MonitorStop";
	/** A layout object for the plugin's logger. 
	 * @see #setUpLogger()
	*/
	private static Layout loggerLayout = new PatternLayout("%d{" + ((SimpleDateFormat) SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n");
	/** the plugin's log4j level. 
	 * @see #setUpLogger()
	*/
	private static Level logLevel = Level.WARN;
	/** The plugin's name. It is used as one of the identification parameters in the registration process. */
	private final static String PLUGIN_NAME = "Phone plugin";
	private final static String phoneNumberPattern = "[^0-9|+]";
	/** This plugin's ID. It is used in the registration process. */
	private final static String PLUGIN_ID = "1";
	/** This plugin's version. */
	private final static String PLUGIN_VERSION = "1.0";
	/** The Servoy client plugin access. */
	private IClientPluginAccess access;
	/** The method to be executed when the state of a call changes. */
	protected Function callbackMethod;
	/** A list of call objects found in the current session */
	private List<Call> callsList = new ArrayList<Call>();
	/** the extension number at which the plugin tries to get calls */
	protected int device = -1;
	/** A prefix that will be added to every outgoing call. */
	protected String diallingPrefix;
	/** Flag that indicates whether calling the callback method should be bypassed if the call is an internal call. */
	protected boolean dontNotifyInternalCalls = true;
	/** A helper class to get access to various variables in a Servoy application. */
	private IServoyUtils iServoyUtils;
	/** A class that will handle the licensing issues. */
	private L license;
	/** The message of the last error thrown during the execution of the plugin's methods */
	protected String lastErrorMessage;
	/** The listener for call events */
	private CallListener listener;
	/** The plugin's logger. */
	private Logger logger = Logger.getLogger("Phone");
	/** The address of the TeamCall TAPI server */
	private String serverAddress;
	/** The port at which the TeamCall TAPI server listens */
	private int serverPort = -1;
	/** The network socket used to interact with the TeamCall server. The protocol is text-based */
	private Socket socket;
	/** Used to read data from the TeamCall server */
	private BufferedReader sockInput = null;
	/** Used to send data to the TeamCall server */
	private PrintWriter sockOutput = null;

	/** 
	 * Constructor that does nothing. Do not remove it.
	 * 
	 */
	public PhonePluginProvider() {}

	/** 
	 * Constructor with an IClientPluginAccess parameter. The plugin will be loaded
	 * with an access to a Servoy client plugin.
	 * 
	 * @param app a client plugin access.
	 */
	public PhonePluginProvider(IClientPluginAccess app) {
		this.access =  app;
		// The helpers are resolved here, so executeMethod and the logger appender depend on this
		// constructor. The no-argument constructor leaves access, the license and the helpers
		// null.
		iServoyUtils = PluginSupport.getInstance().getIServoyUtils(app);
		this.license = new L(PLUGIN_NAME, PLUGIN_ID, PLUGIN_VERSION, access);
		setUpLogger();
	}
	
	/** Adds a <code>Call</code> object to the main list. 
	 * @param call a call object
	 */
	protected void addCallToList(Call call) {
		callsList.add(call);
	}

	/** Strips the command id and possible "error_ind" string */
	private String cleanResponse(String cmdString, String responseString)
	{
		// The command name is used as a regular expression in replaceAll, so a name with regex
		// metacharacters would not be matched literally. For the reply "STLI error_ind busy" this
		// leaves "busy".
		responseString=responseString.replaceAll(cmdString,"");
		responseString=responseString.replaceAll("error_ind","");
		return responseString.trim();
	}
	
	/**
	 * Opens the socket to the server and starts the telephony link and the monitor.
	 * 
	 * @return true if successful
	 */
	private boolean createSocket()
	{
		try {
			socket = new Socket();
			SocketAddress address = new InetSocketAddress(serverAddress, serverPort);
	        // Connecting waits at most 2000 ms. A timeout lands in the IOException branch with its
	        // message stored as the last error.
	        socket.connect(address,2000);
	        socket.setSoTimeout(10000);
	        sockInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Auto-flush is on, so each println in sendCommand reaches the server immediately.
			sockOutput = new PrintWriter(socket.getOutputStream(), true);
			// The monitor is started only after the STLI link succeeds. A failure at either step
			// closes the reader, the writer and the socket and sets socket to null, so isConnected
			// stays false.
			boolean success = sendCommand(CMD_STLI);
			if (!success)
			{
				sockInput.close();
				sockOutput.close();
				socket.close();
				socket=null;
			} else {
				success = sendCommand(CMD_START_MONITOR);
				if (!success)
				{
					sockInput.close();
					sockOutput.close();
					socket.close();
					socket=null;
				} else
					socket.setSoTimeout(0);
			}
			return success;
		} catch (UnknownHostException e) {
			lastErrorMessage = e.getMessage();
		} catch (IOException e) {
			lastErrorMessage = e.getMessage();
		}
		socket = null;
		return false;
			
	}
	
	/** Executes a Servoy Method given as a <code>Function</code> object and a <code>Object[]</code> array
	 * through <code>IServoyUtils</code>.
	 * 
	 * @param method
	 * @param methodArgs
	 */
	protected void executeMethod(Function method,Object[] methodArgs) {
		iServoyUtils.executeMethod(access,method,methodArgs);
	}
	
	/** 
	 * Return the types from all js_***** methods that will be used in the javascript scripting context.
	 * @see com.servoy.j2db.scripting.IReturnedTypesProvider#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes() {
		return new Class[] { Call.class };
	}

	/** 
	 * Returns the name of the parameters of the methods in the plugin
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName) {
		// Square brackets mark the connect parameters as optional in the IDE.
		if(methodName.equals("connect"))
			return new String[] {
		"[String serverAddress]",
		"[int serverPort]",
		"[int device]"};


		if(methodName.equals("register"))
			return new String[] {"developerName",
		"licenseCode"};

		return null;
	}

	/** 
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName) {
		return null;
	}

	/** 
	 * Returns the tool tip text of the plugin's methods which can be used in the IDE.
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName) {
		if(methodName.equals("device")) return "Gets / Sets the device number.";
		if(methodName.equals("diallingPrefix")) return "Gets / Sets a prefix that will be added to every number dialled.";
		if(methodName.equals("dontNotifyInternalCalls")) return "Gets / Sets the flag that will prevent the callback method from being fired if the calling number is likely internal (shorter than 5 digits).";
		if(methodName.equals("serverAddress")) return "Gets / Sets the address of the TeamCall server.";
		if(methodName.equals("serverPort")) return "Gets / Sets the port of the TeamCall server.";
		if(methodName.equals("answerCall")) return "Answers the active call and fires the callback method if set.";
		if(methodName.equals("connect")) return "Connects to the TeamCall server and returns true if successful.";
		if(methodName.equals("disconnect")) return "Disconnects from the TeamCall server.";
		if(methodName.equals("getActiveCall")) return "Returns the currently active call or null if no call is active.";
		if(methodName.equals("getAllCalls")) return "Returns all calls that occured since Servoy was started and the connection to the TeamCall server has been established as a Call[] array.";
		if(methodName.equals("getCallByUserObject")) return "Returns the call with the given userObject or null if that userObject was not found.";
		if(methodName.equals("getLastErrorMessage")) return "Returns the last error that might have occured.";
		if(methodName.equals("getRegistration")) return "Returns the registration of the plugin.";
		if(methodName.equals("getVersion")) return "Returns the version of the plugin.";
		if(methodName.equals("makeCall")) return "Initiates a call to the given number and returns a Call object.";
		if(methodName.equals("register")) return "Registers the plugin using the given developer name and license code.";
		if(methodName.equals("setCallbackMethod")) return "Assigns the method that is fired if the state of a call changes.";
		if(methodName.equals("terminateCall")) return "Terminates the currently active call.";
		if(methodName.equals("isConnected")) return "Returns <code>true</code> if connected to the service with a valid device.";
		if(methodName.equals("setDebugLevel")) return "Set the debug level for the plugin's logger. Possible levels are ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL.";

		return null;
	}

	public boolean isDeprecated(String methodName) {
		// Only terminateConnection is reported as deprecated, which matches the method marked with
		// @Deprecated.
		if(methodName.equals("terminateConnection")) {
			return true;
		}
		return false;
	}

	public void js_answerCall() {
		sendCommand(CMD_ANSWER_CALL);
	}
	/** 
	 * Connects to the TAPI proxy server
	 * 
	 * @param args
	 * @return true if connection is successful
	 */
	public boolean js_connect(Object[] args) {
		if (!license.checkRegistration())
		{
			lastErrorMessage = "PLUGIN_NOT_REGISTERED";
			return false;
		}
		// An existing socket is reported as connected without reusing the new arguments, so a
		// disconnect is needed before connecting elsewhere.
		if (socket != null)
			return true;
		// Without arguments the address, port and device set through their properties are used.
		if (args==null || args.length==0)
		{
			if ((serverAddress==null) || (serverPort<=0) || (device<=0))
				return false;
			boolean socketCreated = createSocket();
			if (socketCreated)
				startCallListener();
			return socketCreated;
		}
		// Only a three-element call of address, port and device connects. Any other length, or a
		// non-String address or non-Number port, returns false without touching the settings.
		if (args.length==3)
			if ((args[0] instanceof String) && (args[1] instanceof Number) && (args[2]!=null))
			{
				serverAddress = (String)args[0];
				serverPort = ((Number)args[1]).intValue();
				if (args[2] instanceof Number)
				{
					device = ((Number)args[2]).intValue();
				} else {
					// Extract a number from the digits of the given value
					device = stringToInt(args[2]);
				}
				// The listener is started only after STLI and MonitorStart both succeeded, so it
				// never reads from a half-set-up link.
				boolean socketCreated = createSocket();
				if (socketCreated)
					startCallListener();
				return socketCreated;
			}
		return false;
	}
	
	/**
	 * Disconnects from TAPI server: kills listener, sends STOP_MONITOR signal and 
	 * closes the socket.
	 * @return boolean
	 */
	public boolean js_disconnect() {
		if (socket == null)
			return true;
		boolean retval = false;
		try {
			// The listener is stopped before MonitorStop is sent and the socket is closed, so it
			// is not reading from a stream that is being closed under it.
			if (listener != null){
				listener.stopListener();
				listener = null;
			}
			// MonitorStop does not wait for a reply, so the result here only reflects that the
			// socket was still open.
			retval = sendCommand(CMD_STOP_MONITOR);
			sockInput.close();
			sockOutput.close();
			socket.close();
			socket = null;
		} catch(IOException e) {
			System.out.println(e.getMessage());
		}
		return retval;
	}

	/** 
	 * Returns the active call, or null if there is no listener
	 * @return call object
	 */
	public Call js_getActiveCall() {
		if (listener == null)
			return null;
		return listener.getLastCall();

	}
	
	/** 
	 * Returns all calls from the list. If no calls exist then null is returned
	 * @return call[] array
	 */
	public Call[] js_getAllCalls() {
		// An empty history gives null rather than an empty array.
		if (callsList == null || callsList.size() == 0)
			return null;
		return callsList.toArray(new Call[0]);
	}
	
	/** 
	 * Returns the call object with the userObject given as a parameter
	 * @param userObject
	 * @return call object found
	 */
	public Call js_getCallByUserObject(Object userObject) {
		if (callsList == null || callsList.size() == 0)
			return null;
		Iterator<Call> iterator = callsList.iterator();
		while (iterator.hasNext()) {
			Call currentCall = iterator.next();
			// The stored call's user object is compared using equals; calls without one are skipped.
			if (currentCall.js_getUserObject() != null && currentCall.js_getUserObject().equals(userObject))
				return currentCall;
			
		}
		return null;
	}
	/** Gets the extension number at which the plugin tries to get calls.
	 * @return Extension number
	 */
	public Number js_getDevice() {
		// The int is boxed to Integer. Before a device is set, this returns -1.
		return device;
	}

	/** 
	 * Gets the prefix to add to the dialled numbers.
	 * @return The prefix that will be added to every number dialled
	 */
	public String js_getDiallingPrefix() {
		return diallingPrefix;
	}
	/** 
	 * Gets the flag that will prevent the callback method from being run if the calling
	 * number is considered internal.
	 * 
	 * @return The flag that will prevent the callback method from being run if the calling
	 * number is considered internal.
	 */
	public boolean js_getDontNotifyInternalCalls() {
		return dontNotifyInternalCalls;
	}

	/** Get last error message 
	 * @return error message
	 * @sampleas js_connect
	 */

	public String js_getLastErrorMessage() {
		return lastErrorMessage;
	}

	/** The method gets the plugin registration.
	 *
	 * @return the plugin's registration code
	 * @sampleas js_register
	 */
	public String js_getRegistration() {
		return license.getRegistration();
	}
	
	public String js_getServerAddress() {
		return serverAddress;
	}

	public Number js_getServerPort() {
		return serverPort;
	}
	
	/**
	 * Gets the plugin's version.
	 * @return The version string
	 */

	public String js_getVersion() {
		return PLUGIN_NAME + " " + PLUGIN_VERSION;
	}

	/** 
	 * Method js_isConnected
	 * Checks for an existing connection to the TAPI server
	 * @return true if connected, false otherwise
	 */
	public boolean js_isConnected() {
		// If connected
		if(socket!=null) 
				return true;
		return false;
	}

	/** Initiates a call and returns a <code>Call</code> object.
	 * @sampleas js_getActiveCall
	 * @param toNumber the number to be called.
	 * @return A Call object created after initiating the call.
	 */
	public Call js_makeCall(String toNumber) {
		if (toNumber == null || toNumber.equals(""))
			return null;
		// Ensure we only use valid characters
		toNumber = toNumber.replaceAll(phoneNumberPattern, "");
		// Add a prefix to all number dialled
		if (diallingPrefix != null && !diallingPrefix.equals(""))
			toNumber = diallingPrefix + toNumber;
		// The call is recorded as the active call and added to the list before the command is
		// sent. A failed send therefore still leaves it in getAllCalls, while the caller receives
		// null.
		Call call = new Call("OUTGOING", new Integer(device).toString(), toNumber);
		if (listener != null)
			listener.setLastCall(call);
		addCallToList(call);
		boolean success = sendCommand(CMD_MAKE_CALL, toNumber);
		if (success)
			return call;
		else
			return null;
	}

	/** 
	 * The method registers the plugin.
	 *
	 * @param developerName the developer's full name.
	 * @param licenseKey the license key.
	 * 
	 * @return <code>true</code> if the registration was successful. If not, <code>false</code> is returned.
	 */
	public boolean js_register(String developerName, String licenseKey)
	{
		boolean registered =  license.vpl(
				PLUGIN_NAME,
				PLUGIN_ID,
				developerName,
				licenseKey,
				PLUGIN_VERSION);
		if (registered)
			return true;
		else
			return false;
	}	
	
	/** 
	 *  Sets the callback method that is used when the state of the active call changes.
	 *  Starts the call listener if connected and it is not running yet; connect starts it otherwise.
	 * 
	 */
	public void js_setCallbackMethod(Function callbackMethod) {
		this.callbackMethod = callbackMethod;
		if (listener == null && socket != null)
			startCallListener();
	}

	/**
	 * Set the plugin's logger level
	 * Permitted values are ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL and OFF
	 */
	public void js_setDebugLevel(String level) {
		// Level.toLevel falls back to DEBUG for an unrecognised name.
		logLevel = Level.toLevel(level);
		logger.setLevel(logLevel);
		logger.debug("Logger level set to " + level);
	}

	public void js_setDevice(Number device) {
		this.device = device.intValue();
	}

	/** 
	 * Sets the dialling prefix to add to initiated calls.
	 * 
	 * @param diallingPrefix a prefix to add to all calls
	 */
	public void js_setDiallingPrefix(String diallingPrefix) {
		this.diallingPrefix = diallingPrefix;
	}

	/** 
	 * Sets the flag that will prevent the callback method from being run if the calling
	 * device is considered internal.
	 * 
	 * @param ignoreInternCallsInCallbackMethod
	 */
	public void js_setDontNotifyInternalCalls(boolean ignoreInternCallsInCallbackMethod) {
		this.dontNotifyInternalCalls = ignoreInternCallsInCallbackMethod;
	}
	
	/**
	 * Sets the address of the TeamCall TAPI server
	 * @param serverAddress
	 */
	public void js_setServerAddress(String serverAddress)
	{
		this.serverAddress = serverAddress;
	}
	
	/**
	 * Sets the port at which te TeamCall TAPI Server Proxy listens
	 * @param serverPort
	 */
	public void js_setServerPort(Number serverPort)
	{
		this.serverPort = serverPort.intValue();
	}
	
	/**
	 * Clears any existing connection on the device
	 */
	public void js_terminateCall() {
		sendCommand(CMD_CLEAR_CONNECTION);
	}
	
	/**
	 * Deprecated function for clearing a connection on a device,
	 * same as js_terminateCall
	 * 
	 * @deprecated
	 * 
	 * @return true if successful
	 */
	@Deprecated
	public boolean js_terminateConnection() {
		return sendCommand(CMD_CLEAR_CONNECTION);
	}

	/**
	 * Sends a command without arguments.
	 * 
	 * @param command Command string
	 * 
	 * @return true if successful
	 */
	private boolean sendCommand(String command) {
		return sendCommand(command, null);
	}
		
	/**
	 * Sends a command with arguments. Only STLI and MonitorStart wait for a server response.
	 * 
	 * @param command Command string
	 * @param arguments Command arguments, null if no arguments are required
	 * 
	 * @return true if successful
	 */
	private boolean sendCommand(String command, String arguments) {
		if (socket == null || sockOutput == null || sockInput == null)
			return false;
		// Each command clears the previous error, so getLastErrorMessage only describes the most
		// recent send.
		lastErrorMessage = null;
		StringBuffer sb  = new StringBuffer();
		sb.append(command);
		// STLI is sent bare, while every other command carries the device number. With device 212
		// the line is "MakeCall 212 0123" but only "STLI" for the link command.
		if (!command.equals(CMD_STLI))
		{
			sb.append(" ");
			sb.append(device);
		}
		if (arguments != null)
		{
			sb.append(" ");
			sb.append(arguments);
		}
		sockOutput.println(sb.toString());
		// Only STLI and MonitorStart read a reply. Every other command counts as successful as
		// soon as it is written, so its return value only shows that the socket existed.
		if (!command.equals(CMD_START_MONITOR) && !command.equals(CMD_STLI))
			return true;
		try {
			Date start  = new Date();
			String response;
			if ((response = sockInput.readLine()) != null)
			{
				Date curr = new Date();
				// The socket's read timeout (10000 ms while connecting) ends a blocking read; this
				// check rejects a reply that arrived more than 10000 ms after the command was sent.
				if (curr.getTime() - start.getTime() > 10000)
				{
					lastErrorMessage = "NORESPONSE";
					return false;
				}
				// Any reply that contains SUCCESS anywhere counts as success. Any other reply is
				// turned into the error message.
				if (response.contains("SUCCESS"))
					return true;
				else 
				{
					lastErrorMessage = cleanResponse(command, response);
					return false;
				}
			}
		} catch (IOException e) {
			lastErrorMessage = e.getMessage();
		}
		// This is reached when the stream ends (readLine returns null) or reading throws. In the
		// IOException case the exception text set just above is overwritten.
		lastErrorMessage = "NORESPONSE";
		return false;
	}
	
	public void setUpLogger() 
	{
		// The level is static and shared, so a level set by one instance through setDebugLevel
		// applies to loggers set up later.
		logger.setLevel(logLevel);
		// Add a console appender to get the logger to write to the Servoy log
		Appender consoleAppender = PluginSupport.getInstance().createLoggingConsolerAppender(access,loggerLayout);
		logger.addAppender(consoleAppender);
		// Additivity is off, so messages go only to the console appender and are not repeated by
		// parent loggers.
		logger.setAdditivity(false);
	}

	/**
	 * Instantiates the CallListener
	 */
	public void startCallListener()
	{
		listener = new CallListener(socket, this);
	}
	
	public void stopCallListener()
	{
		// This only drops the reference. Unlike disconnect, it does not call stopListener.
		if (listener != null)
			listener = null;
	}
	
	/**
	 * Converts the digits (and the first decimal point) of the given value to an int.
	 * 
	 * @param textString the value to convert
	 * @return the number found, or 0 if none could be parsed
	 */
	public int stringToInt(Object textString)
	{
		if (textString != null)
		{
			int flag=0;
			StringBuffer sb = new StringBuffer();
			// Digits are kept, plus only the first '.'. Later dots and all other characters are
			// dropped. For example, "ext. 12.5.7" becomes ".12" after the first dot is kept, which
			// parses to 0. "12.57" parses to 12.57 and truncates to 12.
			for(char element : textString.toString().toCharArray()) 
			{
			    Character c = new Character(element);
			    String cc = c.toString();
				if (Character.isDigit(element))
					sb.append(element);
				else if (cc != null && cc.equals(".") && flag==0)
				{
					sb.append(element);
					flag = 1;
				}
			}
			String textt = sb.toString();
			try {
				// The cast truncates toward zero. Any parsing exception yields 0, as does null
				// input.
				return (int)Utils.getAsDouble(textt);
			} catch (Exception ex)
			{
				return 0;
			}
		} else
			return 0;
	}

}
