/* Stand-in for the Exchange connector's ExchangeFileAttachment: an attachment holding a file's bytes. */
package com.moyosoft.exchange.attachment;

import com.moyosoft.exchange.ExchangeServiceException;

public class ExchangeFileAttachment extends ExchangeAttachment {
	private final byte[] content;

	ExchangeFileAttachment(AttachmentsCollection owner, byte[] content, String name, String contentId, String contentType) {
		super(owner, name, contentId, contentType);
		this.content = content.clone();
	}

	ExchangeAttachment copyFor(AttachmentsCollection newOwner) {
		return new ExchangeFileAttachment(newOwner, content, name, contentId, contentType);
	}

	public byte[] getContent() throws ExchangeServiceException {
		return content.clone();
	}
}
