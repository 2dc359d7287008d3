/*
 * Drives DatasetGridTable through synthetic Swing and AWT events and checks what reaches the
 * script callbacks and the grid's data. A single script, loaded once, defines the global `log`
 * array and every callback; each test clears `log`, builds grids from the DatasetGrid bean and
 * shows them through the host client. Events are dispatched on the Swing thread with
 * `invokeAndWait`, and the results are read back with `js`, which unwraps Java objects. Drag and
 * drop is simulated with event subclasses that carry a given Transferable and record whether it
 * was accepted, so no real system drag is needed. Rows and columns reach the callbacks counted
 * from one in model order.
 */
package com.norsania.plugin.norsania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norsania.beans.datasetgrid.DatasetGrid;
import com.norsania.beans.datasetgrid.DatasetGridTable;
import com.mellerex.swingextras.JDateChooserTest;
import com.servoy.extensions.plugins.window.menu.AbstractMenuItem;
import com.servoy.extensions.plugins.window.menu.Popup;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Wrapper;

import standin.ScriptHost;

/** Right-click menus, drag and drop, file drop, value lists, per cell/row formats, the date picker, columns and buttons. */
public class GridEventsTest {
	static ScriptHost host;

	@BeforeClass
	public static void start() throws Exception {
		host = new ScriptHost("events");
		// onRightClick returns null for row 0, meaning no row was under the pointer, so no menu
		// opens. onDragOver refuses row 1. onDrop copies the dragged rows into the right grid and,
		// for a MOVE, deletes them from the left grid highest first, so the lower row numbers
		// still name the same rows. `items` stays global so Java can inspect the built menu.
		host.run("var log = [], items; function picked(text) { log.push('picked ' + text); }"
			+ "function onRightClick(row, col) { log.push('rc ' + row + ',' + col); if (row <= 0) return null;"
			+ "  var p = new Packages.com.servoy.extensions.plugins.window.menu.Popup();"
			+ "  return items = [p.addMenuItem('Row ' + row, picked), p.addMenuItem('-', null), p.addRadioButton('A', picked), p.addRadioButton('B', picked)]; }"
			+ "function onDragStart() { return left.getDragRows(); }"
			+ "function onDragEnter(from, to, action) { log.push('enter ' + from + '>' + to + ' ' + action); return true; }"
			+ "function onDragOver(row, col) { log.push('over ' + row + ',' + col); return row != 1; }"
			+ "function onDrop() { log.push('drop ' + right.getDropAction() + ' at ' + right.getDropRow());"
			+ "  var rows = Array.prototype.slice.call(arguments); rows.forEach(function(r) { right.addRow(left.getRowData(r)); });"
			+ "  if (right.getDropAction() == 'MOVE') rows.sort(function(a, b) { return b - a; }).forEach(function(r) { left.deleteRow(r); }); }"
			+ "function onFiles() { for (var i = 0; i < arguments.length; i++) log.push('file ' + arguments[i].name); }"
			+ "function onButton(row, extra) { log.push('button ' + row + ' ' + extra); }"
			+ "function onAction(row, col, name) { log.push('action ' + row + ',' + col + ' ' + name); }", "events");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	static Function f(String name) {
		return (Function) host.scope.get(name, host.scope);
	}

	static Object js(String source) {
		Object o = host.run(source, "x");
		// Java objects returned from the script arrive wrapped, so they are unwrapped before
		// callers cast them.
		return o instanceof Wrapper ? ((Wrapper) o).unwrap() : o;
	}

	static DatasetGridTable grid(String name, Object[][] data, String[] names) throws Exception {
		DatasetGridTable grid = (DatasetGridTable) new DatasetGrid().getBeanInstance(2, host.client, null);
		grid.setName(name);
		Grids.setData(grid, data, names);
		return grid;
	}

	static DatasetGridTable people() throws Exception {
		return grid("people", new Object[][] { { 1, "Anna" }, { 2, "Bob" }, { 3, "Cleo" } }, new String[] { "id", "name" });
	}

	static void edt(Runnable r) throws Exception {
		// Blocks until the Swing thread has run the task, so assertions see its effects; calling
		// it from the Swing thread itself throws.
		SwingUtilities.invokeAndWait(r);
	}

	/** A right-button press (the popup trigger here) and its release at y in the table. */
	static void rightClick(final JTable table, final int y) throws Exception {
		edt(new Runnable() {
			public void run() {
				// Only the press is marked as the popup trigger; y selects the row, and y=30 lands
				// in the second row (index 1), as the test checks.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 20, y, 1, true, MouseEvent.BUTTON3));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 20, y, 1, false, MouseEvent.BUTTON3));
			}
		});
	}

	@Test
	public void rightClickMenusComeFromAMenuModelOrFromTheFunctionsResult() throws Exception {
		js("log = []");
		final DatasetGridTable grid = people();
		host.client.show(grid);
		Popup popup = new Popup();
		popup.js_addMenuItem("Open", f("picked"));
		popup.js_addRadioButton("Small", f("picked"));
		grid.js_setOnRightClickMenu(popup, true);
		final JPopupMenu menu = (JPopupMenu) popup.getMenu();
		// The right click also selects the row under the pointer.
		rightClick(grid.table, 30);
		assertTrue(menu.isShowing());
		assertEquals(1, grid.table.getSelectedRow());
		edt(new Runnable() {
			public void run() {
				((JMenuItem) menu.getComponent(0)).doClick();
				menu.setVisible(false);
			}
		});
		assertEquals("picked Open", js("log[0]"));
		// y=400 is below the last row, so the menu model is not shown.
		rightClick(grid.table, 400);
		assertFalse(menu.isShowing());

		grid.js_setOnRightClickMethod(f("onRightClick"));
		grid.js_sort("name desc");
		// After the descending sort, the top row is Cleo, whose model row counting from one is 3,
		// so the callback logs "rc 3,1".
		rightClick(grid.table, 10);
		assertEquals("rc 3,1", js("log[1]"));
		AbstractButton a = (AbstractButton) ((AbstractMenuItem) js("items[2]")).getMenuItem().getMenuComponent();
		AbstractButton b = (AbstractButton) ((AbstractMenuItem) js("items[3]")).getMenuItem().getMenuComponent();
		assertTrue(a.isShowing());
		// Four entries: the item, the separator made from '-', and the two radio buttons.
		assertEquals(4, a.getParent().getComponentCount());
		assertTrue(((JPopupMenu) a.getParent()).getComponent(1) instanceof JPopupMenu.Separator);
		assertNotNull(((DefaultButtonModel) a.getModel()).getGroup());
		// Both radio buttons share one ButtonGroup, so at most one can be selected.
		assertSame(((DefaultButtonModel) a.getModel()).getGroup(), ((DefaultButtonModel) b.getModel()).getGroup());
		edt(new Runnable() {
			public void run() {
				// Closes the open popup before the next click.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		rightClick(grid.table, 400);
		// Below the rows the callback gets 0 and returns null.
		assertEquals("rc 0,1", js("log[2]"));
	}

	/** A drag or drop event as the AWT drop target would hand it on, carrying the given data. */
	static class Drag extends DropTargetDragEvent {
		final Transferable data;
		int answer;

		Drag(JTable table, int y, int action, Transferable data) {
			// The event uses the table's own drop target context, so the grid's handler takes the
			// table as the target; the source offers copy or move.
			super(table.getDropTarget().getDropTargetContext(), new Point(20, y), action, DnDConstants.ACTION_COPY_OR_MOVE);
			this.data = data;
		}

		public Transferable getTransferable() {
			return data;
		}

		public DataFlavor[] getCurrentDataFlavors() {
			return data.getTransferDataFlavors();
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return data.isDataFlavorSupported(flavor);
		}

		public void acceptDrag(int action) {
			// Rejection is stored as -1, so it can be told apart from ACTION_NONE, which is 0.
			answer = action;
		}

		public void rejectDrag() {
			answer = -1;
		}
	}

	static class Drop extends DropTargetDropEvent {
		final Transferable data;
		boolean completed;

		Drop(JTable table, int y, int action, Transferable data) {
			super(table.getDropTarget().getDropTargetContext(), new Point(20, y), action, DnDConstants.ACTION_COPY_OR_MOVE);
			this.data = data;
		}

		public Transferable getTransferable() {
			return data;
		}

		public DataFlavor[] getCurrentDataFlavors() {
			return data.getTransferDataFlavors();
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return data.isDataFlavorSupported(flavor);
		}

		public void acceptDrop(int action) {
		}

		public void rejectDrop() {
		}

		public void dropComplete(boolean success) {
			// Records the drop's reported success; acceptDrop and rejectDrop record nothing.
			completed = success;
		}
	}

	static class Files implements Transferable {
		final File[] files;

		Files(File... files) {
			this.files = files;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.javaFileListFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Offers only the file list flavor, and getTransferData returns the list whatever
			// flavor is asked for.
			return DataFlavor.javaFileListFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) {
			return Arrays.asList(files);
		}
	}

	@Test
	public void rowsAreDraggedToAnotherGridThroughTheScriptCallbacksAndFilesAreDropped() throws Exception {
		js("log = []");
		final DatasetGridTable left = grid("left", new Object[][] { { 1, "Anna" }, { 2, "Bob" }, { 3, "Cleo" } }, new String[] { "id", "name" });
		final DatasetGridTable right = grid("right", new Object[][] { { 9, "Zoe" }, { 8, "Yul" } }, new String[] { "id", "name" });
		host.scope.put("left", host.scope, left);
		host.scope.put("right", host.scope, right);
		JPanel both = new JPanel(new GridLayout(1, 2));
		both.add(left);
		both.add(right);
		host.client.show(both);
		left.js_setOnDragStartMethod(f("onDragStart"));
		right.js_setOnDragEnterMethod(f("onDragEnter"));
		right.js_setOnDragOverMethod(f("onDragOver"));
		right.js_setOnDropMethod(f("onDrop"));
		left.js_sort("name desc");
		// After the descending sort, view rows 0 and 1 are Cleo and Bob, so the drag rows become 3
		// and 2.
		left.table.setRowSelectionInterval(0, 1);

		final Transferable[] dragged = new Transferable[1];
		// Registers no listeners; it exists only so that a gesture event can be built.
		DragGestureRecognizer recognizer = new DragGestureRecognizer(DragSource.getDefaultDragSource(), left.table) {
			protected void registerListeners() {
			}

			protected void unregisterListeners() {
			}
		};
		final DragGestureEvent gesture = new DragGestureEvent(recognizer, DnDConstants.ACTION_MOVE, new Point(20, 10),
			Collections.singletonList(new MouseEvent(left.table, MouseEvent.MOUSE_DRAGGED, 0, 0, 20, 10, 0, false))) {
			// Keeps the Transferable instead of starting a real system drag.
			public void startDrag(java.awt.Cursor cursor, Transferable transferable, DragSourceListener dsl) {
				dragged[0] = transferable;
			}
		};
		edt(new Runnable() {
			public void run() {
				left.dndHandler.new DGListener().dragGestureRecognized(gesture);
			}
		});
		assertArrayEquals(new int[] { 3, 2 }, left.js_getDragRows());
		// The dragged data is the source grid itself, under DndHandler.norsaniaFlavor.
		assertSame(left, dragged[0].getTransferData(DndHandler.norsaniaFlavor));
		// The first two events at y=10 are the enter and an over on row 1, which onDragOver
		// refuses. The third, at y=30, is over row 2 and is accepted.
		final Drag[] events = { new Drag(right.table, 10, DnDConstants.ACTION_MOVE, dragged[0]), new Drag(right.table, 10, DnDConstants.ACTION_MOVE, dragged[0]),
			new Drag(right.table, 30, DnDConstants.ACTION_MOVE, dragged[0]) };
		final Drop drop = new Drop(right.table, 30, DnDConstants.ACTION_MOVE, dragged[0]);
		edt(new Runnable() {
			public void run() {
				right.table.getDropTarget().dragEnter(events[0]);
				right.table.getDropTarget().dragOver(events[1]);
				right.table.getDropTarget().dragOver(events[2]);
				right.table.getDropTarget().drop(drop);
			}
		});
		// The enter is answered with the source's actions, COPY_OR_MOVE, while the accepted over
		// is answered with MOVE.
		assertEquals(DnDConstants.ACTION_COPY_OR_MOVE, events[0].answer);
		assertEquals(-1, events[1].answer);
		assertEquals(DnDConstants.ACTION_MOVE, events[2].answer);
		assertTrue(drop.completed);
		assertEquals("enter left>right MOVE,over 1,1,over 2,1,drop MOVE at 2", js("log.join()"));
		assertEquals("[Anna]", DatasetGridTest.names(left.js_getDataSet().getDataSet()));
		// The moved rows are appended to the right grid in drag order, Cleo then Bob, and are
		// removed from the left grid.
		assertEquals("[Zoe, Yul, Cleo, Bob]", DatasetGridTest.names(right.js_getDataSet().getDataSet()));

		js("log = []");
		right.js_setOnFileDropMethod(f("onFiles"));
		// The files need not exist; only their names reach the callback.
		final Files files = new Files(new File("/tmp/a.txt"), new File("/tmp/b.csv"));
		final Drag fileEnter = new Drag(right.table, 10, DnDConstants.ACTION_COPY, files);
		final Drop fileDrop = new Drop(right.table, 10, DnDConstants.ACTION_COPY, files);
		edt(new Runnable() {
			public void run() {
				right.table.getDropTarget().dragEnter(fileEnter);
				right.table.getDropTarget().drop(fileDrop);
			}
		});
		assertEquals(DnDConstants.ACTION_COPY_OR_MOVE, fileEnter.answer);
		assertTrue(fileDrop.completed);
		assertEquals("file a.txt,file b.csv", js("log.join()"));
	}

	static Component cell(final JTable table, final int row, final int column) throws Exception {
		final Component[] c = new Component[1];
		edt(new Runnable() {
			public void run() {
				// prepareRenderer applies the grid's cell formats, so the returned component shows
				// them.
				c[0] = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			}
		});
		return c[0];
	}


	@Test
	public void valueListsCellAndRowFormatsAndTheDatePickerClick() throws Exception {
		// GregorianCalendar counts months from zero.
		Date born = new GregorianCalendar(2024, 0, 31).getTime();
		final DatasetGridTable grid = grid("formats", new Object[][] { { 1, "Anna", "f", born }, { 2, "Bob", "m", null }, { 3, "Cleo", "x", null } },
			new String[] { "id", "name", "sex", "born" });
		host.client.show(grid);
		CellFormat list = new CellFormat();
		// The first array holds the displayed values and the second the stored ones, so stored "f"
		// shows as "female".
		list.js_setValueList(new Object[] { new Object[] { "female", "male" }, new Object[] { "f", "m" } });
		// Column numbers count from one, so column 3 is view column 2.
		grid.js_setFormatForColumn(3, list);
		assertEquals("female", ((JLabel) cell(grid.table, 0, 2)).getText());
		final TableCellEditor editor = list.getEditor();
		final JComboBox<?> combo = (JComboBox<?>) editor.getTableCellEditorComponent(grid.table, "m", false, 1, 2);
		assertEquals("male", combo.getSelectedItem());
		combo.setSelectedItem("female");
		// The editor maps the displayed choice back to its stored value.
		assertEquals("f", editor.getCellEditorValue());
		CellFormat box = new CellFormat();
		box.js_setCombobox(new Object[] { new Object[] { "female", "male" }, new Object[] { "f", "m" } });
		grid.js_setFormatForColumn(3, box);
		// A combobox format renders a JComboBox even when the cell is not being edited.
		assertEquals("male", ((JComboBox<?>) cell(grid.table, 1, 2)).getSelectedItem());

		CellFormat red = new CellFormat();
		red.js_setBgcolor("#ff8080");
		// Style 2 is Font.ITALIC and 16 is the point size.
		red.js_setFont("Serif,2,16");
		// Cell 2,2 counting from one is Bob's name, view cell 1,1; row 3 below is view row 2.
		grid.js_setFormatForCell(2, 2, red);
		CellFormat blue = new CellFormat();
		blue.js_setFgcolor("#0000ff");
		grid.js_setFormatForRow(3, blue);
		// Clears the selection so that selection colours do not replace the formatted ones.
		grid.table.clearSelection();
		Component bob = cell(grid.table, 1, 1);
		assertEquals("#ff8080", PersistHelper.createColorString(bob.getBackground()));
		assertEquals(16, bob.getFont().getSize());
		assertTrue(bob.getFont().isItalic());
		assertEquals("#0000ff", PersistHelper.createColorString(cell(grid.table, 2, 0).getForeground()));
		assertFalse("#ff8080".equals(PersistHelper.createColorString(cell(grid.table, 0, 1).getBackground())));

		CellFormat picker = new CellFormat();
		picker.js_setDateFormat("dd.MM.yyyy");
		picker.js_setUseDatePicker(true);
		picker.js_setDatePickerClearButtonName("Clear");
		picker.js_setEditable(false);
		grid.js_setFormatForColumn(4, picker);
		assertEquals("31.01.2024", ((JLabel) cell(grid.table, 0, 3)).getText());
		// Even with editable set to false, the click still opens the picker and writes the chosen
		// day from the following month.
		clickAndPick(grid.table, 0, 3, "nextMonth", "day29", "OK");
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), grid.js_getRowData(1)[3]);
		clickAndPick(grid.table, 0, 3, "Clear");
		assertEquals(null, grid.js_getRowData(1)[3]);
	}

	@Test
	public void aCellActionCallsAGlobalFunction() throws Exception {
		js("log = []");
		final DatasetGridTable grid = people();
		host.client.show(grid);
		CellFormat action = new CellFormat();
		action.js_setOnActionMethod(f("onAction"));
		grid.js_setFormatForColumn(2, action);
		edt(click(grid.table, 1, 1));
		// The action runs after the click event has been handled, so the log is polled for up to 5
		// s.
		for (int i = 0; i < 50 && "".equals(js("log.join()")); i++) Thread.sleep(100);
		// View cell 1,1 is model row 2, column 2; the last argument is the grid's name.
		assertEquals("action 2,2 people", js("log.join()"));
	}

	/** A left click on the cell, to run on the Swing thread. */
	static Runnable click(final JTable table, int row, int column) {
		// The cell rectangle is computed when the task is created, off the Swing thread.
		final Rectangle r = table.getCellRect(row, column, true);
		return new Runnable() {
			public void run() {
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			}
		};
	}

	/** Clicks the cell, which opens the modal date chooser, and presses the named buttons in it. */
	static void clickAndPick(final JTable table, final int row, final int column, String... buttons) throws Exception {
		// invokeLater is used because the modal dialog blocks the click's handling until it
		// closes, so invokeAndWait would not return.
		SwingUtilities.invokeLater(click(table, row, column));
		JDialog dialog = null;
		// Polls up to 5 s; if several dialogs are showing, the last one found is used.
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
			}
		}
		for (final String name : buttons) {
			final AbstractButton b = JDateChooserTest.find(dialog, name);
			edt(new Runnable() {
				public void run() {
					b.doClick();
				}
			});
		}
		// The empty task runs after everything queued before it, so the picked value has been
		// written when this returns.
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void columnsMoveResizeAndLockAndAButtonColumnRunsItsMethodByName() throws Exception {
		js("log = []");
		final DatasetGridTable grid = grid("columns", new Object[][] { { 1, "Anna", 30 }, { 2, "Bob", 12 } }, new String[] { "id", "name", "age" });
		host.client.show(grid);
		grid.js_moveColumn(1, 3);
		// Moving column 1 to position 3 shifts the other two left, giving the order 2, 3, 1.
		assertArrayEquals(new Number[] { 2, 3, 1 }, grid.js_getColumnOrder());
		grid.js_setColumnOrder(new Number[] { 1, 2, 3 });
		assertArrayEquals(new Number[] { 1, 2, 3 }, grid.js_getColumnOrder());
		grid.js_setColumnWidth(2, 250);
		// Widths are indexed from zero, while column numbers count from one.
		assertEquals(250, grid.js_getColumnWidths()[1].intValue());
		grid.js_setColumnEditable(3, false);
		// Column 3 is view index 2.
		assertFalse(grid.table.isCellEditable(0, 2));
		assertTrue(grid.table.isCellEditable(0, 1));

		TableColumn button = Grids.addButton(grid, f("onButton"), new Object[] { "x" }, "Go");
		assertEquals(4, grid.table.getColumnCount());
		grid.js_sort("name desc");
		// After the descending sort, view row 0 is Bob, model row 2, which is why the log shows
		// "button 2 x".
		final AbstractButton go = (AbstractButton) button.getCellEditor().getTableCellEditorComponent(grid.table, null, false, 0, 3);
		assertEquals("Go", go.getText());
		edt(new Runnable() {
			public void run() {
				go.doClick();
			}
		});
		edt(new Runnable() {
			public void run() {
			}
		});
		assertEquals("button 2 x", js("log.join()"));

		grid.js_removeColumn(1);
		assertEquals(3, grid.table.getColumnCount());
		// Removing column 1 drops "id", leaving name, age and the button column.
		assertEquals("name", grid.table.getColumnName(0));
	}

	@Test
	public void aButtonColumnIsAddedAfterTheLastColumnsWereRemoved() throws Exception {
		final DatasetGridTable grid = grid("removed", new Object[][] { { 1, "Anna", 30 } }, new String[] { "id", "name", "age" });
		grid.js_removeColumn(2);
		// After the first removal "age" has moved to position 2, so the same index removes it too.
		grid.js_removeColumn(2);
		Grids.addButton(grid, f("onButton"), null, "Go");
		assertEquals(2, grid.table.getColumnCount());
		assertEquals("Go", grid.table.getColumnName(1));
	}

	@Test
	public void aButtonColumnTakesAShortIconStringAsAFilePath() throws Exception {
		DatasetGridTable grid = grid("icon", new Object[][] { { 1, "Anna" } }, new String[] { "id", "name" });
		// The empty string is taken as an image path that loads nothing, so the icon reports a
		// width of -1.
		assertEquals(-1, grid.new ButtonRenderer("Go", "", null, true, true, true).getIcon().getIconWidth());
	}
}
