package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.parameter.XParameter;

/**
 * Base for script objects that wrap an iCalendar property. It holds the property's parameters and
 * the errors collected while building it. getParameterNames and getToolTip key on method names
 * without the js_ prefix.
 */
public class PdiProperties implements IScriptObject
{

	/**
	 * getParams hands out this same list, so callers and subclasses change it directly.
	 */
	protected ParameterList					params	= new ParameterList();
	protected PdiParsingErrors				errors	= new PdiParsingErrors();

	/**
	 * Adds an X-Param to this property.
	 * 
	 * @param parameter
	 *            The parameter name.
	 * @param value
	 *            The value of the parameter.
	 */
	public void js_addXParam(String parameter, String value)
	{
		XParameter x = new XParameter(parameter, value);
		params.add(x);
	}

	/**
	 * Gets the values of the X-parameters of this property.
	 * 
	 * @return An array containing the values of these parameters.
	 */
	public String[] js_getXParams()
	{
		ArrayList<String> result = new ArrayList<String>();

		// Only XParameter entries are collected, in list order. Their names are dropped, and the
		// result is an empty array when there are none.
		for (Iterator iter = params.iterator(); iter.hasNext();)
		{
			Parameter element = (Parameter) iter.next();
			if (element instanceof XParameter)
			{
				result.add(element.getValue());
			}
		}

		return result.toArray(new String[result.size()]);

	}

	/**
	 * Returns the value of a parameter by its name.
	 * 
	 * @param parameterName
	 *            The name of the parameter.
	 * @return The value of the parameter, <i>null</i> if the name has not been
	 *         found.
	 */
	public String getParameterValue(String parameterName)
	{
		Parameter p = params.getParameter(parameterName);
		if (p == null)
		{
			return null;
		}

		String result = p.getValue();
		return result;
	}

	/**
	 * Returns the parameter list of this property.
	 * 
	 * @return The parameter list.
	 */
	public ParameterList getParams()
	{
		return params;
	}

	/**
	 * Creates a mailto URI from the first address in the specified email
	 * address string.
	 * 
	 * @param emailAddress
	 *            The email address string to parse.
	 * @return The mailto URI, <i>null</i> if no address could be parsed.
	 */
	protected URI createUriFromEmailAddress(String emailAddress)
	{
		try
		{
			InternetAddress[] addresses = InternetAddress.parse(emailAddress);

			// If no address can be parsed, the method returns null without recording an error.
			if (addresses == null || addresses.length <= 0)
			{
				// no parsable email address
				return null;
			}
			InternetAddress adr = addresses[0];

			URI result = new URI(new StringBuilder().append("mailto:").append(adr.getAddress()).toString());

			return result;

		}
		catch (AddressException e)
		{
			// Failures are recorded for js_getParsingErrors as well as logged, and the method then
			// returns null.
			errors.addError(e);
			Debug.error(e);
		}
		catch (URISyntaxException e)
		{
			errors.addError(e);
			Debug.error(e);
		}

		return null;
	}

	/**
	 * Gets all parsing error messages of this object as a String[] array.
	 * 
	 * @return The parsing error messages of this object.
	 */
	public String[] js_getParsingErrors()
	{
		// errors is set at construction, so this is null only if a subclass replaces it.
		if (errors == null)
		{
			return null;
		}
		return errors.getErrorMessages();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String method)
	{
		// Only addXParam declares parameter names. Every other name yields null.
		if (method.equals("addXParam"))
		{
			return new String[] { "String parameter", "String value" };
		}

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
		if (method.equals("addXParam"))
		{
			return "Adds an XParameter to this component.";
		}
		
		if (method.equals("getParsingErrors"))
		{
			return "Returns all parsing errors of this component as a String[] array.";
		}
		
		if (method.equals("getXParams"))
		{
			return "Returns all XParameters of this component as a String[] array.";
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
