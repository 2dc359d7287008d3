package com.norsania.plugin.mailpro;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ScriptHost;

/** The MailPro jobs that need no mail server: addresses, images in HTML, the splash, the tracking servlet. */
public class MailProOfflineTest {
	static final String FIREFOX = "Mozilla/5.0 (Windows NT 6.1; rv:10.0) Gecko/20100101 Firefox/10.0";
	static ScriptHost host;
	static MailProProvider provider;

	@BeforeClass
	public static void start() throws Exception {
		host = new ScriptHost("offtest");
		provider = new MailProProvider(host.client);
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	@Test
	public void validatesAddressesByPatternAndFailsTheMxProbeWithoutDns() {
		assertTrue(new EmailAddress("bob@example.org").js_validateAddress(null));
		assertFalse(new EmailAddress("bob@example").js_validateAddress(null));
		// the MX lookup asks the DNS server the JNDI setting names; a closed loopback port answers nothing
		System.setProperty("java.naming.provider.url", "dns://127.0.0.1:9");
		try {
			EmailAddress address = new EmailAddress("bob@example.org");
			assertFalse(address.js_validateAddress(new Object[] { true }));
			assertNotNull(address.js_getLastErrorMessage());
		} finally {
			System.clearProperty("java.naming.provider.url");
		}
	}

	@Test
	public void findsTheImagesOfHtml() {
		HashMap<String, String> images = MailProProvider.findAllImagesInHtml("<p><IMG alt=\"x\" SRC=\"http://host/img/logo.png\"/><td background=\"pics/bg.gif\"></p>");
		assertEquals("logo.png", images.get("http://host/img/logo.png"));
		assertEquals("bg.gif", images.get("pics/bg.gif"));
	}

	@Test
	public void theSplashClosesAfterItsSeconds() throws Exception {
		provider.js_showSplash("<html><b>Mail sent</b></html>", 1);
		assertEquals(1, showingSplashes());
		Thread.sleep(2000);
		assertEquals(0, showingSplashes());
	}

	static int showingSplashes() throws Exception {
		final int[] count = { 0 };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) if (w instanceof Splash && w.isShowing()) count[0]++;
			}
		});
		return count[0];
	}

	@Test
	public void theTrackingServletRunsTheMethodWithTheRequest() throws Exception {
		host.run("function track(request) { return 'seen ' + request.getParameter('id') + ' by ' + request.getBrowser() + ' at ' + request.getRequestURL(); }", "solution");
		((IMailServer) host.client.getServerService("MailProServer")).startServerServlet("mp", "offtest", "tracking", "track");
		URL url = new URL("http://127.0.0.1:" + host.server.getWebServerPort() + "/servoy-service/mp/open?id=42");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent", FIREFOX);
		InputStream in = connection.getInputStream();
		String body = new String(in.readAllBytes());
		in.close();
		assertEquals("seen 42 by Firefox at " + url.toString().replace("?id=42", ""), body);
	}

	@Test
	public void theServletUtilsReadTheUserAgent() {
		ServletUtils utils = provider.js_getServletUtils();
		assertEquals("Firefox", utils.js_getBrowserFromUserAgent(FIREFOX));
		assertEquals("Windows 7", utils.js_getOsNameFromUserAgent(FIREFOX));
		assertFalse(utils.js_getIsMobileDeviceFromUserAgent(FIREFOX));
	}
}
