/*
 * Exposes to scripting the properties that to-dos and events share beyond their start date:
 * alarms, duration, geographic position, location, priority and resources, all read from and
 * written to the wrapped ical4j component comp. Getters return null, or -1 for priority, when no
 * matching property is found. The geo, location, priority and resources setters drop the existing
 * property before adding the new one. Duration crosses the script boundary as milliseconds
 * measured from the start date, so js_setDuration needs a start date set first, and js_getDuration
 * reads the value back against that same start. The IScriptObject methods add parameter names and
 * tooltips for these properties and pass every other name to the superclass.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.TextList;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.property.Geo;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Priority;
import net.fortuna.ical4j.model.property.Resources;

/**
 * Base class for iCal components with associated dates.
 * It adds methods for the configurable properties.
 */
public class IcalDateComponent extends IcalComponent implements IScriptObject {

  
    /**
     * Wraps each VAlarm in an Alarm, in list order; returns null when comp is neither a VToDo nor
     * a VEvent, and an empty array when it has no alarms.
     */
    public Alarm[] js_getAlarms() {
        ComponentList cl = null;
        if (comp instanceof VToDo) {
            cl = ((VToDo)comp).getAlarms();
        } else if (comp instanceof VEvent) {
            cl = ((VEvent)comp).getAlarms();
        }
        if (cl == null) {
            return null;
        }
        
        // The array is sized from the list up front and counter fills it in iteration order; every
        // entry must be a VAlarm or the cast below throws ClassCastException.
        Alarm[] alarms = new Alarm[cl.size()];
        int counter = 0;
        Iterator iter = cl.iterator();
        while (iter.hasNext()) {
            VAlarm vAlarm = (VAlarm) iter.next();
            Alarm alarm = new Alarm(vAlarm);
            alarms[counter] = alarm;
            counter++;
        }
        return alarms;
    }

    /**
     * Milliseconds are obtained by resolving the duration against the start date, so a start
     * date must be set.
     */
    public Number js_getDuration() {
        // Returns null when no DURATION property is found.
        net.fortuna.ical4j.model.property.Duration dur = (net.fortuna.ical4j.model.property.Duration) getProperty("DURATION");
        if (dur != null) {
            // Example: start at 10:00 and PT1H30M gives the end instant at 11:30, so the span
            // returned is 5400000 ms, the value js_setDuration takes.
            return dur.getDuration().getTime(js_getStart()).getTime() - js_getStart().getTime();
        }
        return null;
    }

    /**
     * Gives the iCalendar text of the duration, such as "PT1H30M", instead of the millisecond span
     * from js_getDuration.
     */
    public String js_getDurationString() {
        net.fortuna.ical4j.model.property.Duration dur = (net.fortuna.ical4j.model.property.Duration) getProperty("DURATION");
        if (dur != null) {
            return dur.getValue();
        }
        return null;
    }
    
    /**
     * Get the single fields of the duration as int[weeks, days, hours, minutes, seconds].
     * @exclude
     */
    public int[] js_getDurationIntervals() {
        // Fields are read as stored in the Dur, so "PT1H30M" yields [0, 0, 1, 30, 0].
        net.fortuna.ical4j.model.property.Duration dur = (net.fortuna.ical4j.model.property.Duration) getProperty("DURATION");
        if (dur == null) {
            return null;
        }
        Dur d = dur.getDuration();
      
        if (d == null) {
            return null;
        }
        int[] result = new int[5];
        
        result[0] = d.getWeeks();
        result[1] = d.getDays();
        result[2] = d.getHours();
        result[3] = d.getMinutes();
        result[4] = d.getSeconds();
        
        return result;
    }
    
    /**
     * The text comes back in the latitude;longitude form that js_setGeo splits.
     */
    public String js_getGeo() {
        return getPropertyValue("GEO");
    }
    
    public String js_getLocation() {
        return getPropertyValue("LOCATION");
    }
    
    /**
     * -1 marks a missing PRIORITY, outside the 0 to 9 range the setter describes.
     */
    public int js_getPriority() {
        if (getProperty("PRIORITY") == null) {
            return -1;
        } else {
            return ((Priority) getProperty("PRIORITY")).getLevel();
        }
    }
    
    /**
     * Copies the text list of one RESOURCES property in order; js_setResources, by contrast,
     * removes every RESOURCES property before adding its own.
     */
    public String[] js_getResources() {
        Resources resourcesProp = (Resources) getProperty("RESOURCES");
        if (resourcesProp == null) {
            return null;
        }
        TextList list = resourcesProp.getResources();
        String[] result = new String[list.size()];
        int pos = 0;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            result[pos++] = (String) iter.next();
        }
        return result;
    }
    
    /**
     * Replaces the alarms wholesale; for components other than VToDo and VEvent the call does
     * nothing.
     */
    public void js_setAlarms(Alarm[] alarms) {
        ComponentList cl = null;
        if (comp instanceof VToDo) {
                cl = ((VToDo)comp).getAlarms();
        } else if (comp instanceof VEvent) {
                cl = ((VEvent)comp).getAlarms();
        }
        if (cl == null) {
            return;
        }
        
        // Clearing happens before the null check, so passing null removes all alarms.
        cl.clear();
        
        if (alarms != null) {
            for (int i=0; i < alarms.length; i++) {
                VAlarm va = alarms[i].getAlarm();
                cl.add(va);
            }
            return;
        }
        
    }
    
    /**
     * Set the duration (in milliseconds), relative to the start date.
     * This means the start date has always to be set before setting the duration. 
     * @param duration The duration of the event in milliseconds.
     */
    public void js_setDuration(Number duration) {
        
        // A null duration or a missing start makes this a no-op, leaving any existing DURATION as
        // it was.
        if (duration == null || js_getStart() == null) {
            return;
        }
        
        // The span is turned into an end date first; for example 90000 ms from a 10:00 start gives
        // an end at 10:01:30, and ical4j derives the Duration from the two instants.
        addProperty("DURATION", new net.fortuna.ical4j.model.property.Duration(js_getStart(), new Date(js_getStart().getTime() + duration.longValue())));
    }

    /**
     * Removing first means null, a value without ";" or unparsable numbers all leave the component
     * with no GEO; "47.5;8.2" splits into "47.5" and "8.2".
     */
    public void js_setGeo(String geo) {
        removeProperty("GEO");

        if (geo == null || !geo.contains(";")) {
            return;
        }
        String latitude = geo.substring(0, geo.indexOf(";"));
        // Everything after the first ";" becomes the longitude, so "1;2;3" gives "2;3", which
        // fails to parse below.
        String longitude = geo.substring(geo.indexOf(';') + 1);
        
        // A NumberFormatException is caught and only printed, so a bad value never reaches the
        // script as an exception.
        try {
            BigDecimal la = new BigDecimal(latitude);
            BigDecimal lo = new BigDecimal(longitude);
            addProperty("GEO", new Geo(la, lo));
        } catch (NumberFormatException e) {
            System.out.println("Error setting geo (wrong value provided)");
        }
    }
    
    public void js_setLocation(String location) {
        // Removal comes first, so null clears the location.
        removeProperty("LOCATION");
        
        if (location == null) {
            return;
        }
        addProperty("LOCATION", new Location(location));
    }
    
    /**
     * Set the priority between 0 and 9.
     */
    public void js_setPriority(int priority) {
        // The new Priority is built before the old one is removed, then added in its place.
        Priority priorityProp = new Priority(priority);
        removeProperty("PRIORITY");
        addProperty("PRIORITY", priorityProp);
    }

    public void js_setResources(String[] resources) {
        // Removes all RESOURCES properties through comp's property list; afterwards a null or
        // empty array leaves none.
        PropertyList current = comp.getProperties("RESOURCES");
        if (current != null) {
            comp.getProperties().removeAll(current);
        }
        if (resources == null || resources.length == 0) {
            return;
        }
        
        TextList list = new TextList(resources);
        Resources resourcesProp = new Resources(list);
        addProperty("RESOURCES", resourcesProp);
    }
    
    @Override
    public Class[] getAllReturnedTypes() {
        return super.getAllReturnedTypes();
    }

    @Override
    public String[] getParameterNames(String method) {
        // Keys are property names without the get/set prefix; unknown names fall through to the
        // superclass.
        if (method.equals("alarms")) {
            return new String[]{"Alarm[] alarms"};
        } else if (method.equals("duration")) {
            return new String[]{"int duration"};
        } else if (method.equals("geo")) {
            return new String[]{"String geo"};
        } else if (method.equals("location")) {
            return new String[]{"String location"};
        } else if (method.equals("priority")) {
            return new String[]{"int priority"};
        } else if (method.equals("resources")) {
            return new String[]{"String[] resources"};
        }
        
        return super.getParameterNames(method);
    }

    @Override
    public String getSample(String method) {
        return super.getSample(method);
    }

    @Override
    public String getToolTip(String method) {
        // Get/set pairs are keyed by property name, but the two read-only duration methods are
        // keyed by their full method names.
        if (method.equals("alarms")) {
            return "Gets / Sets the alarms of this component as Alarm[] array.";
        } else if (method.equals("duration")) {
            return "Gets / Sets the duration of this component in milliseconds.";
        } else if (method.equals("getDurationIntervals")) {
            return "Returns an int[weeks, days, hours, minutes, seconds] representing the single fields of the duration.";
        } else if (method.equals("getDurationString")) {
            return "Returns the string representation of the duration.";
        } else if (method.equals("geo")) {
            return "Gets / Sets the geo property of this component as a latitude;longitude String (latitude and longitude seperated by a semikolon).";
        } else if (method.equals("location")) {
            return "Gets / Sets the location of this component.";
        } else if (method.equals("priority")) {
            return "Gets / Sets the priority of this component (a number between 0 and 9).";
        } else if (method.equals("resources")) {
            return "Gets / Sets the resources of this component as a String[] array.";
        }
        
        return super.getToolTip(method);
    }

    @Override
    public boolean isDeprecated(String method) {
        return super.isDeprecated(method);
    }
    
}
