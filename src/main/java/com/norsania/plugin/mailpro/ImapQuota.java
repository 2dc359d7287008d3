/*
 * Read-only script view of one JavaMail quota resource: the constructor copies its name, limit and
 * usage, the getters return those copies, and the setters ignore their arguments. The no-argument
 * constructor leaves name null and both numbers zero.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import javax.mail.Quota;

public class ImapQuota implements IScriptObject
{
	private String name;
	private long limit;
	private long usage;

	public ImapQuota()
	{

	}

	public ImapQuota(Quota.Resource resource)
	{
		name = resource.name;
		limit = resource.limit;
		usage = resource.usage;
	}

	public long js_getLimit()
	{
		return limit;
	}

	public String js_getName()
	{
		return name;
	}

	public long js_getUsage()
	{
		return usage;
	}

	public void js_setLimit(long limit)
	{
		// Quota limit cannot be set.
	}

	public void js_setName(String name)
	{
		// Quota name cannot be set.
	}

	public void js_setUsage(long usage)
	{
		// Quota usage cannot be set.
	}

	@Override
	public String toString()
	{
		// For a resource named STORAGE with usage 512 and limit 1024 this gives "[ImapQuota:
		// STORAGE, used 512 of 1024]".
		return new String("[ImapQuota: " + name + ", used " + usage + " of " + limit + "]");
	}

	public String getSample(String methodName)
	{
		return null;
	}

	public String getToolTip(String methodName)
	{
		// Null or unknown names give null; only limit, usage and name have help text.
		if (methodName == null)
			return null;
		if ("limit".equals(methodName))
			return "Returns the limit of this Quota object.";
		if ("usage".equals(methodName))
			return "Returns the usage of this Quota object.";
		if ("name".equals(methodName))
			return "Returns the name of this Quota object.";
		return null;
	}

	public String[] getParameterNames(String methodName)
	{
		// No method takes parameters.
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}
}
