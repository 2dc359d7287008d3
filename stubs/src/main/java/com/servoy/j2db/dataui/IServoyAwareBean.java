/* Stand-in for Servoy's IServoyAwareBean: a bean that the form hands the client and the selected record. */
package com.servoy.j2db.dataui;

import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.plugins.IClientPluginAccess;

public interface IServoyAwareBean {
	void initialize(IClientPluginAccess access);

	void setSelectedRecord(IRecord record);

	boolean isReadOnly();

	void setValidationEnabled(boolean enabled);

	boolean stopUIEditing(boolean looseFocus);
}
