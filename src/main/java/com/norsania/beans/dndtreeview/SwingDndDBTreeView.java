/*
 * Adds scripting support to a foundset-backed Swing tree bean: drag and drop, right-click menus,
 * selection mode control, and ways to read records from the current tree selection. The selection
 * accessors read the inner JTree's selection paths and cast each node to
 * FoundSetTreeModel.UserNode to get its record or foundset. The drag-and-drop setters create a
 * single DndDBTreeHandler on first use, and every later drag-and-drop call goes through that
 * handler; the getters return null until a setter or getDndHandler has created it. The right-click
 * setters attach listeners to this panel and to the inner tree, and keep one tree listener so that
 * js_isRightClick can query it. getParameterNames, getSample and getToolTip supply editor help
 * text and fall back to the superclass for any other name.
 */
package com.norsania.beans.dndtreeview;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.IDndPanels;
import com.norsania.plugin.norsania.IDndScriptMethods;
import com.norsania.plugin.norsania.IRightClickMethods;
import com.servoy.extensions.beans.dbtreeview.FoundSetTreeModel;
import com.servoy.extensions.beans.dbtreeview.SwingDBTreeView;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.mozilla.javascript.Function;

public class SwingDndDBTreeView extends SwingDBTreeView implements IDndScriptMethods, IDndPanels, IRightClickMethods
{
	private static final long serialVersionUID = 6093860334595069179L;
	/**
	 * Gate used by every scripting method except the registration and version calls; when it
	 * fails, those methods do nothing or return null, false or -1. It checks the "Table-Bean" key,
	 * the same key that js_register and js_getRegistration use.
	 */
	protected static boolean checkRegistration() {
		return NorsaNiaProvider.checkRegistration("Table-Bean");
	}

	/**
	 * Created lazily by the setters and by getDndHandler, then reused, so every drag-and-drop
	 * setting on this tree lands on the same handler.
	 */
	private DndDBTreeHandler dndHandler;
	
	public SwingDndDBTreeView(IClientPluginAccess clientPluginAccess)
	{
		super(clientPluginAccess);
	}
	
	//IDndScriptMethods
	public String js_getRegistration() 
	{
		return NorsaNiaProvider.getRegistration("Table-Bean");
	}

	public String js_getVersion() 
	{
		// The version lookup uses its own "DndDBTreeView-Bean" key and not the registration key,
		// and it is not gated by checkRegistration.
		return NorsaNiaProvider.getVersion("DndDBTreeView-Bean");
	}

	public boolean js_register(String name, String registrationNumber) 
	{
		return NorsaNiaProvider.register("Table-Bean", name, registrationNumber);
	}

	/**
	 * Returns null when nothing is selected. Otherwise it returns the record of the lead selection
	 * path's last node, which requires that node to be a FoundSetTreeModel.UserNode.
	 */
	public IRecord js_getSelectedRecord() 
	{
		if (!checkRegistration()) return null;
		
		JTree tree = getTree();
		TreePath path = tree.getSelectionPath();
		if (path==null) return null;
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
		FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) tn;
		return un.getRecord();
	}

	/**
	 * Builds one record per selected path, in the order JTree returns the paths. With no selection
	 * JTree gives null, so this returns null and not an empty array, unlike
	 * js_getRecordSelectionPath.
	 */
	public IRecord[] js_getSelectedRecords() 
	{
		if (!checkRegistration()) return null;
		
		JTree tree = getTree();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths==null) return null;
		IRecord[] result = new IRecord[paths.length];
		for (int i = 0; i < paths.length; i++) {
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) tn;
			result[i] = un.getRecord();
		}
		return result;
	}

	public IRecord js_getSelectedParentRecord() {
		if (!checkRegistration()) return null;
		
		JTree tree = getTree();
		TreePath path = tree.getSelectionPath();
		if (path==null) return null;
		// A path of length 1 is the root alone, and length 2 is root plus a top-level node;
		// neither has a parent record. Example: with [root, A, B] selected, the parent of B is A
		// and A's record is returned.
		if (path.getPath().length<3) return null;
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
		FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) tn;
		FoundSetTreeModel.UserNode parent = (FoundSetTreeModel.UserNode) un.getParent();
		return parent.getRecord();
	}

	public IFoundSet js_getSelectedChildFoundset() {
		if (!checkRegistration()) return null;
		
		JTree tree = getTree();
		TreePath path = tree.getSelectionPath();
		if (path==null) return null;
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
		// A leaf has no children and so no child foundset; returning here avoids getChildAt(0)
		// throwing on an empty node.
		if (tn.getChildCount()==0) return null;
		FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) tn;
		FoundSetTreeModel.UserNode firstChild = (FoundSetTreeModel.UserNode) un.getChildAt(0); //fs should be same for all children
		return firstChild.getFoundSet();
	}

	public IRecord js_getSelectedRootRecord() {
		if (!checkRegistration()) return null;
		
		JTree tree = getTree();
		TreePath path = tree.getSelectionPath();
		if (path==null) return null;
		// Index 0 is the tree's root node, so index 1 holds the top-level ancestor of the
		// selection. Example: with [root, A, B, C] selected, A's record is returned. When only the
		// root is selected, the length is 1 and the result is null.
		if (path.getPath().length<2) return null;
		Object rootPath = path.getPath()[1];
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) rootPath;
		FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) tn;
		return un.getRecord();
	}

	public IRecord[] js_getRecordSelectionPath() {
		if (!checkRegistration()) return null;
		
		JTree tree = getTree();
		TreePath treepath = tree.getSelectionPath();
		// With no selection this returns an empty array and not null.
		if (treepath == null)
			return new IRecord[0];

		Object[] path = treepath.getPath();
		// The array is one shorter than the path because the root at index 0 is skipped, so
		// path[i] fills slot i-1. Example: [root, A, B] gives {recA, recB}. A node that is not a
		// UserNode, or that has a null record, leaves its slot null.
		IRecord[] retval = new IRecord[path.length-1];

		for (int i = 1; i < path.length; i++)
		{
			if (path[i] instanceof FoundSetTreeModel.UserNode)
			{
				FoundSetTreeModel.UserNode un = (FoundSetTreeModel.UserNode) path[i];
				IRecord rec = un.getRecord();
				if (rec != null) retval[i-1] = rec;
			}
		}

		return retval;
	}
	
	public void js_setOnDragEnterMethod(Function method)
	{
		if (!checkRegistration()) return;
		
		if (dndHandler == null) dndHandler = new DndDBTreeHandler(this);
		dndHandler.setDragEnterMethod(method);
	}
	
	public void js_setOnDragStartMethod()
	{
		if (!checkRegistration()) return;
		
		// The overloads chain from zero to one to two arguments, and each one re-checks
		// registration. A null method still goes to the handler, which makes the tree a drag
		// source without a start callback.
		js_setOnDragStartMethod(null);
	}
	
	public void js_setOnDragStartMethod(Function method)
	{
		if (!checkRegistration()) return;
		
		js_setOnDragStartMethod(method,null);
	}

	public void js_setOnDragStartMethod(Function method, Object[] args)
	{
		if (!checkRegistration()) return;
		
		if (dndHandler == null) dndHandler = new DndDBTreeHandler(this);
		dndHandler.setDragStartMethod(this, dndHandler, method, args);
	}
	
	public void js_setOnDragOverMethod(Function method)
	{
		if (!checkRegistration()) return;
		
		// Without an explicit flag, topLevelOnly defaults to true.
		js_setOnDragOverMethod(method,true);
	}
	
	public void js_setOnDragOverMethod(Function method, boolean topLevelOnly)
	{
		if (!checkRegistration()) return;
		
		if (dndHandler == null) dndHandler = new DndDBTreeHandler(this);
		dndHandler.setDragOverMethod(method, topLevelOnly);
	}
	
	public String js_getDropAction()
	{
		if (!checkRegistration()) return null;
		
		// Reads return null until some setter or getDndHandler has created the handler, even when
		// another bean holds drag state.
		if (dndHandler == null) return null;
		return dndHandler.getDropAction();
	}
	
	public String js_getDragElementName()
	{
		if (!checkRegistration()) return null;
		
		if (dndHandler == null) return null;
		return dndHandler.getDragStartElementName();
	}
	
	public void js_setDragElementName(String element)
	{
		
	}
	
	public String js_getDropElementName()
	{
		if (!checkRegistration()) return null;
		
		if (dndHandler == null) return null;
		return dndHandler.getDropElementName();
	}

	public void js_setDropElementName(String dropElement)
	{
		
	}

	public void js_setOnDropMethod(Function method)
	{
		if (!checkRegistration()) return;
		
		if (dndHandler == null) dndHandler = new DndDBTreeHandler(this);
		dndHandler.setDropMethod(this, dndHandler, method);
	}
	
	public IRecord[] js_getDragRecords()
	{
		if (!checkRegistration()) return null;
		
		if (dndHandler == null) return null;
		// Called statically on DndDBTreeHandler, so the value does not come from this instance's
		// handler; the null check only makes it return null until this tree has a handler.
		return DndDBTreeHandler.getDragStartRecords();
	}
	

	
	public IRecord js_getDropRecord()
	{
		if (!checkRegistration()) return null;
		
		if (dndHandler == null) return null;
		// Like js_getDragRecords, this reads the static drop record. The instance handler must
		// exist for a non-null result.
		return DndDBTreeHandler.getDropRecord();
	}

	//IDndPanels
	public DndDBTreeHandler getDndHandler() {
		if (dndHandler == null) dndHandler = new DndDBTreeHandler(this);
		return dndHandler;
	}
	
	public EnableScrollPanel getPanel() 
	{
		// The bean is itself the scroll panel that hosts the tree, so this returns the bean
		// itself.
		return this;
	}
	


	//IScriptObject
	public String[] getParameterNames(String methodName) 
	{
		if (methodName.equals("setOnDragEnterMethod")) return new String[] { "onDragEnter" };
		if (methodName.equals("setOnDragOverMethod")) return new String[] { "onDragOver" };
		// The bracketed names are the parameters that the matching overloads let a script leave
		// out: setOnDragStartMethod can take zero, one or two arguments, and setOnRightClickMenu
		// can take one or two.
		if (methodName.equals("setOnDragStartMethod")) return new String[] { "[onDragStart]", "[arguments]" };
		if (methodName.equals("setOnDropMethod")) return new String[] { "onDrop" };
		if (methodName.equals("setOnRightClickMethod")) return new String[] { "onRightClick" };
		if (methodName.equals("setOnRightClickMenu")) return new String[] { "menuItems", "[dontShowInEmptyAreas]" };
		return super.getParameterNames(methodName);		
	}
	//IScriptObject
	public String getSample(String methodName) 
	{
		// The sample text holds the %%elementName%% token literally; this method returns it with
		// the token in place. It matches only the exact name given here. Any other name falls
		// through to the superclass sample.
		if ("setDragStartMethod".equals(methodName)) 
		{
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("// To turn on dragging for a component (make it a drag source)\n");
	    	sb.append("// setDragStartMethod has to be called\n");
	    	sb.append("// you can provide an optional method (and arguments) that \n");
	    	sb.append("// is called when the user starts dragging. The result of that\n");
	    	sb.append("// method (what it returns) will be stored and given back to\n");
	    	sb.append("// the onDrop method. This is sometimes useful to pass something\n");
	    	sb.append("// that you need to know when the user drags something. Most\n");
	    	sb.append("// things that you will need onDrop can be retrieved later.\n");
	    	sb.append("\t\t\n");
	    	sb.append("// This will turn on dragging for the element \"%%elementName%%\"\n");
	    	sb.append("// A method \"onDragStart\" is registered that is called when the \n");
	    	sb.append("// user starts dragging\n");
	    	sb.append("%%elementName%%.setDragStartMethod(onDragStart, ['test', 'test2']);\n");
	    	
	    	return sb.toString();
		}
		
		if ("setDragEnterMethod".equals(methodName)) 
		{
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("// Once the user enters an element that is a drop target with the mouse\n");
	    	sb.append("// the onDragEnter method is called. That allows you to control if dropping\n");
	    	sb.append("// is allowed or not on a certain component. \n");
	    	sb.append("\n");
	    	sb.append("// Imagine you have three Table beans on a form: Table A, B and C\n");
	    	sb.append("// You want to allow drag and drop in the following manner\n");
	    	sb.append("//\n");
	    	sb.append("// Table A -> Table B: allowed\n");
	    	sb.append("// Table A -> Table C: not allowed\n");
	    	sb.append("// Table B -> Table C: allowed\n");
	    	sb.append("//\n");
	    	sb.append("// This can be solved with the onDragEnter method \n");
	    	sb.append("\n");
	    	sb.append("// First you register a method that is called onDragEnter\n");
	    	sb.append("%%elementName%%.setDragEnterMethod(onDragEnter);\n");
	    	sb.append("\n");
	    	sb.append("\n");
	    	sb.append("// The method onDragEnter could look like this:\n");
	    	sb.append("\n");
	    	sb.append("var vSource = %%elementName%%.dragElementName;\n");
	    	sb.append("var vTarget = %%elementName%%.dropElementName;\n");
	    	sb.append("\n");
	    	sb.append("if (vSource == 'tableA' && vTarget == 'tableB') {\n");
	    	sb.append("\treturn true;\n");
	    	sb.append("}\n");
	    	sb.append("else if (vSource == 'tableA' && vTarget == 'tableC') {\n");
	    	sb.append("\treturn false;\n");
	    	sb.append("}\n");
	    	sb.append("else if (vSource == 'tableB' && vTarget == 'tableC') {\n");
	    	sb.append("\treturn true;\n");
	    	sb.append("}\n");
	    	sb.append("else {\n");
	    	sb.append("\treturn false;\n");
	    	sb.append("}\n");

	    	return sb.toString();
		}
		return super.getSample(methodName);
	}

	//IScriptObject
	public String getToolTip(String methodName) 
	{
		// Checks run in order and the first match wins. "setDragEnterMethod" and
		// "setOnDragEnterMethod" return the same text. Names with no match go to the superclass.
		if (methodName.equals("setDragEnterMethod")) return new String("Sets a method that is called when the user enters the tree with the dragging cursor. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly.");
		if (methodName.equals("dropAction")) return "Returns the drop action of a drag and drop process. Possible drop actions are \"COPY\" (ctrl-key down) or \"MOVE\". This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";
		
		if (methodName.equals("setOnDragStartMethod")) return new String("Makes the component a drag source (<b>enables dragging</b>). An optional method can be provided that is called if the user starts dragging.");
		if (methodName.equals("setOnDragEnterMethod")) return new String("Sets a method that is called when the user enters the tree with the dragging cursor. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly.");
		if (methodName.equals("setOnDropMethod")) return new String("Sets a method that is called once the user drops something. The method receives the result of the <b>dragStartMethod<b> as arguments.");
		if (methodName.equals("setOnDragOverMethod")) return new String("Sets a method that is called when the user drags over a table row. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly. This allows you to control on row basis what row can be dropped on. Make sure that <b>method executes fast</b>.");
		
		if (methodName.equals("dragOnElementName")) return new String("Returns the name of the element where the user started dragging.");
		if (methodName.equals("dropOnElementName")) return new String("Sets a method that is called once the user drops something. The method receives the result of the <b>dragStartMethod<b> as arguments.");
		if (methodName.equals("isRightClick")) return new String("Returns true if the user right clicked until his next click (then it is set to false if that is a left click). This can be used to test in the method that is usually fired by the DBTreeView from Servoy if it was because of a left or right click.");
		if (methodName.equals("setOnRightClickMethod")) return new String("Takes a method that is called if the user right clicks on somewhere inside the bean. The method receives as arguments the current record, the tree path, and the tree row where the user clicked. It then <b>has to return</b> an array of <B<JSMenuItem</b> just like a menu created with Servoy's own popupmenu plugin (see there for more details). This gives you full control over what menu to show on what node (or outside the tree's area.");
		if (methodName.equals("setOnRightClickMenu")) return new String("Takes an array of menu items created with Servoy's popupmenu plugin and displays that if the user right clicks. The optional dontShowInEmptyArea prevents the popup from showing if the user right clicks outside the table's row area. For more flexibility on providing right click menus, see setOnRightClickMethod().");
		if (methodName.equals("dragElementName")) return new String("Returns the name of the element where the user started dragging. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.");
		if (methodName.equals("dropElementName")) return new String("Returns the name of the element where the user dropped what he dragged. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.");
		if (methodName.equals("isDragged")) return new String("Returns true if the user dragged something. If the user drags something over a node, that node will be selected. That fires the method assigned using setCallbackInfo(). isDragged() can be used to find out if the method was fired because of a click or a drag operation.");
		
		if (methodName.equals("getSelectedRecord")) return new String("Returns the selected record in the tree.");
		if (methodName.equals("getSelectedRecords")) return new String("Returns the selected records in the tree (only useful if the tree type is multiple selection).");
		if (methodName.equals("getSelectedParentRecord")) return new String("Returns the parent record of the selected node.");
		if (methodName.equals("getSelectedChildFoundset")) return new String("Returns the a foundset with all children of the selected node.");
		if (methodName.equals("getSelectedRootRecord")) return new String("Returns the root record (top level) of the selected node.");

		if (methodName.equals("getDragRecords")) return new String("Returns an array of records that the user dragged. If the treeType is single selection, the array contains the dragged record on position 0.");
		if (methodName.equals("getDropRecord")) return new String("Returns the record on which the user dropped what he dragged.");
		// The numbers quoted match Swing's TreeSelectionModel constants: SINGLE_TREE_SELECTION is
		// 1, CONTIGUOUS_TREE_SELECTION is 2 and DISCONTIGUOUS_TREE_SELECTION is 4. These are the
		// only values js_setTreeType accepts.
		if (methodName.equals("treeType")) return new String("Gets / Sets the treeType. Possible values are: single selection = 1, contiguous multiple selection = 2, discontiguous multiple selection = 4. The default treeType is single selection.");
		if (methodName.equals("getRecordSelectionPath")) return new String("Returns the currently selected path as a IRecord[] array instead of the PK array returned by .selectionPath.");
		
		return super.getToolTip(methodName);
	}
	
	public void js_setDropAction(String action)
	{
		if (!checkRegistration()) return;
		
		// Setting the drop action also creates the handler if needed, so js_getDropAction works
		// afterwards.
		if (dndHandler == null) dndHandler = new DndDBTreeHandler(this);
		dndHandler.setDropAction(action);
	}
	
	public void js_setOnRightClickMenu(Object menuItems)
	{
		if (!checkRegistration()) return;
		
		// By default the menu also reacts to right clicks outside the tree's rows, because the
		// flag passed is false.
		js_setOnRightClickMenu(menuItems, false);
	}
	
	public void js_setOnRightClickMenu(Object menuItems, boolean dontReactOnRightClickOutsideTheComponent)
	{
		if (!checkRegistration()) return;
		
		// A null menu only clears existing right-click listeners, which switches the menu off.
		if (menuItems == null)
		{
			removeRightClickListener();
		}
		else
		{
			// Old PopupListeners are removed first, so each call replaces the previous menu setup
			// on both the panel and the tree.
			removeRightClickListener();
			new TreeRightClickListener(
					this, 
					menuItems,  
					dontReactOnRightClickOutsideTheComponent
					);
			
			new TreeRightClickListener(
					getTree(), 
					menuItems, 
					dontReactOnRightClickOutsideTheComponent
					);
			

			
			// Only this tree listener is stored; js_isRightClick queries it, and the ones built
			// above are never read again.
			rightClickTreeListener = new TreeRightClickListener(
					getTree(), 
					menuItems,  
					dontReactOnRightClickOutsideTheComponent
					);
		}
	}
	
	public void js_setOnRightClickMethod(Function method)
	{
		if (!checkRegistration()) return;
		
		// A null method clears the right-click listeners; a non-null one replaces them, as in
		// js_setOnRightClickMenu.
		if (method == null) 
		{
			removeRightClickListener();
		}
		else 
		{
			removeRightClickListener();
			new TreeRightClickListener(this, method);
			
			// The stored listener is the one attached to the inner JTree, so right-click state
			// reflects clicks on the tree and not on the panel.
			rightClickTreeListener = new TreeRightClickListener(getTree(), method);
		}
	}
	
	public void removeRightClickListener()
	{
		// Listeners on this panel and on the inner JTree are removed, and so is the kept listener.
		MouseListener[] ml = this.getMouseListeners();
		
		// getMouseListeners returns an array snapshot, so removing listeners inside the loop does
		// not disturb the iteration. Only listeners of type TreeRightClickListener.PopupListener
		// are removed; any other mouse listeners stay.
		for (int i = 0; i < ml.length; i++)
		{
			if (ml[i] instanceof TreeRightClickListener.PopupListener)
			{
				removeMouseListener(ml[i]);
			}
		}
		
		JTree tree = getTree();
		MouseListener[] tml = tree.getMouseListeners();
		
		for (int i = 0; i < tml.length; i++)
		{
			if (tml[i] instanceof TreeRightClickListener.PopupListener)
			{
				tree.removeMouseListener(tml[i]);
			}
		}
		// Clearing the reference makes js_isRightClick return false until a new right-click setup
		// is made.
		rightClickTreeListener = null;
	}
	
	
	/**
	 * Null until js_setOnRightClickMenu or js_setOnRightClickMethod runs with a non-null argument.
	 */
	private TreeRightClickListener rightClickTreeListener;
	
	public boolean js_isRightClick()
	{
		if (!checkRegistration()) return false;
		
		// Without a configured right-click listener, no right click can have been recorded, so
		// this reports false.
		if (rightClickTreeListener == null) return false;
		return rightClickTreeListener.isRightClickDetected();
	}
	
	public boolean js_isDragged()
	{
		if (!checkRegistration()) return false;
		
		// Reads static state in DndHandler, so the answer does not depend on which bean's method
		// is called.
		return DndHandler.isDragged();
	}
	
	public int js_getTreeType()
	{
		// Returns -1 when unregistered, a value distinct from the valid modes 1, 2 and 4.
		if (!checkRegistration()) return -1;
		
		return getTree().getSelectionModel().getSelectionMode();
	}
	
	public void js_setTreeType(int type)
	{
		if (!checkRegistration()) return;
		
		// Any other value is ignored and the current mode stays. Example: 3 matches none of 1, 2
		// or 4, so the selection model is left unchanged.
		if (type == TreeSelectionModel.SINGLE_TREE_SELECTION 
				|| type == TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION 
				|| type == TreeSelectionModel.CONTIGUOUS_TREE_SELECTION)
		{
			getTree().getSelectionModel().setSelectionMode(type);
		}
	}
	
	protected void callMethod(DefaultMutableTreeNode tn)
	{
		// Forwards to the superclass with the same node and adds no behaviour of its own.
		super.callMethod(tn);
	}
	
   	protected Function fileDropMethod;

}
