/*
 * Draws a table cell as a combo box showing the display item that matches the cell's real value,
 * and also serves as the IValueListRenderer behind the combo editor. The constructor derives a
 * data type and two lookup maps from the paired display and return arrays. convertValue normalizes
 * a cell value to that type so it can match map keys, and the forward map then gives the display
 * item to select. One component instance is reconfigured and returned for every cell.
 */
package com.norsania.plugin.norsania.renderer;

import com.norsania.plugin.norsania.TableBeanUtils;

import java.awt.Component;
import java.util.Date;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ComboBoxRenderer extends JComboBox implements TableCellRenderer, IValueListRenderer
{

	private static final long serialVersionUID = 2302783995792851342L;

	private AlignedListCellRenderer comboRenderer = new AlignedListCellRenderer(SwingConstants.LEFT);

	private Class< ? > dataType;

	private Object[] displayItems;

	private Object[] returnItems;

	private HashMap<Object, Object> returnValues = new HashMap<Object, Object>();
	private HashMap<Object, Object> displayValues = new HashMap<Object, Object>();

	public ComboBoxRenderer(Object[] displayItems, Object[] returnItems)
	{
		super(displayItems);
		this.displayItems = displayItems;
		this.returnItems = returnItems;
		// Index 0 of the result is read as the data type, index 1 as the map from converted real
		// value to display item, and index 2 as the reverse map.
		Object[] valueListCheckResult = TableBeanUtils.createValueListHashMap(returnItems, displayItems);
		returnValues = (HashMap<Object, Object>) valueListCheckResult[1];
		displayValues = (HashMap<Object, Object>) valueListCheckResult[2];
		dataType = (Class) valueListCheckResult[0];
		setRenderer(comboRenderer);
	}

	@Override
	public Object[] getDisplayItems()
	{
		return displayItems;
	}

	public Object[] getReturnItems()
	{
		return returnItems;
	}

	public Object convertValue(Object value)
	{
		// Numbers become Double and dates become epoch milliseconds, so an Integer 3 under a
		// Double type looks up 3.0; any other type is looked up by its string.
		if (value == null) return null;
		if (dataType == Double.class)
		{
			return Double.valueOf(((Number) value).doubleValue());
		}
		else if (dataType == Date.class)
		{
			return Long.valueOf(((Date) value).getTime());
		}
		else return value.toString(); // default case is String
	}

	@Override
	public Object getDisplayValueForRealValue(Object realValue)
	{
		return returnValues.get(realValue);
	}

	@Override
	public Object getRealValueForDisplayValue(Object displayValue)
	{
		return displayValues.get(displayValue);
	}

	/**
	 * The editor takes this to draw its drop-down entries with the same left alignment.
	 */
	public DefaultListCellRenderer getListRenderer()
	{
		return comboRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		Object convertedValue = convertValue(value);
		Object valueToSelect = returnValues.get(convertedValue);
		setSelectedItem(valueToSelect);
		return this;
	}

	private class AlignedListCellRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 4717905689197880623L;

		private int align;

		public AlignedListCellRenderer(int align)
		{
			this.align = align;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			lbl.setHorizontalAlignment(align);
			return lbl;
		}
	}

}
