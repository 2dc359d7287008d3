/*
 * Lists eight bean properties for DndDBTreeView, each built by name, and logs and returns null if
 * any descriptor cannot be built.
 */
package com.norsania.beans.dndtreeview;

import com.servoy.j2db.util.Debug;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DndDBTreeViewBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each constructor looks up the read and write methods for the named property on
			// DndDBTreeView and throws if it cannot find them.
			PropertyDescriptor _name = new PropertyDescriptor("name", DndDBTreeView.class);
			PropertyDescriptor _border = new PropertyDescriptor("border", DndDBTreeView.class);
			PropertyDescriptor _foreground = new PropertyDescriptor("foreground", DndDBTreeView.class);
			PropertyDescriptor _background = new PropertyDescriptor("background", DndDBTreeView.class);
			PropertyDescriptor _font = new PropertyDescriptor("font", DndDBTreeView.class);
			PropertyDescriptor _location = new PropertyDescriptor("location", DndDBTreeView.class);
			PropertyDescriptor _size = new PropertyDescriptor("size", DndDBTreeView.class);
			PropertyDescriptor _opaque = new PropertyDescriptor("opaque", DndDBTreeView.class);
			
			// The array's order is the order returned, with opaque placed before font.
			PropertyDescriptor[] pds = new PropertyDescriptor[] {
					_name, 
					_border,
					_foreground,
					_background,
					_opaque,
					_font,
					_location,
					_size
			};
			return pds;
		} catch (Exception ex) {
			Debug.error("DndTreeViewBeanInfo: unexpected exeption: "+ex);
			return null;
		}
	}
}
