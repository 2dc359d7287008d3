package com.norsania.beans.dndtreeview;

import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Scroll pane that shows the tree of a SwingDndDBTreeView inside a dialog.
 */
public class DialogProJScrollPane extends JScrollPane {

	/** Serializable itself */
	private static final long serialVersionUID = -3122676210447996381L;

	/** The treeview that gets the dnd superpowers. */
	private SwingDndDBTreeView treeview;
	
	/** The tree. */
	private JTree tree;

	/**
	 * Instantiates a new dialog pro j scroll pane.
	 */
	public DialogProJScrollPane() {
		super();
	}

	/**
	 * Instantiates a new dialog pro j scroll pane.
	 *
	 * @param treeview the treeview
	 */
	public DialogProJScrollPane(SwingDndDBTreeView treeview) {
		super();
		this.treeview = treeview;
		// The treeview must not be null here; its tree becomes the viewport view of this pane.
		tree = treeview.getTree();
		setViewportView(tree);
	}

	/**
	 * Calls js_getSelectedRecords on the tree view but discards its result, so this method returns
	 * null in every case.
	 */
	public Object getValue() {
		if(treeview != null)
			treeview.js_getSelectedRecords();
		return null;
	}

}
