/*
 * Password input for dialogs that reuses TextField's scripting support but attaches a
 * JPasswordField as its component. It returns the typed characters as a String, and its
 * description shows only the label state, never the content.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import javax.swing.JPasswordField;

public class PasswordField extends TextField implements IScriptObject {

	/**
	 * The field is created at construction and both constructors attach it as the
	 * component.
	 */
	private JPasswordField pwfield = new JPasswordField();
	
	public PasswordField() {
		setComponent(pwfield);
		
	}
	
	/**
	 * TextField's no-arg constructor runs first, and then the password field is attached and the
	 * label applied.
	 */
	public PasswordField(String label) {
		super();
		setComponent(pwfield);
		setLabel(label);
	}
	
	/**
	 * Builds the String one character at a time from getPassword(), so an empty field gives "".
	 */
	public Object getValue() {
		char[] pw = pwfield.getPassword();
		String result = "";
		for(int i = 0; i < pw.length; i++) {
			result += pw[i];
		}
		return result;
	}

	/**
	 * A null label gives "[PasswordField: no label]" and "" gives "[PasswordField: empty label]".
	 */
	public String toString() {
		String result = "[PasswordField: ";
		if (label == null) {
			result += "no label";
		} else if (label.equals("")) {
			result += "empty label";
		} else {
			result += label;
		}
		result += "]";
		return result;
	}

	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	@Override
	public String[] getParameterNames(String method) {
		return super.getParameterNames(method);
	}

	/**
	 * Uses TextField's sample when there is one, and otherwise the provider's sample under
	 * "PasswordField".
	 */
	@Override
	public String getSample(String method) {
		if (super.getSample(method) != null) {
			return super.getSample(method);
		}
		return DialogProProvider.getSampleCodeForMethod(this.getClass().getSimpleName());
	}

	@Override
	public String getToolTip(String method) {
		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method) {
		return false;
	}
}
