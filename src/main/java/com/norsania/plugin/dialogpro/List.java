/*
 * Shows a scrollable JList of display values and hands back the parallel return value at the same
 * index, so the two arrays must line up. Data comes from the constructor or from js_setListData,
 * which accepts a data set or one or two arrays. getValue returns a single return value in
 * single-selection mode and an array of them otherwise. Script callbacks are attached as Swing
 * listeners. A selection method receives its own arguments plus the list, and a double click can
 * close the CustomDialog given through setDialog, recording the default button's text as the
 * result.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.mozilla.javascript.Function;

public class List extends DialogComponent implements IScriptObject {

    /**
     * Set through setDialog, and a double click closes a dialog only once this is non-null.
     */
    private CustomDialog dialog;
    /**
     * Parallel to returnValues: index i of this array is shown and index i of returnValues is what
     * getValue returns.
     */
    private Object[] displayValues;
    private JList jList;
    private Object[] returnValues;
    JScrollPane listScroller;
    /**
     * The double-click listener reads this on every click, so setting it false silences listeners
     * that are already attached.
     */
    private boolean onDoubleClickClosesDialog;
    private Function onListSelectionChanged;
    private Object[] onListSelectionChangedMethodArgs;
    
    public List() {
        super();
    }

    /**
     * When the lengths differ the display array also serves as the return array. For example,
     * three display values with two return values make getValue return the display value itself.
     * The preselection is applied before the selection mode is set.
     */
    public List(String label, Object[] displayVals, Object[] returnVals, int selectionMode, Object selectedValue) {
        super();
        displayValues = displayVals;
        returnValues = returnVals;

        if (returnValues.length != displayValues.length) {
            DialogProProvider.output("Return and display values for list are not the same length. Using display values as return values");
            returnValues = displayValues;
        }
        jList = new JList(displayValues);
        listScroller = new JScrollPane(jList);
        setComponent(listScroller);
        setLabel(label);
        js_setSelectedValue(selectedValue);
        js_setSelectionMode(selectionMode);
    }

    public Class[] getAllReturnedTypes() {
        return null;
    }

    public String[] getParameterNames(String method) {
        if (method.equals("selectionMode")) {
            return new String[]{"selectionMode"};
        } else if (method.equals("visibleRowCount")) {
            return new String[]{"visibleRowCount"};
        } else if (method.equals("selectedIndex")) {
            return new String[]{"selectedIndex"};
        } else if (method.equals("setSelectedValue")) {
            return new String[]{"value"};
        } else if (method.equals("setListData")) {
            return new String[]{"JSDataSet dataset / String[] displayValues", "[String[] returnValues]"};
        } else if (method.equals("setRowHeight")) {
            return new String[]{"height"};
        } else if (method.equals("setOnListSelectionMethod")) {
            return new String[]{"onListSelection", "[methodArgs]"};
        }
        return super.getParameterNames(method);
    }

    public String getSample(String method) {
        if (super.getSample(method) != null) {
            return super.getSample(method);
        }
        return DialogProProvider.getSampleCodeForMethod(this.getClass().getSimpleName());
    }

    public String getToolTip(String method) {
        if (method.equals("selectionMode")) {
            return "Gets / Sets the selection mode for the list. Possible selection modes are \"listSelectionMode_SINGLE\", "
                    + "\"listSelectionMode_MULTIPLE\" or \"listSelectionMode_SINGLE_INTERVAL\" that can be retrieved from Constants.";
        } else if (method.equals("visibleRowCount")) {
            return "Gets / Sets the number of visible rows shown.";
        } else if (method.equals("selectedIndex")) {
            return "Gets / Sets selected index.";
        } else if (method.equals("setSelectedValue")) {
            return "Pre-selects the given value in the list.";
        } else if (method.equals("setListData")) {
            return "Sets the data for the list. The data can be provided as a JSDataSet, a String[] displayValues or as String[] displayValues, String[] returnValues.";
        } else if (method.equals("setRowHeight")) {
            return "Sets the height of the rows of the list to the given value.";
        } else if (method.equals("doubleClickClosesDialog")) {
            return "When set to <code>true</code> the dialog is closed whenever the user double clicks an item in the list.";
        } else if (method.equals("setOnListSelectionMethod")) {
            return "Assigns a method that is called whenever the user selects an item in the list. The given arguments will be passed to the method.";
        }
        return super.getToolTip(method);
    }

    /**
     * In single mode it returns the return value at the selected index, or null when nothing is
     * selected. In any other mode it collects one return value per selected index. Example:
     * display {One, Two, Three}, return {1, 2, 3} and selected indices [0, 2] give [1, 3]. With
     * nothing selected the result is an empty array, not null.
     */
    public Object getValue() {
        if (jList.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
            int selected = jList.getSelectedIndex();
            if (selected == -1) {
                return null;
            }
            return returnValues[selected];
        } else {
            int[] indices = jList.getSelectedIndices();
            if (indices == null || indices.length == 0) {
                // nothing selected: empty array
                return new Object[0];
            }
            Object[] result = new Object[indices.length];
            for (int i = 0; i < indices.length; i++) {
                result[i] = returnValues[indices[i]];
            }
            return result;
        }
    }

    public boolean isDeprecated(String arg0) {
        return false;
    }

    public String js_getBgcolor() {
        return PersistHelper.createColorString(jList.getBackground());
    }

    public boolean js_getDoubleClickClosesDialog() {
        return onDoubleClickClosesDialog;
    }

    public String js_getFgcolor() {
        return PersistHelper.createColorString(jList.getForeground());
    }

    public String js_getFont() {
        return PersistHelper.createFontString(jList.getFont());
    }

    /**
     * Gives -1 when nothing is selected, as JList does.
     */
    public Number js_getSelectedIndex() {
        return jList.getSelectedIndex();
    }

    /**
     * Returns the raw ListSelectionModel constant, the same kind of value that js_setSelectionMode
     * takes.
     */
    public int js_getSelectionMode() {
        int mode = jList.getSelectionMode();
        return mode;
    }

    /**
     * Reads the scroll pane's opacity, which js_setTransparent keeps in step with the list's.
     */
    public boolean js_getTransparent() {
        return !listScroller.isOpaque();
    }

    public Number js_getVisibleRowCount() {
        return jList.getVisibleRowCount();
    }

    /**
     * Applies the same color to both the list and its scroll pane.
     */
    public void js_setBgcolor(String c) {
        Color color = PersistHelper.createColor(c);
        jList.setBackground(color);
        listScroller.setBackground(color);
    }

    /**
     * Each call with true attaches one more mouse listener, and calling with false removes none of
     * them. Only a click count of exactly 2 with a dialog set acts: it builds the result from the
     * default button's text (null when there is no default button), then hides and disposes the
     * dialog.
     */
    public void js_setDoubleClickClosesDialog(boolean b) {
        onDoubleClickClosesDialog = b;
        if (b) {
            jList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        if (dialog != null && onDoubleClickClosesDialog) {
                            String text = null;
                            if (dialog.defaultButton != null) {
                                text = dialog.defaultButton.js_getText();
                            }
                            dialog.createResult(text);
                            dialog.setVisible(false);
                            dialog.dispose();
                        }
                    }
                }
            });
        }
    }

    /**
     * null clears the list's own foreground, so Swing falls back to the parent's color.
     */
    public void js_setFgcolor(String c) {
        if (c == null) {
            jList.setForeground(null);
            return;
        }
        jList.setForeground(PersistHelper.createColor(c));
    }

    public void js_setFont(String font) {
        Font f = PersistHelper.createFont(font);
        jList.setFont(f);
    }

    /**
     * Anything other than a data set or an array in args[0] leaves the current data untouched.
     */
    public void js_setListData(Object[] args) {
        Object[] displayValues;
        Object[] returnValues;
        
        if ((args == null) || (args.length < 1) || !((args[0] instanceof IDataSet)
                || (args[0] instanceof BufferedDataSet) || (args[0] instanceof Object[]))) {
            return;
        } else if (args[0] instanceof IDataSet) {
            // The provider returns return values at index 0 and display values at index 1.
            Object[] values = DialogProProvider.createObjectFromJSDataSet((IDataSet) args[0]);
            displayValues = (Object[]) values[1];
            returnValues = (Object[]) values[0];

        } else if (args[0] instanceof BufferedDataSet) {
            Object[] values = DialogProProvider.createObjectFromJSDataSet((BufferedDataSet) args[0]);
            displayValues = (Object[]) values[1];
            returnValues = (Object[]) values[0];
        } else {
            // A second element, when given, must be an array of return values.
            if (args.length > 1 && !(args[1] instanceof Object[])) {
                // no list data at all.
                return;
            }
             else {
                // With only one array the display values also serve as return values.
                displayValues = (Object[]) args[0];
                // Cloning gives the return values their own array. Sharing one array would make
                // the loop below resolve every element twice.
                returnValues = args.length > 1 ? (Object[]) args[1] : displayValues.clone();
                // The loop writes resolved text back into the given arrays, so the caller's arrays
                // change too. It runs over returnValues.length and indexes displayValues with the
                // same index, so it needs at least that many display values and no null elements.
                for (int i = 0; i < returnValues.length; i++) {
                    returnValues[i] = DialogProProvider.resolveText(returnValues[i].toString(), false);
                    displayValues[i] = DialogProProvider.resolveText(displayValues[i].toString(), false);
                }
            }
        }
        // data list created. Can now update the list
        this.displayValues = displayValues;
        // Both fields change before JList.setListData refreshes the model, so any selection
        // callback fired during the refresh already sees the new arrays.
        this.returnValues = returnValues;
        jList.setListData(this.displayValues);
    }

    public void js_setOnListSelectionMethod(Function method) {
        js_setOnListSelectionMethod(method, null);
    }

    /**
     * Every call attaches another listener. The listener reads the callback and arguments from the
     * fields when it fires, so a later call replaces what gets invoked.
     */
    public void js_setOnListSelectionMethod(Function cb, Object[] args) {
        this.onListSelectionChanged = cb;
        this.onListSelectionChangedMethodArgs = args;

        // attach a ListSelectionListener that calls the method with the given 
        // arguments and the list as last argument.
        jList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events sent while a selection is still being dragged, so
                // the method runs once per finished change.
                if (e.getValueIsAdjusting()) {
                    // only fire when selection is done
                    return;
                }
                // The script arguments are copied and the list goes last. For example, args [a, b]
                // call the method with (a, b, list), and null args call it with (list) alone.
                Object[] methodArgs;
                if (onListSelectionChangedMethodArgs != null) {
                    methodArgs = new Object[onListSelectionChangedMethodArgs.length + 1];
                    for (int i = 0; i < onListSelectionChangedMethodArgs.length; i++) {
                        methodArgs[i] = onListSelectionChangedMethodArgs[i];
                    }
                    // add the list as an argument
                    methodArgs[methodArgs.length - 1] = List.this;
                } else {
                    methodArgs = new Object[]{List.this};
                }
                DialogProProvider.executeMethod(onListSelectionChanged, methodArgs);
            }
        });
    }

    /**
     * Fixes every row to this many pixels, e.g. 24, regardless of the font.
     */
    public void js_setRowHeight(Number rowheight) {
        jList.setFixedCellHeight(rowheight.intValue());
    }

    public void js_setSelectedIndex(Number index) {
        if(index == null) {
            return;
        }
        jList.setSelectedIndex(index.intValue());
    }

    /**
     * The value is matched against the display values, not the return values, and the list scrolls
     * to it. A value that is not found leaves the selection as it was.
     */
    public void js_setSelectedValue(Object value) {
        if(value == null) {
            return;
        }
        jList.setSelectedValue(value, true);
    }

    /**
     * Only SINGLE_SELECTION and MULTIPLE_INTERVAL_SELECTION are applied. SINGLE_INTERVAL_SELECTION
     * or any other number keeps the current mode, and getValue then returns an array unless the
     * mode is single.
     */
    public void js_setSelectionMode(int selectionMode) {
        if (selectionMode == ListSelectionModel.SINGLE_SELECTION
                || selectionMode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
            jList.setSelectionMode(selectionMode);
        }
    }

    /**
     * true clears both backgrounds to null before dropping opacity. false only restores opacity
     * and leaves the backgrounds null until js_setBgcolor sets them again.
     */
    public void js_setTransparent(boolean b) {
        if (b) {
            jList.setBackground(null);
            listScroller.setBackground(null);
        }
        jList.setOpaque(!b);
        listScroller.setOpaque(!b);
    }

    public void js_setVisibleRowCount(Number rowCount) {
        if(rowCount == null) {
            return;
        }
        jList.setVisibleRowCount(rowCount.intValue());
    }

    public void setDialog(CustomDialog cd) {
        this.dialog = cd;
    }

    /**
     * Reports the count of display values, e.g. "[List: 3 values]".
     */
    public String toString() {
        return new StringBuilder().append("[List: ").append(displayValues.length).append(" values]").toString();
    }
}
