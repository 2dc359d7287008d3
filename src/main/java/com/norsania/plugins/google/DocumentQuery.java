package com.norsania.plugins.google;

import com.google.gdata.client.Query;
import com.google.gdata.data.DateTime;
import com.servoy.j2db.scripting.IScriptObject;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;

/**
	Class used to configure <code>getFromQuery</code> methods of <code>DocumentService</code>.
 * @scriptdoc
 */
public class DocumentQuery implements IScriptObject {
	
	
	/**
	 * Null when the no-argument constructor was used; every getter and setter dereferences it, so
	 * only instances built from a feed URL are usable.
	 */
	private com.google.gdata.client.DocumentQuery _query;
	/**
	 * Last path segment of the feed URL, e.g. ".../full/-/document" gives "document"; a URL ending
	 * in "/" gives "", which toString skips.
	 */
	private String category;
	// maps the Google sort mode to the script sort mode
	private static HashMap<String, String> getSortModes = new HashMap<String, String>();
	// maps the script sort mode to the Google sort mode
	private static HashMap<String, String> setSortModes = new HashMap<String, String>();
	
	static {
		getSortModes.put("last-modified", "LAST_MODIFIED");
		getSortModes.put("last-viewed", "LAST_VIEWED");
		getSortModes.put("title", "TITLE");
		getSortModes.put("starred", "STARRED");
		setSortModes.put("LAST_MODIFIED", "last-modified");
		setSortModes.put("LAST_VIEWED", "last-viewed");
		setSortModes.put("TITLE", "title");
		setSortModes.put("STARRED", "starred");
	}
	
	/**
	 * Creates a new, unconfigured DocumentQuery object.
	 */
	public DocumentQuery() {}
	
	/**
	 * Creates a new DocumentQuery object. It has no restrictions in terms of results if not configured otherwise. Used in getFromQuery methods of DocumentService.
	 * 
	 * @param feedUrl
	 * 
	 */
	public DocumentQuery(URL feedUrl) {
		_query = new com.google.gdata.client.DocumentQuery(feedUrl);
		// A large cap makes an unconfigured query return effectively all results instead of the
		// default page size.
		_query.setMaxResults(99999);
		// Uses the string form twice; lastIndexOf returns -1 when there is no "/", giving the
		// whole URL.
		category = feedUrl.toString().substring(feedUrl.toString().lastIndexOf("/") + 1);
	}
	
	protected com.google.gdata.client.DocumentQuery getQuery() {
		return _query;
	}
	
	public String js_getAuthor() {
		return _query.getAuthor();
	}

	public String js_getFullTextQuery() {
		return _query.getFullTextQuery();
	}

	public String js_getTitleQuery() {
		return _query.getTitleQuery();
	}

	public Number js_getMaxResults() {
		return _query.getMaxResults();
	}
	
	/**
	 * 
	 * @sampleas js_setOwner(String)
	 */
	public String js_getOwner() {
		// Null and absent both come back as null.
		if (_query.getStringCustomParameter("owner") == null)
			return null;
		
		return _query.getStringCustomParameter("owner");
	}
	
	/**
	 * @sampleas js_setWriter(String)
	 */
	public String js_getWriter() {
		if (_query.getStringCustomParameter("writer") == null)
			return null;
		else
			return _query.getStringCustomParameter("writer");
	}
	/**
	 * @sampleas js_setReader(String)
	 */
	public String js_getReader() {
		if (_query.getStringCustomParameter("reader") == null) {
			return null;
		}
		else
			return _query.getStringCustomParameter("reader");
	}
	

	/**
	 * @sampleas js_setShowFolders(boolean)
	 * @return <code>true</code> if the query should return folders as well as documents, <code>false</code> if not.
	 */
	public boolean js_getShowFolders() {
		// Reads false when the parameter was never set, matching the documented default.
		if (_query.getStringCustomParameter("showfolders") == null) {
			return false;
		} else {
			// Only the exact lowercase string "true" counts; the setter writes only "true" or
			// "false".
			return _query.getStringCustomParameter("showfolders").equals("true");
		}
	}
	
	/**
	 * @sampleas js_setShowDeleted(boolean)
	 * @return <code>true</code> if the query should return deleted documents as well, <code>false</code> if not.
	 */
	public boolean js_getShowDeleted() {
		if (_query.getStringCustomParameter("showdeleted") == null)
			return false;
		else {
			return _query.getStringCustomParameter("showdeleted").equals("true");
		}
	}
	
	/**
	 * Sets the owner of documents that the query should return.
	 * 
	 * @param owner The owner of the documents.
	 */
	public void js_setOwner(String owner) {
		// A null owner is passed straight to the custom parameter.
		_query.setStringCustomParameter("owner", owner);
	}
	
	/**
	 * Sets the writer of documents that the query should return.
	 * 
	 * @param writer
	 */
	public void js_setWriter(String writer) {
		_query.setStringCustomParameter("writer", writer);
	}
	
	/**
	 * Sets the reader of documents that the query should return.
	 * 
	 * @param reader
	 */
	public void js_setReader(String reader) {
		_query.setStringCustomParameter("reader", reader);
	}
	
	/**
	 * Sets if the query should return folders as well as documents. The default is <code>false</code>.
	 * 
	 * @param showFolders
	 */
	public void js_setShowFolders(boolean showFolders) {
		_query.setStringCustomParameter("showfolders", showFolders ? "true" : "false");
	}
	
	/**
	 * Sets if the query should return documents in the trash as well as other documents. The default is <code>false</code>.
	 * 
	 * @param showDeleted
	 */
	public void js_setShowDeleted(boolean showDeleted) {
		_query.setStringCustomParameter("showdeleted", showDeleted ? "true" : "false");
	}

	/**
	 * No js_ prefix, so this and the other published getters and setters are not exposed to
	 * scripts.
	 */
	public Date getPublishedMax() {
		if (_query.getPublishedMax() == null)
			return null;
		
		// Converts directly from the DateTime value, while getPublishedMin goes through
		// GoogleProvider.
		return new Date(_query.getPublishedMax().getValue());
	}

	public Date getPublishedMin() {
		if (_query.getPublishedMin() == null)
			return null;
		
		return GoogleProvider.createDateFromDateTime(_query.getPublishedMin());
	}

	/**
	 * @return <code>Date</code> representing the upper bound on the last time a document was opened by the current user.
	 */
	public Date js_getOpenedMax() {
		// Only the first stored "opened-max" parameter is read, so when the setter has been called
		// several times the earliest value wins.
		if (_query.getCustomParameters("opened-max") == null || _query.getCustomParameters("opened-max").isEmpty() || _query.getCustomParameters("opened-max").get(0) == null)
			return null;
		
		return GoogleProvider.createDateFromRFC3339(_query.getCustomParameters("opened-max").get(0).getValue());
	}
	
	/**
	 * @return <code>Date</code> representing the lower bound on the last time a document was opened by the current user.
	 */
	public Date js_getOpenedMin() {
		if (_query.getCustomParameters("opened-min") == null || _query.getCustomParameters("opened-min").isEmpty() || _query.getCustomParameters("opened-min").get(0) == null)
			return null;
		
		return GoogleProvider.createDateFromRFC3339(_query.getCustomParameters("opened-min").get(0).getValue());
	}
	/**
	 * @return <code>Date</code> representing the upper bound on the last time a document was edited by the user.
	 */
	public Date js_getEditedMax() {
		if (_query.getCustomParameters("edited-max") == null || _query.getCustomParameters("edited-max").isEmpty() || _query.getCustomParameters("edited-max").get(0) == null)
			return null;
		else 
			return GoogleProvider.createDateFromRFC3339(_query.getCustomParameters("edited-max").get(0).getValue());
	}
	/**
	 * @return <code>Date</code> representing the lower bound on the last time a document was edited by the user.
	 */
	public Date js_getEditedMin() {
		if (_query.getCustomParameters("edited-min") == null || _query.getCustomParameters("edited-min").isEmpty() || _query.getCustomParameters("edited-min").get(0) == null)
			return null;
		else 
			return GoogleProvider.createDateFromRFC3339(_query.getCustomParameters("edited-min").get(0).getValue());
	}
	/**
	 * @return <code>Date</code> representing the upper bound on the last time a document was updated.
	 */
	public Date js_getUpdatedMax() {
		if (_query.getUpdatedMax() == null)
			return null;

		return GoogleProvider.createDateFromDateTime(_query.getUpdatedMax());
	}
	/**
	 * @return <code>Date</code> representing the lower bound on the last time a document was updated.
	 */
	public Date js_getUpdatedMin() {
		if (_query.getUpdatedMin() == null)
			return null;

		return GoogleProvider.createDateFromDateTime(_query.getUpdatedMin());
	}
	
	public boolean js_getTitleExact() {
		return _query.isTitleExact();
	}
	
	/**
	 * @return Returns the sort mode of the query. Returned values can be <code>LAST_MODIFIED</code>, <code>LAST_VIEWED</code>, <code>TITLE</code> or <code>STARRED</code>
	 */
	public String js_getSortMode() {
		// Returns null for a sort mode not in the map, including when none was set; toString then
		// omits it.
		return getSortModes.get(_query.getSortMode());
	}
	
	public void js_setAuthor(String author) {
		_query.setAuthor(author);
	}
	public void js_setFullTextQuery(String fullTextQuery) {
		_query.setFullTextQuery(fullTextQuery);
	}
	public void js_setTitleQuery(String titleQuery) {
		_query.setTitleQuery(titleQuery);
	}
	public void js_setMaxResults(Number maxResults) {
		// Fails on a null argument; fractional numbers are truncated by intValue.
		_query.setMaxResults(maxResults.intValue());
	}
	public void setPublishedMax(Date publishedMax) {
		_query.setPublishedMax(new DateTime(publishedMax));
	}
	public void setPublishedMin(Date publishedMin) {
		_query.setPublishedMin(new DateTime(publishedMin));
	}
	/**
	 * @param openedMax upper bound for the last time a document was opened by the current user
	 */
	public void js_setOpenedMax(Date openedMax) {
		// addCustomParameter appends, so repeated calls add more "opened-max" entries while
		// js_getOpenedMax keeps reading the first.
		_query.addCustomParameter(new Query.CustomParameter("opened-max", GoogleProvider.getRFC3339FromDate(openedMax)));
	}	
	/**
	 * @param openedMin lower bound for the last time a document was opened by the current user
	 */
	public void js_setOpenedMin(Date openedMin) {
		_query.addCustomParameter(new Query.CustomParameter("opened-min", GoogleProvider.getRFC3339FromDate(openedMin)));
	}
	/**
	 * @param editedMax upper bound for the last time a document was edited by the user
	 */
	public void js_setEditedMax(Date editedMax) {
		_query.addCustomParameter(new Query.CustomParameter("edited-max", GoogleProvider.getRFC3339FromDate(editedMax)));
	}
	/**
	 * @param editedMin lower bound for the last time a document was edited by the user
	 */
	public void js_setEditedMin(Date editedMin) {
		_query.addCustomParameter(new Query.CustomParameter("edited-min", GoogleProvider.getRFC3339FromDate(editedMin)));
	}
	/**
	 * @param updatedMax upper bound for the last time a document was updated.
	 */
	public void js_setUpdatedMax(Date updatedMax) {
		// Unlike the opened/edited bounds, updated bounds use the query's own field and are
		// replaced on each call.
		_query.setUpdatedMax(new DateTime(updatedMax));
	}
	/**
	 * @param updatedMin lower bound for the last time a document was updated.
	 */
	public void js_setUpdatedMin(Date updatedMin) {
		_query.setUpdatedMin(new DateTime(updatedMin));
	}
	public void js_setTitleExact(boolean titleExact) {
		_query.setTitleExact(titleExact);
	}
	/**
	 * Sets the sort mode of the query. Values can be "LAST_MODIFIED", "LAST_VIEWED", "TITLE", "STARRED" (case-insensitive). Unknown values are ignored.
	 * 
	 * @param sortMode
	 */
	public void js_setSortMode(String sortMode) {
		// Fails on null; the lookup is case-insensitive only because of this upper-casing.
		String sMode = setSortModes.get(sortMode.toUpperCase());
		if (sMode != null)
			_query.setSortMode(sMode);
	}
	
	public Class[] getAllReturnedTypes() {
		return null;
	}
	
	public String[] getParameterNames(String method) {
		return null;
	}
	
	public String getSample(String method) {
		return null;
	}
	
	public String getToolTip(String method) {
		if (method.equals("author"))
			return "Sets author name and/or email address for this query.";
		if (method.equals("editedMax"))
			return "Sets the upper bound on the last time a document was edited by the user.";
		if (method.equals("editedMin"))
			return "Sets the lower bound on the last time a document was edited by the user.";
		if (method.equals("fullTextQuery"))
			return "Sets Full-text query string. To search for an exact phrase, enclose the phrase in quotation marks: \"exact phrase\". To exclude entries that match a given term, use the form -term. The search is case-insensitive. Example: to search for all entries that contain the exact phrase \"Elizabeth Bennet\" and the word \"Darcy\" but don't contain the word \"Austen\", use the following query: \"Elizabeth Bennet\" Darcy -Austen";
		if (method.equals("titleQuery"))
			return "Specifies the search terms for the title of a document.";
		if (method.equals("maxResults"))
			return "Sets the maximum number of results to be retrieved.";
		if (method.equals("openedMax"))
			return "Sets the upper bound on the last time a document was opened by the current user.";
		if (method.equals("openedMin"))
			return "Sets the lower bound on the last time a document was opened by the current user.";
		if (method.equals("owner"))
			return "Searches for documents with a specific owner.";
		if (method.equals("reader"))
			return "Searches for documents which can be read by specific users.";
		if (method.equals("showDeleted"))
			return "Specifies whether the query should return documents which are in the trash as well as other documents. Default is false.";
		if (method.equals("showFolders"))
			return "Specifies whether the query should return folders as well as documents. Default is false.";
		// Tooltip text lists different values than js_setSortMode accepts; the accepted set is the
		// keys of setSortModes.
		if (method.equals("sortMode"))
			return "Sets the sort mode of the query. Can be one of the following: last-modified (default), last-accessed, title, starred.";
		if (method.equals("titleExact"))
			return "Specifies whether the title query should be taken as an exact string.";
		if (method.equals("updatedMax"))
			return "Sets the upper bound on the last time a document was updated.";
		if (method.equals("updatedMin"))
			return "Sets the lower bound on the last time a document was updated.";
		if (method.equals("writer"))
			return "Searches for documents which can be written to by specific users.";
		
		return null;
	}
	
	public boolean isDeprecated(String method) {
		return false;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[DocumentQuery: ");
		// Each present field appends a trailing ", "; the last one is cut off at the end.
		if (category != null && !category.equals(""))
			sb.append("category=" + category + ", ");
		if (js_getAuthor() != null)
			sb.append("author=" + js_getAuthor() + ", ");
		if (js_getFullTextQuery() != null)
			sb.append("fullTextQuery=" + js_getFullTextQuery() + ", ");
		// getMaxResults is always set by the URL constructor, so this field is normally present
		// and the cut below finds a comma.
		if (js_getMaxResults() != null)
			sb.append("maxResults=" + js_getMaxResults() + ", ");
		if (js_getOwner() != null)
			sb.append("owner=" + js_getOwner() + ", ");
		if (js_getOpenedMax() != null)
			sb.append("openedMax=" + js_getOpenedMax() + ", ");
		if (js_getOpenedMin() != null)
			sb.append("openedMin=" + js_getOpenedMin() + ", ");
		if (js_getEditedMax() != null)
			sb.append("editedMax=" + js_getEditedMax() + ", ");
		if (js_getEditedMin() != null)
			sb.append("editedMin=" + js_getEditedMin() + ", ");
		if (js_getReader() != null)
			sb.append("reader=" + js_getReader() + ", ");
		if (js_getSortMode() != null)
			sb.append("sortMode=" + js_getSortMode() + ", ");
		if (js_getTitleQuery() != null)
			sb.append("titleQuery=" + js_getTitleQuery() + ", ");
		if (js_getUpdatedMax() != null)
			sb.append("updatedMax=" + js_getUpdatedMax() + ", ");
		if (js_getUpdatedMin() != null)
			sb.append("updatedMin=" + js_getUpdatedMin() + ", ");
		if (js_getWriter() != null)
			sb.append("writer=" + js_getWriter() + ", ");
		
		String retval = sb.toString();
		// If no field were appended there would be no comma, lastIndexOf would return -1 and
		// substring would throw.
		retval = retval.substring(0, retval.lastIndexOf(","));
		retval += "]";
		return retval;
	}
}
