package com.norsania.plugin.norsania.renderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Multi line renderer that grows each row to the tallest wrapped text among all text area
 * columns of that row. The grid's renderer applies the cell format first and then calls
 * setCustomRowHeight, so the height is measured with the format's font.
 */
public class TextAreaRenderer extends JTextArea implements TableCellRenderer {
	
	private static final long serialVersionUID = -3260339347187400431L;

	/**
	 * Heights are kept per table, per view row and per column, for all text area renderers, since
	 * each column format has its own renderer.
	 */
	private static final Map cellSizes = new WeakHashMap();
	
	public TextAreaRenderer() {
        super();
        this.setLineWrap(true);
        this.setWrapStyleWord(true);
    }
	
	/**
	 * Records one cell's measured height, replacing any earlier height for the same table, row and
	 * column.
	 */
	private void addSize(JTable table, int row, int column, int height) {
        Map rows = (Map) cellSizes.get(table);
        if (rows == null) {
            cellSizes.put(table, rows = new HashMap());
        }
        Map rowheights = (Map) rows.get(Integer.valueOf(row));
        if (rowheights == null) {
            rows.put(Integer.valueOf(row), rowheights = new HashMap());
        }
        rowheights.put(Integer.valueOf(column), Integer.valueOf(height));
    }
	
	/**
	 * The tallest recorded height in the row, or 0 when nothing has been measured for that table
	 * or row.
	 */
	private int findMaximumRowSize(JTable table, int row) {
        Map rows = (Map) cellSizes.get(table);
        if (rows == null) { 
        	return 0;
        }
        Map rowheights = (Map) rows.get(Integer.valueOf(row));
        if (rowheights == null) { 
        	return 0;
        }

        int maximum_height = 0;
        for (Iterator it = rowheights.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            int cellHeight = ((Integer) entry.getValue()).intValue();
            maximum_height = Math.max(maximum_height, cellHeight);
        }
        return maximum_height;
    }
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The renderer is shared between cells, so the text is set on every call. Null shows as
		// empty text.
		setValue(value);
        return this;
	}

	/** Measures the wrapped text at the column's width and sets the row to the tallest text area cell. */
	public void setCustomRowHeight(JTable table, int row, int column) {
        TableColumnModel columnModel = table.getColumnModel();
        // A very large height with the column width makes the preferred size report the
        // wrapped text height for that width.
        setSize(columnModel.getColumn(column).getWidth(), 100000);
		
        int height_wanted = (int) getPreferredSize().getHeight();
        
        // 4 pixels are added to the measured height as padding.
        addSize(table, row, column, height_wanted + 4);
        // The row takes the maximum over all text area columns, so a short cell never shrinks a
        // row that a taller neighbour needs. For example, heights of 36 and 52 in one row give 52.
        height_wanted = findMaximumRowSize(table, row);
        // The row height is only changed when it differs, because each change causes a
        // relayout.
        if (height_wanted != table.getRowHeight(row)) {
        	table.setRowHeight(row, height_wanted);
        }
     }
	
	protected void setValue(Object value) {
        setText((value == null) ? "" : value.toString());
    }
	
}
