/*
 * Stand-in for the Exchange connector's ExchangeCalendarItem: an appointment of the in-memory store, its
 * attendees, and for a recurring one its pattern; occurrences are made from the pattern, and a saved or
 * deleted occurrence becomes a modified or deleted occurrence of the master.
 */
package com.moyosoft.exchange.calendar;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderType;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemType;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.mail.ExchangeMailbox;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BiPredicate;

public class ExchangeCalendarItem extends ExchangeItem {
	/** Joins a master's id and an occurrence's original start into the occurrence's id. */
	public static final String OCCURRENCE = "_OCC_";
	private RecurrencePattern pattern;
	private ExchangeCalendarItem master;

	public ItemType getItemType() throws ExchangeServiceException {
		return ItemType.CalendarItem;
	}

	public ExchangeItem target(ExchangeFolder destination) {
		super.target(destination);
		set("MyResponseType", ResponseType.Organizer);
		set("FreeBusyStatus", FreeBusyStatus.Busy);
		set("Uid", UUID.randomUUID().toString());
		set("Organizer", destination.account.mailbox());
		return this;
	}

	public ExchangeItem copy() {
		ExchangeCalendarItem copy = (ExchangeCalendarItem) super.copy();
		copy.pattern = pattern == null ? null : pattern.copyFor(copy);
		return copy;
	}

	public Object getFieldValue(String field) {
		switch (field) {
			case "IsRecurring": return isRecurring();
			case "IsMeeting": return isMeeting();
			case "CalendarItemType": return getCalendarItemType().toString();
			case "Duration": return getDuration();
			case "AdjacentMeetingCount": return getAdjacentMeetingCount();
			case "ConflictingMeetingCount": return getConflictingMeetingCount();
			case "AppointmentState": return (isMeeting() ? 1 : 0) | (isCancelled() ? 4 : 0);
			default: return super.getFieldValue(field);
		}
	}

	/** This item, or its occurrences that overlap the period. */
	public List<ExchangeCalendarItem> between(Date from, Date to) {
		List<ExchangeCalendarItem> result = new ArrayList<ExchangeCalendarItem>();
		List<ExchangeCalendarItem> candidates = new ArrayList<ExchangeCalendarItem>();
		if (isRecurring()) {
			for (LocalDate date : pattern.dates(to.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())) {
				ExchangeCalendarItem occurrence = occurrence(date);
				if (pattern.deleted.stream().noneMatch(o -> o.getItemId().equals(occurrence.getItemId()))) {
					candidates.add(pattern.modified.getOrDefault(occurrence.getOriginalStart().getTime(), occurrence));
				}
			}
		} else {
			candidates.add(this);
		}
		for (ExchangeCalendarItem item : candidates) {
			if (item.getStart() != null && item.getStart().before(to) && (item.getEnd() != null ? item.getEnd() : item.getStart()).after(from)) {
				result.add(item);
			}
		}
		return result;
	}

	ExchangeCalendarItem occurrence(LocalDate date) {
		long start = date.atTime(getStart().toInstant().atZone(ZoneId.systemDefault()).toLocalTime()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		ExchangeCalendarItem occurrence = (ExchangeCalendarItem) copy();
		occurrence.pattern = null;
		occurrence.master = this;
		occurrence.id = id + OCCURRENCE + start;
		occurrence.folder = folder;
		occurrence.set("CalendarItemType", CalendarItemType.Occurrence);
		occurrence.set("Start", new Date(start));
		occurrence.set("End", getEnd() == null ? null : new Date(start + getEnd().getTime() - getStart().getTime()));
		occurrence.set("OriginalStart", new Date(start));
		occurrence.set("RecurrenceId", new Date(start));
		return occurrence;
	}

	/** The occurrence with the given id, or null. */
	public ExchangeCalendarItem occurrence(String occurrenceId) {
		ExchangeCalendarItem modifiedOne = pattern == null ? null : pattern.modified.get(Long.parseLong(occurrenceId.substring(occurrenceId.indexOf(OCCURRENCE) + OCCURRENCE.length())));
		if (modifiedOne != null || !isRecurring()) {
			return modifiedOne;
		}
		Date start = new Date(Long.parseLong(occurrenceId.substring(occurrenceId.indexOf(OCCURRENCE) + OCCURRENCE.length())));
		for (ExchangeCalendarItem item : between(new Date(start.getTime() - 1), new Date(start.getTime() + 1))) {
			if (item.getItemId().equals(occurrenceId)) {
				return item;
			}
		}
		return null;
	}

	/** Saving an occurrence makes it a modified occurrence of its master. */
	public void save(boolean overwriteIfConflict) throws ExchangeServiceException {
		if (master == null) {
			super.save(overwriteIfConflict);
		} else {
			set("CalendarItemType", CalendarItemType.Exception);
			master.getRecurrencePattern().modified.put(getOriginalStart().getTime(), this);
			master.save(overwriteIfConflict);
		}
	}

	/** Deleting an occurrence adds it to the deleted occurrences of its master. */
	public void delete(boolean moveToDeletedItems) throws ExchangeServiceException {
		if (master == null) {
			super.delete(moveToDeletedItems);
		} else {
			master.getRecurrencePattern().modified.remove(getOriginalStart().getTime());
			master.getRecurrencePattern().deleted.add(new ExchangeOccurrence(this));
			master.save(false);
		}
	}

	/**
	 * doNotSaveSentMeetingRequestCopy is ignored in this stub, so this overload deletes exactly as
	 * delete(boolean) does.
	 */
	public void delete(boolean moveToDeletedItems, boolean doNotSaveSentMeetingRequestCopy) throws ExchangeServiceException {
		delete(moveToDeletedItems);
	}

	/** Saves; for a meeting the requests go to the attendees as mail does. */
	public void save(boolean overwriteIfConflict, boolean notifyOnlyChangedAttendees, boolean doNotSaveSentMeetingRequestCopy) throws ExchangeServiceException {
		set("MeetingRequestWasSent", isMeeting() || getMeetingRequestWasSent());
		save(overwriteIfConflict);
		if (isMeeting()) {
			// notifyOnlyChangedAttendees and doNotSaveSentMeetingRequestCopy are ignored in this
			// stub. Every required, optional and resource attendee gets an ordinary mail from the
			// Drafts folder, unlike Exchange, which sends meeting request messages and follows
			// those flags.
			ExchangeMail request = account().folder(FolderType.Drafts).createMail();
			request.setSubject(getSubject());
			request.setBody(getBody(), getBodyType());
			request.setToRecipients(emails("RequiredAttendees", "Resources"));
			request.setCcRecipients(emails("OptionalAttendees"));
			request.send();
		}
	}

	private List<String> emails(String... keys) {
		List<String> result = new ArrayList<String>();
		for (String key : keys) {
			this.<ExchangeAttendee>list(key).forEach(attendee -> result.add(attendee.getMailbox().getEmailAddress()));
		}
		return result;
	}

	public void saveOnly(boolean overwriteIfConflict) throws ExchangeServiceException {
		save(overwriteIfConflict);
	}

	private void attend(String key, String address, boolean replace) {
		List<ExchangeAttendee> attendees = replace ? new ArrayList<ExchangeAttendee>() : list(key);
		if (address != null) {
			attendees.add(new ExchangeAttendee(ExchangeMailbox.of(address)));
		}
		set(key, attendees);
	}

	private void attendAll(String key, List<String> addresses) {
		attend(key, null, true);
		if (addresses != null) {
			addresses.forEach(address -> attend(key, address, false));
		}
	}

	public void addOptionalAttendee(String address) throws ExchangeServiceException {
		attend("OptionalAttendees", address, false);
	}

	public void addRequiredAttendee(String address) throws ExchangeServiceException {
		attend("RequiredAttendees", address, false);
	}

	public void addResource(String address) throws ExchangeServiceException {
		attend("Resources", address, false);
	}

	public void setOptionalAttendee(String address) throws ExchangeServiceException {
		attend("OptionalAttendees", address, true);
	}

	public void setRequiredAttendee(String address) throws ExchangeServiceException {
		attend("RequiredAttendees", address, true);
	}

	public void setResource(String address) throws ExchangeServiceException {
		attend("Resources", address, true);
	}

	public void setOptionalAttendees(List<String> addresses) throws ExchangeServiceException {
		attendAll("OptionalAttendees", addresses);
	}

	public void setRequiredAttendees(List<String> addresses) throws ExchangeServiceException {
		attendAll("RequiredAttendees", addresses);
	}

	public List<ExchangeAttendee> getOptionalAttendees() throws ExchangeServiceException {
		return list("OptionalAttendees");
	}

	public List<ExchangeAttendee> getRequiredAttendees() throws ExchangeServiceException {
		return list("RequiredAttendees");
	}

	public List<ExchangeAttendee> getResources() throws ExchangeServiceException {
		return list("Resources");
	}

	public String getDisplayTo() throws ExchangeServiceException {
		return names("RequiredAttendees");
	}

	public String getDisplayCc() throws ExchangeServiceException {
		return names("OptionalAttendees");
	}

	public void clearRecurrencePattern() throws ExchangeServiceException {
		pattern = null;
	}

	public RecurrencePattern getRecurrencePattern() throws ExchangeServiceException {
		if (pattern == null) {
			pattern = new RecurrencePattern(this);
		}
		return pattern;
	}

	public ExchangeCalendarItem getRecurrenceMaster() throws ExchangeServiceException {
		return master != null ? master : isRecurring() ? this : null;
	}

	/** The other appointments of the calendar, occurrences included, that pass the test against this one. */
	private List<ExchangeItem> meetings(BiPredicate<ExchangeCalendarItem, ExchangeCalendarItem> test) {
		List<ExchangeItem> result = new ArrayList<ExchangeItem>();
		ExchangeFolder calendar = folder != null ? folder : target;
		for (ExchangeItem item : calendar.items) {
			if (item == this || item == master || getStart() == null || getEnd() == null) {
				continue;
			}
			for (ExchangeCalendarItem other : ((ExchangeCalendarItem) item).between(new Date(getStart().getTime() - 1), new Date(getEnd().getTime() + 1))) {
				if (other.getEnd() != null && test.test(this, other)) {
					result.add(other);
				}
			}
		}
		return result;
	}

	public List<ExchangeItem> getAdjacentMeetings() throws ExchangeServiceException {
		return meetings((a, b) -> a.getEnd().equals(b.getStart()) || a.getStart().equals(b.getEnd()));
	}

	public List<ExchangeItem> getConflictingMeetings() throws ExchangeServiceException {
		return meetings((a, b) -> a.getStart().before(b.getEnd()) && b.getStart().before(a.getEnd()));
	}

	public int getAdjacentMeetingCount() throws ExchangeServiceException {
		return getAdjacentMeetings().size();
	}

	public int getConflictingMeetingCount() throws ExchangeServiceException {
		return getConflictingMeetings().size();
	}

	public int getAppointmentSequenceNumber() throws ExchangeServiceException {
		return num("AppointmentSequenceNumber");
	}

	public int getConferenceType() throws ExchangeServiceException {
		return num("ConferenceType");
	}

	public void setConferenceType(int type) throws ExchangeServiceException {
		set("ConferenceType", type);
	}

	public boolean getAllowNewTimeProposal() throws ExchangeServiceException {
		return is("AllowNewTimeProposal");
	}

	public void setAllowNewTimeProposal(boolean value) throws ExchangeServiceException {
		set("AllowNewTimeProposal", value);
	}

	public boolean getMeetingRequestWasSent() throws ExchangeServiceException {
		return is("MeetingRequestWasSent");
	}

	public boolean isAllDayEvent() throws ExchangeServiceException {
		return is("IsAllDayEvent");
	}

	public void setIsAllDayEvent(boolean value) throws ExchangeServiceException {
		set("IsAllDayEvent", value);
	}

	public boolean isCancelled() throws ExchangeServiceException {
		return is("IsCancelled");
	}

	public void setIsCancelled(boolean value) throws ExchangeServiceException {
		set("IsCancelled", value);
	}

	public boolean isOnlineMeeting() throws ExchangeServiceException {
		return is("IsOnlineMeeting");
	}

	public void setIsOnlineMeeting(boolean value) throws ExchangeServiceException {
		set("IsOnlineMeeting", value);
	}

	public boolean isResponseRequested() throws ExchangeServiceException {
		return is("IsResponseRequested");
	}

	public void setIsResponseRequested(boolean value) throws ExchangeServiceException {
		set("IsResponseRequested", value);
	}

	public boolean isMeeting() throws ExchangeServiceException {
		return !getRequiredAttendees().isEmpty() || !getOptionalAttendees().isEmpty() || !getResources().isEmpty();
	}

	public boolean isRecurring() throws ExchangeServiceException {
		return master != null || (pattern != null && pattern.getRecurrenceType() != null);
	}

	public CalendarItemType getCalendarItemType() throws ExchangeServiceException {
		CalendarItemType type = get("CalendarItemType");
		return type != null ? type : isRecurring() ? CalendarItemType.RecurringMaster : CalendarItemType.Single;
	}

	public Date getAppointmentReplyTime() throws ExchangeServiceException {
		return get("AppointmentReplyTime");
	}

	public Date getDateTimeStamp() throws ExchangeServiceException {
		return get("DateTimeStamp");
	}

	public void setDateTimeStamp(Date date) throws ExchangeServiceException {
		set("DateTimeStamp", date);
	}

	public Date getStart() throws ExchangeServiceException {
		return get("Start");
	}

	public void setStart(Date date) throws ExchangeServiceException {
		set("Start", date);
	}

	public Date getEnd() throws ExchangeServiceException {
		return get("End");
	}

	public void setEnd(Date date) throws ExchangeServiceException {
		set("End", date);
	}

	public Date getOriginalStart() throws ExchangeServiceException {
		return get("OriginalStart");
	}

	public Date getRecurrenceId() throws ExchangeServiceException {
		return get("RecurrenceId");
	}

	public void setRecurrenceId(Date date) throws ExchangeServiceException {
		set("RecurrenceId", date);
	}

	/** The length as an xs:duration, such as PT1H30M. */
	public String getDuration() throws ExchangeServiceException {
		return getStart() == null || getEnd() == null ? null : java.time.Duration.between(getStart().toInstant(), getEnd().toInstant()).toString();
	}

	public String getLocation() throws ExchangeServiceException {
		return get("Location");
	}

	public void setLocation(String value) throws ExchangeServiceException {
		set("Location", value);
	}

	public String getMeetingWorkspaceUrl() throws ExchangeServiceException {
		return get("MeetingWorkspaceUrl");
	}

	public void setMeetingWorkspaceUrl(String value) throws ExchangeServiceException {
		set("MeetingWorkspaceUrl", value);
	}

	public String getNetShowUrl() throws ExchangeServiceException {
		return get("NetShowUrl");
	}

	public void setNetShowUrl(String value) throws ExchangeServiceException {
		set("NetShowUrl", value);
	}

	public String getWhen() throws ExchangeServiceException {
		return get("When");
	}

	public void setWhen(String value) throws ExchangeServiceException {
		set("When", value);
	}

	public String getTimeZone() throws ExchangeServiceException {
		return get("TimeZone");
	}

	public void setStartTimeZone(TimeZone zone) throws ExchangeServiceException {
		set("TimeZone", zone.getDisplayName());
	}

	public String getUid() throws ExchangeServiceException {
		return get("Uid");
	}

	public ExchangeMailbox getOrganizerMailbox() throws ExchangeServiceException {
		return get("Organizer");
	}

	public String getOrganizerEmailAddress() throws ExchangeServiceException {
		return getOrganizerMailbox().getEmailAddress();
	}

	public String getOrganizerName() throws ExchangeServiceException {
		return getOrganizerMailbox().getName();
	}

	public FreeBusyStatus getFreeBusyStatus() throws ExchangeServiceException {
		return get("FreeBusyStatus");
	}

	public void setFreeBusyStatus(FreeBusyStatus status) throws ExchangeServiceException {
		set("FreeBusyStatus", status);
	}

	public ResponseType getMyResponseType() throws ExchangeServiceException {
		return get("MyResponseType");
	}

	public void setMyResponseType(ResponseType type) throws ExchangeServiceException {
		set("MyResponseType", type);
	}
}
