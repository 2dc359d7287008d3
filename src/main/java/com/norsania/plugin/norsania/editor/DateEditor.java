package com.norsania.plugin.norsania.editor;

import com.servoy.j2db.util.Debug;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Edits a date cell as text in the edit pattern of the cell format (the part after "|" of a
 * "display|edit" date format).
 */
public class DateEditor extends JFormattedTextField implements TableCellEditor {
	
	private static final long serialVersionUID = -5387065799626154834L;
	
	private List<CellEditorListener> listeners;
	
	public DateEditor(String pattern) {
		listeners = new ArrayList<CellEditorListener>();
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException here.
		setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(new SimpleDateFormat(pattern))));
	}
	
	/** Table cell editor support */
	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}

	public void cancelCellEditing() {
		ChangeEvent e = new ChangeEvent(this);
		int n = listeners.size();
		for (int i = 0; i < n; i++) {
			listeners.get(i).editingCanceled(e);
		}
	}
	
	/**
	 * Returns the content of the text field and converts it to the data type object the formatter is working with
	 * @return Object; if the text field is empty, null will be returned and the column value will be empty
	 * 
	 */
	public Object getCellEditorValue() {
		// An empty text field stores null in the cell; text that cannot be parsed is logged and
		// the last valid value of the field is kept.
		if (this.getText().equals("")) {
			return null;
		}
		else {
			try {
				// Parses without changing the field's value.
				Object value = this.getFormatter().stringToValue(this.getText());
				return value;
			} catch (ParseException e) {
				// Logged only; the method goes on to return the field's value.
				Debug.error(e);
			}
		}
		// The value set from the cell when editing began, unless committed since.
		return this.getValue();	
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Shows the cell value in the edit pattern.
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
	 * Stopping always succeeds and notifies every registered listener.
	 */
	public boolean stopCellEditing() {

		ChangeEvent e = new ChangeEvent(this);
		int n = listeners.size();
		for (int i = 0; i < n; i++) {
			listeners.get(i).editingStopped(e);
		}
		// Nothing is validated here; unparsable text comes back as the old value from
		// getCellEditorValue.
		return true;
	}

}
