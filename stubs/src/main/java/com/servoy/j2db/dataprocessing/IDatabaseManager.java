/* Stand-in for Servoy's database manager: resolves a data source to its table. */
package com.servoy.j2db.dataprocessing;

import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.persistence.RepositoryException;

public interface IDatabaseManager {
	ITable getTable(String dataSource) throws RepositoryException;
}
