package com.norsania.beans.dndtreeview;

import com.norsania.beans.treebean.TreeBean;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.servoy.extensions.beans.dbtreeview.FoundSetTreeModel;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;

public class TreeRightClickListener {
	private PopupListener listener = new PopupListener();
	private JPopupMenu menu;
	private Component component;
	// Method for menu composition, if set...
	private Function method;
	private boolean dontShowInEmptyAreas = false;
	/**
	 * Static, so the flag is shared by every instance: a right click on any tree sets it and the
	 * next press of another button on any of them clears it.
	 */
	private static boolean rightClickDetected;

	public TreeRightClickListener(Component comp, Function method) {
		listener = new PopupListener();
		this.component = comp;
		this.method = method;
		createListener();
	}

	/**
	 * 
	 * @param comp
	 *            add the right-click listener to this component
	 * @param methodArguments
	 *            Array or Dataset defining the menu structure
	 * @param dontShowInEmptyAreas
	 *            Disable the JPopupMenu when selecting an empty area of a
	 *            JTree Component
	 */
	public TreeRightClickListener(Component comp, Object methodArguments, boolean dontShowInEmptyAreas) {
		component = comp;
		this.dontShowInEmptyAreas = dontShowInEmptyAreas;
		this.method = null;
		if (methodArguments != null)
			menu = NorsaNiaProvider._iServoyUtils.createJPopupMenu(methodArguments);
		else
			menu = null;
		this.createListener();
	}

	private void createListener() {
		MouseListener[] allListeners = component.getMouseListeners();
		for (int i = 0; i < allListeners.length; i++) {
			// Only the first PopupListener bound to this same component is removed, so re-creating
			// a listener for a component replaces the earlier one instead of stacking a second
			// popup.
			if (allListeners[i] instanceof PopupListener && ((PopupListener) allListeners[i]).getComponent().equals(component)) {
				component.removeMouseListener(allListeners[i]);
				break;
			}
		}
		// Ahead of the tree's own listeners, so a click callback knows a right click.
		TreeBean.insertMouseListener(component, listener, 0);
	}

	public class PopupListener extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			// Both press and release pass through here because the popup trigger comes on press on
			// some platforms and on release on others.
			if (e.isPopupTrigger()) {
				toggleRightClick(true);

				boolean dontShow = dontShowInEmptyAreas;

				// With a composing method, the menu is rebuilt on every popup trigger from the
				// clicked location, because it is reset to null after each showing.
				if (method != null && menu == null) {
					getMenuFromMethod(e);
				}
				if (component instanceof JTree) {
					JTree tree = (JTree) component;
					int row = tree.getRowForLocation(e.getPoint().x, e.getPoint().y);
					// A click outside any row gives -1, which makes this clear the selection. The
					// menu then shows only if empty areas are allowed.
					tree.setSelectionInterval(row, row);
					if (row < 0 && dontShowInEmptyAreas) {
						dontShow = true;
					} else {
						dontShow = false;
					}
				}
				// A scroll panel counts entirely as empty area
				if (component instanceof EnableScrollPanel && dontShowInEmptyAreas) {
					dontShow = true;
				}
				if (!dontShow && menu != null) {
					showMenu(e.getPoint().x, e.getPoint().y);
				}
				// Blank after showing so as to get it up to date with a context
				// dependant menu
				if (method != null) {
					menu = null;
				}
			} else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				// A press that is no trigger is a right click where the trigger comes with the
				// release; a release that is no trigger leaves the flag as its press set it.
				toggleRightClick(SwingUtilities.isRightMouseButton(e));
			}
		}

		public Component getComponent() {
			return component;
		}
	}

	public synchronized boolean isRightClickDetected() {
		return rightClickDetected;
	}

	private synchronized void toggleRightClick(boolean rightClick) {
		rightClickDetected = rightClick;
	}

	public MouseAdapter getListener() {
		return (MouseAdapter) listener;
	}

	private Object executeMethod(Function method, Object[] args) {
		if (method == null) {
			return null;
		}

		Context context = Context.enter();
		try {
			Object result = method.call(context, method.getParentScope(), method.getParentScope(), args);
			return result;
		} catch (JavaScriptException e) {
			Debug.error(e);
		} finally {
			Context.exit();
		}
		return (null);
	}

	private Object[] convertPathToPkArray(TreePath treePath) {
		Object[] currentPath;
		Object[] result;

		if (treePath == null) {
			return new Object[0];
		}
		currentPath = treePath.getPath();
		// The root is left out, so the array has one slot fewer than the path. Entries whose node
		// has no record or no primary key stay null, and only the first key column is kept. For
		// example, root > A > B gives [pkA, pkB].
		result = new Object[currentPath.length - 1];
		for (int i = 1; i < currentPath.length; i++) {
			if (currentPath[i] instanceof FoundSetTreeModel.UserNode) {
				FoundSetTreeModel.UserNode recordNode = (FoundSetTreeModel.UserNode) currentPath[i];
				IRecord record = recordNode.getRecord();
				if (record != null && record.getPK() != null) {
					result[i - 1] = record.getPK()[0];
				}
			}
		}
		return (result);
	}

	public void showMenu(int x, int y) {
		if (menu == null) {
			return;
		}
		menu.show(component, x, y);
	}

	private void getMenuFromMethod(MouseEvent e) {
		Object[] methodArguments = null;

		if (e.getComponent() instanceof JTree) {
			JTree tree = (JTree) e.getComponent();
			Point loc = e.getPoint();
			TreePath path = tree.getPathForLocation(loc.x, loc.y);

			IRecord record = null;
			int row = -1;
			if (path != null) {
				row = tree.getRowForLocation(e.getPoint().x, e.getPoint().y);
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
				FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) tn;
				un.getPath();
				record = un.getRecord();
			}
			Object[] pkPath = convertPathToPkArray(path);
			// The composing method receives the clicked record, the primary key path and the row.
			// The record is null and the row is -1 when the click hit no node.
			methodArguments = new Object[] { record, pkPath, row };
		}
		// With no JTree the arguments stay null, and the method result may also be null when the
		// script throws.
		Object items = executeMethod(method, methodArguments);
		menu = NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
	}
}
