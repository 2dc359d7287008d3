/* Stand-in for Servoy's general utility class: only the members the project calls. */
package com.servoy.j2db.util;

import java.io.InputStream;
import java.net.URL;

public class Utils {
	/** The value as a double: a number as is, a text parsed, anything else 0. */
	public static double getAsDouble(Object value) {
		if (value instanceof Number) return ((Number) value).doubleValue();
		if (value == null) return 0;
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The bytes the URL answers with, or null when it cannot be read. */
	public static byte[] getURLContent(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			Debug.error(e);
			return null;
		}
	}
}
