/* Stand-in for Servoy's EnableScrollPanel: a scroll pane whose enabled state reaches its view. */
package com.servoy.j2db.util;

import javax.swing.JScrollPane;

public class EnableScrollPanel extends JScrollPane {
	private static final long serialVersionUID = 1L;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (getViewport().getView() != null) getViewport().getView().setEnabled(enabled);
	}
}
