package com.norsania.plugin.mailpro;

/**
 * Represents a Gmail POP3 account.
 *
 */
public class GmailAccount extends POP3Account {

	public GmailAccount() { }
	
	/**
	 * Constructor with parameters for the mail account.
	 * 
	 * @param userName The username for the mail account.
	 * @param password The password for the mail account. 
	 */
	public GmailAccount(MailProProvider provider, String userName, String password) {
		super(provider, "pop.gmail.com", userName, password);
		useSSL = true;
	}	
	
	/**
	 * Connects to the server and authenticates the user.
	 * 
	 * @return Boolean true or false, indicating if the connection was successful.
	 */
	public boolean js_connect() {		
		// Connects with no extra options passed to the POP3 connect.
		return super.js_connect(null);	
	}
	
	@Override
	public String toString() {
		return new String("[GmailAccount: " + (js_getConnected() ? "connected" : "not connected") + "]");
	}
}
