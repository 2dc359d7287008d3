package com.norsania.plugins.google;

import com.google.gdata.client.calendar.CalendarQuery;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.calendar.ColorProperty;
import com.google.gdata.data.calendar.HiddenProperty;
import com.google.gdata.data.calendar.SelectedProperty;
import com.google.gdata.data.calendar.TimeZoneProperty;
import com.google.gdata.data.extensions.Where;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * An instance of this class represents a Google Calendar.
 */
public class Calendar implements IScriptObject
{
	/**
	 * Every getter and setter reads or writes this entry in memory; the setters send nothing to
	 * the server by themselves.
	 */
	private CalendarEntry _calendar;
	private String _calendarUrl;
	private com.google.gdata.client.calendar.CalendarService _service;
	private GoogleAccount _googleAccount;

	public Calendar() { }

	public Calendar(CalendarEntry calendar, com.google.gdata.client.calendar.CalendarService service, GoogleAccount googleAccount)
	{
		this._calendar = calendar;
		this._service = service;
		this._googleAccount = googleAccount;

		// The feed URL uses only the text after the last "/" of the entry ID; for an ID ending
		// "/feeds/abc%40group.calendar.google.com" the URL becomes
		// ".../feeds/abc%40group.calendar.google.com/private/full". An ID with no "/" is used
		// whole, since lastIndexOf returns -1 and the substring starts at 0.
		final String calendarId = this._calendar.getId().substring(this._calendar.getId().lastIndexOf("/") + 1);
		this._calendarUrl = "https://www.google.com/calendar/feeds/" + calendarId + "/private/full";
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Returns the actual Google CalendarEntry saved within this object.
	 * 
	 * @return The actual Google CalendarEntry.
	 */
	protected CalendarEntry getCalendar()
	{
		return this._calendar;
	}

	/**
	 * Adds the given Event to this Calendar.
	 * 
	 * @param eventToAdd The Event to be added.
	 * @return The given Event, in the state in which it was added (including the event’s ID).
	 */
	public Event js_addEvent(Event event)
	{
		try
		{
			final String feedUrl = this._googleAccount.addTokenToUrl(this._calendarUrl);

			// The token is added to the URL on every call instead of being stored, so each request
			// uses the account's current token.
			final CalendarEventEntry myInsertedEntry = this._service.insert(new URL(feedUrl), event.getEvent(this));

			// setReminders returns the Event that is used from here on, so the reassignment keeps
			// the reminders attached to the returned object.
			event = event.setReminders(myInsertedEntry);

			// Copies server-assigned values, such as the new ID and edit link, into the Event so
			// later update or delete calls can find the entry.
			event.updateEventFromCalendarEventEntry(myInsertedEntry);

			return event;
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		// Every failure is passed to GoogleProvider.handleError and the method then returns null,
		// so script callers have to check for null.
		return null;
	}

	/**
	 * Adds a location to this Calendar.
	 * 
	 * @param locationToAdd The location to add as String.
	 */
	public void js_addLocation(final String locationToAdd)
	{
		this._calendar.addLocation(new Where("", "", locationToAdd));
	}

	/**
	 * Deletes the given Event from this Calendar.
	 * 
	 * @param eventToDelete The Event to be deleted.
	 * @return True if the deletion was successful, false if not.
	 */
	public boolean js_deleteEvent(final Event e)
	{
		final CalendarEventEntry event = e.getEvent(this);

		// An event never stored on the server has no edit link, so there is nothing to delete;
		// false is returned without contacting the service.
		if(event.getEditLink() == null)
			return false;

		try
		{
			final URL deleteUrl = new URL(event.getEditLink().getHref());
			// The entry is fetched again from its edit link before delete() is called, so the
			// delete runs against the server's current copy and not the local one.
			final CalendarEventEntry myEntry = this._service.getEntry(deleteUrl, CalendarEventEntry.class);
			myEntry.delete();

			return true;
		}
		catch(MalformedURLException e1) { GoogleProvider.handleError(e1); }
		catch(IOException e1) { GoogleProvider.handleError(e1); }
		catch(ServiceException e1) { GoogleProvider.handleError(e1); }

		return false;
	}

	/**
	 * Returns true if this Calendar can be edited.
	 * 
	 * @return True if this Calendar can be edited, false if not.
	 */
	public boolean js_getCanEdit()
	{
		return this._calendar.getCanEdit();
	}

	/**
	 * Gets the color of this Calendar in the Google UI.
	 * 
	 * @return The color of this Calendar in the Google UI.
	 */
	public String js_getColor()
	{
		return this._calendar.getColor().getValue();
	}

	/**
	 * Returns the event with the given ID.
	 * 
	 * @param eventId The ID of the event to return.
	 * @return The event with the given ID.
	 */
	public Event js_getEventById(final String eventId)
	{
		// The event ID is appended to the calendar feed URL to address one entry, e.g.
		// ".../private/full/xyz" for the ID "xyz".
		String singleEntryUrl = this._calendarUrl;
		singleEntryUrl += "/" + eventId;
		singleEntryUrl = this._googleAccount.addTokenToUrl(singleEntryUrl);

		try
		{
			final CalendarEventEntry myEntry = this._service.getEntry(new URL(singleEntryUrl), CalendarEventEntry.class);

			return new Event(myEntry);
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Returns an Event[] array with all events of this Calendar.
	 * 
	 * @return An Event[] array with all events of this Calendar.
	 */
	public Event[] js_getEvents()
	{
		try
		{
			final String feedUrl = this._googleAccount.addTokenToUrl(this._calendarUrl);
			final CalendarQuery myQuery = new CalendarQuery(new URL(feedUrl));
			// The feed is requested in a single page with a very high result cap; no further pages
			// are fetched, so any events past the cap are not returned.
			myQuery.setMaxResults(999999);
			final CalendarEventFeed resultFeed = this._service.getFeed(myQuery, CalendarEventFeed.class);

			return CalendarService.createEventArrayFromFeed(resultFeed);
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Returns an Event[] array with all events between the two given dates of this Calendar.
	 * 
	 * @param start The start date of the requested event interval.
	 * @param end The end date of the requested event interval.
	 * @return An Event[] array with all events between the two given dates of this Calendar.
	 */
	public Event[] js_getEventsBetween(final Date start, final Date end)
	{
		try
		{
         // Falls back to the JVM default zone so the query dates still carry a zone. getTimeZone
         // returns GMT for an unknown ID, so this branch covers only a null result.
         TimeZone tz = getTimeZone();
         if (tz == null)
         {
            tz = TimeZone.getDefault();
         }
         
			final String feedUrl = this._googleAccount.addTokenToUrl(this._calendarUrl);
			final CalendarQuery myQuery = new CalendarQuery(new URL(feedUrl));
			// Both bounds filter on event start time, not end time, so an event that began before
			// start but runs into the range is not returned.
			myQuery.setMinimumStartTime(new DateTime(start,tz));
			myQuery.setMaximumStartTime(new DateTime(end,tz));
			myQuery.setMaxResults(999999);
			final CalendarEventFeed resultFeed = this._service.query(myQuery, CalendarEventFeed.class);

			return CalendarService.createEventArrayFromFeed(resultFeed);
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Returns an Event[] array with all events of this Calendar that match the given full text query.
	 * 
	 * @param fullTextQueryString The String that the events to find must full text match.
	 * @return An Event[] array with all events of this Calendar that match the given full text query.
	 */
	public Event[] js_getEventsByQuery(final String queryString)
	{
		try
		{
			final String feedUrl = this._googleAccount.addTokenToUrl(this._calendarUrl);
			final CalendarQuery myQuery = new CalendarQuery(new URL(feedUrl));
			myQuery.setFullTextQuery(queryString);
			myQuery.setMaxResults(999999);
			final CalendarEventFeed resultFeed = this._service.query(myQuery, CalendarEventFeed.class);

			return CalendarService.createEventArrayFromFeed(resultFeed);
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Returns an Event[] array with all events of this Calendar that have been modified between the two given dates.
	 * 
	 * @param start The start date of the requested event interval.
	 * @param end The end date of the requested event interval.
	 * @return An Event[] array with all events of this Calendar that have been modified between the two given dates.
	 */
	public Event[] js_getEventsModifiedBetween(final Date start, final Date end)
	{
		try
		{
         // Same zone fallback as in js_getEventsBetween, so both bounds are read in the calendar's
         // own zone.
         TimeZone tz = getTimeZone();
         if (tz == null)
         {
            tz = TimeZone.getDefault();
         }
         
			final String feedUrl = this._googleAccount.addTokenToUrl(this._calendarUrl);
			final CalendarQuery myQuery = new CalendarQuery(new URL(feedUrl));
			// Filters on the last-updated time of each event, not on its start time.
			myQuery.setUpdatedMin(new DateTime(start,tz));
			myQuery.setUpdatedMax(new DateTime(end,tz));
			myQuery.setMaxResults(999999);
			final CalendarEventFeed resultFeed = this._service.query(myQuery, CalendarEventFeed.class);

			return CalendarService.createEventArrayFromFeed(resultFeed);
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Gets the hidden property of this Calendar in the Google UI.
	 * 
	 * @return The hidden property of this Calendar in the Google UI.
	 */
	public boolean js_getHidden()
	{
		return (this._calendar.getHidden().equals(HiddenProperty.TRUE)) ? true : false;
	}

	/**
	 * Returns the unique ID of this Calendar.
	 * 
	 * @return The unique ID of this Calendar.
	 */
	public String js_getId()
	{
		// Returns the same trailing part of the ID that the constructor uses to build the feed
		// URL.
		return (this._calendar.getId() != null) ? this._calendar.getId().substring(this._calendar.getId().lastIndexOf("/") + 1) : null;
	}

	/**
	 * Returns date on which this Calendar has been last modified.
	 * 
	 * @return The date on which this Calendar has been last modified.
	 */
	public Date js_getLastModified()
	{
		return GoogleProvider.createDateFromDateTime(this._calendar.getEdited());
	}

	/**
	 * Gets the location property of this Calendar.
	 * 
	 * @return The location property of this Calendar.
	 */
	public String js_getLocation()
	{
		// Only the first location is returned even when js_addLocation has added several.
		final Iterator<Where> it = this._calendar.getLocations().iterator();

		if(it.hasNext())
		{
			final Where w = it.next();
			return w.getValueString();
		}

		return null;
	}

	/**
	 * Returns the date of which this Calendar was published (created).
	 * 
	 * @return The date of which this Calendar was published (created).
	 */
	public Date js_getPublished()
	{
		return GoogleProvider.createDateFromDateTime(this._calendar.getPublished());
	}

	/**
	 * Gets the selected property of this Calendar in the Google UI.
	 * 
	 * @return The selected property of this Calendar in the Google UI.
	 */
	public boolean js_getSelected()
	{
		return (this._calendar.getSelected().equals(SelectedProperty.TRUE)) ? true : false;
	}

	/**
	 * Gets the summary of this Calendar.
	 * 
	 * @return The summary of this Calendar.
	 */
	public String js_getSummary()
	{
		return (this._calendar.getSummary() == null) ? null : this._calendar.getSummary().getPlainText();
	}

	/**
	 * Gets the time zone of this Calendar.
	 * 
	 * @return The time zone of this Calendar.
	 */
	public String js_getTimeZone()
	{
		return this._calendar.getTimeZone().getValue();
	}

	/**
	 * Returns the time zone as Java TimeZone object.
	    * 
	    * @return
	    *        TimeZone object representing this time zone (GMT if the value can't be understood).
	    */
	   public TimeZone getTimeZone()
	   {
	      // TimeZone.getTimeZone returns GMT for an ID it does not know, so this never returns
	      // null for a non-null value.
	      return TimeZone.getTimeZone (_calendar.getTimeZone().getValue());
	   }

	/**
	 * Gets the title (name) of this Calendar.
	 * 
	 * @return The title (name) of this Calendar.
	 */
	public String js_getTitle()
	{
		return this._calendar.getTitle().getPlainText();
	}

	/**
	 * Creates an event from the given String (e.g. "Dinner with Tom tomorrow at 9pm") and returns that event.
	 * 
	 * @param appointmentString A String from which an event will get created (e.g. "Dinner with Tom tomorrow at 9pm").
	 * @return An Event with the information of the given String (e.g. "Dinner with Tom tomorrow at 9pm").
	 */
	public Event js_quickAdd(final String entryString)
	{
		final CalendarEventEntry myEntry = new CalendarEventEntry();
		myEntry.setContent(new PlainTextConstruct(entryString));
		// The server parses the plain text of the content into the event's title and time, so no
		// other fields are set here.
		myEntry.setQuickAdd(true);

		try
		{
			final String feedUrl = this._googleAccount.addTokenToUrl(this._calendarUrl);
			final CalendarEventEntry entry = this._service.insert(new URL(feedUrl), myEntry);

			return new Event(entry);
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Determines whether this calendar is editable.
	 * 
	 * @param canEdit Whether this calendar is editable.
	 */
	public void js_setCanEdit(final boolean canEdit)
	{
		this._calendar.setCanEdit(canEdit);
	}

	/**
	 * Sets the color of this Calendar in the Google UI.
	 * 
	 * @param color The color of this Calendar in the Google UI.
	 */
	public void js_setColor(final String color)
	{
		// Unknown colors and null are ignored without an error. The value is upper-cased both for
		// the check and for storage, so "#a32929" and "#A32929" are treated the same.
		if(color == null || !CalendarService._allowedColors.contains(color.toUpperCase()))
			return;

		this._calendar.setColor(new ColorProperty(color.toUpperCase()));
	}

	/**
	 * Sets the hidden property of this Calendar in the Google UI.
	 * 
	 * @param hidden The hidden property of this Calendar in the Google UI.
	 */
	public void js_setHidden(final boolean hidden)
	{
		if(hidden)
			this._calendar.setHidden(HiddenProperty.TRUE);
		else
			this._calendar.setHidden(HiddenProperty.FALSE);
	}

	/**
	 * Sets the location property of this Calendar.
	 * 
	 * @param location The location property of this Calendar.
	 */
	public void js_setLocation(final String location)
	{
		// Clears existing locations first so the calendar keeps only the one just set;
		// js_addLocation instead appends.
		if(this._calendar.getLocations() != null)
			this._calendar.getLocations().clear();

		this._calendar.addLocation(new Where("", "", location));
	}

	/**
	 * Sets the selected property of this Calendar in the Google UI.
	 * 
	 * @param selected The selected property of this Calendar in the Google UI.
	 */
	public void js_setSelected(final boolean selected)
	{
		if(selected)
			this._calendar.setSelected(SelectedProperty.TRUE);
		else
			this._calendar.setSelected(SelectedProperty.FALSE);
	}

	/**
	 * Sets the summary of this Calendar.
	 * 
	 * @param summary The summary of this Calendar.
	 */
	public void js_setSummary(final String summary)
	{
		this._calendar.setSummary(new PlainTextConstruct(summary));
	}

	/**
	 * Sets the time zone of this Calendar.
	 * 
	 * @param timeZone The time zone of this Calendar.
	 */
	public void js_setTimeZone(final String timeZone)
	{
		this._calendar.setTimeZone(new TimeZoneProperty(timeZone));
	}

	/**
	 * Sets the title (name) of this Calendar.
	 * 
	 * @param title The title (name) of this Calendar.
	 */
	public void js_setTitle(final String title)
	{
		this._calendar.setTitle(new PlainTextConstruct(title));
	}

	/**
	 * Updates the given event in this Calendar.
	 * 
	 * @param eventToUpdate The event that will be updated.
	 * @return The updated event.
	 */
	public Event js_updateEvent(final Event event)
	{
		try
		{
			final CalendarEventEntry e = event.getEvent(this);
			// As in js_deleteEvent, an event that was never added has no edit link; null is
			// returned before any request is made.
			if(e.getEditLink() == null)
				return null;
			final URL editUrl = new URL(e.getEditLink().getHref());
			final CalendarEventEntry updatedEntry = this._service.update(editUrl, e);

			// The return value is ignored here, unlike in js_addEvent, so reminders are applied to
			// the passed-in Event itself.
			event.setReminders(updatedEntry);
			
			event.updateEventFromCalendarEventEntry(updatedEntry);

			return event;
		}
		catch(MalformedURLException e) { GoogleProvider.handleError(e); }
		catch(IOException e) { GoogleProvider.handleError(e); }
		catch(ServiceException e) { GoogleProvider.handleError(e); }

		return null;
	}

	/**
	 * Parameter names shown in the scripting editor; the keys must match method names without the
	 * "js_" prefix.
	 */
	public String[] getParameterNames(final String methodName)
	{
		if(methodName.equals("addEvent"))
			return new String[] { "eventToAdd" };
		if(methodName.equals("addLocation"))
			return new String[] { "String locationToAdd" };
		if(methodName.equals("deleteEvent"))
			return new String[] { "eventToDelete" };
		if(methodName.equals("getEventsBetween"))
			return new String[] { "start", "end" };
		if(methodName.equals("getEventsByQuery"))
			return new String[] { "String fullTextQueryString" };
		if(methodName.equals("getEventsModifiedBetween"))
			return new String[] { "start", "end" };
		if(methodName.equals("quickAdd"))
			return new String[] { "String appointmentString" };
		if(methodName.equals("updateEvent"))
			return new String[] { "eventToUpdate" };
		if(methodName.equals("getEventById"))
			return new String[] { "String eventId" };

		return null;
	}

	public String getSample(final String methodName)
	{
		return null;
	}

	/**
	 * Property-style members such as "color" or "hidden" are keyed by the bare property name,
	 * while methods keep their "get" prefix, e.g. "getId".
	 */
	public String getToolTip(final String methodName)
	{
		if(methodName.equals("addEvent"))
			return "Adds the given Event to this Calendar.";
		if(methodName.equals("addLocation"))
			return "Adds a location to this Calendar.";
		if(methodName.equals("deleteEvent"))
			return "Deletes the given Event from this Calendar.";
		if(methodName.equals("canEdit"))
			return "Returns true if this Calendar can be edited.";
		if(methodName.equals("color"))
			return "Gets / Sets the color of this Calendar in the Google UI.";
		if(methodName.equals("getEvents"))
			return "Returns an Event[] array with all events of this Calendar.";
		if(methodName.equals("getEventsBetween"))
			return "Returns an Event[] array with all events between the two given dates of this Calendar.";
		if(methodName.equals("getEventsByQuery"))
			return "Returns an Event[] array with all events of this Calendar that match the given full text query.";
		if(methodName.equals("getEventsModifiedBetween"))
			return "Returns an Event[] array with all events of this Calendar that have been modified between the two given dates.";
		if(methodName.equals("hidden"))
			return "Gets / Sets the hidden property of this Calendar in the Google UI.";
		if(methodName.equals("getId"))
			return "Returns the unique ID of this Calendar.";
		if(methodName.equals("getLastModified"))
			return "Returns date on which this Calendar has been last modified.";
		if(methodName.equals("location"))
			return "Gets / Sets the location property of this Calendar.";
		if(methodName.equals("getPublished"))
			return "Returns the date of which this Calendar was published (created).";
		if(methodName.equals("selected"))
			return "Gets / Sets the selected property of this Calendar in the Google UI.";
		if(methodName.equals("summary"))
			return "Gets / Sets the summary of this Calendar.";
		if(methodName.equals("timeZone"))
			return "Gets / Sets the time zone of this Calendar.";
		if(methodName.equals("title"))
			return "Gets / Sets the title (name) of this Calendar.";
		if(methodName.equals("quickAdd"))
			return "Creates an event from the given String (e.g. \"Dinner with Tom tomorrow at 9pm\") and returns that event.";
		if(methodName.equals("updateEvent"))
			return "Updates the given event in this Calendar and returns the resulting Event.";
		if(methodName.equals("getEventById"))
			return "Returns the event with the given ID.";

		return null;
	}

	public boolean isDeprecated(final String methodName)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return "[Calendar: " + this._calendar.getTitle().getPlainText() + "]";
	}
}
