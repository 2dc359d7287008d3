/*
 * Wraps a TableGrid's table in a scroll pane with a one-pixel gray line border, and returns the
 * grid's backing data: the dataset for a DatasetGridTable, the foundset for a FoundsetGrid.
 */
package com.norsania.plugin.norsania;

import com.norsania.beans.datasetgrid.DatasetGridTable;
import com.norsania.beans.foundsetgrid.FoundsetGrid;

import javax.swing.JScrollPane;

public class DialogProJScrollPane extends JScrollPane {


	private static final long serialVersionUID = -3122676210447996381L;
	private TableGridTable table;
	private TableGrid grid;
	
    public DialogProJScrollPane() {
    }
    
    public DialogProJScrollPane(TableGrid grid) {
    	this.grid = grid;
    	this.table = grid.getTable();
    	
		this.setViewportView(table);
		// A line border from the start, which the components' border color and thickness change.
		this.setBorder(new javax.swing.border.LineBorder(java.awt.Color.GRAY, 1));
    }
	
    /**
     * Returns null for a grid of any other type, or when built with the no-argument constructor,
     * since grid then stays null.
     */
    public Object getValue(){
    	if (grid instanceof DatasetGridTable){
    		return ((DatasetGridTable)grid).js_getDataSet();
    	} else if (grid instanceof FoundsetGrid){
    		return ((FoundsetGrid)grid).js_getFoundset();
    	} else return null;
    }
}
