/*
 * Checks file watching through a Watcher bound to the script host's client. Pushing the timestamp
 * forward makes the watcher call a script function with the file path, the extra arguments given
 * for that file and a Date. Deleting the file moves it from the watched list to the removed list.
 * The provider's private hex encoder and its open-file check are tested directly.
 */
package com.norsania.plugin.filewatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsania.plugin.support.PluginSupport;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

public class FileWatcherTest {

	@Test
	public void changedFileRunsTheCallbackAndADeletedOneIsRemoved() throws Exception {
		ScriptHost host = new ScriptHost("watch");
		File file = File.createTempFile("watched", ".txt");
		try {
			// The script function records the path, the first extra argument and whether the third
			// parameter is a java.util.Date.
			host.run("var seen = []; function onChange(path, args, date) { seen.push(path + '|' + args[0] + '|' + (date instanceof java.util.Date)); }", "watch");
			Watcher watcher = new Watcher(host.client, PluginSupport.getInstance().getIServoyUtils(host.client));
			watcher.setMethod((Function) host.scope.get("onChange", host.scope));
			watcher.addFile(file, new Object[] { "arg" });
			// Only the timestamp is moved, by five seconds; no content is written, and that alone
			// counts as a change.
			file.setLastModified(file.lastModified() + 5000);
			// The callback arrives asynchronously, so the test polls up to 40 × 100 ms for the
			// first entry.
			for (int i = 0; i < 40 && !host.run("seen.length", "x").equals(1); i++) Thread.sleep(100);
			assertEquals(file.getAbsolutePath() + "|arg|true", host.run("seen[0]", "x"));

			file.delete();
			// After the delete, the removed entry holds a File equal to the watched one, and
			// nothing is left being watched.
			for (int i = 0; i < 40 && watcher.getRemovedFiles().length == 0; i++) Thread.sleep(100);
			assertEquals(file, watcher.getRemovedFiles()[0].getFile());
			assertEquals(0, watcher.getWatchedFiles().length);
		} finally {
			host.close();
		}
	}

	@Test
	public void md5IsWrittenAsLowerCaseHex() throws Exception {
		// getHexString is private and static, so it is reached by reflection and invoked with a
		// null target.
		Method hex = FileWatcherProvider.class.getDeclaredMethod("getHexString", byte[].class);
		hex.setAccessible(true);
		byte[] digest = MessageDigest.getInstance("MD5").digest("hello".getBytes("ASCII"));
		// The MD5 of "hello" comes out as 32 lower-case hex digits, two per byte; the "02" inside
		// it shows that a leading zero is kept.
		assertEquals("5d41402abc4b2a76b9719d911017c592", hex.invoke(null, (Object) digest));
	}

	@Test
	public void aFileIsOpenWhileAProcessHoldsIt() throws Exception {
		File file = File.createTempFile("open", ".txt");
		Files.writeString(file.toPath(), "x");
		try (FileInputStream in = new FileInputStream(file)) {
			// The file counts as open while the stream holds it, and as closed once the try block
			// has closed the stream.
			assertTrue(FileWatcherProvider.isFileOpen(file));
		}
		assertFalse(FileWatcherProvider.isFileOpen(file));
		file.delete();
	}
}
