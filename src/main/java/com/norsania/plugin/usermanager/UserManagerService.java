/*
 * Declares the remote calls a client makes on the UserManager server: client lists and control,
 * messages, a per-client map, server settings, logs, performance, locks and transactions, file
 * system access on the server, and chunked file and database transfers. Because it extends
 * java.rmi.Remote, every method declares RemoteException, which a caller must handle on each call.
 * Transfers are sessions: a start call returns a UUID, and the later calls of that transfer take
 * it back.
 */
package com.norsania.plugin.usermanager;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.UUID;

/**
 * The remote service of the UserManager server plugin (registered as "UserManagerService"), which the
 * client's script objects call.
 */
@SuppressWarnings("rawtypes")
public interface UserManagerService extends Remote
{
	/**
	 * Abort and close take the UUID of a session that startDbUpload or startFileUpload returned;
	 * only the close calls answer with a boolean.
	 */
	void abortDbUpload(UUID uuid) throws RemoteException;
	void abortFileUpload(UUID uuid) throws RemoteException;
	void addBatchProcessor(RemoteBatchProcessor bp) throws RemoteException;
	boolean checkRegistration() throws RemoteException;
	boolean clearLogFile() throws RemoteException;
	void clearPerformanceData() throws RemoteException;
	void closeClient(String clientId) throws RemoteException;
	boolean closeDbUpload(UUID uuid) throws RemoteException;
	boolean closeFileDownload(UUID uuid) throws RemoteException;
	boolean closeFileUpload(UUID uuid) throws RemoteException;
	void closeSolution(String clientId) throws RemoteException;
	/**
	 * One form takes a single command string and the next an Object array of arguments; both
	 * answer with a String.
	 */
	String executeCommand(String command) throws RemoteException;
	String executeProgram(Object[] vargs) throws RemoteException;
	boolean fileCanRead(RemoteFile f) throws RemoteException;
	boolean fileCanWrite(RemoteFile f) throws RemoteException;
	boolean fileCopyFile(RemoteFile source, RemoteFile target) throws RemoteException;
	boolean fileCreateNewFile(RemoteFile f) throws RemoteException;
	boolean fileDeleteFile(RemoteFile f) throws RemoteException;
	boolean fileDeleteFolder(String folderPath) throws RemoteException;
	boolean fileExists(RemoteFile f) throws RemoteException;
	String fileGetAbsolutePath(RemoteFile f) throws RemoteException;
	/**
	 * FilePacket holds a whole file as one byte array, read in one go with Files.readAllBytes, so
	 * this call returns the entire content at once rather than in chunks as a download session
	 * does.
	 */
	FilePacket fileGetContent(RemoteFile serverFile) throws RemoteException;
	String fileGetName(RemoteFile f) throws RemoteException;
	String fileGetParent(RemoteFile f) throws RemoteException;
	String fileGetPath(RemoteFile f) throws RemoteException;
	String fileGetTXTContent(RemoteFile serverFile, String charsetString) throws RemoteException;
	boolean fileIsAbsolute(RemoteFile f) throws RemoteException;
	boolean fileIsDirectory(RemoteFile f) throws RemoteException;
	boolean fileIsFile(RemoteFile f) throws RemoteException;
	boolean fileIsHidden(RemoteFile f) throws RemoteException;
	long fileLastModified(RemoteFile f) throws RemoteException;
	String[] fileList(RemoteFile f) throws RemoteException;
	boolean fileMkdir(RemoteFile f) throws RemoteException;
	boolean fileMkdirs(RemoteFile f) throws RemoteException;
	boolean fileRenameTo(RemoteFile source, RemoteFile target) throws RemoteException;
	boolean fileSetLastModified(RemoteFile source, long time) throws RemoteException;
	boolean fileSetReadOnly(RemoteFile source) throws RemoteException;
	long fileSize(RemoteFile f) throws RemoteException;
	RemoteClient[] getAllClients() throws RemoteException;
	RemoteClient[] getAllHeadlessClients() throws RemoteException;
	RemoteClient[] getAllSmartClients() throws RemoteException;
	String[] getAllSolutions() throws RemoteException;
	RemoteClient[] getAllWebClients() throws RemoteException;
	RemoteBatchProcessor[] getBatchProcessors() throws RemoteException;
	RemoteClient getClient(String clientId) throws RemoteException;
	RemoteClient getClientByUid(String clientId) throws RemoteException;
	String getDebugLevel() throws RemoteException;
	RemoteFile[] getDiskList() throws RemoteException;
	/**
	 * The per-client map calls below all name the client by its id: the whole map can be read or
	 * replaced, single keys put or removed, or the map cleared.
	 */
	HashMap getHashMap(String clientId) throws RemoteException;
	boolean getIsPro() throws RemoteException;
	Object[][] getLocks() throws RemoteException;
	Object[][] getPerformanceTiming() throws RemoteException;
	String getRegistration() throws RemoteException;
	RemoteServer getServer() throws RemoteException;
	RemoteFile getServerFile(String path) throws RemoteException;
	String getServerLogFile() throws RemoteException;
	/**
	 * Overload of the call above that also takes a line count.
	 */
	String getServerLogFile(int numberOfLines) throws RemoteException;
	String[][] getServerProperties() throws RemoteException;
	String[][] getServers() throws RemoteException;
	String getServerSettingsProperty(String name) throws RemoteException;
	Object[][] getTablesForClient(String clientId) throws RemoteException;
	Object[][] getTransactions() throws RemoteException;
	Object[][] getTransactionsForClient(String clientId) throws RemoteException;
	String getVersion() throws RemoteException;
	void hashmapClear(String clientId) throws RemoteException;
	Object hashmapPut(String clientId, Object key, Object value) throws RemoteException;
	Object hashmapRemove(String clientId, Object key) throws RemoteException;
	RemoteFile[] listFiles(RemoteFile f) throws RemoteException;
	boolean logToFile(boolean logToFile) throws RemoteException;
	boolean[] r(String developer, String license) throws RemoteException;
	/**
	 * Takes the UUID from startFileDownload; each call answers with a byte array, and
	 * closeFileDownload ends the session.
	 */
	byte[] readFromFileDownload(UUID uuid) throws RemoteException;
	/**
	 * Registration takes the whole RemoteClient and the Servoy version both as a short number and
	 * as a string, while unregisterClientInfo takes only the client id.
	 */
	void registerClientInfo(RemoteClient client, int shortServoyVersion, String servoyVersion) throws RemoteException;
	void resetMessages() throws RemoteException;
	void restart() throws RemoteException;
	void runMethod(String clientId, String methodName, Object[] args) throws RemoteException;
	void sendMessageToAllClients(String message) throws RemoteException;
	void sendMessageToClient(String clientId, String message) throws RemoteException;
	void setDebugLevel(String level) throws RemoteException;
	void setHashMap(String clientId, HashMap map) throws RemoteException;
	boolean setServerSettingsProperty(String name, String value) throws RemoteException;
	void setServoyVersion(int version, String longVersion) throws RemoteException;
	void shutdown() throws RemoteException;
	void startClientIdleChecker(int minutes, String clientType) throws RemoteException;
	UUID startDbDownload(DBMapping mapping, Object[] pkValues) throws RemoteException;
	/**
	 * Both take a DBMapping and primary key values and return the UUID of the new session.
	 */
	UUID startDbUpload(DBMapping mapping, Object[] pkValues) throws RemoteException;
	UUID startFileDownload(String fileName) throws RemoteException;
	UUID startFileUpload(String fileName) throws RemoteException;
	void startHeadlessClient(String solutionName, String userName, String userPassword, Object[] args) throws RemoteException;
	void unregisterClientInfo(String clientId) throws RemoteException;
	/**
	 * The target is given as a file name and a directory name beside the packet, with an overwrite
	 * flag and a boolean answer.
	 */
	boolean writeFileToServer(FilePacket packet, String fileName, String directoryName, boolean overwrite) throws RemoteException;
	/**
	 * Needs the UUID that startFileUpload returned; offset and len come with the array, so a last
	 * chunk of, for example, 1000 bytes can be sent from an 8192-byte buffer as offset 0 and len
	 * 1000.
	 */
	void writeToFileUpload(UUID uuid, byte[] byteArray, int offset, int len) throws RemoteException;
}
