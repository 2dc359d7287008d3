/* Stand-in for the window plugin's script popup menu: it wraps the menu it shows. */
package com.servoy.extensions.plugins.window.menu;

public class Popup {
	private final IMenu menu;

	public Popup(IMenu menu) {
		this.menu = menu;
	}

	public IMenu getMenu() {
		return menu;
	}
}
