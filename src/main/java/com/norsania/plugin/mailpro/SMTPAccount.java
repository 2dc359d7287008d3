/*
 * Wraps one SMTP account for Servoy scripts: the js_ methods hold host, port, credentials, TLS,
 * timeout and extra mail.smtp properties, and the IScriptObject methods give the script editor
 * parameter hints, tooltips and a sample. Connecting writes these values into one static
 * Properties object shared by every account, builds a JavaMail Session from it and opens a
 * Transport kept on the instance. Each send calls connect first, builds the MIME content and sends
 * through that Transport; it can then append the sent copy to an IMAP folder and keep the result
 * for js_getLastSavedMessage. Failures are logged and stored as lastError rather than thrown, and
 * scripts read them through js_getLastErrorMessage or js_getLastError. Background sends go to a
 * MessageSender created on first use.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.MailcapCommandMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

public class SMTPAccount implements IScriptObject, TransportListener {

	private static Logger logger = Logger.getLogger("MailPro.SMTPAccount");

	private MailProProvider provider;
	private String host;
	/**
	 * Default SMTP port; setProperties only writes mail.smtp.port when this is above zero, so 0 or
	 * a negative value leaves whatever port the shared settings already hold.
	 */
	private int port = 25;
	private String userName;
	private String password;
	/**
	 * True after a successful js_connect and false after js_disconnect; js_setConnected ignores
	 * its argument, so scripts can only read it. It is not cleared when the server drops the link,
	 * which is why js_connect asks the Transport itself instead.
	 */
	private boolean connected;
	private boolean requiresAuthentication = false;
	private boolean useTLS = false;
	/**
	 * MailMessage built from the copy that the last send appended to an IMAP folder; reset to null
	 * at the start of js_sendMessage and before each append, so a send without a folder, or a
	 * failed append, leaves it null.
	 */
	private MailMessage lastSavedMessage;

	/**
	 * Shared by all accounts and filled lazily by setProperties with the JVM system properties
	 * object itself, so each put also changes System properties. Keys are only put, never removed,
	 * so a value written for one account stays until another account overwrites it; access is
	 * wrapped in synchronized (SMTPAccount.class).
	 */
	private static Properties settings;

	/**
	 * Created by js_connect without an Authenticator, or by js_createMessage with one when no
	 * session exists yet; messages and meeting requests are bound to whichever session is current
	 * when they are built.
	 */
	private Session session;
	/**
	 * Open connection reused by every send; js_connect returns early while it reports isConnected.
	 */
	private Transport transport;
	private Authenticator auth;
	/**
	 * Background sender created on the first js_sendMessageInBackground call and reused for later
	 * ones.
	 */
	private MessageSender sender;

	/**
	 * Milliseconds; 0, the default, means setProperties does not write
	 * mail.smtp.connectiontimeout.
	 */
	private int connectionTimeout;

	/**
	 * Error from the most recent operation; most public operations set it to null first, so it
	 * only describes the last call.
	 */
	private MailProException lastError;

	public SMTPAccount() {

	}

	public SMTPAccount(MailProProvider provider) {
		this(provider, null, 25, null, null, false);
	}

	public SMTPAccount(MailProProvider provider, String host) {
		this(provider, host, 25, null, null, false);
	}

	/**
	 * The other provider constructors delegate here, with port 25 when none is given. Fields are
	 * set through the js_ setters so that each value is logged.
	 */
	public SMTPAccount(MailProProvider provider, String host, int port,
			String userName, String password, boolean requiresAuthentication) {
		this.provider = provider;

		this.js_setHost(host);
		this.js_setPort(port);
		this.js_setUserName(userName);
		this.js_setPassword(password);

		// The setter only runs when the flag differs from its default false, so passing true is
		// the only case that changes state or logs.
		if (requiresAuthentication != this.requiresAuthentication) {
			this.js_setRequiresAuthentication(requiresAuthentication);
		}
	}

	public SMTPAccount(MailProProvider provider, String host, String userName,
			String password) {
		this(provider, host, 25, userName, password, false);
	}

	public SMTPAccount(MailProProvider provider, String host, String userName,
			String password, boolean requiresAuthentication) {
		this(provider, host, 25, userName, password, requiresAuthentication);
	}

	/**
	 * Copies the passed message to the given folder and marks the copy as seen.
	 * 
	 * @param imapFolder
	 * @param msg
	 */
	private void copyMsgToSentFolder(ImapFolder imapFolder, Message msg) {
		// With no folder nothing is copied and lastSavedMessage keeps its value; sendMessage only
		// calls this with a non-null folder.
		if (imapFolder == null) {
			logger.warn("Save message to sent folder: no folder provided");
			return;
		}

		// The raw JavaMail folder and its store are read from the wrapper; the account behind the
		// folder supplies the IMAP login used if the store must be reconnected.
		final Folder folder = imapFolder.imapFolder;
		final Store store = folder.getStore();

		final ImapAccount acc = imapFolder.js_getAccount();
		String imapHost = acc.js_getHost();
		String imapUser = acc.js_getUserName();
		String imapPassword = acc.js_getPassword();

		try {
			// IMAP credentials are only needed when the store is missing or disconnected; each
			// missing one falls back to the matching SMTP value. For example, an IMAP account with
			// no host reconnects to this account's SMTP host name.
			if (store == null || !store.isConnected()) {
				logger
						.trace("Store is not available or store is not connected.");
				if (imapHost == null && this.host != null) {
					imapHost = this.host;
					logger
							.debug("Imap server not set. Trying with SMTP server address instead.");
				}
				if (imapUser == null && this.userName != null) {
					imapUser = this.userName;
					logger
							.debug("Imap userName not set. Trying with SMTP userName instead.");
				}
				if (imapPassword == null && this.password != null) {
					imapPassword = this.password;
					logger
							.debug("Imap password not set. Trying with SMTP password instead.");
				}
				// The returned root folder is only checked for null; the append below still goes
				// through the folder captured above.
				final ImapFolder root = acc.connect(imapHost, imapUser,
						imapPassword);
				if (root == null) {
					logger
							.warn("Could not save message to sent folder because the connection to the Imap server could not established. Possible error is: "
									+ acc.js_getLastErrorMessage());
					return;
				}
			}

			// A closed folder is opened read-write here before appending; an already open folder
			// is used in whatever mode it has.
			if (!folder.isOpen()) {
				folder.open(Folder.READ_WRITE);
				logger.debug("Opened imap folder " + folder.getName());
			}

			// addMessages takes an array, so the single message is wrapped; result[0] is the
			// stored copy, or null when the server reports no UID for it.
			final Message[] msgs = new Message[] { msg };
			final Message[] result = imapFolder.imapFolder.addMessages(msgs);
			// Cleared before the result is checked, so a failed append cannot leave an older saved
			// message visible.
			lastSavedMessage = null;
			if (result != null && result.length != 0) {
				if (result[0] == null) {
					logger
							.warn("Could not create new MailMessage, because the server returned no UID for the copied message.");
				} else {
					lastSavedMessage = new MailMessage(result[0], acc);
					logger.debug("Successfully saved message to ImapFolder "
							+ folder.getName());
				}
			} else {
				logger.warn("Failed to save message to imap folder "
						+ folder.getName());
			}

			// Mark message as read
			if (result != null && result.length != 0 && result[0] != null) {
				// The SEEN flag is set on the stored copy, not on the outgoing message, and only
				// when the server returned one.
				result[0].setFlag(Flags.Flag.SEEN, true);
				logger.debug("Set flag of new message to SEEN");
			} else {
				logger
						.debug("Could not set flag of new message to SEEN, because the server returned no UID for the copied message.");
			}
		} catch (MessagingException e) {
			// Errors here are stored in lastError but not rethrown, so sendMessage still returns
			// true after a successful send whose copy failed; callers must check lastError or
			// lastSavedMessage.
			lastError = new MailProException(e);
			logger.error("Could not save new message to folder "
					+ imapFolder.js_getName() + ": " + e);
		}
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	protected MailProProvider getMailProProvider() {
		return provider;
	}

	/**
	 * Maps a scripting member name to the parameter hints shown by the script editor; bracketed
	 * names are optional and slashes list accepted alternatives. Any other name gives null.
	 */
	public String[] getParameterNames(String method) {
		if (method.equals("connect")) {
			return new String[] { "[String host]", "[String username]",
					"[String password]" };
		} else if (method.equals("createMessage")) {
			return new String[] {
					"[String emailAddressListTo / EmailAddress emailAdressTo / EmailAddress[] emailAddressesTo]",
					"[String emailAddressFrom / EmailAddress emailAdressFrom]",
					"[String subject]", "[String plainMsg]" };
		} else if (method.equals("sendMessage")) {
			return new String[] { "MailMessage message",
					"[ImapFolder folderToSaveTo]" };
		} else if (method.equals("sendOutlookMeetingRequest")) {
			return new String[] {
					"String subject",
					"String emailAddressListTo / EmailAddress emailAdressTo / EmailAddress[] emailAddressesTo",
					"String emailAddressFrom / EmailAddress emailAdressFrom",
					"String iCalendarRequest",
					"String textMessage",
					"[String htmlMessage]" };
        } else if (method.equals("connectionTimeout")) {
			return new String[] {
					"connectionTimeout" };
		} else if (method.equals("sendMessageInBackground")) {
			return new String[] {
					"MailMessage msg",
					"[Function methodToCall / ImapFolder folderToSaveTo]",
					"[Object[] methodArguments]",
					"[ImapFolder folderToSaveTo]"};
		} else {
			return null;
		}
	}

	/**
	 * Only sendOutlookMeetingRequest has a code sample; it is returned as one JavaScript string
	 * built line by line, and every other name gives null.
	 */
	public String getSample(String method) {
		if (method.equals("sendOutlookMeetingRequest")) {
			StringBuffer sb = new StringBuffer();
            sb.append("// Create SMTP-Server object by providing host name,\n");
            sb.append("// user name, password and optional boolean requiresAuthentication\n");
            sb.append("var vHostName = 'smtp.youserver.com';\n");
            sb.append("var vUserName = 'yourUserName';\n");
            sb.append("var vPassword = 'yourPassword';\n");
            sb.append("var vRequiresAuthetication = true;\n");
            sb.append("var vSmtp = plugins.MailPro.SMTPAccount(vHostName, vUserName, vPassword, vRequiresAuthetication);\n");
            sb.append("\n");
            sb.append("// Create a subject\n");
            sb.append("var vSubject = 'Outlook meeting request';\n");
            sb.append("\n");
            sb.append("// For reicipients that do not have outlook, a text\n");
            sb.append("// displaying the meeting information is required.\n");
            sb.append("// If created by Outlook, those texts usually look\n");
            sb.append("// like this\n");
            sb.append("var vTextMessage = '';\n");
            sb.append("vTextMessage += 'When: Wednesday, November 28, 2007 11:00 AM-11:30 AM (GMT-08:00) Pacific Time (US & Canada).';\n");
            sb.append("vTextMessage += '\\n';\n");
            sb.append("vTextMessage += 'Where: My Office';\n");
            sb.append("vTextMessage += '\\n';\n");
            sb.append("vTextMessage += '*~*~*~*~*~*~*~*~*~*';\n");
            sb.append("\n");
            sb.append("// Not required, but created by Outlook, is a\n");
            sb.append("// html version of the event that typically looks like this\n");
            sb.append("var vHtmlMessage = '';\n");
            sb.append("vHtmlMessage += '<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">\\n'\n");
            sb.append("vHtmlMessage += '<HTML>\\n'\n");
            sb.append("vHtmlMessage += '<HEAD>\\n'\n");
            sb.append("vHtmlMessage += '<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">\\n'\n");
            sb.append("vHtmlMessage += '<META NAME=\"Generator\" CONTENT=\"MS Exchange Server version =6.0.6620.0\">\\n'\n");
            sb.append("vHtmlMessage += '<TITLE>Test meeting</TITLE>\\n'\n");
            sb.append("vHtmlMessage += '</HEAD>\\n'\n");
            sb.append("vHtmlMessage += '<BODY>\\n'\n");
            sb.append("vHtmlMessage += '<!-- Converted from text/rtf format -->\\n'\n");
            sb.append("vHtmlMessage += '<P><FONT SIZE=2 FACE=\"Arial\">When: Thursday, November 29, 2007 2:30 PM-3:00 PM (GMT-08:00) Pacific Time (US & Canada).</FONT>\\n'\n");
            sb.append("vHtmlMessage += '<BR><FONT SIZE=2 FACE=\"Arial\">Where: My Office</FONT></P>\\n'\n");
            sb.append("vHtmlMessage += '<P><FONT SIZE=2 FACE=\"Arial\">*~*~*~*~*~*~*~*~*~*</FONT></P>\\n'\n");
            sb.append("vHtmlMessage += '<P><FONT SIZE=2 FACE=\"Arial\">Here is the description area</FONT></P>\\n'\n");
            sb.append("vHtmlMessage += '</BODY>\\n'\n");
            sb.append("vHtmlMessage += '</HTML>\\n'\n");
            sb.append("\n");
            sb.append("// Create the actual iCalendar data\n");
            sb.append("// This can be either taken from an .ics file or provided as a String\n");
            sb.append("// iCalendar files can easily be create from within Servoy using the PDI-Plugin\n");
            sb.append("// For more information, go to http://www.vendor-site.example\n");
            sb.append("var vIcalData = plugins.file.readTXTFile('C:\\test.ics');\n");
            sb.append("\n");
            sb.append("// Set the from address\n");
            sb.append("var vFrom = 'Jane Sample <info@vendor-site.example>';\n");
            sb.append("\n");
            sb.append("// Set the to address(es)\n");
            sb.append("// Addresses can be provided in several ways:\n");
            sb.append("// as a comma separated list as used below\n");
            sb.append("// as a String array\n");
            sb.append("// as an EmailAddress array\n");
            sb.append("var vTo = 'Jane Sample <info@vendor-site.example>, test@vendor-site.example'\n");
            sb.append("\n");
            sb.append("// Connect to the SMTP-Server\n");
            sb.append("var vSuccess = vSmtp.connect();\n");
            sb.append("var vLastError;\n");
            sb.append("if (!vSuccess) {\n");
            sb.append("\t// Connection failed, check account info\n");
            sb.append("\t// You can get the last error message to get more detail on the problem\n");
            sb.append("\tvLastError = vSmtp.getLastErrorMessage();\n");
            sb.append("\tapplication.output(vLastError);\n");
            sb.append("\t// Be nice and disconnect\n");
            sb.append("\tvSmtp.disconnect();\n");
            sb.append("\treturn;\n");
            sb.append("}\n");
            sb.append("\n");
            sb.append("// Send the request\n");
            sb.append("// The last parameter (HTML message) is optional\n");
            sb.append("vSuccess = vSmtp.sendOutlookMeetingRequest(vSubject, vTo, vFrom, vIcalData, vTextMessage, vHtmlMessage);\n");
            sb.append("if (!vSuccess) {\n");
            sb.append("\t// Something went wrong\n");
            sb.append("\t// You can get the last error message to get more detail on the problem\n");
            sb.append("\tvLastError = vSmtp.getLastErrorMessage();\n");
            sb.append("\tapplication.output(vLastError);\n");
            sb.append("\t// Be nice and disconnect\n");
            sb.append("\tvSmtp.disconnect();\n");
            sb.append("\treturn;\n");
            sb.append("}\n");
            sb.append("\n");
            sb.append("// Be nice and disconnect\n");
            sb.append("vSmtp.disconnect();\n");
			return sb.toString();
        } else {
			return null;
		}

	}

	/**
	 * Tooltips are keyed by scripting member names such as connect or userName, where one text
	 * covers both getter and setter of a property; unknown names return null.
	 */
	public String getToolTip(String method) {
		if (method.equals("connect")) {
			return "Connects to the SMTP server and returns true if successful. Hostname, username and password can either be passed to the method or set before using the properties.";
		} else if (method.equals("createMessage")) {
			return "Creates an empty MailMessage object. If the optional To, From, "
					+ "Subject and PlainMsg are provided, the message will be prefilled with these values.";
		} else if (method.equals("disconnect")) {
			return "Disconnects from the SMTP server.";
		} else if (method.equals("connected")) {
			return "Returns true if connected to the SMTP server.";
		} else if (method.equals("userName")) {
			return "Gets / sets the user name.";
		} else if (method.equals("host")) {
			return "Gets / sets the host name.";
		} else if (method.equals("password")) {
			return "Gets / sets the password used to access the SMTP server.";
		} else if (method.equals("port")) {
			return "Gets / sets the port of the SMTP server. Defaults to port 25.";
		} else if (method.equals("requiresAuthentication")) {
			return "Gets / sets the requirement to authenticate with the SMTP server.";
		} else if (method.equals("sendMessage")) {
			return "Sends a MailMessage. Returns true if successful. The message can be copied to the "
					+ "optional ImapFolder (typically the sent folder), if provided.";
		} else if (method.equals("getLastErrorMessage")) {
			return new String("Returns the last error that might have occured.");
		} else if (method.equals("useTLS")) {
			return new String("Gets / sets Transport Layer Security (TLS) for the SMTP connection if supported by the server.");
        } else if (method.equals("sendOutlookMeetingRequest")) {
			return new String("Creates and sends an Outlook meeting request message that will be displayed in MS Outlook " +
					"as an appointment invitation and not an attachment. The method takes care of all settings necessary for that. " +
					"Returns true if successful. In case of an error you can call getLastErrorMessage to see what went wrong.");
        } else if (method.equals("getLastSavedMessage")) {
			return new String("Returns the message that was copied to a ImapFolder from a send command. If no message was copied, " +
					"null is returned.");
        } else if (method.equals("connectionTimeout")) {
			return new String("Gets / Sets the connection timeout in milliseconds.");
        } else if (method.equals("sendMessageInBackground")) {
			return new String("Sends the given message in the background and calls the provided method when done. "
					+"Optionally, the message can be added to the provided ImapFolder. "
					+ "The method called will receive these arguments: "
					+ "<b>OutgoingMessage msg</b>, "
					+ "<b>MailMessage originalMsg</b>, "
					+ "<b>boolean success</b>, "
					+ "<b>Object[] methodArguments</b>, "
					+ "<b>String possibleErrorMsg</b>. "
					+ "All messages that are being sent in the background, are added to the <b>SendMailQueue</b> " +
					"that can be accessed at any time.");
		} else if (method.equals("getLastError")) {
			return new String("Returns the last error that might have occured as a MailProException object.");
        } else {
			return null;
		}
	}

	/**
	 * Only the misspelled useTSL property, an alias of useTLS, is reported as deprecated.
	 */
	public boolean isDeprecated(String method) {
		if (method.equals("useTSL")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts either no arguments or exactly three strings (host, user name, password); any other
	 * shape is logged and ignored, and the stored fields are used.
	 */
	public boolean js_connect(Object[] args) {
		lastError = null;
		if (args != null && args.length != 0) {
			if (args.length == 3 && args[0] instanceof String
					&& args[1] instanceof String && args[2] instanceof String) {
				this.host = (String) args[0];
				this.userName = (String) args[1];
				this.password = (String) args[2];
				logger.debug("Host name set to \"" + host + "\", "
						+ "userName set to \"" + userName + "\" and "
						+ "password set to ****");
			} else {
				logger.warn("Wrong parameters provided for connect()");
			}
		}

		// Returns true at once while the transport is open, so the send methods can call this
		// every time. The three strings above are stored, but they do not reconnect an already
		// connected transport.
		if (this.transport != null && this.transport.isConnected()) {
			return true;
		}

		// setup properties
		synchronized (SMTPAccount.class) {
		// The class-wide lock covers writing the shared settings and creating the session from
		// them, so two accounts connecting at once cannot mix their hosts or credentials.
		this.setProperties();

		// The plugin's class loader is the context class loader while JavaMail builds the session
		// and transport, and it is restored in the finally block.
		ClassLoader loader = MailProProvider.setContextClassLoader();

		// Each real connect replaces the previous session with one built without an Authenticator;
		// credentials are instead passed to connect directly.
		this.session = Session.getInstance(settings);
		if (MailProProvider.debugMode) {
			session.setDebug(MailProProvider.debugMode);
			session.setDebugOut(MailProProvider.debugStream);
		} else {
			session.setDebug(MailProProvider.debugMode);
		}
		final String protocol = "smtp";

		try {
			this.transport = session.getTransport(protocol);

			logger.debug("Connecting to SMTP server " + host);
			// With authentication the stored user name and password are passed explicitly;
			// otherwise connect() takes host and port from the session properties.
			if (this.requiresAuthentication) {
                transport.connect(this.userName, this.password);
			} else {
                transport.connect();
			}
			this.connected = true;
			logger.debug("Successfully connected to SMTP server " + host);

		} catch (NoSuchProviderException e) {
			Debug.error(e);
			logger.warn("Error connecting to SMTP server " + host + ": "
					+ e);
			lastError = new MailProException(e);
			return false;
		} catch (MessagingException e) {
			Debug.error(e);
			logger.warn("Error connecting to SMTP server " + host + ": "
					+ e);
			lastError = new MailProException(e);
			return false;
		} finally {
			MailProProvider.restoreContextClassLoader(loader);
		}
		}

		return true;
	}

	/**
	 * Builds a MailMessage on the current session, so messages can be composed before connect.
	 * Arguments are positional: to, from, subject, plain text. To and from accept any non-null
	 * value and are converted by MailMessage, while subject and text are only used when they are
	 * strings.
	 */
	public MailMessage js_createMessage(Object[] args) {
		ClassLoader loader = MailProProvider.setContextClassLoader();

		// Unlike js_connect, this path attaches an SMTPAuthenticator to the session; the settings
		// are written under the same class lock.
		if (session == null) synchronized (SMTPAccount.class) {
			this.setProperties();
			final Authenticator auth = new SMTPAuthenticator();
			session = Session.getInstance(settings, auth);
		}

		logger.debug("Created new message on " + host);

		final MailMessage msg = new MailMessage(session, this);
		if (args != null && args.length >= 1 && args[0] instanceof Object) {
			msg.js_setToAddresses(args[0]);
		}
		if (args != null && args.length >= 2 && args[1] instanceof Object) {
			msg.js_setFromAddresses(args[1]);
		}
		if (args != null && args.length >= 3 && args[2] instanceof String) {
			msg.js_setSubject((String) args[2]);
		}
		if (args != null && args.length >= 4 && args[3] instanceof String) {
			msg.js_setPlainMsg((String) args[3]);
		}

		MailProProvider.restoreContextClassLoader(loader);

		return msg;
	}

	/**
	 * Returns true without doing anything when there is no open transport, so it can be called
	 * after a failed connect.
	 */
	public boolean js_disconnect() {

		lastError = null;

		if (transport == null || !transport.isConnected()) {
			return true;
		}

		try {
			logger.debug("Disconnecting from SMTP server " + host);
			this.transport.close();
			this.connected = false;
			logger.debug("Successfully disconnected from SMTP server "
					+ host);
			return true;
		} catch (MessagingException e) {
			Debug.error(e);
			logger.debug("Error disconnecting from SMTP server: " + e);
			lastError = new MailProException(e);
			return false;
		}
	}

	public boolean js_getConnected() {
		return this.connected;
	}

	public int js_getConnectionTimeout() {
		return this.connectionTimeout;
	}

	public String js_getHost() {
		return this.host;
	}

	public String js_getLastErrorMessage() {
		if (lastError != null) {
			return lastError.getMessage();
		} else {
			return null;
		}
	}

	public MailProException js_getLastError() {
		if (lastError != null) {
			return lastError;
		} else {
			return null;
		}
	}

	public MailMessage js_getLastSavedMessage() {
		return lastSavedMessage;
	}

	public String js_getPassword() {
		return this.password;
	}

	public int js_getPort() {
		return this.port;
	}

	public String js_getUserName() {
		return this.userName;
	}
	
	public boolean js_getUseTLS() {
		return useTLS;
	}

	@Deprecated
	public boolean js_getUseTSL() {
		return useTLS;
	}

	
	public boolean js_isRequiresAuthentication() {
		return this.requiresAuthentication;
	}

	/**
	 * Accepts exactly (MailMessage) or (MailMessage, ImapFolder); any other shape returns false
	 * without setting lastError. lastSavedMessage is cleared first so it reflects only this call.
	 */
	public boolean js_sendMessage(Object[] args) {
		lastSavedMessage = null;

		if (args == null || args.length < 1) {
			return false;
		}

		if (args.length == 1 && args[0] instanceof MailMessage) {
			final MailMessage msg = (MailMessage) args[0];
			return this.sendMessage(msg, null);
		}

		if (args.length == 2 && args[0] instanceof MailMessage
				&& args[1] instanceof ImapFolder) {
			final MailMessage msg = (MailMessage) args[0];
			final ImapFolder folderToSaveTo = (ImapFolder) args[1];
			return this.sendMessage(msg, folderToSaveTo);
		}

		return false;
	}
	
	/**
	 * Arguments after the message are matched by type, not position, so (msg, folder) and (msg,
	 * callback, args, folder) both work; if a type appears twice the later one wins. A call that
	 * does not start with a MailMessage is ignored silently.
	 */
	public void js_sendMessageInBackground(Object[] args) {
		// arguments must contain a MailMessage
		if (args == null || args.length == 0 || !(args[0] instanceof MailMessage)) {
			return;
		}
		
		MailMessage message = (MailMessage) args[0];
		
		Function method = null;
		Object[] methodArgs = null;
		ImapFolder folderToSaveTo = null;
		
		if (args.length >= 2) {
			for (int i = 1; i < args.length; i++) {
				if (args[i] instanceof Function) {
					method = (Function) args[i];
				} else if (args[i] instanceof ImapFolder) {
					folderToSaveTo = (ImapFolder) args[i];
				} else if (args[i] instanceof Object[]) {
					methodArgs = (Object[]) args[i];
				}
			}
		}

		if (sender == null) {
			sender = new MessageSender(this);
		}
		
		// Each background send is wrapped in an OutgoingMessage that carries the callback, its
		// arguments and the target folder to the shared sender.
		OutgoingMessage out = new OutgoingMessage(message, this, method, methodArgs, folderToSaveTo);
		sender.sendMessage(out);
	}
	
	/**
	 * Requires string subject and iCalendar text and non-null recipients and sender, converts the
	 * address arguments to EmailAddress arrays and delegates. Text and HTML parts are optional
	 * fifth and sixth string arguments.
	 */
	public boolean js_sendOutlookMeetingRequest(Object[] args) {
		lastError = null;
		
		if (args == null || args.length < 4
				|| !(args[0] instanceof String)
				|| !(args[3] instanceof String)
				|| args[1] == null
				|| args[2] == null
				) {
			logger.error("Wrong arguments provided for sendOutlookMeetingRequest");
			return false;
		}
		
		String subject;
		EmailAddress[] to;
		EmailAddress from;
		String iCalendarRequest;
		String textMessage = null;
		String htmlMessage = null;
		
		try {
			subject = (String)args[0];
			
			Object toAddresses = args[1];
			to = MailProUtils.createEmailAddressArrayFromArguments(toAddresses);
			
			Object fromAddress = args[2];
			// Only the first address of the converted sender argument is used; if the argument
			// names two addresses, the second is dropped.
			from = MailProUtils.createEmailAddressArrayFromArguments(fromAddress)[0];
			
			iCalendarRequest = (String)args[3];
			
			if (args.length >= 5 && args[4] instanceof String) {
				textMessage = (String)args[4];
			}

			if (args.length >= 6 && args[5] instanceof String) {
				htmlMessage = (String)args[5];
			}
			
			return sendOutlookMeetingRequest(subject, to, from, iCalendarRequest, textMessage, htmlMessage);
			
		} catch (AddressException e) {
			logger.error("Error creating from or to addresses from provided argument for OutlookMeetingRequest");
			lastError = new MailProException(e);
			return false;
		}
	}

	/**
	 * Ignores its argument, so connected only changes through js_connect and js_disconnect.
	 */
	public void js_setConnected(boolean connected) {
	}

	/**
	 * Takes effect on the next real connect, when setProperties copies it into the session
	 * settings.
	 */
	public void js_setConnectionTimeout(int milliseconds) {
		this.connectionTimeout = milliseconds;
	}

	public void js_setHost(String host) {
		this.host = host;
		logger.debug("Host name set to " + host);
	}

	public void js_setPassword(String password) {
		this.password = password;
		logger.debug("Password name set to *****");
	}

	public void js_setPort(int port) {
		this.port = port;
		logger.debug("Port set to " + port);
	}

	public void js_setRequiresAuthentication(boolean requiresAuthentication) {
		this.requiresAuthentication = requiresAuthentication;
		logger.debug("SMTP authentication set to "
				+ requiresAuthentication);
	}

	public void js_setUserName(String userName) {
		this.userName = userName;
		logger.debug("Username set to " + userName);
	}

	/**
	 * Written to mail.smtp.starttls.enable on the next real connect; js_setUseTSL sets the same
	 * field.
	 */
	public void js_setUseTLS(boolean useTLS) {
		this.useTLS = useTLS;
		logger.debug("TSL set to " + useTLS);
	}
	
	@Deprecated
	public void js_setUseTSL(boolean useTsl) {
		this.useTLS = useTsl;
		logger.debug("TLS set to " + useTsl);
	}

	///
	/// Protected and private methods
	///

	synchronized protected boolean sendMessage(MailMessage message,
			ImapFolder folderToSaveTo) {
		// The method is synchronized on the account, so two callers never use the transport at the
		// same time.
		lastError = null;

		if (message == null) {
			logger
					.error("Failed to send message, because no message was provided.");
			return false;
		}

		// Opens the transport if needed; this also clears lastError and may replace the session.
		if (!js_connect(null)) {
			return false;
		}

		// Use the plugin's class loader as context class loader while sending
		final ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());

			// The send date and content are applied and saved before recipients are checked, so
			// the message is marked saved even when it is not sent.
			message.js_setSent(new Date());
			message.setMessageContent();
			// override all outgoing addresses in development mode
			final Message msg = MailProProvider.setDevelopmentOverrideAddress(message.getMessage());
			// saveChanges updates headers such as Message-ID, which the trace log below reads;
			// isSaved tells the MailMessage that this has happened.
			msg.saveChanges();
			message.isSaved = true;

			logger.debug("Sending message via SMTP server " + this.host);

			final Address[] recipients = msg.getAllRecipients();
			// getAllRecipients returns null when To, Cc and Bcc are all empty; this failure leaves
			// lastError null.
			if (recipients == null) {
				logger.error("Error sending message: the message has no recipients");
				return false;
			}

			// A transport that is no longer connected is reopened once before sending; if that
			// fails the message is not sent.
			if (!this.transport.isConnected() && !js_connect(null)) {
				return false;
			}
			
			// Sends to every To, Cc and Bcc recipient of the possibly overridden message.
			this.transport.sendMessage(msg, recipients);

			logger.debug("Successfully sent message via SMTP server "
					+ this.host);
			logger.trace("Message-ID of message is: "
					+ msg.getHeader("Message-ID")[0]);

			// The copy only happens after a successful send, and it copies the overridden message
			// exactly as sent.
			if (folderToSaveTo != null) {
				// copy the sent message to the given folder
				this.copyMsgToSentFolder(folderToSaveTo, msg);
			}
			
		} catch (NoSuchProviderException e) {
			Debug.error(e);
			lastError = new MailProException(e);
			logger.error("Error sending message via SMTP server "
					+ this.host + ": " + e);
			return false;
		} catch (MessagingException e) {
			Debug.error(e);
			lastError = new MailProException(e);
			logger.error("Error sending message via SMTP server "
					+ this.host + ": " + e);
			return false;
		} finally {
			// Restoring in finally keeps the caller's context class loader even when sending
			// throws.
			Thread.currentThread().setContextClassLoader(saveCl);
		}

		return true;
	}

	/**
	 * Builds and sends an iCalendar invitation on the current session and transport, so connect
	 * must succeed first. Without text or HTML the whole message is the calendar body; otherwise a
	 * multipart/alternative holds text, then HTML, then the calendar part last.
	 */
	public boolean sendOutlookMeetingRequest(String subject, EmailAddress[] toAddresses, 
			EmailAddress from, String iCalendarRequest, String textMessage, String htmlMessage) {
		
		if (!this.js_connect(null)) {
			logger.error("Connecting to SMTP server failed.");
			return false;
		}

		// Use the plugin's class loader as context class loader while building and sending
		final ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		// text/calendar with the ics extension is registered on the default file type map, and the
		// mailcap entry below maps it to JavaMail's plain-text handler so setText can write it.
		// Both defaults are process-wide, so later messages see these entries too.
		MimetypesFileTypeMap mimetypes = (MimetypesFileTypeMap) MimetypesFileTypeMap.getDefaultFileTypeMap();
		try {
			Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());
			
			logger.debug("Adding mimeType text/calender to the list of known mime types");
			final String type = "text/calendar ics ICS";
			mimetypes.addMimeTypes(type);
			final MailcapCommandMap mailcap = (MailcapCommandMap) MailcapCommandMap.getDefaultCommandMap();
			mailcap.addMailcap("text/calendar;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			
			logger.debug("Creating mimeMessage for OutlookMeetingRequest");
			final MimeMessage message = new MimeMessage(this.session);
			
			// Set from address
			message.setFrom(from.getAsInternetAddress());
			logger.debug("From address set to " + from.js_getAddress());
			
			// Set recipients
			Address[] recipients = new Address[toAddresses.length];
			for (int i = 0; i < toAddresses.length; i++) {
				recipients[i] = toAddresses[i].getAsInternetAddress();
				logger.debug("Added recipient " + toAddresses[i].js_getAddress());
			}
			message.setRecipients(Message.RecipientType.TO, recipients);
			
			message.setSubject(subject);
			logger.debug("Subject set to " + subject);
			
			// look for method
			String method = "REQUEST";
			logger.debug("trying to determine correct method");
			// REQUEST stays the method when the data has no METHOD line. Lines are split on
			// newlines and then on colons, and the first line named method, in any case, decides.
			// For example 'METHOD:CANCEL\r' yields CANCEL, since trim drops the carriage return,
			// and the Content-Type becomes text/calendar; method=CANCEL; charset="utf-8".
			if (iCalendarRequest != null) {
				String line;
				// split content into lines
				final String[] lines = iCalendarRequest.split("\n");
				if (lines != null && lines.length > 0) {
					for (int i = 0; i < lines.length; i++) {
						// find line with method
						line = lines[i];
						// split into prop name and value
						final String[] singleLine = line.split(":");
						// see if valid
						if (singleLine != null && singleLine.length >= 2) {
							// get name and compare
							if (singleLine[0].equalsIgnoreCase("method")) {
								// the value is the method
								method = singleLine[1].trim();
								logger.debug("Found method " + method);
								break;
							}
						}
					}
				}
			}
			
			// If no text or html message is added, 
			// use simple content-type / content-transfer-encoding.
			// Otherwise, we need a multipart message
			if (textMessage == null && htmlMessage == null) {
				// setText with subtype calendar sets text/calendar, the header is then replaced to
				// add the method parameter, and 8bit keeps the UTF-8 text unencoded.
				message.setText(iCalendarRequest, "utf-8", "calendar");
	            message.setHeader("Content-Type","text/calendar; method=" + method + "; charset=" + "\"utf-8\"");
	            message.setHeader("Content-Transfer-Encoding", "8bit");
			} else {
				// Alternative parts run from least to most preferred, with the calendar part added
				// last; text and HTML are each added only when given.
				Multipart multipart = new MimeMultipart("alternative");
	            
				// add textPart
				if (textMessage != null) {
					//Add text / plain body part to multipart
					MimeBodyPart textBodyPart = new MimeBodyPart();
					textBodyPart.setText(textMessage);
					textBodyPart.setHeader("Content-Transfer-Encoding", "quoted-printable");
					multipart.addBodyPart(textBodyPart);
					logger.debug("added textBodyPart to multipart message");
				}
				
				// add html Part
				if (htmlMessage != null) {
					// Add html body part
					MimeBodyPart htmlBodyPart = new MimeBodyPart();
					htmlBodyPart.setContent(htmlMessage, "text/html");
					htmlBodyPart.setHeader("Content-Transfer-Encoding", "quoted-printable");
					multipart.addBodyPart(htmlBodyPart);
					logger.debug("added htmlBodyPart to multipart message");
				}
				
				// add iCal Part
				//Add text / calendar body part to multipart
				MimeBodyPart iCalendarBodyPart = new MimeBodyPart();
				iCalendarBodyPart.setText(iCalendarRequest, "utf-8","calendar");
				// The calendarmessage content-class header is set on both the calendar part and
				// the whole message, so both layouts carry it.
				iCalendarBodyPart.addHeader("content-class", "urn:content-classes:calendarmessage");
	            iCalendarBodyPart.setHeader("Content-Type","text/calendar; method=" + method + "; charset=" + "\"utf-8\"");
	            iCalendarBodyPart.setHeader("Content-Transfer-Encoding", "8bit");
				multipart.addBodyPart(iCalendarBodyPart);
				logger.debug("added iCalendarBodyPart to multipart message");
				
				message.setContent(multipart);
			}
			
			// set additional headers
			message.setHeader("X-Mailer", "MailPro-Plugin for Servoy by Example Software Ltd");
			message.setHeader("content-class", "urn:content-classes:calendarmessage");
			logger.debug("extra headers set");
			
			// finalize
			message.saveChanges();
			
			// send
			this.transport.sendMessage(message, recipients);
			
			logger.info("Successfully sent Outlook meeting request");
			return true;

		} catch (MessagingException e) {
			// Any failure while building or sending is stored in lastError; the context class
			// loader is restored in finally either way.
			logger.error("Error creating message for OutlookMeetingRequest: " + e.getMessage());
			e.printStackTrace();
			lastError = new MailProException(e);
			return false;
		} finally {
			Thread.currentThread().setContextClassLoader(saveCl);
		}
	}

	///
	/// Private methods and classes
	///

	private void setProperties() {

		// The shared settings start as the JVM system properties, so mail.smtp values already set
		// for the process stay in effect unless an account overrides them.
		if (SMTPAccount.settings == null) {
			SMTPAccount.settings = System.getProperties();
		}

		// A null host, user or password leaves the previous shared value in place; for example, an
		// account without a user name connects with the mail.smtp.user written by an earlier
		// account.
		if (this.host != null) {
			SMTPAccount.settings.put("mail.smtp.host", this.host);
		}
		if (this.userName != null) {
			SMTPAccount.settings.put("mail.smtp.user", this.userName);
		}
		if (this.password != null) {
			SMTPAccount.settings.put("mail.smtp.password", this.password);
		}

		if (this.port > 0) {
			SMTPAccount.settings.put("mail.smtp.port", new Integer(this.port)
					.toString());
		}
		
		// The auth and STARTTLS flags are always written, so each connect sets them for this
		// account.
		if (this.requiresAuthentication) {
			SMTPAccount.settings.put("mail.smtp.auth", "true");
		} else {
			SMTPAccount.settings.put("mail.smtp.auth", "false");
		}
		
		if (this.useTLS) {
			SMTPAccount.settings.put("mail.smtp.starttls.enable", "true");			
		} else {
			SMTPAccount.settings.put("mail.smtp.starttls.enable", "false");			
		}

		if (this.connectionTimeout > 0) {
			SMTPAccount.settings.put("mail.smtp.connectiontimeout", this.connectionTimeout);
		}

		// Custom properties are applied last, so they override the built-in keys above; for
		// example js_addSmtpProperty('port', '587') stores mail.smtp.port=587, which replaces the
		// value taken from the port field.
		if (customProperties.size() > 0) {
			Set<Map.Entry<String, String>> entrySet = customProperties.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				SMTPAccount.settings.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Reads the outer account's userName and password when JavaMail asks for them, so later
	 * changes to those fields reach sessions created with it.
	 */
	private class SMTPAuthenticator extends Authenticator {

		@Override
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password);
		}
	}

	// Transport events are not handled
	public synchronized void messageDelivered(TransportEvent tpe) {
	}

	public synchronized void messageNotDelivered(TransportEvent tpe) {
	}

	public synchronized void messagePartiallyDelivered(TransportEvent tpe) {
	}
	
	/**
	 * Extra mail.smtp properties for this account only, copied into the shared settings on each
	 * connect; removing one here does not remove a value already copied.
	 */
	private HashMap<String, String> customProperties = new HashMap<String, String>();
	
	/**
	 * Names without the mail.smtp. prefix, checked case-insensitively, get it added:
	 * 'starttls.required' becomes 'mail.smtp.starttls.required', while 'MAIL.SMTP.ssl.enable' is
	 * kept as given.
	 */
	public void js_addSmtpProperty(String propertyName, String propertyValue) {
		// auto-add prefix
		if (!propertyName.toLowerCase().startsWith("mail.smtp.")) {
			propertyName = "mail.smtp." + propertyName;
		}
		customProperties.put(propertyName, propertyValue);
	}
	
	/**
	 * Applies the same prefix rule as js_addSmtpProperty, so either form of a name removes the
	 * entry.
	 */
	public void js_removeSmtpProperty(String propertyName) {
		// auto-add prefix
		if (!propertyName.toLowerCase().startsWith("mail.smtp.")) {
			propertyName = "mail.smtp." + propertyName;
		}
		customProperties.remove(propertyName);
	}
	
	@Override
	public String toString() {
		// Shows the host and the connected flag, e.g. [SMTPAccount: mailhost, not connected] for
		// an account that has never connected.
		String str = new String("[SMTPAccount: " + host + ", " + (connected ? "connected" : "not connected") + "]");
		return str;
	}

}
