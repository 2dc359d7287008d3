/* Stand-in for Servoy's BufferedDataSet: the rows and column names held in memory. */
package com.servoy.j2db.dataprocessing;

import java.util.ArrayList;
import java.util.List;

public class BufferedDataSet implements IDataSet {
	private String[] columnNames;
	private final List<Object[]> rows;

	public BufferedDataSet() {
		this(new String[0], new ArrayList<Object[]>());
	}

	public BufferedDataSet(String[] columnNames, List<Object[]> rows) {
		this.columnNames = columnNames == null ? new String[0] : columnNames;
		this.rows = rows == null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(rows);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		if (columnNames.length > 0 || rows.isEmpty()) return columnNames.length;
		return rows.get(0).length;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public Object[] getRow(int row) {
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	public List<Object[]> getRows() {
		return rows;
	}

	public void addRow(Object[] row) {
		rows.add(row);
	}

	public void addRow(int index, Object[] row) {
		rows.add(index, row);
	}

	public void removeRow(int index) {
		if (index == -1) rows.clear();
		else rows.remove(index);
	}

	public void setRow(int index, Object[] row) {
		rows.set(index, row);
	}

	/**
	 * The columnType argument is ignored, unlike Servoy's BufferedDataSet, which records each
	 * column's type.
	 */
	public boolean addColumn(int index, String columnName, int columnType) {
		int at = index < 0 || index > columnNames.length ? columnNames.length : index;
		String[] names = new String[columnNames.length + 1];
		System.arraycopy(columnNames, 0, names, 0, at);
		names[at] = columnName;
		System.arraycopy(columnNames, at, names, at + 1, columnNames.length - at);
		columnNames = names;
		for (int r = 0; r < rows.size(); r++) {
			Object[] old = rows.get(r);
			Object[] row = new Object[old.length + 1];
			int c = Math.min(at, old.length);
			System.arraycopy(old, 0, row, 0, c);
			System.arraycopy(old, c, row, c + 1, old.length - c);
			rows.set(r, row);
		}
		return true;
	}

	public boolean removeColumn(int index) {
		if (index < 0 || index >= columnNames.length) return false;
		String[] names = new String[columnNames.length - 1];
		System.arraycopy(columnNames, 0, names, 0, index);
		System.arraycopy(columnNames, index + 1, names, index, names.length - index);
		columnNames = names;
		for (int r = 0; r < rows.size(); r++) {
			Object[] old = rows.get(r);
			if (index >= old.length) continue;
			Object[] row = new Object[old.length - 1];
			System.arraycopy(old, 0, row, 0, index);
			System.arraycopy(old, index + 1, row, index, row.length - index);
			rows.set(r, row);
		}
		return true;
	}

	/**
	 * No flag is kept in this stub: clearing does nothing and hadMoreRows is always false, unlike
	 * Servoy's, which reports rows left unfetched.
	 */
	public void clearHadMoreRows() {
	}

	public boolean hadMoreRows() {
		return false;
	}
}
