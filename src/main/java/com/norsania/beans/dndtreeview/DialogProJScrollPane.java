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
		// A line border from the start, which the component's border color and thickness change.
		setBorder(new javax.swing.border.LineBorder(java.awt.Color.GRAY, 1));
	}

	/**
	 * The records selected in the tree view, or null without a tree view.
	 */
	public Object getValue() {
		if(treeview != null)
			return treeview.js_getSelectedRecords();
		return null;
	}

}
