/* Stand-in for the component of Servoy's DB tree view bean: a JTree over a FoundSetTreeModel, scripted by a few setters. */
package com.servoy.extensions.beans.dbtreeview;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class SwingDBTreeView extends EnableScrollPanel implements IScriptObject, IComponent {
	protected final IClientPluginAccess application;
	private final FoundSetTreeModel model = new FoundSetTreeModel();
	private final JTree tree = new JTree(model);
	private IFoundSet roots;
	private String textDataProvider;
	private String childRelation;
	private Function callback;
	private String returnDataProvider;

	public SwingDBTreeView(IClientPluginAccess application) {
		this.application = application;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(e -> {
			if (e.getNewLeadSelectionPath() != null) callMethod((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent());
		});
		setViewportView(tree);
	}

	public JTree getTree() {
		return tree;
	}

	public void setComponentEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setComponentVisible(boolean visible) {
		setVisible(visible);
	}

	public String getId() {
		return getName();
	}

	public String js_getName() {
		return getName();
	}

	public void js_setName(String name) {
		setName(name);
	}

	public void js_setRoots(IFoundSet foundSet) {
		roots = foundSet;
		js_refresh();
	}

	public void js_setTextDataProvider(String dataProvider) {
		textDataProvider = dataProvider;
		js_refresh();
	}

	public void js_setChildRelation(String relationName) {
		childRelation = relationName;
		js_refresh();
	}

	/** The method gets the returnDataProvider value of the clicked record. */
	public void js_setCallBackInfo(Function method, String returnDataProvider) {
		callback = method;
		this.returnDataProvider = returnDataProvider;
	}

	public void js_refresh() {
		model.build(roots, textDataProvider, childRelation);
	}

	/** The primary keys of the records on the selected path. */
	public Object[] js_getSelectionPath() {
		TreePath path = tree.getSelectionPath();
		List<Object> pks = new ArrayList<Object>();
		if (path != null) for (Object node : path.getPath())
			if (node instanceof FoundSetTreeModel.UserNode) pks.add(((FoundSetTreeModel.UserNode) node).getRecord().getPK()[0]);
		return pks.toArray();
	}

	protected void callMethod(DefaultMutableTreeNode node) {
		if (callback == null || !(node instanceof FoundSetTreeModel.UserNode)) return;
		Object value = returnDataProvider == null ? null : ((FoundSetTreeModel.UserNode) node).getRecord().getValue(returnDataProvider);
		Context cx = Context.enter();
		try {
			callback.call(cx, callback.getParentScope(), callback.getParentScope(), new Object[] { value });
		} catch (RuntimeException e) {
			Debug.error(e);
		} finally {
			Context.exit();
		}
	}

	public String[] getParameterNames(String methodName) {
		if ("setCallBackInfo".equals(methodName)) return new String[] { "method", "returnDataProvider" };
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	public String getToolTip(String methodName) {
		return null;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}
}
