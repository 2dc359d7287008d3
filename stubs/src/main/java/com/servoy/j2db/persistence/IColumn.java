/* Stand-in for Servoy's column metadata: a column of a table, named by its data provider. */
package com.servoy.j2db.persistence;

public interface IColumn {
	String getDataProviderID();
}
