/* Stand-in for the window plugin's button group interface. */
package com.servoy.extensions.plugins.window.menu;

public interface IButtonGroup {
	void add(IRadioButtonMenuItem item);
}
