/* Stand-in for Servoy's record interface; standin.MemFoundSet's records implement it. */
package com.servoy.j2db.dataprocessing;

public interface IRecord {
	/** A column, a calculation, or a relation name (which gives the related foundset). */
	Object getValue(String dataProviderID);

	Object setValue(String dataProviderID, Object value);

	IFoundSet getParentFoundSet();

	IFoundSet getRelatedFoundSet(String relationName);

	Object[] getPK();

	boolean startEditing();

	boolean existInDataSource();
}
