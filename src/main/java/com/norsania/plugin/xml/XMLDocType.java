package com.norsania.plugin.xml;

import com.servoy.j2db.scripting.IScriptObject;

import org.jdom.DocType;

/**
 * A DocType represents the name of the DTD, and therefore its existence
 * declares that the document is validated.
 * <p>
 * A document with a <code>DOCTYPE</code> declaration will have an instance of
 * <code>DocType</code> as its first content item. The <code>DocType</code> will
 * be the first item in the content list of the Document which contains the
 * <code>DOCTYPE</code> declaration. The <code>DocType</code> may have one or
 * both of an external System ID and an external Public ID if those are
 * specified in the <code>DOCTYPE</code> declaration.
 * </p>
 */

public class XMLDocType implements IScriptObject {
	/**
	 * This stays null for the no-argument constructor; the getters handle that, but the setters
	 * and toString throw NullPointerException.
	 */
	private DocType docType;

	public XMLDocType() {
	}

	public XMLDocType(DocType docType) {
		this.docType = docType;
	}

	public XMLDocType(String elementName) {
		docType = new DocType(elementName);
	}

	public XMLDocType(String elementName, String systemId) {
		docType = new DocType(elementName, systemId);
	}

	/**
	 * The native constructor takes the public ID before the system ID, the reverse of this
	 * constructor's order, so the arguments are passed in swapped order on purpose.
	 */
	public XMLDocType(String elementName, String systemId, String publicId) {
		docType = new DocType(elementName, publicId, systemId);
	}

	/**
	 * This returns the external Public ID of the DTD. A <code>null</code> value
	 * means that no Public ID is defined for the DTD. This is usually matched
	 * against a catalogue of entity declarations.
	 * 
	 */
	public String js_getPublicID() {
		if (docType == null)
			return null;
		return docType.getPublicID();
	}

	/**
	 * This returns the external System ID of the DTD. A <code>null</code> value
	 * means that no System ID is defined for the DTD.
	 */
	public String js_getSystemID() {
		if (docType == null)
			return null;
		return docType.getSystemID();
	}

	/**
	 * This returns the DTD's internal declaration subset. No interpretation of
	 * the internal subset is done.
	 */
	public String js_getInternalSubset() {
		if (docType == null)
			return null;
		return docType.getInternalSubset();
	}

	/**
	 * This return the fully-qualified name of the XML element being constrained.
	 * Note that no verification is done as to whether this element exists or
	 * meets any DTD constraints, and there's no enforcement of one DOCTYPE per
	 * document.
	 */
	public String js_getElementName() {
		if (docType == null)
			return null;
		return docType.getElementName();
	}

	/**
	 * Sets the name of the element being constrained.
	 */
	public void js_setElementName(String elementName) {
		// Unlike the getters, the setters have no null guard.
		docType.setElementName(elementName);
	}

	/**
	 * This sets the external System ID of the DTD. A <code>null</code> value
	 * means that no System ID is defined for the DTD.
	 */
	public void js_setSystemID(String systemID) {
		docType.setSystemID(systemID);
	}

	/**
	 * This sets the external Public ID of the DTD. A <code>null</code> value
	 * means that no Public ID is defined for the DTD. This is usually matched
	 * against a catalogue of entity declarations.
	 */
	public void js_setPublicID(String publicID) {
		docType.setPublicID(publicID);
	}

	/**
	 * This set's the DTD's internal declaration subset. No interpretation of the
	 * internal subset is done.
	 */
	public void js_setInternalSubset(String internalSubset) {
		docType.setInternalSubset(internalSubset);
	}

	public DocType getDocType() {
		return docType;
	}

	/**
	 * Returns the String representation of the XMLDocType.
	 */
	@Override
	public String toString() {
		// The native "[DocType: " prefix and every "]" are removed, so a "]" inside the IDs or the
		// internal subset is lost in this text. For example "[DocType: <!DOCTYPE a>]" becomes
		// "[XMLDocType: <!DOCTYPE a>]".
		return "[XMLDocType: " + docType.toString().replace("[DocType: ", "").replace("]", "") + "]";
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		return null;
	}

	public String getSample(String method) {
		return null;
	}

	public String getToolTip(String method) {
		if (method.equals("elementName"))
			return "Gets / Sets the element being constrained.";
		if (method.equals("internalSubset"))
			return "Gets / Sets the internal subset of the DOCTYPE.";
		if (method.equals("publicID"))
			return "Gets / Sets the public ID of the DOCTYPE.";
		if (method.equals("systemID"))
			return "Gets / Sets the system ID of the DOCTYPE.";
		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}

}
