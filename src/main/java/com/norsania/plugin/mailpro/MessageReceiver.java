package com.norsania.plugin.mailpro;

import com.servoy.j2db.util.Debug;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * helper class that handles receiving of messages in background
 */
public class MessageReceiver implements Runnable
{

	private static Logger logger = Logger.getLogger("MailPro.MessageReceiver");

	private Folder folder;
	private ImapFolder imapFolder;
	private Function method; // the method that is called when new messages are
	// received
	private Object[] methodArgs; // the arguments that are passed to method
	/**
	 * Never assigned here, so it stays 0 and the single-message path in run() is never taken.
	 */
	private int index;
	private int startIndex = 0;
	private int endIndex = 0;
	private int[] pop3Msgs; // indexes of messages to fetch
	private int receiveMode;
	private int maxMessagesToCallMethod;
	private boolean expunge; // whether to set the DELETED flag of received
	// messages
	private boolean imap = true; // true when receiving IMAP messages
	private int source; // the source ID, needed to identify the method when the
	// event fires
	private Object account; // the IMAP or POP3 account
	private Message[] msgs;
	private long[] msgUids;
	private Thread thread;
	private boolean isStopped = false;
	private MailProProvider provider;

	/**
	 * IMAP background message receiver
	 * 
	 * @param provider
	 *            MailProProvider
	 * @param folder
	 *            the folder for which to receive new messages
	 * @param startIndex
	 *            start index
	 * @param endIndex
	 *            end index
	 * @param receiveMode
	 *            receive mode
	 * @param methodToCall
	 *            method to call when new messages have been received
	 * @param methodArgs
	 *            method arguments
	 * @param maxMessagesToCallMethod
	 *            max. number of messages that are passed to the method at once
	 * @param acc
	 *            IMAP account
	 * @param source
	 *            source if the method that is called when the message has been
	 *            received
	 */
	public MessageReceiver(MailProProvider provider, Folder folder, int startIndex,
		int endIndex, int receiveMode, Function methodToCall, Object[] methodArgs,
		int maxMessagesToCallMethod, Object acc, int source)
	{
		this.provider = provider;
		this.account = acc;
		this.method = methodToCall;
		this.folder = folder;
		this.receiveMode = receiveMode;
		this.methodArgs = methodArgs;
		this.source = source;
		this.maxMessagesToCallMethod = maxMessagesToCallMethod;
		// Message numbers start at 1, so 0 or a negative start is raised to 1.
		if (startIndex <= 0)
			this.startIndex = 1;
		else
			this.startIndex = startIndex;

		try
		{
			// The end is capped at the message count, since the range is later used as message
			// numbers. If this throws, endIndex stays 0 and run() skips the range path.
			int msgCount = this.folder.getMessageCount();
			if (endIndex > msgCount)
				this.endIndex = msgCount;
			else
				this.endIndex = endIndex;
		}
		catch (MessagingException e)
		{
			Debug.error(e);
		}

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * IMAP background message receiver
	 * 
	 * @param provider
	 *            MailProProvider
	 * @param folder
	 *            the folder for which to receive new messages
	 * @param messagesToFetch
	 *            the messages to receive
	 * @param receiveMode
	 *            receive mode
	 * @param methodToCall
	 *            method to call when new messages have been received
	 * @param methodArgs
	 *            method arguments
	 * @param maxMessagesToCallMethod
	 *            max. number of messages that are passed to the method at once
	 * @param acc
	 *            IMAP account
	 * @param source
	 *            source if the method that is called when the message has been
	 *            received
	 */
	public MessageReceiver(MailProProvider provider, ImapFolder folder, Message[] messagesToFetch,
		int receiveMode, Function methodToCall, Object[] methodArgs,
		int maxMessagesToCallMethod, Object acc, int source)
	{
		// With nothing to fetch the constructor returns before starting a thread, leaving every
		// field unset.
		if (messagesToFetch == null || messagesToFetch.length == 0)
			return;

		this.provider = provider;
		this.msgs = messagesToFetch;
		this.account = acc;
		this.method = methodToCall;
		this.imapFolder = folder;
		// Keeping both the wrapper and the raw folder lets run() count the receiver on the wrapper
		// while the fetch uses the raw folder.
		this.folder = imapFolder.imapFolder;
		this.receiveMode = receiveMode;
		this.source = source;
		this.methodArgs = methodArgs;
		this.maxMessagesToCallMethod = maxMessagesToCallMethod;

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * IMAP background message receiver
	 * 
	 * @param provider
	 *            MailProProvider
	 * @param folder
	 *            the folder for which to receive new messages
	 * @param messagesUids
	 *            the uids of the messages to receive
	 * @param receiveMode
	 *            receive mode
	 * @param methodToCall
	 *            method to call when new messages have been received
	 * @param methodArgs
	 *            method arguments
	 * @param maxMessagesToCallMethod
	 *            max. number of messages that are passed to the method at once
	 * @param acc
	 *            IMAP account
	 * @param source
	 *            source if the method that is called when the message has been
	 *            received
	 */
	public MessageReceiver(MailProProvider provider, ImapFolder folder, long[] messagesUids,
		int receiveMode, Function methodToCall, Object[] methodArgs,
		int maxMessagesToCallMethod, Object acc, int source)
	{
		if (messagesUids == null || messagesUids.length == 0)
			return;

		this.provider = provider;
		this.msgUids = messagesUids;
		this.account = acc;
		this.method = methodToCall;
		this.imapFolder = folder;
		this.folder = imapFolder.imapFolder;
		this.receiveMode = receiveMode;
		this.source = source;
		this.methodArgs = methodArgs;
		this.maxMessagesToCallMethod = maxMessagesToCallMethod;

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * constructor for POP3 accounts
	 * 
	 * @param provider
	 *            MailProProvider
	 * @param isPop3
	 *            whether receiving POP3 messages
	 * @param folder
	 *            the folder for which to receive new messages
	 * @param startIndex
	 *            start index
	 * @param endIndex
	 *            end index
	 * @param expunge
	 *            whether to set the DELETED flag of received messages
	 * @param methodToCall
	 *            method to call when new messages have been received
	 * @param methodArgs
	 *            method arguments
	 * @param maxMessagesToCallMethod
	 *            max. number of messages that are passed to the method at once
	 * @param acc
	 *            POP3 account
	 * @param source
	 *            source if the method that is called when the message has been
	 *            received
	 * @param receiveMode
	 *            receive mode
	 */
	public MessageReceiver(MailProProvider provider, boolean isPop3, Folder folder,
		int startIndex, int endIndex, boolean expunge, Function methodToCall, Object[] methodArgs,
		int maxMessagesToCallMethod, Object acc, int source, int receiveMode)
	{

		this.provider = provider;
		this.account = acc;
		this.imap = false;
		this.folder = folder;
		this.method = methodToCall;
		this.receiveMode = receiveMode;
		this.methodArgs = methodArgs;
		this.expunge = expunge;
		this.source = source;
		this.maxMessagesToCallMethod = maxMessagesToCallMethod;
		if (startIndex <= 0)
			this.startIndex = 1; // message indexes start with 1, not 0!
		else
			this.startIndex = startIndex;

		try
		{
			// The folder is opened here, before the thread starts, so getMessageCount can be read
			// to clamp the range.
			if (!folder.isOpen())
			{
				folder.open(Folder.READ_WRITE);
			}
			int msgCount = folder.getMessageCount();
			// The end is clamped to the message count. For example, an end of 50 with 20 messages
			// becomes 20.
			if (endIndex > msgCount)
				this.endIndex = folder.getMessageCount();
			else
				this.endIndex = endIndex;
		}
		catch (MessagingException e)
		{
			Debug.error(e);
		}

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * constructor for POP3 accounts
	 * 
	 * @param provider
	 *            MailProProvider
	 * @param isPop3
	 *            whether receiving POP3 messages
	 * @param folder
	 *            the folder for which to receive new messages
	 * @param messagesToFetch
	 *            messages to receive
	 * @param expunge
	 *            whether to set the DELETED flag of received messages
	 * @param methodToCall
	 *            method to call when new messages have been received
	 * @param methodArgs
	 *            method arguments
	 * @param numberOfMailsToCallMethod
	 *            max. number of messages that are passed to the method at once
	 * @param acc
	 *            POP3 account
	 * @param source
	 *            source if the method that is called when the message has been
	 *            received
	 * @param receiveMode
	 *            receive mode
	 */
	public MessageReceiver(MailProProvider provider, boolean isPop3, POP3Folder folder,
		int[] messagesToFetch, boolean expunge, Function methodToCall, Object[] methodArgs,
		int numberOfMailsToCallMethod, Object acc, int source, int receiveMode)
	{
		if (messagesToFetch == null || messagesToFetch.length == 0)
			return;

		this.provider = provider;
		this.account = acc;
		this.imap = false;
		this.folder = folder;
		this.method = methodToCall;
		this.receiveMode = receiveMode;
		this.methodArgs = methodArgs;
		this.expunge = expunge;
		this.pop3Msgs = messagesToFetch;
		this.source = source;
		this.maxMessagesToCallMethod = numberOfMailsToCallMethod;

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * The first matching branch decides the mode, so a range constructor never reaches the array
	 * branches. Start and finish are reported to NewMailQueue, and IMAP receivers are counted on
	 * the folder around the work.
	 */
	@Override
	public void run()
	{
		logger.debug("Starting thread " + thread.getName() +
			" for background receiver for folder " + folder.getFullName());

		// inform NewMailQueue that a receiver has started
		provider.getNewMailQueue().setMessageReceiverStatus(this, true);

		// add reference for IMAP receiver
		if (imapFolder != null)
		{
			imapFolder.addReceiver();
		}

		try
		{
		if (index > 0) // receive a single message
		{
			logger.info(
				"Background receiver: starting to receive a single message from folder " +
					folder.getFullName());
			receiveMessage();
		}
		else if (startIndex != 0 && endIndex != 0) // receive a range of
		// messages
		{
			logger.info("Background receiver: starting to receive messages from index " +
				startIndex + " to " + endIndex + " from folder " + folder.getFullName());
			receiveMessagesInBackground();
		}
		else if (msgs != null && imap) // fetch specific messages
		{
			logger.info("Background receiver: starting to receive " + msgs.length +
				" provided messages from folder " + folder.getFullName());
			receiveMessagesByUid();
		}
		else if (msgUids != null && imap) // fetch specified UIDs
		{
			logger.info("Background receiver: starting to receive " + msgUids.length +
				" provided message uids from folder " + folder.getFullName());
			receiveMessagesFromUids();
		}
		else if (pop3Msgs != null && !imap) // fetch POP3 messages by index
		{
			logger.info("Background receiver: starting to receive " + pop3Msgs.length +
				" provided messages from POP3 folder");
			receivePOP3MessagesInBackground();
		}
		else
		{
			logger.error(
				"Background receiver: receiver was called, but no useful arguments were passed");
		}

		}
		finally
		{
			logger.debug("Finished thread " + thread.getName() +
				" for background receiver for folder " + folder.getFullName());

			// inform NewMailQueue that the receiver has finished
			provider.getNewMailQueue().setMessageReceiverStatus(this, false);

			// remove reference for IMAP receiver
			if (imapFolder != null)
			{
				imapFolder.removeReceiver();
			}
		}
	}

	/**
	 * Only sets a flag; the loops check it per message, so a stop takes effect between messages
	 * and skips the final method call.
	 */
	protected void stopReceiver()
	{
		isStopped = true;
		logger.debug("Stopping background message receiver...");
	}

	/**
	 * receives a single message in background and executes method when the
	 * message has been received
	 */
	public void receiveMessage()
	{
		openFolder();

		// get message and wrap in MailMessage object
		try
		{
			Message message = folder.getMessage(index);

			if (message != null && message.isExpunged())
			{
				// message is already expunged
				logger.debug("Could not receive message " + index + " from folder " +
					folder.getFullName() + " because it is already expunged.");
			}
			else if (message == null)
			{
				// message is null, server didn't return a message
				logger.debug("Could not receive message " + index + " from folder " +
					folder.getFullName() + ". The server returned no message.");
			}
			else
			{
				// message is ok
				MailMessage msg;
				if (account instanceof ImapAccount)
				{
					// Mode 4 is passed as is for the single-message path, instead of receiveMode.
					msg = new MailMessage(message, 4, (ImapAccount) account);
				}
				else
				{
					msg = new MailMessage(message, 4, (POP3Account) account);
				}

				if (!isStopped)
				{
					// add to queue for processing
					provider.getNewMailQueue().addToQueue(msg, methodArgs, source);

					logger.info(
						"Background receiver: received lightweight message object from folder " +
							folder.getFullName());
					// execute Servoy method
					executeMethod();
				}
			}
		}
		catch (MessagingException e)
		{
			Debug.error(e);
		}
	}

	/**
	 * receives messages in background and executes method each time
	 * maxMessagesToCallMethod messages have been received and once at the end
	 */
	public void receiveMessagesInBackground()
	{
		openFolder();

		// get messages and wrap in MailMessage objects
		try
		{
			// One fetch for the whole range; a failure here skips all messages and the final
			// method call.
			Message[] msgs = folder.getMessages(startIndex, endIndex);

			for (int i = 0; i < msgs.length; i++)
			{
				if (isStopped)
				{
					if (!imap)
						closeFolder(); // close folder if POP3
					logger.debug("Background message receiver stopped.");
					return;
				}

				getMailProProvider().setBackgroundReceiverStatusText(i + 1, msgs.length,
					folder.getName());
				if (msgs[i].isExpunged())
				{
					// message is expunged
					logger.debug("Could not receive message " + i + " from folder " +
						folder.getFullName() + " because it is already expunged.");
				}
				else
				{
					// message is ok

					MailMessage msg;
					if (account instanceof ImapAccount)
					{
						msg = new MailMessage(msgs[i], receiveMode, imap, (ImapAccount) account);
					}
					else
					{
						msg = new MailMessage(msgs[i], receiveMode, imap, (POP3Account) account);
					}
					logger.info("Received message " + (i + 1) + " of " + msgs.length +
						" from folder " + folder.getFullName());
					if (expunge)
					{
						msgs[i].setFlag(Flags.Flag.DELETED, true);
						logger.debug(
							"getMessagesInBackground: set DELETED flag of message " + index +
								" to true");
					}
					if (!isStopped)
					{
						// add message to queue for processing
						provider.getNewMailQueue().addToQueue(msg, methodArgs, source);

						// execute Servoy method when maxMessagesToCallMethod is
						// reached
						if (maxMessagesToCallMethod > 0 && ((i + 1) % maxMessagesToCallMethod) == 0)
						{
							logger.debug("received more than " + maxMessagesToCallMethod +
								" messages. Method will be executed now.");
							executeMethod();
						}
					}
				}
			}

			if (!imap)
				closeFolder(); // close folder if POP3

			// execute Servoy method once more when the loop is finished to
			// handle the messages remaining after the last full batch
			executeMethod();
		}
		catch (MessagingException e)
		{
			Debug.error(e);
		}
	}

	/**
	 * fetches messages from POP3 server by IDs
	 */
	public void receivePOP3MessagesInBackground()
	{
		logger.trace("receivePOP3MessagesInBackground started.");

		openFolder();

		try
		{
			POP3Folder pop = (POP3Folder) folder;

			logger.trace("Trying to fetch " + pop3Msgs.length + " messages from POP3 account.");
			// These are POP3 message numbers, not UIDs.
			Message[] msgs = pop.getMessages(pop3Msgs);

			for (int i = 0; i < msgs.length; i++)
			{
				if (isStopped)
				{
					if (!imap)
						closeFolder(); // close folder if POP3
					logger.debug("Background message receiver stopped.");
					return;
				}

				getMailProProvider().setBackgroundReceiverStatusText(i + 1, msgs.length,
					folder.getName());
				if (msgs[i].isExpunged())
				{
					// message is expunged
					logger.debug("Could not receive message " + i + " from folder " +
						folder.getName() + " because it is already expunged.");
				}
				else
				{
					// message is ok

					MailMessage msg = new MailMessage(msgs[i], receiveMode, imap,
						(POP3Account) account);

					logger.info("Received message " + (i + 1) + " of " + msgs.length +
						" from folder " + folder.getName());
					if (expunge)
					{
						msgs[i].setFlag(Flags.Flag.DELETED, true);
						logger.debug(
							"getMessagesInBackground: set DELETED flag of message " + index +
								" to true");
					}

					// add message to queue for processing
					provider.getNewMailQueue().addToQueue(msg, methodArgs, source);

					// execute Servoy method when maxMessagesToCallMethod is
					// reached
					if (maxMessagesToCallMethod > 0 && ((i + 1) % maxMessagesToCallMethod) == 0)
					{
						logger.debug("received more than " + maxMessagesToCallMethod +
							" messages. Method will be executed now.");
						executeMethod();
					}

				}
			}
			if (!imap)
				closeFolder(); // close folder if POP3

			// execute Servoy method once more when the loop is finished to
			// handle the messages remaining after the last full batch
			executeMethod();
		}
		catch (MessagingException e)
		{
			logger.error(e.getMessage());
			Debug.error(e);
		}
	}

	/**
	 * receives the provided messages in background and executes method each
	 * time maxMessagesToCallMethod messages have been received and once at the end
	 */
	public void receiveMessagesByUid()
	{
		openFolder();

		for (int i = 0; i < msgs.length; i++)
		{
			if (isStopped)
			{
				logger.debug("Background message receiver stopped.");
				return;
			}

			getMailProProvider().setBackgroundReceiverStatusText(i + 1, msgs.length,
				folder.getName());
			if (msgs[i] == null)
			{
				logger.debug("Could not receive message " + (i + 1) + " from folder " +
					folder.getFullName() + ". The server returned no message.");
				continue;
			}

			// The second branch repeats the first condition, so it can never be taken.
			if (msgs[i] != null && msgs[i].isExpunged())
			{
				// message is expunged
				logger.debug("Could not receive message " + (i + 1) + " from folder " +
					folder.getFullName() + " because it is already expunged.");
			}
			else if (msgs[i] != null && msgs[i].isExpunged())
			{
				logger.info("message " + (i + 1) + " of " + msgs.length + " from folder " +
					folder.getFullName() + " is expunged.");
			}
			else
			{
				// message is ok

				MailMessage msg = new MailMessage(msgs[i], receiveMode, (ImapAccount) account);

				logger.info("received message " + (i + 1) + " (" + msgs[i].hashCode() + ") of " +
					msgs.length + " from folder " + folder.getFullName());

				if (!isStopped)
				{
					// add message to queue for processing
					provider.getNewMailQueue().addToQueue(msg, methodArgs, source);

					// execute Servoy method when maxMessagesToCallMethod is
					// reached
					if (maxMessagesToCallMethod > 0 && ((i + 1) % maxMessagesToCallMethod) == 0)
					{
						logger.debug("received more than " + maxMessagesToCallMethod +
							" messages. Method will be executed now.");
						executeMethod();
					}
				}
			}
		}

		// execute Servoy method once more when the loop is finished to
		// handle the messages remaining after the last full batch
		executeMethod();
	}

	/**
	 * receives messages from the server by UIDs. This is a convenience method
	 * whereas all received messages are being processed by {@link
	 * #receiveMessagesByUid receiveMessagesByUid()}
	 */
	public void receiveMessagesFromUids()
	{
		openFolder();

		try
		{
			// collect received messages and process them with
			// receiveMessagesByUid()
			msgs = imapFolder.imapFolder.getMessagesByUID(msgUids);
			receiveMessagesByUid();
		}
		catch (MessagingException ex)
		{
			Debug.error(ex);
		}
	}

	/**
	 * opens the IMAP or POP3 folder
	 */
	private void openFolder()
	{
		// open POP3 folder
		if (account instanceof POP3Account)
		{
			// A POP3 account opens its own folder first; the generic open below is a fallback when
			// the folder is still closed.
			POP3Account pop = (POP3Account) account;
			pop.openFolder();
		}

		// open folder (if not already open)
		if (!folder.isOpen())
		{
			try
			{
				folder.open(Folder.READ_WRITE);
			}
			catch (MessagingException e)
			{
				logger.error("Background receiver: error opening folder " + folder.getFullName());
				Debug.error(e);
			}
		}
	}

	/**
	 * closes the POP3 folder
	 */
	private void closeFolder()
	{

		if (folder.isOpen())
		{
			// folder is open
			Store store = folder.getStore();

			// close folder
			try
			{
				if (expunge)
				{
					// expunge messages
					logger.debug("closing folder expunging messages.");
					folder.close(true);
				}
				else
				{
					// do not expunge messages
					logger.debug("closing folder not expunging messages.");
					folder.close(false);
				}
			}
			catch (MessagingException e)
			{
				logger.error("error closing INBOX: " + e);
			}

			// close store
			try
			{
				store.close();
				logger.debug("closed connection to the pop3 server.");
			}
			catch (MessagingException e)
			{
				logger.error("error closing store: " + e);
			}
		}
	}

	private void executeMethod()
	{
		// execute method
		if (method != null)
		{
			logger.info("Trying to call method for new messages in folder " + folder.getFullName());
			getMailProProvider().executeMethod(method, methodArgs);
		}
	}

	/**
	 * gets the MailProProvider from the POP3 or IMAP account
	 * 
	 * @return MailProProvider or null
	 */
	private MailProProvider getMailProProvider()
	{
		// Returns null for a missing or unknown account type; callers use the result without a
		// check.
		if (account == null)
		{
			return null;
		}

		if (account instanceof POP3Account)
		{
			return ((POP3Account) account).getMailProProvider();
		}
		else if (account instanceof ImapAccount)
		{
			return ((ImapAccount) account).getMailProProvider();
		}
		else
		{
			return null;
		}
	}
}
