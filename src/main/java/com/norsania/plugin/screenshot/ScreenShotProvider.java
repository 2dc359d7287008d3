package com.norsania.plugin.screenshot;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.L;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * fileFormat is static, so changing the default format affects every provider instance in this
 * JVM.
 */
public class ScreenShotProvider implements IScriptObject, IPluginEssentials {
	
	// The default file format
	private static String fileFormat = "jpg"; 
	
	// Plugin essentials
	private static final String product = "ScreenShot-Plugin"; 
	private static final String shortVersion = "1";
	private static final String version = "2.0"; 
	private IClientPluginAccess application;
	private L l;
	
	public ScreenShotProvider() {}
	
	/**
	 * Only this constructor sets application and the registration helper. Script methods that
	 * check registration or use the current window depend on it.
	 */
	public ScreenShotProvider(IClientPluginAccess application) {
		this.application = application;
		l = new L(product, shortVersion, version, application);
	}

	/**
	 * 
	 * Checks if the OS name contains mac.
	 * 
	 */
	protected static boolean correctMacCoordinates() {
		// os.name is matched case-insensitively. When it contains "mac", rectangles are made
		// relative to the device origin and Robot is bound to that device.
		return System.getProperty("os.name").toLowerCase().contains("mac");
	}
	
	 /**
	  * 
	  * Helper method that takes a BufferedImage instance and returns a byte[] 
	  * containing the image data of the BufferedImage instance.
	  * 
	  * @param image
	  */
	protected static byte[] createByteArrayFromImage(BufferedImage image, String format) {
		
		// Check the parameter
		if (image == null) {
			return null;
		}
		
		// Create a ByteArrayOutputStream
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		
		// Check if a format has been specified. If not use the default file format.
		if (format == null) { 
			format = fileFormat;
		}
		
		// Save the image to the ByteArrayOutputStream as an image
		try {
			if (!ImageIO.write(image, format, baos)) {
				return null;
			}
			
			// Create a byte[] instance from the written image
			byte[] bytesOut = baos.toByteArray();
			
			return bytesOut;
		}
		catch (IOException e) {
			Debug.error(e);
			return null;
		}
		finally {
			try {
				baos.close();
			}
			catch (IOException e) {
				Debug.error(e);
			}
		}
	}
	
	/**
	 * On macOS the origin is reset to 0,0 because the Robot built there is bound to that device.
	 * For example, a display at (1920,0,1280,800) becomes (0,0,1280,800).
	 */
	protected static Rectangle createDisplayRectangle(GraphicsConfiguration config) {
		Rectangle result = config.getBounds();
		if (correctMacCoordinates()) {
			result.y = 0;
			result.x = 0;
		}
		return result;
	}
	
	protected static BufferedImage createScreenShot(GraphicsDevice device, Rectangle rectangle) {
		
		// Works on a copy, so the caller's rectangle is never changed.
		Rectangle rect = new Rectangle(rectangle);
		
		try {
			Robot robot;
			if (correctMacCoordinates()) {
				robot = new Robot(device);
			}
			else {
				// Outside macOS the Robot uses the default screen's coordinate space, so the
				// rectangle keeps its global coordinates.
				robot = new Robot();
			}
			
			BufferedImage image = robot.createScreenCapture(rect);
			
			return image;
		}
		catch (AWTException e) {
			Debug.error(e);
			return null;
		}
	}
	
	/**
	 * The rectangle covers the current window. On macOS the window's screen origin is subtracted:
	 * a window at (2000,100) on a screen at (1920,0) gives x=80, y=100.
	 */
	protected static Rectangle createServoyRectangle(IClientPluginAccess application) {
		 Point screenLocation = application.getCurrentWindow().getLocationOnScreen();
		 
		 // Determine the window size
		 Dimension windowSize = application.getCurrentWindow().getSize();
		 
		 Rectangle result = new Rectangle();
		 
		 // Set height and width of the rectangle
		 result.height = windowSize.height;
		 result.width = windowSize.width;
		 
		 if (correctMacCoordinates()) {
			 Rectangle screenRect = application.getCurrentWindow().getGraphicsConfiguration().getBounds();
			 result.x = screenLocation.x - screenRect.x;
			 result.y = screenLocation.y - screenRect.y;
		 }
		 else {
			// Set x and y coordinate of the rectangle
			 result.x = screenLocation.x;
			 result.y = screenLocation.y;
		 }
		 
		 return result;
	}
	
	/**
	 * Copies only width and height. x and y are set only on macOS, relative to the current
	 * window's screen, and otherwise stay 0.
	 */
	protected static Rectangle convertRectangle(IClientPluginAccess application, Rectangle rect) {
		
		 Rectangle result = new Rectangle();
		 
		 // Set height and width of the rectangle
		 result.height = rect.height;
		 result.width = rect.width;
				 
		 if (correctMacCoordinates()) {
			 Rectangle screenRect = application.getCurrentWindow().getGraphicsConfiguration().getBounds();
			 result.x = rect.x - screenRect.x;
			 result.y = rect.y - screenRect.y;
		 }
		 
		 return result;
	}
	
	/**
	 * Returns false for a null image, when no writer exists for the format, or on an IOException. A null format falls back to the static
	 * default.
	 */
	protected static boolean writeScreenShotToFile(BufferedImage image, File f, String format) {
		
		// Check the parameter
		if (image == null) {
			return false;
		}
		
		// Use the default file format if none was provided
		if (format == null) { 
			format = fileFormat;
		}
		
		// Save the image to the file system
		try {
			return ImageIO.write(image, format, f);
		}
		catch (IOException e) {
			Debug.error(e);
			return false;
		}
	}

	boolean checkRegistration() {
		return l.checkRegistration();
	}
	
	@SuppressWarnings("rawtypes")
	public Class[] getAllReturnedTypes() {
		Class[] returnedTypes = new Class[1];
		returnedTypes[0] = Display.class;
		return returnedTypes;
	}

	public String[] getParameterNames(String method) {
		
		if (method.equals("writeScreenShotToFile")) 
	         return new String[]{"String filePath / JSFile file", "[String fileFormat]", "[int x]", "[int y]", "[int width]", "[int height]"};
		if (method.equals("createScreenShot"))		 
			return new String[]{"[String fileFormat]", "[int x]", "[int y]", "[int width]", "[int height]"};
		if (method.equals("createScreenShots"))		 
			return new String[]{"[String fileFormat]"};
		if (method.equals("register"))
			return new String[]{"String developerName", "String licenseKey"};
		
		return null;
	}
	
	public String getSample(String method) {
		return null;
	}
	
	public String getToolTip(String method) {

		if (method.equals("writeScreenShotToFile"))
			return new String("Creates a screenshot using the optional coordinates (or if not provided Servoy's main window) and using the provided file format (defaults to jpg). The screenshot is written to the given file path.");
		if (method.equals("createScreenShot"))
			return new String("Creates a screenshot using the optional coordinates (or if not provided Servoy's main window) and using the provided file format (defaults to jpg) and returns the resulting image as a byte[].");
		if (method.equals("createScreenShots"))
			return new String("Creates a screenshot of every display using the provided file format (defaults to jpg) and returns the resulting images as a byte[][].");
		if (method.equals("register")) 
			return new String("Registers the plugin by providing the registration name and key. Returns true if successful.");
		if (method.equals("getVersion")) 
			return new String("Returns the version of this plugin.");
		if (method.equals("getRegistration")) 
			return new String("Returns the registration of this plugin.");
		if (method.equals("getServoyWindowDisplay")) 
			return new String("Returns the display of the current Servoy window.");
		if (method.equals("defaultFileFormat"))
			return new String("Gets / Sets the default file format for screenshots.");
		if (method.equals("getDefaultDisplay"))
			return new String("Returns the default display.");
		if (method.equals("getDisplays"))
			return new String("Returns a Display[] array with all displays.");
		if (method.equals("getImageFromClipboard"))
			return new String("Returns a byte[] with the image data from the clipboard.");
		return null;
	}
	
	public boolean isDeprecated(String method) {
		return false;
	}
	
	/**
	 * 
	 * Creates a screen shot of the current main window of Servoy and returns 
	 * the resulting image as a byte[]. 
	 * 
	 * Optionally an image format can be provided which defaults to jpg.
	 * 
	 */
	public byte[] js_createScreenShot(Object[] args) {
		
		// Check registration
		if (!checkRegistration()) {
			return null;
		}
		
		String format = fileFormat;
		
		Number x = null;
		Number y = null;
		Number width = null;
		Number height = null;
		
		if (args != null && 
			args.length > 0 && 
			args[0] instanceof java.lang.String) {
			format = (String)args[0];
		}
		else {
			format = fileFormat;
		} 
		
		if (args != null && 
			args.length > 0 && 
			args[0] instanceof java.lang.Number) {
			x = (Number)args[0];
		}
		if (args != null &&
			args.length > 1 &&
			args[0] instanceof java.lang.String && 
			args[1] instanceof java.lang.Number) {
			x = (Number)args[1];
		}
		if (args != null &&
			args.length > 1 &&
			!(args[0] instanceof java.lang.String) && 
			args[1] instanceof java.lang.Number) {
			y = (Number)args[1];
		}
		if (args != null &&
			args.length > 2 &&
			args[0] instanceof java.lang.String && 
			args[2] instanceof java.lang.Number) {
			y = (Number)args[2];
		}
		if (args != null &&
			args.length > 2 &&
			!(args[0] instanceof java.lang.String) && 
			args[2] instanceof java.lang.Number) {
			width = (Number)args[2];
		}
		if (args != null &&
			args.length > 3 &&
			args[0] instanceof java.lang.String && 
			args[3] instanceof java.lang.Number) {
			width = (Number)args[3];
		}
		if (args != null &&
			args.length > 3 &&
			!(args[0] instanceof java.lang.String) && 
			args[3] instanceof java.lang.Number) {
			height = (Number)args[3];
		}
		if (args != null &&
			args.length > 4 &&
			args[0] instanceof java.lang.String && 
			args[4] instanceof java.lang.Number) {
			height = (Number)args[4];
		}
		
		// Create rectangle
		Rectangle rect = createServoyRectangle(application);
		Rectangle screenRect = application.getCurrentWindow().getGraphicsConfiguration().getBounds();
		
		// Only positive values replace the window's own bounds, so 0 or a negative value keeps the
		// window's value. On macOS a global coordinate is turned into a device-local one by
		// subtracting the screen origin.
		if (x != null && x.intValue() > 0) {
			if (correctMacCoordinates()) {
				rect.x = x.intValue() - screenRect.x;
			}
			else {
				rect.x = x.intValue();
			}
		}
		if (y != null && y.intValue() > 0) {
			if (correctMacCoordinates()) {
				rect.y = y.intValue() - screenRect.y;
			}
			else {
				rect.y = y.intValue();
			}
		}
		if (width != null && width.intValue() > 0) {
			rect.width = width.intValue();
		}
		if (height != null && height.intValue() > 0) {
			rect.height = height.intValue();
		}
		
		// Take screen shot
		BufferedImage image = createScreenShot(application.getCurrentWindow().getGraphicsConfiguration().getDevice(), rect);
		
		return createByteArrayFromImage(image, format);
	}
	
	/**
	 * 
	 * Returns the default display.
	 * 
	 */
	public Display js_getDefaultDisplay() {
		
		// Check registration
		if (!checkRegistration()) {
			return null;
		}
		
		// Uses the default screen device, not the one the Servoy window is on.
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return new Display(device);
	}
	
	/**
	 * 
	 * Gets the default file format of this provider.
	 * 
	 */
	public String js_getDefaultFileFormat(){
		return fileFormat;
	}
	
	/**
	 * 
	 * Returns an array of all attached display.
	 * 
	 */
	public Display[] js_getDisplays() {
		
		// Check registration
		if (!checkRegistration()) {
			return null;
		}
		
		// Get all attached graphics devices
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		
		// One Display per device, in the order getScreenDevices returns them. The array is empty
		// when there are no screens.
		Display[] result = new Display[devices.length];
		
		for (int i=0; i < devices.length; i++) {
			result[i] = new Display(devices[i]);
		}
		
		return result;
	}

	/**
	* 
	* Takes the image on clipboard, if any and returns it in byte[] format.
	* 
	*/
	public byte[] js_getImageFromClipboard() {
		
		// Check registration
		if (!checkRegistration()) {
			return null;
		}
		
		// Get clipboard
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		// Is there anything on the clipboard?
		Transferable clipboardContents = clipboard.getContents(null);
		if (clipboardContents == null) {
			return null;
		} 
		
		try {
		    // Returns null if the image flavor is not supported
		    if (clipboardContents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
		    	
		    	Image image = (Image)clipboardContents.getTransferData(DataFlavor.imageFlavor);
		    	
		    	// Convert the image to byte array
		    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		    	
		    	// Always encodes as jpg, whatever the default format. The cast needs the clipboard
		    	// image to be a RenderedImage. An image that jpg cannot take gives null.
		    	if (!ImageIO.write((RenderedImage)image, "jpg", byteArrayOutputStream)) {
		    		return null;
		    	}
		    	byte[] imageData = byteArrayOutputStream.toByteArray();
		    	
		    	return imageData;
		    }
		    
		    return null;
		} 
		catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
		    return null;
		} 
		catch (IOException ioe) {
			ioe.printStackTrace();
		    return null;
		}
	}
	
	/**
	 * 
	 * Returns the registration of this plugin instance.
	 * 
	 */
	public String js_getRegistration() {
		return l.getRegistration();
	}
	
	/**
	 *  
	 * Returns the display of the current Servoy window.
	 * 
	 */
	public Display js_getServoyWindowDisplay() {
		return new Display(application.getCurrentWindow().getGraphicsConfiguration().getDevice());
	}
	
	/**
	 * 
	 * Returns the version of this plugin
	 * 
	 */
	public String js_getVersion() {
		return product + " " + version;
	}
	
	/**
	 * 
	 * Registers this plugin instance.
	 * 
	 */
	public boolean js_register(String developerName, String licenseKey) { 
		
		// True only when the registration helper accepts the name and key for this product and
		// version.
		if (l.vpl(product, shortVersion, developerName, licenseKey, version)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * 
	 * Sets the default file format of this provider.
	 * 
	 */
	public void js_setDefaultFileFormat(String format) {
		// Changes the shared static default for all instances.
		fileFormat = format;
	}
	
	public void test() {
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		
		GraphicsConfiguration servoyConfig = application.getCurrentWindow().getGraphicsConfiguration();
		Rectangle servoyBounds = servoyConfig.getBounds();
		System.out.println("Bounds for Servoy window: " + servoyBounds);
		
		Point p = application.getCurrentWindow().getLocationOnScreen();
		System.out.println("Servoy window location: " + p);
		
		Dimension d = application.getCurrentWindow().getSize();
		System.out.println("Servoy window size: " + d);
		
		for (int i=0; i < devices.length; i++) {
			GraphicsDevice device = devices[i];
			
			GraphicsConfiguration config = device.getDefaultConfiguration();
			Rectangle bounds = config.getBounds();
			System.out.println("Bounds for \"" + device.getIDstring() + "\": " + bounds);
		}
		
	}
	
	public byte[] test2(String format) {
		
		Rectangle screenRect = application.getCurrentWindow().getBounds();
		BufferedImage img = createScreenShot(screenRect);
		
		return createByteArrayFromImage(img, fileFormat);
	}
	
	/**
	 * Builds one image the size of the given rectangle from up to two per-device captures. The
	 * second capture is drawn to the right of the first if it is taller than wide, and below it
	 * otherwise.
	 */
	public static BufferedImage createScreenShot(Rectangle givenRect) {	
				
		System.out.println("");
		System.out.println("given rectangle is " + givenRect);
		
		// Get all attached graphics devices
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		
		BufferedImage result = new BufferedImage(givenRect.width,
												 givenRect.height,
												 BufferedImage.TYPE_INT_RGB);
		
		Graphics g = result.getGraphics();
		
		// Holds at most two captures. With more intersecting displays, later ones take slot 1 or
		// slot 0.
		BufferedImage[] screenShots = new BufferedImage[2];
		
		for (int i=0; i < devices.length; i++) {
			
			Rectangle deviceRect = devices[i].getDefaultConfiguration().getBounds();
			
			System.out.println("");
			System.out.println("Checking if given Rectangle intersects with device " + devices[i]);
			System.out.println("Display coordinates are " + deviceRect);
			
			if (givenRect.intersects(deviceRect)) {
				
				Rectangle originalIntersect = givenRect.createIntersection(deviceRect).getBounds();
				
				Rectangle intersect = givenRect.createIntersection(deviceRect).getBounds();
								
				System.out.println("intersection rect is " + intersect);
				
				// Make the intersection relative to the device origin
				if (deviceRect.x < 0)
					intersect.x -= deviceRect.x; 
				
				if (deviceRect.x > 0)
					intersect.x -= deviceRect.x;
				
				if (deviceRect.y > 0)
					intersect.y -= deviceRect.y;
				
				if (deviceRect.y < 0)
					intersect.y -= deviceRect.y;
				
				System.out.println("adjusted intersection rect is " + intersect);
				
				try {
					// Take screen shot with Robot
					Robot robot = new Robot(devices[i]);
					BufferedImage image = robot.createScreenCapture(intersect);
					
					// The first capture goes into slot 0. A later capture whose global
					// intersection starts at non-negative x and y goes into slot 1. Otherwise the
					// later capture takes slot 0 and the earlier one moves to slot 1.
					if (screenShots[0] == null) {
						screenShots[0] = image;
					}
					else if (originalIntersect.x >= 0 && originalIntersect.y >= 0) {
						screenShots[1] = image;
					} 
					else {
						screenShots[1] = screenShots[0];
						screenShots[0] = image;
					}
				}
				catch (AWTException e) {
					Debug.error(e);
				}
			}
		 }
		
		g.drawImage(screenShots[0], 0, 0, screenShots[0].getWidth(), screenShots[0].getHeight(), null);
		if (screenShots[1] != null) {
			if (screenShots[1].getWidth() < screenShots[1].getHeight()) {
		 		g.drawImage(screenShots[1], screenShots[0].getWidth(), 0, screenShots[1].getWidth(), screenShots[1].getHeight(), null);
			}
		 	else {
		 		g.drawImage(screenShots[1], 0, screenShots[0].getHeight(), screenShots[1].getWidth(), screenShots[1].getHeight(), null);
			} 
		}
		
		g.dispose();
		
		return result;
	}
	
	/**
	 * 
	 * Creates a screen shot of the current main window of Servoy and writes 
	 * the resulting image to the given file. 
	 * 
	 * Optionally an image format can be provided which defaults to jpg.
	 * 
	 */
	public boolean js_writeScreenShotToFile(Object[] args) {
		
		// Check registration
		if (!checkRegistration()) {
			return false;
		}
		
		// Check the parameter
		if (args == null || 
			args.length < 1 || 
			!(args[0] instanceof java.lang.String || args[0] instanceof JSFile)) {
			return false;
		}
		
		String file;
		// A JSFile is reduced to its path, and that path is reopened as a File further down.
		if (args[0] instanceof String) {
			file = (String)args[0];
		}
		else {
			file = ((JSFile)args[0]).getFile().getPath();
		}
			
		String format = fileFormat;
		
		Number x = null;
		Number y = null;
		Number width = null;
		Number height = null;
		
		// Check if someone provided a file format
		if (args.length > 1 &&
			args[1] instanceof java.lang.String) {
			format = (String)args[1];
		}
		
		if (args.length > 1 &&
			args[1] instanceof java.lang.Number) {
			x = (Number)args[1];
		}
		if (args.length > 2 &&
			args[1] instanceof java.lang.String && 
			args[2] instanceof java.lang.Number) {
			x = (Number)args[2];
		}
		if (args.length > 2 &&
			!(args[1] instanceof java.lang.String) && 
			args[2] instanceof java.lang.Number) {
			y = (Number)args[2];
		}
		if (args.length > 3 &&
			args[1] instanceof java.lang.String && 
			args[3] instanceof java.lang.Number) {
			y = (Number)args[3];
		}
		if (args.length > 3 &&
			!(args[1] instanceof java.lang.String) && 
			args[3] instanceof java.lang.Number) {
			width = (Number)args[3];
		}
		if (args.length > 4 &&
			args[1] instanceof java.lang.String && 
			args[4] instanceof java.lang.Number) {
			width = (Number)args[4];
		}
		if (args.length > 4 &&
			!(args[1] instanceof java.lang.String) && 
			args[4] instanceof java.lang.Number) {
			height = (Number)args[4];
		}
		if (args.length > 5 &&
			args[1] instanceof java.lang.String && 
			args[5] instanceof java.lang.Number) {
			height = (Number)args[5];
		}
		
		File f = new File(file);
		
		// Create rectangle
		Rectangle rect = createServoyRectangle(application);
		Rectangle screenRect = application.getCurrentWindow().getGraphicsConfiguration().getBounds();
		
		// Only positive values replace the window's bounds. On macOS the screen origin is
		// subtracted.
		if (x != null && x.intValue() > 0) {
			if (correctMacCoordinates()) {
				rect.x = x.intValue() - screenRect.x;
			}
			else {
				rect.x = x.intValue();
			}
		}
		if (y != null && y.intValue() > 0) {
			if (correctMacCoordinates()) {
				rect.y = y.intValue() - screenRect.y;
			}
			else {
				rect.y = y.intValue();
			}
		}
		if (width != null && width.intValue() > 0) {
			rect.width = width.intValue();
		}
		if (height != null && height.intValue() > 0) {
			rect.height = height.intValue();
		}
		
		// Take screen shot
		BufferedImage image = createScreenShot(application.getCurrentWindow().getGraphicsConfiguration().getDevice(), rect);
		
		return writeScreenShotToFile(image, f, format);
	}
	
	/**
	 * 
	 * Creates a screen shot for every display attached to this computer and returns an array
	 * of byte[] containing the images. 
	 * Optionally an image format can be provided which defaults to jpg.
	 * 
	 */
	public byte[][] js_createScreenShots(Object[] args) {
		
		// Check the parameter
		String format = fileFormat;
		if (args != null && 
			args.length >= 1 && 
			args[0] instanceof java.lang.String) {
			format = (String)args[0];
		}
		
		// Get all attached graphics devices
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		
		// The array is indexed like getScreenDevices, so entry i belongs to device i.
		byte[][] result = new byte[devices.length][];
		
		for (int i=0; i < devices.length; i++) {
			
			// Create rectangle
			Rectangle rect = createDisplayRectangle(devices[i].getDefaultConfiguration());
			
			// Take screen shot
			BufferedImage image = createScreenShot(devices[i], rect);
			
			result[i] = createByteArrayFromImage(image, format);
		}
		
		return result;
	}

}
