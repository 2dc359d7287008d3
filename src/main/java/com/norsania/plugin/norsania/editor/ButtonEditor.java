/*
 * Edits a table cell as a button that runs a script function when the mouse is released on it.
 * getTableCellEditorComponent records the edited view row and selects it; a later release on the
 * button, if the public isButtonColumnEditor flag is set and the table is still editing, ends the
 * edit and calls the function with the row index, any fixed arguments and the release position.
 * The flag is cleared on every release, so it must be set again before each click counts.
 */
package com.norsania.plugin.norsania.editor;

import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.norsania.plugin.norsania.TableGridModel;
import com.norsania.plugin.norsania.renderer.ButtonRenderer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.mozilla.javascript.Function;

public class ButtonEditor extends AbstractCellEditor implements TableCellEditor, MouseListener {
	private static final long serialVersionUID = 1L;
	private JButton button;

	private int currentRow;

	private Function method;

	private Object[] methodArgs;

	private TableGridModel tableModel;

	public boolean isButtonColumnEditor;

	public ButtonEditor(TableGridModel tableModel, Function method, Object[] methodArgs, String name, Object icon, String tooltip,
			boolean showBorder, boolean showFocus, boolean transparent) {
		super();

		button = new JButton();
		button.setText(NorsaNiaProvider.resolveText(name, false));
		button.setIcon(TableBeanUtils.getIconFromArgs(icon));
		button.setToolTipText(NorsaNiaProvider.resolveText(tooltip, false));
		button.setContentAreaFilled(showBorder);
		button.setFocusPainted(showFocus);
		if (!showBorder) {
			button.setBorder(null);
		}
		this.method = method;
		this.methodArgs = methodArgs;
		this.tableModel = tableModel;

		button.addMouseListener(this);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Selecting the row first makes the clicked row the selected one while the button shows
		// and when its function runs.
		table.setRowSelectionInterval(row, row);

		currentRow = row;
		//using table.getCellRenderer(currentRow, column) instead table.getDefaultRenderer(JButton.class)
		TableCellRenderer renderer = table.getCellRenderer(row, column);
		if (renderer != null && renderer instanceof ButtonRenderer) {
			// The renderer's icon replaces the one set in the constructor, so editor and renderer
			// show the same icon for this cell.
			button.setIcon(((ButtonRenderer) renderer).getButtonIcon());
		}
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		// The edit yields the row's column 0 value, not anything from the button.
		return tableModel.getValueAt(currentRow, 0);
	}

	private void execute(int x, int y) {
		if (method == null) {
			return;
		}
		// currentRow is a view row; the function receives the model row, counted from 1.
		int realRow = tableModel.getRealRow(currentRow);

		Object[] args = null;

		if (methodArgs != null) {
			// Arguments are laid out as index, fixed arguments, x, y: with fixed arguments a and
			// b, model row 7 gives [8, a, b, x, y].
			args = new Object[methodArgs.length + 3];
			args[0] = realRow + 1; // index
			for (int i = 0; i < methodArgs.length; i++) {
				args[i + 1] = methodArgs[i];
			}
			args[args.length - 2] = x;
			args[args.length - 1] = y;
		} else {
			args = new Object[3];
			args[0] = realRow + 1; // index
			args[1] = x;
			args[2] = y;
		}

		TableBeanUtils.executeMethodNoResult(method, args);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// only run the method while the table is still editing this button cell
		if (isButtonColumnEditor && tableModel.getTable().isEditing()) {
			stopCellEditing();
			java.awt.Point screenLocation = TableBeanUtils.findLocationInWindow(e.getXOnScreen(), e.getYOnScreen(), e.getComponent());
			execute(screenLocation.x, screenLocation.y);
		}
		// reset button column editor flag
		isButtonColumnEditor = false;
	}

}
