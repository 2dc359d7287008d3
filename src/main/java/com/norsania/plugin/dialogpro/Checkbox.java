/*
 * Wraps a JCheckBox as a DialogComponent, with script accessors for selection, text, focus
 * painting and enabled state. getValue reports the selection as Integer 1 or 0.
 * js_setOnDataChangeMethod installs a single ItemListener. On each selection change, that listener
 * passes the stored Function to DialogProProvider.executeMethod, along with the stored arguments
 * and this checkbox appended at the end. The border colour and thickness accessors do nothing and
 * return null, and the help methods fall back to DialogComponent for names they don't know.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import org.mozilla.javascript.Function;

public class Checkbox extends DialogComponent implements IScriptObject {

	/**
	 * Stays null after the no-argument constructor, so the accessors need an instance built with
	 * the three-argument one.
	 */
	private JCheckBox checkBox;
	
	/**
	 * Function called by the item listener; read from this field at event time.
	 */
	private Function onDataChange;
	private Object[] onDataChangeMethodArgs;
	
	/**
	 * Kept so that a later assignment can remove the earlier listener.
	 */
	private ItemListener changeListener;

	public Checkbox() {

		super();// Constructor for deserialization. 
	}
	
	/**
	 * Constructor for the Checkbox
	 * @param name
	 * @param text
	 * @param checked
	 */
	public Checkbox(final String name, String text ,boolean checked) {

		super();
		
		this.checkBox = new JCheckBox();
		this.setComponent(checkBox);
		// The name becomes the component label, while the text is shown beside the box.
		this.setLabel(name);
		this.js_setSelected(checked);
		this.js_setText(text);
		// Transparent by default so that the dialog's background shows through; js_setBgcolor
		// switches this.
		checkBox.setOpaque(false);
	}

	public boolean js_getSelected() {
		return checkBox.isSelected();
	}
	
	public String js_getText() {
		return checkBox.getText();
	}

	public boolean js_getShowFocus() {
		return checkBox.isFocusPainted();
	}

	public void js_setShowFocus(boolean showFocus) {
		this.checkBox.setFocusPainted(showFocus);
	}
	
	public String js_getBorderColor()  {

		return null;
	}

	public Number js_getBorderThickness()  {

		return null;
	}
	
	@Override
	public void js_setBgcolor(String c) {
		
		super.js_setBgcolor(c);

		// A null colour makes the box transparent again, and any other value makes it opaque so
		// that the colour is painted.
		if (c == null) checkBox.setOpaque(false); 
		else checkBox.setOpaque(true);

	}
	

	public void js_setBorderColor(String c)  {

	}

	public void js_setBorderThickness(Number t)  {

	}

	
	public void js_setSelected(boolean selected) {

		checkBox.setSelected(selected);
	}
	
	public void js_setText(String text) {
		// A null text is ignored and the current text is kept.
		if (text == null) return;
		checkBox.setText(DialogProProvider.resolveText(text, false));
	}
	
	@Override
	public Object getValue()
	{
		// A checked box yields 1 and an unchecked one 0.
		if (checkBox.isSelected()) return Integer.valueOf(1);
		else return Integer.valueOf(0);
	}
	
	@Override
    public String toString()  {
		String result = new StringBuilder("[Checkbox: ").append(checkBox.getText()).append("]").toString();
	    return result;
	}

	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	@Override
	public String[] getParameterNames(String method) {
		
		// Names not handled here get DialogComponent's parameter names.
		if (method.equals("selected")) {
			return new String[] { "selected" };
		}
		else if (method.equals("text")) {
			return new String[] { "text" };
		}
		else if (method.equals("setOnDataChangeMethod")) {
			return new String[] { "onDataChange" , "[methodArgs]" };
		}
		else {
			return super.getParameterNames(method);
		}
	}

	@Override
	public String getSample(String method) {
		// Members without their own sample share the one keyed by "Checkbox".
		if (super.getSample(method) != null) {
			return super.getSample(method);
		}
		else {
			return DialogProProvider.getSampleCodeForMethod(this.getClass().getSimpleName());
		}
	}

	@Override
	public String getToolTip(String method) {
		if (method.equals("selected")) {
			return "Gets / Sets the selected property of the checkbox.";
		}
		else if (method.equals("text")) {
			return "Gets / Sets the text of the checkbox.";
		}
		else if (method.equals("showFocus")) {
			return "Gets / Sets the show focus property which controls whether a focus border is painted or not.";
		}
		else if (method.equals("enabled")) {
			return "Gets / Sets the enabled property.";
		}
		else if (method.equals("setOnDataChangeMethod")) {
			return "Assigns a method that is called onDataChange. The given arguments will be passed to the method.";
		}

		else {
			return super.getToolTip(method);
		}
	}

	@Override
	public boolean isDeprecated(String arg0) {
		return false;
	}

	public void js_setEnabled(final boolean enabled)  {
		this.checkBox.setEnabled(enabled);
	}

	public boolean js_getEnabled() {
		return this.checkBox.isEnabled();
	}

	public void js_setOnDataChangeMethod(Function method)
	{
		// With no arguments, the method receives only this checkbox.
		js_setOnDataChangeMethod(method, null);
	}
	
	public void js_setOnDataChangeMethod(Function method, final Object[] methodArgs)
	{
		this.onDataChange = method;
		this.onDataChangeMethodArgs = methodArgs;
		// replace a previously assigned listener instead of stacking them
		if (this.changeListener != null) checkBox.removeItemListener(this.changeListener);
		// An ItemListener fires on every selection change, including those made through
		// js_setSelected, so a programmatic change also runs the assigned method.
		this.changeListener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent arg0) {
		    final boolean newState = arg0.getStateChange() == ItemEvent.SELECTED;
			// The box already holds this state, so this call changes nothing and raises no further
			// event.
			checkBox.setSelected(newState);
			
			// the assigned arguments are passed first, followed by this checkbox
			Object[] methodArgs;
			if (onDataChangeMethodArgs != null)
			{
				// With args [a, b] the method gets [a, b, checkbox]; with no args it gets
				// [checkbox] only.
				methodArgs = new Object[onDataChangeMethodArgs.length + 1];
				for (int i = 0; i < onDataChangeMethodArgs.length; i++)
					methodArgs[i] = onDataChangeMethodArgs[i];
				methodArgs[methodArgs.length - 1] = Checkbox.this;								
			}
			else
			{				
				methodArgs = new Object[] { Checkbox.this };
			}
				// Both the Function and its arguments are read from the fields, so a later
				// js_setOnDataChangeMethod also changes what a still-installed listener would
				// pass.
				DialogProProvider.executeMethod(onDataChange, methodArgs);
			}
		};
		checkBox.addItemListener(changeListener);
	}

}
