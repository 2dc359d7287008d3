package com.norsania.plugin.norsania;

import com.servoy.j2db.util.EnableScrollPanel;

/**
 * Pairs a scroll panel with its DnD handler.
 */
public interface IDndPanels
{
	/**
	 * Returns the default panel
	 */
	public EnableScrollPanel getPanel();
	
	/**
	 * Returns the DnD handler
	 */
	public DndHandler getDndHandler();
}
