/*
 * Connects a scripting client to Google calendar, contacts, documents and fusion table services
 * and to the geocoding API. Scripting calls land on the js_ methods. Most of them first ask cr()
 * and return null when it fails. They then either fetch a service from the default or a given
 * GoogleAccount, or build a value object through the static create helpers, which take loose
 * Object[] arguments and skip any of the wrong type. Static helpers convert between Date and gdata
 * DateTime or RFC 3339 strings, and load image bytes from URLs, files or arrays. Failures go
 * through handleError into static last-error fields, which scripts read and clear with
 * js_getLastErrorMessage and js_getLastException.
 */
package com.norsania.plugins.google;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.google.code.geocoder.Geocoder;
import com.google.code.geocoder.GeocoderRequestBuilder;
import com.google.code.geocoder.model.GeocodeResponse;
import com.google.code.geocoder.model.GeocoderRequest;
import com.google.code.geocoder.model.GeocoderResult;
import com.google.code.geocoder.model.GeocoderStatus;
import com.google.code.geocoder.model.LatLng;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.extensions.FormattedAddress;
import com.google.gdata.data.extensions.StructuredPostalAddress;
import com.google.gdata.util.ServiceException;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.mozilla.javascript.Function;

public class GoogleProvider implements IScriptObject, IPluginEssentials
{
	protected static final String _applicationName = "servoyPluginsDe-GooglePlugin-300";

	/**
	 * Shared by every instance in the JVM. handleError sets it, and so do the geocoding methods
	 * directly on a non-OK status; reading it through js_getLastErrorMessage clears it.
	 */
	private static String _lastErrorMessage;
	/**
	 * Set only by handleError and cleared on read by js_getLastException, independently of the
	 * message, so the two can describe different failures.
	 */
	private static Exception _lastException;
	/**
	 * The pattern has a literal 'Z', so values are formatted and parsed in UTC (zone set below).
	 * SimpleDateFormat keeps state between calls and this
	 * instance is static and shared, so calls on it are synchronized on the instance.
	 */
	private static final SimpleDateFormat _rfc3339Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	static { _rfc3339Format.setTimeZone(TimeZone.getTimeZone("UTC")); }

	/**
	 * getOAuthClientId and getOAuthClientSecret return these whenever the matching instance field
	 * is null or empty.
	 */
	protected static final String _servoyPluginsClientId = "YOUR_CLIENT_ID";
	protected static final String _servoyPluginsClientSecret = "YOUR_CLIENT_SECRET";
	/**
	 * getRedirectUrl returns this unchanged for every instance.
	 */
	protected static final String _servoyPluginsRedirectUrl = "urn:ietf:wg:oauth:2.0:oob";

	/**
	 * Converts a gdata DateTime to Date. A value with a time-zone shift is already an absolute
	 * instant and is kept as is. A value without a shift is treated as wall-clock time, so the
	 * default zone's offset is subtracted to make the local clock show the same digits. Example:
	 * value 10:00 GMT, default zone UTC+2, offset 7,200,000 ms, result 08:00 UTC, which reads
	 * 10:00 locally.
	 */
	protected static Date createDateFromDateTime(DateTime date)
	{
		boolean useGMT = date.getTzShift() != null;

		// getValue will return the GMT time
		long ms = date.getValue();
		Date result = new Date(ms);

		// we want to use the local timezone and not GMT, so we have to substract
		// the offset
		if (!useGMT)
		{
			// getOffset(long) includes any daylight saving in effect at that instant, so summer
			// and winter values get different offsets in the same zone.
			int offset = TimeZone.getDefault().getOffset(result.getTime());
			result = new Date(result.getTime() - offset);
		}

		return result;
	}

	/**
	 * Parses strings laid out as the shared UTC pattern. A string with fractional seconds or a
	 * numeric offset in place of the literal Z fails. On a ParseException the error goes through
	 * handleError and null is returned, so callers must check for null.
	 */
	protected static Date createDateFromRFC3339(String date)
	{
		try
		{
			synchronized (_rfc3339Format)
			{
				return _rfc3339Format.parse(date);
			}
		} catch (ParseException e)
		{
			GoogleProvider.handleError(e);
			return null;
		}
	}

	/**
	 * Tries the forms in order. An existing ExtendedProperty is returned as is. A String name with
	 * a non-null second argument takes that argument's toString() as value. A lone String name
	 * gets no value. Anything else, including null or an empty array, throws. Example: ("color",
	 * null) fails the second test because null is not an instance of Object, and falls to the
	 * name-only branch.
	 */
	protected static ExtendedProperty createExtendedProperty(Object[] options) throws PluginException
	{
		if (options != null && options.length >= 1 && options[0] instanceof ExtendedProperty)
		{
			return (ExtendedProperty) options[0];
		} else if (options != null && options.length >= 2 && options[0] instanceof String && options[1] instanceof Object)
		{
			return new ExtendedProperty((String)options[0], options[1].toString());
		} else if (options != null && options.length >= 1 && options[0] instanceof String)
		{
			return new ExtendedProperty((String)options[0]);
		} else
		{
			throw new PluginException("Wrong arguments provided for ExtendedProperty()");
		}
	}

	/**
	 * Returns an existing Im unchanged. Otherwise it wraps a new gdata Im with the work rel and
	 * fills address, protocol and primary flag from positions 0 to 2, skipping any position whose
	 * value has the wrong type. Example: ("user", 5) sets only the address and keeps the default
	 * protocol.
	 */
	protected static Im createIm(Object[] options)
	{
		if (options != null && options.length >= 1 && options[0] instanceof Im)
		{
			return (Im) options[0];
		} else
		{
			com.google.gdata.data.extensions.Im gIm = new com.google.gdata.data.extensions.Im();
			gIm.setRel("http://schemas.google.com/g/2005#work");
			Im im = new Im(gIm);

			if (options == null || options.length == 0)
			{
				return im;
			} else
			{
				if (options != null && options.length >= 1 && options[0] instanceof String)
					im.js_setAddress((String) options[0]);
				if (options != null && options.length >= 2 && options[1] instanceof String)
					im.js_setProtocol((String) options[1]);
				if (options != null && options.length >= 3 && options[2] instanceof Boolean)
					im.js_setIsPrimary((Boolean) options[2]);

				return im;
			}
		}
	}

	/**
	 * Works like createIm for name, department and title. Empty strings are skipped as well as
	 * non-strings, so ("", "Sales") yields a work Organization with only the department set.
	 */
	protected static Organization createOrganization(Object[] args)
	{
		if (args != null && args.length >= 1 && args[0] instanceof Organization)
		{
			return (Organization) args[0];
		} else
		{
			com.google.gdata.data.extensions.Organization org = new com.google.gdata.data.extensions.Organization();
			org.setRel("http://schemas.google.com/g/2005#work");
			Organization organization = new Organization(org);

			if (args == null || args.length == 0)
			{
				return organization;
			} else
			{
				if (args != null && args.length >= 1 && args[0] instanceof String)
				{
					if (!args[0].equals(""))
						organization.js_setName((String) args[0]);
				}
				if (args != null && args.length >= 2 && args[1] instanceof String)
				{
					if (!args[1].equals(""))
						organization.js_setDepartment((String) args[1]);
				}
				if (args != null && args.length >= 3 && args[2] instanceof String)
				{
					if (!args[2].equals(""))
						organization.js_setTitle((String) args[2]);
				}

				return organization;
			}
		}
	}

	/**
	 * Needs a String email address at position 0; without one it returns null instead of throwing.
	 * Status and type stay null unless positions 1 and 2 hold strings.
	 */
	protected static Participant createParticipant(Object[] args) throws PluginException
	{
		if (args != null && args.length != 0 && args[0] instanceof String)
		{
			String emailAddress = (String) args[0];
			String status = null;
			String type = null;
			if (args.length >= 2 && args[1] instanceof String)
				status = (String) args[1];
			if (args.length >= 3 && args[2] instanceof String)
				type = (String) args[2];

			Participant p = new Participant(emailAddress, status, type);
			return p;
		} else
		{
			return null;
		}
	}

	/**
	 * An existing PhoneNumber passes through. The number text is written straight onto the wrapped
	 * gdata object. The type falls back to "work" when position 1 is missing or not a String, and
	 * the primary flag is set only when position 2 is a Boolean. Example: ("123", null, true)
	 * gives a work number marked primary.
	 */
	protected static PhoneNumber createPhoneNumber(Object[] args)
	{
		if (args != null && args.length > 0 && args[0] instanceof PhoneNumber)
		{
			return (PhoneNumber) args[0];
		} else
		{
			com.google.gdata.data.extensions.PhoneNumber jPhoneNumber = new com.google.gdata.data.extensions.PhoneNumber();
			PhoneNumber number = new PhoneNumber(jPhoneNumber);

			if (args != null && args.length >= 1 && args[0] instanceof String)
			{
				String phoneNumber = (String) args[0];
				jPhoneNumber.setPhoneNumber(phoneNumber);
			}
			if (args != null && args.length >= 2 && args[1] instanceof String)
			{
				String type = (String) args[1];
				number.js_setType(type);
			} else
			{
				number.js_setType("work");
			}
			if (args != null && args.length >= 3 && args[2] instanceof Boolean)
			{
				boolean isPrimary = (Boolean) args[2];
				number.js_setIsPrimary(isPrimary);
			}

			return number;
		}
	}

	/**
	 * Picks the form by argument count. None gives an empty work address, and one PostalAddress is
	 * returned as is. One String becomes the formatted address. Two or more are read as street,
	 * city and postcode, each applied only if it is a String. A single argument of any other type
	 * returns null.
	 */
	protected static PostalAddress createPostalAddress(Object[] options)
	{
		if (options == null || options.length == 0)
		{
			StructuredPostalAddress addr = new StructuredPostalAddress();
			addr.setRel("http://schemas.google.com/g/2005#work");
			return new PostalAddress(addr);
		} else if (options.length == 1 && options[0] instanceof PostalAddress)
		{
			return (PostalAddress) options[0];
		} else if (options.length == 1 && options[0] instanceof String)
		{
			StructuredPostalAddress addr = new StructuredPostalAddress();
			addr.setRel("http://schemas.google.com/g/2005#work");
			addr.setFormattedAddress(new FormattedAddress((String) options[0]));
			return new PostalAddress(addr);
		} else if (options.length == 1 && options[0] instanceof PostalAddress)
		{
			PostalAddress pa = (PostalAddress) options[0];
			return pa;
		} else if (options.length > 1)
		{
			StructuredPostalAddress a = new StructuredPostalAddress();
			a.setRel("http://schemas.google.com/g/2005#work");

			PostalAddress addr = new PostalAddress(a);

			// A non-String first value leaves the street unset, while city and postcode are still
			// applied if present.
			if (options[0] instanceof String)
			{
				addr.js_setStreet((String) options[0]);
			}
			if (options.length >= 2 && options[1] instanceof String)
			{
				addr.js_setCity((String) options[1]);
			}
			if (options.length >= 3 && options[2] instanceof String)
			{
				addr.js_setPostcode((String) options[2]);
			}

			return addr;
		}

		return null;
	}

	/**
	 * Accepts a Date first argument as an absolute reminder time, whatever follows it. Otherwise
	 * it needs exactly three values, read as days, hours and minutes before the event; any other
	 * shape throws. Non-Number entries in the relative form count as 0, so (1, null, 30) means one
	 * day and thirty minutes before.
	 */
	protected static Reminder createReminder(Object[] options) throws PluginException
	{
		if (options == null || options.length == 0 || (options.length != 3 && !(options[0] instanceof Date)))
		{
			throw new PluginException("Wrong arguments provided for Reminder");
		} else if (options[0] instanceof Date)
		{
			// date
			return new Reminder((Date) options[0]);
		} else if (options.length == 3)
		{
			// relative
			int daysBefore = 0;
			int hoursBefore = 0;
			int minutesBefore = 0;

			if (options[0] != null && options[0] instanceof Number)
				daysBefore = ((Number) options[0]).intValue();
			if (options[1] != null && options[1] instanceof Number)
				hoursBefore = ((Number) options[1]).intValue();
			if (options[2] != null && options[2] instanceof Number)
				minutesBefore = ((Number) options[2]).intValue();

			return new Reminder(daysBefore, hoursBefore, minutesBefore);
		} else
		{
			return null;
		}
	}

	/**
	 * Same pattern as createPhoneNumber. The URL goes straight onto the gdata Website, and the
	 * type falls back to "other" when position 1 is not a String.
	 */
	protected static Website createWebsite(Object[] args)
	{
		if (args != null && args.length > 0 && args[0] instanceof Website)
		{
			return (Website) args[0];
		} else
		{
			com.google.gdata.data.contacts.Website gWebsite = new com.google.gdata.data.contacts.Website();
			Website website = new Website(gWebsite);

			if (args != null && args.length >= 1 && args[0] instanceof String)
			{
				String url = (String) args[0];
				gWebsite.setHref(url);
			}
			if (args != null && args.length >= 2 && args[1] instanceof String)
			{
				String type = (String) args[1];
				website.js_setType(type);
			} else
			{
				website.js_setType("other");
			}
			if (args != null && args.length >= 3 && args[2] instanceof Boolean)
			{
				boolean isPrimary = (Boolean) args[2];
				website.js_setIsPrimary(isPrimary);
			}

			return website;
		}
	}

	/**
	 * Loads image bytes from a string starting with http or media (prefix matched ignoring case),
	 * from a JSFile, or from a byte array, which is returned as is. Any other string or type
	 * returns null, and so does a URL or I/O failure, with nothing written to the last-error
	 * fields.
	 */
	public static byte[] getImageFromArgs(Object arg)
	{
		if (arg == null)
		{
			return null;
		}
		if (arg instanceof String)
		{
			String data = (String) arg;
			if (data.regionMatches(true, 0, "http", 0, 4) || data.regionMatches(true, 0, "media", 0, 5))
			{
				try
				{
					URL url = new URL(data);
					URLConnection conn = url.openConnection();
					// getContentLength() is -1 when the length is unknown; the body is then read
					// to end of stream. The
					// loop stops at end of stream, so a short body leaves trailing zero bytes.
					int length = conn.getContentLength();
					InputStream raw = conn.getInputStream();
					BufferedInputStream is = new BufferedInputStream(raw);
					// The length is unknown, so bytes are copied one at a time into a growing
					// buffer until read() returns -1.
					if (length < 0)
					{
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						int b;
						while ((b = is.read()) != -1)
						{
							buffer.write(b);
						}
						is.close();
						return buffer.toByteArray();
					}
					// The length is known. Looping is needed because one read may return fewer
					// bytes than asked; offset marks how much of the array is filled.
					byte[] imageData = new byte[length];
					int bytesRead = 0;
					int offset = 0;
					while (offset < length)
					{
						bytesRead = is.read(imageData, offset, imageData.length - offset);
						if (bytesRead == -1)
						{
							break;
						}
						offset += bytesRead;
					}

					is.close();

					return imageData;
				} catch (MalformedURLException e)
				{
					return null;
				} catch (IOException e)
				{
					return null;
				}
			}
		} else if (arg instanceof JSFile)
		{
			File f = ((JSFile) arg).getFile();
			// The buffer size comes from File.length(), cast to int.
			byte[] bytes = new byte[(int) f.length()];
			FileInputStream is = null;
			try
			{
				is = new FileInputStream(f);
				is.read(bytes);
				is.close();

				return bytes;
			} catch (FileNotFoundException e)
			{
				return null;
			} catch (IOException e)
			{
				return null;
			} finally
			{
				// This covers the exception paths. On success the stream is already closed, and
				// closing a FileInputStream again does nothing, so any error here is ignored.
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
					}
				}
			}
		} else if (arg instanceof byte[])
		{
			return (byte[]) arg;
		}

		return null;
	}

	/**
	 * Formats in UTC with a literal Z and drops milliseconds. Example: an instant at 14:30 in a
	 * UTC+1 zone becomes T13:30:00Z.
	 */
	protected static String getRFC3339FromDate(Date date)
	{
		synchronized (_rfc3339Format)
		{
			return _rfc3339Format.format(date);
		}
	}

	/**
	 * For a ServiceException with a non-empty response body, the body becomes the message scripts
	 * see; otherwise getMessage() is used, which may be null. The exception itself is always kept,
	 * and both the stack trace and the message go to the console.
	 */
	protected static void handleError(Exception e)
	{
		if (e instanceof ServiceException && ((ServiceException) e).getResponseBody() != null && !((ServiceException) e).getResponseBody().equals(""))
		{
			_lastErrorMessage = ((ServiceException) e).getResponseBody();
		} else
		{
			_lastErrorMessage = e.getMessage();
		}
		_lastException = e;

		e.printStackTrace();

		System.out.println(e.getMessage());
	}

	private static final String product = "Google-Plugin";
	private static final String shortVersion = "1";
	private static final String version = "3.1.2";

	/**
	 * These keys go to GoogleAccount.getService, and each js_ getter casts the result to the
	 * matching service class, so every key and its cast must stay paired.
	 */
	public static final String CALENDAR_SERVICE = "calendar";
	public static final String CONTACT_SERVICE = "contacts";
	public static final String DOCUMENT_SERVICE = "documents";
	public static final String FUSION_TABLES = "fusiontables";

	/**
	 * Maps user names to accounts. Only the setter methods of the default account fill it;
	 * js_GoogleAccount reads it but does not store the accounts it creates.
	 */
	private HashMap<String, GoogleAccount> _accounts = new HashMap<String, GoogleAccount>();

	private IClientPluginAccess _app;

	/**
	 * Optional OAuth overrides; null or empty means the class constants are used.
	 */
	protected String _clientId;

	protected String _clientSecret;

	/**
	 * The default account behind the service getters called without an account and behind the
	 * userName and password accessors.
	 */
	private GoogleAccount _googleAccount;

	private L _license;

	private IServoyUtils _iServoyUtils;

	/**
	 * Sets only the default account. _app, _license and _iServoyUtils stay null, because only the
	 * application constructor assigns them.
	 */
	public GoogleProvider()
	{
		_googleAccount = new GoogleAccount(this);
	}

	/**
	 * _app is assigned first because both L and getIServoyUtils receive it.
	 */
	public GoogleProvider(IClientPluginAccess application)
	{
		_app = application;

		_license = new L(product, shortVersion, version, _app);

		_googleAccount = new GoogleAccount(this);

		_iServoyUtils = PluginSupport.getInstance().getIServoyUtils(_app);
	}

	/**
	 * Most creators and service getters call this and return null, or do nothing, when it is
	 * false. It gives back _license.checkRegistration().
	 */
	private boolean cr()
	{
		return _license.checkRegistration();
	}

	/**
	 * Wraps a new CalendarEventEntry and applies only the non-null arguments. The js_Event
	 * overloads with fewer parameters pass null for the rest, leaving those fields at the entry's
	 * defaults.
	 */
	private Event createEvent(String title, Date start, Date end, String description)
	{
		Event result = new Event(new CalendarEventEntry());

		if (title != null)
			result.js_setTitle(title);
		if (start != null)
			result.js_setStart(start);
		if (end != null)
			result.js_setEnd(end);
		if (description != null)
			result.js_setDescription(description);

		return result;
	}

	/**
	 * Runs a script callback through the utility object from PluginSupport with this client's
	 * _app, so it needs the application constructor.
	 */
	protected void executeMethod(Function method, Object[] args)
	{
		_iServoyUtils.executeMethod(_app, method, args);
	}

	/**
	 * The classes the scripting layer exposes as return types. A new scriptable type returned by a
	 * js_ method belongs in this list.
	 */
	public Class[] getAllReturnedTypes()
	{
		return new Class[] { CalendarService.class, ContactService.class, DocumentService.class, FusionTableService.class, Calendar.class, Contact.class,
				ContactGroup.class, Document.class, DocumentAccess.class, DocumentQuery.class, DocumentRevision.class, Email.class, Event.class,
				ExtendedProperty.class, Folder.class, FusionTable.class, GeocodeResult.class, GoogleAccount.class, Im.class, Organization.class,
				Participant.class, Person.class, PostalAddress.class, PhoneNumber.class, RecurrenceRule.class, Reminder.class, Spreadsheet.class,
				Website.class, Worksheet.class, WorksheetCell.class };
	}

	/**
	 * An unset or empty instance value falls back to the class constant; getOAuthClientSecret
	 * below follows the same rule.
	 */
	protected String getOAuthClientId()
	{
		if (this._clientId == null || this._clientId.equals(""))
		{
			return _servoyPluginsClientId;
		}

		return this._clientId;
	}

	protected String getOAuthClientSecret()
	{
		if (this._clientSecret == null || this._clientSecret.equals(""))
		{
			return _servoyPluginsClientSecret;
		}

		return this._clientSecret;
	}

	/**
	 * Parameter hints keyed by member name without the js_ prefix; bracketed names are optional,
	 * and unknown names return null. The documents key is "DocumentsService", matching
	 * js_DocumentsService.
	 */
	public String[] getParameterNames(String s)
	{
		if (s.equals("Email"))
		{
			return new String[] { "[Address]", "[displayName]" };
		} else if (s.equals("ContactService"))
		{
			return new String[] { "[account]" };
		} else if (s.equals("CalendarService"))
		{
			return new String[] { "[account]" };
		} else if (s.equals("DocumentsService"))
		{
			return new String[] { "[account]" };
		} else if (s.equals("FusionTableService"))
		{
			return new String[] { "[account]" };
		} else if (s.equals("Contact"))
		{
			return new String[] {};
		} else if (s.equals("Event"))
		{
			return new String[] { "[title]", "[start]", "[end]", "[description]" };
		} else if (s.equals("setLoginData"))
		{
			return new String[] { "String userName", "String password" };
		} else if (s.equals("GoogleAccount"))
		{
			return new String[] { "userName", "[password]" };
		} else if (s.equals("Participant"))
		{
			return new String[] { "String emailAddress", "[String status]", "[String type]" };
		} else if (s.equals("ExtendedProperty"))
		{
			return new String[] { "name", "[value]" };
		} else if (s.equals("register"))
		{
			return new String[] { "String developerName", "String licenseKey" };
		} else if (s.equals("Reminder"))
		{
			return new String[] { "Date absoluteTime / int daysBefore", "[int hoursBefore]", "[int minutesBefore]" };
		} else if (s.equals("RecurrenceRule"))
		{
			return new String[] { "String frequency / RecurrenceRule", "[int count / Date until]" };
		} else if (s.equals("Organization"))
		{
			return new String[] { "[String organizationName]", "[String department]", "[String title]" };
		} else if (s.equals("PhoneNumber"))
		{
			return new String[] { "[number]", "[type]", "[isPrimary]" };
		} else if (s.equals("Im"))
		{
			return new String[] { "[address]", "[protocol]", "[isPrimary]" };
		} else if (s.equals("PostalAddress"))
		{
			return new String[] { "[String formattedAddress / String street]", "[String city]", "[String postalCode]" };
		} else if (s.equals("geocodeAddress"))
		{
			return new String[] { "String address", "[String language]" };
		} else if (s.equals("reverseGeocodeAddress"))
		{
			return new String[] { "Number latitude", "Number longitude", "[String language]" };
		} else if (s.equals("Website"))
		{
			return new String[] { "[String URL]", "[String type]", "[boolean isPrimary]" };
		} else
		{
			return null;
		}
	}

	protected String getRedirectUrl()
	{
		return _servoyPluginsRedirectUrl;
	}

	public String getSample(String s)
	{
		return null;
	}

	/**
	 * Uses the same keys as getParameterNames and returns null for unknown names.
	 */
	public String getToolTip(String s)
	{
		if (s.equals("Email"))
		{
			return "Creates an Email object using the optional address and display name.";
		} else if (s.equals("ContactService"))
		{
			return "Returns the contact service for either the given or the default Google account.";
		} else if (s.equals("CalendarService"))
		{
			return "Returns the calendar service for either the given or the default Google account.";
		} else if (s.equals("DocumentsService"))
		{
			return "Returns the documents service for either the given or the default Google account.";
		} else if (s.equals("Contact"))
		{
			return "Creates and returns an empty Contact object.";
		} else if (s.equals("Event"))
		{
			return "Creates and returns an event.";
		} else if (s.equals("setLoginData"))
		{
			return "Sets the user credentials for the default account.";
		} else if (s.equals("GoogleAccount"))
		{
			return "Creates and returns a new Google account.";
		} else if (s.equals("Participant"))
		{
			return "Creates and returns a new Participant object using the given email address.";
		} else if (s.equals("ExtendedProperty"))
		{
			return "Creates and returns a new ExtendedProperty object with the given name.";
		} else if (s.equals("password"))
		{
			return "Gets / Sets the password of the default account.";
		} else if (s.equals("getRegistration"))
		{
			return "Returns the registration info of the plugin.";
		} else if (s.equals("userName"))
		{
			return "Gets / Sets the user name of the default account.";
		} else if (s.equals("getVersion"))
		{
			return "Returns the version info of the plugin.";
		} else if (s.equals("register"))
		{
			return "Registers the plugin using the given name and license key.";
		} else if (s.equals("Reminder"))
		{
			return "Creates and returns a new Reminder object. The method either takes a Date to set the reminder at a specific time or a number of days, hours and minutes to set the reminder to those before the event.";
		} else if (s.equals("RecurrenceRule"))
		{
			return "Creates a RecurrenceRule from a given Rule or using the provided frequency (see Constants). An optional \"COUNT\" or \"UNTIL\" can be provided.";
		} else if (s.equals("Organization"))
		{
			return "Creates and returns a new Organization object.";
		} else if (s.equals("PhoneNumber"))
		{
			return "Creates and returns a new PhoneNumber object.";
		} else if (s.equals("PostalAddress"))
		{
			return "Creates and returns a new PostalAddress object.";
		} else if (s.equals("Im"))
		{
			return "Creates and returns a new Im (Instant messaging address) object.";
		} else if (s.equals("getAllPhoneNumberTypes"))
		{
			return "Creates a String[] array with all possible types of phone numbers.";
		} else if (s.equals("getLastErrorMessage"))
		{
			return "Returns the last error message that occured and clears that.";
		} else if (s.equals("FusionTableService"))
		{
			return "Returns the FusionTable service for either the given or the default Google account.";
		} else if (s.equals("geocodeAddress"))
		{
			return "Geocodes the given address and returns a GeocodeResult object optionally in the given language (e.g. \"en\").";
		} else if (s.equals("reverseGeocodeAddress"))
		{
			return "Reverse-geocodes the given address and returns a GeocodeResult object optionally in the given language (e.g. \"en\").";
		} else if (s.equals("getAllWebsiteTypes"))
		{
			return "Creates a String[] array with all possible types of websites.";
		} else if (s.equals("Website"))
		{
			return "Creates and returns a new Website object.";
		} else
		{
			return null;
		}
	}

	public boolean isDeprecated(String s)
	{
		return false;
	}

	/**
	 * The overloads without an account use _googleAccount; the others ask the given account for
	 * the same service key.
	 */
	public CalendarService js_CalendarService()
	{
		if (!cr())
		{
			return null;
		}

		return (CalendarService) _googleAccount.getService(CALENDAR_SERVICE);
	}

	public CalendarService js_CalendarService(GoogleAccount account)
	{
		if (!cr())
		{
			return null;
		}

		return (CalendarService) account.getService(CALENDAR_SERVICE);
	}

	public Contact js_Contact()
	{
		if (!cr())
		{
			return null;
		}

		return new Contact();
	}

	public ContactService js_ContactService()
	{
		if (!cr())
		{
			return null;
		}

		return (ContactService) _googleAccount.getService(CONTACT_SERVICE);
	}

	public ContactService js_ContactService(GoogleAccount account)
	{
		if (!cr())
		{
			return null;
		}

		return (ContactService) account.getService(CONTACT_SERVICE);
	}

	public DocumentService js_DocumentsService()
	{
		if (!cr())
		{
			return null;
		}

		return (DocumentService) _googleAccount.getService(DOCUMENT_SERVICE);
	}

	public DocumentService js_DocumentsService(GoogleAccount account)
	{
		if (!cr())
		{
			return null;
		}

		return (DocumentService) account.getService(DOCUMENT_SERVICE);
	}

	public Email js_Email()
	{
		if (!cr())
		{
			return null;
		}

		return new Email();
	}

	public Email js_Email(String address)
	{
		if (!cr())
		{
			return null;
		}

		return new Email(address);
	}

	public Email js_Email(String address, String displayName)
	{
		if (!cr())
		{
			return null;
		}

		return new Email(address, displayName);
	}

	public Event js_Event()
	{
		if (!cr())
		{
			return null;
		}

		return createEvent(null, null, null, null);
	}

	public Event js_Event(String title)
	{
		if (!cr())
		{
			return null;
		}

		return createEvent(title, null, null, null);
	}

	public Event js_Event(String title, Date start)
	{
		if (!cr())
		{
			return null;
		}

		return createEvent(title, start, null, null);
	}

	public Event js_Event(String title, Date start, Date end)
	{
		if (!cr())
		{
			return null;
		}

		return createEvent(title, start, end, null);
	}

	public Event js_Event(String title, Date start, Date end, String description)
	{
		if (!cr())
		{
			return null;
		}

		return createEvent(title, start, end, description);
	}

	public ExtendedProperty js_ExtendedProperty() throws PluginException
	{
		if (!cr())
		{
			return null;
		}

		return createExtendedProperty(null);
	}

	public ExtendedProperty js_ExtendedProperty(String name) throws PluginException
	{
		if (!cr())
		{
			return null;
		}

		return createExtendedProperty(new Object[] { name });
	}

	public ExtendedProperty js_ExtendedProperty(String name, String value) throws PluginException
	{
		if (!cr())
		{
			return null;
		}

		return createExtendedProperty(new Object[] { name, value });
	}

	/**
	 * Unlike the other service getters, this takes one Object[]. Its first element is used only
	 * when it is a GoogleAccount; otherwise the default account serves.
	 */
	public FusionTableService js_FusionTableService(Object[] args)
	{
		if (!cr())
		{
			return null;
		}

		GoogleAccount account = _googleAccount;

		if (args != null && args.length >= 1 && args[0] instanceof GoogleAccount)
			account = (GoogleAccount) args[0];

		return (FusionTableService) account.getService(FUSION_TABLES);
	}

	/**
	 * Geocodes a String address without calling cr(). The language comes from position 1 or the
	 * JVM default locale's language code. Network failures go through handleError, while a non-OK
	 * status stores only the status text and leaves _lastException untouched. The first result is
	 * returned with the rest attached to it: three results give the first one with a two-element
	 * moreResults array, and an OK response with no results returns null.
	 */
	public GeocodeResult js_geocodeAddress(Object[] args)
	{
		if (args == null || args.length == 0 || !(args[0] instanceof String))
			return null;

		String address = (String) args[0];
		Geocoder geocoder = new Geocoder();

		String language;
		if (args.length >= 2 && args[1] instanceof String)
		{
			language = (String) args[1];
		} else
		{
			Locale current = Locale.getDefault();
			language = current.getLanguage();
		}

		GeocoderRequest geocoderRequest = new GeocoderRequestBuilder().setAddress(address).setLanguage(language).getGeocoderRequest();
		GeocodeResponse geocoderResponse;
		try
		{
			geocoderResponse = geocoder.geocode(geocoderRequest);
		} catch (IOException e)
		{
			handleError(e);
			return null;
		}

		if (!geocoderResponse.getStatus().equals(GeocoderStatus.OK))
		{
			_lastErrorMessage = geocoderResponse.getStatus().value();
			return null;
		}

		List<GeocoderResult> results = geocoderResponse.getResults();
		ArrayList<GeocodeResult> result = new ArrayList<GeocodeResult>();
		GeocodeResult methodResult = null;

		// The first result becomes the return value; later ones are collected in order for
		// setMoreResults.
		for (GeocoderResult geocoderResult : results)
		{
			GeocodeResult retval = new GeocodeResult(geocoderResult);

			if (methodResult == null)
			{
				methodResult = retval;
			} else
			{
				result.add(retval);
			}
		}

		if (result.size() > 0)
			methodResult.setMoreResults(result.toArray(new GeocodeResult[result.size()]));

		return methodResult;
	}

	/**
	 * The phone types are the keys of PhoneNumber._types, lowercased, in the map's iteration
	 * order.
	 */
	public String[] js_getAllPhoneNumberTypes()
	{
		Set<Map.Entry<String, String>> entries = PhoneNumber._types.entrySet();
		ArrayList<String> result = new ArrayList<String>();

		for (Map.Entry<String, String> entry : entries)
		{
			result.add(entry.getKey().toLowerCase());
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * The website types are the gdata Website.Rel constants, lowercased, in their declaration
	 * order.
	 */
	public String[] js_getAllWebsiteTypes()
	{
		ArrayList<String> result = new ArrayList<String>();

		for (com.google.gdata.data.contacts.Website.Rel c : com.google.gdata.data.contacts.Website.Rel.values())
		{
			result.add(c.toString().toLowerCase());
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * Reads and clears the message, so a second call returns null until another error occurs; the
	 * stored exception is left alone.
	 */
	public String js_getLastErrorMessage()
	{
		String result = _lastErrorMessage;
		_lastErrorMessage = null;

		return result;
	}

	public Exception js_getLastException()
	{
		Exception result = _lastException;
		_lastException = null;

		return result;
	}

	/**
	 * These accessors skip cr() and read straight from the default account.
	 */
	public String js_getPassword()
	{
		return _googleAccount.getPassword();
	}

	public String js_getRegistration()
	{
		return _license.getRegistration();
	}

	public String js_getUserName()
	{
		return _googleAccount.getUserName();
	}

	public String js_getVersion()
	{
		return product + " " + version;
	}

	/**
	 * Without a String at position 0, this returns the default account. Otherwise it returns the
	 * stored account for that user name, or a new one. A String at position 1 then sets the
	 * password on whichever account is returned, the stored default included. Example: after
	 * setLoginData("a","p"), calling with ("a","q") returns the default account with its password
	 * changed to q.
	 */
	public GoogleAccount js_GoogleAccount(Object[] args) throws PluginException
	{
		if (!cr())
		{
			return null;
		}

		if (args == null || args.length == 0 || !(args[0] instanceof String))
		{
			return _googleAccount;
		} else
		{
			String userName = (String) args[0];
			GoogleAccount result;
			if (_accounts.containsKey(userName))
			{
				result = _accounts.get(userName);
			} else
			{
				result = new GoogleAccount(userName, this);
			}

			if (args.length >= 2 && args[1] instanceof String)
				result.setPassword((String) args[1]);

			return result;
		}
	}

	public Im js_Im()
	{
		if (!cr())
		{
			return null;
		}

		return createIm(null);
	}

	public Im js_Im(String address)
	{
		if (!cr())
		{
			return null;
		}

		return createIm(new Object[] { address });
	}

	public Im js_Im(String address, String protocol)
	{
		if (!cr())
		{
			return null;
		}

		return createIm(new Object[] { address, protocol });
	}

	public Im js_Im(String address, String protocol, boolean isPrimary)
	{
		if (!cr())
		{
			return null;
		}

		// isPrimary is autoboxed to Boolean, which lets the instanceof check in createIm accept
		// it.
		return createIm(new Object[] { address, protocol, isPrimary });
	}

	public Organization js_Organization(Object[] args)
	{
		if (!cr())
		{
			return null;
		}

		return createOrganization(args);
	}

	public Participant js_Participant(Object[] args) throws PluginException
	{
		if (!cr())
		{
			return null;
		}

		return createParticipant(args);
	}

	public PhoneNumber js_PhoneNumber(Object[] args)
	{
		if (!cr())
		{
			return null;
		}

		return createPhoneNumber(args);
	}

	public PostalAddress js_PostalAddress(Object[] args)
	{
		if (!cr())
		{
			return null;
		}

		return createPostalAddress(args);
	}

	/**
	 * The seven frequency names, matched ignoring case, build a rule from the frequency plus a
	 * Number count or a Date end. A missing second argument, or one of another type, passes count
	 * 0. Any other string goes to RecurrenceRule(String) as a full rule. A non-String first
	 * argument returns null.
	 */
	public RecurrenceRule js_RecurrenceRule(Object[] args)
	{
		if (!cr())
		{
			return null;
		}

		if (args == null || args.length == 0 || !(args[0] instanceof String))
			return null;

		String suspect = (String) args[0];

		if (suspect.equalsIgnoreCase("YEARLY") || suspect.equalsIgnoreCase("MONTHLY") || suspect.equalsIgnoreCase("WEEKLY") || suspect.equalsIgnoreCase("DAILY")
				|| suspect.equalsIgnoreCase("HOURLY") || suspect.equalsIgnoreCase("MINUTELY") || suspect.equalsIgnoreCase("SECONDLY"))
		{
			String frequency = (String) args[0];

			if (args.length > 1 && args[1] instanceof Number)
			{
				return new RecurrenceRule(frequency, ((Number) args[1]).intValue());
			} else if (args.length > 1 && args[1] instanceof Date)
			{
				return new RecurrenceRule(frequency, (Date) args[1]);
			} else
			{
				return new RecurrenceRule(frequency, 0);
			}
		} else
		{
			return new RecurrenceRule(suspect);
		}
	}

	/**
	 * Passes the product and version constants with the given name and serial to _license.vpl and
	 * returns its answer; cr() is not called first.
	 */
	public boolean js_register(String devName, String serial)
	{
		return _license.vpl(product, shortVersion, devName, serial, version);
	}

	public Reminder js_Reminder(Object[] args) throws PluginException
	{
		if (!cr())
		{
			return null;
		}

		return createReminder(args);
	}

	/**
	 * Needs two Numbers, each turned into a double and then into a BigDecimal holding that
	 * double's exact binary value. The language comes from position 2. Errors and results are
	 * handled exactly as in js_geocodeAddress.
	 */
	public GeocodeResult js_reverseGeocodeAddress(Object[] args)
	{
		if ((args == null || args.length < 2 || !(args[0] instanceof Number) || !(args[1] instanceof Number)))
			return null;

		BigDecimal lat = new BigDecimal(((Number) args[0]).doubleValue());
		BigDecimal lng = new BigDecimal(((Number) args[1]).doubleValue());

		LatLng address = new LatLng(lat, lng);
		Geocoder geocoder = new Geocoder();

		String language;
		if (args.length >= 3 && args[2] instanceof String)
		{
			language = (String) args[2];
		} else
		{
			Locale current = Locale.getDefault();
			language = current.getLanguage();
		}

		GeocoderRequest geocoderRequest = new GeocoderRequestBuilder().setLocation(address).setLanguage(language).getGeocoderRequest();
		GeocodeResponse geocoderResponse;
		try
		{
			geocoderResponse = geocoder.geocode(geocoderRequest);
		} catch (IOException e)
		{
			handleError(e);
			return null;
		}

		if (!geocoderResponse.getStatus().equals(GeocoderStatus.OK))
		{
			_lastErrorMessage = geocoderResponse.getStatus().value();
			return null;
		}

		List<GeocoderResult> results = geocoderResponse.getResults();
		ArrayList<GeocodeResult> result = new ArrayList<GeocodeResult>();
		GeocodeResult methodResult = null;

		for (GeocoderResult geocoderResult : results)
		{
			GeocodeResult retval = new GeocodeResult(geocoderResult);

			if (methodResult == null)
			{
				methodResult = retval;
			} else
			{
				result.add(retval);
			}
		}

		if (result.size() > 0)
			methodResult.setMoreResults(result.toArray(new GeocodeResult[result.size()]));

		return methodResult;
	}

	/**
	 * Sets both values on the default account and files it under userName. If the account was
	 * filed under another name before, that entry still points to the same object.
	 */
	public void js_setLoginData(String userName, String password)
	{
		if (!cr())
		{
			return;
		}

		_googleAccount.setUserName(userName);
		_googleAccount.setPassword(password);
		_accounts.put(userName, _googleAccount);
	}

	/**
	 * The account is filed in _accounts only once it has a user name.
	 */
	public void js_setPassword(String password)
	{
		if (!cr())
		{
			return;
		}

		_googleAccount.setPassword(password);

		if (_googleAccount.getUserName() != null)
			_accounts.put(_googleAccount.getUserName(), _googleAccount);
	}

	/**
	 * After a rename, the entry under the old name still maps to the same default account, next to
	 * the new entry.
	 */
	public void js_setUserName(String userName)
	{
		if (!cr())
		{
			return;
		}

		_googleAccount.setUserName(userName);
		_accounts.put(userName, _googleAccount);
	}

	public Website js_Website(Object[] args)
	{
		if (!cr())
		{
			return null;
		}

		return createWebsite(args);
	}

	/**
	 * Writes through the client's output, so it needs the _app set by the application constructor.
	 */
	public void output(String text)
	{
		_app.output(text);
	}
}
