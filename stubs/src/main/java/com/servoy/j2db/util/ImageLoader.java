/* Stand-in for Servoy's ImageLoader: scales an image icon. */
package com.servoy.j2db.util;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ImageLoader {
	/** Scales the icon to the width and height; keeping proportions, it fits inside both. */
	public static ImageIcon resizeImageIcon(ImageIcon icon, int width, int height, boolean keepProportions) {
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) return icon;
		int w = width, h = height;
		if (keepProportions) {
			double scale = Math.min((double) width / icon.getIconWidth(), (double) height / icon.getIconHeight());
			w = Math.max(1, (int) (icon.getIconWidth() * scale));
			h = Math.max(1, (int) (icon.getIconHeight() * scale));
		}
		return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}
}
