/*
 * Extends the scriptable tree node with a checked state, a script Function for checkbox changes
 * and an icon-visibility flag. Each value lives in one field and is reached through a plain getter
 * and setter pair plus a js_-prefixed twin that delegates to it, so scripts and Java code read and
 * write the same state.
 */
package com.norsania.beans.treebean;

import org.mozilla.javascript.Function;

/**
 * The JSCheckBoxTreeNode is a drop-in replacement for JSTreeNode that carries a selected state,
 * a checkbox change method and a flag for showing the icon.
 *
 */
public class JSCheckBoxTreeNode extends JSTreeNode {
	private static final long serialVersionUID = 3910986057803380755L;
	
	protected boolean _selected;
	/**
	 * Only stored and returned by getOnCheckBoxChangeMethod; nothing in this class invokes it.
	 */
	protected Function _onCheckBoxChangeMethod;
	/**
	 * Stays false until setShowIcon(true) is called, so a new node reports no icon.
	 */
	protected boolean _displayIcon = false;
	
	public JSCheckBoxTreeNode() {
	}
	
	public JSCheckBoxTreeNode(String displayName, Object userObject, TreeBean bean) {
		super(displayName, userObject, bean);
	}
	
	public void js_setSelected(boolean selected) {
		this.setSelected(selected);
	}
	
	public void setSelected(boolean selected) {
		this._selected = selected;
	}
	
	public boolean js_getSelected() {
		return getSelected();
	}
	
	public boolean getSelected() {
		return this._selected;
	}
	
	public Function getOnCheckBoxChangeMethod() {
		return this._onCheckBoxChangeMethod;
	}
	
	public void js_setOnCheckBoxChangeMethod(Function onCheckBoxChangeMethod) {
		this.setOnCheckBoxChangeMethod(onCheckBoxChangeMethod);
	}
	
	public void setOnCheckBoxChangeMethod(Function onCheckBoxChangeMethod) {
		this._onCheckBoxChangeMethod = onCheckBoxChangeMethod;
	}
	
	public boolean js_isShowIcon() {
		return isShowIcon();
	}
	
	public boolean isShowIcon() {
		return _displayIcon;
	}
	
	public void js_setShowIcon(boolean icon) {
		this.setShowIcon(icon);
	}
	
	public void setShowIcon(boolean icon) {
		this._displayIcon = icon;
	}
	
}
