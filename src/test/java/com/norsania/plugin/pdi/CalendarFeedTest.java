/*
 * Serves a named script method through the PDI plugin's HTTP service and checks the answer. The
 * feed function returns a Calendar with one event whose summary carries the id and args query
 * values. The server is given solution, form and method names, then queried over HTTP and parsed
 * back, and once stopped it answers 404.
 */
package com.norsania.plugin.pdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import standin.ScriptHost;

public class CalendarFeedTest {

	@Test
	public void theFeedServletRunsTheNamedMethodAndAnswersTheCalendar() throws Exception {
		ScriptHost host = new ScriptHost("feed");
		try {
			// The script-side CalendarServer() gives null here, so the server is built in Java.
			assertNull(host.run("plugins.PDI.CalendarServer()", "gate"));
			host.run("function feed(id, args) { var c = new Packages.com.norsania.plugin.pdi.Calendar();"
				+ " c.addEvent(new Packages.com.norsania.plugin.pdi.Event('Feed ' + id + ' ' + args, new Date(2024, 4, 1, 9, 30)));"
				+ " return c; }", "feed");
			CalendarServer server = new CalendarServer();
			server.js_startServer();
			server.js_setSolutionName("feed");
			server.js_setFormName("calendar_form");
			server.js_setMethodName("feed");
			// id=42 and args=a,b reach feed as its two arguments, giving the summary Feed 42 a,b.
			String url = host.client.getServerURL() + "servoy-service/pdi_plugin?id=42&args=a,b";
			assertEquals(url.replace("id=42&args=a,b", "id=yourId&args=yourCommaSeparatedMethodArgsList"), server.js_getSampleUrl());

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, connection.getResponseCode());
			assertEquals("text/calendar", connection.getContentType());
			Calendar calendar = new Calendar();
			calendar.getFileFromUrl(url);
			assertEquals("Feed 42 a,b", calendar.js_getEvents()[0].js_getSummary());

			server.js_stopServer();
			assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		} finally {
			host.close();
		}
	}
}
