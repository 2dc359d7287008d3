/*
 * Wraps one Google Documents List entry for Servoy scripting. The js_ methods read properties from
 * the held DocumentListEntry, and they write changes back with update or updateMedia, storing the
 * entry the server returns in place of the old one. Sharing is managed by reading and writing the
 * entry's ACL feed through the GData service that DocumentService supplies, while exports and
 * folder moves are handed to DocumentService itself. The IScriptObject methods give the scripting
 * editor parameter names and tooltips keyed by method or property name. Most network or service
 * failures go to GoogleProvider.handleError and come back as false or null instead of as
 * exceptions.
 */
package com.norsania.plugins.google;

import com.google.gdata.data.Link;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.OutOfLineContent;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.acl.AclEntry;
import com.google.gdata.data.acl.AclFeed;
import com.google.gdata.data.acl.AclRole;
import com.google.gdata.data.acl.AclScope;
import com.google.gdata.data.acl.AclWithKey;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.FolderEntry;
import com.google.gdata.data.docs.RevisionEntry;
import com.google.gdata.data.docs.RevisionFeed;
import com.google.gdata.data.media.MediaByteArraySource;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.util.ServiceException;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance holds one entry and the service it came from; revision, permission and folder
 * wrappers are built from them on demand and are not cached.
 */
public class Document implements IScriptObject {
	/**
	 * Replaced after each successful update or updateMedia, so later reads and updates work on the
	 * server's latest copy of the entry.
	 */
	protected DocumentListEntry	_entry;
	/**
	 * Gives the GData service used for feeds, inserts and entry fetches, plus the export and
	 * folder helpers that some methods delegate to.
	 */
	protected DocumentService	_service;

	/**
	 * Leaves both fields null, so most methods would throw NullPointerException until they are
	 * set.
	 */
	public Document() {
		super();
	}

	/**
	 * Stores the entry and service as given; nothing is fetched here.
	 */
	public Document(DocumentListEntry entry, DocumentService service) {
		this._entry = entry;
		this._service = service;
	}

	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * Gives the editor a display string per parameter: brackets mark an optional argument and a
	 * slash marks alternative types. Unknown method names give null.
	 */
	@Override
	public String[] getParameterNames(String methodName) {
		if (methodName.equals("addPermission")) {
			return new String[] {"DocumentAccess permission / String address", "[String scope]",
				"[String role]"};
		}
		if (methodName.equals("addToFolder")) {
			return new String[] {"Folder folderToAddTo"};
		}
		if (methodName.equals("exportContent")) {
			return new String[] {"[String fileType]"};
		}
		if (methodName.equals("exportRevisionContent")) {
			return new String[] {"DocumentRevision revision", "[String fileType]"};
		}
		if (methodName.equals("exportRevisionToFile")) {
			return new String[] {"DocumentRevision revision", "JSFile file / String filePath",
				"[String fileType]"};
		}
		if (methodName.equals("exportToFile")) {
			return new String[] {"JSFile file / String filePath", "[String fileType]"};
		}
		if (methodName.equals("removePermission")) {
			return new String[] {"DocumentAccess permissionToRemove / String addressToRemove"};
		}
		if (methodName.equals("getRevisionById")) {
			return new String[] {"String revisionID"};
		}
		if (methodName.equals("getPermissionByAddress")) {
			return new String[] {"String address"};
		}
		if (methodName.equals("setTxtContent")) {
			return new String[] {"String txtContent"};
		}
		if (methodName.equals("setContentFromFile")) {
			return new String[] {"JSFile file / String filePath"};
		}
		if (methodName.equals("removeFromFolder")) {
			return new String[] {"folder"};
		}
		if (methodName.equals("addPublicAccess")) {
			return new String[] {"[String role]"};
		}
		if (methodName.equals("addAnyoneWithTheLinkAccess")) {
			return new String[] {"[String role]"};
		}
		return null;
	}

	@Override
	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Keys include property names such as hidden or name as well as method names such as getDocId,
	 * because the editor asks for both. Unknown names give null.
	 */
	@Override
	public String getToolTip(String methodName) {
		if (methodName.equals("hidden")) {
			return "Gets / Sets the hidden property of this Document.";
		}
		if (methodName.equals("lastViewed")) {
			return "Gets / Sets the Date when the document was last viewed by the user.";
		}
		if (methodName.equals("name")) {
			return "Gets / Sets the name (title) of this Document.";
		}
		if (methodName.equals("starred")) {
			return "Gets / Sets the starred property of this Document.";
		}
		if (methodName.equals("trashed")) {
			return "Gets / Sets the trashed property of this Document.";
		}
		if (methodName.equals("viewedByUser")) {
			return "Gets / Sets whether this Document has been viewed by the user this session has been authenticated under.";
		}
		if (methodName.equals("writersCanInvite")) {
			return "Gets / Sets the writersCanInvite property of this Document which prevents collaborators from sharing the document with others. Only the owner of a document can change the writersCanInvite setting.";
		}
		if (methodName.equals("addPermission")) {
			return "Adds an access permission to this Document. The permission can be created from either the given DocumentAccess or the String values provided. Possible roles are <b>owner</b>, <b>writer</b> and <b>reader</b>. The scope can be either a <b>user</b>, a <b>group</b> or a Google <b>domain</b>.";
		}
		if (methodName.equals("addToFolder")) {
			return "Adds the Document to the given Folder.";
		}
		if (methodName.equals("exportContent")) {
			return "Retrieves the content of this Document as a byte[] using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
		}
		if (methodName.equals("exportRevisionContent")) {
			return "Retrieves the content of the given Revision of this Document as a byte[] using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
		}
		if (methodName.equals("exportRevisionToFile")) {
			return "Writes the given Revision of this Document to a file using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
		}
		if (methodName.equals("exportToFile")) {
			return "Writes this Document to a file using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
		}
		if (methodName.equals("getDocId")) {
			return "Returns the ID of this Document. This is the id that can be used to construct the export url or link to google docs.";
		}
		if (methodName.equals("getDocType")) {
			return "Returns the type of this Document.";
		}
		if (methodName.equals("getDocumentLink")) {
			return "Gets the link with which you can open up the document in a Web browser. This is a link to the full document-specific UI (for edit if the requesting user has edit permission, and a read-only HTML rendering otherwise).";
		}
		if (methodName.equals("getLastModified")) {
			return "Returns the date on which this Document was last edited.";
		}
		if (methodName.equals("getLastModifiedBy")) {
			return "Returns the email address of the user who last edited this Document.";
		}
		if (methodName.equals("getParentFolders")) {
			return "Returns all parent folders of this Document as a Folder[] array.";
		}
		if (methodName.equals("getPermissions")) {
			return "Returns all access permissions of this Document as a DocumentAccess[] array.";
		}
		if (methodName.equals("getQuota")) {
			return "Returns the amount of quota consumed by this Document.";
		}
		if (methodName.equals("getResourceId")) {
			return "Returns the Document's resource id.";
		}
		if (methodName.equals("getRevisions")) {
			return "Returns a DocumentRevision[] array with all revisions of this Document. Revisions can only be obtained for Documents, Spreadsheets or Presentations.";
		}
		if (methodName.equals("removeFromFolder")) {
			return "Removes this Document from the given Folder and returns true if successful.";
		}
		if (methodName.equals("removePermission")) {
			return "Removes the given DocumentAccess from this Document.";
		}
		if (methodName.equals("getAuthors")) {
			return "Returns a Person[] array of the authors of this document.";
		}
		if (methodName.equals("getRevisionById")) {
			return "Returns the DocumentRevision with the given ID.";
		}
		if (methodName.equals("getPermissionByAddress")) {
			return "Returns the DocumentAccess object for the given address.";
		}
		if (methodName.equals("getCreated")) {
			return "Returns the date on which this Document was first published.";
		}
		if (methodName.equals("setTxtContent")) {
			return "Sets the content of this Document to the given String and returns <code>true</code> if successful.";
		}
		if (methodName.equals("setContentFromFile")) {
			return "Sets the content of this Document from the given file and returns <code>true</code> if successful.";
		}
		if (methodName.equals("addPublicAccess")) {
			return "Makes the document publicly accessible (see <code>getPublicLink()</code>). The optional <code>role</code> let's you control, whether the document can be edited (role \"writer\") or not (role \"reader\").";
		}
		if (methodName.equals("addAnyoneWithTheLinkAccess")) {
			return "Makes the document publicly accessible to anyone with the link. The optional <code>role</code> let's you control, whether the document can be edited (role \"writer\") or not (role \"reader\"). The default role is \"reader\". The method returns the authentification key if successful.";
		}
		if (methodName.equals("removePublicAccess")) {
			return "Removes the public access for this document (see <code>addPublicAccess()</code>).";
		}
		if (methodName.equals("removeAnyoneWithTheLinkAccess")) {
			return "Removes \"Anyone with the link\" access for this document (see <code>addAnyoneWithTheLinkAccess()</code>).";
		}
		if (methodName.equals("getPublicLink")) {
			return "Returns the link used for public access.";
		}
		if (methodName.equals("getAnyoneWithTheLinkLink")) {
			return "Returns the link used for \"Anyone with the link\" access.";
		}
		return null;
	}

	@Override
	public boolean isDeprecated(String arg0) {
		return false;
	}

	/**
	 * Takes either one DocumentAccess or exactly three Strings, passed in the order the parameter
	 * names list them. Any other count or type mix returns false before any network call.
	 */
	public boolean js_addPermission(Object[] args) {
		if (args == null || args.length == 0) {
			return false;
		}
		AclEntry aclEntry = null;
		if (args.length == 1 && args[0] instanceof DocumentAccess) {
			aclEntry = ((DocumentAccess)args[0]).getAclEntry();
		}
		else if (args.length == 3 && args[0] instanceof String && args[1] instanceof String &&
			args[2] instanceof String) {
			aclEntry =
				DocumentAccess.getAclEntryFromString((String)args[0], (String)args[1], (String)args[2]);
		}
		else {
			return false;
		}
		try {
			// The entry is posted to the document's ACL feed URL, and a null reply counts as
			// failure.
			AclEntry aclEntryReturned =
				_service.getService().insert(new URL(_entry.getAclFeedLink().getHref()), aclEntry);
			if (aclEntryReturned == null) {
				return false;
			}
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		return true;
	}

	/**
	 * Passes a null role, which ends in the reader default below.
	 */
	public boolean js_addPublicAccess() {
		return js_addPublicAccess(null);
	}

	/**
	 * Makes the document publicly accessible.
	 * 
	 * @param role Optional role of public access ("reader" or "writer"; "reader" is the default)
	 * @return True, if successful
	 */
	public boolean js_addPublicAccess(String role) {
		// When the string can't be resolved to an AclRole, reader is used, so a missing role gives
		// read-only public access.
		AclRole roleToAdd = DocumentAccess.getRoleFromString(role);
		if (roleToAdd == null) {
			roleToAdd = new AclRole("reader");
		}
		AclEntry aclEntry = new AclEntry();
		// A DEFAULT scope with no value is the exact shape js_removePublicAccess later looks for
		// when deleting.
		aclEntry.setScope(new AclScope(AclScope.Type.DEFAULT, null));
		aclEntry.setRole(roleToAdd);

		try {
			AclEntry aclEntryReturned =
				_service.getService().insert(new URL(_entry.getAclFeedLink().getHref()), aclEntry);
			if (aclEntryReturned == null) {
				return false;
			}
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		return true;
	}

	/**
	 * Passes a null role, so the key is created with the reader default.
	 */
	public String js_addAnyoneWithTheLinkAccess() {
		return js_addAnyoneWithTheLinkAccess(null);
	}

	/**
	 * Gives "anyone with the link" access to this document.
	 * 
	 * @param role Optional role of public access ("reader" or "writer"; "reader" is the default)
	 * @return The auth key if successful, otherwise null
	 */
	public String js_addAnyoneWithTheLinkAccess(String role) {
		// remove any old auth entries
		js_removeAnyoneWithTheLinkAccess();

		// create new auth entry
		AclRole roleToAdd = DocumentAccess.getRoleFromString(role);
		// Falls back to reader when the role string can't be resolved, the same rule
		// js_addPublicAccess uses.
		if (roleToAdd == null) {
			roleToAdd = new AclRole("reader");
		}
		AclEntry aclEntry = new AclEntry();
		aclEntry.setScope(new AclScope(AclScope.Type.DEFAULT, null));
		// The key given here is a fixed string. The method returns the key read from the entry the
		// server sends back, not this one.
		AclWithKey aclWithKey = new AclWithKey("test", roleToAdd);
		aclEntry.setWithKey(aclWithKey);

		try {
			AclEntry aclEntryReturned =
				_service.getService().insert(new URL(_entry.getAclFeedLink().getHref()), aclEntry);
			// The server's entry carries the key used in the anyone-with-the-link URL that
			// js_getAnyoneWithTheLinkLink builds.
			aclWithKey = aclEntryReturned.getWithKey();
			return aclWithKey.getKey();
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * Fetches the whole ACL feed and deletes each DEFAULT-scope entry one by one. It returns true
	 * even when none matched. A failure partway leaves earlier deletions in place.
	 * MalformedURLException is covered by the IOException catch because it is a subclass.
	 */
	public boolean js_removePublicAccess() {
		try {
			AclFeed aclFeed =
				_service.getService().getFeed(new URL(_entry.getAclFeedLink().getHref()), AclFeed.class);
			for (AclEntry entry : aclFeed.getEntries()) {
				if (entry.getScope().getType().equals(AclScope.Type.DEFAULT)) {
					entry.delete();
				}
			}
			return true;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return false;
	}

	/**
	 * Deletes every entry that carries a withKey element, whatever its scope, so all keyed links
	 * stop working. js_addAnyoneWithTheLinkAccess calls this first so that only the new key
	 * remains.
	 */
	public boolean js_removeAnyoneWithTheLinkAccess() {
		try {
			AclFeed aclFeed =
				_service.getService().getFeed(new URL(_entry.getAclFeedLink().getHref()), AclFeed.class);
			for (AclEntry entry : aclFeed.getEntries()) {
				if (entry.getWithKey() != null) {
					entry.delete();
				}
			}
			return true;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return false;
	}

	/**
	 * Built from the document id alone, with no server call, so it is returned whether or not
	 * public access was ever granted.
	 */
	public String js_getPublicLink() {
		return "http://docs.google.com/fileview?id=" + _entry.getDocId();
	}

	/**
	 * Reads the current key from the ACL feed instead of keeping one locally, so keys added
	 * elsewhere are found too.
	 */
	public String js_getAnyoneWithTheLinkLink() {
		try {
			String key = null;
			AclFeed aclFeed =
				_service.getService().getFeed(new URL(_entry.getAclFeedLink().getHref()), AclFeed.class);
			for (AclEntry entry : aclFeed.getEntries()) {
				// If several keyed entries exist, the last one in feed order wins.
				if (entry.getWithKey() != null) {
					key = entry.getWithKey().getKey();
				}
			}
			// Null means no keyed entry exists. This differs from a failed fetch, which falls
			// through to the plain public link at the end.
			if (key == null) {
				return null;
			}
			else {
				return "http://docs.google.com/fileview?id=" + _entry.getDocId() + "&authkey=" + key;
			}
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return "http://docs.google.com/fileview?id=" + _entry.getDocId();
	}

	/**
	 * The argument is typed Object for scripting, so a non-Folder value throws ClassCastException.
	 * The result is whatever the service returns for the move.
	 */
	public Document js_addToFolder(Object folder) {
		if (folder == null) {
			return null;
		}
		return _service.js_addToFolder(this, (Folder)folder);
	}

	/**
	 * fileType stays null when it is missing or not a String, and the service then decides the
	 * format.
	 */
	public byte[] js_exportContent(Object[] args) {
		String fileType = null;
		if (args != null && args.length >= 1 && args[0] instanceof String) {
			fileType = (String)args[0];
		}
		try {
			return _service.exportDocument(this, fileType);
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	public byte[] js_exportRevisionContent(Object[] args) {
		// Wrong arguments are printed to standard output and give null; they are not sent to
		// handleError.
		if (args == null || args.length == 0 || !(args[0] instanceof DocumentRevision)) {
			System.out.println("Wrong parameters provided for exportRevisionContent");
			return null;
		}
		DocumentRevision revision = (DocumentRevision)args[0];
		String fileType = null;
		if (args != null && args.length >= 2 && args[1] instanceof String) {
			fileType = (String)args[1];
		}
		try {
			boolean isSpreadsheet = false;
			// Compared case-sensitively with "spreadsheet"; the flag only tells the service which
			// kind of export request to make.
			if (_entry.getType().equals("spreadsheet")) {
				isSpreadsheet = true;
			}
			if (fileType == null) {
				return _service.exportDocument(
					((OutOfLineContent)revision.getRevisionEntry().getContent()).getUri(), isSpreadsheet);
			}
			else {
				// Example: a content URI "…?id=x" with fileType "pdf" becomes
				// "…?id=x&exportFormat=pdf". The format is appended with "&", so the URI is
				// expected to already carry a query string.
				return _service.exportDocument(
					((OutOfLineContent)revision.getRevisionEntry().getContent()).getUri() + "&exportFormat=" +
						fileType, isSpreadsheet);
			}
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * Not exposed as a js_ method. It reads the media URI with java.net.URL.openStream, not
	 * through the GData service, decodes with the platform default charset and joins the lines
	 * with no separators, so line breaks are lost.
	 */
	public String getContent() {
		MediaContent mc = (MediaContent)_entry.getContent();
		String uri = mc.getUri();
		System.out.println("getContent.URI is " + uri);
		try {
			URL u = new URL(uri + "/");
			BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));
			String inputLine;
			StringBuffer sb = new StringBuffer();
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}
			in.close();
			return sb.toString();
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	public boolean js_setTxtContent(String newContent) {
		// The context class loader is switched to the plugin's loader for the upload and restored
		// in finally, so the calling thread gets its own loader back even when the upload throws.
		ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
		try {
			// getBytes() uses the platform default charset, so the bytes uploaded for non-ASCII text
			// depend on the JVM. A null newContent is reported like the other failures.
			_entry.setMediaSource(new MediaByteArraySource(newContent.getBytes(), "text/plain"));
			// Keeping the returned entry means later updates are made against the server's current
			// version of the entry.
			_entry = _entry.updateMedia(true);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (Exception e) {
			GoogleProvider.handleError(e);
			return false;
		}
		finally {
			Thread.currentThread().setContextClassLoader(saveCl);
		}
		return true;
	}

	/**
	 * A null or empty path and a path to a missing file are both reported through handleError with
	 * a message and give false, so no upload is tried.
	 */
	public boolean js_setContentFromFile(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			GoogleProvider.handleError(new Exception("Wrong arguments provided for setContentFromFile"));
			return false;
		}
		else {
			File file = new File(filePath);
			if (!file.exists()) {
				GoogleProvider.handleError(new Exception("setContentFromFile failed because the file \"" +
					filePath + "\" could not be found."));
				return false;
			}
			else {
				return setContentFromFile(file);
			}
		}
	}

	/**
	 * A null JSFile is reported like a bad path; otherwise the wrapped java.io.File goes to the
	 * shared upload below.
	 */
	public boolean js_setContentFromFile(JSFile f) {
		if (f == null) {
			GoogleProvider.handleError(new Exception("Wrong arguments provided for setContentFromFile"));
			return false;
		}
		File file = f.getFile();
		return setContentFromFile(file);
	}

	/**
	 * Shared by both script overloads. It uses the same class-loader swap and restore as
	 * js_setTxtContent, and on success it replaces _entry with the updated entry.
	 */
	public boolean setContentFromFile(File file) {
		ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
		try {
			// The media type is derived from the file extension, for example "report.doc" gives the
			// MIME type for doc. An unknown extension is reported like the other failures.
			DocumentListEntry.MediaType mediaType = DocumentListEntry.MediaType.fromFileName(file.getName());
			String mimeType = mediaType.getMimeType();
			_entry.setMediaSource(new MediaFileSource(file, mimeType));
			_entry = _entry.updateMedia(true);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
			return false;
		}
		catch (Exception e) {
			GoogleProvider.handleError(e);
			return false;
		}
		finally {
			Thread.currentThread().setContextClassLoader(saveCl);
		}
		return true;
	}

	public boolean js_exportRevisionToFile(Object[] args) {
		// Needs a revision first and a target second, given as a String path or a JSFile. Wrong
		// arguments print a message naming exportToFile and give false.
		if (args == null || args.length < 2 || !(args[0] instanceof DocumentRevision) ||
			!((args[1] instanceof String || args[1] instanceof JSFile))) {
			System.out.println("Wrong arguments provided for exportToFile");
		}
		else {
			DocumentRevision revision = (DocumentRevision)args[0];
			String filePath = null;
			if (args[1] instanceof String) {
				filePath = (String)args[1];
			}
			else {
				// A JSFile is turned into its absolute path, because the service call takes a path
				// string.
				filePath = ((JSFile)args[1]).getFile().getAbsolutePath();
			}
			String fileType = null;
			if (args != null && args.length >= 3 && args[2] instanceof String) {
				fileType = (String)args[2];
			}
			try {
				boolean isSpreadsheet = false;
				// Same case-sensitive spreadsheet check as js_exportRevisionContent, passed on so
				// the service can pick its request type.
				if (_entry.getType().equals("spreadsheet")) {
					isSpreadsheet = true;
				}
				if (fileType == null) {
					// This passes the revision's content URI straight to the service, while
					// js_exportToFile passes the Document and lets the service build the URL.
					_service.exportDocumentToFile(
						((OutOfLineContent)revision.getRevisionEntry().getContent()).getUri(), filePath,
						isSpreadsheet);
					return true;
				}
				else {
					_service.exportDocumentToFile(
						((OutOfLineContent)revision.getRevisionEntry().getContent()).getUri() + "&exportFormat=" +
							fileType, filePath, isSpreadsheet);
					return true;
				}
			}
			catch (MalformedURLException e) {
				GoogleProvider.handleError(e);
			}
			catch (IOException e) {
				GoogleProvider.handleError(e);
			}
			catch (ServiceException e) {
				GoogleProvider.handleError(e);
			}
		}
		return false;
	}

	public Date js_getCreated() {
		// Converts the published DateTime's millisecond value into a java.util.Date.
		return new Date(_entry.getPublished().getValue());
	}

	public boolean js_exportToFile(Object[] args) {
		// The target is required as a String path or a JSFile, and the file type is an optional
		// second argument. Bad arguments print to standard output and give false.
		if (args == null || args.length == 0 || !((args[0] instanceof String || args[0] instanceof JSFile))) {
			System.out.println("Wrong arguments provided for exportToFile");
		}
		else {
			String filePath = null;
			if (args[0] instanceof String) {
				filePath = (String)args[0];
			}
			else {
				filePath = ((JSFile)args[0]).getFile().getAbsolutePath();
			}
			String fileType = null;
			if (args != null && args.length >= 2 && args[1] instanceof String) {
				fileType = (String)args[1];
			}
			try {
				// The service gets this Document, a possibly null fileType and the path, and it
				// builds the export request itself.
				_service.exportDocumentToFile(this, fileType, filePath);
				return true;
			}
			catch (MalformedURLException e) {
				GoogleProvider.handleError(e);
			}
			catch (IOException e) {
				GoogleProvider.handleError(e);
			}
			catch (ServiceException e) {
				GoogleProvider.handleError(e);
			}
		}
		return false;
	}

	public String js_getDocId() {
		return _entry.getDocId();
	}

	public String js_getDocType() {
		// Upper-cased, so a type "spreadsheet" is returned as "SPREADSHEET".
		return _entry.getType().toUpperCase();
	}

	public String js_getDocumentLink() {
		return _entry.getDocumentLink().getHref();
	}

	/**
	 * Null when the entry has no updated timestamp.
	 */
	public Date js_getLastModified() {
		if (_entry.getUpdated() == null) {
			return null;
		}
		return new Date(_entry.getUpdated().getValue());
	}

	public String js_getLastModifiedBy() {
		// Null when no last-modifier is recorded; otherwise only the email is returned.
		if (_entry.getLastModifiedBy() == null) {
			return null;
		}
		return _entry.getLastModifiedBy().getEmail();
	}

	public Date js_getLastViewed() {
		if (_entry.getLastViewed() == null) {
			return null;
		}
		return new Date(_entry.getLastViewed().getValue());
	}

	public String js_getName() {
		return _entry.getTitle().getPlainText();
	}

	/**
	 * Each parent link is fetched as its own FolderEntry request. Any failure throws away the
	 * folders gathered so far and gives null, not a partial array.
	 */
	public Folder[] js_getParentFolders() {
		List<Link> parents = _entry.getParentLinks();
		List<Folder> returnList = new ArrayList<Folder>();
		try {
			for (Link l : parents) {
				returnList.add(new Folder(_service.getService().getEntry(new URL(l.getHref()),
					FolderEntry.class), _service));
			}
			return returnList.toArray(new Folder[returnList.size()]);
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * Returns the first matching entry in feed order. No match and a failed fetch both give null.
	 */
	public DocumentAccess js_getPermissionByAddress(String address) {
		try {
			AclFeed aclFeed =
				_service.getService().getFeed(new URL(_entry.getAclFeedLink().getHref()), AclFeed.class);
			for (AclEntry entry : aclFeed.getEntries()) {
				// Scope values are compared ignoring case; a scope without a value, such as
				// DEFAULT, does not match.
				if (address.equalsIgnoreCase(entry.getScope().getValue())) {
					return new DocumentAccess(entry);
				}
			}
			return null;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * One DocumentAccess for each ACL entry, including DEFAULT-scope and keyed entries, in feed
	 * order.
	 */
	public DocumentAccess[] js_getPermissions() {
		try {
			AclFeed aclFeed =
				_service.getService().getFeed(new URL(_entry.getAclFeedLink().getHref()), AclFeed.class);
			List<DocumentAccess> returnList = new ArrayList<DocumentAccess>();
			for (AclEntry entry : aclFeed.getEntries()) {
				returnList.add(new DocumentAccess(entry));
			}
			return returnList.toArray(new DocumentAccess[returnList.size()]);
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	public Number js_getQuota() {
		return _entry.getQuotaBytesUsed();
	}

	public String js_getResourceId() {
		return _entry.getResourceId();
	}

	public DocumentRevision[] js_getRevisions() {
		// A null type skips this check and the revisions feed is still requested. Any other type
		// outside spreadsheet, presentation and document gives null with no request.
		if ((_entry.getType() != null) && !_entry.getType().equalsIgnoreCase("spreadsheet") &&
			!_entry.getType().equalsIgnoreCase("presentation") &&
			!_entry.getType().equalsIgnoreCase("document")) {
			return null;
		}
		try {
			// The revisions feed URL is the entry's self link plus "/revisions".
			URL feedURL = new URL(_entry.getSelfLink().getHref() + "/revisions");
			RevisionFeed revisionFeed =
				_service.getService().getFeed(feedURL, RevisionFeed.class);
			List<DocumentRevision> returnList = new ArrayList<DocumentRevision>();
			for (RevisionEntry entry : revisionFeed.getEntries()) {
				returnList.add(new DocumentRevision(entry, this));
			}
			return returnList.toArray(new DocumentRevision[returnList.size()]);
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * Fetches the whole revisions feed and scans it on every call; nothing is cached.
	 */
	public DocumentRevision js_getRevisionById(String id) {
		try {
			URL feedURL = new URL(_entry.getSelfLink().getHref() + "/revisions");
			RevisionFeed revisionFeed =
				_service.getService().getFeed(feedURL, RevisionFeed.class);
			for (RevisionEntry entry : revisionFeed.getEntries()) {
				// The id is matched against the title with "Revision " removed, for example a
				// title "Revision 3" matches id "3". The first match is returned.
				if (entry.getTitle().getPlainText().replace("Revision ", "").equals(id)) {
					return new DocumentRevision(entry, this);
				}
			}
			return null;
		}
		catch (MalformedURLException e) {
			GoogleProvider.handleError(e);
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return null;
	}

	public boolean js_getViewedByUser() {
		return _entry.isViewed();
	}

	public boolean js_getWritersCanInvite() {
		return _entry.isWritersCanInvite();
	}

	public boolean js_isHidden() {
		return _entry.isHidden();
	}

	public boolean js_isStarred() {
		return _entry.isStarred();
	}

	public boolean js_isTrashed() {
		return _entry.isTrashed();
	}

	/**
	 * A null folder gives false without calling the service.
	 */
	public boolean js_removeFromFolder(Folder folder) {
		if (folder == null) {
			return false;
		}
		return _service.js_removeFromFolder(this, folder);
	}

	/**
	 * Deletes the wrapped ACL entry directly, with no feed fetch.
	 */
	public boolean js_removePermission(DocumentAccess access) {
		return removePermission(access);
	}

	/**
	 * Looks up and deletes every ACL entry whose scope value matches the address.
	 */
	public boolean js_removePermission(String address) {
		return removePermission(address);
	}

	/**
	 * The flag is set locally before the update, so on failure the error is reported and _entry
	 * keeps the changed flag the server did not accept.
	 */
	public void js_setHidden(boolean hidden) {
		_entry.setHidden(hidden);
		try {
			_entry = _entry.update();
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
	}

	/**
	 * The argument is ignored; nothing changes locally or on the server.
	 */
	public void js_setLastViewed(Date lastViewed) {
	}

	/**
	 * As with the other setters, a failed update leaves the new title set locally but not on the
	 * server.
	 */
	public void js_setName(String name) {
		_entry.setTitle(new PlainTextConstruct(name));
		try {
			_entry = _entry.update();
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
	}

	public void js_setStarred(boolean starred) {
		_entry.setStarred(starred);
		try {
			_entry = _entry.update();
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
	}

	/**
	 * Setting true first stores the trashed flag, then deletes the entry returned by that update.
	 * Setting false only updates. A failure in either step is reported, with no return value.
	 */
	public void js_setTrashed(boolean trashed) {
		try {
			_entry.setTrashed(trashed);
			_entry = _entry.update();
			if (trashed) {
				_entry.delete();
			}
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
	}

	/**
	 * The argument is ignored; nothing changes locally or on the server.
	 */
	public void js_setViewedByUser(boolean viewedByUser) {
	}

	/**
	 * Same set-then-update pattern as js_setHidden; a failed update leaves the flag changed
	 * locally.
	 */
	public void js_setWritersCanInvite(boolean writersCanInvite) {
		_entry.setWritersCanInvite(writersCanInvite);
		try {
			_entry = _entry.update();
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
	}

	/**
	 * Deletes the ACL entry through its own links, so no feed fetch is needed. It gives false only
	 * when the delete throws.
	 */
	private boolean removePermission(DocumentAccess permission) {
		try {
			permission.getAclEntry().delete();
			return true;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return false;
	}

	/**
	 * Deletes every entry whose scope value matches the address, ignoring case. It returns true
	 * even when nothing matched. A DEFAULT scope, which has no value, never matches.
	 */
	private boolean removePermission(String permission) {
		// A MalformedURLException from the feed URL is caught through its IOException superclass.
		try {
			AclFeed aclFeed =
				_service.getService().getFeed(new URL(_entry.getAclFeedLink().getHref()), AclFeed.class);
			for (AclEntry e : aclFeed.getEntries()) {
				if (permission.equalsIgnoreCase(e.getScope().getValue())) {
					e.delete();
				}
			}
			return true;
		}
		catch (IOException e) {
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e) {
			GoogleProvider.handleError(e);
		}
		return false;
	}

	@Override
	public String toString() {
		// For example, a document named Report gives "[DOCUMENT: Report]".
		return "[" + _entry.getType().toUpperCase() + ": " + js_getName() + "]";
	}

	/**
	 * Wraps each library Person in the plugin's Person type; an entry with no authors gives an
	 * empty array.
	 */
	public Person[] js_getAuthors() {
		List<Person> personList = new ArrayList<Person>();
		for (com.google.gdata.data.Person p : _entry.getAuthors()) {
			personList.add(new Person(p));
		}
		return personList.toArray(new Person[personList.size()]);
	}
}
