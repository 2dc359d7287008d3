/*
 * Holds one contact's vCard fields as plain Java values that scripts read and change through the
 * js_ getters, setters and add methods. Data comes in through the name constructors, or through
 * the copy constructor, which reads an ical4j vCard into scalar fields and into lists of Address,
 * EmailAddress, PhoneNumber and Property wrappers. getVCard builds a new ical4j card from the
 * current fields on every call, and js_getAsText, js_writeToFile and js_validate all go through
 * it, so no ical4j card is kept between calls. The other IScriptObject methods give the scripting
 * layer parameter names, tooltips and deprecation flags, looked up by method name.
 */
package com.norsania.plugin.pdi.vcard;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.model.UtcOffset;
import net.fortuna.ical4j.validate.ValidationException;
import net.fortuna.ical4j.vcard.Parameter;
import net.fortuna.ical4j.vcard.Property.Id;
import net.fortuna.ical4j.vcard.parameter.Type;
import net.fortuna.ical4j.vcard.parameter.Value;
import net.fortuna.ical4j.vcard.property.BDay;
import net.fortuna.ical4j.vcard.property.Categories;
import net.fortuna.ical4j.vcard.property.Clazz;
import net.fortuna.ical4j.vcard.property.Email;
import net.fortuna.ical4j.vcard.property.Fn;
import net.fortuna.ical4j.vcard.property.Geo;
import net.fortuna.ical4j.vcard.property.Impp;
import net.fortuna.ical4j.vcard.property.N;
import net.fortuna.ical4j.vcard.property.Nickname;
import net.fortuna.ical4j.vcard.property.Note;
import net.fortuna.ical4j.vcard.property.Org;
import net.fortuna.ical4j.vcard.property.Photo;
import net.fortuna.ical4j.vcard.property.Revision;
import net.fortuna.ical4j.vcard.property.Role;
import net.fortuna.ical4j.vcard.property.Telephone;
import net.fortuna.ical4j.vcard.property.Title;
import net.fortuna.ical4j.vcard.property.Tz;
import net.fortuna.ical4j.vcard.property.Uid;
import net.fortuna.ical4j.vcard.property.Url;
import net.fortuna.ical4j.vcard.property.Version;

/**
 * This is the wrapper class for ical4j's {@link net.fortuna.ical4j.vcard.VCard}. 
 */
public class VCard implements IScriptObject {
	
	/**
	 * The given-name extras from the N property; the deprecated middleName accessors read and
	 * write only the first element.
	 */
	private String[] 							additionalNames;
	/**
	 * The four lists are created here, so the add methods and getVCard never meet a null list on a
	 * new instance.
	 */
	private ArrayList<Address>					addresses  = new ArrayList<Address>();
	private Date								birthday;
	private String[] 							categories;
	/**
	 * Holds the CLASS value; both the deprecated className and classification accessors read and
	 * write this one field.
	 */
	private String								clazz;
	private ArrayList<EmailAddress>				emails     = new ArrayList<EmailAddress>();
	private String 								firstName;
	private String 								formattedName;
	private String 								lastName;
	private BigDecimal 							latitude;
	private BigDecimal							longitude;
	private String[]							nickNames;
	private String 								note;
	private String 								organization;
	private String[]							organizationalUnits;
	private byte[] 								photo;
	private String 								photoType;
	private String[] 							prefixes;
	private Date								revision;
	private String								role;
	private String[]							suffixes;
	private ArrayList<PhoneNumber>				tels       = new ArrayList<PhoneNumber>();
	private String								timezone;
	/**
	 * Defaults to zero, and getVCard treats zero as meaning no offset. The value is passed to and
	 * read from ical4j's UtcOffset unchanged.
	 */
	private long								timezoneOffset;
	private String 								title;
	private String 								uid;
	/**
	 * Holds wrapped Url properties rather than strings; js_getUrls turns them back into strings
	 * through getStringArrayFromProperties.
	 */
	private ArrayList<Property>					urls       = new ArrayList<Property>();
	/**
	 * Shared by every instance and used only to turn the birthday into a date-only string for
	 * BDAY.
	 */
	private static final SimpleDateFormat		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds wrapped Impp properties in the same way that urls holds Url properties.
	 */
	private ArrayList<Property>					impps      = new ArrayList<Property>();
	
	/**
	 * Leaves every scalar field null, every list empty and the offset at zero.
	 */
	public VCard() {
		super();
	}

	public VCard(String formattedName) {
		this(formattedName, null, null);
	}
	
	/**
	 * getVCard always writes an N property, even when both names passed here are null.
	 */
	public VCard(String formattedName, String firstName, String lastName) {
		this.formattedName = formattedName;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	/**
	 * Copies each supported property of the ical4j card into this instance. Any property the card
	 * lacks leaves its field at the default.
	 */
	public VCard(net.fortuna.ical4j.vcard.VCard card) {
		
		// Get adresses
		List<net.fortuna.ical4j.vcard.Property> addresses = card.getProperties(Id.ADR);
		// Each ADR property is cast to ical4j's Address and wrapped, in the order the card lists
		// them.
		for ( net.fortuna.ical4j.vcard.Property property : addresses ) {
			this.addresses.add(new Address((net.fortuna.ical4j.vcard.property.Address)property));
		}
		
		// Get email addresses
		List<net.fortuna.ical4j.vcard.Property> emails = card.getProperties(Id.EMAIL);
		for ( net.fortuna.ical4j.vcard.Property property : emails ) {
			this.emails.add(new EmailAddress((Email)property));
		}
		
		// Get telephones
		List<net.fortuna.ical4j.vcard.Property> tels = card.getProperties(Id.TEL);
		for ( net.fortuna.ical4j.vcard.Property property : tels ) {
			this.tels.add(new PhoneNumber((Telephone)property));
		}

		// Get formatted name
		Fn fn = (Fn) card.getProperty(Id.FN);
		if ( fn != null ) {
			this.formattedName = fn.getValue();
		}
		
		// Get name properties
		N n = (N) card.getProperty(Id.N);
		// Without an N property, all five name fields stay null.
		if ( n != null ) {
			this.firstName       = n.getGivenName();
			this.lastName        = n.getFamilyName();
			this.additionalNames = n.getAdditionalNames();
			this.prefixes        = n.getPrefixes();
			this.suffixes        = n.getSuffixes();
		}
		
		// Get nick names
		List<net.fortuna.ical4j.vcard.Property> nicknames = card.getProperties(Id.NICKNAME);
		if ( nicknames != null ) {
			// If the card has no NICKNAME properties but returns an empty list, nickNames becomes
			// an empty array, not null.
			ArrayList<String> nicks = new ArrayList<String>();
			for ( net.fortuna.ical4j.vcard.Property property : nicknames ) {
				Nickname nickname = (Nickname)property;
				nicks.add(nickname.getValue());
			}
			this.nickNames = nicks.toArray(new String[nicks.size()]);
		}
		
		// Get the organization
		Org org = (Org) card.getProperty(Id.ORG);
		if ( org != null ) {
			String orgString = org.getValue();
			// For example, "Acme;Sales;EU" gives organization "Acme" and units ["Sales", "EU"].
			// String.split drops trailing empty entries, so "Acme;" gives no units and leaves
			// organizationalUnits null.
			String[] units = orgString.split(";");
			this.organization = units[0];
			if ( units.length > 1 ) {
				this.organizationalUnits = new String[units.length -1];
				for ( int i=1; i < units.length; i++ ) {
					organizationalUnits[i-1] = units[i];
				}
			}
		}

		// Get the title
		Title title = (Title) card.getProperty(Id.TITLE);
		if ( title != null ) {
			this.title = title.getValue();
		}

		// Get the role
		Role role = (Role) card.getProperty(Id.ROLE);
		if ( role != null ) {
			this.role = role.getValue();
		}
		
		// Get categories
		List<net.fortuna.ical4j.vcard.Property> categories = card.getProperties(Id.CATEGORIES);
		if ( categories != null ) {
			ArrayList<String> cats = new ArrayList<String>();
			for ( net.fortuna.ical4j.vcard.Property property : categories ) {
				Categories cat = (Categories)property;
				String catValue = cat.getValue();
				// Values from several CATEGORIES properties are merged into one array in order.
				// For example, "work,vip" and "golf" give ["work", "vip", "golf"].
				for ( String catValueEntry : catValue.split(",") ) {
					cats.add(catValueEntry);
				}
			}
			this.categories = cats.toArray(new String[cats.size()]);
		}
		
		// Get the note
		Note note = (Note) card.getProperty(Id.NOTE);
		if ( note != null ) {
			this.note = note.getValue();
		}
		
		// Get the revision
		Revision rev = (Revision) card.getProperty(Id.REV);
		if ( rev != null ) {
			this.revision = rev.getDate();
		}
		
		// Get the URLs
		List<net.fortuna.ical4j.vcard.Property> urls = card.getProperties(Id.URL);
		if ( urls != null && urls.size() > 0 ) {
			for ( net.fortuna.ical4j.vcard.Property property : urls ) {
				this.urls.add(new Property(property));
			}
		}
		
		// Get the birthday
		BDay bday = (BDay) card.getProperty(Id.BDAY);
		if ( bday != null ) {
			this.birthday = bday.getDate();
		}
		
		// Get the uid
		Uid uid = (Uid) card.getProperty(Id.UID);
		if ( uid != null ) {
			this.uid = uid.getValue();
		}
		
		// Get the photo
		Photo photo = (Photo) card.getProperty(Id.PHOTO);
		if ( photo != null ) {
			// Only the first TYPE parameter is used, and it is lowercased. For example, TYPE=JPEG
			// is stored as "jpeg".
			this.photo = photo.getBinary();
			@SuppressWarnings("unchecked")
			List<Parameter> params = photo.getParameters();
			for ( Parameter parameter : params ) {
				if ( parameter instanceof Type ) {
					String value = parameter.getValue().toLowerCase();
					this.photoType = value;
					break;
				}
			}
		}
		
		// Get the time zone
		Tz tz = (Tz) card.getProperty(Id.TZ);
		if ( tz != null ) {
			// The offset and the text are read separately, so a TZ that has both fills both
			// fields.
			if ( tz.getOffset() != null )
				this.timezoneOffset = tz.getOffset().getOffset();
			if ( tz.getText() != null)
				this.timezone = tz.getText();
		}
		
		// Get the latitude / longitude
		Geo geo = (Geo) card.getProperty(Id.GEO);
		if ( geo != null ) {
			this.latitude  = geo.getLatitude();
			this.longitude = geo.getLongitude();
		}
		
		// Get the classification
		Clazz clazz = (Clazz) card.getProperty(Id.CLASS);
		if ( clazz != null ) {
			this.clazz = clazz.getValue();
		}

		// Get instant messaging URLs
		List<net.fortuna.ical4j.vcard.Property> impps = card.getProperties(Id.IMPP);
		if ( impps != null && impps.size() > 0 ) {
			for ( net.fortuna.ical4j.vcard.Property property : impps ) {
				this.impps.add(new Property(property));
			}
		}

	}
	
	/**
	 * Returns null, so this class declares no extra script types to the scripting layer.
	 */
	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * In the returned names, a "/" separates the alternatives of an overloaded method and brackets
	 * mark an optional argument. Unknown names give null.
	 */
	public String[] getParameterNames(String method) {
		if ( method.equals("addAddress") )
			return new String[]{"Address address / String street", "String postalCode", "String city", "String country"};
		else if ( method.equals("addEmailAddress") )
			return new String[]{"EmailAddress email / String email", "[boolean isPreferred]"};	
		else if ( method.equals("writeToFile") )
			return new String[]{"String filePath / JSFile targetFile","[String encoding]"};
		else if ( method.equals("addImpp") )
			return new String[] {"imAddress"};
		else if ( method.equals("addPhoneNumber") )
			return new String[]{"String number", "[boolean isPreferred]"};
		else if ( method.equals("addUrl") )
			return new String[] {"url"};
		else if ( method.equals("setGeo") )
			return new String[] {"latitude", "longitude"};
		else
			return null;
	}

	public String getSample(String arg0) {
		return null;
	}

	/**
	 * Keys are script property names without the js_ prefix, plus method names; any unknown key
	 * gives null.
	 */
	public String getToolTip(String method) {
		
		if ( method.equals("additionalNames") )
			return "Gets / Sets the additional names as a String[] array.";
		else if ( method.equals("addresses") )
			return "Gets / Sets the addresses of this vCard as an Address[] array.";
		else if ( method.equals("birthday") )
			return "Gets / Sets the birthday.";
		else if ( method.equals("categories") )
			return "Gets / Sets the categories of this vCard as a String[] array.";
		else if ( method.equals("className") )
			return "Gets / Sets the CLASS property of this vCard.";
		else if ( method.equals("emailAddresses") )
			return "Gets / Sets the email adresses of this vCard as an EmailAddress[] array.";
		else if ( method.equals("firstName") )
			return "Gets / Sets the given name.";
		else if ( method.equals("formattedName") )
			return "Gets / Sets the formatted name. This property MUST be present in the vCard.";
		else if ( method.equals("impps") )
			return "Gets / Sets the URLs for instant messaging and presence protocol communications as a String[] array.\t";
		else if ( method.equals("lastName") )
			return "Gets / Sets the surname.";
		else if ( method.equals("nickNames") )
			return "Gets / Sets the nick names as a String[] array.";
		else if ( method.equals("note") )
			return "Gets / Sets the note.";
		else if ( method.equals("organization") )
			return "Gets / Sets the organization name. For department and other organizational units use the <code>organizationalUnits</code> property.";
		else if ( method.equals("organizationalUnits") )
			return "Gets / Sets the organizational units (e.g. department) as a String[] array. For the name of the organization use the <code>organization</code> property.";
		else if ( method.equals("phoneNumbers") )
			return "Gets / Sets the phone numbers of this vCard as a PhoneNumber[] array.";
		else if ( method.equals("photo") )
			return "Gets / Sets the photo as a byte[].";
		else if ( method.equals("photoType") )
			return "Gets / Sets the photo's type (e.g. JPEG).";
		else if ( method.equals("prefixes") )
			return "Gets / Sets the name prefixes as a String[] array.";
		else if ( method.equals("revision") )
			return "Gets / Sets the revision of this VCard.";
		else if ( method.equals("role") )
			return "Gets / Sets the function or role played of this VCard.";
		else if ( method.equals("suffixes") )
			return "Gets / Sets the name suffixes as a String[] array.";
		else if ( method.equals("timezone") )
			return "Gets / Sets the timezone name.";
		else if ( method.equals("timezoneOffset") )
			return "Gets / Sets the timezone offset.";
		else if ( method.equals("title") )
			return "Gets / Sets position or job.";
		else if ( method.equals("uid") )
			return "Gets / Sets UID of this VCard.";
		else if ( method.equals("urls") )
			return "Gets / Sets the URLs as a String[] array.";
		else if ( method.equals("addAddress") )
			return "Adds the given Address to this vCard.";
		else if ( method.equals("addEmailAddress") )
			return "Adds the given EmailAddress to this vCard.";
		else if ( method.equals("addImpp") )
			return "Adds the given instant messaging address to this vCard.";
		else if ( method.equals("addPhoneNumber") )
			return "Adds the given PhoneNumber to this vCard.";
		else if ( method.equals("addUrl") )
			return "Adds the given URL to this vCard.";
		else if ( method.equals("getAsText"))
			return "Returns this vCard as a String.";
		else if ( method.equals("getLatitude") )
			return "Returns the latitude of the GEO property of this VCard.";
		else if ( method.equals("getLongitude") )
			return "Returns the longitude of the GEO property of this VCard.";
		else if ( method.equals("setGeo") )
			return "Sets the GEO property of this VCard to the given latitude / longitude.";
		else if ( method.equals("validate") )
			return "Validates this vCard and returns a validation error if any or null if validation was successfull.";
		else if ( method.equals("writeToFile") )
			return "Writes this vCard to the give path or JSFile.";
		else
			return null;
	}
	
	/**
	 * Returns a {@link net.fortuna.ical4j.vcard.VCard} instance build from the values of this instance.
	 * 
	 * @return ical4j vCard
	 */
	@SuppressWarnings("unchecked")
	protected net.fortuna.ical4j.vcard.VCard getVCard() {
		
		// A new ical4j card is built on each call, so changes made to the returned card never
		// reach this instance.
		net.fortuna.ical4j.vcard.VCard card = new net.fortuna.ical4j.vcard.VCard();
		// Properties are added straight into the card's own list, and their order here is the
		// order in the output.
		List<net.fortuna.ical4j.vcard.Property> properties = card.getProperties();

		// The VCARD version property MUST be added to the VCARD.		
		properties.add(new Version("3.0"));
		
		// N is always added, even when all five parts are null.
		N n = new N(this.lastName, this.firstName, this.additionalNames, this.prefixes, this.suffixes);
		properties.add(n);
		
		if ( this.formattedName != null ) {
			Fn fn = new Fn(this.formattedName);
			properties.add(fn);
		}

		// A null or empty nickname array writes no NICKNAME.
		if ( this.nickNames != null && this.nickNames.length > 0 ) {
			properties.add(new Nickname(this.nickNames));
		}
		
		if ( this.organization != null || this.organizationalUnits != null ) {
			// With organization "Acme" and units ["Sales", "EU"], this builds "Acme;Sales;EU".
			// With no organization and units ["Sales"], it builds ";;Sales". The result is passed
			// as a single-element array.
			String org = this.organization == null ? ";" : organization;
			if ( this.organizationalUnits != null ) {
				for ( String unit : this.organizationalUnits ) {
					org += ";" + unit;
				}
			}
			properties.add(new Org(new String[]{org}));
		}
		
		if ( this.title != null ) {
			properties.add(new Title(this.title));
		}
		
		if ( this.role != null ) {
			properties.add(new Role(this.role));
		}
		
		// All categories go into one CATEGORIES property, even when they were read from several.
		if ( this.categories != null ) {
			properties.add(new Categories(this.categories));
		}
		
		if ( this.note != null ) {
			properties.add(new Note(this.note));
		}
		
		if ( this.revision != null ) {
			properties.add(new Revision(new net.fortuna.ical4j.model.Date(this.revision)));
		}
		
		if ( this.birthday != null ) {
			// The time of day is dropped by formatting to yyyy-MM-dd in the default time zone and
			// parsing back with the same pattern. If that parse fails, no BDAY is written.
			String formattedString = dateFormat.format(birthday);
			try {
				properties.add(new BDay(new net.fortuna.ical4j.model.Date(formattedString, dateFormat.toPattern())));
			} catch (ParseException e1) {
				// TODO Log this...
			}
		}
		
		if ( this.uid != null ) {
			try {
				properties.add(new Uid(new URI(this.uid)));
			} catch (URISyntaxException e) {
				// Not a valid URI, thus it can't be set as a UID
				// TODO Log this...
			}
		}
		
		if ( this.urls != null ) {
			for ( Property url : this.urls ) {
				// The stored ical4j property object is added itself, so the same object is shared
				// by every card built from this instance.
				properties.add(url.getProperty());
			}
		}
		
		if ( this.clazz != null ) {
			properties.add(new Clazz(this.clazz));
		}

		// Addresses, then emails, then phone numbers are written, each in the order of its list.
		for ( Address address : addresses ) {
			properties.add(address.getAddress());
		}
		
		for ( EmailAddress email : emails ) {
			properties.add(email.getAddress());
		}

		for ( PhoneNumber tel : tels ) {
			properties.add(tel.getPhone());
		}
		
		if ( this.impps != null ) {
			for ( Property impp : this.impps ) {
				properties.add(impp.getProperty());
			}
		}
		
		// A TZ offset is written only when it is non-zero, so an offset of zero falls through to
		// the timezone text, and with no text no TZ is written at all. When the offset is
		// non-zero, the timezone name is not written.
		if ( this.timezoneOffset != 0 ) {
			Tz tz = new Tz(new UtcOffset(timezoneOffset));
			properties.add(tz);
		}
		else if ( this.timezone != null ){
			Tz tz = new Tz(this.timezone);
			properties.add(tz);
		}
		
		// GEO is written only when both coordinates are set; one coordinate alone is dropped.
		if ( this.latitude != null && this.longitude != null ) {
			Geo geo = new Geo(latitude, longitude);
			properties.add(geo);
		}
		
		if ( photo != null ) {
			// The photo type is passed as a TYPE parameter exactly as stored, so a type read from
			// a card comes back lowercased.
			if ( this.photoType != null )
				properties.add(new Photo(photo, new Type(photoType)));
			else
				properties.add(new Photo(photo));
		}
		
		return card;
		
	}

	
	/**
	 * Flags the older single-value script properties, which are kept for compatibility.
	 */
	public boolean isDeprecated(String method) {
		if ( method.equals("classification") )
			return true;
		else if ( method.equals("middleName") )
			return true;
		else if ( method.equals("className") )
			return true;
		else if ( method.equals("prefix") )
			return true;
		else if ( method.equals("suffix") )
			return true;
		else if ( method.equals("url") )
			return true;
		else
			return false;
	}

	/**
	 * A null address is not added, but it is still returned to the caller.
	 */
	public Address js_addAddress(Address address) {
		if ( address != null )
			addresses.add(address);
		return address;
	}	
	
	/**
	 * The third argument is stored as the city. Note that the argument order is street, postal
	 * code, city, whereas the setters are called in a different order.
	 */
	public Address js_addAddress(String street, String postalCode, String locality, String country) {
		Address address = new Address();
		address.js_setStreet(street);
		address.js_setCity(locality);
		address.js_setPostalCode(postalCode);
		address.js_setCountry(country);
		addresses.add(address);
		return address;
	}

	/**
	 * A string that does not parse as a URI is dropped without any sign to the caller, because
	 * nothing is returned.
	 */
	public void js_addImpp(String impp) {
		try {
			impps.add(new Property(new Impp(new URI(impp))));
		} catch (URISyntaxException e) {
			// TODO Log this...
		}
	}

	public void js_addUrl(String url) {
		try {
			urls.add(new Property(new Url(new URI(url))));
		} catch (URISyntaxException e) {
			// TODO Log this...
		}
	}
	
	public EmailAddress js_addEmailAddress(EmailAddress emailAddress) {
		if ( emailAddress != null )
			emails.add(emailAddress);
		return emailAddress;
	}
	
	public EmailAddress js_addEmailAddress(String address) {
		// Adds the address as not preferred.
		return js_addEmailAddress(address, false);
	}
	
	public EmailAddress js_addEmailAddress(String address, boolean isPreferred) {
		EmailAddress emailAddress = new EmailAddress(address, isPreferred);
		if ( emailAddress != null ) {
			emails.add(emailAddress);
		}
		return emailAddress;
	}

	public PhoneNumber js_addPhoneNumber(PhoneNumber phoneNumber) {
		if ( phoneNumber != null )
			tels.add(phoneNumber);
		return phoneNumber;
	}
	
	public PhoneNumber js_addPhoneNumber(String number) {
		return js_addPhoneNumber(number, false);
	}
	
	/**
	 * The number is added without any check, so an empty or null number is still added as an
	 * entry.
	 */
	public PhoneNumber js_addPhoneNumber(String number, boolean isPreferred) {
		PhoneNumber phoneNumber = new PhoneNumber(number, isPreferred);
		tels.add(phoneNumber);
		return phoneNumber;
	}
	
	public String[] js_getAdditionalNames() {
		return additionalNames;
	}
	
	/**
	 * Rebuilds the ical4j card on every call, so the text always reflects the current fields.
	 */
	public String js_getAsText() {
		return this.getVCard().toString();
	}

	public Date js_getBirthday() {
		return birthday;
	}

	public String[] js_getCategories() {
		return categories;
	}

	@Deprecated
	public String js_getClassName() {
		return clazz;
	}

	@Deprecated
	public String[] js_getClassification() {
		// Wraps the single CLASS value, so an unset class gives an array holding one null.
		return new String[] {clazz};
	}

	public EmailAddress[] js_getEmailAddresses() {
		// Returns a new array each time. Reordering it does not change this card, but its elements
		// are the same objects held in the list.
		return emails.toArray(new EmailAddress[emails.size()]);
	}

	public String js_getFirstName() {
		return firstName;
	}

	public String js_getFormattedName() {
		return formattedName;
	}
	
	public String js_getLastName() {
		return lastName;
	}

	/**
	 * The BigDecimal is returned as a Number for scripts; it is null until GEO is read or
	 * js_setGeo is called.
	 */
	public Number js_getLatitude() {
		return latitude;
	}

	public Number js_getLongitude() {
		return longitude;
	}
	
	@Deprecated
	public String js_getMiddleName() {
		if ( this.additionalNames != null && additionalNames.length > 0)
			return this.additionalNames[0];
		else 
			return null;
	}

	public String[] js_getNickNames() {
		return this.nickNames;
	}

	public String js_getNote() {
		return note;
	}

	public String js_getOrganization() {
		return organization;
	}

	public PhoneNumber[] js_getPhoneNumbers() {
		return tels.toArray(new PhoneNumber[tels.size()]);
	}

	public Address[] js_getAddresses() {
		return addresses.toArray(new Address[addresses.size()]);
	}

	public byte[] js_getPhoto() {
		return photo;
	}

	public String js_getPhotoType() {
		return photoType;
	}

	@Deprecated
	public String js_getPrefix() {
		if ( this.prefixes != null && this.prefixes.length > 0 )
			return this.prefixes[0];
		else
			return null;
	}
	
	public String[] js_getPrefixes() {
		return this.prefixes;
	}

	public Date js_getRevision() {
		return revision;
	}

	public String js_getRole() {
		return role;
	}

	@Deprecated
	public String js_getSuffix() {
		if ( this.suffixes != null && this.suffixes.length > 0)
			return this.suffixes[0];
		else
			return null;
	}
	
	public String[] js_getSuffixes() {
		return this.suffixes;
	}

	
	public String js_getTimezone() {
		return timezone;
	}
	
	public Number js_getTimezoneOffset() {
		// The long is boxed, so scripts get 0 rather than null when no offset is set.
		return timezoneOffset;
	}
	
	public String js_getTitle() {
		return title;
	}

	public String js_getUid() {
		return uid;
	}
	
	/**
	 * @return the first URL or null if there is none
	 */
	@Deprecated
	public String js_getUrl() {
		if ( urls.size() > 0 )
			return urls.get(0).getValue();
		else
			return null;
	}
	
	public String[] js_getUrls() {
		return getStringArrayFromProperties(urls);
	}

	public void js_setAdditionalNames(String[] names) {
		this.additionalNames = names;
	}
	
	public void js_setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void js_setCategories(String[] categories) {
		this.categories = categories;
	}

	@Deprecated
	public void js_setClassName(String className) {
		this.clazz = className;
	}

	@Deprecated
	public void js_setClassification(String[] classification) {
		// Only the first element is kept. An empty array throws ArrayIndexOutOfBoundsException.
		this.clazz = classification[0];
	}

	/**
	 * This replaces the existing list, and a null array leaves the list unchanged.
	 * js_setPhoneNumbers and js_setAddresses behave the same way.
	 */
	public void js_setEmailAddresses(EmailAddress[] emails) {
		if ( emails == null )
			return;
		this.emails.clear();
		for ( int i = 0; i < emails.length; i++ )
			this.emails.add(emails[i]);
	}

	public void js_setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void js_setFormattedName(String formattedName) {
		this.formattedName = formattedName;
	}

	public void js_setGeo(Number latitude, Number longitude) {
		// Each Number goes through double before it becomes a BigDecimal, so a value such as 0.1
		// is stored with its full binary expansion. Whatever Geo then returns is what is kept. A
		// null argument throws NullPointerException.
		Geo g = new Geo(new BigDecimal(latitude.doubleValue()), new BigDecimal(longitude.doubleValue()));
		this.latitude  = g.getLatitude();
		this.longitude = g.getLongitude();
	}
	
	public void js_setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	/**
	 * @deprecated {@link #js_setAdditionalNames(String[])}
	 */
	@Deprecated
	public void js_setMiddleName(String middleName) {
		// Replaces all additional names with this one name.
		this.additionalNames = new String[]{middleName};
	}

	public void js_setNickNames(String[] nickNames) {
		this.nickNames = nickNames;
	}

	public void js_setNote(String note) {
		this.note = note;
	}

	public void js_setOrganization(String organization) {
		this.organization = organization;
	}

	public void js_setPhoneNumbers(PhoneNumber[] phoneNumbers) {
		if ( phoneNumbers == null )
			return;
		this.tels.clear();
		for ( int i = 0; i < phoneNumbers.length; i++ )
			this.tels.add(phoneNumbers[i]);
	}

	public void js_setAddresses(Address[] addresses) {
		if ( addresses == null )
			return;
		this.addresses.clear();
		for ( int i = 0; i < addresses.length; i++ )
			this.addresses.add(addresses[i]);
	}
	
	public void js_setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public void js_setPhotoType(String text) {
		this.photoType = text;
	}

	@Deprecated
	public void js_setPrefix(String prefix) {
		// Replaces every prefix with this one prefix; js_setSuffix does the same for suffixes.
		this.prefixes = new String[] {prefix};
	}
	
	public void js_setPrefixes(String[] prefixes) {
		this.prefixes = prefixes;
	}

	public void js_setRevision(Date revision) {
		this.revision = revision;
	}

	public void js_setRole(String role) {
		this.role = role;
	}

	@Deprecated
	public void js_setSuffix(String suffix) {
		this.suffixes = new String[] {suffix};
	}
	
	public void js_setSuffixes(String[] suffixes) {
		this.suffixes = suffixes;
	}

	public void js_setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public void js_setTimezoneOffset(Number timezoneOffset) {
		// A null value keeps the current offset. longValue truncates, so 3.9 becomes 3.
		if ( timezoneOffset != null )
			this.timezoneOffset = timezoneOffset.longValue();
	}
	
	public void js_setTitle(String title) {
		this.title = title;
	}
	
	public void js_setUid(String uid) {
		this.uid = uid;
	}
	
	@Deprecated
	public void js_setUrl(String url) {
		try {
			// Unlike js_setUrls, this appends to the list rather than replacing it.
			this.urls.add(new Property(new Url(new URI(url))));
		} catch (URISyntaxException e) {
			// TODO Log this...
		}
	}
	
	/**
	 * @param urls The URLs to set.
	 */
	public void js_setUrls(String[] urls) {
		this.urls = new ArrayList<Property>();
		for ( String value : urls ) {
			try {
				this.urls.add(new Property(new Url(new URI(value))));
			} catch (URISyntaxException e) {
				// TODO Log this...
			}
		}
	}
	
	/**
	 * args[0] is a path string or a JSFile, and args[1] is an optional encoding that defaults to
	 * UTF-8. The method returns false if args[0] is missing or of any other type.
	 */
	public boolean js_writeToFile(Object[] args) {
		if ( args == null || args.length == 0 )
			return false;
		File outFile = null;
		if ( args[0] instanceof String )
			outFile = new File((String)args[0]);
		else if ( args[0] instanceof JSFile )
			outFile = ((JSFile)args[0]).getFile();
		else
			return false;
		String encoding = "UTF-8";
		if ( args.length >= 2 && args[1] instanceof String )
			encoding = (String)args[1];
		OutputStreamWriter out = null;
		try {
			// An unknown encoding makes the OutputStreamWriter constructor throw
			// UnsupportedEncodingException, which is an IOException, so the method returns false.
			FileOutputStream fos = new FileOutputStream(outFile);
			out = new OutputStreamWriter(fos, encoding);
			// The whole card is written in one call; closing the writer in the finally block
			// flushes it to the file.
			out.write(getVCard().toString());
		} catch (IOException e) {
			Debug.error(e);
			return false;
		} finally {
			try {
				if ( out != null )
					out.close();
			} catch (IOException e) {
				Debug.error(e);
			}
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Shows only the formatted name, for logs and debugging, and prints null when it is unset.
		return "[VCard: " + this.formattedName + "]";
	}

	public String[] js_getImpps() {
		return getStringArrayFromProperties(this.impps);
	}

	public void js_setImpps(String[] impps) {
		// Follows the same rules as js_setUrls: the list is replaced, and invalid URIs are skipped
		// without any sign to the caller.
		this.impps = new ArrayList<Property>();
		for ( String value : impps ) {
			try {
				this.impps.add(new Property(new Impp(new URI(value))));
			} catch (URISyntaxException e) {
				// TODO Log this...
			}
		}
	}
	
	/**
	 * Builds a string array from the values of the wrapped properties, keeping their order; an
	 * empty list gives an empty array.
	 */
	private String[] getStringArrayFromProperties(ArrayList<Property> list) {
		ArrayList<String> result = new ArrayList<String>();
		for ( Property property : list ) {
			result.add(property.getValue());
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Returns null when the built card passes validation, or the ValidationException message when
	 * it fails.
	 */
	public String js_validate() {
		try {
			net.fortuna.ical4j.vcard.VCard card = this.getVCard();
			// A text TZ keeps its VALUE=text, which reading back needs, but ical4j-vcard's
			// Tz.validate() allows no parameter, so it is checked without it.
			Tz tz = (Tz) card.getProperty(Id.TZ);
			if ( tz != null )
				tz.getParameters().remove(Value.TEXT);
			// Validates a freshly built card, so later changes to this instance need another call
			// to be checked.
			card.validate();
			return null;
		} catch (ValidationException e) {
			return e.getMessage();
		}
	}

	public void js_setOrganizationalUnits(String[] organizationalUnits) {
		// The array is stored as given. getVCard appends each unit after the organization,
		// separated by semicolons.
		this.organizationalUnits = organizationalUnits;
	}
	
	public String[] js_getOrganizationalUnits() {
		return this.organizationalUnits;
	}

}
