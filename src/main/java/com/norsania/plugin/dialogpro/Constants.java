/*
 * Holds the numeric constants that dialog scripts pass to other DialogPro components, each kept
 * both as a public static final int and behind a js_get getter that returns it. A single shared
 * instance is created lazily by getInstance. getToolTip looks up tool-tip text by the script
 * member name, while parameter names and samples are not supplied. Every js_set method accepts a
 * value and discards it, so the constants read the same whatever a script assigns.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class Constants implements IScriptObject
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static com.norsania.plugin.dialogpro.Constants instance = null;

	/**
	 * These are the ListSelectionModel values themselves: SINGLE_SELECTION is 0 and
	 * MULTIPLE_INTERVAL_SELECTION is 2.
	 */
	public static final int listSelectionMode_SINGLE = ListSelectionModel.SINGLE_SELECTION;
	public static final int listSelectionMode_MULTIPLE = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
	
	/**
	 * Table types are the distinct powers of two 1, 2 and 4.
	 */
	public static final int tableType_EDITABLE = 1;
	public static final int tableType_SINGLE_SELECTION = 2;
	public static final int tableType_MULTIPLE_SELECTION = 4;

	/**
	 * Tree types reuse 1 and 4, the same numbers as the table editable and multiple-selection
	 * types, so a value alone does not say which kind of component it belongs to.
	 */
	public static final int treeType_SINGLE_SELECTION = 1;
	public static final int treeType_MULTIPLE_SELECTION = 4;
	
	/**
	 * Spinner types are numbered 0, 1 and 2 in the order date, number, list.
	 */
	public static final int spinnerType_DATE = 0;
	public static final int spinnerType_NUMBER = 1;
	public static final int spinnerType_LIST = 2;
	
	/**
	 * Horizontal alignments are the plain literals 0, 1, 2, 4 and 8. This numbering differs from
	 * textAlignment, where 0 means centre rather than left.
	 */
	public static final int halignment_LEFT = 0;
	public static final int halignment_RIGHT = 1;
	public static final int halignment_CENTER = 2;
	public static final int halignment_LEADING = 4;
	public static final int halignment_TRAILING = 8;

	/**
	 * Text alignments equal the SwingConstants values: LEFT is 2 and RIGHT is 4, and the literals
	 * 0, 10 and 11 match SwingConstants CENTER, LEADING and TRAILING.
	 */
	public static final int textAlignment_LEFT = SwingConstants.LEFT;
	public static final int textAlignment_RIGHT = SwingConstants.RIGHT;
	public static final int textAlignment_CENTER = 0;
	public static final int textAlignment_LEADING = 10;
	public static final int textAlignment_TRAILING = 11;
	
	/**
	 * Icons are the JOptionPane message types: ERROR 0, INFORMATION 1, WARNING 2 and QUESTION 3.
	 */
	public static final int icon_ERROR = JOptionPane.ERROR_MESSAGE;
	public static final int icon_INFORMATION = JOptionPane.INFORMATION_MESSAGE;
	public static final int icon_WARNING = JOptionPane.WARNING_MESSAGE;
	public static final int icon_QUESTION = JOptionPane.QUESTION_MESSAGE;

	/**
	 * Layout alignments run from 0 to 4: LEFT 0, CENTER 1, RIGHT 2, LEADING 3 and TRAILING 4.
	 */
	public static final int layoutAlignment_CENTER = 1;
	public static final int layoutAlignment_LEFT = 0;
	public static final int layoutAlignment_RIGHT = 2;
	public static final int layoutAlignment_LEADING = 3;
	public static final int layoutAlignment_TRAILING = 4;

	/**
	 * Close behaviour uses 2 to close the dialog and 0 to ignore the close box.
	 */
	public static final int onClose_CLOSE = 2;
	public static final int onClose_IGNORE = 0; 
	
	/**
	 * Button placement uses 3 for the bottom and 4 for the right side.
	 */
	public static final int buttonOrientation_BOTTOM = 3;
	public static final int buttonOrientation_RIGHT = 4;

	
	public JLabel referenceLabel = new JLabel("Hello World"); 
	
	/**
	 * Lazily creates the single instance, and every later call returns that same object.
	 */
	public static Constants getInstance() {
		if (instance == null) 
		{
			instance = new Constants();
		}
		return instance;
	}

	public java.lang.Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Returns null for every name, so no parameter names are shown for any member.
	 */
	public String[] getParameterNames(String method)
	{
		return null;
	}

	/**
	 * No sample code is supplied for any member.
	 */
	public String getSample(String method)
	{
		return null;
	}

	/**
	 * Matches the exact script name of a constant. Names not listed here, such as the
	 * layoutAlignment ones, get null.
	 */
	public String getToolTip(String method)
	{
		if (method.equals("listSelectionMode_SINGLE"))
		{
			return  "Returns the constant used for setting the selection mode of Lists to single selection.";
		}		
		else if (method.equals("listSelectionMode_MULTIPLE"))
		{
			return  "Returns the constant used for setting the selection mode of Lists to multiple selection (default for List).";
		}
		else if (method.equals("spinnerType_LIST"))
		{
			return  "Returns the constant used for setting the spinner type to list.";
		}		
		else if (method.equals("spinnerType_DATE"))
		{
			return  "Returns the constant used for setting the spinner type to date.";
		}		
		else if (method.equals("spinnerType_NUMBER"))
		{
			return  "Returns the constant used for setting the spinner type to number.";
		}		
		else if (method.equals("tableType_EDITABLE"))
		{
			return  "Returns the constant used for setting the type of a Table to editable.";
		}		
		else if (method.equals("tableType_SINGLE_SELECTION"))
		{
			return  "Returns the constant used for setting the type of a Table to single selection (only single rows can be selected and the table is not editable).";
		}		
		else if (method.equals("tableType_MULTIPLE_SELECTION"))
		{
			return  "Returns the constant used for setting the type of a Table to multiple selection (multiple rows can be selected and the table is not editable).";
		}		
		else if (method.equals("textAlignment_CENTER"))
		{
			return  "Returns the constant used for setting the text alingment of a component (if available) to center.";
		}		
		else if (method.equals("textAlignment_LEADING"))
		{
			return  "Returns the constant used for setting the text alingment of a component (if available) to leading.";
		}		
		else if (method.equals("textAlignment_LEFT"))
		{
			return  "Returns the constant used for setting the text alingment of a component (if available) to left.";
		}		
		else if (method.equals("textAlignment_RIGHT"))
		{
			return  "Returns the constant used for setting the text alingment of a component (if available) to right.";
		}		
		else if (method.equals("textAlignment_TRAILING"))
		{
			return  "Returns the constant used for setting the text alingment of a component (if available) to trailing.";
		}		
		else if (method.equals("icon_ERROR"))
		{
			return  "Returns the constant used to create the default error icon of the Look & Feel.";
		}		
		else if (method.equals("icon_INFORMATION"))
		{
			return  "Returns the constant used to create the default information icon of the Look & Feel."; 
		}		
		else if (method.equals("icon_QUESTION"))
		{
			return  "Returns the constant used to create the default question icon of the Look & Feel."; 
		}		
		else if (method.equals("icon_WARNING"))
		{
			return  "Returns the constant used to create the default warning icon of the Look & Feel."; 
		}		
		else if (method.equals("onClose_CLOSE"))
		{
			return  "Returns the constant used to specify that the dialog will be closed if the user clicks on the close box."; 
		}		
		else if (method.equals("onClose_IGNORE"))
		{
			return  "Returns the constant used to specify that the dialog will not be closed if the user clicks on the close box."; 
		}		
		else if (method.equals("buttonOrientation_BOTTOM"))
		{
			return  "Returns the constant used to specify that the buttons will be placed at the bottom of the dialog.";
		}		
		else if (method.equals("buttonOrientation_RIGHT"))
		{
			return  "Returns the constant used to specify that the buttons will be placed at the right side of the dialog."; 
		}		
		else if (method.equals("treeType_SINGLE_SELECTION"))
		{
			return  "Returns the constant used to for setting a Tree to single selection (only one path can be selected).";
		}		
		else if (method.equals("treeType_MULTIPLE_SELECTION"))
		{
			return  "Returns the constant used to for setting a Tree to multiple selection (several paths can be selected)."; 
		}		
		
		return null;
	}

	/**
	 * No member is marked deprecated.
	 */
	public boolean isDeprecated(String method)
	{
		return false;
	}

	
	/**
	 * Each getter returns its static field, so scripts see the same value as Java code that reads
	 * the field directly.
	 */
	public int js_getButtonOrientation_BOTTOM()
	{
		return buttonOrientation_BOTTOM;
	}

	
	public int js_getButtonOrientation_RIGHT()
	{
		return buttonOrientation_RIGHT;
	}

	
	public int js_getIcon_ERROR()
	{
		return icon_ERROR;
	}

	
	public int js_getIcon_INFORMATION()
	{
		return icon_INFORMATION;
	}

	
	public int js_getIcon_QUESTION()
	{
		return icon_QUESTION;
	}

	
	public int js_getIcon_WARNING()
	{
		return icon_WARNING;
	}

	
	public int js_getLayoutAlignment_CENTER()
	{
		return layoutAlignment_CENTER;
	}

	
	public int js_getLayoutAlignment_LEADING()
	{
		return layoutAlignment_LEADING;
	}

	
	public int js_getLayoutAlignment_LEFT()
	{
		return layoutAlignment_LEFT;
	}

	
	public int js_getLayoutAlignment_RIGHT()
	{
		return layoutAlignment_RIGHT;
	}

	
	public int js_getLayoutAlignment_TRAILING()
	{
		return layoutAlignment_TRAILING;
	}

	
	public int js_getListSelectionMode_MULTIPLE()
	{
		return listSelectionMode_MULTIPLE;
	}

	
	public int js_getListSelectionMode_SINGLE()
	{
		return listSelectionMode_SINGLE;
	}

	
	public int js_getOnClose_CLOSE()
	{
		return onClose_CLOSE;
	}

	
	public int js_getOnClose_IGNORE()
	{
		return onClose_IGNORE;
	}

	
	public int js_getSpinnerType_DATE()
	{
		return spinnerType_DATE;
	}

	
	public int js_getSpinnerType_NUMBER()
	{
		return spinnerType_NUMBER;
	}

	
	public int js_getTextAlignment_CENTER()
	{
		return textAlignment_CENTER;
	}

	
	public int js_getTextAlignment_LEADING()
	{
		return textAlignment_LEADING;
	}

	
	/**
	 * Returns SwingConstants.LEFT, which is 2, not 0.
	 */
	public int js_getTextAlignment_LEFT()
	{
		return textAlignment_LEFT;
	}

	
	public int js_getTextAlignment_RIGHT()
	{
		return textAlignment_RIGHT;
	}

	
	public int js_getTextAlignment_TRAILING()
	{
		return textAlignment_TRAILING;
	}

	
	public int js_getTableType_EDITABLE()
	{
		return tableType_EDITABLE;
	}

	
	public int js_getTableType_MULTIPLE_SELECTION()
	{
		return tableType_MULTIPLE_SELECTION;
	}

	
	public int js_getTableType_SINGLE_SELECTION()
	{
		return tableType_SINGLE_SELECTION;
	}

	
	public int js_getTreeType_MULTIPLE_SELECTION()
	{
		return treeType_MULTIPLE_SELECTION;
	}

	
	public int js_getTreeType_SINGLE_SELECTION()
	{
		return treeType_SINGLE_SELECTION;
	}

	
	/**
	 * The parameter shadows the static field, but nothing is written, so assigning from a script
	 * leaves buttonOrientation_BOTTOM at 3.
	 */
	public void js_setButtonOrientation_BOTTOM(int buttonOrientation_BOTTOM)
	{
		;
	}

	
	public void js_setButtonOrientation_RIGHT(int buttonOrientation_RIGHT)
	{
		;
	}

	
	public void js_setIcon_ERROR(int icon_ERROR)
	{
		;
	}

	
	public void js_setIcon_INFORMATION(int icon_INFORMATION)
	{
		;
	}

	
	public void js_setIcon_QUESTION(int icon_QUESTION)
	{
		;
	}

	
	public void js_setIcon_WARNING(int icon_WARNING)
	{
		;
	}

	
	public void js_setLayoutAlignment_CENTER(int layoutAlignment_CENTER)
	{
		;
	}

	
	public void js_setLayoutAlignment_LEADING(int layoutAlignment_LEADING)
	{
		;
	}

	
	public void js_setLayoutAlignment_LEFT(int layoutAlignment_LEFT)
	{
		;
	}

	
	public void js_setLayoutAlignment_RIGHT(int layoutAlignment_RIGHT)
	{
		;
	}

	
	public void js_setLayoutAlignment_TRAILING(int layoutAlignment_TRAILING)
	{
		;
	}

	
	public void js_setListSelectionMode_MULTIPLE(int listSelectionMode_MULTIPLE)
	{
		;
	}

	
	public void js_setListSelectionMode_SINGLE(int listSelectionMode_SINGLE)
	{
		;
	}

	
	public void js_setOnClose_CLOSE(int onClose_CLOSE)
	{
		;
	}

	
	public void js_setOnClose_IGNORE(int onClose_IGNORE)
	{
		;
	}

	
	/**
	 * Like every setter here, the body is empty, so the spinner type values stay 0 and 1.
	 */
	public void js_setSpinnerType_DATE(int spinnerType_DATE)
	{
		;
	}

	
	public void js_setSpinnerType_NUMBER(int spinnerType_NUMBER)
	{
		;
	}

	
	public void js_setTextAlignment_CENTER(int textAlignment_CENTER)
	{
		;
	}

	
	public void js_setTextAlignment_LEADING(int textAlignment_LEADING)
	{
		;
	}

	
	public void js_setTextAlignment_LEFT(int textAlignment_LEFT)
	{
		;
	}

	
	public void js_setTextAlignment_RIGHT(int textAlignment_RIGHT)
	{
		;
	}

	
	public void js_setTextAlignment_TRAILING(int textAlignment_TRAILING)
	{
		;
	}


	
	public void js_setTableType_EDITABLE(int tableType_EDITABLE)
	{
		;
	}

	
	public void js_setTableType_MULTIPLE_SELECTION(int tableType_MULTIPLE_SELECTION)
	{
		;
	}

	
	public void js_setTableType_SINGLE_SELECTION(int tableType_SINGLE_SELECTION)
	{
		;
	}

	public void js_setTreeType_MULTIPLE_SELECTION(int treeType_MULTIPLE_SELECTION)
	{
		;
	}

	/**
	 * Ignores its argument like the other setters, which leaves treeType_SINGLE_SELECTION at 1.
	 */
	public void js_setTreeType_SINGLE_SELECTION(int treeType_SINGLE_SELECTION)
	{
		;
	}
}
