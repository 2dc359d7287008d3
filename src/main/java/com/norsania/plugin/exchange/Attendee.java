package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.ExchangeAttendee;
import com.moyosoft.exchange.calendar.ResponseType;
import com.moyosoft.exchange.contact.ExchangeContact;
import com.moyosoft.exchange.mail.ExchangeMailbox;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * An attendee object tracks the response status and other information about an attendee.
 */
public class Attendee implements IScriptObject
{
    private Logger logger = Logger.getLogger("Exchange.Attendee");
    private ExchangeAttendee attendee;
    private ExchangeServer server;
    
    /**
     * Leaves both fields null, so the getters throw a NullPointerException instead of answering
     * null.
     */
    public Attendee() 
    {
        
    }
    
    public Attendee(ExchangeServer server, ExchangeAttendee attendee)
    {
        this.server = server;
        this.attendee = attendee;
    }
    
    @Override
    public Class<?>[] getAllReturnedTypes() 
    {
        return null;
    }

    @Override
    public String[] getParameterNames(String method) 
    {
        return null;
    }

    @Override
    public String getSample(String method) 
    {
        return null;
    }

    @Override
    public String getToolTip(String method) 
    {
        if (method.equals("getContact"))
            return "Returns the Contact of this attendee.";
        if (method.equals("getEmailAddress"))
            return "Returns the email address of this attendee.";
        if (method.equals("getLastResponseTime"))
            return "Returns the date and time of the latest response received from this attendee.";
        if (method.equals("getMailbox"))
            return "Returns the mailbox identifying the attendee or resource with an e-mail address.";
        if (method.equals("getName"))
            return "Returns the name of this attendee.";
        if (method.equals("getResponseType"))
            return "Returns the type of response received for a meeting from this attendee. This is only relevant to a meeting organizer's calendar item.";
        return null;
    }

    @Override
    public boolean isDeprecated(String method) 
    {
        return false;
    }

    /**
     * Returns the Contact of this attendee.
     *
     * @returns Contact or null
     */
    public Contact js_getContact()
    {
        try 
        {
            // A missing mailbox or contact yields null rather than an empty Contact wrapper.
            ExchangeMailbox mb = attendee.getMailbox();
            if (mb == null) return null;
            ExchangeContact c = mb.getContact();
            if (c == null) return null;
            return (new Contact(server, c));
        } 
        catch (ExchangeServiceException e) 
        {
            server.handleError(null, e, logger);
            return null;
        }
    }
    
    /**
     * Returns the email address of this attendee.
     *
     * @returns String email address or null
     */
    public String js_getEmailAddress()
    {
        try 
        {
            ExchangeMailbox mb = attendee.getMailbox();
            if (mb == null) return null;
            return mb.getEmailAddress();
        } 
        catch (ExchangeServiceException e) 
        {
            server.handleError(null, e, logger);
            return null;
        }
    }
    
    /**
     * Returns the date and time of the latest response received from this attendee.
     *
     * @returns Date
     */
    public Date js_getLastResponseTime()
    {
        try 
        {
            return attendee.getLastResponseTime();
        } 
        catch (ExchangeServiceException e) 
        {
            server.handleError(null, e, logger);
            return null;
        }
    }
    
    /**
     * Returns the mailbox identifying the attendee or resource with an e-mail address.
     *
     * @returns Mailbox
     */
    public Mailbox js_getMailbox()
    {
        try 
        {
            // Unlike the other getters there is no null check, so a missing mailbox still produces
            // a Mailbox wrapper holding null.
            return (new Mailbox(server, attendee.getMailbox()));
        } 
        catch (ExchangeServiceException e) 
        {
            server.handleError(null, e, logger);
            return null;
        }
    }
    
    /**
     * Returns the name of this attendee.
     *
     * @returns String or null
     */
    public String js_getName()
    {
        try 
        {
            ExchangeMailbox mb = attendee.getMailbox();
            if (mb == null) return null;
            return mb.getName();
        } 
        catch (ExchangeServiceException e) 
        {
            server.handleError(null, e, logger);
            return null;
        }
    }

    /**
     * Returns the type of response received for a meeting from this attendee. This is only relevant to a meeting organizer's calendar item.
     *
     * @returns String response type
     */
    public String js_getResponseType()
    {
        try 
        {
            // The enum's name is returned as text so scripts compare strings; null when no
            // response is recorded.
            ResponseType responseType = attendee.getResponseType();
            if (responseType == null) return null;
            return responseType.toString();
        } 
        catch (ExchangeServiceException e) 
        {
            server.handleError(null, e, logger);
            return null;
        }
    }
    
    /**
     * Calls js_getName, so printing an attendee may reach the server, and a failure shows as
     * "[Attendee: null]".
     */
    @Override
    public String toString()
    {
        return "[Attendee: " + js_getName() + "]";
    }
}
