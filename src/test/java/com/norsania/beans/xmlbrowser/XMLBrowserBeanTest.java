package com.norsania.beans.xmlbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norsania.plugin.xml.XMLDocument;
import com.norsania.plugin.xml.XMLElement;

import java.io.StringReader;

import javax.swing.JTree;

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
		assertEquals("a [x=\"1\"] ", tree.getModel().getRoot().toString());
		assertEquals("b=\"hi\"", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());

		Element d = doc.getRootElement().getChild("c").getChild("d");
		bean.js_setSelectedElement(new XMLElement(d));
		assertTrue(tree.isVisible(tree.getSelectionPath()));
		assertEquals(3, tree.getRowForPath(tree.getSelectionPath()));
		assertSame(d, bean.js_getSelectedElement().getJdomElement());
	}
}
