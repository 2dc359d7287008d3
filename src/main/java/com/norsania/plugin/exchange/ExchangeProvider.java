/*
 * Serves as the script-facing entry point of an Exchange plugin for Servoy clients: scripts call
 * its js_ methods to open server connections, build searches and list the string forms of the
 * library's enums and of time zones. Servers are cached per address and user name in an instance
 * map, so repeated js_ExchangeServer calls share one object until disconnectServer drops it. The
 * create helpers turn raw library folders and items into the plugin's typed wrappers by content or
 * item type. Errors go through the handleError overloads, which log them and keep the latest
 * message for js_getLastErrorMessage. The constructor taking IClientPluginAccess must be used for
 * registration, callbacks and logging to work, because it sets the application before anything
 * else that depends on it.
 */
package com.norsania.plugin.exchange;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.CalendarItemType;
import com.moyosoft.exchange.calendar.DayOfWeek;
import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.calendar.FreeBusyStatus;
import com.moyosoft.exchange.calendar.RecurrenceType;
import com.moyosoft.exchange.calendar.ResponseType;
import com.moyosoft.exchange.contact.ExchangeContact;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderContentType;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ImportanceChoices;
import com.moyosoft.exchange.item.ItemType;
import com.moyosoft.exchange.item.SensitivityChoices;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.task.ExchangeTask;
import com.moyosoft.exchange.task.TaskStatus;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.mozilla.javascript.Function;

public class ExchangeProvider implements IScriptObject, IPluginEssentials {

	/**
	 * Log4j pattern shared by all instances: the date part reuses the default locale's date-time
	 * pattern, followed by logger name (%c), level (%p), message (%m) and a line separator (%n).
	 */
	private static Layout loggerLayout = new PatternLayout("%d{" + ((SimpleDateFormat) SimpleDateFormat.getDateTimeInstance()).toPattern() + "} %c %p: %m%n");
	private static Level logLevel = Level.WARN;

	private static final String product = "Exchange plugin";
	private static final String shortVersion = "1";
	/**
	 * Maps a formatted raw UTC offset such as "(UTC+01:00)" to a two-element array {zone id, short
	 * display name}, holding one zone per distinct offset.
	 */
	private static HashMap<String, String[]> timeZones = new HashMap<String, String[]>();
	static {
		for (String id : java.util.TimeZone.getAvailableIDs()) {
			java.util.TimeZone zone = java.util.TimeZone.getTimeZone(id);
			// The raw offset is in milliseconds, so dividing by 60000 gives minutes; the sign is
			// taken separately below. Example: -18000000 ms gives -300, abs 300, 300/60 = 5 and
			// 300%60 = 0, so the key is "(UTC-05:00)"; a zero offset formats as "(UTC+00:00)".
			int minutes = Math.abs(zone.getRawOffset() / 60000);
			String offset = String.format("(UTC%s%02d:%02d)", zone.getRawOffset() < 0 ? "-" : "+", minutes / 60, minutes % 60);
			// putIfAbsent keeps the first id met for each offset, so which zone names an offset
			// depends on the order of getAvailableIDs. Daylight saving is ignored because only the
			// raw offset is used.
			timeZones.putIfAbsent(offset, new String[] { id, zone.getDisplayName(false, java.util.TimeZone.SHORT) });
		}
	}
	private static final String version = "1.2.6";

	/**
	 * Copies the array's elements, in order, into a new mutable list; the array itself must be
	 * non-null.
	 */
	protected static List<String> createListFromStringArray(String[] entries) {
		ArrayList<String> result = new ArrayList<String>();
		for (String entry : entries) {
			result.add(entry);
		}
		return result;
	}

	protected static String[] createStringArrayFromList(List<String> entries) {
		// Null is turned into an empty array so callers can pass on a missing list without
		// checking it.
		if (entries == null) {
			return new String[0];
		}

		ArrayList<String> result = new ArrayList<String>();
		for (String entry : entries) {
			result.add(entry);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Set only by the one-argument constructor; registration, callback execution and the logging
	 * appender all depend on it.
	 */
	private IClientPluginAccess application;
	/**
	 * Toggled through the deprecated debugMode script property; the getter and setter here only
	 * store and return it.
	 */
	boolean debugMode = false;
	private IServoyUtils iServoyUtils;
	private L l;
	/**
	 * Holds the message of the most recent error recorded by a handleError overload and is
	 * returned unchanged by js_getLastErrorMessage.
	 */
	private String lastErrorMessage;
	/**
	 * Log4j returns the same logger for the same name, so every instance shares this logger and
	 * the appenders attached to it.
	 */
	private Logger logger = Logger.getLogger("Exchange");
	/**
	 * Cache of open servers keyed by createServerSignature, scoped to this provider instance.
	 */
	private HashMap<String, ExchangeServer> servers = new HashMap<String, ExchangeServer>();
	protected boolean useJavaHttpURLConnection = false;
	protected boolean useNTLMAuthentication = false;

	/**
	 * Leaves application, l and iServoyUtils null and only attaches a plain console appender,
	 * without setting a level; the script methods that use those fields need the other
	 * constructor.
	 */
	public ExchangeProvider() {
		super();
		logger.addAppender(new ConsoleAppender(loggerLayout));
	}

	public ExchangeProvider(IClientPluginAccess application) {
		super();
		this.application = application;
		this.l = new L(product, shortVersion, version, this.application); //this must come after this.application has been set
		this.iServoyUtils = PluginSupport.getInstance().getIServoyUtils(this.application); //this must come after this.application has been set

		// Runs last because the appender it creates is built from the application set above.
		setUpLogger();
	}

	/**
	 * Wraps each library contact, in list order, in a Contact bound to the given server; the list
	 * must be non-null.
	 */
	protected Contact[] createContactArrayFromList(ExchangeServer server, List<ExchangeContact> contacts) {
		ArrayList<Contact> result = new ArrayList<Contact>();
		for (ExchangeContact exchangeContact : contacts) {
			result.add(new Contact(server, exchangeContact));
		}
		return result.toArray(new Contact[result.size()]);
	}

	/**
	 * Picks the wrapper class from the folder's content type; a null folder yields null, and a
	 * null or unmatched content type yields a plain Folder.
	 */
	protected Folder createFolderFromExchangeFolder(ExchangeServer server, ExchangeFolder exchangeFolder) throws ExchangeServiceException {
		if (exchangeFolder == null) {
			return null;
		}

		if (exchangeFolder.getContentType() == null) {
			return new Folder(server, exchangeFolder);
		} else if (exchangeFolder.getContentType().equals(FolderContentType.Calendar)) {
			return new CalendarFolder(server, exchangeFolder);
		} else if (exchangeFolder.getContentType().equals(FolderContentType.Contacts)) {
			return new ContactsFolder(server, exchangeFolder);
		} else if (exchangeFolder.getContentType().equals(FolderContentType.Tasks)) {
			return new TasksFolder(server, exchangeFolder);
		} else if (exchangeFolder.getContentType().equals(FolderContentType.Mails)) {
			return new MailFolder(server, exchangeFolder);
		}

		return new Folder(server, exchangeFolder);
	}

	/**
	 * Chooses the wrapper by item type and casts the item to the matching library class, so the
	 * item type must agree with the item's real class. Null items give null; a null or unlisted
	 * type gives a generic Item.
	 */
	protected Item createFolderItemFromExchangeItem(ExchangeServer server, ExchangeItem item) throws ExchangeServiceException {
		if (item == null) {
			return null;
		}

		if (item.getItemType() == null) {
			return new Item(server, item);
		} else if (item.getItemType().equals(ItemType.Contact)) {
			return new Contact(server, (ExchangeContact) item);
		} else if (item.getItemType().equals(ItemType.CalendarItem)) {
			return new CalendarItem(server, (ExchangeCalendarItem) item);
		} else if (item.getItemType().equals(ItemType.Task)) {
			return new Task(server, (ExchangeTask) item);
		} else if (item.getItemType().equals(ItemType.Mail)) {
			return new Mail(server, (ExchangeMail) item);
		}

		return new Item(server, item);
	}

	/**
	 * Cache key joining address and user with a slash, e.g. "srv" and "bob" give "srv/bob".
	 * Password, domain and the HTTPS flag are not part of the key.
	 */
	private String createServerSignature(String serverAddress, String userName) {
		return serverAddress + "/" + userName;
	}

	/**
	 * Hands the script function and its arguments to the Servoy utilities, which run it in the
	 * client held in application.
	 */
	protected void executeMethod(Function method, Object[] methodArgs) {
		logger.debug("Trying to execute method");
		iServoyUtils.executeMethod(application, method, methodArgs);
	}

	/**
	 * Every wrapper and helper class that script methods can return, listed so the scripting layer
	 * knows about them.
	 */
	public Class<?>[] getAllReturnedTypes() {
		return new Class[] { Constant.class, ExchangeServer.class, Folder.class, ContactsFolder.class, CalendarFolder.class, MailFolder.class, TasksFolder.class,
				Item.class, Contact.class, CalendarItem.class, Mail.class, Task.class, Attachment.class, Attendee.class, Mailbox.class, Recurrence.class,
				Occurrence.class, Search.class };
	}

	/**
	 * Parameter hints shown for the listed methods in the script editor; any other name yields
	 * null.
	 */
	public String[] getParameterNames(String method) {
		if (method.equals("ExchangeServer")) {
			return new String[] { "String serverAddress", "String userName", "String password", "[String domain / boolean useHttps]", "[useHttps]" };
		} else if (method.equals("register")) {
			return new String[] { "String developerName", "String licenseKey" };
		} else if (method.equals("getSearchFieldsCalendarItems") || method.equals("getSearchFieldsMail") || method.equals("getSearchFieldsTasks")
				|| method.equals("getSearchFieldsContacts")) {
			return new String[] { "[includeItemFields]" };
		} else if (method.equals("createSearch")) {
			return new String[] { "[String fieldName]", "[String comparisonOperator]", "[Object searchValue]" };
		}
		return null;
	}

	public String getSample(String method) {
		return null;
	}

	/**
	 * Tooltip text per script member name; names not listed here get null.
	 */
	public String getToolTip(String method) {
		if (method.equals("ExchangeServer")) {
			return "Creates and returns a new ExchangeServer object.";
		} else if (method.equals("getRegistration")) {
			return "Returns the plugin's registration.";
		} else if (method.equals("getVersion")) {
			return "Returns the plugin's version.";
		} else if (method.equals("register")) {
			return "Registers the plugin using the given developer name and license key and returns true if successful.";
		} else if (method.equals("getFolderContentTypes")) {
			return "Returns a String[] array with all possible folder content types.";
		} else if (method.equals("getCalendarItemTypes")) {
			return "Returns a String[] array with all possible calendar item types.";
		} else if (method.equals("getFreeBusyStatus")) {
			return "Returns a String[] array with all possible free busy status entries.";
		} else if (method.equals("getResponseTypes")) {
			return "Returns a String[] array with all possible response types.";
		} else if (method.equals("getSensitivities")) {
			return "Returns a String[] array with all possible sensitivities.";
		} else if (method.equals("getTaskStatus")) {
			return "Returns a String[] array with all task status entries.";
		} else if (method.equals("getDaysOfWeek")) {
			return "Returns a String[] array with all days of week that can be used in recurrences.";
		} else if (method.equals("getRecurrenceTypes")) {
			return "Returns a String[] array with all recurrence types.";
		} else if (method.equals("getImportanceChoices")) {
			return "Returns a String[] array with all importance choices.";
		} else if (method.equals("constant")) {
			return "Returns a Constant object with all constants used throughout the plugin.";
		} else if (method.equals("getItemTypes")) {
			return "Returns a String[] array with all item types.";
		} else if (method.equals("debugMode")) {
			return "If <code>true</code> all requests send to and responses received from the server are written to a <code>exchange_plugin.log</code> file.";
		} else if (method.equals("useJavaHttpURLConnection")) {
			return "If <code>true</code> the Java HTTP client is used. This requires Java 6 but may help when authentication issues are observed.";
		} else if (method.equals("useNTLMAuthentication")) {
			return "If <code>false</code> authentication is attempted without NTLM. Setting this to true may help prevent authentication issues.";
		} else if (method.equals("debugLevel")) {
			return "Gets / Sets the debug level of the plugin's logger. Possible levels are <code>ALL</code>, <code>TRACE</code>, <code>DEBUG</code>, <code>INFO</code>, <code>WARN</code>, <code>ERROR</code>, <code>FATAL</code> and <code>OFF</code>.";
		} else if (method.equals("getSearchFieldsItem")) {
			return "Returns a String[] array with the name of all Item fields that can be used in a Search.";
		} else if (method.equals("getSearchFieldsCalendarItems")) {
			return "Returns a String[] array with the name of all CalendarItem fields that can be used in a Search. If the optional <code>includeItemFields</code> is true, the general Item fields are returned as well.";
		} else if (method.equals("getSearchFieldsMail")) {
			return "Returns a String[] array with the name of all Mail fields that can be used in a Search. If the optional <code>includeItemFields</code> is true, the general Item fields are returned as well.";
		} else if (method.equals("getSearchFieldsTask")) {
			return "Returns a String[] array with the name of all Task fields that can be used in a Search. If the optional <code>includeItemFields</code> is true, the general Item fields are returned as well.";
		} else if (method.equals("getSearchFieldsContacts")) {
			return "Returns a String[] array with the name of all Contact fields that can be used in a Search. If the optional <code>includeItemFields</code> is true, the general Item fields are returned as well.";
		} else if (method.equals("createSearch")) {
			return "Creates and returns a Search object that can be used on any folder using <code>getItemsBySearch()</code> as search criteria.";
		} else if (method.equals("getLastErrorMessage")) {
			return "Returns the last error that occured.";
		} else if (method.equals("getTimeZoneNames")) {
			return "Returns a String[] array with the names of all possible time zones.";
		} else if (method.equals("getTimeZones")) {
			return "Returns a JSDataSet with all possible time zones. The columns in the dataset are \"display_name\", \"timezone_name\", \"utc_offset\" and \"short_display_name\".";
		}

		return null;
	}

	/**
	 * Only useJavaHttpURLConnection is reported as deprecated; every other name returns false.
	 */
	public boolean isDeprecated(String method) {
		if (method.equals("useJavaHttpURLConnection")) {
			return true;
		}
		return false;
	}

	/**
	 * With exactly three arguments, the first two must be Strings and the third non-null
	 * (instanceof is false for null) to build a criterion; three arguments of other kinds give
	 * null. Any other count, including a null or empty array, gives an empty Search.
	 */
	public Search js_createSearch(Object[] args) {
		if (args != null && args.length == 3) {
			if (args[0] instanceof String && args[1] instanceof String && args[2] instanceof Object) {
				return new Search((String) args[0], (String) args[1], args[2]);
			} else {
				return null;
			}
		} else {
			return new Search();
		}
	}

	/**
	 * Same as the five-argument form with no domain and plain HTTP.
	 */
	public ExchangeServer js_ExchangeServer(String serverAddress, String userName, String password) {
		return js_ExchangeServer(serverAddress, userName, password, null, false);
	}

	/**
	 * Same as the five-argument form with no domain.
	 */
	public ExchangeServer js_ExchangeServer(String serverAddress, String userName, String password, boolean useHttps) {
		return js_ExchangeServer(serverAddress, userName, password, null, useHttps);
	}

	/**
	 * Returns null when the registration check fails or when creating the server throws; in the
	 * latter case the error is logged and stored for js_getLastErrorMessage. A cached server is
	 * returned as is, even if a different password, domain or HTTPS flag is passed.
	 */
	public ExchangeServer js_ExchangeServer(String serverAddress, String userName, String password, String domain, boolean useHttps) {
		if (!l.checkRegistration()) {
			return null;
		}

		String signature = createServerSignature(serverAddress, userName);

		ExchangeServer server = servers.get(signature);
		if (server == null) {
			try {
				server = new ExchangeServer(this, serverAddress, userName, password, domain, useHttps);
				// Only cached after the constructor succeeds, so a failed attempt is retried on
				// the next call.
				servers.put(signature, server);
			} catch (ExchangeServiceException e) {
				servers.remove(signature);
				handleError("Error creating server", e);
			}
		}

		return server;
	}

	/**
	 * Only drops the cache entry; the next js_ExchangeServer call for the same address and user
	 * builds a new server.
	 */
	public void disconnectServer(String serverAddress, String userName) {
		String signature = createServerSignature(serverAddress, userName);

		servers.remove(signature);
	}

	/**
	 * Each enum-listing method here returns the toString values in the enum's declaration order.
	 */
	public String[] js_getCalendarItemTypes() {
		CalendarItemType[] types = CalendarItemType.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public Constant js_getConstant() {
		return Constant.getInstance();
	}

	public String[] js_getDaysOfWeek() {
		DayOfWeek[] types = DayOfWeek.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	/**
	 * Reports the level set by setUpLogger or by js_setDebugLevel.
	 */
	public String js_getDebugLevel() {
		return logger.getLevel().toString();
	}

	public boolean js_getDebugMode() {
		return debugMode;
	}

	public String[] js_getFolderContentTypes() {
		FolderContentType[] types = FolderContentType.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String[] js_getFreeBusyStatus() {
		FreeBusyStatus[] types = FreeBusyStatus.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String[] js_getImportanceChoices() {
		ImportanceChoices[] types = ImportanceChoices.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String[] js_getItemTypes() {
		ItemType[] types = ItemType.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String[] js_getRecurrenceTypes() {
		RecurrenceType[] types = RecurrenceType.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String js_getRegistration() {
		return l.getRegistration();
	}

	public String[] js_getResponseTypes() {
		ResponseType[] types = ResponseType.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String[] js_getSearchFieldsCalendarItems() {
		// Without the flag only the calendar-specific fields are returned; the overload below can
		// add the general Item fields.
		return Search.getSearchFields(Search.calendarFields, false);
	}

	public String[] js_getSearchFieldsCalendarItems(boolean includeItems) {
		return Search.getSearchFields(Search.calendarFields, includeItems);
	}

	public String[] js_getSearchFieldsContacts() {
		return Search.getSearchFields(Search.contactFields, false);
	}

	public String[] js_getSearchFieldsContacts(boolean includeItems) {
		return Search.getSearchFields(Search.contactFields, includeItems);
	}

	public String[] js_getSearchFieldsItem() {
		return Search.getSearchFields(Search.itemFields, false);
	}

	public String[] js_getSearchFieldsMail() {
		return Search.getSearchFields(Search.mailFields, false);
	}

	public String[] js_getSearchFieldsMail(boolean includeItems) {
		return Search.getSearchFields(Search.mailFields, includeItems);
	}

	public String[] js_getSearchFieldsTask() {
		return Search.getSearchFields(Search.taskFields, false);
	}

	public String[] js_getSearchFieldsTask(boolean includeItems) {
		return Search.getSearchFields(Search.taskFields, includeItems);
	}

	public String[] js_getSensitivities() {
		SensitivityChoices[] types = SensitivityChoices.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	public String[] js_getTaskStatus() {
		TaskStatus[] types = TaskStatus.values();
		String[] result = new String[types.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = types[i].toString();
		}
		return result;
	}

	/**
	 * Returns one zone id per distinct raw offset, sorted alphabetically by id rather than by
	 * offset.
	 */
	public String[] js_getTimeZoneNames() {
		Set<String> set = timeZones.keySet();
		ArrayList<String> result = new ArrayList<String>();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String[] entries = timeZones.get(key);
			result.add(entries[0]);
		}
		String[] retval = result.toArray(new String[result.size()]);
		Arrays.sort(retval);
		return retval;
	}

	/**
	 * Rows follow the HashMap's iteration order, so they are not sorted. If the offset key is
	 * "(UTC+01:00)" and the short name is "X", the row is {"(UTC+01:00) X", zone id,
	 * "(UTC+01:00)", "X"}.
	 */
	public JSDataSet js_getTimeZones() {
		Set<String> set = timeZones.keySet();
		List<Object[]> result = new ArrayList<Object[]>();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String[] entries = timeZones.get(key);
			Object[] rowValues = { key + " " + entries[1], entries[0], key, entries[1] };
			result.add(rowValues);
		}
		String[] colNames = { "display_name", "timezone_name", "utc_offset", "short_display_name" };
		BufferedDataSet bds = new BufferedDataSet(colNames, result);
		return new JSDataSet(bds);
	}

	public boolean js_getUseJavaHttpURLConnection() {
		return useJavaHttpURLConnection;
	}

	public boolean js_getUseNTLMAuthentication() {
		return useNTLMAuthentication;
	}

	/**
	 * Joins product name and full version with a space, e.g. "Exchange plugin 1.2.6".
	 */
	public String js_getVersion() {
		return product + " " + version;
	}

	/**
	 * Passes the product, both versions and the supplied credentials to the registration helper
	 * and returns its result.
	 */
	public boolean js_register(String developerName, String licenseKey) {
		return l.vpl(product, shortVersion, developerName, licenseKey, version);
	}

	/**
	 * Ignores its argument, so assigning the constant property from a script has no effect.
	 */
	public void js_setConstant(Constant c) {
	}

	public void js_setDebugLevel(String level) {
		// Log4j's toLevel falls back to DEBUG when the string matches no level name.
		logger.setLevel(Level.toLevel(level));
	}

	@Deprecated
	public void js_setDebugMode(boolean b) {
		debugMode = b;
	}

	@Deprecated
	public void js_setUseJavaHttpURLConnection(boolean b) {
		useJavaHttpURLConnection = b;
	}

	public void js_setUseNTLMAuthentication(boolean b) {
		useNTLMAuthentication = b;
	}

	/**
	 * Applies the default WARN level and adds the appender created from the application.
	 */
	private void setUpLogger() {
		logger.setLevel(logLevel);
		Appender consoleAppender = PluginSupport.getInstance().createLoggingConsolerAppender(this.application, loggerLayout);
		consoleAppender.setName("consoleAppender");
		logger.addAppender(consoleAppender);
		// Turning additivity off keeps plugin messages from also reaching appenders attached to
		// ancestor loggers.
		logger.setAdditivity(false);
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.support.IPluginEssentials#getIClientPluginAccess()
	 */
	public IClientPluginAccess getIClientPluginAccess() {
		return this.application;
	}

	/**
	 * The exception must be non-null; with no prefix only its message is logged.
	 */
	protected void handleError(Exception e) {
		handleError((String) null, e);
	}

	/**
	 * Logs "output: message" when a prefix is given, otherwise just the message, then stores the
	 * exception's message (not the prefix) as the last error.
	 */
	protected void handleError(String output, Exception e) {
		if (output != null) {
			logger.error(output + ": " + e.getMessage());
		} else {
			logger.error(e.getMessage());
		}

		lastErrorMessage = e.getMessage();
	}

	/**
	 * Falls back to this provider's logger when none is given and accepts a null exception, in
	 * which case the output text is logged and stored as the last error.
	 */
	protected void handleError(String output, Exception e, Logger logger) {
		if (logger == null) {
			logger = this.logger;
		}

		if (output != null && e != null) {
			logger.error(output + ": " + e.getMessage());
		} else if (output != null && e == null) {
			logger.error(output);
		} else {
			logger.error(e.getMessage());
		}

		lastErrorMessage = e != null ? e.getMessage() : output;
	}

	/**
	 * Only the handleError overloads assign the value, so it keeps the most recent message even
	 * after later calls succeed, and is null until the first error.
	 */
	public String js_getLastErrorMessage() {
		return lastErrorMessage;
	}
}
