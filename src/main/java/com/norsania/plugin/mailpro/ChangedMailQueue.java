/*
 * Holds a first-in, first-out queue of changed mail messages for scripts to take and process
 * later. Event handlers call addToQueue with a MessageChangedEvent plus its account, folder and
 * extra arguments, and scripts drain the queue through js_getItem, js_removeFromQueue and
 * js_clearQueue. All of this state lives in one ChangedMessagesStore, and each queue operation
 * locks on that store so that reads and removals stay consistent.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.event.MessageChangedEvent;

import org.apache.log4j.Logger;

/**
 * A class to distinct add items to (mails that have changed and are to be processed later on) and remove items (mails that have been processds).
 *
 */
public class ChangedMailQueue implements IScriptObject {
	private static Logger logger = Logger.getLogger("MailPro.ChangedMailQueue");
	private ChangedMessagesStore store = new ChangedMessagesStore();
	
	/**
	 * Holds both this object's monitor and the store's lock. The store's ignore list is not
	 * cleared here, so pending ignores survive a clear.
	 */
	public synchronized void js_clearQueue() {
		synchronized (store) {
			store.clear();	
			logger.debug("Removed all messages from queue.");
		}
		
	}
	
	/**
	 * Removes and returns the head item as a flat array: message, change type, account, folder,
	 * then any method arguments.
	 */
	public Object[] js_getItem() {
		synchronized (store) {
		
			// An empty queue gives null, not an empty array, so callers must null-check before
			// indexing.
			if (store.size() == 0)
				return null;
			else {
				ArrayList<Object> retVal = new ArrayList<Object>();				 

				retVal.add(store.getMessage(0));
				retVal.add(store.getType(0));				
				
				// Only an ImapAccount or POP3Account is passed on; any other account object
				// becomes null in the account slot.
				Object account = store.getAccount(0);
				if (account instanceof ImapAccount)
					retVal.add((ImapAccount) store.getAccount(0));
				else if (account instanceof POP3Account)
					retVal.add((POP3Account) store.getAccount(0));
				else 
					retVal.add(null);

				Object folder = store.getFolder(0);
				if (folder instanceof ImapFolder)
					retVal.add((ImapFolder) folder);
				else
					retVal.add(null);
							
				// Extra arguments are appended after the four fixed slots, so two method arguments
				// give a six-element array.
				Object[] methodArgs = store.getMethodArgs(0);
				if (methodArgs != null && methodArgs.length > 0)
					for (int i = 0; i < methodArgs.length; i++) {
						retVal.add(methodArgs[i]);				
					}
				
				Object[] result = new Object[retVal.size()];
				result = retVal.toArray(result);
				logger.debug("Received items with index 0 from queue.");
				// Reading and removing index 0 under the same lock means two callers can never get
				// the same item.
				store.removeFromQueue(0);
				logger.debug("Removed items with index 0 from queue. Queue size is now " + store.size());
				return result;			
			}
		}
	}

	public int js_getSize() {
		synchronized (store) {
			int result = store.size();
			logger.debug("Queue size is: " + result);
			return result;
		}		
	}	
	
	/**
	 * Returns false when the index is at or past the end. For example, with size 3, index 3 gives
	 * 3 + 1 > 3, so nothing is removed.
	 */
	public boolean js_removeFromQueue(int index) {
		synchronized (store) {		
			if (store.size() == 0 || index + 1 > store.size()) {
				logger.warn("Cannot remove index " + index + " from the queue (queue size is " + store.size() + ").");
				return false;
			}			
			else {
				store.removeFromQueue(index);
				logger.debug("Removed message with index " + index + " from queue.");
				return true;
			}			
		}
	}	
	
	/**
	 * Builds the MailMessage and the change-type string outside the lock. The type is
	 * ENVELOPE_CHANGED or FLAGS_CHANGED, and any other change type is stored as null.
	 */
	public void addToQueue(MessageChangedEvent ev, Object account, Object folder, Object[] methodArgs) {
		MailMessage msg = new MailMessage(ev.getMessage(), Folder.READ_ONLY, true, account);
		String type = null;
		if (ev.getMessageChangeType() == MessageChangedEvent.ENVELOPE_CHANGED)
			type = "ENVELOPE_CHANGED";
		else if (ev.getMessageChangeType() == MessageChangedEvent.FLAGS_CHANGED)
			type = "FLAGS_CHANGED";
		else
			type = null;	
		
		synchronized (store) {

			store.add(msg, type, account, folder, methodArgs);
		}		
	}
	
	@Override
	public String toString() {
		String result = "[ChangedMailQueue: ";
		result += store.size() + " messages]";		
		return result;
	}

	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	@Override
	public String[] getParameterNames(String method) {
		if (method.equals("addToQueue"))
			return new String[]{"MailMessage", "[Object[] methodArguments]", "[String eventType]"};
		else if (method.equals("removeFromQueue"))
			return new String[]{"queueIndex"};
		return null;
	}

	@Override
	public String getSample(String method) {
		return null;
	}

	/**
	 * Tooltip keys are the script-facing names without the js_ prefix, so "getItem" describes
	 * js_getItem.
	 */
	@Override
	public String getToolTip(String method) {
		if (method.equals("addToQueue"))
			return "Adds an item to the queue.";
		else if (method.equals("clearQueue"))
			return "Clears the changedMailQueue.";
		else if (method.equals("getSize"))
			return "Returns the number of messages in the queue.";
		else if (method.equals("getItem"))
			return "Returns an Array[mailMessage, changeType] with the first item of the queue. The changeType is either \"FLAGS_CHANGED\" in case any of the flags have changed (DELETED, FLAGGED, ...) or \"ENVELOPE_CHANGED\" if the message itself has changed. The returned item is removed from the queue.";
		else if (method.equals("removeFromQueue"))
			return "Removes the message with the given index from the queue.";		
		
		return null;
	}

	@Override
	public boolean isDeprecated(String method) {
		return false;
	}
	
	
	/**
	 * Does not take the store lock; the store guards its ignore list with a lock on that list.
	 */
	public void addMessageToIgnore(Message iMessage) {
		store.addMessageToIgnore(iMessage);
	}
}
