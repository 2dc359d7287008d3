/*
 * Exercises the XML plugin on one script host shared by the whole class, reaching the provider by
 * unwrapping plugins.XML from the script. Documents are built from a URL on a local HTTP server, a
 * file path, raw text or a foundset. They are then edited, queried with XPath, validated against
 * an XSD, transformed with XSL and written to files. A foundset with a relation and a calculation
 * is exported and read back as XMLFoundSet and XMLRecord objects, and RecordFormatter is checked
 * on dates, numbers and three media encodings.
 */
package com.norsania.plugin.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Wrapper;

import standin.MemFoundSet;
import standin.ScriptHost;

public class XMLPluginTest {
	/**
	 * Two books with ids 1 and 2 and titles Alpha and Beta, the shared input for the parsing,
	 * XPath, schema and transform tests.
	 */
	static final String BOOKS = "<?xml version=\"1.0\"?><books><book id=\"1\"><title>Alpha</title></book><book id=\"2\"><title>Beta</title></book></books>";
	/**
	 * Allows any number of book elements, each with one string title and an integer id attribute;
	 * any other child of books makes validation fail.
	 */
	static final String XSD = "<?xml version=\"1.0\"?><xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"books\"><xs:complexType><xs:sequence>"
		+ "<xs:element name=\"book\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence><xs:element name=\"title\" type=\"xs:string\"/></xs:sequence>"
		+ "<xs:attribute name=\"id\" type=\"xs:integer\"/></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>";
	/**
	 * Turns each book title into a t element under titles, so BOOKS becomes titles holding t Alpha
	 * and t Beta.
	 */
	static final String XSL = "<?xml version=\"1.0\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
		+ "<xsl:template match=\"/\"><titles><xsl:for-each select=\"books/book\"><t><xsl:value-of select=\"title\"/></t></xsl:for-each></titles></xsl:template></xsl:stylesheet>";

	static ScriptHost host;
	static XMLProvider xml;

	@BeforeClass
	public static void start() throws Exception {
		host = new ScriptHost("xml");
		// plugins.XML reaches Java as a script wrapper; unwrapping it gives the provider that
		// every document below is built with.
		xml = (XMLProvider) ((Wrapper) host.run("plugins.XML", "xml")).unwrap();
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	/**
	 * Writes text to a temp file with the given suffix; the file is removed when the JVM exits.
	 */
	static File write(String suffix, String text) throws Exception {
		File file = File.createTempFile("xml", suffix);
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void theGatedFactoriesAnswerNullAndTheDocumentedNamesResolve() {
		// While unregistered, the factories return null, which join prints as empty, and
		// xslTransform returns false.
		assertEquals("false|XML-Plugin 2.3.4 is not registered|||false", host.run("[plugins.XML.register('Someone', 'AAAA'), plugins.XML.getRegistration(),"
			+ " plugins.XML.XMLDocument('<?xml version=\"1.0\"?><a/>'), plugins.XML.escapeXmlEntities('a<b'), plugins.XML.xslTransform('a', 'b', 'c')].join('|')", "gate"));
	}

	@Test
	public void documentsAreParsedEditedQueriedTransformedAndWritten() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/books.xml", exchange -> {
			byte[] body = BOOKS.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The same two-argument constructor takes a URL here, a file path below and raw XML
			// text in other tests.
			XMLDocument fromUrl = new XMLDocument(xml, "http://127.0.0.1:" + server.getAddress().getPort() + "/books.xml");
			assertEquals("Beta", fromUrl.js_getElementsByXPath(new Object[] { "//book[@id='2']/title" })[0].js_getText());
		} finally {
			server.stop(0);
		}
		XMLDocument doc = new XMLDocument(xml, write(".xml", BOOKS).getPath());
		assertEquals(2, doc.js_getElementsByXPath(new Object[] { "//title" }).length);
		XMLElement added = new XMLElement(xml, "book", "");
		added.js_addChild(new Object[] { new XMLElement(xml, "title", "Gamma") });
		doc.js_getRootElement().js_addChild(new Object[] { added });
		// The Gamma book, built from element objects without parsing, appears as the third t in
		// the output.
		assertEquals("<titles><t>Alpha</t><t>Beta</t><t>Gamma</t></titles>", doc.js_xslTransform(new Object[] { XSL }).trim());
		File out = File.createTempFile("written", ".xml");
		// The written file is parsed again to confirm that the third book was saved.
		assertTrue(doc.js_writeToFile(new Object[] { new JSFile(out) }));
		assertEquals("Gamma", new XMLDocument(xml, out.getPath()).js_getElementsByXPath(new Object[] { "//book[3]/title" })[0].js_getText());
		out.delete();
	}

	@Test
	public void validationAgainstASchemaKeepsTheLastError() throws Exception {
		File xsd = write(".xsd", XSD);
		XMLDocument doc = new XMLDocument(xml, BOOKS);
		assertTrue(doc.js_validate(new Object[] { xsd.getPath(), Boolean.TRUE }));
		assertNull(doc.js_getLastValidationError());
		// A valid document leaves no stored error; once junk is added, validation fails and the
		// kept error names the offending element.
		doc.js_getRootElement().js_addChild(new Object[] { new XMLElement(xml, "junk", "x") });
		assertFalse(doc.js_validate(new Object[] { new JSFile(xsd), Boolean.TRUE }));
		assertTrue(doc.js_getLastValidationError(), doc.js_getLastValidationError().contains("junk"));
	}

	@Test
	public void aStylesheetWithTextOutputAnswersTheText() throws Exception {
		String xsl = "<?xml version=\"1.0\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"text\"/>"
			+ "<xsl:template match=\"/\"><xsl:for-each select=\"books/book\"><xsl:value-of select=\"title\"/>,</xsl:for-each></xsl:template></xsl:stylesheet>";
		// With xsl:output method="text" the transform returns the bare text, with no declaration
		// and no elements.
		assertEquals("Alpha,Beta,", new XMLDocument(xml, BOOKS).js_xslTransform(new Object[] { xsl }));
	}

	@Test
	public void aFileIsTransformedIntoAnOutputFile() throws Exception {
		File out = File.createTempFile("titles", ".xml");
		out.deleteOnExit();
		assertTrue(xml.xslTransform(new Object[] { new JSFile(write(".xml", BOOKS)), write(".xsl", XSL).getPath(), new JSFile(out) }));
		// endsWith allows for anything written before the titles element, such as a declaration.
		assertTrue(Files.readString(out.toPath()).endsWith("<titles><t>Alpha</t><t>Beta</t></titles>"));
	}

	@Test
	public void aFoundSetWithRelationsAndCalcsIsExportedAndReadBack() throws Exception {
		// GregorianCalendar counts months from 0; with no time given, this is a date-only value.
		Date born = new GregorianCalendar(2020, 0, 2).getTime();
		BufferedDataSet customers = new BufferedDataSet(new String[] { "id", "name", "price", "born", "pic" }, null);
		customers.addRow(new Object[] { 1, "Anna", 12.5, born, new byte[] { 65, 66 } });
		// Bert has an integer price and a null date and picture, which covers the empty cases.
		customers.addRow(new Object[] { 2, "Bert", 3, null, null });
		BufferedDataSet orders = new BufferedDataSet(new String[] { "oid", "cust", "item" }, null);
		orders.addRow(new Object[] { 10, 1, "pen" });
		orders.addRow(new Object[] { 11, 2, "pad" });
		MemFoundSet foundset = host.client.getData().createFoundSet("db:/shop/customers", customers, new String[] { "id" });
		host.client.getData().createFoundSet("db:/shop/orders", orders, new String[] { "oid" });
		// The relation joins customers.id to orders.cust, so Anna (1) gets pen and Bert (2) gets
		// pad.
		host.client.getData().addRelation("customers_to_orders", "db:/shop/customers", "db:/shop/orders", new String[] { "id" }, new String[] { "cust" });
		// The calculation runs per record, so Anna's label is "Anna!".
		host.run("application.data.addCalculation('db:/shop/customers', 'label', function() { return this.getValue('name') + '!'; })", "calc");

		XMLDocument doc = new XMLDocument(xml, foundset, new Object[] { "customers_to_orders" }, true);
		String text = doc.js_getAsText(new Object[0]);
		assertTrue(text, text.contains("<table name=\"customers\" server=\"shop\" tableType=\"TABLE\">"));
		assertTrue(text, text.contains("<label type=\"TEXT\">Anna!</label>"));
		assertTrue(text, text.contains("<relation name=\"customers_to_orders\" table=\"orders\" server=\"shop\" tableType=\"TABLE\">"));
		assertTrue(text, text.contains("<item type=\"TEXT\">pad</item>"));

		XMLFoundSet back = new XMLFoundSet(doc);
		assertEquals(2, back.js_getRecords().length);
		// Primary keys come back as strings, while the record data keeps typed values, such as id
		// 1 as an integer.
		assertArrayEquals(new Object[] { "1", "2" }, back.js_getPrimaryKeys());
		assertEquals("Bert", back.js_getDataProviderValue("id", "2", "name"));
		assertEquals("Anna", back.js_find("name='Anna'")[0].js_getDataProviderValue("name"));
		Object[] data = back.js_getRecord(new Object[] { 1 }).js_getRecordData();
		// Record data is a list of name/value pairs in column order: id, name, price, born, pic.
		assertArrayEquals(new Object[] { "id", 1 }, (Object[]) data[0]);
		// The price is compared as a double because the value can come back as any Number type.
		assertEquals(12.5, ((Number) ((Object[]) data[2])[1]).doubleValue(), 0);
		assertEquals(born, ((Object[]) data[3])[1]);
		assertArrayEquals(new byte[] { 65, 66 }, (byte[]) ((Object[]) data[4])[1]);

		// foundset.getRecord(1) is Bert, the second row, so this single-record document carries
		// his pad order.
		XMLDocument single = new XMLDocument(xml, foundset.getRecord(1), new Object[] { "customers_to_orders" }, true);
		assertTrue(single.js_getAsText(new Object[0]).contains("<item type=\"TEXT\">pad</item>"));

		XMLRecord record = new XMLRecord(xml, foundset.getRecord(1), new RecordFormatter(xml), null, null, null, false, false, false);
		assertEquals("Bert", record.js_getDataProviderValue("name"));
		// Read straight from the foundset record, the price keeps its integer 3.
		assertEquals(3, ((Object[]) record.js_getRecordData()[2])[1]);
	}

	@Test
	public void theFormatterTurnsValuesIntoTextAndBack() throws Exception {
		RecordFormatter f = new RecordFormatter(xml);
		Date[] dates = { new GregorianCalendar(2020, 0, 2).getTime(), new GregorianCalendar(2020, 0, 2, 10, 11).getTime(),
			new GregorianCalendar(2020, 0, 2, 10, 11, 12).getTime() };
		String[] types = { "DATE", "DATETIME", "DATETIMESECONDS" };
		for (int i = 0; i < dates.length; i++) {
			// formatObject also sets the data type: a date with no time gives DATE, hours and
			// minutes give DATETIME, and seconds give DATETIMESECONDS; parsing with that type
			// restores the same Date.
			String text = f.js_formatObject(dates[i]);
			assertEquals(types[i], f.js_getDataType());
			assertEquals(dates[i], f.getObjectFromString(text, types[i], null));
		}
		// Integers are formatted with grouping, 1234 as "1,234", and parse back to 1234 under the
		// type the formatter reported.
		assertEquals("1,234", f.js_formatObject(1234));
		assertEquals(1234, f.getObjectFromString("1,234", f.js_getDataType(), null));
		assertEquals(12.5, ((Number) f.getObjectFromString(f.js_formatObject(12.5), "NUMBER", null)).doubleValue(), 0);

		byte[] media = new byte[100];
		for (int i = 0; i < media.length; i++) media[i] = (byte) (i * 7);
		String base64 = f.js_formatObject(media);
		assertEquals("MEDIA", f.js_getDataType());
		// Base64 lines break after 76 characters, using the platform line separator.
		assertEquals(76, base64.indexOf(System.lineSeparator()));
		assertArrayEquals(media, (byte[]) f.getObjectFromString(base64, "MEDIA", "Base64"));
		// 57 bytes encode to exactly 76 characters, one full line, and that line still ends with a
		// separator.
		assertTrue(RecordFormatter.encodeBase64(new byte[57]).endsWith(System.lineSeparator()));
		f.js_setMedia("UUEncode");
		String uu = f.js_formatObject(media);
		// The UUEncode output opens with a begin line for encoder.buf with mode 644, then a data
		// line whose length character M stands for a full 45-byte line.
		assertTrue(uu, uu.startsWith("begin 644 encoder.buf" + System.lineSeparator() + "M"));
		assertArrayEquals(media, (byte[]) f.getObjectFromString(uu, "MEDIA", "UUEncode"));
		f.js_setMedia("HEX");
		// HEX prints 16 bytes per row: a hex offset, the byte values with an extra gap after
		// eight, then the printable text; the 18-byte input leaves two bytes for the second row,
		// at offset 0010.
		assertEquals("0000: 48 65 6C 6C 6F 2C 20 77   6F 72 6C 64 21 20 31 32  Hello, world! 12" + System.lineSeparator() + "0010: 33 34 ",
			f.js_formatObject("Hello, world! 1234".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void aNamespaceGivenAsUriAndPrefixKeepsThePrefix() {
		XMLDocument doc = new XMLDocument(xml, BOOKS);
		// The namespace is given as a URI followed by a prefix, and the root element takes that
		// prefix in its qualified name.
		doc.js_setNamespace(new Object[] { "http://example.org/books", "b" });
		assertEquals("b:books", doc.js_getRootElement().js_getQualifiedName());
	}

	@Test
	public void numbersAreWrittenWithoutGroupingOrRounding() {
		XMLElement element = new XMLElement(xml, "n", "");
		// Numbers are written in plain form, so 1234567.125 keeps every digit and no grouping
		// separator appears.
		element.js_setText(1234567.125);
		assertEquals("1234567.125", element.js_getTextTrim());
		element.js_setText(1234567);
		assertEquals("1234567", element.js_getTextTrim());
	}

	@Test
	public void aRecordReadFromADocumentIsEditedAndWritten() throws Exception {
		BufferedDataSet people = new BufferedDataSet(new String[] { "id", "name" }, null);
		people.addRow(new Object[] { 1, "Anna" });
		MemFoundSet foundset = host.client.getData().createFoundSet("db:/shop/people", people, new String[] { "id" });
		XMLFoundSet back = new XMLFoundSet(new XMLDocument(xml, foundset, false));
		// The column names come back in the table's order from the exported document.
		assertArrayEquals(new String[] { "id", "name" }, back.js_getColumnNames());
		XMLRecord record = back.js_getRecords()[0];
		record.js_setDataProviderValue("name", "Bert");
		File out = File.createTempFile("record", ".xml");
		out.deleteOnExit();
		// The written record holds the edited value Bert, not the original Anna.
		assertTrue(record.js_writeToFile(new Object[] { out.getPath() }));
		assertTrue(Files.readString(out.toPath()).contains("<name type=\"TEXT\">Bert</name>"));
	}
}
