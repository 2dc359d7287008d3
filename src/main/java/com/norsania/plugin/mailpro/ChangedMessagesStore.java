/*
 * Keeps queued changed-message entries as parallel lists, so that index i in each list describes
 * the same entry. add appends to all five lists at once and removeFromQueue removes the same index
 * from all of them, which keeps the lists aligned. A separate ignore list lets a caller cancel the
 * next add of a given Message: that add is dropped and the ignore entry is consumed.
 */
package com.norsania.plugin.mailpro;

import java.util.ArrayList;

import javax.mail.Message;

import org.apache.log4j.Logger;

/**
 * A class that stores messages for the changedMailHandler. Checks whether a message is to be ignored.  
 *
 */
public class ChangedMessagesStore {
	/**
	 * Its size is the queue size, and the other four lists must always match it in length.
	 */
	private ArrayList<MailMessage> messages = new ArrayList<MailMessage>();
	private ArrayList<String> types = new ArrayList<String>();
	private ArrayList<Object> folders = new ArrayList<Object>();
	private ArrayList<Object> accounts = new ArrayList<Object>();
	private ArrayList<Object[]> methodArgs = new ArrayList<Object[]>();
	/**
	 * Messages whose next add should be skipped; membership is tested with contains, so it goes by
	 * the Message's equals.
	 */
	private ArrayList<Message> messagesToIgnore = new ArrayList<Message>();
	private static Logger logger = Logger.getLogger("MailPro.ChangedMessagesStore");

	protected ChangedMessagesStore() {
	}

	public int size() {
		return messages.size();
	}

	/**
	 * An ignored message is dropped and taken off the ignore list, so one ignore suppresses
	 * exactly one add.
	 */
	public void add(MailMessage msg, String type, Object account, Object folder, Object[] methodArgs) {

		if (messagesToIgnore.contains(msg.getMessage())) {
			
			logger.debug("Message " + msg.hashCode() + " is set to be ignored.");
			removeMessageToIgnore(msg.getMessage());
		}
		else {		
			messages.add(msg);
			types.add(type);
			accounts.add(account);
			folders.add(folder);
			this.methodArgs.add(methodArgs);
			logger.debug("Added message " + msg.hashCode() + " to the queue. Queue size is now " + size());
		}
	}

	/**
	 * The ignore list is left untouched.
	 */
	public void clear() {
		messages.clear();
		types.clear();
		methodArgs.clear();
		folders.clear();
		accounts.clear();
	}

	/**
	 * Indexes outside 0 to size - 1 return null instead of throwing; the other getters follow the
	 * same rule.
	 */
	public MailMessage getMessage(int index) {
		if (index + 1 > messages.size() || index < 0)
			return null;
		else
			return messages.get(index);
	}

	public String getType(int index) {
		if (index + 1 > types.size() || index < 0)
			return null;
		else
			return types.get(index);
	}

	public Object getAccount(int index) {
		if (index + 1 > accounts.size() || index < 0)
			return null;
		else
			return accounts.get(index);
	}
	
	public Object getFolder(int index) {
		if (index + 1 > folders.size() || index < 0)
			return null;
		else
			return folders.get(index);
	}	
	
	public Object[] getMethodArgs(int index) {
		if (index + 1 > methodArgs.size() || index < 0)
			return null;
		else
			return methodArgs.get(index);
	}

	public MailMessage[] getAllMessages() {
		MailMessage[] results = new MailMessage[messages.size()];
		results = messages.toArray(results);
		return results;
	}

	public String[] getAllTypes() {
		String[] results = new String[types.size()];
		results = types.toArray(results);
		return results;
	}

	/**
	 * An out-of-range index is silently ignored.
	 */
	public void removeFromQueue(int index) {
		if (index + 1 > messages.size() || index < 0)
			return;
		else {
			messages.remove(index);
			types.remove(index);
			accounts.remove(index);
			folders.remove(index);
			this.methodArgs.remove(index);
		}
	}

	public boolean contains(MailMessage msg) {

		if (messages.contains(msg))
			return true;
		else
			return false;
	}

	/**
	 * Removing before adding keeps at most one copy of the message in the ignore list.
	 */
	public void addMessageToIgnore(Message msg) {
		synchronized (messagesToIgnore) {
			messagesToIgnore.remove(msg);
			messagesToIgnore.add(msg);
			logger.trace("Added message to ignore list");			
		}
	}

	public void removeMessageToIgnore(Message msg) {
		synchronized (messagesToIgnore) {
			messagesToIgnore.remove(msg);
			logger.trace("Removed message from ignore list");
		}
	}
}
