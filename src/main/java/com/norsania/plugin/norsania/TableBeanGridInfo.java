package com.norsania.plugin.norsania;

import com.servoy.j2db.util.Debug;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This specifies the custom properties for the component that
 * should be edited in the IDE.  It only has to state the properties
 * that are different from the default component.
 *
 */
public class TableBeanGridInfo extends SimpleBeanInfo {
	/**
	 * Exposes only these eight properties of TableGrid to the IDE; the order of the array is the
	 * order listed, not the declaration order.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor name = new PropertyDescriptor("name", TableGrid.class );
			PropertyDescriptor border = new PropertyDescriptor("border", TableGrid.class );
			PropertyDescriptor foreground = new PropertyDescriptor("foreground", TableGrid.class );
			PropertyDescriptor background = new PropertyDescriptor("background", TableGrid.class );
			PropertyDescriptor font = new PropertyDescriptor("font", TableGrid.class );
			PropertyDescriptor loc = new PropertyDescriptor("location", TableGrid.class );
			PropertyDescriptor size = new PropertyDescriptor("size", TableGrid.class );
			PropertyDescriptor opaque = new PropertyDescriptor("opaque", TableGrid.class );
			
	        PropertyDescriptor[] result = new PropertyDescriptor[] {
		            background,
		            border,
		            foreground,
		            font,
		            loc,
		            name,
		            size,
		            opaque
	        };			
			
			return result;
		}
		catch(Exception ex)
		{
			Debug.error("FoundsetGridBeanInfo: unexpected exeption: " + ex);
		}
		// Returns null when any descriptor cannot be built, for example a property with no
		// matching getter or setter.
		return null;
	}
}
