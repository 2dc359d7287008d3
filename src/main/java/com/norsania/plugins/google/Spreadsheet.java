package com.norsania.plugins.google;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>[GOOGLE DOCUMENTS] Spreadsheet</b>
 * <p>
 * The Spreadsheet class represents a Google Spreadsheet. You can get an instance through the google.spreadsheets object.
 * <p>See the help on the google.spreadsheets object for more information and sample code.
 *
 */
@SuppressWarnings("deprecation")
public class Spreadsheet extends Document implements IScriptObject {
    
    protected SpreadsheetEntry _spreadsheetEntry;
    protected SpreadsheetService _spreadsheetService;
    
    public Spreadsheet() {
    }

    public Spreadsheet(DocumentListEntry entry, DocumentService service, SpreadsheetService spreadsheetService) {
        super(entry, service);
        _spreadsheetService = spreadsheetService;
        // The spreadsheet entry is fetched eagerly here, so a failure shows up as soon as the
        // object is constructed. Methods that need the entry retry the fetch through
        // getSpreadsheetEntry() if this call failed.
        getSpreadsheetEntry();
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
     * 
     * (non-Javadoc)
     * @see com.norsania.plugins.google.Document#getParameterNames(java.lang.String)
     */
    @Override
    public String[] getParameterNames(String method) {
        if (method.equals("addWorksheet")) return new String[] {"[String title]", "[int rowCount]", "[int columnCount]"};
        if (method.equals("createWorksheetFromDataset")) return new String[] {"String title", "dataset"};
        if (method.equals("getWorksheet")) return new String[] {"int index / String name"};
        if (method.equals("deleteWorksheet")) return new String[] {"int index / String name"};
        return  super.getParameterNames(method);
    }

    /**
     * (non-Javadoc)
     * @see com.norsania.plugins.google.Document#getSample(java.lang.String)
     */
    @Override
    public String getSample(String method) {
        return super.getSample(method);
    }

    /**
     * Lazily loads the spreadsheet entry belonging to this document.
     */
    protected SpreadsheetEntry getSpreadsheetEntry() {
        if (_spreadsheetEntry == null) {
            try {
                // The resource id of the document list entry carries a "spreadsheet:" prefix that
                // the spreadsheets feed does not use, so it is stripped before the id is appended
                // to the feed URL. On any failure the error is reported, the field stays null and
                // the next call retries the fetch.
                _spreadsheetEntry = _spreadsheetService.getEntry(new URL("https://spreadsheets.google.com/feeds/spreadsheets/private/full/" + _entry.getResourceId().replace("spreadsheet:", "")), SpreadsheetEntry.class);
            } catch (MalformedURLException e) {
                GoogleProvider.handleError(e);
            } catch (IOException e) {
                GoogleProvider.handleError(e);
            } catch (ServiceException e) {
                GoogleProvider.handleError(e);
            }
        }
        return _spreadsheetEntry;
    }

    /**
     * (non-Javadoc)
     * @see com.norsania.plugins.google.Document#getToolTip(java.lang.String)
     */
    @Override
    public String getToolTip(String method) {
        if (method.equals("addWorksheet")) return "Adds and returns the Worksheet with the given name and optional row and column count.";
        if (method.equals("createWorksheetFromDataset")) return "Creates and returns a Worksheet from the given JSDataSet.";
        if (method.equals("getWorksheet")) return "Returns the Worksheet with the given name or index or null if not found.";
        if (method.equals("deleteWorksheet")) return "Deletes the Worksheet with the given name or index or null if not found.";
        return  super.getToolTip(method);
    }

    /**
     * (non-Javadoc)
     * @see com.norsania.plugins.google.Document#isDeprecated(java.lang.String)
     */
    @Override
    public boolean isDeprecated(String method) {
        return super.isDeprecated(method);
    }

    /**
     * <b>[GOOGLE DOCUMENTS] currentWorkbook.addWorksheet()</b>
     * <hr>
     * Adds and returns the Worksheet with the given name and optional row and column count.
     * @param args optional arguments given as addWorksheet (String name, Number rows, Number columns), addWorksheet(String name, Number rows), addWorksheet(Number rows, Number columns) or addWorksheet(String name)
     * @sample
     *
     * // create a new worksheet
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var worksheetName = "New Name!";
     * var worksheetRowCount = 40;
     * var worksheetColumnCount = 15;
     *
     * var currentWorksheet = currentWorkbook.addWorksheet(worksheetName, worksheetRowCount, worksheetColumnCount);
     * if (currentWorksheet != null) application.output("Worksheet with name '" + currentWorksheet.title + "' added successfully.");
     * else application.output("No worksheet for " + worksheetName + " could be added.");
     *
     */
    public Worksheet js_addWorksheet(Object[] args) {
        WorksheetEntry newSheet = new WorksheetEntry();
        // The argument shapes overlap on purpose: a leading String is the title, and a Number
        // right after it is the row count. Two leading Numbers are rows and columns. A third
        // Number is always the column count.
        if (args != null && args.length >= 1 && args[0] instanceof String) newSheet.setTitle(new PlainTextConstruct((String) args[0]));
        if (args != null && args.length >= 1 && args[0] instanceof Number) newSheet.setRowCount(((Number) args[0]).intValue());
        // With (String, Number), the second argument overrides nothing set earlier, because the
        // row count above is only set when the first argument is a Number.
        if (args != null && args.length >= 2 && args[0] instanceof String && args[1] instanceof Number) newSheet.setRowCount(((Number) args[1]).intValue());
        if (args != null && args.length >= 2 && args[0] instanceof Number && args[1] instanceof Number) {
            newSheet.setRowCount(((Number) args[0]).intValue());
            newSheet.setColCount(((Number) args[1]).intValue());
        }
        // Only the type of the third argument is checked. With (Number, Number, Number), this
        // replaces the column count just set from args[1].
        if (args != null && args.length >= 3 && args[2] instanceof Number) newSheet.setColCount(((Number) args[2]).intValue());
        // This goes through getSpreadsheetEntry(), so if the constructor's fetch failed, the
        // fetch is retried here.
        URL worksheetFeedUrl = getSpreadsheetEntry().getWorksheetFeedUrl();
        try {
            WorksheetEntry result = _spreadsheetService.insert(worksheetFeedUrl,newSheet);
            return new Worksheet(result, this);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }
    
    /**
     * <b>[GOOGLE DOCUMENTS] currentWorkbook.createWorksheetFromDataSet()</b>
     * <hr>
     * Creates and returns a new Worksheet with the given title, filled with the data from the given dataset.
     * @param title               the title of the worksheet that will be created
     * @param dataset             the dataset to use
     * @sample
     *
     * // create a new worksheet from a dataset
     * var currentDataSet = databaseManager.createEmptyDataSet(5, ['name', 'age']);
     * for (var u = 1; u < 6; u++) {
     *     currentDataSet.setValue(u, 1, 'Name ' + u);
     *     currentDataSet.setValue(u, 2, u * 10);
     * }
     * 
     * // create the workbook if necessary
     * var currentWorkbook = null;
     * var workbookName = 'My test workbook';
     * currentWorkbook = plugins.google.spreadsheets.get(workbookName);
     * if (currentWorkbook == null) currentWorkbook = plugins.google.spreadsheets.create(workbookName);
     * 
     * // create the worksheet that will be filled with the data from the currentDataSet
     * var worksheetName = "Test worksheet";
     * var currentWorksheet = currentWorkbook.createWorksheetFromDataSet(worksheetName, currentDataSet);
     * if (currentWorksheet != null) application.output("Dataset added sucessfully");
     *
     */
    @SuppressWarnings("boxing")
    public Worksheet js_createWorksheetFromDataSet(String title, JSDataSet dataset) {
        // Any step that fails after the insert leaves a partly filled worksheet behind. The error
        // is reported and null is returned.
        try {
            IDataSet data = dataset.getDataSet();
            int rowCount = data.getRowCount();
            int columnCount = data.getColumnCount();
            String[] columnNames = data.getColumnNames();
            // Column names become lower case with spaces turned into underscores, for example
            // "First Name" becomes "first_name". The list feed later addresses columns by these
            // keys, so the header cells and the row values must use the same form.
            for (int i = 0; i < columnNames.length; i++) columnNames[i] = columnNames[i].toLowerCase().replaceAll(" ", "_");

            // create the worksheet
            WorksheetEntry newSheet = new WorksheetEntry();
            newSheet.setTitle(new PlainTextConstruct(title));
            // The sheet is sized to exactly the data's row count, with no extra row for the
            // header. The header written below takes row 1.
            newSheet.setRowCount(rowCount);
            newSheet.setColCount(columnCount);
            URL worksheetFeedUrl = getSpreadsheetEntry().getWorksheetFeedUrl();
            WorksheetEntry sheet = _spreadsheetService.insert(worksheetFeedUrl,newSheet);

            // add the first row with column names
            URL cellFeedUrl = sheet.getCellFeedUrl();
            CellFeed cellFeed = _spreadsheetService.getFeed(cellFeedUrl, CellFeed.class);
            // The header row has to be written before any list entries are inserted, because the
            // list feed maps custom element names to the text in row 1. Without it, the values set
            // on each entry have no column to land in.
            for (int i = 0; i < columnNames.length; i++) {
                CellEntry cellEntry = new CellEntry(1, i + 1, columnNames[i]);
                cellEntry = cellFeed.insert(cellEntry);
            }

            URL listFeedUrl = sheet.getListFeedUrl();
            ListEntry newEntry = new ListEntry();
            for (int i = 0; i <  data.getRowCount(); i++) {
                newEntry = new ListEntry();
                Object[] rowData = data.getRow(i);
                // This assumes every row has at most as many values as there are column names. A
                // longer row would index past the end of columnNames. Null values are stored as
                // empty strings.
                for (int j = 0; j < rowData.length; j++) newEntry.getCustomElements().setValueLocal(columnNames[j], rowData[j] == null ? "" : rowData[j].toString());
                newEntry = _spreadsheetService.insert(listFeedUrl, newEntry);
            }
            // The returned Worksheet wraps the entry as it was at insert time, so its counts do
            // not reflect any later server-side changes.
            return new Worksheet(sheet, this);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] currentWorkbook.deleteWorksheet()</b>
     * <hr>
     * Deletes the Worksheet in this spreadsheet with the given name or index only if it exists and returns true if successful or false if not.
     * @param nameOrIndex         the name or index of the worksheet to delete
     * @sample
     *
     * // delete the worksheet with the given name
     * var currentWorkbook = plugins.google.spreadsheets.get('My test workbook');
     * var worksheetName = "New Name!";
     * if (currentWorkbook.deleteWorksheet(worksheetName)) application.output("Worksheet " + worksheetName + " deleted successfully.");
     * else application.output("No worksheet for " + worksheetName + " could be deleted.");
     *
     * // delete the worksheet with the given index
     * var currentWorkbook = plugins.google.spreadsheets.get('My test workbook');
     * var worksheetIndex = 2;
     * if (currentWorkbook.deleteWorksheet(worksheetIndex)) application.output("Worksheet # " + worksheetIndex + " deleted successfully.");
     * else application.output("No worksheet for # " + worksheetIndex + " could be deleted.");
     *
     */
    @SuppressWarnings({ "boxing", "deprecation" })
    public boolean js_deleteWorksheet(Number index) {
        // A worksheet that cannot be found returns false without reporting an error. Only a failed
        // delete goes through handleError.
        Worksheet sheet = js_getWorksheet(index);
        if (sheet != null) {
            try {
                sheet.getWorksheet().delete();
                return true;
            } catch (IOException e) {
                GoogleProvider.handleError(e);
                return false;
            } catch (ServiceException e) {
                GoogleProvider.handleError(e);
                return false;
            }
        } else return false;
    }

    /**
     * @see Spreadsheet#js_deleteWorksheet(Number)
     *
     */
    @SuppressWarnings("boxing")
    public boolean js_deleteWorksheet(String name) {
        Worksheet sheet = js_getWorksheet(name);
        if (sheet != null) {
            try {
                sheet.getWorksheet().delete();
                return true;
            } catch (IOException e) {
                GoogleProvider.handleError(e);
                return false;
            } catch (ServiceException e) {
                GoogleProvider.handleError(e);
                return false;
            }
        } else return false;
    }


    /**
     * <b>[GOOGLE DOCUMENTS] currentWorkbook.getWorksheet()</b>
     * <hr>
     * Returns the Worksheet with the given name or index (starting at 1) or null if it does not exist.
     * @param nameOrIndex         the name or index of the worksheet to get
     * @sample
     *
     * // get the worksheet with the given name
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var worksheetName = "New Name!";
     * var currentWorksheet = currentWorkbook.getWorksheet(worksheetName);
     * if (currentWorksheet != null) application.output("Worksheet with title " + currentWorksheet.title + " found.");
     * else application.output("No worksheet for " + worksheetName + " found.");
     *
     * // get the worksheet with the given index
     * var currentWorkbook = plugins.google.spreadsheets.get("My test workbook");
     * var worksheetIndex = 4;
     * var currentWorksheet = currentWorkbook.getWorksheet(worksheetIndex);
     * if (currentWorksheet != null) application.output("Worksheet with title " + currentWorksheet.title + " found.");
     * else application.output("No worksheet for index " + worksheetIndex + " found.");
     *
     */
    @SuppressWarnings("boxing")
    public Worksheet js_getWorksheet(Number index) {
        if (index == null) return null;
        try {
            // The worksheet list is fetched from the service on every call, so indexes always
            // reflect the current order on the server.
            List<WorksheetEntry> sheets = getSpreadsheetEntry().getWorksheets();
            WorksheetEntry result = null;
            int ind = index.intValue();
            // Indexes start at 1, to match the script API. Zero, negative numbers and values past
            // the sheet count return null without an error. Fractional numbers are truncated, so
            // 2.7 selects the second sheet.
            if (ind >= 1 && ind <= sheets.size()) result = sheets.get(ind - 1);
            else return null;
            if (result == null) return null;
            else return new Worksheet(result, this);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * @see Spreadsheet#js_getWorksheet(Number)
     *
     */
    @SuppressWarnings("boxing")
    public Worksheet js_getWorksheet(String name) {
        if (name == null) return null;
        try {
            List<WorksheetEntry> sheets = getSpreadsheetEntry().getWorksheets();
            WorksheetEntry result = null;
            for (WorksheetEntry worksheetEntry : sheets) {
                // Titles are compared by exact, case-sensitive match, and the first sheet with a
                // matching title wins if titles repeat.
                if (worksheetEntry.getTitle().getPlainText().equals(name)) {
                    result = worksheetEntry;
                    break;
                }
            }
            if (result == null) return null;
            else return new Worksheet(result, this);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        return null;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] SpreadSheet.worksheets</b>
     * <hr>
     * Gets an array of Worksheet objects available on this Spreadsheet. 
     * @sample
     * /** The names of the available worksheets
     *  * @type {Array<String>}
     *  *&#47;
     *  var worksheetNames = [];
     * 
     * /**
     *  * A Google Spreadsheet document with the given name
     *  * @type {JSSpreadsheet}
     *  *&#47;
     *  var spreadsheet = plugins.google.spreadsheets.get(spreadsheetName);
     * 
     *  /**
     *  * The availble worksheets on the spreadsheet
     *  * @type {Array<Worksheet>}
     *  *&#47;
     *  var worksheets = spreadsheet.worksheets;
     *  for (w = 0; w < worksheets.length; w++) {
     *      var worksheet = worksheets[w];
     *      worksheetNames.push(worksheet.title);
     *  }
     * 
     * @return {Array<Worksheet>} the worksheets that are available in this spreadsheet 
     *
     */
    @SuppressWarnings("javadoc")
    public Worksheet[] js_getWorksheets() {
        try {
            List<WorksheetEntry> sheets = getSpreadsheetEntry().getWorksheets();
            ArrayList<Worksheet> result = new ArrayList<Worksheet>();
            for (int i = 0; i < sheets.size(); i++) result.add(new Worksheet(sheets.get(i), this));
            return result.toArray(new Worksheet[result.size()]);
        } catch (IOException e) {
            GoogleProvider.handleError(e);
        } catch (ServiceException e) {
            GoogleProvider.handleError(e);
        }
        // Null, rather than an empty array, means the fetch failed. An empty array means the
        // spreadsheet has no worksheets.
        return null;
    }

    public String toString() {
        // The title comes from the document list entry, not from the spreadsheet entry.
        return "[Spreadsheet: " + _entry.getTitle().getPlainText() + "]";
    }
}
