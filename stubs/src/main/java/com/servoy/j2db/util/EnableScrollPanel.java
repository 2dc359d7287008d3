/* Stand-in for Servoy's EnableScrollPanel: a JScrollPane whose view follows the panel's enabled state. */
package com.servoy.j2db.util;

import java.awt.Component;

import javax.swing.JScrollPane;

public class EnableScrollPanel extends JScrollPane {
	public EnableScrollPanel() {
		super();
	}

	public EnableScrollPanel(Component view) {
		super(view);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (getViewport().getView() != null) getViewport().getView().setEnabled(enabled);
	}
}
