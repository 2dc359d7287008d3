/*
 * Wraps one IMAP mail account for Servoy scripting. Host, user name, password, port and the SSL
 * flag are set through the js_ setters or the connect arguments, and connect() opens a JavaMail
 * store and returns its root folder as an ImapFolder. Folder lookups (js_getFolder,
 * js_getAllFolders, js_createFolder) connect on demand and go through a per-account cache keyed by
 * folder full name, so repeated lookups return the same ImapFolder object. Most operations clear
 * lastError on entry, record a MailProException when they fail and report the failure as null or
 * false. The connected flag and the JavaMail properties are static, so every account in the JVM
 * shares them.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.sun.mail.imap.DefaultFolder;

import java.security.Security;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.log4j.Logger;

public class ImapAccount implements IScriptObject {

    /**
     * Static, so one flag is shared by all ImapAccount instances: connect() sets it, js_disconnect
     * clears it, js_getConnected overwrites it from this account's store, and toString reads it.
     */
    private static boolean connected = false;
    private static Logger logger = Logger.getLogger("MailPro.ImapAccount");
    /**
     * Lazily bound by setProperties() to the JVM system properties object, so the mail.imap and
     * mail.imaps keys written there are shared by every account and visible JVM-wide.
     */
    private static Properties settings;
    private String accountName;
    /**
     * Root folder wrapper set by the opening branch of connect(); later connect() calls return it
     * directly while the store stays connected.
     */
    private ImapFolder folder;
    private String host;
    /**
     * Cache of ImapFolder wrappers keyed by folder full name; js_getRootFolder stores the root
     * under the empty key. Entries are never removed, not even on disconnect.
     */
    private HashMap<String, ImapFolder> imapFolders = new HashMap<String, ImapFolder>();
    /**
     * Error of the most recent failing operation; most public operations reset it to null first,
     * so it describes only the last such call.
     */
    private MailProException lastError;
    private String password;
    /**
     * Defaults to the standard plain IMAP port; js_setUseSSL(true) replaces it with 993.
     */
    private int port = 143;
    private MailProProvider provider;
    /**
     * Null until connect() or the store-taking constructor sets it; js_disconnect closes it but
     * keeps the reference, and connect() obtains a new one whenever it is null or not connected.
     */
    private Store store = null;
    private String userName;
    private boolean useSSL;

    /**
     * Leaves every field at its default: port 143, SSL off, and no provider, name or credentials.
     */
    public ImapAccount() {}
    
    /**
     * Constructor with the account name and the properties needed to connect.
     * 
     * @param provider
     *            The provider that owns this account.
     * @param name
     *            The name of the account.
     * @param host
     *            The host name of the IMAP server.
     * @param userName
     *            The user name of the account.
     * @param password
     *            The password of the account.
     */
    public ImapAccount(MailProProvider provider, String name, String host,
                       String userName, String password) {
        accountName = name;
        this.provider = provider;
        this.host = host;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Wraps an already created store and leaves host and credentials null, so getIdString returns
     * "|". While that store is connected, connect() does not open a new one and wraps its root
     * folder instead.
     */
    public ImapAccount(MailProProvider provider, Store store, String name) {
        this.provider = provider;
        this.store = store;
        accountName = name;
    }
    
    /**
     * Constructor with one required parameter, the account name.
     * 
     * @param provider
     *            The provider that owns this account.
     * @param name
     *            The name of the account.
     */
    public ImapAccount(MailProProvider provider, String name) {
        this.provider = provider;
        accountName = name;
    }
    
    /**
     * Returns the root folder of a connected store and opens a store when there is none or it is
     * closed. The opening path copies the settings into the shared properties, builds a session,
     * connects with the explicit host, port and credentials, and caches the root wrapper in
     * folder. Failures return null with lastError set, except a missing root, which returns null
     * without an error. The context class loader is swapped by
     * MailProProvider.setContextClassLoader and restored on each return path, including the early
     * return inside try.
     */
    public ImapFolder connect() {
        lastError = null;
        ClassLoader cl = MailProProvider.setContextClassLoader();
        if (store == null || !store.isConnected()) {
            ImapFolder result = null;
        
            // Set host, user name and port for connection.
            setProperties();
            Session session;
            // SSL gets a fresh session on each call with server identity checking on; plain IMAP
            // uses the JVM-wide default session, which JavaMail creates on its first call and
            // returns unchanged afterwards.
            if (useSSL) {
                settings.setProperty("mail.imaps.ssl.checkserveridentity","true");
                // The port set by js_setUseSSL(true) or a later js_setPort is kept as it is.
                session = Session.getInstance(settings);
            } else {
                session = Session.getDefaultInstance(settings, null);
            }
            // set debug stream
            if (MailProProvider.debugMode) {
                session.setDebug(MailProProvider.debugMode);
                session.setDebugOut(MailProProvider.debugStream);
            } else {
                session.setDebug(MailProProvider.debugMode);
                
            }
            try {
                // open store
                if (useSSL) {
                    // The protocol name selects the imaps or imap provider, matching the property
                    // prefix that setProperties() wrote.
                    store = session.getStore("imaps");
                } else {
                    store = session.getStore("imap");
                }
                // Host, port and credentials are passed explicitly, so the connection does not
                // rely on the mail.imap or mail.imaps properties for them.
                store.connect(host, port, userName, password);
                // access the root folder
                Folder rootFolder = store.getDefaultFolder();
                logger.debug("Accessing root folder of host " + host);
                // The cast assumes the root comes from the com.sun.mail.imap provider; any other
                // Folder type throws ClassCastException, which neither catch block handles.
                folder = new ImapFolder((DefaultFolder) rootFolder, this);
                // A missing root returns null through the finally block without setting lastError
                // or the connected flag.
                if (folder.imapFolder == null
                        || !folder.imapFolder.exists()) {
                    logger.error("Invalid folder or folder does not exist.");
                     return null;
                }
                if(store.isConnected()) {
                // If everything worked as expected, set connected = true and
                // return the root folder.
                    connected = true;
                    result = folder;
                    logger.debug("Connected to host " + host);
                }
            } catch (NoSuchProviderException e) {
                logger.error("Error connecting to host " + host + ": " + e);
                // Both failure types are wrapped the same way; result stays null, so the code
                // below returns null.
                lastError = new MailProException(e);
            } catch (MessagingException e) {
                logger.error("Error connecting to host " + host + ": " + e);
                lastError = new MailProException(e);
            }finally {
                MailProProvider.restoreContextClassLoader(cl);
            }
        
            // result stays null on every failure path, so null comes back whenever the connect did
            // not complete, whatever the shared flag holds.
            if (connected) {
                return result;
            }
            return null;
        } else {
            // The store is already connected, so the root wrapper from the earlier successful
            // connect is reused without contacting the server.
            if (folder != null) {
                MailProProvider.restoreContextClassLoader(cl);
                return folder;
            }
            // Reached when the store came from the constructor and no root was cached; each such
            // call builds a new wrapper and does not store it in folder.
            try {
                logger.debug("Accessing root folder of host " + host);
                return new ImapFolder(store.getDefaultFolder(), this);
            } catch (MessagingException e) {
                Debug.error(e);
                logger.error("Error when connecting to host " + host + ": " + e);
                lastError = new MailProException(e);
            }
            finally {
                MailProProvider.restoreContextClassLoader(cl);
            }
            return null;
        }
    }
    
    /**
     * Overwrites host and credentials before connecting; the port and the SSL flag keep their
     * current values, and an already open store is reused without applying these new values.
     */
    public ImapFolder connect(String host, String userName, String password) {
        this.host = host;
        this.userName = userName;
        this.password = password;
        logger.debug("Host name set to \"" + host + "\", userName set to \""
                     + userName + "\" and password set to ****");
        return connect();
    }

    /**
     * Returns null, so this object registers no further returned types.
     */
    public Class[] getAllReturnedTypes() {
        return null;
    }
    
   
    
    /**
     * Returns the cached wrapper for the folder's full name, and creates and caches one only if
     * the folder exists on the server. A missing folder or a MessagingException gives null and is
     * only logged; lastError is not touched.
     */
    public ImapFolder getFolderFromCache(Folder folder) {
        String fName = folder.getFullName();
        if (imapFolders.containsKey(fName)) {
            logger.trace("Returned ImapFolder \"" + fName
                         + "\" from local cache.");
            return imapFolders.get(fName);
        } else {
            try {
                if (folder.exists()) {
                    ImapFolder newFolder = new ImapFolder(folder, this);
                    imapFolders.put(fName, newFolder);
                    logger.trace("Stored ImapFolder \"" + fName
                                 + "\" in local cache.");
                    return newFolder;
                } else {
                    logger.error("Folder with name \"" + fName
                                 + "\" does not exist.");
                }
            } catch (MessagingException e) {
                logger.error("Could not get folder \"" + fName + "\": " + e);
            }
            return null;
        }
    }
    
    /**
     * If the imapFolders HashMap already contains a folder with the same full
     * name, that cached folder is returned. Otherwise the given folder is
     * stored in the cache and returned.
     * 
     * @param folder
     *            The folder to look up or store.
     * @return The cached ImapFolder object.
     */
    public ImapFolder getFolderFromCache(ImapFolder folder) {
        String fName = folder.js_getFullName();
        if (imapFolders.containsKey(fName)) {
            logger.trace("Returned ImapFolder " + fName + " from local cache.");
            return imapFolders.get(fName);
        } else {
            // The given object becomes the cached one, so later lookups by the same name return it
            // even if a different wrapper is passed then.
            imapFolders.put(fName, folder);
            logger.trace("Stored ImapFolder " + fName + " in local cache.");
            return folder;
        }
    }
    
    /**
     * Returns the live values view of the cache, so it reflects later additions and holds one
     * entry per cached full name.
     */
    public Collection<ImapFolder> getFolderList() {
        return imapFolders.values();
    }
    
    /**
     * Returns a identification string consisting of host and userName.
     * 
     * @return "host|userName", with missing parts left empty.
     */
    public String getIdString() {
        // For host "h" and user "u" the result is "h|u"; with no host it is "|u", and with neither
        // it is "|".
        String idString = "";
        if (host != null) {
            idString += host;
        }
        idString += "|";
        if (userName != null) {
            idString += userName;
        }
        return idString;
    }
    
    protected MailProProvider getMailProProvider() {
        return provider;
    }

    /**
     * Maps a script-facing name (the js_ method or property name without its prefix) to its
     * parameter labels; bracketed labels mark optional arguments, as in connect, which accepts
     * zero or three. Null and unlisted names give null.
     */
    public String[] getParameterNames(String methodName) {
        if (methodName == null) {
            return null;
        }
        if (methodName.equals("connect")) {
            return new String[] { "[String host]", "[String username]",
                                 "[String password]" };
        } else if (methodName.equals("getAllFolderNames")) {
            return new String[] { "[String startFolderName]" };
        } else if (methodName.equals("getFolder")) {
            return new String[] { "String fullName" };
        } else if (methodName.equals("host")) {
            return new String[] { "hostName" };
        } else if (methodName.equals("password")) {
            return new String[] { "password" };
        } else if (methodName.equals("userName")) {
            return new String[] { "userName" };
        } else if (methodName.equals("debugMode")) {
            return new String[] { "debugMode" };
        } else if (methodName.equals("port")) {
            return new String[] { "portNumber" };
        } else if (methodName.equals("createFolder")) {
            return new String[] { "String folderPath" };
        } else if (methodName.equals("sendMessage")) {
            return new String[] { "message", "[sentFolderName]" };
        }
        // All other methods take no parameters.
        return null;
    }

    public String getSample(String methodName) {
        return null;
    }
    
    /**
     * Returns the help text for a script-facing name, or null for null and unlisted names.
     */
    @Override
    public String getToolTip(String methodName) {
        if (methodName == null) {
            return null;
        }
        if (methodName.equals("connect")) {
            return "Establishes a connection to the account. Hostname, username and password can either be passed to the method or set before using the properties.";
        } else if (methodName.equals("disconnect")) {
            return "Disconnects from the IMAP server.";
        } else if (methodName.equals("getAllFolderNames")) {
            return "Returns an array of the full names of all folders (optionally starting from the given folder).";
        } else if (methodName.equals("getAllFolders")) {
            return "Returns an ImapFolder[] array of all folders of this account.";
        } else if (methodName.equals("connected")) {
            return "Returns true if connected.";
        } else if (methodName.equals("getFolder")) {
            return "Returns the folder with the given (full) name or null, if that folder doesn't exist.";
        } else if (methodName.equals("host")) {
            return "Gets / sets the IMAP server address.";
        } else if (methodName.equals("password")) {
            return "Gets / sets the password for the account.";
        } else if (methodName.equals("userName")) {
            return "Gets / sets the user name for the account.";
        } else if (methodName.equals("name")) {
            return "Gets / sets the name of this account needed to access it.";
        } else if (methodName.equals("debugMode")) {
            return "Gets / sets the debug mode. If debugging is turned on all commands between the plugin and the mail server are outputted.";
        } else if (methodName.equals("port")) {
            return "Gets / sets the port used on the server.";
        } else if (methodName.equals("createFolder")) {
            return "Creates a new folder using the given (full) name and returns that folder (or null on error).";
        } else if (methodName.equals("getRootFolder")) {
            return "Returns the root folder of the IMAP account.";
        } else if (methodName.equals("getLastErrorMessage")) {
            return new String("Returns the last error that might have occured.");
        } else if (methodName.equals("createMessage")) {
            return new String("Creates an empty MailMessage.");
        } else if (methodName.equals("sendMessage")) {
            return new String("Sends a message and copies the sent message ot the given folder.");
        } else if (methodName.equals("smtpAuthentication")) {
            return new String("Gets / sets the SMTP authentication.");
        } else if (methodName.equals("smtpUserName")) {
            return new String("Gets / sets the SMTP user name.");
        } else if (methodName.equals("smtpPassword")) {
            return new String("Gets / sets the SMTP password.");
        } else if (methodName.equals("smtpServer")) {
            return new String("Gets / sets the SMTP server address.");
        } else if (methodName.equals("smtpPort")) {
            return new String("Gets / sets the SMTP port (defaults to 25).");
        } else if (methodName.equals("useSSL")) {
            return new String("Gets / sets the SSL property. If true, the connection is made through SSL.");
        } else if (methodName.equals("getLastError")) {
            return new String("Returns the last error that might have occured as a MailProException object.");
        }
        return null;
    }

    
    @Override
    public int hashCode() {
        // Each step computes result + 31 * result + h, which is 32 * result + h, and int overflow
        // wraps. With all four fields null the value goes 1, 32, 1024, 32768, 1048576. The
        // password is part of the hash, so changing it changes the value.
        final int PRIME = 31;
        int result = 1;
        result += PRIME * result + ((accountName == null) ? 0 : accountName.hashCode());
        result += PRIME * result + ((host == null) ? 0 : host.hashCode());
        result += PRIME * result + ((password == null) ? 0 : password.hashCode());
        result += PRIME * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }

    public boolean isDeprecated(String methodName) {
        if (methodName.equals("debugMode")) {
            return true;
        }
        if (methodName.equals("hashCode")) {
            return true;
        }
        return false;
    }
    
    /**
     * Can be called with no parameters or with three parameters which will set
     * host, user and password.
     * 
     * @param args
     *            Either empty or host (optionally "host:port"), user name and
     *            password.
     * @return The root folder, or null if the connection failed.
     */
    public ImapFolder js_connect(Object[] args) {
        logger.debug("Trying to connect to IMAP account on server " + host);
        // With no arguments it connects with the values already set, and it refuses without
        // setting lastError when any of the three is null.
        if (args == null || args.length == 0) {
            if (host != null && userName != null && password != null) {
                return connect();
            } else {
                logger.error("Could not connect to " + host
                             + ", because host or userName or password is empty.");
                return null;
            }
        } else if (args.length == 3 && args[0] instanceof String
                   && args[1] instanceof String && args[2] instanceof String) {
            // indexOf > 0 requires at least one character before the colon: "srv:993" gives host
            // "srv" and port 993, while ":993" is used whole as the host. A non-numeric port makes
            // parseInt throw NumberFormatException out of this method.
            if (args[0].toString().indexOf(":") > 0) {
                js_setHost(args[0].toString().substring(
                                                        0,
                                                        args[0].toString().indexOf(":")));
                // The port is set after the SSL choice, so an explicit port here overrides the 993
                // set by js_setUseSSL(true).
                js_setPort(Integer.parseInt(args[0].toString().substring(
                                                                         args[0].toString().indexOf(":") + 1,
                                                                         args[0].toString().length())));
            } else {
                js_setHost(args[0].toString());
            }
            js_setUserName(args[1].toString());
            js_setPassword(args[2].toString());
            return connect();
        } else {
            // Any other argument count, or a non-String argument, returns null and leaves
            // lastError as it was.
            logger.error("Wrong arguments provided for connect()");
            return null;
        }
    }
    
    /**
     * Creates a folder at the given full name that can hold both folders and messages, connecting
     * first if needed. A null or empty name returns null without an error, and so does a false
     * result from create().
     */
    public ImapFolder js_createFolder(String folderName) {
        lastError = null;
        if (folderName == null || folderName.length() == 0) {
            return null;
        }
        try {
            if (store == null || !store.isConnected()) {
                ImapFolder root = connect();
                if (root == null) {
                    return null;
                }
            }
            // Create the new folder
            Folder newFolder = store.getFolder(folderName);
            logger.debug("Trying to create new folder " + folderName + " on host "
                         + host);
            boolean success = newFolder.create(Folder.HOLDS_FOLDERS | Folder.HOLDS_MESSAGES);
            if (!success) {
                return null;
            }
            logger.info("Created new folder " + folderName + " on host " + host);
            // Going through the cache checks existence again and returns the new folder as the
            // shared wrapper for its name.
            ImapFolder result = getFolderFromCache(newFolder);
            return result;
        } catch (MessagingException e) {
            Debug.error(e);
            lastError = new MailProException(e);
            return null;
        }
    }

    /**
     * Returns true only when an open store was closed. The store reference and the folder cache
     * are kept, and a later connect() obtains a fresh store.
     */
    public boolean js_disconnect() {
        if (store != null && store.isConnected()) {
            try {
                logger.debug("Closing connection to host " + host);
                store.close();
                // Clears the class-wide flag, which all accounts share.
                connected = false;
                logger.debug("Disconnected from host " + host);
                return true;
            } catch (MessagingException e) {
                Debug.error(e);
                logger.error("Could not disconnect from host " + host + ": " + e);
                return false;
            }
        }
        return false;
    }

    public String[] js_getAllFolderNames() {
        return js_getAllFolderNames(null);
    }

    /**
     * Lists the full names of all folders below the start folder, or below the root when
     * folderNameStart is null, at every depth, because "*" matches across hierarchy levels. An
     * empty listing gives an empty array; failures give null.
     */
    public String[] js_getAllFolderNames(String folderNameStart) {
        lastError = null;
        Folder startingFolder = null;
        if (store == null || !store.isConnected()) {
            // Connects on demand, as js_getAllFolders does. A failed connect is reported as null,
            // with lastError set by connect().
            if (connect() == null) {
                return null;
            }
        }
        // A null start means the root folder.
        if (folderNameStart == null) {
            try {
                logger.debug("Trying to get the root folder on host " + host);
                startingFolder = store.getDefaultFolder();
            } catch (MessagingException e) {
                Debug.error(e);
                logger.error("Error getting root folder on host " + host + ": " + e);
                lastError = new MailProException(e);
                return null;
            }
        } else {
            // A failure here leaves startingFolder null, so the check below returns null and keeps
            // this lastError.
            try {
                logger.debug("Trying to get the starting folder on host " + host);
                startingFolder = store.getFolder(folderNameStart);
            } catch (MessagingException e) {
                Debug.error(e);
                logger.error("Error getting starting folder on host " + host + ": "
                             + e);
                lastError = new MailProException(e);
            }
        }
        
        try {
            // Covers both a failed lookup and a name that does not exist on the server; a name
            // that does not exist returns null without setting lastError.
            if (startingFolder == null || !startingFolder.exists()) {
                logger.error("The root folder on " + host + " could not be retrieved (it might not exist).");
                return null;
            }
        } catch (MessagingException e1) {
            Debug.error(e1);
            lastError = new MailProException(e1);
            return null;
        }
        // Now that we have the starting folder, get all names of folders below
        // that folder.
        try {
            Folder[] allFolders = startingFolder.list("*");
            String[] result = new String[allFolders.length];
            logger.debug("Found " + result.length + " folders on host " + host);
            for (int i = 0; i < allFolders.length; i++) {
                logger.debug("Getting folder name " + allFolders[i].getFullName()
                             + " on host " + host);
                result[i] = allFolders[i].getFullName();
            }
            return result;
        } catch (MessagingException e) {
            Debug.error(e);
            logger.error("Error getting all folder names on " + host + ": " + e);
            lastError = new MailProException(e);
            return null;
        }
    }

    /**
     * Wraps every folder below the root, at any depth, through the cache so each name maps to one
     * ImapFolder; an entry is null where getFolderFromCache finds the folder missing or fails.
     */
    public ImapFolder[] js_getAllFolders() {
        lastError = null;
        try {
            if (store == null || !store.isConnected()) {
                // A failed connect is reported as null, with lastError set by connect().
                if (connect() == null) {
                    return null;
                }
            }
            logger.debug("Accessing root folder of host " + host);
            Folder startingFolder = store.getDefaultFolder();
            Folder[] folderListe = startingFolder.list("*");
            ImapFolder[] results = new ImapFolder[folderListe.length];
            logger.debug("Found " + results.length + " folders on host " + host);
            for (int i = 0; i < folderListe.length; i++) {
                String fName = folderListe[i].getFullName();
                logger.debug("Getting folder " + fName + " on host " + host);
                results[i] = getFolderFromCache(folderListe[i]);
            }
            return results;
        } catch (MessagingException e) {
            Debug.error(e);
            logger.error("Error getting all folders on host " + host + ": " + e);
            lastError = new MailProException(e);
            return null;
        }
    }

    /**
     * Reads the live store state and writes it into the shared static flag; without a store it
     * returns false and leaves the flag unchanged.
     */
    public boolean js_getConnected() {
        if (store != null) {
            connected = store.isConnected();
            return connected;
        }
        return false;
    }

    /**
     * The cache is checked before any connection, so a cached folder comes back even while
     * disconnected. On a cache miss it connects if needed and caches the folder only if it exists;
     * a missing folder gives null and leaves lastError null.
     */
    public ImapFolder js_getFolder(String folderName) {
        lastError = null;
        if (folderName == null) {
            return null;
        }
        if (imapFolders.containsKey(folderName)) {
            ImapFolder result = imapFolders.get(folderName);
            logger.trace("ImapFolder " + folderName
                         + " returned from local cache.");
            return result;
        } else {
            try {
                if (store == null || !store.isConnected()) {
                    if (connect() == null) {
                        return null;
                    }
                }
                logger.debug("Getting folder " + folderName + " on host " + host);
                ImapFolder result = getFolderFromCache(store.getFolder(folderName));
                return result;
            } catch (MessagingException e) {
                Debug.error(e);
                logger.error("Error getting folder " + folderName + " on host "
                             + host + ": " + e);
                lastError = new MailProException(e);
                return null;
            }
        }
    }
    
    public String js_getHost() {
        return host;
    }

    /**
     * Null when the last operation that resets lastError succeeded.
     */
    public String js_getLastErrorMessage() {
        if (lastError == null) {
            return null;
        } else {
            return lastError.getMessage();
        }
    }
    
    public MailProException js_getLastError() {
        if (lastError != null) {
            return lastError;
        } else {
            return null;
        }        
    }
    
    public String js_getName() {
        return accountName;
    }

    public String js_getPassword() {
        return password;
    }
    
    public int js_getPort() {
        return port;
    }
    
    /**
     * Only the middle branch caches the root, under the empty key; the connect() branch returns
     * its own root wrapper without caching it, so the root from connect() and the cached root can
     * be different objects.
     */
    public ImapFolder js_getRootFolder() {
        lastError = null;
        if (imapFolders.containsKey("")) {
            ImapFolder result = imapFolders.get("");
            return result;
        } else if (store != null && store.isConnected()) {
            try {
                logger.debug("Trying to get the root folder on host " + host);
                ImapFolder result = new ImapFolder(store.getDefaultFolder(), this);
                imapFolders.put("", result);
                return result;
            } catch (MessagingException e) {
                Debug.error(e);
                logger.error("Error getting root folder on host " + host + ": " + e);
                lastError = new MailProException(e);
                return null;
            }
        } else {
            return connect();
        }
    }
    
    public String js_getUserName() {
        return userName;
    }
    
    public boolean js_getUseSSL() {
        return useSSL;
    }

    @Deprecated
    public int js_hashCode() {
        return hashCode();
    }

    @Deprecated
    public boolean js_isDebugMode() {
        return MailProProvider.debugMode;
    }

    /**
     * Ignores its argument; the connection state changes only through connect and js_disconnect.
     */
    public void js_setConnected(boolean connected) {
    }

    @Deprecated
    public void js_setDebugMode(boolean debugMode) {
        // Writes the provider-wide static flag, so the change reaches every account's session on
        // its next connect.
        MailProProvider.debugMode = debugMode;
    }

    public void js_setHost(String host) {
        logger.debug("Setting host to " + host);
        this.host = host;
    }

    /**
     * Renames through the provider first and changes the local name only if updateAccount reports
     * success, so both keep the same name.
     */
    public void js_setName(String accountName) {
        boolean success = provider.updateAccount(this.accountName, accountName);
        if(success) {
            this.accountName = accountName;
        }
    }

    public void js_setPassword(String password) {
        logger.debug("Setting password to ******");
        this.password = password;
    }

    public void js_setPort(int port) {
        logger.debug("Setting port to " + port);
        this.port = port;
    }
    
    public void js_setUserName(String userName) {
        logger.debug("Setting userName to " + userName);
        this.userName = userName;
    }  
    
    /**
     * Turning SSL on always resets the port to 993, so a custom SSL port must be set afterwards;
     * turning it off leaves the port as it is, for example still 993 rather than 143.
     */
    public void js_setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
        if(useSSL){
            port = 993;
            // This makes sure the JDK's JSSE provider is registered (a no-op when it already is).
            Security.addProvider(Security.getProvider("SunJSSE"));
        }
    }

    /**
     * Writes each cached folder full name to standard output, one per line, in HashMap order.
     */
    public void printHashMap() {
        for (String elem: imapFolders.keySet()) {
            System.out.println(elem);
        }
    }
    
    /**
     * Runs before each new store is opened and only adds or overwrites keys, never removes them,
     * so values written for one account stay visible to others. Host and user are written only
     * when non-null and the port only when positive, stored as an Integer object rather than a
     * String.
     */
    private void setProperties() {
        if (settings == null) {
            settings = System.getProperties();
        }

        if (useSSL) {
            if (host != null) {
                settings.put("mail.imaps.host", host);
            }
            if (userName != null) {
                settings.put("mail.imaps.user", userName);
            }
            if (port > 0) {
                settings.put("mail.imaps.port", port);
            }

        } else {
            if (host != null) {
                settings.put("mail.imap.host", host);
            }
            if (userName != null) {
                settings.put("mail.imap.user", userName);
            }
            if (port > 0) {
                settings.put("mail.imap.port", port);
            }
        }
    }
    
    @Override
    public String toString() {
        // The connected part reflects the shared static flag, so it may show the state last
        // recorded by another account.
        return new String("[ImapAccount: " + host + ", " + (connected? "connected": "not connected") + "]");
    }
}
