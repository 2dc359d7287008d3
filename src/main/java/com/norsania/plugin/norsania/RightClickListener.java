/*
 * Attaches a popup menu to a Swing component's mouse events. The menu comes either from a model
 * that is turned into a JPopupMenu once, in the constructor, or from a script Function. That
 * function is called when the popup is triggered, and its result becomes a menu that is dropped
 * again after showing. On a JTable the clicked row is selected before the menu opens. On a
 * TableGridTable the function also receives the clicked model row and column.
 */
package com.norsania.plugin.norsania;

import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;

public class RightClickListener 
{


	/**
	 * The single listener that createListener registers on the component and getListener hands
	 * out.
	 */
	private PopupListener listener = new PopupListener();
	private JPopupMenu menu;
	private Component component;
	private Function method;
	/**
	 * When true, the menu is held back for clicks outside a table's rows, on an EnableScrollPanel,
	 * and on any other component that is not a JTable.
	 */
	private boolean dontShowInEmptyAreas = false;


	/**
	 * The menu stays null here, so the first popup trigger calls the function to build it.
	 */
	public RightClickListener(final Component comp, Function method)
	{
		this.listener = new PopupListener();
		this.component = comp;
		this.method = method;
		createListener();
	}

	public RightClickListener(Component comp, Object menuModel, boolean dontShowEmpty)
	{
		this.component = comp;
		dontShowInEmptyAreas = dontShowEmpty;
		method = null;
		// A null model leaves no menu, so popup triggers on this component show nothing.
		if(menuModel != null)
			menu = NorsaNiaProvider._iServoyUtils.createJPopupMenu(menuModel);
		else
			menu = null;
		createListener();
	}

	private void createListener()
	{
		// Removes at most one earlier PopupListener bound to the same component, so a second
		// RightClickListener for a component replaces its menu instead of adding another popup.
		MouseListener[] allListeners = component.getMouseListeners();
		for (int i = 0; i < allListeners.length; i++) {
			if(allListeners[i] instanceof PopupListener && ((PopupListener)allListeners[i]).getComponent().equals(component)){
				component.removeMouseListener(allListeners[i]);
				break;
			}
		}		
		component.addMouseListener(listener);
	}

	// Builds the menu by calling the method, passing the clicked row and column for table grids
	private void getMenuFromMethod(MouseEvent e)
	{
		// Components other than TableGridTable pass null arguments to the function.
		Object[] methodArguments = (Object[])null;
		//This if can be modified to get information from other components
		if(e.getComponent() instanceof TableGridTable)
		{
			TableGridTable tgt = (TableGridTable)e.getComponent();
			TableGrid tg = tgt.getTableGrid();
			JTable table = tg.table;
			// Row and column are turned from view indexes into model indexes, so sorting or moved
			// columns don't change what the function receives, and then made 1-based. The table
			// model must be a TableSorter. A click below the last row gives -1, which is passed as
			// 0. Example: view row 0 showing model row 4 passes 5.
			int row = table.rowAtPoint(e.getPoint());
			TableSorter tbs = (TableSorter)table.getModel();
			if(row >= 0)
				row = tbs.modelIndex(row);
			int col = table.columnAtPoint(e.getPoint());
			if(col >= 0)
				col = table.getColumnModel().getColumn(col).getModelIndex();
			methodArguments = new Object[]{new Integer(row + 1),new Integer(col + 1)};
		}
		Object items = executeMethod(method,methodArguments);
		menu = NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
	}

	public class PopupListener extends MouseAdapter
	{

		/**
		 * Both pressed and released check for the popup trigger, since platforms differ on which
		 * of the two events carries it.
		 */
		public void mousePressed(MouseEvent e)
		{
			if (e.isPopupTrigger()) {
				showPopup(e);
			}
		}

		public void mouseReleased(MouseEvent e)
		{


			if (e.isPopupTrigger()) {
				showPopup(e);
			}
		}

		private void showPopup(MouseEvent e)
		{
			if (e.isPopupTrigger()) {

				boolean dontShow = dontShowInEmptyAreas;
				if(method != null && menu == null)
					getMenuFromMethod(e);
				if(component instanceof JTable)
				{
					JTable table = (JTable)component;
					//Yes this is neccessary get a new row on the last selected
					int row = table.rowAtPoint(e.getPoint());
					if(row >= 0)
						table.setRowSelectionInterval(row,row);

					// don't show menu if the user right clicks in a blank area
					if(row<0 && dontShowInEmptyAreas)
					{
						dontShow = true;
					} 
					else
					{
						// For a JTable the flag only counts when no row was hit; a click on a row
						// always allows the menu.
						dontShow = false;	
					}
				}
				if(component instanceof EnableScrollPanel && dontShowInEmptyAreas)
				{
					dontShow = true;
				}

				if(!dontShow && menu != null)
					showMenu(e.getPoint().x, e.getPoint().y);
				if(method != null)  // If the menu is generated from a method create it on the fly as it may have changed.
					menu = null;
			}
		}

		public Component getComponent(){
			return component;
		}
	}

	public MouseAdapter getListener(){
		return listener;
	}

	/**
	 * Calls the function with its parent scope as both scope and this. A null function returns
	 * null, and a JavaScriptException is logged and also yields null.
	 */
	private Object executeMethod(Function m, Object[] arg)
	{
		if(m == null)
		{
			return null;
		}
		try
		{
			Context cx = Context.enter();
			Object retValue =  m.call(cx,m.getParentScope(),m.getParentScope(), arg);
			Context.exit();
			return retValue;
		}
		catch (JavaScriptException e)
		{
			Debug.error(e);
		}
		return null;
	}

	private void showMenu(int x,int y)
	{
		if(menu == null) return; 
		menu.show(component, x, y);
	}
}
