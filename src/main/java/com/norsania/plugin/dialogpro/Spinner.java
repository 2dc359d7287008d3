/*
 * Wraps a Swing JSpinner as a script-facing dialog component that edits a date, a number or a
 * value from a list. The constructor fixes spinnerType and installs the matching model. It copies
 * a text field's look, then applies format, initial value and step size in that order before
 * handing the spinner to setComponent. Type-dependent getters and setters branch on spinnerType
 * and cast the model or editor to match, returning null or doing nothing for types a property does
 * not apply to. Colour, font and opacity go to the editor's text field.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * Spinner component
 */
public class Spinner extends DialogComponent implements IScriptObject {

    /**
     * The one spinner handed to setComponent; its model is chosen in the constructor, while its
     * editor may be replaced later by js_setFieldFormat.
     */
    private JSpinner spinner = new JSpinner();
    /**
     * Set by the five-argument constructor and used by the other methods to pick their model and
     * editor casts, so it must agree with the model installed there. Any value other than the date
     * and number constants gets a list model.
     */
    private int spinnerType;

    /**
     * Leaves spinnerType at 0 and the spinner with JSpinner's default number model; no label is
     * set and setComponent is not called.
     */
    public Spinner() {

    }

    public Spinner(final String label, final int spinnerType, final String format, final Object initialValue) {
        // Passes a null step size, which js_setStepSize ignores, so a number model keeps its
        // default step of 1.
        this(label, Integer.valueOf(spinnerType), format, initialValue, null);
    }

    public Spinner(final String label, final Number type, final String format, final Object initialValue,
            final Object stepSize) {
        SpinnerModel model = null;
        spinnerType = type.intValue();
        if (spinnerType == Constants.spinnerType_DATE) {
            model = new SpinnerDateModel();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            model = new SpinnerNumberModel();
        } else {
            model = new SpinnerListModel();
        }
        spinner.setModel(model);

        // Create a dummy text component and take over some of its
        // attributes (font, border & height) to apply to the spinner
        JTextField fontField = new JTextField("HelloWorld");
        spinner.setFont(fontField.getFont());
        // Keeps the spinner's own preferred width but takes the height a text field has with the
        // same font, so the spinner lines up with text fields in the dialog.
        spinner.setPreferredSize(new Dimension(spinner.getPreferredSize().width, fontField.getPreferredSize().height));
        spinner.setBorder(fontField.getBorder());
        fontField = null;

        // The format goes in first because a string initial value is parsed with the editor's
        // format.
        js_setFieldFormat(format);
        js_setInitialValue(initialValue);
        js_setStepSize(stepSize);
        setComponent(spinner);
        setLabel(label);
    }

    @Override
    public String js_getBgcolor() {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        return PersistHelper.createColorString(editor.getTextField().getBackground());
    }

    /**
     * Returns the editor's pattern for date and number spinners and null for list spinners, which
     * take no format.
     */
    public String js_getFieldFormat() {
        final JComponent editor = spinner.getEditor();
        String result = null;
        if (spinnerType == Constants.spinnerType_DATE) {
            result = ((JSpinner.DateEditor) editor).getFormat().toPattern().toString();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result = ((JSpinner.NumberEditor) editor).getFormat().toPattern().toString();
        }

        return result;
    }

    @Override
    public String js_getFont() {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        return PersistHelper.createFontString(editor.getTextField().getFont());
    }

    @Override
    public String js_getFgcolor() {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        return PersistHelper.createColorString(editor.getTextField().getForeground());
    }

    /**
     * Reads the model's current value, which changes as the user spins; unlike getValue it does
     * not commit text still being typed.
     */
    public Object js_getInitialValue() {
        final SpinnerModel model = spinner.getModel();
        Object result = null;

        if (spinnerType == Constants.spinnerType_DATE) {
            result = ((SpinnerDateModel) model).getDate();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result = ((SpinnerNumberModel) model).getValue();
        } else if (spinnerType == Constants.spinnerType_LIST) {
            result = ((SpinnerListModel) model).getValue();
        }
        return result;
    }

    /**
     * Returns null for list spinners and while no bound has been set, since both models start
     * unbounded.
     */
    public Object getMaximumValue() {
        final SpinnerModel model = spinner.getModel();
        Object result = null;

        if (spinnerType == Constants.spinnerType_DATE) {

            result = ((SpinnerDateModel) model).getEnd();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result = ((SpinnerNumberModel) model).getMaximum();
        }
        return result;
    }

    public Object getMinimumValue() {
        final SpinnerModel model = spinner.getModel();
        Object result = null;
        if (spinnerType == Constants.spinnerType_DATE) {
            result = ((SpinnerDateModel) model).getStart();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result = ((SpinnerNumberModel) model).getMinimum();
        }
        return result;
    }

    public Object js_getStepSize() {
        final SpinnerModel model = spinner.getModel();
        Object result = null;
        if (spinnerType == Constants.spinnerType_DATE) {
            // For dates the step is the Calendar field constant the model increments, left at the
            // model's default of day of month.
            result = ((SpinnerDateModel) model).getCalendarField();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result = ((SpinnerNumberModel) model).getStepSize();
        }
        return result;
    }

    @Override
    public boolean js_getTransparent() {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        return !editor.isOpaque();
    }

    @Override
    public Object js_getValue() {
        return getValue();
    }

    @Override
    public void js_setBgcolor(final String color) {
        final Color c = PersistHelper.createColor(color);
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        editor.getTextField().setBackground(c);
    }

    /**
     * A null format keeps the current editor, and list spinners ignore the format. A new editor
     * brings a new text field, so colours, font, opacity and the value class set by
     * js_setInitialValue must be applied again afterwards.
     */
    public void js_setFieldFormat(final String format) {
        if (format == null) {
            return;
        }

        if (spinnerType == Constants.spinnerType_DATE) {
            spinner.setEditor(new JSpinner.DateEditor(spinner, format));
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            spinner.setEditor(new JSpinner.NumberEditor(spinner, format));
        }
    }

    @Override
    public void js_setFgcolor(final String color) {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        if (color == null) {
            // A null colour clears the text field's own foreground so it inherits its parent's.
            editor.getTextField().setForeground(null);
            return;
        }
        editor.getTextField().setForeground(PersistHelper.createColor(color));
    }

    @Override
    public void js_setFont(final String font) {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        editor.getTextField().setFont(PersistHelper.createFont(font));
    }

    public void setMaximumValue(final Object maxValue) {
        final SpinnerModel model = spinner.getModel();
        if (spinnerType == Constants.spinnerType_DATE) {
            if (maxValue != null) {
                // The bound must be a string in the editor's current date pattern; text that does
                // not parse leaves the end date unchanged without any error.
                final SimpleDateFormat format = ((JSpinner.DateEditor) spinner.getEditor()).getFormat();
                try {
                    final Date maxDate = format.parse((String) maxValue);
                    ((SpinnerDateModel) model).setEnd(maxDate);
                } catch (final ParseException e) {
                }
            }
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            // The bound is stored as given, without conversion, and the model does not move a
            // current value lying outside it.
            if (maxValue != null) {
                ((SpinnerNumberModel) model).setMaximum((Comparable<?>) maxValue);
            }
        }
    }

    public void setMinimumValue(final Object minValue) {
        final SpinnerModel model = spinner.getModel();
        if (spinnerType == Constants.spinnerType_DATE) {
            if (minValue != null) {
                // As with the maximum, text not matching the editor's pattern leaves the start
                // date unchanged.
                final SimpleDateFormat format = ((JSpinner.DateEditor) spinner.getEditor()).getFormat();
                try {
                    final Date minDate = format.parse((String) minValue);
                    ((SpinnerDateModel) model).setStart(minDate);
                } catch (final ParseException e) {
                }
            }
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            if (minValue != null) {
                ((SpinnerNumberModel) model).setMinimum((Comparable<?>) minValue);
            }
        }
    }

    public void js_setStepSize(final Object stepSize) {
        final SpinnerModel model = spinner.getModel();
        if (spinnerType == Constants.spinnerType_DATE) {
            // Step size is not applied to date spinners
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            // A null step keeps the existing step.
            if (stepSize != null) {
                ((SpinnerNumberModel) model).setStepSize((Number) stepSize);
            }
        }
    }

    /**
     * Sets the current value: dates take a Date or a string in the editor's pattern, numbers take
     * a Number or a formatted string, and list spinners take any value. Null is ignored for every
     * type.
     */
    public void js_setInitialValue(final Object value) {
        final SpinnerModel model = spinner.getModel();

        if (spinnerType == Constants.spinnerType_DATE) {
            if (value != null) {
                if (value instanceof Date) {
                    ((SpinnerDateModel) model).setValue(value);
                } else {
                    final JSpinner.DateEditor editor = (JSpinner.DateEditor) spinner.getEditor();
                    final SimpleDateFormat format = editor.getFormat();
                    try {
                        // On a parse failure the model keeps its previous date.
                        final Date dateValue = format.parse((String) value);
                        ((SpinnerDateModel) model).setValue(dateValue);
                    } catch (final ParseException e) {
                    }
                }
            }
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            if (value != null) {
                if (value instanceof Number) {
                    ((SpinnerNumberModel) model).setValue(value);
                    // The editor parses typed text into the value's class, so 12.5 does not commit as 12.
                    ((DefaultFormatter) ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getFormatter()).setValueClass(value.getClass());
                } else if (value instanceof Number) {
                    final Number numValue = (Number) value;
                    ((SpinnerNumberModel) model).setValue(numValue);
                } else { // Assume a formatted string is input
                    try {
                        final JSpinner.NumberEditor editor = (JSpinner.NumberEditor) spinner.getEditor();
                        final DecimalFormat format = editor.getFormat();
                        // DecimalFormat returns a Long for whole values and a Double otherwise;
                        // with pattern "#,##0.00", "1,234.50" becomes Double 1234.5 and "12"
                        // becomes Long 12. Text that does not parse leaves the value unchanged.
                        final Number numValue = format.parse((String) value);
                        ((SpinnerNumberModel) model).setValue(numValue);
                    } catch (final ParseException e) {
                    }
                }
            }

        } else if (spinnerType == Constants.spinnerType_LIST) {
            if (value != null) {
                ((SpinnerListModel) model).setValue(value);
            }
        }
    }

    @Override
    public void js_setTransparent(final boolean t) {
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        // Both the text field and the spinner change opacity, since either one left opaque would
        // still paint its background.
        editor.getTextField().setOpaque(!t);
        spinner.setOpaque(!t);
    }

    @Override
    public String toString() {
        String result = "[Spinner:";
        if (spinnerType == Constants.spinnerType_DATE) {
            result += " Date]";
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result += " Number]";
        }
        return result;
    }

    @Override
    public Object getValue() {
        try {
            // Pushes text the user has typed but not yet committed into the model, so a value
            // entered without leaving the field is not lost.
            spinner.commitEdit();
        } catch (final ParseException e) {// Edited value is invalid, the model keeps its last valid value
        }

        final SpinnerModel model = spinner.getModel();
        Object result = null;

        if (spinnerType == Constants.spinnerType_DATE) {
            result = ((SpinnerDateModel) model).getValue();
        } else if (spinnerType == Constants.spinnerType_NUMBER) {
            result = ((SpinnerNumberModel) model).getValue();
        } else if (spinnerType == Constants.spinnerType_LIST) {
            result = ((SpinnerListModel) model).getValue();
        }
        return result;
    }

    @Override
    public String getSample(final String method) {
        // A sample from the superclass wins; otherwise the sample is looked up by the simple class
        // name, so every method here shares one sample.
        if (super.getSample(method) != null) {
            return super.getSample(method);
        }

        return DialogProProvider.getSampleCodeForMethod(this.getClass().getSimpleName());
    }

    @Override
    public String getToolTip(final String method) {
        // Only these three property names get their own tooltip, matched exactly; all other names
        // fall back to the superclass.
        if (method.equals("fieldFormat")) {
            return "Gets / Sets the field format (for example \"yyyy-MM-dd\" for a date spinner).";
        } else if (method.equals("initialValue")) {
            return "Gets / Sets initial value of the spinner.";
        } else if (method.equals("stepSize")) {
            return "Gets / Sets the step size used for the next and previous values. Only used for number spinners.";
        }
        return super.getToolTip(method);
    }
}
