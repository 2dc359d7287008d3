/*
 * Builds a Swing tree component whose nodes, callbacks and appearance are driven from Servoy
 * scripts through the js_ methods. Nodes are TreeNode objects held in a DefaultTreeModel under a
 * hidden root, and _userObjectPaths maps each added node's user object to its path so scripts can
 * address nodes by user object; adding, removing and renaming nodes keep that map in step with the
 * model. The constructor runs init, which builds the root, model and JTree and attaches the
 * Handler, and node-adding code reruns init only while _didInit is false. Mouse and selection
 * events go through Handler, which toggles checkbox nodes and calls the script Functions stored on
 * the bean through TableBeanUtils.
 */
package com.norsania.beans.treebean;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataui.IServoyAwareBean;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.EnableScrollPanel;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.mozilla.javascript.Function;

/**
 * Tree bean.
 */
public class SwingTreeBean extends EnableScrollPanel implements IScriptObject, IServoyAwareBean, ItemListener, IComponent
{
	// colors to use as node colors if none available
	protected Color _nodeBgcolor, _nodeFgcolor;

	/**
	 * Default node font, set by js_setNodeFont or setNodeFont and reported by js_getNodeFont as a
	 * font string.
	 */
	protected Font _nodeFont;

	// icons used for a tree node
	protected Icon _nodeIcon, _disabledNodeIcon;

	/**
	 * The raw argument last passed to js_setNodeIcon, kept so js_getNodeIcon returns exactly what
	 * the script passed rather than the decoded icon.
	 */
	private Object _nodeIconArgs;

	/**
	 * Icon for nodes without children, plus a grayed copy that js_setLeafIcon derives from it.
	 */
	protected Icon _leafIcon, _disabledLeafIcon;

	/**
	 * The raw argument last passed to js_setLeafIcon, returned unchanged by js_getLeafIcon.
	 */
	private Object _leafIconArgs;

	/**
	 * Icon for expanded nodes, plus a grayed copy that js_setOpenIcon derives from it.
	 */
	protected Icon _openIcon, _disabledOpenIcon;

	/**
	 * The raw argument last passed to js_setOpenIcon, returned unchanged by js_getOpenIcon.
	 */
	private Object _openIconArgs;

	// background and foreground colors for a selected tree node
	protected Color _selectedNodeBgcolor, _selectedNodeFgcolor;

	/**
	 * Font for selected nodes, set by js_setSelectedNodeFont or setSelectedNodeFont.
	 */
	protected Font _selectedNodeFont;
	
	/**
	 * When true, a double click on a node that is expanded when the mouse is released also expands
	 * every descendant; read by Handler.mouseReleased.
	 */
	private boolean autoDeepExpand;
	/**
	 * When true, a double click on a node that is collapsed when the mouse is released also
	 * collapses every descendant; read by Handler.mouseReleased.
	 */
	private boolean autoDeepCollapse;

	/**
	 * Holds copies of the system colors of the tree.
	 */
	static HashMap<String, Color> _uiColors;

	/**
	 * Runs once per class load and reads the look-and-feel installed at that moment.
	 */
	static
	{
		// Shared by every instance because the field is static.
		_uiColors = new HashMap<String, Color>();

		// new Color(getRGB()) stores plain opaque Color objects with the same RGB instead of the
		// look-and-feel's own color instances.
		_uiColors.put("Tree.background", new Color(UIManager.getColor("Tree.background").getRGB()));
		_uiColors.put("Tree.foreground", new Color(UIManager.getColor("Tree.foreground").getRGB()));
		_uiColors.put("Tree.selectionBackground", new Color(UIManager.getColor("Tree.selectionBackground").getRGB()));
		_uiColors.put("Tree.selectionForeground", new Color(UIManager.getColor("Tree.selectionForeground").getRGB()));
	}

	private static final long serialVersionUID = 1L;

	/**
	 * When true, every node added through addTreeNode is scrolled into view, which expands its
	 * ancestors.
	 */
	private boolean _autoExpand = false;

	/**
	 * Set at the end of init; addTreeNode and js_addTreeNode call init again while it is false.
	 */
	private boolean _didInit = false;

	protected TreeBeanDndHandler _dndHandler; // only initialized when a drag and drop method is set

	/**
	 * Receives the tree's mouse events and selection changes; created in init and placed first
	 * among the tree's mouse listeners.
	 */
	private Handler _handler;

	/**
	 * Model for the current tree, replaced by each init run; addTreeNode and removeTreeNode change
	 * the structure through it so the tree gets change events.
	 */
	private transient DefaultTreeModel _model;

	/**
	 * Bean-wide checkbox callback, used by Handler.toggleCheckbox for checkbox nodes that carry no
	 * callback of their own.
	 */
	protected Function _onCheckboxChanged;

	/**
	 * Script called with the clicked node on a single left click; cleared by js_clearTree.
	 */
	protected Function _onClickMethod;

	/**
	 * Script called with the node on a double click; cleared by js_clearTree.
	 */
	protected Function _onDoubleClickMethod;

	/**
	 * Script whose result getMenuFromMethod turns into the popup shown on right click; cleared by
	 * js_clearTree.
	 */
	protected Function _onRightClickMethod;

	/**
	 * Renderer built with a reference to this bean and installed as the tree's cell renderer in
	 * init.
	 */
	protected TreeBeanRenderer _renderer = new TreeBeanRenderer(this);

	/**
	 * Hidden root (init hides it with setRootVisible(false)); scripts add root-level nodes under
	 * it and getRootNode returns it.
	 */
	protected TreeNode _rootNode;

	/**
	 * Selection mode applied to the tree in init; js_setTreeType changes the selection model
	 * directly and does not touch this field.
	 */
	protected int _selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;

	/**
	 * Replaced in init by a JTree subclass that takes its tooltips from the node under the mouse.
	 */
	private transient JTree _tree = new JTree();

	/**
	 * Maps a user object to the node path from the root to the node that holds it, keyed by equals
	 * and hashCode; adding a second node with an equal user object replaces the earlier entry.
	 */
	private HashMap<Object, javax.swing.tree.TreeNode[]> _userObjectPaths = new HashMap<Object, javax.swing.tree.TreeNode[]>();

	/**
	 * Tracks whether the first plain add since init or js_clearTree has happened; see addTreeNode.
	 */
	private boolean _firstNodeAdded;

	public SwingTreeBean()
	{
		init();
	}

	/**
	 * Inserts child under parent and records its path; every script add funnels through here.
	 */
	protected TreeNode addTreeNode(final TreeNode parent, final TreeNode child,
		final boolean makeVisible, final int index
	)
	{
		if (!_didInit) init();

		// Out-of-range index means append, e.g. with 3 children an index of -1 or 7 becomes 3.
		int insertAt = index;
		if (insertAt < 0 || insertAt > parent.getChildCount()) insertAt = parent.getChildCount();

		_model.insertNodeInto(child, parent, insertAt);
		// Plain adds, with neither makeVisible nor autoExpand, only scroll while no plain add has
		// happened yet, so the first node becomes visible.
		if (makeVisible || _autoExpand || !_firstNodeAdded)
		{
			TreePath p = new TreePath(child.getPath());
			// scrollPathToVisible expands the child's ancestors so the child shows on screen.
			_tree.scrollPathToVisible(p);
			// Only a plain add marks _firstNodeAdded, so after a makeVisible add the next plain
			// add still goes through this branch.
			if (!makeVisible && !_autoExpand && !_firstNodeAdded)
			{
				_firstNodeAdded = true;
				// Collapses only the child itself; the ancestors opened by the scroll stay
				// expanded.
				_tree.collapsePath(p);
			}
		}
		// Only the child's own user object is recorded; descendants it already carries are not
		// entered in the map.
		_userObjectPaths.put(child.getUserObject(), child.getPath());
		return child;
	}

	/**
	 * Types that the scripting layer exposes as return values of this bean's methods.
	 */
	public Class[] getAllReturnedTypes()
	{
		return new Class[] { TreeNode.class, CheckBoxTreeNode.class };
	}

	public boolean getAutoExpand()
	{
		return _autoExpand;
	}

	/**
	 * A node background equal to the current look-and-feel tree background counts as unset and is
	 * reported as null.
	 */
	public Color getNodeBgColor()
	{
		if (_nodeBgcolor == null || _nodeBgcolor.equals((Color)UIManager.get("Tree.background"))) return null;
		return _nodeBgcolor;
	}

	public Color getNodeFgColor()
	{
		return _nodeFgcolor;
	}

	public String getId()
	{
		return null;
	}

	/**
	 * Calls the right-click script with the clicked node, or with no arguments when selPath is
	 * null, and turns its result into a popup menu through the plugin's utilities.
	 */
	private JPopupMenu getMenuFromMethod(TreePath selPath)
	{
		Object[] methodArgs = null;
		if (selPath != null) methodArgs = new Object[] { selPath.getLastPathComponent() };

		Object items = TableBeanUtils.executeMethod(_onRightClickMethod, methodArgs);

		JPopupMenu menu = NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		return menu;
	}

	/**
	 * Looks the user object up in _userObjectPaths and returns the last node of the recorded path,
	 * or null when nothing is recorded.
	 */
	protected TreeNode getNodeFromUserObject(Object userObject)
	{
		javax.swing.tree.TreeNode[] pathNodes = _userObjectPaths.get(userObject);
		if (pathNodes == null) return null;

		// The path is built from a non-null array, so the null test below never succeeds.
		TreePath path = new TreePath(pathNodes);
		if (path == null) return null;
		return (TreeNode)path.getLastPathComponent();
	}

	/**
	 * Parameter hints for the script editor: a slash separates accepted alternatives and brackets
	 * mark optional arguments; methods without hints return null.
	 */
	public String[] getParameterNames(String method)
	{
		if (method.equals("addTreeNode"))
		{
			return new String[] { "TreeNode parent / TreeNode child / String childDisplayName",
				"[TreeNode child / String childDisplayName / Object childUserObject / boolean makeVisible]",
				"[Object childNodeUserObject / boolean makeVisible]", "[boolean makeVisible]" };
		}

		if (method.equals("createTreeNode")) return new String[] { "String displayName", "[Object childUserObject]" , "[String iconURL / byte[] iconData]"};

		if (method.equals("createCheckBoxTreeNode")) return new String[] { "String displayName", "[Object childUserObject]" };

		if (method.equals("removeNode")) return new String[] { "TreeNode nodeToRemove / Object userObjectOfNodeToRemove" };

		if (method.equals("expandNode")) return new String[] { "TreeNode nodeToExpand / Object userObjectToExpand" };

		if (method.equals("expandNodeDeep")) return new String[] { "TreeNode nodeToExpand / Object userObjectToExpand" };

		if (method.equals("collapseNode")) return new String[] { "TreeNode nodeToCollapse / Object userObjectToCollapse" };

		if (method.equals("collapseNodeDeep")) return new String[] { "TreeNode nodeToCollapse / Object userObjectToCollapse" };

		if (method.equals("getNode")) return new String[] { "userObject" };

		if (method.equals("setOnClickMethod")) return new String[] { "onClickMethod" };

		if (method.equals("setOnDoubleClickMethod")) return new String[] { "onDoubleClickMethod" };

		if (method.equals("setOnDragEnterMethod")) return new String[] { "onDragEnterMethod" };

		if (method.equals("setOnDragOverMethod")) return new String[] { "onDragOverMethod" };

		if (method.equals("setOnDragStartMethod")) return new String[] { "onDragStartMethod" };

		if (method.equals("setOnDropMethod")) return new String[] { "onDropMethod" };

		if (method.equals("setOnRightClickMenu")) return new String[] { "onRightClickMenu", "[boolean dontShowInEmptyAreas]" };

		if (method.equals("setOnRightClickMethod")) return new String[] { "onRightClickMethod" };

		return null;
	}

	public String getSample(String arg0)
	{
		return null;
	}

	protected Color getSelectedNodeBgColor()
	{
		return _selectedNodeBgcolor;
	}

	protected Color getSelectedNodeFgColor()
	{
		return _selectedNodeFgcolor;
	}

	protected Font getSelectedNodeFont()
	{
		return _selectedNodeFont;
	}

	protected boolean getShowRootHandles()
	{
		return _tree.getShowsRootHandles();
	}

	/**
	 * Help text shown for each scripting member; returns null for names without text.
	 */
	public String getToolTip(String method)
	{
		if (method.equals("autoExpand")) return "Gets / Sets the autoExpand property. If <code>true</code>, newly added nodes will be fully exanded.";

		if (method.equals("bgcolor")) return "Gets / Sets the background color.";

		if (method.equals("dragElementName")) return "Returns the name of the element where the user started dragging. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";

		if (method.equals("dropAction")) return "Returns the drop action of a drag and drop process. Possible drop actions are \"COPY\" (ctrl-key down) or \"MOVE\". This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";

		if (method.equals("dropElementName")) return "Returns the name of the element where the user dropped what he dragged. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";

		if (method.equals("font")) return "Gets / Sets the font of the bean.";

		if (method.equals("nodeBgcolor")) return "Gets / Sets the default background color for nodes.";

		if (method.equals("nodeFgcolor")) return "Gets / Sets the default foreground color for nodes.";

		if (method.equals("nodeFont")) return "Gets / Sets the default font for nodes.";

		if (method.equals("leafIcon")) return "Gets / Sets the default leaf icon for nodes with no children. The icon can be passed as byte[] or String URL (also media:/// URLs are supported).";

		if (method.equals("nodeIcon")) return "Gets / Sets the default node icon for nodes with children. The icon can be passed as byte[] or String URL (also media:/// URLs are supported).";

		if (method.equals("openIcon")) return "Gets / Sets the default open node icon for opened nodes with children. The icon can be passed as byte[] or String URL (also media:/// URLs are supported).";

		if (method.equals("selectedNode")) return "Gets / Sets the selected node. To set a selection, simply pass the userObject that has been assigned to the node you want to select.";

		if (method.equals("selectedNodeBgcolor")) return "Gets / Sets the the background color of a selected node.";

		if (method.equals("selectedNodeFgcolor")) return "Gets / Sets the forerground color of a selected node.";

		if (method.equals("selectedNodeFont")) return "Gets / Sets the font used for a selected node.";

		if (method.equals("addTreeNode")) return "Adds a TreeNode to the given parent or the root level if no parent is provided. The new node can either be passed as TreeNode or String displayName (with optional Object nodeUserObject). The optional boolean makeVisible ensures that the newly created node is made visible in the tree (defaults to true).";

		if (method.equals("clearTree")) return "Clears the tree.";

		if (method.equals("createTreeNode")) return "Creates a new TreeNode using the given displayName. If no userObject is supplied, the displayName will be used as userObject.";

		if (method.equals("createCheckBoxTreeNode")) return "Creates a new CheckBoxTreeNode using the given displayName. If no userObject is supplied, the displayName will be used as userObject.";

		if (method.equals("getDragNodes")) return "Returns an array of TreeNodes that the user dragged. If the treeType is single selection, the array contains the dragged node on position 0.";

		if (method.equals("getDropNode")) return "Returns the TreeNode on which the user dropped items.";

		if (method.equals("getRootNode")) return "Returns the (invisible) root TreeNode.";

		if (method.equals("isDragged")) return "Returns true if the user dragged something. If the user drags something over a node, that node will be selected. isDragged() can be used to find out if the method was fired because of a click or a drag operation.";

		if (method.equals("isRightClick")) return "Returns true if the user right clicked until his next click (then it is set to false if that is a left click). This can be used to test in the method that is fired if it was because of a left or right click.";

		if (method.equals("refreshTree")) return "Refreshes the tree's display.";

		if (method.equals("removeNode")) return "Removes the given TreeNode from the tree. Alternatively, the userObject of the TreeNode to be removed can be passed.";

		if (method.equals("getNode")) return "Returns the TreeNode represented by the given userObject.";

		if (method.equals("setOnClickMethod")) return "Assigns the method to be fired if the user clicks on a node.";

		if (method.equals("setOnDoubleClickMethod")) return "Assigns the method to be fired if the user double clicks on a node.";

		if (method.equals("setOnDragEnterMethod")) return "Sets a method that is called when the user enters the tree with the dragging cursor. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly.";

		if (method.equals("setOnDragOverMethod")) return "Sets a method that is called when the user drags over a node in the tree. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly. This allows you to control on node basis what node can be dropped on. Make sure that <b>method executes fast</b>.";

		if (method.equals("setOnDragStartMethod")) return "Makes the component a drag source (<b>enables dragging</b>). An optional method can be provided that is called if the user starts dragging.";

		if (method.equals("setOnDropMethod")) return "Sets a method that is called once the user drops something. The method receives the result of the <b>dragStartMethod<b> as arguments.";

		if (method.equals("setOnRightClickMenu")) return "Takes an array of menu items created with Servoy's popupmenu plugin and displays that if the user right clicks. The optional dontShowInEmptyArea prevents the popup from showing if the user right clicks outside the trees's node area. For more flexibility on providing right click menus, see <b>setOnRightClickMethod()</b>.";

		if (method.equals("setOnRightClickMethod")) return "Takes a method that is called if the user right clicks somewhere inside the bean. The method receives as arguments the current TreeNode and the tree row where the user clicked. It then <b>has to return</b> an array of <B<JSMenuItem</b> just like a menu created with Servoy's own popupmenu plugin (see there for more details). This gives you full control over what menu to show on what node (or outside the tree's node area).";

		if (method.equals("setOnCheckboxChangeMethod")) return "Assigns a method that is called whenever the user changes the state of a checkbox.";

		if (method.equals("treeType")) return new String(
			"Gets / Sets the treeType. Possible values are: single selection = 1, contiguous multiple selection = 2, discontiguous multiple selection = 4. The default treeType is single selection.");

		if (method.equals("rowHeight")) return new String("Gets / Sets height of a row in the tree.");
		if (method.equals("showRootHandles"))
			return new String("Sets the value of the <code>showsRootHandles</code> property, which specifies whether the node handles should be displayed.");

		if (method.equals("collapseNode"))
			return new String("Collapses the given node. The node can be provided as TreeNode or as userObject.");

		if (method.equals("createTreeNodesFromArray")) return new String(
			"Creates a TreeNode[] array from the given Object[][] array. A single entry in the provided array has to be provided as <code>[String displayName, [Object userObject], [String iconUrl / byte[] icon]]</code>.");

		if (method.equals("createTreeNodesFromDataset")) return new String(
			"Creates a TreeNode[] array from the given JsDataSet. A single entry in the provided dataset has to be provided as <code>String displayName, [Object userObject], [String iconUrl / byte[] icon]</code>.");

		if (method.equals("expandNode"))
			return new String("Expands the given node. The node can be provided as TreeNode or as userObject.");

		if (method.equals("isNodeExpanded"))
			return new String("Returns <code>true</code> if the given node is expanded. The node can be provided as TreeNode or as userObject.");

		if (method.equals("setNodeLevelVisible"))
			return new String("Expands or collapses the given level of nodes.");
		
		if (method.equals("autoDeepCollapse"))
			return new String("If true, a double click on a node will also collapse all children of the node.");
		
		if (method.equals("autoDeepExpand"))
			return new String("If true, a double click on a node will also expand all children of the node.");
		
		if (method.equals("expandNodeDeep"))
			return new String("Expands the given node and all of its children.");
		
		if (method.equals("collapseNodeDeep"))
			return new String("Collapses the given node and all of its children.");
		
		return null;
	}

	public JTree getTree()
	{
		return _tree;
	}

	/**
	 * Order matters: the root and model must exist before the JTree is built on the model, and the
	 * selection listener is attached to the selection model of that new tree.
	 */
	private void init()
	{
		_rootNode = new TreeNode("root", "root", this);
		_model = new DefaultTreeModel(_rootNode);

		// The assignment to _tree happens inside the argument, so the viewport shows the same tree
		// the following lines configure.
		setViewportView(_tree = new JTree(_model)
		{
			private static final long serialVersionUID = 5723200664585987678L;

			// Shows the tooltip text of the node under the mouse, or no tooltip when the mouse is
			// not over a node or the node has none.
			public String getToolTipText(MouseEvent e)
			{
				Object tip = null;
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path != null)
				{
					TreeNode node = (TreeNode)path.getLastPathComponent();
					if (node.tooltipText != null) tip = node.tooltipText;
				}

				return tip == null ? null : tip.toString();
			}
		});
		_tree.setCellRenderer(_renderer);
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true); // by default
		// With this on, selecting a node by path also expands its ancestors, which
		// js_setSelectedNode relies on.
		_tree.setExpandsSelectedPaths(true); // always on!
		_tree.getSelectionModel().setSelectionMode(_selectionMode);
		// Registering with the shared ToolTipManager is what makes the tree ask getToolTipText for
		// mouse positions.
		ToolTipManager.sharedInstance().registerComponent(_tree);

		_handler = new Handler(this);
		// Index 0 puts the handler before the look-and-feel's mouse listeners, so it can consume
		// checkbox clicks and change the toggle click count before those listeners react.
		insertMouseListener(_tree, _handler, 0);
		_tree.getSelectionModel().addTreeSelectionListener(_handler);

		setAutoscrolls(true); // enable synthetic drag events

		_didInit = true;
	}

	/**
	 * Rebuilds the listener list with l at position index, e.g. existing [A, B] with index 0 gives
	 * [l, A, B], and index 5 gives [A, B, l]; listeners are read from component but removed and
	 * added on _tree, which is the same object in init's call.
	 */
	private void insertMouseListener(Component component, MouseListener l, int index)
	{
		// remove all listeners
		MouseListener[] listeners = component.getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			MouseListener listener = listeners[i];
			_tree.removeMouseListener(listener);
		}

		// insert listener on index position (if possible)
		for (int i = 0; i < listeners.length; i++)
		{
			MouseListener listener = listeners[i];
			if (index == i)
				_tree.addMouseListener(l);
			_tree.addMouseListener(listener);
		}
		// Covers an index past the end, including an empty list, where the loop above never added
		// l.
		if (index > listeners.length - 1) _tree.addMouseListener(l);
	}

	/**
	 * Returns false; but can be overwritten by bean developer.
	 * 
	 * @param arg0
	 *            a string representing the method name.
	 * 
	 * @return false
	 */
	public boolean isDeprecated(String arg0)
	{
		return false;
	}

	/**
	 * Reacts to item events for the node currently being edited: editing is stopped first, then
	 * the node's own checkbox script, if any, receives the node and the ItemEvent state change
	 * (SELECTED or DESELECTED).
	 */
	public void itemStateChanged(ItemEvent e)
	{
		TreePath currentPath = _tree.getEditingPath();
		if (currentPath != null)
		{
			TreeNode tn = (TreeNode)currentPath.getLastPathComponent();
			_tree.stopEditing();
			if (tn instanceof CheckBoxTreeNode)
			{
				Function method = ((CheckBoxTreeNode)tn).getOnCheckboxChangeMethod();
				if (method != null)
				{
					int state = e.getStateChange();

					Object[] methodArgs = new Object[] { (CheckBoxTreeNode)tn, Integer.valueOf(state) };

					TableBeanUtils.executeMethod(method, methodArgs);
				}
			}
		}
	}

	/**
	 * Dispatches on argument count and types; makeVisible is false unless a Boolean is passed, and
	 * any form not matched returns null without adding anything, as do zero or more than four
	 * arguments.
	 */
	public TreeNode js_addTreeNode(Object[] args)
	{
		if (args == null) return null;
		if (!_didInit) init();
		
		TreeNode parent = null, child = null;
		boolean makeVisible = false;
		
		// case #1: addTreeNode (child)
		if (args.length == 1 && args[0] instanceof TreeNode)
		{
			child = (TreeNode)args[0];
			parent = js_getRootNode();
		}
		// case #2: addTreeNode (childDisplayName)
		else if (args.length == 1 && args[0] instanceof String)
		{
			child = new TreeNode((String)args[0], (String)args[0], this);
			parent = js_getRootNode();
		}
		else if (args.length == 1) return null;

		// case #3: addTreeNode (parent, child)
		if (args.length == 2 && args[0] instanceof TreeNode && args[1] instanceof TreeNode)
		{
			parent = (TreeNode)args[0];
			child = (TreeNode)args[1];
		}
		// case #4: addTreeNode (parent, childDisplayName)
		else if (args.length == 2 && args[0] instanceof TreeNode && args[1] instanceof String)
		{
			parent = (TreeNode)args[0];
			child = new TreeNode((String)args[1], (String)args[1], this);
		}
		// case #5: addTreeNode (child / childDisplayName, makeVisible), added to the root level
		else if (args.length == 2 && (args[0] instanceof TreeNode || args[0] instanceof String) && args[1] instanceof Boolean)
		{
			child = (args[0] instanceof TreeNode) ? (TreeNode)args[0] : new TreeNode((String)args[0], (String)args[0], this);
			parent = js_getRootNode();
			makeVisible = ((Boolean)args[1]).booleanValue();
		}
		else if (args.length == 2) return null;

		// case #6: addTreeNode (parent, childDisplayName, makeVisible)
		if (args.length == 3 && args[0] instanceof TreeNode && args[1] instanceof String && args[2] instanceof Boolean)
		{
			parent = (TreeNode)args[0];
			child = new TreeNode((String)args[1], (String)args[1], this);
			makeVisible = ((Boolean)args[2]).booleanValue();
		}
		// case #7: addTreeNode (parent, childDisplayName, childUserObject)
		else if (args.length == 3 && args[0] instanceof TreeNode && args[1] instanceof String && args[2] != null)
		{
			parent = (TreeNode)args[0];
			child = new TreeNode((String)args[1], args[2], this);
		}
		else if (args.length == 3) return null;

		// case #8: addTreeNode (parent, childDisplayName, childUserObject, makeVisible)
		if (args.length == 4 && args[0] instanceof TreeNode && args[1] instanceof String && args[2] != null &&
				args[3] instanceof Boolean)
		{
			parent = (TreeNode)args[0];
			child = new TreeNode((String)args[1], args[2], this);
			makeVisible = ((Boolean)args[3]).booleanValue();
		}
		else if (args.length == 4) return null;

		if (child != null && parent != null)
		{
			// Passing -1 appends the child after the parent's existing children.
			return addTreeNode(parent, child, makeVisible, -1);
		}
		return null;
	}

	/**
	 * Appends each node in array order as a plain add, so the autoExpand and first-node rules of
	 * addTreeNode still apply.
	 */
	public void js_addTreeNodes(TreeNode[] children, TreeNode parent)
	{
		for (int i = 0; i < children.length; i++)
			addTreeNode(parent, children[i], false, -1);
	}

	/**
	 * Empties the tree and also resets the per-bean script callbacks, the drag-and-drop handler,
	 * the selection mode field, the user-object map and the first-node flag, so the bean behaves
	 * like a freshly initialised one afterwards.
	 */
	public void js_clearTree()
	{
		if (_rootNode != null && _model != null)
		{
			_rootNode.removeAllChildren();
			// reload notifies the tree that the whole structure changed so it drops the removed
			// rows.
			_model.reload();
		}
		else ((DefaultMutableTreeNode)_tree.getModel().getRoot()).removeAllChildren();
		_onCheckboxChanged = null;
		_onClickMethod = null;
		_onDoubleClickMethod = null;
		_onRightClickMethod = null;
		_dndHandler = null;
		_selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
		_userObjectPaths = new HashMap<Object, javax.swing.tree.TreeNode[]>();
		_firstNodeAdded = false;
	}

	/**
	 * The second argument becomes the user object only when exactly two arguments are given;
	 * otherwise the display name is used.
	 */
	public CheckBoxTreeNode js_createCheckBoxTreeNode(Object[] args)
	{
		if (args != null && args.length >= 1 && args[0] instanceof String)
		{
			String displayName = (String)args[0];
			Object userObject = displayName;
			if (args.length == 2) userObject = args[1];
			return new CheckBoxTreeNode(displayName, userObject, this);
		}
		return null;
	}

	/**
	 * Unlike createTreeNodeFromArgs, a second argument is used as user object even when it is
	 * null; a non-null third argument is handed to the TreeNode constructor as icon.
	 */
	public TreeNode js_createTreeNode(Object[] args)
	{
		if (args != null && args.length >= 1 && args[0] instanceof String)
		{
			String displayName = (String)args[0];
			Object userObject = displayName;
			if (args.length >= 2) userObject = args[1];
			TreeNode node;
			if (args.length >= 3 && args[2] != null) node = new TreeNode(displayName, userObject, this, args[2]);
			else node = new TreeNode(displayName, userObject, this);
			return node;
		}
		return null;
	}

	/**
	 * Builds one node per row whose first element is a String; other rows are skipped, so the
	 * result can be shorter than the input.
	 */
	public TreeNode[] js_createTreeNodesFromArray(Object[][] array)
	{
		ArrayList<TreeNode> result = new ArrayList<TreeNode>();
		for (int i = 0; i < array.length; i++)
		{
			Object[] item = array[i];
			if (item != null && item.length >= 1 && item[0] instanceof String)
			{
				String text = (String)item[0];
				Object userObject;
				// The instanceof test is already false for null, so a missing or null second
				// element falls back to the display name as user object.
				if (item.length >= 2 && item[1] instanceof Object && item[1] != null) userObject = item[1];
				else userObject = text;
				TreeNode node;
				// A null third element fails the instanceof test, so the node is then built
				// without icon.
				if (item.length >= 3 && item[2] instanceof Object)
				{
					Object icon = item[2];
					node = new TreeNode(text, userObject, this, icon);
				}
				else node = new TreeNode(text, userObject, this);
				result.add(node);
			}
		}
		return result.toArray(new TreeNode[result.size()]);
	}
	
	/**
	 * Returns null, not an empty array, for a missing or empty dataset.
	 */
	public TreeNode[] js_createTreeNodesFromDataset(IDataSet dataset)
	{
		if (dataset == null || dataset.getRowCount() == 0 || dataset.getColumnCount() == 0) return null;
		int columnCount = dataset.getColumnCount();
		// Only the first three columns are read, e.g. a 5-column dataset yields name, user object
		// and icon from columns 0 to 2.
		if (columnCount > 3) columnCount = 3;
		Object[][] array = new Object[dataset.getRowCount()][columnCount];
		for (int i = 0; i < dataset.getRowCount(); i++)
		{
			Object rowData[] = dataset.getRow(i);
			for(int c = 0; c < columnCount; c++)
				array[i][c] = rowData[c];
		}
		return js_createTreeNodesFromArray(array);
	}

	/**
	 * Accepts a node or a user object; a node is resolved to its user object and looked up again,
	 * so nodes not recorded in the map are ignored.
	 */
	public void js_expandNode(Object userObject)
	{
		if (userObject instanceof TreeNode) userObject = ((TreeNode)userObject).getUserObject();

		javax.swing.tree.TreeNode[] nodes = _userObjectPaths.get(userObject);
		if (nodes == null) return;

		TreePath path = new TreePath(nodes);
		_tree.expandPath(path);
	}
	
	/**
	 * Expands the recorded node together with its whole subtree through expandAll.
	 */
	public void js_expandNodeDeep(Object userObject)
	{
		if (userObject instanceof TreeNode) userObject = ((TreeNode)userObject).getUserObject();

		javax.swing.tree.TreeNode[] nodes = _userObjectPaths.get(userObject);
		if (nodes == null) return;

		TreePath path = new TreePath(nodes);
		expandAll(path, true);
	}
	
	/**
	 * Collapses the recorded node together with its whole subtree through expandAll.
	 */
	public void js_collapseNodeDeep(Object userObject)
	{
		if (userObject instanceof TreeNode) userObject = ((TreeNode)userObject).getUserObject();

		javax.swing.tree.TreeNode[] nodes = _userObjectPaths.get(userObject);
		if (nodes == null) return;

		TreePath path = new TreePath(nodes);
		expandAll(path, false);
	}
	
	/**
	 * Visits the subtree depth first and handles each node after its children, so with expand
	 * false the deepest levels are collapsed before their parents; every child must be a TreeNode
	 * because of the cast.
	 */
	private void expandAll(TreePath parent, boolean expand) {
	    TreeNode node = (TreeNode)parent.getLastPathComponent();
	    // getChildCount never returns a negative number, so children are always enumerated.
	    if (node.getChildCount() >= 0) {
	        Enumeration e = node.children();
	        while (e.hasMoreElements()) {
	        	TreeNode n = (TreeNode) e.nextElement();
	            TreePath path = parent.pathByAddingChild(n);
	            expandAll(path, expand);
	        }
	    }
	    // JTree ignores expandPath on a leaf, so leaves are left unchanged.
	    if (expand) _tree.expandPath(parent);
	    else _tree.collapsePath(parent);
	}

	/**
	 * Collapses only the recorded node; its descendants keep their own expanded state.
	 */
	public void js_collapseNode(Object userObject)
	{
		if (userObject instanceof TreeNode) userObject = ((TreeNode)userObject).getUserObject();

		javax.swing.tree.TreeNode[] nodes = _userObjectPaths.get(userObject);
		if (nodes == null) return;

		TreePath path = new TreePath(nodes);
		_tree.collapsePath(path);
	}

	public boolean js_getAutoExpand()
	{
		return getAutoExpand();
	}

	public String js_getBgcolor()
	{
		return PersistHelper.createColorString(getBackground());
	}

	/**
	 * Colors and fonts are exchanged with scripts as the platform's string form through
	 * PersistHelper.
	 */
	public String js_getNodeBgcolor()
	{
		return PersistHelper.createColorString(_nodeBgcolor);
	}

	public String js_getNodeFgcolor()
	{
		return PersistHelper.createColorString(_nodeFgcolor);
	}

	public String js_getNodeFont()
	{
		return PersistHelper.createFontString(_nodeFont);
	}

	public Object js_getNodeIcon()
	{
		return _nodeIconArgs;
	}

	public Object js_getLeafIcon()
	{
		return _leafIconArgs;
	}

	public Object js_getOpenIcon()
	{
		return _openIconArgs;
	}

	public String js_getSelectedNodeBgcolor()
	{
		return PersistHelper.createColorString(_selectedNodeBgcolor);
	}

	public String js_getSelectedNodeFgcolor()
	{
		return PersistHelper.createColorString(_selectedNodeFgcolor);
	}

	public String js_getSelectedNodeFont()
	{
		return PersistHelper.createFontString(_selectedNodeFont);
	}

	/**
	 * The drag-and-drop getters return null until a drag-and-drop setter has created this bean's
	 * handler.
	 */
	public String js_getDragElementName()
	{
		if (_dndHandler == null) return null;
		return _dndHandler.getDragStartElementName();
	}

	public TreeNode[] js_getDragNodes()
	{
		if (_dndHandler == null) return null;
		// Drag nodes and drop node come from static state of TreeBeanDndHandler rather than from
		// this bean's handler instance.
		return TreeBeanDndHandler.getDragStartNodes();
	}

	public String js_getDropAction()
	{
		if (_dndHandler == null) return null;
		return _dndHandler.getDropAction();
	}

	public String js_getDropElementName()
	{
		if (_dndHandler == null) return null;
		return _dndHandler.getDropElementName();
	}

	public TreeNode js_getDropNode()
	{
		if (_dndHandler == null) return null;
		return TreeBeanDndHandler.getDropNode();
	}

	public int js_getHeight()
	{
		return getSize().height;
	}

	public int js_getLocationX()
	{
		return getLocation().x;
	}

	public int js_getLocationY()
	{
		return getLocation().y;
	}

	public TreeNode js_getNode(Object userObject)
	{
		return getNodeFromUserObject(userObject);
	}

	public TreeNode js_getRootNode()
	{
		return _rootNode;
	}

	/**
	 * In the multiple-selection modes this returns only the first selected path's node.
	 */
	public TreeNode js_getSelectedNode()
	{
		final TreePath path = _tree.getSelectionPath();
		if (path == null) return null;
		else
		{
			final TreeNode node = (TreeNode)path.getLastPathComponent();
			return node;
		}
	}

	public boolean js_getShowRootHandles()
	{
		return getShowRootHandles();
	}

	/**
	 * Returns the Swing selection mode constants: 1 single, 2 contiguous, 4 discontiguous.
	 */
	public int js_getTreeType()
	{
		return getTree().getSelectionModel().getSelectionMode();
	}

	public int js_getWidth()
	{
		return getSize().width;
	}

	public boolean js_isDragged()
	{
		return DndHandler.isDragged();
	}

	/**
	 * Unknown user objects and nodes not recorded in the map report false.
	 */
	public boolean js_isNodeExpanded(Object userObject)
	{
		if (userObject instanceof TreeNode) userObject = ((TreeNode)userObject).getUserObject();

		javax.swing.tree.TreeNode[] nodes = _userObjectPaths.get(userObject);
		if (nodes == null) return false;

		TreePath path = new TreePath(nodes);
		return _tree.isExpanded(path);
	}

	/**
	 * reload collapses every row, so the expanded paths are collected first and expanded again
	 * afterwards; they still match because the same node objects stay in the model.
	 */
	public void js_refreshTree()
	{
		// keep the expanded state of the nodes when reloading
		ArrayList<TreePath> currentlyExpandedPaths = new ArrayList<TreePath>();
		Enumeration<TreePath> expandedEnum = _tree.getExpandedDescendants(new TreePath(js_getRootNode()));
		// getExpandedDescendants returns null when the root path itself is not expanded, which the
		// null test covers.
		while (expandedEnum != null && expandedEnum.hasMoreElements())
			currentlyExpandedPaths.add(expandedEnum.nextElement());
		_model.reload();
		for (int i = 0; i < currentlyExpandedPaths.size(); i++)
		{
			TreePath storedPath = currentlyExpandedPaths.get(i);
			_tree.expandPath(storedPath);
		}
	}

	/**
	 * Accepts a node or a user object as first argument; an unknown user object, a null array or
	 * an empty array removes nothing.
	 */
	public void js_removeNode(Object[] args)
	{
		if (args == null || args.length == 0) return;
		TreeNode childToRemove;
		if (args[0] instanceof TreeNode) childToRemove = (TreeNode)args[0];
		else
		{
			childToRemove = getNodeFromUserObject(args[0]);
			if (childToRemove == null) return;
		}
		removeTreeNode(childToRemove);
	}

	public void js_setAutoExpand(boolean b)
	{
		setAutoExpand(b);
	}

	public void js_setBgcolor(String s)
	{
		setBackground(PersistHelper.createColor(s));
	}

	public void js_setNodeBgcolor(String nodeBgcolor)
	{
		setNodeBgColor(PersistHelper.createColor(nodeBgcolor));
	}

	/**
	 * The parameter name says background but the value sets the node foreground color.
	 */
	public void js_setNodeFgcolor(String nodeBgcolor)
	{
		_nodeFgcolor = PersistHelper.createColor(nodeBgcolor);
	}

	public void js_setNodeFont(String font)
	{
		_nodeFont = PersistHelper.createFont(font);
	}

	/**
	 * The icon setters store the raw argument even when no icon can be made from it; a null icon
	 * clears both the normal and the grayed icon.
	 */
	public void js_setNodeIcon(Object nodeIcon)
	{
		ImageIcon icon = TableBeanUtils.getIconFromArgs(nodeIcon);
		_nodeIconArgs = nodeIcon;
		_nodeIcon = icon;
		// The disabled variant is a grayscale copy of the same image made with GrayFilter.
		_disabledNodeIcon = icon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	public void js_setLeafIcon(Object leafIcon)
	{
		ImageIcon icon = TableBeanUtils.getIconFromArgs(leafIcon);
		_leafIconArgs = leafIcon;
		_leafIcon = icon;
		_disabledLeafIcon = icon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	public void js_setOpenIcon(Object openIcon)
	{
		ImageIcon icon = TableBeanUtils.getIconFromArgs(openIcon);
		_openIconArgs = openIcon;
		_openIcon = icon;
		_disabledOpenIcon = icon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	public void js_setSelectedNodeBgcolor(String selectionBgcolor)
	{
		_selectedNodeBgcolor = PersistHelper.createColor(selectionBgcolor);
	}

	public void js_setSelectedNodeFgcolor(String selectionFgcolor)
	{
		_selectedNodeFgcolor = PersistHelper.createColor(selectionFgcolor);
	}

	public void js_setSelectedNodeFont(String selectionFont)
	{
		_selectedNodeFont = PersistHelper.createFont(selectionFont);
	}

	public void js_setDragElementName(String element)
	{
	}

	/**
	 * Drag-and-drop setters create the handler lazily and share one instance per bean afterwards.
	 */
	public void js_setDropAction(String dropAction)
	{
		if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
		_dndHandler.setDropAction(dropAction);
	}

	public void js_setDropElementName(String element)
	{
	}

	public void js_setLocation(int i, int j)
	{
		setLocation(i, j);
	}

	public void js_setNodeLevelVisible(int nodeLevel, boolean visible) // expand collapse nodes on level or higher level
	{

		// For nodeLevel 2 and visible true, rows with a path count of 2 or 3 (top-level nodes and
		// their children) are expanded if not leaves, and deeper rows are left as they are;
		// getRowCount is read again on each pass because expanding adds rows.
		for (int row = visible ? 0 : _tree.getRowCount() - 1; visible ? row < _tree.getRowCount() : row >= 0; row += visible ? 1 : -1)
		{
			TreePath tp = _tree.getPathForRow(row);
			// The path count includes the hidden root, so top-level rows (level 0) have a path
			// count of 2, which is nodeLevel + 1. Rows are visited top-down when expanding, so rows
			// revealed below are visited too, and bottom-up when collapsing, so a collapse only
			// changes rows already handled.
			if (tp.getPathCount() <= nodeLevel + 1 && visible &&
					!((javax.swing.tree.TreeNode)tp.getLastPathComponent()).isLeaf() && _tree.isCollapsed(row)) _tree.expandRow(row);
			if (tp.getPathCount() <= nodeLevel + 1 && !visible && _tree.isExpanded(row)) _tree.collapseRow(row);
		}
	}

	public void js_setOnCheckboxChangeMethod(Function method)
	{
		_onCheckboxChanged = method;
	}

	public void js_setOnClickMethod(Function method)
	{
		_onClickMethod = method;
	}

	public void js_setOnDoubleClickMethod(Function method)
	{
		_onDoubleClickMethod = method;
	}

	public void js_setOnDragEnterMethod(Function method)
	{
		if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(SwingTreeBean.this);
		_dndHandler.setDragEnterMethod(method);
	}

	public void js_setOnDragOverMethod(Function method)
	{
		// The one-argument form passes topLevelOnly as true.
		js_setOnDragOverMethod(method, true);
	}

	public void js_setOnDragOverMethod(Function method, boolean topLevelOnly)
	{
		if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
		_dndHandler.setDragOverMethod(method, topLevelOnly);
	}

	/**
	 * Without a script the bean still becomes a drag source, as a null method is passed on.
	 */
	public void js_setOnDragStartMethod()
	{
		js_setOnDragStartMethod(null);
	}

	public void js_setOnDragStartMethod(Function method)
	{
		js_setOnDragStartMethod(method, null);
	}

	public void js_setOnDragStartMethod(Function method, Object[] args)
	{
		if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
		_dndHandler.setDragStartMethod(this, _dndHandler, method, args);
	}

	public void js_setOnDropMethod(Function method)
	{
		if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
		_dndHandler.setDropMethod(this, _dndHandler, method);
	}

	public void js_setOnRightClickMenu(Object menu)
	{
		// One listener for the empty area below the nodes, one for the nodes, as in TreeBean.
		new TreeBeanRightClickListener(this, menu, false);
		new TreeBeanRightClickListener(getTree(), menu, false);
	}

	public void js_setOnRightClickMethod(Function method)
	{
		_onRightClickMethod = method;
	}

	/**
	 * Accepts a node or a user object; unknown values leave the selection unchanged, and
	 * setExpandsSelectedPaths makes the tree open the ancestors of the new selection.
	 */
	public void js_setSelectedNode(Object nodeData)
	{
		if (nodeData instanceof TreeNode) nodeData = ((TreeNode)nodeData).getUserObject();

		javax.swing.tree.TreeNode[] nodes = _userObjectPaths.get(nodeData);
		if (nodes != null)
		{
			TreePath path = new TreePath(nodes);
			_tree.setSelectionPath(path);
		}
	}

	public void js_setShowRootHandles(boolean b)
	{
		setShowRootHandles(b);
	}

	public void js_setSize(int i, int j)
	{
		setSize(i, j);
	}

	/**
	 * Values other than 1, 2 or 4 are ignored, e.g. 3 leaves the current mode.
	 */
	public void js_setTreeType(int treeType)
	{
		if (treeType == TreeSelectionModel.SINGLE_TREE_SELECTION ||
				treeType == TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION || treeType == TreeSelectionModel.CONTIGUOUS_TREE_SELECTION) getTree()
			.getSelectionModel().setSelectionMode(treeType);
	}

	/**
	 * Runs the double-click script with the node only while the bean is enabled and a node was
	 * hit; selRow is not used.
	 */
	private void onDoubleClick(int selRow, TreePath selPath)
	{
		if (_onDoubleClickMethod != null && isEnabled() && selPath != null)
		{
			TreeNode node = null;
			if (selPath != null) node = (TreeNode)selPath.getLastPathComponent();
			Object[] methodArgs = new Object[] { node };

			TableBeanUtils.executeMethodNoResult(_onDoubleClickMethod, methodArgs);
		}
	}

	/**
	 * Shows the script-built menu at the given coordinates relative to this bean; nothing is shown
	 * when the script yields no menu.
	 */
	private void onRightClick(int selRow, TreePath selPath, int x, int y)
	{
		JPopupMenu menu = getMenuFromMethod(selPath);
		if (menu != null)
			menu.show(this, x, y);
	}

	/**
	 * Runs the single-click script with the node only while the bean is enabled and a node was
	 * hit.
	 */
	private void onSingleClick(int selRow, TreePath selPath)
	{
		if (_onClickMethod != null && isEnabled() && selPath != null)
		{
			TreeNode node = null;
			if (selPath != null) node = (TreeNode)selPath.getLastPathComponent();
			Object[] methodArgs = new Object[] { node };

			TableBeanUtils.executeMethodNoResult(_onClickMethod, methodArgs);
		}
	}

	public void registerTooltips()
	{
		ToolTipManager.sharedInstance().registerComponent(_tree);
	}

	protected void removeTreeNode(TreeNode nodeToRemove)
	{
		// The entries for this node's user object and those of its descendants are removed.
		forgetUserObjects(nodeToRemove);
		// The model removes the node and notifies the tree; the node must still have a parent in
		// the model.
		_model.removeNodeFromParent(nodeToRemove);
	}

	/**
	 * Removes entries by user object key, so an entry recorded by another node with an equal user
	 * object is dropped as well; every node in the subtree must be a TreeNode.
	 */
	private void forgetUserObjects(javax.swing.tree.TreeNode node)
	{
		_userObjectPaths.remove(((TreeNode)node).getUserObject());
		for (int i = 0; i < node.getChildCount(); i++)
			forgetUserObjects(node.getChildAt(i));
	}

	public void setAutoExpand(boolean b)
	{
		_autoExpand = b;
	}

	/**
	 * The null check covers calls made before this class's field initializers have run, such as
	 * from the superclass constructor.
	 */
	public void setBackground(Color c)
	{
		super.setBackground(c);
		if (_tree != null)
		{
			_tree.setBackground(c);
		}
	}

	public void setComponentEnabled(boolean flag)
	{
		setEnabled(flag);
	}

	public void setComponentVisible(boolean flag)
	{
		setVisible(flag);
	}

	protected void setNodeBgColor(Color c)
	{
		_nodeBgcolor = c;
	}

	protected void setNodeFgColor(Color c)
	{
		_nodeFgcolor = c;
	}

	/**
	 * Viewport and tree follow the bean's opacity, so a transparent bean shows what lies behind it
	 * instead of the viewport or tree background.
	 */
	public void setOpaque(boolean opaque)
	{
		super.setOpaque(opaque);
		getViewport().setOpaque(opaque);
		if (_tree != null)
		{
			_tree.setOpaque(opaque);
		}
	}

	protected void setSelectedNodeBgColor(final Color c)
	{
		_selectedNodeBgcolor = c;
	}

	protected void setSelectedNodeFgColor(final Color c)
	{
		_selectedNodeFgcolor = c;
	}

	protected void setNodeFont(Font f)
	{
		_nodeFont = f;
	}

	protected void setSelectedNodeFont(Font f)
	{
		_selectedNodeFont = f;
	}

	public void setShowRootHandles(boolean b)
	{
		if (_tree != null) _tree.setShowsRootHandles(b);
	}

	/*
	 * Handles mouse clicks on nodes, including toggling the checkbox of CheckBoxTreeNodes.
	 */
	protected static class Handler implements MouseListener, TreeSelectionListener
	{
		/**
		 * The bean whose script callbacks and expand options this handler reads.
		 */
		private SwingTreeBean _bean;

		/**
		 * Width of the checkbox hot spot at the start of a node.
		 */
		private int _hotspot = new JCheckBox().getPreferredSize().width;

		/**
		 * Toggle click count saved by preventToggleEvent before it disables toggling, and restored
		 * at the end of mouseReleased.
		 */
		private int _toggleCount;

		/**
		 * The tree captured from the bean at construction.
		 */
		private JTree _tree;

		private boolean _blockSelection;

		public Handler(SwingTreeBean bean)
		{
			_bean = bean;
			_tree = _bean.getTree();
		}

		/**
		 * For left-to-right, with bounds.x 40 and a hot spot of 20, x below 60 hits the checkbox;
		 * for right-to-left with width 100, x above 120 hits it.
		 */
		protected boolean clicksInCheckBox(MouseEvent e, TreePath path)
		{
			// the hot spot is on the left for left-to-right and on the right for right-to-left orientation
			final Rectangle bounds = _tree.getPathBounds(path);
			if (_tree.getComponentOrientation().isLeftToRight())
			{
				if (e.getX() < (bounds.x + _hotspot)) return true;
			}
			else
			{
				if (e.getX() > ((bounds.x + bounds.width) - _hotspot)) return true;
			}
			return false;
		}

		/**
		 * Returns a path only for a left-button event on a CheckBoxTreeNode whose checkbox hot
		 * spot was hit; all other events give null.
		 */
		protected TreePath getTreePathForMouseEvent(final MouseEvent e)
		{
			if (!SwingUtilities.isLeftMouseButton(e)) return null;
			final TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
			if (path == null) return null;
			if (!isCheckBoxNode(path)) return null;
			if (clicksInCheckBox(e, path)) return path;
			return null;
		}

		protected boolean isCheckBoxNode(final TreePath path)
		{
			if (path != null)
			{
				final Object lastComp = path.getLastPathComponent();
				if (lastComp instanceof CheckBoxTreeNode) return true;
				return false;
			}
			return false;
		}

		/**
		 * Invoked when a mouse button has been clicked (pressed and released) on a component.
		 */
		public void mouseClicked(final MouseEvent e)
		{
			preventToggleEvent(e);
		}

		/**
		 * Invoked when the mouse exits a component.
		 */
		public void mouseExited(final MouseEvent e)
		{
		}

		/**
		 * Invoked when the mouse enters a component.
		 */
		public void mouseEntered(final MouseEvent e)
		{
		}

		/**
		 * Invoked when a mouse button has been pressed on a component.
		 */
		public void mousePressed(final MouseEvent e)
		{
			// Non-checkbox presses restore the usual double-click toggle, which an earlier
			// checkbox click may have switched off.
			final TreePath path = preventToggleEvent(e);
			if (path == null) _tree.setToggleClickCount(2); // reset toggle to default double click
			if (path != null)
			{
				// the click was on a checkbox: toggle it instead of the node
				toggleSelection(path);
				// Consuming marks the event as handled for the listeners that run after this one.
				e.consume();
			}
		}

		/**
		 * Invoked when a mouse button has been released on a component.
		 */
		public void mouseReleased(MouseEvent e)
		{
			final TreePath path = preventToggleEvent(e);
			if (path != null)
			{
				e.consume();
			}
			final int selRow = _tree.getRowForLocation(e.getX(), e.getY());
			final TreePath selPath = _tree.getPathForLocation(e.getX(), e.getY());
			if (selPath == null) return;

			TreeNode node;

			// Right click first selects the node under the mouse, so the script sees it as the
			// current selection when building the menu.
			if (SwingUtilities.isRightMouseButton(e))
			{
				_tree.setSelectionPath(selPath);
				if (_bean._onRightClickMethod != null) _bean.onRightClick(selRow, selPath, e.getX(), e.getY());
			}
			else if (e.getClickCount() == 2)
			{
				node = (TreeNode)selPath.getLastPathComponent();
				if (!node.isLeaf())
				{
					// The deep action follows the state the node has at release: a collapsed node
					// is deep-collapsed only when autoDeepCollapse is set, an expanded one
					// deep-expanded only when autoDeepExpand is set.
					if (!_tree.isExpanded(selPath))
					{
						if (_bean.autoDeepCollapse) _bean.expandAll(selPath, false);
					}
					else if (_bean.autoDeepExpand) _bean.expandAll(selPath, true);
				}
				if (_bean._onDoubleClickMethod != null) _bean.onDoubleClick(selRow, selPath);
			}
			else if (e.getClickCount() == 1)
			{
				if (_bean._onClickMethod != null) _bean.onSingleClick(selRow, selPath);
			}
			// togglecount must be restored (was disabled by mousepressed)
			_tree.setToggleClickCount(_toggleCount);
		}

		/**
		 * Disables the tree's toggle on a click into a checkbox, remembering the previous toggle click count.
		 * 
		 * @return the path of the checkbox node hit by the event, or null
		 */
		private TreePath preventToggleEvent(final MouseEvent e)
		{
			final TreePath pathForMouseEvent = getTreePathForMouseEvent(e);
			if (pathForMouseEvent != null)
			{
				// When toggling is already off (-1) the saved count is kept, so repeated checkbox
				// events do not overwrite it with -1.
				final int toggleCount = _tree.getToggleClickCount();
				if (toggleCount == -1) return pathForMouseEvent;
				_toggleCount = toggleCount;
				// A count of -1 stops the tree from expanding or collapsing the node on a checkbox
				// click.
				_tree.setToggleClickCount(-1);
				return pathForMouseEvent;
			}
			return pathForMouseEvent;
		}

		/**
		 * Toggles the checkbox of the node at the given path and calls the checkbox change method.
		 * 
		 * @return the new checkbox state
		 */
		protected boolean toggleCheckbox(TreePath path)
		{
			if (path != null)
			{

				final Object lastComp = path.getLastPathComponent();
				if (lastComp instanceof CheckBoxTreeNode)
				{
					CheckBoxTreeNode node = (CheckBoxTreeNode)lastComp;

					node._selected = !node._selected;

					Function method = null;
					// A node's own callback takes precedence over the bean-wide one; the callback
					// receives only the node.
					if (node._onCheckBoxChangeMethod != null) method = node._onCheckBoxChangeMethod;

					else if (_bean._onCheckboxChanged != null) method = _bean._onCheckboxChanged;

					if (method != null) TableBeanUtils.executeMethod(method, new Object[] { node });

					return node._selected;
				}
			}
			return false;
		}

		/**
		 * Toggles the checkbox only while the tree is enabled, then adds the path to the selection
		 * with this handler detached from the selection model so the change does not reach
		 * valueChanged.
		 */
		private void toggleSelection(TreePath path)
		{
			if (_tree.isEnabled() && isCheckBoxNode(path))
			{
				// detaching the selection listener while the checkbox is toggled
				final TreeSelectionModel selectionModel = _tree.getSelectionModel();
				selectionModel.removeTreeSelectionListener(this);
				toggleCheckbox(path);
				try
				{
					// addSelectionPath keeps other selected paths in the multiple-selection modes
					// and replaces the selection in single mode.
					selectionModel.addSelectionPath(path);
				}
				finally
				{
					// Reattaching in finally keeps the listener installed even when the selection
					// change throws.
					selectionModel.addTreeSelectionListener(this);
					_tree.treeDidChange();
				}
			}
		}

		/**
		 * Repaints the tree when the selection changes.
		 */
		public void valueChanged(TreeSelectionEvent arg0)
		{
			// treeDidChange makes the tree update its size and repaint, so the renderer can redraw
			// nodes in selected or unselected style.
			_tree.treeDidChange();
			if (DndHandler.isDragged()) return;
		}
	}

	/**
	 * This method will return a TreeNode for the given args: a display name and an optional user object.
	 * 
	 * @param args
	 * @return the new TreeNode, or null if no display name is given
	 */
	protected static TreeNode createTreeNodeFromArgs(final Object[] args, final SwingTreeBean bean)
	{
		// Needs a String display name first; a missing or null second argument makes the display
		// name the user object.
		if (args == null || args.length < 1 || !(args[0] instanceof String)) return null;

		final String title = (String)args[0];
		Object userObject;
		if (args.length >= 2 && args[1] != null) userObject = args[1];
		else userObject = title;

		return new TreeNode(title, userObject, bean);
	}

	public void js_setRowHeight(Number height)
	{
		// Fractions are truncated by intValue, e.g. 20.7 becomes 20; JTree asks the renderer for
		// each row's height when the value is zero or less.
		_tree.setRowHeight(height.intValue());
	}

	public Number js_getRowHeight()
	{
		return Integer.valueOf(_tree.getRowHeight());
	}

	public Point getLocation()
	{
		return super.getLocation();
	}

	/**
	 * Re-keys the map entry: the old user object's entry is removed before the node changes, then
	 * the node's current path is stored under the new one.
	 */
	protected void changeUserObject(final TreeNode node, final Object newUserObject)
	{
		_userObjectPaths.remove(node.getUserObject());
		node.setUserObject(newUserObject);
		_userObjectPaths.put(node.getUserObject(), node.getPath());
	}
	
	public void initialize(IClientPluginAccess arg0)
	{		
	}

	public void setSelectedRecord(IRecord arg0)
	{
		// not used
	}

	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * Validation state is mapped onto the enabled state of the component.
	 */
	public void setValidationEnabled(boolean arg0)
	{
		setEnabled(arg0);
	}

	/**
	 * Nothing is edited through the platform, so stopping UI editing always succeeds.
	 */
	public boolean stopUIEditing(boolean arg0)
	{
		return true;
	}

	public boolean js_isAutoDeepExpand() {
		return autoDeepExpand;
	}

	public boolean js_isAutoDeepCollapse() {
		return autoDeepCollapse;
	}
	
	public void js_setAutoDeepExpand(boolean autoDeepExpand) {
		this.autoDeepExpand = autoDeepExpand;
	}

	public void js_setAutoDeepCollapse(boolean autoDeepCollapse) {
		this.autoDeepCollapse = autoDeepCollapse;
	}
	
	public void js_setEnabled(boolean b)
	{
		setEnabled(b);
	}

	public boolean js_getEnabled()
	{
		return isEnabled();
	}

	public void js_setVisible(boolean b)
	{
		setVisible(b);
	}

	public boolean js_getVisible()
	{
		return isVisible();
	}
}
