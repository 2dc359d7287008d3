/*
 * Wraps a Swing JComboBox for dialog scripts and keeps two arrays parallel to its items:
 * displayValues holds what is shown, and returnValues holds what getValue hands back for the same
 * index. Every method that adds, removes or replaces items updates both arrays and the combobox
 * together, so index i means the same entry in all three. An optional blank entry can sit at index
 * 0 with a null return value; emptyAdded tracks whether it is there. Once an onDataChange function
 * is set, combobox actions reach actionPerformed, which passes this object and the current value
 * to DialogProProvider.executeMethod.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.mozilla.javascript.Function;

public class Combobox extends DialogComponent implements IScriptObject, ActionListener
{
	private static final long serialVersionUID = 599489857795301753L;

	private JComboBox comboBox = null;
	/**
	 * allowEmptyValues is what scripts read back. emptyAdded records whether the blank entry is
	 * really present at index 0 of both arrays and the combobox. js_setAllowEmptyValue changes the
	 * two flags together.
	 */
	private boolean allowEmptyValues = false;
	private boolean emptyAdded = false;

	private Object[] displayValues;
	private Object[] returnValues;
	private Function onDataChange;
	/**
	 * Script-supplied arguments placed in front of this component and the value when onDataChange
	 * runs. When null, only this component is passed.
	 */
	private Object[] onDataChangeMethodArgs;


	public Combobox()
	{
		super();
	}

	public Combobox(String label, Object[] displayValues, Object[] returnValues, Object selectedValue, boolean isEditable )
	{
		super();
		this.displayValues = displayValues;
		this.returnValues = returnValues;

		// A length mismatch would break the index lookups in getValue, so the display values also
		// serve as return values. For example, three display values with two return values yields
		// return values equal to the three display values.
		if (this.returnValues.length != this.displayValues.length)
		{
			System.out.println("Return and display values for combobox are not the same length. Using display values as return values");
			this.returnValues = this.displayValues;
		}

		comboBox = new JComboBox(this.displayValues);
		this.setComponent(comboBox);
		this.setLabel(label);

		// Selection is applied after the combobox exists. js_setSelectedValue matches against the
		// shown items, so selectedValue must be a display value, not a return value.
		js_setSelectedValue(selectedValue);
		js_setEditable(isEditable);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// With extra arguments [a, b] the callback gets [a, b, this, value]. With none it gets
		// only [this], so the value must then be read from the component.
		Object[] methodArgs;

		if (onDataChangeMethodArgs != null)
		{
			methodArgs = new Object[onDataChangeMethodArgs.length + 2];

			for (int i = 0; i < onDataChangeMethodArgs.length; i++)
			{
				methodArgs[i] = onDataChangeMethodArgs[i];
			}

			methodArgs[methodArgs.length - 2] = this;
			methodArgs[methodArgs.length - 1] = getValue();
		}
		else
		{
			methodArgs = new Object[] { this };
		}

		DialogProProvider.executeMethod(onDataChange, methodArgs);
	}

	public java.lang.Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Keys are script member names without the js_ prefix. Any name not listed here is passed on
	 * to DialogComponent.
	 */
	public String[] getParameterNames(String method)
	{
		if (method.equals("addItem"))
		{
			return new String[] { "Object displayValue", "[Object returnValue]" };
		}
		else if (method.equals("addItems"))
		{
			return new String[] { "Object[] displayValues", "[Object[] returnValues]" };
		}
		else if (method.equals("editable"))
		{
			return new String[] { "editable" };
		}
		else if (method.equals("setItems"))
		{
			return new String[] { "Object[] displayValues", "[Object[] returnValues]" };
		}
		else if (method.equals("selectedValue"))
		{
			return new String[] { "value" };
		}
		else if (method.equals("allowEmptyValue"))
		{
			return new String[] { "allowEmptyValue" };
		}
		else if (method.equals("setSelectedDisplayValue"))
		{
			return new String[] { "displayValue" };
		}
		else if (method.equals("setSelectedReturnValue"))
		{
			return new String[] { "returnValue" };
		}
		else if (method.equals("setOnDataChangeMethod"))
		{
			return new String[] { "onDataChange", "[methodArgs]" };
		}

		return super.getParameterNames(method);
	}

	public String getSample(String method)
	{
		// Every member gets the same Combobox sample, whatever method is asked for.
		return DialogProProvider.getSampleCodeForMethod("Combobox");
	}

	public String getToolTip(String method)
	{

		if (method.equals("addItem"))
		{
			return "Adds an item to the combobox."; 
		}
		else if (method.equals("addItems"))
		{
			return "Adds an array of items to the combobox."; 
		}
		else if (method.equals("editable"))
		{
			return "Gets / sets the editable property of the checkbox. If the combobox is editable, users can either choose from the list or enter their own value."; 
		}
		else if (method.equals("setItems"))
		{
			return "Assigns all given items to the combobox. This method is the same as addItems() except that the combobox is cleared before the items are added."; 
		}
		else if (method.equals("selectedValue"))
		{
			return "Gets / sets the selected (display) value (allows to set a default value)."; 
		}
		else if (method.equals("allowEmptyValue"))
		{
			return "Gets / sets the allow empty value property which controls whether an empty item will be shown.";
		}
		else if (method.equals("setSelectedReturnValue"))
		{
			return "Sets the given (return) value as selected (allows to set a default value)."; 
		}
		else if (method.equals("setOnDataChangeMethod"))
		{
			return "Assigns a method that is called onDataChange. The given arguments will be passed to the method."; 
		}

		return super.getToolTip(method);
	}

	public Object getValue()
	{
		// An editable combobox can hold typed text that has no index, so the selected item itself
		// is returned rather than an entry from returnValues.
		if (comboBox.isEditable())
		{
			return comboBox.getSelectedItem();
		}
		else
		{
			int selectedIndex = comboBox.getSelectedIndex();

			// Nothing selected gives null, and so does the blank entry. Otherwise the index maps
			// straight into returnValues: with items blank, "A", "B", returns null, 1, 2 and index
			// 2 selected, the result is 2.
			if (selectedIndex == -1) return null;
			if ((selectedIndex == 0) && allowEmptyValues &&  emptyAdded) return null;

			return this.returnValues[selectedIndex];
		}
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

	
	public void js_addItem(Object[] args)
	{
		if (args == null) return;

		Object dValue = args[0];
		Object rValue = null;	

		// A single argument is used as both the display and the return value, and two arguments
		// give them separately. Any other count adds nothing.
		if (args.length == 1) 
		{
			rValue = args[0];
		}
		else if (args.length == 2) 
		{
			rValue = args[1];
		}
		else
		{
			return;
		}

		// Both new arrays are sized from displayValues, which relies on the two arrays having
		// equal length. The new entry goes at the end to match where comboBox.addItem puts it.
		Object[] d = new Object[displayValues.length + 1];
		Object[] r = new Object[displayValues.length + 1];

		for (int i = 0; i < displayValues.length; i++)
		{
			d[i] = displayValues[i];
			r[i] = returnValues[i];
		}

		d[displayValues.length] = dValue;
		r[displayValues.length] = rValue;

		displayValues = d;
		returnValues = r;

		comboBox.addItem(dValue);
	}

	
	public void js_addItems(Object[] items)
	{
		if (items == null) return;

		Object[] disVals;
		Object[] retVals;

		// Two arrays as the first two elements are read as display and return values paired by
		// index. Anything else makes each element its own return value, so a plain list whose
		// first two elements happen to be arrays is read as the paired form.
		if ((items.length > 1) && (items[0] instanceof Object[]) && (items[1] instanceof Object[]))
		{
			disVals = (Object[]) items[0];
			retVals = (Object[]) items[1];
		}
		else
		{
			disVals = items;
			retVals = items;
		}

		for (int i = 0; i < disVals.length; i++)
		{
			Object[] singleItem = new Object[2];

			singleItem[0] = disVals[i];
			singleItem[1] = retVals[i];

			js_addItem(singleItem);
		}
	}

	
	public boolean js_getAllowEmptyValue()
	{
		return allowEmptyValues;
	}

	
	public boolean js_getEditable()
	{
		return comboBox.isEditable();
	}

	
	public Object js_getSelectedValue()
	{
		// Reads the shown item, not the return value. An empty string counts as null, so the blank
		// entry reads as nothing selected.
		Object retval = comboBox.getSelectedItem();
		if (retval == null || retval.toString().equals("")) retval = null;

		return retval;
	}

	
	public void js_setAllowEmptyValue(boolean allowEmpties)
	{
		// Removing drops index 0 from both arrays and the combobox, while adding puts "" with a
		// null return value in front. Asking for the state that is already set changes nothing, so
		// the blank entry is never doubled.
		if (!allowEmpties && emptyAdded)
		{
			Object[] d = new Object[displayValues.length - 1];
			Object[] r = new Object[displayValues.length - 1];

			for (int i = 1; i < displayValues.length; i++)
			{
				d[i - 1] = displayValues[i];
				r[i - 1] = returnValues[i];
			}

			displayValues = d;
			returnValues = r;

			comboBox.removeItemAt(0);
			
			emptyAdded = false;
			allowEmptyValues = false;		
		}
		else if (allowEmpties && !emptyAdded)
		{
			Object[] d = new Object[displayValues.length + 1];
			Object[] r = new Object[displayValues.length + 1];

			d[0] = "";
			r[0] = null;
			
			for (int i = 0; i < displayValues.length; i++)
			{
				d[i+1] = displayValues[i];
				r[i+1] = returnValues[i];
			}

			displayValues = d;
			returnValues = r;

			comboBox.insertItemAt(d[0], 0);
			
			emptyAdded = true;
			allowEmptyValues = true;		
		}
	}

	@Override
	public void js_setBgcolor(String color)
	{
		super.js_setBgcolor(color);

		// The combobox is opaque only when a colour is given, so a null colour lets whatever is
		// behind it show through.
		if (color == null)
		{
			comboBox.setOpaque(false);
		}
		else
		{
			comboBox.setOpaque(true);
		}
	}

	
	public void js_setEditable(boolean editable)
	{
		comboBox.setEditable(editable);
	}

	
	public void js_setItems(Object[] items)
	{
		comboBox.removeAllItems();
		// keep the value arrays in step with the now empty combobox
		displayValues = new Object[0];
		returnValues = new Object[0];
		// emptyAdded is cleared before the items go in so that js_setAllowEmptyValue(true) takes
		// its insert branch and puts the blank entry back at index 0.
		emptyAdded = false;
		js_addItems(items);
		if (allowEmptyValues) js_setAllowEmptyValue(true);
	}

	
	public void js_setOnDataChangeMethod(Function method)
	{
		js_setOnDataChangeMethod(method, null);
	}

	
	public void js_setOnDataChangeMethod(Function method, Object[] args)
	{
		// actionPerformed reads these fields at each event, so a later call changes which function
		// and arguments are used.
		onDataChange = method;
		onDataChangeMethodArgs = args;
		comboBox.addActionListener(this);
	}

	public void js_setSelectedDisplayValue(Object selectedValue)
	{
		setSelectedDisplayValue(selectedValue);
	}

	
	public void js_setSelectedReturnValue(Object selectedValue)
	{
		if (selectedValue == null) return;

		// The first matching index wins. If nothing matches, the selection stays as it was.
		for (int i = 0; i < returnValues.length; i++)
		{
			// the empty item has a null return value
			if (returnValues[i] == null) continue;

			// Numbers compare by double value, so an Integer 3 from a script matches a stored
			// Double 3.0. All other types fall back to equals.
			if ((returnValues[i] instanceof Number) && (selectedValue instanceof Number) && (((Number) returnValues[i]).doubleValue() == ((Number) selectedValue).doubleValue()))
			{
				comboBox.setSelectedIndex(i);
				break;
			}
			else if (returnValues[i].equals(selectedValue))
			{
				comboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	
	public void js_setSelectedValue(Object selectedValue)
	{
		if (selectedValue == null) return;
		
		int itemCount = comboBox.getItemCount();
		if (itemCount == 0) return;
		
		// Compares against the combobox items, which are display values, with plain equals. Unlike
		// js_setSelectedReturnValue, an Integer 3 here does not match a Double 3.0.
		for (int i=0; i<itemCount; i++)
		{
			Object item = comboBox.getItemAt(i);
			if (item!=null && selectedValue.equals(item))
			{
				comboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	public void setSelectedDisplayValue(Object selectedValue)
	{
		if (selectedValue == null) return;
		
		// An index in displayValues is the same as the combobox index, so it is used directly for
		// selection.
		for (int i = 0; i < displayValues.length; i++)
		{
			if (displayValues[i].equals(selectedValue))
			{
				comboBox.setSelectedIndex(i);
				break;
			}
		}
		
	}
	
	public String toString()
	{
		// The count includes the blank entry when one is present.
		return "[Combobox: " + displayValues.length + " values]";
	}

}
