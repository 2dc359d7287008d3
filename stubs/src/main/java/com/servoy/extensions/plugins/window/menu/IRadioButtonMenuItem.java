/* Stand-in for the window plugin's radio menu item interface. */
package com.servoy.extensions.plugins.window.menu;

public interface IRadioButtonMenuItem extends IMenuItem {
}
