package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

/**
	Object representing an instant messaging address of a contact.
 * @scriptdoc
 */
public class Im implements IScriptObject {

	/**
	 * Protocols and types are stored as this prefix followed by the name. For example, NS +
	 * "SKYPE" reads back as "SKYPE".
	 */
	private static final String NS = "http://schemas.google.com/g/2005#";

	private com.google.gdata.data.extensions.Im _im;

	/**
	 * Creates a new Im object that represents the given Google Im object.
	 * 
	 * @param im Instance of com.google.gdata.data.extensions.Im
	 */
	public Im(com.google.gdata.data.extensions.Im im) {
		_im = im;
	}

	protected com.google.gdata.data.extensions.Im getIm() {
		return _im;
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
		// Names are matched exactly and case-sensitively. Any other name gets no tooltip.
		if (method.equals("address"))
			return "Gets / Sets the instant messaging address.";
		if (method.equals("protocol"))
			return "Gets / Sets the protocol, e.g. GOOGLE_TALK, SKYPE, AIM, MSN, YAHOO, ICQ, JABBER, QQ or NETMEETING.";
		if (method.equals("label"))
			return "Gets / Sets the label. Please note that either the type or the label can be set. Setting the label will set the type to null.";
		if (method.equals("isPrimary"))
			return "Gets / Sets whether this is the primary instant messaging address.";
		if (method.equals("type"))
			return "Gets / Sets the type (work, home or other). Setting the type will set the label to null.";
		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}

	/**
	 * @return The instant messaging address.
	 */
	public String js_getAddress() {
		return _im.getAddress();
	}

	/**
	 * @return Whether this is the primary instant messaging address.
	 */
	public boolean js_getIsPrimary() {
		// An unset primary flag is null and reads as false.
		return Boolean.TRUE.equals(_im.getPrimary());
	}

	/**
	 * @return The label of this address.
	 */
	public String js_getLabel() {
		return _im.getLabel();
	}

	/**
	 * @return The protocol name, for example GOOGLE_TALK; null when none or a foreign one is set.
	 */
	public String js_getProtocol() {
		String protocol = _im.getProtocol();
		// A protocol without the prefix reads back as null, as does an unset one.
		return protocol != null && protocol.startsWith(NS) ? protocol.substring(NS.length()) : null;
	}

	/**
	 * @return The type of this address (work, home or other).
	 */
	public String js_getType() {
		String rel = _im.getRel();
		// Any value without the prefix, including an unset one, reads back as null.
		return rel != null && rel.startsWith(NS) ? rel.substring(NS.length()) : null;
	}

	/**
	 * Sets the instant messaging address.
	 * 
	 * @param address
	 */
	public void js_setAddress(String address) {
		_im.setAddress(address);
	}

	/**
	 * Sets whether this is the primary instant messaging address.
	 * 
	 * @param primary
	 */
	public void js_setIsPrimary(boolean primary) {
		_im.setPrimary(primary);
	}

	/**
	 * Sets a label for this address. The type will be reset to <code>null</code>.
	 * 
	 * @param label
	 */
	public void js_setLabel(String label) {
		// Only a non-null label clears the type. Setting null just clears the label and keeps the
		// type.
		if (label != null)
			_im.setRel(null);
		_im.setLabel(label);
	}

	/**
	 * Sets the protocol: GOOGLE_TALK, SKYPE, AIM, MSN, YAHOO, ICQ, JABBER, QQ or NETMEETING.
	 * 
	 * @param protocol
	 */
	public void js_setProtocol(String protocol) {
		// Upper-cased, so "skype" and "SKYPE" store the same value. The name is not checked
		// against the listed protocols, and null clears the protocol.
		_im.setProtocol(protocol == null ? null : NS + protocol.toUpperCase());
	}

	/**
	 * Sets the type of this address. Valid types are <code>work</code>, <code>home</code> and <code>other</code>.
	 * The label will be reset to <code>null</code>.
	 * 
	 * @param type
	 */
	public void js_setType(String type) {
		// Null, or anything other than work, home or other, is ignored and leaves both the type
		// and the label unchanged.
		if (type == null)
			return;
		// Compared in lower case, so "Home" is stored as NS + "home".
		String t = type.toLowerCase();
		if (t.equals("work") || t.equals("home") || t.equals("other")) {
			_im.setLabel(null);
			_im.setRel(NS + t);
		}
	}

	@Override
	public String toString() {
		// Shows only the address, or "no address set" when it is null.
		return "[Im: " + (_im.getAddress() != null ? _im.getAddress() : "no address set") + "]";
	}
}
