/* Stand-in for the Exchange connector's CalendarItemType: the values its callers name. */
package com.moyosoft.exchange.calendar;

public enum CalendarItemType {
	Exception, Occurrence, RecurringMaster, Single
}
