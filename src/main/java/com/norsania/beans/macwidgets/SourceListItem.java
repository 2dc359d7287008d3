/*
 * Wraps a library source-list item for scripting, keeping the wrapped item, the owning SourceList
 * and a separately stored user object. Adding children goes through the owning SourceList, which
 * creates the child when it is given text or a user object and inserts it under this wrapper.
 * Text, counter, icon and children are read from or written to the wrapped item. The user object
 * lives only here, and numbers set through the setter are stored as Double.
 */
package com.norsania.beans.macwidgets;

import com.servoy.j2db.scripting.IScriptObject;

public class SourceListItem implements IScriptObject {

	private com.explodingpixels.macwidgets.SourceListItem _item;
	private SourceList _sourceList;
	private Object _userObject;

	public SourceListItem() {
	}

	public SourceListItem(SourceList list, com.explodingpixels.macwidgets.SourceListItem item) {
		// The user object defaults to the item's current text.
		this(list, item, item.getText());
	}

	public SourceListItem(SourceList list, com.explodingpixels.macwidgets.SourceListItem item, Object userObject) {
		_sourceList = list;
		_item = item;
		_userObject = userObject;
	}

	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

	protected com.explodingpixels.macwidgets.SourceListItem getItem() {
		return _item;
	}

	public String[] getParameterNames(String methodName) {
		if (methodName.equals("addChild")) {
			// The second slot holds a user object or an index, depending on which overload is
			// called.
			return new String[] { "childItemText / SourceListItem child / Object childUserObject", "[childUserObject / Number index]", "[childIcon]", "[index]" };
		}
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName.equals("counterValue")) {
			return "Gets / Sets the counter value of this item.";
		}
		if (methodName.equals("text")) {
			return "Gets / Sets the text of this item.";
		}
		if (methodName.equals("userObject")) {
			return "Gets / Sets the userObject of this item.";
		}
		if (methodName.equals("hasChildren")) {
			return "Returns true if this item has children.";
		}
		if (methodName.equals("setIcon")) {
			return "Sets the icon from the given URL or byte[].";
		}
		if (methodName.equals("addChild")) {
			return "Adds a child to this item. The child can either be provided as SourceListItem or userObject or will be created using the given text, userObject and icon. An optional index can be provided as last argument.";
		}
		return null;
	}

	protected Object getUserObject() {
		return _userObject;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	public SourceListItem js_addChild(Object childUserObject) {
		return _sourceList.js_addItemToItem(this, childUserObject);
	}

	public SourceListItem js_addChild(Object childUserObject, Number index) {
		return _sourceList.js_addItemToItem(this, childUserObject, index);
	}

	public SourceListItem js_addChild(SourceListItem child) {
		// An existing SourceListItem goes to addItemToItem with a null index, where the other
		// overloads call the js_addItemToItem variants.
		return _sourceList.addItemToItem(this, child, null);
	}

	public SourceListItem js_addChild(SourceListItem child, Number index) {
		return _sourceList.addItemToItem(this, child, index);
	}

	public SourceListItem js_addChild(String childItemText, Object userObject, Object icon) {
		return _sourceList.js_addItemToItem(this, childItemText, userObject, icon);
	}

	public SourceListItem js_addChild(String childItemText, Object userObject, Object icon, Number index) {
		return _sourceList.js_addItemToItem(this, childItemText, userObject, icon, index);
	}

	public Number js_getCounterValue() {
		return _item.getCounterValue();
	}

	public String js_getText() {
		return _item.getText();
	}

	public Object js_getUserObject() {
		return _userObject;
	}

	public boolean js_hasChildren() {
		return _item.getChildItems().size() > 0;
	}

	public void js_setCounterValue(Number value) {
		// Negative counts are ignored and leave the counter unchanged. Fractions are truncated by
		// intValue, so 2.9 sets 2, and -0.5 truncates to 0 and is accepted.
		if (value.intValue() < 0) {
			return;
		}
		_item.setCounterValue(value.intValue());
	}

	public void js_setIcon(Object icon) {
		// getIconFromArgs turns the argument into the icon; the tooltip names a URL or a byte[] as
		// inputs.
		_item.setIcon(MacSourceList.getIconFromArgs(icon));
	}

	public void js_setText(String text) {
		_item.setText(text);
	}

	public void js_setUserObject(Object userObject) {
		// numbers are stored as Double
		if (userObject instanceof Number) {
			// Numbers are normalized the same way as in the category wrapper, so an Integer 3 is
			// read back as 3.0.
			userObject = ((Number) userObject).doubleValue();
		}
		_userObject = userObject;
	}

	@Override
	public String toString() {
		return "[SourceListItem: text=" + _item.getText() + ", userObject=" + _userObject + "]";
	}
}
