package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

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
 * This is a recurrence rule of an event.
 *
 */
public class RecurrenceRule implements IScriptObject
{
	/**
	 * Holds the iCal4j Recur object, which holds all the information of this
	 * object.
	 */
	private Recur rrule;
	
	/**
	 * Creates a new object of {@link RecurrenceRule}, but without any data.
	 */
	public RecurrenceRule()
	{
		super();
	}

	/**
	 * Creates a new object of {@link RecurrenceRule}.
	 * 
	 * @param rrule The RRULE string. For example, <br>
	 * <br>
	 * Example #1: Weekly until Dec 24, 1997 weekly recurrence rule: <br>
	 *                 <code>FREQ=WEEKLY;UNTIL=19971224T000000Z</code> <br>
	 * <br>
	 * Example #2: Daily for 10 occurences recurrence rule: <br>
	 *                 <code>FREQ=DAILY;COUNT=10</code> <br>
	 * <br>
	 * Example #3: Daily until Dec 24, 1997 daily recurrence rule: <br>
	 *                 <code>FREQ=DAILY;UNTIL=19971224T000000Z</code>
	 */
	public RecurrenceRule(String rrule)
	{
		try
		{
			// Parses an iCalendar RRULE string, for example "FREQ=DAILY;COUNT=10".
			this.rrule = new Recur(rrule);
		}
		catch (ParseException e)
		{
			// If handleError returns, rrule stays unset and every later accessor of this object
			// depends on it.
			GoogleProvider.handleError(e);
		}
	}

	/**
	 * Creates a new object of {@link RecurrenceRule}.
	 *
	 * @param frequency This is the only mandatory part of the rule. You may supply
	 *                  any of the constants from {@link Recur}, e.g.
	 *                  <code>Recur.WEEKLY</code>.
	 * @param count     This optional parameter restricts the recurrence set.
	 *                  You need not supply a count. A count of zero is equivalent
	 *                  to an infinite recurrence set.
	 */
	public RecurrenceRule(String frequency, int count)
	{
		// A count of zero means no count limit on the recurrence set.
		rrule = new Recur(frequency, count);
	}
	
	/**
	 * Creates a new object of {@link RecurrenceRule}.
	 *
	 * @param frequency This is the only mandatory part of the rule. You may supply
	 *                  any of the constants from {@link Recur}, e.g.
	 *                  <code>Recur.WEEKLY</code>.
	 * @param until     This optional parameter restricts the recurrence set.
	 */
	public RecurrenceRule(String frequency, Date until)
	{
		// This converts to an iCal4j date-only value, so the time of day in until does not take
		// part in the rule.
		net.fortuna.ical4j.model.Date u = new net.fortuna.ical4j.model.Date(until);
		rrule = new Recur(frequency, u);
	}
	
	/**
	 * Retrieves the underlying <code>RRule</code> object.<br>
	 * <br>
	 * <b>This method is only used within this plugin.</b>
	 *
	 * @return {@link RRule} The underlying <code>RRule</code> object.
	 */
	public RRule getRule()
	{
		// A new RRule wrapper is built on each call, but it shares this Recur, so later js_set
		// calls also change rules handed out earlier.
		return new RRule(rrule);
	}

	/**
	 * Retrieves the recurrence rule as string.
	 *
	 * @return {@link String} The recurrence rule as string.
	 */
	public String js_getAsString()
	{
		return rrule.toString();
	}
	
	/**
	 * Retrieves the count property of this recurrence rule.
	 *
	 * @return Number The count property.
	 */
	public Number js_getCount()
	{
	    return rrule.getCount();
	}

	/**
	 * Retrieves the dates, respecting <code>COUNT</code> properties and
	 * this recurrence rule, of the rules.<br>
	 * <br>
	 * Important: By default, a recurrence starts with the events first Date/Time, which is
	 * not returned by this method. If you want the first Date/Time as well, use the 
	 * <code>getDates(seed, start, end)</code> variant.
	 *
	 * @param start The start date of the returned list.
	 * @param end   The end date of the returned list.
	 *
	 * @return Date[] The dates which match this rule
	 *         respecting <code>COUNT</code> properties and the recurrence
	 *         rule itself.
	 */
	public Date[] js_getDates(Date start, Date end)
	{
		// With no seed, the rule's own dates are used as the base; start and end become date-only
		// values while the results are requested as date-times.
		DateList dl = this.rrule.getDates(new net.fortuna.ical4j.model.Date(start),
										  new net.fortuna.ical4j.model.Date(end),
										  Value.DATE_TIME);

		// The array is sized from the list, so every slot is filled and an empty range gives an
		// empty array, not null.
		Date[] result = new Date[dl.size()];
						  
		int pos = 0;
		Iterator iter = dl.iterator();
		while (iter.hasNext())
		{
			DateTime element = (DateTime)iter.next();
			// Each result is copied into a plain java.util.Date, the type that scripts receive.
			result[pos++] = new Date(element.getTime());
		}
		
		return result;
	}

	/**
	 * Retrieves the dates, respecting <code>COUNT</code> properties and
	 * this recurrence rule, of the rules.
	 *
	 * @param seed  The base date/time of the recurrence.
	 * @param start The start date of the returned list.
	 * @param end   The end date of the returned list.
	 *
	 * @return Date[] The dates which match this rule
	 *         respecting <code>COUNT</code> properties and the recurrence
	 *         rule itself.
	 */
	public Date[] js_getDates(Date seed, Date start, Date end)
	{
		// Seed, start and end keep their time of day here, unlike the two-argument variant, so the
		// occurrence at the seed itself can be part of the result.
		DateList dl = this.rrule.getDates(new DateTime(seed),
										  new DateTime(start), 
		                                  new DateTime(end),
		                                  Value.DATE_TIME);

		Date[] result = new Date[dl.size()];
						  
		int pos = 0;
		Iterator iter = dl.iterator();
		while (iter.hasNext())
		{
			DateTime element = (DateTime)iter.next();
			result[pos++] = new Date(element.getTime());
		}
		
		return result;
	}

	/**
	 * Retrieves the frequency of this recurrence rule.
	 *
	 * @return {@link String} The frequency.
	 */
	public String js_getFrequency()
	{
		return rrule.getFrequency();
	}
	
	/**
	 * Retrieves the day list.
	 *
	 * @return String[] The list of days.
	 */
	public String[] js_getDayList()
	{
	    // Each WeekDay becomes its day string, for example "MO"; any week-of-month offset is left
	    // out of the result.
	    WeekDayList wl = rrule.getDayList();
	
		String[] result = new String[wl.size()];
						  
		int pos = 0;
		Iterator iter = wl.iterator();
		while (iter.hasNext())
		{
			WeekDay element = (WeekDay)iter.next();
			result[pos++] = element.getDay().name();
		}
		
		return result;
	}
	
	/**
	 * Retrieves the hour list.
	 *
	 * @return Number[] The list of hours.
	 */
	public Number[] js_getHourList()
	{
		return createNumberArrayFromList(rrule.getHourList());
	}
	
	/**
	 * Retrieves the minute list.
	 *
	 * @return Number[] The list of minutes.
	 */
	public Number[] js_getMinuteList()
	{
		return createNumberArrayFromList(rrule.getMinuteList());
	}
	
	/**
	 * Retrieves the month day list.
	 *
	 * @return Number[] The list of month days.
	 */
	public Number[] js_getMonthDayList()
	{
		return createNumberArrayFromList(rrule.getMonthDayList());
	}
	
	/**
	 * Retrieves the month list.
	 *
	 * @return Number[] The list of months.
	 */
	public Number[] js_getMonthList()
	{
		return createNumberArrayFromList(rrule.getMonthList());
	}
	
	/**
	 * Retrieves the second list.
	 *
	 * @return Number[] The list of seconds.
	 */
	public Number[] js_getSecondList()
	{
		return createNumberArrayFromList(rrule.getSecondList());
	}
	
	/**
	 * Retrieves the set position.
	 *
	 * @return Number[] The set positions.
	 */
	public Number[] js_getSetPos()
	{
		return createNumberArrayFromList(rrule.getSetPosList());
	}
	
	/**
	 * Retrieves the week number list.
	 *
	 * @return Number[] The list of week numbers.
	 */
	public Number[] js_getWeekNoList()
	{
		return createNumberArrayFromList(rrule.getWeekNoList());
	}
	
	/**
	 * Retrieves the year day list.
	 *
	 * @return Number[] The list of year days.
	 */
	public Number[] js_getYearDayList()
	{
		return createNumberArrayFromList(rrule.getYearDayList());
	}
	
	/**
	 * Retrieves the until property of this recurrence rule.
	 *
	 * @return Date The until property.
	 */
	public Date js_getUntil()
	{
		// With no until date, null is returned; otherwise a new Date is built from the millisecond
		// value.
		if (rrule.getUntil() != null)
		{
			return new Date(rrule.getUntil().getTime());
		}

		return null;
	}

	/**
	 * Retrieves the interval property of this recurrence rule.
	 *
	 * @return Number The interval property.
	 */
	public int js_getInterval()
	{
		return rrule.getInterval();
	}
	
	/**
	 * Retrieves the week start day property.
	 *
	 * @return String The week start day.
	 */
	public String js_getWeekStartDay()
	{
		return rrule.getWeekStartDay() == null ? null : rrule.getWeekStartDay().name();
	}
	
	/**
	 * Sets the count property.
	 *
	 * @param count The count property.
	 */
	public void js_setCount(Number count)
	{
		// Null leaves the count as it is; it cannot be used to remove a count.
		if (count == null)
		{
			return;
		}
		
		rrule.setCount(count.intValue());
	}
	
	/**
	 * Sets the week start day property.
	 *
	 * @param weekStartDay The week start day property.
	 */
	public void js_setWeekStartDay(String weekStartDay)
	{
		rrule.setWeekStartDay(weekStartDay == null ? null : WeekDay.Day.valueOf(weekStartDay.toUpperCase()));
	}
	
	/**
	 * Sets the frequency of this recurrence rule.
	 *
	 * @param frequency The frequency of this recurrence rule.
	 */
	public void js_setFrequency(String frequency)
	{
		rrule.setFrequency(frequency);
	}
	
	/**
	 * Sets the interval property of this recurrence rule.
	 *
	 * @param interval The interval property.
	 */
	public void js_setInterval(int interval)
	{
		rrule.setInterval(interval);
	}

	/**
	 * Sets the until property of this recurrence rule.
	 *
	 * @param until The until property.
	 */
	public void js_setUntil(Date until)
	{
		// Only the date part is kept, so the time of day is dropped.
		net.fortuna.ical4j.model.Date param= new net.fortuna.ical4j.model.Date(until);
		rrule.setUntil(param);
	}
	
	/**
	 * Sets the day list property.
	 *
	 * @param days The day list.
	 */
	public void js_setDayList(String[] days)
	{
		// The rule's own day list is cleared and refilled in place, so the new days replace the
		// old ones in array order.
		WeekDayList wl = rrule.getDayList();
		wl.clear();
		
		for (int i=0; i<days.length; i++)
		{
			// Each entry must be a string that WeekDay can parse, such as "MO" or "TU".
			WeekDay wd = new WeekDay(days[i]);
			wl.add(wd);
		}
	}
	
	/**
	 * Sets the hour list property.
	 *
	 * @param hours The hour list.
	 */
	public void js_setHourList(Number[] hours)
	{
		setNumberListFromArray(rrule.getHourList(), hours);
	}
	
	/**
	 * Sets the minute list property.
	 *
	 * @param minutes The minute list.
	 */
	public void js_setMinuteList(Number[] minutes)
	{
		setNumberListFromArray(rrule.getMinuteList(), minutes);
	}
	
	/**
	 * Sets the month list property.
	 *
	 * @param months The month list.
	 */
	public void js_setMonthList(Number[] months)
	{
		setNumberListFromArray(rrule.getMonthList(), months);
	}
	
	/**
	 * Sets the month day list property.
	 *
	 * @param monthDays The month day list.
	 */
	public void js_setMonthDayList(Number[] monthDays)
	{
		setNumberListFromArray(rrule.getMonthDayList(), monthDays);
	}
	
	/**
	 * Sets the second list property.
	 *
	 * @param seconds The second list.
	 */
	public void js_setSecondList(Number[] seconds)
	{
		setNumberListFromArray(rrule.getSecondList(), seconds);
	}
	
	/**
	 * Sets the set positions property.
	 *
	 * @param setPos The set positions property.
	 */
	public void js_setSetPos(Number[] setPos)
	{
		setNumberListFromArray(rrule.getSetPosList(), setPos);
	}
	
	/**
	 * Sets the week number list property.
	 *
	 * @param weekNumbers The week number list.
	 */
	public void js_setWeekNoList(Number[] weekNumbers)
	{
		setNumberListFromArray(rrule.getWeekNoList(), weekNumbers);
	}

	/**
	 * Sets the year day list property.
	 *
	 * @param yearDays The year day list.
	 */
	public void js_setYearDayList(Number[] yearDays)
	{
		setNumberListFromArray(rrule.getYearDayList(), yearDays);
	}
	
	/**
	 * Creates a Number[] array from the NumberList object.
	 *
	 * @param nl The NumberList.
	 *
	 * @return Number[] The array.
	 */
	private Number[] createNumberArrayFromList(NumberList nl)
	{
		// Elements are copied in list order and not re-wrapped, so scripts see the stored Integer
		// values.
		Number[] result = new Number[nl.size()];
						  
		int pos = 0;
		Iterator iter = nl.iterator();
		while (iter.hasNext())
		{
			Number element = (Number)iter.next();
			result[pos++] = element;
		}
		
		return result;
	}
	
	/**
	 * Set the number array to the NumberList. The NumberList is cleared 
	 * before setting any item. Therefore every item will have the same order
	 * as in the given array.
	 *
	 * @param numberList The number list.
	 * @param numberArray The number array.
	 */
	private void setNumberListFromArray(NumberList numberList, Number[] numberArray)
	{
		setNumberListFromArray(numberList, numberArray, true);
	}
	
	/**
	 * Set the number array to the NumberList. The items in the list
	 * are set in the order they occur in the array.
	 *
	 * @param numberList The number list.
	 * @param numberArray The number array.
	 * @param clearFirst Determines whether the number list should be cleared
	 *                   first.
	 */
	private void setNumberListFromArray(NumberList numberList, Number[] numberArray, boolean clearFirst)
	{
		// A null array is ignored and leaves the list unchanged, while an empty array with
		// clearFirst set empties the list.
		if ((numberList == null) || (numberArray == null))
		{
			return;
		}
		
		if (clearFirst)
		{
			numberList.clear();
		}
		
		for (int i=0; i<numberArray.length; i++)
		{
			// intValue() truncates fractional script numbers, so 2.7 is stored as 2.
			numberList.add(numberArray[i].intValue());
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 * 
	 * @return {@link String} A readable recurrence rule.
	 */
	public String toString()
	{
		return "[RecurrenceRule: " + rrule.toString() + "]";
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 * 
	 * @return Null.
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which the parameters should be returned.
	 * 
	 * @return The parameters of a method, or null if the method has no parameters or is not defined.
	 */
	public String[] getParameterNames(String methodName)
	{
		// Only getDates gets parameter names, and it always gets the three-argument form,
		// including the base date.
		if (methodName.equals("getDates"))
		{
			return new String[] {"baseDate", "start", "end"};
		}
		
		return null;
	}

	/**
	 * This plugin does not provide samples.
	 * 
	 * @param methodName The methodName for which the sample should be returned.
	 * 
	 * @return null
	 */
	public String getSample(String methodName)
	{
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which the tool tip should be returned.
	 * 
	 * @return The tool tip for a method, property or event handler, or null if not defined.
	 */
	public String getToolTip(String methodName)
	{
		// The properties that share one wording are grouped here; each name is put into the tool
		// tip text.
		if (methodName.equals("count") || methodName.equals("frequency") ||
			methodName.equals("interval") || methodName.equals("setPos") ||
			methodName.equals("until") || methodName.equals("weekStartDay"))
		{
			return "Gets / Sets the " + methodName + " property of this RecurrenceRule.";
		}
		else if (methodName.equals("dayList"))
		{
			return "Gets / Sets the list of days as a String[] array.";
		}
		else if (methodName.equals("hourList") || methodName.equals("minuteList") ||
		         methodName.equals("monthDayList") || methodName.equals("monthList") ||
		         methodName.equals("secondList") || methodName.equals("weekNoList") ||
		         methodName.equals("yearDayList"))
		{
			return "Gets / Sets the " + methodName + " as a Number[] array.";
		}
		else if (methodName.equals("getAsString"))
		{
			return "Returns the recurrence rule string.";
		}
		else if (methodName.equals("getDates"))
		{
			return "Returns all dates of this recurrence rule between the given two dates.";
		}
		
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which the information should be returned.
	 * 
	 * @return False.
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}
}
