/*
 * Wraps a Swing tree in a scroll pane as a dialog component and builds its nodes from a list of
 * TreeElement objects rather than editing nodes directly. Script calls add elements or replace
 * them with a foundset model, then select, expand or scroll to paths given as arrays of return
 * values. Selecting, expanding, scrolling, setting a model and fetching the component all rebuild
 * the nodes first through refreshModel. refreshModel installs a fresh model and then reapplies the
 * remembered selection, expanded paths and visible level. The inner CellRenderer chooses icons,
 * font and colors per node, getValue maps the selection back to return values, and a selection
 * listener forwards changes to a script function.
 */
package com.norsania.plugin.dialogpro;

import com.jidesoft.swing.CheckBoxTree;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Function;

public class Tree extends DialogComponent implements IScriptObject {

	private JScrollPane scrollPane;
	/**
	 * Holds either the JTree built here or the tree object passed to the constructor; getTree
	 * casts it to JTree on every use.
	 */
	Object tree;
	/**
	 * Top-level elements only; children hang off each TreeElement and are turned into nodes
	 * recursively by refreshModel.
	 */
	ArrayList<TreeElement> elements = new ArrayList<TreeElement>();
	/**
	 * Remembered so refreshModel can reselect it after it installs a new model.
	 */
	private TreePath selectedPath;
	// single selection
	private int treeType = Constants.treeType_SINGLE_SELECTION;
	/**
	 * Hidden root (refreshModel turns root visibility off) whose children are discarded and
	 * rebuilt on every refresh.
	 */
	DefaultMutableTreeNode root;
	/**
	 * js_expandPath appends to this list and refreshModel re-expands every entry, because setting
	 * a new model drops the tree's expansion state.
	 */
	private ArrayList<TreePath> expandedPaths = new ArrayList<TreePath>();
	/**
	 * -1 means no level-based expansion; refreshModel only expands by level when this is 0 or
	 * more.
	 */
	private int visibleNodeLevel = -1;
	protected Function onTreeSelectionChanged;
	protected Object[] onTreeSelectionChangedMethodArgs;

	/**
	 * Constructor
	 */
	public Tree() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param label
	 *            the input label for the new field.
	 */
	public Tree(String label) {
		// A null tree makes the two-argument constructor build its own JTree and renderer.
		this(label, null);
	}

	/**
	 * Constructor
	 * 
	 * @param label
	 *            the input label for the label of the tree.
	 * @param myTree
	 *            an existing tree to use, e.g. a tree that allows checkboxes
	 */
	public Tree(String label, Object myTree) {
		super();
		if (myTree == null) {
			// The root's user object is a plain string, not a TreeElement, so the renderer's icon
			// logic skips it.
			this.root = new DefaultMutableTreeNode("root");
			this.tree = new JTree(this.root);
			// Only a self-built tree gets CellRenderer; the font, color and icon setters cast the
			// renderer to CellRenderer.
			this.getTree().setCellRenderer(new CellRenderer());
		} else {
			this.tree = myTree;
			// A supplied tree must already carry a model whose root is a DefaultMutableTreeNode,
			// or this cast fails.
			this.root = (DefaultMutableTreeNode) this.getTree().getModel()
					.getRoot();
		}
		this.scrollPane = new JScrollPane(this.getTree());
		this.setLabel(label);
		this.setComponent(this.scrollPane);
		// Fixes the preferred width at 200 pixels while keeping the scroll pane's own preferred
		// height.
		this.scrollPane.setPreferredSize(new Dimension(200, this.scrollPane.getPreferredSize().height));
	}
	
	/**
	 * Adds a TreeElement to the tree's data model.
	 * 
	 * @param element
	 *            the TreeElement representing a tree node.
	 */
	public void js_addTreeElement(TreeElement element) {
		// Only stores the element; nodes appear on the next refreshModel, such as when
		// getComponent is called.
		this.elements.add(element);
	}

	/**
	 * Expands the given path in the tree. Takes an array of all returnValues
	 * along the selected path starting from top.
	 * 
	 * @param selectionPath
	 *            an array of return values describing the selected tree path.
	 */
	public void js_expandPath(Object[] selectionPath) {
		// Rebuilding first makes the path resolve against the current element list.
		this.refreshModel();
		TreePath path = this.createPathFromObjectArray(selectionPath,
				this.elements);
		// Expanding a leaf has no effect in JTree, so its parent is expanded instead; e.g. path
		// [1, 7] with 7 a leaf expands the node for 1.
		if (((DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf())
			path = path.getParentPath();
		// Stored so the expansion survives later rebuilds.
		this.expandedPaths.add(path);
		this.getTree().expandPath(path);
	}

	/**
	 * Reports the renderer's custom font, or its current font when none was set.
	 */
	public String js_getFont() {
		CellRenderer ren = (CellRenderer) this.getCellRenderer();
		return ren.getCustomFont();
	}

	/**
	 * Returns the nodes along the selected path, without the root.
	 * 
	 * @return an array of the nodes of the selected tree path.
	 */
	public Object[] js_getSelectionPath() {
		if (this.tree == null)
			return null;
		TreePath path = this.getTree().getSelectionPath();
		if (path == null)
			return null;
		Object[] pathObject = path.getPath();
		// Index 0 is the hidden root and is dropped; e.g. root, A, B gives [A, B], the node
		// objects rather than their return values.
		Object[] result = new Object[pathObject.length - 1];
		for (int i = 1; i < pathObject.length; i++)
			result[i - 1] = pathObject[i];
		return result;
	}

	public int js_getTreeType() {
		return this.treeType;
	}

	@Override
	public void js_setBgcolor(String color) {
		Color c = PersistHelper.createColor(color);
		super.js_setBgcolor(color);
		// The renderer copies the tree's background onto each cell, so setting it here also colors
		// the cells.
		this.getTree().setBackground(c);
		this.scrollPane.setBackground(c);
	}

	@Override
	public void js_setFgcolor(String color) {
		Color c = PersistHelper.createColor(color);
		// An unparsable color is ignored before the base class sees it.
		if (c == null)
			return;
		super.js_setFgcolor(color);
		// The renderer applies this color to every cell, selected ones included.
		CellRenderer ren = (CellRenderer) this.getCellRenderer();
		ren.setFgcolor(c);
	}

	@Override
	public void js_setFont(String font) {
		Font f = PersistHelper.createFont(font);
		if (f == null)
			return;
		super.js_setFont(font);
		CellRenderer ren = (CellRenderer) this.getCellRenderer();
		ren.setRendererFont(f);
	}

	/**
	 * A null argument clears the branch icon so branches show none, while an argument that yields
	 * no icon leaves the current one unchanged.
	 */
	public void js_setIcon(Object args) {
		if (args == null) {
			CellRenderer ren = (CellRenderer) this.getCellRenderer();
			ren.setRendererIcon(null);
		} else {
			Icon icon = DialogProProvider.getIconFromArgs(args);
			if (icon != null) {
				CellRenderer ren = (CellRenderer) this.getCellRenderer();
				ren.setRendererIcon(icon);
			}
		}
	}

	/**
	 * Same rule as js_setIcon, applied to leaf nodes.
	 */
	public void js_setLeafIcon(Object args) {
		if (args == null) {
			CellRenderer ren = (CellRenderer) this.getCellRenderer();
			ren.setRendererLeafIcon(null);
		} else {
			Icon icon = DialogProProvider.getIconFromArgs(args);
			if (icon != null) {
				CellRenderer ren = (CellRenderer) this.getCellRenderer();
				ren.setRendererLeafIcon(icon);
			}
		}
	}
	
	/**
	 * Sets the selection path of the tree. Takes an array of all returnValues
	 * along the selected path starting from top.
	 * 
	 * @param selectionPath
	 *            an array of return values describing the tree path to be
	 *            selected.
	 */
	public void js_setSelectionPath(Object[] selectionPath) {
		this.refreshModel();
		TreePath path = this.createPathFromObjectArray(selectionPath,
				this.elements);
		// Kept so the selection is reapplied after each rebuild.
		this.selectedPath = path;
		this.getTree().setSelectionPath(path);
	}

	@Override
	public void js_setTransparent(boolean t) {
		this.getTree().setOpaque(!t);
		this.scrollPane.setOpaque(!t);
		// The background is cleared only when turning transparent; making the tree opaque again
		// does not restore it.
		if (t)
			this.scrollPane.setBackground(null);
	}

	/**
	 * Fills the tree with data taken from a FoundSet-Tree model. Use
	 * helper methods of the DialogProProvider to create the model.
	 * 
	 * @param model
	 *            the foundSet-tree model to be applied to the tree.
	 */
	public void js_setFoundSetTreeModel(FoundSetTreeModel model) {
		// A null model leaves the current elements untouched.
		if (model == null)
			return;
		this.elements.clear();
		// The field now refers to the model's own list instead of the old one.
		this.elements = model.getElements();
		this.refreshModel();
	}

	/**
	 * Sets the level up to which the tree is expanded.
	 * 
	 * @param level
	 *            the node level to expand the tree to.
	 */
	public void js_setNodeLevelVisible(int level) {
		// Only stored; it takes effect on the next refreshModel.
		this.visibleNodeLevel = level;
	}

	private void setNodeLevelVisible() {
		boolean digMore = false;
		JTree tree = this.getTree();
		// Rows are visited bottom-up, so expanding a row, which inserts rows below it, does not
		// shift the indexes still to visit.
		for (int j = tree.getRowCount() - 1; j >= 0; j--) {

			TreePath treepath = tree.getPathForRow(j);
			TreeNode lastComp = (TreeNode) treepath.getLastPathComponent();
			// Depth is the path count minus one, root being 0; with level 1, top-level nodes at
			// depth 1 are expanded and their depth-2 children are left collapsed, while level 0
			// expands nothing visible.
			if (treepath.getPathCount() - 1 <= this.visibleNodeLevel
					&& !lastComp.isLeaf() && tree.isCollapsed(j)) {
				tree.expandRow(j);
				digMore = true;
			}
		}
		// newly expanded rows may hold further collapsed nodes
		if (digMore)
			setNodeLevelVisible();
	}

	public void js_setTreeType(int treeType) {
		// Only stored; refreshModel passes it to the selection model unless the tree is a
		// CheckBoxTree.
		this.treeType = treeType;
	}

	/**
	 * Resolves return values level by level: the first entry among the given elements, each later
	 * one among the children of the previous match; e.g. [10, 3] gives root, the node for 10, then
	 * its child for 3, and a null or empty array gives the root alone.
	 */
	public TreePath createPathFromObjectArray(Object[] selectionPath,
			ArrayList<TreeElement> elements) {
		if (selectionPath == null || selectionPath.length == 0)
			return new TreePath(this.root);
		final DefaultMutableTreeNode pathNodes[] = new DefaultMutableTreeNode[selectionPath.length + 1];
		final Object pathEntry = selectionPath[0];
		DefaultMutableTreeNode node = this.findTreeElement(pathEntry, elements);
		pathNodes[0] = this.root;
		pathNodes[1] = node;

		for (int i = 1; i < selectionPath.length; i++) {
			final Object entry = selectionPath[i];
			// Child lookup reads the TreeElement stored as the node's user object.
			TreeElement userObject = (TreeElement) node.getUserObject();
			pathNodes[i + 1] = this.findTreeElement(entry,
					userObject.children);
			node = pathNodes[i + 1];
		}

		TreePath path = new TreePath(pathNodes);
		return path;
	}

	public DefaultMutableTreeNode findTreeElement(Object elementToFind,
			ArrayList<TreeElement> elements) {
		// Linear scan of one level only, with no recursion; the first match wins and null comes
		// back when nothing matches.
		Iterator<TreeElement> iter = elements.iterator();
		while (iter.hasNext()) {
			TreeElement element = iter.next();
			// Numbers compare by double value, so an Integer 3 matches a script Double 3.0 that
			// equals() would reject.
			if (element.getReturnValue() instanceof Number
					&& elementToFind instanceof Number
					&& ((Number) element.getReturnValue()).doubleValue() == ((Number) elementToFind)
							.doubleValue())
				return element.getAsNode();
			if (element.getReturnValue().equals(elementToFind))
				return element.getAsNode();
		}
		return null;
	}

	public void js_scrollPathToVisible(Object[] selectionPath) {
		JTree tree = this.getTree();
		this.refreshModel();
		TreePath path = this.createPathFromObjectArray(selectionPath,
				this.elements);
		// JTree expands the path's ancestors before scrolling to it.
		tree.scrollPathToVisible(path);
	}
	
	/**
	 * Icon precedence per cell: the element's own icon, then the configured leaf or branch icon,
	 * then the Swing default when none was ever set.
	 */
	public class CellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1399189479584254128L;

		private Icon leafIcon;
		private Icon branchIcon;
		/**
		 * These flags tell "never set" (null, default icon) apart from "set to null" (no icon).
		 */
		private boolean leafIconCleared = false;
		private boolean iconCleared = false;
		private Font font;
		private Color fgcolor;

		public CellRenderer() {
			this(null, null);
		}

		public CellRenderer(Icon branchIcon) {
			this(branchIcon, null);
		}

		public CellRenderer(Icon branchIcon, Icon leafIcon) {
			this.branchIcon = branchIcon;
			this.leafIcon = leafIcon;
		}

		public String getCustomFont() {
			Font f = this.font;
			if (f == null)
				f = this.getFont();
			return PersistHelper.createFontString(f);
		}

		public void setRendererIcon(Icon icon) {
			this.branchIcon = icon;
			if (icon == null)
				this.iconCleared = true;
		}

		public void setRendererLeafIcon(Icon leafIcon) {
			this.leafIcon = leafIcon;
			if (leafIcon == null)
				this.leafIconCleared = true;
		}

		public void setFgcolor(Color c) {
			this.fgcolor = c;
		}

		public void setRendererFont(Font f) {
			this.font = f;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			// The base call sets text, default icon and colors first; everything below overrides
			// them.
			Component component = super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();

			if (userObject instanceof TreeElement) {
				TreeElement te = (TreeElement) userObject;
				Icon icon = te.getIcon();
				if (icon != null) {
					this.setIcon(icon);
				} else if (leaf) {
					if (this.leafIcon == null && !this.leafIconCleared) {
						this.setLeafIcon(this.getDefaultLeafIcon());
					} else {
						this.setLeafIcon(this.leafIcon);
					}
				} else if (!leaf) {
					if (this.branchIcon == null && !this.iconCleared) {
						// Branches fall back to the open-folder icon whether expanded or
						// collapsed.
						this.setIcon(this.getDefaultOpenIcon());
					} else {
						this.setIcon(this.branchIcon);
					}
				}
			}
            component.setBackground(tree.getBackground()); 

            // Selected cells are made non-opaque, while unselected cells follow the tree's opacity
            // so js_setTransparent reaches them.
            if(sel) { 
                this.setForeground( super.getTextSelectionColor() ); 
                ((JComponent)component).setOpaque(false);
              } else { 
                this.setForeground( super.getTextNonSelectionColor() ); 
                ((JComponent)component).setOpaque(tree.isOpaque());
              } 
			
			if (this.font != null) {
				((JComponent) component).setFont(this.font);
				this.setFont(this.font);
			}
			// Applied after the selection colors, so a custom color also replaces the selected
			// text color.
			if (this.fgcolor != null) {
				((JComponent) component).setForeground(this.fgcolor);
			}
			return component;
		}

	}

	public Component getComponent() {
		// Rebuilding here makes elements added before the dialog is shown appear.
		this.refreshModel();
		return super.getComponent();
	}

	/**
	 * Gets the javax.swing.JTree object in the scrollPane.
	 * 
	 * @return the tree.
	 */
	public JTree getTree() {
		return (JTree) this.tree;

	}

	/**
	 * Gets the cell renderer of the tree.
	 * 
	 * @return the tree's cell renderer.
	 */
	public javax.swing.tree.TreeCellRenderer getCellRenderer() {
		return this.getTree().getCellRenderer();

	}

	@Override
	public Object getValue() {
		// 1 is TreeSelectionModel.SINGLE_TREE_SELECTION; in that mode one return value comes back,
		// in any other mode an array in selection order, e.g. two selected elements with return
		// values 4 and 9 give [4, 9].
		int mode = this.getTree().getSelectionModel().getSelectionMode();
		// single selection
		if (mode == 1) {
			TreePath path = this.getTree().getSelectionPath();
			// No selection, or a selected node without a TreeElement, yields null.
			if (path == null)
				return null;
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (selected != null && selected.getUserObject() != null
					&& selected.getUserObject() instanceof TreeElement) {
				final TreeElement element = (TreeElement) selected
						.getUserObject();
				return element.getReturnValue();
			} else
				return null;
		} else {
			TreePath[] paths = this.getTree().getSelectionPaths();
			if (paths == null || paths.length == 0)
				return null;
			Object[] returnPaths = new Object[paths.length];
			for (int i = 0; i < paths.length; i++) {
				TreePath path = paths[i];
				DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				if (selected == null)
					return null;
				TreeElement element = (TreeElement) selected.getUserObject();
				returnPaths[i] = element.getReturnValue();
			}
			return returnPaths;
		}
	}

	public void refreshModel() {
		// Order matters: nodes are rebuilt and the new model installed before the selection,
		// expansions and level are reapplied, since the new model drops the old state.
		this.root.removeAllChildren();
		this.root.setAllowsChildren(true);
		Iterator<TreeElement> iter = this.elements.iterator();
		while (iter.hasNext()) {
			TreeElement element = iter.next();
			this.addElementToNode(this.root, element);
		}
		DefaultTreeModel model = new DefaultTreeModel(this.root);
		this.getTree().setModel(model);
		// A CheckBoxTree keeps its own selection mode.
		if (!(this.tree instanceof CheckBoxTree))
			this.getTree().getSelectionModel().setSelectionMode(this.treeType);
		this.getTree().setRootVisible(false);
		this.getTree().setEditable(false);
		// Lets setSelectionPath expand the ancestors of the selected node.
		this.getTree().setExpandsSelectedPaths(true);
		this.getTree().setShowsRootHandles(true);
		if (this.selectedPath != null) {
			this.getTree().setSelectionPath(this.selectedPath);
		}
		if (this.expandedPaths.size() > 0) {
			Iterator<TreePath> iter1 = this.expandedPaths.iterator();
			while (iter1.hasNext()) {
				TreePath element = iter1.next();
				this.getTree().expandPath(element);
			}
		}
		if (this.visibleNodeLevel >= 0)
			this.setNodeLevelVisible();
	}

	@Override
	public String toString() {
		String result = "[Tree: ";
		if (this.label == null)
			result += "no label";
		else if (this.label.equals(""))
			result += "empty label";
		else
			result += this.label;
		result += "]";
		return result;
	}

	/**
	 * Depth-first: the element's node is attached first, then its children beneath it in array
	 * order.
	 */
	public void addElementToNode(DefaultMutableTreeNode node, TreeElement element) {
		final DefaultMutableTreeNode elementNode = element.getAsNode();
		if (element.hasChildren())
			node.setAllowsChildren(true);
		node.add(elementNode);
		if (element.hasChildren()) {
			TreeElement[] children = element.getChildren();
			for (int i = 0; i < children.length; i++) {
				TreeElement child = children[i];
				this.addElementToNode(elementNode, child);
			}
		} else
			return;
	}
	
	@Override
	public String[] getParameterNames(String method) {
		if (method.equals("setFoundSetTreeModel"))
			return new String[] { "model" };
		if (method.equals("setIcon"))
			return DialogProProvider.getParameterNamesForMethod(method);
		if (method.equals("setLeafIcon"))
			return DialogProProvider.getParameterNamesForMethod(method);
		if (method.equals("expandPath"))
			return new String[] { "Object[] path" };
		if (method.equals("setNodeLevelVisible"))
			return new String[] { "level" };
		if (method.equals("scrollPathToVisible"))
			return new String[] { "Object[] path" };
		return super.getParameterNames(method);
	}

	@Override
	public String getSample(String method) {
		// The base class's sample wins; otherwise the sample is looked up by the simple class
		// name.
		if (super.getSample(method) != null)
			return super.getSample(method);
		return DialogProProvider.getSampleCodeForMethod(this.getClass()
				.getSimpleName());
	}

	@Override
	public String getToolTip(String method) {
		if (method.equals("selectionPath"))
			return new String(
					"Gets / sets the selection path of the tree. Takes an array of all returnValues along the selected path starting from top.");
		if (method.equals("treeType"))
			return new String(
					"Gets / Sets the type of tree. Accepts the two tree types from Constants: treeType_SINGLE_SELECTION, treeType_MULTIPLE_SELECTION.");
		if (method.equals("addTreeElement"))
			return new String("Adds a TreeElement to the tree.");
		if (method.equals("expandPath"))
			return new String(
					"Expands the given path in the tree. Takes an array of all returnValues along the selected path starting from top.");
		if (method.equals("getValue"))
			return new String(
					"Returns the selected path(s). If treeType is SINGLE_SELECTION, the returnValue of the selected element is returned. For multiple selection, an array of all selected elements' returnValues is returned.");
		if (method.equals("setIcon"))
			return new String(
					"Sets an icon for branch nodes (nodes that have children). This icon will be used for all TreeElements that have children and no icon (custom) set. If the icon is set to null, branch nodes will show without icon.");
		if (method.equals("setLeafIcon"))
			return new String(
					"Sets an icon for leaf nodes (nodes that have no children). This icon will be used for all TreeElements that have no children and no (custom) icon set. If the icon is set to null, leaf nodes will show without icon.");
		if (method.equals("setFoundSetTreeModel"))
			return new String(
					"Fills the tree with data taken from a foundset. See the sample code for createFoundSetTreeModel() from the DialogPro-Plugin on how to create a FoundSetTreeModel.");
		if (method.equals("setNodeLevelVisible"))
			return new String("Expands the tree to the given level.");
		if (method.equals("scrollPathToVisible"))
			return new String(
					"Makes sure all the path components in path are expanded and scrolls so that the node identified by the path is displayed.");
		return super.getToolTip(method);
	}

	/**
	 * Assigns a method that is called when a selection in the tree happened.
	 * 
	 * @param method
	 *            the method to call when the tree event fires.
	 */
	public void js_setOnTreeSelectionMethod(Function method) {
		js_setOnTreeSelectionMethod(method, null);
	}

	/**
	 * Assigns a method that is called when a selection in the tree happened.
	 * 
	 * @param method
	 *            the method to call when the tree event fires.
	 * @param args
	 *            optional arguments passed to the method; the tree itself is
	 *            passed after them.
	 */
	public void js_setOnTreeSelectionMethod(Function method,
			final Object[] args) {
		this.onTreeSelectionChanged = method;
		this.onTreeSelectionChangedMethodArgs = args;
		// Each call adds another listener; every one reads the current fields, so calling this
		// twice invokes the latest function twice per change.
		this.getTree().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				final Object[] methodArgs;
				if (Tree.this.onTreeSelectionChangedMethodArgs != null) {
					// The given arguments come first and the tree last; e.g. ['a', 5] becomes
					// ['a', 5, tree], and no arguments give [tree].
					methodArgs = new Object[Tree.this.onTreeSelectionChangedMethodArgs.length + 1];
					for (int i = 0; i < Tree.this.onTreeSelectionChangedMethodArgs.length; i++)
						methodArgs[i] = Tree.this.onTreeSelectionChangedMethodArgs[i];
					methodArgs[methodArgs.length - 1] = Tree.this;
				} else {
					methodArgs = new Object[] { Tree.this };
				}
				DialogProProvider.executeMethod(
						Tree.this.onTreeSelectionChanged, methodArgs);

			}
		});
	}
}
