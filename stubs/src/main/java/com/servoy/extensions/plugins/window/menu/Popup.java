/*
 * Stand-in for the window plugin's script popup menu: it wraps the menu it shows; a script adds items to it
 * (an item text "-" stands for a separator) and gets each item back to use in a menu of its own.
 */
package com.servoy.extensions.plugins.window.menu;

import com.servoy.extensions.plugins.window.menu.swing.ScriptableJMenuItem;
import com.servoy.extensions.plugins.window.menu.swing.ScriptableJPopupMenu;
import com.servoy.extensions.plugins.window.menu.swing.ScriptableJRadioButtonMenuItem;

import org.mozilla.javascript.Function;

public class Popup {
	private final IMenu menu;

	public Popup(IMenu menu) {
		this.menu = menu;
	}

	public IMenu getMenu() {
		return menu;
	}

	public Popup() {
		this(new ScriptableJPopupMenu());
	}

	public AbstractMenuItem js_addMenuItem(String text, Function method) {
		ScriptableJMenuItem item = new ScriptableJMenuItem(text, method);
		if ("-".equals(text)) ((ScriptableJPopupMenu) menu).addSeparator();
		else ((ScriptableJPopupMenu) menu).add(item);
		return new AbstractMenuItem(item);
	}

	public AbstractMenuItem js_addRadioButton(String text, Function method) {
		ScriptableJRadioButtonMenuItem item = new ScriptableJRadioButtonMenuItem(text, method);
		((ScriptableJPopupMenu) menu).add(item);
		return new AbstractMenuItem(item);
	}
}
