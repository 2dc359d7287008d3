package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.RRule;

/**
 * Wraps an ical4j Recur. Every accessor dereferences rrule, so it must be set by one of the
 * argument constructors.
 */
public class RecurrenceRule extends PdiProperties implements IScriptObject
{

	private Recur	rrule;

	public RecurrenceRule()
	{

	}

	public RecurrenceRule(String rule)
	{
		try
		{
			// A parse error is only logged, not added to errors, and rrule stays null.
			rrule = new Recur(rule);
		}
		catch (ParseException e)
		{
			Debug.error(e);
		}
	}

	/**
	 * Creates a recurrence rule for the specified frequency with the specified
	 * number of occurences.
	 * 
	 * @param frequency
	 *            The frequency of the recurrence rule.
	 * @param count
	 *            The number of occurences before the rule should end.
	 */
	public RecurrenceRule(String frequency, int count)
	{
		// For example, ("WEEKLY", 3) ends the rule after three occurrences.
		rrule = new Recur(frequency, count);
	}

	/**
	 * Creates a new recurrence rule with the given frequency and an end date.
	 * 
	 * @param frequency
	 *            The frequency of the recurrence rule.
	 * @param until
	 *            The date when this rule should end.
	 */
	public RecurrenceRule(String frequency, Date until)
	{
		net.fortuna.ical4j.model.Date u = new net.fortuna.ical4j.model.Date(until);
		rrule = new Recur(frequency, u);
	}

	/**
	 * @return the rrule
	 */
	public RRule getRule()
	{
		// A new RRule is built on every call from the current Recur, so later edits show up in the
		// next call.
		return new RRule(rrule);
	}

	/**
	 * Returns the recurrence rule string.
	 * 
	 * @return The recurrence rule string.
	 */
	public String js_getAsString()
	{
		return rrule.toString();
	}

	/**
	 * Gets the count of occurences that has been set to this rule.
	 */
	public Number js_getCount()
	{
		return rrule.getCount();
	}

	/**
	 * Gets a list of all dates in this recurrence rule as a Date[] array from a
	 * given start date until a given until date.
	 * 
	 * @param start
	 *            The start date of the period where to look for dates.
	 * @param end
	 *            The end date of the period where to look for dates.
	 */
	public Date[] js_getDates(Date start, Date end)
	{
		if (start == null || end == null)
		{
			return null;
		}

		// With no separate seed, start both anchors the rule and opens the search window.
		DateList dl = rrule.getDates(new net.fortuna.ical4j.model.Date(start), new net.fortuna.ical4j.model.Date(end), Value.DATE_TIME);
		Date[] result = new Date[dl.size()];

		int pos = 0;
		for (Iterator iter = dl.iterator(); iter.hasNext();)
		{
			// The cast relies on DATE_TIME being requested above.
			DateTime element = (DateTime) iter.next();
			result[pos++] = new Date(element.getTime());
		}

		return result;
	}

	/**
	 * Returns a list of all dates in this recurrence rule as a Date[] array from a given start
	 * date until a given until date.
	 * 
	 * @param seed
	 *            The seed date for this particular reccurence rule.
	 * @param start
	 *            The start date of the period where to look for dates.
	 * @param end
	 *            The end date of the period where to look for dates.
	 * @return The dates found, <i>null</i> if any argument is missing.
	 */
	public Date[] js_getDates(Date seed, Date start, Date end)
	{
		if (seed == null || start == null || end == null)
		{
			return null;
		}

		// seed anchors the recurrence. Only occurrences between start and end are returned.
		DateList dl = rrule.getDates(new DateTime(seed), new DateTime(start), new DateTime(end), Value.DATE_TIME);

		Date[] result = new Date[dl.size()];

		int pos = 0;
		for (Iterator iter = dl.iterator(); iter.hasNext();)
		{
			DateTime element = (DateTime) iter.next();
			result[pos++] = new Date(element.getTime());
		}

		return result;
	}

	/**
	 * Gets the frequency of this recurrence rule.
	 * 
	 * @return The frequency of this recurrence rule.
	 */
	public String js_getFrequency()
	{
		return rrule.getFrequency();
	}

	/**
	 * Returns the list of days in this recurrence rule as a String[] array.
	 * 
	 * @return The list of days in this recurrence rule as a String[] array.
	 */
	public String[] js_getDayList()
	{
		WeekDayList wl = rrule.getDayList();
		String[] result = new String[wl.size()];

		int pos = 0;
		for (Iterator iter = wl.iterator(); iter.hasNext();)
		{
			WeekDay element = (WeekDay) iter.next();
			// Only the day name is kept and any offset is dropped. For example, "2MO" comes back
			// as "MO".
			result[pos++] = element.getDay().name();
		}

		return result;
	}

	/**
	 * Returns the list of hours in this recurrence rule as a Number[] array.
	 * 
	 * @return The list of hours in this recurrence rule as a Number[] array.
	 */
	public Number[] js_getHourList()
	{
		return createNumberArrayFromList(rrule.getHourList());
	}

	/**
	 * Returns the list of minutes in this recurrence rule as a Number[] array.
	 * 
	 * @return The list of minutes in this recurrence rule as a Number[] array.
	 */
	public Number[] js_getMinuteList()
	{
		return createNumberArrayFromList(rrule.getMinuteList());
	}

	/**
	 * Returns the list of month days in this recurrence rule as a Number[]
	 * array.
	 * 
	 * @return The list of month days in this recurrence rule as a Number[]
	 *         array.
	 */
	public Number[] js_getMonthDayList()
	{
		return createNumberArrayFromList(rrule.getMonthDayList());
	}

	/**
	 * Returns the list of month in this recurrence rule as a Number[] array.
	 * 
	 * @return The list of month in this recurrence rule as a Number[] array.
	 */
	public Number[] js_getMonthList()
	{
		return createNumberArrayFromList(rrule.getMonthList());
	}

	/**
	 * Returns the list of seconds in this recurrence rule as a Number[] array.
	 * 
	 * @return The list of seconds in this recurrence rule as a Number[] array.
	 */
	public Number[] js_getSecondList()
	{
		return createNumberArrayFromList(rrule.getSecondList());
	}

	/**
	 * Returns the position in the recurrence list as a Number[] array.
	 * 
	 * @return The position in the recurrence list as a Number[] array.
	 */
	public Number[] js_getSetPos()
	{
		return createNumberArrayFromList(rrule.getSetPosList());
	}

	/**
	 * Returns the list of weeks in the recurrence list as a Number[] array.
	 * 
	 * @return The list of weeks in the recurrence list as a Number[] array.
	 */
	public Number[] js_getWeekNoList()
	{
		return createNumberArrayFromList(rrule.getWeekNoList());
	}

	/**
	 * Returns the list of year days in the recurrence list as a Number[] array.
	 * 
	 * @return The list of year days in the recurrence list as a Number[] array.
	 */
	public Number[] js_getYearDayList()
	{
		return createNumberArrayFromList(rrule.getYearDayList());
	}

	public Date js_getUntil()
	{
		if (rrule.getUntil() != null)
		{
			return new Date(rrule.getUntil().getTime());
		}
		return null;
	}

	/**
	 * Gets the interval of this recurrence rule as an Integer.
	 * 
	 * @return The interval of this recurrence rule as an Integer.
	 */
	public int js_getInterval()
	{
		return rrule.getInterval();
	}

	public String js_getWeekStartDay()
	{
		// Returns null when no week start day is set.
		return rrule.getWeekStartDay() == null ? null : rrule.getWeekStartDay().name();
	}

	public void js_setCount(Number count)
	{
		// A null count leaves the current count unchanged.
		if (count == null)
		{
			return;
		}

		rrule.setCount(count.intValue());
	}

	public void js_setWeekStartDay(String weekStartDay)
	{
		// The name must match a WeekDay.Day constant such as "MO" exactly, or valueOf throws
		// IllegalArgumentException. A null name clears the setting.
		rrule.setWeekStartDay(weekStartDay == null ? null : WeekDay.Day.valueOf(weekStartDay));
	}

	public void js_setFrequency(String frequency)
	{
		rrule.setFrequency(frequency);
	}

	public void js_setInterval(int interval)
	{
		rrule.setInterval(interval);
	}

	public void js_setUntil(Date until)
	{
		net.fortuna.ical4j.model.Date param = new net.fortuna.ical4j.model.Date(until);
		rrule.setUntil(param);
	}

	public void js_setDayList(String[] days)
	{
		// Edits the rule's own list in place. Clearing it first makes the call a replacement
		// rather than an append. days must not be null.
		WeekDayList wl = rrule.getDayList();

		wl.clear();

		for (int i = 0; i < days.length; i++)
		{
			// WeekDay parses each string, so offsets such as "2MO" or "-1FR" are kept.
			WeekDay wd = new WeekDay(days[i]);
			wl.add(wd);
		}
	}

	public void js_setHourList(Number[] hours)
	{
		setNumberListFromArray(rrule.getHourList(), hours);
	}

	public void js_setMinuteList(Number[] minutes)
	{
		setNumberListFromArray(rrule.getMinuteList(), minutes);
	}

	public void js_setMonthList(Number[] months)
	{
		setNumberListFromArray(rrule.getMonthList(), months);
	}

	public void js_setMonthDayList(Number[] monthDays)
	{
		setNumberListFromArray(rrule.getMonthDayList(), monthDays);
	}

	public void js_setSecondList(Number[] seconds)
	{
		setNumberListFromArray(rrule.getSecondList(), seconds);
	}

	public void js_setSetPos(Number[] setPos)
	{
		setNumberListFromArray(rrule.getSetPosList(), setPos);
	}

	public void js_setWeekNoList(Number[] weekNumbers)
	{
		setNumberListFromArray(rrule.getWeekNoList(), weekNumbers);
	}

	public void js_setYearDayList(Number[] yearDays)
	{
		setNumberListFromArray(rrule.getYearDayList(), yearDays);
	}

	private Number[] createNumberArrayFromList(NumberList nl)
	{
		// Copies the values in list order. The rule's list itself is not exposed.
		Number[] result = new Number[nl.size()];
		int pos = 0;
		for (Iterator iter = nl.iterator(); iter.hasNext();)
		{
			Number element = (Number) iter.next();
			result[pos++] = element;
		}
		return result;
	}

	private void setNumberListFromArray(NumberList numberList, Number[] numberArray)
	{
		setNumberListFromArray(numberList, numberArray, true);
	}

	private void setNumberListFromArray(NumberList numberList, Number[] numberArray, boolean clearFirst)
	{
		// A null array leaves the list untouched, while an empty array clears it.
		if (numberList == null || numberArray == null)
		{
			return;
		}

		if (clearFirst)
		{
			numberList.clear();
		}

		for (int i = 0; i < numberArray.length; i++)
		{
			// intValue truncates, so 2.7 becomes 2. A null element throws.
			numberList.add(numberArray[i].intValue());
		}
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("[RecurrenceRule: ").append(rrule.toString()).append("]").toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norsania.plugin.pdi.PdiProperties#getAllReturnedTypes()
	 */
	@Override
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norsania.plugin.pdi.PdiProperties#getParameterNames(java.lang.String)
	 */
	@Override
	public String[] getParameterNames(String method)
	{
		// These names describe the three-argument getDates overload.
		if (method.equals("getDates"))
		{
			return new String[] { "baseDate", "start", "end" };
		}
		return super.getParameterNames(method);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norsania.plugin.pdi.PdiProperties#getSample(java.lang.String)
	 */
	@Override
	public String getSample(String method)
	{
		return super.getSample(method);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norsania.plugin.pdi.PdiProperties#getToolTip(java.lang.String)
	 */
	@Override
	public String getToolTip(String method)
	{
		// Tooltips are keyed by property name, without a get or set prefix.
		if (method.equals("count") || method.equals("frequency") || method.equals("interval") || method.equals("setPos") || method.equals("until") || method.equals("weekStartDay"))
		{
			return new StringBuilder().append("Gets / Sets the ").append(method).append(" property of this RecurrenceRule.").toString();
		}
		if (method.equals("dayList"))
		{
			return "Gets / Sets the list of days as a String[] array.";
		}
		if (method.equals("hourList") || method.equals("minuteList") || method.equals("monthDayList") || method.equals("monthList") || method.equals("secondList") || method.equals("weekNoList") || method.equals("yearDayList"))
		{
			return new StringBuilder().append("Gets / Sets the ").append(method).append(" as a Number[] array.").toString();
		}

		if (method.equals("getAsString"))
		{
			return "Returns the recurrence rule string.";
		}
		
		if (method.equals("getDates"))
		{
			return "Returns all dates of this recurrence rule between the given two dates.";
		}

		return super.getToolTip(method);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norsania.plugin.pdi.PdiProperties#isDeprecated(java.lang.String)
	 */
	@Override
	public boolean isDeprecated(String method)
	{
		return false;
	}

}
