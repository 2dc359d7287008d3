/* Stand-in for the window plugin's menu factory interface. */
package com.servoy.extensions.plugins.window.menu;

import com.servoy.j2db.plugins.PluginException;

public interface IMenuHandler {
	IButtonGroup createButtonGroup() throws PluginException;
}
