/*
 * Wraps a Google Contacts gdata ContactEntry as a Servoy scripting object: the js_ methods read
 * and change the entry's fields, converting between gdata extension elements and the plugin's own
 * wrapper types such as Email, Im, Organization and PhoneNumber. Name parts go through the cached
 * Name held in _name, which the setters attach to the entry with setName. Group lookup and photo
 * transfer use the ContactService given to the wrapping constructor; a Contact built empty has
 * none, so js_getGroups and js_getPhoto return null for it. getParameterNames and getToolTip
 * supply the help text shown for the scripted members.
 */
package com.norsania.plugins.google;

import com.google.gdata.client.Service;
import com.google.gdata.data.Link;
import com.google.gdata.data.contacts.BillingInformation;
import com.google.gdata.data.contacts.Birthday;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactGroupEntry;
import com.google.gdata.data.contacts.ContactGroupFeed;
import com.google.gdata.data.contacts.Gender;
import com.google.gdata.data.contacts.GroupMembershipInfo;
import com.google.gdata.data.contacts.Hobby;
import com.google.gdata.data.contacts.Occupation;
import com.google.gdata.data.contacts.UserDefinedField;
import com.google.gdata.data.extensions.AdditionalName;
import com.google.gdata.data.extensions.FamilyName;
import com.google.gdata.data.extensions.FullName;
import com.google.gdata.data.extensions.GivenName;
import com.google.gdata.data.extensions.Name;
import com.google.gdata.data.extensions.NamePrefix;
import com.google.gdata.data.extensions.NameSuffix;
import com.google.gdata.data.extensions.StructuredPostalAddress;
import com.google.gdata.util.ContentType;
import com.google.gdata.util.ResourceNotFoundException;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A contact
 */
public class Contact implements IScriptObject
{
	/**
	 * The wrapped gdata entry; every js_ accessor reads or changes it directly, and getContact
	 * hands out this same instance.
	 */
	private ContactEntry _contact;
	/**
	 * Cached name element. With the wrapping constructor it is the entry's own Name and may be
	 * null, in which case each name setter creates a new one; it is attached to the entry only
	 * when a setter stores a non-null value.
	 */
	private Name _name;
	/**
	 * Formats complete birthdays as year-month-day, e.g. 15 March 1980 becomes "1980-03-15".
	 */
	private SimpleDateFormat _bdayFormat;
	/**
	 * Formats year-less birthdays with two leading dashes, e.g. "--03-15"; js_getBirthday uses
	 * that leading "--" to recognise a birthday without a year.
	 */
	private SimpleDateFormat _bdayFormatNoYear;
	private ContactService _service;
	
	{
		// Each Contact has its own formatters: SimpleDateFormat keeps internal state, so they are
		// not shared between instances.
		_bdayFormat = new SimpleDateFormat("yyyy-MM-dd");
		_bdayFormatNoYear = new SimpleDateFormat("--MM-dd");
	}
	
	/**
	 * Returns the live wrapped entry itself, so changes made through it and through the js_
	 * methods affect the same object.
	 */
	protected ContactEntry getContact()
	{
		return _contact;
	}

	/**
	 * Creates an empty contact with a fresh Name that is not yet attached to the entry; no service
	 * is set, so group lookup and photo download return null.
	 */
	public Contact()
	{
		_contact = new ContactEntry();
		_name = new Name();
	}
	
	/**
	 * Wraps an entry delivered by the service; _name is taken from the entry and is null when the
	 * entry carries no name.
	 */
	public Contact(ContactEntry contact, ContactService service)
	{
		_contact = contact;
		_service = service;
		_name = contact.getName();
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Supplies parameter labels for the scripting help: a slash separates the alternative argument
	 * types of overloads and square brackets mark optional arguments. Unknown method names give
	 * null.
	 */
	public String[] getParameterNames(String methodName)
	{
		if (methodName.equals("addEmailAddress"))
		{
			return new String[]{"Email email / String address","[String displayName]"};
		}
		if (methodName.equals("addPostalAddress"))
		{
			return new String[]{"PostalAddress address / String formattedAddress / String street","[String city]","[String postalCode]"};
		}
		if (methodName.equals("addOrganization"))
		{
			return new String[]{"Organization organization / String companyName","[String department]","[String title]"};
		}
		if (methodName.equals("addExtendedProperty"))
		{
			return new String[]{"ExtendedProperty property / String key","[String value]"};
		}
		if (methodName.equals("addPhoneNumber"))
		{
			return new String[]{"PhoneNumber phoneNumber / String number","[String type]","[boolean isPrimary]"};
		}
		if (methodName.equals("addImAddress"))
		{
			return new String[]{"Im imAddress / String address","[String protocol]","[boolean isPrimary]"};
		}
		if (methodName.equals("addGroup"))
		{
			return new String[]{"groupToAdd"};
		}
		if (methodName.equals("removeGroup"))
		{
			return new String[]{"groupToRemove"};
		}
		if (methodName.equals("setPhoto"))
		{
			return new String[]{"byte[] imageData / String URL", "String imageType"};
		}
		if (methodName.equals("setBirthdayFromValues"))
		{
			return new String[]{"[Date birthday / int year]", "int month", "int day"};
		}
		if (methodName.equals("addWebsite"))
		{
			return new String[]{"[String URL]", "[String type]", "[boolean isPrimary]"};
		}
		if (methodName.equals("addUserDefinedField"))
		{
			return new String[]{"key", "value"};
		}
		return null;
	}

	public String getSample(String methodName)
	{
		return null;
	}
	
	/**
	 * Tooltip text for each scripted member; property names such as fullName cover both getter and
	 * setter, and unknown names return null.
	 */
	public String getToolTip(String methodName) 
	{
		if (methodName.equals("additionalName")) return "Get / Sets the additional name of this contact.";
		if (methodName.equals("billingInformation")) return "Get / Sets the billing information of this contact.";
		if (methodName.equals("deleted")) return "Get / Sets the deleted flag of this contact. Google retains placeholders for deleted contacts for 30 days after deletion.";
		if (methodName.equals("familyName")) return "Get / Sets the family name of this contact.";
		if (methodName.equals("fullName")) return "Get / Sets the full name of this contact.";
		if (methodName.equals("givenName")) return "Get / Sets the given name of this contact.";
		if (methodName.equals("namePrefix")) return "Get / Sets the name prefix of this contact.";
		if (methodName.equals("nameSuffix")) return "Get / Sets the name suffix of this contact.";

		if (methodName.equals("addEmailAddress")) return "Adds and returns an email address to this contact.";
		if (methodName.equals("addExtendedProperty")) return "Adds and returns an ExtendedProperty to this contact.";
		if (methodName.equals("addOrganization")) return "Adds and returns an organization to this contact.";
		if (methodName.equals("addPostalAddress")) return "Adds and returns a PostalAddress to this contact.";

		if (methodName.equals("getEmailAddresses")) return "Returns an Email[] array with all email addresses of this contact.";
		if (methodName.equals("getPostalAddresses")) return "Returns a PostalAddress[] array with all addresses of this contact.";
		if (methodName.equals("getGroups")) return "Returns a ContactGroup[] array with all groups of this contact.";
		if (methodName.equals("getExtendedProperties")) return "Returns an ExtendedProperties[] array with all extended properties of this contact.";
		if (methodName.equals("getImAddresses")) return "Returns an Im[] array with all instant messaging addresses of this contact.";

		if (methodName.equals("addImAddress")) return "Adds and returns an Im (instant messaging address) to this contact.";

		if (methodName.equals("birthday")) return "Gets / Sets the birthday of this contact. Google also supports birthdays where only the day and month is known. See <b>getBirthdayDay()</b> and <b>getBirthdayMonth</b> for details. This method only returns complete birthdays. Use the <b>hasBirthday</b> property to check if at least month and day is present if this is null.";
		if (methodName.equals("gender")) return "Gets / Sets the gender of this contact. Possible values are <b>male</b> and <b>female</b>.";
		if (methodName.equals("hasBirthday")) return "Returns true if the contact has a birthday set. This is useful to check for a birthday even if the <b>birthday</b> property returns null. Google also supports birthdays where only the day and month is known. See <b>getBirthdayDay()</b> and <b>getBirthdayMonth</b> for details.";
		if (methodName.equals("occupation")) return "Gets / Sets the occupation of this contact.";

		if (methodName.equals("addGroup")) return "Adds the contact to the given ContactGroup.";
		if (methodName.equals("addHobby")) return "Adds a hobby to the list of hobbies of this contact.";
		if (methodName.equals("addPhoneNumber")) return "Adds and returns a PhoneNumber to this contact." ;

		if (methodName.equals("getBirthdayDay")) return "Returns the day of the birthday. Since Google supports only months and days to be set for a birthday, no Date can be created in these cases. <b>getBirthdayDay()</b> and <b>getBirthdayMonth()</b> can then be used to retrieve day and month.";
		if (methodName.equals("getBirthdayMonth")) return "Returns the month of the birthday. Since Google supports only months and days to be set for a birthday, no Date can be created in these cases. <b>getBirthdayDay()</b> and <b>getBirthdayMonth()</b> can then be used to retrieve day and month.";
		if (methodName.equals("getHobbies")) return "Returns a String[] array with all hobbies of this contact.";
		if (methodName.equals("getId")) return "Returns the Id of this contact.";
		if (methodName.equals("getLastModified")) return "Returns the date on which this contact was last updated.";
		if (methodName.equals("getOrganizationNames")) return "Convenience method to retrieve all company names of this contact.";
		if (methodName.equals("getOrganizations")) return "Returns an Organization[] array of all organizations of this contact.";
		if (methodName.equals("getPhoneNumbers")) return "Returns a PhoneNumber[] array of all phone numbers of this contact.";

		if (methodName.equals("clearEmailAddresses")) return "Removes all email addresses from this contact.";
		if (methodName.equals("clearImAddresses")) return "Removes all IM addresses from this contact.";
		if (methodName.equals("clearPostalAddresses")) return "Removes all postal addresses from this contact.";
		if (methodName.equals("clearOrganizations")) return "Removes all organizations from this contact.";
		if (methodName.equals("clearGroups")) return "Removes all group assignments from this contact.";
		
		if (methodName.equals("removeGroup")) return "Removes this contact from the given group.";

		if (methodName.equals("getPhoto")) return "Loads the photo if present and returns a byte[]. Returns null if no photo is set.";
		if (methodName.equals("setPhoto")) return "Sets the photo for this contact and returns true if successful (setting <b>null</b> will delete the photo from this contact). Supported image types are <b>gif</b>, <b>jpg</b> and <b>png</b> and the image type has to be provided as parameter. Setting a photo only works for a contact that has already been published on Google (not for an \"empty\" contact).";
		
		if (methodName.equals("getEditUrl")) return "Retrieves the contact's access link.";
		if (methodName.equals("getSelfLink")) return "Retrieves the contact's edit link.";

		if (methodName.equals("setBirthdayFromValues")) return "Sets the birthday from the given year, month and day. The year is optional.";

		if (methodName.equals("addWebsite")) return "Adds and returns a Website to this contact.";
		if (methodName.equals("getWebsites")) return "Returns a Website[] array of all websites of this contact.";
		if (methodName.equals("clearWebsites")) return "Removes all websites from this contact.";

		if (methodName.equals("clearUserDefinedFields")) return "Removes all user defined fields from this contact.";
		if (methodName.equals("addUserDefinedField")) return "Adds a user defined field to this contact.";
		if (methodName.equals("getUserDefinedFields")) return "Returns a String[key][value] array with all user defined fields of this contact.";
		
		return null;
	}
	
	public boolean isDeprecated(String arg0) 
	{
		return false;
	}

	/**
	 * Builds an empty Email wrapper, appends its gdata element to the entry's address list and
	 * returns the wrapper.
	 */
	public Email js_addEmailAddress()
	{
		Email e = new Email();
		_contact.addEmailAddress(e.getEmail());
		return e;
	}
	
	/**
	 * The given wrapper's element is appended as is; a null argument fails with a
	 * NullPointerException on getEmail.
	 */
	public Email js_addEmailAddress(Email email)
	{
		_contact.addEmailAddress(email.getEmail());
		return email;
	}

	public Email js_addEmailAddress(String emailAddress)
	{
		Email e = new Email(emailAddress);
		_contact.addEmailAddress(e.getEmail());
		return e;
	}

	/**
	 * Address and display name are both handed to the Email wrapper before its element is
	 * appended.
	 */
	public Email js_addEmailAddress(String emailAddress, String name)
	{
		Email e = new Email(emailAddress, name);
		_contact.addEmailAddress(e.getEmail());
		return e;
	}

	/**
	 * The property is built by GoogleProvider.createExtendedProperty from a null argument array; a
	 * null result adds nothing and is returned as null, and a PluginException goes to
	 * GoogleProvider.handleError, after which null is returned.
	 */
	public ExtendedProperty js_addExtendedProperty()
	{
		try 
		{
			ExtendedProperty x = GoogleProvider.createExtendedProperty(null);
			if (x != null) _contact.addExtendedProperty(x.getProperty());
			return x;
		} 
		catch (PluginException e) 
		{
			GoogleProvider.handleError(e);
			return null;
		}
	}

	/**
	 * Same flow as the no-argument form, with the name packed as the single factory argument.
	 */
	public ExtendedProperty js_addExtendedProperty(String name)
	{
		try 
		{
			ExtendedProperty x = GoogleProvider.createExtendedProperty(new Object[]{name});
			if (x != null) _contact.addExtendedProperty(x.getProperty());
			return x;
		} 
		catch (PluginException e) 
		{
			GoogleProvider.handleError(e);
			return null;
		}
	}

	/**
	 * Same flow, with name and value packed in that order as the factory arguments.
	 */
	public ExtendedProperty js_addExtendedProperty(String name, String value)
	{
		try 
		{
			ExtendedProperty x = GoogleProvider.createExtendedProperty(new Object[]{name, value});
			if (x != null) _contact.addExtendedProperty(x.getProperty());
			return x;
		} 
		catch (PluginException e) 
		{
			GoogleProvider.handleError(e);
			return null;
		}
	}

	/**
	 * A null group is ignored, and so is a group whose entry has no id yet, since only an id can
	 * be referenced.
	 */
	public void js_addGroup(ContactGroup group)
	{
		if (group == null) return;
		
		String groupId = group.getContactGroup().getId();
		if (groupId != null)
		{
			// Membership is stored as a reference whose href is the group's id; there is no check
			// for an existing membership, so adding the same group twice appends two references.
			_contact.addGroupMembershipInfo(new GroupMembershipInfo(false, groupId));
		}

	}

	/**
	 * Each call appends a new Hobby; duplicates are not filtered.
	 */
	public void js_addHobby(String hobby)
	{
		_contact.addHobby(new Hobby(hobby));
	}

	/**
	 * All Im overloads pack their arguments into an Object[] for GoogleProvider.createIm and
	 * append the result only when it is non-null, returning null otherwise.
	 */
	public Im js_addImAddress()
	{
		Im im = GoogleProvider.createIm(null);
		if (im != null)
		{
			_contact.addImAddress(im.getIm());
			return im;
		}
		return null;
	}

	public Im js_addImAddress(Im imAddress)
	{
		// Unlike js_addEmailAddress(Email), the given Im is passed through the factory, so what
		// gets appended is whatever createIm builds from it.
		Im im = GoogleProvider.createIm(new Object[]{imAddress});
		if (im != null)
		{
			_contact.addImAddress(im.getIm());
			return im;
		}
		return null;
	}

	public Im js_addImAddress(String address)
	{
		Im im = GoogleProvider.createIm(new Object[]{address});
		if (im != null)
		{
			_contact.addImAddress(im.getIm());
			return im;
		}
		return null;
	}

	public Im js_addImAddress(String address, String protocol)
	{
		Im im = GoogleProvider.createIm(new Object[]{address, protocol});
		if (im != null)
		{
			_contact.addImAddress(im.getIm());
			return im;
		}
		return null;
	}

	public Im js_addImAddress(String address, String protocol, boolean isPrimary)
	{
		// The boolean isPrimary is autoboxed into the argument array.
		Im im = GoogleProvider.createIm(new Object[]{address, protocol, isPrimary});
		if (im != null)
		{
			_contact.addImAddress(im.getIm());
			return im;
		}
		return null;
	}

	/**
	 * The script's argument array goes to GoogleProvider.createOrganization unchanged (see
	 * getParameterNames for the accepted forms); a null result is returned without touching the
	 * entry.
	 */
	public Organization js_addOrganization(Object[] args)
	{
		Organization org = GoogleProvider.createOrganization(args);
		if (org != null)
		{
			_contact.addOrganization(org.getOrganization());
		}
		
		return org;
	}

	/**
	 * Same pattern as js_addOrganization, with GoogleProvider.createPhoneNumber interpreting the
	 * arguments.
	 */
	public PhoneNumber js_addPhoneNumber(Object[] args)
	{
		PhoneNumber result = GoogleProvider.createPhoneNumber(args);
		if (result != null)
		{
			_contact.addPhoneNumber(result.getPhoneNumber());
		}
		
		return result;
	}

	/**
	 * Same pattern; the wrapper's structured address is what gets appended to the entry.
	 */
	public PostalAddress js_addPostalAddress(Object[] args)
	{
		PostalAddress address = GoogleProvider.createPostalAddress(args);
		if (address != null)
		{
			_contact.addStructuredPostalAddress(address.getStructuredPostalAddress());
		}
		
		return address;
	}

	/**
	 * A null key is ignored; a null value is passed on as is.
	 */
	public void js_addUserDefinedField(String key, String value)
	{
		if (key == null) return;
		UserDefinedField userDefinedField = new UserDefinedField(key, value);
		_contact.addUserDefinedField(userDefinedField);
	}

	/**
	 * Same pattern as js_addOrganization, with GoogleProvider.createWebsite interpreting the
	 * arguments.
	 */
	public Website js_addWebsite(Object[] args)
	{
		Website result = GoogleProvider.createWebsite(args);
		if (result != null)
		{
			_contact.addWebsite(result.getWebsite());
		}
		
		return result;
	}

	/**
	 * The clear methods empty the entry's own lists in place rather than replacing them.
	 */
	public void js_clearEmailAddresses()
	{
		_contact.getEmailAddresses().clear();
	}
	
	/**
	 * Only the membership references on this contact are removed; the groups themselves are
	 * untouched.
	 */
	public void js_clearGroups()
	{
		_contact.getGroupMembershipInfos().clear();
	}

	public void js_clearImAddresses()
	{
		_contact.getImAddresses().clear();
	}
	public void js_clearOrganizations()
	{
		_contact.getOrganizations().clear();
	}

	public void js_clearPhoneNumbers()
	{
		_contact.getPhoneNumbers().clear();
	}

	public void js_clearPostalAddresses()
	{
		_contact.getStructuredPostalAddresses().clear();
	}

	public void js_clearUserDefinedFields()
	{
		_contact.getUserDefinedFields().clear();
	}
	public void js_clearWebsites()
	{
		_contact.getWebsites().clear();
	}

	/**
	 * The name getters return null both when the contact has no name at all and when the requested
	 * part is missing.
	 */
	public String js_getAdditionalName()
	{
		if (_name != null && _name.getAdditionalName() != null)
		{
			return _name.getAdditionalName().getValue();
		}
		return null;
	}

	/**
	 * Returns null when no billing information is present.
	 */
	public String js_getBillingInformation()
	{
		if (_contact.getBillingInformation() == null) return null;
		return _contact.getBillingInformation().getValue();
	}

	/**
	 * Only complete dates are returned: a year-less value such as "--03-15" yields null, as does a
	 * value that fails to parse. A parsed value such as "1980-03-15" becomes midnight of that day
	 * in the default time zone.
	 */
	public Date js_getBirthday()
	{
		Birthday bday = _contact.getBirthday();
		if (bday == null) return null;
		
		String bdayValue = bday.getValue();
		if (bdayValue.startsWith("--")) return null;
		
		try 
		{
			return _bdayFormat.parse(bdayValue);
		} 
		catch (ParseException e) 
		{
			return null;
		}
	}

	/**
	 * Splitting on "-" gives four parts for a year-less value ("--03-15" becomes "", "", "03",
	 * "15") and three for a full one ("1980-03-15" becomes "1980", "03", "15"); the day is the
	 * last part in both cases. Any other part count returns null, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public Number js_getBirthdayDay()
	{
		Birthday b = _contact.getBirthday();
		if (b == null) return null;
		
		String bdayValue = b.getValue();
		String[] bdayValues = bdayValue.split("-");
		if (bdayValues != null && bdayValues.length == 4)
		{
			return new Integer(bdayValues[3]);
		}
		else if (bdayValues != null && bdayValues.length == 3)
		{
			return new Integer(bdayValues[2]);
		}
		return null;
	}

	/**
	 * Uses the same split as js_getBirthdayDay but takes the second-to-last part, so both
	 * "--03-15" and "1980-03-15" give 3; the month is 1-based, unlike Calendar.MONTH.
	 */
	public Number js_getBirthdayMonth()
	{
		Birthday b = _contact.getBirthday();
		if (b == null) return null;
		
		String bdayValue = b.getValue();
		System.out.println(bdayValue);
		String[] bdayValues = bdayValue.split("-");
		if (bdayValues != null && bdayValues.length == 4)
		{
			return new Integer(bdayValues[2]);
		}
		else if (bdayValues != null && bdayValues.length == 3)
		{
			return new Integer(bdayValues[1]);
		}
		return null;
	}

	/**
	 * Reports whether the entry carries a deleted marker.
	 */
	public boolean js_getDeleted()
	{
		return _contact.hasDeleted();
	}

	/**
	 * Each gdata element is wrapped in a new Email; an empty list gives an empty array.
	 */
	public Email[] js_getEmailAddresses()
	{
		List<com.google.gdata.data.extensions.Email> emailList = _contact.getEmailAddresses();
		ArrayList<Email> result = new ArrayList<Email>();
		for (com.google.gdata.data.extensions.Email email : emailList)
		{
			result.add(new Email(email));
		}
		Email[] retVal = new Email[result.size()];
		return result.toArray(retVal);
	}

	public ExtendedProperty[] js_getExtendedProperties()
	{
		ArrayList<ExtendedProperty> result = new ArrayList<ExtendedProperty>();
		for (com.google.gdata.data.extensions.ExtendedProperty xProperty : _contact.getExtendedProperties())
		{
			result.add(new ExtendedProperty(xProperty));
		}
		ExtendedProperty[] retVal = new ExtendedProperty[result.size()];
		return result.toArray(retVal);
	}

	public String js_getFamilyName()
	{
		if (_name != null && _name.getFamilyName() != null)
		{
			return _name.getFamilyName().getValue();
		}
		return null;
	}

	public String js_getFullName()
	{
		if (_name != null && _name.getFullName() != null)
		{
			return _name.getFullName().getValue();
		}
		return null;
	}

	/**
	 * Values other than MALE and FEMALE give null; the enum constants are compared by identity.
	 */
	public String js_getGender()
	{
		if (_contact.getGender() == null) return null;
		if (_contact.getGender().getValue() == Gender.Value.FEMALE) return "female";
		if (_contact.getGender().getValue() == Gender.Value.MALE) return "male";
		return null;
	}

	public String js_getGivenName()
	{
		if (_name != null && _name.getGivenName() != null)
		{
			return _name.getGivenName().getValue();
		}
		return null;
	}

	/**
	 * Returns null, not an empty array, when there is no service, when the contact has no
	 * memberships, and after any error reported through GoogleProvider.handleError.
	 */
	public ContactGroup[] js_getGroups()
	{
		if (_service == null) return null;
	
		List<GroupMembershipInfo> groups = _contact.getGroupMembershipInfos();
		if (groups.size() > 0)
		{
			try
			{
				// The full group feed is fetched on every call so that membership hrefs can be
				// matched to group entries by id.
				URL feedUrl = new URL(_service._groupsUrl);
			    ContactGroupFeed resultFeed = _service.getService().getFeed(feedUrl, ContactGroupFeed.class);
			    HashMap<String, ContactGroupEntry> allGroups = new HashMap<String, ContactGroupEntry>();
			    for (int i = 0; i < resultFeed.getEntries().size(); i++) 
			    {
			    	ContactGroupEntry groupEntry = resultFeed.getEntries().get(i);
			    	allGroups.put(groupEntry.getId(), groupEntry);
			    }
			    ArrayList<ContactGroup> result = new ArrayList<ContactGroup>();
			    for (GroupMembershipInfo groupMembershipInfo : groups) 
				{
			    	// Memberships whose href does not appear in the fetched feed are skipped, so
			    	// the result may be shorter than the membership list.
			    	if (allGroups.containsKey(groupMembershipInfo.getHref()))
			    	{
			    		result.add(new ContactGroup(allGroups.get(groupMembershipInfo.getHref()), _service));
			    	}
				}
			    return result.toArray(new ContactGroup[result.size()]);
			} 
			catch (MalformedURLException e1) {
				GoogleProvider.handleError(e1);
				return null;
			} 
			catch (IOException e1) {
				GoogleProvider.handleError(e1);
				return null;
			} 
			catch (ServiceException e) {
				GoogleProvider.handleError(e);
				return null;
			}
		}
		return null;
	}

	public boolean js_getHasBirthday()
	{
		return _contact.hasBirthday();
	}

	public String[] js_getHobbies()
	{
		List<Hobby> h = _contact.getHobbies();
		ArrayList<String> result = new ArrayList<String>();
		for (Hobby hobby : h) 
		{
			result.add(hobby.getValue());
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Returns only the part after the last "/", e.g. an id ending in "/base/abc123" gives
	 * "abc123"; an id without "/" is returned whole, since lastIndexOf gives -1 and substring
	 * starts at 0.
	 */
	public String js_getId()
	{
		if (_contact.getId() == null) return null;
		return _contact.getId().substring(_contact.getId().lastIndexOf("/")+1);
	}

	public Im[] js_getImAddresses()
	{
		List<com.google.gdata.data.extensions.Im> ims = _contact.getImAddresses();
		ArrayList<Im> result = new ArrayList<Im>();
		for (com.google.gdata.data.extensions.Im im : ims) 
		{
			result.add(new Im(im));
		}
		return result.toArray(new Im[result.size()]);
	}

	/**
	 * Conversion of the entry's update timestamp is left to GoogleProvider.createDateFromDateTime.
	 */
	public Date js_getLastModified()
	{
		return GoogleProvider.createDateFromDateTime(_contact.getUpdated());
	}

	public String js_getNamePrefix()
	{
		if (_name != null && _name.getNamePrefix() != null)
		{
			return _name.getNamePrefix().getValue();
		}
		return null;
	}

	public String js_getNameSuffix()
	{
		if (_name != null && _name.getNameSuffix() != null)
		{
			return _name.getNameSuffix().getValue();
		}
		return null;
	}

	public String js_getOccupation()
	{
		if (_contact.getOccupation() == null) return null;
		return _contact.getOccupation().getValue();
	}

	/**
	 * Organizations without a name are skipped, so the array can be shorter than the entry's
	 * organization list.
	 */
	public String[] js_getOrganizationNames()
	{
		List<com.google.gdata.data.extensions.Organization> orgs = _contact.getOrganizations();
		ArrayList<String> result = new ArrayList<String>();
		for (com.google.gdata.data.extensions.Organization organization : orgs) 
		{
			if (organization.hasOrgName())
			{
				result.add(organization.getOrgName().getValue());
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Also skips organizations without a name, so organizations that have only a department or
	 * title are not returned here either.
	 */
	public Organization[] js_getOrganizations()
	{
		List<com.google.gdata.data.extensions.Organization> orgs = _contact.getOrganizations();
		ArrayList<Organization> result = new ArrayList<Organization>();
		for (com.google.gdata.data.extensions.Organization organization : orgs) 
		{
			if (organization.hasOrgName())
			{
				result.add(new Organization(organization));
			}
		}
		return result.toArray(new Organization[result.size()]);
	}

	public PhoneNumber[] js_getPhoneNumbers()
	{
		List<com.google.gdata.data.extensions.PhoneNumber> numbers = _contact.getPhoneNumbers();
		ArrayList<PhoneNumber> result = new ArrayList<PhoneNumber>();
		for (com.google.gdata.data.extensions.PhoneNumber phoneNumber : numbers) 
		{
			result.add(new PhoneNumber(phoneNumber));
		}
		return result.toArray(new PhoneNumber[result.size()]);
	}

	/**
	 * Returns null when there is no service or no photo link, and also after any failure reported
	 * through GoogleProvider.handleError.
	 */
	public byte[] js_getPhoto()
	{
		Link photoLink = _contact.getContactPhotoLink();
		if (_service == null || photoLink == null) return null;

		try
		{
		     Service.GDataRequest request = _service.getService().createLinkQueryRequest(photoLink);
		     request.execute();
		     InputStream in = request.getResponseStream();
		     ByteArrayOutputStream out = new ByteArrayOutputStream();
		     byte[] buffer = new byte[4096];
		     int read = 0;
		     // The response is copied into memory 4096 bytes at a time until read returns -1 at
		     // end of stream.
		     while ((read = in.read(buffer)) != -1)
		     {
		        out.write(buffer, 0, read);
		     }
		     // The request is ended only after the whole body has been read.
		     request.end();
		     return out.toByteArray();
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		} 
		catch (ResourceNotFoundException e) 
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) 
		{
			GoogleProvider.handleError(e);
		}
        
		return null;
	}

	public PostalAddress[] js_getPostalAddresses()
	{
		List<StructuredPostalAddress> addressList = _contact.getStructuredPostalAddresses();
		ArrayList<PostalAddress> result = new ArrayList<PostalAddress>();
		for (StructuredPostalAddress address : addressList)
		{
			result.add(new PostalAddress(address));
		}
		PostalAddress[] retVal = new PostalAddress[result.size()];
		return result.toArray(retVal);
	}

	/**
	 * Each field becomes a two-element row {key, value}; the value may be null.
	 */
	public String[][] js_getUserDefinedFields()
	{
		List<UserDefinedField> userDefinedFields = _contact.getUserDefinedFields();
		ArrayList<String[]> result = new ArrayList<String[]>();
		for (UserDefinedField userDefinedField : userDefinedFields) 
		{
			result.add(new String[]{userDefinedField.getKey(), userDefinedField.getValue()});
		}
		return result.toArray(new String[result.size()][]);
	}

	public Website[] js_getWebsites()
	{
		List<com.google.gdata.data.contacts.Website> numbers = _contact.getWebsites();
		ArrayList<Website> result = new ArrayList<Website>();
		for (com.google.gdata.data.contacts.Website website : numbers) 
		{
			result.add(new Website(website));
		}
		return result.toArray(new Website[result.size()]);
	}

	public void js_removeGroup(ContactGroup g)
	{
		List<GroupMembershipInfo> groups = _contact.getGroupMembershipInfos();
		if (groups.size() > 0)
		{
			// Removal goes through the iterator so that matching references can be dropped while
			// iterating without a ConcurrentModificationException; every membership whose href
			// equals the group's id is removed.
			for (Iterator<GroupMembershipInfo> it = groups.iterator(); it.hasNext();) {
				if (it.next().getHref().equals(g.getContactGroup().getId()))
				{
					it.remove();
				}
			}
		}
		return;
	}

	/**
	 * Name setters share one pattern: _name is created if missing, and a null value clears that
	 * part and returns before setName, so a Name created on that path is not attached to the
	 * entry. A non-null value is stored and the whole Name is set on the entry.
	 */
	public void js_setAdditionalName(String additionalName)
	{
		if (_name == null) _name = new Name();
		if (additionalName == null)
		{
			_name.setAdditionalName(null);
			return;
		}
		_name.setAdditionalName(new AdditionalName(additionalName, null));
		_contact.setName(_name);
	}

	public void js_setBillingInformation(String s)
	{
		if (s == null)
		{
			_contact.setBillingInformation(null);
			return;
		}
		_contact.setBillingInformation(new BillingInformation(s));
	}

	/**
	 * The Date is formatted as yyyy-MM-dd in the default time zone, so the time of day is dropped;
	 * null removes the birthday.
	 */
	public void js_setBirthday(Date birthday)
	{
		if (birthday == null)
		{
			_contact.setBirthday(null);
		}
		else
		{
			String bdayValue = _bdayFormat.format(birthday); 
			Birthday bday = new Birthday(bdayValue);
			_contact.setBirthday(bday);
		}
	}

	/**
	 * Accepts one Date, two numbers (month, day) or three numbers (year, month, day); months come
	 * in 1-based and are converted to Calendar's 0-based form, and any other shape is ignored. For
	 * example, (3, 15) gives "--03-15" and (1980, 3, 15) gives "1980-03-15".
	 */
	public void js_setBirthdayFromValues(Object[] args)
	{
		if (args == null) return;
		
		// -1 marks a part as not given; only year is tested against it afterwards.
		int year = -1;
		int month = -1;
		int day = -1;
		
		// Only date
		if (args.length == 1 && args[0] instanceof Date)
		{
			js_setBirthday((Date)args[0]);
			return;
		}
		
		// Only month and day
		else if (args.length == 2 && args[0] instanceof Number && args[1] instanceof Number)
		{
			month = ((Number)args[0]).intValue() - 1;
			day = ((Number)args[1]).intValue();
		}
		// Year, month and day
		else if (args.length == 3 && args[0] instanceof Number && args[1] instanceof Number && args[2] instanceof Number)
		{
			year = ((Number)args[0]).intValue();
			month = ((Number)args[1]).intValue() - 1;
			day = ((Number)args[2]).intValue();
		}
		else
		{
			return;
		}

		// Starts from the current instant, so the fields that are not set here (such as hour)
		// keep today's values. When no year is given, a leap year is used so that February 29 is
		// kept. The year-less branch below drops the year when formatting, so only month and day
		// reach the Birthday value.
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so a day beyond the month's end rolls over, e.g. (4, 31)
		// becomes 1 May and is stored as "--05-01".
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		
		String bdayValue = null;
		if (year != -1)
		{
			c.set(Calendar.YEAR, year);
			Date d = new Date(c.getTimeInMillis());
			bdayValue = _bdayFormat.format(d);
		}
		else
		{
			// Example: (2, 29) resolves to 29 February 2000 and is stored as "--02-29".
			c.set(Calendar.YEAR, 2000);
			Date d = new Date(c.getTimeInMillis());
			bdayValue = _bdayFormatNoYear.format(d); 
		}
		Birthday bday = new Birthday(bdayValue);
		_contact.setBirthday(bday);
	}
	
	public void js_setDeleted(boolean b)
	{

	}

	public void js_setFamilyName(String familyName)
	{
		if (_name == null) _name = new Name();
		if (familyName == null)
		{
			_name.setFamilyName(null);
			return;
		}
		_name.setFamilyName(new FamilyName(familyName, null));
		_contact.setName(_name);
	}

	public void js_setFullName(String fullName)
	{
		if (_name == null) _name = new Name();
		if (fullName == null)
		{
			_name.setFullName(null);
			return;
		}
		_name.setFullName(new FullName(fullName, null));
		_contact.setName(_name);
	}

	/**
	 * Matching ignores case; any other non-null string leaves the current gender unchanged.
	 */
	public void js_setGender(String gender)
	{
		if (gender == null)
		{
			_contact.setGender(null);
		}
		else if (gender.equalsIgnoreCase("male"))
		{
			_contact.setGender(new Gender(Gender.Value.MALE));
		}
		else if (gender.equalsIgnoreCase("female"))
		{
			_contact.setGender(new Gender(Gender.Value.FEMALE));
		}
	}

	public void js_setGivenName(String givenName)
	{
		if (_name == null) _name = new Name();
		if (givenName == null)
		{
			_name.setGivenName(null);
			return;
		}
		_name.setGivenName(new GivenName(givenName, null));
		_contact.setName(_name);
	}

	public void js_setHasBirthday(boolean b)
	{

	}

	public void js_setNamePrefix(String namePrefix)
	{
		if (_name == null) _name = new Name();
		if (namePrefix == null)
		{
			_name.setNamePrefix(null);
			return;
		}
		_name.setNamePrefix(new NamePrefix(namePrefix));
		_contact.setName(_name);
	}

	public void js_setNameSuffix(String nameSuffix)
	{
		if (_name == null) _name = new Name();
		if (nameSuffix == null)
		{
			_name.setNameSuffix(null);
			return;
		}
		_name.setNameSuffix(new NameSuffix(nameSuffix));
		_contact.setName(_name);
	}

	public void js_setOccupation(String o)
	{
		// An empty string clears the occupation, just as null does.
		if (o == null || o.equals(""))
		{
			_contact.setOccupation(null);
			return;
		}
		_contact.setOccupation(new Occupation(o));
	}

	public boolean js_setPhoto(Object[] args)
	{
		// No arguments, an empty array or a single null argument means delete: the photo is
		// removed at the photo link's href, with the link's etag passed along.
		if (args == null || args.length == 0 || (args.length == 1 && args[0] == null))
		{
			System.out.println("deleting photo");
			Link photoLink = _contact.getContactPhotoLink();
			try
			{
				URL photoUrl = new URL(photoLink.getHref());
				_service.getService().delete(photoUrl, photoLink.getEtag());
				return true;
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
			return false;
		}

		// Only the first argument is taken as the image; GoogleProvider.getImageFromArgs turns it
		// into bytes.
		byte[] photoData = GoogleProvider.getImageFromArgs(args[0]);
		String contentType = "jpg";
		if (args != null && args.length >= 2)
		{
			if (args[1] instanceof String)
			{
				contentType = (String)args[1];
			}
		}

		// "jpg" is mapped to "jpeg" and other names are lowercased, so "jpg" gives the content
		// type image/jpeg and "PNG" gives image/png.
		if (contentType.equalsIgnoreCase("jpg"))
		{
			contentType = "jpeg";
		}
		else
		{
			contentType = contentType.toLowerCase();
		}

		Link photoLink = _contact.getContactPhotoLink();
		try
		{
			URL photoUrl = new URL(photoLink.getHref());
		    // The image is sent as an UPDATE request to the photo link's href, with a content type
		    // built from the normalized type name.
		    Service.GDataRequest request = _service.getService().createRequest(Service.GDataRequest.RequestType.UPDATE, photoUrl, new ContentType("image/" + contentType));
			if (_contact.getContactPhotoLink() != null)
			{
				request.setEtag(photoLink.getEtag());
			}

			// The bytes must be written to the request stream before execute sends the request;
			// true is returned only after execute completes, and failures go to
			// GoogleProvider.handleError and return false.
			OutputStream requestStream = request.getRequestStream();
			requestStream.write(photoData);
		    request.execute();
			return true;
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
		return false;
	}
	
	/**
	 * Returns null when the entry has no edit link.
	 */
	public String getEditUrl()
	{
		if (_contact.getEditLink() == null) return null;
		return _contact.getEditLink().getHref();
	}

	/**
	 * Returns null when the entry has no self link.
	 */
	public String getSelfLink()
	{
		if (_contact.getSelfLink() == null) return null;
		return _contact.getSelfLink().getHref();
	}

	/**
	 * The label uses the entry's title rather than the name parts, and falls back to "noname" when
	 * _name is null or the entry has no title.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Contact: ");
		if (_name != null && _contact.getTitle() != null)
		{
			sb.append(" " + _contact.getTitle().getPlainText());
		}
		else
		{
			sb.append(" noname");
		}
		sb.append("]");

		return sb.toString();
	}

}
