package com.norsania.plugin.norsania;

import org.mozilla.javascript.Function;

/**
 * Right-click support for elements. removeRightClickListener() undoes an earlier registration so
 * the listener does not keep the element alive.
 */
public interface IRightClickMethods
{
	/**
	 * Sets the method to be called when someone performs a right click on an element<br>
	 * The callback method has to accept only one parameter, the element which fired this method.
	 * @sampleas js_setOnRightClickMethod(onRightClick)
	 * @param onRightClick
	 */
	public void js_setOnRightClickMethod(Function onRightClick);

	/**
	 * Enables the right click menu that consists of Cut (only applicable for editable field types e.g. Textfield, Combobox, Table), Copy and Paste.
	 * @sampleas js_setRightClick(elementIsClicked)
	 * @param elementIsClicked
	 */
	public void js_setOnRightClickMenu(Object elementIsClicked);
	
	/**
	 * Enables the right click menu that consists of Cut (only applicable for editable field types e.g. Textfield, Combobox, Table), Copy and Paste.
	 * @param elementIsClicked
	 * @param enableProFeatures Enables Undo / Redo and the Edit menu for multi line text fields.
	 */
	public void js_setOnRightClickMenu(Object elementIsClicked, boolean enableProFeatures);
	
	/**
	 * If a RightClickListener has been previously added, it is removed here again to avoid memory leaks.
	 */
	public void removeRightClickListener();
}
