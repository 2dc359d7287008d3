/*
 * Checks the drag-and-drop database tree bean against in-memory foundsets: a drop on a row reports
 * that row's record and calls the script drop function, and the callback tells a right click from
 * a left click for either popup trigger. It also checks that the dialog component wraps the tree
 * in a scroll pane and shows it in a CustomDialog, and that a removed right-click listener ignores
 * later right clicks. Each test builds its own script host and closes it in finally, so clients
 * and windows do not outlive the test.
 */
package com.norsania.beans.dndtreeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norsania.beans.treebean.TreeBeansTest;
import com.norsania.plugin.dialogpro.CustomDialog;
import com.norsania.plugin.norsania.DatasetGridTest;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.servoy.extensions.beans.dbtreeview.FoundSetTreeModel;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IFoundSet;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

public class DndDBTreeViewTest {

	/**
	 * Builds one root, Europe (id 1), with France (2) and Spain (3) under it and Paris (4) under
	 * France; both children relations join id to parent_id, so the same relation name works from a
	 * continent and from a place.
	 */
	public static IFoundSet places(ScriptHost host) {
		host.client.getData().createFoundSet("db:/mem/places", new BufferedDataSet(new String[] { "id", "parent_id", "name" }, new ArrayList<Object[]>(Arrays.asList(
			new Object[] { 2, 1, "France" }, new Object[] { 3, 1, "Spain" }, new Object[] { 4, 2, "Paris" }))), new String[] { "id" });
		IFoundSet roots = host.client.getData().createFoundSet("db:/mem/continents", new BufferedDataSet(new String[] { "id", "name" },
			new ArrayList<Object[]>(Arrays.<Object[]>asList(new Object[] { 1, "Europe" }))), new String[] { "id" });
		host.client.getData().addRelation("children", "db:/mem/continents", "db:/mem/places", new String[] { "id" }, new String[] { "parent_id" });
		host.client.getData().addRelation("children", "db:/mem/places", "db:/mem/places", new String[] { "id" }, new String[] { "parent_id" });
		return roots;
	}

	@Test
	public void theTreeOfAFoundsetTakesDropsOnRecordsBehindTheGate() throws Exception {
		ScriptHost host = new ScriptHost("dbtree");
		try {
			final SwingDndDBTreeView view = (SwingDndDBTreeView) new DndDBTreeView().getBeanInstance(2, host.client, null);
			view.js_setTextDataProvider("name");
			view.js_setChildRelation("children");
			view.js_setRoots(places(host));
			final JTree tree = view.getTree();
			host.client.show(view);
			host.run("var log = []; function onDrop(a) { log.push('drop ' + a); }", "drop");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The root is not shown as a row, so row 0 is Europe; expanding it gives
					// France at row 1 and Spain at row 2, and expanding France puts Paris at row 2
					// and Spain at row 3, so Paris is what gets selected.
					tree.expandRow(0);
					tree.expandRow(1);
					tree.setSelectionRow(2);
				}
			});
			assertEquals("[, Europe, France, Paris]", Arrays.toString(tree.getSelectionPath().getPath()));
			assertEquals("Paris", ((FoundSetTreeModel.UserNode) tree.getSelectionPath().getLastPathComponent()).getRecord().getValue("name"));
			// the licence gate: unregistered, the bean's script calls answer null / -1
			assertNull(view.js_getSelectedRecord());
			assertEquals(-1, view.js_getTreeType());

			// what js_setOnDropMethod does once the gate has passed
			DndDBTreeHandler handler = view.getDndHandler();
			handler.setDropMethod(view, handler, (Function) host.scope.get("onDrop", host.scope));
			final DropTarget target = tree.getDropTarget();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// A point five pixels inside the bounds of row 3, Spain, so the drop lands on
					// that record and getDropRecord answers Spain.
					Rectangle r = tree.getRowBounds(3);
					target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(r.x + 5, r.y + 5), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
				}
			});
			// onDrop was called once with no defined argument, so the log reads drop undefined.
			assertEquals("drop undefined", Context.toString(host.run("log.join()", "log")));
			assertEquals("Spain", DndDBTreeHandler.getDropRecord().getValue("name"));
		} finally {
			host.close();
		}
	}

	@Test
	public void theCallbackKnowsARightClickOnEitherTriggerBehindTheGate() throws Exception {
		ScriptHost host = new ScriptHost("dbtreeclick");
		try {
			SwingDndDBTreeView view = (SwingDndDBTreeView) new DndDBTreeView().getBeanInstance(2, host.client, null);
			view.js_setTextDataProvider("name");
			view.js_setChildRelation("children");
			view.js_setRoots(places(host));
			host.client.show(view);
			// what js_setOnRightClickMethod does once the gate has passed
			TreeRightClickListener clicks = new TreeRightClickListener(view.getTree(), (Function) host.run("(function() { return null; })", "menu"));
			host.scope.put("clicks", host.scope, clicks);
			view.js_setCallBackInfo((Function) host.run("var log = []; (function(name) { log.push(name + ' ' + clicks.isRightClickDetected()); })", "callback"), "name");
			final JTree tree = view.getTree();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tree.expandRow(0);
				}
			});
			// the popup trigger comes with the press under X11, with the release under Windows; isRightClick
			// still answers once the click is over (when a menu item's method runs)
			String after = "";
			// With only Europe expanded, row 1 is France and row 2 is Spain: each right click on
			// France must log true, and the left click on Spain that follows must reset it to
			// false, whether the trigger comes on press or on release.
			for (int trigger : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				TreeBeansTest.click(tree, 1, 10, MouseEvent.BUTTON3, trigger);
				after += clicks.isRightClickDetected() + " ";
				TreeBeansTest.click(tree, 2, 10, MouseEvent.BUTTON1, 0);
				after += clicks.isRightClickDetected() + " ";
			}
			assertEquals("France true, Spain false, France true, Spain false", Context.toString(host.run("log.join(', ')", "log")));
			assertEquals("true false true false ", after);
		} finally {
			host.close();
		}
	}

	@Test
	public void theDialogProComponentShowsTheTreeInABorderedPane() throws Exception {
		ScriptHost host = new ScriptHost("dialogtree");
		try {
			new DndDBTreeView();
			final DndTreeViewComponent c = (DndTreeViewComponent) new NorsaNiaProvider().createDndTreeView();
			c.js_setRoots(places(host));
			// The component is the scroll pane itself, with the tree as its viewport view.
			JScrollPane pane = (JScrollPane) c.getComponent();
			assertSame(c.getTree(), pane.getViewport().getView());
			c.js_setBorderColor("#ff0000");
			c.js_setBorderThickness(3);
			assertEquals("#ff0000", c.js_getBorderColor());
			assertEquals(3, c.js_getBorderThickness().intValue());
			c.js_setSize(200, 120);
			assertEquals(120, c.js_getHeight());
			c.getTree().setSelectionRow(0);
			// behind the gate js_getSelectedRecords answers null, so the dialog's value is null
			assertNull(c.getValue());

			final CustomDialog dialog = new CustomDialog(host.client.getMainApplicationFrame());
			dialog.addButton("OK", true, null);
			dialog.js_addComponent(c);
			final boolean[] treeShown = new boolean[1];
			// The runnable records whether the tree is showing when it runs; the assertions below
			// need that to be true and OK to be the pressed button.
			DatasetGridTest.pressWhenShown(dialog, "OK", new Runnable() {
				public void run() {
					treeShown[0] = c.getTree().isShowing();
				}
			});
			Object[] result = (Object[]) dialog.js_showDialog(null);
			assertTrue(treeShown[0]);
			// result[0] is the button text OK and result[1] is null, matching the null getValue
			// above.
			assertEquals("OK", result[0]);
			assertNull(result[1]);
		} finally {
			host.close();
		}
	}

	@Test
	public void aRemovedRightClickListenerTakesNoRightClickOnTheTree() throws Exception {
		ScriptHost host = new ScriptHost("dbtreeunclick");
		try {
			SwingDndDBTreeView view = (SwingDndDBTreeView) new DndDBTreeView().getBeanInstance(2, host.client, null);
			view.js_setTextDataProvider("name");
			view.js_setRoots(places(host));
			host.client.show(view);
			// what js_setOnRightClickMethod(f) and then (null) do once the gate has passed
			TreeRightClickListener clicks = new TreeRightClickListener(view.getTree(), (Function) host.run("(function() { return null; })", "menu"));
			// Both clicks go to row 0: the left click comes first, and the right press after
			// removeRightClickListener must leave isRightClickDetected false.
			TreeBeansTest.click(view.getTree(), 0, 10, MouseEvent.BUTTON1, 0);
			view.removeRightClickListener();
			TreeBeansTest.click(view.getTree(), 0, 10, MouseEvent.BUTTON3, MouseEvent.MOUSE_PRESSED);
			assertFalse(clicks.isRightClickDetected());
		} finally {
			host.close();
		}
	}
}
