/* Stand-in for the file plugin's JSFile: a script wrapper around a java.io.File. */
package com.servoy.extensions.plugins.file;

import java.io.File;

public class JSFile {
	private final File file;

	public JSFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String js_getAbsolutePath() {
		return file.getAbsolutePath();
	}

	public String js_getName() {
		return file.getName();
	}

	public boolean js_exists() {
		return file.exists();
	}

	public String toString() {
		return file.getAbsolutePath();
	}
}
