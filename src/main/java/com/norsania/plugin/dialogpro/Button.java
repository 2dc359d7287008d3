/*
 * Wraps a JButton in a DialogComponent whose js_ accessors map text, icons, enabled state, focus
 * and click painting and rollover onto that button. The alignment and text-position methods
 * translate between SwingConstants values and upper-case names. A script Function and an argument
 * array can be stored. execute() reads the form and method names from the Function and queues
 * access.executeMethod, either on the Swing event thread or, when headless, on the client thread
 * pool. getParameterNames, getToolTip and getSample answer scripting help by member name and fall
 * back to DialogComponent for any other name.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.GraphicsEnvironment;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.mozilla.javascript.Function;

/**
 * A DialogPro component wrapping a JButton that implements IScriptObject, so its properties and methods are visible inside scripts.
 */
public class Button extends DialogComponent implements IScriptObject {

	private static final long serialVersionUID = 5532908779663047740L;

	/**
	 * Created for every instance, but registered as this component only by the labelled
	 * constructors.
	 */
	public JButton button = new JButton();

	/**
	 * Function run by execute(); while it is null, execute() does nothing.
	 */
	public Function method; 
	/**
	 * Read by the queued task when it runs, not when execute() is called, so a later
	 * js_setMethodArguments changes what a pending call receives.
	 */
	public Object[] methodArgs;
	/**
	 * Only stored and returned here; nothing in this class reads it to close anything.
	 */
	public boolean closeDialogOnMethodCall = false;

	public Button() {

		// Leaves the JButton unregistered as this component, since setComponent is not called.
		super();// Constructor for deserialization. 

	}

	public Button(String label) {
		// Delegates with a null icon, which getIconFromArgs turns into whatever icon it returns
		// for null.
		this(label, null);
	}

	public Button(String label, Object icon){

		super();

		// The same string becomes the component's label and, after resolveText, the button's
		// visible text.
		this.setComponent(button);
		this.setLabel(label);
		this.js_setText(label);

		this.js_setIcon(icon);

		button.setModel(new DefaultButtonModel());


		button.setRolloverEnabled(true);
		button.setFocusable(true);
		// The button stays reachable by keyboard traversal, while a mouse click does not pull
		// focus to it.
		button.setRequestFocusEnabled(false);

	}

	public void js_setIcon(Object args){

		// Whatever getIconFromArgs returns, including null, goes straight onto the button; a null
		// icon removes the current one.
		Icon icon = DialogProProvider.getIconFromArgs(args);

		button.setIcon(icon);
	}

	public boolean js_getEnabled() {
		return button.isEnabled();
	}
	
	public boolean js_getShowClick() {
		// showClick maps to contentAreaFilled; with false the button's background and pressed look
		// are not painted.
		return button.isContentAreaFilled();
		
	}
	
	public boolean js_getShowFocus() {
		return button.isFocusPainted();
	}


	public void setDisabledIcon(Object args){

		Icon icon = DialogProProvider.getIconFromArgs(args);

		button.setDisabledIcon(icon);
	}

	public void js_setEnabled(boolean enabled) {

		button.setEnabled(enabled);
	}
	
	public void js_setShowClick(boolean showClick) {
		button.setContentAreaFilled(showClick);
	}
	
	public void js_setShowFocus(boolean showFocus){
		button.setFocusPainted(showFocus);
	}

	public void js_setPressedIcon(Object args){

		Icon icon = DialogProProvider.getIconFromArgs(args);

		button.setPressedIcon(icon);
	}

	public void js_setSelectedIcon(Object args){

		Icon icon = DialogProProvider.getIconFromArgs(args);

		button.setSelectedIcon(icon);
	}
	
	public String js_getText() {
		return button.getText();
	}
	
	public boolean js_getCloseDialogOnMethodCall()  {
		return this.closeDialogOnMethodCall;
	}
	
	public void js_setCloseDialogOnMethodCall(boolean closeDialogOnMethodCall)  {
		this.closeDialogOnMethodCall = closeDialogOnMethodCall;
	}
	public void js_setMethod(Function method)  {
		this.method = method;
	}

	public void js_setMethodArguments(Object[] arguments)  {
		this.methodArgs = arguments;
	}

	public void js_setText(String text) {

		// The text is resolved before display, so js_getText returns the resolved string rather
		// than the argument.
		String btnText = DialogProProvider.resolveText(text, false);

		button.setText(btnText);
		
	}
	
	
	public boolean js_getRolloverEnabled() {
		return button.isRolloverEnabled();

	}

	public void js_setRolloverEnabled(boolean enabled) {

		button.setRolloverEnabled(enabled);
	}

	public void js_setRolloverIcon(Object args) {
		Icon icon = DialogProProvider.getIconFromArgs(args);

		button.setRolloverIcon(icon);

	}

	public void setRolloverSelectedIcon(Object args) {
		Icon icon = DialogProProvider.getIconFromArgs(args);

		button.setRolloverSelectedIcon(icon);

	}

	public String getHorizontalAlignment() {

		int ha = button.getHorizontalAlignment();
		// Any value other than these five constants yields null.
		if (ha == SwingConstants.RIGHT) return "RIGHT";
		else if (ha == SwingConstants.LEFT) return "LEFT";
		else if (ha == SwingConstants.CENTER) return "CENTER";
		else if (ha == SwingConstants.LEADING) return "LEADING";
		else if (ha == SwingConstants.TRAILING) return "TRAILING";

		return null;
	}

	public void setHorizontalAlignment(String alignment) {

		// Case-insensitive, so "left" selects LEFT; an unrecognised name leaves the alignment
		// unchanged, and a null name throws NullPointerException here.
		String al = alignment.toUpperCase();

		if (al.equals("RIGHT")) {
			button.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		else if (al.equals("LEFT")) {
			button.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else if (al.equals("CENTER")) {
			button.setHorizontalAlignment(SwingConstants.CENTER);
		}
		else if (al.equals("LEADING")) {
			button.setHorizontalAlignment(SwingConstants.LEADING);
		}
		else if (al.equals("TRAILING")) {
			button.setHorizontalAlignment(SwingConstants.TRAILING);
		}

	}

	public String getVerticalAlignment() {
		int ha = button.getVerticalAlignment();
		// Only TOP, BOTTOM and CENTER are mapped; any other value gives null.
		if (ha == SwingConstants.TOP) return "TOP";
		else if (ha == SwingConstants.BOTTOM) return "BOTTOM";
		else if (ha == SwingConstants.CENTER) return "CENTER";
		return null;
	}

	public void setVerticalAlignment(String alignment) {
		String al = alignment.toUpperCase();

		if (al.equals("TOP")) {
			button.setVerticalAlignment(SwingConstants.TOP);
		}
		else if (al.equals("BOTTOM")) {
			button.setVerticalAlignment(SwingConstants.BOTTOM);
		}
		else if (al.equals("CENTER")) {
			button.setVerticalAlignment(SwingConstants.CENTER);
		}

	}

	public String getHorizontalTextPosition() {
		int ha = button.getHorizontalTextPosition();
		if (ha == SwingConstants.RIGHT) return "RIGHT";
		else if (ha == SwingConstants.LEFT) return "LEFT";
		else if (ha == SwingConstants.CENTER) return "CENTER";
		else if (ha == SwingConstants.LEADING) return "LEADING";
		else if (ha == SwingConstants.TRAILING) return "TRAILING";

		return null;
	}

	public void setHorizontalTextPosition(String alignment) {

		// Same rules as setHorizontalAlignment: case-insensitive, unknown names ignored, null
		// throws.
		String al = alignment.toUpperCase();

		if (al.equals("RIGHT")) {
			button.setHorizontalTextPosition(SwingConstants.RIGHT);
		}
		else if (al.equals("LEFT")) {
			button.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		else if (al.equals("CENTER")) {
			button.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		else if (al.equals("LEADING")) {
			button.setHorizontalTextPosition(SwingConstants.LEADING);
		}
		else if (al.equals("TRAILING")) {
			button.setHorizontalTextPosition(SwingConstants.TRAILING);
		}

	}

	public String getVerticalTextPosition() {
		int ha = button.getVerticalTextPosition();
		if (ha == SwingConstants.TOP) return "TOP";
		else if (ha == SwingConstants.BOTTOM) return "BOTTOM";
		else if (ha == SwingConstants.CENTER) return "CENTER";
		return null;
	}

	public void setVerticalTextPosition(String alignment) {
		// "bottom" selects BOTTOM; names other than TOP, BOTTOM and CENTER are ignored.
		String al = alignment.toUpperCase();

		if (al.equals("TOP")) {
			button.setVerticalTextPosition(SwingConstants.TOP);
		}
		else if (al.equals("BOTTOM")) {
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
		}
		else if (al.equals("CENTER")) {
			button.setVerticalTextPosition(SwingConstants.CENTER);
		}
	}
	
	public void execute() {

		if (method == null) return;

		// resolve the form name and method name of the assigned function
		Object o = method.getParentScope().get("_formname_", method.getParentScope());

		String formname;
		if (o instanceof String) formname = (String) o;
		else formname = null;

		// The _methodname_ property must hold a String, or the cast fails before anything is
		// queued.
		final String methodname = (String) method.get("_methodname_", method);
		// The plugin access object is captured now and used again when the task runs.
		final IClientPluginAccess access = DialogProProvider.getIClientPluginAccess();
		Runnable r = new Runnable() { 
			public void run() { 
				access.executeMethod(formname, methodname, methodArgs); 
			} 
		}; 
		
		// In either case execute() returns before the script method runs.
		if (!GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater(r);
		else access.getThreadPool().addTask(r);
		

	}

	@Override
	public Class[] getAllReturnedTypes() {

		return null;
	}

	@Override
	public String[] getParameterNames(String method) {
		// Keys are script names, either property names such as "enabled" or method names such as
		// "setIcon".
		if (method.equals("setDisabledIcon")) return new String[] { "String iconURL, iconFilePath, iconMediaUrl / byte[] image" };
		else if (method.equals("enabled")) return new String[] { "enabled" };
		else if (method.equals("horizontalAlignment")) return new String[] { "alignment" };
		else if (method.equals("horizontalTextPosition")) return new String[] { "horizontalTextPosition \"RIGHT\", \"LEFT\", \"CENTER\", \"LEADING\" or \"TRAILING\"" };
		else if (method.equals("setIcon")) return new String[] { "String iconURL, iconFilePath, iconMediaUrl / byte[] image" };
		else if (method.equals("setPressedIcon")) return new String[] { "String iconURL, iconFilePath, iconMediaUrl / byte[] image" };
		else if (method.equals("rolloverEnabled")) return new String[] { "rolloverEnabled" };
		else if (method.equals("setRolloverIcon")) return new String[] { "String iconURL, iconFilePath, iconMediaUrl / byte[] image" };
		else if (method.equals("setRolloverSelectedIcon")) return new String[] { "String iconURL, iconFilePath, iconMediaUrl / byte[] image" };
		else if (method.equals("setSelectedIcon")) return new String[] { "String iconURL, iconFilePath, iconMediaUrl / byte[] image" };
		else if (method.equals("text")) return new String[] { "text" };
		else if (method.equals("verticalAlignment")) return new String[] { "verticalAlignment \"TOP\", \"BOTTOM\" or \"CENTER\"" };
		else if (method.equals("verticalTextPosition")) return new String[] { "verticalTextPosition \"TOP\", \"BOTTOM\" or \"CENTER\"" };
		else if (method.equals("setMethod")) return new String[] { "method" };
		else if (method.equals("setMethodArguments")) return new String[] { "methodArguments" };
		else return super.getParameterNames(method);

	}

	@Override
	public String getSample(String method) {

		// Falls back to the sample keyed by the simple class name, "Button", so every member
		// without its own sample shares that one.
		if (super.getSample(method) != null)  return super.getSample(method);
		else return DialogProProvider.getSampleCodeForMethod(this.getClass().getSimpleName());
	}

	@Override
	public String getToolTip(String method) {

		// Members not listed here get DialogComponent's tooltip.
		if (method.equals("setDisabledIcon"))
			return "Sets the icon of the disabled button. Possible values are either a String with an URL, file path or media reference or a byte array with the image's data.";
		else if (method.equals("enabled")) 
			return "Gets / Sets the enabled state of the button.";
		else if (method.equals("horizontalAlignment")) 
			return "Gets / Sets the horizontal alignment of the icon and the text. Possible values are \"RIGHT\", \"LEFT\", \"CENTER\", \"LEADING\" or \"TRAILING\".";
		else if (method.equals("horizontalTextPosition")) 
			return "Gets / Sets the horizontal alignment of the text relative to the icon. Possible values are \"RIGHT\", \"LEFT\", \"CENTER\", \"LEADING\" or \"TRAILING\".";
		else if (method.equals("setIcon")) 
			return "Sets the icon of the button. Possible values are either a String with an URL, file path or media reference or a byte array with the image's data.";
		else if (method.equals("setPressedIcon")) 
			return "Sets the pressed icon of the button. Possible values are either a String with an URL, file path or media reference or a byte array with the image's data.";
		else if (method.equals("rolloverEnabled")) 
			return "Gets / Sets the rolloverEnabled property, which must be true for rollover effects to occur. Defaults to false.";
		else if (method.equals("setRolloverIcon")) 
			return "Sets the rollover icon of the button. Possible values are either a String with an URL, file path or media reference or a byte array with the image's data.";
		else if (method.equals("setRolloverSelectedIcon")) 
			return "Sets the rollover selected icon of the button. Possible values are either a String with an URL, file path or media reference or a byte array with the image's data.";
		else if (method.equals("setSelectedIcon")) 
			return "Sets the selected icon of the button. Possible values are either a String with an URL, file path or media reference or a byte array with the image's data.";
		else if (method.equals("text")) 
			return "Gets / Sets the button's text.";
		else if (method.equals("verticalAlignment")) 
			return "Gets / Sets  the vertical alignment of the icon and the text. Possible values are \"TOP\", \"BOTTOM\" or \"CENTER\".";
		else if (method.equals("verticalTextPosition")) 
			return "Gets / Sets  the vertical  alignment of the text relative to the icon. Possible values are \"TOP\", \"BOTTOM\" or \"CENTER\".";
		else if (method.equals("setMethod")) 
			return "Assigns a method to be executed when this button clicked.";
		else if (method.equals("setMethodArguments")) 
			return "Assigns arguments to the method to be executed when this button clicked.";
		else if (method.equals("closeDialogOnMethodCall")) 
			return "Gets / Sets closeDialogOnMethodCall property. Useful if a method is assigned to the button and the dialog should not be closed automatically. Defaults to false, but is only relevant if a method is set.";
		else if (method.equals("showFocus")) 
			return "If true the text of the button will showfocus when selected.";
		else if (method.equals("showClick")) 
			return "If true the button will show the clicked state when selected.";
		else 
			return super.getToolTip(method);
	}

	@Override
	public boolean isDeprecated(String arg0) {

		return false;
	}

	@Override
    public String toString()  {
		// Built from the resolved text; a button whose text is null gives "[Button: null]".
		String result = new StringBuilder("[Button: ").append(this.js_getText()).append("]").toString();
	    return result;
	}

}
