/*
 * Runs one file transfer between the client and the server on its own thread, which each
 * constructor starts as its last step. run picks one of four routines from the direction and
 * whether a DB mapping is set: download a blob, download a server file, upload a local file into a
 * blob, or upload a local file to a server path. Each routine opens a transfer on the service and
 * moves the data in chunks. It checks the progress monitor for cancel, refreshes the monitor with
 * messages filled from the status templates, and then closes the transfer. Each routine's finally
 * block sets the progress to 100 and calls callMethod, which hands success and isAborted to the
 * provider's executeMethod.
 */
package com.norsania.plugin.usermanager;

import com.servoy.j2db.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;

/**
 * The object is its own thread target. A constructor sets the fields before the thread starts, and
 * afterwards only the transfer thread reads them or changes isAborted.
 */
public class FileTransferClient implements Runnable
{
	private java.io.File targetFile;
	private String fileName;
	private DBMapping mapping;
	private Object[] pkValues;
	private JSServerFile serverSourceFile;
	private java.io.File localSourceFile;
	private String targetPath;
	/**
	 * Compared with the provider's download and upload constants in run, and used to pick the
	 * status and status-area templates.
	 */
	private int direction;
	/**
	 * Optional callback; when it is null, callMethod does nothing.
	 */
	private Function methodToCall;
	private Thread transferThread;
	private Object[] methodArgs;
	private ProgressMonitor progressMonitor;
	/**
	 * Fills %%total%% in the templates and sets the expected chunk count that spaces out progress
	 * updates.
	 */
	private long totalBytes;
	private Logger _logger = Logger.getLogger("de.servoyplugins.usermanager.FileTransferClient");
	/**
	 * Set to true only when a routine sees the monitor cancelled, and reported to the callback
	 * next to the success flag.
	 */
	private boolean isAborted = false;
	private UserManagerProvider provider;
	/**
	 * Byte formats for formatBytes; the KB and MB forms show one decimal, so 1536 bytes prints as
	 * 1.5 KB.
	 */
	private static final DecimalFormat B_FORMAT = new DecimalFormat("#,### bytes");
	private static final DecimalFormat KB_FORMAT = new DecimalFormat("#.0 KB");
	private static final DecimalFormat MB_FORMAT = new DecimalFormat("#.0 MB");
	private static final DecimalFormat GB_FORMAT = new DecimalFormat("#,###.0 GB");
	
	/**
	 * Rate formats for formatBitPerSecond, with the same decimal rules as the byte formats above.
	 */
	private static final DecimalFormat Bs_FORMAT = new DecimalFormat("#,### Bit/s");
	private static final DecimalFormat KBs_FORMAT = new DecimalFormat("#.0 KBit/s");
	private static final DecimalFormat MBs_FORMAT = new DecimalFormat("#.0 MBit/s");
	private static final DecimalFormat GBs_FORMAT = new DecimalFormat("#,###.0 GBit/s");
	/**
	 * Equals 7168 bytes, the buffer size for each upload write, and the divisor for the expected
	 * chunk count in every routine.
	 */
	private static final int chunkSize = 7 * 1024; // 7k


	/**
	 * Sets up a transfer that carries a DB mapping, primary key values and a target file; the
	 * caller supplies totalSize. A null fileName becomes empty because String.replace would throw
	 * a NullPointerException on a null replacement.
	 */
	public FileTransferClient(UserManagerProvider provider, int direction, File targetFile, DBMapping mapping, Object[] pkValues,
			Function method, Object[] methodArgs, String fileName, long totalSize)
	{
		this.provider = provider;
		if (fileName == null)
			fileName = "";
		this.direction = direction;
		this.targetFile = targetFile;
		this.fileName = fileName;
		this.mapping = mapping;
		this.methodToCall = method;
		this.methodArgs = methodArgs;
		this.totalBytes = totalSize;
		this.pkValues = pkValues;
		progressMonitor = new ProgressMonitor(provider, direction, fileName);
		transferThread = new Thread(this);
		// The thread starts only after all fields are set, so run sees them. The constructor
		// returns at once, and the outcome arrives only through the callback.
		transferThread.start();
	}

	/**
	 * Sets up a download of a server file, taking name and size from the JSServerFile. mapping
	 * stays null, so with download direction run picks getFile.
	 */
	public FileTransferClient(UserManagerProvider provider, int direction, File file, JSServerFile sourceFile, Function method, Object[] methodArgs)
	{
		this.provider = provider;
		this.direction = direction;
		this.targetFile = file;
		this.serverSourceFile = sourceFile;
		this.fileName = sourceFile.js_getName();
		this.totalBytes = sourceFile.js_size();
		this.methodToCall = method;
		this.methodArgs = methodArgs;
		progressMonitor = new ProgressMonitor(provider, direction, sourceFile.js_getName());
		transferThread = new Thread(this);
		transferThread.start();

	}

	/**
	 * Sets up an upload of a local file to targetPath. File.length gives 0 for a missing file, so
	 * formatBytes then prints an empty total. mapping stays null, so with upload direction run
	 * picks uploadFile.
	 */
	public FileTransferClient(UserManagerProvider provider, int direction, File file, String targetPath, Function method, Object[] methodArgs)
	{
		this.provider = provider;
		this.direction = direction;
		this.localSourceFile = file;
		this.totalBytes = this.localSourceFile.length();
		this.targetPath = targetPath;
		this.methodToCall = method;
		this.methodArgs = methodArgs;
		this.fileName = file.getName();
		progressMonitor = new ProgressMonitor(provider, direction, localSourceFile.getName());
		transferThread = new Thread(this);
		transferThread.start();

	}

	/**
	 * Sets up an upload of a local file into the row that mapping and pkValues identify; with
	 * upload direction run picks uploadFileToDB.
	 */
	public FileTransferClient(UserManagerProvider provider, int direction, File sourceFile, DBMapping mapping, Object[] pkValues, Function method, Object[] methodArgs)
	{
		this.provider = provider;
		this.direction = direction;
		this.localSourceFile = sourceFile;
		this.totalBytes = localSourceFile.length();
		this.mapping = mapping;
		this.methodToCall = method;
		this.methodArgs = methodArgs;
		this.pkValues = pkValues;
		this.fileName = sourceFile.getName();
		progressMonitor = new ProgressMonitor(provider, direction, sourceFile.getName());
		transferThread = new Thread(this);
		transferThread.start();
	}

	/**
	 * Picks the largest binary unit the value reaches and divides as a double. For example,
	 * 5,242,880 bytes is at least 1024*1024 but below 1024^3, so it prints 5.0 MB. Zero or
	 * negative sizes give an empty string.
	 */
	private static String formatBytes(long bytes)
	{
		String result = "";
		double divider;
		if (bytes <= 0)
			return result;
		if (bytes < 1024)
		{
			result = B_FORMAT.format(bytes);
		}
		else if (bytes < 1024 * 1024)
		{
			divider = 1024;
			result = KB_FORMAT.format(bytes / divider);
		}
		else if (bytes < 1024 * 1024 * 1024)
		{
			divider = 1024 * 1024;
			result = MB_FORMAT.format(bytes / divider);
		}
		else
		{
			divider = 1024 * 1024 * 1024;
			result = GB_FORMAT.format(bytes / divider);
		}
		return result;
	}

	/**
	 * Chooses the unit from the byte rate but formats eight times that value. For example, 2048
	 * bytes/s falls in the KB branch, and 16384 bits divided by 1024 prints 16.0 KBit/s, while 100
	 * bytes/s prints 800 Bit/s.
	 */
	private static String formatBitPerSecond(long bytePerSecond)
	{
		long bitPerSecond = bytePerSecond * 8;
		String result = "";
		double divider = 0;
		if (bytePerSecond < 1024)
		{
			result = Bs_FORMAT.format(bitPerSecond);
		}
		else if (bytePerSecond < 1024 * 1024)
		{
			divider = 1024;
			result = KBs_FORMAT.format(bitPerSecond / divider);
		}
		else if (bytePerSecond < 1024 * 1024 * 1024)
		{
			divider = 1024 * 1024;
			result = MBs_FORMAT.format(bitPerSecond / divider);
		}
		else
		{
			divider = 1024 * 1024 * 1024;
			result = GBs_FORMAT.format(bitPerSecond / divider);
		}
		return result;
	}

	/**
	 * Streams localSourceFile to the server in chunks under the UUID from startFileUpload, then
	 * closes the upload. result is true only when closeFileUpload returns true, and finally passes
	 * it to the callback.
	 */
	private void uploadFile()
	{
		java.io.InputStream fileData = null;
		java.util.Date current;
		boolean result = false;
		// The templates are filled once with size and name, and each update fills %%sent%% and
		// %%throughput%% into fresh copies of these strings.
		String progressString = UserManagerProvider._fileTransferSettings.getStatusForType(direction).replace("%%total%%", formatBytes(totalBytes))
				.replace("%%filename%%", fileName);
		String statusAreaText = UserManagerProvider._fileTransferSettings.getStatusAreaForType(direction).replace("%%total%%", formatBytes(totalBytes))
				.replace("%%filename%%", fileName);
		String progressMessage;
		String statusAreaMessage;
		UUID uuid = null;
		long bytesSent = 0;
		long bytePerSecond;
		progressMonitor.setProgress(0, "", "");
		UserManagerService service = provider.getService();
		try
		{
			fileData = new FileInputStream(localSourceFile);
			_logger.debug("Starting to upload file " + localSourceFile.getAbsolutePath());
			// uuid stays null if this call fails, so finally only aborts an upload that was
			// actually started and not closed.
			uuid = service.startFileUpload(targetPath);
			int chunksWritten = 0;
			int intervalsReached = 1;
			// interval is the number of chunks per progress step. A 7,168,000-byte file gives 1000
			// chunks and an interval of 10, so the bar moves every 10 chunks. Below 100 expected
			// chunks the interval is 0, and no progress updates are sent before finally sets 100.
			int chunksToSend = Math.round(totalBytes / chunkSize);
			int interval = chunksToSend / 100;
			long timeDiff;
			java.util.Date start = new java.util.Date();
			byte[] buffer = new byte[chunkSize];
			// Reading one chunk ahead lets the loop stop as soon as read returns -1; an empty file
			// sends nothing and goes straight to close.
			int read = fileData.read(buffer);
			while (read > -1)
			{
				// Cancel is checked before each write, so a cancelled upload never sends another
				// chunk. The return still runs finally, which calls the callback with isAborted
				// true.
				if (progressMonitor.isCanceled())
				{
					isAborted = true;
					_logger.debug("User cancelled file transfer");
					service.abortFileUpload(uuid);
					uuid = null;
					return;
				}
				// Only the first read bytes are sent, so a short last chunk carries no leftover
				// data from the previous read.
				service.writeToFileUpload(uuid, buffer, 0, read);
				bytesSent += read;
				read = fileData.read(buffer);
				chunksWritten += 1;
				// Testing interval != 0 first keeps the modulo from dividing by zero.
				if ((interval != 0) && (chunksWritten != 0) && (chunksWritten % interval == 0))
				{
					progressMessage = progressString.replace("%%sent%%", formatBytes(bytesSent));
					statusAreaMessage = statusAreaText.replace("%%sent%%", formatBytes(bytesSent));
					current = new java.util.Date();
					// Elapsed time is counted in whole seconds, so during the first second no
					// update is sent and intervalsReached does not advance. For example, 3,000,000
					// bytes after 2 seconds gives 1,500,000 bytes/s.
					timeDiff = (current.getTime() - start.getTime()) / 1000;
					if (timeDiff > 0)
					{
						bytePerSecond = bytesSent / timeDiff;
						progressMessage = progressMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
						statusAreaMessage = statusAreaMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
						// The progress value is the count of updates shown so far, not a
						// percentage of bytes.
						progressMonitor.setProgress(intervalsReached, progressMessage, statusAreaMessage);
						intervalsReached += 1;
					}
				}
			}
			// Clearing uuid after a successful close keeps finally from aborting a finished
			// upload.
			result = service.closeFileUpload(uuid);
			uuid = null;
		}
		catch (FileNotFoundException e)
		{
			Debug.error(e);
		}
		catch (RemoteException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		finally
		{
			// The monitor reaches its end in every outcome, including an exception or cancel.
			progressMonitor.setProgress(100, "", "");
			if (uuid != null)
			{
				try
				{
					service.abortFileUpload(uuid);
				}
				catch (RemoteException e)
				{
					Debug.error(e);
				}
			}
			if (fileData != null)
			{
				try
				{
					fileData.close();
				}
				catch (IOException e)
				{
					Debug.error(e);
				}
			}
			// The callback runs last, after the stream is closed. On cancel or exception, result
			// is still false.
			callMethod(result);
		}
	}

	/**
	 * Uses the same chunk loop as uploadFile, but the transfer is opened by startDbUpload for the
	 * row of mapping and pkValues and finished by closeDbUpload. The chunks still go through
	 * writeToFileUpload with that UUID.
	 */
	private void uploadFileToDB()
	{

		java.io.InputStream fileData = null;
		boolean result = false;
		java.util.Date start;
		java.util.Date current;
		UserManagerService service = provider.getService();
		String progressString = UserManagerProvider._fileTransferSettings.getStatusForType(direction).replace("%%total%%", formatBytes(totalBytes))
				.replace("%%filename%%", fileName);
		String statusAreaText = UserManagerProvider._fileTransferSettings.getStatusAreaForType(direction).replace("%%total%%", formatBytes(totalBytes))
				.replace("%%filename%%", fileName);
		String progressMessage;
		String statusAreaMessage;
		progressMonitor.setProgress(0, "", "");
		long timeDiff;
		long bytesSent = 0;
		// As in uploadFile, the upload is only closed on the normal path. On error or cancel,
		// result stays false.
		UUID uuid;
		try
		{
			_logger.debug("Starting to upload file " + localSourceFile.getAbsolutePath());

			fileData = new FileInputStream(localSourceFile);
			uuid = service.startDbUpload(mapping, pkValues);
			int chunksWritten = 0;
			int intervalsReached = 1;
			int chunksToSend = Math.round(totalBytes / chunkSize);
			int interval = chunksToSend / 100;
			start = new java.util.Date();
			long bytePerSecond;
			byte[] buffer = new byte[chunkSize];
			int read = fileData.read(buffer);
			while (read > -1)
			{

				// Check if user has canceled progressbar.
				if (progressMonitor.isCanceled())
				{
					isAborted = true;
					_logger.debug("User cancelled file transfer");
					service.abortDbUpload(uuid);
					return;
				}
				service.writeToFileUpload(uuid, buffer, 0, read);
				bytesSent += read;
				read = fileData.read(buffer);
				chunksWritten += 1;

				if ((interval != 0) && (chunksWritten != 0) && (chunksWritten % interval == 0))
				{
					progressMessage = progressString.replace("%%sent%%", formatBytes(bytesSent));
					statusAreaMessage = statusAreaText.replace("%%sent%%", formatBytes(bytesSent));

					current = new java.util.Date();
					timeDiff = (current.getTime() - start.getTime()) / 1000;
					if (timeDiff > 0)
					{
						bytePerSecond = bytesSent / timeDiff;
						progressMessage = progressMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
						statusAreaMessage = statusAreaMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
						progressMonitor.setProgress(intervalsReached, progressMessage, statusAreaMessage);
						intervalsReached += 1;
					}
				}
			}
			_logger.debug("Wrote " + bytesSent + " bytes to server");
			_logger.trace("Calling server to update blob column in table");
			// closeDbUpload alone decides the result; the log lines below only report it.
			result = service.closeDbUpload(uuid);
			if (result)
			{
				_logger.debug("Upload of file " + localSourceFile.getAbsolutePath() + " to DB completed");
			}
			else
			{
				_logger.warn("Upload of file " + localSourceFile.getAbsolutePath() + " to DB failed");
			}
		}
		catch (FileNotFoundException e)
		{
			Debug.error(e);
		}
		catch (RemoteException e)
		{
			Debug.error(e);
		}
		catch (IOException e)
		{
			Debug.error(e);
		}
		finally
		{
			progressMonitor.setProgress(100, "", "");
			if (fileData != null)
			{
				try
				{
					fileData.close();
					_logger.trace("Successfully closed InputStream.");
				}
				catch (IOException e)
				{
					_logger.error("Error closing InputStream: " + e.getMessage());
					e.printStackTrace();
				}
			}
			callMethod(result);

		}
	}

	/**
	 * Downloads a blob into targetFile. readFromFileDownload is polled until it returns null, each
	 * array is written as it arrives, and closeFileDownload then gives the result. The output file
	 * is created before any server call and is deleted whenever the result is false.
	 */
	private void getFileFromDB()
	{
		UserManagerService service = provider.getService();
		boolean result = false;
		java.io.OutputStream fileOut = null;
		_logger.trace("Creating FileOutputStream \"" + targetFile + "\"");
		try
		{
			fileOut = new java.io.FileOutputStream(targetFile);
			java.util.Date start;
			java.util.Date current;
			long timeDiff;
			String progressString = UserManagerProvider._fileTransferSettings.getStatusForType(direction).replace("%%total%%", formatBytes(totalBytes))
					.replace("%%filename%%", fileName);
			String statusAreaText = UserManagerProvider._fileTransferSettings.getStatusAreaForType(direction).replace("%%total%%", formatBytes(totalBytes))
					.replace("%%filename%%", fileName);
			String progressMessage;
			String statusAreaMessage;
			progressMonitor.setProgress(0, "", "");
			_logger.trace("Calling server to write to create InputStream");
			// A null UUID skips the loop and leaves result false, so finally deletes the empty
			// file it created.
			UUID uuid = service.startDbDownload(mapping, pkValues);
			_logger.trace("Received UUID " + uuid);
			int chunksWritten = 0;
			int intervalsReached = 1;
			int chunksToReceive = Math.round(totalBytes / chunkSize);
			int interval = chunksToReceive / 100;
			int bytesSent = 0;

			start = new java.util.Date();
			long bytePerSecond;
			byte bytes[] = new byte[0];
			if (uuid != null)
			{
				while (bytes != null)
				{
					// A null array marks the end of the data; that last pass writes nothing, and
					// the loop condition then exits.
					bytes = service.readFromFileDownload(uuid);
					if (bytes != null)
					{
						fileOut.write(bytes);
						chunksWritten += 1;
						bytesSent += bytes.length;
					}
					// Check if user has canceled progressbar.
					if (progressMonitor.isCanceled())
					{
						isAborted = true;
						_logger.debug("User cancelled file transfer");
						// The close result is ignored here; result stays false, so finally deletes
						// the partial file and the callback gets false with isAborted true.
						service.closeFileDownload(uuid);
						return;
					}
					if ((interval != 0) && (chunksWritten != 0) && (chunksWritten % interval == 0))
					{
						progressMessage = progressString.replace("%%sent%%", formatBytes(bytesSent));
						statusAreaMessage = statusAreaText.replace("%%sent%%", formatBytes(bytesSent));

						current = new java.util.Date();
						timeDiff = (current.getTime() - start.getTime()) / 1000;
						if (timeDiff > 0)
						{
							bytePerSecond = bytesSent / timeDiff;
							progressMessage = progressMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
							statusAreaMessage = statusAreaMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
							progressMonitor.setProgress(intervalsReached, progressMessage, statusAreaMessage);
							intervalsReached += 1;
						}
					}
				}
				_logger.trace("Wrote " + bytesSent + " bytes to stream");
				_logger.trace("Calling server to close stream");
				result = service.closeFileDownload(uuid);
			}
		}
		catch (FileNotFoundException e)
		{
			_logger.error("Failed to create fileOutputStream for file \"" + targetFile + "\" (file not found)");
			Debug.error(e);
		}
		catch (RemoteException e)
		{
			_logger.error("RemoteException occured during file download: " + e.getMessage());
			Debug.error(e);
		}
		catch (IOException e)
		{
			_logger.error("IOException occured during file download: " + e.getMessage());
			Debug.error(e);
		}
		finally
		{
			if (fileOut != null)
			{
				try
				{
					fileOut.close();
				}
				catch (IOException e)
				{
					_logger.error("Error closing fileOutputStream for file \"" + targetFile + "\"");
					e.printStackTrace();
				}
			}
			// A false result covers exceptions, cancel, a null UUID and a failed close, and each
			// of these leaves no file behind.
			if (!result)

			{
				targetFile.delete();
			}
			progressMonitor.setProgress(100, "", "");
			if (!result)
			{
				targetFile.delete();
			}
			callMethod(result);
		}
	}

	/**
	 * Works like getFileFromDB, but the stream is opened by startFileDownload with the server
	 * file's absolute path. On cancel the close sits in its own try, so an IOException there is
	 * only logged before the return runs finally.
	 */
	private void getFile()
	{
		UserManagerService service = provider.getService();
		boolean result = false;
		java.io.OutputStream fileOut = null;
		UUID uuid = null;
		try
		{
			_logger.trace("Creating FileOutputStream \"" + targetFile + "\"");
			fileOut = new java.io.FileOutputStream(targetFile);
			java.util.Date start;
			java.util.Date current;
			long timeDiff;
			String progressString = UserManagerProvider._fileTransferSettings.getStatusForType(direction).replace("%%total%%", formatBytes(totalBytes))
					.replace("%%filename%%", fileName);
			String statusAreaText = UserManagerProvider._fileTransferSettings.getStatusAreaForType(direction).replace("%%total%%", formatBytes(totalBytes))
					.replace("%%filename%%", fileName);
			String progressMessage;
			String statusAreaMessage;
			progressMonitor.setProgress(0, "", "");

			_logger.trace("Calling server to write to stream");
			uuid = service.startFileDownload(serverSourceFile.js_getAbsolutePath());

			int chunksWritten = 0;
			int intervalsReached = 1;
			int chunksToReceive = Math.round(totalBytes / chunkSize);
			int interval = chunksToReceive / 100;
			int bytesSent = 0;

			start = new java.util.Date();
			long bytePerSecond;
			byte bytes[] = new byte[0];
			// When startFileDownload returns null, no data is read and the created file is deleted
			// in finally.
			if (uuid != null)
			{
				while (bytes != null)
				{
					bytes = service.readFromFileDownload(uuid);
					if (bytes != null)
					{
						fileOut.write(bytes);
						chunksWritten += 1;
						bytesSent += bytes.length;
					}

					// Check if user has canceled progressbar.
					if (progressMonitor.isCanceled())
					{
						isAborted = true;
						_logger.debug("User cancelled file transfer");
						try
						{
							service.closeFileDownload(uuid);
						}
						catch (java.io.IOException e)
						{
							_logger.warn("Error aborting stream: " + e.getMessage());
							e.printStackTrace();
						}
						return;
					}

					if ((interval != 0) && (chunksWritten != 0) && (chunksWritten % interval == 0))
					{
						progressMessage = progressString.replace("%%sent%%", formatBytes(bytesSent));
						statusAreaMessage = statusAreaText.replace("%%sent%%", formatBytes(bytesSent));

						current = new java.util.Date();
						timeDiff = (current.getTime() - start.getTime()) / 1000;
						if (timeDiff > 0)
						{
							bytePerSecond = bytesSent / timeDiff;
							progressMessage = progressMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
							statusAreaMessage = statusAreaMessage.replace("%%throughput%%", formatBitPerSecond(bytePerSecond));
							progressMonitor.setProgress(intervalsReached, progressMessage, statusAreaMessage);
							intervalsReached += 1;
						}
					}
				}
				// Only a true close keeps the written file; any other outcome leaves result false,
				// and the file is removed.
				result = service.closeFileDownload(uuid);
			}
		}
		catch (FileNotFoundException e)
		{
			_logger.error("Failed to create fileOutputStream for file \"" + targetFile + "\" (file not found)");
			Debug.error(e);
		}
		catch (RemoteException e)
		{
			_logger.error("RemoteException occured during file download: " + e.getMessage());
			Debug.error(e);
		}
		catch (IOException e)
		{
			_logger.error("IOException occured during file download: " + e.getMessage());
			Debug.error(e);
		}
		finally
		{

			if (fileOut != null)
			{
				try
				{
					fileOut.close();
				}
				catch (IOException e)
				{
					_logger.error("Error closing fileOutputStream for file \"" + targetFile + "\"");
					e.printStackTrace();
				}
			}
			if (!result)
			{
				targetFile.delete();
			}
			progressMonitor.setProgress(100, "", "");
			if (!result)
			{
				targetFile.delete();
			}
			callMethod(result);
		}
	}

	/**
	 * Passes both flags, so a cancelled transfer reports success false with aborted true, while a
	 * failed one reports false with aborted false.
	 */
	private void callMethod(boolean success)
	{
		if (methodToCall != null)
		{
			_logger.debug("Calling method");
			provider.executeMethod(methodToCall, methodArgs, success, isAborted);
		}
	}

	/**
	 * Dispatches on direction and on whether mapping is set; a direction matching neither constant
	 * runs no routine and makes no callback.
	 */
	@Override
	public void run()
	{
		if (direction == UserManagerProvider.PROGRESS_DIRECTION_DOWNLOAD && mapping != null)
		{
			// Blob-Transfer
			// this.targetFile --> target -File
			// this.mapping --> Blob-Column
			getFileFromDB();
		}
		else if (direction == UserManagerProvider.PROGRESS_DIRECTION_DOWNLOAD && mapping == null)
		{
			// File-Transfer
			// this.targetFile --> target File
			// this.serverSourceFile --> sourceFile
			getFile();
		}
		else if (direction == UserManagerProvider.PROGRESS_DIRECTION_UPLOAD && mapping != null)
		{
			// Blob Transfer
			// this.localSourceFile --> Local File
			// this.mapping --> Blob-Column
			uploadFileToDB();
		}
		else if (direction == UserManagerProvider.PROGRESS_DIRECTION_UPLOAD && mapping == null)
		{
			// File transfer
			// this.localSourceFile --> Local File
			// this.targetPath --> Server File
			uploadFile();
		}
	}
}
