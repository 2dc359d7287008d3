/*
 * Adds drag and drop to the database tree bean. Loading the class registers the dialog component
 * class with the NorsaNia provider, and the factory override supplies the Swing tree view.
 */
package com.norsania.beans.dndtreeview;

import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.servoy.extensions.beans.dbtreeview.DBTreeView;
import com.servoy.extensions.beans.dbtreeview.SwingDBTreeView;
import com.servoy.j2db.IServoyBeanFactory;
import com.servoy.j2db.plugins.IClientPluginAccess;

public class DndDBTreeView extends DBTreeView implements IServoyBeanFactory {

	private static final long serialVersionUID = -7019084883714115850L;
	private SwingDndDBTreeView treeView;

	static {
		// The bean hands NorsaNia the class of its DialogPro component (createDndTreeView).
		NorsaNiaProvider.setDndTreeViewClass((Class) DndTreeViewComponent.class);
	}
	
	@Override
	protected SwingDBTreeView getSwingDBTreeView(
			Object[] cargs, 
			IClientPluginAccess application)
	{
		// Each call builds a new view and keeps only the latest one in treeView.
		treeView = new SwingDndDBTreeView(application);
		return treeView;
	}
	
}
