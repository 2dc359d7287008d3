/* Stand-in for the window plugin's menu item interface. */
package com.servoy.extensions.plugins.window.menu;

public interface IMenuItem {
	String getText();

	IMenu getParentMenu();

	Object getMenuComponent();
}
