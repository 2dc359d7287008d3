/*
 * Describes to java.beans introspection which properties the found-set source list bean exposes
 * and which accessors back them. One method builds a PropertyDescriptor per property and returns
 * them together. Colour, layout and scheme properties are resolved against MacSourceList, while
 * the data provider and relation properties are resolved against FoundSetSourceList. Every
 * descriptor is built inside one try block, so the result is either the full array or null.
 */
package com.norsania.beans.macwidgets;

import com.servoy.j2db.util.Debug;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Only getPropertyDescriptors is overridden; the other BeanInfo queries keep the SimpleBeanInfo
 * defaults.
 */
public class FoundSetSourceListBeanInfo extends SimpleBeanInfo
{
	/*
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// A PropertyDescriptor constructor throws IntrospectionException when the named or derived
		// accessor cannot be found on the given class, so a single renamed getter or setter sends
		// the whole method to the catch block.
		try
		{
			// The two-argument form derives the accessors from the property name: for
			// activeBackgroundColor it needs getActiveBackgroundColor and setActiveBackgroundColor
			// on MacSourceList, so those methods must keep exactly that naming.
			PropertyDescriptor activeBackgroundColor = new PropertyDescriptor("activeBackgroundColor",
					MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeFocusedSelectedItemTopLineColor = new PropertyDescriptor(
					"activeFocusedSelectedItemTopLineColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeFocusedSelectedItemBottomLineColor = new PropertyDescriptor(
					"activeFocusedSelectedItemBottomLineColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeFocusedSelectedItemTopGradientColor = new PropertyDescriptor(
					"activeFocusedSelectedItemTopGradientColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeFocusedSelectedItemBottomGradientColor = new PropertyDescriptor(
					"activeFocusedSelectedItemBottomGradientColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeUnfocusedSelectedItemTopLineColor = new PropertyDescriptor(
					"activeUnfocusedSelectedItemTopLineColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeUnfocusedSelectedItemBottomLineColor = new PropertyDescriptor(
					"activeUnfocusedSelectedItemBottomLineColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeUnfocusedSelectedItemTopGradientColor = new PropertyDescriptor(
					"activeUnfocusedSelectedItemTopGradientColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeUnfocusedSelectedItemBottomGradientColor = new PropertyDescriptor(
					"activeUnfocusedSelectedItemBottomGradientColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor activeUnselectedBadgeColor = new PropertyDescriptor("activeUnselectedBadgeColor",
					MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor badgeTextColor = new PropertyDescriptor("badgeTextColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor border = new PropertyDescriptor("border", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor categoryTextColor = new PropertyDescriptor("categoryTextColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor categoryTextShadowColor = new PropertyDescriptor("categoryTextShadowColor",
					MacSourceList.class); //$NON-NLS-1
			// The four-argument form names the read and write methods explicitly, here the
			// js_-prefixed scripting accessors on FoundSetSourceList, so the property name
			// counterDataProvider need not match any getter name.
			PropertyDescriptor counterDataProvider = new PropertyDescriptor("counterDataProvider",
					FoundSetSourceList.class, "js_getCounterDataProvider", "js_setCounterDataProvider"); //$NON-NLS-1
			PropertyDescriptor iconDataProvider = new PropertyDescriptor("iconDataProvider",
					FoundSetSourceList.class, "js_getIconDataProvider", "js_setIconDataProvider"); //$NON-NLS-1
			PropertyDescriptor inactiveBackgroundColor = new PropertyDescriptor("inactiveBackgroundColor",
					MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor inactiveSelectedItemTopLineColor = new PropertyDescriptor(
					"inactiveSelectedItemTopLineColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor inactiveSelectedItemBottomLineColor = new PropertyDescriptor(
					"inactiveSelectedItemBottomLineColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor inactiveSelectedItemTopGradientColor = new PropertyDescriptor(
					"inactiveSelectedItemTopGradientColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor inactiveSelectedItemBottomGradientColor = new PropertyDescriptor(
					"inactiveSelectedItemBottomGradientColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor inactiveUnselectedBadgeColor = new PropertyDescriptor(
					"inactiveUnselectedBadgeColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor location = new PropertyDescriptor("location", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor name = new PropertyDescriptor("name", MacSourceList.class); //$NON-NLS-1
			// relationName is read and written only through js_getRelationName and
			// js_setRelationName on FoundSetSourceList.
			PropertyDescriptor relationName = new PropertyDescriptor("relationName", FoundSetSourceList.class,
					"js_getRelationName", "js_setRelationName"); //$NON-NLS-1
			PropertyDescriptor selectedBadgeColor = new PropertyDescriptor("selectedBadgeColor",
					MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor selectedItemFontShadowColor = new PropertyDescriptor(
					"selectedItemFontShadowColor", MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor selectedItemTextColor = new PropertyDescriptor("selectedItemTextColor",
					MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor size = new PropertyDescriptor("size", MacSourceList.class); //$NON-NLS-1
			// startExpanded, useDarkColorScheme, useDefaultColorScheme and focusable also name js_
			// accessors explicitly, but look them up on MacSourceList rather than
			// FoundSetSourceList.
			PropertyDescriptor startExpanded = new PropertyDescriptor("startExpanded", MacSourceList.class,
					"js_getStartExpanded", "js_setStartExpanded"); //$NON-NLS-1
			// Unlike the other data provider properties, sortDataProvider uses the two-argument
			// form, so FoundSetSourceList must offer getSortDataProvider and setSortDataProvider
			// under those standard names rather than js_ accessors.
			PropertyDescriptor sortDataProvider = new PropertyDescriptor("sortDataProvider",
					FoundSetSourceList.class); //$NON-NLS-1
			PropertyDescriptor textDataProvider = new PropertyDescriptor("textDataProvider",
					FoundSetSourceList.class, "js_getTextDataProvider", "js_setTextDataProvider"); //$NON-NLS-1
			PropertyDescriptor useDarkColorScheme = new PropertyDescriptor("useDarkColorScheme",
					MacSourceList.class, "js_getUseDarkColorScheme", "js_setUseDarkColorScheme"); //$NON-NLS-2$//$NON-NLS-3
			PropertyDescriptor useDefaultColorScheme = new PropertyDescriptor("useDefaultColorScheme",
					MacSourceList.class, "js_getUseDefaultColorScheme", "js_setUseDefaultColorScheme"); //$NON-NLS-2$//$NON-NLS-3
			PropertyDescriptor unselectedItemTextColor = new PropertyDescriptor("unselectedItemTextColor",
					MacSourceList.class); //$NON-NLS-1
			PropertyDescriptor focusable = new PropertyDescriptor("focusable", MacSourceList.class,
					"js_getFocusable", "js_setFocusable"); //$NON-NLS-1

			// Each of the 36 descriptors built above is returned. The array is ordered roughly by
			// property name rather than by construction order; for example, focusable sits between
			// counterDataProvider and iconDataProvider.
			return new PropertyDescriptor[] { activeBackgroundColor,
					activeFocusedSelectedItemTopLineColor, activeFocusedSelectedItemBottomLineColor,
					activeFocusedSelectedItemTopGradientColor, activeFocusedSelectedItemBottomGradientColor,
					activeUnfocusedSelectedItemTopLineColor, activeUnfocusedSelectedItemBottomLineColor,
					activeUnfocusedSelectedItemTopGradientColor, activeUnfocusedSelectedItemBottomGradientColor,
					activeUnselectedBadgeColor, badgeTextColor, border, categoryTextColor,
					categoryTextShadowColor, counterDataProvider, focusable, iconDataProvider,
					inactiveBackgroundColor, inactiveSelectedItemTopLineColor,
					inactiveSelectedItemBottomLineColor, inactiveSelectedItemTopGradientColor,
					inactiveSelectedItemBottomGradientColor, inactiveUnselectedBadgeColor, location, name,
					relationName, selectedBadgeColor, selectedItemTextColor, selectedItemFontShadowColor, sortDataProvider, size,
					startExpanded, textDataProvider, unselectedItemTextColor, useDarkColorScheme,
					useDefaultColorScheme };
		}
		catch (Exception e)
		{
			// Returning null rather than a partial array tells the java.beans Introspector that no
			// explicit descriptors exist, so it falls back to deriving properties by reflection;
			// the cause shows up only in the Debug error log.
			Debug.error("FoundSetSourceListBeanInfo: unexpected exeption: " + e); //$NON-NLS-1$
			return null;
		}
	}

}
