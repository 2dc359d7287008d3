/*
 * Wraps a GData person so scripts can read and set its name and email through js_get/js_set pairs,
 * with getToolTip describing both properties.
 */
package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

public class Person implements IScriptObject
{
	/**
	 * Every accessor and toString dereference this directly, so the wrapper works only when built
	 * with the one-argument constructor.
	 */
	private com.google.gdata.data.Person _person;
	
	public Person(com.google.gdata.data.Person person)
	{
		_person = person;
	}
	
	public Person()
	{
	}
	
	public String js_getName()
	{
		return _person.getName();
	}
	
	public void js_setName(String s)
	{
		_person.setName(s);
	}
	
	public String js_getEmail()
	{
		return _person.getEmail();
	}
	
	public void js_setEmail(String email)
	{
		_person.setEmail(email);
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
	
	public String getToolTip(String methodName)
	{
		if (methodName.equals("name"))
		{
			return "Gets / Sets the name of this person.";
		}
		else if (methodName.equals("email"))
		{
			return "Gets / Sets the email address of this person.";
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
		sb.append("[Person: ");
		if (_person.getName() != null)
		{
			sb.append(_person.getName());
		}
		else
			sb.append("no name");
		if (_person.getEmail() != null)
		{
			sb.append(" <" + _person.getEmail() + ">");
		}
		sb.append("]");
		
		return sb.toString();
	}
}
