package com.norsania.plugin.pdi.vcard;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fortuna.ical4j.vcard.Parameter;
import net.fortuna.ical4j.vcard.ParameterFactory;
import net.fortuna.ical4j.vcard.ParameterFactoryRegistry;
import net.fortuna.ical4j.vcard.parameter.Type;

/**
 * Scriptable base for vCard properties. Type values are kept as lower-case strings in types, and
 * all other parameters are kept as objects in parameters.
 */
public class Property implements IScriptObject
{
	protected static final String TYPE_PREF = "pref";
	protected static final String TYPE_WORK = "work";
	protected static final String TYPE_HOME = "home";

	private net.fortuna.ical4j.vcard.Property property;
	
	private List<Parameter> parameters = new ArrayList<Parameter>();

	public Property()
	{
	}

	public Property(net.fortuna.ical4j.vcard.Property property)
	{
		this.property = property;
		// Extract any Type parameters that are found and put them into the types
		// list.
		List<Parameter> params = property.getParameters();
		// A parameter that is not a Type goes to parameters. It is never turned into a type flag.
		for(Parameter parameter : params)
		{
			if(parameter instanceof Type)
			{
				String value = parameter.getValue();
				// Lower-casing here keeps the stored values matching the lower-case constants used
				// by the is and set methods.
				value = value.toLowerCase();
				
				// One TYPE parameter may carry a comma list. For example "WORK,VOICE" becomes the
				// two entries "work" and "voice".
				for (String entry : value.split(","))
				{
					types.add(entry);
				}
			}
			else
			{
				parameters.add(parameter);
			}
		}
	}

	protected ArrayList<Parameter> getParameters()
	{
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		for(String parameter : types)
		{
			// A new list is built on every call, so changes to the returned list do not alter
			// types.
			parameters.add(new Type(parameter));
		}
		return parameters;
	}

	/**
	 * The parameters read in that are not a Type, such as PREF; they are written back as they are.
	 */
	protected List<Parameter> getOtherParameters()
	{
		return parameters;
	}

	public String[] js_getTypes()
	{
		return types.toArray(new String[types.size()]);
	}

	public void js_addType(String type)
	{
		if(type == null)
			return;
		// A null type is skipped. An empty string is still added, and so is a duplicate.
		types.add(type.toLowerCase());
	}

	public void js_setTypes(String[] types)
	{
		// The list is replaced rather than cleared. Null and empty entries are dropped, but
		// duplicates are kept. A null array throws NullPointerException.
		this.types = new ArrayList<String>();
		for(String value : types)
		{
			if(value != null && !value.equals(""))
			{
				this.types.add(value.toLowerCase());
			}
		}
	}

	/**
	 * This method is mainly for convenience. It is used to set or remove the
	 * specified parameter. If the bool value is <code>false</code> then the
	 * parameter is removed from this property. If the bool value is
	 * <code>true</code> then the parameter is added to this property.
	 * 
	 * @param param
	 *            Parameter to set or remove.
	 * @param b
	 *            if the value should be included or excluded.
	 */
	protected void setParameter(String param, boolean b)
	{
		// Removes only the first occurrence. If a value was added twice, for example by
		// js_addType, the flag still reads true after it is cleared.
		if(!b && types.contains(param))
			types.remove(types.indexOf(param));
		else if(b && !types.contains(param))
			types.add(param);
	}

	public void addParameter(String name, String value)
	{
		// A new registry is built on each call. Names are upper-cased before lookup, and a name
		// with no factory is dropped silently.
		ParameterFactoryRegistry parameterFactoryRegistry = new ParameterFactoryRegistry();
		ParameterFactory< ? extends Parameter> factory = parameterFactoryRegistry.getFactory(name.toUpperCase());
		if(factory == null)
			return;
		
		parameters.add(factory.createParameter(name.toUpperCase(), value));
	}

	protected net.fortuna.ical4j.vcard.Property getProperty()
	{
		return property;
	}

	/**
	 * This method returns <code>true</code> if the PREF type is in the set.
	 */
	public boolean js_isPreferred()
	{
		if(types.contains(TYPE_PREF))
			return true;
		for(Parameter parameter : parameters)
		{
			if(parameter.getId() == Parameter.Id.PREF)
				return true;
		}
		return false;
	}
	
	/**
	 * This method put or removes the pref type.
	 * 
	 * @param isPreferred <code>true</code> if this should be the preferred 
	 * instance of this property.
	 */
	public void js_setPreferred(boolean isPreferred)
	{
		setParameter(TYPE_PREF, isPreferred);
		if(!isPreferred)
		{
			for(Iterator<Parameter> it = parameters.iterator(); it.hasNext();)
			{
				if(it.next().getId() == Parameter.Id.PREF)
					it.remove();
			}
		}
	}

	public boolean js_isWork()
	{
		return types.contains(TYPE_WORK);
	}

	public boolean js_isHome()
	{
		return types.contains(TYPE_HOME);
	}

	public void js_setHome(boolean b)
	{
		setParameter(TYPE_HOME, b);
	}

	public void js_setWork(boolean isWork)
	{
		setParameter(TYPE_WORK, isWork);
	}

	/**
	 * TYPE parameters, such as WORK, HOME, etc.
	 */
	protected List<String> types = new ArrayList<String>();

	public String[] getParameterNames(String method)
	{
		return null;
	}

	public String getSample(String method)
	{
		return null;
	}

	public String getToolTip(String method)
	{
		if (method.equals("addType"))
			return "Adds the given type to this property.";
		if (method.equals("types"))
			return "Gets / Sets the types of this property as a String[] array.";
		if (method.equals("home"))
			return "Indicates that this property is related to an individual's personal life.";
		if (method.equals("work"))
			return "Indicates that this property is related to an individual's work place.";
		if (method.equals("preferred"))
			return "Indicates that this property is a preferred-use property.";

		return null;
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

	public Class< ? >[] getAllReturnedTypes()
	{
		return null;
	}
	
	protected String getValue() 
	{ 
		// A property built with the no-argument constructor has no backing vCard property, so this
		// returns null.
		if (property == null) return null;
		return property.getValue(); 
	}
}
