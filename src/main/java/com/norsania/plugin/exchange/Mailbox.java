/*
 * Exposes one Exchange address entry (a mailbox, contact, distribution list or public folder) to
 * scripts as a Servoy IScriptObject. Every getter except js_getContactItemId calls the wrapped
 * ExchangeMailbox inside a try, passes a failure to server.handleError with this class's logger,
 * and then returns a default: null for objects, strings and arrays, false for flags.
 * js_getDistributionListMembers wraps each member in a new Mailbox that shares this instance's
 * server, so failures in member lookups reach the same handler. Of the documentation hooks, only
 * getToolTip returns text.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.mail.ExchangeMailbox;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Mailbox implements IScriptObject{

    private Logger logger = Logger.getLogger("Exchange.Mailbox");
    private ExchangeMailbox mailbox;
    private ExchangeServer server;

    /**
     * The no-argument constructor leaves server and mailbox null, so the js_ getters and toString
     * need an instance made with the two-argument constructor.
     */
    public Mailbox() {
    }

    public Mailbox(ExchangeServer server, ExchangeMailbox mailbox) {
        this.server = server;
        this.mailbox = mailbox;
    }

    /**
     * Returning null declares no extra script-visible types; getParameterNames and getSample
     * likewise return null, and isDeprecated reports false for every name.
     */
    public Class<?>[] getAllReturnedTypes() {
        return null;
    }

    public String[] getParameterNames(String method) {
        return null;
    }

    public String getSample(String method) {
        return null;
    }

    /**
     * Matches names by exact string in the order listed; the first match returns its fixed text,
     * and any unlisted name yields null.
     */
    public String getToolTip(String methodName) {
        if (methodName.equals("getContact")) { return "Returns the Contact of this mailbox."; }
        if (methodName.equals("getContactItemId")) { return "Returns the Contact ID of this mailbox."; }
        if (methodName.equals("getEmailAddress")) { return "Returns the email address of this mailbox."; }
        if (methodName.equals("getName")) { return "Returns the name of this mailbox."; }
        if (methodName.equals("routingType")) { return "Returns the routing type of this mailbox."; }
        if (methodName.equals("isContact")) { return "Returns true if this mailbox represents a Contact."; }
        if (methodName.equals("isMailbox")) { return "Returns true if this mailbox represents a mailbox."; }
        if (methodName.equals("isDistributionList")) { return "Returns true if this mailbox represents a distribution list."; }
        if (methodName.equals("isPrivateDistributionList")) { return "Returns true if this mailbox represents a private distribution list."; }
        if (methodName.equals("isPublicDistributionList")) { return "Returns true if this mailbox represents a public distribution list."; }
        if (methodName.equals("isPublicFolder")) { return "Returns true if this mailbox represents a public folder."; }
        return null;
    }

    public boolean isDeprecated(String method) {
        return false;
    }

    /**
     * @return the Contact of this mailbox.
     */
    public Contact js_getContact() {
        // Stays null if getContact throws, so callers get null rather than a Contact whose lookup
        // failed.
        Contact contact = null;
        try {
            contact = new Contact(server, mailbox.getContact());
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return contact;
    }

    /**
     * @return the Contact ID of this mailbox.
     */
    public String js_getContactItemId() {
        // No try block here: getContactItemId is called directly and its result is returned as is.
        return mailbox.getContactItemId();
    }

    /**
     * @return the email address of this mailbox.
     */
    public String js_getEmailAddress() {
        String email = null;
        try {
            // Stays null when the lookup fails; js_getName and js_getRoutingType follow the same
            // pattern with their own library calls.
            email = mailbox.getEmailAddress();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return email;
    }

    /**
     * @return the name of this mailbox.
     */
    public String js_getName() {
        String name = null;
        try {
            name = mailbox.getName();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return name;
    }

    /**
     * @return the routing type of this mailbox.
     */
    public String js_getRoutingType() {
        String routingType = null;
        try {
            routingType = mailbox.getRoutingType();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return routingType;
    }

    /**
     * @return true if this mailbox represents a Contact.
     */
    public boolean js_getIsContact() {
        // The false default means a failed lookup and a negative answer look the same to the
        // caller; the same holds for every flag getter below.
        boolean isTypeContact = false;
        try {
            isTypeContact = mailbox.isTypeContact();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return isTypeContact;
    }

    /**
     * @return true if this mailbox represents a distribution list.
     */
    public boolean js_getIsDistributionList() {
        boolean isDistributionList = false;
        try {
            isDistributionList = mailbox.isDistributionList();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return isDistributionList;
    }

    /**
     * @return The Mailboxes of the Distribution list members of this mailbox.
     */
    public Mailbox[] js_getDistributionListMembers() {
        // Builds the member array. An empty member list yields a zero-length array, while a
        // library failure yields null after handleError.
        try {
            ArrayList<Mailbox> mailboxes = new ArrayList<Mailbox>();
            List<ExchangeMailbox> moyoMailboxes = mailbox.getDistributionListMembers();
            Iterator<ExchangeMailbox> iterator = moyoMailboxes.iterator();
            while(iterator.hasNext()) {
                ExchangeMailbox exchangeMailbox = iterator.next();
                // This local shadows the mailbox field inside the loop; the field was already read
                // when the member list was fetched, so the loop only uses the member.
                Mailbox mailbox = new Mailbox(server, exchangeMailbox);
                mailboxes.add(mailbox);
            }
            // Passing an array of exactly mailboxes.size() elements lets toArray fill it in place
            // instead of allocating a second array.
            return mailboxes.toArray(new Mailbox[mailboxes.size()]);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return null;
    }

    /**
     * @return true if this mailbox represents a mailbox.
     */
    public boolean js_getIsMailbox() {
        boolean isTypeMailbox = false;
        try {
            // Each flag is a separate library call, so asking for several flags makes several
            // calls, and each can fail on its own.
            isTypeMailbox = mailbox.isTypeMailbox();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return isTypeMailbox;
    }

    /**
     * @return true if this mailbox represents a private distribution list.
     */
    public boolean js_getIsPrivateDistributionList() {
        boolean isTypePrivateDistributionList = false;
        try {
            isTypePrivateDistributionList = mailbox.isTypePrivateDistributionList();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return isTypePrivateDistributionList;
    }

    /**
     * @return true if this mailbox represents a public distribution list.
     */
    public boolean js_getIsPublicDistributionList() {
        boolean isTypePublicDistributionList = false;
        try {
            isTypePublicDistributionList = mailbox.isTypePublicDistributionList();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return isTypePublicDistributionList;
    }

    /**
     * @return true if this mailbox represents a public folder.
     */
    public boolean js_getIsPublicFolder() {
        boolean isTypePublicFolder = false;
        try {
            isTypePublicFolder = mailbox.isTypePublicFolder();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return isTypePublicFolder;
    }

    public void js_setIsContact(boolean isContact) {
        // stub
    }

    public void js_setIsMailbox(boolean isMailbox) {
        // stub
    }

    public void js_setIsPrivateDistributionList(boolean isPrivateDistributionList) {
        // stub
    }

    public void js_setIsPublicDistributionList(boolean isPublicDistributionList) {
        // stub
    }

    public void js_setIsDistributionList(boolean isDistributionList) {
        // stub
    }

    public void js_setIsPublicFolder(boolean isPublicFolder) {
        // stub
    }

    /**
     * return info about the Mailbox in a human readable string
     */
    @Override
    public String toString() {
        try {
            // getEmailAddress can throw, so the catch keeps toString from failing and prints a
            // fixed placeholder instead.
            return "[Mailbox: "+mailbox.getEmailAddress()+"]";
        } catch (ExchangeServiceException e) {
            return "[Mailbox: no email address available]";
        }
    }
}
