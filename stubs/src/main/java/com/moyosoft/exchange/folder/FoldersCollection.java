/* Stand-in for the Exchange connector's FoldersCollection: a snapshot of a folder's subfolders. */
package com.moyosoft.exchange.folder;

import java.util.ArrayList;
import java.util.List;

public class FoldersCollection {
	private final List<ExchangeFolder> folders;

	FoldersCollection(List<ExchangeFolder> folders) {
		this.folders = new ArrayList<ExchangeFolder>(folders);
	}

	public FoldersIterator iterator() {
		return new FoldersIterator(folders.iterator());
	}
}
