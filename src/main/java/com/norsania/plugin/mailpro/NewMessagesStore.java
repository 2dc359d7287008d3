/*
 * Keeps queue entries as three parallel lists for message, arguments and source, where one index
 * refers to the same entry in each list. add, clear and removeFromQueue change all three together,
 * so the lists stay the same length. An out-of-range index returns null or NOT_SPECIFIED instead
 * of throwing. The store has no locking of its own, and NewMailQueue synchronizes on the instance.
 */
package com.norsania.plugin.mailpro;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class NewMessagesStore {
	
	private ArrayList<MailMessage> messages = new ArrayList<MailMessage>();
	private ArrayList<Object[]> messageArgs = new ArrayList<Object[]>();
	private ArrayList<Integer> messageSource = new ArrayList<Integer>();
	private static Logger logger = Logger.getLogger("MailPro.NewMessagesStore");
	
	public int size(){		
		return messages.size();
	}
	
	/**
	 * Duplicates are detected by the list's contains, which uses MailMessage.equals; a duplicate
	 * leaves all three lists unchanged.
	 */
	public void add(MailMessage msg, Object[] msgArgs, int source){
		if (messages.contains(msg)){
			logger.debug("Did not add new MailMessage to queue, because MailMessage "+ msg.hashCode()+" is already in the queue.");
			return;
		}
		messages.add(msg);
		messageArgs.add(msgArgs);
		messageSource.add(Integer.valueOf(source));
		logger.debug("Added message "+ msg.hashCode()+ " to the queue. Queue size is now "+size());
	}
	
	public void clear(){
		messages.clear();
		messageArgs.clear();
		messageSource.clear();
	}
	
	/**
	 * queueIndex+1 > size means queueIndex >= size; with size 2, index 2 gives 3 > 2 and returns
	 * null.
	 */
	public MailMessage getMessage(int queueIndex){
		if (queueIndex+1 > messages.size() || queueIndex < 0)
			return null;
		else return messages.get(queueIndex);
	}
	
	public Object[] getMethodArguments(int queueIndex){
		if (queueIndex+1 > messageArgs.size() || queueIndex < 0)
			return null;
		else return messageArgs.get(queueIndex);
	}
	
	/**
	 * An out-of-range index returns NOT_SPECIFIED rather than null because the return type is int.
	 */
	public int getSource(int queueIndex){
		if (queueIndex+1 > messageSource.size() || queueIndex < 0)
			return NewMailQueue.NOT_SPECIFIED;
		else
			return (messageSource.get(queueIndex)).intValue();
	}
	
	public MailMessage[] getAllMessages(){
		MailMessage[] results = new MailMessage[messages.size()];
		results = messages.toArray(results);	
		return results;
	}
	
	public Object[] getAllMethodArguments(){
		// The array is sized exactly, so toArray fills it and returns that same array.
		Object[] results = new Object[messageArgs.size()];
		results = messageArgs.toArray(results);
		return results;		
	}
	
	public Number[] getAllSources(){
		Number[] results = new Number[messageSource.size()];
		results = messageSource.toArray(results);
		return results;
	}
	
	/**
	 * An out-of-range index is ignored silently; otherwise the same position is removed from all
	 * three lists.
	 */
	public void removeFromQueue(int queueIndex){
		if (queueIndex+1 > messages.size() || queueIndex < 0)
			return;
		messages.remove(queueIndex);
		messageArgs.remove(queueIndex);
		messageSource.remove(queueIndex);
	}

	public boolean contains(MailMessage msg){
		if (messages.contains(msg))
			return true;
		else return false;
	}
}
