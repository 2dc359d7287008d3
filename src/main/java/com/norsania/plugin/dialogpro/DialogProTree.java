/*
 * Holds a JTree whose nodes are added through addNode under a hidden empty root, so top-level
 * nodes appear as roots with expand handles.
 */
package com.norsania.plugin.dialogpro;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DialogProTree
{
	private static final long serialVersionUID = 1957912124428586135L;
	private DefaultMutableTreeNode rootNode;
	public JTree tree = new JTree();
	DialogProTreeModel model;

	public DialogProTree()
	{
		tree.setModel(model = new DialogProTreeModel(new DefaultMutableTreeNode("")));
		rootNode = (DefaultMutableTreeNode) model.getRoot();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
	}

	private class DialogProTreeModel extends DefaultTreeModel
	{
		private static final long serialVersionUID = 60472069047796327L;

		DialogProTreeModel(DefaultMutableTreeNode root)
		{
			// True makes the tree decide leaf status from getAllowsChildren instead of the child
			// count.
			super(root, true);
		}
	}

	public DefaultMutableTreeNode addNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode node, Number index)
	{
		// A null parent means the hidden root, and a null index appends after the last child.
		if (parent == null)
		{
			parent = rootNode;
		}

		int insertAt;

		if (index != null)
		{
			insertAt = index.intValue();
		} else
		{
			insertAt = parent.getChildCount();
		}

		// Every added node allows children, so under the model's setting it shows as a folder even
		// while empty.
		node.setAllowsChildren(true);

		// insertNodeInto fires the insert event that refreshes the JTree; an index above the child
		// count throws.
		model.insertNodeInto(node, parent, insertAt);

		return node;
	}
}
