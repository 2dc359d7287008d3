package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import javax.activation.DataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;


/**
 * Represents an attachment of a mail.
 */
public class Attachment implements Serializable, IScriptObject {

	/**
	 * Shared by all instances; every attachment logs under the "MailPro.Attachment" category.
	 */
	private static Logger logger = Logger.getLogger("MailPro.Attachment");

	private static final long serialVersionUID = -878162628890226425L;

	private String name;

	private String mimeType;

	private String disposition;

	private boolean embedded;

	private long size;

	private byte[] data;

	private String[][] headers;

	private String fullHeaders;

	private String contentId;

	private String contentType;

	private String contentTransferEncoding;
	
	/**
	 * Fallback names keyed by language code. js_getName uses them when no name is set, and uses
	 * "en" for languages not listed.
	 */
	private static HashMap<String, String> localNullNames;
	static {
		localNullNames = new HashMap<String, String>();
		localNullNames.put("fr", "aménagement");
		localNullNames.put("en", "attachment");
		localNullNames.put("de", "Anlage");
		localNullNames.put("it", "Allegato");
		localNullNames.put("nl", "Mail-bijlage");
		localNullNames.put("es", "anexo");
	}

	public Attachment() {
	}

	/**
	 * This constructor creates an attachement with a given name and a byte[] as
	 * data
	 * 
	 * @param name
	 *            the name of the attachment
	 * @param data
	 *            the data as a byte[]
	 */
	public Attachment(String name, byte[] data) {
		this(name, data, null, null);
		logger.debug("Creating attachmement with name "
				+ name + " from byte[].");
	}

	/**
	 * This constructor creates an attachement with a given name, a byte[] as
	 * data and a mime type
	 * 
	 * @param name
	 *            the name of the attachment
	 * @param data
	 *            the data as a byte[]
	 * @param mimeType
	 *            the mime type of the attachment
	 */
	public Attachment(String name, byte[] data, String mimeType) {
		this(name, data, mimeType, null);
		logger.debug("Creating attachmement with name "
				+ name + " and mimeType " + mimeType + " from byte[].");
	}

	/**
	 * This constructor creates an attachement with a given name, data, mime
	 * type and disposition
	 * 
	 * @param name
	 *            the name of the attachment
	 * @param data
	 *            the data as a byte[]
	 * @param mimeType
	 *            the mime type of the attachment
	 * @param disposition
	 *            the disposition of the attachment
	 */
	public Attachment(String name, byte[] data, String mimeType,
			String disposition) {
		// The setters must run before guessMimeType, which reads this.name. js_setData reads
		// data.length, so data must not be null. A null mimeType is ignored by js_setMimeType,
		// which leaves it for guessMimeType to fill.
		js_setName(name);
		js_setData(data);
		js_setMimeType(mimeType);
		js_setDisposition(disposition);
		js_setEmbedded(false);
		guessMimeType(null);
	}

	/**
	 * This constructor creates an attachement from a file path or a url
	 * 
	 * @param path
	 *            path to the file or a url
	 * @throws AttachmentNotFoundException
	 */
	public Attachment(String path) throws AttachmentNotFoundException {
		String p = path;
		if (p.contains("http://") || p.contains("https://")) {
			p = downloadFileFromUrl(p);
			if (p == null) {
				throw this.new AttachmentNotFoundException();
			}
		}
		if (p.contains("file:///")) {
			p = p.replace("file:///", "");
		}
		if (p.contains("file://")) {
			p = p.replace("file://", "");
		}

		File file = new File(p);
		if (file != null && file.exists()) {
			logger.debug("Creating attachment from file " + p);
			if (file.exists()) {
				js_setName(file.getName());
				byte[] f = readFile(file);
				// If the read fails, data stays null. js_getSize then returns 0 and the data
				// source's getInputStream throws.
				if (f != null) {
					js_setData(f);
				}
				guessMimeType(null);
			} else {
				logger.error("Could not find file " + p);
			}
		} else {
			logger.error("Could not find file " + p);
			throw this.new AttachmentNotFoundException();
		}
	}

	/**
	 * This constructor creates Attachments from mail parts and data
	 * 
	 * @param messagePart
	 *            the mail part that contains the data and who's header will be
	 *            read out
	 * @param data
	 *            the data as byte[]
	 */
	public Attachment(Part messagePart, byte[] data) {
		try {
			js_setName(messagePart.getFileName());
			String cType = messagePart.getContentType();
			// The mime type is the content type before the first ";", e.g. "text/plain;
			// charset=UTF-8" gives "text/plain".
			String[] cTypeComponents = cType.split(";");
			if (cTypeComponents != null && cTypeComponents.length >= 1) {
				js_setMimeType(cTypeComponents[0]);
			} else {
				js_setMimeType(cType);
			}
			js_setDisposition(messagePart.getDisposition());
			js_setData(data);
			StringBuffer sb = new StringBuffer();
			ArrayList hList = new ArrayList();
			// Headers are collected both as raw "Name: value\n" text and as name/value pairs. If a
			// header repeats, the last Content-ID, Content-Type or Content-Transfer-Encoding wins.
			Enumeration en = messagePart.getAllHeaders();
			while (en.hasMoreElements()) {
				Header h = (Header) en.nextElement();
				sb.append(h.getName() + ": " + h.getValue() + "\n");
				String[] singleHeader = new String[2];
				singleHeader[0] = h.getName();
				singleHeader[1] = h.getValue();
				hList.add(singleHeader);
				if (singleHeader[0].equalsIgnoreCase("Content-ID")) {
					contentId = singleHeader[1];
				} else if (singleHeader[0].equalsIgnoreCase("Content-Type")) {
					contentType = singleHeader[1];
				} else if (singleHeader[0].equalsIgnoreCase("Content-Transfer-Encoding")) {
					contentTransferEncoding = singleHeader[1];
				}
				logger.trace("Found attachment header \"" + singleHeader[0]
						+ "\" with value \"" + singleHeader[1] + "\"");
			}
			// An attached message without a file name is named after the Subject line in its first
			// 1000 bytes. For example, "Subject: Hello\n" gives "Hello". If no Subject is found,
			// the name stays null and js_getName supplies the localized fallback.
			if (mimeType != null &&  mimeType.toLowerCase().startsWith("message/rfc822") && this.name == null) {
				int byteCounter = 1000;
				if (this.data.length < 1000) {
					byteCounter = this.data.length;
				}
				byte[] startingBytes = new byte[byteCounter];
				for (int i=0;i<byteCounter;i++) {
					startingBytes[i] = this.data[i];
				}
				// Uses the platform default charset to turn the bytes into text.
				String msg = new String(startingBytes);
				if (msg.contains("Subject: ")) {
					int startIndex = msg.indexOf("Subject: ") + 9;
					int endIndex = msg.length();
					if (msg.indexOf("\n", msg.indexOf("Subject: ")) > 0) {
						endIndex = msg.indexOf("\n", msg.indexOf("Subject: "));
					}
					String msgSubject = msg.substring(startIndex, endIndex);
					if (msgSubject !=  null && this.name == null) {
						this.name = msgSubject;
					}
				}
			}
			this.fullHeaders = sb.toString();
			String[][] result = new String[hList.size()][];
			// js_setHeaders ignores an empty array, so headers stays null for a part without
			// headers.
			js_setHeaders((String[][]) hList.toArray(result));
			
			//Text parts: re-encode base64 transferred data, decode other transfer encodings
			if (mimeType != null && mimeType.toLowerCase().startsWith("text") && contentTransferEncoding != null && contentTransferEncoding.equalsIgnoreCase("base64")) {
				// The bytes are read as UTF-8 and written back in the platform default charset. If
				// the default is UTF-8, they are unchanged.
				String base64String = new String(this.data, "UTF-8");
				this.data = base64String.getBytes();
			} else if (mimeType != null && mimeType.toLowerCase().startsWith("text") && contentTransferEncoding != null){
				// For other transfer encodings, the data is decoded by MimeUtility and stored in
				// the platform default charset. After this, data no longer matches
				// contentTransferEncoding.
				InputStream in = new ByteArrayInputStream(this.data);
				InputStream stringData = MimeUtility.decode(in,
					contentTransferEncoding);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
			    byte[] b = new byte[4096];
			    for (int n; (n = stringData.read(b)) != -1;) {
			        out.write(b, 0, n);
			    }
			    String decodedData = new String(out.toByteArray());
			    this.data = decodedData.getBytes();
			}
		} catch (MessagingException e) {
			// Errors are only logged, so the object can be left partly initialized, e.g. without
			// headers.
			Debug.error(e);
		} catch (IOException e) {
			Debug.error(e);
		}
	}

	/**
	 * . Gets the data of the attachment
	 * 
	 * @return the data as byte[]
	 */
	public byte[] js_getData() {
		return data;
	}

	/**
	 * . Gets the data of the attachment as base64 String
	 * 
	 * @return the data of the attachment as base 64 String
	 */
	public String js_getBase64() {
		logger
				.debug("Creating base64 from attachment " + js_getName());
		// Fails if data is null.
		// Lines of 76 characters, each ending with the line separator, as the old JDK encoder wrote them.
		return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(data) + (data.length > 0 ? System.lineSeparator() : "");
	}

	/**
	 * . Gets a boolean that indicates if the attachment should be embedded in
	 * the mail message
	 * 
	 * @return true if attachment should be embedded
	 */
	public boolean js_getEmbedded() {
		return embedded;
	}

	/**
	 * . Gets the disposition
	 * 
	 * @return the disposition of the attachment
	 */
	public String js_getDisposition() {
		return disposition;
	}

	/**
	 * . Gets the headers
	 * 
	 * @return the headers as String[][]
	 */
	public String[][] js_getHeaders() {
		return headers;
	}

	/**
	 * . Gets the mime type of the attachment
	 * 
	 * @return the mime type of the attachment as String
	 */
	public String js_getMimeType() {
		return mimeType;
	}

	/**
	 * . Gets the name of the attachment
	 * 
	 * @return the name of the attachment
	 */
	public String js_getName() {
		// The fallback name is computed once and then cached in name, so later changes of locale
		// or contentType do not affect it. For example, with locale "de" and contentType
		// "image/png; name=x" the name is "Anlage.png".
		if (this.name == null) {
			String l = Locale.getDefault().getLanguage();
			String localName = localNullNames.get(l);
			if (localName == null) {
				localName = localNullNames.get("en");
			}
			if (localName != null) {
				this.name = localName;
				if (this.contentType != null) {
					String cType = this.contentType.split(";")[0];
					if (cType.contains("/")) {
						this.name = this.name + "." + cType.split("/")[1];
					}
				}
			}
		}
		return this.name;
	}

	/**
	 * . Gets the size of the attachement
	 * 
	 * @return the size of the attachment in bytes as long
	 */
	public long js_getSize() {
		// Size is always recomputed from data; js_setSize is ignored.
		if (data == null) {
			size = 0;
		} else {
			size = data.length;
		}
		return size;
	}

	/**
	 * . Returns the Content-ID from the header of the attachment or null if not
	 * set
	 * 
	 * @return the Content-ID from the header or null if not set
	 */
	public String js_getContentId() {
		return this.contentId;
	}

	/**
	 * . Returns the Content-Transfer-Encoding from the header of the attachment
	 * or null if not set
	 * 
	 * @return the Content-Transfer-Encoding from the header or null if not set
	 */
	public String js_getContentTransferEncoding() {
		return this.contentTransferEncoding;
	}

	/**
	 * . Returns the Content-Type from the header of the attachment or null if
	 * not set
	 * 
	 * @return the Content-Type from the header or null if not set
	 */
	public String js_getContentType() {
		return this.contentType;
	}

	/**
	 * . Sets the disposition of the attachment
	 * 
	 * @param disposition
	 *            the disposition to set the attachement to
	 */
	public void js_setDisposition(String disposition) {
		// A null disposition keeps the previous value.
		if (disposition != null) {
			logger.trace("Setting disposition to "
					+ disposition);
			this.disposition = disposition;
		}
	}

	/**
	 * . Sets the data of the attachment
	 * 
	 * @param data
	 *            the data to set as byte[]
	 */
	public void js_setData(byte[] data) {
		// data must not be null; its length is read right away. The array is stored as given, not
		// copied.
		this.data = data;
		logger.trace("Set data of attachment ("
				+ this.data.length + " bytes).");
		size = data.length;
		logger.trace("Size of attachment is: "
				+ size);
	}

	/**
	 * . Sets a boolean that indicates if the attachment should be embedded
	 * 
	 * @param embedded
	 *            true if the attachment should be embedded
	 */
	public void js_setEmbedded(boolean embedded) {
		this.embedded = embedded;
		logger.trace("Embedded set to: " + embedded);
	}

	/**
	 * . Sets the headers of the attachment
	 * 
	 * @param headers
	 *            the headers to set as String[][]
	 */
	public void js_setHeaders(String[][] headers) {
		// A null or empty array is ignored and the previous headers are kept. A non-empty array is
		// stored by reference.
		if (headers != null && headers.length > 0) {
			this.headers = headers;
			if (logger.isTraceEnabled()) {
				for (int i = 0; i < headers.length; i++) {
					logger.trace("Set header with name \"" + headers[i][0]
							+ "\" and value \"" + headers[i][1] + "\"");
				}
			}
			logger.trace("Set " + this.headers.length + " headers.");
		}
	}

	/**
	 * . Sets the mime type of the attachment
	 * 
	 * @param mimeType
	 *            the mime type to set as String. For instance "text/plain"
	 */
	public void js_setMimeType(String mimeType) {
		if (mimeType != null) {
			// Stored in lower case; null keeps the previous value.
			this.mimeType = mimeType.toLowerCase();
			logger.trace("Mime type set to: " + mimeType);
		}
	}

	/**
	 * . Sets the name of the attachment
	 * 
	 * @param name
	 *            the name to set of the attachment
	 */
	public void js_setName(String name) {
		// Setting null clears the name, so js_getName falls back to the localized default.
		if (name == null) {
			this.name = null;
			logger.trace("Name is null");
			return;
		}
		// Only the part before the first ";" is kept. MIME encoded words are then decoded, e.g.
		// "=?UTF-8?Q?caf=C3=A9?=" gives "café". If the charset is unknown, the undecoded text is
		// kept.
		String[] nameComponents = name.split(";");
		name = nameComponents[0];
		try {
			this.name = MimeUtility.decodeText(name);
			logger.trace("Decoded name set to: " + this.name);
		} catch (UnsupportedEncodingException e) {
			this.name = name;
			logger.trace("Error decoding file name \"" + name + "\": " + e);
		}
		logger.trace("Name set to: " + this.name);
	}

	/**
	 * . Does nothing; the size is derived from the data of the attachment
	 * 
	 * @param s
	 *            ignored
	 */
	public void js_setSize(long s) {
	}

	/**
	 * . Sets the Content-ID from the header of the attachment
	 * 
	 * @param contentId
	 *            the Content-ID of the header
	 */
	public void js_setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * . Set the Content-Transfer-Encoding from the header of the attachment
	 * 
	 * @param contentTransferEncoding
	 *            the Content-Transfer-Encoding from the header of the
	 *            attachment
	 */
	public void js_setContentTransferEncoding(String contentTransferEncoding) {
		this.contentTransferEncoding = contentTransferEncoding;
	}

	/**
	 * . Set the Content-Type from the header of the attachment
	 * 
	 * @param contentType
	 *            the Content-Type from the header of the attachment
	 */
	public void js_setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Gets the full headers of the attachment as string
	 * 
	 * @return the full headers of the attachment
	 */
	public String getFullHeaders() {
		return this.fullHeaders;
	}

	/**
	 * Exception that is thrown when the attachment could not be found
	 * 
	 */
	public class AttachmentNotFoundException extends Exception {

		private static final long serialVersionUID = -3143618367657727966L;

		public AttachmentNotFoundException() {
			super("Attachment file provided could not be found.");
		}
	}

	/**
	 * This class is necessary to add data (as byte[]), a type to a Datasource
	 * 
	 */
	private class ByteArrayDataSource implements DataSource {

		private byte[] data;

		private String type;

		public ByteArrayDataSource(byte[] data, String type) {
			super();
			this.data = data;
			this.type = type;
		}

		public String getContentType() {
			return type;
		}

		public InputStream getInputStream() throws IOException {
			if (data == null) {
				logger.warn("Error getting input stream (no data).");
				throw new IOException("Error getting input stream (no data)");
			}
			return new ByteArrayInputStream(data);
		}

		public String getName() {
			return Attachment.this.js_getName();
		}

		public OutputStream getOutputStream() throws IOException {
			logger.warn("Error getting output stream.");
			throw new IOException("Error getting output stream.");
		}
	}

	/**
	 * Returns the attachment as DataSource which is necessary to use
	 * attachments with the mail API
	 * 
	 * @return a datasource for the attachement
	 */
	public DataSource getAsDataSource() {
		// type may be null when no mime type could be set or guessed.
		return this.new ByteArrayDataSource(this.data, this.mimeType);
	}

	/**
	 * Reads a file and returns a byte[]
	 * 
	 * @param file
	 *            file to read
	 * @return byte[] with data from the file
	 */
	private byte[] readFile(File file) {
		try {
			InputStream is = new FileInputStream(file);
			// Get the size of the file
			long length = file.length();
			// Byte arrays are indexed by int, so larger files are rejected with null.
			if (length > Integer.MAX_VALUE) {
				logger.warn("the file \"" + file.getName()
						+ "\" is to large to be read");
				return null;
			}

			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) length];
			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so the loop keeps reading until the array is
			// full or the stream ends.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				logger.warn("Could not completely read file "
						+ file.getName());
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
			// Close the input stream and return bytes
			is.close();
			return bytes;
		} catch (FileNotFoundException e) {
			logger.warn("Error reading file "
					+ file.getName() + ": " + e);
			return null;
		} catch (IOException e) {
			logger.warn("Error reading file "
					+ file.getName() + ": " + e);
			return null;
		}
	}

	/**
	 * Downloads an attachment from a given url and copies the data to a temp
	 * file. Returns the path to the temp file
	 * 
	 * @param url
	 *            url to get the attachment from
	 * @return the path to the temp file as string
	 */
	public String downloadFileFromUrl(String url) {
		try {
			// Quotes are removed only when the URL starts with one; url must not be empty.
			if (url.substring(0, 1).equals("\"")) { // remove all quotes
				url = url.replace("\"", "");
			}
			URL location = new URL(url);
			String suffix = url.substring(Math.max(url.lastIndexOf("."), 0));
			File f = File.createTempFile("attachment_", suffix.contains("/") ? null : suffix);
			InputStream in = location.openStream();
			FileOutputStream fos = new FileOutputStream(f);
			int oneChar, count = 0;
			while ((oneChar = in.read()) != -1) {
				fos.write(oneChar);
				count++;
			}
			in.close();
			fos.close();
			return f.getAbsolutePath();
		} catch (MalformedURLException e) {
			logger.warn("Could not retrieve attachment from url \"" + url + "\": " + e);
		} catch (IOException e) {
			logger.warn("Could not retrieve attachment from url \"" + url + "\": " + e);
		}
		// null tells the path constructor to throw AttachmentNotFoundException.
		return null;
	}

	/**
	 * Tries to guess the mime type from the data or file name in the attachment
	 * 
	 * @param fileName
	 *            name of the file to guess mime type is null, name of the
	 *            attachment is used
	 */
	private void guessMimeType(String fileName) {
		if (fileName == null) {
			fileName = this.name;
		}
		if (mimeType == null) {
			MimetypesFileTypeMap mftm = new MimetypesFileTypeMap();
			js_setMimeType(mftm.getContentType(this.name));
			logger.trace("MimetypesFileTypeMap returned a mime type of "
					+ this.mimeType + " for attachment " + this.name);
		}
		// A second lookup is made when the first one gives nothing or only the generic
		// "application/octet-stream". This value is assigned directly, so it is not lower-cased.
		if (mimeType == null || mimeType.equals("application/octet-stream")) {
			mimeType = MailProUtils.getMimeTypeFromFile(this.name);
			logger.trace("MailProUtils returned a mime type of "
					+ this.mimeType + " for attachment " + this.name);
		}
	}

	/**
	 * Returns the name of the attachment as String enclosed in [ and ].
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[Attachment: ");
		sb.append(js_getName());
		sb.append("]");
		return sb.toString();
	}

	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Keys are the scripting property names, without the js_ prefix.
	 */
	public String getToolTip(String methodName) {
		if (methodName == null)
			return null;
		if (methodName.equals("name")) {
			return "Returns the name of the attachment.";
		} else if (methodName.equals("mimeType")) {
			return "Gets / sets the mime type of the attachment.";
		} else if (methodName.equals("embedded")) {
			return "Returns true if the attachment is embedded.";
		} else if (methodName.equals("data")) {
			return "Gets / sets the data of the attachment.";
		} else if (methodName.equals("size")) {
			return "Returns the size of the attachment.";
		} else if (methodName.equals("getBase64")) {
			return "Returns the data of the attachment encoded using Base64.";
		} else if (methodName.equals("disposition")) {
			return "Gets / sets the disposition of the attachment.";
		} else if (methodName.equals("headers")) {
			return "Gets / sets the headers of the attachment as a String[headerName][headerValue] array.";
		} else if (methodName.equals("contentId")) {
			return "Returns the Content-ID from the header of the attachment or null if not set.";
		} else if (methodName.equals("contentTransferEncoding")) {
			return "Returns the Content-Transfer-Encoding from the header of the attachment or null if not set.";
		} else if (methodName.equals("contentType")) {
			return "Returns the Content-Type from the header of the attachment or null if not set.";
		}
		return null;
	}

	public String[] getParameterNames(String methodName) {
		return null;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}
}
