/* Stand-in for the Exchange connector's ItemType: the values its callers name. */
package com.moyosoft.exchange.item;

public enum ItemType {
	CalendarItem, Contact, Mail, StickyNote, Task
}
