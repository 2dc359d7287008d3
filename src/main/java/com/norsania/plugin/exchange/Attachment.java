package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.attachment.ExchangeAttachment;
import com.moyosoft.exchange.attachment.ExchangeFileAttachment;
import com.moyosoft.exchange.attachment.ExchangeItemAttachment;
import com.servoy.j2db.scripting.IScriptObject;

import org.apache.log4j.Logger;

/**
 * Represents an attachment of an Exchange item. An attachment is either a file or
 * another Exchange item.
 */
public class Attachment implements IScriptObject 
{
    private ExchangeAttachment attachment;
    private Item item;
    private Logger logger = Logger.getLogger("Exchange.Attachment");

    /**
     * A no-argument constructor leaves the attachment null; every js_ method except js_getType
     * then throws a NullPointerException.
     */
    public Attachment() {}
    
    public Attachment(Item item, ExchangeAttachment attachment)
    {
        this.item = item;
        this.attachment = attachment;
    }
    
    /**
     * The typed overloads store the same field as the general one; the concrete kind is only
     * rediscovered later through instanceof checks.
     */
    public Attachment(Item item, ExchangeFileAttachment attachment)
    {
        this.item = item;
        this.attachment = attachment;
    }
    
    public Attachment(Item item, ExchangeItemAttachment attachment)
    {
        this.item = item;
        this.attachment = attachment;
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
        // Tooltips are keyed by the script name, the js_ prefix dropped. A method missing here,
        // such as getType, gets no tooltip.
        if (method.equals("deleteItem"))
            return "Deletes this attachment. It will therefore be removed from the attachments of the parent item.";
        if (method.equals("type"))
            return "Returns the type of attachment. Possible types are <code>File</code> or <code>Item</code> if the attachment is an ExchangeServer item like a Mail.";
        if (method.equals("getContent"))
            return "Returns a byte[] with the attachement's data if the attachment type is <code>File</code> or null if the type is <code>Item</code>.";
        if (method.equals("getItem"))
            return "Returns an Exchange Item if the attachment type is <code>Item</code> or null if the type is <code>File</code>.";
        if (method.equals("getContentId"))
            return "Returns an application-specific identifier for the contents of an attachment.";
        if (method.equals("getContentLocation"))
            return "Returns the URI corresponding to the location of the content of the attachment.";
        if (method.equals("getContentType"))
            return "Returns the MIME type of the attachment content.";
        if (method.equals("getName"))
            return "Returns the displayed name of the attachment.";
        if (method.equals("getParentItemId"))
            return "Returns the ID of the parent item that this attachment is attached to.";
        return null;
    }

    @Override
    public boolean isDeprecated(String method) 
    {
        return false;
    }

    /**
     * Deletes this attachment. It will therefore be removed from the attachments of the parent item.
     *
     * @returns true if success
     */
    public boolean js_deleteItem() 
    {
        try 
        {
            // On success the attachment is removed from the parent item on the server, but this
            // wrapper still holds the reference.
            attachment.delete();
            return true;
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return false;
        }
    }

    /**
     * Returns a byte[] with the attachement's data if the attachment type is <code>File</code> or null if the type is <code>Item</code>.
     *
     * @returns byte[] 
     */
    public byte[] js_getContent() 
    {
        // Any attachment that is not an item attachment is cast to a file attachment below, so a
        // third kind would fail with a ClassCastException rather than return null.
        if (attachment instanceof ExchangeItemAttachment)
            return null;
        else
        {
            try
            {
                // Null here can mean an item attachment or a failed server call; callers cannot
                // tell the two apart.
                return ((ExchangeFileAttachment) attachment).getContent();
            }
            catch (ExchangeServiceException e) 
            {
                logger.error(e);
                return null;
            }
        }
    }

    /**
     * Returns an application-specific identifier for the contents of an attachment.
     *
     * @returns String or null
     */
    public String js_getContentId() 
    {
        try 
        {
            return attachment.getContentId();
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns the URI corresponding to the location of the content of the attachment.
     *
     * @returns String or null
     */
    public String js_getContentLocation() 
    {
        try 
        {
            return attachment.getContentLocation();
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns the MIME type of the attachment content.
     *
     * @returns String or null
     */
    public String js_getContentType() 
    {
        try 
        {
            return attachment.getContentType();
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns an Exchange Item if the attachment type is <code>Item</code> or null if the type is <code>File</code>.
     *
     * @returns Item or null 
     */
    public Item js_getItem() 
    {
        // The mirror of js_getContent: anything that is not a file attachment is cast to an item
        // attachment.
        if (attachment instanceof ExchangeFileAttachment)
            return null;
        else
        {
            try 
            {
                // The embedded item is wrapped by the parent item's script object using the
                // parent's server, so it shares that connection; a null parent item throws here.
                return item.getIScriptObject().createFolderItemFromExchangeItem(item.server, ((ExchangeItemAttachment) attachment).getItem());
            }
            catch (ExchangeServiceException e) 
            {
                logger.error(e);
                return null;
            }
        }
    }

    /**
     * Returns the displayed name of the attachment.
     *
     * @returns String or null
     */
    public String js_getName() 
    {
        try 
        {
            return attachment.getName();
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns the ID of the parent item that this attachment is attached to.
     *
     * @returns String
     */
    public String js_getParentItemId() 
    {
        try 
        {
            return attachment.getParentItemId();
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns the type of attachment. Possible types are <code>File</code> or <code>Item</code> if the attachment is an ExchangeServer item like a Mail.
     *
     * @returns String File or Item
     */
    public String js_getType() 
    {
        // Never returns null: anything other than a file attachment, including a null field,
        // reports "Item".
        if (attachment instanceof ExchangeFileAttachment)
            return "File";
        else
            return "Item";
    }
    
    /**
     * Sets the type of attachment. Type can never be set.
     */
    public void js_setType(String type) 
    {
        
    }
    
    /**
     * Constant text, so printing an attachment makes no server call.
     */
    public String toString()
    {
        return "[Attachment]";
    }
}
