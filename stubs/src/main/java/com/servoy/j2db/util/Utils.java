/* Stand-in for Servoy's general utility class: only the members the project calls. */
package com.servoy.j2db.util;

import java.io.InputStream;
import java.net.URL;

public class Utils {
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
