package com.norsania.plugin.dialogpro;

import com.jidesoft.swing.CheckBoxList;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.mozilla.javascript.Function;

/**
 * Checkbox list allows multiple selection via check boxes.
 */
public class CheckboxList extends DialogComponent {

    /**
     * Swing list whose checked rows are the selection; the display values are its items, so
     * lookups by display value rely on equals() against these objects.
     */
    private CheckBoxList    list;
    private JScrollPane        listScroller;
    private Function onListSelectionChanged;
    private Object[]                onListSelectionChangedMethodArgs;

    public CheckboxList()
    {
    }

    /**
     * Parallel arrays: index i in displayValues pairs with index i in returnValues. The
     * constructor and setListData set both together so getValue can map a checked row index to its
     * return value.
     */
    private Object[]    displayValues, returnValues;

    /**
     * With label null or empty string no label will be used.<br>
     * The display and return values must have the same length, otherwise the display values are used as return
     * values.<br>
     * <br>
     * Constructor is for use in solutions - not for use within the plugin.
     * 
     * @param label
     * @param displayVals
     * @param returnVals
     * @param selectedReturnValues
     */
    public CheckboxList(String label, Object[] displayVals, Object[] returnVals,
            Object[] selectedReturnValues)
    {
        displayValues = displayVals;
        returnValues = returnVals;

        // A length mismatch would break the index pairing, so the display array is reused as the
        // return array rather than failing. Example: 3 display and 2 return values means checked
        // row 2 returns its display text.
        if (returnValues.length != displayValues.length)
        {
            DialogProProvider
                    .output("Return and display values for list are not the same length. Using display values as return values");
            returnValues = displayValues;
        }

        // The list holds the display values themselves, so selection and setSelectedObjects work
        // on display objects and never on return values.
        list = new CheckBoxList(displayValues);
        listScroller = new JScrollPane(list);
        setComponent(listScroller);
        setLabel(label);

        // Preselection must run after the list exists because it calls setSelectedObjects on it.
        if (selectedReturnValues != null)
        {
            js_setSelectedReturnValues(selectedReturnValues);
        }

    }

    /**
     * Returns the 'real' <code>CheckBoxList</code>. Warning: Be careful with this, you are directly accessing the
     * 'real' java object.
     * 
     * @return <code>CheckBoxList</code> java object
     */
    public CheckBoxList getList()
    {
        return list;
    }

    /**
     * Sets the row height for each item of this list in pixels
     * 
     * @sample // Sets the row height to 30 pixels for each element<br>
     *         myList.setRowHeight(30);
     * 
     * 
     * @param height the row height in pixels
     */
    public void js_setRowHeight(Number height)
    {
        // The fractional part is dropped, so 30.7 gives a 30 pixel row.
        list.setFixedCellHeight(height.intValue());
    }

    /**
     * Returns the background color of the list element as hex value.
     * 
     * @sample var color = myList.getBgcolor();<br>
     *         application.output(color); // prints #4433FF
     * 
     * @return the background color
     */
    @Override
    public String js_getBgcolor()
    {
        return PersistHelper.createColorString(list.getBackground());
    }

    /**
     * Gets the current font of this object.
     * 
     * @sample var font = myList.getFont(); // get the current font <br>
     *         application.output(font); // print helvetica,0,12
     * 
     * @return the font-string.
     */
    @Override
    public String js_getFont()
    {
        return PersistHelper.createFontString(list.getFont());
    }

    /**
     * Returns the foreground color of the element as hex value.
     * 
     * @sample var fgcolor = myElement.getFgcolor(); // returns maybe #442233 <br>
     *         // to transform the color into three values (rgb) <br>
     *         var r = fgcolor.charAt(1) + fgcolor.charAt(2);<br>
     *         var g = fgcolor.charAt(3) + fgcolor.charAt(4);<br>
     *         var b = fgcolor.charAt(5) + fgcolor.charAt(6);<br>
     *         <br>
     *         // to transform three values (hex) into a color <br>
     *         var rgb = "#" + r + g + b;
     * 
     * @return the foreground color as string
     */
    @Override
    public String js_getFgcolor()
    {
        return PersistHelper.createColorString(list.getForeground());
    }

    /**
     * Returns if the background of this object is transparent or not.
     * 
     * @sample var transparent = myList.getTransparent(); <br>
     * 
     * @return a boolean
     */
    @Override
    public boolean js_getTransparent()
    {
        // Transparency is read from the scroll pane only; setTransparent changes the list and the
        // scroll pane together, so the two agree unless the list is changed directly.
        return !listScroller.isOpaque();
    }

    /**
     * Returns the number of visible rows shown.
     * 
     * @sample var rows = myList.getVisibleRowCount();
     * 
     * @return The number of visible rows in this list
     */
    public Number js_getVisibleRowCount()
    {
        return list.getVisibleRowCount();
    }

    /**
     * Sets the background color of the element.
     * 
     * @sample // Sets the background color of the element's background to 0, 66, 85.<br>
     *         myList.setBgcolor("#004255");
     * @param color #RRGGBB
     */
    @Override
    public void js_setBgcolor(String color)
    {
        Color c = PersistHelper.createColor(color);
        list.setBackground(c);
        // The scroll pane gets the same colour so that the area below the last row matches the
        // list.
        listScroller.setBackground(c);
    }

    /**
     * Sets the foreground color of the element.
     * 
     * @sample // Sets the foreground color to 200, 44, 255.<br>
     *         myElement.setFgcolor("#C82CFF");
     * 
     * @param color #RRGGBB
     */
    @Override
    public void js_setFgcolor(String color)
    {
        // A null colour clears the list foreground so that it falls back to the inherited one, and
        // it never reaches createColor.
        if (color == null)
        {
            list.setForeground(null);
            return;
        }
        list.setForeground(PersistHelper.createColor(color));
    }

    /**
     * Sets the current font.
     * 
     * @sample myList.setFont("tahoma,plain,12"); // font is a string
     * @param font String representing the font
     */
    @Override
    public void js_setFont(String font)
    {
        Font f = PersistHelper.createFont(font);
        list.setFont(f);
    }

    /**
     * Sets the data for this list. It can be used by handing over a single JSDataSet with two columns (first is the
     * return values, second the display values).<br>
     * <p>
     * Alternatively, two string arrays can be used. The first containing the display values, the second the return
     * values.<br>
     * In this case the array lengths have to match.
     * 
     * @sample // Example 1: using a JSDataSet<br>
     *         // ds is a JSDataSet with the return values in the first and the display values in the second column<br>
     *         myList.setListData (ds); // set the dataset as list data<br>
     *         <br>
     *         // Example 2: using two String[] arrays.<br>
     *         var arrayDisplay = new Array ("Thomas", "Meggy", "David");<br>
     *         var arrayReturn = new Array ( "first", "second", "third");<br>
     *         <br>
     *         myList.setListData(arrayDisplay, arrayReturn);<br>
     * 
     * @param args depending on the number of arguments: either a ds with two columns, or two String[] arrays
     */
    public void js_setListData(Object[] args)
    {
        if (args == null || args.length < 1)
            return;
        // Anything other than a data set or an array is ignored without a message, and the current
        // data stays.
        if (!(args[0] instanceof IDataSet) && !(args[0] instanceof BufferedDataSet) && !(args[0] instanceof Object[]))
            return;

        Object[] displayValues, returnValues;
        if (args[0] instanceof IDataSet)
        {
            // The helper returns the columns in dataset order: index 0 holds return values and
            // index 1 holds display values, so they are swapped here.
            Object[] values = DialogProProvider.createObjectFromJSDataSet((IDataSet) args[0]);
            displayValues = (Object[]) values[1];
            returnValues = (Object[]) values[0];
        }
        else
        {
            if (args[0] instanceof BufferedDataSet)
            {
                Object[] values = DialogProProvider.createObjectFromJSDataSet((BufferedDataSet) args[0]);
                displayValues = (Object[]) values[1];
                returnValues = (Object[]) values[0];
            }
            else
            {
                // A second element, when given, must be an array. With only one array the display
                // values also serve as return values.
                if (args.length > 1 && !(args[1] instanceof Object[]))
                    return;

                // display values and return values are given as separate arrays
                displayValues = (Object[]) args[0];
                returnValues = args.length > 1 ? (Object[]) args[1] : displayValues.clone();
                // The loop is bounded by the return array, so display entries past that length
                // stay unresolved. The passed-in arrays are changed in place, and a null entry
                // throws NullPointerException on toString.
                for (int i = 0; i < returnValues.length; i++)
                {
                    returnValues[i] = DialogProProvider.resolveText(returnValues[i].toString(), false);
                    displayValues[i] = DialogProProvider.resolveText(displayValues[i].toString(), false);
                }
            }
        }

        // The fields are replaced only after all parsing has finished, so an early return leaves
        // the previous data in place.
        this.displayValues = displayValues;
        this.returnValues = returnValues;
        list.setListData(this.displayValues);
    }

    /**
     * Sets the transparent property of the background. <br>
     * 
     * @sample // Sets the background of a listbox to be transparent.<br>
     *         myList.setTransparent(true);
     * @param t boolean
     */
    @Override
    public void js_setTransparent(boolean t)
    {
        if (t)
        {
            // A transparent list clears its background; setting it back to non-transparent makes
            // it opaque again but does not restore the earlier colour.
            list.setBackground(null);
            listScroller.setBackground(null);
        }

        list.setOpaque(!t);
        listScroller.setOpaque(!t);
    }

    /**
     * Sets the element marked / checked at the given index.
     * 
     * @sample // Sets the Element marked / checked at index 2<br>
     *         myList.setSelected(2);
     * 
     * @param index the index
     */
    public void js_setSelected(int index)
    {
        // The index starts at 1, so setSelected(1) checks displayValues[0]. An index of 0 or above
        // the item count throws ArrayIndexOutOfBoundsException. Checking this item replaces any
        // earlier selection.
        Object[] selected = new Object[]{displayValues[index - 1]};
        list.setSelectedObjects(selected);
    }

    /**
     * Sets the given elements to be marked / checked.
     * 
     * @sample // Sets the "monkey" element to be selected<br>
     *         myTextList.setSelectedDisplayValues(new Array("monkey"));
     * 
     * @param selected the array containing the selected elements display values
     */
    public void js_setSelectedDisplayValues(Object[] selected)
    {
        // The array is sized for every requested value. Values that match nothing leave null slots
        // at the end, and those nulls are passed on to setSelectedObjects.
        Object[] selectedValues = new Object[selected.length];
        int pos = 0;
        for (int i = 0; i < selected.length; i++)
        {
            for (int j = 0; j < displayValues.length; j++)
            {
                // Matching uses equals, so the type has to agree: the string "1" does not match
                // the number 1.
                if (selected[i].equals(displayValues[j]))
                {
                    selectedValues[pos++] = displayValues[j];
                    break;
                }
            }
        }

        list.setSelectedObjects(selectedValues);
    }

    /**
     * Sets the given elements to be marked / checked.
     * 
     * @sample // Sets the elements with the return values 0, 2 and 4 to be checked in the list<br>
     *         myTextList.setSelectedReturnValues(new Array(0, 2, 4));
     * 
     * @param selected the array containing the selected elements return values
     */
    public void js_setSelectedReturnValues(Object[] selected)
    {
        if (selected == null || selected.length == 0)
            return;

        // Unmatched or null requested values leave trailing null slots, as in
        // setSelectedDisplayValues.
        Object[] selectedValues = new Object[selected.length];
        int pos = 0;
        for (int i = 0; i < selected.length; i++)
        {
            if (selected[i] != null)
            {
                for (int j = 0; j < returnValues.length; j++)
                {
                    // Numbers are compared by their double value, so an Integer 2 from Java
                    // matches a Double 2.0 from JavaScript. This avoids the type mismatch that
                    // equals() would report.
                    if (selected[i] instanceof Number
                        && returnValues[j] instanceof Number
                        && ((Number) selected[i]).doubleValue() == ((Number) returnValues[j]).doubleValue())
                    {
                        // The matching display value is stored because the list items are display
                        // objects. Only the first match per requested value is used.
                        selectedValues[pos++] = displayValues[j];
                        break;
                    }

                    else if (selected[i].equals(returnValues[j]))
                    {
                        selectedValues[pos++] = displayValues[j];
                        break;
                    }
                }
            }
        }
        if (selectedValues == null || selectedValues.length == 0)
            return;
        list.setSelectedObjects(selectedValues);
    }

    /**
     * Sets the number of visible rows shown.
     * 
     * @sample myList.setVisibleRowCount(6); // set to 6 rows
     * 
     * @param rowCount the row count
     */
    public void js_setVisibleRowCount(Number rowCount)
    {
        // Null leaves the row count unchanged; other numbers are cut to int.
        if (rowCount == null)
            return;
        list.setVisibleRowCount(rowCount.intValue());
    }

    /**
     * Returns the values of the selected elements (can be more than one).<br>
     * If no return values have been provided, the display values are returned instead.
     * 
     * @sample //values is e.g.{"first", "second"} (String), depending on what the user selected<br>
     *         var values = myList.getValue();
     * 
     */
    @Override
    public Object getValue()
    {
        // Indices are row positions in the list, which line up with returnValues because both come
        // from the same data assignment.
        int[] selected = list.getCheckBoxListSelectedIndices();
        if (selected == null) return null;
        Object[] result = new Object[selected.length];
        for (int i = 0; i < selected.length; i++)
        {
            // If the fallback copied the display array into returnValues, this returns display
            // values. An empty selection gives an empty array rather than null.
            result[i] = returnValues[selected[i]];
        }
        return result;
    }

    @Override
    public String[] getParameterNames(String method)
    {
        if (method.equals("setSelected"))
            return new String[]{"index"};
        if (method.equals("visibleRowCount"))
            return new String[]{"visibleRowCount"};
        if (method.equals("setSelectedDisplayValues"))
            return new String[]{"Object[] displayValues"};
        if (method.equals("setSelectedReturnValues"))
            return new String[]{"Object[] returnValues"};
        if (method.equals("setListData"))
            return new String[]{"JSDataSet dataset / String[] displayValues", "[String[] returnValues]"};
        if (method.equals("setRowHeight"))
        	return new String[]{"height"};
        if (method.equals("setOnListSelectionMethod"))
        	return new String[] {"onListSelection", "[methodArgs]"};
        
        return super.getParameterNames(method);
    }

    @Override
    public String getSample(String method)
    {
    	if (super.getSample(method) != null)return super.getSample(method);
    	return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
    }

    @Override
    public String getToolTip(String method)
    {
        if (method.equals("setSelected"))
            return new String(
                "Sets the given index (starting from 1) of the list to selected (checkbox marked).");
        if (method.equals("setSelectedDisplayValues"))
            return new String("Sets all the given display values to selected.");
        if (method.equals("setSelectedReturnValues"))
            return new String("Sets all the given return values to selected.");
        if (method.equals("setListData"))
            return new String(
                "Sets the data for the list. The data can be provided as a JSDataSet, a String[] displayValues or as String[] displayValues, String[] returnValues.");
        if (method.equals("getValue"))
            return new String(
                "Returns an array of all selected returnValues (or displayValues, if no returnValues have been set).");
        if (method.equals("visibleRowCount"))
            return "Gets / Sets the number of visible rows shown.";
        if (method.equals("setRowHeight"))
            return "Sets the height of the rows of the list to the given value.";
        if (method.equals("setOnListSelectionMethod"))
            return "Assigns a method that is called whenever the user selects an item in the list. The given arguments will be passed to the method.";
        
        
        return super.getToolTip(method);
    }

    /**
     * The returned descriptor for this component.
     * 
     * @sampleas js_getComponentDescriptor()
     * 
     */
    @Override
    public String toString()
    {
        return "[CheckboxList: " + ((displayValues != null) ? displayValues.length : "no values set") + "]";
    }
    
    public void js_setOnListSelectionMethod(Function method)
	{
    	js_setOnListSelectionMethod(method, null);
	}
    
    public void js_setOnListSelectionMethod(Function method, Object[] args)
    {
        onListSelectionChanged = method;
        onListSelectionChangedMethodArgs = args;
        
    	// Every call adds another listener and none is removed. Earlier listeners read the same
    	// fields, so after two calls the current callback runs twice per change.
    	list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) 
			{
				// Events are skipped while a drag or other multi-step change is still going on, so
				// the callback fires once the selection has settled.
				if (e.getValueIsAdjusting()) return; // in this case the event is not yet complete
				
				Object[] methodArgs;
		        if (onListSelectionChangedMethodArgs != null)
		        {
		        	methodArgs = new Object[onListSelectionChangedMethodArgs.length + 1];
		        	for (int i = 0; i < onListSelectionChangedMethodArgs.length; i++)
		        	{
		        		methodArgs[i] = onListSelectionChangedMethodArgs[i];
		        	}
		        	// The checkbox list component goes last in the argument list, after the caller's
		        	// arguments. Example: args {a, b} gives {a, b, component}.
		        	methodArgs[methodArgs.length - 1] = CheckboxList.this;
		        }
		        else
		        {
		        	methodArgs = new Object[] {CheckboxList.this};
		        }
		        DialogProProvider.executeMethod(onListSelectionChanged,methodArgs);
			}
		});
    }
}
