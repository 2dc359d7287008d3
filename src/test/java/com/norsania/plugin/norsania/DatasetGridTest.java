/*
 * Exercises the dataset grid bean through one ScriptHost shared by every test in the class,
 * created in start and closed in stop. The script defines onSelect and onSort, which push strings
 * into a global log array that tests clear and then read back by index. Each test builds a fresh
 * grid over the same three rows through grid(), which fills it as Grids.setData does. Renderers
 * are read and edits driven on the Swing thread through invokeAndWait; later tests press cells
 * with synthetic mouse events and put grid components into a CustomDialog.
 */
package com.norsania.plugin.norsania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norsania.beans.datasetgrid.DatasetGrid;
import com.norsania.beans.datasetgrid.DatasetGridComponent;
import com.norsania.beans.datasetgrid.DatasetGridTable;
import com.mellerex.swingextras.JDateChooserTest;
import com.norsania.beans.foundsetgrid.FoundsetGridComponent;
import com.norsania.plugin.dialogpro.CustomDialog;
import com.norsania.plugin.norsania.editor.DateEditor;
import com.norsania.plugin.norsania.editor.NumberEditor;
import com.norsania.plugin.norsania.renderer.CheckboxRenderer;
import com.servoy.j2db.dataprocessing.IDataSet;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

public class DatasetGridTest {
	/**
	 * Shared by all tests, so the script's log keeps entries between them; a test that reads it
	 * runs "log = []" first.
	 */
	static ScriptHost host;

	@BeforeClass
	public static void start() throws Exception {
		host = new ScriptHost("grids");
		// onSelect records row:second column value:grid name and onSort records column,ctrl
		// flag,order, so a test can check the 1-based numbers and which grid called back.
		host.run("var log = []; function onSelect(row, data, name) { log.push(row + ':' + data[1] + ':' + name); }"
			+ "function onSort(col, ctrl, order, name) { log.push(col + ',' + ctrl + ',' + order); }", "grids");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	static Function f(String name) {
		return (Function) host.scope.get(name, host.scope);
	}

	static DatasetGridTable grid() throws Exception {
		DatasetGridTable grid = (DatasetGridTable) new DatasetGrid().getBeanInstance(2, host.client, null);
		grid.setName("people");
		// In model order the rows are Cleo, Anna, Bob, so any sort by name reorders them.
		Grids.setData(grid, new Object[][] { { 1, "Cleo", 30.5 }, { 2, "Anna", 12.0 }, { 3, "Bob", 45.25 } }, new String[] { "id", "name", "score" });
		return grid;
	}

	/**
	 * Builds the renderer component for a view cell just as painting would; the one-element array
	 * carries it out of the Runnable.
	 */
	static Component cell(final DatasetGridTable grid, final int row, final int column) throws Exception {
		final Component[] c = new Component[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c[0] = grid.table.prepareRenderer(grid.table.getCellRenderer(row, column), row, column);
			}
		});
		return c[0];
	}

	@Test
	public void rowsAreAddedInsertedDuplicatedDeletedAndSelectionCallsBack() throws Exception {
		final DatasetGridTable grid = grid();
		host.client.show(grid);
		host.run("log = []", "x");
		grid.js_setOnRecordSelectionMethod(f("onSelect"));
		// The edits run in this order with 1-based rows: Dan becomes row 4, Zoe is inserted at row
		// 1, row 2 (Cleo) is copied to the end, then row 3 (Anna) is deleted, leaving Zoe, Cleo,
		// Bob, Dan, Cleo.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				grid.js_addRow(new Object[] { 4, "Dan", 1.0 });
				grid.js_insertRowAt(1, new Object[] { 0, "Zoe", 2.0 });
				grid.js_duplicateRow(2);
				grid.js_deleteRow(3);
			}
		});
		assertEquals(5, grid.js_getMaxRowIndex());
		assertArrayEquals(new Object[] { 0, "Zoe", 2.0 }, grid.js_getRowData(1));
		assertEquals("Cleo", grid.js_getRowData(5)[1]);
		IDataSet data = grid.js_getDataSet().getDataSet();
		assertEquals("name", data.getColumnNames()[1]);
		assertEquals("[Zoe, Cleo, Bob, Dan, Cleo]", names(data));
		// Dan is first reported as row 4, then as row 5 once Zoe is inserted above him, and later
		// Zoe is reported at row 1.
		assertEquals("4:Dan:people", host.run("log[0]", "x"));
		assertEquals("5:Dan:people", host.run("log[1]", "x"));
		assertEquals("1:Zoe:people", host.run("log[2]", "x"));
	}

	static String names(IDataSet data) {
		StringBuilder sb = new StringBuilder("[");
		// IDataSet rows and columns are 0-based, unlike the js_ calls, so getRow(i)[1] is the
		// name.
		for (int i = 0; i < data.getRowCount(); i++) sb.append(i == 0 ? "" : ", ").append(data.getRow(i)[1]);
		return sb.append("]").toString();
	}

	@Test
	public void aRowAddedToASortedGridIsTheOneReturnedAndSelected() throws Exception {
		final DatasetGridTable grid = grid();
		host.client.show(grid);
		grid.js_sort("name asc");
		final Object[] added = new Object[3];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// In name order the view is Aaron, Anna, Bob, Cleo, yet the index reported is 4,
				// Aaron's place in the data, so it counts data rows, not view rows.
				added[0] = grid.js_addRow(new Object[] { 4, "Aaron", 1.0 })[1];
				added[1] = grid.js_getSelectedDataIndex();
				// The copy of data row 3, Bob, lands at data row 5 and is selected, as the later
				// getRowData(5) check shows.
				grid.js_duplicateRow(3);
				added[2] = grid.js_getSelectedDataIndex();
			}
		});
		assertArrayEquals(new Object[] { "Aaron", 4, 5 }, added);
		assertEquals("Bob", grid.js_getRowData(5)[1]);
	}

	@Test
	public void headerClicksFollowTheSortModeAndMapViewToModelRows() throws Exception {
		DatasetGridTable grid = grid();
		grid.js_setOnSortMethod(f("onSort"));
		host.run("log = []", "x");
		TableSorter sorter = grid.tableModel.sorter;
		// View column 1 is name; sorted ascending, view row 0 is Anna, model row 1 (0-based), and
		// model row 1 maps back to view row 0.
		sorter.headerClicked(1, false);
		assertEquals("name asc", grid.js_getCurrentSort());
		assertEquals(1, grid.tableModel.getRealRow(0));
		assertEquals(0, sorter.viewIndex(1));
		assertEquals("Anna", grid.table.getValueAt(0, 1));
		// A second plain click flips name to desc, a ctrl-click adds score as a secondary key, and
		// a plain click on score then turns it to desc and drops name.
		sorter.headerClicked(1, false);
		sorter.headerClicked(2, true);
		assertEquals("name desc, score asc", grid.js_getCurrentSort());
		sorter.headerClicked(2, false);
		assertEquals("score desc", grid.js_getCurrentSort());
		// onSort gets 1-based column numbers (header 1 reports 2) with the ctrl flag; log[1] holds
		// the name desc click.
		assertEquals("2,false,asc", host.run("log[0]", "x"));
		assertEquals("3,true,asc", host.run("log[2]", "x"));

		// In SINGLE mode the ctrl flag is ignored and one key remains; in NONE mode a click leaves
		// the sort as it was.
		grid.js_setSortMode("SINGLE");
		sorter.headerClicked(1, true);
		assertEquals("name asc", grid.js_getCurrentSort());
		grid.js_setSortMode("NONE");
		sorter.headerClicked(0, false);
		assertEquals("name asc", grid.js_getCurrentSort());

		grid.js_sort("score desc, name");
		assertEquals("score desc, name asc", grid.js_getCurrentSort());
		assertEquals("Bob", grid.table.getValueAt(0, 1));
		grid.js_sortColumn(new Object[] { 3, null });
		assertEquals("name asc", grid.js_getCurrentSort());
	}

	@Test
	public void cellFormatsParseDisplayAndEditPatterns() throws Exception {
		DatasetGridTable grid = grid();
		CellFormat number = new CellFormat();
		// Before the bar is the display pattern and after it the edit pattern: 30.5 shows as 30.50
		// and typed "7.5" reads back as 7.5. Format columns are 1-based, so 3 is score, view
		// column 2.
		number.js_setNumberFormat("#,##0.00|0.#");
		number.js_setBgcolor("#ffeecc");
		number.js_setFont("Dialog,1,14");
		grid.js_setFormatForColumn(3, number);
		JLabel label = (JLabel) cell(grid, 0, 2);
		assertEquals("30.50", label.getText());
		assertEquals("#ffeecc", com.servoy.j2db.util.PersistHelper.createColorString(label.getBackground()));
		assertEquals(14, label.getFont().getSize());
		NumberEditor numberEditor = (NumberEditor) number.getEditor();
		numberEditor.setText("7.5");
		assertEquals(7.5, ((Number) numberEditor.getCellEditorValue()).doubleValue(), 0);

		CellFormat date = new CellFormat();
		date.js_setDateFormat("dd.MM.yyyy|yyyy-MM-dd");
		assertEquals("dd.MM.yyyy", date.js_getDateFormat().split("\\|")[0]);
		DateEditor dateEditor = (DateEditor) date.getEditor();
		dateEditor.setText("2024-03-05");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), dateEditor.getCellEditorValue());

		CellFormat check = new CellFormat();
		check.js_setIsCheckbox(true);
		// Column 1 holds id, and row 0's id of 1 renders as a checked box.
		grid.js_setFormatForColumn(1, check);
		assertTrue(cell(grid, 0, 0) instanceof CheckboxRenderer);
		assertTrue(((JCheckBox) cell(grid, 0, 0)).isSelected());

		CellFormat area = new CellFormat();
		area.js_setIsTextArea(true);
		grid.js_setFormatForColumn(2, area);
		grid.table.getColumnModel().getColumn(1).setWidth(40);
		grid.js_setData(null);
		grid.tableModel.setValueAt("a long text that wraps over several lines in a narrow column", 0, 1);
		// A 40-pixel name column makes the long text wrap, so rendering row 0 must raise its
		// height above 40.
		cell(grid, 0, 1);
		assertTrue(grid.table.getRowHeight(0) > 40);
	}

	@Test
	public void aSavedFormatKeepsItsActionMethodAndTimePattern() throws Exception {
		CellFormat saved = new CellFormat();
		saved.js_setDateFormat("dd.MM.yyyy HH:mm");
		saved.js_setOnActionMethod((Object) "orders.open");
		CellFormat loaded = new CellFormat();
		// getAsStyle and populateFromStyle round-trip a format: the pattern keeps its time part
		// and the action method stays the same name string.
		loaded.populateFromStyle(saved.getAsStyle());
		assertEquals("dd.MM.yyyy HH:mm", loaded.js_getDateFormat());
		assertEquals("orders.open", loaded.js_getOnActionMethod());
	}

	@Test
	public void aNumberValueListMayStartWithAnEmptyKey() throws Exception {
		DatasetGridTable grid = grid();
		CellFormat list = new CellFormat();
		// The first array holds display values and the second their keys; the first key is empty
		// and the rest are numbers, and cell (1, 0), id 2, must still match key 2 and show two.
		list.js_setValueList(new Object[] { new Object[] { "-", "one", "two" }, new Object[] { "", 1, 2 } });
		grid.js_setFormatForColumn(1, list);
		assertEquals("two", ((JLabel) cell(grid, 1, 0)).getText());
	}

	@Test
	public void textThatDoesNotParseKeepsTheCellsDateAndNumber() throws Exception {
		Date born = new Date(86400000L);
		DateEditor date = new DateEditor("dd.MM.yyyy");
		// Text that fails to parse leaves the value handed in when editing began; a null table is
		// accepted here.
		date.getTableCellEditorComponent(null, born, true, 0, 0);
		date.setText("soon");
		assertEquals(born, date.getCellEditorValue());
		NumberEditor number = new NumberEditor("0.#");
		number.getTableCellEditorComponent(null, 7.5, true, 0, 0);
		number.setText("many");
		assertEquals(7.5, number.getCellEditorValue());
	}

	/** A bean grid (number and date formats on its table format) with a text column and a date column format. */
	static DatasetGridTable datedGrid() throws Exception {
		DatasetGridTable grid = (DatasetGridTable) new DatasetGrid().getBeanInstance(2, host.client, null);
		Grids.setData(grid, new Object[][] { { 1, "Anna", 30.5, new Date(0) }, { 2, "Bob", 12.0, new Date(0) } }, new String[] { "id", "name", "score", "born" });
		CellFormat date = new CellFormat();
		date.js_setDateFormat("dd.MM.yyyy");
		// Column 4 is born, so only that column gets the date pattern; showing the grid lays out
		// cells for press() to hit.
		grid.js_setFormatForColumn(4, date);
		host.client.show(grid);
		return grid;
	}

	/** A left-button press and release on the cell, as a user starts editing it; runs on the Swing thread. */
	static void press(JTable table, int row, int column) {
		Rectangle r = table.getCellRect(row, column, true);
		// The press carries BUTTON1_DOWN_MASK and the release no modifiers, both a single click 5
		// pixels inside the cell's corner.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void textCellsOfABeanGridAreEditedAsTextWhileNumberAndDateCellsKeepTheirEditors() throws Exception {
		final DatasetGridTable grid = datedGrid();
		final Component[] editors = new Component[3];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Each press moves editing to the pressed cell, so the editor component is read
				// right after each one.
				press(grid.table, 0, 0);
				editors[0] = grid.table.getEditorComponent();
				press(grid.table, 0, 3);
				editors[1] = grid.table.getEditorComponent();
				press(grid.table, 0, 1);
				editors[2] = grid.table.getEditorComponent();
				((JTextField) editors[2]).setText("Dora");
				// Stopping the edit writes Dora into the first row, which getRowData counts as row
				// 1.
				grid.table.getCellEditor().stopCellEditing();
			}
		});
		assertTrue(editors[0] instanceof NumberEditor);
		assertTrue(editors[1] instanceof DateEditor);
		assertEquals("Dora", grid.js_getRowData(1)[1]);
	}

	@Test
	public void afterEditingNumberAndDateCellsNoEditorStaysInTheTable() throws Exception {
		final DatasetGridTable grid = datedGrid();
		CellFormat number = new CellFormat();
		number.js_setNumberFormat("#,##0.00|0.#");
		grid.js_setFormatForColumn(3, number);
		final int[] children = new int[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Editing moves through two score cells, then two born cells, swapping editors
				// several times before the final stop.
				press(grid.table, 0, 2);
				press(grid.table, 1, 2);
				press(grid.table, 0, 3);
				press(grid.table, 1, 3);
				grid.table.getCellEditor().stopCellEditing();
				// Counts text fields still inside the table; zero means no editor was left behind
				// by a switch or the stop.
				for (Component c : grid.table.getComponents()) if (c instanceof JTextField) children[0]++;
			}
		});
		assertEquals(0, children[0]);
	}

	@Test
	public void theDialogComponentHandsOnItsDatasetAndLineBorder() throws Exception {
		DatasetGridComponent grid = new DatasetGridComponent();
		Grids.setData(grid, new Object[][] { { 1, "a" } }, new String[] { "id", "name" });
		assertNotNull(grid.getComponent());
		assertEquals(1, ((IDataSet) grid.getValue()).getRowCount());
		// Border colour and thickness end up as a LineBorder on the component that getComponent
		// returns.
		grid.js_setBorderColor("#ff0000");
		grid.js_setBorderThickness(3);
		assertEquals("#ff0000", grid.js_getBorderColor());
		assertEquals(3, ((LineBorder) ((javax.swing.JComponent) grid.getComponent()).getBorder()).getThickness());
	}

	@Test
	public void bothGridsInADialogProDialogGiveTheirValuesAsTheDialogResult() throws Exception {
		DatasetGridComponent datasetGrid = new DatasetGridComponent();
		Grids.setData(datasetGrid, new Object[][] { { 1, "a" } }, new String[] { "id", "name" });
		FoundsetGridComponent foundsetGrid = new FoundsetGridComponent();
		Grids.setFoundset(foundsetGrid, FoundsetGridTest.people(host, "dialog"), new String[] { "id", "name" }, false);
		final CustomDialog dialog = new CustomDialog(host.client.getMainApplicationFrame());
		dialog.addButton("OK", true, null);
		dialog.js_addComponent(datasetGrid);
		dialog.js_addComponent(foundsetGrid);
		// The press is scheduled first because js_showDialog returns only once OK has been
		// clicked.
		pressWhenShown(dialog, "OK", null);
		Object[] result = (Object[]) dialog.js_showDialog(null);
		// The result holds the pressed button's text, then each added component's value in the
		// order added.
		assertEquals("OK", result[0]);
		assertEquals(1, ((IDataSet) result[1]).getRowCount());
		assertEquals(foundsetGrid.getValue(), result[2]);
	}

	/** Presses the dialog's button with that text once the dialog shows, first running onShown on the Swing thread. */
	public static void pressWhenShown(final Window dialog, final String text, final Runnable onShown) {
		new Thread() {
			public void run() {
				// Polls isShowing every 100 ms, at most 100 times; an interrupt ends the thread
				// without pressing anything.
				for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (onShown != null) onShown.run();
						JDateChooserTest.find(dialog, text).doClick();
					}
				});
			}
		}.start();
	}
}
