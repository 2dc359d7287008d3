package com.norsania.plugin.norsania;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transfer object that carries the drag start panel itself, usable only within this JVM.
 */
public class DndTransferData implements Transferable {
	private Component source;

	public DndTransferData(Component source) {
		this.source = source;
	}

    /**
     * Returns the Transferable's data in the requested DataFlavor if possible.
     * If the desired DataFlavor is not supported, it must raise an
     * UnsupportedFlavorException.
     * @param flavor the requested flavor for the data
     * @see java.awt.datatransfer.DataFlavor
     * @exception UnsupportedFlavorException if the requested data flavor is not
     *		  supported.
     * @exception IOException if an IOException occurs while retrieving the data.
     */
    public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
    	if (!isDataFlavorSupported(flavor))
    		throw new UnsupportedFlavorException(flavor);

    	// The source is returned as is, so the drop side gets the same object, not a copy.
    	return source;
    }
	
    /**
     * Returns an array of DataFlavor objects indicating the flavors the data
     * can be provided in.  The array should be ordered according to preference
     * for providing the data (from most richly descriptive to least descriptive).
     * @return an array of data flavors in which this data can be transferred
     */
    public DataFlavor[] getTransferDataFlavors() {
    	return new DataFlavor[] {DndHandler.norsaniaFlavor};
    }
	
    /**
     * Returns whether the requested flavor is supported by this object.
     * @param flavor the requested flavor for the data
     * @return true if flavor is equal to norsaniaFlavor; false otherwise
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
    	// Compared by identity, so only the shared norsaniaFlavor instance matches, not an equal
    	// flavor made elsewhere.
    	if (flavor == DndHandler.norsaniaFlavor) return true;
    
    	return false;
    }
}
