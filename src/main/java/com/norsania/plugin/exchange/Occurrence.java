/*
 * Wraps one ExchangeOccurrence, a single occurrence of a calendar item, for scripts. Start, end,
 * original start and item id are read straight from the library object without a try block.
 * js_getCalendarItem can throw, in which case the error goes through server.handleError and the
 * method returns null. The same server is passed to the CalendarItem it builds. Only getToolTip
 * returns documentation text; the other hooks return null or false.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.ExchangeOccurrence;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import org.apache.log4j.Logger;

public class Occurrence implements IScriptObject{

    private Logger logger = Logger.getLogger("Exchange.Recurrence");
    private ExchangeOccurrence occurence;
    private ExchangeServer server;

    /**
     * The no-argument constructor leaves occurence and server null, so every getter and toString
     * need the two-argument constructor.
     */
    public Occurrence() {
    }

    public Occurrence(ExchangeServer server, ExchangeOccurrence occurence) {
        this.server = server;
        this.occurence = occurence;
    }

    /**
     * @return the CalendarItem of this occurence.
     */
    public CalendarItem js_getCalendarItem() {
        try {
            // If getCalendarItem throws, the error is passed to handleError and the method falls
            // through to return null.
            return new CalendarItem(server, occurence.getCalendarItem());
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return null;
    }

    /**
     * @return the start of this occurence.
     */
    public Date js_getStart() {
        return occurence.getStart();
    }

    /**
     * @return the end of this occurence.
     */
    public Date js_getEnd() {
        return occurence.getEnd();
    }

    public void js_setStart(Date d) {
        // stub
    }

    public void js_setEnd(Date d) {
        // stub
    }

    /**
     * @return the original start of this occurence.
     */
    public Date js_getOriginalStart() {
        return occurence.getOriginalStart();
    }

    public void js_setOriginalStart(Date d) {
        // stub
    }

    /**
     * @return the itemId of the Item of this occurence.
     */
    public String js_getItemId() {
        return occurence.getItemId();
    }

    public String[] getParameterNames(String method) {
        return null;
    }

    public String getSample(String method) {
        return null;
    }

    /**
     * Names are matched by exact string; any name not listed here yields null.
     */
    public String getToolTip(String methodName) {
        if (methodName.equals("getCalendarItem")) { return "Returns the CalendarItem of this occurence."; }
        if (methodName.equals("end")) { return "Returns the end of this occurence."; }
        if (methodName.equals("getItemId")) { return "Returns the itemId of the Item of this occurence."; }
        if (methodName.equals("originalStart")) { return "Returns the original start of this occurence."; }
        if (methodName.equals("start")) { return "Returns the start of this occurence."; }
        return null;
    }

    public boolean isDeprecated(String method) {
        return false;
    }

    public Class<?>[] getAllReturnedTypes() {
        return null;
    }

    /**
     * return a string with information about this occurence.
     */
    @Override
    public String toString() {
        // Both dates are concatenated through Date.toString, and a null date prints as the word
        // null rather than failing.
        Date start = occurence.getStart();
        Date end = occurence.getEnd();
        return "[Occurence: from "+start+" to "+end+"]";
    }
}
