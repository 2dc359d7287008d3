package com.norsania.plugins.google;

import com.google.gdata.client.spreadsheet.CellQuery;
import com.google.gdata.client.spreadsheet.ListQuery;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/**
 * <b>[GOOGLE DOCUMENTS] Worksheet</b>
 * <hr>
 * The Worksheet class represents a Worksheet in a Google Spreadsheet. You can get a Worksheet through the Spreadsheet class.
 *
 */
@SuppressWarnings("deprecation")
public class Worksheet implements IScriptObject {
    
    private WorksheetEntry _worksheet;
    private Spreadsheet _spreadsheet;

    public Worksheet() {
    }

    public Worksheet(WorksheetEntry entry, Spreadsheet spreadsheet) {
        _worksheet = entry;
        _spreadsheet = spreadsheet;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
     */
    @Override
    public Class[] getAllReturnedTypes() {
        return null;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
     */
    @Override
    public String[] getParameterNames(String methodName) {
        if (methodName.equals("addRow")) return new String[] {"columnNames", "data"};
        if (methodName.equals("getCell")) return new String[] {"row", "column"};
        if (methodName.equals("getCells")) return new String[] {"minimumRow", "maximumRow", "minimumColumn", "maximumColumn"};
        if (methodName.equals("setCellValue")) return new String[] {"row", "column", "value"};
        return null;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
     */
    @Override
    public String getSample(String methodName) {
        return null;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
     */
    @Override
    public String getToolTip(String methodName) {
        if (methodName.equals("columnCount")) return "Gets / Sets the number of columns of this Worksheet.";
        if (methodName.equals("rowCount")) return "Gets / Sets the number of rows of this Worksheet.";
        if (methodName.equals("title")) return "Gets / Sets the title of this Worksheet.";
        if (methodName.equals("title")) return "Gets / Sets the title of this Worksheet.";
        if (methodName.equals("addRow")) return "Adds a row to a list based spreadsheet.";
        if (methodName.equals("deleteWorksheet")) return "Deletes this worksheet.";
        if (methodName.equals("getAllCells")) return "Returns a WorksheetCell[] array with all cells currently filled in a cell based worksheet.";
        if (methodName.equals("getAsDataSet")) return "Returns a JSDataSet with all rows in a list based worksheet.";
        if (methodName.equals("getCell")) return "Returns the WorksheetCell with the given row and column.";
        if (methodName.equals("getCells")) return "Returns a WorksheetCell[] array with all filled cells in the given range.";
        if (methodName.equals("getDataSetByQuery")) return "Returns a JSDataSet with all rows matching the given query (e.g. \"name = John and age > 25\") in a list based worksheet.";
        if (methodName.equals("setCellValue")) return "Sets the value or formula of the given Cell.";
        return null;
    }

    public WorksheetEntry getWorksheet() {
        return _worksheet;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
     */
    @Override
    public boolean isDeprecated(String methodName) {
        return false;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.addRow()</b>
     * <hr>
     * Adds a row to a list based spreadsheet (see the Spreadsheet class for description of list based versus cell based worksheets).
     * @param columnNames         an array of column names, must match the length of the rowData array
     * @param rowData             an array of data that will be converted to a string, must match the length of the columnNames array
     * @sample
     *
     * // add a row to the worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get('My test workbook');
     * var currentWorksheet = currentWorkbook.getWorksheet('New Name!');
     * var columnNames = ['name', 'category', 'description', 'price'];
     * var rowData = ['Name ' + i, 'Category ' + i, 'Description ' + i, i * 10 + ''];
     * if (currentWorksheet.addRow(columnNames, rowData)) application.output('Row added sucessfully.');
     *
     */
    public boolean js_addRow(String[] columnNames, Object[] rowData) {
        // Null arrays or a length mismatch return false before any request is sent, so nothing is
        // half-written.
        if (rowData == null || columnNames == null || rowData.length != columnNames.length) return false;
        ListEntry newEntry = new ListEntry();
        // The column names are used as list-feed keys and must match the header row of the sheet.
        // Null values are sent as empty strings.
        for (int r = 0; r < columnNames.length; r++) newEntry.getCustomElements().setValueLocal(columnNames[r], (rowData[r] == null ? "" : rowData[r].toString()));
        URL listFeedUrl = _worksheet.getListFeedUrl();
        try {
            _spreadsheet._spreadsheetService.insert(listFeedUrl, newEntry);
            return true;
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return false;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.deleteWorksheet()</b>
     * <hr>
     * Deletes this worksheet and returns true if the worksheet was successfully deleted or false if not.
     * @sample
     *
     * // delete the worksheet with name "New Name!"
     * var workbook = plugins.google.spreadsheets.get("My test workbook");
     * var worksheet = workbook.getWorksheet("New Name!");
     * if (worksheet.deleteWorksheet()) application.output("Worksheet deleted successfully.");
     * else application.output("Worksheet could not be deleted.");
     *
     */
    public boolean js_deleteWorksheet() {
        try {
            _worksheet.delete();
            return true;
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return false;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.getAllCells()</b>
     * <hr>
     * Returns a WorksheetCell[] array (beware of memory!) with all cells currenlty filled in a cell based worksheet (for details on cell versus list based worksheets, see the Spreadsheet class).
     * @sample
     *
     * // get all cells from a worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var result =  currentWorksheet.getAllCells();
     * for (i = 0; i < result.length; i++) application.output("[Row " + result[i].row + "] [Column " + result[i].column + "]: " + result[i].value);
     *
     */
    public WorksheetCell[] js_getAllCells() {
        URL cellFeedUrl = _worksheet.getCellFeedUrl();
        try {
            CellFeed feed = _spreadsheet._spreadsheetService.getFeed(cellFeedUrl, CellFeed.class);
            ArrayList<WorksheetCell> cells = new ArrayList<WorksheetCell>();
            // The cell feed lists only filled cells, so empty cells inside the sheet's size are
            // not returned.
            for (CellEntry cell : feed.getEntries()) cells.add(new WorksheetCell(this, cell));
            return cells.toArray(new WorksheetCell[cells.size()]);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.getAsDataSet()</b>
     * <hr>
     * Returns a JSDataSet with all rows in a list based worksheet (see the Spreadsheet class for description of list based versus cell based worksheets).
     * <p> The column names are taken from the first row of the worksheet.
     * @sample
     *
     * // get a dataset from the worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var currentDataSet = currentWorksheet.getAsDataSet();
     * if (currentDataSet != null) application.output("Dataset created successfully from worksheet " + currentWorksheet.title + ", " + currentDataSet.rowCount + " rows");
     *
     */
    @SuppressWarnings("unchecked") 
    public JSDataSet js_getAsDataSet() {
        try {
            URL listFeedUrl = _worksheet.getListFeedUrl();
            ListFeed feed = _spreadsheet._spreadsheetService.getFeed(listFeedUrl, ListFeed.class);
            return createDataSet(feed);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.getCell()</b>
     * <hr>
     * Gets the WorksheetCell with the given row and column, or an empty cell is created if it doesn't exist.
     * @param row                 the row number
     * @param column              the column number
     * @sample
     *
     * // get a specified cell from a worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var currentCell = currentWorksheet.getCell(1, 1);
     * if (currentCell != null) application.output("Cell at Row " + row + ", Column " + column + " has value " + currentCell.value);
     *
     */
    @SuppressWarnings("boxing")
    public WorksheetCell js_getCell(Number row, Number column) {
        // A single cell is looked up as a range of one row by one column.
        WorksheetCell[] result = js_getCells(row, row, column, column);
        // If the range returns no filled cell, or the lookup failed and returned null, an empty
        // cell is inserted at that position so the caller always gets an editable cell. This means
        // a failed lookup can also write to the sheet.
        if (result == null || result.length < 1) {
            // The row and column must not be null. Unboxing a null here, or in js_getCells, throws
            // before any request is made.
            CellEntry cellEntry = new CellEntry(row.intValue(), column.intValue(), "");
            URL cellFeedUrl = _worksheet.getCellFeedUrl();
            try {
                CellFeed cellFeed = _spreadsheet._spreadsheetService.getFeed(cellFeedUrl, CellFeed.class);
                cellEntry = cellFeed.insert(cellEntry);
                return new WorksheetCell(this, cellEntry);
            } catch (IOException e) {
                GoogleProvider.handleError(e);
            } catch (ServiceException e) {
                GoogleProvider.handleError(e);
            }
            return null;
        } else {
            return result[0];
        }
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.getCells()</b>
     * <hr>
     * Returns a WorksheetCell[] with all filled cells in the given range.
     * @param minimumRow          the minimum row number
     * @param maximumRow          the maximum row number
     * @param minimumColumn       the minimum column number
     * @param maximumColumn       the maximum column number
     * @sample
     *
     * // get a number of  cells from a worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var minRow = 1, maxRow = 5, minCol = 1, maxCol = 2;
     * var currentCell = currentWorksheet.getCells(minRow, maxRow, minCol, maxCol);
     * if (currentCell != null)
     * {
     *     for (i = 0; i < currentCell.length; i++) application.output("Cell at Row " + currentCell[i].row + ", Column " + currentCell[i].column + " has value " + currentCell[i].value);
     * }
     *
     */
    @SuppressWarnings("boxing")
    public WorksheetCell[] js_getCells(Number minRow, Number maxRow, Number minColumn, Number maxColumn) {
        URL cellFeedUrl = _worksheet.getCellFeedUrl();
        CellQuery query = new CellQuery(cellFeedUrl);
        query.setMinimumRow(minRow.intValue());
        query.setMaximumRow(maxRow.intValue());
        query.setMinimumCol(minColumn.intValue());
        query.setMaximumCol(maxColumn.intValue());
        try {
            CellFeed feed = _spreadsheet._spreadsheetService.query(query, CellFeed.class);
            ArrayList<WorksheetCell> cells = new ArrayList<WorksheetCell>();
            for (CellEntry cell : feed.getEntries()) cells.add(new WorksheetCell(this, cell));
            return cells.toArray(new WorksheetCell[cells.size()]);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.columnCount = Number</b>
     * <hr>
     * Gets or sets the number of columns of the worksheet.
     * @param columnCount         the number of columns the worksheet should contain
     * @sample
     *
     * // set the number of columns of the worksheet to 15
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var newColumnCount = 15;
     * if (currentWorksheet != null)
     * {
     *     currentWorksheet.columnCount = newColumnCount;
     *     application.output("Worksheet name " + currentWorksheet.title + " now has " + newColumnCount + " columns.");
     * }
     * else application.output("No worksheet for " + worksheetName + " found.");
     *
     */
    @SuppressWarnings("boxing")
    public Number js_getColumnCount() {
        // This is the count cached on the entry, which is refreshed only by this object's own
        // setters.
        return _worksheet.getColCount();
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.getDataSetByQuery()</b>
     * <hr>
     * Returns a JSDataSet with all rows matching the given query (e.g. "name = John and age > 25").
     * <p> Returns a JSDataSet with all rows in a list based worksheet (see the Spreadsheet class for description of list based versus cell based worksheets).
     * @param query               the query to match rows against
     * @sample
     *
     * // get a dataset from the worksheet matching a certain query
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var query = 'age > 25';
     * var result = currentWorksheet.getDataSetByQuery(query);
     * for (i = 0; i < result.rowCount; i++) application.output("Row " + i + ": " + result.getRowAsArray(i + 1));
     *
     */
    @SuppressWarnings("unchecked") 
    public JSDataSet js_getDataSetByQuery(String query) {
        try {
            URL listFeedUrl = _worksheet.getListFeedUrl();
            ListQuery listQuery = new ListQuery(listFeedUrl);
            // The query text goes to the service unchanged, as a structured list query on column
            // keys such as "age > 25".
            listQuery.setSpreadsheetQuery(query);
            ListFeed feed = _spreadsheet._spreadsheetService.query(listQuery, ListFeed.class);
            return createDataSet(feed);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * The feed's rows as a dataset. The column names are collected from the tags of all entries,
     * in order of first appearance, so an empty feed gives a dataset with no columns and no rows.
     * Each row then takes its values by column name, so rows with missing or reordered tags stay
     * aligned with the columns.
     */
    private static JSDataSet createDataSet(ListFeed feed) {
        ArrayList<Object[]> data = new ArrayList<Object[]>();
        ArrayList<String> columnNames = new ArrayList<String>();
        for (ListEntry entry : feed.getEntries()) {
            for (String tag : entry.getCustomElements().getTags()) {
                if (!columnNames.contains(tag)) columnNames.add(tag);
            }
        }
        for (ListEntry entry : feed.getEntries()) {
            ArrayList<Object> rowData = new ArrayList<Object>();
            for (String tag : columnNames) {
                rowData.add(entry.getCustomElements().getValue(tag));
            }
            data.add(rowData.toArray(new Object[rowData.size()]));
        }
        String[] columns = columnNames.toArray(new String[columnNames.size()]);
        return new JSDataSet(new BufferedDataSet(columns, data));
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.rowCount = Number</b>
     * <hr>
     * Gets or sets the number of rows of the worksheet.
     * @param rowCount            the number of rows the worksheet should contain
     * @sample
     *
     * // set the number of rows of the worksheet to 40
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var newRowCount = 40;
     * if (currentWorksheet != null)
     * {
     *     currentWorksheet.rowCount = newRowCount;
     *     application.output("Worksheet name " + currentWorksheet.title + " now has " + newRowCount + " rows.");
     * }
     * else application.output("No worksheet for " + worksheetName + " found.");
     *
     */
    @SuppressWarnings("boxing")
    public Number js_getRowCount() {
        return _worksheet.getRowCount();
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.title = String</b>
     * <hr>
     * Sets or gets the title of the worksheet.
     * @sample
     *
     * // get the title of the worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet(4);
     * if (currentWorksheet != null) application.output("Title of worksheet # 4: " + currentWorksheet.title);
     *
     */
    public String js_getTitle() {
        if (_worksheet.getTitle() == null) return null;
        else return _worksheet.getTitle().getPlainText();
    }

    /**
     * <b>[GOOGLE DOCUMENTS] worksheet.setCellValue()</b>
     * <hr>
     * Changes the value of the given Cell. When the string value starts with a "=" it will be interpreted as a formula. Otherwise it will be a string or number.
     *
     * @param row                 the row number
     * @param column              the column number
     * @param value               the new value
     * @sample
     *
     * // set the value of a cell
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var currentWorksheet = currentWorkbook.getWorksheet("New Name!");
     * var newValue = 15, row = 1, column = 1;
     * if (currentWorksheet != null)
     * {
     *     currentWorksheet.setCellValue(row, column, newValue);
     *     application.output("value for cell at Row " + row + " Column " + column + " a set to " + newValue);
     * }
     * else application.output("No worksheet for " + worksheetName + " found.");
     *
     */
    @SuppressWarnings("boxing")
    public WorksheetCell js_setCellValue(Number row, Number column, String value) {
        WorksheetCell cell = js_getCell(row, column);
        if (cell != null) {
            // The value goes through the cell's own change method, so text starting with "="
            // becomes a formula, as described above.
            cell.changeInputValueLocal(value);
            return cell;
        } else {
            return null;
        }
    }

    /**
     * @see Worksheet#js_getColumnCount()
     * @param count the column count
     *
     */
    @SuppressWarnings("javadoc")
    public void js_setColumnCount(Number count) {
        _worksheet.setColCount(count.intValue());
        try {
            // The field is replaced with the entry the server returns, which carries the new
            // version. Keeping the old entry would make a later update or delete use an outdated
            // version. If the update fails, the local entry keeps the new count even though the
            // server does not have it.
            _worksheet = _worksheet.update();
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
    }

    /**
     * @see Worksheet#js_getRowCount()
     * @param count the row count
     *
     */
    @SuppressWarnings("javadoc")
    public void js_setRowCount(Number count) {
        _worksheet.setRowCount(count.intValue());
        try {
            _worksheet = _worksheet.update();
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
    }

    /**
     * @see Worksheet#js_getTitle()
     * @param title the new title
     *
     */
    public void js_setTitle(String title) {
        // A null title is wrapped as-is and sent to the server.
        _worksheet.setTitle(new PlainTextConstruct(title));
        try {
            _worksheet = _worksheet.update();
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
    }

    public String toString() {
        // toString assumes a title is present, unlike js_getTitle, which checks for null.
        return "[Worksheet: " + _worksheet.getTitle().getPlainText() + "]";
    }
}
