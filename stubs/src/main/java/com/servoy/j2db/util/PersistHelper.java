/*
 * Stand-in for Servoy's PersistHelper: the property strings of colours ("#rrggbb"), fonts ("name,style,size"),
 * points and dimensions ("x,y"), parsed and written.
 */
package com.servoy.j2db.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

public class PersistHelper {
	public static Color createColor(String s) {
		if (s == null) return null;
		s = s.trim();
		try {
			if (s.startsWith("#")) return new Color(Integer.parseInt(s.substring(1), 16));
			return (Color) Color.class.getField(s.toLowerCase()).get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String createColorString(Color c) {
		if (c == null) return null;
		return String.format("#%06x", c.getRGB() & 0xffffff);
	}

	public static Font createFont(String s) {
		if (s == null) return null;
		String[] parts = s.split(",");
		if (parts.length < 3) return null;
		try {
			return new Font(parts[0].trim(), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String createFontString(Font f) {
		if (f == null) return null;
		return f.getName() + "," + f.getStyle() + "," + f.getSize();
	}

	public static String createPointString(Point p) {
		if (p == null) return null;
		return p.x + "," + p.y;
	}

	public static Dimension createDimension(String s) {
		if (s == null) return null;
		String[] parts = s.split(",");
		try {
			return new Dimension(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
