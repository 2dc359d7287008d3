/*
 * Shows file-transfer progress in a Swing progress dialog and in the application status area, each
 * only when the static transfer settings on UserManagerProvider enable it. The constructor builds
 * the dialog only when showProgress is set. setProgress records the latest value and note, then
 * queues an Update on the Swing event thread to apply them.
 */
package com.norsania.plugin.usermanager;

import javax.swing.SwingUtilities;

public class ProgressMonitor 
{
	private SwingProgressMonitor progressMonitor;
	/**
	 * Latest percentage and note, written by setProgress and read later by Update on the event
	 * thread.
	 */
	private int counter = 0;
    private String note = "";
    private UserManagerProvider provider;
    
    
    public ProgressMonitor(UserManagerProvider provider, int direction, String fileName)
    {
    	this.provider = provider;
    	if (UserManagerProvider._fileTransferSettings.showProgress)
    	{
			String message = UserManagerProvider._fileTransferSettings.getMessageForType(direction);
			if (fileName == null) fileName = "";
			message = message.replace("%%filename%%", fileName);
			
	        // The range is 0 to 100, so the values given to setProgress act as percentages.
	        progressMonitor = new SwingProgressMonitor(provider._app.getCurrentWindow(),
	                message, 0, 100, direction);
	        if (note != null) progressMonitor.setNote(" ");
	        progressMonitor.setProgress(0);
	        progressMonitor.setMillisToDecideToPopup(UserManagerProvider._fileTransferSettings.millisToPopup);
    	}
    }

    public void setProgress(Number value, String progressMessage, String statusAreaMessage)
    {
    	if (UserManagerProvider._fileTransferSettings.showProgress && progressMonitor != null)
    	{
	    	if (value !=null  && !progressMonitor.isCanceled())
	    	{
	    		// Placeholders are removed, not filled in: "Sent %%sent%% of %%total%%" becomes
	    		// "Sent  of ".
	    		String msg = progressMessage.replace("%%filename%%", "");
	    		msg = msg.replace("%%sent%%", "");
	    		msg = msg.replace("%%total%%", "");
	    		msg = msg.replace("%%throughput%%", "");
	            note = msg; 
			    counter = value.intValue();
				// The dialog is touched only on the event thread. Update reads counter and note
				// when it runs, so it shows the newest values even if several calls queue up.
				SwingUtilities.invokeLater(new Update());
	    	}
	    	if (progressMonitor.isCanceled())
	    	{
	    		progressMonitor.close();
	    	}    
    	}
    	
		if (UserManagerProvider._fileTransferSettings.showStatusAreaText)
		{
    		String msg = statusAreaMessage.replace("%%filename%%", "");
    		msg = msg.replace("%%sent%%", "");
    		msg = msg.replace("%%total%%", "");
    		msg = msg.replace("%%throughput%%", "");
			provider._app.setStatusText(msg);
		}
    }

    class Update implements Runnable 
    {
		public void run() 
		{
		    progressMonitor.setProgress(counter);
		    if (note != null)
			{
				progressMonitor.setNote(note);
			}
		}
    }
    
    /**
     * Returns false when no dialog was built.
     */
    public boolean isCanceled()
    {
    	if (progressMonitor == null)
    	{
    		return false;
    	}
    	else
    	{
    		return progressMonitor.isCanceled();
    	}
    }
}
