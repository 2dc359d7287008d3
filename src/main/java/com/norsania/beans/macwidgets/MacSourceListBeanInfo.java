/*
 * Declares the properties the plain source list bean exposes to java.beans introspection,
 * resolving each one on MacSourceList. Standard properties use derived get and set names, while
 * useDarkColorScheme, startExpanded and activeBackgroundColor name js_-prefixed accessors
 * explicitly. Any missing accessor aborts the whole list, logs the error and returns null.
 */
package com.norsania.beans.macwidgets;

import com.servoy.j2db.util.Debug;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MacSourceListBeanInfo extends SimpleBeanInfo
{
	/*
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor name = new PropertyDescriptor("name", MacSourceList.class); //$NON-NLS-1$
			PropertyDescriptor opaque = new PropertyDescriptor("opaque", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor location = new PropertyDescriptor("location", MacSourceList.class); //$NON-NLS-1$
			PropertyDescriptor size = new PropertyDescriptor("size", MacSourceList.class); //$NON-NLS-1$
			PropertyDescriptor useDarkColorScheme = new PropertyDescriptor("useDarkColorScheme",
					MacSourceList.class, "js_getUseDarkColorScheme", "js_setUseDarkColorScheme"); //$NON-NLS-1//$NON-NLS-2$
			PropertyDescriptor startExpanded = new PropertyDescriptor("startExpanded", MacSourceList.class,
					"js_getStartExpanded", "js_setStartExpanded"); //$NON-NLS-1//$NON-NLS-2$

			PropertyDescriptor border = new PropertyDescriptor("border", MacSourceList.class); //$NON-NLS-1

			// Here activeBackgroundColor goes through js_getActiveBackgroundColor and
			// js_setActiveBackgroundColor, whereas FoundSetSourceListBeanInfo resolves the same
			// name through the standard getter and setter.
			PropertyDescriptor activeBackgroundColor = new PropertyDescriptor("activeBackgroundColor",
					MacSourceList.class, "js_getActiveBackgroundColor", "js_setActiveBackgroundColor");

			// Eight properties are published, a smaller set than the found-set bean offers, and
			// opaque appears only in this list.
			return new PropertyDescriptor[] { name, border, opaque, location, size, useDarkColorScheme, startExpanded, activeBackgroundColor };
		}
		catch (Exception e)
		{
			Debug.error("MacSourceListBeanInfo: unexpected exeption: " + e); //$NON-NLS-1
			return null;
		}
	}
}
