/*
 * Holds one node of a Swing tree together with its display attributes and a user object, and
 * exposes them to Servoy scripting through js_ methods and the IScriptObject help methods. The
 * attributes are a display name, colors, fonts, a tooltip and three icons, each icon with a grayed
 * disabled copy. Adding, removing and user-object changes mostly go through the owning
 * SwingTreeBean, while setChildren and the attribute setters change only this node. Colors and
 * fonts are kept as AWT objects and converted to and from strings with PersistHelper. Scripts see
 * the bean's _rootNode nowhere, because js_getParent, js_getPath and js_getRoot skip it.
 */
package com.norsania.beans.treebean;

import com.norsania.plugin.norsania.TableBeanUtils;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Font;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNode extends DefaultMutableTreeNode implements IScriptObject
{
	private static final long serialVersionUID = -3877643961714173531L;

	/**
	 * Owning bean that performs adds, removals, user-object lookup and tooltip registration; stays
	 * null for nodes made with the no-arg constructor unless js_clone sets it.
	 */
	private SwingTreeBean bean;

	protected Color bgcolor;
	protected String displayName;
	protected Color fgcolor;
	protected Font font;
	protected ImageIcon leafIcon;
	/**
	 * The raw argument last passed to setLeafIcon, returned by getLeafIcon so a script gets back
	 * what it set rather than the built ImageIcon.
	 */
	private Object leafIconArgs;
	/**
	 * Set to true when setLeafIcon receives null; nothing in this class sets it back to false.
	 */
	protected boolean leafIconIsNull;
	/**
	 * Grayed copy of leafIcon made with GrayFilter, or null whenever leafIcon is null.
	 */
	protected ImageIcon disabledLeafIcon;
	protected ImageIcon nodeIcon;
	private Object nodeIconArgs;
	protected boolean nodeIconIsNull;
	protected ImageIcon disabledNodeIcon;
	protected ImageIcon openIcon;
	private Object openIconArgs;
	protected boolean openIconIsNull;
	protected ImageIcon disabledOpenIcon;
	protected Color selectedBgcolor;
	protected Color selectedFgcolor;
	protected Font selectedFont;
	protected String tooltipText;
	/**
	 * Read and written only through the protected getWidth and setWidth; js_clone does not copy
	 * it.
	 */
	private int width;

	/**
	 * Leaves bean null, so any method that calls into the bean needs it set first, as js_clone
	 * does.
	 */
	public TreeNode()
	{
	}

	public TreeNode(String displayName,Object userObject,SwingTreeBean bean)
	{
		this.bean = bean;
		this.displayName = displayName;
		setUserObject(userObject);
	}

	/**
	 * The same icon argument fills all three icon slots, so leaf, closed and open states start
	 * with identical icons.
	 */
	public TreeNode(String displayName,Object userObject,SwingTreeBean bean,Object iconArgs)
	{
		this.bean = bean;
		this.displayName = displayName;
		setUserObject(userObject);
		setLeafIcon(iconArgs);
		setNodeIcon(iconArgs);
		setOpenIcon(iconArgs);
	}
	
	/**
	 * Passes false and -1 to the bean unchanged and returns the child itself, so a script can keep
	 * using the added node.
	 */
	public TreeNode addChild(TreeNode child)
	{
		bean.addTreeNode(this,child,false,-1);
		return child;
	}

	public void changeUserObject(Object userObject)
	{
		bean.changeUserObject(this,userObject);
	}

	/**
	 * Returning null adds no extra types to the scripting environment.
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String getBgcolor()
	{
		return PersistHelper.createColorString(bgcolor);
	}

	/**
	 * Builds a snapshot array, empty for a leaf; each child is cast to TreeNode, so a child of
	 * another class would throw ClassCastException.
	 */
	public TreeNode[] getChildren()
	{
		TreeNode[] result = new TreeNode[this.getChildCount()];
		for (int i = 0; i < this.getChildCount(); i++)
		{
			result[i] = (TreeNode) this.getChildAt(i);
		}
		return result;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getFgcolor()
	{
		return PersistHelper.createColorString(fgcolor);
	}

	public String getFont()
	{
		return PersistHelper.createFontString(font);
	}

	public Object getLeafIcon()
	{
		return leafIconArgs;
	}

	public Object getNodeIcon()
	{
		return nodeIconArgs;
	}

	public Object getOpenIcon()
	{
		return openIconArgs;
	}

	/**
	 * Supplies parameter help for the scripting editor; methods without parameters and unknown
	 * names get null, and a null name throws NullPointerException.
	 */
	public String[] getParameterNames(String method)
	{
		if (method.equals("addChild"))
		{
			return new String[] { "TreeNode child / Object childUserObject" };
		}
		if (method.equals("addChildren"))
		{
			return new String[] { "TreeNode[] children" };
		}
		if (method.equals("isAncestorOf"))
		{
			return new String[] { "TreeNode anotherNode / Object anotherNodeUserObject" };
		}
		if (method.equals("isChildOf"))
		{
			return new String[] { "TreeNode anotherNode / Object anotherNodeUserObject" };
		}
		if (method.equals("isDescendantOf"))
		{
			return new String[] { "TreeNode anotherNode / Object anotherNodeUserObject" };
		}
		if (method.equals("isSiblingOf"))
		{
			return new String[] { "TreeNode anotherNode / Object anotherNodeUserObject" };
		}
		if (method.equals("removeChild"))
		{
			return new String[] { "TreeNode child / Object childUserObject" };
		}
		return null;
	}

	public String getSample(String method)
	{
		return null;
	}

	public String getSelectedBgcolor()
	{
		return PersistHelper.createColorString(selectedBgcolor);
	}
	
	public String getSelectedFgcolor()
	{
		return PersistHelper.createColorString(selectedFgcolor);
	}

	public String getSelectedFont()
	{
		return PersistHelper.createFontString(selectedFont);
	}

	/**
	 * Keys are property names and js_ method names without the prefix; any other name yields null.
	 */
	public String getToolTip(String method)
	{
		if (method.equals("bgcolor")) return "Gets / Sets the background color of this node";
		if (method.equals("children")) return "Gets / Sets the children of this node as a TreeNode[] array.";
		if (method.equals("displayName")) return "Gets / Sets the displayName of this node.";
		if (method.equals("fgcolor")) return "Gets / Sets the foreground color of this node";
		if (method.equals("font")) return "Gets / Sets the font of this node.";
		if (method.equals("leafIcon")) return "Gets / Sets the icon of this node that is used if the node is a leaf node (has no children). The icon can be provided as String URL or byte[].";
		if (method.equals("nodeIcon")) return "Gets / Sets the icon of this node that is used if the node is not a leaf node (has children). The icon can be provided as String URL or byte[].";
		if (method.equals("openIcon")) return "Gets / Sets the icon of this node that is used if the node is a not leaf node (has children) and is expanded. The icon can be provided as String URL or byte[].";
		if (method.equals("selectedBgcolor")) return "Gets / Sets the selected background color of this node";
		if (method.equals("selectedFgcolor")) return "Gets / Sets the selected foreground color of this node";
		if (method.equals("selectedFont")) return "Gets / Sets the selected font of this node.";
		if (method.equals("tooltipText")) return "Gets / Sets the tooltip of this node.";
		if (method.equals("userObject")) return "Gets / Sets the userObject of this node. The userObject is used to uniquely identify this node.";
		if (method.equals("addChild")) return "Adds the given child to this node. The child node can be provided as TreeNode or userObject.";
		if (method.equals("addChildren")) return "Adds the given TreeNode[] array as children to this node.";
		if (method.equals("clone")) return "Creates and returns a copy of this node without children.";
		if (method.equals("getParent")) return "Returns this node's parent or null if this node has no parent.";
		if (method.equals("getPath")) return "Returns the path from the root, to get to this node as TreeNode[] array. The last element in the path is this node.";
		if (method.equals("getRoot")) return "Returns the root node of this node.";
		if (method.equals("isAncestorOf")) return "Returns true if this node is an ancestor of <code>anotherNode</code>. (Note that a node is considered an ancestor of itself.)";
		if (method.equals("isChildOf")) return "Returns true if this node is a child of <code>anotherNode</code>. If <code>anotherNode</code> is null, this method returns false.";
		if (method.equals("isDescendantOf")) return "Returns true if this node is a descendant of <code>anotherNode</code>. Note that a node is considered a descendant of itself. If <code>anotherNode</code> is null, returns false.";
		if (method.equals("isLeaf")) return "Returns true if this node has no children.";
		if (method.equals("isSiblingOf")) return "Returns true if <code>anotherNode</code> is a sibling of (has the same parent as) this node. A node is its own sibling. If <code>anotherNode</code> is null, returns false.";
		if (method.equals("removeAllChildren")) return "Removes all of this node's children.";
		if (method.equals("removeChild")) return "Removes the given child from this node. The child node can be provided as TreeNode or userObject.";
		if (method.equals("removeFromParent")) return "Removes this node from its parent, giving this node a null parent.";

		return null;
	}

	public String getTooltipText()
	{
		return tooltipText;
	}

	public Object getUserObject()
	{
		return super.getUserObject();
	}

	protected int getWidth()
	{
		return width;
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}
	
	/**
	 * A user object resolves only when the bean already knows a node for it, otherwise nothing is
	 * added and null is returned.
	 */
	public TreeNode js_addChild(Object args)
	{
		TreeNode child = getTreeNodeFromArgs(args);
		if (child == null) return null;
		return addChild(child);
	}

	/**
	 * Accepts either a TreeNode or a user object looked up through the bean; null input or an
	 * unknown user object gives null.
	 */
	private TreeNode getTreeNodeFromArgs(Object args)
	{
		if (args == null) return null;
		TreeNode child;
		if (args instanceof TreeNode)
		{
			child = (TreeNode)args;
		}
		else
		{
			child = bean.getNodeFromUserObject(args);
		}
		if (child == null) return null;
		return child;
	}

	/**
	 * Returns null for a null or empty array and this node otherwise; each element goes to the
	 * bean in array order.
	 */
	public TreeNode js_addChildren(TreeNode[] children)
	{
		if (children == null || children.length == 0) return null;
		for (int i = 0; i < children.length; i++)
		{
			bean.addTreeNode(this,children[i],false,-1);
		}
		return this;
	}

	/**
	 * Copies field references, including the user object, into a new node with no parent and no
	 * children; width and the disabled icon copies are not set on the clone.
	 */
	public TreeNode js_clone()
	{
		TreeNode clone = new TreeNode();
		clone.bean = bean;
		clone.bgcolor = bgcolor;
		clone.displayName = displayName;
		clone.fgcolor = fgcolor;
		clone.font = font;
		clone.leafIcon = leafIcon;
		clone.leafIconArgs = leafIconArgs;
		clone.leafIconIsNull = leafIconIsNull;
		clone.nodeIcon = nodeIcon;
		clone.nodeIconArgs = nodeIconArgs;
		clone.nodeIconIsNull = nodeIconIsNull;
		clone.openIcon = openIcon;
		clone.openIconArgs = openIconArgs;
		clone.openIconIsNull = openIconIsNull;
		clone.selectedBgcolor = selectedBgcolor;
		clone.selectedFgcolor = selectedFgcolor;
		clone.selectedFont = selectedFont;
		clone.userObject = userObject;
		clone.tooltipText = tooltipText;
		return clone;
	}

	public String js_getBgcolor()
	{
		return getBgcolor();
	}

	public TreeNode[] js_getChildren()
	{
		return getChildren();
	}

	public String js_getDisplayName()
	{
		return getDisplayName();
	}

	public String js_getFgcolor()
	{
		return getFgcolor();
	}

	public String js_getFont()
	{
		return getFont();
	}

	public Object js_getLeafIcon()
	{
		return getLeafIcon();
	}

	public Object js_getNodeIcon()
	{
		return getNodeIcon();
	}

	public Object js_getOpenIcon()
	{
		return getOpenIcon();
	}

	/**
	 * A node hanging directly under the bean's root reports no parent, which makes it a top-level
	 * node for scripts.
	 */
	public TreeNode js_getParent()
	{
		javax.swing.tree.TreeNode parent = this.getParent();
		if (parent == null) return null;
		// the bean's own root node is not exposed to scripting
		if (parent == bean._rootNode) return null;
		return (TreeNode)parent;
	}

	/**
	 * For a node two levels below the bean root the Swing path is [root, A, this], and the result
	 * is [A, this].
	 */
	public TreeNode[] js_getPath()
	{
		javax.swing.tree.TreeNode[] path = this.getPath();
		// skip the bean's own root node at index 0
		TreeNode[] result = new TreeNode[path.length - 1];
		for (int i = 1; i < path.length; i++)
		{
			result[i - 1] = (TreeNode)path[i];
		}
		return result;
	}

	/**
	 * Index 1 is this node's top-level ancestor just below the bean root; the path must hold at
	 * least two nodes or the index is out of range.
	 */
	public TreeNode js_getRoot()
	{
		javax.swing.tree.TreeNode[] path = this.getPath();
		return (TreeNode)path[1];
	}

	public String js_getSelectedBgcolor()
	{
		return getSelectedBgcolor();
	}

	public String js_getSelectedFgcolor()
	{
		return getSelectedFgcolor();
	}

	public String js_getSelectedFont()
	{
		return getSelectedFont();
	}

	public String js_getTooltipText()
	{
		return getTooltipText();
	}

	public Object js_getUserObject()
	{
		return super.getUserObject(); 
	}
	
	/**
	 * The roles are swapped on purpose: anotherNode is asked whether this node is among its
	 * ancestors, and a node counts as its own ancestor.
	 */
	public boolean js_isAncestorOf(Object args)
	{
		TreeNode anotherNode = getTreeNodeFromArgs(args);
		if (anotherNode == null) return false;
		return anotherNode.isNodeAncestor(this);
	}

	/**
	 * True only when this node is a direct child of anotherNode; an unresolved argument gives
	 * false.
	 */
	public boolean js_isChildOf(Object args)
	{
		TreeNode anotherNode = getTreeNodeFromArgs(args);
		if (anotherNode == null) return false;
		return anotherNode.isNodeChild(this);
	}

	public boolean js_isDescendantOf(Object args)
	{
		TreeNode anotherNode = getTreeNodeFromArgs(args);
		if (anotherNode == null) return false;
		return anotherNode.isNodeDescendant(this);
	}

	public boolean js_isLeaf()
	{
		return isLeaf();
	}

	/**
	 * No null check is needed because DefaultMutableTreeNode.isNodeSibling returns false for null.
	 */
	public boolean js_isSiblingOf(Object args)
	{
		TreeNode anotherNode = getTreeNodeFromArgs(args);
		return isNodeSibling(anotherNode);
	}

	/**
	 * Takes a snapshot with getChildren first so removals through the bean do not shift the list
	 * being iterated.
	 */
	public void js_removeAllChildren()
	{
		TreeNode[] children = getChildren();
		for (int i = 0; i < children.length; i++)
		{
			bean.removeTreeNode(children[i]);
		}
	}

	/**
	 * Resolves the argument as getTreeNodeFromArgs does, then calls removeChild(Object) below,
	 * which hands the node to the bean.
	 */
	public void js_removeChild(Object args)
	{
		if (args == null) return;
		TreeNode child;
		if (args instanceof TreeNode)
		{
			child = (TreeNode)args;
		}
		else
		{
			child = bean.getNodeFromUserObject(args);
		}
		if (child == null) return;
		removeChild(child);
	}

	/**
	 * A detached node is left alone instead of being passed to the bean.
	 */
	public void js_removeFromParent()
	{
		if (this.getParent() == null) return;
		bean.removeTreeNode(this);
	}

	public void js_setBgcolor(String bgcolor)
	{
		// Calls setBgColor, which stores the same parsed color as setBgcolor.
		setBgColor(bgcolor);
	}

	public void js_setChildren(TreeNode[] children)
	{
		setChildren(children);
	}

	public void js_setDisplayName(String displayName)
	{
		setDisplayName(displayName);
	}

	public void js_setFgcolor(String fgcolor)
	{
		setFgcolor(fgcolor);
	}

	public void js_setFont(String font)
	{
		setFont(font);
	}

	public void js_setLeafIcon(Object args)
	{
		setLeafIcon(args);
	}

	public void js_setNodeIcon(Object args)
	{
		setNodeIcon(args);
	}

	public void js_setOpenIcon(Object args)
	{
		setOpenIcon(args);
	}

	public void js_setSelectedBgcolor(String selectedBgcolor)
	{
		 setSelectedBgcolor(selectedBgcolor);
	}

	public void js_setSelectedFgcolor(String selectedFgcolor)
	{
		setSelectedFgcolor(selectedFgcolor);
	}

	public void js_setSelectedFont(String selectedFont)
	{
		setSelectedFont(selectedFont);
	}

	public void js_setTooltipText(String tooltipText)
	{
		setTooltipText(tooltipText);
	}

	public void js_setUserObject(Object userObject)
	{
		changeUserObject(userObject);
	}

	public void removeChild(Object args)
	{
		TreeNode child = getTreeNodeFromArgs(args);
		if (child == null) return;
		bean.removeTreeNode(child);
	}

	public void setBgcolor(String bgcolor)
	{
		this.bgcolor = PersistHelper.createColor(bgcolor);
	}

	public void setBgColor(String bgcolor)
	{
		this.bgcolor = PersistHelper.createColor(bgcolor);
	}

	/**
	 * Edits the child list directly rather than through the bean; add detaches each node from any
	 * previous parent first, and a null array throws NullPointerException.
	 */
	public void setChildren(TreeNode[] children)
	{
		removeAllChildren();
		for (int i=0; i<children.length; i++)
		{
			add(children[i]);
		}
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setFgcolor(String fgcolor)
	{
		this.fgcolor = PersistHelper.createColor(fgcolor);
	}

	public void setFont(String font)
	{
		this.font = PersistHelper.createFont(font);
	}

	/**
	 * Keeps the raw argument, builds the icon with TableBeanUtils, and derives the grayed disabled
	 * icon from it.
	 */
	public void setLeafIcon(Object args)
	{
		if (args == null) leafIconIsNull = true;
		leafIconArgs = args;
		leafIcon = TableBeanUtils.getIconFromArgs(args);
		disabledLeafIcon = leafIcon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(leafIcon.getImage()));
	}

	/**
	 * Same steps as setLeafIcon, for the icon shown when the node has children.
	 */
	public void setNodeIcon(Object args)
	{
		if (args == null) nodeIconIsNull = true;
		nodeIconArgs = args;
		nodeIcon = TableBeanUtils.getIconFromArgs(args);
		disabledNodeIcon = nodeIcon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(nodeIcon.getImage()));
	}

	/**
	 * Same steps as setLeafIcon, for the icon shown when the node is expanded.
	 */
	public void setOpenIcon(Object args)
	{
		if (args == null) openIconIsNull = true;
		openIconArgs = args;
		openIcon = TableBeanUtils.getIconFromArgs(args);
		disabledOpenIcon = openIcon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(openIcon.getImage()));
	}

	public void setSelectedBgcolor(String selectedBgcolor)
	{
		this.selectedBgcolor = PersistHelper.createColor(selectedBgcolor);
	}

	public void setSelectedFgcolor(String selectedFgcolor)
	{
		this.selectedFgcolor = PersistHelper.createColor(selectedFgcolor);
	}

	public void setSelectedFont(String selectedFont)
	{
		this.selectedFont = PersistHelper.createFont(selectedFont);
	}

	public void setTooltipText(String tooltipText)
	{
		this.tooltipText = tooltipText;
		// Tells the bean to register tooltips again after the text changes, so bean must be set.
		bean.registerTooltips();
	}

	protected void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * JTree turns a node into text by calling toString, so the displayName is the shown label.
	 */
	public String toString()
	{
		return displayName;
	}
}
