/*
 * Exercises the Google plugin's scripting objects against the services that ScriptHost starts: the
 * licence gate and login, calendars and events, contacts and groups, documents with folders,
 * revisions and permissions, spreadsheets, fusion tables, geocoding and date conversions. One
 * host, provider and account are built once for the whole class and shared by every test, so each
 * test creates its own calendars, documents or tables and mostly deletes them again. Tests that
 * change the JVM-wide default time zone or the thread's context class loader restore the old one
 * in a finally block, so later tests see the usual settings.
 */
package com.norsania.plugins.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gdata.data.DateTime;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ScriptHost;

/** The Google jobs from behind the licence gate, against the loopback Google stand-in the host starts. */
public class GoogleTest {

	/**
	 * Shared by all tests; built once in start and closed in stop.
	 */
	static ScriptHost host;
	static GoogleProvider provider;
	/**
	 * Logged in with the accepted password; the tests take their services from it.
	 */
	static GoogleAccount account;

	@BeforeClass
	public static void start() throws Exception {
		host = new ScriptHost("google");
		Google google = new Google();
		// The plugin is initialized with the host's client before getScriptObject is asked for the
		// provider.
		google.initialize(host.client);
		provider = (GoogleProvider) google.getScriptObject();
		account = new GoogleAccount("demo@example.com", "secret", provider);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closing the host once, after all tests, ends the services it started.
		host.close();
	}

	@Test
	public void theGateStopsTheFactoriesAndAWrongPasswordIsRefused() {
		// The factory on the provider answers null, while the account's factories still yield
		// services, which is the gate under test.
		assertNull(provider.js_CalendarService());
		// A wrong password yields no service and leaves its reason in the provider's last error
		// message.
		assertNull(new GoogleAccount("demo@example.com", "wrong", provider).js_getContactService());
		assertEquals("Invalid credentials", provider.js_getLastErrorMessage());
		assertNotNull(account.js_getContactService());
	}

	@Test
	public void eventsAreAddedQueriedByDatesUpdatedAndDeleted() throws Exception {
		CalendarService service = account.js_getCalendarService();
		// createCalendar takes the title inside an Object array.
		Calendar work = service.js_createCalendar(new Object[] { "Work" });
		assertEquals("Work", service.js_getCalendarByName("Work").js_getTitle());
		Event event = new Event(new CalendarEventEntry());
		event.js_setTitle("Planning");
		event.js_setStart(new Date(1704880800000L));
		event.js_setEnd(new Date(1704884400000L));
		// A reminder is given as three numbers; 0, 0, 30 come back as 30 minutes.
		event.js_addReminder(new Object[] { 0, 0, 30 });
		event.js_addParticipant(new Participant("ann@example.com"));
		// addEvent returns a new Event built from what the service stored, and the assertions read
		// that one, not the event that was sent.
		Event added = work.js_addEvent(event);
		assertEquals(new Date(1704880800000L), added.js_getStart());
		// The first window spans one day, 86400000 ms, and the start lies 36000000 ms into it; the
		// second window begins where the first ends, so the event, which ends an hour after its
		// start, falls outside it.
		assertEquals(1, work.js_getEventsBetween(new Date(1704844800000L), new Date(1704931200000L)).length);
		assertEquals(0, work.js_getEventsBetween(new Date(1704931200000L), new Date(1705017600000L)).length);
		assertEquals(30, added.js_getReminders()[0].js_getMinutes().intValue());
		assertEquals("ann@example.com", added.js_getParticipants()[0].js_getEmail());
		added.js_setTitle("Planning 2");
		// js_update sends the changed title and returns the event as stored.
		assertEquals("Planning 2", added.js_update().js_getTitle());
		// The lower-case query finds the title that begins with a capital P.
		assertEquals(1, work.js_getEventsByQuery("planning").length);
		// The event to delete is fetched again by query after the update.
		assertEquals(true, work.js_deleteEvent(work.js_getEventsByQuery("planning")[0]));
		assertEquals(0, work.js_getEvents().length);
		assertEquals(true, service.js_deleteCalendar(work));
	}

	@Test
	public void aReminderOfSeveralPartsIsStoredAsItsTotalInMinutes() throws Exception {
		Event event = new Event(new CalendarEventEntry());
		event.js_setTitle("Review");
		event.js_setStart(new Date(1704880800000L));
		event.js_setEnd(new Date(1704884400000L));
		// The second number counts hours and the third minutes, so 1 and 15 give 60 + 15 = 75
		// minutes.
		event.js_addReminder(new Object[] { 0, 1, 15 });
		Event added = account.js_getCalendarService().js_getPrimaryCalendar().js_addEvent(event);
		assertEquals(75, added.js_getReminders()[0].js_getMinutes().intValue());
	}

	@Test
	public void aQuickAddedEventLastsAnHour() throws Exception {
		Event coffee = account.js_getCalendarService().js_getPrimaryCalendar().js_quickAdd("Coffee with Ann");
		assertEquals("Coffee with Ann", coffee.js_getTitle());
		// Quick add receives only text, and the event it returns spans 3600000 ms, one hour.
		assertEquals(3600000L, coffee.js_getEnd().getTime() - coffee.js_getStart().getTime());
	}

	@Test
	public void contactsJoinGroupsAndCarryImAddressesAndPhotos() throws Exception {
		ContactService service = account.js_getContactService();
		ContactGroup friends = service.js_createContactGroup("Friends");
		Contact contact = new Contact();
		contact.js_setFullName("Ann Example");
		contact.js_addImAddress("ann@chat", "skype", true);
		Contact added = service.js_addContact(contact);
		added.js_addGroup(friends);
		// The group added to the local contact reaches the service through updateContact, after
		// which the group lists one contact.
		Contact updated = service.js_updateContact(added);
		assertEquals(1, service.js_getContactsInGroup(new Object[] { friends }).length);
		Im im = service.js_getContactById(updated.js_getId()).js_getImAddresses()[0];
		// A protocol given in lower case is read back in upper case.
		assertEquals("SKYPE", im.js_getProtocol());
		assertEquals(true, im.js_getIsPrimary());
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// setPhoto takes a JSFile inside an Object array; the bytes read back by id match the four
		// written.
		assertEquals(true, updated.js_setPhoto(new Object[] { new JSFile(photo) }));
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, service.js_getContactById(updated.js_getId()).js_getPhoto());
		assertEquals(true, service.js_deleteContact(updated));
		photo.delete();
	}

	@Test
	public void documentsAreUploadedFiledQueriedExportedWithRevisionsAndShared() throws Exception {
		DocumentService service = account.js_getDocumentService();
		Folder folder = service.js_createFolder(new Object[] { "Reports" });
		// uploadFile takes a name, the content bytes and a flag in an Object array, and the .txt
		// upload comes back typed DOCUMENT.
		Document doc = service.js_uploadFile(new Object[] { "notes.txt", "first draft".getBytes(StandardCharsets.UTF_8), true });
		assertEquals("DOCUMENT", doc.js_getDocType());
		assertEquals(true, doc.js_setTxtContent("final text"));
		assertEquals("final text", new String(service.js_exportDocumentContent(doc, "txt"), StandardCharsets.UTF_8));
		// setTxtContent adds a revision: the first keeps the uploaded text, so there are two
		// revisions and the first one exports the original words.
		DocumentRevision first = doc.js_getRevisions()[0];
		assertEquals(2, doc.js_getRevisions().length);
		assertEquals("first draft", new String(first.js_exportContent(new Object[] { "txt" }), StandardCharsets.UTF_8));
		// Once added to the folder, the document is listed in it and names it as its parent when
		// fetched by id.
		service.js_addToFolder(doc, folder);
		assertEquals("notes.txt", folder.js_list()[0].js_getName());
		assertEquals("Reports", service.js_getDocumentById(doc.js_getResourceId()).js_getParentFolders()[0].js_getName());
		// The query combines the folder, the type and the word final; draft, which only the first
		// revision holds, matches nothing.
		assertEquals(1, service.js_getDocumentsByQuery(service.js_createDocumentQuery(new Object[] { folder, "document", null, "final" })).length);
		assertEquals(0, service.js_getDocumentsByQuery("draft").length);
		assertEquals(true, service.js_removeFromFolder(doc, folder));
		assertEquals(0, folder.js_list().length);
		assertEquals(true, doc.js_addPermission(new Object[] { "ann@example.com", "user", "writer" }));
		// The role given as writer is reported in upper case.
		assertEquals("WRITER", doc.js_getPermissionByAddress("ann@example.com").js_getRole());
		String key = doc.js_addAnyoneWithTheLinkAccess();
		// The link for anyone with the link is the public link followed by the key returned when
		// that access was added.
		assertEquals(doc.js_getPublicLink() + "&authkey=" + key, doc.js_getAnyoneWithTheLinkLink());
		assertEquals(true, doc.js_removePermission("ann@example.com"));
		// After the writer is removed, two permission entries remain.
		assertEquals(2, doc.js_getPermissions().length);
		assertEquals(true, service.js_deleteDocument(doc));
	}

	@Test
	public void aTrashedDocumentStaysInTheTrash() throws Exception {
		DocumentService service = account.js_getDocumentService();
		Document trashed = service.js_uploadFile(new Object[] { "old.txt", "old".getBytes(StandardCharsets.UTF_8), true });
		// Trashing through the setter and through the service both show when each document is
		// fetched again by id.
		trashed.js_setTrashed(true);
		assertEquals(true, service.js_getDocumentById(trashed.js_getResourceId()).js_isTrashed());
		Document binned = service.js_uploadFile(new Object[] { "older.txt", "older".getBytes(StandardCharsets.UTF_8), true });
		assertEquals(true, service.js_trashDocument(binned));
		assertEquals(true, service.js_getDocumentById(binned.js_getResourceId()).js_isTrashed());
	}

	@Test
	public void spreadsheetsHoldWorksheetsCellsAndListRows() throws Exception {
		DocumentService service = account.js_getDocumentService();
		BufferedDataSet stock = new BufferedDataSet(new String[] { "name", "qty" }, new ArrayList<Object[]>());
		// The comma inside this value checks the CSV quoting in the export below.
		stock.addRow(new Object[] { "apple, red", 3 });
		stock.addRow(new Object[] { "pear", 5 });
		Spreadsheet sheet = service.js_createSpreadsheetFromDataSet("stock", new JSDataSet(stock));
		// Worksheet numbers and data set row and column indexes start at 1.
		Worksheet ws = sheet.js_getWorksheet(1);
		assertEquals("apple, red", ws.js_getAsDataSet().js_getValue(1, 1));
		assertEquals(true, ws.js_addRow(new String[] { "name", "qty" }, new Object[] { "plum", 9 }));
		// Of the three rows only plum passes: apple fails qty > 4 and pear fails the name test.
		JSDataSet found = ws.js_getDataSetByQuery("qty > 4 and name != 'pear'");
		assertEquals(1, found.js_getMaxRowIndex());
		assertEquals("plum", found.js_getValue(1, 1));
		// Cell rows count the header as row 1, so row 4 is plum and column 2 its quantity; the
		// string 12 is read back as the number 12.0.
		ws.js_setCellValue(4, 2, "12");
		assertEquals(12.0, ws.js_getCell(4, 2).js_getNumericValue().doubleValue(), 0);
		// The comma value is quoted in the CSV, and the cell change shows as plum,12.
		assertEquals("name,qty\n\"apple, red\",3\npear,5\nplum,12\n", new String(sheet.js_exportContent(new Object[] { "csv" }), StandardCharsets.UTF_8));
		Worksheet copy = sheet.js_createWorksheetFromDataSet("copy", ws.js_getAsDataSet());
		copy.js_setTitle("renamed");
		// The copy is found by its new title and holds the three data rows.
		assertEquals(3, sheet.js_getWorksheet("renamed").js_getAsDataSet().js_getMaxRowIndex());
		assertEquals(2, sheet.js_getWorksheets().length);
		// Creating the copy raised the count to two; deleting it by title brings the count back to
		// one.
		assertEquals(true, sheet.js_deleteWorksheet("renamed"));
		assertEquals(1, sheet.js_getWorksheets().length);
	}

	@Test
	public void fusionTablesTakeADataSetInBatchesAndAnswerQueries() {
		FusionTableService service = new FusionTableService(account);
		// connect is called before the service is used.
		service.connect();
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < 251; i++) rows.add(new Object[] { "row " + i, i });
		JSDataSet data = new JSDataSet(new BufferedDataSet(new String[] { "Name", "Qty" }, rows));
		// Column types are given per column, STRING for Name and NUMBER for Qty, and all 251 rows
		// reach the table.
		FusionTable table = service.js_createTableFromDataset("items", data, new String[] { "STRING", "NUMBER" });
		assertEquals(251, table.js_getNumberOfRows().intValue());
		BufferedDataSet one = new BufferedDataSet(new String[] { "Name", "Qty" }, new ArrayList<Object[]>());
		one.addRow(new Object[] { "it's, new", 7 });
		// insertDataset answers one entry per inserted row.
		assertEquals(1, table.js_insertDataset(new JSDataSet(one)).length);
		// The query names its columns in lower case, while the table was created with Name and
		// Qty.
		JSDataSet found = service.js_getDataSetByQuery("SELECT name FROM " + table.js_getTableId() + " WHERE qty = 7");
		// Two rows match qty = 7: the generated row 7 and the inserted one, which comes second and
		// keeps its apostrophe and comma.
		assertEquals(2, found.js_getMaxRowIndex());
		assertEquals("it's, new", found.js_getValue(2, 1));
		assertEquals(true, service.js_dropTable(new Object[] { table.js_getTableId() }));
	}

	@Test
	public void addressesAreGeocodedAndReverseGeocoded() {
		// Geocoding takes the address and a language code in an Object array; reverse geocoding
		// takes a latitude and a longitude.
		GeocodeResult amsterdam = provider.js_geocodeAddress(new Object[] { "Damrak 1, Amsterdam", "en" });
		assertEquals("Netherlands", amsterdam.js_getCountry());
		assertEquals(52.37, amsterdam.js_getLat().doubleValue(), 0.01);
		assertEquals("Berlin, Germany", provider.js_reverseGeocodeAddress(new Object[] { 52.52, 13.40 }).js_getFormattedAddress());
		// An address with no match gives null, and the service's ZERO_RESULTS status becomes the
		// last error message.
		assertNull(provider.js_geocodeAddress(new Object[] { "Atlantis" }));
		assertEquals("ZERO_RESULTS", provider.js_getLastErrorMessage());
	}

	@Test
	public void aRecurringEventIsWrittenAndReadInTheCalendarsTimeZone() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// A UTC default zone keeps the expected DTSTART text independent of the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Calendar primary = account.js_getCalendarService().js_getPrimaryCalendar();
			primary.js_setTimeZone("Asia/Tokyo");
			Event event = new Event(new CalendarEventEntry());
			event.js_setTitle("Standup");
			event.js_setStart(new Date(1704880800000L));
			event.js_setEnd(new Date(1704882600000L));
			// The event lasts 1800000 ms, thirty minutes, and repeats daily five times.
			event.js_setRecurrenceRule("FREQ=DAILY;COUNT=5");
			// getEvent builds the entry for this calendar, so the recurrence opens with a DTSTART
			// in the calendar's zone and the 10:00 UTC start is written as 19:00 Tokyo time.
			assertTrue(event.getEvent(primary).getRecurrence().getValue().startsWith("DTSTART;TZID=Asia/Tokyo:20240110T190000\r\n"));
			primary.js_addEvent(event);
			// Read back, the start is the same instant, so the calendar's zone is undone on
			// parsing.
			assertEquals(new Date(1704880800000L), primary.js_getEventsByQuery("standup")[0].js_getStart());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void deletingACalendarThatIsGoneAnswersFalse() throws Exception {
		CalendarService service = account.js_getCalendarService();
		Calendar temp = service.js_createCalendar(new Object[] { "Temp" });
		assertEquals(true, service.js_deleteCalendar(temp));
		// Deleting a calendar that is already gone answers false instead of true.
		assertEquals(false, service.js_deleteCalendar(temp));
	}

	@Test
	public void anExportWithoutTypeStaysInItsFolderUnderTheStoredExtension() throws Exception {
		Document doc = account.js_getDocumentService().js_uploadFile(new Object[] { "memo.txt", "memo".getBytes(StandardCharsets.UTF_8), true });
		// The expected extension is the subtype of the stored content's MIME type.
		String ext = ((MediaContent) doc._entry.getContent()).getMimeType().getSubType();
		File dir = Files.createTempDirectory("out.d").toFile();
		// The path has no extension, so the file is written in the same folder with the stored
		// subtype appended.
		assertEquals(true, doc.js_exportToFile(new Object[] { new File(dir, "memo").getPath() }));
		File out = new File(dir, "memo." + ext);
		assertEquals("memo", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		out.delete();
		dir.delete();
	}

	@Test
	public void anUploadOfAnUnknownFileTypeFailsAndRestoresTheClassLoader() throws Exception {
		// An empty URLClassLoader marks the context loader, so the test can see whether the upload
		// restores the loader it found.
		ClassLoader own = new URLClassLoader(new URL[0]);
		ClassLoader saved = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(own);
		try {
			// Uploading an .md file answers null, and afterwards the marked loader is still in
			// place despite the failure.
			assertNull(account.js_getDocumentService().js_uploadFile(new Object[] { "notes.md", "# notes".getBytes(StandardCharsets.UTF_8) }));
			assertSame(own, Thread.currentThread().getContextClassLoader());
		} finally {
			Thread.currentThread().setContextClassLoader(saved);
		}
	}

	@Test
	public void settingContentFromAFileOfUnknownTypeFailsAndRestoresTheClassLoader() throws Exception {
		Document doc = account.js_getDocumentService().js_uploadFile(new Object[] { "plan.txt", "plan".getBytes(StandardCharsets.UTF_8), true });
		File md = File.createTempFile("plan", ".md");
		ClassLoader own = new URLClassLoader(new URL[0]);
		ClassLoader saved = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(own);
		try {
			// Setting content from an .md file answers false, and the marked loader is still in
			// place afterwards.
			assertEquals(false, doc.js_setContentFromFile(md.getPath()));
			assertSame(own, Thread.currentThread().getContextClassLoader());
		} finally {
			Thread.currentThread().setContextClassLoader(saved);
			md.delete();
		}
	}

	@Test
	public void theRoleOfTheLinkAccessCanBeChanged() throws Exception {
		Document doc = account.js_getDocumentService().js_uploadFile(new Object[] { "link.txt", "link".getBytes(StandardCharsets.UTF_8), true });
		doc.js_addAnyoneWithTheLinkAccess("reader");
		for (DocumentAccess access : doc.js_getPermissions()) {
			// The link access is the permission that carries a key; its role is changed through
			// setRole.
			if (access.js_getKey() != null) access.js_setRole("writer");
		}
		String role = null;
		// The permissions are fetched again, so the role is read as the document now reports it.
		for (DocumentAccess access : doc.js_getPermissions()) {
			if (access.js_getKey() != null) role = access.js_getRole();
		}
		assertEquals("WRITER", role);
	}

	@Test
	public void aFloatingDateTimeIsReadAsLocalTimeAndAZonedOneAsItsInstantAndQueryDatesAreUtc() {
		TimeZone saved = TimeZone.getDefault();
		// A default zone two hours east of UTC makes local and UTC readings differ by 7200000 ms.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			// A DateTime without a zone offset is read as local time, so under GMT+02:00 the Date
			// is 7200000 ms earlier than its millisecond value; with offset 0 the value is taken
			// as the instant itself.
			assertEquals(new Date(1704873600000L - 7200000L), GoogleProvider.createDateFromDateTime(new DateTime(1704873600000L)));
			assertEquals(new Date(1704873600000L), GoogleProvider.createDateFromDateTime(new DateTime(1704873600000L, 0)));
			// Dates are written in RFC 3339 in UTC with a Z suffix whatever the default zone, and
			// parsing that text gives back the same instant.
			assertEquals("2024-01-10T08:00:00Z", GoogleProvider.getRFC3339FromDate(new Date(1704873600000L)));
			assertEquals(new Date(1704873600000L), GoogleProvider.createDateFromRFC3339("2024-01-10T08:00:00Z"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
