/*
 * Wraps a Mac-style source list widget as a bean that scripts can drive. Scripts build categories
 * and nested items through the js_ methods, attach any user object to each one, and later find,
 * expand, select or remove nodes through those user objects. Three maps link the library's nodes
 * to their user objects, and user objects back to the wrapper objects that registered them. The
 * add and remove paths update these maps together with the library's SourceListModel, and init
 * replaces the two node maps. Clicks, selection changes and context-menu requests arrive through
 * overridden callbacks, which wrap the affected node with its user object and pass it to the
 * script method registered for that event. The remaining overrides supply parameter names, code
 * samples and tooltips for the script documentation.
 */
package com.norsania.beans.macwidgets;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps library nodes and script user objects in step. Clicks, selection, getParent and the
 * get...FromUserObject methods each build a fresh wrapper per call, so two wrappers for the same
 * node need not be the same object; the samples compare nodes by userObject for this reason.
 */
public class SourceList extends MacSourceList
{
	private static final long serialVersionUID = 1L;
	/**
	 * Maps each library category added through this bean to the user object it was added with, or
	 * to null if it had none. It is read to rebuild wrappers for callbacks, and
	 * js_getCategoryFromUserObject scans it by value.
	 */
	private HashMap<com.explodingpixels.macwidgets.SourceListCategory, Object> _categoryItems = new HashMap<com.explodingpixels.macwidgets.SourceListCategory, Object>();
	/**
	 * Set by init. While it is false, js_addCategory calls init first, so the widget and the maps
	 * are ready before the first category goes in.
	 */
	private boolean									_didInit	= false;
	/**
	 * Counterpart of _categoryItems for items at any depth, whether they were added under a
	 * category or under another item.
	 */
	private HashMap<com.explodingpixels.macwidgets.SourceListItem, Object>		_items		= new HashMap<com.explodingpixels.macwidgets.SourceListItem, Object>();
	/**
	 * Reverse index from user object to the wrapper that registered it, holding categories and
	 * items together. If a second node reuses a user object, its entry replaces the first, so
	 * lookups here find the newest node. Callers convert a Number to Double before looking up,
	 * because Integer 5 and Double 5.0 are not equal HashMap keys.
	 */
	private HashMap<Object, Object>          _userObjects = new HashMap<Object, Object>();

	/**
	 * Builds a wrapper from the clicked library node and its stored user object, and passes it as
	 * the only argument to the script's click method. Nodes that are neither items nor categories
	 * are ignored.
	 */
	private void callOnClickMethod(Object clickedItem)
	{
		// With no click method registered there is nothing to build, so no wrapper is created.
		if (onClickMethod == null) return;
		Object userObject;
		Object result;
		if (clickedItem instanceof com.explodingpixels.macwidgets.SourceListItem)
		{
			// The user object is null for an item that has no entry in _items.
			userObject = _items.get((com.explodingpixels.macwidgets.SourceListItem) clickedItem);
			result = new SourceListItem(this, (com.explodingpixels.macwidgets.SourceListItem) clickedItem, userObject);
		}
		else if (clickedItem instanceof com.explodingpixels.macwidgets.SourceListCategory)
		{
			userObject = _categoryItems.get((com.explodingpixels.macwidgets.SourceListCategory) clickedItem);
			result = new SourceListCategory(this, (com.explodingpixels.macwidgets.SourceListCategory) clickedItem, userObject);
		}
		else
		{
			return;
		}
		if (result != null)
		{
			Object[] methodArgs = { result };
			executeMethod(onClickMethod, methodArgs);
		}
	}

	/**
	 * @param clickedItem
	 */
	private void callOnDoubleClickMethod(Object clickedItem)
	{
		// Same flow as callOnClickMethod, but it feeds onDoubleClickMethod. It returns early when
		// no double-click method is set, whether or not a click method is set.
		if (onDoubleClickMethod == null) return;
		Object userObject;
		Object result;
		if (clickedItem instanceof com.explodingpixels.macwidgets.SourceListItem)
		{
			userObject = _items.get((com.explodingpixels.macwidgets.SourceListItem) clickedItem);
			result = new SourceListItem(this, (com.explodingpixels.macwidgets.SourceListItem) clickedItem, userObject);
		}
		else if (clickedItem instanceof com.explodingpixels.macwidgets.SourceListCategory)
		{
			userObject = _categoryItems.get((com.explodingpixels.macwidgets.SourceListCategory) clickedItem);
			result = new SourceListCategory(this, (com.explodingpixels.macwidgets.SourceListCategory) clickedItem, userObject);
		}
		else
		{
			return;
		}
		if (result != null)
		{
			Object[] methodArgs = { result };
			executeMethod(onDoubleClickMethod, methodArgs);
		}
	}

	/**
	 * Context menu for a right-click on empty space. The right-click method runs with no
	 * arguments, and its result (menu items the script built) is turned into a Swing popup. With
	 * no method registered, null is returned.
	 */
	@Override
	protected JPopupMenu createCustomContextMenu()
	{
		JPopupMenu menu = null;
		if (onRightClickMethod != null)
		{
			// Because no argument is passed, the script sees an empty first argument; the sample
			// treats that as a click in the empty area.
			Object items = executeMethod(onRightClickMethod, new Object[] {});
			// The conversion from the script's return value to a JPopupMenu is done by the
			// utilities object held in NorsaNiaProvider.
			return NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		}
		return menu;
	}

	/**
	 * Right-click on a category. The script receives a new category wrapper carrying that
	 * category's user object, so it can build a menu specific to the node.
	 */
	@Override
	protected JPopupMenu createCustomContextMenu(com.explodingpixels.macwidgets.SourceListCategory category)
	{
		JPopupMenu menu = null;
		if (onRightClickMethod != null)
		{
			Object userObject = _categoryItems.get(category); 
			Object items = executeMethod(onRightClickMethod, new Object[] { new SourceListCategory(this, category, userObject) });
			return NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		}
		return menu;
	}

	/**
	 * Right-click on an item. Unlike the category variant, this one changes the selection.
	 */
	@Override
	protected JPopupMenu createCustomContextMenu(com.explodingpixels.macwidgets.SourceListItem item)
	{
		// The right-clicked item is selected before the menu is built, even when no right-click
		// method is set, so the item the menu refers to is also the selected row.
		sourceList.setSelectedItem(item);
		JPopupMenu menu = null;
		if (onRightClickMethod != null)
		{
			// Null when the item was never registered in _items; the wrapper is still built and
			// passed on.
			Object userObject = _items.get(item);
			Object items = executeMethod(onRightClickMethod, new Object[] { new SourceListItem(this, item, userObject) });
			return NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		}
		return menu;
	}

	/**
	 * Declares the two wrapper classes as the types this bean returns to scripts.
	 */
	@Override
	public Class[] getAllReturnedTypes()
	{
		return new Class[] { SourceListCategory.class, SourceListItem.class };
	}

	/**
	 * @return the dndHandler
	 */
	public DndSourceListHandler getDndHandler()
	{
		// Created on first request and cached. js_getDragItem, js_getDropItem and
		// sourceListItemSelected treat a null handler as drag and drop not in use, and
		// js_clearList sets it back to null.
		if (_dndHandler == null)
		{
			_dndHandler = new DndSourceListHandler(this);
		}
		return _dndHandler;
	}

	/**
	 * Parameter names per script method, for the documentation. Brackets mark optional arguments
	 * and a slash separates alternative argument forms, e.g. addCategory takes either a title or a
	 * category object first. Names not listed here go to the superclass.
	 */
	@Override
	public String[] getParameterNames(String method)
	{
		if (method.equals("createCategory")) return new String[] { "categoryText", "[userObject]" };
		else if (method.equals("createItem")) return new String[] { "itemText", "[userObject]", "[imageIconUrl / imageIconData]" };
		else if (method.equals("addCategory")) return new String[] { "categoryText / SourceListCategory category", "[userObject / int insertAtIndex]", "[insertAtIndex]" };
		else if (method.equals("addItemToCategory")) return new String[] { "Object category", "String itemText / Object item", "[Object userObject / Number insertAtIndex]", "[Object imageIcon]", "[Number insertAtIndex]" };
		else if (method.equals("addItemToItem")) return new String[] { "parent / Object parentUserObject", "childItemText / SourceListItem child", "[childUserObject / Number insertAtIndex]", "[childIcon]", "[insertAtIndex]" };
		else if (method.equals("removeItemFromItem")) return new String[] { "SourceListItem parent / Object parentUserObject", "SourceListItem child / Object childUserObject" };
		else if (method.equals("getCategoryFromUserObject")) return new String[] { "Object userObject" };
		else if (method.equals("getItemFromUserObject")) return new String[] { "Object userObject" };
		else if (method.equals("getParent")) return new String[] { "child" };
		else if (method.equals("isCategory")) return new String[] { "Object listItem" };
		else if (method.equals("removeCategory")) return new String[] { "SourceListCategory category / Object userObject" };
		else if (method.equals("removeItemFromCategory")) return new String[] { "SourceListCategory category / Object userObject", "SourceListItem item / Object userObject" };
		else if (method.equals("setExpandItem")) return new String[] { "SourceListCategory category / SourceListItem item / Object userObject", "expand" };
		else if (method.equals("isExpanded")) return new String[] { "SourceListItem item / SourceListCategory category / Object userObject" };
		else return super.getParameterNames(method);
	}
	
	/**
	 * Sample script code per method. Four drag-and-drop names share one long sample, and names not
	 * listed here fall back to the superclass.
	 */
	@Override
	public String getSample(String method)
	{
		// Sample for addCategory, showing the wrapper form and the title-plus-user-object form.
		if (method.equals("addCategory"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Adds a category to the list\n");
			sb.append("\t\t\n");
			sb.append("// The category can be provided as \n");
			sb.append("// - a SourceListCategory object\n");
			sb.append("// - String title, Object user object\n");
			sb.append("\t\t\n");
			sb.append("// Adding SourceListCategory\n");
			sb.append("var vNewCategory = elements.sourceList.createCategory('New category', 1234);\n");
			sb.append("elements.sourceList.addCategory(vNewCategory);\n");
			sb.append("\t\t\n");
			sb.append("// The \"other way round\"\n");
			sb.append("var vNewCategory = elements.sourceList.addCategory('New category', 1234);\n");
			return sb.toString();
		}
		else if (method.equals("addItemToCategory"))
		{
			// Sample for addItemToCategory, covering lookup by user object, lookup by wrapper, and
			// adding an item built beforehand with createItem.
			StringBuffer sb = new StringBuffer();
			sb.append("// adds an item to a category\n");
			sb.append("\t\t\n");
			sb.append("// the category can be provided as a \n");
			sb.append("// SourceListCategory or by its user object\n");
			sb.append("\t\t\n");
			sb.append("// the item can be provided as a SourceListItem \n");
			sb.append("// or be created from the given title, user object and icon\n");
			sb.append("\t\t\n");
			sb.append("// if 1234 is the user object of a category,\n");
			sb.append("// we can do the following\n");
			sb.append("// the method call returns the newly created SourceListItem\n");
			sb.append("// with title \"new item\", user object 9876 and an icon\n");
			sb.append("var vNewItem = elements.sourceList.addItemToCategory(1234, 'new item', 9876, 'media:///myicon.png');\n");
			sb.append("\t\t\n");
			sb.append("// if we have a SourceListCategory in a variable, we can also do\n");
			sb.append("var vNewItem = elements.sourceList.addItemToCategory(vCategory, 'new item', 9876, 'media:///myicon.png');\n");
			sb.append("\t\t\n");
			sb.append("// last, the item can be provided as a SourceListItem as well\n");
			sb.append("var vNewItem = elements.sourceList.createItem('new item', 9876, 'media:///myicon.png');\n");
			sb.append("elements.sourceList.addItemToCategory(1234, vNewItem);\n");
			return sb.toString();
		}
		else if (method.equals("addItemToItem"))
		{
			// Sample for addItemToItem, with the same three forms but a parent item in place of a
			// category.
			StringBuffer sb = new StringBuffer();
			sb.append("// adds an item to another (parent) item\n");
			sb.append("\t\t\n");
			sb.append("// the parent item can be provided as a \n");
			sb.append("// SourceListItem or by its user object\n");
			sb.append("\t\t\n");
			sb.append("// the item can be provided as a SourceListItem \n");
			sb.append("// or be created from the given title, user object and icon\n");
			sb.append("\t\t\n");
			sb.append("// if 1234 is the user object of the parent item,\n");
			sb.append("// we can do the following\n");
			sb.append("// the method call returns the newly created SourceListItem\n");
			sb.append("// with title \"new item\", user object 9876 and an icon\n");
			sb.append("var vNewItem = elements.sourceList.addItemToItem(9876, 'new subitem', '9876_sub', 'media:///myicon.png');\n");
			sb.append("\t\t\n");
			sb.append("// if we have a SourceListItem in a variable, we can also do\n");
			sb.append("var vNewItem = elements.sourceList.addItemToItem(vParentItem, 'new subitem', '9876_sub', 'media:///myicon.png');\n");
			sb.append("\t\t\n");
			sb.append("// last, the item can be provided as a SourceListItem as well\n");
			sb.append("var vNewItem = elements.sourceList.createItem('new subitem', '9876_sub', 'media:///myicon.png');\n");
			sb.append("elements.sourceList.addItemToItem(9876, vNewItem);\n");
			return sb.toString();
		}
		else if (method.equals("setOnDropMethod") || method.equals("dropAction") || method.equals("dragElementName") || method.equals("dropElementName"))
		{
			// The setter, the drop action, and the drag and drop element names are used together
			// in one onDrop handler, so all four map to this single sample.
			StringBuffer sb = new StringBuffer();
			sb.append("elements.sourceList.setOnDropMethod(onDrop);\n");
			sb.append("\t\t\t\n");
			sb.append("// The onDrop method could look like this\n");
			sb.append("\t\t\t\n");
			sb.append("// The onDrop method receives the category or item\n");
			sb.append("// the user clicked on\n");
			sb.append("\t\t\t\n");
			sb.append("// Check where was dragged from\n");
			sb.append("var vDraggedFrom = elements.sourceList.dragElementName;\n");
			sb.append("\t\t\t\n");
			sb.append("if (vDraggedFrom == 'datasetGrid') {\n");
			sb.append("\t// Dragged from the table\n");
			sb.append("\t\t\t\n");
			sb.append("\t// Get the dragged row(s)\n");
			sb.append("\tvar vDraggedRows = forms.sample_sourcelist_drag_and_drop.elements.datasetGrid.getDragRows();\n");
			sb.append("\t\t\t\n");
			sb.append("\t// Where were they dropped?\n");
			sb.append("\tvar vDropItem = elements.sourceList.getDropItem();\n");
			sb.append("\t\t\t\n");
			sb.append("\tif (!vDropItem) {\n");
			sb.append("\t\t// they were dropped in the \"empty\" area of the bean\n");
			sb.append("\t\t// add them as category\n");
			sb.append("\t\tfor ( var i = 0 ; i < vDraggedRows.length ; i ++ ) {\n");
			sb.append("\t\t\t// Create categories from the first column in the grid\n");
			sb.append("\t\t\t// NOTE: if you do not provide a user object as in this\n");
			sb.append("\t\t\t// example, the category name is used as user object\n");
			sb.append("\t\t\t// and that might not be unique! Unique user objects are\n");
			sb.append("\t\t\t// important to identify the correct node\n");
			sb.append("\t\t\telements.sourceList.addCategory(forms.sample_sourcelist_drag_and_drop.elements.datasetGrid.getRowData(vDraggedRows[i])[0]);\n");
			sb.append("\t\t}\n");
			sb.append("\t\t\t\n");
			sb.append("\t\t// if the dropAction was MOVE and not COPY, we should \n");
			sb.append("\t\t// remove the dragged rows from the table\n");
			sb.append("\t\tif (elements.sourceList.dropAction == 'MOVE') {\n");
			sb.append("\t\t\tvDraggedRows.sort();\n");
			sb.append("\t\t\tfor ( var i = 0 ; i < vDraggedRows.length ; i ++ ) {\n");
			sb.append("\t\t\t\n");
			sb.append("\t\t\t} \n");
			sb.append("\t\t}\n");
			sb.append("\t\t// Nothing more to do\n");
			sb.append("\t\treturn;\n");
			sb.append("\t}\n");
			sb.append("\t\t\t\n");
			sb.append("\t// user dropped over an item or category\n");
			sb.append("\t// we need to know what it was to be able\n");
			sb.append("\t// to call the correct method\n");
			sb.append("\tvar vIsCategory = elements.sourceList.isCategory(vDropItem);\n");
			sb.append("\t\t\t\n");
			sb.append("\tif (vIsCategory) {\n");
			sb.append("\t\t// user dropped on a category\n");
			sb.append("\t\t// create item, add it to the drop category and set an icon\n");
			sb.append("\t\t// please see the note above regarding the user object\n");
			sb.append("\t\tfor ( var i = 0 ; i < vDraggedRows.length ; i ++ ) {\n");
			sb.append("\t\t\tvar vNewItem = elements.sourceList.addItemToCategory(vDropItem, forms.sample_sourcelist_drag_and_drop.elements.datasetGrid.getRowData(vDraggedRows[i])[0]);\n");
			sb.append("\t\t\tvNewItem.setIcon('media:///user1.png');\n");
			sb.append("\t\t}\n");
			sb.append("\t}\n");
			sb.append("\telse {\n");
			sb.append("\t\t// finally, the normal case: user dropped on an item\n");
			sb.append("\t\t// create the item, add it to the drop item and set an icon\n");
			sb.append("\t\t// lastly, update the counter of the drop item\n");
			sb.append("\t\tfor ( var i = 0 ; i < vDraggedRows.length ; i ++ ) {\n");
			sb.append("\t\t\tvar vNewItem = elements.sourceList.addItemToItem(vDropItem, forms.sample_sourcelist_drag_and_drop.elements.datasetGrid.getRowData(vDraggedRows[i])[0]);\n");
			sb.append("\t\t\tvNewItem.setIcon('media:///user1.png');\n");
			sb.append("\t\t\tvDropItem.counterValue ++;\n");
			sb.append("\t\t}\n");
			sb.append("\t}\n");
			sb.append("\t\t\t\n");
			sb.append("\t// if the dropAction was MOVE and not COPY, we should \n");
			sb.append("\t// remove the dragged rows from the table\n");
			sb.append("\tif (elements.sourceList.dropAction == 'MOVE') {\n");
			sb.append("\t\tvDraggedRows.sort();\n");
			sb.append("\t\tfor ( var i = 0 ; i < vDraggedRows.length ; i ++ ) {\n");
			sb.append("\t\t\tforms.sample_sourcelist_drag_and_drop.elements.datasetGrid.deleteRow(vDraggedRows[i] - i)\n");
			sb.append("\t\t} \n");
			sb.append("\t}\n");
			sb.append("}\n");
			sb.append("else if (vDraggedFrom == 'sourceList') {\n");
			sb.append("\t// Dragged within sourceList\n");
			sb.append("\t\t\t\n");
			sb.append("\t// Get drag and drop item\n");
			sb.append("\tvar vDraggedItem = elements.sourceList.getDragItem();\n");
			sb.append("\tvar vDropItem = elements.sourceList.getDropItem();\n");
			sb.append("\t\t\t\n");
			sb.append("\t// We have to remove the draggedItem from its old parent\n");
			sb.append("\t// so we need the parent first\n");
			sb.append("\tvar vParentItem = elements.sourceList.getParent(vDraggedItem);\n");
			sb.append("\t\t\t\n");
			sb.append("\t// Depending on the type, we have to either remove the item from\n");
			sb.append("\t// a category or a parent item\n");
			sb.append("\t\t\t\n");
			sb.append("\t// we only remove the item from its old parent, if the\n");
			sb.append("\t// drag & drop action was MOVE and not COPY\n");
			sb.append("\tif (elements.sourceList.dropAction == 'MOVE') {\n");
			sb.append("\t\tvar vIsParentCategory = elements.sourceList.isCategory(vParentItem);\n");
			sb.append("\t\tif (vIsParentCategory) {\n");
			sb.append("\t\t\telements.sourceList.removeItemFromCategory(vParentItem, vDraggedItem);\n");
			sb.append("\t\t}\n");
			sb.append("\t\telse {\n");
			sb.append("\t\t\telements.sourceList.removeItemFromItem(vParentItem, vDraggedItem);\n");
			sb.append("\t\t\t// Decrease the counter in case the parent was an item\n");
			sb.append("\t\t\tvParentItem.counterValue --;\n");
			sb.append("\t\t}\n");
			sb.append("\t}\n");
			sb.append("\t\t\t\n");
			sb.append("\t// Now add it to the new node\n");
			sb.append("\t\t\t\n");
			sb.append("\t// The same for the drop target\n");
			sb.append("\tvar vIsTargetCategory = elements.sourceList.isCategory(vDropItem);\n");
			sb.append("\tif (vIsTargetCategory) {\n");
			sb.append("\t\telements.sourceList.addItemToCategory(vDropItem, vDraggedItem);\n");
			sb.append("\t}\n");
			sb.append("\telse {\n");
			sb.append("\t\telements.sourceList.addItemToItem(vDropItem, vDraggedItem);\n");
			sb.append("\t\t// increase the counter in case the parent was an item\n");
			sb.append("\t\tvDropItem.counterValue ++;\n");
			sb.append("\t}\n");
			sb.append("}\n");
			return sb.toString();
		}
		else if (method.equals("setOnDragOverMethod"))
		{
			// Sample for setOnDragOverMethod. The script gets the node under the cursor and
			// returns true or false to allow or refuse a drop there.
			StringBuffer sb = new StringBuffer();
			sb.append("// Assign a method to be called for every category/item\n");
			sb.append("// the user drags over\n");
			sb.append("elements.sourceList.setOnDragOverMethod(onDragOver);\n");
			sb.append("\t\t\t\n");
			sb.append("// Example dragOver method:\n");
			sb.append("\t\t\t\n");
			sb.append("// the dragOver method receives the node the user\n");
			sb.append("// currently drags over as arguments[0]\n");
			sb.append("\t\t\t\n");
			sb.append("// Depending on that node, you can decide whether\n");
			sb.append("// to allow dropping or not\n");
			sb.append("\t\t\t\n");
			sb.append("// In this example we prevent\n");
			sb.append("\t\t\t\n");
			sb.append("// 1. dropping on categories\n");
			sb.append("// 2. dropping on the dragged item itself\n");
			sb.append("// 3. dropping on item with text \"Movies\"\n");
			sb.append("\t\t\t\n");
			sb.append("var vItem = arguments[0],\n");
			sb.append("\tvIsCategory; \n");
			sb.append("\t\t\t\n");
			sb.append("if (elements.sourceList.isCategory(vItem)) {\n");
			sb.append("\t// item is category; dropping not allowed\n");
			sb.append("\treturn false;\n");
			sb.append("}\n");
			sb.append("if (elements.sourceList.dragElementName == 'sourceList' && vItem.userObject == elements.sourceList.getDragItem().userObject) {\n");
			sb.append("\t// item is the dragged item; dropping on itself not allowed\n");
			sb.append("\treturn false; \n");
			sb.append("}\n");
			sb.append("if (vItem.text == 'Movies') {\n");
			sb.append("\t// item is \"Movies\"; dropping not allowed\n");
			sb.append("\treturn false;\n");
			sb.append("}\n");
			sb.append("\t\t\t\n");
			sb.append("// dropping allowed\n");
			sb.append("return true;\n");
			return sb.toString();
		}
		else if (method.equals("setOnRightClickMethod"))
		{
			// Sample for setOnRightClickMethod. The menu built here from the clicked node is what
			// createCustomContextMenu turns into the popup.
			StringBuffer sb = new StringBuffer();
			sb.append("// sets the method to be executed onRightClick\n");
			sb.append("// the onRightClick method has to return either\n");
			sb.append("// - a JSMenuItem array created by Servoy's popupmenu plugin\n");
			sb.append("// - a popup menu created by Servoy's window plugin (Servoy 5.1 or later)\n");
			sb.append("// the bean will then display that popup menu where the user right clicked\n");
			sb.append("elements.sourceList.setOnRightClickMethod(onRightClick)\n");
			sb.append("\t\t\t\n");
			sb.append("// Example onRightClick method:\n");
			sb.append("\t\t\t\n");
			sb.append("// this method is called before a popup menu is shown\n");
			sb.append("// It expects a menu created with Servoy's popupmenu or window plugin\n");
			sb.append("// The item that the user clicked on is received by this method\n");
			sb.append("// That makes it possible to create truly dynamic right click menus\n");
			sb.append("\t\t\t\n");
			sb.append("// This example demonstrates the usage with the popupmenu plugin\n");
			sb.append("\t\t\t\n");
			sb.append("var vClickedItem = arguments[0]; // the bean delivers the item on which the user clicked\n");
			sb.append("\t\t\t\n");
			sb.append("var vMenuItem,\n");
			sb.append("\tvPopupMenu = new Array();\n");
			sb.append("\t\t\t\n");
			sb.append("if (vClickedItem == null) {\n");
			sb.append("\t// the user clicked in the empty area\n");
			sb.append("\tvMenuItem = plugins.popupmenu.createMenuItem('Right click in empty area', rightClickExecuted);\n");
			sb.append("\tvPopupMenu[vPopupMenu.length] = vMenuItem;\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tvMenuItem = plugins.popupmenu.createMenuItem('<html>Right click on <b>' + vClickedItem.text + '</b></html>', rightClickExecuted);\n");
			sb.append("\tvPopupMenu[vPopupMenu.length] = vMenuItem;\n");
			sb.append("\t\t\t\n");
			sb.append("\t// If the click occured on an item (not a category)\n");
			sb.append("\t// we offer \"increase counter\", \"decrease counter\" and \"change icon\"\n");
			sb.append("\tif (! elements.sourceList.isCategory(vClickedItem)) {\n");
			sb.append("\t\tvMenuItem = plugins.popupmenu.createMenuItem('-', null);\n");
			sb.append("\t\tvPopupMenu[vPopupMenu.length] = vMenuItem;\n");
			sb.append("\t\t// add \"increase counter\"\n");
			sb.append("\t\tvMenuItem = plugins.popupmenu.createMenuItem('Increase counter...', rightClickExecuted);\n");
			sb.append("\t\tvMenuItem.methodArguments = ['increase', vClickedItem];\n");
			sb.append("\t\tvPopupMenu[vPopupMenu.length] = vMenuItem;\n");
			sb.append("\t\t\t\n");
			sb.append("\t\t// add \"decrease counter\" if counter > 0\n");
			sb.append("\t\tif (vClickedItem.counterValue > 0) {\n");
			sb.append("\t\t\tvMenuItem = plugins.popupmenu.createMenuItem('Decrease counter...', rightClickExecuted);\n");
			sb.append("\t\t\tvMenuItem.methodArguments = ['decrease', vClickedItem];\n");
			sb.append("\t\t\tvPopupMenu[vPopupMenu.length] = vMenuItem;\n");
			sb.append("\t\t}\n");
			sb.append("\t\t\t\n");
			sb.append("\t\t// add \"change icon\"\n");
			sb.append("\t\tvMenuItem = plugins.popupmenu.createMenuItem('Change icon...', rightClickExecuted);\n");
			sb.append("\t\tvMenuItem.methodArguments = ['icon', vClickedItem];\n");
			sb.append("\t\tvPopupMenu[vPopupMenu.length] = vMenuItem;\n");
			sb.append("\t}\n");
			sb.append("}\n");
			sb.append("\t\t\t\n");
			sb.append("\t\t\t\n");
			sb.append("// return the menu that will the be shown by the bean\n");
			sb.append("return vPopupMenu;\n");
			return sb.toString();
		}
		else return super.getSample(method);
	}
	
	/**
	 * Tooltips for the script methods. Names not listed here use the superclass text.
	 */
	@Override
	public String getToolTip(String method)
	{
		if (method.equals("createCategory")) return "Creates and returns a new SourceListCategory object.";
		else if (method.equals("addCategory")) return "Adds a category to this list. The category can be provided either as a SourceListCategory object or a new SourceListCategory is created from the given title String and user object.";
		else if (method.equals("addItemToCategory")) return "Adds an item to a category. The category has to be provided either as a SourceListCategory or the user object representing the category. The item can be provided as a SourceListItem or creates one from the given title String, user object and icon.";
		else if (method.equals("clearList")) return "Clears the list.";
		else if (method.equals("getCategoryFromUserObject")) return "Returns the SourceListCategory object for the given user object.";
		else if (method.equals("getItemFromUserObject")) return "Returns the SourceListItem object for the given user object.";
		else if (method.equals("getDragItem")) return "Returns the item that the user dragged. Use <b>isCategory()</b> to find out if the dragged item is a category.";
		else if (method.equals("getDropItem")) return "Returns the item on which the user dropped something. Use <b>isCategory()</b> to find out if the drop item is a category.";
		else if (method.equals("getParent")) return "Returns the parent of a given SourceListItem. Use <b>isCategory()</b> to find out if the parent item is a category.";
		else if (method.equals("isCategory")) return "Returns true if the provided item is a SourceListCategory.";
		else if (method.equals("removeCategory")) return "Removes the given category from the list.";
		else if (method.equals("removeItemFromCategory")) return "Removes the given item from the given category. Item and category can be provided by either their native type or by their user objects.";
		else if (method.equals("setExpandItem")) return "Expands the given category or item. Categories or items can be provided as their native types (SourceListCategory and SourceListItem) or by their user object.";
		else return super.getToolTip(method);
	}
	
	/**
	 * Returns the user object registered for a library category, or null when it has none or is
	 * unknown. It is protected, so subclasses and classes in this package can read the mapping.
	 */
	protected Object getUserObjectFromCategory(com.explodingpixels.macwidgets.SourceListCategory cat)
	{
		return _categoryItems.get(cat);
	}
	
	/**
	 * Item counterpart of getUserObjectFromCategory, reading _items.
	 */
	protected Object getUserObjectFromItem(com.explodingpixels.macwidgets.SourceListItem item)
	{
		return _items.get(item);
	}

	/**
	 * Resets the widget and starts with empty category and item maps. _didInit records that it has
	 * run, so the guarded call in js_addCategory does not run it again.
	 */
	@Override
	protected void init()
	{
		// Runs before the lines below, which read sourceList and its child components.
		super.init();
		_didInit = true;
		// New maps are assigned rather than cleared, so mappings from before a js_clearList are
		// dropped with the old objects.
		_categoryItems = new HashMap<com.explodingpixels.macwidgets.SourceListCategory, Object>(); 
		_items = new HashMap<com.explodingpixels.macwidgets.SourceListItem, Object>();
		// A null transfer handler turns off Swing's built-in data transfer on the list component.
		sourceList.setTransferHandler(null);
		// Assumes the list component is a JPanel whose first child is a JScrollPane; any other
		// layout throws ClassCastException here.
		JPanel panel = (JPanel) sourceList.getComponent();
		JScrollPane scroll = (JScrollPane) panel.getComponent(0);
		// Autoscroll is switched on for the scroll pane, the panel and the bean, so a drag that
		// leaves the component keeps producing synthetic drag events, which lets the view scroll.
		scroll.setAutoscrolls(true);
		panel.setAutoscrolls(true);
		setAutoscrolls(true);
	}

	public SourceListCategory js_addCategory(SourceListCategory category)
	{
		// Appends at the end; a null index takes the append branch below.
		return js_addCategory(category, null);
	}

	/**
	 * Adds the given category to this source list
	 * 
	 * @param category
	 *            the category to add
	 * @param index
	 *            the 1-based insert position, or null to append
	 * @sampleas
<pre>
// Adds a category to the list

// The category can be provided as 
// - a SourceListCategory object
// - String title, Object user object

// Adding SourceListCategory
var vNewCategory = elements.sourceList.createCategory('New category', 1234);
elements.sourceList.addCategory(vNewCategory);
		
// The "other way round"
var vNewCategory = elements.sourceList.addCategory('New category', 1234);
</pre>

	 * 			
	 * @return the added category
	 */
	public SourceListCategory js_addCategory(SourceListCategory category, Number index)
	{
		// The first category added prepares the widget and maps if init has not run yet.
		if (!_didInit) init();
		SourceListModel model = sourceList.getModel();
		// Scripts pass 1-based positions. Index 1 becomes model position 0, the first slot, and
		// index 3 becomes 2. A null index appends.
		if (index != null)
		{
			// index has to be set with -1 as Servoy uses base 1
			model.addCategory(category.getCategory(), index.intValue() - 1);
		}
		else
		{
			model.addCategory(category.getCategory());
		}
		// Registers the category in both directions: node to user object, and user object to this
		// wrapper. A category with no user object is stored under the null key, so a later one
		// without a user object replaces it in _userObjects.
		_categoryItems.put(category.getCategory(), category.getUserObject());
		_userObjects.put(category.getUserObject(), category);
		// Returns the same wrapper it was given, now in the model and the maps.
		return category;
	}

	/**
	 * @param categoryName
	 * 
	 * @return the added category
	 */
	public SourceListCategory js_addCategory(String categoryName)
	{
		// No user object is set, so the category is registered under null.
		SourceListCategory category = js_createCategory(categoryName);
		return js_addCategory(category, null);
	}

	/**
	 * @param categoryName
	 * @param userObject
	 * 
	 * @return the added category
	 */
	public SourceListCategory js_addCategory(String categoryName, Object userObject)
	{
		SourceListCategory category = js_createCategory(categoryName);
		// The user object must be on the wrapper before registration, because js_addCategory reads
		// it from there.
		category.js_setUserObject(userObject);
		return js_addCategory(category, null);
	}

	/**
	 * @param categoryName
	 * @param userObject
	 * @param index
	 * 
	 * @return the added category
	 */
	public SourceListCategory js_addCategory(String categoryName, Object userObject, Number index)
	{
		// Same as the two-argument form, plus a 1-based insert position.
		SourceListCategory category = js_createCategory(categoryName);
		category.js_setUserObject(userObject);
		return js_addCategory(category, index);
	}

	/**
	 * Adds the given item to the given category. Item and category can be
	 * provided as their native type (SourceListCategory and SourceListItem)
	 * or by their user object
	 * 
	 * @param categoryUserObject
	 * @param itemUserObject
	 * 
	 * @sampleas
<pre>
// adds an item to a category

// the category can be provided as a 
// SourceListCategory or by its user object

// the item can be provided as a SourceListItem 
// or be created from the given title, user object and icon

// if 1234 is the user object of a category,
// we can do the following
// the method call returns the newly created SourceListItem
// with title "new item", user object 9876 and an icon
var vNewItem = elements.sourceList.addItemToCategory(1234, 'new item', 9876, 'media:///myicon.png');

// if we have a SourceListCategory in a variable, we can also do
var vNewItem = elements.sourceList.addItemToCategory(vCategory, 'new item', 9876, 'media:///myicon.png');

// last, the item can be provided as a SourceListItem as well
var vNewItem = elements.sourceList.createItem('new item', 9876, 'media:///myicon.png');
elements.sourceList.addItemToCategory(1234, vNewItem);
</pre>
	 * 
	 * @return The new SourceListItem.
	 */
	public SourceListItem js_addItemToCategory(Object categoryUserObject, Object itemUserObject)
	{
		SourceListCategory category;
		// Resolves the category from a wrapper or from a user object. An unknown user object
		// leaves category null, and addItemToCategory then returns null and changes nothing.
		if (categoryUserObject instanceof SourceListCategory) category = (SourceListCategory) categoryUserObject;
		else category = js_getCategoryFromUserObject(categoryUserObject);

		SourceListItem item;
		// The item is resolved the same way: either a wrapper, or the item already registered
		// under that user object.
		if (itemUserObject instanceof SourceListItem) item = (SourceListItem) itemUserObject;
		else item = js_getItemFromUserObject(itemUserObject);
    return addItemToCategory(category, item, null);
	}

	/**
	 * Same resolution as the two-argument form, with a 1-based insert position passed through.
	 */
	public SourceListItem js_addItemToCategory(Object categoryUserObject, Object itemUserObject, Number index)
	{
		SourceListCategory category;
		if (categoryUserObject instanceof SourceListCategory) category = (SourceListCategory) categoryUserObject;
		else category = js_getCategoryFromUserObject(categoryUserObject);

		SourceListItem item;
		if (itemUserObject instanceof SourceListItem) item = (SourceListItem) itemUserObject;
		else item = js_getItemFromUserObject(itemUserObject);
    return addItemToCategory(category, item, index);
	}

	/**
	 * @param categoryUserObject
	 * @param itemText
	 * @param itemUserObject
	 * @param itemIcon
	 * 
	 * @return the added SourceListItem, or null if the category was not found
	 */
	public SourceListItem js_addItemToCategory(Object categoryUserObject, String itemText, Object itemUserObject, Object itemIcon)
	{
		SourceListCategory category;
		// The category is a wrapper or a user object as above; the item is created new from text,
		// user object and icon.
		if (categoryUserObject instanceof SourceListCategory) category = (SourceListCategory) categoryUserObject;
		else category = js_getCategoryFromUserObject(categoryUserObject);

		// The item is built before the category is checked, so with an unknown category the new
		// item is discarded and null is returned.
		SourceListItem item = js_createItem(itemText, itemUserObject, itemIcon);
    return addItemToCategory(category, item, null);
	}

	/**
	 * @param categoryUserObject
	 * @param itemText
	 * @param itemUserObject
	 * @param itemIcon
	 * @param index 
	 * 
	 * @return the added SourceListItem, or null if the category was not found
	 */
	public SourceListItem js_addItemToCategory(Object categoryUserObject, String itemText, Object itemUserObject, Object itemIcon, Number index)
	{
		// Five-argument form: like the four-argument one, with a 1-based index handed to
		// addItemToCategory.
		SourceListCategory category;
		if (categoryUserObject instanceof SourceListCategory) category = (SourceListCategory) categoryUserObject;
		else category = js_getCategoryFromUserObject(categoryUserObject);

		SourceListItem item = js_createItem(itemText, itemUserObject, itemIcon);
    return addItemToCategory(category, item, index);
	}
	
	/**
	 * Shared add path for items under categories. If either side is unresolved it returns null and
	 * changes nothing. Otherwise it inserts into the model, applies the bean's start-expanded
	 * setting to the category, and registers the item in both maps.
	 */
	private SourceListItem addItemToCategory(SourceListCategory category, SourceListItem item, Number index)
	{
		if (category == null || item == null) return null;
		SourceListModel model = sourceList.getModel();
		// With index 3 the item is inserted at model position 2, as the third child of the
		// category.
		if (index != null)
		{
			// index has to be set with -1 as Servoy uses base 1
			model.addItemToCategory(item.getItem(), category.getCategory(), index.intValue() - 1);
		}
		else
		{
			model.addItemToCategory(item.getItem(), category.getCategory());
		}	
		// Runs on each add, so after every insert the category's expansion follows startExpandend,
		// even if the user had toggled it.
		sourceList.setExpanded(category.getCategory(), startExpandend);
		// The maps are updated only after the model call returns, so an exception from the model
		// leaves them untouched.
		_items.put(item.getItem(), item.getUserObject());
		_userObjects.put(item.getUserObject(), item);
		return item;
	}

	/**
	 * @param parentUserObject
	 * @param childUserObject
	 * @param index 
	 * 
	 * @return the added child item, or null if parent or child was not found
	 */
	public SourceListItem js_addItemToItem(Object parentUserObject, Object childUserObject, Number index)
	{
		SourceListItem parent;
		// Parent and child each resolve from a wrapper or a user object. If either side is
		// unresolved, addItemToItem returns null.
		if (parentUserObject instanceof SourceListItem) parent = (SourceListItem) parentUserObject;
		else parent = js_getItemFromUserObject(parentUserObject);

		SourceListItem child = js_getItemFromUserObject(childUserObject);
		if (childUserObject instanceof SourceListItem) child  = (SourceListItem) childUserObject;
		else child = js_getItemFromUserObject(childUserObject);
		
    return addItemToItem(parent, child, index);
	}

	/**
	 * Adds the given item to the given parent item. The items can be provided as their native type (SourceListItem) or by their user object
	 * 
	 * @param parentUserObject
	 * @param childUserObject
	 * 
	 * @sampleas
<pre>
// adds an item to another (parent) item

// the parent item can be provided as a 
// SourceListItem or by its user object

// the item can be provided as a SourceListItem 
// or be created from the given title, user object and icon

// if 1234 is the user object of the parent item,
// we can do the following
// the method call returns the newly created SourceListItem
// with title "new item", user object 9876 and an icon
var vNewItem = elements.sourceList.addItemToItem(9876, 'new subitem', '9876_sub', 'media:///myicon.png');

// if we have a SourceListItem in a variable, we can also do
var vNewItem = elements.sourceList.addItemToItem(vParentItem, 'new subitem', '9876_sub', 'media:///myicon.png');

// last, the item can be provided as a SourceListItem as well
var vNewItem = elements.sourceList.createItem('new subitem', '9876_sub', 'media:///myicon.png');
elements.sourceList.addItemToItem(9876, vNewItem);
</pre>
	 * 
	 * @return The new SourceListItem.
	 */
	public SourceListItem js_addItemToItem(Object parentUserObject, Object childUserObject)
	{
		SourceListItem parent;
		// Two-argument form of the resolution above; the child is appended after the parent's
		// existing children.
		if (parentUserObject instanceof SourceListItem) parent = (SourceListItem) parentUserObject;
		else parent = js_getItemFromUserObject(parentUserObject);

		SourceListItem child = js_getItemFromUserObject(childUserObject);
		if (childUserObject instanceof SourceListItem) child  = (SourceListItem) childUserObject;
		else child = js_getItemFromUserObject(childUserObject);
		
    return addItemToItem(parent, child, null);
	}

	/**
	 * Shared add path for nested items, package-private. It mirrors addItemToCategory: null when
	 * the parent or child is missing, the 1-based index turned 0-based, the parent's expansion set
	 * from startExpandend, then both maps updated.
	 */
	SourceListItem addItemToItem(SourceListItem parent, SourceListItem child, Number index)
	{
		if (parent == null || child == null) return null;
		SourceListModel model = sourceList.getModel();
		if (index != null)
		{
			// index has to be set with -1 as Servoy uses base 1
			model.addItemToItem(child.getItem(), parent.getItem(), index.intValue() - 1);
		}
		else
		{
			model.addItemToItem(child.getItem(), parent.getItem());
		}
		// Expansion is set on the parent item, so when startExpandend is true the new child is
		// shown.
		sourceList.setExpanded(parent.getItem(), startExpandend);
		_items.put(child.getItem(), child.getUserObject());
		_userObjects.put(child.getUserObject(), child);
		return child;
	}

	/**
	 * @param parentUserObject
	 * @param childText
	 * @param childUserObject
	 * @param childIcon
	 * 
	 * @return the added child item, or null if the parent was not found
	 */
	public SourceListItem js_addItemToItem(Object parentUserObject, String childText, Object childUserObject, Object childIcon)
	{
		SourceListItem parent;
		// The parent is a wrapper or a user object. The child is always created new from text,
		// user object and icon.
		if (parentUserObject instanceof SourceListItem) parent = (SourceListItem) parentUserObject;
		else parent = js_getItemFromUserObject(parentUserObject);
		
		SourceListItem child = js_createItem(childText, childUserObject, childIcon);
    return addItemToItem(parent, child, null);
	}

	/**
	 * @param parentUserObject
	 * @param childText
	 * @param childUserObject
	 * @param childIcon
	 * @param index 
	 * 
	 * @return the added child item, or null if the parent was not found
	 */
	public SourceListItem js_addItemToItem(Object parentUserObject, String childText, Object childUserObject, Object childIcon, Number index)
	{
		SourceListItem parent;
		// Same as the four-argument form, with a 1-based insert position.
		if (parentUserObject instanceof SourceListItem) parent = (SourceListItem) parentUserObject;
		else parent = js_getItemFromUserObject(parentUserObject);

		SourceListItem child = js_createItem(childText, childUserObject, childIcon);
    return addItemToItem(parent, child, index);
	}

	/**
	 * Drops the callback registrations set to null below and the drag-and-drop handler, then
	 * reinitialises, which gives the widget and the node maps a fresh start.
	 */
	public void js_clearList()
	{
		onDoubleClickMethod = null;
		onItemSelectedMethod = null;
		onRightClickMethod = null;
		// Without a handler, js_getDragItem and js_getDropItem return null until getDndHandler
		// creates a new one.
		_dndHandler = null;
		dndDragEnterMethod = null;
		dndDragStartMethod = null;
		dndDragStartMethodArgs = null;
		dndDropMethod = null;
		dragOverMethod = null;
		// Runs unconditionally, unlike the guarded call in js_addCategory.
		init();
	}

	public SourceListCategory js_createCategory(String categoryName)
	{
		// Category without a user object; js_createCategory skips setting it for null.
		return js_createCategory(categoryName, null);
	}

	public SourceListCategory js_createCategory(String categoryName, Object userObject)
	{
		// Resolve text if it's a translation key
		categoryName = TableBeanUtils.resolveText(categoryName, false);
		// The wrapper gets a new library category titled with the resolved text. It is detached:
		// it is not in the model or the maps until passed to addCategory.
		SourceListCategory category = new SourceListCategory(this, new com.explodingpixels.macwidgets.SourceListCategory(categoryName));
		// A null user object is not set, so the wrapper keeps its initial value.
		if (userObject != null) category.js_setUserObject(userObject);
		return category;
	}

	/**
	 * @param itemDescription
	 * 
	 * @return the new item
	 */
	public SourceListItem js_createItem(String itemDescription)
	{
		return js_createItem(itemDescription, null, null);
	}

	/**
	 * @param itemDescription
	 * @param userObject
	 * 
	 * @return the new item
	 */
	public SourceListItem js_createItem(String itemDescription, Object userObject)
	{
		return js_createItem(itemDescription, userObject, null);
	}

	/**
	 * @param itemDescription
	 * @param userObject
	 * @param icon
	 * 
	 * @return the new item
	 */
	public SourceListItem js_createItem(String itemDescription, Object userObject, Object icon)
	{
		// Resolve text if it's a translation key
		itemDescription = TableBeanUtils.resolveText(itemDescription, false);
		// Detached item, like js_createCategory: it is not in the model or the maps until added to
		// a category or an item.
		SourceListItem item = new SourceListItem(this, new com.explodingpixels.macwidgets.SourceListItem(itemDescription));
		if (userObject != null) item.js_setUserObject(userObject);
		// The icon is applied only when given. Its accepted forms (the samples use a media URL)
		// are handled by the wrapper's setter.
		if (icon != null) item.js_setIcon(icon);
		return item;
	}

	/**
	 * @param	userObject		The user object of the category
	 * 
	 * @return	The category with the provided user object
	 */
	public SourceListCategory js_getCategoryFromUserObject(Object userObject)
	{
		// numbers are stored as Double
		if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
		// After the conversion, an Integer 7 from a script looks for Double 7.0. containsValue is
		// itself a full scan, and a second scan then finds the key. If two categories share a user
		// object, the first match in HashMap iteration order wins, and that order is unspecified.
		if (_categoryItems.containsValue(userObject))
		{
			Set<Map.Entry<com.explodingpixels.macwidgets.SourceListCategory, Object>> entries = _categoryItems.entrySet();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();)
			{
				Map.Entry<com.explodingpixels.macwidgets.SourceListCategory, Object> entry = (Map.Entry<com.explodingpixels.macwidgets.SourceListCategory, Object>) iterator.next();
				if (entry.getValue().equals(userObject))
				{
					// A new wrapper is built from the stored node and value; it is not the wrapper
					// kept in _userObjects.
					return new SourceListCategory(this, entry.getKey(), entry.getValue());
				}
			}
		}
		return null;
	}	

	/**
	 * Returns the item that the user dragged. Use isCategory() to check whether the dragged item is a SourceListCategory or a SourceListItem.
	 * 
	 * @return The dragged item
	 */
	public Object js_getDragItem()
	{
		// Null until getDndHandler has created the handler. The item itself comes from a static
		// accessor on DndSourceListHandler, not from this instance's handler object.
		if (_dndHandler == null) return null;
		return DndSourceListHandler.getDragItem();
	}

	/**
	 * Returns the item on which the dragged item was dropped. Use isCategory() to check whether the drop item is a SourceListCategory or a SourceListItem.
	 * 
	 * @return The drop item
	 */
	public Object js_getDropItem()
	{
		// Same rule as js_getDragItem: the handler's presence gates the call, and the value comes
		// from a static accessor.
		if (_dndHandler == null) return null;
		return DndSourceListHandler.getDropItem();
	}
	

	/**
	 * @param userObject	The user object of the item
	 * 
	 * @return	The item with the provided user object
	 */
	public SourceListItem js_getItemFromUserObject(Object userObject)
	{
		// numbers are stored as Double
		if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
		// Same two-pass search as js_getCategoryFromUserObject, over items at every depth; the
		// result is a new wrapper.
		if (_items.containsValue(userObject))
		{
			Set<Map.Entry<com.explodingpixels.macwidgets.SourceListItem, Object>> entries = _items.entrySet();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();)
			{
				Map.Entry<com.explodingpixels.macwidgets.SourceListItem, Object> entry = (Map.Entry<com.explodingpixels.macwidgets.SourceListItem, Object>) iterator.next();
				if (entry.getValue().equals(userObject))
				{
					return new SourceListItem(this, entry.getKey(), entry.getValue());
				}
			}
		}
		return null;
	}

	/**
	 * Returns the parent item of the given SourceListItem
	 * 
	 * @param item
	 * 
	 * @return the parent of the given child item
	 */
	public Object js_getParent(SourceListItem item)
	{
		// Finds the tree node holding this item by searching from the JTree root with
		// getNodeForObject, then maps the parent node's content back to a wrapper.
		com.explodingpixels.macwidgets.SourceListItem treeItem = item.getItem();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getJTree().getModel().getRoot();
		DefaultMutableTreeNode node = getNodeForObject(rootNode, treeItem);
		// A parent node whose content is neither an item nor a category falls through to return
		// null.
		if (node.getParent() != null)
		{
			Object parentObject = ((DefaultMutableTreeNode) node.getParent()).getUserObject();
			if (parentObject instanceof com.explodingpixels.macwidgets.SourceListItem)
			{
				com.explodingpixels.macwidgets.SourceListItem parentItem = (com.explodingpixels.macwidgets.SourceListItem) parentObject;
				// The parent's user object comes from _items and is null when the parent was never
				// registered.
				Object parentItemUserObject = _items.get(parentItem);
				return new SourceListItem(this, parentItem, parentItemUserObject);
			}
			else if (parentObject instanceof com.explodingpixels.macwidgets.SourceListCategory)
			{
				com.explodingpixels.macwidgets.SourceListCategory parentItem = (com.explodingpixels.macwidgets.SourceListCategory) parentObject;
				Object parentItemUserObject = _categoryItems.get(parentItem);
				return new SourceListCategory(this, parentItem, parentItemUserObject);
			}
		}
		return null;
	}

	public SourceListItem js_getSelectedItem()
	{
		// The library's current selection, wrapped below with its user object; null when nothing
		// is selected.
		com.explodingpixels.macwidgets.SourceListItem item = sourceList.getSelectedItem();
		if (item == null) return null;
		Object userObject = _items.get(item);
		return new SourceListItem(this, item, userObject);
	}

	/**
	 * Returns true if the given object is a SourceListCategory, i.e. false for SourceListItems
	 * 
	 * @param item
	 */
	public boolean js_isCategory(Object item)
	{
		// Only the wrapper type decides. A raw user object of a category yields false, so scripts
		// must pass the wrapper.
		if (item instanceof SourceListCategory) return true;
		return false;
	}
	
	/**
	 * Returns true, if the given SourceListItem/SourceListCategory is expanded
	 * 
	 * @param item	The SourceListItem or SourceListCategory to check for expansion
	 */
	public boolean js_isExpanded(Object item)
	{
		// Wrappers are checked directly. Any other value is treated as a user object and resolved
		// through _userObjects.
		if (item == null) return false;
		if (item instanceof SourceListItem)
		{
			return isExpanded(((SourceListItem) item).getItem());
		}
		else if (item instanceof SourceListCategory)
		{
			return isExpanded(((SourceListCategory) item).getCategory());
		}
		else if (item != null)
		{
			// The user object is resolved through _userObjects, and the method calls itself once
			// with the wrapper found. An unknown user object gives null and therefore false.
			Object userObject = item;
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object foundItem = _userObjects.get(userObject);
			return js_isExpanded(foundItem);
		}
		return false;
	}

	/**
	 * Removes the given category. The category can be provided as SourceListCategory or by its user object.
	 * 
	 * @param arg
	 */
	public void js_removeCategory(Object arg)
	{
		// The category may be a wrapper or a user object. A user object that maps to an item, or
		// to nothing, leaves the list unchanged.
		SourceListModel model = sourceList.getModel();
		if (arg instanceof SourceListCategory)
		{
			removeCategory(model, ((SourceListCategory) arg).getCategory());
		}
		else
		{
			// Try to find the category by user object
			Object userObject = arg;
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object category = _userObjects.get(userObject);
			if (category != null && category instanceof SourceListCategory)
			{
				removeCategory(model, ((SourceListCategory) category).getCategory());
			}
		}
	}

	/** Removes the category from the model, and it and its items from the lookups. */
	private void removeCategory(SourceListModel model, com.explodingpixels.macwidgets.SourceListCategory category)
	{
		// The node leaves the model first; then its mappings and those of its descendants are
		// removed.
		model.removeCategory(category);
		// _categoryItems.remove returns the category's user object, which is the key then dropped
		// from _userObjects. For a category without a user object, that is the null key.
		_userObjects.remove(_categoryItems.remove(category));
		// Descendant items are unregistered via removeItems, which walks the item tree depth
		// first.
		removeItems(category.getItems());
	}

	/**
	 * Unregisters each item and then, recursively, its child items. For example, a category
	 * holding item A with children A1 and A2 drops A, then A1, then A2 from both maps. Model nodes
	 * are not touched here.
	 */
	private void removeItems(List<com.explodingpixels.macwidgets.SourceListItem> items)
	{
		for (com.explodingpixels.macwidgets.SourceListItem item : items)
		{
			// As in removeCategory, the value removed from _items is the key removed from
			// _userObjects.
			_userObjects.remove(_items.remove(item));
			removeItems(item.getChildItems());
		}
	}

	/**
	 * @param args the category and the item
	 */
	public void js_removeItemFromCategory(Object[] args)
	{
		// Script arguments arrive as one array. Fewer than two entries, or a null in either slot,
		// ends the call with no change.
		if (args == null || args.length < 2 || args[0] == null || args[1] == null) return;
		SourceListCategory category;
		if (args[0] instanceof SourceListCategory) category = (SourceListCategory) args[0];
		else
		{
			Object userObject = args[0];
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object maybeCategory = _userObjects.get(userObject);
			// The user object must map to a category; one that maps to an item or to nothing ends
			// the call.
			if (maybeCategory != null && maybeCategory instanceof SourceListCategory) category = (SourceListCategory) maybeCategory;
			else return;
		}
		SourceListItem item;
		if (args[1] instanceof SourceListItem) item = (SourceListItem) args[1];
		else
		{
			Object userObject = args[1];
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object maybeItem = _userObjects.get(userObject);
			// The second argument must map to an item; otherwise the call ends before the model is
			// touched.
			if (maybeItem != null && maybeItem instanceof SourceListItem) item = (SourceListItem) maybeItem;
			else return;
		}
		SourceListModel model = sourceList.getModel();
		// The model changes before the maps. removeItem drops only this item's own entries, so its
		// child items stay registered.
		model.removeItemFromCategory(item.getItem(), category.getCategory());
		removeItem(item);
	}

	/**
	 * @param args the parent item and the child item
	 */
	public void js_removeItemFromItem(Object[] args)
	{
		// Same argument rules as js_removeItemFromCategory, except that both arguments must
		// resolve to items.
		if (args == null || args.length < 2 || args[0] == null || args[1] == null) return;
		SourceListItem parent;
		if (args[0] instanceof SourceListItem) parent = (SourceListItem) args[0];
		else
		{
			Object userObject = args[0];
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object maybeParent = _userObjects.get(userObject);
			if (maybeParent != null && maybeParent instanceof SourceListItem) parent = (SourceListItem) maybeParent;
			else return;
		}
		SourceListItem child;
		if (args[1] instanceof SourceListItem) child = (SourceListItem) args[1];
		else
		{
			Object userObject = args[1];
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object maybeChild = _userObjects.get(userObject);
			if (maybeChild != null && maybeChild instanceof SourceListItem) child = (SourceListItem) maybeChild;
			else return;
		}
		SourceListModel model = sourceList.getModel();
		// The child is detached from its parent item in the model, then its own mappings are
		// removed.
		model.removeItemFromItem(child.getItem(), parent.getItem());
		removeItem(child);
	}

	/**
	 * Expands/Collapses the given SourceListCategory, SourceListItem.
	 * The categories or items can be provided as either the native type (SourceListCategory/SourceListItem) or by their user object.
	 * 
	 * @sampleas
<pre>
// Expand a category or item

// Both can be provided as their native type (SourceListCategory/ScourceListItem)
elements.sourceList.setExpandItem(vSLCategoryOrItem, true);

// or as user object
elements.sourceList.setExpandItem(vCategoryOrItemUserObject, true);
</pre>
	 * 
	 * @param item
	 * @param expand
	 */
	public void js_setExpandItem(Object item, boolean expand)
	{
		// Null is ignored. Wrappers are used directly, other values are resolved through
		// _userObjects, and an unknown user object changes nothing.
		if (item == null) return;
		if (item instanceof SourceListCategory)
		{
			sourceList.setExpanded(((SourceListCategory) item).getCategory(), expand);
		}
		else if (item instanceof SourceListItem)
		{
			sourceList.setExpanded(((SourceListItem) item).getItem(), expand);
		}
		else
		{
			Object userObject = item;
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object userItem = _userObjects.get(userObject); 
			if (userItem instanceof SourceListCategory)
			{
				sourceList.setExpanded(((SourceListCategory) userItem).getCategory(), expand);
			}
			else if (userItem instanceof SourceListItem)
			{
				sourceList.setExpanded(((SourceListItem) userItem).getItem(), expand);
			}
		}
	}

	/**
	 * The item can be provided either as SourceListItem or by its user object.
	 * 
	 * @param item
	 */
	public void js_setSelectedItem(Object item)
	{
		// Only items can be selected. A category wrapper falls to the else branch and finds no
		// entry, and a user object that maps to a category fails the instanceof check; both are
		// ignored.
		if (item == null) return;
		if (item instanceof SourceListItem)
		{
			sourceList.setSelectedItem(((SourceListItem) item).getItem());
		}
		else
		{
			Object userObject = item;
			if (userObject instanceof Number) userObject = new Double(((Number) userObject).doubleValue());
			Object userItem = _userObjects.get(userObject); 
			if (userItem instanceof SourceListItem)
			{
				sourceList.setSelectedItem(((SourceListItem) userItem).getItem());
			}
		}
	}
	
	/**
	 * Drops one item from both maps; descendants are not visited.
	 */
	private void removeItem(SourceListItem item)
	{
		_items.remove(item.getItem());
		_userObjects.remove(item.getUserObject());
	}
	
	/**
	 * A left-button single or double click on a category goes to the click or double-click script
	 * method. Other buttons, and click counts of three or more, lead to no action here.
	 */
	@Override
	public void sourceListCategoryClicked(com.explodingpixels.macwidgets.SourceListCategory category, SourceListClickListener.Button mouseButton, int clickCount)
	{
		if (mouseButton != null && mouseButton == SourceListClickListener.Button.LEFT && clickCount == 2)
		{
			callOnDoubleClickMethod(category);
		}
		else if (mouseButton != null && mouseButton == SourceListClickListener.Button.LEFT && clickCount == 1)
		{
			callOnClickMethod(category);
		}
	}
	
	/**
	 * Same dispatch as sourceListCategoryClicked, applied to items.
	 */
	@Override
	public void sourceListItemClicked(com.explodingpixels.macwidgets.SourceListItem item, SourceListClickListener.Button mouseButton, int clickCount)
	{
		if (mouseButton != null && mouseButton == SourceListClickListener.Button.LEFT && clickCount == 2)
		{
			callOnDoubleClickMethod(item);
		}
		else if (mouseButton != null && mouseButton == SourceListClickListener.Button.LEFT && clickCount == 1)
		{
			callOnClickMethod(item);
		}
	}
	
	/**
	 * Forwards a selection change to the script's item-selected method with a fresh wrapper. A
	 * null item, when the selection is cleared, is not forwarded.
	 */
	@Override
	public void sourceListItemSelected(com.explodingpixels.macwidgets.SourceListItem item)
	{
		// ignore selection changes while dragging
		if (_dndHandler != null && DndHandler.isDragged()) return;
		// The drag check applies only when this bean has a handler. DndHandler.isDragged is a
		// static query, so a drag in progress suppresses the callback here.
		if (item != null && onItemSelectedMethod != null)
		{
			Object userObject = _items.get(item); 
			executeMethod(onItemSelectedMethod, new Object[] { new SourceListItem(this, item, userObject) });
		}		
	}
}
