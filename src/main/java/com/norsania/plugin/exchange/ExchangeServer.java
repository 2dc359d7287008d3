package com.norsania.plugin.exchange;

import com.moyosoft.exchange.Exchange;
import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderType;
import com.moyosoft.exchange.folder.FoldersCollection;
import com.moyosoft.exchange.folder.FoldersIterator;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.mail.ExchangeMailbox;
import com.moyosoft.exchange.util.ExchangeNewMailListener;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * Representation of an Exchange server in scripting.
 */
public class ExchangeServer implements IScriptObject, ExchangeNewMailListener
{
	private String serverAddress;
	private String userName;
	private String password;
	private String domain;
	private boolean useHttps;

	protected ExchangeProvider plugin;

	boolean isNotificationsPullStarted = false;

	private Logger logger = Logger.getLogger("Exchange.ExchangeServer");

	/**
	 * The main Exchange object that this plugin manages.
	 */
	protected Exchange exchange;

	private Function newMailCallbackMethod;

	/**
	 * Default constructor
	 */
	public ExchangeServer()
	{
	}

	/**
	 * Creates an object reflecting an Exchange Server.
	 * 
	 * @param plugin
	 * @param serverAddress
	 * @param userName
	 * @param password
	 * @throws ExchangeServiceException
	 */
	public ExchangeServer(ExchangeProvider plugin, String serverAddress, String userName, String password) throws ExchangeServiceException
	{
		this(plugin, serverAddress, userName, password, null, false);
	}

	/**
	 * Creates an object reflecting an Exchange Server.
	 * 
	 * @param plugin
	 * @param serverAddress
	 * @param userName
	 * @param password
	 * @param useHttps
	 * @throws ExchangeServiceException
	 */
	public ExchangeServer(ExchangeProvider plugin, String serverAddress, String userName, String password, boolean useHttps)
		throws ExchangeServiceException
	{
		this(plugin, serverAddress, userName, password, null, useHttps);
	}

	/**
	 * Creates an object reflecting an Exchange Server.
	 * 
	 * @param plugin
	 * @param serverAddress
	 * @param userName
	 * @param password
	 * @param domain
	 * @param useHttps
	 * @throws ExchangeServiceException
	 */
	public ExchangeServer(ExchangeProvider plugin, String serverAddress, String userName, String password, String domain, boolean useHttps)
		throws ExchangeServiceException
	{
		this.plugin = plugin;
		this.serverAddress = serverAddress;
		this.userName = userName;
		this.password = password;
		this.domain = domain;
		this.useHttps = useHttps;

		// Both branches assign the flag on purpose: a server built with NTLM off must reset a
		// value left at true by an earlier server, and the other way round.
		if (!plugin.useNTLMAuthentication)
		{
			Exchange.Settings.UseNTLMAuthentication = false;
			logger.debug("useNTLMAuthentication set to false");
		}
		else
		{
			Exchange.Settings.UseNTLMAuthentication = true;
			logger.debug("useNTLMAuthentication set to true");
		}

		// The Exchange client is built after Exchange.Settings.UseNTLMAuthentication is assigned,
		// so the flag is in place before the client is built; the setting is static, so the most
		// recently built server's choice applies to every Exchange object in the process.
		exchange = new Exchange(serverAddress, userName, password, domain, useHttps);

		// The library's own client is wrapped rather than replaced, so ConsoleProxyClient receives
		// the original client and the plugin; this happens only when the plugin does not ask for
		// Java's HttpURLConnection.
		if (!plugin.useJavaHttpURLConnection)
		{
			exchange.setClient(new ConsoleProxyClient(plugin, exchange.getClient()));
		}
	}

	/**
	 * Configures the use of notifications to rely on pulling.
	 */
	protected void configureNotificationsUsingPull()
	{
		// The flag makes repeated calls start the pull configuration at most once per server
		// object; it is set only after the call succeeds, so a failed attempt can be retried.
		if (!isNotificationsPullStarted)
		{
			try
			{
				logger.debug("Starting thread for notifications to be pulled periodically from the Exchange server.");
				exchange.configureNotificationsUsingPull();
				isNotificationsPullStarted = true;
			}
			catch (ExchangeServiceException e)
			{
				// Errors are passed to the plugin instead of thrown, so script callers see the
				// plugin's error handling, and the flag stays false.
				plugin.handleError("Error configuring notifications using pull", e, logger);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class<?>[] getAllReturnedTypes()
	{
		// Returning null declares no additional returned types.
		return null;
	}

	/**
	 * Returns the folder with specified folderId.
	 * 
	 * @param folderId
	 * @return
	 */
	public Folder getFolderById(String folderId)
	{
		try
		{
			return plugin.createFolderFromExchangeFolder(this, exchange.getFolder(folderId));
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting folder by ID", e, logger);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName)
	{
		// These names must match the js_ method names without the js_ prefix, or the script editor
		// shows no parameters; null means no parameter hints.
		if (methodName.equals("getFolderById"))
		{
			return new String[] { "String folderId" };
		}
		if (methodName.equals("getItemById"))
		{
			return new String[] { "String itemId" };
		}
		if (methodName.equals("setNewMailCallbackMethod"))
		{
			return new String[] { "newMailCallbackMethod" };
		}
		if (methodName.equals("getMailboxes"))
		{
			return new String[] { "unresolved" };
		}
		if (methodName.equals("createMail"))
		{
			return new String[] { "[String toEmailAddress / String[] toEmailAddresses]", "[String subject]", "[String messageText]",
				"[String ccEmailAddress / String[] ccEmailAddresses]" };
		}
		if (methodName.equals("getRootFolder"))
		{
			return new String[] { "[String folderNameOrPath]" };
		}
		if (methodName.equals("getTopFolder"))
		{
			return new String[] { "[String folderNameOrPath]" };
		}
		if (methodName.equals("getDelegatedFolder"))
		{
			return new String[] { "String type", "String mailboxEmailAddress" };
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName)
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.equals("domain"))
		{
			return "Returns the domain of the logged in user.";
		}
		if (methodName.equals("exchangeFullVersion"))
		{
			return "Returns the full Exchange version including the build numbers. Numbers are separated by a dot. For example, the following values can be returned:"
				+ " " + "\"8.1.240.6\"" + " " + "\"14.0.639.21\".";
		}
		if (methodName.equals("exchangeVersion"))
		{
			return "Returns the major and minor version numbers separated by a dot. For example, the following values can be returned:" + " " +
				"\"8.0\" for Exchange 2007" + " " + "\"8.1\" for Exchange 2007 with Service Pack 1" + " " +
				"\"8.2\" for Exchange 2007 with Service Pack 2" + " " + "\"14.0\" for Exchange 2010.";
		}
		if (methodName.equals("password"))
		{
			return "Returns the password of the logged in user.";
		}
		if (methodName.equals("serverAddress"))
		{
			return "Returns the server address of this exchange server.";
		}
		if (methodName.equals("useHttps"))
		{
			return "When <code>true</code>, the connection has been established using HTTPS.";
		}
		if (methodName.equals("userName"))
		{
			return "Returns the user name of the logged in user.";
		}
		if (methodName.equals("getCalendarFolder"))
		{
			return "Returns the user's Calendar folder as a CalendarFolder object.";
		}
		if (methodName.equals("getContactsFolder"))
		{
			return "Returns the user's Contacts folder as a ContactsFolder object.";
		}
		if (methodName.equals("getTasksFolder"))
		{
			return "Returns the user's Tasks folder as a TasksFolder object.";
		}
		if (methodName.equals("getFolderById"))
		{
			return "Returns an Exchange folder identified by the specified ID or null if the folder is not found.";
		}
		if (methodName.equals("getItemById"))
		{
			return "Returns an Exchange item identified by the specified ID or null if the item is not found.";
		}
		if (methodName.equals("getRootFolder"))
		{
			return "Returns the logged user's root folder. This folder contains all of the user's sub-folders."
				+ " "
				+ "If the optional path is provided, a sub-folder of the root folder for the specified name or path is returned."
				+ " "
				+ "Accepted path separators are '\\' or '/'."
				+ " "
				+ "If the specified name or path doesn't exists, null is returned."
				+ " "
				+ "For example, the path string \"Top of Information Store/Sent Items\" can be used.";
		}
		if (methodName.equals("getRootFolders"))
		{
			return "Returns a Folder[] array containing the root folder's sub-folders.";
		}
		if (methodName.equals("getTopFolder"))
		{
			return "Returns the 'Top of Information Store' folder of the logged user. This folder contains information sub-folders like the Inbox, Calendar, Contacts, Notes, Sent Items, Tasks, etc."
				+ " "
				+ "If the optional path is provided, a sub-folder of the \"Top of Information Store\" folder for the specified name or path is returned."
				+ " "
				+ "Accepted path separators are '\\' or '/'."
				+ " "
				+ "If the specified name or path doesn't exists, null is returned." + " " + "For example, the path string \"Sent Items\" can be used.";
		}
		if (methodName.equals("getTopFolders"))
		{
			return "Returns a Folder[] array containing the 'Top of Information Store' folder's sub-folders."
				+ " "
				+ "This collection contains information sub-folders like the Inbox, Calendar, Contacts, Notes, Sent Items, Tasks, etc.";
		}
		if (methodName.equals("createMail"))
		{
			return "Creates a new email object that can be filled and sent out. If the save() method is called on the returned Mail object, the email will be saved in the Drafts folder.";
		}
		if (methodName.equals("createCalendarItem"))
		{
			return "Creates a new calendar item (appointment) in the user's default calendar folder.";
		}
		if (methodName.equals("checkNewNotifications"))
		{
			return "Forces new notifications to be pulled (when using the Pull method) without waiting the configured pulling period."
				+ " "
				+ "All registered callback methods will be notified if there are changes.";
		}
		if (methodName.equals("setNewMailCallbackMethod"))
		{
			return "Assigns a method that is called whenever a new mail is received. The method receives this ExchangeServer object and the new mail as Mail object as arguments.";
		}
		if (methodName.equals("getMailboxes"))
		{
			return "Resolves the specified name to an array of mailboxes.";
		}
		if (methodName.equals("getDeletedItemsFolder"))
		{
			return "Returns the user's Deleted items folder.";
		}
		if (methodName.equals("getInboxFolder"))
		{
			return "Returns the user's Inbox folder containing received messages.";
		}
		if (methodName.equals("getNotesFolder"))
		{
			return "Returns the user's Notes folder.";
		}
		if (methodName.equals("getSentItemsFolder"))
		{
			return "Returns the user's Sent items folder.";
		}
		if (methodName.equals("disconnect"))
		{
			return "Forgets the connection to this server.";
		}
		if (methodName.equals("stopNotifications"))
		{
			return "Stops all notifications of this server.";
		}
		if (methodName.equals("getDelegatedFolder"))
		{
			return "Returns the delegated folder of the given type and mailbox email address. "
				+ "As type, use \"Calendar\", \"Contacts\", \"Notes\", \"DeletedItems\", \"Drafts\", \"Inbox\", \"JunkEmail\", \"MsgFolderRoot\", \"Outbox\", \"PublicFoldersRoot\", \"Root\", \"SearchFolders\", \"SentItems\", \"Tasks\" or \"Voicemail\".";
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	/**
	 * Returns the domain of the logged in user.
	 * 
	 * @return
	 */
	public String js_getDomain()
	{
		return domain;
	}

	/**
	 * Returns the full Exchange version including the build numbers. Numbers are separated by a dot. For example, the following values can be returned: "8.1.240.6"
	 * "14.0.639.21"
	 * 
	 * @return
	 */
	public String js_getExchangeFullVersion()
	{
		return exchange.getExchangeFullVersion();
	}

	/**
	 * Returns the major and minor version numbers separated by a dot. For example, the following values can be returned: "8.0" for Exchange 2007 "8.1" for Exchange
	 * 2007 with Service Pack 1 "8.2" for Exchange 2007 with Service Pack 2 "14.0" for Exchange 2010
	 * 
	 * @return
	 */
	public String js_getExchangeVersion()
	{
		return exchange.getExchangeVersion();
	}

	/**
	 * Returns an Exchange folder identified by the specified ID or null if the folder is not found.
	 * 
	 * @param folderId
	 * @return
	 */
	public Folder js_getFolderById(String folderId)
	{
		return getFolderById(folderId);
	}

	/**
	 * Returns an Exchange item identified by the specified ID or null if the item is not found.
	 * 
	 * @param itemId
	 * @return
	 */
	public Item js_getItemById(String itemId)
	{
		// A null ID returns null before any server call is made, and no error is reported.
		if (itemId == null) return null;
		try
		{
			return plugin.createFolderItemFromExchangeItem(this, exchange.getItem(itemId));
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting itemById", e, logger);
			return null;
		}
	}

	/**
	 * Resolves the specified name to an array of mailboxes.
	 * 
	 * @param unresolved
	 * @return
	 */
	public Mailbox[] js_getMailboxes(String unresolved)
	{
		try
		{
			// The resolved names are copied into a fresh Mailbox array; no match gives an empty
			// array, and null is returned only on a service error.
			Iterable<ExchangeMailbox> mboxes = exchange.resolveNames(unresolved, true);
			ArrayList<Mailbox> result = new ArrayList<Mailbox>();
			for (ExchangeMailbox exchangeMailbox : mboxes)
			{
				result.add(new Mailbox(this, exchangeMailbox));
			}
			return result.toArray(new Mailbox[result.size()]);
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting Mailboxes", e, logger);
			return null;
		}
	}

	/**
	 * Returns the password of the logged in user.
	 * 
	 * @return
	 */
	public String js_getPassword()
	{
		return password;
	}

	/**
	 * Returns the server address of this exchange server.
	 * 
	 * @return
	 */
	public String js_getServerAddress()
	{
		return serverAddress;
	}

	/**
	 * Returns the user name of the logged in user.
	 * 
	 * @return
	 */
	public String js_getUserName()
	{
		return userName;
	}

	/**
	 * When <code>true</code>, the connection has been established using HTTPS.
	 * 
	 * @return
	 */
	public boolean js_isUseHttps()
	{
		return useHttps;
	}

	/**
	 * Checks for new notifications.
	 */
	public void js_checkNewNotifications()
	{
		try
		{
			exchange.checkNewNotifications();
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error checking for new notifications", e, logger);
		}
	}

	/**
	 * Creates a new calendar item (appointment) in the user's default calendar folder.
	 * 
	 * @return
	 */
	public CalendarItem js_createCalendarItem()
	{
		try
		{
			return new CalendarItem(this, exchange.createCalendarItem());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error creating calendar item", e, logger);
			return null;
		}
	}

	/**
	 * Creates a new email object that can be filled and sent out. If the save() method is called on the returned Mail object, the email will be saved in the Drafts
	 * folder.
	 * 
	 * @param args
	 * @return
	 */
	public Mail js_createMail(Object[] args)
	{
		try
		{
			Mail m = new Mail(this, exchange.createMail());
			// Each argument is optional and is applied only when it is present and of a supported
			// type; arguments of other types are ignored without any error. For example, args
			// {["a@x","b@y"], "Hi"} sets two To recipients and a subject, and leaves the body
			// empty.
			if ((args != null) && (args.length >= 1) && (args[0] != null) && (args[0] instanceof String))
			{
				m.js_setToRecipient((String) args[0]);
			}
			else if ((args != null) && (args.length >= 1) && (args[0] != null) && (args[0] instanceof Object[]))
			{
				m.js_setToRecipients(Arrays.copyOf((Object[]) args[0], ((Object[]) args[0]).length, String[].class));
			}

			if ((args != null) && (args.length >= 2) && (args[1] != null) && (args[1] instanceof String))
			{
				m.js_setSubject((String) args[1]);
			}

			if ((args != null) && (args.length >= 3) && (args[2] != null) && (args[2] instanceof String))
			{
				m.js_setTextBody((String) args[2]);
			}
			
			// Unlike the earlier arguments, this one has no explicit null check; instanceof is
			// false for null, so a null CC is still skipped.
			if ((args != null) && (args.length >= 4))
			{
				if (args[3] instanceof String)
				{
					m.js_setCcRecipient((String) args[3]);
				}
				else if (args[3] instanceof Object[])
				{
					m.js_setCcRecipients(Arrays.copyOf((Object[]) args[3], ((Object[]) args[3]).length, String[].class));
				}
			}

			return m;
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error creating mail", e, logger);
			return null;
		}
	}

	/**
	 * Forgets the connection to this server.
	 */
	public void js_disconnect()
	{
		// The plugin is keyed by server address and user name, so servers sharing both are
		// forgotten together; this object's own connection fields stay as they are.
		plugin.disconnectServer(serverAddress, userName);
	}

	/**
	 * Returns the user's Calendar folder as a CalendarFolder object.
	 * 
	 * @return
	 */
	public CalendarFolder js_getCalendarFolder()
	{
		try
		{
			return new CalendarFolder(this, exchange.getCalendarFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting CalendarFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the user's Contacts folder as a ContactsFolder object.
	 * 
	 * @return
	 */
	public ContactsFolder js_getContactsFolder()
	{
		try
		{
			return new ContactsFolder(this, exchange.getContactsFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting ContactsFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the delegated folder of the given type and mailbox email address. As type, use "Calendar", "Contacts", "Notes", "DeletedItems", "Drafts", "Inbox",
	 * "JunkEmail", "MsgFolderRoot", "Outbox", "PublicFoldersRoot", "Root", "SearchFolders", "SentItems", "Tasks" or "Voicemail".
	 * 
	 * @param folderType
	 * @param mailboxEmailAddress
	 * @return
	 */
	public Folder js_getDelegatedFolder(String folderType, String mailboxEmailAddress)
	{
		FolderType type = null;
		// folderType is dereferenced without a null check, so a null type from script raises a
		// NullPointerException here rather than going through handleError.
		if (folderType.equalsIgnoreCase("Calendar"))
		{
			type = FolderType.Calendar;
		}
		else if (folderType.equalsIgnoreCase("Contacts"))
		{
			type = FolderType.Contacts;
		}
		else if (folderType.equalsIgnoreCase("Notes"))
		{
			type = FolderType.Notes;
		}
		else if (folderType.equalsIgnoreCase("DeletedItems"))
		{
			type = FolderType.DeletedItems;
		}
		else if (folderType.equalsIgnoreCase("Drafts"))
		{
			type = FolderType.Drafts;
		}
		else if (folderType.equalsIgnoreCase("Inbox"))
		{
			type = FolderType.Inbox;
		}
		else if (folderType.equalsIgnoreCase("JunkEmail"))
		{
			type = FolderType.JunkEmail;
		}
		else if (folderType.equalsIgnoreCase("MsgFolderRoot"))
		{
			type = FolderType.MsgFolderRoot;
		}
		else if (folderType.equalsIgnoreCase("Outbox"))
		{
			type = FolderType.Outbox;
		}
		else if (folderType.equalsIgnoreCase("PublicFoldersRoot"))
		{
			type = FolderType.PublicFoldersRoot;
		}
		else if (folderType.equalsIgnoreCase("Root"))
		{
			type = FolderType.Root;
		}
		else if (folderType.equalsIgnoreCase("SearchFolders"))
		{
			type = FolderType.SearchFolders;
		}
		else if (folderType.equalsIgnoreCase("SentItems"))
		{
			type = FolderType.SentItems;
		}
		else if (folderType.equalsIgnoreCase("Tasks"))
		{
			type = FolderType.Tasks;
		}
		else if (folderType.equalsIgnoreCase("Voicemail"))
		{
			type = FolderType.Voicemail;
		}
		else
		{
			// An unknown type is reported, but execution continues and getDelegatedFolder is still
			// called with a null type; what happens then depends on the library. Matching is
			// case-insensitive, so "inbox" and "INBOX" both give FolderType.Inbox.
			Exception e = new Exception("Unknown folder type " + folderType + " provided");
			plugin.handleError("Unknown folder type " + folderType + " provided", e, logger);
		}
		try
		{
			return plugin.createFolderFromExchangeFolder(this, exchange.getDelegatedFolder(type, mailboxEmailAddress));
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting delegated folder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the user's Deleted items folder.
	 * 
	 * @return
	 */
	public Folder js_getDeletedItemsFolder()
	{
		try
		{
			return plugin.createFolderFromExchangeFolder(this, exchange.getDeletedItemsFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting DeletedItemsFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the user's Inbox folder containing received messages.
	 * 
	 * @return
	 */
	public Folder js_getInboxFolder()
	{
		try
		{
			return plugin.createFolderFromExchangeFolder(this, exchange.getInboxFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting InboxFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the user's Notes folder.
	 * 
	 * @return
	 */
	public Folder js_getNotesFolder()
	{
		try
		{
			return plugin.createFolderFromExchangeFolder(this, exchange.getNotesFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting NotesFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the user's Sent items folder.
	 * 
	 * @return
	 */
	public Folder js_getSentItemsFolder()
	{
		try
		{
			return plugin.createFolderFromExchangeFolder(this, exchange.getSentItemsFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting SentItemsFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the logged user's root folder. This folder contains all of the user's sub-folders. If the optional path is provided, a sub-folder of the root folder for
	 * the specified name or path is returned. Accepted path separators are '\' or '/'. If the specified name or path doesn't exists, null is returned. For example, the
	 * path string "Top of Information Store/Sent Items" can be used.
	 * 
	 * @param args
	 * @return
	 */
	public Folder js_getRootFolder(Object[] args)
	{
		String path = null;
		// Only a non-null String is taken as the path; a missing or non-String argument falls back
		// to the root folder itself.
		if ((args != null) && (args.length >= 1) && (args[0] != null) && (args[0] instanceof String))
		{
			path = (String) args[0];
		}
		try
		{
			if (path != null)
			{
				return plugin.createFolderFromExchangeFolder(this, exchange.getRootFolder(path));
			}
			return plugin.createFolderFromExchangeFolder(this, exchange.getRootFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting RootFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns a Folder[] array containing the root folder's sub-folders.
	 * 
	 * @return
	 */
	public Folder[] js_getRootFolders()
	{
		FoldersCollection rootFolders;
		try
		{
			rootFolders = exchange.getRootFolders();
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting RootFolders", e, logger);
			return null;
		}
		ArrayList<Folder> result = new ArrayList<Folder>();
		// Once the collection is fetched, a failure on one folder is reported and the loop goes
		// on, so the array can be shorter than the collection but is never null; null is returned
		// only when the fetch itself fails.
		FoldersIterator iterator = rootFolders.iterator();
		while (iterator.hasNext())
		{
			try
			{
				ExchangeFolder folder = iterator.nextFolder();
				Folder f = plugin.createFolderFromExchangeFolder(this, folder);
				result.add(f);
			}
			catch (ExchangeServiceException e)
			{
				plugin.handleError("Error getting RootFolders", e, logger);
			}
		}
		return result.toArray(new Folder[result.size()]);
	}

	/**
	 * Returns the user's Tasks folder as a TasksFolder object.
	 * 
	 * @return
	 */
	public TasksFolder js_getTasksFolder()
	{
		try
		{
			return new TasksFolder(this, exchange.getTasksFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting TasksFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns the 'Top of Information Store' folder of the logged user. This folder contains information sub-folders like the Inbox, Calendar, Contacts, Notes, Sent
	 * Items, Tasks, etc. If the optional path is provided, a sub-folder of the "Top of Information Store" folder for the specified name or path is returned. Accepted
	 * path separators are '\' or '/'. If the specified name or path doesn't exists, null is returned. For example, the path string "Sent Items" can be used.
	 * 
	 * @param args
	 * @return
	 */
	public Folder js_getTopFolder(Object[] args)
	{
		String path = null;
		// The same fallback applies: without a String path, the top folder itself is returned.
		if ((args != null) && (args.length >= 1) && (args[0] != null) && (args[0] instanceof String))
		{
			path = (String) args[0];
		}
		try
		{
			if (path != null)
			{
				return plugin.createFolderFromExchangeFolder(this, exchange.getTopFolder(path));
			}
			return plugin.createFolderFromExchangeFolder(this, exchange.getTopFolder());
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting TopFolder", e, logger);
			return null;
		}
	}

	/**
	 * Returns a Folder[] array containing the 'Top of Information Store' folder's sub-folders. This collection contains information sub-folders like the Inbox,
	 * Calendar, Contacts, Notes, Sent Items, Tasks, etc.
	 * 
	 * @return
	 */
	public Folder[] js_getTopFolders()
	{
		FoldersCollection topFolders;
		try
		{
			topFolders = exchange.getTopFolders();
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error getting TopFolders", e, logger);
			return null;
		}
		ArrayList<Folder> result = new ArrayList<Folder>();
		// Uses the same per-folder handling as js_getRootFolders: failed entries are skipped after
		// being reported.
		FoldersIterator iterator = topFolders.iterator();
		while (iterator.hasNext())
		{
			try
			{
				ExchangeFolder folder = iterator.nextFolder();
				Folder f = plugin.createFolderFromExchangeFolder(this, folder);
				result.add(f);
			}
			catch (ExchangeServiceException e)
			{
				plugin.handleError("Error getting TopFolders", e, logger);
			}
		}
		return result.toArray(new Folder[result.size()]);
	}

	/**
	 * Assigns a method that is called whenever a new mail is received. The method receives this ExchangeServer object and the new mail as Mail object as arguments.
	 * 
	 * @param newMailCallbackMethod
	 */
	public void js_setNewMailCallbackMethod(Function newMailCallbackMethod)
	{
		// The field is assigned before the listener calls, so mailReceived sees the new callback
		// even if registration then fails.
		this.newMailCallbackMethod = newMailCallbackMethod;

		try
		{
			// The listener is removed first, on every call, so setting a new callback never
			// registers this object twice, and passing null leaves it unregistered.
			exchange.removeNewMailListener(this);
			if (newMailCallbackMethod != null)
			{
				logger.debug("Starting newMailListener");
				exchange.addNewMailListener(this);
			}
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error add new mail listener", e, logger);
		}
	}

	/**
	 * Stops all notifications of this server.
	 */
	public void js_stopNotifications()
	{
		try
		{
			exchange.stopNotifications();
		}
		catch (ExchangeServiceException e)
		{
			plugin.handleError("Error stopping notification", e, logger);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.moyosoft.exchange.util.ExchangeNewMailListener#mailReceived(com.moyosoft.exchange.mail.ExchangeMail)
	 */
	@Override
	public void mailReceived(ExchangeMail mailItem)
	{
		// Checking the field again here covers mail that arrives while the callback is being
		// cleared; with no callback the mail is dropped without being wrapped.
		if (newMailCallbackMethod != null)
		{
			Mail newMail = new Mail(this, mailItem);
			// The callback receives two arguments in a fixed order, this server and then the
			// wrapped Mail, matching the tooltip for setNewMailCallbackMethod.
			plugin.executeMethod(newMailCallbackMethod, new Object[] { this, newMail });
		}
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param domain
	 */
	public void js_setDomain(String domain)
	{
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param exchangeFullVersion
	 */
	public void js_setExchangeFullVersion(String exchangeFullVersion)
	{
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param exchangeVersion
	 */
	public void js_setExchangeVersion(String exchangeVersion)
	{
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param password
	 */
	public void js_setPassword(String password)
	{
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param serverAddress
	 */
	public void js_setServerAddress(String serverAddress)
	{
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param useHttps
	 */
	public void js_setUseHttps(boolean useHttps)
	{
	}

	/**
	 * Does nothing; the value is read-only.
	 * 
	 * @param userName
	 */
	public void js_setUserName(String userName)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The password is left out of the string, so logging this object does not print it.
		return "[ExchangeServer: " + userName + "@" + serverAddress + "]";
	}

	/**
	 * Passes the error on to the ExchangeProvider plugin to handle.
	 * 
	 * @param message
	 * @param e
	 * @param logger
	 */
	protected void handleError(String message, Exception e, Logger logger)
	{
		// Routes through the plugin so every error from this class is handled in one place.
		plugin.handleError(message, e, logger);
	}
}
