package com.norsania.plugin.norsania;

import com.norsania.plugin.norsania.editor.DateEditor;
import com.norsania.plugin.norsania.editor.NumberEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Delegates every call to whichever editor the last setEditor call chose, so the editor can differ
 * per cell.
 */
public class CellEditor implements TableCellEditor
{

	// The cell editor currently in use.
	private TableCellEditor editor;
	// The default cell editor.
	private TableCellEditor defaultEditor;
	// The table grid this cell editor is used on
	private TableGrid grid;	

	/**
	 * Constructs a new CellEditor. A default cell editor is created.
	 */
	public CellEditor(TableGrid grid)
	{
		// Shared fallback editor; one instance is reused for every cell with no editor of its own.
		defaultEditor = new DefaultCellEditor(new JTextField());
		this.grid = grid;
		
		((DefaultCellEditor)defaultEditor).setClickCountToStart(1);
	}

	/**
	 * 
	 * @param table the JTable that is aksing the editor to edit.
	 * @param value the value of the cell to be edited.
	 * @param isSelected true if the cell is to be rendered with highlighting.
	 * @param row the row index of the cell being edited.
	 * @param column the column ndex of the cell being edited.
	 * @return Component the component for editing.
	 */
	public Component getTableCellEditorComponent(JTable table,
	                Object value, boolean isSelected, int row, int column)
	{
		// The editor must be picked before delegating, since the chosen editor decides the
		// component for this cell.
		setEditor(row, column);
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	public void addCellEditorListener(CellEditorListener l)
	{
		// Listeners go only to the editor chosen at call time; a later switch of editor leaves
		// them on the old one.
		editor.addCellEditorListener(l);
	}
	
	public void cancelCellEditing()
	{
		editor.cancelCellEditing();
	}
	
	public Object getCellEditorValue()
	{
		return editor.getCellEditorValue();
	}
	
	public boolean isCellEditable(EventObject anEvent)
	{
		// Only mouse events carry a position, so other events keep the editor chosen before.
		if (anEvent instanceof MouseEvent) setEditor((MouseEvent)anEvent);
		// Editor still null -> no editing at all
		if (editor == null) return false;
		return editor.isCellEditable(anEvent);
	}
	
	public void removeCellEditorListener(CellEditorListener l)
	{
		editor.removeCellEditorListener(l);
	}
	
	public boolean shouldSelectCell(EventObject anEvent)
	{
		// The cast assumes a mouse event; any other event type throws a ClassCastException here.
		setEditor((MouseEvent)anEvent);
		return editor.shouldSelectCell(anEvent);
	}
	
	public boolean stopCellEditing()
	{
		return editor.stopCellEditing();
	}
	
	private void setEditor(MouseEvent e) {
		JTable table = grid.getTable();
		if (e != null)
	    {
			int row = table.rowAtPoint(e.getPoint());
			int column = table.columnAtPoint(e.getPoint());
			this.setEditor(row, column);
	    }
	}
	
	private void setEditor(int row, int column){
		// View indices are mapped to model indices so the format follows the cell when rows are
		// sorted or columns moved.
		CellFormat format = grid.getCellFormat(grid.tableModel.getRealRow(row), grid.table.convertColumnIndexToModel(column));
		// If the cell editor is supplied from the programm we have to use it
		if (format.getEditor() != null)
			editor = format.getEditor();
		// Otherwise we use the default cell editor			
		else editor = defaultEditor;
		// A number or date editor only takes a number or date (or nothing); other cells are edited as text.
		Object value = grid.table.getValueAt(row, column);
		if (value != null && (editor instanceof NumberEditor && !(value instanceof Number) || editor instanceof DateEditor && !(value instanceof Date)))
			editor = defaultEditor;
	}
}
