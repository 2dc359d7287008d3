package com.norsania.beans.treebean;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.EnableScrollPanel;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.mozilla.javascript.Function;

public class TreeBean extends EnableScrollPanel implements IScriptObject, ItemListener {
        
	private static final long serialVersionUID = 551919662505482360L;

	/** The JTree that backs up the bean */
    private JTree _tree;

    /** The renderer to display the nodes (checkbox or not) */
    protected TreeBeanRenderer _renderer = new TreeBeanRenderer(new DefaultTreeCellRenderer(), this);
    
    /** The TreeModel of the tree. */
    private DefaultTreeModel _model;

    /** The (invisible) root node */
    private JSTreeNode _rootNode;
    
    /** The background color of the tree itself */
    private Color _bgcolor;

    /** The current selection mode (== treeType) */
    protected int _selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;

    /** The default background color of all nodes */
    protected Color _defaultNodeBgcolor;
    
    /** The default font color of all nodes */
    protected Color _defaultNodeFgcolor;
    
    /** The default font for all nodes */
    protected Font _defaultNodeFont;
    
    /** The default icon for all closed nodes with children */
    protected Icon _defaultNodeIcon;
    private Object _defaultNodeIconArgs;
    
    /** The default icon for all leaf nodes */
    protected Icon _defaultNodeLeafIcon;
    private Object _defaultNodeLeafIconArgs;

    /** The default icon for all opened nodes with children */
    protected Icon _defaultNodeOpenIcon;
    private Object _defaultNodeOpenIconArgs;

    /** The background color of any selected child */
    protected Color _selectedNodeBgcolor;
    
    /** The font color of any selected child */
    protected Color _selectedNodeFgcolor;
    
    /** The font of any selected child */
    protected Font _selectedNodeFont;

    /** 
     * Just a map to hold object references (userObjects) and their paths 
     * 
     * Needed so we don't have to traverse the tree each time we want to find
     * things
     */
    private HashMap<Object, TreeNode[]> userObjectPaths = new HashMap<Object, TreeNode[]>();

    /** DnD */
    private TreeBeanDndHandler _dndHandler;
    
    /** Right-Click support JTree cannot handle nodes properly, so we need our own. */
    private TreeBeanRightClickListener _rightClickTreeListener;
    
    /** The event handler on clicks, double-clicks etc on nodes */
    private Handler _handler;
    
    /** The onClick method on nodes */
    protected Function _onClickMethod;
    
    /** The onDoubleClick method on nodes */
    protected Function _onDoubleClickMethod;
    
    /** The onCheckboxClick method on nodes*/
    protected Function _onCheckBoxSelected;

    
    /** Creates a new TreeBean. */
    public TreeBean() {
        init();
    }
    
    /**
     * Initializes the bean.
     */
    private void init() {

        // default properties for the nodes
        _defaultNodeBgcolor = (Color) UIManager.get("Tree.background");
        _defaultNodeFgcolor = (Color) UIManager.get("Tree.foreground");
        _defaultNodeFont = (Font) UIManager.get("Tree.font");
        _defaultNodeIcon = (Icon) UIManager.get("Tree.closedIcon");    
        _defaultNodeLeafIcon = (Icon) UIManager.get("Tree.leafIcon");
        _defaultNodeOpenIcon = (Icon) UIManager.get("Tree.openIcon");

        
        // properties for selected nodes
        // a plain copy: DefaultTreeCellRenderer.setBackground drops a ColorUIResource, which left no highlight
        _selectedNodeBgcolor = new Color(UIManager.getColor("Tree.selectionBackground").getRGB());
        _selectedNodeFgcolor = (Color) UIManager.get("Tree.selectionForeground");
        _selectedNodeFont = (Font) UIManager.get("Tree.font");

    
        // insert an additional (invisible) root node
        _rootNode = new JSTreeNode("root", "root", this);
        _model = new DefaultTreeModel(_rootNode);        
        
        // the actual tree JTree
        _tree = new JTree(_model){

			private static final long serialVersionUID = 5723200664585987678L;

			// Override JTree getToolTipText to show tooltips
            @Override
			public String getToolTipText(MouseEvent e) {
                Object tip = null;
                TreePath path = getPathForLocation (e.getX (), e.getY ());
                if (path != null){
                    JSTreeNode node = (JSTreeNode) path.getLastPathComponent ();
                    // Only JSTreeNode cells are expected here; returning null means no tooltip for
                    // that row.
                    if (node.tooltipText != null) tip = node.tooltipText;
                }
                return (tip == null) ? null : tip.toString ();
            }
        };
        _tree.setCellRenderer(_renderer);
        // The root exists only as a common parent, so it is hidden and its children appear as
        // top-level nodes with their own expand handles.
        _tree.setRootVisible(false);
        _tree.setShowsRootHandles(true);
        _tree.setExpandsSelectedPaths(true);
        _tree.getSelectionModel().setSelectionMode(_selectionMode);
        
        
	    // Register tooltips regardless of super default init
	    ToolTipManager.sharedInstance().registerComponent(_tree);        
        
        
        
        // event handler for node clicks, doubleclicks and checkbox clicks (single/contig/disoontig)
        _handler = new Handler(this);

        // Handler is inserted at 0, ahead of the tree UI's listener, so a checkbox press is consumed
        // first; a right-click listener goes ahead of it later, so the click method knows a right click
        insertMouseListener(_tree, _handler, 0);
        _tree.getSelectionModel().addTreeSelectionListener(_handler);;
        
    
        // attach the tree to the scrolling area
        setViewportView(_tree);
        setAutoscrolls(true);
    }

    /**
     * Adds a JSTreeNode to the given parent.
     */
    public JSTreeNode addTreeNode(JSTreeNode parent, JSTreeNode child, boolean makeVisible) {
        // Appends the child as the parent's last child through the model, so the tree gets an
        // insert event and updates the display.
        _model.insertNodeInto(child, parent, parent.getChildCount());
        
        // no selection is made here
        if (makeVisible) _tree.scrollPathToVisible(new TreePath(child.getPath()));
        
        // add the userObject to the map
        userObjectPaths.put(child.getUserObject(), child.getPath());
        return child;
    }
    
    /**
     * Creates the cell renderer.
     */
    private TreeBeanRenderer createCellRenderer(final TreeCellRenderer renderer)
    {
        // Wraps renderer in a TreeBeanRenderer and keeps its delegate in step with later
        // cellRenderer property changes fired on this bean.
        final TreeBeanRenderer checkBoxTreeCellRenderer = new TreeBeanRenderer(renderer, this);
        addPropertyChangeListener("cellRenderer", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt) {
                checkBoxTreeCellRenderer.setActualTreeRenderer((TreeCellRenderer)evt.getNewValue());
            }
        });
        return checkBoxTreeCellRenderer;
    }
    

    /**
     * Returns the types this object may return for js_ functions (e.g. in js_getNode());
     * 
     */
    public Class[] getAllReturnedTypes() {
        Class[] ret = new Class[2];
        ret[0] = JSTreeNode.class;
        ret[1] = JSCheckBoxTreeNode.class;
        return ret;
    }
    
    /**
     * Returns the tree bean's tree cell renderer (not the actual DefaultTreeRenderer,
     * but the TreeBeanRenderer object)
     */
    public TreeCellRenderer getCellRenderer()
    {
        TreeCellRenderer cellRenderer = _tree.getCellRenderer();
        if (cellRenderer == null) cellRenderer = new DefaultTreeCellRenderer();
        
        // First time being called: create the special TreeBeanRenderer
        if (_renderer == null)
        {
            _renderer = createCellRenderer(cellRenderer);
        }
        
        // Already created: just put the renderer's reference to the old-new cell renderer
        else if (cellRenderer != _renderer)
        {
            _renderer.setActualTreeRenderer(cellRenderer);
        }
        return _renderer;
    }
    

    /**
     * Gets the path of an JSTreeNode that represents a userObject.
     * This is used everywhere (selection, removing etc.). 
     * 
     * userObjectPaths is filled whenever a new child is added 
     * (see method addTreeNode())
     */
    private JSTreeNode getNodeFromUserObject(Object userObject) {
        TreeNode[] pathNodes = userObjectPaths.get(userObject);
        if (pathNodes == null) return null;
        TreePath path = new TreePath(pathNodes);
        // The TreePath constructor never returns null, so only the check on the map entry can
        // actually stop here.
        if (path == null) return null;
        return (JSTreeNode) path.getLastPathComponent();
    }
    
    /* 
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
     */
    public String[] getParameterNames(String method) {
        if (method.equals("addTreeNode")) return new String[] { "JSTreeNode parent / JSTreeNode child / String childDisplayName", 
                                                                "[JSTreeNode child / String childDisplayName / Object childUserObject / boolean makeVisible]",
                                                                "[Object childNodeUserObject / boolean makeVisible]",
                                                                "[boolean makeVisible]"
                                                              };
        if (method.equals("createJSTreeNode")) return new String[] { "String displayName", "[Object childUserObject]" };
        if (method.equals("createJSCheckBoxTreeNode")) return new String[] { "String displayName", "[Object childUserObject]" };
        if (method.equals("removeNode")) return new String[] { "JSTreeNode nodeToRemove / Object userObjectOfNodeToRemove" };
        if (method.equals("getNode")) return new String[] { "userObject" };
        if (method.equals("setOnClickMethod")) return new String[] { "onClickMethod" }; 
        if (method.equals("setOnDoubleClickMethod")) return new String[] { "onDoubleClickMethod" };        
        if (method.equals("setOnDragEnterMethod")) return new String[] { "onDragEnterMethod" };
        if (method.equals("setOnDragOverMethod")) return new String[] { "onDragOverMethod" };
        if (method.equals("setOnDragStartMethod")) return new String[] { "onDragStartMethod" };
        if (method.equals("setOnDropMethod")) return new String[] { "onDropMethod" };
        if (method.equals("setOnRightClickMenu")) return new String[] { "onRightClickMenu", "[boolean dontShowInEmptyAreas]"};    
        if (method.equals("setOnRightClickMethod")) return new String[] { "onRightClickMethod"};            
        return null;
    }

    /* (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
     */
    public String getSample(String name) {
        return null;
    }


    /* (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
     */
    public String getToolTip(String method) {
        if (method.equals("bgcolor")) return "Gets / Sets the background color.";
        if (method.equals("dragElementName")) return "Returns the name of the element where the user started dragging. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";
        if (method.equals("dropAction")) return "Returns the drop action of a drag and drop process. Possible drop actions are \"COPY\" (ctrl-key down) or \"MOVE\". This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";
        if (method.equals("dropElementName")) return "Returns the name of the element where the user dropped what he dragged. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";
        if (method.equals("font")) return "Gets / Sets the font of the bean.";
        if (method.equals("defaultNodeLeafIcon")) return "Gets / Sets the default leaf icon for nodes with no children. The icon can be passed as byte[] or String URL (also media:/// URLs are supported).";
        if (method.equals("defaultNodeIcon")) return "Gets / Sets the default node icon for nodes with children. The icon can be passed as byte[] or String URL (also media:/// URLs are supported).";
        if (method.equals("defaultNodeOpenIcon")) return "Gets / Sets the default open node icon for opened nodes with children. The icon can be passed as byte[] or String URL (also media:/// URLs are supported).";
        if (method.equals("selectedNode")) return "Gets / Sets the selected node. To set a selection, simply pass the userObject that has been assigned to the node you want to select.";
        if (method.equals("defaultSelectedNodeBgcolor")) return "Gets / Sets the selected bgcolor used for the background color of a selected node.";
        if (method.equals("defaultSelectedNodeFgcolor")) return "Gets / Sets the selected fgcolor used for the font color of a selected node.";
        if (method.equals("defaultSelectedNodeFont")) return "Gets / Sets the selected font used for a selected node.";
        if (method.equals("addTreeNode")) return "Adds a JSTreeNode to the given parent or the root level if no parent is provided. The new node can either be passed as JSTreeNode or String displayName (with optional Object nodeUserObject). The optional boolean makeVisible ensures that the newly created node is made visible in the tree (defaults to true).";
        if (method.equals("clearTree")) return "Clears the tree.";
        if (method.equals("createJSTreeNode")) return "Creates a new JSTreeNode using the given displayName. If no userObject is supplied, the displayName will be used as userObject.";
        if (method.equals("createJSCheckBoxTreeNode")) return "Creates a new JSCheckBoxTreeNode using the given displayName. If no userObject is supplied, the displayName will be used as userObject.";
        if (method.equals("getDragNodes")) return "Returns an array of JSTreeNodes that the user dragged. If the treeType is single selection, the array contains the dragged node on position 0.";
        if (method.equals("getDropNodes")) return "Returns the JSTreeNode on which the user dropped items.";
        if (method.equals("getRoot")) return "Returns the (invisible) root JSTreeNode.";
        if (method.equals("isDragged")) return "Returns true if the user dragged something. If the user drags something over a node, that node will be selected. isDragged() can be used to find out if the method was fired because of a click or a drag operation.";
        if (method.equals("isRightClick")) return "Returns true if the user right clicked until his next click (then it is set to false if that is a left click). This can be used to test in the method that is fired if it was because of a left or right click.";
        if (method.equals("refreshTree")) return"Refreshes the tree's display.";
        if (method.equals("removeNode")) return "Removes the given JSTreeNode from the tree. Alternatively, the userObject of the JSTreeNode to be removed can be passed.";
        if (method.equals("getNode")) return "Returns the JSTreeNode represented by the given userObject.";
        if (method.equals("setOnClickMethod")) return "Assigns the method to be fired if the user clicks on a node.";        
        if (method.equals("setOnDoubleClickMethod")) return "Assigns the method to be fired if the user double clicks on a node.";
        if (method.equals("setOnDragEnterMethod")) return "Sets a method that is called when the user enters the tree with the dragging cursor. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly.";
        if (method.equals("setOnDragOverMethod")) return "Sets a method that is called when the user drags over a node in the tree. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly. This allows you to control on node basis what node can be dropped on. Make sure that <b>method executes fast</b>.";
        if (method.equals("setOnDragStartMethod")) return "Makes the component a drag source (<b>enables dragging</b>). An optional method can be provided that is called if the user starts dragging.";
        if (method.equals("setOnDropMethod")) return "Sets a method that is called once the user drops something. The method receives the result of the <b>dragStartMethod<b> as arguments.";
        if (method.equals("setOnRightClickMenu")) return "Takes an array of menu items created with Servoy's popupmenu plugin and displays that if the user right clicks. The optional dontShowInEmptyArea prevents the popup from showing if the user right clicks outside the trees's node area. For more flexibility on providing right click menus, see <b>setOnRightClickMethod()</b>.";
        if (method.equals("setOnRightClickMethod")) return "Takes a method that is called if the user right clicks somewhere inside the bean. The method receives as arguments the current JSTreeNode and the tree row where the user clicked. It then <b>has to return</b> an array of <B<JSMenuItem</b> just like a menu created with Servoy's own popupmenu plugin (see there for more details). This gives you full control over what menu to show on what node (or outside the tree's node area).";        
        if (method.equals("treeType")) return new String("Gets / Sets the treeType. Possible values are: single selection = 1, contiguous multiple selection = 2, discontiguous multiple selection = 4. The default treeType is single selection.");
        return null;
    }


    /**
     * This method returns the encapsulated tree bean tree
     */
    public JTree getTree() {
        return _tree;
    }
    
    
    /**
     * Insert a MouseListener to the component before all existing MouseListeners.
     * If index is too high it will be added after all existing MouseListeners 
     * (just like addMouseListener() does) 
     */
    public static void insertMouseListener(Component component, MouseListener l, int index) {
        MouseListener[] listeners = component.getMouseListeners();
        for(int i = 0;i < listeners.length ;i++) {
            MouseListener listener = listeners[i];
            component.removeMouseListener(listener);
        }
        for(int i = 0;i < listeners.length ;i++) {
            MouseListener listener = listeners[i];
            if (index == i) {
                component.addMouseListener(l);
            }
            component.addMouseListener(listener);
        }
        if (index > listeners.length - 1) {
            component.addMouseListener(l);
        }
    }


    /* 
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
     */
    public boolean isDeprecated(String name) {
        return false;
    }

    
    /** 
     * Method that gets called if a checkbox (of a JSCheckBoxTreeNode) changes
     * 
     * If a onChange() method has been assigned to that JSCheckBoxTreeNode, that method
     * is invoked with the arguments node (JSCheckBoxTreeNode) and the new state. */
    public void itemStateChanged(ItemEvent e) {
        // The node is read from the tree's editing path, so nothing happens unless a checkbox cell
        // is being edited. Editing is stopped before the script runs. The script receives the node
        // and the ItemEvent state, either SELECTED or DESELECTED.
        TreePath currentPath = _tree.getEditingPath();
        if (currentPath != null)
        {
            JSTreeNode tn = (JSTreeNode) currentPath.getLastPathComponent();
            _tree.stopEditing();
            if (tn instanceof JSCheckBoxTreeNode)
            {
                Function method = ((JSCheckBoxTreeNode) tn).getOnCheckBoxChangeMethod();
                if (method != null)
                {
                    int state = e.getStateChange();
                    Object[] methodArgs = new Object[] { (JSCheckBoxTreeNode) tn, state } ;
                    TableBeanUtils.executeMethod(method, methodArgs);
                }
            }
        }
    }

    
    /**
     * Adds a TreeNode to the given parent or the root node. The node can either be 
     * passed as JSTreeNode or any other JSTreeNode supported object / objects.
     * 
     * 1st optional boolean determines whether to make the node visible after add (defaults to true).
     */
    public JSTreeNode js_addTreeNode(Object[] args)
    {
        // Argument patterns by count: with 1 argument, a child node or a display name under the
        // root; with 2, parent plus child node, parent plus display name, or a child node or
        // display name plus makeVisible under the root; with 3, parent, name and makeVisible, or parent, name and userObject; with
        // 4, parent, name, userObject and makeVisible. Any other shape returns null, and so does
        // any count above 4, because parent and child then stay null.
        if (args == null) return null;
        JSTreeNode parent = null;
        JSTreeNode child = null;
        boolean makeVisible = true;
        
        
        // just a simple child node
        if (args.length == 1 && args[0] instanceof JSTreeNode)
        {
            child = (JSTreeNode) args[0];
            parent = js_getRootNode();
        }
        
        // just a simple child node
        else if (args.length == 1 && (args[0] instanceof String))
        {
            // A bare string is used as both the display name and the userObject, so that string is
            // the lookup key for getNode and setSelectedNode.
            child = new JSTreeNode((String) args[0], (String) args[0], this);
            parent = js_getRootNode();
        }
        
        // wrong argument order
        else if (args.length == 1)
        {
            return null;
        }
            
        
        
        // parent & child node 
        if (args.length == 2 && args[0] instanceof JSTreeNode && args[1] instanceof JSTreeNode)
        {
            parent = (JSTreeNode) args[0];
            child = (JSTreeNode) args[1];
        }
        
        // parent & child (String displayName) node  
        else if (args.length == 2 && args[0] instanceof JSTreeNode && args[1] instanceof String)
        {
            parent = (JSTreeNode) args[0];
            child = new JSTreeNode( (String) args[1],  (String) args[1], this);
        }
        
        // child node (or String displayName) & makeVisible, added to the root level
        else if (args.length == 2 && (args[0] instanceof JSTreeNode || args[0] instanceof String) && args[1] instanceof Boolean)
        {
            // No parent is given in this form, so the child is added under the root.
            child = (args[0] instanceof JSTreeNode) ? (JSTreeNode) args[0] : new JSTreeNode((String) args[0], (String) args[0], this);
            parent = js_getRootNode();
            makeVisible = ((Boolean) args[1]).booleanValue();
        }
        
        // something else / wrong argument order
        else if (args.length == 2)
        {
            return null; 
        }



        // parent & child (String displayName) + makeVisible
        if (args.length == 3 && args[0] instanceof JSTreeNode && args[1] instanceof String && args[2] instanceof Boolean)
        {
            parent = (JSTreeNode) args[0];
            child = new JSTreeNode( (String) args[1],  (String) args[1], this);
            makeVisible = ((Boolean) args[2]).booleanValue();
        }
            
        // parent & child (String displayName && Object userObjectChild)  
        else if (args.length == 3 && args[0] instanceof JSTreeNode && args[1] instanceof String && args[2] != null)
        {
            parent = (JSTreeNode) args[0];
            child = new JSTreeNode( (String) args[1],  args[2], this);
        }
            
        // something else / wrong argument order
        else if (args.length == 3)
        {
            return null;  
        }
        
        
        // parent & child (displayName && Object userObjectChild) + makeVisible
        if (args.length == 4 && args[0] instanceof JSTreeNode && args[1] instanceof String && args[2] != null && args[3] instanceof Boolean)
        {
            parent = (JSTreeNode) args[0];
            child = new JSTreeNode((String) args[1],  args[2], this);
            makeVisible = ((Boolean) args[3]).booleanValue();
        }
                
        // something else / wrong argument order
        else if (args.length == 4)
        {
            return null;
        }
        
        if (child == null || parent == null) return null;        
        return addTreeNode(parent, child, makeVisible);
    }

    
    
    /**
     * Clears the tree
     */
    public void js_clearTree()
    {
        // The root's children are dropped and userObjectPaths is emptied with them.
        _rootNode.removeAllChildren();
        userObjectPaths.clear();
        _model.reload();
    }
    
    
    /** 
     * Creates a JSCheckBoxTreeNode with the given displayName.
     */
    public JSCheckBoxTreeNode js_createJSCheckBoxTreeNode(Object[] args)
    {
        if (args == null || args.length < 1 || !(args[0] instanceof String)) return null;
        String displayName = (String) args[0];
        Object userObject = displayName;
        // The userObject is replaced only when exactly two arguments are given; with more, the
        // extra arguments are ignored and the display name stays the userObject.
        if (args.length == 2) userObject = args[1];
        return new JSCheckBoxTreeNode(displayName, userObject, this);
    }
    
    
    /** 
     * Creates a JSTreeNode with the given displayName.
     */
    public JSTreeNode js_createJSTreeNode(Object[] args)
    {
        if (args == null || args.length < 1 || !(args[0] instanceof String)) return null;
        String displayName = (String) args[0];
        Object userObject = displayName;
        if (args.length == 2) userObject = args[1];
        return new JSTreeNode(displayName, userObject, this);
    }

    
        
    /**
     * Expands a node on the given userObject. This can be a String or
     * any other Object.
     */
    public void js_expandNode(Object userObject)
    {
        TreeNode[] nodes = userObjectPaths.get(userObject);
        if (nodes == null) return;
        TreePath path = new TreePath(nodes);
        _tree.expandPath(path);
    }


    /**
     * Returns the background color of the tree itself.
     */
    public String js_getBgcolor()
    {
        return PersistHelper.createColorString(_bgcolor);
    }


    /**
     * Returns the default background color of all nodes.
     */
    public String js_getDefaultNodeBgcolor()
    {
        return PersistHelper.createColorString(_defaultNodeBgcolor);
    }
    

    /**
     * Returns the default font color of all nodes.
     */
    public String js_getDefaultNodeFgcolor()
    {
        return PersistHelper.createColorString(_defaultNodeFgcolor);
    }

    
    /**
     * Returns the default font of all nodes.
     */
    public String js_getDefaultNodeFont()
    {
        return PersistHelper.createFontString(_defaultNodeFont);
    }

    
    /**
     * Returns the default icon for all nodes with children
     */
    public Object js_getDefaultNodeIcon()
    {
        return _defaultNodeIconArgs;
    }

    
    /**
     * Returns the unselected leaf icon of all nodes
     * with has no children
     */
    public Object js_getDefaultNodeLeafIcon()
    {
        return _defaultNodeLeafIconArgs;
    }

    
    /**
     * Returns the default icon for all opened nodes with children
     */
    public Object js_getDefaultNodeOpenIcon()
    {
        return _defaultNodeOpenIconArgs;
    }


    /**
     * Returns the selection background color of any selected node.
     */
    public String js_getDefaultSelectedNodeBgcolor()
    {
        return PersistHelper.createColorString(_selectedNodeBgcolor);
    }


    /**
     * Returns the selection font color of any selected node.
     */
    public String js_getDefaultSelectedNodeFgcolor()
    {
        return PersistHelper.createColorString(_selectedNodeFgcolor);
    }


    /**
     * Returns the selection font of any selected node.
     */
    public String js_getDefaultSelectedNodeFont()
    {
        return PersistHelper.createFontString(_selectedNodeFont);
    }

    
    /**
     * Returns the name of the Servoy element the user drag something off.
     * This property is global within a Servoy solution, so it can be queried
     * even from another bean. 
     */
    public String js_getDragElementName()
    {
        if (_dndHandler == null) return null;
        return _dndHandler.getDragStartElementName();
    }
    
    /**
     * Returns the nodes that the user dragged.
     * This property is global within a Servoy solution, so it can be queried
     * even from another bean. 
     */
    public JSTreeNode[] js_getDragNodes()
    {
        if (_dndHandler == null) return null;
        // Drag nodes come from static handler state shared by all beans; the instance check only
        // makes a bean without DnD set up return null.
        return TreeBeanDndHandler.getDragStartNodes();
    }
    
    
    /**
     * Returns what the user did if he dropped something
     * on this Servoy component. Posisble actions are "COPY" (he
     * pressed ctrl-key while dropping) or "MOVE".
     * This property is global within a Servoy solution, so it can be queried
     * even from another bean. 
     */
    public String js_getDropAction()
    {
        if (_dndHandler == null) return null;
        return _dndHandler.getDropAction();
    }

    
    /**
     * Returns the name of the Servoy element the user dropped something on (the target).
     * This property is global within a Servoy solution, so it can be queried
     * even from another bean. 
     */
    public String js_getDropElementName()
    {
        if (_dndHandler == null) return null;
        return _dndHandler.getDropElementName();
    }


    /**
     * Returns the node the user dropped something on.
     * This property is global within a Servoy solution, so it can be queried
     * even from another bean. 
     */
    public JSTreeNode js_getDropNode()
    {
        if (_dndHandler == null) return null;
        return TreeBeanDndHandler.getDropNode();
    }
    
    
    /**
     * Returns the node with the given userObject.
     */
    public JSTreeNode js_getNode(Object userObject)
    {
        return getNodeFromUserObject(userObject);
    }


    /**
     * Returns the (invisible) root node of the tree. This way you can always get the
     * node on the top level. All visible nodes in the tree have this one as parent (or parent of the
     * parent etc.  
     */
    public JSTreeNode js_getRootNode()
    {
        return _rootNode;
    }
    

    /**
     * Returns the current selected node.
     */
    public JSTreeNode js_getSelectedNode()
    {
        TreePath path = _tree.getSelectionPath();
        if (path == null) return null;        
        JSTreeNode node = (JSTreeNode) path.getLastPathComponent();
        return node;
    }    
    
    
    /**
     * Returns the treeType. Possible return values are 1 (single selection), 2 (multiple contiguous),
     * 4 (multiple disoontiguous).
     */
    public int js_getTreeType()
    {
        return getTree().getSelectionModel().getSelectionMode();
    }

    
    /**
     * Returns true if the user dragged something on this tree.
     */
    public boolean js_isDragged()
    {
        return DndHandler.isDragged();
    }

    
    /**
     * Returns if the node (identified via userObject, use Strings for default node display) is expanded.
     */
    public boolean js_isNodeExpanded(Object userObject)
    {
        TreeNode[] nodes = userObjectPaths.get(userObject);
        if (nodes == null) return false;
        TreePath path = new TreePath(nodes);
        return _tree.isExpanded(path);
    }

    
    /**
     * Returns true if the user right clicked on this component 
     * If his next click is a left click, the right click 
     * status is set back to false.
     */
    public boolean js_isRightClick()
    {
        if (_rightClickTreeListener == null) return false;
        return _rightClickTreeListener.isRightClickDetected();
    }
    

    /**
     * Refreshes the tree (redraws it according to the tree model)
     * and keeps the state of all currently expanded paths
     */
    public void js_refreshTree()
    {
        ArrayList<TreePath> currentlyExpandedPaths = new ArrayList<TreePath>();
        
        // Expanded paths are collected before reload because reload collapses everything. They are
        // then re-expanded with the same node objects, which works because reload does not replace
        // the nodes.
        Enumeration<TreePath> expandedEnum = _tree.getExpandedDescendants(new TreePath(this.js_getRootNode()));
        
        // getExpandedDescendants returns null if the root path is not expanded; then there is
        // nothing to collect.
        while (expandedEnum != null && expandedEnum.hasMoreElements()) {
            currentlyExpandedPaths.add(expandedEnum.nextElement());
        }
        
        // repaint the tree
        _model.reload();
        
        // re-apply the expanded nodes to the new tree model!
        for (int i=0; i < currentlyExpandedPaths.size(); i++) {
            TreePath storedPath = currentlyExpandedPaths.get(i);
            _tree.expandPath(storedPath);
        } 
    }


    /**
     * Removes a JSTreeNode (together with its children). Pass either a JSTreeNode object or 
     * a node userObject you added in your init method.
     */
    public void js_removeNode(Object[] args)
    {
        if (args == null || args.length == 0) return;
        
        // simply find by found JSTreeNode
        if (args[0] instanceof JSTreeNode)
        {
            JSTreeNode childToRemove = (JSTreeNode) args[0];
            // Removes the node and its whole subtree from the model and their paths from the
            // userObject map.
            _model.removeNodeFromParent(childToRemove);
            forgetUserObjects(childToRemove);
        }
        
        // find by userObject
        else
        {
            JSTreeNode childToRemove = getNodeFromUserObject(args[0]);
            if (childToRemove == null) return;
            _model.removeNodeFromParent(childToRemove);
            forgetUserObjects(childToRemove);
        }
    }


    /** Removes the userObjects of a node and all its descendants from the map. */
    private void forgetUserObjects(JSTreeNode node)
    {
        userObjectPaths.remove(node.getUserObject());
        for (int i = 0; i < node.getChildCount(); i++)
        {
            forgetUserObjects((JSTreeNode) node.getChildAt(i));
        }
    }


    /**
     * Sets the background color of the tree itself.
     */
    public void js_setBgcolor(String bgcolor)
    {
        _bgcolor = PersistHelper.createColor(bgcolor);
        _tree.setBackground(_bgcolor);
        getViewport().setBackground(_bgcolor);
    }
    
    
    /**
     * Sets the default background color of all nodes.
     */
    public void js_setDefaultNodeBgcolor(String nodeBgcolor)
    {
        _defaultNodeBgcolor = PersistHelper.createColor(nodeBgcolor);
    }
    

    /**
     * Sets the default font color of all nodes.
     */
    public void js_setDefaultNodeFgcolor(String nodeFgcolor)
    {
        _defaultNodeFgcolor = PersistHelper.createColor(nodeFgcolor);
    }
    

    /**
     * Sets the default font of all nodes.
     */
    public void js_setDefaultNodeFont(String font)
    {
        _defaultNodeFont = PersistHelper.createFont(font);
    }

    
    /**
     * Sets the (byte[] or as Servoy media:// resource) of the default icon for all nodes with children.
     */
    public void js_setDefaultNodeIcon(Object nodeIcon)
    {
        ImageIcon icon = TableBeanUtils.getIconFromArgs(nodeIcon);
        _defaultNodeIconArgs = nodeIcon;
        _defaultNodeIcon = icon;
    }
    
    
    /**
     * Sets the default leaf icon of all nodes without children.
     */
    public void js_setDefaultNodeLeafIcon(Object leafIcon)
    {
        ImageIcon icon = TableBeanUtils.getIconFromArgs(leafIcon);
        _defaultNodeLeafIconArgs = leafIcon;
        _defaultNodeLeafIcon = icon;
    }

    
    
    /**
     * Sets the default open icon of all opened nodes with children.
     */
    public void js_setDefaultNodeOpenIcon(Object openIcon)
    {
        ImageIcon icon = TableBeanUtils.getIconFromArgs(openIcon);
        _defaultNodeOpenIconArgs = openIcon;
        _defaultNodeOpenIcon = icon;
    }

    
    /**
     * Sets the selected background color (applies to any selected node).
     */
    public void js_setDefaultSelectedNodeBgcolor(String selectionBgcolor)
    {
        _selectedNodeBgcolor = PersistHelper.createColor(selectionBgcolor);     
    }

    /**
     * Sets the font color of any selected node.
     */
    public void js_setDefaultSelectedNodeFgcolor(String selectionFgcolor)
    {
        _selectedNodeFgcolor = PersistHelper.createColor(selectionFgcolor);     
    }

    
    /**
     * Sets the font of any selected node.
     */
    public void js_setDefaultSelectedNodeFont(String selectionFont)
    {
        _selectedNodeFont = PersistHelper.createFont(selectionFont);    
    }
    
    
    /**
     * Has no effect. Do not use it.
     */
    public void js_setDragElementName(String element)
    {
    }


    /**
     * Sets what the user did if he dropped something
     * on this Servoy component. Posisble actions are "COPY" (he
     * pressed ctrl-key while dropping) or "MOVE".
     */
    public void js_setDropAction(String dropAction)
    {
        if (_dndHandler == null) return;
        _dndHandler.setDropAction(dropAction);
    }

    
    /**
     * Has no effect. Do not use it.
     */
    public void js_setDropElementName(String element)
    {
    }

    
    /**
     * Expands (visible = true) or collapses (visible = false) all nodes
     * up to the given depth level.
     */
    public void js_setNodeLevelVisible(int nodeLevel, boolean visible)
    {
        // Rows are walked from the top down when expanding, so rows revealed below are visited
        // too, and from the bottom up when collapsing, so a collapse only changes rows already
        // handled. A path count of at most nodeLevel+1
        // includes the hidden root; for example, nodeLevel 1 touches only top-level nodes, whose
        // path count is 2.
        for(int row = visible ? 0 : _tree.getRowCount() - 1; visible ? row < _tree.getRowCount() : row >= 0; row += visible ? 1 : -1) 
        {
            TreePath tp = _tree.getPathForRow(row);
            
            // expand collapsed non-leaf nodes up to that level if visible = true
            if (tp.getPathCount() <= nodeLevel+1 && visible && !(((TreeNode) tp.getLastPathComponent()).isLeaf()) && (_tree.isCollapsed(row))) _tree.expandRow(row);
            
            // collapse expanded nodes up to that level if visible = false
            if (tp.getPathCount() <= nodeLevel+1 && !visible && _tree.isExpanded(row)) _tree.collapseRow(row);
        }
    }
    

    /**
     * Sets the method that is executed if the user clicks (doubleclicks are not run through).
     */
    public void js_setOnClickMethod(Function method)
    {
        _onClickMethod = method;
    }
    

    /**
     * Sets the method that is executed if the user doubleclicks.
     */
    public void js_setOnDoubleClickMethod(Function method)
    {
        _onDoubleClickMethod = method;
    }
    

    /**
     * Sets the method being called when the user drags something into the tree bean.
     */
    public void js_setOnDragEnterMethod(Function method)
    {
        if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
        _dndHandler.setDragEnterMethod(method);
    }

    
    /**
     * Sets the method called when the mouse is moved while dragging
     * over the tree (to find out which node the mouse is positioned above).
     *  
     * Only allows dragging on direct *children of the root node*.
     */
    public void js_setOnDragOverMethod(Function method)
    {
        js_setOnDragOverMethod(method, true);
    }
    
    /**
     * Sets the method called when the mouse is moved while dragging
     * over the tree (to find out which node the mouse is positioned above).
     * 
     * topLevelOnly = true -> Only allows dragging on direct *children of the root node*.
     * topLevelOnly = false -> Allows dragging on each node that is currently positioned over (and thus selected)
     */
    public void js_setOnDragOverMethod(Function method, boolean topLevelOnly)
    {
        if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
        _dndHandler.setDragOverMethod(method, topLevelOnly);
    }

    
    /**
     * Makes the tree a drag source.
     */
    public void js_setOnDragStartMethod()
    {
        js_setOnDragStartMethod(null);
    }
  

    /**
     * Makes the tree a drag source. An optional method can be provided that 
     * is called when dragging starts. 
     */
    public void js_setOnDragStartMethod(Function method)
    {
        js_setOnDragStartMethod(method, null);  
    }
    

    /**
     * Makes the tree a drag source. 
     * 
     * An optional method can be provided that is called when dragging 
     * starts and its arguments. If the Object[] args is null, the JSTreeNode[]
     * selection is passed as 1st & only argument
     */
    public void js_setOnDragStartMethod(Function method, Object[] args)
    {
        if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
        // The handler is created once and reused, so drag start, drag enter, drag over and drop
        // settings made on this bean all share it.
        _dndHandler.setDragStartMethod(this, _dndHandler, method, args);
    }

    
    /**
     * Makes the component a drop target. The method executed when the user drop something
     * has to be provided here.
     * The method may have as arguments what has been returned by a method specified in setOnDragStartMethod()
     * (if that method was not set, an array of JSTreeNodes / JSCheckBoxTreeNodes is provided (selection).
     */

    public void js_setOnDropMethod(Function method)
    {
        if (_dndHandler == null) _dndHandler = new TreeBeanDndHandler(this);
        _dndHandler.setDropMethod(this, _dndHandler, method);
    }
 
    
    
    /**
     * Provides the right click menu to be displayed if the user right clicks.
     */
    public void js_setOnRightClickMenu(Object[] items)
    {
        js_setOnRightClickMenu(items, false);
    }


    /**
     * Provides the right click menu to be displayed if the user right clicks.
     */
    public void js_setOnRightClickMenu(Object[] items, boolean dontShowInEmptyAreas)
    {
        if (items == null)
        {
            removeRightClickListener();
        }
        else
        {
            // Three listeners are created: one on the bean's scroll panel for empty areas and two
            // on the tree. Each first removes the earlier popup listener on its component, so the
            // second one on the tree replaces the first and one listener stays on each. Only the
            // last one is kept in a field, for js_isRightClick. Calling this again replaces the
            // earlier listeners instead of adding more.
            new TreeBeanRightClickListener(this, items, dontShowInEmptyAreas);
            
            // LISTENER # 1: Call this one to add "generic" popups to empty areas below the tree
            new TreeBeanRightClickListener(this.getTree(), items, dontShowInEmptyAreas);
            
            // LISTENER #2: This one to display a different popup if the user selected a tree node
            //              JTree cannot handle it properly, so we have to do it on our own
            _rightClickTreeListener = new TreeBeanRightClickListener(getTree(), items, dontShowInEmptyAreas);
        }
    }

    
    /**
     * Sets the method that gets called on a right click on the component.
     * It has to return an array of JSMenuItems that will be displayed on the
     * right-clicked item.
     */
    public void js_setOnRightClickMethod(Function method)
    {
        if (method == null) removeRightClickListener();
        else
        {
            new TreeBeanRightClickListener(this, method);
            _rightClickTreeListener = new TreeBeanRightClickListener(getTree(), method);
        }
    }

    
    /**
     * Sets the selected JSTreeNode (based on the supplied userObject);
     */
    public void js_setSelectedNode(Object nodeData)
    {
        TreeNode[] nodes = userObjectPaths.get(nodeData);
        if (nodes == null) return;
        TreePath path = new TreePath(nodes);
        _tree.setSelectionPath(path);
    }
    
    
    /**
     * Sets the treeType.
     * Possible values:
     * SINGLE_TREE_SELECTION      = 1
     * CONTIGUOUS_TREE_SELECTION  = 2
     * DISCONTIGUOUS_TREE_SELECTION = 4
     */
    public void js_setTreeType(int treeType)
    {
        // Values other than 1, 2 or 4 are ignored silently, and the current mode stays as it is.
        if (treeType == TreeSelectionModel.SINGLE_TREE_SELECTION     ||
            treeType == TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION ||
            treeType == TreeSelectionModel.CONTIGUOUS_TREE_SELECTION)
        {
            this.getTree().getSelectionModel().setSelectionMode(treeType);
        }
    }
    
    
    /** Fired on a doubleclick (2) on a node */
    private void onDoubleClick (int selRow, TreePath selPath)
    {
        // The script receives the last selected node rather than the clicked path. On a double
        // click that node is whatever the first click selected; it is null if nothing is selected.
        if (_onDoubleClickMethod != null)
        {
        	JSTreeNode node = (JSTreeNode) _tree.getLastSelectedPathComponent ();
            Object[] methodArgs = new Object[] { node } ;
            TableBeanUtils.executeMethod(_onDoubleClickMethod, methodArgs);
        }
    }
    
    /** Fired on a right click (3) on a node */
    private void onRightClick (int selRow, TreePath selPath)
    {
        // Selects the path under the cursor so a following menu or callback acts on that node. A
        // null path clears the selection.
        _tree.setSelectionPath (selPath);
    }

    /** Fired on a single click (1) on a node */
    private void onSingleClick (int selRow, TreePath selPath)
    {
        if (_onClickMethod != null)
        {
        	// The clicked node; the tree selects it only after this handler has run.
        	JSTreeNode node = (JSTreeNode) (selPath != null ? selPath.getLastPathComponent() : _tree.getLastSelectedPathComponent ());
            Object[] methodArgs = new Object[] { node } ;
            TableBeanUtils.executeMethod(_onClickMethod, methodArgs);
        }
    }
    
    
    /**
     * Register tooltips and all related events
     */
    public void registerTooltips()
    {
        ToolTipManager.sharedInstance().registerComponent(_tree);
    }


    /** Removes the right-click menu (called when setting a null array of popup items) */
    private void removeRightClickListener()
    {
        // Listeners on this panel and on the inner JTree are removed, and so is the kept listener.
        MouseListener[] ml = getMouseListeners();
        for (int i = 0; i < ml.length; i++)
        {
            if (ml[i] instanceof TreeBeanRightClickListener.PopupListener)
            {
                removeMouseListener(ml[i]);
            }
        }
        ml = _tree.getMouseListeners();
        for (int i = 0; i < ml.length; i++)
        {
            if (ml[i] instanceof TreeBeanRightClickListener.PopupListener)
            {
                _tree.removeMouseListener(ml[i]);
            }
        }
        _rightClickTreeListener = null;
    }


    /**
     * Mouse and selection listener for the tree. It separates checkbox hits from ordinary clicks,
     * forwards clicks to the bean's script callbacks, and repaints on selection changes.
     */
    protected static class Handler implements MouseListener, TreeSelectionListener {
        private TreeBean _bean;

        /**
         * Width of a plain JCheckBox, taken once as the clickable zone at the leading edge of a
         * checkbox node's cell.
         */
        private int _hotspot = new JCheckBox().getPreferredSize().width;

        private int _toggleCount;

        private JTree _tree;

        public Handler(TreeBean bean) {
            _bean = bean;
            _tree = _bean.getTree();
        }
        
        
        /**
         * Left to right, a hit means x is less than bounds.x + _hotspot; right to left, it means x
         * is greater than the right edge minus _hotspot. For example, with bounds.x = 40 and
         * _hotspot = 20, x = 55 hits and x = 60 does not.
         */
        protected boolean clicksInCheckBox(MouseEvent e,TreePath path) {
            Rectangle bounds = _tree.getPathBounds(path);

            if (_tree.getComponentOrientation().isLeftToRight()) {
                if (e.getX() < bounds.x + _hotspot)
                    return true;
                return false;
            }

            if (e.getX() > bounds.x + bounds.width - _hotspot)
                return true;
            return false;

        }

        protected TreePath getTreePathForMouseEvent(MouseEvent e) {
            // Only left button presses can toggle a checkbox; right clicks return null and fall
            // through to the popup handling.
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return null;
            }
            TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
            if (path == null) {
                return null;
            }
            if (!isCheckBoxNode(path))
                return null;
            if (clicksInCheckBox(e, path))
                return path;
            return null;
        }

        protected boolean isCheckBoxNode(TreePath path) {
            if (path != null) {
                Object lastComp = path.getLastPathComponent();
                if (lastComp instanceof JSCheckBoxTreeNode) {
                    return true;
                }
                return false;
            }
            return false;
        }

        public void mouseClicked(MouseEvent e) {
            preventToggleEvent(e);
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        // set selection row, then call method on bean
        public void mousePressed(final MouseEvent e) {
            final TreePath path = preventToggleEvent(e);
            if (path == null) {
              // Outside a checkbox the toggle count is forced back to 2, so a double click on an
              // ordinary node expands or collapses it again.
              _tree.setToggleClickCount(2);
            }
            
            // Click count decides the callback: 2 fires onDoubleClick, 1 fires onSingleClick with
            // the clicked path, and a press that is also a popup trigger with any other count fires
            // onRightClick. The row argument is always -1 here, and path, the one given to
            // onDoubleClick and onRightClick, is null unless a checkbox was hit.
            if (e.getClickCount () == 2) {
                _bean.onDoubleClick (-1, path);
            }
            else if (e.getClickCount () == 1) {
                _bean.onSingleClick (-1, _tree.getPathForLocation(e.getX(), e.getY()));
            }
            else if (e.isPopupTrigger ()) {
                _bean.onRightClick (-1, path);
            }
            
            // toggle the checkbox if it was clicked
          if (path != null) {
              toggleSelection(path);
              e.consume();
          }
        }

        public void mouseReleased(MouseEvent e) {

          final TreePath path = preventToggleEvent(e);
          if (path != null) {
            e.consume();
          }

          // On platforms that report the popup trigger on release rather than on press, this is
          // where right clicks select the node under the cursor.
          if (e.isPopupTrigger()) {
              int selRow = _tree.getRowForLocation(e.getX(), e.getY());
              TreePath selPath = _tree.getPathForLocation(e.getX(), e.getY());
              _bean.onRightClick(selRow, selPath);
          }
          
          // recover toggle click count
          _tree.setToggleClickCount(_toggleCount);
        }

        /**
         * Drops the tree's toggle click count to -1 while a press or release lands on a checkbox,
         * so clicking the box never expands or collapses the node. The previous count is saved in
         * _toggleCount only when it is not already -1, so a second call in the same gesture keeps
         * the real value instead of storing -1. Returns the checkbox path, or null when the event
         * is not a left click on a checkbox area.
         */
        private TreePath preventToggleEvent(MouseEvent e) {
          TreePath pathForMouseEvent = getTreePathForMouseEvent(e);
          if (pathForMouseEvent != null) {
            final int toggleCount = _tree.getToggleClickCount ();
            if (toggleCount != -1)
            {
              _toggleCount = toggleCount;
              _tree.setToggleClickCount(-1);
            }
          }
          return pathForMouseEvent;
        }

        /** Toggles the checkbox of a node. If the node is a JSCheckBoxTreeNode, the state
         *  is changed accordingly (selected or not selected). In the case it is
         *  not a JSCheckBoxTreeNode, the method does nothing but return false 
         *  
         *  @return  boolean selected - true if node is selected,
         *                              false if not
         */
        protected boolean toggleCheckbox(TreePath path) {
            if (path != null)
            {
                Object lastComp = path.getLastPathComponent();
                if (lastComp instanceof JSCheckBoxTreeNode) {
                    JSCheckBoxTreeNode node = (JSCheckBoxTreeNode) lastComp;
                    // Flips the node's _selected field, then calls the node's change method with
                    // the node and the new state, as itemStateChanged does.
                    node._selected = !node._selected;
                    if (node.getOnCheckBoxChangeMethod() != null) TableBeanUtils.executeMethod(node.getOnCheckBoxChangeMethod(), new Object[] { node, node._selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED });

                    return node._selected;
                }
            }

            // do nothing / wasn't a JSCheckBoxTreeNode
            return false;

        }


        private void toggleSelection(TreePath path)
        {
            if (_tree.isEnabled()) {
                if (isCheckBoxNode(path))
                {
                    TreeSelectionModel selectionModel = _tree.getSelectionModel();
                    // The selection listener is removed while the checkbox flips and the path is
                    // added, so valueChanged does not repaint halfway. The finally block puts the
                    // listener back and repaints even if addSelectionPath throws.
                    selectionModel.removeTreeSelectionListener(this);
                    toggleCheckbox(path);
                    
                    try {
                        selectionModel.addSelectionPath(path);
                    } 
                    finally {
                        selectionModel.addTreeSelectionListener(this);
                        _tree.treeDidChange();
                    }
                }
            }
        }
        

        /* (non-Javadoc)
         * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
         */
        public void valueChanged(TreeSelectionEvent event)
        {
            // redraw the tree
            _tree.treeDidChange();
        }

    }


    
}
