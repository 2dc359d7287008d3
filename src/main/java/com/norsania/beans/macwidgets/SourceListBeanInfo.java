/*
 * Describes MacSourceList to bean tools as 31 fixed property descriptors, and supplies a 16x16
 * GIF, loaded at construction, as the icon for both color sizes. Most properties bind to standard
 * get/set accessors on MacSourceList; startExpanded, useDarkColorScheme, useDefaultColorScheme and
 * focusable use js_-prefixed accessors instead. If any descriptor cannot be built, the error is
 * logged and null is returned, so the tool finds properties on its own.
 */
package com.norsania.beans.macwidgets;

import com.servoy.j2db.util.Debug;

import java.beans.SimpleBeanInfo;

public  class SourceListBeanInfo extends SimpleBeanInfo {
	
	/**
	 * Set once in the constructor and not changed anywhere in this class.
	 */
	protected java.awt.Image icon16;

	public SourceListBeanInfo() {
		loadIcons();
	}

	@Override
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		// Each two-argument PropertyDescriptor looks up a reader named isX or getX and a setX
		// writer on MacSourceList, and throws IntrospectionException if one is missing. One
		// failure drops the whole array and ends in the catch below.
		try
		{
			java.beans.PropertyDescriptor activeBackgroundColor = new java.beans.PropertyDescriptor("activeBackgroundColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeFocusedSelectedItemTopLineColor = new java.beans.PropertyDescriptor("activeFocusedSelectedItemTopLineColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeFocusedSelectedItemBottomLineColor = new java.beans.PropertyDescriptor("activeFocusedSelectedItemBottomLineColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeFocusedSelectedItemTopGradientColor = new java.beans.PropertyDescriptor("activeFocusedSelectedItemTopGradientColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeFocusedSelectedItemBottomGradientColor = new java.beans.PropertyDescriptor("activeFocusedSelectedItemBottomGradientColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeUnfocusedSelectedItemTopLineColor = new java.beans.PropertyDescriptor("activeUnfocusedSelectedItemTopLineColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeUnfocusedSelectedItemBottomLineColor = new java.beans.PropertyDescriptor("activeUnfocusedSelectedItemBottomLineColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeUnfocusedSelectedItemTopGradientColor = new java.beans.PropertyDescriptor("activeUnfocusedSelectedItemTopGradientColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeUnfocusedSelectedItemBottomGradientColor = new java.beans.PropertyDescriptor("activeUnfocusedSelectedItemBottomGradientColor", MacSourceList.class);
			java.beans.PropertyDescriptor activeUnselectedBadgeColor = new java.beans.PropertyDescriptor("activeUnselectedBadgeColor", MacSourceList.class);
			java.beans.PropertyDescriptor badgeTextColor = new java.beans.PropertyDescriptor("badgeTextColor", MacSourceList.class);
			java.beans.PropertyDescriptor border = new java.beans.PropertyDescriptor("border", MacSourceList.class);
			java.beans.PropertyDescriptor categoryTextColor = new java.beans.PropertyDescriptor("categoryTextColor", MacSourceList.class);
			java.beans.PropertyDescriptor categoryTextShadowColor = new java.beans.PropertyDescriptor("categoryTextShadowColor", MacSourceList.class);
			java.beans.PropertyDescriptor inactiveBackgroundColor = new java.beans.PropertyDescriptor("inactiveBackgroundColor", MacSourceList.class);
			java.beans.PropertyDescriptor inactiveSelectedItemTopLineColor = new java.beans.PropertyDescriptor("inactiveSelectedItemTopLineColor", MacSourceList.class);
			java.beans.PropertyDescriptor inactiveSelectedItemBottomLineColor = new java.beans.PropertyDescriptor("inactiveSelectedItemBottomLineColor", MacSourceList.class);
			java.beans.PropertyDescriptor inactiveSelectedItemTopGradientColor = new java.beans.PropertyDescriptor("inactiveSelectedItemTopGradientColor", MacSourceList.class);
			java.beans.PropertyDescriptor inactiveSelectedItemBottomGradientColor = new java.beans.PropertyDescriptor("inactiveSelectedItemBottomGradientColor", MacSourceList.class);
			java.beans.PropertyDescriptor inactiveUnselectedBadgeColor = new java.beans.PropertyDescriptor("inactiveUnselectedBadgeColor", MacSourceList.class);
			java.beans.PropertyDescriptor location = new java.beans.PropertyDescriptor("location", MacSourceList.class);
			java.beans.PropertyDescriptor name = new java.beans.PropertyDescriptor("name", MacSourceList.class);
			java.beans.PropertyDescriptor selectedBadgeColor = new java.beans.PropertyDescriptor("selectedBadgeColor", MacSourceList.class);
			java.beans.PropertyDescriptor selectedItemFontShadowColor = new java.beans.PropertyDescriptor("selectedItemFontShadowColor", MacSourceList.class);
			java.beans.PropertyDescriptor selectedItemTextColor = new java.beans.PropertyDescriptor("selectedItemTextColor", MacSourceList.class);
			java.beans.PropertyDescriptor size = new java.beans.PropertyDescriptor("size", MacSourceList.class);
			// The four-argument form names the accessor methods directly, so these properties bind
			// to the js_ getter and setter pair.
			java.beans.PropertyDescriptor startExpanded = new java.beans.PropertyDescriptor("startExpanded", MacSourceList.class, "js_getStartExpanded", "js_setStartExpanded");
			java.beans.PropertyDescriptor useDarkColorScheme = new java.beans.PropertyDescriptor("useDarkColorScheme", MacSourceList.class, "js_getUseDarkColorScheme", "js_setUseDarkColorScheme");
			java.beans.PropertyDescriptor useDefaultColorScheme = new java.beans.PropertyDescriptor("useDefaultColorScheme", MacSourceList.class, "js_getUseDefaultColorScheme", "js_setUseDefaultColorScheme");
			java.beans.PropertyDescriptor unselectedItemTextColor = new java.beans.PropertyDescriptor("unselectedItemTextColor", MacSourceList.class);
			java.beans.PropertyDescriptor focusable = new java.beans.PropertyDescriptor("focusable", MacSourceList.class, "js_getFocusable", "js_setFocusable");
			// The array holds every descriptor built above, in mostly alphabetical order rather
			// than declaration order. focusable follows categoryTextShadowColor, and
			// selectedItemTextColor comes before selectedItemFontShadowColor; tools receive them
			// in this order.
			return  new java.beans.PropertyDescriptor[] { activeBackgroundColor,	activeFocusedSelectedItemTopLineColor, activeFocusedSelectedItemBottomLineColor,
					activeFocusedSelectedItemTopGradientColor, activeFocusedSelectedItemBottomGradientColor,
					activeUnfocusedSelectedItemTopLineColor, activeUnfocusedSelectedItemBottomLineColor,
					activeUnfocusedSelectedItemTopGradientColor, activeUnfocusedSelectedItemBottomGradientColor,
					activeUnselectedBadgeColor, badgeTextColor, border, categoryTextColor, categoryTextShadowColor,
					focusable,inactiveBackgroundColor, inactiveSelectedItemTopLineColor, inactiveSelectedItemBottomLineColor,
					inactiveSelectedItemTopGradientColor, inactiveSelectedItemBottomGradientColor, inactiveUnselectedBadgeColor, location, name,
					selectedBadgeColor, selectedItemTextColor, selectedItemFontShadowColor, size,
					startExpanded, unselectedItemTextColor, useDarkColorScheme, useDefaultColorScheme };
		}
		catch (Exception e)
		{
				Debug.error("SourceListBeanInfo: unexpected exeption: " + e);
		}

		// A null result tells the Introspector that no explicit descriptors are given, so it falls
		// back to finding properties by reflection on MacSourceList.
		return null;		

	}

	@Override
	public java.awt.Image getIcon(int iconKind) {
		// One image serves both the 16x16 and 32x32 color requests. Monochrome kinds get null, and
		// so does every kind if the image failed to load.
		switch (iconKind) {
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return icon16;
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return icon16;
		default:
			return null;
		}
	}

	protected void loadIcons() {
		// loadImage resolves the path as a resource relative to this class's package, so the GIF
		// must sit in an images folder beside the class, or the icon stays null.
		icon16 = loadImage("images/table_16.gif");
	}

}
