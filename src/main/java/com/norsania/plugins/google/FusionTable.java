/*
 * Wraps one remote table, identified by a numeric id, and exposes it to scripts through
 * js_-prefixed methods that build SQL-like statements and hand them to the owning
 * FusionTableService. Column metadata is fetched once with DESCRIBE and cached in columnInfo,
 * which all four column getters read. The header row of that reply is dropped, so each cached
 * entry is an [id, name, type] row. Inserts become batched INSERT statements sent through
 * runUpdate. Service errors go to GoogleProvider.handleError, after which methods return null or
 * an empty value.
 */
package com.norsania.plugins.google;

import com.google.gdata.util.ServiceException;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

public class FusionTable implements IScriptObject {

  /**
   * Numeric id assigned by the service and used directly in every statement and in the URL; the
   * script setter ignores its argument, so it stays as constructed.
   */
  private int tableId;
  private String tableName;
  private FusionTableService service;
  /**
   * Lazily filled cache of DESCRIBE rows without the header, one String[] per column holding id at
   * index 0, name at 1 and type at 2; null until the first successful read.
   */
  private String[][] columnInfo;

  /**
   * Dates are sent to the service as text such as '05-Mar-11'. SimpleDateFormat is not
   * thread-safe, so each table has its own.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
  private static final String url = "http://www.google.com/fusiontables/DataSource?dsrcid=";

  // constructors
  public FusionTable() {
    super();
  }

  /**
   * Used by the service when a table is created or listed; the service also keeps the new object
   * in its own id map.
   */
  public FusionTable(FusionTableService service, int tableId, String tableName) {
    this();
    this.service = service;
    this.tableId = tableId;
    this.tableName = tableName;
  }

  //api
  public String[] js_getColumnNames() {
    // Names sit at index 1 of each cached row; an empty array is returned when the description
    // could not be loaded.
    String[][] columnInfo = getColumnInfo();
    if (columnInfo == null || columnInfo.length == 0) {
      return new String[0];
    }
    String[] result = new String[columnInfo.length];
    for (int i = 0; i < columnInfo.length; i++) {
      result[i] = columnInfo[i][1];
    }
    return result;
  }

  public String[] js_getColumnTypes() {
    String[][] columnInfo = getColumnInfo();
    if (columnInfo == null || columnInfo.length == 0) {
      return new String[0];
    }
    String[] result = new String[columnInfo.length];
    for (int i = 0; i < columnInfo.length; i++) {
      // Types are uppercased in the returned copy, so a type 'string' comes back as 'STRING'.
      result[i] = columnInfo[i][2].toUpperCase();
    }
    return result;
  }

  public String[] js_getColumnIds() {
    String[][] columnInfo = getColumnInfo();
    if (columnInfo == null || columnInfo.length == 0) {
      return new String[0];
    }
    String[] result = new String[columnInfo.length];
    for (int i = 0; i < columnInfo.length; i++) {
      result[i] = columnInfo[i][0];
    }
    return result;

  }

  /**
   * Unlike the array getters, this returns null rather than an empty result when no columns are
   * known.
   */
  public JSDataSet js_getColumns() {
    String[][] columnInfo = getColumnInfo();
    if (columnInfo == null || columnInfo.length == 0) {
      return null;
    }
    String[] colNames = {"column_id", "name", "type"};
    ArrayList<Object[]> data = new ArrayList<Object[]>();
    for (int i = 0; i < columnInfo.length; i++) {
      // Writes the uppercased type back into the cached row, so the cache itself changes and later
      // calls see the uppercased value; the rows are then handed to BufferedDataSet as they are.
      columnInfo[i][2] = columnInfo[i][2].toUpperCase();
      data.add(columnInfo[i]);
    }
    BufferedDataSet bds = new BufferedDataSet(colNames, data);
    return new JSDataSet(bds);
  }

  private String[][] getColumnInfo() {
    if (columnInfo == null) {
      try {
        // The first row of the reply is the header line, so entries from index 1 on are copied; a
        // header plus three column rows, result.length 4, gives a cache of 3 entries.
        String[][] result = service.runQuery("DESCRIBE " + tableId);
        columnInfo = new String[result.length-1][];
        if (result != null && result.length >= 1) {
          for (int i = 1; i < result.length; i++) {
            columnInfo[i-1] = result[i];
          }
        }
      } catch (IOException e) {
        // On failure columnInfo stays null, so the next call tries DESCRIBE again.
        GoogleProvider.handleError(e);
      } catch (ServiceException e) {
        GoogleProvider.handleError(e);
      } 
    }
    return columnInfo;
  }

  /**
   * Wraps a string in single quotes, escaping backslashes first and then quotes, so it's becomes
   * 'it\'s'; escaping backslashes first keeps the added escape from being doubled.
   */
  private static String quote(String s) {
    return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
  }

  protected Number[] insertDataSet(IDataSet data) {
    String[] columnNames = data.getColumnNames();
    // Column names are lowercased and quoted, matching the lowercased names
    // js_createTableFromDataset uses when it creates a table from the same dataset.
    String query = "INSERT INTO " + tableId + " (";

    for (int i = 0; i < columnNames.length; i++) {
      query += quote(columnNames[i].toLowerCase());
      if (i < columnNames.length - 1) {
        query += ", ";
      }
    }
    query += ") VALUES (";
    // Row statements accumulate here, each ending in '; ', so a whole batch goes out in one
    // runUpdate call.
    StringBuffer statements = new StringBuffer();
    // With 600 rows the loop sends rows 1 to 250 and 251 to 500, and the call after the loop sends
    // the last 100.
    int maxRowCount = 250;
    ArrayList<Number> rowIds = new ArrayList<Number>();
    for (int r = 0; r < data.getRowCount(); r++) {
      // Each row repeats the full INSERT prefix, giving one complete statement per row.
      String insert = query;
      Object[] values = data.getRow(r);
      for (int i = 0; i < data.getColumnCount(); i++) {
        Object value = values[i];
        if (value == null) {
          value = "";
        } else if (value instanceof Number) {
          value = (Number)value;
        } else if (value instanceof Date) {
          value = "'" + dateFormat.format((Date)value) + "'";
        } else if (value instanceof Scriptable && "Date".equals(((Scriptable)value).getClassName())) { 
          Date d = new Date((long)ScriptRuntime.toNumber(value));
          value = "'" + dateFormat.format(d) + "'";
        } else {
          value = quote(value.toString());
        } 
        insert += value;

        if (i < data.getColumnCount() - 1) {
          insert += ", ";
        }
      }
      insert += "); ";

      statements.append(insert);

      // A batch is sent after every 250 rows; the final call below posts whatever is left. A
      // failed batch is reported and dropped.
      if ((r + 1) % maxRowCount == 0) {

        try {
          String[][] result = service.runUpdate(statements.toString());
          if (result != null && result.length > 0) {
            // The reply's first row is a header, so the first field of each later row is taken as
            // a new row id.
            for (int i = 1; i < result.length; i++) {
              rowIds.add(new Integer(result[i][0]));
            }
          }
        } catch (IOException e) {
          GoogleProvider.handleError(e);
        } catch (ServiceException e) {
          GoogleProvider.handleError(e);
        }
        statements = new StringBuffer();
      }               
    }
    // When the row count is zero or an exact multiple of 250, nothing is left over, and the ids
    // collected so far are returned without another request.
    if (statements.length() == 0) {
      return rowIds.toArray(new Number[rowIds.size()]);
    }

    try {
      String[][] result = service.runUpdate(statements.toString());
      if (result != null && result.length > 0) {
        for (int i = 1; i < result.length; i++) {
          rowIds.add(new Integer(result[i][0]));
        }
        return rowIds.toArray(new Number[rowIds.size()]);
      } else {
        // A reply with no rows makes the whole call return null, and ids from earlier batches are
        // not returned.
        return null;
      }
    } catch (IOException e) {
      GoogleProvider.handleError(e);
    } catch (ServiceException e) {
      GoogleProvider.handleError(e);
    }
    return null;
  }

  public Number[] js_insertDataset(JSDataSet dataset) {
    return insertDataSet(dataset.getDataSet());
  }

  public JSDataSet js_getDataSetByQuery(String query) {
    return service.js_getDataSetByQuery(query);
  }

  /**
   * COUNT() yields a header plus one value row; a reply holding only the header is taken as zero
   * rows, and any other shape gives null.
   */
  public Number js_getNumberOfRows() {
    String query = "SELECT COUNT() FROM " + tableId;
    try {
      String[][] result = service.runQuery(query);
      if (result != null && result.length == 2) {
       return new Integer(result[1][0]);
      } else if (result != null && result.length == 1 && result[0][0].equalsIgnoreCase("COUNT()")) {
        return 0;
      } else {
        return null;
      }
    } catch (IOException e) {
      GoogleProvider.handleError(e);
    } catch (ServiceException e) {
      GoogleProvider.handleError(e);
    }
    return null;
  }

  public JSDataSet js_getTableData() {
    String query = "SELECT * FROM " + tableId;
    try {
      // runSelect turns the first CSV line of the reply into the dataset's column names.
      return new JSDataSet(service.runSelect(query));
    } catch (IOException e) {
      GoogleProvider.handleError(e);
    } catch (ServiceException e) {
      GoogleProvider.handleError(e);
    }
    return null;
  }

  public int js_getTableId() {
    return tableId;
  }

  public String js_getTableName() {
    return tableName;
  }

  public void js_setTableId(int tableId) {
    // can not change id
  }

  public void js_setTableName(String tableName) {
    // can not change name
  }

  public Class[] getAllReturnedTypes() {
    return null;
  }

  /**
   * IScriptObject hook giving parameter names for the two methods that take arguments; others get
   * null.
   */
  public String[] getParameterNames(String method) {
    if (method.equals("getDataSetByQuery")) return new String[]{"String query"};
    if (method.equals("insertDataset")) return new String[]{"dataset"};
    return null;
  }

  public String getSample(String method) {
    return null;
  }

  /**
   * Keys are script names without the js_ prefix; tableId and tableName refer to the property
   * getter pairs.
   */
  public String getToolTip(String method) {
    if (method.equals("tableId")) return "Returns the table ID.";
    if (method.equals("tableName")) return "Returns the table name.";
    if (method.equals("getColumnIds")) return "Returns an array with all column IDs.";
    if (method.equals("getColumnNames")) return "Returns an array with all column names.";
    if (method.equals("getColumnTypes")) return "Returns an array with all column types.";
    if (method.equals("getColumns")) return "Returns a JSDataSet with column ID, column name and column type of all columns of this table.";
    if (method.equals("getDataSetByQuery")) return "Returns a JSDataSet with the result of the given query.";
    if (method.equals("getNumberOfRows")) return "Returns the number of rows in this table.";
    if (method.equals("getTableData")) return "Returns a JSDataSet with the data of this table.";
    if (method.equals("insertDataset")) return "Inserts the given JSDataSet into the table and returns a Number[] array with all row IDs created.";
    if (method.equals("getUrl")) return "Returns the URL to this table.";

    return null;
  }

  public boolean isDeprecated(String method) {
    return false;
  }

  public String toString() {
    return "[FusionTable: " + tableId + " " + tableName + "]"; 
  }

  /**
   * Plain accessor, used by FusionTableService.js_dropTable when it is given a table object.
   */
  public int getTableId() {
    return tableId;
  }

  /**
   * Joins the fixed base URL with the numeric id.
   */
  public String js_getUrl() {
    return url + tableId;
  }
}
