/*
 * Wraps an Exchange folder from the moyosoft library so scripts can create mail, fetch one mail by
 * entry id, and list mails: all of them, those modified after a date, or unread ones. The listing
 * methods build a library Restriction and hand it to the inherited Folder helpers, which use the
 * server and folder set by the two-argument constructor. Library failures go to server.handleError
 * with this class's logger, after which the method returns null. The remaining overrides answer
 * tooltip, parameter-name and deprecation queries for the mail-specific script names and defer
 * every other name to Folder.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemsCollection;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.search.If;
import com.moyosoft.exchange.search.Restriction;

import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MailFolder extends Folder {

    /**
     * Passed to every server.handleError call in this class, so failures here are tied to the
     * mail-folder category.
     */
    private Logger logger = Logger.getLogger("Exchange.MailFolder");

    public MailFolder() {
    }

    public MailFolder(ExchangeServer server, ExchangeFolder mailFolder) {
        super(server, mailFolder);
    }

    /**
     * If createMail throws, the error goes to handleError and the method falls through to return
     * null instead of a Mail.
     */
    public Mail js_createMail() {
        try {
            return new Mail(server, folder.createMail());
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return null;
    }

    public Mail js_getMailById(String mailId) {
        // restrict the folder's items to the one with the given entry id
        Restriction rst = If.Message.EntryId.is(mailId);
        // Applies the restriction.
        try {
            // The restriction is evaluated over all items of the folder. The loop returns the
            // first match that is an ExchangeMail and skips other item types, so an id that
            // matches no mail, or only a non-mail item, ends at return null.
            ItemsCollection result = folder.getItems().restrict(rst);
            Iterator<ExchangeItem> i = result.iterator();
            while (i.hasNext()) {
                ExchangeItem item = i.next();
                if (item instanceof ExchangeMail) {
                    return new Mail(server, (ExchangeMail)item);
                }
            }
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
        return null;
    }

    public Item[] js_getMails() {
        return getItems();
    }

    public Item[] js_getMailsModifiedAfter(Date modifiedAfter) {
        // Goes through the same restrict-and-wrap path as js_getUnreadMessages; only the predicate
        // passed to the Folder helper differs.
        Restriction rst = If.Message.LastModifiedTime.isAfter(modifiedAfter);
        return getItemsWithRestriction(rst);
    }

    public Item[] js_getUnreadMessages() {
        Restriction sfRestriction = If.Message.IsNotRead;
        return getItemsWithRestriction(sfRestriction);
    }

	@Override
	public String[] getParameterNames(String methodName)
	{
		// Keys are the script-facing names, the js_ methods without their prefix; a name not
		// matched here falls back to Folder.
		if (methodName.equals("getMailById")) { return new String[]{ "String mailId"}; }
		if (methodName.equals("getMailsModifiedAfter")) { return new String[]{ "modifiedAfter"}; }
		return super.getParameterNames(methodName);
	}
	
	@Override
	public String getToolTip(String methodName)
	{
		if (methodName.equals("createMail")) { return "Creates and returns a new message in this folder."; }
		if (methodName.equals("getMailById")) { return "Returns the message with the given ID."; }
		if (methodName.equals("getMails")) { return "Returns a Mail[] array with all mails in this folder."; }
		if (methodName.equals("getMailsModifiedAfter")) { return "Returns a Mail[] array with all messages that have been created or modified after the given date."; }
		if (methodName.equals("getUnreadMessages")) { return "Returns a Mail[] array with all unread messages in this folder."; }
		return super.getToolTip(methodName);
	}
	
	@Override
	public String toString() {
		try {
			// getDisplayName can throw, so the catch still yields a bracketed string carrying the
			// error message rather than letting printing fail.
			return "[MailFolder: "+folder.getDisplayName()+"]";
		} catch (ExchangeServiceException e) {
			return "[MailFolder: error "+e.getMessage()+"]";
		}
	}
	
	/**
	 * Returns whether the specified method has been deprecated.
	 *
	 * @param methodName The name of the method.
	 * @return True if the method has been deprecated.
	 */
	@Override
	public boolean isDeprecated(String methodName)
	{
		// createItem is reported deprecated for mail folders; every other name is decided by
		// Folder.
		if (methodName.equals("createItem")) { return true; }
		return super.isDeprecated(methodName);
	}
	
}
