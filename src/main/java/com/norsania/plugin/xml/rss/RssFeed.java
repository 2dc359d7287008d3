/*
 * Loads a syndication feed once, from inline XML text, a URL or a local file, and exposes its
 * header fields, people, links, image and entries to scripts. Each constructor parses immediately
 * and stores the result in feed. Every getter then goes through getFeed, which parses only while
 * feed is still null, so a constructed feed is not fetched again. Parse and I/O failures inside
 * getters are logged and turned into a null result, while failures during construction propagate
 * to the caller. People, links and entries are wrapped in new RssPerson, RssLink and RssFeedEntry
 * objects on each call.
 */
package com.norsania.plugin.xml.rss;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.Utils;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndLinkImpl;
import com.sun.syndication.feed.synd.SyndPerson;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Unchecked casts are needed because the library hands back raw Lists.
 */
@SuppressWarnings("unchecked")
public class RssFeed implements IScriptObject
{
	/**
	 * Parsed feed, cached after the first successful build; null means nothing has been parsed
	 * yet.
	 */
	private SyndFeed	feed	= null;
	/**
	 * Source location read by getFeed; it stays null for inline XML, where feed is already set, so
	 * getFeed never reads it.
	 */
	private URL			feedUrl	= null;
	
	public RssFeed()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param feedUrl
	 */
	public RssFeed(String feedUrl) throws IllegalArgumentException, FeedException, IOException
	{
		// Text that starts with "<?xml" is inline XML; any other text is treated as a URL.
		if (feedUrl != null && feedUrl.length() > 10 && feedUrl.substring(0, 10).toLowerCase().startsWith("<?xml"))
		{
			// Only the first 10 characters are lowercased and checked, so "<?XML version=..." also
			// matches; text of 10 characters or fewer always takes the URL branch.
			feed = getFeedFromString(feedUrl);
		}
		else
		{	
			// Text that is not a valid URL makes the URL constructor throw MalformedURLException,
			// an IOException, which leaves this constructor.
			this.feedUrl = new URL(feedUrl);
			// feed is still null at this point, so getFeed opens the URL and parses it.
			feed = getFeed();
		}
	}
	
	public RssFeed(File f) throws IllegalArgumentException, FeedException, IOException
	{
		// The file's URL is kept as feedUrl, although parsing reads the File directly.
		feedUrl = f.toURI().toURL();
		feed = getFeedFromFile(f);
	}
	
	private SyndFeed getFeed() throws FeedException, IOException
	{
		if (feed == null)
		{
			SyndFeedInput input = new SyndFeedInput();
			// XmlReader opens the URL stream and works out its character encoding before the
			// parser reads it.
			XmlReader reader = new XmlReader(feedUrl);
			try
			{
				feed = input.build(reader);
			}
			finally
			{
				// Closing in finally releases the stream even when build throws.
				reader.close();
			}
		}
		
		return feed;
	}
	
	private SyndFeed getFeedFromFile(File f) throws FeedException, IOException
	{
		// Same lazy check as getFeed; the File constructor calls this while feed is still null.
		if (feed == null)
		{
			SyndFeedInput input = new SyndFeedInput();
			XmlReader reader = new XmlReader(f);
			try
			{
				feed = input.build(reader);
			}
			finally
			{
				reader.close();
			}
		}
		
		return feed;
	}
	
	private SyndFeed getFeedFromString(String s) throws FeedException, IOException
	{
		// The text is already decoded, so it is read as characters and any encoding declared in
		// the XML does not apply.
		if (feed == null)
		{
			SyndFeedInput input = new SyndFeedInput();
			// A StringReader holds no external resource, so unlike the other loaders there is no
			// reader to close.
			feed = input.build(new StringReader(s));
		}
		
		return feed;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getAuthor()
	{
		try
		{
			// Uses the cached feed; if a first-time parse fails, the error is logged and this
			// getter answers null instead of throwing.
			SyndFeed f = getFeed();
			return f.getAuthor();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssPerson[] js_getAuthors()
	{
		ArrayList<RssPerson> retval = new ArrayList<RssPerson>();
		
		try
		{
			SyndFeed f = getFeed();
			// Each SyndPerson becomes a new RssPerson; an empty list gives a zero-length array,
			// while a failure gives null.
			List contents = f.getAuthors();
			
			Iterator iterator = contents.iterator();
			while (iterator.hasNext())
			{
				SyndPerson person = (SyndPerson) iterator.next();
				retval.add(new RssPerson(person));
			}
			
			RssPerson[] result = new RssPerson[retval.size()];
			
			return retval.toArray(result);
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssPerson[] js_getContributors()
	{
		ArrayList<RssPerson> retval = new ArrayList<RssPerson>();
		
		try
		{
			SyndFeed f = getFeed();
			List contents = f.getContributors();
			
			Iterator iterator = contents.iterator();
			while (iterator.hasNext())
			{
				SyndPerson person = (SyndPerson) iterator.next();
				retval.add(new RssPerson(person));
			}
			
			RssPerson[] result = new RssPerson[retval.size()];
			
			return retval.toArray(result);
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public RssLink[] js_getLinks()
	{
		ArrayList<RssLink> retval = new ArrayList<RssLink>();
		
		try
		{
			SyndFeed f = getFeed();
			List contents = f.getLinks();
			
			Iterator iterator = contents.iterator();
			while (iterator.hasNext())
			{
				// Elements are cast to SyndLinkImpl because RssLink wraps that concrete class.
				SyndLinkImpl link = (SyndLinkImpl) iterator.next();
				retval.add(new RssLink(link));
			}
			
			RssLink[] result = new RssLink[retval.size()];
			
			return retval.toArray(result);
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getCopyright()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getCopyright();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public Date js_getPublishedDate()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getPublishedDate();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getDescription()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getDescription();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getEncoding()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getEncoding();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getFeedType()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getFeedType();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getLanguage()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getLanguage();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getLink()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getLink();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getURI()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getUri();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public String js_getTitle()
	{
		try
		{
			SyndFeed f = getFeed();
			return f.getTitle();
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * @public_access
	 * @js_getter
	 */
	public byte[] js_getImage()
	{
		try
		{
			SyndFeed f = getFeed();
			// Null is returned when the feed has no image or the image has no URL; otherwise the
			// image bytes are downloaded again on every call.
			if (f.getImage() == null) return null;
			String url = f.getImage().getUrl();
			if (url == null) return null;
			return loadImageFromUrl(url);
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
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
	public void js_setCopyright(String copyright)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setPublishedDate(Date date)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setURI(String uri)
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
	public void js_setEncoding(String encoding)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setFeedType(String feedType)
	{
		// Not supported; the value is ignored.
	}
	
	/**
	 * @public_access
	 * @js_setter
	 */
	public void js_setLanguage(String language)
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
	 * @js_getter
	 */
	public RssFeedEntry[] js_getFeedEntries()
	{
		try
		{
			SyndFeed f = getFeed();
			List entries = f.getEntries();
			
			// An empty feed short-circuits to a zero-length array, so callers see null only after
			// a logged failure.
			if (entries.size() == 0) return new RssFeedEntry[0];
			
			ArrayList<RssFeedEntry> retval = new ArrayList<RssFeedEntry>();
			
			Iterator iterator = entries.iterator();
			while (iterator.hasNext())
			{
				SyndEntry entry = (SyndEntry) iterator.next();
				retval.add(new RssFeedEntry(entry));
			}
			
			// Sized from entries, which equals the size of retval because every entry was added.
			RssFeedEntry[] result = new RssFeedEntry[entries.size()];
			result = retval.toArray(result);
			
			return result;
		}
		catch (FeedException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		
		return null;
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
		
		// Single-value properties use their bare name, such as author, while array getters use
		// their method name, such as getAuthors; unknown names give null.
		if (methodName.equals("author"))
			retval = "Returns the name of the first feed author from all possible authors.";
		else if (methodName.equals("getAuthors"))
			retval = "Returns a RssPerson[] array with all authors of this feed.";
		else if (methodName.equals("getContributors"))
			retval = "Returns a RssPerson[] array with all contributors of this feed.";
		else if (methodName.equals("copyright"))
			retval = "Returns the feed copyright.";
		else if (methodName.equals("publishedDate"))
			retval = "Returns the feed published date.";
		else if (methodName.equals("description"))
			retval = "Returns the feed description.";
		else if (methodName.equals("encoding"))
			retval = "Returns the charset encoding of a the feed.";
		else if (methodName.equals("getFeedEntries"))
			retval = "Returns entries of the feed as RssFeedEntry[] array.";
		else if (methodName.equals("feedType"))
			retval = "Returns the feed type.";
		else if (methodName.equals("getImage"))
			retval = "Returns feed image as a byte[] or null if no image is set.";
		else if (methodName.equals("language"))
			retval = "Returns the language of the feed.";
		else if (methodName.equals("link"))
			retval = "Returns the link of the feed.";
		else if (methodName.equals("URI"))
			retval = "Returns the URI of the feed. The URI is the unique identifier, in the RSS 2.0/atom case this is the GUID, for RSS 1.0 this is the URI attribute of the item. The Link is the URL that the item is accessible under, the URI is the permanent identifier which the aggregator should use to reference this item.";
		else if (methodName.equals("title"))
			retval = "Returns the title of the feed.";
		else if (methodName.equals("getLinks"))
			retval = "Returns a RssLink[] array with all links of the feed.";
			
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
		sb.append("[Feed:");
		sb.append(" ");
		// Reads the field directly rather than through getFeed, so it shows the cached title; a
		// null title prints as the text null.
		sb.append(this.feed.getTitle());
		sb.append("]");
		return sb.toString();
	}
	
	public static byte[] loadImageFromUrl(String url)
	{
		// Delegates the download to the platform's Utils.getURLContent; it is static, so scripts
		// and js_getImage can use it without a feed instance.
		return Utils.getURLContent(url);
	}
}
