/*
 * Swing table model over a list of Object[] rows, filled from a Servoy data set or a plain array
 * and appendable afterwards. Column names come from the caller when given, otherwise from the data
 * set, and the column count follows that array. Edits write into the stored row arrays and fire
 * the matching table events, and every cell is editable while tableType holds the editable
 * constant.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.dataprocessing.BufferedDataSet;
import com.servoy.j2db.dataprocessing.IDataSet;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class DialogProTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 5881790672306027823L;
	/**
	 * Must be non-null before addRow or addEmptyRow; getColumnCount reports 0 while it is null.
	 */
	private String[] columnNames = null;
	private ArrayList<Object[]> data = new ArrayList<Object[]>();
	protected int tableType = Constants.tableType_EDITABLE;

	public DialogProTableModel()
	{
	}

	public DialogProTableModel(BufferedDataSet dataset)
	{
		getDataFromDataSet(dataset);
	}

	public DialogProTableModel(BufferedDataSet dataset, String[] columnNames)
	{
		this.columnNames = columnNames;
		getDataFromDataSet(dataset);
	}

	public DialogProTableModel(IDataSet dataset, String[] columnNames)
	{
		this.columnNames = columnNames;
		getDataFromDataSet(dataset);
	}

	public DialogProTableModel(IDataSet dataset)
	{
		getDataFromDataSet(dataset);
	}

	public DialogProTableModel(String[] columnNames, Object[][] data)
	{
		this.columnNames = columnNames;
		for (int i = 0; i < data.length; i++)
		{
			// Row arrays are stored as given, so later edits through setValueAt also change the
			// caller's arrays.
			this.data.add(data[i]);
		}
	}

	public void addRow(Object[] rowData)
	{
		// A row whose length differs from the column count is dropped silently; a 2-value row for
		// 3 columns is never added.
		if (data == null || rowData.length != columnNames.length)
		{
			return;
		}

		data.add(rowData);
		// Fires for the single new last index so views append one row.
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	public void addEmptyRow()
	{
		// Every cell of the new row starts as null.
		data.add(new Object[columnNames.length]);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getColumnClass(int column)
	{
		if (data == null)
		{
			return null;
		}
		// the class of the first row's value decides the column class
		Object firstValue = getValueAt(0, column);
		// An empty table makes getValueAt return null, so each column then reports Object.class.
		return firstValue == null ? Object.class : firstValue.getClass();
	}

	@Override
	public int getColumnCount()
	{
		return columnNames == null ? 0 : columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames == null ? "" : columnNames[column];
	}

	public Object[] getColumnNames()
	{
		return columnNames;
	}

	@Override
	public int getRowCount()
	{
		return data.size();
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		// Out-of-range rows or columns give null instead of throwing.
		if (data == null || row < 0 || row >= data.size() || col < 0 || col >= columnNames.length)
		{
			return null;
		}
		Object[] dataRow = data.get(row);
		return dataRow[col];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// The cell position is not checked; tableType alone decides.
		if (tableType == Constants.tableType_EDITABLE)
		{
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		if (data == null)
		{
			return;
		}
		// No bounds check here: an invalid row or column throws from the list or array access.
		Object[] dataRow = data.get(row);

		dataRow[col] = value;
		fireTableCellUpdated(row, col);
	}

	private void getDataFromDataSet(IDataSet dataset)
	{
		// Column names passed to the constructor take priority over the data set's own.
		if (columnNames == null)
		{
			columnNames = dataset.getColumnNames();
		}

		for (int i = 0; i < dataset.getRowCount(); i++)
		{
			Object[] row = dataset.getRow(i);
			data.add(row);
		}
	}
}
