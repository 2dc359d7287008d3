/* Stand-in for the Exchange connector's FreeBusyStatus: the values its callers name. */
package com.moyosoft.exchange.calendar;

public enum FreeBusyStatus {
	Busy, Free, NoData, OOF, Tentative
}
