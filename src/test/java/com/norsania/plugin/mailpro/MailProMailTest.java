/*
 * Runs end-to-end checks of the mail plugin's accounts and queues against an in-process GreenMail
 * server listening on loopback. All tests share one GreenMail server, one ScriptHost and one
 * MailProProvider through static fields. These are set up once before the class and shut down
 * after it, and every test starts with empty mailboxes and an empty script hit list. Messages are
 * built and sent through SMTPAccount, then checked either as raw MimeMessages taken from GreenMail
 * or as messages read back through ImapAccount and POP3Account. Script callbacks record their
 * arguments in the JavaScript array `hits`, which the Java side polls until the expected calls
 * have arrived.
 */
package com.norsania.plugin.mailpro;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

import standin.ScriptHost;

/** The MailPro jobs against GreenMail on loopback, from behind the licence gate, with the script host's stand-ins. */
public class MailProMailTest {
	static GreenMail mail;
	static ScriptHost host;
	/**
	 * Built once from the host's client; the override test builds fresh providers and expects
	 * their construction to change what accounts made from this shared one do.
	 */
	static MailProProvider provider;

	@BeforeClass
	public static void start() throws Exception {
		// Ports are chosen at start-up, so every account below reads the real port from the server
		// instead of assuming the standard one.
		mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		mail.start();
		host = new ScriptHost("mailtest");
		provider = new MailProProvider(host.client);
		// Each call stores its arguments as a real array, since `slice` turns the arguments object
		// into one; Java reads them back through `host.run`.
		host.run("var hits = []; function onEvent() { hits.push(Array.prototype.slice.call(arguments)); }", "callbacks");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
		mail.stop();
	}

	@Before
	public void purge() throws Exception {
		// Tests read `getReceivedMessages()[0]` and count messages, which holds only if earlier
		// tests' mail is gone.
		mail.purgeEmailFromAllMailboxes();
		// Clears the hits so that `awaitHits` counts only this test's callbacks.
		host.run("hits = []", "reset");
	}

	static SMTPAccount smtp() {
		// Builds a new account on each call, pointed at the shared server's current SMTP port.
		return new SMTPAccount(provider, "127.0.0.1", mail.getSmtp().getPort(), null, null, false);
	}

	static ImapAccount imap(String user) {
		// The address is passed in all three account positions, so one string has to work as name
		// and as credentials.
		ImapAccount acc = new ImapAccount(provider, user, "127.0.0.1", user, user);
		// Needed because the server's IMAP port is dynamic rather than the usual one.
		acc.js_setPort(mail.getImap().getPort());
		return acc;
	}

	static Function onEvent() {
		// Fetches the script function defined in `start` so it can be handed to the plugin as a
		// callback.
		return (Function) ScriptableObject.getProperty(host.scope, "onEvent");
	}

	/** Waits (at most 10 s) until the script's callback has run that often. */
	static void awaitHits(int count) throws InterruptedException {
		// Polls up to 100 times with 100 ms sleeps; the assertion after the loop checks for
		// equality, so more hits than expected fail too.
		for (int i = 0; i < 100 && ((Number) host.run("hits.length", "hits")).intValue() < count; i++) Thread.sleep(100);
		assertEquals(count, ((Number) host.run("hits.length", "hits")).intValue());
	}

	/** Waits (at most 10 s) until the script's callback has run with that first method argument. */
	static void awaitCallback(String tag) throws InterruptedException {
		// The tag is spliced into a single-quoted script literal, so a tag must not contain a
		// quote or backslash.
		String test = "hits.some(function(h) { return String(h[0]) == '" + tag + "'; })";
		for (int i = 0; i < 100 && !Boolean.TRUE.equals(host.run(test, "hits")); i++) Thread.sleep(100);
		assertEquals(true, host.run(test, "hits"));
	}

	static void deliver(String to, String subject, String body) {
		// Seeds a mailbox directly through GreenMail, bypassing the plugin, for the tests that
		// only read mail.
		GreenMailUtil.sendTextEmail(to, "ann@localhost", subject, body, mail.getSmtp().getServerSetup());
	}

	@Test
	public void theLicenceGateAnswersNullForAnUnregisteredUser() {
		// With no valid registration, each factory method returns null instead of an account or
		// queue.
		assertFalse(provider.js_register("Someone", "some-key"));
		assertNull(provider.js_ImapAccount("acc"));
		assertNull(provider.js_POP3Account("127.0.0.1", "u", "p"));
		assertNull(provider.js_SendMailQueue());
	}

	@Test
	public void sendsHtmlWithEmbeddedImageAttachmentsAndAllRecipients() throws Exception {
		SMTPAccount smtp = smtp();
		// The array gives recipient, sender, subject and plain body in that order; the trace test
		// confirms the sender from its MAIL FROM line.
		MailMessage msg = smtp.js_createMessage(new Object[] { "bob@localhost", "ann@localhost", "Grüße", "plain text" });
		msg.js_setccAddresses("cc@localhost");
		msg.js_setbccAddresses("bcc@localhost");
		msg.js_setCharset("UTF-8");
		msg.js_setHtmlMsg("<html><body>hi <img src=\"images/logo.png\"></body></html>");
		Attachment logo = new Attachment("logo.png", new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		// Marked embedded so that the HTML's img reference can be bound to it by content id.
		logo.js_setEmbedded(true);
		msg.js_addAttachment(new Object[] { logo });
		msg.js_addAttachment(new Object[] { "a.txt", "hello".getBytes(), "text/plain" });
		// After this call the img src in the HTML is expected to point at the logo by `cid:`, as
		// checked further down.
		msg.js_embedAllImages(true);
		assertTrue(smtp.js_getLastErrorMessage(), smtp.js_sendMessage(new Object[] { msg }));

		MimeMessage[] got = mail.getReceivedMessages();
		// GreenMail keeps one copy for each recipient mailbox, so To, Cc and Bcc give three
		// messages.
		assertEquals(3, got.length);
		MimeMessage m = got[0];
		assertEquals("Grüße", m.getSubject());
		// mixed { alternative { plain, related { html, logo } }, a.txt }
		Multipart mixed = (Multipart) m.getContent();
		assertTrue(mixed.getContentType().startsWith("multipart/mixed"));
		assertEquals(2, mixed.getCount());
		assertEquals("a.txt", mixed.getBodyPart(1).getFileName());
		Multipart alternative = (Multipart) mixed.getBodyPart(0).getContent();
		assertTrue(alternative.getContentType().startsWith("multipart/alternative"));
		assertTrue(alternative.getBodyPart(0).getContentType().toLowerCase().contains("charset=utf-8"));
		Multipart related = (Multipart) alternative.getBodyPart(1).getContent();
		assertTrue(related.getContentType().startsWith("multipart/related"));
		BodyPart image = related.getBodyPart(1);
		// The Content-ID header carries angle brackets, but the HTML refers to it as `cid:` plus
		// the bare id, so the brackets are stripped before comparing.
		String cid = ((javax.mail.internet.MimeBodyPart) image).getContentID().replaceAll("[<>]", "");
		assertEquals("logo.png", image.getFileName());
		assertTrue((String) related.getBodyPart(0).getContent(), ((String) related.getBodyPart(0).getContent()).contains("src=\"cid:" + cid + "\""));

		// read back over IMAP: bodies and both attachments, the text attachment included
		ImapAccount acc = imap("bob@localhost");
		assertNotNull(acc.js_getLastErrorMessage(), acc.connect());
		// With an empty options array, the plain body and the attachment data are checked below.
		MailMessage read = acc.js_getFolder("INBOX").js_getMessages(new Object[0])[0];
		assertEquals("plain text", read.js_getPlainMsg());
		// The embedded image counts as an attachment and comes before the file attachment.
		assertEquals(Arrays.asList("logo.png", "a.txt"), names(read.js_getAttachments()));
		assertEquals("hello", new String(read.js_getAttachments()[1].js_getData()));

		// saved as .eml and read back without a server
		File eml = File.createTempFile("mailpro", ".eml");
		eml.deleteOnExit();
		// Written while still connected; the account disconnects afterwards, so the copy is read
		// from the file alone.
		assertTrue(read.js_writeToFile(eml.getPath()));
		acc.js_disconnect();
		MailMessage copy = provider.js_createMessageFromMimeMessage(eml.getPath());
		assertEquals("Grüße", copy.js_getSubject());
		assertEquals(Arrays.asList("logo.png", "a.txt"), names(copy.js_getAttachments()));
	}

	@Test
	public void sendsAnHtmlOnlyMessageWithTheGivenMessageId() throws Exception {
		SMTPAccount smtp = smtp();
		// Only three elements are passed, so there is no plain body and the message has only its
		// HTML part.
		MailMessage msg = smtp.js_createMessage(new Object[] { "bob@localhost", "ann@localhost", "Html" });
		msg.js_setHtmlMsg("<b>hi</b>");
		msg.js_setMessageID("<given@example.org>");
		assertTrue(smtp.js_getLastErrorMessage(), smtp.js_sendMessage(new Object[] { msg }));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("<given@example.org>", m.getMessageID());
		// The content is a single string, not a multipart, so an HTML-only message goes out as one
		// part; trim drops line endings added in transfer.
		assertEquals("<b>hi</b>", ((String) m.getContent()).trim());
	}

	@Test
	public void aHeadersOnlyMessageFetchesItsAttachmentsWhenAsked() throws Exception {
		SMTPAccount smtp = smtp();
		MailMessage msg = smtp.js_createMessage(new Object[] { "eve@localhost", "ann@localhost", "Files", "see attached" });
		msg.js_addAttachment(new Object[] { "a.txt", "hello".getBytes(), "text/plain" });
		assertTrue(smtp.js_sendMessage(new Object[] { msg }));
		ImapAccount acc = imap("eve@localhost");
		assertNotNull(acc.connect());
		// Only headers are requested, yet the attachment names still come back, so they have to be
		// fetched on demand.
		MailMessage read = acc.js_getFolder("INBOX").js_getMessages(new Object[] { MailMessage.HEADERS_ONLY })[0];
		assertEquals(Arrays.asList("a.txt"), names(read.js_getAttachments()));
		acc.js_disconnect();
	}

	@Test
	public void deletingAPop3MessageRemovesItFromTheServer() throws Exception {
		deliver("fred@localhost", "gone", "x");
		POP3Account pop = new POP3Account(provider, "127.0.0.1", "fred@localhost", "fred@localhost");
		pop.js_setPort(mail.getPop3().getPort());
		assertTrue(pop.js_connect(null));
		// Under POP3 a deletion takes effect when the session ends, so the message is gone only
		// after the disconnect and reconnect that follow.
		pop.js_getMessages()[0].js_deleteMessage(false);
		pop.js_disconnect(null);
		assertTrue(pop.js_connect(null));
		assertEquals(0, pop.js_getMessageCount());
		pop.js_disconnect(null);
	}

	@Test
	public void theServerOverrideAddressRewritesRecipientsIntoTheSubject() throws Exception {
		IMailServer server = (IMailServer) host.client.getServerService("MailProServer");
		server.setDevelopmentOverrideProperty("dev@localhost");
		// The new provider itself is discarded; only the side effect of building it matters here.
		new MailProProvider(host.client); // reads the override over the server service
		try {
			SMTPAccount smtp = smtp();
			MailMessage msg = smtp.js_createMessage(new Object[] { "a@localhost,b@localhost", "ann@localhost", "Report", "x" });
			msg.js_setccAddresses("c@localhost");
			assertTrue(smtp.js_sendMessage(new Object[] { msg }));
		} finally {
			// Restored in `finally` so that later tests send to their real recipients even if this
			// one fails.
			server.setDevelopmentOverrideProperty(null);
			new MailProProvider(host.client);
		}
		// To and Cc each become the override address, so it gets the message once for each list
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(2, got.length);
		// Worked example: To a and b are joined with ';' and Cc follows after a comma, all
		// appended to the original subject.
		assertEquals("Report [Override: TO=a@localhost;b@localhost,CC=c@localhost]", got[0].getSubject());
		assertEquals("dev@localhost", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("dev@localhost", got[0].getRecipients(Message.RecipientType.CC)[0].toString());
	}

	@Test
	public void sendsInTheBackgroundThroughTheQueueAndCallsBack() throws Exception {
		SMTPAccount smtp = smtp();
		SendMailQueue queue = SendMailQueue.getInstance();
		// The queue is a singleton shared across tests, so the count is compared with its value
		// before the send rather than with a fixed number.
		int sentBefore = queue.js_getNumberOfSentMessages();
		MailMessage msg = smtp.js_createMessage(new Object[] { "bob@localhost", "ann@localhost", "Later", "body" });
		// Passes the message, the callback, and an array that comes back to the callback as its
		// method arguments.
		smtp.js_sendMessageInBackground(new Object[] { msg, onEvent(), new Object[] { "tag" } });
		awaitHits(1);
		// callback arguments: the outgoing item, the message, success, the method arguments, the error text
		assertEquals(true, host.run("hits[0][2]", "r"));
		assertEquals("tag", host.run("String(hits[0][3][0])", "r"));
		assertEquals(sentBefore + 1, queue.js_getNumberOfSentMessages());
		assertEquals("Later", mail.getReceivedMessages()[0].getSubject());
	}

	@Test
	public void sendsAnOutlookMeetingRequestWithItsMethod() throws Exception {
		// The calendar text declares a CANCEL method, which has to reappear as a parameter on the
		// calendar part's content type.
		String ical = "BEGIN:VCALENDAR\nMETHOD:CANCEL\nBEGIN:VEVENT\nSUMMARY:Review\nEND:VEVENT\nEND:VCALENDAR\n";
		assertTrue(smtp().js_sendOutlookMeetingRequest(new Object[] { "Review", "bob@localhost", "ann@localhost", ical, "text", "<b>html</b>" }));
		MimeMessage m = mail.getReceivedMessages()[0];
		Multipart alternative = (Multipart) m.getContent();
		assertTrue(alternative.getContentType().startsWith("multipart/alternative"));
		// The alternatives are plain text, HTML and the calendar part, with the calendar last.
		assertEquals(3, alternative.getCount());
		assertTrue(alternative.getBodyPart(2).getContentType(), alternative.getBodyPart(2).getContentType().startsWith("text/calendar; method=CANCEL"));
	}

	@Test
	public void managesImapFoldersAndMessages() throws Exception {
		deliver("bob@localhost", "first", "alpha");
		deliver("bob@localhost", "second", "beta");
		ImapAccount acc = imap("bob@localhost");
		assertNotNull(acc.js_getLastErrorMessage(), acc.connect());
		ImapFolder archive = acc.js_createFolder("Archive");
		assertNotNull(archive);
		assertTrue(Arrays.asList(acc.js_getAllFolderNames()).contains("Archive"));
		ImapFolder inbox = acc.js_getFolder("INBOX");

		MailMessage[] headers = inbox.js_getMessages(new Object[] { MailMessage.HEADERS_ONLY });
		assertEquals(2, headers.length);
		assertEquals("first", headers[0].js_getSubject());
		assertEquals("alpha", headers[0].js_getPlainMsg().trim()); // the body is fetched when asked for
		Object[] uids = inbox.js_getMessageUids();
		// Messages are listed in delivery order, so index 1 is the UID of "second".
		long second = ((Number) uids[1]).longValue();
		assertEquals("beta", inbox.js_getMessageByUid(second, MailMessage.FULL).js_getPlainMsg().trim());
		// A UID range from `second` to `second` selects exactly one message.
		assertEquals(1, inbox.js_getMessages(new Object[] { MailMessage.FULL, second, second }).length);
		// Only the message whose subject is "second" comes back.
		Object[] found = inbox.js_search(new Object[] { 0, "second" });
		assertEquals(1, found.length);
		assertEquals("second", ((MailMessage) found[0]).js_getSubject());

		MailMessage first = inbox.js_getMessages(new Object[0])[0];
		// The flag goes in lower case and comes back upper case from `js_getFlags`.
		assertTrue(first.js_setFlag("flagged", true));
		// The message is read again from the folder, so the flag must have been stored on the
		// server.
		assertTrue(Arrays.asList(inbox.js_getMessages(new Object[0])[0].js_getFlags()).contains("FLAGGED"));
		assertTrue(inbox.js_copyMessages(archive, new MailMessage[] { first }));
		assertEquals(1, archive.js_getMessageCount());
		// Copying and then deleting amounts to a move into the archive.
		assertTrue(inbox.js_deleteMessages(new Object[] { first }));
		assertEquals(1, inbox.js_getMessageCount());

		assertNotNull(inbox.js_getQuota()); // GreenMail: no quota roots
		assertNull(inbox.js_getPermissions()); // GreenMail has no ACL: null with the error kept
		assertNotNull(inbox.js_getLastErrorMessage());

		assertTrue(archive.js_rename("Old"));
		assertTrue(Arrays.asList(acc.js_getAllFolderNames()).contains("Old"));
		assertTrue(acc.js_getFolder("Old").js_deleteFolder(true));
		assertFalse(Arrays.asList(acc.js_getAllFolderNames()).contains("Old"));
		acc.js_disconnect();
	}

	@Test
	public void theFolderNamesAreListedBeforeAnExplicitConnect() throws Exception {
		ImapAccount acc = imap("dan@localhost");
		deliver("dan@localhost", "hello", "world");
		// No `connect()` call comes before this, yet the listing succeeds.
		assertTrue(Arrays.asList(acc.js_getAllFolderNames()).contains("INBOX"));
		acc.js_disconnect();
	}

	@Test
	public void receivesInTheBackgroundAndListensForNewAndChangedMail() throws Exception {
		deliver("carl@localhost", "old", "x");
		ImapAccount acc = imap("carl@localhost");
		assertNotNull(acc.connect());
		ImapFolder inbox = acc.js_getFolder("INBOX");
		NewMailQueue queue = provider.getNewMailQueue();
		// The queue comes from the shared provider, so it is cleared to make index 0 this test's
		// message.
		queue.js_clearQueue();
		inbox.js_getMessagesInBackground(new Object[] { onEvent() });
		awaitHits(1);
		// The background fetch reports through one callback, while the fetched messages themselves
		// are read from the provider's new-mail queue.
		assertEquals("old", queue.js_getMessage(0).js_getSubject());
		queue.js_clearQueue();

		inbox.js_setNewMailCallbackMethod(new Object[] { onEvent(), new Object[] { "new" } });
		inbox.js_setChangedMailCallbackMethod(new Object[] { onEvent(), new Object[] { "changed" } });
		// Gives the listeners time to start before the new delivery arrives.
		Thread.sleep(500);
		deliver("carl@localhost", "fresh", "y");
		awaitCallback("new");
		assertEquals("fresh", queue.js_getMessage(0).js_getSubject());

		// a flag set by another client shows up as a changed message
		ImapAccount other = imap("carl@localhost");
		other.connect();
		other.js_getFolder("INBOX").js_getMessages(new Object[0])[0].js_setFlag("flagged", true);
		// Drops earlier hits so that only a changed event after the flag was set can satisfy the
		// wait.
		host.run("hits = []", "reset");
		awaitCallback("changed");
		inbox.js_stopNewMailListener();
		inbox.js_stopChangedMailListener();
		other.js_disconnect();
		acc.js_disconnect();
	}

	@Test
	public void receivesSearchesAndDeletesOverPop3() throws Exception {
		deliver("dora@localhost", "one", "1");
		deliver("dora@localhost", "two", "2");
		POP3Account pop = new POP3Account(provider, "127.0.0.1", "dora@localhost", "dora@localhost");
		pop.js_setPort(mail.getPop3().getPort());
		assertTrue(pop.js_getLastErrorMessage(), pop.js_connect(null));
		assertEquals(2, pop.js_getMessageCount());
		MailMessage[] msgs = pop.js_getMessages();
		assertEquals("one", msgs[0].js_getSubject());
		Object[] found = pop.js_search(new Object[] { 0, "two" });
		assertEquals(1, found.length);
		// Message numbers count from one, so 1 removes "one", and "two" is what remains after
		// reconnecting.
		assertTrue(pop.js_deleteMessage(1));
		pop.js_disconnect(new Object[] { true });
		assertTrue(pop.js_connect(null));
		assertEquals(1, pop.js_getMessageCount());
		assertEquals("two", pop.js_getMessages()[0].js_getSubject());
		pop.js_disconnect(null);
	}

	@Test
	public void tracesTheProtocolAndLogsToAFile() throws Exception {
		File log = File.createTempFile("mailpro", ".log");
		log.deleteOnExit();
		provider.js_setDebugLevel("DEBUG");
		// After switching to the file, no appender named consoleAppender is left on the logger.
		assertTrue(provider.js_logToFile(log.getPath(), true));
		assertNull(MailProProvider.logger.getAppender("consoleAppender"));
		provider.js_setDebugMode(true);
		try {
			SMTPAccount smtp = smtp();
			assertTrue(smtp.js_sendMessage(new Object[] { smtp.js_createMessage(new Object[] { "bob@localhost", "ann@localhost", "Traced", "x" }) }));
			smtp.js_disconnect();
			// The debug file holds the raw SMTP dialogue, which is why the MAIL FROM command can
			// be found in it.
			String trace = new String(Files.readAllBytes(provider.js_getDebugFile().getFile().toPath()));
			assertTrue(trace, trace.contains("MAIL FROM:<ann@localhost>"));
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Successfully sent message"));
		} finally {
			// Restored in `finally` so later tests are neither traced nor logged at DEBUG.
			provider.js_setDebugMode(false);
			provider.js_setDebugLevel("WARN");
		}
	}

	/**
	 * Keeps the attachments' order, so the tests can compare against ordered lists.
	 */
	static List<String> names(Attachment[] attachments) {
		String[] names = new String[attachments.length];
		for (int i = 0; i < names.length; i++) names[i] = attachments[i].js_getName();
		return Arrays.asList(names);
	}
}
