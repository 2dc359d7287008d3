package com.norsania.plugin.pdi.vcard;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;

import net.fortuna.ical4j.vcard.Parameter;
import net.fortuna.ical4j.vcard.parameter.Type;

public class Address extends Property implements IScriptObject {

    /** Address type constant for dom addresses. */
    private static final String TYPE_DOM = "dom";

    /** Address type constant for intl addresses. */
    private static final String TYPE_INTL = "intl";

    /** Address type constant for parcel addresses. */
    private static final String TYPE_PARCEL = "parcel";

    /** Address type constant for postal addresses. */
    private static final String TYPE_POSTAL = "postal";

    /** Country part of the address. */
    private String country;

    /** Postal code part of the address. */
    private String postalCode;

    /** Post office box part of the address. */
    private String PObox;

    /** Region part of the address. */
    private String region;

    /** Street part of the address. */
    private String street;

    /** City part of the address. */
    private String city;

    /** Part of the extended address. */
    private String extendedAddress;

    public Address() {
        super();
    }

    /**
     * Creates a new address object from the given VCard ical4j address.
     */
    public Address(net.fortuna.ical4j.vcard.property.Address address) {
        // The superclass is given the ical4j property first, presumably to pick up its parameters
        // and types before the address parts are copied.
        super(address);

        // The address parts are copied into fields, so later edits to the ical4j object are not
        // seen here, and vice versa.
        this.country = address.getCountry();
        this.postalCode = address.getPostcode();
        this.PObox = address.getPoBox();
        this.region = address.getRegion();
        this.street = address.getStreet();
        // The locality part of the ical4j address is what this class calls the city.
        this.city = address.getLocality();
        this.extendedAddress = address.getExtended();
    }

    /**
     * Returns the ical4j representation of this address.<br>
     * This method is not scriptable.
     */
    public net.fortuna.ical4j.vcard.property.Address getAddress() {
        // Rebuilt on every call from the current fields and parameters, so changes made through
        // the setters are included.
        ArrayList<Parameter> parameters = getParameters();

        net.fortuna.ical4j.vcard.property.Address result = null;
        if (parameters.size() > 0) {
            // The toArray call stores each parameter in a Type array, which throws
            // ArrayStoreException if any parameter is not a Type; all of them are merged into one
            // Type parameter.
            Type t = new Type(parameters.toArray(new Type[parameters.size()]));
            // The argument order follows the ical4j Address constructor: PO box, extended, street,
            // locality, region, postcode, country.
            result = new net.fortuna.ical4j.vcard.property.Address(PObox, extendedAddress, street, city, region, postalCode, country, new Type[] {t});
        } else {
            // With no parameters an empty Type array is passed, so no TYPE parameter is written.
            result = new net.fortuna.ical4j.vcard.property.Address(PObox, extendedAddress, street, city, region, postalCode, country, new Type[0]);
        }
        result.getParameters().addAll(getOtherParameters());
        return result;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Address: ");
        // Only street, postal code and city appear here, and null parts are skipped.
        if (street != null) {
            sb.append(street + " ");
        }
        if (postalCode != null) {
            sb.append(postalCode + " ");
        }
        if (city != null) {
            sb.append(city);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * @deprecated Gets the domestic property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public boolean js_isDomestic() {
        // The flag is true only while "dom" is among the inherited type values; js_setDomestic
        // toggles it.
        return types.contains(TYPE_DOM);
    }

    /**
     * @deprecated Gets the international property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public boolean js_isInternational() {
        return types.contains(TYPE_INTL);
    }

    /**
     * @deprecated Gets the parcel property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public boolean js_isParcel() {
        return types.contains(TYPE_PARCEL);
    }

    /**
     * @deprecated Gets the postal property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public boolean js_isPostal() {
        return types.contains(TYPE_POSTAL);
    }

    /**
     * Gets the country of this address.
     */
    public String js_getCountry() {
        return country;
    }

    /**
     * Gets the postal code part of this address.
     */
    public String js_getPostalCode() {
        return postalCode;
    }

    /**
     * Gets the post office box part of this address.
     */
    public String js_getPObox() {
        return PObox;
    }

    /**
     * Gets the region of this address.
     */
    public String js_getRegion() {
        return region;
    }

    /**
     * Gets the street part of this address.
     */
    public String js_getStreet() {
        return street;
    }

    /**
     * Gets the city part of this address.
     */
    public String js_getCity() {
        return city;
    }

    /**
     * Gets the extended address part of this address.
     */
    public String js_getExtendedAddress() {
        return extendedAddress;
    }

    /**
     * @deprecated Sets the domestic property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public void js_setDomestic(boolean isDomestic) {
        // Adds or removes "dom" through the inherited parameter handling.
        setParameter(TYPE_DOM, isDomestic);
    }

    /**
     * @deprecated Sets the international property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public void js_setInternational(boolean isInternational) {
        setParameter(TYPE_INTL, isInternational);
    }

    /**
     * @deprecated Sets the parcel property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public void js_setParcel(boolean isParcel) {
        setParameter(TYPE_PARCEL, isParcel);
    }

    /**
     * @deprecated Sets the postal property.
     * XXX: Do we really need this here?
     */
    @Deprecated
    public void js_setPostal(boolean isPostal) {
        setParameter(TYPE_POSTAL, isPostal);
    }

    /**
     * Set the country of this address.
     */
    public void js_setCountry(String country) {
        this.country = country;
    }

    /**
     * Sets the postal code part of this address.
     */
    public void js_setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Sets the post office box part of this address.
     */
    public void js_setPObox(String obox) {
        this.PObox = obox;
    }

    /**
     * Sets the region part of this address.
     */
    public void js_setRegion(String region) {
        this.region = region;
    }

    /**
     * Sets the street part of this address.
     */
    public void js_setStreet(String street) {
        this.street = street;
    }

    /**
     * Sets the city part of this address.
     */
    public void js_setCity(String city) {
        this.city = city;
    }

    /**
     * Sets the extended address part of this address.
     */
    public void js_setExtendedAddress(String extendedAddress) {
        this.extendedAddress = extendedAddress;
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
        // Tooltip keys are script property names without the js_ prefix; "home", "preferred" and
        // "work" describe members that are inherited.
        if (methodName.equals("PObox")) {
            return "Gets / Sets the post office box.";
        } else if (methodName.equals("city")) {
            return "Gets / Sets the locality (e.g., city).";
        } else if (methodName.equals("country")) {
            return "Gets / Sets the country name.";
        } else if (methodName.equals("extendedAddress")) {
            return "Gets / Sets the extended address (e.g. apartment or suite number).";
        } else if (methodName.equals("home")) {
            return "Gets / Sets a flag to indicate whether this is the home address.";
        } else if (methodName.equals("postalCode")) {
            return "Gets / Sets the postal code.";
        } else if (methodName.equals("preferred")) {
            return "Gets / Sets a flag to indicate the preferred delivery address when more than one address is specified.";
        } else if (methodName.equals("region")) {
            return "Gets / Sets the region (e.g., state or province).";
        } else if (methodName.equals("street")) {
            return "Gets / Sets the street address.";
        } else if (methodName.equals("work")) {
            return "Gets / Sets a flag to indicate whether this is the work address.";
        }

        return super.getToolTip(methodName);
    }

    @Override
    public boolean isDeprecated(String methodName) {
        // These four names must match the deprecated js_ members declared above so the editor
        // marks them.
        if (methodName.equals("domestic")) {
            return true;
        } else if (methodName.equals("international")) {
            return true;
        } else if (methodName.equals("parcel")) {
            return true;
        } else if (methodName.equals("postal")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Class<?>[] getAllReturnedTypes() {
        return null;
    }
}
