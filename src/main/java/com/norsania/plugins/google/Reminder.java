package com.norsania.plugins.google;

import com.google.gdata.data.DateTime;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;
import java.util.TimeZone;

/**
 * Represents a reminder of an event.
 *
 */
public class Reminder implements IScriptObject
{
	/**
	 * Holds the GData reminder object.
	 */
	private com.google.gdata.data.extensions.Reminder _reminder;

	/**
	 * Used by a reminder object that will be directly used in this plugin.
	 */
	public Reminder()
	{
		super();
		
		// Starts with an empty GData reminder that has no method and no offsets.
		_reminder = new com.google.gdata.data.extensions.Reminder();
	}

	/**
	 * Used by a reminder object that was created within this plugin.
	 *
	 * @param reminder The GData reminder object.
	 */
	public Reminder(com.google.gdata.data.extensions.Reminder reminder)
	{
		super();

		// The GData reminder is kept by reference, so setters change the caller's object.
		this._reminder = reminder;
	}

	/**
	 * Creates a new reminder.
	 *
	 * @param days The number of days before the event, when the reminder
	 *             is triggered.
	 * @param hours The number of hours before the event, when the reminder
	 *              is triggered.
	 * @param minutes The number of minutes before the event, when the reminder
	 *                is triggered.
	 */
	public Reminder(int days, int hours, int minutes)
	{
		super();
		
		_reminder = new com.google.gdata.data.extensions.Reminder();
		// New reminders default to the ALERT method.
		_reminder.setMethod(com.google.gdata.data.extensions.Reminder.Method.ALERT);
		
		// Zero or negative parts are not set, so new Reminder(0, 2, 0) only stores hours = 2 and
		// leaves days and minutes unset. A reminder holds one part only, so several parts are
		// stored as their total in minutes.
		if ((days > 0 ? 1 : 0) + (hours > 0 ? 1 : 0) + (minutes > 0 ? 1 : 0) > 1)
		{
			_reminder.setMinutes(Math.max(days, 0) * 1440 + Math.max(hours, 0) * 60 + Math.max(minutes, 0));
		}
		else if (days > 0)
		{
			_reminder.setDays(days);
		}
		else if (hours > 0)
		{
			_reminder.setHours(hours);
		}
		else if (minutes > 0)
		{
			_reminder.setMinutes(minutes);
		}
	}

	/**
	 * Creates a new reminder.
	 *
	 * @param absoluteTime An absolute time when the reminder
	 *                     should be triggered.
	 */
	public Reminder(Date absoluteTime)
	{
		super();
		
		_reminder = new com.google.gdata.data.extensions.Reminder();
		_reminder.setMethod(com.google.gdata.data.extensions.Reminder.Method.ALERT);
		
		// The absolute time is stored with the JVM's default time zone, which becomes the offset
		// of the stored value.
		_reminder.setAbsoluteTime(new DateTime(absoluteTime, TimeZone.getDefault()));
	}

	/**
	 * Returns the method of this reminder.
	 *
	 * @return {@link String} The method.
	 */
	public String js_getMethod()
	{
		// name() gives the upper-case enum constant, for example "ALERT".
		com.google.gdata.data.extensions.Reminder.Method method = this._reminder.getMethod();
		return method == null ? null : method.name();
	}

	/**
	 * Sets the method of the notification. Possible values are (case insensitive):
	 * <ul>
	 * 		<li>EMAIL</li>
	 * 		<li>SMS</li>
	 * 		<li>ALERT</li>
	 * 		<li>ALL</li>
	 * 		<li>NONE</li>
	 * </ul>
	 * If another value is passed, then this method has no effect.
	 *
	 * @param method The method which should be set.
	 */
	public void js_setMethod(String method)
	{
		com.google.gdata.data.extensions.Reminder.Method m;

		// Matching ignores case; any other value returns early and keeps the current method.
		if (method.equalsIgnoreCase("email"))
		{
			m = com.google.gdata.data.extensions.Reminder.Method.EMAIL;
		}
		else if (method.equalsIgnoreCase("sms"))
		{
			m = com.google.gdata.data.extensions.Reminder.Method.SMS;
		}
		else if (method.equalsIgnoreCase("alert"))
		{
			m = com.google.gdata.data.extensions.Reminder.Method.ALERT;
		}
		else if (method.equalsIgnoreCase("all"))
		{
			m = com.google.gdata.data.extensions.Reminder.Method.ALL;
		}
		else if (method.equalsIgnoreCase("none"))
		{
			m = com.google.gdata.data.extensions.Reminder.Method.NONE;
		}
		else
		{
			return;
		}
		
		this._reminder.setMethod(m);
	}

	/**
	 * Gets the number of hours before the event, when
	 * the reminder should be triggered.
	 *
	 * @return Number The number of hours before the event.
	 */
	public Number js_getHours()
	{
		return this._reminder.getHours();
	}

	/**
	 * Sets the number of hours before the event, when
	 * the reminder should be triggered. 
	 *
	 * @param hours The number of hours before the reminder is triggered.
	 */
	public void js_setHours(Number hours)
	{
		// Null and values below one are ignored and keep the previous hours.
		if ((hours == null) || (hours.intValue() <= 0))
		{
			return;
		}

		this._reminder.setHours(hours.intValue());
	}

	/**
	 * Gets the number of days before the event, when
	 * the reminder should be triggered.
	 *
	 * @return Number The number of days before the event.
	 */
	public Number js_getDays()
	{
		return this._reminder.getDays();
	}

	/**
	 * Sets the number of days before the event, when
	 * the reminder should be triggered. 
	 *
	 * @param days The number of days before the reminder is triggered.
	 */
	public void js_setDays(Number days)
	{
		// Null and zero are ignored and keep the previous days.
		if ((days == null) || (days.intValue() == 0))
		{
			return;
		}

		this._reminder.setDays(days.intValue());
	}
	
	/**
	 * Gets the number of minutes before the event, when
	 * the reminder should be triggered.
	 *
	 * @return Number The number of minutes before the event.
	 */
	public Number js_getMinutes()
	{
		return this._reminder.getMinutes();
	}

	/**
	 * Sets the number of minutes before the event, when
	 * the reminder should be triggered. 
	 *
	 * @param minutes The number of minutes before the reminder is triggered.
	 */
	public void js_setMinutes(Number minutes)
	{
		// Null and values below one are ignored and keep the previous minutes.
		if ((minutes == null) || (minutes.intValue() <= 0))
		{
			return;
		}

		this._reminder.setMinutes(minutes.intValue());
	}

	/**
	 * Gets the absolute time of the reminder.
	 *
	 * @return {@link Date} An absolute time as JS Date when the reminder should be triggered.
	 */
	public Date js_getAbsoluteTime()
	{
		DateTime absTime = _reminder.getAbsoluteTime();
		
		if (absTime == null)
		{
			return null;
		}

		// getValue() is milliseconds since the epoch, so the Date is the same instant whatever
		// offset was stored.
		return new Date(_reminder.getAbsoluteTime().getValue());
	}

	/**
	 * Sets the absolute time of the reminder.
	 *
	 * @param time A javascript Date object, which is used as time to trigger this reminder.
	 */
	public void js_setAbsoluteTime(Date time)
	{
		// The script date is stored with the default time zone, as in the absolute-time
		// constructor.
		this._reminder.setAbsoluteTime(new DateTime(time, TimeZone.getDefault()));
	}

	/**
	 * Retrieves the GData reminder object.<br>
	 * <br>
	 * <b>This method is only used within this plugin.</b>
	 *
	 * @return com.google.gdata.data.extensions.Reminder The GData reminder object.
	 */
	protected com.google.gdata.data.extensions.Reminder getReminder()
	{
		return _reminder;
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
	 * @return Null.
	 */
	public String[] getParameterNames(String methodName)
	{
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which samples should be returned.
	 * 
	 * @return Null.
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
		if (methodName.equals("absoluteTime"))
		{
			return "Gets / Sets the absolute time of this reminder.";
		}
		else if (methodName.equals("days"))
		{
			return "Gets / Sets the days (before) of this reminder.";
		}
		else if (methodName.equals("hours"))
		{
			return "Gets / Sets the hours (before) of this reminder.";
		}
		else if (methodName.equals("minutes"))
		{
			return "Gets / Sets the minutes (before) of this reminder.";
		}
		else if (methodName.equals("method"))
		{
			return "Gets / Sets the method of this reminder. Possible values are <b>ALERT</b>, <b>EMAIL</b>, <b>SMS</b>, <b>ALL</b> and <b>NONE</b>";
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

	/**
	 * @see java.lang.Object#toString()
	 * 
	 * @return {@link String} The reminder as readable string.
	 */
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("[Reminder: " + js_getMethod());

		// When an absolute time is set it is the only time shown; otherwise the relative offsets
		// are listed, and an unset part shows as null.
		if (js_getAbsoluteTime() != null)
		{
			sb.append(" on " + js_getAbsoluteTime());
		}
		else
		{
			sb.append(" ");
			sb.append(js_getDays() + " days, ");
    		sb.append(js_getHours() + " hours, ");
    		sb.append(js_getMinutes() + " minutes before");				
		}

		sb.append("]");

		return sb.toString();
	}
}
