package com.norsania.plugin.usermanager;

import com.servoy.j2db.scripting.IScriptObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class JSHashMap implements IScriptObject, Serializable
{
	private static final long serialVersionUID = 3524288594085003213L;
	private String clientId;
	private String name;
	/**
	 * Replaced by the map passed to the five-argument constructor, so several JSHashMap objects
	 * may share one map instance.
	 */
	protected  HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
	/**
	 * Remote maps forward every change to the provider under clientId before applying it locally.
	 */
	private boolean isRemote = true;
	private UserManagerProvider provider;

	public JSHashMap(UserManagerProvider provider, HashMap<Object, Object> map, String clientId)
	{
		this(provider,map,true,clientId,null);
	}
	
	public JSHashMap(UserManagerProvider provider, HashMap<Object, Object> map, boolean remote, String clientId, String name)
	{
		super();

		this.provider = provider;
		
		hashMap = map;
		isRemote = remote;
		this.clientId = clientId;
		this.name = name;
	}
	
	public JSHashMap()
	{
		super();
	}
	
	/**
	 * The provider argument is kept; clientId stays null and isRemote stays true, so a put,
	 * remove or clear on this object is forwarded to the provider.
	 */
	public JSHashMap(UserManagerProvider provider)
	{
		super();

		this.provider = provider;
	}
	
	public JSHashMap(UserManagerProvider provider, String clientId, boolean remote, String name)
	{
		super();
		
		this.provider = provider;
		this.clientId = clientId;
		this.isRemote = remote;
		this.name = name;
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
		if (methodName.equals("containsKey"))
		{
			return new String[] { "Object key" };
		}
		if (methodName.equals("containsValue"))
		{
			return new String[] { "Object value" };
		}
		if (methodName.equals("get"))
		{
			return new String[] { "Object key" };
		}
		if (methodName.equals("put"))
		{
			return new String[] { "Object key", "Object value" };
		}
		if (methodName.equals("remove"))
		{
			return new String[] { "Object key" };
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#getSample(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public String getSample(String name)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("// Returns the JSHashMap of the current client\n");
		sb.append("var vHashMap = plugins.UserManager.hashMap;\n");
		sb.append("\t\t\t\n");
		sb.append("// You can create any number of HashMaps on the current\n");
		sb.append("// client by giving the HashMap a name\n");
		sb.append("vHashMap = plugins.UserManager.getHashMapByName('myHashMap');\n");
		sb.append("\t\t\t\n");
		sb.append("// you can also get a remote clients HashMaps by calling\n");
		sb.append("// Client.hashMap or the server's HashMap by calling\n");
		sb.append("// Server.hashMap\n");
		sb.append("// Please be aware that when using such \"remote\" HashMaps\n");
		sb.append("// that keys and values put into have to be serializable\n");
		sb.append("// If you want to sent something that is not serializable\n");
		sb.append("// use the serialize plugin before you send\n");
		sb.append("\t\t\t\n");
		sb.append("// Add items to the HashMap\n");
		sb.append("vHashMap.put(1234, 'a number key');\n");
		sb.append("vHashMap.put('myKey', 'a text key');\n");
		sb.append("\t\t\t\n");
		sb.append("// get an item (value) from the HashMap\n");
		sb.append("var vNumberKeyValue = vHashMap.get(1234);\n");
		sb.append("\t\t\t\n");
		sb.append("// get all keys\n");
		sb.append("var vMyKeys = vHashMap.getKeys();\n");
		sb.append("for ( var i = 0 ; i < vMyKeys.length ; i ++ ) {\n");
		sb.append("\tapplication.output('HashMap contains key: ' + vMyKeys[i]);\n");
		sb.append("}\n");
		sb.append("\t\t\t\n");
		sb.append("// get all values\n");
		sb.append("var vMyValues = vHashMap.getValues();\n");
		sb.append("for ( var i = 0 ; i < vMyValues.length ; i ++ ) {\n");
		sb.append("\tapplication.output('HashMap contains value: ' + vMyValues[i]);\n");
		sb.append("}\n");
		sb.append("\t\t\t\n");
		sb.append("// check if the HashMap contains a certain key\n");
		sb.append("var vKeyFound = vHashMap.containsKey(1234);\n");
		sb.append("\t\t\t\n");
		sb.append("// check if the HashMap contains a certain value\n");
		sb.append("var vValueFound = vHashMap.containsValue('a text key');\n");
		sb.append("\t\t\t\n");
		sb.append("// remove an item from the HashMap\n");
		sb.append("var vRemovedKey = vHashMap.remove('myKey');\n");
		sb.append("\t\t\t\n");
		sb.append("// get the size of the HashMap\n");
		sb.append("var vSize = vHashMap.size();\n");
		sb.append("\t\t\t\n");
		sb.append("// clear the HashMap\n");
		sb.append("vHashMap.clear();\n");
		sb.append("\t\t\t\n");
		sb.append("// check if the HashMap contains anything\n");
		sb.append("var vIsEmpty = vHashMap.isEmpty()\n");

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#getToolTip(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public String getToolTip(String name)
	{
		if (name.equals("clear")) return "Removes all mappings from this map.";
		if (name.equals("containsKey")) return "Returns <tt>true</tt> if this map contains a mapping for the specified key.";
		if (name.equals("containsValue")) return "Returns <tt>true</tt> if this map maps one or more keys to the specified value.";
		if (name.equals("get")) return "Returns the value to which the specified key is mapped in this identity hash map, or <tt>null</tt> if the map contains no mapping for this key. A return value of <tt>null</tt> does not <i>necessarily</i> indicate that the map contains no mapping for the key; it is also possible that the map explicitly maps the key to <tt>null</tt>. The <tt>containsKey</tt> method may be used to distinguish these two cases.";
		if (name.equals("getKeys")) return "Returns an Array of all keys in this map.";
		if (name.equals("getValues")) return "Returns an Array of all values in this map.";
		if (name.equals("isEmpty")) return "Returns <tt>true</tt> if this map contains no key-value mappings.";
		if (name.equals("put")) return "Associates the specified value with the specified key in this map. If the map previously contained a mapping for this key, the old value is replaced. Returns the previous value associated with specified key, or <tt>null</tt> if there was no mapping for key.  A <tt>null</tt> return can also indicate that the HashMap previously associated <tt>null</tt> with the specified key.";
		if (name.equals("remove")) return "Removes the mapping for this key from this map if present. Returns the previous value associated with specified key, or <tt>null</tt> if there was no mapping for key.  A <tt>null</tt> return can also indicate that the HashMap previously associated <tt>null</tt> with the specified key.";
		if (name.equals("size")) return "Returns the number of key-value mappings in this map.";
		if (name.equals("getName")) return "Returns the name of the map or null if not named.";
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IConstantsObject#isDeprecated(java.lang.String)
	 */
	@SuppressWarnings("nls")
	public boolean isDeprecated(String name)
	{
		return false;
	}

	/**
	 * Removes all mappings from this map.
	 * 
	 * 
	 */
	public void js_clear()
	{
		if (isRemote)
		{
			// The remote call comes first, so if it throws the local map is left unchanged.
			provider.hashmapClear(clientId);
		}

		hashMap.clear();
	}

	/**
	 * Returns <tt>true</tt> if this map contains a mapping for the specified key.
	 * 
	 * @param key key to retrieve its value
	 * @return <tt>true</tt>, if this map contains a mapping for the specified key, otherwise <tt>false</tt>.
	 * 
	 * 
	 */
	public boolean js_containsKey(Object key)
	{
		return hashMap.containsKey(key);
	}
	
	/**
	 * Returns <tt>true</tt> if this map maps one or more keys to the specified value.
	 * 
	 * @param value - value to search for
	 * @return <tt>true</tt>, if this map maps one or more keys to the specified value, otherwise <tt>false</tt>.
	 * 
	 * 
	 */
	public boolean js_containsValue(Object value)
	{
		return hashMap.containsValue(value);
	}

	/**
	 * Returns the value to which the specified key is mapped in this map, or <tt>null</tt> if the map contains no mapping for this key. A return value of
	 * <tt>null</tt> does not <i>necessarily</i> indicate that the map contains no mapping for the key; it is also possible that the map explicitly maps the key to <tt>null</tt>. The
	 * <tt>containsKey</tt> method may be used to distinguish these two cases.
	 * 
	 * @param key to get its corresponding value
	 * @return the value to which the specified key is mapped in this map, or <tt>null</tt> if the map contains no mapping for this key. A return value of
	 * <tt>null</tt> does not <i>necessarily</i> indicate that the map contains no mapping for the key; it is also possible that the map explicitly maps the key to <tt>null</tt>. The
	 * <tt>containsKey</tt> method may be used to distinguish these two cases.
	 * 
	 * 
	 */
	public Object js_get(Object key)
	{
		return hashMap.get(key);
	}

	/**
	 * Returns an Array of all keys in this map.
	 * 
	 * @return an Array of all keys in this map.
	 * 
	 * 
	 */
	public Object[] js_getKeys()
	{
		// Keys and values are copied while holding the map's monitor, so scripts get a snapshot
		// array; only code that also locks on hashMap is kept out during the copy.
		synchronized (hashMap)
		{
			Set<Object> keys = hashMap.keySet();
			ArrayList<Object> result = new ArrayList<Object>();
			for (Iterator<Object> iterator = keys.iterator(); iterator.hasNext();)
			{
				Object object = iterator.next();
				result.add(object);
			}
			Object[] retVal = new Object[result.size()];
			return result.toArray(retVal);
		}
	}
	
	/**
	 * Returns an Array of all values in this map.
	 * 
	 * @return an Array of all values in this map.
	 * 
	 * 
	 */
	public Object[] js_getValues()
	{
		synchronized (hashMap)
		{
			Collection<Object> v = hashMap.values();
			ArrayList<Object> result = new ArrayList<Object>();

			for (Iterator<Object> iterator = v.iterator(); iterator.hasNext();)
			{
				Object object = iterator.next();
				result.add(object);
			}
			Object[] retVal = new Object[result.size()];
			return result.toArray(retVal);
		}
	}

	/**
	 * Returns <tt>true</tt> if this map contains no key-value mappings.
	 * 
	 * @return <tt>true</tt> if this map contains no key-value mappings.
	 * 
	 * 
	 */
	public boolean js_isEmpty()
	{
		return hashMap.isEmpty();
	}
	/**
	 * Associates the specified value with the specified key in this map. If the map previously contained a
	 * mapping for this key, the old value is replaced. Returns the previous value associated with specified key,
	 * or <tt>null</tt> if there was no mapping for key.  A <tt>null</tt> return can also indicate that the HashMap 
	 * previously associated <tt>null</tt> with the specified key.
	 * 
	 * @return the previous value object
	 * 
	 * 
	 */
	public Object js_put(Object key, Object value)
	{
		if (isRemote)
		{
			// Keys and values sent to a remote map must be serializable, as the sample warns.
			provider.hashmapPut(clientId, key, value);
		}

		// Returns the local previous value, which can differ from the remote side if the two maps
		// have drifted apart.
		return hashMap.put(key, value);
	}
	
	/**
	 * Removes the mapping for this key from this map if present. Returns the previous value associated with specified key,
	 * or <tt>null</tt> if there was no mapping for key.  A <tt>null</tt> return can also indicate that the HashMap previously 
	 * associated <tt>null</tt> with the specified key.
	 * 
	 * 
	 * 
	 */
	public Object js_remove(Object key)
	{
		if (isRemote)
		{
			// The remote removal runs before the local one, matching the order used in js_put and
			// js_clear.
			provider.hashmapRemove(clientId,key);
		}
		
		return hashMap.remove(key);
	}

	/**
	 * Returns the number of key-value mappings in this map.
	 * 
	 * @return the number of key-value mappings in this map.
	 * 
	 * 
	 */
	public int js_size()
	{
		return hashMap.size();
	}
	
	protected void setRemote(boolean remote)
	{
		this.isRemote = remote;
	}
	
	public String toString()
	{
		// The name is null for unnamed maps, so the output then shows only the item count.
		if (this.name != null)
			return "[JSHashMap: " + this.name + " (" + this.hashMap.size() + " items)]";
		else
			return "[JSHashMap: " + this.hashMap.size() + " items]";
	}
	
	/**
	 * Returns the name of the map or null if not named.
	 * 
	 * @return the name of the map or null if not named.
	 * 
	 * 
	 */
	public String js_getName()
	{
		return this.name;
	}
}
