/* Stand-in for Servoy's data set interface: rows of values with column names. */
package com.servoy.j2db.dataprocessing;

import java.util.List;

public interface IDataSet {
	int getRowCount();

	int getColumnCount();

	String[] getColumnNames();

	Object[] getRow(int row);

	List<Object[]> getRows();

	void addRow(Object[] row);

	void addRow(int index, Object[] row);

	void removeRow(int index);

	void setRow(int index, Object[] row);

	boolean addColumn(int index, String columnName, int columnType);

	boolean removeColumn(int index);

	void clearHadMoreRows();

	boolean hadMoreRows();
}
