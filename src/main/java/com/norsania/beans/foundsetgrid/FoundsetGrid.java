package com.norsania.beans.foundsetgrid;

import com.norsania.plugin.norsania.CellFormat;
import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.norsania.plugin.norsania.IDndArguments;
import com.norsania.plugin.norsania.IRightClickMethods;
import com.norsania.plugin.norsania.RightClickListener;
import com.norsania.plugin.norsania.TableBeanUtils;
import com.norsania.plugin.norsania.TableGrid;
import com.norsania.plugin.norsania.TableGridColumn;
import com.norsania.plugin.norsania.TableSorter;
import com.norsania.plugin.support.IPluginEssentials;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.mozilla.javascript.Function;

/**
 * Grid bound to a foundset: every row is a record of the foundset held by a FoundsetTableModel,
 * and script-facing row and column indexes are 1-based while the table model's are 0-based.
 */
public class FoundsetGrid extends TableGrid implements
		IScriptObject, IPluginEssentials, IDndArguments, IRightClickMethods {
	private static final long serialVersionUID = 4188546980184483088L;
	
	// coloring methods/calculations
	private String rowBGColorCalculation;
	/**
	 * For each of background, foreground and font, at most one of the calculation name or the
	 * Function is set; the setters clear the other one.
	 */
	private String rowFGColorCalculation;
	private String rowFontCalculation;
	private Function rowBGColorMethod;
	private Function rowFGColorMethod;
	private Function rowFontMethod;;
	
	
	/**
	 * Bean's version.
	 */
	private static final String beanVersion = "3.0.0";

	/**
	 * Bean's name.
	 */
	private static final String beanName = "FoundsetGrid";

	public String js_getVersion() {
		return beanName + " " + beanVersion;
	}
		
	public void printColumns()
	{
		( (FoundsetTableModel)tableModel).printColumnStates();
	}

	
	public FoundsetGrid() {
		setupTable();
	}

	/**
	 * Adds a listener for selected rows.
	 * @param method the method to call.
	 */
	protected void addSelectionListener(final Function method) {
		final ListSelectionModel rowSM = table.getSelectionModel();
		if (rowListener != null) { // remove old listener
			rowSM.removeListSelectionListener(rowListener);

		}
		// Only one selection listener is kept: the previous one is removed first, so calling this
		// again replaces the callback instead of adding a second one.
		rowSM.addListSelectionListener(rowListener = new ListSelectionListener() {
					private int lastRow = -1;
					
					public void valueChanged(javax.swing.event.ListSelectionEvent e) {
						// Events that are still adjusting are skipped, so the method fires once
						// per finished selection change, not for every step of a drag.
						if (e.getValueIsAdjusting()) {
							return;
						}
						
						ListSelectionModel lsm = (ListSelectionModel) e.getSource();
						if (lsm.isSelectionEmpty()) {
							// Resetting lastRow on an empty selection lets the same row fire again
							// the next time it is selected.
							lastRow = -1;
						} else if (method != null) {
							int selectedRow = lsm.getMinSelectionIndex();
							if (selectedRow == lastRow) {
								// ignore, this happens on repaint etc., whenevery the
								// rowSelection changes after the cell editor got focus
								return;
							}
							lastRow = selectedRow;
							
							// ignore if the selection has been restored
							if (((FoundsetTableModel) tableModel).isSelectionRestored) {
								((FoundsetTableModel) tableModel).isSelectionRestored = false;
								return; 
							}
							
							IRecord record = ((FoundsetTableModel) tableModel).getRecord(selectedRow);
							// The view row may differ from the model row when the table is sorted;
							// the callback gets the model row plus one, so row 0 is passed as 1.
							int realRow = tableModel.getRealRow(selectedRow);
							if (method != null) {
								TableBeanUtils.executeMethod(method,
												new Object[] {
														(realRow + 1), record, FoundsetGrid.this.getName() });
							}
						}
					}
				});
	}
	
	public Class[] getAllReturnedTypes()
	{
		return new Class[]{CellFormat.class, JSFile.class};
	}
	
	public String getLocationFromString() {
		return PersistHelper.createPointString(this.getLocation());
	}
	
	public String[] getParameterNames(String methodName) {
		// These names and their bracketed optional markers are the signature hints shown for
		// scripting; they have to match the argument handling in js_setFoundset.
		if (methodName.equals("setFoundset")) {
			return new String[] {"Foundset foundset", "[String[] columnsToShow]", "[String[] columnHeaders]", "[boolean lazyLoading]"};
		}
		if (methodName.equals("getRecord")) {
			return new String[] {"realRow"};
		}
		if (methodName.equals("setOnLoadMoreRecordsMethod")) {
			return new String[] {"onLoadMoreRecords"};
		}
		return super.getParameterNames(methodName);
	}

	public String getSample(String methodName) {
		if ("setModel".equals(methodName)) {
			StringBuffer retval = new StringBuffer();
			retval.append("//");
			retval.append(getToolTip(methodName));
			retval.append("\n");
			retval.append("var dataset = databaseManager.getDataSetByQuery(controller.getServerName(), 'select * from '+controller.getTableName(), null, 10)\n");
			retval.append("%%elementName%%.setModel(dataset.getAsTableModel())\n");
			return retval.toString();
		}
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName.equals("rowBGColorCalculation")) {
			return "Gets / Sets the rowBGColorCalculation column name or method used for coloring the rows' background. As arguments the row's index, a boolean selected and the name of the dataprovider of the current cell is passed to the calculation or method.";
		}
		if (methodName.equals("getFoundset")) {
			return "Returns the (possibly modified) foundset.";
		}
		if (methodName.equals("setFoundset")) {
			return "Sets the data of the table from the given foundset. If the optional columnsToShow array is provided, only the columns with the given names are displayed. The optional columnHeaders allows to set different column names to the table header.";
		}
		if (methodName.equals("setOnDoubleClickMethod")) {
			return "Sets the method to be executed if the user double clicks on a cell. Only applicable for non-editable tables (see tableType). As arguments, the record and the (real) row and column is passed ([record][row][column]).";
		}
		// Only the first matching check ever runs, so the second text for
		// setOnRecordSelectionMethod further down is never returned.
		if (methodName.equals("setOnRecordSelectionMethod")) {
			return "Sets the method to be executed if the user selects a row. As argument the (real) row is passed.";
		}
		if (methodName.equals("deleteRecord")) {
			return "Deletes the record with the given (foundset) index. It's best to use this in conjunction with getSelectedRow(). Returns true if successful.";
		}
		if (methodName.equals("duplicateRecord")) {
			return "Duplicates the record with the given (foundset) index. Returns the new record.";
		}
		if (methodName.equals("getFoundsetSize")) {
			return "Returns the size of the foundset.";
		}
		if (methodName.equals("getSelectedRecord")) {
			return "Returns the selected record.";
		}
		if (methodName.equals("getSelectedRecords")) {
			return "Returns an array of all selected records. This is only possible if the tableType is set to multiple selection. If the type is single selection, the array will contain only one selected record.";
		}
		if (methodName.equals("newRecord")) {
			return "Creates and returns a new record.";
		}
		if (methodName.equals("getRecord")) {
			return "Returns the record with the given (real) index.";
		}
		if (methodName.equals("setOnRecordSelectionMethod")) {
			return "Sets the method to be executed if the user selects a row. As arguments[0] the (real) row and as argument[1] the record is passed.";
		}
		if (methodName.equals("rowFGColorCalculation")) {
			return "Gets / Sets the rowFGColorCalculation column name or method used for coloring the rows' foreground. As arguments the row's index, a boolean selected and the name of the dataprovider of the current cell is passed to the calculation or method.";
		}
		if (methodName.equals("rowFontCalculation")) {
			return "Gets / Sets the rowFontCalculation column name or method used for the rows' font. As arguments the row's index, a boolean selected and the name of the dataprovider of the current cell is passed to the calculation or method.";
		}
		if (methodName.equals("setOnLoadMoreRecordsMethod")) {
			return "Assigns a method that will be fired if the bean loads more records. This is only useful if the bean is lazy loading.";
		}
		return super.getToolTip(methodName);
	}
	
	public boolean isDeprecated(String methodName) {
		return super.isDeprecated(methodName);		
	}
	
	/**
	 * Enables / disables lazy loading.
	 * 
	 * @param isLazyLoading
	 */	
	public void setLazyLoading(boolean isLazyLoading)
	{
		// Without a model this call does nothing, so lazy loading set before setFoundset is lost;
		// js_setFoundset takes its own lazyLoading argument.
		if (tableModel == null) return;
		((FoundsetTableModel)tableModel).setIsLazyLoading(isLazyLoading);
	}
	
	/**
	 * Gets if lazy loading is turned on.
	 * 
	 * @return
	 */
	public boolean getLazyLoading()
	{
		if (tableModel == null) return false;
		return ((FoundsetTableModel)tableModel).isLazyLoading;
	}
	
	// ################  implemented from IRightClickMethods  ############
	public void js_setOnRightClickMethod(Function method) {
		// A null method removes the right-click listener instead of registering one.
		if (method == null) removeRightClickListener();
		else {
			// creates a new listener automatically after registration
			new RightClickListener(table, method);
		}
	}
	
	public void js_setOnRightClickMenu(Object items) {
		js_setOnRightClickMenu(items, false);
	}
	
	public void js_setOnRightClickMenu(Object items, boolean dontShowInEmptyArea) {
		if (items == null) removeRightClickListener();
		else {
			// creates a new listener automatically after registration
			new RightClickListener(table, items, dontShowInEmptyArea);
		}
	}
	
	// ############################  Custom methods  ############################
	public boolean js_deleteRecord(int index) {
		// A running cell edit is committed first so that a pending value is not written into a row
		// that is being deleted; if stopping the edit throws, nothing is deleted and false is
		// returned.
		if (table.isEditing())
		{
			try
			{
				int column = table.getEditingColumn();
				if (column > -1)
				{
					TableCellEditor cellEditor = table.getColumnModel().getColumn(column).getCellEditor();
					if (cellEditor != null) cellEditor.stopCellEditing();
				}
			} catch (Exception e)
			{
				Debug.error(e);
				return false;
			}
		}
		// The index is 1-based, as scripts pass it, so index 1 deletes model row 0.
		return ((FoundsetTableModel) tableModel).deleteRecord(index-1);
	}
	
	public IRecord js_duplicateRecord(int index) {
		if (table.isEditing())
		{
			try
			{
				int column = table.getEditingColumn();
				if (column > -1)
				{
					TableCellEditor cellEditor = table.getColumnModel().getColumn(
							column).getCellEditor();
					// Falls back to the table's default editor for the column class when the
					// column has no editor of its own. Any exception while stopping the edit is
					// ignored, and the duplicate still goes ahead.
					if (cellEditor == null) cellEditor = table.getDefaultEditor(table.getColumnClass(column));
					if (cellEditor != null) cellEditor.stopCellEditing();
				}
			} catch (Exception e)
			{
			}
		}
		return ((FoundsetTableModel) tableModel).duplicateRecord(index-1);
	}

	public IFoundSet js_getFoundset() {
		return ((FoundsetTableModel) tableModel).getFoundset();
	}
	
	public int js_getFoundsetSize() {
		return ((FoundsetTableModel) tableModel).foundsetSize;
	}

	public IRecord js_getRecord(int index) {
		// index is 1-based; getRecord(1) reads foundset position 0.
		return ((FoundsetTableModel) tableModel).getRecordFromFoundset(index-1);
	}
	
	public Object js_getRowBGColorCalculation() {
		if (rowBGColorCalculation != null) return rowBGColorCalculation;
		else return rowBGColorMethod;	
	}
	
	public Object js_getRowFGColorCalculation() {
		if (rowFGColorCalculation != null) return rowFGColorCalculation;
		else return rowFGColorMethod;	
	}
	
	public Object js_getRowFontCalculation() {
		if (rowFontCalculation != null) return rowFontCalculation;
		else return rowFontMethod;	
	}
	
	public IRecord js_getSelectedRecord() {
		int row = table.getSelectedRow();
		// -1 means nothing is selected.
		if (row == -1) return null;
		return ((FoundsetTableModel) tableModel).getRecord(row);
	}

	public IRecord[] js_getSelectedRecords() {
		// These are view indexes. getRecord on the model receives them unchanged, so any mapping
		// through the sorter has to happen inside getRecord.
		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length == 0) {
			return new IRecord[0];
		}
		
		IRecord[] result = new IRecord[rows.length];
		
		for (int i=0; i<rows.length; i++) {
			result[i] = ((FoundsetTableModel) tableModel).getRecord(rows[i]);
		}
		return result;
	}
	
	public IRecord js_newRecord() {
		// The new record is the last foundset row; its view row is selected in the 1-based
		// scheme used by js_setSelectedIndex, wherever the sorter places it.
		IRecord result = ((FoundsetTableModel) tableModel).newRecord();
		// select modified index to force flush
		js_setSelectedIndex(tableModel.getVisibleRow(((FoundsetTableModel) tableModel).getFoundset().getSize() - 1) + 1);

		/* With the following code we'll
		 * clear the strings (txt-fields) in a new record. This way
		 * we can avoid that the editor keeps track of the old
		 * values and outputs them if the new field is in edit mode.
		 * This is necessary in a Table, because the editor stays
		 * in edit mode (it handle the row as one entity...)
		 * changing a row would require a collision check down 
		 * under in the table model...
		 * Otherwise, the last value which was stored in a
		 * row is shown in the new row...
		 * 
		 * This code is only needed if the foundset is simply empty. If data
		 * already exists, we have to avoid resetting the strings.
		 */
		if (((FoundsetTableModel) tableModel).foundsetSize == 1) {
			// This runs only when the new record is the only one in the foundset (foundsetSize ==
			// 1). Every String column is reset to "", and columns of other types keep their
			// values.
			String[] cols = ((FoundsetTableModel) tableModel).getColumnNames();
			for (int i=0; i<cols.length; i++) {
				Object value = result.getValue(cols[i]);
				if (value instanceof String) {
					result.setValue(cols[i], "");
				}
			}
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * Sets the foundset of this table, creating a new FoundsetTableModel.
	 * @param args Object[] with the following structure:
	 * args[0] : foundset
	 * OPTIONAL, can be Boolean or Object[]
	 * args[1] : columns to be shown
	 * OPTIONAL
	 * args[2] : a Boolean if lazy loading should be turned on (defaults to false) or columnHeaders (as Object[])
	 * OPTIONAL
	 * args[3] : a Boolean if lazy loading should be turned on (defaults to false)
	 */
	public void js_setFoundset(Object[] args) {
		// Nothing happens unless registration succeeds.
		if (!checkRegistration()) {
			return;
		}
		
		if (args == null) return;
		boolean setLazyLoading = false;

		// check if a lazyLoading parameter was provided
		if (args.length >= 2 && args[1] instanceof Boolean) // setFoundset(foundset, lazyLoading)
		{
			setLazyLoading = ((Boolean) args[1]).booleanValue();
		}
		else if (args.length >= 3 && args[2] instanceof Boolean) // setFoundset(foundset, columnsToShow, lazyLoading)
		{
			setLazyLoading = ((Boolean) args[2]).booleanValue();
		}
		else if (args.length >= 4 && args[3] instanceof Boolean) // setFoundset(foundset, columnsToShow, columnHeaders, lazyLoading)
		{
			setLazyLoading = ((Boolean) args[3]).booleanValue();
		}
		
		// create a table model from the provided foundset
		if (args[0] instanceof IFoundSet) {
			IFoundSet foundset = (IFoundSet) args[0];
			
			// creates a new foundsetTableModel
			String[] visibleCols = (String[]) null;
			
			if (args.length > 1 && args[1] instanceof Object[])
			{
				// Each entry is converted with toString(), so a null element throws a
				// NullPointerException.
				visibleCols = new String[((Object[])args[1]).length];
				for (int i=0; i<visibleCols.length; i++) {
					visibleCols[i] = ((Object[])args[1])[i].toString();
				}
				
			} else {
				// in doubt use all columns (from all related foundsets)
				ArrayList<String> cols = getColumnNames(foundset);
				visibleCols = cols.toArray(new String[cols.size()]);
			}

			// get the shown column headers
			String[] displayCols = (String[]) null;
			if (args.length > 2 && args[2] instanceof Object[]) {
				displayCols = new String[((Object[]) args[2]).length];
				for (int i = 0; i < displayCols.length; i++) {
					displayCols[i] = ((Object[]) args[2])[i].toString();
				}
			} else {
				// in doubt use the names of the visible columns
				displayCols = visibleCols;
			}
			
			FoundsetTableModel tbm = new FoundsetTableModel(table,
					foundset, visibleCols, displayCols, setLazyLoading);
			// The TableSorter wraps the model and becomes the JTable's model, while tableModel
			// keeps the unwrapped FoundsetTableModel; the model also keeps a reference back to its
			// sorter.
			TableSorter sorter = new TableSorter(tbm);
			table.setModel(sorter);

			tbm.sorter = sorter;
			tbm.sortable = isSortable;
			sorter.setTableHeader(table.getTableHeader());
			
			// tableModel has to be assigned before setTableType and init(), since both act on the
			// current model.
			tableModel = tbm;
			
			((FoundsetTableModel)tableModel).setTableType(tableType);
			
			// initialize the table with the new model
			init();
			
		} else {
			// When args[0] is not a foundset, only a message is printed and the previous model
			// stays in place.
			NorsaNiaProvider.output("Wrong arguments provided. Could not create a table model.");
		}



	}

	/**
	 * Assigns a method that will be fired if the bean loads more records. This is only useful if the bean is lazy loading 
	 * @param method Function method
	 */
	public void js_setOnLoadMoreRecordsMethod(Function method) {
		// This has to be called after setFoundset; before that there is no model and the method is
		// dropped.
		if (tableModel != null) {
			((FoundsetTableModel)tableModel).onLoadMoreRecords = method;
		}
	}
	
	/**
	 * Creates the arguments list for a double click method.
	 * Can be overridden to change the contents of the 
	 * double click method. 
	 */
	protected Object[] createDoubleClickArguments(int realRow, int realColumn) {
		// The record is looked up with realRow, and the same realRow is then mapped again through
		// getRealRow for the second element. Row and column are passed 1-based.
		return new Object[] {
			((FoundsetTableModel) tableModel)
					.getRecord(realRow),
			tableModel.getRealRow(realRow) + 1, 
			realColumn + 1,
			FoundsetGrid.this.getName() };
	}
	
	/**
	 * Creates the arguments list for a onAction method.
	 * Can be overridden to change the contents of the 
	 * onAction method. 
	 */
	protected Object[] createOnActionArguments(int realRow, int realColumn) {
		return new Object[] {
			((FoundsetTableModel) tableModel)
					.getRecord(realRow),
			tableModel.getRealRow(realRow) + 1, 
			realColumn + 1,
			FoundsetGrid.this.getName() };
	}
	
	/**
	 * Sets the method or column of the row background coloring function.
	 * 
	 * @param rowBGColorCalculation
	 */
	public void js_setRowBGColorCalculation(Object rowBGColorCalculation)
	{
		// A value that is neither a String nor a Function leaves both fields unchanged, so passing
		// null does not clear the coloring.
		if (rowBGColorCalculation instanceof String) {
			this.rowBGColorMethod = null;
			this.rowBGColorCalculation = (String) rowBGColorCalculation;
		}
		else if (rowBGColorCalculation instanceof Function) {
			this.rowBGColorCalculation = null;
			this.rowBGColorMethod = (Function) rowBGColorCalculation;
		}
	}
	
	/**
	 * Sets the method or column of the row foreground coloring function.
	 * 
	 * @param rowFGColorCalculation
	 */
	public void js_setRowFGColorCalculation(Object rowFGColorCalculation)
	{
		if (rowFGColorCalculation instanceof String) {
			this.rowFGColorMethod = null;
			this.rowFGColorCalculation = (String) rowFGColorCalculation;
		}
		else if (rowFGColorCalculation instanceof Function) {
			this.rowFGColorCalculation = null;
			this.rowFGColorMethod = (Function) rowFGColorCalculation;
		}
	}
	
	/**
	 * Sets the method or column of the row font function.
	 * 
	 * @param rowFontCalculation
	 */
	public void js_setRowFontCalculation(Object rowFontCalculation)
	{
		if (rowFontCalculation instanceof String) {
			this.rowFontMethod = null;
			this.rowFontCalculation = (String) rowFontCalculation;
		}
		else if (rowFontCalculation instanceof Function) {
			this.rowFontCalculation = null;
			this.rowFontMethod = (Function) rowFontCalculation;
		}
	}	
	
	/**
	 * Sets the background, foreground and font of the given component at the given row
	 * based on the row coloring and font calculations or methods.
	 * 
	 * @param c
	 * @param row
	 * @param isSelected
	 * @param column
	 */
	protected void setBackgroundForRow(java.awt.Component c, int row, boolean isSelected, int column) {
		Color bgColor = null;
		Color fgColor = null;
		Font font = null;
		IRecord record = null;
		String dataProvider = null;
		
		// if a coloring function is given, get the record of the current row
		if (rowBGColorCalculation != null || rowFGColorCalculation != null || rowFontCalculation != null
				|| rowBGColorMethod != null || rowFGColorMethod != null || rowFontMethod != null) {
			// Colors are computed per cell. The record is taken from the foundset at the model
			// row, while the row argument given to the calculation is the view row plus one.
			int realRow = tableModel.getRealRow(row);
			record = ((FoundsetTableModel) tableModel)
					.getFoundset().getRecord(realRow);
			TableGridColumn tgc = tableModel.getColumnInfo(column);
			if (tgc != null) dataProvider = tgc.getDataColumnName(); 
		}
		
		// get the formatting
		if (rowBGColorCalculation != null && record != null) {
			Object colorString = NorsaNiaProvider._iServoyUtils.getCalculationValue(
					record, rowBGColorCalculation, 
					new Object[] {row+1, isSelected, dataProvider});
			// The background is set even when the calculation returns null. In that case
			// setBackground(null) is called and the component inherits its parent's color.
			if (colorString != null)
			bgColor = PersistHelper.createColor(colorString.toString());
			c.setBackground(bgColor);
		}
		if (rowBGColorMethod != null && record != null) {
			Object methodResult = TableBeanUtils.executeMethod(rowBGColorMethod, 
					new Object[] {row+1, isSelected, dataProvider});
			// A method result that is not a String leaves the component's current background
			// unchanged. Unlike the calculation branch, it is not reset to null.
			if (methodResult instanceof String)
			{
				bgColor = PersistHelper.createColor((String) methodResult);
				c.setBackground(bgColor);
			}
		}		
		if (rowFGColorCalculation != null && record != null) {
			Object colorString = NorsaNiaProvider._iServoyUtils.getCalculationValue(
					record, rowFGColorCalculation, 
					new Object[] {row+1, isSelected, dataProvider});
			// The foreground follows the same rule as the background calculation: a null result
			// sets it to null.
			if (colorString != null)
			fgColor = PersistHelper.createColor(colorString.toString());
			c.setForeground(fgColor);
		}		
		if (rowFGColorMethod != null && record != null) {
			Object methodResult = TableBeanUtils.executeMethod(rowFGColorMethod, 
					new Object[] {row+1, isSelected, dataProvider});
			if (methodResult instanceof String)
			{
				fgColor = PersistHelper.createColor((String) methodResult);
				c.setForeground(fgColor);
			}
		}
		if (rowFontCalculation != null && record != null) {
			Object fontString = NorsaNiaProvider._iServoyUtils.getCalculationValue(
					record, rowFontCalculation, 
					new Object[] {row+1, isSelected, dataProvider});
			// The font follows the same rule as the background calculation: a null result sets it
			// to null.
			if (fontString != null)
			font = PersistHelper.createFont(fontString.toString());
			c.setFont(font);
		}
		if (rowFontMethod != null && record != null) {
			Object methodResult = TableBeanUtils.executeMethod(rowFontMethod, 
					new Object[] {row+1, isSelected, dataProvider});
			if (methodResult instanceof String)
			{
				font = PersistHelper.createFont((String) methodResult);
				c.setFont(font);
			}
		}		
	}
	
	public String toString() {
		String retval = "[FoundsetGrid: ";
		if (tableModel == null) {
			retval += "no data set]";
		} else {
			// The count is the table model's row count, which may differ from the full foundset
			// size.
			retval += tableModel.getRowCount() + " records]";
		}
		return retval;
	}
	
	public Object[] getSelectedData() {
		return js_getSelectedRecords();
	}
	public Number[] getSelectedRows() {
		return js_getSelectedRows();
	}
	
	/**
	 * Returns a list of all dataprovider column names
	 * for this foundset and its related foundsets.
	 * 
	 * @param foundset
	 * @return
	 */
	private ArrayList<String> getColumnNames(IFoundSet foundset) {
		// This includes the columns of related foundsets as well as the foundset's own columns.
		return NorsaNiaProvider._iServoyUtils.getColumnNamesAsArrayList(foundset);
	}
	
}
