package com.norsania.plugin.dialogpro;

import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

/**
 * 
 * The dialog class. This is the base class representing the dialog.<br>
 * <br>
 * To execute the dialog call <code>showDialog</code> on the dialog.<br>
 * To add components use <code>addComponent</code>. All possible components are documented within the component itself (e.g. Checkbox, TextField, ...)<br>
 * The dialog automatically aligns all given components in two columns (label / field). By using the method <code>setResizable</code> the dialog can be made resizable.<br>
 * After a button was clicked <code>result</code> contains an array whose first item is the text of the button,
 * followed by the values of all components (except separators and labels) in the order they were added.<br>
 * 
 * @constructor 
 */
public class CustomDialog extends JDialog implements IScriptObject,ActionListener
{
	private static final long serialVersionUID = 1646578576691700374L;
	
	private String title; // an optional title
	private boolean resizable = true;
	private Icon icon; // field for icon

	// vars
	protected ArrayList<Button> buttons = new ArrayList<Button>(); // array of buttons to show
	protected ArrayList<IDialogProComponent> components = new ArrayList<IDialogProComponent>(); // array of components to show
	public Object result; // the result object
	private Component parent; // the parent (the owner of the dialog)
	protected Button defaultButton; // the default button

	// layout vars
	private int buttonOrientation = Constants.buttonOrientation_BOTTOM; // the button orientation
	/**
	 * The insets, spacings and minimum width below are pixels read on every build. Changing them
	 * before rebuildDialog has no visible effect.
	 */
	private int insetTop = 10; // top inset
	private int insetLeft = 10; // left inset
	private int insetRight = 10; // right inset
	private int insetBottom = 10; // bottom inset
	private int columnSpacing = 10; // spacing between (horizontal) components and labels
	private int rowSpacing = 5; // spacing between rows (vertical)
	private int buttonOffset = 10; // space between buttons and components above
	/**
	 * This is a FlowLayout alignment value, passed unchanged to the button panel. 1 is CENTER.
	 */
	private int buttonAlignment = Constants.layoutAlignment_CENTER; // alignment of buttons
	private int minimumFieldWidth = 120; // minimum width of fields
	
	private DialogComponent header; // the header element
	
	private Color bgcolor; // the bgcolor ( null := none )
	
	private Spring labelWidth; // spring for the width of labels
	private Spring fieldWidth; // spring for the width of fields

	// label vars
	private Font labelFont = Constants.getInstance().referenceLabel.getFont(); // the default font
	/**
	 * Font and color are taken from the shared reference label when the dialog is created.
	 */
	private Color labelColor = Constants.getInstance().referenceLabel.getForeground(); // the default color
	
	/**
	 * 2 closes and disposes on the close box and ESC. The value is also handed to
	 * setDefaultCloseOperation.
	 */
	private int onClose = Constants.onClose_CLOSE; // default should be closed on close ...
	/**
	 * Holds the last showDialog or rebuildDialog arguments, so a rebuild reuses the given position
	 * and size.
	 */
	private Object[] locationAndSize; // in case of rebuildDialog
	/**
	 * Null until the dialog is built for the first time. It is recreated on every build.
	 */
	private JPanel componentPanel; // the fields panel
	
	/**
	 * Creates a new dialog.<br>
	 * This is the base dialog class showing a vertical order of components<br>
	 * and buttons on the bottom of the panel.<br><br>
	 * 
	 * @constructor 
	 */
	public CustomDialog()
	{
		super();
	}
	
	/**
	 * @param frame
	 */
	public CustomDialog(Frame frame)
	{
		this(frame, true);
	}
	
	/**
	 * @param frame
	 * @param modal
	 */
	public CustomDialog(Frame frame, boolean modal)
	{
		super(frame, modal);
		parent = frame;
	}
	
	/**
	 * @param dialog
	 */
	public CustomDialog(Dialog dialog)
	{
		this(dialog,true);
	}
	
	/**
	 * @param dialog
	 * @param modal
	 */
	public CustomDialog(Dialog dialog, boolean modal)
	{
		super(dialog, modal);
		parent = dialog;
	}

	/**
	 * Adds the component to the dialog.
	 * 
	 * @sample js_addComponent(new Slider('Volume'));
	 * 
	 * @param component
	 */
	public IDialogProComponent js_addComponent(IDialogProComponent component)
	{
		if ( component == null ) 
		{
			return null;
		}
		if ( component instanceof Button )
		{
			buttons.add((Button)component);
		}
		else
		{
			components.add(component);
		}
		return component;
	}
		
	public IDialogProComponent js_addComponentAfter(Object[] args)
	{
		if (args == null || args.length != 2) return null;
		if (!(args[1] instanceof IDialogProComponent)) return null;
		
		IDialogProComponent componentToAdd = (IDialogProComponent)args[1];
		
		// getComponentIndex only searches the non-button component list. A Button is still
		// inserted into the button list at that index and is rejected when out of range.
		int indexToAdd = getComponentIndex(args[0]);
		if (indexToAdd == -1) return null;
		
		// Moving one past the found index may equal the list size, which appends at the end.
		indexToAdd++; // next component
		return js_addComponent(new Integer(indexToAdd), componentToAdd);
	}

	public IDialogProComponent js_addComponentBefore(Object[] args)
	{
		if (args == null || args.length != 2) return null;
		if (!(args[1] instanceof IDialogProComponent)) return null;
		
		IDialogProComponent componentToAdd = (IDialogProComponent)args[1];
		
		int indexToAdd = getComponentIndex(args[0]);
		if (indexToAdd == -1) return null;
		
		return js_addComponent(new Integer(indexToAdd), componentToAdd);
	}
	
	private int getComponentIndex(Object args)
	{
		if (args instanceof String)
		{
			int index = 0;
			for (IDialogProComponent comp : components)
			{
				// The first component with a matching name wins. Unnamed components never match.
				if (comp.js_getName() != null && comp.js_getName().equals((String)args))
				{
					return index;
				}
				index++;
			}
			return -1;
		}
		else if (args instanceof Number)
		{
			int index = ((Number)args).intValue();
			// A Number is truncated by intValue, so 2.7 selects index 2. Only existing positions
			// are accepted.
			if (index >= 0 && index <= components.size()-1) return index;
			return -1;
		}
		return -1;

	}
	
	/**
	 * Adds the component at the given position.<br>
	 * An index of 0 will add the component as the first component (Other components will be pushed down the line) and so on...<br>
	 * 
	 * @sample js_addComponent(new Number(3), new TextField('Hello'));
	 * 
	 * @param index the position to place the component
	 * @param component the component
	 */
	public IDialogProComponent js_addComponent(Number index, IDialogProComponent component)
	{
		if ( component == null ) 
		{
			return null;
		}
		if ( index == null ) 
		{
			return null;
		}
		int insertAt = index.intValue();
		if ( component instanceof Button )
		{
			// insertAt may equal the list size, which appends. Anything beyond it returns null
			// without adding.
			if ( insertAt < 0 || insertAt > buttons.size() ) return null;
			buttons.add(insertAt, (Button)component);
		}
		else
		{
			if ( insertAt < 0 || insertAt > components.size() ) return null;
			components.add(index.intValue(),component);
		}
		return component;
	}
		
	/**
	 * Returns the button with the given index, the given name or the button where the text is the given text.<br>
	 * <br>
	 * The passed name/text will be resolved first to allow the use of i18n.getText()<br>
	 * 
	 * @sample vDialog.getButton("Cancel");
	 * 
	 * @param args the index, the name or the text of the button
	 */
	public Button js_getButton(Object args)
	{	
	    if (args instanceof Number)
	    {
	    	int index = ((Number)args).intValue();
			if (index < 0 || index >= buttons.size()) return null;
			return buttons.get(index);
	    }
	    else if (args instanceof String)
	    {
	    	// The text is resolved first, so i18n keys match. Each button is checked by name or by
	    	// text, and the first button in order that matches wins.
	    	String name = DialogProProvider.resolveText((String)args,false);
	    	for (Button button : buttons)
			{
	    		if ((button.js_getName() != null && (button.js_getName().equals(name))) ||
	    		    (button.js_getText() != null && (button.js_getText().equals(name))))
	    		{
	    			return button;
				}
			}
	    	return null;
	    }
	    else
	    {
	    	return null;
	    }
	}	

	/**
	 * Adds a button to the form.<br>
	 * 
	 * @sample 
	 * // this will add a button with the label "Cancel" to the dialog.
	 * // So, when the button is clicked, the first item of the result of the dialog will be the string "Cancel"
	 * vDialog.addButton("Cancel");
	 * // This will set a button as the default button.
	 * vDialog.addButton("OK", true);
	 * // Here an image as button icon is used.
	 * vDialog.addButton("OK", true, "media://ok.png");
	 * // Here a byte[] is used as an image
	 * vDialog.addButton("OK", true, [0,1,2,3,4,5,4,3,2,0]);
	 * // Here an existing button is added to the dialog
	 * vDialog.addButton(vExistingButton);
	 * 
	 * @param args 
	 */
	public Button js_addButton(Object[] args)
	{
		if ( args == null || args.length == 0 || !((args[0] instanceof String) || args[0] instanceof Button)) return null;
		if ( args[0] instanceof Button ) 
		{
			// An existing button added this way never becomes the default button.
			buttons.add((Button)args[0]);
			return (Button)args[0];
		}
		String name = (String)args[0];
		boolean isDefaultBtn = false;
		Object arg2 = null;
		if ( args.length >= 2 && args[1] instanceof Boolean)
		{
			isDefaultBtn = ((Boolean)args[1]).booleanValue();
		}
		if ( args.length >= 2 && args[1] instanceof Object)
		{
			arg2 = args[1];
		}
		if ( args.length >= 3 && args[2] instanceof Object)
		{
			arg2 = args[2];
		}
		
		Button button = addButton(name, isDefaultBtn, arg2);
		return button;
	}
	
	/**
	 * Adds a new button with the given label.<br>
	 * If defaultButton is true, this button will be set as default (will be pressed on RETURN/ENTER).<br>
	 * If icon is given, this will be set as the buttons icon.<br>
	 * Note: Instead of passing the icon parameter you can also use the setIcon method afterwards of the added button.<br>
	 * 
	 * @param name
	 * @param isDefaultBtn
	 * @param icon
	 */
	public Button addButton(String name, boolean isDefaultBtn, Object icon)
	{
		Button btn = new Button(name);
		buttons.add(btn);// add the button
		// A later default button replaces an earlier one.
		if (isDefaultBtn) defaultButton = btn;
		if ( icon != null ) btn.js_setIcon(icon);
		return btn;
	}
	
	/**
	 * Adds a text area to the dialog.<br>
	 * Returns the created text area or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public TextArea js_addTextArea(Object[] args)
	{
		TextArea ta = DialogProProvider.TextArea(args);
		if (ta == null) return null;
		js_addComponent(ta);
		return ta;
	}
	
	/**
	 * Adds a text field to the dialog.<br>
	 * Returns the created text field or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public TextField js_addTextField(Object[] args)
	{
		TextField f = DialogProProvider.TextField(args);
		if ( f == null) return null;
		js_addComponent(f);
		return f;
	}

	/**
	 * Adds a top label to the dialog.<br>
	 * Returns the created label or null if no component was added.<br>
	 * 
	 * @param text the text to use on the label
	 */
	public Label js_addTopLabel(String text)
	{
		Label label = DialogProProvider.Label(text,1);
		if ( label == null ) return null;
		js_addComponent(label);
		return label;
	}
	
	/**
	 * Adds a tree to the dialog.<br>
	 * Returns the created tree or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public Tree js_addTree(Object[] args)
	{
		Tree t = DialogProProvider.Tree(args);
		if ( t == null ) return null;
		js_addComponent(t);
		return t;
	}
	
	
	/**
	 * Creates the result, then hides and disposes the dialog.<br>
	 */
	public void js_closeDialog()
	{
		// Like the other closing paths, this records null as the button.
		createResult(null);
		setVisible(false);
		dispose();
	}
	
	/**
	 * Adds a checkbox to the dialog.<br>
	 * Returns the created checkbox or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public Checkbox js_addCheckbox(Object[] args)
	{
		Checkbox cb = DialogProProvider.Checkbox(args);
		if ( cb == null) return null;
		js_addComponent(cb);
		return cb;
	}

	/**
	 * Adds a checkboxlist to the dialog (a list of checkboxes).<br>
	 * Returns the created checkbox list or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public CheckboxList js_addCheckboxList(Object[] args)
	{
		CheckboxList cb = DialogProProvider.CheckboxList(args);
		if ( cb == null) return null;
		js_addComponent(cb);
		return cb;
	}
	
	public CheckboxTree js_addCheckboxTree(Object[] args)
	{
		CheckboxTree cb = DialogProProvider.CheckboxTree(args);
		if ( cb == null) return null;
		js_addComponent(cb);
		return cb;
	}
	
	/**
	 * Adds a combobox to the dialog.<br>
	 * Returns the created combobox or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public Combobox js_addCombobox(Object[] args)
	{
		Combobox cb = DialogProProvider.Combobox(args);
		if ( cb == null ) return null;
		js_addComponent(cb);
		return cb;
	}
	
	/**
	 * Adds an empty row to the dialog.<br>
	 * Use this to add empty rows.<br>
	 * 
	 * @sample js_addEmptyRow();
	 */
	public Label js_addEmptyRow()
	{
		Label label = DialogProProvider.Label(" ",0);
		if ( label == null ) return null;
		js_addComponent(label);
		return label;
	}

	/**
	 * Adds a html area to the dialog.<br>
	 * Returns the created html area or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public HtmlArea js_addHtmlArea(Object[] args)
	{
		HtmlArea h = DialogProProvider.HtmlArea(args);
		if ( h == null) return null;
		js_addComponent(h);
		return h;
	}
	
	/**
	 * Adds a label to the dialog.<br>
	 * This is NOT the top label, if you want this, use <code>addTopLabel()</code> instead.<br>
	 * Returns the created label or null if no component was added.<br>
	 * 
	 * @param text the text to use on the label
	 */
	public Label js_addLabel(String text)
	{
		Label label = DialogProProvider.Label(text,0);
		if ( label == null ) return null;
		js_addComponent(label);
		return label;
	}
	
	/**
	 * Adds a list to the dialog.<br>
	 * Returns the created list or null if no component was added.<br>
	 *
	 * @param args
	 */
	public List js_addList(Object[] args)
	{
		List list = DialogProProvider.List(args);
		if ( list == null ) return null;
		js_addComponent(list);
		return list;
	}
		
	/**
	 * Adds a radiobutton group to the dialog.<br>
	 * Returns the created radiobutton group or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public RadioButtonGroup js_addRadioButtonGroup(Object[] args)
	{
		RadioButtonGroup rbg = DialogProProvider.RadioButtonGroup(args);
		if ( rbg == null) return null;
		js_addComponent(rbg);
		return rbg;
	}
	
	/**
	 * Adds a separator to the dialog
	 */
	public void js_addSeparator()
	{
		Separator sep = new Separator(false);
		js_addComponent(sep);
	}
	
	/**
	 * Adds a slider to the dialog.<br>
	 * Returns the created slider or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public Slider js_addSlider(Object[] args)
	{
		Slider slide = DialogProProvider.Slider(args);
		if ( slide == null ) return null;
		js_addComponent(slide);
		return slide;
	}
		
	/**
	 * Adds a spinner to the dialog.<br>
	 * Returns the created spinner or null if no component was added.<br>
	 * 
	 * @param args
	 */
	public Spinner js_addSpinner(Object[] args)
	{
		Spinner spinner = DialogProProvider.Spinner(args);
		if ( spinner == null ) return null;
		js_addComponent(spinner);
		return spinner;
	}
	
	/**
	 * Adds a table to the dialog and returns it.
	 * 
	 * @param args
	 */
	public Table js_addTable(Object[] args)
	{
		Table t = DialogProProvider.Table(args);
		js_addComponent(t);
		return t;
	}
	
	/** 
	 * Sets the icon of the dialog.
	 * 
	 * @param args Object can be one of the messageTypes (plugins.DialogPro.constants.messageType_XXX), a String specifying the location of the icon image or a byte array.
	 */
	public void js_setIcon(Object args)
	{
		icon = DialogProProvider.getIconFromArgs(args);
	}
	
	/**
	 * Gets the bottom inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @returns the insetBottom
	 */
	public Number js_getInsetBottom()
	{
		return new Integer(insetBottom);
	}
	
	/**
	 * Gets the left inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @returns the insetLeft
	 */
	public Number js_getInsetLeft()
	{
		return new Integer(insetLeft);
	}
	/**
	 * Gets the right inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @returns the insetRight
	 */
	public Number js_getInsetRight()
	{
		return new Integer(insetRight);
	}

	/**
	 * Gets the top inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @returns the insetTop
	 */
	public Number js_getInsetTop()
	{
		return new Integer(insetTop);
	}
	
	/**
	 * Gets the label's fgcolor.<br>
	 * 
	 * @returns the labelColor
	 */
	public String js_getLabelFgcolor()
	{
		return PersistHelper.createColorString(labelColor);
	}
	
	/**
	 * Gets the label's font.<br>
	 * 
	 * @returns the labelFont
	 */
	public String js_getLabelFont()
	{
		return PersistHelper.createFontString(labelFont);
	}

	/**
	 * Gets the onClose setting.<br>
	 *
	 * @returns the onClose property value
	 */
	public int js_getOnClose()
	{
		return this.onClose;
	}

	/**
	 * Sets the bottom inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @param insetBottom the insetBottom to set
	 */
	public void js_setInsetBottom(Number insetBottom)
	{
		if ( insetBottom == null ) return;
		this.insetBottom = insetBottom.intValue();
	}
	
	/**
	 * Sets the left inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @param insetLeft the insetLeft to set
	 */
	public void js_setInsetLeft(Number insetLeft)
	{
		if ( insetLeft == null ) return;
		this.insetLeft = insetLeft.intValue();
	}
	
	/**
	 * Sets the right inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @param insetRight the insetRight to set
	 */
	public void js_setInsetRight(Number insetRight)
	{
		if ( insetRight == null ) return;
		this.insetRight = insetRight.intValue();
	}
	
	/**
	 * Sets the top inset of the dialog.<br>
	 * If this is not set, the default (value '10') will be taken.
	 * 
	 * @param insetTop the insetTop to set
	 */
	public void js_setInsetTop(Number insetTop)
	{
		if ( insetTop == null ) return;
		this.insetTop = insetTop.intValue();
	}
	
	/**
	 * Sets the labels foreground color.
	 * If this is not set, the foreground of the reference label will be used.<br>
	 * 
	 * @sample js_setLabelFgcolor('#999999');
	 * 
	 * @param color foreground color of labels
	 */
	public void js_setLabelFgcolor(String color)
	{
		labelColor = PersistHelper.createColor(color);
	}

	/**
	 * Sets the onClose property.<br>
	 * 
	 * @sample 
	 *	// ignore all close commands
	 * 	vDialog.onClose = plugins.DialogPro.constant.onClose_IGNORE
	 *  	// allow closing the dialog
	 * 	vDialog.onClose = plugins.DialogPro.constant.onClose_CLOSE
	 * 
	 * @param onClose either CLOSE (close) or IGNORE (not close)
	 */
	public void js_setOnClose(int onClose)
	{
		this.onClose = onClose;
	}
	
	/**
	 * Sets the labels font.<br>
	 * 
	 * @sample js_setLabelFont('Verdana,0,10');
	 * 
	 * @param font font of labels
	 */
	public void js_setLabelFont(String font)
	{
		labelFont = PersistHelper.createFont(font);
	}
	
	/**
	 * returns whether the dialog is resizable or not
	 * 
	 * @returns the resizable
	 */
	public boolean js_getResizable()
	{
		return this.resizable;
	}
	
	/**
	 * returns the result.
	 * 
	 * @returns the result
	 */
	public Object js_getResult()
	{
		// This rebuilds the result with null as the button, so calling it after a click replaces
		// the clicked button's text.
		createResult(null);
		return this.result;
	}
	
	/**
	 * Sets the resizable property of the dialog (defaults to true).<br>
	 *
	 * @param resizable if the dialog can be resized
	 */
	public void js_setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}
	
	/**
	 * Gets the button alignment.<br>
	 * This will be one of the alignments in plugins.DialogPro.constant.layoutAlignmentXxx.<br>
	 */
	public Number js_getButtonAlignment()
	{
		return this.buttonAlignment;
	}
	
	/**
	 * Gets the offset (in pixel) between the labels and fields and the buttons if buttonOrientation is set to buttonOrientation_BOTTOM.<br>
	 * Defaults to 10 pixel. This factor is not used if buttonOrientation is set to buttonOrientation_RIGHT.<br>
	 */
	public Number js_getButtonOffset()
	{
		return this.buttonOffset;
	}
	
	/**
	 * Gets the button orientation. Can be either buttonOrientation_BOTTOM or buttonOrientation_RIGHT.
	 */
	public Number js_getButtonOrientation()
	{
		return this.buttonOrientation;
	}

	/**
	 * Gets the horizontal spacing (in pixel) between labels and fields.<br>
	 * This is the distance between label and field.<br>
	 * Defaults to 10 pixel.<br>
	 */
	public Number js_getColumnSpacing()
	{
		return this.columnSpacing;
	}
	
	/**
	 * Gets the vertical spacing (in pixel) between rows.<br>
	 * Defaults to 5 pixel.<br>
	 */
	public Number js_getRowSpacing()
	{
		return this.rowSpacing;
	}
	
	/**
	 * Gets the dialog's bgcolor.<br>
	 * Returns null if no bgcolor was set.<br>
	 * Default is null.<br>
	 */
	public String js_getBgcolor()
	{
		if (bgcolor == null) return null;

		// The mask drops the alpha byte so only RRGGBB is formatted.
		String s = Integer.toHexString(bgcolor.getRGB() & 0xffffff);
		if (s.length() < 6)
		{
			// Pads to six hex digits. For example, pure blue gives "ff", which becomes "0000ff"
			// and then "#0000FF".
			s = "000000".substring(0, 6 - s.length()) + s;
		}

		return '#' + s.toUpperCase();
	}

	/**
	 * Sets the dialog's bgcolor.<br>
	 * A null or empty value leaves the current bgcolor unchanged.<br>
	 * <br>
	 * The format of the color has to be #RRGGBB
	 *
	 * @sample 
	 * 	// set the background color to a grayish tone
	 * 	js_setBgcolor('#DBDBDB');
	 * 
	 * @param color the bgcolor to set
	 */
	public void js_setBgcolor(String color)
	{
		if (color == null || color.length() == 0) return;
		String hexValue = color.toLowerCase();
		hexValue = hexValue.replaceAll("#","");
		// Every '#' is removed and the rest is read as hex. For example, "#DBDBDB" gives 0xDBDBDB.
		// A non-hex string throws NumberFormatException.
		bgcolor = new Color(Integer.parseInt(hexValue, 16));
	}
	
	/**
	 * Sets the button alignment.<br>
	 * This will be one of the alignments in plugins.DialogPro.constant.layoutAlignmentXxx.<br>
	 * 
	 * @param alignment 
	 */
	public void js_setButtonAlignment(Number alignment)
	{
		if ( alignment == null ) return;
		int align = alignment.intValue();
		// The values are FlowLayout alignments (0 LEFT, 1 CENTER, 2 RIGHT, 3 LEADING, 4 TRAILING).
		// Anything else falls back to CENTER.
		if (align == Constants.layoutAlignment_CENTER) buttonAlignment = Constants.layoutAlignment_CENTER;
		else if (align == Constants.layoutAlignment_LEFT) buttonAlignment = Constants.layoutAlignment_LEFT;
		else if (align == Constants.layoutAlignment_RIGHT) buttonAlignment = Constants.layoutAlignment_RIGHT;
		else if (align == Constants.layoutAlignment_LEADING) buttonAlignment = Constants.layoutAlignment_LEADING;
		else if (align == Constants.layoutAlignment_TRAILING) buttonAlignment = Constants.layoutAlignment_TRAILING;
		else buttonAlignment = Constants.layoutAlignment_CENTER;
	}
	
	/**
	 * Sets the offset (in pixel) between the labels and fields and the buttons if buttonOrientation is set to buttonOrientation_BOTTOM.<br>
	 * Defaults to 10 pixel.
	 * This factor is not used if buttonOrientation is set to buttonOrientation_RIGHT.
	 * 
	 * @param offset 
	 */
	public void js_setButtonOffset(Number offset)
	{
		// Zero or negative offsets are ignored. The insets and spacings have no such check.
		if ( offset == null || offset.intValue() <= 0 ) return;
		buttonOffset = offset.intValue();
	}
	
	/**
	 * Sets the button orientation.<br>
	 * This will either set the buttons under the components/fields of the dialog (value 3) or<br> 
	 * set them on the (right) side of them (value 4).
	 * <br>
	 * Possible values:<br>
	 * plugins.DialogPro.constant.buttonOrientation_BOTTOM (buttons will have their preferred width)<br>
	 * plugins.DialogPro.constant.buttonOrientation_RIGHT (buttons are automatically resized to have all the same width)<br>
	 * <br>
	 * Default is buttonOrientation_BOTTOM.
	 * 
	 * @param orientation 
	 */
	public void js_setButtonOrientation(Number orientation)
	{
		if (orientation == null) return;
		// 3 puts the buttons below the fields and 4 to their right. Other values leave the setting
		// unchanged.
		if (orientation.intValue() == Constants.buttonOrientation_BOTTOM) buttonOrientation = Constants.buttonOrientation_BOTTOM;
		else if (orientation.intValue() == Constants.buttonOrientation_RIGHT) buttonOrientation = Constants.buttonOrientation_RIGHT;
	}
	
	/**
	 * Sets the horizontal spacing (in pixel) between labels and fields.<br>
	 * This is the distance between label and field.<br>
	 * Defaults to 10 pixel.<br>
	 * 
	 * @param columnSpacing
	 */
	public void js_setColumnSpacing(Number columnSpacing)
	{
		if ( columnSpacing == null ) return;
		this.columnSpacing = columnSpacing.intValue();
	}
	
	/**
	 * Sets the vertical spacing (in pixel) between rows.<br>
	 * Defaults to 5 pixel.<br>
	 * 
	 * @param rowSpacing
	 */
	public void js_setRowSpacing(Number rowSpacing)
	{
		if ( rowSpacing == null ) return;
		this.rowSpacing = rowSpacing.intValue();
	}
	
	/**
	 * Adds a message to the dialog.<br>
	 * Returns the created label or null if no component was added.<br>
	 * 
	 * @param message the text of the message
	 */
	public Label js_addMessage(String message)
	{
		Label label = DialogProProvider.Label(message,2);
		if ( label == null ) return null;
		js_addComponent(label);
		return label;
	}
	
	
	/**
	 * Adds a password field to the dialog.<br>
	 * 
	 * @param args the first item is the label of the field
	 * @return the added password field
	 */
	public PasswordField js_addPasswordField(Object[] args)
	{
		if ( args == null || args.length == 0 || args[0] == null || !(args[0] instanceof String) ) return null;
		PasswordField f = new PasswordField((String)args[0]);
		js_addComponent(f);
		return f;
	}

	/**
	 * Returns the dialog's title
	 * @returns the title
	 */
	public String js_getTitle()
	{
		return this.title;
	}
	
	/**
	 * Sets the dialog's title.<br>
	 * If no title is set, the dialog's title will be the solution's name.
	 * 
	 * @sample js_setTitle('My Dialog')
	 * 
	 * @param title the title to be set on the dialog
	 */
	public void js_setTitle(String title)
	{
		// The text is resolved when set. A null title makes the build fall back to the solution
		// name.
		this.title = DialogProProvider.resolveText(title,false);
	}
	
	/**
	 * Shows the dialog.<br>
	 * 
	 * @sample 
	 * obj = js_showDialog(); // show the dialog. the dialog will show in the middle of its parent
	 * obj = js_showDialog(10,20,200,300); // the dialog will be placed at x = 10 , y = 20 and will have a size of 200x300 (width x height)
	 * 
	 * @param args [x], [y], [width], [height] of the dialog
	 */
	public Object js_showDialog(Object[] args)
	{
		locationAndSize = args;
		buildDialogSpring();
		// Runs after buildDialogSpring because centering and the default size use the packed
		// bounds.
		setUpLocationAndSize(args);
		setUpListeners();
		Component c = getFocusedComponent();
		if ( c != null )
		{
			final Component c_ = c;
			// A component can only take focus once the window is visible, so the request waits for
			// componentShown. Each call to showDialog adds another such listener.
			addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					c_.requestFocusInWindow();
				}
			});
		}
		// Only a modal dialog blocks here until it is hidden. Only then does result hold the
		// values. A non-modal dialog returns whatever result holds at this moment.
		setVisible(true);
		return result;
	}
	
	/**
	 * Returns an array of all components that were added to the dialog.<br>
	 */
	public IDialogProComponent[] js_getComponents()
	{
		// Returns a new array, so changing it does not change the dialog's list.
		IDialogProComponent[] result = new IDialogProComponent[components.size()];
		int counter = 0;
		Iterator iter = components.iterator();
		while (iter.hasNext())
		{
			IDialogProComponent element = (IDialogProComponent)iter.next();
			result[counter] = element;
			counter++;
		}
		return result;
	}
	
	/**
	 * Returns the dialog component used as header.<br>
	 */
	public DialogComponent js_getHeader()
	{
		return this.header;
	}
	
	/**
	 * Sets the header part of the dialog to the given component.<br>
	 * The header spans the whole dialog and is shown above the first component or the icon.
	 */
	public void js_setHeader(DialogComponent dc)
	{
		this.header = dc;
	}

	/**
	 * Sets an array of components to be used as components on the dialog.<br>
	 * 
	 * @param components an array of IDialogProComponents to be used as components
	 */
	public void js_setComponents( IDialogProComponent[] components )
	{
		// Replaces all non-button components. The buttons are untouched.
		this.components.clear();
		for (int i = 0; i < components.length; i++)
		{
			this.components.add(components[i]);
		}
	}

	// action listener for buttons
	public void actionPerformed(ActionEvent e)
	{
		JButton source = (JButton)e.getSource(); // get source
		Iterator iter = buttons.iterator();
		Button btn;
		while (iter.hasNext())
		{
			btn = (Button)iter.next();
			// Buttons are matched by their label text against the clicked JButton's text. Every
			// button with that text runs its method, in list order.
			if ( btn.label.equals(source.getText()) )
			{
				if ( btn.method != null )
				{
					btn.execute();
					// A button whose method runs and which is not set to close the dialog leaves
					// it open with no result.
					if ( !btn.closeDialogOnMethodCall )
					{
						return;
					}
				}
			}
		}
		
		/* creates the result array */
		createResult(source.getText()); // pass the text of the source button
		// The result is built before hiding, so result[0] holds the clicked button's text when a
		// modal showDialog returns.
		setVisible(false);
		dispose();
	}
	
	/**
	 * result[0] is the button text (null when closed other than by a button). After it come the
	 * values of all components except Separators and Labels, in list order. With a TextField, a
	 * Label and a Checkbox, the array is [button, textValue, checkboxValue].
	 */
	public void createResult(String button)
	{
		ArrayList result = new ArrayList();
		/* add the button */
		result.add(button);
		/* add components */
		Iterator iter = components.iterator();
		while (iter.hasNext())
		{
			Object element = iter.next();
			if (element instanceof IDialogProComponent && !(element instanceof Separator) && !(element instanceof Label) )
			{
				result.add(((IDialogProComponent)element).getValue());
			}
		}
		this.result = new Object[result.size()];
		this.result = result.toArray();
	}
	
	protected void buildDialogSpring()
	{
		Container contentPane = getContentPane();
		// Building runs again on every showDialog and rebuildDialog. Clearing first keeps the old
		// panels from stacking up in the content pane.
		contentPane.removeAll();
		
		// The value goes straight to Swing. 2 is WindowConstants.DISPOSE_ON_CLOSE and 0 is
		// DO_NOTHING_ON_CLOSE.
		setDefaultCloseOperation(onClose);
		
		/* title */
		if (title == null)
		{
			setTitle(DialogProProvider.getIClientPluginAccess().getSolutionName());
		}
		else setTitle(title);
		
		setResizable(resizable);
	
		// Must run before fieldX is built, because labelWidth is read right below. fieldWidth is
		// recalculated after the rows are placed.
		calculateConstraints();
		SpringLayout sl = new SpringLayout(); // main layout for dialog
		
		componentPanel = new JPanel(sl); // the panel holding all the components and label + their springs
		
		/* icon panel */
		JLabel iconLabel = null;
		JPanel iconContentPane = null;
		if ( icon != null )
		{
			// The FlowLayout gaps give the icon its left and top inset. That is why the component
			// column then starts at columnSpacing instead of insetLeft.
			FlowLayout il = new FlowLayout(FlowLayout.LEADING, insetLeft, insetTop);
			iconContentPane = new JPanel();
			iconContentPane.setLayout(il);
			iconLabel = new JLabel(icon);
			iconContentPane.add(iconLabel);
			if ( iconContentPane != null )
			{ // only adjust if there is an icon
				iconContentPane.setBackground(bgcolor);
				iconContentPane.setOpaque(true);
			}
		}
		
		/* display header */
		if ( header != null )
		{
			// The header goes into the content pane, not componentPanel, so it spans the whole
			// width and stays out of the two-column pairing.
			contentPane.add(header.getComponent(),BorderLayout.NORTH);
		}
		
		/* start value for x and columns */
		Spring labelX = Spring.constant(icon != null ? columnSpacing : insetLeft);
		Spring fieldX;
		// When no component contributes a label width, the field column starts directly at labelX
		// with no column gap. Otherwise it starts after the widest label plus columnSpacing. For
		// example, with no icon, labelX 10, labelWidth 60 and columnSpacing 10, fieldX is 80.
		if ( labelWidth.getValue() == 0 )
		{
			fieldX = Spring.sum(labelX,labelWidth);
		}
		else
		{
			fieldX = Spring.sum(labelX,Spring.sum(labelWidth,Spring.constant(columnSpacing)));
		}
		
		// y grows by each row's height plus rowSpacing. For example, with insetTop 10, two rows of
		// height 20 and rowSpacing 5, it ends at 10 + 25 + 25 = 60, which already includes a
		// trailing rowSpacing.
		Spring y = Spring.constant(insetTop);       // start at the upper left corner
		
		/* add components to panel */
		Iterator iter = components.iterator();
		while (iter.hasNext())
		{
			IDialogProComponent dc = (IDialogProComponent)iter.next();
			// Every component adds exactly two children to componentPanel: this JLabel and its own
			// component. Messages and plain labels add their component first, and the width loop
			// below finds components by that pairing. The header and icon go to the content pane,
			// so they never shift these indices.
			JLabel label = new JLabel();
			label.setForeground(labelColor); // set label's color
			label.setFont(labelFont); // and it's font
			Component c = dc.getComponent(); // get the underlying component
			label.setLabelFor(c);
			if ( dc.getLabel() != null )
				label.setText(dc.getLabel());
			
			/* add label to panel. For messages and plain labels the component is added first */
			if ( dc instanceof Label && ((Label)dc).labelType == Label.FIELD_TOP_LABEL )
			{
				componentPanel.add(label);
				componentPanel.add(c);
			}
			else if ( dc instanceof Label && ((Label)dc).labelType == Label.MESSAGE )
			{
				componentPanel.add(c);
				componentPanel.add(label);
			}
			else if ( dc instanceof Label )
			{
				componentPanel.add(c);
				componentPanel.add(label);
			}
			else
			{
				componentPanel.add(label);
				componentPanel.add(c);
			}
			
			/* give lists a reference to the dialog */
			if ( dc instanceof List )
			{
				((List)dc).setDialog(this);
			}
		
			/* add springs to component. Top label will have the same X/Y value as the field to be positioned next to it */
			SpringLayout.Constraints cstLabel = sl.getConstraints(label);
			SpringLayout.Constraints cstField = sl.getConstraints(c);
			// Labeled fields and top labels (labelType 1) use two columns on the same y.
			// Separators, messages, plain labels and unlabeled fields take a single row starting
			// at labelX.
			if ( ( !(dc instanceof Separator) && !(dc instanceof Label) && dc.getLabel() != null ) || ( dc instanceof Label && ((Label)dc).labelType == Label.FIELD_TOP_LABEL ) )
			{
				cstLabel.setX(labelX);  // set labels position
				cstField.setX(fieldX);  // and the fields position
				cstLabel.setY(y);       // same y for top and bottom label
				cstField.setY(y);       // same y, of course
				cstLabel.setWidth(labelWidth); // set labels width
				// For single-line components the label gets the field's height so both align
				// vertically. Multi-row components keep the label's own height, so it stays at the
				// top of the field.
				if ( ! (dc instanceof List ||
						dc instanceof TextArea ||
						dc instanceof HtmlArea ||
						dc instanceof FileBrowser ||
						dc instanceof Tree ||
						dc instanceof Table ||
						dc instanceof CheckboxList ||
						( dc instanceof RadioButtonGroup && !((RadioButtonGroup)dc).alignInColumns) // align label for multi column radio button group
						)
					)
				{
					cstLabel.setHeight(cstField.getHeight());
				}
			}
			else
			{
				cstField.setX(labelX); // field gets labels columns value
				cstField.setY(y);      // same for y ...
			}
			
			/* set the height */
			Component comp = dc.getComponent();
			// Pins min, preferred and max height to the preferred value, so this row never
			// stretches when the dialog is resized.
			if ( dc.isMaxHeightSet() )
			{
				Spring fieldHSpring = Spring.constant(cstField.getHeight().getPreferredValue(),cstField.getHeight().getPreferredValue(),cstField.getHeight().getPreferredValue());
				cstField.setHeight(fieldHSpring);
			}
			if ( comp instanceof JLabel ||
				 comp instanceof JComboBox ||
				 comp instanceof JTextField ||
				 comp instanceof JPanel ||
				 comp instanceof JSpinner ||
				 comp instanceof JList)
			{
				comp.setMaximumSize(new Dimension(comp.getMaximumSize().width,comp.getHeight()));
			}
			else
			{ // let it be ...
				cstField.setHeight(cstField.getHeight());
			}
			
			/* the next row starts below this one */
			y = Spring.sum(y,Spring.sum(cstField.getHeight(),Spring.constant(rowSpacing)));
		}
		
		/* calculate field width */
		fieldWidth = Spring.constant(0);
		for ( int i = 0 ; i < components.size() ; i++ )
		{
			IDialogProComponent d = components.get(i);
			Component c;
			// Each component owns exactly two children of componentPanel, so its pair sits at
			// indices 2i and 2i+1. The label is usually first. Only a message without label text
			// takes its component from the first slot here.
			if ( d.getLabel() == null && d instanceof Label && ((Label)d).labelType == Label.MESSAGE )
			{ // a message is added before its label
				c = componentPanel.getComponent(i*2);
			}
			else
			{
				c = componentPanel.getComponent((i*2)+1);
			}
			SpringLayout.Constraints cst = sl.getConstraints(c);
			fieldWidth = Spring.max(fieldWidth,cst.getWidth());
		}
		
		// Fields are never narrower than minimumFieldWidth (120 by default).
		fieldWidth = Spring.max(fieldWidth, Spring.constant(minimumFieldWidth));
		
		Spring fullWidth;
		// Without labels the full width is just the field column. With labels it is label, gap and
		// field, so messages and top labels span both columns.
		if (labelWidth.getValue() == 0)
		{
			fullWidth = Spring.max(fieldWidth, Spring.constant(minimumFieldWidth));;
		}
		else
		{
			fullWidth = Spring.sum(Spring.constant(columnSpacing),Spring.sum(fieldWidth,labelWidth));
		}
		
		/* set field width */
		for ( int i = 0 ; i < components.size() ; i++ )
		{
			IDialogProComponent dc = components.get(i);
			SpringLayout.Constraints cst = sl.getConstraints(dc.getComponent());
			
			/* check if the max width is set for the current component */
			if ( dc.isMaxWidthSet() )
			{
				// Min and preferred both become the component's preferred width, so it can grow
				// toward the field column's maximum but never shrink below its preferred width.
				Spring fieldSpring = Spring.constant(fieldWidth.getMinimumValue(),cst.getWidth().getPreferredValue(),fieldWidth.getMaximumValue());
				fieldSpring        = Spring.constant(cst.getWidth().getPreferredValue(),cst.getWidth().getPreferredValue(),fieldWidth.getMaximumValue());
				cst.setWidth(fieldSpring);
			}
			else if ( dc.getLabel() != null && ! ( dc instanceof Separator || dc instanceof Label ) )
			{ // labeled component (and not a TopLabel)
				// Labeled fields share one width spring, so all fields in the column line up on
				// the right.
				cst.setWidth(fieldWidth);
			}
			else
			{ // message or top label (full width)
				// Separators, messages, top labels and unlabeled fields span the label column as
				// well.
				cst.setWidth(fullWidth);
			}
			
		}
		SpringLayout.Constraints pCons = sl.getConstraints(componentPanel); // constraints for components panel
		// With buttons below, the panel ends at the last y, and the button border then adds
		// buttonOffset. Otherwise the bottom inset is added and the trailing rowSpacing is taken
		// off again. With y 60, insetBottom 10 and rowSpacing 5, the panel ends at 65.
		if (buttonOrientation == Constants.buttonOrientation_BOTTOM && buttons.size() > 0) pCons.setConstraint(SpringLayout.SOUTH,y); // set height of component panel to the last y spring
		else pCons.setConstraint(SpringLayout.SOUTH,Spring.sum(Spring.sum(Spring.constant(insetBottom),y),Spring.constant(-1 * rowSpacing))); // set height of component panel to the last y spring plus the bottom inset
		// Panel width is the start column plus the right inset plus label, gap and field. For
		// example, 10 + 10 + (10 + 120 + 60) = 210.
		Spring eastSpring = Spring.sum(labelX,Spring.sum(Spring.constant(insetRight),fullWidth)); // left + (right inset + fullWidth (label+space+component))
		pCons.setConstraint(SpringLayout.EAST,eastSpring);
		
		/* set icon if existing */
		if ( iconContentPane != null )
		{
			contentPane.add(iconContentPane,BorderLayout.LINE_START);
		}
		
		contentPane.add(componentPanel,BorderLayout.CENTER);
		
		setUpButtons(contentPane);
		
		if ( bgcolor != null )
		{
			contentPane.setBackground(bgcolor);
			setBackground(bgcolor);
			componentPanel.setBackground(bgcolor);
		}
		
		// pack sets the dialog size from the springs. setUpLocationAndSize reads that size through
		// getBounds, so pack must come first.
		pack(); // ... and done
	}
	
	private Component getFocusedComponent()
	{
		Iterator iter = components.iterator();
		while (iter.hasNext())
		{
			IDialogProComponent dc = (IDialogProComponent)iter.next();
			// The first focused DialogComponent in list order receives focus.
			if ( dc instanceof DialogComponent && ((DialogComponent)dc).isFocused() )
			{
				return((DialogComponent)dc).getComponent();
			}
		}
		return null;
	}
	
	private void setUpButtons(Container contentPane)
	{
		int height = 0;
		if (buttons.size() > 0)
		{
			JPanel buttonPanel;
			if ( buttonOrientation != Constants.buttonOrientation_BOTTOM )
			{   // button alignment equals to right side
				buttonPanel = new JPanel();
				buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.PAGE_AXIS));
				// set maximum width for all to the preferred of the largest
				int width = 0;
				Iterator iter = buttons.iterator();
				while (iter.hasNext())
				{
					Button dpbtn = (Button)iter.next();
					JButton btn = dpbtn.button;
					if (btn.getPreferredSize().width > width)
						width = btn.getPreferredSize().width;
				}
				// For the right-hand orientation every button is fixed to the widest preferred
				// width, so the column has equal widths.
				Iterator iter1 = buttons.iterator();
				while (iter1.hasNext())
				{
					Button dpbtn = (Button)iter1.next();
					JButton btn = dpbtn.button;
					btn.setPreferredSize(new Dimension(width, btn.getPreferredSize().height));
					btn.setMinimumSize(btn.getPreferredSize());
					btn.setMaximumSize(btn.getPreferredSize());
				}
			}
			else
			{   // button alignment equals to button panel below components
				FlowLayout buttonLayout = new FlowLayout();
				buttonLayout.setAlignment(buttonAlignment);
				buttonLayout.setVgap(0);
				buttonPanel = new JPanel(buttonLayout);
			}
			Iterator iter = buttons.iterator();
			while (iter.hasNext())
			{
				Button dpbtn = (Button)iter.next();
				JButton btn = dpbtn.button;
				height += btn.getHeight();
				// Removing first keeps a rebuild from registering the dialog twice, which would
				// run actionPerformed twice per click.
				btn.removeActionListener(this);
				btn.addActionListener(this);
				buttonPanel.add(btn);
				if ( buttonOrientation == Constants.buttonOrientation_RIGHT ) buttonPanel.add(Box.createRigidArea(new Dimension(0,5)));
			}
			// Adds the 5 pixel rigid areas placed between the buttons.
			height += 5 * ( buttons.size() - 1 );
			if ( buttonOrientation == Constants.buttonOrientation_RIGHT )
			{
				buttonPanel.setMaximumSize( new Dimension(buttonPanel.getWidth(),height));
			}
			if ( bgcolor != null )
			{
				buttonPanel.setBackground(bgcolor);
				buttonPanel.setOpaque(true);
			}
			// Subtracting 5 offsets FlowLayout's default 5 pixel horizontal gap, so the outer
			// buttons line up with insetLeft and insetRight.
			if (buttonOrientation == Constants.buttonOrientation_BOTTOM) buttonPanel.setBorder(new EmptyBorder(buttonOffset, insetLeft-5, insetBottom, insetRight-5));
			else buttonPanel.setBorder(new EmptyBorder(insetTop, columnSpacing, insetBottom, insetRight));
			if ( buttonOrientation == Constants.buttonOrientation_RIGHT )
			{
				contentPane.add(buttonPanel,BorderLayout.EAST);
			}
			else
			{
				contentPane.add(buttonPanel,BorderLayout.SOUTH);
			}
			// Without an explicit default, the first button gets ENTER. Pressing it goes through
			// actionPerformed and closes the dialog.
			if (defaultButton == null) defaultButton = buttons.get(0); // set first button as default button (closes dialog ...)
			getRootPane().setDefaultButton(defaultButton.button);
		}
	}
	
	protected void setUpListeners()
	{
		addWindowListener ( new WindowAdapter(){
			public void windowClosing(WindowEvent we) // handle the close ...
			{
				// This matches the DISPOSE_ON_CLOSE value handed to setDefaultCloseOperation. Any
				// other onClose leaves the dialog open and records no result.
				if(onClose == Constants.onClose_CLOSE) // close the dialog when the window is closed
				{
					createResult(null);
					dispose();
				}
			}
		} );
		
		/* add a listener for the escape key */
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				if(onClose == Constants.onClose_CLOSE) // just like any close event of the window
				{
					createResult(null);
					setVisible(false);
					dispose();
				}
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// ESC uses the same onClose rule as the window close box. Registering it again on rebuild
		// replaces the binding for the same keystroke.
		getRootPane().registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	protected void setUpLocationAndSize(Object[] args)
	{
		/* set size */
		Dimension    dim       = parent != null ? parent.getSize() : getToolkit().getScreenSize();
		// The packed size is the default. Only Number arguments at positions 2 and 3 override
		// width and height.
		final Rectangle    abounds   = getBounds();
		final Point        location  = parent != null ? parent.getLocation() : new Point(0, 0);
		int width = abounds.width;
		int height = abounds.height;
		if ( args != null )
		{
			if ( args.length > 2 && args[2] != null && args[2] instanceof Number )
			{ // rewrite width
				width = ((Number)args[2]).intValue();
				abounds.width = width;
			}
			if ( args.length > 3 && args[3] != null && args[3] instanceof Number )
			{ // rewrite height
				height = ((Number)args[3]).intValue();
				abounds.height = height;
			}			
		}
		
		/* center dialog in parent if no location is set */
		int x,y;
		if ( args != null && args.length > 0 && args[0] instanceof Number )
		{
			x = ((Number)args[0]).intValue();
		}
		else
		{
			// Centers horizontally over the parent. For example, a parent at x 100 and 800 wide
			// with a dialog 300 wide gives x = 100 + 250 = 350.
			x = location.x + (dim.width - abounds.width ) / 2 ;
		}
		if ( args != null && args.length > 1 && args[1] instanceof Number )
		{
			y = ((Number)args[1]).intValue();
		}
		else
		{
			y = location.y + (dim.height - abounds.height ) / 2 ;
		}
		
		location.x = x;
		location.y = y;
		
		// setBounds applies the size. The following setLocation then sets the position, overriding
		// the bounds' x and y.
		setBounds(abounds);
		setLocation(location);
	}

	private void printLayout(JPanel panel, SpringLayout s)
	{
		Component[] comps = panel.getComponents();
		for ( int i = 0; i < comps.length; i++ )
		{
			SpringLayout.Constraints cst = s.getConstraints(comps[i]);
			System.out.println(
			"Found component " + comps[i].getClass().getSimpleName() +
			" (" +
			"x: " + cst.getX().getValue() + ", " +
			"y: " + cst.getY().getValue() + ", " +
			"width: " + cst.getWidth().getValue() + ", " +
			"height " + cst.getHeight().getValue() + ")"
			);
		}
	}
	
	private void calculateConstraints()
	{
		fieldWidth = Spring.constant(0);  // start of constant width for field
		labelWidth = Spring.constant(0);  // start of constant width for labels
		Iterator iter = components.iterator();
		while (iter.hasNext())
		{
			IDialogProComponent dc = (IDialogProComponent)iter.next();
			// Messages (labelType 2) never widen the label column.
			if ( dc.getLabel() != null &&
			     !( dc instanceof Label && ((Label)dc).labelType == Label.MESSAGE ) )
			{
				JLabel label = new JLabel(dc.getLabel());
				labelWidth = Spring.max(labelWidth,Spring.constant(label.getPreferredSize().width));
			}
			else if ( dc instanceof Label && ((Label)dc).labelType == Label.FIELD_LABEL )
			{
				// A plain label without label text takes up space in the label column, so its
				// width counts toward the column.
				labelWidth = Spring.max(labelWidth, Spring.constant(((Label)dc).getComponent().getPreferredSize().width));
			}

			Component c = dc.getComponent();			
			fieldWidth = Spring.max(fieldWidth,Spring.constant(c.getPreferredSize().width));
		}
		
		fieldWidth = Spring.max(fieldWidth, Spring.constant(minimumFieldWidth));
	}

	private void printComponentSizes(Component c, SpringLayout.Constraints cst)
	{
		System.out.println("Component type: " + c.getClass().getSimpleName());
		System.out.println("\tmin: " + c.getMinimumSize().width + ", " + c.getMinimumSize().height);
		System.out.println("\tpref: " + c.getPreferredSize().width + ", " + c.getPreferredSize().height);
		System.out.println("\tmax: " + c.getMaximumSize().width + ", " + c.getMaximumSize().height);
		System.out.println("\tSpringWidth min: " + cst.getWidth().getMinimumValue());
		System.out.println("\tSpringWidth pref: " + cst.getWidth().getPreferredValue());
		System.out.println("\tSpringWidth max: " + cst.getWidth().getMaximumValue());
		System.out.println("\tSpringHeight min: " + cst.getHeight().getMinimumValue());
		System.out.println("\tSpringHeight pref: " + cst.getHeight().getPreferredValue());
		System.out.println("\tSpringHeight max: " + cst.getHeight().getMaximumValue());
		System.out.println("");
	}

	public String toString() 
	{
		return "[CustomDialog: " + components.size() +" components]";
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		// Every "add" is removed, so "addTextField" becomes "TextField" for the provider lookup.
		// The provider is asked first, and the local list is only used when it returns null.
		String typeMethod = method.replace("add", "");
		String[] result = DialogProProvider.getParameterNamesForMethod(typeMethod); // at first use type method
		if ( result != null ) return result;

		if ( method.equals("addButton") )
		{
			return new String[] { "String name", "[boolean isDefault]", "[Object icon]" };
		}		
		else if ( method.equals("setIcon") )
		{
			return new String[] { "String location / byte[] image / int messageType" };
		}
		else if ( method.equals("addEmptyRow") )
		{
			return new String[] { "" };
		}
		else if ( method.equals("addMessage") )
		{
			return new String[] { "message" };
		}
		else if ( method.equals("addComponent") )
		{
			return new String[] { "[index]", "component" };
		}
		else if ( method.equals("showDialog") )
		{
			return new String[] { "[int x]", "[int y]", "[int width]", "[int height]" };
		}
		else if ( method.equals("rebuildDialog") )
		{
			return new String[] { "[int x]", "[int y]", "[int width]", "[int height]" };
		}
		else if ( method.equals("getComponent") )
		{
			return new String[] { "String name / int index" };
		}
		else if ( method.equals("removeComponent") )
		{
			return new String[] { "String name / int index" };
		}
		else if ( method.equals("addComponentAfter") )
		{
			return new String[] { "String name / int index", "Component componentToAdd" };
		}
		else if ( method.equals("addComponentBefore") )
		{
			return new String[] { "String name / int index", "Component componentToAdd" };
		}
		else if ( method.equals("getButton") )
		{
			return new String[] { "String name / int index" };
		}
		return null;
	}

	public String getSample(String method)
	{
		String typeMethod = method.replace("add", "");
		String result = DialogProProvider.getSampleCodeForMethod(typeMethod); // at first use type method
		// An empty provider sample is treated as missing here, whereas the parameter-name and
		// tooltip lookups only fall back on null.
		if ( result != null && result.length() > 0 ) return result;

		StringBuffer sb = new StringBuffer();
		if ( method.equals("bgcolor") )
		{
			sb.append("// the background color of the dialog\n");
			sb.append("// color strings can be copied from any Servoy color dialog\n");
			sb.append("vDialog.bgcolor = \'#ccccff\';\n");
		}
		else if ( method.equals("buttonAlignment") )
		{
			sb.append("// To set the alignment use the layoutAlignment constants from Constants\n");
			sb.append("// For example: align the buttons in the right corner\n");
			sb.append("vDialog.buttonAlignment = plugins.DialogPro.constant.layoutAlignment_RIGHT;\n");
		}
		else if ( method.equals("columnSpacing") )
		{
			sb.append("// Set the spacing between the labels and components\n");
			sb.append("// For example set spacing to 20 pixel (default is 10)\n");
			sb.append("vDialog.columnSpacing = 20;\n");
		}
		else if ( method.equals("labelFgcolor") )
		{
			sb.append("// set the fgcolor for labels (used to paint the text)\n");
			sb.append("// to obtain a hex color you can use any of Servoy's\n");
			sb.append("// color dialogs and click the copy button\n");
			sb.append("\t\t\n");
			sb.append("// NOTE: the labelFgcolor is only applied to field labels\n");
			sb.append("// and not to messages and top labels\n");
			sb.append("// To set their fgcolor you can use the Label class\n");
			sb.append("vDialog.labelFgcolor = \'#666666\'\n");
		}
		else if ( method.equals("labelFont") )
		{
			sb.append("// set the font for labels\n");
			sb.append("// to obtain a font string you can use any of Servoy's\n");
			sb.append("// font dialogs and click the copy button\n");
			sb.append("\t\t\n");
			sb.append("// NOTE: the labelFont is only applied to field labels\n");
			sb.append("// and not to messages and top labels\n");
			sb.append("// To set their labelFont you can use the Label class\n");
			sb.append("vDialog.labelFont = \'Verdana,2,12\'\n");
		}
		else if ( method.equals("resizable") )
		{
			sb.append("// To make the dialog resizable (default) call\n");
			sb.append("vDialog.resizable = true;\n");
			sb.append("\t\t\n");
			sb.append("// or this to make it non-resizable\n");
			sb.append("vDialog.resizable = false;\n");
		}
		else if ( method.equals("rowSpacing") )
		{
			sb.append("// Set the spacing between the components vertically (rows)\n");
			sb.append("// For example set spacing to 10 pixel (default is 5)\n");
			sb.append("vDialog.rowSpacing = 25;\n");
		}
		else if ( method.equals("title") )
		{
			sb.append("// To set the dialog's title call\n");
			sb.append("// If no title is set, the plugin will use the solution name\n");
			sb.append("vDialog.title = \'My dialog\'\n");
		}
		else if ( method.equals("addComponent") )
		{
			sb.append("// Instead of calling any of the add methods (e.g. addTextField())\n");
			sb.append("// you can create a component first and add it to the dialog\n");
			sb.append("// by calling addComponent\n");
			sb.append("// To add a TextField you could do\n");
			sb.append("var vTextField = plugins.DialogPro.createTextField(\'Text field\');\n");
			sb.append("vDialog.addComponent(vTextField);\n");
		}
		else if ( method.equals("addEmptyRow") )
		{
			sb.append("// To add an empty row (actually an empty label) \n");
			sb.append("// you can call\n");
			sb.append("vDialog.addEmptyRow();\n");
		}
		else if ( method.equals("components") )
		{
			sb.append("// components is an array of all components already added to the dialog\n");
			sb.append("// to \"print\" all components you can do something like this\n");
			sb.append("var vComponents = vDialog.components;\n");
			sb.append("for ( var i = 0 ; i < vComponents.length ; i++ )\n");
			sb.append("{\n");
			sb.append("\tapplication.output('Found component ' + (i+1) + ': ' + vComponents[i]);\n");
			sb.append("}\n");
			sb.append("\t\t\n");
			sb.append("// You can also use this to set all components at once\n");
			sb.append("var vTextField = plugins.DialogPro.createTextField('A textfield');\n");
			sb.append("var vCheckbox = plugins.DialogPro.createCheckbox('A checkbox', 'Please check this value');\n");
			sb.append("\t\t\n");
			sb.append("var vComponentArray = new Array(vTextField, vCheckbox);\n");
			sb.append("\t\t\n");
			sb.append("// Set all components of the dialog\n");
			sb.append("vDialog.components = vComponentArray;\n");
		}
		return sb.toString();
	}
	
	public String getToolTip(String method)
	{				
		String typeMethod = method.replace("add", "");
		String result = DialogProProvider.getTooltipForMethod(typeMethod); // at first use type method
		if ( result != null ) return result;

		if ( method.equals("addButton") )
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Adds a button to the dialog. ");
			sb.append("If the optional parameter isDefault is true, the button will be the default button. ");
			sb.append("Also, an icon can be set (for details see setIcon())");
			return sb.toString();
		}
		else if ( method.equals("addEmptyRow") )
		{
			return "Adds an empty row (by adding an empty label) to the dialog.";
		}
		else if ( method.equals("bgcolor") )
		{
			return "Gets / Sets the background color of the dialog.";
		}
		else if ( method.equals("buttonAlignment") )
		{
			return "Gets / Sets the alignment of the buttons. Possible values are the layoutAlignment Constants (e.g. plugins.DialogPro.constant.layoutAlignment_RIGHT)";
		}
		else if ( method.equals("buttonOffset") )
		{
			return "Gets / Sets the spacing in pixel between the dialog's content and the buttons.";
		}
		else if ( method.equals("insetBottom") )
		{
			return "Gets / Sets the bottom inset of the dialog's content in pixel.";
		}
		else if ( method.equals("insetLeft") )
		{
			return "Gets / Sets the left inset of the dialog's content in pixel.";
		}
		else if ( method.equals("insetRight") )
		{
			return "Gets / Sets the top inset of the dialog's content in pixel.";
		}
		else if ( method.equals("insetTop") )
		{
			return "Gets / Sets the bottom inset of the dialog's content in pixel.";
		}
		else if ( method.equals("resizable") )
		{
			return "Gets / Sets the resizable property of the dialog (defaults to false).";
		}
		else if ( method.equals("rowSpacing") )
		{
			return "Gets / Sets the vertical spacing between the components of the dialog.";
		}
		else if ( method.equals("columnSpacing") )
		{
			return "Gets / Sets the horizontal spacing between the labels and the fields of the dialog. The default is 10.";
		}
		else if ( method.equals("title") )
		{
			return "Gets / Sets the title of the dialog (defaults to the solution name).";
		}
		else if ( method.equals("components") )
		{
			return "Gets / Sets an array of all components added to the dialog.";
		}
		else if ( method.equals("addComponent") )
		{
			return "Adds a component to the dialog.";
		}
		else if ( method.equals("showDialog") )
		{
			return "Shows the dialog. Optionally, the location and size can be set.";
		}
		else if ( method.equals("header") )
		{
			return "Sets the header part of the dialog to the given component. The header spans the whole dialog and is shown above the first component or the icon. Usually, this area is set to an HtmlArea.";
		}
		else if ( method.equals("onClose") )
		{
			return "Sets the behavior when the user clicks on the close box to either \"CLOSE\" or \"IGNORE\" (see Constants). In the case of \"IGNORE\" the dialog will not be closed.";
		}
		else if ( method.equals("buttonOrientation") )
		{
			return "Places the buttons either on the bottom (buttonOrientation_BOTTOM) or on the right side (buttonOrientation_RIGHT) of the dialog (see Constants).";
		}
		else if ( method.equals("addSeparator") )
		{
			return "Adds a separator to the dialog.";
		}
		else if ( method.equals("closeDialog") )
		{
			return "Closes the dialog (if still open if the user clicks on a button that fires a Servoy method).";
		}
		else if ( method.equals("getResult") )
		{
                    return "Creates and returns the result array. The first item in the array (represents the button clicked) will be null.";
		}
		else if ( method.equals("labelFont") )
		{
                    return "Gets / Sets the font used for labels.";
		}
		else if ( method.equals("labelFgcolor") )
		{
                    return "Gets / Sets the color of the labels.";
		}
		else if ( method.equals("rebuildDialog") )
		{
                    return "Rebuilds the dialog. This can be used whenever a component is added or removed while the dialog is shown.";
		}
		else if ( method.equals("getComponent") )
		{
                    return "Returns the component with the given index or name.";
		}
		else if ( method.equals("removeComponent") )
		{
                    return "Removes the component with the given index or name from the dialog. If the dialog is already shown, call <code>rebuildDialog</code> to make the changes visible.";
		}
		else if ( method.equals("addComponentAfter") )
		{
                    return "Adds the given component after the component that is provided by index or name.";
		}
		else if ( method.equals("addComponentBefore") )
		{
                    return "Adds the given component before the component that is provided by index or name.";
		}
		else if ( method.equals("getButton") )
		{
                    return "Returns the button with the given name.";
		}
		return null;
	}

	public boolean isDeprecated(String name)
	{
		return false;
	}
	
	/**
	 * Removes the component with the given index or name.
	 * 
	 * @param args
	 */
	public void js_removeComponent(Object args)
	{
		if ( args == null ) return;
		if ( args instanceof String )
		{
			Iterator iterator = components.iterator();
			while( iterator.hasNext() )
			{
				IDialogProComponent comp = (IDialogProComponent)iterator.next();
				if ( comp.js_getName() != null && comp.js_getName().equals((String)args) )
				{
					// Only the component leaves the panel. Its label stays visible until
					// rebuildDialog builds a new panel.
					if (componentPanel != null) componentPanel.remove(comp.getComponent());
					components.remove(comp);
					return;
				}
			}
		}
		else if ( args instanceof Number )
		{
			int index = ((Number)args).intValue();
			if ( index < 0 || index > components.size()-1 ) return;
			if (componentPanel != null) componentPanel.remove(components.get(index).getComponent());
			components.remove(index);
		}
		return;
	}

	public IDialogProComponent js_getComponent(Object args)
	{
		if ( args == null ) return null;

		if ( args instanceof String )
		{
			Iterator iterator = components.iterator();
			while( iterator.hasNext() )
			{
				IDialogProComponent comp = (IDialogProComponent)iterator.next();
				if ( comp.js_getName() != null && comp.js_getName().equals((String)args) )
				{
					return comp;
				}
			}
		}
		else if ( args instanceof Number )
		{
			int index = ((Number)args).intValue();
			if ( index < 0 || index > components.size()-1 ) return null;
			return components.get(index);
		}

		return null;
	}
	
	/**
	 * Rebuilds the dialog (if it's shown).
	 * 
	 * @param args the location and size for the rebuilt dialog (the same as in showDialog)
	 */
	public void js_rebuildDialog(Object args[])
	{
		locationAndSize = args;
		// A rebuild repeats the show steps without setVisible. Components added or removed on a
		// visible dialog appear at the stored or given bounds.
		buildDialogSpring();
		setUpLocationAndSize(locationAndSize);
		setUpListeners();
	}
}
