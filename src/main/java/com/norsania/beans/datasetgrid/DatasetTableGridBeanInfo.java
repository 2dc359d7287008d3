/*
 * Lists the bean properties a design tool may show for the grid bean, each as a JavaBeans property
 * descriptor bound to the class loaded by BEAN_CLASS_NAME. The descriptors are all built first and
 * then returned as one array. If any one fails, the error is logged and null is returned.
 */
package com.norsania.beans.datasetgrid;

import com.norsania.plugin.norsania.TableBeanGridInfo;
import com.servoy.j2db.util.Debug;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class DatasetTableGridBeanInfo extends TableBeanGridInfo {
	
	/**
	 * Used with Class.forName below. The string is the plain fully qualified class name.
	 */
	public static final String BEAN_CLASS_NAME = "com.norsania.beans.datasetgrid.DatasetGrid";

	
	/**
	 * Each PropertyDescriptor(name, class) looks up a matching getter (getX or isX) and setter
	 * (setX) on the loaded class by JavaBeans naming. It throws IntrospectionException if either
	 * is absent.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
	    try {
	      // Class.forName runs once per descriptor. The first failure of any lookup jumps straight
	      // to a catch, so no partial array is ever returned.
	      PropertyDescriptor name = new PropertyDescriptor(
	        "name", Class.forName(BEAN_CLASS_NAME));
	      PropertyDescriptor  autoResize = new PropertyDescriptor(
		        "autoResize", Class.forName(BEAN_CLASS_NAME));
	      PropertyDescriptor  border = new PropertyDescriptor(
		        "border", Class.forName(BEAN_CLASS_NAME));
	      PropertyDescriptor  dateFormat = new PropertyDescriptor(
		        "dateFormat", Class.forName(BEAN_CLASS_NAME));
			PropertyDescriptor  foreground = new PropertyDescriptor(
			        "foreground", Class.forName(BEAN_CLASS_NAME));
			PropertyDescriptor  background = new PropertyDescriptor(
			        "background", Class.forName(BEAN_CLASS_NAME));
			PropertyDescriptor  bgcolorOddRows = new PropertyDescriptor(
			        "bgcolorOddRows", Class.forName(BEAN_CLASS_NAME));
			PropertyDescriptor  bgcolorEvenRows = new PropertyDescriptor(
			        "bgcolorEvenRows", Class.forName(BEAN_CLASS_NAME));
	      PropertyDescriptor font = new PropertyDescriptor(
	        "font", Class.forName(BEAN_CLASS_NAME));
	      // The descriptor for the "location" property is held in the variable loc.
	      PropertyDescriptor loc = new PropertyDescriptor(
			        "location", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  numberFormat = new PropertyDescriptor(
			        "numberFormat", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  opaque = new PropertyDescriptor(
			        "opaque", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  reorderingAllowed = new PropertyDescriptor(
			        "reorderingAllowed", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  rowHeight = new PropertyDescriptor(
			        "rowHeight", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  selectionBgColor = new PropertyDescriptor(
			        "selectionBgColor", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  selectionFgColor = new PropertyDescriptor(
			        "selectionFgColor", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  selectionFont = new PropertyDescriptor(
			        "selectionFont", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  showHorizontalLines = new PropertyDescriptor(
			        "showHorizontalLines", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  showVerticalLines = new PropertyDescriptor(
			        "showVerticalLines", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor  size = new PropertyDescriptor(
			        "size", Class.forName(BEAN_CLASS_NAME));
		PropertyDescriptor textIndent = new PropertyDescriptor(
		        "textIndent", Class.forName(BEAN_CLASS_NAME));
	        // All 21 descriptors built above appear here exactly once. This order, not the order
	        // of creation, is the order callers receive them in.
	        PropertyDescriptor [] result = {autoResize, background, bgcolorOddRows, bgcolorEvenRows, border,
	        		dateFormat, foreground, font,  loc,  name, numberFormat,
                opaque, reorderingAllowed, rowHeight, selectionBgColor, selectionFgColor,
                selectionFont, showHorizontalLines, showVerticalLines, size, textIndent};
        return result;
      }
      catch (IntrospectionException e) {
		  Debug.error(e);
      }
      catch( ClassNotFoundException e) {
		  Debug.error(e);
      }
    // Reached only after one of the caught exceptions. A null result from getPropertyDescriptors
    // tells the java.beans Introspector to fall back to its own reflection over the class.
    return null;
  }
}
