package com.norsania.beans.treebean;

import com.norsania.plugin.norsania.TableBeanUtils;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A custom JSTreeNode so we have finer control over what we expose
 *
 */
public class JSTreeNode extends DefaultMutableTreeNode implements IScriptObject
{
	private static final long serialVersionUID = -3877643961714173531L;
	
	/**
	 * Stays null when the no-argument constructor is used, and addChild, removeChild and
	 * setTooltipText then fail with a NullPointerException.
	 */
	private TreeBean bean;
	
	protected Color bgcolor;
	protected String displayName;
	protected Color fgcolor;
	protected Font font;
	protected ImageIcon nodeIcon;
	/**
	 * The icon setters store the raw argument next to the resolved ImageIcon so the getters can
	 * hand back exactly what the caller passed in.
	 */
	private Object nodeIconArgs;
	protected ImageIcon leafIcon;
	private Object leafIconArgs;
	protected ImageIcon openIcon;
	private Object openIconArgs;
	protected Color selectedBgcolor;
	protected Color selectedFgcolor;
	protected Font selectedFont;
	protected String tooltipText;
	
	/**
	 * Default Constructor
	 * The variables in this class will need assigned manually,
	 * because all we are doing is creating an empty node.
	 * No TreeBean is attached to a node created this way.
	 * 
	 */
	public JSTreeNode() {
	}
	
	/**
	 * Creates a node with the given display name and user object, attached to the given bean.
	 * 
	 * @param displayName
	 * @param userObject
	 * @param bean
	 */
	public JSTreeNode(String displayName, Object userObject, TreeBean bean)
	{
		this.bean = bean;
		this.displayName = displayName;
		setUserObject(userObject);
	}	
	
	/**
	 * Returns null to report no extra script-visible return types for this scripting object.
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getBgcolor()
	 * 
	 * Hex color value (#RRGGBB) of the background color set for this node.
	 *
	 * @designable
	 * @category behavior
	 * 
	 * @return Hex RGB color value
	 */
	public String getBgcolor()
	{
		return PersistHelper.createColorString(bgcolor);
		
	}
	
	/**
	 * Every child must be a JSTreeNode; a plain DefaultMutableTreeNode child makes the cast throw
	 * ClassCastException. With no children the result is an empty array.
	 */
	public JSTreeNode[] getChildren()
	{
		JSTreeNode[] result = new JSTreeNode[getChildCount()];
		for( int i = 0; i < getChildCount(); i++ )
		{
			result[i] = (JSTreeNode) getChildAt(i);
		}
		return result;
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getDisplayName
	 * 
	 * The name this node will have in the tree on screen.
	 *
	 * @category data
	 * @designable
	 * 
	 * @return String 
	 */
	public String getDisplayName()
	{
		return displayName;
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getFgcolor()
	 * 
	 * Hex color value (#RRGGBB) of the foreground color set for this node.
	 *
	 * @designable
	 * @category behavior
	 * 
	 * @return Hex RGB color value
	 */
	public String getFgcolor()
	{
		return PersistHelper.createColorString(fgcolor);
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getFont()
	 * 
	 * Format string for the font set for this node.
	 * 
	 * @designable
	 * @category behavior
	 * 
	 * @return Format String. Similar to CSS font attribute, 'Arial-BOLD-10'
	 */
	public String getFont()
	{
		return PersistHelper.createFontString(font);
	}

	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getLeafIcon()
	 * 
	 * An image to be used as the leaf icon for this node.
	 *
	 * @category data
	 * @designable
	 * @trigger setLeafIcon
	 * 
	 * @return the leaf icon that was set with setLeafIcon
	 */
	public Object getLeafIcon()
	{
		// Returns the value passed to setLeafIcon, not the ImageIcon built from it.
		return leafIconArgs;
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getNodeIcon()
	 * 
	 * An image to be used as the closed icon for this node.
	 *
	 * @category data
	 * @designable
	 * @trigger setNodeIcon
	 * 
	 * @return the node icon that was set with setNodeIcon
	 */
	public Object getNodeIcon()
	{
		return nodeIconArgs;
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getOpenIcon()
	 * 
	 * An image to be used as the open icon for this node.
	 *
	 * @category data
	 * @designable
	 * @trigger setOpenIcon
	 * 
	 * @return the open icon that was set with setOpenIcon
	 */
	public Object getOpenIcon()
	{
		return openIconArgs;
	}
	
	/**
	 * No parameter names, samples or tooltips are supplied for any method name.
	 */
	@Override
	public String[] getParameterNames(String method) {
		return null;
	}

	@Override
	public String getSample(String method) {
		return null;
	}

	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getSelectedBgcolor()
	 * 
	 * Hex color value (#RRGGBB) of the background color set for this node when it is selected.
	 *
	 * @category data
	 * @designable
	 * @trigger setSelectedBgcolor
	 * 
	 * @return the selected background color that was set with setSelectedBgcolor
	 */
	public String getSelectedBgcolor()
	{
		return PersistHelper.createColorString(selectedBgcolor);
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getSelectedFgcolor()
	 * 
	 * Hex color value (#RRGGBB) of the foreground color set for this node when it is selected.
	 *
	 * @category data
	 * @designable
	 * @trigger setSelectedFgcolor
	 * 
	 * @return the selected text color that was set with setSelectedFgcolor
	 */
	public String getSelectedFgcolor()
	{
		return PersistHelper.createColorString(selectedFgcolor);
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getSelectedFont()
	 * 
	 * Format string for the font set for this node when it is selected.
	 *
	 * @category data
	 * @designable
	 * @trigger setSelectedFont
	 * 
	 * @return the selected font that was set with setSelectedFont
	 */
	public String getSelectedFont()
	{
		return PersistHelper.createFontString(selectedFont);
	}
	
	@Override
	public String getToolTip(String method) {
		return null;
	}
	
	/**
	 * Overridden only to pass straight through to the superclass, so it is listed among the node's
	 * own members.
	 */
	public Object getUserObject()
	{
		return super.getUserObject();
	}
	
	@Override
	public boolean isDeprecated(String method) {
		return false;
	}
	
	public JSTreeNode js_addChild(JSTreeNode child) {
		return this.addChild(child);
	}
	
	public JSTreeNode addChild(JSTreeNode child) {
		// Adding goes through the bean rather than add() here, and the returned value is the same
		// child object passed in, so calls can be chained from the child.
		this.bean.addTreeNode(this, child, true);
		return child;
	}
	
	public JSTreeNode js_getParent()
	{
		TreeNode parent = getParent();

		if (parent == null)
		{
			return null;
		}

		// Fails with ClassCastException if the parent is a TreeNode that is not a JSTreeNode.
		return (JSTreeNode) parent;
	}
	
	public void js_removeChild(JSTreeNode child)
	{
		removeChild(child);
	}
	
	public void removeChild(JSTreeNode child) {
		// Removal is delegated to the bean with the child wrapped in a one-element array. The
		// child is not checked to be a child of this node.
		this.bean.js_removeNode(new Object [] { child } );
	}

	public String js_getBgcolor()
	{
		return getBgcolor();
	}
	
	public JSTreeNode[] js_getChildren()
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
	
	public Object js_getUserObject()
	{
		return super.getUserObject();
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
	
	public void js_setBgcolor(String bgcolor)
	{
		// Calls setBgColor with a capital C, which does the same work as setBgcolor.
		setBgColor(bgcolor);
	}
	
	public void js_setChildren(JSTreeNode[] children)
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
	
	public void setLeafIcon(Object args)
	{
		leafIconArgs = args;
		// The raw argument is stored before the icon is resolved, so if getIconFromArgs throws,
		// getLeafIcon already returns the new argument while leafIcon still holds the old image.
		leafIcon = TableBeanUtils.getIconFromArgs(args);
	}
	
	public void setNodeIcon(Object args)
	{
		nodeIconArgs = args;
		nodeIcon = TableBeanUtils.getIconFromArgs(args);
	}
	
	public void setOpenIcon(Object args)
	{
		openIconArgs = args;
		openIcon = TableBeanUtils.getIconFromArgs(args);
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
	
	public void js_setUserObject(Object userObject)
	{
		setUserObject(userObject);
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setBgcolor(String)
	 *
	 * @sampleas com.norsania.beans.treebean.JSTreeNode.setBgcolor(String)
	 * 
	 * @param bgcolor
	 */
	public void setBgcolor(String bgcolor)
	{
		// Same body as setBgColor; both names write the same field.
		this.bgcolor = PersistHelper.createColor(bgcolor);
	}
	
	/**
	 * Sets the background colour of the node
	 * 
	 * @param bgcolor
	 * 
	 * @sample
	 * 
	 * myTreeNode.bgcolor = '#FFFF00';
	 */
	public void setBgColor(String bgcolor)
	{
		this.bgcolor = PersistHelper.createColor(bgcolor);
	}

	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setChildren(JSTreeNode[])
	 * 
	 * Takes an array of tree node objects and replaces the children of the current node with them
	 * 
	 * @param children 
	 * 
	 * @sample
	 * 
	 * myTreeNode.setChildren(nodeList);
	 */
	public void setChildren(JSTreeNode[] children)
	{
		// remove all existing children
		this.removeAllChildren();
		
		// add passed-in children
		for (int i = 0; i < children.length; i++ )
		{
			// DefaultMutableTreeNode.add first removes a child from any earlier parent, so the
			// passed nodes are moved here, not copied.
			this.add(children[i]);
		}
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setDisplayName(String)
	 * 
	 * Sets the text displayed for the tree node in the UI
	 * 
	 * @see js_setDisplayName
	 * 
	 * @param displayName String description to appear as
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setFgcolor(String)
	 * 
	 * @sampleas com.norsania.beans.treebean.JSTreeNode.setFgcolor(String)
	 * 
	 * @param fgcolor
	 */
	public void setFgcolor(String fgcolor)
	{
		this.fgcolor = PersistHelper.createColor(fgcolor);
	}
	
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setFont(String)
	 * 
	 * @sampleas com.norsania.beans.treebean.JSTreeNode.setBgcolor(String)
	 *
	 * @param font String describing font name and size
	 */
	public void setFont(String font)
	{
		this.font = PersistHelper.createFont(font);
	}
	
	public void setUserObject(Object userObject)
	{
		super.setUserObject(userObject);
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setSelectedBgcolor(String)
	 *
	 * @sampleas com.norsania.beans.treebean.JSTreeNode.setBgcolor(String)
	 * 
	 * @param selectedBgcolor
	 */
	public void setSelectedBgcolor(String selectedBgcolor)
	{
		this.selectedBgcolor = PersistHelper.createColor(selectedBgcolor);
	}
	
	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.setSelectedFgcolor(String)
	 *
	 * @sampleas com.norsania.beans.treebean.JSTreeNode.setFgcolor(String)
	 * 
	 * @param selectedFgcolor - the selected text color
	 */
	public void setSelectedFgcolor(String selectedFgcolor)
	{
		this.selectedFgcolor = PersistHelper.createColor(selectedFgcolor);
	}

	/**
	 * @sameas com.norsania.beans.treebean.JSTreeNode.setFont(String)
	 *
	 * @param selectedFont - the selected font
	 */
	public void setSelectedFont(String selectedFont)
	{
		this.selectedFont = PersistHelper.createFont(selectedFont);
	}
	
	@Override
	public String toString() {
		// The tree shows the display name through toString, so a null display name makes this
		// return null.
		return this.displayName;
	}

	/**
	 * @clonedesc com.norsania.beans.treebean.JSTreeNode.getTooltipText()
	 * 
	 * The tooltip text set for this node.
	 *
	 * @category data
	 * @designable
	 * @trigger setTooltipText
	 * 
	 * @return the tooltip text that was set with setTooltipText
	 */
	public String getTooltipText() {
		return tooltipText;
	}
	
	public String js_getTooltipText() {
		return this.getTooltipText();
	}
	
	/**
	 * Sets the tooltip text of the node and registers the tooltips with the bean
	 * 
	 * @param tooltipText
	 */
	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
		
		// Registers again with the bean on every change, so a node with no bean throws after the
		// text has already been stored.
		this.bean.registerTooltips();
	}
	
	public void js_setTooltipText(String tooltipText) {
		this.setTooltipText(tooltipText);
	}
	
	

}
