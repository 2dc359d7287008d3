package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DtEnd;

/**
 * Script wrapper around a VEVENT.
 */
public class Event extends IcalDateComponent implements IScriptObject {

    /** The VEvent component represented by this Event object. */
    private VEvent vEvent = new VEvent();

    /**
     * Creates an empty event.
     */
    public Event() {
        // Null makes the other constructor keep the VEvent created by the field initialiser.
        this((VEvent) null);
    }

    /**
     * Creates an event object for the given VEvent, which is shared, not copied.
     */
    public Event(VEvent vEvent) {
        super();
        if (vEvent != null) {
            this.vEvent = vEvent;
        }
        // The field and the base class point to the same component, so setters in the base class
        // change this VEvent.
        setComponent(this.vEvent);
    }

    /**
     * Creates a new event with the given summary and start date.
     */
    public Event(String summary, Date start) {
        this(summary, start, null);
    }

    /**
     * Creates a new event with the given summary, start and (optional) end date, and a new UID.
     */
    public Event(String summary, Date start, Date end) {
        this((VEvent) null);
        // A null or empty summary adds no SUMMARY property.
        if (summary != null && summary.length() > 0) {
            js_setSummary(summary);
        }
        // Both setters ignore null, so a missing start or end leaves that property out.
        js_setStart(start);
        js_setEnd(end);
        // Each event made here gets a fresh random UID. Events wrapping an existing VEvent keep
        // the UID they have.
        js_setUid(PdiProvider.getNewUuid());
    }

    /**
     * Gets the end date of this event (DTEND), or null.
     */
    public Date js_getEnd() {
        return getDate("DTEND");
    }

    /**
     * Sets the end date of this event. An event with DTEND can't have a duration, so DURATION is
     * removed.
     */
    public void js_setEnd(Date end) {
        // Null leaves both DTEND and DURATION unchanged.
        if (end == null) {
            return;
        }
        Property duration = vEvent.getProperty("DURATION");
        if (duration != null) {
            vEvent.getProperties().remove(duration);
        }
        removeProperty("DTEND");
        addProperty("DTEND", new DtEnd(createIcalDate(end)));
    }

    /**
     * Sets the duration in milliseconds from the start. An event with a duration can't have
     * DTEND, so DTEND is removed.
     */
    @Override
    public void js_setDuration(Number duration) {
        // DTEND is kept when the duration is null or the event has no start.
        if (duration != null && js_getStart() != null) {
            removeProperty("DTEND");
        }
        super.js_setDuration(duration);
    }

    /**
     * Gets the VEvent component represented by this Event object.
     */
    public VEvent getVEvent() {
        return vEvent;
    }

    @Override
    public String toString() {
        return "[Event: " + (js_getSummary() != null ? js_getSummary() : "no summary") + "]";
    }

    @Override
    public String[] getParameterNames(String methodName) {
        // Only "end" is described here; other names fall through to the base class.
        if (methodName.equals("end")) {
            return new String[] { "Date end" };
        }
        return super.getParameterNames(methodName);
    }

    @Override
    public String getToolTip(String methodName) {
        if (methodName.equals("end")) {
            return "Gets / Sets the end date of this event.";
        }
        return super.getToolTip(methodName);
    }
}
