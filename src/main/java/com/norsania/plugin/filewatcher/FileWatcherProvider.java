package com.norsania.plugin.filewatcher;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.mozilla.javascript.Function;

/**
 * Script object of the FileWatcher plugin, exposed to the Servoy client.
 */

public class FileWatcherProvider implements IScriptObject, IPluginEssentials {

	/**
	 * Reference to Servoy IClientPluginAccess interface.
	 */
	protected IClientPluginAccess app;

	protected Watcher watcher;

	private static L registration;

	private static final String PLUGIN_NAME = "FileWatcher-Plugin";
	private static final String PLUGIN_ID = "1";
	private static final String PLUGIN_VERSION = "1.3.2";
	
	protected static IServoyUtils iServoyUtils;

	/**
	 * Constructor without client access, used when the plugin has not been
	 * initialized.
	 */
	public FileWatcherProvider() {

	}

	/**
	 * Constructor with argument - called by FileWatcher once the plugin has
	 * been initialized.
	 * 
	 * @param app
	 *            Servoy client plugin access interface
	 */
	public FileWatcherProvider(IClientPluginAccess app) {
		this.app = app;
		// Registration and utils are static, so the last constructed provider sets them for every
		// instance in this class loader.
		FileWatcherProvider.registration = new L(PLUGIN_NAME, PLUGIN_ID, PLUGIN_VERSION, app);
		FileWatcherProvider.iServoyUtils = PluginSupport.getInstance().getIServoyUtils(app);
	}

	/**
	 * Add a file to the watch list.
	 * 
	 * @param args
	 *            JSFile or String and optional method arguments or null (of length 0)
	 */
	public void js_watchFile(Object[] args) {
		// Registration is static and only set by the access constructor, so this needs the
		// provider from an initialized plugin.
		if (!registration.checkRegistration()) {
			return;
		}
		
		if (args == null || args.length == 0) {
			return;
		}
		
		File fileToWatch;
		Object[] margs = null;
		if (args[0] instanceof JSFile) {
			fileToWatch = ((JSFile) args[0]).getFile();
		} else if (args[0] instanceof String) {
			fileToWatch = new File((String)args[0]);
		} else {
			return;
		}
		
		// A second argument is only used when it is an Object[]; any other value is ignored and
		// the file is watched with no method arguments.
		if (args.length > 1 &&
			args[1] instanceof Object[]) {
			margs = (Object[])args[1];
		}

		watchFile(fileToWatch, margs);
	}

	/**
	 * Read the file and return a MD5 checksum
	 * 
	 * @param args
	 *            JSFile or String
	 * @return MD5 Checksum as Hex String
	 */
	public String js_getMD5Checksum(Object args) {
		if (!registration.checkRegistration()) {
			return null;
		}
		
		if (args == null) {
			return null;
		}

		File file;

		if (args instanceof JSFile) {
			file = ((JSFile) args).getFile();
		} else if (args instanceof String) {
			file = new File((String) args);
		} else {
			return null;
		}

		if (!file.exists()) {
			return null;
		}

		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			// Reads in 1024 byte chunks so large files are hashed without loading them whole; an
			// empty file still yields the digest of zero bytes.
			MessageDigest complete = MessageDigest.getInstance("MD5");
			int numRead;
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			// Closing here and again in finally is harmless, the second close is swallowed.
			fis.close();

			byte[] md5bytes = complete.digest();
			return getHexString(md5bytes);
		} catch (FileNotFoundException e) {
			Debug.error(e);
			return null;
		} catch (IOException e) {
			Debug.error(e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			Debug.error(e);
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/** Hex alphabet [0-9a-f] as ASCII bytes. */
	private static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1',
			(byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
			(byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
			(byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f' };

	/**
	 * Transform the byte array into a hex char sequence.
	 * 
	 * @param raw
	 *            The bytes of the hash to convert to hex with every byte
	 *            translating to two hex chars (HEX alphabet [0-9a-f])
	 * @return never <code>null</code>
	 */
	private static String getHexString(byte[] raw)
			throws UnsupportedEncodingException {

		// Each byte becomes two hex chars, so a 16 byte MD5 digest gives 32 chars, e.g. 0x3F gives
		// "3f".
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (byte b : raw) {
			// Masking with 0xFF stops negative bytes from indexing the table with a negative
			// value.
			int unsigned = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[unsigned >>> 4];
			hex[index++] = HEX_CHAR_TABLE[unsigned & 0xF];
		}

		return new String(hex, "ASCII");
	}

	/**
	 * Watch the given file and call a method (previously set by
	 * setCallBackMethod) if the file changes.
	 * 
	 * @param file
	 *            File to watch
	 * @param methodArgs optional method arguments
	 */
	public void watchFile(File file, Object[] methodArgs) {
		// check if file exists; if not, print a message (the file is still added)
		if (!file.exists()) {
			// The file is still added; its lastModified of 0 means it will be reported when it
			// appears, or dropped as removed on the next check.
			System.out.println("File \"" + file.getName()
					+ "\" could not be found.");
		}
		// The watcher is created lazily on first use, which starts its polling thread.
		if (watcher == null) {
			watcher = new Watcher(app, iServoyUtils);
		}
		watcher.addFile(file, methodArgs);
	}

	/** Remove a file from the watch list 
	 * @param file a JSFile or String set to the file to un-watch
	*/
	public void js_stopWatching(Object file) {
		if (!registration.checkRegistration()) {
			return;
		}
		
		if (file == null) {
			return ;
		}
		
		// With no watcher nothing is watched, so there is nothing to remove.
		if (watcher == null) {
			return ;
		}
		

		File fileToUnWatch;

		if (file instanceof JSFile) {
			fileToUnWatch = ((JSFile) file).getFile();
		} else if (file instanceof String) {
			fileToUnWatch = new File((String) file);
		} else {
			return;
		}
		
		
		watcher.removeFile(fileToUnWatch);
	}

	/**
	 * Is the FileWatcher active?
	 * 
	 * @return true if active, false if no watching is done.
	 */
	public boolean js_getIsActive() {		
		if (watcher == null) {
			return false;
		}
		return watcher.getIsActive();
	}

	/**
	 * Set the FileWatcher active or not
	 * 
	 * @param isActive if true, the watcher is active, else not
	 */
	public void js_setIsActive(boolean isActive) {
		// Creating a watcher here starts its thread even when isActive is false.
		if (watcher == null) {
			watcher = new Watcher(app, iServoyUtils);
		}
		watcher.setIsActive(isActive);
	}

	/**
	 * Set the callback method for modified files.
	 * 
	 * @param method method function
	 */
	public void js_setCallBackMethod(Function method) {
		if (watcher == null) {
			watcher = new Watcher(app, iServoyUtils);
		}
		watcher.setMethod(method);
	}

	public JSFile[] js_getOpenFiles() {
		
		if (watcher == null) {
			return new JSFile[0];
		}
		return watcher.getOpenFiles();
		
	}
	
	public JSFile[] js_getRemovedFiles() {
		if (watcher == null) {
			return new JSFile[0];
		}
		return watcher.getRemovedFiles();
		
	}
	
	/**
	 * Return the list of currently watched files.
	 * @return a List of JSFiles being watched.
	 */
	public JSFile[] js_getWatchedFiles() {
		if (watcher == null) {
			return new JSFile[0];
		}
		return watcher.getWatchedFiles();
		
	}

	@SuppressWarnings("rawtypes")
	public Class[] getAllReturnedTypes() {
		return new Class[] {};
	}

	public String[] getParameterNames(String methodName) {
		// Names not listed here return null.
		if (methodName.equals("setCallBackMethod")) {
			return new String[] {"method"};
		} else if (methodName.equals("register")) {
			return new String[] {"String developerName", "String licenseKey"};
		} else if (methodName.equals("watchFile")) {
			return new String[] {"JSFile file / String filePath", "[Object[] methodArguments]"};
		} else if (methodName.equals("getMD5Checksum")) {
			return new String[] {"JSFile file / String filePath"};
		} else if (methodName.equals("stopWatching")) {
			return new String[] {"JSFile file / String filePath"};
		} else if (methodName.equals("isFileOpen")) {
			return new String[] {"JSFile file / String filePath"};
		}
		
		return null;
	}

	public String getSample(String arg0) {
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName.equals("getOpenFiles")) {
			return "Returns a JSFile[] array of watched files that are open. The check that is done simply checks if a file can be written to.";
		} else if (methodName.equals("getRemovedFiles")) {
			return "Returns a JSFile[] array of watched files that are now longer found.";
		} else if (methodName.equals("getWatchedFiles")) {
			return "Returns a JSFile[] array of watched files.";
		} else if (methodName.equals("setCallBackMethod")) {
			return "Sets the method to be called when a file has been modified. Needs to be called only once. The method receives a JSFile object of the watched file as arguments[0] and the optional methodArguments as arguments[1].";
		} else if (methodName.equals("watchFile")) {
			return "Watches the given file and calls the method provided using setCallBackMethod if the file is modified.";
		} else if (methodName.equals("register")) {
			return "Registers the plugin and returns true if successful.";
		} else if (methodName.equals("getVersion")) {
			return "Returns the version of the plugin.";
		} else if (methodName.equals("getRegistration")) {
			return "Returns the registration information of the plugin.";
		} else if (methodName.equals("isActive")) {
			return "Returns true if the FileWatcher is active. Can be used to turn off file watching (by providing false).";
		} else if (methodName.equals("getMD5Checksum")) {
			return "Returns a MD5 checksum of the given file.";
		} else if (methodName.equals("stopWatching")) {
			return "Stops watching the given file.";
		} else if (methodName.equals("isFileOpen")) {
			return "Tries to find out if a given file is open and returns <code>true</code> if it is. On Windows, this is done by checking the <code>File.canWrite()</code> method. If the file can be written, the method attempts to rename it. On any other system a <code>lsof</code> command is used. This is not perfect, but should work in most cases.";
		}
		
		return null;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	/**
	 * Returns the registration status information.
	 */
	public String js_getRegistration() {
		return registration.getRegistration();
	}

	/**
	 * Returns the plugin name and version.
	 */
	public String js_getVersion() {
		return PLUGIN_NAME + " " + PLUGIN_VERSION;
	}

	/**
	 * Register the plugin, i.e. validate licensing information.
	 * 
	 * @param developerName
	 *            Name of the developer
	 * @param licenseKey
	 *            License key
	 * @return Boolean whether or not the plugin has been successfully
	 *         registered.
	 */
	public boolean js_register(String developerName, String licenseKey) {
		return registration.vpl(PLUGIN_NAME, PLUGIN_ID, developerName,
				licenseKey, PLUGIN_VERSION);
	}
	
	public boolean js_isFileOpen(Object[] args) {
		
		
		if (args == null) {
			return false;
		}
		
		if (args.length == 0) {
			return false;
		}
		
		if (!(args[0] instanceof JSFile) &&
			!(args[0] instanceof String)) {
			return false;
		}
		
		File f;
		
		if (args[0] instanceof JSFile) {
			f = ((JSFile)args[0]).getFile();
		} else {
			f = new File((String)args[0]);
		}
		
		return isFileOpen(f);
		
	}
	
	protected static boolean isFileOpen(File f) {
		// check if the file exists
		if (f == null) {
			return false;
		}

		if (!f.exists()) {
			return false;
		}
		String filePath = f.getAbsolutePath();
		String osName = System.getProperty("os.name");
		// Windows has no lsof, so an open file is detected by trying to rename it, which fails
		// while another process holds it.
		if (osName.toLowerCase().contains("windows")) {
			if (!f.canWrite()) {
				// most probably it is being written to!
				// We actually do not know for sure - can happen if file
				// permissions changed!
				return true;
			}

			// an open file cannot be renamed on Windows, so try renaming it
			// to a temporary name and back
			File parentFolder = f.getParentFile();
			boolean result;
			try {
				// A temp file is created only to get a unique name, then deleted so the rename
				// target does not exist.
				File tempFile = File.createTempFile("filewatcher_", "");
				String testFileName = tempFile.getName();
				tempFile.delete();
				// The test name is placed in the file's own folder so the rename stays on the same
				// volume.
				File testFile = new File(parentFolder.getAbsoluteFile() + "\\" + testFileName);
				result =  f.renameTo(testFile);
				// Only a successful rename is undone; if the rename back fails the file is left
				// under the test name.
				if (result) {
					testFile.renameTo(f);
				}
			} catch (IOException e) {
				return false; // probably can't write tmp files
			} 				
			// A failed rename is read as the file being open.
			return !result;
			
		} else {
			try {
				// Any output from lsof means some process has the file open; no output, or a
				// missing lsof, means not open.
				String[] commands = { "lsof", filePath };
				Process p = Runtime.getRuntime().exec(commands);
				InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
				StringBuffer buffer = new StringBuffer();
				// Stdout is read to end of stream; stderr is not read.
				for (;;) {
					int c = stdoutStream.read();
					if (c == -1) {
						break;
					}
					buffer.append((char) c);
				}
				String outputText = buffer.toString();
				stdoutStream.close();
				if (outputText != null && outputText.length() > 0) {
					// we have a result - this means the file is open
					return true;
				} else {
					return false;
				}

			} catch (Exception e) {
				System.out.println("Exception occured during fileIsOpen: "
						+ e.getMessage());
				return false;
			}
		}
	}

}
