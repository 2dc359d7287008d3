/*
 * Builds each Logger directly from a name and a provider bound to a fresh script host; the
 * provider's own createLogger answers null in this setup. The tests write to files in a per-test
 * temporary directory and read them back whole. They cover levels, the output pattern, status
 * text, roll-over by size, message filters, saved settings, forwarding to log4j's LogServer
 * logger, and mail sent through a GreenMail SMTP server started on a free port.
 */
package com.norsania.plugin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ScriptHost;

/** The Log jobs from behind the licence gate: Logger objects on the host's client access. */
public class LogTest {
	private ScriptHost host;
	private LogProvider provider;
	private File dir;

	@Before
	public void start() throws Exception {
		host = new ScriptHost("logtest");
		provider = new LogProvider(host.client);
		// A new directory per test keeps each test's log files and roll-over backups apart from
		// other tests.
		dir = Files.createTempDirectory("log").toFile();
	}

	@After
	public void stop() throws Exception {
		host.close();
	}

	private String logFile(Logger log) throws Exception {
		return Files.readString(new File(log.js_getLogFilePath()).toPath());
	}

	@Test
	public void gatedCallsAnswerNull() {
		assertFalse(provider.js_register("Someone", "some-key"));
		assertNull(provider.js_createLogger("x"));
	}

	@Test
	public void levelsPatternStatusTextAndRollingFile() throws Exception {
		Logger log = new Logger("levels", provider);
		log.js_setLogFilePath(new File(dir, "levels.log").getPath());
		log.js_setDebugLevel("INFO");
		// From the expected output, %s gives the solution name and %u the user id, here logtest
		// and 1.
		log.js_setOutputPattern("[%s/%u] %p %m%n");
		// DEBUG is below the INFO level, so "hidden" never reaches the file.
		log.js_debug(new Object[] { "hidden" });
		// A message with the i18n: prefix and an argument array is written here as the bare key,
		// with the prefix stripped.
		log.js_warn(new Object[] { "i18n:some.key", new Object[0] });
		assertEquals("[logtest/1] WARN some.key\n", logFile(log));
		assertFalse(log.js_isLevelEnabled("DEBUG"));

		// With the status text level at INFO, info messages also become the client's status text.
		log.js_setStatusTextLevel("INFO");
		log.js_info(new Object[] { "to status" });
		assertEquals("to status", host.client.getStatusText());

		// With a 1 KB limit, sixty lines of about 24 bytes each (around 1.4 KB) are enough to roll
		// the file over to levels.log.1.
		log.js_setMaxFileSize("1KB");
		log.js_setMaxFileBackups(2);
		for (int i = 0; i < 60; i++) log.js_info(new Object[] { "line " + i });
		assertTrue(new File(dir, "levels.log.1").exists());
	}

	@Test
	public void aFilterPassesOnlyMatchingMessagesUntilRemoved() throws Exception {
		Logger log = new Logger("filtered", provider);
		log.js_setLogFilePath(new File(dir, "filtered.log").getPath());
		log.js_setOutputPattern("%m%n");
		// The filter passes only messages containing "keep"; setting it to null lets everything
		// through again.
		log.js_setFilter("keep");
		log.js_info(new Object[] { "drop me" });
		log.js_info(new Object[] { "please keep me" });
		log.js_setFilter(null);
		log.js_info(new Object[] { "all again" });
		assertEquals("please keep me\nall again\n", logFile(log));
	}

	@Test
	public void propertiesAreSavedAndApplied() {
		Logger log = new Logger("props", provider);
		log.js_setDebugLevel("ERROR");
		// Settings are stored under plugin.log.<logger name>.debugLevel. Editing that property and
		// calling applyProperties changes the level of the live logger.
		assertTrue(log.js_saveProperties());
		assertEquals("ERROR", host.client.getSettings().getProperty("plugin.log.props.debugLevel"));
		host.client.getSettings().setProperty("plugin.log.props.debugLevel", "WARN");
		log.js_applyProperties();
		assertEquals("WARN", log.js_getDebugLevel());
	}

	@Test
	public void messagesReachTheServerLogger() {
		StringWriter out = new StringWriter();
		// A writer appender on LogServer captures the category, level and message, so the
		// forwarded line can be matched; it is removed in finally so later tests write nothing
		// into it.
		WriterAppender appender = new WriterAppender(new PatternLayout("%c %p %m%n"), out);
		org.apache.log4j.Logger.getLogger("LogServer").addAppender(appender);
		try {
			Logger log = new Logger("remote", provider);
			log.js_setLogToServer(true);
			log.js_info(new Object[] { "to the server" });
			// The forwarded category is LogServer followed by the logger name, and the message is
			// prefixed with the user id and the solution name.
			assertTrue(out.toString(), out.toString().contains("LogServer.remote INFO User 1, solution logtest: to the server"));
		} finally {
			org.apache.log4j.Logger.getLogger("LogServer").removeAppender(appender);
		}
	}

	@Test
	public void errorsAndWarningsFromTheSetLevelAreMailed() throws Exception {
		int port;
		// A free port is found by binding a ServerSocket to port 0 and closing it, then GreenMail
		// is started on that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		// The mail logger is given only a host, so the SMTP port comes from this JavaMail
		// property, which is cleared in finally.
		System.setProperty("mail.smtp.port", String.valueOf(port));
		try {
			Logger log = new Logger("mailed", provider);
			MailLogger mailLogger = log.js_createMailLogger();
			mailLogger.js_setHost("127.0.0.1");
			mailLogger.js_setFrom("app@example.org");
			mailLogger.js_setTo("admin@example.org");
			mailLogger.js_setSubject("Log error");
			// At the default mail level only the error is sent, and the info line logged just
			// before it is not in the body.
			log.js_info(new Object[] { "context line" });
			log.js_error(new Object[] { "it broke" });
			MimeMessage[] messages = mail.getReceivedMessages();
			assertEquals(1, messages.length);
			assertEquals("Log error", messages[0].getSubject());
			String body = com.icegreen.greenmail.util.GreenMailUtil.getBody(messages[0]);
			assertTrue(body, body.contains("mailed ERROR: it broke") && !body.contains("context line"));
			// from the level set, a warning is mailed too
			mailLogger.js_setLevel("WARN");
			// Once the level is WARN, the warning is sent as a second message.
			log.js_warn(new Object[] { "running low" });
			assertEquals(2, mail.getReceivedMessages().length);
		} finally {
			System.clearProperty("mail.smtp.port");
			mail.stop();
		}
	}
}
