/* Stand-in for Servoy's bean factory interface: a form asks it for the component of a bean. */
package com.servoy.j2db;

import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.ui.IComponent;

public interface IServoyBeanFactory {
	IComponent getBeanInstance(int appType, IClientPluginAccess application, Object[] args);
}
