package com.norsania.plugin.mailpro;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.IServoyUtils;
import com.norsania.plugin.support.L;
import com.norsania.plugin.support.PluginSupport;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.mozilla.javascript.Function;

public class MailProProvider implements IScriptObject, IPluginEssentials
{
	private IClientPluginAccess application;
	private HashMap<String, ImapAccount> imapAccounts = new HashMap<String, ImapAccount>();
	private boolean isRegistered = false;
	private L pluginLicense;
	private NewMailQueue newMailQueue;
	private ChangedMailQueue changedMailQueue;

	protected static IServoyUtils iServoyUtils;
	public static String backgroundReceiverI18nKey;
	public static Object[] backgroundReceiverI18nArguments;

	private static boolean isAppenderRegistered = false;
	private static Level logLevel = Level.WARN;
	protected static Logger logger;
	/**
	 * The timestamp pattern comes from the default locale's date-time format, so log timestamps
	 * follow the JVM locale. This layout is shared by the console appender and every FileAppender.
	 */
	private static Layout loggerLayout = new PatternLayout ("%d{"+ ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance()).toPattern() +"} %c %p: %m%n");

	protected static PrintStream debugStream;
	protected static boolean debugMode = false;
	protected static File debugFile;

	// The email address for development to override all To, CC and BCC addresses
	private static EmailAddress developmentOverrideAddress;

	// Product and version values used for the plugin registration
	private static final String product = "MailPro-Plugin";
	private static final String shortVersion = "2";
	private static final String version = "3.0.6";

	/**
	 * Returns a map from each image source found in the HTML to its bare file name. Returns null
	 * only for null input, and an empty map when nothing is found.
	 */
	public static HashMap<String, String> findAllImagesInHtml(String input)
	{
		String html = input;
		if (html == null) return null;

		HashMap<String,String> htmlImages = new HashMap<String,String>();

		// Newlines are removed first because "." in these patterns does not cross a line break.
		// Without this, an IMG tag spread over several lines would not be found.
		html = html.replace("\n", "");
		
		String src = null;
		String srcFileName = null;

		// The i flag makes tag matching case-insensitive, and d gives Unix-line mode. Group 1
		// holds the attribute text between "<img" and the closing ">" or "/>".
		Matcher mImg = Pattern.compile("(?id)<IMG\\s+(.*?)/?>").matcher(html); // search for images
		// The x flag makes the regex ignore whitespace, so "SRC   =" matches "src=" with no spaces
		// around the equals sign. The value runs up to the next whitespace.
		Matcher mSrc = Pattern.compile("(?ix)\\bSRC   =(\\S+)").matcher(html); // search for the SRC attribute

		int imgMatchPointer = 0;
		while (mImg.find(imgMatchPointer)) 
		{
			// The next search starts at the end of the current tag. Passing a start index to
			// find() also resets the matcher, so the loop moves through the input only once.
			imgMatchPointer = mImg.end();
			// The SRC search is limited to the attribute text of the current IMG tag. This stops
			// it from picking up a src attribute that belongs to a later tag.
			boolean hasSrc = mSrc.region(mImg.start(1), mImg.end(1)).find();
			if (hasSrc)
			{
				src = mSrc.group(1);
				// ignore any possibly-present double quotes
				src = src.replaceAll("\"", "");
				
				srcFileName = findFileNameFromPath(src);
				// The map is keyed by the full source. An image referenced several times gives a
				// single entry, and two different paths that share a file name give two entries.
				htmlImages.put(src, srcFileName);
			}
		}

		// The second pass collects quoted background="..." attribute values from any tag.
		mImg = Pattern.compile("background=\"(.+?)\"").matcher(html); // search for images
		while (mImg.find())
		{
			src = mImg.group(1);
			// ignore any possibly-present double quotes
			src = src.replaceAll("\"", "");
			
			srcFileName = findFileNameFromPath(src);
			htmlImages.put(src, srcFileName);
		};

		// The third pass collects values written as background:url('...') in inline styles. The
		// match ends at a following single quote.
		mImg = Pattern.compile("background:url\\(\\'(.*?)'").matcher(html); // search for images
		while (mImg.find())
		{
			src = mImg.group(1);
			// ignore any possibly-present double quotes
			src = src.replaceAll("\"", "");

			srcFileName = findFileNameFromPath(src);
			htmlImages.put(src, srcFileName);
		};

		return htmlImages;
	}
	
	private static String findFileNameFromPath(String src)
	{
		String srcFileName = null;
		if (src.toLowerCase().startsWith("http:"))
			srcFileName = src.substring(src.lastIndexOf("/") + 1);
		else if (src.toLowerCase().startsWith("file:"))
			srcFileName = src.substring(src.lastIndexOf(System.getProperty("file.separator")) + 1);
		else if (src.toLowerCase().contains("/"))
			srcFileName = src.substring(src.lastIndexOf("/") + 1);
		else
			srcFileName = src;

		return srcFileName;
		
	}

	protected static void restoreContextClassLoader(ClassLoader loader)
	{
		Thread.currentThread().setContextClassLoader(loader);
	}

	/**
	 * Returns the previous loader. Callers must pass it to restoreContextClassLoader, usually in a
	 * finally block, so the thread is left as they found it.
	 */
	protected static ClassLoader setContextClassLoader()
	{
		// Save the contex class loader (to restore it later)
		ClassLoader retVal = Thread.currentThread().getContextClassLoader();
		// Set the current class loader to be the context class loader
		Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());

		return retVal;
	}

	/**
	 * When an override address is set, every non-empty TO, CC and BCC list is replaced by that
	 * single address. The original recipients are appended to the subject. The message is changed
	 * in place and then returned.
	 */
	protected static Message setDevelopmentOverrideAddress(Message message) throws MessagingException
	{
		// With no override set, or one without a parsed address, the message passes through
		// untouched.
		if (developmentOverrideAddress == null || developmentOverrideAddress.getAddress() == null)
			return message;

		ArrayList<String> overrideInfo = new ArrayList<String>();

		Address[] addresses = message.getRecipients(Message.RecipientType.TO);
		if (addresses != null && addresses.length > 0) 
		{
			overrideInfo.add("TO=" + Utils.stringJoin(addresses, ";".charAt(0)));
			message.setRecipients(Message.RecipientType.TO, new Address[] { developmentOverrideAddress.getAddress() });
		}

		addresses = message.getRecipients(Message.RecipientType.CC);
		if (addresses != null && addresses.length > 0) 
		{
			overrideInfo.add("CC=" + Utils.stringJoin(addresses, ";".charAt(0)));
			message.setRecipients(Message.RecipientType.CC, new Address[] { developmentOverrideAddress.getAddress() });
		}

		addresses = message.getRecipients(Message.RecipientType.BCC);
		if (addresses != null && addresses.length > 0) 
		{
			overrideInfo.add("BCC=" + Utils.stringJoin(addresses, ";".charAt(0)));
			message.setRecipients(Message.RecipientType.BCC, new Address[] { developmentOverrideAddress.getAddress() });
		}

		// Shows which lists were replaced. For example, TO a@x and b@x plus CC c@x give "
		// [Override: TO=a@x;b@x,CC=c@x]". Empty lists are left out.
		String overrideString = " [Override: "+ Utils.stringJoin(overrideInfo.iterator(), ",".charAt(0)) +"]";

		message.setSubject(message.getSubject() + overrideString);

		return message;
	}

	public MailProProvider()
	{

	}

	/**
	 * The order matters: the logger is set up before the override property is read, because
	 * readDeveloperOverrideProperty logs its errors through it.
	 */
	public MailProProvider(IClientPluginAccess app) 
	{
		this.application = app;
		this.pluginLicense = new L(product,shortVersion,version,this.application);	

		// Stored in a static field, so the last constructed provider's utils are used by every
		// instance.
		iServoyUtils = PluginSupport.getInstance().getIServoyUtils(app);

		// Set up logger capabilities
		setUpLogger();
		// READ THE property from server if a developer override address was set
		readDeveloperOverrideProperty();
	}

	boolean checkRegistration()
	{
		return this.pluginLicense.checkRegistration();
	}

	protected void executeMethod(Function method, Object[] methodArgs)
	{
		iServoyUtils.executeMethod(application, method, methodArgs);
	}

	/**
	 * Retrieves an ImapAccount object based on the given name from a local hashmap.
	 * If an object of the given name has already been created, it is returned. If no such object
	 * can be found, a new one is created and returned.
	 * 
	 * @param name
	 *          The name for the account
	 * @return The existing or a new <code>ImapAccount</code> object
	 */
	public ImapAccount getAccount(String name)
	{
		// Accounts are cached by name, so repeated calls with the same name return the same
		// ImapAccount object, and its settings are shared. The cache lives on this provider
		// instance.
		if (imapAccounts.containsKey(name))
		{
			logger.trace("ImapAccount \"" + name + "\" returned from local cache.");
			return imapAccounts.get(name);
		}

		// There was no ImapAccount of the given name in the hashmap: create and return it
		ImapAccount acc = new ImapAccount(this, name);
		imapAccounts.put(name, acc);
		logger.trace("Stored ImapAccount \"" + name + "\" in local cache.");
		return acc;
	}

	public Class[] getAllReturnedTypes()
	{
		return new Class[] {
			ImapAccount.class,
			POP3Account.class,
			SMTPAccount.class,
			ImapFolder.class,
			MailMessage.class,
			Attachment.class,
			NewMailQueue.class,
			ChangedMailQueue.class,
			SendMailQueue.class,
			OutgoingMessage.class,
			ImapQuota.class,
			EmailAddress.class,
			JSServletRequest.class,
			ServletUtils.class,
			MailProException.class 
		};
	}

	/**
	 * Created lazily on first request, then the same instance is returned for this provider.
	 */
	protected ChangedMailQueue getChangedMailQueue()
	{
		// Get the changed mail queue
		if (changedMailQueue == null)
			changedMailQueue = new ChangedMailQueue();
		return changedMailQueue;
	}

	protected IClientPluginAccess getClientPluginAccess()
	{
		return application;
	}

	/**
	 * Created lazily, so stopAllBackgroundReceivers may create an empty queue just to stop it.
	 */
	protected NewMailQueue getNewMailQueue()
	{
		// Get the new mail queue
		if (newMailQueue == null)
			newMailQueue = new NewMailQueue();
		return newMailQueue;
	}

	/**
	 * Names in brackets mark optional parameters for the editor hints. Unknown method names give
	 * null.
	 */
	public String[] getParameterNames(String methodName)
	{
		if (methodName == null) return null;

		// Include the methods that have parameters that we want to give a hint or two
		if ("ImapAccount".equals(methodName)) 
		{
			return new String[] {
				"accountName", "[host]", "[username]", "[password]"
			};
		}

		if ("POP3Account".equals(methodName)) 
		{
			return new String[] {
				"[host]", "[username]", "[password]"
			};
		}

		if ("SMTPAccount".equals(methodName)) 
		{
			return new String[] {
				"[host]", "[port]", "[username]", "[password]", "[requiresAuthentification]"
			};
		}

		if ("GmailAccount".equals(methodName)) 
		{
			return new String[] {
				"username", "password" 
			};
		}

		if ("EmailAddress".equals(methodName)) 
		{
			return new String[] {
				"[emailAddress]", "[name]", "[encoding]" 
			};
		}

		if ("Attachment".equals(methodName)) 
		{
			return new String[] {
				"filePath/name", "[data]", "[mimeType]"
			};
		}

		if ("register".equals(methodName)) 
		{
			return new String[] {
				"developerName", "licenseKey" 
			};
		}

		if ("setDebugLevel".equals(methodName)) 
		{
			return new String[] {
				"debugLevel"
			};
		}

		if ("logToFile".equals(methodName)) 
		{
			return new String[] {
				"[filePath]", "[disableConsoleOutput]" 
			};
		}

		if ("closeAllAccounts".equals(methodName)) 
		{
			return new String[] {
				"[expunge]"
			};
		}

		if ("showSplash".equals(methodName)) 
		{
			return new String[] {
				"message", "[waitSeconds]", "[relativeToServoyWindow]" 
			};
		}

		if ("setBackgroundReceiverI18nKey".equals(methodName)) 
		{
			return new String[] {
					"i18nKey"
			};
		}

		if ("setBackgroundReceiverI18nArguments".equals(methodName)) 
		{
			return new String[] {
					"arguments"
			};
		}

		if ("createEmailAddressesFromList".equals(methodName)) 
		{
			return new String[] {
					"emailAddressList"
			};
		}

		if ("TextAttachment".equals(methodName)) 
		{
			return new String[] {
				"filePath/name", "[data]", "[mimeType]"
			};
		}

		if ("convertString".equals(methodName)) 
		{
			return new String[] {
				"input", "encoding"
			};
		}

		if ("createMessageFromMimeMessage".equals(methodName)) 
		{
			return new String[] {
				"file/String filePath/byte[] mimeData"
			};
		}

		if ("startServerServlet".equals(methodName)) 
		{
			return new String[] {
				"servletName", "solutionName", "formName", "methodName"
			};
		}

		if ("findImagesInHtml".equals(methodName)) 
		{
			return new String[] {
				"html"
			};
		}

		return null;
	}

	/**
	 * methodName must not be null here, because equals is called on it directly.
	 */
	public String getSample(String methodName)
	{
		if (methodName.equals("ImapAccount"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create an \"empty\" account\n");
			sb.append("var account = plugins.Imap.ImapAccount();\n\n");
			sb.append("// Make settings\n");
			sb.append("account.host = 'imap.yourdomain.com';\n");
			sb.append("account.port = 143;\n");
			sb.append("account.userName = 'yourname';\n");
			sb.append("account.password = 'password';\n\n");
			sb.append("// Connect\n");
			sb.append("var rootFolder = account.connect();\n");
			sb.append("if (rootFolder) {\n");
			sb.append("\t// the root folder of the account was returnd: the connection was successful\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\t// the connection was not successful\n");
			sb.append("\tvar lastError = account.lastErrorMessage;\n");
			sb.append("\tapplication.output('A connection error has occured: ' + lastError);\n");
			sb.append("}\n");
			return sb.toString();
		}

		if (methodName.equals("Attachment"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create an attachment from a file\n");
			sb.append("var vFilePath = 'c:\\test.xls';\n");
			sb.append("var vAttachment = plugins.MailPro.Attachment(vFilePath);\n");
			sb.append("\n");
			sb.append("// Create an attachment from a database media field\n");
			sb.append("// Supposes your form is based on a table with attachments that has a column\n");
			sb.append("// called \"file_name\" and \"file_data\" for the name and data of the attachment\n");
			sb.append("var vRecord = foundset.getRecord(i);\n");
			sb.append("var vAttachment = plugins.MailPro.Attachment(vRecord.file_name, vRecord.file_data);\n");
			return sb.toString();
		}

		if (methodName.equals("NewMailQueue"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Get the NewMailQueue\n");
			sb.append("var vQueue = plugins.MailPro.NewMailQueue();\n");
			sb.append("	\n");
			sb.append("// One possible problem with the mail queue is transactions:\n");
			sb.append("// if the user currently has a transaction when this method is called\n");
			sb.append("// he might roll it back later and all your saved messages are gone.\n");
			sb.append("// So you might have to check here if a transaction is running\n");
			sb.append("if (databaseManager.hasTransaction()) {\n");
			sb.append("	// Maybe start a trigger that will call this method every 10 seconds\n");
			sb.append("}\n");
			sb.append("	\n");
			sb.append("// Loop over the messages in the queue\n");
			sb.append("// Start with the first message and remove that after you have received it\n");
			sb.append("while ( vQueue.getSize() > 0 )\n");
			sb.append("{\n");
			sb.append("	// Get the first message in the queue\n");
			sb.append("	var vMessage = vQueue.getMessage(0);\n");
			sb.append("	// Get the method arguments that you might have passed\n");
			sb.append("	var vMethodArgs = vQueue.getMethodArgument(0);\n");
			sb.append("	// Save the message to the database maybe passing your arguments\n");
			sb.append("	yourSaveMessageMethod(vMessage, vMethodArgs);\n");
			sb.append("	// Remove the saved message from the queue\n");
			sb.append("	vQueue.removeFromQueue(0);\n");
			sb.append("}\n");
			return sb.toString();
		}

		if (methodName.equals("POP3Account"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create an \"empty\" account\n");
			sb.append("var vPop = plugins.MailPro.POP3Account();\n");
			sb.append("		\n");
			sb.append("// Set the properties\n");
			sb.append("vPop.host = 'pop.yourdomain.com';\n");
			sb.append("vPop.userName = 'yourname';\n");
			sb.append("vPop.password = 'password';\n");
			sb.append("		\n");
			sb.append("// As an alternative, you can pass host, userName and password directly\n");
			sb.append("// var vPop = plugins.MailPro.POP3Account('pop.yourdomain.com', 'yourname', 'password');\n");
			sb.append("		\n");
			sb.append("// Connect to the server\n");
			sb.append("var vSuccess = vPop.connect();\n");
			sb.append("// the connect() method can also take host, userName and password\n");
			sb.append("// var vSuccess = vPop.connect('pop.yourdomain.com', 'yourname', 'password');\n");
			sb.append("		\n");
			sb.append("if (!vSuccess) {\n");
			sb.append("	// Connection could not be established\n");
			sb.append("	var vError = vPop.getLastErrorMessage();\n");
			sb.append("	plugins.dialogs.showErrorDialog('POP3 connection', 'The connection to the POP3 server failed. The error is:\n\n ' + vError, 'OK');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("	// Get messages\n");
			sb.append("	// Receives all messages FULL and deletes the from the server\n");
			sb.append("	var vDeleteMessagesFromServer = true;\n");
			sb.append("	var vAllMessages = vPop.getMessages(0, vDeleteMessagesFromServer);\n");
			sb.append("	// Loop over the messages and save them to the DB\n");
			sb.append("	for ( var i = 0 ; i < vAllMessages.length ; i++ )\n");
			sb.append("	{\n");
			sb.append("		yourSaveMessageMethod(vAllMessages[i]);\n");
			sb.append("	}\n");
			sb.append("}\n");
			sb.append("		\n");
			sb.append("// Disconnect cleaning up the folder (permanently remove deleted messages)\n");
			sb.append("vPop.disconnect(true);\n");
			return sb.toString();
		}

		if (methodName.equals("SMTPAccount"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create an \"emtpy\" SMTP account\n");
			sb.append("var vSmtp = plugins.MailPro.SMTPAccount();\n");
			sb.append("		\n");
			sb.append("// Set properties\n");
			sb.append("vSmtp.host = 'smtp.yourdmain.com';\n");
			sb.append("vSmtp.userName = 'yourname';\n");
			sb.append("vSmtp.password = 'yourpassword';\n");
			sb.append("		\n");
			sb.append("// If your SMTP server requires authentication\n");
			sb.append("vSmtp.requiresAuthentication = true;\n");
			sb.append("		\n");
			sb.append("// Connect\n");
			sb.append("var vSuccess = vSmtp.connect();\n");
			sb.append("if (!vSuccess) {\n");
			sb.append("	// Connection could not be established\n");
			sb.append("	var vError = vSmtp.getLastErrorMessage();\n");
			sb.append("	plugins.dialogs.showErrorDialog('SMTP connection', 'The connection to the SMTP server failed. The error is:\n\n ' + vError, 'OK');\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("	// Create a new message\n");
			sb.append("	var vNewMessage = vSmtp.createMessage('john@doe.com', 'yourname@yourdomain.com', 'A test message', 'The test messages body');\n");
			sb.append("	// Send the message\n");
			sb.append("	vSuccess = vSmtp.sendMessage(vNewMessage);\n");
			sb.append("	if (vSuccess) {\n");
			sb.append("		plugins.dialogs.showInfoDialog('Send mail', 'The message was sent successfully!', 'OK');\n");
			sb.append("	}\n");
			sb.append("	else {\n");
			sb.append("		vError = vSmtp.getLastErrorMessage();\n");
			sb.append("		plugins.dialogs.showErrorDialog('Send mail', 'The message could not be sent! The error is:\n\n ' + vError, 'OK');\n");
			sb.append("	}\n");
			sb.append("	// Disconnect\n");
			sb.append("	vSmtp.disconnect();\n");
			sb.append("}\n");
			return sb.toString();
		}

		if (methodName.equals("GmailAccount"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create GmailAccount\n");
			sb.append("var vGmailAccount = plugins.MailPro.GmailAccount('Gmail username', 'Gmail password');\n");
			sb.append("		\n");
			sb.append("// Establish connection\n");
			sb.append("var vSuccess = vGmailAccount.connect();\n");
			sb.append("		\n");
			sb.append("// If succesfull, receive messages\n");
			sb.append("if (vSuccess) {\n");
			sb.append("	// Get all messages from the first to the last into an array (headers only)\n");
			sb.append("	var vMsgs = vGmailAccount.getMessages(1, 1, vGmailAccount.getMessageCount());\n");
			sb.append("	if (vMsgs) {\n");
			sb.append("		\n");
			sb.append("		\n");
			sb.append("		\n");
			sb.append("		// Get the single message\n");
			sb.append("		var vMsg = vMsgs[i];\n");
			sb.append("		// do something with the message\n");
			sb.append("		\n");
			sb.append("	}\n");
			sb.append("}\n");
			sb.append("		\n");
			sb.append("// Alternately, you can search for messages\n");
			sb.append("var vMsgs = vGmailAccount.search(0, 'Test'); // Search for subject containing \"Test\"\n");
			sb.append("		\n");
			sb.append("// Disconnect\n");
			sb.append("vGmailAccount.disconnect();\n");
			return sb.toString();
		}

		if (methodName.equals("createEmailAddressesFromList"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create a String of Email addresses\n");
			sb.append("var emailAddressList = 'John Doe <john@doe.com>, Peter Doe <peter@doe.com>, george@doe.com';\n\n");
			sb.append("// Create an EmailAdress Array\n");
			sb.append("var emailArray = plugins.Imap.createEmailAddressesFromList(emailAddressList);\n\n");
			sb.append("// Loop over the Array and properly output its content\n");
			sb.append("for ( var i = 0 ; i < emailArray.length ; i++ )\n");
			sb.append("{\n");
			sb.append("	var singleAddress = emailArray[i]; // Contains a EmailAdress object\n");
			sb.append("	// Does the address contain a real name?\n");
			sb.append("	if (singleAddress.name) {\n");
			sb.append("		application.output('Email address: ' + singleAddress.address + ' (Name: ' + singleAddress.name + ', address: ' + singleAddress.email + ')');\n");
			sb.append("	}\n");
			sb.append("	else {\n");
			sb.append("		application.output('Email address: ' + singleAddress.address);\n");
			sb.append("}\n");
			sb.append("}\n");
			return sb.toString();
		}

		if (methodName.equals("EmailAddress"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Create an empty EmailAddress object\n");
			sb.append("var empty = plugins.Imap.EmailAddress();\n");
			sb.append("empty.name = 'John Doe';\n");
			sb.append("empty.email = 'john@doe.com';\n\n");
			sb.append("// Create an EmailAddress object and provider proper name and address\n");
			sb.append("var proper = plugins.Imap.EmailAddress('john.doe@ mail.example', 'John Doe');\n");
			sb.append("application.output('Created an email address: ' + proper.address);\n\n");
			sb.append("// Try to find out if the address is valid\n");
			sb.append("var mxResult = proper.validateAddress(true);\n");
			sb.append("if (!mxResult) {\n");
			sb.append("	// the domain of the email address doesn't exist or doesn't have a MX record\n");
			sb.append("	application.output('There was an error verifying the email address: ' + proper.getLastErrorMessage());\n");
			sb.append("}\n\n");
			sb.append("// Try to make something wrong\n");
			sb.append("var name = plugins.Imap.EmailAddress('jane@ mail.example');\n");
			sb.append("if (name.getLastErrorMessage()) {\n");
			sb.append("	application.output('An error occured creating an email address: ' + name.getLastErrorMessage());\n");
			sb.append("}\n");
			return sb.toString();
		}

		if (methodName.equals("setBackgroundReceiverStatusText") || methodName.equals("setBackgroundReceiverI18nArguments"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("/*\n");
			sb.append("Suppose you have this i18nKey called \n");
			sb.append("'statustext.receive_messages': \n");
			sb.append("\n");
			sb.append("receiving message {0} of {1} from folder {2} of account {3}\n");
			sb.append("\n");
			sb.append("Then you can have the backgroundMessageReceiver \n");
			sb.append("(started with getMessagesInBackground())\n");
			sb.append("display a status message in the status area \n");
			sb.append("(just like application.setStatusText())\n");
			sb.append("to show what it's doing\n");
			sb.append("*/\n");
			sb.append("\n");
			sb.append("// Create an array for the arguments used when getting the i18n message\n");
			sb.append("// the parameters \"index\", \"total\" and \"folder\" are replaced by the\n");
			sb.append("// message receiver when getting messages in background\n");
			sb.append("var vI18nArguments = new Array('index', 'total', 'folder', 'yourOwnText');\n");
			sb.append("\n");
			sb.append("//			 Set the i18n key used when receiving messages\n");
			sb.append("plugins.MailPro.setBackgroundReceiverI18nKey('statustext.receive_messages')\n");
			sb.append("\n");
			sb.append("//			 Set the i18n arguments\n");
			sb.append("plugins.MailPro.setBackgroundReceiverI18nArguments(vI18nArguments);\n");
			sb.append("\n");
			sb.append("/*\n");
			sb.append("When you then call getMessagesInBackground() you will see a message\n");
			sb.append("in the status area of your solution that will look like this:\n");
			sb.append("\n");
			sb.append("receiving message 5 of 17 from folder INBOX of account yourOwnText\n");
			sb.append("*/\n");
			return sb.toString();
		}

		if (methodName.equals("setDebugLevel"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Set the debugLevel to \"DEBUG\"\n");
			sb.append("plugins.MailPro.setDebugLevel('DEBUG');\n");
			return sb.toString();
		}

		if (methodName.equals("getServletUtils"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("// Get ServletUtils\n");
			sb.append("var vUtils = plugins.MailPro.getServletUtils();\n");
			sb.append("			\n");
			sb.append("// Get all known browsers\n");
			sb.append("var vBrowsers = vUtils.getAllBrowsers();\n");
			sb.append("// Get all browser types\n");
			sb.append("var vBrowserTypes = vUtils.getAllBrowserTypes();\n");
			sb.append("// Get all browser or operating system manufacturers\n");
			sb.append("var vManufacturers = vUtils.getAllManufacturers();\n");
			sb.append("// Get all known operating systems\n");
			sb.append("var vOsNames = vUtils.getAllOperatingSystems();\n");
			sb.append("			\n");
			sb.append("// Sample user agent String\n");
			sb.append("var vUserAgent = 'Mozilla/5.0 (iPod; U; CPU iPhone OS 4_1 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8B117 Safari/6531.22.7';\n");
			sb.append("			\n");
			sb.append("// Get browser name\n");
			sb.append("var vBrowser = vUtils.getBrowserFromUserAgent(vUserAgent);\n");
			sb.append("// get browser manufacturer\n");
			sb.append("var vBrowserManufacturer = vUtils.getBrowserManufacturerFromUserAgent(vUserAgent);\n");
			sb.append("// get browser type\n");
			sb.append("var vBrowserType = vUtils.getBrowserTypeFromUserAgent(vUserAgent);\n");
			sb.append("// get os manufacturer\n");
			sb.append("var vOsManufacturer = vUtils.getOsManufacturerFromUserAgent(vUserAgent);\n");
			sb.append("// get os name\n");
			sb.append("var vOsName = vUtils.getOsNameFromUserAgent(vUserAgent);\n");
			sb.append("// get isMobileDevice\n");
			sb.append("var vIsMobile = vUtils.getIsMobileDeviceFromUserAgent(vUserAgent);\n");
			return sb.toString();
		}

		return null;
	}

	/**
	 * Returns null for a null or unknown method name.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName == null) return null;

		if ("ImapAccount".equals(methodName)) 
		{
			return "Creates a named IMAP account object. Please make sure to provide unique names for your accounts.";
		}

		if ("POP3Account".equals(methodName)) 
		{
			return "Creates a POP3 account object.";
		}

		if ("SMTPAccount".equals(methodName)) 
		{
			return "Creates a SMTP account object.";
		}

		if ("Attachment".equals(methodName)) 
		{
			return "Creates an attachment using either a byte[] or a path to a file.";
		}

		if ("NewMailQueue".equals(methodName)) 
		{
			return "Returns the newMailQueue object which contains all new messages received from a new mail listener (see setNewMailCallbackMethod() in ImapFolder).";
		}

		if ("EmailAddress".equals(methodName)) 
		{
			return "Creates an Email address object. The object can be created either by a given Email address object or by string(s).";
		}

		if ("createEmailAddressesFromList".equals(methodName)) 
		{
			return "Takes a list of (RFC822 compliant) email addresses in a String, each seperated by a comma, and returns an EmailAddress Array.";
		}

		if ("register".equals(methodName)) 
		{
			return "Registers the plugin by providing the registration name and key. Returns true if successful.";
		}

		if ("getRegistration".equals(methodName)) 
		{
			return "Returns the registration of this plugin.";
		}

		if ("getVersion".equals(methodName)) 
		{
			return "Returns the version of the plugin.";
		}

		if ("setDebugLevel".equals(methodName)) 
		{
			return "Sets the debugLevel used in the plugin. Possible levels are ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF. The default value is WARN.";
		}

		if ("logToFile".equals(methodName)) 
		{
			return "Writes the output to the given file or to the temp directory, if no file path was provided. If the optional disableConsole is true, output will only be written to the log file, otherwise output will be written to the log file and the console.";
		}

		if ("setBackgroundReceiverI18nKey".equals(methodName)) 
		{
			return "Sets a i18n key that will be displayed in the status area of the solution if messages are received in the background (typically something like \"receiving message x of y\"). Use setBackgroundReceiverI18nArguments to pass arguments for the i18n message (see sample code for an example).";
		}

		if ("setBackgroundReceiverI18nArguments".equals(methodName)) 
		{
			return "Sets the arguments for the i18n key. You can pass your own arguments (like account name etc.) or use \"index\" for the current message index, \"total\" for the total messages received and \"folder\" for the folder receiving from (see sample code for an example).";
		}

		if ("stopAllNewMailListeners".equals(methodName)) 
		{
			return "Stops all newMailListeners for all imap folders.";
		}

		if ("closeAllAccounts".equals(methodName)) 
		{
			return "Disconnects from all accounts, optionally expunging all open folders (defaults to false).";
		}

		if ("showSplash".equals(methodName)) 
		{
			return "Shows a little Splash screen at the lower right corner of the Screen. As message either a text or html String can be provided. The optional waitSeconds control, how the long the splash is shown (default is 5 seconds). If th optional boolean relativeToServoyWindow is true, the splash is shown in the lower right corner of the Servoy window rather than the full screen (default).";
		}

		if ("stopAllChangedMailListeners".equals(methodName)) 
		{
			return "Stops all changedMailListeners for all imap folders.";
		}

		if ("ChangedMailQueue".equals(methodName)) 
		{
			return "Returns the changedMailQueue object which contains all changed messages from a changed mail listener (see setChangedMailCallbackMethod() in ImapFolder).";
		}

		if ("GmailAccount".equals(methodName)) 
		{
			return "Creates a Gmail account object.";
		}

		if ("findImagesInHtml".equals(methodName)) 
		{
			return "Tries to isolate all image sources from <b>img</b> and <b>background</b> tags and returns an array [imageName][imageLocation].";
		}

		if ("TextAttachment".equals(methodName)) 
		{
			return "Creates a text Attachment.";
		}

		if ("stopAllBackgroundReceivers".equals(methodName)) 
		{
			return "Stops all running background receivers.";
		}

		if ("debugMode".equals(methodName)) 
		{
			return "If true, the communication between plugin and server will be written to a log file. Call getDebugFile() to get a JSFile object of that file.";
		}

		if ("getDebugFile".equals(methodName)) 
		{
			return "Returns a JSFile object of the debug log file. See <b>debugMode</b> for details.";
		}

		if ("convertString".equals(methodName)) 
		{
			return "Encodes the given String using the given encoding and decodes it again. Useful to test if a certain text can safely be sent using the given encoding.";
		}

		if ("createMessageFromMimeMessage".equals(methodName)) 
		{
			return "Creates a MailMessage from the given MIME message (usually .eml file) using the provided JSFile, file path or byte[].";
		}

		if ("SendMailQueue".equals(methodName)) 
		{
			return "Returns the SendMailQueue object which contains all messages that are sent in the background.";
		}

		if ("getServletUtils".equals(methodName)) 
		{
			return "Returns a ServletUtils object that provides helper methods for the JSServletResponse object provided by the MailPro servlet.";
		}

		if (methodName.equals("getLastError"))
			return new String("Returns the last error that might have occured as a MailProException object.");

		if (methodName.equals("startServerServlet"))
			return new String("Starts the MailPro server servlet that can be used to track mailing responses for example.");

		if (methodName.equals("developmentOverrideAddress"))
			return new String("Gets / Sets an email address that is used to override all TO, CC and BCC properties of a message for testing purposes. The address can be provided as EmailAdress object or String.");

		return null;
	}

	/**
	 * Only GmailAccount is reported as deprecated. methodName must not be null.
	 */
	public boolean isDeprecated(String methodName)
	{
		if (methodName.equals("GmailAccount"))
			return true;

		return false;
	}

	/**
	 * Creates and returns an Attachment object.
	 * An Attachment is either created from a file or using a byte[].
	 * 
	 * @sampleas getSample("Attachment")
	 * 
	 * @param args
	 *          One parameter: a String (Path / Name of a file)
	 *          Three parameters: a String (File name), byte[] (Data) and a String (mime type)
	 * @return The attachment object
	 */
	public Attachment js_Attachment(Object[] args) throws Attachment.AttachmentNotFoundException
	{
		if (!pluginLicense.checkRegistration()) return null;

		if (args == null || args.length == 0) return null;

		// Overloads are picked by argument count and runtime types. Any other combination returns
		// null instead of throwing.
		if (args.length == 1 && (args[0] instanceof String)) {
			return new Attachment((String)args[0]);
		}
		else if (args.length == 2 && (args[0] instanceof String && (args[1] instanceof byte[]))) {
			return new Attachment((String)args[0], (byte[])args[1]);
		}
		else if (args.length == 3 && (args[0] instanceof String && (args[1] instanceof byte[]) && args[2] instanceof String)) {
			return new Attachment((String)args[0], (byte[])args[1], (String)args[2]);
		}
		else {
			// No useful data passed: return null
			return null;
		}
	}

	/**
	 * Returns the changedMailQueue object which contains all changed messages from a changed mail listener (see setChangedMailCallbackMethod() in ImapFolder)
	 * 
	 * @sampleas getSample("NewMailQueue")
	 * 
	 * @return The global ChangedMailQueue object
	 */
	public ChangedMailQueue js_ChangedMailQueue()
	{
		if (!pluginLicense.checkRegistration()) return null;

		return getChangedMailQueue();
	}

	/**
	 * Disconnects from all accounts.
	 * 
	 * @sample
	 * plugins.Imap.closeAllAccounts();
	 */
	public void js_closeAllAccounts()
	{
		this.js_closeAllAccounts(false);
	}

	/**
	 * Disconnects from all accounts, optionally expunging all open folders.
	 * 
	 * @sample
	 * plugins.Imap.closeAllAccounts(true);
	 */
	public void js_closeAllAccounts(boolean expunge)
	{
		// Works on every cached account. For each folder, the new-mail listener is stopped before
		// the folder is closed, and the account is disconnected after all its folders.
		if (!pluginLicense.checkRegistration()) return;

		Iterator<ImapAccount> iter = imapAccounts.values().iterator();
		while (iter.hasNext()) {
			ImapAccount ia = iter.next();
			Collection<ImapFolder> folders = ia.getFolderList();
			Iterator<ImapFolder> iterator = folders.iterator();
			while (iterator.hasNext()) {
				ImapFolder f = iterator.next();
				f.js_stopNewMailListener();
				f.js_closeFolder(new Object[]{expunge});
			}
			ia.js_disconnect();
		}
	}

	/**
	 * Encodes the given String using the given encoding and decodes it again.
	 * Useful to test if a certain text can safely be sent using the given encoding.
	 * 
	 * @sampleas getSample("convertString")
	 * 
	 * @param input
	 *          The String to convert
	 * @param charset
	 *          The character set
	 * @return The converted String
	 */
	public String js_convertString(String input, String charset)
	{
		try {
			// The text is encoded to MIME header form and decoded back. Characters the charset
			// cannot hold come back altered. An unsupported charset gives null.
			String encoded = MimeUtility.encodeText(input, charset, null);
			String decoded = MimeUtility.decodeText(encoded);
			return decoded;
		}
		catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Returns an array of EmailAddress objects
	 * 
	 * @sampleas getSample("createEmailAddressesFromList")
	 * 
	 * @param emailAddressList The list of email addresses
	 * @return EmailAddress array
	 */
	public EmailAddress[] js_createEmailAddressesFromList(String emailAddressList)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ArrayList<EmailAddress> result = new ArrayList<EmailAddress>();
		try {
			// A single malformed address makes the whole call return null instead of a partial
			// array.
			InternetAddress[] addrList = InternetAddress.parse(emailAddressList);
			for ( int i = 0 ; i < addrList.length ; i++ )
			{
				result.add(new EmailAddress(addrList[i]));
			}
			EmailAddress[] emailResult = new EmailAddress[result.size()];
			emailResult = result.toArray(emailResult);
			return emailResult;
		}
		catch (AddressException e) {
			return null;
		}
	}

	/**
	 * Creates a MailMessage from the given MIME message (usually .eml file) using the given byte[].
	 * 
	 * @sampleas getSample("createMessageFromMimeMessage")
	 * 
	 * @param data The bytes of the .eml file
	 * 
	 * @return The MailMessage
	 */
	public MailMessage js_createMessageFromMimeMessage(byte[] data)
	{
		// Save the contex class loader (to restore it later)
		ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		// The context class loader is switched to the plugin's own loader so that JavaMail classes
		// resolve from the plugin while the message is parsed. The finally block restores the
		// caller's loader on every path.
		try {
			// Set the current class loader to be the context class loader for this action
			Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());

			ByteArrayInputStream is = new ByteArrayInputStream(data);
			// A null Session is passed, so the message is parsed without any mail session
			// settings.
			MimeMessage msg = new MimeMessage(null, is);
			is.close();
			return new MailMessage(msg, 0, false, null);
		}
		catch (FileNotFoundException e) {
			logger.error("Error reading message from file: "+e);
			return null;
		}
		catch (MessagingException e) {
			logger.error("Error reading message from file: "+e);
			return null;
		}
		catch (IOException e) {
			logger.error("Error reading message from file: "+e);
			return null;
		}
		finally {
			// Restore the context class loader
			Thread.currentThread().setContextClassLoader(saveCl);
		}
	}

	/**
	 * Creates a MailMessage from the given MIME message (usually .eml file) using the given JSFile.
	 * 
	 * @sampleas getSample("createMessageFromMimeMessage")
	 * 
	 * @param file The .eml file
	 * 
	 * @return The MailMessage
	 */
	public MailMessage js_createMessageFromMimeMessage(JSFile file)
	{
		File input = file.getFile();
		return readMessageFromFile(input);
	}

	/**
	 * Creates a MailMessage from the given MIME message (usually .eml file) using the given file path.
	 * 
	 * @sampleas getSample("createMessageFromMimeMessage")
	 * 
	 * @param filePath The full path to the .eml file
	 * 
	 * @return The MailMessage
	 */
	public MailMessage js_createMessageFromMimeMessage(String filePath)
	{
		File input = new File(filePath);
		return readMessageFromFile(input);
	}

	/**
	 * Creates and returns an EmailAddress object.
	 * 
	 * @sampleas getSample("EmailAddress")
	 * 
	 * @return The newly created EmailAddress
	 */
	public EmailAddress js_EmailAddress()
	{
		if (!pluginLicense.checkRegistration()) return null;

		return new EmailAddress();
	}

	/**
	 * Creates and returns an EmailAddress object.
	 * 
	 * @sampleas getSample("EmailAddress")
	 * 
	 * @param address The EmailAddress
	 * @return The newly created EmailAddress
	 */
	public EmailAddress js_EmailAddress(EmailAddress address)
	{
		if (!pluginLicense.checkRegistration()) return null;

		return new EmailAddress(address);
	}

	/**
	 * Creates and returns an EmailAddress object.
	 * 
	 * @sampleas getSample("EmailAddress")
	 * 
	 * @param address The email address (john@doe.com or "John Doe" <john@doe.com>)
	 * @return The newly created EmailAddress object
	 */
	public EmailAddress js_EmailAddress(String address)
	{
		if (!pluginLicense.checkRegistration()) return null;

		return new EmailAddress(address);
	}

	/**
	 * Creates and returns an EmailAddress object.
	 * 
	 * @sampleas getSample("EmailAddress")
	 * 
	 * @param address The email address (john@doe.com)
	 * @param name The name (John Doe)
	 * @return The newly created EmailAddress object
	 */
	public EmailAddress js_EmailAddress(String address, String name)
	{
		if (!pluginLicense.checkRegistration()) return null;

		return new EmailAddress(name, address);
	}

	/**
	 * Creates and returns an EmailAddress object.
	 * 
	 * @sampleas getSample("EmailAddress")
	 * 
	 * @param address The email address (john@doe.com)
	 * @param name The name (John Doe)
	 * @param encoding The name encoding for special characters
	 * @return The newly created EmailAddress object
	 */
	public EmailAddress js_EmailAddress(String address, String name, String encoding)
	{
		if (!pluginLicense.checkRegistration()) return null;

		return new EmailAddress(name, address, encoding);
	}

	/**
	 * Tries to isolate all image sources from <b>img</b> and <b>background</b> tags and
	 * returns an array [imageName][imageLocation].
	 * 
	 * @sampleas getSample("findImagesInHtml")
	 * 
	 * @param html The HTML to look for images
	 * @return An array with all images found
	 */
	public String[][] js_findImagesInHtml(String html)
	{
		// The registration check comes before the null check, so an unregistered plugin returns
		// null for any input.
		if (!this.checkRegistration()) return null;

		String location = null;
		String name = null;

		if (html == null) return null;

		HashMap<String, String> images = findAllImagesInHtml(html);
		Set<String> keys = images.keySet();
		// The rows follow HashMap iteration order, not the order in the HTML. Each row is
		// {fileName, source}.
		String[][] result = new String[keys.size()][2];
		int counter = 0;
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			location = iterator.next();
			name = images.get(location);
			result[counter++] = new String[]{ name, location};
		}

		return result;
	}

	/**
	 * Gets a JSFile object of the debug file.
	 * See setDebugMode for details on debugging.
	 *
	 * @sampleas getSample("debugMode")
	 * 
	 * @return JSFile object of debug file
	 */
	public JSFile js_getDebugFile()
	{
		// Returns null until debug mode has been switched on at least once.
		if (debugFile == null) return null;

		// The stream is already closed if debug mode was switched off
		if (debugStream != null) debugStream.flush();

		return new JSFile(debugFile);
	}

	/**
	 * Returns true if the debug mode is on.
	 * See setDebugMode for details on debugging.
	 * 
	 * @sampleas getSample("debugMode")
	 * 
	 * @return True if debug mode is on
	 */
	public boolean js_getDebugMode()
	{
		return debugMode;
	}

	/**
	 * Gets the developmentOverrideAddress if one was set.
	 * 
	 * @sampleas getSample("developmentOverrideAddress")
	 * 
	 * @return An object containing an EmailAddress
	 */
	public Object js_getDevelopmentOverrideAddress()
	{
		return developmentOverrideAddress;
	}

	/**
	 * Returns the registration name used in this plugin.
	 * 
	 * @return The registration name as string
	 */
	public String js_getRegistration()
	{
		return pluginLicense.getRegistration();
	}

	/**
	 * Returns a ServletUtils object.
	 * This object can be used from the initServletCommand to get values from
	 * the provided JSServletRequest object.
	 *
	 * @sampleas getSample("getServletUtils")
	 * 
	 * @return A ServletUtils object
	 */
	public ServletUtils js_getServletUtils()
	{
		return ServletUtils.getServletUtils();
	}

	/**
	 * Returns the version of the plugin.
	 * 
	 * @return The plugin version
	 */
	public String js_getVersion()
	{
		return product + " " + version;
	}

	/**
	 *  
	 * @exclude
	 * @deprecated
	 */
	@Deprecated
	public GmailAccount js_GmailAccount(Object[] args)
	{
		logger.warn("GmailAccount is deprecated. Please configure an IMAP or POP3 account object.");

		if (!pluginLicense.checkRegistration()) return null;

		// Extra arguments after the first two Strings are ignored.
		if (args != null && args.length >= 2 && args[0] instanceof String && args[1] instanceof String) {
			logger.trace("Creating GmailAccount.");

			String userName = (String)args[0];
			String password = (String)args[1];

			return new GmailAccount(this, userName, password);
		}
		else {
			return null;
		}
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @return The (existing or new) ImapAccount object
	 */
	public ImapAccount js_ImapAccount(Number name)
	{
		if (!pluginLicense.checkRegistration()) return null;

		// The cache key is the number's toString() text. A numeric name and a string name reach
		// the same account only when their text is identical.
		ImapAccount acc = getAccount(name.toString());
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @param hostName
	 *          The hostname / IP / URL of the IMAP server
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(Number name, String hostName)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name.toString());
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		// An existing cached account has its host overwritten here. Fields not passed by this
		// overload keep their earlier values.
		acc.js_setHost(hostName);
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @param hostName
	 *          The hostname / IP / URL of the IMAP server
	 * @param userName
	 *          The username for logging into the IMAP server
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(Number name, String hostName, String userName)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name.toString());
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		acc.js_setHost(hostName);
		acc.js_setUserName(userName);
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @param hostName
	 *          The hostname / IP / URL of the IMAP server
	 * @param userName
	 *          The username for logging into the IMAP server
	 * @param password
	 *          The password for the user for logging into the IMAP server
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(Number name, String hostName, String userName, String password)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name.toString());
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		acc.js_setHost(hostName);
		acc.js_setUserName(userName);
		acc.js_setPassword(password);
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(String name)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name);
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @param hostName
	 *          The hostname / IP / URL of the IMAP server
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(String name, String hostName)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name);
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		acc.js_setHost(hostName);
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @param hostName
	 *          The hostname / IP / URL of the IMAP server
	 * @param userName
	 *          The username for logging into the IMAP server
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(String name, String hostName, String userName)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name);
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		acc.js_setHost(hostName);
		acc.js_setUserName(userName);
		return acc;
	}

	/**
	 * Creates a named IMAP account object. Please make sure to provide unique names for your accounts.
	 *
	 * @sampleas getSample("ImapAccount")
	 * 
	 * @param name
	 *          The unique name of the account for easy access later on
	 * @param hostName
	 *          The hostname / IP / URL of the IMAP server
	 * @param userName
	 *          The username for logging into the IMAP server
	 * @param password
	 *          The password for the user for logging into the IMAP server
	 * @return ImapAccount object
	 */
	public ImapAccount js_ImapAccount(String name, String hostName, String userName, String password)
	{
		if (!pluginLicense.checkRegistration()) return null;

		ImapAccount acc = getAccount(name);
		if (acc == null) {
			logger.error("Could not get/create ImapAccount.");
			return null;
		}
		acc.js_setHost(hostName);
		acc.js_setUserName(userName);
		acc.js_setPassword(password);
		return acc;
	}

	/**
	 * Writes the output to a logfile in the current temp directory AND
	 * to the console.
	 * Returns true if the file could be created, returns false otherwise.
	 *
	 * @sampleas getSample("logToFile")
	 * 
	 * @return true if log file was started
	 */
	public boolean js_logToFile()
	{
		String filePath = null;
		boolean disableConsole = false;

		File logFile;
		try {
			// A new temp file with a MailPro_ prefix is created on every call, and console output
			// stays enabled.
			logFile = File.createTempFile("MailPro_", ".log");
			filePath = logFile.getPath();

			logger.trace("No filePath for logfile provided. Logs will be written to "+filePath);

			return logToFile(filePath, disableConsole);
		}
		catch (IOException e) {
			logger.trace("Error creating logfile in temp dir: "+e);
			return false;
		}
	}

	/**
	 * Writes the output to the given file AND to the console.
	 * Returns true if the file could be created, returns false otherwise.
	 * 
	 * @sampleas getSample("logToFile")
	 * 
	 * @param filePath
	 *          The absolute or relative (to the Servoy installation directory) path of the logfile
	 * @return true if log file was started
	 */
	public boolean js_logToFile(String filePath)
	{
		// A null or empty path falls back to a new temp file. If that fails, filePath stays null
		// or empty and is handed to logToFile.
		if (filePath == null || filePath.equals("")) {
			File logFile;
			try {
				logFile = File.createTempFile("MailPro_", ".log");
				filePath = logFile.getPath();
				logger.trace("No filePath for logfile provided. Logs will be written to "+filePath);
			}
			catch (IOException e) {
				logger.error(e);
			}
		}

		return logToFile(filePath, false);
	}

	/**
	 * Writes the output to the given file.
	 * Returns true if the file could be created, returns false otherwise.
	 * If the optional disableConsole is true, output will only go to the given logfile, otherwise
	 * output will be written to the logfile and the console.
	 * 
	 * @sampleas getSample("logToFile")
	 * 
	 * @param filePath
	 *          The absolute or relative (to the Servoy installation directory) path of the logfile
	 * @param disableConsole
	 *          True if logging to console should be disabled
	 * @return true if log file was started
	 */
	public boolean js_logToFile(String filePath, boolean disableConsole)
	{
		if (filePath == null || filePath.equals("")) {
			File logFile;
			try {
				logFile = File.createTempFile("MailPro_", ".log");
				filePath = logFile.getPath();
				logger.trace("No filePath for logfile provided. Logs will be written to "+filePath);
			}
			catch (IOException e) {
				logger.error(e);
			}
		}

		return logToFile(filePath, disableConsole);
	}

	/**
	 * Returns the new mail queue object containing all new messages received
	 * by a new mail listener.
	 * 
	 * @sampleas getSample("NewMailQueue")
	 * 
	 * @return The global NewMailQueue object
	 */
	public NewMailQueue js_NewMailQueue()
	{
		if (!pluginLicense.checkRegistration()) return null;

		return getNewMailQueue();
	}

	/**
	 * Creates a POP3 account object.
	 * You should always configure a user name and password to be able to connect to the account.
	 * 
	 * @sampleas getSample("POP3Account")
	 * 
	 * @return The POP3Account object
	 */
	public POP3Account js_POP3Account()
	{
		if (!pluginLicense.checkRegistration()) return null;

		logger.trace("Creating (empty) POP3Account.");

		return new POP3Account(this);
	}

	/**
	 * Creates a POP3 account object.
	 * You should always configure a user name and password to be able to connect to the account.
	 *
	 * @sampleas getSample("POP3Account")
	 * 
	 * @param host
	 *          The hostname / IP / URL of the POP3 server
	 * @return The POP3Account object
	 */
	public POP3Account js_POP3Account(String host)
	{
		if (!pluginLicense.checkRegistration()) return null;

		logger.trace("Creating POP3Account with host");

		return new POP3Account(this, host, null, null);
	}

	/**
	 * Creates a POP3 account object.
	 * You should always configure a user name and password to be able to connect to the account.
	 *
	 * @sampleas getSample("POP3Account")
	 * 
	 * @param host
	 *          The hostname / IP / URL of the POP3 server
	 * @param user
	 *          The username for logging into the POP3 server
	 * @return The POP3Account object
	 */
	public POP3Account js_POP3Account(String host, String user)
	{
		if (!pluginLicense.checkRegistration()) return null;

		logger.trace("Creating POP3Account with host, username");

		return new POP3Account(this, host, user, null);
	}

	/**
	 * Creates a POP3 account object.
	 * You should always configure a user name and password to be able to connect to the account.
	 *
	 * @sampleas getSample("POP3Account")
	 * 
	 * @param host
	 *          The hostname / IP / URL of the POP3 server
	 * @param user
	 *          The username for logging into the POP3 server
	 * @param password
	 *          The password for the user for logging into the POP3 server
	 * @return The POP3Account object
	 */
	public POP3Account js_POP3Account(String host, String user, String password)
	{
		if (!pluginLicense.checkRegistration()) return null;

		logger.trace("Creating POP3Account with host, username, password");

		return new POP3Account(this, host, user, password);
	}

	/**
	 * Registers the plugin by providing the registration name and key.
	 * 
	 * @param developerName
	 *          The registration name
	 * @param licenseKey
	 *          The license key
	 * @return true if successful
	 */
	public boolean js_register(String developerName, String licenseKey)
	{
		// The license result is stored so later checkRegistration calls on the same L object can
		// rely on it.
		this.isRegistered = pluginLicense.vpl(product, shortVersion, developerName, licenseKey, version);
		if (this.isRegistered) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the send mail queue object containing all messages that are sent in the background.
	 * 
	 * @sampleas getSample("SendMailQueue")
	 * 
	 * @return The global SendMailQueue object
	 */
	public SendMailQueue js_SendMailQueue()
	{
		if (!pluginLicense.checkRegistration()) return null;

		return SendMailQueue.getInstance();
	}

	/**
	 * Sets the argument(s) for the i18n message.
	 * See setBackgroundReceiverI18nKey for details.
	 *
	 * @sampleas getSample("setBackgroundReceiverI18nArguments")
	 * 
	 * @param i18nArguments The array with arguments
	 */
	public void js_setBackgroundReceiverI18nArguments(Object[] i18nArguments)
	{
		// Stored statically and shared by all providers. Entries are expected to be Strings when
		// the status text is built.
		backgroundReceiverI18nArguments = i18nArguments;
	}

	/**
	 * Sets the i18n key used to display the i18n message while messages are received in the background.
	 *
	 * @sampleas getSample("setBackgroundReceiverI18nKey")
	 * 
	 * @param i18nKey The i18n key
	 */
	public void js_setBackgroundReceiverI18nKey(String i18nKey)
	{
		backgroundReceiverI18nKey = i18nKey;
	}

	/**
	 * Sets the current debug level of the plugin. This decides how much information
	 * will be written to the console. Available log levels are: ALL, TRACE, DEBUG, INFO,
	 * WARN, ERROR, FATAL and OFF. The default is WARN.
	 *
	 * @sampleas getSample("setDebugLevel")
	 * 
	 * @param debugLevel
	 *          A String representing the desired debug level.
	 */
	public void js_setDebugLevel(String debugLevel)
	{
		// Level.toLevel falls back to DEBUG for a name it does not recognise. The level is kept in
		// a static field and applies to the shared logger.
		logLevel = Level.toLevel(debugLevel);
		logger.setLevel(logLevel);

		logger.debug("Logger level set to "+debugLevel);
	}

	/**
	 * Turns on special debugging mode by installing a PrintStream on the 
	 * JavaMail Session object. All communication between plugin and server
	 * will be written to that file (JavaMail logs). The file will be written
	 * to the temporary directory. To access the file, call getDebugFile() to
	 * get a JSFile object of that file.
	 *
	 * @sampleas getSample("debugMode")
	 * 
	 * @param debugging Set to true to switch debug mode on
	 */
	public void js_setDebugMode(boolean debugging)
	{
		debugMode = debugging;

		// Every switch-on creates a new temp file and a new stream. An IOException leaves
		// debugMode true with the previous file and stream values.
		if (debugging) {
			try {
				debugFile = File.createTempFile("MailPro_JavaMail_", ".log");
				debugStream = new PrintStream(debugFile);
			}
			catch (IOException e) {
			}
		}
		else {
			// Close debug stream
			if (debugStream != null) {
				// Only the stream is cleared. debugFile is kept, so getDebugFile still returns the
				// last log after debugging is switched off.
				debugStream.close();
				debugStream = null;
			}
		}
	}

	/**
	 * Activates a development override address that sends all emails to a single address
	 * rather to the actual recipients.
	 * 
	 * @sampleas getSample("developmentOverrideAddress")
	 * 
	 * @param args EmailAddress or String with the override email address
	 */
	public void js_setDevelopmentOverrideAddress(Object args)
	{
		logger.trace("Setting development override address to " + args);
		try {
			// Only the first address parsed from the argument is used. An argument that yields no
			// address keeps the previous override.
			EmailAddress[] result = MailProUtils.createEmailAddressArrayFromArguments(args);
			if (result != null && result.length > 0)
				developmentOverrideAddress = result[0];
		}
		catch (AddressException e) {
			logger.error(e);
		}
		catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Shows a little Splash screen at the lower right corner of the Screen.
	 * As message either a text or html String can be provided.
	 * The splash is shown for 5 seconds.
	 * 
	 * @sampleas getSample("showSplash")
	 * 
	 * @param html The text or html to show inside the splash.
	 */
	public void js_showSplash(String html)
	{
		// The wait time is in seconds, so 5 gives the five-second default.
		new Splash(application, false, 5, html);
	}

	/**
	 * Shows a little Splash screen at the lower right corner of the Screen.
	 * As message either a text or html String can be provided.
	 * The optional parameter controls the time the splash is shown.
	 * 
	 * @sampleas getSample("showSplash")
	 * 
	 * @param html The text or html to show inside the splash.
	 * @param waitTime The time the splash should be visible.
	 */
	public void js_showSplash(String html, Number waitTime)
	{
		// The number is passed on as a count of seconds, truncated to an int.
		new Splash(application, false, waitTime.intValue(), html);
	}

	/**
	 * Shows a little Splash screen at the lower right corner of the Screen.
	 * As message either a text or html String can be provided.
	 * The optional parameter controls the time the splash is shown.
	 * 
	 * @sampleas getSample("showSplash")
	 * 
	 * @param html The text or html to show inside the splash.
	 * @param waitTime The time the splash should be visible.
	 * @param alignToServoyWindow If true, the splash is shown in the lower right corner of the Servoy window rather than the full screen (default)
	 */
	public void js_showSplash(String html, Number waitTime, boolean alignToServoyWindow)
	{
		new Splash(application, alignToServoyWindow, waitTime.intValue(), html);
	}

	/**
	 * Creates a SMTP account object.
	 *
	 * @sampleas getSample("SMTPAccount")
	 * 
	 * @return the SMTPAccount object
	 */
	public SMTPAccount js_SMTPAccount()
	{
		// No registration check is done for SMTP accounts, unlike POP3 and IMAP.
		logger.trace("Creating (empty) SMTPAccount.");

		return new SMTPAccount(this);
	}

	/**
	 * Creates a SMTP account object.
	 *
	 * @sampleas getSample("SMTPAccount")
	 * 
	 * @param hostName
	 *          The hostname / IP / URL of the SMTP server
	 * @return the SMTPAccount object
	 */
	public SMTPAccount js_SMTPAccount(String hostName)
	{
		if (logger.isTraceEnabled()) {
			logger.trace("Creating SMTPAccount with host");
		}

		return new SMTPAccount(this, hostName);
	}

	/**
	 * Creates a SMTP account object.
	 *
	 * @sampleas getSample("SMTPAccount")
	 * 
	 * @param hostName
	 *          The hostname / IP / URL of the SMTP server
	 * @param port
	 *          The port of the SMTP server
	 * @param userName
	 *          The username for logging into the SMTP server
	 * @param password
	 *          The password for the user for logging into the SMTP server
	 * @param requiresAuthentication
	 *          Set to true if the SMTP server requires authentication
	 * @return the SMTPAccount object
	 */
	public SMTPAccount js_SMTPAccount(String hostName, Number port, String userName, String password, boolean requiresAuthentication)
	{
		if (logger.isTraceEnabled()) {
			logger.trace("Creating SMTPAccount with host, port, username, password and requiresAuthentication");
		}

		// port must not be null, because it is unboxed with intValue.
		return new SMTPAccount(this, hostName, port.intValue(), userName, password, requiresAuthentication);
	}

	/**
	 * Creates a SMTP account object.
	 *
	 * @sampleas getSample("SMTPAccount")
	 * 
	 * @param hostName
	 *          The hostname / IP / URL of the SMTP server
	 * @param userName
	 *          The username for logging into the SMTP server
	 * @param password
	 *          The password for the user for logging into the SMTP server
	 * @return the SMTPAccount object
	 */
	public SMTPAccount js_SMTPAccount(String hostName, String userName, String password)
	{
		if (logger.isTraceEnabled()) {
			logger.trace("Creating SMTPAccount with host, username, password");
		}

		return new SMTPAccount(this, hostName, userName, password);
	}

	/**
	 * Creates a SMTP account object.
	 *
	 * @sampleas getSample("SMTPAccount")
	 * 
	 * @param hostName
	 *          The hostname / IP / URL of the SMTP server
	 * @param userName
	 *          The username for logging into the SMTP server
	 * @param password
	 *          The password for the user for logging into the SMTP server
	 * @param requiresAuthentication
	 *          Set to true if the SMTP server requires authentication
	 * @return the SMTPAccount object
	 */
	public SMTPAccount js_SMTPAccount(String hostName, String userName, String password, boolean requiresAuthentication)
	{
		if (logger.isTraceEnabled()) {
			logger.trace("Creating SMTPAccount with host, username, password and requiresAuthentication");
		}

		return new SMTPAccount(this, hostName, userName, password, requiresAuthentication);
	}

	/**
	 * Starts the MailPro servlet.
	 * This servlet will track mailing responses (like tracking images).
	 * 
	 * @sampleas getSample("startServerServlet")
	 * 
	 * @param name The servlet name to be used
	 * @param solution The name of the solution that will handle this servlet
	 * @param form The name of the form that will handle this servlet
	 * @param method The name of the method that will be called in that form
	 * @return true if successful
	 */
	public boolean js_startServerServlet(String name, String solution, String form, String method)
	{
		try {
			// The server service must implement IMailServer. Any failure, including a missing
			// service, is logged and gives false.
			IMailServer server = (IMailServer)application.getServerService("MailProServer");
			server.startServerServlet(name, solution, form, method);
			return true;
		}
		catch (Exception e) {
			logger.error(e);
			return false;
		}
	}

	/**
	 * Stops all running background receivers.
	 * See getMessagesInBackground for details.
	 * 
	 * @sample
	 * plugins.Imap.stopAllBackgroundReceivers();
	 */
	public void js_stopAllBackgroundReceivers()
	{
		// This method has no registration check, unlike the other stopAll methods.
		NewMailQueue q = getNewMailQueue();
		q.stopAllMessageReceivers();
	}

	/**
	 * Stops all changedMailListeners for all imap folders.
	 * 
	 * @sample
	 * plugins.Imap.stopAllChangedMailListeners();
	 */
	public void js_stopAllChangedMailListeners()
	{
		if (!pluginLicense.checkRegistration()) return;

		Iterator<ImapAccount> iter = imapAccounts.values().iterator();
		while (iter.hasNext()) {
			ImapAccount ia = iter.next();
			Collection<ImapFolder> folders = ia.getFolderList();
			Iterator<ImapFolder> iterator = folders.iterator();
			while (iterator.hasNext()) {
				ImapFolder f = iterator.next();
				f.js_stopChangedMailListener();
			}
		}
	}

	/**
	 * Stops all newMailListeners for all imap folders.
	 * 
	 * @sample
	 * plugins.Imap.stopAllNewMailListeners();
	 */
	public void js_stopAllNewMailListeners()
	{
		if (!pluginLicense.checkRegistration()) return;

		Iterator<ImapAccount> iter = imapAccounts.values().iterator();
		while (iter.hasNext()) {
			ImapAccount ia = iter.next();
			Collection<ImapFolder> folders = ia.getFolderList();
			Iterator<ImapFolder> iterator = folders.iterator();
			while (iterator.hasNext()) {
				ImapFolder f = iterator.next();
				f.js_stopNewMailListener();
			}
		}
	}

	/**
	 * Creates a Attachment object from a file path.
	 *
	 * @sampleas getSample("TextAttachment")
	 * 
	 * @param path The full path to the file
	 * @return The attachment object
	 */
	public Attachment js_TextAttachment(String path)
	{
		if (!pluginLicense.checkRegistration()) return null;

		try {
			Attachment result = new Attachment(path);
			result.js_setMimeType("text/plain");
			return result;
		}
		catch (Attachment.AttachmentNotFoundException e) {
			logger.error(e);
			return null;
		}
	}

	/**
	 * Creates a Attachment object from a byte[] array (for example a Servoy media field)
	 *
	 * @sampleas getSample("TextAttachment")
	 * 
	 * @param name A name for the attachment
	 * @param data The byte[] data of the attachment (the contents)
	 * @return The attachment object
	 */
	public Attachment js_TextAttachment(String name, byte[] data)
	{
		if (!pluginLicense.checkRegistration()) return null;

		Attachment result = new Attachment(name, data);
		result.js_setMimeType("text/plain");
		return result;
	}

	/**
	 * Creates a Attachment object from a byte[] array (for example a Servoy media field)
	 *
	 * @sampleas getSample("TextAttachment")
	 * 
	 * @param name A name for the attachment
	 * @param data The byte[] data of the attachment (the contents)
	 * @param mimeType The mime type as String
	 * @return The attachment object
	 */
	public Attachment js_TextAttachment(String name, byte[] data, String mimeType)
	{
		if (!pluginLicense.checkRegistration()) return null;

		// The mimeType argument is overwritten, so the result is always text/plain.
		Attachment result = new Attachment(name, data, mimeType);
		result.js_setMimeType("text/plain");
		return result;
	}

	public boolean logToFile(String filePath, boolean disableConsole)
	{
		//First test, if we have a file path at all
		if (filePath == null) {
			return false;
		}

		// Then create new FileAppender and add to logger (overwrite logfile)
		FileAppender fa;
		try {
			// The false argument makes the FileAppender truncate an existing file instead of
			// appending to it. Each call adds one more appender to the shared logger.
			fa = new FileAppender(loggerLayout, filePath, false);
			logger.addAppender(fa);

			logger.trace("Created logfile "+filePath+".");

			if (disableConsole) {
				logger.trace("Stopped logging console output.");
				// remove console appender
				logger.removeAppender("consoleAppender");
			}

			return true;
		}
		catch (IOException e) {
			logger.trace("Error creating logfile "+filePath+": "+e);
			return false;
		}
	}

	/**
	 * Updates the old id of the account with the new id in the local cache.
	 * 
	 * @param oldId The old id
	 * @param newId The new id
	 * @return True if the account could be found
	 */
	public boolean updateAccount(String oldId, String newId)
	{
		// Moves the account to the new key and keeps the same object. When the old key is absent,
		// the cache is left unchanged.
		ImapAccount acc = imapAccounts.get(oldId);
		if (acc != null)
		{
			// found the account: remove and re-add with new name
			imapAccounts.remove(oldId);
			// If newId already exists, that entry is replaced by this account.
			imapAccounts.put(newId, acc);

			logger.trace("Updated account in local cache.");

			return true;
		}

		logger.trace("Could not update account in local cache, because it was not found.");
		return false;
	}

	private void readDeveloperOverrideProperty()
	{
		try {
			IMailServer server = (IMailServer)application.getServerService("MailProServer");
			if (server != null) {
				// An empty or missing server property clears the override. A missing server
				// service leaves it unchanged, and failures are only logged.
				String address = server.getDevelopmentOverrideProperty();
				if (address == null || address.equals(""))
					developmentOverrideAddress = null;
				else
					developmentOverrideAddress = new EmailAddress(address);
			}
		}
		catch (Exception e) {
			logger.error(e);
		}

	}

	private MailMessage readMessageFromFile(File input)
	{
		// Save the contex class loader (to restore it later)
		ClassLoader saveCl = Thread.currentThread().getContextClassLoader();
		// Same class loader swap as for the byte[] variant. The loader is restored in finally even
		// when reading fails.
		try {
			// Set the current class loader to be the context class loader for this action
			Thread.currentThread().setContextClassLoader(MailProProvider.class.getClassLoader());

			// On MessagingException the stream is not closed by this method. Every failure is
			// logged and gives null.
			InputStream source = new FileInputStream(input);
			MimeMessage msg = new MimeMessage(null, source);
			source.close();
			return new MailMessage(msg, 0, false, null);
		}
		catch (FileNotFoundException e) {
			logger.error("Error reading message from file: "+e);
			return null;
		}
		catch (MessagingException e) {
			logger.error("Error reading message from file: "+e);
			return null;
		}
		catch (IOException e) {
			logger.error("Error reading message from file: "+e);
			return null;
		}
		finally {
			// Restore the context class loader
			Thread.currentThread().setContextClassLoader(saveCl);
		}
	}

	protected void setBackgroundReceiverStatusText(int index, int total, String folderName)
	{
		// Nothing is shown unless an i18n key has been set through setBackgroundReceiverI18nKey.
		if (backgroundReceiverI18nKey == null) return;

		String msg;
		if (backgroundReceiverI18nArguments != null) {
			Object[] args = new Object[backgroundReceiverI18nArguments.length];
			for ( int i = 0 ; i < backgroundReceiverI18nArguments.length ; i++ )
			{
				// Each configured argument is cast to String. The words "index", "total" and
				// "folder" are replaced by live values, and any other entry is passed through as
				// literal text. For example, {'index','total','folder','acc'} with 5, 17 and
				// "INBOX" gives {5, 17, "INBOX", "acc"}.
				String key = (String)backgroundReceiverI18nArguments[i];
				if (key.equals("index")) args[i] = index;
				else if (key.equals("total")) args[i] = total;
				else if (key.equals("folder")) args[i] = folderName;
				else args[i] = key;
			}
			msg = application.getI18NMessage(backgroundReceiverI18nKey, args);
		}
		else {
			msg = application.getI18NMessage(backgroundReceiverI18nKey, null);
		}

		// A leading and a trailing "!" are stripped from the looked-up text. For example, "!abc!"
		// becomes "abc" before it is shown in the status area.
		if (msg.startsWith("!")) msg = msg.substring(1);
		if (msg.endsWith("!")) msg = msg.substring(0, msg.length() - 1);

		application.setStatusText(msg);
	}

	public void setUpLogger()
	{
		// The flag is static, so the MailPro logger and its console appender are set up once per
		// JVM. Later provider instances reuse the same logger instead of adding more console
		// appenders.
		if (!isAppenderRegistered) {
			logger = Logger.getLogger("MailPro");

			isAppenderRegistered = true;

			// Applies the current static level, which is WARN unless setDebugLevel has already
			// changed it.
			logger.setLevel(logLevel);

			// Add console appender to logger
			Appender consoleAppender = PluginSupport.getInstance().createLoggingConsolerAppender(application, loggerLayout);
			// logToFile(path, true) removes the console appender by this name.
			consoleAppender.setName("consoleAppender");
			logger.addAppender(consoleAppender);
			logger.setAdditivity(true);
		}
	}

	/**
	 * Stops all changedMailListeners and newMailListeners for all
	 * imap folders of the provider.
	 */
	protected void stopAllListeners()
	{
		// Stops both kinds of listener on every folder of every cached account. Unlike the js_
		// variants, there is no registration check.
		if (imapAccounts != null) {
			Iterator<ImapAccount> iter = imapAccounts.values().iterator();
			while (iter.hasNext()) {
				ImapAccount ia = iter.next();
				Collection<ImapFolder> folders = ia.getFolderList();
				Iterator<ImapFolder> iterator = folders.iterator();
				while (iterator.hasNext()) {
					ImapFolder f = iterator.next();
					f.js_stopChangedMailListener();
					f.js_stopNewMailListener();
				}
			}
		}
	}
}
