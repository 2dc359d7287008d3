package com.norsania.plugin.norsania;

import com.norsania.beans.foundsetgrid.FoundsetTableModel;
import com.norsania.plugin.dialogpro.DialogProTableSorter;

import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The sorter of the grids: DialogProTableSorter with the grid's sort state for scripts, the header
 * click rules of its TableGridModel (sortable, single or multiple sort mode, onSort method) and,
 * for a lazily loaded foundset, sorting by the foundset itself instead of in memory.
 */
public class TableSorter extends DialogProTableSorter {

	/** The header this sorter listens to; the grid reads its default renderer. */
	JTableHeader tableHeader;

	private TableModelEvent announcedInsert;

	public TableSorter(TableModel tableModel) {
		super(tableModel);
	}

	@Override
	public void setTableHeader(JTableHeader tableHeader) {
		super.setTableHeader(tableHeader);
		this.tableHeader = tableHeader;
	}

	private TableGridModel getGridModel() {
		return tableModel instanceof TableGridModel ? (TableGridModel) tableModel : null;
	}

	/** A foundset that loads its records in blocks is sorted by the foundset, not in memory. */
	private boolean isLazyFoundset() {
		return tableModel instanceof FoundsetTableModel && ((FoundsetTableModel) tableModel).isLazyLoading();
	}

	/**
	 * Not sortable: the click is ignored. In single sort mode Ctrl does not add a column. The
	 * onSort method gets the 1 based column, the Ctrl state and the new order of that column.
	 */
	@Override
	protected void headerClicked(int column, boolean controlDown) {
		TableGridModel model = getGridModel();
		if (model != null && !model.sortable) return;
		// In single sort mode Ctrl is ignored and the click replaces the sorting.
		boolean addColumn = controlDown && (model == null || model.sortMode != TableGridModel.sortSingleColumn);
		super.headerClicked(column, addColumn);
		if (model != null) {
			// Read after the click: the column's new direction.
			int status = getSortingStatus(column);
			model.executeOnSortMethod(column + 1, controlDown, status == ASCENDING ? "asc" : status == DESCENDING ? "desc" : "none");
		}
	}

	@Override
	protected void sortingStatusChanged() {
		// Anything but a lazily loaded foundset is sorted in memory.
		if (!isLazyFoundset()) {
			super.sortingStatusChanged();
			return;
		}
		StringBuilder sort = new StringBuilder();
		int[] columns = getSortColumns();
		String[] order = getSortOrder();
		for (int i = 0; i < columns.length; i++) {
			// Builds e.g. "name asc, city desc" from the grid's real column names, first priority
			// first.
			sort.append(i == 0 ? "" : ", ").append(getGridModel().getRealColumnName(columns[i])).append(' ').append(order[i]);
		}
		((FoundsetTableModel) tableModel).sort(sort.toString());
		if (tableHeader != null) tableHeader.repaint();
	}

	/**
	 * The grid models tell the sorter of their new rows themselves: the old row mapping is dropped
	 * first, and the model's own event for the same rows is not passed on a second time.
	 */
	@Override
	public void fireTableChanged(TableModelEvent e) {
		// Every event fired drops the row mapping.
		clearSortingState();
		TableModelEvent told = announcedInsert;
		// Only this sorter's own insert event is remembered; any other event forgets it.
		announcedInsert = e.getSource() == this && e.getType() == TableModelEvent.INSERT ? e : null;
		// The model's insert of exactly the announced rows is swallowed.
		if (told != null && e.getSource() == tableModel && e.getType() == TableModelEvent.INSERT
			&& e.getFirstRow() == told.getFirstRow() && e.getLastRow() == told.getLastRow()) return;
		super.fireTableChanged(e);
	}

	@Override
	public int modelIndex(int viewIndex) {
		// A lazy foundset is already in sorted order, so view and model rows are the same.
		return isLazyFoundset() ? viewIndex : super.modelIndex(viewIndex);
	}

	@Override
	public int viewIndex(int modelIndex) {
		return isLazyFoundset() ? modelIndex : super.viewIndex(modelIndex);
	}

	/** The sorted model columns, first priority first. */
	public int[] getSortColumns() {
		int[] columns = new int[sortingColumns.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = sortingColumns.get(i)[0];
		}
		return columns;
	}

	/** "asc" or "desc" for each of getSortColumns(). */
	public String[] getSortOrder() {
		String[] order = new String[sortingColumns.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = sortingColumns.get(i)[1] == DESCENDING ? "desc" : "asc";
		}
		return order;
	}

	/** Sorts on these model columns alone, in these directions; unknown columns (-1) are left out. */
	public void sortColumns(int[] columns, int[] directions) {
		sortingColumns.clear();
		for (int i = 0; i < columns.length; i++) {
			// Entries with a column below 0 or NOT_SORTED are skipped.
			if (columns[i] >= 0 && directions[i] != NOT_SORTED) sortingColumns.add(new int[] { columns[i], directions[i] });
		}
		sortingStatusChanged();
	}

	/** Sets the direction of one model column; in single sort mode a sorted column is then the only one. */
	public void sortColumn(int column, int direction) {
		TableGridModel model = getGridModel();
		// Single mode: other sorted columns are dropped first; NOT_SORTED removes only this one.
		if (model != null && model.sortMode == TableGridModel.sortSingleColumn && direction != NOT_SORTED) sortingColumns.clear();
		setSortingStatus(column, direction);
	}

	/** The grid's header renderer (colours, font, border, alignment) around the sorting header renderer. */
	public class SortableHeaderRenderer extends TableGridHeaderRenderer {
		public SortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
			super(tableCellRenderer);
		}
	}
}
