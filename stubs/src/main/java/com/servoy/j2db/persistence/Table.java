/* Stand-in for Servoy's concrete table metadata: an ITable whose columns can be looked up by name. */
package com.servoy.j2db.persistence;

import java.util.Arrays;

public abstract class Table implements ITable {

	/** The column of that name, or null when the table has none. */
	public IColumn getColumn(final String name) {
		if (!Arrays.asList(getColumnNames()).contains(name)) return null;
		return new IColumn() {
			public String getDataProviderID() {
				return name;
			}
		};
	}
}
