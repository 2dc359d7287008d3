/*
 * Holds a java.util.Date together with an optional Timezone for scripting; both fields are plain
 * references set by the constructors or setters and returned as they are, with no conversion
 * between them. The IScriptObject methods offer no parameter names, samples or tooltips and report
 * nothing as deprecated.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

/**
 * A date with an optional timezone.
 * @exclude
 */
public class PdiDateTime implements IScriptObject {

    private Timezone tz;
    private Date datetime;
    
    public PdiDateTime() {
        super();
    }
    
    /**
     * Leaves the timezone null, so js_getTimezone returns null until js_setTimezone is called.
     */
    public PdiDateTime(Date date) {
        this(date, null);
    }
    
    public PdiDateTime(Date date, Timezone timezone) {
        datetime = date;
        tz = timezone;   
    }
    
    public Date js_getDate() {
        return datetime;
    }
    
    public Timezone js_getTimezone() {
        return tz;
    }
    
    public void js_setTimezone(Timezone tz) {
        this.tz = tz;
    }
    
    public void js_setDate(Date date) {
        this.datetime = date;
    }
        
    public Class[] getAllReturnedTypes()
    {
        return null;
    }
    
    public String[] getParameterNames(String methodName)
    {
        return null;
    }
    
    public String getSample(String methodName)
    {
        return null;
    }
    
    public String getToolTip(String methodName)
    {
        return null;
    }
    
    public boolean isDeprecated(String method)
    {
        return false;
    }

}
