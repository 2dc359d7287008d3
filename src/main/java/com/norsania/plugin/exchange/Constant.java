/*
 * Exposes Exchange library enum constants to scripts as fixed string values, through one shared
 * instance returned by getInstance. Each js_get method returns the toString result of one enum
 * constant, so scripts pass and compare plain strings rather than library types. Each getter has a
 * js_set method with the same suffix and an empty body, so the values stay fixed whatever a script
 * assigns. The IScriptObject methods give tooltip text by matching a fragment of the method name,
 * and otherwise report no parameter names, samples or deprecations.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.calendar.CalendarItemType;
import com.moyosoft.exchange.calendar.DayOfWeek;
import com.moyosoft.exchange.calendar.FreeBusyStatus;
import com.moyosoft.exchange.calendar.RecurrenceType;
import com.moyosoft.exchange.calendar.ResponseType;
import com.moyosoft.exchange.folder.FolderContentType;
import com.moyosoft.exchange.item.ImportanceChoices;
import com.moyosoft.exchange.item.ItemType;
import com.moyosoft.exchange.item.SensitivityChoices;
import com.moyosoft.exchange.task.TaskStatus;
import com.servoy.j2db.scripting.IScriptObject;

public class Constant implements IScriptObject
{
	/**
	 * Creates the shared instance on the first call; later calls find the field already set and
	 * return that same object.
	 */
	public static Constant getInstance()
	{
		if (instance == null) instance = new Constant();
		return instance;
	}
	
	/**
	 * Stays null until getInstance first runs, and after that holds the one instance handed out.
	 */
	private static Constant instance;
	
	/**
	 * This method and the next two return null for every argument, so no returned types, parameter
	 * names or samples are given; only getToolTip gives text for each method.
	 */
	public Class< ? >[] getAllReturnedTypes()
	{
		return null;
	}
	
	public String[] getParameterNames(String methodName)
	{
		return null;
	}

	public String getSample(String methodName)
	{
		return null;
	}
	
	/**
	 * Picks the tooltip with case-sensitive substring tests in a fixed order and returns the first
	 * match, so a name containing calendarItemType takes the first branch. A name that matches no
	 * fragment gets null, and a null methodName throws NullPointerException at the first contains
	 * call.
	 */
	public String getToolTip(String methodName)
	{
		if (methodName.contains("calendarItemType"))
		{
			return "Returns a calendar item type constant used in CalendarItems.";
		}
		if (methodName.contains("dayOfWeek"))
		{
			return "Returns a day of week constant used in Recurrences.";
		}
		if (methodName.contains("folderContentType"))
		{
			return "Returns a folder content type constant used in Folders.";
		}
		if (methodName.contains("freeBusyStatus"))
		{
			return "Returns a free/busy status constant used in CalendarItems.";
		}
		if (methodName.contains("importanceChoices"))
		{
			return "Returns a importance choice used in Items.";
		}
		// The fragment starts with a lowercase i, so a name such as getItemType_Mail, with a
		// capital I, fails this test and every other one and returns null.
		if (methodName.contains("itemType"))
		{
			return "Returns an item type used in Items.";
		}
		if (methodName.contains("recurrenceType"))
		{
			return "Returns a recurrence type used in Recurrences.";
		}
		if (methodName.contains("responseType"))
		{
			return "Returns a response type used in CalendarItems and Attendees.";
		}
		if (methodName.contains("sensitivityChoices"))
		{
			return "Returns a sensitivity used in CalendarItems.";
		}
		if (methodName.contains("taskStatus"))
		{
			return "Returns a task status in Tasks.";
		}
		return null;
	}
	
	/**
	 * Reports no method as deprecated, whatever name is passed.
	 */
	public boolean isDeprecated(String methodName)
	{
		return false;
	}	

	/**
	 * Calendar item type getters. Each call reads the enum constant again and returns its toString
	 * result, so nothing is cached here and the string always follows the library enum.
	 */
	public String js_getCalendarItemType_Exception()
	{
		return CalendarItemType.Exception.toString();
	}

	public String js_getCalendarItemType_Occurrence()
	{
		return CalendarItemType.Occurrence.toString();
	}

	public String js_getCalendarItemType_RecurringMaster()
	{
		return CalendarItemType.RecurringMaster.toString();
	}

	public String js_getCalendarItemType_Single()
	{
		return CalendarItemType.Single.toString();
	}
	
	/**
	 * Ten day-of-week getters: the seven named days plus Day, Weekday and WeekendDay, each mapped
	 * to the enum constant of the same name.
	 */
	public String js_getDayOfWeek_Day()
	{
		return DayOfWeek.Day.toString();
	}
	
	public String js_getDayOfWeek_Friday()
	{
		return DayOfWeek.Friday.toString();
	}
	
	public String js_getDayOfWeek_Monday()
	{
		return DayOfWeek.Monday.toString();
	}
	
	public String js_getDayOfWeek_Saturday()
	{
		return DayOfWeek.Saturday.toString();
	}
	
	public String js_getDayOfWeek_Sunday()
	{
		return DayOfWeek.Sunday.toString();
	}
	
	public String js_getDayOfWeek_Thursday()
	{
		return DayOfWeek.Thursday.toString();
	}
	
	public String js_getDayOfWeek_Tuesday()
	{
		return DayOfWeek.Tuesday.toString();
	}
	
	public String js_getDayOfWeek_Wednesday()
	{
		return DayOfWeek.Wednesday.toString();
	}
	
	public String js_getDayOfWeek_Weekday()
	{
		return DayOfWeek.Weekday.toString();
	}
	
	public String js_getDayOfWeek_WeekendDay()
	{
		return DayOfWeek.WeekendDay.toString();
	}

	/**
	 * Folder content type getters for Calendar, Contacts, Journal, Mails, SearchFolder,
	 * StickyNotes and Tasks, each returning the same-named constant as a string.
	 */
	public String js_getFolderContentType_Calendar()
	{
		return FolderContentType.Calendar.toString();
	}
	
	public String js_getFolderContentType_Contacts()
	{
		return FolderContentType.Contacts.toString();
	}
	
	public String js_getFolderContentType_Journal()
	{
		return FolderContentType.Journal.toString();
	}
	
	public String js_getFolderContentType_Mails()
	{
		return FolderContentType.Mails.toString();
	}
	
	public String js_getFolderContentType_SearchFolder()
	{
		return FolderContentType.SearchFolder.toString();
	}
	
	public String js_getFolderContentType_StickyNotes()
	{
		return FolderContentType.StickyNotes.toString();
	}
	
	public String js_getFolderContentType_Tasks()
	{
		return FolderContentType.Tasks.toString();
	}
	
	/**
	 * The Busy, Free, NoData and Tentative getters use the enum constant of the same name;
	 * OutOfOffice below does not.
	 */
	public String js_getFreeBusyStatus_Busy()
	{
		return FreeBusyStatus.Busy.toString();
	}
	
	public String js_getFreeBusyStatus_Free()
	{
		return FreeBusyStatus.Free.toString();
	}
	
	public String js_getFreeBusyStatus_NoData()
	{
		return FreeBusyStatus.NoData.toString();
	}
	
	/**
	 * The script-side name OutOfOffice differs from the constant it returns, FreeBusyStatus.OOF. A
	 * search for OutOfOffice in the library enum finds nothing, and the matching empty setter uses
	 * the script-side name.
	 */
	public String js_getFreeBusyStatus_OutOfOffice()
	{
		return FreeBusyStatus.OOF.toString();
	}
	
	public String js_getFreeBusyStatus_Tentative()
	{
		return FreeBusyStatus.Tentative.toString();
	}

	/**
	 * Importance getters cover High, Low and Normal; the getToolTip branch for this group matches
	 * on the fragment importanceChoices.
	 */
	public String js_getImportanceChoices_High()
	{
		return ImportanceChoices.High.toString();
	}
	
	public String js_getImportanceChoices_Low()
	{
		return ImportanceChoices.Low.toString();
	}
	
	public String js_getImportanceChoices_Normal()
	{
		return ImportanceChoices.Normal.toString();
	}
	
	/**
	 * Item type getters; in all five the script suffix and the enum constant share the same name.
	 */
	public String js_getItemType_CalendarItem()
	{
		return ItemType.CalendarItem.toString();
	}
	
	public String js_getItemType_Contact()
	{
		return ItemType.Contact.toString();
	}
	
	public String js_getItemType_Mail()
	{
		return ItemType.Mail.toString();
	}
	
	public String js_getItemType_StickyNote()
	{
		return ItemType.StickyNote.toString();
	}
	
	public String js_getItemType_Task()
	{
		return ItemType.Task.toString();
	}
	
	/**
	 * Recurrence getters drop the library's Recurs prefix, so js_getRecurrenceType_Daily returns
	 * the string of RecurrenceType.RecursDaily, and MonthNth and YearNth map to RecursMonthNth and
	 * RecursYearNth.
	 */
	public String js_getRecurrenceType_Daily()
	{
		return RecurrenceType.RecursDaily.toString();
	}
	
	public String js_getRecurrenceType_Monthly()
	{
		return RecurrenceType.RecursMonthly.toString();
	}
	
	public String js_getRecurrenceType_MonthNth()
	{
		return RecurrenceType.RecursMonthNth.toString();
	}
	
	public String js_getRecurrenceType_Weekly()
	{
		return RecurrenceType.RecursWeekly.toString();
	}
	
	public String js_getRecurrenceType_Yearly()
	{
		return RecurrenceType.RecursYearly.toString();
	}
	
	public String js_getRecurrenceType_YearNth()
	{
		return RecurrenceType.RecursYearNth.toString();
	}
	
	/**
	 * Six response type getters: Accept, Decline, NoResponseReceived, Organizer, Tentative and
	 * Unknown, each matching its enum constant by name.
	 */
	public String js_getResponseType_Accept()
	{
		return ResponseType.Accept.toString();
	}
	
	public String js_getResponseType_Decline()
	{
		return ResponseType.Decline.toString();
	}
	
	public String js_getResponseType_NoResponseReceived()
	{
		return ResponseType.NoResponseReceived.toString();
	}
	
	public String js_getResponseType_Organizer()
	{
		return ResponseType.Organizer.toString();
	}
	
	public String js_getResponseType_Tentative()
	{
		return ResponseType.Tentative.toString();
	}
	
	public String js_getResponseType_Unknown()
	{
		return ResponseType.Unknown.toString();
	}
	
	/**
	 * Four sensitivity getters, each returning the string of the same-named SensitivityChoices
	 * constant.
	 */
	public String js_getSensitivityChoices_Confidential()
	{
		return SensitivityChoices.Confidential.toString();
	}
	
	public String js_getSensitivityChoices_Normal()
	{
		return SensitivityChoices.Normal.toString();
	}
	
	public String js_getSensitivityChoices_Personal()
	{
		return SensitivityChoices.Personal.toString();
	}
	
	public String js_getSensitivityChoices_Private()
	{
		return SensitivityChoices.Private.toString();
	}
	
	/**
	 * Five task status getters, each returning the string of the same-named TaskStatus constant.
	 */
	public String js_getTaskStatus_Completed()
	{
		return TaskStatus.Completed.toString();
	}
	
	public String js_getTaskStatus_Deferred()
	{
		return TaskStatus.Deferred.toString();
	}
	
	public String js_getTaskStatus_InProgress()
	{
		return TaskStatus.InProgress.toString();
	}
	
	public String js_getTaskStatus_NotStarted()
	{
		return TaskStatus.NotStarted.toString();
	}
	
	public String js_getTaskStatus_WaitingOnOthers()
	{
		return TaskStatus.WaitingOnOthers.toString();
	}
	
	// setters with empty implementation, constants cannot be changed
	
	public void js_setCalendarItemType_Exception(String value)
	{
		
	}

	/**
	 * Each setter takes its argument and discards it. The getters read from the enum on every
	 * call, so a value assigned from a script never changes what a later read returns.
	 */
	public void js_setCalendarItemType_Occurrence(String value)
	{
		
	}

	public void js_setCalendarItemType_RecurringMaster(String value)
	{
		
	}
	
	public void js_setCalendarItemType_Single(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Day(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Friday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Monday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Saturday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Sunday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Thursday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Tuesday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Wednesday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_Weekday(String value)
	{
		
	}
	
	public void js_setDayOfWeek_WeekendDay(String value)
	{
		
	}
	
	public void js_setFolderContentType_Calendar(String value)
	{
		
	}
	
	public void js_setFolderContentType_Contacts(String value)
	{
		
	}
	
	public void js_setFolderContentType_Journal(String value)
	{
		
	}
	
	public void js_setFolderContentType_Mails(String value)
	{
		
	}
	
	public void js_setFolderContentType_SearchFolder(String value)
	{
		
	}
	
	public void js_setFolderContentType_StickyNotes(String value)
	{
		
	}
	
	public void js_setFolderContentType_Tasks(String value)
	{
		
	}
	
	public void js_setFreeBusyStatus_Busy(String value)
	{
		
	}
	
	public void js_setFreeBusyStatus_Free(String value)
	{
		
	}
	
	public void js_setFreeBusyStatus_NoData(String value)
	{
		
	}
	
	public void js_setFreeBusyStatus_OutOfOffice(String value)
	{
		
	}
	
	public void js_setFreeBusyStatus_Tentative(String value)
	{
		
	}
	
	public void js_setImportanceChoices_High(String value)
	{
		
	}
	
	public void js_setImportanceChoices_Low(String value)
	{
		
	}
	
	public void js_setImportanceChoices_Normal(String value)
	{
		
	}
	
	public void js_setItemType_CalendarItem(String value)
	{
		
	}
	
	public void js_setItemType_Contact(String value)
	{
		
	}
	
	public void js_setItemType_Mail(String value)
	{
		
	}
	
	public void js_setItemType_StickyNote(String value)
	{
		
	}
	
	public void js_setItemType_Task(String value)
	{
		
	}
	
	public void js_setRecurrenceType_Daily(String value)
	{
		
	}
	
	public void js_setRecurrenceType_Monthly(String value)
	{
		
	}
	
	public void js_setRecurrenceType_MonthNth(String value)
	{
		
	}
	
	public void js_setRecurrenceType_Weekly(String value)
	{
		
	}
	
	public void js_setRecurrenceType_Yearly(String value)
	{
		
	}
	
	public void js_setRecurrenceType_YearNth(String value)
	{
		
	}
	
	public void js_setResponseType_Accept(String value)
	{
		
	}
	
	public void js_setResponseType_Decline(String value)
	{
		
	}
	
	public void js_setResponseType_NoResponseReceived(String value)
	{
		
	}
	
	public void js_setResponseType_Organizer(String value)
	{
		
	}
	
	public void js_setResponseType_Tentative(String value)
	{
		
	}
	
	public void js_setResponseType_Unknown(String value)
	{
		
	}
	
	public void js_setSensitivityChoices_Confidential(String value)
	{
		
	}
	
	public void js_setSensitivityChoices_Normal(String value)
	{
		
	}
	
	public void js_setSensitivityChoices_Personal(String value)
	{
		
	}
	
	public void js_setSensitivityChoices_Private(String value)
	{
		
	}
	
	public void js_setTaskStatus_Completed(String value)
	{
		
	}
	
	public void js_setTaskStatus_Deferred(String value)
	{
		
	}
	
	public void js_setTaskStatus_InProgress(String value)
	{
		
	}
	
	public void js_setTaskStatus_NotStarted(String value)
	{
		
	}
	
	/**
	 * Last of the setters. Every js_get method above has an empty js_set counterpart with the same
	 * suffix. A new constant would follow that pairing, and a new group would also need a branch
	 * in getToolTip.
	 */
	public void js_setTaskStatus_WaitingOnOthers(String value)
	{
		
	}
}
