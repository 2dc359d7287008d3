/*
 * Stand-in for the Exchange connector's ExchangeItem: an item of the in-memory store. Its properties are
 * kept under the names of the search fields (If), so a Restriction tests them directly. create...() gives
 * an unsaved item aimed at a folder; save, delete, move and copy change the store and queue the events.
 */
package com.moyosoft.exchange.item;

import com.moyosoft.exchange.Exchange;
import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.attachment.AttachmentsCollection;
import com.moyosoft.exchange.attachment.ExchangeAttachment;
import com.moyosoft.exchange.attachment.ExchangeFileAttachment;
import com.moyosoft.exchange.attachment.ExchangeItemAttachment;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class ExchangeItem {
	protected final Map<String, Object> props = new ConcurrentHashMap<String, Object>();
	protected ExchangeFolder folder, target;
	protected String id;
	protected int version;
	private AttachmentsCollection attachments = new AttachmentsCollection(this);

	/** Aims a new item at the folder that save puts it in. */
	public ExchangeItem target(ExchangeFolder destination) {
		target = destination;
		set("Importance", ImportanceChoices.Normal);
		set("Sensitivity", SensitivityChoices.Normal);
		set("BodyType", BodyType.Text);
		return this;
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(String key) {
		return (T) props.get(key);
	}

	protected void set(String key, Object value) {
		if (value == null) {
			props.remove(key);
		} else {
			props.put(key, value);
		}
	}

	protected boolean is(String key) {
		return Boolean.TRUE.equals(props.get(key));
	}

	protected int num(String key) {
		Object value = props.get(key);
		return value == null ? 0 : ((Number) value).intValue();
	}

	protected <T> List<T> list(String key) {
		List<T> value = get(key);
		return value == null ? new ArrayList<T>() : new ArrayList<T>(value);
	}

	protected String names(String key) {
		return list(key).stream().map(String::valueOf).collect(Collectors.joining("; "));
	}

	protected Exchange.Account account() {
		return (folder != null ? folder : target).account;
	}

	/** The value a search field tests. */
	public Object getFieldValue(String field) {
		switch (field) {
			case "ItemId": case "EntryId": return id;
			case "ParentFolderId": return getParentFolderId();
			case "ItemClass": return "IPM." + (getItemType() == ItemType.Mail ? "Note" : getItemType() == ItemType.CalendarItem ? "Appointment" : getItemType().toString());
			case "HasAttachments": return attachments.iterator().hasNext();
			case "Size": return getSize();
			case "DisplayTo": return getDisplayTo();
			case "DisplayCc": return getDisplayCc();
			case "IsUnmodified": return version <= 1;
			default: return props.get(field);
		}
	}

	public String getItemId() {
		return id;
	}

	public String getItemIdChangeKey() {
		// Unlike Exchange, whose change keys are opaque strings issued by the server, this stub
		// builds the key from "CK" and the item's version counter. Each store or save raises that
		// counter.
		return id == null ? null : "CK" + version;
	}

	public ItemType getItemType() throws ExchangeServiceException {
		return ItemType.StickyNote;
	}

	public String getParentFolderId() throws ExchangeServiceException {
		return folder == null ? null : folder.getFolderId();
	}

	public ExchangeFolder getParentFolder() throws ExchangeServiceException {
		return folder;
	}

	public String getSubject() throws ExchangeServiceException {
		return get("Subject");
	}

	public void setSubject(String subject) throws ExchangeServiceException {
		set("Subject", subject);
	}

	public String getBody() throws ExchangeServiceException {
		return get("Body");
	}

	public String getBodyAsText() throws ExchangeServiceException {
		String body = getBody();
		if (body == null || getBodyType() != BodyType.Html) {
			return body;
		}
		return body.replaceAll("(?is)<(script|style).*?</\\1>", "").replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "")
			.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
	}

	public BodyType getBodyType() throws ExchangeServiceException {
		return get("BodyType");
	}

	public void setBody(String body) throws ExchangeServiceException {
		set("Body", body);
	}

	public void setBody(String body, BodyType type) throws ExchangeServiceException {
		set("Body", body);
		set("BodyType", type);
	}

	public List<String> getCategories() throws ExchangeServiceException {
		return list("Categories");
	}

	public void setCategories(List<String> categories) throws ExchangeServiceException {
		set("Categories", categories == null ? null : new ArrayList<String>(categories));
	}

	public Date getDateTimeCreated() throws ExchangeServiceException {
		return get("DateTimeCreated");
	}

	public Date getDateTimeReceived() throws ExchangeServiceException {
		return get("DateTimeReceived");
	}

	public Date getDateTimeSent() throws ExchangeServiceException {
		return get("DateTimeSent");
	}

	public Date getLastModifiedTime() throws ExchangeServiceException {
		return get("LastModifiedTime");
	}

	public Date getReminderDueBy() throws ExchangeServiceException {
		return get("ReminderDueBy");
	}

	public String getLastModifiedName() throws ExchangeServiceException {
		return get("LastModifiedName");
	}

	public String getDisplayCc() throws ExchangeServiceException {
		return names("CcRecipients");
	}

	public String getDisplayTo() throws ExchangeServiceException {
		return names("ToRecipients");
	}

	public String getInReplyTo() throws ExchangeServiceException {
		return get("InReplyTo");
	}

	public ImportanceChoices getImportance() throws ExchangeServiceException {
		return get("Importance");
	}

	public void setImportance(ImportanceChoices importance) throws ExchangeServiceException {
		set("Importance", importance);
	}

	public SensitivityChoices getSensitivity() throws ExchangeServiceException {
		return get("Sensitivity");
	}

	public void setSensitivity(SensitivityChoices sensitivity) throws ExchangeServiceException {
		set("Sensitivity", sensitivity);
	}

	public boolean isDraft() throws ExchangeServiceException {
		return is("IsDraft");
	}

	public boolean isFromMe() throws ExchangeServiceException {
		return is("IsFromMe");
	}

	public boolean isReminderSet() throws ExchangeServiceException {
		return is("ReminderIsSet");
	}

	public boolean isResend() throws ExchangeServiceException {
		return is("IsResend");
	}

	public boolean isSubmitted() throws ExchangeServiceException {
		return is("IsSubmitted");
	}

	public boolean hasVisibleAttachments() throws ExchangeServiceException {
		for (ExchangeAttachment attachment : attachments) {
			if (attachment.getContentId() == null) {
				return true;
			}
		}
		return false;
	}

	public int getReminderMinutesBeforeStart() throws ExchangeServiceException {
		return num("ReminderMinutesBeforeStart");
	}

	public int getSize() throws ExchangeServiceException {
		int size = String.valueOf(getSubject()).length() + String.valueOf(getBody()).length();
		for (ExchangeAttachment attachment : attachments) {
			size += attachment instanceof ExchangeFileAttachment ? ((ExchangeFileAttachment) attachment).getContent().length
				: ((ExchangeItemAttachment) attachment).getItem().getSize();
		}
		return size;
	}

	public void setReminder(Date dueBy, boolean isSet, int minutesBeforeStart) throws ExchangeServiceException {
		set("ReminderDueBy", dueBy);
		set("ReminderIsSet", isSet);
		set("ReminderMinutesBeforeStart", minutesBeforeStart);
	}

	public AttachmentsCollection getAttachments() throws ExchangeServiceException {
		return attachments;
	}

	/** A new unsaved item with this item's properties and attachments. */
	public ExchangeItem copy() {
		try {
			ExchangeItem copy = getClass().getDeclaredConstructor().newInstance();
			props.forEach((key, value) -> copy.props.put(key, value instanceof List ? new ArrayList<Object>((List<?>) value) : value));
			copy.attachments = attachments.copyFor(copy);
			copy.target = target != null ? target : folder;
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new ExchangeServiceException(e.toString());
		}
	}

	protected void attachCopiesOf(ExchangeItem other) {
		attachments = other.attachments.copyFor(this);
	}

	private ExchangeFolder stored() {
		if (folder == null) {
			throw new ExchangeServiceException("The item has not been saved");
		}
		return folder;
	}

	private static void fire(ExchangeFolder from, ExchangeFolder to, Consumer<ExchangeItemListener> event) {
		from.fire(event);
		if (to != from) {
			to.fire(event);
		}
	}

	public ExchangeItem copyTo(ExchangeFolder destination) throws ExchangeServiceException {
		ExchangeItem copy = copy();
		copy.target = destination;
		copy.store();
		fire(stored(), destination, l -> l.itemCopied(copy, this));
		return copy;
	}

	public void moveTo(ExchangeFolder destination) throws ExchangeServiceException {
		ExchangeFolder from = stored();
		String oldId = id;
		from.items.remove(this);
		target = destination;
		folder = null;
		store();
		fire(from, destination, l -> l.itemMoved(this, oldId));
	}

	/** Removes the item; moved to Deleted Items, it lives on there under a new id. */
	public void delete(boolean moveToDeletedItems) throws ExchangeServiceException {
		ExchangeFolder from = stored();
		String oldId = id;
		from.items.remove(this);
		folder = null;
		from.fire(l -> l.itemDeleted(oldId));
		if (moveToDeletedItems && from.getType() != FolderType.DeletedItems) {
			target = account().folder(FolderType.DeletedItems);
			save(true);
		}
	}

	/** Puts the item in its target folder under a new id, without an event. */
	protected void store() {
		Date now = new Date();
		id = Exchange.newId("I");
		folder = target;
		props.putIfAbsent("DateTimeCreated", now);
		props.putIfAbsent("DateTimeReceived", now);
		version++;
		set("LastModifiedTime", now);
		set("LastModifiedName", folder.account.user);
		folder.items.add(this);
	}

	public void save(boolean overwriteIfConflict) throws ExchangeServiceException {
		if (folder == null) {
			store();
			folder.fire(l -> l.itemCreated(this));
		} else {
			version++;
			set("LastModifiedTime", new Date());
			folder.fire(l -> l.itemModified(this));
		}
	}

	/** Writes the item as an RFC 822 message. */
	public void saveTo(File file) throws IOException, ExchangeServiceException {
		try (OutputStream out = new FileOutputStream(file)) {
			mime().writeTo(out);
		} catch (MessagingException e) {
			throw new IOException(e);
		}
	}

	protected MimeMessage mime() throws MessagingException {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setSubject(getSubject(), "UTF-8");
		message.setSentDate(getDateTimeSent() != null ? getDateTimeSent() : getDateTimeCreated());
		addresses(message);
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(getBody() == null ? "" : getBody(), (getBodyType() == BodyType.Html ? "text/html" : "text/plain") + "; charset=UTF-8");
		multipart.addBodyPart(body);
		for (ExchangeAttachment attachment : attachments) {
			MimeBodyPart part = new MimeBodyPart();
			if (attachment instanceof ExchangeFileAttachment) {
				part.setDataHandler(new DataHandler(new ByteArrayDataSource(((ExchangeFileAttachment) attachment).getContent(), attachment.getContentType())));
				part.setFileName(attachment.getName());
			} else {
				part.setContent(((ExchangeItemAttachment) attachment).getItem().mime(), "message/rfc822");
			}
			if (attachment.getContentId() != null) {
				part.setContentID("<" + attachment.getContentId() + ">");
			}
			multipart.addBodyPart(part);
		}
		message.setContent(multipart);
		message.saveChanges();
		return message;
	}

	protected void addresses(MimeMessage message) throws MessagingException {
	}

	public String toString() {
		return getItemType() + " " + id + " \"" + getSubject() + "\"";
	}
}
