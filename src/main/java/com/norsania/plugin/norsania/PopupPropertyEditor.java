package com.norsania.plugin.norsania;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.JComboBox;

/**
 * PopupPropertyEditor is a property editor which is marked as non-paintable,
 * that has a JComboBox as its custom editor.
 */
public class PopupPropertyEditor implements PropertyEditor
{
	/**
	 * Built once in the constructor. Its items are the display strings, and its indices line up
	 * with returnValues.
	 */
	private JComboBox combo;
	private Object[] returnValues;
	/**
	 * When returnValues is non-null, both arrays must be the same length and in the same order.
	 */
	private String[] displayValues;

	public PopupPropertyEditor(String[] displayValues, Object[] returnValues)
	{
		this.displayValues = displayValues;
		this.returnValues = returnValues;
		combo = new JComboBox(displayValues);
	}

	/**
	 * Add a listener for a value change.
	 *
	 * @param listener  An object to be invoked when a PropertyChange
	 * event is fired.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	}

	/**
	 * Gets the property value as text.
	 */
	public String getAsText()
	{
		// Gives the display string, never the mapped return value.
		String chosenValue = (String)combo.getSelectedItem();
		return chosenValue;
	}

	/**
	 * If the property editor has a custom editor, it returns its component here.
	 */
	public Component getCustomEditor()
	{
		return combo;
	}

	/**
	 * If supported, returns a java statement which allows recreation of the object which is being edited.
	 */
	public String getJavaInitializationString()
	{
		return null;
	}

	/**
	 * If the property value has a restricted set of values, return them from this.
	 * You can return the set of values as Strings and then setAsText() should map the 
	 * String into the appropriate object.
	 */
	public String[] getTags()
	{
		return null;
	}

	/**
	 * Gets the value of the property.
	 *
	 * @return The value of the property.
	 */
	public Object getValue()
	{
		// The selected index is used for both arrays, which is why they must line up.
		int chosenValue = combo.getSelectedIndex();
		if (chosenValue < 0)
		{
			return null;
		}
		if (returnValues != null)
		{
			return returnValues[chosenValue];
		}
		else
		{
			return displayValues[chosenValue];
		}
	}

	/**
	 * This allows the property to indicate whether it has a custom
	 * paint method.  E.g. for looking things like Colors you would
	 *  return true and the property would get a custom chooser. Whereas
	 *  for strings you would return false.
	 *
	 * @return True if the property is paintable.
	 */
	public boolean isPaintable()
	{
		return false;
	}

	/**
	 * Paint a representation of the value into a given area of screen
	 * real estate.  Note that the propertyEditor is responsible for doing
	 *  its own clipping so that it fits into the given rectangle.
	 * This could be used to create tiny icon for toolbars etc.
	 * 
	 * @param gfx  Graphics object to paint into.
	 * @param box  The rectangle within which your paintings should be confined.
	 */
	public void paintValue(Graphics gfx, Rectangle box)
	{
	}

	/**
	 * Remove a listener for a value change.
	 *
	 * @param listener  The PropertyChange listener to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	}

	/**
	 * Set the property value by parsing a given String.  May raise
	 * java.lang.IllegalArgumentException if either the String is badly formatted
	 * or if this kind of property can't be expressed as text.
	 * 
	 * @param text  The string to be parsed.
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
	}

	/**
	 * Set (or change) the object that is to be edited.
	 *
	 * @param value The new target object to be edited.
	 */
	public void setValue(Object value)
	{
		if (returnValues != null)
		{
			// -1 is kept when no entry equals value, and setSelectedIndex(-1) then clears the
			// combo selection.
			int index = -1;
			for (int i = 0; i < returnValues.length; i++)
			{
				// Matched with equals on the stored entry; the first match wins if there are
				// duplicates.
				if (returnValues[i].equals(value))
				{
					index = i;
					break;
				}
			}
			combo.setSelectedIndex(index);
		}
		else
		{
			int index = -1;
			for (int i = 0; i < displayValues.length; i++)
			{
				if (displayValues[i].equals(value))
				{
					index = i;
					break;
				}
			}
			combo.setSelectedIndex(index);
		}
	}

	/**
	 * Returns true if the class will honor the paintValue method.
	 */
	public boolean supportsCustomEditor()
	{
		// The editing UI is always the combo returned by getCustomEditor().
		return true;
	}
}
