/* Stand-in for the Exchange connector's AttachmentInfo: the name, content id and type of a new file attachment. */
package com.moyosoft.exchange.attachment;

public class AttachmentInfo {
	final String fileName, contentId, contentType;

	public AttachmentInfo(String fileName, String contentId) {
		this(fileName, contentId, null);
	}

	public AttachmentInfo(String fileName, String contentId, String contentType) {
		this.fileName = fileName;
		this.contentId = contentId;
		this.contentType = contentType;
	}
}
