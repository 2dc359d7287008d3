package com.norsania.plugins.google;

import com.google.gdata.client.calendar.CalendarQuery;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.calendar.CalendarFeed;
import com.google.gdata.data.calendar.TimeZoneProperty;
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
import java.util.Date;

import net.fortuna.ical4j.model.TimeZone;

/**
 * The CalendarService class can be used to create, delete, update and query Calendars and their events.
 * This class also holds the static definitions of the google calendar feed URLs (like {@link CalendarService#_allUrl}).
 */
public class CalendarService implements IScriptObject, IGoogleService
{

	/**
	 * Per-user event feeds are built as _allEventsUrlStart + calendar or user id +
	 * _allEventsUrlEnd, optionally followed by "/" and an event id.
	 */
	protected static final String _allEventsUrlStart = "https://www.google.com/calendar/feeds/";
	protected static final String _allEventsUrlEnd = "/private/full";
	/**
	 * Unused here; the shown code builds per-calendar URLs from _allUrl instead.
	 */
	protected static final String _anyUrl = "https://www.google.com/calendar/feeds/default/calendars/";
	/**
	 * Feed of every calendar the user can see, owned or subscribed. Inserting into it subscribes,
	 * and deleting an entry from it unsubscribes.
	 */
	protected static final String _allUrl = "https://www.google.com/calendar/feeds/default/allcalendars/full";
	/**
	 * Feed of calendars the user owns. New calendars are posted here, and the primary calendar is
	 * looked up here.
	 */
	protected static final String _ownUrl = "https://www.google.com/calendar/feeds/default/owncalendars/full";
	private com.google.gdata.client.calendar.CalendarService _service; 
	private GoogleAccount _googleAccount;
	protected String _userName;
	/**
	 * Stays -1 until connect() succeeds and is reset to -1 when authentication fails, so callers
	 * can tell a never-connected service from a connected one.
	 */
	private long _lastAccessed = -1;

	/**
	 * Filled once by the static block below; js_getCalendarColors returns a copy in this insertion
	 * order.
	 */
	protected static ArrayList<String> _allowedColors = new ArrayList<String>();
	
	// colors a calendar can have in the Google UI
	static
	{
		_allowedColors.add("#A32929");
		_allowedColors.add("#B1365F");
		_allowedColors.add("#7A367A");
		_allowedColors.add("#5229A3");
		_allowedColors.add("#29527A");
		_allowedColors.add("#2952A3");
		_allowedColors.add("#1B887A");
		_allowedColors.add("#28754E");
		_allowedColors.add("#0D7813");
		_allowedColors.add("#528800");
		_allowedColors.add("#88880E");
		_allowedColors.add("#AB8B00");
		_allowedColors.add("#BE6D00");
		_allowedColors.add("#B1440E");
		_allowedColors.add("#865A5A");
		_allowedColors.add("#705770");
		_allowedColors.add("#4E5D6C");
		_allowedColors.add("#5A6986");
		_allowedColors.add("#4A716C");
		_allowedColors.add("#6E6E41");
		_allowedColors.add("#8D6F47");
	}

	/**
	 * No-arg constructor leaves _service and _googleAccount null, so every method that touches
	 * them throws NullPointerException on such an instance.
	 */
	public CalendarService()
	{

	}

	/**
	 * Constructs a new CalendarService class
	 */
	public CalendarService(GoogleAccount googleAccount)
	{
		// The string passed here is the application name the client library sends to Google; keep
		// it stable.
		_service = new com.google.gdata.client.calendar.CalendarService("servoyPluginsDe-GooglePlugin-300");
		_googleAccount = googleAccount;
	}

	/**
	 * Helper method to create an event array (<b>Event[]</b>) from a given <b>CalendarEventFeed</b>
	 * @param feed the CalendarEventFeed to retrieve all the events from
	 * 
	 * @return the Event[] array with all the events from the feed
	 */
	protected static Event[] createEventArrayFromFeed(CalendarEventFeed feed)
	{
		ArrayList<Event> result = new ArrayList<Event>();
		// Each entry becomes one Event in feed order; an empty feed gives an empty array, not
		// null.
		for (int i = 0; i < feed.getEntries().size(); i++)
		{
			CalendarEventEntry entry = feed.getEntries().get(i);
			result.add(new Event(entry));
		}
		return result.toArray(new Event[result.size()]);
	}
	/**
	 * Attemps to connect to the Google Calendar service with the user name and passwords of the current GoogleAccount obejct. If successful, returns true otherwise it returns false (the calling method should display the connection error then).
	 * 
	 * @return boolean if the connection was successful
	 */
	@Override
	public boolean connect()
	{
		try
		{
			// The user name is cached because js_getEvents*, js_getPrimaryCalendar and the
			// one-argument js_getEventById build URLs from it; before connect() it is null and
			// those URLs contain "null".
			_userName = _googleAccount.getUserName();
			_service.setUserCredentials(_userName, _googleAccount.getPassword());
			// Marks the time of the last successful login as epoch milliseconds.
			_lastAccessed = java.util.Calendar.getInstance().getTimeInMillis();
			return true;
		}
		catch (AuthenticationException e)
		{
			// An authentication failure is reported through the provider and turned into false; it
			// is never rethrown.
			GoogleProvider.handleError(e);
			_lastAccessed = -1;
			return false;
		}
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Returns all calendars from the given feed URL.
	 * 
	 * @return the Calendar[] array with all the calendars of the feed, or <code>null</code> if an error occured
	 */
	private Calendar[] getCalendars(String url)
	{
		try
		{
			// Every request URL goes through addTokenToUrl before use, so all feed reads carry the
			// account's token.
			url = _googleAccount.addTokenToUrl(url);
			URL feedUrl = new URL(url);
			CalendarFeed resultFeed = _service.getFeed(feedUrl, CalendarFeed.class);

			ArrayList<Calendar> result = new ArrayList<Calendar>();
			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				CalendarEntry entry = resultFeed.getEntries().get(i);
				result.add(new Calendar(entry, _service, _googleAccount));
			}

			Calendar[] retval = new Calendar[result.size()];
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
		// Reached only after a handled error, so null means failure and an empty array means no
		// calendars.
		return null;
	}	

   /**
    * Returns all events of the feed at the given url.
    * 
    * @param url the feed url to get all events from (the authorization token is added, see {@link GoogleAccount#addTokenToUrl(String)}).
    * 
    * @return The array of events of the given feed.
    */
	protected Event[] getEventsByQuery(String url)
	{
		// Same flow as getCalendars but uses a CalendarQuery; returns null on any handled error.
		try
		{
			url = _googleAccount.addTokenToUrl(url);
			CalendarQuery query = new CalendarQuery(new URL(url));
			CalendarEventFeed feed = _service.query(query, CalendarEventFeed.class);

			ArrayList<Event> result = new ArrayList<Event>();
			for (int i = 0; i < feed.getEntries().size(); i++)
			{
				CalendarEventEntry entry = feed.getEntries().get(i);
				result.add(new Event(entry));
			}

			return result.toArray(new Event[result.size()]);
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

	public String[] getParameterNames(String methodName)
	{
		// Names listed in brackets are optional script arguments.
		if (methodName.equals("createCalendar")) return new String[] { "String title", "[String summary]", "[String timeZone]" };
		if (methodName.equals("deleteCalendar")) return new String[] { "calendarToDelete" };
		if (methodName.equals("updateCalendar")) return new String[] { "calendarToUpdate" };
		if (methodName.equals("getCalendarByName")) return new String[] { "String calendarTitle" };
		if (methodName.equals("getCalendarById")) return new String[] { "String calendarId" };
		if (methodName.equals("getEventsBetween")) return new String[] { "start", "end" };
		if (methodName.equals("getEventsByQuery")) return new String[] { "String fullTextQueryString" };		
		if (methodName.equals("getEventsModifiedBetween")) return new String[] { "start", "end" };		
		if (methodName.equals("subscribeCalendar")) return new String[] { "String calendarId" };
		if (methodName.equals("unsubscribeCalendar")) return new String[] { "String calendarId" };
		// The two-argument form lists calendarId first, matching js_getEventById(calendarId,
		// eventId).
		if (methodName.equals("getEventById")) return new String[] { "[String calendarId]", "String eventID" };	
		return null;
	}

	public String getSample(String methodName)
	{
		return null;
	}

	public String getToolTip(String methodName)
	{
		if (methodName.equals("createCalendar")) return "Creates the calendar with the given title and returns the newly created calendar.";
		if (methodName.equals("deleteCalendar")) return "Deletes the given Calendar and returns <code>true</code> if successful.";
		if (methodName.equals("getAllCalendars")) return "Returns a Calendar[] array with all calendars a user has access to.";
		if (methodName.equals("getCalendarById")) return "Returns the Calendar with the given ID (see <b>Calendar.getId()</b>).";
		if (methodName.equals("getCalendarByName")) return "Returns the Calendar with the given name (see <b>Calendar.title</b>).";
		if (methodName.equals("getCalendarColors")) return "Returns a String[] array with all possible colors a calendar can have in the Google UI as hex values.";
		if (methodName.equals("getEvents")) return "Returns all events of all calendars a user has access to (see <b>Calendar.getEvents()</b> to get Events of a specific Calendar).";
		if (methodName.equals("getEventsBetween")) return "Returns all events of all calendars a user has access to between the given two dates (see <b>Calendar.getEventsBetween()</b> to get Events of a specific Calendar).";
		if (methodName.equals("getEventsByQuery")) return "Returns all events of all calendars a user has access to that match the given String (see <b>Calendar.getEventsByQuery()</b> to get Events of a specific Calendar).";
		if (methodName.equals("getEventsModifiedBetween")) return "Returns all events of all calendars a user has access to that have been modified between the given two dates (see <b>Calendar.getEventsModifiedBetween()</b> to get Events of a specific Calendar).";
		if (methodName.equals("getOwnCalendars")) return "Returns a Calendar[] of all calendars a user owns.";
		if (methodName.equals("getPrimaryCalendar")) return "Returns the primary Calendar of the user.";
		if (methodName.equals("subscribeCalendar")) return "Subscribes to the Calendar with the given ID.";
		if (methodName.equals("unsubscribeCalendar")) return "Unsubscribes the Calendar with the given ID.";
		if (methodName.equals("updateCalendar")) return "Updates the given Calendar on the Google server (saves all changes).";
		if (methodName.equals("getEventById")) return "Returns the event with the given ID. If no calendar ID is provided, the primary calendar is queried.";		
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}


	/**
	 * Creates the calendar with the given title and returns the newly created calendar.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var calToCreate = "myNewCalendar"
	 * var calNew = service.createCalendar(calToCreate, "my summary")
	 * if (calNew != null)
	 *	application.output("calendar has been created")
	 * else 
	 *	application.output("error creating the calendar")
	 * 
	 * 
	 * @param title the title of the new calendar
	 * @param summary the summary of the new calendar (optional)
	 * @param timeZone the time zone of the new calendar (optional)
	 * @return the newly created Calendar
	 */
	public Calendar js_createCalendar(Object[] args) throws PluginException
	{
		// The title is the only required argument; summary and time zone are read by position and
		// used only when they are Strings.
		if(args == null || args.length == 0 || !(args[0] instanceof String)){
			throw new PluginException("wrong arguments provided for createCalendar");
		}

		CalendarEntry calendar = new CalendarEntry();
		calendar.setTitle(new PlainTextConstruct((String)args[0]));

		if (args.length >= 2 && args[1] instanceof String) calendar.setSummary(new PlainTextConstruct((String)args[1]));

		// Without a String time zone the calendar takes the JVM default zone's ID, via ical4j's
		// TimeZone.getDefault.
		if (args.length >= 3 && args[2] instanceof String) calendar.setTimeZone(new TimeZoneProperty((String)args[2]));
		else calendar.setTimeZone(new TimeZoneProperty(TimeZone.getDefault().getID()));

		URL postUrl;
		try
		{
			String url = _googleAccount.addTokenToUrl(_ownUrl);
			postUrl = new URL(url);
			// Posting to the owned-calendars feed creates the calendar; the entry the server
			// returns, with its assigned id, is wrapped rather than the local one.
			return new Calendar(_service.insert(postUrl, calendar),_service, _googleAccount);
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
		// Reached only after a handled failure.
		return null;
	}

	/**
	 * Deletes the given Calendar and returns <code>true</code> if successful.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var myCal = service.getCalendarByName("my_calendar_name");
	 * if (service.deleteCalendar(myCal))
	 *	application.output("calendar has been successfully deleted")
	 * 
	 * @param calendar the calendar to delete
	 * @return <code>true</code> if successful
	 */
	public boolean js_deleteCalendar(Calendar calendar)
	{
		try
		{
			// Only owned calendars are searched, so a calendar that is merely subscribed is never
			// deleted here.
			String url = _googleAccount.addTokenToUrl(_ownUrl);
			URL feedUrl = new URL(url);
			CalendarFeed resultFeed = _service.getFeed(feedUrl, CalendarFeed.class);

			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				CalendarEntry entry = resultFeed.getEntries().get(i);
				// Matches the full entry ids; a null calendar argument throws
				// NullPointerException, which is not caught.
				if (entry.getId().equals(calendar.getCalendar().getId()))
				{
					entry.delete();
					return true;
				}
			}
			// Returns false when no owned calendar matched and nothing was deleted.
			return false;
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
	 * Returns a Calendar[] array with all calendars a user has access to.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var arr = service.getAllCalendars()
	 * for (var i = 0; i < arr.length; i++)
	 *	application.output("Calendar " + i + " has title: " + arr[i].title)
	 * 
	 * @return all calendars a user has access to
	 */
	public Calendar[] js_getAllCalendars()
	{
		return getCalendars(_allUrl);
	}
	
	/**
	 * Returns a Calendar[] of all calendars a user owns.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService();
	 * var arr = service.getOwnCalendars();
	 * for (var i = 0; i < arr.length; i++)
	 *	application.output("Calendar " + i + " has title: " + arr[i].title);
	 * 
	 * @return all calendars a user owns
	 */
	public Calendar[] js_getOwnCalendars()
	{
		return getCalendars(_ownUrl);
	}

	/**
	 * Returns the Calendar with the given ID (see {@link Calendar#getId()}).
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var myCal = service.getCalendarById("exampleid")
	 * if (myCal != null)
	 *	application.output("calendar " + myCal.title)
	 * 
	 * @param id the ID of the calendar to return
	 * @return the specific calendar with the given id
	 */
	public Calendar js_getCalendarById(String id)
	{
		try
		{
			String url = _googleAccount.addTokenToUrl(_allUrl);
			URL feedUrl = new URL(url);
			CalendarFeed resultFeed = _service.getFeed(feedUrl, CalendarFeed.class);

			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				CalendarEntry entry = resultFeed.getEntries().get(i);
				// Compares only the text after the last "/" of the entry id, which is the short
				// form script callers pass in.
				String entryId = entry.getId().substring(entry.getId().lastIndexOf("/")+1);
				if (entryId.equals(id))
				{
					return new Calendar(entry, _service, _googleAccount);
				}
			}
			return null;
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
	 * Returns the Calendar with the given name (see {@link Calendar#title}).
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var myCal = service.getCalendarByName("myCalendarTitle")
	 * if (myCal != null)
	 *	application.output("calendar ID: " + myCal.id)
	 * 
	 * @param name the name of the Calendar
	 * @return the Calendar with the given name
	 */
	public Calendar js_getCalendarByName(String name)
	{
		try
		{
			String url = _googleAccount.addTokenToUrl(_allUrl);
			URL feedUrl = new URL(url);
			CalendarFeed resultFeed = _service.getFeed(feedUrl, CalendarFeed.class);

			for (int i = 0; i < resultFeed.getEntries().size(); i++)
			{
				CalendarEntry entry = resultFeed.getEntries().get(i);
				// The first calendar whose plain-text title equals the name exactly wins; later
				// duplicates are never returned.
				if (entry.getTitle().getPlainText().equals(name))
				{
					return new Calendar(entry, _service, _googleAccount);
				}
			}
			return null;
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
	 * Returns a String[] array with all possible colors a calendar can have in the Google UI as hex values.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var colorArr = service.getCalendarColors()
	 * for (var i = 0; i < colorArr.length; i++)
	 *	application.output("Color " + i + " has hex value: " + colorArr[i])
	 * 
	 * @return a String[] array with all possible colors
	 */
	public String[] js_getCalendarColors()
	{
		// Returns a new array each call, so callers can't change the shared list.
		return _allowedColors.toArray(new String[_allowedColors.size()]);
	}

	/**
	 * Returns the event with the given ID from the Calendar with the given ID.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var myEvent = service.getEventById("exampleCalendarID", "exampleEventID");
	 * if (myEvent != null)
	 *	application.output("Event found: " + myEvent.title)
	 * 
	 * @param calendarId the ID of the Calendar
	 * @param eventId the ID of the event to return
	 * @return the event with the given ID
	 */
	public Event js_getEventById(String calendarId, String eventId)
	{
		// Empty or null arguments are reported through handleError and give null; no request is
		// made.
		if (calendarId == null || calendarId.equals("") || eventId == null || eventId.equals("")) 
		{
			GoogleProvider.handleError(new Exception("Wrong arguments provided for getEventById"));
			return null;
		}
		
		return getEventById(calendarId, eventId);
	}

	/**
	 * Returns the event with the given ID. The primary Calendar that user is querying will be used.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var someEventId = "myeID"
	 * var eventRef = service.getEventById(someEventId)
	 * if (eventRef != null)
	 *	application.output("The referenced Event has title: " + eventRef.title)
	 * 
	 * @param eventId the ID of the Event to search
	 * @return the event with the given id in the primary calendar of the account
	 */
	public Event js_getEventById(String eventId)
	{
		if (eventId == null || eventId.equals("")) 
		{
			GoogleProvider.handleError(new Exception("Wrong arguments provided for getEventById"));
			return null;
		}
		
		// The user name doubles as the primary calendar id in the events feed URL.
		return getEventById(_userName, eventId);
	}
	
	/**
	 * Builds feeds/<calendarId>/private/full/<eventId>; neither id is URL-encoded here.
	 */
	public Event getEventById(String calendarId, String eventId)
	{
		String feedUrl = _allEventsUrlStart + calendarId + _allEventsUrlEnd + "/" + eventId;
		try
		{
			feedUrl = _googleAccount.addTokenToUrl(feedUrl);
			// A missing event surfaces as a ServiceException and ends in null.
			CalendarEventEntry entry = _service.getEntry(new URL(feedUrl), CalendarEventEntry.class);
			return new Event(entry);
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
	 * Returns all events of all calendars a user has access to.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var events = service.getEvents();
	 * application.output("Found " + events.length + " events");
	 * 
	 * @return this calendars events
	 */
	public Event[] js_getEvents()
	{
		try
		{
			// The user's own calendar id with /private/full selects the event feed queried by
			// js_getEvents and the other js_getEvents* methods.
			String feedUrl = _allEventsUrlStart + _userName + _allEventsUrlEnd;
			feedUrl = _googleAccount.addTokenToUrl(feedUrl);
			CalendarQuery query = new CalendarQuery(new URL(feedUrl));
			// A very large limit so the feed is not cut short by the server's default page size.
			query.setMaxResults(999999);

			CalendarEventFeed feed = _service.getFeed(query, CalendarEventFeed.class);
			return createEventArrayFromFeed(feed);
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
	 * Returns all events of all calendars a user has access to between the given two dates.
	 * 
	 * @sample
	 * var someStartDate = new Date()
	 * var someEndDate = new Date()
	 * someStartDate.setDate(6)
	 * someEndDate.setDate(8)
	 * 
	 * var service = plugins.google.CalendarService()
	 * var events = service.getEventsBetween(someStartDate, someEndDate)
	 * application.output("Found " + events.length + " events between " + someStartDate + " and " + someEndDate)
	 * 
	 * @param start the start date
	 * @param end the end date
	 * @return this calendars events between the given dates
	 */
	public Event[] js_getEventsBetween(Date start, Date end)
	{
		try
		{
			String feedUrl = _allEventsUrlStart + _userName + _allEventsUrlEnd;
			feedUrl = _googleAccount.addTokenToUrl(feedUrl);
			// Both bounds use the JVM default zone, so the same Date can match different events on
			// servers in other zones.
			java.util.TimeZone tz = java.util.TimeZone.getDefault();
			CalendarQuery query = new CalendarQuery(new URL(feedUrl));
			// These bounds filter on event start time; js_getEventsModifiedBetween filters on the
			// update time instead.
			query.setMinimumStartTime(new DateTime(start, tz));
			query.setMaximumStartTime(new DateTime(end,tz));
			query.setMaxResults(999999);
			CalendarEventFeed feed = _service.query(query,CalendarEventFeed.class);
			return createEventArrayFromFeed(feed);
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
	 * Returns all events of all calendars a user has access to that match the given String.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var events = service.getEventsByQuery("Mary");
	 * 
	 * @param queryString the String to query all events from
	 * 
	 * @return matching events
	 */
	public Event[] js_getEventsByQuery(String queryString)
	{
		try
		{
			String feedUrl = _allEventsUrlStart + _userName + _allEventsUrlEnd;
			feedUrl = _googleAccount.addTokenToUrl(feedUrl);
			CalendarQuery query = new CalendarQuery(new URL(feedUrl));
			// A null query string is passed through unchanged to the library.
			query.setFullTextQuery(queryString);
			query.setMaxResults(999999);
			CalendarEventFeed feed = _service.query(query, CalendarEventFeed.class);
			return createEventArrayFromFeed(feed);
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
	 * Returns all events of all calendars a user has access to that have been modified between the given two dates.
	 * 
	 * @sample
	 * var someStartDate = new Date()
	 * var someEndDate = new Date()
	 * someStartDate.setDate(6)
	 * someEndDate.setDate(8)
	 * 
	 * var service = plugins.google.CalendarService()
	 * var events = service.getEventsModifiedBetween(someStartDate, someEndDate);
	 * 
	 * @param start the start date
	 * @param end the end date
	 * @return events that have been modified between the given dates
	 */
	public Event[] js_getEventsModifiedBetween(Date start, Date end)
	{
		try
		{
			java.util.TimeZone tz = java.util.TimeZone.getDefault();
			String feedUrl = _allEventsUrlStart + _userName + _allEventsUrlEnd;
			feedUrl = _googleAccount.addTokenToUrl(feedUrl);

			CalendarQuery query = new CalendarQuery(new URL(feedUrl));
			// Bounds apply to each event's last-updated time, not to when the event occurs.
			query.setUpdatedMin(new DateTime(start,tz));
			query.setUpdatedMax(new DateTime(end,tz));
			query.setMaxResults(999999);
			CalendarEventFeed feed = _service.query(query,CalendarEventFeed.class);
			return createEventArrayFromFeed(feed);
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
	 * Returns the primary Calendar of the user.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var myCal = service.getPrimaryCalendar()
	 * if (myCal != null)
	 *	application.output("calendar " + myCal.title + " is the user's primary calendar")
	 * 
	 * @return the primary calendar of a user
	 */
	public Calendar js_getPrimaryCalendar()
	{
		// The primary calendar is the owned calendar whose id equals the URL-encoded user name;
		// null or no owned calendars gives null.
		Calendar[] ownCals = getCalendars(_ownUrl);
		if (ownCals == null || ownCals.length == 0) return null;

		String encodedUserName = null;
		String alternativeUserName = null; 
		try
		{
			encodedUserName = URLEncoder.encode(_userName,"UTF-8");
			alternativeUserName = encodedUserName;
			// the calendar ID may use googlemail.com instead of gmail.com
			if (encodedUserName.contains("gmail.com")) alternativeUserName = encodedUserName.replace("gmail.com", "googlemail.com");
		}
		catch (UnsupportedEncodingException e)
		{
			GoogleProvider.handleError(e);
			return null;
		}

		for (int i = 0; i < ownCals.length; i++)
		{
			String id = ownCals[i].js_getId();
			// A match on either the encoded name or its googlemail.com variant is accepted.
			if (id.equals(encodedUserName)) return ownCals[i];
			if (id.equals(alternativeUserName)) return ownCals[i];
		}
		return null;
	}
	
	/**
	 * Subscribes to the Calendar with the given ID. Returns null if the subscription failed.
	 * 
	 * @sample
	 * var service = plugins.google.CalendarService()
	 * var calSub = service.subscribeCalendar("someSubEvId")
	 * if (calSub == null)
	 *	application.output("error subscribing calendar")
	 * 
	 * @param id the ID of the calendar to subscribe to
	 * @return the subscribed calendar (or <code>null</code> if an error occured)
	 */
	public Calendar js_subscribeCalendar(String id)
	{
		CalendarEntry calendar = new CalendarEntry();
		// Only the id is sent; the server fills in the rest of the subscribed entry.
		calendar.setId(id);
		
		try
		{
			String feedUrl = _allUrl;
			feedUrl = _googleAccount.addTokenToUrl(feedUrl);
			CalendarEntry returnedCalendar = _service.insert(new URL(feedUrl), calendar);
			return new Calendar(returnedCalendar, _service, _googleAccount);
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
	 * Unsubscribes the Calendar with the given ID. Returns true if the unsubscription was successful
	 * 
	 * @sample
	 * var myCalService = plugins.google.CalendarService()
	 * var calendarIDtoUnsubscribe = "thisistheCalendarID"
	 * if(!myCalService.unsubscribeCalendar(calendarIDtoUnsubscribe))
	 *		application.output("error on unsubscribing calendar")
	 * 
	 * @param id the ID of the calendar that should be unsubscribed
	 * @return if the unsubscription was successful
	 */
	public boolean js_unsubscribeCalendar(String id)
	{
		// No URL-encoding of id here, so an id containing reserved characters changes the path.
		String calendarUrl = _allUrl+"/"+id;
		try
		{
			calendarUrl = _googleAccount.addTokenToUrl(calendarUrl);
			CalendarEntry calendar = _service.getEntry(new URL(calendarUrl), CalendarEntry.class);
			// Removes the entry from the all-calendars feed, which only unsubscribes; the calendar
			// itself remains.
			calendar.delete();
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
	 * Updates the given Calendar on the Google server (saves all changes). Returns the updated Calendar.
	 * 
	 * @sample
	 * var myCalService = plugins.google.CalendarService()
	 * var calendarToUpdate = myCalService.getCalendarById("someID")
	 * 
	 * if (calendarToUpdate != null)
	 * {
	 * 	calendarToUpdate.title = "A new title for my updated calendar"
	 * 
	 * 	if(myCalService.updateCalendar(calendarToUpdate) == null)
	 *		application.output("error on updating calendar " + calendarToUpdate.title)
	 * 	else
	 *		application.output("calendar "+calendarToUpdate.title+" successfully updated")
	 * }
	 * 
	 * @param calendar the calendar to update
	 * @return the updated Calendar or <code>null</code> if an error occured
	 */
	public Calendar js_updateCalendar(Calendar calendar)
	{
		try
		{
			// Sends the wrapped entry's local changes with update(), so the Calendar's own setters
			// must have run first; a new wrapper around the server's reply is returned.
			CalendarEntry returnedCalendar = calendar.getCalendar().update();
			return new Calendar(returnedCalendar, _service, _googleAccount);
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
		return "[CalendarService: " + _userName + "]";
	}

	@Override
	public long getLastAccessed()
	{
		return _lastAccessed;
	}
}
