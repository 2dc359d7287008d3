/*
 * Holds the three message lists behind the queue: messages enter as unsent, are moved to sent or
 * failed, and leave again by a clear or by taking the oldest entry. The lists are static and
 * unsynchronized, so callers must hold a lock on the singleton instance for every access, as
 * SendMailQueue does.
 */
package com.norsania.plugin.mailpro;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SendMessagesStore {
	private static SendMessagesStore store = new SendMessagesStore();
	private static ArrayList<OutgoingMessage> unsentMessages = new ArrayList<OutgoingMessage>();
	private static ArrayList<OutgoingMessage> sentMessages = new ArrayList<OutgoingMessage>();
	private static ArrayList<OutgoingMessage> failedMessages = new ArrayList<OutgoingMessage>();
	private static Logger logger = Logger.getLogger("MailPro.SendMessagesStore");
	
	/**
	 * Private constructor, so only the static instance exists.
	 */
	private SendMessagesStore() {}
	
	public static SendMessagesStore getInstance() {
		return store;
	}
	
	protected int getNumberOfUnsentMessages() {
		return unsentMessages.size();
	}
	
	protected int getNumberOfSentMessages() {
		return sentMessages.size();
	}
	
	protected int getNumberOfFailedMessages() {
		return failedMessages.size();
	}
	
	/**
	 * The duplicate check uses equals against the unsent list only, so a message already sent or
	 * failed can be queued again.
	 */
	protected void add(OutgoingMessage objectToStore) {
		if (unsentMessages.contains(objectToStore)){
			logger.debug(new StringBuilder("Did not add MailMessage to queue, because MailMessage ").append(objectToStore.hashCode()).append(" is already in the queue.").toString());
		}
		else {
			unsentMessages.add(objectToStore);
			logger.debug(new StringBuilder("Added message ").append(objectToStore.hashCode()).append(" to the queue. Queue size is now ").append(getNumberOfUnsentMessages()).toString());
		}
	}
	
	protected void clear() {
		unsentMessages.clear();
		sentMessages.clear();
		failedMessages.clear();
	}
	
	protected boolean contains(MailMessage msg) {
		if (unsentMessages.contains(msg)) {
			return true;
		}
		else 
			return false;
	}
	
  protected void removeUnsentMessage(OutgoingMessage msg) {
		unsentMessages.remove(msg);
	}
  
  /**
   * If the message was not in the unsent list, the remove does nothing and the message is still
   * added here.
   */
  protected void addToSentMessages(OutgoingMessage msg) {
		unsentMessages.remove(msg);
		sentMessages.add(msg);
  }
  
  protected void addToFailedMessages(OutgoingMessage msg) {
		unsentMessages.remove(msg);
		failedMessages.add(msg);
  }
  
  /**
   * toArray into a right-sized array returns a new copy; an empty list yields an empty array,
   * never null.
   */
  protected OutgoingMessage[] getUnsentMessages() {
  	return unsentMessages.toArray(new OutgoingMessage[unsentMessages.size()]);
  }
  
  protected OutgoingMessage[] getSentMessages() {
  	return sentMessages.toArray(new OutgoingMessage[sentMessages.size()]);
  }
  
  protected OutgoingMessage[] getFailedMessages() {
  	return failedMessages.toArray(new OutgoingMessage[failedMessages.size()]);
  }

  /**
   * Index 0 is the earliest message added, so repeated calls drain in arrival order; an empty list
   * returns null.
   */
  protected OutgoingMessage getAndRemoveSentMsg() {
    if (sentMessages.size() == 0) return null;
    return sentMessages.remove(0);
  }
  
  protected OutgoingMessage getAndRemoveFailedMsg() {
    if (failedMessages.size() == 0) return null;
    return failedMessages.remove(0);
  }

  protected void clearSentMessages() {
    sentMessages.clear();
  }

  protected void clearFailedMessages() {
    failedMessages.clear();
  }

}
