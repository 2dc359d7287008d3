package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.sun.mail.imap.ACL;
import com.sun.mail.imap.DefaultFolder;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Quota;
import javax.mail.UIDFolder;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.SearchTerm;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * A simple javascript class to check if folders exists, expunge changes
 * (deletes), move folders and to get messages. These folders are normally
 * created by the account object.
 * 
 */
public class ImapFolder implements IScriptObject
{
	/**
	 * The logger of this class.
	 */
	private static Logger logger = Logger.getLogger("MailPro.ImapFolder");

	/**
	 * The folder of this object.
	 */
	public IMAPFolder imapFolder;

	private int messageCount;

	private int newMessageCount;

	private int deletedMessageCount;

	private int unreadMessageCount;

	private boolean isOpen;

	private boolean readOnly;

	private String name;

	private String fullName;

	private boolean canContainMessages;

	private boolean canContainFolders;

	private boolean hasNewMessages;

	private boolean exists;

	private MailProException lastError;

	private NewMailListener newMailListener = null;

	private ChangedMailListener changedMailListener = null;

	private ImapAccount acc;

	/**
	 * Counted up and down by addReceiver and removeReceiver around background receivers.
	 */
	public int numOfActiveReceivers = 0;

	/**
	 * receiveMode values. The range checks elsewhere use FULL and MESSAGE_OBJECT as the lowest and
	 * highest values.
	 */
	public static final int FULL = 0;

	public static final int HEADERS_ONLY = 1;

	public static final int NO_ATTACHMENTS = 2;

	public static final int MESSAGE_OBJECT = 4;

	/**
	 * By default - for documentation reasons - a Constructor is defined. The
	 * folder should only be created by the account object.
	 */
	public ImapFolder()
	{
	}

	/**
	 * A ImapFolder that is created from an existing folder.
	 * 
	 * @param folder
	 */
	public ImapFolder(IMAPFolder folder, ImapAccount acc)
	{
		// The name fields are read here so toString and log messages have them without a later
		// call.
		imapFolder = folder;
		this.acc = acc;
		js_getName();
		js_getFullName();
	}
	
	public ImapFolder(Folder folder, ImapAccount acc)
	{
		// The cast expects every Folder passed in to be an IMAPFolder.
		this((IMAPFolder) folder, acc);
	}

	public ImapFolder(DefaultFolder folder, ImapAccount acc)
	{
		imapFolder = folder;
		this.acc = acc;
		js_getName();
		js_getFullName();
	}

	/**
	 * Returns true if the folder can contain other folders.
	 */
	public boolean js_getCanContainFolders()
	{
		try
		{
			// getType returns a bit mask, so a folder that can hold both gives HOLDS_MESSAGES +
			// HOLDS_FOLDERS, and that is compared here too.
			if (imapFolder.getType() == Folder.HOLDS_FOLDERS
					|| imapFolder.getType() == Folder.HOLDS_MESSAGES + Folder.HOLDS_FOLDERS)
			{
				canContainFolders = true;
				lastError = null;
				return canContainFolders;
			}
			else
			{
				canContainFolders = false;
				lastError = null;
				return canContainFolders;
			}
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.debug("Error checking if folder can contain folders: " + e);
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Returns true if the folder can contain messages.
	 */
	public boolean js_getCanContainMessages()
	{
		try
		{
			lastError = null;
			if (imapFolder.getType() == Folder.HOLDS_MESSAGES
					|| imapFolder.getType() == IMAPFolder.HOLDS_MESSAGES + IMAPFolder.HOLDS_FOLDERS)
			{
				canContainMessages = true;
				return canContainMessages;
			}
			else
			{
				canContainMessages = false;
				return canContainMessages;
			}
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.debug("Error checking if folder can contain messages: " + e);
			Debug.error(e);
			return false;
		}
	}

	/**
	 * Returns true if the folders exists on the server.
	 */
	public boolean js_getExists()
	{
		try
		{
			exists = imapFolder.exists();
			lastError = null;
			return exists;
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.debug("Error checking if folder exists: " + e);
			Debug.error(e);
			return false;
		}

	}

	/**
	 * Returns the full name (the path) of the folder.
	 */
	public String js_getFullName()
	{
		fullName = imapFolder.getFullName();
		return fullName;
	}

	/**
	 * Returns true if the folder contains new messages.
	 */
	public boolean js_getHasNewMessages()
	{
		// The context class loader is switched for the JavaMail call and put back in finally, so
		// the plugin's classes are found on a script thread.
		ClassLoader loader = MailProProvider.setContextClassLoader();
		// This check resets lastError, so it must come before the server call rather than after
		// it.
		if (!js_getCanContainMessages())
		{
			logger
					.debug("getHasNewMessages for folder " + name
							+ " not possible, because the folder cannot contain messages.");
			return false;
		}
		try
		{
			lastError = null;
			if (imapFolder.hasNewMessages())
			{
				hasNewMessages = true;
			}
			else
			{
				hasNewMessages = false;
			}
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.debug("Error checking if folder has new messages: " + e);
			Debug.error(e);
			hasNewMessages = false;
		}
		finally
		{
			MailProProvider.restoreContextClassLoader(loader);
		}
		// lastError is cleared on every path, including after a caught error.
		lastError = null;
		return hasNewMessages;

	}

	/**
	 * Returns true if there a at least one active receiver for this folder.
	 */
	public boolean js_getHasActiveReceiver()
	{
		if (numOfActiveReceivers > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the folder is open, false otherwise.
	 */
	public boolean js_getIsOpen()
	{
		isOpen = imapFolder.isOpen();
		return isOpen;
	}

	/**
	 * Returns the name of the folder.
	 */
	public String js_getName()
	{
		name = imapFolder.getName();
		return name;
	}

	/**
	 * Returns true if the folder has been opened readonly, false otherwise.
	 */
	public boolean js_getReadOnly()
	{
		if (imapFolder.getMode() == Folder.READ_ONLY)
		{
			readOnly = true;
		}
		else
		{
			readOnly = false;
		}
		return readOnly;

	}

	// useless
	public void js_setCanContainFolders(boolean containsFolders)
	{
	}

	// useless
	public void js_setCanContainMessages(boolean containsMessages)
	{
	}

	// useless
	public void js_setExists(boolean exists)
	{
	}

	// useless
	public void js_setHasNewMessages(boolean hasNewMessages)
	{
	}

	// useless
	public void js_setHasActiveReceiver(boolean hasActiveReceiver)
	{
	}

	// useless
	public void js_setFullName(String fullName)
	{
	}

	// useless
	public void js_setIsOpen(boolean isOpen)
	{
	}

	// useless
	public void js_setName(String name)
	{
	}

	// useless
	public void js_setReadOnly(boolean readOnly)
	{
	}

	/**
	 * Appends the given messages into this folder. Returns an array of the new
	 * messages. Null is returned if no messages are given or if a messaging
	 * exception occurred.
	 * 
	 * @param messages
	 */
	public MailMessage[] js_addMessages(MailMessage[] messages)
	{
		lastError = null;
		if (messages != null && messages.length > 0)
		{
			// Unsaved messages are saved before the append, so this has effects on the given
			// MailMessage objects even if the append later fails.
			Message[] msgsToAdd = convertImapMessageArray(messages, true);
			try
			{
				// The folder is opened read-write here; the append does not need this, but it is
				// kept open for later calls.
				if (!imapFolder.isOpen())
					openFolder(false);
				logger.debug("Adding " + msgsToAdd.length
						+ " messages to folder " + js_getName());
				Message[] newMsgs = imapFolder.addMessages(msgsToAdd);
				MailMessage[] result = null;
				// The server may give back no UIDs; the result is then null even though the append
				// worked. Single null entries mean no UID came back for that message.
				if (newMsgs != null)
				{
					result = new MailMessage[newMsgs.length];
					for (int i = 0; i < newMsgs.length; i++)
					{
						if (newMsgs[i] == null)
						{
							logger
									.debug("Server did not return UID information for message "
											+ i);
							result[i] = null;
						}
						else
						{
							result[i] = new MailMessage(newMsgs[i], acc);
						}
					}
				}
				logger.debug("Added " + msgsToAdd.length
						+ " messages to folder " + js_getName());
				return result;

			}
			catch (MessagingException e)
			{
				logger.error("Error adding messages to folder " + js_getName()
						+ ": " + e);
				lastError = new MailProException(e);
				Debug.error(e);
				return null;
			}

		}
		else
		{
			return null;
		}
	}

	/**
	 * Copys the given messages to the target folder. If an error occurs, false
	 * is returned and getLastErrorMessage() can be used to see the error.
	 * 
	 * @param messages
	 * @param target
	 */
	public boolean js_copyMessages(ImapFolder target, MailMessage[] messages)
	{
		lastError = null;
		if (target != null && messages != null && messages.length > 0)
		{
			// No saving here: the messages are expected to exist in this folder already.
			Message[] msgsToCopy = convertImapMessageArray(messages, false);
			Folder tf = target.imapFolder;
			try
			{
				logger.debug("Copying " + msgsToCopy.length
						+ " messages from folder " + js_getName()
						+ " to folder " + target.js_getName());
				imapFolder.copyMessages(msgsToCopy, tf);
				return true;
			}
			catch (MessagingException e)
			{
				lastError = new MailProException(e);
				logger.error("Error copying messages messages from folder "
						+ js_getName() + " to folder " + target.js_getName()
						+ ": " + e);
				Debug.error(e);
				return false;
			}
		}
		return false;
	}

	public boolean js_closeFolder(Object[] args)
	{
		if (args == null || args.length == 0)
			return closeFolder(false);
		else if (args.length == 1 && args[0] instanceof Boolean)
			return closeFolder(((Boolean) args[0]).booleanValue());
		else
			logger
					.warn("Wrong parameters provided for closeFolder([boolean expunge])");
		return false;
	}

	public boolean js_deleteMessages(Object[] args)
	{
		// Unlike the other methods, this one does not reset or set lastError on failure.
		if (args == null)
			return false;
		else if (args.length == 1 && args[0] instanceof MailMessage)
		{
			// delete single message
			try
			{
				if (!imapFolder.isOpen())
					openFolder(false);
				((MailMessage) args[0]).getMessage().setFlag(Flags.Flag.DELETED, true);
				Message[] msgToExpunge = new Message[]{((MailMessage) args[0])
						.getMessage()};
				imapFolder.expunge(msgToExpunge);
				logger.debug("Deleted and expunged message.");
				return true;
			}
			catch (MessagingException e)
			{
				logger.warn("Error deleting message: " + e);
				Debug.error(e);
				return false;
			}
		}
		else if (args.length == 1 && args[0] instanceof MailMessage[])
		{
			// delete multiple messages
			try
			{
				if (!imapFolder.isOpen())
					openFolder(false);
				MailMessage[] msgs = (MailMessage[]) args[0];
				Message[] msgToExpunge = new Message[msgs.length];
				for (int i = 0; i < msgs.length; i++)
				{
					// A null element in the array throws NullPointerException; none of the
					// messages after it are flagged, and nothing is expunged.
					msgs[i].getMessage().setFlag(Flags.Flag.DELETED, true);
					msgToExpunge[i] = msgs[i].getMessage();
				}
				imapFolder.expunge(msgToExpunge);
				logger.debug("Deleted and expunged " + msgToExpunge.length
						+ " messages.");
				return true;
			}
			catch (MessagingException e)
			{
				logger.warn("Error deleting messages: " + e);
				Debug.error(e);
				return false;
			}
		}
		else if (args.length == 1 && args[0] instanceof String)
		{
			// delete single message using UID
			try
			{
				// open folder and get message
				if (!imapFolder.isOpen())
					openFolder(false);
				// A String UID must parse as a decimal number; otherwise NumberFormatException is
				// thrown, and the catch below does not handle it.
				Message msg = imapFolder.getMessageByUID(new Long((String) args[0])
						.longValue());
				// An unknown UID returns false without setting lastError.
				if (msg == null)
					return false;
				Message[] msgToExpunge = new Message[]{msg};
				// flag message as deleted and expunge folder
				msg.setFlag(Flags.Flag.DELETED, true);
				imapFolder.expunge(msgToExpunge);
				logger.debug("Deleted and expunged message with UID "
						+ (String) args[0] + ".");
				return true;
			}
			catch (MessagingException e)
			{
				logger.warn("Error deleting messages with UID " + args[0]
						+ ": " + e);
				Debug.error(e);
				return false;
			}
		}
		else if (args.length == 1 && args[0] instanceof Number)
		{
			// delete single message using UID
			try
			{
				// open folder and get message
				if (!imapFolder.isOpen())
					openFolder(false);
				Message msg = imapFolder.getMessageByUID(((Number) args[0])
						.longValue());
				if (msg == null)
					return false;
				Message[] msgToExpunge = new Message[]{msg};
				// flag message as deleted and expunge folder
				msg.setFlag(Flags.Flag.DELETED, true);
				imapFolder.expunge(msgToExpunge);
				logger.debug("Deleted and expunged message with UID " + args[0]
						+ ".");
				return true;
			}
			catch (MessagingException e)
			{
				logger.warn("Error deleting messages with UID " + args[0]
						+ ": " + e);
				Debug.error(e);
				return false;
			}
		}
		else
			logger.warn("Wrong parameter provided for deleteMessages.");
		return false;
	}

	/**
	 * Returns the number of deleted messages in this folder.
	 */
	public int js_getDeletedMessageCount()
	{
		if (imapFolder == null)
			return 0;
		if (!js_getCanContainMessages())
		{
			logger
					.debug("getDeletedMessageCount for folder " + name
							+ " not possible, because the folder cannot contain messages.");
			return 0;
		}

		try
		{
			// The folder must be open for the flag counts; it is opened read-write if it is not
			// open yet.
			openFolder(false);
			deletedMessageCount = imapFolder.getDeletedMessageCount();
			// JavaMail returns -1 when the count cannot be worked out; callers always get 0
			// instead.
			if (deletedMessageCount == -1)
			{
				deletedMessageCount = 0;
				logger.debug("Problem getting deletedMessageCount for folder "
						+ name + ". The server returned -1.");
			}
			lastError = null;
			return deletedMessageCount;
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.error("Error getting deletedMessageCount for folder " + name
					+ ": " + e);
			Debug.error(e);
			return 0;
		}
	}

	/**
	 * Deletes this folder (and all subfolders if optional includeSubfolders is
	 * set to true).
	 * 
	 * @param args
	 *            (Optional) Boolean true to include subfolders, defaults to
	 *            false
	 */
	public boolean js_deleteFolder(Object args)
	{
		boolean success;
		lastError = null;

		boolean includingSubfolders = false;
		// Any non-Boolean argument, including null, means subfolders are not included.
		if (args != null && args instanceof Boolean)
		{
			if (((Boolean) args).booleanValue() == true)
				includingSubfolders = true;
		}

		try
		{
			if (includingSubfolders)
			{
				logger.debug("Deleting folder " + name
						+ " including all subfolders.");
			}
			else
			{
				logger.debug("Deleting folder " + name
						+ " not including subfolders.");
			}
			// JavaMail needs the folder to be closed for delete, so an open folder is closed
			// first without expunging.
			if (imapFolder.isOpen())
				imapFolder.close(false);
			success = imapFolder.delete(includingSubfolders);
			return success;
		}
		catch (MessagingException e)
		{
			Debug.error(e);
			logger.error("Error deleting folder " + name + ": " + e);
			lastError = new MailProException(e);
			return false;
		}
	}

	/**
	 * Expunges all messages flagged as DELETED and returns those messages as
	 * MailMessage[] array.
	 */
	public MailMessage[] js_expunge()
	{
		Message[] expungedMessages;
		try
		{
			// The folder must be open; a closed folder throws an IllegalStateException that this
			// catch does not handle.
			expungedMessages = imapFolder.expunge();
			MailMessage[] result = new MailMessage[expungedMessages.length];
			if (expungedMessages != null && expungedMessages.length > 0)
			{
				for (int i = 0; i < expungedMessages.length; i++)
				{
					result[i] = new MailMessage(expungedMessages[i], acc);
				}

				return result;
			}
			return result;
		}
		catch (MessagingException e)
		{
			// lastError is not updated on failure, and null is returned.
			Debug.error(e);
		}
		return null;
	}

	/**
	 * Returns the mail account of this object.
	 */
	public ImapAccount js_getAccount()
	{
		return acc;
	}

	/**
	 * Returns the attributes of this folder (requires javaMail 1.3.3, otherwise
	 * throws an error).
	 */
	public String[] js_getAttributes()
	{
		try
		{
			lastError = null;
			logger.debug("Getting attributes for folder " + js_getName());
			return imapFolder.getAttributes();
		}
		catch (MessagingException e)
		{
			logger.error("Error getting attributes for folder " + js_getName()
					+ ": " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns the subfolder with the given path starting from the current
	 * folder. If the folder doesn't exist, null ist returned.
	 * 
	 * @param folderName
	 */
	public ImapFolder js_getFolder(String folderName)
	{
		ImapFolder result;
		if (folderName == null)
			return null;
		try
		{
			lastError = null;
			logger.debug("Getting folder " + folderName);
			// getFolder always creates a wrapper, so existence is checked on the server before it
			// is handed out; a missing folder gives null with no error recorded.
			result = new ImapFolder(imapFolder.getFolder(folderName), acc);
			if (result.js_getExists())
			{
				lastError = null;
				return result;
			}
			else
			{
				lastError = null;
				logger.warn("Folder " + folderName + " does not exist");
				return null;
			}
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.error("Error getting folder " + folderName + ": " + e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns the last error that might have occured.
	 */
	public String js_getLastErrorMessage()
	{
		if (lastError == null)
		{
			return null;
		}
		else
		{
			return lastError.getMessage();
		}
	}

	/**
	 * Returns the last error that might have occurred, but as a
	 * MailProException, not as a simple string.
	 */
	public MailProException js_getLastError()
	{
		if (lastError != null)
			return lastError;
		else
			return null;
	}

	/**
	 * Returns the MailMessage of the given index using the given receiveMode
	 * (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4).
	 * 
	 * @param index
	 */
	public MailMessage js_getMessage(int index, int receiveMode)
	{

		MailMessage msg;
		// Message indexes are 1-based, so valid values run from 1 to the message count. Each call
		// asks the server for the count, which also opens the folder.
		if (index <= 0 || index > js_getMessageCount())
		{
			logger.debug("Parameter error at getMessage: index " + "is "
					+ "not greater 0 or greater than the message count.");
			return null;
		}
		else
		{
			openFolder(false);
			try
			{
				lastError = null;
				msg = new MailMessage(imapFolder.getMessage(index), receiveMode, acc);
				// A success is logged at error level here.
				logger
						.error("Succesfully received message with index "
								+ index + " using receiveMode " + receiveMode);
				return msg;
			}
			catch (MessagingException e)
			{
				logger.error("Error getting message with index " + index + ": "
						+ e);
				lastError = new MailProException(e);
				Debug.error(e);
				return null;
			}
		}
	}

	public MailMessage[] js_getMessages(Object[] args)
	{
		if (args == null)
		{
			return null;
		}

		if (logger.isTraceEnabled())
		{
			for (int i = 0; i < args.length; i++)
			{
				logger.trace("Received argument " + i + " of type "
						+ args[i].getClass() + " with value " + args[i].toString());
			}
		}
		

		// if no arguments are provided
		if (args.length == 0)
		{
			return getAllMessages(FULL);
		}
		// get messages from start index to end
		else if (args.length == 1 && args[0] instanceof Number)
		{
			try
			{
				// A single Number is taken as the receiveMode, not as a start index. The range
				// always runs from index 1 to the current message count.
				return getMessages(((Number) args[0]).intValue(),
						1, imapFolder.getMessageCount());
			}
			catch (MessagingException e)
			{
				logger.error("Error at getMessages: " + e);
				Debug.error(e);
				return null;
			}

		}
		// get messages from start UID to end UID give as Numbers
		else if (args.length == 2 && args[0] instanceof Number
				&& args[1] instanceof Number)
		{
			try
			{
				// The upper bound is UIDNEXT - 1, the highest UID the server has assigned so far.
				// For example, with UIDNEXT 501 the range ends at UID 500.
				return getMessagesBetweenUids(((Number) args[0]).intValue(),
						(Number) args[1], imapFolder.getUIDNext()-1);
			}
			catch (MessagingException e)
			{
				logger.error("Error at getMessages: " + e);
				Debug.error(e);
				return null;
			}
		}
		// retrieve a message set by uids
		else if (args.length == 2 && args[0] instanceof Number
				&& args[1] instanceof Object[])
		{
			// get all provided UIDs
			Object[] providedUids = null;
			long[] msgIds = null;
			int counter;
			ArrayList<Long> uids = new ArrayList<Long>();

			providedUids = (Object[]) args[1];
			for (int i = 0; i < providedUids.length; i++)
			{
				Object value = providedUids[i];
				// if it is a number
				if (value != null && value instanceof Number)
				{
					uids.add(((Number) value).longValue());
				}
			}

			msgIds = new long[uids.size()];
			counter = 0;
			for (Long longValue : uids)
			{
				msgIds[counter++] = longValue;
			}

			// args[0] is the receiveMode and args[1] holds the UIDs. Entries that are not Numbers
			// are dropped silently, so an array with no Numbers gives an empty UID list.
			return getMessagesbyUids(((Number) args[0]).intValue(), msgIds);
		}
		else if (args.length == 3 && args[0] instanceof Number
				&& args[1] instanceof Number && args[2] instanceof Number)
		{
			// Three Numbers are read as receiveMode, start UID and end UID, both UIDs inclusive.
			return getMessagesBetweenUids(((Number) args[0]).intValue(),
					(Number) args[1], (Number) args[2]);
		}
		else
		{
			logger.error("getMessages received wrong arguments");
			return null;
		}
	}

	/**
	 * Returns the MailMessage with the given UID using the given receiveMode
	 * (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4).
	 * 
	 * @param uid
	 */
	public MailMessage js_getMessageByUid(long uid, int receiveMode)
	{

		MailMessage msg;
		// UIDs are always positive, so 0 and negative values are turned away before any server
		// call.
		if (uid <= 0)
		{
			return null;
		}
		else
		{
			openFolder(false);
			try
			{
				lastError = null;
				Message m = imapFolder.getMessageByUID(uid);
				// UID lookups can return an expunged message object that is still held locally; it
				// is treated the same as not found.
				if (m != null && !m.isExpunged())
				{
					msg = new MailMessage(m, receiveMode, acc);
					logger.debug("Successfully received message with uid "
							+ uid + ".");
					return msg;
				}
				else
				{
					if (m != null && m.isExpunged())
						logger.debug("Could not retrieve message with uid "
								+ uid + ". The message is expunged.");
					else
						logger.debug("Could not retrieve message with uid "
								+ uid + ". The server returned no message.");
					return null;
				}
			}
			catch (MessagingException e)
			{
				logger.error("Error receiving message with uid " + uid + ": "
						+ e);
				lastError = new MailProException(e);
				Debug.error(e);
				return null;
			}
		}
	}

	/**
	 * Returns the total number of messages in this folder.
	 */
	public int js_getMessageCount()
	{
		if (imapFolder == null)
			return 0;

		logger.debug("Getting messageCount of folder " + js_getName());

		if (!js_getCanContainMessages())
		{
			logger.debug("Folder " + js_getName() + " cannot contain messages");
			return 0;
		}
		else
		{
			Folder serverFolder = imapFolder;
			try
			{
				openFolder(false);
				messageCount = serverFolder.getMessageCount();
				// -1 means the count could not be obtained; report 0 instead
				if (messageCount == -1)
				{
					messageCount = 0;
					logger.debug("Problem getting messageCount for folder "
							+ name + ". The server returned -1.");
				}
				lastError = null;
				return messageCount;
			}
			catch (MessagingException e)
			{
				logger.error("Error getting messageCount of folder "
						+ js_getName() + ": " + e);
				lastError = new MailProException(e);
				Debug.error(e);
				return 0;
			}
		}
	}

	/**
	 * Returns a String array of Message IDs for all messages in the folder, or
	 * only for the provided UIDs.
	 * 
	 * @param args
	 */
	public String[] js_getMessageIDs(Object[] args)
	{
		openFolder(false);
		Message[] msgs;
		long[] msgIds = null;
		Object[] providedUids = null;

		// UIDs can be given either as one array argument or as separate arguments. Only the Number
		// entries are used, and null means every message in the folder.
		if (args != null && args.length > 0 && args[0] instanceof Object[])
		{
			providedUids = (Object[]) args[0];
		}
		else if (args != null && args.length > 0)
		{
			providedUids = args;
		}

		// if uids are provided, only get messages for those uids
		// make sure that we really have Number arguments
		if (providedUids != null)
		{
			ArrayList<Long> uids = new ArrayList<Long>();

			for (int i = 0; i < providedUids.length; i++)
			{
				Object value = providedUids[i];
				// if it is a number
				if (value != null && value instanceof Number)
				{
					uids.add(((Number) value).longValue());
				}
			}

			msgIds = new long[uids.size()];
			int counter = 0;
			for (Long longValue : uids)
			{
				msgIds[counter++] = longValue;
			}
		}

		try
		{
			lastError = null;
			// An empty Number list still gives a non-null msgIds, so the lookup runs for no UIDs
			// and the method returns null.
			if (msgIds == null)
				msgs = imapFolder.getMessages();
			else
				msgs = imapFolder.getMessagesByUID(msgIds);
			// The Message-ID header is fetched in bulk together with the envelope, so the
			// getHeader calls below do not each go to the server.
			FetchProfile fp = new FetchProfile();
			fp.add(FetchProfile.Item.ENVELOPE);
			fp.add("Message-ID");
			logger.debug("Created a fetch profile for Message-ID");

			if (msgs.length > 0)
			{
				imapFolder.fetch(withoutNulls(msgs), fp);
				String[] result = new String[msgs.length];
				for (int i = 0; i < msgs.length; i++)
				{
					if (msgs[i] != null && msgs[i].getHeader("Message-ID") != null)
					{
						// Only the first Message-ID header is used. A message without one gives
						// null at its position, so the result stays lined up with msgs.
						result[i] = msgs[i].getHeader("Message-ID")[0];
						logger.trace("Found Message-ID " + result[i]);
					}
					else
					{
						result[i] = null;
						logger.debug("Message " + i + " of folder " + name
								+ " has no Message-ID header.");
					}
				}

				return result;
			}
			// null is returned for an empty folder, not an empty array.
			return null;
		}
		catch (MessagingException e)
		{
			logger.error("Error getting Message-IDs of folder " + name + ": "
					+ e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;

		}
	}

	/**
	 * Returns the given messages without null entries.
	 */
	private static Message[] withoutNulls(Message[] msgs)
	{
		ArrayList<Message> list = new ArrayList<Message>();
		for (Message m : msgs)
		{
			if (m != null)
				list.add(m);
		}
		return list.toArray(new Message[list.size()]);
	}

	/**
	 * Retrieves messages in the background. When finished, the provided global
	 * method is called, optionally passing methodArguments. Using the
	 * receiveMode parameter you can control how much of the message will be
	 * fetched (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT =
	 * 4). Optionally, either a start and end message index or an array of
	 * ImapMessages or messageUids can be provided to control which messages are
	 * downloaded. If nothing is provided, all messages are fetched. The
	 * parameter maxMessagesToCallMethod controls after how many messages the
	 * method should be called (if nothing is provided the method will be called
	 * after all messages have been received).
	 * 
	 * @param args
	 */
	public void js_getMessagesInBackground(Object[] args)
	{
		if (args == null)
			return;
		Function method = null;
		Object[] methodArgs = null;
		int mode = FULL;
		MailMessage[] msgs = null;
		long[] uids = null;
		int start = 1;
		int end = 0;
		int numberOfMailsToCallMethod = 0;

		// check if uids are provided
		if (args.length > 3 && args[3] instanceof Object[])
		{
			Object[] testObject = (Object[]) args[3];
			// An empty array at args[3] throws ArrayIndexOutOfBoundsException here.
			Object testValue = testObject[0];
			logger.trace("Test value " + testValue + " is instance of "
					+ testValue.getClass().getSimpleName());
			// if first element of this uid array is a Number, we accept it
			if (testValue instanceof Number)
			{
				uids = new long[testObject.length];
				for (int i = 0; i < testObject.length; i++)
				{
					uids[i] = ((Number) testObject[i]).longValue();
				}
				logger.debug(uids.length + " UIDs provided");
			}
		}
		if (logger.isTraceEnabled())
		{
			// Trace logging calls getClass() on every argument, so a null argument throws
			// NullPointerException only when trace is enabled.
			for (int i = 0; i < args.length; i++)
			{
				logger.trace("Received argument " + i + " of type "
						+ args[i].getClass().getSimpleName() + " with value "
						+ args[i].toString());
			}
		}

		// getMessagesInBackground(Method)
		if (args.length == 1)
		{
			// These cases cast args[0] to Function without checking it, so a non-Function first
			// argument throws ClassCastException instead of reaching the warning branch.
			method = (Function) args[0];
			methodArgs = null;
			end = js_getMessageCount();
		}
		// getMessagesInBackground(Method, MethodArguments)
		else if (args.length == 2 && args[1] instanceof Object[])
		{

			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			end = js_getMessageCount();
		}
		// getMessagesInBackground(Method, MethodArguments, receiveMode)
		else if (args.length == 3 && args[1] instanceof Object[]
				&& args[2] instanceof Number)
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			end = js_getMessageCount();
		}
		// getMessagesInBackground(Method, MethodArguments, receiveMode,
		// startIndex)
		else if (args.length == 4 && args[1] instanceof Object[]
				&& args[2] instanceof Number && args[3] instanceof Number)
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			start = ((Number) args[3]).intValue();
			end = js_getMessageCount();
		}
		// uid array and optional maxMessagesToCallMethod provided
		else if (args.length > 3 && args[1] instanceof Object[]
				&& args[2] instanceof Number && uids != null)
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			// check if maxMailsToCallMethod was provided
			if (args.length > 4 && args[4] instanceof Number)
			{
				numberOfMailsToCallMethod = ((Number) args[4]).intValue();
			}
			else
			{
				numberOfMailsToCallMethod = -1;
			}
			logger.debug("Starting MessageReceiver for folder " + name
					+ " to fetch " + uids.length
					+ " messages using receivMode " + mode);
			new MessageReceiver(acc.getMailProProvider(), this, uids, mode, method,
					methodArgs, numberOfMailsToCallMethod, acc, Folder.READ_ONLY);
			return;
		}
		// message array provided
		else if (args.length == 4 && args[1] instanceof Object[]
				&& args[2] instanceof Number
				&& (args[3] instanceof MailMessage[] || args[3] instanceof Object[]))
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			// check if Object array was provided and cast it to message array
			if (args[3] instanceof Object[])
			{
				Object[] msgArray = (Object[]) args[3];
				msgs = new MailMessage[msgArray.length];
				for (int i = 0; i < msgArray.length; i++)
				{
					msgs[i] = (MailMessage) msgArray[i];
				}
			}
			else
			{
				msgs = (MailMessage[]) args[3];
			}

			Message[] msgArray = new Message[msgs.length];
			for (int i = 0; i < msgs.length; i++)
			{
				msgArray[i] = msgs[i].getMessage();
			}
			logger.debug("Starting MessageReceiver for folder " + name
					+ " to fetch " + msgArray.length
					+ " messages using receivMode " + mode);
			new MessageReceiver(acc.getMailProProvider(), this, msgArray, mode, method,
					methodArgs, numberOfMailsToCallMethod, acc, Folder.READ_ONLY);
			return;
		}
		// message array and maxMessagesToCallMethod provided
		else if (args.length == 5 && args[1] instanceof Object[]
				&& args[2] instanceof Number
				&& (args[3] instanceof MailMessage[] || args[3] instanceof Object[])
				&& args[4] instanceof Number)
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			// check if Object array was provided and cast it to message array
			if (args[3] instanceof Object[])
			{
				Object[] msgArray = (Object[]) args[3];
				msgs = new MailMessage[msgArray.length];
				for (int i = 0; i < msgArray.length; i++)
				{
					msgs[i] = (MailMessage) msgArray[i];
				}
			}
			else
			{
				msgs = (MailMessage[]) args[3];
			}
			Message[] msgArray = new Message[msgs.length];
			for (int i = 0; i < msgs.length; i++)
			{
				msgArray[i] = msgs[i].getMessage();
			}

			numberOfMailsToCallMethod = ((Number) args[4]).intValue();
			logger.debug("Starting MessageReceiver for folder " + name
					+ " to fetch " + msgArray.length
					+ " messages using receivMode " + mode);
			new MessageReceiver(acc.getMailProProvider(), this, msgArray, mode, method,
					methodArgs, numberOfMailsToCallMethod, acc, Folder.READ_ONLY);
			return;
		}
		// getMessagesInBackground(Method, MethodArguments, receiveMode,
		// startIndex, endIndex)
		else if (args.length == 5 && args[1] instanceof Object[]
				&& args[2] instanceof Number && args[3] instanceof Number
				&& args[4] instanceof Number)
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			start = ((Number) args[3]).intValue();
			end = ((Number) args[4]).intValue();
		}
		// getMessagesInBackground(Method, MethodArguments, receiveMode,
		// startIndex, endIndex, maxMessagesToCallMethod)
		else if (args.length == 6 && args[1] instanceof Object[]
				&& args[2] instanceof Number && args[3] instanceof Number
				&& args[4] instanceof Number && args[5] instanceof Number)
		{
			method = (Function) args[0];
			methodArgs = (Object[]) args[1];
			mode = ((Number) args[2]).intValue();
			start = ((Number) args[3]).intValue();
			end = ((Number) args[4]).intValue();
			numberOfMailsToCallMethod = ((Number) args[5]).intValue();
		}
		else
		{
			logger.warn("getMessagesInBackground received wrong arguments.");
			return;
		}

		// Index-range cases reach this point. For an empty folder, end is 0 while start is 1, and
		// the receiver gets that empty range unchanged.
		logger.debug("Starting MessageReceiver for folder " + name
				+ " from " + start + " to " + end
				+ " using receivMode " + mode);
		// The index-range receiver is given the raw IMAPFolder. The UID and message-array
		// receivers above are given this wrapper instead.
		new MessageReceiver(acc.getMailProProvider(), imapFolder, start, end, mode, method,
				methodArgs, numberOfMailsToCallMethod, acc, Folder.READ_ONLY);
		return;
	}

	/**
	 * Returns an array of UIDs of all messages in this folder.
	 */
	public Object[] js_getMessageUids()
	{

		openFolder(false);
		FetchProfile fp = new FetchProfile();
		fp.add(UIDFolder.FetchProfileItem.UID);
		logger.debug("Created fetch profile for UID.");
		try
		{
			lastError = null;
			Message[] msgs = imapFolder.getMessages();
			// The fetch pre-loads UIDs in one round trip, so the getUID calls in the loop below do
			// not each go to the server.
			imapFolder.fetch(imapFolder.getMessages(), fp);
			ArrayList resultList = new ArrayList();
			logger.debug("Fetched " + msgs.length + " messages.");
			// The loop bound is msgs.length, so messages that arrive after the array was fetched
			// are not included.
			for (int i = 0; i < msgs.length; i++)
			{
				// Ensure that the message is not deleted
				if (msgs[i].isExpunged())
					logger.info("Message with index " + i + " is expunged.");
				else
				{
					long uid = imapFolder.getUID(msgs[i]);
					logger.trace("Found message UID " + uid);
					resultList.add(uid);
				}
			}
			Object[] result = new Object[resultList.size()];

			result = resultList.toArray(result);
			return result;
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.error("Error getting messageUids: " + e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns an array of UIDs from the Imap folder that are not contained in
	 * the provided array of UIDs. The optional parameter <b>Date since</b>
	 * allows to retrieve only those missing uids that have been received on or
	 * after the date provided.
	 * 
	 * @param args
	 */
	public Number[] js_getMissingUids(Object[] args)
	{
		if (args != null && args.length == 2 && args[0] instanceof Object[]
				&& args[1] instanceof Date)
		{
			// Only the exact pair of a UID array and a Date takes the date-limited path; any other
			// arguments are all read as UIDs.
			return getMissingUids((Object[]) args[0], (Date) args[1]);
		}
		else
		{
			if (args == null || args.length == 0)
			{
				// No arguments mean nothing to compare against, so every server UID is returned.
				args = new Number[0];
			}
			return getMissingUids(args);
		}
	}

	/**
	 * Returns all UIDs from the Imap folder that are not contained in the
	 * provided array of UIDs.
	 * 
	 * @param compare
	 */
	public Number[] getMissingUids(Object[] compare)
	{
		// This relies on js_getMessageUids, which returns null on a server error; original.length
		// then throws NullPointerException.
		Object[] original = js_getMessageUids();
		HashSet<Long> hs = new HashSet<Long>(original.length);
		// Non-Number and null entries in compare are ignored. This is a set difference, server
		// UIDs minus the given UIDs, in server order.
		for (int i = 0; i < compare.length; i++)
		{
			if (compare[i] != null)
			{
				if (compare[i] instanceof Number)
					hs.add(((Number) compare[i]).longValue());
			}
		}
		ArrayList<Long> result = new ArrayList<Long>();
		for (int i = 0; i < original.length; i++)
		{
			if (original[i] != null)
			{
				Long testValue = ((Number) original[i]).longValue();
				if (!hs.contains(testValue))
					result.add(testValue);
			}
		}
		Number[] retval = result.toArray(new Number[result.size()]);
		return retval;
	}

	/**
	 * Returns an array of UIDs from the Imap folder that are not contained in
	 * the provided array of UIDs, only considering messages that have been
	 * received on or after the date provided.
	 * 
	 * @param compare
	 */
	public Number[] getMissingUids(Object[] compare, Date since)
	{
		openFolder(false);
		Message[] original;
		// ReceivedDateTerm with GE keeps messages received on or after since. IMAP searches by
		// date only, so the time of day in since does not count.
		SearchTerm st = new ReceivedDateTerm(ComparisonTerm.GE, since);
		try
		{
			original = imapFolder.search(st);
			HashSet<Long> hs = new HashSet<Long>(original.length);
			for (int i = 0; i < compare.length; i++)
			{
				if (compare[i] != null)
				{
					if (compare[i] instanceof Number)
						hs.add(((Number) compare[i]).longValue());
				}
			}
			ArrayList<Long> result = new ArrayList<Long>();
			for (int i = 0; i < original.length; i++)
			{
				Message m = original[i];
				if (m != null)
				{
					// Each matching message costs its own UID lookup, because no UID fetch profile
					// is applied to the search result.
					Long testValue = imapFolder.getUID(m);
					if (!hs.contains(testValue))
						result.add(testValue);
				}
			}
			Number[] retval = result.toArray(new Number[result.size()]);
			return retval;
		}
		catch (MessagingException e)
		{
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Compares all UIDs from the Imap folder with the given UIDs and returns
	 * those that are not available on the Imap server. This can be used to find
	 * all deleted UIDs if all UIDs from the DB are provided.
	 * 
	 * @param compare
	 */
	public Number[] js_getDeletedUids(Object[] compare)
	{
		// This relies on js_getMessageUids, so a server error there makes allUids null and throws
		// on allUids.length.
		Object[] allUids = js_getMessageUids();
		HashSet<Long> serverUids = new HashSet<Long>(allUids.length);

		for (int i = 0; i < allUids.length; i++)
		{
			if (allUids[i] != null)
				serverUids.add(((Number) allUids[i]).longValue());
		}

		ArrayList<Long> deletedUids = new ArrayList<Long>();
		for (int i = 0; i < compare.length; i++)
		{
			if (compare[i] != null)
			{
				// Unlike getMissingUids, entries here are cast to Number without a check, so a
				// non-Number entry throws ClassCastException.
				Long dbValue = ((Number) compare[i]).longValue();
				// find UIDs that are not available on the Imap server by using
				// the HashSet
				if (!serverUids.contains(dbValue))
					deletedUids.add(dbValue);
			}
		}
		Number[] retval = deletedUids.toArray(new Number[deletedUids.size()]);
		return retval;
	}

	/**
	 * Registers a listener for change events of messages in this folder. The
	 * given method is executed with optional arguments.
	 */
	public void js_setChangedMailCallbackMethod(Object[] args)
	{
		if (args == null)
			return;
		else if (!js_getExists())
		{
			logger
					.warn("Error setting changedMailListener for folder "
							+ js_getName() + ". The folder does not exist.");
			return;
		}
		else if (args.length == 1 && args[0] instanceof Function)
		{
			logger
					.debug("Creating changedMailListener with Method. No methodArguments were provided.");
			setChangedMailCallbackMethod((Function) args[0], null);
			return;
		}
		else if (args.length == 2 && args[0] instanceof Function
				&& args[1] instanceof Object[])
		{
			logger.debug("Creating changedMailListener with Method, "
					+ ((Object[]) args[1]).length + " methodArguments.");
			setChangedMailCallbackMethod((Function) args[0], (Object[]) args[1]);
			return;
		}
		else
		{
			logger.warn("setNewMailCallbackMethod for folder " + js_getName()
					+ " received wrong arguments.");
			return;
		}
	}

	/**
	 * Registers a listener for new mail. Each time a new message is delivered,
	 * the given method is executed with optional arguments.
	 */
	public void js_setNewMailCallbackMethod(Object[] args)
	{
		if (args == null)
			return;
		else if (!js_getExists())
		{
			logger.warn("Error setting newMailCallbackMethod for folder "
					+ js_getName() + ". The folder does not exist.");
			return;
		}
		else if (args.length == 1 && args[0] instanceof Function)
		{
			logger
					.debug("Creating newMailListener with Method. No methodArguments were provided and receiveMode is set to FULL by default.");
			setNewMailCallbackMethod((Function) args[0], null, FULL);
			return;
		}
		else if (args.length == 2 && args[0] instanceof Function
				&& args[1] instanceof Object[])
		{
			logger.debug("Creating newMailListener with Method, "
					+ ((Object[]) args[1]).length
					+ " methodArguments. ReceiveMode is set to FULL by default.");
			setNewMailCallbackMethod((Function) args[0], (Object[]) args[1], FULL);
			return;
		}
		else if (args.length == 3 && args[0] instanceof Function
				&& args[1] instanceof Object[] && args[2] instanceof Number)
		{
			logger.debug("Creating newMailListener with Method, "
					+ ((Object[]) args[1]).length
					+ " methodArguments and receiveMode "
					+ ((Number) args[2]).intValue());
			setNewMailCallbackMethod((Function) args[0], (Object[]) args[1],
					((Number) args[2]).intValue());
			return;
		}
		else
		{
			logger.warn("setNewMailCallbackMethod for folder " + js_getName()
					+ " received wrong arguments.");
			return;
		}
	}

	/**
	 * Returns the number of new messages in this folder.
	 */
	public int js_getNewMessageCount()
	{
		if (imapFolder == null)
			return 0;
		if (!js_getCanContainMessages())
		{
			logger
					.debug("getNewMessageCount for folder " + name
							+ " not possible, because the folder cannot contain messages.");
			return 0;
		}
		Folder serverFolder = imapFolder;
		try
		{
			openFolder(false);
			newMessageCount = serverFolder.getNewMessageCount();
			// -1 means the count could not be obtained; report 0 instead
			if (newMessageCount == -1)
			{
				logger.debug("Problem getting newMessageCount for folder "
						+ name + ". The server returned -1.");
				newMessageCount = 0;
			}
			lastError = null;
			logger.debug("Folder " + name + " has " + newMessageCount
					+ " new messages.");
			return newMessageCount;
		}
		catch (MessagingException e)
		{
			logger.error("Error getting newMessageCount for folder " + name
					+ ": " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return 0;
		}
	}

	/**
	 * Returns the UID that the server will assign to the next new message in
	 * this folder.
	 */
	public long js_getNextUID()
	{
		try
		{
			lastError = null;
			long uidNext = imapFolder.getUIDNext();
			// try avoid -1 problem
			if (uidNext == -1)
			{
				logger
						.debug("Server returned no UIDNext. Trying with a closed folder.");
				closeFolder(false);
				uidNext = imapFolder.getUIDNext();
				logger.debug("Reopening folder " + name + " after getNextUid.");
				openFolder(false);
			}
			logger.debug("Found UIDNext " + uidNext + " for folder " + name
					+ ".");
			return uidNext;
		}
		catch (Exception e)
		{
			lastError = new MailProException(e);
			logger
					.error("Error getting UIDNext from folder " + name + ": "
							+ e);
			Debug.error(e);
			return 0;
		}
	}

	/**
	 * Returns the parent folder of this folder.
	 */
	public ImapFolder js_getParent()
	{
		try
		{
			lastError = null;
			logger.debug("Getting parent of folder " + js_getName());
			return new ImapFolder(imapFolder.getParent(), acc);
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.warn("Error getting parent of folder " + js_getName() + ": "
					+ e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns a two dimensional String array [name][rights] of the ACL (access
	 * control list) of this folder if the server supports ACLs.
	 */
	public String[][] js_getPermissions()
	{
		String[][] results;
		try
		{
			logger
					.debug("Getting permissions of folder " + js_getName());

			// Throws MessagingException when the server does not support ACL, which gives null.
			ACL[] ar = imapFolder.getACL();
			results = new String[ar.length][2];
			for (int i = 0; i < ar.length; i++)
			{
				ACL access = ar[i];
				results[i][0] = access.getName().toString();
				results[i][1] = access.getRights().toString();
				logger.trace("Found permission " + results[i][0]
						+ " with value " + results[i][1]);
			}
			lastError = null;
			return results;
		}
		catch (MessagingException e)
		{
			logger.warn("Error getting permissions of folder " + js_getName()
					+ ": " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns an ImapQuota object with quota of the folder (account).
	 */
	public ImapQuota[] js_getQuota()
	{
		try
		{
			logger
					.debug("Getting quota of folder " + js_getName());
			// A folder can have several quota roots, each with several resources; they are all
			// flattened into one array.
			Quota[] q = imapFolder.getQuota();
			ArrayList result = new ArrayList();
			for (int i = 0; i < q.length; i++)
			{
				Quota q2 = q[i];
				Quota.Resource[] r = q2.resources;
				for (int j = 0; j < r.length; j++)
				{
					result.add(new ImapQuota(r[j]));
				}

			}
			ImapQuota[] resultQuota = new ImapQuota[result.size()];
			resultQuota = (ImapQuota[]) result.toArray(resultQuota);
			lastError = null;
			return resultQuota;
		}
		catch (MessagingException e)
		{
			logger.warn("Error getting quota of folder " + js_getName() + ": "
					+ e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns the separator character used in paths on the server.
	 */
	public String js_getSeparator()
	{
		try
		{
			return Character.toString(imapFolder.getSeparator());
		}
		catch (MessagingException e)
		{
			logger.error("Error getting default path seperator for folder "
					+ name + ": " + e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns an ImapFolder array with all subfolders of this folder.
	 */
	public ImapFolder[] js_getSubfolders()
	{
		try
		{
			logger.debug("Getting subfolders for folder " + js_getName());
			// "*" matches every level below this folder; "%" in js_getChildren matches one level
			// only.
			Folder[] folderListe = imapFolder.list("*");
			ImapFolder[] results = new ImapFolder[folderListe.length];
			logger.debug("Found " + results.length + " subfolders of folder "
					+ js_getName());
			for (int i = 0; i < folderListe.length; i++)
			{
				// The cast expects every listed folder to be an IMAPFolder.
				results[i] = new ImapFolder((IMAPFolder) folderListe[i], acc);
				logger
						.trace("Found subfolder " + folderListe[i].getFullName());
			}
			lastError = null;
			return results;
		}
		catch (MessagingException e)
		{
			logger.warn("Error getting subfolders of folder " + js_getName()
					+ ": " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Returns an ImapFolder array with all children of this folder. Same as
	 * <b>getSubfolders</b>, but only one level deep.
	 */
	public ImapFolder[] js_getChildren()
	{
		try
		{
			logger.debug("Getting subfolders for folder " + js_getName());
			Folder[] folderListe = imapFolder.list("%");
			ImapFolder[] results = new ImapFolder[folderListe.length];
			logger.debug("Found " + results.length + " subfolders of folder "
					+ js_getName());
			for (int i = 0; i < folderListe.length; i++)
			{
				results[i] = new ImapFolder((IMAPFolder) folderListe[i], acc);
				logger
						.trace("Found subfolder " + folderListe[i].getFullName());
			}
			lastError = null;
			return results;
		}
		catch (MessagingException e)
		{
			logger.warn("Error getting subfolders of folder " + js_getName()
					+ ": " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;
		}
	}

	/**
	 * Opens this folder and returns true if successful. An optional parameter
	 * can be passed to open the folder read-only.
	 * 
	 * @param args
	 */
	public boolean js_openFolder(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return openFolder(false);
		}
		else if (args.length == 1 && args[0] instanceof Boolean)
		{
			return openFolder(((Boolean) args[0]).booleanValue());
		}
		else
		{
			logger.debug("Wrong parameters provided for openFolder.");
			return false;
		}
	}

	/**
	 * Searches the given field for the search term and returns an MailMessage
	 * array with the messages found. Search fields are: Subject = 0, From = 1,
	 * To = 2, Body = 3, Flag = 4, DateReceived = 5, DateSent = 6. When
	 * searching for flags, the possible searchTerms are: ANSWERED, DELETED,
	 * DRAFT, FLAGGED, RECENT, SEEN (finds un-seen messages) and USER. For flag
	 * searches an optional boolean parameter can be passed to specify whether a
	 * flag should be set or not.
	 * 
	 * @param args
	 */
	public Object[] js_search(Object[] args)
	{
		return MailProUtils.search(acc, this, args);
	}

	/**
	 * Renames the folder to the given new name.
	 * 
	 * @param newName
	 */
	public boolean js_rename(String newName)
	{
		if (newName == null || newName.trim().length() == 0){
			return false;
		} else
		{
			// folder must be closed
			if (isOpen)
				closeFolder(false);
			// try to rename folder
			try
			{
				lastError = null;
				// The new name is resolved from the store root, so a bare name moves the folder to
				// the top level rather than keeping it next to its old place.
				IMAPFolder newFolder = (IMAPFolder) imapFolder.getStore().getFolder(newName);
				imapFolder.renameTo(newFolder);
				// After the rename, the wrapper points at the new folder object. fullName is not
				// refreshed here, so toString still shows the old path until js_getFullName is
				// called.
				imapFolder = newFolder;
				logger
						.debug("Succesfully renamed folder " + name + " to "
								+ newName);
				name = newName;
				return true;
			}
			catch (MessagingException e)
			{
				Debug.error(e);
				logger.error("Error renaming folder " + name
						+ " to " + newName + ": " + e);
				lastError = new MailProException(e);
				return false;
			}
		}
	}

	/**
	 * Stops the changed mail listener.
	 */
	public void js_stopChangedMailListener()
	{
		if (changedMailListener != null)
		{
			changedMailListener.removeMessageChangedListener();
			changedMailListener = null;
			logger.debug("Stopped changedMailListener for folder " + name
					+ ".");
		}
	}

	/**
	 * Stops the new mail listener.
	 */
	public void js_stopNewMailListener()
	{
		if (newMailListener != null)
		{
			newMailListener.removeMessageCountListener();
			newMailListener = null;
			logger.debug("Stopped newMailListener for folder " + name + ".");
		}
	}

	/**
	 * Returns the UIDValidity of the folder.
	 */
	public long js_getUIDValidity()
	{
		openFolder(false);
		try
		{
			lastError = null;
			long result = imapFolder.getUIDValidity();
			logger.debug("UIDValidity for folder " + name + " is " + result);
			return result;
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.error("Error getting UIDValidity for folder " + name + ": "
					+ e);
			Debug.error(e);
			return 0;
		}

	}

	/**
	 * Returns the number of unread messages in this folder.
	 */
	public int js_getUnreadMessageCount()
	{
		if (imapFolder == null)
			return 0;
		if (!js_getCanContainMessages())
		{
			logger
					.debug("getUnreadMessageCount for folder " + name
							+ " not possible, because the folder cannot contain messages.");
			return 0;
		}
		Folder serverFolder = imapFolder;
		try
		{
			openFolder(false);
			unreadMessageCount = serverFolder.getUnreadMessageCount();
			// -1 from JavaMail is turned into 0, the same as for the other counts.
			if (unreadMessageCount == -1)
			{
				logger
						.debug("Problem getting unreadMessageCount for folder "
								+ name + ". The server returned -1.");
				unreadMessageCount = 0;
			}
			lastError = null;
			return unreadMessageCount;
		}
		catch (MessagingException e)
		{
			logger.error("Error getting unreadMessageCount for folder " + name
					+ ": " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return 0;
		}
	}

	/**
	 * Returns true if a listener for new messages is running (see
	 * setNewMailCallbackMethod())
	 */
	public boolean js_hasNewMailListener()
	{
		if (newMailListener != null)
			return true;
		return false;
	}

	/**
	 * Returns true if a listener for changed messages is running (see
	 * setChangedMailCallbackMethod())
	 */
	public boolean js_hasChangedMailListener()
	{
		if (changedMailListener != null)
			return true;
		return false;
	}

	/**
	 * Returns an array of messages with the given receiveMode (FULL = 0,
	 * HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4). Be careful
	 * when using this method on large folders, as it can easily lead to
	 * OutOfMemory situations.
	 * 
	 * @param receiveMode
	 */
	private MailMessage[] getAllMessages(int receiveMode)
	{
		lastError = null;
		openFolder(false);
		try
		{
			Message[] msgs = imapFolder.getMessages();
			MailMessage[] result = new MailMessage[msgs.length];
			logger.debug("Getting all " + msgs.length
					+ " messages in folder " + name + " using receiveMode "
					+ receiveMode);
			for (int i = 0; i < msgs.length; i++)
			{
				Message message = msgs[i];
				result[i] = new MailMessage(message, receiveMode, acc);
			}
			logger.debug("Successfully retrieved " + msgs.length
					+ " messages from folder " + name
					+ " using receiveMode " + receiveMode);
			return result;
		}
		catch (MessagingException e)
		{
			Debug.error(e);
			logger.error("Error getting all messages in folder " + name + ": "
					+ e);
			lastError = new MailProException(e);
			return null;
		}
	}

	/**
	 * Return the javamail object of this accessible object.
	 */
	public IMAPFolder getFolder()
	{
		return imapFolder;
	}

	public MailMessage[] getMessages(int receiveMode, int indexStart, int indexEnd)
	{
		// Both indexes are 1-based and inclusive; an inverted or non-positive range gives null
		// without touching the server.
		if (!(indexStart < 1) && !(indexEnd < 1) && indexEnd >= indexStart)
		{
			Message[] msgs;
			openFolder(false);
			try
			{
				lastError = null;
				msgs = imapFolder.getMessages(indexStart, indexEnd);
				MailMessage[] result = new MailMessage[msgs.length];
				logger.debug("Get messages from index " + indexStart + " to "
						+ indexEnd + " found " + result.length + " messages.");
				for (int i = 0; i < msgs.length; i++)
				{
					Message message = msgs[i];
					result[i] = new MailMessage(message, receiveMode, acc);
				}
				logger.debug("Successfully received " + result.length
						+ " messages.");
				return result;
			}
			catch (MessagingException e)
			{
				logger.error("Error at getMessages: " + e);
				lastError = new MailProException(e);
				Debug.error(e);
			}
			return null;
		}
		return null;
	}

	public MailMessage[] getMessagesbyUids(int receiveMode, long[] uids)
	{
		// receiveMode must lie between FULL (0) and MESSAGE_OBJECT (4); the value 3 also passes
		// this check.
		if (uids == null || receiveMode < FULL || receiveMode > MESSAGE_OBJECT)
		{
			return null;
		}
		openFolder(false);
		logger.debug("Starting to receive " + uids.length
				+ " messages by UIDs");
		try
		{
			// Passes on to MailMessage whatever message objects the server lookup returns for
			// these UIDs.
			Message[] msgs = imapFolder.getMessagesByUID(uids);
			MailMessage[] result = new MailMessage[msgs.length];
			for (int i = 0; i < msgs.length; i++)
			{
				result[i] = new MailMessage(msgs[i], receiveMode, true, acc);
			}

			logger.debug("Received " + result.length
					+ " messages for the given UIDs.");
			return result;
		}
		catch (MessagingException e)
		{
			logger.error("Error at getMessages: " + e);
			lastError = new MailProException(e);
			Debug.error(e);
			return null;
		}
	}

	public MailMessage[] getMessagesBetweenUids(int receiveMode, Number startUid,
			Number endUid)
	{
		if (startUid == null || receiveMode < FULL || receiveMode > MESSAGE_OBJECT)
		{
			return null;
		}
		long start = startUid.longValue();
		long end = 0;
		// With no end UID, the range runs up to UIDNEXT itself. That value is one past the highest
		// assigned UID, so the last lookup normally finds nothing.
		if (endUid == null)
		{
			try
			{
				end = imapFolder.getUIDNext();
			}
			catch (MessagingException e)
			{
				logger.error("Error at getMessages: " + e);
				lastError = new MailProException(e);
				Debug.error(e);
				return null;
			}
		}
		else
		{
			end = endUid.longValue();
		}
		openFolder(false);
		logger.debug("Starting to receive messages from UID " + start
				+ " to UID " + end);
		ArrayList<MailMessage> resultList = new ArrayList<MailMessage>();
		// Walks every UID in the range one by one with a separate server lookup, so cost grows
		// with the width of the range rather than with the number of messages found. UIDs with no
		// message are skipped, so the result can be shorter than end - start + 1. For example,
		// start 100 and end 104 make five lookups, and if only 101 and 103 exist the result has
		// two entries.
		for (long i = start; i <= end; i++)
		{
			try
			{
				Message m = imapFolder.getMessageByUID(i);
				if (m != null)
				{
					MailMessage mm = new MailMessage(m, receiveMode, true, acc);
					resultList.add(mm);
				}
			}
			catch (MessagingException e)
			{
				Debug.error(e);
			}

		}
		MailMessage[] result = new MailMessage[resultList.size()];
		logger.debug("Received " + result.length
				+ " messages in the given UID range.");

		return resultList.toArray(result);
	}

	/**
	 * Closes the folder.
	 * 
	 */
	public boolean closeFolder(boolean expunge)
	{
		try
		{
			// Closing an already closed folder counts as success and clears lastError.
			if (imapFolder.isOpen())
				imapFolder.close(expunge);
			isOpen = false;
			logger.debug("Folder " + name + " succesfully closed "
					+ (expunge ? "" : "not ") + "expunging messages.");
			lastError = null;
			return true;
		}
		catch (MessagingException e)
		{
			lastError = new MailProException(e);
			logger.debug("Error closing folder " + name + ": " + e);
			return false;
		}
	}

	/**
	 * Converts an array of MailMessage objects into a messages array. Messages
	 * that are not saved yet get their content set and their changes saved.
	 * 
	 * @param msgs
	 */
	private Message[] convertImapMessageArray(MailMessage[] msgs, boolean saveChanges)
	{
		// The saveChanges flag is not read in this method; both callers get the same saving
		// behaviour.
		MailMessage mailMsg;
		Message[] result = new Message[msgs.length];
		for (int i = 0; i < msgs.length; i++)
		{
			Message msg;
			mailMsg = msgs[i];
			// Unsaved messages first get their content built and saveChanges called, so that an
			// append sends complete headers. isSaved is set even when saveChanges fails, so the
			// save is never retried.
			if (!mailMsg.isSaved)
			{
				logger.trace("Message is not saved yet; saving changes");
				mailMsg.setMessageContent();
				msg = mailMsg.getMessage();
				try
				{
					msg.saveChanges();
				}
				catch (MessagingException e)
				{
					Debug.error(e);
				}
				mailMsg.isSaved = true;
			}
			else
			{
				msg = mailMsg.getMessage();
			}
			result[i] = msg;
			try
			{
				logger.trace("Added message with subject \"" + msg.getSubject()
						+ "\" to array.");
			}
			catch (MessagingException e)
			{
				Debug.error(e);
			}

		}
		return result;
	}

	/**
	 * Opens this folder. It returns true if successful, false otherwise.
	 * 
	 * @param readOnly
	 */
	boolean openFolder(boolean readOnly)
	{
		// If the folder is already open, it is left in whatever mode it already has, so
		// openFolder(true) on a folder opened read-write stays read-write.
		if (imapFolder.isOpen())
		{
			return true;
		}
		else
		{
			try
			{
				if (readOnly)
				{
					imapFolder.open(Folder.READ_ONLY);
					isOpen = true;
					this.readOnly = true;
					logger
							.debug("Folder " + name
									+ " successfully opened as read only.");
				}
				else
				{
					imapFolder.open(Folder.READ_WRITE);
					isOpen = true;
					this.readOnly = false;
					logger.debug("Folder " + name + " successfully opened.");
				}
				lastError = null;
				return true;
			}
			catch (MessagingException e)
			{
				lastError = new MailProException(e);
				logger.debug("Error opening folder " + name + ": " + e);
				Debug.error(e);
				return false;
			}
		}

	}

	/**
	 * Set the javamail object to this object.
	 * 
	 * @param folder
	 */
	public void setFolder(IMAPFolder folder)
	{
		imapFolder = folder;
	}

	/**
	 * Registers a listener for change events of messages in this folder. The
	 * given method is executed with optional arguments.
	 */
	public void setChangedMailCallbackMethod(Function method, Object[] args)
	{
		if (method == null)
			return;

		if (changedMailListener != null)
		{
			// If a listener already exists, only its method is changed; new arguments are ignored.
			changedMailListener.setMethod(method);
			logger.debug("Changed method for changedMailListener for folder "
					+ name);
		}
		else
		{
			logger.debug("Starting changedMailListener for folder " + name);
			changedMailListener = new ChangedMailListener(getProvider(), imapFolder, method,
					args, js_getAccount(), this);
		}
	}

	/**
	 * Registers a listener for new mail. Each time a new message is delivered,
	 * the given method is executed with optional arguments.
	 */
	public void setNewMailCallbackMethod(Function method, Object[] args, int receiveMode)
	{
		if (method == null)
			return;

		if (newMailListener != null)
		{
			// If a listener already exists, only its method is changed; the new arguments and
			// receiveMode are ignored.
			newMailListener.setMethod(method);
			logger.debug("Changed method for newMailListener for folder "
					+ name);
		}
		else
		{
			logger.debug("Starting newMailListener for folder " + name);
			newMailListener = new NewMailListener(this, method, args, receiveMode, acc);
		}
	}

	/**
	 * Adds one receiver to the active receivers for this folder.
	 */
	public void addReceiver()
	{
		numOfActiveReceivers++;
	}

	/**
	 * Removes one receiver from the active receivers for this folder.
	 */
	public void removeReceiver()
	{
		// No lower bound: calls without a matching addReceiver make the count negative, and
		// hasActiveReceiver then reports false.
		numOfActiveReceivers--;
	}

	@Override
	public String toString()
	{
		return new String("[ImapFolder: " + fullName + "]");
	}

	/**
	 * Returns null, as samples are not used at the moment
	 */
	public String getSample(String arg0)
	{
		return null;
	}

	/**
	 * Return the tool tip for the javascript method.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.equals(null))
			return null;
		else if (methodName.equals("addMessages"))
			return "Appends the given messages into this folder. Returns an array of the new messages.";
		else if (methodName.equals("copyMessages"))
			return "Copys the given messages to the target folder. If an error occurs, false is returned and getLastErrorMessage() can be used to see the error.";
		else if (methodName.equals("closeFolder"))
			return "Closes the folder.";
		else if (methodName.equals("deleteFolder"))
			return "Deletes this folder (and all subfolders if optional includeSubfolders is set to true).";
		else if (methodName.equals("deleteMessages"))
			return "Deletes (and expunges) a given MailMessage, MailMessage[] array or message UID";
		else if (methodName.equals("getAccount"))
			return "Returns the mail account of this folder.";
		else if (methodName.equals("getAttributes"))
			return "Returns the attributes of this folder (requires javaMail 1.3.3, otherwise throws an error).";
		else if (methodName.equals("canContainFolders"))
			return "Returns true if the folder can contain other folders.";
		else if (methodName.equals("canContainMessages"))
			return "Returns true if the folder can contain messages.";
		else if (methodName.equals("getDeletedMessageCount"))
			return "Returns the number of deleted messages in this folder or -1 if the server doesn't support this.";
		else if (methodName.equals("exists"))
			return "Returns true if the folder exists on the server.";
		else if (methodName.equals("expunge"))
			return "Expunges all messages flagged as DELETED and returns those messages as MailMessage[] array.";
		else if (methodName.equals("folder"))
			return "Returns the subfolder with the given path starting from the current folder. If the folder doesn't exist, null ist returned.";
		else if (methodName.equals("fullName"))
			return "Returns the full name (the path) of the folder.";
		else if (methodName.equals("hasNewMessages"))
			return "Returns true if the folder contains new messages.";
		else if (methodName.equals("isOpen"))
			return "Returns true if the folder is open.";
		else if (methodName.equals("getMessage"))
			return "Returns the MailMessage of the given index using the given receiveMode (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4).";
		else if (methodName.equals("getMessageByUid"))
			return "Returns the MailMessage with the given UID using the given receiveMode (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4).";
		else if (methodName.equals("getMessageCount"))
			return "Returns the total number of messages in this folder.";
		else if (methodName.equals("getMessagesInBackground"))
			return "Retrieves messages in the background. When finished, the provided global "
					+ "method is called, optionally passing methodArguments. "
					+ "Using the receiveMode parameter you can control how much of the message will be fetched (FULL = 0, "
					+ "HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4). "
					+ "Optionally, either a start and end message index or an array of ImapMessages or messageUids can be provided to control which messages are downloaded. "
					+ "If nothing is provided, all messages are fetched. "
					+ "The parameter maxMessagesToCallMethod controls after how many messages the method should be called (if nothing is provided the method will be called after all messages have been received).";
		else if (methodName.equals("getMessages"))
			return "Returns an array of ImapMessages using the "
					+ "given receiveMode (FULL = 0, HEADERS_ONLY = 1, NO_ATTACHMENTS = 2, MESSAGE_OBJECT = 4) and the optional start and end uid or the provided Number[] uids.";
		else if (methodName.equals("getMessageUids"))
			return "Returns an array of UIDs of all messages in this folder.";
		else if (methodName.equals("name"))
			return "Returns the name of the folder.";
		else if (methodName.equals("getNewMessageCount"))
			return "Returns the number of new messages in this folder.";
		else if (methodName.equals("getParent"))
			return "Returns the parent folder of this folder.";
		else if (methodName.equals("getPermissions"))
			return "Returns a two dimensional String array [name][rights] of the ACL (access control list) of this folder if the server supports ACLs.";
		else if (methodName.equals("getQuota"))
			return "Returns an ImapQuota object with quota of the folder (account).";
		else if (methodName.equals("getSeparator"))
			return "Returns the separator character used in paths on the server.";
		else if (methodName.equals("getSubfolders"))
			return "Returns an ImapFolder array with all subfolders of this folder.";
		else if (methodName.equals("readOnly"))
			return "Returns true if the folder has been opened read-only.";
		else if (methodName.equals("getUnreadMessageCount"))
			return "Returns the number of unread messages in this folder.";
		else if (methodName.equals("openFolder"))
			return "Opens this folder and returns true if successful. An optional parameter can be passed to open the folder read-only.";
		else if (methodName.equals("getFolder"))
			return "Returns the (sub-)folder with the given (full) name or null, if the folder doesn't exist.";
		else if (methodName.equals("getMessageIDs"))
			return "Returns a String array of Message IDs for all messages (or only the provided UIDs) of the folder.";
		else if (methodName.equals("getNextUID"))
			return "Returns the UID that the server will assign to the next new message in this folder.";
		else if (methodName.equals("getUIDValidity"))
			return "Returns the UIDValidity of the folder.";
		else if (methodName.equals("rename"))
			return "Renames the folder to the given new name.";
		else if (methodName.equals("getLastErrorMessage"))
			return new String("Returns the last error that might have occured.");
		else if (methodName.equals("setNewMailCallbackMethod"))
			return new String(
					"Registers a listener that will execute the given method, passing the given arguments when a new message arrives.");
		else if (methodName.equals("setChangedMailCallbackMethod"))
			return new String(
					"Registers a listener that will execute the given method, passing the given arguments when a message is changed on the server.");
		else if (methodName.equals("search"))
			return new String(
					"Searches the given field for the search term and returns an MailMessage "
							+ "array with the messages found. Search fields are: Subject = 0, From = 1, To = 2, Body = 3, Flag = 4, "
							+ "DateReceived = 5, DateSent = 6. When searching for flags, the possible searchTerms are: ANSWERED, DELETED, "
							+ "DRAFT, FLAGGED, RECENT, SEEN (finds un-seen messages) and USER. "
							+ "For flag searches an optional boolean parameter can be passed to specify whether a flag should be set or not.");
		else if (methodName.equals("hasActiveReceiver"))
			return new String(
					"Returns true if a background receiver for this folder is currently active.");
		else if (methodName.equals("getMissingUids"))
			return new String(
					"Returns all UIDs from the Imap folder that are not contained in the provided array of UIDs. The optional parameter <b>Date since</b> allows to retrieve only those missing uids that have been received on or after the date provided.");
		else if (methodName.equals("getDeletedUids"))
			return new String(
					"Compares all UIDs from the Imap folder with the given UIDs and returns those "
							+ "that are not available on the Imap server. This can be used to find all deleted UIDs if all UIDs from the DB are provided.");
		else if (methodName.equals("hasNewMailListener"))
			return new String(
					"Returns true if a listener for new messages is running (see setNewMailCallbackMethod()).");
		else if (methodName.equals("hasChangedMailListener"))
			return new String(
					"Returns true if a listener for changed messages is running (see setChangedMailCallbackMethod()).");
		else if (methodName.equals("stopNewMailListener"))
			return new String("Stops the new mail listener.");
		else if (methodName.equals("stopChangedMailListener"))
			return new String("Stops the changed mail listener.");
		else if (methodName.equals("getChildren"))
			return new String(
					"Returns an ImapFolder array with all children of this folder or null if the folder has no children."
							+ " Same as <b>getAllSubfolders</b>, but only one level deep.");
		else if (methodName.equals("createSubfolder"))
			return new String("Creates and returns a subfolder with the given name.");
		else if (methodName.equals("getLastError"))
			return new String(
					"Returns the last error that might have occured as a MailProException object.");
		else
			return null;
	}

	/**
	 * Get the parameter names of a method.
	 */
	public String[] getParameterNames(String methodName)
	{
		if (methodName == null)
			return null;
		else if (methodName.equals("copyMessages"))
			return new String[]{"target", "messages"};
		else if (methodName.equals("deleteFolder"))
			return new String[]{"[boolean includeSubfolders]"};
		else if (methodName.equals("deleteMessage"))
			return new String[]{
					"MailMessage msgToDelete / MailMessage[] msgsToDelete / String messageUID"};
		else if (methodName.equals("getMessage"))
			return new String[]{"index", "receiveMode"};
		else if (methodName.equals("getMessageByUid"))
			return new String[]{"messageUID", "receiveMode"};
		else if (methodName.equals("getMessages"))
			return new String[]{"int receiveMode", "[Number[] uids / Number fromUID]",
					"[Number toUID]"};
		else if (methodName.equals("getMessagesInBackground"))
			return new String[]{"Function globalMethod", "[Object[] methodArguments]",
					"[int receiveMode]", "[MailMessage[] messages / Number[] messageUids / int startIndex]",
					"[int endIndex / int maxMessagesToCallMethod]",
					"[int maxMessagesToCallMethod]"};
		else if (methodName.equals("openFolder"))
			return new String[]{"[boolean readOnly]"};
		else if (methodName.equals("getFolder"))
			return new String[]{"String folderPath"};
		else if (methodName.equals("rename"))
			return new String[]{"String newName"};
		else if (methodName.equals("setNewMailCallbackMethod"))
			return new String[]{"globalMethod", "[Object[] args]", "[int receiveMode]"};
		else if (methodName.equals("search"))
			return new String[]{"int searchField", "Object criteria",
					"[String operator / boolean flagSet]"};
		else if (methodName.equals("getMissingUids"))
			return new String[]{"Number[] uids, [Date since]"};
		else if (methodName.equals("getDeletedUids"))
			return new String[]{"Number[] uidsInDB"};
		else if (methodName.equals("setChangedMailCallbackMethod"))
			return new String[]{"Function globalMethod", "[Object[] methodArguments]"};
		else if (methodName.equals("closeFolder"))
			return new String[]{"[boolean expunge]"};
		else if (methodName.equals("deleteMessages"))
			return new String[]{"MailMessage message / MailMessage[] messages / Number messageUID"};
		else if (methodName.equals("addMessages"))
			return new String[]{"messages"};
		else if (methodName.equals("getMessageIDs"))
			return new String[]{"[Number[] uids]"};
		else
			return null;
	}

	/**
	 * Returns true if the method is deprecated.
	 */
	public boolean isDeprecated(String methodName)
	{
		// A null name throws NullPointerException here, unlike getParameterNames.
		if (methodName.equals("getMessage"))
		{
			logger.warn("getMessage is deprecated. Please use getMessages instead.");
			return true;
		}
		else if (methodName.equals("hasNewMessages"))
		{
			return true;
		}
		else
			return false;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Creates and returns a subfolder with the given name.
	 * 
	 * @param name
	 */
	public ImapFolder js_createSubfolder(String name)
	{
		if (name == null)
			return null;
		
		String folderPath = imapFolder.getFullName();
		try
		{
			// The child path is the full name plus the server separator plus the name. For
			// example, "INBOX" with '.' and "x" gives "INBOX.x". A top-level folder with an empty
			// full name gives a path that starts with the separator.
			return acc.js_createFolder(
					folderPath+imapFolder.getSeparator()+name);
		}
		catch (MessagingException e)
		{
			return null;
		}
		
	}
	
	/**
	 * Get the MailPro provider.
	 */
	protected MailProProvider getProvider() {
		if (acc != null) {
			return acc.getMailProProvider();
		} else {
			return null;
		}
	}
}
