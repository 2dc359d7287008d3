/*
 * Builds feeds through XMLProvider.js_getRssFeed in three ways and checks the parsed values: an
 * RSS 2.0 document from a temporary file wrapped in a JSFile, the same document passed as text,
 * and an Atom document fetched over HTTP from a JDK HttpServer on the loopback address. Each
 * assert joins several getter results with "|", so one comparison covers a whole feed, entry or
 * link. The second test gives RssFeed inline text that declares ISO-8859-1 and checks that a
 * non-ASCII title survives.
 */
package com.norsania.plugin.xml.rss;

import static org.junit.Assert.assertEquals;

import com.norsania.plugin.xml.XMLProvider;
import com.servoy.extensions.plugins.file.JSFile;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class RssFeedTest {
	/**
	 * One channel with one item; the item's author and enclosure attributes are what the second
	 * assert of the loop reads back.
	 */
	static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Shop news</title><link>http://127.0.0.1/shop</link>"
		+ "<description>News</description><item><title>New pens</title><link>http://127.0.0.1/shop/pens</link><author>anna@example.org (Anna)</author>"
		+ "<enclosure url=\"http://127.0.0.1/pen.mp3\" length=\"1234\" type=\"audio/mpeg\"/></item></channel></rss>";
	/**
	 * Uses the default Atom namespace, and puts the author on the feed but the contributor on the
	 * entry, so the checks also show which level each list comes from.
	 */
	static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom shop</title><id>urn:shop</id>"
		+ "<updated>2020-01-06T10:00:00Z</updated><author><name>Bert</name><email>bert@example.org</email></author><entry><title>Pads</title><id>urn:pads</id>"
		+ "<updated>2020-01-07T10:00:00Z</updated><link href=\"http://127.0.0.1/pads\" rel=\"alternate\" type=\"text/html\"/><content type=\"html\">Pads are here</content>"
		+ "<contributor><name>Cora</name></contributor></entry></feed>";

	@Test
	public void rssFromAFileAndFromTextAndAtomFromALoopbackUrl() throws Exception {
		XMLProvider provider = new XMLProvider();
		File file = File.createTempFile("feed", ".rss");
		file.deleteOnExit();
		// Files.writeString encodes as UTF-8, which matches the encoding the document declares.
		Files.writeString(file.toPath(), RSS);
		// Both feeds must give exactly the same values; the String overload receives raw XML here
		// and a URL further down, so this test relies on it telling the two apart.
		for (RssFeed rss : new RssFeed[] { provider.js_getRssFeed(new JSFile(file)), provider.js_getRssFeed(RSS) }) {
			assertEquals("rss_2.0|Shop news|http://127.0.0.1/shop|News", rss.js_getFeedType() + "|" + rss.js_getTitle() + "|" + rss.js_getLink() + "|" + rss.js_getDescription());
			RssFeedEntry entry = rss.js_getFeedEntries()[0];
			RssEnclosure enclosure = entry.js_getEnclosures()[0];
			assertEquals("New pens|http://127.0.0.1/shop/pens|anna@example.org (Anna)|http://127.0.0.1/pen.mp3|1234|audio/mpeg", entry.js_getTitle() + "|" + entry.js_getLink()
				+ "|" + entry.js_getAuthor() + "|" + enclosure.js_getUrl() + "|" + enclosure.js_getLength() + "|" + enclosure.js_getType());
		}

		// Port 0 lets the system choose a free port, which is read back with
		// getAddress().getPort(); a backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.atom", exchange -> {
			byte[] body = ATOM.getBytes(StandardCharsets.UTF_8);
			// The length sent is the byte count of the UTF-8 body, not the character count, so the
			// client reads exactly the whole document.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			RssFeed atom = provider.js_getRssFeed("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.atom");
			RssPerson author = atom.js_getAuthors()[0];
			assertEquals("atom_1.0|Atom shop|Bert|bert@example.org", atom.js_getFeedType() + "|" + atom.js_getTitle() + "|" + author.js_getName() + "|" + author.js_getEmail());
			RssFeedEntry entry = atom.js_getFeedEntries()[0];
			RssLink link = entry.js_getLinks()[0];
			RssEntryContent content = entry.js_getContents()[0];
			assertEquals("Pads|http://127.0.0.1/pads|alternate|text/html|html|Pads are here|Cora", entry.js_getTitle() + "|" + link.js_getHref() + "|" + link.js_getRel() + "|"
				+ link.js_getType() + "|" + content.js_getType() + "|" + content.js_getValue() + "|" + entry.js_getContributors()[0].js_getName());
		} finally {
			// Stopping in finally with no delay frees the port and the server's thread even when
			// an assert above fails.
			server.stop(0);
		}
	}

	@Test
	public void inlineFeedTextDeclaringAnotherEncodingKeepsItsCharacters() throws Exception {
		// The Java string already holds the character itself, so the declared ISO-8859-1 must not
		// cause the text to be decoded a second time, or the title would not match.
		RssFeed rss = new RssFeed("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rss version=\"2.0\"><channel><title>M\u00fcller</title>"
			+ "<link>http://127.0.0.1/</link><description>d</description></channel></rss>");
		assertEquals("M\u00fcller", rss.js_getTitle());
	}
}
