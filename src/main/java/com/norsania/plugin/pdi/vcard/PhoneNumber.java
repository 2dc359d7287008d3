/*
 * Wraps a vCard telephone property as a script object: the number string is kept in its own field,
 * while the type flags (cell, fax, pref and so on) live in the lowercase types list kept by
 * Property. Reading a Telephone splits its Type values into that list and keeps other parameters
 * aside, the js_is/js_set pairs query or toggle single entries, and getPhone builds a new
 * Telephone from the current number and lists. The tooltip and deprecation lookups serve the
 * scripting host with text keyed by property name.
 */
package com.norsania.plugin.pdi.vcard;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;

import net.fortuna.ical4j.vcard.Parameter;
import net.fortuna.ical4j.vcard.parameter.Type;
import net.fortuna.ical4j.vcard.property.Telephone;

public class PhoneNumber extends Property implements IScriptObject
{
	// Type Parameters
	private static final String TYPE_BBS = "bbs";
	private static final String TYPE_CAR = "car";
	private static final String TYPE_CELL = "cell";
	private static final String TYPE_FAX = "fax";
	private static final String TYPE_INTERNET = "internet";
	private static final String TYPE_ISDN = "isdn";
	private static final String TYPE_MAIN = "main";
	private static final String TYPE_MODEM = "modem";
	private static final String TYPE_PAGER = "pager";
	private static final String TYPE_PCS = "pcs";
	private static final String TYPE_TEXT = "text";
	private static final String TYPE_TEXTPHONE = "textphone";
	private static final String TYPE_VIDEO = "video";
	private static final String TYPE_VOICE = "voice";
	
	/**
	 * Kept apart from any wrapped Telephone, so changes here only show up in the Telephone that
	 * getPhone builds.
	 */
	private String number;
	
	public PhoneNumber()
	{
		super();
	}
	
	public PhoneNumber(Telephone tel)
	{
		super(tel);
		// The superclass constructor has already split the Type values of tel into lowercase
		// entries in types.
		number = tel.getValue();
	}
	
	public PhoneNumber(String number, boolean isPreferred)
	{
		super();
		this.number = number;
		// Preference is stored as a "pref" entry in types rather than as a PREF parameter;
		// js_isPreferred accepts either form.
		setParameter("pref", isPreferred);
	}
	
	/**
	 * This method returns an {@link Telephone} object that represents this
	 * phone number.
	 * 
	 * @return Returns an {@link Telephone} object that represents this phone
	 *         number.
	 */
	public Telephone getPhone()
	{
		// Rebuilds one Type parameter per entry in types; the non-Type parameters kept by the
		// superclass are added to the result as they are.
		ArrayList<Parameter> parameters = getParameters();
		
		Telephone result = null;
		
		// With types ["cell","pref"], the two Type objects from getParameters are merged into a
		// single Type that carries both values. With no entries, an empty Type array is passed, so
		// no TYPE parameter is written.
		if(parameters.size() > 0)
		{
			Type t = new Type(parameters.toArray(new Type[parameters.size()]));
			result = new Telephone(number, new Type[] { t });
		}
		else
		{
			result = new Telephone(number, new Type[0]);
		}
		// Non-Type parameters read from the source property, or added through addParameter, go
		// onto the new Telephone's own parameter list.
		result.getParameters().addAll(getOtherParameters());
		
		return result;
	}
	
	public String js_getNumber()
	{
		return number;
	}
	
	@Deprecated
	public boolean js_isBBS()
	{
		// Deprecated flags are still read from and written to the same types list, so values read
		// from a vCard stay visible.
		return types.contains(TYPE_BBS);
	}

	@Deprecated
	public boolean js_isCar()
	{
		return types.contains(TYPE_CAR);
	}

	public boolean js_isCell()
	{
		return types.contains(TYPE_CELL);
	}

	public boolean js_isFax()
	{
		return types.contains(TYPE_FAX);
	}

	@Deprecated
	public boolean js_isInternet()
	{
		return types.contains(TYPE_INTERNET);
	}

	@Deprecated
	public boolean js_isISDN()
	{
		return types.contains(TYPE_ISDN);
	}

	public boolean js_isMain()
	{
		return types.contains(TYPE_MAIN);
	}

	@Deprecated
	public boolean js_isModem()
	{
		return types.contains(TYPE_MODEM);
	}

	public boolean js_isPager()
	{
		return types.contains(TYPE_PAGER);
	}

	@Deprecated
	public boolean js_isPCS()
	{
		return types.contains(TYPE_PCS);
	}
	
	public boolean js_isText()
	{
		return types.contains(TYPE_TEXT);
	}
	
	public boolean js_isTextphone()
	{
		return types.contains(TYPE_TEXTPHONE);
	}
	
	public boolean js_isVideo()
	{
		return types.contains(TYPE_VIDEO);
	}
	
	public boolean js_isVoice()
	{
		return types.contains(TYPE_VOICE);
	}

	/**
	 * setParameter adds the name only when it is absent and removes it only when present, so
	 * repeated calls leave a single entry.
	 */
	@Deprecated
	public void js_setBBS(boolean b)
	{
		setParameter("bbs", b);
	}

	@Deprecated
	public void js_setCar(boolean b)
	{
		setParameter("car", b);
	}

	public void js_setCell(boolean b)
	{
		setParameter("cell", b);
	}

	public void js_setFax(boolean b)
	{
		setParameter("fax", b);
	}

	@Deprecated
	public void js_setInternet(boolean b)
	{
		setParameter("internet", b);
	}

	@Deprecated
	public void js_setISDN(boolean b)
	{
		setParameter("isdn", b);
	}

	public void js_setMain(boolean b)
	{
		setParameter("main", b);
	}

	@Deprecated
	public void js_setModem(boolean b)
	{
		setParameter("modem", b);
	}

	/**
	 * Replaces only the field; the Telephone passed to the constructor keeps its old value.
	 */
	public void js_setNumber(String number)
	{
		this.number = number;
	}

	public void js_setPager(boolean b)
	{
		setParameter("pager", b);
	}

	@Deprecated
	public void js_setPCS(boolean b)
	{
		setParameter("pcs", b);
	}
	
	public void js_setText(boolean b)
	{
		setParameter("text", b);
	}
	
	public void js_setTextphone(boolean b)
	{
		setParameter("textphone", b);
	}

	public void js_setVideo(boolean b)
	{
		setParameter("video", b);
	}
	
	public void js_setVoice(boolean b)
	{
		setParameter("voice", b);
	}
	
	@Override
	public String toString()
	{
		// A number of 12345 gives "[PhoneNumber: 12345]"; a null number gives "[PhoneNumber:
		// null]".
		return new StringBuilder("[PhoneNumber: ").append(number).append("]").toString();
	}

	@Override
	public Class< ? >[] getAllReturnedTypes()
	{
		// Returns null, so no extra return types are reported to the scripting host.
		return null;
	}

	@Override
	public String[] getParameterNames(String arg0)
	{
		return super.getParameterNames(arg0);
	}

	@Override
	public String getSample(String arg0)
	{
		return null;
	}

	@Override
	public String getToolTip(String method)
	{
		// Keys are the lowercase script property names, such as "cell" for js_isCell and
		// js_setCell. Names that match none of them fall back to the Property tooltips for home,
		// work, preferred, types and addType.
		if(method.equals(TYPE_CELL))
			return "Indicates a cellular or mobile telephone number.";
		if(method.equals(TYPE_FAX))
			return "Indicates a facsimile telephone number.";
		if(method.equals(TYPE_FAX))
			return "Indicates a facsimile telephone number.";
		if(method.equals(TYPE_PAGER))
			return "Indicates a paging device telephone number.";
		if(method.equals(TYPE_TEXT))
			return "Indicates that the telephone number supports text messages (SMS).";
		if(method.equals(TYPE_TEXTPHONE))
			return "Indicates a telecommunication device for people with hearing or speech difficulties.";
		if(method.equals(TYPE_VIDEO))
			return "Indicates a video conferencing telephone number.";
		if(method.equals(TYPE_VOICE))
			return "Indicates a voice telephone number.";
		if(method.equals(TYPE_MAIN))
			return "Indicates a main telephone number.";
		if(method.equals("number"))
			return "Gets / Sets the phone number.";
		
		return super.getToolTip(method);
	}
	
	@Override
	public boolean isDeprecated(String method)
	{
		// Comparison is case-sensitive and uses the strings exactly as written, so only these six
		// keys report true.
		if(method.equals("BBS"))
			return true;
		if(method.equals(TYPE_CAR))
			return true;
		if(method.equals(TYPE_INTERNET))
			return true;
		if(method.equals("ISDN"))
			return true;
		if(method.equals(TYPE_MODEM))
			return true;
		if(method.equals("PCS"))
			return true;
		
		return false;
	}
}
