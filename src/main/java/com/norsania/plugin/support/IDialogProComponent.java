package com.norsania.plugin.support;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Component;

/**
 * A component that a DialogPro dialog can host: the Swing component it shows, the value it returns
 * and its label.
 */
public interface IDialogProComponent extends IScriptObject {

	/**
	 * This can be a wrapper around the real control, such as a scroll pane around a tree, and the
	 * dialog shows it as given.
	 */
	Component getComponent();

	Object getValue();

	String getLabel();

	boolean isMaxHeightSet();

	boolean isMaxWidthSet();

	String js_getName();
}
