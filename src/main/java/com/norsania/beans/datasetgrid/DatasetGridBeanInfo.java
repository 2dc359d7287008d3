/*
 * Gives bean tools the dataset grid's metadata: property descriptors come unchanged from
 * TableGridBeanInfo, and one 16x16 GIF, loaded at construction, is the icon for both color icon
 * sizes.
 */
package com.norsania.beans.datasetgrid;

import com.norsania.plugin.norsania.TableGridBeanInfo;

public  class DatasetGridBeanInfo extends TableGridBeanInfo {
	
	protected java.awt.Image icon16;

	public DatasetGridBeanInfo() {
		loadIcons();
	}

	@Override
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		return super.getPropertyDescriptors();
	}

	@Override
	public java.awt.Image getIcon(int iconKind) {
		switch (iconKind) {
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return icon16;
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return icon16;
		default:
			// Monochrome icon kinds get no icon.
			return null;
		}
	}

	protected void loadIcons() {
		icon16 = loadImage("images/table_16.gif");
	}

}
