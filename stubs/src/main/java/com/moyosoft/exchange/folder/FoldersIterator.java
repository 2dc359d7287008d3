/* Stand-in for the Exchange connector's FoldersIterator: walks a snapshot of subfolders. */
package com.moyosoft.exchange.folder;

import java.util.Iterator;

public class FoldersIterator {
	private final Iterator<ExchangeFolder> folders;

	FoldersIterator(Iterator<ExchangeFolder> folders) {
		this.folders = folders;
	}

	public boolean hasNext() {
		return folders.hasNext();
	}

	public ExchangeFolder nextFolder() {
		return folders.next();
	}
}
