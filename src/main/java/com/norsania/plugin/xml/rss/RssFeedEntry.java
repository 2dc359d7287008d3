/*
 * Presents one parsed feed entry to scripts: its title, dates, links, description, URI, people,
 * content blocks and enclosures. Getters read the wrapped SyndEntry on each call. List-valued
 * getters copy its list into a fresh array of RssEntryContent, RssPerson, RssLink or RssEnclosure
 * wrappers, so an empty list yields a zero-length array. RssFeed creates one instance per entry.
 * The entry field is set only by the one-argument constructor, and every getter reads it.
 */
package com.norsania.plugin.xml.rss;

import com.servoy.j2db.scripting.IScriptObject;
import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEnclosure;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndLinkImpl;
import com.sun.syndication.feed.synd.SyndPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Needed for the casts out of the library's raw Lists.
 */
@SuppressWarnings("unchecked")
public class RssFeedEntry implements IScriptObject
{
	private SyndEntry	entry	= null;
	
	public RssFeedEntry()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param entry
	 */
	public RssFeedEntry(SyndEntry entry)
	{
		this.entry = entry;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssEntryContent[] js_getContents()
	{
		ArrayList<RssEntryContent> retval = new ArrayList<RssEntryContent>();
		// The array keeps the entry's list order, and each wrapper holds the same SyndContent
		// object rather than a copy.
		List contents = entry.getContents();
		
		Iterator iterator = contents.iterator();
		while (iterator.hasNext())
		{
			SyndContent content = (SyndContent) iterator.next();
			retval.add(new RssEntryContent(content));
		}
		
		RssEntryContent[] result = new RssEntryContent[retval.size()];
		return retval.toArray(result);
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getContent()
	{
		List contents = entry.getContents();
		// Only the first content block is used: with blocks [A, B] this returns A's value, and
		// with none it returns null.
		return contents.size() > 0 ? ((SyndContent) contents.get(0)).getValue() : null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getContentType()
	{
		List contents = entry.getContents();
		// Unlike RssEntryContent.js_getType, no text/plain default is applied here, so an untyped
		// first block gives null.
		return contents.size() > 0 ? ((SyndContent) contents.get(0)).getType() : null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getAuthor()
	{
		// The single author string as the library reports it, kept separate from the authors list
		// below.
		return entry.getAuthor();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssPerson[] js_getAuthors()
	{
		ArrayList<RssPerson> retval = new ArrayList<RssPerson>();
		// Same copy pattern as js_getContents, producing one RssPerson per SyndPerson in list
		// order.
		List contents = entry.getAuthors();
		
		Iterator iterator = contents.iterator();
		while (iterator.hasNext())
		{
			SyndPerson person = (SyndPerson) iterator.next();
			retval.add(new RssPerson(person));
		}
		
		RssPerson[] result = new RssPerson[retval.size()];
		return retval.toArray(result);
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssPerson[] js_getContributors()
	{
		ArrayList<RssPerson> retval = new ArrayList<RssPerson>();
		// Contributors are copied the same way as authors, into a fresh RssPerson array on each
		// call.
		List contents = entry.getContributors();
		
		Iterator iterator = contents.iterator();
		while (iterator.hasNext())
		{
			SyndPerson person = (SyndPerson) iterator.next();
			retval.add(new RssPerson(person));
		}
		
		RssPerson[] result = new RssPerson[retval.size()];
		return retval.toArray(result);
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssLink[] js_getLinks()
	{
		ArrayList<RssLink> retval = new ArrayList<RssLink>();
		List contents = entry.getLinks();
		
		Iterator iterator = contents.iterator();
		while (iterator.hasNext())
		{
			// Cast to the concrete SyndLinkImpl that the RssLink constructor takes.
			SyndLinkImpl link = (SyndLinkImpl) iterator.next();
			retval.add(new RssLink(link));
		}
		
		RssLink[] result = new RssLink[retval.size()];
		return retval.toArray(result);
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getTitle()
	{
		return entry.getTitle();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public Date js_getPublishedDate()
	{
		return entry.getPublishedDate();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public Date js_getUpdatedDate()
	{
		return entry.getUpdatedDate();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getDescription()
	{
		// The description is a content object; only its text value is returned, and a missing
		// description gives null.
		return entry.getDescription() == null ? null : entry.getDescription().getValue();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getLink()
	{
		return entry.getLink();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getUri()
	{
		return entry.getUri();
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setAuthor(String author)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setDescription(String description)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setLink(String link)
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
	public void js_setPublishedDate(Date publishedDate)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setUpdatedDate(Date updatedDate)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setUri(String uri)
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
		
		// Keys are matched exactly: bare property names for single values, and method names such
		// as getContents for arrays; unknown names give null.
		if (methodName.equals("author"))
			retval = "Returns the name of the first entry author from all possible authors.";
		else if (methodName.equals("getAuthors"))
			retval = "Returns a RssPerson[] array with all authors of this entry.";
		else if (methodName.equals("getContent"))
			retval = "Returns the value of the first content of this entry.";
		else if (methodName.equals("getContents"))
			retval = "Returns an RssEntryContent[] array with the content of this entry.";
		else if (methodName.equals("getContentType"))
			retval = "Returns the type of the first content of this entry.";
		else if (methodName.equals("getContributors"))
			retval = "Returns a RssPerson[] array with all contributors of this entry.";
		else if (methodName.equals("description"))
			retval = "Returns the description of this entry.";
		else if (methodName.equals("link"))
			retval = "Returns the link of this entry.";
		else if (methodName.equals("getLinks"))
			retval = "Return a RssLink[] array with all links of this entry.";
		else if (methodName.equals("publishedDate"))
			retval = "Return the published date of this entry.";
		else if (methodName.equals("title"))
			retval = "Return the title of this entry.";
		else if (methodName.equals("updatedDate"))
			retval = "Return the updated date of this entry.";
		else if (methodName.equals("getEnclosures"))
			retval = "Returns an RssEnclosure[] array of all enclosures of this entry.";
		else if (methodName.equals("uri"))
			retval = "Returns the URI of this entry.";
			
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
		sb.append("[FeedItem:");
		sb.append(" ");
		// A null title appears as the text null.
		sb.append(this.entry.getTitle());
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssEnclosure[] js_getEnclosures()
	{
		List<SyndEnclosure> encs = entry.getEnclosures();
		
		// A null or empty enclosure list both yield a zero-length array, so scripts never receive
		// null from this getter.
		if (encs == null || encs.size() == 0) return new RssEnclosure[0];
		
		ArrayList<RssEnclosure> retval = new ArrayList<RssEnclosure>();
		// The typed List allows a for-each loop here in place of the iterator pattern used above.
		for (SyndEnclosure enclosure : encs)
			retval.add(new RssEnclosure(enclosure));
			
		return retval.toArray(new RssEnclosure[retval.size()]);
	}
	
}
