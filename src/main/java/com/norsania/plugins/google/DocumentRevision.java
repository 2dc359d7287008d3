package com.norsania.plugins.google;

import com.google.gdata.data.docs.RevisionEntry;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

/**
 * Object representing a revision of a <code>Document</code>.
 * @scriptdoc
 */
public class DocumentRevision implements IScriptObject {

	/**
	 * Null for the no-argument constructor; only toString handles that case.
	 */
	private RevisionEntry _entry;
	private Document _document;

	/**
	 * Creates an empty revision.
	 */
	public DocumentRevision() {
	}

	protected RevisionEntry getRevisionEntry() {
		return _entry;
	}

	/**
	 * The owning document does the actual export; this revision passes itself along.
	 */
	public DocumentRevision(RevisionEntry entry, Document document) {
		_entry = entry;
		_document = document;
	}

	/**
	 * @return The date when this revision was last updated
	 */
	public Date js_getUpdated() {
		// Fails if the entry has no updated time or the revision is empty.
		return new Date(_entry.getUpdated().getValue());
	}

	/**
	 * @return The name of the user who modified the document/created the revision.
	 */
	public String js_getUserName() {
		if (_entry.getModifyingUser() == null)
			return null;
		return _entry.getModifyingUser().getName();
	}

	/**
	 * @return The email of the user who modified the document/created the revision.
	 */
	public String js_getUserEmail() {
		if (_entry.getModifyingUser() == null)
			return null;
		return _entry.getModifyingUser().getEmail();
	}

	/**
	 * Has no effect; the update date of a revision cannot be changed.
	 * 
	 * @param updated
	 */
	public void js_setUpdated(Date updated) {
	}

	/**
	 * Has no effect; the name of the user who created the revision cannot be changed.
	 * 
	 * @param userName
	 */
	public void js_setUserName(String userName) {
	}

	/**
	 * Has no effect; the email of the user who created the revision cannot be changed.
	 * 
	 * @param userEmail
	 */
	public void js_setUserEmail(String userEmail) {
	}

	/**
	 * Downloads the document from Google and returns it as a <code>byte[]</code> object.
	 * 
	 * For spreadsheets, the format should be "xls", "csv", "pdf", "ods", "tsv", or "html".
	 * 
	 * For documents, the format should be "txt", "odt", "pdf", "html", "rtf", "doc", "png" or "zip".
	 * 
	 * For presentations, the format should be "swf", "pdf", "png" or "ppt".
	 * 
	 * @param args Optional: format of the document.
	 * 
	 * @return <code>byte[]</code> representing the document.
	 */
	public byte[] js_exportContent(Object[] args) {
		String fileType = null;
		// A missing or non-string first argument leaves fileType null, which is passed on
		// unchanged.
		if(args != null && args.length >= 1 && args[0] instanceof String) fileType = (String)args[0];
		// The revision goes first so the document knows which revision to export.
		return _document.js_exportRevisionContent(new Object[] { this, fileType });
	}
	
	/**
	 * Gets the ID of this <code>DocumentRevision</code>.
	 * @return ID of this <code>DocumentRevision</code>
	 */
	public String js_getId() {
		// Derived from the entry title, e.g. "Revision 12" gives "12"; every occurrence of
		// "Revision " is removed, not only a prefix.
		return _entry.getTitle().getPlainText().replace("Revision ", "");
	}

	/**
	 * Downloads the document from Google and writes it to the given location. For spreadsheets, the format should be "xls", "csv", "pdf", "ods", "tsv", or "html".
	 * 
	 * For documents, the format should be "txt", "odt", "pdf", "html", "rtf", "doc", "png" or "zip".
	 * 
	 * For presentations, the format should be "swf", "pdf", "png" or "ppt".
	 * 
	 * @param args Target file (JSFile or filepath) and optionally document type
	 * 
	 * @return <code>true</code> if successful, otherwise <code>false</code>.
	 */
	public boolean js_exportToFile(Object[] args) {
		// With no target there is nothing to write, so it returns false without contacting the
		// document.
		if (args == null || args.length == 0)
			return false;
		// Shifts the caller's arguments right by one so the revision becomes the first argument:
		// (file, "pdf") becomes (this, file, "pdf").
		Object[] mArgs = new Object[args.length + 1];
		mArgs[0] = this;
		for (int i = 0; i < args.length; i++) {
			mArgs[i + 1] = args[i];
		}
		return _document.js_exportRevisionToFile(mArgs);
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		if (method.equals("exportContent"))
			return new String[] { "[String fileType]" };
		if (method.equals("exportToFile"))
			return new String[] { "JSFile file / String filePath", "[String fileType]" };
		return null;
	}

	public String getSample(String method) {
		return null;
	}

	public String getToolTip(String method) {
		if (method.equals("updated"))
			return "Returns the date on which this revision was last updated.";
		if (method.equals("userEmail"))
			return "Returns the email address of the user who modified the document/created the revision.";
		if (method.equals("userName"))
			return "Returns the name of the user who modified the document/created the revision.";
		if (method.equals("exportContent"))
			return "Retrieves the content of this revision as a byte[] using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
		if (method.equals("exportToFile"))
			return "Writes this revision to a file using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
		if (method.equals("getId"))
			return "Returns the ID of this revision.";
		return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}

	@Override
	public String toString() {
		if (_entry == null)
			return "[DocumentRevision: empty]";

		StringBuffer sb = new StringBuffer();
		sb.append("[DocumentRevision: ");
		// js_getUpdated never returns null here; it throws instead when the update time is
		// missing.
		if (js_getUpdated() != null)
			sb.append(js_getUpdated() + " ");
		if (js_getUserEmail() != null)
			sb.append("by " + js_getUserEmail());

		sb.append("]");
		return sb.toString();
	}
}
