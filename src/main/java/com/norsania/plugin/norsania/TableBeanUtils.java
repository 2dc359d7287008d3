/*
 * Static helpers shared by the grid code. They turn datasets into parallel arrays of return and
 * display values, resolve i18n keys or wrap text as HTML, and load icons from URLs, paths, bytes
 * or option-pane indexes. They also call script functions or form methods, merge two CellFormat
 * objects and build lookup maps for value lists. Script functions run in a Rhino Context entered
 * on the calling thread, while form methods are queued on the Swing event thread unless the
 * environment is headless.
 */
package com.norsania.plugin.norsania;

import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.util.Debug;

import java.awt.GraphicsEnvironment;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;

public class TableBeanUtils 
{


	/**
	 * Converts a JSDataset to an object [].
	 *
	 * <br><br>If the dataset has more than one column the second column holds the return values,
	 * otherwise the first column is used.
	 *
	 * @param data the JSDataSet to use
	 * @return the Object[] of values (first element = return values, second = display values)
	 */
	public static Object[] createObjectFromJSDataSet(JSDataSet data)
	{
		return createObjectFromIDataSet(data.getDataSet());
	}

	/**
	 * Returns null for a null dataset and for one with no rows. A null display value becomes an
	 * empty string, and each display value passes through resolveText without HTML.
	 */
	public static Object[] createObjectFromIDataSet(IDataSet data)
	{

		if(data == null) return null;
		if(data.getRowCount() == 0) return null;
		Object[] displayValues = new Object[data.getRowCount()];
		Object[] returnValues = new Object[data.getRowCount()];
		// With two or more columns, column 1 holds return values and column 0 display values; with
		// one column, column 0 is both. Example: row {"Open", 7} gives return 7 and display
		// "Open".
		int returnCol = data.getColumnCount() > 1 ? 1 : 0;

		for(int i = 0; i< data.getRowCount(); i++)
		{
			Object[] row = data.getRow(i);
			Object retVal = row[returnCol];
			Object disVal = row[0];
			if(disVal == null) disVal = "";
			returnValues[i] = retVal;
			displayValues[i] = resolveText(disVal.toString(),false);
		}
		return new Object[]{returnValues,displayValues};
	}

	/**
	 * i18n keys are translated through the plugin access, but only when longer than the
	 * five-character prefix, so "i18n:" alone comes back unchanged. Translated text is never
	 * wrapped in HTML.
	 */
	public static String resolveText(String text, boolean asHTML)
	{
		if(text == null)
		{
			return text;
		}
		String displayText;
		if(text.length() > 5 && text.substring(0, 5).equalsIgnoreCase("i18n:"))
		{
			displayText = NorsaNiaProvider.plugin.getIClientPluginAccess().getI18NMessage(text, null);
		} 
		else if (asHTML && text.toLowerCase().indexOf("<html>")==-1) 
		{
			// Text already holding "<html>" in any case is returned as is. Otherwise newlines
			// become <br> and spaces become &nbsp;, so a label keeps its breaks and spacing: "a
			// b\nc" becomes "<html><body>a&nbsp;b<br>c</body></html>".
			displayText = "<html><body>";
			displayText+= text.replaceAll("\n","<br>");
			displayText = displayText.replaceAll(" ","&nbsp;");
			displayText += "</body></html>";
		}
		else
		{
			displayText = text;
		}
		return displayText;
	}

	/**
	 * Strings starting with "http" or "media" in any case load from a URL and give null if it is
	 * malformed; other strings are read as a file path. Numbers 0 to 3 select the look and feel's
	 * error, information, warning and question icons, and other numbers give null. Byte arrays are
	 * read as image data, and any other type gives null.
	 */
	public static ImageIcon getIconFromArgs(Object args)
	{
		if (args == null) {
			return null;
		}
		ImageIcon icon = null;
		if (args instanceof String) 
		{
			String location = (String) args;
			// A string shorter than a prefix fails that test instead of throwing.
			if (location.regionMatches(true, 0, "http", 0, 4) || location.regionMatches(true, 0, "media", 0, 5)) 
			{
				try
				{
					URL url = new URL(location);
					icon = new ImageIcon(url);
				}
				catch (MalformedURLException e) 
				{
					return null;
				}
			} 
			else 
			{
				icon = new ImageIcon((String) args);
			}
			return icon;
		} 
		else if(args instanceof Number)
		{
			int messageType = ((Number)args).intValue();
			if(messageType < 0 || messageType > 3) return null;
			String propertyName = null;
			switch(messageType)
			{
			case 0: propertyName = "OptionPane.errorIcon"; break;
			case 1: propertyName = "OptionPane.informationIcon"; break;
			case 2: propertyName = "OptionPane.warningIcon"; break;
			case 3: propertyName = "OptionPane.questionIcon"; break;
			}
			if(propertyName != null)
			{
				return (ImageIcon)UIManager.getIcon(propertyName);
			}
			else
			{
				return null;
			}
		}
		else if(args instanceof byte[])
		{
			icon = new ImageIcon((byte[]) args);
			return icon;
		}
		return null;
	}



	/**
	 * Calls the function with its parent scope as both scope and this, after replacing null
	 * arguments with an empty array. A null function returns null, and a JavaScriptException is
	 * logged and yields null.
	 */
	public static Object executeMethod(Function m, Object[] arg)
	{
		if(m == null)
		{
			return null;
		}
		if(arg == null)
		{
			arg = new Object[0];
		}
		try
		{
			Context cx = Context.enter();
			Object retValue =  m.call(cx,m.getParentScope(),m.getParentScope(), arg);
			Context.exit();
			return retValue;
		}
		catch (JavaScriptException e)
		{
			Debug.error(e);
		}
		return null;
	}

	/** Runs the function like executeMethod and drops its result. */
	public static void executeMethodNoResult(Function m, Object[] arg)
	{
		executeMethod(m, arg);
	}

	/** Turns a point on the screen into a point in the window that holds the component. */
	public static java.awt.Point findLocationInWindow(int xOnScreen, int yOnScreen, java.awt.Component component)
	{
		// If the component has no window ancestor, the point comes back unchanged, still in screen
		// coordinates.
		java.awt.Point p = new java.awt.Point(xOnScreen, yOnScreen);
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(component);
		if (window != null) javax.swing.SwingUtilities.convertPointFromScreen(p, window);
		return p;
	}

	 /**
	  * If either argument is null the other is returned itself, and two nulls give null. Otherwise
	  * the result starts as a clone of source, and each property that add holds as non-null
	  * overrides the cloned one.
	  */
	 public static CellFormat mergeCellFormats(CellFormat source, CellFormat add)
	 {
		 if(source == null) return add;
		 if(add == null) return source;
		 CellFormat retVal = source.clone();
		 if(add.getRenderer() != null)
			 retVal.setRenderer(add.getRenderer());
		 if(add.getAlignment() != null)
			 retVal.setAlignment(add.getAlignment());
		 if(add.getBgcolor() != null)
			 retVal.setCellBgcolor(add.getCellBgcolor());
		 if(add.getBorder() != null)
			 retVal.setBorder(add.getBorder());
		 if(add.getFgcolor() != null)
			 retVal.setCellFgcolor(add.getCellFgcolor());
		 if(add.isEditable() != null)
			 retVal.setEditable(add.isEditable());
		 if(add.getFont() != null)
			 retVal.setCellFont(add.getCellFont());
		 if(add.getSelectionBgcolor() != null)
			 retVal.setSelectionBgcolor(add.getSelectionBgcolor());
		 if(add.getColumnSelectionBgColor() != null)
			 retVal.setColumnSelectionBgColor(add.getColumnSelectionBgColor());
		 if(add.getSelectionFgcolor() != null)
			 retVal.setSelectionFgcolor(add.getSelectionFgcolor());
		 if(add.getColumnSelectionFgColor() != null)
			 retVal.setColumnSelectionFgColor(add.getColumnSelectionFgColor());
		 if(add.getSelectionFont() != null)
			 retVal.setSelectionFont(add.getSelectionFont());
		 if(add.getColumnSelectionFont() != null)
			 retVal.setColumnSelectionFont(add.getColumnSelectionFont());
		 if(add.getDateFormat() != null)
			 retVal.setDateFormat(add.getDateFormat());
		 if(add.getNumberFormat() != null)
			 retVal.setNumberFormat(add.getNumberFormat());
		 if(add.getVerticalAlignment() != null)
			 retVal.setVerticalAlignment(add.getVerticalAlignment());
		 if(add.getTextIndent() != null)
			 retVal.setTextIndent(add.getTextIndent());
		 if(add.getMediaKeepProportions() != null)
			 retVal.setMediaKeepProportions(add.getMediaKeepProportions());
		 if(add.getMediaMaxWidth() != null)
			 retVal.setMediaMaxWidth(add.getMediaMaxWidth());
		 if(add.getMediaOptions() != null)
			 retVal.js_setMediaOptions(add.getMediaOptions());
		 if(add.getCellOnActionMethod() != null)
			 retVal.setOnActionMethod(add.getCellOnActionMethod());
		 if(add.getUseDatePicker() != null)
			 retVal.setUseDatePicker(add.getUseDatePicker());
		 if(add.getDatePickerClearButtonName() != null)
			 retVal.setDatePickerClearButtonName(add.getDatePickerClearButtonName());
		 if(add.getCombobox() != null)
			 retVal.setCombobox(add.getCombobox());
		 if(add.getIsCheckbox() != null)
			 retVal.setIsCheckbox(add.getIsCheckbox());
		 // Last, so add's own editor wins over the new one each date or number format setter makes.
		 if(add.getEditor() != null)
			 retVal.setEditor(add.getEditor());

		 return retVal;
	 }	


	

	/**
	* Method to call from either a runnable or from the calling thread if in headless mode
	* @param formName
	* @param methodName
	* @param methodArguments
	*/
	public static void executeMethod(final String formName,final String methodName, final Object[] methodArguments)
	{

		// Null arguments become an empty array; the runnable captures the plain local copies
		// below.
		Object[] arguments = methodArguments;
		if(arguments == null) arguments = new Object[0];
		String form = formName;
		String methodname = methodName;
		Object[] args = arguments;
		final IClientPluginAccess access = NorsaNiaProvider.getIClientPluginAccess();

		
		Runnable r = new Runnable()
		{
			public void run() 
			{
				try
				{
					access.executeMethod(form,methodname,args,true);
				} 
				catch (Exception e) 
				{
					Debug.error(e);
				}
			}
		};

		// In a headless environment the method runs at once on the calling thread. Otherwise
		// invokeLater queues it, so this call returns before the method has run. Errors are logged
		// in both paths and never thrown.
		if(GraphicsEnvironment.isHeadless())
		{
			try
			{
				access.executeMethod(form,methodname,args,true);
			}
			catch(Exception e)
			{
				Debug.error(e);
			}
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}
	
	
	/**
	 * Builds two maps from parallel arrays, key to display value and display value back to key,
	 * and returns them as {dataType, returnValues, displayValues}. keyItems needs at least one
	 * element, and valueItems at least as many as keyItems. A duplicate key or display value keeps
	 * the later pair.
	 */
	public static Object[] createValueListHashMap(Object[] keyItems, Object[] valueItems)
	{
		HashMap returnValues = new HashMap();
		HashMap displayValues = new HashMap();
		// The first key decides the type unless it is null or an empty string, in which case the
		// last key does. Example: keys {null, 3, 5} take 5, so dataType is Double and the stored
		// keys are null, 3.0 and 5.0.
		Object prototypeValue = keyItems[0];
		if(prototypeValue == null || (prototypeValue instanceof String && ((String)prototypeValue).length() == 0))
			prototypeValue = keyItems[keyItems.length-1];
		Class dataType;
		if(prototypeValue instanceof Number)
			dataType = Double.class;
		else if(prototypeValue instanceof java.util.Date)
			dataType = Date.class;
		else
			dataType = String.class;
		for(int i=0; i < keyItems.length; i++)
		{
			Object singleItem = keyItems[i];
			Object disValue = valueItems[i];
			if(prototypeValue instanceof Number)
			{
				// Null or empty keys are stored as a null key.
				Object retValue = singleItem == null || "".equals(singleItem) ? null : new Double(((Number)singleItem).doubleValue());
				returnValues.put(retValue,disValue);
				displayValues.put(disValue,retValue);
			}
			else if(prototypeValue instanceof java.util.Date)
			{
				// Dates are stored as their millisecond Long, while dataType reports Date.
				Object retValue = singleItem == null || "".equals(singleItem) ? null : new Long(((java.util.Date)singleItem).getTime());
				returnValues.put(retValue,disValue);
				displayValues.put(disValue,retValue);
			}
			else
			{
				Object retValue = singleItem == null ? null : (String)singleItem;
				returnValues.put(retValue,disValue);
				displayValues.put(disValue,retValue);
			}

		}		

		return new Object[]{dataType,returnValues,displayValues};
	} 


}
