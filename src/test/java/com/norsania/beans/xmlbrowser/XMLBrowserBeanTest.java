/*
 * Drives the XML browser bean through its script-facing setters and inspects the JTree it puts in
 * its scroll viewport. The first test checks how nodes are labelled when attributes and element
 * text are shown. It also checks that selecting a JDOM element expands the tree down to that
 * element's row and selects it. The second test checks that a font set by script survives both a
 * document replacement and a refresh, reading the renderer's font on the Swing thread through
 * rowFont.
 */
package com.norsania.beans.xmlbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norsania.plugin.xml.XMLDocument;
import com.norsania.plugin.xml.XMLElement;

import java.awt.Font;
import java.io.StringReader;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class XMLBrowserBeanTest {

	@Test
	public void aDocumentIsShownAndAnElementSelected() throws Exception {
		Document doc = new SAXBuilder().build(new StringReader("<a x='1'><b>hi</b><c><d/></c></a>"));
		XMLBrowserBean bean = new XMLBrowserBean();
		bean.js_setShowAttributes(true);
		bean.js_setShowElementText(true);
		bean.js_setXmlDocument(new XMLDocument(null, doc));
		JTree tree = (JTree) bean.getViewport().getView();
		// The root label is the element name, then its attributes in brackets with quoted values,
		// then a trailing space; element b has only text, so it renders as name="text".
		assertEquals("a [x=\"1\"] ", tree.getModel().getRoot().toString());
		assertEquals("b=\"hi\"", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());

		Element d = doc.getRootElement().getChild("c").getChild("d");
		bean.js_setSelectedElement(new XMLElement(d));
		assertTrue(tree.isVisible(tree.getSelectionPath()));
		// Rows count only visible nodes: a is 0, b is 1, c is 2 and d is 3. Row 3 therefore also
		// proves that c was expanded to reveal the selected d.
		assertEquals(3, tree.getRowForPath(tree.getSelectionPath()));
		assertSame(d, bean.js_getSelectedElement().getJdomElement());
	}

	@Test
	public void theFontSetByScriptShowsInTheRowsAlsoAfterTheDocumentIsReplaced() throws Exception {
		XMLBrowserBean bean = new XMLBrowserBean();
		bean.js_setXmlDocument(new XMLDocument(null, new SAXBuilder().build(new StringReader("<a/>"))));
		bean.js_setFont("Serif,1,20");
		bean.js_setXmlDocument(new XMLDocument(null, new SAXBuilder().build(new StringReader("<b><c/></b>"))));
		// The font is read before js_refresh, so the replacement path and the refresh path are
		// both checked against the same value.
		Font replaced = rowFont(bean);
		bean.js_refresh();
		// The script string "Serif,1,20" gives the family, style 1 (Font.BOLD) and the point size
		// 20.
		assertEquals(new Font("Serif", Font.BOLD, 20), replaced);
		assertEquals(replaced, rowFont(bean));
	}

	/** The font the tree's renderer draws its first row with (asked on the Swing thread). */
	static Font rowFont(XMLBrowserBean bean) throws Exception {
		final JTree tree = (JTree) bean.getViewport().getView();
		final Font[] font = new Font[1];
		// invokeAndWait runs the renderer call on the event dispatch thread and blocks until it
		// finishes, so font[0] is filled by the time it is returned.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The root is rendered as row 0: not selected, expanded, not a leaf and without
				// focus. The returned component's font is the one that row is painted with.
				font[0] = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getModel().getRoot(), false, true, false, 0, false).getFont();
			}
		});
		return font[0];
	}
}
