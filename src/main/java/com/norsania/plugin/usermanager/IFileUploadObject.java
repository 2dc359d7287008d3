/*
 * Contract for an upload received in chunks through write and ended by close or abort, after which
 * it is read back with its mapping and key values.
 */
package com.norsania.plugin.usermanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface IFileUploadObject
{
	public void write(byte[] bytes, int offset, int length) throws IOException;
	/**
	 * @return true if successful, otherwise false.
	 */
	public boolean close();
	/**
	 * In FileUploadObject, abort closes the stream and deletes the partly written file.
	 */
	public void abort();
	public DBMapping getMapping();
	public Object[] getPkValues();
	public FileInputStream getInputStream() throws FileNotFoundException;
	public int getSize() throws Exception;
	public File getFile();
}
