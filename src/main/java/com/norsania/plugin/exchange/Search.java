/*
 * Builds an Exchange search restriction from script calls, one criterion at a time, and keeps a
 * readable text copy of the query alongside it. Each criterion names a field, which is resolved
 * through static name-to-field maps; the value's Java type is checked against the field's kind,
 * and an operator string picks a comparison method on that field. Accepted criteria are folded
 * into a single Restriction with and/or, which getRestriction hands out, while toString shows the
 * matching text. The remaining methods give the scripting host parameter names and a tooltip for
 * addCriteria, and list sorted field names per item kind.
 */
package com.norsania.plugin.exchange;

import com.moyosoft.exchange.search.If;
import com.moyosoft.exchange.search.Restriction;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Class representing a search query.
 * Add criterias using the addCriteria() method. The following comparison operations are supported: 
 * ">" (greater than), "<" (lower than), "=" (equals), ">=" (greater than or equal to)
 * "<=" (lower than or equal to) and "!=" (not equals). When searching in string fields, "=" also 
 * supports a "%" sign: When a "%" sign is found at the beginning (and not at the end) of the search term, 
 * the search is executed using the "starts with" comparison mode, otherwise it is executed 
 * using the "contains" mode. 
 * When multiple criterias are added, they will be concatenated using the "and" operator by default, 
 * "or" is supported as well.
 */
public class Search implements IScriptObject{
	
	/**
	 * Combined restriction, null until the first criterion is accepted. It is built strictly left
	 * to right, with no precedence: adding A, then B with "or", then C with "and" gives (A or B)
	 * and C.
	 */
	Restriction restriction;
	private Logger logger = Logger.getLogger("Exchange.Search");
	/**
	 * Maps the field names scripts pass in to library fields, one map per item kind. All five are
	 * static, filled once by the static block and only read afterwards.
	 */
	private static HashMap<String, Restriction.Field> itemFieldsMap = new HashMap<String, Restriction.Field>();
	private static HashMap<String, Restriction.Field> contactFieldsMap = new HashMap<String, Restriction.Field>();
	private static HashMap<String, Restriction.Field> calendarItemFieldsMap = new HashMap<String, Restriction.Field>();
	private static HashMap<String, Restriction.Field> taskFieldsMap = new HashMap<String, Restriction.Field>();
	private static HashMap<String, Restriction.Field> mailFieldsMap = new HashMap<String, Restriction.Field>(); 
	/**
	 * Selectors for getSearchFields, compared with == there, so they act as single choices and not
	 * as combinable bits.
	 */
	public static final int itemFields = 0;
	public static final int contactFields = 1;
	public static final int calendarFields = 2;
	public static final int taskFields = 4;
	public static final int mailFields = 8;
	/**
	 * Text form of the query for toString, appended only when a criterion is accepted, so it
	 * always matches restriction.
	 */
	private StringBuffer searchString = new StringBuffer();

	/*
	 * Initializes the static HashMap with the names of the searchable fields and the 
	 * corresponding restriction fields.
	 */
	static {
		//Item class fields
		itemFieldsMap.put("Body", If.Item.Body);
		// Keys are case-sensitive and must match exactly what scripts pass as the field name.
		itemFieldsMap.put("Categories", If.Item.Categories);
		itemFieldsMap.put("Culture", If.Item.Culture);
		itemFieldsMap.put("DateTimeCreated", If.Item.DateTimeCreated);
		itemFieldsMap.put("DateTimeReceived", If.Item.DateTimeReceived);
		itemFieldsMap.put("DateTimeSent", If.Item.DateTimeSent);
		itemFieldsMap.put("DisplayCc", If.Item.DisplayCc);
		itemFieldsMap.put("DisplayTo", If.Item.DisplayTo);
		itemFieldsMap.put("EntryId", If.Item.EntryId);
		itemFieldsMap.put("HasAttachments", If.Item.HasAttachments);
		itemFieldsMap.put("Importance", If.Item.Importance);
		itemFieldsMap.put("InReplyTo", If.Item.InReplyTo);
		itemFieldsMap.put("IsDraft", If.Item.IsDraft);
		itemFieldsMap.put("IsFromMe", If.Item.IsFromMe);
		itemFieldsMap.put("IsResend", If.Item.IsResend);
		itemFieldsMap.put("IsSubmitted", If.Item.IsSubmitted);
		itemFieldsMap.put("IsUnmodified", If.Item.IsUnmodified);
		itemFieldsMap.put("ItemClass", If.Item.ItemClass);
		itemFieldsMap.put("ItemId", If.Item.ItemId);
		itemFieldsMap.put("LastModifiedName", If.Item.LastModifiedName);
		itemFieldsMap.put("LastModifiedTime", If.Item.LastModifiedTime);
		itemFieldsMap.put("ParentFolderId", If.Item.ParentFolderId);
		itemFieldsMap.put("ReminderDueBy", If.Item.ReminderDueBy);
		itemFieldsMap.put("ReminderIsSet", If.Item.ReminderIsSet);
		itemFieldsMap.put("ReminderMinutesBeforeStart", If.Item.ReminderMinutesBeforeStart);
		itemFieldsMap.put("Sensitivity", If.Item.Sensitivity);
		itemFieldsMap.put("Size", If.Item.Size);
		itemFieldsMap.put("Subject", If.Item.Subject);
		//Contact class fields
		contactFieldsMap.put("AssistantName", If.Contact.AssistantName);
		contactFieldsMap.put("Birthday", If.Contact.Birthday);
		contactFieldsMap.put("BusinessAddress_City", If.Contact.BusinessAddress_City);
		contactFieldsMap.put("BusinessAddress_CountryOrRegion", If.Contact.BusinessAddress_CountryOrRegion);
		contactFieldsMap.put("BusinessAddress_PostalCode", If.Contact.BusinessAddress_PostalCode);
		contactFieldsMap.put("BusinessAddress_State", If.Contact.BusinessAddress_State);
		contactFieldsMap.put("BusinessAddress_Street", If.Contact.BusinessAddress_Street);
		contactFieldsMap.put("BusinessHomePage", If.Contact.BusinessHomePage);
		contactFieldsMap.put("CompanyName", If.Contact.CompanyName);
		contactFieldsMap.put("Department", If.Contact.Department);
		contactFieldsMap.put("DisplayName", If.Contact.DisplayName);
		contactFieldsMap.put("EmailAddress1", If.Contact.EmailAddress1);
		contactFieldsMap.put("EmailAddress2", If.Contact.EmailAddress2);
		contactFieldsMap.put("EmailAddress3", If.Contact.EmailAddress3);
		contactFieldsMap.put("GivenName", If.Contact.GivenName);
		contactFieldsMap.put("HomeAddress_City", If.Contact.HomeAddress_City);
		contactFieldsMap.put("HomeAddress_CountryOrRegion", If.Contact.HomeAddress_CountryOrRegion);
		contactFieldsMap.put("HomeAddress_PostalCode", If.Contact.HomeAddress_PostalCode);
		contactFieldsMap.put("HomeAddress_State", If.Contact.HomeAddress_State);
		contactFieldsMap.put("HomeAddress_Street", If.Contact.HomeAddress_Street);
		contactFieldsMap.put("ImAddress1", If.Contact.ImAddress1);
		contactFieldsMap.put("ImAddress2", If.Contact.ImAddress2);
		contactFieldsMap.put("ImAddress3", If.Contact.ImAddress3);
		contactFieldsMap.put("Initials", If.Contact.Initials);
		contactFieldsMap.put("JobTitle", If.Contact.JobTitle);
		contactFieldsMap.put("MiddleName", If.Contact.MiddleName);
		contactFieldsMap.put("Mileage", If.Contact.Mileage);
		contactFieldsMap.put("Nickname", If.Contact.Nickname);
		contactFieldsMap.put("OfficeLocation", If.Contact.OfficeLocation);
		contactFieldsMap.put("OtherAddress_City", If.Contact.OtherAddress_City);
		contactFieldsMap.put("OtherAddress_CountryOrRegion", If.Contact.OtherAddress_CountryOrRegion);
		contactFieldsMap.put("OtherAddress_PostalCode", If.Contact.OtherAddress_PostalCode);
		contactFieldsMap.put("OtherAddress_State", If.Contact.OtherAddress_State);
		contactFieldsMap.put("OtherAddress_Street", If.Contact.OtherAddress_Street);
		contactFieldsMap.put("PhoneNumberAssistantPhone", If.Contact.PhoneNumberAssistantPhone);
		contactFieldsMap.put("PhoneNumberBusinessFax", If.Contact.PhoneNumberBusinessFax);
		contactFieldsMap.put("PhoneNumberBusinessPhone", If.Contact.PhoneNumberBusinessPhone);
		contactFieldsMap.put("PhoneNumberBusinessPhone2", If.Contact.PhoneNumberBusinessPhone2);
		contactFieldsMap.put("PhoneNumberIsdn", If.Contact.PhoneNumberIsdn);
		contactFieldsMap.put("PhoneNumberMobilePhone", If.Contact.PhoneNumberMobilePhone);
		contactFieldsMap.put("PhoneNumberOtherFax", If.Contact.PhoneNumberOtherFax);
		contactFieldsMap.put("PhoneNumberOtherTelephone", If.Contact.PhoneNumberOtherTelephone);
		contactFieldsMap.put("PhoneNumberPager", If.Contact.PhoneNumberPager);
		contactFieldsMap.put("PhoneNumberPrimaryPhone", If.Contact.PhoneNumberPrimaryPhone);
		contactFieldsMap.put("PhoneNumberRadioPhone", If.Contact.PhoneNumberRadioPhone);
		contactFieldsMap.put("PhoneNumberTelex", If.Contact.PhoneNumberTelex);
		contactFieldsMap.put("PhoneNumberTtyTddPhone", If.Contact.PhoneNumberTtyTddPhone);
		contactFieldsMap.put("Profession", If.Contact.Profession);
		contactFieldsMap.put("SpouseName", If.Contact.SpouseName);
		contactFieldsMap.put("Surname", If.Contact.Surname);
		contactFieldsMap.put("WeddingAnniversary", If.Contact.WeddingAnniversary);
		//CalendarItem class fields
		calendarItemFieldsMap.put("AdjacentMeetingCount", If.CalendarItem.AdjacentMeetingCount);
		calendarItemFieldsMap.put("AllowNewTimeProposal", If.CalendarItem.AllowNewTimeProposal);
		calendarItemFieldsMap.put("AppointmentReplyTime", If.CalendarItem.AppointmentReplyTime);
		calendarItemFieldsMap.put("AppointmentSequenceNumber", If.CalendarItem.AppointmentSequenceNumber);
		calendarItemFieldsMap.put("AppointmentState", If.CalendarItem.AppointmentState);
		calendarItemFieldsMap.put("CalendarItemType", If.CalendarItem.CalendarItemType);
		calendarItemFieldsMap.put("ConferenceType", If.CalendarItem.ConferenceType);
		calendarItemFieldsMap.put("ConflictingMeetingCount", If.CalendarItem.ConflictingMeetingCount);
		calendarItemFieldsMap.put("DateTimeStamp", If.CalendarItem.DateTimeStamp);
		calendarItemFieldsMap.put("Duration", If.CalendarItem.Duration);
		calendarItemFieldsMap.put("End", If.CalendarItem.End);
		calendarItemFieldsMap.put("IsAllDayEvent", If.CalendarItem.IsAllDayEvent);
		calendarItemFieldsMap.put("IsCancelled", If.CalendarItem.IsCancelled);
		calendarItemFieldsMap.put("IsMeeting", If.CalendarItem.IsMeeting);
		calendarItemFieldsMap.put("IsOnlineMeeting", If.CalendarItem.IsOnlineMeeting);
		calendarItemFieldsMap.put("IsRecurring", If.CalendarItem.IsRecurring);
		calendarItemFieldsMap.put("IsResponseRequested", If.CalendarItem.IsResponseRequested);
		calendarItemFieldsMap.put("Location", If.CalendarItem.Location);
		calendarItemFieldsMap.put("MeetingRequestWasSent", If.CalendarItem.MeetingRequestWasSent);
		calendarItemFieldsMap.put("MeetingWorkspaceUrl", If.CalendarItem.MeetingWorkspaceUrl);
		calendarItemFieldsMap.put("MyResponseType", If.CalendarItem.MyResponseType);
		calendarItemFieldsMap.put("NetShowUrl", If.CalendarItem.NetShowUrl);
		calendarItemFieldsMap.put("OriginalStart", If.CalendarItem.OriginalStart);
		calendarItemFieldsMap.put("RecurrenceId", If.CalendarItem.RecurrenceId);
		calendarItemFieldsMap.put("Start", If.CalendarItem.Start);
		calendarItemFieldsMap.put("When", If.CalendarItem.When);
		//Task class fields
		taskFieldsMap.put("ActualWork", If.Task.ActualWork);
		taskFieldsMap.put("AssignedTime", If.Task.AssignedTime);
		taskFieldsMap.put("BillingInformation", If.Task.BillingInformation);
		taskFieldsMap.put("ChangeCount", If.Task.ChangeCount);
		taskFieldsMap.put("CompleteDate", If.Task.CompleteDate);
		taskFieldsMap.put("Delegator", If.Task.Delegator);
		taskFieldsMap.put("DueDate", If.Task.DueDate);
		taskFieldsMap.put("IsAssignmentEditable", If.Task.IsAssignmentEditable);
		taskFieldsMap.put("IsComplete", If.Task.IsComplete);
		taskFieldsMap.put("IsRecurring", If.Task.IsRecurring);
		taskFieldsMap.put("IsTeamTask", If.Task.IsTeamTask);
		taskFieldsMap.put("Mileage", If.Task.Mileage);
		taskFieldsMap.put("Owner", If.Task.Owner);
		taskFieldsMap.put("StartDate", If.Task.StartDate);
		taskFieldsMap.put("Status", If.Task.Status);
		taskFieldsMap.put("StatusDescription", If.Task.StatusDescription);
		taskFieldsMap.put("TotalWork", If.Task.TotalWork);
		//Mail/Message class fields
		mailFieldsMap.put("BccRecipients", If.Message.BccRecipients);
		mailFieldsMap.put("CcRecipients", If.Message.CcRecipients);
		mailFieldsMap.put("ConversationTopic", If.Message.ConversationTopic);
		mailFieldsMap.put("From", If.Message.From);
		mailFieldsMap.put("InternetMessageId", If.Message.InternetMessageId);
		mailFieldsMap.put("IsRead", If.Message.IsRead);
		mailFieldsMap.put("Sender", If.Message.Sender);
		mailFieldsMap.put("ToRecipients", If.Message.ToRecipients);
	}
	
	/**
	 * Creates a search with no criteria; getRestriction returns null until addCriteria succeeds.
	 */
	public Search(){
	}
	
	/**
	 * Creates a new search criteria.
	 *
	 */
	public Search(String field, String operator, Object value){
		// As restriction is still null here, the conjunction is ignored; if the criterion is
		// rejected, the search stays empty.
		js_addCriteria(field, operator, value, "and");
	}
	
	
	/**
	 * Adds a criteria to this search with the default "and" conjunction.
	 * 
	 * @param field name of the search field.
	 * @param operator Possible are: ">" (greater than), "<" (lower than), "=" (equals), 
	 * ">=" (greater than or equal to), "<=" (lower than or equal to) and "!=" (not equals). 
	 * When searching in string fields, "=" also operates in "starts with" when a "%" sign is at the 
	 * beginning or in "contains" when it is elsewhere.
	 * @param value Search value. Must be of the same data type as the search field.
	 */
	public void js_addCriteria(String field, String operator, Object value){
		// Delegates with "and", so successive calls narrow the result set.
		js_addCriteria(field, operator, value, "and");
	}
	
	
	/**
	 * Adds a criteria to this search.
	 * 
	 * @param field name of the search field.
	 * @param operator Possible are: ">" (greater than), "<" (lower than), "=" (equals), 
	 * ">=" (greater than or equal to), "<=" (lower than or equal to) and "!=" (not equals).
	 * When searching in string fields, "=" also operates in "starts with" when a "%" sign is at the 
	 * beginning or in "contains" when it is elsewhere.
	 * @param value search value. Must be of the same data type as the search field.
	 * @param conjunction Possible values are "and" or "or".
	 */
	public void js_addCriteria(String field, String operator, Object value, String conjunction){
		// A null result means the criterion was rejected, either for an unknown field or value
		// type, which is logged, or for an operator the field's kind does not support, which is
		// not.
		Restriction rest = createRestriction(field, operator, value);
		if(rest == null)
			return;
		// The first accepted criterion becomes the whole restriction whatever conjunction was
		// passed.
		if(restriction == null){
			restriction = rest;
			searchString.append(field + " " + operator + " " + value);
		}
		else if(restriction != null && conjunction.equalsIgnoreCase("and")){
			restriction = restriction.and(rest);
			// The value is added through string concatenation, so a Date appears in its toString
			// form.
			searchString.append(" AND " + field + " " + operator + " " + value);
		}
		else if(restriction != null && conjunction.equalsIgnoreCase("or")){
			restriction = restriction.or(rest);
			searchString.append(" OR " + field + " " + operator + " " + value );
		}
	}
	
	/**
	 * May return null when no criterion was accepted.
	 */
	protected Restriction getRestriction(){
		return restriction;
	}
	
	/*
	 * Creates a Restriction object for the given field, operator and value.
	 */
	private Restriction createRestriction(String field, String operator, Object value){
		Restriction restriction = null;
		// Null when no map has the name, handled by the warning in the else branch.
		Restriction.Field restrictionField = getRestrictionField(field);
		if(restrictionField != null){
			logger.debug("Found restrictionField " + restrictionField);
			// Java type the value must have for this field kind; a field of any other kind is
			// rejected without a log entry.
			Class<?> dataClass = null;
			if(restrictionField instanceof Restriction.StringField)
				dataClass = String.class;
			else if(restrictionField instanceof Restriction.DateField)
				dataClass = Date.class;
			else if(restrictionField instanceof Restriction.BooleanField)
				dataClass = Boolean.class;
			else if(restrictionField instanceof Restriction.IntegerField)
				dataClass = Number.class;
			else
				return null;
			logger.debug("Class of search field is " + dataClass.getSimpleName());
			// isInstance is false for null, but the explicit null test keeps getClass from being
			// called on null in the warning.
			if(value == null || !dataClass.isInstance(value)){
				logger.warn("Search value is of wrong type " + (value == null ? "null" : value.getClass().getSimpleName()) +
									"; expected " + dataClass.getSimpleName());
				return null;
			}
			else{
				// Each comparison chain tests the operator and the field kind together, so an
				// operator the kind does not support leaves restriction null. The operator must
				// not be null, as equals is called on it.
				if(operator.equals("=") && restrictionField instanceof Restriction.DateField){
					restriction = ((Restriction.DateField)restrictionField).is((Date) value);
					logger.debug("Operator is \"is\"");
				} else if(operator.equals(">") && restrictionField instanceof Restriction.DateField){
					restriction = ((Restriction.DateField)restrictionField).isAfter((Date) value);
					logger.debug("Operator is \"isAfter\"");
				} else if(operator.equals(">=") && restrictionField instanceof Restriction.DateField){
					restriction = ((Restriction.DateField)restrictionField).isAfterOrEqualTo((Date) value);
					logger.debug("Operator is \"isAfterOrEqualTo\"");
				} else if(operator.equals("<") && restrictionField instanceof Restriction.DateField){
					restriction = ((Restriction.DateField)restrictionField).isBefore((Date) value);
					logger.debug("Operator is \"isBefore\"");
				} else if(operator.equals("<=") && restrictionField instanceof Restriction.DateField){
					restriction = ((Restriction.DateField)restrictionField).isBeforeOrEqualTo((Date) value);
					logger.debug("Operator is \"isBeforeOrEqualTo\"");
				} else if(operator.equals("!=") && restrictionField instanceof Restriction.DateField){
					restriction = ((Restriction.DateField)restrictionField).isNot((Date) value);
					logger.debug("Operator is \"isNot\"");
				}

				// Boolean fields only support "=" and "!="; "<" on IsRead, for example, yields
				// null.
				if(operator.equals("=") && restrictionField instanceof Restriction.BooleanField){
					restriction = ((Restriction.BooleanField)restrictionField).is((Boolean) value);
					logger.debug("Operator is \"is\"");
				} else if(operator.equals("!=") && restrictionField instanceof Restriction.BooleanField){
					restriction = ((Restriction.BooleanField)restrictionField).isNot((Boolean) value);
					logger.debug("Operator is \"isNot\"");
				}
				
				if(operator.equals("=") && restrictionField instanceof Restriction.IntegerField){
					// intValue truncates fractions and wraps values outside the int range: 2.9
					// becomes 2, and a Long of 2^32 + 5 becomes 5.
					restriction = ((Restriction.IntegerField)restrictionField).is(((Number) value).intValue());
					logger.debug("Operator is \"is\"");
				} else if(operator.equals(">") && restrictionField instanceof Restriction.IntegerField){
					restriction = ((Restriction.IntegerField)restrictionField).isGreaterThan(((Number) value).intValue());
					logger.debug("Operator is \"isGreaterThan\"");
				} else if(operator.equals(">=") && restrictionField instanceof Restriction.IntegerField){
					restriction = ((Restriction.IntegerField)restrictionField).isGreaterThanOrEqualTo(((Number) value).intValue());
					logger.debug("Operator is \"isGreaterThanOrEqualTo\"");
				} else if(operator.equals("<") && restrictionField instanceof Restriction.IntegerField){
					restriction = ((Restriction.IntegerField)restrictionField).isLessThan(((Number) value).intValue());
					logger.debug("Operator is \"isLessThan\"");
				} else if(operator.equals("<=") && restrictionField instanceof Restriction.IntegerField){
					restriction = ((Restriction.IntegerField)restrictionField).isLessThanOrEqualTo(((Number) value).intValue());
					logger.debug("Operator is \"isLessThanOrEqualTo\"");
				} else if(operator.equals("!=") && restrictionField instanceof Restriction.IntegerField){
					restriction = ((Restriction.IntegerField)restrictionField).isNot(((Number) value).intValue());
					logger.debug("Operator is \"isNot\"");
				}

				// String fields only support "=". "%rep" has a leading and no trailing %, so it
				// becomes startsWith("rep"). "rep%", "%rep%" and "re%p" all fall to contains with
				// every % removed ("rep"). A lone "%" both starts and ends with %, so it becomes
				// contains(""). With no % the match is isExactly.
				if(operator.equals("=") && restrictionField instanceof Restriction.StringField && 
						((String)value).startsWith("%") && !((String)value).endsWith("%")){
					// replaceAll treats "%" as a regex, but % has no special meaning there, so
					// this removes each literal % sign.
					restriction = ((Restriction.StringField)restrictionField).startsWith(((String)value).replaceAll("%", ""));
					logger.debug("Operator is \"startsWith\"");
				} else if(operator.equals("=") && restrictionField instanceof Restriction.StringField && ((String)value).contains("%")){
					restriction = ((Restriction.StringField)restrictionField).contains(((String)value).replaceAll("%", ""));
					logger.debug("Operator is \"contains\"");
				} else if(operator.equals("=") && restrictionField instanceof Restriction.StringField){
					restriction = ((Restriction.StringField)restrictionField).isExactly((String) value);
					logger.debug("Operator is \"isExactly\"");
				}
				// Null here means the operator did not fit the field kind, for example ">" on
				// Subject.
				return restriction;
			}
		}
		else{
			logger.warn("The search field \"" + field + "\" could not be found!");
			return null;
		}
	}
	
	//Finds the corresponding Restriction.Field object for the given field name 
	//in the static HashMap.
	private Restriction.Field getRestrictionField(String field){
		Restriction.Field result = null;
		// Maps are searched in a fixed order (item, calendar, contact, mail, task) and the first
		// hit wins. "IsRecurring" therefore resolves to the calendar field and "Mileage" to the
		// contact field, and their task-map entries are never returned.
		result = itemFieldsMap.get(field);
		if(result != null)
			return result;
		else {
			result = calendarItemFieldsMap.get(field);
			if(result != null)
				return result;
			else{
				result = contactFieldsMap.get(field);
				if(result !=null)
					return result;
				else{
					result = mailFieldsMap.get(field);
					if(result !=null)
						return result;
					else{
						result = taskFieldsMap.get(field);
						if(result !=null)
							return result;
						else
							return result;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the field names for one item kind, chosen by the selector constants. The type is
	 * matched exactly, so an unknown or combined value such as 3 adds no kind-specific names. The
	 * item names are still added when includeItemFields is true.
	 */
	protected static String[] getSearchFields(int type, boolean includeItemFields){
		ArrayList<String> result = new ArrayList<String>();
		// Item fields are shared by all kinds, so includeItemFields adds them next to the kind's
		// own names; type itemFields adds them alone.
		if(type == itemFields || includeItemFields) result.addAll(itemFieldsMap.keySet());
		if(type == calendarFields)
			result.addAll(calendarItemFieldsMap.keySet());
		else if(type == contactFields)
			result.addAll(contactFieldsMap.keySet());
		else if(type == mailFields)
			result.addAll(mailFieldsMap.keySet());
		else if(type == taskFields)
			result.addAll(taskFieldsMap.keySet());
		// The array is sized exactly, so toArray fills it and returns it rather than allocating a
		// new one.
		String[] retval = result.toArray(new String[result.size()]);
		// Sorted in natural String order, so item and kind-specific names appear interleaved
		// alphabetically.
		Arrays.sort(retval);
		return retval;
	}
	
	public String toString(){
		// Example: after addCriteria("Subject", "=", "%rep") then addCriteria("IsRead", "=", true)
		// this gives "[Search: Subject = %rep AND IsRead = true]", showing the raw value before %
		// handling.
		String query = searchString.toString();
		// An empty query only occurs when no criterion was ever accepted.
		if(query.length() == 0) query = "no criteria set";
		return "[Search: " + query + "]";
	}

	@Override
	public String[] getParameterNames(String methodName) {
		// The name compared is the scripting name, js_addCriteria without its js_ prefix. The
		// bracketed fourth entry marks the optional conjunction, which is labelled "operator"
		// here, while the comparison is labelled "comparison".
		if(methodName.equals("addCriteria"))
			return new String[] {"String fieldName", "String comparison", "Object value", "[String operator]"};
		else
			return null;
	}

	@Override
	public String getSample(String methodName) {
		// No sample code is provided for any method.
		return null;
	}

	@Override
	public String getToolTip(String methodName) {
		// Describes the same rules createRestriction enforces; other method names get no tooltip.
		if(methodName.equals("addCriteria"))
			return "Adds a criteria to this Search. If the Search already has criteria, " + 
			"the new criteria will be added using the given operator (<code>AND</code> or " +
			"<code>OR</code>) or using <code>AND</code> if not operator is provided. Possible " + 
			"comparison Strings are: \">\", \">=\", \"=\", \"!=\", \"<\" and \"<=\". " +
			"When searching in String fields, the \"%\" sign is supported for \"starts with\" or " 
			+ "\"contains\" searches.";
		else
			return null;
	}

	@Override
	public boolean isDeprecated(String methodName) {
		// No member of this class is reported as deprecated.
		return false;
	}

	@Override
	public Class<?>[] getAllReturnedTypes() {
		// Returns null, so no extra types are reported to the scripting host.
		return null;
	}
}
