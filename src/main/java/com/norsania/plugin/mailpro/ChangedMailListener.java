/*
 * Watches one mail folder on its own thread, started by the constructor, and reports message
 * changes to a script function. run opens the folder and registers a listener that adds each
 * change event to the provider's changed-mail queue, then calls the function if the queue is not
 * empty. After that it reopens the folder when needed and polls it every checkInterval until
 * removeMessageChangedListener clears isActive under the same lock.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.util.Debug;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.event.MessageChangedEvent;
import javax.mail.event.MessageChangedListener;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * This class listens to changed messages in a folder
 * 
 */
public class ChangedMailListener implements Runnable {
	private static Logger logger = Logger.getLogger("MailPro.ChangedMailListener");
	private Folder folder;
	private int checkInterval = 3000;
	private int reconnectInterval = 60000;
	private MessageChangedListener changedMsg;
	private Thread t;
	private Function method;
	private Object[] methodArgs;
	/**
	 * Volatile because the polling thread reads it while another thread clears it in
	 * removeMessageChangedListener.
	 */
	private volatile boolean isActive;
	private Object account;
	private Object sourceFolder;
	private MailProProvider provider;

	// constructor
	public ChangedMailListener(MailProProvider provider, Folder folder, Function method, Object account) {
		this(provider, folder, method, null, account, null);
	}
	
	// constructor
	public ChangedMailListener(MailProProvider provider, Folder folder, Function method, Object[] methodArgs, Object account, Object sourceFolder) {
		this.provider = provider;
		this.folder = folder;
		this.method = method;
		this.methodArgs = methodArgs;
		this.account = account;
		this.sourceFolder = sourceFolder;
		
		logger.info("Started changedMailListener for folder " + folder.getFullName());
		// Set before the thread starts so the polling loop in run begins active.
		isActive = true;
		t = new Thread(this);
		t.start();
	}

	public void setMethod(Function method) {
		this.method = method;
	}
	
	public void run() {
		
		openFolder();
		
		// Each event is queued with the account, source folder and arguments, and the method is
		// called only when the queue then reports a size above zero.
		changedMsg = new MessageChangedListener() {
			public void messageChanged(MessageChangedEvent ev) {
				logger.debug("changedMailListener received changed message from folder " + folder.getFullName());
				
				provider.getChangedMailQueue().addToQueue(ev, account, sourceFolder, methodArgs);
				if (provider.getChangedMailQueue().js_getSize() > 0) {
					executeMethod();
				} else {
					logger.debug("no need to call the changeMailMethod, because the message was on the ignore list");
				}
			}
		};
		// Shares the lock with removeMessageChangedListener, so a listener is never added after
		// removal has already cleared isActive.
		synchronized (this) {
			if (!isActive) {
				return;
			}
			folder.addMessageChangedListener(changedMsg);
		}
		logger.debug("Started changedMailListener on folder " + folder.getFullName());
		while (isActive) {
			try {
				openFolder();
				folder.getMessageCount();
				Thread.sleep(checkInterval);
			} catch (InterruptedException e) {
				Debug.error(e);
				logger.error("changedMailListener of folder + "
						+ folder.getFullName() + " interrupted: " + e);
			} catch (MessagingException e) {
				Debug.error(e);
				logger.error("changedMailListener error receiving new messages from folder + "
						+ folder.getFullName() + ": " + e);
			}
		}
	}
	
	private void openFolder() {

		//If the folder is not open, let's reconnect (and thus be listening)
		try {
			if (!folder.isOpen()) {
				// Only an IMAP account that reports itself disconnected is disconnected and
				// connected again before the folder is reopened.
				if (account instanceof ImapAccount && !((ImapAccount)account).js_getConnected()) {
					((ImapAccount)account).js_disconnect();
					((ImapAccount)account).connect();
				}

				if(!folder.isOpen()) {
					// Mode 2 is Folder.READ_WRITE.
					folder.open(2);
				}
			}
		} catch (MessagingException e1) {
			Debug.error(e1);
			logger.error("changedMailListener could not open folder " + folder.getFullName() + ". Retrying in 1 minute...");
			try {
				// After a failed open, it waits reconnectInterval (60000 ms) before polling
				// resumes.
				Thread.sleep(reconnectInterval);
			} catch (InterruptedException e) {
				Debug.error(e);
				logger.error("changedMailListener error trying to retry checking for changed messages from folder + "
						+ folder.getFullName() + ": " + e);
			}
		}
	}
	
	private void executeMethod() {
		if (method != null) {
			logger.info("Trying to call method for changed messages in folder " + folder.getFullName());
			// The provider here comes from the account, not from the provider field.
			getMailProProvider().executeMethod(method, methodArgs);
		}
	}

	public void removeMessageChangedListener() {
		synchronized (this) {
			isActive = false;
			folder.removeMessageChangedListener(changedMsg);
		}
		logger.debug("Removed changedMailListener on folder " + folder.getFullName());
	}
	
	private MailProProvider getMailProProvider() {
		// Gives null for a null account or any type other than POP3Account or ImapAccount.
		if (account == null) {
			return null;
		} else if (account instanceof POP3Account) {
			return ((POP3Account)account).getMailProProvider();
		} else if (account instanceof ImapAccount) {
			return ((ImapAccount)account).getMailProProvider();
		}
		return null;
	}

}
