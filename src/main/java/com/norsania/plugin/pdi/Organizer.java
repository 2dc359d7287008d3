package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;

import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.Dir;
import net.fortuna.ical4j.model.parameter.Language;
import net.fortuna.ical4j.model.parameter.SentBy;

/**
 * Script-side view of an ORGANIZER: a calendar address plus parameters that are kept in the
 * inherited params.
 */
public class Organizer extends PdiProperties implements IScriptObject {

    private URI calAddress;
    
    public Organizer() {
        super();
    }
    
    public Organizer(String emailAddress) {
        if (emailAddress != null) {
            calAddress = createUriFromEmailAddress(emailAddress);
        }
    }

    /**
     * The parameter list is shared with the source, not copied, so later parameter changes affect
     * both objects.
     */
    public Organizer(Organizer organizer) {
        this.calAddress = organizer.calAddress;
        this.params = organizer.params;
    }
    
    public Organizer(net.fortuna.ical4j.model.property.Organizer organizer) {
        calAddress = organizer.getCalAddress();
        params = organizer.getParameters();
    }

    /**
     * A new ical4j property is built on each call from the current address and the shared
     * parameter list.
     */
    public net.fortuna.ical4j.model.property.Organizer getOrganizer() {
        return new net.fortuna.ical4j.model.property.Organizer(params, calAddress);
    }
    
    /**
     * Gets the mailto: email address of this organizer. Remove the "MAILTO:".
     * @return The email address of the organizer.
     */
    public String js_getCalendarAddress() {
        if (calAddress == null) {
            return null;
        }
        String result = calAddress.toString();
        // Strips both the lower- and upper-case mailto prefix; a mixed-case prefix stays in the
        // result.
        result = result.replace("mailto:","");
        result = result.replaceAll("MAILTO:", "");
        return result;
    }
    
    /**
     * Get the common name of this organizer.
     */
    public String js_getCommonName() {
        return getParameterValue("CN");
    }
    
    /**
     * Get the directory information for organizer.
     */
    public String js_getDirectoryEntry() {
        return getParameterValue("DIR");
    }
    
    /**
     * Get the language of the organizer.
     */
    public String js_getLanguage() {
        return getParameterValue("LANGUAGE");
    }

    /**
     * Gets the email address of the user that is acting as "sent-by" the organizer.
     */
    public String js_getSentBy () {
        return getParameterValue("SENT-BY");
    }
    
    /**
     * Sets the mailto: email address of this Organizer.
     * @param emailAddress
     */
    public void js_setCalendarAddress(String emailAddress) {
        // Unlike the constructor there is no null check here, so the result for null depends on
        // createUriFromEmailAddress.
        calAddress = createUriFromEmailAddress(emailAddress);
    }

    /**
     * Set the common name of the organizer (the name of the person associated with the calendar address).
     * If no quotes are specified, they are automatically added.
     * @param name The display name of the organizer.
     */
    public void js_setCommonName(String name) {
        // A null name throws NullPointerException; an opening quote alone prevents adding the
        // wrapping quotes.
        if (!name.startsWith("\"")) {
            name = "\"" + name + "\"";
        }
        Cn cn = new Cn(name);
        // replace keeps at most one CN, overwriting any earlier one.
        params.replace(cn);
    }
    
    /**
     * The directory information associated with the organizer.
     * @param dir
     */
    public void js_setDirectoryEntry(String dir) {
        try {
            // An invalid URI is logged and recorded in errors, and the old DIR stays unchanged.
            Dir dirParam = new Dir(dir);
            params.replace(dirParam);
        } catch (URISyntaxException e) {
            Debug.error(e);
            errors.addError(e);
        }
    }
    
    /**
     * The language of the organizer (i.e. "de" for german).
     * @param language
     */
    public void js_setLanguage(String language) {
        params.replace(new Language(language));
    }
    
    /**
     * The email address of the user that is acting as sent-by the organizer.
     * @param sentBy
     */
    public void js_setSentBy(String sentBy) {
        try {
            // A malformed address leaves the existing SENT-BY in place and records the error.
            SentBy sentByParam = new SentBy(sentBy);
            params.replace(sentByParam);
        } catch (URISyntaxException e) {
            Debug.error(e);
            errors.addError(e);
        }
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Organizer: ");
        sb.append(js_getCalendarAddress() != null ? js_getCalendarAddress() : "no address");
        sb.append("]");
        return sb.toString();
    }
    
    @Override
    public String[] getParameterNames(String method) {
        if (method.equals("calendarAddress")) {
            return new String[]{"emailAddress"};
        } else if (method.equals("commonName")) {
            return new String[]{"name"};
        } else if (method.equals("directoryEntry")) {
            return new String[]{"directoryURL"};
        } else if (method.equals("language")) {
            return new String[]{"language"};
        } else if (method.equals("sentBy")) {
            return new String[]{"sentByEmailAddress"};
        }
        return super.getParameterNames(method);
    }

    @Override
    public String getSample(String method) {
        return super.getSample(method);
    }

    @Override
    public String getToolTip(String method) {
        if (method.equals("calendarAddress")) {
            return "Gets / Sets the email address of the organizer.";
        } else if (method.equals("commonName")) {
            return "Gets / Sets the name of the organizer.";
        } else if (method.equals("directoryEntry")) {
            return "Gets / Sets the directory information associated with the \"Organizer\".";
        } else if (method.equals("language")) {
            return "Gets / Sets the language of the organizer.";
        } else if (method.equals("sentBy")) {
            return "Gets / Sets the \"sent by\" property of the organizer (another calendar user who is acting on behalf of the organizer).";
        }
        
        return super.getToolTip(method);
    }
}
