/*
 * Wraps a calendar EventWho so scripts can read and change one event participant: email, display
 * name, attendee status, attendee type and participant type. Each js_get/js_set pair translates
 * between the schema rel URIs stored on the EventWho and short uppercase names such as ACCEPTED or
 * REQUIRED. Status and attendee type go through private static lookup helpers, while participant
 * type uses inline branches. In both directions, names the helpers don't know become null. The
 * string constructors build a new EventWho marked as an attendee, while the EventWho constructor
 * wraps an existing one as is.
 */
package com.norsania.plugins.google;

import com.google.gdata.data.calendar.EventWho;
import com.servoy.j2db.scripting.IScriptObject;

public class Participant implements IScriptObject
{
	/**
	 * Holds all participant data; every accessor reads or writes it directly, so it must be set by
	 * one of the argument constructors before use.
	 */
	private EventWho _eventWho;
	
	public Participant()
	{
	}
	
	public Participant(String emailAddress)
	{
		this(emailAddress, null);
	}
	
	public Participant(String emailAddress, String status)
	{
		this(emailAddress, status, null);
	}
	
	/**
	 * The rel is set to attendee before status and type are applied. Status and type are applied
	 * only when non-null, because their setters call equals on the argument.
	 */
	public Participant(String emailAddress, String status, String type)
	{
		_eventWho = new EventWho();
		_eventWho.setRel("http://schemas.google.com/g/2005#event.attendee");
		
		if (emailAddress != null)
		{
			_eventWho.setEmail(emailAddress);
		}
		
		if (status != null)
		{
			js_setAttendeeStatus(status);
		}
		
		if (type != null)
		{
			js_setAttendeeType(type);
		}
		
	}
	
	public Participant(EventWho eventWho)
	{
		_eventWho = eventWho;
	}
	
	/**
	 * Returns the wrapped EventWho itself, for code in this package or subclasses.
	 */
	protected EventWho getEventWho()
	{
		return _eventWho;
	}
	
	public String js_getAttendeeStatus()
	{
		// Translates the stored status URI back to a name, e.g. #event.tentative reads as
		// "TENTATIVE"; a missing status or an unknown URI reads as null.
		return getStatusForAttendeeStatus(_eventWho.getAttendeeStatus());
	}
	
	public void js_setAttendeeStatus(String status)
	{
		// The argument must be non-null. Unrecognised names map to null, and that null is passed
		// on to setAttendeeStatus.
		_eventWho.setAttendeeStatus(getAttendeeStatusForStatus(status));
	}
	
	public String js_getAttendeeType()
	{
		return getTypeForAttendeeType(_eventWho.getAttendeeType());
	}
	
	public void js_setAttendeeType(String type)
	{
		// The argument must be non-null. Anything other than exactly REQUIRED or OPTIONAL maps to
		// null, which is passed on to setAttendeeType.
		_eventWho.setAttendeeType(getAttendeeTypeForType(type));
	}
	
	public String js_getEmail()
	{
		return _eventWho.getEmail();
	}
	
	public void js_setEmail(String email)
	{
		_eventWho.setEmail(email);
	}
	
	public String js_getDisplayName()
	{
		return _eventWho.getValueString();
	}
	
	public void js_setDisplayName(String name)
	{
		_eventWho.setValueString(name);
	}
	
	/**
	 * Returns a String representation of an attendee status.
	 * 
	 * @param status
	 *            One of the EventWho.AttendeeStatus constants
	 * @return A String representing the status or null if none is given
	 */
	private static String getStatusForAttendeeStatus(String status)
	{
		if (status == null)
		{
			return null;
		}
		
		if (status.equals("http://schemas.google.com/g/2005#event.accepted"))
		{
			return "ACCEPTED";
		}
		else if (status.equals("http://schemas.google.com/g/2005#event.declined"))
		{
			return "DECLINED";
		}
		else if (status.equals("http://schemas.google.com/g/2005#event.invited"))
		{
			return "INVITED";
		}
		else if (status.equals("http://schemas.google.com/g/2005#event.tentative"))
		{
			return "TENTATIVE";
		}
		
		return null;
	}
	
	/**
	 * Returns a String representation of an attendee type.
	 * 
	 * @param type
	 *            One of the EventWho.AttendeeType constants
	 * @return A String representing the type or null if none is given
	 */
	private static String getTypeForAttendeeType(String type)
	{
		if (type == null)
		{
			return null;
		}
		if (type.equals("http://schemas.google.com/g/2005#event.required"))
		{
			return "REQUIRED";
		}
		else if (type.equals("http://schemas.google.com/g/2005#event.optional"))
		{
			return "OPTIONAL";
		}
		return null;
	}
	
	/**
	 * Returns the type string for a given attendee type
	 * 
	 * @param type
	 *            String representing the attendee type
	 * @return String with attendee type
	 */
	private static String getAttendeeTypeForType(String type)
	{
		// Matching is case-sensitive, unlike the status and participant-type lookups, so
		// "required" maps to null.
		if (type.equals("REQUIRED"))
		{
			return "http://schemas.google.com/g/2005#event.required";
		}
		else if (type.equals("OPTIONAL"))
		{
			return "http://schemas.google.com/g/2005#event.optional";
		}
		
		return null;
	}
	
	/**
	 * Returns the status string for a given status
	 * 
	 * @param status
	 *            String representing the status
	 * @return String with status, null if no status can be found
	 */
	private static String getAttendeeStatusForStatus(String status)
	{
		// Matching ignores case, so "accepted" and "Accepted" both give the #event.accepted URI.
		if (status.equalsIgnoreCase("ACCEPTED"))
		{
			return "http://schemas.google.com/g/2005#event.accepted";
		}
		else if (status.equalsIgnoreCase("DECLINED"))
		{
			return "http://schemas.google.com/g/2005#event.declined";
		}
		else if (status.equalsIgnoreCase("INVITED"))
		{
			return "http://schemas.google.com/g/2005#event.invited";
		}
		else if (status.equalsIgnoreCase("TENTATIVE"))
		{
			return "http://schemas.google.com/g/2005#event.tentative";
		}
		
		return null;
	}
	
	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	public String[] getParameterNames(String methodName)
	{
		return null;
	}
	
	public String getSample(String methodName)
	{
		return null;
	}
	
	/**
	 * Keys are the property names shared by the js_get/js_set pairs; "type" covers js_getType and
	 * js_setType, and unknown names give null.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.equals("attendeeStatus"))
		{
			return "Gets / Sets the status of this attendee. Possible values are <b>INVITED</b>, <b>ACCEPTED</b>, <b>TENTATIVE</b> and <b>DECLINED</b>.";
		}
		if (methodName.equals("attendeeType"))
		{
			return "Gets / Sets the type of this attendee. Possible values are <b>REQUIRED</b> and <b>OPTIONAL</b>.";
		}
		if (methodName.equals("email"))
		{
			return "Gets / Sets the email address of this attendee.";
		}
		if (methodName.equals("displayName"))
		{
			return "Gets / Sets the name (description) of this attendee.";
		}
		if (methodName.equals("type"))
		{
			return "Gets / Sets the type of Participant. Possible types are <b>ATTENDEE</b>, <b>ORGANIZER</b>, <b>PERFORMER</b> and <b>SPEAKER</b>.";
		}
		
		return null;
	}
	
	public boolean isDeprecated(String methodName)
	{
		return false;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Participant: ");
		
		String name = js_getDisplayName();
		String email = js_getEmail();
		
		if ((name != null) && (email != null))
		{
			sb.append(name + " <" + email + ">");
		}
		else if (email != null)
		{
			sb.append(email);
		}
		else if (name != null)
		{
			sb.append(name);
		}
		
		String status = js_getAttendeeStatus();
		String type = js_getAttendeeType();
		if (status != null)
		{
			sb.append("; status=" + status);
		}
		if (type != null)
		{
			sb.append("; type=" + type);
		}
		
		sb.append("]");
		
		return sb.toString();
	}
	
	public String js_getType()
	{
		String rel = _eventWho.getRel();
		
		// Requires a non-null rel, which the string constructors always set; any rel outside these
		// four URIs reads as null.
		if (rel.equals("http://schemas.google.com/g/2005#event.attendee"))
		{
			return "ATTENDEE";
		}
		else if (rel.equals("http://schemas.google.com/g/2005#event.organizer"))
		{
			return "ORGANIZER";
		}
		else if (rel.equals("http://schemas.google.com/g/2005#event.performer"))
		{
			return "PERFORMER";
		}
		else if (rel.equals("http://schemas.google.com/g/2005#event.speaker"))
		{
			return "SPEAKER";
		}
		
		return null;
	}
	
	public void js_setType(String type)
	{
		// Null and unrecognised names leave the current rel unchanged; matching ignores case.
		if (type == null)
			return;
		
		if (type.equalsIgnoreCase("ATTENDEE"))
		{
			_eventWho.setRel("http://schemas.google.com/g/2005#event.attendee");
		}
		else if (type.equalsIgnoreCase("ORGANIZER"))
		{
			_eventWho.setRel("http://schemas.google.com/g/2005#event.organizer");
		}
		else if (type.equalsIgnoreCase("PERFORMER"))
		{
			_eventWho.setRel("http://schemas.google.com/g/2005#event.performer");
		}
		else if (type.equalsIgnoreCase("SPEAKER"))
		{
			_eventWho.setRel("http://schemas.google.com/g/2005#event.speaker");
		}
	}
	
}
