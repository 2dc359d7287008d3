/* Stand-in for Servoy's i18n message cache: a client reloads its messages when changedTime is newer than its load. */
package com.servoy.j2db;

public class Messages {
	public static long changedTime = System.currentTimeMillis();
}
