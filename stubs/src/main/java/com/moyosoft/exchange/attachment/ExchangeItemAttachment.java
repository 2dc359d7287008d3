/* Stand-in for the Exchange connector's ExchangeItemAttachment: an attachment holding a copy of an item. */
package com.moyosoft.exchange.attachment;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.item.ExchangeItem;

public class ExchangeItemAttachment extends ExchangeAttachment {
	private final ExchangeItem item;

	ExchangeItemAttachment(AttachmentsCollection owner, ExchangeItem item) {
		super(owner, item.getSubject(), null, null);
		this.item = item;
	}

	ExchangeAttachment copyFor(AttachmentsCollection newOwner) {
		return new ExchangeItemAttachment(newOwner, item.copy());
	}

	public ExchangeItem getItem() throws ExchangeServiceException {
		return item;
	}
}
