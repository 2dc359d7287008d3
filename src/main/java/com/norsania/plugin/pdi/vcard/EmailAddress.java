package com.norsania.plugin.pdi.vcard;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;

import net.fortuna.ical4j.vcard.Parameter;
import net.fortuna.ical4j.vcard.property.Email;

public class EmailAddress extends Property implements IScriptObject {

    /** Address type constant for internet addresses. */
    private static final String TYPE_INTERNET = "internet";

    /** Address type constant for x400 addresses. */
    private static final String TYPE_X400 = "x400";

    /** The actual email address */
    private String address;

    public EmailAddress() {
        super();
    }

    /**
     * Creates an email address object from the given VCard ical4j email address.
     */
    public EmailAddress(Email email) {
        super(email);
        // Copies the email text at construction, so later edits to the ical4j object are not seen
        // here.
        this.address = email.getValue();
    }

    /**
     * Creates a email address object with the given character sequence.
     * @param address
     */
    public EmailAddress(String address) {
        this(address, false);
    }

    /**
     * Creates an email address object with the given character sequence and the
     * preferred flag set to the given value.
     * @param address
     * @param isPreferred
     */
    public EmailAddress(String address, boolean isPreferred) {
        super();
        this.address = address;
        // "pref" is always handled, even when false, so the preferred flag is set explicitly from
        // the start.
        setParameter("pref", isPreferred);
    }

    /**
     * Returns the ical4j representation of this address.<br>
     * This method is not scriptable.
     */
    public Email getAddress() {
        // Rebuilt from the current parameters on each call; with none, the plain single-value
        // constructor is used.
        ArrayList<Parameter> types = getParameters();
        types.addAll(getOtherParameters());
        if (types.size() > 0) {
            return new Email(types, address);
        } else {
            return new Email(address);
        }
    }

    @Override
    public Class<?>[] getAllReturnedTypes() {
        return null;
    }

    @Override
    public String[] getParameterNames(String methodName) {
        return super.getParameterNames(methodName);
    }

    @Override
    public String getSample(String methodName) {
        return null;
    }

    @Override
    public String getToolTip(String methodName) {
        if (methodName.equals("address")) {
            return "Gets / Sets the email address";
        } else if (methodName.equals("x400")) {
            return "Gets / Sets the email address";
        }
        return super.getToolTip(methodName);
    }

    @Override
    public boolean isDeprecated(String methodName) {
        // Only "internet" is reported as deprecated, although x400 is marked @Deprecated as well.
        if (methodName.equals("internet")) {
            return true;
        }
        return false;
    }

    /**
     * Gets the email address to send the message to.
     */
    public String js_getAddress() {
        return address;
    }

    /**
     * @deprecated Gets the internet property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public boolean js_isInternet() {
        // True only while "internet" is among the inherited type values.
        return types.contains(TYPE_INTERNET);
    }

    /**
     * @deprecated Gets the x400 property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public boolean js_isX400() {
        return types.contains(TYPE_X400);
    }

    /**
     * Sets the email address to send the message to.
     */
    public void js_setAddress(String address) {
        this.address = address;
    }

    /**
     * @deprecated Sets the internet property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public void js_setInternet(boolean b) {
        setParameter(TYPE_INTERNET, b);
    }

    /**
     * @deprecated Sets the x400 property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public void js_setX400(boolean b) {
        setParameter(TYPE_X400, b);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "[EmailAddress: " + address + "]";
    }
}
