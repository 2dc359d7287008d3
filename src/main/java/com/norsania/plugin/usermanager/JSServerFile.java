/*
 * Exposes a file that lives on the server to Servoy scripting. Most js_ methods forward to the
 * shared UserManagerProvider, passing this object, and the provider carries out the actual file
 * operation. The object holds only a serializable RemoteFile path and the provider reference, and
 * the provider can read the path back through getRemoteFile or getFilePath. The IScriptObject
 * methods supply tooltips and argument hints keyed by the method name without the js_ prefix.
 * Loosely typed script arguments are sorted by type before delegation, and unsupported types get
 * false rather than a provider call.
 */
package com.norsania.plugin.usermanager;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("nls")
public class JSServerFile  implements Serializable, IScriptObject
{
	private static final long serialVersionUID = 596347856427610853L;

	/**
	 * Null unless the two-argument constructor runs; getFilePath, toString and js_getAbsoluteFile
	 * dereference it, so they need an instance built with a path.
	 */
	private RemoteFile remotePath;
	
	/**
	 * Target of every delegated call; the no-argument constructor leaves it null, so the js_
	 * methods need one of the other constructors.
	 */
	private UserManagerProvider provider;
	
	public JSServerFile(){
	}
	
	public JSServerFile(UserManagerProvider provider){
		this.provider = provider;
	}
	
	public JSServerFile(UserManagerProvider provider, String path){
		this.provider = provider;
		remotePath = new RemoteFile(path);
	}

	public RemoteFile getRemoteFile()
	{
		return remotePath;
	}
	
	@Override
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String getFilePath(){
		return remotePath.getFilePath();
	}
	
	/**
	 * Returns display hints for the arguments of the named method, and null for any method without
	 * an entry here.
	 */
	@Override
	public String[] getParameterNames(String methodName)
	{
		if (methodName.equals("getContent"))
		{
			return new String[] {"[String targetPath / JSFile targetFile]", "[boolean overwrite]"};
		}

		if (methodName.equals("getTXTContent"))
		{
			return new String[] {"[String targetPath / JSFile targetFile]"};
		}

		if (methodName.equals("renameTo"))
		{
			return new String[] {"String targetPath / JSServerFile targetFile"};
		}

		if (methodName.equals("setLastModified"))
		{
			return new String[] {"Date lastModified / long lastModifiedMS"};
		}

		if (methodName.equals("copyFileOnServer"))
		{
			return new String[] {"targetFile"};
		}
		
		return null;
	}

	@Override
	public String getSample(String methodName)
	{
		return null;
	}

	/**
	 * Keys are method names without the js_ prefix, e.g. canRead for js_canRead; unknown names
	 * yield null.
	 */
	@Override
	public String getToolTip(String methodName)
	{
		if (methodName.equals("canRead"))
		{
			return "Returns <code>true</code> if the file exists and is readable.";
		}

		if (methodName.equals("canWrite"))
		{
			return "Returns <code>true</code> if the file exists and can be modified.";
		}

		if (methodName.equals("createNewFile"))
		{
			return "Returns <code>true</code> if the file did not already exist and could be created.";
		}

		if (methodName.equals("deleteFile"))
		{
			return "Returns <code>true</code> if the file was deleted successfully.";
		}

		if (methodName.equals("deleteFolder"))
		{
			return "Returns <code>true</code> if the folder was deleted successfully. All files inside this folder are also deleted.";
		}

		if (methodName.equals("exists"))
		{
			return "Returns <code>true</code> if the file (or directory) exists on the filesystem.";
		}

		if (methodName.equals("getAbsoluteFile"))
		{
			return "Returns the absolute form of this abstract pathname.";
		}

		if (methodName.equals("getAbsolutePath"))
		{
			return "Returns the absolute pathname string of this abstract pathname.";
		}

		if (methodName.equals("getContent"))
		{
			return "Gets the content of this file and either returns a byte[] or writes the data to the given JSFile or file path. In case of the latter <code>true</code> is returned if successful. The optional boolean overwrite controls whether an existing file will be overwritten or not (defaults to false).";
		}

		if (methodName.equals("getName"))
		{
			return "Returns the name of this file or directory. This is just the last name in the pathname's name sequence. If the pathname's name sequence is empty, then the empty string is returned.";
		}

		if (methodName.equals("getParent"))
		{
			return "Returns the pathname string of this file's parent, or <code>null</code> if this pathname does not name a parent directory.";
		}

		if (methodName.equals("getParentFile"))
		{
			return "Returns the parent file as JSServerFile object.";
		}

		if (methodName.equals("getPath"))
		{
			return "Returns the path to this file.";
		}

		if (methodName.equals("getTXTContent"))
		{
			return "Returns the textual content of this file as String.";
		}

		if (methodName.equals("isAbsolute"))
		{
			return "Returns <code>true</code> if the path is absolute (starts with / on Unix or a drive letter on Windows).";
		}

		if (methodName.equals("isDirectory"))
		{
			return "Returns <code>true</code> if this file is a directory.";
		}

		if (methodName.equals("isFile"))
		{
			return "Returns <code>true</code> if this file is a file.";
		}

		if (methodName.equals("isHidden"))
		{
			return "Returns <code>true</code> if this file is hidden.";
		}

		if (methodName.equals("lastModified"))
		{
			return "Returns the last modified date of this file.";
		}

		if (methodName.equals("list"))
		{
			return "Returns a String[] array with the files and directories inside this file (if it is a directory).";
		}

		if (methodName.equals("listFiles"))
		{
			return "Returns a JSServerFile[] array with the files and directories inside this file (if it is a directory).";
		}

		if (methodName.equals("mkdir"))
		{
			return "Returns <code>true</code> if this file could be created as a new directory.";
		}

		if (methodName.equals("mkdirs"))
		{
			return "Returns <code>true</code> if this file could be created as a new directory (and all its parents if not existing).";
		}

		if (methodName.equals("renameTo"))
		{
			return "Returns <code>true</code> if this file could be renamed to the given name or JSServerFile.";
		}

		if (methodName.equals("setLastModified"))
		{
			return "Returns <code>true</code> if last modified date of this file could be set to he given value.";
		}

		if (methodName.equals("setReadOnly"))
		{
			return "Returns <code>true</code> if the readonly attribute was set successfully.";
		}

		if (methodName.equals("size"))
		{
			return "Returns the size of the file in bytes.";
		}

		if (methodName.equals("copyFileOnServer"))
		{
			return "Copies this file to the given target and returns <code>true</code> if successful.";
		}

		
		return null;
	}

	@Override
	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	public boolean js_canRead()
	{
		return provider.fileCanRead(this);
	}

	public boolean js_canWrite()
	{
		return provider.fileCanWrite(this);
	}

	public boolean js_copyFileOnServer(JSServerFile target)
	{
		return provider.fileCopyFileOnServer(this, target);
	}

	/**
	 * Only a String first argument is used, passed to the provider as the character set; a missing
	 * argument or any other type leaves it null.
	 */
	public String js_getTXTContent(Object[] args)
	{
		String charset = null;
		if (args != null && args.length > 0 && args[0] instanceof String)
		{
			charset = (String)args[0];
		}
		return provider.fileGetTXTContent(this, charset);
	}

	/**
	 * Returns the provider's result, or false without calling the provider when the first argument
	 * is neither a String nor a JSFile.
	 */
	public Object js_getContent(Object[] args)
	{
		// With no arguments targetPath stays null and overwrite stays false, so the provider
		// receives (this, null, false).
		String targetPath = null;
		boolean overwrite = false;
		if (args != null && args.length > 0)
		{
			if (args[0] instanceof String)
			{
				targetPath = (String)args[0];
			}
			else if (args[0] instanceof JSFile)
			{
				// A JSFile target is reduced to its absolute local path, so both accepted forms
				// reach the provider as a String.
				targetPath = ((JSFile)args[0]).getFile().getAbsolutePath();
			}
			else
			{
				return false;
			}

			// A second argument that is not a Boolean is ignored: ("/tmp/out.bin", true) gives
			// overwrite true, while ("/tmp/out.bin", "yes") keeps it false.
			if (args.length >= 2 && args[1] instanceof Boolean)
			{
				overwrite = ((Boolean)args[1]).booleanValue();
			}
		}

		return provider.fileGetContent(this, targetPath, overwrite);
	}
	
	public boolean js_createNewFile()
	{
		return provider.fileCreateNewFile(this);
	}

	public boolean js_deleteFile()
	{
		return provider.fileDeleteFile(this);
	}

	public boolean js_deleteFolder()
	{
		return provider.fileDeleteFolder(this);
	}
	
	public boolean js_exists()
	{
		return provider.fileExists(this);
	}

	public JSServerFile js_getAbsoluteFile()
	{
		// Hands the stored path string to fileGetFile rather than passing this object, so the
		// result is whatever the provider returns for that path.
		return provider.fileGetFile(remotePath.getFilePath());
	}

	public String js_getAbsolutePath()
	{
		return provider.fileGetAbsolutePath(this);
	}

	public String js_getName()
	{
		return provider.fileGetName(this);
	}

	public String js_getParent()
	{
		return provider.fileGetParent(this);
	}

	public JSServerFile js_getParentFile()
	{
		// Asks for the parent path first and returns null when the provider reports none;
		// otherwise resolves that path through fileGetFile.
		String p = provider.fileGetParent(this);
		if (p == null) return null;
		return provider.fileGetFile(p);
	}

	public String js_getPath()
	{
		return provider.fileGetPath(this);
	}
	
	public boolean js_isAbsolute()
	{
		return provider.fileIsAbsolute(this);
	}

	public boolean js_isDirectory()
	{
		return provider.fileIsDirectory(this);
	}

	public boolean js_isFile()
	{
		return provider.fileIsFile(this);
	}

	public boolean js_isHidden()
	{
		return provider.fileIsHidden(this);
	}
	
	public Date js_lastModified()
	{
		// A provider value of 0 maps to null instead of a Date at the epoch.
		long lm = provider.fileLastModified(this);
		if (lm == 0) return null;
		return new Date(lm);

	}

	public String[] js_list()
	{
		return provider.fileList(this);
	}

	public JSServerFile[] js_listFiles()
	{
		return provider.listFiles(this);
	}

	public boolean js_mkdir()
	{
		return provider.fileMkdir(this);
	}

	public boolean js_mkdirs()
	{
		return provider.fileMkdirs(this);
	}

	public boolean js_renameTo(Object args)
	{
		JSServerFile dest;
		// A String is wrapped in a new JSServerFile sharing this provider, and a JSServerFile is
		// used as is. Null or any other type returns false without contacting the provider.
		if (args != null && args instanceof String)
		{
			dest = new JSServerFile(provider, (String)args);
		}
		else if (args != null && args instanceof JSServerFile)
		{
			dest = (JSServerFile)args;
		}
		else
		{
			return false;
		}

		return provider.fileRenameTo(this, dest);
	}

	public boolean js_setLastModified(Object args)
	{
		// Accepts a Date through getTime or any Number through longValue, so 1.7 becomes 1 ms; any
		// other type returns false.
		long date;
		if (args instanceof Date)
		{
			date = ((Date)args).getTime();
		}
		else if (args instanceof Number)
		{
			date = ((Number)args).longValue();
		}
		else
		{
			return false;
		}

		return provider.fileSetLastModified(this, date);
	}

	public boolean js_setReadOnly()
	{
		return provider.fileSetReadOnly(this);
	}

	public long js_size()
	{
		return provider.fileSize(this);
	}

	public String toString(){
		return remotePath.getFilePath();
	}
}
