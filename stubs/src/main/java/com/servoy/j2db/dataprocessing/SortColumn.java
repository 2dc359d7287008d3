/* Stand-in for Servoy's sort column: a data provider and a direction. */
package com.servoy.j2db.dataprocessing;

public class SortColumn {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;

	private final String dataProviderID;
	private int sortOrder;

	public SortColumn(String dataProviderID, int sortOrder) {
		this.dataProviderID = dataProviderID;
		this.sortOrder = sortOrder;
	}

	public SortColumn(String dataProviderID) {
		this(dataProviderID, ASCENDING);
	}

	public String getDataProviderID() {
		return dataProviderID;
	}

	public String getName() {
		return dataProviderID;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String toString() {
		return dataProviderID + (sortOrder == DESCENDING ? " desc" : " asc");
	}

	public SortColumn(com.servoy.j2db.persistence.IColumn column) {
		this(column.getDataProviderID());
	}
}
