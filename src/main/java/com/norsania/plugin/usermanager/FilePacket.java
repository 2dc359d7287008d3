package com.norsania.plugin.usermanager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.rmi.RemoteException;

/**
 * A whole file in memory, sent between client and server in one call.
 */
public class FilePacket implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String path;
	private byte[] data;

	public FilePacket(String path)
	{
		this.path = path;
	}

	/** Reads the file at the path into memory. */
	public void readIn() throws RemoteException
	{
		try
		{
			// The whole file is held in memory, so the heap bounds the file size. data stays null
			// until this succeeds.
			data = Files.readAllBytes(new File(path).toPath());
		}
		catch (IOException e)
		{
			// The cause is kept, so the read failure travels back through the remote call with its
			// reason.
			throw new RemoteException("Cannot read \"" + path + "\"", e);
		}
	}

	public byte[] getData()
	{
		return data;
	}

	public void writeTo(OutputStream out) throws IOException
	{
		// readIn must have filled data first. With no data, the write fails on null.
		out.write(data);
		out.flush();
	}
}
