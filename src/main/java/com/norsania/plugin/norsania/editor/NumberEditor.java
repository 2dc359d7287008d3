package com.norsania.plugin.norsania.editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Edits a number cell as text in the edit pattern of the cell format (the part after "|" of a
 * "display|edit" number format).
 */
public class NumberEditor extends JFormattedTextField implements TableCellEditor {
	
	private static final long serialVersionUID = -155634057596211567L;

	private List<CellEditorListener> listeners;
	
	public NumberEditor(String pattern) {
		listeners = new ArrayList<CellEditorListener>();
		// An invalid pattern makes DecimalFormat throw IllegalArgumentException here.
		setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat(pattern))));
	}
	
	/** Table cell editor support */
	
	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}
	
	public void cancelCellEditing() {
		// Tells every listener the edit was cancelled.
		fireEditingCanceled();
	}
	
	protected void fireEditingCanceled() {
		ChangeEvent e = new ChangeEvent(this);
		int n = listeners.size();
		for (int i = 0; i < n; i++) {
			listeners.get(i).editingCanceled(e);
		}
	}
	
	protected void fireEditingStopped() {
		ChangeEvent e = new ChangeEvent(this);
		int n = listeners.size();
		for (int i = 0; i < n; i++) {
			listeners.get(i).editingStopped(e);
		}
	}
	
	/**
	 * Returns the content of the text field and converts it to the data type object the formatter is working with
	 * @return Object; if the text field is empty, null will be returned and the column value will be empty
	 * 
	 */
	public Object getCellEditorValue() {
		
		String cellText = getText();
		Object result = null;
		
		// Empty text stores null; text the formatter rejects keeps the last valid value of the
		// field; without a formatter the raw text is returned.
		if (cellText == null) { 
			return null;
		}
		if (cellText.equals("")) {
			return null;
		} 
		else {
			try {
				if (getFormatter() != null) {
					// Without a value class on the formatter, the result takes the class of the
					// field's current value, the cell value, when there is one.
					result = getFormatter().stringToValue(cellText);
				} 
				else {
					result = getText();
				}
			} catch (ParseException x) {
				// Unlike DateEditor, a parse failure is not logged.
				return getValue();
			}
		}
		return result;	
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Shows the cell value in the edit pattern; also the value returned for unparsable text.
		setValue(value);
		
		return this;
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		// Any event starts editing.
		return true;
	}
	
	/** Table cell editor support */

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
	
	/**
	 * Editing cannot be refused here; listeners are told and true is returned.
	 */
	public boolean stopCellEditing() {
		// Nothing is validated here; unparsable text comes back as the old value from
		// getCellEditorValue.
		fireEditingStopped();
		// In cases where stopCellEditing cannot be cancelled, it returns true
		return true;
	}
}
