/* Stand-in for the Exchange connector's RecurrenceType: the values its callers name. */
package com.moyosoft.exchange.calendar;

public enum RecurrenceType {
	RecursDaily, RecursMonthNth, RecursMonthly, RecursWeekly, RecursYearNth, RecursYearly
}
