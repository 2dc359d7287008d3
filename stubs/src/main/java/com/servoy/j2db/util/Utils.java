/* Stand-in for Servoy's Utils: value conversions. */
package com.servoy.j2db.util;

public class Utils {

	/** True for Boolean.TRUE, a non-zero number, or the text "true" or a non-zero number. */
	public static boolean getAsBoolean(Object o) {
		if (o instanceof Boolean) return ((Boolean) o).booleanValue();
		if (o instanceof Number) return ((Number) o).doubleValue() != 0;
		if (o == null) return false;
		String s = o.toString().trim();
		try {
			return Double.parseDouble(s) != 0;
		} catch (NumberFormatException e) {
			return s.equalsIgnoreCase("true");
		}
	}
}
