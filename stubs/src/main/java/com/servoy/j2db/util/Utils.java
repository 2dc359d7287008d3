/* Stand-in for Servoy's Utils: boolean coercion of cell values and reading the content of a URL. */
package com.servoy.j2db.util;

import java.io.InputStream;
import java.net.URL;

public class Utils {
	/** Booleans as they are; numbers are true unless 0; strings "true" or a non-zero number. */
	public static boolean getAsBoolean(Object o) {
		if (o == null) return false;
		if (o instanceof Boolean) return (Boolean) o;
		if (o instanceof Number) return ((Number) o).doubleValue() != 0;
		String s = o.toString().trim();
		if (s.equalsIgnoreCase("true")) return true;
		try {
			return Double.parseDouble(s) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The bytes behind a URL, or null when it cannot be read. */
	public static byte[] getURLContent(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			Debug.error(e);
			return null;
		}
	}
}
