/* Stand-in for Servoy's general helpers: value conversions. */
package com.servoy.j2db.util;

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
}
