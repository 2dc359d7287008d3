package com.norsania.plugins.google;

import com.google.gdata.client.GoogleAuthTokenFactory;
import com.google.gdata.client.docs.DocsService;
import com.google.gdata.client.spreadsheet.FeedURLFactory;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.acl.AclEntry;
import com.google.gdata.data.docs.DocumentEntry;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.DocumentListFeed;
import com.google.gdata.data.docs.FolderEntry;
import com.google.gdata.data.docs.PdfEntry;
import com.google.gdata.data.docs.PresentationEntry;
import com.google.gdata.data.docs.SpreadsheetEntry;
import com.google.gdata.data.media.MediaByteArraySource;
import com.google.gdata.data.media.MediaMultipart;
import com.google.gdata.data.media.MediaSource;
import com.google.gdata.data.spreadsheet.Column;
import com.google.gdata.data.spreadsheet.Data;
import com.google.gdata.data.spreadsheet.Field;
import com.google.gdata.data.spreadsheet.Header;
import com.google.gdata.data.spreadsheet.RecordEntry;
import com.google.gdata.data.spreadsheet.TableEntry;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.dataprocessing.JSDataSet;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.mozilla.javascript.Function;

/**
 * This class represents a connection to the Google Documents Service. After 
 * establishing a connection to that service with a {@link GoogleAccount}, 
 * JavaScript methods like {@link #getDocuments()} or {@link #createDocument(String, String)}
 * can be used to create or access {@link Document}s. Some methods like {@link #uploadFile(Object[])}
 * work directly on this object.
 * 
 * @see GoogleAccount#createDocumentService()
 * @see Document
*/
public class DocumentService implements IScriptObject, IGoogleService
{
    private GoogleProvider _provider;
    private GoogleAccount _googleAccount;
	private DocsService _service;
	private SpreadsheetService _spreadsheetsService;

	protected final static String _folderUrl = "https://docs.google.com/feeds/default/private/full/-/folder";
	protected final static String _baseUrl = "https://docs.google.com/feeds/default/private/full/";
	protected final static String _exportUrl = "https://docs.google.com/feeds/download/documents/Export?docId=";
	protected final static String _spreadsheetBaseUrl = "https://spreadsheets.google.com/feeds/spreadsheets/private/full/";
	protected final static String _publicViewerUrl = "http://docs.google.com/fileview?id=";
	
	private final static NumberFormat _integerFormat = NumberFormat.getIntegerInstance();
	
	/**
	 * The Google username associated with this account.
	 */
	private String _userName;
	
	private long _lastAccessed = -1;

	public DocumentService() {}
	
	public DocumentService(GoogleAccount account, GoogleProvider provider)
	{
        _googleAccount = account;
        _provider = provider;
	    _service = new DocsService("servoyPluginsDe-GooglePlugin-300");
	    _spreadsheetsService = new SpreadsheetService("servoyPluginsDe-GooglePlugin-300");
	}

	protected DocsService getService() {return _service;}
	
	/**
	 * Returns whether connection to the DocumentService was successfully established.
	 */
	public boolean connect()
	{
		try
		{
		    // With OAuth no credentials are set here and _lastAccessed is not updated, but the
		    // method still reports success.
		    if (!_googleAccount.useOAuth())
		    {
		        _userName = _googleAccount.getUserName();
    			_service.setUserCredentials(_userName, _googleAccount.getPassword());
    			_spreadsheetsService.setUserCredentials(_userName, _googleAccount.getPassword());
    			_lastAccessed = java.util.Calendar.getInstance().getTimeInMillis();
		    }
			return true;
		}
		catch (AuthenticationException e)
		{
			GoogleProvider.handleError(e);
			// -1 marks that no successful login has been recorded.
			_lastAccessed = -1;
			return false;
		}
	}
	
	public Document js_createDocument(String type, String title)
	{
		DocumentListEntry newEntry = null;
		DocumentListEntry o;
		// The type is matched case-insensitively; an unknown type returns null before any request
		// is sent.
		if (type.equalsIgnoreCase("document")) o = new DocumentEntry();
		else if (type.equalsIgnoreCase("presentation")) o = new PresentationEntry();
		else if (type.equalsIgnoreCase("spreadsheet")) o = new SpreadsheetEntry();
		else return null;
		
		o.setTitle(new PlainTextConstruct(title));
		try 
		{
			// An insert into the base feed creates the entry at the top level rather than in a
			// folder.
			newEntry = _service.insert(new URL(_baseUrl), o);
			return createDocumentFromDocumentListEntry(newEntry);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e); 
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e); 
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e); 
		}
		return null;
	}
	
	/**
	 * Returns a new DocumentAccess object using the given address, scope and role.
	 * 
	 * @param address Either a complete e-mail address for scopes User or Group or a domain name for scope Domain.
	 * @param scope User (e.g. user@example.com), Group (e.g. group@example.com) or Domain (e.g. example.org).
	 * @param role Can be owner, writer, reader.
	 */
	public DocumentAccess js_createDocumentAccess(String address, String scope, String role)
	{
	    AclEntry entry = DocumentAccess.getAclEntryFromString(address, scope, role);
	    if (entry == null)
	    {
	        return null;
	    }
        else
        {
            return new DocumentAccess(entry);
        }
	}
	/**
	 * Returns a Documents[] array with all Documents the user has access to, optionally
	 * filtering for the given category and title.
	 * 
	 * @param category  One of document, folder, pdf, presentation, spreadsheet, form or undefined for to 
	 * retrieve all documents.
	 * @param title The title of the Document(s).
	 * @sampleas getDocumentsByQuery(String)
	 */
	public Document[] js_getDocuments(Object[] args)
	{
		String feedUrl = _baseUrl;
		// An unknown category leaves the URL unfiltered, so all documents are returned.
		if (args != null && args.length >= 1 && args[0] instanceof String)
		{
		    String catString = (String) args[0];
		    
			if (catString.equalsIgnoreCase("spreadsheet"))
				feedUrl += "-/spreadsheet";
			else if (catString.equalsIgnoreCase("document"))
				feedUrl += "-/document";
			else if (catString.equalsIgnoreCase("presentation"))
				feedUrl += "-/presentation";
			else if (catString.equalsIgnoreCase("folder"))
				feedUrl += "-/folder";
			else if (catString.equalsIgnoreCase("pdf"))
				feedUrl += "-/pdf";
			else if (catString.equalsIgnoreCase("form"))
				feedUrl += "-/form";
		}
		
		String titleQuery = null;
		if (args != null && args.length >= 2 && args[1] instanceof String)
		{
			titleQuery = (String) args[1];
		}
		
		try
		{
			com.google.gdata.client.DocumentQuery query = new com.google.gdata.client.DocumentQuery(new URL(feedUrl));
			// Large limit so that a single request returns everything, without paging.
			query.setMaxResults( 99999 );
			if (titleQuery != null)
			{
				query.setTitleQuery(titleQuery);
			}
			DocumentListFeed feed = _service.getFeed(query, DocumentListFeed.class);
			ArrayList<Document> result = new ArrayList<Document>();
			
			for (DocumentListEntry entry : feed.getEntries()) {
			    result.add(createDocumentFromDocumentListEntry(entry));
			 }
			return result.toArray(new Document[result.size()]);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e); 
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e); 
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e); 
		}
		return null;
	}
	
	/**
	 * Returns a Documents[] arary with all Documents matching the given DocumentQuery.
	 * 
	 * @sample
	 * var query = service.createDocumentQuery();
	 * query.setFullTextQuery('updates');
	 * var docs = service.getDocumentsByQuery(query);
	 * 
	 * @param query A DocumentQuery object to apply
	 */
	public Document[] js_getDocumentsByQuery(DocumentQuery query)
	{
	    if (query == null) return null;
		return getDocumentsByQuery(query);
	}
	
	/**
	 * Returns a Documents[] arary with all Documents matching the given full text query String. 
	 * 
	 * @param fullTextQuery A string to search for in the documents.
	 */
	public Document[] js_getDocumentsByQuery(String fullTextQuery)
	{
		// Null or empty text returns null and no request is made.
		if (fullTextQuery == null || fullTextQuery.equals("")) return null;
		try 
		{
			DocumentQuery q = new DocumentQuery(new URL(_baseUrl));
			q.js_setFullTextQuery(fullTextQuery);
			return getDocumentsByQuery(q);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e); 
		}
		return null;
	}

	public Document[] getDocumentsByQuery(DocumentQuery q)
	{
		try
		{
			com.google.gdata.client.DocumentQuery query = q.getQuery();
			DocumentListFeed feed = _service.getFeed(query, DocumentListFeed.class);
			ArrayList<Document> result = new ArrayList<Document>();
			for (DocumentListEntry entry : feed.getEntries())
				result.add(createDocumentFromDocumentListEntry(entry));
            return result.toArray(new Document[result.size()]);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}

	/**
	 * Exports the given Document to the given file type (the document will be converted by Google). 
	 * Valid file types for spreadsheets are "xls", "csv", "pdf", "ods", "tsv, "html", 
	 * for documents "txt", "odt", "pdf", "html", "rtf", "doc", "png", "zip" and 
	 * for presentations "swf", "pdf", "png", and "ppt".
	 * 
	 * @sample
	 * var access = service.createDocumentAccess('mac', 'user', 'reader');
	 * var folder = service.createFolder('demofolder');
	 * var success, doc = folder.createDocument('document', 'demodocument');
	 * success = doc.addPermission(access);
	 * 
	 * var spreadsheet = service.createSpreadsheet('demosheet');
	 * spreadsheet.setFullName('secured demo spreadsheet');
	 * var bytes = service.exportDocumentContent(spreadsheet, 'xls');
	 *     
	 * @param documentToExport
	 * @param format xls, csv, pdf, ods, tsv, html, txt, odt, pdf, html, rtf, doc, png, zip, swf, pdf, png, ppt
	 */
	public byte[] js_exportDocumentContent(Document entry, String fileType)
	{
		try
		{
			return exportDocument(entry, fileType);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	/**
	 * Exports the given Document using the given file type to the given file. 
	 * Valid file types for spreadsheets are "xls", "csv", "pdf", "ods", "tsv, "html", 
     * for documents "txt", "odt", "pdf", "html", "rtf", "doc", "png", "zip" and 
     * for presentations "swf", "pdf", "png", and "ppt".
	 * 
	 * @param documentToExport
	 * @param fileType xls, csv, pdf, ods, tsv, html, txt, odt, pdf, html, rtf, doc, png, zip, swf, pdf, png, ppt
	 * @param file The JSFile file to export to, a String containing the path to a file or just a String containing the file name.
	 */
	public boolean js_exportDocumentToFile(Object[] args)
	{
	    // Exactly three arguments are required; any other count returns false without an error
	    // being reported.
	    if (args == null || args.length != 3 
	            || !(args[0] instanceof Document) 
	            || !(args[1] instanceof String) 
	            || !(args[2] instanceof String || args[2] instanceof JSFile)) 
	        return false;
	    
	    Document entry = (Document) args[0];
	    String fileType = (String) args[1];
		String filePath;
        if (args[2] instanceof String) filePath = (String) args[2];
        else filePath = ((JSFile) args[2]).getFile().getAbsolutePath();
		try
		{
			exportDocumentToFile(entry, fileType, filePath);
			return true;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return false;
	}
	
	/**
	 * Creates and returns a spreadsheet from the given JSDataSet.
	 * 
	 * @sample 
	 * var ds = forms.customers.foundset.getDataSet(); 
	 * var spreadsheet = service.createSpreadsheetFromDataSet('demoFromDs', ds);
	 * 
	 * @param name 
	 * @param dataSet
	 */
	public Spreadsheet js_createSpreadsheetFromDataSet(String name, JSDataSet data)
	{
	    // The first CSV line holds the column names.
	    String csv  = data.js_getAsText( ",", "\n", "\"", /*includeColumnNames*/true );
        byte[] csvBytes;
        try
        {
            csvBytes = csv.getBytes("UTF-8");
            // Passing true makes the server convert the CSV into a spreadsheet.
            Document result = this.js_uploadFile(new Object[] { name + ".csv", csvBytes, true });
            if (result == null) return null;
            result.js_setName( name );
            // Null when the server did not produce a spreadsheet, though the upload has already
            // happened.
            return result instanceof Spreadsheet ? (Spreadsheet)result : null;
        }
        catch (UnsupportedEncodingException e)
        {
            GoogleProvider.handleError(e);
        }
		return null;
	}
	
	/**
	 * Uploads the given file or data. If the optional boolean convertDocuments is set to false,
	 * no conversion will be performed by the server.
	 * 
	 * @param args A complete filename (e.g. example.doc), JSFile or byte[] containing the file's content and an optional boolean convert indicator that disables conversion of the document
	 * @return The new Document
	 */
	public Document js_uploadFile(Object[] args)
	{
		if (args == null || args.length < 2 || !(args[0] instanceof String) ||
		        !(args[1] instanceof JSFile) && !(args[1] instanceof String) && !(args[1] instanceof byte[])) 
		    return null;
		String fileName = (String) args[0];
		boolean convert = false;
		if (args.length >= 3 && args[2] instanceof Boolean) 
		    convert = (Boolean) args[2];

		// The upload path resolves MIME types through the context class loader, so this thread
		// temporarily uses the plugin's own loader; the saved loader is restored in the finally
		// block below.
		Thread curThread = Thread.currentThread();
	    ClassLoader saveCl = curThread.getContextClassLoader();
	    ClassLoader thisCl = this.getClass().getClassLoader();

	    // Every return after this point must pass through the finally block below, or the thread
	    // keeps the plugin's loader.
	    curThread.setContextClassLoader(thisCl);
	    
		try
		{
			// Mime mappings are loaded only after the loader switch, so they are looked up through the
			// plugin's class loader. An unknown extension is reported like the other failures.
			MediaMultipart.loadMimeMappings();
			String mimeType = DocumentListEntry.MediaType.fromFileName(fileName).getMimeType();

	        DocumentListEntry newDocument = new DocumentListEntry();
	        if (args[1] instanceof String || args[1] instanceof JSFile) 
	        {
	        	File file;
	        	if (args[1] instanceof String) file = new File((String) args[1]);
	        	else file = ((JSFile) args[1]).getFile();
	            newDocument.setFile(file, mimeType);
	        }
	        else 
	        {
	            byte[] fileData = (byte[] ) args[1];
	            MediaByteArraySource source = new MediaByteArraySource(fileData, mimeType);
	            newDocument.setMediaSource(source);
	        }
	        newDocument.setTitle(new PlainTextConstruct(fileName));

	        String uploadFeedUrl = _baseUrl;
	        // Without this flag the server converts the upload to a native format; convert defaults to
	        // false in this method, unlike uploadFileInBackground where it defaults to true.
	        if (!convert) uploadFeedUrl += "?convert=false";
	        
			return createDocumentFromDocumentListEntry(_service.insert(new URL(uploadFeedUrl), newDocument));
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IllegalArgumentException e)
		{
			GoogleProvider.handleError(e);
		}
		finally
		{
		    // Always restores the caller's context class loader, including when the insert throws.
		    curThread.setContextClassLoader(saveCl);
		}
		return null;
	}

    /**
     * Uploads the given image and performs optical character recognition. Supported
     * image formats are jpeg, png and gif. Works best with high resolution images 
     * (at least 10 pixel character height) and only for latin character sets.
     * 
     * @sample
     * //image is exactly what the user browses to
     * var requestedFile = plugins.file.showFileOpenDialog();
     * var uploadedDoc = service.uploadFileWithOCR(requestedFile);
     * 
     * //we write the document to disk in plain text
     * uploadedDoc.getName(); // "baseball.jpg"
     * exportType = 'txt';
     * plugins.file.writeTXTFile(uploadedDoc.getName() + '.txt', service.exportDocumentContent(uploadedDoc, exportType);
     * 
     * @param file The JSFile or file path containing the image.
     * @return The new Document
     */
    public Document js_uploadFileWithOCR(String fileName)
    {
    	if (fileName == null || fileName.equals(""))
    	{
    		GoogleProvider.handleError(new Exception("No arguments provided for uploadFileWithOCR"));
    		return null;
    	}
    	
    	File f = new File(fileName);
    	if (!f.exists())
    	{
    		GoogleProvider.handleError(new Exception("uploadFileWithOCR failed because the file \"" + fileName + "\" could not be found."));
    		return null;
    	}
    	
    	return uploadFileWithOCR(f);
    }
    
	/**
	 * Uploads the given image and performs optical character recognition. Supported
	 * image formats are jpeg, png and gif. Works best with high resolution images 
	 * (at least 10 pixel character height) and only for latin character sets.
	 * 
	 * @param file The JSFile or file path containing the image.
	 * @return The new Document
	 */
    public Document js_uploadFileWithOCR(JSFile file)
	{
    	if (file == null)
    	{
    		GoogleProvider.handleError(new Exception("No arguments provided for uploadFileWithOCR"));
    		return null;
    	}
    	
    	File f = file.getFile();
    	if (!f.exists())
    	{
    		GoogleProvider.handleError(new Exception("uploadFileWithOCR failed because the file \"" + f.getName() + "\" could not be found."));
    		return null;
    	}
    	
    	return uploadFileWithOCR(f);
	}
    
    public Document uploadFileWithOCR(File file)
    {
    	// Switches to the plugin's class loader for MIME detection and the upload; restored in the
    	// finally block.
    	ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
		
		try
		{
	    	String mimeType = DocumentListEntry.MediaType.fromFileName(file.getName()).getMimeType();
	        DocumentListEntry newDocument = new DocumentListEntry();
	        newDocument.setFile(file, mimeType);
	        newDocument.setTitle(new PlainTextConstruct(file.getName()));

	        // The ocr flag makes the server run character recognition on the uploaded image.
	        String uploadFeedUrl = _baseUrl + "?ocr=true";
        
			return createDocumentFromDocumentListEntry(_service.insert(new URL(uploadFeedUrl), newDocument));
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IllegalArgumentException e)
		{
			GoogleProvider.handleError(e);
		}
		finally
		{
		    Thread.currentThread().setContextClassLoader(saveCl);
		}
		return null;
    }

    /**
     * Returns the Folder with the given (exact) name or null if not found.
     *  
     *  @sample
     *  var demoFolder = service.createFolder('demoFolder');
     *  service.getFolder('demoFolder') != null; // true
     * @param name
     */
    public Folder js_getFolder(String name)
    {
    	try {
			com.google.gdata.client.DocumentQuery q = new com.google.gdata.client.DocumentQuery(new URL(_folderUrl));
			q.setTitleQuery(name);
			q.setTitleExact(true);
			DocumentListFeed feed = _service.getFeed(q, DocumentListFeed.class); 

			for (DocumentListEntry entry : feed.getEntries())
		    {
				// The title query is exact, but entries are still checked for type; the first
				// folder match wins and any others are ignored.
				if (entry.getType().equalsIgnoreCase("folder")) return new Folder(entry, this); 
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
     * Uploads the given image and translates it into the given target language. Google will 
     * attempt to autodetect the sourceLanguage if one is not provided. Generally, the auto 
     * detection works well, but if it fails, an error will be returned. Note also that not 
     * all translation pairs are viable (e.g. Estonian to Chinese). If you attempt to use 
     * an supported pair, an error message will be returned.
     * 
     * @sample
     * // replace the image.png file with the english translation
     * var inFile = plugins.file.convertToJSFile('image.png');
     * var uploadedTranslation = service.uploadFileWithTranslation(inFile, 'en');
     * var exportType = 'png';
     * var succeeded;
     * succeeded = plugins.file.writeFile(inFile, service.exportDocumentContent(uploadedTranslation, exportType));
     * 
     * @param file The JSFile or file path containing the image
     * @param targetLanguage The ISO 639-1 code of the desired output language.
     * @param sourceLanguage The ISO 639-1 code for the language of the input text.
     */
    public Document js_uploadFileWithTranslation(Object[] args)
    {
    	if (args == null || args.length < 2 || 
    		(!(args[0] instanceof String) && !(args[0] instanceof JSFile))
    		|| !(args[1] instanceof String)) 
    	{
    		return null;
    	}
    	File file;
    	if (args[0] instanceof String) file = new File((String) args[0]);
    	else file = ((JSFile) args[0]).getFile();
		String targetLanguage = (String) args[1];
		String sourceLanguage = null;
		if (args.length >= 3 && args[2] instanceof String) sourceLanguage = (String) args[2];
    	
    	// Same class loader switch as the other uploads, restored in the finally block.
    	ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
		
		try
		{
	    	String mimeType = DocumentListEntry.MediaType.fromFileName(file.getName()).getMimeType();
	        DocumentListEntry newDocument = new DocumentListEntry();
	        newDocument.setFile(file, mimeType);
	        newDocument.setTitle(new PlainTextConstruct(file.getName()));

	        // Builds the query string; sourceLanguage is only added when given, e.g.
	        // "...full/?sourceLanguage=de&targetLanguage=en", otherwise just
	        // "...full/?targetLanguage=en".
	        String uploadFeedUrl = _baseUrl + "?";
	        if (sourceLanguage != null) uploadFeedUrl += "sourceLanguage=" + sourceLanguage + "&";
	        uploadFeedUrl += "targetLanguage=" + targetLanguage;
        
			return createDocumentFromDocumentListEntry(_service.insert(new URL(uploadFeedUrl), newDocument));
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IllegalArgumentException e)
		{
			GoogleProvider.handleError(e);
		}
		finally
		{
		    Thread.currentThread().setContextClassLoader(saveCl);
		}
		return null;
    }


	/**
	 * Uploads the given file in the background. When done, the given method will 
	 * be called. As arguments, a boolean success and the uploaded Document are
	 * provided. If "convert" is set to false, no conversion will be performed by 
	 * the server.
	 * 
	 * @param args A complete filename, JSFile / filepath / byte[] content, Function to call when done and an optional boolean convert indicator
	 */
    public void js_uploadFileInBackground(Object[] args)
    {
    	if (args == null || args.length < 3 || !(args[0] instanceof String) || 
    			(!(args[1] instanceof String) && !(args[1] instanceof JSFile) && !(args[1] instanceof byte[])) ||
    			(!(args[2] instanceof Function)))
    	{
    		return;
    	}
    	// Background uploads convert by default; only an explicit false in the fourth argument
    	// disables conversion.
    	boolean convert = true;
    	String fileName = (String) args[0];
    	Function methodToCall = (Function) args[2];
    	if (args.length >= 4 && args[3] instanceof Boolean) convert = (Boolean) args[3];
    	
    	if (args[1] instanceof String || args[1] instanceof JSFile)
    	{
    		File file;
    		if (args[1] instanceof String) file = new File((String) args[1]);
    		else file = ((JSFile) args[1]).getFile();
			// The uploader is only constructed here; its handling of the work and the callback
			// lives in DocumentUploader.
			new DocumentUploader(_provider, this, fileName, file, convert, methodToCall);
    	}
    	else if (args[1] instanceof byte[])
    	{
    		new DocumentUploader(_provider, this, fileName, (byte[]) args[1], convert, methodToCall);
    	}
    }
    
    protected byte[] exportDocument(Document entry, String fileType)
	throws IOException, MalformedURLException, ServiceException
	{
		boolean isSpreadsheet = false;
		// A document counts as a spreadsheet either by its entry type or by its wrapper class, and
		// either one triggers the token swap on export.
		if (entry._entry instanceof SpreadsheetEntry || entry instanceof Spreadsheet) isSpreadsheet = true;
		String exportUrl;
		// With no file type the content URI is used unchanged and the document comes back in its
		// stored format.
		if (fileType == null)
		{
		    MediaContent content = (MediaContent) entry._entry.getContent();
		    exportUrl = content.getUri();
		}
		else exportUrl = ((MediaContent) entry._entry.getContent()).getUri() + "&exportFormat=" + fileType;
		byte[] retval = exportDocument(exportUrl, isSpreadsheet);
		return retval;
    }
		
	protected byte[] exportDocument(String exportUrl, boolean isSpreadsheet)
		throws IOException, MalformedURLException, ServiceException
	{
		GoogleAuthTokenFactory.UserToken docsToken = null;
		if (isSpreadsheet)
		{
			// The Docs service's own token is saved here so the finally block can restore it;
			// spreadsheet exports are fetched with the Spreadsheets service token swapped into the
			// Docs service for the duration of this one request.
			docsToken = (GoogleAuthTokenFactory.UserToken) _service.getAuthTokenFactory().getAuthToken();
			GoogleAuthTokenFactory.UserToken spreadsheetsToken =
				(GoogleAuthTokenFactory.UserToken) _spreadsheetsService.getAuthTokenFactory().getAuthToken();
			_service.setUserToken(spreadsheetsToken.getValue());
		}
	    MediaContent mc = new MediaContent();
	    mc.setUri(exportUrl);
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            MediaSource ms = _service.getMedia(mc);
            inStream = ms.getInputStream();
            outStream = new ByteArrayOutputStream();

            int c;
            // Copies one byte at a time until end of stream; a zero-length download yields an
            // empty array.
            while ((c = inStream.read()) != -1)
            {
                outStream.write(c);
            }
        	return outStream.toByteArray();
        } finally {
            if (inStream != null) inStream.close();
            
            if (outStream != null)
            {
                outStream.flush();
                outStream.close();
            }
            
			// Restores the Docs token saved before the download, so later Docs calls are not left
			// running on the Spreadsheets token; runs even when the read fails.
			if (isSpreadsheet) _service.setUserToken(docsToken.getValue());
        }
	}

	protected void exportDocumentToFile(Document entry, String fileType, String filepath)
	throws IOException, MalformedURLException, ServiceException
	{
		boolean isSpreadsheet = false;
		if (entry._entry instanceof SpreadsheetEntry || entry instanceof Spreadsheet) isSpreadsheet = true;
		String exportUrl;
		if (fileType == null)
		{
    		MediaContent content = (MediaContent) entry._entry.getContent();
    		// With no requested type, the stored MIME subtype decides the extension and overrides
    		// the one in the path.
    		String fileExtension = content.getMimeType().getSubType();
    		exportUrl = content.getUri();
    		
    		// Takes the text after the last dot of the file name; with no dot in the file name,
    		// the requested extension is empty.
    		int dot = filepath.lastIndexOf(".");
    		if (dot <= Math.max(filepath.lastIndexOf('/'), filepath.lastIndexOf(File.separatorChar))) dot = filepath.length();
    		String requestedExtension = filepath.substring(Math.min(dot + 1, filepath.length()));
            if (!requestedExtension.equals(fileExtension))
            {
                System.out.println("Warning: " + content.getMimeType().getMediaType() + " cannot be downloaded as a " + requestedExtension + ". Using ." + fileExtension + " instead.");
                // Swaps only the extension, e.g. "report.doc" with a stored subtype "pdf" becomes
                // "report.pdf".
                filepath = filepath.substring(0, dot) + "." + fileExtension;
            }
		}
		else exportUrl = ((MediaContent) entry._entry.getContent()).getUri() + "&exportFormat=" + fileType;
		exportDocumentToFile(exportUrl, filepath, isSpreadsheet);
	}
		
	protected void exportDocumentToFile(String exportUrl, String filepath, boolean isSpreadsheet)
	throws IOException, MalformedURLException, ServiceException
	{
		
		GoogleAuthTokenFactory.UserToken docsToken = null;
		if (isSpreadsheet)
		{
			// Same token swap as the byte[] export: the Docs token is kept so it can be put back
			// in the finally block after the spreadsheet download.
			docsToken = (GoogleAuthTokenFactory.UserToken) _service.getAuthTokenFactory().getAuthToken();
			GoogleAuthTokenFactory.UserToken spreadsheetsToken =
				(GoogleAuthTokenFactory.UserToken) _spreadsheetsService.getAuthTokenFactory().getAuthToken();
			_service.setUserToken(spreadsheetsToken.getValue());
		}
	    MediaContent mc = new MediaContent();
	    mc.setUri(exportUrl);
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            MediaSource ms = _service.getMedia(mc);
            inStream = ms.getInputStream();
            outStream = new FileOutputStream(filepath);

            int c;
            while ((c = inStream.read()) != -1)
            {
                outStream.write(c);
            }
        } finally {
            if (inStream != null) inStream.close();
            
            if (outStream != null)
            {
                outStream.flush();
                outStream.close();
            }
            
			// Puts the saved Docs token back whether or not writing the file succeeded.
			if (isSpreadsheet) _service.setUserToken(docsToken.getValue());
        }
	}

	public Folder js_createFolder(Object[] args)
	{
        if (args == null || args.length == 0 || !(args[0] instanceof String)) return null;
		String folderName = (String) args[0];
		String url = _baseUrl;
		// With a parent folder, the folder is created inside it by posting to that folder's
		// content URI.
		if (args.length >= 2 && args[1] instanceof Folder) url = ((MediaContent) ((Folder) args[1])._entry.getContent()).getUri(); 
			
           // Create the folder
        DocumentListEntry newEntry = new FolderEntry();
        newEntry.setTitle(new PlainTextConstruct(folderName));
        try
        {
            return new Folder(_service.insert(new URL(url), newEntry), this);
        }
        catch (MalformedURLException e)
        {
            GoogleProvider.handleError(e);
        }
        catch (IOException e)
        {
            GoogleProvider.handleError(e);
        }
        catch (ServiceException e)
        {
            GoogleProvider.handleError(e);
        }
		return null;
	}

	/**
	 * Deletes the given Document.
	 * 
	 * @sample
	 * var newDoc = service.createDocument('document', 'demoDocument');
	 * var deleted = service.deleteDocument(newDoc);
	 * deleted != null;
	 * 
	 * @param documentToDelete
	 */
	public boolean js_deleteDocument(Document entry)
	{
		try
		{
			entry._entry.delete();
			return true;
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (Exception e)
		{
			GoogleProvider.handleError(e);
		}
		return false;
	}
	
	public DocumentQuery js_createDocumentQuery(Object[] args)
	{
		String url = _baseUrl;
		int argsPosition = 0;
		
		if (args != null && args.length >= 1 && args[0] instanceof Folder)
		{
			// A leading Folder argument narrows the search to that folder and moves the remaining
			// arguments along by one.
			url = ((Folder) args[0]).getFolderFeedUrl() + "/";
			argsPosition = 1;
		}
		
		String catString = null;
		String titleQuery = null;
		String fullTextQuery = null;
		
		if (args != null && args.length >= argsPosition + 1 && args[argsPosition] instanceof String)
			catString = (String) args[argsPosition];
		if (args != null && args.length >= argsPosition + 2 && args[argsPosition + 1] instanceof String)
			titleQuery = (String) args[argsPosition + 1];
		if (args != null && args.length >= argsPosition + 3 && args[argsPosition + 2] instanceof String)
			fullTextQuery = (String) args[argsPosition + 2];
		
		if (catString != null)
		{
			if (catString.equalsIgnoreCase("spreadsheet"))
				url += "-/spreadsheet";
			else if (catString.equalsIgnoreCase("document"))
				url += "-/document";
			else if (catString.equalsIgnoreCase("presentation"))
				url += "-/presentation";
			else if (catString.equalsIgnoreCase("folder"))
				url += "-/folder";
			else if (catString.equalsIgnoreCase("pdf"))
				url += "-/pdf";
			else if (catString.equalsIgnoreCase("form"))
				url += "-/form";
		}
		try
		{
			DocumentQuery query = new DocumentQuery(new URL(url)); 
			if (titleQuery != null)
				query.js_setTitleQuery(titleQuery);
			if (fullTextQuery != null)
				query.js_setFullTextQuery(fullTextQuery);
			return query;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	
    /**
     * Moves the given Document to the trash.
     * 
     * @sample
     * var gid = 'document:yourResourceId';
     * var genericDocument = service.getDocumentById(gid);
     * var success = (service.trashDocument(genericDocument) != null);
     *                               
     * @param documentToTrash
     */
    public boolean js_trashDocument(Document entry)
    {
    	try
		{
			// This makes the same delete call as deleteDocument.
			entry._entry.delete();
			return true;
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return false;
    }

    /**
     * Returns the Document with the given resourceId.
     * 
     * @sample
     * var gid = 'document:yourResourceId';
     * var genericDocument = service.getDocumentById(gid);
     *                             
     * @param resourceId
     */
    public Document js_getDocumentById(String resourceId)
    {
        try
        {
            return createDocumentFromDocumentListEntry(_service.getEntry(new URL(_baseUrl + resourceId), DocumentListEntry.class));
        }
        catch (MalformedURLException e)
        {
            GoogleProvider.handleError(e);
        }
        catch (IOException e)
        {
            GoogleProvider.handleError(e);
        }
        catch (ServiceException e)
        {
            GoogleProvider.handleError(e);
        }
        return null;
    }

	public Folder[] js_getFolders()
	{
		try
		{
			URL feedUri = new URL(_folderUrl);
			DocumentListFeed feed = _service.getFeed(feedUri, DocumentListFeed.class);
			ArrayList<Folder> folders = new ArrayList<Folder>();

			for (DocumentListEntry entry : feed.getEntries())
		    {
		        // Each folder is fetched again by resource id, one request per folder, so the
		        // result holds FolderEntry objects.
		        FolderEntry folder = _service.getEntry(new URL(_baseUrl + entry.getResourceId()), FolderEntry.class);
		        folders.add(new Folder(folder, this));
		    }
			return folders.toArray(new Folder[folders.size()]);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}

    /**
     * Adds the given Document to the given Folder.
     * 
     * @param documentToAdd
     * @param folder
     * @return The new Document
     */
    public Document js_addToFolder(Document entry, Folder f)
    {
        DocumentListEntry newEntry = null;
        DocumentListEntry o;
        String docType = entry._entry.getType();
        if (docType.equals("document"))
        {
            o = new DocumentEntry();
        }
        else
        {
            if (docType.equals("presentation"))
            {
                o = new PresentationEntry();
            }
            else
            {
                if (docType.equals("spreadsheet"))
                {
                    o = new SpreadsheetEntry();
                }
                else
                {
                    if (docType.equals("folder"))
                    {
                        o = new FolderEntry();
                    }
                    else
                    {
                        if (docType.equals("pdf"))
                        {
                            o = new PdfEntry();
                        }
                        else
                        {
                            // Types not named here fall back to a plain DocumentListEntry.
                            o = new DocumentListEntry();
                        }
                    }
                }
            }
        }
        // Only the id of the existing entry is sent; inserting it into the folder feed files that
        // document in the folder rather than creating new content.
        o.setId(entry._entry.getId());
        String destFolderUri = ((MediaContent) f._entry.getContent()).getUri();
        try
        {
            return createDocumentFromDocumentListEntry(_service.insert(new URL(destFolderUri), o));
        }
        catch (MalformedURLException e)
        {
            GoogleProvider.handleError(e);
        }
        catch (IOException e)
        {
            GoogleProvider.handleError(e);
        }
        catch (ServiceException e)
        {
            GoogleProvider.handleError(e);
        }
        return null;
    }

	/**
	 * Removes the given Document from the given Folder.
	 * 
	 * @sample
	 * var folder = service.createFolder('srolled');
	 * var access = service.createDocumentAccess('mac', 'USER', 'reader');
	 * var newDoc = folder.createDocument('document', 'doppeladler');
	 * newDoc.addPermission(access);;
	 * var docs = service.getDocuments();
	 * 
	 * // rename all documents
	 * for (var i = 0; i < docs.length; i++) docs[i].setFullName(docs[i].getFullName() + ' was here!');
	 * 
	 * service.removeFromFolder(newDoc, folder); 
	 *	 
	 * @param documentToRemove
	 * @param folder
	 */
	public boolean js_removeFromFolder(Document entry, Folder f)
	{
		String folderContentUri = ((MediaContent) f._entry.getContent()).getUri();

		try
		{
			// The entry's etag is sent with the delete, so a changed entry may be rejected by the
			// server.
			_service.delete(new URL(folderContentUri + "/" + entry._entry.getResourceId()), entry._entry.getEtag());
			return true;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return false;
	}

	
	protected Document createDocumentFromDocumentListEntry(DocumentListEntry entry)
	{
		return createDocumentFromDocumentListEntry(this, entry); 
	}
	
	protected static Document createDocumentFromDocumentListEntry(DocumentService service, DocumentListEntry entry)
	{
		String entryType = entry.getType();
		// Type checks are case-insensitive; spreadsheets get the Spreadsheets service as well, and
		// every other type becomes a plain Document.
		if (entryType.equalsIgnoreCase("folder")) return new Folder(entry, service);
		else if (entryType.equalsIgnoreCase("spreadsheet")) return new Spreadsheet(entry, service, service._spreadsheetsService);
		else return new Document(entry, service);
	}
	
	public Spreadsheet js_createSpreadsheet(String title)
	{
		SpreadsheetEntry entry = new SpreadsheetEntry();
		entry.setTitle(new PlainTextConstruct(title));
		try
		{
			entry = _service.insert(new URL(_baseUrl), entry);
			Spreadsheet sheet = (Spreadsheet) createDocumentFromDocumentListEntry(entry);
			return sheet;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
	public Spreadsheet createSpreadsheetFromDataset(String title, IDataSet data)
	{
		Spreadsheet newSheet = js_createSpreadsheet(title);
		if (newSheet == null) return null;
		com.google.gdata.data.spreadsheet.SpreadsheetEntry spreadsheetEntry = newSheet.getSpreadsheetEntry();
		
		String worksheetName = "Servoy data";
		TableEntry tableEntry = new TableEntry();
		tableEntry.setTitle(new PlainTextConstruct("jsdataset"));
		FeedURLFactory factory = FeedURLFactory.getDefault();
		try
		{
			URL tableFeedUrl = factory.getTableFeedUrl(spreadsheetEntry.getKey());
			int rows = data.getRowCount();
			int columns = data.getColumnCount();
			System.out.println("Table has " + rows + " rows and " + columns + " columns");
			
			// Assumes a new spreadsheet has at least one worksheet; the first is renamed and
			// reused.
			WorksheetEntry ws = spreadsheetEntry.getWorksheets().get(0);
			ws.setTitle(new PlainTextConstruct("Servoy data"));
			// The worksheet is shrunk to two rows: row 1 for the header and row 2 where table data
			// starts; records are then added by insert rather than written to fixed rows.
			ws.setRowCount(2);
			ws.setColCount(columns);
			// The updated entry is kept because the server returns the worksheet's new state.
			ws = ws.update();
			tableEntry.setWorksheet(new com.google.gdata.data.spreadsheet.Worksheet(worksheetName));
			System.out.println("assigned worksheet");
			
			// Header row 1 and start index 2 must match the two-row worksheet set above.
			tableEntry.setHeader(new Header(1));
			Data tableData = new Data();
			tableData.setNumberOfRows(0);
			tableData.setStartIndex(2);
			
			String[] colNames = data.getColumnNames();
			for (int i = 0; i < colNames.length; i++)
			{
				// Columns are numbered from 1 to match spreadsheet numbering; _integerFormat is
				// locale-dependent.
				Column c = new Column(_integerFormat.format(i+1), colNames[i]);
				System.out.println("Adding column \"" + colNames[i] + "\" at index " + _integerFormat.format(i+1));
				tableData.addColumn(c);
			}
			
			tableEntry.setData(tableData);
			
			System.out.println("inserting TableEntry");
			tableEntry = _spreadsheetsService.insert(tableFeedUrl, tableEntry);
			
			System.out.println("TableData set; adding records");
			
			// Records go to the table with id "0", the first table created on this spreadsheet.
			URL recordFeedUrl = factory.getRecordFeedUrl(spreadsheetEntry.getKey(), "0");
			System.out.println("RecordFeedURL is " + recordFeedUrl);
			for (int i = 0; i < rows; i++)
			{
				Object[] row = data.getRow(i);
				RecordEntry recordEntry = new RecordEntry();
				for (int j = 0; j < colNames.length; j++)
				{
					// Null values and values starting with "<html>" are written as empty cells.
					if (row[j] == null || row[j].toString().startsWith("<html>")) recordEntry.addField(new Field(null, colNames[j], ""));
					else recordEntry.addField(new Field(null, colNames[j], (row[j]).toString()));
				}
				recordEntry = _spreadsheetsService.insert(recordFeedUrl, recordEntry);
				System.out.println("Added record " + (i+1));
			}
			return newSheet;
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}
	
    /*
        * (non-Javadoc)
        * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
        */
       public Class[] getAllReturnedTypes()
       {
           return null;
       }


       /**
         * get the parameter names of a service method, or null if no names are available
         *
         * @param method name of the method to get parameter names for
         * @return the parameter names for the given method
         */
       public String[] getParameterNames(String method)
       {
           // These names are only the hints shown for scripting; they do not affect argument
           // parsing.
           if (method.equals("createFolder"))
               return new String[] { "String folderName", "[Folder parentFolder]" };
           if (method.equals("createSpreadsheet"))
               return new String[] { "title" };
           if (method.equals("addToFolder"))
               return new String[] { "documentToAdd", "folder" };
           if (method.equals("createDocumentQuery"))
               return new String[] { "[Folder folder]", "[String category]", "[String titleQuery]", "[String fullTextQuery]" };
           if (method.equals("deleteDocument"))
               return new String[] { "documentToDelete" };
           if (method.equals("exportDocumentContent"))
               return new String[] { "documentToExport", "String fileType" };
           if (method.equals("exportDocumentToFile"))
               return new String[] { "Document documentToExport", "String fileType", "JSFile file / String filePath" };
           if (method.equals("getDocuments"))
               return new String[] { "[String category]", "[String title]" };
           if (method.equals("getDocumentById"))
               return new String[] { "String resourceId" };
           if (method.equals("getDocumentsByQuery"))
               return new String[] { "DocumentQuery query / String fullTextQuery" };
           if (method.equals("removeFromFolder"))
               return new String[] { "documentToRemove", "folder" };
           if (method.equals("trashDocument"))
               return new String[] { "documentToTrash" };
           if (method.equals("uploadFile"))
               return new String[] { "String fileName", "JSFile file / String filePath / byte[] fileData", "[boolean convertDocument]" };
           if (method.equals("createDocumentAccess"))
               return new String[] { "String address", "String scope", "String role" };
           if (method.equals("uploadFileInBackground"))
               return new String[] { "String fileName", "JSFile file / String filePath / byte[] fileData", "Function methodToCall", "[boolean convertDocument]" };
           if (method.equals("uploadFileWithOCR"))
               return new String[] { "JSFile file / String filePath" };
           if (method.equals("uploadFileWithTranslation"))
               return new String[] { "JSFile file / String filePath", "String targetLanguage", "[String sourceLanguage]" };
           if (method.equals("getFolder"))
               return new String[] { "String folderName" };
           if (method.equals("createDocument"))
               return new String[] { "String category", "String title" };
           if (method.equals("createSpreadsheetFromDataSet"))
               return new String[] { "String name", "dataset" };
           return null;
       }

       /*
        * (non-Javadoc)
        * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
        */
       public String getSample(String method)
       {
           return null;
       }

       /**
         * Get the tooltip of a scriptable method, or null if no tooltip is available.
         *
         * @param method name of the method to get a tooltip for
         * @return the tooltip for the given method, may contain html
         */
       public String getToolTip(String method)
       {
           if (method.equals("addToFolder"))
               return "Adds the given Document to the given Folder.";
           if (method.equals("createDocumentQuery"))
               return "Creates and returns a new DocumentQuery object that can be applied to <b>getDocumentsByQuery()</b>. If a category is provided, it must be one of the following: <b>document</b>, <b>folder</b>, <b>pdf</b>, <b>presentation</b>, <b>spreadsheet</b> or <b>form</b>. If the first parameter is a Folder, the search is limited to documents inside that folder.";
           if (method.equals("createFolder"))
               return "Creates and returns a new Folder object with the given name. If a parent Folder is provided, the new Folder will be added as a subfolder of that.";
           if (method.equals("createSpreadsheet"))
               return "Creates and returns a new Spreadsheet object with the given title.";
           if (method.equals("deleteDocument"))
               return "Deletes the given Document.";
           if (method.equals("exportDocumentContent"))
               return "Retrieves the content of a Document as a byte[] using the given file type (the document will be converted by Google). Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
           if (method.equals("exportDocumentToFile"))
               return "Exports the given Document using the given file type to the given file. Valid file types for <b>spreadsheets</b> are \"xls\", \"csv\", \"pdf\", \"ods\", \"tsv, \"html\", for <b>documents</b> \"txt\", \"odt\", \"pdf\", \"html\", \"rtf\", \"doc\", \"png\", \"zip\" and for <b>presentations</b> \"swf\", \"pdf\", \"png\", and \"ppt\".";
           if (method.equals("getDocuments"))
               return "Returns a Documents[] array with all Documents the user has access to, optionally filtering for the given category and title. If a category is provided, it must be one of the following: <b>document</b>, <b>folder</b>, <b>pdf</b>, <b>presentation</b>, <b>spreadsheet</b> or <b>form</b>.";
           if (method.equals("getDocumentById"))
               return "Returns the Document with the given resource ID. The resource ID of a Document can be retrieved using <b>getResourceId()</b>.";
           if (method.equals("getDocumentsByQuery"))
               return "Returns a Documents[] arary with all Documents matching the given DocumentQuery or full text String.";
           if (method.equals("getFolders"))
               return "Returns a Folder[] array with all folders.";
           if (method.equals("removeFromFolder"))
               return "Removes the given Document from the given Folder.";
           if (method.equals("trashDocument"))
               return "Moves the given Document to the trash.";
           if (method.equals("uploadFile"))
               return "Uploads the given file or data. If the optional boolean convertDocuments is set to false, no conversion will be performed by the server.";
           if (method.equals("createDocumentAccess"))
               return "Creates a new DocumentAccess object from the given address, scope and role. That object can then be added as a permission to a Document by calling addPermission(). Possible roles are <b>owner</b>, <b>writer</b> and <b>reader</b>. The scope can be either a <b>user</b>, a <b>group</b> or a Google <b>domain</b>.";
           if (method.equals("uploadFileInBackground"))
               return "Uploads the given file or data in the background. When done, the provided method will be called. As arguments, a <b>boolean success</b> and the <b>uploaded Document</b> are provided. If the optional boolean convertDocuments is set to false, no conversion will be performed by the server.";
           if (method.equals("uploadFileWithOCR"))
               return "Uploads the given image and performs optical character recognition. Supported image formats are jpeg, png and gif. Works best with high resolution images (at least 10 pixel character height) and only for latin character sets. OCR is a computationally expensive operation and can take up to 30 seconds.";
           if (method.equals("uploadFileWithTranslation"))
               return "Uploads the given image and translates it into the given target language. Google will attempt to autodetect the sourceLanguage if one is not provided. Generally, the auto detection works well, but if it fails, an error will be returned. Note also that not all translation pairs are viable (e.g. Estonian to Chinese). If you attempt to use an supported pair, an error message will be returned.";
           if (method.equals("getFolder"))
               return "Returns the Folder with the given (exact) name or null if not found.";
           if (method.equals("createDocument"))
               return "Creates an empty document of the given type with the given title. Possible types are <code>document</code>, <code>spreadsheet</code> and <code>presentation</code>.";
           if (method.equals("createSpreadsheetFromDataSet"))
               return "Creates and returns a spreadsheet from the given JSDataSet.";
           return null;
       }

       public boolean isDeprecated(String method)
       {
           return false;
       }

    public String toString() {
        return "[DocumentsService: " + _userName + "]";
    }

    @Override
    public long getLastAccessed() {
        return _lastAccessed;
    }
	
	public Document copyDocument(Document toCopy, String newName)
	{
		String resourceId = toCopy._entry.getResourceId();
		DocumentListEntry newEntry = new DocumentListEntry();
		// A new entry carrying only the source's resource id and a new title is posted to the base
		// feed, asking the server for a copy.
		newEntry.setId(resourceId);
		newEntry.setTitle(new PlainTextConstruct(newName));
		
		try
		{
			DocumentListEntry copy = _service.insert(new URL(_baseUrl), newEntry);
			return createDocumentFromDocumentListEntry(copy);
		}
		catch (MalformedURLException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (IOException e)
		{
			GoogleProvider.handleError(e);
		}
		catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
		return null;
	}

}
