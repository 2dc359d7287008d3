package com.norsania.plugin.dialogpro;

import com.jidesoft.swing.CheckBoxTree;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.mozilla.javascript.Function;

/**
 * Tree implementation, in case not the selected tree node but a user selected value (of all currently checked tree nodes) shall be retrieved.
 */
public class CheckboxTree extends Tree
{

	/**
	 * Paths to check again after each model refresh. They are reset only by setSelectedItems, so
	 * setSelected adds to the earlier checks instead of replacing them.
	 */
	private ArrayList<TreePath> checkedPaths = new ArrayList<TreePath>();

	public CheckboxTree()
	{
	}

	/**
	 * Constructor is not for use within the plugin, but within servoy solutions
	 * 
	 * @param label text of the label.
	 */
	public CheckboxTree(String label)
	{
		// The tree starts with a placeholder root node named "root", and the superclass fills its
		// children from the added tree elements.
		super(label, new CheckBoxTree(new DefaultMutableTreeNode("root")));
		// Dig-in is off by default, so each node is checked on its own and checking a parent does
		// not check its children.
		getTree().setDigIn(false);
		getTree().setCellRenderer(new Tree.CellRenderer());
	}

	/**
	 * Marks the given element as checked.<br>
	 * If no return values are set, the display value is used to identify the object.
	 * 
	 * @sample treeBox.setSelected("failed");
	 * 
	 * @param returnValue the return value of the selected node
	 * @see CheckboxTree#setSelectedItems
	 */
	public void js_setSelected(Object returnValue)
	{
		// The model is refreshed first, so that the search below walks the current nodes. The
		// matches are applied only on the next refreshModel.
		refreshModel();
		Object[] vals = new Object[] { returnValue };
		setSelectedItems(root, vals);
	}

	public boolean js_getDigin()
	{
		return getTree().isDigIn();
	}

	public void js_setDigin(boolean digin)
	{
		getTree().setDigIn(digin);
	}

	/**
	 * Marks all the given elements in the tree as checked.<br>
	 * If no return values are set, the display value is used to identify the object.
	 * 
	 * @sample treeBox.setSelectedItems(new Array("first", "second", "listitem_result", "may be more than one"));
	 * 
	 * @param returnValues the array of return values of the nodes to check
	 */
	public void js_setSelectedItems(Object[] returnValues)
	{
		// A fresh list drops all earlier checks before the new ones are collected.
		checkedPaths = new ArrayList<TreePath>();
		refreshModel();
		setSelectedItems(root, returnValues);
	}

	/**
	 * Helper method: traverses the tree and adds paths of all the checked items to the "checkedPaths" paths variable
	 */
	public void setSelectedItems(DefaultMutableTreeNode start, Object[] returnValues)
	{
		// Depth-first search: children are searched before the node itself is tested, and every
		// node under start is compared, at any depth. Duplicate matches each add a path.
		int children = start.getChildCount();
		for (int i = 0; i < children; i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) start.getChildAt(i);
			if (!child.isLeaf()) setSelectedItems(child, returnValues);
			TreeElement element = (TreeElement) child.getUserObject();
			for (int j = 0; j < returnValues.length; j++)
			{
				if (returnValues[j] != null)
				{
					Object retValue = element.getReturnValue();
					// Numbers are compared by their double value, so Integer 1 matches Double 1.0.
					// Every other type needs equals, and a node whose return value is null throws
					// here.
					if (retValue instanceof Number && returnValues[j] instanceof Number
							&& ((Number) retValue).doubleValue() == ((Number) returnValues[j]).doubleValue())
					{
						TreePath p = new TreePath(child.getPath());
						checkedPaths.add(p);
					}
					else if (element.getReturnValue().equals(returnValues[j]))
					{
						TreePath p = new TreePath(child.getPath());
						checkedPaths.add(p);
					}
				}
			}
		}
	}

	/**
	 * Returns the selected elements' return values (only the 'checked' ones).
	 * 
	 * @sample //values is e.g.{"first", "second"} (String), depending on what the user selected<br>
	 *         var values;<br>
	 *         values = treeBox.getValue();
	 * 
	 * @return values depending on the current selection (can be more than one).
	 */
	@Override
	public Object getValue()
	{
		// Only checked paths are read. In dig-in mode a fully checked parent stands for its
		// children, so only the parent is returned.
		TreePath[] paths = getTree().getCheckBoxTreeSelectionModel().getSelectionPaths();
		if (paths == null || paths.length == 0) return null;
		Object[] returnPaths = new Object[paths.length];
		for (int i = 0; i < paths.length; i++)
		{
			TreePath path = paths[i];
			// get the element
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();
			TreeElement element = (TreeElement) selected.getUserObject();
			// add the return value to the result array
			returnPaths[i] = element.getReturnValue();
		}
		return returnPaths;
	}

	/**
	 * Returns the selected elements' return values - only the ones that are 'selected' by tree selection (marked in light blue), not the checkboxes.
	 * 
	 * @sample //values is e.g. {"first", "second"} (String), depending on what the user selected<br>
	 *         var values;<br>
	 *         values = treeBox.getSelectedValue();
	 * 
	 * @return selected tree values
	 */
	public Object js_getSelectedValue()
	{
		// (1) // if selection mode was SINGLE_TREE_SELECTION
		int mode = getTree().getSelectionModel().getSelectionMode();
		if (mode == TreeSelectionModel.SINGLE_TREE_SELECTION)
		{
			TreePath path = getTree().getSelectionPath();
			if (path == null) return null;
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();
			// Returns null when the selected node carries no TreeElement, for example the root
			// placeholder.
			if (selected == null || selected.getUserObject() == null || !(selected.getUserObject() instanceof TreeElement)) return null;
			TreeElement element = (TreeElement) selected.getUserObject();
			return element.getReturnValue();
		}
		// (2) // else multi selection
		else
		{
			TreePath[] paths = getTree().getSelectionPaths();
			if (paths == null || paths.length == 0) return null;
			Object[] returnPaths = new Object[paths.length];
			for (int i = 0; i < paths.length; i++)
			{
				TreePath path = paths[i];
				DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();
				// One null node makes the whole result null, not just that entry. Nodes without a
				// TreeElement would fail the cast below.
				if (selected == null) return null;
				TreeElement element = (TreeElement) selected.getUserObject();
				returnPaths[i] = element.getReturnValue();
			}
			return returnPaths;
		}
	}

	/**
	 * Refreshes the tree model and re-applies the checked paths.
	 */
	@Override
	public void refreshModel()
	{
		super.refreshModel();
		// With no stored paths, all checks are cleared, so a refresh never leaves earlier checkbox
		// state in place.
		if (checkedPaths.size() > 0)
		{
			TreePath[] selected = checkedPaths.toArray(new TreePath[checkedPaths.size()]);
			getTree().getCheckBoxTreeSelectionModel().setSelectionPaths(selected);
		}
		else
			getTree().getCheckBoxTreeSelectionModel().clearSelection();
	}

	@Override
	public CheckBoxTree getTree()
	{
		return (CheckBoxTree) tree;
	}

	@Override
	public TreeCellRenderer getCellRenderer()
	{
		return getTree().getActualCellRenderer();
	}

	/**
	 * The returned descriptor for this component.
	 * 
	 * @sampleas js_getComponentDescriptor()
	 * @return [CheckboxTree: label] (always simple format)
	 */
	@Override
	public String toString()
	{
		String result = "[CheckboxTree: ";
		if (label == null) result += "no label";
		else if (label.equals("")) result += "empty label";
		else result += label;
		result += "]";
		return result;
	}


	@Override
	public String[] getParameterNames(String method)
	{
		if (method.equals("addTreeElement"))
			return new String[]{"treeElement"};
		if (method.equals("setSelected"))
			return new String[]{"Object returnValue"};
		if (method.equals("setSelectedItems"))
			return new String[]{"Object[] returnValues"};
		return super.getParameterNames(method);
	}

	@Override
	public String getSample(String method)
	{
    	if (super.getSample(method) != null)return super.getSample(method);
    	return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	@Override
	public String getToolTip(String method)
	{
	       if (method.equals("digin")) return new String("Gets / Sets the dig-in mode. If the CheckboxTree is in dig-in mode, checking the parent node will "
                + "check all the children. Correspondingly, getValue() will only return the parent node. "
                + "If not in dig-in mode, each tree node can be checked or unchecked independently.");
		if (method.equals("treeType"))
			return new String("Not applicable for a CheckboxTree.");
		if (method.equals("getValue"))
			return new String("Returns an array of the returnValues of the checked elements.");
		if (method.equals("setSelected"))
			return new String("Marks the given element as checked. If no returnValues are set, the displayValue is used to identify the object.");
		if (method.equals("setSelectedItems"))
			return new String("Marks the given elements as checked. If no returnValues are set, the displayValue is used to identify the object.");
		if (method.equals("getSelectedValue"))
			return new String("Returns an array of the returnValues of the selected (not the checked) elements.");

		return super.getToolTip(method);
	}
	
	@Override
	public void js_setOnTreeSelectionMethod(Function method)
	{
		js_setOnTreeSelectionMethod(method, null);
	}
	
    @Override
    public void js_setOnTreeSelectionMethod(Function method, Object[] args)
    {
        onTreeSelectionChanged = method;
        onTreeSelectionChangedMethodArgs = args;
        
        // A new listener is added on each call, and none is removed, so repeated calls run the
        // callback more than once. Unlike CheckboxList, adjusting events are not filtered here.
        getTree().addTreeSelectionListener(new TreeSelectionListener() {
        	public void valueChanged(TreeSelectionEvent e) {
        		Object[] methodArgs;
    	        if (CheckboxTree.this.onTreeSelectionChangedMethodArgs != null)
    	        {
    	        	methodArgs = new Object[CheckboxTree.this.onTreeSelectionChangedMethodArgs.length + 1];
    	        	for (int i = 0; i < CheckboxTree.this.onTreeSelectionChangedMethodArgs.length; i++)
    	        	{
    	        		methodArgs[i] = CheckboxTree.this.onTreeSelectionChangedMethodArgs[i];
    	        	}
    	        	// The tree component itself is passed last, after the caller's arguments.
    	        	methodArgs[methodArgs.length - 1] = CheckboxTree.this;
    	        }
    	        else
    	        {
    	        	methodArgs = new Object[] {CheckboxTree.this};
    	        }
    	        DialogProProvider.executeMethod(onTreeSelectionChanged,methodArgs);
			}
		});
    }
    
}
