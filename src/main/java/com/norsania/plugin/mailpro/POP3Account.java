/*
 * Wraps a JavaMail POP3 store as a script object. Credentials and options are set through the js_
 * setters, js_connect opens the store and its INBOX for read-write, and the retrieval methods read
 * messages by 1-based number into MailMessage objects. The store, folder and session fields are
 * shared state, and openFolder reconnects when the store is missing or closed, so once host, user
 * name and password are set most retrieval calls work without an explicit connect. Range retrieval
 * closes the folder and disconnects when done, expunging messages flagged DELETED when
 * deleteFromServer or expunge is set. Failures are logged and kept in lastError rather than
 * thrown, and many operations clear it first.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.sun.mail.pop3.POP3Folder;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

@SuppressWarnings("nls")
public class POP3Account implements IScriptObject
{
	private static Logger logger = Logger.getLogger("MailPro.POP3Account");
	/**
	 * Static, so every account shares it; createSession replaces it with a fresh Properties object
	 * each time it runs.
	 */
	private static Properties settings;
	private String host;
	private int port = 110;
	private String userName;
	private String password;
	/**
	 * Assigned by js_connect from session.getStore; null until the first connect attempt gets that
	 * far.
	 */
	private Store store = null;
	/**
	 * The INBOX opened by a successful connect; null until one succeeds, which is what callers of
	 * openFolder test to detect failure.
	 */
	private POP3Folder folder;
	/**
	 * Created lazily by js_connect and reused by later connects unless createSession is called
	 * again.
	 */
	private Session session;
	
	// mail store settings
	boolean useSSL = false;
	/**
	 * Sticky: overloads that take deleteFromServer set it, and it stays set for later retrievals
	 * and closeFolder calls on this account until another overload changes it.
	 */
	private boolean deleteFromServer;
	/**
	 * Holds the failure from the most recent failing operation; many public methods reset it to
	 * null on entry, so it then reflects only that call.
	 */
	private MailProException lastError;

	// fixes for older exchange servers
	private boolean useExchangeFix = false;
	/**
	 * JavaMail POP3 property name written into settings with the value of useExchangeFix.
	 */
	private final String exchangeFixSetting = "mail.pop3.forgettopheaders";

	public POP3Account()
	{
	}
	
	private MailProProvider provider;
	/**
	 * Used when the provider is known but the credentials come later, through the setters or
	 * connect arguments.
	 */
	public POP3Account(MailProProvider provider)
	{
		this.provider = provider;
	}

	/**
	 * Goes through the setters so each value is logged, with the password masked.
	 */
	public POP3Account(MailProProvider provider, String host, String userName, String password)
	{
		this.provider = provider;
		js_setHost(host);
		js_setUserName(userName);
		js_setPassword(password);		
	}

	/**
	 * Either exactly three String arguments replace host, user name and password, or the fields
	 * already set are used; any other argument shape or a missing field returns false without
	 * touching the connection. On success the INBOX is open READ_WRITE, which setting the DELETED
	 * flag needs.
	 */
	public boolean js_connect(Object[] args)
	{
		lastError = null;
		if (args != null && args.length != 0)
		{
			if (args.length != 3 || !(args[0] instanceof String) || !(args[1] instanceof String) || !(args[2] instanceof String))
			{
				logger.warn("Wrong parameters provided for connect()");
				return false;
			}
			js_setHost((String) args[0]);
			js_setUserName((String) args[1]);
			js_setPassword((String) args[2]);
		}
		else
		{
			if (host == null || userName == null || password == null)
			{
				logger.warn("Host, userName or password not set. Could not connect.");
				return false;
			}
		}
		// Swaps in the provider's context class loader; the finally block restores it on every
		// exit from the try, including the returns inside it.
		ClassLoader loader = MailProProvider.setContextClassLoader();
		if (session == null)
			createSession();
		if (MailProProvider.debugMode)
		{
			session.setDebug(MailProProvider.debugMode);
			session.setDebugOut(MailProProvider.debugStream);
		}
		else
			session.setDebug(MailProProvider.debugMode);
		try
		{
			store = session.getStore("pop3");
			logger.debug("Trying to connect to host " + host);
			store.connect(host, port, userName, password);
			logger.info("Connected to host " + host);
			logger.debug("Getting folder \"INBOX\"");
			folder = (POP3Folder) store.getFolder("INBOX");
			folder.open(Folder.READ_WRITE);
			logger.debug("Opened folder \"INBOX\"");
			return true;
		}
		catch (NoSuchProviderException e)
		{
			// Reached when no pop3 provider is registered; this clause has to stay before the
			// MessagingException one, since that is its superclass.
			lastError = new MailProException(e);
			Debug.error(e);
			logger.error("Error connecting to host " + host + ": " + e);
			return false;
		} 
		catch (MessagingException e)
		{
			// Covers authentication, network and folder-open failures; the store field may already
			// hold a store that is not connected.
			lastError = new MailProException(e);
			logger.error("Error connecting to host " + host + ": " + e);
			return false;
		}
		finally
		{
			MailProProvider.restoreContextClassLoader(loader);
		}
	}

	public void createSession()
	{
		ClassLoader loader = MailProProvider.setContextClassLoader();
		settings = new Properties();
		if (useSSL)
		{
			logger.debug("Creating POP3 SSL session");
			// addProvider leaves the provider list unchanged if the provider is already installed,
			// so repeated calls add nothing.
			Security.addProvider(Security.getProvider("SunJSSE"));
			String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
			settings.setProperty("mail.pop3.socketFactory.class",
					SSL_FACTORY);
			// With fallback false, JavaMail fails instead of retrying with a plain socket when the
			// SSL socket factory cannot be used.
			settings.setProperty("mail.pop3.socketFactory.fallback", "false");
			settings.setProperty("mail.pop3.port", "995");
			settings.setProperty("mail.pop3.socketFactory.port", "995");
			// getInstance builds a new session each time, unlike the non-SSL branch.
			session = Session.getInstance(settings);
		} else
		{
			logger.debug("Creating POP3 session without SSL");
			// getDefaultInstance returns the JVM-wide default session, which takes its properties
			// only from the call that first creates it.
			session = Session.getDefaultInstance(settings, null);
		}

		if (useExchangeFix)
			settings.setProperty(exchangeFixSetting, "true");
		else
			settings.setProperty(exchangeFixSetting, "false");
		MailProProvider.restoreContextClassLoader(loader);
	}

	/**
	 * Flags the message at the given 1-based number as DELETED. If the folder is closed, it is
	 * opened for this call and closed with expunge, so the message is removed at once. If it is
	 * already open, the flag stays pending until the folder is closed with expunge, through
	 * disconnect(true) or a retrieval with deleteFromServer.
	 */
	public boolean js_deleteMessage(int index)
	{
		lastError = null;
		try
		{
			boolean wasOpen = false;
			if(!folder.isOpen())
			{
				folder.open(Folder.READ_WRITE);
				wasOpen = true;
			}
			Message msg = folder.getMessage(index);
			msg.setFlag(Flags.Flag.DELETED, true);
			logger.debug("Message with index " + index + " flagged as DELETED.");
			if(wasOpen)
				folder.close(true);
			return true;
		} catch (MessagingException e)
		{
			logger.debug("Could not flag message as DELETED: " + e);
			Debug.error(e);
			lastError = new MailProException(e);
			return false;
		}
	}

	/**
	 * Returns true without touching lastError when no connect has ever set folder. Only a single
	 * Boolean argument sets expunge, and any other arguments are ignored; closeFolder also
	 * expunges when deleteFromServer is set.
	 */
	public boolean js_disconnect(Object[] args)
	{
		if (folder == null)
		{
			logger.debug("Cannot disconnect from POP3Account because no connection is established.");
			return true;
		}
		lastError = null;
		boolean expunge = false;
		if (args != null)
			if (args.length == 1 && args[0] instanceof Boolean)
				expunge = (Boolean) args[0];
		try
		{
			if (folder.isOpen())
				closeFolder(expunge);
			// The store can still be connected after the folder was closed, so it is checked on
			// its own.
			if (store != null && store.isConnected())
			{
				store.close();
				logger.info("Connection to host " + host + " closed");
			}
			return true;
		} catch (MessagingException e)
		{
			logger.debug("Could not disconnect from POP3 server: " + e);
			lastError = new MailProException(e);
			return false;
		}
	}

	// getMessages
	// //////////////////////////////////////////////////////////
	public MailMessage[] js_getMessages()
	{
		// js_getMessageCount runs first and may connect; if it returns -1, getMessages clamps the
		// range and then returns null because no folder is available.
		return getMessages(1, js_getMessageCount(), 0);
	}

	public MailMessage[] js_getMessages(boolean deleteFromServer)
	{
		this.deleteFromServer = deleteFromServer;
		return getMessages(1, js_getMessageCount(), 0);
	}

	public MailMessage[] js_getMessages(Number receiveMode)
	{
		return getMessages(1, js_getMessageCount(), receiveMode.intValue());
	}

	public MailMessage[] js_getMessages(Number receiveMode, Number startIndex)
	{
		return getMessages(startIndex.intValue(), js_getMessageCount(), receiveMode.intValue());
	}

	public MailMessage[] js_getMessages(Number receiveMode, boolean deleteFromServer)
	{
		this.deleteFromServer = deleteFromServer;
		return getMessages(1, js_getMessageCount(), receiveMode.intValue());
	}

	public MailMessage[] js_getMessages(Number receiveMode, Number startIndex, boolean deleteFromServer)
	{
		this.deleteFromServer = deleteFromServer;
		return getMessages(startIndex.intValue(), js_getMessageCount(), receiveMode.intValue());
	}

	public MailMessage[] js_getMessages(Number receiveMode, Number startIndex, Number endIndex)
	{
		return getMessages(startIndex.intValue(), endIndex.intValue(), receiveMode.intValue());
	}

	public MailMessage[] js_getMessages(Number receiveMode, Number startIndex, Number endIndex, boolean deleteFromServer)
	{
		this.deleteFromServer = deleteFromServer;
		return getMessages(startIndex.intValue(), endIndex.intValue(), receiveMode.intValue());
	}

	
	
	/**
	 * Clamps the range to the mailbox, fetches each message as a MailMessage, then closes the
	 * folder and disconnects. With 10 messages, start 12 and end 15 become end 10 and start 10,
	 * giving one message; start 0 with end 5 becomes start 1, giving five. Returns null on
	 * failure, with the cause in lastError.
	 */
	public MailMessage[] getMessages(int startIndex, int endIndex, int receiveMode)

	{
		
		lastError = null;
		// js_getMessageCount may connect here as a side effect.
		if (endIndex > js_getMessageCount())
		{
			endIndex = js_getMessageCount();
			logger.error("getMessages: provided endIndex is greater than getMessageCount(), using messageCount as endIndex instead");
		}
		if (startIndex > endIndex)
		{
			startIndex = endIndex;
			logger.error("getMessages: provided startIndex is greater than the endIndex");
		}
		if (startIndex < 1)
		{
			startIndex = 1;
			logger.error("getMessages: startIndex provided is less than 1, using 1 as startIndex");
		}
		// Reconnects and reopens the INBOX if an earlier call closed them.
		openFolder();
		if (folder == null)
			return null;
		try
		{
				
			// counter is the array slot, while i is the 1-based message number.
			int length = endIndex - startIndex + 1;
			MailMessage[] result = new MailMessage[length];
			int counter = 0;
			logger.debug("getMessages: starting to receive " + length + " messages");
			for (int i = startIndex; i <= endIndex; i++)
			{
				Message msg = folder.getMessage(i);
				result[counter] = new MailMessage(msg, receiveMode, false, this);
				logger.debug("getMessages: received message at index " + i);				
				// Sets the flag only; removal happens when closeFolder below closes the folder
				// with expunge.
				if (deleteFromServer)
				{
					msg.setFlag(Flags.Flag.DELETED, true);
					logger.debug("getMessages: set DELETED flag of message " + i + " to true");
				}
				
				counter++;
			}
			// Each successful call ends the connection, so the next call reconnects through
			// openFolder or js_getMessageCount.
			closeFolder(deleteFromServer);
			js_disconnect(null);
			return result;
		} catch (NumberFormatException e)
		{
			lastError = new MailProException(e);
			Debug.error(e);
			logger.error("error at getMessages: " + e);
		} catch (MessagingException e)
		{
			lastError = new MailProException(e);
			Debug.error(e);
			logger.error("error at getMessages: " + e);
		}
		return null;
	}


	/**
	 * Fetches the messages at the given 1-based numbers, in the given order and without clamping;
	 * each element must be a Number. Uses whatever deleteFromServer value an earlier call left,
	 * and on a MessagingException only logs it and returns null.
	 */
	public MailMessage[] js_getMessages(int receiveMode, Object[] indices)
	{
		openFolder();
		if (folder == null)
			return null;
		try
		{
			ArrayList<MailMessage> result = new ArrayList<MailMessage>();
			for (int i = 0; i < indices.length; i++)
			{
				int index = ((Number) indices[i]).intValue();
				Message msg = folder.getMessage(index);
				result.add(new MailMessage(msg, receiveMode, false, this));
				logger.debug("getMessages: received message at index " + index);
				if (deleteFromServer)
				{
					msg.setFlag(Flags.Flag.DELETED, true);
					logger.debug("getMessages: set DELETED flag of message " + index + " to true");
				}
			}
			closeFolder(deleteFromServer);
			js_disconnect(null);
			return result.toArray(new MailMessage[result.size()]);
		} catch (MessagingException e)
		{
			logger.error(e);
			return null;
		}
	}

		/**
		 * Reads a loosely typed argument list by position and type and hands the work to a
		 * MessageReceiver. A leading Number is the receive mode and shifts every later position by
		 * one. Example: (0, fn, null, 5, 20, true, 3) gives receiveMode 0, start 5, end 20,
		 * expunge true and a callback after every 3 messages, while (fn, null, [2, 7]) gives index
		 * mode with messages 2 and 7.
		 */
		public void js_getMessagesInBackground(Object[] args)
	{
		// receive as background task
		// [receiveMode], method, [method arguments], [start index or message indices],
		// [end index or delete], [delete or maxMessagesToCallMethod], [maxMessagesToCallMethod]
		if (args == null)
			return;

		Function method = null;
		Object[] methodArgs = null;
		int[] msgs = null;
		int start = 1;
		// Evaluated before parsing, so this may connect even when an end index is supplied.
		int end = js_getMessageCount();
		boolean expunge = false;
		int numberOfMailsToCallMethod = 0;
		int receiveMode = 0;
		
		int argsOffset = 0;
		if (args[0] instanceof Number)
		{
			receiveMode = ((Number) args[0]).intValue();
			argsOffset = +1;
		}
		if (logger.isTraceEnabled())
		{
			for (int i = 0; i < args.length; i++)
			{
				if (args[i] != null)
					logger.trace("argument " + i + " is of type " + args[i].getClass());
				else
					logger.trace("argument " + i + " is null");
			}
		}
		if (args.length >= 1 + argsOffset && args[0 + argsOffset] instanceof Function)
		{
			method = (Function) args[0 + argsOffset];
			logger.trace("method set.");
		}
		if (args.length >= 2 + argsOffset && args[1 + argsOffset] instanceof Object[])
		{
			methodArgs = (Object[]) args[1 + argsOffset];
			logger.trace("method arguments set.");
		}
		if (args.length >= 3 + argsOffset && args[2 + argsOffset] instanceof Number)
		{
			start = ((Number) args[2 + argsOffset]).intValue();
			logger.trace("start index set to " + start);
		}
		// Position 2 is either a start Number or an index array; an array selects index mode, in
		// which start and end are not used.
		if (args.length >= 3 + argsOffset && args[2 + argsOffset] instanceof Object[])
		{
			Object[] tmp = (Object[]) args[2 + argsOffset];
			msgs = new int[tmp.length];
			for (int i = 0; i < tmp.length; i++)
				msgs[i] = ((Number) tmp[i]).intValue();
			logger.trace("messageIds set (" + msgs.length + " items).");
		}
		if (args.length >= 4 + argsOffset && args[3 + argsOffset] instanceof Number)
		{
			end = ((Number) args[3 + argsOffset]).intValue();
			logger.trace("end index set to " + end);
		}
		// Position 3 is the end index if it is a Number, or the delete flag if it is a Boolean.
		if (args.length >= 4 + argsOffset && args[3 + argsOffset] instanceof Boolean)
		{
			expunge = (Boolean) args[3 + argsOffset];
			logger.trace("expunge set to " + expunge);
		}
		if (args.length >= 5 + argsOffset && args[4 + argsOffset] instanceof Boolean)
		{
			expunge = (Boolean) args[4 + argsOffset];
			logger.trace("expunge set to " + expunge);
		}
		// The message count is read from position 4 only when that is the last argument, and from
		// position 5 only when that is the last.
		if (args.length == 5 + argsOffset && args[4 + argsOffset] instanceof Number)
		{
			numberOfMailsToCallMethod = ((Number) args[4 + argsOffset]).intValue();
			logger.trace("numberOfMailsToCallMethod set to " + numberOfMailsToCallMethod);
		}		
		if (args.length == 6 + argsOffset && args[5 + argsOffset] instanceof Number)
		{
			numberOfMailsToCallMethod = ((Number) args[5 + argsOffset]).intValue();
			logger.trace("numberOfMailsToCallMethod set to " + numberOfMailsToCallMethod);
		}
		// Only logged; the receiver is still built, with a null method.
		if (method == null)
		{
			logger.warn("getMessagesInBackground received wrong arguments. At least the method to call has to be provided.");
		}
		// The folder is passed as it stands here, open or closed.
		if (msgs != null)
			new MessageReceiver(provider, true, folder, msgs, expunge, method, methodArgs, numberOfMailsToCallMethod, this, 1, receiveMode);
		else
			new MessageReceiver(provider, true, folder, start, end, expunge, method, methodArgs, numberOfMailsToCallMethod, this, 1, receiveMode);
	}
	
		/**
		 * Prefetches the UIDs of all messages in one FetchProfile request, so that getUID reads
		 * cached values. Slot i of the result holds the UID of message number i+1; returns null on
		 * failure, with the cause in lastError.
		 */
		public String[] js_getMessageUids()
	{
		lastError = null;
		openFolder();
		if (folder == null)
			return null;
		FetchProfile fp = new FetchProfile();
		fp.add(UIDFolder.FetchProfileItem.UID);
		try
		{			
			logger.debug("Folder open state: " + folder.isOpen());
			Message[] msgs = folder.getMessages();
			logger.debug("getMessageUids: starting to fetch all UIDs");
			folder.fetch(folder.getMessages(), fp);
			String[] result = new String[folder.getMessageCount()];
			logger.debug("getMessageUids: received " + result.length + " messageUIDs");
			for (int i = 0; i < folder.getMessageCount(); i++)
			{
				String uid = folder.getUID(msgs[i]);
				result[i] = uid;
			}
			return result;
		} catch (MessagingException e)
		{
			Debug.error(e);
			logger.error("error at getMessageUids: " + e);
			lastError = new MailProException(e);
			return null;
		}
	}

	/**
	 * Returns, in server order, the 1-based numbers of messages whose UID is not in compare; null
	 * entries of compare and messages without a UID are skipped. Example: server UIDs a, b, c with
	 * compare [b] give [1, 3].
	 */
	public Integer[] js_getMissingIndices(String[] compare)
	{
		openFolder();
		if (folder == null)
			return null;
		try 
		{
			Message[] msgs = folder.getMessages();
			// A set gives constant-time lookups, and duplicate UIDs in compare collapse into one
			// entry.
			HashSet<String> hs = new HashSet<String>();
			for(int i=0; i<compare.length; i++)
			{
				if(compare[i] != null)
					hs.add(compare[i]);
			}
			ArrayList<Integer> result = new ArrayList<Integer>();
			for(int i= 0; i<msgs.length; i++)
			{
				String uid = folder.getUID(msgs[i]);
				if(uid != null && !hs.contains(uid))
				{
					// i+1 turns the array slot into the 1-based message number that getMessages
					// and deleteMessage expect.
					result.add(i+1);
				}
			}
			Integer[] retval = new Integer[result.size()];
			return result.toArray(retval);
		} catch (MessagingException e)
		{
			logger.error("error at getMessageUids: " + e);
			lastError = new MailProException(e);
			return null;
		}
	}

	/**
	 * Uses the folder from the last connect without calling openFolder, so it never reconnects; on
	 * failure it returns 0 and records the cause in lastError.
	 */
	public int js_getSize()
	{
		lastError = null;
		try
		{
			return folder.getSize();
		} catch (MessagingException e)
		{
			logger.debug("Error getting size of INBOX: " + e);
			Debug.error(e);
			lastError = new MailProException(e);
			return 0;
		}
	}

	/**
	 * Entry i is the size of message number i+1; returns null on failure. Like js_getSize, it does
	 * not reconnect.
	 */
	public int[] js_getSizes()
	{
		lastError = null;
		try
		{
			return folder.getSizes();
		} catch (MessagingException e)
		{
			logger.debug("Error getting all messages' sizes of INBOX: " + e);
			Debug.error(e);
			lastError = new MailProException(e);
			return null;
		}
	}

	// search
	// //////////////////////////////////////////////////////////////

	public Object[] js_search (Object[] args)
	{
		// Reconnects if needed, then delegates to MailProUtils.search with this account and its
		// INBOX; returns null when no folder could be obtained.
		openFolder();
		if (folder == null)
			return null;
		
		return MailProUtils.search(this, getFolder(), args);	
	}

	// getters / setters
	// ///////////////////////////////////////////////
	public boolean js_getConnected()
	{
		// Reports the store state only; the folder may be closed while the store is connected.
		if (store == null)
			return false;
		return store.isConnected();
	}

	@Deprecated
	public boolean js_getDebugMode()
	{
		return MailProProvider.debugMode;
	}

	public String js_getHost()
	{
		return host;
	}

	public String js_getLastErrorMessage()
	{
		if (lastError == null)
			return null;
		return lastError.getMessage();
	}

	public MailProException js_getLastError()
	{
		if (lastError != null)
			return lastError;
		return null;
	}

	/**
	 * Connects automatically when no folder exists yet and all three credentials are set. Returns
	 * -1 when no folder is available, and 0 when the count query fails; that error is only logged
	 * and not stored in lastError.
	 */
	public int js_getMessageCount()
	{
		int messageCount = 0;
		try
		{
			if (folder == null && host != null && userName != null && password != null)
			{
				// connect automatically when the credentials are known
				js_connect(null);
			}
			if (folder == null)
			{
				logger.warn("Please open the POP3 connection first");
				return -1;
			}
			// Reopens the INBOX if an earlier retrieval closed it, reconnecting first if needed.
			openFolder();
			messageCount = folder.getMessageCount();
		} catch (MessagingException e)
		{
			Debug.error(e);
			logger.error("Error trying to find out MessageCount: " + e);
		}
		return messageCount;
	}

	public String js_getPassword()
	{
		return password;
	}

	public int js_getPort()
	{
		return port;
	}

	public boolean js_getUseExchangeFix()
	{
		return useExchangeFix;
	}

	public String js_getUserName()
	{
		return userName;
	}

	public boolean js_getUseSSL()
	{
		return useSSL;
	}

	/**
	 * true calls js_connect with the stored credentials; false calls js_disconnect without
	 * expunging unless deleteFromServer is set.
	 */
	public void js_setConnected(boolean connected)
	{
		if (connected)
			js_connect(null);
		else
		{
			js_disconnect(null);
		}
	}

	@Deprecated
	public void js_setDebugMode(boolean debug)
	{
		MailProProvider.debugMode = debug;
	}

	public void js_setUseExchangeFix(boolean useFix)
	{
	}

	public void js_setHost(String host)
	{
		this.host = host;
		logger.debug("Host name set to " + host);
	}

	public void js_setPassword(String password)
	{
		this.password = password;
		logger.debug("Password name set to *****");
	}

	public void js_setPort(int port)
	{
		this.port = port;
	}

	public void js_setUserName(String userName)
	{
		this.userName = userName;
		logger.debug("Username set to " + userName);
	}

	public void js_setUseSSL(boolean useSSL)
	{
		this.useSSL = useSSL;
	}

	
	
	/**
	 * Reconnects when the store is missing or disconnected, then reopens the INBOX READ_WRITE if
	 * it is closed. Errors go into lastError rather than being thrown, so callers test folder for
	 * null and otherwise fail later if the folder stayed closed.
	 */
	protected void openFolder()
	{
		if (store == null || !store.isConnected())
			js_connect(null);
		if (folder == null)
			return;
		if (!folder.isOpen())
		{
			logger.debug("folder is closed; trying to open folder");
			try
			{
				folder.open(Folder.READ_WRITE);
				logger.debug("opened folder INBOX");
			} catch (MessagingException e)
			{
				Debug.error(e);
				logger.error("error opening INBOX: " + e);
				lastError = new MailProException(e);
			}
		}

	}

	/**
	 * Closing with true expunges messages flagged DELETED, which on POP3 is when they are removed
	 * from the server; that happens when deleteFromServer or the expunge argument is true. Does
	 * nothing when the folder is already closed.
	 */
	private void closeFolder(boolean expunge)
	{
		if (folder.isOpen())
		{
			try
			{
				if (deleteFromServer || expunge)
				{
					logger.debug("closing folder expunging messages");
					folder.close(true);
				} else
				{
					logger.debug("closing folder not expunging messages");
					folder.close(false);
				}
			} catch (MessagingException e)
			{
				Debug.error(e);
				logger.error("error closing INBOX: " + e);
				lastError = new MailProException(e);
			}
		}

	}

	public POP3Folder getFolder()
	{
		return folder;
	}

	/**
	 * js_getConnected only reads the store state, so toString never connects.
	 */
	public String toString()
	{
		return new String("[POP3Account: " + host + ", " + (js_getConnected() ? "connected" : "not connected") + "]");
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Supplies parameter labels to the scripting environment, keyed by script-visible names
	 * without the js_ prefix; bracketed entries are optional, and unknown names give null.
	 */
	public String[] getParameterNames(String method)
	{
		if (method.equals("getMessage"))
		{
			String[] str = { "index", "receiveMode", "[boolean deleteMessagesFromServer]" };
			return str;
		}
		if (method.equals("disconnect"))
		{
			String[] str = { "[boolean expunge]" };
			return str;
		}
		if (method.equals("getAllMessages"))
		{
			String[] str = { "receiveMode", "[boolean deleteMessagesFromServer]" };
			return str;
		}
		if (method.equals("getMessages"))
		{
			String[] str = { "[int receiveMode]", "[int[] indices / int startIndex]", "[int endIndex]", "[boolean deleteMessagesFromServer]" };
			return str;
		}
		if (method.equals("getMessagesInBackground"))
		{
			String[] str = { "[int receiveMode]", "Function globalMethod", "[Object[] methodArguments]", "[int startIndex / int[] messageIndices]", "[int endIndex / boolean deleteMessagesFromServer]",
					"[boolean deleteMessagesFromServer / int maxMessagesToCallMethod]", "[int maxMessagesToCallMethod]" };
			return str;
		}
		if (method.equals("connect"))
		{
			String[] str = { "[String host]", "[String username]", "[String password]" };
			return str;
		}
		if (method.equals("search"))
		{
			String[] str = { "int searchField", "Object criteria", "[String operator]" };
			return str;
		}
		if (method.equals("deleteMessage"))
		{
			String[] str = { "int messageIndex" };
			return str;
		}
		if (method.equals("getMissingUids"))
		{
			String[] str = { "String[] uids" };
			return str;
		}
		return null;
	}

	public String getSample(String arg0)
	{
		return null;
	}

	/**
	 * Tooltips use the same script-visible keys as getParameterNames and give null for unknown
	 * names.
	 */
	public String getToolTip(String method)
	{
		if (method.equals("connect"))
		{
			return "Connects to the POP3 server and returns true if successful. " + "Hostname, username and password can either be passed to the method or set before using " + "the properties.";
		}
		if (method.equals("disconnect"))
		{
			return "Disconnects from the POP3 server and returns true if successful. " + "If the optional expunge is set to true, messages marked as DELETED will be permanently removed.";
		}
		// The receiveMode codes listed in these texts are passed unchanged to MailMessage by the
		// retrieval methods.
		if (method.equals("getAllMessages"))
			return "Retrieves all messages using the given receiveMode (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4). " + "If the optional deleteMessagesFromServer is set to true, all received messages are deleted from the server.";
		if (method.equals("connected"))
			return "Returns true if a connection is established.";
		if (method.equals("host"))
			return "Gets / sets the server name (address) of the pop3 server.";
		if (method.equals("getMessage"))
			return "Receives the message with the given index using the given receiveMode (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4). " + "If the optional deleteMessagesFromServer is set to true, all received messages are deleted from the server.";
		if (method.equals("getMessageCount"))
			return "Returns the number of messages on the pop3 server.";
		if (method.equals("getMessages"))
			return "Gets all messages using the given receiveMode (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4) from startIndex to endIndex. " + "If the optional deleteMessagesFromServer is set to true, all received messages are deleted from the server. "
					+ "If the optional parameters are no provided, the method defaults receiveMode to 0, startIndex to 1, endIndex to the total number of messages and deleteFromServer to false.";
		if (method.equals("getMessageUids"))
			return "Returns a String[] with POP3 UIDs of all messages.";
		if (method.equals("getMessagesInBackground"))
			return "Retrieves messages in the background and adds them to the NewMailQueue. When finished, the provided global method is called, optionally passing methodArguments. "
					+ "Using the receiveMode parameter you can control how much of the message will be fetched (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4). "
					+ "A start and end message index or an array of indices can be provided to control which messages are downloaded. If nothing is provided, all messages are fetched.  "
					+ "If the optional deleteMessagesFromServer is set to true, all received messages are deleted from the server. " + "The parameter maxMessagesToCallMethod controls after how many "
					+ "messages the method should be called (if nothing is provided the method will be called after all messages have been received).";
		if (method.equals("userName"))
			return "Gets / sets the username used to access the POP3 account.";
		if (method.equals("password"))
			return "Gets / sets the password used to access the POP3 account.";
		if (method.equals("getSize"))
			return "Returns the size of the INBOX.";
		if (method.equals("getSizes"))
			return "Return the sizes of all messages in this folder. Each entry in the array corresponds to a message; entry i corresponds to message number i+1.";
		if (method.equals("getLastErrorMessage"))
			return new String("Returns the last error that might have occured.");
		if (method.equals("search"))
			return new String("Searches the given field for the search term and returns an MailMessage array with the messages found. " + "Search fields are: Subject = 0, From = 1, To = 2, Body = 3, Flag = 4, DateReceived = 5, DateSent = 6. "
					+ "If searching for flags, the possible searchTerms are: ANSWERED, DELETED, DRAFT, FLAGGED, RECENT, SEEN and USER.");
		if (method.equals("useSSL"))
			return new String("Gets / sets the SSL property.");
		if (method.equals("port"))
			return new String("Gets / sets the port number. Defaults to 110.");
		if (method.equals("deleteMessage"))
			return new String("Deletes the message with the given index.");
		if (method.equals("debugMode"))
			return "Gets / sets the debug mode. If debugging is turned on all commands between the plugin and the mail server are outputted.";
		if (method.equals("getMissingIndices"))
			return new String("Returns an array of indices for those messages on the server that are not in the provided UID array.");
		if (method.equals("useExchangeFix"))
			return new String("Some older exchange servers do not implement all standards correctly. If problems with an exchange server occur, set this to true.");
		if (method.equals("getLastError"))
			return new String("Returns the last error that might have occured as a MailProException object.");
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		if (methodName.equals("debugMode"))
			return true;
		return false;
	}

	/**
	 * Null when the no-argument constructor was used.
	 */
	protected MailProProvider getMailProProvider()
	{
		return this.provider;
	}
}
