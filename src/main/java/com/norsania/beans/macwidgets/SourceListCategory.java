/*
 * Wraps a library source-list category for scripting, keeping the wrapped category, the owning
 * SourceList and a separately stored user object. The add-item calls pass this wrapper to the
 * owning SourceList, which builds and inserts the item. Text and child state are read from or
 * written to the wrapped category, while the user object lives only in this wrapper. The
 * no-argument constructor leaves every field null, so the other members need an instance built
 * with a list and a category.
 */
package com.norsania.beans.macwidgets;

import com.servoy.j2db.scripting.IScriptObject;

public class SourceListCategory implements IScriptObject {

	private com.explodingpixels.macwidgets.SourceListCategory _category;
	private SourceList _sourceList;
	private Object _userObject;

	public SourceListCategory() {
	}

	public SourceListCategory(SourceList sourceList, com.explodingpixels.macwidgets.SourceListCategory category) {
		// The user object defaults to the category's current text, so a category showing "Mail"
		// starts with userObject "Mail".
		this(sourceList, category, category.getText());
	}

	public SourceListCategory(SourceList sourceList, com.explodingpixels.macwidgets.SourceListCategory category, Object userObject) {
		_sourceList = sourceList;
		_category = category;
		_userObject = userObject;
	}

	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

	protected com.explodingpixels.macwidgets.SourceListCategory getCategory() {
		return _category;
	}

	public String[] getParameterNames(String methodName) {
		if (methodName.equals("addItem")) {
			// The overloads are described as one signature: slashes separate the alternatives for
			// the first argument and brackets mark optional ones.
			return new String[] { "itemText / Object userObject / SourceListItem item", "[index]", "[itemUserObject]", "[icon]", "[index]" };
		}
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName.equals("addItem")) {
			return "Adds the given item to this category. The item can be provided as SourceListItem object or is created from the given itemDescription, userObject and icon. An optional index can be provided as last parameter.";
		}
		// Property names such as "text" and "userObject" cover both the getter and the setter; any
		// name without a tooltip gets null.
		if (methodName.equals("text")) {
			return "Gets / Sets the text of this category.";
		}
		if (methodName.equals("userObject")) {
			return "Gets / Sets the userObject of this category.";
		}
		if (methodName.equals("hasChildren")) {
			return "Returns true if this category has children (items).";
		}
		return null;
	}

	protected Object getUserObject() {
		return _userObject;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	public SourceListItem js_addItem(Object itemUserObject) {
		return _sourceList.js_addItemToCategory(this, itemUserObject);
	}

	public SourceListItem js_addItem(Object itemUserObject, Number index) {
		return _sourceList.js_addItemToCategory(this, itemUserObject, index);
	}

	public SourceListItem js_addItem(SourceListItem item) {
		return _sourceList.js_addItemToCategory(this, item);
	}

	public SourceListItem js_addItem(SourceListItem item, Number index) {
		return _sourceList.js_addItemToCategory(this, item, index);
	}

	public SourceListItem js_addItem(String itemText, Object itemUserObject, Object icon, Number index) {
		return _sourceList.js_addItemToCategory(this, itemText, itemUserObject, icon, index);
	}

	public String js_getText() {
		return _category.getText();
	}

	public Object js_getUserObject() {
		return _userObject;
	}

	public boolean js_hasChildren() {
		// Children are the category's items, so this turns true once one item has been added.
		return _category.getItemCount() > 0;
	}

	public void js_setText(String text) {
		_category.setText(text);
	}

	public void js_setUserObject(Object userObject) {
		// numbers are stored as Double
		if (userObject instanceof Number) {
			// An Integer 3 is stored as the Double 3.0, so js_getUserObject returns 3.0; the
			// constructors store their value without this conversion.
			userObject = ((Number) userObject).doubleValue();
		}
		_userObject = userObject;
	}

	@Override
	public String toString() {
		return "[SourceListCategory: text=" + _category.getText() + ", userObject=" + _userObject + "]";
	}
}
