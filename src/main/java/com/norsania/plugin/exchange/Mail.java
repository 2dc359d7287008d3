/*
 * Wraps one Exchange mail item for a scripting layer, handing each js_ method's call to the
 * ExchangeMail held in the item field inherited from Item. Library failures never reach the
 * script: each is passed with a message and this class's logger to server.handleError, and the
 * method then returns null, false, an empty array or nothing. Add methods trim the address and
 * skip one already present, matched without regard to letter case. Reply, reply-all and forward
 * wrap the new library message in a new Mail that shares this server. getParameterNames and
 * getToolTip give script-editor text and hand unknown names to Item.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.mail.ExchangeMailbox;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Mail extends Item implements IScriptObject{

	/**
	 * One logger per instance under the "Exchange.Mail" category, passed to every handleError call
	 * so failures here are logged under that name.
	 */
	private Logger logger = Logger.getLogger("Exchange.Mail");
	
	/**
	 * toString tests item for null, so an instance built this way can still be printed; the js_
	 * methods all go through getMail.
	 */
	public Mail()
	{
		super();
	}
	
	/**
	 * Both arguments go to Item; the server is later used for error reporting and passed to every
	 * Mailbox and Mail wrapper this object creates.
	 */
	public Mail(ExchangeServer server, ExchangeMail item)
	{
		super(server, item);
	}
	
	/**
	 * Plain cast of the inherited item with no type test, so every js_ method relies on item
	 * holding an ExchangeMail.
	 */
	private ExchangeMail getMail()
	{
		return (ExchangeMail) this.item;
	}
	
	@Override
	public String[] getParameterNames(String methodName) {
		if (methodName.equals("addBccRecipient")){
			return new String[]{"String bccEmailAdddress"};
		}
		if (methodName.equals("addCcRecipient")){
			return new String[]{"String[] ccEmailAdddress"};
		}
		if (methodName.equals("addReplyTo")){
			return new String[]{"String replyToEmailAdddress"};
		}
		if (methodName.equals("addToRecipient")){
			return new String[]{"String toEmailAdddress"};
		}
		if (methodName.equals("setBccRecipient")){
			return new String[]{"String bccEmailAdddress"};
		}
		if (methodName.equals("setCcRecipient")){
			return new String[]{"String ccEmailAdddress"};
		}
		if (methodName.equals("setToRecipient")){
			return new String[]{"String toEmailAdddress"};
		}
		if (methodName.equals("setBccRecipients")){
			return new String[]{"String[] bccEmailAdddresses"};
		}
		if (methodName.equals("setCcRecipients")){
			return new String[]{"String[] ccEmailAdddresses"};
		}
		if (methodName.equals("setToRecipients")){
			return new String[]{"String[] toEmailAdddresses"};
		}
		if (methodName.equals("setFrom")){
			return new String[]{"String fromEmailAdddress"};
		}
		if (methodName.equals("setReplyToRecipient")){
			return new String[]{"String replyToEmailAdddress"};
		}
		return super.getParameterNames(methodName);
	}

	@Override
	public String getSample(String methodName) {
		return super.getSample(methodName);
	}

	@Override
	public String getToolTip(String methodName) {
		if (methodName.equals("deliveryReceiptRequested"))
		{
			return "Gets / Sets the delivery receipt requested flag of this message.";
		}
		if (methodName.equals("internetMessageId"))
		{
			return "Returns the message ID of this message.";
		}
		if (methodName.equals("read"))
		{
			return "Gets / Sets the read flag of this message.";
		}
		if (methodName.equals("readReceiptRequested"))
		{
			return "Gets / Sets the read receipt requested flag of this message.";
		}
		if (methodName.equals("responseRequested"))
		{
			return "Gets / Sets the response requested flag of this message.";
		}
		if (methodName.equals("addBccRecipient"))
		{
			return "Adds a BCC recipient with the given email address to this message.";
		}
		if (methodName.equals("addCcRecipient"))
		{
			return "Adds a CC recipient with the given email address to this message.";
		}
		if (methodName.equals("addReplyTo"))
		{
			return "Adds a reply to with the given email address to this message.";
		}
		if (methodName.equals("addToRecipient"))
		{
			return "Adds a TO recipient with the given email address to this message.";
		}
		if (methodName.equals("forward"))
		{
			return "Creates a new forward message from this message.";
		}
		if (methodName.equals("getBccRecipientsMailboxes"))
		{
			return "Returns a Mailbox[] array with all mailboxes of the BCC recipients of this message.";
		}
		if (methodName.equals("getCcRecipientsMailboxes"))
		{
			return "Returns a Mailbox[] array with all mailboxes of the CC recipients of this message.";
		}
		if (methodName.equals("getConversationTopic"))
		{
			return "Returns the conversation topic this message belongs to.";
		}
		if (methodName.equals("getFromEmailAddress"))
		{
			return "Returns the FROM email address of this message.";
		}
		if (methodName.equals("getFromMailbox"))
		{
			return "Returns the FROM Mailbox of this message.";
		}
		if (methodName.equals("getFromName"))
		{
			return "Returns the FROM display name of this message.";
		}
		if (methodName.equals("getReceivedByMailbox"))
		{
			return "Returns the received by Mailbox of this message.";
		}
		if (methodName.equals("getReceivedRepresentingMailbox"))
		{
			return "Returns the received representing Mailbox of this message.";
		}
		if (methodName.equals("getReferences"))
		{
			return "Returns the references of this message.";
		}
		if (methodName.equals("getReplyToMailboxes"))
		{
			return "Returns the ReplyTo Mailboxes of this message as Mailbox[] array.";
		}
		if (methodName.equals("getSenderEmailAddress"))
		{
			return "Returns the sender email address of this message.";
		}
		if (methodName.equals("getSenderMailbox"))
		{
			return "Returns the sender Mailbox of this message.";
		}
		if (methodName.equals("getSenderName"))
		{
			return "Returns the sender display name of this message.";
		}
		if (methodName.equals("getToRecipientsMailboxes"))
		{
			return "Returns a Mailbox[] array with all mailboxes of the TO recipients of this message.";
		}
		if (methodName.equals("reply"))
		{
			return "Creates and returns a reply message.";
		}
		if (methodName.equals("replyAll"))
		{
			return "Creates and returns a reply all message.";
		}
		if (methodName.equals("send"))
		{
			return "Sends this message.";
		}
		if (methodName.equals("setBccRecipient"))
		{
			return "Sets the BCC recipient of this message from the given email address.";
		}
		if (methodName.equals("setBccRecipients"))
		{
			return "Sets the BCC recipients of this message from the given email addresses String[] array.";
		}
		if (methodName.equals("setCcRecipient"))
		{
			return "Sets the CC recipient of this message from the given email address.";
		}
		if (methodName.equals("setCcRecipients"))
		{
			return "Sets the CC recipients of this message from the given email addresses String[] array.";
		}
		if (methodName.equals("setFrom"))
		{
			return "Sets the from email address of this message.";
		}
		if (methodName.equals("setReplyTo"))
		{
			return "Sets the reply to email address of this message.";
		}
		if (methodName.equals("setToRecipient"))
		{
			return "Sets the TO recipient of this message from the given email address.";
		}
		if (methodName.equals("setToRecipients"))
		{
			return "Sets the TO recipients of this message from the given email addresses String[] array.";
		}
		return super.getToolTip(methodName);
	}
	
	public void js_addBccRecipient(String emailAddress)
	{
		// The empty test runs before trim, so an input of only spaces passes it and continues as
		// an empty string.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			// The current BCC list is read from the message first; an address that differs from a
			// present one only in letter case counts as present, and the method returns with the
			// message unchanged.
			if (this.isEmailAddressInMailboxes(emailAddress, this.getMail().getBccRecipientsMailboxes())){
				//Already added.
				return;
			}
			this.getMail().addBccRecipient(emailAddress);
		} catch (ExchangeServiceException e) {
			// A failure in either the lookup or the add is reported here and the method returns
			// normally, so the caller gets no signal.
			this.server.handleError("Error adding BCC recipient", e, this.logger);
		}
	}
	
	public void js_addCcRecipient(String emailAddress)
	{
		// Same null, empty, trim and duplicate rules as js_addBccRecipient, checked against the
		// current CC mailboxes.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			if (this.isEmailAddressInMailboxes(emailAddress, this.getMail().getCcRecipientsMailboxes())){
				//Already added.
				return;
			}
			this.getMail().addCcRecipient(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error adding CC recipient", e, this.logger);
		}
	}
	
	public void js_addReplyTo(String emailAddress)
	{
		// Same rules as the other add methods, with the duplicate test made against the current
		// reply-to mailboxes.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			if (this.isEmailAddressInMailboxes(emailAddress, this.getMail().getReplyToMailboxes())){
				//Already added.
				return;
			}
			this.getMail().addReplyTo(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error adding reply TO", e, this.logger);
		}
	}
	
	public void js_addToRecipient(String emailAddress)
	{
		// Same rules as the other add methods, with the duplicate test made against the current TO
		// mailboxes.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			if (this.isEmailAddressInMailboxes(emailAddress, this.getMail().getToRecipientsMailboxes())){
				//Already added.
				return;
			}
			this.getMail().addToRecipient(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error adding TO recipient", e, this.logger);
		}
	}
	
	public Mail js_forward()
	{
		try {
			// The library's forward result is wrapped in a new Mail sharing this server; on
			// failure the error is reported and null is returned.
			return new Mail(this.server, this.getMail().forward());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error forwarding mail", e, this.logger);
			return null;
		}
	}
	
	public Mailbox[] js_getBccRecipientsMailboxes()
	{
		try {
			List<ExchangeMailbox> recips = this.getMail().getBccRecipientsMailboxes();
			// A null list from the library is turned into an empty array, so scripts get an array
			// even when there are no recipients.
			if (recips == null)
			{
				return new Mailbox[0];
			}
			ArrayList<Mailbox> result = new ArrayList<Mailbox>();
			// Each library mailbox is wrapped in a Mailbox that shares this server, keeping the
			// library's order.
			for (ExchangeMailbox exchangeMailbox : recips) {
				result.add(new Mailbox(this.server, exchangeMailbox));
			}
			return result.toArray(new Mailbox[result.size()]);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting BCC recipients", e, this.logger);
			// A failed read also gives an empty array, so an empty result does not tell "none"
			// apart from "error".
			return new Mailbox[0];
		}
	}
	
	public Mailbox[] js_getCcRecipientsMailboxes()
	{
		try {
			List<ExchangeMailbox> recips = this.getMail().getCcRecipientsMailboxes();
			if (recips == null)
			{
				return new Mailbox[0];
			}
			ArrayList<Mailbox> result = new ArrayList<Mailbox>();
			for (ExchangeMailbox exchangeMailbox : recips) {
				result.add(new Mailbox(this.server, exchangeMailbox));
			}
			return result.toArray(new Mailbox[result.size()]);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting CC recipients", e, this.logger);
			return new Mailbox[0];
		}
	}
	
	public String js_getConversationTopic()
	{
		try {
			return this.getMail().getConversationTopic();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting conversation topic", e, this.logger);
			return null;
		}
	}
	
	public String js_getFromEmailAddress()
	{
		try {
			return this.getMail().getFromEmailAddress();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting From email address", e, this.logger);
			return null;
		}
	}
	
	public Mailbox js_getFromMailbox()
	{
		try {
			// Unlike the list getters, the library result goes straight into a new Mailbox with no
			// null test.
			return new Mailbox(this.server, this.getMail().getFromMailbox());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting from mailbox", e, this.logger);
			return null;
		}
	}
	
	public String js_getFromName()
	{
		try {
			return this.getMail().getFromName();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting from name", e, this.logger);
			return null;
		}
	}
	
	public String js_getInternetMessageId()
	{
		try {
			return this.getMail().getInternetMessageId();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting internet message ID", e, this.logger);
			return null;
		}
	}
	
	public Mailbox js_getReceivedByMailbox()
	{
		try {
			return new Mailbox(this.server, this.getMail().getReceivedByMailbox());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting received by", e, this.logger);
			return null;
		}
	}
	
	public Mailbox js_getReceivedRepresentingMailbox()
	{
		try {
			return new Mailbox(this.server, this.getMail().getReceivedRepresentingMailbox());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting received representing", e, this.logger);
			return null;
		}
	}
	
	public String js_getReferences()
	{
		try {
			return this.getMail().getReferences();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting references",e, this.logger);
			return null;
		}
	}
	
	public Mailbox[] js_getReplyToMailboxes()
	{
		try {
			List<ExchangeMailbox> recips = this.getMail().getReplyToMailboxes();
			if (recips == null)
			{
				return new Mailbox[0];
			}
			ArrayList<Mailbox> result = new ArrayList<Mailbox>();
			for (ExchangeMailbox exchangeMailbox : recips) {
				result.add(new Mailbox(this.server, exchangeMailbox));
			}
			return result.toArray(new Mailbox[result.size()]);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting reply to mailboxes", e, this.logger);
			return new Mailbox[0];
		}
	}
	
	public String js_getSenderEmailAddress()
	{
		try {
			return this.getMail().getSenderEmailAddress();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting sender email address", e, this.logger);
			return null;
		}
	}
	
	public Mailbox js_getSenderMailbox()
	{
		try {
			return new Mailbox(this.server, this.getMail().getSenderMailbox());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting sender mailbox", e, this.logger);
			return null;
		}
	}
	
	public String js_getSenderName()
	{
		try {
			return this.getMail().getSenderName();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting sender name", e, this.logger);
			return null;
		}
	}
	
	public Mailbox[] js_getToRecipientsMailboxes()
	{
		try {
			List<ExchangeMailbox> recips = this.getMail().getToRecipientsMailboxes();
			if (recips == null)
			{
				return new Mailbox[0];
			}
			ArrayList<Mailbox> result = new ArrayList<Mailbox>();
			for (ExchangeMailbox exchangeMailbox : recips) {
				result.add(new Mailbox(this.server, exchangeMailbox));
			}
			return result.toArray(new Mailbox[result.size()]);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting to recipients mailboxes", e, this.logger);
			return new Mailbox[0];
		}
	}
	
	public boolean js_isDeliveryReceiptRequested()
	{
		try {
			// On failure this returns false, the same value as a real unset flag; the same holds
			// for the other boolean getters below.
			return this.getMail().isDeliveryReceiptRequested();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting isDeliveryReceiptRequested", e, this.logger);
			return false;
		}
	}
	
	public boolean js_isRead()
	{
		try {
			return this.getMail().isRead();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting isRead",e, this.logger);
			return false;
		}
	}

	public boolean js_isReadReceiptRequested() 
	{
		try {
			return this.getMail().isReadReceiptRequested();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting isReadReceiptRequested",e, this.logger);
			return false;
		}
	}

	public boolean js_isResponseRequested()
	{
		try {
			return this.getMail().isResponseRequested();
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error getting isResponseRequested",e, this.logger);
			return false;
		}
	}
	
	public Mail js_reply()
	{
		try {
			// The new reply message is wrapped in a Mail sharing this server; js_replyAll below
			// works the same way with replyAll.
			return new Mail(this.server, this.getMail().reply());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error replying",e, this.logger);
			return null;
		}
	}

	public Mail js_replyAll()
	{
		try {
			return new Mail(this.server, this.getMail().replyAll());
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error replying all",e, this.logger);
			return null;
		}
	}
	
	public boolean js_send() 
	{
		try {
			// True is returned only when send completes without an ExchangeServiceException; a
			// failure is reported and gives false.
			this.getMail().send();
			return true;
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error sending mail", e, this.logger);
			return false;
		}
	}

	public void js_setBccRecipient(String emailAddress)
	{
		// Replaces the BCC recipient with one address, so no duplicate test is made; only the
		// null, empty and trim rules apply.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			this.getMail().setBccRecipient(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting BCC recipient", e, this.logger);
		}
	}
	
	/**
	 * Builds the list handed to setBccRecipients from the given array. Null and empty entries are
	 * skipped, and an entry that matches a current BCC mailbox is left out only when it is already
	 * in the list being built. The array itself must
	 * not be null, since its length is read before anything else. Entries are trimmed in place, so
	 * the caller's array is changed.
	 */
	public void js_setBccRecipients(String[] emailAddresses) {
		List<String> addresses = new ArrayList();
		for (int i = 0; i < emailAddresses.length; i++)
		{
			if (emailAddresses[i] == null || emailAddresses[i].equals("")){continue;}
			emailAddresses[i] = emailAddresses[i].trim();
			try {
				// The current BCC mailboxes are read again for every entry. Worked case: given two
				// equal entries for an address already in BCC, the first is added, because the
				// list is still empty, and the second is skipped; if the address is not yet in
				// BCC, both copies are added.
				if (this.isEmailAddressInMailboxes(emailAddresses[i], this.getMail().getBccRecipientsMailboxes()) && addresses.contains(emailAddresses[i])){
					//Already added;
					continue;
				}
			} catch (ExchangeServiceException e) {
				// After this report the loop goes on, and since the add follows the try, the entry
				// is still put in the list.
				this.server.handleError("Error setting Bcc recipients", e, this.logger);
			}
			addresses.add(emailAddresses[i]);
		}
		try {
			// The whole built list goes to the library in one call; an input array of only null or
			// empty entries gives an empty list.
			this.getMail().setBccRecipients(addresses);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting Bcc recipients", e, this.logger);
		}
	}

	public void js_setCcRecipient(String emailAddress)
	{
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			this.getMail().setCcRecipient(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting Cc recipient", e, this.logger);
		}
	}
	
	public void js_setCcRecipients(String[] emailAddresses)
	{
		// The array must not be null because its length is read first, and entries are trimmed in
		// place in the caller's array.
		List<String> addresses = new ArrayList();
		for (int i = 0; i < emailAddresses.length; i++)
		{
			if (emailAddresses[i] == null || emailAddresses[i].equals("")){continue;}
			emailAddresses[i] = emailAddresses[i].trim();
			try {
				// An entry is skipped only when it is both among the current CC mailboxes and
				// already in the list being built; otherwise it is added.
				if (this.isEmailAddressInMailboxes(emailAddresses[i], this.getMail().getCcRecipientsMailboxes()) && addresses.contains(emailAddresses[i])){
					//Already added;
					continue;
				}
			} catch (ExchangeServiceException e) {
				// The entry is still added after this report, because the add follows the try
				// block.
				this.server.handleError("Error setting Cc recipients", e, this.logger);
			}
			addresses.add(emailAddresses[i]);
		}
		try {
			this.getMail().setCcRecipients(addresses);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting Cc recipients", e, this.logger);
		}
	}

	public void js_setDeliveryReceiptRequested(boolean deliveryReceiptRequested) {
		try {
			// Passes the flag to the library's setIsDeliveryReceiptRequested; a failure is
			// reported and nothing is returned.
			this.getMail().setIsDeliveryReceiptRequested(deliveryReceiptRequested);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting delivery receipt requested", e, this.logger);
		}
	}

	public void js_setFrom(String from) {
		// A null or empty sender is ignored, leaving the current From value unchanged.
		if (from == null || from.equals("")){return;}
		from = from.trim();
		try {
			this.getMail().setFrom(from);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting from", e, this.logger);
		}
	}
	
	public void js_setInternetMessageId(String internetMessageId)
	{
		try {
			// Unlike the other string setters, the value goes to the library as given, with no
			// null, empty or trim handling.
			this.getMail().setInternetMessageId(internetMessageId);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting internet message ID", e, this.logger);
		}
	}
	
	public void js_setRead(boolean read)
	{
		try {
			// Sets the read flag on the library message; a failure is only reported, so the caller
			// cannot tell whether it took effect.
			this.getMail().setIsRead(read);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting read",e, this.logger);
		}
	}
	
	public void js_setReadReceiptRequested(boolean readReceiptRequested)
	{
		try {
			// Same pattern as js_setRead, for the read-receipt flag.
			this.getMail().setIsReadReceiptRequested(readReceiptRequested);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting read receipt requested", e, this.logger);
		}
	}
	
	public void js_setReplyTo(String emailAddress)
	{
		// Single-address form of setReplyTo; it replaces the reply-to value and makes no duplicate
		// test.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			this.getMail().setReplyTo(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting reply to", e, this.logger);
		}
	}
	
	public void js_setReplyTo(String[] emailAddresses)
	{
		// Array form of setReplyTo: builds a list with the same rules as js_setCcRecipients,
		// checking against the current reply-to mailboxes, then sets it in one call.
		List<String> addresses = new ArrayList();
		for (int i = 0; i < emailAddresses.length; i++)
		{
			if (emailAddresses[i] == null || emailAddresses[i].equals("")){continue;}
			emailAddresses[i] = emailAddresses[i].trim();
			try {
				if (this.isEmailAddressInMailboxes(emailAddresses[i], this.getMail().getReplyToMailboxes()) && addresses.contains(emailAddresses[i])){
					//Already added;
					continue;
				}
			} catch (ExchangeServiceException e) {
				this.server.handleError("Error setting Cc recipients", e, this.logger);
			}
			addresses.add(emailAddresses[i]);
		}
		try {
			this.getMail().setReplyTo(addresses);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting reply to addresses", e, this.logger);
		}
	}
	
	public void js_setResponseRequested(boolean responseRequested)
	{
		try {
			// Same pattern as js_setRead, for the response-requested flag.
			this.getMail().setIsResponseRequested(responseRequested);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting response requested", e, this.logger);
		}
	}

	public void js_setToRecipient(String emailAddress) {
		// Replaces the TO recipient with one trimmed address; null or empty input leaves it
		// unchanged.
		if (emailAddress == null || emailAddress.equals("")){return;}
		emailAddress = emailAddress.trim();
		try {
			this.getMail().setToRecipient(emailAddress);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting to recipient", e, this.logger);
		}
	}
	
	public void js_setToRecipients(String[] emailAddresses)
	{
		// Builds the TO list with the same rules as js_setCcRecipients: the array must not be
		// null, entries are trimmed in place, and an entry is skipped only when it is both a
		// current TO mailbox and already in the list.
		List<String> addresses = new ArrayList();
		for (int i = 0; i < emailAddresses.length; i++)
		{
			if (emailAddresses[i] == null || emailAddresses[i].equals("")){continue;}
			emailAddresses[i] = emailAddresses[i].trim();
			try {
				if (this.isEmailAddressInMailboxes(emailAddresses[i], this.getMail().getToRecipientsMailboxes()) && addresses.contains(emailAddresses[i])){
					//Already added;
					continue;
				}
			} catch (ExchangeServiceException e) {
				this.server.handleError("Error setting Cc recipients", e, this.logger);
			}
			addresses.add(emailAddresses[i]);
		}
		try {
			this.getMail().setToRecipients(addresses);
		} catch (ExchangeServiceException e) {
			this.server.handleError("Error setting to recipients", e, this.logger);
		}
	}

	@Override
	public String toString() {
		// The subject is shown when it can be read; with no item, or when reading it fails, the
		// plain form is returned, and no error is reported.
		if (this.item != null)
		{
			try {
				return "[Mail: " + this.getMail().getSubject() + "]";
			} catch (ExchangeServiceException e) {
				return "[Mail]";
			}
		} else
		{
			return "[Mail]";
		}
	}
	
	private boolean isEmailAddressInMailboxes(String emailAddress, List<ExchangeMailbox> mailboxes)
	{
		// A null or empty list means no match, so callers can pass the library result directly.
		if (mailboxes == null){return false;}
		if (mailboxes.size() == 0 ) {return false;}
		for (ExchangeMailbox exchangeMailbox : mailboxes) {
			try
			{
				// Mailboxes without an address are skipped, which also keeps equalsIgnoreCase from
				// being called on null.
				if (exchangeMailbox.getEmailAddress() == null){ continue; }
				// Callers pass a non-null, trimmed address, and letter case is ignored.
				if (exchangeMailbox.getEmailAddress().equalsIgnoreCase(emailAddress))
				{
					return true;
				}
			} catch (ExchangeServiceException e) {
				// A failure reading one mailbox's address is reported and the loop moves on to the
				// next mailbox, so one bad entry does not end the search.
				this.server.handleError("Error checking isEmailAddressInMailboxes", e, this.logger);
			}
		}
		return false;
	}
}
