/*
 * Stand-in for the Exchange connector's ExchangeMail: a mail of the in-memory store. send() files a copy in
 * Sent Items and delivers one to the Inbox of each addressed mailbox of the store, telling its new-mail
 * listeners; reply, replyAll and forward give unsaved drafts.
 */
package com.moyosoft.exchange.mail;

import com.moyosoft.exchange.Exchange;
import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderType;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class ExchangeMail extends ExchangeItem {
	public ItemType getItemType() throws ExchangeServiceException {
		return ItemType.Mail;
	}

	public ExchangeItem target(ExchangeFolder destination) {
		super.target(destination);
		set("IsDraft", true);
		set("IsRead", true);
		return this;
	}

	private void add(String key, String address) {
		List<ExchangeMailbox> mailboxes = list(key);
		mailboxes.add(ExchangeMailbox.of(address));
		set(key, mailboxes);
	}

	private void replace(String key, List<String> addresses) {
		set(key, new ArrayList<ExchangeMailbox>());
		if (addresses != null) {
			addresses.forEach(address -> add(key, address));
		}
	}

	public List<ExchangeMailbox> getToRecipientsMailboxes() throws ExchangeServiceException {
		return list("ToRecipients");
	}

	public List<ExchangeMailbox> getCcRecipientsMailboxes() throws ExchangeServiceException {
		return list("CcRecipients");
	}

	public List<ExchangeMailbox> getBccRecipientsMailboxes() throws ExchangeServiceException {
		return list("BccRecipients");
	}

	public List<ExchangeMailbox> getReplyToMailboxes() throws ExchangeServiceException {
		return list("ReplyTo");
	}

	public void addToRecipient(String address) throws ExchangeServiceException {
		add("ToRecipients", address);
	}

	public void addCcRecipient(String address) throws ExchangeServiceException {
		add("CcRecipients", address);
	}

	public void addBccRecipient(String address) throws ExchangeServiceException {
		add("BccRecipients", address);
	}

	public void addReplyTo(String address) throws ExchangeServiceException {
		add("ReplyTo", address);
	}

	public void setToRecipient(String address) throws ExchangeServiceException {
		replace("ToRecipients", List.of(address));
	}

	public void setCcRecipient(String address) throws ExchangeServiceException {
		replace("CcRecipients", List.of(address));
	}

	public void setBccRecipient(String address) throws ExchangeServiceException {
		replace("BccRecipients", List.of(address));
	}

	public void setReplyTo(String address) throws ExchangeServiceException {
		replace("ReplyTo", List.of(address));
	}

	public void setToRecipients(List<String> addresses) throws ExchangeServiceException {
		replace("ToRecipients", addresses);
	}

	public void setCcRecipients(List<String> addresses) throws ExchangeServiceException {
		replace("CcRecipients", addresses);
	}

	public void setBccRecipients(List<String> addresses) throws ExchangeServiceException {
		replace("BccRecipients", addresses);
	}

	public void setReplyTo(List<String> addresses) throws ExchangeServiceException {
		replace("ReplyTo", addresses);
	}

	/** An unsaved draft answering or passing on this mail. */
	private ExchangeMail response(String prefix, List<ExchangeMailbox> to, List<ExchangeMailbox> cc) {
		ExchangeMail response = (ExchangeMail) new ExchangeMail().target(account().folder(FolderType.Drafts));
		response.setSubject(prefix + getSubject());
		response.setBody(getBody(), getBodyType());
		response.set("ToRecipients", to);
		response.set("CcRecipients", cc);
		response.set("InReplyTo", prefix.equals("FW: ") ? null : getInternetMessageId());
		response.set("References", ((getReferences() == null ? "" : getReferences() + " ") + getInternetMessageId()).trim());
		response.set("ConversationTopic", getConversationTopic());
		return response;
	}

	private List<ExchangeMailbox> others(List<ExchangeMailbox> mailboxes) {
		mailboxes.removeIf(mailbox -> mailbox.getEmailAddress().equalsIgnoreCase(account().email));
		return mailboxes;
	}

	private List<ExchangeMailbox> replyTo() {
		List<ExchangeMailbox> replyTo = getReplyToMailboxes();
		if (replyTo.isEmpty() && getFromMailbox() != null) {
			replyTo.add(getFromMailbox());
		}
		return replyTo;
	}

	public ExchangeMail reply() throws ExchangeServiceException {
		return response("RE: ", replyTo(), null);
	}

	public ExchangeMail replyAll() throws ExchangeServiceException {
		List<ExchangeMailbox> to = replyTo();
		to.addAll(others(getToRecipientsMailboxes()));
		return response("RE: ", to, others(getCcRecipientsMailboxes()));
	}

	public ExchangeMail forward() throws ExchangeServiceException {
		ExchangeMail forward = response("FW: ", null, null);
		forward.attachCopiesOf(this);
		return forward;
	}

	/** Files a copy in Sent Items and delivers one to each addressed mailbox of the store; a saved draft goes. */
	public void send() throws ExchangeServiceException {
		Exchange.Account sender = account();
		if (getToRecipientsMailboxes().isEmpty() && getCcRecipientsMailboxes().isEmpty() && getBccRecipientsMailboxes().isEmpty()) {
			throw new ExchangeServiceException("The mail has no recipients");
		}
		Date now = new Date();
		props.putIfAbsent("From", sender.mailbox());
		set("Sender", sender.mailbox());
		set("DateTimeSent", now);
		set("IsDraft", false);
		set("IsSubmitted", true);
		props.putIfAbsent("InternetMessageId", "<" + Exchange.newId("M") + "@" + sender.email.substring(sender.email.indexOf('@') + 1) + ">");
		if (folder != null) {
			delete(false);
		}
		ExchangeMail sent = (ExchangeMail) copy();
		sent.target = sender.folder(FolderType.SentItems);
		sent.save(false);
		List<ExchangeMailbox> recipients = getToRecipientsMailboxes();
		recipients.addAll(getCcRecipientsMailboxes());
		recipients.addAll(getBccRecipientsMailboxes());
		Set<Exchange.Account> delivered = new HashSet<Exchange.Account>();
		for (ExchangeMailbox recipient : recipients) {
			// Only addresses that belong to an account of this in-memory store receive a copy. Any
			// other recipient is skipped without an error, where Exchange would route the mail
			// outside the mailbox store.
			Exchange.Account account = Exchange.accountByEmail(recipient.getEmailAddress());
			if (account != null && delivered.add(account)) {
				ExchangeMail received = (ExchangeMail) copy();
				received.set("BccRecipients", null);
				received.set("IsRead", false);
				received.set("IsFromMe", account == sender);
				received.set("ReceivedBy", account.mailbox());
				received.set("DateTimeReceived", now);
				received.target = account.folder(FolderType.Inbox);
				received.save(false);
				if (!account.mailListeners.isEmpty()) {
					account.post(() -> account.mailListeners.forEach(listener -> listener.mailReceived(received)));
				}
			}
		}
	}

	public String getConversationTopic() throws ExchangeServiceException {
		String topic = get("ConversationTopic");
		return topic != null ? topic : getSubject();
	}

	public String getInternetMessageId() throws ExchangeServiceException {
		return get("InternetMessageId");
	}

	public void setInternetMessageId(String id) throws ExchangeServiceException {
		set("InternetMessageId", id);
	}

	public String getReferences() throws ExchangeServiceException {
		return get("References");
	}

	public ExchangeMailbox getFromMailbox() throws ExchangeServiceException {
		return get("From");
	}

	public void setFrom(String address) throws ExchangeServiceException {
		set("From", ExchangeMailbox.of(address));
	}

	public String getFromEmailAddress() throws ExchangeServiceException {
		return getFromMailbox() == null ? null : getFromMailbox().getEmailAddress();
	}

	public String getFromName() throws ExchangeServiceException {
		return getFromMailbox() == null ? null : getFromMailbox().getName();
	}

	public ExchangeMailbox getSenderMailbox() throws ExchangeServiceException {
		return get("Sender");
	}

	public String getSenderEmailAddress() throws ExchangeServiceException {
		return getSenderMailbox() == null ? null : getSenderMailbox().getEmailAddress();
	}

	public String getSenderName() throws ExchangeServiceException {
		return getSenderMailbox() == null ? null : getSenderMailbox().getName();
	}

	public ExchangeMailbox getReceivedByMailbox() throws ExchangeServiceException {
		return get("ReceivedBy");
	}

	public ExchangeMailbox getReceivedRepresentingMailbox() throws ExchangeServiceException {
		// This stub gives the same mailbox as getReceivedByMailbox. In Exchange the
		// received-representing mailbox can differ from the received-by one, as when a delegate
		// receives mail on behalf of another mailbox.
		return get("ReceivedBy");
	}

	public boolean isRead() throws ExchangeServiceException {
		return is("IsRead");
	}

	public void setIsRead(boolean value) throws ExchangeServiceException {
		set("IsRead", value);
	}

	public boolean isDeliveryReceiptRequested() throws ExchangeServiceException {
		return is("IsDeliveryReceiptRequested");
	}

	public void setIsDeliveryReceiptRequested(boolean value) throws ExchangeServiceException {
		set("IsDeliveryReceiptRequested", value);
	}

	public boolean isReadReceiptRequested() throws ExchangeServiceException {
		return is("IsReadReceiptRequested");
	}

	public void setIsReadReceiptRequested(boolean value) throws ExchangeServiceException {
		set("IsReadReceiptRequested", value);
	}

	public boolean isResponseRequested() throws ExchangeServiceException {
		return is("IsResponseRequested");
	}

	public void setIsResponseRequested(boolean value) throws ExchangeServiceException {
		set("IsResponseRequested", value);
	}

	protected void addresses(MimeMessage message) throws MessagingException {
		if (getFromMailbox() != null) {
			message.setFrom(address(getFromMailbox()));
		}
		for (ExchangeMailbox to : getToRecipientsMailboxes()) {
			message.addRecipient(RecipientType.TO, address(to));
		}
		for (ExchangeMailbox cc : getCcRecipientsMailboxes()) {
			message.addRecipient(RecipientType.CC, address(cc));
		}
	}

	private static InternetAddress address(ExchangeMailbox mailbox) throws MessagingException {
		try {
			return new InternetAddress(mailbox.getEmailAddress(), mailbox.getName(), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new MessagingException(e.toString());
		}
	}
}
