package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VJournal;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.RecurrenceId;
import net.fortuna.ical4j.model.property.Sequence;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Url;

/**
 * Script wrapper around a VJournal; all reads and writes go straight to the wrapped component.
 */
public class Journal implements IScriptObject {

    private VJournal comp = new VJournal();
    
    public Journal() {
        super();
    }
    
    /**
     * The given VJournal is shared, not copied, so changes made here are visible to the caller's
     * object.
     */
    public Journal(VJournal journal) {
        comp = journal;
    }

    /**
     * Create a Journal with the given summary.
     * @param summary The summary.
     */
    public Journal(String summary) {
        // A UID is generated only by this constructor; the other constructors leave any UID as it
        // is.
        js_setSummary(summary);
        js_setUid(PdiProvider.getNewUuid());
    }
    
    /**
     * Get the access classification of the journal.
     * @see ClassificationType
     */
    public String js_getClassification() {
        return getPropertyValue("CLASS");
    }

    /**
     * Set the classification of the journal.
     * @see ClassificationType
     */
    public void js_setClassification(String classification) {
        // Null is ignored rather than clearing the property; the same holds for the other setters
        // with this guard.
        if (classification == null) return;
        removeProperty("CLASS");
        addProperty("CLASS", new Clazz(classification));
    }
    
    /**
     * The created date of the journal.
     */
    public Date js_getCreated() {
        Created created = (Created) comp.getProperty("CREATED");
        if (created == null) {
            return null;
        } else {
            // Copied into a plain java.util.Date so scripts do not get the ical4j subclass.
            return new Date(created.getDate().getTime());
        }
    }

    /**
     * Set the created date of the journal.
     * If null is passed nothing changes.
     */
    public void js_setCreated(Date created) {
        if (created == null) return;
        removeProperty("CREATED");
        Created dateProperty = new Created(new DateTime(created));
        addProperty("CREATED", dateProperty);
    }
    
    /**
     * A description of the journal (or null). 
     */
    public String js_getDescription() {
        return getPropertyValue("DESCRIPTION");
    }

    /**
     * Set the description.
     * @param description The description or null.
     */
    public void js_setDescription(String description) {
        if (description == null) return;
        removeProperty("DESCRIPTION");
        addProperty("DESCRIPTION", new Description(description));
    }
    
    /**
     * Get the start date and time of the journal.
     */
    public Date js_getStart() {
        DtStart start = (DtStart) comp.getProperty("DTSTART");
        if (start == null) {
            return null;
        } else {
            return new Date(start.getDate().getTime());
        }
    }

    /**
     * Sets the start date and time of the journal.
     * A date without a time part is stored as a plain date.
     * @param dtstart Start date and time
     */
    public void js_setStart(Date dtstart) {
        if (dtstart == null) return;
        removeProperty("DTSTART");
        // Midnight values become date-only, so the time zone of the default Calendar decides which
        // values count as all-day.
        DtStart dateProperty = new DtStart(createIcalDate(dtstart));
        addProperty("DTSTART", dateProperty);
    }
    
    /**
     * Indicates the date/time that the instance of the iCalendar object was created.
     */
    public Date js_getDateTimeStamp() {
        DtStamp dtStamp = (DtStamp) comp.getProperty("DTSTAMP");
        if (dtStamp == null) {
            return null;
        } else {
            return new Date(dtStamp.getDate().getTime());
        }
    }
    
    /**
     * Does nothing; the timestamp cannot be set.
     */
    public void js_setDateTimeStamp(Date dtstamp) {
    }
    
    /**
     * Returns the date and time that the journal was last revised.
     * This property specifies the date and time that the information associated with the
     * calendar component was last revised in the calendar store.
     */
    public Date js_getLastModified() {
        LastModified lastModified = (LastModified) comp.getProperty("LAST-MODIFIED");
        if (lastModified == null) {
            return null;
        } else {
            return new Date(lastModified.getDate().getTime());
        }
    }
    
    /**
     * Sets the date and time when the journal was last revised.
     */
    public void js_setLastModified(Date lastModified) {
        if (lastModified == null) return;
        removeProperty("LAST-MODIFIED");
        LastModified dateProperty = new LastModified(new DateTime(lastModified));
        addProperty("LAST-MODIFIED", dateProperty);
    }
    
    /**
     * Get the organizer of this Journal.
     */
    public Organizer js_getOrganizer() {
        PropertyList props = comp.getProperties("ORGANIZER");
        Iterator iter = props.iterator();
        while(iter.hasNext()) {
            // actually there should be only one organizer ...
            net.fortuna.ical4j.model.property.Organizer element = (net.fortuna.ical4j.model.property.Organizer) iter.next();
            // Only the first ORGANIZER is returned; any further ones are ignored.
            return new Organizer(element);
        }
        return null;
    }
        
    /**
     * Set the organizer.
     * @param args The organizer (or its email address) and optionally the common name.
     * @return The organizer that was set, or null.
     */
    public Organizer js_setOrganizer(Object[] args) {
            // args[0] may be an Organizer or an e-mail string; any other type makes the call a
            // no-op returning null.
            if (args == null || args.length == 0)
                    return null;
            if (!(args[0] instanceof Organizer) && !(args[0] instanceof String))
                    return null;

            Organizer organizer;
            if (args[0] instanceof String) {
                    organizer = new Organizer((String) args[0]);
            } else {
                    // Copying the Organizer makes it share the parameter list with the source, so
                    // setting CN here also changes the argument.
                    organizer = new Organizer((Organizer) args[0]);
            }

            // commonName (CN) is an optional parameter
            if (args.length > 1 && args[1] instanceof String) {
                    organizer.js_setCommonName((String) args[1]);
            }
            removeProperty("ORGANIZER");
            addProperty("ORGANIZER", organizer.getOrganizer());
            return organizer;
    }
        
    /**
     * Get the recurrence ID of the Journal.
     */
    public String js_getRecurrenceId() {
        return getPropertyValue("RECURRENCE-ID");
    }
    
    /**
     * Set the recurrence id of the journal.
     * @param recurrenceId
     */
    public void js_setRecurrenceId(String recurrenceId) {
    	if (recurrenceId == null) return;
    	// The property is replaced only after the value parses, so an invalid id keeps the old
    	// one.
    	RecurrenceId recId = new RecurrenceId();
    	try {
    		recId.setValue(recurrenceId);
    		removeProperty("RECURRENCE-ID");
    		addProperty("RECURRENCE-ID", recId);
    	} catch (ParseException e) {
    		Debug.error(e);
    	}
    }
    
    /**
     * Get the sequence number of the Journal.
     */
    public int js_getSequence() {
        Sequence s = (Sequence) getProperty("SEQUENCE");
        // Returns 0, the default sequence number, when no SEQUENCE property exists.
        if (s == null) return 0;
        return s.getSequenceNo();
    }
    
    /**
     * This method should not be used, only if really necessary.
     */
    public void js_setSequence(int sequence) {
        removeProperty("SEQUENCE");
        addProperty("SEQUENCE", new Sequence(sequence));
    }
    
    /**
     * Indicates the status of the journal.
     * @see StatusType
     */
    public String js_getStatus() {
        return getPropertyValue("STATUS");
    }
    
    /**
     * Set the journal status.
     * @see StatusType
     */
    public void js_setStatus(String status) {
        if (status == null) return;
        removeProperty("STATUS");
        addProperty("STATUS", new Status(status));
    }
    
    /**
     * The summary (subject) of the journal.
     */
    public String js_getSummary() {
        return getPropertyValue("SUMMARY");
    }
    
    /**
     * Set the summary of the journal.
     * @param summary
     */
    public void js_setSummary(String summary) {
        if (summary == null) return;
        removeProperty("SUMMARY");
        addProperty("SUMMARY", new Summary(summary));
    }
    
    /**
     * Get the UID (unique identifier) of the journal.
     */
    public String js_getUid() {
        return getPropertyValue("UID");
    }
    
    /**
     * Set the UID (unique identifier) of the journal.
     * @param uid
     */
    public void js_setUid(String uid) {
        if (uid == null) return;
        removeProperty("UID");
        addProperty("UID", new Uid(uid));
    }
    
    /**
     * Get the URL associated with the journal.
     */
    public String js_getUrl() {
        return getPropertyValue("URL");
    }
    
    /**
     * Set the URL associated with the journal.
     */
    public void js_setUrl(String url) {
        if (url == null) return;
        try {
            // The old URL is removed only after URI parsing succeeds, because the constructor
            // throws before the remove runs.
            removeProperty("URL");
            addProperty("URL", new Url(new URI(url)));
        } catch (URISyntaxException e) {
            Debug.error(e);
        }
    }
    
    /**
     * Create a valid ical date from a java date.
     */
    protected net.fortuna.ical4j.model.Date createIcalDate(Date date) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());

        // Midnight with zero milliseconds is treated as a pure date; any other time keeps the full
        // date-time.
        if (cal.get(java.util.Calendar.HOUR_OF_DAY) == 0 &&
            cal.get(java.util.Calendar.MINUTE) == 0 &&
            cal.get(java.util.Calendar.SECOND) == 0 &&
            cal.get(java.util.Calendar.MILLISECOND) == 0) {
            
            return new net.fortuna.ical4j.model.Date(cal.getTimeInMillis());
        } else {
            return new DateTime(cal.getTimeInMillis());
        }
    }
    
    /**
     * Gets the VJournal component represented by this Journal object.
     */
    public VJournal getVJournal() {
        return comp;
    }

    protected Property getProperty(String propertyName) {
        return comp.getProperty(propertyName);
    }
    protected String getPropertyValue(String propertyName) {
        Property prop = comp.getProperty(propertyName);
        if (prop != null) {
            return prop.getValue();
        } else {
            return null;
        }
    }   
    protected void removeProperty(String property) {
        // A missing property gives null, and removing null from the list leaves it unchanged.
        Property prop = comp.getProperty(property);
        comp.getProperties().remove(prop);
    }
    /**
     * The name is not used; the property's own name decides where it is stored.
     */
    protected void addProperty(String propertyName, Property property) {
        comp.getProperties().add(property);
    }
	
	public Class[] getAllReturnedTypes() {
		return null;
	}
	
	
    
	public String[] getParameterNames(String method) {
		if (method.equals("setOrganizer"))
			return new String[] { "Organizer organizer / String emailAdress", "[String commonName]" };
		return null;
	}
	
	public String getSample(String method) {
		return null;
	}
	
	public String getToolTip(String method) {
		if (method.equals("getOrganizer"))
			return "Returns the Organizer of this journal.";
		if (method.equals("setOrganizer"))
			return "Sets the Organizer of this journal.";
		// A generic fallback tooltip for every property other than the organizer.
		return "Gets / Sets the "+method+" property of this journal.";
	}
		
	public boolean isDeprecated(String method) {
		return false;
	}
	
}
