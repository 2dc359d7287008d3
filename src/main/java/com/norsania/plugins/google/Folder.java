/*
 * Exposes a Google Docs folder to Servoy scripts as a Document subclass whose listing, lookup and
 * search methods read the folder's contents feed. Every feed URL is built from the wrapped entry's
 * resource id by getFolderFeedUrl, so `_entry` must be set before any listing or search is called.
 * Adding, removing and creating subfolders go through the shared DocumentService. Each entry read
 * back from a feed is wrapped as a Folder or a Document, and new Folder objects are given the same
 * service. The IScriptObject methods supply editor hints and mark Document's content and revision
 * methods as deprecated for folders.
 */
package com.norsania.plugins.google;

import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.DocumentListFeed;
import com.google.gdata.data.docs.FolderEntry;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Folder extends Document implements IScriptObject {

	public Folder() {
		
	}
	
	public Folder(FolderEntry folder, DocumentService service) {
		_service = service;
		_entry = folder;
	}
	
	/**
	 * Re-fetches the entry by resource id so that `_entry` holds a FolderEntry rather than the
	 * generic list entry. On a URL, I/O or service error, the error goes to
	 * GoogleProvider.handleError and `_entry` is left unassigned by this constructor.
	 */
	public Folder(DocumentListEntry folder, DocumentService service) {
		_service = service;
		try {
			_entry = _service.getService().getEntry(new URL("https://docs.google.com/feeds/default/private/full/"+folder.getResourceId()), FolderEntry.class);
		} catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		} catch (IOException e) {
			GoogleProvider.handleError(e);
		} catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}	
	}

	
	/**
	 * Adds the given document to this folder.
	 *
	 * @param document the document to add.
	 */
	public Document js_addToFolder(Object document) {
		// The cast throws ClassCastException if a script passes anything other than a Document.
		return _service.js_addToFolder((Document)document, this);
	}

	/**
	 * Removes the given document from this folder.
	 * 
	 * @param documentToRemove the document to remove.
	 * @return true if the removal was successful, false otherwise.
	 */
	public boolean js_removeFromFolder(Document documentToRemove) {
		return _service.js_removeFromFolder(documentToRemove, this);
	}
	
	/**
	 * Creates and returns a subfolder with the given name.
	 */
	public Folder js_createSubfolder(String folderName) {
		// The service reads the folder name from the first array element and the parent folder
		// from the second.
		return _service.js_createFolder(new Object[] {folderName, this});
	}
	
	public DocumentRevision[] js_getRevisions() {
		// Folders have no revisions, so this always returns an empty array instead of querying the
		// server.
		return new DocumentRevision[0];
	}

	/**
	 * Returns a Document[] array of all Documents inside this Folder.
	 * 
	 * @return an Document[] array.
	 */
	public Document[] js_list() {
		// Only the direct contents of this folder are read. Subfolders are returned as entries but
		// are not descended into.
		String feedUrl = getFolderFeedUrl();
		try {
			DocumentListFeed feed = _service.getService().getFeed(new URL(feedUrl), DocumentListFeed.class);
			ArrayList<Document> result = new ArrayList<Document>();
			for(DocumentListEntry entry : feed.getEntries()) {
				String entryType = entry.getType();
				// Entry types are compared case-insensitively, so "folder" and "FOLDER" both
				// produce a Folder. Every other type produces a plain Document.
				if(entryType.equalsIgnoreCase("folder")) {
					result.add(new Folder(entry, _service));
				} else {
					result.add(new Document(entry, _service));
				}
			}
			return result.toArray(new Document[result.size()]);
		} catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		} catch (IOException e) {
			GoogleProvider.handleError(e);
		} catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		// Reached only after an error has been passed to handleError; an empty folder returns an
		// empty array instead.
		return null;
	}
	
	/**
	 * Returns the subfolder with the given (exact) name or null
	 * if not found.
	 * 
	 * @return the Folder or null.
	 */
	public Folder js_getSubfolder(String name) {
		String feedUrl = getFolderFeedUrl();
		try {
			com.google.gdata.client.DocumentQuery query = new com.google.gdata.client.DocumentQuery(new URL(feedUrl));
			query.setTitleQuery(name);
			// With the exact-title flag set, "Reports" does not match "Reports 2024".
			query.setTitleExact(true);
			DocumentListFeed feed = _service.getService().getFeed(query, DocumentListFeed.class);
			for(DocumentListEntry entry : feed.getEntries()) {
				String type = entry.getType();
				// Matching entries that are not folders are skipped. The first matching folder in
				// feed order wins, and later folders with the same title are ignored.
				if(type.equalsIgnoreCase("folder")) {
					return new Folder(entry, _service);
				}
			}
		} catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		} catch (IOException e) {
			GoogleProvider.handleError(e);
		} catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * @return the URL of the feed listing the contents of this folder.
	 */
	protected String getFolderFeedUrl() {
		return "https://docs.google.com/feeds/default/private/full/" + _entry.getResourceId() + "/contents";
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
		if(methodName.equals("addToFolder")) {
			return new String[] {"Document document"};
		} else if(methodName.equals("addToFolder")) {
			return new String[] {"Document document"};
		} else if(methodName.equals("createSubfolder")) {
			return new String[] {"String folderName"};
		} else if(methodName.equals("getSubfolder")) {
			return new String[] {"String folderName"};
		} else if(methodName.equals("removeFromFolder")) {
			return new String[] {"documentToRemove"};
		} else if(methodName.equals("getDocumentsByQuery")) {
			return new String[] {"DocumentQuery query / String fullTextQuery"};
		}
		// Method names not handled here fall back to Document's parameter hints.
		return super.getParameterNames(methodName);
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
		if(methodName.equals("addToFolder")) {
			return "Adds the given document to this folder.";
		} else if(methodName.equals("removeFromFolder")) {
			return "Removes the given document from this folder.";
		} else if(methodName.equals("createSubfolder")) {
			return "Creates and returns a subfolder with the given name.";
		} else if(methodName.equals("getSubfolder")) {
			return "Returns the subfolder with the given (exact) name of null if not found.";
		} else if(methodName.equals("list")) {
			return "Returns a Document[] array of all Documents inside this Folder.";
		} else if(methodName.equals("getDocumentsByQuery")) {
			return "Returns a Documents[] arary with all Documents matching the given DocumentQuery or full text String in this folder.";
		}
		// Method names not handled here fall back to Document's tooltips.
		return super.getToolTip(methodName);
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName) {
		if(methodName.equals("getRevisions")) {
			return true;
		} else if(methodName.equals("exportContent")) {
			return true;
		} else if(methodName.equals("exportRevisionContent")) {
			return true;
		} else if(methodName.equals("exportRevisionToFile")) {
			return true;
		} else if(methodName.equals("exportToFile")) {
			return true;
		} else if(methodName.equals("setContentFromFile")) {
			return true;
		} else if(methodName.equals("setTxtContent")) {
			return true;
		}
		return super.isDeprecated(methodName);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuilder().append("[Folder: ").append(js_getName()).append("]").toString();
	}

	/**
	 * Returns a Documents[] array with all Documents matching the given DocumentQuery
	 * or full text String in this folder.
	 * 
	 * @param optional the DocumentQuery or complete text String to look for.
	 * @return the matching documents, or null.
	 */
	public Document[] js_getDocumentsByQuery(Object[] optional) {
		if(optional == null || optional.length == 0) {
			return null;
		}
		// Only the first argument is used. Any type other than DocumentQuery or String gives null
		// without making a request.
		if(optional[0] instanceof DocumentQuery || optional[0] instanceof String) {
			try {
				DocumentQuery query;
				if(optional[0] instanceof DocumentQuery) {
					// A supplied DocumentQuery keeps its own feed URL, so its results are limited
					// to this folder only if that query was built on this folder's feed.
					query = (DocumentQuery) optional[0];
				} else {
					// For a plain String, a full-text query is built on this folder's contents
					// feed, so only entries in this folder are searched.
					query = new DocumentQuery(new URL(getFolderFeedUrl()));
					query.js_setFullTextQuery((String) optional[0]);
				}
				com.google.gdata.client.DocumentQuery q = query.getQuery();
				DocumentListFeed feed = _service.getService().getFeed(q, DocumentListFeed.class);
				ArrayList<Document> result = new ArrayList<Document>();
				for(DocumentListEntry entry : feed.getEntries()) {
					// Each entry goes through the service's factory method, unlike js_list, which
					// chooses between Folder and Document by itself.
					result.add(DocumentService.createDocumentFromDocumentListEntry(_service, entry));
				}
				return result.toArray(new Document[result.size()]);
			} catch (MalformedURLException e) {
				GoogleProvider.handleError(e);
			} catch (IOException e) {
				GoogleProvider.handleError(e);
			} catch (ServiceException e) {
				GoogleProvider.handleError(e);
			}
			return null;
		}
		return null;
	}
}
