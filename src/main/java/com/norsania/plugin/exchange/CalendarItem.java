/*
 * Wraps one ExchangeCalendarItem, held in the inherited item field, and exposes its properties to
 * scripts through js_-prefixed getters, setters, save methods and help text. Most methods reach
 * the library item through getCalItem and forward the call. When the library throws
 * ExchangeServiceException, they pass it to server.handleError and return a fallback such as null,
 * false, -1 or an empty array. Text names for free/busy status, response type, conference type and
 * sensitivity are matched without regard to case and turned into library values. Every save path
 * runs adjustAllDayDateTimes before storing. That method reads isTimeZoneNameSet, which
 * js_setMeetingTimeZoneName sets, so whether that setter is called before a save decides whether
 * an all-day item gets the default start time zone.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.calendar.CalendarItemType;
import com.moyosoft.exchange.calendar.ExchangeAttendee;
import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.calendar.FreeBusyStatus;
import com.moyosoft.exchange.calendar.ResponseType;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.SensitivityChoices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Beyond the inherited server and item, the only state kept here is the time zone flag. Every
 * other property is read from or written to the wrapped library item on each call, so nothing is
 * cached and two reads can differ if the item changes in between.
 */
public class CalendarItem extends Item {

    /**
     * Passed to every handleError call in this class and used for the debug lines in
     * adjustAllDayDateTimes. It is looked up by a fixed category string rather than by the class.
     */
    private Logger logger = Logger.getLogger("Exchange.CalendarItem");

    /**
     * Remember if user already set a TimeZoneName to avoid overriding it.
     */
    private boolean isTimeZoneNameSet = false;

    /**
     * Builds the wrapper through the superclass constructor alone. The calendar methods read item
     * through getCalItem, so item must hold an ExchangeCalendarItem before they are used; toString
     * checks for a null item and still works.
     */
    public CalendarItem() {
        super();
    }

    /**
     * Wraps an existing library item under the given server. js_getAdjacentMeetings,
     * js_getConflictingMeetings and js_getRecurrenceMaster use it to wrap the items the library
     * returns, so those wrappers share this instance's server.
     */
    public CalendarItem(ExchangeServer server, ExchangeCalendarItem calendarItem) {
        super(server, calendarItem);
    }

    /**
     * Adds one address to the existing optional attendees rather than replacing them;
     * js_setOptionalAttendee and js_setOptionalAttendees are the replacing variants.
     */
    public void js_addOptionalAttendee(String optionalAttendeeEmailAddress) {
        try {
            getCalItem().addOptionalAttendee(optionalAttendeeEmailAddress);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_addRequiredAttendee(String requiredAttendeeEmailAddress) {
        try {
            getCalItem().addRequiredAttendee(requiredAttendeeEmailAddress);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_addResource(String resourceEmailAddress) {
        try {
            getCalItem().addResource(resourceEmailAddress);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    /**
     * Forwards to the library's clearRecurrencePattern; a library failure is reported and nothing
     * is returned to the script.
     */
    public void js_clearRecurrencePattern() {
        try {
            getCalItem().clearRecurrencePattern();
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    /** @ChannelOption deleteItem {moveToDeletedItems,[doNotSaveSentMeetingRequestCopy]} */
    public boolean js_deleteItem(boolean moveToDeletedItems, boolean doNotSaveSentMeetingRequestCopy) {
        // True means the library delete returned without throwing. On ExchangeServiceException,
        // handleError receives the exception with a null message, and false reaches the caller
        // once it returns. The ChannelOption tag marks the second flag as optional, as
        // getParameterNames does for deleteItem.
        try {
            getCalItem().delete(moveToDeletedItems, doNotSaveSentMeetingRequestCopy);
            return true;
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
            return false;
        }
    }

    public int js_getAdjacentMeetingCount() {
        try {
            // A failure yields -1, so a script can tell it apart from a genuine count of zero.
            return getCalItem().getAdjacentMeetingCount();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return -1;
        }
    }

    public CalendarItem[] js_getAdjacentMeetings() {
        try {
            // Turns the library's list into a fixed-size array of new CalendarItem wrappers. A
            // null list and a failure both produce an empty array, so the result alone cannot tell
            // them apart.
            List<ExchangeItem> result = getCalItem().getAdjacentMeetings();
            if (result == null) {
                return new CalendarItem[] {};
            }
            // The array is sized from the list before the loop, and i advances once per element,
            // so retval keeps the library's order; a list of three items fills indices 0, 1 and 2.
            CalendarItem[] retval = new CalendarItem[result.size()];
            int i = 0;
            for (ExchangeItem exchangeItem : result) {
                retval[i] = new CalendarItem(server, (ExchangeCalendarItem) exchangeItem);
                i++;
            }
            return retval;
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return new CalendarItem[] {};
        }
    }

    public boolean js_getAllowNewTimeProposal() {
        try {
            // False is both a real answer and the failure fallback; a script can only tell them
            // apart through whatever handleError does.
            return getCalItem().getAllowNewTimeProposal();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public Date js_getAppointmentReplyTime() {
        try {
            // A failure returns null, the same value the library may give for an item that has no
            // reply time.
            return getCalItem().getAppointmentReplyTime();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public int js_getAppointmentSequenceNumber() {
        try {
            // Returns -1 on failure, which no valid sequence number from the library would be
            // mistaken for here.
            return getCalItem().getAppointmentSequenceNumber();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return -1;
        }
    }

    public String js_getCalendarItemType() {
        try {
            CalendarItemType type = getCalItem().getCalendarItemType();
            // Null is passed through as null rather than as a string, so scripts must check for
            // null before comparing names.
            if (type == null) {
                return null;
            }
            return type.toString(); // e.g. "RecurringMaster"
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    /**
     * @ChannelOption conferenceType {"NetMeeting", "NetShow", "Chat"}
     */
    public String js_getConferenceType() {
        try {
            // Turns the library's integer code into a name: 0 is NetMeeting, 1 is NetShow and 2 is
            // Chat. Any other code, such as 3, returns null without calling handleError, so null
            // can mean an unknown code or a failure. js_setConferenceType performs the reverse
            // mapping with the same three numbers.
            int type = getCalItem().getConferenceType();
            if (type == 0)
                return "NetMeeting";
            else if (type == 1)
                return "NetShow";
            else if (type == 2)
                return "Chat";
            else return null;
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public int js_getConflictingMeetingCount() {
        try {
            // Like js_getAdjacentMeetingCount, this returns -1 on failure so it is not confused
            // with zero conflicts.
            return getCalItem().getConflictingMeetingCount();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return -1;
        }
    }

    public CalendarItem[] js_getConflictingMeetings() {
        try {
            // Uses the same list-to-array conversion as js_getAdjacentMeetings. A null list or a
            // library failure gives the script an empty array rather than null.
            List<ExchangeItem> result = getCalItem().getConflictingMeetings();
            if (result == null) {
                return new CalendarItem[] {};
            }
            CalendarItem[] retval = new CalendarItem[result.size()];
            int i = 0;
            for (ExchangeItem exchangeItem : result) {
                retval[i] = new CalendarItem(server, (ExchangeCalendarItem) exchangeItem);
                i++;
            }
            return retval;
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return new CalendarItem[] {};
        }
    }

    public Date js_getDateTimeStamp() {
        try {
            // Returns the library Date unchanged, or null after a failure.
            return getCalItem().getDateTimeStamp();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getDuration() {
        try {
            // The duration comes back as the library's string form and is not parsed or checked
            // here.
            return getCalItem().getDuration();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Date js_getEnd() {
        try {
            return getCalItem().getEnd();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getFreeBusyStatus() {
        try {
            FreeBusyStatus status = getCalItem().getFreeBusyStatus();
            // A null status is returned as null, which is kept apart from the enum names listed
            // below.
            if (status == null) {
                return null;
            }
            return status.toString(); // possible values: "Busy" | "NoData" | "Free" | "OOF" | "Tentative"
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getLocation() {
        try {
            return getCalItem().getLocation();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    /**
     * False is returned both when no request was sent and when the library call failed.
     */
    public boolean js_getMeetingRequestWasSent() {
        try {
            return getCalItem().getMeetingRequestWasSent();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public String js_getMeetingWorkspaceUrl() {
        try {
            return getCalItem().getMeetingWorkspaceUrl();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getMyResponseType() {
        try {
            // A null response type maps to null; otherwise the enum's toString name is returned,
            // in the same spelling js_setMyResponseType accepts.
            ResponseType type = getCalItem().getMyResponseType();
            if (type == null) {
                return null;
            }
            return type.toString(); // possible values: Accept | Decline | NoResponseReceived | Organizer | Tentative | Unknown 
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getNetShowUrl() {
        try {
            return getCalItem().getNetShowUrl();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Attendee[] js_getOptionalAttendees() {
        try {
            // Wraps each library attendee in an Attendee bound to this server and collects them in
            // an ArrayList. The list is then copied into an array of the same size, so a null list
            // or a failure gives an empty array rather than null.
            List<ExchangeAttendee> att = getCalItem().getOptionalAttendees();
            if (att == null) {
                return new Attendee[] {};
            }
            ArrayList<Attendee> result = new ArrayList<Attendee>();
            for (ExchangeAttendee exchangeAttendee : att) {
                result.add(new Attendee(server, exchangeAttendee));
            }
            return result.toArray(new Attendee[result.size()]);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return new Attendee[] {};
        }
    }

    public String js_getOrganizerEmailAddress() {
        try {
            return getCalItem().getOrganizerEmailAddress();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Mailbox js_getOrganizerMailbox() {
        try {
            // Builds a new Mailbox wrapper on each call, so two calls return different objects
            // even for the same organizer.
            return new Mailbox(server, getCalItem().getOrganizerMailbox());
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getOrganizerName() {
        try {
            return getCalItem().getOrganizerName();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Date js_getOriginalStart() {
        try {
            return getCalItem().getOriginalStart();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Date js_getRecurrenceId() {
        try {
            // Returns the recurrence ID date as the library gives it; js_setRecurrenceId writes
            // the same property.
            return getCalItem().getRecurrenceId();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Recurrence js_getRecurrence() {
        try {
            // Like js_getOrganizerMailbox, this creates a fresh Recurrence wrapper around the
            // library pattern on every call.
            return new Recurrence(server, getCalItem().getRecurrencePattern());
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public CalendarItem js_getRecurrenceMaster() {
        try {
            // A null master, as for an item that is not an occurrence, is returned as null rather
            // than wrapped; a library failure also yields null.
            ExchangeCalendarItem item = getCalItem().getRecurrenceMaster();
            if (item == null) {
                return null;
            }
            return new CalendarItem(server, item);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public Attendee[] js_getRequiredAttendees() {
        try {
            // Uses the same conversion as js_getOptionalAttendees, applied to the required
            // attendee list.
            List<ExchangeAttendee> att = getCalItem().getRequiredAttendees();
            if (att == null) {
                return new Attendee[] {};
            }
            ArrayList<Attendee> result = new ArrayList<Attendee>();
            for (ExchangeAttendee exchangeAttendee : att) {
                result.add(new Attendee(server, exchangeAttendee));
            }
            return result.toArray(new Attendee[result.size()]);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return new Attendee[] {};
        }
    }

    public Attendee[] js_getResources() {
        try {
            // Resources come back from the library as attendees, so they are wrapped in Attendee
            // objects like the attendee lists.
            List<ExchangeAttendee> att = getCalItem().getResources();
            if (att == null) {
                return new Attendee[] {};
            }
            ArrayList<Attendee> result = new ArrayList<Attendee>();
            for (ExchangeAttendee exchangeAttendee : att) {
                result.add(new Attendee(server, exchangeAttendee));
            }
            return result.toArray(new Attendee[result.size()]);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return new Attendee[] {};
        }
    }

    public Date js_getStart() {
        try {
            // Returns the start Date as the library gives it; adjustAllDayDateTimes changes the
            // start time zone, not this value.
            return getCalItem().getStart();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String js_getTimeZone() {
        try {
            // Returns the library's time zone string as-is; js_setMeetingTimeZoneName writes
            // through setStartTimeZone with a TimeZone object instead of a string.
            return getCalItem().getTimeZone();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    /** 
     * An UID uniquely identifying a calendar item.
     */
    public String js_getUid() {
        try {
            // Forwards to the library UID getter; null is returned after a failure.
            return getCalItem().getUid();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public String getWhen() {
        try {
            // Uses the same forwarding and null-on-failure handling as the js_ getters, without
            // the js_ prefix.
            return getCalItem().getWhen();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    public boolean js_isAllDayEvent() {
        try {
            // adjustAllDayDateTimes reads this same library flag at save time to decide whether to
            // set a time zone.
            return getCalItem().isAllDayEvent();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public boolean js_isCancelled() {
        try {
            return getCalItem().isCancelled();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public boolean js_isMeeting() {
        try {
            return getCalItem().isMeeting();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public boolean js_isOnlineMeeting() {
        try {
            return getCalItem().isOnlineMeeting();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public boolean js_isRecurring() {
        try {
            // False covers three cases: not recurring, a library failure, or a failure whose
            // handling returned normally.
            return getCalItem().isRecurring();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public boolean js_isResponseRequested() {
        try {
            return getCalItem().isResponseRequested();
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    @Override
    public boolean js_save() {
        try {
            return save(false, false, false);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    @Override
    public boolean js_save(boolean overwriteIfConflict) {
        try {
            return save(overwriteIfConflict, false, false);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return false;
        }
    }

    public boolean js_save(boolean overwriteIfConflict, boolean notifyOnlyChangedAttendees) {
        // Leaves only doNotSaveSentMeetingRequestCopy at false and otherwise behaves like the
        // other js_save overloads.
        try {
            return save(overwriteIfConflict, notifyOnlyChangedAttendees, false);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
            return false;
        }
    }

    /** @ChannelOption save {[overwriteIfConflict],[notifyOnlyChangedAttendees],[doNotSaveSentMeetingRequestCopy]} */
    public boolean js_save(boolean overwriteIfConflict, boolean notifyOnlyChangedAttendees, boolean doNotSaveSentMeetingRequestCopy) {
        // All script save variants meet here in the three-flag save. Because save returns true
        // right after the library call, true means the library save threw no
        // ExchangeServiceException.
        try {
            return save(overwriteIfConflict, notifyOnlyChangedAttendees, doNotSaveSentMeetingRequestCopy);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
            return false;
        }
    }

    public boolean js_saveOnly() {
        try {
            // Stores through saveOnly without overwriting on conflict; saveOnly also runs
            // adjustAllDayDateTimes before calling the library.
            return saveOnly(false);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
            return false;
        }
    }

    /** @ChannelOption saveOnly [overwriteIfConflict] */
    public boolean js_saveOnly(boolean overwriteIfConflict) {
        try {
            // Lets the script choose the conflict behaviour; failures become a false result after
            // handleError.
            return saveOnly(overwriteIfConflict);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
            return false;
        }
    }

    public void js_setAllowNewTimeProposal(boolean allowNewTimeProposal) {
        try {
            // Forwards the flag to the library; js_getAllowNewTimeProposal reads it back.
            getCalItem().setAllowNewTimeProposal(allowNewTimeProposal);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    /** @ChannelOption calendarItemType {"Single", "Occurrence", "Exception", "RecurringMaster"} */
    public void js_setCalendarItemType(String calendarItemType) {
        // This property is read-only.
    }

    /** @ChannelOption conferenceType {"NetMeeting", "NetShow", "Chat"} */
    public void js_setConferenceType(String conferenceType) {
        // -1 stands for no match. The comparisons ignore case, so "netshow" gives 1 and "CHAT"
        // gives 2, and null falls through without a match.
        int type = -1;
        if (conferenceType != null && conferenceType.equalsIgnoreCase("NetMeeting")) {
            type = 0;
        } else if (conferenceType != null && conferenceType.equalsIgnoreCase("NetShow")) {
            type = 1;
        } else if (conferenceType != null && conferenceType.equalsIgnoreCase("Chat")) {
            type = 2;
        }
        // Only a recognised name reaches the library. A library failure is passed to handleError
        // as an exception with no message.
        if (type != -1) {
            try {
                getCalItem().setConferenceType(type);
            } catch (ExchangeServiceException ex) {
                server.handleError(null, ex, logger);
            }
        } else {
            // An unrecognised name is reported with a message and no exception, and the item is
            // left unchanged. For example, "Video" produces Incorrect conferenceType "Video"
            // provided, and a null name appears as "null" inside the quotes through string
            // concatenation.
            server.handleError("Incorrect conferenceType \"" + conferenceType + "\" provided; possible values are \"NetMeeting\", \"NetShow\" and \"Chat\".", null, logger);
        }
    }

    public void js_setDateTimeStamp(Date dateTimeStamp) {
        try {
            getCalItem().setDateTimeStamp(dateTimeStamp);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public void js_setEnd(Date end) {
        try {
            getCalItem().setEnd(end);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    /** @ChannelOption freeBusyStatus {"Busy", "NoData", "Free", "OOF", "Tentative"} */
    public void js_setFreeBusyStatus(String freeBusyStatus) {
        // A null name returns at once without any report and leaves the status as it was.
        // Unrecognised non-null names, by contrast, reach handleError below.
        if (freeBusyStatus == null) {
            return;
        }
        FreeBusyStatus type = null;
        // The match ignores case, so "oof" selects FreeBusyStatus.OOF and "free" selects
        // FreeBusyStatus.Free.
        if (freeBusyStatus != null && freeBusyStatus.equalsIgnoreCase("Busy")) {
            type = FreeBusyStatus.Busy;
        } else if (freeBusyStatus != null && freeBusyStatus.equalsIgnoreCase("Free")) {
            type = FreeBusyStatus.Free;
        } else if (freeBusyStatus != null && freeBusyStatus.equalsIgnoreCase("NoData")) {
            type = FreeBusyStatus.NoData;
        } else if (freeBusyStatus != null && freeBusyStatus.equalsIgnoreCase("OOF")) {
            type = FreeBusyStatus.OOF;
        } else if (freeBusyStatus != null && freeBusyStatus.equalsIgnoreCase("Tentative")) {
            type = FreeBusyStatus.Tentative;
        }
        if (type != null) {
            try {
                getCalItem().setFreeBusyStatus(type);
            } catch (ExchangeServiceException ex) {
                server.handleError(null, ex, logger);
            }
        } else {
            // A non-null name that matches none of the five values is reported through handleError
            // with a message and no exception; the library item is not touched.
            server.handleError("Incorrect calendarItemType \"" + freeBusyStatus
                    + "\" provided; possible values are \"Busy\", \"Free\", \"NoData\", \"OOF\" and \"Tentative\".",
                    null, logger);
        }
    }

    public void js_setAllDayEvent(boolean isAllDayEvent) {
        try {
            // adjustAllDayDateTimes reads this flag at save time. Setting it true before saving,
            // with no time zone name set, leads to the default start time zone being applied.
            getCalItem().setIsAllDayEvent(isAllDayEvent);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    /** Sets the named time zone as start time zone and remembers whether a time zone name was given. */
    public void js_setMeetingTimeZoneName(String timeZone) {
        try {
            // The start time zone is the named zone, or the process default for a null name; the
            // name also decides whether adjustAllDayDateTimes later leaves the item alone. A null
            // name clears the flag, so all-day items are adjusted again on save.
            getCalItem().setStartTimeZone(timeZone != null ? java.util.TimeZone.getTimeZone(timeZone) : java.util.TimeZone.getDefault());
            // The flag follows the last call: a name followed later by null leaves the flag false.
            if (timeZone != null) {
                isTimeZoneNameSet = true;
            } else {
                isTimeZoneNameSet = false;
            }
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    /**
     * Forwards to the library's setIsCancelled; js_isCancelled reads the same flag.
     */
    public void js_setCancelled(boolean isCancelled) {
        try {
            getCalItem().setIsCancelled(isCancelled);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public void js_setOnlineMeeting(boolean isOnlineMeeting) {
        try {
            getCalItem().setIsOnlineMeeting(isOnlineMeeting);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public void js_setResponseRequested(boolean isResponseRequested) {
        try {
            getCalItem().setIsResponseRequested(isResponseRequested);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public void js_setLocation(String location) {
        try {
            // Passes the location string through unchanged, null included.
            getCalItem().setLocation(location);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public void js_setMeetingWorkspaceUrl(String meetingWorkspaceUrl) {
        try {
            getCalItem().setMeetingWorkspaceUrl(meetingWorkspaceUrl);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    /**
     * Gets / Sets the status of the response for this calendar item.
     * Possible values are: Accept, Decline, NoResponseReceived, Organizer,
     * Tentative and Unknown.
     */
    public void js_setMyResponseType(String myResponseType) {
        // Null and unknown names both leave type null and so are reported below. This differs from
        // js_setFreeBusyStatus, where null returns silently.
        ResponseType type = null;
        // The matching ignores case, so "accept" sets ResponseType.Accept and "noresponsereceived"
        // sets NoResponseReceived.
        if (myResponseType != null && myResponseType.equalsIgnoreCase("Accept")) {
            type = ResponseType.Accept;
        } else if (myResponseType != null && myResponseType.equalsIgnoreCase("Decline")) {
            type = ResponseType.Decline;
        } else if (myResponseType != null && myResponseType.equalsIgnoreCase("NoResponseReceived")) {
            type = ResponseType.NoResponseReceived;
        } else if (myResponseType != null && myResponseType.equalsIgnoreCase("Organizer")) {
            type = ResponseType.Organizer;
        } else if (myResponseType != null && myResponseType.equalsIgnoreCase("Tentative")) {
            type = ResponseType.Tentative;
        } else if (myResponseType != null && myResponseType.equalsIgnoreCase("Unknown")) {
            type = ResponseType.Unknown;
        }
        if (type != null) {
            try {
                getCalItem().setMyResponseType(type);
            } catch (ExchangeServiceException ex) {
                server.handleError(null, ex, logger);
            }
        } else {
            // An unmatched name goes to handleError as a message with no exception, so the
            // response type stays as it was; a null name shows as "null" in the text.
            server.handleError("Incorrect calendarItemType \"" + myResponseType
                    + "\" provided; possible values are \"Accept\", \"Decline\", \"NoResponseReceived\", \"Organizer\", \"Tentative\" and \"Unknown\".",
                    null, logger);
        }
    }

    public void js_setNetShowUrl(String netShowUrl) {
        try {
            getCalItem().setNetShowUrl(netShowUrl);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setOptionalAttendee(String optionalAttendeeEmailAddress) {
        try {
            // Hands one address to the library's single-attendee setter, as opposed to
            // addOptionalAttendee, which adds to the list.
            getCalItem().setOptionalAttendee(optionalAttendeeEmailAddress);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setOptionalAttendees(String[] optionalAttendeeEmailAddresses) {
        // A null or zero-length array leaves addresses null, so the library receives null rather
        // than an empty list. Otherwise each element is copied in order, null entries included;
        // for example, {"a", "b"} becomes a two-element list.
        ArrayList<String> addresses = null;
        if (optionalAttendeeEmailAddresses != null && optionalAttendeeEmailAddresses.length > 0) {
            addresses = new ArrayList<String>();
            for (int i = 0; i < optionalAttendeeEmailAddresses.length; i++) {
                addresses.add(optionalAttendeeEmailAddresses[i]);
            }
        }
        try {
            getCalItem().setOptionalAttendees(addresses);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setRecurrenceId(Date recurrenceId) {
        try {
            // Forwards the Date unchanged; js_getRecurrenceId reads the same property.
            getCalItem().setRecurrenceId(recurrenceId);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setRequiredAttendee(String requiredAttendeeEmailAddress) {
        try {
            getCalItem().setRequiredAttendee(requiredAttendeeEmailAddress);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setRequiredAttendees(String[] requiredAttendeesEmailAddresses) {
        // Follows the same copying rule as js_setOptionalAttendees: a null or empty array becomes
        // null, and anything else becomes a list in array order.
        ArrayList<String> addresses = null;
        if (requiredAttendeesEmailAddresses != null && requiredAttendeesEmailAddresses.length > 0) {
            addresses = new ArrayList<String>();
            for (int i = 0; i < requiredAttendeesEmailAddresses.length; i++) {
                addresses.add(requiredAttendeesEmailAddresses[i]);
            }
        }
        try {
            getCalItem().setRequiredAttendees(addresses);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setResource(String resourceEmailAddress) {
        try {
            // Hands a single resource address to the library setter, as opposed to js_addResource,
            // which adds to the list.
            getCalItem().setResource(resourceEmailAddress);
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    public void js_setStart(Date start) {
        try {
            // Passes the start Date straight to the library. Whether all-day handling changes the
            // time zone is decided later, at save time, not here.
            getCalItem().setStart(start);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public void setWhen(String when) {
        try {
            // Writes the library's when text, with the same failure handling as the js_ setters.
            getCalItem().setWhen(when);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public boolean save(boolean overwriteIfConflict, boolean notifyOnlyChangedAttendees, boolean doNotSaveSentMeetingRequestCopy) throws ExchangeServiceException {
        // The adjustment must come before the library save so that a default start time zone set
        // on an all-day item is part of what gets saved. adjustAllDayDateTimes catches its own
        // library failures, so once handleError returns, the save still goes ahead.
        adjustAllDayDateTimes();
        // A library failure here propagates as ExchangeServiceException to the calling js_ method,
        // which turns it into false. True is returned only when this call completes.
        getCalItem().save(overwriteIfConflict, notifyOnlyChangedAttendees, doNotSaveSentMeetingRequestCopy);
        return true;
    }

    @Override
    public boolean save(boolean overwriteIfConflict) throws ExchangeServiceException {
        // Overrides the single-flag save from Item and keeps the adjust-then-save order. The
        // js_save methods in this class call the three-flag save instead.
        adjustAllDayDateTimes();
        getCalItem().save(overwriteIfConflict);
        return true;
    }

    public boolean saveOnly(boolean overwriteIfConflict) throws ExchangeServiceException {
        // Uses the same adjust-then-store order as save, but calls the library's saveOnly; it
        // reads the inherited item with a direct cast rather than through getCalItem.
        adjustAllDayDateTimes();
        ((ExchangeCalendarItem) item).saveOnly(overwriteIfConflict);
        return true;
    }

    /**
     * Sets the default time zone on all day events, unless a time zone name
     * has already been set.
     */
    private void adjustAllDayDateTimes() {
        // Declares a local named item that hides the inherited field for the rest of the method.
        ExchangeCalendarItem item = getCalItem();
        try {
            // Two cases skip the adjustment: a name was set through js_setMeetingTimeZoneName, or
            // the item is not all-day. The flag is tested first, so isAllDayEvent is not queried
            // when a name was set. With the flag false and an all-day item, neither case applies
            // and the default zone is applied.
            if (isTimeZoneNameSet || !item.isAllDayEvent()) {
                if (isTimeZoneNameSet) {
                    logger.debug("Not adjusting timezones because a timezone has already been set.");
                } else {
                    logger.debug("Not adjusting timezones because item is not an all day event.");
                }
                return;
            }
        } catch (ExchangeServiceException e) {
            // If the all-day flag cannot be read, the adjustment is skipped rather than applied on
            // a guess, and the failure goes to handleError.
            server.handleError(null, e, logger);
            return;
        }
        try {
            // Set to default TimeZone. 
            item.setStartTimeZone(java.util.TimeZone.getDefault());
            // Logs the display name of the default zone that was just applied. getDefault is
            // called twice, and the two results agree unless the default changes in between.
            logger.debug("TimeZoneName set to " + java.util.TimeZone.getDefault().getDisplayName());
        } catch (ExchangeServiceException e) {
            server.handleError(null, e, logger);
        }
    }

    @Override
    public String toString() {
        // The null check lets toString work on an instance built with the no-argument constructor.
        // If reading the subject fails, the failure is reported and the plain label is returned.
        if (item != null) {
            try {
                return "[CalendarItem: " + getCalItem().getSubject() + "]";
            } catch (ExchangeServiceException ex) {
                server.handleError(null, ex, logger);
            }
        }
        return "[CalendarItem]";
    }

    public String js_getSensitivity() {
        try {
            // Reads through the inherited item field rather than getCalItem and returns the enum's
            // toString name.
            SensitivityChoices choice = item.getSensitivity();
            return choice.toString(); // Possible values: Confidential | Normal | Personal | Private
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
            return null;
        }
    }

    /**
     * @ChannelOption sensitivity {"Confidential", "Normal", "Personal", "Private"}
     */
    public void js_setSensitivity(String sensitivity) {
        // A null or unrecognised name returns without calling handleError, unlike
        // js_setConferenceType and js_setMyResponseType, so a misspelt value leaves the
        // sensitivity unchanged and unreported.
        SensitivityChoices choice;
        if (sensitivity != null && sensitivity.equalsIgnoreCase("Confidential")) {
            choice = SensitivityChoices.Confidential;
        } else if (sensitivity != null && sensitivity.equalsIgnoreCase("Normal")) {
            choice = SensitivityChoices.Normal;
        } else if (sensitivity != null && sensitivity.equalsIgnoreCase("Personal")) {
            choice = SensitivityChoices.Personal;
        } else if (sensitivity != null && sensitivity.equalsIgnoreCase("Private")) {
            choice = SensitivityChoices.Private;
        } else {
            return;
        }

        try {
            // Writes through the inherited item field; a library failure is passed to handleError
            // like the other setters.
            item.setSensitivity(choice);
        } catch (ExchangeServiceException ex) {
            server.handleError(null, ex, logger);
        }
    }

    public ExchangeCalendarItem getCalItem() {
        // Casts the inherited item on each call instead of caching it, so the wrapper always
        // follows what item currently holds; a null item casts to null.
        return (ExchangeCalendarItem) item;
    }

    @Override
    public String[] getParameterNames(String method) {
        // Keys are script method names without the js_ prefix. A bracketed name marks an optional
        // parameter, matching the ChannelOption tags on deleteItem, save and saveOnly, and any
        // name not matched here is handled by the superclass.
        if (method.equals("addOptionalAttendee")) {
            return new String[] { "String optionalAttendeeEmailAddress" };
        } else if (method.equals("addRequiredAttendee")) {
            return new String[] { "String requiredAttendeeEmailAddress" };
        } else if (method.equals("addResource")) {
            return new String[] { "String resourceEmailAddress" };
        } else if (method.equals("deleteItem")) {
            return new String[] { "moveToDeletedItems", "[doNotSaveSentMeetingRequestCopy]" };
        } else if (method.equals("save")) {
            return new String[] { "[overwriteIfConflict]", "[notifyOnlyChangedAttendees]", "[doNotSaveSentMeetingRequestCopy]" };
        } else if (method.equals("saveOnly")) {
            return new String[] { "[overwriteIfConflict]" };
        } else if (method.equals("setOptionalAttendee")) {
            return new String[] { "String emailAddress" };
        } else if (method.equals("setOptionalAttendees")) {
            return new String[] { "String[] emailAddresses" };
        } else if (method.equals("setRequiredAttendee")) {
            return new String[] { "String emailAddress" };
        } else if (method.equals("setRequiredAttendees")) {
            return new String[] { "String[] emailAddresses" };
        } else if (method.equals("setResource")) {
            return new String[] { "String emailAddress" };
        } else if (method.equals("setResources")) {
            return new String[] { "String[] emailAddresses" };
        }
        // Names not matched above fall back to the superclass, which may supply parameter names
        // for inherited methods.
        return super.getParameterNames(method);
    }

    @Override
    public String getSample(String method) {
        // Adds no calendar-specific samples, so all sample text comes from the superclass.
        return super.getSample(method);
    }

    @Override
    public String getToolTip(String method) {
        // Keys mix getter names such as getAdjacentMeetings with property names such as location,
        // where one text covers both get and set. For example, getToolTip("location") returns the
        // Gets / Sets text, while an unmatched name goes to the superclass.
        if (method.equals("addOptionalAttendee")) {
            return "Adds a new optional attendee to the current optional attendees list. The specified String is the new attendee's e-mail address.";
        } else if (method.equals("addRequiredAttendee")) {
            return "Adds a new required attendee to the current required attendees list. The specified String is the new attendee's e-mail address.";
        } else if (method.equals("addResource")) {
            return "Adds a new resource to the current resources list. The specified String is the new resource's e-mail address.";
        } else if (method.equals("clearRecurrencePattern")) {
            return "Clears the recurrence pattern of this item making it non-recurring. Only applicable to recurring master appointments.";
        } else if (method.equals("clearRecurrencePattern")) {
            return "Clears the recurrence pattern of this item making it non-recurring. Only applicable to recurring master appointments.";
        } else if (method.equals("deleteItem")) {
            return "Deletes this item. If <code>moveToDeletedItems</code> is true, the item is moved to the deleted items folder. The optional <code>doNotSaveSentMeetingRequestCopy</code> controls, whether cancellation updates will be sent to attendees.";
        } else if (method.equals("getAdjacentMeetingCount")) {
            return "Returns the total number of calendar items that are adjacent to this meeting's time.";
        } else if (method.equals("getAdjacentMeetings")) {
            return "Returns all calendar items that are adjacent to this meeting's time as a CalendarItem[] array.";
        } else if (method.equals("allowNewTimeProposal")) {
            return "Returns true if a new meeting time can be proposed for this meeting by an attendee, false otherwise.";
        } else if (method.equals("getAppointmentReplyTime")) {
            return "Returns the date and time when an attendee replied to a meeting request.";
        } else if (method.equals("getAppointmentSequenceNumber")) {
            return "Returns the sequence number of a version of an appointment.";
        } else if (method.equals("calendarItemType")) {
            return "Returns the occurrence type of this calendar item. Possible returned values are: <code>Single</code>, <code>Occurrence</code>, <code>Exception</code> and <code>RecurringMaster</code>.";
        } else if (method.equals("conferenceType")) {
            return "Returns the type of conferencing that is performed. Possible returned values are: <code>NetMeeting</code>, <code>NetShow</code> and <code>Chat</code>.";
        } else if (method.equals("getConflictingMeetingCount")) {
            return "Returns the number of meetings that conflict with this calendar item.";
        } else if (method.equals("getConflictingMeetings")) {
            return "Returns all items that conflict with this meeting's time as a CalendarItem[] array.";
        } else if (method.equals("getDuration")) {
            return "Returns the duration of this calendar item.";
        } else if (method.equals("end")) {
            return "Gets / Sets the end date and time of this calendar item. Applies only to a single occurrence of a calendar item.";
        } else if (method.equals("freeBusyStatus")) {
            return "Gets / Sets the free/busy status of this calendar item.";
        } else if (method.equals("location")) {
            return "Gets / Sets the location of this calendar item.";
        } else if (method.equals("meetingWorkspaceUrl")) {
            return "Gets / Sets the URL for the meeting workspace.";
        } else if (method.equals("myResponseType")) {
            return "Gets / Sets the status of the response for this calendar item. Possible values are: <code>Accept</code>, <code>Decline</code>, <code>NoResponseReceived</code>, <code>Organizer</code>, <code>Tentative</code> and <code>Unknown</code>.";
        } else if (method.equals("netShowUrl")) {
            return "Gets / Sets the URL for a Microsoft NetShow online meeting.";
        } else if (method.equals("onlineMeeting")) {
            return "Gets / Sets whether this meeting is online.";
        } else if (method.equals("recurrenceId")) {
            return "Returns the recurrence ID is used to identify a specific instance of a recurring calendar item.";
        } else if (method.equals("responseRequested")) {
            return "Gets / Sets whether a response is required.";
        } else if (method.equals("sensitivity")) {
            return "Gets / Sets the sensitivity level of this item.";
        } else if (method.equals("start")) {
            return "Gets / Sets the start date and time of this calendar item. Applies only to a single occurrence of a calendar item.";
        } else if (method.equals("allDayEvent")) {
            return "If true, the event is an all day event.";
        } else if (method.equals("cancelled")) {
            return "If true, the event is cancelled.";
        } else if (method.equals("dateTimeStamp")) {
            return "Indicates the date and time that an instance of an iCalendar object was created.";
        } else if (method.equals("getMeetingRequestWasSent")) {
            return "Returns true if a meeting request has been sent to requested attendees, false otherwise.";
        } else if (method.equals("getOptionalAttendees")) {
            return "Returns an Attendee[] array of the optional attendees for this meeting. The returned array may be null or empty if there are no optional attendees.";
        } else if (method.equals("getOrganizerEmailAddress")) {
            return "Returns the e-mail address of the organizer of this meeting.";
        } else if (method.equals("getOrganizerMailbox")) {
            return "Returns the mailbox of the organizer of this meeting as a Mailbox object.";
        } else if (method.equals("getOrganizerName")) {
            return "Returns the name of the organizer of this meeting.";
        } else if (method.equals("getOriginalStart")) {
            return "Returns the original start date and time of this calendar item.";
        } else if (method.equals("getRecurrence")) {
            return "Returns the recurrence of this item as a Recurrence object.";
        } else if (method.equals("getRequiredAttendees")) {
            return "Returns an Attendee[] array of the required attendees for this meeting. The returned array may be null or empty if there are no required attendees.";
        } else if (method.equals("getResources")) {
            return "Returns an Attendee[] array of the resources for this meeting. The returned array may be null or empty if there are no resources scheduled.";
        } else if (method.equals("getTimeZone")) {
            return "Returns a textual description of a time zone.";
        } else if (method.equals("getUid")) {
            return "Returns an UID uniquely identifying a calendar item.";
        } else if (method.equals("isMeeting")) {
            return "Returns true if this calendar item is a meeting, false if it's an appointment.";
        } else if (method.equals("isRecurring")) {
            return "Returns true if this calendar item is part of a recurring item, false otherwise.";
        } else if (method.equals("saveOnly")) {
            return "Saves changes made to this item in the Exchange store without sending meeting invitations, cancellations or updates to attendees.";
        } else if (method.equals("setMeetingTimeZoneName")) {
            return "Sets the meeting's time zone name.";
        } else if (method.equals("setOptionalAttendee")) {
            return "Sets a single optional attendee for this meeting. The specified String is the attendee's e-mail address and can be null or empty to specify that there's no optional attendees.";
        } else if (method.equals("setOptionalAttendees")) {
            return "Sets the optional attendees for this meeting.";
        } else if (method.equals("setRequiredAttendee")) {
            return "Sets a single required attendee for this meeting. The specified String is the attendee's e-mail address and can be null or empty to specify that there's no optional attendees.";
        } else if (method.equals("setRequiredAttendees")) {
            return "Sets the required attendees for this meeting.";
        } else if (method.equals("setResource")) {
            return "Sets a single resource scheduled for this meeting. The specified String is the resource's e-mail address and can be null or empty to specify that there's no resources needed.";
        } else if (method.equals("setResources")) {
            return "Sets the resources scheduled for this meeting.";
        } else if (method.equals("getRecurrenceMaster")) {
            return "Returns the master of this occurrence of a recurring appointment. Only applicable to occurrences of a recurring appointment.";
        }
        // Any method name without a calendar-specific entry above gets the superclass tooltip.
        return super.getToolTip(method);
    }

}
