package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

/**
 * Scriptable wrapper around an InternetAddress. Constructors and setters catch parse errors and
 * store them in lastError instead of throwing, so after a failure inetAddress may still be null.
 */
public class EmailAddress implements IScriptObject {
	private static Logger logger = Logger.getLogger("MailPro.EmailAddress");
	private String address;
	private boolean debugMode = false;
	private String email;
	private InternetAddress inetAddress;
	private MailProException lastError;
	private String name;
	private String serverMessage;

	public EmailAddress() {
		logger.debug("Created empty EmailAddress");
	}

	/**
	 * Assumes the Address is an InternetAddress; any other subtype fails the cast. Undecodable
	 * personal or address text falls back to the raw value.
	 */
	public EmailAddress(Address address) {

		inetAddress = (InternetAddress) address;

		name = inetAddress.getPersonal();
		if (name != null)
			try {
				name = MimeUtility.decodeText(name);
			} catch (UnsupportedEncodingException e) {
				logger.debug("Error trying to decode personal field of email address " + inetAddress);
				name = inetAddress.getPersonal();
			}
		email = inetAddress.getAddress();
		if (email != null)
			try {
				email = MimeUtility.decodeText(inetAddress.getAddress());
			} catch (UnsupportedEncodingException e) {
				logger.debug("Error trying to decode personal field of email address " + inetAddress);
				email = inetAddress.getAddress();
			}
		this.address = inetAddress.toString();
	}	
	
	public EmailAddress(EmailAddress address) {

		inetAddress = address.inetAddress;

		name = inetAddress.getPersonal();
		if (name != null)
			try {
				name = MimeUtility.decodeText(name);
			} catch (UnsupportedEncodingException e) {
				logger.debug("Error trying to decode personal field of email address " + inetAddress);
				name = inetAddress.getPersonal();
			}
		email = inetAddress.getAddress();
		
		this.address = inetAddress.toString();
	}	

	public EmailAddress(String emailAddress) {
		this.lastError = null;
		try {
			inetAddress = new InternetAddress(emailAddress);
			this.email = inetAddress.getAddress();
			this.name = inetAddress.getPersonal();
			this.address = inetAddress.toString();
			logger.debug("Created EmailAddress from address \"" + emailAddress + "\"");
		} catch (Exception e) {
			logger.warn("Error creating EmailAddress from address \"" + emailAddress + "\": " + e);
			this.lastError = new MailProException(e);
			Debug.error(e);
		}

	}

	/**
	 * The name is encoded as UTF-8 before being passed on; if encoding fails the raw name is used.
	 */
	public EmailAddress(String name, String emailAddress) {
		this.lastError = null;
		try {
			name = MimeUtility.encodeText(name, "UTF-8", null);
		} catch (UnsupportedEncodingException e1) {
			logger.debug("Failed to encode name \"" + name + "\"");
			Debug.error(e1);
		}

		try {
			inetAddress = new InternetAddress(emailAddress, name);
			this.name = name;
			this.email = emailAddress;
			this.address = inetAddress.toString();
			logger.debug("Created EmailAddress from name \"" + name + "\" and address \"" + emailAddress + "\"");
		} catch (Exception e1) {
			logger.warn("Error creating EmailAddress from name \"" + name + "\" and address \"" + emailAddress + "\": " + e1);
			this.lastError = new MailProException(e1);
			Debug.error(e1);
		}

	}

	public EmailAddress(String name, String emailAddress, String encoding) {
		this.lastError = null;
		try {
			inetAddress = new InternetAddress(emailAddress, name, encoding);		
			this.email = inetAddress.getAddress();
			this.name = inetAddress.getPersonal();			
			this.address = inetAddress.toString();
			logger.debug("Created EmailAddress with name \"" + name + "\" and address \"" + emailAddress + "\" using " + encoding);
		} catch (Exception e1) {
			logger.warn("Error creating EmailAddress with name \"" + name + "\" and address \"" + emailAddress + "\" using " + encoding + ": " + e1);
			this.lastError = new MailProException(e1);
			Debug.error(e1);
		}
	}

	/**
	 * Returns host names from MX records, falling back to A records when no MX exists. An MX value is
	 * split on a space and its second field taken, e.g. "10 mx.example.org." gives "mx.example.org";
	 * an A value is the host's address.
	 */
	private ArrayList getMX(String hostName) throws NamingException {
		// Perform a DNS lookup for MX records

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial",
				"com.sun.jndi.dns.DnsContextFactory");
		DirContext ictx = new InitialDirContext(env);
		Attributes attrs = ictx.getAttributes(hostName, new String[] { "MX" });
		Attribute attr = attrs.get("MX");
		if (attr == null || attr.size() == 0) {

			// Check of A records if no MX records found
			attrs = ictx.getAttributes(hostName, new String[] { "A" });
			attr = attrs.get("A");
			if (attr == null) {
				logger.trace("Validation error: no match for domain name \"" + hostName + "\"");
				throw new NamingException("No match for name '" + hostName + "'");
			}
		}
		// Return the machines to try as an array list
		ArrayList res = new ArrayList();
		NamingEnumeration en = attr.getAll();

		while (en.hasMore()) {
			String x = (String) en.next();

			// Split the priority and the machine name (an A value has no priority)
			String[] f = (x.indexOf(' ') < 0 ? "0 " + x : x).split(" ");
			// MX records end with a dot...Remove it
			if (f[1].endsWith(".")) {
				// Drops the trailing dot of a fully qualified DNS name.
				f[1] = f[1].substring(0, (f[1].length() - 1));
			}

			res.add(f[1]);
		}

		return res;
	}

	/**
	 * Only reaches SMTP probing when at least one mail host was found; DNS failures are recorded
	 * in lastError.
	 */
	private boolean checkMX(Boolean checkSMTP) {
		int pos;

		// Find the separator for the domain name
		pos = email.indexOf('@');

		// If the address does not contain an '@', it's not valid
		if (pos == -1) {
			logger.warn("Validation error: address does not contain @");
			return false;
		}

		// Isolate the domain/machine name and get a list of mail exchangers
		String domain = email.substring(++pos);

		ArrayList mxList = null;

		try {
			mxList = getMX(domain);
		} catch (Exception e) {
			lastError = new MailProException(e);
			return false;
		}

		// Just because we can send mail to the domain, doesn't mean that the
		// email host can be reached. So then check hosts
		if (mxList.size() == 0) {
			logger.warn("Validation error: invalid domain name \"" + domain + "\"");
			return false;
		} else {
			if (checkSMTP) {
				logger.trace("Trying to check SMTP");
				if (checkSMTP(mxList))
					return true;
				else
					return false;
			} else
				return true;
		}
	}

	/**
	 * Tries each host on port 25 in turn and returns true on the first one that accepts RCPT TO
	 * with 250.
	 */
	private boolean checkSMTP(List mxList) {
		// Just because we can send mail to the domain, doesn't mean that the
		// address is valid
		for (int mx = 0; mx < mxList.size(); mx++) {
			boolean valid = false;
			Socket skt = null;
			try {

				int res;

				skt = new Socket((String) mxList.get(mx), 25);

				BufferedReader rdr = new BufferedReader(new InputStreamReader(
						skt.getInputStream()));

				BufferedWriter wtr = new BufferedWriter(
						new OutputStreamWriter(skt.getOutputStream()));

				res = hear(rdr);
				// Any unexpected reply moves on to the next host.
				if (res != 220) {
					logger.trace("Validation error when trying to send message to address \"" + email + "\": invalid header");
					continue;
				}

				say(wtr, "EHLO aol.com");

				res = hear(rdr);
				if (res != 250) {
					logger.trace("Validation error when trying to send message to address \"" + email + "\": not ESMTP");
					continue;
				}

				say(wtr, "MAIL FROM: <checker@mailcheck.example>");

				res = hear(rdr);
				if (res != 250) {
					logger.trace("Validation error when trying to send message to address \"" + email + "\": sender rejected");
					continue;
				}

				say(wtr, "RCPT TO: <" + email + ">");

				// The RCPT reply is saved before RSET and QUIT so the session can be closed
				// politely before the result is judged.
				res = hear(rdr);
				String reply = serverMessage;

				say(wtr, "RSET");
				hear(rdr);

				say(wtr, "QUIT");
				hear(rdr);

				if (res != 250) {
					logger.trace("Validation error when trying to send message to address \"" + email + "\": " + reply);
					throw new Exception(reply);
				}
				valid = true;
				rdr.close();
				wtr.close();
				skt.close();
			} catch (Exception e) {
				logger.trace("Validation error when trying to send message to address \"" + email + "\": " + e);
				this.lastError = new MailProException(e);
			} finally {
				if (skt != null) {
					try {
						skt.close();
					} catch (IOException e) {
						logger.trace("Error closing connection to SMTP server: " + e);
					}
				}
				// Returning from finally means a valid host ends the loop at once; exceptions from
				// earlier hosts only remain in lastError.
				if (valid) {
					logger.debug("Successfully validated address \"" + email + "\" against SMPT server");
					return true;
				}
				else
					logger.debug("Could not validate address \"" + email + "\" against SMPT server");
					
			}
		}
		return false;

	}

	public Address getAddress() {
		return this.inetAddress;
	}

	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	public InternetAddress getAsInternetAddress() {
		return this.inetAddress;
	}

	public String[] getParameterNames(String methodName) {

		if (methodName == null) {
			return null;
		} else if (methodName.equals("validateAddress")) {
			return new String[] { "[Boolean checkMX]", "[Boolean checkSMTP]" };
		} else
			return null;
	}

	@Override
	public String getSample(String method) {
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName == null) {
			return null;
		}

		if (methodName.equals("name")) {
			return new String("Gets / sets the (personal) name of the recipient.");
		} else if (methodName.equals("email")) {
			return new String("Gets / sets the email address of the recipient.");
		} else if (methodName.equals("address")) {
			return new String("Gets / sets full address of the recipient.");
		} else if (methodName.equals("validateAddress")) {
			return new String(
					"Validates the address. The address will be evaluated according to RFC2822. "
							+ "If the optional checkMX is true, the MX record of the domain will be validated "
							+ "(checks if email can be sent to the domain at all; if false, the address is "
							+ "likely to be false). The optional checkSmtp tries to validate the address with the SMPT server.");
		} else if (methodName.equals("debugMode")) {
			return new String(
					"Gets / sets the debug mode to show the server communication when verifying the Email address.");
		} else if (methodName.equals("getLastErrorMessage")) {
			return new String(
					"Returns the last error that might have occured.");
		} else if (methodName.equals("getLastError")) {
			return new String(
					"Returns the last error that might have occured as a MailProException object.");
		}
		return null;
	}

	/**
	 * Reads a possibly multi-line SMTP reply: lines with "-" after the three-digit code continue
	 * it, and the code of the last line is returned, or -1 if it is not numeric.
	 */
	private int hear(BufferedReader in) throws IOException {
		String line = null;
		int res = 0;

		while ((line = in.readLine()) != null) {
			logger.trace("SMTP server returned " + line);
			String pfx = line.substring(0, 3);

			try {
				res = Integer.parseInt(pfx);
			} catch (Exception ex) {
				res = -1;
			}

			if (line.charAt(3) != '-')
				break;
		}

		// serverMessage keeps the last reply line, used in error messages.
		serverMessage = line;

		if (debugMode)
			System.out.println(serverMessage);
		
		return res;
	}

	@Override
	public boolean isDeprecated(String method) {
		return false;
	}

	/**
	 * Regex check on top of InternetAddress.validate: dot-atom local part, labels of 1 to 63
	 * characters without edge hyphens, and a 2 to 6 letter final label.
	 */
	private boolean isValidEmailAddress(String email) {
		String sp = "\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~";

		String atext = "[a-zA-Z0-9" + sp + "]";

		String atom = atext + "+";

		String dotAtom = "\\." + atom;

		String localPart = atom + "(" + dotAtom + ")*";

		String letter = "[a-zA-Z]";

		String letDig = "[a-zA-Z0-9]";

		String letDigHyp = "[a-zA-Z0-9-]";

		String rfcLabel = letDig + "(" + letDigHyp + "{0,61}" + letDig
				+ ")?";

		String domain = rfcLabel + "(\\." + rfcLabel + ")*\\." + letter
				+ "{2,6}";

		String addrSpec = "^" + localPart + "@" + domain + "$";

		Pattern VALID_PATTERN = Pattern.compile(addrSpec);

		boolean m = VALID_PATTERN.matcher(email).matches();

		return m;
	}

	// Methods to support JavaScript
	/**
	 * Returns the email address as name <address> string. The address is set
	 * automatically after setting the name and / or the email address.
	 * 
	 * @return String
	 */
	public String js_getAddress() {
		return this.address;
	}

	public boolean js_getDebugMode() {
		return debugMode;
	}

	/**
	 * Returns the email address. The return value may be empty if the email
	 * address could not be resolved.
	 * 
	 * @return String
	 */
	public String js_getEmail() {
		return this.email;
	}
	
	/**
	 * Returns the message of the last error
	 * 
	 * @return String with the error message if an error occured. Returns
	 *         null, if not error has happened.
	 */
	public String js_getLastErrorMessage() {
		if (lastError != null)
			return lastError.getMessage();
		else
			return null;
	}	
	
	/**
	 * Returns the last error
	 * 
	 * @return MailProException as object if an error occured. Returns
	 *         null, if not error has happened.
	 */
	public MailProException js_getLastError() {
		if (lastError != null)
			return lastError;
		else
			return null;
	}

	/**
	 * Returns the name of the recipient. The name is extracted automatically if
	 * the address is set.
	 * 
	 * @return String
	 */
	public String js_getName() {
		return this.name;
	}

	public void js_setAddress(String address) {
		this.lastError = null;
		try {
			// Only the first of possibly several parsed addresses is used; an empty input yields
			// no element and an index exception that is recorded in lastError.
			inetAddress = InternetAddress.parse(address)[0];
			if (inetAddress != null) {
				this.name = inetAddress.getPersonal();
				this.email = inetAddress.getAddress();
				this.address = inetAddress.toString();
				logger.debug("address set to \"" + this.address + "\".");
			}
		} catch (Exception e) {
			logger.warn("Error setting address to \"" + address + "\":" + e);
			this.lastError = new MailProException(e);
			Debug.error(e);
		}
	}

	public void js_setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		logger.debug("debugMode set to " + debugMode);
	}

	/**
	 * Sets the email address of the recipient.
	 */
	public void js_setEmail(String email) {
		this.lastError = null;
		this.email = email;
		try {
			inetAddress = new InternetAddress(this.email, this.name);
			this.address = inetAddress.toString();
			logger.debug("email set to \"" + this.email + "\".");
		} catch (Exception e) {
			this.lastError = new MailProException(e);
			logger.warn("Error setting email to \"" + this.email + "\": " + e);
			Debug.error(e);
		}
	}

	/**
	 * Sets the name of the recipient.
	 */
	public void js_setName(String personal) {
		this.lastError = null;
		this.name = personal;
		
		try {
			inetAddress = new InternetAddress(this.email, this.name);
			this.address = inetAddress.toString();
			logger.debug("name set to \"" + this.name + "\".");
		} catch (Exception e1) {
			this.lastError = new MailProException(e1);
			logger.warn("Error setting name to \"" + this.name + "\": " + e1);
			Debug.error(e1);
		}
	}

	/**
	 * Validates the set email address. Result is true if the address is valid according to RFC 2822.
	 * 
	 * @param args optional [checkMX, checkSMTP] booleans
	 * @return Boolean
	 */
	public boolean js_validateAddress(Object[] args) {
		// An address the constructor could not parse is not valid; its parse error stays the last error.
		if (inetAddress == null)
			return false;
		// Use regex to check if email address is valid
		this.lastError = null;
		try {
			inetAddress.validate();
			if (!isValidEmailAddress(this.email))
				return false;
			else if (args == null || args.length == 0)
				return true;
		} catch (AddressException e1) {
			Debug.error(e1);
			this.lastError = new MailProException(e1);
			return false;
		}
		// One Boolean argument checks MX only, two check MX and then SMTP per the second value;
		// the first value is not read. Any other argument shape returns false.
		if (args != null && args.length == 1 && args[0] instanceof Boolean)
			return checkMX(false);
		else if (args != null && args.length == 2 && args[0] instanceof Boolean && args[1] instanceof Boolean)
			return checkMX((Boolean) args[1]);
		else
			return false;
	}

	/**
	 * SMTP lines must end in CRLF; flushing sends each command before waiting for the reply.
	 */
	private void say(BufferedWriter wr, String text) throws IOException {
		wr.write(text + "\r\n");
		wr.flush();
		serverMessage = text;
		
		if (debugMode)
			System.out.println(serverMessage);
		

		return;
	}

	@Override
	public String toString() {
		String toString = "[EmailAddress: ";

		if (this.address != null && !this.address.equals(""))
			toString += this.address + "]";
		else
			toString += "no email address set]";
		
		return toString;	
	}	
}
