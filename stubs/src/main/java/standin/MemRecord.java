/* Stand-in for a Servoy record (IRecord): a row of a MemTable; a relation name gives its related foundset. */
package standin;

import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

public class MemRecord implements IRecord {
	final MemTable table;
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	IFoundSet parent;

	MemRecord(MemTable table) {
		this.table = table;
	}

	public Object getValue(String dataProviderID) {
		if (values.containsKey(dataProviderID) || table.isColumn(dataProviderID)) return values.get(dataProviderID);
		Function calc = table.calculations.get(dataProviderID);
		if (calc != null) {
			Context cx = Context.enter();
			try {
				Scriptable scope = ScriptableObject.getTopLevelScope(calc);
				Object result = calc.call(cx, scope, (Scriptable) Context.javaToJS(this, scope), new Object[0]);
				if (result instanceof Wrapper) result = ((Wrapper) result).unwrap();
				return result instanceof Scriptable ? Context.jsToJava(result, Object.class) : result;
			} finally {
				Context.exit();
			}
		}
		if (table.relations.containsKey(dataProviderID)) return getRelatedFoundSet(dataProviderID);
		return null;
	}

	public Object setValue(String dataProviderID, Object value) {
		return values.put(dataProviderID, value);
	}

	public IFoundSet getParentFoundSet() {
		return parent != null ? parent : table.getFoundSet();
	}

	public IFoundSet getRelatedFoundSet(String relationName) {
		return table.related(this, relationName);
	}

	public Object[] getPK() {
		Object[] pk = new Object[table.pkColumns.length];
		for (int i = 0; i < pk.length; i++) {
			pk[i] = values.get(table.pkColumns[i]);
		}
		return pk;
	}

	public boolean startEditing() {
		return true;
	}

	public boolean existInDataSource() {
		// A record from newRecord already counts as existing, since insert adds it to rows at
		// once; a real record does so only after it is saved.
		return table.rows.contains(this);
	}

	public String toString() {
		return "Record[" + table.getName() + ":" + values + "]";
	}
}
