/* Stand-in for Servoy's table metadata; standin.MemTable implements it. */
package com.servoy.j2db.persistence;

import java.util.Iterator;

public interface ITable {
	String getName();

	String getServerName();

	String getDataSource();

	int getTableType();

	String[] getColumnNames();

	Iterator<String> getRowIdentColumnNames();
}
