/*
 * Loads images/table_16.gif at construction and returns that image for both 16x16 and 32x32 color
 * icon requests; every other icon kind gets null.
 */
package com.norsania.beans.treebean;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class TreeBeanBeanInfo extends SimpleBeanInfo {

	protected Image icon16;

	public TreeBeanBeanInfo() {
		loadIcons();
	}

	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case ICON_COLOR_16x16:
				return icon16;
			case ICON_COLOR_32x32:
				return icon16;
		}
		return null;
	}

	protected void loadIcons() {
		icon16 = loadImage("images/table_16.gif");
	}
}
