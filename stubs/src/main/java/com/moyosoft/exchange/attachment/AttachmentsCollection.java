/* Stand-in for the Exchange connector's AttachmentsCollection: the attachments of one item. */
package com.moyosoft.exchange.attachment;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.item.ExchangeItem;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttachmentsCollection implements Iterable<ExchangeAttachment> {
	final ExchangeItem item;
	final List<ExchangeAttachment> attachments = new CopyOnWriteArrayList<ExchangeAttachment>();

	public AttachmentsCollection(ExchangeItem item) {
		this.item = item;
	}

	public AttachmentsCollection copyFor(ExchangeItem newItem) {
		AttachmentsCollection copy = new AttachmentsCollection(newItem);
		attachments.forEach(attachment -> copy.attachments.add(attachment.copyFor(copy)));
		return copy;
	}

	public Iterator<ExchangeAttachment> iterator() {
		return attachments.iterator();
	}

	private <T extends ExchangeAttachment> T put(T attachment) {
		attachments.add(attachment);
		return attachment;
	}

	public ExchangeFileAttachment add(File file) throws IOException, ExchangeServiceException {
		return add(Files.readAllBytes(file.toPath()), new AttachmentInfo(file.getName(), null));
	}

	public ExchangeItemAttachment add(ExchangeItem attached) throws ExchangeServiceException {
		return put(new ExchangeItemAttachment(this, attached.copy()));
	}

	public ExchangeFileAttachment add(byte[] content, String fileName) throws ExchangeServiceException {
		return add(content, new AttachmentInfo(fileName, null));
	}

	/** Without a given content type, it is guessed from the file name. */
	public ExchangeFileAttachment add(byte[] content, AttachmentInfo info) throws ExchangeServiceException {
		String type = info.contentType != null ? info.contentType : URLConnection.guessContentTypeFromName(info.fileName);
		return put(new ExchangeFileAttachment(this, content, info.fileName, info.contentId, type != null ? type : "application/octet-stream"));
	}
}
