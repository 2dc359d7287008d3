package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

public class ExtendedProperty implements IScriptObject {

	/**
	 * The property
	 */
	private com.google.gdata.data.extensions.ExtendedProperty _property;

	/**
	 * Creates an empty Extended Property.
	 */
	public ExtendedProperty() {
	}
	
	/**
	 * Creates a new Extended Property with the given name
	 * and empty value.
	 *
	 * @param name the name of the property.
	 */
	public ExtendedProperty(String name) {
		// The name is kept and the value stays unset, because the two-argument constructor skips
		// nulls.
		this(name, null);
	}
		
	/**
	 * Creates a new Extended Property with the given name and value.
	 *
	 * @param name the name of the property.
	 * @param value the value of the property.
	 */
	public ExtendedProperty(String name, String value) {
		// A fresh gdata property is always created here, so getProperty() never needs to build one
		// for objects made by this constructor.
		_property = new com.google.gdata.data.extensions.ExtendedProperty();
		// Null arguments are skipped rather than passed on, which leaves the field unset on the
		// wrapped property.
		if(name != null) {
			_property.setName(name);
		}
		if(value != null) {
			_property.setValue(value);
		}
	}
	
	/**
	 * Wraps the given gdata property.
	 * 
	 * @param property the wrapped property.
	 */
	public ExtendedProperty(com.google.gdata.data.extensions.ExtendedProperty property) {
		// The given property is kept as is, so changes made through this wrapper show up in the
		// caller's gdata object; a null here is replaced lazily by getProperty().
		_property = property;
	}


	/**
	 * Set the name of the property.
	 * 
	 * @param name
	 */
	public void js_setName(String name) {
		getProperty().setName(name);
	}
	
	/**
	 * Set the value of the property.
	 * 
	 * @param value
	 */
	public void js_setValue(String value) {
		getProperty().setValue(value);
	}
	
	/**
	 * Returns the name of the property.
	 */
	public String js_getName() {
		return getProperty().getName();
	}
	
	/**
	 * Returns the value of this property.
	 */
	public String js_getValue() {
		return getProperty().getValue();
	}

	/**
	 * Lazily creates the wrapped property, so the empty constructor and the wrapping constructor
	 * given null both yield a usable object.
	 */
	protected com.google.gdata.data.extensions.ExtendedProperty getProperty() {
		if(_property == null) {
			_property = new com.google.gdata.data.extensions.ExtendedProperty();
		}
		return _property;
	}
	
	// **************************************************************************************
	// IScriptObject methods
	// **************************************************************************************	

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName) {
		// Tooltips are keyed by the script property names "name" and "value", not by the js_
		// method names.
		if(methodName.equals("name")) {
			return "Gets / Sets the name of this property.";
		} else if(methodName.equals("value")) {
			return "Gets / Sets the value of this property.";
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName) {
		return false;
	}
	
	/**
	 * Gets a string representation of this object.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.
			append("[ExtendedProperty: ").
				append(js_getName()).
				append((js_getValue() != null) ? ", value="+js_getValue() : "").
			append("]");
		return builder.toString();
	}
}
