/*
 * A Swing table cell renderer that draws every cell in its column as one preconfigured button,
 * whatever the cell's value, selection or focus.
 */
package com.norsania.plugin.norsania.renderer;

import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.TableBeanUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	private ImageIcon icon;

	public ButtonRenderer(Object icon) {
		this.icon = TableBeanUtils.getIconFromArgs(icon);
	}

	public ButtonRenderer(String label, Object icon, String toolTipText, boolean opaque, boolean focusable, boolean contentAreaFilled) {
		setText(NorsaNiaProvider.resolveText(label, false));
		setToolTipText(NorsaNiaProvider.resolveText(toolTipText, false));
		setContentAreaFilled(opaque);
		this.icon = TableBeanUtils.getIconFromArgs(icon);
		setIcon(this.icon);
		// With no content-area fill, the border is also removed, so only the text and icon are
		// drawn.
		if (!opaque) {
			setBorder(null);
		}
		setFocusPainted(focusable);
		setOpaque(contentAreaFilled);
	}

	/**
	 * The same instance is returned for every cell, so value, row and column have no effect on
	 * what is drawn.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}

	/**
	 * Reads the icon from the button itself, which only the six-argument constructor sets.
	 */
	public Icon getButtonIcon() {
		return getIcon();
	}
}
