/*
 * Script-facing wrapper around an ical4j TimeZone that exposes its ID, URL, last-modified date and
 * observances. The wrapped zone comes from a VTimeZone, from a lookup by ID in a new registry, or
 * stays null with the no-argument constructor. Each js_ getter returns null while no zone is held.
 * getAllReturnedTypes and getToolTip describe the script API, and the tooltips are keyed by
 * property name without the get or set prefix.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;
import java.util.Iterator;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.component.VTimeZone;

public class Timezone implements IScriptObject
{

	/**
	 * Null after the no-argument constructor, or when the registry lookup returns null; the js_
	 * getters check for this before use.
	 */
	private TimeZone	t;

	public Timezone()
	{

	}

	public Timezone(VTimeZone vtz)
	{
		t = new TimeZone(vtz);
	}

	public Timezone(String timezoneId)
	{
		// A new registry is created on every call, so lookups share no cache across instances.
		TimeZoneRegistry registry = TimeZoneRegistryFactory.getInstance().createRegistry();
		t = registry.getTimeZone(timezoneId);
	}

	public VTimeZone getVTimeZone()
	{
		return t.getVTimeZone();
	}

	public Date js_getLastModified()
	{
		if (t == null)
		{
			return null;
		}
		// LAST-MODIFIED is optional in a VTIMEZONE, so its absence yields null instead of a date.
		if (t.getVTimeZone().getLastModified() == null)
		{
			return null;
		}
		return new Date(t.getVTimeZone().getLastModified().getDate().getTime());
	}

	/**
	 * Rebuilt on each js_getObservances call, so it holds only the most recent result.
	 */
	private Object[]	observances;

	public Object[] js_getObservances()
	{
		if (t == null)
		{
			return null;
		}

		ComponentList cl = t.getVTimeZone().getObservances();
		// Sized to the component count, so each observance component fills exactly one slot,
		// wrapped in a TimezoneObservance.
		observances = new Object[cl.size()];

		int counter = 0;
		for (Iterator iter = cl.iterator(); iter.hasNext();)
		{
			Component c = (Component) iter.next();
			TimezoneObservance tzo = new TimezoneObservance(c);
			observances[counter] = tzo;
			counter++;
		}

		return observances;

	}

	public String js_getTzid()
	{
		if (t == null)
		{
			return null;
		}
		return t.getID();
	}

	public String js_getTzurl()
	{
		if (t == null)
		{
			return null;
		}

		// TZURL is optional, so a zone without it yields null.
		if (t.getVTimeZone().getTimeZoneUrl() == null)
		{
			return null;
		}

		return t.getVTimeZone().getTimeZoneUrl().getValue();
	}

	public void js_setLastModified(Date lastModified)
	{
	}

	public void js_setObservances(Object[] observances)
	{
	}

	public void js_setTzid(String tzid)
	{
	}

	public void js_setTzurl(String tzurl)
	{
	}

	@Override
	public String toString()
	{

		StringBuffer sb = new StringBuffer();
		sb.append("[Timezone: ");
		// Prints "null" inside the brackets when no zone is held, because js_getTzid returns null
		// then.
		sb.append(js_getTzid());
		sb.append("]");

		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes()
	{

		// Lists TimezoneObservance so scripting knows the element type that js_getObservances
		// returns.
		return new Class[] { TimezoneObservance.class };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String method)
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String method)
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String method)
	{
		// The keys are property names such as lastModified, which match the js_get and js_set
		// pairs.
		if (method.equals("lastModified"))
		{
			return "Returns the UTC value that specifies the date and time that this time zone definition was last updated.";
		}
		if (method.equals("observances"))
		{
			return "Returns a collection of one or more sub-components that describe the rule for a particular observance (either a Standard Time or a Daylight Saving Time observance).";
		}
		if (method.equals("tzid"))
		{
			return "Returns a text value that uniquely identifies the VTIMZONE calendar component within the scope of an iCalendar object.";
		}
		if (method.equals("tzurl"))
		{
			return "Returns an url that points to a published VTIMEZONE definition.";
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String method)
	{
		return false;
	}

}
