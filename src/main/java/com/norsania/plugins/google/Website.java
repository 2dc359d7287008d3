package com.norsania.plugins.google;

import com.google.gdata.data.contacts.Website.Rel;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.HashMap;

/**
 * <b>Website</b>
 * <p>
 * An Object representing a Google Contacts Website.
 *
 */
@SuppressWarnings("deprecation")
public class Website implements IScriptObject {

    private com.google.gdata.data.contacts.Website _website;
    protected static HashMap<String, Rel> _types;
    static {
        _types = new HashMap<String, Rel>();
        // Maps each Rel constant by its lower-case name so that a type set from script can be
        // matched case-insensitively, for example "HOME" and "home" both resolve to the same
        // constant.
        for (Rel rel : Rel.values()) {
            _types.put(rel.toString().toLowerCase(), rel);
        }
    }


    public Website() {
    }

    public Website(com.google.gdata.data.contacts.Website website) {
        _website = website;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
     */
    @Override
    public Class[] getAllReturnedTypes() {
        return null;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
     */
    @Override
    public String[] getParameterNames(String methodName) {
        return null;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
     */
    @Override
    public String getSample(String methodName) {
        return null;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
     */
    @SuppressWarnings("boxing")
    @Override
    public String getToolTip(String methodName) {
        if (methodName.equals("URL")) return "Gets / Sets the URL of this website.";
        if (methodName.equals("label")) return "Gets / Sets the label. Please note that either the type or the label can be set. Setting the label will set the type to null.";
        if (methodName.equals("primary")) return "Gets / Sets whether this is the primary website.";
        if (methodName.equals("type")) return "Gets / Sets the label. Please note that either the type or the label can be set. Setting the type will set the label to null.";
        return null;
    }

    protected com.google.gdata.data.contacts.Website getWebsite() {
        return _website;
    }

    /**
     * (non-Javadoc)
     * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
     */
    @Override
    public boolean isDeprecated(String methodName) {
        return false;
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.isPrimary</b>
     * <hr>
     * Checks or sets whether this is the primary website.
     * 
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * contact.website.add(newWebsite);
     * newWebsite.primary = true;
     *
     */
    public boolean js_getIsPrimary() {
        return Boolean.TRUE.equals(_website.getPrimary());
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.label</b>
     * <hr>
     * Checks or sets the label. Only either the label or the type can be set, and by setting the label, the type is null.
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * newWebsite.label = 'other label';
     * contact.website.add(newWebsite);
     *
     */
    public String js_getLabel() {
        return _website.getLabel();
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.type</b>
     * <hr>
     * Checks or sets the type. Only either the label or the type can be set, and by setting the type, the label is null.
     * The type of the website will be converted to a value in the Rel class, such as 'home' or 'work' (all lower case).
     * If no type is set, the type will default to 'other'.
     *
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * newWebsite.type= 'home';
     * contact.website.add(newWebsite);
     * 
     *
     */
    public String js_getType() {
        Rel rel = _website.getRel();
        // A missing rel is reported as "other" instead of null, so scripts always get a string
        // even when only a label is set.
        if (rel != null) return rel.toString().toLowerCase();
        return "other";
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.URL</b>
     * <hr>
     * Checks or sets the URL associated with this website.
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * newWebsite.URL = 'http://site.example';
     * contact.website.add(newWebsite);
     *
     */
    public String js_getURL() {
        return _website.getHref();
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.isPrimary = Boolean</b>
     * <hr>
     * Checks or sets whether this is the primary website.
     * 
     * @param isPrimary {Boolean} whether this is the primary website
     *
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://site.example');
     * contact.website.add(newWebsite);
     * newWebsite.primary = true;
     * 
     *
     */
    public void js_setIsPrimary(boolean isPrimary) {
        _website.setPrimary(isPrimary);
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.label = String</b>
     * <hr>
     * Checks or sets the label. Only either the label or the type can be set, and by setting the label, the type is null.
     * @param label {String} the new label for this entry
     *
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * newWebsite.label = 'other label';
     * contact.website.add(newWebsite);
     *
     */
    public void js_setLabel(String label) {
        // A label and a rel are kept mutually exclusive. A null label clears only the label and
        // leaves any existing rel unchanged.
        if (label == null) {
            _website.setLabel(null);
        } else {
            // The rel is cleared before the label is set so the website never carries both at
            // once.
            _website.setRel(null);
            _website.setLabel(label);
        }
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.type = String</b>
     * <hr>
     * Checks or sets the type. Only either the label or the type can be set, and by setting the type, the label is null.
     * The type of the website will be converted to a value in the Rel class, such as 'home' or 'work' (all lower case).
     * An unknown type is ignored.
     * @param type {String} the new type of the entry
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * newWebsite.type= 'home';
     * contact.website.add(newWebsite);
     *
     */
    public void js_setType(String type) {
        // When setting, make sure the type exists.
        if (type == null) {
            // A null type clears only the rel, not the label.
            _website.setRel(null);
        } else {
            // A name that is not a known Rel is ignored silently, leaving both the rel and the
            // label unchanged. The label is cleared only when a valid rel is applied.
            Rel rel = _types.get(type.toLowerCase());
            if (rel != null) {
                _website.setRel(rel);
                _website.setLabel(null);
            }
        }
    }

    /**
     * <b>[GOOGLE DOCUMENTS] website.URL = String</b>
     * <hr>
     * Checks or sets the URL associated with this website.
     * @param uri {String} the new URL associated with this website
     * @sample
     * var contacts = plugins.google.contacts.all();
     * var contact = contacts[0];
     * 
     * /**
     *  * @type {Website}
     *  *&#47;
     * var newWebsite = contact.website.create('http://home.example');
     * newWebsite.URL = 'http://site.example/test';
     * contact.website.add(newWebsite);
     *
     */
    public void js_setURL(String uri) {
        if (uri == null) {
            _website.setHref(null);
        } else {
            _website.setHref(uri);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Website: ");
        // The output falls back to a fixed text when no URL is set, so printing a new website does
        // not show "null".
        sb.append((_website.getHref() != null ? _website.getHref() : "no URL set"));
        sb.append("]");
        return sb.toString();
    }
}
