package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemsCollection;
import com.moyosoft.exchange.search.If;
import com.moyosoft.exchange.search.Restriction;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * An ExchangeFolder that contains ExchangeCalendarItem.
 */
public class CalendarFolder extends Folder 
{
    private Logger logger = Logger.getLogger("Exchange.CalendarFolder");
    
    public CalendarFolder()
    {
        
    }
    
    public CalendarFolder(ExchangeServer server, ExchangeFolder folder)
    {
        super(server, folder);
    }
    
    @Override
    public String[] getParameterNames(String methodName) 
    {
        if (methodName.equals("getCalendarItemById"))
            return new String[] {"String calendarItemId"};
        // No type prefix, unlike the "String calendarItemId" entry above, so the editor shows just
        // the name.
        if (methodName.equals("getCalendarItemsModifiedAfter"))
            return new String[] {"modifiedAfter"};
        // One entry list covers both overloads; the brackets mark the third argument as optional.
        if (methodName.equals("getCalendarItemsBetween"))
            return new String[] {"fromDate", "endDate", "[maxItemsReturned]"};
        return super.getParameterNames(methodName);
    }
    
    @Override
    public String getToolTip(String method) 
    {
        if (method.equals("createCalendarItem"))
            return "Creates and returns new calendar item in this folder.";
        if (method.equals("getCalendarItemById"))
            return "Returns the CalendarItem with the given ID.";
        if (method.equals("getCalendarItems"))
            return "Returns a CalendarItem[] array with all calendar items in this folder.";
        if (method.equals("getCalendarItemsBetween"))
            return "Returns a CalendarItem[] array with all calendar items between the two given dates. The items contained include all individual occurrences of recurring appointments.";
        if (method.equals("getCalendarItemsModifiedAfter"))
            return "Returns a CalendarItem[] array with all calendar items that have been created or modified after the given date.";
        return super.getToolTip(method);
    }
    
    @Override
    public boolean isDeprecated(String methodName) 
    {
        if (methodName.equals("getCalendarItemsModifiedAfter"))
            return true;
        // Marks the inherited createItem deprecated in this folder so scripts use
        // createCalendarItem.
        if (methodName.equals("createItem"))
            return true;
        return super.isDeprecated(methodName);
    }

    /**
     * Creates and returns new calendar item in this folder.
     *
     * @returns CalendarItem or null 
     */
    public CalendarItem js_createCalendarItem()
    {
        try 
        {
            return new CalendarItem(server, folder.createCalendarItem());
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }
    
    /**
     * Returns the item with the given ID if it lies in this folder.
     *
     * @returns Item or null
     */
    public Item js_getCalendarItemById(String id)
    {
        // The lookup is server-wide; an item is returned only when its parent folder ID equals
        // this folder's ID, otherwise null.
        Item item = server.js_getItemById(id);
        if (item != null && item.js_getParentFolderId().equals(folder.getFolderId()))
        {
            return item;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns a CalendarItem[] array with all calendar items in this folder.
     *
     * @returns CalendarItem[] or null
     */
    public CalendarItem[] js_getCalendarItems()
    {
        try 
        {
            ItemsCollection items = folder.getItems();
            // Items that are not calendar items are skipped, so the array size comes from what
            // was actually iterated.
            ArrayList<CalendarItem> retval = new ArrayList<CalendarItem>();
            for(ExchangeItem exchangeItem : items)
            {
                if (exchangeItem instanceof ExchangeCalendarItem)
                {
                    retval.add(new CalendarItem(server, (ExchangeCalendarItem) exchangeItem));
                }
            }
            return retval.toArray(new CalendarItem[retval.size()]);
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }
    
    /**
     * Returns a CalendarItem[] array with all calendar items between the two given dates. The items contained include all individual occurrences of recurring appointments.
     *
     * @returns CalendarItem[] or null
     */
    public CalendarItem[] js_getCalendarItemsBetween(Date startDate, Date endDate)
    {
        try 
        {
            ItemsCollection collection = folder.getItems();
            // Set before building the iterable so every returned item arrives fully loaded.
            collection.setLoadAllProperties(true);
            // Calendar-view iteration expands recurring appointments, so one series can appear as
            // several occurrences in the result.
            Iterable<ExchangeItem> items = collection.iterableForCalendar(startDate, endDate);
            ArrayList<CalendarItem> retval = new ArrayList<CalendarItem>();
            for(ExchangeItem exchangeItem : items)
            {
                retval.add(new CalendarItem(server, (ExchangeCalendarItem) exchangeItem));
            }
            CalendarItem[] result = new CalendarItem[retval.size()];
            return retval.toArray(result);
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }
    
    /**
     * Returns a CalendarItem[] array with all calendar items between the two given dates. The items contained include all individual occurrences of recurring appointments.
     *
     * @returns CalendarItem[] or null
     */
    public CalendarItem[] js_getCalendarItemsBetween(Date startDate, Date endDate, int maxItemsReturned)
    {
        try 
        {
            ItemsCollection collection = folder.getItems();
            collection.setLoadAllProperties(true);
            // Same as the two-argument form, but the server stops after maxItemsReturned
            // occurrences.
            Iterable<ExchangeItem> items = collection.iterableForCalendar(startDate, endDate, maxItemsReturned);
            ArrayList<CalendarItem> retval = new ArrayList<CalendarItem>();
            for(ExchangeItem exchangeItem : items)
            {
                retval.add(new CalendarItem(server, (ExchangeCalendarItem) exchangeItem));
            }
            CalendarItem[] result = new CalendarItem[retval.size()];
            return retval.toArray(result);
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }

    /**
     * Returns a CalendarItem[] array with all calendar items that have been created or modified after the given date.
     *
     * @returns CalendarItem[] or null
     * @deprecated
     */
    @Deprecated
    public CalendarItem[] js_getCalendarItemsModifiedAfter(Date modifiedAfter)
    {
        // The restriction is built outside the try; only server errors below are caught.
        Restriction restriction = If.CalendarItem.LastModifiedTime.isAfter(modifiedAfter);
        try 
        {
            ItemsCollection items = folder.getItems().restrict(restriction);
            ArrayList<CalendarItem> result = new ArrayList<CalendarItem>();
            for(ExchangeItem exchangeItem : items)
            {
                // Unlike js_getCalendarItems, non-calendar items are skipped here rather than
                // cast.
                if (exchangeItem instanceof ExchangeCalendarItem)
                    result.add(new CalendarItem(server, (ExchangeCalendarItem) exchangeItem));
            }
            return result.toArray(new CalendarItem[result.size()]);
        } 
        catch (ExchangeServiceException e) 
        {
            logger.error(e);
            return null;
        }
    }
    
    @Override
    public String toString()
    {
        // The display name needs a server call, so a failure is shown in the text rather than
        // thrown.
        try
        {
            return "[CalendarFolder: " + folder.getDisplayName() + "]";
        }
        catch (ExchangeServiceException e)
        {
            return "[CalendarFolder: error " + e.getMessage() + "]";
        }
    }
}
