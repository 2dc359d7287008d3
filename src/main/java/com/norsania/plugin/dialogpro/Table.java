package com.norsania.plugin.dialogpro;

import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;
import com.servoy.j2db.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
* The table provides a scrollable table to select one or multiple rows from a JSDataSet. In case of being an editable table, 
* the table also supports editing its contents.
*/

public class Table extends DialogComponent implements IScriptObject
{
	private static final long serialVersionUID = 5592961469508798007L;
	private JTable jtable = new JTable();
	private JScrollPane scrollPane;
	private int visibleRowCount = 5;
	DialogProTableSorter sorter;
	DialogProTableModel  tableModel;
	
	
	public Table()
	{
	}
	
	public Table(String label, IDataSet jsdataset)
	{
		this(label,jsdataset,null);
	}

	public Table(String label, IDataSet jsdataset, String[] columnNames)
	{
		// The model is wrapped in a sorter and the sorter is attached to the header, so clicking a
		// header reorders the view rows while tableModel keeps the data order. A null columnNames
		// is passed on to the model as it stands.
		sorter = new DialogProTableSorter(tableModel = new DialogProTableModel(jsdataset,columnNames));
		jtable.setModel(sorter);
		sorter.setTableHeader(jtable.getTableHeader());
		setLabel(label);
		init();
	}
	
	public Table(String label, String[] colNames, Object[][] data)
	{
		sorter = new DialogProTableSorter(tableModel = new DialogProTableModel(colNames,data));
		jtable.setModel(sorter);
		sorter.setTableHeader(jtable.getTableHeader());
		setLabel(label);
		init();
	}

	private void init()
	{
		// init must run after the model is set, because the visible row count below is taken from
		// the rows the model already holds.
		scrollPane = new JScrollPane(jtable);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      jtable.doLayout();
      scrollPane.setViewportView(jtable);
		setComponent(scrollPane);
      // The preferred height is capped at the number of rows present. With 3 rows and the default
      // of 5, the viewport asks for 3 rows, so no empty space is reserved below the data.
      if (visibleRowCount > jtable.getRowCount())
      {
	   	this.js_setVisibleRowCount(jtable.getRowCount());
      }
      else
      {
	   	this.js_setVisibleRowCount(visibleRowCount);
      }
	}	
	
	/**
	 * Adds the provided number of empty rows to the table's data. 
	 * 
	 * @sample //add 5 empty rows to the table
	 * myTable.addEmptyRows(5)
	 */
	public void js_addEmptyRows(Number numberOfRows)
	{
		if (numberOfRows==null) return;
		int rows = numberOfRows.intValue();
		// Rows go to the underlying model, not the sorter. A null or zero-or-less count adds
		// nothing.
		DialogProTableModel tm = (DialogProTableModel)((DialogProTableSorter) this.jtable.getModel()).tableModel;
		for (int i=1; i<=rows; i++)
		{
			tm.addEmptyRow();
		}
	}
	
	/**
	 * Gets the background color of the table.
	 * 
	 * @sample //set form element's background color to the table's background
	 * controls.tableName.bgcolor = myTable.bgcolor
	 * 
	 */
	public String js_getBgcolor()
	{
		return PersistHelper.createColorString(scrollPane.getBackground());
	}
	
	/**
	 * Returns all column names.
	 * 
	 * @return The table's column names.
	 * @sample var colNames = myTable.getColumnNames()
	 */
	public Object[] js_getColumnNames()
	{
		DialogProTableSorter ts = (DialogProTableSorter)this.jtable.getModel();
		DialogProTableModel  mt = (DialogProTableModel)ts.tableModel;
		return mt.getColumnNames();
	}
	
	/**
    * Returns the table's data as a JSDataSet.
    * 
    * @sample var dataset = myTable.getDataset()
	 */	
	public IDataSet js_getDataset()
	{
		// The getValueAt calls below go through the sorter, so rows come out in the current sort
		// order, not in model order.
		DialogProTableSorter tm = (DialogProTableSorter)this.jtable.getModel();
		Object[] oa = null;
		Vector v = new Vector();
		int colCount = tm.getColumnCount();
		String[] colNames = new String[colCount];
		TableColumnModel cm = jtable.getColumnModel();
		
		// Names are read per view column index, so columns moved by dragging are not reflected
		// here.
		for (int i=0;i<colCount;i++)
		{
			colNames[i] = tm.getColumnName(i);
		}
		BufferedDataSet bds = new BufferedDataSet(colNames,v);

		for (int i=0;i<tm.getRowCount();i++)
		{
   		oa = new Object[tm.getColumnCount()];
   		for (int j=0;j<tm.getColumnCount();j++)
   		{
            // Checkbox columns are turned into 1 or 0, so the dataset holds integers whether the
            // cell stored a Boolean or a Number. The renderer lookup maps model column j to its view
            // column, while the value is read with the same j through the model.
            TableColumn col = cm.getColumn(jtable.convertColumnIndexToView(j)); // Checkboxes go to integers
            if ((col.getCellRenderer() instanceof CheckboxRenderer))
            {
               if (tm.getValueAt(i, j) instanceof Boolean) 
               {
                  if  ( ( (Boolean) tm.getValueAt(i, j)).booleanValue())
                  {
                     oa[j] = 1;
                  }
                  else
                  {
                     oa[j] = 0;
                  }
               }
               // A Number becomes 1 only when its int value is exactly 1. A stored 2 or -1 gives
               // 0, and 1.9 truncates to 1. A value that is neither Boolean nor Number stays null.
               if (tm.getValueAt(i, j) instanceof Number)
               {
                  if  ( ( (Number) tm.getValueAt(i, j)).intValue() == 1)
                  {
                     oa[j] = 1;
                  }
                  else
                  {
                     oa[j] = 0;
                  }
               }
            } else
            {
               // Columns without a checkbox renderer pass through unchanged, with null kept as
               // null.
               oa[j]=tm.getValueAt(i, j);
            }
   		}
   		bds.addRow(oa);
   	}
		return bds;
	}

	/**
	* Gets the height of a single row of the table.
	* 
	* @sample //set height of rows to 100
	* myTable.rowHeight = 100
	*/
	public Number js_getRowHeight()
	{
		return this.jtable.getRowHeight();
	}

	/**
	 * Selected rows are view indices and are read through the sorter, so each exported row matches
	 * what the user saw selected. With no selection, the result has column names and no rows.
	 */
	public IDataSet getSelectedRowsDataSet()
	{
		DialogProTableSorter tm = (DialogProTableSorter)this.jtable.getModel();
		Object[] oa = null;
		Vector v = new Vector();
		TableColumnModel cm = jtable.getColumnModel();

		String[] colNames = new String[tm.getColumnCount()];
		for (int i=0;i<tm.getColumnCount();i++)
		{
			colNames[i] = tm.getColumnName(i);
		}
		BufferedDataSet bds = new BufferedDataSet(colNames,v);
		int[] rows = jtable.getSelectedRows();
		for (int i=0;i<rows.length;i++)
		{
			int row = rows[i];
			oa = new Object[tm.getColumnCount()];
			// This loop is bounded by the column model while the array is sized from the sorter.
			// The two counts agree only while no columns are added to or removed from the view.
			for (int j=0;j<cm.getColumnCount();j++)
			{
            TableColumn col = cm.getColumn(jtable.convertColumnIndexToView(j)); // Checkboxes go to integers
            if ((col.getCellRenderer() instanceof CheckboxRenderer))
            {
               if (tm.getValueAt(row, j) instanceof Boolean) 
               {
                  if  ( ( (Boolean) tm.getValueAt(row, j)).booleanValue())
                  {
                     oa[j] = 1;
                  }
                  else
                  {
                     oa[j] = 0;
                  }
               }
               if (tm.getValueAt(row, j) instanceof Number)
               {
                  if  ( ( (Number) tm.getValueAt(row, j)).intValue() == 1)
                  {
                     oa[j] = 1;
                  }
                  else
                  {
                     oa[j] = 0;
                  }
               }
            } else
            {
               oa[j]=tm.getValueAt(row, j);
            }
			}
			bds.addRow(oa);
		}
		return bds;
	}
	
	/**
	* Returns the indices of all selected rows as int[].
	* 
	* @return selected row indices.
	* @sample var selectedIndices = myTable.getSelectedRows();
	*/
	public int[] js_getSelectedRows()
	{
	   // This local variable hides the sorter field. Both refer to the same model set in the
	   // constructor.
	   DialogProTableSorter sorter = (DialogProTableSorter)this.jtable.getModel();
		int[] selectedRows = jtable.getSelectedRows();
		
		if (selectedRows==null || selectedRows.length==0) return selectedRows;
		int[] result = new int[selectedRows.length];
		for (int i=0; i<selectedRows.length; i++)
		{
		   // View indices are mapped back to model indices, so the result stays stable under
		   // sorting. For example, with a descending sort over 10 rows, view row 0 maps to model
		   // row 9.
		   result[i] = sorter.modelIndex(selectedRows[i]);
		}
		return result;
	}
	
	/**
	* Gets whether horizontal lines should be shown.
	* 
	* @sample //Check if horizontal lines are visible
	* if (myTable.showHorizontalLines) { ... }
	*/
	public boolean js_getShowHorizontalLines()
	{
		return this.jtable.getShowHorizontalLines();
	}

	/**
	* Gets whether vertical lines should be shown.
	* 
	* @sample //Make vertical lines visible
	* myTable.showVerticalLines = true;
	*/
	
	public boolean js_getShowVerticalLines()
	{
		return this.jtable.getShowVerticalLines();
	}
	
	/**
	* Gets the type of table. There are three types, editable, mutiple selection or single selection.
	* 
	* @sample // get the table mode
	* var tableType = myTable.tableType;
	*/
	public Number js_getTableType()
	{
		return tableModel.tableType;
	}
	
	/**
	* Gets the transparent state.The transparent state indicates, whether the component should be transparent or not.
	* 
	* @sample //Show content of the background
	* myTable.transparent = true
	*/
	public boolean js_getTransparent()
	{
	   return !scrollPane.isOpaque();
	}

	/**
	* Displays the given column as a checkbox (suitable for boolean or integer 0/1 columns). Supply the column number as an argument.
	* 
	* @sample myTable.displayCheckbox(1)
	* @param columnIndex The column number
	*/
	public void js_displayCheckbox(int columnIndex)
	{
		if (this.jtable != null)
		{
			// Script column numbers are 1-based, so 1 addresses view column 0. getColumn throws
			// for an out-of-range index rather than returning null.
			TableColumn column = this.jtable.getColumnModel().getColumn(columnIndex-1);
			if (column != null)
			{
				column.setCellRenderer(new CheckboxRenderer());
				// The renderer and editor must be set together. The converters in js_getDataset
				// and getSelectedRowsDataSet key on the renderer type alone.
				column.setCellEditor(new CheckboxEditor());
			}
		}
	}

	public void displayCombobox(int columnIndex, Combobox combo)
	{
		if (this.jtable != null)
		{
			TableColumn column = this.jtable.getColumnModel().getColumn(columnIndex-1);
			if (column != null)
			{
				column.setCellEditor(new ComboEditor(combo));
				column.setCellRenderer(new ComboRenderer(combo));
		}
	}
	}

   
   /**
   * Sets the background color of the table.
   * 
   * @sample myTable.bgcolor = '#ff0000'
   * 
   */	
	public void js_setBgcolor(String color)
	{
		Color c = PersistHelper.createColor(color);
		this.jtable.setBackground(c);
	}
	
	/**
	* Sets the resizable property of the given column. If a column is set to non resizable, it will also not resize if the table is resized.
	* 
   * @sample myTable.setColumnResizable(2,false)
	* @param col the table column
	* @param isResizable is the column resizable or not.
	*/
	public void js_setColumnResizable(Number col, boolean isResizable)
	{
		if (col==null) return;
		TableColumn column = this.jtable.getColumnModel().getColumn(col.intValue()-1);
		if (column != null)
		{
			column.setResizable(isResizable);
			// The max width is pinned to the current preferred width. A later setColumnWidth above
			// that value is therefore capped by Swing.
			column.setMaxWidth(column.getPreferredWidth());
		}
	}
	
	/**
	* Sets the preferred width of the given column. The actual width may vary depending on the table width.
	* 
	* @sample myTable.setColumnWidth(2,100)
	* @param col the table column
	* @param width the preferred width of the column.
	*/
	public void js_setColumnWidth(Number col, Number width)
	{
		if ((col==null) || (width==null)) return;
		// Columns are 1-based here as well. doLayout applies the new preferred width right away.
		TableColumn column = this.jtable.getColumnModel().getColumn(col.intValue()-1);
		if (column == null) return;
		column.setPreferredWidth(width.intValue());
		this.jtable.doLayout();
	}
	
	/**
	 * Sets the preferred widths of all columns in pixels (Number[]). Actual widths may vary depending on the table width. 
	 * 
	 * @sample myTable.setColumnWidths( [100, 200, 250, 400] )
	 * @param widths  an array of integers. One for every column in the table.
    */
   public void js_setColumnWidths( Number[] widths )
   {
      // Nothing happens unless there is exactly one width per visible column. A null entry inside
      // the array throws when it is unboxed.
      if ((widths==null) || widths.length != this.jtable.getColumnCount()) return;
      for (int i = 0; i < widths.length; i++)
      {
         // column numbers are 1-based
         js_setColumnWidth( i + 1, widths[i].intValue() );
      }
   }

   /**
   * Sets the foreground color of the table.
   * 
   * @sample myTable.fgcolor = '#ff0000'
   * 
   */	
	public void js_setFgcolor(String color)
	{
		if( color == null )
		{
		   this.jtable.setForeground( null );
		   return;
		}
		Color c = PersistHelper.createColor(color);
		this.jtable.setForeground(c);
		
	}

	/**
	 * Sets the table's font property.
	 * 
	 * @sample myTable.fontType = 'Tahoma,1,11'
	*/	
	public void js_setFont(String font)
	{
		Font f = PersistHelper.createFont(font);
		this.jtable.setFont(f);
	}
	
	/**
	* Sets the height of a single row of the table.
	* 
	* @sample //set height of rows to 100
	* myTable.rowHeight = 100
	*/
	public void js_setRowHeight(Number height)
	{
		this.jtable.setRowHeight(height.intValue());
		// The viewport height is recomputed from the new row height so the same number of rows
		// stays visible. A null height throws before this.
		this.js_setVisibleRowCount(this.visibleRowCount);
	}
	
	/**
	* Sets whether horizontal lines should be shown.
	* 
	* @sample //Set row lines visible
	* myTable.showHorizontalLines = true;
	*/
	public void js_setShowHorizontalLines(boolean showHorizontalLines)
	{
		this.jtable.setShowHorizontalLines(showHorizontalLines);
	}

	/**
	* Sets whether vertical lines should be shown.
	* 
	* @sample //Set row lines visible
	* myTable.showVerticalLines = true;
	*/
	public void js_setShowVerticalLines(boolean showVerticalLines)
	{
		this.jtable.setShowVerticalLines(showVerticalLines);
	}

	/**
	* Sets the type of table. Accepts the three types tableType_EDITABLE, tableType_SINGLE_SELECTION and tableType_MULTIPLE_SELECTION.
	* 
	* @sample //Make the table editable
	* myTable.tableType = Constants.tableType_EDITABLE
	*/
	public void js_setTableType(Number type)
	{
		// Type 1 is used by getValue as the editable mode. Any value other than 4 gives single
		// selection, and the raw value is stored even when it is unknown.
		if (type.intValue() == Constants.tableType_SINGLE_SELECTION)
		{
			this.jtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		else if (type.intValue() == Constants.tableType_MULTIPLE_SELECTION)
		{
			this.jtable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else
		{
			this.jtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		tableModel.tableType = type.intValue();
	}
	
	/**
	* Show content of the background.
	* 
	* @sample myTable.transparent = true
	* @param t true shows the background
	*/
	public void js_setTransparent(boolean t)
	{
		if  (t)
		{
			this.jtable.setBackground(null);
			this.scrollPane.setBackground(null);
		}
		
		this.jtable.setOpaque(!t);
		this.scrollPane.setOpaque(!t);
   }
	
	/**
	* Sets the number of rows that should be visible.
	* 
	* @sample myTable.setVisibleRowCount(4);
	* @param visibleRows
	*/
	public void js_setVisibleRowCount(Number visibleRows)
	{
		this.visibleRowCount = visibleRows.intValue();
		int height = 0;
		
		// Heights are summed per row, so rows with their own heights count correctly. Rows past
		// the end fall back to the default height; for example, 5 rows at 16 px gives an 80 px
		// viewport.
		for (int row=0;row<this.visibleRowCount;row++)
		{
			height += this.jtable.getRowHeight(row);
		} 
		// Only the height changes. The width keeps whatever js_setWidth or the default set before.
		this.jtable.setPreferredScrollableViewportSize(new Dimension(this.jtable.getPreferredScrollableViewportSize().width,height)); 
	}

	/**
	* Sets the width of the table.
	* 
	* @sample myTable.setWidth(200);
	* @param width
	*/
	public void js_setWidth(Number width)
	{
		if (width==null) return;
		this.jtable.setPreferredScrollableViewportSize(new Dimension(width.intValue(),this.jtable.getPreferredScrollableViewportSize().height)); 
	}
	
	public Object getValue()
	{
		// editable tables return all rows, selection tables only the selected ones
		if (tableModel.tableType == Constants.tableType_EDITABLE)
		{
			return ( js_getDataset() );
		}
		else
		{
			return ( getSelectedRowsDataSet() );
		}
	}

	public class ComboEditor extends AbstractCellEditor implements ActionListener, TableCellEditor 
	{
		private static final long serialVersionUID = -1853832160468687474L;
		private JComboBox editorComponent;
		private Combobox combo;

		public ComboEditor(Combobox combo)
		{
			this.combo = combo;	
			createEditor();
		}

		private void createEditor()
		{
			// The editor reuses the Combobox's own component rather than a copy, so changes made
			// while editing also show up in that Combobox.
			editorComponent = (JComboBox) combo.getComponent();		
			editorComponent.addActionListener(this);
		}

	    /**
	     * Stops editing when the combobox fires an action.
	     */
		public void actionPerformed(ActionEvent e)
		{
			// Each combobox action commits the edit at once. Without this, a chosen value would
			// stay uncommitted until focus left the cell.
			stopCellEditing();
		}

	    /**
	     * Sets the value of this cell.
	     */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			editorComponent.setFont(table.getFont());
			
			if (isSelected)
			{
				editorComponent.setForeground(table.getSelectionForeground());
				editorComponent.setBackground(table.getSelectionBackground());
			}
			else
			{
				editorComponent.setForeground(table.getForeground());
				editorComponent.setBackground(table.getBackground());
			}

			if (value != null)
			{
				// A null cell value leaves the previous selection in place.
				combo.setSelectedDisplayValue(value);
			}	
			return editorComponent;
		}
	
	    /**
	     * Returns the value contained in the editor.
	     */
		public Object getCellEditorValue()
		{
			return combo.getValue();
		}
	}
	
	/**
	 * The renderer paints a combobox of its own that holds the cell's value, so painting a cell
	 * leaves the selection of the combo the editor uses alone.
	 */
	public class ComboRenderer extends Combobox implements TableCellRenderer
	{
		private static final long serialVersionUID = 8175239284272968338L;
		private Combobox combo;
		
		public ComboRenderer(Combobox combo)
		{
			this.combo = combo;
			setComponent(new JComboBox());
		}
	
	    /**
	    * Configures the combobox when it is being used as a cell renderer.
	    */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{	
			this.js_setFont(table.getFont().toString());
			if (isSelected)
			{
				getComponent().setForeground(table.getSelectionForeground());
				getComponent().setBackground(table.getSelectionBackground());
			}
			else
			{
				getComponent().setForeground(table.getForeground());
				getComponent().setBackground(table.getBackground());
			}
			((JComboBox) getComponent()).getModel().setSelectedItem(value);
			return getComponent();
		}
	}
	
	public class CheckboxEditor extends AbstractCellEditor implements ActionListener, TableCellEditor 
	{
		private static final long serialVersionUID = -1128693435343986740L;
		private JCheckBox editorComponent;

		public CheckboxEditor()
		{
			createEditor();
		}

		private void createEditor()
		{
			editorComponent = new JCheckBox();
			
			editorComponent.addActionListener(this);
			editorComponent.setHorizontalAlignment(SwingConstants.CENTER);
		}

	    /**
	     * Stops editing when the checkbox is toggled.
	     */
		public void actionPerformed(ActionEvent e)
		{
			stopCellEditing();
 		}

	    /**
	     * Sets the value of this cell.
	     */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			editorComponent.setFont(table.getFont());
			
			if (isSelected)
			{
				editorComponent.setForeground(table.getSelectionForeground());
				editorComponent.setBackground(table.getSelectionBackground());
			}
			else
			{
				editorComponent.setForeground(table.getForeground());
				editorComponent.setBackground(table.getBackground());
			}

			// Utils.getAsBoolean lets both Boolean and 0/1 numeric cells be shown checked.
			editorComponent.setSelected(Utils.getAsBoolean(value));

			return editorComponent;
		}
	
	    /**
	     * Returns the value contained in the editor.
	     */
		public Object getCellEditorValue()
		{
			// The edited value is always stored as a Boolean, even when the column first held
			// integers. The dataset exports convert it back to 1 or 0.
			return new Boolean(editorComponent.isSelected());
		}
	}
	
	public class CheckboxRenderer extends JCheckBox implements TableCellRenderer
	{
		private static final long serialVersionUID = -148362307526816785L;
		
		public CheckboxRenderer()
		{
			setHorizontalAlignment(SwingConstants.CENTER);
		}
	
	    /**
	    * Configures the checkbox when it is being used as a cell renderer.
	    */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{	
			setFont(table.getFont());
			
			if (isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			setSelected(Utils.getAsBoolean(value));

			// One component instance is reused to paint every cell, so each property must be reset
			// on every call.
			return this;
		}
	}

	/**
	* (non-Javadoc)
	* @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	*/
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	* (non-Javadoc)
	* @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	*/
	public String[] getParameterNames(String methodName)
	{
		if (methodName.equals("horizontalAlignment")) return new String[]{"horizontalAlignment"};
		if (methodName.equals("setColumnWidth")) return new String[]{"columnIndex", "width"};
		if (methodName.equals("displayCheckbox")) return new String[]{"columnIndex"};
		if (methodName.equals("tableType")) return new String[]{"constantTableType"};
		if (methodName.equals("addEmptyRows")) return new String[]{"emptyRows"};
		if (methodName.equals("setColumnWidths")) return new String[]{"columnWidths"};
		if (methodName.equals("setVisibleRowCount")) return new String[]{"visibleRowCount"};
		return super.getParameterNames(methodName);
	}

	/**
	* (non-Javadoc)
	* @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	*/
	public String getSample(String methodName)
	{
      // Samples from the superclass take precedence. Otherwise one sample for the whole class is
      // returned, whatever the method name.
      if (super.getSample(methodName)!=null) return super.getSample(methodName);
      return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	/**
	* (non-Javadoc)
	* @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	*/
	public String getToolTip(String methodName)
	{
		if (methodName.equals("horizontalAlignment")) return "Gets / Sets the horizontal alignment of the text. Possible values are \"RIGHT\", \"LEFT\", \"CENTER\", \"LEADING\" or \"TRAILING\".";
		if (methodName.equals("getValue")) return "Returns a dataset. If the table is editable all rows will be included in the dataset. If the table is non editable the resulting dataset will only contain the rows the user selected.";
		if (methodName.equals("showHorizontalLines")) return "Gets / Sets whether horizontal lines should be shown.";
		if (methodName.equals("showVerticalLines")) return "Gets / Sets whether vertical lines should be shown.";
		if (methodName.equals("columNames")) return "Gets / Sets the column names for display in the header.";
		if (methodName.equals("setColumnWidth")) return "Sets the preferred width of the given column. The actual width may vary depending on the table width.";
		if (methodName.equals("getSelectedRows")) return "Returns the indices of all selected rows as int[].";
		if (methodName.equals("getDataset")) return "Returns the table's data as a JSDataSet.";
		if (methodName.equals("getColumnNames")) return "Returns all column names.";
		if (methodName.equals("displayCheckbox")) return "Displays the given column as a checkbox (suitable for boolean or integer 0/1 columns).";
		if (methodName.equals("setColumnWidths")) return "Gets / Sets the preferred widths of all columns in pixels (int[]). Actual widths may vary depending on the table width.";
		if (methodName.equals("tableType")) return "Gets / Sets the type of table. Accepts the three types from Constant: tableType_EDITABLE, tableType_SINGLE_SELECTION, tableType_MULTIPLE_SELECTION.";
		if (methodName.equals("rowHeight")) return "Gets / Sets the height of a single row of the table.";
		if (methodName.equals("addEmptyRows")) return "Adds the provided number of empty rows to the table's data.";
		if (methodName.equals("setColumnResizable")) return "Sets the resizable property of the given column. If a column is set to non resizable, it will also not resize if the table is resized.";
		if (methodName.equals("setVisibleRowCount")) return "Sets the number of rows that should be visible.";
		return super.getToolTip(methodName);
	}

	/**
	* (non-Javadoc)
	* @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	*/
	public boolean isDeprecated(String methodName)
	{
		return false;
	}
	
	public String toString()
	{
		String result = "[Table: ";
		
		result += jtable.getColumnCount();
		result += " columns, ";
		result += jtable.getRowCount();
		result += " rows";
		result += "]";
		
		return result;
	}
}
