package com.norsania.plugin.usermanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Helper class to read out the files from the computer, that should be send to the client.
 * 
 */
public class FileDownloadObject implements IFileDownloadObject
{
	private final InputStream input;
	/**
	 * 7 * 1024 = 7168 bytes at most per read call.
	 */
	private static final int chunkSize = 7 * 1024;

	private Logger logger = Logger.getLogger("de.servoyplugins.usermanager.FileDownloadObject");

	public FileDownloadObject(File file) throws IOException
	{

		if (file == null)
		{
			logger.error("FileDownloadObject file cannot be null!");
			throw new IllegalArgumentException("FileDownloadObject file cannot be null!");
		}
		if (!file.exists())
		{
			logger.error("The given file " + file.getAbsolutePath() + " cannot be found!");
			throw new IOException("File " + file.getAbsolutePath() + " cannot be found!");
		}
		this.input = new FileInputStream(file);
		logger.debug("Created FileInputStream for file " + file.getAbsolutePath());
	}

	public FileDownloadObject(InputStream stream)
	{
		this.input = stream;
		logger.debug("Created InputStream from BinaryStream");
	}

	/**
	 * Closes the inputstream, when the download finishes or is cancelled.
	 * @return true, if the Inputstream was closed, false, if it failed to close
	 */
	@Override
	public boolean close()
	{
		try
		{
			this.input.close();
			logger.debug("InputStream closed");
			return true;
		}
		catch (IOException e)
		{
			// A failed close is logged and reported as false instead of thrown.
			logger.error("Error closing InputStream.");
			return false;
		}
	}

	/**
	 * Reads out the data of the file. The return value is null when the stream has been read completely.
	 * 
	 * @return the read byte array, null, when the stream is read completely.
	 */
	@Override
	public byte[] read() throws IOException
	{
		if (this.input == null)
			return null;

		byte[] buffer = new byte[chunkSize];

		// A read may return fewer bytes than asked before the end, and only -1 marks the end. E.g.
		// a 10000-byte file typically gives 7168, then 2832, then null.
		int read = this.input.read(buffer, 0, chunkSize);
		if (read > -1)
		{
			// Trimmed so callers never receive the unfilled tail of the buffer.
			if (read != buffer.length)
			{
				byte[] tmp = new byte[read];
				System.arraycopy(buffer, 0, tmp, 0, read);
				return tmp;
			}

			return buffer;
		}

		return null;
	}

}
