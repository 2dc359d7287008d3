/*
 * An empty serializable class with no fields or behaviour beyond its public no-argument
 * constructor.
 */
package com.norsania.plugin.usermanager;

import java.io.Serializable;

public class RemoteHashMap implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public RemoteHashMap(){} 
}
