/*
 * Loads an RSS feed from a fixed address, prints its feed-level fields to standard output, then
 * prints the URI of the first entry and exits.
 */
package com.norsania.plugin.xml;

import com.norsania.plugin.xml.rss.RssFeed;
import com.norsania.plugin.xml.rss.RssFeedEntry;
import com.sun.syndication.io.FeedException;

import java.io.IOException;

public class XmlTest 
{
	/**
	 * Feed and I/O errors are not caught here; they leave main and end the run with a stack trace.
	 */
	public static void main(String[] args) throws IllegalArgumentException, FeedException, IOException 
	{
		String url = "http://www.egypt-business.com/Topic/list_.xml";
		RssFeed feed = new RssFeed(url);
		System.out.println(feed.js_getAuthor());
		System.out.println(feed.js_getCopyright());
		System.out.println(feed.js_getDescription());
		System.out.println(feed.js_getEncoding());
		System.out.println(feed.js_getFeedType());
		System.out.println(feed.js_getLanguage());
		System.out.println(feed.js_getLink());
		System.out.println(feed.js_getTitle());
		
		RssFeedEntry[] entries = feed.js_getFeedEntries();
		
		// An empty entries array makes this index throw ArrayIndexOutOfBoundsException.
		System.out.println(entries[0].js_getUri());

		System.exit(0);
	}
}
