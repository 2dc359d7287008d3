package com.norsania.plugin.norsania;

/**
 * Supplies the current selection as both the data and the row indices.
 */
public interface IDndArguments
{
	/** Arrays that contain the currently selected elements. These can be dragged as well.*/
	public Object[] getSelectedData();
	
	/** Array that contains the selected indices*/
	public Number[] getSelectedRows();

}
