/*
 * Exercises the Exchange plugin's script-facing objects against in-memory mailboxes that the
 * Exchange library registers before each test. Each test uses a server name no earlier test used,
 * so mailboxes and items from one test do not appear in the next. Setup always connects alice;
 * tests that need a second view open another ExchangeServer on the same address. Each test works
 * through one job end to end: connection, debug logging, folders, items, mail delivery, calendar
 * recurrence and conflicts, contacts, tasks, notification callbacks, searches and constants.
 */
package com.norsania.plugin.exchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.moyosoft.exchange.Exchange;
import com.moyosoft.exchange.ExchangeServiceException;
import com.servoy.extensions.plugins.file.JSFile;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

public class ExchangeTest {
	/**
	 * The counter is static because JUnit makes a new instance for each test method, and an
	 * instance field would restart at zero every time.
	 */
	private static int servers;
	private ScriptHost host;
	private ExchangeProvider provider;
	private String address;
	private ExchangeServer alice;

	@Before
	public void connect() throws Exception {
		host = new ScriptHost("exchange");
		provider = new ExchangeProvider(host.client);
		// The counter is pre-incremented, so the first test gets "mem1", the second "mem2" and so
		// on.
		address = "mem" + ++servers;
		Exchange.addMailbox(address, "alice", "secret");
		Exchange.addMailbox(address, "bob", "pw2");
		alice = new ExchangeServer(provider, address, "alice", "secret");
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	private static Date date(String text) throws Exception {
		// Text is parsed in the JVM's default time zone; starts() formats in that same zone, so
		// the month-day comparisons do not depend on which zone it is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
	}

	/**
	 * Start days are joined in the order the array holds them, so assertions on this string also
	 * check the order of results.
	 */
	private static String starts(CalendarItem[] items) {
		List<String> result = new ArrayList<String>();
		for (CalendarItem item : items) {
			result.add(new SimpleDateFormat("MM-dd").format(item.js_getStart()));
		}
		return String.join(",", result);
	}

	@Test
	public void theGateStopsTheProviderAndAWrongPasswordIsRefused() throws Exception {
		// The provider's script-side constructor answers null here, while the direct constructor
		// in setup does connect.
		assertNull(provider.js_ExchangeServer(address, "alice", "secret"));
		assertEquals("alice", alice.js_getUserName());
		assertEquals("14.0", alice.js_getExchangeVersion());
		try {
			// Reaching the next line means the server accepted a wrong password, which fails the
			// test; the expected path is an ExchangeServiceException whose message contains
			// "Unauthorized".
			new ExchangeServer(provider, address, "alice", "wrong");
			throw new AssertionError("connected with a wrong password");
		} catch (ExchangeServiceException e) {
			assertTrue(e.getMessage().contains("Unauthorized"));
		}
	}

	@Test
	public void debugModeWritesEachRequestAndResponse() throws Exception {
		// Debug output goes to a folder named after the client id, with requests and responses
		// subfolders under it.
		File logs = new File("exchange_plugin_logs", host.client.getClientID());
		try {
			provider.js_setDebugMode(true);
			alice.js_getInboxFolder();
			// Only the first file of each folder is read, so the test expects the single GetFolder
			// call to be the only logged exchange.
			String request = new String(Files.readAllBytes(new File(logs, "requests").listFiles()[0].toPath()), "UTF-8");
			assertEquals("<GetFolder>Inbox</GetFolder>", request);
			assertTrue(new String(Files.readAllBytes(new File(logs, "responses").listFiles()[0].toPath()), "UTF-8").startsWith("<GetFolderResponse>Inbox"));
		} finally {
			// Files are deleted before their folders, and folders before their parents, because
			// File.delete removes only empty directories.
			for (File folder : logs.listFiles()) {
				for (File file : folder.listFiles()) {
					file.delete();
				}
				folder.delete();
			}
			logs.delete();
			logs.getParentFile().delete();
		}
	}

	@Test
	public void foldersAreFoundByPathAndIdAndCreatedRenamedAndDeleted() throws Exception {
		// A fresh mailbox is expected to have exactly ten top folders.
		assertEquals(10, alice.js_getTopFolders().length);
		// Root-folder paths use backslashes and start at the store root, while top-folder paths
		// use forward slashes below the top folders; a path that matches nothing answers null.
		assertEquals("Sent Items", alice.js_getRootFolder(new Object[] { "Top of Information Store\\Sent Items" }).js_getDisplayName());
		assertNull(alice.js_getTopFolder(new Object[] { "Inbox/None" }));
		assertTrue(alice.js_getCalendarFolder() instanceof CalendarFolder);
		Folder inbox = alice.js_getInboxFolder();
		// The first argument picks the folder kind and the second the display name; looking the
		// folder up again by id gives back a TasksFolder.
		Folder sub = inbox.js_createSubfolder("Tasks", "Projects");
		sub.js_setDisplayName("Projects 2011");
		assertTrue(alice.js_getFolderById(sub.js_getFolderId()) instanceof TasksFolder);
		assertEquals("Projects 2011", alice.js_getTopFolder(new Object[] { "Inbox/Projects 2011" }).js_getDisplayName());
		// Creating a subfolder whose name differs only in case from an existing one answers null.
		assertNull(inbox.js_createSubfolder("Mails", "projects 2011"));
		// Deleting with true moves the folder into Deleted Items; deleting it again with false
		// removes it, leaving Deleted Items with no subfolders.
		assertTrue(sub.js_deleteFolder(true));
		assertEquals("Deleted Items", sub.js_getParentFolder().js_getDisplayName());
		assertTrue(sub.js_deleteFolder(false));
		assertEquals(0, alice.js_getDeletedItemsFolder().js_getNumberOfSubfolders().intValue());
		// Opens another mailbox's calendar on the same server by folder kind and owner address.
		assertEquals("Calendar", alice.js_getDelegatedFolder("calendar", "bob@" + address).js_getDisplayName());
	}

	@Test
	public void itemsAreSavedCopiedMovedDeletedAndFound() throws Exception {
		Folder notes = alice.js_getNotesFolder();
		Item note = notes.js_createItem();
		note.js_setSubject("Shopping");
		note.js_setHtmlBody("<p>milk &amp; bread</p>");
		// The attachment array holds the content bytes, file name, content id and content type, in
		// that order.
		note.js_addAttachment(new Object[] { "data".getBytes(), "logo.png", "logo", "image/x-logo" });
		assertTrue(note.js_save());
		// The text body is the HTML with tags dropped and the entity decoded.
		assertEquals("milk & bread", note.js_getBodyAsText());
		Attachment attachment = note.js_getAttachments()[0];
		assertEquals("logo|image/x-logo", attachment.js_getContentId() + "|" + attachment.js_getContentType());
		// The note has one attachment, but hasVisibleAttachments still answers false; that
		// attachment carries a content id.
		assertFalse(note.js_hasVisibleAttachments());
		assertEquals(note.js_getItemId(), notes.js_getItemById(note.js_getItemId()).js_getItemId());
		// A cutoff one minute back matches only the note just saved.
		assertEquals(1, notes.js_getItemsModifiedAfter(new Date(System.currentTimeMillis() - 60000)).length);

		// The copy keeps the subject and the attachment bytes; moving it then leaves Inbox empty
		// and Sent Items with one item.
		Item copy = note.js_copyTo(alice.js_getInboxFolder());
		assertEquals("Shopping", copy.js_getSubject());
		assertEquals("data", new String(copy.js_getAttachments()[0].js_getContent()));
		assertTrue(copy.js_moveTo(alice.js_getSentItemsFolder()));
		assertEquals(0, alice.js_getInboxFolder().js_getItems().length);
		assertEquals(1, alice.js_getSentItemsFolder().js_getItems().length);
		File eml = File.createTempFile("item", ".eml");
		assertTrue(copy.js_saveToFile(new JSFile(eml)));
		// The exported .eml carries the content id as a MIME Content-ID header in angle brackets.
		assertTrue(new String(Files.readAllBytes(eml.toPath()), "UTF-8").contains("Content-ID: <logo>"));
		eml.delete();
		// Deleting with true sends the note to Deleted Items rather than removing it, as the last
		// assertion shows.
		assertTrue(note.js_deleteItem(true));
		assertEquals(0, notes.js_getItems().length);
		assertEquals("Shopping", alice.js_getDeletedItemsFolder().js_getItems()[0].js_getSubject());
	}

	@Test
	public void mailSentToAMailboxArrivesUnreadAndCanBeAnswered() throws Exception {
		// The arguments are To, subject, body and a cc array.
		Mail mail = alice.js_createMail(new Object[] { "bob@" + address, "Hello", "Hi Bob", new String[] { "carol@example.org" } });
		mail.js_addAttachment(new Object[] { "x".getBytes(), "a.txt" });
		assertTrue(mail.js_send());
		// Sending leaves a copy in the sender's Sent Items.
		assertEquals(1, alice.js_getSentItemsFolder().js_getItems().length);
		// A second connection as bob reads the delivered mail from the recipient's side.
		ExchangeServer bob = new ExchangeServer(provider, address, "bob", "pw2");
		MailFolder inbox = (MailFolder) bob.js_getInboxFolder();
		Item[] unread = inbox.js_getUnreadMessages();
		assertEquals(1, unread.length);
		Mail received = inbox.js_getMailById(unread[0].js_getItemId());
		assertEquals("alice@" + address, received.js_getFromEmailAddress());
		assertEquals("carol@example.org", received.js_getCcRecipientsMailboxes()[0].js_getEmailAddress());
		assertEquals("a.txt", received.js_getAttachments()[0].js_getName());
		// The read flag is saved before the unread list is asked for again, and the list then
		// comes back empty.
		received.js_setRead(true);
		received.js_save();
		assertEquals(0, inbox.js_getUnreadMessages().length);
		// replyAll puts the original sender in To, keeps the cc list and prefixes the subject with
		// "RE: "; forward prefixes it with "FW: ".
		Mail reply = received.js_replyAll();
		assertEquals("RE: Hello", reply.js_getSubject());
		assertEquals("alice@" + address, reply.js_getToRecipientsMailboxes()[0].js_getEmailAddress());
		assertEquals("carol@example.org", reply.js_getCcRecipientsMailboxes()[0].js_getEmailAddress());
		assertEquals("FW: Hello", received.js_forward().js_getSubject());
	}

	@Test
	public void createMailTakesScriptArraysOfRecipients() throws Exception {
		// Recipients may also arrive as Object arrays, the way scripts pass them; each element
		// becomes its own mailbox.
		Mail mail = alice.js_createMail(new Object[] { new Object[] { "bob@" + address, "carol@example.org" }, "Hello", "Hi", new Object[] { "dave@example.org" } });
		assertEquals(2, mail.js_getToRecipientsMailboxes().length);
		assertEquals("dave@example.org", mail.js_getCcRecipientsMailboxes()[0].js_getEmailAddress());
	}

	@Test
	public void settingRecipientsKeepsAnAddressTheMailAlreadyHad() throws Exception {
		Mail mail = alice.js_createMail(new Object[] { "bob@" + address, "Hello" });
		// bob is already a recipient; setting a list that names him again gives two recipients, so
		// the existing address is neither dropped nor doubled.
		mail.js_setToRecipients(new String[] { "bob@" + address, "carol@example.org" });
		assertEquals(2, mail.js_getToRecipientsMailboxes().length);
	}

	@Test
	public void aMeetingGetsTheTimeZoneItIsGiven() throws Exception {
		CalendarItem meeting = alice.js_createCalendarItem();
		meeting.js_setMeetingTimeZoneName("Asia/Tokyo");
		// The meeting answers the Java display name of the zone id it was given, so the expected
		// text follows the JVM's locale.
		assertEquals(java.util.TimeZone.getTimeZone("Asia/Tokyo").getDisplayName(), meeting.js_getTimeZone());
	}

	@Test
	public void aMeetingOverlappingAnOccurrenceConflictsWithIt() throws Exception {
		CalendarItem standup = alice.js_createCalendarItem();
		standup.js_setStart(date("2024-03-04 09:00"));
		standup.js_setEnd(date("2024-03-04 09:15"));
		// The daily item starts on a Monday; the clash runs an hour on the Wednesday at the same
		// start time, overlapping the third occurrence, which counts as one conflict.
		standup.js_getRecurrence().js_setRecurrenceType("Daily");
		assertTrue(standup.js_saveOnly());
		CalendarItem clash = alice.js_createCalendarItem();
		clash.js_setStart(date("2024-03-06 09:00"));
		clash.js_setEnd(date("2024-03-06 10:00"));
		clash.js_save();
		assertEquals(1, clash.js_getConflictingMeetingCount());
	}

	@Test
	public void aMeetingRequestReachesTheAttendeesInbox() throws Exception {
		CalendarItem meeting = alice.js_createCalendarItem();
		meeting.js_setSubject("Planning");
		meeting.js_setStart(date("2024-03-04 14:00"));
		meeting.js_setEnd(date("2024-03-04 15:00"));
		// A required attendee makes save send a meeting request, which reaches bob's inbox as one
		// item carrying the meeting subject.
		meeting.js_addRequiredAttendee("bob@" + address);
		assertTrue(meeting.js_save());
		Item[] inbox = new ExchangeServer(provider, address, "bob", "pw2").js_getInboxFolder().js_getItems();
		assertEquals(1, inbox.length);
		assertEquals("Planning", inbox[0].js_getSubject());
	}

	@Test
	public void recurringMeetingsGiveTheirOccurrencesBetweenDates() throws Exception {
		CalendarFolder calendar = alice.js_getCalendarFolder();
		CalendarItem standup = calendar.js_createCalendarItem();
		standup.js_setSubject("Standup");
		standup.js_setStart(date("2024-03-04 09:00"));
		standup.js_setEnd(date("2024-03-04 09:15"));
		standup.js_addRequiredAttendee("bob@" + address);
		// Weekly on Monday and Wednesday, capped at five occurrences. Starting on a Monday this
		// gives Mon, Wed, Mon, Wed, Mon: the five start days asserted below, the last of which is
		// also the last occurrence.
		Recurrence weekly = standup.js_getRecurrence();
		weekly.js_setRecurrenceType("Weekly");
		weekly.js_setDaysOfWeek(new String[] { "Monday", "Wednesday" });
		weekly.js_setOccurrences(5);
		assertTrue(standup.js_save());
		assertTrue(standup.js_isMeeting() && standup.js_getMeetingRequestWasSent());
		assertEquals("alice@" + address, standup.js_getOrganizerEmailAddress());
		CalendarItem[] march = calendar.js_getCalendarItemsBetween(date("2024-03-01 00:00"), date("2024-04-01 00:00"));
		assertEquals("03-04,03-06,03-11,03-13,03-18", starts(march));
		assertEquals("03-18", new SimpleDateFormat("MM-dd").format(weekly.js_getLastOccurrence().js_getStart()));
		// Deleting the second occurrence (the first Wednesday) with (false, false) records one
		// deleted occurrence. The window over that week then holds only the following Monday.
		march[1].js_deleteItem(false, false);
		assertEquals(1, weekly.js_getDeletedOccurrences().length);
		assertEquals("03-11", starts(calendar.js_getCalendarItemsBetween(date("2024-03-05 00:00"), date("2024-03-12 00:00"))));

		CalendarItem review = calendar.js_createCalendarItem();
		review.js_setStart(date("2024-01-01 14:00"));
		review.js_setEnd(date("2024-01-01 15:00"));
		Recurrence monthly = review.js_getRecurrence();
		// MonthNth with Friday and index -1 picks the last Friday of each month. From January on
		// that gives the last Fridays of January and February. The limit of 3 then cuts the list
		// after the first standup, which starts before March's last Friday.
		monthly.js_setRecurrenceType("MonthNth");
		monthly.js_setDayOfWeek("Friday");
		monthly.js_setDayOfWeekIndex(-1);
		review.js_save();
		assertEquals("01-26,02-23,03-04", starts(calendar.js_getCalendarItemsBetween(date("2024-01-01 00:00"), date("2024-04-30 00:00"), 3)));

		// clash ends exactly when next begins; the two touch without overlapping, so next counts
		// as one adjacent meeting for clash.
		CalendarItem clash = alice.js_createCalendarItem();
		clash.js_setStart(date("2024-03-04 09:00"));
		clash.js_setEnd(date("2024-03-04 10:00"));
		clash.js_save();
		CalendarItem next = alice.js_createCalendarItem();
		next.js_setStart(date("2024-03-04 10:00"));
		next.js_setEnd(date("2024-03-04 11:00"));
		next.js_save();
		assertEquals(1, clash.js_getAdjacentMeetingCount());
	}

	@Test
	public void contactsAndTasksAreStoredAndNamesResolved() throws Exception {
		ContactsFolder contacts = alice.js_getContactsFolder();
		Contact carol = contacts.js_createContact();
		carol.js_setFirstName("Carol");
		carol.js_setLastName("Jones");
		carol.js_setDisplayName("Carol Jones");
		carol.js_setEmailAddress1("carol@example.org");
		carol.js_save();
		assertEquals("Carol Jones", contacts.js_getContacts()[0].js_getFullName());
		// A partial name finds the saved contact, which is flagged as a contact and carries its
		// item id; "bob" resolves to a server mailbox instead.
		Mailbox[] found = alice.js_getMailboxes("jones");
		assertEquals("carol@example.org", found[0].js_getEmailAddress());
		assertTrue(found[0].js_getIsContact());
		assertEquals(carol.js_getItemId(), found[0].js_getContactItemId());
		assertTrue(alice.js_getMailboxes("bob")[0].js_getIsMailbox());

		TasksFolder tasks = alice.js_getTasksFolder();
		Task task = tasks.js_createTask();
		task.js_setSubject("Report");
		task.js_setStatus("InProgress");
		task.js_save();
		// A task's toString is its kind and subject in brackets.
		assertEquals("[Task: Report]", task.toString());
		assertEquals("InProgress", tasks.js_getTasks()[0].js_getStatus());
		// A cutoff one minute in the future matches no task.
		assertEquals(0, tasks.js_getTasksModifiedAfter(new Date(System.currentTimeMillis() + 60000)).length);
	}

	@Test
	public void taskAndCalendarListingsSkipAMailInTheirFolder() throws Exception {
		TasksFolder tasks = alice.js_getTasksFolder();
		tasks.js_createTask().js_save();
		// createItem("Mail") stores a mail item in the tasks folder; getTasks still lists only the
		// task, and the calendar folder behaves the same way with getCalendarItems.
		assertTrue(tasks.js_createItem("Mail").js_save());
		assertEquals(1, tasks.js_getTasks().length);
		CalendarFolder calendar = alice.js_getCalendarFolder();
		calendar.js_createCalendarItem().js_save();
		assertTrue(calendar.js_createItem("Mail").js_save());
		assertEquals(1, calendar.js_getCalendarItems().length);
	}

	@Test
	public void folderChangesAndNewMailReachTheCallbacks() throws Exception {
		// The script functions record the notification kind and the new mail's subject into one
		// shared array.
		host.run("var events = []; function onChange(server, folder, kind, id, other) { events.push(kind); }"
			+ " function onMail(server, mail) { events.push('mail:' + mail.js_getSubject()); }", "callbacks");
		Folder inbox = alice.js_getInboxFolder();
		// The change callback is set on the inbox folder, while the new-mail callback is set on
		// the server.
		inbox.js_setNotificationCallbackMethod((Function) host.scope.get("onChange", host.scope));
		alice.js_setNewMailCallbackMethod((Function) host.scope.get("onMail", host.scope));
		ExchangeServer bob = new ExchangeServer(provider, address, "bob", "pw2");
		bob.js_createMail(new Object[] { "alice@" + address, "Ping" }).js_send();
		alice.js_checkNewNotifications();
		// Callbacks arrive asynchronously, so the loop waits up to about one second (50 × 20 ms)
		// for both events before asserting.
		for (int i = 0; i < 50 && !host.run("events.length", "x").equals(2); i++) {
			Thread.sleep(20);
		}
		// The events are sorted before joining because the two callbacks can arrive in either
		// order.
		assertEquals("itemCreated,mail:Ping", host.run("events.sort().join()", "x"));
		// Stopping notifications keeps callbacks from firing after the host is closed in teardown.
		alice.js_stopNotifications();
	}

	@Test
	public void searchesTestEachOperator() throws Exception {
		Folder tasks = alice.js_getTasksFolder();
		Item task = tasks.js_createItem();
		task.js_setSubject("Quarterly report");
		task.js_setReminder(date("2024-05-01 10:00"), true, 15);
		task.js_save();
		// A % at either end makes the comparison partial, so both the prefix and the middle
		// fragment find the task; the plain "quarterly" below, with no %, finds nothing.
		String[][] hits = { { "Subject", "=", "Quarterly report" }, { "Subject", "=", "%Quarter" }, { "Subject", "=", "ly rep%" } };
		for (String[] criteria : hits) {
			assertEquals(criteria[2], 1, tasks.js_getItemsBySearch(provider.js_createSearch(criteria)).length);
		}
		assertEquals(0, tasks.js_getItemsBySearch(provider.js_createSearch(new Object[] { "Subject", "=", "quarterly" })).length);
		// Each row is an operator and the expected count when the search date equals the reminder:
		// =, >= and <= match, while the strict operators and != do not.
		Object[][] dates = { { "=", 1 }, { "!=", 0 }, { ">", 0 }, { ">=", 1 }, { "<", 0 }, { "<=", 1 } };
		for (Object[] row : dates) {
			Search search = provider.js_createSearch(new Object[] { "ReminderDueBy", row[0], date("2024-05-01 10:00") });
			assertEquals(row[0].toString(), row[1], tasks.js_getItemsBySearch(search).length);
		}
		// Each row is an operator, an operand and the expected count against the 15 reminder
		// minutes: > 14 matches, while >= 16 does not.
		Object[][] numbers = { { "=", 15, 1 }, { "!=", 15, 0 }, { ">", 14, 1 }, { ">=", 16, 0 }, { "<", 16, 1 }, { "<=", 14, 0 } };
		for (Object[] row : numbers) {
			Search search = provider.js_createSearch(new Object[] { "ReminderMinutesBeforeStart", row[0], row[1] });
			assertEquals(row[0] + " " + row[1], row[2], tasks.js_getItemsBySearch(search).length);
		}
		Search flags = provider.js_createSearch(new Object[] { "ReminderIsSet", "=", true });
		// Criteria combine in the order added: the and-clause on IsDraft leaves no match, and the
		// or-clause on the subject wildcard brings the task back.
		flags.js_addCriteria("IsDraft", "!=", false, "and");
		assertEquals(0, tasks.js_getItemsBySearch(flags).length);
		flags.js_addCriteria("Subject", "=", "%Quarter", "or");
		assertEquals(1, tasks.js_getItemsBySearch(flags).length);
		// Comparing the text field Subject with a number matches nothing rather than throwing.
		assertEquals(0, tasks.js_getItemsBySearch(provider.js_createSearch(new Object[] { "Subject", "=", 3 })).length);
		assertTrue(java.util.Arrays.asList(provider.js_getSearchFieldsContacts()).contains("ImAddress3"));
	}

	@Test
	public void constantsAndTimeZonesAreListed() throws Exception {
		assertEquals("Exception", provider.js_getConstant().js_getCalendarItemType_Exception());
		assertArrayEquals(new String[] { "High", "Low", "Normal" }, provider.js_getImportanceChoices());
		String[] zones = provider.js_getTimeZoneNames();
		// The dataset's maximum row index equals the number of zone names.
		assertEquals(zones.length, provider.js_getTimeZones().js_getMaxRowIndex());
		assertTrue(zones.length > 20);
	}
}
