package com.norsania.plugin.norsania;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.mozilla.javascript.Function;

/**
 * Table model that maps display columns to their data columns.
 */
public class TableGridModel extends AbstractTableModel
{
    private static final long serialVersionUID = 5881790672306027823L;

    private TableGridTable table;

    protected HashMap<Integer, Integer> rowHeights = new HashMap<Integer, Integer>();

    public TableGridModel(TableGridTable table)
    {
        this.table = table;
    }

    protected HashMap<Integer, TableGridColumn> displayColumns = new HashMap<Integer, TableGridColumn>();

    protected int removedColumnCount = 0;
    protected int maxColumnKey = -1;
    protected String[] columnNames = null; // The column names in natural order.
    protected String[] dataColumnNames = null; // The data column names.
    protected Object oldValue; // The old value before it was changed.
    protected Function onDataChangeMethod = null;

    public TableSorter sorter;
    public boolean sortable = true;
    public static int sortMultipleColumns = 1;
    public static int sortSingleColumn = 2;
    public int sortMode = sortMultipleColumns;

    protected int tableType = 1;

    protected Function onSortMethod = null;

    /**
     * Get the onSortMethod property for this model.
     * @return The OnSortMethod
     */
    public Function getOnSortMethod()
    {
        return onSortMethod;
    }

    /**
     * Register a function that gets called when the table is sorted.
     * @param onSortMethod
     */
    public void setOnSortMethod(Function onSortMethod)
    {
        this.onSortMethod = onSortMethod;
    }

    public void executeOnSortMethod(int columnClicked, boolean isControlDown, String sortOrder)
    {
        if (onSortMethod == null)
        {
            return;
        }

        // The callback gets the clicked column, the control key state, the sort order and the grid
        // name, in that order.
        Object[] arguments = new Object[4];
        arguments[0] = columnClicked;
        arguments[1] = isControlDown;
        arguments[2] = sortOrder;
        arguments[3] = table.getTableGrid().getName();

        TableBeanUtils.executeMethod(onSortMethod, arguments);
    }

    /**
     * Initialise the column mapping from the column names. Data column names are only used when
     * there is one for every column.
     */
    protected void fillColumnMapping()
    {
        int i = -1;
        for (i = 0; i < columnNames.length; i++ )
        {
            // Data column names are used only when the two arrays have the same length; otherwise
            // each column takes its display name and index alone.
            if (dataColumnNames == null || dataColumnNames.length != columnNames.length)
            {
                displayColumns.put(new Integer(i), new TableGridColumn(columnNames[i], i));
            } 
            else
            {
                displayColumns.put(new Integer(i), new TableGridColumn(columnNames[i], dataColumnNames[i], i));
            }

        }

        // After the loop i equals columnNames.length, so this is the last key filled; for three
        // names it is 2, and for none it is -1.
        maxColumnKey = i - 1;
    }

    public int getColumnCount()
    {
        if ((displayColumns == null) || (displayColumns.size() == 0))
        {
            return 0;
        }

        return displayColumns.size();
    }

    /**
     * Returns the 1-based index of a column, or -1 if the column has no name.
     * 
     * @param col
     */
    public int getRealColumn(int col)
    {
        if ((displayColumns == null) || (displayColumns.size() == 0))
        {
            return 0;
        }

        Object x = displayColumns.get(new Integer(col));
        if ((x == null) || (((TableGridColumn) x).columnName == null))
        {
            return -1;
        }

        // The result is the key plus one, so key 0 gives 1.
        return col + 1;
    }

    /**
     * Return a column index for the given data column name.
     * 
     * @param colName
     */
    public int getColumnForName(String colName)
    {
        if ((displayColumns == null) || (displayColumns.size() == 0))
        {
            return -1;
        }

        Set<Map.Entry<Integer, TableGridColumn>> columns = displayColumns.entrySet();
        Iterator iterator = columns.iterator();

        while (iterator.hasNext())
        {
            Map.Entry<Integer, TableGridColumn> entry = (Map.Entry<Integer, TableGridColumn>) iterator.next();
            // Every column needs a data column name here, since it is compared without a null
            // check; matching ignores case.
            if (entry.getValue().dataColumnName.equalsIgnoreCase(colName))
            {
                return entry.getKey();
            }
        }

        return -1;
    }

    /**
     * Get the column name at this position.
     * 
     * @param column
     */
    @Override
    public String getColumnName(int column)
    {
        if ((displayColumns == null) || (displayColumns.size() == 0))
        {
            return "";
        }

        Object x = displayColumns.get(new Integer(column));
        if ((x == null) || (((TableGridColumn) x).columnName == null))
        {
            return "";
        }

        return ((TableGridColumn) x).columnName;
    }

    /**
     * Get the data column name at this position.
     * 
     * @param column
     */
    public String getRealColumnName(int column)
    {
        if ((displayColumns == null) || (displayColumns.size() == 0))
        {
            return "";
        }

        Object x = displayColumns.get(new Integer(column));
        if ((x == null) || (((TableGridColumn) x).dataColumnName == null))
        {
            return "";
        }

        return ((TableGridColumn) x).dataColumnName;
    }

    /**
     * Get the class for this column.
     * 
     * @param column
     */
    @SuppressWarnings("unchecked")
	@Override
    public Class getColumnClass(int column)
    {
        if ((displayColumns == null) || (displayColumns.size() == 0))
        {
            return Object.class;
        }

        Object x = displayColumns.get(new Integer(column));
        if ((x == null) || (((TableGridColumn) x).columnName == null))
        {
            return String.class;
        }

        return ((TableGridColumn) x).columnClass;
    }

    /**
     * Return an array of the column names.
     */
    public String[] getColumnNames()
    {
        String[] colNames = new String[displayColumns.size()];

        Set entries = displayColumns.keySet();
        Iterator iter = entries.iterator();
        int c = 0;

        while (iter.hasNext())
        {
            // Names come out in the map's key iteration order, not in any sorted order.
            int key = ((Integer) iter.next()).intValue();
            TableGridColumn colInfo = displayColumns.get(new Integer(key));
            colNames[c++] = colInfo.columnName;
        }

        return colNames;
    }

    /**
     * Returns the model row index for a view row, as mapped by the sorter.
     * 
     * @param index
     */
    public int getRealRow(int index)
    {
        // Indices outside the sorter's row range give -1 instead of reaching the sorter.
        if ((index < 0) || (index >= sorter.getRowCount()))
        {
            return -1;
        }

        return sorter.modelIndex(index);
    }

    /**
     * Returns the view row index for a model row, as mapped by the sorter.
     * 
     * @param index
     */
    public int getVisibleRow(int index)
    {
        if ((index < 0) || (index >= sorter.getRowCount()))
        {
            return -1;
        }

        return sorter.viewIndex(index);
    }

    /**
     * Return the data column that is mapped to this column index, or -1 if there is none.
     * 
     * @param columnIndex
     */
    public int getDataColumn(int columnIndex)
    {
        TableGridColumn col = displayColumns.get(new Integer(columnIndex));
        if (col == null)
        {
            return -1;
        }

        int dataCol = col.dataColumn;
        return dataCol;
    }

    /**
     * Checks whether a cell is editable. Button columns are always editable; in a data table,
     * value list columns are not and other columns follow the cell format.
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        CellFormat format = table.getTableGrid().getCellFormat(rowIndex, columnIndex);
        boolean isEditable = true;
        if ((format != null) && (format.isEditable() != null))
        {
            // A format that gives no editable flag leaves the cell editable by default.
            isEditable = (boolean) format.isEditable();
        }

        // Every columnIndex passed in must have an entry, since colInfo is used without a null
        // check.
        TableGridColumn colInfo = displayColumns.get(new Integer(columnIndex));

        // Table type 1 is the only case where value lists and the cell format are checked; for any
        // other type only button columns are editable.
        if (tableType == 1)
        {
            if (colInfo.hasValueList)
            {
                return false;
            }

            if (colInfo.isButton)
            {
                return true;
            }

            if (!isEditable)
            {
                return false;
            }

            return true;
        }

        if (colInfo.isButton)
        {
            return true;
        }

        return false;

    }

    /**
     * Get the definition for a column.
     * 
     * @param column
     */
    public TableGridColumn getColumnInfo(int column)
    {
        return displayColumns.get(new Integer(column));
    }

    public void insertButtonColumn(int column)
    {
        TableGridColumn col = displayColumns.get(new Integer(column));
        col.isButton = true;
    }

    public void setOnDataChangeMethod(Function method)
    {
        onDataChangeMethod = method;
    }

    public void setTableType(int type)
    {
        tableType = type;
    }

    public void setValueListColumn(int tableColumn)
    {
        // The argument is a table column, which is turned into a map key first; it must match a
        // column or the lookup below yields no entry.
        int columnIndex = getColumnIndex(tableColumn);
        TableGridColumn column = displayColumns.get(new Integer(columnIndex));
        column.hasValueList = true;
    }

    /**
     * Add this column to the TableModel, after the last column.
     */
    public void addColumn(int dataColumn, String name, boolean isButton, boolean hasValueList)
    {
        // The tableColumn of maxColumnKey places the new column one position after it; when that
        // key has no entry, the last position is taken from the column count.
        TableGridColumn lastColumn = displayColumns.get(new Integer(maxColumnKey));
        int maxTableColumn = (lastColumn == null) ? displayColumns.size() - 1 : lastColumn.tableColumn;

        // Keys only grow through this counter, so a column added after removals gets the next key
        // past the highest, not a reused gap.
        maxColumnKey++;
        displayColumns.put(new Integer(maxColumnKey),
            new TableGridColumn(dataColumn, maxTableColumn + 1, name, name, isButton, hasValueList));
    }

    /**
     * Move a column in the TableModel.
     * 
     * @param from
     * @param to
     */
    public void moveColumn(int from, int to)
    {
        // Save the reference of the column to move
        TableGridColumn movedItem = displayColumns.get(new Integer(from));
        int i;

        // Entries between from and to each take the entry next to them on the side of to, shifting
        // them toward from; the moved entry is then written to key to.
        for (i = from; i > to; i-- )
        {
            TableGridColumn currentItem = displayColumns.get(new Integer(i - 1));
            displayColumns.put(new Integer(i), currentItem);
        }
        for (i = from; i < to; i++ )
        {
            TableGridColumn currentItem = displayColumns.get(new Integer(i + 1));
            displayColumns.put(new Integer(i), currentItem);
        }

        // The old key of the moved column is overwritten by the shift, so the map keeps the same
        // entries.
        displayColumns.put(new Integer(to), movedItem);
    }

    /**
     * Print the state of all columns, for debugging.
     */
    public void printColumnStates()
    {
        NorsaNiaProvider.output("");

        Set entries = displayColumns.keySet();
        Iterator iter = entries.iterator();
        while (iter.hasNext())
        {
            int key = ((Integer) iter.next()).intValue();
            TableGridColumn colInfo = displayColumns.get(new Integer(key));
            colInfo.printColumnSettings(key);
        }
    }

    /**
     * Remove a column, shifting the table column of every column after it.
     */
    public void removeColumn(int col)
    {
        // The count rises whenever the removed key differs from the current size, which includes
        // every removal except one whose key equals that size.
        if (col != displayColumns.size())
        {
            removedColumnCount++;
        }

        Set entries = displayColumns.keySet();
        Iterator iter = entries.iterator();
        int maxKey = 0;
        int key;

        while (iter.hasNext())
        {
            key = ((Integer) iter.next()).intValue();
            if (key > maxKey)
            {
                maxKey = key;
            }

            TableGridColumn entry = displayColumns.get(new Integer(key));

            // Every column keyed after the removed one moves its table column down by one, so
            // getColumnIndex still finds columns by their position.
            if (key > col)
            {
                entry.tableColumn--;
            }
        }

        // maxColumnKey falls by one only when the highest key is the one removed; for keys 0..4
        // with col 4 it becomes 3, otherwise it stays 4.
        if (maxKey == col)
        {
            maxColumnKey = maxKey - 1;
        } 
        else
        {
            maxColumnKey = maxKey;
        }

        displayColumns.remove(new Integer(col));
    }

    /**
     * Returns the key of the column with the given table column, or -1 if there is none.
     * 
     * @param tableColumn
     */
    public int getColumnIndex(int tableColumn)
    {
        Set entries = displayColumns.keySet();
        Iterator iter = entries.iterator();

        while (iter.hasNext())
        {
            int key = ((Integer) iter.next()).intValue();
            TableGridColumn entry = displayColumns.get(new Integer(key));

            if (entry.tableColumn == tableColumn)
            {
                return key;
            }
        }

        return -1;
    }

    /**
     * Return the number of rows in this model.
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return 0;
    }

    /**
     * Get value at the specified co-ordinates.
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return null;
    }

    public JTable getTable()
    {
        return table;
    }

    /**
     * Check the values in any column that is defined as being a String, but has a Number, Date or
     * BLOB associated with it.
     * 
     * @param col
     * @param value
     */
    protected void checkRenderer(int col, Object value)
    {

        // Null and plain strings that hold no media reference never change the column class.
        if ((value == null) || ((value instanceof String) && !((String) value).toLowerCase().contains("media://")))
        {
            return;
        }

        TableGridColumn tgc = displayColumns.get(new Integer(col));
        if (tgc == null)
        {
            return;
        }
        Class columnClass = tgc.getColumnClass();

        // Only columns still typed as String are promoted, once, to byte[], Double or Date; each
        // change fires a full data change so renderers are rebuilt.
        if ((columnClass != null) && (columnClass == String.class))
        {
            if (value instanceof byte[])
            {
                tgc.setColumnClass(byte[].class);
                fireTableDataChanged();
            }
            else if (value instanceof String && ((String) value).toLowerCase().contains("media:///"))
            {
                tgc.setColumnClass(byte[].class);
                fireTableDataChanged();
            }
            else if (value instanceof Number)
            {
                tgc.setColumnClass(Double.class);
                fireTableDataChanged();
            } 
            else
                if (value instanceof Date)
                {
                    tgc.setColumnClass(Date.class);
                    fireTableDataChanged();
                }

        }

        return;
    }

}
