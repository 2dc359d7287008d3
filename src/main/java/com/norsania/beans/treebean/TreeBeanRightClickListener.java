/*
 * Shows a right-click popup menu on a component, built either from a fixed array of items or from
 * the array a script Function returns on each popup trigger. Creating an instance swaps an earlier
 * PopupListener on the same component for its own, placed first in the listener order. The
 * listener reacts on both press and release, because the platform decides which one is the popup
 * trigger. It records whether the latest press was a right click in a static flag that
 * isRightClickDetected exposes. For a JTree, it selects the row under the pointer and can suppress
 * the menu over empty space.
 */
package com.norsania.beans.treebean;

import com.norsania.plugin.norsania.TableBeanUtils;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;

/********************************************
*   Class of the right click of the mouse    *
********************************************/
public class TreeBeanRightClickListener
{
	private PopupListener listener = new PopupListener();
	private Object[] menuItems;
	private Component component;
	private Function method;
	private boolean dontShowInEmptyAreas = false;
	/**
	 * Static, so one flag is shared by every instance and reflects the latest mouse press or popup
	 * trigger on any of them.
	 */
	private static boolean rightClickDetected;

	public TreeBeanRightClickListener(Component comp, Function method)
	{
		super();
		this.listener = new PopupListener();
		this.component = comp;
		this.method = method;
		// menuItems stays null, so every popup trigger asks method for the items.
		createListener();
	}

	public TreeBeanRightClickListener(Component comp, Object items, boolean dontShowInEmptyAreas)
	{
		this.component = comp;

		this.dontShowInEmptyAreas = dontShowInEmptyAreas;
		// A NativeArray is unpacked and an Object[] is used as is. Anything else, including null,
		// leaves no items, so no menu ever shows.
		if (items != null && items instanceof NativeArray)
		{
			NativeArray nja = (NativeArray)items;

			Object[] unwrappedResult = nja.toArray();

			this.menuItems = unwrappedResult;
		}
		else if (items != null && items instanceof Object[])
		{
			this.menuItems = (Object[])items;
		}
		else
		{
			this.menuItems = null;
		}
		createListener();
	}

	private void createListener()
	{
		// Only the first PopupListener bound to this component is removed before adding, so
		// creating a new listener replaces an older one instead of stacking a second popup.
		// It goes ahead of the bean's click handler, so the click method knows a right click.
		MouseListener[] allListeners = component.getMouseListeners();
		for (int i = 0; i < allListeners.length; i++)
		{
			if (allListeners[i] instanceof PopupListener && ((PopupListener)allListeners[i]).getComponent().equals(component))
			{
				component.removeMouseListener(allListeners[i]);
				break;
			}
		}
		TreeBean.insertMouseListener(component, listener, 0);
	}

	private void getMenuItemsFromMethod(MouseEvent e)
	{
		Object[] methodArguments = null;
		if (e.getComponent() instanceof JTree)
		{
			JTree tree = (JTree)e.getComponent();
			Point  loc  = e.getPoint();
			TreePath path = tree.getPathForLocation(loc.x, loc.y);
			// Outside any row the node is null and the row is -1. The function receives row + 1: 1
			// for the first row, 0 for empty space.
			int row = -1;
			JSTreeNode tn = null;
			if (path != null)
			{
				row = tree.getRowForLocation(e.getPoint().x,e.getPoint().y);
				tn = (JSTreeNode) path.getLastPathComponent();
			}
			methodArguments = new Object[] { tn, Integer.valueOf((row + 1)) };
		}
		Object items = TableBeanUtils.executeMethod(method, methodArguments);
		// Only a NativeArray counts; any other result, including a Java array, leaves no menu for
		// this trigger.
		if (items != null && items instanceof NativeArray)
		{
			NativeArray nja = (NativeArray)items;
			Object[] unwrappedResult = nja.toArray();
			this.menuItems = unwrappedResult;
		}
		else
		{
			this.menuItems = null;
		}
	}

	public class PopupListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			showPopup(e);
		}

		private void showPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				toggleRightClick(true);
				boolean dontShow = dontShowInEmptyAreas;

				if (method != null && menuItems == null)
				{
					// there is a method
					getMenuItemsFromMethod(e);
				}
				if (component instanceof JTree)
				{
					final JTree tree = (JTree)component;
					int row = tree.getRowForLocation(e.getPoint().x, e.getPoint().y);
					tree.setSelectionInterval(row, row);

					// For a tree, dontShow is decided afresh: only a click off every row with
					// dontShowInEmptyAreas set hides the menu.
					if (row<0 && dontShowInEmptyAreas)
					{
						dontShow = true;
					}
					else
					{
						dontShow = false;
					}
				}
				// On an EnableScrollPanel the flag hides the menu everywhere, since there is no
				// row to test.
				if (component instanceof EnableScrollPanel && dontShowInEmptyAreas)
				{
					dontShow = true;
				}
				if (!dontShow && menuItems != null)
				{
					showMenu(menuItems, e.getPoint().x, e.getPoint().y);
				}

				if (method != null) // reset to recompute if different context.
				{
					menuItems = null;
				}
			}
			else if (e.getID() == MouseEvent.MOUSE_PRESSED)
			{
				// A press that is no trigger is a right click where the trigger comes with the
				// release; a release that is no trigger leaves the flag as its press set it.
				toggleRightClick(SwingUtilities.isRightMouseButton(e));
			}
		}

		public Component getComponent()
		{
			return component;
		}
	}

	public synchronized boolean isRightClickDetected()
	{
		return rightClickDetected;
	}

	private synchronized void toggleRightClick(boolean rightClick)
	{
		rightClickDetected = rightClick;
	}

	public MouseAdapter getListener()
	{
		return this.listener;
	}

	public void showMenu(Object[] items, int x, int y)
	{
		if (items != null && items.length > 0)
		{
			JPopupMenu pop = createJPopupMenu(items);
			pop.show(component, x, y);
		}
	}

	private JPopupMenu createJPopupMenu(Object[] items)
	{
		ButtonGroup bg = null;
		JPopupMenu menu = new JPopupMenu();

		for (int i = 0; i < items.length; i++)
		{
			Object nativeMenuItem = items[i];
			JMenuItem menuItem = null;

			if (nativeMenuItem instanceof NativeJavaObject)
			{
				// A separator, an unwrapped object of any other type, and an item with text "-"
				// all become separators.
				Object unwrappedObject = ((NativeJavaObject)nativeMenuItem).unwrap();
				if (unwrappedObject instanceof JMenuItem)
				{
					menuItem = (JMenuItem)unwrappedObject;
				}
				else if (unwrappedObject instanceof JSeparator)
				{
					menuItem = null;
				}
				else if (unwrappedObject instanceof JRadioButtonMenuItem)
				{
					menuItem = (JRadioButtonMenuItem)unwrappedObject;
				}
				if (menuItem != null && "-".equals(menuItem.getText()))
				{
					menuItem = null;
				}
			}
			else if (nativeMenuItem instanceof JMenuItem)
			{
				menuItem = (JMenuItem)nativeMenuItem;
			}
			else
			{
				// A null element also becomes a separator.
				menuItem = (JMenuItem)nativeMenuItem;
			}
			if (menuItem != null)
			{
				// Detached from the menu it was last shown in, so the same item objects can be
				// reused by each new popup.
				if (menuItem.getParent() != null)
				{
					menuItem.getParent().remove(menuItem);
				}
				if (menuItem instanceof JRadioButtonMenuItem)
				{
					// One ButtonGroup per menu, made at the first radio item, so the radio items
					// in that menu exclude each other.
					if (bg == null)
					{
						bg = new ButtonGroup();
					}
					bg.add((JRadioButtonMenuItem)menuItem);
				}
				menu.add(menuItem);
			}
			else
			{
				menu.addSeparator();
			}
		}
		return menu;
	}
}
