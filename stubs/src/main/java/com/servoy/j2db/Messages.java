/* Stand-in for Servoy's message catalogue. There is no catalogue here: a key ("i18n:" prefix dropped) is its own message, with {0}-style arguments filled in. changedTime tells clients when messages changed. */
package com.servoy.j2db;

import java.text.MessageFormat;

public class Messages {
	public static long changedTime = System.currentTimeMillis();

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, Object[] args) {
		if (key == null) return null;
		String text = key.startsWith("i18n:") ? key.substring(5) : key;
		// Unlike Servoy, this appends the arguments after the key instead of filling placeholders.
		return args == null || args.length == 0 ? text : text + " " + MessageFormat.format(joinArgs(args.length), args);
	}

	private static String joinArgs(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(i == 0 ? "" : " ").append('{').append(i).append('}');
		return sb.toString();
	}
}

