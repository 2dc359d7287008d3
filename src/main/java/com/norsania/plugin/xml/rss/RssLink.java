package com.norsania.plugin.xml.rss;

import com.servoy.j2db.scripting.IScriptObject;
import com.sun.syndication.feed.synd.SyndLinkImpl;

/**
 * Read-only script wrapper around one ROME link; the setters accept a value and discard it.
 */
public class RssLink implements IScriptObject
{
	/**
	 * Typed as the implementation class because the callers cast list items to SyndLinkImpl.
	 */
	private SyndLinkImpl	link	= null;
	
	/**
	 * Leaves the link null, so getters and toString throw NullPointerException on an instance
	 * built this way.
	 */
	public RssLink()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param link
	 */
	public RssLink(SyndLinkImpl link)
	{
		this.link = link;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getHref()
	{
		// Each getter passes ROME's value through unchanged, so missing attributes come back as
		// null.
		return link.getHref();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getRel()
	{
		return link.getRel();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getType()
	{
		return link.getType();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getTitle()
	{
		return link.getTitle();
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setHref(String href)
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
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setTitle(String title)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setRel(String rel)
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
		
		// Only the four getter property names have tooltips; the setters and any other name get
		// null.
		if (methodName.equals("href"))
			retval = "Returns the link href";
		else if (methodName.equals("rel"))
			retval = "Returns the link rel.";
		else if (methodName.equals("title"))
			retval = "Returns the link title.";
		else if (methodName.equals("type"))
			retval = "Returns the link type.";
			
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
		sb.append("[FeedLink:");
		sb.append(" ");
		// A link without an href prints as the text "null".
		sb.append(this.link.getHref());
		sb.append("]");
		return sb.toString();
	}
}
