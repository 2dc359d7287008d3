/*
 * Sends log4j events to the Servoy client's output, formatting each with the layout passed to the
 * constructor and dropping blank messages and one trailing line break.
 */
package com.norsania.plugin.log;

import com.servoy.j2db.plugins.IClientPluginAccess;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A logger which writes to the Servoy debug window
 *
 */
public class ServoyAppender extends AppenderSkeleton {
	private IClientPluginAccess application;
	private Layout layout;
	
	public ServoyAppender(IClientPluginAccess application, Layout layout) {
		this.application = application;
		this.layout = layout;
	}
	
	protected void append(LoggingEvent event) {
		String msg = layout.format(event);
		// Empty or newline-only messages are skipped; otherwise one trailing break is cut, so
		// "x\r\n" becomes "x" and "x\n\n" becomes "x\n".
		if (!msg.equals("") && !msg.equals("\n")) {
			// strip the trailing line break
			if (msg.endsWith("\r\n"))
				msg = msg.substring(0, msg.length() - 2);
			else if (msg.endsWith("\n"))
				msg = msg.substring(0, msg.length() - 1);
			application.output(msg);
		}
	}

	@Override
	public void close() {
	}

	public boolean requiresLayout() {
		return true;
	}

}
