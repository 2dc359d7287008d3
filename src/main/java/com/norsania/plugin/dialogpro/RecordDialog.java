/*
 * Builds an OK/Cancel dialog with one editable field for each record column, choosing the field
 * type from the runtime class of the column's value. setupLayout records only the names that got a
 * component. createResult then pairs the i-th recorded name with the i-th entry of components, so
 * those lists must stay in step. On OK the edited values are written back and the record becomes
 * the result; any other button gives null.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Frame;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.UIManager;

public class RecordDialog extends CustomDialog implements IScriptObject
{
	private static final long serialVersionUID = 7593538627108682832L;

	private IRecord record;
	private ArrayList<String> fieldNames = new ArrayList<String>();
	private ArrayList<String> fieldLabels = new ArrayList<String>();

	public RecordDialog()
	{

	}

	public RecordDialog(Frame frame, String title, Object icon, IRecord record, String[] fieldNames, String[] fieldLabels)
	{
		super(frame);

		this.record = record;

		// The button texts come from the look-and-feel strings, and createResult compares against
		// the same OK text, so the check works with the localized label.
		this.js_addButton(new Object[] { UIManager.getString("OptionPane.okButtonText") });
		this.js_addButton(new Object[] { UIManager.getString("OptionPane.cancelButtonText") });
		setupLayout(fieldNames, fieldLabels);
		js_setTitle(title);

		js_setIcon(icon);
	}

	public void createResult(String button)
	{
		this.result = new Object();
		// A null button, Cancel or any other text takes the else branch and the result is null.
		if (button != null && button.equals(UIManager.getString("OptionPane.okButtonText")))
		{
			for (int i = 0; i < fieldNames.size(); i++)
			{
				DialogComponent dc = (DialogComponent) components.get(i);
				Object value = dc.getValue();
				record.setValue(fieldNames.get(i).toString(), value);
			}
			this.result = record;
		}
		else
		{
			this.result = null;
		}
	}

	private void setupLayout(String[] fieldNames, String[] fieldLabels)
	{
		// Labels fall back to the field names when they are missing or their count differs; for
		// example, 3 names with 2 labels shows the names.
		if (fieldLabels == null || fieldNames.length != fieldLabels.length)
		{
			fieldLabels = fieldNames;
		}

		for (int i = 0; i < fieldNames.length; i++)
		{
			Object value = record.getValue(fieldNames[i]);
			DialogComponent comp = createFieldForValue(value, fieldLabels[i]);
			// Null values and byte arrays get no component, so their names are left out of
			// this.fieldNames as well.
			if (comp != null)
			{
				this.js_addComponent(comp);
				this.fieldNames.add(fieldNames[i]);
				this.fieldLabels.add(fieldLabels[i]);
			}
		}
	}

	private DialogComponent createFieldForValue(Object value, String label)
	{
		if (value == null)
		{
			return null;
		}
		// Matching is by simple class name, so java.sql.Date also matches "Date". Other Date
		// subclasses, such as java.sql.Time, fall through to the text field.
		String type = value.getClass().getSimpleName();
		DialogComponent result = null;
		if (type.equals("String"))
		{
			String stringValue = (String) value;
			// A string of 201 or more characters gets a text area; one of exactly 200 gets a text
			// field.
			if (stringValue.length() > 200)
			{
				result = new TextArea(label, (stringValue));
			}
			else
			{
				result = new TextField(label, (stringValue));
			}
		}
		else if (type.equals("Timestamp") || type.equals("Date"))
		{
			Date dateValue;
			if (type.equals("Timestamp"))
			{
				Timestamp ts = (Timestamp) value;
				// Timestamps are copied to a plain Date through their millisecond value, so
				// sub-millisecond nanos are dropped.
				dateValue = new Date(ts.getTime());
			}
			else
			{
				dateValue = (Date) value;
			}
			String dateFormat = DialogProProvider.getIClientPluginAccess().getSettings().getProperty("locale.dateformat");
			if (dateFormat == null || dateFormat.length() == 0)
			{
				// With no client date format set, the default-locale pattern of SimpleDateFormat
				// is used.
				dateFormat = new SimpleDateFormat().toLocalizedPattern();
			}
			result = new Spinner(label, Constants.spinnerType_DATE, dateFormat, dateValue);
		}
		else if (type.equals("byte[]"))
		{
			return null; //You can't edit a byte[] array
		}
		else if (type.equals("Integer") || type.equals("Long"))
		{
			// Integer and Long use the integer format setting; other Number types such as Double
			// or BigDecimal use the number format below.
			Number numValue = (Number) value;
			String numberFormat = DialogProProvider.getIClientPluginAccess().getSettings().getProperty("locale.integerformat");
			result = new Spinner(label, Constants.spinnerType_NUMBER, numberFormat, numValue);
		}
		else if (value instanceof Number)
		{
			Number numValue = (Number) value;
			String numberFormat = DialogProProvider.getIClientPluginAccess().getSettings().getProperty("locale.numberformat");
			result = new Spinner(label, Constants.spinnerType_NUMBER, numberFormat, numValue);
		}
		else
		{
			// Return a text field for everything else
			return new TextField(label, value.toString());
		}
		return result;
	}
}
