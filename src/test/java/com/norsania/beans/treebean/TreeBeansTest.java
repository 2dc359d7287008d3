/*
 * Tests the tree beans against one ScriptHost shared by the whole class. Each test builds nodes
 * through script, shows the bean and feeds it synthetic mouse or drop events on the Swing thread.
 * The callbacks defined in start append to the script array log, and log() reads and empties it,
 * so each check sees only entries made since the previous one. Each test binds its own bean as
 * tree in the shared scope, replacing the earlier binding; onDrop looks tree up when it runs, so
 * it reaches the current bean.
 */
package com.norsania.beans.treebean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Context;

import standin.ScriptHost;

public class TreeBeansTest {
	/**
	 * Created once before all tests and closed after them, so script state defined in start lives
	 * across tests.
	 */
	static ScriptHost host;

	@BeforeClass
	public static void start() throws Exception {
		host = new ScriptHost("trees");
		// onDrop names tree, which is not bound yet; the name is only resolved when a drop calls
		// it.
		host.run("var log = []; function onClick(n) { log.push('click ' + n); } function onCheck(n, s) { log.push('check ' + n + ' ' + s); }"
			+ "function onDrop() { log.push('drop ' + tree.getDropNode()); }", "trees");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	static String log() {
		// Reading and resetting happen in one script, so no entry can slip in between them.
		return Context.toString(host.run("var s = log.join(', '); log = []; s", "log"));
	}

	static void press(final JTree tree, final int row, final int dx) throws Exception {
		// A left click with no popup trigger: trigger 0 matches neither event id.
		click(tree, row, dx, MouseEvent.BUTTON1, 0);
	}

	/** Presses and releases the button on the row; the event of id trigger (none for 0) is the popup trigger. */
	public static void click(final JTree tree, final int row, final int dx, final int button, final int trigger) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Row bounds are in tree coordinates; the event lands dx pixels in from the row's
				// left edge, halfway down. In the first test dx 4 on the Apple row also toggles
				// its checkbox, while dx 30 on Pear only clicks.
				Rectangle r = tree.getRowBounds(row);
				// Press then release with the same button mask and a click count of 1;
				// popupTrigger is true only on the event whose id equals trigger.
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.getMaskForButton(button), r.x + dx, r.y + r.height / 2, 1, id == trigger, button));
			}
		});
	}

	@Test
	public void treeBeanClicksGiveTheClickedNodeCheckboxesCallBackAndRefreshKeepsExpansion() throws Exception {
		TreeBean tb = new TreeBean();
		host.scope.put("tree", host.scope, tb);
		// Fruits is expanded, so the rows are 0 Fruits, 1 Apple, 2 Pear.
		host.run("var fruits = tree.createJSTreeNode('Fruits', 'f'); tree.addTreeNode(fruits);"
			+ "var apple = tree.createJSCheckBoxTreeNode('Apple', 'a'); fruits.addChild(apple); fruits.addChild(tree.createJSTreeNode('Pear', 'p'));"
			+ "apple.setOnCheckBoxChangeMethod(onCheck); tree.setOnClickMethod(onClick); tree.expandNode('f');", "build");
		host.client.show(tb);
		// Concatenating with '' turns the node into its string, which is its label.
		assertEquals("Pear", Context.toString(host.run("'' + tree.getNode('p')", "lookup")));
		press(tb.getTree(), 2, 30);
		assertEquals("click Pear", log());
		press(tb.getTree(), 1, 4);
		// Apple is a checkbox node, so one press logs the click and then the check with state 1.
		assertEquals("click Apple, check Apple 1", log());
		// the selected row is drawn in the selection colour (a look-and-feel colour as is would be dropped by the label)
		// (asked on the Swing thread, which shares the renderer while it paints)
		final JTree t = tb.getTree();
		final Color[] bg = new Color[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Asks the renderer for row 1 drawn as selected and reads the background of its
				// second child.
				bg[0] = ((JComponent) ((Container) t.getCellRenderer().getTreeCellRendererComponent(t, t.getPathForRow(1).getLastPathComponent(), true, false, true, 1, false)).getComponent(1)).getBackground();
			}
		});
		assertEquals(new Color(UIManager.getColor("Tree.selectionBackground").getRGB()), bg[0]);
		// The comma operator runs refreshTree and then checks 'f' is still expanded; the && skips
		// the refresh unless Apple is selected.
		assertEquals(true, host.run("tree.getNode('a').selected && (tree.refreshTree(), tree.isNodeExpanded('f'))", "refresh"));
	}

	@Test
	public void treeBeanClickMethodKnowsARightClickOnEitherTrigger() throws Exception {
		TreeBean tb = new TreeBean();
		host.scope.put("tree", host.scope, tb);
		// The right-click method returns an empty array; the click method logs the node together
		// with isRightClick at that moment.
		host.run("tree.addTreeNode(tree.createJSTreeNode('Nuts', 'n')); tree.setOnRightClickMethod(function() { return []; });"
			+ "tree.setOnClickMethod(function(n) { log.push(n + ' ' + tree.isRightClick()); });", "build");
		host.client.show(tb);
		// the popup trigger comes with the press under X11, with the release under Windows
		// and isRightClick still answers once the click is over (when a menu item's method runs)
		String after = "";
		// The first pass marks the press as the popup trigger, the second the release.
		for (int trigger : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			click(tb.getTree(), 0, 10, MouseEvent.BUTTON3, trigger);
			// Read after the right click has ended; a following left press must clear it.
			after += tb.js_isRightClick() + " ";
			press(tb.getTree(), 0, 10);
			after += tb.js_isRightClick() + " ";
		}
		// Each right click and each left press calls the click method once, giving four entries.
		assertEquals("Nuts true, Nuts false, Nuts true, Nuts false", log());
		assertEquals("true false true false ", after);
	}

	@Test
	public void swingTreeBeanDrawsNodeColoursAndTakesDrops() throws Exception {
		final SwingTreeBean tb = new SwingTreeBean();
		host.scope.put("tree", host.scope, tb);
		// Two top-level nodes; only Nuts gets its own background, while the foreground set for the
		// tree reaches Fruits, which has none of its own.
		host.run("var nodes = tree.createTreeNodesFromArray([['Fruits', 1], ['Nuts', 2]]); tree.addTreeNode(nodes[0]); tree.addTreeNode(nodes[1]);"
			+ "nodes[1].setBgcolor('#ffff00'); tree.setNodeFgcolor('#0000ff'); tree.setOnDropMethod(onDrop);", "build");
		host.client.show(tb);
		final Component[] c = new Component[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTree t = tb.getTree();
				// Components are asked for unselected, so they show the nodes' own colours rather
				// than selection colours.
				for (int i = 0; i < 2; i++) c[i] = t.getCellRenderer().getTreeCellRendererComponent(t, t.getPathForRow(i).getLastPathComponent(), false, false, true, i, false);
			}
		});
		assertEquals(Color.BLUE, c[0].getForeground());
		assertEquals(new Color(255, 255, 0), c[1].getBackground());
		// The bean must have installed a drop target on its JTree.
		final DropTarget target = tb.getTree().getDropTarget();
		assertNotNull(target);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Rectangle r = tb.getTree().getRowBounds(1);
				// The drop point is 5 pixels into row 1, the Nuts row, so onDrop logs Nuts as the
				// drop node.
				target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(r.x + 5, r.y + 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE));
			}
		});
		assertEquals("drop Nuts", log());
		assertTrue(tb.js_getDropNode() instanceof TreeNode);
	}

	@Test
	public void treeBeanAddsANodeGivenWithMakeVisibleAndPaintsThroughTheRendererItHandsOut() throws Exception {
		final TreeBean tb = new TreeBean();
		host.scope.put("tree", host.scope, tb);
		// The second argument asks for the node to be made visible while the bean is not yet
		// shown.
		host.run("tree.addTreeNode(tree.createJSTreeNode('Nuts', 'n'), true);", "build");
		assertEquals("Nuts", Context.toString(host.run("'' + tree.getNode('n')", "lookup")));
		// The renderer is handed out before the tree's own renderer is used, and row 0 must still
		// give a component.
		tb.getCellRenderer();
		final Component[] c = new Component[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTree t = tb.getTree();
				c[0] = t.getCellRenderer().getTreeCellRendererComponent(t, t.getPathForRow(0).getLastPathComponent(), false, false, true, 0, false);
			}
		});
		assertNotNull(c[0]);
	}

	@Test
	public void treeBeanExpandsEveryLevelAskedForAndForgetsRemovedNodes() throws Exception {
		TreeBean tb = new TreeBean();
		host.scope.put("tree", host.scope, tb);
		// addTreeNode with a parent returns the new node, so Seed nests under Apple;
		// setNodeLevelVisible(2, true) must leave Apple expanded. Removing 'f' twice checks a
		// second removal does not fail, and Seed, two levels down, is forgotten with it.
		assertEquals("true null", Context.toString(host.run("var f = tree.createJSTreeNode('Fruits', 'f'); tree.addTreeNode(f, true);"
			+ "tree.addTreeNode(tree.addTreeNode(f, 'Apple', 'a', false), 'Seed', 's', false); tree.setNodeLevelVisible(2, true);"
			+ "var expanded = tree.isNodeExpanded('a'); tree.removeNode('f'); tree.removeNode('f'); expanded + ' ' + tree.getNode('s')", "build")));
	}

	@Test
	public void treeBeanTakesNoRightClickOnceItsRightClickMethodIsRemoved() throws Exception {
		TreeBean tb = new TreeBean();
		host.scope.put("tree", host.scope, tb);
		// The method is set and then cleared with null.
		host.run("tree.addTreeNode(tree.createJSTreeNode('Nuts', 'n')); tree.setOnRightClickMethod(function() { return []; }); tree.setOnRightClickMethod(null);", "build");
		host.client.show(tb);
		// A right press marked as the popup trigger, which must no longer count as a right click.
		click(tb.getTree(), 0, 10, MouseEvent.BUTTON3, MouseEvent.MOUSE_PRESSED);
		assertFalse(tb.js_isRightClick());
	}

	@Test
	public void treeBeanTakesAnEmptyIconStringAsAFilePath() throws Exception {
		TreeBean tb = new TreeBean();
		host.scope.put("tree", host.scope, tb);
		// The empty icon string is stored and read back unchanged.
		assertEquals("", Context.toString(host.run("tree.addTreeNode(tree.createJSTreeNode('Nuts', 'n')); tree.setDefaultNodeLeafIcon('');"
			+ "tree.getDefaultNodeLeafIcon()", "build")));
	}

	@Test
	public void swingTreeBeanForgetsANodeRemovedFromItsParentWithItsChildren() throws Exception {
		SwingTreeBean tb = new SwingTreeBean();
		host.scope.put("tree", host.scope, tb);
		// removeFromParent is called on the node itself, not through the bean, yet both Fruits and
		// its child must drop out of the lookups.
		assertEquals("null null", Context.toString(host.run("var f = tree.createTreeNode('Fruits', 'f'); tree.addTreeNode(f);"
			+ "f.addChild(tree.createTreeNode('Apple', 'a')); f.removeFromParent(); tree.getNode('f') + ' ' + tree.getNode('a')", "build")));
		// With its only top-level node gone the tree shows no rows.
		assertEquals(0, tb.getTree().getRowCount());
	}
}
