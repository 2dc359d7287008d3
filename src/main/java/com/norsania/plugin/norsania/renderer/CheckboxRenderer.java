package com.norsania.plugin.norsania.renderer;

import com.servoy.j2db.util.Utils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell value as a centred checkbox (1, true or "true" checked). The grid's renderer applies
 * the cell format to it.
 */
public class CheckboxRenderer extends JCheckBox implements TableCellRenderer {
	
	private static final long serialVersionUID = -148362307526816785L;

	public CheckboxRenderer() {
    	super();
    	this.setHorizontalAlignment(JCheckBox.CENTER);
    }

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// This one component is returned for every cell, so the checked state must be set again on
		// each call.
		setSelected(Utils.getAsBoolean(value));
		// Border painting is set on every call, together with the checked state.
		setBorderPainted(true);
        setBorderPaintedFlat(true);
    	return this;
	}
}
