/*
 * Edits a color cell through a button that opens a modal color chooser.
 * getTableCellEditorComponent parses the cell value into currentColor and styles the button; a
 * click shows the dialog, whose OK button writes the chosen color into currentColor through the
 * same action listener, and closing the dialog ends editing. The value handed back to the table is
 * built by PersistHelper from currentColor.
 */
package com.norsania.plugin.norsania.editor;

import com.norsania.plugin.norsania.CellFormat;
import com.norsania.plugin.norsania.TableGrid;
import com.norsania.plugin.norsania.TableGridTable;
import com.servoy.j2db.Messages;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	/**
	 * Marks clicks from the cell button, which share actionPerformed with the dialog's OK button.
	 */
	protected final static String EDIT = "edit";

	private static final long serialVersionUID = 6592523217806249357L;

	JButton button;

	JColorChooser colorChooser;

	Color currentColor;

	JDialog dialog;

	private boolean showBorders = false;

	private boolean showColorString = true;

	private boolean showFocus = false;

	public ColorEditor(boolean showColorString)
	{
		super();
		this.showColorString = showColorString;
		button = new JButton();
		button.setActionCommand(EDIT);
		button.addActionListener(this);
		button.setBorderPainted(false);

		colorChooser = new JColorChooser();
		String title = Messages.getString("servoy.colorchooser.title"); //$NON-NLS-1$
		if (title == null) title = "Pick a Color";
		dialog = JColorChooser.createDialog(button, title, true, colorChooser, this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (EDIT.equals(e.getActionCommand()))
		{
			// The user has clicked the cell, so
			// bring up the dialog.
			button.setBackground(currentColor);
			colorChooser.setColor(currentColor);
			// The dialog is modal, so this call blocks until it closes; an OK press has updated
			// currentColor by then, while Cancel leaves the original color, and only afterwards is
			// editing stopped.
			dialog.setVisible(true);

			// Make the renderer reappear.
			fireEditingStopped();

		}
		else if (e.getActionCommand().equals("OK")) //$NON-NLS-1$
		{
			// The user has clicked "OK"
			currentColor = colorChooser.getColor();
		}
	}

	@Override
	public Object getCellEditorValue()
	{
		return PersistHelper.createColorString(currentColor);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (table instanceof TableGridTable)
		{
			TableGrid grid = ((TableGridTable)table).getTableGrid();
			// The format is looked up by model row, while the view row is passed on when applying
			// it.
			CellFormat format = grid.getCellFormat(grid.tableModel.getRealRow(row), column);
			grid.applyCellFormatToComponent(button, format, value, row, column, isSelected, true);
		}
		if (value instanceof String)
		{
			currentColor = PersistHelper.createColor((String)value);
		}
		else
		{
			// A value that is neither String nor Color fails this cast; null leaves currentColor
			// null and the button background unchanged.
			currentColor = (Color)value;
		}
		if (showColorString) button.setText(PersistHelper.createColorString(currentColor));
		if (currentColor != null) button.setBackground(currentColor);
		button.setContentAreaFilled(showBorders);
		button.setFocusPainted(showFocus);
		return button;
	}
}
