package com.norsania.plugin.usermanager;

import com.servoy.j2db.scripting.IScriptObject;

/**
 * Contains settings for file  transfers
 */
public class FileTransferSettings implements IScriptObject {

	// We recommend leaving the default values here (and only change them via JavaScript).
	// Those are just used whenever the user forgets to set _some_ values. So feel free to update these values if you like.
	// By doing this you can quickly customize the defaults, so you don't have to do all the changes via JavaScript

	private String downloadTitle = "File download";
	private String uploadTitle = "File upload";
	/**
	 * -1 for both coordinates means the dialog is centred; a position is used only when both X and
	 * Y are set.
	 */
	protected int locationX = -1;
	protected int locationY = -1;
	/**
	 * -1 means no explicit width has been set.
	 */
	protected int width = -1;
	/**
	 * The %%name%% markers are placeholders that are replaced with live values; the leading <html>
	 * makes Swing render the bold tag.
	 */
	private String uploadMessage = "<html>Uploading file <b>%%filename%%</b>";
	private String downloadMessage = "<html>Downloading file <b>%%filename%%</b>";
	private String uploadStatus = "<html>Transferred %%sent%% of %%total%% (%%throughput%%)";
	private String downloadStatus = "<html>Transferred %%sent%% of %%total%% (%%throughput%%)";
	private String uploadStatusAreaText = "<html>Transferring %%filename%%: %%sent%% of %%total%% uploaded (%%throughput%%)";
	private String downloadStatusAreaText = "<html>Transferring %%filename%%: %%sent%% of %%total%% downloaded (%%throughput%%)";
	/**
	 * Delay before the dialog pops up, so short transfers can finish without ever showing it.
	 */
	protected int millisToPopup = 2000;
	protected boolean showProgress = true;
	protected boolean showStatusAreaText = true;

	/**
	 * Needed only to resolve i18n: keys in the text setters; null when the no-argument constructor
	 * is used.
	 */
	private UserManagerProvider provider;
	
	public FileTransferSettings()
	{
		super();
	}

	public FileTransferSettings(UserManagerProvider provider)
	{
		super();

		this.provider = provider;
	}

	/**
	 * Gets the dialog title for downloads.
	 * 
	 * @sample
	 * // Gets the dialog title for downloads.
	 * vTitle = vProgressDialogSettings.downloadTitle;
	 * 
	 */
	public String js_getDownloadTitle()
	{
		return downloadTitle;
	}

	/**
	 * Gets the dialog title for uploads.
	 * 
	 * @sample
	 * // Gets the dialog title for uploads.
	 * vTitle = vProgressDialogSettings.uploadTitle;
	 * 
	 */
	public String js_getUploadTitle()
	{
		return uploadTitle;
	}

	/**
	 * Gets the X coordinate where the dialog should appear. Only used if also the locationY is set. Set to -1 to center.
	 * 
	 * @sample
	 * // Gets the X coordinate where the dialog should appear. Only used if also the locationY is set. Set to -1 to center.
	 * vX = vProgressDialogSettings.locationX;
	 * 
	 */
	public int js_getLocationX()
	{
		return this.locationX;
	}

	/**
	 * Gets the Y coordinate where the dialog should appear. Only used if also the locationX is set. Set to -1 to center.
	 * 
	 * @sample
	 * // Gets the Y coordinate where the dialog should appear. Only used if also the locationX is set. Set to -1 to center.
	 * vY = vProgressDialogSettings.locationY;
	 * 
	 */
	public int js_getLocationY()
	{
		return this.locationY;
	}

	/**
	 * Gets the width of the dialog.
	 * 
	 * @sample
	 * //Gets the width of the dialog.
	 * vWidth = vProgressDialogSettings.width;
	 * 
	 */
	public int js_getWidth()
	{
		return this.width;
	}

	/**
	 * Gets the message text for uploads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * 
	 * @sample
	 * // Gets the message text for uploads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * vMessage = vProgressDialogSettings.uploadMessage;
	 * 
	 */
	public String js_getUploadMessage()
	{
		return uploadMessage;
	}

	/**
	 * Gets the message text for downloads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * 
	 * @sample
	 * // Gets the message text for downloads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * vMessage = vProgressDialogSettings.downloadMessage;
	 * 
	 */
	public String js_getDownloadMessage()
	{
		return downloadMessage;
	}

	/**
	 * Gets the status text for uploads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b>
	 * (total data) and <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets the status text for uploads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b>
	 * // (total data) and <b>throughput</b>.
	 * vStatus = vProgressDialogSettings.uploadStatus;
	 * 
	 */
	public String js_getUploadStatus()
	{
		return uploadStatus;
	}

	/**
	 * Gets the status text for downloads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b>
	 * (total data) and <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets the status text for downloads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data
	 * // already moved), <b>total</b> (total data) and <b>throughput</b>.
	 * vStatus = vProgressDialogSettings.downloadStatus;
	 * 
	 */
	public String js_getDownloadStatus()
	{
		return downloadStatus;
	}

	/**
	 * Gets the status <b>area</b> text for downloads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets the status <b>area</b> text for downloads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and
	 * // <b>throughput</b>.
	 * vStatus = vProgressDialogSettings.downloadStatusAreaText;
	 * 
	 */
	public String js_getDownloadStatusAreaText()
	{
		return downloadStatusAreaText;
	}

	/**
	 * Gets the status <b>area</b> text for uploads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets the status <b>area</b> text for uploads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and
	 * // <b>throughput</b>.
	 * vStatus = vProgressDialogSettings.uploadStatusAreaText;
	 * 
	 */
	public String js_getUploadStatusAreaText()
	{
		return uploadStatusAreaText;
	}

	/**
	 * Gets the number of milliseconds after which the dialog should appear.
	 * 
	 * @sample
	 * // Gets the number of milliseconds after which the dialog should appear.
	 * vMillis = vProgressDialogSettings.millisToPopup;
	 * 
	 */
	public int js_getMillisToPopup()
	{
		return millisToPopup;
	}

	/**
	 * Gets / Sets the dialog titel for downloads.
	 * 
	 * @param title dialog titel as a String.
	 * 
	 * @sample
	 * // Gets / Sets the dialog titel for downloads.
	 * vProgressDialogSettings.downloadTitle = 'New dialog title';
	 * 
	 */
	public void js_setDownloadTitle(String title)
	{
		downloadTitle = title;
	}

	/**
	 * Gets / Sets the dialog titel for uploads.
	 * 
	 * @param title dialog titel as a String.
	 * 
	 * @sample
	 * // Gets / Sets the dialog titel for uploads.
	 * vProgressDialogSettings.uploadTitle = 'New dialog title';
	 * 
	 */
	public void js_setUploadTitle(String title)
	{
		uploadTitle = title;
	}

	/**
	 * Gets / Sets the x coordinate where the dialog should appear. Only used if also the locationY is set. Set to -1 to center.
	 * 
	 * @param x as int; set -1 to center it.
	 * 
	 * @sample
	 * // Gets / Sets the x coordinate where the dialog should appear. Only used if also the locationY is set. Set to -1 to center.
	 * vProgressDialogSettings.locationX = 55;
	 * 
	 */
	public void js_setLocationX(int x)
	{
		this.locationX = x;
	}

	/**
	 * Gets / Sets the y coordinate where the dialog should appear. Only used if also the locationX is set. Set to -1 to center.
	 * 
	 * @param y as int; set -1 to center it.
	 * 
	 * @sample
	 * // Gets / Sets the Y coordinate where the dialog should appear. Only used if also the locationX is set. Set to -1 to center.
	 * vProgressDialogSettings.locationY = 55;
	 * 
	 */
	public void js_setLocationY(int y)
	{
		this.locationY = y;
	}

	/**
	 * Gets / Sets the width of the dialog.
	 * 
	 * @param width as int
	 * 
	 * @sample
	 * // Gets / Sets the width of the dialog.
	 * vProgressDialogSettings.width = 100;
	 * 
	 */
	public void js_setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * Gets / Sets the message text for uploads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * 
	 * @param msg message text as a String; if started with 'i18n:' will be translated as a i18n key. Supported parameters are: <b>filename</b>.
	 * 
	 * @sample
	 * // Gets / Sets the message text for uploads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * vProgressDialogSettings.uploadMessage = 'This is a message for %%filename%%';
	 * 
	 */
	public void js_setUploadMessage(String msg)
	{
		// A null msg throws NullPointerException here, and an i18n: prefix needs the provider from
		// the two-argument constructor; with the no-argument constructor provider is null and this
		// line throws.
		if (msg.startsWith("i18n:"))
		{
			// The translated text replaces the key before it is stored, so changing the locale
			// later does not retranslate it; the getter returns the translated text, not the key.
			msg = provider._app.getI18NMessage(msg, null);
		}

		this.uploadMessage = msg;
	}

	/**
	 * Gets / Sets the message text for downloads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * 
	 * @param msg message text as a String; if started with 'i18n:' will be translated as a i18n key. Supported parameters are: <b>filename</b>.
	 * 
	 * @sample
	 * // Gets / Sets the message text for downloads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>.
	 * vProgressDialogSettings.downloadMessage = 'This is a message for %%filename%%';
	 * 
	 */
	public void js_setDownloadMessage(String msg)
	{
		// Same rule as js_setUploadMessage: null input throws, and the i18n: branch needs a
		// non-null provider.
		if (msg.startsWith("i18n:"))
		{
			msg = provider._app.getI18NMessage(msg, null);
		}

		this.downloadMessage = msg;
	}

	/**
	 * Gets / Sets the status text for uploads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b>
	 * (total data) and <b>throughput</b>.
	 * 
	 * @param status status text as a String; if started with 'i18n:' will be translated as a i18n key. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b> (total data) and
	 * <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets / Sets the status text for uploads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already
	 * // moved), <b>total</b> (total data) and <b>throughput</b>.
	 * vProgressDialogSettings.uploadStatus = 'Sent %%sent%%';
	 * 
	 */
	public void js_setUploadStatus(String status)
	{
		// Null status throws here; the i18n: branch dereferences provider, which is null when
		// built with the no-argument constructor.
		if (status.startsWith("i18n:"))
		{
			status = provider._app.getI18NMessage(status, null);
		}

		this.uploadStatus = status;
	}

	/**
	 * Gets / Sets the status text for downloads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b>
	 * (total data) and <b>throughput</b>.
	 * 
	 * @param status status text as a String; if started with 'i18n:' will be translated as a i18n key. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b> (total data) and
	 * <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets / Sets the status text for downloads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already
	 * // moved), <b>total</b> (total data) and <b>throughput</b>.
	 * vProgressDialogSettings.downloadStatus = 'Sent %%sent%%';
	 * 
	 */
	public void js_setDownloadStatus(String status)
	{
		// Same null and provider rules as js_setUploadStatus.
		if (status.startsWith("i18n:"))
		{
			status = provider._app.getI18NMessage(status, null);
		}

		this.downloadStatus = status;
	}

	/**
	 * Gets / Sets the status <b>area</b> text for uploads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>.
	 * 
	 * @param status status text as a String; if started with 'i18n:' will be translated as a i18n key. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b>
	 * (total data) and <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets / Sets the status <b>area</b> text for uploads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and
	 * // <b>throughput</b>.
	 * vProgressDialogSettings.uploadStatusAreaText = '%%sent%%';
	 */
	public void js_setUploadStatusAreaText(String status)
	{
		// Same null and provider rules as js_setUploadStatus; the key is resolved once at set
		// time.
		if (status.startsWith("i18n:"))
		{
			status = provider._app.getI18NMessage(status, null);
		}

		this.uploadStatusAreaText = status;
	}

	/**
	 * Gets / Sets the status <b>area</b> text for downloads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>.
	 * 
	 * @param status status text as a String; if started with 'i18n:' will be translated as a i18n key. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b>
	 * (total data) and <b>throughput</b>.
	 * 
	 * @sample
	 * // Gets / Sets the status <b>area</b> text for downloads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and
	 * // <b>throughput</b>.
	 * vProgressDialogSettings.downloadStatusAreaText = '%%sent%%';
	 * 
	 */
	public void js_setDownloadStatusAreaText(String status)
	{
		// Same null and provider rules as js_setUploadStatus; the key is resolved once at set
		// time.
		if (status.startsWith("i18n:"))
		{
			status = provider._app.getI18NMessage(status, null);
		}

		this.downloadStatusAreaText = status;
	}

	/**
	 * Gets / Sets the amount of milliseconds after which the dialog should appear.
	 * 
	 * @param millis timeout in milliseconds as an int.
	 * 
	 * @sample
	 * // Gets / Sets the number of milliseconds after which the dialog should appear.
	 * vProgressDialogSettings.millisToPopup = 2000;
	 * 
	 */
	public void js_setMillisToPopup(int millis)
	{
		this.millisToPopup = millis;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	@SuppressWarnings("nls")
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#getParameterNames(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public String[] getParameterNames(String methodName)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#getSample(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public String getSample(String name)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("// Customize the progress dialog used for file up- and downloads\n");
		sb.append("// This is a static property, so settings need to be made only once\n");
		sb.append("\t\t\t\n");
		sb.append("// as an alternative or extra feedback, progress information can\n");
		sb.append("// be written to the status area\n");
		sb.append("\t\t\t\n");
		sb.append("// All text settings support i18n and html\n");
		sb.append("\t\t\t\n");
		sb.append("// Please note that the parameters mentioned have to be provided\n");
		// The sample shows "% %" because a literal "%%" in sample text would be taken as a
		// placeholder; scripts must write "%%" without the blank.
		sb.append("// with double %; for technical reasons the sample code shows\n");
		sb.append("// that as % % with a blank\n");
		sb.append("\t\t\t\n");
		sb.append("// Get the ProgressDialogSettings object\n");
		sb.append("var vSettings = plugins.UserManager.progressDialogSettings;\n");
		sb.append("\t\t\t\n");
		sb.append("// show a progress dialog\n");
		sb.append("vSettings.showProgress = true;\n");
		sb.append("\t\t\t\n");
		sb.append("// Set the dialog title (for up and downloads)\n");
		sb.append("vSettings.downloadTitle = 'Downloading file...';\n");
		sb.append("vSettings.uploadTitle = 'Uploading file...';\n");
		sb.append("\t\t\t\n");
		sb.append("// Set the message of the dialog (text in the first line)\n");
		sb.append("// The message supports the parameter  % %filename%%\n");
		sb.append("vSettings.downloadMessage = 'Downloading file % %filename%%';\n");
		sb.append("vSettings.uploadMessage = 'Uploading file % %filename%%';\n");
		sb.append("\t\t\t\n");
		sb.append("// Set the status (text in the second line)\n");
		sb.append("// The status supports the following parameters\n");
		sb.append("// % %sent%% - bytes transferred so far (bytes are properly formatted to a readable format depending on the size)\n");
		sb.append("// % %total%% - total bytes to transfer\n");
		sb.append("// % %throughput%% - performance\n");
		sb.append("vSettings.downloadStatus = '% %sent%% of % %total%% downloaded (% %throughput%%)';\n");
		sb.append("vSettings.uploadStatus = '% %sent%% of % %total%% uploaded (% %throughput%%)';\n");
		sb.append("\t\t\t\n");
		sb.append("// Set the location where the dialog should popup\n");
		sb.append("// if set to -1, the dialog is centered\n");
		sb.append("vSettings.locationX = 10;\n");
		sb.append("vSettings.locationY = 10;\n");
		sb.append("\t\t\t\n");
		sb.append("// How many milliseconds does it take until the dialog pops up?\n");
		// This value is in milliseconds, so 10 opens the dialog almost at once, unlike the 2000
		// default.
		sb.append("vSettings.millisToPopup = 10;\n");
		sb.append("\t\t\t\n");
		sb.append("// How wide should the dialog be?\n");
		sb.append("vSettings.width = 400;\n");
		sb.append("\t\t\t\n");
		sb.append("// Show progress information in the client's status area (lower left corner of the screen)?\n");
		sb.append("vSettings.showStatusAreaText = true;\n");
		sb.append("\t\t\t\n");
		sb.append("// Set seperate strings for up and downloads\n");
		sb.append("vSettings.downloadStatusAreaText = '<html>Transferring % %filename%%: % %sent%% of % %total%% downloaded (% %throughput%%)';\n");
		sb.append("vSettings.uploadStatusAreaText = '<html>Transferring % %filename%%: % %sent%% of % %total%% uploaded (% %throughput%%)';\n");

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#getToolTip(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public String getToolTip(String name)
	{
		// The lookup is by exact, case-sensitive property name; any name not listed returns null.
		if (name.equals("downloadMessage")) return "Gets / Sets the message text for downloads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>."; //$NON-NLS-1$
		if (name.equals("downloadStatusAreaText")) return "Gets / Sets the status <b>area</b> text for downloads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>."; //$NON-NLS-1$
		// This upload entry returns the same tooltip text as downloadStatusAreaText.
		if (name.equals("uploadStatusAreaText")) return "Gets / Sets the status <b>area</b> text for downloads. Supported replacement parameters are: <b>filename</b>, <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>."; //$NON-NLS-1$
		if (name.equals("downloadStatus")) return "Gets / Sets the status text for downloads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>."; //$NON-NLS-1$
		if (name.equals("downloadTitle")) return "Gets / Sets the dialog titel for downloads."; //$NON-NLS-1$
		if (name.equals("uploadMessage")) return "Gets / Sets the message text for uploads. The message text is the String that appears in the first line of the dialog. Supported parameters are: <b>filename</b>."; //$NON-NLS-1$
		if (name.equals("uploadStatus")) return "Gets / Sets the status text for uploads. The status text is the String that appears in the second line of the dialog. Supported replacement parameters are: <b>sent</b> (data already moved), <b>total</b> (total data) and <b>throughput</b>."; //$NON-NLS-1$
		if (name.equals("uploadTitle")) return "Gets / Sets the dialog titel for uploads."; //$NON-NLS-1$
		if (name.equals("locationX")) return "Gets / Sets the x coordinate where the dialog should appear. Only used if also the locationY is set. Set to -1 to center."; //$NON-NLS-1$
		if (name.equals("locationY")) return "Gets / Sets the y coordinate where the dialog should appear. Only used if also the locationX is set. Set to -1 to center."; //$NON-NLS-1$
		if (name.equals("millisToPopup")) return "Gets / Sets the number of milliseconds after which the dialog should appear."; //$NON-NLS-1$
		if (name.equals("width")) return "Gets / Sets the width of the dialog."; //$NON-NLS-1$
		// compressData keeps a tooltip so old scripts still show help; isDeprecated flags it.
		if (name.equals("compressData")) return "If true, the file transfer is compressed."; //$NON-NLS-1$
		if (name.equals("showStatusAreaText")) return "If true, the downloadStatusAreaText or uploadStatusAreaText is shown in the status area in the lower left corner of the Servoy screen."; //$NON-NLS-1$

		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#isDeprecated(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public boolean isDeprecated(String name)
	{
		// Only compressData is reported deprecated; every other name returns false.
		if (name.equals("compressData")) return true; //$NON-NLS-1$

		return false;
	}

	// type 1 is a download, anything else an upload
	protected String getTitleForType(int type)
	{
		if (type == UserManagerProvider.PROGRESS_DIRECTION_DOWNLOAD) return downloadTitle;
		return uploadTitle;
	}

	protected String getMessageForType(int type)
	{
		if (type == UserManagerProvider.PROGRESS_DIRECTION_DOWNLOAD) return downloadMessage;
		return uploadMessage;
	}

	protected String getStatusForType(int type)
	{
		if (type == UserManagerProvider.PROGRESS_DIRECTION_DOWNLOAD) return downloadStatus;
		return uploadStatus;
	}

	protected String getStatusAreaForType(int type)
	{
		if (type == UserManagerProvider.PROGRESS_DIRECTION_DOWNLOAD) return downloadStatusAreaText;
		return uploadStatusAreaText;
	}

	/**
	 * Deprecated; always returns <code>true</code>.
	 * 
	 * @sample
	 * vCompress = vProgressDialogSettings.compressData;
	 * 
	 */
	@Deprecated
	public boolean js_isCompressData()
	{
		// The value is fixed at true and js_setCompressData ignores its argument, so scripts that
		// use the property keep working.
		return true;
	}

	/**
	 * Deprecated; the value is ignored.
	 * 
	 * @sample
	 * vProgressDialogSettings.compressData = true;
	 * 
	 */
	@Deprecated
	public void js_setCompressData(boolean compressData)
	{
	}

	/**
	 * Shows a progress dialog?
	 * 
	 * @return true if yes, otherwise false
	 */
	public boolean js_isShowProgress()
	{
		return this.showProgress;
	}

	/**
	 * Shows progress information (downloadStatusAreaText or uploadStatusAreaText) in the status area in the lower left corner of the Servoy screen?
	 * 
	 * @return true if yes, otherwise false
	 */
	public boolean js_isShowStatusAreaText()
	{
		return this.showStatusAreaText;
	}

	/**
	 * Shows a progress dialog se true or keep it silent se false.
	 * 
	 * @param showProgressDialog true for showing the progress dialog, otherwise false.
	 */
	public void js_setShowProgress(boolean showProgressDialog)
	{
		this.showProgress = showProgressDialog;
	}

	/**
	 * Shows progress information (downloadStatusAreaText or uploadStatusAreaText) in the status area in the lower left corner of the Servoy screen when se true otherwise do not show information in the
	 * status area.
	 * 
	 * @param status if true the status area is used for progress information - otherwise not
	 */
	public void js_setShowStatusAreaText(boolean status)
	{
		this.showStatusAreaText = status;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@SuppressWarnings("nls")
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("[FileTransferSettings: ");
		// The label says showProgressDialog although the script property is showProgress.
		sb.append("showProgressDialog = " + this.showProgress);
		sb.append("; ");
		sb.append("showStatusAreaText = " + this.showStatusAreaText);
		sb.append("]");

		return sb.toString();
	}
}
