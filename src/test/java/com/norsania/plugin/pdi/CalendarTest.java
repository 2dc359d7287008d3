/*
 * Tests the calendar objects end to end: a calendar of events, to-dos, journals, time zones and
 * X-properties is validated, written to an .ics file and parsed back, and further tests cover
 * recurrence expansion, date and duration output, and alarm and attachment setters. Each test
 * builds its own objects, so no state carries from one test to the next. Dates come from the date
 * helper, whose month argument is zero-based as in GregorianCalendar, so 0 is January and 4 is
 * May.
 */
package com.norsania.plugin.pdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CalendarTest {

	/**
	 * Builds the Date in the JVM's default time zone with seconds and milliseconds at zero, so
	 * expected and produced values agree wherever the tests run.
	 */
	private static Date date(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute).getTime();
	}

	@Test
	public void aCalendarIsBuiltValidatedWrittenAndParsedBack() throws Exception {
		Calendar calendar = new Calendar();
		Date start = date(2024, 0, 15, 10, 0);
		Event event = new Event("Team meeting", start);
		// Durations are in milliseconds: 90 * 60 * 1000 = 5400000, the value asserted after the
		// round trip.
		event.js_setDuration(90 * 60 * 1000);
		// The organizer is passed as an Object array of address and display name; only the address
		// is checked after parsing.
		event.js_setOrganizer(new Object[] { "boss@example.com", "The Boss" });
		Attendee attendee = new Attendee("alice@example.com");
		attendee.js_setRole(Constants.attendeeRole_REQUESTED);
		event.js_addAttendee(attendee);
		event.js_addAttachment(new Attachment("http://127.0.0.1/agenda.pdf"));
		event.js_setRecurrenceRule(new RecurrenceRule("WEEKLY", 3));
		Alarm alarm = new Alarm();
		alarm.js_setAction(Constants.alarmAction_DISPLAY);
		alarm.js_setDescription("Reminder");
		alarm.js_setTrigger("-PT15M");
		event.js_setAlarms(new Alarm[] { alarm });
		calendar.js_addEvent(event);
		calendar.js_addTodo(new Todo("Write minutes", date(2024, 0, 16, 12, 0)));
		calendar.js_addJournal(new Journal("Notes"));
		calendar.js_setTimezones(new Timezone[] { new Timezone("Europe/Berlin") });
		calendar.js_setXproperties(new Object[] { new Xproperty("X-WR-CALNAME", "Team") });

		// The validation error is used as the assertion message, so a failing validate shows its
		// reason.
		assertTrue(calendar.js_getValidationError(), calendar.js_validate());
		File file = File.createTempFile("calendar", ".ics");
		// writeToFile takes the path inside an Object array and answers true when the file was
		// written.
		assertTrue(calendar.js_writeToFile(new Object[] { file.getPath() }));

		Calendar parsed = new Calendar();
		// Parsing goes through the file's URI, so the assertions below check the text that was
		// written, not the objects built above.
		parsed.getFileFromUrl(file.toURI().toString());
		file.delete();
		assertEquals(1, parsed.js_getNumOfEvents());
		assertEquals(1, parsed.js_getNumOfToDos());
		assertEquals("Notes", parsed.js_getJournals()[0].js_getSummary());
		assertEquals("Europe/Berlin", parsed.js_getTimezones()[0].js_getTzid());
		assertEquals("Team", parsed.js_getXproperties()[0].js_getValue());
		Event back = parsed.js_getEvents()[0];
		assertEquals(start, back.js_getStart());
		assertEquals(5400000L, back.js_getDuration().longValue());
		assertEquals("boss@example.com", back.js_getOrganizer().js_getCalendarAddress());
		assertEquals("alice@example.com", back.js_getAttendees()[0].js_getCalendarAddress());
		assertEquals("http://127.0.0.1/agenda.pdf", back.js_getAttachments()[0].js_getUrl());
		assertEquals("Reminder", back.js_getAlarms()[0].js_getDescription());
		// The rule built from a frequency and a count is written back in iCalendar FREQ/COUNT
		// form.
		assertEquals("FREQ=WEEKLY;COUNT=3", back.js_getRecurrenceRule().js_getAsString());
	}

	@Test
	public void settingXPropertiesReplacesThemWhereverTheyStand() {
		Calendar calendar = new Calendar();
		// X-A stands before VERSION and X-B after it, so replacing the X-properties has to remove
		// entries from both places.
		calendar.js_setVCalendar("BEGIN:VCALENDAR\r\nPRODID:-//x//EN\r\nX-A:1\r\nVERSION:2.0\r\nX-B:2\r\nBEGIN:VTODO\r\nUID:1\r\nDTSTAMP:20240101T000000Z\r\nEND:VTODO\r\nEND:VCALENDAR\r\n");
		assertEquals(2, calendar.js_getXproperties().length);
		calendar.js_setXproperties(new Object[] { new Xproperty("X-C", "3") });
		String text = calendar.js_getAsString();
		assertTrue(text, text.contains("X-C:3") && !text.contains("X-A") && !text.contains("X-B"));
		assertEquals(1, calendar.js_getXproperties().length);
	}

	@Test
	public void recurrenceRulesExpandTheirDates() {
		Date seed = date(2024, 0, 1, 9, 0);
		// The seed counts as the first of the three occurrences, and the next two fall on the
		// first Monday of each following month; the window end lies far beyond them, so COUNT
		// alone stops the expansion.
		RecurrenceRule monthly = new RecurrenceRule("FREQ=MONTHLY;BYDAY=1MO;COUNT=3");
		assertArrayEquals(new Date[] { seed, date(2024, 1, 5, 9, 0), date(2024, 2, 4, 9, 0) },
			monthly.js_getDates(seed, seed, date(2024, 11, 31, 0, 0)));

		// The second argument is the rule's end date, which lies before the window end later
		// passed to getDates.
		RecurrenceRule weekly = new RecurrenceRule("WEEKLY", date(2024, 0, 20, 0, 0));
		weekly.js_setDayList(new String[] { "MO", "WE" });
		weekly.js_setWeekStartDay("MO");
		assertEquals("MO", weekly.js_getWeekStartDay());
		assertArrayEquals(new String[] { "MO", "WE" }, weekly.js_getDayList());
		Date monday = date(2024, 0, 8, 18, 0);
		// From the seed Monday, the Mondays and Wednesdays before the rule's end give four dates;
		// the wider window would admit more, so the rule's end is what limits the count.
		assertEquals(4, weekly.js_getDates(monday, monday, date(2024, 1, 1, 0, 0)).length);
	}

	@Test
	public void datesAtMidnightAreWrittenAsDatesAndDurationsAsSpans() {
		Event event = new Event("All day", date(2024, 4, 1, 0, 0), date(2024, 4, 2, 0, 0));
		String text = event.js_getAsString();
		// Both ends fall on midnight, so they are written as VALUE=DATE values with no time part.
		assertTrue(text, text.contains("DTSTART;VALUE=DATE:20240501") && text.contains("DTEND;VALUE=DATE:20240502"));
		assertEquals(date(2024, 4, 2, 0, 0), event.js_getEnd());

		event.js_setStart(date(2024, 4, 1, 8, 30));
		// 36 hours in milliseconds; setting a duration drops the end, so getEnd answers null
		// afterwards.
		event.js_setDuration(36 * 3600 * 1000);
		assertNull(event.js_getEnd());
		assertEquals(36 * 3600 * 1000L, event.js_getDuration().longValue());
		// 36 hours come out as 1 day and 12 hours in the second and third places, with the other
		// places zero.
		assertArrayEquals(new int[] { 0, 1, 12, 0, 0 }, event.js_getDurationIntervals());
	}

	@Test
	public void anAlarmWithoutRepeatReportsNoRepeats() {
		Alarm alarm = new Alarm();
		alarm.js_setAction(Constants.alarmAction_DISPLAY);
		// A repeat of zero is kept and read back as zero.
		alarm.js_setRepeat(0);
		assertEquals(0, alarm.js_getRepeat());
	}

	@Test
	public void settingTheActionAgainReplacesIt() {
		Alarm alarm = new Alarm();
		alarm.js_setAction(Constants.alarmAction_AUDIO);
		// The second call replaces the AUDIO action, so the getter answers DISPLAY and the alarm
		// still validates.
		alarm.js_setAction(Constants.alarmAction_DISPLAY);
		alarm.js_setDescription("Reminder");
		alarm.js_setTrigger("-PT15M");
		assertEquals(Constants.alarmAction_DISPLAY, alarm.js_getAction());
		assertTrue(alarm.js_getValidationError(), alarm.js_validate());
	}

	@Test
	public void settingTheRepeatAgainReplacesIt() {
		Alarm alarm = new Alarm();
		alarm.js_setAction(Constants.alarmAction_DISPLAY);
		alarm.js_setDescription("Reminder");
		alarm.js_setTrigger("-PT15M");
		// Duration and repeat are given together, as iCalendar requires of a repeating alarm, so
		// validation succeeds.
		alarm.js_setDuration("PT5M");
		alarm.js_setRepeat(2);
		// Setting repeat twice leaves a single value, the later 4.
		alarm.js_setRepeat(4);
		assertEquals(4, alarm.js_getRepeat());
		assertTrue(alarm.js_getValidationError(), alarm.js_validate());
	}

	@Test
	public void anAttachmentFromAMalformedUrlCanBeGivenAnotherUrl() {
		// The first URL contains a space; setUrl then gives the attachment a well-formed URL, and
		// that is the URL the event reports.
		Attachment attachment = new Attachment("http://127.0.0.1/my agenda.pdf");
		attachment.js_setUrl("http://127.0.0.1/agenda.pdf");
		Event event = new Event("Team meeting", date(2024, 0, 15, 10, 0));
		event.js_addAttachment(attachment);
		assertEquals("http://127.0.0.1/agenda.pdf", event.js_getAttachments()[0].js_getUrl());
	}
}
