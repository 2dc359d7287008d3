/* Stand-in for the Exchange connector's FolderContentType: the values its callers name. */
package com.moyosoft.exchange.folder;

public enum FolderContentType {
	Calendar, Contacts, Journal, Mails, SearchFolder, StickyNotes, Tasks
}
