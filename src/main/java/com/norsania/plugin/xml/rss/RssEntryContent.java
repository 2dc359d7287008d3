/*
 * Exposes one content block of a feed entry to scripts as a read-only value and type. Its setters
 * accept a value and drop it. RssFeedEntry creates one instance per element of the entry's content
 * list. The wrapped SyndContent is read on each call, so the getters reflect its current state.
 */
package com.norsania.plugin.xml.rss;

import com.servoy.j2db.scripting.IScriptObject;
import com.sun.syndication.feed.synd.SyndContent;

public class RssEntryContent implements IScriptObject
{
	/**
	 * Set only by the one-argument constructor, and read by both getters and toString.
	 */
	private SyndContent	content	= null;
	
	public RssEntryContent()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param content
	 */
	public RssEntryContent(SyndContent content)
	{
		this.content = content;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getValue()
	{
		return this.content.getValue();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getType()
	{
		String t = this.content.getType();
		// A missing type is reported as text/plain, so this getter never returns null for the
		// type.
		return t == null ? "text/plain" : t;
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setValue(String value)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setType(String type)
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
		
		// Keys are matched exactly; unknown names give null.
		if (methodName.equals("type"))
			retval = "Returns the content type.";
		else if (methodName.equals("value"))
			retval = "Returns the content value.";
			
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
		// The type comes from js_getType, so an untyped block shows text/plain rather than null,
		// e.g. [FeedElementContent: Hello (text/plain)].
		sb.append("[FeedElementContent:");
		sb.append(" ");
		sb.append(this.content.getValue());
		
		sb.append(" (");
		sb.append(js_getType());
		sb.append(")");
		
		sb.append("]");
		return sb.toString();
	}
}
