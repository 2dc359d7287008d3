/*
 * Client-side scripting facade of a Servoy plugin: each public js_ method checks the cached
 * license state and the remote service, turns script arguments (path strings, JSFile,
 * JSServerFile, IRecord, IFoundSet, DBMapping) into Java values, and forwards the work to a
 * UserManagerService looked up on the application server. Wrapper objects such as Client, Server,
 * JSServerFile, JSHashMap, BatchProcessor and FileTransferClient are built with a reference to
 * this provider, and the protected helpers accept those wrappers or client ids and make the
 * matching remote call. Remote failures are mostly passed to Debug.error and turned into null,
 * false or 0 instead of being thrown. The registration flags, the DB mapping and the file-transfer
 * settings are static and so shared by every provider in the JVM, while the named hash maps and
 * the own Client wrapper belong to one instance. The IScriptObject members supply tooltips,
 * parameter names and sample scripts for the scripting editor.
 */
package com.norsania.plugin.usermanager;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.mozilla.javascript.Function;

/**
 * Script-facing plugin object: scripts call the js_ members, while getToolTip, getParameterNames,
 * getSample, isDeprecated and getAllReturnedTypes describe those members to the editor.
 */
public class UserManagerProvider implements IScriptObject, IPluginEssentials {
	/**
	 * One static logger for all instances, so a level set through js_setDebugLevel or an appender
	 * added by logToFile affects every provider in the same JVM.
	 */
	private static Logger _logger = Logger.getLogger("de.servoyplugins.usermanager");

	/**
	 * Direction codes given to FileTransferClient: both downloadFile variants pass 1, both
	 * uploadFile variants pass 2.
	 */
	protected static final int PROGRESS_DIRECTION_DOWNLOAD = 1; // server -> client
	protected static final int PROGRESS_DIRECTION_UPLOAD = 2; // client -> server

	/**
	 * Null only when the no-argument constructor was used; checkService then returns false on
	 * every call, so every method gated by it returns its failure value without a remote call.
	 */
	protected IClientPluginAccess _app;
	/**
	 * Set once the invalid-license error dialog has been shown; any later invalid result in
	 * isRegistered goes to the status area as a warning instead of another dialog.
	 */
	private static boolean isLicReported = false;
	/**
	 * Cached license result; meaningful only while isRegChecked is true. Both flags are static, so
	 * one successful check or js_register call covers every provider instance.
	 */
	private static boolean isReg = false;
	/**
	 * Once true, isRegistered returns isReg without asking the server again; nothing shown here
	 * sets it back to false.
	 */
	private static boolean isRegChecked = false; // true if the registration was already checked
	/**
	 * Wrapper for this client's own record on the server; created in the constructor, and its
	 * RemoteClient is sent again by js_register, js_registerClientOnServer, js_updateClientInfo
	 * and the retry in js_Client.
	 */
	private Client _client;
	/**
	 * Unnamed map returned by js_getHashMap; created on first access and then reused for the
	 * lifetime of this provider.
	 */
	private JSHashMap _hashMap;
	/**
	 * Named maps handed out by js_getHashMapByName; an entry stays until js_removeHashMap drops
	 * it, and HashMap also accepts null as a name.
	 */
	private HashMap<String, JSHashMap> _hashMaps = new HashMap<String, JSHashMap>();	//hashmaps का मेप
	/**
	 * Filled lazily by checkService; while it is null every gated method retries the lookup, so a
	 * server that becomes reachable later is picked up without re-creating the provider.
	 */
	private UserManagerService _userManagerService;
	/**
	 * Static, so a mapping set by js_createDBMapping or js_setDBMapping in one provider is what
	 * js_getDBMapping returns in any other.
	 */
	private static DBMapping _dbMapping;
	/**
	 * Static but re-assigned in every constructor that receives an app, so all providers return
	 * the settings object created by the most recently constructed one.
	 */
	protected static FileTransferSettings _fileTransferSettings;
	/**
	 * Date part uses the default locale's date-time pattern, followed by logger name, level and
	 * message; only the file appenders created in logToFile use this layout.
	 */
	private Layout _loggerLayout =
			new PatternLayout("%d{" + ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n");
	/**
	 * Set only by the constructor that receives an app; used to read server, table and key-column
	 * names from records and foundsets and to run script functions.
	 */
	private IServoyUtils iServoyUtils;

	static {
		// Runs once when the class loads, so creating further providers never resets a level
		// changed through js_setDebugLevel.
		_logger.setLevel(Level.WARN); // default to WARN
	}

	/**
	 * Leaves _app, iServoyUtils, the service and _client unset; checkService reports false for
	 * such an instance, so remote-backed methods return null, false or 0.
	 */
	public UserManagerProvider() {
	}

	/**
	 * Order matters: iServoyUtils and the service are resolved first, FileTransferSettings and
	 * Client receive this, and registerClientOnServer needs both _client and the service; it runs
	 * without a license check, unlike js_registerClientOnServer.
	 */
	public UserManagerProvider(IClientPluginAccess app) {
		_app = app;
		iServoyUtils = PluginSupport.getInstance().getIServoyUtils(app);
		checkService();
		_fileTransferSettings = new FileTransferSettings(this);
		_client = new Client(this);
		registerClientOnServer(_client.getRemoteClient());
	}

	/**
	 * Returns false when the license check fails, when no service is available, or when the remote
	 * call throws; true only after the server accepted the remote part of bp.
	 */
	protected boolean addBatchProcessorToServer(BatchProcessor bp) {
		if (!isRegistered()) {
			return false;
		}
		if (!checkService()) {
			return false;
		}

		try {
			_userManagerService.addBatchProcessor(bp.getRemoteBatchProcessor());
			return true;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Fire-and-forget: a missing service or a RemoteException is only logged, and the caller gets
	 * no indication of failure.
	 */
	protected void alertClient(String clientId, String message) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.sendMessageToClient(clientId, message);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Three outcomes: no service yet and an app present triggers the lookup and returns whether it
	 * worked; no app returns false; a service already present returns true without contacting the
	 * server.
	 */
	private boolean checkService() {
		if (_userManagerService == null && _app != null) {
			try {
				// The lookup name must match the name under which the server side publishes its
				// service; a failed lookup or a failed cast lands in the catch below.
				_userManagerService = (UserManagerService)_app.getServerService("UserManagerService");
				// If this call throws after the lookup succeeded, the field keeps the service, so
				// the next call returns true without sending the version again.
				_userManagerService.setServoyVersion(_app.getReleaseNumber(), _app.getVersion());
				return true;
			}
			catch (Exception ex) {
				_logger.error("UserManagerService could not be started (error " + ex.getMessage() + ".");
				Debug.error(ex);
				return false;
			}
		}
		else if (_app == null) {
			_logger.warn("UserManagerService could not be reached (IClientPluginAccess is null).");
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Keys are the script-facing names without the js_ prefix and must match exactly, case
	 * included; any other name, or null, yields null.
	 */
	public String getToolTip(String methodName) {
		if (methodName == null) {
			return null;
		}
		// Each branch returns a fixed description; branch order does not matter because names are
		// compared for equality.
		if ("Client".equals(methodName)) {
			return "Returns a Client object for the current client.";
		}
		else if ("getRegistration".equals(methodName)) {
			return "Returns the registration of this plugin.";
		}
		else if ("getServers".equals(methodName)) {
			return "Returns a multi dimensional String array of all server connections of the Servoy server. " +
			"The single server connections consists of serverName, URL, driver, schema, user and password.";
		}
		else if ("getVersion".equals(methodName)) {
			return "Returns the product of the plugin.";
		}
		else if ("getSettingsProperty".equals(methodName)) {
			return "Returns the given property from the Servoy Client property file.";
		}
		else if ("setSettingsProperty".equals(methodName)) {
			return "Sets the given value of the given property to the Servoy Client property file.";
		}
		else if ("copyFileToServer".equals(methodName)) {
			return "Copies the given JSFile to the provided directory on the server. The provided directory " +
			"can either be relative to Servoy home (e.g. \"iReports\") or a full directory path (e.g. " +
			"\"D:\\Test\\\"). The boolean overwrite allows to overwrite existing files.";
		}
		else if ("Server".equals(methodName)) {
			return "Returns a Server object with system information on the Servoy application server.";
		}
		else if ("getClients".equals(methodName)) {
			return "Returns a Client array with all clients currently connected to the server.";
		}
		else if ("getHeadlessClients".equals(methodName)) {
			return "Returns a Client array with all headless clients currently connected to the server.";
		}
		else if ("getWebClients".equals(methodName)) {
			return "Returns a Client array with all web clients currently connected to the server.";
		}
		else if ("getSmartClients".equals(methodName)) {
			return "Returns a Client array with all smart clients currently connected to the server.";
		}
		else if ("getClientByUID".equals(methodName)) {
			return "Returns a Client object of the client with the given UID.";
		}
		else if ("getAllSolutions".equals(methodName)) {
			return "Returns a String[] array with all solutions used by clients.";
		}
		else if ("register".equals(methodName)) {
			return "Registers the plugin with the given name and license key. Returns true if successful.";
		}
		else if ("setMaxSmartClientIdleTime".equals(methodName)) {
			return "If set, all smart clients that are idle longer than the given number of minutes will automatically be disconnected.";
		}
		else if ("setMaxWebClientIdleTime".equals(methodName)) {
			return "If set, all web clients that are idle longer than the given number of minutes will automatically be disconnected.";
		}
		else if ("registerClientOnServer".equals(methodName)) {
			return "Registers the current client on the server. This is also automatically performed when the plugin is registered.";
		}
		else if ("updateClientInfo".equals(methodName)) {
			return "Updates the this client's info (useful for memory usage and some other properties).";
		}
		else if ("getBatchProcessors".equals(methodName)) {
			return "Returns a BatchProcessor[] array with all batch processors known to the server.";
		}
		else if ("copyFileFromServer".equals(methodName)) {
			return "Copies the file with the given file path from the server and returns it as a byte[] array. " +
					"If the optional targetFilePath or targetFile is provided, the file is written to that " +
					"targetFile directly. In that case, true is returned if successful, false otherwise. " +
					"The optional boolean overwrite controls whether an existing file is overwritten " +
					"(defaults to false).";
		}
		else if ("copyTXTFileFromServer".equals(methodName)) {
			return "Copies the txt file with the given file path from the server and returns it as a String. " +
					"Optionally, a charset can be provided.";
		}
		else if ("hashMap".equals(methodName)) {
			return "Returns a JSHashMap object (see there for details). This HashMap \"lives\" in the client where this property is called.";
		}
		else if ("getServerDiskList".equals(methodName)) {
			return "Returns the roots of the remote file system of the Servoy server as JSServerFile[] array.";
		}
		else if ("getServerFile".equals(methodName)) {
			return "Returns the given (remote) path on the Servoy server as a JSServerFile object.";
		}
		else if ("DBMapping".equals(methodName)) {
			return "Gets / Sets the DBMapping used for downloading and uploading data from the database. See " +
					"the <b>DBMapping</b> object for details.";
		}
		else if ("debugLevel".equals(methodName)) {
			return "Gets / Sets the debug level for the plugin's logging. Possible values are ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL.";
		}
		else if ("serverDebugLevel".equals(methodName)) {
			return "Gets / Sets the debug level for the plugin's logging on the server. Possible values are ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL.";
		}
		else if ("fileTransferSettings".equals(methodName)) {
			return "Returns the FileTransferSettings object that gives you control over how the user is notified of the progress of the operation. See " +
					"the <b>FileTransferSettings</b> object for details.";
		}
		else if ("downloadFile".equals(methodName)) {
			return "Transfers the given file from the server and writes it to the given target file. The transfer is done in the " +
					"background. Once finished, the provided method is called. See the sample code for details.";
		}
		else if ("uploadFile".equals(methodName)) {
			return "Transfers the given file from the client and writes it to the given target file on the server. The transfer is done in the " +
					"background. Once finished, the provided method is called. See the sample code for details.";
		}
		else if ("uploadFileToDB".equals(methodName)) {
			return "Transfers the given file from the client and writes it directly to a blob column in the database. The transfer " +
					"is done in the background. Once finished, the provided method is called. See the sample code for details.";
		}
		else if ("downloadFileFromDB".equals(methodName)) {
			return "Transfers data directly from the database and writes it to the given target file. The transfer " +
					"is done in the background. Once finished, the provided method is called. See the sample code for details.";
		}
		else if ("createDBMapping".equals(methodName)) {
			return "Convenience method to create the DBMapping for file transfers by providing either a String[] with <b>String serverName</b>, " +
					"<b>String tableName</b>, <b>String/String[] pkColumnName(s)</b>, <b>String blobColumn</b>. It is also possible to " +
					"provide an IRecord or IFoundSet. Server name, table name and PK columns are then filled from that.";
		}
		else if ("logToFile".equals(methodName)) {
			return "Writes the logger output to the given file or to the temp directory, if no file path was provided. If the optional disableConsole " +
					"is true, output will only be written to the log file, otherwise output will be written to the log file and the console.";
		}
		else if ("logToFileOnServer".equals(methodName)) {
			return "Enables / disables logging to file on the server.";
		}
		else if ("getHashMapByName".equals(methodName)) {
			return "Returns the HashMap with the given name or creates and returns a new JSHashMap if no HashMap with the given name exists.";
		}
		else if ("removeHashMap".equals(methodName)) {
			return "Removes the given HashMap.";
		}
		else if (methodName.equals("executeCommand")) {
			return "Executes the specified string command and returns the command's output.";
		}
		else return null;
	}

	/**
	 * Square brackets mark optional parameters and a slash separates accepted alternative types;
	 * methods without parameters or not listed return null.
	 */
	public String[] getParameterNames(String methodName) {
		if (methodName == null) {
			return null;
		}
		if ("getSettingsProperty".equals(methodName)) {
			return new String[] { "String propertyName" };
		}
		else if ("setSettingsProperty".equals(methodName)) {
			return new String[] { "String propertyName", "String value" };
		}
		else if ("copyFileToServer".equals(methodName)) {
			return new String[] { "String filePathToCopy / JSFile fileToCopy", "[String targetDirectory / JSServerFile targetFile]", "[boolean overwrite]" };
		}
		else if ("copyFileFromServer".equals(methodName)) {
			return new String[] { "String sourceFilePath / JSServerFile sourceFile", "[String targetFilePath / JSFile targetFile]", "[boolean overwrite]" };
		}
		else if ("copyTXTFileFromServer".equals(methodName)) {
			return new String[] { "String sourceFilePath / JSServerFile sourceFile", "[String charset]" };
		}
		else if ("register".equals(methodName)) {
			return new String[] { "String developerName", "String licenseKey" };
		}
		else if ("getClientByUID".equals(methodName)) {
			return new String[] { "clientId" };
		}
		else if ("uploadFileToDB".equals(methodName)) {
			// Entries follow the positional order that js_uploadFileToDB expects: source, target
			// record or mapping, blob column or key values, then the optional callback and its
			// arguments.
			return new String[] { "JSFile sourceFile / String sourceFilePath", "IRecord targetRecord / DBMapping dbMapping", "String blobColumn / Object[] pkValues", "[methodToCall]", "[ethodArguments]" };
		}
		else if ("uploadFile".equals(methodName)) {
			return new String[] { "JSFile sourceFile / String sourceFilePath", "JSServerFile targetFile / String targetFilePath", "[methodToCall]", "[methodArguments]" };
		}
		else if ("downloadFileFromDB".equals(methodName)) {
			// The last two entries feed the fileName and fileSize parameters, which the shorter
			// js_downloadFileFromDB overloads default to an empty string and 0.
			return new String[] { "JSFile targetFile / String targetFilePath", "IRecord sourceRecord / DBMapping dbMapping", "String blobColumn / Object[] pkValues", "[methodToCall]", "[methodArguments]", "[String fileName]", "[fileSizeBytes]" };
		}
		else if ("downloadFile".equals(methodName)) {
			return new String[] { "JSFile targetFile / String targetFilePath", "JSServerFile sourceFile / String sourceFilePath", "[methodToCall]", "[methodArguments]" };
		}
		else if ("createDBMapping".equals(methodName)) {
			return new String[] { "String[] mapping / IRecord record / IFoundSet foundset", "[String blobColumnName]" };
		}
		else if ("getServerFile".equals(methodName)) {
			return new String[] { "String filePathOnServer" };
		}
		else if ("uploadFile".equals(methodName)) {
			return new String[] { "JSFile sourceFile / String sourceFilePath", "JSServerFile targetFile / String targetFilePath", "[methodToCall]", "[methodArguments]" };
		}
		else if ("logToFile".equals(methodName)) {
			return new String[] { "[JSFile logFile / String filePath]", "[boolean disableConsoleOutput]" };
		}
		else if ("getHashMapByName".equals(methodName)) {
			return new String[] { "String hashMapName" };
		}
		else if ("removeHashMap".equals(methodName)) {
			return new String[] { "String hashMapName" };
		}
		else return null;
	}

	/**
	 * Returns the server's own answer when the call succeeds; false when no service is available
	 * or the call throws.
	 */
	protected boolean clearLogFile() {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.clearLogFile();
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Errors are only logged; callers cannot tell whether the performance data was actually
	 * cleared.
	 */
	protected void clearPerformanceData() {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.clearPerformanceData();
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Closes the client first and only then removes its registration; if the close call throws,
	 * the unregister call is skipped because both share one try block.
	 */
	protected void closeClient(String clientId) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.closeClient(clientId);
			_userManagerService.unregisterClientInfo(clientId);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Forwards the client id unchanged; a RemoteException is logged and swallowed.
	 */
	protected void closeSolution(String clientId) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.closeSolution(clientId);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Copy a file to the server
	 */
	protected boolean copyFileToServer(File file, String direcory, boolean overwrite) throws Exception {
		// Reads the whole local file into a FilePacket in memory before sending; only the file
		// name travels along, and direcory chooses where it lands on the server. No checkService
		// call here, so callers must check first, as js_copyFileToServer does.
		String fileName = file.getName();
		FilePacket packet = new FilePacket(file.getAbsolutePath());
		packet.readIn();
		try {
			return _userManagerService.writeFileToServer(packet, fileName, direcory, overwrite);
		}
		catch (Exception e) {
			// Any failure of the remote write is rethrown as a plain Exception carrying only the
			// message; errors from reading the local file propagate unchanged.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Asks the server only until a definite answer is cached; for example the first call with an
	 * invalid license shows the error dialog and caches false, and later calls return false at
	 * once.
	 */
	private boolean isRegistered() {
		if (isRegChecked) {
			return isReg;
		}
		else {
			if (checkService()) {
				try {
					isReg = _userManagerService.checkRegistration();
					// Repeat invalid results after the first dialog only reach the status area,
					// governed by the static isLicReported flag.
					if (!isReg) {
						if (isLicReported)
							_app.reportWarningInStatus("The license of the UserManager plugin is not valid!");
						else
						{
							_app.reportError("The license of the UserManager plugin is not valid!", "Please visit http:\\www.plugin-vendor.example for details on how to obtain a valid license.");
							isLicReported = true;
						}
					}
					// Set only after the server answered, so a RemoteException or a missing
					// service leaves the check open and the next call asks again.
					isRegChecked = true;
					return isReg;
				}
				catch (RemoteException e) {
					Debug.error(e);
					return false;
				}
			}
			else {
				return false;
			}
		}
	}

	/**
	 * Passes no remote batch processor, unlike js_getBatchProcessors which wraps ones already on
	 * the server; addBatchProcessorToServer is the step that hands such an object to the server.
	 */
	protected BatchProcessor createBatchProcessor() {
		if (!isRegistered()) {
			return null;
		}
		return new BatchProcessor(this, null);
	}

	/**
	 * Executes the given <code>String</code> as a command on the server.
	 * 
	 * @param command
	 *            The command to run on the server as String.
	 * @return The server's answer as String.
	 */
	protected String executeCommandOnServer(String command) {
		// Returns the server's answer as given; null means no service or a RemoteException, which
		// a caller cannot tell apart from a null answer.
		if (!checkService()) {
			return null;
		}

		try {
			return _userManagerService.executeCommand(command);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Execute JavaScript method on client
	 */
	protected void executeMethod(Function method, Object[] methodArguments, boolean result, boolean isAborted) {
		// Builds the three arguments the script function receives: [result, isAborted,
		// methodArguments]. Example: methodArguments [File f, 'x'] becomes [result, isAborted,
		// [JSFile(f), 'x']].
		if (methodArguments == null) {
			// A null argument list becomes an empty array so the third script argument is always
			// an array.
			methodArguments = new Object[0];
		}
		Object[] mArgs = new Object[3];
		mArgs[0] = result;
		mArgs[1] = isAborted;
		if (methodArguments != null && methodArguments.length > 0) {
			for (int i = 0; i < methodArguments.length; i++) {
				Object singleEntry = methodArguments[i];
				if (singleEntry != null)
					_logger.trace("methodArguments[" + i + "] is instanceof " + singleEntry.getClass().getSimpleName());
				else
					_logger.trace("methodArguments[" + i + "] is null");
				// Plain File values become JSFile so the script gets a script object; existing
				// JSFile values are replaced by a new JSFile on the same File. The caller's array
				// is modified in place.
				if (singleEntry instanceof File) {
					methodArguments[i] = new JSFile((File)singleEntry);
				}
				else if (singleEntry instanceof JSFile) {
					methodArguments[i] = new JSFile(((JSFile)singleEntry).getFile());
				}
			}
		}
		else {
			_logger.trace("no arguments provided for method call");
		}
		// The extra arguments are nested as one array in the third slot instead of being appended,
		// which is why the sample scripts read them from arguments[2].
		mArgs[2] = methodArguments;
		_logger.debug("Executing method with " + mArgs.length + " arguments.");
		// Execution is delegated to the support utilities with the client access handle; only the
		// constructor with an app sets iServoyUtils.
		iServoyUtils.executeMethod(_app, method, mArgs);
	}

	/**
	 * The argument array is sent unchanged; its meaning is decided by the server side.
	 */
	protected String executeProgramOnServer(Object[] vargs) {
		if (!checkService()) {
			return null;
		}

		try {
			return _userManagerService.executeProgram(vargs);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Like the other file helpers below, it sends the wrapper's remote file descriptor and maps a
	 * missing service or a RemoteException to false.
	 */
	protected boolean fileCanRead(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileCanRead(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	protected boolean fileCanWrite(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileCanWrite(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Copies a file from source to target on server
	 * 
	 * @param source
	 *            File to copy
	 * @param target
	 *            Target file
	 * @return boolean true if success, false otherwise
	 */
	protected boolean fileCopyFileOnServer(Object source, Object target) {
		// Each side may be a JSServerFile or a path string; strings are resolved to a remote file
		// through the service first, and any other type, including null, returns false before
		// anything is copied.
		if (!checkService()) {
			return false;
		}

		RemoteFile s;
		if (source instanceof JSServerFile) {
			s = ((JSServerFile)source).getRemoteFile();
		}
		else if (source instanceof String) {
			try {
				s = this._userManagerService.getServerFile((String)source);
			}
			catch (RemoteException re) {
				Debug.error(re);
				return false;
			}
		}
		else {
			return false;
		}
		RemoteFile t;
		if (target instanceof JSServerFile) {
			t = ((JSServerFile)target).getRemoteFile();
		}
		else if (target instanceof String) {
			try {
				t = this._userManagerService.getServerFile((String)target);
			}
			catch (RemoteException re) {
				Debug.error(re);
				return false;
			}
		}
		else {
			return false;
		}
		try {
			return _userManagerService.fileCopyFile(s, t);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Returns false both when the server reports failure and when it could not be reached.
	 */
	protected boolean fileCreateNewFile(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileCreateNewFile(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Sends the remote descriptor, while fileDeleteFolder below sends only the path string.
	 */
	protected boolean fileDeleteFile(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileDeleteFile(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Unlike the neighbouring helpers, only the path string of the wrapper is sent, not its remote
	 * file descriptor.
	 */
	protected boolean fileDeleteFolder(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileDeleteFolder(file.getFilePath());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * false covers both a missing file and an unreachable server.
	 */
	protected boolean fileExists(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileExists(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * null covers both a missing service and a RemoteException.
	 */
	protected String fileGetAbsolutePath(JSServerFile file) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.fileGetAbsolutePath(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Two modes: with a null targetPath the raw bytes are returned; otherwise the bytes are
	 * written to that local file and a Boolean is returned. Example: targetPath existing and
	 * overwrite false returns false without contacting the server.
	 */
	protected Object fileGetContent(JSServerFile serverFile, String targetPath, boolean overwrite) {
		if (!checkService()) {
			return null;
		}
		if (targetPath == null) {
			try {
				FilePacket fp = _userManagerService.fileGetContent(serverFile.getRemoteFile());
				return fp.getData();
			}
			catch (RemoteException e) {
				Debug.error(e);
				return null;
			}
		}
		else {
			File target = new File(targetPath);
			// Existing targets are only replaced when overwrite is true.
			if (target.exists() && !overwrite) {
				_logger.warn("Target file \"" + target.getAbsolutePath() + "\" already exists!");
				return false;
			}
			// A failed delete is only logged; the code continues and the FileOutputStream below
			// truncates the file if it can open it.
			if (target.exists() && overwrite && !target.delete()) {
				_logger.error("copyFileFromServer: the existing file could not be deleted");
			}
			// The write check also only logs; a file that truly cannot be written then fails when
			// the stream is opened and returns false.
			if (target.exists() && !target.canWrite()) {
				_logger.error("copyFileFromServer: File cannot be written");
			}
			try {
				// The whole remote content is fetched into one packet before the local file is
				// opened.
				FilePacket fp = _userManagerService.fileGetContent(serverFile.getRemoteFile());
				FileOutputStream fos = new FileOutputStream(target);
				fp.writeTo(fos);
				if (fos != null) {
					fos.close();
				}
				return true;
			}
			catch (RemoteException e) {
				Debug.error(e);
				return false;
			}
			catch (FileNotFoundException e) {
				Debug.error(e);
				return false;
			}
			catch (IOException e) {
				Debug.error(e);
				return false;
			}
		}
	}

	/**
	 * Resolves the path on the server and wraps the path the server returns, which may differ from
	 * the string passed in.
	 */
	protected JSServerFile fileGetFile(String filePath) {
		if (!checkService()) {
			return null;
		}
		try {
			return new JSServerFile(this, _userManagerService.getServerFile(filePath).getFilePath());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Like fileGetParent and fileGetPath below, returns the server's string or null on failure.
	 */
	protected String fileGetName(JSServerFile file) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.fileGetName(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	protected String fileGetParent(JSServerFile file) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.fileGetParent(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	protected String fileGetPath(JSServerFile file) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.fileGetPath(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * No checkService call here, so a service must already be present, as js_copyTXTFileFromServer
	 * ensures; a null charset is passed on unchanged for the server to handle.
	 */
	protected String fileGetTXTContent(JSServerFile serverFile, String charset) {
		try {
			return _userManagerService.fileGetTXTContent(serverFile.getRemoteFile(), charset);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * false covers both a relative path and a failed call.
	 */
	protected boolean fileIsAbsolute(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileIsAbsolute(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Checked on the server's file system, not the client's.
	 */
	protected boolean fileIsDirectory(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileIsDirectory(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Checked on the server's file system, not the client's.
	 */
	protected boolean fileIsFile(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileIsFile(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Checked on the server's file system, not the client's.
	 */
	protected boolean fileIsHidden(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileIsHidden(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Returns 0 on failure, which is indistinguishable from a file the server reports with time 0.
	 */
	protected long fileLastModified(JSServerFile file) {
		if (!checkService()) {
			return 0;
		}
		try {
			return _userManagerService.fileLastModified(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return 0;
		}
	}

	/**
	 * Returns the names the server lists, or null on failure.
	 */
	protected String[] fileList(JSServerFile file) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.fileList(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Creates one directory level; fileMkdirs below is the variant that asks for the whole path.
	 */
	protected boolean fileMkdir(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileMkdir(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Asks the server to create the directory path; false on a failed call.
	 */
	protected boolean fileMkdirs(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileMkdirs(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Both the file and the target are sent as remote descriptors; false on a failed call.
	 */
	protected boolean fileRenameTo(JSServerFile file, JSServerFile target) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileRenameTo(file.getRemoteFile(), target.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * The time is forwarded unchanged; false on a failed call.
	 */
	protected boolean fileSetLastModified(JSServerFile file, long time) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileSetLastModified(file.getRemoteFile(), time);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Asks the server to mark the file read-only; false on a failed call.
	 */
	protected boolean fileSetReadOnly(JSServerFile file) {
		if (!checkService()) {
			return false;
		}
		try {
			return _userManagerService.fileSetReadOnly(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Returns 0 on failure, which is indistinguishable from an empty file.
	 */
	protected long fileSize(JSServerFile file) {
		if (!checkService()) {
			return 0;
		}
		try {
			return _userManagerService.fileSize(file.getRemoteFile());
		}
		catch (RemoteException e) {
			Debug.error(e);
			return 0;
		}
	}

	/**
	 * Types whose members the scripting editor may document as return values of this plugin; a new
	 * object type returned to scripts belongs in this list.
	 */
	public Class[] getAllReturnedTypes() {
		Class[] cls =
				new Class[] { Client.class, Server.class, BatchProcessor.class, DBMapping.class, FileTransferSettings.class, JSHashMap.class,
						JSServerFile.class, JSDataSet.class };
		return cls;
	}

	/**
	 * Returns the database server connections of the Servoy server
	 */
	protected String[][] getDbConnections() {
		if (!checkService()) {
			return null;
		}

		try {
			return _userManagerService.getServers();
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * A null clientId asks for the server's map, any other value for that client's map; a
	 * RemoteException is logged with the matching wording and yields null.
	 */
	protected JSHashMap getHashMap(String clientId) {
		if (!checkService()) {
			return null;
		}
		else {
			try {
				HashMap map;
				if (clientId == null) {
					map = _userManagerService.getHashMap(null);
				}
				else {
					map = _userManagerService.getHashMap(clientId);
				}
				// The JSHashMap keeps the clientId, the same key that hashmapPut, hashmapRemove,
				// hashmapClear and setHashMap take as their first argument.
				return new JSHashMap(this, map, clientId);
			}
			catch (RemoteException re) {
				if (clientId == null) {
					_logger.error("Failed to get server hash map: " + re.getMessage());
				}
				else {
					_logger.error("Failed to get client hash map for client " + clientId + ": " + re.getMessage());
				}
				Debug.error(re);
				return null;
			}
		}
	}

	/**
	 * License check first, then service check; either failing returns null.
	 */
	protected Object[][] getLocks() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getLocks();
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * Checks run in the opposite order to getLocks, so a missing service returns null before the
	 * license is consulted.
	 */
	protected Object[][] getPerformanceTiming() {
		if (!checkService()) {
			return null;
		}
		if (!isRegistered()) {
			return null;
		}
		try {
			return _userManagerService.getPerformanceTiming();
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * Returns a ready-to-paste script for the given script name; the same snippet serves several
	 * names, and names without a sample return null.
	 */
	public String getSample(String property) {
		if (property.equals("DBMapping")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Create a database mapping that can be used in\n");
			sb.append("// uploadFileToDB() and downloadFileFromDB()\n");
			sb.append("\t\t\t\n");
			sb.append("var vMapping = plugins.UserManager.DBMapping;\n");
			sb.append("\t\t\t\n");
			sb.append("// the name of the server connection\n");
			sb.append("vMapping.serverName = 'my_server';\n");
			sb.append("// the table name\n");
			sb.append("vMapping.tableName = 'my_table';\n");
			sb.append("// the pk column names (can be several for compound keys,\n");
			sb.append("// so an array has to be provided)\n");
			sb.append("vMapping.pkColumns = ['my_table_id'];\n");
			sb.append("// the name of the blob column\n");
			sb.append("vMapping.blobColumn = 'my_blob_column';\n");
			return sb.toString();
		}
		else if (property.equals("Client") || property.equals("getClientByUID") || property.equals("getClients") || property.equals("getHeadlessClients") ||
				property.equals("getSmartClients") || property.equals("getWebClients")) {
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
		else if (property.equals("copyFileFromServer")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// copy a file from the server\n");
			sb.append("\t\t\t\n");
			sb.append("// path on the server \n");
			sb.append("// (can also be provided as JSServerFile object)\n");
			sb.append("var vServerFilePath = 'C:\\test.pdf';\n");
			sb.append("// target path on the client\n");
			sb.append("// (can also be provided as JSFile object)\n");
			sb.append("var vLocalFilePath = 'C:\\pdf_from_server.pdf';\n");
			sb.append("// overwrite if file already exists on the client?\n");
			sb.append("var vOverwrite = true;\n");
			sb.append("\t\t\t\n");
			sb.append("// copy and return true if successful or false if not\n");
			sb.append("var vSuccess = plugins.UserManager.copyFileFromServer(vServerFilePath, vLocalFilePath, vOverwrite);\n");
			sb.append("\t\t\t\n");
			sb.append("// if no target file is provided, the method returns\n");
			sb.append("// the contents of the file as byte[]\n");
			sb.append("var vFileData = plugins.UserManager.copyFileFromServer(vServerFilePath);\n");
			sb.append("\t\t\t\n");
			sb.append("// note that this method blocks the GUI during the transfer\n");
			sb.append("// and reads the file into memory\n");
			sb.append("\t\t\t\n");
			sb.append("// if you want to stream files in the background you can\n");
			sb.append("// use the method downloadFile() available in the Pro version\n");
			sb.append("// with that method, memory consumption is low on server and\n");
			sb.append("// client and the GUI is not blocked\n");
			return sb.toString();
		}
		else if (property.equals("copyFileToServer")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// copy a file to the server\n");
			sb.append("\t\t\t\n");
			sb.append("// path to the source file on the client\n");
			sb.append("// (can also be provided as JSFile object)\n");
			sb.append("var vLocalFilePath = 'C:\\pdf_from_server.pdf';\n");
			sb.append("\t\t\t\n");
			sb.append("// target directory on the server\n");
			sb.append("// the path can either be absolute (e.g. 'D:\test\\')\n");
			sb.append("// or relative to the Servoy directory on the server (e.g. 'iReports')\n");
			sb.append("// (can also be provided as JSServerFile object)\n");
			sb.append("var vServerDirectory = 'iReports';\n");
			sb.append("\t\t\t\n");
			sb.append("// overwrite if file already exists on the server?\n");
			sb.append("var vOverwrite = true;\n");
			sb.append("\t\t\t\n");
			sb.append("// copy and return true if successful or false if not\n");
			sb.append("var vSuccess = plugins.UserManager.copyFileToServer(vLocalFilePath, vServerDirectory, vOverwrite);\n");
			return sb.toString();
		}
		else if (property.equals("copyTXTFileFromServer")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// get the txt content of a file on the server\n");
			sb.append("\t\t\t\n");
			sb.append("// path to the file on the server\n");
			sb.append("// (can be provided as JSServerFile as well)\n");
			sb.append("var vServerFilePath = 'C:\\test.txt';\n");
			sb.append("\t\t\t\n");
			sb.append("// optional charset\n");
			sb.append("var vCharset = 'UTF-8';\n");
			sb.append("\t\t\t\n");
			sb.append("var vTextContent = plugins.UserManager.copyTXTFileFromServer(vServerFilePath, vCharset);\n");
			return sb.toString();
		}
		else if (property.equals("fileTransferSettings")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Customize the progress dialog used for file up- and downloads\n");
			sb.append("// This is a static property, so settings need to be made only once\n");
			sb.append("\t\t\t\n");
			sb.append("// as an alternative or extra feedback, progress information can\n");
			sb.append("// be written to the status area\n");
			sb.append("\t\t\t\n");
			sb.append("// All text settings support i18n and html\n");
			sb.append("\t\t\t\n");
			sb.append("// Please note that the parameters mentioned have to be provided\n");
			// Inside the sample text, "% %" stands for the double percent sign that the settings
			// actually expect.
			sb.append("// with double %; for technical reasons the sample code shows\n");
			sb.append("// that as % % with a blank\n");
			sb.append("\t\t\t\n");
			sb.append("// Get the ProgressDialogSettings object\n");
			sb.append("var vSettings = plugins.UserManager.progressDialogSettings;\n");
			sb.append("\t\t\t\n");
			sb.append("// show a progress dialog\n");
			sb.append("vSettings.showProgress = true;\n");
			sb.append("\t\t\t\n");
			sb.append("// Set the dialog title (for up and downloads)\n");
			sb.append("vSettings.downloadTitle = 'Downloading file...';\n");
			sb.append("vSettings.uploadTitle = 'Uploading file...';\n");
			sb.append("\t\t\t\n");
			sb.append("// Set the message of the dialog (text in the first line)\n");
			sb.append("// The message supports the parameter  % %filename%%\n");
			sb.append("vSettings.downloadMessage = 'Downloading file % %filename%%';\n");
			sb.append("vSettings.uploadMessage = 'Uploading file % %filename%%';\n");
			sb.append("\t\t\t\n");
			sb.append("// Set the status (text in the second line)\n");
			sb.append("// The status supports the following parameters\n");
			sb.append("// % %sent%% - bytes transferred so far (bytes are properly formatted to a readable format depending on the size)\n");
			sb.append("// % %total%% - total bytes to transfer\n");
			sb.append("// % %throughput%% - performance\n");
			sb.append("vSettings.downloadStatus = '% %sent%% of % %total%% downloaded (% %throughput%%)';\n");
			sb.append("vSettings.uploadStatus = '% %sent%% of % %total%% uploaded (% %throughput%%)';\n");
			sb.append("\t\t\t\n");
			sb.append("// Set the location where the dialog should popup\n");
			sb.append("// if set to -1, the dialog is centered\n");
			sb.append("vSettings.locationX = 10;\n");
			sb.append("vSettings.locationY = 10;\n");
			sb.append("\t\t\t\n");
			sb.append("// How many milliseconds does it take until the dialog pops up?\n");
			sb.append("vSettings.millisToPopup = 10;\n");
			sb.append("\t\t\t\n");
			sb.append("// How wide should the dialog be?\n");
			sb.append("vSettings.width = 400;\n");
			sb.append("\t\t\t\n");
			sb.append("// Show progress information in the client's status area (lower left corner of the screen)?\n");
			sb.append("vSettings.showStatusAreaText = true;\n");
			sb.append("\t\t\t\n");
			sb.append("// Set seperate strings for up and downloads\n");
			sb.append("vSettings.downloadStatusAreaText = '<html>Transferring % %filename%%: % %sent%% of % %total%% downloaded (% %throughput%%)';\n");
			sb.append("vSettings.uploadStatusAreaText = '<html>Transferring % %filename%%: % %sent%% of % %total%% uploaded (% %throughput%%)';\n");
			return sb.toString();
		}
		else if (property.equals("hashMap") || property.equals("getHashMapByName")) {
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
		else if (property.equals("downloadFile")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Download a file (in the background)\n");
			sb.append("\t\t\t\n");
			sb.append("// Needed parameters\n");
			sb.append("var vTarget, // the target file\n");
			sb.append("\tvSource, // the source file\n");
			sb.append("\tvMethodToCallWhenDone, // the method that is called whenever the transfer is complete\n");
			sb.append("\tvMethodArguments; // the arguments that will be passed to that method\n");
			sb.append("\t\t\t\n");
			sb.append("// The target (resulting file) has to be provided as String (file path)\n");
			sb.append("// or JSFile representing the target file\n");
			sb.append("// Please note that the JSFile provided does not need to exist,\n");
			sb.append("// it will be created by the downloader\n");
			sb.append("// In this example, we will ask the user where to save the file to\n");
			sb.append("vTarget = plugins.file.showFileSaveDialog('fileDownload.dat');\n");
			sb.append("\t\t\t\n");
			sb.append("if (!vTarget) return; // user cancelled\n");
			sb.append("\t\t\t\n");
			sb.append("// The source has to be provided as either a String (file path on the server)\n");
			sb.append("// or a JSServerFile\n");
			sb.append("vSource = 'c:\\test.dat';\n");
			sb.append("\t\t\t\n");
			sb.append("// or\n");
			sb.append("vSource = plugins.UserManager.getServerFile('f:\\test.dat');\n");
			sb.append("\t\t\t\n");
			sb.append("// As third parameter a method can be provided that is automatically\n");
			sb.append("// called once the file transfer has completed\n");
			sb.append("// Please not that a method has to be passed as reference without ()\n");
			sb.append("// Methods can be passed either as\n");
			sb.append("// form method: forms.myform.mymethod\n");
			sb.append("// local method (current form): mymethod\n");
			sb.append("// global method: globals.mymethod\n");
			sb.append("vMethodToCallWhenDone = fileTransferComplete;\n");
			sb.append("\t\t\t\n");
			sb.append("// The forth parameter allows you to pass extra arguments\n");
			sb.append("// to the method that is called; the array provided will\n");
			sb.append("// be received by the method called as arguments[2]\n");
			sb.append("// as arguments[0] a boolean success is provided\n");
			sb.append("// as arguments[1] a boolean isAborted is provided (if the user cancelled the transfer)\n");
			sb.append("\t\t\t\n");
			sb.append("// In this example, we pass the date where the transfer started\n");
			sb.append("// and the name of the file transferred\n");
			sb.append("vMethodArguments = [new Date(), vTarget.getName()];\n");
			sb.append("\t\t\t\n");
			sb.append("// To customize progress indication (dialog, status area text)\n");
			sb.append("// see the fileTransferSettings property of the UserManager plugin\n");
			sb.append("// -> plugins.UserManager.fileTransferSettings\n");
			sb.append("\t\t\t\n");
			sb.append("// Start the transfer\n");
			sb.append("plugins.UserManager.downloadFile(vTarget, vSource, vMethodToCallWhenDone, vMethodArguments);\n");
			sb.append("\t\t\t\n");
			sb.append("// file transfer is done in the background, so we are done here\n");
			sb.append("return;\n");
			sb.append("\t\t\t\n");
			sb.append("// The method that is called once the transfer is finished\n");
			sb.append("// could look like this\n");
			sb.append("var vSuccess = arguments[0], // true if successfuly\n");
			sb.append("\tvIsAborted = arguments[1], // true if the user cancelled the transfer\n");
			sb.append("\tvMethodArguments = arguments[2], // the arguments that we passed above\n");
			sb.append("\tvStart = vMethodArguments[0],  // the start time that we passed as methodArgument 0\n");
			sb.append("\tvFileName = vMethodArguments[1], // the file name that we passed as methodArgument 1\n");
			sb.append("\tvEnd = new Date(),\n");
			sb.append("\tvDuration = new Date(vEnd - vStart);\n");
			sb.append("\t\t\t\n");
			sb.append("if (vIsAborted) {\n");
			sb.append("\t// user hit the cancel button in a progress dialog\n");
			sb.append("\treturn;\n");
			sb.append("}\n");
			sb.append("\t\t\t\n");
			sb.append("if (vSuccess) {\n");
			sb.append("\tplugins.dialogs.showInfoDialog('File transfer', 'The file was transferred successfully (took ' + utils.dateFormat(vDuration, 'mm:ss') + ' mm:ss).', 'Cool');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tplugins.dialogs.showInfoDialog('File transfer', 'The file transfer failed or was cancelled.', 'Hmm');\n");
			sb.append("}\n");
			return sb.toString();
		}
		else if (property.equals("uploadFileToDB")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Upload a file to the database (in the background)\n");
			sb.append("\t\t\n");
			sb.append("// Needed parameters\n");
			sb.append("var vSource, // the source file\n");
			sb.append("\tvTargetRecord, // the target record\n");
			sb.append("\tvBlobColumnName, // the name of the column with the blob\n");
			sb.append("\tvMapping, // as an alternative to target record\n");
			sb.append("\tvPkValues, // if mapping is used instead of target record\n");
			sb.append("\tvMethodToCallWhenDone, // the method that is called whenever the transfer is complete\n");
			sb.append("\tvMethodArguments, // the arguments that will be passed to that method\n");
			sb.append("\tvShowProgressDialog, // if true, a progress dialog is shown\n");
			sb.append("\tvCompressData; // if true, the data transferred is compressed\n");
			sb.append("\t\t\n");
			sb.append("// The source has to be provided as String (file path) or JSFile\n");
			sb.append("// In this example, we will ask the user for a file\n");
			sb.append("vSource = plugins.file.showFileOpenDialog();\n");
			sb.append("\t\t\n");
			sb.append("if (!vSource) return; // user cancelled\n");
			sb.append("\t\t\n");
			sb.append("// As target, you can either provide a record and the name of the blob column\n");
			sb.append("// or a database mapping and primary key of the record\n");
			sb.append("\t\t\n");
			sb.append("// This is how you can provide a record\n");
			sb.append("// Create a new record\n");
			sb.append("var vFoundset = databaseManager.getFoundSet(controller.getServerName(), 'blob_table');\n");
			sb.append("vTargetRecord = vFoundset.getRecord(vFoundset.newRecord());\n");
			sb.append("\t\t\n");
			sb.append("// Set the title and the size of the file\n");
			sb.append("vTargetRecord.title = vSource.getName();\n");
			sb.append("vTargetRecord.blob_size = vSource.size();\n");
			sb.append("\t\t\n");
			sb.append("// Saving this record is essential!\n");
			sb.append("// If it is not saved, the server plugin cannot query the record\n");
			sb.append("databaseManager.saveData();\n");
			sb.append("\t\t\n");
			sb.append("// With this record, the plugin can figure out the server, table etc\n");
			sb.append("// needed to query the database on the server\n");
			sb.append("// But we also need to know the name of the column that contains the blob\n");
			sb.append("vBlobColumnName = 'blob_data'\n");
			sb.append("\t\t\n");
			sb.append("// If you want to use a DB mapping, the approach is like this\n");
			sb.append("// Get the mapping (there is only one mapping, so this needs only\n");
			sb.append("// be set once) and make settings\n");
			sb.append("vMapping = plugins.UserManager.DBMapping;\n");
			sb.append("vMapping.serverName = controller.getServerName();\n");
			sb.append("vMapping.tableName = 'blob_table';\n");
			sb.append("// if the primary key is a compound key, provide an array here\n");
			sb.append("vMapping.pkColumns = 'blob_table_id';\n");
			sb.append("vMapping.blobColumn = 'blob_data';\n");
			sb.append("\t\t\n");
			sb.append("// If you use a mapping, the plugin needs to know the primary key\n");
			sb.append("// of the record in question (provide an array if the pk is a compound key)\n");
			sb.append("vPkValues = vTargetRecord.blob_table_id;\n");
			sb.append("\t\t\n");
			sb.append("// As fourth parameter a method can be provided that is automatically\n");
			sb.append("// called once the file transfer has completed\n");
			sb.append("// Please not that a method has to be passed as reference without ()\n");
			sb.append("// Methods can be passed either as\n");
			sb.append("// form method: forms.myform.mymethod\n");
			sb.append("// local method (current form): mymethod\n");
			sb.append("// global method: globals.mymethod\n");
			sb.append("vMethodToCallWhenDone = fileTransferComplete;\n");
			sb.append("\t\t\n");
			sb.append("// The fifth parameter allows you to pass extra arguments\n");
			sb.append("// to the method that is called; the first entry in the arguments array\n");
			sb.append("// is always a boolean indicating if the transfer was successful or not\n");
			sb.append("// Whatever will be passed here as an array, will be added as arguments[1], arguments[2] etc.\n");
			sb.append("\t\t\n");
			sb.append("// In this example, we pass the date where the transfer started\n");
			sb.append("// and the name of the file transferred\n");
			sb.append("vMethodArguments = [new Date(), vTargetRecord.title];\n");
			sb.append("\t\t\n");
			sb.append("// To show a progress dialog, set the sixth parameter to true\n");
			sb.append("// To customize the text and appearance of the dialog, see\n");
			sb.append("// the .progressDialogSettings property of the UserManager plugin\n");
			sb.append("vShowProgressDialog = true;\n");
			sb.append("\t\t\n");
			sb.append("// To transfer compressed data, set the seventh parameter to true\n");
			sb.append("// Compressed data transfers faster, but the progress dialog becomes\n");
			sb.append("// inaccurate (to the better), because the amount of data to be transffered\n");
			sb.append("// is unknown, because compression is made on the fly\n");
			sb.append("vCompressData = true;\n");
			sb.append("\t\t\n");
			sb.append("// Start the upload\n");
			sb.append("plugins.UserManager.uploadFileToDB(vSource, vTargetRecord, vBlobColumnName, vMethodToCallWhenDone, vMethodArguments, vShowProgressDialog, vCompressData);\n");
			sb.append("\t\t\n");
			sb.append("// The method that is called once the transfer is finished\n");
			sb.append("// could look like this\n");
			sb.append("var vSuccess = arguments[0], // true if successfuly\n");
			sb.append("\tvStart = arguments[1], // argument[0] that we passed\n");
			sb.append("\tvFileName = arguments[2], // argument[1] that we passed\n");
			sb.append("\tvEnd = new Date(),\n");
			sb.append("\tvDuration = new Date(vEnd - vStart);\n");
			sb.append("\t\t\n");
			sb.append("if (vSuccess) {\n");
			sb.append("\tplugins.dialogs.showInfoDialog('File transfer', 'The file was transferred successfully (took ' + utils.dateFormat(vDuration, 'mm:ss') + ' mm:ss).', 'Cool');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tplugins.dialogs.showInfoDialog('File transfer', 'The file transfer failed or was cancelled.', 'Hmm');\n");
			sb.append("}\n");
			return sb.toString();
		}
		else if (property.equals("downloadFileFromDB")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Download a file from a record in the database\n");
			sb.append("\t\t\n");
			sb.append("// Needed parameters\n");
			sb.append("var vTarget, // the target file\n");
			sb.append("\tvSourceRecord, // the source record\n");
			sb.append("\tvBlobColumnName, // the name of the column with the blob we want to download\n");
			sb.append("\tvMapping, // as an alternative to source record\n");
			sb.append("\tvPkValues, // if mapping is used instead of source record\n");
			sb.append("\tvMethodToCallWhenDone, // the method that is called whenever the transfer is complete\n");
			sb.append("\tvMethodArguments, // the arguments that will be passed to that method\n");
			sb.append("\tvFileName, // the name of the blob being transferred\n");
			sb.append("\tvFileSize, // the size of the blob being transferred\n");
			sb.append("\tvShowProgressDialog, // if true, a progress dialog is shown\n");
			sb.append("\tvCompressData; // if true, the data transferred is compressed\n");
			sb.append("\t\t\n");
			sb.append("// The target (resulting file) has to be provided as String (file path)\n");
			sb.append("// or JSFile representing the target file\n");
			sb.append("// Please note that the JSFile provided does not need to exist,\n");
			sb.append("// it will be created by the downloader\n");
			sb.append("// In this example, we will ask the user where to save the file to\n");
			sb.append("vTarget = plugins.file.showFileSaveDialog('fileDownload.dat');\n");
			sb.append("\t\t\n");
			sb.append("if (!vTarget) return; // user cancelled\n");
			sb.append("\t\t\n");
			sb.append("// As source, you can either provide a record and the name of the blob column\n");
			sb.append("// or a database mapping and primary key of the record\n");
			sb.append("\t\t\n");
			sb.append("// This is how you can provide a record\n");
			sb.append("// Get a record\n");
			sb.append("var vFoundset = databaseManager.getFoundSet(controller.getServerName(), 'blob_table');\n");
			sb.append("var vQuery = 'SELECT blob_table_id FROM blob_table WHERE blob_table_id = (SELECT min(blob_table_id) FROM blob_table)'\n");
			sb.append("vFoundset.loadRecords(vQuery);\n");
			sb.append("vSourceRecord = vFoundset.getRecord(1);\n");
			sb.append("\t\t\n");
			sb.append("// With this record, the plugin can figure out the server, table etc\n");
			sb.append("// needed to query the database on the server\n");
			sb.append("// But we also need to know the name of the column that contains the blob\n");
			sb.append("vBlobColumnName = 'blob_data'\n");
			sb.append("\t\t\n");
			sb.append("// If you want to use a DB mapping, the approach is like this\n");
			sb.append("// Get the mapping (there is only one mapping, so this needs only\n");
			sb.append("// be set once) and make settings\n");
			sb.append("vMapping = plugins.UserManager.DBMapping;\n");
			sb.append("vMapping.serverName = controller.getServerName();\n");
			sb.append("vMapping.tableName = 'blob_table';\n");
			sb.append("// if the primary key is a compound key, provide an array here\n");
			sb.append("vMapping.pkColumns = 'blob_table_id';\n");
			sb.append("vMapping.blobColumn = 'blob_data';\n");
			sb.append("\t\t\n");
			sb.append("// If you use a mapping, the plugin needs to know the primary key\n");
			sb.append("// of the record in question (provide an array if the pk is a compound key)\n");
			sb.append("vPkValues = vSourceRecord.blob_table_id;\n");
			sb.append("\t\t\n");
			sb.append("// As fourth parameter a method can be provided that is automatically\n");
			sb.append("// called once the file transfer has completed\n");
			sb.append("// Please not that a method has to be passed as reference without ()\n");
			sb.append("// Methods can be passed either as\n");
			sb.append("// form method: forms.myform.mymethod\n");
			sb.append("// local method (current form): mymethod\n");
			sb.append("// global method: globals.mymethod\n");
			sb.append("vMethodToCallWhenDone = fileTransferComplete;\n");
			sb.append("\t\t\n");
			sb.append("// The fifth parameter allows you to pass extra arguments\n");
			sb.append("// to the method that is called; the first entry in the arguments array\n");
			sb.append("// is always a boolean indicating if the transfer was successful or not\n");
			sb.append("// Whatever will be passed here as an array, will be added as arguments[1], arguments[2] etc.\n");
			sb.append("\t\t\n");
			sb.append("// In this example, we pass the date where the transfer started\n");
			sb.append("// and the name of the file transferred\n");
			sb.append("vMethodArguments = [new Date(), vTarget.getName()];\n");
			sb.append("\t\t\n");
			sb.append("// To let the progress dialog display a file name, you can set that\n");
			sb.append("vFileName = vSourceRecord.title;\n");
			sb.append("\t\t\n");
			sb.append("// The progress dialog also needs to know the size of the blob\n");
			sb.append("vFileSize = vSourceRecord.blob_size;\n");
			sb.append("\t\t\n");
			sb.append("// To show a progress dialog, set the eighth parameter to true\n");
			sb.append("// To customize the text and appearance of the dialog, see\n");
			sb.append("// the .progressDialogSettings property of the UserManager plugin\n");
			sb.append("vShowProgressDialog = true;\n");
			sb.append("\t\t\n");
			sb.append("// To transfer compressed data, set the ninth parameter to true\n");
			sb.append("// Compressed data transfers faster, but the progress dialog becomes\n");
			sb.append("// inaccurate (to the better), because the amount of data to be transffered\n");
			sb.append("// is unknown, because compression is made on the fly\n");
			sb.append("vCompressData = true;\n");
			sb.append("\t\t\n");
			sb.append("// Start the transfer\n");
			sb.append("plugins.UserManager.downloadFileFromDB(vTarget, vSourceRecord, vBlobColumnName, vMethodToCallWhenDone, vMethodArguments, vFileName, vFileSize, vShowProgressDialog, vCompressData);\n");
			sb.append("\t\t\n");
			sb.append("// The method that is called once the transfer is finished\n");
			sb.append("// could look like this\n");
			sb.append("var vSuccess = arguments[0], // true if successfuly\n");
			sb.append("\tvStart = arguments[1], // argument[0] that we passed\n");
			sb.append("\tvFileName = arguments[2], // argument[1] that we passed\n");
			sb.append("\tvEnd = new Date(),\n");
			sb.append("\tvDuration = new Date(vEnd - vStart);\n");
			sb.append("\t\t\n");
			sb.append("if (vSuccess) {\n");
			sb.append("\tplugins.dialogs.showInfoDialog('File transfer', 'The file was transferred successfully (took ' + utils.dateFormat(vDuration, 'mm:ss') + ' mm:ss).', 'Cool');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tplugins.dialogs.showInfoDialog('File transfer', 'The file transfer failed or was cancelled.', 'Hmm');\n");
			sb.append("}\n");
			return sb.toString();
		}
		else return null;
	}

	/**
	 * Forwards to the server's full log; the overloads below narrow it by a line count.
	 */
	protected String getServerLogFile() {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getServerLogFile();
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * The count is forwarded unchanged for the server to apply.
	 */
	protected String getServerLogFile(int numberOfLines) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getServerLogFile(numberOfLines);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Script entry point: only a Number in the first slot selects the counted variant. Example:
	 * [25] calls getServerLogFile(25), [2.9] truncates to 2, and ['25'], [] or null fall back to
	 * the full log.
	 */
	protected String getServerLogFile(Object[] numberOfLines) {
		if (numberOfLines == null || numberOfLines.length == 0) return getServerLogFile();
		if (!(numberOfLines[0] instanceof Number)) return getServerLogFile();
		int numberOfLinesInt = ((Number)numberOfLines[0]).intValue();
		return getServerLogFile(numberOfLinesInt);
	}

	/**
	 * Rows are forwarded as the server returns them; null on failure.
	 */
	protected String[][] getServerProperties() {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getServerProperties();
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Reads a property from the server's settings, unlike js_getSettingsProperty which reads the
	 * local client's settings.
	 */
	protected String getServerSettingsProperty(String name) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getServerSettingsProperty(name);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Does not trigger a lookup, so it returns null until some earlier call to checkService
	 * succeeded.
	 */
	protected UserManagerService getService() {
		return _userManagerService;
	}

	/**
	 * Gated by license and service; the uid is forwarded to select the client.
	 */
	protected Object[][] getTablesForClient(String uid) {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getTablesForClient(uid);
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * Covers all transactions on the server; getTransactionsForClient narrows them to one client.
	 */
	protected Object[][] getTransactions() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getTransactions();
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * Same gating as getTransactions, narrowed to the given client uid.
	 */
	protected Object[][] getTransactionsForClient(String uid) {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getTransactionsForClient(uid);
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * A RemoteException is only logged, so a failed clear leaves the remote map unchanged without
	 * notice.
	 */
	protected void hashmapClear(String clientId) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.hashmapClear(clientId);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Returns the server's answer, or null on failure.
	 */
	protected Object hashmapPut(String clientId, Object key, Object value) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.hashmapPut(clientId, key, value);
		}
		catch (RemoteException e) {
			// The key and value types are logged to help trace values the remote call could not
			// carry; the sample text notes that keys and values of remote maps must be
			// serializable.
			_logger.error("Failed to send HashMap item to server: " + e.getMessage());
			_logger.error("Key is of type: " + key.getClass().getSimpleName());
			_logger.error("Value is of type: " + value.getClass().getSimpleName());
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns the server's answer, or null on failure.
	 */
	protected Object hashmapRemove(String clientId, Object key) {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.hashmapRemove(clientId, key);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * No member is reported as deprecated, whatever name is passed.
	 */
	public boolean isDeprecated(String methodName) {
		return false;
	}

	/**
	 * Without a client id the object wraps a fresh local RemoteClient that was never sent to the
	 * server; otherwise the server's copy is fetched.
	 */
	public Client js_Client() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}

		if (_app.getClientID() == null) {
			_logger.debug("ClientId is null; returning local RemoteClient object.");
			return new Client(this, new RemoteClient());
		}
		else {
			try {
				RemoteClient result = _userManagerService.getClient(_app.getClientID());
				// A client missing on the server is registered again once and fetched a second
				// time; if it is still missing, null is returned.
				if (result == null) {
					_logger.warn("Failed to obtain client from server");
					// Client may not have been registered properly
					registerClientOnServer(_client.getRemoteClient());
					result = _userManagerService.getClient(_app.getClientID());
					_logger.debug("Server had not registered client with ID " + _app.getClientID() + ". Created new client.");
				}
				if (result == null) {
					_logger.warn("Failed to register client on server");
					return null;
				}
				else {
					return new Client(this, result);
				}
			}
			catch (RemoteException re) {
				Debug.error(re);
				return null;
			}
		}
	}

	/**
	 * Returns bytes when only the source is given, a Boolean when a target is given, and null when
	 * the license, the service or the first argument is invalid. Example: ('C:\\a.pdf',
	 * 'C:\\b.pdf', true) writes b.pdf and returns true.
	 */
	public Object js_copyFileFromServer(Object[] args) {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		if (args == null || !((args[0] instanceof String) || (args[0] instanceof JSServerFile))) {
			return null;
		}
		JSServerFile serverFile;
		if (args[0] instanceof String) {
			serverFile = new JSServerFile(this, (String)args[0]);
		}
		else {
			serverFile = (JSServerFile)args[0];
		}
		File target = null;
		// A second argument that is neither String nor JSFile returns false at once instead of
		// falling back to byte mode.
		if (args.length >= 2) {
			if (args[1] instanceof String) {
				target = new File((String)args[1]);
			}
			else if (args[1] instanceof JSFile) {
				target = ((JSFile)args[1]).getFile();
			}
			else {
				return false;
			}
		}
		boolean overwrite = false;
		// A missing or non-Boolean third argument leaves overwrite false, so existing local files
		// are kept.
		if (args.length >= 3 && args[2] instanceof Boolean) {
			overwrite = ((Boolean)args[2]).booleanValue();
		}
		String targetPath = null;
		if (target != null) {
			targetPath = target.getAbsolutePath();
		}
		return fileGetContent(serverFile, targetPath, overwrite);
	}

	/**
	 * First argument selects the local file; the second picks the server directory; the optional
	 * third enables overwrite. Wrong first arguments print a console message and return false.
	 */
	public boolean js_copyFileToServer(Object[] args) {
		if (!isRegistered()) {
			return false;
		}

		if (!checkService()) {
			return false;
		}

		if (args == null || args.length == 0 || !(args[0] instanceof JSFile || args[0] instanceof String)) {
			System.out.println("Wrong parameters provided for copyFileToServer");
			return false;
		}
		else {
			File file = null;
			if (args[0] instanceof JSFile) {
				file = ((JSFile)args[0]).getFile();
			}
			else if (args[0] instanceof String) {
				file = new File((String)args[0]);
			}
			else {
				return false;
			}
			String directory = null;
			boolean overwrite = false;
			// A directory string is passed through as given; the tooltip allows paths relative to
			// the server's home as well as full paths.
			if (args.length >= 2 && args[1] instanceof String) {
				directory = (String)args[1];
			}
			else if (args.length >= 2 && args[1] instanceof JSServerFile) {
				JSServerFile serverDir = ((JSServerFile)args[1]);
				// A JSServerFile that is a file is replaced by its parent directory, so the upload
				// lands next to it under the local file's name; both checks here are remote calls.
				if (serverDir.js_isFile()) {
					directory = serverDir.js_getParentFile().js_getAbsolutePath();
				}
				else {
					directory = serverDir.getFilePath();
				}
			}
			// Without a Boolean third argument existing server files are not overwritten.
			if (args.length >= 3 && args[2] instanceof Boolean) {
				overwrite = ((Boolean)args[2]).booleanValue();
			}
			try {
				return this.copyFileToServer(file, directory, overwrite);
			}
			catch (Exception ex) {
				System.out.println("Error when copying file to server: " + ex.getMessage());
			}
			return false;
		}
	}

	/**
	 * Service and license are checked here because fileGetTXTContent does not check the service
	 * itself; a second argument that is not a String leaves the charset null.
	 */
	public String js_copyTXTFileFromServer(Object[] args) {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		if (args == null || !((args[0] instanceof String) || (args[0] instanceof JSServerFile))) {
			return null;
		}
		JSServerFile serverFile;
		if (args[0] instanceof String) {
			serverFile = new JSServerFile(this, (String)args[0]);
		}
		else {
			serverFile = (JSServerFile)args[0];
		}
		String charset = null;
		if (args.length >= 2 && args[1] instanceof String) {
			charset = (String)args[1];
		}
		return fileGetTXTContent(serverFile, charset);
	}

	/**
	 * Accepts a ready DBMapping, a server name with optional table, key column(s) and blob column,
	 * or a record or foundset with an optional blob column; any other shape returns null. A
	 * successful call replaces the shared static mapping.
	 */
	public DBMapping js_createDBMapping(Object[] args) {
		if (!isRegistered()) {
			return null;
		}
		if (args == null || args.length == 0) {
			return null;
		}
		else {
			if (args.length >= 1 && args[0] instanceof DBMapping) {
				_dbMapping = (DBMapping)args[0];
			}
			else if (args.length >= 1 && args[0] instanceof String) {
				String serverName = (String)args[0];
				String tableName = null;
				String[] pkColumns = null;
				String blobColumn = null;
				if (args.length >= 2 && args[1] instanceof String) {
					tableName = (String)args[1];
				}
				// A single key column string becomes a one-element array. Example: ('srv', 'tbl',
				// 'id', 'blob') gives pkColumns ['id'].
				if (args.length >= 3 && args[2] instanceof String) {
					pkColumns = new String[] { (String)args[2] };
				}
				// An array of key columns is used directly, for compound keys.
				if (args.length >= 3 && args[2] instanceof String[]) {
					pkColumns = (String[])args[2];
				}
				if (args.length >= 4 && args[3] instanceof String) {
					blobColumn = (String)args[3];
				}
				_dbMapping = new DBMapping(serverName, tableName, pkColumns, blobColumn);
			}
			else if (args.length == 2 && args[0] instanceof IRecord && args[1] instanceof String) {
				IRecord record = (IRecord)args[0];
				_dbMapping = new DBMapping();
				// Server, table and key-column names are read from the record's metadata through
				// the support utilities.
				_dbMapping.setServerName(iServoyUtils.getServerName(record));
				_dbMapping.setTableName(iServoyUtils.getTableName(record));
				_dbMapping.setPkColumns(iServoyUtils.getRowIdentColumnNames(record));
				_dbMapping.setBlobColumn((String)args[1]);
			}
			else if (args.length == 1 && args[0] instanceof IRecord) {
				IRecord record = (IRecord)args[0];
				_dbMapping = new DBMapping();
				_dbMapping.setServerName(iServoyUtils.getServerName(record));
				_dbMapping.setTableName(iServoyUtils.getTableName(record));
				_dbMapping.setPkColumns(iServoyUtils.getRowIdentColumnNames(record));
			}
			else if (args.length == 2 && args[0] instanceof IFoundSet && args[1] instanceof String) {
				IFoundSet fs = (IFoundSet)args[0];
				_dbMapping = new DBMapping();
				_dbMapping.setServerName(iServoyUtils.getServerName(fs));
				_dbMapping.setTableName(iServoyUtils.getTableName(fs));
				_dbMapping.setPkColumns(iServoyUtils.getRowIdentColumnNames(fs));
				_dbMapping.setBlobColumn((String)args[1]);
			}
			else if (args.length == 1 && args[0] instanceof IFoundSet) {
				IFoundSet fs = (IFoundSet)args[0];
				_dbMapping = new DBMapping();
				_dbMapping.setServerName(iServoyUtils.getServerName(fs));
				_dbMapping.setTableName(iServoyUtils.getTableName(fs));
				_dbMapping.setPkColumns(iServoyUtils.getRowIdentColumnNames(fs));
			}
			else {
				return null;
			}
			return _dbMapping;
		}
	}

	/**
	 * Shorter overloads fill the callback and its arguments with null.
	 */
	public void js_downloadFile(Object targetFile, Object sourceFile) {
		js_downloadFile(targetFile, sourceFile, null, null);
	}

	public void js_downloadFile(Object targetFile, Object sourceFile, Function method) {
		js_downloadFile(targetFile, sourceFile, method, null);
	}

	/**
	 * Checks the service before the license, then resolves the local target and the server source;
	 * wrong types only log a warning and return.
	 */
	public void js_downloadFile(Object targetFile, Object sourceFile, Function method, Object[] methodArguments) {
		if (!checkService()) {
			return;
		}
		if (!isRegistered()) {
			return;
		}
		File target;
		if (targetFile instanceof JSFile) {
			target = ((JSFile)targetFile).getFile();
		}
		else if (targetFile instanceof String) {
			target = new File((String)targetFile);
		}
		else {
			_logger.warn("Wrong arguments provided for downloadFile. First argument should be String targetFilePath / JSFile targetFile.");
			return;
		}

		JSServerFile source;
		if (sourceFile instanceof JSServerFile) {
			source = (JSServerFile)sourceFile;
		}
		else if (sourceFile instanceof String) {
			// Path strings go through js_getServerFile, which asks the server to resolve the path.
			source = js_getServerFile((String)sourceFile);
		}
		else {
			_logger.warn("Wrong arguments provided for downloadFile. Second argument should be String sourceFilePath / JSServerFile sourceFile.");
			return;
		}

		// The FileTransferClient is created and not kept here; the tooltip says the transfer runs
		// in the background and calls method when done.
		new FileTransferClient(this, PROGRESS_DIRECTION_DOWNLOAD, target, source, method, methodArguments);
	}

	/**
	 * Shorter overloads default the callback and its arguments to null, the file name to an empty
	 * string and the size to 0.
	 */
	public void js_downloadFileFromDB(Object targetFile, Object dbmapping, Object dbmappingExtras) {
		js_downloadFileFromDB(targetFile, dbmapping, dbmappingExtras, null, null, "", 0);
	}

	public void js_downloadFileFromDB(Object targetFile, Object dbmapping, Object dbmappingExtras, Function method) {
		js_downloadFileFromDB(targetFile, dbmapping, dbmappingExtras, method, null, "", 0);
	}

	public void js_downloadFileFromDB(Object targetFile, Object dbmapping, Object dbmappingExtras, Function method, Object[] methodArguments) {
		js_downloadFileFromDB(targetFile, dbmapping, dbmappingExtras, method, methodArguments, "", 0);
	}

	public void js_downloadFileFromDB(Object targetFile, Object dbmapping, Object dbmappingExtras, Function method, Object[] methodArguments, String fileName) {
		js_downloadFileFromDB(targetFile, dbmapping, dbmappingExtras, method, methodArguments, fileName, 0);
	}

	/**
	 * fileName and fileSize are only passed on to FileTransferClient; the sample script uses them
	 * for the progress dialog.
	 */
	public void js_downloadFileFromDB(Object targetFile, Object dbmapping, Object dbmappingExtras, Function method, Object[] methodArguments, String fileName,
			long fileSize) {
		if (!checkService()) {
			return;
		}
		if (!isRegistered()) {
			return;
		}
		File target;
		if (targetFile instanceof JSFile) {
			target = ((JSFile)targetFile).getFile();
		}
		else if (targetFile instanceof String) {
			target = new File((String)targetFile);
		}
		else {
			_logger.warn("Wrong arguments provided for downloadFileFromDB. First argument should be String targetFilePath / JSFile targetFile.");
			return;
		}
		DBMapping mapping = new DBMapping();
		Object[] pkValues;
		// Record form: the mapping is built from the record's metadata, the blob column comes from
		// the third argument and the key values from the record's own key.
		if (dbmapping instanceof IRecord && dbmappingExtras instanceof String) {
			IRecord record = (IRecord)dbmapping;
			mapping.setServerName(iServoyUtils.getServerName(record));
			mapping.setTableName(iServoyUtils.getTableName(record));
			mapping.setPkColumns(iServoyUtils.getRowIdentColumnNames(record));
			mapping.setBlobColumn((String)dbmappingExtras);
			pkValues = record.getPK();
		}
		else if (dbmapping instanceof DBMapping && dbmappingExtras instanceof Object[]) {
			mapping = (DBMapping)dbmapping;
			pkValues = (Object[])dbmappingExtras;
		}
		else if (dbmapping instanceof DBMapping && dbmappingExtras instanceof Object) {
			mapping = (DBMapping)dbmapping;
			pkValues = new Object[] { dbmappingExtras };

		}
		else {
			// A null third argument matches none of the branches above and ends here.
			_logger.warn("Wrong arguments provided for downloadFileFromDB. Second and third argument should be IRecord record / String blobColumn " +
					"or DbMapping mapping / Object([]) pkValue(s).");
			return;
		}
		// Keys and mapping travel to FileTransferClient, which is not kept here.
		new FileTransferClient(this, PROGRESS_DIRECTION_DOWNLOAD, target, mapping, pkValues, method, methodArguments, fileName, fileSize);
	}

	/**
	 * Runs the command on this client's own machine through Runtime.exec, unlike
	 * executeCommandOnServer; returns the standard output or null when the command cannot be
	 * started or read.
	 */
	public String js_executeCommand(String command) {
		if (command == null) {
			return null;
		}
		try {
			Process p = Runtime.getRuntime().exec(command);
			// The error stream is handed to UserManagerServer.drainStream together with the logger
			// before standard output is read.
			UserManagerServer.drainStream(p.getErrorStream(), _logger);
			InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
			StringBuffer buffer = new StringBuffer();
			// Reads until end of stream, that is until the process closes its output; the exit
			// code is never read.
			for (;;) {
				int c = stdoutStream.read();
				if (c == -1) {
					break;
				}
				// Each byte becomes one char, so only single-byte output comes through unchanged;
				// a two-byte UTF-8 character such as "é" turns into two separate chars.
				buffer.append((char)c);
			}
			String outputText = buffer.toString();
			stdoutStream.close();
			return outputText;
		}
		catch (SecurityException e) {
			// Failures are written to the application output and the method falls through to
			// return null.
			_app.output("runConsoleCommand cannot be executed due to security restrictions");
		}
		catch (Exception e) {
			_app.output("Exception occured while executing runConsoleCommand: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Gated by license and service; returns the server's list or null.
	 */
	public String[] js_getAllSolutions() {
		if (!isRegistered()) {
			return null;
		}

		if (!checkService()) {
			return null;
		}

		try {
			return _userManagerService.getAllSolutions();
		}
		catch (RemoteException ex) {
			Debug.error(ex);
			return null;
		}
	}

	/**
	 * A null list from the server stays null; otherwise each remote processor is wrapped, keeping
	 * the server's order.
	 */
	public BatchProcessor[] js_getBatchProcessors() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteBatchProcessor[] processors = _userManagerService.getBatchProcessors();
			if (processors == null) {
				return null;
			}
			BatchProcessor[] result = new BatchProcessor[processors.length];
			for (int i = 0; i < processors.length; i++) {
				result[i] = new BatchProcessor(this, processors[i]);
			}
			return result;
		}
		catch (RemoteException re) {
			Debug.error(re);
			return null;
		}
	}

	/**
	 * The server's result is wrapped as it arrives, without a null check.
	 */
	public Client js_getClientByUID(String clientId) {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			return new Client(this, _userManagerService.getClientByUid(clientId));
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Each remote client is wrapped in order; js_getHeadlessClients, js_getSmartClients and
	 * js_getWebClients follow the same pattern with filtered server lists.
	 */
	public Client[] js_getClients() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteClient[] clients = _userManagerService.getAllClients();
			Client[] result = new Client[clients.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = new Client(this, clients[i]);
			}
			return result;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Creates an empty mapping on first access; as the field is static, scripts in every provider
	 * edit the same object.
	 */
	public DBMapping js_getDBMapping() {
		if (_dbMapping == null) {
			_dbMapping = new DBMapping();
		}
		return _dbMapping;
	}

	/**
	 * The level is never null here: the static block sets WARN and js_setDebugLevel always sets
	 * some level.
	 */
	public String js_getDebugLevel() {
		return _logger.getLevel().toString();
	}

	/**
	 * Returns the shared static settings; the setter below ignores assignments.
	 */
	public FileTransferSettings js_getFileTransferSettings() {
		return _fileTransferSettings;
	}

	/**
	 * Created once per provider, so repeated reads of the property return the same object.
	 */
	public JSHashMap js_getHashMap() {
		if (_hashMap == null) {
			_hashMap = new JSHashMap(this, null, false, null);
		}
		return _hashMap;
	}

	/**
	 * The same name returns the same instance until js_removeHashMap drops it; afterwards the name
	 * yields a new, separate map.
	 */
	public JSHashMap js_getHashMapByName(String hashMapName) {
		if (!_hashMaps.containsKey(hashMapName)) {
			JSHashMap retval = new JSHashMap(this, null, false, hashMapName); 
			_hashMaps.put(hashMapName, retval);
			return retval;
		}
		else {
			return _hashMaps.get(hashMapName);
		}
	}

	/**
	 * Same pattern as js_getClients, using the server's headless-client list.
	 */
	public Client[] js_getHeadlessClients() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteClient[] clients = _userManagerService.getAllHeadlessClients();
			Client[] result = new Client[clients.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = new Client(this, clients[i]);
			}
			return result;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Not gated by the license check, so scripts can read the registration while the license is
	 * invalid.
	 */
	public String js_getRegistration() {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getRegistration();
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Each disk root is rewrapped by its path, as listFiles does for directory entries.
	 */
	public JSServerFile[] js_getServerDiskList() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteFile[] rfiles = _userManagerService.getDiskList();
			JSServerFile[] retval = new JSServerFile[rfiles.length];
			for (int i = 0; i < rfiles.length; i++) {
				retval[i] = new JSServerFile(this, rfiles[i].getFilePath());
			}
			return retval;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * License-gated entry to fileGetFile; null when the license check or the remote lookup fails.
	 */
	public JSServerFile js_getServerFile(String filePath) {
		if (!isRegistered()) {
			return null;
		}
		return fileGetFile(filePath);
	}

	/**
	 * Reads the local client's settings Properties; null for a missing name or when the license
	 * check fails.
	 */
	public String js_getSettingsProperty(String name) {
		if (!isRegistered()) {
			return null;
		}
		Properties settings = _app.getSettings();
		String result = settings.getProperty(name);
		return result;
	}

	/**
	 * Same pattern as js_getClients, using the server's smart-client list.
	 */
	public Client[] js_getSmartClients() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteClient[] clients = _userManagerService.getAllSmartClients();
			Client[] result = new Client[clients.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = new Client(this, clients[i]);
			}
			return result;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Calls the service without checkService, so it relies on the service having been resolved
	 * before.
	 */
	public String js_getVersion() {
		try {
			return _userManagerService.getVersion();
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Same pattern as js_getClients, using the server's web-client list.
	 */
	public Client[] js_getWebClients() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteClient[] clients = _userManagerService.getAllWebClients();
			Client[] result = new Client[clients.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = new Client(this, clients[i]);
			}
			return result;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * With no arguments a temp file named UserManager_*.log is created; otherwise the first
	 * argument gives the path as String or JSFile. Example: ('C:/x.log', true) uses that path and
	 * passes true; a first argument of any other type leaves the path null, and logToFile then
	 * returns false.
	 */
	public boolean js_logToFile(Object[] args) {
		String filePath = null;
		boolean disableConsole = false;
		if (args == null || args.length == 0) {
			try {
				File logFile = File.createTempFile("UserManager_", ".log");
				filePath = logFile.getPath();
				_logger.trace("No filePath for logfile provided. Logs will be written to " + filePath);
			}
			catch (IOException e) {
				_logger.trace("Error creating logfile in temp dir: " + e);
				return false;
			}
		}
		if (args != null && args.length >= 1 && args[0] instanceof String) {
			filePath = (String)args[0];
		}
		else if (args != null && args.length >= 1 && args[0] instanceof JSFile) {
			filePath = ((JSFile)args[0]).getFile().getAbsolutePath();
		}
		// The flag is only read when exactly two arguments are given.
		if (args != null && args.length == 2 && args[1] instanceof Boolean) {
			disableConsole = ((Boolean)args[1]).booleanValue();
		}
		return logToFile(filePath, disableConsole);
	}

	/**
	 * A RemoteException is an IOException, so both remote and I/O failures return false; no
	 * checkService call precedes it.
	 */
	public boolean js_logToFileOnServer(Boolean logToFile) {
		try {
			_userManagerService.logToFile(logToFile.booleanValue());
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Caches the answer whatever it is, so isRegistered no longer asks the server; on success this
	 * client is sent to the server again.
	 */
	public boolean js_register(String developerName, String licenseKey) {
		if (!checkService()) {
			return false;
		}
		try {
			boolean[] retval = _userManagerService.r(developerName, licenseKey);
			isRegChecked = true;
			// The first element of the returned array becomes the cached flag.
			isReg = retval[0];
			if (isReg) {
				registerClientOnServer(_client.getRemoteClient());
			}
			return isReg;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Sends this client's data again, then fetches and wraps the server's copy by the id of the
	 * own Client wrapper.
	 */
	public Client js_registerClientOnServer() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		registerClientOnServer(_client.getRemoteClient());
		try {
			return new Client(this, _userManagerService.getClient(_client.js_getClientId()));
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Only drops the local reference kept by this provider; holders of the old map keep it.
	 */
	public void js_removeHashMap(String hashMapName) {
		_hashMaps.remove(hashMapName);
	}

	/**
	 * Gated by license and service; wraps the server object returned by the service.
	 */
	public Server js_Server() {
		if (!isRegistered()) {
			return null;
		}
		if (!checkService()) {
			return null;
		}
		try {
			RemoteServer server = _userManagerService.getServer();
			return new Server(this, server);
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Also accepts null; js_getDBMapping then creates a fresh empty mapping on its next call.
	 */
	public void js_setDBMapping(DBMapping mapping) {
		_dbMapping = mapping;
	}

	public void js_setDebugLevel(String debugLevel) {
		// Level.toLevel falls back to DEBUG for names it does not recognise, so a typo such as
		// "WARNING" enables debug output instead of failing.
		_logger.setLevel(Level.toLevel(debugLevel));

	}

	/**
	 * Reads the level from the server side, separate from this client's logger level.
	 */
	public String js_getServerDebugLevel() {
		if (!checkService()) {
			return null;
		}
		try {
			return _userManagerService.getDebugLevel();
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * The level string is forwarded unchanged to the server side.
	 */
	public void js_setServerDebugLevel(String level) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.setDebugLevel(level);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Assignments are discarded, so every provider keeps returning the static settings object.
	 */
	public void js_setFileTransferSettings(FileTransferSettings ftSettings) {
		// This property is read-only; cannot set.
	}

	/**
	 * Assignments are discarded, so js_getHashMap keeps returning the map it created.
	 */
	public void js_setHashMap(JSHashMap hashMap) {
		// This property is read-only; cannot set.
	}

	/**
	 * Changes the Properties object returned by getSettings; nothing here writes it to disk, and a
	 * null settings object is skipped.
	 */
	public void js_setSettingsProperty(String name, String value) {
		if (!isRegistered()) {
			return;
		}
		Properties settings = _app.getSettings();
		if (settings != null) {
			settings.setProperty(name, value);
		}
	}

	/**
	 * Re-sending also refreshes the solution name, which setClientProperties overwrites on every
	 * registration.
	 */
	public void js_updateClientInfo() {
		if (!isRegistered()) {
			return;
		}
		registerClientOnServer(_client.getRemoteClient());
	}

	public void js_uploadFile(Object sourceFile, Object targetFile) {
		js_uploadFile(sourceFile, targetFile, null, null);
	}

	public void js_uploadFile(Object sourceFile, Object targetFile, Function method) {
		js_uploadFile(sourceFile, targetFile, method, null);
	}

	/**
	 * Checks the service before the license, then resolves the local source and the server target
	 * path; wrong types only log a warning and return.
	 */
	public void js_uploadFile(Object sourceFile, Object targetFile, Function method, Object[] methodArguments) {
		if (!checkService()) {
			return;
		}
		if (!isRegistered()) {
			return;
		}
		File source;
		if (sourceFile instanceof JSFile) {
			source = ((JSFile)sourceFile).getFile();
		}
		else if (sourceFile instanceof String) {
			source = new File((String)sourceFile);
		}
		else {
			_logger.warn("Wrong arguments provided for uploadFile. First argument should be String sourceFilePath / JSFile sourceFile.");
			return;
		}

		String targetPath;
		if (targetFile instanceof String) {
			targetPath = (String)targetFile;
		}
		else if (targetFile instanceof JSServerFile) {
			// A JSServerFile target is reduced to its absolute path, which costs a remote call.
			targetPath = ((JSServerFile)targetFile).js_getAbsolutePath();
		}
		else {
			_logger.warn("Wrong arguments provided for uploadFile. Second argument should be String targetFilePath / JSServerFile targetFile.");
			return;
		}

		// Only the path string reaches FileTransferClient, which is not kept here.
		new FileTransferClient(this, PROGRESS_DIRECTION_UPLOAD, source, targetPath, method, methodArguments);
	}

	/**
	 * Shorter overloads fill the callback and its arguments with null.
	 */
	public void js_uploadFileToDB(Object sourceFile, Object dbmapping, Object dbmappingExtra) {
		js_uploadFileToDB(sourceFile, dbmapping, dbmappingExtra, null, null);
	}

	public void js_uploadFileToDB(Object sourceFile, Object dbmapping, Object dbmappingExtra, Function method) {
		js_uploadFileToDB(sourceFile, dbmapping, dbmappingExtra, method, null);
	}

	/**
	 * Same argument dispatch as js_downloadFileFromDB: a record with a blob column name, or a
	 * mapping with one key value or an array of key values.
	 */
	public void js_uploadFileToDB(Object sourceFile, Object dbmapping, Object dbmappingExtra, Function method, Object[] methodArguments) {
		if (!checkService()) {
			return;
		}
		if (!isRegistered()) {
			return;
		}
		File source;
		if (sourceFile instanceof String) {
			source = new File((String)sourceFile);
		}
		else if (sourceFile instanceof JSFile) {
			source = ((JSFile)sourceFile).getFile();
		}
		else {
			_logger.warn("Wrong arguments provided for uploadFileToDb. First arguments should be String filePath / JSFile sourceFile.");
			return;
		}

		DBMapping mapping = new DBMapping();
		Object[] pkValues;
		if (dbmapping instanceof IRecord && dbmappingExtra instanceof String) {
			IRecord record = (IRecord)dbmapping;
			mapping.setServerName(iServoyUtils.getServerName(record));
			mapping.setTableName(iServoyUtils.getTableName(record));
			mapping.setPkColumns(iServoyUtils.getRowIdentColumnNames(record));
			mapping.setBlobColumn((String)dbmappingExtra);
			pkValues = record.getPK();
		}
		else if (dbmapping instanceof DBMapping && dbmappingExtra instanceof Object[]) {
			mapping = (DBMapping)dbmapping;
			pkValues = (Object[])dbmappingExtra;
		}
		else if (dbmapping instanceof DBMapping && dbmappingExtra instanceof Object) {
			mapping = (DBMapping)dbmapping;
			pkValues = new Object[] { dbmappingExtra };

		}
		else {
			_logger.warn("Wrong arguments provided for uploadFileToDb. Second and third argument should be IRecord record / String blobColumn " +
					"or DbMapping mapping / Object([]) pkValue(s).");
			return;
		}
		new FileTransferClient(this, PROGRESS_DIRECTION_UPLOAD, source, mapping, pkValues, method, methodArguments);
	}

	/**
	 * Each remote entry is rewrapped by its path; null when the service is missing or the call
	 * fails.
	 */
	protected JSServerFile[] listFiles(JSServerFile file) {
		if (!checkService()) {
			return null;
		}
		try {
			RemoteFile[] rfiles = _userManagerService.listFiles(file.getRemoteFile());
			JSServerFile[] retval = new JSServerFile[rfiles.length];
			for (int i = 0; i < rfiles.length; i++) {
				retval[i] = new JSServerFile(this, rfiles[i].getFilePath());
			}
			return retval;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Adds a file appender only when the application type is 2; for other types it adds nothing
	 * and still returns true. Each call adds another appender, so two calls write to both files.
	 */
	public boolean logToFile(String filePath, boolean disableConsole) {
		if (filePath == null) {
			return false;
		}
		try {
			if (_app.getApplicationType() == 2) // file logging only for application type 2
			{
				// The false argument truncates an existing file instead of appending to it.
				FileAppender fa = new FileAppender(_loggerLayout, filePath, false);
				_logger.addAppender(fa);
				_logger.trace("Created logfile " + filePath + ".");
			}
			return true;
		}
		catch (IOException e) {
			_logger.trace("Error creating logfile " + filePath + ": " + e);
			return false;
		}
	}

	/**
	 * Fills the client's missing fields before sending, so the server receives current id,
	 * addresses, version and solution; failures are only logged.
	 */
	protected void registerClientOnServer(RemoteClient rc) {
		if (!checkService()) {
			return;
		}
		try {
			setClientProperties(rc);
			_userManagerService.registerClientInfo(rc, _app.getReleaseNumber(), _app.getVersion());
		}
		catch (RemoteException re) {
			Debug.error(re);
		}
	}

	protected void resetMessages() {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.resetMessages();
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	protected void restartServer() {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.restart();
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Only the function's name, read from its "_methodname_" property, is sent; the server-side
	 * call identifies the method by that string.
	 */
	protected void runMethod(String clientId, Function method, Object[] arguments) {
		if (!checkService()) {
			return;
		}
		String methodName = (String)method.get("_methodname_", method);
		runMethod(clientId, methodName, arguments);
	}

	/**
	 * The string and Function overloads share this path; the argument array is forwarded
	 * unchanged.
	 */
	protected void runMethod(String clientId, String method, Object[] arguments) {
		if (!checkService()) {
			return;
		}
		String args = "";
		if (arguments != null && arguments.length > 0) {
			for (int i = 0; i < arguments.length; i++) {
				args += arguments[i];
				if (i < arguments.length - 1) {
					args += ", ";
				}
			}
		}
		try {
			System.out.println("Calling service to execute method for client " + clientId);
			_userManagerService.runMethod(clientId, method, arguments);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * One call reaches every client registered on the server; a RemoteException is only logged.
	 */
	protected void sendMessageToClients(String message) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.sendMessageToAllClients(message);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Fields already set are kept, so id, addresses and version are collected once; the solution
	 * name is overwritten every time so each registration reports the currently open solution.
	 */
	private void setClientProperties(RemoteClient client) {
		if (client.clientId == null)
			client.setClientId(_app.getClientID());
		if (client.getMacAddress() == null)
			client.setMacAddress(NetworkInfo.getMacAddress());
		if (client.getIpAddresses() == null)
			client.setIpAddresses(NetworkInfo.getIPAddresses());
		if (client.getIpAddress() == null)
			client.setIpAddress(NetworkInfo.getIPAddress());
		if (client.getServoyVersion() == null)
			client.setServoyVersion(_app.getVersion());
		client.setSolutionName(_app.getSolutionName());
	}

	/**
	 * Sends the wrapper's whole hashMap field to replace the map stored for clientId.
	 */
	protected void setHashMap(String clientId, JSHashMap map) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.setHashMap(clientId, map.hashMap);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Returns true when the remote call completes without a RemoteException.
	 */
	protected boolean setServerSettingsProperty(String name, String value) {
		if (!checkService()) {
			return false;
		}
		try {
			_userManagerService.setServerSettingsProperty(name, value);
			return true;
		}
		catch (RemoteException e) {
			Debug.error(e);
			return false;
		}
	}

	/**
	 * A RemoteException is only logged; the caller gets no result.
	 */
	protected void shutdownServer() {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.shutdown();
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Forwards the idle limit in minutes and the client type; the setMax...IdleTime tooltips
	 * describe the script-side effect.
	 */
	protected void startClientIdleChecker(int maxIdleMinutes, String clientType) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.startClientIdleChecker(maxIdleMinutes, clientType);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Credentials and arguments are forwarded unchanged to the server, which starts the client.
	 */
	protected void startHeadlessClient(String solution, String userUid, String password, Object[] arguments) {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.startHeadlessClient(solution, userUid, password, arguments);
		}
		catch (RemoteException e) {
			Debug.error(e);
		}
	}

	/**
	 * Uses the current id from the app, not the id stored in the own Client wrapper.
	 */
	protected void unregisterClientOnServer() {
		if (!checkService()) {
			return;
		}
		try {
			_userManagerService.unregisterClientInfo(_app.getClientID());
		}
		catch (RemoteException re) {
			Debug.error(re);
		}
	}
}
