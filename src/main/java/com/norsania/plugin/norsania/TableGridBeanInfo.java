/*
 * Describes the bean properties of TableGrid to the Java beans introspector as a fixed list of
 * seventeen property descriptors. Most rely on the default accessor naming for their property
 * name, while the rest point at explicitly named js_ getter and setter pairs. If any one
 * descriptor cannot be built, the whole list is dropped and null is returned.
 */
package com.norsania.plugin.norsania;

import com.servoy.j2db.util.Debug;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * Bean info class for {@link TableGrid}
 *
 */
public class TableGridBeanInfo extends SimpleBeanInfo
{
	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.SimpleBeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{

		try
		{
			PropertyDescriptor name = new PropertyDescriptor("name", TableGrid.class);
			// The four-argument form binds the property to the named read and write methods
			// instead of the getAutoResize/setAutoResize pair the two-argument form would look
			// for; the same holds for every js_ descriptor below.
			PropertyDescriptor autoResize = new PropertyDescriptor("autoResize", TableGrid.class, "js_getAutoResize", "js_setAutoResize");
			PropertyDescriptor border = new PropertyDescriptor("border", TableGrid.class);
			PropertyDescriptor foreground = new PropertyDescriptor("foreground", TableGrid.class);
			PropertyDescriptor background = new PropertyDescriptor("background", TableGrid.class);
			PropertyDescriptor font = new PropertyDescriptor("font", TableGrid.class);
			PropertyDescriptor loc = new PropertyDescriptor("location", TableGrid.class);
			PropertyDescriptor reorderingAllowed = new PropertyDescriptor("reorderingAllowed", TableGrid.class, "js_getReorderingAllowed", "js_setReorderingAllowed");
			PropertyDescriptor rowHeight = new PropertyDescriptor("rowHeight", TableGrid.class, "js_getRowHeight", "js_setRowHeight");
			PropertyDescriptor selectionBgColor = new PropertyDescriptor("selectionBgColor", TableGrid.class);
			PropertyDescriptor selectionFgColor = new PropertyDescriptor("selectionFgColor", TableGrid.class);
			PropertyDescriptor selectionFont = new PropertyDescriptor("selectionFont", TableGrid.class);
			PropertyDescriptor showHorizontalLines = new PropertyDescriptor("showHorizontalLines", TableGrid.class, "js_getShowHorizontalLines", "js_setShowHorizontalLines");
			PropertyDescriptor showVerticalLines = new PropertyDescriptor("showVerticalLines", TableGrid.class, "js_getShowVerticalLines", "js_setShowVerticalLines");
			PropertyDescriptor size = new PropertyDescriptor("size", TableGrid.class);
			PropertyDescriptor textIndent = new PropertyDescriptor("textIndent", TableGrid.class, "js_getTextIndent", "js_setTextIndent");
			PropertyDescriptor transparent = new PropertyDescriptor("transparent", TableGrid.class, "js_isTransparent", "js_setTransparent");

			// Only descriptors placed in this array are returned, so a new property needs both a
			// descriptor above and an entry here.
			PropertyDescriptor[] pds = new PropertyDescriptor[] { autoResize, background, border, foreground, font, loc, name, reorderingAllowed, rowHeight,
					selectionBgColor, selectionFgColor, selectionFont, showHorizontalLines, showVerticalLines, size, textIndent, transparent };
			return pds;

		}
		catch (IntrospectionException e)
		{
			Debug.error(e);
		}
		// Reached only after a descriptor failed; by the BeanInfo contract, null makes the
		// introspector fall back to automatic analysis of the class.
		return null;
	}
}
