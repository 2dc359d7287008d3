package com.norsania.beans.foundsetgrid;

import com.norsania.plugin.norsania.TableBeanGridInfo;

import java.beans.PropertyDescriptor;

/**
 * The BeanInfo class of the FoundsetGrid. Here you can create bean properties
 * to show up in the property view.
 */
public class FoundsetGridBeanInfo extends TableBeanGridInfo {
	/**
	 * No properties are added here; the property list is the same as the superclass's.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor[] beansProperties;

		// the default properties are fetched from the superclass
		beansProperties = super.getPropertyDescriptors();
		return beansProperties;
	}

}
