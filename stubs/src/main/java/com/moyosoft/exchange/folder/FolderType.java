/* Stand-in for the Exchange connector's FolderType: the values its callers name. */
package com.moyosoft.exchange.folder;

public enum FolderType {
	Calendar, Contacts, DeletedItems, Drafts, Inbox, JunkEmail, MsgFolderRoot, Notes, Outbox, PublicFoldersRoot, Root, SearchFolders, SentItems, Tasks, Voicemail
}
