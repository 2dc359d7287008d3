/* Stand-in for the tree model of Servoy's DB tree view bean: nodes built from root foundsets and a child relation. */
package com.servoy.extensions.beans.dbtreeview;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FoundSetTreeModel extends DefaultTreeModel {
	/** One record of a foundset; its children are the records of its related foundset. */
	public static class UserNode extends DefaultMutableTreeNode {
		private final IRecord record;
		private final IFoundSet foundSet;
		private final String textDataProvider;

		public UserNode(IRecord record, IFoundSet foundSet, String textDataProvider) {
			this.record = record;
			this.foundSet = foundSet;
			this.textDataProvider = textDataProvider;
		}

		public IRecord getRecord() {
			return record;
		}

		public IFoundSet getFoundSet() {
			return foundSet;
		}

		@Override
		public String toString() {
			Object text = textDataProvider == null ? null : record.getValue(textDataProvider);
			return String.valueOf(text != null ? text : record);
		}
	}

	public FoundSetTreeModel() {
		super(new DefaultMutableTreeNode());
	}

	/** Rebuilds the tree: each root record, then the records its relation yields, down to the leaves. */
	public void build(IFoundSet roots, String textDataProvider, String childRelation) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		root.removeAllChildren();
		if (roots != null) addNodes(root, roots, textDataProvider, childRelation, 0);
		reload();
	}

	private void addNodes(DefaultMutableTreeNode parent, IFoundSet fs, String textDataProvider, String childRelation, int depth) {
		for (int i = 0; i < fs.getSize(); i++) {
			UserNode node = new UserNode(fs.getRecord(i), fs, textDataProvider);
			parent.add(node);
			IFoundSet children = childRelation == null || depth > 50 ? null : node.getRecord().getRelatedFoundSet(childRelation);
			if (children != null) addNodes(node, children, textDataProvider, childRelation, depth + 1);
		}
	}
}
