/* Stand-in for the Exchange connector's ExchangeAttendee: an invited mailbox and its answer. */
package com.moyosoft.exchange.calendar;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.mail.ExchangeMailbox;

import java.util.Date;

public class ExchangeAttendee {
	private final ExchangeMailbox mailbox;

	ExchangeAttendee(ExchangeMailbox mailbox) {
		this.mailbox = mailbox;
	}

	public ExchangeMailbox getMailbox() throws ExchangeServiceException {
		return mailbox;
	}

	/** No attendee answers in the store, so there is no response time. */
	public Date getLastResponseTime() throws ExchangeServiceException {
		return null;
	}

	/**
	 * Always NoResponseReceived in this stub, whatever the attendee did; against a server the
	 * attendee's recorded answer is reported.
	 */
	public ResponseType getResponseType() throws ExchangeServiceException {
		return ResponseType.NoResponseReceived;
	}

	public String toString() {
		return mailbox.toString();
	}
}
