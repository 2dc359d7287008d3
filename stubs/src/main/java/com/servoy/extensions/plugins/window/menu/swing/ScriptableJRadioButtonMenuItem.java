/* Stand-in for the window plugin's Swing radio menu item: choosing it runs its script function with the item's text. */
package com.servoy.extensions.plugins.window.menu.swing;

import com.servoy.extensions.plugins.window.menu.IMenu;
import com.servoy.extensions.plugins.window.menu.IRadioButtonMenuItem;
import com.servoy.j2db.scripting.FunctionDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

import org.mozilla.javascript.Function;

public class ScriptableJRadioButtonMenuItem extends JRadioButtonMenuItem implements IRadioButtonMenuItem {
	public ScriptableJRadioButtonMenuItem(final String text, final Function method) {
		super(text);
		if (method != null) addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes only the item's text, unlike the window plugin, which also passes index,
				// parent and selection.
				new FunctionDefinition(method).executeSync(null, new Object[] { text });
			}
		});
	}

	public IMenu getParentMenu() {
		return getParent() instanceof IMenu ? (IMenu) getParent() : null;
	}

	public Object getMenuComponent() {
		return this;
	}
}
