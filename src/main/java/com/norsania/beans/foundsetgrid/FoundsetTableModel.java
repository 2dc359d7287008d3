/*
 * Serves the records of an IFoundSet as rows of a grid table: one column per entry of the
 * display-name array, with values read by the matching data-column name. The model keeps its own
 * record count in foundsetSize. In lazy mode, reading the last row of a full 200-record block
 * fetches the next block and refreshes the table while keeping its selection; otherwise every
 * record is fetched when the model is built. Edits go through setValueAt, which stores the
 * previous value in the inherited oldValue so that fireTableCellUpdated calls onDataChangeMethod
 * only when the value really changed.
 */
package com.norsania.beans.foundsetgrid;

import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.norsania.plugin.norsania.TableGridColumn;
import com.norsania.plugin.norsania.TableGridModel;
import com.norsania.plugin.norsania.TableGridTable;
import com.servoy.j2db.Messages;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.util.Debug;

import org.mozilla.javascript.Function;

public class FoundsetTableModel extends TableGridModel
{
	private static final long serialVersionUID = 5881790672306027823L;

	// foundset
	private IFoundSet foundset;
	/**
	 * Record count the model last saw; getValueAt compares it with the row being read to decide
	 * when to fetch more.
	 */
	public int foundsetSize = 0;
	
	protected boolean isLazyLoading = true;
	
	public boolean isLazyLoading() {
		return isLazyLoading;
	}

	/**
	 * When non-null, called from getValueAt with the new foundsetSize after a lazy fetch has grown
	 * the foundset.
	 */
	protected Function onLoadMoreRecords;
	/**
	 * Rows selected just before a lazy-load refresh, held until restoreSelection puts them back
	 * and clears the array.
	 */
	private int selectedRows[];
	/**
	 * Set to true once restoreSelection has reselected rows; nothing in this class sets it back.
	 */
	protected boolean isSelectionRestored = false;
	
	public FoundsetTableModel(TableGridTable table, IFoundSet foundset , String[] visibleColumns, String[] displayColumns, boolean isLazyLoading) 
	{
		this(table, foundset, visibleColumns, displayColumns, true, isLazyLoading);
	}

	public FoundsetTableModel(TableGridTable table, IFoundSet foundset , String[] visibleColumns, String[] displayColumns, boolean useSeperateFoundset, boolean isLazyLoading) 
	{
		super(table);
		this.isLazyLoading = isLazyLoading;
		this.foundset = foundset;
		
		// translate any column headers.
		for (int i= 0; i < displayColumns.length; i++)
		{
			// Headers starting with "i18n:" are replaced by the Messages lookup of the whole
			// string, directly in the caller's array.
			if (displayColumns[i] != null && displayColumns[i].startsWith("i18n:"))
			{
				displayColumns[i] = Messages.getString(displayColumns[i]);
			}
		}
		
		this.dataColumnNames = visibleColumns;
		this.columnNames = displayColumns;
		
		// setColumnClasses samples record 0 of the foundset, so it runs last, after the size is
		// known and the column mapping is filled.
		calculateFoundsetSize();	
		fillColumnMapping();
		setColumnClasses();
	}
	
	private void setColumnClasses()
	{
		for (int i = 0; i < columnNames.length; i++)
		{
			if (dataColumnNames == null)
			{
				continue;
			}
			
			TableGridColumn tgc = displayColumns.get(i);
			Class columnClass = getColumnClassForColumn(i);
			if (tgc != null && columnClass != null )
			{
				tgc.setColumnClass(columnClass);
			}
		}
	}

	private void calculateFoundsetSize()
	{
		if (!this.isLazyLoading)
		{
			// Keeps reading the last record while that read makes the foundset grow. Example: 450
			// records loaded 200 at a time give sizes 200, then 400, then 450, and the loop stops
			// once reading record 449 adds nothing.
			while (this.foundset.getSize() > foundsetSize)
			{
				foundsetSize = this.foundset.getSize();
				// trigger loading in foundset..
				this.foundset.getRecord(this.foundset.getSize()-1);
			}
		}
		else
		{
			this.foundsetSize = this.foundset.getSize();
		}
	}
	
	public void setIsLazyLoading(boolean isLazyLoading)
	{
		this.isLazyLoading = isLazyLoading;
	}
	
	public boolean deleteRecord(int index)
	{
		// The index goes to the foundset unchanged, without getRealRow; the count and the delete
		// event change only when the delete succeeds.
		boolean result = NorsaNiaProvider._iServoyUtils.deleteRecord(foundset, index);
		if (result)
		{
			foundsetSize--;
			this.fireTableRowsDeleted(index,index);
		}
		return result;
	}
	
	public IRecord newRecord()
	{
		try 
		{
			// The insert event names the last row, size minus one. On an exception the error is
			// logged, the count is left unchanged and null is returned.
			IRecord newRec = foundset.getRecord(foundset.newRecord(false));
			//	fire table rows inserted..
			this.fireTableRowsInserted(foundset.getSize() - 1,foundset.getSize() - 1);
			foundsetSize++;
			return newRec;
		} 
		catch (Exception e) 
		{
			Debug.error(e);
		}
		
		return null;
	}
	
	public IRecord duplicateRecord(int index)
	{
		try 
		{
			IRecord newRec = foundset.getRecord(foundset.duplicateRecord(index , false));
			foundsetSize++;
			//	fire table rows inserted..
			this.fireTableRowsInserted(foundset.getSize() - 1,foundset.getSize() - 1);
			return newRec;
		} 
		catch (Exception e) 
		{
			Debug.error(e);
		}
		
		return null;
	}

	/**
	 * Get the foundset.
	 * 
	 * @return foundset 
	 */
	public IFoundSet getFoundset()
	{
		return foundset;
	}

	public Class<?> getColumnClassForColumn(int columnIndex) 
	{	
		int dataColumn = getDataColumn(columnIndex);
		if (dataColumn == -1) return String.class;
		
		IRecord rec = foundset.getRecord(0);
		if (rec == null) return String.class;
		
		Object value = rec.getValue(dataColumnNames[dataColumn]);
		if (value == null)
		{
			Class<?> result = String.class;
			return result;		
		}
		else if (value instanceof String && ((String)value).toLowerCase().contains("media://") )
		{
			return byte[].class;
		}
		else
		{
			return value.getClass();
		}
	}

	// return the record at [row] with current sorting.
	public IRecord getRecord(int row)
	{
		if (foundset == null) return null;
		
		// The view row is mapped to a foundset index; in lazy mode the two are the same.
		int realRow = getRealRow(row);
		return foundset.getRecord(realRow);
	}
	
	// return the record at [row] in the foundset.
	public IRecord getRecordFromFoundset(int index)
	{
		if (foundset == null) return null;
		
		return foundset.getRecord(index);
	}
	
	public String getDbColumnName(int col)
	{
		if (dataColumnNames == null)
		{
			return "";
		}
		return dataColumnNames[col].toString();
	}

	public int getRowCount() {
		// Uses the live foundset size, which can differ from foundsetSize until getValueAt or sort
		// updates it.
		return foundset.getSize();
	}
	
	 public Object getValueAt(int row, int col) 
	 {
		 // Fetches more only when the last known row is read and foundsetSize is a multiple of
		 // 200. Example: with 200 records, reading row 199 requests record 200, and if the size
		 // grows to 400 the table refreshes. With 150 records nothing is fetched.
		 if (this.isLazyLoading)
		 if (row + 1 == this.foundsetSize && (row + 1) % 200 == 0)
		 {	
			 // create invisible fetch to load additional records.
			 foundset.getRecord(row + 1);
			 int newSize = foundset.getSize();
			 if (newSize > this.foundsetSize)
			 {
				 this.foundsetSize = newSize;
				 // A full data-changed event clears the JTable selection, so the selection is
				 // saved before the event and restored after it.
				 this.saveSelection();
				 this.fireTableDataChanged();
				 this.restoreSelection();
				 if (this.onLoadMoreRecords != null)
				 {
					 TableBeanUtils.executeMethod(this.onLoadMoreRecords, new Object[]{this.foundsetSize});
				 }
			 }
		}
		 
		 int dataColumn = getDataColumn(col);
		 if (dataColumn == -1) return null;
		 String colName = getDbColumnName(dataColumn);		 
		
		 // The row is used directly as a foundset index, not passed through getRealRow.
		 IRecord record = foundset.getRecord(row);
		 
		 if (record == null) return null;
		 
		 Object value = record.getValue(colName);
		 return value;
	 }
	
	public void fireTableCellUpdated(int row, int column) 
	{
		super.fireTableCellUpdated(row, column);
		
		if (this.onDataChangeMethod != null)
		{
			// The callback receives 1-based row and column numbers, while the record is looked up
			// with the unmapped row.
			int realRow = getRealRow(row);
			IRecord record = getRecordFromFoundset(row);
			if (record == null) return;
			String columnName = this.getDbColumnName(column);
			
			Object newValue = record.getValue(columnName);
			
			// skip the callback when the value did not actually change.
			if (newValue != null && newValue instanceof Number && oldValue instanceof Number)
			{
				// Numbers are compared by double value, so an Integer 5 replaced by a Double 5.0
				// triggers no callback; a change between null and a value always triggers one.
				if (((Number)oldValue).doubleValue() == ((Number)newValue).doubleValue()) return;
			}
			if (newValue != null && oldValue != null && newValue.equals(oldValue)) return;
			if (newValue == null && oldValue == null) return;
			
			TableBeanUtils.executeMethod(this.onDataChangeMethod, new Object[] {
				realRow + 1, 
				column + 1,
				oldValue,
				newValue,
				record});
		}
	}
	
	
	/**
	 * Returns the first index whose header equals the header at col, so with headers A, B, A a
	 * call with 2 returns 0; when nothing matches it returns 0.
	 */
	public int findColumn(int col) 
	{
		String colName = columnNames[col];
		for (int i = 0; i < columnNames.length; i++)
		{
			if (columnNames[i].equals(colName))
			{
				return i;
			}
		}
		return 0;
	} 

	public void setValueAt(Object value, int row, int col) 
	{	
		// ignore columns without a data column
		int dataColumn = getDataColumn(col);
		if (dataColumn == -1) return;
		
		IRecord rec = foundset.getRecord(row);
	    if (value instanceof Boolean)
	    {
	    	// Booleans are stored as Integer 1 or 0.
	    	value = ((Boolean)value).booleanValue() == true ? 1 : 0;
	    }
	    // The previous value is captured before the write so that fireTableCellUpdated can compare
	    // it with the new one.
	    oldValue = rec.getValue(dataColumnNames[dataColumn]);
	    rec.startEditing();
	    rec.setValue(dataColumnNames[dataColumn], value);	   
	    fireTableCellUpdated(row, col);
	}

	@Override
	public int getRealRow(int index) 
	{
		// In lazy mode no row mapping is applied; otherwise the superclass maps the row.
		if (this.isLazyLoading)
		{
			return index;
		}
		else
		{
			return super.getRealRow(index);
		}
	}
	
	public void sort(String sortString)
	{
		try {
			// If sortFoundset throws, the error is logged and foundsetSize stays at 0.
			foundsetSize = 0;
			NorsaNiaProvider._iServoyUtils.sortFoundset(foundset, sortString);
			foundsetSize = foundset.getSize();
			this.fireTableDataChanged();
		} catch (Exception e) {
			Debug.error(e);
		}	
	}
	
	private void saveSelection()
	{
		selectedRows = this.getTable().getSelectedRows();
	}
	
	private void restoreSelection()
	{
		if (selectedRows != null && selectedRows.length > 0)
		{
			this.isSelectionRestored = true;
			// Each saved row is added back as a one-row interval, and the saved array is then
			// cleared so a second call does nothing.
			for (int i = 0; i < selectedRows.length; i++)
			{
				this.getTable().addRowSelectionInterval(selectedRows[i], selectedRows[i]);
			}
			selectedRows = null;
		}
	}
}
