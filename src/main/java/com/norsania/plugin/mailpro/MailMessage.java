/*
 * Wraps a JavaMail Message for script code, either reading a message fetched from an IMAP or POP3
 * folder or building a new MimeMessage from a Session for sending. For a received message,
 * parseMessage preloads fields according to a receive mode: the header getters cache what they
 * read in fields, with "checked" flags so a missing value is not fetched again, and the body is
 * split into plainMsg, htmlMsg and attachments by handleContent and handlePart. Body getters
 * called later fetch content lazily while contentReceived is false, and because reading content
 * may set the server's SEEN flag, its prior state is captured first and restored afterwards. For
 * outgoing mail the setters write to the fields and mostly straight to iMessage, and
 * setMessageContent finally assembles text, embedded images and attachments into the MIME
 * structure. Many operations clear lastError on entry and store a caught MessagingException in it
 * instead of throwing, so callers check js_getLastError after a call.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.ITagResolver;
import com.servoy.j2db.util.UUID;
import com.servoy.j2db.util.Utils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Flags.Flag;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

public class MailMessage implements IScriptObject
{
	/**
	 * Receive modes for parseMessage. FULL reads headers, body and attachment bytes; HEADERS_ONLY
	 * reads header fields only; NO_ATTACHMENTS reads headers and text but only records that
	 * attachments exist; MESSAGE_OBJECT keeps just the Message so everything is fetched later on
	 * demand. The "receiveMode < MESSAGE_OBJECT" test in parseMessage relies on MESSAGE_OBJECT
	 * being the largest value.
	 */
	public static final int FULL = 0;
	public static final int HEADERS_ONLY = 1;
	public static final int NO_ATTACHMENTS = 2;
	public static final int MESSAGE_OBJECT = 4;
	
	private static Logger logger = Logger.getLogger("MailPro.MailMessage");
	
	/**
	 * Expected to be an ImapAccount, POP3Account or SMTPAccount; an ImapAccount gives access to
	 * the folder cache and the changed-mail queue, and js_getUID returns null while this is null.
	 */
	private Object account;
	/**
	 * Header cache filled by js_getHeaders; js_getMessageID and js_getInReplyTo scan it instead of
	 * asking the server again.
	 */
	private String[][] allHeaders;
	private String allHeadersString;
	private List<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * The "checked" flags beside each cached address array separate "looked up and found nothing"
	 * (null, flag true) from "not looked up yet", so a message without BCC does not hit the server
	 * on every call.
	 */
	private EmailAddress[] bCCAddresses;
	private boolean bccChecked;
	private String[] bccAddressesString;
	private EmailAddress[] cCAddresses;
	private boolean ccChecked;
	private String[] ccAddressesString;
	private String charset;
	/**
	 * True once the body has been parsed or found to be absent; while false, js_getPlainMsg,
	 * js_getHtmlMsg and js_getAttachments fetch the content from the message on demand.
	 */
	private boolean contentReceived = false;
	private String contentType;
	private boolean embedAllImages = false;
	private String encoding;
	private EmailAddress[] fromAddresses;
	private String[] fromAddressesString;
	private boolean fromChecked;
	/**
	 * Set by handlePart for every non-text or attachment-disposed part, even when NO_ATTACHMENTS
	 * skips storing the bytes, and by js_setAttachments; nothing sets it back to false.
	 */
	private boolean hasAttachments;
	private String htmlMsg;
	/**
	 * The wrapped JavaMail message; equals and hashCode delegate to it, and the getters and
	 * setters read or write through it.
	 */
	private Message iMessage; //Sorry for this name, but message means something else :-)
	/**
	 * Selects IMAP or POP3 folder handling; true by default, so messages built from a Session
	 * count as IMAP and js_getServerType reports "IMAP" for them.
	 */
	private boolean isImap = true;
	/**
	 * True for messages parsed from a server; js_getAttachments only fetches content lazily when
	 * it is set.
	 */
	protected boolean isSaved = false;
	/**
	 * SEEN state found before the body was read; getIsSeen only ever sets it to true, and while it
	 * stays false the readers reset SEEN to false after fetching content.
	 */
	private boolean isSeen = false;
	private MailProException lastError;
	private String messageID;
	/**
	 * Read by the MimeMessage subclass created in the Session constructor whenever saveChanges
	 * runs, so a Message-ID set by js_setMessageID is not replaced by a generated one.
	 */
	private boolean messageIDGiven = false;
	private String plainMsg;
	private Date received;
	private EmailAddress replyTo;
	private boolean replyToChecked;
	private Date sent;
	private Session session;
	/**
	 * -1 means not yet fetched; js_getSize asks the server again whenever the value is 0 or less.
	 */
	private int size = -1;
	private String subject;
	private EmailAddress[] toAddresses;
	private String[] toAddressesString;
	private boolean toChecked;
	/**
	 * Cached by js_getUID: the IMAP folder UID as a boxed long, or whatever the POP3 folder
	 * returns for the message.
	 */
	private Object uid;
	/**
	 * When true, parseMessage and the body getters swap the thread's context class loader to the
	 * plugin's own loader and restore it in a finally block.
	 */
	private boolean useClassLoader = true;
	/**
	 * Default X-Mailer written into every message built from a Session. Because it starts
	 * non-null, js_getxMailer returns it for a received message unless js_getHeaders has replaced
	 * it with the message's own X-Mailer header.
	 */
	private String xMailer = "MailPro-Plugin for Servoy by Sample Mail Works";
	private String xPriority;
	/**
	 * Makes js_getxPriority read the header only once, even when the header is absent.
	 */
	private boolean xPriorityChecked;
	
	public MailMessage()
	{
	};
	
	public MailMessage(ImapAccount account)
	{
	}

	/**
	 * Builds a fresh wrapper around the other instance's underlying Message and re-reads
	 * everything from it in FULL mode as an IMAP message; no cached field of the other instance is
	 * copied.
	 */
	public MailMessage(MailMessage message, Object account)
	{
		this(message.iMessage, FULL, account);
	}
	
	/**
	 * Delegates all work to parseMessage, which js_getContentType also calls to parse a refetched
	 * message again.
	 */
	public MailMessage(Message message, int receiveMode, boolean isImap, Object account)
	{
		parseMessage(message, receiveMode, isImap, account);
	}

	/**
	 * Loads the message's fields according to receiveMode. Steps: open the folder if closed, read
	 * the content type, preload header fields, remember SEEN, read the body according to its
	 * content type, then restore SEEN. MessagingException and IOException are logged and stored in
	 * lastError rather than thrown, so the constructors complete with the fields read so far.
	 */
	private void parseMessage(Message message, int receiveMode, boolean isImap, Object account) {
		ClassLoader saveCl = null;
		// The caller's context class loader is saved here and put back in the finally block,
		// because the try block swaps in the plugin's loader for the JavaMail calls.
		if(useClassLoader) saveCl = Thread.currentThread().getContextClassLoader();
		
		this.account = account;
		// An unexpected account type is only logged; it is still stored, and the later instanceof
		// checks simply skip the IMAP-specific steps for it.
		if(account != null && !(account instanceof ImapAccount) && !(account instanceof POP3Account) && !(account instanceof SMTPAccount))
		{
			logger.warn("Wrong account object type passed to MailMessage!");
		}
		// Cleared here so that lastError afterwards only describes a failure of this parse.
		lastError = null;
		this.isImap = isImap;
		this.isSaved = true;
		logger.debug("Getting message using receiveMode "+receiveMode+" "+(isImap?"from IMAP":"from POP3"));
		try
		{
			if(useClassLoader) Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());
			this.iMessage = message;
			// Null for POP3 messages and for accounts that are not an ImapAccount, in which case
			// no IMAP folder is opened here.
			ImapFolder imapFolder = this.js_getFolder();
			// Headers and content can only be read from an open folder: the IMAP folder is opened
			// through the cached wrapper, and a POP3 folder is opened READ_WRITE.
			if(isImap && imapFolder != null && imapFolder.imapFolder != null && !imapFolder.imapFolder.isOpen())
			{
				js_getFolder().openFolder(false);
			}
			else if(!isImap && message.getFolder() != null && !message.getFolder().isOpen())
			{
				logger.debug("Opening folder INBOX on POP3 server");
				message.getFolder().open(Folder.READ_WRITE);
			}
			//get and save all values
			if(receiveMode != MESSAGE_OBJECT)
			{
				
				// HEADERS_ONLY leaves contentType null, so the body getters later know to fetch
				// it, and the content branches below are all skipped.
				if(receiveMode != HEADERS_ONLY && message != null)
				{
					String ct = message.getContentType();
					if(ct != null)
					{
						contentType = ct.toLowerCase();
					}
				}
				// True for FULL, HEADERS_ONLY and NO_ATTACHMENTS (0, 1, 2). Each getter stores its
				// result in a field, so calling them here preloads the header values; for example
				// a message fetched with mode 2 has its subject cached before its text is read.
				if(receiveMode < MESSAGE_OBJECT) //a message that should not be saved as object
				{
					logger.debug("Populating header fields.");
					this.js_getSent();
					this.js_getSubject();
					this.js_getReceived();
					this.js_getFromAddresses();
					this.js_getToAddresses();
					this.js_getccAddresses();
					this.js_getbccAddresses();
					this.js_getSize();
					// js_getHeaders must run before js_getxMailer: it overwrites the default
					// xMailer field with the message's own X-Mailer header, and js_getxMailer only
					// reads the header when the field is null. js_getMessageID also scans the
					// allHeaders array it fills.
					this.js_getHeaders();
					this.js_getxMailer();
					this.js_getxPriority();
					this.js_getMessageID();
					this.js_getReplyTo();
					this.js_getUID();
				}
				// Reading the body can mark the message SEEN on the server, which is why the flag
				// is captured before any getContent call; getIsSeen also registers the message
				// with the changed-mail queue for IMAP folders that have a listener.
				if(receiveMode != HEADERS_ONLY) getIsSeen();  //gets the SEEN flag of the message, this has to be done before we start getting the message content
				// A null content type means the message has no body; contentReceived is still set
				// so the lazy getters do not try again.
				if(receiveMode != HEADERS_ONLY && contentType == null)
				{
					logger.warn("Message does not seem to have content.");
					this.plainMsg = null;
					this.htmlMsg = null;
					contentReceived = true;
				}
				else if(receiveMode != HEADERS_ONLY && contentType.toLowerCase().startsWith("text/plain"))
				{
					logger.debug("Populating plainMsg field.");
					Object content = message.getContent();
					if(content instanceof String) plainMsg = (String)content;
					else
					{
						handleContent(content, receiveMode);
					}
					contentReceived = true;
				}
				else if(receiveMode != HEADERS_ONLY && contentType.toLowerCase().startsWith("text/calendar")) //iCalendar data
				{
					logger.debug("Populating plainMsg field with iCalendar data.");
					logger.debug("Adding mimeType text/calender to the list of known mime types");
					// text/calendar is registered in the default file type map and mapped to the
					// plain-text content handler in the default mailcap, so getContent can return
					// the calendar data as a String. These are process-wide defaults, and they are
					// registered again for each calendar message.
					MimetypesFileTypeMap mimetypes = (MimetypesFileTypeMap)MimetypesFileTypeMap.getDefaultFileTypeMap();
					mimetypes.addMimeTypes("text/calendar ics ICS");
					MailcapCommandMap mailcap = (MailcapCommandMap)MailcapCommandMap.getDefaultCommandMap();
					mailcap.addMailcap("text/calendar;; x-java-content-handler=com.sun.mail.handlers.text_plain");
					Object content = message.getContent();
					if(content instanceof String) plainMsg = (String)content;
					else
					{
						handleContent(content, receiveMode);
					}
					contentReceived = true;
				}
				else if(receiveMode != HEADERS_ONLY && contentType.toLowerCase().startsWith("text/html"))
				{
					logger.debug("Populating htmlMsg field.");
					Object content = message.getContent();
					if(content instanceof String) htmlMsg = (String)content;
					else
					{
						handleContent(message.getContent(), receiveMode);
					}
					contentReceived = true;
				}
				else if(receiveMode != HEADERS_ONLY && contentType.toLowerCase().startsWith("multipart"))
				{
					handleContent(((Multipart)message.getContent()), receiveMode);
					contentReceived = true;
				}
				else if (receiveMode == FULL) //in case no content at all or no correct contentType was found, create attachment if FULL is given as receiveMode
				{
					try
					{
						Attachment attachment = createAttachment(message);
						if(attachment != null) this.addAttachment(attachment);
					}
					catch(Exception ex) {} //in case the result is unexpected, just ignore it
					contentReceived = true;
				}
				// Puts SEEN back to false when the message was unread before its body was fetched.
				// For an IMAP folder with a changed-mail listener the message is registered with
				// the provider's changed-mail queue as one to ignore, as getIsSeen and js_setFlag
				// do before their flag changes.
				if(receiveMode != HEADERS_ONLY && !isSeen) //Flag was previously false, restore
				{
					logger.debug("Restoring SEEN flag to false.");
					iMessage.setFlag(Flags.Flag.SEEN, false);
					if(account != null && account instanceof ImapAccount)
					{
						if(imapFolder != null && imapFolder.js_hasChangedMailListener())
						{
							((ImapAccount)account).getMailProProvider().getChangedMailQueue().addMessageToIgnore(iMessage);
						}
					}
					else if(account != null && account instanceof POP3Account)
					{
						
					}
				}
			}
		}
		catch (MessagingException me)
		{
			logger.error("Error receiving message: "+me);
			lastError = new MailProException(me);
		}
		catch(IOException ioe)
		{
			logger.error("Error receiving message: "+ioe);
			lastError = new MailProException(ioe);
		}
		finally
		{
			// Runs on every path, including runtime exceptions, so the caller's thread never keeps
			// the plugin's loader.
			if(useClassLoader) Thread.currentThread().setContextClassLoader(saveCl);
		}
	}

	/**
	 * Treats the message as IMAP; the four-argument constructor is needed for POP3.
	 */
	public MailMessage(Message message, int receiveMode, Object account)
	{
		this(message, receiveMode, true, account);
	}
	
	/**
	 * Reads the message completely (FULL) and treats it as IMAP.
	 */
	public MailMessage(Message message, Object account)
	{
		this(message, FULL, account);
	}
	
	/**
	 * Starts an empty outgoing message; the session is kept for getSession, and the account is
	 * stored for the IMAP-specific branches of the other methods.
	 */
	public MailMessage(Session session, Object account) {
		
		ClassLoader loader = MailProProvider.setContextClassLoader();
		// The override decides at each saveChanges call, not at construction, so setting
		// messageIDGiven later through js_setMessageID still takes effect.
		this.iMessage = new MimeMessage(session) {
			// saveChanges keeps a Message-ID given by js_setMessageID
			protected void updateMessageID() throws MessagingException
			{
				if (!messageIDGiven) super.updateMessageID();
			}
		};
		// Every new message gets the default X-Mailer header; js_setxMailer replaces it.
		js_setxMailer(xMailer); //set mail header to plugin name
		this.session = session;
		this.account = account;
		MailProProvider.restoreContextClassLoader(loader);
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and closes it. For a 2500-byte part the reads
	 * return 1024, 1024 and 452 bytes, then -1 ends the loop; the whole content ends up in memory.
	 */
	private static byte[] convertInputStreamToBytes(InputStream in) throws IOException 
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);

		byte[] buffer = new byte[1024];
		int len;

		while ((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
		return out.toByteArray();
	}

    /**
     * Copies a part's decoded bytes into a new Attachment. The base64 property is set for the
     * whole JVM on each call, not only for this part.
     */
    private static Attachment createAttachment(Part messagePart) throws MessagingException, IOException
    {
    	// ignore errors in base64 encoded content
    	System.setProperty("mail.mime.base64.ignoreerrors", "true");
    	
    	InputStream is = messagePart.getInputStream();
    	byte[] attachmentBytes = convertInputStreamToBytes(is);
    	Attachment attachment = new Attachment(messagePart, attachmentBytes);
		
		return attachment;
    }

	/**
	 * Adds to the list without touching hasAttachments; handlePart sets that flag itself.
	 */
	void addAttachment(Attachment attachment)
	{
		attachments.add(attachment);
	}

	/**
	 * Replaces each image source in htmlMsg that matches an attachment's name with a "%%name%%"
	 * tag, which EmbedImages later turns into a cid: reference. findAllImagesInHtml supplies a map
	 * from src path to image name; for example src "img/logo.png" mapped to "logo.png", with an
	 * attachment named "logo.png", turns every occurrence of that path into "%%logo.png%%".
	 * Attachments whose name is not among the image names are left alone.
	 */
	private void checkImages()
    {
        if(htmlMsg == null) return;

        HashMap<String,String> images = MailProProvider.findAllImagesInHtml(htmlMsg);
        // No image map means there is nothing to replace.
        if(images == null) return;

        int imagesFound = 0;
        Iterator<Attachment> attachIterator = attachments.iterator();
        while(attachIterator.hasNext())
        {
        	Attachment attach = attachIterator.next();

        	String attachName = attach.js_getName();
        	logger.trace("Checking all images for attachment \"" + attachName + "\"");
        	//check if the image is in the map at all by checking the value of the map
        	if(images.containsValue(attachName))
        	{
        		//now lets look for the key of the value, this is the image path
        		String attachUrl = "";
        		
                // The map is keyed by path, so the path for a matching name is found by a linear
                // search over the keys; when several paths carry the same name, only the first one
                // met is replaced.
                Iterator<String> keyIterator = images.keySet().iterator();                
                while(keyIterator.hasNext())
                {
                	String imgPath = keyIterator.next();
                	String imgName = images.get(imgPath);
                	if(imgName.equals(attachName))  //got it!
                	{
                		attachUrl = imgPath;
                		break;
                	}
                }

                //now we can replace it
                htmlMsg = htmlMsg.replaceAll(attachUrl, "%%"+attachName+"%%");
                logger.debug("Replaced image src in html for attachment \"" + attachName + "\"");
                imagesFound++;
        	}
        	else
        	{
        		logger.trace("Did not find image src in html for attachement \"" + attachName + "\"");
        	}
        }
        logger.debug("Replaced "+imagesFound+" of "+images.size()+" image sources with attachment references");
    }

	/**
	 * Parses each string in turn into the entry at the same index. A parse error anywhere returns
	 * null with lastError set, and the setters then leave the addresses unchanged.
	 */
	private EmailAddress[] convertStringArrayToEmailAddressArray(String[] emailAddressList) 
	{
		lastError = null;
		try
		{
			EmailAddress[] result = new EmailAddress[emailAddressList.length];
			for(int i = 0; i < emailAddressList.length; i++)
			{
				InternetAddress[] addrList = InternetAddress.parse(emailAddressList[i]);
				for(int j = 0; j < addrList.length; j++)
				{
					result[i] = new EmailAddress(addrList[j]);
				}
			}
			return result;
		}
		catch (AddressException ae)
		{
			lastError = new MailProException(ae);
			return null;
		}
	}

	private EmailAddress[] convertStringToEmailAddressArray(String emailAddressList)
	{
		lastError = null;
		try
		{
			InternetAddress[] addrList = InternetAddress.parse(emailAddressList);
			EmailAddress[] result = new EmailAddress[addrList.length]; 
			for(int i = 0; i < addrList.length; i++)
			{
				result[i] = new EmailAddress(addrList[i]);
			}
			return result;
		}
		catch (AddressException ae)
		{
			lastError = new MailProException(ae);
			return null;
		}
	}

	/**
	 * Copies the list into an array in insertion order for setMessageContent and EmbedImages.
	 */
	private Attachment[] createAttachmentArray()
	{
		Attachment[] attachmentArray = new Attachment[attachments.size()];
		int aCounter = 0;
		Iterator<Attachment> iter = attachments.iterator();
		while(iter.hasNext())
		{
			Attachment att = iter.next();
			attachmentArray[aCounter] = att;
			aCounter++;
		}
		return attachmentArray;
	}

    private String createText(Part messagePart) throws MessagingException, IOException
    {
        StringBuffer retval = new StringBuffer();
        InputStream is = messagePart.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;

        while((line = reader.readLine()) != null)
        {
            retval.append(line);
            retval.append('\n');
        }

        reader.close();
        is.close();
        return retval.toString();
    }

    /**
     * Encodes a header value as RFC 2047 encoded-words with the set charset, or UTF-8 when none is
     * set; MimeUtility returns pure ASCII text unchanged. If the charset is unsupported the
     * warning is logged and the input is returned unencoded; null passes through.
     */
    private String encodeText(String input)
	{
		if(input == null) return input;
		try
		{
			String result;
			if(charset != null)
			{
				result = MimeUtility.encodeText(input, charset, null);
			}
			else
			{
				result = MimeUtility.encodeText(input, "UTF-8", null);
			}
			logger.trace("Encoded text \""+input+"\" to \""+result+"\"");
			return result;
		}
		catch(UnsupportedEncodingException uee)
		{
			logger.warn("Could not encode text \""+input+"\" to "+charset+".");
		}
		return input;
	}

	/**
	 * Two wrappers are equal when their underlying Message objects are equal, matching hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MailMessage other = (MailMessage) obj;
		if (this.iMessage.equals(other.iMessage)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null both when the message has no recipients of that type and when reading fails;
	 * only in the second case is lastError set.
	 */
	private EmailAddress[] getAddresses(RecipientType type)
	{
		lastError = null;
		try
		{
			Address[] to = iMessage.getRecipients(type);
			if (to == null || to.length == 0)
			{
				return null;
			}
			EmailAddress[] result = new EmailAddress[to.length];
			for (int i = 0; i < to.length; i++)
			{
				result[i] = new EmailAddress(to[i]);
				logger.trace(type.toString()+" address of message is: "+result[i].getAddress().toString());
			}
			return result;
		} catch (MessagingException me)
		{
			logger.trace("Error getting "+type.toString()+" address(es): "+me);
			lastError = new MailProException(me);
		}
		return null;
	}

	public Class<?>[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Scans the system flags for SEEN; it can set isSeen to true but never back to false. For an
	 * IMAP folder with a changed-mail listener the message is registered as one to ignore before
	 * the caller fetches the body, which can change SEEN on the server.
	 */
	private void getIsSeen() throws MessagingException
	{
		Flags flags = iMessage.getFlags();
		Flag[] systemFlags = flags.getSystemFlags();
		for(int i = 0; i < systemFlags.length; i++)
		{
			if(systemFlags[i] == Flag.SEEN)
			{
				isSeen = true;
				break;
			}
		}
		
		if(account != null && account instanceof ImapAccount)
		{
			ImapFolder imapFolder = this.js_getFolder();
			if(imapFolder != null && imapFolder.js_hasChangedMailListener())
			{
				((ImapAccount)account).getMailProProvider().getChangedMailQueue().addMessageToIgnore(iMessage);
			}
		}
		else if(account != null && account instanceof POP3Account)
		{
			
		}
	}

	public Message getMessage()
	{
		return iMessage;
	}

	/**
	 * Returns the parameter descriptions shown for a scripting member name; unknown names and null
	 * give null.
	 */
	public String[] getParameterNames(String methodName)
	{
		if (methodName == null)
		{
			return null;
		}
		if ("setFlag".equals(methodName))
		{
			return new String[] { "String flagName", "true/false" };
		}
		if ("toAddresses".equals(methodName))
		{
			return new String[] { "String emailAddressList / EmailAddress emailAdress / EmailAddress[] emailAddresses" };
		}
		if ("ccAddresses".equals(methodName))
		{
			return new String[] { "String emailAddressList / EmailAddress emailAdress / EmailAddress[] emailAddresses" };
		}
		if ("bccAddresses".equals(methodName))
		{
			return new String[] { "String emailAddressList / EmailAddress emailAdress / EmailAddress[] emailAddresses" };
		}
		if ("fromAddresses".equals(methodName))
		{
			return new String[] { "String emailAddressList / EmailAddress emailAdress / EmailAddress[] emailAddresses" };
		}
		if ("addRecipient".equals(methodName))
		{
			return new String[] { "String emailAddress / EmailAddress emailAdress", "String recipientType (TO, CC, BCC)" };
		}
		if ("addHeader".equals(methodName))
		{
			return new String[] { "String headerName", "String headerValue" };
		}
		if ("getHeader".equals(methodName))
		{
			return new String[] { "headerName" };
		}
		if ("removeHeader".equals(methodName))
		{
			return new String[] { "String headerName" };
		}
		if ("deleteMessage".equals(methodName))
		{
			return new String[] { "expungeFolder" };
		}
		if ("reply".equals(methodName))
		{
			return new String[] { "[boolean replyToAll]" };
		}
		if ("replaceTags".equals(methodName))
		{
			return new String[] { "record" };
		}
		if ("addAttachment".equals(methodName))
		{
			return new String[] { "Attachment attachment / String filePath / String name", "[byte[] data]", "[String mimeType]" };
		}
		if ("setCharset".equals(methodName))
		{
			return new String[] { "String charset" };
		}
		if ("embedAllImages".equals(methodName))
		{
			return new String[] { "embedAllImages" };
		}
		if ("writeToFile".equals(methodName))
		{
			return new String[] { "String filePath" };
		}
		if ("setContent".equals(methodName))
		{
			return new String[] { "String content", "String mimeType" };
		}
		return null;
	}

	public String getSample(String arg0)
	{
		return null;
	}

	public Session getSession()
	{
		return this.session;
	}

	/**
	 * Returns the tooltip text for a scripting member name; unknown names and null give null.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName == null)
		{
			return null;
		}
		if (methodName.equals("getHeaders"))
		{
			return new String("Gets all headers in a twodimensional String array[name, value].");
		}
		if (methodName.equals("getHeadersString"))
		{
			return new String("Gets all headers as one string.");
		}
		if (methodName.equals("bccAddresses"))
		{
			return new String("Gets / sets the \"BCC\" addresses as an EmailAddress array, a single EmailAddress, a string array or a list of comma seperated email addresses.");
		}
		if (methodName.equals("ccAddresses"))
		{
			return new String("Gets / sets the \"CC\" addresses as an EmailAddress array, a single EmailAddress, a string array or a list of comma seperated email addresses.");
		}
		if (methodName.equals("contentType"))
		{
			return new String("Returns the content type of the message.");
		}
		if (methodName.equals("getFlags"))
		{
			return new String("Returns all flags (DELETED, SEEN, ANSWERED, ...) of the message as String array.");
		}
		if (methodName.equals("fromAddresses"))
		{
			return new String("Gets / sets the \"from\" addresses as an EmailAddress array, a single EmailAddress, a string array or a list of comma seperated email addresses.");
		}
		if (methodName.equals("getFromAddressesString"))
		{
			return new String("Returns the \"from\" addresses as a String array.");
		}
		if (methodName.equals("attachments"))
		{
			return new String("Gets / sets the message's attachments as an Attachment array.");
		}
		if (methodName.equals("getRecipients"))
		{
			return new String("Returns all recipients of this message as a String[][fullAddress, recipientName, recipientAddress, typeOfRecipient].");
		}
		if (methodName.equals("hasAttachments"))
		{
			return new String("Returns true if the message has attachments.");
		}
		if (methodName.equals("htmlMsg"))
		{
			return new String("Gets / sets the HTML text of the message.");
		}
		if (methodName.equals("plainMsg"))
		{
			return new String("Gets / sets the text of the message.");
		}
		if (methodName.equals("getReceived"))
		{
			return new String("Returns the date on which the message was received (returns null on POP3, because POP3 does not support this).");
		}
		if (methodName.equals("sent"))
		{
			return new String("Gets / sets the date on which the message was sent.");
		}
		if (methodName.equals("getSize"))
		{
			return new String("Returns the size of the message.");
		}
		if (methodName.equals("subject"))
		{
			return new String("Gets / sets the subject of the message.");
		}
		if (methodName.equals("toAddresses"))
		{
			return new String("Gets / sets the \"To\" addresses as an EmailAddress array, a single EmailAddress, a string array or a list of comma seperated email addresses.");
		}
		if (methodName.equals("getToAddressesString"))
		{
			return new String("Returns the \"To\" addresses as a String array.");
		}
		if (methodName.equals("getCcAddressesString"))
		{
			return new String("Returns the \"CC\" addresses as a String array.");
		}
		if (methodName.equals("getBccAddressesString"))
		{
			return new String("Returns the \"BCC\" addresses as a String array.");
		}
		if (methodName.equals("messageID"))
		{
			return new String("Gets / sets the message ID of the message.");
		}
		if (methodName.equals("setFlag"))
		{
			return new String("Sets the given flag (SEEN, RECENT, ANSWERED, DELETED, DRAFT, FLAGGED) to true or false.");
		}
		if (methodName.equals("getLastErrorMessage"))
		{
			return new String("Returns the last error that might have occured.");
		}
		if (methodName.equals("xMailer"))
		{
			return new String("Gets / sets the X-Mailer of this message.");
		}
		if (methodName.equals("replyTo"))
		{
			return new String("Gets / sets the Reply-To of this message if present or null if not.");
		}
		if (methodName.equals("deleteMessage"))
		{
			return new String("Deletes a message from the server. If the optional boolean expunge is true, then all messages set to deleted are permanently removed from the folder.");
		}
		if (methodName.equals("encoding"))
		{
			return new String("Gets / sets the encoding used to encode text when sending mail.");
		}
		if (methodName.equals("addRecipient"))
		{
			return new String("Adds a recipient to the message with the given type (TO, CC, BCC)");
		}
		if (methodName.equals("xPriority"))
		{
			return new String("Gets / sets the X-Priority of this message.");
		}
		if (methodName.equals("addHeader"))
		{
			return new String("Adds a custom header to the header of the message.");
		}
		if (methodName.equals("getHeader"))
		{
			return new String("Returns the value(s) of the given header as a string array.");
		}
		if (methodName.equals("removeHeader"))
		{
			return new String("Removes the given header.");
		}
		if (methodName.equals("getFolder"))
		{
			return new String("Returns the folder from which this message was obtained. If this is a new message, a nested or a POP3 message, this method returns null.");
		}
		if (methodName.equals("getUID"))
		{
			return new String("Returns the POP UID of this message (typically a String  if it was recieved from a POP3 account or the IMAP folder's UID if received from IMAP.");
		}
		if (methodName.equals("getServerType"))
		{
			return new String("Returns the type of server from which this message was received as String (\"IMAP\" or \"POP3\").");
		}
		if (methodName.equals("reply"))
		{
			return new String("Get a new Message suitable for a reply to this message. The new Message will have its attributes and headers set up appropriately. Note that this new message object will be empty, that is, it will not have a \"content\". If replyToAll is set, the new Message will be addressed to all recipients of this message. The subject is filled in with the original subject prefixed with \"Re:\" (unless it already starts with \"Re:\").");
		}
		if (methodName.equals("replaceTags"))
		{
			return new String("Replaces all tags in plainMsg and htmlMsg with the data from the given record.");
		}
		if (methodName.equals("addAttachment"))
		{
			return new String("Adds an attachment to the attachmentArray of this message.");
		}
		if (methodName.equals("setCharset"))
		{
			return new String("Sets the charset used to encode the text of the message. If no charset is set, it will be encoded using the platform's default charset.");
		}
		if (methodName.equals("getInReplyTo"))
		{
			return new String("Returns the in-reply-to header that contains the message-ID of the original message that this message replies to.");
		}
		if (methodName.equals("embedAllImages"))
		{
			return new String("If true, MailPro will try to embed all externally linked images into the message.");
		}
		if (methodName.equals("getContentType"))
		{
			return new String("Returns the content type of the message.");
		}
		if (methodName.equals("writeToFile"))
		{
			return new String("Writes the message to the given file path.");
		}
		if (methodName.equals("getPOP3Index"))
		{
			return new String("Returns the POP3 index of this message.");
		}
		if (methodName.equals("getLastError"))
		{
			return new String("Returns the last error that might have occured as a MailProException object.");
		}
		if (methodName.equals("setContent"))
		{
			return new String("Sets the content of this message from the given String and mime type.");
		}
		return null;
	}

	/**
	 * Walks a Multipart part by part, or handles a single BodyPart. An IOException from one part
	 * is logged and the loop moves on, so one unreadable part does not lose the rest; a
	 * MessagingException ends the walk and goes to the caller. Strings and other content types are
	 * only logged.
	 */
	private void handleContent(Object content, int receiveMode) throws MessagingException
	{
		if (content instanceof Multipart)
		{
			logger.trace("Getting content from multipart message.");
			Multipart multi = (Multipart) content;
			for (int i = 0; i < multi.getCount(); i++)
			{
				BodyPart bp = multi.getBodyPart(i);
				try
				{
					handlePart(bp, i, receiveMode);
				} catch (IOException ioe)
				{
					logger.error("Error receiving messagePart: " + ioe);
				}
			}
		} else if (content instanceof BodyPart)
		{
			logger.trace("Getting content from body part.");
			try
			{
				handlePart((Part)content, 0, receiveMode);
			} catch (IOException ioe)
			{
				logger.error("Error receiving messagePart: " + ioe);
			}
		}
		else
		{
			logger.trace("Received an unexpected content of type "+content.getClass().getSimpleName());
		}
	}

	/**
	 * Text parts add to plainMsg or htmlMsg; when there are several parts of the same kind they
	 * are joined with a blank line between them. Nested multiparts are walked again. Any other
	 * part, and a text part with the attachment disposition, is treated as an attachment.
	 */
	private void handlePart(Part messagePart, int partNumber, int receiveMode) throws MessagingException, IOException
	{
		// Lower-cased so that the prefix tests match any capitalisation, e.g. "Text/HTML;
		// charset=UTF-8" is treated as HTML.
		String contentType = messagePart.getContentType().toLowerCase();
		logger.trace("MessagePart "+partNumber+" has disposition: "+messagePart.getDisposition());
		// getDisposition may return null; calling equalsIgnoreCase on the constant makes that
		// count as "not an attachment".
		boolean isAttachment = Part.ATTACHMENT.equalsIgnoreCase(messagePart.getDisposition());

		if (!isAttachment && contentType.startsWith("text/plain"))
		{
			// For text parts "Hi" and "Bye" this gives plainMsg "Hi\n\nBye"; the cast relies on
			// text parts yielding String content.
			if(plainMsg == null) this.plainMsg = (String) messagePart.getContent();
			else plainMsg = plainMsg+"\n\n"+((String) messagePart.getContent());
		} else if (!isAttachment && contentType.startsWith("text/html"))
		{
			if(htmlMsg == null) this.htmlMsg = (String) messagePart.getContent();
			else htmlMsg = htmlMsg+"\n\n"+((String) messagePart.getContent());
		} else if (contentType.startsWith("multipart"))
		{
			// Nested multiparts re-enter handleContent with the same mode, so text and attachments
			// at any depth end up in the same fields.
			handleContent(messagePart.getContent(), receiveMode);
		} else //handle as attachment
		{
			// Set before the mode check, so NO_ATTACHMENTS still reports that attachments exist
			// without keeping their bytes.
			hasAttachments = true;
			if(receiveMode != NO_ATTACHMENTS)
			{
				addAttachment(createAttachment(messagePart));
			}
		}
	}

	@Override
	public int hashCode()
	{
		return this.iMessage.hashCode();
	}

	public boolean isDeprecated(String methodName)
	{
		if (methodName.equals("replaceTags"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Accepts an Attachment; a file path; a name and bytes; or a name, bytes and MIME type. Any
	 * other combination, and a path that cannot be found, adds nothing and sets no lastError.
	 * hasAttachments is left as it is.
	 */
	public void js_addAttachment(Object[] args)
	{
		if (args == null || args.length == 0)
		{
			return; //no arguments
		}
		
		Attachment attachment = null;
		if (args.length == 1 && args[0] instanceof Attachment)
		{
			attachment = (Attachment) args[0];
		}
		else if (args.length == 1 && args[0] instanceof String) 
		{
			try
			{
				attachment = new Attachment((String)args[0]);
			}
			catch(Attachment.AttachmentNotFoundException anfe)
			{
				logger.error("Could not find attachment path \""+(String)args[0]+"\": "+anfe);
			}
		}
		else if (args.length == 2 && args[0] instanceof String && args[1] instanceof byte[])
		{
			attachment = new Attachment((String) args[0], (byte[]) args[1]);
		}
		else if (args.length == 3 && args[0] instanceof String && args[1] instanceof byte[] && args[2] instanceof String)
		{
			attachment = new Attachment((String) args[0], (byte[]) args[1], (String) args[2]);
		}
		
		if (attachment == null)
		{
			return; //no attachment could be created from given arguments
		}
		attachments.add(attachment);
		logger.debug("Added attachment "+attachment.js_getName());
	}

	/**
	 * addHeader appends, so calling it twice with the same name gives two headers; js_removeHeader
	 * first is needed to replace one. A null name is ignored.
	 */
	public void js_addHeader(String headerName, String headerValue)
	{
		if (headerName == null)
		{
			return;
		}
		lastError = null;
		try
		{
			iMessage.addHeader(headerName, headerValue);
			logger.trace("Added header "+headerName+" with value "+headerValue);
		} catch (MessagingException me)
		{
			logger.warn("Error setting header "+headerName+": "+me);
			lastError = new MailProException(me);
		}
	}

	public void js_addRecipient(Object[] args)
	{
		lastError = null;
		if (args == null || args.length != 2 || args[0] == null || args[1] == null)
		{
			logger.warn("Wrong parameters provided for addRecipient.");
			return;
		}

		Address addr = null;
		if (args[0] instanceof String)
		{
			try
			{
				InternetAddress[] parsed = InternetAddress.parse((String) args[0]);
				if (parsed.length == 0) return;
				addr = parsed[0];
			} catch (AddressException ae)
			{
				logger.warn("Error adding recipient: "+ae);
				lastError = new MailProException(ae);
				return;
			}
		} else if (args[0] instanceof EmailAddress)
		{
			addr = ((EmailAddress) args[0]).getAddress();
		} else
		{
			return;
		}

		if (!(args[1] instanceof String))
		{
			return;
		}

		String recType = (String) args[1];
		RecipientType type;
		if (recType.equalsIgnoreCase("to"))
		{
			type = RecipientType.TO;
		}
		else if (recType.equalsIgnoreCase("cc"))
		{
			type = RecipientType.CC;
		}
		else if (recType.equalsIgnoreCase("bcc"))
		{
			type = RecipientType.BCC;
		}
		else
		{
			return;
		}
		
		try
		{
			iMessage.addRecipient(type, addr);
			logger.trace("Added "+type.toString()+" recipient "+addr.toString());
		}
		catch (MessagingException me)
		{
			logger.warn("Error adding "+type.toString()+" recipient: "+me);
			lastError = new MailProException(me);
		}
	}

	/**
	 * IMAP: makes sure the folder is open READ_WRITE, sets DELETED and, when expunge is true,
	 * closes the folder with expunge and reopens it. POP3: the flag is set on the folder's copy of
	 * the message, and the server only removes it once the folder is closed with expunge.
	 */
	public void js_deleteMessage(boolean expunge)
	{
		lastError = null;
		if (isImap) //IMAP message
		{
			
			boolean exp = expunge;
			try
			{
				Folder folder = iMessage.getFolder();
				// Flags cannot be stored through a READ_ONLY folder, so it is closed without
				// expunge and reopened READ_WRITE.
				if(folder.isOpen() && folder.getMode() == Folder.READ_ONLY)
				{
					folder.close(false);
					folder.open(Folder.READ_WRITE);
				}
				if(!folder.isOpen())
				{
					folder.open(Folder.READ_WRITE); //when deleting a message we always have to open in READ_WRITE mode
				}
				iMessage.setFlag(Flags.Flag.DELETED, true);
				logger.trace("Setting DELETED flag.");
				if (exp)
				{
					if (folder.isOpen()) //folder is already open
					{
						//close and reopen it immediatly to expunge messages that are set to deleted
						folder.close(true);
						logger.trace("Expunging messages from folder "+folder.getName()+".");
						folder.open(Folder.READ_WRITE);
					}
					else //folder was not open
					{
						folder.open(Folder.READ_WRITE);
						folder.close(true);
						folder.open(Folder.READ_WRITE);
					}
				}
			} catch (MessagingException me)
			{
				logger.warn("Error deleting message: "+me);
				lastError = new MailProException(me);
			}
		} 
		else //POP3
		{
			POP3Folder pop3f = (POP3Folder) iMessage.getFolder();
			if (pop3f == null)
			{
				return;
			}
			try
			{
				// Despite its name, wasOpen is true when this method opened the folder, and only
				// then is it closed again; closing with true makes the server remove the deleted
				// message.
				boolean wasOpen = false;
				if(!pop3f.isOpen())
				{
					pop3f.open(Folder.READ_WRITE);
					wasOpen = true;
				}
				Message msg = pop3f.getMessage(iMessage.getMessageNumber());
				msg.setFlag(Flags.Flag.DELETED, true);
				if(wasOpen) pop3f.close(true);
			} catch (MessagingException me)
			{
				// Unlike the IMAP branch, a failure here is only logged and lastError stays null.
				logger.warn("Error deleting message: "+me);
			}
		}
	}

	/**
	 * Only stores the choice; setMessageContent reads it to decide whether checkImages rewrites
	 * image sources into attachment tags.
	 */
	public boolean js_embedAllImages(boolean embedAllImages)
	{
		this.embedAllImages = embedAllImages;
		return this.embedAllImages;
	}

	/**
	 * Gets the message's attachments as an Attachment array.
	 * 
	 * @return the attachments
	 */
	public Attachment[] js_getAttachments()
	{
		// Lazy path for messages whose body has not been read: the content is parsed in FULL mode
		// (0), which stores attachment bytes, but only while the list is still empty and the
		// message came from a server. contentReceived is set only for multipart content, so a
		// single-part message is parsed again on the next call.
		if(!contentReceived)
		{
			logger.trace("Message content not yet received. Fetching whole message now.");
			if(contentType == null)
			{
				try
				{
					contentType = iMessage.getContentType().toLowerCase();
				}
				catch (MessagingException me)
				{
					logger.error("Error getting contentType of message: "+me);
					return null;
				}
			}
			if(attachments.isEmpty() && isSaved)
			{
				try
				{
					Object content = iMessage.getContent();
					handleContent(content, 0);
					if(content instanceof Multipart) contentReceived = true;
				}
				catch(MessagingException me)
				{
					logger.error("Error parsing content: "+me);
					return null;
				}
				catch(IOException ioe)
				{
					logger.error("Error parsing content: "+ioe);
					return null;
				}
			}
		}
		// A new array each call, so changes to it do not affect the message's list.
		return attachments.toArray(new Attachment[attachments.size()]);
	}

	/**
	 * Gets the "BCC" addresses as an EmailAddress array.
	 * 
	 * @return the BCC addresses as an EmailAddress array.
	 */
	public EmailAddress[] js_getbccAddresses()
	{
		// Cached lookup; bccChecked stops repeated server calls when the message has no BCC. The
		// CC and To getters follow the same pattern.
		if (bCCAddresses == null && !bccChecked)
		{
			bCCAddresses = getAddresses(RecipientType.BCC);
			bccChecked = true;
		}
		return bCCAddresses;
	}

	/**
	 * Gets the "CC" addresses as an EmailAddress array.
	 * 
	 * @return the CC addresses as an EmailAddress array.
	 */
	public EmailAddress[] js_getccAddresses()
	{
		if (cCAddresses == null && !ccChecked)
		{
			cCAddresses = getAddresses(RecipientType.CC);
			ccChecked = true;
		}
		return cCAddresses;
	}

	/**
	 * Returns the content type of the message.
	 * 
	 * @return the contentType
	 */
	public String js_getContentType() {
		// Cached; unlike parseMessage this stores the server value without lower-casing, so
		// callers lower-case before comparing.
		if (contentType == null)
		{
			lastError = null;
			try
			{
				contentType = iMessage.getContentType();
				logger.trace("Content type of message is: " + contentType);
			} catch (MessagingException me)
			{
				// When the IMAP server cannot load the body structure, the message is fetched
				// again by its UID and parsed in FULL mode, which replaces iMessage and, on
				// success, sets contentType. This call still returns null, but the field is now
				// filled, which is what js_getPlainMsg and js_getHtmlMsg read right after calling
				// this method.
				if(me.getMessage().equals("Unable to load BODYSTRUCTURE") && isImap) //workaround: load the complete message
				{
					logger.warn("Error loading Bodystructure; trying to load full message");
					ImapFolder imapFolder = this.js_getFolder();
					if(imapFolder != null && imapFolder.imapFolder != null && !imapFolder.imapFolder.isOpen())
					{
						js_getFolder().openFolder(false);
					}
					if(imapFolder != null && imapFolder.imapFolder != null)
					{
						try
						{
							long uid = imapFolder.imapFolder.getUID(iMessage);
							Message msg = imapFolder.imapFolder.getMessageByUID(uid);
							parseMessage(msg, 0, isImap, account);
						}
						catch(MessagingException me2)
						{
							logger.error("Error getting content type of message: "+me2);
							lastError = new MailProException(me2);
						}
					}
					else
					{
						logger.error("Error getting content type of message: "+me);
						lastError = new MailProException(me);
					}
				}
				else
				{
					logger.error("Error getting content type of message: "+me);
					lastError = new MailProException(me);
				}
				return null;
			}
		}
		return contentType;
	}

	/**
	 * Gets the encoding of this message.
	 * 
	 * @return the encoding
	 */
	public String js_getEncoding()
	{
		// Fallback order: an encoding already set, the "mail.mime.charset" system property, then
		// the JVM's "file.encoding". The result is cached, so a property changed later is not seen
		// unless js_setEncoding is called.
		if(encoding == null)
		{
			String mimeEnc = System.getProperty("mail.mime.charset");
			if(mimeEnc == null)
			{
				String ioEnc = System.getProperty("file.encoding");
				encoding = ioEnc;
			}
			else
			{
				encoding = mimeEnc;
			}
			logger.trace("Encoding of message is: " + encoding);
		}
		
		return encoding;
	}

	/**
	 * Returns all flags (DELETED, SEEN, ANSWERED, ...) of the message as String array.
	 * 
	 * @return the flags
	 */
	public String[] js_getFlags() {
		// Names each system flag and then appends user flags as they are, e.g. a message that is
		// seen and has the user flag "urgent" gives ["SEEN", "urgent"]. A system flag not listed
		// here appears as "UNKNOWN".
		lastError = null;
		try
		{
			Flag[] flags = iMessage.getFlags().getSystemFlags();
			ArrayList<String> msgFlags = new ArrayList<String>();
			for (int i = 0; i < flags.length; i++)
			{
				Flag flag = flags[i];
				if (flag == Flags.Flag.ANSWERED)
				{
					msgFlags.add("ANSWERED");
					logger.trace("Found flag: ANSWERED");
				} else if (flag == Flags.Flag.DELETED)
				{
					msgFlags.add("DELETED");
					logger.trace("Found flag: DELETED");
				} else if (flag == Flags.Flag.DRAFT)
				{
					msgFlags.add("DRAFT");
					logger.trace("Found flag: DRAFT");
				} else if (flag == Flags.Flag.FLAGGED)
				{
					msgFlags.add("FLAGGED");
					logger.trace("Found flag: FLAGGED");
				} else if (flag == Flags.Flag.RECENT)
				{
					msgFlags.add("RECENT");
					logger.trace("Found flag: RECENT");
				} else if (flag == Flags.Flag.SEEN)
				{
					msgFlags.add("SEEN");
					logger.trace("Found flag: SEEN");
				} else if (flag == Flags.Flag.USER)
				{
					msgFlags.add("USER");
					logger.trace("Found flag: USER");
				} else
				{
					msgFlags.add("UNKNOWN");
					logger.debug("Found unknown system flag: "+flag.toString());
				}
			}

			String [] userFlags = iMessage.getFlags().getUserFlags();
			logger.trace("Found "+userFlags.length+" user flags.");
			for(int i = 0; i < userFlags.length; i++)
			{
				msgFlags.add(userFlags[i]);
				logger.trace("Found user flag: "+userFlags[i]);
			}
			String[] stringResults = new String[msgFlags.size()];
			stringResults = msgFlags.toArray(stringResults);
			
			if(msgFlags.size() == 0) logger.trace("No flags found");
			
			return stringResults;
		} catch (MessagingException me)
		{
			logger.info("Error getting flags: "+me);
			lastError = new MailProException(me); 
		}
		return null;
	}

	/**
	 * Returns the folder from which this message was obtained.
	 * 
	 * If this is a new message, a nested or a POP3 message, this method returns null.
	 * 
	 * @return the folder  
	 */
	public ImapFolder js_getFolder()
	{
		// Resolves the message's folder to the ImapFolder wrapper kept in the account's folder
		// cache. Returns null for POP3, for a message without a folder and when the account is not
		// an ImapAccount.
		if(!this.isImap)
		{
			logger.debug("Cannot get a folder for a POP3 message");
			return null;
		}
		if(iMessage == null)
		{
			logger.warn("Could not get folder of message because the message is null.");
			return null;
		}
		Folder f = iMessage.getFolder();
		if(f == null)
		{
			logger.warn("Could not get folder of message.");
			return null;
		}
		if(account != null && account instanceof ImapAccount) return ((ImapAccount)account).getFolderFromCache(f);
		else
		{
			logger.warn("Could not get folder of message.");
			return null;
		}			
	}

	/**
	 * Gets the "from" addresses as an EmailAddress array.
	 * 
	 * @return the from addresses as an EmailAddress array.
	 */
	public EmailAddress[] js_getFromAddresses() {
		// fromChecked is set on every outcome, including errors, so a failed lookup is not
		// retried; the cache only changes through setFromAddresses.
		if (fromAddresses == null && !fromChecked)
		{
			lastError = null;
			try
			{
				Address[] from = iMessage.getFrom();
				if (from == null || from.length == 0)
				{
					fromAddresses = null;
					fromChecked = true;
					logger.trace("No From address found.");
					return fromAddresses;
				}
				EmailAddress[] result = new EmailAddress[from.length];
				for (int i = 0; i < from.length; i++)
				{
					result[i] = new EmailAddress(from[i]);
					logger.trace("From address of message is: "+result[i].getAddress().toString());
				}
				fromAddresses = result;
				fromChecked = true;
			} catch (MessagingException me)
			{
				fromAddresses = null;
				fromChecked = true;
				logger.trace("Error getting From address(es): "+me);
				lastError = new MailProException(me);
			}
		}
		return fromAddresses;
	}

	/**
	 * Returns the "from" addresses as a String array.
	 * 
	 * @return the Addresses as a String arra.
	 */
	public String[] js_getFromAddressesString() {
		// Built once from fromAddresses via js_getAddress and then cached in fromAddressesString;
		// null when there are no addresses. The CC, BCC and To variants below work the same way.
		if (fromAddresses == null && !fromChecked)
		{
			js_getFromAddresses();
		}
		if (fromAddresses == null || fromAddresses.length == 0)
		{
			return null;
		}
		if (fromAddressesString != null)
		{
			return fromAddressesString;
		}
		String[] result = new String[fromAddresses.length];
		for(int i = 0; i < fromAddresses.length; i++)
		{
			result[i] = fromAddresses[i].js_getAddress();
		}
		fromAddressesString = result;
		return fromAddressesString;
	}

	/**
	 * Returns the "CC" addresses as a String array.
	 * 
	 * @return the Addresses as a String array.
	 */
	public String[] js_getCcAddressesString()
	{
		if (cCAddresses == null && !ccChecked)
		{
			js_getccAddresses();
		}
		if (cCAddresses == null || cCAddresses.length == 0)
		{
			return null;
		}
		if (ccAddressesString != null)
		{
			return ccAddressesString;
		}
		String[] result = new String[cCAddresses.length];
		for(int i = 0; i < cCAddresses.length; i++)
		{
			result[i] = cCAddresses[i].js_getAddress();
		}
		ccAddressesString = result;
		return ccAddressesString;
	}

	/**
	 * Returns the "BCC" addresses as a String array.
	 * 
	 * @return the Addresses as a String array.
	 */
	public String[] js_getBccAddressesString()
	{
		if (bCCAddresses == null && !bccChecked)
		{
			js_getbccAddresses();
		}
		if (bCCAddresses == null || bCCAddresses.length == 0)
		{
			return null;
		}
		if (bccAddressesString != null)
		{
			return bccAddressesString;
		}
		String[] result = new String[bCCAddresses.length];
		for(int i = 0; i < bCCAddresses.length; i++)
		{
			result[i] = bCCAddresses[i].js_getAddress();
		}
		bccAddressesString = result;
		return bccAddressesString;
	}

	/**
	 * Returns true if the message has attachments.
	 * 
	 * @return the hasAttachments flag.
	 */
	public boolean js_getHasAttachments()
	{
		return hasAttachments;
	}

	/**
	 * Returns the value(s) of the given header as a string array.
	 * 
	 * @return the header value/s as string array.
	 */
	public String[] js_getHeader(String headerName)
	{
		// getHeader returns null when the header is absent; lastError then stays null, which tells
		// absence apart from a failed read.
		lastError = null;
		try
		{
			String[] h = iMessage.getHeader(headerName);
			logger.trace("Header "+headerName+" found");
			return h;
		} catch (MessagingException e)
		{
			logger.trace("Error getting header "+headerName+": "+e);
			lastError = new MailProException(e);
		}
		return null;
	}

	/**
	 * Gets all headers in a twodimensional String array[name, value].
	 * 
	 * @return the headers
	 */
	public String[][] js_getHeaders()
	{
		// Rebuilds the allHeaders cache on every call. For POP3 the folder is opened if needed and
		// closed again, without expunge, only when this call opened it. As a side effect the
		// X-Mailer value found here replaces the xMailer field, and after a read error the headers
		// gathered so far are still returned.
		lastError = null;
		ArrayList<String[]> results = new ArrayList<String[]>();
		try
		{
			boolean wasOpen = false;
			POP3Folder pop3f = null;
			if(!isImap && account != null)
			{
				pop3f = (POP3Folder) iMessage.getFolder();
				if (pop3f == null)
				{
					// A POP3 message with no folder returns null and leaves allHeaders unchanged.
					return null;
				}
				if(!pop3f.isOpen())
				{
					pop3f.open(Folder.READ_WRITE);
					wasOpen = true;
				}
			}
			Enumeration<Header> enumer = iMessage.getAllHeaders();
			while (enumer.hasMoreElements())
			{
				Header header = enumer.nextElement();
				logger.trace("found header "+header.getName()+": "+header.getValue());
				String[] headerItem = new String[2];
				headerItem[0] = header.getName();
				headerItem[1] = header.getValue();
				if(header.getName().equalsIgnoreCase("X-Mailer"))
				{
					xMailer = header.getValue();
				}
				results.add(headerItem);
			}
			if(!isImap && (account != null) && wasOpen)
			{
				if(pop3f != null)pop3f.close(false);
			}
		} catch (MessagingException e)
		{
			logger.trace("Error getting headers: "+e);
			lastError = new MailProException(e);
		}
		String[][] stringResults = new String[results.size()][];
		stringResults = results.toArray(stringResults);
		allHeaders = stringResults;
		return allHeaders;
	}

	/**
	 * Gets all headers as one string.
	 * 
	 * @return the headers
	 */
	public String js_getHeadersString()
	{
		// One "Name: value" line per header, each ending in "\n"; an empty string when there are
		// no headers. Unlike js_getHeaders this does not open a closed POP3 folder.
		lastError = null;
		String result = "";
		try
		{
			Enumeration<Header> enumer = iMessage.getAllHeaders();
			while (enumer.hasMoreElements())
			{
				Header header = enumer.nextElement();
				result = result.concat(header.getName()+": ");
				result = result.concat(header.getValue()+"\n");
				logger.trace("found header "+header.getName()+" with value:"+header.getValue());
			}
		} catch (MessagingException e)
		{
			logger.trace("Error getting headers: "+e);
			lastError = new MailProException(e);
		}
		allHeadersString = result;
		return allHeadersString;
	}

	/**
	 * Gets the HTML text of the message.
	 * 
	 * If the headers only mode was used and you later need the HTML part, make a call to this method or getPlainMsg on this object, to receive the contents and set the htmlMsg field.
	 * 
	 * @return the htmlMsg
	 */
	public String js_getHtmlMsg() {
		// Lazy body read: contentType is resolved first, possibly by reparsing as
		// js_getContentType does, the SEEN state is recorded, then text/html content is taken
		// directly and multipart content is walked in FULL mode, which also fills plainMsg and the
		// attachment list. For any other type contentReceived stays false and the next call tries
		// again. Failures return null without setting lastError.
		if(!contentReceived)
		{
			ClassLoader saveCl = null;
			if(useClassLoader) saveCl = Thread.currentThread().getContextClassLoader();
			try
			{
				if(useClassLoader) Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());
				logger.trace("Message content not yet received. Fetching whole message now.");
				this.js_getContentType(); //if needed will get the complete message including bodystructure information
				this.getIsSeen();
				if(contentType == null)
				{
					contentReceived = true;
					htmlMsg = null;
				}
				else if(contentType.toLowerCase().startsWith("text/html"))
				{
					htmlMsg = (String)iMessage.getContent();
					contentReceived = true;
				}
				else if(contentType.toLowerCase().startsWith("multipart"))
				{
					handleContent(iMessage.getContent(), 0);
					contentReceived = true;
				}
				
				if(!isSeen)
				{
					iMessage.setFlag(Flags.Flag.SEEN, false);
					logger.debug("Restoring SEEN flag to false.");
					//TODO do we need to handle changedMailListeners here?
				}
			}
			catch(MessagingException me)
			{
				return null;
			}
			catch(IOException ioe)
			{
				return null;
			}
			finally
			{
				if(useClassLoader) Thread.currentThread().setContextClassLoader(saveCl);
			}
		}
		return htmlMsg;
	}

	/**
	 * Returns the in-reply-to header that contains the message-ID of the original message that this message replies to.
	 * 
	 * @return the in-reply-to header 
	 */
	public String js_getInReplyTo()
	{
		if(allHeaders == null)
		{
			js_getHeaders();
		}
		String replyTo = null;
		for(int i = 0; i < allHeaders.length; i++)
		{
			String[] singleHeader = allHeaders[i];
			if(singleHeader[0].equalsIgnoreCase("In-Reply-To"))
			{
				replyTo = singleHeader[1].replace("<", "").replace(">", "");
				logger.trace("In-Reply-To of message is: "+replyTo);
				break;
			}
		}
		return replyTo;
	}

	/**
	 * Returns the last error that might have occured.
	 * 
	 * @return the last Error as MailPro Exception
	 */
	public MailProException js_getLastError()
	{
		if(lastError != null) return lastError;
		return null;
	}

	/**
	 * Returns the last error that might have occured.
	 * 
	 * @return the last Error as String
	 */
	public String js_getLastErrorMessage()
	{
		if(lastError == null) return null;
		return lastError.getMessage();
	}

	/**
	 * Gets the message ID of the message.
	 * 
	 * @return the messageID
	 */
	public String js_getMessageID()
	{
		// Cached after the first find. Reads the Message-ID header from allHeaders and strips
		// angle brackets as js_getInReplyTo does; an id set through js_setMessageID is returned
		// exactly as it was given.
		if(messageID != null) return messageID;
		if(allHeaders == null)
		{
			js_getHeaders();
		}
		for(int i = 0; i < allHeaders.length; i++)
		{
			String[] singleHeader = allHeaders[i];
			if(singleHeader[0].equalsIgnoreCase("Message-ID"))
			{
				messageID = singleHeader[1].replace("<", "").replace(">", "");
				logger.trace("Message-ID of message is: "+messageID);
				break;
			}
		}
		return messageID;
	}

	/**
	 * Gets the text of the message.
	 * 
	 * If the headers only mode was used and you later need the TEXT part, make a call to this method or getHtmlMsg on this object, to receive the contents and set the plainMsg field.
	 * 
	 * @return the plainMsg
	 */
	public String js_getPlainMsg() {
		// Same lazy read as js_getHtmlMsg, for text/plain, with the text/calendar registration
		// from parseMessage repeated here.
		if(!contentReceived)
		{
			ClassLoader saveCl = null;
			if(useClassLoader) saveCl = Thread.currentThread().getContextClassLoader();
			try
			{
				if(useClassLoader) Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());
				logger.trace("Message content not yet received. Fetching whole message now.");
				
				this.js_getContentType(); //if needed this will get the complete message including bodystructure information
				this.getIsSeen();
				if(contentType == null)
				{
					contentReceived = true;
					plainMsg = null;
				}
				else if(contentType.toLowerCase().startsWith("text/plain"))
				{
					plainMsg = (String)iMessage.getContent();
					contentReceived = true;
				}
				else if(contentType.toLowerCase().startsWith("text/calendar")) //iCalendar data
				{
					logger.debug("Populating plainMsg field with iCalendar data.");
					logger.debug("Adding mimeType text/calender to the list of known mime types");
					MimetypesFileTypeMap mimetypes = (MimetypesFileTypeMap)MimetypesFileTypeMap.getDefaultFileTypeMap();
					mimetypes.addMimeTypes("text/calendar ics ICS");
					MailcapCommandMap mailcap = (MailcapCommandMap)MailcapCommandMap.getDefaultCommandMap();
					mailcap.addMailcap("text/calendar;; x-java-content-handler=com.sun.mail.handlers.text_plain");
					Object content = iMessage.getContent();
					if(content instanceof String) plainMsg = (String)content;
					else
					{
						handleContent(content, 0);
					}
					contentReceived = true;
				}
				else if(contentType.toLowerCase().startsWith("multipart"))
				{
					handleContent(iMessage.getContent(), 0);
					contentReceived = true;
				}
				
				if(!isSeen)
				{
					iMessage.setFlag(Flags.Flag.SEEN, false);
					logger.debug("Restoring SEEN flag to false.");
					//TODO do we need to handle changedMailListeners here?
				}
			}
			catch(MessagingException me)
			{
				return null;
			}
			catch(IOException ioe)
			{
				return null;
			}
			finally
			{
				if(useClassLoader) Thread.currentThread().setContextClassLoader(saveCl);
			}
		}
		return plainMsg;
	}

	/**
	 * Returns the POP3 index of this message.
	 * 
	 * @return the POP3 index
	 */
	public int js_getPOP3Index()
	{
		// The folder-relative message number from JavaMail, not a UID; it can change when the
		// folder is expunged.
		return iMessage.getMessageNumber();
	}

	/**
	 * Returns the date on which the message was received (returns null on POP3, because POP3 does not support this).
	 * 
	 * @return the receivedDate
	 */
	public Date js_getReceived() {
		// Only a non-null date is cached; POP3 yields null, so every call asks again.
		if (received == null)
		{
			lastError = null;
			try
			{
				received = iMessage.getReceivedDate();
				logger.trace("ReceivedDate of message is: "+received);
			} catch (MessagingException me)
			{
				logger.trace("Error getting receivedDate: "+me);
				lastError = new MailProException(me); 
				return null;
			}
		}
		return received;
	}

	/**
	 * Returns all recipients of this message (full address, recipient name, recipient address, recipient type).
	 * 
	 * @return the recipients
	 */
	public String[][] js_getRecipients()
	{
		lastError = null;
		ArrayList<String[]> recip = new ArrayList<String[]>();
		Message.RecipientType[] recipTypes = new Message.RecipientType[]
		{	Message.RecipientType.TO, Message.RecipientType.CC, Message.RecipientType.BCC};
		try
		{
			for(int i = 0; i < recipTypes.length; i++)
			{
				Address[] to = iMessage.getRecipients(recipTypes[i]);
				if(to == null || to.length == 0) continue;
				for(int j = 0; j < to.length; j++)
				{
					String[] singleRecip = new String[4]; 
					InternetAddress adr = (InternetAddress) to[j];
					singleRecip[0] = adr.toString();
					singleRecip[1] = adr.getPersonal(); //the recipients name
					singleRecip[2] = adr.getAddress(); //the recipients address
					singleRecip[3] = recipTypes[i].toString();
					recip.add(singleRecip);
					logger.trace("Found "+singleRecip[3]+" recipient: "+singleRecip[2]);
				}
			}
			String[][] results = new String[recip.size()][4];
			results = recip.toArray(results);
			return results;
		}
		catch(MessagingException me)
		{
			logger.trace("Error getting all recipients: "+me);
			lastError = new MailProException(me);
			return null;
		}
	}

	/**
	 * Gets the replyTo address if present or null if not.
	 * 
	 * @return the replyTo address as an EmailAddress or null if not pressent.
	 */
	public EmailAddress js_getReplyTo()
	{
		// Only the first Reply-To address is kept. JavaMail's getReplyTo falls back to the From
		// addresses when there is no Reply-To header, so null means neither is present.
		// replyToChecked is set first so a failure is not retried.
		if (replyTo == null && !replyToChecked)
		{
			lastError = null;
			try
			{
				replyToChecked = true;
				Address[] rep = iMessage.getReplyTo();
				if (rep == null || rep.length == 0 || rep[0] == null)
				{
					logger.trace("No ReplyTo address found.");
					replyTo = null;
				}
				else
				{
					replyTo = new EmailAddress(rep[0]);
					logger.trace("ReplyTo address of message is: "+replyTo.getAddress().toString());
				}
			} catch (MessagingException me)
			{
				replyTo = null;
				logger.trace("Error getting replyTo address: "+me);
				lastError = new MailProException(me);
			}
		}
		return replyTo;
	}

	/**
	 * Gets the date on which the message was sent.
	 * 
	 * @return the sent date
	 */
	public Date js_getSent()
	{
		// Only a non-null date is cached, so a message without a Date header is asked again on
		// each call.
		if (sent == null)
		{
			lastError = null;
			try
			{
				sent = iMessage.getSentDate();
			} catch (MessagingException me)
			{
				
				lastError = new MailProException(me);
				return null;
			}
		}
		return sent;
	}

	/**
	 * Returns the type of server from which this message was received as String ("IMAP" or "POP3").
	 * 
	 * @return the server type
	 */
	public String js_getServerType()
	{
		if(this.isImap) return "IMAP";
		return "POP3";
	}

	/**
	 * Returns the size of the message.
	 * 
	 * @return the size
	 */
	public int js_getSize()
	{
		// JavaMail reports -1 when the size is unknown; values of 0 or less are not treated as
		// cached, so they are fetched again on the next call.
		if(size <= 0)
		{
			lastError = null;
			try
			{
				size = iMessage.getSize();
				logger.trace("Size of message is: "+size);
				return size;
			}
			catch (MessagingException me)
			{
				logger.trace("Error getting size: "+me);
				lastError = new MailProException(me); 
				return -1;
			}
		}
		return size;
	}

	/**
	 * Gets the subject of the message.
	 * 
	 * @return the subject
	 */
	public String js_getSubject() {
		// Reads the raw Subject header and decodes RFC 2047 encoded-words itself, e.g.
		// "=?UTF-8?Q?Caf=C3=A9?=" becomes "Café". If the charset is unsupported the subject stays
		// null; a missing header also gives null, and in both cases the next call reads the header
		// again.
		if(subject == null)
		{
			lastError = null;
			try
			{
				String[] subjectHeaders = iMessage.getHeader("Subject");
				if(subjectHeaders == null)
				{
					subject = null;
					logger.trace("Subject of message is: "+subject);
					return subject;
				}
				String rawSubject = subjectHeaders[0];
				
				if(rawSubject == null)
				{
					subject = rawSubject;
				}
				else
				{
					try
					{
						subject = MimeUtility.decodeText(rawSubject);
						logger.trace("Decoded subject from "+rawSubject);
					}
					catch(java.io.UnsupportedEncodingException uee)
					{
						logger.warn("Error decoding subject \""+rawSubject+"\": "+uee);
					}
				}
				logger.trace("Subject of message is: "+subject);
			} catch (MessagingException me)
			{
				logger.warn("Error getting subject: "+me);
				lastError = new MailProException(me); 
				return null;
			}
		}
		return subject;
	}

	/**
	 * Gets the "To" addresses as an EmailAddress array.
	 * 
	 * @return the TO addresses as an EmailAddress array.
	 */
	public EmailAddress[] js_getToAddresses()
	{
		if (toAddresses == null && !toChecked)
		{
			toAddresses = getAddresses(RecipientType.TO);
			toChecked = true;
		}
		return toAddresses;
	}

	/**
	 * Returns the "To" addresses as a String array.
	 * 
	 * @return the Addresses as a String arra.
	 */
	public String[] js_getToAddressesString()
	{
		if (toAddresses == null && !toChecked)
		{
			js_getToAddresses();
		}
		if (toAddresses == null || toAddresses.length == 0)
		{
			return null;
		}
		if (toAddressesString != null)
		{
			return toAddressesString;
		}
		String[] result = new String[toAddresses.length];
		for(int i = 0; i < toAddresses.length; i++)
		{
			result[i] = toAddresses[i].js_getAddress();
		}
		toAddressesString = result;
		return toAddressesString;
	}

	/**
	 * Returns the POP UID of this message (typically a String  if it was recieved from a POP3 account or the IMAP folder's UID if received from IMAP.
	 * 
	 * @return the UID
	 */
	public Object js_getUID()
	{
		// Not cached until a lookup succeeds. IMAP asks the IMAPFolder for the UID, boxed into a
		// Long; POP3 opens the folder if needed and closes it again, without expunge, when it
		// opened it. Failures return null without setting lastError, and without an account the
		// method always returns null.
		if(uid == null && account != null)
		{
			if(isImap)
			{
				try
				{
					IMAPFolder imapFolder = (IMAPFolder) iMessage.getFolder();
					if(imapFolder == null) return null;
					uid = imapFolder.getUID(iMessage);
					logger.trace("UID of IMAP message is: "+uid);
					return uid;
					
				}
				catch(MessagingException me)
				{
					return null;
				}
			}
			else
			{
				POP3Folder pop3f = (POP3Folder) iMessage.getFolder();
				if (pop3f == null) return null;
		
				try
				{
					boolean wasOpen = false;
					if(!pop3f.isOpen())
					{
						pop3f.open(Folder.READ_WRITE);
						wasOpen = true;
					}
					uid = pop3f.getUID(iMessage);
					if(wasOpen) pop3f.close(false);
					logger.trace("UID of POP3 message is: "+uid);
					return uid;
				}
				catch(MessagingException me)
				{
					logger.warn("Error getting UID of message: "+me);
					return null;
				}
			}
		}
		return uid;
	}

	/**
	 * Gets the X-Mailer of this message.
	 * 
	 * @return the xMailer
	 */
	public String js_getxMailer()
	{
		// Returns the cached field and reads the header only when the field is null; the xMailer
		// field describes how it gets the message's own value.
		if(xMailer == null)
		{
			try
			{
				xMailer = iMessage.getHeader("X-Mailer")[0];
				logger.trace("X-Mailer of message is: "+xMailer);
			}
			catch(MessagingException me)
			{
				logger.trace("Error getting X-Mailer: "+me);
				return null;
			}
		}
		return xMailer;
	}

	/**
	 * Gets the X-Priority of this message.
	 * 
	 * @return the xPriority
	 */
	public String js_getxPriority() {
		// Read once; an absent header leaves xPriority null with xPriorityChecked true. Errors are
		// logged but not stored in lastError.
		if(xPriority == null && !xPriorityChecked)
		{
			try
			{
				String[] x = iMessage.getHeader("X-Priority");
				if(x != null && x.length > 0) xPriority = x[0];
				logger.trace("X-Priority of message is: "+xPriority);
				xPriorityChecked = true;
			}
			catch(MessagingException me)
			{
				logger.trace("Error getting X-Priority: "+me);
				return null;
			}
		}
		return xPriority;
	}

	/**
	 * Removes the given header.
	 * 
	 */
	public void js_removeHeader(String headerName)
	{
		// JavaMail removes every header with this name, not just the first.
		if (headerName == null)
		{
			return;
		}
		lastError = null;
		try
		{
			iMessage.removeHeader(headerName);
			logger.trace("Removed header "+headerName);
		} catch (MessagingException me)
		{
			logger.trace("Error removing header "+headerName+": "+me);
			lastError = new MailProException(me); 
		}
	}

	/**
	 * Replaces tags in plainMsg and htmlMsg with the record's column values, each formatted by
	 * Utils.formatObject; a null column value maps to the formatted empty string. Only the fields
	 * change: iMessage gets the new text when setMessageContent builds the body. Returns the new
	 * plainMsg.
	 */
	@Deprecated
	public String js_replaceTags(IRecord record)
	{
		ArrayList<String> colNames = MailProProvider.iServoyUtils.getColumnNamesAsArrayList(record);
		HashMap<String, String> mapping = new HashMap<String, String>();

		for(String colName : colNames) 
		{
			Object value = record.getValue(colName);
			if(value != null)
			{
				mapping.put(colName, Utils.formatObject(value));
			}
			else mapping.put(colName, Utils.formatObject(""));
		}
		String message = plainMsg; 
		plainMsg = Utils.processTags(message, mapping);
		message = htmlMsg;
		htmlMsg = Utils.processTags(message, mapping);
		return plainMsg;
	}

	/**
	 * Gets a new Message suitable for a reply to this message.
	 * 
	 * The new Message will have its attributes and headers set up appropriately. Note that this new message object will be empty, that is, it will not have a "content".
	 * 
	 * The subject is filled in with the original subject prefixed with "Re:" (unless it already starts with "Re:").
	 * 
	 * @param args optional; args[0] replyToAll: if set, the new Message will be addressed to all recipients of this message
	 * @return the created reply Message or null if an Exception occured
	 */
	public MailMessage js_reply(Object[] args)
	{
		// JavaMail's reply builds the headers (recipients, "Re:" subject, In-Reply-To); the result
		// is wrapped in HEADERS_ONLY mode with this message's server type and account, so only the
		// header fields are preloaded.
		boolean replyToAll = false;
		if(args != null && args.length > 0 && args[0] instanceof Boolean)
		{
			replyToAll = (Boolean)args[0];
		}
		try
		{
			MailMessage msg = new MailMessage(iMessage.reply(replyToAll), MailMessage.HEADERS_ONLY, isImap, account);
			logger.debug("Created reply message.");
			return msg;
		}
		catch(MessagingException me)
		{
			logger.error("Error creating reply message: "+me);
			return null;
		}
	}

	/**
	 * Sets the message's attachments as an Attachment array.
	 * 
	 * @param attachments the given Attachment array
	 */
	public void js_setAttachments(Attachment[] attachments)
	{
		// Replaces the whole list; null entries are skipped. hasAttachments becomes true when
		// anything was added and is not reset by an empty array.
		this.attachments.clear();
		for(int i = 0; i < attachments.length; i++)
		{
			if(attachments[i] == null) continue;
			Attachment attach = attachments[i];
			this.attachments.add(attach);
			logger.debug("Added attachment "+attach.js_getName());
		}
		if(this.attachments.size() > 0) hasAttachments = true;
	}

	/**
	 * Set the "Bcc" address (EmailAddress array, EmailAddress, String array or String)
	 * 
	 * @param args the given addresses
	 */
	public void js_setbccAddresses(Object args)
	{
		// Accepts a comma-separated String, a String array, one EmailAddress or an EmailAddress
		// array; other types are ignored. A string that fails to parse yields null from the
		// converter, the setter ignores it, and lastError keeps the parse error.
		if (args == null)
		{
			return;
		}
		logger.trace("Setting Bcc address(es).");
		if (args instanceof String)
		{
			setbccAddresses(convertStringToEmailAddressArray((String) args));
		} else if (args instanceof String[])
		{
			setbccAddresses(convertStringArrayToEmailAddressArray((String[]) args));
		} else if (args instanceof EmailAddress)
		{
			EmailAddress[] result = new EmailAddress[1];
			result[0] = (EmailAddress) args;
			setbccAddresses(result);
		} else if (args instanceof EmailAddress[])
		{
			setbccAddresses((EmailAddress[])args);
		}
	}

	/**
	 * Set the "Cc" address (EmailAddress array, EmailAddress, String array or String)
	 * 
	 * @param args the given addresses
	 */
	public void js_setccAddresses(Object args)
	{
		// Same conversions as js_setbccAddresses, applied to the CC header.
		if (args == null)
		{
			return;
		}
		logger.trace("Setting Cc address(es).");
		if (args instanceof String)
		{
			setccAddresses(convertStringToEmailAddressArray((String) args));
		} else if (args instanceof String[])
		{
			setccAddresses(convertStringArrayToEmailAddressArray((String[]) args));
		} else if (args instanceof EmailAddress)
		{
			EmailAddress[] result = new EmailAddress[1];
			result[0] = (EmailAddress) args;
			setccAddresses(result);
		} else if (args instanceof EmailAddress[])
		{
			setccAddresses((EmailAddress[])args);
		}
	}

	/**
	 * Sets the charset used to encode the text of the message.
	 * 
	 * If no charset is set, it will be encoded using the platform's default charset.
	 * 
	 * Note: This value is only used, if no mimeType was specified, so if you call setContent, the given mime type will be used instead.
	 * 
	 * @param charset the desired charset
	 */
	public void js_setCharset(String charset)
	{
		// A null charset is ignored, so once set the charset stays until replaced. encodeText and
		// setMessageContent use it.
		if(charset != null)
		{
			this.charset = charset;
			logger.debug("Charset set to "+charset);
		}
	}

	/**
	 * Sets the content of this message from the given String and mime type.
	 * 
	 * @param content the content
	 * @param mimeType the mimetype
	 */
	public void js_setContent(String content, String mimeType)
	{
		// Registers the given MIME type in the default command map with the HTML text handler so
		// that a String can be set as content of that type; this changes the process-wide default.
		// The content goes straight into iMessage, and setMessageContent keeps it only when
		// plainMsg, htmlMsg, attachments and charset are all unset, because its final branch then
		// finds existing content and leaves it.
		lastError = null;
		ClassLoader saveCl = MailProProvider.setContextClassLoader();
		try
		{
			MailcapCommandMap mc = (MailcapCommandMap)CommandMap.getDefaultCommandMap();
			mc.addMailcap(mimeType+";; x-java-content-handler=com.sun.mail.handlers.text_html");
			CommandMap.setDefaultCommandMap(mc);
			iMessage.setContent(content, mimeType);
			logger.trace("Set content of message to \""+mimeType+"\".");
		} catch (MessagingException me)
		{
			lastError = new MailProException(me);
		}
		finally
		{
			MailProProvider.restoreContextClassLoader(saveCl);
		}
	}

	/**
	 * Sets the encoding that will be used when sending this message if no encoding is specified for the text.
	 * 
	 * @param encoding the desired encoding
	 */
	public void js_setEncoding(String encoding)
	{
		// Also sets the JVM-wide "mail.mime.charset" property, which JavaMail uses when encoding
		// text without an explicit charset, so it affects every message in the process.
		if(encoding == null) return;
		System.setProperty("mail.mime.charset", encoding);
		this.encoding = encoding;
		logger.trace("Encoding set to "+encoding);
	}

	/**
	 * Sets the given flag (SEEN, RECENT, ANSWERED, DELETED, DRAFT, FLAGGED) to true or false.
	 * 
	 * @param flag the flag
	 * @param state the state
	 * @return true if setting the flag was successful, false if not
	 */
	public boolean js_setFlag(String flag, boolean state)
	{
		// Names are matched ignoring case; USER and unknown names return false. For an IMAP folder
		// with a changed-mail listener the message is registered as one to ignore before the flag
		// changes. Returns true only after setFlag succeeded.
		lastError = null;
		if(flag == null || flag.trim().length() == 0) return false;
		Flag f = null;
		try
		{
			if (flag.equalsIgnoreCase("answered"))
			{
				f = Flags.Flag.ANSWERED;
			} else if (flag.equalsIgnoreCase("flagged"))
			{
				f = Flags.Flag.FLAGGED;
			} else if (flag.equalsIgnoreCase("draft"))
			{
				f = Flags.Flag.DRAFT;
			} else if (flag.equalsIgnoreCase("seen"))
			{
				f = Flags.Flag.SEEN;
			} else if (flag.equalsIgnoreCase("deleted"))
			{
				f = Flags.Flag.DELETED;
			} else if (flag.equalsIgnoreCase("answered"))
			{
				f = Flags.Flag.ANSWERED;
			} else if (flag.equalsIgnoreCase("recent"))
			{
				f = Flags.Flag.RECENT;
			} else
			{
				return false;
			}
			
			if(account != null && account instanceof ImapAccount)
			{
				ImapFolder imapFolder = this.js_getFolder();
				if(imapFolder != null && imapFolder.js_hasChangedMailListener())
				{
					((ImapAccount)account).getMailProProvider().getChangedMailQueue().addMessageToIgnore(iMessage);
				}
			}
			else if(account != null && account instanceof POP3Account)
			{
				
			}

			iMessage.setFlag(f, state);
			logger.debug("Flag "+flag.toUpperCase()+" set to "+state);
			return true;
		} catch (MessagingException me)
		{
			logger.warn("Error setting flag "+flag.toUpperCase()+" set to "+state+": "+me);
			lastError = new MailProException(me);
		}
		return false;
	}

	/**
	 * Sets the "from" addresses (EmailAddress array, EmailAddress, String array or String)
	 * 
	 * @param args the given addresses
	 */
	public void js_setFromAddresses(Object args)
	{
		// Same conversions as js_setbccAddresses; the parsed addresses go to setFromAddresses.
		if (args == null) return;
		logger.trace("Setting From address(es).");
		if (args instanceof String)
		{
			setFromAddresses(convertStringToEmailAddressArray((String) args));
		} else if (args instanceof String[])
		{
			setFromAddresses(convertStringArrayToEmailAddressArray((String[]) args));
		} else if (args instanceof EmailAddress)
		{
			EmailAddress[] result = new EmailAddress[1];
			result[0] = (EmailAddress) args;
			setFromAddresses(result);
		} else if (args instanceof EmailAddress[])
		{
			setFromAddresses((EmailAddress[])args);
		}
	}

	/**
	 * The value is ignored; hasAttachments only changes through parsing and js_setAttachments.
	 */
	public void js_setHasAttachments(boolean hasAttachments) {
		logger.trace("Setting hasAttachments is not possible.");
	}

	/**
	 * Only stored; setMessageContent writes it into the message body.
	 */
	public void js_setHtmlMsg(String htmlMsg) {

		this.htmlMsg = htmlMsg;
		logger.trace("Set HtmlMsg of message.");
	}

	/**
	 * Sets the message ID of the message.
	 * 
	 * @param id the messageID
	 */
	public void js_setMessageID(String id)
	{
		// The id is stored exactly as given, without adding angle brackets; messageIDGiven then
		// keeps it through later saveChanges calls, such as the one at the end of
		// setMessageContent.
		if(id == null) return;
		lastError = null;
		try
		{
			// saveChanges can rewrite Message-ID, so the header is set after it; the field keeps
			// the caller's id as given.
			iMessage.saveChanges();
			iMessage.setHeader("Message-ID", id);
			messageID = id;
			messageIDGiven = true;
			logger.trace("Message-ID set to "+id);
		} catch (MessagingException me)
		{
			logger.warn("Error setting Message-ID: "+id);
			lastError = new MailProException(me);
		}
	}

	/**
	 * Unlike js_setHtmlMsg this also writes the text into iMessage at once; setMessageContent
	 * builds the body again from the fields when it runs.
	 */
	public void js_setPlainMsg(String input)
	{
		lastError = null;
		plainMsg = input;
		try
		{
			iMessage.setText(input);
			logger.trace("Set PlainMsg of message.");
		} catch (MessagingException me)
		{
			lastError = new MailProException(me);
		}
	}

	/**
	 * Sets the replyTo address (EmailAddress array, EmailAddress or String)
	 * 
	 * @param args the given address
	 */
	public void js_setReplyTo(Object args)
	{
		// For an EmailAddress array only the first element is used.
		if (args == null)
		{
			return;
		}
		logger.trace("Setting ReplyTo address.");
		if (args instanceof String)
		{
			// Only the first address of a parsed string is used. If parsing fails or gives no
			// address, the reply-to stays as it was.
			EmailAddress[] parsed = convertStringToEmailAddressArray((String) args);
			if(parsed != null && parsed.length > 0) setReplyTo(parsed[0]);
		} else if (args instanceof EmailAddress)
		{
			EmailAddress[] result = new EmailAddress[1];
			result[0] = (EmailAddress) args;
			setReplyTo(result[0]);
		} else if (args instanceof EmailAddress[])
		{
			setReplyTo(((EmailAddress[]) args)[0]);
		}
	}

	/**
	 * Sets the date on which the message was sent.
	 * 
	 * @param sent the sent date
	 */
	public void js_setSent(Date sent)
	{
		// The field is updated even if writing the Date header fails.
		lastError = null;
		this.sent = sent;
		try
		{
			iMessage.setSentDate(sent);
			logger.trace("Sent date set to "+sent);
		} catch (MessagingException me)
		{
			logger.warn("Error setting sent date :"+me);
			lastError = new MailProException(me);
		}
	}

	/**
	 * Sets the subject of the message.
	 * 
	 * @param input the desired subject
	 */
	public void js_setSubject(String input)
	{
		// The raw subject is set now; setMessageContent sets it again in encoded form using the
		// charset.
		lastError = null;
		if(input == null) return;
		try
		{
			iMessage.setSubject(input);
			subject = input;
			logger.trace("Subject set to "+subject);
		} catch (MessagingException me)
		{
			logger.warn("Error setting subject: "+me);
			lastError = new MailProException(me);
		}
	}

	/**
	 * Sets the "To" addresses (EmailAddress array, EmailAddress, String array or String)
	 * 
	 * @param args the given addresses
	 */
	public void js_setToAddresses(Object args)
	{
		// Same conversions as js_setbccAddresses, applied to the To header.
		if (args == null)
		{
			return;
		}
		lastError = null;
		logger.trace("Setting TO address(es).");
		if (args instanceof String)
		{
			setToAddresses(convertStringToEmailAddressArray((String) args));
		} else if (args instanceof String[])
		{
			setToAddresses(convertStringArrayToEmailAddressArray((String[]) args));
		} else if (args instanceof EmailAddress)
		{
			EmailAddress[] result = new EmailAddress[1];
			result[0] = (EmailAddress) args;
			setToAddresses(result);
		} else if (args instanceof EmailAddress[])
		{
			setToAddresses((EmailAddress[]) args);
		}
	}

	/**
	 * Sets the X-Mailer of this message to the given String.
	 * 
	 * @param XMailer the xMailer
	 */
	public void js_setxMailer(String XMailer)
	{
		// Writes the header and the field together, so js_getxMailer returns the new value.
		lastError = null;
		try
		{
			iMessage.setHeader("X-Mailer", XMailer);
			this.xMailer = XMailer;
			logger.trace("X-Mailer set to "+XMailer);
		} catch (MessagingException me)
		{
			logger.trace("Error setting X-Mailer: "+me);
			lastError = new MailProException(me); 
		}
	}

	/**
	 * Sets the X-Priority of this message to the given String.
	 * 
	 * @param XPriority the xPriority
	 */
	public void js_setxPriority(String XPriority) {
		lastError = null;
		try
		{
			iMessage.setHeader("X-Priority", XPriority);
			this.xPriority = XPriority;
			logger.trace("X-Priority set to "+XPriority);
		} catch (MessagingException me)
		{
			logger.trace("Error setting X-Priority: "+me);
			lastError = new MailProException(me); 
		}
	}

	/**
	 * Writes the message to the given file path.
	 * 
	 * @param filePath the path
	 * @return true if successfull
	 */
    public boolean js_writeToFile(String filePath)
    {
    	// Writes the complete message in RFC 822 form. A closed folder is opened READ_ONLY for the
    	// read and closed again, without expunge, only when this method opened it. Every failure
    	// is logged and gives false.
    	File file = new File(filePath);
        OutputStream os = null;

        try
        {
            os = new FileOutputStream(file);
            boolean closeFolder = false;
            Folder f = iMessage.getFolder();
            if(f != null && !f.isOpen())
            {
            	closeFolder = true;
            	f.open(Folder.READ_ONLY);
            }
            iMessage.writeTo(os);
            logger.debug("Successfully wrote message to file "+file.getName());
            os.close();
            os = null;
            if(f != null && (closeFolder == true)) f.close(false); //close the folder if we opened it
            return true;
        }
        catch (FileNotFoundException fnfe)
        {
            logger.error("Error writing message to file " + file.getName() + ": " + fnfe);
        }
        catch (IOException ioe)
        {
            logger.error("Error writing message to file " + file.getName() + ": " + ioe);
        }
        catch (MessagingException me)
        {
            logger.error("Error writing message to file " + file.getName() + ": " + me);
        }
        catch (Exception e)
        {
            logger.error("Error writing message to file " + file.getName() + ": " + e);
        }
        finally 
        {
            try {
                if (os != null) os.close();
            } catch (IOException io) {
                logger.error(io);
            }
        }
        return false;
    }

    /**
     * Same as js_writeToFile, but into memory; the bytes are decoded as UTF-8 whatever the
     * message's charset, so bytes that are not valid UTF-8 become replacement characters.
     */
    public String js_getRawMessage()
    {
    	ByteArrayOutputStream os = new ByteArrayOutputStream();

    	try
    	{
    		boolean closeFolder = false;
    		Folder f = iMessage.getFolder();
    		if(f != null && !f.isOpen())
    		{
    			closeFolder = true;
    			f.open(Folder.READ_ONLY);
    		}
    		iMessage.writeTo(os);
    		os.close();
    		String result = new String(os.toByteArray(), "UTF-8");
    		os = null;
    		if(f != null && (closeFolder == true)) f.close(false); //close the folder if we opened it
    		return result;
    	}
    	catch (MessagingException me)
    	{
    		logger.error("Error getting raw message: " + me);
    	}
    	catch (IOException ioe)
    	{
    		logger.error("Error getting raw message: " + ioe);
    		logger.error(ioe);
    	}
    	finally 
    	{
    		try 
    		{
    			if (os != null) os.close();
    		} catch (IOException io) {
    			logger.error(io);
    		}
    	}
    	return null;
    }

	/**
	 * Replaces the BCC header; the cached array is updated only when that succeeds, and null is
	 * ignored.
	 */
	public void setbccAddresses(EmailAddress[] bccAddresses) 
	{
		if(bccAddresses == null) return;
		lastError = null;
		Address[] bcc = MailProUtils.convertEmailAddressToAddressArray(bccAddresses);
		try
		{
			iMessage.setRecipients(RecipientType.BCC, bcc);
			bCCAddresses = bccAddresses;
			logger.trace("BCC address(es) set to: "+bccAddresses.toString());
		} catch (MessagingException me)
		{
			logger.error("Error setting BCC addresses: "+me);
			lastError = new MailProException(me);
		}
	}

	/**
	 * Same as setbccAddresses, for the CC header.
	 */
	public void setccAddresses(EmailAddress[] ccAddresses) 
	{
		if(ccAddresses == null) return;
		lastError = null;
		Address[] cc = MailProUtils.convertEmailAddressToAddressArray(ccAddresses);
		try
		{
			iMessage.setRecipients(RecipientType.CC, cc);
			cCAddresses = ccAddresses;
			logger.trace("BCC address(es) set to: "+ccAddresses.toString());
		} catch (MessagingException me)
		{
			logger.error("Error setting CC addresses: "+me);
			lastError = new MailProException(me);
		}
		
	}

	/**
	 * addFrom appends to From addresses already on the message instead of replacing them; the
	 * field is set to the given array.
	 */
	public void setFromAddresses(EmailAddress[] fromAddresses) 
	{
		if(fromAddresses == null) return;
		lastError = null;
		Address[] from = MailProUtils.convertEmailAddressToAddressArray(fromAddresses);
		try
		{
			iMessage.addFrom(from);
			this.fromAddresses = fromAddresses;
		}
		catch(MessagingException me)
		{
			lastError = new MailProException(me);
		}
		
	}

	/**
	 * Builds the final MIME body from subject, plainMsg, htmlMsg, attachments, charset and
	 * embedAllImages, then calls saveChanges. Returns false on any exception, without setting
	 * lastError. Example: plain text, HTML and one non-embedded attachment "report.pdf" not
	 * referenced in the HTML give mixed(alternative(plain, html), report.pdf).
	 */
	public boolean setMessageContent()
	{
		ClassLoader saveCl = MailProProvider.setContextClassLoader();
		String charset = this.charset;
		// Subject encoded with the charset or UTF-8; a null subject field reaches setSubject as
		// null, which removes the Subject header.
		String subject = encodeText(this.subject);
		try
		{
			iMessage.setSubject(subject);
		}
		catch(MessagingException me) //ignore this, because a message without subject is valid
		{
		}
		try
		{
			boolean hasHTML = (htmlMsg != null);
			boolean hasPlain = (plainMsg != null);
			
			String contentType = "text/plain";
			// With embedAllImages, image sources matching attachment names become "%%name%%" tags
			// before the tag processing below.
			if(hasHTML && embedAllImages)
			{
				this.checkImages();
			}
			String msgText;
			// msgText is only used for a single-part body or as the first part of a mixed body
			// when no alternative or related multipart exists; HTML-only text switches contentType
			// to text/html.
			if(hasPlain && hasHTML)
			{
				msgText = plainMsg+"\n"+htmlMsg;
			}
			else if(hasPlain)
			{
				msgText = plainMsg;
			}
			else if(hasHTML)
			{
				msgText = htmlMsg;
				contentType = "text/html";
			}
			else msgText = "";
			
			boolean hasAttachments = (attachments.size() > 0);
			Attachment[] attachArray = null;
			if(hasAttachments) attachArray = createAttachmentArray();
			MimeMultipart htmlMultipart = null; 
			// "%%name%%" tags in the HTML are resolved through EmbedImages: each referenced
			// attachment gets a MimeBodyPart with a generated Content-ID and the tag becomes
			// "cid:" plus that id. If any parts were produced they go into a "related" multipart
			// after the HTML part; tags without a matching attachment stay as they are.
			if(hasHTML && hasAttachments)
			{
				EmbedImages embedder = new EmbedImages(attachArray);
				htmlMsg = Utils.processTags(htmlMsg, embedder);				

				List<MimeBodyPart> embeddedImages = embedder.getMimeBodyParts(); 
				if(embeddedImages.size() > 0)
				{
			        htmlMultipart = new MimeMultipart("related"); //body parts are related to represent the html and the images (if there are attachments)
					MimeBodyPart htmlBodyPart = new MimeBodyPart();
					if(charset != null) htmlBodyPart.setText(htmlMsg, charset, "html");
					else htmlBodyPart.setContent(htmlMsg, "text/html");
					htmlMultipart.addBodyPart(htmlBodyPart);
					
					Iterator<MimeBodyPart> iterator = embeddedImages.iterator();
					while(iterator.hasNext())
					{
						htmlMultipart.addBodyPart(iterator.next());
					}
				}
			}
			MimeMultipart messageMultipart = null; 
			// HTML with related images and no plain text uses the related multipart as the body;
			// plain plus HTML always gives an "alternative" multipart with plain first and the
			// HTML, or its related multipart, second.
			if((htmlMultipart != null) && (!hasPlain))
			{
				messageMultipart = htmlMultipart;
			}
			else if(hasPlain && hasHTML)
			{
				messageMultipart = new MimeMultipart("alternative");
				MimeBodyPart textBodyPart = new MimeBodyPart();
				if(charset != null) textBodyPart.setText(plainMsg, charset, "plain");
				else textBodyPart.setContent(plainMsg, "text/plain");
				messageMultipart.addBodyPart(textBodyPart);
				MimeBodyPart htmlBodyPart = new MimeBodyPart();
				if(htmlMultipart != null) htmlBodyPart.setContent(htmlMultipart);
				else 
				{
					if(charset != null) htmlBodyPart.setText(htmlMsg, charset, "html");
					else htmlBodyPart.setContent(htmlMsg, "text/html");
				}
				messageMultipart.addBodyPart(htmlBodyPart);
			}
		
	        MimeMultipart mixedMultipart = null;
			// Embedded attachments are skipped here; they only go out when EmbedImages placed them
			// in the related multipart. The first other attachment creates the "mixed" multipart,
			// whose first part is the body built above; for example one attachment with HTML-only
			// text gives mixed(html, attachment).
			if(hasAttachments)
			{
				for(int i = 0; i < attachArray.length; i++)
				{
					Attachment attachment = attachArray[i];
					if(attachment == null || attachment.js_getEmbedded()) continue;
					
					if(mixedMultipart == null)
					{
						mixedMultipart = new MimeMultipart("mixed");
						MimeBodyPart messageBodyPart = new MimeBodyPart();
						if(messageMultipart != null) messageBodyPart.setContent(messageMultipart);
						else 
						{
							if(charset != null) messageBodyPart.setText(msgText, charset, hasHTML ? "html" : "plain");
							else messageBodyPart.setContent(msgText, hasHTML ? "text/html" : "text/plain");
						}
						mixedMultipart.addBodyPart(messageBodyPart);
					}
					MimeBodyPart attachmentBodyPart = new MimeBodyPart();
					attachmentBodyPart.setDisposition("attachment");
					attachmentBodyPart.setDataHandler(new DataHandler(attachment.getAsDataSource()));
					attachmentBodyPart.setFileName(attachment.js_getName());
					mixedMultipart.addBodyPart(attachmentBodyPart);
				}
			}
			// The outermost multipart built becomes the message content.
			if(mixedMultipart != null)
			{
				iMessage.setContent(mixedMultipart);
			}
			else if(messageMultipart != null)
			{
				iMessage.setContent(messageMultipart);
			}
			else
			{
				// No multipart: with a charset the text is set as HTML for HTML-only messages and
				// as plain text otherwise. Without a charset the content is set only when the
				// message has none yet, so content placed by js_setContent or js_setPlainMsg is
				// kept.
				if(charset != null)
				{
					if(hasHTML && !hasPlain)
					{
						((MimeMessage)iMessage).setText(msgText, charset, "html");
					}
					else ((MimeMessage)iMessage).setText(msgText, charset);
				}
				else if(hasNoContent()) iMessage.setContent(msgText, contentType);
			}
			// Updates derived headers such as Content-Type and MIME-Version; the Message-ID is
			// kept when one was given through js_setMessageID.
			iMessage.saveChanges();
		}
		catch (Exception ex)
		{
			return false;
		}
		finally
		{
			MailProProvider.restoreContextClassLoader(saveCl);
		}
		return true;
	}

	/**
	 * Any exception while reading the content counts as "no content".
	 */
	private boolean hasNoContent()
	{
		try
		{
			return iMessage.getContent() == null;
		}
		catch(Exception ex)
		{
			return true;
		}
	}

	/**
	 * Passes straight to iMessage and throws on failure; the cached address fields are not
	 * changed.
	 */
	public void setRecipients(RecipientType type, Address[] addresses) throws MessagingException {
		iMessage.setRecipients(type, addresses);
		
	}

	/**
	 * Sets the given emailAddress as the replyTo address of this message.
	 * 
	 * An existing replyTo address is replaced with the given address.
	 * 
	 * @param emailAddress the replyTo address
	 */
	public void setReplyTo(EmailAddress emailAddress)
	{
		// A null address is ignored and leaves the current Reply-To in place.
		lastError = null;
		if(emailAddress != null)
		{
			replyTo = emailAddress;
			Address[] rep = new Address[1];
			rep[0] = emailAddress.getAddress();
			try
			{
				iMessage.setReplyTo(rep);
			} catch (MessagingException me)
			{
				lastError = new MailProException(me);
			}
		}
	}

	/**
	 * Replaces the To header; the field is updated only on success, and null is ignored.
	 */
	public void setToAddresses(EmailAddress[] toAddresses)
	{
		if(toAddresses == null) return;
		lastError = null;
		Address[] to = MailProUtils.convertEmailAddressToAddressArray(toAddresses);
		try
		{
			iMessage.setRecipients(RecipientType.TO, to);
			this.toAddresses = toAddresses;
			logger.trace("TO address(es) set to: "+toAddresses.toString());
		} catch (MessagingException me)
		{
			lastError = new MailProException(me);
		}
	}

	/**
	 * Uses only the cached subject, so printing the object never contacts the server.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[MailMessage: ");
		sb.append(subject != null ? subject : " subject not available yet");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Tag resolver for Utils.processTags on the HTML. A tag naming an attachment becomes "cid:"
	 * plus a generated Content-ID; its MimeBodyPart is created on first use and reused for later
	 * references, and other tags come back unchanged as "%%name%%". Attachments with the same name
	 * share one map entry, the last one given.
	 */
	protected class EmbedImages implements ITagResolver
	{
		Map<String, Attachment> attachmentMap = new HashMap<String, Attachment>();
		/**
		 * Parts created so far, keyed by attachment name; setMessageContent collects them through
		 * getMimeBodyParts after tag processing.
		 */
		Map<String,MimeBodyPart> processedParts = new HashMap<String,MimeBodyPart>();
		
		public EmbedImages(Attachment[] attachments)
		{
			for(int i = 0; i < attachments.length; i++)
			{
				attachmentMap.put(attachments[i].js_getName(), attachments[i]);
			}
		}

		/**
		 * Resolves every attachment name, which creates a body part for each of them as a side
		 * effect, and returns a map from name to resolved string.
		 */
		public HashMap<String,String> createAttachmentMapping()
		{
			HashMap<String,String> result = new HashMap<String,String>();
			Set<String> entries = attachmentMap.keySet();
			for(String attachName : entries)
			{
				result.put(attachName, getStringValue(attachName));
			}
			return result;
		}
		
		/**
		 * Order follows the HashMap, not the order of references in the HTML.
		 */
		public List<MimeBodyPart> getMimeBodyParts()
		{
			List<MimeBodyPart> mimeBodyParts = new ArrayList<MimeBodyPart>();
			Set<String> keys = processedParts.keySet();
			for(String key : keys)
			{
				mimeBodyParts.add(processedParts.get(key));
			}
			return mimeBodyParts;
		}

		public String getStringValue(String name)
		{
			return getValue(name).toString();
		}

		/**
		 * Content ID is "mailpro-" plus a random UUID; embedded attachments are marked inline,
		 * others as attachments, and the file name is the tag name. On a MessagingException the
		 * tag is returned unchanged.
		 */
		public Object getValue(String name)
		{
			Attachment attachment = attachmentMap.get(name);
			if(attachment != null)
			{
				if(processedParts.containsKey(name))
				{
					try
					{
						return "cid:"+processedParts.get(name).getContentID();
					}
					catch(MessagingException me) {}
				}
				else
				{
					try
					{
						MimeBodyPart mbp = new MimeBodyPart();
						mbp.setDataHandler(new DataHandler(attachment.getAsDataSource()));
						if(attachment.js_getEmbedded()) mbp.setDisposition(Part.INLINE);
						else mbp.setDisposition(Part.ATTACHMENT);
						processedParts.put(name, mbp);

						// The Content-ID header holds the id in angle brackets, while the returned
						// reference is "cid:" plus the bare id.
						String contentID = "mailpro-"+UUID.randomUUID().toString();
						mbp.setContentID("<" + contentID + ">");
						mbp.setFileName(name);
						logger.trace("added MimeBodyPart with contentId " + contentID + " and name " + name);
						return "cid:"+contentID;
					}
					catch(MessagingException me) {}
				}
			}
			return "%%"+name+"%%";
		}
	}
}
