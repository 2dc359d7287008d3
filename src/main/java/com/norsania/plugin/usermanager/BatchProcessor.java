package com.norsania.plugin.usermanager;

import com.servoy.j2db.scripting.IScriptObject;

import java.io.Serializable;

/**
 * Public API for the BatchProcessor object used by the UserManagerService 
 */
@SuppressWarnings("nls")
public class BatchProcessor implements IScriptObject, Serializable
{
	/**
	 * serializable
	 */
	private static final long serialVersionUID = -2123413994201371658L;

	/**
	 * All settings live in this remote object. Every getter and setter below reads or writes its
	 * fields directly, so the provider is this wrapper's only other state.
	 */
	private RemoteBatchProcessor batchProcessor;
	
	private UserManagerProvider provider;
	
	/**
	 * api default constructor 
	 */
	public BatchProcessor()
	{}
	
	/**
	 * Creates a batch processor; a new remote batch processor is used when none is given.
	 * @param provider
	 * @param processor
	 */
	public BatchProcessor(UserManagerProvider provider, RemoteBatchProcessor processor)
	{
		// A null processor is replaced by a fresh one. The no-argument constructor sets neither
		// field, so getters, setters, start and toString on such an instance throw
		// NullPointerException.
		if(processor == null)
			batchProcessor = new RemoteBatchProcessor();
		else
			batchProcessor = processor;
		
		this.provider = provider;
	}
	

	@Override
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	@Override
	public String[] getParameterNames(String method)
	{
		return null;
	}

	/**
	 * JSSupport method to fetch the remote batch processor object
	 * @return
	 */
	public RemoteBatchProcessor getRemoteBatchProcessor()
	{
		return batchProcessor;
	}

	@Override
	public String getSample(String method)
	{
		return null;
	}

	@Override
	public String getToolTip(String method)
	{
		// Keys are the script property names, not the js_ method names. Any other name yields
		// null, and a null name throws NullPointerException.
		if(method.equals("args"))
		{
			return "Returns the arguments provided when this batch processor was created.";
		}
		else if(method.equals("isEnabled"))
		{
			return "Returns whether this batch processor is enabled.";
		}
		else if(method.equals("password"))
		{
			return "Returns the password provided when this batch processor was created.";
		}
		else if(method.equals("solutionName"))
		{
			return "Returns the solution name of this batch processor.";
		}
		else if(method.equals("userName"))
		{
			return "Returns the userName used by this batch processor.";
		}
		
		return null;
	}

	@Override
	public boolean isDeprecated(String method)
	{
		return false;
	}

	/**
	 * get the arguments of the batch processor
	 * @return
	 */
	public Object[] js_getArgs()
	{
		return batchProcessor._args;
	}

	/**
	 * get if this batchprocessor is enabled
	 * @return
	 */
	public Boolean js_getIsEnabled()
	{
		return batchProcessor._enabled;
	}

	/**
	 * get the password
	 * @return
	 */
	public String js_getPassword()
	{
		return batchProcessor._password;
	}

	/**
	 * get the solution name
	 * @return
	 */
	public String js_getSolutionName()
	{
		return batchProcessor._solutionName;
	}

	/**
	 * get the username
	 * @return
	 */
	public String js_getUserName()
	{
		return batchProcessor._userName;
	}

	/**
	 * set the arguments of this batch processor
	 * @param args
	 */
	public void js_setArgs(Object[] args)
	{
		batchProcessor._args = args;
	}

	/**
	 * set if this batch processor is enabled
	 * @param enabled
	 */
	public void js_setIsEnabled(Boolean enabled)
	{
		batchProcessor._enabled = enabled;
	}

	/**
	 * set the password
	 * @param password
	 */
	public void js_setPassword(String password)
	{
		// Script writes go through the protected setters, so an override of those also applies to
		// writes from scripts.
		setPassword(password);
	}

	/**
	 * set the solution name
	 * @param solutionName
	 */
	public void js_setSolutionName(String solutionName)
	{
		setSolutionName(solutionName);
	}

	/**
	 * set the username
	 * @param userName
	 */
	public void js_setUserName(String userName)
	{
		setUserName(userName);
	}

	/**
	 * set the password
	 * @param password
	 */
	protected void setPassword(String password)
	{
		batchProcessor._password = password;
	}

	/**
	 * set the solution name
	 * @param solutionName
	 */
	protected void setSolutionName(String solutionName)
	{
		batchProcessor._solutionName = solutionName;
	}

	/**
	 * set the user name
	 * @param userName
	 */
	protected void setUserName(String userName)
	{
		batchProcessor._userName = userName;
	}

	/**
	 * start this batch processor
	 */
	public void start()
	{
		// Passes whatever the fields hold at call time. None are checked, so unset ones reach the
		// provider as null.
		provider.startHeadlessClient(batchProcessor._solutionName, batchProcessor._userName, batchProcessor._password, batchProcessor._args);
	}

	@Override
	public String toString()
	{
		return new StringBuilder("[BatchProcessor: ").append(batchProcessor._solutionName).append("]").toString();
	}
	
}
