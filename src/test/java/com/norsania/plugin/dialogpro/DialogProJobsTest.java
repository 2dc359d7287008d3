/*
 * Tests the dialog plugin's components and windows against one ScriptHost shared by the class. A
 * modal dialog blocks the test thread inside js_showDialog, so a test first starts a helper thread
 * through pressLater or typeLater that polls the open windows on the Swing thread, optionally
 * edits a field, then clicks the named button so js_showDialog returns. A dialog's result array
 * starts with the pressed button's text, followed by the values of its value-bearing components in
 * the order added. Callbacks that run later are awaited by polling script variables between
 * sleeps.
 */
package com.norsania.plugin.dialogpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Wrapper;

import standin.ScriptHost;

public class DialogProJobsTest {
	private static ScriptHost host;

	@BeforeClass
	public static void start() throws Exception {
		// Shared by every test, so script variables such as changes are redefined by the tests
		// that use them.
		host = new ScriptHost("dialogs");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	/** Presses the showing button with that text (HTML stripped) once it appears, first running the action on the Swing thread. */
	static void pressLater(final String text, final Runnable before) {
		new Thread() {
			public void run() {
				// Up to 100 tries 100 ms apart, about 10 seconds, before the thread gives up
				// without clicking.
				for (int i = 0; i < 100; i++) {
					final AbstractButton[] found = new AbstractButton[1];
					try {
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									// Keeps the first match across all windows, in the order
									// Window.getWindows lists them.
									if (found[0] == null) found[0] = find(w, text);
								}
								// Nothing found yet: this pass ends and the outer loop sleeps and
								// retries.
								if (found[0] == null) return;
								// before runs on the Swing thread just ahead of the click, while
								// the dialog is open, so its edits land in the live fields.
								if (before != null) before.run();
								found[0].doClick();
							}
						});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					// Stops after one click, so each call presses at most once.
					if (found[0] != null) return;
				}
			}
		}.start();
	}

	static AbstractButton find(Component c, String text) {
		// Tags are stripped, so a button reading '<html>OK</html>' matches 'OK'; only showing
		// buttons count, which skips those of dialogs already closed.
		if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText().replaceAll("<[^>]*>", ""))) return (AbstractButton) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = find(child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Once the dialog shows, gives field the focus, types text into it (then Enter if asked), moves the focus to next and presses OK. */
	static void typeLater(final JTextComponent field, final String text, final boolean enter, final Component next) {
		new Thread() {
			public void run() {
				try {
					// Waiting for the focus also waits for the dialog to show, since a field gets
					// focus only in a visible window.
					focus(field);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							field.setText(text);
							// Enter goes to the field as a raw KEY_PRESSED event with no
							// modifiers.
							if (enter) field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
						}
					});
					// Moving the focus on makes the field lose it, the second way a change can be
					// reported.
					focus(next);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// OK is pressed only after the focus has moved, so any report on leaving the field
				// happens first.
				pressLater("OK", null);
			}
		}.start();
	}

	static void focus(final Component c) throws Exception {
		// Up to 100 requests 100 ms apart; if the focus never arrives the method returns without
		// error.
		for (int i = 0; i < 100 && !c.isFocusOwner(); i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					c.requestFocusInWindow();
				}
			});
			Thread.sleep(100);
		}
	}

	/** Runs script in the host; a JS string or wrapped Java object comes back as its Java value. */
	static Object run(String script) {
		Object result = host.run(script, "test");
		// Wrapped Java objects come back unwrapped; JavaScript strings, which need not be String,
		// become String so they compare equal to literals; numbers and booleans pass through.
		if (result instanceof Wrapper) return ((Wrapper) result).unwrap();
		return result instanceof CharSequence ? result.toString() : result;
	}

	@Test
	public void theLicenceGateStopsTheGatedCalls() {
		// Without a licence, register answers false and gated calls return null, yet version still
		// answers.
		assertEquals(false, run("plugins.DialogPro.register('Someone', 'key')"));
		assertNull(run("plugins.DialogPro.CustomDialog('t', 'm')"));
		assertNull(run("plugins.DialogPro.createTree('t')"));
		assertEquals("DialogPro-Plugin 1.8.3", run("plugins.DialogPro.version"));
	}

	@Test
	public void aLabelTakesAShortIconStringAsAFilePath() {
		Label label = new Label("Name", Label.FIELD_LABEL);
		label.js_setIcon("");
		// The empty string still leaves the label with an icon, one reporting a width of -1.
		assertEquals(-1, ((javax.swing.JLabel) label.getComponent()).getIcon().getIconWidth());
	}

	@Test
	public void customDialogReturnsTheButtonThenEachValueInOrder() {
		final CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		d.addButton("OK", true, null);
		d.addButton("Cancel", false, null);
		d.js_addMessage("Fill in");
		final TextField name = d.js_addTextField(new Object[] { "Name", "abc" });
		d.js_addCheckbox(new Object[] { "Express", "yes", Boolean.TRUE });
		d.js_addSeparator();
		d.js_addCombobox(new Object[] { "Size", new Object[] { "S", "M" }, "M" });
		d.js_addTable(new Object[] { "Rows", new Object[] { "a" }, new Object[] { new Object[] { 1 } } });
		// The name field is edited on the Swing thread just before OK, so the typed text must win
		// over the initial 'abc'.
		pressLater("OK", new Runnable() {
			public void run() {
				((JTextComponent) name.getComponent()).setText("typed");
			}
		});
		Object[] result = (Object[]) d.js_showDialog(null);
		// Five entries: the button, then name, checkbox, combobox and table; the message and the
		// separator add no value.
		assertEquals(5, result.length);
		assertEquals("OK", result[0]);
		assertEquals("typed", result[1]);
		assertEquals("M", result[3]);
		assertEquals(1, ((BufferedDataSet) result[4]).getRowCount());

		pressLater("Cancel", null);
		// The same dialog is shown a second time and reports the other button.
		assertEquals("Cancel", ((Object[]) d.js_showDialog(null))[0]);
	}

	@Test
	public void aDialogWithoutAParentFrameIsShown() {
		// A null owner frame is allowed; the dialog must still show and return OK.
		CustomDialog d = new CustomDialog((Frame) null, true);
		d.addButton("OK", true, null);
		pressLater("OK", null);
		assertEquals("OK", ((Object[]) d.js_showDialog(null))[0]);
	}

	/** Shows a dialog whose Name field reports its changes, types into it (then Enter if asked), leaves it and presses OK; gives the number of reported changes. */
	static int changesReportedAfterTyping(boolean textSetToNull, boolean enter) throws Exception {
		// changes is reset on each call, since the host is shared.
		run("var changes = 0; function onChange(field) { changes++; }");
		CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		TextField name = d.js_addTextField(new Object[] { "Name", "abc" });
		TextField other = d.js_addTextField(new Object[] { "Other", "" });
		name.js_setOnDataChangeMethod((Function) host.scope.get("onChange", host.scope));
		if (textSetToNull) name.js_setText(null);
		d.addButton("OK", true, null);
		typeLater((JTextComponent) name.getComponent(), "typed", enter, other.getComponent());
		// The result also shows the untouched Other field as an empty string.
		assertArrayEquals(new Object[] { "OK", "typed", "" }, (Object[]) d.js_showDialog(null));
		// Waits at least 10 ticks, one second, so a late second report would still be counted, and
		// up to 50 ticks if none has come yet.
		for (int i = 0; i < 10 || (i < 50 && ((Number) run("changes")).intValue() == 0); i++) Thread.sleep(100);
		return ((Number) run("changes")).intValue();
	}

	@Test
	public void aTextFieldWhoseTextWasSetToNullReportsTheUsersChange() throws Exception {
		assertEquals(1, changesReportedAfterTyping(true, false));
	}

	@Test
	public void aTextFieldReportsAChangeOnceWhenEnterIsFollowedByLeavingIt() throws Exception {
		assertEquals(1, changesReportedAfterTyping(false, true));
	}

	@Test
	public void aCheckboxListTakesOneArrayAndHandsItselfToItsCallback() throws Exception {
		run("var picked = null; function onPick(list) { picked = list; }");
		// The list starts with one item; js_setListData then replaces it with the two in the
		// single array passed.
		CheckboxList boxes = new CheckboxList("Pick", new Object[] { "x" }, new Object[] { "x" }, null);
		boxes.js_setListData(new Object[] { new Object[] { "A", "B" } });
		boxes.js_setOnListSelectionMethod((Function) host.scope.get("onPick", host.scope));
		// Selected number 2 gives B out of A and B, so this selection counts from 1.
		boxes.js_setSelected(2);
		assertArrayEquals(new Object[] { "B" }, (Object[]) boxes.getValue());
		// The Swing list's own index counts from 0, so 1 is again B; the change must reach the
		// script callback.
		boxes.getList().setSelectedIndex(1);
		for (int i = 0; i < 50 && run("picked") == null; i++) Thread.sleep(100);
		// The callback receives the CheckboxList wrapper itself, not the Swing list.
		assertSame(boxes, run("picked"));
	}

	@Test
	public void customWindowHandsTheResultToItsCloseMethod() throws Exception {
		run("var closed = null; function onClose(button, name) { closed = button + '/' + name; }");
		CustomWindow w = new CustomWindow(host.client.getMainApplicationFrame(), (Function) host.scope.get("onClose", host.scope));
		w.addButton("Save", true, null);
		w.js_addTextField(new Object[] { "Name", "xyz" });
		pressLater("Save", null);
		// js_showDialog gives null here; the pressed button and the field value go to the close
		// method instead, as 'Save/xyz'.
		assertNull(w.js_showDialog(null));
		for (int i = 0; i < 50 && run("closed") == null; i++) Thread.sleep(100);
		assertEquals("Save/xyz", run("closed"));
	}

	@Test
	public void customWindowShownAgainRunsItsCloseMethodOncePerFrameClose() throws Exception {
		run("var shut = 0; function onShut() { shut++; }");
		final CustomWindow w = new CustomWindow(host.client.getMainApplicationFrame(), (Function) host.scope.get("onShut", host.scope));
		for (int n = 1; n <= 2; n++) {
			w.js_showDialog(null);
			// Waits up to 5 seconds for the window to show before closing it.
			for (int i = 0; i < 50 && !w.isShowing(); i++) Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// WINDOW_CLOSING is the event a frame's close button sends.
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
				}
			});
			Thread.sleep(300);
			// After pass n the count is n: one call per close, with none added by showing the
			// window again.
			assertEquals(n, ((Number) run("shut")).intValue());
		}
	}

	@Test
	public void systemWindowIsShownByItsShowWindow() throws Exception {
		run("plugins.DialogPro.SystemWindow(null, 'System', 'Hello', null, ['Done']).showWindow()");
		AbstractButton done = null;
		for (int i = 0; i < 30 && done == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (done == null) done = find(w, "Done");
			}
		}
		assertTrue(done != null);
		// Done is pressed to close the window so it does not stay open for later tests.
		pressLater("Done", null);
	}

	@Test
	public void recordDialogMakesAFieldPerValueTypeAndWritesBackOnOk() throws Exception {
		BufferedDataSet data = new BufferedDataSet(new String[] { "id", "name", "notes", "amount", "born", "photo", "empty" }, new ArrayList<Object[]>());
		// 201 'x' characters; this value maps to a TextArea while the short name 'Ann' maps to a
		// TextField.
		String longText = new String(new char[201]).replace('\0', 'x');
		data.addRow(new Object[] { 7, "Ann", longText, 12.5, new Date(0), new byte[1], null });
		IRecord record = host.client.getData().createFoundSet("db:/mem/people", data, new String[] { "id" }).getRecord(0);
		final RecordDialog rd = new RecordDialog(host.client.getMainApplicationFrame(), "Edit", null, record,
			new String[] { "id", "name", "notes", "amount", "born", "photo", "empty" }, null);
		// Five components for seven columns: photo's byte array and empty's null get none, while
		// the number and date columns get spinners.
		Class<?>[] types = { Spinner.class, TextField.class, TextArea.class, Spinner.class, Spinner.class };
		assertEquals(types.length, rd.components.size());
		for (int i = 0; i < types.length; i++) assertSame(types[i], rd.components.get(i).getClass());
		// The OK text comes from UIManager, matching the look and feel's option pane button.
		pressLater(UIManager.getString("OptionPane.okButtonText"), new Runnable() {
			public void run() {
				((JTextComponent) ((TextField) rd.components.get(1)).getComponent()).setText("Bea");
			}
		});
		// OK gives back the same record, with the edited name written into it.
		assertSame(record, rd.js_showDialog(null));
		assertEquals("Bea", record.getValue("name"));
		assertEquals(12.5, record.getValue("amount"));
		assertEquals(7, record.getValue("id"));

		pressLater(UIManager.getString("OptionPane.cancelButtonText"), null);
		// Cancel gives null instead of the record.
		assertNull(new RecordDialog(host.client.getMainApplicationFrame(), "Edit", null, record, new String[] { "name" }, null).js_showDialog(null));
	}

	@Test
	public void progressDialogRunsItsButtonMethodAndCancels() throws Exception {
		run("var extra = null; function onExtra(a, b) { extra = a + b; }");
		ProgressDialog p = new ProgressDialog(host.client.getMainApplicationFrame(), false);
		p.js_setMaximum(10);
		p.js_setShowCancelButton(true);
		// The array holds the button label, its method and the arguments, so onExtra gets 'x' and
		// 2 and stores 'x2'.
		p.js_addButton(new Object[] { "Details", host.scope.get("onExtra", host.scope), new Object[] { "x", 2 } });
		// Made with false, the dialog lets js_showDialog return at once, so the test goes on while
		// it shows.
		p.js_showDialog(null);
		p.js_setProgress(new Object[] { 4, "step 4" });
		pressLater("Details", null);
		for (int i = 0; i < 50 && run("extra") == null; i++) Thread.sleep(100);
		assertEquals("x2", run("extra"));
		assertEquals(4, p.js_getValue());
		assertFalse(p.js_isCanceled());
		// The cancel button, shown through js_setShowCancelButton, sets the canceled flag that is
		// polled below.
		pressLater(UIManager.getString("OptionPane.cancelButtonText"), null);
		for (int i = 0; i < 50 && !p.js_isCanceled(); i++) Thread.sleep(100);
		assertTrue(p.js_isCanceled());
	}

	@Test
	public void progressMonitorIsCanceledByItsButton() throws Exception {
		ProgressMonitor m = new ProgressMonitor(host.client.getCurrentWindow(), "Importing", 0, 100);
		// Both delays are zero so the monitor can appear during the short loop below, five steps
		// of about 50 ms.
		m.js_setMillisToDecideToPopup(0);
		m.js_setMillisToPopup(0);
		for (int i = 0; i <= 40; i += 10) {
			m.js_setProgress(i, "row " + i);
			Thread.sleep(50);
		}
		assertFalse(m.js_isCanceled());
		pressLater(UIManager.getString("OptionPane.cancelButtonText"), null);
		boolean canceled = false;
		for (int i = 0; i < 50 && !canceled; i++) {
			Thread.sleep(100);
			canceled = m.js_isCanceled();
		}
		assertTrue(canceled);
	}

	@Test
	public void infoSplashShowsAndClosesAfterItsWaitTime() throws Exception {
		final InfoSplash[] splash = new InfoSplash[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Built on the Swing thread; it must be visible right after construction and
				// hidden again within about 3 seconds.
				splash[0] = new InfoSplash(host.client, host.client.getCurrentWindow(), 1, "<html>Saved</html>", true, true, false, false, true,
					new Object[] { -1, -1, -1, -1 });
			}
		});
		assertTrue(splash[0].isVisible());
		for (int i = 0; i < 30 && splash[0].isVisible(); i++) Thread.sleep(100);
		assertFalse(splash[0].isVisible());
	}

	@Test
	public void fileBrowserReturnsTheChosenFile() throws Exception {
		File dir = Files.createTempDirectory("browse").toFile();
		new File(dir, "a.txt").createNewFile();
		CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		final FileBrowser fb = new FileBrowser(null, dir.getPath());
		d.js_addComponent(fb);
		d.addButton("OK", true, null);
		pressLater("OK", new Runnable() {
			public void run() {
				// Row 0 is the start folder and row 1 its first entry, a.txt, the only file in it.
				fb.js_getTree().setSelectionRow(1);
			}
		});
		Object[] result = (Object[]) d.js_showDialog(null);
		assertEquals(new File(dir, "a.txt"), ((JSFile) result[1]).getFile());
	}

	@Test
	public void fileBrowserShowsThePreselectedFileInItsExpandedFolderAndReturnsIt() throws Exception {
		File dir = Files.createTempDirectory("browse").toFile();
		new File(dir, "a.txt").createNewFile();
		File file = new File(new File(dir, "sub"), "b.txt");
		file.getParentFile().mkdir();
		file.createNewFile();
		CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		final FileBrowser fb = new FileBrowser(null, dir.getPath());
		// The file sits one folder down, in sub, so selecting it must expand sub to show it.
		fb.js_setSelectionPath(new JSFile(file));
		d.js_addComponent(fb);
		d.addButton("OK", true, null);
		final boolean[] shown = new boolean[1];
		pressLater("OK", new Runnable() {
			public void run() {
				TreePath path = fb.js_getTree().getSelectionPath();
				// Checked while the dialog is open: the path is selected, its folder expanded and
				// it lies below the first row.
				shown[0] = path != null && fb.js_getTree().isExpanded(path.getParentPath()) && fb.js_getTree().getRowForPath(path) > 0;
			}
		});
		Object[] result = (Object[]) d.js_showDialog(null);
		assertTrue(shown[0]);
		assertEquals(file, ((JSFile) result[1]).getFile());
	}

	@Test
	public void aFileBrowserOnAMissingFolderIsLeftOutOfTheDialog() {
		CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		d.js_addComponent(DialogProProvider.FileBrowser(new Object[] { null, new File("no-such-folder").getAbsolutePath() }));
		d.addButton("OK", true, null);
		pressLater("OK", null);
		// Only the button comes back, so the browser on a missing folder adds no value.
		assertArrayEquals(new Object[] { "OK" }, (Object[]) d.js_showDialog(null));
	}

	@Test
	public void aFileBrowserWithoutAStartPathGivesNoFileForItsComputerRoot() {
		FileBrowser fb = DialogProProvider.FileBrowser(new Object[] { null });
		fb.js_getTree().setSelectionRow(0);
		// Row 0 is the computer root, which has no file.
		assertNull(fb.getValue());
		fb.js_setTreeType(Constants.treeType_MULTIPLE_SELECTION);
		fb.js_getTree().setSelectionRows(new int[] { 0, 1 });
		// Row 1 is the first root from File.listRoots; the array keeps index 0 for the row-0
		// entry, so the file is at index 1.
		assertEquals(File.listRoots()[0], ((JSFile[]) fb.getValue())[1].getFile());
	}

	@Test
	public void listsFromAnEmptyDatasetAreBuiltEmpty() {
		BufferedDataSet empty = new BufferedDataSet(new String[] { "name", "id" }, new ArrayList<Object[]>());
		CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		d.js_addComponent(DialogProProvider.List(new Object[] { "List", empty }));
		d.js_addComponent(DialogProProvider.CheckboxList(new Object[] { "Boxes", empty }));
		d.js_addComponent(DialogProProvider.RadioButtonGroup(new Object[] { "Radios", empty }));
		d.addButton("OK", true, null);
		pressLater("OK", null);
		// The list and the checkbox list give empty arrays, the radio group null.
		assertArrayEquals(new Object[] { "OK", new Object[0], new Object[0], null }, (Object[]) d.js_showDialog(null));
	}

	@Test
	public void componentsRemovedBeforeTheFirstShowAreLeftOut() {
		CustomDialog d = new CustomDialog(host.client.getMainApplicationFrame());
		d.js_addTextField(new Object[] { "First", "one" });
		d.js_addTextField(new Object[] { "Second", "two" }).js_setName("second");
		d.js_addTextField(new Object[] { "Third", "three" });
		d.addButton("OK", true, null);
		d.js_removeComponent("second");
		// 'second' goes first, leaving First and Third, so index 0 is then First and only 'three'
		// stays in the result.
		d.js_removeComponent(0);
		pressLater("OK", null);
		assertArrayEquals(new Object[] { "OK", "three" }, (Object[]) d.js_showDialog(null));
	}

	@Test
	public void digInCheckboxTreeChecksTheGivenItems() {
		TreeElement fruit = DialogProProvider.TreeElement(new Object[] { "Fruit", new Object[] {
			DialogProProvider.TreeElement(new Object[] { "Apple" }), DialogProProvider.TreeElement(new Object[] { "Pear" }) } });
		CheckboxTree boxes = DialogProProvider.CheckboxTree(new Object[] { "Pick", new Object[] { fruit, DialogProProvider.TreeElement(new Object[] { "Nuts" }) } });
		boxes.js_setDigin(true);
		boxes.js_setSelectedItems(new Object[] { "Pear", "Nuts" });
		boxes.getComponent();
		Object[] checked = (Object[]) boxes.getValue();
		// Sorted because the order of the checked values is not under test.
		Arrays.sort(checked);
		assertArrayEquals(new Object[] { "Nuts", "Pear" }, checked);
	}

	@Test
	public void foundsetTreesFollowTheRelationSortedAndReturnTheirValues() throws Exception {
		BufferedDataSet top = new BufferedDataSet(new String[] { "id", "name" }, new ArrayList<Object[]>());
		top.addRow(new Object[] { 1, "Fruit" });
		BufferedDataSet nodes = new BufferedDataSet(new String[] { "id", "parent_id", "name" }, new ArrayList<Object[]>());
		nodes.addRow(new Object[] { 10, 1, "Apple" });
		nodes.addRow(new Object[] { 11, 1, "Pear" });
		nodes.addRow(new Object[] { 12, 10, "Elstar" });
		IFoundSet fs = host.client.getData().createFoundSet("db:/mem/top", top, new String[] { "id" });
		host.client.getData().createFoundSet("db:/mem/nodes", nodes, new String[] { "id" });
		// The same relation name links top to nodes and nodes to nodes, so the tree follows it
		// level after level.
		host.client.getData().addRelation("kids", "db:/mem/top", "db:/mem/nodes", new String[] { "id" }, new String[] { "parent_id" });
		host.client.getData().addRelation("kids", "db:/mem/nodes", "db:/mem/nodes", new String[] { "id" }, new String[] { "parent_id" });

		FoundSetTreeModel model = new FoundSetTreeModel(fs, "kids", "name", "id");
		// Sorting by name descending puts Pear before Apple: children[0] is Pear, children[1] is
		// Apple, whose child is Elstar.
		model.js_setRelationSortString("name desc");
		TreeElement fruit = model.js_getTreeElements()[0];
		// The return value comes from the id column, 1 for Fruit.
		assertEquals(1, fruit.getReturnValue());
		assertEquals("Pear", fruit.getChildren()[0].toString());
		assertEquals("Elstar", fruit.getChildren()[1].getChildren()[0].toString());

		host.scope.put("fsArg", host.scope, fs);
		// fsArg is bound just above so the script can hand the foundset to the plugin.
		CheckboxTree boxes = (CheckboxTree) run("plugins.DialogPro.createCheckboxTreeFromFoundset('Pick', fsArg, 'kids', 'name', 'id')");
		boxes.js_setSelectedItems(new Object[] { 12, 11 });
		boxes.getComponent();
		// The values match the two ids selected, 12 for Elstar and 11 for Pear, in that order.
		assertArrayEquals(new Object[] { 12, 11 }, (Object[]) boxes.getValue());
	}

	@Test
	public void scriptArraysBuildManualTreesWhoseValuesFallBackToTheLabel() {
		TreeElement leaf = DialogProProvider.TreeElement(new Object[] { "Leaf" });
		TreeElement branch = DialogProProvider.TreeElement(new Object[] { "Branch", new Object[] { leaf } });
		TreeElement numbered = DialogProProvider.TreeElement(new Object[] { "One", 1, new Object[] { DialogProProvider.TreeElement(new Object[] { "1.1", 1.1 }) } });
		// Branch has no value of its own, so its label stands in for it.
		assertEquals("Branch", branch.getReturnValue());
		assertSame(leaf, branch.getChildren()[0]);
		Tree tree = DialogProProvider.Tree(new Object[] { "Tree", new Object[] { branch, numbered } });
		// 1.0 matches the value 1 of One, so One is expanded while Branch stays collapsed: rows
		// are 0 Branch, 1 One, 2 '1.1'.
		tree.js_expandPath(new Object[] { 1.0, 1.1 });
		tree.getComponent();
		JTree jtree = tree.getTree();
		jtree.setSelectionRow(2);
		assertEquals(1.1, tree.getValue());
		jtree.setSelectionRow(0);
		assertEquals("Branch", tree.getValue());
	}

	@Test
	public void aComboCellKeepsItsChoiceWhileOtherRowsArePainted() throws Exception {
		final Table t = new Table("Rows", new String[] { "name", "size" }, new Object[][] { { "a", "S" }, { "b", "M" } });
		t.displayCombobox(2, new Combobox("Size", new Object[] { "S", "M", "L" }, new Object[] { "S", "M", "L" }, null, false));
		final JTable jt = (JTable) ((JScrollPane) t.getComponent()).getViewport().getView();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Row 0's size cell is edited while row 1's size cell is rendered; afterwards row
				// 0 must still hold S and row 1 M.
				jt.editCellAt(0, 1);
				jt.prepareRenderer(jt.getCellRenderer(1, 1), 1, 1);
				if (jt.isEditing()) jt.getCellEditor().stopCellEditing();
			}
		});
		assertEquals("S", jt.getValueAt(0, 1));
		assertEquals("M", jt.getValueAt(1, 1));
	}

	@Test
	public void rowsAddedToAShownTableReachItsView() {
		Table t = new Table("Rows", new String[] { "name" }, new Object[][] { { "b" }, { "a" } });
		assertEquals(2, ((IDataSet) t.getValue()).getRowCount());
		// Rows added straight to the table model must show in the value, taking it from 2 rows to
		// 3.
		t.tableModel.addRow(new Object[] { "c" });
		assertEquals(3, ((IDataSet) t.getValue()).getRowCount());
		// One empty row more gives 4.
		t.js_addEmptyRows(1);
		assertEquals(4, ((IDataSet) t.getValue()).getRowCount());
	}

	@Test
	public void beanHostsTheComponentsContentAndReturnsItsValue() {
		Tree tree = DialogProProvider.Tree(new Object[] { "Tree", new Object[] { DialogProProvider.TreeElement(new Object[] { "A", 5 }) } });
		com.norsania.beans.dialogpro.DialogPro bean = new com.norsania.beans.dialogpro.DialogPro();
		bean.js_setComponent(tree);
		// The bean's viewport shows the tree's own JTree.
		assertSame(tree.getTree(), bean.getViewport().getView());
		tree.getTree().setSelectionRow(0);
		// Selecting row 0, node A, gives its value 5 through the bean.
		assertEquals(5, bean.js_getValue());
		bean.js_setBgcolor("#102030");
		assertEquals("#102030", bean.js_getBgcolor());
	}
}
