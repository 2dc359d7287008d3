/*
 * Wraps one Google Calendar event entry for Servoy scripting, with js_ getters and setters plus
 * the tooltip and parameter-name lookups that IScriptObject asks for. Start, end, the all-day
 * flag, the recurrence rule and reminders are kept in fields beside the entry.
 * updateEventFromCalendarEventEntry fills those fields from an entry, parsing its iCalendar
 * recurrence text when it has one. getEvent writes start, end, all-day and recurrence back into
 * the entry before it is saved, and setReminders copies the local reminders into an entry and
 * updates it. Most methods read the entry, so one must be set through the entry constructor or
 * updateEventFromCalendarEventEntry before they are called.
 */
package com.norsania.plugins.google;

import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.EventWho;
import com.google.gdata.data.extensions.BaseEventEntry;
import com.google.gdata.data.extensions.Recurrence;
import com.google.gdata.data.extensions.When;
import com.google.gdata.data.extensions.Where;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tooltip keys such as start, end and title are the property names of the matching
 * js_get/js_set pairs below.
 */
public class Event implements IScriptObject {

	/**
	 * Formatters and calendars belong to each Event and are not shared between Events. Each use
	 * clears or overwrites their state first, so no value carries over between calls.
	 */
	private SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat _dateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
	private java.util.Calendar _gmtCalendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	private java.util.Calendar _javaCalendar = java.util.Calendar.getInstance();

	/**
	 * Local start and end, kept apart from the entry's times so that getEvent can rebuild those
	 * times as date-only or as recurrence lines.
	 */
	private Date _start;
	private Date _end;
	/**
	 * The wrapped entry. It stays null after the no-argument constructor until
	 * updateEventFromCalendarEventEntry sets it.
	 */
	private CalendarEventEntry _event;

	/**
	 * Local reminder list. The add and set methods change only this list; setReminders is what
	 * copies it into an entry.
	 */
	private ArrayList<Reminder> _reminders;

	/**
	 * Holds the RRULE value either with or without the "RRULE:" prefix; getEvent adds the prefix
	 * only when it is missing.
	 */
	protected String _recurrenceRule;

	private boolean _isAllDay;

	public Event() {
	}

	public Event(CalendarEventEntry entry) {
		updateEventFromCalendarEventEntry(entry);
	}

	/**
	 * Matching ignores case; any other text, such as "busy", gives null, and js_setStatus then
	 * leaves the status unchanged.
	 */
	private static BaseEventEntry.EventStatus getEventStatusFromStatusString(String status) {
		if (status.equalsIgnoreCase("CONFIRMED")) {
			return BaseEventEntry.EventStatus.CONFIRMED;
		} else if (status.equalsIgnoreCase("CANCELED")) {
			return BaseEventEntry.EventStatus.CANCELED;
		} else if (status.equalsIgnoreCase("TENTATIVE")) {
			return BaseEventEntry.EventStatus.TENTATIVE;
		}

		return null;
	}

	/**
	 * Finds the first line that contains the property and returns the text after the first colon
	 * that follows it. The dot in the pattern does not match line breaks, so the match starts at
	 * the start of that line. For example, "DTSTART;TZID=Z:V" followed by a line break gives "V",
	 * and "RRULE:FREQ=DAILY" gives "FREQ=DAILY". A line with no line break after it is not
	 * matched, and no match gives null.
	 */
	private static String getLine(String contents, String property) {
		Pattern pattern = Pattern.compile("(.*?" + property + ".*?:)(.*?)\r?\n");
		Matcher matcher = pattern.matcher(contents);

		if (matcher.find()) {
			String result = matcher.group();
			pattern = Pattern.compile(property + ".*?:");
			matcher = pattern.matcher(result);
			return matcher.replaceFirst("").trim();
		}

		return null;
	}

	/**
	 * The date-time format in the zone named by the TZID of the given property's line, or in the
	 * JVM default zone when the line has none.
	 */
	private SimpleDateFormat getZoneFormat(String contents, String property) {
		// Cloning leaves the shared _dateTimeFormat in the default zone. The TZID capture stops at
		// ':', ';' or a line break, and TimeZone.getTimeZone gives GMT for an ID the JVM does not
		// know.
		SimpleDateFormat format = (SimpleDateFormat) _dateTimeFormat.clone();
		Matcher matcher = Pattern.compile(property + ";TZID=([^:;\r\n]*)").matcher(contents);
		if (matcher.find())
			format.setTimeZone(TimeZone.getTimeZone(matcher.group(1)));
		return format;
	}

	/**
	 * Only the three statuses named in the tooltip have a string; any other status gives null.
	 */
	private static String getStatusStringForEventStatus(BaseEventEntry.EventStatus status) {
		if (status.equals(BaseEventEntry.EventStatus.CONFIRMED)) {
			return "CONFIRMED";
		} else if (status.equals(BaseEventEntry.EventStatus.CANCELED)) {
			return "CANCELED";
		} else if (status.equals(BaseEventEntry.EventStatus.TENTATIVE)) {
			return "TENTATIVE";
		}

		return null;
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * Returns null when the entry has no edit link.
	 */
	public String getEditUrl() {
		if (_event.getEditLink() == null)
			return null;

		return _event.getEditLink().getHref();
	}

	/**
	 * Builds the entry to be saved from the local fields. setWhen first writes one timed When from
	 * _start and _end.
	 */
	protected CalendarEventEntry getEvent(Calendar calendar) {
		setWhen(calendar);

		// All-day events replace that When with a date-only one. The year, month and day are read
		// in the JVM default zone and copied into a cleared GMT calendar, so the time is GMT
		// midnight of the local date. Taking the date straight from the instant could shift it:
		// 00:30 local in a zone two hours ahead of GMT falls on the previous day in GMT.
		if (_isAllDay) {
			When w = new When();

			_event.getTimes().clear();

			_gmtCalendar.clear();
			_javaCalendar.clear();

			_javaCalendar.setTimeInMillis(_start.getTime());

			_gmtCalendar.set(java.util.Calendar.YEAR, _javaCalendar.get(java.util.Calendar.YEAR));

			_gmtCalendar.set(java.util.Calendar.MONTH, _javaCalendar.get(java.util.Calendar.MONTH));

			_gmtCalendar.set(java.util.Calendar.DAY_OF_MONTH, _javaCalendar.get(java.util.Calendar.DAY_OF_MONTH));

			DateTime s = new DateTime(_gmtCalendar.getTime());
			s.setDateOnly(true);
			w.setStartTime(s);

			_gmtCalendar.clear();
			_javaCalendar.clear();

			_javaCalendar.setTimeInMillis(_end.getTime());

			_gmtCalendar.set(java.util.Calendar.YEAR, _javaCalendar.get(java.util.Calendar.YEAR));
			_gmtCalendar.set(java.util.Calendar.MONTH, _javaCalendar.get(java.util.Calendar.MONTH));
			_gmtCalendar.set(java.util.Calendar.DAY_OF_MONTH, _javaCalendar.get(java.util.Calendar.DAY_OF_MONTH));

			DateTime e = new DateTime(_gmtCalendar.getTime());
			e.setDateOnly(true);
			w.setEndTime(e);

			_event.addTime(w);
		}

		// Set recurrence

		if (_recurrenceRule != null) {
			// Recurrence text uses the calendar's own zone as the TZID for both lines. Timed
			// values are formatted in that zone; all-day values use the date-only format in the
			// JVM default zone. For a rule "FREQ=WEEKLY" the result is a DTSTART line, a DTEND
			// line, each ending in CRLF, and then "RRULE:FREQ=WEEKLY".
			Recurrence recur = new Recurrence();

			String timeZone = calendar.getCalendar().getTimeZone().getValue();

			SimpleDateFormat zoneFormat = (SimpleDateFormat) _dateTimeFormat.clone();
			zoneFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

			String startLine = null;
			if (_start != null) {
				if (_isAllDay) {
					startLine = "DTSTART;TZID=" + timeZone + ":" + _dateFormat.format(_start);
				} else {
					startLine = "DTSTART;TZID=" + timeZone + ":" + zoneFormat.format(_start);
				}
			}

			String endLine = null;
			if (_end != null) {
				if (_isAllDay) {
					endLine = "DTEND;TZID=" + timeZone + ":" + _dateFormat.format(_end);
				} else {
					endLine = "DTEND;TZID=" + timeZone + ":" + zoneFormat.format(_end);
				}
			}

			String ruleString = "";
			if (startLine != null)
				ruleString += startLine + "\r\n";

			if (endLine != null)
				ruleString += endLine + "\r\n";

			if (!_recurrenceRule.toLowerCase().startsWith("rrule:")) {
				ruleString += "RRULE:" + _recurrenceRule;
			} else {
				ruleString += _recurrenceRule;
			}

			recur.setValue(ruleString);

			_event.setRecurrence(recur);
			// The recurrence text carries the times itself, so the When written above is dropped.
			_event.getTimes().clear();
		} else {
			// Without a rule, any recurrence already on the entry is removed so that the entry is
			// saved as a single event with its When.
			if (_event.getRecurrence() != null) {
				_event.removeExtension(Recurrence.class);
			}
		}

		return _event;
	}

	/**
	 * Parameter names for the script editor; methods not listed give null.
	 */
	public String[] getParameterNames(String method) {
		if (method.equals("addReminder")) {
			return new String[] { "Reminder reminder / int days / Date absoluteTime", "[int hours]", "[int minutes]" };
		} else if (method.equals("addExtendedProperty")) {
			return new String[] { "ExtendedProperty extendedProperty / String name", "[String values]" };
		} else if (method.equals("addParticipant")) {
			return new String[] { "participantToAdd" };
		} else if (method.equals("removeParticipant")) {
			return new String[] { "participantToRemove" };
		}

		return null;
	}

	public String getSample(String method) {
		return null;
	}

	/**
	 * Tooltips keyed by script property or method name; unknown names give null.
	 */
	public String getToolTip(String method) {
		if (method.equals("allDay")) {
			return "Gets / Sets the all day property of this Event.";
		} else if (method.equals("description")) {
			return "Gets / Sets the description of this Event.";
		} else if (method.equals("end")) {
			return "Gets / Sets the end date of this Event.";
		} else if (method.equals("extendedProperties")) {
			return "Gets / Sets the ExtendedProperties[] array of this Event. Extended properties are not visible anywhere in the Google UI and can be used to store additional information such as IDs.";
		} else if (method.equals("icalUid")) {
			return "Gets / Sets the UID property of this Event.";
		} else if (method.equals("location")) {
			return "Gets / Sets the location of this Event.";
		} else if (method.equals("organizer")) {
			return "Gets / Sets the organizer of this Event as Participant object.";
		} else if (method.equals("participants")) {
			return "Gets / Sets the participants of this Event as Particpant[] array.";
		} else if (method.equals("recurrenceRule")) {
			return "Gets / Sets the recurrence rule of this Event as RecurrenceRule object. When setting the rule, the method also accepts a String.";
		} else if (method.equals("reminders")) {
			return "Gets / Sets the reminders of this Event as Reminder[] array.";
		} else if (method.equals("sendEventNotification")) {
			return "Gets / Sets the send event notification property of this Event.";
		} else if (method.equals("start")) {
			return "Gets / Sets the start date of this Event.";
		} else if (method.equals("status")) {
			return "Gets / Sets the status of this Event. Possible values are <b>CANCELED</b>, <b>CONFIRMED</b> and <b>TENTATIVE</b>.";
		} else if (method.equals("title")) {
			return "Gets / Sets the title of this Event.";
		} else if (method.equals("addExtendedProperty")) {
			return "Adds the given ExtendedProperty or String name/String value pair to this Event.";
		} else if (method.equals("addParticipant")) {
			return "Adds the given Participant to this Event.";
		} else if (method.equals("addReminder")) {
			return "Adds the given Reminder to this Event.";
		} else if (method.equals("getEditUrl")) {
			return "Retrieves the event's access link";
		} else if (method.equals("getSelfLink")) {
			return "Retrieves the event's edit  link";
		} else if (method.equals("getId")) {
			return "Returns the unique ID of this Event.";
		} else if (method.equals("getLastModified")) {
			return "Returns the last modification date of this Event.";
		} else if (method.equals("getCreated")) {
			return "Returns the creation date of this Event.";
		} else if (method.equals("getPublished")) {
			return "Returns the creation date of this Event.";
		} else if (method.equals("getHtmlLink")) {
			return "Returns the HTML link of this Event.";
		} else if (method.equals("getAuthors")) {
			return "Returns a Person[] array of the authors of this event.";
		} else if (method.equals("removeParticipant")) {
			return "Removes the given participant.";
		} else if (method.equals("update")) {
			return "Updates this event and returns the updated Event.";
		} else if (method.equals("isFree")) {
			return "Gets / Sets the free/busy status of this event. If true, the event is marked as free, busy otherwise.";
		}

		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}

	/**
	 * Accepts either an ExtendedProperty, or a name and value as two Strings. Any other argument
	 * shape is ignored without error.
	 */
	public void js_addExtendedProperty(Object[] args) {
		if (args == null)
			return;

		if (args.length >= 1 && args[0] instanceof ExtendedProperty) {
			_event.addExtendedProperty(((ExtendedProperty) args[0]).getProperty());
		} else if (args.length >= 2 && args[0] instanceof String && args[1] instanceof String) {
			ExtendedProperty property = new ExtendedProperty((String) args[0], (String) args[1]);

			_event.addExtendedProperty(property.getProperty());
		}
	}

	/**
	 * Participants are matched by email, ignoring case. A match that is the organizer leaves the
	 * list unchanged and the new participant is not added. Any other first match is replaced by
	 * the new participant, which is always appended at the end. The removal happens after the loop
	 * because removing inside a for-each loop would throw ConcurrentModificationException.
	 */
	public void js_addParticipant(Participant p) {
		EventWho newParticipant = p.getEventWho();
		List<EventWho> participants = _event.getParticipants();
		EventWho participantToRemove = null;
		for (EventWho eventWho : participants) {
			if (eventWho.getEmail().equalsIgnoreCase(newParticipant.getEmail())
					&& eventWho.getRel().equals("http://schemas.google.com/g/2005#event.organizer")) {
				// we don't want to replace the organizer
				return;
			} else if (eventWho.getEmail().equalsIgnoreCase(newParticipant.getEmail())) {
				participantToRemove = eventWho;
				break;
			}
		}
		if (participantToRemove != null) {
			participants.remove(participantToRemove);
		}
		_event.addParticipant(newParticipant);
	}

	/**
	 * A Reminder argument is stored as given; anything else goes to GoogleProvider.createReminder,
	 * which per the parameter names takes days, hours and minutes or an absolute Date. If it
	 * fails, the error goes to GoogleProvider.handleError and null is returned. The entry is not
	 * changed here.
	 */
	public Reminder js_addReminder(Object[] args) {
		if (_reminders == null) {
			_reminders = new ArrayList<Reminder>();
		}

		if (args != null && args[0] instanceof Reminder) {
			_reminders.add((Reminder) args[0]);
			return (Reminder) args[0];
		}

		try {
			Reminder r = GoogleProvider.createReminder(args);
			_reminders.add(r);
			return r;
		} catch (PluginException e) {
			GoogleProvider.handleError(e);
		}

		return null;
	}

	public boolean js_getAllDay() {
		return _isAllDay;
	}

	/**
	 * Each call wraps the entry's authors in new Person objects.
	 */
	public Person[] js_getAuthors() {
		List<com.google.gdata.data.Person> authors = _event.getAuthors();
		ArrayList<Person> result = new ArrayList<Person>();
		for (com.google.gdata.data.Person person : authors) {
			result.add(new Person(person));
		}

		return result.toArray(new Person[result.size()]);
	}

	/**
	 * Empty text is reported as null, so scripts see no description rather than "".
	 */
	public String js_getDescription() {
		String result = _event.getTextContent().getContent().getPlainText();

		if (result == null || result.equals(""))
			return null;

		return result;
	}

	/**
	 * _end is filled lazily from the entry's first When, and later calls return the cached value;
	 * no When gives null.
	 */
	public Date js_getEnd() {
		if (_end != null)
			return _end;

		Iterator iterator = _event.getTimes().iterator();
		if (iterator.hasNext()) {
			When when = (When) iterator.next();
			_end = GoogleProvider.createDateFromDateTime(when.getEndTime());
			return _end;
		}

		return null;
	}

	public ExtendedProperty[] js_getExtendedProperties() {
		ArrayList<ExtendedProperty> result = new ArrayList<ExtendedProperty>();
		for (com.google.gdata.data.extensions.ExtendedProperty property : _event.getExtendedProperty()) {
			result.add(new ExtendedProperty(property));
		}

		return result.toArray(new ExtendedProperty[result.size()]);
	}

	public String js_getHtmlLink() {
		if (_event.getHtmlLink() == null)
			return null;

		return _event.getHtmlLink().getHref();
	}

	public String js_getIcalUid() {
		return _event.getIcalUID();
	}

	/**
	 * Keeps only the part of the ID after its last '/': "a/b/xyz" gives "xyz", and an ID without a
	 * slash is returned whole.
	 */
	public String js_getId() {
		if (_event.getId() != null)
			return _event.getId().substring(_event.getId().lastIndexOf("/") + 1);

		return null;
	}

	/**
	 * A TRANSPARENT event does not block time, so it reads as free; any other transparency reads
	 * as busy.
	 */
	public boolean js_getIsFree() {
		if (_event.getTransparency().equals(BaseEventEntry.Transparency.TRANSPARENT)) {
			return true;
		} else {
			return false;
		}
	}

	public Date js_getLastModified() {
		return GoogleProvider.createDateFromDateTime(_event.getUpdated());
	}

	/**
	 * Returns the first location with non-empty text, skipping empty Where entries.
	 */
	public String js_getLocation() {
		String result = null;
		for (Where where : _event.getLocations()) {
			result = where.getValueString();

			if (result != null && !result.equals(""))
				return result;
		}

		return null;
	}

	/**
	 * The organizer is the first participant whose rel is the organizer rel used by
	 * js_setOrganizer and js_addParticipant.
	 */
	public Participant js_getOrganizer() {
		List<EventWho> participants = _event.getParticipants();

		for (EventWho eventWho : participants) {
			if (eventWho.getRel().equals("http://schemas.google.com/g/2005#event.organizer")) {
				return new Participant(eventWho);
			}
		}

		return null;
	}

	public Participant[] js_getParticipants() {
		ArrayList<Participant> result = new ArrayList<Participant>();

		List<EventWho> participants = _event.getParticipants();
		for (EventWho eventWho : participants) {
			result.add(new Participant(eventWho));
		}

		return result.toArray(new Participant[result.size()]);
	}

	public Date js_getPublished() {
		return GoogleProvider.createDateFromDateTime(_event.getPublished());
	}

	/**
	 * Each call wraps the stored string in a new RecurrenceRule.
	 */
	public Object js_getRecurrenceRule() {
		if (_recurrenceRule == null)
			return null;

		return new RecurrenceRule(_recurrenceRule);
	}

	/**
	 * Returns a new array copied from the local list, which may differ from the entry's reminders
	 * until setReminders is called.
	 */
	public Reminder[] js_getReminders() {
		ArrayList<Reminder> result = new ArrayList<Reminder>();
		for (Reminder reminder : _reminders) {
			result.add(reminder);
		}

		return result.toArray(new Reminder[result.size()]);
	}

	public boolean js_getSendEventNotifications() {
		return _event.getSendEventNotifications();
	}

	public Number js_getSequence() {
		return _event.getSequence();
	}

	/**
	 * Same lazy caching from the first When as js_getEnd.
	 */
	public Date js_getStart() {
		if (_start != null)
			return _start;

		Iterator iterator = _event.getTimes().iterator();
		if (iterator.hasNext()) {
			When when = (When) iterator.next();
			_start = GoogleProvider.createDateFromDateTime(when.getStartTime());
			return _start;
		}

		return null;
	}

	public String js_getStatus() {
		return getStatusStringForEventStatus(_event.getStatus());
	}

	public String js_getTitle() {
		return _event.getTitle().getPlainText();
	}

	/**
	 * Removes only the first participant whose email matches, ignoring case, the organizer
	 * included.
	 */
	public void js_removeParticipant(Participant p) {
		EventWho newParticipant = p.getEventWho();
		List<EventWho> participants = _event.getParticipants();
		EventWho participantToRemove = null;
		for (EventWho eventWho : participants) {
			if (eventWho.getEmail().equalsIgnoreCase(newParticipant.getEmail())) {
				participantToRemove = eventWho;
				break;
			}
		}
		if (participantToRemove != null) {
			participants.remove(participantToRemove);
		}
	}

	/**
	 * Only the flag changes here; getEvent turns it into date-only times or date-only recurrence
	 * lines.
	 */
	public void js_setAllDay(boolean allDay) {
		_isAllDay = allDay;
	}

	public void js_setDescription(String description) {
		_event.setContent(new PlainTextConstruct(description));
	}

	/**
	 * setWhen rewrites the entry's When at once, so the new end shows in the entry before getEvent
	 * runs.
	 */
	public void js_setEnd(Date end) {
		_end = end;
		setWhen(null);
	}

	public void js_setExtendedProperties(ExtendedProperty[] properties) {
		if (_event.getExtendedProperty() != null) {
			_event.getExtendedProperty().clear();
		}

		for (int i = 0; i < properties.length; i++) {
			_event.addExtendedProperty(properties[i].getProperty());
		}
	}

	public void js_setIcalUid(String uid) {
		_event.setIcalUID(uid);
	}

	public void js_setIsFree(boolean isFree) {
		if (isFree) {
			_event.setTransparency(BaseEventEntry.Transparency.TRANSPARENT);
		} else {
			_event.setTransparency(BaseEventEntry.Transparency.OPAQUE);
		}
	}

	/**
	 * Replaces every location with a single Where holding the given text.
	 */
	public void js_setLocation(String location) {
		if (_event.getLocations() != null) {
			_event.getLocations().clear();
		}

		_event.addLocation(new Where("", "", location));
	}

	/**
	 * Marks the given participant as organizer, then removes every participant whose email is the
	 * same string (case counts here) before appending it. Iterator.remove lets entries be removed
	 * while the loop runs.
	 */
	public void js_setOrganizer(Participant organizer) {
		EventWho org = organizer.getEventWho();
		org.setRel("http://schemas.google.com/g/2005#event.organizer");
		List<EventWho> participants = _event.getParticipants();

		for (Iterator<EventWho> iterator = participants.iterator(); iterator.hasNext();) {
			EventWho eventWho = iterator.next();
			if (eventWho.getEmail().equals(org.getEmail())) {
				iterator.remove();
			}
		}

		_event.getParticipants().add(org);
	}

	/**
	 * Clears first, so a null array leaves the event with no participants.
	 */
	public void js_setParticipants(Participant[] participants) {
		if (_event.getParticipants() != null) {
			_event.getParticipants().clear();
		}

		if (participants == null)
			return;

		for (int i = 0; i < participants.length; i++) {
			_event.addParticipant(participants[i].getEventWho());
		}
	}

	/**
	 * Null clears the rule. A String is stored as given, with or without the "RRULE:" prefix, and
	 * any other type leaves the current rule in place.
	 */
	public void js_setRecurrenceRule(Object args) {
		if (args == null) {
			_recurrenceRule = null;
			return;
		}

		if (args instanceof RecurrenceRule) {
			_recurrenceRule = ((RecurrenceRule) args).js_getAsString();
		} else if (args instanceof String) {
			String rule = (String) args;
			_recurrenceRule = rule;
		} else
			return;
	}

	/**
	 * Empties both the entry's reminders and the local list. A null array leaves both empty, and
	 * the given reminders go only into the local list.
	 */
	public void js_setReminders(Reminder[] reminders) {
		if (_event.getReminder() != null) {
			_event.getReminder().clear();
		}

		if (_reminders != null) {
			_reminders.clear();
		}

		if (reminders == null)
			return;

		if (_reminders == null) {
			_reminders = new ArrayList<Reminder>();
		}

		for (int i = 0; i < reminders.length; i++) {
			_reminders.add(reminders[i]);
		}
	}

	public void js_setSendEventNotifications(boolean sendEventNotifications) {
		_event.setSendEventNotifications(sendEventNotifications);
	}

	/**
	 * A null sequence is ignored, so the current sequence stays.
	 */
	public void js_setSequence(Number sequence) {
		if (sequence == null)
			return;

		_event.setSequence(sequence.intValue());
	}

	public void js_setStart(Date start) {
		_start = start;
		setWhen(null);
	}

	public void js_setStatus(String status) {
		BaseEventEntry.EventStatus es = getEventStatusFromStatusString(status);

		if (es != null)
			_event.setStatus(es);
	}

	public void js_setTitle(String title) {
		_event.setTitle(new PlainTextConstruct(title));
	}

	/**
	 * Sends the entry as it stands and reloads all local fields from the returned entry.
	 * Recurrence and all-day changes reach the entry only through getEvent. On IO or service
	 * errors it reports through GoogleProvider.handleError and returns null.
	 */
	public Event js_update() {
		try {
			updateEventFromCalendarEventEntry(_event.update());
			return this;
		} catch (IOException e) {
			GoogleProvider.handleError(e);
		} catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}

		return null;
	}

	/**
	 * Rebuilds _recurrenceRule, _start, _end and the all-day flag from the entry's recurrence
	 * text. _recurrenceRule keeps only the RRULE value, without the "RRULE:" prefix. Date-times
	 * are parsed in the zone of their TZID, as getEvent writes them; dates and date-times without a
	 * TZID in the JVM default zone.
	 */
	private void parseRecurrenceRule(String rule) {
		// surround the rule with extra lines so that every property line ends with a newline
		String testString = "TEST\n" + rule + "\nTEST";

		// Each value is read from the text that getEvent writes, such as "DTSTART;TZID=Z:V".
		_recurrenceRule = getLine(testString, "RRULE");

		String dtstart = getLine(testString, "DTSTART");
		String dtend = getLine(testString, "DTEND");

		boolean isStartDateOnly = false;
		boolean isEndDateOnly = false;
		SimpleDateFormat startFormat = getZoneFormat(testString, "DTSTART");
		SimpleDateFormat endFormat = getZoneFormat(testString, "DTEND");

		// A date-time is tried first. A date-only value such as eight digits has no 'T', so that
		// parse fails and the date-only format is used. If both fail, _start keeps its previous
		// value.
		if (dtstart != null) {
			try {
				_start = startFormat.parse(dtstart);
			} catch (ParseException e) {
				try {
					_start = _dateFormat.parse(dtstart);
					isStartDateOnly = true;
				} catch (ParseException e1) {
				}
			}
		}

		if (dtend != null) {
			try {
				_end = endFormat.parse(dtend);
			} catch (ParseException e) {
				try {
					_end = _dateFormat.parse(dtend);
					isEndDateOnly = true;
				} catch (ParseException e1) {
				}
			}
		}

		// The flag is only ever set to true here; mixed date and date-time values leave it
		// unchanged.
		if (isStartDateOnly && isEndDateOnly) {
			_isAllDay = true;
		}
	}

	/**
	 * Debug output: prints each When's start and end with their zone shift to standard output.
	 */
	public void printWhen() {
		for (When w : _event.getTimes()) {

			if (w.getStartTime() != null) {
				System.out.println("Start is : " + new Date(w.getStartTime().getValue()));
				System.out.println("TZ shift is: " + w.getStartTime().getTzShift());
			}

			if (w.getEndTime() != null) {
				System.out.println("End is : " + new Date(w.getEndTime().getValue()));
				System.out.println("TZ shift is: " + w.getEndTime().getTzShift());
			}
		}
	}

	/**
	 * Does nothing for a null or empty local list. Otherwise it replaces the given entry's
	 * reminders, sends the update and keeps the returned entry as _event. Start, end and the other
	 * local fields are not reloaded. IO and service errors reach the caller.
	 */
	protected Event setReminders(CalendarEventEntry entry) throws IOException, ServiceException {
		if (_reminders != null && _reminders.size() > 0) {
			entry.getReminder().clear();

			for (Iterator iterator = _reminders.iterator(); iterator.hasNext();) {
				Reminder r = (Reminder) iterator.next();

				entry.getReminder().add(r.getReminder());
			}

			_event = entry.update();

			return this;
		}

		return this;
	}

	/**
	 * Replaces all of the entry's times with one When. Only the bounds that are set are filled,
	 * and each bound carries the JVM default zone of _javaCalendar. With neither bound set, an
	 * empty When is still added.
	 */
	private void setWhen(Calendar calendar) {
		When when = new When();

		_event.getTimes().clear();
		if (_start != null) {
			_javaCalendar.clear();

			_javaCalendar.setTimeInMillis(_start.getTime());

			DateTime startDt = new DateTime(_start, _javaCalendar.getTimeZone());

			when.setStartTime(startDt);
		}

		if (_end != null) {
			_javaCalendar.clear();

			_javaCalendar.setTimeInMillis(_end.getTime());

			DateTime endDt = new DateTime(_end, _javaCalendar.getTimeZone());
			when.setEndTime(endDt);
		}

		_event.addTime(when);
	}

	@Override
	public String toString() {
		return "[Event: " + _event.getTitle().getPlainText() + "]";
	}

	/**
	 * Recurring entries take start, end and all-day from the recurrence text; other entries take
	 * start and end from the first When. With no When at all, the previous start and end stay.
	 */
	protected void updateEventFromCalendarEventEntry(CalendarEventEntry entry) {
		_event = entry;

		if (_event.getRecurrence() != null) {
			parseRecurrenceRule(_event.getRecurrence().getValue());
		} else {
			Iterator iterator = _event.getTimes().iterator();
			if (iterator.hasNext()) {
				When when = (When) iterator.next();
				_start = GoogleProvider.createDateFromDateTime(when.getStartTime());
				_end = GoogleProvider.createDateFromDateTime(when.getEndTime());
			}
		}

		// Each When overwrites the flag, so the last one decides. With no When, the flag keeps the
		// value set before, for example by parseRecurrenceRule.
		for (When when : _event.getTimes()) {
			if (when.getStartTime().isDateOnly() && when.getEndTime().isDateOnly()) {
				_isAllDay = true;
			} else {
				_isAllDay = false;
			}
		}

		// Rebuilds the local reminders from the entry; when the entry has no reminder list, the
		// local list becomes null.
		if (_event.getReminder() != null) {
			_reminders = new ArrayList<Reminder>();
			for (com.google.gdata.data.extensions.Reminder r : _event.getReminder()) {
				_reminders.add(new Reminder(r));
			}
		} else {
			_reminders = null;
		}

	}

	/**
	 * Prints the entry's self link to standard output.
	 */
	public void writeToConsole() {
		System.out.println(_event.getSelfLink().getHref());
	}

	public void js_setEtag(String value) {
		_event.setEtag(value);
	}
}
