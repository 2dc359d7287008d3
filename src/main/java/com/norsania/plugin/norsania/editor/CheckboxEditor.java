/*
 * Edits a numeric table cell as a centred check box that each click commits at once, returning 1,
 * 0 or null to the table.
 */
package com.norsania.plugin.norsania.editor;

import com.servoy.j2db.util.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class CheckboxEditor extends AbstractCellEditor implements ActionListener, TableCellEditor
{
	private static final long serialVersionUID = -2421014799619760693L;

	private JCheckBox editorComponent = new JCheckBox();

	private boolean nullValueReceived;

	public CheckboxEditor()
	{
		editorComponent.addActionListener(this);
		editorComponent.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Ending the edit on each click commits the toggle without waiting for focus to leave the
		// cell.
		stopCellEditing();
	}

	@Override
	public Object getCellEditorValue()
	{
		if (editorComponent.isSelected()) return Integer.valueOf(1);
		// An unchecked box gives null rather than 0 when the cell started as null, so a null cell
		// stays distinct from an explicit 0.
		if (nullValueReceived)
			return null;
		return Integer.valueOf(0);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		nullValueReceived = (value == null);
		editorComponent.setSelected(Utils.getAsBoolean(value));
		return editorComponent;
	}
}
