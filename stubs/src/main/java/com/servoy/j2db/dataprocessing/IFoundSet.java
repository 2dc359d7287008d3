/* Stand-in for Servoy's foundset interface; standin.MemFoundSet holds one in memory. */
package com.servoy.j2db.dataprocessing;

import com.servoy.j2db.util.ServoyException;

import java.util.List;

public interface IFoundSet {
	int getSize();

	IRecord getRecord(int index);

	int getSelectedIndex();

	void setSelectedIndex(int index);

	int newRecord(boolean addOnTop) throws ServoyException;

	int duplicateRecord(int index, boolean addOnTop) throws ServoyException;

	void deleteRecord(int index) throws ServoyException;

	String getSort();

	void setSort(String sortString) throws ServoyException;

	void sort(List<SortColumn> sortColumns) throws ServoyException;

	IFoundSet copy(boolean unrelate) throws ServoyException;

	/** Type 36 gives the calculation names, 38 the column names. */
	String[] getDataProviderNames(int type);

	String getDataSource();

	String getRelationName();
}
