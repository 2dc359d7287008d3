package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;

import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.CuType;
import net.fortuna.ical4j.model.parameter.DelegatedFrom;
import net.fortuna.ical4j.model.parameter.DelegatedTo;
import net.fortuna.ical4j.model.parameter.Dir;
import net.fortuna.ical4j.model.parameter.Language;
import net.fortuna.ical4j.model.parameter.Member;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.parameter.Rsvp;
import net.fortuna.ical4j.model.parameter.SentBy;

/**
 * This class models the iCal ATTENDEE property.
 */
public class Attendee extends PdiProperties implements IScriptObject
{
	/**
	 * Null until an address is set. getAttendee then fills in a placeholder address.
	 */
	private URI calAddress;
	
	public Attendee()
	{
		// nothing to do
	}

	public Attendee(String emailAddress)
	{
		if (emailAddress != null)
			calAddress = createUriFromEmailAddress(emailAddress);
	}

	public Attendee(net.fortuna.ical4j.model.property.Attendee attendee)
	{
		this.calAddress = attendee.getCalAddress();
		// The parameter list is used as returned by the ical4j property. The setters below write
		// into the same list object.
		this.params = attendee.getParameters();
	}

	/**
	 * Returns this attendee as a net.fortuna.ical4j.model.property.Attendee.
	 * @return the ical4j attendee
	 */
	public net.fortuna.ical4j.model.property.Attendee getAttendee()
	{
		// Builds a new ical4j property on each call from the current address and parameters. Alarm
		// appends the result, so later changes to this Attendee do not reach properties already
		// added.
		net.fortuna.ical4j.model.property.Attendee a = new net.fortuna.ical4j.model.property.Attendee(this.params, this.calAddress);
		if (calAddress == null)
			try
			{
				// A placeholder is used because an ATTENDEE value must be a calendar address. It
				// is overwritten only when no address was set.
				a.setCalAddress(new URI("invalid:nomail"));	// placeholder address when none is set
			}
			catch (URISyntaxException e)
			{
				Debug.error(e);
			}
		return a;
	}

	/**
	 * Returns the value of the calendar address.
	 * @return java.lang.String calAddress
	 */
	public String js_getCalendarAddress()
	{
		// Starts empty so the method never returns null.
		String result = "";
		if (calAddress != null) result = calAddress.toString();
		result = result.replaceAll("mailto:", "");
		result = result.replaceAll("MAILTO:", "");
		return result;
	}

	/**
	 * Returns the common name of the attendee.
	 * @return java.lang.String name
	 */
	public String js_getCommonName()
	{
		// The returned value keeps any quotes added by js_setCommonName.
		return getParameterValue("CN");
	}

	/**
	 * Returns type of calendar user.
	 * @return type
	 */
	public String js_getCalendarUserType()
	{
		return getParameterValue("CUTYPE");
	}

	/**
	 * Returns the value of delegatedFrom parameter.
	 * @return java.lang.String delegatedFrom
	 */
	public String js_getDelegatedFrom()
	{
		return getParameterValue("DELEGATED-FROM");
	}

	/**
	 * Returns the value of delegatedTo parameter.
	 * @return java.lang.String delegatedTo
	 */
	public String js_getDelegatedTo()
	{
		return getParameterValue("DELEGATED-TO");
	}

	/**
	 * Returns the value of directoryEntry parameter.
	 * @return java.lang.String directoryEntry
	 */
	public String js_getDirectoryEntry()
	{
		return getParameterValue("DIR");
	}

	/**
	 * Returns the value of language parameter.
	 * @return java.lang.String language
	 */
	public String js_getLanguage()
	{
		return getParameterValue("LANGUAGE");
	}

	/**
	 * Returns the value of member parameter.
	 * @return java.lang.String member - should be a URI
	 */
	public String js_getMember()
	{
		return getParameterValue("MEMBER");
	}

	/**
	 * Returns the value of participationStatus parameter.
	 * @return java.lang.String participationStatus
	 */
	public String js_getParticipationStatus()
	{
		return getParameterValue("PARTSTAT");
	}

	/**
	 * Returns status of reply expectation parameter. A return value of
	 * true means that a response is expected, false means that a response
	 * is not requested.
	 * @return replyExpected
	 */
	public boolean js_getReplyExpectation()
	{
		String rsvp = getParameterValue("RSVP");

		// Only the exact uppercase "TRUE" counts as expected. A missing RSVP reads as false.
		if ("TRUE".equals(rsvp))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns the type of role.
	 * @return the role
	 */
	public String js_getRole()
	{
		return getParameterValue("ROLE");
	}

	/**
	 * Returns the value of sentBy parameter.
	 * @return java.lang.String sentBy
	 */
	public String js_getSentBy()
	{
		return getParameterValue("SENT-BY");
	}

	/**
	 * Sets the email address for this attendee.
	 * @param emailAddress
	 */
	public void js_setCalendarAddress(String emailAddress)
	{
		if (emailAddress == null)
			return;
		// A null address is ignored and the old address stays. Any other string goes through
		// createUriFromEmailAddress.
		calAddress = createUriFromEmailAddress(emailAddress);
	}

	/**
	 * Sets the CUTYPE for this attendee, overriding the current CUTYPE parameter.
	 * Use Constants for possible calendar user types.
	 * @param calendarUserType the CUTYPE to set
	 */
	public void js_setCalendarUserType(String calendarUserType)
	{
		if (calendarUserType == null) return;

		CuType cu = new CuType(calendarUserType);

		// Replace keeps at most one CUTYPE, dropping the previous value.
		params.replace(cu);
	}

	/**
	 * Sets a common name for this attendee.
	 * @param name the name to set
	 */
	public void js_setCommonName(String name)
	{
		if (name == null)
			return;
		// Wraps the name in double quotes unless it already starts with one. For example, Doe,
		// John becomes "Doe, John", so the comma is not read as a separator.
		if (!name.startsWith("\""))
			name = "\"" + name + "\"";
		Cn cn = new Cn(name);
		params.replace(cn);
	}

	/**
	 * URI defining the calendar users who delegate their participation
	 * to the calendar user being specified by the property.
	 * @param delegatedFrom
	 */
	public void js_setDelegatedFrom(String delegatedFrom)
	{
		if (delegatedFrom == null) return;

		try
		{
			DelegatedFrom dFrom = new DelegatedFrom(delegatedFrom);

			params.replace(dFrom);
		}
		catch (URISyntaxException e)
		{
			Debug.error(e);
			// Recorded in the inherited error collection as well as logged, so scripts can inspect
			// it without a thrown exception.
			errors.addError(e);
		}
	}

	/**
	 * URI defining the calendar users to whom the calendar user specified
	 * by the property has delegated their participation.
	 * @param delegatedTo
	 */
	public void js_setDelegatedTo(String delegatedTo)
	{
		if (delegatedTo == null) return;

		try
		{
			// Same URI rule as js_setDelegatedFrom. An invalid value leaves any earlier
			// DELEGATED-TO in place.
			DelegatedTo dTo = new DelegatedTo(delegatedTo);
			
			params.replace(dTo);
		}
		catch (URISyntaxException e)
		{
			Debug.error(e);
			errors.addError(e);
		}
	}

	/**
	 * URI reference to a directory entry associated with the calendar
	 * user specified by the property.
	 * @param dir
	 */
	public void js_setDirectoryEntry(String dir)
	{
		if (dir == null) return;
		
		try
		{
			// The directory entry must parse as a URI. On failure the earlier DIR stays.
			Dir d = new Dir(dir);
			
			params.replace(d);
		}
		catch (URISyntaxException e)
		{
			Debug.error(e);
			errors.addError(e);
		}
	}

	/**
	 * Identifies the language of text values within a property or a
	 * property parameter's value
	 * @param language
	 */
	public void js_setLanguage(String language)
	{
		if (language == null) return;
		// Not checked against any language-tag format here. The string is stored as given.
		Language l = new Language(language);
		
		params.replace(l);
	}

	/**
	 * URI reference to a calendar or rfc822 address
	 * for which the calendar user specified by the property is a
	 * member.
	 * <p>
	 * @param member
	 */
	public void js_setMember(String member)
	{
		if (member == null) return;

		try
		{
			// The value must parse as a URI. On failure the earlier MEMBER stays.
			Member m = new Member(member);
			
			params.replace(m);
		}
		catch (URISyntaxException e)
		{
			Debug.error(e);
			errors.addError(e);
		}
	}

	/**
	 * to specify the participation status for a calendar user.
	 *
	 *
	 * @param participationStatus
	 */
	public void js_setParticipationStatus(String participationStatus)
	{
		if (participationStatus == null) return;

		// Any string is accepted. The constants list the standard values, but none are enforced
		// here.
		PartStat p = new PartStat(participationStatus);

		params.replace(p);
	}

	/**
	 * a mechanism for the "Organizer" to indicate the status of a
	 * "Attendee's" reply to an event/to-do.
	 *
	 * @param replyExpected the expectation to set
	 */
	public void js_setReplyExpectation(boolean replyExpected)
	{
		String rsvp;

		if (replyExpected)
		{
			// Uses the library's own TRUE/FALSE values so js_getReplyExpectation's exact "TRUE"
			// comparison matches.
			rsvp = Rsvp.TRUE.getValue();
		}
		else
		{
			rsvp = Rsvp.FALSE.getValue();
		}

		Rsvp r = new Rsvp(rsvp);

		params.replace(r);
	}

	/**
	 * Use Constants for possible attendee roles.
	 *
	 * @param role
	 */
	public void js_setRole(String role)
	{
		if (role == null) return;

		// Any string is accepted. Replace keeps a single ROLE.
		Role r = new Role(role);

		params.replace(r);
	}

	/**
	 * The property's value is the calendar address of
	 * the calendar user that is acting on behalf of the calendar user that
	 * is specified by the property.
	 * <p>
	 * @param sentBy
	 */
	public void js_setSentBy(String sentBy)
	{
		if (sentBy == null) return;

		try
		{
			// The value must parse as a URI. On failure the earlier SENT-BY stays.
			SentBy sb = new SentBy(sentBy);

			params.replace(sb);
		}
		catch (URISyntaxException e)
		{
			Debug.error(e);
			errors.addError(e);
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[Attendee: ");
		// js_getCalendarAddress never returns null, so "no address" is never printed. A missing
		// address shows as "[Attendee: ]".
		sb.append(this.js_getCalendarAddress() != null ? this.js_getCalendarAddress() : "no address");
		sb.append("]");
		return sb.toString();
	}

	//==================================================================================================
	// DEVELOP VIEW - code completion
	//==================================================================================================
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		if (method.equals("calendarAddress"))
			return new String[] {"emailAddress"};
		if (method.equals("calendarUserType"))
			return new String[] {"calendarUserType"};
		if (method.equals("commonName"))
			return new String[] {"commonName"};
		if (method.equals("delegatedFrom"))
			return new String[] {"delegatedFromEmailAddress"};
		if (method.equals("delegatedTo"))
			return new String[] {"delegatedToEmailAddress"};
		if (method.equals("directoryEntry"))
			return new String[] {"directoryEntryURL"};
		if (method.equals("language"))
			return new String[] {"language"};
		if (method.equals("member"))
			return new String[] {"memberURL"};
		if (method.equals("participationStatus"))
			return new String[] {"participationStatus"};
		if (method.equals("replyExpectation"))
			return new String[] {"replyExpected"};
		if (method.equals("role"))
			return new String[] {"attendeeRole"};
		if (method.equals("sentBy"))
			return new String[] {"sentByEmailAddress"};
		// Names not listed here fall through to PdiProperties.
		return super.getParameterNames(method);
	}

	public String getSample(String method)
	{
		return null;
	}
	
	public String getToolTip(String method)
	{
		if (method.equals("calendarAddress")) return "Gets / Sets the email address of the attendee.";
		if (method.equals("calendarUserType")) return "Gets / Sets the type of calendar user. See Constants for possible calendar user types.";
		if (method.equals("commonName")) return "Gets / Sets the name of the attendee.";
		if (method.equals("delegatedFrom")) return "Gets / Sets the calendar users that have delegated their participation to the calendar user specified by the property.";
		if (method.equals("delegatedTo")) return "Gets / Sets the calendar users to whom the calendar user specified by the property has delegated participation.";
		if (method.equals("directoryEntry")) return "Gets / Sets a reference to a directory entry associated with the calendar user specified by the property.";
		if (method.equals("language")) return "Gets / Sets the language for text values in a property or property parameter.";
		if (method.equals("member")) return "Gets / Sets the group or list membership of the calendar user specified by the property.";
		if (method.equals("participationStatus")) return "Gets / Sets the participation status for the calendar user specified by the property.";
		if (method.equals("replyExpectation")) return "Gets / Sets the reply expectation property which specifies whether there is an expectation of a favor of a reply from the calendar user specified by the property value (true, false).";
		if (method.equals("role")) return "Gets / Sets the participation role for the calendar user specified by the property. See Constants for possible attendee roles.";
		if (method.equals("sentBy")) return "Gets / Sets the calendar user that is acting on behalf of the calendar user specified by the property.";
		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}
}
