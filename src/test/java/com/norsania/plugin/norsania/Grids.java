/*
 * Both setters run on the Swing thread through invokeAndWait and block until done. They make the
 * sorter the JTable's model with the real model behind it, link the two both ways, copy the grid's
 * table type and sortable flag onto the model, hook the header up for clicks, and call grid.init
 * only after all of that is in place.
 */
package com.norsania.plugin.norsania;

import com.norsania.beans.datasetgrid.DatasetGridTable;
import com.norsania.beans.datasetgrid.DatasetTableModel;
import com.norsania.beans.foundsetgrid.FoundsetGrid;
import com.norsania.beans.foundsetgrid.FoundsetTableModel;
import com.servoy.j2db.dataprocessing.IFoundSet;

import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.mozilla.javascript.Function;

/** What the gated js_setData and js_setFoundset do once the licence check has passed. */
class Grids {
	static void setData(final DatasetGridTable grid, final Object[][] data, final String[] names) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DatasetTableModel tbm = new DatasetTableModel(grid.table, data, names);
				TableSorter sorter = new TableSorter(tbm);
				grid.table.setModel(sorter);
				tbm.sorter = sorter;
				grid.tableModel = tbm;
				tbm.setTableType(grid.tableType);
				tbm.sortable = grid.isSortable;
				sorter.setTableHeader(grid.table.getTableHeader());
				grid.init();
			}
		});
	}

	static void setFoundset(final FoundsetGrid grid, final IFoundSet foundset, final String[] columns, final boolean lazy) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// columns fills both column-name arguments, and lazy is passed on unchanged.
				FoundsetTableModel tbm = new FoundsetTableModel(grid.table, foundset, columns, columns, lazy);
				TableSorter sorter = new TableSorter(tbm);
				grid.table.setModel(sorter);
				tbm.sorter = sorter;
				tbm.sortable = grid.isSortable;
				sorter.setTableHeader(grid.table.getTableHeader());
				grid.tableModel = tbm;
				tbm.setTableType(grid.tableType);
				grid.init();
			}
		});
	}

	/** What the gated js_addButton does for a button column appended at the end. */
	static TableColumn addButton(final TableGrid grid, final Function method, final Object[] methodArgs, final String text) throws Exception {
		final TableColumn c = new TableColumn();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// With auto-creation off, changing the model's columns does not make the JTable
				// rebuild its columns and lose the one added here.
				grid.table.setAutoCreateColumnsFromModel(false);
				grid.tableModel.addColumn(-1, text, true, false);
				// maxColumnKey is read after addColumn, so the view column points at the model
				// column just added.
				c.setModelIndex(grid.tableModel.maxColumnKey);
				c.setHeaderValue(text);
				grid.table.addColumn(c);
				c.setCellRenderer(grid.new ButtonRenderer(text, null, null, true, true, true));
				c.setCellEditor(grid.new ButtonEditor(method, methodArgs, text, null, null, true, true, true));
			}
		});
		return c;
	}
}
