/*
 * Stand-in for the Exchange connector's ExchangeFolder: a folder of the in-memory store with its subfolders,
 * items and item listeners; changes are queued as events on the mailbox.
 */
package com.moyosoft.exchange.folder;

import com.moyosoft.exchange.Exchange;
import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.contact.ExchangeContact;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ExchangeItemListener;
import com.moyosoft.exchange.item.ItemType;
import com.moyosoft.exchange.item.ItemsCollection;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.task.ExchangeTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ExchangeFolder {
	public final Exchange.Account account;
	public final List<ExchangeItem> items = new CopyOnWriteArrayList<ExchangeItem>();
	public final List<ExchangeItemListener> listeners = new CopyOnWriteArrayList<ExchangeItemListener>();
	private final List<ExchangeFolder> folders = new CopyOnWriteArrayList<ExchangeFolder>();
	private final String id = Exchange.newId("F");
	private final FolderContentType contentType;
	private final FolderType type;
	private ExchangeFolder parent;
	private String name, newName;
	private int changes;

	public ExchangeFolder(Exchange.Account account, ExchangeFolder parent, String name, FolderContentType contentType, FolderType type) {
		this.account = account;
		this.name = name;
		this.contentType = contentType;
		this.type = type;
		this.parent = parent;
		if (parent != null) {
			parent.folders.add(this);
		}
	}

	/** The well-known type, null for a folder a user made. */
	public FolderType getType() {
		return type;
	}

	/** This folder or the first folder below it that passes the test. */
	public ExchangeFolder find(Predicate<ExchangeFolder> test) {
		if (test.test(this)) {
			return this;
		}
		for (ExchangeFolder folder : folders) {
			ExchangeFolder found = folder.find(test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public ExchangeItem item(String itemId) {
		for (ExchangeItem item : items) {
			if (item.getItemId().equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	/** The subfolder at a path of display names separated by '/' or '\', or null. */
	public ExchangeFolder path(String path) {
		ExchangeFolder folder = this;
		for (String part : path.split("[/\\\\]")) {
			folder = part.isEmpty() || folder == null ? folder : folder.child(part);
		}
		return folder;
	}

	/** Queues the event for this folder's listeners, if it has any. */
	public void fire(Consumer<ExchangeItemListener> event) {
		if (!listeners.isEmpty()) {
			account.post(() -> listeners.forEach(event));
		}
	}

	public FolderContentType getContentType() throws ExchangeServiceException {
		return contentType;
	}

	public ItemsCollection getItems() throws ExchangeServiceException {
		return new ItemsCollection(items);
	}

	public ExchangeItem createItem(ItemType itemType) throws ExchangeServiceException {
		switch (itemType) {
			case CalendarItem: return createCalendarItem();
			case Contact: return createContact();
			case Mail: return createMail();
			case Task: return createTask();
			default: return new ExchangeItem().target(this);
		}
	}

	public ExchangeCalendarItem createCalendarItem() throws ExchangeServiceException {
		return (ExchangeCalendarItem) new ExchangeCalendarItem().target(this);
	}

	public ExchangeContact createContact() throws ExchangeServiceException {
		return (ExchangeContact) new ExchangeContact().target(this);
	}

	public ExchangeMail createMail() throws ExchangeServiceException {
		return (ExchangeMail) new ExchangeMail().target(this);
	}

	public ExchangeTask createTask() throws ExchangeServiceException {
		return (ExchangeTask) new ExchangeTask().target(this);
	}

	public ExchangeFolder copyTo(ExchangeFolder destination) throws ExchangeServiceException {
		ExchangeFolder copy = destination.createFolder(contentType, name);
		for (ExchangeItem item : items) {
			item.copyTo(copy);
		}
		for (ExchangeFolder folder : folders) {
			folder.copyTo(copy);
		}
		return copy;
	}

	public void moveTo(ExchangeFolder destination) throws ExchangeServiceException {
		if (type != null || find(f -> f == destination) != null || destination.child(name) != null) {
			throw new ExchangeServiceException("The folder " + name + " cannot be moved to " + destination.name);
		}
		parent.folders.remove(this);
		destination.folders.add(this);
		parent = destination;
	}

	private ExchangeFolder child(String childName) {
		for (ExchangeFolder folder : folders) {
			if (folder.name.equalsIgnoreCase(childName)) {
				return folder;
			}
		}
		return null;
	}

	public ExchangeFolder createFolder(FolderContentType folderContentType, String displayName) throws ExchangeServiceException {
		if (child(displayName) != null) {
			throw new ExchangeServiceException("A folder with the name " + displayName + " already exists in " + name);
		}
		return new ExchangeFolder(account, this, displayName, folderContentType, null);
	}

	public void delete(boolean moveToDeletedItems) throws ExchangeServiceException {
		ExchangeFolder deletedItems = account.folder(FolderType.DeletedItems);
		if (moveToDeletedItems && deletedItems.find(f -> f == this) == null) {
			moveTo(deletedItems);
		} else if (type != null) {
			throw new ExchangeServiceException("The distinguished folder " + name + " cannot be deleted");
		} else {
			parent.folders.remove(this);
		}
	}

	public String getDisplayName() throws ExchangeServiceException {
		return name;
	}

	public void setDisplayName(String displayName) throws ExchangeServiceException {
		newName = displayName;
	}

	public void save() throws ExchangeServiceException {
		if (newName != null && !newName.equals(name)) {
			if (parent != null && parent.child(newName) != null) {
				throw new ExchangeServiceException("A folder with the name " + newName + " already exists");
			}
			name = newName;
			changes++;
		}
	}

	public String getFolderId() {
		return id;
	}

	public String getFolderIdChangeKey() {
		// Unlike Exchange, whose change keys are opaque strings issued by the server, this stub
		// builds the key from "CK" and a local counter. Only save with a new display name raises
		// that counter.
		return "CK" + changes;
	}

	public int getItemsCount() throws ExchangeServiceException {
		return items.size();
	}

	public int getFoldersCount() throws ExchangeServiceException {
		return folders.size();
	}

	public int getUnreadItemsCount() throws ExchangeServiceException {
		int count = 0;
		for (ExchangeItem item : items) {
			count += item instanceof ExchangeMail && !((ExchangeMail) item).isRead() ? 1 : 0;
		}
		return count;
	}

	public boolean isUnreadItemsCountSupported() throws ExchangeServiceException {
		return contentType == FolderContentType.Mails;
	}

	public ExchangeFolder getParentFolder() throws ExchangeServiceException {
		return parent;
	}

	public FoldersCollection getFolders() throws ExchangeServiceException {
		return new FoldersCollection(folders);
	}

	public void addItemListener(ExchangeItemListener listener) throws ExchangeServiceException {
		listeners.add(listener);
	}

	public void removeItemListener(ExchangeItemListener listener) throws ExchangeServiceException {
		listeners.remove(listener);
	}

	public String toString() {
		return name + " (" + id + ")";
	}
}
