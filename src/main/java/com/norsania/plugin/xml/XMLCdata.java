package com.norsania.plugin.xml;

import com.servoy.j2db.scripting.IScriptObject;

import org.jdom.CDATA;

/**
 * This class describes a section of content in an XML document which should
 * not be parsed. It is commonly used to display text including XML markup
 * characters, such as a tutorial on XML syntax, or to include data in an XML
 * document which does not consist of XML. Marked text begins with the string
 * "&lt;![CDATA[" and ends with the string "]]&gt;" and may not contain the
 * string "]]&gt;" anywhere.
 * 
 */
public class XMLCdata implements IScriptObject {

	/**
	 * The wrapped CDATA is the native node itself; text changes here change it inside any document
	 * that holds it.
	 */
	private CDATA cdata;

	/**
	 * An empty text is used so the getters and toString work on a new instance without a null
	 * check.
	 */
	public XMLCdata() {
		this.cdata = new CDATA("");
	}

	public XMLCdata(CDATA cdata) {
		this.cdata = cdata;
	}

	/**
	 * The native CDATA constructor checks the text, so text that holds "]]>" is rejected here.
	 */
	public XMLCdata(String text) {
		this.cdata = new CDATA(text);
	}

	public CDATA getCdata() {
		return cdata;
	}

	/**
	 * Gets the CDATA text.
	 */
	public String js_getCDATA() {
		return cdata.getText();
	}

	/**
	 * Sets the CDATA text.
	 */
	public void js_setCDATA(String text) {
		cdata.setText(text);
	}

	/**
	 * Appends the given text to whatever content already exists within this
	 * CDATA node.
	 */
	public void js_append(String text) {
		cdata.append(text);
	}

	@Override
	public String toString() {
		return "[XMLCdata: " + cdata.getText() + "]";
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {

		if (method.equals("append"))
			return new String[] { "String textToAppend" };

		return null;
	}

	public String getSample(String method) {
		return null;
	}

	public String getToolTip(String method) {

		if (method.equals("CDATA"))
			return "Gets / Sets the CDATA text.";
		if (method.equals("append"))
			return "Appends the given text to whatever content already exists within this CDATA node.";

		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}
}
