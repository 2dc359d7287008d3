package com.norsania.plugin.dialogpro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted on one or more columns. A click on a
 * column header cycles that column through ascending, descending and not sorted; with Ctrl held the
 * column is added to the columns already sorted. Rows are compared on the first sorted column
 * first.
 */
public class DialogProTableSorter extends AbstractTableModel {

	/**
	 * The direction of a sorted column; comparison results are negated for DESCENDING.
	 */
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	protected TableModel tableModel;
	protected JTableHeader tableHeader;

	/** The sorted columns in order of priority, each as {model column, direction}. */
	protected final List<int[]> sortingColumns = new ArrayList<int[]>();

	/**
	 * Built on first use and set to null whenever rows or sorting change; modelToView is derived
	 * from it.
	 */
	private Integer[] viewToModel;
	private int[] modelToView;

	private final MouseAdapter headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			TableColumnModel columnModel = tableHeader.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			// A click beside all the columns is ignored.
			if (viewColumn == -1) return;
			// Converted to the model column, so moving columns does not change which one is
			// sorted.
			headerClicked(columnModel.getColumn(viewColumn).getModelIndex(), e.isControlDown());
		}
	};

	private final TableModelListener modelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			// Unsorted, view rows are model rows and the event can be passed on as it is.
			if (!isSorting()) {
				clearSortingState();
				fireTableChanged(e);
				return;
			}
			// A structure change ends all sorting before it is passed on.
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				cancelSorting();
				fireTableChanged(e);
				return;
			}
			// Sorted, the event's model rows do not match view rows, so the mapping is dropped and
			// the whole table reported changed.
			clearSortingState();
			fireTableDataChanged();
		}
	};

	public DialogProTableSorter(TableModel tableModel) {
		setTableModel(tableModel);
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(TableModel tableModel) {
		if (this.tableModel != null) this.tableModel.removeTableModelListener(modelListener);
		this.tableModel = tableModel;
		if (tableModel != null) tableModel.addTableModelListener(modelListener);
		clearSortingState();
		fireTableStructureChanged();
	}

	public JTableHeader getTableHeader() {
		return tableHeader;
	}

	/** Listens to clicks on the header and shows the sort direction in its default renderer. */
	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null) {
			this.tableHeader.removeMouseListener(headerListener);
			// The previous header gets back the renderer it had before it was wrapped.
			TableCellRenderer renderer = this.tableHeader.getDefaultRenderer();
			if (renderer instanceof SortableHeaderRenderer) {
				this.tableHeader.setDefaultRenderer(((SortableHeaderRenderer) renderer).tableCellRenderer);
			}
		}
		this.tableHeader = tableHeader;
		if (tableHeader != null) {
			tableHeader.addMouseListener(headerListener);
			tableHeader.setDefaultRenderer(new SortableHeaderRenderer(tableHeader.getDefaultRenderer()));
		}
	}

	/**
	 * A header click on a model column: the next direction of that column, alone or, with Ctrl,
	 * beside the columns already sorted.
	 */
	protected void headerClicked(int column, boolean controlDown) {
		// Read before clearing, so a plain click on the only sorted column still advances it, e.g.
		// ascending becomes descending.
		int status = getSortingStatus(column);
		if (!controlDown) sortingColumns.clear();
		setSortingStatus(column, status == NOT_SORTED ? ASCENDING : status == ASCENDING ? DESCENDING : NOT_SORTED);
	}

	public boolean isSorting() {
		return !sortingColumns.isEmpty();
	}

	public int getSortingStatus(int column) {
		for (int[] sorting : sortingColumns) {
			if (sorting[0] == column) return sorting[1];
		}
		return NOT_SORTED;
	}

	/** Sets the direction of one column; the other sorted columns keep theirs. */
	public void setSortingStatus(int column, int status) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			if (sortingColumns.get(i)[0] == column) {
				// Removed and added again at the end, so a column whose direction changes drops to
				// the lowest priority.
				sortingColumns.remove(i);
				break;
			}
		}
		if (status != NOT_SORTED) sortingColumns.add(new int[] { column, status });
		sortingStatusChanged();
	}

	public void cancelSorting() {
		sortingColumns.clear();
		sortingStatusChanged();
	}

	protected void sortingStatusChanged() {
		clearSortingState();
		fireTableDataChanged();
		if (tableHeader != null) tableHeader.repaint();
	}

	protected void clearSortingState() {
		viewToModel = null;
		modelToView = null;
	}

	/** Nulls first; values of one Comparable class by their order, others by their text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected int compareValues(Object a, Object b) {
		if (a == null) return b == null ? 0 : -1;
		if (b == null) return 1;
		// Integer 2 and Long 10 differ in class, so they fall to the next line.
		if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
		// Different number classes compare by double value: 2 before 10.
		if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		// By text, where "10" comes before "9".
		return a.toString().compareTo(b.toString());
	}

	private Integer[] getViewToModel() {
		if (viewToModel == null) {
			int rows = tableModel == null ? 0 : tableModel.getRowCount();
			Integer[] order = new Integer[rows];
			for (int i = 0; i < rows; i++) {
				order[i] = Integer.valueOf(i);
			}
			if (isSorting()) {
				// The comparator reads a copy of the sort columns.
				final List<int[]> columns = new ArrayList<int[]>(sortingColumns);
				Arrays.sort(order, (x, y) -> {
					for (int[] sorting : columns) {
						int result = compareValues(tableModel.getValueAt(x, sorting[0]), tableModel.getValueAt(y, sorting[0]));
						if (result != 0) return sorting[1] == DESCENDING ? -result : result;
					}
					// Equal rows keep their model order.
					return x.compareTo(y);
				});
			}
			viewToModel = order;
		}
		return viewToModel;
	}

	/** The model row shown at a view row. */
	public int modelIndex(int viewIndex) {
		// The view row must be below getRowCount().
		return getViewToModel()[viewIndex].intValue();
	}

	/** The view row that shows a model row. */
	public int viewIndex(int modelIndex) {
		if (modelToView == null) {
			Integer[] order = getViewToModel();
			modelToView = new int[order.length];
			for (int i = 0; i < order.length; i++) {
				// The inverse of viewToModel: if view row 0 shows model row 3, modelToView[3] is
				// 0.
				modelToView[order[i].intValue()] = i;
			}
		}
		return modelToView[modelIndex];
	}

	public int getRowCount() {
		return tableModel == null ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel == null ? 0 : tableModel.getColumnCount();
	}

	/**
	 * Columns pass through unchanged; only rows are remapped.
	 */
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}

	/** Draws the header as its renderer does, with an arrow for the direction of a sorted column. */
	public class SortableHeaderRenderer implements TableCellRenderer {
		protected TableCellRenderer tableCellRenderer;

		public SortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
			this.tableCellRenderer = tableCellRenderer;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;
				label.setHorizontalTextPosition(JLabel.LEFT);
				// Without a table the column is taken as a model column.
				int modelColumn = table == null ? column : table.convertColumnIndexToModel(column);
				label.setIcon(getHeaderRendererIcon(modelColumn, label.getFont().getSize()));
			}
			return c;
		}
	}

	/** The arrow of a sorted column, smaller for the columns sorted after the first. */
	protected Icon getHeaderRendererIcon(int column, int size) {
		for (int i = 0; i < sortingColumns.size(); i++) {
			int[] sorting = sortingColumns.get(i);
			if (sorting[0] == column) return new Arrow(sorting[1] == DESCENDING, size, i);
		}
		return null;
	}

	private static class Arrow implements Icon {
		private final boolean descending;
		private final int size;

		Arrow(boolean descending, int size, int priority) {
			this.descending = descending;
			// Font size 12 gives 8 for the first sorted column, 6 for the second and 4 for the
			// rest; never below 4.
			this.size = Math.max(4, size * (4 - Math.min(priority, 2)) / 6);
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			int h = size / 2;
			// The icon is half as high as wide, centred vertically in the component.
			int top = y + (c == null ? 0 : (c.getHeight() - h) / 2);
			int[] xs = { x, x + size, x + size / 2 };
			// Descending points down, ascending up.
			int[] ys = descending ? new int[] { top, top, top + h } : new int[] { top + h, top + h, top };
			g.setColor(c == null ? Color.GRAY : c.getForeground());
			g.fillPolygon(xs, ys, 3);
		}

		public int getIconWidth() {
			return size;
		}

		public int getIconHeight() {
			return size / 2;
		}
	}
}
