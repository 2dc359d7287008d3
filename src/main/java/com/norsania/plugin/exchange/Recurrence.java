package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.DayOfWeek;
import com.moyosoft.exchange.calendar.ExchangeOccurrence;
import com.moyosoft.exchange.calendar.RecurrencePattern;
import com.moyosoft.exchange.calendar.RecurrenceType;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Script-facing wrapper around one RecurrencePattern. Every js_ accessor catches
 * ExchangeServiceException and passes it to server.handleError, so a failed getter returns its
 * null or false default and a failed setter leaves the pattern as the library left it, instead of
 * throwing into the script.
 */
public class Recurrence implements IScriptObject {

	private ExchangeServer server;
	private RecurrencePattern pattern;
	private Logger logger = Logger.getLogger("Exchange.Recurrence");

	/**
	 * The no-argument constructor leaves server and pattern null, so any js_ call on such an
	 * instance throws NullPointerException before the try block's handler can run.
	 */
	public Recurrence() {
		super();
	}

	public Recurrence(ExchangeServer server, RecurrencePattern pattern) {
		this.server = server;
		this.pattern = pattern;
	}

	/**
	 * Returns an int containing the month's day on which the appointment occurs. Accepted values are in the range from 1
	 * to 31. Only applicable if the RecurrenceType is RecursMonthNth or RecursYearNth.
	 */
	public Number js_getDayOfMonth() {
		Number dom = null;
		try {
			dom = pattern.getDayOfMonth();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return dom;

	}

	/**
	 * Returns a String containing the day of week when the appointment occurs. Only applicable if the
	 * RecurrenceType is RecursWeekly, RecursMonthly or RecursYearly.
	 */
	public String js_getDayOfWeek() {
		DayOfWeek dw = null;
		try {
			dw = pattern.getDayOfWeek();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		if (dw == null) {
			return null;
		} else {
			return dw.toString();
		}
	}

	/**
	 * Returns an int containing the week in a month the appointment occurs on. Possible values are -1 (last week), 1
	 * (first week), 2 (second week), 3 (third week) and 4 (fourth week). Only applicable if the RecurrenceType is
	 * RecursMonthly or RecursYearly.
	 */
	public Number js_getDayOfWeekIndex() {
		Number dowi = null;
		try {
			dowi = pattern.getDayOfWeekIndex();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return dowi;
	}

	/**
	 * Returns a String[] containing the days of week when the appointment occurs. Only applicable if the RecurrenceType
	 * is RecursWeekly.
	 */
	public String[] js_getDaysOfWeek() {
		String[] ret = null;
		try {
			List<DayOfWeek> dow = pattern.getDaysOfWeek();
			ArrayList<String> result = new ArrayList<String>();
			DayOfWeek dayOfWeek;
			for (Iterator iterator = dow.iterator(); iterator.hasNext();) {
				dayOfWeek = (DayOfWeek) iterator.next();
				result.add(dayOfWeek.toString());
			}
			ret = result.toArray(new String[result.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return ret;
	}

	/**
	 * Returns an Occurrence[] array of the deleted occurrences of the recurring appointment.
	 */
	public Occurrence[] js_getDeletedOccurrences() {
		Occurrence[] ret = null;
		try {
			List<ExchangeOccurrence> docc = pattern.getDeletedOccurrences();
			ArrayList<Occurrence> result = new ArrayList<Occurrence>();
			for (ExchangeOccurrence exchangeOccurrence : docc) {
				result.add(new Occurrence(server, exchangeOccurrence));
			}
			ret = result.toArray(new Occurrence[result.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return ret;
	}

	/**
	 * Returns the first occurrence of the recurring appointment.
	 */
	public Occurrence js_getFirstOccurrence() {
		Occurrence first = null;
		try {
			ExchangeOccurrence occ = pattern.getFirstOccurrence();
			// The null check returns before wrapping, so a pattern with no first occurrence yields
			// null rather than an Occurrence built around null.
			if (occ == null) {
				return null;
			}
			first = new Occurrence(server, occ);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return first;
	}

	/**
	 * Returns an int containing the interval between two occurrences in days, weeks or months depending on the type of
	 * recurrence.
	 */
	public Number js_getInterval() {
		Number interval = null;
		try {
			interval = pattern.getInterval();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return interval;
	}

	/**
	 * Returns the last occurrence of the recurring appointment.
	 */
	public Occurrence js_getLastOccurrence() {
		Occurrence last = null;
		try {
			ExchangeOccurrence occ = pattern.getLastOccurrence();
			// As for the first occurrence, a missing last occurrence returns null rather than
			// being wrapped.
			if (occ == null) {
				return null;
			}
			last = new Occurrence(server, occ);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return last;
	}

	/**
	 * Returns an Occurrence[] array of the modified occurrences of the recurring appointment.
	 */
	public Occurrence[] js_getModifiedOccurrences() {
		Occurrence[] ret = null;
		try {
			List<ExchangeOccurrence> docc = pattern.getModifiedOccurrences();
			ArrayList<Occurrence> result = new ArrayList<Occurrence>();
			for (ExchangeOccurrence exchangeOccurrence : docc) {
				result.add(new Occurrence(server, exchangeOccurrence));
			}
			ret = result.toArray(new Occurrence[result.size()]);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return ret;
	}

	/**
	 * Returns an int containing the month during which the appointment occurs. Accepted values are in the range from 1
	 * to 12. Only applicable if the RecurrenceType is RecursYearly or RecursYearNth.
	 */
	public Number js_getMonthOfYear() {
		Number moy = null;
		try {
			moy = pattern.getMonthOfYear();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return moy;
	}

	/**
	 * Returns an int containing the occurrences count of the recurring appointment indicating how many times the
	 * appointment recurs.
	 */
	public Number js_getOccurrences() {
		Number occ = null;
		try {
			occ = pattern.getOccurrences();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return occ;
	}

	/**
	 * Returns a java.util.Date containing the end date until which the appointment recurs.
	 */
	public Date js_getEndDate() {
		Date end = null;
		try {
			end = pattern.getPatternEndDate();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return end;
	}

	/**
	 * Returns a java.util.Date containing the start date on which the appointment starts recurring.
	 */
	public Date js_getStartDate() {
		Date start = null;
		try {
			start = pattern.getPatternStartDate();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return start;
	}

	/**
	 * Returns a String containing the type of this recurrence.
	 */
	public String js_getRecurrenceType() {
		RecurrenceType type = null;
		try {
			type = pattern.getRecurrenceType();
			if (type != null) {
				// Strips the "Recurs" prefix so the script sees "Daily", "MonthNth" and so on;
				// js_setRecurrenceType accepts this short form as well as the full enum name, so
				// values read here can be written back unchanged.
				return type.toString().replace("Recurs", "");
			} else {
				return null;
			}
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return null;
	}

	/**
	 * Returns a boolean containing the value indicating whether the appointment will recur indefinitely.
	 */
	public boolean js_getHasNoEndDate() {
		// False is also the result when the call fails, so false does not prove the pattern has an
		// end date.
		boolean end = false;
		try {
			end = pattern.hasNoEndDate();
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
		return end;
	}

	/**
	 * Sets the month's day on which the appointment occurs. Accepted values are in the range from 1
	 * to 31. Only applicable if the RecurrenceType is RecursMonthNth or RecursYearNth.
	 */
	public void js_setDayOfMonth(Number value) {

		try {
			// A null value throws NullPointerException here, outside the handled exception.
			// Non-integer numbers are truncated by intValue, so 3.9 becomes 3.
			pattern.setDayOfMonth(value.intValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}

	}

	/**
	 * Sets the day of week when the appointment occurs; unknown names are ignored. Only applicable if the
	 * RecurrenceType is RecursWeekly, RecursMonthly or RecursYearly.
	 */
	public void js_setDayOfWeek(String dayOfWeek) {

		// Unrecognised names, including the short forms of other enums, make this a silent no-op.
		// A null argument throws NullPointerException inside getDayOfWeek.
		DayOfWeek dow = getDayOfWeek(dayOfWeek);
		if (dow == null) {
			return;
		}

		try {
			pattern.setDayOfWeek(dow);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the days of week when the appointment occurs; unknown names are skipped. Only applicable if the
	 * RecurrenceType is RecursWeekly.
	 */
	public void js_setDaysOfWeek(String[] daysOfWeek) {
		DayOfWeek value = null;
		ArrayList<DayOfWeek> values = new ArrayList<DayOfWeek>();
		// Unknown names are dropped rather than rejected. {"Monday", "Funday", "Friday"} sets
		// Monday and Friday only, and if every name is unknown an empty array is passed to the
		// pattern. A null array throws NullPointerException.
		for (int i = 0; i < daysOfWeek.length; i++) {
			value = getDayOfWeek(daysOfWeek[i]);
			if (value != null) {
				values.add(value);
			}
		}
		DayOfWeek[] dow = values.toArray(new DayOfWeek[values.size()]);
		try {
			pattern.setDaysOfWeek(dow);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the week in a month the appointment occurs on. Possible values are -1 (last week), 1
	 * (first week), 2 (second week), 3 (third week) and 4 (fourth week). Only applicable if the RecurrenceType is
	 * RecursMonthly or RecursYearly.
	 */
	public void js_setDayOfWeekIndex(Number index) {
		try {
			// A null index throws NullPointerException before the pattern is touched; fractional
			// values are truncated by intValue.
			pattern.setDayOfWeekIndex(index.intValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets whether the appointment will recur indefinitely.
	 */
	public void js_setHasNoEndDate(boolean b) {
		try {
			// The boolean parameter means a script value is always converted before this call, so
			// the pattern never receives an absent value here.
			pattern.setHasNoEndDate(b);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the interval between two occurrences in days, weeks or months depending on the type of
	 * recurrence.
	 */
	public void js_setInterval(Number i) {
		try {
			// Same rules as the other numeric setters: null throws NullPointerException outside
			// the handler, and the value is truncated to an int.
			pattern.setInterval(i.intValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the month during which the appointment occurs. Accepted values are in the range from 1
	 * to 12. Only applicable if the RecurrenceType is RecursYearly or RecursYearNth.
	 */
	public void js_setMonthOfYear(Number i) {
		try {
			pattern.setMonthOfYear(i.intValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the occurrences count of the recurring appointment indicating how many times the
	 * appointment recurs.
	 */
	public void js_setOccurrences(Number i) {
		try {
			pattern.setOccurrences(i.intValue());
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the end date until which the appointment recurs.
	 */
	public void js_setEndDate(Date d) {
		try {
			// The date is passed through as given, including null; no check is made here against
			// the start date.
			pattern.setPatternEndDate(d);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the start date on which the appointment starts recurring.
	 */
	public void js_setStartDate(Date d) {
		try {
			pattern.setPatternStartDate(d);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the type of this recurrence; unknown values are ignored.
	 */
	public void js_setRecurrenceType(String type) {
		RecurrenceType recur = null;
		// Matching ignores case and accepts both the short name and the full enum name, so
		// "weekly", "Weekly" and "RecursWeekly" all map to RecursWeekly. Any other string returns
		// without changing the pattern, and a null type throws NullPointerException.
		if (type.equalsIgnoreCase("Daily") || type.equalsIgnoreCase("RecursDaily")) {
			recur = RecurrenceType.RecursDaily;
		} else if (type.equalsIgnoreCase("Monthly") || type.equalsIgnoreCase("RecursMonthly")) {
			recur = RecurrenceType.RecursMonthly;
		} else if (type.equalsIgnoreCase("MonthNth") || type.equalsIgnoreCase("RecursMonthNth")) {
			recur = RecurrenceType.RecursMonthNth;
		} else if (type.equalsIgnoreCase("Weekly") || type.equalsIgnoreCase("RecursWeekly")) {
			recur = RecurrenceType.RecursWeekly;
		} else if (type.equalsIgnoreCase("Yearly") || type.equalsIgnoreCase("RecursYearly")) {
			recur = RecurrenceType.RecursYearly;
		} else if (type.equalsIgnoreCase("YearNth") || type.equalsIgnoreCase("RecursYearNth")) {
			recur = RecurrenceType.RecursYearNth;
		} else {
			return;
		}

		try {
			pattern.setRecurrenceType(recur);
		} catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Maps a case-insensitive name to a DayOfWeek constant. It returns null for any name outside
	 * the ten listed in the dayOfWeek tooltip, and both setters rely on that null to skip the
	 * value. A null argument throws NullPointerException.
	 */
	private DayOfWeek getDayOfWeek(String dayOfWeek) {
		DayOfWeek dow;
		if (dayOfWeek.equalsIgnoreCase("Day")) {
			dow = DayOfWeek.Day;
		}

		else if (dayOfWeek.equalsIgnoreCase("Friday")) {
			dow = DayOfWeek.Friday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Monday")) {
			dow = DayOfWeek.Monday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Saturday")) {
			dow = DayOfWeek.Saturday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Sunday")) {
			dow = DayOfWeek.Sunday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Thursday")) {
			dow = DayOfWeek.Thursday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Tuesday")) {
			dow = DayOfWeek.Tuesday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Wednesday")) {
			dow = DayOfWeek.Wednesday;
		}

		else if (dayOfWeek.equalsIgnoreCase("Weekday")) {
			dow = DayOfWeek.Weekday;
		}

		else if (dayOfWeek.equalsIgnoreCase("WeekendDay")) {
			dow = DayOfWeek.WeekendDay;
		} else {
			return null;
		}

		return dow;
	}

	/**
	 * Returning null gives the script editor no parameter names for any method.
	 */
	public String[] getParameterNames(String methodName) {

		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Keys are the script-facing property names without the js_get or js_set prefix; getters that
	 * have no setter keep their get prefix. The comparison is case-sensitive, and any name not
	 * listed gets no tooltip.
	 */
	public String getToolTip(String methodName) {
		if (methodName.equals("dayOfMonth")) {
			return "Gets / Sets the month's day on which the appointment occurs. Accepted values are in the range from 1 to 31. Only applicable if the RecurrenceType is RecursMonthNth or RecursYearNth.";
		} else if (methodName.equals("dayOfWeek")) {
			return "Gets / Sets the day of week when the appointment occurs. Only applicable if the " +
					"RecurrenceType is RecursWeekly, RecursMonthly or RecursYearly. Accepted values " +
					"are <code>Day</code>, <code>Monday</code>, <code>Tuesday</code>, <code>Wednesday</code>, <code>Thursday</code>, " +
					"<code>Friday</code>, <code>Saturday</code>, <code>Sunday</code>, <code>Weekday</code> and <code>WeekendDay</code>.";
		} else if (methodName.equals("daysOfWeek")) {
			return "Gets / Sets the days of week when the appointment occurs. Only applicable if the " +
					"RecurrenceType is RecursWeekly. See <b>dayOfWeek</b> for accepted values.";
		} else if (methodName.equals("getDeletedOccurrences")) {
			return "Returns an Occurrence[] array of the deleted occurrences of the recurring appointment.";
		} else if (methodName.equals("getFirstOccurrence")) {
			return "Returns the first occurrence of the recurring appointment.";
		} else if (methodName.equals("getLastOccurrence")) {
			return "Returns the last occurrence of the recurring appointment.";
		} else if (methodName.equals("interval")) {
			return "Gets / Sets the interval between two occurrences in days, weeks or months depending on the type of recurrence.";
		} else if (methodName.equals("monthOfYear")) {
			return "Gets / Sets the month during which the appointment occurs. Accepted values are in the " +
					"range from 1 to 12. Only applicable if the RecurrenceType is RecursYearly or RecursYearNth.";
		} else if (methodName.equals("occurrences")) {
			return "Gets / Sets the occurrences count of the recurring appointment indicating how " +
					"many times the appointment recurs.";
		} else if (methodName.equals("endDate")) {
			return "Gets / Sets the end date until which the appointment recurs.";
		} else if (methodName.equals("startDate")) {
			return "Gets / Sets the start date on which the appointment starts recurring.";
		} else if (methodName.equals("hasNoEndDate")) {
			return "When true, the appointment will recur indefinitely.";
		} else if (methodName.equals("recurrenceType")) {
			return "Gets / Sets the type of this recurrence. Accepted values are <code>Daily</code>, " +
					"<code>Monthly</code>, <code>MonthNth</code>, <code>Weekly</code>, <code>Yearly</code> and <code>YearNth</code>.";
		} else if (methodName.equals("getModifiedOccurrences")) {
			return "Returns an Occurrence[] array of the modified occurrences of the recurring appointment.";
		} else if (methodName.equals("dayOfWeekIndex")) {
			return "Gets / Sets the week in a month the appointment occurs on." +
					" Possible values are -1 (last week), 1 (first week), 2 (second week)," +
					" 3 (third week) and 4 (fourth week). Only applicable if" +
					" the RecurrenceType is RecursMonthly or RecursYearly.";
		}
		return null;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	/**
	 * Returning null declares no extra types to the scripting host, even though Occurrence objects
	 * are returned by several getters.
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}

}
