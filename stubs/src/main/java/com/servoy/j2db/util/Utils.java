/* Stand-in for Servoy's Utils: value conversions (double, boolean), URL content, joining values, formatting a value as text, and replacing %%name%% tags. */
package com.servoy.j2db.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	private static final Pattern TAG = Pattern.compile("%%(.+?)%%");

	public static String stringJoin(Object[] values, char separator) {
		return values == null ? null : stringJoin(Arrays.asList(values).iterator(), separator);
	}

	public static String stringJoin(Iterator<?> values, char separator) {
		if (values == null) return null;
		StringBuilder sb = new StringBuilder();
		while (values.hasNext()) {
			if (sb.length() > 0) sb.append(separator);
			sb.append(values.next());
		}
		return sb.toString();
	}

	/** The value as text; null is the empty string. */
	public static String formatObject(Object value) {
		return value == null ? "" : value.toString();
	}

	/** Replaces each %%name%% tag with the resolver's value; a tag it answers null for stays. */
	public static String processTags(String text, ITagResolver resolver) {
		if (text == null || resolver == null) return text;
		Matcher m = TAG.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = resolver.getStringValue(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Replaces each %%name%% tag with the map's value for name. */
	public static String processTags(String text, final Map<String, String> values) {
		return processTags(text, new ITagResolver() {
			public String getStringValue(String name) {
				return values.get(name);
			}
		});
	}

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

	/** The value as a boolean: true, "true" or a non-zero number. */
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
}
