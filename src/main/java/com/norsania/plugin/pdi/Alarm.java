package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.validate.ValidationException;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Attach;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Repeat;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Trigger;
import net.fortuna.ical4j.model.property.XProperty;

/**
 * The Alarm class represents the iCalendar VALARM component.
 */
public class Alarm implements IScriptObject
{

	/**
	 * The wrapped VALARM. Every js_ setter writes straight into it, and getAlarm hands out this
	 * same instance.
	 */
	private VAlarm alarm;
	private String validationError = null;

	/**
	 * Default constructor that creates an empty alarm.
	 */
	public Alarm()
	{
		// Starts with no properties. ACTION and TRIGGER must be set before strict validation can
		// pass.
		alarm = new VAlarm();
	}

	/**
	 * Constructor that takes a VALARM as a parameter.
	 * @param alarm the VALARM managed by this class
	 */
	public Alarm(VAlarm alarm)
	{
		this.alarm = alarm;
	}

	//----------------------------------------------------------

	/**
	 * Adds the given attendee.
	 * @param attendee
	 */
	public void js_addAttendee(Attendee attendee)
	{
		// Appends. Existing ATTENDEE properties stay, so adding the same attendee twice gives two
		// entries.
		addProperty(attendee.getAttendee());
	}

	/**
	 * Returns the ACTION property of this alarm.
	 * @return the action
	 */
	public String js_getAction()
	{
		return getPropertyValue(Property.ACTION);
	}

	/**
	 * Returns this alarm as a String.
	 * @return the alarm as a String
	 */
	public String js_getAsString()
	{
		return alarm.toString();
	}

	/**
	 * Returns the ATTACH property of this alarm.
	 * @return the attachment or null
	 */
	public Attachment js_getAttachment()
	{
		// The result is null when the alarm has no ATTACH. It is wrapped only when present.
		Attach a = alarm.getAttachment();
		if (a != null)
		{
			return new Attachment(a);
		}
		else
			return null;
	}

	/**
	 * Returns an array containing all ATTENDEE properties of this alarm. If no
	 * properties exist with that name, the array will be empty. 
	 * @return the attendees
	 */
	public Attendee[] js_getAttendees()
	{
		PropertyList pl = alarm.getProperties(Property.ATTENDEE);
		// The array is sized to the ATTENDEE list, so it has no null slots and is empty when there
		// are none.
		Attendee[] retval = new Attendee[pl.size()];
		int pos = 0;
		for (Iterator iter = pl.iterator(); iter.hasNext();)
		{
			net.fortuna.ical4j.model.property.Attendee element = (net.fortuna.ical4j.model.property.Attendee) iter.next();
			retval[pos++] = new Attendee(element);
		}
		return retval;
	}

	/**
	 * Returns the DESCRIPTION property of this alarm.
	 * @return the description
	 */
	public String js_getDescription()
	{
		return getPropertyValue(Property.DESCRIPTION);
	}

	/**
	 * Returns the DURATION property of this alarm.
	 * @return the duration
	 */
	public String js_getDuration()
	{
		return getPropertyValue(Property.DURATION);
	}

	/**
	 * Returns the duration as an int array containing the interval values as follows:<br>
	 * weeks<br>
	 * days<br>
	 * hours<br>
	 * minutes<br>
	 * seconds<br>
	 * @return int[] intervals, or null if no duration is set
	 */
	public int[] js_getDurationIntervals()
	{
		// The result is null when no DURATION property is set.
		net.fortuna.ical4j.model.property.Duration duration = alarm.getDuration();
		if (duration == null)
			return null;
		Dur d = duration.getDuration();
		if (d == null)
			return null;
		// The order is fixed at weeks, days, hours, minutes, seconds. For example, PT1H30M gives
		// {0,0,1,30,0}.
		int[] result = new int[5];
		result[0] = d.getWeeks();
		result[1] = d.getDays();
		result[2] = d.getHours();
		result[3] = d.getMinutes();
		result[4] = d.getSeconds();
		return result;
	}

	/**
	 * Returns the REPEAT property of this alarm.
	 * @return int repeat, or 0 if no REPEAT is set
	 */
	public int js_getRepeat()
	{
		// js_setRepeat ignores values of 0 or less, so REPEAT can stay unset: that reads as 0.
		return alarm.getRepeat() == null ? 0 : alarm.getRepeat().getCount();
	}

	/**
	 * Returns the SUMMARY property of this alarm.
	 * @return the summary
	 */
	public String js_getSummary()
	{
		return getPropertyValue(Property.SUMMARY);
	}

	/**
	 * Returns the TRIGGER property of this alarm as a date object.
	 * @return java.util.Date date
	 */
	public Date js_getTriggerDate()
	{
		// A trigger set from a duration carries no date-time, so this returns null in that case.
		return alarm.getTrigger().getDateTime();
	}

	/**
	 * Returns the TRIGGER property of this alarm as a duration object.
	 * @return the trigger duration
	 */
	public Duration js_getTriggerDuration()
	{
		// Meant for triggers set from a duration. A date-based trigger has no duration to wrap.
		return new Duration(alarm.getTrigger().getDuration());
	}

	/**
	 * Returns all xProperties in this Alarm.
	 * @return the X-properties
	 */
	public Xproperty[] js_getxProperties()
	{
		// Walks every property and keeps only XProperty instances, in list order.
		PropertyList xprops = alarm.getProperties();
		ArrayList<Xproperty> xPropertiesList = new ArrayList<Xproperty>();
		for (Iterator iter = xprops.iterator(); iter.hasNext();)
		{
			Property prop = (Property) iter.next();
			if (prop instanceof XProperty)
			{
				Xproperty x = new Xproperty((XProperty)prop);
				xPropertiesList.add(x);
			}
		}
		return xPropertiesList.toArray(new Xproperty[xPropertiesList.size()]);
	}

	/**
	 * Sets the ACTION property of this alarm.
	 * @param action
	 */
	public void js_setAction(String action)
	{
		// Null or empty input leaves any existing ACTION unchanged. Otherwise the new ACTION
		// replaces the old one.
		if (action == null || action.equals(""))
			return;

		alarm.getProperties().remove(alarm.getAction());
		addProperty(new Action(action));
	}

	/**
	 * Adds the given attachment to the VALARM component.
	 * @param attach attachment
	 */
	public void js_setAttachment(Attachment attach)
	{
		if (attach == null)
			return;

		// Appends the wrapped Attach itself. Later changes made through the Attachment object also
		// show up in this alarm.
		addProperty(attach.getAttach());
	}

	/**
	 * Sets all the given attendees to the alarm.
	 * @param attendees all attendees
	 */
	public void js_setAttendees(Attendee[] attendees)
	{
		if (attendees == null)
			return;
		for (int i = 0; i < attendees.length; i++)
		{
			// A null element in the array would fail here. Existing attendees are kept, not
			// replaced.
			addProperty(attendees[i].getAttendee());
		}
	}

	/**
	 * Sets the DESCRIPTION property of this alarm.
	 * @param description
	 */
	public void js_setDescription(String description)
	{
		if (description == null || description.equals(""))
			return;
		// Replaces any earlier DESCRIPTION, so the alarm keeps a single one.
		alarm.getProperties().remove(alarm.getDescription());
		addProperty(new Description(description));
	}

	/**
	 * Sets the DURATION property of this alarm.
	 * @param duration DURATION alarm property
	 */
	public void js_setDuration(String duration)
	{
		if (duration == null || duration.equals(""))
			return;

		// The string must be an iCalendar duration such as PT15M.
		alarm.getProperties().remove(alarm.getDuration());
		addProperty(new net.fortuna.ical4j.model.property.Duration(new Dur(duration)));
	}

	/**
	 * Sets the REPEAT property of this alarm. repeat must be >0.
	 * @param repeat REPEAT alarm property
	 */
	public void js_setRepeat(int repeat)
	{
		// Zero or negative input is ignored and any earlier REPEAT stays. Otherwise the new REPEAT
		// replaces the old one. A value of 2 means two repeats after the first trigger.
		if (repeat <= 0)
			return;

		alarm.getProperties().remove(alarm.getRepeat());
		addProperty(new Repeat(repeat));
	}

	/**
	 * Sets the SUMMARY property of this alarm.
	 * @param summary
	 */
	public void js_setSummary(String summary)
	{
		if (summary == null || summary.equals(""))
			return;
		alarm.getProperties().remove(alarm.getSummary());
		addProperty(new Summary(summary));
	}

	/**
	 * Sets the TRIGGER property of this alarm.
	 * @param args either as a String or a java.util.Date
	 */
	public void js_setTrigger(Object args)
	{

		// Only a String or a java.util.Date is handled. Any other type, or null, leaves the
		// trigger as it is.
		if (args != null && args instanceof String)
		{
			// The old TRIGGER is removed first so the alarm keeps a single one.
			alarm.getProperties().remove(alarm.getTrigger());
			// A relative trigger. For example, "-PT15M" fires 15 minutes before the start of the
			// owning component.
			Dur duration = new Dur((String) args);
			addProperty(new Trigger(duration));
		}
		else if (args != null && args instanceof java.util.Date)
		{
			// Same replacement rule as the duration branch, so switching between a relative and an
			// absolute trigger leaves only one.
			alarm.getProperties().remove(alarm.getTrigger());
			addProperty(new Trigger(new DateTime((Date)args)));
		}
	}

	/**
	 * Sets all the X-properties; existing X-properties are replaced by the given ones.
	 * @param args the X-properties
	 */
	public void js_setxProperties(Object[] args)
	{
		// A null or empty array returns early, so existing X-properties are kept rather than
		// cleared.
		if (args == null || args.length == 0)
		{
			return;
		}

		// first remove existing properties
		PropertyList cl = alarm.getProperties();
		if (cl != null)
		{
			for (Iterator iter = cl.iterator(); iter.hasNext();)
			{
				Property c = (Property) iter.next();
				if (c instanceof XProperty)
				{
					// Removes through the iterator so the list can be changed while it is being
					// walked.
					iter.remove();
				}
			}
		}
		
		// add supplied X-Properties
		for (int i = 0; i < args.length; i++)
		{
			// Every element must be an Xproperty. Any other type throws ClassCastException after
			// the old X-properties are already gone.
			Xproperty pE = (Xproperty) args[i];
			alarm.getProperties().add(pE.getXProperty());
		}
	}

	/**
	 * Validates this alarm.
	 * @return boolean valid
	 */
	public boolean js_validate()
	{
		boolean valid = true;
		try
		{
			// Strict mode also checks the rules tied to the ACTION value, such as DURATION and
			// REPEAT having to appear together.
			alarm.validate(true);	// uses strict validation
		}
		catch (ValidationException e)
		{
			Debug.error(e);
			valid = false;
			// Set only on failure. A successful run does not clear an earlier message.
			validationError = e.getMessage();
		}
		return valid;
	}

	/**
	 * Validates this alarm and returns a validation error if necessary.
	 * @return the validaton exception message if an error occurs, null otherwise
	 */
	public String js_getValidationError()
	{
		// Cleared first because js_validate leaves a stale message in place when validation
		// passes.
		validationError = null;
		js_validate();	// validation error is set here
		return validationError;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Returns the value of the given property stored in this alarm.
	 */
	private String getPropertyValue(String prop)
	{
		// Returns the first property with this name, or null if there is none.
		Property p = alarm.getProperty(prop);
		if (p == null)
			return null;
		return p.getValue();
	}

	/**
	 * Adds the given property to the managed alarm.
	 */
	private void addProperty(Property property)
	{
		// A null property is skipped, for example a null Attach from js_setAttachment or a null
		// attendee address property.
		if (property == null)
			return;
		alarm.getProperties().add(property);
	}

	/**
	 * Returns the alarm stored in this class.
	 * @return the VALARM
	 */
	public VAlarm getAlarm()
	{
		return alarm;
	}

	/**
	 * Sets a new alarm to this class.
	 * @param alarm a new VALARM
	 */
	public void setAlarm(VAlarm alarm)
	{
		this.alarm = alarm;
	}

	//--------------------------------------------------------------------------------------------

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Alarm: ");
		// An alarm without an ACTION prints as "[Alarm: ]".
		sb.append(js_getAction() != null ? js_getAction() : "");
		sb.append("]");
		return sb.toString();
	}
	//------------------------------------------------------------------------------------------------
	// DEVELOP VIEW - code completion
	//------------------------------------------------------------------------------------------------
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		if (method.equals("addAttendee")) return new String[] {"attendee"};
		// Lists a Duration option for scripting help, but js_setTrigger itself handles only a
		// String or a Date.
		if (method.equals("setTrigger")) return new String[] {"Date triggerOn / Duration duration / String duration"};
		return null;
	}

	public String getSample(String method)
	{
		return null;
	}

	public String getToolTip(String methodName)
	{
		if (methodName.equals("action")) return "Gets / Sets the ACTION property (available from Constants). This property defines the action to be invoked when an alarm is triggered.";
		if (methodName.equals("attachment")) return "Gets / Sets the attachment of this alarm.";
		if (methodName.equals("description")) return "Gets / Sets the DESCRIPTION property. This property provides a more complete description of the calendar component, than that provided by the \"SUMMARY\" property.";
		if (methodName.equals("duration")) return "Gets / Sets the DURATION property. If duration is set, repeat must also be specified.";
		if (methodName.equals("getDurationIntervals")) return "Returns an int array containing the number of weeks, days, hours, minutes and seconds representing the duration.";
		if (methodName.equals("repeat")) return "Gets / Sets the REPEAT property. This property defines the number of time the alarm should be repeated, after the initial trigger. If repeat is set, duration must also be specified.";
		if (methodName.equals("summary")) return "Gets / Sets the SUMMARY property. This property defines a short summary or subject for the calendar component.";
		if (methodName.equals("xProperties")) return "Gets / Sets the X-Properties. This class of property provides a framework for defining non-standard properties.";

		if (methodName.equals("attendees")) return "Gets / Sets an array of attendees.";
		if (methodName.equals("addAttendee")) return "Adds an attendee to the list of attendees.";

		if (methodName.equals("validate")) return "Validates the component and returns true if successful. If validation fails, the validation error can be retrieved using getValidationError().";
		if (methodName.equals("getValidationError")) return "Validates the component and returns a validation error if the validation fails or null if not.";
		if (methodName.equals("getTriggerDate")) return "Returns the trigger as a date.";
		if (methodName.equals("getTriggerDuration")) return "Returns the trigger as a duration.";
		if (methodName.equals("setTrigger")) return "Sets the trigger either as a fixed date or a duration.";
		if (methodName.equals("getAsString")) return "Returns this Alarm as a String.";
		return null;
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}
}
