/*
 * Exposes a user's contacts and contact groups to scripts through a gdata ContactsService built
 * from a GoogleAccount. The constructor prepares the service and the per-user groups URL, and
 * connect() sets credentials and stamps the access time. The js_ methods then build feed or entry
 * URLs and call insert, getFeed, query or getEntry on the shared service, or update or delete on
 * an entry. They wrap the results in Contact or ContactGroup objects that keep a reference back to
 * this service. Network errors go to GoogleProvider.handleError and come back as null or false;
 * only js_createContactGroup raises a PluginException, and only for a missing title.
 */
package com.norsania.plugins.google;

import com.google.gdata.client.contacts.ContactQuery;
import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactFeed;
import com.google.gdata.data.contacts.ContactGroupEntry;
import com.google.gdata.data.contacts.ContactGroupFeed;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ContactService implements IScriptObject, IGoogleService
{	
	/**
	 * Contact URLs append the raw, unencoded user name and then /full, or /full/<id> for a single
	 * entry.
	 */
	private final static String _baseUrl = "https://www.google.com/m8/feeds/contacts/";
	/**
	 * Groups feed addressed through the default alias, used for creating and deleting groups.
	 */
	private final static String _groupsFullUrl = "https://www.google.com/m8/feeds/groups/default/full/";
	/**
	 * Together with _groupsUrlEnd this brackets the encoded user name to form _groupsUrl, the
	 * /base/ feed used for group lookups and listing.
	 */
	private final static String _groupsUrlStart = "https://www.google.com/m8/feeds/groups/";
	private final static String _groupsUrlEnd = "/base/";
		
	/**
	 * Stays null when the no-arg constructor is used or encoding fails.
	 */
	protected String _groupsUrl;  
	private ContactsService _service;
	private String _userName;
	private GoogleAccount _googleAccount;
	/**
	 * Holds -1 before connect() succeeds and again after a failed connect; otherwise it holds the
	 * epoch milliseconds of the last successful connect, as reported by getLastAccessed().
	 */
	private long _lastAccessed = -1;

	/**
	 * Leaves _service, _googleAccount and the URLs null, so connect() and the js_ methods need the
	 * account constructor.
	 */
	public ContactService()
	{
	}
		
	public ContactService(GoogleAccount account)
	{
		_googleAccount = account;
		_service = new ContactsService("acmeTools-GooglePlugin-300");
		_userName = account.getUserName();
		try
		{
			_groupsUrl = _groupsUrlStart + URLEncoder.encode(_userName, "UTF-8") + _groupsUrlEnd;
		}
		catch (UnsupportedEncodingException e)
		{
			// Every JVM supports UTF-8, so this branch is not expected to run; if it did,
			// _groupsUrl would stay null.
			GoogleProvider.handleError(e);
		}
	}
	
	/**
	 * Passes the account's user name and password to the service. On success it records the
	 * current time and returns true; on AuthenticationException it reports the error, resets the
	 * stamp to -1 and returns false.
	 */
	@Override
	public boolean connect()
	{		
		try
		{
			_service.setUserCredentials(_userName, _googleAccount.getPassword());
			_lastAccessed = Calendar.getInstance().getTimeInMillis();
			return true;
		}
		catch (AuthenticationException e)
		{
			GoogleProvider.handleError(e);
			_lastAccessed = -1;
			return false;
		}
	}
	
	/**
	 * Wraps each non-null entry in a Contact bound to this service, keeping feed order; an empty
	 * feed gives a zero-length array, not null.
	 */
	private Contact[] createContactArrayFromFeed(ContactFeed resultFeed)
	{
		ArrayList<Contact> result = new ArrayList<Contact>();
		for (int i = 0; i < resultFeed.getEntries().size(); i++)
		{
			ContactEntry entry = resultFeed.getEntries().get(i);
			if (entry != null)
			{
				Contact contact = new Contact(entry, this);
				result.add(contact);
			}
		}
		Contact[] retVal = new Contact[result.size()];
		return result.toArray(retVal);         
	}
	
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Maps a script method name to its parameter labels, where bracketed labels mark optional
	 * trailing values that the js_ methods read from their Object[] argument. Names not listed,
	 * getContactGroups among them, give null.
	 */
	public String[] getParameterNames(String str)
	{
		if (str.equals("createContactGroup"))
		{
			return new String[] { "String title" };
		}
		if (str.equals("deleteContactGroup"))
		{
			return new String[] { "groupToDelete" };
		}
		if (str.equals("updateContactGroup"))
		{
			return new String[] { "groupToUpdate" };
		}
		if (str.equals("getContactGroupById"))
		{
			return new String[] { "String Id" };
		}
		if (str.equals("getContactGroupByName"))
		{
			return new String[] { "String name" };
		}
		if (str.equals("getContactsInGroup"))
		{
			return new String[] { "ContactGroup group", "[boolean includeDeleted]" };
		}
		if (str.equals("getContactsModifiedAfter"))
		{
			return new String[] { "Date modifiedAfter", "[boolean includeDeleted]" };
		}
		if (str.equals("getContacts"))
		{
			return new String[] { "[boolean includeDeleted]" };
		}
		if (str.equals("addContact"))
		{
			return new String[] { "contactToAdd" };
		}
		if (str.equals("updateContact"))
		{
			return new String[] { "contactToUpdate" };
		}
		if (str.equals("getContactById"))
		{
			return new String[] { "Id" };
		}
		if (str.equals("deleteContact"))
		{
			return new String[] { "contactToDelete" };
		}	
		return null;
	}
	
	public String getSample(String methodName)
	{
		return null;
	}	

	protected ContactsService getService()
	{
		return _service;
	}
	
	/**
	 * Returns the tooltip text for a script method name, or null for a name not listed.
	 */
	public String getToolTip(String str)
	{
		if (str.equals("getContactGroups"))
		{
			return "Returns a ContactGroup[] with all contact groups a user has access to.";
		}
		if (str.equals("createContactGroup"))
		{
			return "Creates a new contact group with the given title and returns a ContactGroup object if successful or null if not.";
		}
		if (str.equals("deleteContactGroup"))
		{
			return "Deletes the given contact group and returns <b>true</b> if successful.";
		}
		if (str.equals("updateContactGroup"))
		{
			return "Updates the given contact group and returns an updated ContactGroup object if successful or null if not.";
		}
		if (str.equals("getContactGroupByName"))
		{
			return "Returns the contact group with the given name or null if not found.";
		}
		if (str.equals("getContactGroupById"))
		{
			return "Returns the contact group with the given ID or null if not found.";
		}
		if (str.equals("addContact"))
		{
			return "Adds and returns the given Contact.";
		}
		if (str.equals("getContacts"))
		{
			return "Returns all contacts as a Contact[] array.";
		}
		if (str.equals("getContactsInGroup"))
		{
			return "Returns all contacts in the given group as a Contact[] array.";
		}
		if (str.equals("getContactsModifiedAfter"))
		{
			return "Returns all contacts that have been modified after the given date as a Contact[] array.";
		}
		if (str.equals("updateContact"))
		{
			return "Saves changes of the given Contact and returns the updated Contact if successful or null if not.";
		}
		if (str.equals("getContactById"))
		{
			return "Returns the Contact with the given ID.";
		}
		if (str.equals("deleteContact"))
		{
			return "Deletes the given Contact.";
		}		
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}
	

	/**
	 * Posts the Contact's entry to the user's full contacts feed and wraps the entry the server
	 * returns, not the one passed in.
	 */
	public Contact js_addContact(Contact contact)
	{
		try
		{
			URL postUrl = new URL(_baseUrl + _userName + "/full");
			ContactEntry entry = _service.insert(postUrl, contact.getContact());
			Contact result = new Contact(entry, this);
			return result;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	/**
	 * Rejects a null or empty title before any network call; otherwise it posts a new group entry
	 * to the default groups feed and wraps the created entry.
	 */
	public ContactGroup js_createContactGroup(String title) throws PluginException
	{		
		if (title == null || title.length() == 0)
		{
			throw new PluginException("wrong arguments provided for createContactGroup");
		}
		
		ContactGroupEntry group = new ContactGroupEntry();
		group.setTitle(new PlainTextConstruct(title));
		
		try
		{
			URL postUrl = new URL(_groupsFullUrl);
			return new ContactGroup(_service.insert(postUrl, group), this);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		return null;
	}

	/**
	 * Returns false without a network call when the Contact or its entry is null; otherwise it
	 * deletes through the entry itself and returns true unless the delete throws.
	 */
	public boolean js_deleteContact(Contact toDelete)
	{
		if (toDelete == null)
		{
			return false;
		}
		ContactEntry entry = toDelete.getContact();
		if (entry == null)
		{
			return false;
		}
		
		try
		{
			entry.delete();
			return true;
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		
		return false;
	}
	
	/**
	 * Fetches the default groups feed, then deletes the first entry whose full id equals the given
	 * group's id.
	 */
	public boolean js_deleteContactGroup(ContactGroup group)
	{	
		try
		{
			URL feedUrl = new URL(_groupsFullUrl);
			ContactGroupFeed resultFeed = _service.getFeed(feedUrl, ContactGroupFeed.class);
			
			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				ContactGroupEntry entry = resultFeed.getEntries().get(i);
				if (entry.getId().equals(group.getContactGroup().getId()))
				{
					entry.delete();
					return true;
				}
			}

			return true;
			
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		return false;
	}
	
	public Contact js_getContactById(String Id)
	{
		try
		{
			URL feedUrl = new URL(_baseUrl + _userName + "/full/" + Id);
			ContactEntry result = _service.getEntry(feedUrl, ContactEntry.class);
			return new Contact(result, this);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	/**
	 * Compares the given id with the text after the last slash of each entry's id, so an entry id
	 * ending in /base/6 matches id 6. When no entry matches, it returns null.
	 */
	public ContactGroup js_getContactGroupById(String id)
	{
		try
		{
			URL feedUrl = new URL(_groupsUrl);
			ContactGroupFeed resultFeed = _service.getFeed(feedUrl, ContactGroupFeed.class);
			
			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				ContactGroupEntry entry = resultFeed.getEntries().get(i);
				String entryId = entry.getId().substring(entry.getId().lastIndexOf("/") + 1);
				
				if (entryId.equals(id))
				{
					return new ContactGroup(entry, this);
				}
			}		
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		return null;
	}
	
	/**
	 * Matches either the exact title or the title with the prefix "System Group: ", so the name
	 * Friends also finds a group titled System Group: Friends. The first match in feed order wins.
	 */
	public ContactGroup js_getContactGroupByName(String name)
	{		
		try
		{
			URL feedUrl = new URL(_groupsUrl);
			ContactGroupFeed resultFeed = _service.getFeed(feedUrl, ContactGroupFeed.class);
			
			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				ContactGroupEntry entry = resultFeed.getEntries().get(i);
				if (entry.getTitle().getPlainText().equals(name) || 
					entry.getTitle().getPlainText().equals("System Group: " + name))
				{
					return new ContactGroup(entry, this);
				}
			}		
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		return null;
	}
	
	/**
	 * Wraps every entry of the user's /base/ groups feed in feed order; null only follows a
	 * reported error.
	 */
	public ContactGroup[] js_getContactGroups()
	{
		try
		{
			URL feedUrl = new URL(_groupsUrl);
			ContactGroupFeed resultFeed = _service.getFeed(feedUrl, ContactGroupFeed.class);
			ArrayList<ContactGroup> result = new ArrayList<ContactGroup>();
			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				ContactGroupEntry groupEntry = resultFeed.getEntries().get(i);
				result.add(new ContactGroup(groupEntry, this));
			}
			ContactGroup[] retval = new ContactGroup[result.size()];
			return result.toArray(retval);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		return null;
	}
	
	/**
	 * The flag is used only when the first element is a Boolean; a missing, null or other-typed
	 * value leaves deleted contacts out.
	 */
	public Contact[] js_getContacts(Object[] includeDeleted)
	{		
		boolean deleted = false;
		if (includeDeleted != null && includeDeleted.length >= 1 && includeDeleted[0] instanceof Boolean)
		{
			deleted = ((Boolean)includeDeleted[0]).booleanValue();
		}

		try
		{			
			URL feedUrl = new URL(_baseUrl + _userName + "/full");
			ContactQuery q = new ContactQuery(feedUrl);			
			// Results come newest-modified first. Only the first page of the feed is read and no
			// next-page links are followed.
			q.setOrderBy(ContactQuery.OrderBy.LAST_MODIFIED);
			q.setSortOrder(ContactQuery.SortOrder.DESCENDING);
			q.setShowDeleted(deleted);
			q.setMaxResults(99999); // fetch all contacts in a single feed
			ContactFeed resultFeed = _service.getFeed(q, ContactFeed.class);
			return createContactArrayFromFeed(resultFeed);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}	
		return null;
	}
	
	/**
	 * Needs a ContactGroup first and an optional Boolean second; a missing or wrongly typed group
	 * returns null without a network call.
	 */
	public Contact[] js_getContactsInGroup(Object[] arguments)
	{
		if (arguments == null || arguments.length == 0 || !(arguments[0] instanceof ContactGroup))
		{
			return null;
		}
		ContactGroup group = (ContactGroup)arguments[0];
		
		boolean deleted = false;
		if (arguments != null && arguments.length >= 2 && arguments[1] instanceof Boolean)
		{
			deleted = ((Boolean)arguments[1]).booleanValue();
		}

		try
		{			
			URL feedUrl = new URL(_baseUrl + _userName + "/full");
			ContactQuery q = new ContactQuery(feedUrl);			
			// Filters the feed by the group's full id, sent as the group query parameter.
			q.setStringCustomParameter("group", group.getContactGroup().getId());
			q.setOrderBy(ContactQuery.OrderBy.LAST_MODIFIED);
			q.setSortOrder(ContactQuery.SortOrder.DESCENDING);
			q.setShowDeleted(deleted);
			q.setMaxResults(99999); // fetch all contacts in a single feed
			ContactFeed resultFeed = _service.query(q, ContactFeed.class);
			return createContactArrayFromFeed(resultFeed);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	/**
	 * Needs a Date first and an optional Boolean second; without a Date it returns null before any
	 * network call.
	 */
	public Contact[] js_getContactsModifiedAfter(Object[] arguments)
	{		
		if (arguments == null || arguments.length == 0 || !(arguments[0] instanceof Date))
		{
			return null;
		}
		Date start = (Date)arguments[0];
		
		boolean deleted = false;
		if (arguments != null && arguments.length >= 2 && arguments[1] instanceof Boolean)
		{
			deleted = ((Boolean)arguments[1]).booleanValue();
		}
		
		try
		{
			TimeZone tz = TimeZone.getDefault();		
			URL feedUrl = new URL(_baseUrl + _userName + "/full");
			ContactQuery q = new ContactQuery(feedUrl);
			// The lower bound on the update time carries the JVM default time zone's offset.
			q.setUpdatedMin(new DateTime(start, tz));
			q.setOrderBy(ContactQuery.OrderBy.LAST_MODIFIED);
			q.setSortOrder(ContactQuery.SortOrder.DESCENDING);
			q.setShowDeleted(deleted);
			q.setMaxResults(99999); // fetch all contacts in a single feed
			ContactFeed resultFeed = _service.query(q, ContactFeed.class);
			return createContactArrayFromFeed(resultFeed);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		
		return null;
	}
	
	
	/**
	 * The target URL is the entry's edit link, so the Contact must wrap an entry that came from
	 * the server.
	 */
	public Contact js_updateContact(Contact contact)
	{
		try
		{
			URL postUrl = new URL(contact.getContact().getEditLink().getHref());
			
			ContactEntry entry = _service.update(postUrl, contact.getContact());
			Contact result = new Contact(entry, this);
			return result;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	/**
	 * A system group is left untouched and yields null; other groups are saved through their own
	 * entry, and the returned entry is wrapped anew.
	 */
	public ContactGroup js_updateContactGroup(ContactGroup group)
	{
		try
		{
			if (group.js_getIsSystemGroup())
			{
				return null;
			}		
			return new ContactGroup(group.getContactGroup().update(), this);
		} 
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		} 
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}	
		
		return null;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[ContactService: ");
		sb.append(_userName);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public long getLastAccessed()
	{
		return _lastAccessed;
	}
}
