/*
 * Stand-in for two of Google's plain-data services, served by standin.GoogleStandIn: the fusion-tables SQL
 * API (SHOW TABLES, DESCRIBE, CREATE TABLE [AS], DROP TABLE, INSERT, SELECT [COUNT()|*|columns] [WHERE c = v])
 * over in-memory tables per user, answered as CSV; and the geocoder's JSON for a small table of places.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleTables {

	static class Table {
		String owner, name;
		List<String> columns = new ArrayList<>(), types = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
	}

	/**
	 * Tables live only in this map, so they are gone once the process ends, unlike the real
	 * service, which keeps them.
	 */
	final Map<Integer, Table> tables = new LinkedHashMap<>();
	int nextTable = 1000, nextRow = 1;

	static final Pattern TOKEN = Pattern.compile("\\s*('((?:\\\\.|[^'\\\\])*)'|(?i:COUNT\\(\\))|[A-Za-z_0-9.\\-]+|[(),:;=*])");

	/** Splits SQL into tokens; a quoted token keeps a leading quote mark so that it is told apart from a word. */
	static List<String> tokens(String sql) {
		List<String> out = new ArrayList<>();
		Matcher m = TOKEN.matcher(sql);
		int at = 0;
		while (at < sql.length() && m.find(at) && m.start() == at) {
			out.add(m.group(2) != null ? "'" + m.group(2).replaceAll("\\\\(.)", "$1") : m.group(1));
			at = m.end();
			while (at < sql.length() && Character.isWhitespace(sql.charAt(at))) at++;
		}
		if (at < sql.length()) throw new IllegalArgumentException("Parse error near: " + sql.substring(at));
		return out;
	}

	static String value(String token) {
		return token.startsWith("'") ? token.substring(1) : token;
	}

	synchronized String run(String user, String sql) {
		if (sql == null) return "error\n\"no sql\"\n";
		List<String> t = tokens(sql);
		StringBuilder out = new StringBuilder();
		List<Integer> inserted = new ArrayList<>();
		int i = 0;
		while (i < t.size()) {
			int end = i;
			while (end < t.size() && !t.get(end).equals(";")) end++;
			List<String> st = t.subList(i, end);
			i = end + 1;
			if (st.isEmpty()) continue;
			String verb = st.get(0).toUpperCase(Locale.ROOT);
			if (verb.equals("INSERT")) {
				inserted.add(insert(user, st));
			} else {
				out.append(statement(user, verb, st));
			}
		}
		if (!inserted.isEmpty()) {
			out.append("rowid\n");
			for (Integer id : inserted) out.append(id).append('\n');
		}
		return out.toString();
	}

	Table table(String user, String id) {
		Table table = tables.get(Integer.valueOf(value(id)));
		if (table == null || !table.owner.equals(user)) throw new IllegalArgumentException("Table not found: " + id);
		return table;
	}

	String statement(String user, String verb, List<String> st) {
		if (verb.equals("SHOW")) {
			StringBuilder sb = new StringBuilder("table id,name\n");
			for (Map.Entry<Integer, Table> e : tables.entrySet()) {
				if (e.getValue().owner.equals(user)) sb.append(e.getKey()).append(',').append(csv(e.getValue().name)).append('\n');
			}
			return sb.toString();
		}
		if (verb.equals("DESCRIBE")) {
			Table table = table(user, st.get(1));
			StringBuilder sb = new StringBuilder("column id,name,type\n");
			for (int c = 0; c < table.columns.size(); c++) {
				sb.append("col").append(c).append(',').append(csv(table.columns.get(c))).append(',').append(table.types.get(c).toLowerCase(Locale.ROOT)).append('\n');
			}
			return sb.toString();
		}
		if (verb.equals("DROP")) {
			table(user, st.get(2));
			tables.remove(Integer.valueOf(value(st.get(2))));
			return "OK\n";
		}
		if (verb.equals("CREATE")) {
			Table table = new Table();
			table.owner = user;
			table.name = value(st.get(2));
			if (st.get(3).equalsIgnoreCase("AS")) {
				Table source = table(user, st.get(indexOfIgnoreCase(st, "FROM") + 1));
				List<String> select = select(source, st.subList(5, st.size() - 1));
				table.columns.addAll(Arrays.asList(select.get(0).split(",")));
				for (String column : table.columns) table.types.add(source.types.get(source.columns.indexOf(column)));
			} else {
				for (int k = 4; k + 2 < st.size(); k += 4) {
					table.columns.add(value(st.get(k)));
					table.types.add(st.get(k + 2).toUpperCase(Locale.ROOT));
				}
			}
			tables.put(++nextTable, table);
			return "tableid\n" + nextTable + "\n";
		}
		if (verb.equals("SELECT")) {
			Table table = table(user, st.get(indexOfIgnoreCase(st, "FROM") + 1));
			StringBuilder sb = new StringBuilder();
			for (String line : select(table, st)) sb.append(line).append('\n');
			return sb.toString();
		}
		// Any other verb, such as UPDATE or DELETE, throws here, though the real SQL API took
		// those too.
		throw new IllegalArgumentException("Unsupported statement: " + verb);
	}

	/** INSERT INTO id ('a', 'b') VALUES (x, y): stores the row, answers its new row id. */
	int insert(String user, List<String> st) {
		Table table = table(user, st.get(2));
		int values = indexOfIgnoreCase(st, "VALUES");
		String[] row = new String[table.columns.size()];
		List<String> names = new ArrayList<>(), vals = new ArrayList<>();
		for (String tok : st.subList(4, values - 1)) {
			if (!tok.equals(",")) names.add(value(tok));
		}
		String current = "";
		for (String tok : st.subList(values + 2, st.size())) {
			if (tok.equals(",") || tok.equals(")")) {
				vals.add(current);
				current = "";
			} else {
				current = value(tok);
			}
		}
		for (int k = 0; k < names.size(); k++) {
			int column = table.columns.indexOf(names.get(k));
			if (column < 0) throw new IllegalArgumentException("Unknown column: " + names.get(k));
			row[column] = vals.get(k);
		}
		table.rows.add(row);
		return nextRow++;
	}

	/** SELECT COUNT() | * | columns FROM id [WHERE column = value]: CSV lines, the header first. */
	List<String> select(Table table, List<String> st) {
		int from = indexOfIgnoreCase(st, "FROM");
		int where = indexOfIgnoreCase(st, "WHERE");
		List<String[]> rows = new ArrayList<>();
		for (String[] row : table.rows) {
			// Only one WHERE column = value test is read, without looking at the operator token,
			// and anything after it, such as ORDER BY or LIMIT, is ignored; the real service also
			// applied those clauses and took other operators and AND.
			if (where < 0 || same(value(st.get(where + 3)), row[table.columns.indexOf(value(st.get(where + 1)))])) rows.add(row);
		}
		List<String> out = new ArrayList<>();
		if (st.get(1).equalsIgnoreCase("COUNT()")) {
			out.add("count()");
			out.add(String.valueOf(rows.size()));
			return out;
		}
		List<Integer> picked = new ArrayList<>();
		for (String column : st.subList(1, from)) {
			if (column.equals("*")) for (int c = 0; c < table.columns.size(); c++) picked.add(c);
			else if (!column.equals(",")) picked.add(table.columns.indexOf(value(column)));
		}
		StringBuilder header = new StringBuilder();
		for (int c : picked) header.append(header.length() > 0 ? "," : "").append(csv(table.columns.get(c)));
		out.add(header.toString());
		for (String[] row : rows) {
			StringBuilder line = new StringBuilder();
			for (int k = 0; k < picked.size(); k++) line.append(k > 0 ? "," : "").append(csv(row[picked.get(k)] == null ? "" : row[picked.get(k)]));
			out.add(line.toString());
		}
		return out;
	}

	/** Equal as text, or as numbers when both are numbers (5 = 5.0). */
	static boolean same(String a, String b) {
		if (a.equals(b)) return true;
		try {
			return b != null && Double.parseDouble(a) == Double.parseDouble(b);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static int indexOfIgnoreCase(List<String> st, String word) {
		for (int k = 0; k < st.size(); k++) {
			if (st.get(k).equalsIgnoreCase(word)) return k;
		}
		return -1;
	}

	static String csv(String s) {
		return s.matches("[^,\"\\r\\n]*") ? s : "\"" + s.replace("\"", "\"\"") + "\"";
	}

	// ---- geocoding ----

	/** name, formatted address, locality, country, country code, lat, lng */
	static final String[][] PLACES = {
		{ "amsterdam", "Amsterdam, Netherlands", "Amsterdam", "Netherlands", "NL", "52.3702157", "4.8951679" },
		{ "berlin", "Berlin, Germany", "Berlin", "Germany", "DE", "52.5200066", "13.404954" },
		{ "paris", "Paris, France", "Paris", "France", "FR", "48.856614", "2.3522219" },
	};

	/** address=..: the places named in it; latlng=..: the nearest place within half a degree. */
	static String geocode(Map<String, String> query) {
		// Only the three entries of PLACES are known, and an address matches when it holds one of
		// their names as text, so any other place gives ZERO_RESULTS where the real geocoder would
		// find it.
		List<String[]> found = new ArrayList<>();
		if (query.get("address") != null) {
			String address = query.get("address").toLowerCase(Locale.ROOT);
			for (String[] place : PLACES) {
				if (address.contains(place[0])) found.add(place);
			}
		} else if (query.get("latlng") != null) {
			String[] ll = query.get("latlng").split(",");
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
			String[] best = null;
			double bestDistance = 0.5;
			for (String[] place : PLACES) {
				double d = Math.hypot(lat - Double.parseDouble(place[5]), lng - Double.parseDouble(place[6]));
				if (d < bestDistance) {
					best = place;
					bestDistance = d;
				}
			}
			if (best != null) found.add(best);
		}
		// Each result has only these fields, with a viewport fixed at 0.1 degree each way; a real
		// answer carries more, such as place_id.
		StringBuilder sb = new StringBuilder("{\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\",\"results\":[");
		for (int k = 0; k < found.size(); k++) {
			String[] p = found.get(k);
			String loc = "{\"lat\":" + p[5] + ",\"lng\":" + p[6] + "}";
			String sw = "{\"lat\":" + (Double.parseDouble(p[5]) - 0.1) + ",\"lng\":" + (Double.parseDouble(p[6]) - 0.1) + "}";
			String ne = "{\"lat\":" + (Double.parseDouble(p[5]) + 0.1) + ",\"lng\":" + (Double.parseDouble(p[6]) + 0.1) + "}";
			sb.append(k > 0 ? "," : "").append("{\"formatted_address\":\"").append(p[1]).append("\",\"types\":[\"locality\",\"political\"],")
				.append("\"address_components\":[{\"long_name\":\"").append(p[2]).append("\",\"short_name\":\"").append(p[2])
				.append("\",\"types\":[\"locality\",\"political\"]},{\"long_name\":\"").append(p[3]).append("\",\"short_name\":\"").append(p[4])
				.append("\",\"types\":[\"country\",\"political\"]}],\"geometry\":{\"location\":").append(loc)
				.append(",\"location_type\":\"APPROXIMATE\",\"viewport\":{\"southwest\":").append(sw).append(",\"northeast\":").append(ne).append("}}}");
		}
		return sb.append("]}").toString();
	}
}
