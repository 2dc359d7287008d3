package com.norsania.plugin.mailpro;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * Sends queued messages on one background thread per account and reports each result to the
 * message's script method.
 */
public class MessageSender implements Runnable
{

	private static Logger logger = Logger.getLogger("MailPro.MessageSender");

	private ArrayList<OutgoingMessage> messagesToSend = new ArrayList<OutgoingMessage>();
	private final SMTPAccount account;
	private static SendMailQueue queue = SendMailQueue.getInstance();

	// the sender thread
	private Thread thread = new Thread(this, "MailProMessageSender");
	// true while a sender thread is taking messages; guarded by messagesToSend
	private boolean running = false;

	public MessageSender(SMTPAccount account)
	{
		this.account = account;
	}

	/**
	 * adds the message to the queue of messages to be sent
	 * 
	 * @param msg
	 *            the message to send
	 */
	public void sendMessage(OutgoingMessage msg)
	{
		// add message to list of messages to send
		synchronized (messagesToSend)
		{
			queue.addToUnsentMessages(msg); // adds the message to the list of
			// unsent messages
			messagesToSend.add(msg);

			if (running)
			{
				// nothing to do, thread is alive
			}
			else
			{
				// start new thread; a finished thread cannot be restarted
				running = true;
				thread = new Thread(this, "MailProMessageSender");
				thread.start();
			}
		}
	}

	@Override
	public void run()
	{
		logger.debug("Started MessageSender thread");
		queue.startSender(this); // informs the queue of the sender instance

		OutgoingMessage item;
		MailMessage msg;
		ImapFolder folder;
		Function method;
		Object[] methodArgs;

		// every message in the messagesToSend array is sent
		while (true)
		{
			synchronized (messagesToSend)
			{
				if (messagesToSend.size() == 0)
				{
					running = false;
					queue.stopSender(this); // informs the queue about stopping the sender
					// thread
					break;
				}
				item = messagesToSend.get(0);
				messagesToSend.remove(0);
			}
			msg = item.getMessage();
			folder = item.getFolderToSaveTo();
			// The send result and last error are stored on the item before the callback runs, so
			// the callback sees them.
			boolean result = account.sendMessage(msg, folder);

			item.setSendResult(result, account.js_getLastError()); // updates
			// message
			// attributes
			logger.info(result ? "Message sent successfully" : "Could not send message");

			methodArgs = item.createArgumentsArrayForMethod();
			method = item.getMethod();
			if (method != null)
			{
				// provides the result of send mail operation to the client
				logger.info("Trying to call method for sent message");
				account.getMailProProvider().executeMethod(method, methodArgs);
			}
		}
		logger.debug("finished MessageSender thread");
	}

	public int getNumberOfMessagesToSend()
	{
		return messagesToSend.size();
	}

	public boolean getIsActive()
	{
		return thread.isAlive();
	}
}
