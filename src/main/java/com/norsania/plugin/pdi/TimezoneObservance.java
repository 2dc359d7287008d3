package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.property.DtStart;

/**
 *      The TimezoneObservance class contains information about a time zone's
 *      time observance, which is either standard time or daylight saving's time.
 */
public class TimezoneObservance implements IScriptObject {

    /** The related observance */
    private Component observance;

    /**
     * Leaves the observance null, so every getter and toString throw a NullPointerException until
     * a component is supplied.
     */
    public TimezoneObservance() {
        super();
    }

    /**
     * Creates a new timezone observance from the given VObservance.
     */
    public TimezoneObservance(Component observance) {
        super();
        this.observance = observance;
    }

    /**
     * Gets the starting date of this observance (Note: this is not relative to a time zone).
     */
    public Date js_getDtstart() {
        // The cast assumes any DTSTART property on the component is a DtStart; a missing one
        // yields null rather than an exception.
        DtStart tmp = (DtStart)observance.getProperties().getProperty("DTSTART");
        if (tmp != null) {
            // Returns a plain java.util.Date copy, so callers never receive the ical4j date object
            // itself.
            return new Date(tmp.getDate().getTime());
        } else {
            return null;
        }
    }

    /**
     * Gets the name of this observance (STANDARD or DAYLIGHT).
     */
    public String js_getType() {
        return observance.getName();
    }

    /**
     * Gets the "Time Zone Offset From" property of this observance object.<br>
     * This property of a timezone explains the offset being applied to local time
     * prior to this observance (for example: -0500). It is compared to the offset
     * of the previous observance object (or the previous timezone definition).
     */
    public String js_getTzoffsetfrom() {
        // Throws a NullPointerException when the component has no TZOFFSETFROM property, unlike
        // the DTSTART getter, which checks for null.
        return observance.getProperties().getProperty("TZOFFSETFROM").getValue();
    }

    /**
     * Gets the "Time Zone Offset To" property of this observance object.<br>
     * This property of a timezone explains the offset being applied to local time
     * of this observance (for example: -0700 if the previous observance had -0500).<br>
     * It is compared to the previous offset value.
     */
    public String js_getTzoffsetto() {
        // Same rule as the from-offset getter: a missing TZOFFSETTO property throws instead of
        // returning null.
        return observance.getProperties().getProperty("TZOFFSETTO").getValue();
    }

    /**
     * Sets the value of the "Dtstart" property.
     * @see #js_getDtstart()
     */
    public void js_setDtstart(Date dtstart) {
        // not implemented
    }

    /**
     * Sets the name of this observance (STANDARD or DAYLIGHT).
     */
    public void js_setType(String type) {
        // not implemented
    }

    /**
     * Sets the value of the "Time Zone Offset From" property of this observance.<br>
     * See #js_getTzoffsetfrom() for a detailed explanation of this property.
     */
    public void js_setTzoffsetfrom(String tzoffsetfrom) {
        // not implemented
    }

    /**
     * Sets the value of the "Time Zone Offset To" property of this observance.<br>
     * See #js_getTzoffsetto() for a detailed explanation of this property.
     */
    public void js_setTzoffsetto(String tzoffsetto) {
        // not implemented
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[TimezoneObservance: ");
        sb.append(js_getType());
        sb.append(", ");
        // String concatenation prints "null" when the observance has no DTSTART.
        sb.append("starting on " + js_getDtstart());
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
        return null;  // No samples yet.
    }

    public String getToolTip(String methodName) {
        // One generic tooltip serves every member, so the method name is inserted verbatim.
        return "Gets / Sets the " + methodName + " property of this TimezoneObservance.";
    }

    public boolean isDeprecated(String methodName) {
        return false;  // Nothing is deprecated yet.
    }
}
