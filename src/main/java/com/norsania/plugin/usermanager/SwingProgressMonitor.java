package com.norsania.plugin.usermanager;

import java.awt.Window;

/**
 * The progress dialog of a file transfer (direction 1 = download, 2 = upload).
 */
public class SwingProgressMonitor extends javax.swing.ProgressMonitor
{
	/**
	 * min and max bound the values later passed to setProgress.
	 */
	public SwingProgressMonitor(Window parent, String message, int min, int max, int direction)
	{
		// the note starts blank so that the dialog holds a note line for the updates
		super(parent, message, " ", min, max);
	}
}
