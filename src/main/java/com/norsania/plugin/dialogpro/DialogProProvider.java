/*
 * Exposes a dialog toolkit to the scripting layer: js_ methods take positional, loosely typed
 * Object[] arguments, decide what each position means from its runtime class, and build dialogs,
 * non-modal windows, progress displays, info splashes and the components that go inside them. Most
 * js_create* methods first ask checkRegistration, which answers through the L instance, and then
 * hand the same array to a public static builder of the matching name, so each argument shape is
 * parsed in one place. The constructor that takes the client access object must run first: it
 * fills the static _application and _iServoyUtils that resolveText, output, executeMethod and the
 * window factories read, and it creates the L instance that registration checks use. The remaining
 * methods feed the script editor: getToolTip, getParameterNames and getSample look a member name
 * up in static text tables, first as given, then with "create" removed, then in their own fallback
 * branches.
 */
package com.norsania.plugin.dialogpro;

import com.norsania.plugin.support.IDialogProComponent;
import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.mozilla.javascript.Function;

public class DialogProProvider implements IScriptObject, IPluginEssentials
{
	/**
	 * Static, so every instance and every static builder share one access object; each call of the
	 * access-object constructor replaces it, and it stays null until the first such call, which
	 * output() checks for.
	 */
	private static IClientPluginAccess _application;

	/**
	 * Per-instance and set only by the access-object constructor; checkRegistration, js_register
	 * and js_getRegistration all dereference it, so an instance made with the no-argument
	 * constructor cannot answer them.
	 */
	private L _l;
	
	/**
	 * Product name, short version and full version go to the L constructor and to L.vpl in that
	 * order; the first and last also build the js_getVersion text.
	 */
	private static final String _product = "DialogPro-Plugin";
	private static final String _shortVersion = "1";
	private static final String _version = "1.8.3";

	/**
	 * Obtained from the PluginSupport singleton in the access-object constructor and, in this
	 * class, read only by executeMethod, which also needs _application from that same constructor.
	 */
	protected static IServoyUtils _iServoyUtils;

	/**
	 * Leaves every field as it is: _l stays null for this instance, and the static fields keep
	 * whatever an earlier access-object constructor stored.
	 */
	public DialogProProvider()
	{
	}

	/**
	 * Sets the shared static first, then the per-instance L, then the utility helper; building a
	 * second instance later rebinds _application and _iServoyUtils for all existing instances as
	 * well, because both are static.
	 */
	public DialogProProvider(IClientPluginAccess application)
	{
		_application = application;

		_l = new L(_product, _shortVersion, _version, application);
		
		_iServoyUtils = PluginSupport.getInstance().getIServoyUtils(application);
	}

	/**
	 * Every guarded factory below calls this first and returns null (js_showInfoSplash just
	 * returns) when it yields false, before any window or component is built.
	 */
	public boolean checkRegistration()
	{
		return _l.checkRegistration();
	}

	/**
	 * Passes the five values to L.vpl in the order product, short version, name, key, full version
	 * and returns its answer unchanged; nothing is cached here, so later checkRegistration calls
	 * ask _l again.
	 */
	public boolean js_register(String developerName, String licenseKey)
	{
		return _l.vpl(_product, _shortVersion, developerName, licenseKey, _version);
	}

	/**
	 * Hands back the L instance's text unchanged.
	 */
	public String js_getRegistration()
	{
		return _l.getRegistration();
	}
	
	/**
	 * A String plus the char ' ' concatenates rather than adds, so the result is the product name,
	 * one space and the full version, for example DialogPro-Plugin 1.8.3.
	 */
	public String js_getVersion()
	{
		return _product + ' ' + _version;
	}
	
	// -- Property methods -----------------------------------------------------
	
	public Constants js_getConstant()
	{
		// Returns whatever Constants.getInstance supplies; script code reads values such as
		// listSelectionMode_SINGLE or spinnerType_NUMBER through this property.
		return Constants.getInstance();
	}
	
	/**
	 * The body is empty, so assigning the constant property from script changes nothing and later
	 * reads still go through js_getConstant.
	 */
	public void js_setConstant(Constants c)
	{
	}
	
	// -- Component creation methods --------------------------------------------------
	
	public CustomDialog js_CustomDialog(Object[] args)
	{
		// Registration is checked before the parent window is looked up, so an unregistered client
		// gets null and no dialog object is created.
		if (!checkRegistration()) return null;
		
		// The dialog is parented to whatever window is current at this moment; a Frame uses the
		// Frame constructor and any other window is passed on as a Dialog.
		Window w = _application.getCurrentWindow();

		CustomDialog d = null;
		
		if (w instanceof Frame) {
			d = new CustomDialog((Frame) w);
		}
		else {
			d = new CustomDialog((Dialog) w);			
		}
		
		// js_CustomDialog("title")
		// js_CustomDialog("title", "message")
		// js_CustomDialog("title", "message", icon)
		// js_CustomDialog("title", "message", icon, buttons)
		// js_CustomDialog("title", "message", icon, buttons, components)
		
		if ((args != null) && (args.length > 0) && (args[0] instanceof String)) {
			
			// Each position is tested on its own with a length and a type check, so a value of the
			// wrong type is skipped without shifting later positions: ("T", null, 1) sets the
			// title, adds no message and still hands 1 to js_setIcon.
			String title = (String) args[0];
			d.js_setTitle(title);
		}

		if ((args != null) && (args.length > 1) && (args[1] instanceof String)) {
			
			String message = (String) args[1];
			d.js_addMessage(message);
		}

		if ((args != null) && (args.length > 2) && (args[2] instanceof Object)) {
			
			// instanceof Object holds for any non-null value, so a string, number or byte array at
			// position 2 all reach js_setIcon; only null is skipped.
			d.js_setIcon(args[2]);
		}

		if ((args != null) && (args.length > 3) && (args[3] instanceof Object[])) {
			
			// Only String entries become buttons, added in array order; numbers or nulls inside
			// the array are passed over, so ['OK', 5, 'Cancel'] yields two buttons, OK then
			// Cancel.
			Object[] buttons = (Object[]) args[3];
			for ( int i = 0 ; i < buttons.length ; i++ )
			{
				if (buttons[i] instanceof String) {
					
					d.addButton((String) buttons[i], false, null);
				}
			}
		}

		if ((args != null) && (args.length > 4) && (args[4] instanceof Object[])) {
			
			// Each entry is cast to IDialogProComponent before it is added; an entry of another
			// type throws ClassCastException after the earlier entries were already added, and a
			// null entry reaches js_addComponent as null.
			Object[] dc = (Object[]) args[4];
			for ( int i = 0 ; i < dc.length ; i++ )
			{
				d.js_addComponent((IDialogProComponent) dc[i]);
			}
			// Both branches return the same dialog; it has only been configured here, and nothing
			// in this method shows it.
			return d;
		}
		else {
			return d;
		}
	}
	
	public CustomWindow js_CustomWindow(Object[] args)
	{
		// js_CustomWindow(method, title )
		// js_CustomWindow(method, title, message )
		// js_CustomWindow(method, title, message, icon)
		// js_CustomWindow(method, title, message, icon, buttons)
		// js_CustomWindow(method, title, message, icon, buttons, components)
		
		if ((args == null) || (args.length == 0) || !( (args[0] instanceof Function) || args[0] == null)) {
			// A null callback passes the check, so a window can be built without a result method;
			// an empty or null array, or any other first-argument type, yields null.
			return null;
		}

		// Parent selection matches js_CustomDialog; the callback is cast to Function, and a null
		// callback stays null through the cast.
		Window w = _application.getCurrentWindow();

		CustomWindow d = null;
		
		if (w instanceof Frame) {
			d = new CustomWindow((Frame) w, (Function) args[0]);
		}
		else {
			d = new CustomWindow((Dialog) w, (Function) args[0]);			
		}
		
		// Positions here are one higher than in js_CustomDialog because position 0 holds the
		// callback: (fn, "T", "M", 2) sets title T, adds message M and passes 2 to js_setIcon.
		if ((args != null) && (args.length > 1) && (args[1] instanceof String)) {
			
			String title = (String) args[1];
			d.js_setTitle(title);
		}

		if ((args != null) && (args.length > 2) && (args[2] instanceof String)) {
			
			String message = (String) args[2];
			d.js_addMessage(message);
		}

		if ((args != null) && (args.length > 3) && (args[3] instanceof Object)) {
			
			d.js_setIcon(args[3]);
		}

		if ((args != null) && (args.length > 4) && (args[4] instanceof Object[])) {
			
			Object[] buttons = (Object[]) args[4];
			for ( int i = 0 ; i < buttons.length ; i++ )
			{
				if (buttons[i] instanceof String) {
					
					// Same filtering as the dialog factory: only String entries become buttons, in
					// array order.
					d.addButton((String) buttons[i], false, null);
				}
			}
		}

		if ((args != null) && (args.length > 5) && (args[5] instanceof Object[])) {

			Object[] dc = (Object[]) args[5];
			for ( int i = 0 ; i < dc.length ; i++ )
			{
				// Components here are cast to DialogComponent rather than IDialogProComponent, so
				// each entry must be a DialogComponent for the cast to succeed.
				d.js_addComponent((DialogComponent) dc[i]);
			}
			return d;
		}
		else {
			return d;
		}
	}
	
	public SystemWindow SystemWindow(Object[] args)
	{
		// js_SystemWindow(method, title )
		// js_SystemWindow(method, title, message )
		// js_SystemWindow(method, title, message, icon)
		// js_SystemWindow(method, title, message, icon, buttons)
		// js_SystemWindow(method, title, message, icon, buttons, components)
		
		if ((args == null) || (args.length == 0) || !( (args[0] instanceof Function) || args[0] == null)) {
			// Uses the same argument layout and first-argument check as js_CustomWindow, but the
			// SystemWindow is created with no parent and no callback is handed to its constructor.
			return null;
		}

		SystemWindow sw = new SystemWindow();
		
		// Title, message, icon, buttons and components follow at positions 1 to 5 with the same
		// per-position type tests as js_CustomWindow.
		if ((args != null) && (args.length > 1) && (args[1] instanceof String)) {
			
			String title = (String) args[1];
			sw.js_setTitle(title);
		}

		if ((args != null) && (args.length > 2) && (args[2] instanceof String)) {
			
			String message = (String) args[2];
			sw.js_addMessage(message);
		}

		if ((args != null) && (args.length > 3) && (args[3] instanceof Object)) {
			
			sw.js_setIcon(args[3]);
		}

		if ((args != null) && (args.length > 4) && (args[4] instanceof Object[])) {
			
			Object[] buttons = (Object[]) args[4];
			for ( int i = 0 ; i < buttons.length ; i++ )
			{
				if (buttons[i] instanceof String) {
					
					sw.addButton((String) buttons[i], false, null);
				}
			}
		}

		if ((args != null) && (args.length > 5) && (args[5] instanceof Object[])) {

			Object[] dc = (Object[]) args[5];
			for ( int i = 0 ; i < dc.length ; i++ )
			{
				// Each component must be a DialogComponent; a mismatched entry throws
				// ClassCastException partway through the loop, after the earlier ones were added.
				sw.js_addComponent((DialogComponent) dc[i]);
			}
			return sw;
		}
		else {
			return sw;
		}
	}
	
	public IRecord js_RecordDialog(String title, Object icon, IRecord record, String[] fieldNames, String[] fieldLabels)
	{
		// Returns null without building the dialog when registration fails.
		if (!checkRegistration()) return null;
		
		// Unlike the factories that use the current window, the record dialog is parented to the
		// main application frame; title, icon, record and both name arrays go straight to the
		// constructor with no checks here.
		RecordDialog rd = new RecordDialog(_application.getMainApplicationFrame(), title, icon, record, fieldNames, fieldLabels);
		// The value from js_showDialog(null) is cast to IRecord, so this method returns whatever
		// record or null that call produces; a non-record result would make the cast throw
		// ClassCastException.
		return (IRecord) rd.js_showDialog(null);
	}
	
	// -- Other dialog methods -----------------------------------------------------

	public ProgressMonitor js_showProgressMonitor(String message, Number min, Number max)
	{
		// An unregistered client gets null and no monitor.
		if (!checkRegistration()) return null;
		
		// The monitor is parented to the current window; min and max are passed on as Number
		// objects, with no conversion or range check here.
		return new ProgressMonitor(_application.getCurrentWindow(), message, min, max);
	}

	public ProgressDialog js_ProgressDialog(Object[] args)
	{
		if (!checkRegistration()) return null;

		// Modality is read first, from position 7, because the constructor needs it; every other
		// setting is applied to the finished dialog afterwards.
		boolean modal = false;
		if ((args != null) && (args.length > 7) && (args[7] instanceof Boolean)) {
			
			modal = ((Boolean) args[7]).booleanValue();
		}

		Window w = _application.getCurrentWindow();

		ProgressDialog dialog = null;
		// As in js_CustomDialog, a Frame parent uses the Frame constructor and any other current
		// window is treated as a Dialog.
		if (w instanceof Frame) {
			dialog = new ProgressDialog((Frame) w, modal);
		}
		else {
			dialog = new ProgressDialog((Dialog) w, modal);			
		}
		
		// Title, message and icon come from positions 0 to 2, each applied only when present and
		// of the right type; the icon slot accepts any non-null value.
		if ((args != null) && (args.length > 0) && (args[0] instanceof String)) {
			
			dialog.js_setTitle((String) args[0]);
		}

		if ((args != null) && (args.length > 1) && (args[1] instanceof String)) {
			
			dialog.js_setMessage((String) args[1]);
		}

		if ((args != null) && (args.length > 2) && (args[2] instanceof Object)) {
			
			dialog.js_setIcon(args[2]);
		}

		// indeterminate becomes true only for a Boolean true at position 3; false, a missing value
		// or another type leaves the bar determinate and lets positions 4 to 6 apply.
		boolean indeterminate = false;
		if ((args != null) && (args.length > 3) && (args[3] instanceof Boolean) && ((Boolean) args[3]).booleanValue()) {
			
			dialog.js_setIndeterminate(((Boolean) args[3]));
			indeterminate = true;
		}

		// Minimum, maximum and value apply only to a determinate bar, in that order. Example:
		// ("T", "M", null, false, 0, 200, 50) sets the range 0 to 200 and the value 50; with true
		// at position 3 all three are ignored. intValue truncates, so 49.9 becomes 49.
		if (!indeterminate && (args != null) && (args.length > 4) && (args[4] instanceof Number)) {
			
			dialog.js_setMinimum(((Number) args[4]).intValue());
		}

		if (!indeterminate && (args != null) && (args.length > 5) && (args[5] instanceof Number)) {
			
			dialog.js_setMaximum(((Number) args[5]).intValue());
		}

		if (!indeterminate && (args != null) && (args.length > 6) && (args[6] instanceof Number)) {
			
			// The value is written straight to the dialog's progressBar field rather than through
			// a js_ setter.
			dialog.progressBar.setValue(((Number) args[6]).intValue());
		}

		// The dialog is returned configured but not shown; the modal flag was fixed at
		// construction time.
		return dialog;
	}

	public void js_showInfoSplash(Object[] args)
	{
		// An unregistered client gets no splash and no error.
		if (!checkRegistration()) return;

		// js_showInfoSplash(html, waitTime, alignToServoyWindow, showBorder, closeOnClick, dimScreen, transparent, x, y, width, height)
		
		if ((args == null) || !(args[0] instanceof String)) {
			// The text or HTML at position 0 is required; when it is not a String nothing is
			// shown.
			return;
		}

		// Defaults used when a position is missing or of another type: aligned to the application
		// window, bordered, closed on click, no dimming, not transparent, and a waitTime of 5
		// passed on as an int.
		boolean alignToServoyWindow = true;
		boolean showBorder = true;
		boolean closeOnClick = true;
		boolean dimScreen = false;
		boolean transparent = false;
		int waitTime = 5;

		// waitTime goes through intValue, so 2.5 becomes 2.
		if ((args.length > 1) && (args[1] instanceof Number)) {
			
			waitTime = ((Number) args[1]).intValue();
		}

		if ((args.length > 2) && (args[2] instanceof Boolean)) {
			
			alignToServoyWindow = ((Boolean) args[2]).booleanValue();
		}

		if ((args.length > 3) && (args[3] instanceof Boolean)) {
			
			showBorder = ((Boolean) args[3]).booleanValue();
		}

		if ((args.length > 4) && (args[4] instanceof Boolean)) {
			
			closeOnClick = ((Boolean) args[4]).booleanValue();
		}

		// Resolved with makeHtml true: an i18n: key is looked up, and plain text without an <html>
		// tag is wrapped and has its line breaks turned into <br>.
		String html = resolveText((String) args[0], true);

		// x, y, width, height; -1 means not set
		Object[] coordinates = new Object[] { -1, -1, -1, -1 };

		// Three argument layouts share positions 5 to 10 and are told apart by type, and the
		// blocks run in this order, so a later block overwrites coordinates set by an earlier one.
		// Boolean at 5: dimScreen, with x, y, width and height at 6 to 9. Boolean at 6:
		// transparent, with coordinates at 7 to 10. Number at 5: coordinates at 5 to 8 with
		// neither flag.
		if ((args.length > 5) && (args[5] instanceof Boolean)) {
			
			dimScreen = ((Boolean) args[5]).booleanValue();

			if ((args.length > 6) && (args[6] instanceof Number)) {
				coordinates[0] = ((Number) args[6]).intValue();
			}
			if ((args.length > 7) && (args[7] instanceof Number)) {
				coordinates[1] = ((Number) args[7]).intValue();
			}
			if ((args.length > 8) && (args[8] instanceof Number)) {
				coordinates[2] = ((Number) args[8]).intValue();
			}
			if ((args.length > 9) && (args[9] instanceof Number)) {
				coordinates[3] = ((Number) args[9]).intValue();
			}
		}

		// Example: (html, 3, true, true, true, false, true, 10, 20, 300, 200). The dimScreen block
		// sets dimScreen false, skips the Boolean at 6 and stores 10, 20, 300 into coordinates 1
		// to 3; this block then sets transparent and rewrites all four as [10, 20, 300, 200].
		if ((args.length > 6) && (args[6] instanceof Boolean)) {
			
			transparent = ((Boolean) args[6]).booleanValue();

			if ((args.length > 7) && (args[7] instanceof Number)) {
				coordinates[0] = ((Number) args[7]).intValue();
			}
			if ((args.length > 8) && (args[8] instanceof Number)) {
				coordinates[1] = ((Number) args[8]).intValue();
			}
			if ((args.length > 9) && (args[9] instanceof Number)) {
				coordinates[2] = ((Number) args[9]).intValue();
			}
			if ((args.length > 10) && (args[10] instanceof Number)) {
				coordinates[3] = ((Number) args[10]).intValue();
			}
		}

		// Example: (html, 3, true, true, true, 50, 60) has a Number at 5, so neither flag block
		// runs and the coordinates become [50, 60, -1, -1]; the two -1 values still mean not set.
		if ((args.length > 5) && (args[5] instanceof Number)) {
			
			if ((args.length > 5) && (args[5] instanceof Number)) {
				coordinates[0] = ((Number) args[5]).intValue();
			}
			if ((args.length > 6) && (args[6] instanceof Number)) {
				coordinates[1] = ((Number) args[6]).intValue();
			}
			if ((args.length > 7) && (args[7] instanceof Number)) {
				coordinates[2] = ((Number) args[7]).intValue();
			}
			if ((args.length > 8) && (args[8] instanceof Number)) {
				coordinates[3] = ((Number) args[8]).intValue();
			}
		}

		// The parent is the window current at this moment; the splash is built from the collected
		// values and this method keeps no reference to it.
		new InfoSplash(_application, _application.getCurrentWindow(), waitTime, html, alignToServoyWindow, showBorder, closeOnClick, dimScreen, transparent, coordinates);
	}

	public static Checkbox Checkbox(Object[] args)
	{
		// js_createCheckbox(label, text)
		// js_createCheckbox(label, text, isChecked)
		
		if ((args == null) || (args.length < 2) || !((args[0] instanceof String) || (args[0] == null)) || !(args[1] instanceof String)) {
			// Label and text are required in the first two positions; a null label is allowed but
			// null text is not. Neither string is passed through resolveText here.
			return null;
		}
		
		String label = (String) args[0];
		String text = (String) args[1];

		boolean checked = false;
		// Only a Boolean at position 2 changes the initial state; anything else leaves the box
		// unchecked.
		if ((args.length > 2) && (args[2] instanceof Boolean)) {
			
			checked = ((Boolean) args[2]).booleanValue();
		}
		
		return new Checkbox(label, text, checked);
	}
	
	/**
	 * Registration gate in front of the static builder; the argument array is passed on untouched.
	 */
	public Checkbox js_createCheckbox(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return Checkbox(args);
	}

	public static CheckboxList CheckboxList(Object[] args)
	{
		// js_createCheckboxList(label, JSDataSet dataSet)
		// js_createCheckboxList(label, JSDataSet dataSet, Object[] realValues)
		// js_createCheckboxList(label, JSDataSet dataSet, Object[] realValues, Object[] selectedValues)
		
		// js_createCheckboxList(label, Object[] displayValues)
		// js_createCheckboxList(label, Object[] displayValues, Object[] realValues)
		// js_createCheckboxList(label, Object[] displayValues, Object[] realValues, Object[] selectedValues)
		
		if ((args == null) || (args.length < 2) || !((args[0] instanceof String) || (args[0] == null)) || !((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet) || (args[1] instanceof Object[]))) {
			// The values source at position 1 must be a dataset or an array; a null label is
			// allowed.
			return null;
		}
		
		String label = (String) args[0];

		Object[] displayValues;
		Object[] returnValues;
		Object[] selectedValues = null;
		// A BufferedDataSet is tested first only to pick the cast; both calls end in the same
		// createObjectFromJSDataSet(IDataSet), which puts return values at index 0 and display
		// values at index 1.
		if ((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet)) {
			
			Object[] values;
			if (args[1] instanceof BufferedDataSet) {
				
				BufferedDataSet bds = (BufferedDataSet) args[1];
				values = createObjectFromJSDataSet(bds);
			}
			else {
				values = createObjectFromJSDataSet((IDataSet) args[1]);				
			}

			displayValues = (Object[]) values[1];
			returnValues = (Object[]) values[0];
		}
		else if (args[1] instanceof Object[]) {
			
			// Both names refer to the caller's array, so the loop writes resolved strings back
			// into it and display and return values end up identical. Example: ['i18n:yes', 'No']
			// holds the looked-up text for the key and 'No' in both roles. Each element must be
			// non-null because toString is called on it.
			displayValues = (Object[]) args[1];
			returnValues = (Object[]) args[1];

			// resolve i18n text
			for ( int i = 0 ; i < returnValues.length ; i++ )
			{
				returnValues[i] = resolveText(returnValues[i].toString(), false);
				displayValues[i] = resolveText(displayValues[i].toString(), false);
			}
		}
		else {
			return null;
		}
		
		// An array at position 2 replaces the return values as given, unresolved; its length is
		// not compared with the display values here.
		if ((args.length > 2) && (args[2] instanceof Object[])) {
			
			returnValues = (Object[]) args[2];
		}
		// Pre-checked values come only from an array at position 3; otherwise selectedValues stays
		// null.
		if ((args.length > 3) && (args[3] instanceof Object[])) {
			
			selectedValues = (Object[]) args[3];
		}

		CheckboxList list = new CheckboxList(label, displayValues, returnValues, selectedValues);
		
		return list;
	}
	
	/**
	 * Registration gate for CheckboxList(Object[]); returns null when unregistered.
	 */
	public CheckboxList js_createCheckboxList(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return CheckboxList(args);
	}

	public static CheckboxTree CheckboxTree(Object[] args)
	{
		// js_createCheckboxTree(label)
		// js_createCheckboxTree(label, TreeElement[] treeElements)
		// js_createCheckboxTree(label, [TreeElement, ...])		// JS does not provide an array here directly, so pass an Object[] with TreeElements
		
		if ((args == null) || (args.length == 0) || !((args[0] instanceof String) || (args[0] == null))) {
			// Only the label slot is required, and a null label passes.
			return null;
		}
		
		String label = (String) args[0];
		TreeElement[] children = null;
		// A real TreeElement[] is used as is; a script array arrives as Object[] and is copied
		// into a new TreeElement[] by casting each entry, which throws ClassCastException for any
		// other entry. An empty Object[] leaves children null, giving a tree with no nodes.
		if ((args.length > 1) && (args[1] instanceof TreeElement[] ) ) {
			
			children = (TreeElement[]) args[1];
		}
		else if ((args.length > 1) && (args[1] instanceof Object[] ) && (((Object[]) args[1]).length > 0 )) {
			
			Object[] el = (Object[]) args[1];
			children = new TreeElement[el.length];
			for ( int i = 0 ; i < el.length ; i++ )
			{
				children[i] = (TreeElement) el[i];
			}
		}
		
		// Children are added one by one in array order, so the first entry becomes the first
		// top-level node.
		CheckboxTree tree = new CheckboxTree(label);
		
		if (children != null)
		{
			for ( int i = 0 ; i < children.length ; i++ )
			{
				tree.js_addTreeElement(children[i]);
			}
			return tree;
		}
		else {
			return tree;
		}
	}
	
	/**
	 * Registration gate for CheckboxTree(Object[]).
	 */
	public CheckboxTree js_createCheckboxTree(Object[] args)
	{
		if (!checkRegistration()) return null;

		return CheckboxTree(args);
	}

	public static CheckboxTree createCheckboxTreeFromFoundset(Object[] args)
	{
		// js_createCheckboxTreeFromFoundset(String label, IFoundset foundset, String nRelationName, String displayDataprovider)
		// js_createCheckboxTreeFromFoundset(String label, IFoundset foundset, String nRelationName, String displayDataprovider, String returnDataprovider)
		
		if ((args == null) || (args.length < 4) || !((args[0] instanceof String) || (args[0] == null) || (args[1] instanceof IFoundSet) || (args[2] instanceof String) || (args[3] instanceof String))) {
			return null;
		}
		
		// Position 1 is cast to IFoundSet and positions 2 and 3 to String; the optional position 4
		// names the return dataprovider and stays null otherwise.
		String label = (String) args[0];
		IFoundSet foundset = (IFoundSet) args[1];
		String nRelationName = (String) args[2];
		String displayDataProvider = (String) args[3];
		
		String returnDataProvider = null;
		if (args.length > 4 && args[4] instanceof String ) {
			
			returnDataProvider = (String) args[4];
		}
		
		// The foundset model is built first and then attached to a new tree, so the nodes come
		// from the foundset and relation rather than from TreeElements.
		FoundSetTreeModel fsm = new FoundSetTreeModel(foundset, nRelationName, displayDataProvider, returnDataProvider);
		
		CheckboxTree tree = new CheckboxTree(label);
		tree.js_setFoundSetTreeModel(fsm);
		
		return tree;
	}
	
	public CheckboxTree js_createCheckboxTreeFromFoundset(Object[] args)
	{
		// Passes the array straight to the static builder.
		return createCheckboxTreeFromFoundset(args);
	}

	/**
	 * An instance method rather than static like the other builders, because it calls
	 * checkRegistration, which needs this instance's _l.
	 */
	public Button Button(Object[] args)
	{
		if (!checkRegistration()) return null;

		// js_createButton(name)
		// js_createButton(name, icon)
		
		if ((args == null) || (args.length < 1) || !(args[0] instanceof String)) {
			// The button name must be a String; a null or missing name yields null.
			return null;
		}
		
		String name = (String) args[0];
		Button b = new Button(name);
		
		// Any non-null second value is handed to js_setIcon, which decides how to read it.
		if ((args.length > 1) && (args[1] instanceof Object) ) {

			b.js_setIcon(args[1]);			
		}

		return b;
	}

	/**
	 * Registration gate in front of Button(Object[]).
	 */
	public Button js_createButton(Object[] args)
	{
		if (!checkRegistration()) return null;

		return Button(args);
	}

	public static Combobox Combobox(Object[] args)
	{
		// js_createCombobox(label, dataSet)
		// js_createCombobox(label, dataSet, selectedValue)
		// js_createCombobox(label, dataSet, selectedValue, isEditable)
		//
		// js_createCombobox(label, Object[] values)
		// js_createCombobox(label, Object[] values, selectedValue)
		// js_createCombobox(label, Object[] values, selectedValue, isEditable)
		//
		// js_createCombobox(label, Object[] displayValues, Object[] returnValues)
		// js_createCombobox(label, Object[] displayValues, Object[] returnValues, selectedValue)
		// js_createCombobox(label, Object[] displayValues, Object[] returnValues, selectedValue, isEditable)
		// js_createCombobox(label, Object[] displayValues, Object[] returnValues, isEditable)
		
		if ((args == null) || (args.length < 2) || !( (args[0] instanceof String) || (args[0] == null) ) || !( (args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet) || (args[1] instanceof Object[]) ) ) {
			// A null label is allowed; the values source must be a dataset or an array.
			return null;
		}
		
		String label = (String) args[0];
		Object selectedValue = null;
		boolean isEditable = false;
		
		Object[] displayValues;
		Object[] returnValues;
		// Both dataset types end in createObjectFromJSDataSet; its index 1 holds display values
		// and index 0 return values.
		if ((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet)) {
			
			Object[] values;
			if (args[1] instanceof BufferedDataSet) {
				
				BufferedDataSet bds = (BufferedDataSet) args[1];
				values = createObjectFromJSDataSet(bds);
			}
			else {
				values = createObjectFromJSDataSet((IDataSet) args[1]);				
			}

			displayValues = (Object[]) values[1];
			returnValues = (Object[]) values[0];
		}
		else if (args[1] instanceof Object[]) {
			
			// Display and return names point at the same caller array, rewritten in place with
			// resolved strings; elements must be non-null since toString is called on each.
			displayValues = (Object[]) args[1];
			returnValues = (Object[]) args[1];

			// resolve i18n text
			for ( int i = 0 ; i < returnValues.length ; i++ )
			{
				returnValues[i] = resolveText(returnValues[i].toString(), false);
				displayValues[i] = resolveText(displayValues[i].toString(), false);
			}
		}
		else {
			return null;
		}
		
		// Positions 2 to 4 are read by type: an array at 2 replaces the return values, a String at
		// 2 or 3 is the selected value, and a Boolean at 3 or 4 sets editability. Example: ('L',
		// ['a','b'], [1,2], 'b', true) gives return values 1 and 2, selects 'b' and is editable;
		// ('L', ['a','b'], 'b', true) also selects 'b' and is editable.
		if (args.length > 2) {
			
			if (args[2] instanceof Object[]) {
				
				returnValues = (Object[]) args[2];
			}
			else if (args[2] instanceof String) {
			
				selectedValue = args[2];	
			}
		}
		
		if (args.length > 3) {
			
			// A selected value is recognised only as a String, so a number at position 2 or 3
			// preselects nothing.
			if (args[3] instanceof String) {
				
				selectedValue = args[3];	
			}
			else if (args[3] instanceof Boolean) {
				
				isEditable = ((Boolean) args[3]).booleanValue();	
			}
		}
		
		if ((args.length > 4) && (args[4] instanceof Boolean)) {
			
			isEditable = ((Boolean) args[4]).booleanValue();	
		}
		
		return new Combobox(label, displayValues, returnValues, selectedValue, isEditable);
	}
	
	/**
	 * Registration gate for Combobox(Object[]).
	 */
	public Combobox js_createCombobox(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return Combobox(args);
	}

	/**
	 * The label and start path are passed on unresolved; a null start path sets no starting
	 * directory, and a start path that does not exist gives null.
	 */
	public static FileBrowser FileBrowser(Object[] args)
	{
		// js_FileBrowser(label)
		// js_FileBrowser(label, startPath)
		if ((args == null) || (args.length == 0) || !((args[0] instanceof String) || (args[0] == null)))
		{
			// Rejects a missing array, an empty one, or a first argument that is neither String
			// nor null.
			return null;
		}
		
		String label = (String) args[0];
		String startingPath = null;
		if ((args.length > 1) && (args[1] instanceof String)) {

			// A start path is taken only as a String; any other type leaves it null.
			startingPath = (String) args[1];
		}
		
		// The browser is built before the start path is judged; its tree field being null is the
		// signal for the null result.
		FileBrowser fb = new FileBrowser(label, startingPath);
		if (fb.tree == null) return null;
		return fb;
	}

	/**
	 * Registration gate for FileBrowser(Object[]).
	 */
	public FileBrowser js_createFileBrowser(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return FileBrowser(args);
	}

	public static FoundSetTreeModel FoundSetTreeModel(Object[] args)
	{
		// js_createFoundsetTreeModel(IFoundset foundset, String nRelationName, string displayDataproviderName)
		// js_createFoundsetTreeModel(IFoundset foundset, String nRelationName, string displayDataproviderName, String returnDataproviderName)

		if ((args == null) || (args.length < 3) || !((args[0] instanceof IFoundSet)) || !(args[1] instanceof String) || !(args[2] instanceof String))
		{
			// All three leading positions are required with these exact types; unlike the foundset
			// tree builders there is no label slot.
			return null;
		}
		
		IFoundSet foundset = (IFoundSet) args[0];
		String nRelationName = (String) args[1];
		String displayDataProvider = (String) args[2];
		
		String returnDataProvider = null;
		if ((args.length > 3) && (args[3] instanceof String)) {

			returnDataProvider = (String) args[3];
		}
		
		// Builds only the model; attaching it to a Tree or CheckboxTree is a separate call on that
		// component.
		return new FoundSetTreeModel(foundset, nRelationName, displayDataProvider, returnDataProvider);
	}

	/**
	 * Registration gate for FoundSetTreeModel(Object[]).
	 */
	public FoundSetTreeModel js_createFoundSetTreeModel(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return FoundSetTreeModel(args);
	}

	public static HtmlArea HtmlArea(Object[] args)
	{
		// JS_HtmlArea(name, text)
		if ((args == null) || (args.length < 2) || !((args[0] instanceof String) || (args[1] instanceof String)))
		{
			return null;
		}
		
		// Both strings are passed to HtmlArea without resolveText, so no i18n lookup or newline
		// conversion happens here.
		HtmlArea html = new HtmlArea((String) args[0], (String) args[1]);
		return html;
	}
	
	/**
	 * Registration gate for HtmlArea(Object[]).
	 */
	public HtmlArea js_createHtmlArea(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return HtmlArea(args);
	}

	public static Label Label(String label, int labelType)
	{
		// A null text gives null rather than an empty label.
		if (label == null) return null;

		String lblText = resolveText(label, true);
		Label l = new Label(lblText, labelType);
		return l;
	}
	
	public Label js_createLabel(String label)
	{
		if (!checkRegistration()) return null;
		
		// The three label factories differ only in the type constant, FIELD_LABEL here,
		// FIELD_TOP_LABEL and MESSAGE below; all share the same text resolution.
		return Label(label, Label.FIELD_LABEL);
	}

	public Label js_createTopLabel(String label)
	{
		if (!checkRegistration()) return null;
		
		return Label(label, Label.FIELD_TOP_LABEL);
	}
	
	public Label js_createMessage(String label)
	{
		if (!checkRegistration()) return null;
		
		return Label(label, Label.MESSAGE);
	}
	
	public static List List(Object[] args)
	{
		// js_createList(label, dataSet)
		// js_createList(label, dataSet, selectedValue)
		//
		// js_createList(label, Object[] values)
		// js_createList(label, Object[] values, selectedValue)
		//
		// js_createList(label, Object[] displayValues, Object[] returnValues)
		// js_createList(label, Object[] displayValues, Object[] returnValues, selectedValue)
		// js_createList(label, Object[] displayValues, Object[] returnValues, selectionMode)
		
		if ((args == null) || (args.length < 2) || !( (args[0] instanceof String) || (args[0] == null) ) || !( (args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet) || (args[1] instanceof Object[]) ) ) {
			// Rejects a label that is neither String nor null, or a values source that is neither
			// a dataset nor an array.
			return null;
		}
		
		String label = (String) args[0];
		Object selectedValue = null;
		// Multiple selection is the default until a Number at position 3 or 4 says otherwise.
		int selectionMode = Constants.listSelectionMode_MULTIPLE;
		
		Object[] displayValues;
		Object[] returnValues;
		if ((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet)) {
			
			Object[] values;
			if (args[1] instanceof BufferedDataSet) {
				
				BufferedDataSet bds = (BufferedDataSet) args[1];
				values = createObjectFromJSDataSet(bds);
			}
			else {
				values = createObjectFromJSDataSet((IDataSet) args[1]);				
			}

			displayValues = (Object[]) values[1];
			returnValues = (Object[]) values[0];
		}
		else if (args[1] instanceof Object[]) {
			
			displayValues = (Object[]) args[1];
			returnValues = (Object[]) args[1];

			// resolve i18n text
			for ( int i = 0 ; i < returnValues.length ; i++ )
			{
				// Null entries are replaced by an empty string before resolution, so [null, 'B']
				// gives ['', 'B']. Both arrays are the caller's one array, so each slot is written
				// twice with the same resolved text.
				Object value = returnValues[i];
				
				if (value == null) {
					
					value = "";	
				}
				returnValues[i] = resolveText(value.toString(), false);				
				displayValues[i] = resolveText(value.toString(), false);
			}
		}
		else {
			return null;
		}
		
		// Position 2 holds either replacement return values (array) or the selected value
		// (String); position 3 a selected value (String) or a selection mode (Number); position 4
		// only a selection mode. Example: ('L', ['a','b'], [1,2], 'a', mode) gives return values 1
		// and 2, selects 'a' and sets the mode.
		if (args.length > 2) {
			
			if (args[2] instanceof Object[]) {
				
				returnValues = (Object[]) args[2];
			}
			else if (args[2] instanceof String) {
			
				selectedValue = args[2];	
			}
		}
		
		if (args.length > 3) {
			
			if (args[3] instanceof String) {
				
				selectedValue = args[3];	
			}
			else if (args[3] instanceof Number) {
				
				// intValue truncates, so a script number such as 1.0 arrives as 1, matching the
				// int constants in Constants.
				selectionMode = ((Number) args[3]).intValue();	
			}
		}
		
		if ((args.length > 4) && (args[4] instanceof Number)) {
			
			selectionMode = ((Number) args[4]).intValue();	
		}
		
		// The constructor takes the selection mode before the selected value, the reverse of the
		// argument order.
		List list = new List(label, displayValues, returnValues, selectionMode, selectedValue);
		
		return list;
	}
	
	/**
	 * Registration gate for List(Object[]).
	 */
	public List js_createList(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return List(args);
	}

	public static PasswordField PasswordField(String label)
	{
		// The label goes to the constructor as given, null included, without resolveText.
		return new PasswordField(label);
	}

	/**
	 * Registration gate for PasswordField(String).
	 */
	public PasswordField js_createPasswordField(String label)
	{
		if (!checkRegistration()) return null;
		
		return PasswordField(label);
	}

	public static RadioButtonGroup RadioButtonGroup(Object[] args)
	{
		// js_createRadioButtonGroup(label, dataSet)
		// js_createRadioButtonGroup(label, dataSet, alignInColumns)
		// js_createRadioButtonGroup(label, dataSet, alignInColumns, selectedButton)
		//
		// js_createRadioButtonGroup(label, Object[] values)
		// js_createRadioButtonGroup(label, Object[] values, alignInColumns)
		// js_createRadioButtonGroup(label, Object[] values, alignInColumns, selectedButton)
		
		// js_createRadioButtonGroup(label, Object[] displayValues, Object[] returnValues)
		// js_createRadioButtonGroup(label, Object[] displayValues, Object[] returnValues, alignInColumns)
		// js_createRadioButtonGroup(label, Object[] displayValues, Object[] returnValues, alignInColumns, selectedButton)
		// js_createRadioButtonGroup(label, Object[] displayValues, Object[] returnValues, selectedButton)
		
		if ((args == null) || (args.length < 2) || !( (args[0] instanceof String) || (args[0] == null) ) || (args[1] == null ) ) {
			// Only a null values source is rejected here; other types that are neither dataset nor
			// array reach the final else and also yield null.
			return null;
		}
		
		String label = (String) args[0];
		boolean alignInColumns = false;
		// Named selectedIndex but holds either a Number or a String, passed on as given for the
		// component to match.
		Object selectedIndex = null;
		
		Object[] displayValues;
		Object[] returnValues;
		if ((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet)) {
			
			Object[] values;
			if (args[1] instanceof BufferedDataSet) {
				
				BufferedDataSet bds = (BufferedDataSet) args[1];
				values = createObjectFromJSDataSet(bds);
			}
			else {
				values = createObjectFromJSDataSet((IDataSet) args[1]);				
			}

			displayValues = (Object[]) values[1];
			returnValues = (Object[]) values[0];
		}
		else if (args[1] instanceof Object[]) {
			
			displayValues = (Object[]) args[1];
			returnValues = (Object[]) args[1];

			// resolve i18n text
			for ( int i = 0 ; i < returnValues.length ; i++ )
			{
				// Both arrays are the caller's one array, rewritten with resolved strings;
				// elements must be non-null because toString is called on each.
				returnValues[i] = resolveText(returnValues[i].toString(), false);
				displayValues[i] = resolveText(displayValues[i].toString(), false);
			}
		}
		else {
			return null;
		}
		
		// Position 2: an array replaces return values, a Boolean sets column alignment. Position
		// 3: Boolean alignment, or Number/String selection. Position 4: Number/String selection.
		// Example: ('Return value', ['male','female'], ['m','f'], true, 'male') gives return
		// values m and f, aligns in columns and selects 'male'.
		if (args.length > 2) {
			
			if (args[2] instanceof Object[]) {
				
				returnValues = (Object[]) args[2];
			}
			else if (args[2] instanceof Boolean) {
			
				alignInColumns = ((Boolean) args[2]).booleanValue();	
			}
		}
		
		if (args.length > 3) {
			
			if (args[3] instanceof Boolean) {
				
				alignInColumns = ((Boolean) args[3]).booleanValue();	
			}
			else if ((args[3] instanceof Number) || (args[3] instanceof String)) {
				
				selectedIndex =  args[3];	
			}
		}
		
		if ((args.length > 4) && ((args[4] instanceof Number) || args[4] instanceof String)) {
			
			selectedIndex =  args[4];	
		}
		
		return new RadioButtonGroup(label, displayValues, returnValues, alignInColumns, selectedIndex);
	}

	/**
	 * Registration gate for RadioButtonGroup(Object[]).
	 */
	public RadioButtonGroup js_createRadioButtonGroup(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return RadioButtonGroup(args);
	}

	public static Slider Slider(Object[] args)
	{
		// js_createSlider(label, minimum, maximum)
		// js_createSlider(label, minimum, maximum, value)
		
		if ((args == null) || (args.length < 3) || !((args[0] instanceof String) || (args[0] == null)) || !(args[1] instanceof Number) || !(args[2] instanceof Number))
		{
			// Minimum and maximum must both be Numbers; a null label is allowed.
			return null;
		}
		
		String label = (String) args[0];

		Number min = (Number) args[1];
		Number max = (Number) args[2];
		// value stays null when position 3 is missing or not a Number, and the Slider then
		// receives null.
		Number value = null;
		if ((args.length > 3) && (args[3] instanceof Number)) {
			
			value = (Number) args[3];
		}

		Slider slider = new Slider(label, min, max, value);
		return slider;
	}

	/**
	 * Registration gate for Slider(Object[]).
	 */
	public Slider js_createSlider(Object[] args)
	{
		if (!checkRegistration()) return null;

		return Slider(args);
	}

	public static Spinner Spinner(Object[] args)
	{
		// js_createSpinner(label, spinnerType, format)
		// js_createSpinner(label, spinnerType, format, initialValue)
		// js_createSpinner(label, spinnerType, format, initialValue, stepSize)
		
		if ((args == null) || (args.length < 3) || !((args[0] instanceof String) || (args[0] == null)) || !(args[1] instanceof Number) || !((args[2] instanceof String) || (args[2] == null )))
		{
			// The spinner type must be a Number and the format a String or null; a null label is
			// allowed.
			return null;
		}
		
		String label = (String) args[0];
		Number spinnerType = (Number) args[1];
		String format = (String) args[2];

		Object initialValue = null;
		Object stepSize = null;
		// Any non-null initial value is accepted unchecked, such as a Date, a Number or a text
		// like '01.2007'; the Spinner interprets it.
		if ((args.length > 3) && (args[3] instanceof Object)) {
			
			initialValue = args[3];
		}
		// a step size only applies to number spinners
		if ((args.length > 4) && (args[4] instanceof Object) && (spinnerType.intValue() == Constants.spinnerType_NUMBER )) {
			
			// Example: with spinnerType_DATE and a fifth argument 10 the step size stays null;
			// with spinnerType_NUMBER the 10 is kept as given.
			stepSize = args[4];
		}

		Spinner spin = new Spinner(label, spinnerType, format, initialValue, stepSize);
		return spin;
	}
	
	/**
	 * Registration gate for Spinner(Object[]).
	 */
	public Spinner js_createSpinner(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return Spinner(args);
	}

	public static Table Table(Object[] args)
	{
		// js_createTable(label, dataSet)
		// js_createTable(label, dataSet, columnNames)
		// js_createTable(label, columnNames, data)
		
		if ((args == null) || (args.length < 2) || !((args[0] instanceof String) || (args[0] == null)) || !( (args[1] instanceof Object[]) || (args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet) ) )
		{
			// The label may be null; position 1 must be an array or a dataset.
			return null;
		}
		
		String label = (String) args[0];
		Table table;
		
		// Three shapes are told apart by count and types: exactly two arguments with a dataset;
		// exactly three with a dataset and an array of column names; more than two with two
		// arrays, column names first and rows second. Anything else, such as a dataset followed by
		// two more arguments, yields null.
		if ((args.length == 2) && ((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet))) {
			
			// A BufferedDataSet is handled through the IDataSet cast, so both dataset types share
			// this path.
			IDataSet ds = (IDataSet) args[1];
			// An empty dataset prints a notice to standard output and yields null instead of an
			// empty table.
			if (ds.getRowCount() == 0) {
				System.out.println("Provided dataset for table was empty. No table is created.");
				return null;
			}
			
			table = new Table(label, ds);
		}
		else if (((args.length == 3) && ((args[1] instanceof IDataSet) || (args[1] instanceof BufferedDataSet)) && (args[2] instanceof Object[]))) {

			IDataSet ds = (IDataSet) args[1];
			Object[] columnNames = (Object[]) args[2];
			String[] colNames = new String[columnNames.length];
			for ( int i = 0 ; i < columnNames.length ; i++ )
			{
				// Column names are resolved without HTML wrapping; each must be non-null because
				// toString is called on it.
				colNames[i] = resolveText(columnNames[i].toString(), false);
			}			

			if (ds.getRowCount() == 0) {
				System.out.println("Provided dataset for table was empty. No table is created.");
				return null;
			}
			
			table = new Table(label, ds, colNames);
		}
		else if ((args.length > 2) && (args[1] instanceof Object[]) && (args[2] instanceof Object[])) {
			
			Object[] columnNames = (Object[]) args[1];
			Object[] rows = (Object[]) args[2];
			
			// Example: (null, ['A', 'B'], [[1, 'x'], [2, 'y']]) gives column names A and B and a 2
			// by 2 data array. Each row must itself be an array or the cast throws
			// ClassCastException, and row lengths are not matched to the column count here.
			Object[][] data = new Object[rows.length][];
			String[] colNames = new String[columnNames.length];
			
			for ( int i = 0 ; i < rows.length ; i++ )
			{
				data[i] = (Object[]) rows[i];
			}
			for ( int i = 0 ; i < columnNames.length ; i++ )
			{
				colNames[i] = resolveText(columnNames[i].toString(), false);
			}

			table = new Table(label, colNames, data);
		}
		else {
			return null;	
		}
		
		return table;
	}

	/**
	 * Registration gate for Table(Object[]).
	 */
	public Table js_createTable(Object[] args)
	{
		if (!checkRegistration()) return null;

		return Table(args);
	}

	public static TextArea TextArea(Object[] args)
	{
		// js_createTextArea(label)
		// js_createTextArea(label, initialValue)
		
		if ((args == null) || (args.length < 1) || !((args[0] instanceof String) || (args[0] == null)))
		{
			// Only the label slot is checked; a null label is allowed.
			return null;
		}
		
		String label = (String) args[0];
		String defaultValue = null;
		// An initial value is kept only as a String; any other type leaves the area empty.
		if ((args.length > 1) && (args[1] instanceof String)) {
			
			defaultValue = (String) args[1];
		}
		
		return new TextArea(label, defaultValue);
	}
	
	/**
	 * Registration gate for TextArea(Object[]).
	 */
	public TextArea js_createTextArea(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return TextArea(args);
	}

	public static TextField TextField(Object[] args)
	{
		// js_createTextField(label)
		// js_createTextField(label, initialValue)
		
		if ((args == null) || (args.length < 1) || !((args[0] instanceof String) || (args[0] == null)))
		{
			return null;
		}
		
		String label;
		
		// The explicit null branch gives the same label the cast would.
		if (args[0] == null) {
			
			label = null;
		}
		else {
			
			label = (String) args[0];
		}
		
		String defaultValue = null;
		if (args.length > 1) {
			
			// Unlike TextArea, a non-String initial value is converted with toString, so a number
			// or date shows as its text form; only null leaves the field empty.
			if (args[1] instanceof String) {
				
				defaultValue = (String) args[1];
			}
			else if (args[1] != null){
				
				defaultValue = args[1].toString();
			}
		}
		
		return new TextField(label, defaultValue);
	}
	
	/**
	 * Registration gate for TextField(Object[]).
	 */
	public TextField js_createTextField(Object[] args)
	{
		if (!checkRegistration()) return null;
		
		return TextField(args);
	}

	public static Tree Tree(Object[] args)
	{
		// js_createTree(label)
		// js_createTree(label, TreeElement[] treeElements)
		
		if ((args == null) || (args.length == 0 || !((args[0] instanceof String) || (args[0] == null)))) {
			
			// Only the label slot is required; a null label is allowed.
			return null;
		}
		
		String label = (String) args[0];
		TreeElement[] children = null;
		// An array at position 1 (a TreeElement[] or a script array) is converted element by element.
		if ((args.length > 1) && (args[1] instanceof Object[]) ) {
			
			// Arrays.copyOf into TreeElement[] makes a new array and throws ArrayStoreException
			// when an entry is not a TreeElement; an empty array gives a tree with no nodes.
			children = Arrays.copyOf((Object[]) args[1], ((Object[]) args[1]).length, TreeElement[].class);
		}
		
		// Top-level nodes are added in array order.
		Tree tree = new Tree(label);
		if (children != null)
		{
			for ( int i = 0 ; i < children.length ; i++ )
			{
				tree.js_addTreeElement(children[i]);
			}
			return tree;
		}
		else {
			return tree;
		}
	}

	/**
	 * Registration gate for Tree(Object[]).
	 */
	public Tree js_createTree(Object[] args)
	{
		if (!checkRegistration()) return null;

		return Tree(args);
	}

	public static TreeElement TreeElement(Object[] args)
	{
		// js_createTreeElement(name)
		// js_createTreeElement(name, children)
		// js_createTreeElement(name, returnValue)
		// js_createTreeElement(name, returnValue, children)
		
		if ((args == null) || (args.length == 0 || !((args[0] instanceof String) || (args[0] == null)))) {
			
			return null;
		}
		
		// Only the name slot is required; a null name is allowed.
		String label = (String) args[0];

		Object returnValue = null;
		TreeElement[] children = null;

		// Any non-null second argument becomes the return value, unless it is an array.
		if ((args.length > 1) && (args[1] instanceof Object) ) {
			
			returnValue = args[1];
		}
		
		// An array at position 1 is taken as the children instead, converted element by element.
		if ((args.length > 1) && (args[1] instanceof Object[]) ) {
			
			// Example: ('N', [a, b]) gives no return value and children a and b, while ('N', 1)
			// gives return value 1 and no children.
			returnValue = null;
			children = Arrays.copyOf((Object[]) args[1], ((Object[]) args[1]).length, TreeElement[].class);
		}
		
		// An array at position 2 replaces any children from position 1, while a return value from
		// position 1 stays. Example: ('Node 1', 1, [a, b]) gives return value 1 and children a and
		// b. Each entry is cast to TreeElement, so another type throws ClassCastException.
		if ((args.length > 2) && (args[2] instanceof Object[]) ) {
			
			children = new TreeElement[((Object[]) args[2]).length];
			for ( int i = 0 ; i < ((Object[]) args[2]).length ; i++ )
			{
				children[i] = (TreeElement) ((Object[]) args[2])[i];
			}
		}

		return new TreeElement(label, children, returnValue);
	}

	/**
	 * Registration gate for TreeElement(Object[]).
	 */
	public TreeElement js_createTreeElement(Object[] args)
	{
		if (!checkRegistration()) return null;

		return TreeElement(args);
	}

	public static Tree createTreeFromFoundset(Object[] args)
	{
		// js_createTreeFromFoundset(String label, IFoundset foundset, String nRelationName, String displayDataprovider)
		// js_createTreeFromFoundset(String label, IFoundset foundset, String nRelationName, String displayDataprovider, String returnDataprovider)
		
		if ((args == null) || (args.length < 4) || !((args[0] instanceof String) || (args[0] == null)) || !(args[1] instanceof IFoundSet) || !(args[2] instanceof String) || !(args[3] instanceof String)) {
			// Rejects the call unless the label is a String or null, position 1 a foundset and
			// positions 2 and 3 Strings.
			return null;
		}
		
		String label = (String) args[0];
		IFoundSet foundset = (IFoundSet) args[1];
		String nRelationName = (String) args[2];
		String displayDataProvider = (String) args[3];
		String returnDataProvider = null;
		if ((args.length > 4) && (args[4] instanceof String)) {
			
			returnDataProvider = (String) args[4];
		}
		
		// The model is built from the foundset and relation and then set on a new Tree, so no
		// TreeElements are added here.
		FoundSetTreeModel fsm = new FoundSetTreeModel(foundset, nRelationName, displayDataProvider, returnDataProvider);
		
		Tree tree = new Tree(label);
		tree.js_setFoundSetTreeModel(fsm);
		
		return tree;
	}

	public Tree js_createTreeFromFoundset(Object[] args)
	{
		// Passes the array straight to the static builder.
		return createTreeFromFoundset(args);
	}
	
	public Object js_showFileBrowser(Object[] args)
	{
		// An unregistered client gets null and no dialog.
		if (!checkRegistration()) return null;
		
		String startPath = null;

		// This dialog is parented to the main application frame, not to the current window as in
		// js_CustomDialog.
		CustomDialog d = new CustomDialog(_application.getMainApplicationFrame());

		// Title, message and icon use the same positions and type tests as js_CustomDialog;
		// position 3 is the start path.
		if ((args != null) && (args.length > 0) && (args[0] instanceof String)) {
			
			String title = (String) args[0];
			d.js_setTitle(title);
		}

		if ((args != null) && (args.length > 1) && (args[1] instanceof String)) {
			
			String message = (String) args[1];
			d.js_addMessage(message);
		}

		if ((args != null) && (args.length > 2) && (args[2] instanceof Object)) {
			
			d.js_setIcon(args[2]);
		}

		if ((args != null) && (args.length > 3) && (args[3] instanceof String)) {
			
			startPath = (String) args[3];
		}
		
		// A null label lets the browser use the label column, as the FileBrowser tooltip
		// describes. A null start path sets no starting directory; one that does not exist
		// shows no dialog and gives null.
		FileBrowser fb = new FileBrowser(null, startPath);
		// The dialog built above is dropped when the browser reports no tree, so no window appears
		// and the caller gets null.
		if (fb.tree == null) return null;

		// The browser is the only component, so its result follows the button name in the returned
		// array.
		d.js_addComponent(fb);
		// Button texts come from UIManager's OptionPane defaults, so the button name a script sees
		// at index 0 is whatever text the installed look and feel supplies.
		d.js_addButton(new Object[] { UIManager.getString("OptionPane.okButtonText")});
		d.js_addButton(new Object[] { UIManager.getString("OptionPane.cancelButtonText")});
		
		Object result = d.js_showDialog(null);
		
		// [dialog result, fileBrowser result]
		return result;
	}
	
	// -- Static Helper Methods -----------------------------------------------------
	
	public static IClientPluginAccess getIClientPluginAccess()
	{
		// Returns the access object stored by the most recent access-object constructor call, or
		// null before any such call.
		return _application;
	}
	
	/**
	 * Returns a two-element array: index 0 holds the return values and index 1 the display values.
	 * A null or row-less dataset gives two empty arrays.
	 * Example: rows ("Male", "m") and ("Female", "f") give [["m", "f"], ["Male", "Female"]]. A
	 * one-column dataset uses column 0 for both arrays.
	 */
	public static Object[] createObjectFromJSDataSet(IDataSet data)
	{
		// [returnValue[], disPlayValue[]]
		if ((data == null) || (data.getRowCount() == 0)) {
			
			// Two fresh empty arrays, so callers can read indexes 0 and 1 without a null check.
			return new Object[] { new Object[] {}, new Object[] {} };
		}

		Object[] displayValues = new Object[data.getRowCount()];
		Object[] returnValues = new Object[data.getRowCount()];
		
		// Valuelists have the returnValue in the second column
		int returnCol = data.getColumnCount() > 1 ? 1 : 0;
		// getRowCount is asked again on each pass; both arrays were sized from it before the loop.
		for ( int i = 0 ; i < data.getRowCount() ; i++ )
		{
			Object[] dataRow = data.getRow(i);
			Object retVal = dataRow[returnCol];
			// Display text comes from column 0 for every dataset shape; return values are stored
			// unchanged, while display values go through resolveText without HTML wrapping.
			Object disVal = dataRow[0];

			// A null display cell becomes an empty string, so row (null, 7) yields display '' and
			// return 7; a null return cell is kept as null.
			if (disVal == null) {
				disVal = "";
			}

			returnValues[i] = retVal;
			displayValues[i] = resolveText(disVal.toString(), false);
		}
		return new Object[] { returnValues, displayValues };
	}
	
	public static Icon getIconFromArgs(Object args)
	{
		// A null argument yields no icon.
		if (args == null) {
			return null;
		}

		if (args instanceof String) {
			
			String location = (String) args;
			// if the string starts with http or media treat it as an url
			
			Icon icon;
			if (location.regionMatches(true, 0, "http", 0, 4) || location.regionMatches(true, 0, "media", 0, 5)) {
				
				try
				{
					// When the URL constructor rejects the text, for example a protocol with no
					// registered handler, the method returns null instead of an icon.
					URL url = new URL(location);
					icon = new ImageIcon(url);
				}
				catch (MalformedURLException e)
				{
					return null;
				}
			}
			else {
				
				// ImageIcon does not throw for a path it cannot load, so this branch returns an
				// Icon object even when no image was found.
				icon = new ImageIcon(location);
			}

			return icon;
		}
		else if (args instanceof Number) {
			
			// The number is truncated with intValue and must lie in 0 to 3, the JOptionPane ERROR,
			// INFORMATION, WARNING and QUESTION constants. Example: 2 or 2.7 gives the warning
			// icon; -1, which is JOptionPane.PLAIN_MESSAGE, gives null.
			int messageType = ((Number) args).intValue();
			if ((messageType < 0) || (messageType > 3)) {
				
				return null;
			}

			String propertyName = null;
			switch(messageType)
			{
				case JOptionPane.ERROR_MESSAGE: propertyName = "OptionPane.errorIcon"; break;
			
				case JOptionPane.INFORMATION_MESSAGE: propertyName = "OptionPane.informationIcon"; break;
			
				case JOptionPane.WARNING_MESSAGE: propertyName = "OptionPane.warningIcon"; break;
			
				case JOptionPane.QUESTION_MESSAGE: propertyName = "OptionPane.questionIcon"; break;
			}
	        
			// The range check leaves only values that match a case, so each remaining number picks
			// one of the four keys; UIManager supplies the icon of the installed look and feel,
			// which can itself be null.
			if (propertyName != null) {
				return UIManager.getIcon(propertyName);
			}
			else {
				return null;
			}
		}
		else if (args instanceof byte[]) {
			
			// A byte array is decoded as image data by ImageIcon.
			Icon icon = new ImageIcon((byte[]) args);
			return icon;
		}
		else {
			// Any other type, such as a Boolean, yields null.
			return null;
		}
	}

	public static String resolveText(String input, boolean makeHtml)
	{
		// A null input is returned as null before either branch runs.
		if (input == null) return input;
		
		String result;
		// The prefix test ignores case and needs more than five characters, so 'I18N:key' is
		// looked up while the bare text 'i18n:' is treated as ordinary text. The full input,
		// prefix included, goes to getI18NMessage, and the result is not HTML-wrapped even when
		// makeHtml is true.
		if ((input.length() > 5) && (input.substring(0, 5).equalsIgnoreCase("i18n:"))) {
			
			// Needs _application from the access-object constructor.
			result = _application.getI18NMessage(input, null);
		}
		else {
			
			// if there is just a dialog message, wrap it in html tags in order to support multiline labels
			// and automatically break long words
			if (makeHtml && input.toLowerCase().indexOf("<html>") == -1) {
				
				// The tag test is case-insensitive, so '<HTML>' anywhere leaves the text as it is.
				// Example with makeHtml: 'Line1\nLine2' becomes
				// <html><body>Line1<br>Line2</body></html>; only \n is replaced, so a \r before it
				// stays in place.
				result = "<html><body>";
				result += input.replaceAll("\n", "<br>");
				result += "</body></html>";
			}
			else {
				// With makeHtml false, or with an existing <html> tag, the text is returned
				// unchanged.
				result = input;
			}
		}
		return result;
	}
	
	private static void printArgs(Object[] args)
	{
		// Prints one line per index with the element's simple class name; each element must be
		// non-null because getClass is called on it.
		for ( int i = 0 ; i < args.length ; i++ )
		{
			System.out.println("Args[" + i + "] instanceof " + args[i].getClass().getSimpleName());
		}
	}
	
	// -- Documentation Methods -----------------------------------------------------
	
	public Class[] getAllReturnedTypes()
	{
		// A new array is built on each call, listing the script-visible types in this order.
		Class[] list = {
				CustomDialog.class,
				RecordDialog.class,
				CustomWindow.class,
				ProgressDialog.class,
				ProgressMonitor.class,
				Constants.class,
				Button.class,
				Label.class,
				Checkbox.class,
				CheckboxList.class,
				CheckboxTree.class,
				Combobox.class,
				FileBrowser.class,
				FoundSetTreeModel.class,
				HtmlArea.class,
				List.class,
				PasswordField.class,
				RadioButtonGroup.class,
				Separator.class,
				Slider.class,
				Spinner.class,
				Table.class,
				TextArea.class,
				TextField.class,
				Tree.class,
				TreeElement.class,
				DialogComponent.class
		};
		return list;
	}
	
	public static String getTooltipForMethod(String method)
	{
		// Keys are member names without the 'create' prefix; getToolTip strips that prefix before
		// its second lookup, so 'createTextField' reaches the TextField entry. An unknown name
		// yields null, and a null name throws NullPointerException at the first equals.
		if (method.equals("RadioButtonGroup"))
		{
			return "Creates a RadionButtonGroup. If label is set to null, the RadioButtons will be aligned in the label " +
				"column of the dialog. As values either a Dataset, or a String[] displayValues or a String[] displayValues and " +
				"a String[] returnValues can be provided.";
		}
		if (method.equals("TextField"))
		{
			return "Creates a TextField. If label is set to null, the field will be aligned in the label column. " +
				"Setting the width of the field will prevent the field from stretching if the dialog is resized.";
		}
		if (method.equals("TextArea"))
		{
			return "Creates a TextArea. If label is set to null, the field will be aligned in the label column. " +
				"Setting the width of the field will prevent the field from stretching if the dialog is resized.";
		}
		if (method.equals("HtmlArea"))
		{
			return "Creates an HtmlArea. If label is set to null, the field will be aligned in the label column. " +
				"Setting the width of the field will prevent the field from stretching if the dialog is resized.";
		}
		if (method.equals("Checkbox"))
		{
			return "Creates a Checkbox. If label is set to null, the checkbox will be aligned in the label column. " +
				"The optional boolean isChecked controls, whether the checkbox is initially checked or not.";
		}
		if (method.equals("Combobox"))
		{
			return "Creates a Combobox. If label is set to null, the combobox will be aligned in the label column. " +
				"As values either a Dataset, or a String[] displayValues or a String[] displayValues and a String[] " +
				"returnValues can be provided. The optional selectedValue can be used to pre-select a value from the list. " +
				"The optional isEditable controls, whether only values from the list can be selected or free text can " +
				"also be entered."; 
		}
		if (method.equals("Label"))
		{
			return "Creates a Label from the given text or HTML.";
		}
		// 'TopLabel' and 'Message' match js_createTopLabel and js_createMessage once 'create' is
		// removed by getToolTip.
		if (method.equals("TopLabel"))
		{
			return "Creates a Label from the given text or HTML that will be displayed in the field column of the dialog.";
		}
		if (method.equals("Message"))
		{
			return "Creates a Label from the given text or HTML that will be displayed in both the label and field column of the dialog.";
		}
		if (method.equals("List"))
		{
			return "Creates a List. If label is set to null, the list will be aligned in the label column. As values either a Dataset, or a String[] " +
					"displayValues or a String[] displayValues and a String[] returnValues can be provided. The optional " +
					"selectedValue can be used to pre-select a value from the list. The selection mode controls, whether only " +
					"one or several values can be selected from the list.";
		}
		if (method.equals("Slider"))
		{
			return "Creates a Slider. If label is set to null, the slider will be aligned in the label column. Minimum " +
					"and maximum values have to provided, a pre-selected value is optional (if none is provided, the slider " +
					"will use the average of min and max).";
		}
		if (method.equals("Spinner"))
		{
			return "Creates a date or number Spinner. The spinnerType parameter uses either Constants.spinnerType_DATE OR Constants.spinnerType_NUMBER. " +
					"Depending on the type, a field format has to be provided (for example for a date spinner " +
					"\"MM.yyyy\"). The initialValue is optional. For number spinners a stepSize can be provided (e.g. 50).";
		}
		// The 'setIcon' text covers the same three forms getIconFromArgs accepts: an icon-type
		// number, a byte array, or a URL, file path or media string.
		if (method.equals("setIcon"))
		{ 
			return "Creates an icon from either the given byte[] or a String with an URL, a filePath or a Servoy " +
					"mediaURL. Alternatively, the standard icons for Info, Warning, Question and Error can be used by " +
					"providing the icon type (for example plugins.DialogPro.constant.icon_WARNING for a warning icon).";
		}
		if (method.equals("PasswordField"))
		{
			return "Creates a password field.";
		}
		if (method.equals("Table"))
		{
			return "Creates a Table. If label is set to null, the table will be aligned in the label column. " +
					"As values either a Dataset, or a String[] columNames and a Object[] data can be provided. " +
					"See the sample code for further options for Table.";
		}
		if (method.equals("Button"))
		{
			return "Creates a Button with the given name. The optional parameter can be used to set an icon " +
					"(see setIcon for details).";
		}
		if (method.equals("Tree"))
		{
			return "Creates a Tree. If label is set to null, the tree will be aligned in the label column. For " +
					"convenience, an Array of TreeElements can be provided to populate the tree directly.";
		}
		if (method.equals("TreeElement"))
		{
			return "Creates a TreeElement with the given display value. If the optional returnValue is set, the Tree " +
					"will return that value if the element is selected. The optional TreeElement[] children can be " +
					"provided to set the children of the TreeElement.";
		}
		if (method.equals("FileBrowser"))
		{
			return "Creates a FileBrowser. If label is set to null, the browser will be aligned in the label column. " +
					"If the optional startPath is provided, the browser will only display files and directories below " +
					"that path.";
		}
		if (method.equals("CheckboxList"))
		{
			return "Creates a CheckboxList. If label is set to null, the list will be aligned in the label column. As " +
					"values either a Dataset, or a String[] displayValues or a String[] displayValues and an Object[] " +
					"returnValues can be provided. The optional selectedValues can be used to pre-check the given " +
					"returnValues in the list.";
		}
		if (method.equals("FoundSetTreeModel"))
		{
			return "Creates a FoundSetTreeModel from the provided foundset. A FoundSetTreeModel can be used to " +
					"populate a Tree or CheckboxTree from a foundset just like the DBTreeView bean. The NRelationName " +
					"is the name of the relation used to discover the children of the foundset's records. The " +
					"displayDataproviderName is the name of the dataprovider used to name the node, the optional " +
					"returnDataproviderName is returned when the user selects a node.";
		}
		if (method.equals("CheckboxTree"))
		{
			return "Creates a CheckboxTree. If label is set to null, the tree will be aligned in the label column. For " +
					"convenience, an Array of TreeElements can be provided to populate the tree directly.";
		}
		return null;
	}
	

	public static String[] getParameterNamesForMethod(String method)
	{
		// Returns one label per positional argument, optional ones in brackets and alternatives
		// separated by a slash, or null for unknown names. The entries mirror the builders, for
		// example Combobox lists the same choices Combobox(Object[]) tests at positions 2 to 4.
		if (method.equals("RadioButtonGroup"))
		{
			return new String[] {"String label", "JSDataSet dataset / String[] displayValues", "[String[] realValues / boolean alignInColumns]", "[boolean alignInColumns / int selectedButton]", "[int / String selectedButton]"};
		}
		if (method.equals("TextField"))
		{
			return new String[] {"String label", "[String initialValue]"}; 
		}
		if (method.equals("TextArea"))
		{
			return new String[] {"String label", "[String initialValue]"};
		}
		if (method.equals("HtmlArea"))
		{
			return new String[] {"String label", "String text/html"};
		}
		if (method.equals("Checkbox"))
		{
			return new String[] {"String label", "String text", "[boolean isChecked]"};
		}
		if (method.equals("Combobox"))
		{
			return new String[] {"String label", "JSDataSet dataset / String[] displayValues", "[String[] realValues / String selectedValue]", "[String selectedValue / boolean isEditable]", "[boolean isEditable]"};
		}
		if (method.equals("Label"))
		{
			return new String[] {"String text"};
		}
		if (method.equals("TopLabel"))
		{
			return new String[] {"String text"};
		}
		if (method.equals("Message"))
		{
			return new String[] {"String text"};
		}
		if (method.equals("List"))
		{
			return new String[] {"String label", "JSDataSet dataset / String[] displayValues", "[String[] realValues / String selectedValue]", "[String selectedValue / int selectionMode]", "[int selectionMode]"};
		}
		if (method.equals("Slider"))
		{
			return new String[] {"String label", "int minimum", "int maximum", "[int value]"};
		}
		if (method.equals("Spinner"))
		{
			return new String[] {"String label", "int spinnerType", "String format", "[Date/Number initialValue]", "[Number stepSize]"};
		}
		if (method.equals("setIcon"))
		{ 
			return new String[] {"int IconType / byte[] mediaData / String url, filePath or Servoy mediaUrl"};
		}
		if (method.equals("PasswordField"))
		{
			return new String[] {"label"};
		}
		if (method.equals("Table"))
		{
			return new String[] {"String label", "JSDataSet dataset / String[] columnNames", "[String[] columnNames / Object[] data]"};
		}
		if (method.equals("Button"))
		{
			return new String[] {"String label", "[boolean isdefault / String iconUrl/iconFilePath/servoyMediaUrl]", "[String iconUrl/iconFilePath/servoyMediaUrl]"};
		}
		if (method.equals("Tree"))
		{
			return new String[] {"String label", "[TreeElement[] elements]"};
		}
		if (method.equals("TreeElement"))
		{
			return new String[] {"String name", "[Object returnValue]", "[TreeElement[] children]"};
		}
		if (method.equals("FileBrowser"))
		{
			return new String[] {"String label", "[String startPath]"};
		}
		if (method.equals("CheckboxList"))
		{
			return new String[] {"String label", "JSDataSet dataset / String[] displayValues", "[Object[] returnValues]", "[Object[] selectedValues]"};
		}
		if (method.equals("CheckboxTree"))
		{
			return new String[] {"String label", "TreeElement element / TreeElement[] elements"};
		}
		if (method.equals("FoundSetTreeModel"))
		{
			return new String[] {"IFoundSet foundset", "String NRelationName", "String displayDataproviderName", "[String returnDataproviderName]"};
		}
		// 'showInfoSplash' has no create prefix, so getParameterNames finds it on the first
		// lookup; its eleven names follow the dimScreen-and-transparent layout of
		// js_showInfoSplash.
		if (method.equals("showInfoSplash"))
		{
			return new String[] {"String html", "int waitTime", "[boolean alignToServoyWindow]", "[boolean showBorder]", "[boolean closeOnClick]", "[boolean dimScreen]", "[boolean transparent]", "[int x]", "[int y]", "[int width]", "[int height]"};
		}
		return null;
	}
	
	public static String getSampleCodeForMethod(String method)
	{
		// One buffer is filled by at most one branch; an unknown name leaves it empty, so the
		// result is an empty string rather than null, which is why getSample tests the length.
		StringBuffer sb = new StringBuffer();
		
		// Keys are builder names without 'create', plus whole member names such as CustomDialog,
		// showProgressMonitor and showFileBrowser that getSample passes through on its first
		// lookup.
		if (method.equals("RadioButtonGroup"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.title = 'CustomDialog with radio buttons';\n");
			sb.append("\n");
			sb.append("// Simple RadioButtonGroup with two choices\n");
			sb.append("var vRadios = plugins.DialogPro.createRadioButtonGroup('Gender', ['male', 'female']);\n");
			sb.append("// Add to the dialog\n");
			sb.append("vDialog.addComponent(vRadios);\n");
			sb.append("\n");
			sb.append("// Align horizontally (in columns)\n");
			sb.append("vRadios = plugins.DialogPro.createRadioButtonGroup('Horizontal', ['male', 'female'], true);\n");
			sb.append("// Add to the dialog\n");
			sb.append("vDialog.addComponent(vRadios);\n");
			sb.append("\n");
			sb.append("// Pre-Select \"male\"\n");
			sb.append("vRadios = plugins.DialogPro.createRadioButtonGroup('Preselected', ['male', 'female'], true, 'male');\n");
			// Both forms reach the same slot: after true at position 2 sets alignment,
			// RadioButtonGroup(Object[]) takes a String or a Number at position 3 as the selection
			// and passes it on as given.
			sb.append("// or  plugins.DialogPro.createRadioButtonGroup('Preselected', ['male', 'female'], true, 1);\n");
			sb.append("vDialog.addComponent(vRadios);\n");
			sb.append("\n");
			sb.append("// Different return values\n");
			sb.append("// If the user selects \"female\", \"f\" will be returned\n");
			sb.append("vRadios = plugins.DialogPro.createRadioButtonGroup('Return value', ['male', 'female'], ['m', 'f'], true, 'male');\n");
			sb.append("vDialog.addComponent(vRadios);\n");
			sb.append("\n");
			sb.append("// RadioButtonGroup with different returnValues\n");
			sb.append("// If one of the buttons is selected, the component returns either 1 or 2\n");
			sb.append("vRadios = plugins.DialogPro.createRadioButtonGroup('A label', ['Value1', 'Value2'], [1, 2]);\n");
			sb.append("\n");
			sb.append("// RadioButtonGroup with values taken from a value list\n");
			sb.append("// If the valueList is a display/return type value list,\n");
			sb.append("// the component will return the returnValue (real value)\n");
			sb.append("// of the selected value\n");
			sb.append("var vValueListValues = application.getValueListItems('gender');\n");
			sb.append("vRadios = plugins.DialogPro.createRadioButtonGroup('From a valuelist', vValueListValues, true, 'f');\n");
			sb.append("vDialog.addComponent(vRadios);\n");
			sb.append("\n");
			sb.append("// RadioButtonGroup with values taken from a JSDataSet\n");
			sb.append("var vQuery = 'SELECT gender, gender_id FROM gender';\n");
			sb.append("var vDataset = databaseManager.getDataSetByQuery(controller.getServerName(), vQuery, null, -1);\n");
			sb.append("vDialog.addRadioButtonGroup('Dataset', vDataset, true, 'f');\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			// In these Java literals \\' produces \' in the generated script, an escaped quote
			// inside a single-quoted script string.
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tRadioButtonGroup ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("TextField"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with text fields');\n");
			sb.append("\n");
			sb.append("// Add icon and OK button\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("\n");
			sb.append("// Create a TextField with an initial value\n");
			sb.append("var vTextField = plugins.DialogPro.createTextField('Field with value', 'An initial value');\n");
			sb.append("\n");
			sb.append("// Add the field to the dialog\n");
			sb.append("vDialog.addComponent(vTextField);\n");
			sb.append("\n");
			sb.append("// If the label provided is null, the field will be alinged \n");
			sb.append("// in the label column spanning the whole dialog\n");
			// A null label is accepted by TextField(Object[]), which handles it in its own branch.
			sb.append("vTextField = plugins.DialogPro.createTextField(null, 'This field has no label');\n");
			sb.append("\n");
			sb.append("// Add the field to the dialog\n");
			sb.append("vDialog.addComponent(vTextField);\n");
			sb.append("\n");
			sb.append("// Another text field with formatting\n");
			sb.append("var vTextField = plugins.DialogPro.createTextField('Formatted text field', 'Some formatted text');\n");
			sb.append("\n");
			sb.append("// To set general properties as font, alignment etc\n");
			sb.append("// use the object returned\n");
			sb.append("vTextField.font = 'Comic Sans MS,0,16'; // Sets the font\n");
			sb.append("vTextField.bgcolor = '#ffcccc'; // Sets the background color\n");
			sb.append("vTextField.fgcolor = '#000099'; // Sets the foreground color\n");
			sb.append("vTextField.editable = false; // the field cannot be edited\n");
			sb.append("vTextField.horizontalAlignment = plugins.DialogPro.constant.textAlignment_RIGHT; // aligns the text at the right edge\n");
			sb.append("\n");
			sb.append("// Add the field to the dialog\n");
			sb.append("vDialog.addComponent(vTextField);\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tTextField ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
			sb.append("\n");
		}
		else if (method.equals("PasswordField"))
		{
			sb.append("// A PasswordField is just like a TextField\n");
			sb.append("// but displays its text as bullets\n");
			sb.append("// For more details see the sample code from TextField\n");
			sb.append("var vPasswordField = plugins.DialogPro.createPasswordField('A label');\n");
		}
		else if (method.equals("TextArea"))
		{
			sb.append("// Create a Dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with text areas');\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("\n");
			sb.append("// Create a TextArea with an initial value\n");
			sb.append("var vTextArea = plugins.DialogPro.createTextArea('Text area', 'This is some longer longer longer longer longer longer longer text.');\n");
			sb.append("\n");
			sb.append("// Add to the dialog\n");
			sb.append("vDialog.addComponent(vTextArea);\n");
			sb.append("\n");
			sb.append("// To set general properties as font, alignment etc\n");
			sb.append("// use the object returned\n");
			sb.append("var vTextArea = plugins.DialogPro.createTextArea('Formatted text area', 'This is some longer longer longer longer longer longer longer text.');\n");
			sb.append("vTextArea.font = 'Comic Sans MS,0,16'; // Sets the font\n");
			sb.append("vTextArea.bgcolor = '#ffcccc'; // Sets the background color\n");
			sb.append("vTextArea.fgcolor = '#000099'; // Sets the foreground color\n");
			sb.append("vTextArea.editable = false; // the field cannot be edited\n");
			sb.append("\n");
			sb.append("// If the field's width is set, the field will not be stretched\n");
			sb.append("// when the dialog is resized\n");
			sb.append("vTextArea.width = 200;\n");
			sb.append("\n");
			sb.append("// Add to the dialog\n");
			sb.append("vDialog.addComponent(vTextArea);\n");
			sb.append("\n");
			sb.append("// Show the dialog and output results\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tTextArea ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("Checkbox"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.title = 'CustomDialog with checkboxes';\n");
			sb.append("\n");
			sb.append("// Create a simple checkbox\n");
			sb.append("var vCheckbox = plugins.DialogPro.createCheckbox('Unchecked', 'This is an unchecked checkbox');\n");
			sb.append("\n");
			sb.append("// Add the checkbox to the dialog\n");
			sb.append("vDialog.addComponent(vCheckbox);\n");
			sb.append("\n");
			sb.append("// Add a checkbox directly to the dialog\n");
			sb.append("// Make the checkbox checked\n");
			sb.append("vDialog.addCheckbox('Checked', 'This is a checked checkbox', true)\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tCheckbox ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("Combobox"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.title = 'CustomDialog with comboboxes';\n");
			sb.append("\n");
			sb.append("// Create a simple comboBox\n");
			// Traced through Combobox(Object[]) with two arguments: the array gives both display
			// and return values, resolved in place, with nothing selected and the box not
			// editable.
			sb.append("var vCombo = plugins.DialogPro.createCombobox('Text values', ['Value1', 'Value2', 'Value3']);\n");
			sb.append("// Add that to the dialog\n");
			sb.append("vDialog.addComponent(vCombo);\n");
			sb.append("\n");
			sb.append("// Create a display/real values comboBox and add it directly to the dialog\n");
			sb.append("vCombo = vDialog.addCombobox('Display/Return values', ['Value1', 'Value2', 'Value3'], [1, 2, 3]);\n");
			sb.append("\n");
			sb.append("// Create a display/real values comboBox from a valuelist and add it to the dialog\n");
			sb.append("var vValueListValues = application.getValueListItems('value_list_name');\n");
			sb.append("vCombo = vDialog.addCombobox('From valuelist', vValueListValues);\n");
			sb.append("\n");
			sb.append("// Create a simple comboBox with a defaultValue\n");
			sb.append("vCombo = vDialog.addCombobox('Preselected', ['Value1', 'Value2', 'Value3'], 'Value3');\n");
			sb.append("\n");
			sb.append("// Create a display/real values comboBox with a defaultValue\n");
			sb.append("vCombo = vDialog.addCombobox('Preselected with realValues', ['Value1', 'Value2', 'Value3'], [1, 2, 3], 'Value2');\n");
			sb.append("\n");
			sb.append("// Add an editable combobox\n");
			sb.append("vCombo = vDialog.addCombobox('Editable combobox', ['Value1', 'Value2', 'Value3'], 'Value2', true);\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tCombobox ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("List"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("\n");
			sb.append("// Create a simple List\n");
			// With two arguments List(Object[]) keeps the multiple-selection default and
			// preselects nothing.
			sb.append("var vList = plugins.DialogPro.createList('Text values', ['Value1', 'Value2', 'Value3', 'Value4', 'Value4', 'Value6']);\n");
			sb.append("// Add that to the dialog\n");
			sb.append("vDialog.addComponent(vList);\n");
			sb.append("\n");
			sb.append("// Create a display/real values list and add it directly to the dialog\n");
			sb.append("vList = vDialog.addList('Display/Return values', ['Value1', 'Value2', 'Value3', 'Value4', 'Value4', 'Value6'], [1, 2, 3, 4, 5, 6]);\n");
			sb.append("\n");
			sb.append("// Create a display/real values comboBox from a valuelist and add it to the dialog\n");
			sb.append("var vValueListValues = application.getValueListItems('value_list_name');\n");
			sb.append("vList = vDialog.addList('From valuelist', vValueListValues);\n");
			sb.append("\n");
			sb.append("// Create a simple list with a defaultValue\n");
			sb.append("vList = vDialog.addList('Preselected', ['Value1', 'Value2', 'Value3', 'Value4', 'Value4', 'Value6'], 'Value3');\n");
			sb.append("\n");
			sb.append("// Create a display/real values list with a defaultValue\n");
			sb.append("vList = vDialog.addList('Preselected with realValues',['Value1', 'Value2', 'Value3', 'Value4', 'Value4', 'Value6'], [1, 2, 3, 4, 5, 6], 'Value2');\n");
			sb.append("\n");
			sb.append("// Show only 3 rows of the list (default is 8)\n");
			sb.append("vList.visibleRowCount = 3;\n");
			sb.append("\n");
			sb.append("// Make the list single selection (only one value can be selected)\n");
			sb.append("vList = vDialog.addList('Single selection', ['Value1', 'Value2', 'Value3'], 'Value2', plugins.DialogPro.constant.listSelectionMode_SINGLE);\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tList ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("Slider"))
		{
			sb.append("// Create a Dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with slider');\n");
			sb.append("\n");
			sb.append("// Add a message\n");
			sb.append("vDialog.addMessage('Please choose a value from the slider:\n\n');\n");
			sb.append("\n");
			sb.append("// Create a slider from 0 to 50\n");
			sb.append("// Setting the label to null will force the slider to\n");
			sb.append("// span across the label and field columns\n");
			// A null label with minimum 0 and maximum 50 fills exactly the three required
			// positions of Slider(Object[]), so the value reaches the Slider as null.
			sb.append("var vSlider = plugins.DialogPro.createSlider(null, 0, 50);\n");
			sb.append("vSlider.width = 350;\n");
			sb.append("\n");
			sb.append("// Fine-tune the slider\n");
			sb.append("vSlider.majorTickSpacing = 10; // will paint a (major) tick every 10 steps\n");
			sb.append("vSlider.minorTickSpacing = 1; // will paint a (minor) tick every 1 step\n");
			sb.append("vSlider.paintTicks = true; // show the ticks\n");
			sb.append("vSlider.snapToTicks = true; // only painted ticks can be selected\n");
			sb.append("vSlider.paintLabels = true; // will paint labels for major ticks\n");
			sb.append("vSlider.setValue(17);\n");
			sb.append("\n");
			sb.append("// Provide alternate labels for certain values\n");
			sb.append("// for example, at 0 you want to show the text \"start\", at 25 the text \"middle\" and at 50 the text \"end\"\n");
			sb.append("// To do this, a LabelTabel has to provided as String[value][label]\n");
			sb.append("var vLabelTabel = new Array();\n");
			sb.append("vLabelTabel[0] = [0, 'start'];\n");
			sb.append("vLabelTabel[1] = [25, 'middle'];\n");
			sb.append("vLabelTabel[2] = [50, 'end'];\n");
			sb.append("\n");
			sb.append("vSlider.setLabelTable(vLabelTabel);\n");
			sb.append("\n");
			sb.append("// Add the slider to the dialog\n");
			sb.append("vDialog.addComponent(vSlider);\n");
			sb.append("\n");
			sb.append("// Add icon and OK button\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_QUESTION);\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("\n");
			sb.append("// Show the dialog and output results\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button and set the slider to ' + vResult[1]);\n");
			sb.append("}\n");
		}
		else if (method.equals("Spinner"))
		{
			sb.append("// Create a Dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with spinners');\n");
			sb.append("\n");
			sb.append("// There are two type of spinners:\n");
			sb.append("//\n");
			sb.append("// When creating a spinner, the type has to be provided\n");
			sb.append("// \n");
			sb.append("// 1. Date spinners: plugins.DialogPro.constant.spinnerType_DATE\n");
			sb.append("// 2. Number spinners: plugins.DialogPro.constant.spinnerType_NUMBER\n");
			sb.append("\n");
			sb.append("// Create a date spinner with the default date format\n");
			// Three arguments fill the required positions of Spinner(Object[]); no initial value
			// or step size is given, so both reach the Spinner as null.
			sb.append("var vSpinner = plugins.DialogPro.createSpinner('A date spinner', plugins.DialogPro.constant.spinnerType_DATE, i18n.getDefaultDateFormat());\n");
			sb.append("vDialog.addComponent(vSpinner);\n");
			sb.append("\n");
			sb.append("// Create a date spinner that shows only months and years\n");
			sb.append("// and set the initialValue to '01.2007'\n");
			sb.append("vDialog.addSpinner('Month year spinner', plugins.DialogPro.constant.spinnerType_DATE, 'MM.yyyy', '01.2007')\n");
			sb.append("\n");
			sb.append("// Create a number spinner and set the initial value to 1500\n");
			sb.append("vDialog.addSpinner('Number spinner', plugins.DialogPro.constant.spinnerType_NUMBER, '#,###.00', 1500);\n");
			sb.append("\n");
			sb.append("// Create a number spinner that allows to jump in steps of 10\n");
			sb.append("vDialog.addSpinner('Number spinner with step size', plugins.DialogPro.constant.spinnerType_NUMBER, '#,###', 500, 10);\n");
			sb.append("\n");
			sb.append("// Add icon and OK button\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("\n");
			sb.append("// Show the dialog and output results\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tSpinner ' + i + ' has value: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("CustomDialog"))
		{
			sb.append("// It is also possible to create an \"empty\" CustomDialog and set title, message, icon and buttons later\n");
			sb.append("vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("vDialog.title = 'A custom dialog';\n");
			sb.append("vDialog.addMessage('This is an example of a custom dialog:');\n");
			sb.append("vDialog.setIcon(dialog_icon);\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.addButton('Cancel');\n");
			sb.append("\n");
			sb.append("// Add some components\n");
			sb.append("\n");
			sb.append("// A textField\n");
			sb.append("vDialog.addTextField('Text field', 'initialValue');\n");
			sb.append("\n");
			sb.append("// A ComboBox with 3 values, the second value is preselected\n");
			sb.append("vDialog.addCombobox('Combobox', ['Value1', 'Value2', 'Value3'], 'Value2');\n");
			sb.append("\n");
			sb.append("// A list with 5 values, different return values and one value preselected\n");
			sb.append("// The list should only show 5 lines (default is 8)\n");
			sb.append("var vList = vDialog.addList('Multiple selection list', ['Value1', 'Value2', 'Value3', 'Value4', 'Value5'], [1, 2, 3, 4, 5], 'Value3');\n");
			sb.append("vList.visibleRowCount = 5;\n");
			sb.append("\n");
			sb.append("// A Checkbox that shows selected\n");
			sb.append("vDialog.addCheckbox('Checkbox', 'Checkbox 1', true);\n");
			sb.append("\n");
			sb.append("// Three radio buttons with different return types, button 2 is selected\n");
			sb.append("// The buttons are aligne horizontally\n");
			sb.append("vDialog.addRadioButtonGroup('Radio buttons', ['Radio1', 'Radio2', 'Radio3'], ['r1', 'r2', 'r3'], true, 2);\n");
			sb.append("\n");
			sb.append("// Add a separator\n");
			sb.append("vDialog.addLabel('Separator');\n");
			sb.append("vDialog.addSeparator();\n");
			sb.append("\n");
			sb.append("// A slider from 0 to 100, the slider set to 37\n");
			sb.append("// The slider should display in full width spanning the label and field column\n");
			sb.append("// To do this, set the label to null\n");
			sb.append("// If you want to have the label above the slider, add a message\n");
			sb.append("vDialog.addMessage('Slider');\n");
			sb.append("var vSlider = vDialog.addSlider(null, 0, 100, 37);\n");
			sb.append("\n");
			sb.append("// To have he slider show ticks, make these adjustments on the slider object\n");
			sb.append("vSlider.majorTickSpacing = 10;\n");
			sb.append("vSlider.minorTickSpacing = 1;\n");
			sb.append("vSlider.paintTicks = true;\n");
			sb.append("vSlider.snapToTicks = true;\n");
			sb.append("vSlider.paintLabels = true;\n");
			sb.append("\n");
			sb.append("// A date spinner with the current date preset\n");
			sb.append("vDialog.addSpinner('Date spinner', plugins.DialogPro.constant.spinnerType_DATE, i18n.getDefaultDateFormat(), new Date());\n");
			sb.append("\n");
			sb.append("// A text area spanning the whole dialog with the label on top\n");
			sb.append("vDialog.addMessage('Text area');\n");
			sb.append("vDialog.addTextArea(null, 'This is some longer text suitable for a text area. This is some longer text suitable for a text area. This is some longer text suitable for a text area.');\n");
			sb.append("\n");
			sb.append("// A password field\n");
			sb.append("vDialog.addPasswordField('Password field');\n");
			sb.append("\n");
			sb.append("// A number spinner with default value 1440\n");
			sb.append("// The stepSize 100 lets every click on the spinner add or substract 100\n");
			sb.append("vDialog.addSpinner('Number spinner', plugins.DialogPro.constant.spinnerType_NUMBER, i18n.getDefaultNumberFormat(), 1400, 100);\n");
			sb.append("\n");
			sb.append("// A table from two String[]\n");
			sb.append("var vColumnNames = new Array('Install', 'Name', 'Description');\n");
			sb.append("var vData = new Array([1, 'XML-Plugin', 'A super plugin for XML'], [1, 'MailPro-Plugin', 'A super plugin for mail'], [0, 'FactFinder-Plugin', 'A super plugin for similarity search']);\n");
			// A null label followed by two arrays takes the third shape of Table(Object[]): column
			// names first, rows second.
			sb.append("var vTable = plugins.DialogPro.createTable(null, vColumnNames, vData);\n");
			sb.append("vTable.width = 300;\n");
			sb.append("vTable.setColumnWidth(1, 50);\n");
			sb.append("vTable.displayCheckbox(1);\n");
			sb.append("vTable.setVisibleRowCount(3);\n");
			sb.append("\n");
			sb.append("// Add a message and the table to the dialog\n");
			sb.append("vDialog.addMessage('A table');\n");
			sb.append("vDialog.addComponent(vTable);\n");
			sb.append("\n");
			sb.append("// Add a HTML header to the dialog\n");
			sb.append("var vHtml = '<html><body bgcolor=\"#7288AC\"><table width=\"100%\"><tr><td height=\"30px\" width=\"5px\"></td><td color=\"EEEEEE\"><b>Please look at this great header!</b></td><td width=\"5px\"></td></tr></table></body></html>';\n");
			sb.append("var vHeader = plugins.DialogPro.createHtmlArea(null, vHtml);\n");
			sb.append("vHeader.borderThickness = 0;\n");
			sb.append("vDialog.header = vHeader;\n");
			sb.append("\n");
			sb.append("// Show the dialog and get the results in a variable\n");
			sb.append("var vResults = vDialog.showDialog(); //null, null, 500, null);\n");
			sb.append("\n");
			sb.append("// Print out results\n");
			sb.append("\n");
			sb.append("// The first entry in the results array is the name of the button\n");
			sb.append("// the user clicked on or null, if the user closed the dialog using the close box\n");
			sb.append("if (vResults[0] == null) {\n");
			sb.append("\tapplication.output('User closed the window');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('User hit the \\'' + vResults[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("\n");
			sb.append("// The next entries are the results from each component in the order they were added\n");
			sb.append("// The result of a single component depends on its type\n");
			sb.append("// A date spinner for example returns a Date, a multiple selection list returns a String[] etc.\n");
			sb.append("// The loop starts at 1 because item[0] is the button\n");
			sb.append("for ( var i = 1 ; i < vResults.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tValue of component ' + i + ' of the dialog is: ' + vResults[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("showProgressMonitor"))
		{
			sb.append("// Display a simple progress monitor that shows the progress\n");
			sb.append("// when doing something lengthy\n");
			sb.append("\n");
			sb.append("// The progress dialog shows a message, an optional progress string\n");
			sb.append("// and a cancel button that you can catch while the lengthy method\n");
			sb.append("// is running. The user can also simply close the dialog, your\n");
			sb.append("// method will continue anyway\n");
			sb.append("\n");
			sb.append("// By default, a progress monitor waits a minium of 500 milliseconds \n");
			sb.append("// before deciding whether to pop up the dialog. It also waits for the \n");
			sb.append("// progress to become more than the minimum value. If it calculates that \n");
			sb.append("// the task will take more than 2000 milliseconds to complete, the progress \n");
			sb.append("// dialog appears. To adjust the minimum waiting period, use \n");
			sb.append("// setMillisToDecideToPopup. To adjust the minimum progress time \n");
			sb.append("// required for a dialog to appear, use setMillisToPopup.\n");
			sb.append("\n");
			sb.append("// The progress monitor expects a message to be shown\n");
			sb.append("// and the minimum and maximum values\n");
			sb.append("var vMinimum = 1;\n");
			sb.append("var vMaximum = 1000;\n");
			// Minimum and maximum reach ProgressMonitor as Number objects; js_showProgressMonitor
			// does not convert them.
			sb.append("var vProgress = plugins.DialogPro.showProgressMonitor('I am heavily working', vMinimum, vMaximum);\n");
			sb.append("\n");
			sb.append("// Just for the example we create xMaximum records\n");
			sb.append("// wherever we are. To \"undo\" this we do it inside\n");
			sb.append("// a transaction\n");
			sb.append("databaseManager.startTransaction();\n");
			sb.append("\n");
			sb.append("// In your code you have a loop that takes a while\n");
			sb.append("for ( var i = vMinimum ; i <= vMaximum ; i++ )\n");
			sb.append("{\n");
			sb.append("\t// Increase the progress\n");
			sb.append("\t// When the progress is runing, you can provide\n");
			sb.append("\t// a second line of text underneath the message\n");
			sb.append("\t// that shows the user for example that \n");
			sb.append("\t// record x of y has been processed\n");
			sb.append("\tvProgress.setProgress(i, 'Processed record ' + i + ' of ' + vMaximum);\n");
			sb.append("\n");
			sb.append("\t// If you want to make really sure that every change of the progress\n");
			sb.append("\t// is really visible, you have to call\n");
			sb.append("\t// NOTE: this slows down the progess quite a bit\n");
			sb.append("\t// it is best to only do this every x steps as in \n");
			sb.append("\tif (i%10 == 0) {\n");
			sb.append("\t\tapplication.updateUI();\n");
			sb.append("\t}\n");
			sb.append("\n");
			sb.append("\t// do some length work\n");
			sb.append("\t// for example create 1000s of records\n");
			sb.append("\tcontroller.newRecord();\n");
			sb.append("\n");
			sb.append("\t// The progress dialog has a cancel button\n");
			sb.append("\t// you can check if the user canceled by calling\n");
			sb.append("\tif (vProgress.isCanceled()) {\n");
			sb.append("\t\t// User canceled\n");
			sb.append("\t\t// decide what to do: here rollback and cancel\n");
			sb.append("\t\tdatabaseManager.rollbackTransaction();\n");
			sb.append("\t\treturn;\n");
			sb.append("\t}\n");
			sb.append("}\n");
			sb.append("\n");
			sb.append("// Undo the created records\n");
			sb.append("databaseManager.rollbackTransaction();\n");
		}
		else if (method.equals("HtmlArea"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.title = 'CustomDialog with HtmlArea';\n");
			sb.append("\n");
			sb.append("// Create a simple HtmlArea\n");
			sb.append("var vHtml = 'This is some long, long, long, long, long, long, long, long text.\\n\\nThis is some long, long, long, long, long, long, long, long text.';\n");
			sb.append("var vHtmlArea = plugins.DialogPro.createHtmlArea('HtmlArea', vHtml);\n");
			sb.append("\n");
			sb.append("// Make sure the field doesn't get too big\n");
			sb.append("vHtmlArea.width = 300;\n");
			sb.append("vHtmlArea.setMaxHeight(200);\n");
			sb.append("\n");
			sb.append("// Add that to the dialog\n");
			sb.append("vDialog.addComponent(vHtmlArea);\n");
			sb.append("\n");
			sb.append("// Create a HtmlArea from an URL\n");
			sb.append("var vHtmlArea = plugins.DialogPro.createHtmlArea('Html from Url', 'http://www.servoy.com');\n");
			sb.append("vHtmlArea.width = 400;\n");
			sb.append("vHtmlArea.setMaxHeight(300);\n");
			sb.append("vDialog.addComponent(vHtmlArea);\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tValue in html area ' + i + ' of the dialog is: ' + vResult[i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("Label") || method.equals("Message") || method.equals("TopLabel"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.title = 'CustomDialog with labels';\n");
			sb.append("\n");
			sb.append("// Create a message (label) and add it to the dialog\n");
			sb.append("// Messages are labels that span both the label and field column of the dialog\n");
			sb.append("var vMessage = plugins.DialogPro.createMessage('A message with long, long, long, long, long text');\n");
			sb.append("vDialog.addComponent(vMessage);\n");
			sb.append("\n");
			sb.append("// Create a simple label and add it to the dialog\n");
			sb.append("var vLabel = plugins.DialogPro.createLabel('A label');\n");
			sb.append("vDialog.addComponent(vLabel);\n");
			sb.append("\n");
			sb.append("// Create a top label and add it to the dialog\n");
			sb.append("// Top labels are labels that are placed in the field column of the dialog\n");
			sb.append("var vTopLabel = plugins.DialogPro.createTopLabel('A top label');\n");
			sb.append("vDialog.addComponent(vTopLabel);\n");
			sb.append("\n");
			sb.append("// Add a field to see the top label better\n");
			sb.append("vDialog.addTextField('');\n");
			sb.append("\n");
			sb.append("// Create a html message\n");
			sb.append("var vHtml = '<html><body color=\"red\">This is a message text in <b>html</b><body></html>';\n");
			sb.append("vDialog.addMessage(vHtml);\n");
			sb.append("\n");
			sb.append("// Set an icon for a label\n");
			sb.append("var vIconLabel = plugins.DialogPro.createTopLabel('A top label with icon');\n");
			sb.append("vIconLabel.setIcon('media:///add.png');\n");
			sb.append("vDialog.addComponent(vIconLabel);\n");
			sb.append("\n");
			sb.append("// Show the dialog\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			
		}
		else if (method.equals("Separator"))
		{
			sb.append("// Create a dialog\n");
			// Passing null as the message skips it, since js_CustomDialog only adds a String at
			// position 1; ['OK'] at position 3 becomes the single button.
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('A separator', null, plugins.DialogPro.constant.icon_INFORMATION, ['OK']);\n");
			sb.append("\n");
			sb.append("// To add a seperator line to a dialog do this\n");
			sb.append("vDialog.addSeparator()\n");
			sb.append("\n");
			sb.append("// Show the dialog\n");
			sb.append("vDialog.showDialog();\n");
		}
		else if (method.equals("Table"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog();\n");
			sb.append("\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.title = 'CustomDialog with tables';\n");
			sb.append("\n");
			sb.append("// Create a table using \"manual\" data\n");
			sb.append("var vColumns = new Array('Column 1', 'Column 2', 'Column 3', 'Column 4');\n");
			sb.append("var vData = new Array();\n");
			sb.append("vData[0] = new Array('Value 1.1', 'Value 1.2', 'Value 1.3', 1);\n");
			sb.append("vData[1] = new Array('Value 2.1', 'Value 2.2', 'Value 2.3', 0);\n");
			sb.append("vData[2] = new Array('Value 3.1', 'Value 3.2', 'Value 3.3', 1);\n");
			sb.append("\n");
			sb.append("// Create the table object; if the label is set to null, \n");
			sb.append("// the table will span the whole dialog's width\n");
			sb.append("var vTable = plugins.DialogPro.createTable(null, vColumns, vData);\n");
			sb.append("\n");
			sb.append("// Don't allow resizing for column 1\n");
			sb.append("vTable.setColumnResizable(1, false);\n");
			sb.append("\n");
			sb.append("// Add two empty row\n");
			sb.append("vTable.addEmptyRows(2);\n");
			sb.append("\n");
			sb.append("// Show 4 rows\n");
			sb.append("vTable.setVisibleRowCount(4);\n");
			sb.append("\n");
			sb.append("// Hide vertical lines\n");
			sb.append("vTable.showVerticalLines = false;\n");
			sb.append("\n");
			sb.append("// Add a topLabel\n");
			sb.append("vDialog.addTopLabel('A \"manual\" table');\n");
			sb.append("\n");
			sb.append("// Add the table\n");
			sb.append("vDialog.addComponent(vTable);\n");
			sb.append("\n");
			sb.append("// Create a table from a dataset\n");
			sb.append("var vQuery = 'SELECT gender_id AS \\'ID\\', gender AS \\'Gender\\' FROM gender';\n");
			sb.append("var vDataset = databaseManager.getDataSetByQuery(controller.getServerName(), vQuery, null, -1);\n");
			sb.append("\n");
			sb.append("// Add a topLabel\n");
			sb.append("vDialog.addTopLabel('Table from a dataset');\n");
			sb.append("\n");
			sb.append("// Add a table using this dataset\n");
			sb.append("vTable = vDialog.addTable(null, vDataset);\n");
			sb.append("\n");
			sb.append("// Adjust the width of the columns\n");
			sb.append("vTable.setColumnWidth(1, 20);\n");
			sb.append("vTable.setColumnWidth(2, 200);\n");
			sb.append("\n");
			sb.append("// Create a non-editable table with multiple selection\n");
			sb.append("// using the data from above\n");
			sb.append("vTable = plugins.DialogPro.createTable(null, vColumns, vData);\n");
			sb.append("\n");
			sb.append("// Make it multiple selection\n");
			sb.append("vTable.tableType = plugins.DialogPro.constant.tableType_MULTIPLE_SELECTION;\n");
			sb.append("\n");
			sb.append("// Format the last column containing 0 or 1 as a checkbox\n");
			sb.append("vTable.displayCheckbox(4);\n");
			sb.append("\n");
			sb.append("// Add a topLabel\n");
			sb.append("vDialog.addTopLabel('A multi-selection table with checkbox column');\n");
			sb.append("\n");
			sb.append("// Add the table\n");
			sb.append("vDialog.addComponent(vTable);\n");
			sb.append("\n");
			sb.append("// Show the dialog and catch the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 1 ; i < vResult.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\t// The table returns a JSDataSet\n");
			sb.append("\tvar vResultSet = vResult[i];\n");
			sb.append("\tapplication.output('\tTable ' + i + ' has the following data:');\n");
			sb.append("\tfor ( var j = 1 ; j <= vResultSet.getMaxRowIndex() ; j++ )\n");
			sb.append("\t{\n");
			sb.append("\t\tapplication.output('\t\tRow ' + j + ' of the dataset contains: ' + vResultSet.getRowAsArray(j).join('; '));\n");
			sb.append("\t}\n");
			sb.append("\n");
			sb.append("}\n");
		}
		else if (method.equals("Button"))
		{
			sb.append("// Create a CustomDialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog buttons');\n");
			sb.append("\n");
			sb.append("// Create a simple OK button\n");
			sb.append("var vButton = vDialog.addButton('OK');\n");
			sb.append("\n");
			sb.append("// Add an icon to the button\n");
			sb.append("vButton.setIcon('media:///arrow_left_green.png');\n");
			sb.append("\n");
			sb.append("// Add a rollover icon to the button\n");
			sb.append("vButton.setRolloverIcon('media:///arrow_left_blue.png');\n");
			sb.append("\n");
			sb.append("// Set the pressedIcon\n");
			sb.append("vButton.setPressedIcon('media:///arrow_right_green.png');\n");
			sb.append("\n");
			sb.append("// Create a simple Cancel button\n");
			sb.append("vButton = vDialog.addButton('Cancel', true);\n");
			sb.append("\n");
			sb.append("// Show the dialog\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("vDialog.addMessage('The OK button has an icon, a rollover icon and\\na pressed icon:');\n");
			sb.append("vDialog.showDialog();\n");
		}
		else if (method.equals("CustomWindow"))
		{
			sb.append("// Create a CustomWindow\n");
			sb.append("// A CustomWindow is just like a CustomDialog,\n");
			sb.append("// but it's non modal (that means, it does\n");
			sb.append("// not block the user interface)\n");
			sb.append("\n");
			sb.append("// If you want to capture the results of \n");
			sb.append("// a CustomWindow, you have to provide a method\n");
			sb.append("// that will be called once the user closes\n");
			sb.append("// the window (or provide null as first parameter)\n");
			// The method reference at position 0 satisfies the Function-or-null test in
			// js_CustomWindow; the title follows at position 1.
			sb.append("var vWindow = plugins.DialogPro.CustomWindow(globals.dialogClosed, 'CustomWindow showing the clipboard');\n");
			sb.append("\n");
			sb.append("vWindow.insetLeft = 0;\n");
			sb.append("vWindow.insetBottom = 0;\n");
			sb.append("vWindow.insetRight = 0;\n");
			sb.append("vWindow.insetTop = 0;\n");
			sb.append("\n");
			sb.append("// Create a TextArea with the clipboard content\n");
			sb.append("var vTextArea = plugins.DialogPro.createTextArea(null, application.getClipboardString());\n");
			sb.append("vTextArea.width = 400;\n");
			sb.append("vTextArea.height = 300;\n");
			sb.append("vTextArea.editable = false;\n");
			sb.append("\n");
			sb.append("// Add the TextArea to the window\n");
			sb.append("vWindow.addComponent(vTextArea);\n");
			sb.append("\n");
			sb.append("// Show the window in the upper right corner of the screen\n");
			sb.append("// The code runs on after this call, so you\n");
			sb.append("// can't capture results as with a CustomDialog\n");
			sb.append("var vX = application.getWindowX() + application.getWindowWidth() - 450\n");
			sb.append("var vY = application.getWindowY() + 50\n");
			sb.append("vWindow.showDialog(vX, vY);\n");
			sb.append("\n");
			sb.append("// After the user closes the window, the global method\n");
			sb.append("// \"globals.dialogClosed\" is called with the result array\n");
			sb.append("// that a CustomDialog would also produce\n");
		}
		else if (method.equals("RecordDialog"))
		{
			sb.append("// Get a record to display in the dialog\n");
			sb.append("// This example assumes you have a form called \"contacts\" that is based\n");
			sb.append("// on the \"contacts\" table that comes with the Servoy CRM example\n");
			sb.append("\n");
			sb.append("forms.contacts.controller.loadAllRecords();\n");
			sb.append("var vRecord = forms.contacts.foundset.getRecord(1);\n");
			sb.append("\n");
			sb.append("// Create and show the dialog\n");
			sb.append("\n");
			sb.append("// Create an array of fields you want to show\n");
			sb.append("var vFields = new Array('name_title', 'name_first', 'name_middle', 'name_last', 'phone_direct', 'email');\n");
			sb.append("\n");
			sb.append("// Create an array of labels for those fields\n");
			sb.append("// If that arguments is null, the field names are used instead\n");
			sb.append("var vLabels = new Array('Title', 'First name', 'Middle name', 'Last name', 'Phone', 'Email');\n");
			sb.append("\n");
			sb.append("// Create and show the dialog\n");
			sb.append("// The dialog has an OK and a Cancel button\n");
			sb.append("// If the user hits OK, the record will be updated with\n");
			sb.append("// the information entered\n");
			sb.append("// As result, the updated record is returned\n");
			// Unlike the array-based factories, js_RecordDialog takes five typed parameters, and
			// its result is whatever js_showDialog(null) returns, cast to IRecord.
			sb.append("vRecord = plugins.DialogPro.RecordDialog('A record dialog', plugins.DialogPro.constant.icon_INFORMATION, vRecord, vFields, vLabels);\n");
		}
		else if (method.equals("ProgressDialog"))
		{
			sb.append("// Create an determinated progress bar dialog\n");
			sb.append("\t\t\n");
			sb.append("// Set minimum and maximum\n");
			sb.append("var vMin = 1;\n");
			sb.append("var vMax = 10000;\n");
			sb.append("\t\t\n");
			sb.append("// Create the dialog providing the title \n");
			// With only a title, js_ProgressDialog builds a non-modal, determinate dialog and
			// leaves range and value to later property assignments.
			sb.append("var vProgress = plugins.DialogPro.ProgressDialog('Determinated progress bar');\n");
			sb.append("\t\t\n");
			sb.append("// Show the cancel button\n");
			sb.append("vProgress.showCancelButton = true;\n");
			sb.append("\t\t\n");
			sb.append("// Set the icon\n");
			sb.append("vProgress.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("\t\t\n");
			sb.append("// Set the message\n");
			sb.append("vProgress.message = 'This is a long operation that takes some time';\n");
			sb.append("\t\t\n");
			sb.append("// Set minimum and maximum values\n");
			sb.append("vProgress.minimum = vMin;\n");
			sb.append("vProgress.maximum = vMax;\n");
			sb.append("\t\t\n");
			sb.append("// Show he dialog\n");
			sb.append("vProgress.showDialog();\n");
			sb.append("\t\t\n");
			sb.append("// Create a loop to see the progress\n");
			sb.append("for ( var i = vMin ; i <= vMax ; i++ )\n");
			sb.append("{\n");
			sb.append("\t// Set the progress providing a statusText\n");
			sb.append("\tvProgress.setProgress(i, 'Processed record ' + i + ' of ' + vMax);\n");
			sb.append("\t\t\n");
			sb.append("\t// Every reasonable setp size refresh to UI to really see the progress right\n");
			sb.append("\t// Note: This slows down the operation quite a bit, so don't do this too often\n");
			sb.append("\tif (i%100 == 0) {\n");
			sb.append("\t\tapplication.updateUI();\n");
			sb.append("\t}\n");
			sb.append("\t\t\n");
			sb.append("\t// If the user canceled, stop the operation\n");
			sb.append("\tif (vProgress.isCanceled()) {\n");
			sb.append("\t\treturn;\n");
			sb.append("\t}\n");
			sb.append("}\n");
			sb.append("\n");
			sb.append("\n");
			sb.append("// Create an indeterminate progress bar dialog\n");
			sb.append("\t\t\n");
			sb.append("// Create the dialog providing the title \n");
			sb.append("var vProgress = plugins.DialogPro.ProgressDialog('Indeterminate progress bar');\n");
			sb.append("\t\t\n");
			sb.append("// Set the progress to indeterminate\n");
			sb.append("vProgress.indeterminate = true;\n");
			sb.append("\t\t\n");
			sb.append("// Set the message text\n");
			sb.append("vProgress.message = 'Doing some lengthy operations...';\n");
			sb.append("\t\t\n");
			sb.append("// Set the icon\n");
			sb.append("vProgress.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("\t\t\n");
			sb.append("// For convenience we could have also constructed the dialog like this:\n");
			// Traced through js_ProgressDialog: title, message and icon at positions 0 to 2 and
			// true at position 3, so the bar is indeterminate and no range values are read.
			sb.append("var vProgress = plugins.DialogPro.ProgressDialog('Indeterminate progress bar', 'Doing some lengthy operations...', plugins.DialogPro.constant.icon_INFORMATION, true);\n");
			sb.append("\t\t\n");
			sb.append("// Show the cancel button\n");
			sb.append("vProgress.showCancelButton = true;\n");
			sb.append("\t\t\n");
			sb.append("// Add an extra button that will fire the global method \"buttonClicked\"\n");
			sb.append("// passing an Array as arguments\n");
			sb.append("vProgress.addButton('Extra button', globals.buttonClicked, new Array(1, 2, 3, 4));\n");
			sb.append("\t\t\n");
			sb.append("// Leave the dialog open if the user hits the close box\n");
			sb.append("vProgress.onClose = plugins.DialogPro.constant.onClose_IGNORE;\n");
			sb.append("\t\t\n");
			sb.append("// Show the dialog\n");
			sb.append("vProgress.showDialog();\n");
			sb.append("\t\t\n");
			sb.append("// Let the application sleep a while to better see what is going on\n");
			sb.append("// Then add a status text\n");
			sb.append("application.sleep(2000);\n");
			sb.append("vProgress.setStatusText('Finding related data');\n");
			sb.append("\t\t\n");
			sb.append("// Alter the status text\n");
			sb.append("application.sleep(2000);\n");
			sb.append("vProgress.setStatusText('Deleting related data');\n");
			sb.append("\t\t\n");
			sb.append("// Close the dialog\n");
			sb.append("application.sleep(2000);\n");
			sb.append("vProgress.hideDialog();\n");
		}
		else if (method.equals("TreeElement"))
		{
			sb.append("// Create a TreeElement\n");
			// With only a name, TreeElement(Object[]) gives no return value and no children.
			sb.append("var vTreeElement = plugins.DialogPro.createTreeElement('Node 1');\n");
			sb.append("\t\t\n");
			sb.append("// Set a different return value\n");
			sb.append("vTreeElement.returnValue = 1;\n");
			sb.append("\t\t\n");
			sb.append("// Add children\n");
			sb.append("var vChildren = new Array(\n");
			sb.append("\tplugins.DialogPro.createTreeElement('Node 1.1', 1.1),\n");
			sb.append("\tplugins.DialogPro.createTreeElement('Node 1.2', 1.2),\n");
			sb.append("\tplugins.DialogPro.createTreeElement('Node 1.3', 1.3),\n");
			sb.append("\tplugins.DialogPro.createTreeElement('Node 1.4', 1.4)\n");
			sb.append(");\n");
			sb.append("\t\t\n");
			sb.append("// Add children array to the TreeElement\n");
			sb.append("vTreeElement.children = vChildren;\n");
			sb.append("\t\t\n");
			sb.append("// Add a single child with two children\n");
			// Traced through TreeElement(Object[]): 1.5 becomes the return value and the array at
			// position 2 becomes the children.
			sb.append("vTreeElement.addChild(plugins.DialogPro.createTreeElement('Node 1.5', 1.5, [plugins.DialogPro.createTreeElement('Node 1.5.1', 1.51), plugins.DialogPro.createTreeElement('Node 1.5.2', 1.52)]));\n");
		}
		else if (method.equals("showFileBrowser"))
		{
			sb.append("// Create and show a FileBrowser with title, message and icon\n");
			sb.append("// The last parameter controls that c: is the root of the dialog\n");
			sb.append("// Other discs will not be shown\n");
			sb.append("// If that parameter is left out, the dialog starts with all available discs\n");
			// The four values map to title, message, icon and start path in js_showFileBrowser.
			sb.append("var vResult = plugins.DialogPro.showFileBrowser('File chooser', 'Please choose a file:', plugins.DialogPro.constant.icon_QUESTION, 'C:\\');\n");
			sb.append("\t\t\n");
			sb.append("// If the user hits OK, get the selected file\n");
			sb.append("if (vResult[0] == 'OK') {\n");
			sb.append("\t// If the user selected a file, a JSFile is returned (see Servoy's file plugin)\n");
			sb.append("\t// If the user did not select a file, null is returned\n");
			sb.append("\tvar vJsFile = vResult[1];\n");
			sb.append("\tif (vJsFile) {\n");
			sb.append("\t\t\n");
			sb.append("\t}\n");
			sb.append("}\n");
		}
		else if (method.equals("Tree"))
		{
			sb.append("// Create a CustomDialog with title, OK button and information icon\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with Tree');\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("\t\t\n");
			sb.append("/* In this example, we create the following tree\n");
			sb.append("\t\t\n");
			sb.append("\tNode 1\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\tNode 2\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\t\tNode 2.2.1\n");
			sb.append("\t\tNode 2.2.2\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("*/\n");
			sb.append("\t\t\n");
			sb.append("// Create an Array for Nodes 1.1 through 1.3\n");
			sb.append("// As return values we set the numbers 1.1 through 1.3\n");
			sb.append("var vFirstNodeArray = new Array();\n");
			sb.append("vFirstNodeArray[0] = plugins.DialogPro.createTreeElement('Node 1.1', 1.1);\n");
			sb.append("vFirstNodeArray[1] = plugins.DialogPro.createTreeElement('Node 1.2', 1.2);\n");
			sb.append("vFirstNodeArray[2] = plugins.DialogPro.createTreeElement('Node 1.3', 1.3);\n");
			sb.append("\t\t\n");
			sb.append("// Create the Node 1 passing the Array for the children\n");
			sb.append("var vNode1 = plugins.DialogPro.createTreeElement('Node 1', 1, vFirstNodeArray);\n");
			sb.append("\t\t\n");
			sb.append("// Create Node 2.2, passing the children directly\n");
			sb.append("var vNode22 = plugins.DialogPro.createTreeElement('Node 2.2', 2.2, [plugins.DialogPro.createTreeElement('Node 2.2.1', 2.21), plugins.DialogPro.createTreeElement('Node 2.2.2', 2.22)]);\n");
			sb.append("\t\t\n");
			sb.append("// Create Node 2\n");
			sb.append("var vNode2 = plugins.DialogPro.createTreeElement('Node 2', 2);\n");
			sb.append("\t\t\n");
			sb.append("// Add the children to Node 2\n");
			sb.append("vNode2.addChild(plugins.DialogPro.createTreeElement('Node 2.1', 2.1));\n");
			sb.append("vNode2.addChild(vNode22);\n");
			sb.append("vNode2.addChild(plugins.DialogPro.createTreeElement('Node 2.3', 2.3));\n");
			sb.append("\t\t\n");
			sb.append("// Create the tree without label\n");
			sb.append("var vTree = plugins.DialogPro.createTree(null);\n");
			sb.append("\t\t\n");
			sb.append("// Add the first level nodes\n");
			sb.append("vTree.addTreeElement(vNode1);\n");
			sb.append("vTree.addTreeElement(vNode2);\n");
			sb.append("\t\t\n");
			sb.append("// Expand Node 2 and pre-select Node 1.2\n");
			sb.append("vTree.expandPath([2]);\n");
			sb.append("vTree.selectionPath = [1, 1.2];\n");
			sb.append("\t\t\n");
			sb.append("// Make the tree multi-selection, so several nodes can be selected\n");
			sb.append("vTree.treeType = plugins.DialogPro.constant.treeType_MULTIPLE_SELECTION;\n");
			sb.append("\t\t\n");
			sb.append("// Add the tree to the dialog\n");
			sb.append("vDialog.addComponent(vTree);\n");
			sb.append("\t\t\n");
			sb.append("// Show the dialog and capture the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\t\t\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("for ( var i = 0 ; i < vResult[1].length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\n");
			sb.append("}\n");
		}
		else if (method.equals("FileBrowser"))
		{
			sb.append("// Create a dialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with FileBrowser');\n");
			sb.append("\t\t\n");
			sb.append("// Add OK button and set info icon\n");
			sb.append("vDialog.addButton('OK');\n");
			sb.append("vDialog.setIcon(plugins.DialogPro.constant.icon_INFORMATION);\n");
			sb.append("\t\t\n");
			sb.append("// Create message\n");
			sb.append("vDialog.addMessage('Please choose a file:\n');\n");
			sb.append("\t\t\n");
			sb.append("// Create a fileBrowser without label \n");
			sb.append("// starting with the root level\n");
			// A null label with no start path passes the FileBrowser(Object[]) checks and leaves
			// the starting directory unset.
			sb.append("var vFileBrowser = plugins.DialogPro.createFileBrowser(null);\n");
			sb.append("\t\t\n");
			sb.append("// To let the FileBrowser show only the content\n");
			sb.append("// of a certain directory, use for example\n");
			sb.append("// var vFileBrowser = plugins.DialogPro.createFileBrowser(null, 'C:\\Program Files\\Servoy\\');\n");
			sb.append("\t\t\n");
			sb.append("// To only show certain file types, provide the extension\n");
			sb.append("// For example, to show only .pdf files, call\n");
			sb.append("vFileBrowser.fileExtensionFilter = '.pdf';\n");
			sb.append("\t\t\n");
			sb.append("// Add the FileBrowser to the dialog\n");
			sb.append("vDialog.addComponent(vFileBrowser);\n");
			sb.append("\t\t\n");
			sb.append("// To show only directories, call\n");
			sb.append("// vFileBrowser.showOnlyDirectories = true\n");
			sb.append("\t\t\n");
			sb.append("// To also show invisible files, call\n");
			sb.append("// vFileBrowser.showInvisibleFiles = true;\n");
			sb.append("\t\t\n");
			sb.append("// To allow the user to select several files, call\n");
			sb.append("// vFileBrowser.treeType = plugins.DialogPro.constant.treeType_MULTIPLE_SELECTION\n");
			sb.append("\t\t\n");
			sb.append("// Show the dialog and capture the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\t\t\n");
			sb.append("// If the user hits OK, get the selected file\n");
			sb.append("if (vResult[0] == 'OK') {\n");
			sb.append("\t// The result is a JSFile\n");
			sb.append("\t// If the FileBrowser's treeType property\n");
			sb.append("\t// is set to plugins.DialogPro.constant.treeType_MULTIPLE_SELECTION\n");
			sb.append("\t// a JSFile array is returned containing all selected files\n");
			sb.append("\tvar vJsFile = vResult[1];\n");
			sb.append("\t// Check the vJsFile: it can be null, if the user did not select a file\n");
			sb.append("\tif (vJsFile) {\n");
			sb.append("\t\t\n");
			sb.append("\t}\n");
			sb.append("}\n");
		}
		else if (method.equals("CheckboxList"))
		{
			sb.append("// Create a CustomDialog with title, message, icon and OK and Cancel buttons\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog('CustomDialog with CheckboxList', 'This is a CheckboxList:', plugins.DialogPro.constant.icon_INFORMATION, ['OK', 'Cancel']);\n");
			sb.append("\t\t\n");
			sb.append("// Create a checkboxList with the displayValues Test1 through Test5 and the returnValues 1 through 5\n");
			sb.append("// The data for the list could come from a display/return type dataset as well, for example from\n");
			sb.append("// a Servoy valueList by issuing application.getValueListItems('valueListName');\n");
			sb.append("// The label is set to null, so the checkboxList will use the full width of the dialog\n");
			// Traced through CheckboxList(Object[]): the array at position 1 gives display values,
			// and [1, 2, 3, 4, 5] at position 2 replaces the return values unresolved.
			sb.append("var vCheckboxList = plugins.DialogPro.createCheckboxList(null, ['Test1', 'Test2', 'Test3', 'Test4', 'Test5'], [1, 2, 3, 4, 5]);\n");
			sb.append("\t\t\n");
			sb.append("// Select Test2\n");
			sb.append("vCheckboxList.setSelected(2);\n");
			sb.append("\t\t\n");
			sb.append("// Select Test4 and Test5 in one\n");
			sb.append("vCheckboxList.setSelectedDisplayValues(['Test4', 'Test5']);\n");
			sb.append("\t\t\n");
			sb.append("// Add the checkboxList to the dialog\n");
			sb.append("vDialog.addComponent(vCheckboxList);\n");
			sb.append("\t\t\n");
			sb.append("// Show the dialog and capture the result\n");
			sb.append("var vResult = vDialog.showDialog();\n");
			sb.append("\t\t\n");
			sb.append("// Output the result\n");
			sb.append("// The result array starts with the button pressed \n");
			sb.append("// (or null if the user simply closed the window)\n");
			sb.append("if (vResult[0] == null) {\n");
			sb.append("\t// User closed the window\n");
			sb.append("\tapplication.output('The user closed the window without hitting a button');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('The user hit the \\'' + vResult[0] + '\\' button');\n");
			sb.append("}\n");
			sb.append("\t\t\n");
			sb.append("// The result of the component is at [1] of the resultArray\n");
			sb.append("for ( var i = 0 ; i < vResult[1].length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('\tThe user selected value ' + vResult[1][i]);\n");
			sb.append("}\n");
		}
		else if (method.equals("FoundSetTreeModel"))
		{
			sb.append("// The FoundSetTreeModel can be used to populate a Tree from \n");
			sb.append("// a foundset and the relationName pointing to the children\n");
			sb.append("// of each record\n");
			sb.append("\t\t\n");
			sb.append("// First find the starting point for the Tree's nodes (the first level)\n");
			sb.append("// This is usually the level where records have no parent_id\n");
			sb.append("controller.find();\n");
			sb.append("parent_id = '^';\n");
			sb.append("controller.search();\n");
			sb.append("\t\t\n");
			sb.append("// Now create the FoundSetTreeModel from the resulting foundset\n");
			sb.append("// passing the foundset, the name of the relation pointing to\n");
			sb.append("// the children and the name of the dataprovider used to name each node\n");
			// Foundset, relation name and display dataprovider fill the three required positions
			// of FoundSetTreeModel(Object[]).
			sb.append("var vFsTreeModel = plugins.DialogPro.createFoundSetTreeModel(foundset, 'data_to_children', 'displayDataprovider');\n");
			sb.append("\t\t\n");
			sb.append("// To set an alternate value that will be returned \n");
			sb.append("// (for example the ID of the record) use\n");
			sb.append("vFsTreeModel.returnDataProviderName = 'returnDataprovider';\n");
			sb.append("\t\t\n");
			sb.append("// Set the dataprovider name to retrieve the node image from (via url)\n");
			sb.append("vFsTreeModel.imageUrlDataProvider = 'urlDataprovider';\n");
			sb.append("\t\t\n");
			sb.append("// Or set the dataprovider name to retrieve the node image from (blob column)\n");
			sb.append("vFsTreeModel.imageMediaDataProvider = 'mediaDataprovider';\n");
			sb.append("\t\t\n");
			sb.append("// If you want access to the TreeElements that are created from the\n");
			sb.append("// foundset and relation, call\n");
			sb.append("var vTreeElements = vFsTreeModel.getTreeElements();\n");
			sb.append("\t\t\n");
			sb.append("// To actually assign the FoundSetTreeModel to a Tree or ChecboxTree\n");
			sb.append("// call the Tree's setFoundSetTreeModel() method and pass the created\n");
			sb.append("// FoundSetTreeModel as argument. For example\n");
			sb.append("var vTree = plugins.DialogPro.createTree(null);\n");
			sb.append("vTree.setFoundSetTreeModel(vFsTreeModel);\n");
		}
		
		// Returns an empty string when no branch matched.
		return sb.toString();
	}
	
	public String[] getParameterNames(String method)
	{
		// Lookup order: the exact name, then the name with every 'create' removed, then the
		// branches below. Example: 'createList' finds List on the second try;
		// 'createTreeFromFoundset' becomes 'TreeFromFoundset', which the table lacks, so it
		// reaches its own branch further down.
		String[] result = getParameterNamesForMethod(method);
		if (result != null) {
			return result;
		}

		result = getParameterNamesForMethod(method.replace("create", ""));
		if (result != null) {
			return result;
		}
		
		// Dialog and window factories have no entry in the static table, so their parameter lists
		// live here; the CustomWindow list starts with the callback js_CustomWindow requires at
		// position 0.
		if (method.equals("CustomDialog")) {
			
			return new String[] {"[String title]", "[String message]", "[String / byte[] icon]", "[String[] buttonNames]", "[DialogComponent[] components]"};
		}

		if (method.equals("RecordDialog")) {
			
			return new String[] {"String title", "Object icon", "IRecord record", "String[] fieldNames", "[String[] labelNames]"};
		}

		if (method.equals("CustomWindow")) {
			
			return new String[] {"Method method", "[String title]", "[String message]", "[String / byte[] icon]", "[String[] buttonNames]", "[DialogComponent[] components]"};
		}

		if (method.equals("CustomWindow")) {
			
			return new String[] {"Method method", "[String title]", "[String message]", "[String / byte[] icon]", "[String[] buttonNames]", "[DialogComponent[] components]"};
		}

		// These lists follow the argument order of js_register, js_showProgressMonitor,
		// js_ProgressDialog and js_showFileBrowser.
		if (method.equals("register")) {
			
			return new String[] {"developerName", "licenseCode"};
		}

		if (method.equals("showProgressMonitor")) {
			
			return new String[] {"message", "minimum", "maximum"};
		}

		if (method.equals("ProgressDialog")) {
			
			// The order follows js_ProgressDialog: title, message, icon, indeterminate flag, then
			// minimum, maximum and value.
			return new String[] {"[String title]", "[String message]", "[Object icon]", "[boolean indeterminate]", "[int minimum]", "[int maximum]", "[int value]"};
		}

		if (method.equals("showFileBrowser")) {
			
			return new String[] {"[String title]", "[String message]", "[Object icon]", "[String startPath]"};
		}

		if (method.equals("createTreeFromFoundset")) {
			
			return new String[] {"String label", "IFoundSet foundset", "String nRelationName", "String displayDataproviderName", "[String returnDataproviderName]"};
		}

		if (method.equals("createCheckboxTreeFromFoundset")) {
			
			return new String[] {"String label", "IFoundSet foundset", "String nRelationName", "String displayDataproviderName", "[String returnDataproviderName]"};
		}

		// Unknown names yield null.
		return null;
	}
	
	public String getSample(String method)
	{
		// getSampleCodeForMethod answers an unknown name with an empty string, not null, so the
		// length test is what sends the lookup on.
		String result = getSampleCodeForMethod(method);
		if ((result != null) && (result.length() > 0)) {
			return result;
		}

		// Second try with 'create' removed, so 'createSlider' finds the Slider sample.
		result = getSampleCodeForMethod(method.replace("create", ""));
		if ((result != null) && (result.length() > 0)) {
			return result;
		}
		
		// Fallback samples for members the shared table lacks; with no match the empty buffer
		// comes back as an empty string.
		StringBuffer sb = new StringBuffer();
		if (method.equals("constant")) {
			
			// Sample for the constant property that js_getConstant serves.
			sb.append("// This property is used to access a constant\n");
			sb.append("// that is needed by some methods\n");
			sb.append("\n");
			sb.append("// For example, to set the selection mode of a List \n");
			sb.append("// a selectionMode constant has to be provided like this\n");
			sb.append("var vList = plugins.DialogPro.createList('A List', ['Value1', 'Value2']);\n");
			sb.append("vList.selectionMode = plugins.DialogPro.constant.listSelectionMode_SINGLE;\n");
			sb.append("\n");
			sb.append("// To change back to allow multiple selections call\n");
			sb.append("vList.selectionMode = plugins.DialogPro.constant.listSelectionMode_MULTIPLE;\n");
		}
		else if (method.equals("insetTop") || method.equals("insetRight") || method.equals("insetLeft") || method.equals("insetBottom")) {
			
			// One sample covers all four inset names.
			sb.append("// to add spacing between the dialogs border and the content\n");
			sb.append("// you can set insets for top, right, bottom and left\n");
			sb.append("// the default is 10 pixels on each side\n");
			sb.append("vDialog.insetLeft = 10;\n");
		}
		else if (method.equals("header")) {
			
			sb.append("// The header of the dialog is shown above all other elements at the top of the window\n");
			sb.append("// It can take any component, usually this will be an HtmlArea\n");
			sb.append("\n");
			sb.append("// The following HTML produces a blue box and yellow text\n");
			sb.append("// To allow position a bit better, it's a table\n");
			sb.append("var vHtml = '';\n");
			sb.append("vHtml += '<html>\n'\n");
			sb.append("vHtml += '<head>\n'\n");
			sb.append("vHtml += '<style type=\"text/css\">\n'\n");
			sb.append("vHtml += '<!--\n'\n");
			sb.append("vHtml += '.text {\n'\n");
			sb.append("vHtml += '\n");
			sb.append("vHtml += '\n");
			sb.append("vHtml += '\n");
			sb.append("vHtml += '}\n'\n");
			sb.append("vHtml += '-->\n'\n");
			sb.append("vHtml += '</style>\n'\n");
			sb.append("vHtml += '</head>\n'\n");
			sb.append("vHtml += '\n'\n");
			sb.append("vHtml += '<body>\n'\n");
			sb.append("vHtml += '<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" bgcolor=\"#7288AC\">\n'\n");
			sb.append("vHtml += '  <tr>\n'\n");
			sb.append("vHtml += '    <td colspan=\"3\">&nbsp;</td>\n'\n");
			sb.append("vHtml += '  </tr>\n'\n");
			sb.append("vHtml += '  <tr>\n'\n");
			sb.append("vHtml += '    <td width=\"10px\">&nbsp;</td>\n'\n");
			sb.append("vHtml += '    <td><span class=\"text\">This is a DialogPro header </span></td>\n'\n");
			sb.append("vHtml += '    <td width=\"10px\">&nbsp;</td>\n'\n");
			sb.append("vHtml += '  </tr>\n'\n");
			sb.append("vHtml += '  <tr>\n'\n");
			sb.append("vHtml += '    <td colspan=\"3\">&nbsp;</td>\n'\n");
			sb.append("vHtml += '  </tr>\n'\n");
			sb.append("vHtml += '</table>\n'\n");
			sb.append("vHtml += '</body>\n'\n");
			sb.append("vHtml += '</html>\n'\n");
			sb.append("\n");
			sb.append("// Create the HtmlArea\n");
			sb.append("var vHtmlArea = plugins.DialogPro.createHtmlArea('Test', vHtml);\n");
			sb.append("\n");
			sb.append("// Set the header using the created HtmlArea\n");
			sb.append("vDialog.header = vHtmlArea;\n");
			
		}
		else if (method.equals("showInfoSplash"))
		{
			// The call at the end passes the HTML and 3 as waitTime; every other js_showInfoSplash
			// setting keeps its default.
			sb.append("// The infoSplash is a small framed window \n");
			sb.append("// that displays in the lower right corner of the screen\n");
			sb.append("\n");
			sb.append("// It can show any Text or HTML and will be closed\n");
			sb.append("// either by the user when he clicks on it\n");
			sb.append("// or after the given waitTime (default is 5 seconds)\n");
			sb.append("\n");
			sb.append("// Create a HTML table that can be used to notify a user\n");
			sb.append("// of a new mail message by showing the sender and the subject\n");
			sb.append("// The media won't be able to display, so change media:///new_mail.png \n");
			sb.append("// to a media in your Servoy image library\n");
			sb.append("var vHtml = '<html><body><table width=\"150px\">'\n");
			sb.append("vHtml += '<tr>'\n");
			sb.append("vHtml += '<td valign=\"top\" rowspan=\"4\"><img src=media:///new_mail.png></td>'\n");
			sb.append("vHtml += '<td>&nbsp;</td>'\n");
			sb.append("vHtml += '<td align=\"center\"><b>You have new mail!</b></td>'\n");
			sb.append("vHtml += '<td>&nbsp;</td>'\n");
			sb.append("vHtml += '</tr>'\n");
			sb.append("\n");
			sb.append("vHtml += '<tr>'\n");
			sb.append("vHtml += '<td>&nbsp;</td>'\n");
			sb.append("vHtml += '<td align=\"center\">mailer.example</td>'\n");
			sb.append("vHtml += '<td>&nbsp;</td>'\n");
			sb.append("vHtml += '</tr>'\n");
			sb.append("\n");
			sb.append("vHtml += '<tr>'\n");
			sb.append("vHtml += '<td>&nbsp;</td>'\n");
			sb.append("vHtml += '<td align=\"center\" color=\"#606050\">New DialgPro-Plugin announced</td>'\n");
			sb.append("vHtml += '<td>&nbsp;</td>'\n");
			sb.append("vHtml += '</tr>'\n");
			sb.append("\n");
			sb.append("vHtml += '</table></body></html>'\n");
			sb.append("\n");
			sb.append("// Display the infoSplash for 3 seconds in the \n");
			sb.append("// lower right corner of the Servoy screen\n");
			sb.append("plugins.DialogPro.showInfoSplash(vHtml, 3);\n");
		}
		else if (method.equals("showProgressMonitor"))
		{
			sb.append("// Display a simple progress monitor that shows the progress\n");
			sb.append("// when doing something lengthy\n");
			sb.append("\n");
			sb.append("// The progress dialog shows a message, an optional progress string\n");
			sb.append("// and a cancel button that you can catch while the lengthy method\n");
			sb.append("// is running. The user can also simply close the dialog, your\n");
			sb.append("// method will continue anyway\n");
			sb.append("\n");
			sb.append("// The progress monitor expects a message to be shown\n");
			sb.append("// and the minimum and maximum values\n");
			sb.append("var vMinimum = 1;\n");
			sb.append("var vMaximum = 100;\n");
			sb.append("var vProgress = plugins.DialogPro.showProgressMonitor('I am heavily working', vMinimum, vMaximum);\n");
			sb.append("\n");
			sb.append("// In your code you have a loop that takes a while\n");
			sb.append("for ( var i = vMinimum ; i <= vMaximum ; i++ )\n");
			sb.append("{\n");
			sb.append("\t// Increase the progress\n");
			sb.append("\t// When the progress is runing, you can provide\n");
			sb.append("\t// a second line of text underneath the message\n");
			sb.append("\t// that shows the user for example that \n");
			sb.append("\t// record x of y has been processed\n");
			sb.append("\tvProgress.setProgress(i, 'Processed record ' + i + ' of ' + vMaximum);\n");
			sb.append("\n");
			sb.append("\t// do some length work\n");
			sb.append("\n");
			sb.append("\t// The progress dialog has a cancel button\n");
			sb.append("\t// you can check if the user canceled by calling\n");
			sb.append("\tif (vProgress.isCanceled()) {\n");
			sb.append("\t\t// User canceled\n");
			sb.append("\t\t// decide what to do\n");
			sb.append("\t}\n");
			sb.append("}\n");
		}
		else if (method.equals("register"))
		{
			// Sample for js_register, whose boolean result comes back unchanged from L.vpl.
			sb.append("// To register the plugin call this method\n");
			sb.append("// at startup of your solution\n");
			sb.append("// Provide your name and the matching license key\n");
			sb.append("var vSuccess = plugins.DialogPro.register('yourName', 'yourLicenseKey');\n");
			sb.append("\n");
			sb.append("if (!vSuccess) {\n");
			sb.append("\t// Registration failed!\n");
			sb.append("}\n");
		}
		else if (method.equals("ProgressDialog"))
		{
			return getSampleCodeForMethod(method);
		}
		else if ((method.equals("createTreeFromFoundset")) || (method.equals("createCheckboxTreeFromFoundset")))
		{
			// Both foundset tree names share this sample; they land here because removing 'create'
			// gives names absent from the shared table.
			sb.append("// Much like Servoy's DBTreeView bean, this method\n");
			sb.append("// creates a Tree from a foundset\n");
			sb.append("\t\t\n");
			sb.append("// First find the starting point for the Tree's nodes (the first level)\n");
			sb.append("// This is usually the level where records have no parent_id\n");
			sb.append("controller.find();\n");
			sb.append("parent_id = '^';\n");
			sb.append("controller.search();\n");
			sb.append("\t\t\n");
			sb.append("// Then create the Tree using this foundset, \n");
			sb.append("// the name of the relation pointing to\n");
			sb.append("// the children and the name of the dataprovider \n");
			sb.append("// used to name each node\n");
			// The five values fill every position of createTreeFromFoundset, the last being the
			// optional return dataprovider.
			sb.append("var vTree = plugins.DialogPro.createTreeFromFoundset(null, foundset, 'data_to_children', 'display_name', 'return_value');\n");
			sb.append("\t\t\n");
			sb.append("// Now create and show a CustomDialog\n");
			sb.append("var vDialog = plugins.DialogPro.CustomDialog(\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("\t\t\n");
			sb.append("// Show the dialog\n");
			sb.append("vDialog.showDialog();\n");
		}
		
		return sb.toString();
	}
	
	public String getToolTip(String method)
	{
		// Same three-step lookup as getParameterNames and getSample, with an empty tooltip treated
		// like a missing one.
		String result = getTooltipForMethod(method);
		if ((result != null) && (result.length() > 0)) {
			return result;
		}

		result = getTooltipForMethod(method.replace("create", ""));
		if ((result != null) && (result.length() > 0)) {
			return result;
		}

		
		// Entries for members absent from getTooltipForMethod, such as the dialog factories,
		// registration, version and the foundset tree builders.
		if (method.equals("CustomDialog")) {
			
			return "Creates and returns a CustomDialog. For convenience, the title, the message, the icon and the " +
					"buttons can be provided directly. To add fields and other components either provide them as last " +
					"parameter in an array or call the specific methods from the CustomDialog object after the " +
					"new CustomDialog has been returned from this method. To actually show the dialog call showDialog() from the CustomDialog object.";
		}
		
		if (method.equals("RecordDialog")) {
			
			return "Creates and shows a RecordDialog. A RecordDialog creates a CustomDialog from a Servoy record " +
					"variable. It only shows the fields provided and labels them according to the labels provided. If " +
					"the user hits the OK button, the record will be automatically updated and returned. If the user " +
					"hits any other button, the dialog will return null instead of the record.";
		}
		
		if (method.equals("CustomWindow")) {
			
			return "Creates and shows a CustomWindow. A CustomWindow is a non-modal CustomDialog (the dialog does not block " +
					"the UI). In order to be able to capture results, a global method has to be provided that will be " +
					"called if the dialog is closed.";
		}
		
		if (method.equals("register")) {
			
			return "Register the plugin by providing the registration name and key. Returns true if successful.";
		}
		
		if (method.equals("getRegistration")) {
			
			return "Returns the registration info of this plugin.";
		}
		
		if (method.equals("constant")) {
			
			return "Returns a Constant object that can be used to access any of the defined constants " +
					"(see \"Constants\" under the DialogPro node) used throughout the plugin.";
		}
		
		if (method.equals("showInfoSplash")) {
			
			return "Shows a splash dialog in the lower right corner of either the screen or the Servoy window " +
					"(alignToServoyWindow = true). The splash is displayed until the user clicks into the window or " +
					"the waitTime (defaults to 5 seconds) has been reached. Accepts text or html to display. " +
					"If the optional showBorder is set to false, the window will have no border. " +  
					"If the optional dimScreen is true, the screen will be dimmed. The optional x, y, width and " +
					"height can be used for absolute positioning. If -1 is passed for x and y, the splash will " +
					"be centered on either the Servoy window or the screen. If x and y are null, the splash will " +
					"be shown in the lower right corner.";
		}
		
		if (method.equals("showProgressMonitor")) {
			
			return "Displays a ProgressMonitor that shows a message, an optional progress string and a progress " +
					"bar. The dialog has a cancel button that can be checked while some lengthy operation is running.";
		}
		
		if (method.equals("ProgressDialog")) {
			
			return "Creates and returns a ProgressDialog. For convenience, the title, the message, the icon and " +
					"the indeterminate property can be provided directly. If the dialog is not indeterminate the " +
					"minimum, maximum and initial values can also be provided.";
		}
		
		if (method.equals("showFileBrowser")) {
			
			return "Creates and shows a FileBrowserDialog. The title, the message, the icon and a startingPath can be provided.";
		}
		
		if (method.equals("getVersion")) {
			
			return "Returns the version of the plugin.";
		}
		
		if (method.equals("createCheckboxTreeFromFoundset")) {
			
			return "Creates a CheckboxTree from the given foundset, the NRelationName using the given dataprovider " +
					"as display value. The optional returnDataproviderName can be provided to return an alternate value " +
					"for a selected display name.";
		}

		if (method.equals("createTreeFromFoundset")) {
			
			return "Creates a Tree from the given foundset, the NRelationName using the given dataprovider as " +
					"display value. The optional returnDataproviderName can be provided to return an alternate value " +
					"for a selected display name.";
		}

		
		return null;
	}
	
	/**
	 * Reports no member as deprecated, whatever name is given.
	 */
	public boolean isDeprecated(String method)
	{
		return false;
	}

	public static void output(String message)
	{
		// Does nothing until an access-object constructor has stored _application, so static code
		// can call it at any time.
		if (_application != null) {
			
			_application.output(message);
		}
	}
	
	public static void executeMethod(org.mozilla.javascript.Function method, Object[] methodArgs)
	{
		// Needs both statics from the access-object constructor; the Rhino function and its
		// arguments are handed to the utility helper together with the access object.
		_iServoyUtils.executeMethod(_application, method, methodArgs);
	}
}
