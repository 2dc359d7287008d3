package com.norsania.plugin.usermanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes uploaded file data into a file, optionally together with a database mapping and the primary key values of a record.
 */
public class FileUploadObject implements IFileUploadObject
{
	private final File file;
	private final OutputStream output;
	private final DBMapping mapping;
	private final Object[] pkValues;
	
	/**
	 * Constructor
	 * @param file The file into which the content shall be written
	 * @throws IOException
	 */
	public FileUploadObject(File file) throws IOException
	{
		if (file == null) throw new IllegalArgumentException("FileUploadObject file cannot be null!");
		// An existing file is reused, and the FileOutputStream opened below truncates it to zero
		// length.
		if (file.exists() == false && file.createNewFile() == false) throw new IOException("File " + file.getAbsolutePath() + " cannot be created!");
			
		this.file = file;
		// The stream is opened at construction and stays open until close() or abort() is called.
		this.output = new FileOutputStream(file);
		this.mapping = null;
		this.pkValues = null;
	}

	/**
	 * Constructor with a database mapping
	 * @param file The file into which the content shall be written
	 * @param mapping the database mapping
	 * @param pkValues array of Objects that are the primary key values of the record to save into
	 * @throws IOException
	 */
	public FileUploadObject(File file, DBMapping mapping, Object[] pkValues) throws IOException
	{
		if (file == null) throw new IllegalArgumentException("FileUploadObject file cannot be null!");
		if (file.exists() == false && file.createNewFile() == false) throw new IOException("File " + file.getAbsolutePath() + " cannot be created!");
			
		this.file = file;
		this.output = new FileOutputStream(file);
		this.mapping = mapping;
		this.pkValues = pkValues;
	}

	
	
	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#close()
	 */
	public boolean close()
	{
		if (output != null)
		{
			try
			{
				// Close failures are swallowed, so the result only shows whether a file is set,
				// not whether the data was flushed.
				output.close();
			} catch (IOException ex)
			{
			}
		}

		return this.file != null;
	}
	
	public void abort()
	{
		if (output != null)
		{
			try
			{
				output.close();
			} catch (IOException ex)
			{
			}
		}
		
		// Abort closes the stream before deleting, because the file may not delete while a stream
		// still holds it.
		if (this.file != null) this.file.delete();
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#write(byte[], int, int)
	 */
	public void write(byte[] bytes, int offset, int length) throws IOException
	{
		if  (output != null) output.write(bytes, offset, length);
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#getMapping()
	 */
	public DBMapping getMapping()
	{
		return this.mapping;
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#getPkValues()
	 */
	public Object[] getPkValues()
	{
		return this.pkValues;
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#getInputStream()
	 */
	public FileInputStream getInputStream() throws FileNotFoundException
	{
		FileInputStream result;
		
		// Opens a new stream on each call; the caller owns it and must close it.
		result = new FileInputStream(this.file);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#getSize()
	 */
	public int getSize() throws Exception
	{
		// intValue truncates lengths above Integer.MAX_VALUE, so files over about 2 GB give a
		// wrong, possibly negative size.
		if (this.file != null) return (Long.valueOf(this.file.length()).intValue());
		throw new Exception("File is null");
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.usermanager.IFileUploadObject#getFile()
	 */
	public File getFile()
	{
		return this.file;
	}

}
