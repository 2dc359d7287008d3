/*
 * Tests the vCard wrapper: a card is built, written as text and parsed back through ical4j's
 * VCardBuilder, then collected with a second card in an address book written to a .vcf file.
 * Further tests read back a time zone and a preferred flag and replace a card's e-mail list. Each
 * test works on its own cards.
 */
package com.norsania.plugin.pdi.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fortuna.ical4j.vcard.VCardBuilder;

import org.junit.Test;

public class VCardTest {

	@Test
	public void vCardsAreWrittenAloneAndInAnAddressBook() throws Exception {
		VCard card = new VCard("Alice Example", "Alice", "Example");
		card.js_setOrganization("Example Ltd");
		// The true flag marks the address as preferred, which appears as TYPE=pref in the written
		// text.
		card.js_addEmailAddress("alice@example.com", true);
		card.js_addPhoneNumber("+49 30 1234567", false);
		card.js_addAddress("Main Street 1", "10115", "Berlin", "Germany");
		card.js_addUrl("http://127.0.0.1/alice");
		// validate answers null when the card has no error.
		assertNull(card.js_validate());
		String text = card.js_getAsText();
		// N lists the family name before the given name, and ADR fills the street, city, postal
		// code and country slots, leaving the post office box, extended address and region slots
		// empty.
		assertTrue(text, text.contains("N:Example;Alice;;;") && text.contains("EMAIL;TYPE=pref:alice@example.com")
			&& text.contains("ADR:;;Main Street 1;Berlin;;10115;Germany;"));

		VCard parsed = new VCard(new VCardBuilder(new StringReader(text)).build());
		assertEquals("Alice Example", parsed.js_getFormattedName());
		assertEquals("Berlin", parsed.js_getAddresses()[0].js_getCity());

		AddressBook book = new AddressBook();
		book.js_addVCard(card);
		book.js_addVCard(new VCard("Bob Example", "Bob", "Example"));
		File file = File.createTempFile("book", ".vcf");
		assertTrue(book.js_writeToFile(new Object[] { file.getPath() }));
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		file.delete();
		// Splitting on BEGIN:VCARD yields one piece more than there are cards, because the text
		// starts with a card: two cards give three pieces.
		assertEquals(2, written.split("BEGIN:VCARD").length - 1);
		assertTrue(written, written.contains("FN:Bob Example"));
	}

	@Test
	public void aCardWithATimeZoneValidatesAndReadsItBack() throws Exception {
		VCard card = new VCard("Alice Example", "Alice", "Example");
		card.js_setTimezone("Europe/Berlin");
		assertNull(card.js_validate());
		assertEquals("Europe/Berlin", new VCard(new VCardBuilder(new StringReader(card.js_getAsText())).build()).js_getTimezone());
	}

	@Test
	public void aPreferredParameterIsReportedAndWrittenBack() throws Exception {
		VCard card = new VCard(new VCardBuilder(new StringReader("BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Alice\r\nN:;Alice;;;\r\nCATEGORIES:x\r\n"
			+ "TEL;PREF=1;TYPE=cell:+49 30 1\r\nEND:VCARD\r\n")).build());
		assertTrue(card.js_getPhoneNumbers()[0].js_isPreferred());
		// PREF=1 is reported as preferred, and on writing the parameter comes after TYPE instead
		// of before it.
		assertTrue(card.js_getAsText(), card.js_getAsText().contains("TEL;TYPE=cell;PREF=1:+49 30 1"));
	}

	@Test
	public void assigningEditedEmailAddressesReplacesThem() {
		VCard card = new VCard("Alice Example", "Alice", "Example");
		card.js_addEmailAddress("alice@example.com");
		card.js_addEmailAddress("old@example.com");
		// The array holds only the first address, so assigning it removes the second one from the
		// card.
		card.js_setEmailAddresses(new EmailAddress[] { card.js_getEmailAddresses()[0] });
		assertEquals(1, card.js_getEmailAddresses().length);
		assertTrue(card.js_getAsText(), !card.js_getAsText().contains("old@example.com"));
	}
}
