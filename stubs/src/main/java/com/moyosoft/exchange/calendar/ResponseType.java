/* Stand-in for the Exchange connector's ResponseType: the values its callers name. */
package com.moyosoft.exchange.calendar;

public enum ResponseType {
	Accept, Decline, NoResponseReceived, Organizer, Tentative, Unknown
}
