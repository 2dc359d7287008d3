package com.norsania.plugins.google;

import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.docs.DocumentEntry;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.DocumentListFeed;
import com.google.gdata.data.docs.FolderEntry;
import com.google.gdata.data.docs.PresentationEntry;
import com.google.gdata.data.docs.SpreadsheetEntry;
import com.google.gdata.util.ServiceException;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the files of a local folder tree; the option fields are stored and returned through the
 * script API but the upload path below reads none of them.
 */
public class FolderUploader implements IScriptObject {

	private DocumentService _service;
	
	private boolean _keepFolderStructure = true;
	private boolean _recursive = true;
	private String _remoteFolderPath = null;
	private boolean _addAll = false;
	/**
	 * Skipping existing files is the default, while adding and replacing are off.
	 */
	private boolean _skipAll = true;
	private boolean _replaceAll = false;
	private boolean _disableRetries = false;

	public FolderUploader(DocumentService service) {
		_service = service;
	}
	
	// **************************************************************************************
	// SCRIPTING API
	// **************************************************************************************	

	/**
	 * the folder structure will be preserved and passed to google
	 */
	public boolean js_getKeepFolderStructure() {
		return _keepFolderStructure;
	}

	/**
	 * upload files, even if they occur in subfolders
	 */
	public boolean js_getRecursive() {
		return _recursive;
	}

	/**
	 * the target folder on google docs which is used as the root level
	 */
	public String js_getRemoteFolderPath() {
		return _remoteFolderPath;
	}

	/**
	 * will try to add all files (even if exist)
	 * ID will change if file already exist
	 */
	public boolean js_getAddAll() {
		return _addAll;
	}

	/**
	 * will skip all files which already exist
	 */
	public boolean js_getSkipAll() {
		return _skipAll;
	}

	/**
	 * will delete previous files with same name
	 * ID will change
	 */
	public boolean js_getReplaceAll() {
		return _replaceAll;
	}

	/**
	 * if upload fails because of invalid data or unsupported format,
	 * do not try again. 
	 */
	public boolean js_getDisableRetries() {
		return _disableRetries;
	}

	/**
	 * the folder structure will be preserved and passed to google
	 */
	public void js_setKeepFolderStructure(boolean keepFolderStructure) {
		_keepFolderStructure = keepFolderStructure;
	}

	/**
	 * upload files, even if they occur in subfolders
	 */
	public void js_setRecursive(boolean recursive) {
		_recursive = recursive;
	}

	/**
	 * the target folder on google docs which is used as the root level
	 */
	public void js_setRemoteFolderPath(String remoteFolderPath) {
		_remoteFolderPath = remoteFolderPath;
	}

	/**
	 * will try to add all files (even if exist)
	 * ID will change if file already exist
	 */
	public void js_setAddAll(boolean addAll) {
		_addAll = addAll;
	}

	/**
	 * will skip all files which already exist
	 */
	public void js_setSkipAll(boolean skipAll) {
		_skipAll = skipAll;
	}

	/**
	 * will delete previous files with same name
	 * ID will change
	 */
	public void js_setReplaceAll(boolean replaceAll) {
		_replaceAll = replaceAll;
	}

	/**
	 * if upload fails because of invalid data or unsupported format,
	 * do not try again. 
	 */
	public void js_setDisableRetries(boolean disableRetries) {
		_disableRetries = disableRetries;
	}

		
	
	/**
     * Uploads all files of a local folder, including those in subfolders, to Google Docs.
     * Does not create subfolders for the moment. Upload all files in one folder.
     * 
     * @param optional the folder (path String or JSFile), and recursive (optional, default is true, currently not used).
     * @return null
     */
	public Document[] js_uploadFolder(Object[] optional) {
		// The first argument has to be a path String or a JSFile; anything else is reported
		// through GoogleProvider and null is returned.
		if(optional == null || optional.length == 0 ||
			optional[0] instanceof String == false && optional[0] instanceof JSFile == false
		) {
			GoogleProvider.handleError(new Exception("Wrong arguments provided for uploadFolder"));
			return null;
		}
		File folder = null;
		if(optional[0] instanceof String) {
			folder = new File((String) optional[0]);
		} else {
			folder = ((JSFile)optional[0]).getFile();
		}
		if(!folder.exists() || !folder.isDirectory()) {
			GoogleProvider.handleError(new Exception("Folder does not exist or given file is not a folder."));
			return null;
		}
		// The optional second argument is parsed but the walk below is always recursive.
		boolean recursive = true;
		if(optional.length >= 2 && optional[1] instanceof Boolean) {
			recursive = (Boolean) optional[1];
		}
		uploadFolder(folder);
		// Always null, even when files were uploaded; the created documents are not collected.
		return null;
	}	
    
    /**
     * Depth-first walk: every regular file in every subdirectory is uploaded flat to the root,
     * with no remote folders created; listFiles() returns null for an unreadable directory, which
     * would throw here.
     */
    private void uploadFolder(File folder) {
    	for(File file : folder.listFiles()) {
			if(file.isDirectory()) {
				uploadFolder(file);
			} else {
				uploadFile(file);
			}
		}
    }
    
 	private Document uploadFile(File file) {
		// Use the plugin's classloader as context classloader while resolving
		// the media type and uploading; the previous one is restored afterwards.
        ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
        try {
            // The MIME type is looked up from the file extension only, and this lookup runs under the
            // plugin's classloader set just above.
            String mimeType = DocumentListEntry.MediaType.fromFileName(file.getName()).getMimeType();
            DocumentListEntry newDocument = new DocumentListEntry();
            newDocument.setFile(file, mimeType);
            newDocument.setTitle(new PlainTextConstruct(file.getName()));
			// Posting to the root feed places each upload at the top level; a failure on one file
			// is reported and the walk continues with the next.
			newDocument = _service.getService().insert(new URL("https://docs.google.com/feeds/default/private/full/"), newDocument);
			return DocumentService.createDocumentFromDocumentListEntry(_service, newDocument);
		} catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		} catch (IOException e) {
			GoogleProvider.handleError(e);
		} catch (ServiceException e) {
			GoogleProvider.handleError(e);
		} catch (IllegalArgumentException e) {
			GoogleProvider.handleError(e);
		} finally {
            // Restored in finally so the caller's thread keeps its original classloader even when
            // the upload fails.
            Thread.currentThread().setContextClassLoader(saveCl);
		}
		return null;
    }
 	
	// **************************************************************************************
	// IScriptObject methods
	// **************************************************************************************	
	
	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName) {
		return false;
	}
	
	//------------------------------Internal
	@SuppressWarnings("serial")
	class FolderUploadException extends Exception {

		public FolderUploadException() {
			super();
		}
		
		public FolderUploadException(String msg) {
			super(msg);
		}
		
	}

	/**
	 * Search in Google Docs if the folder exist
	 * Create it if necessary
	 * @param remoteFolderPath the slash separated folder path
	 * @return the last folder of the path, or null
	 */
	private DocumentListEntry getRemoteFolderByPath(String remoteFolderPath) {
		if(remoteFolderPath == null || remoteFolderPath.length() < 1) {
			return null;
		}
		// Leading, trailing or doubled slashes yield empty segments, which are skipped; for
		// example "/a//b/" walks "a" then "b".
		String[] pathArray = remoteFolderPath.split("/");
		DocumentListFeed rootFolders = getRootFolders();
		DocumentListEntry parentRemoteFolder = null;
		DocumentListEntry currentRemoteFolder = null;
		for(String folder : pathArray) {
			if(folder.length() == 0) {
				// can be at path start
				continue;
			}
			// Every segment is looked up among top-level folders only, not inside the previous
			// segment, so "a/b" matches a top-level "b" if one exists.
			currentRemoteFolder = findDocByTitle(folder, rootFolders);
			if(currentRemoteFolder == null || currentRemoteFolder.getType().equals("folder") == false) {
				try {
					if(parentRemoteFolder == null) {
						currentRemoteFolder = createEmptyDocument(folder, "folder");
					} else {
						currentRemoteFolder = createSubFolder(folder, parentRemoteFolder.getResourceId());
					}
				} catch (Exception e) {
					// A failed creation is only printed, leaving currentRemoteFolder as found or
					// null, and the next segment then treats it as having no parent.
					e.printStackTrace();
				}
			}
			parentRemoteFolder = currentRemoteFolder;
		}
		return currentRemoteFolder;
	}
	
	private DocumentListFeed getRootFolders() {
		DocumentListFeed retval = new DocumentListFeed();
		try {
			URL feedUri = new URL("https://docs.google.com/feeds/default/private/full/-/folder");
			DocumentListFeed feed = _service.getService().getFeed(feedUri, DocumentListFeed.class);
			List<DocumentListEntry> list = new ArrayList<DocumentListEntry>();
			for (DocumentListEntry doc : feed.getEntries()) {
				// Keeps only folders that have no parent link, that is, folders at the top level.
				if (!doc.getParentLinks().isEmpty() == true) {
					continue;
				}
				list.add(doc);
			}
			retval.setEntries(list);
			return retval;
		} catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		} catch (IOException e) {
			GoogleProvider.handleError(e);
		} catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		// Null after a request error, which findDocByTitle would then dereference.
		return null;
	}
    
    public DocumentListFeed getSubFolders(String resourceId) throws IOException, MalformedURLException, ServiceException, FolderUploadException {
    	if(resourceId == null) {
			throw new FolderUploadException("resourceId is null");
		}
		String feedUrl = "https://docs.google.com/feeds/default/private/full/"+resourceId+"/contents";
		return _service.getService().getFeed(new URL(feedUrl), DocumentListFeed.class);
    }

	
    private DocumentListEntry findDocByTitle(String title, DocumentListFeed documentListFeed) {
        for (DocumentListEntry doc : documentListFeed.getEntries()) {
            // The title has to match exactly, including case, and the first match wins.
            if (doc.getTitle().getPlainText().equals(title))
                return doc;
        }
        return null;
    }
    
    public DocumentListEntry createEmptyDocument(String title, String type) throws MalformedURLException, IOException,
            ServiceException, FolderUploadException {

            if (title == null ||
                type == null) {
                throw new FolderUploadException("title or type is null");
            }

            DocumentListEntry newEntry = null;
            // Types other than these four leave newEntry null, and setTitle below then throws
            // NullPointerException.
            if (type.equals("document"))
                newEntry = new DocumentEntry();
            else if (type.equals("presentation"))
                newEntry = new PresentationEntry();
            else if (type.equals("spreadsheet"))
                newEntry = new SpreadsheetEntry();
            else if (type.equals("folder"))
                newEntry = new FolderEntry();

            newEntry.setTitle(new PlainTextConstruct(title));

            return _service.getService().insert(new URL("https://docs.google.com/feeds/default/private/full/"), newEntry);
    }
    
    public DocumentListEntry createSubFolder(String title, String folderResourceId) throws IOException,
            ServiceException, FolderUploadException {

                DocumentListEntry newEntry = new FolderEntry();
                
                newEntry.setTitle(new PlainTextConstruct(title));

                // Posting to "<parent>/-/folder" creates the new folder inside the given parent
                // instead of at the root.
                URL url = new URL("https://docs.google.com/feeds/default/private/full/" + folderResourceId + "/-/folder");

                return _service.getService().insert(url, newEntry);
    }
    
}
