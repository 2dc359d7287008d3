/* Stand-in for a Servoy foundset (IFoundSet): an ordered selection of a MemTable's records. */
package standin;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataprocessing.SortColumn;
import com.servoy.j2db.util.ServoyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MemFoundSet implements IFoundSet {
	private final MemTable table;
	private final List<MemRecord> records;
	private final String relationName;
	private final Map<String, Object> relationKeys;
	private int selectedIndex;
	private String sort = "";

	MemFoundSet(MemTable table, List<MemRecord> records, String relationName, Map<String, Object> relationKeys) {
		this.table = table;
		this.records = records;
		this.relationName = relationName;
		this.relationKeys = relationKeys;
		this.selectedIndex = records.isEmpty() ? -1 : 0;
	}

	public int getSize() {
		return records.size();
	}

	public IRecord getRecord(int index) {
		if (index < 0 || index >= records.size()) return null;
		MemRecord record = records.get(index);
		record.parent = this;
		return record;
	}

	public IRecord getSelectedRecord() {
		return getRecord(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		if (index >= -1 && index < records.size()) selectedIndex = index;
	}

	private int add(MemRecord record, boolean addOnTop) {
		if (relationKeys != null) record.values.putAll(relationKeys);
		int index = addOnTop ? 0 : records.size();
		records.add(index, record);
		selectedIndex = index;
		return index;
	}

	/**
	 * The new record joins the MemTable's rows at once and nothing is written to a database, so
	 * unlike a real foundset there is no save step.
	 */
	public int newRecord(boolean addOnTop) throws ServoyException {
		return add(table.insert(null), addOnTop);
	}

	public int duplicateRecord(int index, boolean addOnTop) throws ServoyException {
		MemRecord original = records.get(index);
		Object[] values = new Object[table.columns.length];
		for (int i = 0; i < values.length; i++) {
			boolean pk = table.pkColumns.length == 1 && table.pkColumns[0].equals(table.columns[i]);
			values[i] = pk ? null : original.values.get(table.columns[i]);
		}
		return add(table.insert(values), addOnTop);
	}

	public void deleteRecord(int index) throws ServoyException {
		if (index < 0 || index >= records.size()) throw new ServoyException("No record at " + index);
		table.rows.remove(records.remove(index));
		if (selectedIndex >= records.size()) selectedIndex = records.size() - 1;
	}

	public String getSort() {
		return sort;
	}

	/** Sorts on "column [asc|desc], ...". */
	public void setSort(String sortString) throws ServoyException {
		List<SortColumn> columns = new ArrayList<SortColumn>();
		for (String part : sortString.trim().split("\\s*,\\s*")) {
			if (part.isEmpty()) continue;
			String[] words = part.split("\\s+");
			boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
			columns.add(new SortColumn(words[0], desc ? SortColumn.DESCENDING : SortColumn.ASCENDING));
		}
		sort(columns);
	}

	/**
	 * Sorts this in-memory list, nulls first, comparing values of the same Comparable class
	 * directly and others by their text; a real foundset has the database do the sort.
	 */
	public void sort(final List<SortColumn> sortColumns) throws ServoyException {
		Collections.sort(records, new Comparator<MemRecord>() {
			@SuppressWarnings("unchecked")
			public int compare(MemRecord a, MemRecord b) {
				for (SortColumn c : sortColumns) {
					Object x = a.getValue(c.getDataProviderID()), y = b.getValue(c.getDataProviderID());
					int r = x == null ? (y == null ? 0 : -1) : y == null ? 1
						: x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable<Object>) x).compareTo(y) : x.toString().compareTo(y.toString());
					if (r != 0) return c.getSortOrder() == SortColumn.DESCENDING ? -r : r;
				}
				return 0;
			}
		});
		StringBuilder sb = new StringBuilder();
		for (SortColumn c : sortColumns) {
			sb.append(sb.length() == 0 ? "" : ", ").append(c);
		}
		sort = sb.toString();
	}

	public IFoundSet copy(boolean unrelate) throws ServoyException {
		MemFoundSet copy = new MemFoundSet(table, new ArrayList<MemRecord>(records), unrelate ? null : relationName, unrelate ? null : relationKeys);
		copy.selectedIndex = selectedIndex;
		copy.sort = sort;
		return copy;
	}

	public String[] getDataProviderNames(int type) {
		if (type == 36) return table.calculations.keySet().toArray(new String[0]);
		if (type == 38) return table.getColumnNames();
		return new String[0];
	}

	public String getDataSource() {
		return table.dataSource;
	}

	public String getRelationName() {
		return relationName;
	}

	public String toString() {
		return "FoundSet[" + table.getName() + ", size " + records.size() + "]";
	}
}
