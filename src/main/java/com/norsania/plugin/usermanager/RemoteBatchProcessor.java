/*
 * Holds login details, a solution name and an argument list for a batch run, and converts the
 * arguments between a comma-separated string and an array.
 */
package com.norsania.plugin.usermanager;

import java.io.Serializable;

//Do we still need this???
public class RemoteBatchProcessor implements Serializable
{
	private static final long serialVersionUID = 1l;
	protected String _userName;
	protected String _password;
	protected String _solutionName;
	protected Object[] _args;
	protected Boolean _enabled;
	
	/**
	 * Joins the arguments with ", ", the reverse of setArgs; _args must already be set.
	 */
	protected String getArgsString()
	{
		String argsString = new String("");
		for (int i=0; i<_args.length; i++)
		{
			argsString += _args[i];
			if (i != _args.length-1)
			{
				argsString += ", ";				
			}
		}
		return argsString;
	}
	
	/**
	 * Splits on commas and trims each part, so "a, b ,c" gives [a, b, c]; split drops trailing
	 * empty parts, so "a,," gives [a].
	 */
	protected void setArgs(String args)
	{
		Object[] origArray = args.split(",");
		Object[] argsArray = new Object[origArray.length];    
		
		for (int i=0; i<origArray.length; i++)
		{
			argsArray[i] = origArray[i].toString().trim();
		}
		_args = argsArray;
	}	
}
