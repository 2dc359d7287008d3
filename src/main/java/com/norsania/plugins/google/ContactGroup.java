package com.norsania.plugins.google;

import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.contacts.ContactGroupEntry;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

/**
 * Script wrapper around a Google contact group.
 */
public class ContactGroup implements IScriptObject
{

	/**
	 * May be null when the no-arg constructor is used, in which case every js_ accessor throws
	 * NullPointerException.
	 */
	private ContactGroupEntry _group;
	private ContactService _service;

	public ContactGroup()
	{

	}

	public ContactGroup(ContactGroupEntry group, ContactService service)
	{
		_group = group;
		_service = service;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	protected ContactGroupEntry getContactGroup()
	{
		return _group;
	}

	public String[] getParameterNames(String methodName)
	{
		// A single optional Boolean; any other argument shape is ignored.
		if (methodName.equals("getContacts")) return new String[] { "[boolean includeDeleted]" };
		return null;
	}

	public String getSample(String methodName)
	{
		return null;
	}

	public String getToolTip(String methodName)
	{
		if (methodName.equals("getId")) return "Returns the unique ID of this contact group.";
		if (methodName.equals("title")) return "Gets / Sets the title of this contact group.";
		if (methodName.equals("isSystemGroup")) return "Returns true if the group is a system group.";
		if (methodName.equals("getLastModified")) return "Returns the date on which the group was last edited.";
		if (methodName.equals("getContacts")) return "Returns all the contacts of this group (optionally including deleted contacts).";

		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	/**
	 * Returns all the contacts of this group.
	 * 
	 * @sample
	 * var service = plugins.google.ContactService();
	 * var contact = service.getContactById("someid");
	 * if (contact) {
	 *		var groupArr = contact.getGroups();
	 *		if (groupArr) {
	 * 			var contactsOfGroup = groupArr[0].getContacts()
	 * 			if (contactsOfGroup) {
	 * 				application.output("Found " + contactsOfGroup.length + " contacts in this group")
	 * 			}
	 *		}
	 * } else {
	 *		application.output("Couldn't find contact");
	 * }
	 * 
	 * @param args optional boolean argument if deleted contacts should be included in the List.
	 * @return all the contacts of this group 
	 */
	public Contact[] js_getContacts(Object[] args)
	{
		Object[] mArgs = null;
		// Only exactly one Boolean argument is forwarded; this group is always passed first so the
		// service knows which group to list.
		if(args != null && args.length == 1 && args[0] instanceof Boolean){
			mArgs = new Object[]{this,(Boolean)args[0]};
		} else{
			mArgs = new Object[]{this};
		}
		return _service.js_getContactsInGroup(mArgs);
	}
	/**
	 * Returns the unique ID of this contact group.
	 * 
	 * @sample
	 * var groupArr = contact.getGroups();
	 * if (groupArr) {
	 * 	application.output("Contact group " + groupArr[0].title + " has id: " + groupArr[0].id)
	 * }
	 * 
	 * @return the unique ID of this contact group
	 */
	public String js_getId()
	{

		// Returns only the text after the last "/" of the full entry id, the short id other
		// lookups expect.
		if (_group.getId() != null) return _group.getId().substring(_group.getId().lastIndexOf("/") + 1);
		else return null;
	}

	/**
	 * Gets / Sets the title of this group.
	 * 
	 * @sample
	 * var service = plugins.google.ContactService();
	 * var contact = service.getContactById("someid");
	 * if (contact)
	 * {
	 * 	var groupArr = contact.groups
	 * 	if (groupArr)
	 * 	{ 
	 * 		application.output("Contact group " + groupArr[0].title)
	 * 	}
	 * }
	 * 
	 * @return the title of this contact group
	 */
	public String js_getTitle()
	{
		if (_group.getTitle() == null) return null;
		return _group.getTitle().getPlainText();
	}

	/**
	 * Gets / Sets the title of this group.
	 * 
	 * @sample
	 * var service = plugins.google.ContactService();
	 * var contact = service.getContactById("someid");
	 * if (contact)
	 * {
	 * 	var groupArr = contact.groups
	 * 	if (groupArr)
	 * 	{ 
	 * 		groupArr[0].title = "myNewTitle"
	 * 	}
	 * }
	 * 
	 * @param title the new title of this contact group
	 */
	public void js_setTitle(String title)
	{
		// Null clears the title rather than storing an empty text construct.
		if (title == null) _group.setTitle(null);
		else _group.setTitle(new PlainTextConstruct(title));
	}

	/**
	 * Returns <code>true</code> if this group is a system group.
	 * 
	 * @sample
	 * var service = plugins.google.ContactService();
	 * var contact = service.getContactById("someid");
	 * if (contact)
	 * {
	 * 	var groupArr = contact.groups
	 * 	if (groupArr)
	 * 	{ 
	 * 		if (groupArr[0].isSystemGroup)
	 * 			application.output(groupArr[0].title + " is a system group");
	 * 		else
	 * 			application.output(groupArr[0].title + " is not a system group");
	 * 	}
	 * }
	 * 
	 * @return <code>true</code> if this group is a system group
	 */
	public boolean js_getIsSystemGroup()
	{
		// True whenever the entry carries a system-group element, whatever its value.
		return _group.hasSystemGroup();
	}

	/**
	 * Intentionally does nothing so scripts can assign the property without error; the flag stays
	 * as the server set it.
	 */
	public void js_setIsSystemGroup(boolean isGroup)
	{
		// cant set / modify system group

	}

	/**
	 * Returns the date on which the group was last edited.
	 * 
	 * @sample
	 * var service = plugins.google.ContactService();
	 * var contact = service.getContactById("someid");
	 * if (contact)
	 * {
	 * 	var groupArr = contact.groups
	 * 	if (groupArr)
	 * 	{
	 * 		var groupLastModified = groupArr[0].lastModified
	 * 
	 * 		if (!groupLastModified)
	 * 			groupLastModified = new Date();
	 * 
	 * 		application.output("Contact group " + groupArr[0].title + " was last modified: " + groupLastModified)
	 * 	}
	 * }
	 * 
	 * @return the date on the group was last modified
	 */
	public Date js_getLastModified()
	{
		if (_group.getUpdated() == null) return null;
		// Converts the server's updated timestamp in epoch milliseconds to a Date; null when the
		// entry has none.
		return new Date(_group.getUpdated().getValue());
	}

	@Override
	public String toString()
	{
		// Uses js_getTitle, so a group without a title prints as "[ContactGroup: null]".
		return "[ContactGroup: " + js_getTitle() + "]";
	}
}
