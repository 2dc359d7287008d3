package com.norsania.plugins.google;

import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.media.MediaByteArraySource;
import com.google.gdata.util.ServiceException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.mozilla.javascript.Function;

/**
 * thread for executing asynchronous upload of a document
 * 
 */
public class DocumentUploader implements Runnable {

	private Thread t;
	private Function method;
	private GoogleProvider provider;
	private DocumentService service;
	private File file;
	private byte[] fileData;
	private boolean convert;
	private String fileName;
	
	/**
	 * creates and starts a new thread for document upload using a file
	 * 
	 * @param access Google provider object
	 * @param service document list service
	 * @param fileName file name to be set in Google Documents
	 * @param file the file to upload
	 * @param doNotConvert whether the document should be converted / imported
	 * @param method the callback function
	 */
	public DocumentUploader(GoogleProvider access, DocumentService service, String fileName, File file, boolean doNotConvert, Function method) {
		this.provider = access;
		this.service = service;
		this.file = file;
		// The field is named convert but holds the doNotConvert argument as is.
		this.convert = doNotConvert;
		this.method = method;
		this.fileName = fileName;
		// The thread starts inside the constructor, so all fields must be assigned before this
		// point.
		t = new Thread(this, "GoogleDocumentUploader");
		t.start();
	}
	
	/**
	 * creates and starts a new thread for document upload using a byte array
	 * 
	 * @param access Google provider object
	 * @param service document list service
	 * @param fileName file name to be set in Google Documents
	 * @param fileData file data
	 * @param doNotConvert whether the document should be converted / imported
	 * @param method the callback function
	 */
	public DocumentUploader(GoogleProvider access, DocumentService service, String fileName, byte[] fileData, boolean doNotConvert, Function method) {
		this.provider = access;
		this.service = service;
		this.fileData = fileData;
		this.convert = doNotConvert;
		this.method = method;
		this.fileName = fileName;
		t = new Thread(this, "GoogleDocumentUploader");
		t.start();
	}
	
	/**
	 * starts the upload in a new thread, either from file or from data, depending on what is not <code>null</code>
	 */
	@Override
	public void run() {
		// The file constructor leaves fileData null, so a null byte array here falls through to
		// the file upload.
		if (fileData != null)
			uploadData();
		else
			uploadFromFile();
	}
	
	/**
	 * uploads from given file
	 */
	private void uploadFromFile() {
		ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		// The context class loader is switched to the plugin's loader for the library calls on
		// this thread and restored in the finally block.
		Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
		
		String uploadFeedUrl = "https://docs.google.com/feeds/default/private/full/";
		boolean success = false;
		Document result = null;
		// Appends the query string only when the flag is false.
		if (convert == false)
			uploadFeedUrl += "?convert=false";

		try {
			// The MIME type comes from the name's extension; an unknown one is reported like the
			// other failures.
			String mimeType = DocumentListEntry.MediaType.fromFileName(fileName).getMimeType();
			DocumentListEntry newDocument = new DocumentListEntry();
			newDocument.setFile(file, mimeType);

			newDocument.setTitle(new PlainTextConstruct(fileName));
			result = DocumentService.createDocumentFromDocumentListEntry(service, service.getService().insert(new URL(uploadFeedUrl), newDocument));
			success = true;
		} catch (MalformedURLException me) {
			GoogleProvider.handleError(me);
		} catch (IOException ie) {
			GoogleProvider.handleError(ie);
		} catch (ServiceException se) {
			GoogleProvider.handleError(se);
		} catch (IllegalArgumentException ae) {
			GoogleProvider.handleError(ae);
		} finally {
			Thread.currentThread().setContextClassLoader(saveCl);
		}

		// The callback runs on the upload thread in every case, with success false and result null
		// after a handled error.
		provider.executeMethod(method, new Object[] { success, result });
	}
	
	/**
	 * uploads from given data
	 */
	private void uploadData() {
		ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(GoogleProvider.class.getClassLoader());
		
		String uploadFeedUrl = "https://docs.google.com/feeds/default/private/full/";
		boolean success = false;
		Document result = null;
		if (convert == false)
			uploadFeedUrl += "?convert=false";

		try {
			String mimeType = DocumentListEntry.MediaType.fromFileName(fileName).getMimeType();
			DocumentListEntry newDocument = new DocumentListEntry();
			newDocument.setMediaSource(new MediaByteArraySource(fileData, mimeType));

			newDocument.setTitle(new PlainTextConstruct(fileName));
			result = DocumentService.createDocumentFromDocumentListEntry(service, service.getService().insert(new URL(uploadFeedUrl), newDocument));
			success = true;
		} catch (MalformedURLException me) {
			GoogleProvider.handleError(me);
		} catch (IOException ie) {
			GoogleProvider.handleError(ie);
		} catch (ServiceException se) {
			GoogleProvider.handleError(se);
		} catch (IllegalArgumentException ae) {
			GoogleProvider.handleError(ae);
		} finally {
			Thread.currentThread().setContextClassLoader(saveCl);
		}
		
		provider.executeMethod(method, new Object[] { success, result });
	}
}
