/* Stand-in for the Exchange connector's ExchangeMailbox: an address with its name and kind (a mailbox or a contact). */
package com.moyosoft.exchange.mail;

import com.moyosoft.exchange.Exchange;
import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.contact.ExchangeContact;

import java.util.ArrayList;
import java.util.List;

public class ExchangeMailbox {
	private final String name, email, kind;
	private final ExchangeContact contact;

	public ExchangeMailbox(String name, String email, String kind, ExchangeContact contact) {
		this.name = name;
		this.email = email;
		this.kind = kind;
		this.contact = contact;
	}

	/** The mailbox of an address: a mailbox of the store, or else an outside address. */
	public static ExchangeMailbox of(String address) {
		Exchange.Account account = Exchange.accountByEmail(address);
		return account != null ? account.mailbox() : new ExchangeMailbox(address, address, "OneOff", null);
	}

	public String getEmailAddress() throws ExchangeServiceException {
		return email;
	}

	public String getName() throws ExchangeServiceException {
		return name;
	}

	public String getRoutingType() throws ExchangeServiceException {
		// This is always SMTP here; Exchange also gives the routing type EX for its own mailboxes.
		return "SMTP";
	}

	public String getContactItemId() {
		return contact == null ? null : contact.getItemId();
	}

	public ExchangeContact getContact() throws ExchangeServiceException {
		return contact;
	}

	public boolean isTypeContact() throws ExchangeServiceException {
		return kind.equals("Contact");
	}

	public boolean isTypeMailbox() throws ExchangeServiceException {
		return kind.equals("Mailbox");
	}

	/** The store holds no distribution lists or public folders. */
	public boolean isDistributionList() throws ExchangeServiceException {
		return false;
	}

	public boolean isTypePrivateDistributionList() throws ExchangeServiceException {
		return false;
	}

	public boolean isTypePublicDistributionList() throws ExchangeServiceException {
		return false;
	}

	public boolean isTypePublicFolder() throws ExchangeServiceException {
		return false;
	}

	public List<ExchangeMailbox> getDistributionListMembers() throws ExchangeServiceException {
		return new ArrayList<ExchangeMailbox>();
	}

	public String toString() {
		return name;
	}
}
