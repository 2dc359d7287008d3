/* Stand-in for Servoy's PersistHelper: colours as "#RRGGBB" and fonts as "name,style,size" strings. */
package com.servoy.j2db.util;

import java.awt.Color;
import java.awt.Font;

public class PersistHelper {

	/** "#RRGGBB" (or a java.awt.Color field name such as "red"); null when it does not parse. */
	public static Color createColor(String s) {
		if (s == null || s.trim().isEmpty()) return null;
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
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	/** "name,style,size" with style 0 plain, 1 bold, 2 italic, 3 both. */
	public static Font createFont(String s) {
		if (s == null) return null;
		String[] parts = s.split(",");
		try {
			int style = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : Font.PLAIN;
			int size = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 12;
			return new Font(parts[0].trim(), style, size);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String createFontString(Font f) {
		if (f == null) return null;
		return f.getName() + "," + f.getStyle() + "," + f.getSize();
	}
}
