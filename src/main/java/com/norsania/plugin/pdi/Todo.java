package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.property.Completed;
import net.fortuna.ical4j.model.property.Due;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.PercentComplete;

public class Todo extends IcalDateComponent implements IScriptObject {

    /** The VToDo component represented by this ToDo object. */
    private VToDo vToDo = new VToDo();

    /** The parsing errors of this ToDo object. */
    protected PdiParsingErrors errors;

    /**
     * Applied to the COMPLETED and DUE properties only when it is set; it stays null unless
     * assigned elsewhere in the class.
     */
    private TimeZone tz;

    /**
     * Creates a blank ToDo which is not initialized.
     */
    public Todo() {
        // Does not call setComponent, so inherited helpers that rely on the component are not
        // wired to the VToDo here.
        super();
    }

    /**
     * Creates a new todo object for the given VToDo.
     * @param vToDo the VToDo
     */
    public Todo (VToDo vToDo) {
        super();
        // A null argument keeps the fresh empty VToDo, so the wrapper never holds a null
        // component.
        if (vToDo != null) {
            this.vToDo = vToDo;
        }
        // Must run after the field is chosen so the inherited helpers write into the same VToDo
        // that this class reads.
        setComponent(this.vToDo);
    }

    /**
     * Creates a new todo object with the given summary.
     * @param summary the todo summary.
     */
    public Todo(String summary) {
        this(summary, null);
    }

    /**
     * Creates a new todo object with the given summary and a due date.
     * @param summary the todo summary.
     * @param due the todo due date. Can be null.
     */
    public Todo(String summary, Date due) {
        super();
        // Registered before the summary, due date and UID are set, because those setters write
        // through the inherited component.
        setComponent(vToDo);
        if (summary != null && summary.length() > 0) {
            js_setSummary(summary);
        }
        if (due != null) {
            // Goes through js_setDue so that any DURATION is removed first.
            js_setDue(due);
        }

        // Let's generate an UUID right the way...
        js_setUid(PdiProvider.getNewUuid());
    }

    /**
     * Gets the date this todo was completed.
     */
    public Date js_getDateCompleted() {
        if (vToDo.getDateCompleted() != null)  {
            return new Date(vToDo.getDateCompleted().getDate().getTime());
        }
        return null;
    }

    /**
     * Gets the due date of this todo.
     */
    public Date js_getDue() {
        if (vToDo.getDue() != null)  {
            return new Date(vToDo.getDue().getDate().getTime());
        }
        return null;
    }

    /**
     * Gets the completion percentage of this todo.<br>
     * Valid values lie between 0 and 100.
     */
    public Number js_getPercentComplete() {
        if (vToDo.getPercentComplete() != null) {
            // Hands back ical4j's percentage unchanged, with no check on the 0 to 100 range.
            return vToDo.getPercentComplete().getPercentage();
        }
        return null;
    }

    /**
     * Sets the date completed of this todo.
     * @param dateCompleted date completed
     */
    public void js_setDateCompleted(Date dateCompleted) {
        // Always stored as a date-time, never a date-only value; a null argument is passed
        // straight to DateTime.
        Completed dateProperty = new Completed(new DateTime(dateCompleted));
        addProperty("COMPLETED", dateProperty);
        if (tz != null) {
            // The time zone is set after the property is added, on the same object, so the stored
            // property carries it.
            dateProperty.setTimeZone(tz);
        }
    }

    /**
     * Sets the due date of this todo.
     * @param due due date.
     */
    public void js_setDue(Date due) {
        if (due == null) {
            return;
        }

        // A todo with DUE can't have a duration.
        Property duration = vToDo.getProperties().getProperty("DURATION");
        if (duration != null) {
            vToDo.getProperties().remove(duration);
        }

        // Add DUE
        Due dateProperty = new Due(new DateTime(due));
        addProperty("DUE", dateProperty);
        if (tz != null) {
            dateProperty.setTimeZone(tz);
        }
    }

    /**
     * Sets the duration of this todo.<br>
     * If there is a value for the DUE property <b>the DUE property will be removed.</b>
     * @param duration end date of the duration, measured from the start date.
     */
    public void js_setDuration(Date duration) {
        if (duration == null) {
            return;
        }

        // A todo with a duration can't have DUE.
        Property due = vToDo.getProperty("DUE");
        if (due != null) {
            vToDo.getProperties().remove(due);
        }

        // Now add Duration
        Dur dDur = new Dur(js_getStart(), duration);

        Duration duProperty = new Duration(dDur);
        addProperty("DURATION", duProperty);
    }

    /**
     * Sets the completion percentage of this todo.<br>
     * Valid values lie between 0 and 100.
     */
    public void js_setPercentComplete(Number percentComplete) {
        // Fractions are truncated by intValue, so 42.9 is stored as 42; a null argument throws.
        PercentComplete prop = new PercentComplete(percentComplete.intValue());
        addProperty("PERCENT-COMPLETE", prop);
    }

    /**
     * Gets the VToDo component represented by this ToDo object.
     */
    public VToDo getVToDo() {
        return vToDo;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Todo: ");
        sb.append(js_getSummary() != null ? js_getSummary() : "no summary");
        sb.append("]");
        return sb.toString();
    }

    @Override
    public Class[] getAllReturnedTypes() {
        return new Class[] { Alarm.class };
    }

    @Override
    public String[] getParameterNames(String methodName) {
        if (methodName.equals("dateCompleted")) {
            return new String[] { "Date dateCompleted" };
        } else if (methodName.equals("due")) {
            return new String[] { "Date due" };
        } else if (methodName.equals("percentComplete")) {
            // The hint reads "int", but the setter accepts any Number and truncates it.
            return new String[] { "int percentComplete" };
        }
        return super.getParameterNames(methodName);
    }

    @Override
    public String getSample(String methodName) {
        return null;  // No samples yet.
    }

    @Override
    public String getToolTip(String methodName) {
        if (methodName.equals("dateCompleted")) {
            return "Gets / Sets the date completed of this todo.";
        } else if (methodName.equals("due")) {
            return "Gets / Sets the due date of this todo.";
        } else if (methodName.equals("percentComplete")) {
            return "Gets / Sets the completion percentage of this todo.";
        }
        return super.getToolTip(methodName);
    }

    public boolean isDeprecated(String methodName) {
        return false;  // Nothing is deprecated.
    }
}
