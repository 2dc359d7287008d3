/*
 * Tests the source-list beans by driving them from script. Most tests make a ScriptHost, bind the
 * bean as list through showList, run script on the Swing thread through onEventThread, then read
 * the outcome back by script or through the bean's Java members. Every test that opens a host
 * closes it in a finally block. The foundset test sets a field and calls a method by reflection to
 * build the list without the gated setter. Two tests walk or paint Swing components to check what
 * is shown.
 */
package com.norsania.beans.macwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.norsania.beans.dndtreeview.DndDBTreeViewTest;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.mozilla.javascript.Context;

import standin.ScriptHost;

public class SourceListsTest {

	@Test
	public void aSourceListIsBuiltByUserObjectAndCallsBackOnSelection() throws Exception {
		// Each test gets its own host under its own name, so no script variables carry over
		// between tests.
		ScriptHost host = new ScriptHost("sourcelist");
		try {
			SourceList list = showList(host);
			// onSel is registered before the list is built, so selecting 13 at the end is the call
			// that reaches it. Jazz (13) sits under Music (11) through addItemToItem, and
			// expanding 11 makes Jazz a visible row before it is selected.
			onEventThread(host, "var log = []; function onSel(item) { log.push(item.text + ':' + item.userObject); }"
				+ "list.setOnItemSelectedMethod(onSel);"
				+ "list.addCategory(list.createCategory('Library', 10)); list.addItemToCategory(10, 'Music', 11, null);"
				+ "list.addItemToCategory(10, 'Movies', 12, null); list.addItemToItem(11, 'Jazz', 13, null);"
				+ "list.setExpandItem(11, true); list.setSelectedItem(13);");
			// The one selection gives one log entry, built as text plus ':' plus user object, here
			// 'Jazz' and 13.
			assertEquals("Jazz:13", Context.toString(host.run("log.join()", "log")));
			assertEquals("Music", Context.toString(host.run("list.getParent(list.getItemFromUserObject(13)).text", "parent")));
			// Only 11 was expanded; Movies (12) has no children and stays collapsed, so the whole
			// expression is true.
			assertEquals(true, host.run("list.isExpanded(11) && !list.isExpanded(12)", "expanded"));
			// Called straight from the test thread, not through script; afterwards the JTree holds
			// no selected path.
			list.js_clearSelection();
			assertEquals(0, list.getJTree().getSelectionCount());
		} finally {
			host.close();
		}
	}

	@Test
	public void aRemovedCategoryAndItsItemsAreGoneFromTheLookups() throws Exception {
		ScriptHost host = new ScriptHost("sourcelistremove");
		try {
			SourceList list = showList(host);
			// The category's user object here is the string 'lib' while its items use numbers, so
			// removal is checked for both kinds of key and for an item nested one level under
			// another.
			onEventThread(host, "list.addCategory(list.createCategory('Library', 'lib')); list.addItemToCategory('lib', 'Music', 11, null);"
				+ "list.addItemToItem(11, 'Jazz', 13, null); list.removeCategory('lib');"
				+ "var found = [list.getCategoryFromUserObject('lib'), list.getItemFromUserObject(11), list.getItemFromUserObject(13)];"
				+ "list.addCategory(list.createCategory('Library', 'lib')); list.addItemToCategory('lib', 'Books', 12, null);");
			// Mapping through String turns each missing lookup into 'null', so three nulls mean
			// the category and both items under it were dropped.
			assertEquals("null,null,null", Context.toString(host.run("found.map(String).join()", "found")));
			// After 'lib' is added again, the new item 12 hangs under the new category, so the
			// reused key points at the fresh one.
			assertEquals("Library", Context.toString(host.run("list.getParent(list.getItemFromUserObject(12)).text", "parent")));
			// The removed category is gone from the model rather than left beside the new one.
			assertEquals(1, list.sourceList.getModel().getCategories().size());
		} finally {
			host.close();
		}
	}

	@Test
	public void itemsAreRemovedByTheirNumberUserObjects() throws Exception {
		ScriptHost host = new ScriptHost("sourcelistremoveitem");
		try {
			final SourceList list = showList(host);
			// Script adds the items with its own numbers; the removals below pass boxed Integers,
			// and both must find the same items.
			onEventThread(host, "list.addCategory(list.createCategory('Library', 10)); list.addItemToCategory(10, 'Music', 11, null);"
				+ "list.addItemToItem(11, 'Jazz', 13, null); list.addItemToCategory(10, 'Movies', 12, null);");
			// removed by Integer keys, as a record's pk column gives them
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Each array is the parent's user object then the item's: Jazz (13) from Music
					// (11), then Movies (12) from category 10.
					list.js_removeItemFromItem(new Object[] { 11, 13 });
					list.js_removeItemFromCategory(new Object[] { 10, 12 });
				}
			});
			assertEquals("null,null", Context.toString(host.run("[list.getItemFromUserObject(13), list.getItemFromUserObject(12)].map(String).join()", "found")));
			// Category 10 started with Music and Movies; removing Movies leaves one item.
			assertEquals(1, list.sourceList.getModel().getCategories().get(0).getItemCount());
		} finally {
			host.close();
		}
	}

	@Test
	public void anItemTakesAShortIconStringAsAFilePath() throws Exception {
		ScriptHost host = new ScriptHost("sourcelisticon");
		try {
			final SourceList list = showList(host);
			// The empty last argument is the icon string under test; the item must still be added
			// to category 10.
			onEventThread(host, "list.addCategory(list.createCategory('Library', 10)); list.addItemToCategory(10, 'Music', 11, '');");
			assertEquals(1, list.sourceList.getModel().getCategories().get(0).getItemCount());
		} finally {
			host.close();
		}
	}

	@Test
	public void aFoundSetSourceListMakesCategoriesAndRelatedItemsBehindTheGate() throws Exception {
		ScriptHost host = new ScriptHost("foundsetlist");
		try {
			FoundSetSourceList list = new FoundSetSourceList();
			// The text column and the relation to follow are set before the list is built, since
			// building reads them.
			list.js_setTextDataProvider("name");
			list.js_setRelationName("children");
			// js_setCategories is gated; behind the gate it stores the foundset, rebuilds and builds the list
			Field foundset = FoundSetSourceList.class.getDeclaredField("foundset");
			foundset.setAccessible(true);
			// DndDBTreeViewTest.places supplies the foundset the gated setter would otherwise
			// store.
			foundset.set(list, DndDBTreeViewTest.places(host));
			list.init();
			Method build = FoundSetSourceList.class.getDeclaredMethod("buildList");
			build.setAccessible(true);
			// buildList is reached through reflection with setAccessible, after init has run.
			build.invoke(list);
			host.client.show(list);
			// Top-level records become categories, related records items, and their related
			// records child items: Europe, then France, then Paris.
			com.explodingpixels.macwidgets.SourceListCategory europe = list.sourceList.getModel().getCategories().get(0);
			assertEquals("Europe", europe.getText());
			assertEquals("Europe", list.getRecordFromNode(europe).getValue("name"));
			com.explodingpixels.macwidgets.SourceListItem france = europe.getItems().get(0);
			IRecord paris = list.getRecordFromNode(france.getChildItems().get(0));
			assertEquals("Paris", paris.getValue("name"));
			// The record set as selected must come back equal from js_getSelectedRecord.
			list.js_setSelectedRecord(paris);
			assertEquals(paris, list.js_getSelectedRecord());
		} finally {
			host.close();
		}
	}

	@Test
	public void theMacBarsShowTheirLabelAndButtonsAndTheColourSchemesSwitch() throws Exception {
		final MacBottomBar bar = new MacBottomBar();
		// The label is set before the bar is placed in any window.
		bar.js_setLabel("New label");
		final int[] labels = new int[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The walk runs on the Swing thread, where the bar's components are built and
				// read.
				count(bar, labels);
			}
		});
		assertEquals(1, bar.getComponentCount());
		// count adds one per 'New label' label and one per button found anywhere beneath the bar,
		// so 4 is the total of both kinds, while the bar itself has one direct child.
		assertEquals(4, labels[0]);

		MacSourceListControlBar controlBar = new MacSourceListControlBar();
		controlBar.js_addGearButton();
		controlBar.js_addPlusButton();
		controlBar.js_addMinusButton();
		int[] buttons = new int[1];
		// No label carries 'New label' here, so the count is just the buttons the three add calls
		// made.
		count(controlBar.getControlBar().getComponent(), buttons);
		assertEquals(3, buttons[0]);

		MacSourceList list = new MacSourceList();
		list.js_setCategoryTextColor("#123456");
		// The colour round-trips: the hex string set by script is the string createColorString
		// gives back.
		assertEquals("#123456", PersistHelper.createColorString(list.getCategoryTextColor()));
		list.js_setUseDarkColorScheme(true);
		// Switching to the dark scheme replaces the colour set just above with the scheme's own
		// category text colour.
		assertEquals(new SourceListDarkColorScheme().getCategoryTextColor(), list.getCategoryTextColor());
		assertTrue(list.js_getUseDarkColorScheme());
	}

	@Test
	public void aMacSourceListShowsTheColoursSetByScript() throws Exception {
		ScriptHost host = new ScriptHost("maclistcolours");
		try {
			final MacSourceList list = new MacSourceList();
			host.scope.put("list", host.scope, list);
			host.client.show(list);
			// the background painted below the rows, in an active window or not
			onEventThread(host, "list.setActiveBackgroundColor('#ff0000'); list.setInactiveBackgroundColor('#ff0000')");
			final int[] rgb = new int[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JTree tree = list.getJTree();
					// The image takes the tree's current size, so the tree must already be laid
					// out by show.
					BufferedImage image = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics g = image.getGraphics();
					tree.paint(g);
					g.dispose();
					// The list has no items, so the pixel two in from the bottom-right corner lies
					// below any row; the mask drops the alpha byte that TYPE_INT_RGB reports as
					// 0xff.
					rgb[0] = image.getRGB(tree.getWidth() - 2, tree.getHeight() - 2) & 0xffffff;
				}
			});
			// 0xff0000 prints as 'ff0000' with no leading zeros to trim.
			assertEquals("ff0000", Integer.toHexString(rgb[0]));
		} finally {
			host.close();
		}
	}

	/** A new source list, shown and known to the script as list. */
	static SourceList showList(ScriptHost host) {
		SourceList list = new SourceList();
		// Every script in these tests refers to the bean by the name list.
		host.scope.put("list", host.scope, list);
		host.client.show(list);
		return list;
	}

	/**
	 * Blocks until the script has run on the Swing thread; an exception from the script reaches
	 * the caller wrapped by invokeAndWait.
	 */
	static void onEventThread(final ScriptHost host, final String script) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				host.run(script, "script");
			}
		});
		// then let the Swing thread handle what the script queued (the list expands and selects later)
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Counts the labels showing "New label" and the buttons below the component. */
	static void count(Component c, int[] n) {
		// A label counts only with that exact text, a button with any text; recursion only enters
		// JComponents, so children of a plain AWT container are never visited.
		if (c instanceof JLabel && "New label".equals(((JLabel) c).getText())) n[0]++;
		if (c instanceof AbstractButton) n[0]++;
		if (c instanceof JComponent) for (Component child : ((JComponent) c).getComponents()) count(child, n);
	}
}
