/*
 * Wraps one author or contributor so scripts can read the name and email; the setters accept
 * values and drop them. RssFeed and RssFeedEntry build one instance for each SyndPerson in their
 * author and contributor lists.
 */
package com.norsania.plugin.xml.rss;

import com.servoy.j2db.scripting.IScriptObject;
import com.sun.syndication.feed.synd.SyndPerson;

public class RssPerson implements IScriptObject
{
	/**
	 * Set only by the one-argument constructor, and read by both getters and toString.
	 */
	private SyndPerson	person	= null;
	
	public RssPerson()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param person
	 */
	public RssPerson(SyndPerson person)
	{
		this.person = person;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getName()
	{
		// Read from the wrapped SyndPerson on each call, so the wrapper reflects the object it
		// holds.
		return person.getName();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getEmail()
	{
		return person.getEmail();
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setName(String name)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setEmail(String email)
	{
		// Not supported; the value is ignored.
	}
	
	// (non-Javadoc)
	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	// (non-Javadoc)
	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName)
	{
		return null;
	}
	
	// (non-Javadoc)
	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName)
	{
		return null;
	}
	
	// (non-Javadoc)
	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName)
	{
		String retval = null;
		
		// Keys are matched exactly; any other name gives null.
		if (methodName.equals("email"))
			retval = "Returns the email address of the person.";
		else if (methodName.equals("name"))
			retval = "Returns the name of the person";
			
		return retval;
	}
	
	// (non-Javadoc)
	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[FeedPerson:");
		sb.append(" ");
		// A null name prints as the text null.
		sb.append(this.person.getName());
		
		// The email is added in parentheses only when present, e.g. the name Ann with no email
		// gives [FeedPerson: Ann].
		if (this.person.getEmail() != null)
			sb.append(" (" + this.person.getEmail() + ")");
			
		sb.append("]");
		return sb.toString();
	}
}
