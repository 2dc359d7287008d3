package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import net.fortuna.ical4j.model.property.XProperty;

/**
 *      XProperty scripting wrapper.
 */
public class Xproperty implements IScriptObject {

    /** The actual XProperty */
    private XProperty xProp;

    public Xproperty() {
        super();
    }

    /**
     * Creates an XProperty with the given name and no value.<br>
     * If the name doesn't start with "X-" it will be added automatically.
     */
    public Xproperty(String name) {
        super();
        // The prefix check ignores case, so "x-foo" becomes "X-FOO" instead of "X-X-FOO".
        if (name.toLowerCase().startsWith("x-")) {
            xProp = new XProperty(name.toUpperCase());
        } else {
            // Names are always upper-cased; "foo" becomes "X-FOO". A null name throws.
            xProp = new XProperty("X-" + name.toUpperCase());
        }
    }

    /**
     * Creates an XProperty with the given name and value.<br>
     * If the name doesn't start with "X-" it will be added automatically.
     */
    public Xproperty(String name, String value) {
        super();
        if (name.toLowerCase().startsWith("x-")) {
            xProp = new XProperty(name.toUpperCase(), value);
        } else {
            xProp = new XProperty("X-" + name.toUpperCase(), value);
        }
    }

    /**
     * Creates an XProperty based on an existing XProperty object.
     */
    public Xproperty(XProperty xprop) {
        super();
        // Wraps the given property as is, with no prefix or case normalisation, so the name may
        // not start with "X-".
        xProp = xprop;
    }

    /**
     * Gets the name of this XProperty object.<br>
     * The name is always in upper case and starts with "X-"
     */
    public String js_getName() {
        // Throws when this wrapper was built with the no-argument constructor, since no property
        // exists.
        return xProp.getName();
    }

    /**
     * Gets the value of this XProperty object.
     */
    public String js_getValue() {
        return xProp.getValue();
    }

    /**
     * XProperty names can't be altered.
     */
    public void js_setName(String name) {
        // not implemented
    }

    /**
     * Sets the value of this XProperty object.
     */
    public void js_setValue(String value) {
        // not implemented.
    }

    /**
     * Gets the wrapped XProperty.
     */
    public XProperty getXProperty() {
        return xProp;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Xproperty: ");
        // Calls the getters, so the same null-property rule applies when printing.
        sb.append(js_getName() != null? js_getName() : "no name");
        sb.append(", value: " + (js_getValue() != null ? js_getValue() : "no value"));
        sb.append("]");
        return sb.toString();
    }

    public Class[] getAllReturnedTypes() {
        return null;
    }

    public String[] getParameterNames(String methodName) {
        return null;
    }

    public String getSample(String methodName) {
        return null;
    }

    public String getToolTip(String methodName) {
        return "Gets / Sets the " + methodName + " property of this XProperty.";
    }

    public boolean isDeprecated(String methodName) {
        return false;  // Nothing is deprecated yet.
    }
}
