/*
 * Stand-in for the Exchange connector's If: the search fields of each item kind, named as the item properties
 * they test. Contact, CalendarItem, Task and Message also hold the fields of Item.
 */
package com.moyosoft.exchange.search;

import com.moyosoft.exchange.search.Restriction.BooleanField;
import com.moyosoft.exchange.search.Restriction.DateField;
import com.moyosoft.exchange.search.Restriction.IntegerField;
import com.moyosoft.exchange.search.Restriction.StringField;

public class If {
	public static class Item {
		public static final StringField Body = new StringField("Body"), Categories = new StringField("Categories"),
			Culture = new StringField("Culture"), DisplayCc = new StringField("DisplayCc"), DisplayTo = new StringField("DisplayTo"),
			EntryId = new StringField("EntryId"), Importance = new StringField("Importance"), InReplyTo = new StringField("InReplyTo"),
			ItemClass = new StringField("ItemClass"), ItemId = new StringField("ItemId"),
			LastModifiedName = new StringField("LastModifiedName"), ParentFolderId = new StringField("ParentFolderId"),
			Sensitivity = new StringField("Sensitivity"), Subject = new StringField("Subject");
		public static final DateField DateTimeCreated = new DateField("DateTimeCreated"),
			DateTimeReceived = new DateField("DateTimeReceived"), DateTimeSent = new DateField("DateTimeSent"),
			LastModifiedTime = new DateField("LastModifiedTime"), ReminderDueBy = new DateField("ReminderDueBy");
		public static final BooleanField HasAttachments = new BooleanField("HasAttachments"), IsDraft = new BooleanField("IsDraft"),
			IsFromMe = new BooleanField("IsFromMe"), IsResend = new BooleanField("IsResend"),
			IsSubmitted = new BooleanField("IsSubmitted"), IsUnmodified = new BooleanField("IsUnmodified"),
			ReminderIsSet = new BooleanField("ReminderIsSet");
		public static final IntegerField ReminderMinutesBeforeStart = new IntegerField("ReminderMinutesBeforeStart"),
			Size = new IntegerField("Size");
	}

	public static class Contact extends Item {
		public static final StringField AssistantName = new StringField("AssistantName"),
			BusinessAddress_City = new StringField("BusinessAddress_City"),
			BusinessAddress_CountryOrRegion = new StringField("BusinessAddress_CountryOrRegion"),
			BusinessAddress_PostalCode = new StringField("BusinessAddress_PostalCode"),
			BusinessAddress_State = new StringField("BusinessAddress_State"),
			BusinessAddress_Street = new StringField("BusinessAddress_Street"), BusinessHomePage = new StringField("BusinessHomePage"),
			CompanyName = new StringField("CompanyName"), Department = new StringField("Department"),
			DisplayName = new StringField("DisplayName"), EmailAddress1 = new StringField("EmailAddress1"),
			EmailAddress2 = new StringField("EmailAddress2"), EmailAddress3 = new StringField("EmailAddress3"),
			GivenName = new StringField("GivenName"), HomeAddress_City = new StringField("HomeAddress_City"),
			HomeAddress_CountryOrRegion = new StringField("HomeAddress_CountryOrRegion"),
			HomeAddress_PostalCode = new StringField("HomeAddress_PostalCode"), HomeAddress_State = new StringField("HomeAddress_State"),
			HomeAddress_Street = new StringField("HomeAddress_Street"), ImAddress1 = new StringField("ImAddress1"),
			ImAddress2 = new StringField("ImAddress2"), ImAddress3 = new StringField("ImAddress3"),
			Initials = new StringField("Initials"), JobTitle = new StringField("JobTitle"), MiddleName = new StringField("MiddleName"),
			Mileage = new StringField("Mileage"), Nickname = new StringField("Nickname"),
			OfficeLocation = new StringField("OfficeLocation"), OtherAddress_City = new StringField("OtherAddress_City"),
			OtherAddress_CountryOrRegion = new StringField("OtherAddress_CountryOrRegion"),
			OtherAddress_PostalCode = new StringField("OtherAddress_PostalCode"),
			OtherAddress_State = new StringField("OtherAddress_State"), OtherAddress_Street = new StringField("OtherAddress_Street"),
			PhoneNumberAssistantPhone = new StringField("PhoneNumberAssistantPhone"),
			PhoneNumberBusinessFax = new StringField("PhoneNumberBusinessFax"),
			PhoneNumberBusinessPhone = new StringField("PhoneNumberBusinessPhone"),
			PhoneNumberBusinessPhone2 = new StringField("PhoneNumberBusinessPhone2"),
			PhoneNumberIsdn = new StringField("PhoneNumberIsdn"), PhoneNumberMobilePhone = new StringField("PhoneNumberMobilePhone"),
			PhoneNumberOtherFax = new StringField("PhoneNumberOtherFax"),
			PhoneNumberOtherTelephone = new StringField("PhoneNumberOtherTelephone"),
			PhoneNumberPager = new StringField("PhoneNumberPager"), PhoneNumberPrimaryPhone = new StringField("PhoneNumberPrimaryPhone"),
			PhoneNumberRadioPhone = new StringField("PhoneNumberRadioPhone"), PhoneNumberTelex = new StringField("PhoneNumberTelex"),
			PhoneNumberTtyTddPhone = new StringField("PhoneNumberTtyTddPhone"), Profession = new StringField("Profession"),
			SpouseName = new StringField("SpouseName"), Surname = new StringField("Surname");
		public static final DateField Birthday = new DateField("Birthday"), WeddingAnniversary = new DateField("WeddingAnniversary");
	}

	public static class CalendarItem extends Item {
		public static final StringField CalendarItemType = new StringField("CalendarItemType"), Duration = new StringField("Duration"),
			Location = new StringField("Location"), MeetingWorkspaceUrl = new StringField("MeetingWorkspaceUrl"),
			MyResponseType = new StringField("MyResponseType"), NetShowUrl = new StringField("NetShowUrl"),
			When = new StringField("When");
		public static final DateField AppointmentReplyTime = new DateField("AppointmentReplyTime"),
			DateTimeStamp = new DateField("DateTimeStamp"), End = new DateField("End"), OriginalStart = new DateField("OriginalStart"),
			RecurrenceId = new DateField("RecurrenceId"), Start = new DateField("Start");
		public static final BooleanField AllowNewTimeProposal = new BooleanField("AllowNewTimeProposal"),
			IsAllDayEvent = new BooleanField("IsAllDayEvent"), IsCancelled = new BooleanField("IsCancelled"),
			IsMeeting = new BooleanField("IsMeeting"), IsOnlineMeeting = new BooleanField("IsOnlineMeeting"),
			IsRecurring = new BooleanField("IsRecurring"), IsResponseRequested = new BooleanField("IsResponseRequested"),
			MeetingRequestWasSent = new BooleanField("MeetingRequestWasSent");
		public static final IntegerField AdjacentMeetingCount = new IntegerField("AdjacentMeetingCount"),
			AppointmentSequenceNumber = new IntegerField("AppointmentSequenceNumber"),
			AppointmentState = new IntegerField("AppointmentState"), ConferenceType = new IntegerField("ConferenceType"),
			ConflictingMeetingCount = new IntegerField("ConflictingMeetingCount");
	}

	public static class Task extends Item {
		public static final StringField BillingInformation = new StringField("BillingInformation"),
			Delegator = new StringField("Delegator"), Mileage = new StringField("Mileage"), Owner = new StringField("Owner"),
			Status = new StringField("Status"), StatusDescription = new StringField("StatusDescription");
		public static final DateField AssignedTime = new DateField("AssignedTime"), CompleteDate = new DateField("CompleteDate"),
			DueDate = new DateField("DueDate"), StartDate = new DateField("StartDate");
		public static final BooleanField IsAssignmentEditable = new BooleanField("IsAssignmentEditable"),
			IsComplete = new BooleanField("IsComplete"), IsRecurring = new BooleanField("IsRecurring"),
			IsTeamTask = new BooleanField("IsTeamTask");
		public static final IntegerField ActualWork = new IntegerField("ActualWork"), ChangeCount = new IntegerField("ChangeCount"),
			TotalWork = new IntegerField("TotalWork");
	}

	public static class Message extends Item {
		public static final StringField BccRecipients = new StringField("BccRecipients"),
			CcRecipients = new StringField("CcRecipients"), ConversationTopic = new StringField("ConversationTopic"),
			From = new StringField("From"), InternetMessageId = new StringField("InternetMessageId"), Sender = new StringField("Sender"),
			ToRecipients = new StringField("ToRecipients");
		public static final BooleanField IsRead = new BooleanField("IsRead");
		public static final Restriction IsNotRead = IsRead.is(false);
	}
}
