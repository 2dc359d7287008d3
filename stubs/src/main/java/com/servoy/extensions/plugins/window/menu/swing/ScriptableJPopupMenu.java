/* Stand-in for the window plugin's Swing popup menu. */
package com.servoy.extensions.plugins.window.menu.swing;

import com.servoy.extensions.plugins.window.menu.IMenu;
import com.servoy.extensions.plugins.window.menu.IMenuItem;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class ScriptableJPopupMenu extends JPopupMenu implements IMenu {
	public void removeMenuItem(IMenuItem item) {
		remove((Component) item.getMenuComponent());
	}
}
