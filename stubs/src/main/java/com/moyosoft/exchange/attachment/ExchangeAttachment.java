/* Stand-in for the Exchange connector's ExchangeAttachment: an attachment of an item of the in-memory store. */
package com.moyosoft.exchange.attachment;

import com.moyosoft.exchange.ExchangeServiceException;

public abstract class ExchangeAttachment {
	final AttachmentsCollection owner;
	final String name, contentId, contentType;

	ExchangeAttachment(AttachmentsCollection owner, String name, String contentId, String contentType) {
		this.owner = owner;
		this.name = name;
		this.contentId = contentId;
		this.contentType = contentType;
	}

	abstract ExchangeAttachment copyFor(AttachmentsCollection newOwner);

	public void delete() throws ExchangeServiceException {
		owner.attachments.remove(this);
	}

	public String getContentId() throws ExchangeServiceException {
		return contentId;
	}

	/** No attachment made here has a content location. */
	public String getContentLocation() throws ExchangeServiceException {
		return null;
	}

	public String getContentType() throws ExchangeServiceException {
		return contentType;
	}

	public String getName() throws ExchangeServiceException {
		return name;
	}

	public String getParentItemId() throws ExchangeServiceException {
		return owner.item.getItemId();
	}
}
