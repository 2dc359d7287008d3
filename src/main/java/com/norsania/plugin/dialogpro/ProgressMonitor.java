/*
 * Gives scripts a Swing progress monitor. The four-argument constructor creates the monitor with a
 * range and sets it to the minimum. js_setProgress stores the value and note in static fields and
 * queues an Update, which copies them into the monitor on the event dispatch thread. The cancel
 * checks close the monitor once the user has canceled. The monitor, counter and note are all
 * static, so every instance works on the monitor built most recently.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class ProgressMonitor implements IScriptObject
{
	/**
	 * Static, so each use of the four-argument constructor replaces the monitor that all instances
	 * use.
	 */
	private static javax.swing.ProgressMonitor progressMonitor;

	/**
	 * counter and note carry values from the calling thread to Update, which reads them only when
	 * it runs.
	 */
	static int counter = 0;
	static String note = "";

	public ProgressMonitor()
	{
	}

	public ProgressMonitor(Window frame, String message, Number minimum, Number maximum)
	{
		// Passing a non-null note (a single space) reserves the note line that setNote later
		// fills. The minimum and maximum are cut to int, so 2.7 becomes 2.
		progressMonitor = new javax.swing.ProgressMonitor(frame, DialogProProvider.resolveText(message, false), " ", minimum.intValue(), maximum.intValue());
		progressMonitor.setProgress(minimum.intValue());
	}

	public void js_setProgress(Number value, String progressMessage)
	{
		// A null value queues nothing, but the cancel check below still runs. After a cancel, no
		// more values are queued.
		if (value != null && !progressMonitor.isCanceled())
		{
			ProgressMonitor.note = DialogProProvider.resolveText(progressMessage, false);
			ProgressMonitor.counter = value.intValue();
			// The change is queued for the event thread, not applied here. If another call changes
			// counter and note before this Update runs, it shows the newer values.
			SwingUtilities.invokeLater(new Update());
		}
		if (progressMonitor.isCanceled())
		{
			progressMonitor.close();
		}
	}

	

	public boolean js_isCanceled()
	{
		// Closes the monitor before reporting true, so the dialog goes away as soon as the script
		// learns of the cancel.
		if (progressMonitor.isCanceled())
		{
			progressMonitor.close();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Sets the time to wait before deciding whether to show the progress dialog.
	 * 
	 * @param milliseconds Time in milliseconds
	 */
	public void js_setMillisToDecideToPopup(int milliseconds)
	{
		progressMonitor.setMillisToDecideToPopup(milliseconds);
	}

	/**
	 * Sets the time it takes for the progress dialog to appear.
	 * 
	 * @param milliseconds Time in milliseconds
	 */
	public void js_setMillisToPopup(int milliseconds)
	{
		progressMonitor.setMillisToPopup(milliseconds);
	}
	

	class Update implements Runnable
	{
		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			progressMonitor.setProgress(counter);
			// A null note skips setNote, so the note already shown stays in place.
			if (note != null)
			{
				progressMonitor.setNote(note);
			}
		}
	};

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		// Only setProgress has parameter names; any other method name gives null.
		if (method.equals("setProgress"))
		{
			return new String[] { "value", "[String additionalNote]" };
		}
		return null;
	}

	public String getSample(String method)
	{
		StringBuffer sb = new StringBuffer();
		if (method.equals("setProgress"))
		{
			sb.append("// Increase the progress\n");
			sb.append("	// When the progress is runing, you can provide\n");
			sb.append("	// a second line of text underneath the message\n");
			sb.append("	// that shows the user for example that \n");
			sb.append("	// record x of y has been processed\n");
			sb.append("	vProgress.setProgress(i, 'Processed record ' + i + ' of ' + vMaximum);\n");
		}
		else if (method.equals("isCanceled"))
		{
			sb.append("// The progress dialog has a cancel button\n");
			sb.append("	// you can check if the user canceled by calling\n");
			sb.append("	if (vProgress.isCanceled()) {\n");
			sb.append("		// User canceled\n");
			sb.append("		// decide what to do: here rollback and cancel\n");
			sb.append("		return;\n");
			sb.append("	}\n");
		}
		// Returns null for methods that have no sample.
		return sb.length() > 0 ? sb.toString() : null;
	}

	public String getToolTip(String method)
	{
		if (method.equals("isCanceled"))
		{
			return "Returns true if the user hits the Cancel button in the progress dialog.";
		}
		else if (method.equals("setMillisToDecideToPopup"))
		{
			return "Specifies the amount of time to wait before deciding whether or not to popup a progress monitor.";
		}
		else if (method.equals("setMillisToPopup"))
		{
			return "Specifies the amount of time it will take for the popup to appear.";
		}
		else if (method.equals("setProgress"))
		{
			return "Specify the current value of the progress. Optionally provide the additional note that is displayed along with the progress message.";
		}
		return null;
	}

	public boolean isDeprecated(String arg0)
	{
		return false;
	}
}
