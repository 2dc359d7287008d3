/* Stand-in for the window plugin's Swing menu factory: radio items of one group exclude each other. */
package com.servoy.extensions.plugins.window.menu.swing;

import com.servoy.extensions.plugins.window.menu.IButtonGroup;
import com.servoy.extensions.plugins.window.menu.IMenuHandler;
import com.servoy.extensions.plugins.window.menu.IRadioButtonMenuItem;
import com.servoy.j2db.plugins.IClientPluginAccess;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class SwingMenuHandler implements IMenuHandler {
	public SwingMenuHandler(IClientPluginAccess access) {
	}

	public IButtonGroup createButtonGroup() {
		final ButtonGroup group = new ButtonGroup();
		return new IButtonGroup() {
			public void add(IRadioButtonMenuItem item) {
				group.add((AbstractButton) item.getMenuComponent());
			}
		};
	}
}
