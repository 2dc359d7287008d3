package com.norsania.plugin.usermanager;

import com.norsania.plugin.support.IApplicationServerSupport;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.j2db.Messages;
import com.servoy.j2db.dataprocessing.ClientInfo;
import com.servoy.j2db.plugins.IServerAccess;
import com.servoy.j2db.plugins.IServerPlugin;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.preference.PreferencePanel;
import com.servoy.j2db.server.headlessclient.HeadlessClientFactory;
import com.servoy.j2db.util.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

@SuppressWarnings({"unchecked","rawtypes"})
public class UserManagerServer implements IServerPlugin, UserManagerService
{
	private static final boolean _createUnregisteredClients = true;
	private static String _pluginName = "UserManager-Plugin";
	// Static, so every instance shares one server-wide map; a null clientId in getHashMap,
	// setHashMap and the hashmap methods selects it.
	private static HashMap _serverHashMap = new HashMap();
	private static final String _protocolVersion = "1";
	private static final String _pluginVersion = "2.1.10";
	private boolean _addFileTransferPerformanceTiming = true;
	private IApplicationServerSupport _applicationServerSupport;
	private ClientIdleChecker _clientIdleChecker;
	// Holds the clients registered through registerClientInfo, keyed by clientId. The listing
	// methods and registration lock on this map while they iterate it or register a client.
	private HashMap<String, RemoteClient> _clientInfos = new HashMap<String, RemoteClient>();
	private Map<UUID, IFileDownloadObject> _fileDownloadMap;
	private Map<UUID, IFileUploadObject> _fileUploadMap;
	// Check interval in minutes. -1 means it has not been set yet, and the idle checker thread
	// runs only while it is above 0.
	private int _idleCheckInterval = -1;
	private boolean _isPro;
	private L _licenseManager;
	private Logger _logger = Logger.getLogger("de.servoyplugins.usermanager.UserManagerServer");
	// The timestamp pattern comes from the JVM default locale's date-time format, so log lines
	// differ between locales.
	private Layout _loggerLayout = new PatternLayout("%d{" + ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n");
	private RemoteServer _server;
	private IServerAccess _serverAccess;
	// This build number is used once, the first time getIApplicationServerSupport is called. Set
	// it through setServoyVersion or registerClientInfo before then, or the support object for
	// this default is kept.
	private int _servoyBuildNumber = 700;
	private String _servoyVersion;
	// Once true, writeLicenseToSettings does nothing. r resets it when the stored customer or
	// license differ from the values given.
	private boolean _wroteRegInfoToSettings = false;
	
	/**
	 * Remove and abort DB upload with a specified UUID.
	 * @param uuid the UUID associated to the upload
	 * @see UserManagerService#abortDbUpload(UUID)
	 */
	@Override
	public void abortDbUpload(UUID uuid)
	{
		// Look up the UUID in the map and abort the file upload
		IFileUploadObject fileUploadObject = getUploadsMap().remove(uuid);
		// The entry is removed before abort, so a second call with the same UUID finds nothing and
		// does nothing.
		if (fileUploadObject != null)
		{
			fileUploadObject.abort();
		}
	}
	
	/**
	 * Remove and abort file upload with a specified UUID.
	 * @param uuid the UUID associated to the upload
	 * @see UserManagerService#abortFileUpload(UUID)
	 */
	@Override
	public void abortFileUpload(UUID uuid)
	{
		// Look up the UUID in the map and abort the file upload
		IFileUploadObject fileUploadObject = getUploadsMap().remove(uuid);
		if (fileUploadObject != null)
		{
			fileUploadObject.abort();
		}
	}
	
	/**
	 * Adds a batch processor to the server settings.
	 * @param bp
	 */
	@Override
	public void addBatchProcessor(RemoteBatchProcessor bp)
	{
		// The new batch processor gets the index following the existing ones
		RemoteBatchProcessor[] currentBps = getBatchProcessors();
		// The new entry takes the index after the last one that getBatchProcessors found. With
		// entries 0..2 present, this writes batchProcess.3.* and sets the count to 4.
		int bpCounter = currentBps.length;
		
		String solutionKey = "batchProcess." + bpCounter + ".solutionName";
		String userNameKey = "batchProcess." + bpCounter + ".userName";
		String passwordKey = "batchProcess." + bpCounter + ".password";
		String argsKey = "batchProcess." + bpCounter + ".args";
		
		Properties settings = _serverAccess.getSettings();
		settings.put(argsKey, bp.getArgsString());
		settings.put(passwordKey, bp._password);
		settings.put(solutionKey, bp._solutionName);
		settings.put(userNameKey, bp._userName);
		// The count is the new index plus one, so it includes the entry just added.
		settings.put("BatchManager.numberOfBatchClients", String.valueOf(bpCounter + 1));
	}
	
	/** Checks whether this server instance is explicitely registered.
	 * @return
	 * @see UserManagerService#checkRegistration()
	 */
	@Override
	public boolean checkRegistration()
	{
		if (_licenseManager.checkRegistration())
		{
			return true;
		}
		return false;
	}
	
	/** Clears the current server log file (servoy_log.txt)
	 * @see UserManagerService#clearLogFile()
	 */
	@Override
	public boolean clearLogFile()
	{
		_logger.debug("Clearing server log file.");
		File log = new File("servoy_log.txt");
		// Returns false when the file does not exist or cannot be deleted; an empty file is only
		// recreated after a successful delete.
		boolean success = log.delete();
		if (success)
		{
			try
			{
				log.createNewFile();
			}
			catch (IOException e)
			{
				Debug.error(e);
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Clears all current performance data on the server.
	 * 
	 * @see com.norsania.plugin.usermanager.UserManagerService#clearPerformanceData()
	 */
	@Override
	public void clearPerformanceData() throws RemoteException
	{
		_logger.debug("Clearing performance data on server.");
		getIApplicationServerSupport().clearPerformanceData();
	}
	
	/** Closes a client by clientId
	 * @see UserManagerService#closeClient(String)
	 */
	@Override
	public void closeClient(String clientId)
	{
		_logger.debug("Closing client " + clientId);
		try
		{
			getIApplicationServerSupport().getClient(clientId).shutDown();
		}
		catch (RemoteException e)
		{
			Debug.error(e);
		}
	}
	
	/**
	 * Take the temp file that has been uploaded and push it to the configured DB column.
	 * @param uuid the UUID associated to the upload
	 * @return true if the method has run successfully, false on any error.
	 * @throws RemoteException based on specific errors RemoteException messages will differ.
	 * @see UserManagerService#closeDbUpload(UUID)
	 */
	@Override
	public boolean closeDbUpload(UUID uuid) throws RemoteException
	{
		// Look up the UUID in the map and close the file upload
		IFileUploadObject fileUploadObject = getUploadsMap().remove(uuid);
		// The upload is removed from the map first, so it can be closed only once. A repeated UUID
		// returns false.
		if (fileUploadObject == null)
		{
			return false;
		}
		
		// retrieve the mapping information from the object
		DBMapping mapping = fileUploadObject.getMapping();
		Object[] pkValues = fileUploadObject.getPkValues();
		
		String serverName = mapping.getServerName();
		String tableName = mapping.getTableName();
		
		Date start = new Date();
		_logger.debug("Starting to update record from table \"" + tableName + "\"");
		
		boolean success = false;
		
		// prepare a connection, prepare & execute the from the mapping provided update statement
		Connection conn = null;
		PreparedStatement statement = null;
		FileInputStream fileData = null;
		BufferedInputStream bis = null;
		
		try
		{
			// retrieve an InputStream of data from the FileUploadObject
			fileData = fileUploadObject.getInputStream();
			// A 16 KB buffer over the temp file handed over by the upload object.
			bis = new BufferedInputStream(fileData, 16384);
			_logger.debug("Received InputStream from FileUploadObject");
			
			// get connection to the DB and create the update statement
			conn = _serverAccess.getDBServerConnection(serverName);
			
			// create the prepared statement
			statement = createUpdateStatement(conn, mapping, pkValues);
			// This early return still runs the finally block, so the temp file is deleted and
			// setBlobToNull is attempted.
			if (statement == null)
			{
				_logger.warn("Incomplete mapping provided.");
				return false;
			}
			
			// Parameter 1 is the blob column, because createUpdateStatement binds the PK values
			// from 2 on. The length passed is what available() reports for the buffered temp file.
			statement.setBinaryStream(1, bis, bis.available());
			
			// execute the update statement
			_logger.debug("Executing update statement");
			int rowsUpdated = statement.executeUpdate();
			// No matching row counts as a failure. It leaves success false, so the finally block
			// nulls the blob column.
			if (rowsUpdated != 0)
			{
				_logger.debug("Updated " + rowsUpdated + " rows in table " + tableName);
				success = true;
			}
			else
			{
				_logger.warn("Failed to update a row in table " + tableName);
				success = false;
			}
			
			Date end = new Date();
			// The timing is recorded only when the update ran to completion; exceptions skip it.
			if (_addFileTransferPerformanceTiming)
			{
				_serverAccess.addPerformanceTiming("UserManager fileToDbUpload", end.getTime() - start.getTime());
			}
			return success;
		}
		catch (SQLException e)
		{
			_logger.error("SQLException while updating record with temp file data: " + e.getMessage());
			// SQL and other errors reach the RMI caller as RemoteException. success stays false,
			// so the blob is still cleared in finally.
			throw new RemoteException(e.getMessage(), e);
		}
		catch (Exception e)
		{
			_logger.error("Exception while updating record with temp file data: " + e.getMessage());
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			// The statement is closed before its connection, and both before the file streams. The
			// temp file is deleted last, after its streams are closed.
			if (statement != null)
			{
				try
				{
					statement.close();
					_logger.debug("Successfully closed Statement");
				}
				catch (SQLException e)
				{
					_logger.warn("Error closing statement: " + e.getMessage());
					e.printStackTrace();
				}
				finally
				{
					if (conn != null)
					{
						try
						{
							conn.close();
							_logger.debug("Successfully closed Connection");
						}
						catch (SQLException e)
						{
							_logger.warn("Error closing DB connection: " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
			else if (conn != null)
			{
				try
				{
					conn.close();
					_logger.debug("Successfully closed Connection");
				}
				catch (SQLException e)
				{
					_logger.warn("Error closing DB connection: " + e.getMessage());
					e.printStackTrace();
				}
			}
			if (bis != null)
			{
				try
				{
					bis.close();
					_logger.debug("Temp file BufferedInputStream closed");
				}
				catch (IOException e)
				{
					_logger.warn("Error closing temp file BufferedInputStream");
				}
			}
			if (fileData != null)
			{
				try
				{
					fileData.close();
					_logger.debug("Temp file InputStream closed");
				}
				catch (IOException e)
				{
					_logger.warn("Error closing temp file InputStream");
				}
			}
			// The temp file is deleted whether or not the update succeeded; the upload cannot be
			// retried with the same UUID.
			if (fileUploadObject.getFile() != null)
			{
				if (fileUploadObject.getFile().delete())
				{
					_logger.debug("Deleted upload temp file");
				}
			}
			// If we couldn't write to the blob successfully, try to set it to null.
			if (!success)
			{
				_logger.debug("Clearing blob column");
				// This runs after this method's connection is closed, and setBlobToNull opens its
				// own. It only logs SQL errors, so an exception thrown above is not replaced.
				setBlobToNull(mapping, pkValues);
			}
		}
	}
	
	/** Closes and removes an open file download
	 * @see UserManagerService#closeFileDownload(UUID)
	 */
	@Override
	public boolean closeFileDownload(UUID uuid)
	{
		// Look up the UUID in the map and close the file download
		IFileDownloadObject fileDownloadObject = getDownloadsMap().remove(uuid);
		// Removed before close, so a second close of the same UUID returns false.
		if (fileDownloadObject == null)
		{
			return false;
		}
		return fileDownloadObject.close();
	}
	
	/** Closes and removes an open file upload
	 * @see UserManagerService#closeFileUpload(UUID)
	 */
	@Override
	public boolean closeFileUpload(UUID uuid)
	{
		// Look up the UUID in the map and close the file upload
		IFileUploadObject fileUploadObject = getUploadsMap().remove(uuid);
		// Removed before close, so a second close of the same UUID returns false.
		if (fileUploadObject == null)
		{
			return false;
		}
		return fileUploadObject.close();
	}
	
	/** Closes the current solution for a specified clientId.
	 * @see UserManagerService#closeSolution(String)
	 */
	@Override
	public void closeSolution(String clientId)
	{
		_logger.debug("Closing solution for client " + clientId);
		try
		{
			getIApplicationServerSupport().getClient(clientId).closeSolution();
		}
		catch (RemoteException e)
		{
			Debug.error(e);
		}
	}
	
	/** Takes a RemoteFile object and creates a server side File object for its path.
	 * @param f
	 * @return
	 */
	private File createFileFromJSServerFile(RemoteFile f)
	{
		String path = f.getFilePath();
		_logger.trace("Creating server File object from path " + path);
		// Always returns a new File built from the path as given; a relative path resolves against
		// the server's working directory.
		return new File(path);
	}
	
	/** Creates a new file at the server's file system location provided by the RemoteFile.
	 * @param f the server file as reference
	 * @return true if it was possible to create the file
	 */
	public boolean createNewFile(RemoteFile f)
	{
		try
		{
			File file = createFileFromJSServerFile(f);
			if (file == null)
			{
				return false;
			}
			return file.createNewFile();
		}
		catch (IOException e)
		{
			_logger.warn("Failed to create file " + f);
			return false;
		}
	}
	
	/**
	 * Creates and returns a prepared select statement from the DBMapping and pkValues arguments
	 * @param conn active connection to the server
	 * @param mapping mapping object
	 * @param pkValues primary key columns used to qualify the select statement
	 * @return a statement object
	 */
	private PreparedStatement createSelectStatement(Connection conn, DBMapping mapping, Object[] pkValues)
	{
		String schemaName = mapping.getSchemaName();
		String tableName = mapping.getTableName();
		String fullTable = tableName;
		if (schemaName != null)
		{
			fullTable = schemaName + "." + tableName;
		}
		
		ArrayList<String> pkColumns = mapping.getPkColumnsArrayList();
		String blobColumn = mapping.getBlobColumn();
		
		// An incomplete mapping, including an empty PK column list, yields null, which callers
		// treat as "incomplete mapping".
		if (tableName == null || pkColumns == null || pkColumns.size() == 0 || blobColumn == null)
		{
			return null;
		}
		
		// With PK columns [id, version] and schema s, this builds "SELECT data FROM s.t WHERE id =
		// ?  AND version = ? ". pkValues must line up with pkColumns in order and count.
		String query = "SELECT " + blobColumn + " FROM " + fullTable + " WHERE ";
		Iterator<String> iterator = pkColumns.iterator();
		while (iterator.hasNext())
		{
			String string = iterator.next();
			query += string + " = ? ";
			if (iterator.hasNext())
			{
				query += " AND ";
			}
		}
		
		_logger.debug("Created select statement: " + query);
		
		// The statement created from the mapping
		PreparedStatement statement = null;
		
		try
		{
			// prepare the statement
			statement = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// and add provided pkValues to the statement
			for (int i = 0; i < pkValues.length; i++)
			{
				Object pk = pkValues[i];
				_logger.debug("Found PK value " + i + ": " + pk);
				// PK values bind by runtime type at 1-based positions. Any Number is bound with
				// intValue(), so 12.9 binds 12.
				if (pk instanceof String)
				{
					statement.setString(i + 1, (String)pk);
				}
				else if (pk instanceof Number)
				{
					statement.setInt(i + 1, ((Number)pk).intValue());
				}
				else if (pk instanceof Array)
				{
					statement.setArray(i + 1, (Array)pk);
				}
				else
				{
					// A PK value of any other type, including null, makes the whole statement
					// unusable, and null is returned.
					return null;
				}
			}
			return statement;
		}
		catch (SQLException e)
		{
			Debug.error(e);
			return statement;
		}
	}
	
	/**
	 * Creates and returns a prepared update statement from the DBMapping and pkValues arguments
	 * @param conn active connection to the server
	 * @param mapping mapping object
	 * @param pkValues primary key columns used to qualify the update statement
	 * @return a statement object
	 */
	private PreparedStatement createUpdateStatement(Connection conn, DBMapping mapping, Object[] pkValues)
	{
		// retrieve the database table to be used and column to be populated
		String schemaName = mapping.getSchemaName();
		String tableName = mapping.getTableName();
		String fullTable = tableName;
		if (schemaName != null)
		{
			fullTable = schemaName + "." + tableName;
		}
		ArrayList<String> pkColumns = mapping.getPkColumnsArrayList();
		String blobColumn = mapping.getBlobColumn();
		
		// With PK column id, this builds "UPDATE t SET data = ? WHERE id = ? "; the blob is
		// parameter 1 and the PK values follow.
		String query = "UPDATE " + fullTable + " SET " + blobColumn + " = ? WHERE ";
		Iterator<String> iterator = pkColumns.iterator();
		while (iterator.hasNext())
		{
			String string = iterator.next();
			query += string + " = ? ";
			if (iterator.hasNext())
			{
				query += " AND ";
			}
		}
		_logger.debug("Created update statement: " + query);
		
		// The statement created from the mapping
		PreparedStatement statement = null;
		
		try
		{
			// prepare the statement
			statement = conn.prepareStatement(query);
			
			// and add provided pkValues to the statement
			for (int i = 0; i < pkValues.length; i++)
			{
				Object pk = pkValues[i];
				_logger.debug("Found PK value " + i + ": " + pk);
				if (pk instanceof String)
				{
					// The offset is 2 because parameter 1 is the blob column: pkValues[0] binds to
					// parameter 2, pkValues[1] to 3.
					statement.setString(i + 2, (String)pk);
				}
				else if (pk instanceof Number)
				{
					statement.setInt(i + 2, ((Number)pk).intValue());
				}
				else if (pk instanceof Array)
				{
					statement.setArray(i + 2, (Array)pk);
				}
				else
				{
					// A PK value of an unsupported type, including null, returns null, and callers
					// then report an incomplete mapping.
					return null;
				}
			}
			return statement;
		}
		catch (SQLException e)
		{
			_logger.error("SQLException while creating update statement: " + e.getMessage());
			return statement;
		}
	}
	
	/** Executes the string command as a system level command on the server.
	 * @param command the command to be executed
	 * @return the console output from the command or null if an error occurred
	 * @see UserManagerService#executeCommand(String)
	 */
	@Override
	public String executeCommand(String command) throws RemoteException
	{
		if (command == null)
			return null;
		try
		{
			// Runtime.exec(String) splits the command on whitespace, so quotes do not group
			// arguments. Use executeProgram to pass arguments with spaces.
			Process p = Runtime.getRuntime().exec(command);
			// Stderr is drained in the background. Otherwise a process that fills its stderr pipe
			// would block and stdout would never reach end-of-stream.
			drainStream(p.getErrorStream(), _logger);
			
			InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
			StringBuffer buffer = new StringBuffer();
			for (;;)
			{
				int c = stdoutStream.read();
				if (c == -1)
					break;
				// Each byte becomes one char, so output in a multi-byte encoding is not decoded
				// into its characters.
				buffer.append((char)c);
			}
			String outputText = buffer.toString();
			
			stdoutStream.close();
			
			return outputText;
		}
		catch (SecurityException e)
		{
			// SecurityException must be caught before the general Exception, or this branch would
			// be unreachable.
			_logger.error("runConsoleCommand cannot be executed due to security restrictions");
			return null;
		}
		catch (Exception e)
		{
			_logger.error("Exception occured while executing runConsoleCommand: " + e.getMessage());
			return null;
		}
	}
	
	/** Reads and discards a stream in a background thread so the process writing to it cannot block.
	 * @param stream the stream to be drained
	 * @param logger where a read error is reported
	 */
	static void drainStream(final InputStream stream, final Logger logger)
	{
		// The thread only reads and discards data; it holds no reference to the process.
		Thread drainer = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					byte[] buf = new byte[1024];
					while (stream.read(buf) != -1)
					{
						// discard the content
					}
					stream.close();
				}
				catch (IOException e)
				{
					logger.warn("Error reading process error stream: " + e.getMessage());
				}
			}
		};
		// Daemon, so a drainer still waiting on a long-running process does not keep the JVM from
		// exiting.
		drainer.setDaemon(true);
		drainer.start();
	}
	
	/**
	 * Starts a new process on the server. The array holds the command and its arguments, optionally followed
	 * by "#" and the environment entries, optionally followed by "#" or "|" and the start directory.
	 * 
	 * @param vargs command, arguments, environment and start directory
	 * @return the output of the process, "" if no arguments were given or null on error
	 */
	@Override
	public String executeProgram(Object[] vargs) throws RemoteException
	{
		if (vargs == null || vargs.length == 0)
		{
			// No arguments gives an empty string, not null; null is reserved for errors.
			return ("");
		}
		
		StringBuffer output = new StringBuffer();
		
		try
		{
			List<String> cmdArgs = new ArrayList<String>();
			List<String> envArgs = new ArrayList<String>();
			List<String> dirArgs = new ArrayList<String>();
			List<String> currentArgs = cmdArgs;
			
			for (Object element : vargs)
			{
				// Null elements become empty-string arguments, so positions in the array are kept.
				final String arg = element == null ? "" : element.toString();
				// The first "#" switches to environment entries. The next "#" or "|" switches to
				// the start directory. ["ls","-l","#","A=1","|","/tmp"] gives command [ls,-l], env
				// [A=1], dir /tmp, while a "|" before any "#" stays a normal argument.
				if ("#".equals(arg) && currentArgs == cmdArgs)
				{
					currentArgs = envArgs;
				}
				else if (("#".equals(arg) || "|".equals(arg)) && currentArgs == envArgs)
				{
					currentArgs = dirArgs;
				}
				else
				{
					currentArgs.add(arg);
				}
			}
			
			String line = null;
			String[] cmdArgsArray = cmdArgs.toArray(new String[cmdArgs.size()]);
			// With no entries, null is passed and the process inherits the server's environment.
			// With any entry, the process gets only the listed ones.
			String[] envArgsArray = envArgs.size() == 0 ? null : envArgs.toArray(new String[envArgs.size()]);
			// Only the first start-directory entry is used; further ones are collected and
			// ignored.
			File startDir = dirArgs.size() == 0 ? null : new File(dirArgs.get(0).toString());
			
			Process myProcess = Runtime.getRuntime().exec(cmdArgsArray, envArgsArray, startDir);
			drainStream(myProcess.getErrorStream(), _logger);
			BufferedReader in = new BufferedReader(new InputStreamReader(myProcess.getInputStream()));
			
			// Lines are re-joined with "\n" regardless of the original line endings, and the
			// result ends with a trailing "\n". Decoding uses the platform default charset.
			while ((line = in.readLine()) != null)
			{
				output.append(line);
				output.append("\n");
			}
			
			in.close();
		}
		catch (Exception e)
		{
			_logger.error("Exception occured while executing executeProgram: " + e.getMessage());
			return null;
		}
		
		return output.toString();
	}
	
	/** checks if a file is readable by the server
	 * @param f the server file as reference
	 * @return true if the file is readable or false if not or the file does not exist
	 * @see UserManagerService#fileCanRead(RemoteFile)
	 */
	@Override
	public boolean fileCanRead(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.canRead();
	}
	
	/** checks if a file is writable by the server
	 * @param f the server file as reference
	 * @return true if the file is writeable or false if not or the file does not exist
	 * @see UserManagerService#fileCanWrite(RemoteFile)
	 */
	@Override
	public boolean fileCanWrite(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.canWrite();
	}
	
	/** Copies a file from one location to another
	 * @see UserManagerService#fileCopyFile(RemoteFile, RemoteFile)
	 */
	@Override
	public boolean fileCopyFile(RemoteFile source, RemoteFile target)
	{
		File s = createFileFromJSServerFile(source);
		File t = createFileFromJSServerFile(target);
		
		// delete the file if it exists otherwise create the folder structure
		if (t.exists())
		{
			// An existing target is deleted first so that createNewFile below can succeed; a
			// missing target gets its parent folders created instead.
			t.delete();
		}
		else
		{
			t.getParentFile().mkdirs();
		}
		
		// declare our input/output streams
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fileChannelSource = null;
		FileChannel fileChannelTarget = null;
		
		try
		{
			// False when the target still exists or could not be created; nothing is copied then.
			if (t.createNewFile())
			{
				fis = new FileInputStream(s);
				fos = new FileOutputStream(t);
				
				// open the channels for NIO transfer
				fileChannelSource = fis.getChannel();
				fileChannelTarget = fos.getChannel();
				
				// perform the NIO transfer operation
				fileChannelTarget.transferFrom(fileChannelSource, 0, fileChannelSource.size());
			}
			else
			{
				return false;
			}
		}
		catch (IOException e)
		{
			Debug.error(e);
			return false;
		}
		finally
		{
			// close streams
			if (fileChannelTarget != null)
			{
				try
				{
					fileChannelTarget.close();
				}
				catch (IOException e)
				{
					Debug.error(e);
				}
				if (fileChannelSource != null)
				{
					try
					{
						fileChannelSource.close();
					}
					catch (IOException e)
					{
						Debug.error(e);
					}
				}
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						Debug.error(e);
					}
				}
			}
		}
		// Reached only after the transfer ran without an IOException.
		return true;
	}
	
	/** creates a file in the file system of the server
	 * @see UserManagerService#fileCreateNewFile(RemoteFile)
	 */
	@Override
	public boolean fileCreateNewFile(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		try
		{
			return file.createNewFile();
		}
		catch (IOException e)
		{
			_logger.warn("Failed to create new file " + f);
			return false;
		}
	}
	
	/** Deletes a file
	 * @param f the RemoteFile to be deleted on the server
	 * @return true if successful
	 * @see UserManagerService#fileDeleteFile(RemoteFile)
	 */
	@Override
	public boolean fileDeleteFile(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		// If the File is not a file - we can't try to delete it
		if (file.isFile())
		{
			// Directories are never deleted here; they return false. Use fileDeleteFolder for
			// those.
			return file.delete();
		}
		return false;
	}
	
	/** Deletes a folder recursively, deleting content first
	 * @param folderPath the directory to be deleted
	 * @return true if successful, false otherwise
	 * @see UserManagerService#fileDeleteFolder(String)
	 */
	@Override
	public boolean fileDeleteFolder(String folderPath)
	{
		File f = new File(folderPath);
		// Recurses depth-first. A plain file skips this block and is deleted directly, so the
		// method also works on single files.
		if (f.isDirectory())
		{
			File[] dirContent = f.listFiles();
			for (int i = 0; i < dirContent.length; i++)
			{
				// Stops at the first entry that cannot be deleted, leaving the entries already
				// removed deleted.
				if (!fileDeleteFolder(dirContent[i].getAbsolutePath()))
					return false;
			}
		}
		// The folder is now empty so delete it.
		return f.delete();
	}
	
	/**
	 * Returns true if a file exists on the server at the supplied path. This does not actually open the file itself.
	 * @param f
	 * @return true if it is possible to access the file on the server at the supplied path, false otherwise
	 */
	@Override
	public boolean fileExists(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.exists();
	}
	
	@Override
	public String fileGetAbsolutePath(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return null;
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * Reads a file from the server and returns a FilePacket object for it.
	 * @param serverFile The JSServerFile pointing to the file on the server.
	 * @return The FilePacket object representing the read file.
	 * @throws RemoteException if the file could not be found or was not readable.
	 */
	@Override
	public FilePacket fileGetContent(RemoteFile serverFile) throws RemoteException
	{
		_logger.debug("getFileFromServer: trying to get file \"" + serverFile.getFilePath() + "\".");
		File sourceFile = new File(serverFile.getFilePath());
		
		// Unlike the other file methods, a missing or unreadable file throws instead of returning
		// null.
		if (sourceFile.exists() && sourceFile.canRead() == true)
		{
			FilePacket fp = new FilePacket(serverFile.getFilePath());
			fp.readIn();
			return fp;
		}
		else
		{
			_logger.error("getFileFromServer: File \"" + serverFile.getFilePath() + "\" cannot be found or is not readable");
			throw new RemoteException("getFileFromServer: File \"" + serverFile.getFilePath() + "\" cannot be found or is not readable");
		}
	}
	
	@Override
	public String fileGetName(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return null;
		}
		return file.getName();
	}
	
	@Override
	public String fileGetParent(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return null;
		}
		return file.getParent();
	}
	
	@Override
	public String fileGetPath(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return null;
		}
		return file.getPath();
	}
	
	/**
	 * Reads a text file from the server and returns a string object containing the contents. The charset to be used must be
	 * supported by the server's JRE.
	 * @param serverFile The JSServerFile pointing to the text file on the server.
	 * @param charsetString The name of the charset encoding to be used for reading the file, null means use default encoding.
	 * @return The content of the file as String. Returns null if the charset is not supported or the file
	 * cannot be read using the charset encoding in use.
	 * @throws RemoteException if the file cannot be found on the server or is not readable.
	 */
	@Override
	public String fileGetTXTContent(RemoteFile serverFile, String charsetString) throws RemoteException
	{
		File sourceFile = createFileFromJSServerFile(serverFile);
		_logger.debug("getTXTFileFromServer: trying to get file \"" + serverFile.getFilePath() + "\".");
		
		if (sourceFile.exists() && sourceFile.canRead() == true)
		{
			Charset charset = null;
			if (charsetString != null)
			{
				// An unknown charset name returns null rather than throwing; only a missing or
				// unreadable file throws.
				if (Charset.isSupported(charsetString))
				{
					charset = Charset.forName(charsetString);
				}
				else
				{
					return null;
				}
			}
			
			InputStreamReader isr;
			
			try
			{
				if (charset != null)
				{
					isr = new InputStreamReader(new FileInputStream(sourceFile), charset);
				}
				else
				{
					// A null charset name reads with the platform default encoding.
					isr = new InputStreamReader(new FileInputStream(sourceFile));
				}
				
				StringBuffer buffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(isr);
				String line;
				
				// readLine strips any line terminator and "\n" is appended instead. "a\r\nb\n"
				// becomes "a\nb" once the last newline is removed below, and an empty file gives
				// "".
				while ((line = reader.readLine()) != null)
				{
					buffer.append(line);
					buffer.append('\n');
				}
				
				if (buffer.length() > 0)
				{
					buffer.setLength(buffer.length() - 1); //remove the last new line
				}
				reader.close();
				
				return buffer.toString();
			}
			catch (FileNotFoundException e)
			{
				_logger.error("getTXTFileFromServer: " + e.getMessage());
				Debug.error(e);
			}
			catch (IOException e)
			{
				_logger.error("getTXTFileFromServer: " + e.getMessage());
				Debug.error(e);
			}
			return null;
		}
		else
		{
			_logger.error("getTXTFileFromServer: File \"" + serverFile.getFilePath() + "\" cannot be found or is not readable");
			throw new RemoteException("getTXTFileFromServer: File \"" + serverFile.getFilePath() + "\" cannot be found or is not readable");
		}
	}
	
	/** checks if a file is an absolute path
	 * @param f the server file as reference
	 */
	@Override
	public boolean fileIsAbsolute(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.isAbsolute();
	}
	
	/** checks if a file is a folder
	 * @param f the server file as reference
	 */
	@Override
	public boolean fileIsDirectory(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.isDirectory();
	}
	
	/** checks if a file is a regular file.
	 * @param f
	 * @return
	 */
	@Override
	public boolean fileIsFile(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.isFile();
	}
	
	/** checks if a file is hidden
	 * @param f
	 * @return true if the file is hidden as defined by the OS
	 */
	@Override
	public boolean fileIsHidden(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.isHidden();
	}
	
	/** Returns the lastModified property of a file (or folder)
	 * @param f
	 * @return the lastModifed as long value from the operating system to the file
	 */
	@Override
	public long fileLastModified(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			// 0 for a missing file, the same value File.lastModified reports on error.
			return 0;
		}
		return file.lastModified();
	}
	
	/** Returns a string array of files if the RemoteFile supplied is a folder
	 * @param f
	 * @return the names of the folder's content
	 */
	@Override
	public String[] fileList(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return null;
		}
		// null when the path is not a directory.
		return file.list();
	}
	
	/** Creates a folder on the servers file system
	 * @see UserManagerService#fileMkdir(RemoteFile)
	 */
	@Override
	public boolean fileMkdir(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.mkdir();
	}
	
	/** Creates a folder(s) on the servers file system
	 * @see UserManagerService#fileMkdirs(RemoteFile)
	 */
	@Override
	public boolean fileMkdirs(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return false;
		}
		return file.mkdirs();
	}
	
	/** Renames one file on the server to another location / name
	 * @see UserManagerService#fileRenameTo(RemoteFile, RemoteFile)
	 */
	@Override
	public boolean fileRenameTo(RemoteFile source, RemoteFile target)
	{
		File file = createFileFromJSServerFile(source);
		if (file == null)
		{
			return false;
		}
		File dest = createFileFromJSServerFile(target);
		return file.renameTo(dest);
	}
	
	/** Sets the last modified time of a file (as long value)
	 * @see UserManagerService#fileSetLastModified(RemoteFile, long)
	 */
	@Override
	public boolean fileSetLastModified(RemoteFile source, long time)
	{
		File file = createFileFromJSServerFile(source);
		if (file == null)
			return false;
		return file.setLastModified(time);
	}
	
	/** Marks the server file as read-only
	 * @see UserManagerService#fileSetReadOnly(RemoteFile)
	 */
	@Override
	public boolean fileSetReadOnly(RemoteFile source)
	{
		File file = createFileFromJSServerFile(source);
		if (file == null)
			return false;
		return file.setReadOnly();
	}
	
	/** Returns the File.length() property of the server's file
	 * @see UserManagerService#fileSize(RemoteFile)
	 */
	@Override
	public long fileSize(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return 0;
		}
		return file.length();
	}
	
	/**
	 * Method to retrieve an array of all connected clients.
	 * @return
	 */
	@Override
	public RemoteClient[] getAllClients()
	{
		synchronized (_clientInfos)
		{
			// The list comes from the application server, not from _clientInfos, so clients that
			// never called registerClientInfo are included too.
			Map clients = getIApplicationServerSupport().getClients();
			Set keySet = clients.keySet();
			ArrayList<RemoteClient> result = new ArrayList<RemoteClient>();
			
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();)
			{
				String clientId = (String)iterator.next();
				// getClient always returns an object, so every connected client is added.
				RemoteClient client = getClient(clientId);
				if (client != null)
				{
					result.add(client);
				}
			}
			RemoteClient[] retVal = new RemoteClient[result.size()];
			return result.toArray(retVal);
		}
	}
	
	@Override
	public RemoteClient[] getAllHeadlessClients()
	{
		// 4 is the headless type code, as mapped in getApplicationType.
		return getClientsByType(4);
	}
	
	/**
	 * Gets an array of all clients of type 2
	 * @return
	 */
	@Override
	public RemoteClient[] getAllSmartClients()
	{
		// 2 is the smart client type code, as mapped in getApplicationType.
		return getClientsByType(2);
	}
	
	/** Gets a unique String array that contains all the client's solution names
	 * @see UserManagerService#getAllSolutions()
	 */
	@Override
	public String[] getAllSolutions()
	{
		Map clients = getIApplicationServerSupport().getClients();
		Set keySet = clients.keySet();
		ArrayList<String> result = new ArrayList<String>();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();)
		{
			String clientId = (String)iterator.next();
			RemoteClient client = _clientInfos.get(clientId);
			if (client == null)
			{
				client = new RemoteClient();
			}
			// Each solution name appears once, in the order first seen; null names are skipped.
			if (client.getSolutionName() != null && result.contains(client.getSolutionName()) == false)
			{
				result.add(client.getSolutionName());
			}
		}
		String[] retval = new String[result.size()];
		return result.toArray(retval);
	}
	
	@Override
	public RemoteClient[] getAllWebClients()
	{
		// 5 is the web client type code, as mapped in getApplicationType.
		return getClientsByType(5);
	}
	
	/**
	 * Returns the type of remote application as string.
	 * @param ci info from the application server
	 * @return string representation of the client type
	 * @see ClientInfo
	 */
	private String getApplicationType(ClientInfo ci)
	{
		// Type codes: 2 Client, 3 Developer, 4 Headless client, 5 Webclient, 6 Runtime.
		int type = ci.getApplicationType();
		if (type == 2)
		{
			return "Client";
		}
		if (type == 3)
		{
			return "Developer";
		}
		if (type == 5)
		{
			return "Webclient";
		}
		if (type == 4)
		{
			return "Headless client";
		}
		if (type == 6)
		{
			return "Runtime";
		}
		// An unknown type code maps to an empty string.
		return "";
	}
	
	/** Gets an array of batch processes
	 *
	 */
	@Override
	public RemoteBatchProcessor[] getBatchProcessors()
	{
		Properties settings = _serverAccess.getSettings();
		ArrayList<RemoteBatchProcessor> bps = new ArrayList<RemoteBatchProcessor>();
		int counter = 0;
		String solutionKey;
		do
		{
			// Indices are read from 0 upward and stop at the first missing solutionName. With
			// entries 0, 1 and 3, only 0 and 1 are returned.
			solutionKey = "batchProcess." + counter + ".solutionName";
			String userNameKey = "batchProcess." + counter + ".userName";
			String passwordKey = "batchProcess." + counter + ".password";
			String argsKey = "batchProcess." + counter + ".args";
			String enabledKey = "batchProcess." + counter + ".disabled";
			
			if (settings.containsKey(solutionKey))
			{
				RemoteBatchProcessor bp = new RemoteBatchProcessor();
				bp._solutionName = settings.getProperty(solutionKey);
				bp._userName = settings.getProperty(userNameKey);
				bp._password = settings.getProperty(passwordKey);
				// The key is ".disabled". The processor counts as enabled when it is absent or
				// exactly "false", so "FALSE" or any other value counts as disabled.
				bp._enabled = settings.getProperty(enabledKey) == null || settings.getProperty(enabledKey).equals("false");
				bp.setArgs(settings.getProperty(argsKey));
				bps.add(bp);
			}
			counter++;
		}
		while (settings.containsKey(solutionKey));
		return bps.toArray(new RemoteBatchProcessor[bps.size()]);
	}
	
	/** Retrieve a RemoteClient from a clientId unique String
	 * @see com.norsania.plugin.usermanager.UserManagerService#getClient(String)
	 *
	 */
	@Override
	public RemoteClient getClient(String clientId)
	{
		_logger.debug("Getting client " + clientId);
		RemoteClient client = _clientInfos.get(clientId);
		if (client == null)
		{
			_logger.debug("Created new RemoteClient");
			// An unregistered client gets a fresh object that is not put into _clientInfos, so
			// changes to it, such as its hash map, are not kept.
			client = new RemoteClient(clientId);
		}
		
		ClientInfo ci = getClientInfo(clientId);
		// Without ClientInfo the stored or fresh object is returned as is, without refreshed
		// fields.
		if (ci != null)
		{
			if (client.clientId == null)
			{
				client.clientId = clientId;
			}
			client.setApplicationType(getApplicationType(ci));
			client.setHostAddress(ci.getHostAddress());
			client.setHostIdentifier(ci.getHostIdentifier());
			client.setHostName(ci.getHostName());
			client.setIdle(ci.getIdleTimestamp());
			client.setLogin(ci.getLoginTimestamp());
			client.setSolutionOpened(ci.getOpenSolutionTimestamp());
			client.setUserName(ci.getUserName());
			client.setUserUid(ci.getUserUid());
			try
			{
				// If the alive check fails, the error is logged and the previous isAlive value
				// stays.
				client.setIsAlive(getIApplicationServerSupport().getClient(ci.getClientId()).isAlive());
			}
			catch (RemoteException e)
			{
				_logger.error(e);
			}
		}
		return client;
	}
	
	@Override
	public RemoteClient getClientByUid(String clientId)
	{
		return getClient(clientId);
	}
	
	private ClientInfo getClientInfo(String clientId)
	{
		ClientInfo ci = getIApplicationServerSupport().getClientInfo(clientId);
		return ci;
	}
	
	/**
	 * Method to retrieve an array of all connected clients of the given type.
	 *
	 * @see ClientInfo
	 * @param type the type of client (Web, Smart, Developer, Headless, Runtime)
	 * @return
	 */
	public RemoteClient[] getClientsByType(int type)
	{
		synchronized (_clientInfos)
		{
			Map clients = getIApplicationServerSupport().getClients();
			Set keySet = clients.keySet();
			ArrayList<RemoteClient> result = new ArrayList<RemoteClient>();
			
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();)
			{
				String clientId = (String)iterator.next();
				ClientInfo ci = getClientInfo(clientId);
				RemoteClient client = getClient(clientId);
				// Matched against the raw type codes listed in getApplicationType.
				if (client != null && ci.getApplicationType() == type)
				{
					result.add(client);
				}
			}
			RemoteClient[] retVal = new RemoteClient[result.size()];
			return result.toArray(retVal);
		}
	}
	
	@Override
	public String getDebugLevel() throws RemoteException
	{
		if (_logger == null) return null;
		return _logger.getLevel().toString();
	}
	
	/** Gets a list of RemoteFile objects that represent the file system roots on the server
	 * @see UserManagerService#getDiskList()
	 */
	@Override
	public RemoteFile[] getDiskList()
	{
		File[] roots = File.listRoots();
		RemoteFile[] result = new RemoteFile[roots.length];
		for (int i = 0; i < roots.length; i++)
		{
			result[i] = new RemoteFile(roots[i].getAbsolutePath());
		}
		return result;
	}
	
	private Map<UUID, IFileDownloadObject> getDownloadsMap()
	{
		if (_fileDownloadMap == null)
		{
			// Concurrent because RMI calls for different uploads and downloads can reach these
			// maps at the same time.
			_fileDownloadMap = new ConcurrentHashMap<UUID, IFileDownloadObject>();
		}
		return _fileDownloadMap;
	}
	
	@Override
	public HashMap getHashMap(String clientId)
	{
		// A null clientId returns the static server map that all clients share.
		if (clientId == null)
		{
			_logger.debug("Getting server hashmap");
			return _serverHashMap;
		}
		else
		{
			_logger.debug("Getting hashmap for client " + clientId);
			// A non-null clientId must belong to a client registered through registerClientInfo.
			RemoteClient c = _clientInfos.get(clientId);
			return c.getHashMap();
		}
	}
	
	private IApplicationServerSupport getIApplicationServerSupport()
	{
		if (_applicationServerSupport == null)
		{
			// Created once and cached, using the build number known at the first call; later build
			// number changes do not replace it.
			_applicationServerSupport = PluginSupport.getInstance().getApplicationServerForBuild(_servoyBuildNumber);
			_logger.debug("Created an IApplicationSupport object of type " + _applicationServerSupport.getClass().getSimpleName());
		}
		return _applicationServerSupport;
	}
	
	@Override
	public boolean getIsPro()
	{
		return _isPro;
	}
	
	/**
	 * Gets an array of all current locks on the server
	 * @return
	 */
	@Override
	public Object[][] getLocks()
	{
		_logger.debug("Getting locks");
		return getIApplicationServerSupport().getLocks();
	}
	
	private int getMaxUsers()
	{
		if (_licenseManager == null)
		{
			// -1 before initialize has created the license manager. registerClientInfo treats 0 or
			// less as no user limit.
			return -1;
		}
		return _licenseManager.getNumberOfUsers();
	}
	
	@Override
	public Object[][] getPerformanceTiming()
	{
		_logger.debug("Getting performance data");
		return getIApplicationServerSupport().getPerformanceTiming();
	}
	
	public PreferencePanel[] getPreferencePanels()
	{
		return null;
	}
	
	public Properties getProperties()
	{
		Properties props = new Properties();
		props.put("display_name", "UserManager plugin");
		return props;
	}
	
	@Override
	public String getRegistration() throws RemoteException
	{
		return _licenseManager.getRegistration();
	}
	
	public Map getRequiredPropertyNames()
	{
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("com.norsania.plugin.usermanager.developer", "Enter your developer name.");
		req.put("com.norsania.plugin.usermanager.license", "Enter the license key.");
		req.put("com.norsania.plugin.usermanager.logLevel", "The log level for the server's logging.");
		
		return req;
	}
	
	/**
	 * Method to retrieve server information. 
	 * @return
	 */
	@Override
	public RemoteServer getServer()
	{
		_logger.debug("Getting server object.");
		if (_server == null)
		{
			_logger.debug("Created new server object.");
			_server = new RemoteServer();
			// Host, directory, start time and ports are filled in only on the first call. The
			// memory figures, version, client count and web services below are refreshed on every
			// call.
			_server.hostAddress = NetworkInfo.getIPAddress();
			_server.hostIdentifier = NetworkInfo.getHostName();
			_server.hostName = NetworkInfo.getHostName();
			_server.ipAddress = NetworkInfo.getIPAddress();
			_server.ipAddresses = NetworkInfo.getIPAddresses();
			_server.macAddress = NetworkInfo.getMacAddress();
			_server.servoyDirectory = getServoyServerHome();
			_server.startTime = new Date(getIApplicationServerSupport().getStartTime());
			_server.webServerPort = getIApplicationServerSupport().getWebServerPort();
			_server.rmiRegistryPort = getIApplicationServerSupport().getUsedRmiRegistryPort();
		}
		// These properties should be updated on each call
		_server.totalMemory = Runtime.getRuntime().totalMemory();
		_server.maxMemory = Runtime.getRuntime().maxMemory();
		_server.freeMemory = Runtime.getRuntime().freeMemory();
		_server.servoyVersion = this._servoyVersion;
		_server.numberOfConnectedClients = getIApplicationServerSupport().getNumberOfConnectedClients();
		_server.webServices = getIApplicationServerSupport().getWebServices();
		return _server;
	}
	
	/**
	 * Gets a String representing the servoy disk directory
	 * @return
	 */
	private String getServoyServerHome()
	{
		String servoyDir = _serverAccess.getSettings().getProperty("servoy_application_server.dir");
		if (servoyDir == null)
		{
			// Without the setting, the server's working directory is used.
			servoyDir = (new File("")).getAbsolutePath();
		}
		else
		{
			servoyDir = (new File(servoyDir)).getAbsolutePath();
		}
		return servoyDir;
	}
	
	/** This method provides a convenient way of providing the server a path to a file on the server side.
	 * @param path server side path
	 * @return RemoteFile
	 */
	@Override
	public RemoteFile getServerFile(String path)
	{
		if (path == null)
		{
			return null;
		}
		_logger.debug("getServerFile called for path " + path);
		File serverFile = new File(path);
		_logger.trace("Created File object with path " + serverFile.getAbsolutePath());
		// The path is made absolute on the server, so a relative path resolves against the
		// server's working directory, not the client's.
		return new RemoteFile(serverFile.getAbsolutePath());
	}
	
	/** Returns a string containing the contents of the log file on the server
	* @return
	* @see UserManagerService#getServerLogFile()
	*/
	@Override
	public String getServerLogFile()
	{
		File log = new File(getServoyServerHome() + File.separator + "servoy_log.txt");
		_logger.debug("Getting server log file " + log.getAbsolutePath());
		StringBuffer fileData = new StringBuffer(1000);
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(log));
			final int BUFFER_SIZE = 1024;
			char[] buf = new char[BUFFER_SIZE];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1)
			{
				fileData.append(buf, 0, numRead);
			}
			reader.close();
			return fileData.toString();
		}
		catch (FileNotFoundException e)
		{
			_logger.warn("Error getting server log file: " + e.getMessage());
			Debug.error(e);
		}
		catch (IOException e)
		{
			_logger.warn("Error getting server log file: " + e.getMessage());
			Debug.error(e);
		}
		return null;
	}
	
	/** Gets a file of the most recent numberOfLines lines from the end of the server logfile (servoy_log.txt)
	 * @param numberOfLines
	 * @return
	 * @see UserManagerService#getServerLogFile(int)
	 */
	@Override
	public String getServerLogFile(int numberOfLines)
	{
		try
		{
			File log = new File(getServoyServerHome() + File.separator + "servoy_log.txt");
			_logger.debug("Getting server log file " + log.getAbsolutePath());
			FileInputStream fstream = new FileInputStream(log);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			ArrayList<String> result = new ArrayList<String>();
			while ((strLine = br.readLine()) != null)
			{
				result.add(strLine);
			}
			in.close();
			int linesFromEnd = numberOfLines;
			int totalLines = result.size();
			if (totalLines < linesFromEnd)
			{
				linesFromEnd = result.size();
			}
			StringBuffer retval = new StringBuffer();
			int c = 1;
			int startLine = totalLines - linesFromEnd;
			for (String string : result)
			{
				if (c > startLine)
				{
					retval.append(string);
					retval.append("\n");
				}
				c++;
			}
			return retval.toString();
		}
		catch (Exception e)
		{
			_logger.warn("Error getting server log file: " + e.getMessage());
			Debug.error(e);
			return null;
		}
	}
	
	/** Returns an String[][] containing properties as Strings found in the server file servoy.properties indexed [i][0] = key, [i][1] = value
	 * @see UserManagerService#getServerProperties()
	 */
	@Override
	public String[][] getServerProperties()
	{
		Properties settings = _serverAccess.getSettings();
		Set<Map.Entry<Object, Object>> entries = settings.entrySet();
		
		ArrayList<String[]> result = new ArrayList<String[]>();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();)
		{
			Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>)iterator.next();
			// Each row is [key, value], both converted with toString.
			String[] entryPair = new String[] {entry.getKey().toString(), entry.getValue().toString()};
			result.add(entryPair);
		}
		return (String[][])(result.toArray(new String[result.size()][2]));
	}
	
	/** Returns Strings for each SQLServer property configured on the server.
	 * @return per configured server its name, URL, driver, schema, user name and password
	 */
	@Override
	public String[][] getServers()
	{
		_logger.debug("Getting all DB connection infos.");
		Properties props = _serverAccess.getSettings();
		
		int serverCounter = 0;
		ArrayList results = new ArrayList();
		String propName = new String();
		do
		{
			// Reads server.0, server.1 and so on, and stops at the first index without a
			// serverName.
			propName = props.getProperty("server." + serverCounter + ".serverName");
			if (propName != null)
			{
				// Row layout: name, URL, driver, schema, user name, password.
				String[] server = new String[6];
				server[0] = propName;
				server[1] = props.getProperty("server." + serverCounter + ".URL");
				server[2] = props.getProperty("server." + serverCounter + ".driver");
				server[3] = props.getProperty("server." + serverCounter + ".schema");
				server[4] = props.getProperty("server." + serverCounter + ".userName");
				server[5] = props.getProperty("server." + serverCounter + ".password");
				results.add(server);
			}
			++serverCounter;
		}
		while ((propName != null) && (propName != ""));
		String[][] stringResults = new String[results.size()][];
		stringResults = (String[][])results.toArray(stringResults);
		
		return stringResults;
	}
	
	/**
	 * Gets a server setting.
	 * @param name
	 * @throws RemoteException
	 * @return
	 */
	@Override
	public String getServerSettingsProperty(String name) throws RemoteException
	{
		_logger.debug("Getting server settings property \"" + name + "\".");
		Properties settings = _serverAccess.getSettings();
		String result = settings.getProperty(name);
		return result;
	}
	
	@Override
	public Object[][] getTablesForClient(String clientId) throws RemoteException
	{
		_logger.debug("Getting tables for client " + clientId + ".");
		return getIApplicationServerSupport().getTablesForClient(clientId);
	}
	
	/**
	 * Method to retrieve all transactions.
	 * @return
	 */
	@Override
	public Object[][] getTransactions() throws RemoteException
	{
		_logger.debug("Getting transactions.");
		return getIApplicationServerSupport().getTransactions();
	}
	
	/**
	 * Method to retrieve all transactions for a specified client
	 * @return
	 */
	@Override
	public Object[][] getTransactionsForClient(String clientId) throws RemoteException
	{
		_logger.debug("Getting transactions for client " + clientId + ".");
		return getIApplicationServerSupport().getTransactionsForClient(clientId);
	}
	
	private Map<UUID, IFileUploadObject> getUploadsMap()
	{
		if (_fileUploadMap == null)
		{
			_fileUploadMap = new ConcurrentHashMap<UUID, IFileUploadObject>();
		}
		return _fileUploadMap;
	}
	
	@Override
	public String getVersion()
	{
		// Combines the license manager's solution with the plugin version.
		return _licenseManager.getSolution() + " " + _pluginVersion;
	}
	
	@Override
	public void hashmapClear(String clientId)
	{
		_logger.debug("Clearing hash map of client " + clientId);
		getHashMap(clientId).clear();
	}
	
	@Override
	public Object hashmapPut(String clientId, Object key, Object value)
	{
		if (clientId == null)
		{
			_logger.debug("Putting key \"" + key + "\" with value of type " + value.getClass().getSimpleName() + " to server hashMap");
		}
		else
		{
			_logger.debug("Putting key \"" + key + "\" with value of type " + value.getClass().getSimpleName() + " to hashMap of client " + clientId);
		}
		// Returns the previous value for the key, or null if there was none.
		Object result = getHashMap(clientId).put(key, value);
		if (clientId == null)
		{
			_logger.debug("server hashMap has now " + getHashMap(clientId).size() + " entries");
		}
		else
		{
			_logger.debug("client hashMap has now " + getHashMap(clientId).size() + " entries");
		}
		return result;
	}
	
	@Override
	public Object hashmapRemove(String clientId, Object key)
	{
		if (clientId == null)
		{
			_logger.debug("Removing key \"" + key + "\" from server hash map");
		}
		else
		{
			_logger.debug("Removing key \"" + key + "\" from hash map of client " + clientId);
		}
		Object result = getHashMap(clientId).remove(key);
		if (clientId == null)
		{
			if (_logger.isDebugEnabled())
			{
				_logger.debug("server hashMap has now " + getHashMap(clientId).size() + " entries");
			}
		}
		else
		{
			if (_logger.isDebugEnabled())
			{
				_logger.debug("client hashMap has now " + getHashMap(clientId).size() + " entries");
			}
		}
		return result;
	}
	
	public void initialize(IServerAccess app) throws PluginException
	{
		try
		{
			_serverAccess = app;
			// The logger level is set before any other step can log.
			setupLogger();
			app.registerRMIService("UserManagerService", this);
			// Must exist before readProperties, which calls r and uses it.
			_licenseManager = new L(_pluginName, _protocolVersion, _pluginVersion);
			
			readProperties();
			_logger.info("UserManagerService started");
		}
		catch (RemoteException e)
		{
			Debug.error(e);
		}
	}
	
	/** Returns a list of RemoteFile objects that represent the contents of the supplied RemoteFile if it happens to be a directory on the servers file system.
	 * @param f
	 */
	@Override
	public RemoteFile[] listFiles(RemoteFile f)
	{
		File file = createFileFromJSServerFile(f);
		if (file == null)
		{
			return null;
		}
		File[] content = file.listFiles();
		if (content == null)
		{
			return new RemoteFile[0];
		}
		RemoteFile[] result = new RemoteFile[content.length];
		for (int i = 0; i < content.length; i++)
		{
			result[i] = new RemoteFile(content[i].getAbsolutePath());
		}
		return result;
	}
	
	public void load() throws PluginException
	{
	}
	
	/**
	 * Starts logging to a file (UserManager.log) or stops logging if called with false.
	 * @param logToFile true enable or false to disable logging to the file UserManager.log
	 */
	@Override
	public boolean logToFile(boolean logToFile)
	{
		// Should we remove the appender and stop logging to file?
		if (logToFile == false)
		{
			_logger.debug("Removing file appender");
			// Found and removed by name, so the appender must keep the name "fileAppender".
			_logger.removeAppender("fileAppender");
			return true;
		}
		
		// Server is already logging to file, we're good.
		if (_logger.getAppender("fileAppender") != null)
		{
			// Calling this again while logging to file adds no second appender.
			return true;
		}
		// Time to add the appender to the logger
		try
		{
			RollingFileAppender fa = new RollingFileAppender(_loggerLayout, "UserManager.log", true);
			// Rolls over at 10 MB and keeps 5 backups, so up to 6 files of about 10 MB each.
			// Opened in append mode, relative to the working directory.
			fa.setMaxFileSize("10MB");
			fa.setMaxBackupIndex(5);
			fa.setName("fileAppender");
			
			_logger.addAppender(fa);
			_logger.debug("Starting to log to file UserManager.log.");
			return true;
		}
		catch (IOException e)
		{
			_logger.trace("Error creating logfile UserManager.log: " + e);
			return false;
		}
	}
	
	/** Registers supplied developer and license values
	 * @param developer developer supplied name
	 * @param license licence key supplied during purchase
	 * @return result of the registration and whether the license is a Pro license
	 */
	@Override
	public boolean[] r(String developer, String license)
	{
		if (developer == null || license == null)
		{
			// A null developer or license returns {false, false} without touching the license
			// state.
			return new boolean[2];
		}
		// Check if we're already registered and that the key matches the given info
		if (_licenseManager.getValid())
		{
			// The same customer and license as an already valid registration return at once,
			// without checking again.
			if (_licenseManager.getCustomer().equals(developer) && _licenseManager.getLicense().equals(license))
			{
				return new boolean[] {true, _isPro};
			}
		}
		// Decode the license to find out whether it is a Pro license
		_licenseManager.dl(license);
		// getSolution is read after dl has been given this license. _pluginName is static and
		// changes for all instances.
		if (_licenseManager.getSolution().equals("UserManagerPro-Plugin"))
		{
			_pluginName = "UserManagerPro-Plugin";
			_isPro = true;
		}
		else
		{
			_pluginName = "UserManager-Plugin";
			_isPro = false;
		}
		// The plugin name chosen above is passed on, so the Pro name applies only to licenses
		// detected as Pro.
		boolean retVal = _licenseManager.vpl(_pluginName, _protocolVersion, developer, license, _pluginVersion);
		
		// Cancel any settings write order
		if (!_licenseManager.getCustomer().equals(developer) || !_licenseManager.getLicense().equals(license))
		{
			// Different values from the ones stored clear the written flag, so a valid new
			// registration is saved to the settings.
			_wroteRegInfoToSettings = false;
		}
		
		if (retVal)
		{
			writeLicenseToSettings(developer, license);
		}
		return new boolean[] {retVal, _isPro};
	}
	
	@Override
	public byte[] readFromFileDownload(UUID uuid) throws RemoteException
	{
		// Look up the UUID in the _fileDownloadMap and read from it
		IFileDownloadObject fileDownloadObject = getDownloadsMap().get(uuid);
		// get, not remove: the download stays open for further reads until closeFileDownload.
		if (fileDownloadObject == null)
		{
			throw new RemoteException("Unknown fileDownload uuid for readFromFileDownload received");
		}
		try
		{
			return fileDownloadObject.read();
		}
		catch (IOException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	/**
	 * Read properties from server file (servoy.properties) and apply ones that this plugin is aware of.
	 * Then, make sure to call this methd after licensemanager is created.
	 */
	private void readProperties()
	{
		if (_serverAccess == null)
		{
			return;
		}
		Properties props = _serverAccess.getSettings();
		if (props == null)
		{
			return;
		}
		
		// Read saved log level
		String logLevel = props.getProperty("com.norsania.plugin.usermanager.logLevel");
		if (logLevel != null)
		{
			try
			{
				// The saved log level is applied before registering, so the registration below
				// logs at that level.
				setDebugLevel(logLevel);
			}
			catch (RemoteException e)
			{
				_logger.error(e);
			}
		}
		String developer = "";
		String license = "";
		// Read saved developer name
		developer = props.getProperty("com.norsania.plugin.usermanager.developer");
		
		// Read saved license key
		license = props.getProperty("com.norsania.plugin.usermanager.license");
		
		// Empty strings count as not set; registration is attempted only when both values are
		// present.
		if (developer == null || developer.equals("")) return;
		if (license == null || license.equals("")) return;
		
		_logger.debug("Found license info in server's settings file.");
		
		r(developer, license);
		// The values came from the settings, so later calls to writeLicenseToSettings have nothing
		// to write.
		_wroteRegInfoToSettings = true;
	}
	
	/** Registers or updates the info of a client on the server.
	 * @param client
	 * @param shortServoyVersion
	 * @param servoyVersion
	 * @see UserManagerService#registerClientInfo(RemoteClient, int, String)
	 */
	@Override
	public void registerClientInfo(RemoteClient client, int shortServoyVersion, String servoyVersion) throws RemoteException
	{
		// Dead entries are removed first so they do not count against the user limit below.
		removeDeadClients();
		// Every registering client overwrites the build number and version with its own values.
		this._servoyBuildNumber = shortServoyVersion;
		this._servoyVersion = servoyVersion;
		String clientId = client.clientId;
		if (clientId == null)
		{
			_logger.warn("ClientId is null; did not register client");
			return;
		}
		if (!_licenseManager.getValid())
		{
			_logger.warn("Failed to register client with ID " + clientId + ", because the UserManagerServer is not registered.");
			return;
		}
		else if (getMaxUsers() > 0 && _clientInfos.size() >= getMaxUsers() && !_clientInfos.containsKey(clientId))
		{
			// An already registered client may update at the limit. With a limit of 5 and 5
			// registered, a sixth new clientId is rejected.
			_logger.warn("Failed to register client with ID " + clientId + ", because the maximum number of " + _licenseManager.getNumberOfUsers() + " concurrent users is reached.");
			return;
		}
		synchronized (_clientInfos)
		{
			boolean isNewClient = true;
			// Only the log message depends on this; the object passed in always replaces any
			// stored one.
			if (_clientInfos.containsKey(clientId))
			{
				isNewClient = false;
			}
			client.setLastUpdate(Calendar.getInstance().getTimeInMillis());
			_clientInfos.put(clientId, client);
			int maxU = _licenseManager.getNumberOfUsers();
			// 0 or less means no user limit, which only changes the wording of the log message.
			if (maxU <= 0)
			{
				if (isNewClient)
				{
					_logger.info("Registered client with ID " + clientId + ". Server has now " + _clientInfos.size() + " registered clients");
				}
				else
				{
					_logger.debug("Updated client info for client with ID " + clientId);
				}
			}
			else
			{
				if (isNewClient)
				{
					_logger.info("Registered client with ID " + clientId + ". Server has now " + _clientInfos.size() + " of a maxium of " + _licenseManager.getNumberOfUsers() + " registered clients");
				}
				else
				{
					_logger.debug("Updated client info for client with ID " + clientId);
				}
			}
		}
	}
	
	private void removeDeadClients()
	{
		_logger.trace("Starting dead client check");
		Map clients = getIApplicationServerSupport().getClients();
		Set<Map.Entry<String, RemoteClient>> storedClients = this._clientInfos.entrySet();
		ArrayList<String> deadClientIds = new ArrayList<String>();
		for (Iterator iterator = storedClients.iterator(); iterator.hasNext();)
		{
			Map.Entry<String, RemoteClient> entry = (Map.Entry<String, RemoteClient>)iterator.next();
			String clientId = entry.getKey();
			if (!clients.containsKey(clientId))
			{
				deadClientIds.add(clientId);
			}
		}
		// Ids are collected first and removed afterwards, because removing while iterating the
		// entry set would throw ConcurrentModificationException.
		for (String deadId : deadClientIds)
		{
			_clientInfos.remove(deadId);
			_logger.debug("Removed dead client with ID " + deadId);
		}
	}
	
	/** Causes the internal application server's message cache to be cleared
	* @see UserManagerService#resetMessages()
	*/
	@Override
	public void resetMessages()
	{
		Messages.changedTime = System.currentTimeMillis();
		_logger.trace("Messages reset");
	}

	/**
	 * Restarts the server
	 */
	@Override
	public void restart()
	{
		_logger.info("Server will restart now.");
		getIApplicationServerSupport().restart();
	}
	
	/** Runs a method on a client dependent on the ClientId unique string.
	 * @see UserManagerService#runMethod(String, String, Object[])
	 */
	@Override
	public void runMethod(String clientId, String methodName, Object[] args) throws RemoteException
	{
		if (args == null)
		{
			// Null args become an empty array before being passed on.
			args = new Object[0];
		}
		_logger.debug("Calling method for client " + clientId);
		getIApplicationServerSupport().activateSolutionMethod(clientId, methodName, args);
	}
	
	/**
	 * Sends a server alert to all connected user's on all clients.
	 * @param message some text to be sent out to all servoy's pop up boxes
	 * @see UserManagerService#sendMessageToAllClients(String)
	 */
	@Override
	public void sendMessageToAllClients(String message)
	{
		_logger.debug("Sending message \"" + message + "\" to all clients.");
		getIApplicationServerSupport().alertClients(message);
	}
	
	/** Sends a server alert to a single client.
	 * @see UserManagerService#sendMessageToClient(String, String)
	 */
	@Override
	public void sendMessageToClient(String clientId, String message)
	{
		_logger.debug("Sending message \"" + message + "\" to client " + clientId + ".");
		getIApplicationServerSupport().alertClient(this._serverAccess, clientId, message);
	}
	
	/**
	 * Set the blob column in the given table to null.
	 * @param mapping DBmapping
	 * @param pkValues primary key values
	 */
	private void setBlobToNull(DBMapping mapping, Object[] pkValues)
	{
		// prepare a connection, prepare & execute the from the mapping provided update statement
		String serverName = mapping.getServerName();
		Connection conn = null;
		PreparedStatement statement = null;
		
		// get connection to the DB and create the update statement
		conn = _serverAccess.getDBServerConnection(serverName);
		
		// create the prepared statement
		statement = createUpdateStatement(conn, mapping, pkValues);
		// Also reached when closeDbUpload failed for an incomplete mapping; the connection is
		// closed and nothing is updated.
		if (statement == null)
		{
			_logger.warn("Incomplete mapping provided.");
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (SQLException e)
				{
					_logger.warn("Error closing DB connection: " + e.getMessage());
				}
			}
			return;
		}
		
		try
		{
			// The blob is parameter 1 of the update statement; the PK values are already bound
			// from 2 on.
			statement.setNull(1, Types.BLOB);
			statement.executeUpdate();
		}
		catch (SQLException e)
		{
			// SQL errors are only logged, so a call from a finally block does not replace the
			// exception already being thrown.
			Debug.error(e);
		}
		finally
		{
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (SQLException e)
				{
					Debug.error(e);
				}
				finally
				{
					if (conn != null)
					{
						try
						{
							conn.close();
						}
						catch (SQLException e)
						{
							_logger.warn("Error closing DB connection: " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void setDebugLevel(String level) throws RemoteException
	{
		if (_logger == null) return;
		// With log4j's Level.toLevel(String), an unknown name falls back to DEBUG.
		Level newLevel = Level.toLevel(level);
		_logger.setLevel(newLevel);
		_logger.debug("Debug level set to \"" + _logger.getLevel().toString() + "\"," );
	}
	
	@Override
	public void setHashMap(String clientId, HashMap map)
	{
		if (clientId == null)
		{
			// Replaces the shared server map for all clients, not only its contents.
			_serverHashMap = map;
		}
		else
		{
			RemoteClient c = _clientInfos.get(clientId);
			c.setHashMap(map);
		}
	}
	
	/** Sets a value for key name to value in the servoy.properties file.
	 * @param name key name in properties file
	 * @param value the corresponding value to the key
	 * @return boolean result
	 */
	@Override
	public boolean setServerSettingsProperty(String name, String value) throws RemoteException
	{
		_logger.debug("Setting server property \"" + name + "\" to \"" + value + "\".");
		Properties settings = _serverAccess.getSettings();
		// Changes the Properties object returned by getSettings; the result is always true.
		settings.setProperty(name, value);
		return true;
	}
	
	/**
	 * Sets the servoy version data
	 * @param version
	 * @param longVersion
	 */
	@Override
	public void setServoyVersion(int version, String longVersion)
	{
		this._servoyBuildNumber = version;
		this._servoyVersion = longVersion;
	}
	
	/**
	 * Initialize the logger, setting its level to WARN and its additivity to true.
	 */
	private void setupLogger()
	{
		_logger.setLevel(Level.WARN);
		// Additivity true means messages also go to the appenders of parent loggers, besides any
		// file appender added by logToFile.
		_logger.setAdditivity(true);
	}
	
	@Override
	public void shutdown()
	{
		_logger.info("Server will shutdown.");
		getIApplicationServerSupport().shutdown();
	}
	
	@Override
	public void startClientIdleChecker(int minutes, String clientType) throws RemoteException
	{
		// Make sure the server object exists, the idle checker reads its settings
		getServer();
		// The server object is created above first, because the checker thread reads the idle
		// limits from _server.
		if (_clientIdleChecker == null)
		{
			_clientIdleChecker = new ClientIdleChecker();
			// The interval is set before start, so the thread's loop condition sees it. A first
			// call with 0 or less ends the thread at once.
			_idleCheckInterval = minutes;
			_clientIdleChecker.start();
		}
		// Any other clientType value changes no limit; only the check interval below may change.
		if (clientType != null)
		{
			if (clientType.equals("Smart"))
			{
				_server.maxSmartClientIdleTime = minutes;
				_logger.debug("maxSmartClientIdleTime set to " + minutes + " minutes ");
			}
			else if (clientType.equals("Web"))
			{
				_server.maxWebClientIdleTime = minutes;
				_logger.debug("maxWebClientIdleTime set to " + minutes + " minutes ");
			}
		}
		// Update check interval for ClientIdleChecker
		if ((minutes > 0 && _idleCheckInterval > minutes) || _idleCheckInterval == -1)
		{
			// The interval only shrinks to the smallest positive value. Calls with 30 and then 10
			// give 10, and a later 60 leaves 10. A running thread picks up the change after its
			// current sleep.
			_logger.debug("Updated idle check interval from " + _idleCheckInterval + " to " + minutes);
			_idleCheckInterval = minutes;
		}
		// Relaunch checker Thread if it died
		if (!_clientIdleChecker.isAlive())
		{
			// The thread ends when the interval is 0 or less or on an unexpected exception; the
			// next call starts a new one.
			_logger.debug("Restarting clientIdleChecker");
			_clientIdleChecker = new ClientIdleChecker();
			_clientIdleChecker.start();
		}
	}
	
	/** Returns a UUID of a FileDownloadObject to be used by the client and then looked up on the server for closing.
	 * @param mapping the mapping is used along with PK values to generate a dynamic statement that supplies the blob
	 * @param pkValues the PK values required to generate the dynamic statement
	 */
	@Override
	public UUID startDbDownload(DBMapping mapping, Object[] pkValues) throws RemoteException
	{
		
		// prepare variables for processing
		Connection conn = null;
		ResultSet result = null;
		PreparedStatement statement = null;
		
		// open a connection to the server
		conn = _serverAccess.getDBServerConnection(mapping.getServerName());
		
		// retrieve a Blob from the server matching the records described in the mappings
		_logger.debug("Starting to download a record's blob from table \"" + mapping.getTableName() + "\", column \"" + mapping.getBlobColumn() + "\"");
		Connection streamConnection = conn;
		
		// generate our prepared statement from the mapping information
		statement = createSelectStatement(streamConnection, mapping, pkValues);
		// An incomplete mapping returns null instead of throwing, after closing the connection.
		if (statement == null)
		{
			_logger.warn("Incomplete mapping provided.");
			if (conn != null)
			{
				try
				{
					conn.close();
					_logger.trace("Connection closed");
				}
				catch (SQLException e)
				{
					_logger.warn("Error closing DB connection: " + e.getMessage());
				}
			}
			return null;
		}
		try
		{
			// try to execute the statement and retrieve the results
			statement.execute();
			result = statement.getResultSet();
			
			// first() needs the scroll-insensitive result set created in createSelectStatement.
			// Only the first matching row is used.
			if (result.first())
			{
				_logger.debug("Received a result.");
				
				// retrieve the blob from the result set
				InputStream istream = result.getBinaryStream(mapping.getBlobColumn());
				_logger.debug("Received blob as binary stream.");
				
				// create a new FileDownloadObject to hold the Blob
				IFileDownloadObject fileDownloadObject = new FileDownloadObject(istream);
				
				// generate a new UUID to track the new FileDownloadObject
				UUID uuid = UUID.randomUUID();
				
				// put the FileDownloadObject in the map under the generated UUID
				getDownloadsMap().put(uuid, fileDownloadObject);
				_logger.debug("Created FileDownloadObject with UUID " + uuid.toString());
				return uuid;
			}
			else
			{
				_logger.warn("Failed to query the given record. Received no results.");
				// No matching row is reported to the caller as RemoteException.
				throw new RemoteException("Failed to query the given record. Received no results.");
			}
		}
		catch (SQLException e)
		{
			_logger.error("SQL error when querying database for a record's blob from table \"" + mapping.getTableName() + "\", column \"" + mapping.getBlobColumn() + "\": " + e.getMessage());
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			// The result set is closed before the statement, and the statement before the
			// connection.
			if (result != null)
			{
				try
				{
					result.close();
					_logger.trace("ResultSet closed");
				}
				catch (SQLException e)
				{
					_logger.warn("Error closing ResultSet: " + e.getMessage());
				}
			}
			if (statement != null)
			{
				try
				{
					statement.close();
					_logger.trace("Statement closed");
				}
				catch (SQLException e)
				{
					_logger.warn("Error closing statement: " + e.getMessage());
					e.printStackTrace();
				}
				finally
				{
					if (conn != null)
					{
						try
						{
							conn.close();
							_logger.trace("Connection closed");
						}
						catch (SQLException e)
						{
							_logger.warn("Error closing DB connection: " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/** Returns a UUID of a FileUploadObject to be used by the client and then looked up on the server for closing.
	 * @param mapping the mapping is used along with PK values to generate a dynamic statement that stores the blob
	 * @param pkValues the PK values required to generate the dynamic statement
	 */
	@Override
	public UUID startDbUpload(DBMapping mapping, Object[] pkValues) throws RemoteException
	{
		// setup the file handles
		File tmpFile;
		// The temp file goes to the JVM's default temp directory and is deleted by closeDbUpload.
		try
		{
			// create a new temp file 
			tmpFile = File.createTempFile("db_upload_", ".dat");
			
			// store the tmp file handle
			File f = tmpFile;
			
			// create a new FileUploadObject with a handle to the tmp file and the mapping where we want to save it to
			IFileUploadObject fileUploadObject = new FileUploadObject(f, mapping, pkValues);
			
			// generate a UUID to track the object handle
			UUID uuid = UUID.randomUUID();
			
			// put FileUploadObject wrapped UUID in the Map
			getUploadsMap().put(uuid, fileUploadObject);
			
			_logger.debug("Created DB FileUploadObject for file " + f.getAbsolutePath() + " with UUID " + uuid.toString());
			
			// return UUID
			return uuid;
			
		}
		catch (IOException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	/** Returns a UUID of a FileDownloadObject to be used by the client and then looked up on the server for closing.
	 * @param fileName a fully qualified file path
	 */
	@Override
	public UUID startFileDownload(String fileName) throws RemoteException
	{
		try
		{
			File f = new File(fileName);
			// The entry stays in the map until closeFileDownload is called with this UUID.
			IFileDownloadObject fileDownloadObject = new FileDownloadObject(f);
			UUID uuid = UUID.randomUUID();
			_logger.debug("Created FileDownloadObject for file " + f.getAbsolutePath() + " with UUID " + uuid.toString());
			getDownloadsMap().put(uuid, fileDownloadObject);
			return uuid;
		}
		catch (IOException e)
		{
			_logger.error("Error creating FileDownloadObject for file " + fileName + ": " + e.getMessage());
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	/** Returns a UUID of a FileUploadObject to be used by the client and then looked up on the server for closing.
	 * @param fileName a fully qualified file path
	 */
	@Override
	public UUID startFileUpload(String fileName) throws RemoteException
	{
		try
		{
			File f = new File(fileName);
			IFileUploadObject fileUploadObject = new FileUploadObject(f);
			UUID uuid = UUID.randomUUID();
			getUploadsMap().put(uuid, fileUploadObject);
			_logger.debug("Created FileUploadObject for file " + f.getAbsolutePath() + " with UUID " + uuid.toString());
			return uuid;
		}
		catch (IOException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	/**
	 * Launches a new headless client bean with the solution supplied.
	 * @param solutionName the server side solution to be loaded
	 */
	@Override
	public void startHeadlessClient(String solutionName, String userName, String userPassword, Object[] args)
	{
		try
		{
			_logger.info("Starting headless client " + solutionName);
			HeadlessClientFactory.createSessionBean(null, solutionName, userName, userPassword, args);
		}
		catch (Exception e)
		{
			// Failures only go to standard output; the caller gets no result or exception.
			System.out.println(e.getMessage());
		}
	}
	
	public void unload() throws PluginException
	{
		if (_fileUploadMap != null)
		{
			// Each pending upload is removed and closed before the map is dropped.
			for (UUID entry : _fileUploadMap.keySet())
			{
				IFileUploadObject uploadObject = _fileUploadMap.remove(entry);
				uploadObject.close();
			}
			// A later getUploadsMap call creates a new, empty map.
			_fileUploadMap = null;
		}
	}
	
	/** Removes the registered info of a single client.
	 * @param clientId the unique String of the client to remove
	 * @see UserManagerService#unregisterClientInfo(String)
	 */
	@Override
	public void unregisterClientInfo(String clientId) throws RemoteException
	{
		_logger.debug("Unregistered client with ID " + clientId);
		// The client's per-client hash map goes with it, since it belongs to the removed
		// RemoteClient.
		_clientInfos.remove(clientId);
	}
	
	/**
	 * Writes the packet to a file on the server. If the file already exists, overwrite should be set to true
	 * to confirm the overwriting.
	 * @param packet The file packet backing the file
	 * @param fileName The name or path of the target file
	 * @param directoryName The directory of the target file, or null to use fileName as path
	 * @param overwrite Whether an existing file should be overwritten
	 * @return true, if the file was written
	 */
	@Override
	public boolean writeFileToServer(FilePacket packet, String fileName, String directoryName, boolean overwrite) throws RemoteException
	{
		_logger.debug("writeFileToServer: trying to write file \"" + fileName + "\". in directory \"" + directoryName + "\".");
		String separator = System.getProperty("file.separator");
		File targetFile = null;
		
		// If no directory name is given, this means we want to use the path provided in the fileName parameter
		if (directoryName == null)
		{
			// Without a directory, fileName is taken as the full path.
			targetFile = new File(fileName);
		}
		// otherwise we try to append the file to the directory as provided
		else
		{
			// Joined with the platform file separator; fileName may itself contain subfolders.
			targetFile = new File(directoryName + separator + fileName);
		}
		
		if (targetFile == null)
		{
			_logger.error("writeFileToServer: Illegal Argument");
			throw new RemoteException("writeFileToServer: Illegal Argument");
		}
		
		// With overwrite set, an existing file is deleted first. If it cannot be deleted, the call
		// throws rather than writing over it.
		if (targetFile.exists() == true && overwrite == true)
		{
			if (targetFile.delete() == false)
			{
				_logger.error("writeFileToServer: the existing file could not be deleted");
				throw new RemoteException("writeFileToServer: the existing file could not be deleted");
			}
		}
		if (targetFile.exists() == true && overwrite == false)
		{
			_logger.warn("writeFileToServer: the file already exists and overwrite is not set");
			// An existing file without overwrite returns false instead of throwing.
			return false;
		}
		if (targetFile.exists() == true && targetFile.canWrite() != true)
		{
			_logger.error("writeFileToServer: File cannot be written");
			throw new RemoteException("writeFileToServer: File cannot be written");
		}
		
		_logger.debug("Created file \"" + targetFile.getAbsolutePath() + "\"");
		
		try
		{
			// The result of createNewFile is not needed; the isFile check below rejects a path
			// that names a directory.
			targetFile.createNewFile();
			if (!targetFile.isFile())
			{
				_logger.error("writeFileToServer: File is not a file");
				throw new RemoteException("writeFileToServer: File is not a file");
			}
			else
			{
				FileOutputStream fos = new FileOutputStream(targetFile);
				packet.writeTo(fos);
				if (fos != null) fos.close();
				return true;
			}
		}
		catch (IOException e)
		{
			_logger.error("writeFileToServer: " + e.getMessage());
			throw new RemoteException(e.getMessage());
		}
	}
	
	/**
	 * Write license info to the server's settings so the server is registered automatically
	 * on restart.
	 * @param developer
	 * @param license
	 */
	private void writeLicenseToSettings(String developer, String license)
	{
		// As long as we have written _wroteRegInfoToSettings to true once we don't need to do it again
		if (_wroteRegInfoToSettings) return;
		
		// Stop here if the server is not registered for some reason
		if (_licenseManager.getValid() == false) return;
		
		// Retrieve server settings file
		Properties props = _serverAccess.getSettings();
		// Without settings nothing is written and the flag stays false, so a later call can try
		// again.
		if (props == null) return;
		
		// Write the developer and license info to the settings
		props.put("com.norsania.plugin.usermanager.developer", developer);
		props.put("com.norsania.plugin.usermanager.license", license);
		
		_logger.info(_licenseManager.getRegistration());
		// Set only after both values are written, so the settings are written at most once per
		// flag reset.
		_wroteRegInfoToSettings = true;
		
		_logger.debug("Saved license info to server's settings file.");
	}
	
	/**
	 * Push the given byte array to the temp file found on the server and associated to the UUID. 
	 * @param uuid the UUID associated to the upload
	 * @param byteArray the bytes to be written
	 * @param offset offset position to start reading
	 * @param len total length to be read
	 */
	@Override
	public void writeToFileUpload(UUID uuid, byte[] byteArray, int offset, int len) throws RemoteException
	{
		// Look up the UUID in the _fileUploadMap and write the byteArray to it
		IFileUploadObject fileUploadObject = getUploadsMap().get(uuid);
		// An unknown or already closed UUID is reported as RemoteException.
		if (fileUploadObject == null)
		{
			throw new RemoteException("Unknown fileUpload uuid for writeToFileUpload received");
		}
		try
		{
			fileUploadObject.write(byteArray, offset, len);
		}
		catch (IOException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}
	
	/** Nested thread that shuts down clients which have been idle for too long
	 */
	class ClientIdleChecker extends Thread
	{	
		@Override
		public void run()
		{
			_logger.debug("Started inactive client check thread.");
			// The loop runs only while the interval is above 0; setting it to 0 or less ends the
			// thread after its current sleep.
			while (_idleCheckInterval > 0)
			{
				try
				{
					// Sleeps before checking, so the first check comes one interval after start.
					// The millisecond product is int arithmetic, so the interval must stay at or
					// below 35791 minutes.
					Thread.sleep(_idleCheckInterval * 1000 * 60);
					_logger.trace("Checking for idle clients.");
					long currentTime = Calendar.getInstance().getTimeInMillis();
					Map clients = getIApplicationServerSupport().getClients();
					Set keySet = clients.keySet();
					for (Iterator i = keySet.iterator(); i.hasNext();)
					{
						String clientId = (String)i.next();
						ClientInfo ci = getClientInfo(clientId);
						// Clients without ClientInfo are skipped for this pass only.
						if (ci == null)
						{
							_logger.warn("Could not retrieve clientInfo object for clientId " + clientId);
							continue;
						}
						int relevantIdleTime = -1;
						RemoteClient currentClient = _clientInfos.get(clientId);
						_logger.trace("Checking idle time of client with ID " + clientId + " (" + ci.getApplicationType() + ")");
						// A client's own positive maxIdleTime takes precedence over the
						// server-wide limits for its type.
						if (currentClient != null && currentClient.maxIdleTime != null && currentClient.maxIdleTime.doubleValue() > 0)
						{
							relevantIdleTime = currentClient.maxIdleTime.intValue();
							_logger.trace("Found client specific idle time of " + relevantIdleTime);
						}
						else
						{
							if (ci.getApplicationType() == 5 && _server.maxWebClientIdleTime != null && _server.maxWebClientIdleTime.doubleValue() > 0)
							{
								relevantIdleTime = _server.maxWebClientIdleTime.intValue();
								_logger.trace("Found web client specific idle time of " + relevantIdleTime);
							}
							else if (ci.getApplicationType() == 2 && _server.maxSmartClientIdleTime != null && _server.maxSmartClientIdleTime.doubleValue() > 0)
							{
								relevantIdleTime = _server.maxSmartClientIdleTime.intValue();
								_logger.trace("Found smart client specific idle time of " + relevantIdleTime);
							}
							else
							{
								// Clients without their own limit that are neither web (5) nor
								// smart (2), or whose type has no positive limit, are never shut
								// down.
								continue;
							}
						}
						long idleSince = ci.getIdleTimestamp();
						_logger.trace("Found max idle time for client with ID " + clientId + " as " + relevantIdleTime);
						// With a limit of 15 minutes the threshold is 900000 ms. A client idle for
						// 16 minutes is shut down, while one at exactly 15 minutes is not.
						if (currentTime - idleSince > relevantIdleTime * 60 * 1000)
						{
							_logger.info("Client with ID " + clientId + " has been inactive for " + ((currentTime - idleSince) / 1000 / 60) + " minutes and will be shutdown.");
							getIApplicationServerSupport().getClient(clientId).shutDown();
						}
					}
				}
				catch (InterruptedException e)
				{
					// An interrupt is only logged and the loop continues; only the interval stops
					// this thread.
					Debug.error(e);
				}
				catch (RemoteException e)
				{
					// This catch is outside the client loop, so one failed shutdown skips the
					// remaining clients until the next interval.
					Debug.error(e);
				}
			}
		}
	}
}
