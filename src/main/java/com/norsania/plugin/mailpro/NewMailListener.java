/*
 * Watches one mail folder on a background thread and hands each batch of newly added messages to a
 * MessageReceiver, together with the callback, its arguments and the receive mode. The constructor
 * checks the account type, stores the folder and callback, sets isActive and starts the thread.
 * run opens the folder and registers a message-count adapter, then polls the message count in a
 * loop so the server reports new mail. openFolder reconnects an IMAP account and reopens the
 * folder whenever it is closed. removeMessageCountListener clears isActive and unregisters the
 * adapter under the same lock that run uses to register it.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.util.Debug;

import javax.mail.Folder;
import javax.mail.MessagingException;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * Adds a listener to a specified folder. Automatically receives messages from
 * the folder and executes the provided callback method.
 */
public class NewMailListener implements Runnable {

	private static Logger logger = Logger.getLogger("MailPro.NewMailListener");

	/**
	 * The JavaMail folder taken from the wrapper's imapFolder field; all opening, polling and
	 * listener registration happen on it.
	 */
	private javax.mail.Folder folder;
	private ImapFolder imapFolder;
	/**
	 * Milliseconds slept between polls in run.
	 */
	private int checkInterval = 3000;
	/**
	 * Milliseconds to wait after a failed poll or a failed open before trying again.
	 */
	private int reconnectInterval = 10000;
	private int receiveMode = 0;
	/**
	 * Passed unchanged to every MessageReceiver; nothing here sets it to anything but 0.
	 */
	private int numberOfMailsToCallMethod = 0;
	private javax.mail.event.MessageCountAdapter msgCount;
	private Thread t;
	private Function method;
	private Object[] methodArgs;
	/**
	 * Volatile because the polling loop and the event callback read it while
	 * removeMessageCountListener clears it from another thread.
	 */
	private volatile boolean isActive;
	private Object account;// can be ImapAccount OR POP3Account!

	/**
	 * Delegates with no callback, no arguments and receive mode 0.
	 */
	public NewMailListener(ImapFolder _folder, Object _account) {
		this(_folder, null, null, 0, _account);
	}

	public NewMailListener(ImapFolder _folder, Function _method, Object _account) {
		this(_folder, _method, null, 0, _account);
	}

	public NewMailListener(ImapFolder _folder, Function _method,
			Object[] _methodArgs, Object _account) {
		this(_folder, _method, _methodArgs, 0, _account);
	}
	public NewMailListener(ImapFolder _folder, Function _method,
			Object[] _methodArgs, int _receiveMode,Object _account) {

		// Only ImapAccount or POP3Account is accepted; for any other type the error is logged and
		// the constructor returns before any field is set or the thread is started.
		if (_account instanceof ImapAccount || _account instanceof POP3Account) {
		} else {
			logger.error("Parameter error when calling NewMailListener: account is of type "
					+ _account.getClass().getSimpleName());
			return;
		}

		imapFolder = _folder;
		account = _account;
		folder = _folder.imapFolder;
		method = _method;
		methodArgs = _methodArgs;
		receiveMode = _receiveMode;
		logger.info("Started newMailListener for folder "
				+ imapFolder.imapFolder.getFullName());
		// listens to new mails in that folder
		isActive = true;
		// The listener thread starts as soon as construction finishes, and run executes on it.
		t = new Thread(this);
		t.start();
	}

	public void setMethod(Function _method) {
		method = _method;
	}

	public void run() {

		openFolder();

		// Each batch of added messages becomes a new MessageReceiver tagged NEW_MAIL_LISTENER as
		// its source; once isActive is false, batches are dropped.
		msgCount = new javax.mail.event.MessageCountAdapter() {
			public void messagesAdded(javax.mail.event.MessageCountEvent ev) {
				if (isActive) {
					javax.mail.Message[] msgs = ev.getMessages();
					logger.info("newMailListener received " + msgs.length
							+ " new messages from folder "
							+ folder.getFullName());
					new MessageReceiver(imapFolder.getProvider(), imapFolder,
							msgs, receiveMode, method, methodArgs,
							numberOfMailsToCallMethod, account,
							NewMailQueue.NEW_MAIL_LISTENER);
				}
			}
		};
		// Registration takes the same lock as removal, so a removal that happened before this
		// point makes run return instead of adding the adapter after it was removed.
		synchronized (this) {
			if (!isActive) {
				return;
			}
			folder.addMessageCountListener(msgCount);
		}
		logger.debug("Started messageCountListener on folder "
				+ folder.getFullName());
		// The folder is reopened if needed and the message count is requested every checkInterval;
		// that server traffic is what lets JavaMail deliver the messagesAdded events.
		while (isActive) {
			try {
				openFolder();
				folder.getMessageCount();// sends a NOOP
				Thread.sleep(checkInterval);// check interval
			} catch (InterruptedException e) {
				Debug.error(e);
				logger.error("newMailListener of folder + "
						+ folder.getFullName() + "interrupted: " + e);
			} catch (MessagingException e) {
				logger
						.error("newMailListener error receiving new messages from folder + "
								+ folder.getFullName() + ": " + e);
				try {
					Thread.sleep(reconnectInterval);
				} catch (InterruptedException e1) {
					logger
							.error("newMailListener error trying to retry checking for new messages from folder + "
									+ folder.getFullName() + ": " + e);
				}
			}
		}
	}

	/**
	 * When the folder is closed, an IMAP account that reports itself disconnected is disconnected
	 * and connected again, and the folder is then reopened read-write; a POP3 account skips the
	 * reconnect. On failure it waits reconnectInterval and calls itself again, so it returns only
	 * once the folder is open or the wait is interrupted.
	 */
	private void openFolder() {
		try {
			if (!folder.isOpen()) {
				// if connection is closed, reconnect it
				if (account instanceof ImapAccount
						&& !((ImapAccount) account).js_getConnected()) {
					((ImapAccount) account).js_disconnect();
					((ImapAccount) account).connect();
				}
				// Checked again after the account reconnect, so a folder that is already open is
				// not opened a second time.
				if (!folder.isOpen()) {
					folder.open(Folder.READ_WRITE);
				}
			}
		} catch (MessagingException e1) {
			Debug.error(e1);
			logger
					.error("newMailListener could not open folder "
							+ folder.getFullName()
							+ ". Retrying in 10 seconds...");
			try {
				Thread.sleep(reconnectInterval);
				logger.debug("Retrying to open folder " + folder.getFullName()
						+ ".");
				openFolder();// recursive!
			} catch (InterruptedException e) {
				Debug.error(e);
				logger
						.error("newMailListener error trying to retry checking for new messages from folder + "
								+ folder.getFullName() + ": " + e);
			}
		}
	}

	/**
	 * Clears isActive first, so the callback stops passing messages on and the polling loop ends
	 * after its current pass; the adapter is then unregistered under the lock shared with run.
	 */
	public void removeMessageCountListener() {
		synchronized (this) {
			isActive = false;
			folder.removeMessageCountListener(msgCount);
		}
		logger.debug("Removed messageCountListener on folder "
				+ folder.getFullName());
	}

}
