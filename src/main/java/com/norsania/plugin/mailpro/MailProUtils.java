package com.norsania.plugin.mailpro;

import com.servoy.j2db.util.Debug;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.search.BodyTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;
import javax.mail.search.SubjectTerm;

import org.apache.log4j.Logger;

/**
 * Collection of useful utility methods.
 *
 */
public class MailProUtils {
	
	/**
	 * Trace level shows each search argument as it is interpreted.
	 */
	private static Logger logger = Logger.getLogger("MailPro.MailProUtils");
	
	// Constants for Search method
	private static final int SUBJECT 		= 0;
	private static final int FROM_ADDRESS	= 1;
	private static final int TO_ADDRESS		= 2;
	private static final int BODY			= 3;
	private static final int FLAG			= 4;
	private static final int DATE_RECEIVED	= 5;
	private static final int DATE_SENT 		= 6;
	
	/**
	 * Converts an array of EmailAddress objects to Address object array.
	 * 
	 * @param emailAddresses 
	 */
	public static Address[] convertEmailAddressToAddressArray(EmailAddress[] emailAddresses) {
		// Null is passed through as null, while an empty array gives an empty array.
		if(emailAddresses == null) {
			return null;
		}
		
		Address[] result = new Address[emailAddresses.length];
		
		for (int i = 0; i < emailAddresses.length; i++) {
			// Every element must be non-null, because getAddress() is called on each one.
			result[i] = emailAddresses[i].getAddress();
		}
		
		return result;
	}
	
	/**
	 * Converts an array of Address objects to the EmailAddress object array.
	 * 
	 * @param emailAddresses
	 */
	public static EmailAddress[] convertAddressToEmailArray(Address[] emailAddresses) {
		// Null is passed through as null, and the result has the same length and order as the
		// input.
		if(emailAddresses == null) {
			return null;
		}
		
		EmailAddress[] result = new EmailAddress[emailAddresses.length];
		
		for (int i = 0; i < emailAddresses.length; i++) {
			result[i] = new EmailAddress(emailAddresses[i]);
		}
		
		return result;
	}
	
	/**
	 * Creates an EmailAddress[] object from the origin, which can
	 * be String, String[], Object[] with a String or EmailAddress as
	 * the 0 element, a single EmailAddress.
	 * 
	 * @throws AddressException if an address can't be parsed
	 */
	public static EmailAddress[] createEmailAddressArrayFromArguments(Object args) throws AddressException {
		// args must not be null, because getClass() is called on it for logging.
		logger.trace("createEmailAddressArrayFromArguments received argument of type " + args.getClass());
		
		// The String[] check must precede the Object[] check, because every String[] is also an
		// Object[] and would otherwise be copied element by element.
		if(args instanceof String) {
			return convertStringToEmailAddressArray((String) args);
		} else if (args instanceof String[]) {
			return convertStringArrayToEmailAddressArray((String[]) args);
		} else if (args instanceof Object[]) {
			Object[] objectArgs = (Object[]) args;
			
			// An empty array yields null rather than an empty result.
			if(objectArgs.length == 0) {
				return null;
			} else if (objectArgs[0] instanceof EmailAddress) {
				logger.trace("given array contains EmailAddress objects");
				EmailAddress[] emailAddressArgs = new EmailAddress[objectArgs.length];
				for (int i = 0; i < objectArgs.length; i++) {
					emailAddressArgs[i] = (EmailAddress) objectArgs[i];
				}
				return emailAddressArgs;
			} else if (objectArgs[0] instanceof String) {
				logger.trace("given array contains String objects");
				String[] stringArgs = new String[objectArgs.length];
				
				for (int i = 0; i < objectArgs.length; i++) {
					stringArgs[i] = (String) objectArgs[i];
				}
				
				return convertStringArrayToEmailAddressArray(stringArgs);
			}
		} else if (args instanceof EmailAddress) {
			EmailAddress[] result = new EmailAddress[1];
			result[0] = (EmailAddress) args;
			return result;
		} else if (args instanceof EmailAddress[]) {
			return (EmailAddress[]) args;
		}
		
		// Unsupported types, including Object[] whose first element is neither String nor
		// EmailAddress, yield null.
		return null;
	}
	
	/**
	 * Method for creating an Address[] object from the given object,
	 * which can be of type String, Object[] whose elements are joined
	 * into one address list, and EmailAddress objects.
	 * 
	 * @param args
	 * @return the parsed addresses, or null for unsupported argument types
	 * @throws AddressException
	 */
	public static Address[] createAddressArrayFromArguments(Object args) throws AddressException {
		// args must not be null, because getClass() is called before any type check.
		logger.debug("Trying to create EmailAddresses from " + args.getClass().getSimpleName());
		
		if(args instanceof String) {
			return InternetAddress.parse((String) args);
		} else if (args instanceof Object[] && !(args instanceof EmailAddress[])) {
			Object[] array = (Object[]) args;
			String[] input = new String[array.length];
			// System.arraycopy into a String[] throws ArrayStoreException if any element is not a
			// String, so this branch accepts only string elements.
			System.arraycopy(array, 0, input, 0, input.length);
			String addList = "";
			
			for (int i = 0; i < input.length; i++) {
				// The elements are joined as one comma-separated list so that
				// InternetAddress.parse can split them again. For example, {"a@x", "b@y"} becomes
				// "a@x, b@y, ".
				addList += input[i] + ", ";
			}
			
			return InternetAddress.parse(addList);
		} else if (args instanceof EmailAddress) {
			Address[] result = new Address[1];
			result[0] = ((EmailAddress) args).getAddress();
			return result;
		} else if (args instanceof EmailAddress[]) {
			EmailAddress[] input = (EmailAddress[]) args;
			Address[] result = new Address[input.length];
			
			for (int i = 0; i < input.length; i++) {
				result[i] = input[i].getAddress();
			}
			
			return result;
		}
		
		return null;
	}
	
	/**
	 * Determines mime type based on file extension.
	 * 
	 * @param fileName
	 * @return the mime type, "application/octet-stream" if unknown
	 */
	public static String getMimeTypeFromFile(String fileName) {
		if(fileName == null) {
			return null;
		}
		
		// The extension includes the dot and keeps its case, so "report.PDF" looks up ".PDF",
		// misses the map and falls back to application/octet-stream.
		int dotIndex = fileName.lastIndexOf(".");
		String mimeType = null;
		
		// A name without a dot skips the lookup and gets the octet-stream default. A null name
		// returns null instead.
		if(dotIndex >= 0) {
			String fileEnding = fileName.substring(dotIndex);
			mimeType = mimeTypes.get(fileEnding);
		}
		
		if(mimeType == null) {
			mimeType = "application/octet-stream";
		}
		
		return mimeType;
	}
	
	/**
	 * Helper method for converting the String version of an
	 * email address List to the appropriate EmailAddress objects
	 * @param emailAddressList 
	 * @throws AddressException 
	 */
	protected static EmailAddress[] convertStringToEmailAddressArray(String emailAddressList) throws AddressException {
		// One string may hold several comma-separated addresses, and each parsed address becomes
		// one EmailAddress.
		InternetAddress[] addrList = InternetAddress.parse(emailAddressList);
		EmailAddress[] result = new EmailAddress[addrList.length];
		
		for (int i = 0; i < addrList.length; i++) {
			result[i] = new EmailAddress(addrList[i]);
		}
		
		return result;
	}
	
	/**
	 * Converts String array of email addresses to formal email addresses.
	 * 
	 * @param emailAddressList
	 * @return the parsed email addresses
	 * @throws AddressException 
	 */
	protected static EmailAddress[] convertStringArrayToEmailAddressArray(String[] emailAddressList) throws AddressException {
		logger.trace("convertStringArrayToEmailAddressArray received emailAddressList with " + emailAddressList.length + " items");
		EmailAddress[] result = new EmailAddress[emailAddressList.length];
		StringBuffer sb = new StringBuffer();
		
		// The separator is added only between entries, so three entries produce "a, b, c" with no
		// trailing comma.
		for (int i = 0; i < emailAddressList.length; i++) {
			sb.append(emailAddressList[i]);
			if(i < (emailAddressList.length -1)) {
				sb.append(", ");
			}
		}
		
		// The whole list is parsed in one call, so one malformed entry raises AddressException for
		// all of them.
		InternetAddress[] addrList = InternetAddress.parse(sb.toString());
		result = new EmailAddress[addrList.length];
		
		for (int i = 0; i < addrList.length; i++) {
			result[i] = new EmailAddress(addrList[i]);
		}
		
		return result;
	}
	
	/**
	 * Searches the given folder (Object, but must be ImapFolder or
	 * POP3Folder) using the given search arguments. The first argument
	 * is an int indicating which field to search on, the second one the
	 * search criteria. Date searches are based on equals comparison by default.
	 * 
	 * Optionally, you can pass one of the following search operators as a
	 * third String argument, which will allow greater than, less than, and
	 * inequality searches on date fields. The string operators are:
	 * <ul>
	 * <li>&gt; - Greater than
	 * <li>&lt; - Less than
	 * <li>&gt;= - Greater than or equal
	 * <li>&lt;= - Less than or equal
	 * <li>!= - Inequality
	 * </ul>	
	 * 
	 * For example, you could pass this operator string on a date search to
	 * find dates greater than or less than the search date.
	 * 
	 * Flags should be searched on by the String flag name and an optional boolean
	 * condition as third argument. The condition is assumed true unless passed in,
	 * except for SEEN, which defaults to false.
	 * The following flags are possible - some may not be available in all systems,
	 * such as POP:
	 * <ul>
	 * <li>ANSWERED (true if replied to)
	 * <li>DELETED
	 * <li>DRAFT
	 * <li>USER
	 * <li>RECENT
	 * <li>SEEN (true if read)
	 * <li>FLAGGED
	 * </ul>
	 * 
	 * Subject, from address, to address and body searches take String criteria.
	 * Date searches can be done on SENT or RECEIVED dates only and take Date criteria.
	 * 
	 * If the folder is an ImapFolder, the user can optionally pass in true
	 * as fourth argument to return an array of UIDs for each search result. 
	 * 
	 * @param account the account of the folder, a POP3Account for POP3 folders
	 * @param folder the ImapFolder or POP3Folder to search in
	 * @param args search field, search criteria, optional operator String or flag condition, optional UID return flag
	 * @return Object[] containing MailMessage (Js Object) objects or UIDs if found, otherwise null
	 */
	public static Object[] search(Object account, Object folder, Object[] args) {
		// Fewer than two arguments means there is no field or criteria, so the search returns null
		// before touching the folder.
		if(args == null || args.length < 2) {
			return null;
		}
		
		int searchField 		= 0;
		Object criteria 		= null;
		String operator 		= null;
		boolean returnUids 		= false;
		
		// A non-numeric first argument leaves searchField at 0 (SUBJECT) and criteria null.
		if(args.length >= 2 && args[0] instanceof Number) {
			searchField = ((Number) args[0]).intValue();
			logger.trace("Search field set to " + searchField);
			criteria = args[1];
			logger.trace("Search criteria set to " + criteria.toString());
		}
		
		// The third slot is shared. A String there is read as a date operator, and a Boolean
		// (checked further down) is read as the flag condition.
		if(args.length >= 3 && args[2] instanceof String) {
			operator = (String) args[2];
			logger.trace("Search operator set to " + operator);
		}
		
		Folder fObject = null;
		boolean isImap = true;
		
		// An ImapFolder is opened before searching. A POP3 folder instead needs its account
		// connected, so account must be a POP3Account in that case or the cast fails.
		if(folder instanceof ImapFolder) {
			logger.trace("Search received request from ImapFolder.");
			((ImapFolder) folder).openFolder(false);
			fObject = ((ImapFolder) folder).imapFolder;
		} else if (folder instanceof POP3Folder) {
			logger.trace("Search received request from POP3Folder.");
			POP3Account pop3 = (POP3Account) account;
			
			if(!pop3.js_getConnected()) {
				((POP3Account)account).js_connect(null);
			}
			
			fObject = (POP3Folder) folder;
			isImap = false;
		} else {
			logger.trace("Search received request from unknown folder: exiting.");
			return null;
		}
		
		// UIDs can only be returned for IMAP and only when exactly four arguments are given. With
		// POP3 returnUids stays false and MailMessage objects are returned.
		if(args.length == 4 && isImap && args[3] instanceof Boolean) {
			returnUids = (Boolean) args[3];
			logger.trace("Search result is set to return UIDS.");
		}
		
		String searchTerm 	= null;
		Date searchDate		= null;
		boolean searchFlags	= false;
		boolean searchFlagsSet = false;
		
		// String criteria feed the subject, address, body and flag terms, while Date criteria feed
		// only the two date terms. The unused variable stays null.
		if(criteria instanceof String) {
			searchTerm	= (String) criteria;
			logger.trace("Search criteria provided is instanceof String: " + searchTerm);
		} else if (criteria instanceof Date) {
			searchDate	= (Date) criteria;
			logger.trace("Search criteria provided is instanceof Date: " + searchDate);
		} else {
			logger.warn("Search received unknown criteria type " + criteria.getClass().getSimpleName());
		}
		
		if(args.length >= 3 && args[2] instanceof Boolean) {
			searchFlags	= (Boolean) args[2];
			searchFlagsSet = true;
			logger.trace("Search criteria provided is instanceof boolean: " + searchFlags);
		}
		
		int oper;
		
		// The two-character operators must be tested before their one-character prefixes, because
		// contains(">") is also true for ">=". For example, ">=" must map to GE, not GT. An
		// unrecognised operator falls back to EQ.
		if(operator == null) {
			oper = ComparisonTerm.EQ;
		} else if (operator.contains(">=")) {
			oper = ComparisonTerm.GE;
		} else if(operator.contains(">")) {
			oper = ComparisonTerm.GT;
		} else if (operator.contains("<=")) {
			oper = ComparisonTerm.LE;
		} else if (operator.contains("<")) {
			oper = ComparisonTerm.LT;
		} else if (operator.contains("!=")) {
			oper = ComparisonTerm.NE;
		} else {
			oper = ComparisonTerm.EQ;
		}
		
		Object o = null;
		
		// The date fields need a Date criteria, all other fields a String one.
		if((searchField == DATE_RECEIVED || searchField == DATE_SENT) ? searchDate == null : searchTerm == null) {
			logger.debug("No search term could be created for " + searchField);
			return null;
		}
		
		// SUBJECT through BODY ignore the operator and always match on the string. Only
		// DATE_RECEIVED and DATE_SENT use oper.
		if(searchField == SUBJECT) {
			o = new SubjectTerm(searchTerm);
		} else if (searchField == FROM_ADDRESS) {
			o = new FromStringTerm(searchTerm);
		} else if (searchField == TO_ADDRESS) {
			o = new RecipientStringTerm(Message.RecipientType.TO, searchTerm);
		} else if (searchField == BODY) {
			o = new BodyTerm(searchTerm);
		} else if (searchField == DATE_RECEIVED) {
			o = new ReceivedDateTerm(oper, searchDate);
		} else if (searchField == DATE_SENT) {
			o = new SentDateTerm(oper, searchDate);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("RECENT")) {
			Flags f = new Flags(Flags.Flag.RECENT);
			
			if(!searchFlagsSet) {
				searchFlags = true;
			}
			
			o = new FlagTerm(f, searchFlags);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("SEEN")) {
			// SEEN is the one flag whose default condition is false, so a bare "SEEN" search finds
			// unread messages.
			Flags f = new Flags(Flags.Flag.SEEN);
			
			if(!searchFlagsSet) {
				searchFlags = false;
			}
			
			o = new FlagTerm(f, searchFlags);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("ANSWERED")) {
			Flags f = new Flags(Flags.Flag.ANSWERED);
			
			if(!searchFlagsSet) {
				searchFlags = true;
			}
			
			o = new FlagTerm(f, searchFlags);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("DELETED")) {
			Flags f = new Flags(Flags.Flag.DELETED);
			
			if(!searchFlagsSet) {
				searchFlags = true;
			}
			
			o = new FlagTerm(f, searchFlags);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("DRAFT")) {
			Flags f = new Flags(Flags.Flag.DRAFT);
			
			if(!searchFlagsSet) {
				searchFlags = true;
			}
			
			o = new FlagTerm(f, searchFlags);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("FLAGGED")) {
			Flags f = new Flags(Flags.Flag.FLAGGED);
			
			if(!searchFlagsSet) {
				searchFlags = true;
			}
			
			o = new FlagTerm(f, searchFlags);
		} else if (searchField == FLAG && searchTerm.equalsIgnoreCase("USER")) {
			Flags f = new Flags(Flags.Flag.USER);
			
			if(!searchFlagsSet) {
				searchFlags = true;
			}
			o = new FlagTerm(f, searchFlags);
		}
		
		if(o == null) {
			logger.debug("No search term could be created for " + searchField);
			return null;
		}
		
		logger.debug("Created search term for " + searchField);
		
		try {
			logger.debug("Started search for " + o.toString() + " in field " + searchField);
			Message[] msgs = fObject.search((SearchTerm) o);
			
			// An empty result is reported as null, not as an empty array, matching the documented
			// contract.
			if(msgs == null || msgs.length == 0) {
				logger.debug("Search returned no results.");
				return null;
			}
			
			//Look at returnUids to see how to return (if IMAP and boolean was passed)
			if(!returnUids) {
				MailMessage[] result = new MailMessage[msgs.length];
				
				for (int i = 0; i < msgs.length; i++) {
					// Each hit is wrapped together with the account and the IMAP/POP3 kind so that
					// the wrapper can act on it later.
					result[i] = new MailMessage(msgs[i], 0, isImap, account);
				}
				
				logger.debug("Found " + result.length + " messages searching for " + o + " in field " + searchField);
				return result;
			} else {
				Number[] result = new Number[msgs.length];
				
				// Null entries in the search result are kept as null UIDs, so the result indexes
				// line up with msgs.
				for (int i = 0; i < msgs.length; i++) {
					if(msgs[i] != null) {
						// The IMAPFolder cast is reached only when returnUids is true, which is
						// only ever set for IMAP folders.
						result[i] = ((IMAPFolder) fObject).getUID(msgs[i]);
					} else {
						result[i] = null;
					}
				}
				
				return result;
			}
		} catch (MessagingException e) {
			logger.error("Error searching for messages: " + e);
			Debug.error(e);
			return null;
		}
	}
	
	public static String[] getMessageFlags(Message message) {
		try {
			// System flags are mapped to their upper-case names, the same names that search
			// accepts. Any system flag not listed here is reported as "UNKNOWN".
			Flags.Flag[] flags = message.getFlags().getSystemFlags();
			ArrayList<String> msgFlags = new ArrayList<String>();
			
			for (int i = 0; i < flags.length; i++) {
				Flags.Flag flag = flags[i];
				
				if(flag == Flags.Flag.ANSWERED) {
					msgFlags.add("ANSWERED");
					logger.trace("Found flag: ANSWERED");
				} else if (flag == Flags.Flag.DELETED) {
					msgFlags.add("DELETED");
					logger.trace("Found flag: DELETED");
				} else if (flag == Flags.Flag.DRAFT) {
					msgFlags.add("DRAFT");
					logger.trace("Found flag: DRAFT");
				} else if (flag == Flags.Flag.FLAGGED) {
					msgFlags.add("FLAGGED");
					logger.trace("Found flag: FLAGGED");
				} else if (flag == Flags.Flag.RECENT) {
					msgFlags.add("RECENT");
					logger.trace("Found flag: RECENT");
				} else if (flag == Flags.Flag.SEEN) {
					msgFlags.add("SEEN");
					logger.trace("Found flag: SEEN");
				} else if (flag == Flags.Flag.USER) {
					msgFlags.add("USER");
					logger.trace("Found flag: USER");
				} else {
					msgFlags.add("UNKNOWN");
					logger.debug("Found unknown system flag: " + flag.toString());
				}
			}
			
			// User-defined flags are appended after the system flags, unchanged.
			String[] userFlags = message.getFlags().getUserFlags();
			
			logger.trace("Found " + userFlags.length + " user flags.");
			
			for (int i = 0; i < userFlags.length; i++) {
				msgFlags.add(userFlags[i]);
				logger.trace("Found user flag: " + userFlags[i]);
			}
			
			String[] stringResults = new String[msgFlags.size()];
			
			stringResults = msgFlags.toArray(stringResults);
			
			// When there are no flags, an empty array is returned, not null. Null is returned only
			// when reading the flags fails.
			if(msgFlags.size() == 0) {
				logger.trace("No flags found");
			}
			
			return stringResults;
		} catch (MessagingException e) {
			logger.info("Error getting flags: " + e);
			Debug.error(e);
		}
		
		return null;
	}
	
	/**
	 * Keys are lower-case extensions that include the leading dot, because getMimeTypeFromFile
	 * looks them up with the dot kept.
	 */
	private static HashMap<String, String> mimeTypes = new HashMap<String, String>();
	
	static {
		// Set up mimeTypes for determining mime type of attachments
		mimeTypes.put("..323","text/h323");
		mimeTypes.put(".acx","application/internet-property-stream");
		mimeTypes.put(".ai","application/postscript");
		mimeTypes.put(".aif","audio/x-aiff");
		mimeTypes.put(".aifc","audio/x-aiff");
		mimeTypes.put(".aiff","audio/x-aiff");
		mimeTypes.put(".asf","video/x-ms-asf");
		mimeTypes.put(".asr","video/x-ms-asf");
		mimeTypes.put(".asx","video/x-ms-asf");
		mimeTypes.put(".au","audio/basic");
		mimeTypes.put(".avi","video/x-msvideo");
		mimeTypes.put(".axs","application/olescript");
		mimeTypes.put(".bas","text/plain");
		mimeTypes.put(".bcpio","application/x-bcpio");
		mimeTypes.put(".bin","application/octet-stream");
		mimeTypes.put(".bmp","image/bmp");
		mimeTypes.put(".c","text/plain");
		mimeTypes.put(".cat","application/vnd.ms-pkiseccat");
		mimeTypes.put(".cdf","application/x-cdf");
		mimeTypes.put(".cer","application/x-x509-ca-cert");
		mimeTypes.put(".class","application/octet-stream");
		mimeTypes.put(".clp","application/x-msclip");
		mimeTypes.put(".cmx","image/x-cmx");
		mimeTypes.put(".cod","image/cis-cod");
		mimeTypes.put(".cpio","application/x-cpio");
		mimeTypes.put(".crd","application/x-mscardfile");
		mimeTypes.put(".crl","application/pkix-crl");
		mimeTypes.put(".crt","application/x-x509-ca-cert");
		mimeTypes.put(".csh","application/x-csh");
		mimeTypes.put(".css","text/css");
		mimeTypes.put(".dcr","application/x-director");
		mimeTypes.put(".der","application/x-x509-ca-cert");
		mimeTypes.put(".dir","application/x-director");
		mimeTypes.put(".dll","application/x-msdownload");
		mimeTypes.put(".dms","application/octet-stream");
		mimeTypes.put(".doc","application/msword");
		mimeTypes.put(".dot","application/msword");
		mimeTypes.put(".dvi","application/x-dvi");
		mimeTypes.put(".dxr","application/x-director");
		mimeTypes.put(".eps","application/postscript");
		mimeTypes.put(".etx","text/x-setext");
		mimeTypes.put(".evy","application/envoy");
		mimeTypes.put(".exe","application/octet-stream");
		mimeTypes.put(".fif","application/fractals");
		mimeTypes.put(".flr","x-world/x-vrml");
		mimeTypes.put(".gif","image/gif");
		mimeTypes.put(".gtar","application/x-gtar");
		mimeTypes.put(".gz","application/x-gzip");
		mimeTypes.put(".h","text/plain");
		mimeTypes.put(".hdf","application/x-hdf");
		mimeTypes.put(".hlp","application/winhlp");
		mimeTypes.put(".hqx","application/mac-binhex40");
		mimeTypes.put(".hta","application/hta");
		mimeTypes.put(".htc","text/x-component");
		mimeTypes.put(".htm","text/html");
		mimeTypes.put(".html","text/html");
		mimeTypes.put(".htt","text/webviewhtml");
		mimeTypes.put(".ico","image/x-icon");
		mimeTypes.put(".ief","image/ief");
		mimeTypes.put(".iii","application/x-iphone");
		mimeTypes.put(".ins","application/x-internet-signup");
		mimeTypes.put(".isp","application/x-internet-signup");
		mimeTypes.put(".jfif","image/pipeg");
		mimeTypes.put(".jpe","image/jpeg");
		mimeTypes.put(".jpeg","image/jpeg");
		mimeTypes.put(".jpg","image/jpeg");
		mimeTypes.put(".js","application/x-javascript");
		mimeTypes.put(".latex","application/x-latex");
		mimeTypes.put(".lha","application/octet-stream");
		mimeTypes.put(".lsf","video/x-la-asf");
		mimeTypes.put(".lsx","video/x-la-asf");
		mimeTypes.put(".lzh","application/octet-stream");
		mimeTypes.put(".m13","application/x-msmediaview");
		mimeTypes.put(".m14","application/x-msmediaview");
		mimeTypes.put(".m3u","audio/x-mpegurl");
		mimeTypes.put(".man","application/x-troff-man");
		mimeTypes.put(".mdb","application/x-msaccess");
		mimeTypes.put(".me","application/x-troff-me");
		mimeTypes.put(".mht","message/rfc822");
		mimeTypes.put(".mhtml","message/rfc822");
		mimeTypes.put(".mid","audio/mid");
		mimeTypes.put(".mny","application/x-msmoney");
		mimeTypes.put(".mov","video/quicktime");
		mimeTypes.put(".movie","video/x-sgi-movie");
		mimeTypes.put(".mp2","video/mpeg");
		mimeTypes.put(".mp3","audio/mpeg");
		mimeTypes.put(".mpa","video/mpeg");
		mimeTypes.put(".mpe","video/mpeg");
		mimeTypes.put(".mpeg","video/mpeg");
		mimeTypes.put(".mpg","video/mpeg");
		mimeTypes.put(".mpp","application/vnd.ms-project");
		mimeTypes.put(".mpv2","video/mpeg");
		mimeTypes.put(".ms","application/x-troff-ms");
		mimeTypes.put(".mvb","application/x-msmediaview");
		mimeTypes.put(".nws","message/rfc822");
		mimeTypes.put(".oda","application/oda");
		mimeTypes.put(".p10","application/pkcs10");
		mimeTypes.put(".p12","application/x-pkcs12");
		mimeTypes.put(".p7b","application/x-pkcs7-certificates");
		mimeTypes.put(".p7c","application/x-pkcs7-mime");
		mimeTypes.put(".p7m","application/x-pkcs7-mime");
		mimeTypes.put(".p7r","application/x-pkcs7-certreqresp");
		mimeTypes.put(".p7s","application/x-pkcs7-signature");
		mimeTypes.put(".pbm","image/x-portable-bitmap");
		mimeTypes.put(".pdf","application/pdf");
		mimeTypes.put(".pfx","application/x-pkcs12");
		mimeTypes.put(".pgm","image/x-portable-graymap");
		mimeTypes.put(".pko","application/ynd.ms-pkipko");
		mimeTypes.put(".pma","application/x-perfmon");
		mimeTypes.put(".pmc","application/x-perfmon");
		mimeTypes.put(".pml","application/x-perfmon");
		mimeTypes.put(".pmr","application/x-perfmon");
		mimeTypes.put(".pmw","application/x-perfmon");
		mimeTypes.put(".pnm","image/x-portable-anymap");
		mimeTypes.put(".pot,","application/vnd.ms-powerpoint");
		mimeTypes.put(".ppm","image/x-portable-pixmap");
		mimeTypes.put(".pps","application/vnd.ms-powerpoint");
		mimeTypes.put(".ppt","application/vnd.ms-powerpoint");
		mimeTypes.put(".prf","application/pics-rules");
		mimeTypes.put(".ps","application/postscript");
		mimeTypes.put(".pub","application/x-mspublisher");
		mimeTypes.put(".qt","video/quicktime");
		mimeTypes.put(".ra","audio/x-pn-realaudio");
		mimeTypes.put(".ram","audio/x-pn-realaudio");
		mimeTypes.put(".ras","image/x-cmu-raster");
		mimeTypes.put(".rgb","image/x-rgb");
		mimeTypes.put(".rmi","audio/mid");
		mimeTypes.put(".roff","application/x-troff");
		mimeTypes.put(".rtf","application/rtf");
		mimeTypes.put(".rtx","text/richtext");
		mimeTypes.put(".scd","application/x-msschedule");
		mimeTypes.put(".sct","text/scriptlet");
		mimeTypes.put(".setpay","application/set-payment-initiation");
		mimeTypes.put(".setreg","application/set-registration-initiation");
		mimeTypes.put(".sh","application/x-sh");
		mimeTypes.put(".shar","application/x-shar");
		mimeTypes.put(".sit","application/x-stuffit");
		mimeTypes.put(".snd","audio/basic");
		mimeTypes.put(".spc","application/x-pkcs7-certificates");
		mimeTypes.put(".spl","application/futuresplash");
		mimeTypes.put(".src","application/x-wais-source");
		mimeTypes.put(".sst","application/vnd.ms-pkicertstore");
		mimeTypes.put(".stl","application/vnd.ms-pkistl");
		mimeTypes.put(".stm","text/html");
		mimeTypes.put(".sv4cpio","application/x-sv4cpio");
		mimeTypes.put(".sv4crc","application/x-sv4crc");
		mimeTypes.put(".t","application/x-troff");
		mimeTypes.put(".tar","application/x-tar");
		mimeTypes.put(".tcl","application/x-tcl");
		mimeTypes.put(".tex","application/x-tex");
		mimeTypes.put(".texi","application/x-texinfo");
		mimeTypes.put(".texinfo","application/x-texinfo");
		mimeTypes.put(".tgz","application/x-compressed");
		mimeTypes.put(".tif","image/tiff");
		mimeTypes.put(".tiff","image/tiff");
		mimeTypes.put(".tr","application/x-troff");
		mimeTypes.put(".trm","application/x-msterminal");
		mimeTypes.put(".tsv","text/tab-separated-values");
		mimeTypes.put(".txt","text/plain");
		mimeTypes.put(".uls","text/iuls");
		mimeTypes.put(".ustar","application/x-ustar");
		mimeTypes.put(".vcf","text/x-vcard");
		mimeTypes.put(".vrml","x-world/x-vrml");
		mimeTypes.put(".wav","audio/x-wav");
		mimeTypes.put(".wcm","application/vnd.ms-works");
		mimeTypes.put(".wdb","application/vnd.ms-works");
		mimeTypes.put(".wks","application/vnd.ms-works");
		mimeTypes.put(".wmf","application/x-msmetafile");
		mimeTypes.put(".wps","application/vnd.ms-works");
		mimeTypes.put(".wri","application/x-mswrite");
		mimeTypes.put(".wrl","x-world/x-vrml");
		mimeTypes.put(".wrz","x-world/x-vrml");
		mimeTypes.put(".xaf","x-world/x-vrml");
		mimeTypes.put(".xbm","image/x-xbitmap");
		mimeTypes.put(".xla","application/vnd.ms-excel");
		mimeTypes.put(".xlc","application/vnd.ms-excel");
		mimeTypes.put(".xlm","application/vnd.ms-excel");
		mimeTypes.put(".xls","application/vnd.ms-excel");
		mimeTypes.put(".xlt","application/vnd.ms-excel");
		mimeTypes.put(".xlw","application/vnd.ms-excel");
		mimeTypes.put(".xof","x-world/x-vrml");
		mimeTypes.put(".xpm","image/x-xpixmap");
		mimeTypes.put(".xwd","image/x-xwindowdump");
		mimeTypes.put(".z","application/x-compress");
		mimeTypes.put(".zip","application/zip");
	}
}
