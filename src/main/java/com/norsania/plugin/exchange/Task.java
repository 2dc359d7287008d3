/*
 * Wraps an Exchange task item so script code can read and write its fields through js_-prefixed
 * getters and setters, and describes those properties to the scripting side through getToolTip.
 * Every accessor reaches the underlying ExchangeTask through getTask, which casts the item held by
 * the Item base class, so the Task must have been built with a task. Library failures are caught
 * in each method and passed to server.handleError with this class's logger, and the method then
 * returns null or skips the write. Values are converted on the way through: lists become String
 * arrays, Numbers become int or double, and status strings map to TaskStatus values.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.task.ExchangeTask;
import com.moyosoft.exchange.task.TaskStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class Task extends Item {
	
	/**
	 * Errors from this wrapper are handed to server.handleError together with this logger, named
	 * Exchange.Task.
	 */
	private Logger logger = Logger.getLogger("Exchange.Task");

	/* ====================================================================== *
	 * Constructors                                                           *
	 * ====================================================================== */
	
	public Task() {
	}
	
	/**
	 * The given task becomes the item the base class holds, which getTask later casts back to
	 * ExchangeTask.
	 */
	public Task(ExchangeServer server, ExchangeTask task) {
		super(server, task);
	}
	
	@Override
	public String[] getParameterNames(String method) {
		return super.getParameterNames(method);
	}
	
	@Override
	public String getSample(String method) {
		return super.getSample(method);
	}
	
	/* ====================================================================== *
	 * Private helper methods                                                 *
	 * ====================================================================== */
	
	private ExchangeTask getTask() {
		// Casts the item held by Item to ExchangeTask on each call; every js_ accessor depends on
		// it, so the item must be set before any of them runs.
		return (ExchangeTask) item;
	}
	
	/* ====================================================================== *
	 * Public Methods                                                         *
	 * ====================================================================== */

	@Override
	public String getToolTip(String method) {
		// Keys follow the script names: properties that can be both read and written use the bare
		// name (actualWork, status), while read-only ones use their getter name (getAssignedTime,
		// getChangeCount, getOwner). Any other key falls through to Item's tooltips.
		if (method.equals("actualWork")) {
			return "Gets / Sets the actual work of this task.";
		} else if (method.equals("getAssignedTime")) {
			return "Returns the assigned time of this task.";
		} else if (method.equals("billingInformation")) {
			return "Gets / Sets the billing information of this task.";
		} else if (method.equals("getChangeCount")) {
			return "Returns the number of changes of this task.";
		} else if (method.equals("companies")) {
			return "Gets / Sets the companies associated with this task as a String[] array.";
		} else if (method.equals("completeDate")) {
			return "Gets / Sets the date on which this task was completed.";
		} else if (method.equals("contacts")) {
			return "Gets / Sets the contacts associated with this task as a String[] array.";
		} else if (method.equals("delegator")) {
			return "Gets / Sets the delegator associated with this task as String.";
		} else if (method.equals("dueDate")) {
			return "Gets / Sets the due date of this task.";
		} else if (method.equals("mileage")) {
			return "Gets / Sets the mileage of this task.";
		} else if (method.equals("getOwner")) {
			return "Returns the owner of this task.";
		} else if (method.equals("percentComplete")) {
			return "Gets / Sets the completion percentage of this task.";
		} else if (method.equals("startDate")) {
			return "Gets / Sets the date on which this task was started.";
		} else if (method.equals("status")) {
			// The listed names are the only ones js_setStatus accepts, and it compares them
			// without regard to case.
			return "Gets / Sets the status of this task. Accepted values are <code>Completed</code>, " +
					"<code>Deferred</code>, <code>InProgress</code>, <code>NotStarted</code> and " +
					"<code>WaitingOnOthers</code>.";
		} else if (method.equals("statusDescription")) {
			return "Gets / Sets the status description of this task.";
		} else {
			return super.getToolTip(method);
		}
	}
	

	public Number js_getActualWork() {
		try {
			// The library value is returned as a Number; on a service failure the error goes to
			// the server handler and the script gets null rather than an exception. The other
			// getters below follow the same pattern.
			return getTask().getActualWork();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Date js_getAssignedTime() {
		try {
			return getTask().getAssignedTime();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String js_getBillingInformation() {
		try {
			return getTask().getBillingInformation();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Number js_getChangeCount() {
		try {
			return getTask().getChangeCount();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String[] js_getCompanies() {
		try {
			List<String> comps = getTask().getCompanies();
			// Copies the library list into an array sized to the list, so two companies give a
			// String[2] and an empty list gives an empty array.
			return comps.toArray(new String[comps.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Date js_getCompleteDate() {
		try {
			return getTask().getCompleteDate();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String[] js_getContacts() {
		try {
			List<String> contacts = getTask().getContacts();
			return contacts.toArray(new String[contacts.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String js_getDelegator() {
		try {
			return getTask().getDelegator();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Date js_getDueDate() {
		try {
			return getTask().getDueDate();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String js_getMileage() {
		try {
			return getTask().getMileage();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String js_getOwner() {
		try {
			return getTask().getOwner();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Number js_getPercentComplete() {
		try {
			return getTask().getPercentComplete();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Date js_getStartDate() {
		try {
			return getTask().getStartDate();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String js_getStatus() {
		try {
			// A task without a status yields null; otherwise the TaskStatus value's toString is
			// returned.
			TaskStatus status = getTask().getStatus();
			if (status == null) return null;
			return status.toString();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public String js_getStatusDescription() {
		try {
			return getTask().getStatusDescription();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	/* ====================================================================== *
	 * Public Methods                                                         *
	 * ====================================================================== */
	
	public void js_setActualWork(Number actualWork) {
		// A null Number leaves the stored value untouched. intValue truncates toward zero, so 2.9
		// is written as 2.
		if (actualWork == null) return;
		try {
			getTask().setActualWork(actualWork.intValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setBillingInformation(String billingInformation) {
		try {
			// Unlike the numeric setters, null is passed straight to the library here, as it is
			// for completeDate, delegator, dueDate and mileage.
			getTask().setBillingInformation(billingInformation);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setCompanies(String[] companies) {
		// Each array element is copied in order into a fresh list. The array must not be null
		// because it is read before the try, and an empty array sends an empty list.
		List<String> comps = new ArrayList<String>();
		for (int i = 0; i < companies.length; i++) {
			comps.add(companies[i]);
		}
		try {
			getTask().setCompanies(comps);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setCompleteDate(Date completeDate) {
		try {
			getTask().setCompleteDate(completeDate);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setContacts(String[] contacts) {
		// Same copying as js_setCompanies: order is kept, duplicates stay, and the array must not
		// be null.
		List<String> conts = new ArrayList<String>();
		for (int i = 0; i < contacts.length; i++) {
			conts.add(contacts[i]);
		}
		try {
			getTask().setContacts(conts);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setDelegator(String delegator) {
		try {
			getTask().setDelegator(delegator);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setDueDate(Date dueDate) {
		try {
			getTask().setDueDate(dueDate);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setMileage(String mileage) {
		try {
			getTask().setMileage(mileage);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setPercentComplete(Number percentComplete) {
		// Null is ignored; any other Number is converted with doubleValue, so an Integer 50 is
		// written as 50.0.
		if (percentComplete == null) return;
		try {
			getTask().setPercentComplete(percentComplete.doubleValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setStartDate(Date startDate) {
		// Null start dates are skipped, whereas js_setCompleteDate and js_setDueDate forward null
		// to the library.
		if (startDate == null) return;
		try {
			getTask().setStartDate(startDate);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setStatus(String status) {
		TaskStatus ts;
		// Matching ignores case, so "inprogress" selects TaskStatus.InProgress. Null or any
		// unlisted string returns before the task is touched, leaving the status unchanged and
		// reporting nothing.
		if (status != null && status.equalsIgnoreCase("Completed")) ts = TaskStatus.Completed;
		else if (status != null && status.equalsIgnoreCase("Deferred")) ts = TaskStatus.Deferred;
		else if (status != null && status.equalsIgnoreCase("InProgress")) ts = TaskStatus.InProgress;
		else if (status != null && status.equalsIgnoreCase("NotStarted")) ts = TaskStatus.NotStarted;
		else if (status != null && status.equalsIgnoreCase("WaitingOnOthers")) ts = TaskStatus.WaitingOnOthers;
		else return;
		try {
			getTask().setStatus(ts);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	public void js_setStatusDescription(String statusDescription) {
		// A null description is ignored, but an empty string is still written.
		if (statusDescription == null) return;
		try {
			getTask().setStatusDescription(statusDescription);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}
	
	@Override
	public String toString() {
		// Without an item the label has no subject. If reading the subject fails, the error is
		// reported and the same bare label is returned, so this method does not pass on
		// ExchangeServiceException.
		if (item != null) {
			try {
				return "[Task: " + ((ExchangeTask) item).getSubject() + "]";
			} catch (ExchangeServiceException e) {
				server.handleError(null, e, logger);
				return "[Task]";
			}
		} else {
			return "[Task]";
		}
	}
}
