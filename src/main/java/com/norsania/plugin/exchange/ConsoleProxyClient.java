/*
 * Forwards every Exchange request to a wrapped ExchangeServiceClient and, while the plugin's
 * debugMode is on, writes each request and its response as UTF-8 text files. Files go under a
 * per-client folder, "exchange_plugin_logs/<clientID>", created at construction in debug mode or
 * on the first write. Each request and response lands in its own type subfolder. Write failures go
 * to the plugin's error handler and never stop the request.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.util.ExchangeServiceClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class ConsoleProxyClient implements ExchangeServiceClient 
{
	private Logger logger = Logger.getLogger("Exchange.Client");
	private ExchangeProvider plugin;
	private ExchangeServiceClient client;
	private File logFolder;
	private static SimpleDateFormat fileTimeStampFormat = new SimpleDateFormat("HH_mm_ss_S");
	
	public ConsoleProxyClient(ExchangeProvider plugin, ExchangeServiceClient client)
	{
		this.plugin = plugin;
		this.client = client;
		if (plugin.debugMode)
			setupLogFolder();
	}

	private File getFolderForType(String type) 
	{
		if (logFolder == null)
			return null;
		// The type gets an "s" suffix, so "request" maps to "<logFolder>/requests".
		File typeFolder = new File(logFolder.getAbsolutePath() + File.separator + type + "s");
		if (typeFolder.exists())
			return typeFolder;
		if (typeFolder.mkdirs())
			return typeFolder;
		return null;
	}

	@Override
	public ExchangeResponse sendRequest(ExchangeRequest request)
			throws ExchangeServiceException 
	{
		// The request is written before sending, so it is logged even when the wrapped client
		// throws.
		if (plugin.debugMode)
			writeDataToFile("request", request.toString());
		
		ExchangeResponse response = client.sendRequest(request);
		if (plugin.debugMode)
			writeDataToFile("response", response.toString());
		return response;
	}

	private boolean setupLogFolder()
	{
		logFolder = new File("exchange_plugin_logs" + File.separator + plugin.getIClientPluginAccess().getClientID());
		// logFolder is already assigned here, so a failed mkdirs does not repeat setup on later
		// writes; getFolderForType's own mkdirs then decides.
		boolean success = logFolder.mkdirs();
		if (success)
			logger.debug("Created log folder \"" + logFolder.getAbsolutePath() + "\"");
		else
			logger.warn("Failed to create log folder \"" + logFolder.getAbsolutePath() + "\"");
		return success;
	}

	private void writeDataToFile(String type, String data) 
	{
		if (logFolder == null)
		{
			if (!setupLogFolder())
			{
				return;
			}
		}
		File typeFolder = getFolderForType(type);
		if (typeFolder == null)
		{
			return;
		}
		// A write at 14:05:09.007 gives "14_05_09_7.xml".
		String fileName = fileTimeStampFormat.format(new Date());
		File dataFile = new File(typeFolder + File.separator + fileName + ".xml");
		
		BufferedWriter out = null;
		try
		{
		    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile), "UTF8"));
		    out.write(data);
		    out.close();
		    // Clearing out after a clean close keeps the finally block from closing it a second
		    // time.
		    out = null;
		}
		catch (IOException e)
		{
			plugin.handleError(null, e, logger);
		}
		   finally
		   {
		      if (out != null)
		      {
		         try
		         {
		            out.close();
		         }
		         catch (IOException e)
		         {
		        	 plugin.handleError(null, e, logger);
		         }
		      }
		   }
	}

}
