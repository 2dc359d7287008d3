package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;

import net.fortuna.ical4j.model.parameter.FmtType;
import net.fortuna.ical4j.model.property.Attach;

/**
 * Attachments are used in e.g. alarm components. This class is a wrapper for ical4j Attach.
 */
public class Attachment implements IScriptObject
{
	private Attach attach;

	public Attachment()
	{
		this.attach = new Attach();
	}

	public Attachment(Attach attach)
	{
		this.attach = attach;
	}

	/**
	 * A malformed URL is logged and swallowed. Callers get an empty Attachment, as from the default
	 * constructor, whose URL or data can still be set.
	 */
	public Attachment(String url)
	{
		try
		{
			URI uri = new URI(url);
			this.attach = new Attach(uri);
		}
		catch (java.net.URISyntaxException e)
		{
			Debug.error(e);
			this.attach = new Attach();
		}
	}

	public Attachment(byte[] bytes)
	{
		this.attach = new Attach(bytes);
	}

	/**
	 * Gets data as byte[] of attachment.
	 * @return byte[] data
	 */
	public byte[] js_getData()
	{
		// Null for an attachment that holds a URI instead of inline data.
		return attach.getBinary();
	}

	/**
	 * Gets name if specified.
	 * @return String name 
	 */
	public String js_getName()
	{
		return attach.getName();
	}

	/**
	 * Gets URL of attachment.
	 * @return String URL
	 */
	public String js_getUrl()
	{
		// A binary-only attachment has no URI, so null is returned.
		return attach.getUri() == null ? null : attach.getUri().toString();
	}

	/**
	 * Gets type of attachment.
	 * @return String type
	 */
	public String js_getType()
	{
		// Reads the FMTTYPE parameter. When none was set, null is returned.
		return attach.getParameter("FMTTYPE") == null ? null : attach.getParameter("FMTTYPE").getValue();
	}

	/**
	 * Set data as byte[] of attachment.
	 * @param byte[] data
	 */
	public void js_setData(byte[] data)
	{
		attach.setBinary(data);
	}

	/**
	 * Sets content type of attachment.
	 * @param String type
	 */
	public void js_setType(String type)
	{
		// FMTTYPE
		attach.getParameters().remove(attach.getParameter("FMTTYPE"));
		// The old FMTTYPE is removed just before this line so only one remains. Removing when none
		// exists is a no-op lookup on null.
		attach.getParameters().add(new FmtType(type));
	}

	/**
	 * Sets URL of attachment.
	 * @param String url
	 */
	public void js_setUrl(String url) {
		try
		{
			attach.setUri(new URI(url));
		}
		catch (java.net.URISyntaxException e)
		{
			// A bad URL is only logged and the previous URI is kept.
			Debug.error(e);
		}
	}

	public Attach getAttach()
	{
		// Returns the live instance. Alarm appends exactly this object, so changes through either
		// side are shared.
		return attach;
	}

	public void setAttach(Attach attach)
	{
		this.attach = attach;
	}

	//------------------------------------------------------------------------------------------------
	// DEVELOP VIEW - code completion
	//------------------------------------------------------------------------------------------------
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		if (method.equals("url")) return new String[] {"url"};
		if (method.equals("data")) return new String[] {"data"};
		return null;
	}

	public String getSample(String method)
	{
		return null;
	}

	public String getToolTip(String method)
	{
		if (method.equals("url")) return "Gets / Sets the URL of this attachment.";
		if (method.equals("data")) return "Gets / Sets the data as byte[] of this attachment.";
		if (method.equals("getName")) return "Returns the name of this attachment.";
		if (method.equals("type")) return "Gets / Sets content type of the attachment.";
		return null;
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}
}
