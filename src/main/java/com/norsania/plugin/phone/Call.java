package com.norsania.plugin.phone;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

/**
 * A Call Objects holds informations about a phone call.<br/><br>
 * It lists several attributes that contain information about the call:
 * <ul>
 * 	<li><code>direction</code> : direction of the call (IN/OUT)</li>
 * 	<li><code>phoneNumber</code> : number of the other subscriber</li>
 * 	<li><code>deviceNumber</code> : device number of the subscriber</li>
 * 	<li><code>state</code> : state of the call</li>
 * 	<li><code>start</code> : the date/time when the call was established, or when it was
 * initiated if it was never established</li>
 * 	<li><code>end</code> : 	the date/time when the call was cleared or null if the call is
 * still present</li> 	<li><code>userObject</code> : a reference to any value (User Property)</li>
 * </ul>
 */
public class Call implements IScriptObject
{

	/**
	 * These values are what the direction field is compared against with equals, so a call built
	 * with any other string matches neither direction.
	 */
	protected static final String DIRECTION_INCOMING="INCOMING";
	protected static final String DIRECTION_OUTGOING="OUTGOING";

	private Object userObject;

	protected Date initiated;
	protected Date established;
	protected Date terminated;

	protected String deviceNumber;
	protected String phoneNumber;

	protected String direction;

	
	/**
	 * Default Constructor
	 */
	public Call()
	{
		super();
	}

	/**
	 * Constructor
	 * @param direction
	 * @param deviceNumber
	 */
	public Call(String direction, String deviceNumber)
	{
		super();
		this.direction = direction;
		this.deviceNumber = deviceNumber;
	}

	/**
	 * Constructor
	 * @param direction
	 * @param deviceNumber
	 * @param phoneNumber
	 */
	public Call(String direction, String deviceNumber,
			String phoneNumber)
	{
		super();
		this.direction = direction;
		this.deviceNumber = deviceNumber;
		this.phoneNumber = phoneNumber;
	}
	
	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes()
	{
		// Returning null here and in the next two methods means no type list, parameter names or
		// samples are provided for this object.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName)
	{
		return null;
	}

	/**
	 * Explains the usage of the various functions.
	 * @param method
	 */
	public String getToolTip(String method)
	{
		// Throws NullPointerException when method is null; any name not listed returns null.
		if (method.equals("DIRECTION_IN"))
		{
			return "Returns the constant used for the incoming call <code>direction</code>";
		}			
		else if (method.equals("DIRECTION_OUT"))
		{
			return "Returns the constant used for the outgoing call <code>direction</code>";
		}	
		
		else if (method.equals("deviceNumber"))
		{
			return "Returns the number of the device of this Call.";
		}
		else if (method.equals("direction"))
		{
			return "Returns the direction of this Call. See <code>DIRECTION_IN</code> and <code>DIRECTION_OUT</code>.";
		}	
		else if (method.equals("end"))
		{
			return "Returns the date on which this Call was terminated.";
		}		
		else if (method.equals("phoneNumber"))
		{
			return "Returns the phone number of the other party of this Call.";
		}	
		else if (method.equals("start"))
		{
			return "Returns the date on which this Call was started.";
		}
		else if (method.equals("state"))
		{
			return "Returns the state of this Call. Possible states are <code>IDLE</code>, <code>RINGING</code>, <code>CONNECTED</code> and <code>DISCONNECTED</code>.";
		}
		else if (method.equals("userObject"))
		{
			return "Gets / Sets the user object of this Call. The user object can be used to store additional information with a call.";
		}
		else if (method.equals("established"))
		{
			return "Returns the date on which the call was established and null if the call has never been established.";
		}		
		
		return null;
	}

	/**
	 * No methods are deprecated.
	 * @param methodName
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	/**
	 * Returns the number of the device belonging to this call.
	 */
	public String js_getDeviceNumber()
	{
		return deviceNumber;
	}

	/**
	 * Returns the <code>direction</code> of the call.
	 */
	public String js_getDirection()
	{
		return direction;
	}

	/**
	 * Returns the direction <code>INCOMING</code>.
	 */
	public String js_getDIRECTION_IN()
	{
		return DIRECTION_INCOMING;
	}

	/**
	 * Returns the direction <code>OUTGOING</code>.
	 */
	public String js_getDIRECTION_OUT()
	{
		return DIRECTION_OUTGOING;
	}

	/**
	 * Returns the date time when the call has ended or null if it has not yet ended.
	 */
	public Date js_getEnd()
	{
		return terminated;
	}

	
	/**
	 * Returns the date when the call has been established or null if it has never been established.
	 */
	public Date js_getEstablished()
	{
		return established;
	}


	/**
	 * Returns the phone number of the other party.
	 */
	public String js_getPhoneNumber()
	{
		return phoneNumber;
	}

	/**
	 * Returns the date time when the call initially started.
	 */
	public Date js_getStart()
	{
		// Start prefers the established time, so it moves forward once a call connects; before
		// that, or if it never connects, it falls back to the initiated time.
		if(established!=null)
		{
			return established;
		}
		else
		{
			return initiated;
		}
	}

	/**
	 * Returns the state of the call.
	 */
	public String js_getState()
	{
		// The state is derived from the three timestamps, checked newest first: a terminated call
		// reports DISCONNECTED even if it was never established, and a call with no dates at all
		// reports IDLE.
		if(this.terminated!=null){
			return "DISCONNECTED";
		}
		else if(this.established!=null){
			return "CONNECTED";
		}
		else if(this.initiated!=null){
			return "RINGING";
		}
		else{
			return "IDLE";
		}
	}

	/**
	 * Gets a reference to a user object.
	 */
	public Object js_getUserObject()
	{
		return userObject;
	}

	/**
	 * You can not set the deviceNumber.
	 */
	public void js_setDeviceNumber(String s)
	{
		// Not Implemented / Can't be changed
	}

	/**
	 * Sets the direction of the phone call.
	 */
	public void js_setDirection(String direction)
	{
		// Direction is the only call attribute besides the user object that scripts can change,
		// and the listener branches on it, so a script value other than the two constants stops
		// later direction-specific updates.
		this.direction=direction;
	}

	/**
	 * Constant for <code>direction</code>.
	 */
	public void js_setDIRECTION_IN(String s)
	{
		// Not Used / Can't be changed
	}

	/**
	 * Constant for <code>direction</code>.
	 */
	public void js_setDIRECTION_OUT(String s)
	{
		// Not Used / Can't be changed
	}

	/**
	 * You can not set the end time manually.
	 */
	public void js_setEnd(Date date)
	{
		//Not used / Can't be changed
	}
	
	/**
	 * You can not set the established time manually.
	 */
	public void js_setEstablished(Date d) {
		//Not used / Can't be changed
	}

	/**
	 * You can not set the phone number.
	 */
	public void js_setPhoneNumber(String s)
	{
		//Not used / Can't be changed
	}

	/**
	 * You can not set the start time manually.
	 */
	public void js_setStart(Date date)
	{
		//Not used / Can't be changed
	}

	/**
	 * You can not set the state manually.
	 */
	public void js_setState(String s)
	{
		//Not used / Can't be changed
	}

	/**
	 * Sets a user object.
	 */
	public void js_setUserObject(Object userObject)
	{
		this.userObject=userObject;
	}

	/**
	 * These plain setters are not script-visible (no js_ prefix); the listener sets the timestamps
	 * through them, while the script setters for end, start and established do nothing.
	 */
	public void setEstablished(Date established)
	{
		this.established=established;
	}

	public void setInitiated(Date initiated)
	{
		this.initiated=initiated;
	}

	public void setTerminated(Date terminated)
	{
		this.terminated=terminated;

	}

	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Shows only the phone number, which is null until one is known, so a fresh call prints
		// "[Call: null]".
		return "[Call: "+phoneNumber+"]";
	}

}
