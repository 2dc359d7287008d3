/*
 * Wraps one screen device for scripting, reading its default configuration's bounds once at
 * construction so the getters report that fixed snapshot. Both screenshot methods re-read the
 * bounds through ScreenShotProvider.createDisplayRectangle, which zeroes x and y on macOS, then
 * capture with createScreenShot and either encode to bytes or write to a file. The setters and
 * js_setDisplayId do nothing. Fields stay null after the no-argument constructor, and every
 * getter, toString and both screenshot methods dereference them, so only instances built from a
 * device are usable.
 */
package com.norsania.plugin.screenshot;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class Display implements IScriptObject {

	GraphicsDevice device;
	
	GraphicsConfiguration config;
	
	Rectangle bounds;
	
	public Display() {
		
	}
	
	public Display(GraphicsDevice device) {
		this.device = device;
		// The default configuration is the only one consulted; its bounds give the display's place
		// in the shared desktop space, e.g. a second monitor to the right of a 1920-wide one has
		// x=1920.
		this.config = device.getDefaultConfiguration();
		this.bounds = config.getBounds();
	}
	
	public int js_getX() {
		return bounds.x;
	}
	
	public int js_getY() {
		return bounds.y;
	}
	
	public int js_getWidth() {
		return bounds.width;
	}
	
	public int js_getHeight() {
		return bounds.height;
	}
	
	public void js_setX(int x) {
		
	}
	
	public void js_setY(int y) {
		
	}
	
	public void js_setWidth(int w) {
		
	}
	
	public void js_setHeight(int h) {
		
	}

	public String js_getDisplayId() {
		return device.getIDstring();
	}
	
	/**
	 * A first argument that is not a String is ignored, leaving format null.
	 */
	public byte[] js_createScreenShot(Object[] args) {
		
		String format = null;
		
		if (args != null && 
			args.length >= 1 && 
			args[0] instanceof String) {
			format = (String)args[0];
		}
		
		// Create rectangle
		Rectangle rect = ScreenShotProvider.createDisplayRectangle(config);
			
		// Take screen shot
		BufferedImage image = ScreenShotProvider.createScreenShot(device, rect);
		
		// A null format falls back to the provider's static default; a failed capture or a format
		// with no ImageIO writer gives null.
		return ScreenShotProvider.createByteArrayFromImage(image, format);
	}
	
	/**
	 * Returns false when the first argument is neither a path String nor a JSFile, or when writing
	 * fails. Without a String format as second argument the default file format is used.
	 */
	public boolean js_writeScreenShotToFile(Object[] args) {
		
		// Check if someone provided a parameter
		if (args == null ||
			args.length == 0 ||
			(!(args[0] instanceof java.lang.String) && !(args[0] instanceof JSFile))) {
			return false;
		}
			
		// Stays null only if neither branch below matches, which the guard above rules out.
		File f = null;
		
		// Check if first parameter is a String or a JSFile
		String format = null;
		if (args[0] instanceof java.lang.String) {
			f = new File((String)args[0]);
		}
		else if (args[0] instanceof JSFile) {
			// Takes the JSFile's underlying java.io.File.
			f = ((JSFile)args[0]).getFile();
		}
			
		// Check if someone provided a file format
		if (args.length >= 2 &&
			args[1] instanceof java.lang.String) {
			
			// A non-String second argument is ignored and the default format applies.
			format = (String)args[1];
		}
			
		// Create rectangle
		Rectangle rect = ScreenShotProvider.createDisplayRectangle(config);
	
		// Take screen shot
		BufferedImage image = ScreenShotProvider.createScreenShot(device, rect);
		
		return ScreenShotProvider.writeScreenShotToFile(image, f, format);
		
	}
	
	public void js_setDisplayId(String s){}
	
	public String[] getParameterNames(String method) {
		
		if (method.equals("writeScreenShotToFile")) {
	         return new String[]{"String filePath / JSFile file", "[String format]"};
		}
		if (method.equals("createScreenShot")) {
			return new String[]{"[String format]"};
		}
		
		// Names not listed get null, including the getters and setters.
		return null;
	}
	
	public String getSample(String method) {
		return null;
	}
	
	public String getToolTip(String method) {

		// Keys are property names without the js_ prefix, e.g. "x" for js_getX.
		if (method.equals("displayId"))	return "Returns the display ID of this display.";
		if (method.equals("height"))	return "Returns the height of this display.";
		if (method.equals("width"))		return "Returns the width of this display.";
		if (method.equals("x"))			return "Returns the x coordinate of this display.";
		if (method.equals("y"))			return "Returns the y coordinate of this display.";
		if (method.equals("writeScreenShotToFile"))
			return "Writes a screenshot of this display to the given file using the (optional) format.";
		if (method.equals("createScreenShot"))
			return "Creates a screenshot of this display and returns a byte[] in the (optionally) given format.";
		return null;
	}
	
	public boolean isDeprecated(String method) {
		return false;
	}
	
	public Class<?>[] getAllReturnedTypes() {
		// Null declares no extra returned types.
		return null;
	}

	@Override
	public String toString() {		
		return new StringBuilder()
				 .append("[Display: ")
				 .append(this.device.getIDstring())
				 .append("; x=").append(this.bounds.x)
				 .append("; y=").append(this.bounds.y)
				 .append("; witdh=").append(this.bounds.width)
				 .append("; height=").append(this.bounds.height)
				 .append("]").toString();
	}
	
}
