/*
 * Renders a table cell as text, showing the display item for its real value rather than the value
 * itself. The constructor builds the data type and both lookup maps from paired display and return
 * arrays. Each render converts the cell value to that type before the forward lookup.
 */
package com.norsania.plugin.norsania.renderer;

import com.norsania.plugin.norsania.TableBeanUtils;

import java.awt.Component;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ValueListRenderer extends DefaultTableCellRenderer implements IValueListRenderer
{

	private static final long serialVersionUID = -4342482875382596358L;

	private Class< ? > dataType;

	private HashMap<Object, Object> returnValues = new HashMap<Object, Object>();
	private HashMap<Object, Object> displayValues = new HashMap<Object, Object>();

	private Object[] displayItems;

	public ValueListRenderer(Object[] displayValues, Object[] returnValues)
	{
		super();
		this.displayItems = displayValues;
		// The arrays are passed return first and display second, the reverse of this constructor's
		// parameter order.
		Object[] valueListCheckResult = TableBeanUtils.createValueListHashMap(returnValues, displayValues);
		this.returnValues = (HashMap<Object, Object>) valueListCheckResult[1];
		this.displayValues = (HashMap<Object, Object>) valueListCheckResult[2];
		dataType = (Class) valueListCheckResult[0];
	}

	@Override
	public Object[] getDisplayItems()
	{
		return displayItems;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object realValue, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		Object convertedValue = convertValue(realValue);
		Object valueToSelect = returnValues.get(convertedValue);
		// When the converted value has no key the lookup gives null, which the default renderer
		// shows as empty text.
		return super.getTableCellRendererComponent(table, valueToSelect, isSelected, hasFocus, row, column);
	}

	public Object convertValue(Object value)
	{
		if (value == null) return null;
		// A non-Number under a Double type, or a non-Date under a Date type, fails the cast with
		// ClassCastException.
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
	public Object getDisplayValueForRealValue(Object returnValue)
	{
		return returnValues.get(returnValue);
	}

	@Override
	public Object getRealValueForDisplayValue(Object displayValue)
	{
		return displayValues.get(displayValue);
	}

}
