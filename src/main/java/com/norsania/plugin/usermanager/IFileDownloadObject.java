package com.norsania.plugin.usermanager;

import java.io.IOException;

/**
 * Source side of a chunked download; read returns the data one chunk at a time.
 */
public interface IFileDownloadObject
{
	/**
	 * Reads the next chunk of data.
	 */
	public byte[] read() throws IOException;
	/**
	 * @return true if successful, otherwise false.
	 */
	public boolean close();	
}
