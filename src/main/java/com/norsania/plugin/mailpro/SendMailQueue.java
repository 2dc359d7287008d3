/*
 * Script-facing front for the shared message store: background senders register and unregister
 * themselves here and report each message as queued, sent or failed, while scripts read counts,
 * take snapshot arrays or drain sent and failed messages one at a time. Every store access is
 * wrapped in a lock on the store singleton, so changes to store state are serialized across sender
 * threads and script calls. A separate list of active senders is guarded by its own lock. The
 * IScriptObject methods at the end supply the sample code and tooltips shown for the scripting
 * API.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SendMailQueue implements IScriptObject {
	/**
	 * Instance returned by getInstance; it is created when the class loads, as are the store and
	 * logger fields.
	 */
	private static SendMailQueue queue = new SendMailQueue();
	private static SendMessagesStore store = SendMessagesStore.getInstance();
	private static Logger logger = Logger.getLogger("MailPro.SendMailQueue");
	/**
	 * Senders currently working; start and stop calls change it under a lock on the list itself,
	 * not on the store.
	 */
	private static ArrayList<MessageSender> currentSenders = new ArrayList<MessageSender>();
	
	public static SendMailQueue getInstance() {
		return queue;
	}
	
	/**
	 * Removing before adding keeps a sender that is started again listed once (by its equals), so
	 * the active count rises by one per distinct sender; a restarted sender moves to the end of
	 * the list.
	 */
	public void startSender(MessageSender sender) {
	  synchronized (currentSenders) {
  		logger.debug("MessageSender started.");
  		currentSenders.remove(sender);
  		currentSenders.add(sender);
	  	logger.debug(new StringBuilder("Queue has now ").append(currentSenders.size()).append(" senders sending messages.").toString());
	  }
	}
	/*
	 * The following properties are not exactly properties. They simply relay
	 * information from the store
	 */
	public void js_setNumberOfFailedMessages(int x) { }
	/**
	 * With empty bodies, an assignment from script such as numberOfSentMessages = 0 changes
	 * nothing, and the matching getter still reads the store.
	 */
	public void js_setNumberOfSentMessages(int x) { }
	public void js_setNumberOfUnsentMessages(int x) { }
  public void js_setNumberOfActiveSenders(int x) { } 
	
  public void stopSender(MessageSender sender) {
    synchronized (currentSenders) {
    	logger.debug("MessageSender stopped.");
  		currentSenders.remove(sender);
      logger.debug(new StringBuilder("Queue has now ").append(currentSenders.size()).append(" senders sending messages.").toString());
    }
  }
  
	/**
	 * Counts messages not yet moved to sent or failed, read under the store lock so the count is
	 * consistent with concurrent sender updates.
	 */
	public int js_getNumberOfUnsentMessages() {
	  synchronized (store) {
  		int result = store.getNumberOfUnsentMessages();
  		logger.debug(new StringBuilder("Unsent message count is: ").append(result).toString());
  		return result;
	  }
	}

	public int js_getNumberOfSentMessages() {
	  synchronized (store) {
  		int result = store.getNumberOfSentMessages();
  		logger.debug(new StringBuilder("Sent message count is: ").append(result).toString());
  		return result;
	  }
	}

	public int js_getNumberOfFailedMessages() {
	  synchronized (store) {
  		int result = store.getNumberOfFailedMessages();
  		logger.debug(new StringBuilder("Failed message count is: ").append(result).toString());
  		return result;
	  }
	}

	/**
	 * Drops every sent message at once, whereas js_getSentItem removes them one by one.
	 */
	public void js_clearSentMessages() {
	  synchronized (store) {
	  	logger.debug("Clearing sent messages queue");
	  	store.clearSentMessages();
	  }
	}

	public void js_clearFailedMessages() {
	  synchronized (store) {
  		logger.debug("Clearing failed messages queue");
  		store.clearFailedMessages();
	  }
	}

	/**
	 * The store builds a fresh array on each call, so the result is a snapshot: later sends do not
	 * change it, though its elements are the same message objects the store holds. The null check
	 * only chooses the log line.
	 */
	public OutgoingMessage[] js_getUnsentMessages() {
	  synchronized (store) {
  		OutgoingMessage[] results = store.getUnsentMessages();
  		if ((results != null) && (results.length != 0))
  			logger.debug(new StringBuilder("Received all ").append(results.length).append(" unsent MailMessages from queue.").toString());
  		else
  			logger.debug("Received 0 unsent MailMessages from queue.");
  		return results;
	  }
	}

	public OutgoingMessage[] js_getSentMessages() {
	  synchronized (store) {
  		OutgoingMessage[] results = store.getSentMessages();
  		if ((results != null) && (results.length != 0))
  			logger.debug(new StringBuilder("Received all ").append(results.length).append(" sent MailMessages from queue.").toString());
  		else
  			logger.debug("Received 0 sent MailMessages from queue.");
  		return results;
	  }
	}

	public OutgoingMessage[] js_getFailedMessages() {
	  synchronized (store) {
  		OutgoingMessage[] results = store.getFailedMessages();
  		if ((results != null) && (results.length != 0))
  			logger.debug(new StringBuilder("Received all ").append(results.length).append(" failed MailMessages from queue.").toString());
  		else
  			logger.debug("Received 0 failed MailMessages from queue.");
  		return results;
	  }
	}

	/**
	 * Called when a message is queued; the store ignores a message already in the unsent list, so
	 * queuing one twice leaves a single entry.
	 */
	protected void addToUnsentMessages(OutgoingMessage msg) {
	  synchronized (store) {
	  	store.add(msg);  
	  }
	}
	
  /**
   * Moves the message out of the unsent list into the sent list in one locked step, so no reader
   * sees it in both lists or in neither.
   */
  protected void messageSentSuccessfully(OutgoingMessage msg) {
    synchronized (store) {
      store.addToSentMessages(msg);
    }
  }

  
	/**
	 * Same move as above, but into the failed list.
	 */
	protected void messageSentUnsuccessfully(OutgoingMessage msg) {
    synchronized (store) {
      store.addToFailedMessages(msg);  
    }
	}

	/**
	 * Counts senders between their startSender and stopSender calls.
	 */
	public int js_getNumberOfActiveSenders() {
	  return currentSenders.size();
	}

  /**
   * Hands out the oldest sent message and removes it, or returns null once the list is empty; the
   * sample script's loop stops on that null.
   */
  public OutgoingMessage js_getSentItem() {
    synchronized (store) {
      return store.getAndRemoveSentMsg();
    } 
  }

  public OutgoingMessage js_getFailedItem() {
    synchronized (store) {
      return store.getAndRemoveFailedMsg();
    }
  }
  
  /**
   * Null supplies no parameter names for any method.
   */
  public String[] getParameterNames(String method) {
    return null;
  }
  
  /**
   * Returns the same sample script whatever method is asked for; it shows draining failed and then
   * sent messages with the get-and-remove calls.
   */
  public String getSample(String method) {
    StringBuffer sb = new StringBuffer();
    sb.append("// Deal with unsent and failed messages \n");
    sb.append("// in the SendMailQueue\n");
    sb.append("\t\t\n");
    sb.append("// Get the queue\n");
    sb.append("var vQueue = plugins.MailPro.SendMailQueue();\n");
    sb.append("\t\t\n");
    sb.append("// See if there any failed messages\n");
    sb.append("\t\t\n");
    sb.append("// We could get all of these by doing\n");
    sb.append("var vFailedMsgs = vQueue.getFailedMessages();\n");
    sb.append("\t\t\n");
    sb.append("// Now, we want to process these failed messages one by one\n");
    sb.append("// and give an alert that and why it failed\n");
    sb.append("do {\n");
    sb.append("\t// get a failed message and have it removed from the queue\n");
    sb.append("\t// getFailedItem will do just that: return AND remove the item from the queue\n");
    sb.append("\tvar vFailedMsg = vQueue.getFailedItem();\n");
    sb.append("\tif (!vFailedMsg) break;\n"); // if there is no failed message
    sb.append("\t\t\n");
    sb.append("\t// Failed msg is an OutgoingMessage object\n");
    sb.append("\t\t\n");
    sb.append("\t// To create an alert, we now read the message and the error from the\n");
    sb.append("\t// OutgoingMessage object\n");
    sb.append("\tvar vErrorMsg = vFailedMsg.errorMessage;\n");
    sb.append("\tvar vOriginalMsg = vFailedMsg.message;\n");
    sb.append("\t\t\n");
    sb.append("\tplugins.dialogs.showErrorDialog(\n");
    sb.append("\t\t\n");
    sb.append("\t\t\n");
    sb.append("\t\t\n");
    sb.append("}\n");
    sb.append("while (vQueue.numberOfFailedMessages > 0);\n");
    sb.append("\t\t\n");
    sb.append("\t\t\n");
    sb.append("// Now we want to process the successful messages\n");
    sb.append("do {\n");
    sb.append("\tvar vSentMsg = vQueue.getSentItem();\n");
    sb.append("\t// Note: as above, the item will be returned AND removed from the queue\n");
    sb.append("\tif (!vSentMsg) break;\n");
    sb.append("\t\t\n");
    sb.append("\t// Get the sent date\n");
    sb.append("\tvar vSentDate = vSentMsg.sentDate;\n");
    sb.append("\t\t\n");
    sb.append("\t// Maybe get the original arguments that were provided when this\n");
    sb.append("\t// message was sent in the background\n");
    sb.append("\t// Those arguments could contain an email record ID for example\n");
    sb.append("\tvar vEmailId = vSentMsg.methodArguments[0];\n");
    sb.append("\t\t\n");
    sb.append("\t// Now do your code ...\n");
    sb.append("}\n");
    sb.append("while (vQueue.numberOfSentMessages > 0);\n");
    sb.append("\t\t\n");
    return sb.toString();
  }
  
  /**
   * Keys are the script-visible names, without the js_ prefix and, for properties, without get;
   * any other name yields null. A null method argument throws NullPointerException from equals.
   */
  public String getToolTip(String method) { 
    if (method.equals("getFailedMessages")) {
      return "Returns an OutgoingMessage[] array with all OutgoingMessages that could not be sent successfully.";
    }
    if (method.equals("getFailedItem")) {
      return "Returns a failed OutgoingMessage and removes it from the queue.";
    }
    if (method.equals("numberOfActiveSenders")) {
      return "Returns the number of background processes currently sending messages.";
    }
    if (method.equals("getSentMessages")) {
      return "Returns an OutgoingMessage[] array with all OutgoingMessages that were sent successfully.";
    }
    if (method.equals("getSentItem")) {
      return "Returns a sent OutgoingMessage and removes it from the queue.";
    }
    if (method.equals("getUnsentMessages")) {
      return "Returns an OutgoingMessage[] array with all OutgoingMessages that were not yet sent."; 
    }
    if (method.equals("numberOfUnsentMessages")) {
      return "Returns the number of unsent messages.";
    }
    if (method.equals("numberOfSentMessages")) {
      return "Returns the number of sent messages.";
    }
    if (method.equals("numberOfFailedMessages")) {
      return "Returns the number of failed messages.";
    }
    if (method.equals("clearFailedMessages")) {
      return "Clears all failed messages from the queue.";
    }
    if (method.equals("clearSentMessages")) {
      return "Clears all sent messages from the queue.";
    }
    return null;
  }
  
  public boolean isDeprecated(String method) { return false; }
  
  public Class<?>[] getAllReturnedTypes() { return null; }
  
	/**
	 * Reports only the unsent count.
	 */
	public String toString() {
	  return new StringBuilder("[SendMailQueue: ").append(store.getNumberOfUnsentMessages()).append(" unsent messages]").toString();
	}
}
