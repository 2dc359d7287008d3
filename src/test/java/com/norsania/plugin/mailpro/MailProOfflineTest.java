/*
 * Works through one shared script host and provider for the whole class. DNS and proxy behaviour
 * are steered with JVM system properties. Each test that sets them clears them in finally, or when
 * the dnsmasq handle closes. The address probes get a real DNS answer from a dnsmasq process on a
 * free loopback port. The SMTP probe is routed through a SOCKS 5 responder thread that speaks just
 * enough protocol to hand over to a scripted mail dialogue.
 */
package com.norsania.plugin.mailpro;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ScriptHost;

/** The MailPro jobs that need no mail server: addresses, images in HTML, the splash, the tracking servlet. */
public class MailProOfflineTest {
	/**
	 * One user-agent string serves both the tracking servlet request and the direct parsing
	 * checks.
	 */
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
		// With null arguments only the address pattern is checked; a domain without a dot fails
		// it.
		assertTrue(new EmailAddress("bob@example.org").js_validateAddress(null));
		assertFalse(new EmailAddress("bob@example").js_validateAddress(null));
		// the MX lookup asks the DNS server the JNDI setting names; a closed loopback port answers nothing
		System.setProperty("java.naming.provider.url", "dns://127.0.0.1:9");
		try {
			EmailAddress address = new EmailAddress("bob@example.org");
			// { true } adds the MX lookup; nothing answers on loopback port 9, so validation fails
			// and leaves an error message.
			assertFalse(address.js_validateAddress(new Object[] { true }));
			assertNotNull(address.js_getLastErrorMessage());
		} finally {
			System.clearProperty("java.naming.provider.url");
		}
	}

	@Test
	public void anUnparsableAddressIsNotValidAndKeepsItsParseError() {
		// The parse error is set when the address is built; validating afterwards fails without
		// overwriting it.
		EmailAddress address = new EmailAddress("bob@@example.org");
		String parseError = address.js_getLastErrorMessage();
		assertFalse(address.js_validateAddress(null));
		assertEquals(parseError, address.js_getLastErrorMessage());
	}

	@Test
	public void aDomainWithOnlyAnAddressRecordTakesMail() throws Exception {
		// The domain has only an address record and no MX record, yet the MX lookup still accepts
		// it.
		try (AutoCloseable dns = dnsmasq("--host-record=aonly.test,127.0.0.1")) {
			EmailAddress address = new EmailAddress("bob@aonly.test");
			boolean valid = address.js_validateAddress(new Object[] { true });
			assertTrue(address.js_getLastErrorMessage(), valid);
		}
	}

	@Test
	public void theSmtpProbeReportsTheRecipientsRefusal() throws Exception {
		String refusal = "550 5.1.1 <nobody@refuse.test>: no such user";
		// the probe's fixed port 25 is reached through a loopback SOCKS 5 proxy that plays the mail host
		try (AutoCloseable dns = dnsmasq("--mx-host=refuse.test,localhost"); ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread mailHost = new Thread(() -> playMailHost(proxy, refusal));
			mailHost.setDaemon(true);
			mailHost.start();
			System.setProperty("socksProxyHost", "127.0.0.1");
			System.setProperty("socksProxyPort", String.valueOf(proxy.getLocalPort()));
			System.setProperty("socksNonProxyHosts", ""); // localhost too
			EmailAddress address = new EmailAddress("nobody@refuse.test");
			// { true, true } adds the SMTP probe after the MX lookup, and the server's RCPT reply
			// becomes the last error message word for word.
			assertFalse(address.js_validateAddress(new Object[] { true, true }));
			assertEquals(refusal, address.js_getLastErrorMessage());
		} finally {
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
			System.clearProperty("socksNonProxyHosts");
		}
	}

	/** Debian's dnsmasq answering these records for *.test on a free loopback port, named by the JNDI setting until closed. */
	static AutoCloseable dnsmasq(String... records) throws Exception {
		int port;
		// A free UDP port is found by binding port 0 on loopback and releasing it before dnsmasq
		// starts.
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// dnsmasq stays in the foreground (-k), reads no config file, writes no pid file, logs to
		// stderr and uses no upstream resolvers or hosts file. --local=/test/ makes it answer
		// .test names only from the records passed in.
		List<String> command = new ArrayList<>(Arrays.asList("/usr/sbin/dnsmasq", "-k", "-C", "/dev/null", "--pid-file=", "--log-facility=-", "--port=" + port,
				"--listen-address=127.0.0.1", "--bind-interfaces", "--no-resolv", "--no-hosts", "--local=/test/"));
		command.addAll(Arrays.asList(records));
		Process dns = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader log = new BufferedReader(new InputStreamReader(dns.getInputStream()));
		// Output is read until a line containing "started", so no lookup is made before dnsmasq
		// listens; end of stream also ends the wait.
		for (String line = log.readLine(); line != null && !line.contains("started"); line = log.readLine()) ;
		System.setProperty("java.naming.provider.url", "dns://127.0.0.1:" + port);
		// Closing clears the property, kills the process and waits for it to exit.
		return () -> {
			System.clearProperty("java.naming.provider.url");
			dns.destroy();
			dns.waitFor();
		};
	}

	/** Accepts one SOCKS 5 connection and answers it as a mail host that refuses the recipient. */
	static void playMailHost(ServerSocket proxy, String refusal) {
		try (Socket s = proxy.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			// The SOCKS 5 greeting is a version byte, a method count and that many method bytes;
			// all of them are skipped.
			in.skipNBytes(1);
			in.skipNBytes(in.read()); // the client's methods: no authentication is chosen
			out.write(new byte[] { 5, 0 });
			// The request header is version, command, reserved and address type. Type 4 is an IPv6
			// address of 16 bytes; otherwise 4 address bytes are skipped, then 2 port bytes.
			byte[] request = new byte[4];
			in.readFully(request);
			in.skipNBytes((request[3] == 4 ? 16 : 4) + 2); // the IP address and port asked for
			// The success reply is version 5, status 0, a reserved byte, IPv4 type, then a zero
			// bind address and port.
			out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
			// From here on the socket carries SMTP, starting with the 220 greeting.
			out.write("220 mx.refuse.test ready\r\n".getBytes());
			BufferedReader commands = new BufferedReader(new InputStreamReader(in));
			for (String line = commands.readLine(); line != null; line = commands.readLine()) {
				// Every command gets 250, except RCPT, which gets the refusal, and QUIT, which
				// gets 221 and ends the loop.
				out.write(((line.startsWith("RCPT") ? refusal : line.startsWith("QUIT") ? "221 bye" : "250 ok") + "\r\n").getBytes());
				if (line.startsWith("QUIT")) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Test
	public void findsTheImagesOfHtml() {
		// Upper-case img src and a background attribute are both found; each maps its full
		// reference to the last path segment.
		HashMap<String, String> images = MailProProvider.findAllImagesInHtml("<p><IMG alt=\"x\" SRC=\"http://host/img/logo.png\"/><td background=\"pics/bg.gif\"></p>");
		assertEquals("logo.png", images.get("http://host/img/logo.png"));
		assertEquals("bg.gif", images.get("pics/bg.gif"));
	}

	@Test
	public void anAttachmentIsDownloadedFromAUrlWithoutAnExtension() throws Exception {
		com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/files/report", exchange -> {
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("hello".getBytes());
			exchange.close();
		});
		web.start();
		try {
			// The URL's last segment has no extension, and the five bytes are still downloaded.
			Attachment attachment = new Attachment("http://127.0.0.1:" + web.getAddress().getPort() + "/files/report");
			assertEquals("hello", new String(attachment.js_getData()));
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void theSplashClosesAfterItsSeconds() throws Exception {
		// The splash is set to last one second; after two seconds no Splash window is showing.
		provider.js_showSplash("<html><b>Mail sent</b></html>", 1);
		assertEquals(1, showingSplashes());
		Thread.sleep(2000);
		assertEquals(0, showingSplashes());
	}

	static int showingSplashes() throws Exception {
		final int[] count = { 0 };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Windows are counted on the event dispatch thread, and invokeAndWait makes the
				// count ready before it is returned.
				for (Window w : Window.getWindows()) if (w instanceof Splash && w.isShowing()) count[0]++;
			}
		});
		return count[0];
	}

	@Test
	public void theTrackingServletRunsTheMethodWithTheRequest() throws Exception {
		host.run("function track(request) { return 'seen ' + request.getParameter('id') + ' by ' + request.getBrowser() + ' at ' + request.getRequestURL(); }", "solution");
		((IMailServer) host.client.getServerService("MailProServer")).startServerServlet("mp", "offtest", "tracking", "track");
		// The servlet started under "mp" answers at /servoy-service/mp/open; the query carries
		// id=42.
		URL url = new URL("http://127.0.0.1:" + host.server.getWebServerPort() + "/servoy-service/mp/open?id=42");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent", FIREFOX);
		InputStream in = connection.getInputStream();
		String body = new String(in.readAllBytes());
		in.close();
		// getRequestURL leaves out the query string, so the expected URL is the request URL
		// without "?id=42".
		assertEquals("seen 42 by Firefox at " + url.toString().replace("?id=42", ""), body);
	}

	@Test
	public void theServletUtilsReadTheUserAgent() {
		ServletUtils utils = provider.js_getServletUtils();
		assertEquals("Firefox", utils.js_getBrowserFromUserAgent(FIREFOX));
		// The NT 6.1 token in the user-agent string is reported as "Windows 7".
		assertEquals("Windows 7", utils.js_getOsNameFromUserAgent(FIREFOX));
		assertFalse(utils.js_getIsMobileDeviceFromUserAgent(FIREFOX));
	}
}
