package com.norsania.plugin.norsania;

import com.servoy.j2db.scripting.IScriptObject;

/**
 * This interface contains all methods which
 * should be available to Javascript and
 * will be implemented by concrete Object (e.g. {@link DatasetGridComponent} or {@link FoundsetGridComponent}).
 * When changing any method in here, it also has to be adjusted in the concrete implementation
 */
public interface ITableGridScriptMethods extends IScriptObject, ITableBean
{
	/**
	 * Add some buttons to the table. Possible parameter: String Array of button names<br>
	 *    OR an indefinite number of String arguments corresponding to the names also accepted.
	 */
	public void js_addButton(Object[] args);
	
	/**
	 * Delete all rows in the table.
	 */
	public void js_clearTable();
	
	/**
	 * Converts a data index into a view index.
	 * @param dataIndex
	 */
	public int js_convertDataIndexToView(int dataIndex);
	
	/**
	 * Converts a view index into a data index.
	 * @param viewIndex
	 */
	public int js_convertViewIndexToData(int viewIndex);
	
	/**
	 * Creates a cell format instance
	 * @sample var cf = plugins.norsania.createCellFormat();
	 * cf.fgColor = "#ff0000";
	 * cf.bgColor = "#0000ff";
	 * cf.font = "Verdana,0,10";
	 */
	public CellFormat js_createCellFormat();
	
	/**
	 * Gets the flag for auto resize.
	 */
	public boolean js_getAutoResize();
	
	/**
	 * Gets the bg color
	 */
	public String js_getBgcolor();
	
	/**
	 * Gets the column name, which also corresponds to the underlying dataset's column.
	 */
	public String js_getColumnName(int column);
	
	/**
	 * Returns the current column order as an array of integers (containing model indices).
	 */
	public Number[] js_getColumnOrder();
	
	/**
	 * Returns the different column widths of the table bean.
	 * @return Number Array of column widths
	 */
	public Number[] js_getColumnWidths();
	
	/**
	 * Gets the current sort column
	 */
	public String js_getCurrentSort();
	
	/**
	 * Gets the date format.
	 */
	public String js_getDateFormat();
	
	/**
	 * Gets the view column that was used for dragging a value for D'n'D.
	 */
	public int js_getDragColumn();
	
	/**
	 * Gets the drag element's name. used for api.
	 */
	public String js_getDragElementName();
	
	/**
	 * Gets the drag rows as view indices.
	 */
	public int[] js_getDragRows();
	
	/**
	 * Gets the drop action: copy, cut, paste or delete
	 */
	public String js_getDropAction();
	
	/**
	 * Gets the view column that was used as a drop target for D'n'D.
	 */
	public int js_getDropColumn();
	
	/**
	 * Gets the drop element's name. used for api.
	 */
	public String js_getDropElementName();
	
	/**
	 * Gets the view row that was used as a drop target for D'n'D.
	 */
	public int js_getDropRow();
	
	/**
	 * Gets the foreground color.
	 */
	public String js_getFgcolor();
	
	/**
	 * Gets the font.
	 */
	public String js_getFont();
	
	/**
	 * Gets the grid color.
	 */
	public String js_getGridColor();
	
	/**
	 * Gets the height
	 */
	public int js_getHeight();
	
	/**
	 * Gets the X Location
	 */
	public int js_getLocationX();
	
	/**
	 * Gets the Y Location
	 */
	public int js_getLocationY();
	
	
	/***
	 * Gets the maximum visible column index
	 */
	public int js_getMaxVisibleColumnIndex();
	
	/**
	 * Gets the element name
	 */
	public String js_getName();
	
	/**
	 * Gets the number format
	 */
	public String js_getNumberFormat();
	
	/**
	 * Gets the plugin's registration string.
	 */
	public String js_getRegistration();
	
	/**
	 * Returns whether or not column reordering is allowed.
	 */
	public boolean js_getReorderingAllowed();
	
	/**
	 * Gets the table's row height
	 */
	public int js_getRowHeight();
	
	/**
	 * Gets the selected column bg color
	 */
	public String js_getSelectedColumnBgColor();
	
	/**
	 * Gets the selected column fg color
	 */
	public String js_getSelectedColumnFgColor();
	
	/**
	 * Gets the selected column font
	 */
	public String js_getSelectedColumnFont();
	
	/**
	 * Gets the selected data source index (NOT VIEW), returns a Number object, so that NullPointerExceptions can be caught.
	 * @return -1 when no row is selected
	 */
	public Number js_getSelectedDataIndex();
	
	/**
	 * Gets all selected rows by their data indices.
	 */
	public Number[] js_getSelectedDataIndices();
	
	/**
	 * Gets the selected data source index (NOT VIEW), returns a Number object, so that NullPointerExceptions can be caught.
	 * Note: this might be a view index, prefer {@link #js_getSelectedDataIndex()} or {@link #js_getSelectedViewIndex()}.
	 * @return -1 when no row is selected
	 * @see #js_getSelectedRow()
	 */
	public Number js_getSelectedIndex();
	
	/**
	 * Gets the selected view source indices (from the Table Bean), returns a Number object, so that NullPointerExceptions can be caught.
	 */
	public Number[] js_getSelectedIndices();
	
	/**
	 * Gets the selected row.
	 */
	public Number js_getSelectedRow();
	
	/**
	 * Gets the selected rows (VIEW indices).
	 * @return an empty array when no row is selected
	 */
	public Number[] js_getSelectedRows();
	
	/**
	 * Gets the selected view source index (from the Table Bean), returns a Number object, so that NullPointerExceptions can be caught.
	 * @return -1 when no row is selected
	 */
	public Number js_getSelectedViewIndex();
	
	/**
	 * Gets the selected view indices.
	 */
	public Number[] js_getSelectedViewIndices();
	
	/**
	 * Gets the table's selection color
	 */
	public String js_getSelectionBgColor();
	
	/**
	 * Gets the table's selection fg color
	 */
	public String js_getSelectionFgColor();
	
	/**
	 * Gets the table's selection font
	 */
	public String js_getSelectionFont();
	
	/**
	 * Gets whether the table will draw horizontal lines
	 */
	public boolean js_getShowHorizontalLines();
	
	/**
	 * Gets whether the table will draw vertical lines
	 */
	public boolean js_getShowVerticalLines();
	
	/**
	 * Gets whether the table will let itself be sorted.
	 */
	public boolean js_getSortable();
	
	/**
	 * Gets the sort columns (indices)
	 */
	public int[] js_getSortColumns();
	
	/**
	 * Gets the sorting mode
	 */
	public String js_getSortMode();
	
	/**
	 * Gets the actual sort order as a String array. Can be asc and desc.
	 */
	public String[] js_getSortOrder();
	
	/**
	 * Returns the type of the Table Bean as an int: 0 = Datasource, 1 = Foundset.
	 */
	public Number js_getTableType();
	
	/**
	 * Gets the text indent.
	 */
	public int js_getTextIndent();
	
	/**
	 * Gets the tooltip text.
	 */
	public String js_getToolTipText();
	
	/**
	 * Returns the version string of the table bean.
	 */
	public String js_getVersion();
	
	/**
	 * Gets the width
	 */
	public int js_getWidth();
	
	/**
	 * Is the Table Bean enabled?
	 * @return true if enabled
	 */
	public boolean js_isEnabled();
	
	/**
	 * Reports whether the table bean is drawn transparent.
	 */
	public boolean js_isTransparent();
	
	/**
	 * Is the Table Bean visible?
	 * @return true if visible
	 */
	public boolean js_isVisible();
	
	/**
	 * Move a column to a new index
	 * @param fromIndex
	 * @param toIndex
	 */
	public void js_moveColumn(Number fromIndex, Number toIndex);
	
	/**
	 * Prints the table bean.
	 */
	public void js_print();
	
	/**
	 * Updates the table bean's data
	 */
	public void js_refresh();
	
	/**
	 * Registers the plugin using the given developer name and license key.<br>
	 * <i><b>NOTE 1:</b> Requires the plugin Object to be recreated, if previously loaded (see example code).<br>
	 * <b>NOTE 2:</b> The plugin needs to be reinitialized right after registering (do not redirect/refresh/reload)
	 * </i>
	 * @sampleas js_register(developerName, licenseKey)
	 */
	public boolean js_register(String lcont, String lkey);
	
	/**
	 * Removes a column based on its index<br>
	 * <b>NOTE</b> this method behaves differently depending on the table bean - it will not change the data but
	 * instead only affect the table bean's columns. In the Dataset Table Bean, this will actually remove the column 
	 * in the data.
	 * @sampleas js_removeColumn(index)
	 * @param index The column to be removed, 0-based
	 */
	public void js_removeColumn(int index);
	
	/**
	 * Sets the focus to a cell. Use the EDIT role otherwise the user won't be able to change values.<br>
	 * "Focus" effectively means selecting a row in the table bean and scrolling to it. Also starts editing the cell's
	 * content if it is editable.<br>
	 * Indices (row and column) are not data or view indices but the table's row and column positions.
	 * @sampleas js_requestFocus(row, column)
	 * @param row A 0-based row index
	 * @param column A 0-based column index
	 */
	public void js_requestFocus(int row, int column);
	
	/**
	 * Writes back all data in the table bean to the original datasets.<br> 
	 * In Dataset, columns must not have been removed.<br>
	 * In Foundset, changes are saved in real-time.<br>
	 * <b>ATTENTION!! If the table bean is still in cell edit mode, changes will not be saved!
	 * Users need to press ENTER first!</b>
	 * @sampleas js_createDs(event)
	 */
	public void js_saveData();
	
	/**
	 * Scrolls the table to a certain view index (the method accepts data indices).
	 */
	public void js_scrollViewIndexToVisible(int index);
	
	/**
	 * Sets the alignment for a column.
	 * @param columnIndex
	 * @param alignment {int} The alignment, given in JSAlignment.*
	 */
	public void js_setAlignmentForColumn(int columnIndex, int alignment);
	
	/**
	 * Sets auto resize.
	 * @param resize resize the table when columns are added or removed
	 */
	public void js_setAutoResize(boolean resize);
	
	/**
	 * Sets the background color of the table.
	 * @param bgcolor the background color as "#RRGGBB"
	 */
	public void js_setBgcolor(String bgcolor);
	
	/**
	 * Sets the background color of one cell. Only changes the selected cell if empty params are given.
	 * @sampleas js_setRowColorConditional(event, elements)
	 * @param bgcolor
	 */
	public void js_setCellBgColor(int viewRow, int viewColumn, String bgcolor);
	
	/**
	 * Sets a cell border
	 * @param row {int} The view row
	 * @param column {int} The view column
	 * @param borderWidth {int} The border width
	 * @param borderType {int} The border type
	 * @param pattern {int} The border pattern
	 * @param position {int} The border position
	 * @param color {String} A String representation of the color.
	 */
	public void js_setCellBorder(int row, int column, int borderWidth, int borderType, int pattern, int position, String color);
	
	/**
	 * Sets the foreground color of one cell. Only changes the selected cell if empty params are given.
	 * @sampleas js_setRowColorConditional(event, elements)
	 * @param fgcolor
	 */
	public void js_setCellFgColor(int viewRow, int viewColumn, String fgcolor);
	
	/**
	 * Sets the font of one cell. Only changes the selected cell if empty params are given.
	 * @sampleas js_setRowColorConditional(event, elements)
	 */
	public void js_setCellFont(int viewRow, int viewColumn, String font);
	
	/**
	 * Sets a checkbox for a column.
	 * @sampleas js_setHMLbls(event)
	 * @param columnIndex
	 */
	public void js_setCheckboxForColumn(int columnIndex);
	
	/**
	 * Sets the background color of an entire column
	 * @sampleas js_setColumnAttributes(event)
	 * @param column
	 * @param bgcolor
	 */
	public void js_setColumnBgColor(int column, String bgcolor);
	
	/**
	 * Sets if a column is editable.
	 */	
	public void js_setColumnEditable(int column, boolean editable);
	
	/**
	 * Sets the foreground color of an entire column
	 * @sampleas js_setColumnAttributes(event)
	 * @param column
	 * @param fgcolor
	 */
	public void js_setColumnFgColor(int column, String fgcolor);
	
	/**
	 * Sets the font of the entire column
	 * @sampleas js_setColumnAttributes(event)
	 * @param column
	 * @param font
	 */
	public void js_setColumnFont(int column, String font);
	
	/**
	 * Sets the column order as an array of integers (containing model indices).
	 * Does nothing if
	 * <ul>
	 * 		<li>The number of items does not match with the current column count</li>
	 * 		<li>The array contains illegal elements (NaN, negative or values greater than the number of columns)</li>
	 * </ul>
	 */
	public void js_setColumnOrder(Number[] columnOrder);
	/**
	 * Sets whether a column is resizable. 
	 * @param column The column to be changed, 0-based.
	 * @param resizable Whether a user can change the column width.
	 */
	public void js_setColumnResizable(int column, boolean resizable);
	
	/**
	 * Sets a column's width. 
	 * <br>Only can override column width, if {@link #js_setAutoResize(boolean)} is set to true.
	 */
	public void js_setColumnWidth(int column, Number width);
	
	/**
	 * Sets the column widths of the table bean
	 * @sampleas js_getTableColumnWidth()
	 * @param widths Number Array of column widths
	 */
	public void js_setColumnWidths(Number[] widths);
	
	/**
	 * Sets a combobox for one or more columns. The arguments are
	 * [Column, DisplayValues, ReturnValues (this being optional)]
	 * @sampleas js_setComboboxForColumn(column)
	 * @see js_setHMLbls()
	 * @param args {Array} An Array containing the desired settings.
	 */
	public void js_setComboboxForColumn(Object[] args);
	
	/**
	 * Sets the date format for all properties.
	 * @param dateFormat {String} Has to be a valid Java SimpleDateFormat String 
	 */
	public void js_setDateFormat(String dateFormat);
	
	/**
	 * Sets the date format for date/time columns.
	 * @param args {Object[]} The table column and a valid Java SimpleDateFormat String 
	 */
	public void js_setDateFormatForColumn(Object[] args);
	
	/**
	 * Sets the <strong>drag element's name</strong> in order to use this element's name as a drop target in other elements' onDrop methods.
	 * @sampleas js_setDragDropNames(event)
	 * @param dragElementName
	 */
	public void js_setDragElementName(String dragElementName);
	
	/**
	 * Sets the drop action. Possible values are "copy", "cut", "paste" and "delete".
	 * @param dropType {String}
	 */
	public void js_setDropAction(String dropType);
	
	/**
	 * Sets the <strong>drop element's name</strong> in order to determine which area was dropped in.
	 * @sampleas js_setDragDropNames(event)
	 * @param dropElementName
	 */
	public void js_setDropElementName(String dropElementName);
	
	/**
	 * Enables or disables the table bean.
	 * @param enable true to enable
	 */
	public void js_setEnabled(boolean enable);
	
	/**
	 * Sets the table's font color.<br>
	 * <i>
	 * Does not override colors in single cells.
	 * </i>
	 * @param fgcolor The font color as an "#RRGGBB" String
	 */
	public void js_setFgcolor(String fgcolor);
	
	/**
	 * Sets the font of the table.<br>
	 * Alternatively call setFont on the element instance.
	 * 
	 * @param fontName {String} The font
	 */
	public void js_setFont(String fontName);
	
	/**
	 * Sets the table's grid color (foreground).<br>
	 * @param fgcolor The grid color as an "#RRGGBB" String
	 */
	public void js_setGridColor(String fgcolor);
}
