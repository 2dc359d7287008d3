/* Stand-in for a database table (ITable) held in memory, with relations to other tables and calculations. */
package standin;

import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.util.DataSourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

public class MemTable extends com.servoy.j2db.persistence.Table implements ITable {
	final String dataSource;
	final String[] columns;
	final String[] pkColumns;
	final List<MemRecord> rows = new ArrayList<MemRecord>();
	final Map<String, Object[]> relations = new LinkedHashMap<String, Object[]>();
	final Map<String, Function> calculations = new LinkedHashMap<String, Function>();
	private long nextPk = 1;

	public MemTable(String dataSource, String[] columns, String[] pkColumns) {
		this.dataSource = dataSource;
		this.columns = columns;
		// With no key columns given, the first column becomes the key; a real table takes its key
		// columns from the database.
		this.pkColumns = pkColumns == null || pkColumns.length == 0 ? new String[] { columns[0] } : pkColumns;
	}

	public String getName() {
		return DataSourceUtils.getDBServernameTablename(dataSource)[1];
	}

	public String getServerName() {
		return DataSourceUtils.getDBServernameTablename(dataSource)[0];
	}

	public String getDataSource() {
		return dataSource;
	}

	public int getTableType() {
		return 0;
	}

	public String[] getColumnNames() {
		return columns.clone();
	}

	public Iterator<String> getRowIdentColumnNames() {
		return Arrays.asList(pkColumns).iterator();
	}

	boolean isColumn(String name) {
		return Arrays.asList(columns).contains(name);
	}

	/** Adds a row; a missing single numeric primary key gets the next number. */
	MemRecord insert(Object[] values) {
		MemRecord record = new MemRecord(this);
		for (int i = 0; i < columns.length && values != null && i < values.length; i++) {
			record.values.put(columns[i], values[i]);
		}
		if (pkColumns.length == 1) {
			Object pk = record.values.get(pkColumns[0]);
			// Keys come from this per-table counter, not a database sequence; a given numeric key
			// moves the counter past it, so key 7 makes the next free key 8.
			if (pk == null) record.values.put(pkColumns[0], Long.valueOf(nextPk));
			if (pk instanceof Number) nextPk = Math.max(nextPk, ((Number) pk).longValue());
			nextPk++;
		}
		rows.add(record);
		return record;
	}

	/** A foundset of every row. */
	public MemFoundSet getFoundSet() {
		return new MemFoundSet(this, new ArrayList<MemRecord>(rows), null, null);
	}

	void addRelation(String name, MemTable foreign, String[] fromColumns, String[] toColumns) {
		relations.put(name, new Object[] { foreign, fromColumns, toColumns });
	}

	void addCalculation(String name, Function calculation) {
		calculations.put(name, calculation);
	}

	/** The records of the related table that match the record on the relation's columns. */
	MemFoundSet related(MemRecord record, String relationName) {
		Object[] relation = relations.get(relationName);
		if (relation == null) return null;
		MemTable foreign = (MemTable) relation[0];
		String[] from = (String[]) relation[1], to = (String[]) relation[2];
		List<MemRecord> matches = new ArrayList<MemRecord>();
		for (MemRecord r : foreign.rows) {
			boolean same = true;
			for (int i = 0; i < from.length; i++) {
				Object a = record.getValue(from[i]), b = r.getValue(to[i]);
				same &= a == null ? b == null : b != null && (a.equals(b) || a.toString().equals(b.toString()));
			}
			if (same) matches.add(r);
		}
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		for (int i = 0; i < from.length; i++) {
			keys.put(to[i], record.getValue(from[i]));
		}
		return new MemFoundSet(foreign, matches, relationName, keys);
	}
}
