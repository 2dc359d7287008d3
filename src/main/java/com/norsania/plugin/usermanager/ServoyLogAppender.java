/*
 * A log4j appender that formats each event with its own layout and forwards the text to Servoy's
 * Debug logging at the matching level.
 */
package com.norsania.plugin.usermanager;

import com.servoy.j2db.util.Debug;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class ServoyLogAppender extends AppenderSkeleton 
{
	/**
	 * Kept apart from AppenderSkeleton's own layout and used for every event, so it must be
	 * non-null.
	 */
	private Layout layout;
	
	public ServoyLogAppender(Layout layout){
		this.layout = layout;
	}
	
	@Override
	protected void append(LoggingEvent event) 
	{
		// Skips empty and newline-only output. Otherwise it strips one trailing \n and a \r before
		// it, so "x\r\n" becomes "x".
		String msg = layout.format(event);
		if (!msg.equals("") && !msg.equals("\n"))
		{
			if (msg.endsWith("\n"))
			{
				msg = msg.substring(0, msg.length() - 1);
				if (msg.endsWith("\r"))
				{
					msg = msg.substring(0, msg.length() - 1);
				}
			}
			// Events at any level other than the six checked here are dropped.
			if (event.getLevel() == Level.TRACE)
			{
				Debug.trace(msg);
			}		
			else if (event.getLevel() == Level.DEBUG)
			{
				Debug.debug(msg);
			}
			else if (event.getLevel() == Level.INFO)
			{
				Debug.log(msg);
			}
			else if (event.getLevel() == Level.WARN)
			{
				Debug.warn(msg);
			}
			else if (event.getLevel() ==Level.ERROR)
			{
				Debug.error(msg);
			}
			else if (event.getLevel() ==Level.FATAL)
			{
				Debug.fatal(msg);		
			}
		}
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

}
