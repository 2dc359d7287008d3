/*
 * Exposes the common iCalendar properties of a component to scripts as getters and setters. Most
 * setters ignore null and replace a value by removing the first property of that name and then
 * appending the new one. Multi-valued properties such as ATTENDEE and ATTACH are appended instead.
 * getDate and createIcalDate convert between java.util.Date and ical4j dates, and
 * getParameterNames and getToolTip supply the scripting help text. Every accessor dereferences
 * comp, so setComponent must run before any of them.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.property.Attach;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.RecurrenceId;
import net.fortuna.ical4j.model.property.Sequence;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Url;

/**
 * Base class of the script wrappers around an iCal component (events and todos). All reads and
 * writes go straight to the wrapped component, which a subclass hands in through setComponent.
 */
public class IcalComponent implements IScriptObject {

    /**
     * Null until setComponent runs; any accessor called before then throws NullPointerException.
     */
    protected Component comp;

    public IcalComponent() {
        super();
    }

    /**
     * Keeps the reference itself, so later reads and writes act on the caller's component object.
     */
    protected void setComponent(Component component) {
        comp = component;
    }

    public String js_getClassification() {
        return getPropertyValue("CLASS");
    }

    public void js_setClassification(String classification) {
        // Null means leave unchanged, so this setter cannot clear CLASS.
        if (classification == null) return;
        // Removing first keeps a single CLASS; adding alone would append a second one.
        removeProperty("CLASS");
        addProperty("CLASS", new Clazz(classification));
    }

    public Date js_getCreated() {
        return getDate("CREATED");
    }

    public void js_setCreated(Date created) {
        if (created == null) return;
        removeProperty("CREATED");
        // CREATED is always stored as a DateTime, unlike DTSTART, so a midnight value is not
        // reduced to a plain date.
        addProperty("CREATED", new Created(new DateTime(created)));
    }

    public String js_getDescription() {
        return getPropertyValue("DESCRIPTION");
    }

    public void js_setDescription(String description) {
        if (description == null) return;
        removeProperty("DESCRIPTION");
        addProperty("DESCRIPTION", new Description(description));
    }

    /**
     * Get the start date and time of the component.
     */
    public Date js_getStart() {
        return getDate("DTSTART");
    }

    /**
     * Sets the start date and time; a date at midnight is stored as a plain date.
     */
    public void js_setStart(Date dtstart) {
        if (dtstart == null) return;
        removeProperty("DTSTART");
        addProperty("DTSTART", new DtStart(createIcalDate(dtstart)));
    }

    public Date js_getDateTimeStamp() {
        // DTSTAMP is read-only here; no setter writes it.
        return getDate("DTSTAMP");
    }

    public Date js_getLastModified() {
        return getDate("LAST-MODIFIED");
    }

    public void js_setLastModified(Date lastModified) {
        if (lastModified == null) return;
        removeProperty("LAST-MODIFIED");
        addProperty("LAST-MODIFIED", new LastModified(new DateTime(lastModified)));
    }

    /**
     * The first ORGANIZER of the component, or null.
     */
    public Organizer js_getOrganizer() {
        // Only the first ORGANIZER is read if the component holds several.
        Property organizer = getProperty("ORGANIZER");
        return organizer == null ? null : new Organizer((net.fortuna.ical4j.model.property.Organizer) organizer);
    }

    /**
     * Set the organizer.
     * @param args The organizer (or its email address) and optionally the common name.
     * @return The organizer that was set, or null.
     */
    public Organizer js_setOrganizer(Object[] args) {
        // Empty args, or a first argument that is neither a String nor an Organizer, returns null
        // and leaves the component unchanged.
        if (args == null || args.length == 0) return null;
        Organizer organizer;
        if (args[0] instanceof String) {
            organizer = new Organizer((String) args[0]);
        } else if (args[0] instanceof Organizer) {
            // The given Organizer is wrapped in a new Organizer, and that new object is what gets
            // stored and returned.
            organizer = new Organizer((Organizer) args[0]);
        } else {
            return null;
        }
        // The common name is applied only when the second argument is a String; anything else is
        // ignored.
        if (args.length > 1 && args[1] instanceof String) {
            organizer.js_setCommonName((String) args[1]);
        }
        removeProperty("ORGANIZER");
        addProperty("ORGANIZER", organizer.getOrganizer());
        return organizer;
    }

    /**
     * All ATTENDEE properties of the component; empty when there are none.
     */
    public Attendee[] js_getAttendees() {
        // The array is sized from the filtered list, so it is empty rather than null when there
        // are no attendees.
        PropertyList pl = comp.getProperties("ATTENDEE");
        Attendee[] result = new Attendee[pl.size()];
        int pos = 0;
        for (Iterator iter = pl.iterator(); iter.hasNext();) {
            // The cast relies on every ATTENDEE property being an ical4j Attendee instance.
            result[pos++] = new Attendee((net.fortuna.ical4j.model.property.Attendee) iter.next());
        }
        return result;
    }

    public void js_addAttendee(Attendee attendee) {
        if (attendee == null) return;
        // Appends without checking for duplicates, so adding the same attendee twice gives two
        // ATTENDEE lines.
        addProperty("ATTENDEE", attendee.getAttendee());
    }

    /**
     * All ATTACH properties of the component; empty when there are none.
     */
    public Attachment[] js_getAttachments() {
        PropertyList pl = comp.getProperties("ATTACH");
        Attachment[] result = new Attachment[pl.size()];
        int pos = 0;
        for (Iterator iter = pl.iterator(); iter.hasNext();) {
            result[pos++] = new Attachment((Attach) iter.next());
        }
        return result;
    }

    public void js_addAttachment(Attachment attachment) {
        // An attachment that holds no Attach property is ignored.
        if (attachment == null || attachment.getAttach() == null) return;
        addProperty("ATTACH", attachment.getAttach());
    }

    /**
     * The RRULE of the component, or null.
     */
    public RecurrenceRule js_getRecurrenceRule() {
        RRule rule = (RRule) getProperty("RRULE");
        // The wrapper is built from the rule's text, not from the RRule property, so changing it
        // does not alter the component until it is set back.
        return rule == null ? null : new RecurrenceRule(rule.getValue());
    }

    /**
     * Replaces the RRULE; null removes it.
     */
    public void js_setRecurrenceRule(RecurrenceRule rule) {
        // Removal comes before the null check, so passing null clears the rule.
        removeProperty("RRULE");
        if (rule == null) return;
        addProperty("RRULE", rule.getRule());
    }

    public String js_getRecurrenceId() {
        return getPropertyValue("RECURRENCE-ID");
    }

    public void js_setRecurrenceId(String recurrenceId) {
        if (recurrenceId == null) return;
        RecurrenceId recId = new RecurrenceId();
        try {
            // Parsing happens before removal, so an unparsable string leaves any existing
            // RECURRENCE-ID in place; the error is logged and not thrown to the script.
            recId.setValue(recurrenceId);
            removeProperty("RECURRENCE-ID");
            addProperty("RECURRENCE-ID", recId);
        } catch (ParseException e) {
            Debug.error(e);
        }
    }

    public int js_getSequence() {
        Sequence s = (Sequence) getProperty("SEQUENCE");
        // A missing SEQUENCE reads as 0.
        return s == null ? 0 : s.getSequenceNo();
    }

    public void js_setSequence(int sequence) {
        // An int cannot be null, so this setter always replaces the value.
        removeProperty("SEQUENCE");
        addProperty("SEQUENCE", new Sequence(sequence));
    }

    public String js_getStatus() {
        return getPropertyValue("STATUS");
    }

    public void js_setStatus(String status) {
        if (status == null) return;
        removeProperty("STATUS");
        addProperty("STATUS", new Status(status));
    }

    public String js_getSummary() {
        return getPropertyValue("SUMMARY");
    }

    public void js_setSummary(String summary) {
        if (summary == null) return;
        removeProperty("SUMMARY");
        addProperty("SUMMARY", new Summary(summary));
    }

    public String js_getUid() {
        return getPropertyValue("UID");
    }

    public void js_setUid(String uid) {
        if (uid == null) return;
        removeProperty("UID");
        addProperty("UID", new Uid(uid));
    }

    public String js_getUrl() {
        return getPropertyValue("URL");
    }

    public void js_setUrl(String url) {
        if (url == null) return;
        try {
            // The URI is built before removal, so an invalid URL keeps the old URL property.
            Url prop = new Url(new URI(url));
            removeProperty("URL");
            addProperty("URL", prop);
        } catch (URISyntaxException e) {
            Debug.error(e);
        }
    }

    /**
     * Returns the component as an iCalendar text block.
     */
    public String js_getAsString() {
        return comp.toString();
    }

    /**
     * The date of a date property as a plain java.util.Date, or null.
     */
    protected Date getDate(String propertyName) {
        // The cast requires the named property to be a date property; the callers here pass only
        // date property names.
        net.fortuna.ical4j.model.property.DateProperty prop = (net.fortuna.ical4j.model.property.DateProperty) getProperty(propertyName);
        if (prop == null || prop.getDate() == null) return null;
        // Copies the milliseconds into a plain java.util.Date, so callers never receive the ical4j
        // subclass.
        return new Date(prop.getDate().getTime());
    }

    /**
     * Create a valid ical date from a java date: midnight becomes a plain date.
     */
    protected net.fortuna.ical4j.model.Date createIcalDate(Date date) {
        // Uses the default time zone; 00:00:00.000 local time gives a DATE value, while
        // 00:00:00.001 gives a DATE-TIME.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        if (cal.get(java.util.Calendar.HOUR_OF_DAY) == 0 && cal.get(java.util.Calendar.MINUTE) == 0 &&
            cal.get(java.util.Calendar.SECOND) == 0 && cal.get(java.util.Calendar.MILLISECOND) == 0) {
            return new net.fortuna.ical4j.model.Date(cal.getTimeInMillis());
        }
        return new DateTime(cal.getTimeInMillis());
    }

    protected Property getProperty(String propertyName) {
        return comp.getProperty(propertyName);
    }

    protected String getPropertyValue(String propertyName) {
        Property prop = comp.getProperty(propertyName);
        return prop == null ? null : prop.getValue();
    }

    protected void removeProperty(String property) {
        Property prop = comp.getProperty(property);
        // Only the first property with this name is removed.
        if (prop != null) comp.getProperties().remove(prop);
    }

    protected void addProperty(String propertyName, Property property) {
        // Always appends; callers that want a single value remove the old one first.
        comp.getProperties().add(property);
    }

    public Class[] getAllReturnedTypes() {
        // Wrapper types that these methods can return, for the scripting layer.
        return new Class[] { Alarm.class, Attendee.class, Attachment.class, Organizer.class, RecurrenceRule.class };
    }

    public String[] getParameterNames(String method) {
        if (method.equals("setOrganizer")) return new String[] { "Organizer organizer / String emailAddress", "[String commonName]" };
        if (method.equals("addAttendee")) return new String[] { "Attendee attendee" };
        if (method.equals("addAttachment")) return new String[] { "Attachment attachment" };
        // The key "recurrenceRule" covers both the getter and the setter through their shared
        // property name.
        if (method.equals("recurrenceRule")) return new String[] { "RecurrenceRule rule" };
        return null;
    }

    public String getSample(String method) {
        return null;
    }

    public String getToolTip(String method) {
        if (method.equals("getAsString")) return "Returns this component as an iCalendar String.";
        if (method.equals("getAttendees")) return "Returns the attendees of this component as an Attendee[] array.";
        if (method.equals("addAttendee")) return "Adds an attendee to this component.";
        if (method.equals("getAttachments")) return "Returns the attachments of this component as an Attachment[] array.";
        if (method.equals("addAttachment")) return "Adds an attachment to this component.";
        if (method.equals("getOrganizer")) return "Returns the Organizer of this component.";
        if (method.equals("setOrganizer")) return "Sets the Organizer of this component.";
        if (method.equals("recurrenceRule")) return "Gets / Sets the recurrence rule (RRULE) of this component.";
        // Fallback built from the name, so "summary" yields "Gets / Sets the summary property of
        // this component."
        return "Gets / Sets the " + method + " property of this component.";
    }

    public boolean isDeprecated(String method) {
        return false;
    }
}
