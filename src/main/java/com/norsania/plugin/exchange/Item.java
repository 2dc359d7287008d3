/*
 * Exposes one Exchange item to Servoy scripts by wrapping a library ExchangeItem and forwarding
 * each js_ member to it, turning enums, lists and attachment collections into strings and arrays a
 * script can read. The IScriptObject methods supply help text, keyed by member names without the
 * js_ prefix or by property names for getter/setter pairs such as body and subject. Most
 * delegating calls catch the library's ExchangeServiceException, hand it to the shared server's
 * handleError with this class's logger, and return a fallback of null, false or an empty array.
 * Wrappers built here for attachments, folders and copies receive this item or the same server,
 * and no setter calls save on its own.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.attachment.AttachmentInfo;
import com.moyosoft.exchange.attachment.AttachmentsCollection;
import com.moyosoft.exchange.attachment.ExchangeAttachment;
import com.moyosoft.exchange.item.BodyType;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ImportanceChoices;
import com.moyosoft.exchange.item.ItemType;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Item implements IScriptObject
{
  /**
   * The library object that every js_ member reads or changes; protected so subclasses can reach
   * it directly, and null when the no-argument constructor is used.
   */
  protected ExchangeItem item;
  /**
   * Supplies handleError for every caught exception and the plugin returned by getIScriptObject;
   * it is passed unchanged to the Folder and Item wrappers created here.
   */
  protected ExchangeServer server;
  /**
   * One logger per instance, named by a fixed category string rather than by the class, and passed
   * to each handleError call so failures are logged under that category.
   */
  private Logger logger = Logger.getLogger("Exchange.FolderItem"); 
  
  /**
   * Leaves item and server null, so both must be assigned before any js_ member runs; toString is
   * the only member that checks for a null item.
   */
  public Item()
  {
  }
  
  /**
   * Neither argument is checked; the wrapper holds the same ExchangeItem reference as the caller,
   * so changes made through either are seen by both.
   */
  public Item(ExchangeServer server,ExchangeItem item)
  {
    this.server = server;
    this.item = item;
  }

  @Override
  public Class<?>[] getAllReturnedTypes()
  {
    return null;
  }
  
  /**
   * Gives code holding an Item a route back to the plugin through the server's plugin field; it
   * needs server to be non-null.
   */
  protected ExchangeProvider getIScriptObject()
  {
  return server.plugin;
  }

  @Override
  public String[] getParameterNames(String name)
  {
    // Names are compared exactly and case-sensitively; an unknown name falls through to null, and
    // a null name throws because equals is called on it.
    if (name.equals("copyTo"))
    {
      return new String[]{"folderToCopyTo"};
    }
    else    if (name.equals("deleteItem"))
    {
      return new String[]{"moveToDeletedItems"};
    }
    else    if (name.equals("moveTo"))
    {
      return new String[]{"folderToMoveTo"};
    }
    else if (name.equals("save"))
    {
      // Square brackets mark an optional parameter in these hint strings, matching the two js_save
      // overloads with and without overwriteIfConflict.
      return new String[]{"[overwriteIfConflict]"};
    }
    else if (name.equals("setReminder"))
    {
      return new String[]{"reminderDueBy","isReminderSet","remindMinutesBeforeStart"};
    }
    else if (name.equals("addAttachment"))
    {
      // The first entry lists the four accepted kinds of first argument, which js_addAttachment
      // tells apart by runtime type; the bracketed entries are optional and only used by the
      // byte[] form.
      return new String[]{"String filePath / JSFile file / byte[] data / Item item","[String fileName]","[String contentId]","[String contentType]"};
    }
    else if (name.equals("setHtmlBody"))
    {
      return new String[]{"String htmlMessage"};
    }
    else if (name.equals("setTextBody"))
    {
      return new String[]{"String textMessage"};
    }
    else if (name.equals("saveToFile"))
    {
      return new String[]{"targetFile"};
    }
    return null;
  }

  @Override
  public String getSample(String name)
  {
    return null;
  }

  @Override
  public String getToolTip(String name)
  {
    // Keys are either method names without the js_ prefix, such as copyTo, or property names such
    // as body, subject, importance, itemType and categories, which match the js_getX and js_setX
    // pairs below.
    if (name.equals("copyTo"))
    {
      return "Creates a copy of this item in the specified folder. The copied item is returned.";
    }
    else if (name.equals("deleteItem"))
    {
      return "Deletes this item. If <code>moveToDeletedItems</code> is true, the item is moved to the deleted items folder.";
    }
    else if (name.equals("body"))
    {
      return "Gets / Sets the body of this item. The type of the body is returned by <code>getBodyType()</code>.";
    }
    else if (name.equals("getBodyAsText"))
    {
      return "Returns the body of this item in text format in the case an HTML body type is used. As the HTML is converted to text by the Exchange server, the item may be automatically saved if new or if the body was changed.";
    }
    else if (name.equals("getBodyType"))
    {
      return "Returns the type of the body of this item (Text or HTML).";
    }
    else if (name.equals("getCreated"))
    {
      return "Returns the date and time that this item was created.";
    }
    else if (name.equals("getItemId"))
    {
      return "Returns a unique identifier for this item.";
    }
    else if (name.equals("getItemIdChangeKey"))
    {
      return "Returns the change key for this item. The change key identifies a specific version of this item. Every time this item is modified, the change key will be automatically modified as well.";
    }
    else if (name.equals("getLastModifiedName"))
    {
      return "Returns the display name of the last user who modified this item. Available only in Exchange Server 2007 Service Pack 1 (SP1) and later versions.";
    }
    else if (name.equals("getLastModified"))
    {
      return "Returns the date and time when this item has been modified for the last time.";
    }
    else if (name.equals("getParentFolder"))
    {
      return "Returns the parent folder containing this item.";
    }
    else if (name.equals("getParentFolderId"))
    {
      return "Returns the unique identifier of the parent folder containing this item. Consider using the method getParentFolder() to get the parent folder's ExchangeFolder object.";
    }
    else if (name.equals("getAttachments"))
    {
      return "Returns an Attachment[] array containing attachments attached to this item.";
    }
    else if (name.equals("moveTo"))
    {
      return "Moves this item to the given folder.";
    }   
    else if (name.equals("subject"))
    {
      return "Gets / Sets the subject of this item. The subject is limited to 255 characters.";
    }
    else if (name.equals("save"))
    {
      return "Saves all the changes made to this item in the Exchange store. In case of a conflict, the item won't be saved, except the optional <code>overwriteIfConflict</code> parameter is set to true.";
    }   
    else if (name.equals("getDisplayCc"))
    {
      return "Returns the display string that is used for the contents of the CC box. This is the concatenated string of all CC recipient display names.";
    }
    else if (name.equals("getDisplayBcc"))
    {
      return "Returns the display string that is used for the contents of the BCC box. This is the concatenated string of all BCC recipient display names.";
    }
    else if (name.equals("getDisplayTo"))
    {
      return "Returns the display string that is used for the contents of the To box. This is the concatenated string of all To recipient display names.";
    }   
    else if (name.equals("getInReplyTo"))
    {
      return "Represents the identifier of the item to which this item is a reply.";
    }   
    else if (name.equals("getReceived"))
    {
      return "Returns the date and time that this item was received in a mailbox.";
    }   
    else if (name.equals("getSent"))
    {
      return "Returns the date and time that this item was sent.";
    }   
    else if (name.equals("getSize"))
    {
      return "Returns the size in bytes of this item.";
    }   
    else if (name.equals("isDraft"))
    {
      return "Returns true if this item is a draft and has not yet been sent, false otherwise.";
    }   
    else if (name.equals("isFromMe"))
    {
      return "Indicates whether a user sent this item to itself.";
    }   
    else if (name.equals("isReminderSet"))
    {
      return "Returns true is a reminder is set for this item.";
    }   
    else if (name.equals("isResend"))
    {
      return "Returns true if this item item had previously been sent.";
    }   
    else if (name.equals("isSubmitted"))
    {
      return "Returns true if this item has been submitted to the Outbox default folder.";
    }   
    else if (name.equals("setReminder"))
    {
      return "Sets a reminder for this item.";
    }
    else if (name.equals("getReminderDueBy"))
    {
      return "Returns the date and time when this event occurs. This value and the value returned by <code>getReminderMinutesBeforeStart()</code> determine when the reminder is displayed.";
    }
    else if (name.equals("getReminderMinutesBeforeStart"))
    {
      return "Returns the number of minutes before the reminder due date when the reminder will be displayed.";
    }   
    else if (name.equals("itemType"))
    {
      return "Returns the item type. Possible types are <code>CalendarItem</code>, <code>Contact</code>, <code>Mail</code>, <code>StickyNote</code> and <code>Task</code>.";
    }   
    else if (name.equals("importance"))
    {
      return "Gets / Sets the importance of this item. Possible values are <code>High</code>, <code>Low</code> and <code>Normal</code>.";
    }   
    else if (name.equals("addAttachment"))
    {
      return "Adds an attachment from the given String, JSFile, byte[] or Item if an Exchange server item is to be attached. If a byte[] is provided, the attachments's name has to be provided as well.";
    }   
    else if (name.equals("setTextBody"))
    {
      return "Sets the text body part of this message.";
    }   
    else if (name.equals("setHtmlBody"))
    {
      return "Sets the HTML body part of this message.";
    }   
    else if (name.equals("hasVisibleAttachments"))
    {
      return "Returns true if this item has at least one visible attachment, false otherwise.";
    }   
    else if (name.equals("saveToFile"))
    {
      return "Saves the content of this message to the specified file in RFC-822 format (EML format). This method also saves all the changes made to this item in the Exchange store. In case of a conflict, the item won't be saved and an exception will be thrown by this method.";
    }   
    else if (name.equals("categories"))
    {
      return "Gets / Sets the categories of this item.";
    }   
    // Any name not listed here, including the read-only setters, gets no tooltip.
    return null;
  }

  @Override
  public boolean isDeprecated(String name)
  {
    // No member of this wrapper is reported as deprecated.
    return false;
  }
  
  /**
   * Picks one of five library add calls from the runtime types of the argument array, wraps the
   * new library attachment with this item as owner, and returns null if nothing matches or the add
   * fails. Example: (bytes, "a.pdf") takes the two-element byte branch, (bytes, "a.pdf", "cid1")
   * the three-element one, and (bytes, "a.pdf", "cid1", "application/pdf") the four-element one.
   */
  public Attachment js_addAttachment(Object[] data)
  {
    // A null array returns null without calling handleError, as does an empty array or any
    // unmatched combination further down.
    if (data == null)
      return null;
    // A path string and a JSFile both become a java.io.File; any later elements are ignored on
    // this branch, so a file name passed with a path has no effect.
    if (data.length >= 1 && (data[0] instanceof String || data[0] instanceof JSFile))
    {
      File file;
      if (data[0] instanceof JSFile)
        file = ((JSFile)data[0]).getFile();
      else
        file = new File((String) data[0]);
      try
      {
        // IOException is caught alongside the service exception because the file-based add can
        // throw it.
        return new Attachment(this,item.getAttachments().add(file));
      }
      catch (ExchangeServiceException e)
      {
        server.handleError("Error adding attachment",e,logger);
        return null;
      }
      catch (IOException e)
      {
        server.handleError("Error adding attachment",e,logger);
        return null;
      }
    }
    else if (data.length >= 1 && data[0] instanceof Item)
    {
      try
      {
        // Attaches another wrapped item by passing its library object, so the Exchange item itself
        // becomes the attachment rather than file data.
        Item attachItem = (Item) data[0];
        return new Attachment(this,item.getAttachments().add(attachItem.item));
      }
      catch (ExchangeServiceException e)
      {
        server.handleError("Error adding attachment",e,logger);
        return null;
      }
    }
    else if (data.length >= 2 && data[0] instanceof byte[] && data[1] instanceof String && !(data.length >= 3 && data[2] instanceof String))
    {
      // Needs a byte array followed by a file name; the final test in the condition rejects a
      // third String so those calls reach the AttachmentInfo branches below. Byte data without a
      // String name matches nothing and returns null.
      try
      {
        return new Attachment(this,item.getAttachments().add((byte[]) data[0], (String) data[1]));
      }
      catch (ExchangeServiceException e)
      {
        server.handleError("Error adding attachment",e,logger);
        return null;
      }
    }
    else if (data.length >= 3 && data[0] instanceof byte[] && data[1] instanceof String && data[2] instanceof String && !(data.length >= 4 && data[3] instanceof String))
    {
      // Taken for byte data, name and content id, in the order shown by getParameterNames; a
      // fourth String excludes this branch so the four-element one can run.
      try
      {
        AttachmentInfo info = new AttachmentInfo((String)data[1],(String)data[2]);
        return new Attachment(this,item.getAttachments().add((byte[])data[0],info));
      }
      catch (ExchangeServiceException e)
      {
        server.handleError("Error adding attachment",e,logger);
        return null;
      }
    }
    else if (data.length >= 4 && data[0] instanceof byte[] && data[1] instanceof String && data[2] instanceof String &&  data[3] instanceof String)
    {
      // All four elements present: name, content id and content type go into AttachmentInfo;
      // elements beyond the fourth are ignored.
      try
      {
        AttachmentInfo info = new AttachmentInfo((String)data[1],(String)data[2],(String)data[3]);
        return new Attachment(this,item.getAttachments().add((byte[])data[0],info));
      }
      catch (ExchangeServiceException e)
      {
        server.handleError("Error adding attachment",e,logger);
        return null;
      }
    }
    // Reached when data[0] is none of the accepted types, or is a byte array without a String
    // second element.
    return null;
  }

  /**
   * The copy is created in the target folder through the library and returned as a new Item
   * sharing this server; this wrapper still refers to the original item.
   */
  public Item js_copyTo(Folder folder)
  {
    try
    {
      return new Item(server,item.copyTo(folder.folder));
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error copying to folder",e,logger);
      return null;
    }
  }
  
  /**
   * Returns true once the library delete call returns; moveToDeletedItems is passed straight to
   * the library.
   */
  public boolean js_deleteItem(boolean moveToDeletedItems)
  {
    try
    {
      item.delete(moveToDeletedItems);
      return true;
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error deleting item",e,logger);
      return false;
    }
  }

  /**
   * Never returns null: a null collection and a failed lookup both yield an empty array, so
   * scripts can loop over the result without a check. Each element wraps one library attachment
   * with this item as owner, in the collection's iteration order.
   */
  public Attachment[] js_getAttachments()
  {
    try
    {
      AttachmentsCollection attachs = item.getAttachments();
      if (attachs == null)
        return new Attachment[]{};
      ArrayList<Attachment> result = new ArrayList<Attachment>();
      for(ExchangeAttachment exchangeAttachment : attachs)
      {
          result.add(new Attachment(this,exchangeAttachment));
      }
      return result.toArray(new Attachment[result.size()]);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting attachments",e,logger);
      return new Attachment[]{};
    }
  }
  
  public String js_getBody()
  {
    try
    {
      return item.getBody();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting body",e,logger);
      return null;
    }
  }

  public String js_getBodyAsText()
  {
    try
    {
      return item.getBodyAsText();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting body as text",e,logger);
      return null;
    }
  }

  /**
   * Scripts get the library BodyType's toString, so the exact spelling follows that enum.
   */
  public String js_getBodyType()
  {
    try
    {
      BodyType type = item.getBodyType();
      return type.toString();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting body type",e,logger);
      return null;
    }
  }

  /**
   * Unlike js_getAttachments, a null category list comes back as null rather than an empty array;
   * the list's order is kept in the returned array.
   */
  public String[] js_getCategories()
  {
    try
    {
      List<String> cats = item.getCategories();
      if (cats == null)
        return null;
      return cats.toArray(new String[cats.size()]);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting categories",e,logger);
      return null;
    }
  }

  public java.util.Date js_getCreated()
  {
    try
    {
      return item.getDateTimeCreated();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting created",e,logger);
      return null;
    }
  }
  
  public String js_getDisplayCc()
  {
    try
    {
      return item.getDisplayCc();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting display CC",e,logger);
      return null;
    }
  }
  
  public String js_getDisplayTo()
  {
    try
    {
      return item.getDisplayTo();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting display TO",e,logger);
      return null;
    }
  }

  /**
   * The importance enum is handed out as its toString, and js_setImportance accepts High, Low and
   * Normal in any letter case, so a value read here can be written back when its toString is one
   * of those.
   */
  public String js_getImportance()
  {
    try
    {
      ImportanceChoices choice = item.getImportance();
      if (choice == null)
        return null;
      return choice.toString();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting importance",e,logger);
      return null;
    }
  }

  public String js_getInReplyTo()
  {
    try
    {
      return item.getInReplyTo();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting inReplyTo",e,logger);
      return null;
    }
  }

  public boolean js_getIsDraft()
  {
    try
    {
      return item.isDraft();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting isDraft",e,logger);
      return false;
    }
  }
  public boolean js_getIsFromMe()
  {
    try
    {
      return item.isFromMe();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting isFromMe",e,logger);
      return false;
    }
  }
  public boolean js_getIsReminderSet()
  {
    try
    {
      return item.isReminderSet();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting isReminderSet",e,logger);
      return false;
    }
  }
  
  public boolean js_getIsResend()
  {
    try
    {
      return item.isResend();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting isResend",e,logger);
      return false;
    }
  }

  public boolean js_getIsSubmitted()
  {
    try
    {
      return item.isSubmitted();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting isSubmitted",e,logger);
      return false;
    }
  }
  
  /**
   * No try block here or in js_getItemIdChangeKey: the id and change key are read straight from
   * the library object, and anything they throw is not routed through handleError.
   */
  public String js_getItemId()
  {
    return item.getItemId();
  }
  
  public String js_getItemIdChangeKey()
  {
    return item.getItemIdChangeKey();
    
  }

  /**
   * A null item type maps to null rather than to a string.
   */
  public String js_getItemType()
  {
    try
    {
      ItemType type = item.getItemType();
      if (type == null)
        return null;
      return type.toString();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting item type",e,logger);
      return null;
    }
  }

  public java.util.Date js_getLastModified()
  {
    try
    {
      return item.getLastModifiedTime();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting lastModifiedTime",e,logger);
      return null;
    }
  }
  
  public String js_getLastModifiedName()
  {
    try
    {
      return item.getLastModifiedName();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting lastModifiedName",e,logger);
      return null;
    }
  }

  /**
   * A new Folder wrapper is built on every call, sharing this item's server.
   */
  public Folder js_getParentFolder()
  {
    try
    {
      return new Folder(server,item.getParentFolder());
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting parentFolder",e,logger);
      return null;
    }
  }
  
  public String js_getParentFolderId()
  {
    try
    {
      return item.getParentFolderId();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting parentFolderId",e,logger);
      return null;
    }
  }
  
  public java.util.Date js_getReceived()
  {
    try
    {
      return item.getDateTimeReceived();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting dateTimeReceived",e,logger);
      return null;
    }
  }
  
  public java.util.Date js_getReminderDueBy()
  {
    try
    {
      return item.getReminderDueBy();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting reminderDueBy",e,logger);
      return null;
    }
  }
  
  /**
   * Checks isReminderSet first so a script gets null, not a minute count, when no reminder is set;
   * this costs a second library call. Example: a reminder set 15 minutes before start returns 15,
   * while no reminder returns null.
   */
  public Number js_getReminderMinutesBeforeStart()
  {
    try
    {
      if (!item.isReminderSet())
        return null;
      return item.getReminderMinutesBeforeStart();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting reminderMinutesBeforeStart",e,logger);
      return null;
    }
  }
  
  public java.util.Date js_getSent()
  {
    try
    {
      return item.getDateTimeSent();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting dateTimeSent",e,logger);
      return null;
    }
  }
  
  public Number js_getSize()
  {
    try
    {
      return item.getSize();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting size",e,logger);
      return null;
    }
  }

  public String js_getSubject()
  {
    try
    {
      return item.getSubject();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting subject",e,logger);
      return null;
    }
  }
 
  public boolean js_hasVisibleAttachments()
  {
    try
    {
      return item.hasVisibleAttachments();
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error getting hasVisibleAttachments",e,logger);
      return false;
    }
  }

  /**
   * Unlike js_copyTo, no wrapper is returned; this Item keeps the same library object after the
   * move, and true only means the library call returned.
   */
  public boolean js_moveTo(Folder folder)
  {
    try
    {
      item.moveTo(folder.folder);
      return true;
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error moving to folder",e,logger);
      return false;
    }
  }

  /**
   * With no argument a conflict is never overwritten, the same as js_save(false).
   */
  public boolean js_save()
  {
    try
    {
      return save(false);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error saving item",e,logger);
      return false;
    }
  }
  
  /**
   * Routes through save, which Java callers can also use directly; here failures go to handleError
   * and the result is false.
   */
  public boolean js_save(boolean overwriteIfConflict)
  {
    try
    {
      return save(overwriteIfConflict);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error saving item",e,logger);
      return false;
    }
  }

  /**
   * A null JSFile returns false without calling handleError; otherwise the item is written to the
   * JSFile's underlying File, and true is returned only after saveTo returns.
   */
  public boolean js_saveToFile(JSFile file)
  {
    if (file == null)
      return false;
    File target=  file.getFile();
    try
    {
      item.saveTo(target);
      
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error saving item to file",e,logger);
      return false;
    }
    catch (IOException e)
    {
      server.handleError("Error saving item to file",e,logger);
      return false;
    }
    return true;
  }

  /**
   * Uses the library's setBody without a body type, unlike js_setHtmlBody and js_setTextBody,
   * which name the type explicitly.
   */
  public void js_setBody(String body)
  {
    try
    {
      item.setBody(body);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting body",e,logger);
    }
  }

  /**
   * Copies the script array into a new ArrayList before handing it to the library, so later
   * changes to the script array do not alter the list the item was given.
   */
  public void js_setCategories(String[] categories)
  {
    try
    {
      List<String> cats= new ArrayList<String>();
      for(int i = 0; i < categories.length; i++)
      {
        cats.add(categories[i]);
      }
      item.setCategories(cats);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting categories",e,logger);
    }
  }
  
  public void js_setHtmlBody(String body)
  {
    try
    {
      item.setBody(body, BodyType.Html);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting html body",e,logger);
    }
  }
  
  /**
   * Matching ignores case, so "high" and "HIGH" both set High; null or any other string, such as
   * "Urgent", returns before the library is called, leaving importance unchanged and reporting
   * nothing.
   */
  public void js_setImportance(String importance)
  {
    ImportanceChoices choice;
    if (importance != null && importance.equalsIgnoreCase("High"))
      choice = ImportanceChoices.High;
    else if (importance != null && importance.equalsIgnoreCase("Low"))
      choice = ImportanceChoices.Low;
    else if (importance != null && importance.equalsIgnoreCase("Normal"))
      choice = ImportanceChoices.Normal;
    else
      return;
    try
    {
      item.setImportance(choice);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting importance",e,logger);
    }
  }
  
  /**
   * These setters have empty bodies, so assigning isDraft, isFromMe, isReminderSet, isResend,
   * isSubmitted or itemType from a script is accepted and ignored; the reminder changes only
   * through js_setReminder.
   */
  public void js_setIsDraft(boolean value)
  {
    // Read-only
  }

  public void js_setIsFromMe(boolean value)
  {
    // Read-only
  }
  
  public void js_setIsReminderSet(boolean value)
  {
    // Read-only
  }

  public void js_setIsResend(boolean value)
  {
    // Read-only
  }
  
  public void js_setIsSubmitted(boolean value)
  {
    // Read-only
  }
  
  public void js_setItemType(String value)
  {
    // Read-only
  }

  /**
   * All three reminder values are passed together in one library call; the time and minute count
   * are not validated here.
   */
  public void js_setReminder(java.util.Date reminderDueBy,boolean isReminderSet,int remindMinutesBeforeStart)
  {
    try
    {
      item.setReminder(reminderDueBy,isReminderSet,remindMinutesBeforeStart);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting reminder",e,logger);
    }
  }

  public void js_setSubject(String subject)
  {
    try
    {
      item.setSubject(subject);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting subject",e,logger);
    }
  }
  
  /**
   * Same as js_setHtmlBody but with BodyType.Text; failures are logged under the same message as
   * js_setBody.
   */
  public void js_setTextBody(String body)
  {
    try
    {
      item.setBody(body, BodyType.Text);
    }
    catch (ExchangeServiceException e)
    {
      server.handleError("Error setting body",e,logger);
    }
  }

  /**
   * Unlike the js_ wrappers, this public method lets ExchangeServiceException reach its caller; it
   * returns true whenever the library save returns normally, so false never comes from here.
   */
  public boolean save(boolean overwriteIfConflict) throws ExchangeServiceException
  {
    item.save(overwriteIfConflict);
    return true;
  }
  
  /**
   * Falls back to "[Item]" when no item is wrapped or the subject cannot be read, so printing an
   * Item built with the no-argument constructor does not dereference the null item field. Example:
   * a subject of "Budget" gives "[Item: Budget]".
   */
  @Override
  public String toString()
  {
    if (item != null)
    {
      try
      {
        return "[Item: " + item.getSubject() + "]";
      }
      catch (ExchangeServiceException e)
      {
        server.handleError("Error getting subject",e,logger);
        return "[Item]";
      }
    }
    else
      return "[Item]";
  }

}
