/*
 * Tests the foundset grid bean, each test with its own ScriptHost closed in a finally block.
 * people() builds a three-row in-memory foundset keyed on id under a table name the caller picks,
 * shown() puts a non-lazy grid over it in the main window, and look() reads the colours and font a
 * cell renderer gets. Row colours and fonts come from a script function or a calculation name, and
 * lazy grids are checked for sorting and reloads.
 */
package com.norsania.plugin.norsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.norsania.beans.foundsetgrid.FoundsetGrid;
import com.norsania.beans.foundsetgrid.FoundsetGridComponent;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.util.PersistHelper;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

public class FoundsetGridTest {

	static IFoundSet people(ScriptHost host, String table) {
		BufferedDataSet data = new BufferedDataSet(new String[] { "id", "name", "age" }, new ArrayList<Object[]>(Arrays.asList(
			new Object[] { 1, "Anna", 30 }, new Object[] { 2, "Bob", 12 }, new Object[] { 3, "Cleo", 45 })));
		// Each test passes its own table name, so their db:/mem datasources stay apart.
		return host.client.getData().createFoundSet("db:/mem/" + table, data, new String[] { "id" });
	}

	@Test
	public void recordsAreMadeCopiedDeletedAndRowsColouredByAFunction() throws Exception {
		ScriptHost host = new ScriptHost("foundset");
		try {
			IFoundSet fs = people(host, "people");
			final FoundsetGrid grid = new FoundsetGrid();
			Grids.setFoundset(grid, fs, new String[] { "id", "name", "age" }, false);
			host.client.show(grid);
			// A new record and a copy added to three rows, less one delete, leave four.
			grid.js_newRecord().setValue("name", "Eve");
			grid.js_duplicateRecord(1);
			grid.js_deleteRecord(2);
			assertEquals(4, grid.js_getFoundsetSize());
			assertEquals("Anna", fs.getRecord(3).getValue("name"));

			// The function gets 1-based rows, so row == 2 is view row 1 in look().
			host.run("function colour(row, selected, dp) { return row == 2 ? '#ff0000' : '#00ff00'; }", "x");
			grid.js_setRowBGColorCalculation(host.scope.get("colour", host.scope));
			assertEquals("#ff0000", look(grid, 1)[0]);
			assertEquals("#00ff00", look(grid, 2)[0]);
		} finally {
			host.close();
		}
	}

	/** A grid on the people of that table, shown in the main window. */
	static FoundsetGrid shown(ScriptHost host, String table) throws Exception {
		FoundsetGrid grid = new FoundsetGrid();
		Grids.setFoundset(grid, people(host, table), new String[] { "id", "name", "age" }, false);
		host.client.show(grid);
		return grid;
	}

	/** Background, foreground and font of the renderer of cell (row, 1), read on the Swing thread. */
	static Object[] look(final FoundsetGrid grid, final int row) throws Exception {
		final Object[] look = new Object[3];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Without this a selected row would render with JTable's selection colours instead
				// of the computed ones.
				grid.table.clearSelection();
				java.awt.Component c = grid.table.prepareRenderer(grid.table.getCellRenderer(row, 1), row, 1);
				look[0] = PersistHelper.createColorString(c.getBackground());
				look[1] = PersistHelper.createColorString(c.getForeground());
				look[2] = c.getFont();
			}
		});
		return look;
	}

	@Test
	public void rowTextColourAndFontByFunctionShow() throws Exception {
		ScriptHost host = new ScriptHost("rowtext");
		try {
			FoundsetGrid grid = shown(host, "rowtext");
			// A null return leaves a row on its defaults; Serif,2,18 must give view row 1 an
			// 18-point italic font.
			host.run("function fg(row) { return row == 2 ? '#0000ff' : null; } function font(row) { return row == 2 ? 'Serif,2,18' : null; }", "x");
			grid.js_setRowFGColorCalculation(host.scope.get("fg", host.scope));
			grid.js_setRowFontCalculation(host.scope.get("font", host.scope));
			Object[] look = look(grid, 1);
			assertEquals("#0000ff", look[1]);
			assertEquals(18, ((java.awt.Font) look[2]).getSize());
			assertEquals(java.awt.Font.ITALIC, ((java.awt.Font) look[2]).getStyle());
		} finally {
			host.close();
		}
	}

	@Test
	public void rowsAreColouredByACalculationName() throws Exception {
		ScriptHost host = new ScriptHost("calc");
		try {
			FoundsetGrid grid = shown(host, "calc");
			// The calculation is added on the grid's datasource and the grid is given only its
			// name: Anna (30) at row 0 gets red, Bob (12) at row 1 green.
			host.run("application.data.addCalculation('db:/mem/calc', 'shade', function() { return this.getValue('age') > 20 ? '#ff0000' : '#00ff00'; })", "x");
			grid.js_setRowBGColorCalculation("shade");
			assertEquals("#ff0000", look(grid, 0)[0]);
			assertEquals("#00ff00", look(grid, 1)[0]);
		} finally {
			host.close();
		}
	}

	@Test
	public void aFailedDeleteKeepsTheRowCount() throws Exception {
		ScriptHost host = new ScriptHost("gone");
		try {
			FoundsetGrid grid = shown(host, "gone");
			// There is no record 9 among three, so the delete reports false and the size stays 3.
			assertFalse(grid.js_deleteRecord(9));
			assertEquals(3, grid.js_getFoundsetSize());
		} finally {
			host.close();
		}
	}

	@Test
	public void readingTheLastRowOfAFullLazyBlockReloadsOnlyWhenItGrew() throws Exception {
		ScriptHost host = new ScriptHost("block");
		try {
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			for (int i = 0; i < 200; i++) rows.add(new Object[] { i, "n" + i });
			IFoundSet fs = host.client.getData().createFoundSet("db:/mem/block", new BufferedDataSet(new String[] { "id", "name" }, rows), new String[] { "id" });
			FoundsetGridComponent grid = new FoundsetGridComponent();
			Grids.setFoundset(grid, fs, new String[] { "id", "name" }, true);
			final int[] changes = new int[1];
			// Counts every TableModelEvent; reading row 199, the last of 200, twice must fire none
			// because the foundset did not grow.
			grid.tableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					changes[0]++;
				}
			});
			grid.tableModel.getValueAt(199, 1);
			grid.tableModel.getValueAt(199, 1);
			assertEquals(0, changes[0]);
		} finally {
			host.close();
		}
	}

	@Test
	public void aLazyFoundsetIsSortedByTheFoundsetOnAHeaderClick() throws Exception {
		ScriptHost host = new ScriptHost("lazy");
		try {
			IFoundSet fs = people(host, "lazy");
			FoundsetGridComponent grid = new FoundsetGridComponent();
			Grids.setFoundset(grid, fs, new String[] { "id", "name", "age" }, true);
			// Two clicks on view column 2, age, go asc then desc, and on a lazy grid the sort is
			// set on the foundset itself.
			grid.tableModel.sorter.headerClicked(2, false);
			grid.tableModel.sorter.headerClicked(2, false);
			assertEquals("age desc", fs.getSort());
			assertEquals("Cleo", grid.table.getValueAt(0, 1));
			// The foundset is reordered rather than the view, so view row 0 is model row 0 and
			// holds Cleo (45).
			assertEquals(0, grid.tableModel.sorter.viewIndex(0));
			assertSame(fs, grid.getValue());
		} finally {
			host.close();
		}
	}
}
