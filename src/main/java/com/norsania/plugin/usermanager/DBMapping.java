package com.norsania.plugin.usermanager;

import com.servoy.j2db.scripting.IScriptObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * SERVOY API
 */
@SuppressWarnings("nls")
public class DBMapping implements IScriptObject, Serializable
{
	/**
	 * Serializable
	 */
	private static final long serialVersionUID = 7501792603098564189L;

	private String serverName;
	private String tableName;
	private String[] pkColumns;
	private String blobColumn;
	private String schemaName;


	/**
	 * Creates a new DBMapping instance. This object represents a mapping to a table containing binary streams (eg. images or files).
	 */
	public DBMapping()
	{
		
	}

	/**
	 * Creates a new DBMapping instance. This object represents a mapping to a table containing binary streams (eg. images or files).
	 * @param serverName The name of the server
	 * @param tableName The name of the table
	 * @param pkColumn The primary key column
	 * @param blobColumn The blob column
	 */
	public DBMapping(String serverName, String tableName, String pkColumn, String blobColumn)
	{
		// A single key becomes a one-element array, so a null key gives {null}, not a null array.
		this(serverName, tableName, new String[] {pkColumn}, blobColumn);
	}

	/**
	 * Creates a new DBMapping instance. This object represents a mapping to a table containing binary streams (eg. images or files).
	 * @param serverName The name of the server
	 * @param tableName The name of the table
	 * @param pkColumns The primary key column(s)
	 * @param blobColumn The blob column
	 */
	public DBMapping(String serverName, String tableName, String[] pkColumns, String blobColumn)
	{
		this.serverName = serverName;
		this.tableName = tableName;
		// The array is stored as passed, not copied, so later changes by the caller show through.
		// No constructor sets the schema name, so it stays null until set.
		this.pkColumns = pkColumns;
		this.blobColumn = blobColumn;
	}

	/**
	 * {@link #js_getBlobColumn()} gets the name of the blob column in the database.
	 * 
	 * @return A string defining the column of the blob.
	 */
	public String js_getBlobColumn()
	{
		return blobColumn;
	}

	/**
	 * {@link #js_getPkColumns()} gets the primary key column(s) of this database mapping.
	 * 
	 * @return A string array specifying the primary key column(s).
	 */
	public Object js_getPkColumns()
	{
		// Returns the internal array itself, typed as Object for scripting.
		return pkColumns;
	}

	/**
	 * {@link #js_getServerName()} gets the name of the database server.
	 * 
	 * @return A string defining the name of the database-server.
	 */
	public String js_getServerName()
	{
		return serverName;
	}
	
	/**
	 * get the tablename
	 * @return the tablename as string
	 */
	public String js_getTableName()
	{
		return tableName;
	}

	
	/**
	 * set the blob column
	 * @param blobColumn the new blob column
	 */
	public void js_setBlobColumn(String blobColumn)
	{
		setBlobColumn(blobColumn);
	}
	
	/**
	 * set the primary key column(s) of the table
	 * @param args can be either String, String[] or Object[]
	 */
	public void js_setPkColumns(Object args)
	{
		// String[] must be tested first because it also passes the Object[] test. This branch
		// keeps the given array as it is instead of converting each element. Any other argument,
		// including null or a number, leaves the columns unchanged.
		if (args instanceof String[])
		{
			pkColumns = (String[])args;
		}
		else if (args instanceof Object[])
		{
			Object[] input = (Object[])args;
			pkColumns = new String[input.length];
			for (int i=0; i<input.length;i++)
			{
				// Each element becomes its toString value, e.g. {1, 2} gives {"1", "2"}. A null
				// element throws NullPointerException.
				pkColumns[i] = input[i].toString();
			}
		}
		else if (args instanceof String)
		{
			pkColumns = new String[] { (String)args };
		}
	}
	
	/**
	 * set the server name for this remote db mapping
	 * @param serverName the servername
	 */
	public void js_setServerName(String serverName)
	{
		setServerName(serverName);
	}
	
	/**
	 * sets the tablename for this remote mapping
	 * @param tableName the name of this table
	 */
	public void js_setTableName(String tableName)
	{
		setTableName(tableName);
	}

	/**
	 * Set the name of the schema of the table.
	 * @param schema
	 */
	public void js_setSchemaName(String schema)
	{
		this.schemaName  = schema;
	}
	
	/**
	 * Get the name of the schema of the table. 
	 * @return
	 */
	public String js_getSchemaName()
	{
		return this.schemaName;
	}
	

	/**
	 * Set the name of the server
	 * @param serverName
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Set the name of the table
	 * @param tableName
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Set the primary key column(s)
	 * @param pkColumns
	 */
	public void setPkColumns(String[] pkColumns) {
		this.pkColumns = pkColumns;
	}

	/**
	 * Set the primary key column(s)
	 * @param rowIdentColumnNames
	 */
	public void setPkColumns(Iterator<String> rowIdentColumnNames) 
	{
		// Drains the iterator. An empty one yields a zero-length array rather than null.
		ArrayList<String> pkColumns = new ArrayList<String>();
		while (rowIdentColumnNames.hasNext()) {
			String columnName = rowIdentColumnNames.next();
			pkColumns.add(columnName);
		}
		String[] result = new String[pkColumns.size()];
		this.pkColumns = pkColumns.toArray(result);
	}

	public ArrayList<String> getPkColumnsArrayList()
	{
		ArrayList<String> result = new ArrayList<String>();
		// Throws NullPointerException while no key columns are set, as after the no-argument
		// constructor. The list is new, so changing it does not alter the mapping.
		for (int i = 0; i < this.pkColumns.length; i++)
		{
			result.add(this.pkColumns[i]);
		}
		return result;
	}

	/**
	 * Set the name of the blob column
	 * @param blobColumn
	 */
	public void setBlobColumn(String blobColumn) 
	{
		this.blobColumn = blobColumn;
	}

	/**
	 * Get the name of the server
	 * @return serverName
	 */
	public String getServerName() 
	{
		return this.serverName;
	}

	/**
	 * Get the name of the schema
	 * @return
	 */
	public String getSchemaName()
	{
		return this.schemaName;
	}
	
	
	/**
	 * Get the name of the table
	 * @return tableName
	 */
	public String getTableName() 
	{
		return tableName;
	}

	/**
	 * Get the primary key column(s)
	 * @return pkColumns
	 */
	public String[] getPkColumns() 
	{
		return pkColumns;
	}

	/**
	 * get the blob column
	 * @return blobColumn
	 */
	public String getBlobColumn() 
	{
		return blobColumn;
	}

	public Class[] getAllReturnedTypes() 
	{
		return null;
	}

	public String[] getParameterNames(String method) 
	{
		return null;
	}

	public String getSample(String method) 
	{
		return null;
	}

	public String getToolTip(String method) 
	{
		// Keys are the script property names. Any other name yields null, and a null name throws
		// NullPointerException.
		if (method.equals("blobColumn"))
		{
			return "Gets / Sets the name of the blob column.";
		}
		else if (method.equals("pkColumns"))
		{
			return "Gets / Sets the primary key column(s) as String or String[].";
		}
		else if (method.equals("serverName"))
		{
			return "Gets / Sets the server name.";
		}
		else if (method.equals("tableName"))
		{
			return "Gets / Sets the table name.";
		}
		else if (method.equals("schemaName"))
		{
			return "Gets / Sets the schema name.";
		}
		return null;
	}

	public boolean isDeprecated(String method) 
	{
		return false;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("[DBMapping: serverName = ");
		// Only server and table appear. With nothing set this gives "[DBMapping: serverName =
		// null; tableName = null]".
		sb.append(serverName).append("; tableName = ").append(tableName).append("]");
		return sb.toString();
	}
}
