/*
 * Holds received mail for scripts. Each entry pairs a MailMessage with optional method arguments
 * and a source code, and the entries live in a NewMessagesStore. Every script accessor locks on
 * the store, so receivers adding entries through addToQueue and scripts reading or removing them
 * do not interleave. js_getItem takes and removes the head in first-in first-out order, and
 * isDeprecated marks the index-based getters as deprecated. The queue also tracks the
 * MessageReceivers that report themselves running through setMessageReceiverStatus and can stop
 * them all, while the remaining IScriptObject methods supply parameter names, tooltips and
 * deprecation flags to the scripting environment.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class NewMailQueue implements IScriptObject {

	/**
	 * Constant used for the value of the method source, if the method source
	 * was not specified by a messageReceiver.
	 */
	public static final int NOT_SPECIFIED = 0;
	/**
	 * Constant used for the value of the method source, if the source
	 * was a background receiver.
	 */	
	public static final int BACKGROUND_RECEIVER = 1;
	/**
	 * Constant used for the value of the method source, if the source
	 * was a new mail listener.
	 */
	public static final int NEW_MAIL_LISTENER = 2;
	
	private static Logger logger = Logger.getLogger("MailPro.NewMailQueue");

	/**
	 * Used both as the entry storage and as the lock object for every read and write of queue
	 * entries.
	 */
	private NewMessagesStore store = new NewMessagesStore();
	/**
	 * Count of receivers registered through setMessageReceiverStatus; stopAllMessageReceivers
	 * resets it to 0.
	 */
	private Integer numOfRunningReceivers = 0;
	/**
	 * Receivers currently running, kept so that stopAllMessageReceivers can stop each one.
	 */
	private ArrayList<MessageReceiver> currentReceivers = new ArrayList<MessageReceiver>();

	public void js_clearQueue() {
		synchronized (store) {
			store.clear();
			logger.debug("Removed all messages from queue.");
		}
	}

	/**
	 * Returns null for an index outside 0..size-1, because the store bounds-checks it.
	 */
	public MailMessage js_getMessage(int queueIndex) {
		MailMessage msg;
		synchronized (store) {
			msg = store.getMessage(queueIndex);
			logger.debug("Received MailMessage with index " + queueIndex + " from queue.");
		}
		return msg;
	}

	/**
	 * Returns null both for an out-of-range index and for an entry added without arguments.
	 */
	public Object[] js_getMethodArguments(int queueIndex) {
		Object[] result;
		synchronized (store) {
			result = store.getMethodArguments(queueIndex);
			if (result == null || result.length == 0)
				logger.debug("Received MethodArguments (empty) with index " + queueIndex + " from queue.");
			else
				logger.debug("Received MethodArguments (length: "+result.length +") with index " + queueIndex + " from queue.");
		}
		return result;
	}

	public int js_getNOT_SPECIFIED() {
		return NOT_SPECIFIED;
	}

	/**
	 * Assignments from scripts are ignored, and the constant keeps its value.
	 */
	public void js_setNOT_SPECIFIED(int NOT_SPECIFIED) {
	}

	public int js_getBACKGROUND_RECEIVER() {
		return BACKGROUND_RECEIVER;
	}

	public void js_setBACKGROUND_RECEIVER(
			int BACKGROUND_RECEIVER) {
	}

	public int js_getNEW_MAIL_LISTENER() {
		return NEW_MAIL_LISTENER;
	}
	
	public void js_setNEW_MAIL_LISTENER(int NEW_MAIL_LISTENER){
	}

	/**
	 * An out-of-range index yields NOT_SPECIFIED (0), the same value as a manually added entry.
	 */
	public Number js_getSource(int queueIndex) {
		Number s;
		synchronized (store) {
			s = store.getSource(queueIndex);
			logger.debug("Received source "+s+" with index " + queueIndex + " from queue.");
		}
		return s;
	}

	/**
	 * The array is built in one locked step, so later changes to the queue do not show in it.
	 */
	public MailMessage[] js_getAllMessages() {
		MailMessage[] results;
		synchronized (store) {
			results = store.getAllMessages();
			if (results == null || results.length == 0)
				logger.debug("Received all 0 MailMessages from queue.");
			else
				logger.debug("Received all "+results.length+" MailMessages from queue.");
		}
		return results;
	}

	/**
	 * Deprecated.
	 */
	public Object[] js_getAllMethodArguments() {
		Object[] results;
		synchronized (store) {
			results = store.getAllMethodArguments();
			if (results == null || results.length == 0){
				logger.debug("Received all 0 methodArguments from queue.");
			} else {
				logger.debug("Received all "+results.length+" methodArguments from queue.");
			}
		}
		return results;
	}

	/**
	 * Deprecated.
	 */
	public Number[] js_getAllSources(){
		Number[] results;
		synchronized (store) {
			results = store.getAllSources();
			if (results == null || results.length == 0)
				logger.debug("Received all 0 sources from queue.");
			else
				logger.debug("Received all "+results.length+" sources from queue.");
		}
		return results;
	}
	
	/**
	 * Reports the counter maintained by setMessageReceiverStatus and stopAllMessageReceivers.
	 */
	public int js_getNumberOfRunningReceivers(){
		return numOfRunningReceivers;		
	}

	public boolean js_removeFromQueue(int queueIndex) {
		synchronized (store) {
			// The index must lie below the size; with 3 entries, index 3 gives 3+1 = 4 > 3 and is
			// refused with false.
			if (store.size() == 0 || queueIndex + 1 > store.size()){
				logger.warn("Cannot remove index "+queueIndex+" from the queue (queue size is "+store.size()+").");
				return false;
			}
			store.removeFromQueue(queueIndex);
			logger.debug("Removed message with index "+queueIndex+" from queue.");
		}
		return true;
	}

	public int js_getSize() {
		int result;
		synchronized (store) {
			result = store.size();
			logger.debug("Queue size is: "+result);
		}
		return result;
	}

	/**
	 * Accepted shapes are [message], [message, source], [message, args, source] and [message,
	 * args], where the message must be a MailMessage, the args an Object[] and the source an
	 * Integer. Any other shape adds nothing. Missing arguments become null and a missing source
	 * becomes NOT_SPECIFIED (0).
	 */
	public void js_addToQueue(Object[] args) {
		if (args.length == 0)
			return;
		if (args.length == 1 && args[0] instanceof MailMessage)
			addToQueue((MailMessage) args[0], null, 0);
		else if (args.length == 2 && args[0] instanceof MailMessage && args[1] instanceof Integer)
			addToQueue((MailMessage) args[0], null, (Integer)args[1]);
		else if (args.length == 3 && args[0] instanceof MailMessage
				&& args[1] instanceof Object[] && args[2] instanceof Integer)
			addToQueue((MailMessage) args[0], (Object[]) args[1], (Integer)args[2]);
		else if (args.length == 2 && args[0] instanceof MailMessage
				&& args[1] instanceof Object[])
			addToQueue((MailMessage) args[0], (Object[]) args[1], 0);
		else
			return;
	}

	/**
	 * Returns an Object[] array with: MailMessage message, Object[]
	 * methodArguments, Number source
	 * 
	 * @return Object[] or null if no values exist
	 */
	public Object[] js_getItem() {
		// Reading the three parts and removing the head happen under one lock, so no other thread
		// can take or remove the same entry in between. Returns null on an empty queue.
		synchronized (store) {
			if (store.size() == 0)
				return null;
			Object[] result = new Object[3];
			result[0] = store.getMessage(0);
			result[1] = store.getMethodArguments(0);
			result[2] = store.getSource(0);
			logger.debug("Received items with index 0 from queue.");
			store.removeFromQueue(0);
			logger.debug("Removed items with index 0 from queue. Queue size is now " + store.size());
			return result;
		}
	}

	/**
	 * Adds a new queue item consisting of MailMessage, Object[]
	 * methodArgumentsArray and int source.
	 */
	public void addToQueue(MailMessage message, Object[] methodArgumentsArray, int source) {	
		// Used by the script entry point and by receivers; the store skips a message that is
		// already queued.
		synchronized (store) {
			store.add(message, methodArgumentsArray, source);
		}
	}

	/**
	 * Called with true when a receiver starts and false when it ends; the list and the counter
	 * change together under the list's lock.
	 */
	public void setMessageReceiverStatus(MessageReceiver receiver, boolean isRunning) {
		synchronized (currentReceivers) {
			synchronized (numOfRunningReceivers) {
				if (!isRunning) {
					currentReceivers.remove(receiver);
					numOfRunningReceivers--;
				} else {
					currentReceivers.add(receiver);
					numOfRunningReceivers++;
				}
				logger.debug("Queue has now " + numOfRunningReceivers + " receivers adding to it.");
			}
		}
	}

	/**
	 * Stops all currently running message receivers regardless the initiator.
	 */
	protected void stopAllMessageReceivers() {
		// Tells each listed receiver to stop and then sets the counter to 0 directly instead of
		// waiting for each receiver to report.
		synchronized (currentReceivers) {
			synchronized (numOfRunningReceivers) {
				Iterator<MessageReceiver> i = currentReceivers.iterator();
				while (i.hasNext()) {
					MessageReceiver element = i.next();
					element.stopReceiver();
				}
				numOfRunningReceivers = 0;
			}
		}
	}

	public String toString() {
		String result = "[NewMailQueue: ";
		result += store.size();
		result += " messages]";
		return result;
	}

	/**
	 * No extra types are exposed to scripting.
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * Only four script names get parameter names; any other returns null.
	 */
	public String[] getParameterNames(String methodName) {
		if (methodName.equals("addToQueue")) {
			return new String[] { "MailMessage message",
					"[Object[] methodArguments]" };
		}
		if (methodName.equals("getMessage")) {
			return new String[] { "queueIndex" };
		}
		if (methodName.equals("getMethodArguments")) {
			return new String[] { "queueIndex" };
		}
		if (methodName.equals("removeFromQueue")) {
			return new String[] { "queueIndex" };
		}
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Keys are the script-visible names, without the js_ prefix.
	 */
	public String getToolTip(String methodName) {
		if (methodName.equals("addToQueue")) {
			return "Adds a new message and optional methodArguments to the newMessageQueue.";
		}
		if (methodName.equals("clearQueue")) {
			return "Clears the newMessageQueue.";
		}
		if (methodName.equals("getMessage")) {
			return "Returns the message with the given queueIndex from the newMessageQueue.";
		}
		if (methodName.equals("getAllMessages")) {
			return "Returns all messages as an MailMessage[] array from the newMessageQueue.";
		}
		if (methodName.equals("getMethodArguments")) {
			return "Returns the method argument with the given queueIndex from the newMessageQueue.";
		}
		if (methodName.equals("getAllMethodArguments")) {
			return "Returns all method arguments as Object[] array from the newMessageQueue. Item queueIndex in the array represents an array of method arguments for message queueIndex in the queue.";
		}
		if (methodName.equals("getSize")) {
			return "Returns the size (the number of messages) of the newMessageQueue.";
		}
		if (methodName.equals("removeFromQueue")) {
			return "Removes the message with the given queueIndex from the newMessageQueue.";
		}
		if (methodName.equals("getSource")) {
			// The constants are concatenated into the text, so the tooltip shows their numeric
			// values 1 and 2.
			return "Returns the source, from which the message was received. " +
					"The source can be either "+BACKGROUND_RECEIVER+", if the message has been received using " +
					"getMessagesInBackground. If the source is "+NEW_MAIL_LISTENER+", the message was received from a newMailListener.";
		}
		if (methodName.equals("getAllSources")) {
			return "Returns all sources (see getSource()) as a Number[].";
		}
		if (methodName.equals("BACKGROUND_RECEIVER")) {
			return "The source if a message was received using getMessagesInBackground().";
		}
		if (methodName.equals("NEW_MAIL_LISTENER")) {
			return "The source if a message was automatically received from a listener using setNewMailCallbackMethod().";
		}
		if (methodName.equals("NOT_SPECIFIED")) {
			return "The source if a message was manually added to the queue.";
		}
		if (methodName.equals("getItem")) {
			return "Returns an Array[mailMessage, methodArguments, source] with the first item of the queue. " +
					"The returned item is removed from the queue.";
		}
		if (methodName.equals("getNumberOfRunningReceivers")) {
			return "Returns the number of currently running background receivers.";
		}

		return null;
	}

	/**
	 * Each deprecated name is logged at info level every time the environment asks about it.
	 */
	public boolean isDeprecated(String methodName) {
		if (methodName.equals("getAllMessages")) {
			logger.info("getAllMessages is deprecated. Please use getItem() instead.");
			return true;
		}
		if (methodName.equals("getAllMethodArguments")) {
			logger.info("getAllMethodArguments is deprecated.");
			return true;
		}
		if (methodName.equals("getAllSources")) {
			logger.info("getAllSources is deprecated.");
			return true;
		}
		if (methodName.equals("getMessage")) {
			logger.info("getMessage is deprecated. Please use getItem() instead.");
			return true;
		}
		if (methodName.equals("getMethodArguments")) {
			logger.info("getMethodArguments is deprecated. Please use getItem() instead.");
			return true;
		}
		if (methodName.equals("getSource")) {
			logger.info("getSource is deprecated. Please use getItem() instead.");
			return true;
		}
		return false;
	}

}
