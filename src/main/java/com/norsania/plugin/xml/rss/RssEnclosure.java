/*
 * Wraps one parsed feed enclosure for scripts. Its URL, MIME type and byte length are read from
 * and written to the wrapped SyndEnclosure, so changes made here land on that same object.
 * RssFeedEntry builds one instance per enclosure. The no-argument constructor leaves the wrapped
 * object null.
 */
package com.norsania.plugin.xml.rss;

import com.servoy.j2db.scripting.IScriptObject;
import com.sun.syndication.feed.synd.SyndEnclosure;

public class RssEnclosure implements IScriptObject
{
	/**
	 * Set only by the one-argument constructor, and read by every getter, every setter and
	 * toString.
	 */
	private SyndEnclosure	enclosure	= null;
	
	public RssEnclosure()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param enclosure
	 */
	public RssEnclosure(SyndEnclosure enclosure)
	{
		this.enclosure = enclosure;
	}
	
	/**
	 * @js_getter
	 * @public_access
	 */
	public Number js_getLength()
	{
		// The library's long length is boxed to a Long so it fits the Number return type.
		return enclosure.getLength();
	}
	
	/**
	 * @js_getter
	 * @public_access
	 */
	public String js_getType()
	{
		return enclosure.getType();
	}
	
	/**
	 * @js_getter
	 * @public_access
	 */
	public String js_getUrl()
	{
		return enclosure.getUrl();
	}
	
	/**
	 * @js_setter
	 * @public_access
	 */
	public void js_setLength(Number length)
	{
		// Converts through longValue, so a fractional script number is truncated: 12.7 becomes 12.
		enclosure.setLength(length.longValue());
	}
	
	/**
	 * @js_setter
	 * @public_access
	 */
	public void js_setType(String type)
	{
		enclosure.setType(type);
	}
	
	/**
	 * @js_setter
	 * @public_access
	 */
	public void js_setUrl(String url)
	{
		enclosure.setUrl(url);
	}
	
	// (non-Javadoc)
	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class<?>[] getAllReturnedTypes()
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
		
		// Keys are the script property names and must match exactly; any other name yields null.
		if (methodName.equals("length"))
			retval = "Returns the length of the enclosure in bytes.";
		else if (methodName.equals("type"))
			retval = "Returns the (mime-)type of the enclosure.";
		else if (methodName.equals("url"))
			retval = "Returns the URL of the enclosure.";
			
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
		sb.append("[RssEnclosure:");
		
		// URL and type are printed only when set, but length is always printed, e.g. a null type
		// gives [RssEnclosure: url="a.mp3" length="0"].
		if (this.enclosure.getUrl() != null)
			sb.append(" url=\"" + this.enclosure.getUrl() + "\"");
			
		if (this.enclosure.getType() != null)
			sb.append(" type=\"" + this.enclosure.getType() + "\"");
			
		sb.append(" length=\"" + this.enclosure.getLength() + "\"");
		
		sb.append("]");
		
		return sb.toString();
	}
}
