package com.norsania.plugin.pdi;

import com.norsania.plugin.pdi.vcard.AddressBook;
import com.norsania.plugin.pdi.vcard.VCard;
import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.L;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.File;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.UUID;

import net.fortuna.ical4j.util.CompatibilityHints;
import net.fortuna.ical4j.vcard.VCardBuilder;

/**
 * The script object of the PDI plugin (plugins.PDI): factories for the calendar and vCard
 * objects, the calendar server, the constants and the ical4j validation switches. Every factory
 * answers null unless the plugin is registered.
 */
public class PdiProvider implements IScriptObject, IPluginEssentials {

	private static final String product = "PDI-Plugin";
	private static final String shortVersion = "1";
	private static final String version = "1.0";

	/** Whether calendars are validated when they are written. */
	static boolean validate = true;

	/** The client the plugin runs in. */
	static IClientPluginAccess application;

	private L l;

	public PdiProvider(IClientPluginAccess application) {
		// The client is a static field, so the most recently created provider decides it for all
		// PDI objects.
		PdiProvider.application = application;
		l = new L(product, shortVersion, version, application);
	}

	/**
	 * The PDI server service registered by PdiServer, or null when the server does not offer it.
	 */
	static PdiService getService() {
		try {
			// Any failure is logged and gives null, including a missing service or one of another
			// type. Callers must check for null.
			return (PdiService) application.getServerService("PdiServer");
		} catch (Exception e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * A new unique identifier for a UID property.
	 */
	static String getNewUuid() {
		// A random type 4 UUID in its 36 character text form.
		return UUID.randomUUID().toString();
	}

	/**
	 * A new calendar; from iCalendar text, a URL, a file path or a JSFile when one is given.
	 */
	public Calendar js_Calendar(Object[] args) {
		// Each factory returns null, not an object, when the registration check fails.
		if (!l.checkRegistration()) return null;
		Calendar calendar = new Calendar();
		if (args == null || args.length == 0 || args[0] == null) return calendar;
		// A JSFile is turned into a file URI, so it takes the URL path below.
		String source = args[0] instanceof JSFile ? ((JSFile) args[0]).getFile().toURI().toString() : args[0].toString();
		// Leading whitespace is ignored when spotting inline iCalendar text.
		if (source.trim().startsWith("BEGIN:")) {
			calendar.js_setVCalendar(source);
		} else {
			// A value containing ":/" is used as a URL as it stands. Anything else is taken as a
			// file path and turned into a file URI, with relative paths resolved against the
			// working directory.
			calendar.getFileFromUrl(source.contains(":/") ? source : new File(source).toURI().toString());
		}
		return calendar;
	}

	/**
	 * A new event: (), (summary, start) or (summary, start, end).
	 */
	public Event js_Event(Object[] args) {
		if (!l.checkRegistration()) return null;
		// When arguments are given, missing ones reach the three-argument constructor as null.
		if (args == null || args.length == 0) return new Event();
		return new Event((String) args[0], (Date) arg(args, 1), (Date) arg(args, 2));
	}

	/**
	 * A new todo with a UID: (), (summary) or (summary, due).
	 */
	public Todo js_Todo(Object[] args) {
		if (!l.checkRegistration()) return null;
		return new Todo((String) arg(args, 0), (Date) arg(args, 1));
	}

	/**
	 * A new journal with a UID: () or (summary).
	 */
	public Journal js_Journal(Object[] args) {
		if (!l.checkRegistration()) return null;
		return new Journal((String) arg(args, 0));
	}

	public Alarm js_Alarm() {
		if (!l.checkRegistration()) return null;
		return new Alarm();
	}

	/**
	 * A new attendee: () or (emailAddress).
	 */
	public Attendee js_Attendee(Object[] args) {
		if (!l.checkRegistration()) return null;
		return arg(args, 0) == null ? new Attendee() : new Attendee((String) args[0]);
	}

	/**
	 * A new organizer: (), (emailAddress) or (emailAddress, commonName).
	 */
	public Organizer js_Organizer(Object[] args) {
		if (!l.checkRegistration()) return null;
		Organizer organizer = arg(args, 0) == null ? new Organizer() : new Organizer((String) args[0]);
		if (arg(args, 1) != null) organizer.js_setCommonName((String) args[1]);
		return organizer;
	}

	/**
	 * A new attachment: (), (url) or (byte[] data).
	 */
	public Attachment js_Attachment(Object[] args) {
		if (!l.checkRegistration()) return null;
		Object source = arg(args, 0);
		// A byte array is checked first, so binary data is never turned into text by toString.
		if (source instanceof byte[]) return new Attachment((byte[]) source);
		return source == null ? new Attachment() : new Attachment(source.toString());
	}

	/**
	 * A new duration: (), (weeks), (days, hours, minutes, seconds), (isoString) or (start, end).
	 */
	public Duration js_Duration(Object[] args) {
		if (!l.checkRegistration()) return null;
		// The type of the first argument picks the form. Null gives an empty duration, a String is
		// parsed, and a Date pairs with the second argument as the end.
		Object first = arg(args, 0);
		if (first == null) return new Duration();
		if (first instanceof String) return new Duration((String) first);
		if (first instanceof Date) return new Duration((Date) first, (Date) arg(args, 1));
		// With fewer than four arguments, only the first number is used, as weeks. For example,
		// (2) is two weeks, and (1, 2, 30, 0) is one day, two hours and thirty minutes.
		if (args.length < 4) return new Duration(((Number) first).intValue());
		return new Duration(((Number) first).intValue(), ((Number) args[1]).intValue(), ((Number) args[2]).intValue(), ((Number) args[3]).intValue());
	}

	/**
	 * A new recurrence rule: (ruleString), (frequency, count) or (frequency, until).
	 */
	public RecurrenceRule js_RecurrenceRule(Object[] args) {
		if (!l.checkRegistration()) return null;
		Object second = arg(args, 1);
		// The type of the second argument picks count or until. Without one, the first argument is
		// taken as a complete rule string.
		if (second instanceof Number) return new RecurrenceRule((String) args[0], ((Number) second).intValue());
		if (second instanceof Date) return new RecurrenceRule((String) args[0], (Date) second);
		return arg(args, 0) == null ? new RecurrenceRule() : new RecurrenceRule((String) args[0]);
	}

	/**
	 * A new date with an optional time zone: (), (date) or (date, timezone).
	 */
	public PdiDateTime js_PdiDateTime(Object[] args) {
		if (!l.checkRegistration()) return null;
		// The date and the time zone may each be missing and are then passed as null.
		return new PdiDateTime((Date) arg(args, 0), (Timezone) arg(args, 1));
	}

	public PdiParameter js_PdiParameter(String name, String value) {
		if (!l.checkRegistration()) return null;
		try {
			return new PdiParameter(name, value);
		} catch (URISyntaxException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * A time zone from the ical4j registry: () or (timezoneId), e.g. "Europe/Berlin".
	 */
	public Timezone js_Timezone(Object[] args) {
		if (!l.checkRegistration()) return null;
		return arg(args, 0) == null ? new Timezone() : new Timezone((String) args[0]);
	}

	/**
	 * A new X-property: (), (name) or (name, value).
	 */
	public Xproperty js_Xproperty(Object[] args) {
		if (!l.checkRegistration()) return null;
		if (arg(args, 0) == null) return new Xproperty();
		return arg(args, 1) == null ? new Xproperty((String) args[0]) : new Xproperty((String) args[0], (String) args[1]);
	}

	/**
	 * A new vCard: (), (formattedName), (formattedName, firstName, lastName), or parsed from
	 * vCard text.
	 */
	public VCard js_VCard(Object[] args) {
		if (!l.checkRegistration()) return null;
		String first = (String) arg(args, 0);
		if (first == null) return new VCard();
		// Text starting with BEGIN:VCARD is parsed. Any parse failure is logged and gives null,
		// not an empty card.
		if (first.trim().startsWith("BEGIN:VCARD")) {
			try {
				return new VCard(new VCardBuilder(new StringReader(first)).build());
			} catch (Exception e) {
				Debug.error(e);
				return null;
			}
		}
		// Missing first or last names are passed as null.
		return new VCard(first, (String) arg(args, 1), (String) arg(args, 2));
	}

	public AddressBook js_AddressBook() {
		if (!l.checkRegistration()) return null;
		return new AddressBook();
	}

	public CalendarServer js_CalendarServer() {
		if (!l.checkRegistration()) return null;
		return new CalendarServer();
	}

	public Constants js_getConstants() {
		if (!l.checkRegistration()) return null;
		return Constants.getInstance();
	}

	/**
	 * Switches an ical4j parsing or compatibility mode (the Constants validation_ keys).
	 */
	public void js_setCompatibility(String key, boolean enabled) {
		// No registration check is made here. The ical4j hints are static, so a change affects all
		// parsing in this JVM.
		CompatibilityHints.setHintEnabled(key, enabled);
	}

	public boolean js_getValidate() {
		return validate;
	}

	public void js_setValidate(boolean validate) {
		// The flag is static, so it applies to every provider and calendar in this JVM.
		PdiProvider.validate = validate;
	}

	public String js_getVersion() {
		return product + " " + version;
	}

	public String js_getRegistration() {
		return l.getRegistration();
	}

	public boolean js_register(String name, String key) {
		return l.vpl(product, shortVersion, name, key, version);
	}

	private static Object arg(Object[] args, int index) {
		// A null array or an index past the end gives null, so optional arguments need no length
		// checks.
		return args != null && args.length > index ? args[index] : null;
	}

	public Class[] getAllReturnedTypes() {
		return new Class[] { Calendar.class, Event.class, Todo.class, Journal.class, Alarm.class, Attendee.class, Organizer.class, Attachment.class,
			Duration.class, RecurrenceRule.class, PdiDateTime.class, PdiParameter.class, Timezone.class, TimezoneObservance.class, Xproperty.class,
			VCard.class, AddressBook.class, CalendarServer.class, Constants.class };
	}

	public String[] getParameterNames(String method) {
		// Parameter hints for the script editor. Square brackets mark optional arguments.
		if (method.equals("Calendar")) return new String[] { "[String iCalendarText / String url / String filePath / JSFile file]" };
		if (method.equals("Event")) return new String[] { "[String summary]", "[Date start]", "[Date end]" };
		if (method.equals("Todo")) return new String[] { "[String summary]", "[Date due]" };
		if (method.equals("Journal")) return new String[] { "[String summary]" };
		if (method.equals("Attendee")) return new String[] { "[String emailAddress]" };
		if (method.equals("Organizer")) return new String[] { "[String emailAddress]", "[String commonName]" };
		if (method.equals("Attachment")) return new String[] { "[String url / byte[] data]" };
		if (method.equals("Duration")) return new String[] { "[int weeks / int days, int hours, int minutes, int seconds / String duration / Date start, Date end]" };
		if (method.equals("RecurrenceRule")) return new String[] { "String rule / String frequency", "[int count / Date until]" };
		if (method.equals("PdiDateTime")) return new String[] { "[Date date]", "[Timezone timezone]" };
		if (method.equals("PdiParameter")) return new String[] { "String name", "String value" };
		if (method.equals("Timezone")) return new String[] { "[String timezoneId]" };
		if (method.equals("Xproperty")) return new String[] { "[String name]", "[String value]" };
		if (method.equals("VCard")) return new String[] { "[String formattedName / String vCardText]", "[String firstName]", "[String lastName]" };
		if (method.equals("setCompatibility")) return new String[] { "String key (Constants.validation_...)", "boolean enabled" };
		if (method.equals("register")) return new String[] { "String name", "String key" };
		return null;
	}

	public String getSample(String method) {
		return null;
	}

	public String getToolTip(String method) {
		if (method.equals("Calendar")) return "Creates a Calendar, empty or from iCalendar text, a URL, a file path or a JSFile.";
		if (method.equals("CalendarServer")) return "Returns the server that serves calendars over HTTP.";
		if (method.equals("constants")) return "Returns the PDI constants.";
		if (method.equals("setCompatibility")) return "Enables or disables an iCal4j parsing / compatibility mode (see Constants.validation_...).";
		if (method.equals("validate")) return "Gets / Sets whether calendars are validated when they are written.";
		if (method.equals("getVersion")) return "Returns the version of the plugin.";
		if (method.equals("getRegistration")) return "Returns the registration of the plugin.";
		if (method.equals("register")) return "Registers the plugin.";
		// Factory names fall through to this text, so "Event" gives "Creates a new Event."
		return "Creates a new " + method + ".";
	}

	public boolean isDeprecated(String method) {
		return false;
	}
}
