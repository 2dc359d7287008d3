/*
 * Tests the screenshot helpers in two ways. First, a capture of the host client's current window
 * is encoded with the default format (null) and decoded again to compare its size. Then a Display
 * built on that window's screen device writes a whole-screen shot to a temporary file. A second
 * test checks that a format ImageIO has no writer for gives null bytes and a false file write.
 */
package com.norsania.plugin.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.ScriptHost;

public class ScreenShotTest {

	@Test
	public void mainWindowShotAsBytesAndDisplayShotToFileInTheDefaultFormat() throws Exception {
		ScriptHost host = new ScriptHost("shot");
		try {
			Window window = host.client.getCurrentWindow();
			Rectangle rect = new Rectangle(window.getLocationOnScreen(), window.getSize());
			// The rectangle uses screen coordinates from getLocationOnScreen, so the captured
			// image has exactly the window's width and height, which the decoded copy is checked
			// against.
			BufferedImage image = ScreenShotProvider.createScreenShot(window.getGraphicsConfiguration().getDevice(), rect);
			byte[] bytes = ScreenShotProvider.createByteArrayFromImage(image, null);
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
			assertEquals(window.getWidth(), read.getWidth());
			assertEquals(window.getHeight(), read.getHeight());

			File file = File.createTempFile("display", ".jpg");
			Display display = new Display(window.getGraphicsConfiguration().getDevice());
			assertTrue(display.js_writeScreenShotToFile(new Object[] { file.getPath() }));
			// The display shot covers the device's whole bounds, not only the window, so its width
			// is compared with the screen's width.
			assertEquals(window.getGraphicsConfiguration().getBounds().width, ImageIO.read(file).getWidth());
			file.delete();
		} finally {
			host.close();
		}
	}

	@Test
	public void aFormatWithoutAWriterGivesNoImage() throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		assertNull(ScreenShotProvider.createByteArrayFromImage(image, "svg"));
		File file = File.createTempFile("shot", ".svg");
		// Only the path is needed, so the temporary file is removed before the write attempt.
		file.delete();
		assertFalse(ScreenShotProvider.writeScreenShotToFile(image, file, "svg"));
	}
}
