package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

/**
	Object representing an email address.
 * @scriptdoc
 */
public class Email implements IScriptObject {
	
	private com.google.gdata.data.extensions.Email _email;
	
	/**
	 * Creates a new Email object without an email address.
	 */
	public Email() {
		// Starts with no address and no rel; the String constructors default to the work rel.
		_email = new com.google.gdata.data.extensions.Email();
	}
	
	/**
	 * Creates a new Email object that represents the given Google Email object.
	 * 
	 * @param email Instance of com.google.gdata.data.extensions.Email 
	 */
	public Email(com.google.gdata.data.extensions.Email email) {
		_email = email;
	}
	
	/**
	 * Creates a new Email object with the given address and the type "work".
	 * 
	 * @param address The address of this contact.
	 * 
	 * @sampleas js_setType(String)
	 */
	public Email(String address) {
		_email = new com.google.gdata.data.extensions.Email();
		_email.setAddress(address);
		_email.setRel("http://schemas.google.com/g/2005#work");
	}

	/**
	 * Creates a new Email object with the given address, display name and the type "work".
	 * 
	 * @param address The address of this contact.
	 * 
	 * @param displayName The display name of this address.
	 * 
	 * @sampleas js_setType(String)
	 */
	public Email(String address, String displayName) {
		_email = new com.google.gdata.data.extensions.Email();
		_email.setAddress(address);
		_email.setDisplayName(displayName);
		_email.setRel("http://schemas.google.com/g/2005#work");
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}
	
	protected com.google.gdata.data.extensions.Email getEmail() {
		return _email;
	}
	
	public String[] getParameterNames(String method) {
		return null;
	}
	
	/**
	 * Case-insensitive; an unknown type returns null, which js_setType treats as a no-op.
	 */
	private String getRelForType(String type) {
		if (type.equalsIgnoreCase("work"))
			return "http://schemas.google.com/g/2005#work";
		else if (type.equalsIgnoreCase("general"))
			return com.google.gdata.data.extensions.Email.Rel.GENERAL;
		else if (type.equalsIgnoreCase("home"))
			return "http://schemas.google.com/g/2005#home";
		else if (type.equalsIgnoreCase("other"))
			return "http://schemas.google.com/g/2005#other";
		else
			return null;
	}
	
	public String getSample(String method) {
		return null;
	}
	
	public String getToolTip(String method) {
		if (method.equals("address"))
			return "Gets / Sets the email address.";
		if (method.equals("displayName"))
			return "Gets / Sets the display name.";
		if (method.equals("label"))
			return "Gets / Sets the label. Please note that either the type or the label can be set. Setting the label will set the type to null.";
		if (method.equals("isPrimary"))
			return "Gets / Sets whether this is the primary email address.";
		if (method.equals("type"))
			return "Gets / Sets the label. Please note that either the type or the label can be set. Setting the type will set the label to null.";
		return null;
	}
	
	/**
	 * Inverse of getRelForType; a rel not in this list reads back as null.
	 */
	private String getTypeForRel(String type) {
		// no rel is set when a label is used instead of a type
		if (type == null)
			return null;
		if (type.equalsIgnoreCase("http://schemas.google.com/g/2005#work"))
			return "work";
		else if (type.equalsIgnoreCase(com.google.gdata.data.extensions.Email.Rel.GENERAL))
			return "general";
		else if (type.equalsIgnoreCase("http://schemas.google.com/g/2005#home"))
			return "home";
		else if (type.equalsIgnoreCase("http://schemas.google.com/g/2005#other"))
			return "other";
		else
			return null;
	}
	
	public boolean isDeprecated(String method) {
		return false;
	}

	/**
	 * @return The address of this e-mail
	 */
	public String js_getAddress() {
		return _email.getAddress();
	}

	/**
	 * @return The display name of this address.
	 */
	public String js_getDisplayName() {
		return _email.getDisplayName();
	}

	/**
	 * @return Whether this is the primary e-mail.
	 */
	public boolean js_getIsPrimary() {
		return _email.getPrimary();
	}

	/**
	 * 
	 * @return The label of this address. For example "my special label".
	 * 
	 * @sampleas js_setType(String)
	 */
	public String js_getLabel() {
		return _email.getLabel();
	}

	/**
	 * @return The type of this e-mail address.
	 */
	public String js_getType() {
		// Null when a label was set, since js_setLabel clears the rel.
		String type = getTypeForRel(_email.getRel());
		
		return type;
		
	}

	/**
	 * Sets the email address.
	 * 
	 * @param address
	 */
	public void js_setAddress(String address) {
		if (address == null) {
			_email.setAddress(null);
		} else {
			_email.setAddress(address);
		}
	}
	
	/**
	 * Sets the display name of this e-mail address.
	 * 
	 * @param displayName
	 */
	public void js_setDisplayName(String displayName) {
		if (displayName == null) {
			_email.setDisplayName(null);
		} else {
			_email.setDisplayName(displayName);
		}
	}
	
	/**
	 * Sets whether this is the primary e-mail address.
	 * 
	 * @param primary
	 */
	public void js_setIsPrimary(boolean primary) {
		_email.setPrimary(primary);
	}
	
	/**
	 * Sets a label for this e-mail address.
	 * 
	 * Note: Either a type or a label can be set for this e-mail address. The type will be reset to <code>null</code>.
	 * 
	 * @param label
	 * 
	 * @sampleas js_setType(String)
	 */
	public void js_setLabel(String label) {
		// Clearing the label leaves the rel untouched; setting one clears the rel so that only one
		// of the two is held.
		if (label == null)
			_email.setLabel(null);
		else {
			_email.setRel(null);
			_email.setLabel(label);
		}
	}
	
	/**
	 * Sets the type of this e-mail address. Valid types are <code>work</code>, <code>general</code>, <code>home</code> and <code>other</code>.
	 * 
	 * Note: Either a type or a label can be set for this e-mail address. The label will be reset to <code>null</code>.
	 * 
	 * @param type
	 */
	public void js_setType(String type) {
		// Null or unknown types leave both label and rel unchanged.
		if (type == null)
			return;
		String rel = getRelForType(type);
		if (rel != null) {
			// Label is cleared before the rel is set so only one of the two is held.
			_email.setLabel(null);
			_email.setRel(rel);
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[Email: ");
		sb.append(_email.getAddress() != null ? _email.getAddress() : "no address set");
		sb.append("]");
		return sb.toString();
	}
		
}
