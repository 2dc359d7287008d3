package com.norsania.plugins.google;

import com.google.gdata.data.extensions.City;
import com.google.gdata.data.extensions.Country;
import com.google.gdata.data.extensions.FormattedAddress;
import com.google.gdata.data.extensions.Neighborhood;
import com.google.gdata.data.extensions.PoBox;
import com.google.gdata.data.extensions.PostCode;
import com.google.gdata.data.extensions.Region;
import com.google.gdata.data.extensions.Street;
import com.google.gdata.data.extensions.StructuredPostalAddress;
import com.servoy.j2db.scripting.IScriptObject;

/**
 * A postal address of a contact (i.e. C/o Doe, Elm Street 5, NY 5667, USA).
 *
 */
public class PostalAddress implements IScriptObject
{
	/**
	 * Holds the {@link StructuredPostalAddress} object.
	 */
	private StructuredPostalAddress _address;

	/**
	 * Creates a new object of {@link PostalAddress} without an underlying
	 * {@link StructuredPostalAddress}.
	 */
	public PostalAddress()
	{
		// This constructor leaves the wrapped address unset, and no method here assigns it later,
		// so the js_ accessors need an instance built with the other constructor.
		super();
	}

	/**
	 * Creates a new object of {@link PostalAddress}.
	 *
	 * @param address The {@link StructuredPostalAddress} object of this
	 *                {@link PostalAddress}.
	 */
	public PostalAddress(com.google.gdata.data.extensions.StructuredPostalAddress address)
	{
		super();

		// The address is kept by reference, so every setter below changes the caller's
		// StructuredPostalAddress directly, and nothing here copies it.
		this._address = address;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 * 
	 * @return Null.
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which the parameters should be returned.
	 * 
	 * @return Null.
	 */
	public String[] getParameterNames(String methodName)
	{
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which samples should be returned.
	 * 
	 * @return Null.
	 */
	public String getSample(String methodName)
	{
		return null;
	}

	/**
	 * Retrieves the underlying StructuredPostalAddress of this object.<br>
	 * <br>
	 * <b>This method is only used within this plugin.</b>
	 *
	 * @return {@link StructuredPostalAddress} The address of this contact.
	 */
	protected com.google.gdata.data.extensions.StructuredPostalAddress getStructuredPostalAddress()
	{
		// This returns the same wrapped instance, so changes made through the js_ setters appear
		// in it without any extra sync step.
		return _address;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which the tool tip should be returned.
	 * 
	 * @return The tool tip for a method, property or event handler, or null if not defined.
	 */
	public String getToolTip(String methodName)
	{
		// The keys are script property names such as "city" or "isPrimary", plus the method name
		// "getCountryCode"; a name not listed here gets no tool tip.
		if (methodName.equals("city"))
		{
			return "Gets / Sets the city, village, town, borough, etc.";
		}
		else if (methodName.equals("country"))
		{
			return "Gets / Sets the country name.";
		}
		else if (methodName.equals("getCountryCode"))
		{
			return "Returns the ISO 3166-1 alpha-2 country code.";
		}
		else if (methodName.equals("formattedAddress"))
		{
			return "Gets / Sets the fully formatted address.";
		}
		else if (methodName.equals("label"))
		{
			return "Gets / Sets the label of this address. Please note that either the type or the label can be set. Setting the label will set the type to null.";
		}
		else if (methodName.equals("neighborhood"))
		{
			return "Gets / Sets the neighborhood.";
		}
		else if (methodName.equals("poBox"))
		{
			return "Gets / Sets the P.O. box.";
		}
		else if (methodName.equals("postcode"))
		{
			return "Gets / Sets postal code.";
		}
		else if (methodName.equals("isPrimary"))
		{
			return "Gets / Sets whether this is the primary postal address.";
		}
		else if (methodName.equals("region"))
		{
			return "Gets / Sets the region.";
		}
		else if (methodName.equals("street"))
		{
			return "Gets / Sets the street.";
		}
		else if (methodName.equals("type"))
		{
			return "Gets / Sets the type of this address. Possible values are <b>home</b>, <b>work</b> and <b>other</b>. Please note that either the type or the label can be set. Setting the type will set the label to null.";
		}
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 * 
	 * @param methodName The name of the method, for which the information should be returned.
	 * 
	 * @return False.
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	/**
	 * Retrieves the city.
	 *
	 * @return {@link String} The city.
	 */
	public String js_getCity()
	{
		// Each GData extension element is optional; a missing element is reported to scripts as
		// null instead of an empty string.
		if (_address.getCity() == null)
		{
			return null;
		}

		return _address.getCity().getValue();
	}

	/**
	 * Retrieves the country.
	 *
	 * @return {@link String} The country of the address.
	 */
	public String js_getCountry()
	{
		if (_address.getCountry() == null)
		{
			return null;
		}

		return _address.getCountry().getValue();
	}

	/**
	 * Retrieves the country code.
	 *
	 * @return {@link String} The country code of the address.
	 */
	public String js_getCountryCode()
	{
		// The code comes from the same Country element as the name, so with no country both
		// getters return null.
		if (_address.getCountry() == null)
		{
			return null;
		}

		return _address.getCountry().getCode();
	}

	/**
	 * Retrieves the fully formatted address.
	 *
	 * @return {@link String} The formatted address.
	 */
	public String js_getFormattedAddress()
	{
		if (_address.getFormattedAddress() == null)
		{
			return null;
		}

		return _address.getFormattedAddress().getValue();
	}

	/**
	 * Returns whether this is a primary postal address. 
	 *
	 * @return {@link boolean} Whether this is the primary postal address.
	 */
	public boolean js_getIsPrimary()
	{
		// An address with no primary flag counts as not primary, so scripts always get true or
		// false and never null.
		if (!_address.hasPrimary())
		{
			return false;
		}

		return _address.getPrimary();
	}

	/**
	 * Retrieves the label of the address.
	 *
	 * @return {@link String} The label of the address.
	 */
	public String js_getLabel()
	{
		// The label is a plain string and is passed through; it is null whenever a type was set
		// last through js_setType.
		return _address.getLabel();
	}

	/**
	 * Retrieves the neighborhood.
	 *
	 * @return {@link String} The neighborhood of the address.
	 */
	public String js_getNeighborhood()
	{
		if (_address.getNeighborhood() == null)
		{
			return null;
		}

		return _address.getNeighborhood().getValue();
	}
	
	/**
	 * Returns the po box of the address.
	 *
	 * @return {@link String} The po box of the address.
	 */
	public String js_getPoBox()
	{
		if (_address.getPobox() == null)
		{
			return null;
		}

		return _address.getPobox().getValue();
	}
	
	/**
	 * Retrieves the postcode.
	 *
	 * @return {@link String} The postcode of the address.
	 */
	public String js_getPostcode()
	{
		if (_address.getPostcode() == null)
		{
			return null;
		}

		return _address.getPostcode().getValue();
	}

	/**
	 * Retrieves the region.
	 *
	 * @return {@link String} The region of the address.
	 */
	public String js_getRegion()
	{
		if (_address.getRegion() == null)
		{
			return null;
		}

		return _address.getRegion().getValue();
	}

	/**
	 * Retrieves the street.
	 *
	 * @return {@link String} The street of the address.
	 */
	public String js_getStreet()
	{
		if (_address.getStreet() == null)
		{
			return null;
		}

		return _address.getStreet().getValue();
	}

	/**
	 * Retrieves the type of this postal address.
	 *
	 * @return {@link String} The type of this address.
	 */
	public String js_getType()
	{
		// The stored rel is a full schema URI; scripts only ever see the short names "home",
		// "work" or "other".
		String type = _address.getRel();

		if ((type != null) && type.equals("http://schemas.google.com/g/2005#home"))
		{
			return "home";
		}
		else if ((type != null) && type.equals("http://schemas.google.com/g/2005#work"))
		{
			return "work";
		}

		// A null rel, for example after js_setLabel, and any rel other than home or work both read
		// as "other".
		return "other";
	}

	/**
	 * Sets the city, village, town, borough, etc.
	 *
	 * @param city The city.
	 */
	public void js_setCity(String city)
	{
		// For each optional element, null removes it from the address, and any other value
		// replaces it with a new element that wraps the string.
		if (city == null)
		{
			_address.setCity(null);
			return;
		}

		_address.setCity(new City(city));
	}

	/**
	 * Sets the country name.
	 *
	 * @param country The country which should be set.
	 */
	public void js_setCountry(String country)
	{
		if (country == null)
		{
			_address.setCountry(null);
			return;
		}

		// The country is set by its value only, so any country code already on the old element is
		// lost.
		Country c = new Country();
		c.setValue(country);
		_address.setCountry(c);
	}

	/**
	 * Sets the fully formatted address.
	 *
	 * @param formattedAddress Set the formatted address.
	 */
	public void js_setFormattedAddress(String formattedAddress)
	{
		if (formattedAddress == null)
		{
			_address.setFormattedAddress(null);
			return;
		}

		_address.setFormattedAddress(new FormattedAddress(formattedAddress));
	}

	/**
	 * Sets whether this is the primary postal address.
	 *
	 * @param primary Whether it should be set as primary.
	 */
	public void js_setIsPrimary(boolean primary)
	{
		// After this call hasPrimary() is true even when primary is false, so the flag is written
		// out explicitly.
		_address.setPrimary(primary);
	}

	/**
	 * Sets the label of this address. Please note that either the type
	 * or the label can be set. Setting the label will set the type
	 * to null.
	 *
	 * @param label The label which should be set.
	 */
	public void js_setLabel(String label)
	{
		// Null only clears the label and keeps the current rel, so the address can end up with
		// neither a label nor a type.
		if (label == null)
		{
			_address.setLabel(null);
			return;
		}

		// Rel and label exclude each other; the rel is cleared first so that only the label is
		// left.
		_address.setRel(null);
		_address.setLabel(label);
	}

	/**
	 * Sets the neighborhood.
	 *
	 * @param neighborhood The neighbor hood.
	 */
	public void js_setNeighborhood(String neighborhood)
	{
		if (neighborhood == null)
		{
			_address.setNeighborhood(null);
			return;
		}

		_address.setNeighborhood(new Neighborhood(neighborhood));
	}

	/**
	 * Sets the P.O. box.
	 *
	 * @param poBox The P.O. box.
	 */
	public void js_setPoBox(String poBox)
	{
		if (poBox == null)
		{
			_address.setPobox(null);
			return;
		}

		_address.setPobox(new PoBox(poBox));
	}

	/**
	 * Sets the postal code.
	 *
	 * @param postalCode The postal code.
	 */
	public void js_setPostcode(String postalCode)
	{
		if (postalCode == null)
		{
			_address.setPostcode(null);
			return;
		}

		_address.setPostcode(new PostCode(postalCode));
	}

	/**
	 * Sets the region.
	 *
	 * @param region The region.
	 */
	public void js_setRegion(String region)
	{
		if (region == null)
		{
			_address.setRegion(null);
			return;
		}

		_address.setRegion(new Region(region));
	}

	/**
	 * Sets the street.
	 *
	 * @param street The street.
	 */
	public void js_setStreet(String street)
	{
		if (street == null)
		{
			_address.setStreet(null);
			return;
		}

		_address.setStreet(new Street(street));
	}

	/**
	 * Sets the type of this address. Supported values are "home", "work" and
	 * "other". Please note that either the type or the label can be set. Setting
	 * the type will set the label to null.
	 *
	 * @param type The type which should be set.
	 */
	public void js_setType(String type)
	{
		// Null leaves both rel and label as they are; it does not clear the type.
		if (type == null)
		{
			return;
		}

		// The label is cleared for any non-null type, including unknown ones, because type and
		// label exclude each other.
		_address.setLabel(null);

		// Matching ignores case ("HOME" or "Work"), and any other string is stored as the "other"
		// rel and not rejected.
		if (type.equalsIgnoreCase("home"))
		{
			_address.setRel("http://schemas.google.com/g/2005#home");
		}
		else if (type.equalsIgnoreCase("work"))
		{
			_address.setRel("http://schemas.google.com/g/2005#work");
		}
		else
		{
			_address.setRel("http://schemas.google.com/g/2005#other");
		}
	}

	/**
	 * @return {@link String} The address type as readable string.
	 */
	public String toString()
	{
		// Only the type is shown; the values of the address parts are left out.
		return "[PostalAddress: " + js_getType() + "]";
	}
}
