/*
 * Presents an Exchange folder to script code as a source of Task wrappers: it creates tasks in the
 * folder, looks one up by ID, and lists either all tasks or those modified after a date. The
 * folder and server fields come from the Folder base class through the two-argument constructor.
 * The listing methods iterate the library's item collection, wrap only ExchangeTask entries and
 * return arrays; library failures go to server.handleError and yield null.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemsCollection;
import com.moyosoft.exchange.search.If;
import com.moyosoft.exchange.search.Restriction;
import com.moyosoft.exchange.task.ExchangeTask;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

public class TasksFolder extends Folder {
	
	private Logger logger = Logger.getLogger("Exchange.TasksFolder");

	/* ====================================================================== *
	 * Constructors                                                           *
	 * ====================================================================== */

	public TasksFolder() {
	}
	
	public TasksFolder(ExchangeServer server, ExchangeFolder tasksFolder) {
		super(server, tasksFolder);
	}
	
	@Override
	public String[] getParameterNames(String method) {
		// Parameter labels shown to script authors for the two methods that take an argument;
		// createTask and getTasks take none, so they fall through to Folder.
		if (method.equals("getTaskById")) {
			return new String[] {"String taskId"};
		} else if (method.equals("getTasksModifiedAfter")) {
			return new String[] {"modifiedAfter"};
		} else {
			return super.getParameterNames(method);
		}
	}
	
	/* ====================================================================== *
	 * Public Methods                                                         *
	 * ====================================================================== */
	
	@Override
	public String getToolTip(String method) {
		if (method.equals("createTask")) {
			return "Creates and returns new Task in this folder.";
		} else if (method.equals("getTaskById")) {
			return "Returns the Task with the given ID.";
		} else if (method.equals("getTasks")) {
			return "Returns a Task[] array with all tasks in this folder.";
		} else if (method.equals("getTasksModifiedAfter")) {
			return "Returns a Task[] array with all tasks that have been created or modified after the given date.";
		} else {
			return super.getToolTip(method);
		}
	}
	
	@Override
	public boolean isDeprecated(String method) {
		// Only createItem is flagged as deprecated here; every other name takes Folder's answer.
		if (method.equals("createItem")) {
			return true;
		} else {
			return super.isDeprecated(method);
		}
	}
	
	public Task js_createTask() {
		try {
			// The library creates the task in this folder, and the result is wrapped with the same
			// server, so its errors reach the same handler.
			return new Task(server, folder.createTask());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Item js_getTaskById(String id) {
		// Looks the ID up across the whole server, then returns the item only if its parent folder
		// ID equals this folder's ID. An unknown ID or an item from another folder gives null.
		Item item = server.js_getItemById(id);
		if (item != null && item.js_getParentFolderId().equals(folder.getFolderId())) {
			return item;
		} else {
			return null;
		}
	}
	
	public Task[] js_getTasks() {
		try {
			ItemsCollection items = folder.getItems();
			// Non-task items are skipped, so the array size comes from what was actually iterated.
			ArrayList<Task> retval = new ArrayList<Task>();
			for (ExchangeItem item : items) {
				if (item instanceof ExchangeTask) {
					retval.add(new Task(server, (ExchangeTask) item));
				}
			}
			return retval.toArray(new Task[retval.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	public Task[] js_getTasksModifiedAfter(Date modifiedAfter) {
		// The restriction selects items whose last-modified time is after the given date. It is
		// built before the try, so only the fetch and the iteration are covered by the error
		// handler.
		Restriction restriction = If.Task.LastModifiedTime.isAfter(modifiedAfter);
		try {
			ItemsCollection items = folder.getItems().restrict(restriction);
			ArrayList<Task> result = new ArrayList<Task>();
			for (ExchangeItem item : items) {
				// As in js_getTasks, non-task items are skipped, so the list size comes from what
				// actually matched.
				if (item instanceof ExchangeTask) {
					result.add(new Task(server, (ExchangeTask) item));
				}
			}
			return result.toArray(new Task[result.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}
	
	@Override
	public String toString() {
		try {
			return "[TasksFolder: " + folder.getDisplayName() + "]";
		} catch (ExchangeServiceException e) {
			// Unlike the other methods, a failure here is not passed to server.handleError; the
			// exception message is put into the label instead.
			return "[TasksFolder: error " + e.getMessage() + "]";
		}
	}
}
