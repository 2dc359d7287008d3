/* Stand-in for the Exchange connector's ItemsCollection: a snapshot of a folder's items, filtered by a Restriction. */
package com.moyosoft.exchange.item;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.search.Restriction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ItemsCollection implements Iterable<ExchangeItem> {
	private final List<ExchangeItem> items;

	public ItemsCollection(List<ExchangeItem> items) {
		this.items = new ArrayList<ExchangeItem>(items);
	}

	public Iterator<ExchangeItem> iterator() {
		return items.iterator();
	}

	public int getCount() throws ExchangeServiceException {
		return items.size();
	}

	public ItemsCollection restrict(Restriction restriction) throws ExchangeServiceException {
		List<ExchangeItem> result = new ArrayList<ExchangeItem>();
		for (ExchangeItem item : items) {
			if (restriction.matches(item)) {
				result.add(item);
			}
		}
		return new ItemsCollection(result);
	}

	/** In memory every property is always loaded, so there is nothing to switch. */
	public void setLoadAllProperties(boolean loadAll) throws ExchangeServiceException {
	}

	public Iterable<ExchangeItem> iterableForCalendar(Date from, Date to) throws ExchangeServiceException {
		return iterableForCalendar(from, to, Integer.MAX_VALUE);
	}

	/** The calendar items and the occurrences of recurring ones that overlap the period, by start. */
	public Iterable<ExchangeItem> iterableForCalendar(Date from, Date to, int max) throws ExchangeServiceException {
		List<ExchangeCalendarItem> result = new ArrayList<ExchangeCalendarItem>();
		for (ExchangeItem item : items) {
			if (item instanceof ExchangeCalendarItem) {
				result.addAll(((ExchangeCalendarItem) item).between(from, to));
			}
		}
		result.sort(Comparator.comparing(ExchangeCalendarItem::getStart));
		return new ArrayList<ExchangeItem>(result.subList(0, Math.min(max, result.size())));
	}
}
