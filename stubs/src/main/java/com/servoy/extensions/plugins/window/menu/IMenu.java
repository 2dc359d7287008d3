/* Stand-in for the window plugin's menu interface. */
package com.servoy.extensions.plugins.window.menu;

public interface IMenu {
	void removeMenuItem(IMenuItem item);
}
