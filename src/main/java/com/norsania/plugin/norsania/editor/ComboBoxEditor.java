/*
 * Edits a table cell through a drop-down of an IValueListRenderer's display items while the cell
 * keeps its real value. Opening the editor converts the cell value and maps it to its display item
 * to preselect it. Finishing maps the chosen display item back to a real value through the same
 * renderer.
 */
package com.norsania.plugin.norsania.editor;

import com.norsania.plugin.norsania.renderer.ComboBoxRenderer;
import com.norsania.plugin.norsania.renderer.IValueListRenderer;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ComboBoxEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = -2248919207674836010L;
	private IValueListRenderer renderer;

	public ComboBoxEditor(IValueListRenderer renderer)
	{
		super(new JComboBox(renderer.getDisplayItems()));
		this.renderer = renderer;
		// A single click starts editing instead of the default double click.
		setClickCountToStart(1);
	}

	private Object convertValue(Object value)
	{
		return renderer.convertValue(value);
	}

	@Override
	public Object getCellEditorValue()
	{
		Object value = super.getCellEditorValue();
		System.out.println("getCellEditorValue: real value is " + value);
		// The combo's selected display item is mapped back here, so the table receives the real
		// value rather than the label.
		Object returnValue = renderer.getRealValueForDisplayValue(value);
		System.out.println("getCellEditorValue: converted value is " + returnValue);
		return returnValue;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column)
	{
		JComboBox combo = (JComboBox) getComponent();
		// check if the column has a special renderer
		TableCellRenderer tcr = table.getCellRenderer(row, column);
		// Reusing the column's list renderer makes the open drop-down draw its items the same way
		// as the rendered cell.
		if (tcr instanceof ComboBoxRenderer)
		{
			combo.setRenderer(((ComboBoxRenderer) tcr).getListRenderer());
		}

		System.out.println("getTableCellEditorComponent: value is " + value);
		Object convertedValue = convertValue(value);
		System.out.println("getTableCellEditorComponent: converted value is " + convertedValue);
		Object displayItem = renderer.getDisplayValueForRealValue(convertedValue);
		System.out.println("getTableCellEditorComponent: display value is " + displayItem);
		combo.setSelectedItem(displayItem);
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
