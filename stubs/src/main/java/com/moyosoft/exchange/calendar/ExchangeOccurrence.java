/* Stand-in for the Exchange connector's ExchangeOccurrence: one occurrence of a recurring calendar item. */
package com.moyosoft.exchange.calendar;

import com.moyosoft.exchange.ExchangeServiceException;

import java.util.Date;

public class ExchangeOccurrence {
	private final ExchangeCalendarItem item;

	ExchangeOccurrence(ExchangeCalendarItem item) {
		this.item = item;
	}

	public ExchangeCalendarItem getCalendarItem() throws ExchangeServiceException {
		return item;
	}

	public Date getStart() {
		return item.getStart();
	}

	public Date getEnd() {
		return item.getEnd();
	}

	public Date getOriginalStart() {
		return item.getOriginalStart();
	}

	public String getItemId() {
		return item.getItemId();
	}
}
