/*
 * Wraps one moyosoft ExchangeFolder as a Servoy script object: the js_ methods expose folder
 * operations to scripts, and getParameterNames and getToolTip supply editor help keyed by method
 * name. Most operations delegate to the wrapped folder, pass any ExchangeServiceException to
 * server.handleError, and then return null, false or an empty array. Items and subfolders reach
 * scripts through the ExchangeProvider factory methods. Setting a notification callback registers
 * this object as the folder's item listener, and the five event handlers then forward each change
 * to the stored script function.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderContentType;
import com.moyosoft.exchange.folder.FoldersCollection;
import com.moyosoft.exchange.folder.FoldersIterator;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ExchangeItemListener;
import com.moyosoft.exchange.item.ItemType;
import com.moyosoft.exchange.item.ItemsCollection;
import com.moyosoft.exchange.search.If;
import com.moyosoft.exchange.search.Restriction;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

public class Folder implements IScriptObject, ExchangeItemListener {
	
	/**
	 * Script function run by the item event handlers; while it is null, events are only logged. It
	 * is set and cleared through js_setNotificationCallbackMethod.
	 */
	private Function callbackMethod;

	/**
	 * The no-argument constructor leaves this, server and plugin null, so only the two-argument
	 * constructor yields a wrapper whose js_ methods can reach Exchange.
	 */
	protected final ExchangeFolder folder;
	protected ExchangeServer server;
	private Logger logger = Logger.getLogger("Exchange.Folder");
	protected ExchangeProvider plugin;

	public Folder() {
		folder = null;
	}
	
	/**
	 * The provider is read from the server, so server must be non-null here.
	 */
	public Folder(ExchangeServer server, ExchangeFolder folder) {
		this.server = server;
		this.plugin = server.plugin;
		this.folder = folder;
	}

	/**
	 * Reports no extra returned types to the scripting layer.
	 */
	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * Converts every item in the folder through the provider factory, so the concrete Item type is
	 * the factory's choice. On an ExchangeServiceException the error is reported and an empty
	 * array is returned, so callers get an array either way; an empty folder also gives a length-0
	 * array.
	 */
	protected Item[] getItems() {
		try {
			ItemsCollection items = folder.getItems();
			ArrayList<Item> result = new ArrayList<Item>();
			Item item;
			// The collection yields plain Objects, so each is cast before conversion.
			for (Object object: items) {
				ExchangeItem exchangeItem = (ExchangeItem) object;
				item = plugin.createFolderItemFromExchangeItem(server, exchangeItem);
				result.add(item);
			}
			return result.toArray(new Item[result.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError("Error getting items", e, logger);
		}
		return new Item[0];
	}

	/**
	 * Same conversion as getItems, but only over items that match the restriction; errors are
	 * reported without a message text and give an empty array.
	 */
	protected Item[] getItemsWithRestriction(Restriction restriction) {
		try {
			ItemsCollection items;
			items = folder.getItems().restrict(restriction);
			ArrayList<Item> result = new ArrayList<Item>();
			Item item;
			for (Object object: items) {
				ExchangeItem exchangeItem = (ExchangeItem) object;
				item = plugin.createFolderItemFromExchangeItem(server, exchangeItem);
				result.add(item);
			}
			return result.toArray(new Item[result.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return new Item[0];
	}

	/**
	 * Supplies the parameter labels the script editor shows for a method; any name not matched
	 * here gets null.
	 */
	public String[] getParameterNames(String methodName) {
		if (methodName.equals("createSubfolder")) {
			return new String[] { "String contentType", "String displayName" };
		}
		if (methodName.equals("deleteFolder")) {
			return new String[] { "moveToDeletedItems" };
		}
		if (methodName.equals("moveTo")) {
			return new String[] { "folderToMoveTo" };
		}
		if (methodName.equals("copyTo")) {
			return new String[] { "folderToCopyTo" };
		}
		if (methodName.equals("getItemsModifiedAfter")) {
			return new String[] { "modifiedAfter" };
		}
		if (methodName.equals("getItemById")) {
			return new String[] { "itemId" };
		}
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Getter/setter pairs such as js_getDisplayName and js_setDisplayName are looked up by their
	 * property name, for example "displayName", while other methods use their name without the js_
	 * prefix. Unknown names return null.
	 */
	public String getToolTip(String methodName) {
		if (methodName.equals("displayName")) {
			return "Gets / Sets the display name of this folder.";
		}
		if (methodName.equals("contentType")) {
			return "Returns the folder's content type. Possible values are: <code>Calendar</code>, <code>Contacts</code>, <code>Journal</code>, <code>Mails</code>, <code>SearchFolder</code>, <code>StickyNotes</code> and <code>Tasks</code>";
		}
		if (methodName.equals("createSubfolder")) {
			return "Creates a subfolder with the given content type and name.";
		}
		if (methodName.equals("getFolderId")) {
			return "Returns the folder's identifier (ID) that identifies a folder in the Exchange store.";
		}
		if (methodName.equals("getFolderIdChangeKey")) {
			return "Returns the folder's change key. The change key changes each time the folder is altered and identifies a version of this folder.";
		}
		if (methodName.equals("getItemsCount")) {
			return "Returns the count of items stored in this folder.";
		}
		if (methodName.equals("getNumberOfSubfolders")) {
			return "Returns the count of sub-folders of this folder. If a folder doesn't have any sub-folders this method returns zero (0).";
		}
		if (methodName.equals("getParentFolder")) {
			return "Returns the parent folder of this folder or null for the root folder.";
		}
		if (methodName.equals("getSubfolders")) {
			return "Returns a Folder[] array of the sub-folders of this folder.";
		}
		if (methodName.equals("unreadItemsCountSupported")) {
			return "Indicates whether this folder can contain unread items. If false, the method <code>getUnreadItemsCount()</code> always returns zero (0).";
		}
		if (methodName.equals("getUnreadItemsCount")) {
			return "Returns the count of unread items stored in this folder.";
		}
		if (methodName.equals("deleteFolder")) {
			return "Deletes this folder.";
		}
		if (methodName.equals("moveTo")) {
			return "Moves this folder to the specified folder and returns true if successful.";
		}
		if (methodName.equals("copyTo")) {
			return "Creates a copy of this folder in the specified folder. The copied folder is returned.";
		}
		if (methodName.equals("setNotificationCallbackMethod")) {
			return "Assigns a method that is triggered whenever an item in this folder is changed. The method receives the ExchangeServer object, this Folder object, the event type as String, and the item ID as arguments. Possible event types are: <code>itemCopied</code>, <code>itemCreated</code>, <code>itemModified</code>, <code>itemDeleted</code> or <code>itemMoved</code>. In case of <code>itemCopied</code> or <code>itemMoved</code> the source item's ID is provided as last parameter.";
		}
		if (methodName.equals("getItems")) {
			return "Returns all items in this folder as an Item[] array.";
		}
		if (methodName.equals("getItemsModifiedAfter")) {
			return "Returns all items in this folder that have been created or modified after the given date as an Item[] array.";
		}
		if (methodName.equals("getItemById")) {
			return "Returns the Item with the given ID.";
		}
		if (methodName.equals("createItem")) {
			return "Creates an item of the given type (see the FolderContentType properties in Constant for possible types).";
		}
		if (methodName.equals("getItemsBySearch")) {
			return "Returns an Item[] array with all items matching the given Search (see plugins.Exchange.createSearch() for details on how to create a search).";
		}
		return null;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	// Event handlers from ExchangeItemListener interface
	public void itemCopied(ExchangeItem newItem, ExchangeItem sourceItem) {
		// Every handler passes the same five arguments: server, this folder, event name, item ID,
		// and a fifth value that holds the source or old ID, or null. Because the count is fixed,
		// the callback can read the arguments by position.
		logger.debug("itemCopied event received");
		if (callbackMethod != null) {
			Object[] methodArgs = { server, this, "itemCopied", newItem.getItemId(), sourceItem.getItemId() };
			plugin.executeMethod(callbackMethod, methodArgs);
		}
	}
	public void itemCreated(ExchangeItem item) {
		logger.debug("itemCreated event received");
		if (callbackMethod != null) {
			// null fills the fifth slot so the argument count stays at five.
			Object[] methodArgs = { server, this, "itemCreated", item.getItemId(), null };
			plugin.executeMethod(callbackMethod, methodArgs);
		}
	}
	/**
	 * Only the former ID is available for a deleted item, so it is passed as the fourth argument.
	 */
	public void itemDeleted(String oldItemId) {
		logger.debug("itemDeleted event received");
		if (callbackMethod != null) {
			Object[] methodArgs = { server, this, "itemDeleted", oldItemId, null };
			plugin.executeMethod(callbackMethod, methodArgs);
		}
	}
	public void itemModified(ExchangeItem item) {
		logger.debug("itemModified event received; callbackMethod is " + callbackMethod);
		if (callbackMethod != null) {
			Object[] methodArgs = { server, this, "itemModified", item.getItemId(), null };
			plugin.executeMethod(callbackMethod, methodArgs);
		}
	}
	public void itemMoved(ExchangeItem item, String oldItemId) {
		logger.debug("itemMoved event received");
		if (callbackMethod != null) {
			// The new ID goes fourth and the ID the item had before the move goes fifth.
			Object[] methodArgs = { server, this, "itemMoved", item.getItemId(), oldItemId };
			plugin.executeMethod(callbackMethod, methodArgs);
		}
	}

	// js methods
	public Folder js_copyTo(Folder folderToCopyTo) {
		// The copy is made inside the target's wrapped folder and comes back as a new wrapper from
		// the factory; null is returned on error.
		try {
			return plugin.createFolderFromExchangeFolder(server, folder.copyTo(folderToCopyTo.folder));
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public Folder js_createSubfolder(String type, String displayName) {
		if (type == null || displayName == null) {
			server.handleError("Folder type or displayName may not be null", null, logger);
			return null;
		}
		// valueOf needs the exact constant name (for example "Mails", not "Mail"); a name that
		// does not match throws IllegalArgumentException, which is outside the try and not caught
		// here.
		FolderContentType folderContentType = FolderContentType.valueOf(type);
		try {
			return plugin.createFolderFromExchangeFolder(server, folder.createFolder(folderContentType, displayName));
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	/**
	 * Picks the item type from the folder's content type, so a Contacts folder creates a Contact.
	 * Any other content type, such as Journal or SearchFolder, returns null without reporting an
	 * error.
	 */
	public Item js_createItem() {
		ItemType type;
		try {
			FolderContentType folderType = folder.getContentType();
			if (folderType.equals(FolderContentType.Calendar)) {
				type = ItemType.CalendarItem;
			} else if (folderType.equals(FolderContentType.Contacts)) {
				type = ItemType.Contact;
			} else if (folderType.equals(FolderContentType.Mails)) {
				type = ItemType.Mail;
			} else if (folderType.equals(FolderContentType.StickyNotes)) {
				type = ItemType.StickyNote;
			} else if (folderType.equals(FolderContentType.Tasks)) {
				type = ItemType.Task;
			} else {
				return null;
			}
			// The new item is wrapped directly with new Item rather than through the provider
			// factory.
			return new Item(server, folder.createItem(type));
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public Item js_createItem(String itemType) {
		if (itemType == null) {
			return null;
		}
		// The name must match an ItemType constant exactly; null was already turned into a null
		// return above.
		ItemType type = ItemType.valueOf(itemType);
		try {
			return new Item(server, folder.createItem(type));
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public boolean js_deleteFolder(boolean moveToDeletedItems) {
		try {
			// true means only that delete did not throw; the flag chooses between moving the
			// folder to deleted items and deleting it outright.
			folder.delete(moveToDeletedItems);
			return true;
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return false;
	}

	public String js_getContentType() {
		try {
			FolderContentType cType = folder.getContentType();
			// A folder without a content type yields null rather than a string.
			if (cType == null) {
				return null;
			}
			return cType.toString();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public String js_getDisplayName() {
		try {
			return folder.getDisplayName();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	/**
	 * No ExchangeServiceException is handled here; the ID comes straight from the wrapped folder.
	 */
	public String js_getFolderId() {
		return folder.getFolderId();
	}

	public String js_getFolderIdChangeKey() {
		return folder.getFolderIdChangeKey();
	}

	public Item[] js_getItems() {
		return getItems();
	}

	public Number js_getItemsCount() {
		try {
			return folder.getItemsCount();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public Item[] js_getItemsModifiedAfter(Date modifiedAfter) {
		// Selects items whose LastModifiedTime is after the given date and reuses the shared
		// restricted-item path.
		Restriction restriction = If.Item.LastModifiedTime.isAfter(modifiedAfter);
		return getItemsWithRestriction(restriction);
	}

	public Item[] js_getItemsBySearch(Search search) {
		// A missing search or an empty restriction returns an empty array rather than every item
		// in the folder.
		if (search == null || search.getRestriction() == null) {
			return new Item[0];
		}
		Restriction restriction = search.getRestriction();
		return getItemsWithRestriction(restriction);
	}

	public Item js_getItemById(String itemId) {
		// Looks the ID up across the whole server, then keeps the item only if its parent folder
		// ID equals this folder's ID; an item stored in another folder yields null.
		Item item = server.js_getItemById(itemId);
		if (item != null && item.js_getParentFolderId().equals(folder.getFolderId())) {
			return item;
		}
		return null;
	}

	public Number js_getNumberOfSubfolders() {
		try {
			return folder.getFoldersCount();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public Folder js_getParentFolder() {
		try {
			// The parent is wrapped through the same factory as the other folders.
			return plugin.createFolderFromExchangeFolder(server, folder.getParentFolder());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public Folder[] js_getSubfolders() {
		FoldersCollection subFolders;
		try {
			// A failure to list subfolders returns null, unlike the item methods, which return an
			// empty array.
			subFolders = folder.getFolders();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
		ArrayList<Folder> result = new ArrayList<Folder>();
		FoldersIterator it = subFolders.iterator();
		ExchangeFolder exchangeFolder;
		Folder f;
		while (it.hasNext()) {
			try {
				// A failure on one subfolder is reported and that entry is skipped, and null
				// folders are left out, so the array can be shorter than getNumberOfSubfolders.
				exchangeFolder = it.nextFolder();
				if (exchangeFolder != null) {
					f = plugin.createFolderFromExchangeFolder(server, exchangeFolder);
					result.add(f);
				}
			} catch (ExchangeServiceException e) {
				server.handleError(null, e, logger);
			}
		}
		return result.toArray(new Folder[result.size()]);
	}

	public Number js_getUnreadItemsCount() {
		try {
			// On error the count is null, not zero.
			return folder.getUnreadItemsCount();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	public boolean js_isUnreadItemsCountSupported() {
		try {
			// An error is reported and reads as false, the same as "not supported".
			return folder.isUnreadItemsCountSupported();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return false;
	}

	public boolean js_moveTo(Folder folderToMoveTo) {
		try {
			// The same wrapped folder is moved in place, so this wrapper stays usable and no new
			// one is created.
			folder.moveTo(folderToMoveTo.folder);
			return true;
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return false;
	}

	/**
	 * The empty setter keeps contentType a read-only script property; assignments are dropped.
	 */
	public void js_setContentType(String contentType) {
		// read only; ignore
	}

	public void js_setDisplayName(String name) {
		try {
			// save follows immediately, so the new name is written back within this call.
			folder.setDisplayName(name);
			folder.save();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	public void js_setNotificationCallbackMethod(Function callbackMethod) {
		// The field is stored before the try, so it holds the new value even if registration
		// fails.
		this.callbackMethod = callbackMethod;
		try {
			// Removing first means repeated calls never leave this object registered twice; a null
			// callback therefore just unregisters it.
			folder.removeItemListener(this);
			if (callbackMethod != null) {
				// Pull notifications are configured on the server before the listener is added, so
				// that events can reach it.
				server.configureNotificationsUsingPull();
				folder.addItemListener(this);
				logger.debug("created itemListener for folder " + folder.getDisplayName());
			} else {
				logger.debug("removed itemListener for folder " + folder.getDisplayName());
			}
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Read-only like contentType; assignments are ignored.
	 */
	public void js_setUnreadItemsCountSupported(boolean isUnreadItemsCountSupported) {
		// read only; ignore
	}

	@Override
	public String toString() {
		// toString does not throw: an error while reading the name is shown in the text instead.
		try {
			return "[Folder: " + folder.getDisplayName() + "]";
		} catch (ExchangeServiceException e) {
			return "[Folder: error " + e.getMessage() + "]";
		}
	}
}
