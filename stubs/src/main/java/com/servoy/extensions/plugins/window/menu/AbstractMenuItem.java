/* Stand-in for the window plugin's script menu item: it wraps the menu item the handler made. */
package com.servoy.extensions.plugins.window.menu;

public class AbstractMenuItem {
	private final IMenuItem menuItem;

	public AbstractMenuItem(IMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public IMenuItem getMenuItem() {
		return menuItem;
	}
}
