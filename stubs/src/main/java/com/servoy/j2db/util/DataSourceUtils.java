/* Stand-in for Servoy's data source helper: data sources read "db:/server/table". */
package com.servoy.j2db.util;

public class DataSourceUtils {
	public static final String DB_DATASOURCE_SCHEME_COLON_SLASH = "db:/";

	public static String createDBTableDataSource(String serverName, String tableName) {
		return DB_DATASOURCE_SCHEME_COLON_SLASH + serverName + '/' + tableName;
	}

	/** Returns {server, table}, or null when the data source is not a db one. */
	public static String[] getDBServernameTablename(String dataSource) {
		if (dataSource == null || !dataSource.startsWith(DB_DATASOURCE_SCHEME_COLON_SLASH)) return null;
		String rest = dataSource.substring(DB_DATASOURCE_SCHEME_COLON_SLASH.length());
		int slash = rest.indexOf('/');
		if (slash < 0) return new String[] { rest, null };
		return new String[] { rest.substring(0, slash), rest.substring(slash + 1) };
	}
}
