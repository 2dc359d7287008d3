package com.norsania.beans.datasetgrid;

import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.norsania.plugin.norsania.TableGridColumn;
import com.norsania.plugin.norsania.TableGridModel;
import com.norsania.plugin.norsania.TableGridTable;
import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * The data model for a table that is based on a JSDataSet. It is specifically
 * used by the DatasetGrid bean, but can be reused in any JTable that is pulling
 * data out of a single JSDataSet, or two-dimensional array.
 */
public class DatasetTableModel extends TableGridModel
{
	private static final long serialVersionUID = 5881790672306027823L;

	// Contains the data for the table.
	private ArrayList<Object[]> arrayData;

	private IDataSet dataSetData;

	// The original names of the columns. This is saved for reconstructing the
	// original dataset.
	private String originalColumnNames[];

	/**
	 * Constructor takes in a dataset to use on the table. The column names
	 * are taken from the dataset.
	 * 
	 * @param table
	 *            The table this model belongs to.
	 * @param dataset
	 *            The dataset to use in the table.
	 */
	public DatasetTableModel(TableGridTable table, IDataSet dataset)
	{
		this(table, dataset, null);
	}
	
	/**
	 * Constructor takes in the column names and a dataset to use on the table.
	 * 
	 * @param table
	 *            The table this model belongs to.
	 * @param dataset
	 *            The dataset to use in the table.
	 * @param columnNames
	 *            A String array containing the names of the columns, in the
	 *            order they appear in the data array. If null, will use names
	 *            from the dataset.
	 */
	@SuppressWarnings("unchecked")
	public DatasetTableModel(TableGridTable table, IDataSet dataset, String columnNames[])
	{
		super(table);

		// The dataset's own column names are always kept here, even when display names are
		// supplied, so datasets rebuilt from this model carry the source names rather than the
		// display names.
		originalColumnNames = dataset.getColumnNames();

		if (columnNames != null)
		{
			int columnCount;

			// An empty dataset has no row to measure, so the column count comes from the supplied
			// names instead.
			if (dataset.getRowCount() == 0)
			{
				if ((columnNames == null) || (columnNames.length == 0))
				{
					NorsaNiaProvider.output("No data or column names have been provided. No table created.");

					return;
				}
				else
					columnCount = columnNames.length;
			}
			else
				columnCount = dataset.getColumnCount();

			// Display names are used only when their count matches the data. For example, 3 names
			// for 4 columns gives the generic names "Field 1" to "Field 4".
			if ((columnNames != null) && (columnNames.length == columnCount))
			{
				String resolvedColumnNames[] = new String[columnNames.length];

				for (int i = 0; i < columnNames.length; i++)
				{
					resolvedColumnNames[i] = TableBeanUtils.resolveText(columnNames[i], false);
				}

				this.columnNames = resolvedColumnNames;
			}
			else
			{
				NorsaNiaProvider.output("The number of columnNames provided does not match the number of columns in the data array. Generic column names will be used.");

				this.columnNames = new String[columnCount];

				for (int i = 0; i < columnCount; i++)
					this.columnNames[i] = "Field " + (i + 1);
			}
		}
		else
			this.columnNames = dataset.getColumnNames();

		// Data lookups go by the dataset's names, while this.columnNames holds only what is shown
		// in the header.
		dataColumnNames = originalColumnNames;

		dataSetData = dataset;

		// This must run before setColumnClasses, which maps each display column to its data column
		// through getDataColumn.
		fillColumnMapping();
		
		setColumnClasses();
	}
	
	/**
	 * Constructor takes in the column names and the data to use on the table.
	 * 
	 * @param table
	 *            The table this model belongs to.
	 * @param data
	 *            The two-dimensional array of data.
	 * @param columnNames
	 *            A String array containing the names of the columns, in the
	 *            order they appear in the data array.
	 */
	public DatasetTableModel(TableGridTable table, Object[][] data, String columnNames[])
	{
		super(table);

		if (data == null)
			return;

		int columnCount;

		if (data.length == 0)
		{
			if ((columnNames == null) || (columnNames.length == 0))
			{
				NorsaNiaProvider.output("No data or column names have been provided. No table created.");

				return;
			}
			else
				columnCount = columnNames.length;
		}
		else
			columnCount = data[0].length;

		if ((columnNames != null) && (columnNames.length == columnCount))
		{
			String resolvedColumnNames[] = new String[columnNames.length];

			for (int i = 0; i < columnNames.length; i++)
				resolvedColumnNames[i] = TableBeanUtils.resolveText(columnNames[i], false);

			this.columnNames = resolvedColumnNames;
		}
		else
		{
			NorsaNiaProvider
					.output("The number of columnNames provided does not match the number of columns in the data array. Generic column names will be used.");

			if (this.columnNames == null)
				this.columnNames = new String[columnCount];

			for (int i = 0; i < columnCount; i++)
				this.columnNames[i] = "Column " + i;
		}

		// An array has no separate source names, so the display names also serve as the data and
		// rebuild names.
		originalColumnNames = this.columnNames;
		dataColumnNames = this.columnNames;

		createArrayListFromObjectArray(data);
		
		fillColumnMapping();
		
		setColumnClasses();
	}
		
	/**
	 * The rows are appended to whichever store the model already has. If it has neither, the
	 * dataset is adopted as it is and no change event is fired.
	 */
	public void addDataset(IDataSet dataset)
	{
		if ((arrayData == null) && (dataSetData == null))
		{
			dataSetData = dataset;
		}
		else if (arrayData != null)
		{
			for (int i = 0; i < dataset.getRowCount(); i++)
				arrayData.add(dataset.getRow(i));
			
			fireTableDataChanged();	
		}
		else if (dataSetData != null)
		{
			for (int i = 0; i < dataset.getRowCount(); i++)
				dataSetData.addRow(dataset.getRow(i));
			
			fireTableDataChanged();	
		}
	}

	/**
	 * Adds an empty row at the end of the table.
	 */
	public void addNewRow()
	{
		addNewRow(-1, null);
	}

	/**
	 * Adds a new row as the data in the table.
	 * 
	 * @param index
	 *            The index to place the new row.
	 * @param rowData
	 *            The data to insert in the row.
	 */
	public void addNewRow(int index, Object[] rowData)
	{
		int lastRow = -1;

		if ((rowData != null) && (rowData.length != columnNames.length))
			return;

		if (rowData == null)
			rowData = new Object[columnNames.length];

		if (arrayData != null)
		{
			// An index past the end is clamped to the row count, and -1 means append. For example,
			// index 10 with 4 rows becomes 4.
			if (index > arrayData.size())
				index = arrayData.size();

			if (index != -1)
			{
				arrayData.add(index, rowData);
				lastRow = index;
			}
			else
			{
				arrayData.add(rowData);
				lastRow = arrayData.size() - 1;
			}
			
			// When this is the first row, no renderer has seen a value yet, so each mapped
			// column's renderer is checked against row 0.
			if (arrayData.size() == 1)
			{
		        for (int i = 0; i < getColumnCount(); i++)
		        {
		        	int dataColumn = getDataColumn(i);

		        	if (dataColumn != -1)
		        	{
		        		Object value = arrayData.get(0)[dataColumn];
		        		
		        		checkRenderer(i, value);
		        	}
		        }			
			}
		}
		else
		{
			if (dataSetData == null)
			{
				return;
			}
			else
			{
				if (index > dataSetData.getRowCount())
					index = dataSetData.getRowCount();

				if (index != -1)
				{
					dataSetData.addRow(index, rowData);
					lastRow = index;
				}
				else
				{
					dataSetData.addRow(rowData);
					lastRow = dataSetData.getRowCount() - 1;
				}
				
				// This is the same first-row renderer check as for the array store.
				if (dataSetData.getRowCount() == 1)
				{
			        for (int i = 0; i < getColumnCount(); i++)
			        {
			        	int dataColumn = getDataColumn(i);
			        	
			        	if (dataColumn != -1)
			        	{
			        	    Object value = dataSetData.getRow(0)[dataColumn];
			        	    checkRenderer(i,value);
			        	}
			        }			       
				}
			}
		}
		
		// This is still -1 only when neither store exists, and then no event is fired.
		if (lastRow == -1)
			return;

		// The sorter is told about the new row before the model's own listeners, so the sorted
		// view already knows the row count when they react.
		sorter.fireTableRowsInserted(lastRow, lastRow);
		fireTableRowsInserted(lastRow, lastRow);
	}

	/**
	 * Converts a two-dimensional array into an ArrayList so that we can
	 * dynamically add rows to it.
	 * 
	 * @param data
	 *            The array to convert.
	 */
	private void createArrayListFromObjectArray(Object[][] data)
	{
		if (arrayData == null)
			arrayData = new ArrayList<Object[]>();

		for (int i = 0; i < data.length; i++)
			arrayData.add(data[i]);
	}

	/**
	 * Copies the contents of the table and creates a JSDataSet based on them.
	 * 
	 * @return The JSDataSet that contains the table's data.
	 */
	private JSDataSet createDatasetFromData()
	{
		if (dataSetData != null)
			return new JSDataSet(dataSetData);
		else
		{
			// The rebuild uses the source column names, not the display names.
			BufferedDataSet bds = new BufferedDataSet(originalColumnNames, new Vector());

			if ((arrayData != null) && (arrayData.size() > 0))
			{
				for (int i = 0; i < arrayData.size(); i++)
					bds.addRow(arrayData.get(i));
			}

			return new JSDataSet(bds);
		}
	}

	/**
	 * Creates a JSDataSet based on the rows that are referenced in the supplied
	 * array.
	 * 
	 * @param rowNumbers
	 *            The rows to copy.
	 * @return The JSDataSet that contains the copied rows.
	 */
	public JSDataSet createDatasetFromRowNumbers(Number rowNumbers[])
	{
		BufferedDataSet bds = new BufferedDataSet(originalColumnNames, new Vector());

		for (int i = 0; i < rowNumbers.length; i++)
		{
			if (arrayData != null)
				bds.addRow(arrayData.get(rowNumbers[i].intValue() - 1));
			else if (dataSetData != null)
				bds.addRow(dataSetData.getRow(rowNumbers[i].intValue() - 1));
			else
				bds.addRow(new Object[originalColumnNames.length]);
		}

		return new JSDataSet(bds);
	}

	/**
	 * Duplicates a row and adds it to the bottom of the list.
	 * 
	 * @param index
	 *            The index of the row to duplicate.
	 */
	public void duplicateRow(int index)
	{
		Object rowData[] = null;

		if (arrayData != null)
			rowData = arrayData.get(index - 1).clone();
		else if (dataSetData != null)
			rowData = dataSetData.getRow(index - 1).clone();

		if (rowData != null)
			addNewRow(-1, rowData);
	}

	/**
	 * Informs the table that a cell has been updated.
	 * 
	 * @param row
	 *            The row in which the cell was updated.
	 * @param column
	 *            The column in which the cell was updated.
	 */
	@Override
	public void fireTableCellUpdated(int row, int column)
	{
		super.fireTableCellUpdated(row, column);
		
        int dataColumn = getDataColumn(column);

        if (dataColumn == -1)
        	return;
        
		// The callback fires only when the value actually differs from oldValue, which is set in
		// setValueAt.
		if (onDataChangeMethod != null)
		{
			Object newValue = null;

			if (arrayData != null)
				newValue = arrayData.get(row)[dataColumn];
			else if (dataSetData != null)
				newValue = dataSetData.getRow(row)[dataColumn];

			// Numbers are compared by their double value, so Integer 1 and Double 1.0 count as
			// unchanged.
			if ((newValue != null) && (newValue instanceof Number) && (oldValue instanceof Number))
			{
				if (((Number) oldValue).doubleValue() == ((Number) newValue).doubleValue())
					return;
			}

			// Dates and Timestamps are compared by their millisecond time alone.
			if ((newValue != null) && (newValue instanceof Date)
					&& ((oldValue instanceof Date) || (oldValue instanceof Timestamp)))
			{
				if (((Date) oldValue).getTime() == ((Date) newValue).getTime())
					return;
			}

			if ((newValue != null) && (oldValue != null) && newValue.equals(oldValue))
				return;

			// A value that stays null counts as unchanged.
			if ((newValue == null) && (oldValue == null))
				return;

			Object data[] = getRowData(row);
			
			// The callback receives 1-based row and column numbers. For example, cell (0, 2) is
			// reported as (1, 3).
			TableBeanUtils.executeMethod(onDataChangeMethod, new Object[]
				{row + 1, column + 1, oldValue, newValue, data});
		}
	}

	/**
     * Gets the Class of the data in the column, as configured in the table configuration.
     * If the column has no configuration, returns String.class.
     * 
	 * @return The class of the data in the column.
	 */
	public Class<?> getColumnClassForColumn(int columnIndex)
	{
		TableGridColumn tgc = getColumnInfo(columnIndex);

		if (tgc == null)
			return String.class;

		return tgc.columnClass;
	}

	/**
	 * Gets the class of the column's value in row 0.
	 * 
	 * @param columnIndex
	 *            The column to check.
	 * @return The class of the object.
	 */
	public Class<?> getColumnClassFromValue(int columnIndex)
	{
		int dataColumn = getDataColumn(columnIndex);

        if (dataColumn == -1)
        	return String.class;
        
		// The type comes only from row 0. An empty table, or a null value in row 0, gives String.
		if (((arrayData != null) && (arrayData.size() != 0)) || ((dataSetData != null) && (dataSetData.getRowCount() != 0)))
		{
			Object value = null;

			if (arrayData != null)
				value = arrayData.get(0)[dataColumn];
			else if (dataSetData != null)
				value = dataSetData.getRow(0)[dataColumn];

			if (value == null)
				return String.class;

			return value.getClass();
		}
		else
			return String.class;
	}

	/**
	 * Returns the data that is in the table as an array of objects.
	 * 
	 * @return The data in a two-dimensional array.
	 */
	public Object[] getData()
	{
		if (arrayData != null)
		{
			// The result holds the row arrays themselves, so changes made to them are seen by the
			// table.
			Object result[] = new Object[arrayData.size()];
			
			return arrayData.toArray(result);
		}
		else if (dataSetData != null)
		{
			Object result[] = new Object[dataSetData.getRowCount()];
			
			for (int i = 0; i < result.length; i++)
			{
				result[i] = dataSetData.getRow(i);
			}

			return result;
		}
		else
			return null;
	}

	/**
	 * Get the data that is in the table as a JSDataSet.
	 * 
	 * @return The data as a JSDataSet.
	 */
	public JSDataSet getDataSet()
	{
		return createDatasetFromData();
	}

	/**
	 * Find the number of columns in the first row of data.
	 * 
	 * @return The number of columns.
	 */
	public int getMaxColumnIndex()
	{
		if ((arrayData == null) && (dataSetData == null))
			return 0;

		// When there are no rows, the count stays 0.
		Object prototype[] = new Object[0];

		if (arrayData != null)
		{
			if (arrayData.size() > 0)
				prototype = arrayData.get(0);
		}
		else if ((dataSetData != null) && (dataSetData.getRowCount() > 0))
			prototype = dataSetData.getRow(0);

		return prototype.length;
	}

	/**
	 * Get the current row count of the table.
	 * 
	 * @return The number of rows in the table.
	 */
	@Override
	public int getRowCount()
	{
		if (arrayData != null)
			return arrayData.size();
		else if (dataSetData != null)
			return dataSetData.getRowCount();
		else
			return 0;
	}

	/**
	 * Gets the data contained in a particular row.
	 * 
	 * @param row
	 *            The row for which to get data.
	 * @return The data in the row.
	 */
	public Object[] getRowData(int row)
	{
		if (arrayData != null)
			return arrayData.get(row);
		else if (dataSetData != null)
			return dataSetData.getRow(row);
		else
			return null;
	}

	/**
	 * Gets the value in cell (row, col).
	 * 
	 * @param row
	 *            The row for which to get data.
	 * @param col
	 *            The column for which to get data.
	 * @return The data in cell (row, col).
	 */
	@Override
	public Object getValueAt(int row, int col)
	{
        int dataColumn = getDataColumn(col);
        
        Object value = null; 
        
        if (dataColumn == -1)
            return value;

        if (arrayData != null)
			value = arrayData.get(row)[dataColumn];
		else if (dataSetData != null)
			value = dataSetData.getRow(row)[dataColumn];
        
        // The renderer is checked on every read, so it follows the type of whatever value is
        // currently in the cell.
        checkRenderer(col, value);

        return value;
	}

	/**
	 * Remove the row at the given index.
	 * 
	 * @param rowToRemove
	 *            The row to remove.
	 */
	public void removeRow(int rowToRemove)
	{
		if (arrayData != null)
			arrayData.remove(rowToRemove);
		else if (dataSetData != null)
			dataSetData.removeRow(rowToRemove);

		// The deletion event is fired even when the model has no data store.
		fireTableRowsDeleted(rowToRemove, rowToRemove);
	}

	/**
	 * Sets the TableGridColumn.columnClass properties
	 */
	private void setColumnClasses()
	{
		for (int i = 0; i < columnNames.length; i++)
		{
			// Classes are assigned only when display columns are configured, and each one uses row
			// 0's value type.
			if (displayColumns != null)
			{
				TableGridColumn tgc = displayColumns.get(i);
				
				Class<?> columnClass = getColumnClassFromValue(i);
				
				if ((tgc != null) && (columnClass != null))
					tgc.setColumnClass(columnClass);
			}
		}
	}
	
	/**
	 * Sets the value to put in cell (row, col).
	 * 
	 * @param value
	 *            The object to place in the cell.
	 * @param row
	 *            The row for which to set data.
	 * @param col
	 *            The column for which to set data.
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
        int dataColumn = getDataColumn(col);

        if (dataColumn == -1)
        	return;

        // The previous value is saved in the shared oldValue field before it is overwritten.
        // fireTableCellUpdated compares against it to decide whether a change really happened.
        if ((arrayData != null))
			oldValue = arrayData.get(row)[dataColumn];

		else if (dataSetData != null)
			oldValue = dataSetData.getRow(row)[dataColumn];

		// Booleans are stored as integers, so true becomes 1 and false becomes 0.
		if (value instanceof Boolean)
			value = ((Boolean) value).booleanValue() ? 1 : 0;

		if (arrayData != null)
			arrayData.get(row)[dataColumn] = value;

		else if (dataSetData != null)
			dataSetData.getRow(row)[dataColumn] = value;

		fireTableCellUpdated(row, col);
	}
}
