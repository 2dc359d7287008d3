/*
 * Stand-in for the host's database layer (IDatabaseManager): in-memory tables, their relations and calculations,
 * and foundsets over them. A script makes a table from a dataset: application.data.createFoundSet(...).
 */
package standin;

import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.IDatabaseManager;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.persistence.RepositoryException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Function;

public class Data implements IDatabaseManager {
	private final Map<String, MemTable> tables = new LinkedHashMap<String, MemTable>();

	public ITable getTable(String dataSource) throws RepositoryException {
		MemTable table = tables.get(dataSource);
		if (table == null) throw new RepositoryException("No table " + dataSource);
		return table;
	}

	public MemTable getMemTable(String dataSource) {
		return tables.get(dataSource);
	}

	/** A table "db:/server/table" filled with the rows of the data set; its primary key is the named columns. */
	public MemFoundSet createFoundSet(String dataSource, Object data, String[] pkColumns) {
		IDataSet set = data instanceof JSDataSet ? ((JSDataSet) data).getDataSet() : (IDataSet) data;
		MemTable table = new MemTable(dataSource, set.getColumnNames(), pkColumns);
		for (int i = 0; i < set.getRowCount(); i++) {
			table.insert(set.getRow(i));
		}
		tables.put(dataSource, table);
		return table.getFoundSet();
	}

	/** Records of the first table relate to those of the second whose columns hold the same values. */
	public void addRelation(String name, String fromDataSource, String toDataSource, String[] fromColumns, String[] toColumns) {
		tables.get(fromDataSource).addRelation(name, tables.get(toDataSource), fromColumns, toColumns);
	}

	/** A calculation: the function is called with the record as `this`. */
	public void addCalculation(String dataSource, String name, Function calculation) {
		tables.get(dataSource).addCalculation(name, calculation);
	}

	/** The data sources of the tables this client holds. */
	public String[] getDataSources() {
		return tables.keySet().toArray(new String[0]);
	}
}
