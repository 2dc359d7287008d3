/* Stand-in for Servoy's script data set: a script wrapper around an IDataSet (rows and columns count from 1). */
package com.servoy.j2db.dataprocessing;

public class JSDataSet implements IDataSet {
	private IDataSet set;

	public JSDataSet() {
		this(new BufferedDataSet());
	}

	public JSDataSet(IDataSet set) {
		this.set = set == null ? new BufferedDataSet() : set;
	}

	public IDataSet getDataSet() {
		return set;
	}

	public int js_getMaxRowIndex() {
		return set.getRowCount();
	}

	public int js_getMaxColumnIndex() {
		return set.getColumnCount();
	}

	public String js_getColumnName(int index) {
		String[] names = set.getColumnNames();
		return index >= 1 && index <= names.length ? names[index - 1] : null;
	}

	public Object js_getValue(int row, int col) {
		Object[] r = set.getRow(row - 1);
		return r == null || col < 1 || col > r.length ? null : r[col - 1];
	}

	public Object[] js_getRowAsArray(int row) {
		return set.getRow(row - 1);
	}

	public void js_addRow(Object[] row) {
		set.addRow(row);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("JSDataSet:size:").append(set.getRowCount()).append(",data:");
		for (int i = 0; i < set.getRowCount(); i++) {
			sb.append(java.util.Arrays.toString(set.getRow(i)));
		}
		return sb.toString();
	}

	/** The rows as text: values wrapped in the delimiter (doubled inside), the column names first if asked. */
	public String js_getAsText(String columnSeparator, String rowSeparator, String valueDelimiter, boolean addColumnNames) {
		StringBuilder sb = new StringBuilder();
		for (int r = addColumnNames ? -1 : 0; r < set.getRowCount(); r++) {
			Object[] row = r < 0 ? set.getColumnNames() : set.getRow(r);
			for (int c = 0; c < row.length; c++) {
				String v = row[c] == null ? "" : row[c].toString();
				sb.append(c > 0 ? columnSeparator : "").append(valueDelimiter).append(v.replace(valueDelimiter, valueDelimiter + valueDelimiter)).append(valueDelimiter);
			}
			sb.append(rowSeparator);
		}
		return sb.toString();
	}

	/* IDataSet, delegated to the wrapped set: Java code takes a script's data set as an IDataSet. */
	public int getRowCount() {
		return set.getRowCount();
	}

	public int getColumnCount() {
		return set.getColumnCount();
	}

	public String[] getColumnNames() {
		return set.getColumnNames();
	}

	public Object[] getRow(int row) {
		return set.getRow(row);
	}

	public java.util.List<Object[]> getRows() {
		return set.getRows();
	}

	public void addRow(Object[] row) {
		set.addRow(row);
	}

	public void addRow(int index, Object[] row) {
		set.addRow(index, row);
	}

	public void removeRow(int index) {
		set.removeRow(index);
	}

	public void setRow(int index, Object[] row) {
		set.setRow(index, row);
	}

	public boolean addColumn(int index, String columnName, int columnType) {
		return set.addColumn(index, columnName, columnType);
	}

	public boolean removeColumn(int index) {
		return set.removeColumn(index);
	}

	public void clearHadMoreRows() {
		set.clearHadMoreRows();
	}

	public boolean hadMoreRows() {
		return set.hadMoreRows();
	}
}
