/*
 * Tells java.beans introspection that the bottom bar bean exposes five properties: background,
 * border, label, name and transparent. Each is resolved on MacBottomBar by standard get and set
 * names, such as getLabel and setLabel or getTransparent and setTransparent. If any of those
 * accessors is missing, the error is logged and null is returned, so the Introspector falls back
 * to reflection.
 */
package com.norsania.beans.macwidgets;

import com.servoy.j2db.util.Debug;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MacBottomBarBeanInfo extends SimpleBeanInfo
{

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		
		try
		{
			PropertyDescriptor background = new PropertyDescriptor("background", MacBottomBar.class); //$NON_NLS_1
			PropertyDescriptor name = new PropertyDescriptor("name", MacBottomBar.class); //$NON-NLS-1
			PropertyDescriptor label = new PropertyDescriptor("label", MacBottomBar.class); //$NON-NLS-1
			PropertyDescriptor border = new PropertyDescriptor("border", MacBottomBar.class); //$NON_NLS_1
			PropertyDescriptor transparent = new PropertyDescriptor("transparent", MacBottomBar.class); //$NON-NLS-1
			
			return new PropertyDescriptor[] { background, border, label, name, transparent};
		}
		catch (Exception e)
		{
			Debug.error(getClass().getSimpleName() + ": unexpected exeption: " + e); //$NON-NLS-1
			return null;
		}
	}
}
