package com.norsania.plugin.pdi;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects the errors which may occur during the parsing of the text blob which
 * gets parsed to an icalendar object.
 */
public class PdiParsingErrors {

    /**
     * Errors are kept in the order they were added.
     */
    private ArrayList<Exception> pErrors = new ArrayList<Exception>();
    
    public void addError(Exception e) {
        pErrors.add(e);
    }
    
    /**
     * Get the error messages of collected errors ({@link Exception}s).
     * @return The messages or null if no errors exist.
     */
    public String[] getErrorMessages() {
        // Returns null rather than an empty array when there are no errors.
        if (pErrors == null || pErrors.size() == 0) {
            return null;
        }
        String[] retval = new String[pErrors.size()];
        int pos = 0;
        Iterator iter = pErrors.iterator();
        while (iter.hasNext()) {
            Exception element = (Exception) iter.next();
            // An entry is null when the exception had no message.
            retval[pos++] = element.getMessage();
        }
        return retval;
    }

}
