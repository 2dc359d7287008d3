/*
 * Sends SQL-like statements to the Fusion Tables query endpoint over an authenticated
 * GoogleService and parses the CSV replies into either a String[][] or a dataset. connect must
 * succeed first, since it sets the user credentials that later requests rely on. Reads go as
 * URL-encoded queries through runQuery and runSelect, writes go through runUpdate as form-encoded
 * posts, and all three share one CSV parser. Tables created or listed here are kept in an id-keyed
 * map, so repeated lookups return the same FusionTable objects. Each FusionTable calls back into
 * this service for its own queries.
 */
package com.norsania.plugins.google;

import com.google.gdata.client.GoogleService;
import com.google.gdata.client.Service.GDataRequest;
import com.google.gdata.client.Service.GDataRequest.RequestType;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ContentType;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class FusionTableService implements IScriptObject, IGoogleService {

  /**
   * Matches one CSV field plus its terminator: either unquoted text, or a quoted value in which a
   * doubled quote stands for one quote. For input "a""b" followed by a comma, group 2 is a""b,
   * which the parsers decode to a"b.
   */
  private static final Pattern CSV_VALUE_PATTERN = Pattern.compile( "([^,\\r\\n\"]*|\"(([^\"]*\"\")*[^\"]*)\")(,|\\r?\\n)" );
  private static final String SERVICE_URL = "https://www.google.com/fusiontables/api/query";

  /**
   * Type names handed to scripts; the create methods uppercase whatever type string they get, so
   * these appear as STRING, NUMBER, DATETIME and LOCATION in the statement.
   */
  private static String COLUMNTYPE_STRING = "String";
  private static String COLUMNTYPE_NUMBER = "Number";
  private static String COLUMNTYPE_DATETIME = "Datetime";
  private static String COLUMNTYPE_LOCATION = "Location";

  private GoogleAccount account;
  /**
   * Time of the last successful connect in milliseconds, or -1 when never connected or after a
   * failed attempt; only connect changes it.
   */
  private long lastAccessed = -1;
  private GoogleService service;

  /**
   * Table objects by id, filled by the create methods and js_getAllTables and cleared entry by
   * entry in js_dropTable, so scripts get the same object for the same id.
   */
  private HashMap<Integer, FusionTable> tables = new HashMap<Integer,FusionTable>();

  // constructors
  public FusionTableService() {
    super();
  }

  public FusionTableService(GoogleAccount account) {
    this();
    this.account = account; 
    // The second argument is the application name the client library reports to the service.
    service = new GoogleService("fusiontables", "acmePlugins-GooglePlugin-300");  
  }

  // api
  public boolean connect() {
    try {
      // Authenticates with the account's name and password; on failure the error is reported and
      // false is returned.
      service.setUserCredentials(account.getUserName(), account.getPassword());
      lastAccessed = Calendar.getInstance().getTimeInMillis();
      return true;
    } catch (AuthenticationException e) {
      GoogleProvider.handleError(e);
      lastAccessed = -1;
      return false;
    } 
  }

  private IDataSet createIDataSetFromRequest(GDataRequest request) throws IOException {
    // The reply is read as UTF-8 and split field by field with CSV_VALUE_PATTERN; a newline
    // terminator closes a row.
    Scanner scanner = new Scanner(request.getResponseStream(), "UTF-8");    

    String[] columnNames = null;
    ArrayList result = new ArrayList();
    ArrayList row = new ArrayList();

    boolean isFirstLineRead = false;

    while (scanner.hasNextLine()) {
      // Horizon 0 lets the search run without a size limit, so a quoted value spanning lines is
      // still matched as one field; rows are built from successive matches rather than whole
      // lines.
      scanner.findWithinHorizon( CSV_VALUE_PATTERN, 0);

      MatchResult match = scanner.match();
      String quotedString = match.group(2);
      String decoded = quotedString == null ? match.group(1) : quotedString.replaceAll("\"\"", "\""); 
      row.add(decoded);

      // end of line
      if (!match.group(4).equals(",")) {
        // The first completed row becomes the header: for a reply 'id,name\n1,a\n' the names are
        // [id, name] and the data is one row [1, a].
        if (!isFirstLineRead) { // first line is column names
          columnNames = (String[])row.toArray(new String[row.size()]);
          isFirstLineRead = true;
        } else {
          result.add(row.toArray(new Object[row.size()]));
        }
        row = new ArrayList();
      } 
    }

    // For an empty reply, columnNames is still null and result is empty when they reach
    // BufferedDataSet.
    BufferedDataSet bds = new BufferedDataSet(columnNames, result);
    return bds;
  }

  /**
   * Parses the same way as createIDataSetFromRequest but keeps every line as a String[], header
   * included; callers skip index 0 when they want data rows.
   */
  private String[][] createStringArrayFromRequest(GDataRequest request) throws IOException {
    Scanner scanner = new Scanner(request.getResponseStream(), "UTF-8");    

    ArrayList result = new ArrayList();
    ArrayList row = new ArrayList();

    // This pattern matches two alternatives: 
    // 1. Any sequence of chars which are not quotes, a comma or end of line
    // 2. A sequence of chars beginning and ending with a double quote, 
    //    containing any char except double quotes, or two double quotes in sequence
    // The 4th matched group represents the terminator: either comma or end of line
    // MatchResult.group(1) is the whole value
    // MatchResult.group(2) is the quoted value without the surrounding quotes

    while (scanner.hasNextLine()) {
      scanner.findWithinHorizon( CSV_VALUE_PATTERN, 0);

      MatchResult match = scanner.match();
      String quotedString = match.group(2);
      String decoded = quotedString == null ? match.group(1) : quotedString.replaceAll("\"\"", "\""); 
      row.add(decoded);

      // end of line
      if (!match.group(4).equals(",")) {
        result.add(row.toArray(new String[row.size()]));
        row = new ArrayList();
      } 
    }

    return (String[][])result.toArray(new String[result.size()][]);
  }

  public Class[] getAllReturnedTypes() {
    return null;
  }

  public long getLastAccessed() {
    return lastAccessed;
  }

  /**
   * IScriptObject hook naming each scripted method's parameters; dropTable accepts either a table
   * or an id.
   */
  public String[] getParameterNames(String method) {
    if (method.equals("createTable")) return new String[]{"String tableName", "columnNames", "columnTypes"};
    if (method.equals("createTableFromDataset")) return new String[]{"String tableName", "dataset", "columnTypes"};    
    if (method.equals("dropTable")) return new String[]{"FusionTable table / int tableId"};
    if (method.equals("getDataSetByQuery")) return new String[]{"String query"};
    if (method.equals("createView")) return new String[]{"String name", "String query"};
    return null;
  }

  public String getSample(String method) {
    return null;
  }

  public String getToolTip(String method) {
    if (method.equals("DATETIME")) return "Returns the DATETIME column type constant that can be used when creating tables.";
    if (method.equals("LOCATION")) return "Returns the LOCATION column type constant that can be used when creating tables.";
    if (method.equals("NUMBER")) return "Returns the NUMBER column type constant that can be used when creating tables.";
    if (method.equals("STRING")) return "Returns the STRING column type constant that can be used when creating tables.";

    if (method.equals("createTable")) return "Creates and returns a table with the given name, columns and column types.";
    if (method.equals("createTableFromDataset")) return "Creates and returns a table with the given name, JSDataSet data and column types.";
    if (method.equals("dropTable")) return "Drops a table from either the given FusionTable object or tableId.";
    if (method.equals("getAllTables")) return "Returns a FusionTable[] array with all tables of the current Google account.";
    if (method.equals("getDataSetByQuery")) return "Runs the given query and returns a JSDataSet.";
    if (method.equals("createView")) return "Creates a view from the given query and returns a FusionTable object.";

    return null;
  }

  public boolean isDeprecated(String method) {
    return false;
  }

  private static String quote(String s) {
    return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
  }

  /**
   * Rejects a null name, missing columns or a type array of a different length, then builds CREATE
   * TABLE 'name' ('col': TYPE, ...).
   */
  public FusionTable js_createTable(String name, String[] columnNames, String[] columnTypes) {
    if (name == null || columnNames == null || columnNames.length == 0 || 
        columnTypes == null || columnTypes.length != columnNames.length) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    sb.append("CREATE TABLE ");
    sb.append(quote(name) + " ");
    sb.append("(");
    for (int i = 0; i < columnNames.length; i++) {
      // Column names are quoted but kept as given, while types are uppercased, so 'Number' becomes
      // NUMBER.
      sb.append(quote(columnNames[i]) + ": " + columnTypes[i].toUpperCase());
      if (i < columnNames.length - 1) {
        sb.append(", ");
      }
    }
    sb.append(")");
    String query = sb.toString();
    try {
      String[][] result = runUpdate(query);
      // A successful reply is a header line plus one line holding the new table id; for any other
      // shape no table is returned.
      if (result != null && result.length == 2) {
        Integer tableId = new Integer(result[1][0]);
        FusionTable table = new FusionTable(this, tableId.intValue(), name);
        // Cached, so later js_getAllTables calls return this same object.
        tables.put(tableId, table);
        return table;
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

  /**
   * The query text goes unquoted inside AS ( ... ), so it must already be a complete statement the
   * service accepts; the new id is read and cached as in js_createTable.
   */
  public FusionTable js_createView(String name, String queryString) {
    StringBuffer sb = new StringBuffer();
    sb.append("CREATE TABLE ");
    sb.append(quote(name) + " ");
    sb.append("AS (");
    sb.append(queryString);
    sb.append(")");
    String query = sb.toString();
    try {
      String[][] result = runUpdate(query);
      if (result != null && result.length == 2) {
        Integer tableId = new Integer(result[1][0]);
        FusionTable table = new FusionTable(this, tableId.intValue(), name);
        tables.put(tableId, table);
        return table;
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

  public FusionTable js_createTableFromDataset(String name, JSDataSet data, String[] columnTypes) {
    if (data == null) {
      return null;
    }
    IDataSet idata = data.getDataSet();
    // With data already checked above, this requires one type entry per dataset column.
    if (name == null || data == null || columnTypes == null || 
        columnTypes.length != idata.getColumnCount()) {
      return null;
    }
    String[] columnNames = idata.getColumnNames();

    StringBuffer sb = new StringBuffer();
    sb.append("CREATE TABLE ");
    sb.append(quote(name) + " ");
    sb.append("(");
    for (int i = 0; i < columnNames.length; i++) {
      // Names are lowercased here to match the lowercased names that insertDataSet writes into its
      // INSERT statements.
      sb.append(quote(columnNames[i].toLowerCase()) + ": " + columnTypes[i].toUpperCase());
      if (i < columnNames.length - 1) {
        sb.append(", ");
      }
    }
    sb.append(")");
    String query = sb.toString();
    try {
      String[][] result = runUpdate(query);
      if (result != null && result.length == 2) {
        Integer tableId = new Integer(result[1][0]);
        FusionTable table = new FusionTable(this, tableId.intValue(), name);
        tables.put(tableId, table);
        // The row ids from the insert are not used; the table is returned even when insert batches
        // fail, since FusionTable reports those errors itself.
        table.insertDataSet(idata);
        return table;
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

  /**
   * Takes the script arguments as an array so either a FusionTable or a numeric id can be passed;
   * anything else, or no argument, returns false without a request.
   */
  public boolean js_dropTable(Object[] args) {
    if (args == null || args.length == 0 || (!(args[0] instanceof Number) && !(args[0] instanceof FusionTable))) {
      return false;
    }
    int tableId;
    if (args[0] instanceof FusionTable) {
      FusionTable table = (FusionTable)args[0];
      tableId = table.getTableId();
    } else {
      tableId = ((Number)args[0]).intValue();
    }

    String query = "DROP TABLE " + tableId;
    try {
      String[][] result = runUpdate(query);
      // Only a one-line reply reading OK counts as success, and only then is the id removed from
      // the cache.
      if (result != null && result.length == 1 && result[0][0].equalsIgnoreCase("OK")) {
        tables.remove(new Integer(tableId));
        return true;
      } else {
        return false;
      }


    } catch (IOException e) {
      GoogleProvider.handleError(e);
    } catch (ServiceException e) {
      GoogleProvider.handleError(e);
    }
    return false;
  }

  public FusionTable[] js_getAllTables() {
    try {
      // Each reply line after the header holds an id and a name; ids already cached keep their
      // existing object and its stored name.
      String[][] tables = runQuery("SHOW TABLES");
      if (tables != null && tables.length > 1) {
        for (int i = 1; i < tables.length; i++) {
          int tableId = new Integer(tables[i][0]).intValue();
          String tableName = tables[i][1];
          // add only tables that aren't already in the hash map
          if (!this.tables.containsKey(tableId)) {
            FusionTable ft = new FusionTable(this, tableId, tableName);
            this.tables.put(tableId, ft);
          }
        }
        // The result is everything in the cache, not only what this listing returned; HashMap
        // iteration gives no particular order.
        ArrayList<FusionTable> result = new ArrayList<FusionTable>();
        Set<Map.Entry<Integer, FusionTable>> set = this.tables.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
          Map.Entry<Integer, FusionTable> entry = (Map.Entry<Integer, FusionTable>)iterator.next();
          // add all hash map entries to our result
          result.add(entry.getValue());
        }
        return result.toArray(new FusionTable[result.size()]);
      } else {
        // A reply with only the header, or nothing at all, gives an empty array, and cached tables
        // are not returned in that case either.
        return new FusionTable[0];
      } 
    } catch (IOException e) {
      GoogleProvider.handleError(e);
    } catch (ServiceException e) {
      GoogleProvider.handleError(e);
    } 
    // Reached only after a request error.
    return null;
  }

  public JSDataSet js_getDataSetByQuery(String query) {
    try {
      return new JSDataSet(runSelect(query));
    } catch (IOException e) {
      GoogleProvider.handleError(e);
    } catch (ServiceException e) {
      GoogleProvider.handleError(e);
    }
    // On error scripts get an empty dataset rather than null, unlike FusionTable.js_getTableData.
    return new JSDataSet();
  }

  protected String[][] runQuery(String selectQuery) throws IOException, ServiceException {
    // The statement is URL-encoded into the sql parameter, and the reply is parsed with its header
    // kept as row 0.
    URL url = new URL(SERVICE_URL + "?sql=" + URLEncoder.encode(selectQuery, "UTF-8"));
    GDataRequest request = service.getRequestFactory().getRequest(RequestType.QUERY, url, ContentType.TEXT_PLAIN);
    request.execute();
    return createStringArrayFromRequest(request);  
  }

  /**
   * Sends the same request as runQuery, but the header line becomes the dataset's column names.
   */
  protected IDataSet runSelect(String selectQuery) throws IOException, ServiceException {
    URL url = new URL(SERVICE_URL + "?sql=" + URLEncoder.encode(selectQuery, "UTF-8"));
    GDataRequest request = service.getRequestFactory().getRequest(RequestType.QUERY, url, ContentType.TEXT_PLAIN);
    request.execute();
    IDataSet dataset = createIDataSetFromRequest(request);  
    return dataset;
  }

  protected String[][] runUpdate(String updateQuery) throws IOException, ServiceException {
    // Writes are posted with the statement form-encoded in the body rather than the URL, so long
    // statements such as batched INSERTs travel in the body.
    URL url = new URL(SERVICE_URL);
    GDataRequest request = service.getRequestFactory().getRequest(RequestType.INSERT, url, 
                                                                  new ContentType("application/x-www-form-urlencoded"));
    // URLEncoder output is plain ASCII, so the writer's default charset does not alter it; the
    // flush must come before execute so the body is written.
    OutputStreamWriter writer = new OutputStreamWriter(request.getRequestStream());
    writer.append("sql=" + URLEncoder.encode(updateQuery, "UTF-8"));
    writer.flush();

    request.execute();
    return createStringArrayFromRequest(request);
  }

  public String toString() {
    return "[FusionTableService: " + account.getUserName() + "]"; 
  }

  /**
   * Read-only script properties: the getters return the fixed type names, and the matching setters
   * below do nothing.
   */
  public String js_getSTRING() {
    return this.COLUMNTYPE_STRING;
  }

  public String js_getNUMBER() {
    return this.COLUMNTYPE_NUMBER;
  }

  public String js_getDATETIME() {
    return this.COLUMNTYPE_DATETIME;
  }

  public String js_getLOCATION() {
    return this.COLUMNTYPE_LOCATION;
  }

  public void js_setSTRING(String columntypeString) {
    // can not be changed
  }

  public void js_setNUMBER(String columntypeNumber) {
    // can not be changed
  }

  public void js_setDATETIME(String columntypeDatetime) {
    // can not be changed
  }

  public void js_setLOCATION(String columntypeLocation) {
    // can not be changed
  }

}
