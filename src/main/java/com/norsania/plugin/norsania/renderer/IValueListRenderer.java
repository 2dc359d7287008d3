/*
 * Converts cell values and maps them between real values and display items for renderers and
 * editors.
 */
package com.norsania.plugin.norsania.renderer;

public interface IValueListRenderer
{
	public Object convertValue(Object value);

	public Object getDisplayValueForRealValue(Object realValue);

	public Object getRealValueForDisplayValue(Object displayValue);

	public Object[] getDisplayItems();
}
