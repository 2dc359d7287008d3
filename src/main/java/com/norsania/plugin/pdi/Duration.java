/*
 * Wraps an ical4j Dur so that Servoy scripts can build, read and change a duration. Constructors
 * and setters accept signed component values and turn them into a Dur of magnitudes. That Dur is
 * negated as a whole when any given value is negative, because Dur keeps one sign for the whole
 * duration. Setters rebuild the wrapped Dur from the current components plus the changed one.
 * getDuration converts the result into an ical4j Duration property for use by package code.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import net.fortuna.ical4j.model.Dur;

/**
 * This class represents the Duration property of iCalendar
 */
public class Duration implements IScriptObject {
	/**
	 * Every accessor goes through this value; the no-argument constructor starts it as an empty
	 * duration of zero length.
	 */
	private Dur d; 

	/**
	 * Zero in all four day-based components rather than a weeks-based value.
	 */
	public Duration() {
		d = new Dur(0, 0, 0, 0);
	}
	
	/**
	 * The length is the span between the two dates, computed by Dur.
	 */
	public Duration(Date start, Date end) {
		d = new Dur(start, end);
	}

	/**
	 * Any negative argument makes the whole duration negative, and only magnitudes are stored: (1,
	 * -2, 30, 0) becomes 1 day, 2 hours and 30 minutes, then negated. Because isNegative is a
	 * flag, two negative arguments still cause only one negation.
	 */
	public Duration(int days, int hours, int minutes, int seconds) {
		boolean isNegative = false;
		int _days = days;
		int _hours = hours;
		int _minutes = minutes;
		int _seconds = seconds;
		
		if (_days < 0) {
			_days *= -1;
			isNegative = true;
		}
		
		if (_hours < 0) {
			_hours *= -1;
			isNegative = true;
		}
		
		if (_minutes < 0) {
			_minutes *= -1;
			isNegative = true;
		}
		
		if (_seconds < 0) {
			_seconds *= -1;
			isNegative = true;
		}
		
		d = new Dur(_days, _hours, _minutes, _seconds);
		
		if (isNegative) {
			d = d.negate();
		}
	}
	
	/**
	 * Builds a weeks-only duration; for example, -3 becomes 3 weeks, then negated.
	 */
	public Duration(int weeks) {
		boolean isNegative = false;
		int _weeks = weeks;
		
		if (_weeks < 0) {
			_weeks *= -1;
			isNegative = true;
		}

		d = new Dur(_weeks);
		
		if (isNegative) {
			d = d.negate();
		}
	}
	
	/**
	 * Parses the textual duration form, such as P15DT5H0M20S, through Dur.
	 */
	public Duration(String duration) {
		d = new Dur(duration);
	}
	
	public Duration(Dur d) {
		this.d = d;
	}
	
	public int js_getDays() {
		return d.getDays();
	}

	/**
	 * Returns the start date moved by this duration, as computed by Dur.getTime.
	 */
	public Date js_getEndOfDuration(Date start) {
		return d.getTime(start);
	}

	public int js_getHours() {
		return d.getHours();
	}
	
	public boolean js_getIsNegative() {
		return d.isNegative();
	}
	
	public int js_getMinutes() {
		return d.getMinutes();
	}

	public int js_getSeconds() {
		return d.getSeconds();
	}
	
	public int js_getWeeks() {
		return d.getWeeks();
	}

	/**
	 * Replaces the field with the result of Dur.negate, so each call flips the sign.
	 */
	public void js_negate() {
		d = d.negate();
	}
	
	/**
	 * The new Dur is built from magnitudes and takes no sign from the old one. Setting days to 5
	 * on a negative duration therefore makes it positive, while setting -5 makes it negative.
	 * Weeks are not passed to the new Dur.
	 */
	public void js_setDays(int days) {
		boolean isNegative = false;
		int _days = days;
		
		if (_days < 0) {
			_days *= -1;
			isNegative = true;
		}

		Dur newDur = new Dur(_days, d.getHours(), d.getMinutes(), d.getSeconds());

		d = newDur;

		// The isNegative check on the new value keeps a second negation from flipping the sign
		// back to positive.
		if (isNegative && !d.isNegative()) {
			d = d.negate();
		}
	}
	
	/**
	 * Rebuilds the duration the same way as js_setDays, changing only hours; sign and weeks follow
	 * the same rules.
	 */
	public void js_setHours(int hours) {
		boolean isNegative = false;
		int _hours = hours;
		
		if (_hours < 0) {
			_hours *= -1;
			isNegative = true;
		}

		Dur newDur = new Dur(d.getDays(), _hours, d.getMinutes(), d.getSeconds());

		d = newDur;
		
		if (isNegative && !d.isNegative()) {
			d = d.negate();
		}
	}
	
	/**
	 * Negates only when the requested sign differs from the current one, so repeated calls with
	 * the same value change nothing.
	 */
	public void js_setIsNegative(boolean isNegative) {
		if (isNegative && !d.isNegative()) {
			js_negate();
		}
		else if (!isNegative && d.isNegative()) {
			js_negate();
		}
	}
	
	/**
	 * Rebuilds the duration the same way as js_setDays, changing only minutes.
	 */
	public void js_setMinutes(int minutes) {
		boolean isNegative = false;
		int _minutes = minutes;
		
		if (_minutes < 0) {
			_minutes *= -1;
			isNegative = true;
		}

		Dur newDur = new Dur(d.getDays(), d.getHours(), _minutes, d.getSeconds());

		d = newDur;
		
		if (isNegative && !d.isNegative()) {
			d = d.negate();
		}
	}

	/**
	 * Rebuilds the duration the same way as js_setDays, changing only seconds.
	 */
	public void js_setSeconds(int seconds) {
		boolean isNegative = false;
		int _seconds = seconds;
		
		if (_seconds < 0) {
			_seconds *= -1;
			isNegative = true;
		}

		Dur newDur = new Dur(d.getDays(), d.getHours(), d.getMinutes(), _seconds);

		d = newDur;

		if (isNegative && !d.isNegative()) {
			d = d.negate();
		}
	}

	/**
	 * Passes the value straight to Dur without the sign handling that the weeks constructor
	 * applies. The new Dur replaces days, hours, minutes, seconds and any earlier negative sign.
	 */
	public void js_setWeeks(int weeks) {
		Dur newDur = new Dur(weeks);
		
		d = newDur;
	}
	
	public String js_getAsString() {
		return d.toString();
	}

	/**
	 * Wraps the current Dur in an ical4j Duration property; being protected, it is reachable only
	 * from package code and subclasses.
	 */
	protected net.fortuna.ical4j.model.property.Duration getDuration() {
		return new net.fortuna.ical4j.model.property.Duration(d);
	}
	
	public String toString() {
		return d.toString();
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * Only getEndOfDuration has a named parameter; every other name gets null.
	 */
	public String[] getParameterNames(String method) {
		if (method.equals("getEndOfDuration")) {
			return new String[] {"startDate"};
		}
		return null;
	}

	/**
	 * Returns the same sample text for every method name.
	 */
	public String getSample(String method) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("// Create an (empty) duration\n");
		sb.append("var vDuration = plugins.PDI.Duration();\n");
		sb.append("\t\t\n");
		sb.append("// Set the duration to last 17 days\n");
		sb.append("vDuration.days = 17;\n");
		sb.append("\t\t\n");
		sb.append("// Set 10 hours\n");
		sb.append("vDuration.hours = 10;\n");
		sb.append("\t\t\n");
		sb.append("// Set 5 minutes\n");
		sb.append("vDuration.minutes = 5;\n");
		sb.append("\t\t\n");
		sb.append("// Set 22 seconds\n");
		sb.append("vDuration.seconds = 22;\n");
		sb.append("\t\t\n");
		sb.append("// Make the duration negative\n");
		sb.append("vDuration.isNegative = true;\n");
		sb.append("// OR: vDuration.negate();\n");
		sb.append("\t\t\n");
		sb.append("// Output the duration as string\n");
		sb.append("application.output(vDuration.getAsString());\n");
		sb.append("\t\t\n");
		sb.append("// Set the duration to last 10 weeks\n");
		sb.append("// This will create a new duration, so all other settings are lost\n");
		sb.append("// A duration can either be x weeks long or x days, x hours, ...\n");
		sb.append("vDuration.weeks = 10;\n");
		sb.append("\t\t\n");
		sb.append("// Output the duration as string\n");
		sb.append("application.output(vDuration.getAsString());\n");

		return sb.toString();
	}

	/**
	 * A property pair is keyed by its script name without the get or set prefix, such as days,
	 * while plain methods keep their full name, such as getAsString. Any other name gives null.
	 */
	public String getToolTip(String method) {
		if (method.equals("getAsString")) {
			return "Returns the ISO 8601 string representation of the duration.";
		}
		else if (method.equals("days")) {
			return "Gets / Sets the number of days of this duration.";
		}
		else if (method.equals("getEndOfDuration")) {
			return "Returns a date representing the end of this duration from the specified start date.";
		}
		else if (method.equals("hours")) {
			return "Gets / Sets the number of hours of this duration.";
		}
		else if (method.equals("isNegative")) {
			return "Gets / Sets the negative property of the duration. If true if the duration is negative.";
		}
		else if (method.equals("minutes")) {
			return "Gets / Sets the number of minutes of this duration.";
		}
		else if (method.equals("seconds")) {
			return "Gets / Sets the number of seconds of this duration.";
		}
		else if (method.equals("weeks")) {
			return "Gets / Sets the number of weeks of this duration. If set, all other fields will be cleared (a duration can either have a number of weeks or a number of days, hours, minutes etc.";
		}
		else if (method.equals("negate")) {
			return "Negates the current duration.";
		}
		
		return null;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}
}
