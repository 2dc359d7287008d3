/*
 * Wraps a GData phone number so scripts can read and set its number, URI, label, primary flag and
 * type. The type is exposed as a short name backed by the static _types table, which maps
 * uppercase names to schema rel URIs. js_setType looks names up in that table and js_getType
 * searches it in reverse. Label and type are kept mutually exclusive, since setting either one
 * clears the other.
 */
package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PhoneNumber implements IScriptObject
{
	/**
	 * Shared by all instances and filled once when the class loads. Keys are the uppercase names
	 * js_setType accepts; GENERAL takes its URI from the library's PhoneNumber.Rel constant rather
	 * than from a literal.
	 */
	protected static HashMap<String, String> _types = new HashMap();
	static {
		_types.put("ASSISTANT", "http://schemas.google.com/g/2005#assistant");
		_types.put("CALLBACK", "http://schemas.google.com/g/2005#callback");
		_types.put("CAR", "http://schemas.google.com/g/2005#car");
		_types.put("COMPANY_MAIN", "http://schemas.google.com/g/2005#company_main");
		_types.put("FAX", "http://schemas.google.com/g/2005#fax");
		_types.put("GENERAL", com.google.gdata.data.extensions.PhoneNumber.Rel.GENERAL);
		_types.put("HOME", "http://schemas.google.com/g/2005#home");
		_types.put("HOME_FAX", "http://schemas.google.com/g/2005#home_fax");
		_types.put("INTERNAL_EXTENSION", "http://schemas.google.com/g/2005#internal-extension");
		_types.put("ISDN", "http://schemas.google.com/g/2005#isdn");
		_types.put("MAIN", "http://schemas.google.com/g/2005#main");
		_types.put("MOBILE", "http://schemas.google.com/g/2005#mobile");
		_types.put("OTHER", "http://schemas.google.com/g/2005#other");
		_types.put("OTHER_FAX", "http://schemas.google.com/g/2005#other_fax");
		_types.put("PAGER", "http://schemas.google.com/g/2005#pager");
		_types.put("RADIO", "http://schemas.google.com/g/2005#radio");
		_types.put("SATELLITE", "http://schemas.google.com/g/2005#satellite");
		_types.put("TELEX", "http://schemas.google.com/g/2005#telex");
		_types.put("TTY_TDD", "http://schemas.google.com/g/2005#tty_tdd");
		_types.put("WORK", "http://schemas.google.com/g/2005#work");
		_types.put("WORK_FAX", "http://schemas.google.com/g/2005#work_fax");
		_types.put("WORK_MOBILE", "http://schemas.google.com/g/2005#work_mobile");
		_types.put("WORK_PAGER", "http://schemas.google.com/g/2005#work_pager");
	}
	
	/**
	 * Every accessor and toString dereference this directly, so it must be supplied through the
	 * one-argument constructor.
	 */
	private com.google.gdata.data.extensions.PhoneNumber _phoneNumber;
	
	public PhoneNumber(com.google.gdata.data.extensions.PhoneNumber number)
	{
		_phoneNumber = number;
	}
	
	public PhoneNumber()
	{
	}
	
	public Class[] getAllReturnedTypes()
	{
		return null;
	}
	
	public String[] getParameterNames(String methodName)
	{
		return null;
	}
	
	/**
	 * Returns the wrapped library object itself, for code in this package or subclasses.
	 */
	protected com.google.gdata.data.extensions.PhoneNumber getPhoneNumber()
	{
		return _phoneNumber;
	}
	
	public String getSample(String methodName)
	{
		return null;
	}
	
	/**
	 * Keys are script property names matched exactly; unknown names give null.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.equals("URI"))
		{
			return "Gets / Sets the URI of this phone number.";
		}
		else if (methodName.equals("number"))
		{
			return "Gets / Sets the number.";
		}
		else if (methodName.equals("label"))
		{
			return "Gets / Sets the label. Please note that either the type or the label can be set. Setting the label will set the type to null.";
		}
		else if (methodName.equals("primary"))
		{
			return "Gets / Sets whether this is the primary email address.";
		}
		else if (methodName.equals("type"))
		{
			return "Gets / Sets the type. Please note that either the type or the label can be set. Setting the type will set the label to null. For a list of all types see <code>plugins.Google.getAllPhoneNumberTypes()</code>.";
		}
		return null;
		
	}
	
	public boolean isDeprecated(String methodName)
	{
		return false;
	}
	
	public boolean js_getIsPrimary()
	{
		return _phoneNumber.getPrimary();
	}
	
	public String js_getLabel()
	{
		return _phoneNumber.getLabel();
	}
	
	public String js_getNumber()
	{
		return _phoneNumber.getPhoneNumber();
	}
	
	public String js_getType()
	{
		String relString = _phoneNumber.getRel();
		if (relString == null)
			return null;
		
		// Reverse lookup by scanning every entry, since the map is keyed by name. For example, a
		// rel of #work_mobile returns "work_mobile", lower-cased; a rel not in the table returns
		// null.
		Set<Map.Entry<String, String>> entries = _types.entrySet();
		for (Map.Entry<String, String> entry : entries)
		{
			if ((entry.getValue() != null) && (entry.getValue().equals(relString)))
			{
				return entry.getKey().toLowerCase();
			}
		}
		
		return null;
	}
	
	public String js_getURI()
	{
		return _phoneNumber.getUri();
	}
	
	public void js_setIsPrimary(boolean b)
	{
		_phoneNumber.setPrimary(b);
	}
	
	public void js_setLabel(String label)
	{
		if (label == null)
		{
			_phoneNumber.setLabel(null);
			return;
		}
		
		// The rel is cleared before the label is stored so the two never coexist.
		_phoneNumber.setRel(null);
		
		_phoneNumber.setLabel(label);
	}
	
	public void js_setNumber(String number)
	{
		if (number == null)
		{
			_phoneNumber.setPhoneNumber(null);
			return;
		}
		
		_phoneNumber.setPhoneNumber(number);
	}
	
	public void js_setType(String type)
	{
		// A null type is ignored rather than clearing the rel.
		if (type == null)
			return;
		
		
		// Upper-casing makes the lookup case-insensitive, e.g. "home_fax" finds HOME_FAX; an
		// unknown name leaves both rel and label unchanged.
		String rel = _types.get(type.toUpperCase());
		if (rel != null)
		{
			// The label is cleared only after the name is found in the table, so an invalid name
			// doesn't wipe it.
			_phoneNumber.setLabel(null);
			_phoneNumber.setRel(rel);
		}
	}
	
	public void js_setURI(String uri)
	{
		if (uri == null)
		{
			_phoneNumber.setUri(null);
			return;
		}
		
		_phoneNumber.setUri(uri);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[PhoneNumber: ");
		// Falls back to the text "no number set", giving e.g. "[PhoneNumber: no number set]".
		sb.append((_phoneNumber.getPhoneNumber() != null) ? _phoneNumber.getPhoneNumber() : "no number set");
		sb.append("]");
		
		return sb.toString();
	}
	
}
