/*
 * Describes XMLBrowserBean to bean-aware design tools through the java.beans introspection API: it
 * lists seven editable properties and supplies one icon, which the constructor loads once.
 */
package com.norsania.beans.xmlbrowser;

import com.servoy.j2db.util.Debug;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class describes all Properties our XMLBrowser plugin has.
 */
public class XMLBrowserBeanBeanInfo extends SimpleBeanInfo
{

	protected Image icon16;

	public XMLBrowserBeanBeanInfo()
	{
		loadIcons();
	}

	/**
	 * If any descriptor cannot be built, the error is logged and null is returned, which under the
	 * BeanInfo contract means properties are found by automatic introspection.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor name = new PropertyDescriptor("name", XMLBrowserBean.class);
			PropertyDescriptor border = new PropertyDescriptor("border", XMLBrowserBean.class);
			PropertyDescriptor foreground = new PropertyDescriptor("foreground", XMLBrowserBean.class);
			PropertyDescriptor background = new PropertyDescriptor("background", XMLBrowserBean.class);
			PropertyDescriptor font = new PropertyDescriptor("font", XMLBrowserBean.class);
			PropertyDescriptor loc = new PropertyDescriptor("location", XMLBrowserBean.class);
			PropertyDescriptor opaque = new PropertyDescriptor("opaque", XMLBrowserBean.class);

			PropertyDescriptor[] result = { background, border, font, foreground, loc, name, opaque };
			return result;
		}
		catch (Exception ex)
		{
			Debug.error("XMLBrowserBeanInfo: unexpected exeption: " + ex);
			return null;
		}
	}

	public Image getIcon(int iconKind)
	{
		switch (iconKind)
		{
			case BeanInfo.ICON_COLOR_16x16 :
				return icon16;

			// A 32x32 request also gets the 16x16 image; other kinds get null.
			case BeanInfo.ICON_COLOR_32x32 :
				return icon16;
		}
		return null;
	}

	protected void loadIcons()
	{
		// loadImage resolves the path relative to this class and returns null when the image
		// cannot be loaded.
		icon16 = loadImage("images/xml_16.gif");
	}

}
