package com.norsania.plugin.xml;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * An Attribute represents an XML attribute. The Attribute has a name, a value,
 * and a namespace (just like an Element) but also has a type (from an XML DTD),
 * though if no DTD is used then the type is UNDECLARED.
 * <p>
 * Attributes also have a parent but it's rather different from the regular
 * content parent/child relation. The Attributes list on an Element is actually
 * the only place where attributes are ; the attributes do NOT appear in the
 * element's content. The parent of an Attribute therefore is simply the
 * element where it lies as an attribute.
 * </p>
 * <p>
 * Namespaces apply to Attributes in the same sense they apply to Elements. Note
 * that attributes in no namespace have no namespace prefix. If no namespace is
 * defined, then the Namespace.NO_NAMESPACE is returned.
 * </p>
 * 
 * @see Element
 * @see Namespace
 */
public class XMLAttribute implements IScriptObject {

	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = -4757538346582057306L;

	/** The native JDOM Attribute */
	Attribute attribute;

	private String name;

	private Namespace namespace;

	private int type;

	private String value;

	private XMLProvider provider;

	/**
	 * Creates a default XMLAttribute. You can use this if you want to set
	 * parameters yourself, and later add the XMLAttribute to an XMLElement.
	 * 
	 * @see com.norsania.plugin.xml.XMLAttribute
	 */
	public XMLAttribute() {

	}

	/**
	 * Creates a default XMLAttribute with a provider. You can use this if you
	 * want to set parameters yourself.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * @see com.norsania.plugin.xml.XMLAttribute
	 */
	public XMLAttribute(XMLProvider provider) {
		this.provider = provider;
	}

	/**
	 * Creates an XMLAttribute from a native Attribute.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * 
	 * @param attribute
	 *            the native JDOM Attribute object.
	 * @see com.norsania.plugin.xml.XMLAttribute
	 */
	public XMLAttribute(XMLProvider provider, Attribute attribute) {
		this.provider = provider;
		// The type field is not read from the native attribute here, so js_getType returns 0 until
		// js_getAttributeType or a setter has run.
		name = attribute.getName();
		value = attribute.getValue();
		namespace = attribute.getNamespace();
		// The native attribute is shared, not copied, so changes made through this wrapper show up
		// in the source document and in any other wrapper of it.
		this.attribute = attribute;
	}

	/**
	 * Creates an XMLAttribute with a given name.
	 * 
	 * The attribute's value will be an empty string, its namespace is the
	 * "empty" Namespace and its type is UNDECLARED.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * 
	 * @param name
	 *            the name of the attribute.
	 * @throws IllegalNameException
	 *             if the given name is illegal as an attribute name.
	 */
	public XMLAttribute(XMLProvider provider, String name) {
		this.provider = provider;
		this.name = name;
		attribute = new Attribute(name, "");
	}

	/**
	 * Creates an XMLAttribute with a given name and value.
	 * 
	 * The attribute's namespace is the "empty" Namespace and its type is set to
	 * UNDECLARED. To create an attribute with a namespace, use the
	 * XMLAttribute(XMLProvider provider, String name, String value, XMLNamespace
	 * namespace) constructor.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * @param name
	 *            name of the attribute.
	 * @param value
	 *            value of the attribute.
	 * @throws IllegalNameException
	 *             if the given name is illegal as an attribute name.
	 * @throws IllegalDataException
	 *             if the given attribute value is illegal.
	 */
	public XMLAttribute(XMLProvider provider, String name, String value) {
		this.provider = provider;
		this.name = name;
		this.value = value;
		attribute = new Attribute(name, value);
	}

	/**
	 * Creates an XMLAttribute with a given name, value and type.
	 * 
	 * The attribute's namespace is the "empty" Namespace. To create an attribute
	 * with a namespace, use the XMLAttribute(XMLProvider provider, String name,
	 * String value, XMLNamespace namespace) constructor.
	 * 
	 * The <i>type</i> is one of 10 recognized types. This method does not verify
	 * that the value conforms to the type.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * 
	 * @param name
	 *            name of the attribute.
	 * @param value
	 *            value of the attribute.
	 * @param type
	 *            the type of attribute.
	 * @throws IllegalNameException
	 *             if the given name is illegal as an attribute name.
	 * @throws IllegalDataException
	 *             if the given attribute value is illegal.
	 */
	public XMLAttribute(XMLProvider provider, String name, String value, int type) {
		this.provider = provider;
		this.name = name;
		this.value = value;
		this.type = type;
		attribute = new Attribute(name, value, type);
	}

	/**
	 * Creates an XMLAttribute with a given name, value and namespace. The
	 * attribute's type is UNDECLARED.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * @param name
	 *            name of the attribute.
	 * @param value
	 *            value of the attribute.
	 * @param namespace
	 *            namespace for this attribute.
	 * @throws IllegalNameException
	 *             if the given name is illegal as an attribute name.
	 * @throws IllegalDataException
	 *             if the given attribute value is illegal.
	 */
	public XMLAttribute(XMLProvider provider, String name, String value, XMLNamespace namespace) {
		this.provider = provider;
		this.name = name;
		this.value = value;
		this.namespace = namespace.getJdomNamespace();
		attribute = new Attribute(name, value, this.namespace);
	}

	/**
	 * Creates an XMLAttribute that wraps the same native attribute as another
	 * XMLAttribute.
	 * 
	 * @param provider
	 *            the XMLProvider for this instance.
	 * @param attribute
	 *            the XMLAttribute whose native attribute is used.
	 */
	public XMLAttribute(XMLProvider provider, XMLAttribute attribute) {
		this.provider = provider;
		name = attribute.attribute.getName();
		value = attribute.attribute.getValue();
		namespace = attribute.attribute.getNamespace();
		// Both wrappers share one native attribute, so a change through either is visible through
		// the other.
		this.attribute = attribute.attribute;
	}

	/**
	 * Gets the name of the XMLAttribute.
	 */
	public String js_getName() {
		// The cached fields are refreshed from the native attribute on read, because other
		// wrappers or the parent element can change it directly.
		name = attribute.getName();
		return name;
	}

	/**
	 * Sets the name of the XMLAttribute.
	 */
	public void js_setName(String name) {
		// When there is no native attribute yet, one is created from any value, type or namespace
		// cached earlier, with an empty value if none was set.
		if (attribute == null) {
			attribute = new Attribute(name, value == null ? "" : value, type,
					namespace == null ? Namespace.NO_NAMESPACE : namespace);
		}
		attribute.setName(name);
		this.name = name;
	}

	/**
	 * Gets the namespace of the XMLAttribute.
	 */
	public XMLNamespace js_getNamespace() {
		namespace = attribute.getNamespace();
		return new XMLNamespace(namespace);
	}

	/**
	 * Sets the namespace of the XMLAttribute.
	 */
	public void js_setNamespace(XMLNamespace namespace) {
		this.namespace = namespace.getJdomNamespace();
		if (attribute != null)
			attribute.setNamespace(this.namespace);
	}

	/**
	 * Gets the type of the XMLAttribute.
	 */
	public int js_getType() {
		// This returns the cached field and does not read the native attribute, so it can be stale
		// after the constructors that skip the type or after changes made elsewhere;
		// js_getAttributeType refreshes it.
		return type;
	}

	/**
	 * Gets the type of the XMLAttribute as its name.
	 */
	public String js_getAttributeType() {
		// The cached type is refreshed here as a side effect, so a later js_getType matches the
		// native attribute.
		type = attribute.getAttributeType();
		if (type == Attribute.CDATA_TYPE)
			return "CDATA";
		if (type == Attribute.ENTITIES_TYPE)
			return "ENTITIES";
		if (type == Attribute.ENTITY_TYPE)
			return "ENTITY";
		if (type == Attribute.ENUMERATED_TYPE)
			return "ENUMERATED";
		if (type == Attribute.ID_TYPE)
			return "ID";
		if (type == Attribute.IDREF_TYPE)
			return "IDREF";
		if (type == Attribute.IDREFS_TYPE)
			return "IDREFS";
		if (type == Attribute.NMTOKEN_TYPE)
			return "NMTOKEN";
		if (type == Attribute.NMTOKENS_TYPE)
			return "NMTOKENS";
		if (type == Attribute.NOTATION_TYPE)
			return "NOTATION";
		if (type == Attribute.UNDECLARED_TYPE)
			return "UNDECLARED";
		// This is reached only when the native type is outside the eleven known constants.
		return null;
	}

	/**
	 * Sets the type of the XMLAttribute.
	 * <p>
	 * The <i>type</i> is one of the numeric attribute types of the native
	 * Attribute.
	 * </p>
	 */
	public void js_setType(int type) {
		this.type = type;
		if (attribute != null)
			attribute.setAttributeType(type);
	}

	/**
	 * Sets the type of the XMLAttribute.
	 * <p>
	 * The <i>type</i> is either UNDECLARED (if no known type) or one of 10
	 * recognized types.
	 * </p>
	 */
	public void js_setAttributeType(String type) {
		// Any string that matches none of the names, including "UNDECLARED" and unknown text, ends
		// up as UNDECLARED. A null string throws NullPointerException.
		int attrType = Attribute.UNDECLARED_TYPE;
		// Matching ignores case, so "Cdata" and "CDATA" both give CDATA_TYPE.
		if (type.equalsIgnoreCase("cdata")) {
			attrType = Attribute.CDATA_TYPE;
		} else if (type.equalsIgnoreCase("ENTITIES")) {
			attrType = Attribute.ENTITIES_TYPE;
		} else if (type.equalsIgnoreCase("ENTITY")) {
			attrType = Attribute.ENTITY_TYPE;
		} else if (type.equalsIgnoreCase("ENUMERATED")) {
			attrType = Attribute.ENUMERATED_TYPE;
		} else if (type.equalsIgnoreCase("ID")) {
			attrType = Attribute.ID_TYPE;
		} else if (type.equalsIgnoreCase("IDREF")) {
			attrType = Attribute.IDREF_TYPE;
		} else if (type.equalsIgnoreCase("IDREFS")) {
			attrType = Attribute.IDREFS_TYPE;
		} else if (type.equalsIgnoreCase("NMTOKEN")) {
			attrType = Attribute.NMTOKEN_TYPE;
		} else if (type.equalsIgnoreCase("NMTOKENS")) {
			attrType = Attribute.NMTOKENS_TYPE;
		} else if (type.equalsIgnoreCase("NOTATION")) {
			attrType = Attribute.NOTATION_TYPE;
		}
		this.type = attrType;
		if (attribute != null)
			attribute.setAttributeType(attrType);
	}

	/**
	 * Gets the value of the XMLAttribute.
	 */
	public String js_getValue() {
		value = attribute.getValue();
		return value;
	}

	/**
	 * Sets the value of the XMLAttribute.
	 */
	public void js_setValue(final String value) {
		this.value = value;
		if (attribute != null)
			attribute.setValue(value);
	}

	/**
	 * Removes this XMLAttribute from the parent, if any.
	 */
	public void js_detach() {
		// detach returns the same attribute, now without a parent, so this wrapper can still be
		// used and attached again.
		attribute = attribute.detach();
	}

	/**
	 * This gets the value of the attribute in number form (if no conversion
	 * error occurs). Returns null if the value can't be converted.
	 */
	public Double js_getDecimalValue() {
		try {
			return attribute.getDoubleValue();
		} catch (DataConversionException e) {
			// A conversion failure is logged and turned into null, so scripts test for null and
			// never see the exception.
			Debug.error(e);
			return null;
		}
	}

	/**
	 * This gets the value of the attribute in integer form (if no conversion
	 * error occurs). Returns null if the value can't be converted.
	 */
	public Integer js_getIntegerValue() {
		try {
			return attribute.getIntValue();
		} catch (DataConversionException e) {
			Debug.error(e);
			return null;
		}
	}

	/**
	 * This gets the effective boolean value of the attribute. True values are:
	 * "true", "on", "1", and "yes". False values are: "false", "off", "0", and
	 * "no". Values are trimmed before comparison. For other values the
	 * conversion error is logged and false is returned.
	 */
	public boolean js_getBooleanValue() {
		try {
			return attribute.getBooleanValue();
		} catch (DataConversionException e) {
			Debug.error(e);
			// An unconvertible value cannot be told apart from a real false; the caller has to
			// check js_getValue to tell the two apart.
			return false;
		}
	}

	/**
	 * Returns the parent XMLElement of this Attribute. If there is no parent,
	 * then this returns null.
	 */
	public XMLElement js_getParent() {
		Element element = attribute.getParent();
		if (element == null)
			return null;
		// A new wrapper is built on every call, so two calls return different objects around the
		// same element.
		return new XMLElement(provider, element);
	}

	/**
	 * This will retrieve the qualified name of the attribute. For any XML
	 * attribute whose name is <code>[namespacePrefix]:[elementName]</code>, the
	 * qualified name of the attribute would be everything (both namespace
	 * prefix and element name)
	 */
	public String js_getQualifiedName() {
		return attribute.getQualifiedName();
	}

	/**
	 * Retrieves the owning XMLDocument for this Attribute, or null if not a
	 * currently a member of a Document.
	 */
	public XMLDocument js_getXMLDocument() {
		Document doc = attribute.getDocument();
		if (doc == null) {
			return null;
		}
		return new XMLDocument(provider, doc);
	}

	/**
	 * Returns the String representation of the XMLAttribute.
	 */
	@Override
	public String toString() {
		return "[XMLAttribute: " + attribute.getName() + "=" + "\"" + attribute.getValue() + "\"]";
	}

	/**
	 * The tooltip and parameter lookups use the script property names without the js_ prefix, so
	 * "name" covers both js_getName and js_setName.
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String getToolTip(String methodName) {
		if (methodName == null)
			return null;
		if (methodName.equals("attachNamespace"))
			return "Creates (and attaches) a namespace for the attribute. The namespace can be created using either a namspace, an URI or a prefix and an URI.";
		if (methodName.equals("name"))
			return "Sets / gets the name of the attribute.";
		if (methodName.equals("value"))
			return "Sets / gets the value of the attribute.";
		if (methodName.equals("type"))
			return "Sets / gets the type of the attribute. See http://www.jdom.org/docs/apidocs/org/jdom/Attribute.html for possible types.";
		if (methodName.equals("namespaceURI"))
			return "Sets / gets the URI of the attribute's namespace.";
		if (methodName.equals("namespacePrefix"))
			return "Sets / gets the prefix of the attribute's namespace.";
		if (methodName.equals("namespace"))
			return "Sets / gets the namespace of the attribute. When setting this property, only a namespace object will be accepted. For more options on creating a namespace see attachNamespace.";
		if (methodName.equals("getParent"))
			return "Returns the parent XMLElement of this Attribute. If there is no parent, then this returns null.";
		if (methodName.equals("getXMLDocument"))
			return "Retrieves the owning XMLDocument for this Attribute, or null if not a currently a member of a Document.";
		if (methodName.equals("detach"))
			return "Detaches the Attribute from its parent, or does nothing if the Attribute has no parent.";
		if (methodName.equals("getDecimalValue"))
			return "This gets the value of the attribute in number form (if no conversion error occurs).";
		if (methodName.equals("getIntegerValue"))
			return "This gets the value of the attribute in integer form (if no conversion error occurs).";
		if (methodName.equals("getBooleanValue"))
			return "This gets the effective boolean value of the attribute, or throws a DataConversionException if a conversion can't be performed. True values are:  \"true\", \"on\", \"1\", and \"yes\". False values are: \"false\", \"off\", \"0\", and \"no\". Values are trimmed before comparison. Values other than those listed here throw the exception.";
		if (methodName.equals("attributeType"))
			return "Gets / Sets the type of attribute. Possible values are CDATA, ENTITIES, ENTITY, ENUMERATED, ID, IDREF, IDREFS, NMTOKEN, NMTOKENS and NOTATION.";
		if (methodName.equals("getQualifiedName"))
			return "This will retrieve the qualified name of the attribute. For any XML attribute whose name is <code>[namespacePrefix]:[elementName]</code>, the qualified name of the attribute would be everything (both namespace prefix and element name)";
		return null;
	}

	/**
	 * Unlike getToolTip, this has no null check, so a null method name throws
	 * NullPointerException.
	 */
	public String[] getParameterNames(String methodName) {
		if (methodName.equals("name"))
			return new String[] { "name" };
		if (methodName.equals("value"))
			return new String[] { "value" };
		if (methodName.equals("type"))
			return new String[] { "attributeType" };
		if (methodName.equals("namespaceURI"))
			return new String[] { "URI" };
		if (methodName.equals("namespacePrefix"))
			return new String[] { "prefix" };
		if (methodName.equals("namespace"))
			return new String[] { "namespace" };
		if (methodName.equals("attachNamespace"))
			return new String[] { "Namespace namespace / String prefix", "[String URI]" };
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	public boolean isDeprecated(String methodName) {
		if (methodName.equals("type")) {
			// This prints each time the property is queried, so the message can appear more than
			// once.
			System.out.println("XMLAttribute.type has been deprecated. Please use XMLAttribute.attributeType instead.");
			return true;
		}
		return false;
	}
}
