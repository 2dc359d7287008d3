/* Stand-in for the Exchange connector's DayOfWeek: the values its callers name. */
package com.moyosoft.exchange.calendar;

public enum DayOfWeek {
	Day, Friday, Monday, Saturday, Sunday, Thursday, Tuesday, Wednesday, Weekday, WeekendDay
}
