package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a DialogPro tree: the label it shows, the value the tree returns when it is selected or
 * checked (the label when none is set), an optional icon and its children. Each element keeps one
 * Swing node, so a tree can rebuild its model from the same elements.
 */
public class TreeElement implements IScriptObject {

	private String label;
	private Object returnValue;
	private Icon icon;
	/**
	 * Package-private: other classes of the package may change the list directly.
	 */
	ArrayList<TreeElement> children = new ArrayList<TreeElement>();
	private DefaultMutableTreeNode node;

	public TreeElement(String label, Object returnValue) {
		this(label, null, returnValue);
	}

	public TreeElement(String label, TreeElement[] children, Object returnValue) {
		this.label = label;
		this.returnValue = returnValue;
		// Null children make a leaf.
		if (children != null) this.children.addAll(Arrays.asList(children));
	}

	public TreeElement[] getChildren() {
		// A copy of the array: changes to it do not reach the element.
		return children.toArray(new TreeElement[children.size()]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** The return value, or the label when none is set. */
	public Object getReturnValue() {
		return returnValue != null ? returnValue : label;
	}

	public Icon getIcon() {
		return icon;
	}

	/** The Swing node of this element; its user object is the element itself. */
	public DefaultMutableTreeNode getAsNode() {
		// One node per element, reused on every call; only allowsChildren is refreshed. Children
		// are not added to it here.
		if (node == null) node = new DefaultMutableTreeNode(this);
		node.setAllowsChildren(hasChildren());
		return node;
	}

	public Object js_getReturnValue() {
		return getReturnValue();
	}

	public void js_setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public TreeElement[] js_getChildren() {
		return getChildren();
	}

	/** Replaces the children; a script array arrives as Object[] of TreeElements. */
	public void js_setChildren(Object[] children) {
		this.children.clear();
		// The cached node loses its old children too.
		if (node != null) node.removeAllChildren();
		if (children == null) return;
		for (int i = 0; i < children.length; i++) {
			// A non-TreeElement entry throws ClassCastException; null entries are skipped by
			// js_addChild.
			js_addChild((TreeElement) children[i]);
		}
	}

	public void js_addChild(TreeElement child) {
		// The cached node is not updated here.
		if (child != null) children.add(child);
	}

	/** A file path or URL, image bytes, or a DialogPro icon constant. */
	public void js_setIcon(Object icon) {
		this.icon = DialogProProvider.getIconFromArgs(icon);
	}

	@Override
	public String toString() {
		return label;
	}

	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		// Parameter names of the script methods; any other method gets null.
		if (method.equals("addChild")) return new String[] { "treeElement" };
		if (method.equals("setIcon")) return new String[] { "icon" };
		return null;
	}

	public String getSample(String method) {
		return null;
	}

	public String getToolTip(String method) {
		if (method.equals("returnValue")) return "Gets / Sets the value the tree returns for this element; the display value when none is set.";
		if (method.equals("children")) return "Gets / Sets the children of this element.";
		if (method.equals("addChild")) return "Adds a child TreeElement.";
		if (method.equals("setIcon")) return "Sets the icon of this element.";
		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}
}
