/*
 * Wraps another TableCellRenderer for grid headers. The wrapped renderer builds the cell first.
 * When the result is a JLabel, this class applies any colors, font and border set on it, a text
 * indent taken from the grid's table format, HTML text resolution and a horizontal alignment.
 * Colors and font left unset keep the wrapped renderer's choices. The string setters parse their
 * values with PersistHelper and ignore null.
 */
package com.norsania.plugin.norsania;

import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TableGridHeaderRenderer implements TableCellRenderer {
	protected TableCellRenderer tableCellRenderer;
	private Color bgcolor;
	private Font font;
	private Color fgcolor;
	private int alignment = SwingConstants.LEFT;
	private Border border;
	private boolean headerSet = false;

	public TableGridHeaderRenderer(TableCellRenderer tableCellRenderer)
	{
		this.tableCellRenderer = tableCellRenderer;
	}


	/**
	 * The table must be a TableGridTable, or the cast fails. Components other than a JLabel come
	 * back exactly as the wrapped renderer made them.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		TableGridTable tableGrid = (TableGridTable)table;
		if(c instanceof JLabel)
		{
			JLabel l = (JLabel) c;
			if(bgcolor != null) l.setBackground(bgcolor);
			if(fgcolor != null) l.setForeground(fgcolor);
			if(font != null) l.setFont(font);
			Border borderToSet = border;
			// With a text indent, the header gets a compound border; the first call stores the
			// label's own border, or an empty one, with the text indent on both sides inside it
			// into the field, and later calls reuse it. A border set through setBorder already
			// holds the indent.
			if(tableGrid != null && tableGrid.getTableGrid().tableFormat.getTextIndent().intValue()>0)
			{
				if(border == null)
				{
					Border currentBorder=l.getBorder();
					if(currentBorder == null)
						currentBorder = new EmptyBorder(0,0,0,0);
					int indent = tableGrid.getTableGrid().tableFormat.getTextIndent().intValue();
					border = new CompoundBorder(currentBorder, new EmptyBorder(0, indent, 0, indent));
				}
				borderToSet = border;
			}
			if(borderToSet != null)
			{
				l.setBorder(borderToSet);
			}
			// Header text is resolved as HTML, so i18n keys are translated and newlines and spaces
			// survive: "Due\nDate" shows on two lines.
			String text = l.getText();
			if(text != null)
			{
				text = TableBeanUtils.resolveText(text, true);
				l.setText(text);
			}

		 	if(!headerSet)
	 		{
			
				headerSet = true;
	 		}
		 	// Applied on every call; LEFT unless changed through setHorizontalTextPosition.
		 	l.setHorizontalAlignment(alignment);
		}
		return c;
	}

	public Color getBgcolor() {
		return bgcolor;
	}
	public Font getFont() {
		return font;
	}
	public Color getFgcolor() {
		return fgcolor;
	}
	public TableCellRenderer getTableCellRenderer() {
		return tableCellRenderer;
	}
	public void setBgcolor(Color bgcolor) {
		this.bgcolor = bgcolor;
	}
	public void setBgcolor(String bgcolor)
	 {
		if (bgcolor == null) return;
			this.bgcolor = PersistHelper.createColor(bgcolor);
	 }
	public void setFont(Font f) {
		font = f;
	}

	public void setFont(String font) {
		if (font == null) return;
		this.font = PersistHelper.createFont(font);
	}

	public void setFgcolor(Color fgcolor) {
		this.fgcolor = fgcolor;
	}
	public void setFgcolor(String fgcolor) 
	{
		if (fgcolor == null) return;
		this.fgcolor = PersistHelper.createColor(fgcolor);
	}
	public void setTableCellRenderer(TableCellRenderer tableCellRenderer) {
		this.tableCellRenderer = tableCellRenderer;
	}
	public int getHorizontalTextPosition() {
		return alignment;
	}
	/**
	 * Despite the name, the value becomes the label's horizontal alignment, a SwingConstants
	 * value.
	 */
	public void setHorizontalTextPosition(int horizontalTextPosition) {
		this.alignment = horizontalTextPosition;
	}
	/**
	 * Because the indent border is only built while this field is null, a border set here is used
	 * as given.
	 */
	public void setBorder(Border border) 
	{
		this.border = border;
	}
}
