package com.norsania.beans.datasetgrid;

import com.norsania.plugin.norsania.CellFormat;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.IDndArguments;
import com.norsania.plugin.norsania.IRightClickMethods;
import com.norsania.plugin.norsania.RightClickListener;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.norsania.plugin.norsania.TableGrid;
import com.norsania.plugin.norsania.TableSorter;
import com.norsania.plugin.support.IPluginEssentials;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.Messages;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.mozilla.javascript.Function;


/**
 * Scriptable grid bean backed by a DatasetTableModel wrapped in a TableSorter. Most methods cast
 * tableModel to DatasetTableModel, so they assume setData has installed one.
 */
public class DatasetGridTable extends TableGrid implements IScriptObject,IPluginEssentials,IDndArguments,IRightClickMethods {

	private static final long serialVersionUID = -7269958526183912792L;
	
	private static final String beanName = "DatasetGrid";
	private static final String beanVersion = "2.5.0";

	
	public DatasetGridTable() {
		super();
		setupTable();
	}

	
	/**
	 * Only one selection listener is kept: the previous one is removed first, so calling this
	 * again replaces the callback instead of stacking a second one.
	 */
	@Override
	protected void addSelectionListener(final Function method)
	{
		ListSelectionModel rowSM = table.getSelectionModel();
		if (rowListener != null ) rowSM.removeListSelectionListener(rowListener);
		rowSM.addListSelectionListener(rowListener = new ListSelectionListener() {
			private int lastRow = -1;
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag or shift-click are ignored, so the callback
				// fires once, when the selection settles.
				if (e.getValueIsAdjusting()) return;
				
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty())
				{
					// Resetting on an empty selection means reselecting the same row afterwards
					// fires the callback again.
					lastRow = -1;
				}
				else if ( method != null )
				{
					// Only the lowest selected index is reported, so extending a multi-row
					// selection downwards keeps the same row and fires nothing.
					int selectedRow = lsm.getMinSelectionIndex();
					if ( selectedRow == lastRow)
					{
						return;
					}
					lastRow = selectedRow;
					// The view index is mapped through the sorter, so the callback sees the model
					// row and not the sorted position.
					int realRow = tableModel.getRealRow(selectedRow);
					Object[] data = ((DatasetTableModel)tableModel).getRowData(realRow);
					
					// Arguments are the 1-based model row, that row's data and the bean name. For
					// view row 0 mapped to model row 4 the first argument is 5.
					TableBeanUtils.executeMethod(method,  new Object[] {realRow+1, data, js_getName() });
				}
			}
		});
	}

	
	/**
	 * Returns the types returned by the scripting methods of this bean.
	 */
	public Class[] getAllReturnedTypes()
	{
		return new Class[] { CellFormat.class,JSDataSet.class,JSFile.class};
	}
	

	/**
	 * Gets the location as a string for the servoy object
	 */
	public String getLocationFromString()
	{
		return PersistHelper.createPointString(getLocation());
	}
	
	
		/**
		 * Returns the necessary parameters of the given method.
		 */
		public String[] getParameterNames(String methodName) {

		    // Parameter hints shown in the scripting editor. Unknown names fall through to the
		    // superclass.
		    if ( methodName.equals("addRow"))
		    	return new String[] {"[Object[] data]"};
			else if ( methodName.equals("setData"))
				return new String[] {"JSDataSet data / Object[][] data", "Object[] displayNames"};
			else if ( methodName.equals("duplicateRow"))
				return new String[] {"realRow"};
			else if ( methodName.equals("deleteRow"))
				return new String[] {"realRow"};
			else if ( methodName.equals("getRowData"))
				return new String[] {"realRow"};
			else if ( methodName.equals("addDataset"))
				return new String[] {"datasetToAdd"};
			else if ( methodName.equals("insertRowAt"))
				return new String[] {"int rowIndex, [Object[] data]"};
			
			return super.getParameterNames(methodName);
		}
		
		/**
		 * Returns a sample for the given method.
		 */
		public String getSample(String methodName)
		{
			return super.getSample(methodName);
		}
		
		public Object[] getSelectedData()
		{	
			return js_getSelectedRowsData();
		}
		
		public Number[] getSelectedRows()
		{
			return super.js_getSelectedDataIndices();
		}

		
		/**
		 * Returns the tooltip of the given method.
		 */
		public String getToolTip(String methodName)
		{
		    // Tooltips shown in the scripting editor. Both "getDataset" and "getDataSet" have
		    // entries, so either spelling gets a tooltip.
		    if ( methodName.equals("bgcolorEvenRows"))
		    	return "Gets / Sets the background color for even rows. If null, the default bgcolor is used.";
		    else if ( methodName.equals("bgcolorOddRows"))
		    	return "Gets / Sets the background color for odd rows. If null, the default bgcolor is used.";
			else if ( methodName.equals("getDataset"))
				return "Returns the (possibly modified) Dataset.";
			else if ( methodName.equals("addRow"))
				return "Adds a row to the table. If no values are provided, an empty row will be added. See <b>insertRowAt</b> if you want to add a row at a specific location.";
			else if ( methodName.equals("deleteRow"))
				return "Removes the given (real) row.";
			else if ( methodName.equals("getDataSet"))
				return "Returns the table's data as a JSDataSet.";
			else if ( methodName.equals("setData"))
				return "Sets the data of the table from either the provided JSDataSet or Object[]. The optional Object[] displayNames can be provided to set the column headers.";
			else if ( methodName.equals("duplicateRow"))
				return "Duplicates the (real) given row.";
			else if ( methodName.equals("getData"))
				return "Returns the table's data as an Object[].";
			else if ( methodName.equals("getRowData"))
				return "Returns the given (real) rows's data as an Object[].";
			else if ( methodName.equals("getMaxRowIndex"))
				return "Returns the number of rows in the dataset or data array.";
			else if ( methodName.equals("getMaxColumnIndex"))
				return "Returns the number of columns in the dataset or data array.";
			else if ( methodName.equals("getSelectedRowsData"))
				return "Returns an array[][] with the data of the selected rows.";
			else if ( methodName.equals("getSelectedRowsDataset"))
				return "Returns a JSDataSet with the data of the selected rows.";
			else if ( methodName.equals("addDataset"))
				return "Adds the given dataset to the table. The provided dataset must have the same column count as the original dataset the table was filled with.";
			else if ( methodName.equals("insertRowAt"))
				return "Adds a row to the table at the given row index.";
			
			return super.getToolTip(methodName);
		}
		
		/**
		 * Returns if the given method is deprecated.
		 */
		public boolean isDeprecated(String methodName)
		{
			return super.isDeprecated(methodName);
		}
		
	/**
	 * Public so the row painter and the bean property descriptors can reach them. Null means the
	 * table's own background is used.
	 */
	public String bgcolorEvenRows;
	public String bgcolorOddRows;
	
		/**
		 * Add each row from the provided dataset to the table.
		 * The provided dataset needs to have the same column count as
		 * the original one the grid was filled from.
		 * 
		 * @param dataset ds to add.
		 */
		public void js_addDataset(IDataSet dataset)
		{
			// A null or empty dataset leaves the table unchanged.
			if (dataset == null || dataset.getRowCount() == 0 ) return;
			
			DatasetTableModel dtm = (DatasetTableModel)tableModel;
			
			int maxColumns = tableModel.getColumnCount();
			// A column count that does not match is only reported. The rows are still added below.
			if (dataset.getColumnCount() != maxColumns)
			{
				NorsaNiaProvider.output("Provided dataset does not have the same column count as original dataset");
			}
			dtm.addDataset(dataset);
		}
		
		/**
		 * Adds a row to the end of the grid.
		 * <pre>
		 * SAMPLE: 
		 * plugins.UITools.getRefForm('myDatasetGrid').addRow();
		 * 
		 */
		public void js_addRow()
		{
			DatasetTableModel tbm = (DatasetTableModel)tableModel;
			tbm.addNewRow();
			
			// The appended row is the last model row; its view row is selected, 1-based.
			js_setSelectedIndex(tableModel.getVisibleRow(tableModel.getRowCount()-1)+1);
		}

		/**
		 * Inserts an array of new data at the end of the grid and returns array containing the created data.
		 * <pre>
		 * SAMPLE: 
		 * var data = new Object[2];
		 * data[0] = 'Something';
		 * data[1] = 'Something else';
		 * var createdData = plugins.UITools.getRefForm('myDatasetGrid').addRow(data);
		 * 
		 * @param rowData rowdata to add
		 * @return The selected row's data.
		 */
		public Object[] js_addRow(Object[] rowData)
		{
			((DatasetTableModel)tableModel).addNewRow(-1, rowData);
			// The appended row is the last model row, wherever the sorter places it in the view.
			int realRow = tableModel.getRowCount()-1;
			// The +1 converts the 0-based rows to the 1-based indices these script methods
			// take; the selection takes the view row of the model row.
			js_setSelectedIndex(tableModel.getVisibleRow(realRow)+1);
			return js_getRowData(realRow+1);
		}

		/*
		 * Clears the table.
		 */
		public void js_clearTable()
		{
			// Row colors are reset along with the data, so a refilled table starts with default
			// backgrounds.
			super.js_clearTable();
	    	bgcolorEvenRows = null;
	    	bgcolorOddRows = null;
		}
		
		/**
		 * Deletes the provided row index from the dataset.
		 * The rowIndex is 1-based.
		 * <pre>
		 * SAMPLE: 
		 * plugins.UITools.getRefForm('myDatasetGrid').deleteRow(2);
		 *   
		 */
		public void js_deleteRow(int index)
		{
			// Any active cell edit is committed first, so the editor does not keep writing to a
			// row that has shifted or gone. A failure while stopping the edit is ignored so the
			// delete still runs.
			if ( table.isEditing()) {
				try {
		            int column = table.getEditingColumn();
		            if ( column > -1) {
			            TableCellEditor cellEditor = table.getColumnModel().getColumn(column).getCellEditor();
			            if (cellEditor == null) cellEditor = table.getDefaultEditor(table.getColumnClass(column));
			            if (cellEditor != null) cellEditor.stopCellEditing();
		            }
				}
				catch ( Exception ex ) {
				}
			}
			((DatasetTableModel)tableModel).removeRow(index-1);
			
		}
		
		/**
		 * Duplicates the provided row index from the dataset.
		 * The rowIndex is 1-based.
		 * @param index row to copy.
		 */
		public void js_duplicateRow(int index)
		{
			// The active edit is committed before copying, so the duplicate holds the edited value
			// and not the stale model value.
			if ( table.isEditing()) {
				try {
		            int column = table.getEditingColumn();
		            if ( column > -1) {
			            TableCellEditor cellEditor = table.getColumnModel().getColumn(column).getCellEditor();
			            if (cellEditor == null) cellEditor = table.getDefaultEditor(table.getColumnClass(column));
			            if (cellEditor != null) cellEditor.stopCellEditing();
		            }
				}
				catch ( Exception ex ) {
				}
			}
			((DatasetTableModel)tableModel).duplicateRow(index);
			// The copy is the last model row; its view row is selected.
			int realRow = tableModel.getRowCount()-1;
			js_setSelectedIndex(tableModel.getVisibleRow(realRow)+1);
		}
		
	public String js_getBgcolorEvenRows()
	{
		return bgcolorEvenRows;
	}


	public String js_getBgcolorOddRows()
	{
		return bgcolorOddRows;
	}


	/**
	 * Returns the data array of the current table model; all Objects
	 * can be either simple string values or CellFormat objects.
	 * 
	 * @return data Object[] of the table
	 */
	public  Object js_getData()
	{
		return ((DatasetTableModel)tableModel).getData();
	}

	/**
	 * Returns the current data as a JSDataSet.
	 * <pre>
	 * SAMPLE: 
	 * var ds = plugins.UITools.getRefForm('myDatasetGrid').getDataSet();
	 * 
	 * 
	 * @return JSDataSet
	 */
	public JSDataSet js_getDataSet()
	{
		// Returns null before setData has installed a model.
		if ( tableModel == null )
			return null;
		
		DatasetTableModel tbm = (DatasetTableModel)tableModel;
		
		return tbm.getDataSet();
	}
	
	/**
	 * Returns the number of columns in the dataset
	 * <pre>
	 * SAMPLE: 
	 * var numColumns = plugins.UITools.getRefForm('myDatasetGrid').getMaxColumnIndex();
	 * 
	 * 
	 * @return int
	 */
	public int js_getMaxColumnIndex()
	{
		return ((DatasetTableModel)tableModel).getMaxColumnIndex();
	}
	
	public int js_getMaxRowIndex()
	{
		// This counts the rows in the model or sorter view, not a maximum 0-based index. For 3
		// rows it returns 3.
		return tableModel.getRowCount();
	}
	
	/**
	 * Returns the data of the given row. The rowIndex is 1-based.
	 * <pre>
	 * SAMPLE: 
	 * var rowData = plugins.UITools.getRefForm('myDatasetGrid').getRowData(2);
	 * 
	 * 
	 * @param row 1-based row number.
	 * @return Object[]
	 */
	public Object[] js_getRowData(int row)
	{
		if ( tableModel == null )
			return null;
		// Valid rows are 1 to the row count. Anything outside that returns null instead of
		// throwing.
		if ( row > 0 && row <= ((DatasetTableModel)tableModel).getRowCount() )
			return ((DatasetTableModel)tableModel).getRowData(row-1);
		else return null;
	}
	
	
	
	/**
	 * Returns an Object[] with the data of the selected row(s).
	 * Each record in the Object[] is an Object[] that represents the row.
	 * <pre>
	 * SAMPLE: 
	 * var selectedData = plugins.UITools.getRefForm('myDatasetGrid').getSelectedRowsData();
	 * 
	 * 
	 * @return Object[]
	 */
	public Object[] js_getSelectedRowsData()
	{
		Number[] selectedRows = js_getSelectedRows();

		if ( selectedRows == null )
			return null;

		Object[] result = new Object[selectedRows.length];
		
		for (int i = 0; i<result.length; i++)
		{
			// Selected indices are 1-based, so 1 is subtracted before indexing the model.
			result[i] = ((DatasetTableModel)tableModel).getRowData(selectedRows[i].intValue() - 1);
		}
		
		return result;
	}

	/**
	 * Returns a JSDataSet with all data of the selected row(s).
	 * @return JSDataSet
	 */
	public JSDataSet js_getSelectedRowsDataset()
	{
		Number[] selectedRows = js_getSelectedRows();

		if ( selectedRows == null )
			return null;
		
		JSDataSet ds = ((DatasetTableModel)tableModel).createDatasetFromRowNumbers(selectedRows);
		return ds;
	}
	
	public String js_getVersion()
	{
		return beanName + " " + beanVersion;
	}
	
	/**
	 * Inserts an array of new data at the row provided index and returns array containing the created data.
	 * <pre>
	 * SAMPLE: 
	 * var data = new Object[2];
	 * data[0] = 'Something';
	 * data[1] = 'Something else';
	 * 
	 * var createdData = plugins.UITools.getRefForm('myDatasetGrid').insertRowAt(3,data);
	 * 
	 * 
	 * @param row 1-based row index to insert data at.
	 * @param rowData Object[] of data to add.
	 * @return Object[] The rowData of the created row.
	 */
	public Object[] js_insertRowAt(int row, Object[] rowData)
	{
		// The 1-based view position is mapped to a model row. An index past the end maps to -1,
		// and then the row is appended.
		int realRow = tableModel.getRealRow(row-1);
		if (realRow == -1) realRow = tableModel.getRowCount();
		((DatasetTableModel)tableModel).addNewRow(realRow, rowData);
		// The +1 turns the 0-based view row of the new model row into a 1-based selection index.
		js_setSelectedIndex(tableModel.getVisibleRow(realRow)+1);
		return js_getRowData(realRow+1);
	}
	
	/**
	 * Sets the bg color of the even rows or null for no rows not in focus.
	 * This value is not persistent.
	 * @param color Background color for even rows.
	 */
	public void js_setBgcolorEvenRows(String color)
	{
		bgcolorEvenRows = color;
	}

	/**
	 * Sets the bg color of the odd rows or null for no rows not in focus.
	 * This value is not persistent.
	 * @param color Background color for odd rows.
	 */
	public void js_setBgcolorOddRows(String color)
	{
		bgcolorOddRows = color;
	}

	/**
	 * Sets the datamodel of the table from the provided Object[][],
	 * Object[] or JSDataSet. If an Object[] is provided, each element
	 * is assumed to be a 1-D Object[] array. In case of Object[][], the 
	 * first dimension is the rowcount and the second one the data of
	 * each column. The second optional parameter Object[] displayNames
	 * can be used to define the column names of the resulting dataset
	 * model. If no names are provided, the numbers 1 - x will be used.
	 * <pre>
	 * SAMPLE: 
	 * //example with a JSDataSet
	 * var data = myDatasource.getDataSet();
	 * var disCols = ['ID','zzdpts_id','NAME','zzdpts_name'];
	 * plugins.UITools.getRefForm('myDatasetGrid').setData(data, disCols);
	 * 
	 * //example with Object[][]
	 * //create the data of the dataset
	 * var myOArray = new Object[2][4];
	 * myOArray[0] = new Object[4];
	 * myOArray[0][0] = 1;
	 * myOArray[0][1] = 2;
	 * myOArray[0][2] = 'dddd5';
	 * myOArray[0][3] = 'aaaa6';
	 * 
	 * myOArray[1] = new Object[4];
	 * myOArray[1][0] = 7;
	 * myOArray[1][1] = 8;
	 * myOArray[1][2] = new Date();
	 * myOArray[1][3] = 'bbbb4444';
	 * 
	 * //create the columnnames
	 * var disCols = ['aaa1','bbb2','ccc3','ddd4'];
	 * //define the datamodel of the table
	 * plugins.UITools.getRefForm('myDatasetGrid').setData(myOArray,disCols);
	 * 
	 * //example with Object[]
	 * var dates = new Object[3];
	 * dates[0] = plugins.UITools.getRefForm('myDatasetGrid').js_getSelectedRowsData();//keeps most recent selected Rowdata
	 * var tmpData = plugins.UITools.getRefForm('myDatasetGrid').getData();//keeps all data
	 * dates[1] = tmpData[tmpData.length-1];//keeps last record (i.e. latest date provided through above after selecting latest)
	 * dates[2] = new Object[4];//create a new rowdata to be added
	 * dates[2][0] = 1;
	 * dates[2][1] = 2;
	 * dates[2][2] = 3;
	 * dates[2][3] = 'dddd5';
	 * 
	 * plugins.UITools.getRefForm('myDatasetGrid').setData(dates);
	 * 
	 * 
	 * @param Object[][] data, JSDataSet data or Object[] of rowData
	 * @param Object[] displayNames
	 */
	public void js_setData(Object[] args)
	{
		// Nothing changes unless the registration check passes.
		if (!checkRegistration()) return;
		if (args == null) return;
		
		/* Create the DataSet. */
		DatasetTableModel tbm;
		String[] displayCols = null;
		// Column names are optional. Names with the "i18n:" prefix are resolved through Messages.
		// Calling toString on a null entry would throw.
		if (args.length > 1 && args[1] instanceof Object[])
		{
			Object[] disNames = (Object[])args[1];
			displayCols = new String[disNames.length];
			for ( int i=0; i<disNames.length; i++) 
			{
				String colName = disNames[i].toString();
				if ( colName != null && colName.startsWith("i18n:") )
				{
					colName = Messages.getString(colName);
				}
				displayCols[i] = colName;
			}
		}
		// The JSDataSet/IDataSet check comes first. Object[][] is tested before Object[], because
		// every Object[][] is also an Object[].
		if ( args[0] instanceof IDataSet)
			tbm = new DatasetTableModel(table, (IDataSet)args[0], displayCols);
		else if ( args[0] instanceof Object[][] )
		{
			tbm = new DatasetTableModel(table, (Object[][])args[0],  displayCols);
		}
		else if ( args[0] instanceof Object[] )	
		{
			Object[] providedData = (Object[])args[0];
			Object[][] data = new Object[providedData.length][];
			for ( int i=0;i<providedData.length;i++)
			{
				// Each element has to be an Object[] row. Any other element type causes a
				// ClassCastException.
				Object[] tmpData = (Object[])providedData[i];
				data[i] = tmpData;
			}
			tbm = new DatasetTableModel(table, data, displayCols);
		}
		else
		{
			NorsaNiaProvider.output("Wrong arguments provided. Could not create table model.");
			return;
		}
		// Order matters here: the sorter wraps the new model and becomes the JTable model. Then
		// the model gets a back reference to the sorter, and tableModel is replaced before init()
		// runs against it.
		TableSorter sorter = new TableSorter(tbm);
		table.setModel(sorter);
		tbm.sorter = sorter;
		tableModel = tbm;
		tbm.setTableType(tableType);
		tbm.sortable = isSortable;
		// Linking the sorter to the header lets header clicks sort the view.
		sorter.setTableHeader(table.getTableHeader());
		init();
	}
	
	/* (non-Javadoc)
	 * @see com.norsania.plugin.norsania.IRightClickMethods#js_setOnRightClickMenu(java.lang.Object)
	 */
	public void js_setOnRightClickMenu(Object items)
	{
		js_setOnRightClickMenu(items, false);
	}
	
	/* (non-Javadoc)
	 * @see com.norsania.plugin.norsania.IRightClickMethods#js_setOnRightClickMenu(java.lang.Object, boolean)
	 */
	public void js_setOnRightClickMenu(Object items, boolean dontShowInEmptyArea)
	{
		// A null argument removes the popup listeners. Otherwise a new listener is attached
		// without removing the old ones first.
		if ( items == null )
			removeRightClickListener();
		else
			new RightClickListener(table, items, dontShowInEmptyArea);
	}
	
	/* (non-Javadoc)
	 * @see com.norsania.plugin.norsania.IRightClickMethods#js_setOnRightClickMethod(org.mozilla.javascript.Function)
	 */
	public void js_setOnRightClickMethod(Function method)
	{
		if ( method == null )
			removeRightClickListener();
		else
			new RightClickListener(table, method);
	}

	public void printColumns()
	{
		tableModel.printColumnStates();
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.norsania.IRightClickMethods#removeRightClickListener()
	 */
	public void removeRightClickListener()
	{
		MouseListener[] ml = table.getMouseListeners();
		for (int i=0;i<ml.length;i++)
        {
        	// Only popup listeners are removed. Other mouse listeners on the table stay in place.
        	if ( ml[i] instanceof RightClickListener.PopupListener )
        		table.removeMouseListener(ml[i]);
        }
	}
	
	/* (non-Javadoc)
	 * @see com.norsania.plugin.norsania.TableGrid#setBackgroundForRow(java.awt.Component, int, boolean, int)
	 */
	public void setBackgroundForRow(Component c, int row, boolean isSelected, int column)
	{
    	// Even and odd rows are handled separately. A null color for either parity falls back to
    	// the table background, so stale colors from reused renderers are overwritten. The
    	// isSelected flag is not considered here.
    	if ( bgcolorEvenRows != null && (row % 2 ==0) )
    		c.setBackground(PersistHelper.createColor(bgcolorEvenRows));
    	else if ( bgcolorEvenRows == null && (row % 2 == 0) )
    		c.setBackground(table.getBackground());
    	// The row is the view row passed by the renderer, so the stripes follow the sorted order.
    	if ( bgcolorOddRows != null && (row % 2 != 0) )
    		c.setBackground(PersistHelper.createColor(bgcolorOddRows));
    	else if ( bgcolorOddRows == null && (row % 2 != 0) )
    		c.setBackground(table.getBackground());
	}
	
	public String toString() {

		String retval = "[DatasetGrid: ";

		if ( tableModel == null )
			retval += "no data set]";
		else
			retval += tableModel.getRowCount() + " records]";

		return retval;
	}
	
}
