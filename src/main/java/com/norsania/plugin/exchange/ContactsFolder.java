/*
 * Wraps one Exchange contacts folder for scripts, using the server and folder fields it gets from
 * the Folder superclass. Methods that return contacts call the library folder, wrap each
 * ExchangeContact in a Contact bound to the same server, and pass any ExchangeServiceException to
 * server.handleError before returning null or an empty array.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.contact.ExchangeContact;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemsCollection;
import com.moyosoft.exchange.search.If;
import com.moyosoft.exchange.search.Restriction;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

public class ContactsFolder extends Folder
{
	private Logger logger = Logger.getLogger("Exchange.ContactsFolder");
	
	public ContactsFolder()
	{
		super();
	}
	
	public ContactsFolder(ExchangeServer server, ExchangeFolder contactsFolder)
	{
		super(server, contactsFolder);
	}
	
	/**
	 * Gives parameter names for the two methods that take arguments and passes every other name to
	 * Folder.
	 */
	@Override
	public String[] getParameterNames(String methodName)
	{
		if (methodName.equals("getContactById")) return new String[] { "String contactId" };
		if (methodName.equals("getContactsModifiedAfter")) return new String[] { "modifiedAfter" };
		return super.getParameterNames(methodName);
	}
	
	@Override
	public String getToolTip(String methodName)
	{
		if (methodName.equals("createContact")) return "Creates and returns a new Contact.";
		if (methodName.equals("getContactById")) return "Returns the Contact with the given ID.";
		if (methodName.equals("getContacts")) return "Returns a Contact[] array with all contacts in this folder.";
		if (methodName.equals("getContactsModifiedAfter")) return "Returns a Contact[] array with all contacts that have been created or modified after the given date.";
		return super.getToolTip(methodName);
	}
	
	/**
	 * Marks createItem as deprecated here, next to createContact; every other name is passed to
	 * Folder.
	 */
	@Override
	public boolean isDeprecated(String methodName)
	{
		if (methodName.equals("createItem")) return true;
		return super.isDeprecated(methodName);
	}	
	
	/**
	 * When the library throws and handleError returns, the method returns null instead of a
	 * Contact.
	 */
	public Contact js_createContact()
	{
		try
		{
			return new Contact(server, folder.createContact());
		}
		catch (ExchangeServiceException cse)
		{
			server.handleError(null, cse, logger);
		}
		return null;
	}
	
	/**
	 * Looks the ID up across the whole server, then keeps the item only if its parent folder ID
	 * equals this folder's. A valid ID from another folder therefore gives null. The result is
	 * typed as Item, not Contact.
	 */
	public Item js_getContactById(String contactId)
	{
		Item item = server.js_getItemById(contactId);
		if (item != null && item.js_getParentFolderId().equals(folder.getFolderId()))
		{
			return item;
		}
		return null;
	}
	
	public Contact[] js_getContacts()
	{
		try
		{
			ItemsCollection items = folder.getItems();
			ArrayList<Contact> result = new ArrayList<Contact>();
			// Items in the folder that are not contacts are skipped, so the array can be shorter
			// than the collection.
			for (ExchangeItem exchangeItem : items)
			{
				if (exchangeItem instanceof ExchangeContact)
					result.add(new Contact(server, (ExchangeContact)exchangeItem));
			}
			return result.toArray(new Contact[result.size()]);
		}
		catch (ExchangeServiceException ese)
		{
			server.handleError(null, ese, logger);
		}
		return new Contact[0];
	}
	
	public Contact[] js_getContactsModifiedAfter(Date modifiedAfter)
	{
		// The restriction is built before the try block and passed to restrict on the folder's
		// items, so only contacts whose last-modified time is after the date are iterated.
		Restriction restriction = If.Contact.LastModifiedTime.isAfter(modifiedAfter);
		
		try
		{
			ItemsCollection items = folder.getItems().restrict(restriction);
			ArrayList<Contact> result = new ArrayList<Contact>();
			for (ExchangeItem exchangeItem : items)
			{
				if (exchangeItem instanceof ExchangeContact)
					result.add(new Contact(server, (ExchangeContact)exchangeItem));
			}
			return result.toArray(new Contact[result.size()]);
		}
		catch (ExchangeServiceException ese)
		{
			server.handleError(null, ese, logger);
		}
		return new Contact[0];
	}

	/**
	 * Falls back to the exception message, so printing the folder never throws
	 * ExchangeServiceException.
	 */
	@Override
	public String toString()
	{
		try
		{
			return new StringBuilder("[ContactFolder: ").append(folder.getDisplayName()).append("]").toString();
		}
		catch (ExchangeServiceException ese)
		{
			return new StringBuilder("[ContactFolder: error ").append(ese.getMessage()).append("]").toString();
		}
	}
}
