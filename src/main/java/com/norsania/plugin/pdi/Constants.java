/*
 * Exposes iCalendar parameter and property values to Servoy scripts as read-only constants. Each
 * static field copies its value from the matching ical4j constant when the class loads, except the
 * validation keys and frequency names, which are string literals. Every js_get method returns one
 * field, and every js_set method ignores its argument, so script assignments leave the constants
 * unchanged. A single shared instance is built on demand by getInstance. The IScriptObject methods
 * build tool tips from the method name and return null for types, parameter names and samples.
 */
package com.norsania.plugin.pdi;

import com.servoy.j2db.scripting.IScriptObject;

import net.fortuna.ical4j.model.parameter.CuType;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.Priority;
import net.fortuna.ical4j.model.property.Status;

/**
 * The Constants class is used to make the (iCal4J) constants available to Servoy.
 */
public class Constants implements IScriptObject {
	/**
	 * Shared instance, left null until getInstance first runs.
	 */
	private static Constants instance = null;
	
	/**
	 * Priority levels are kept as ints from Priority.getLevel, unlike the other groups, which hold
	 * the string value of an ical4j property or parameter, so scripts see numbers here.
	 */
	public static final int priority_UNDEFINED = Priority.UNDEFINED.getLevel();
	public static final int priority_HIGH = Priority.HIGH.getLevel();
	public static final int priority_MEDIUM = Priority.MEDIUM.getLevel();
	public static final int priority_LOW = Priority.LOW.getLevel();
	
	/**
	 * Classification strings come from Clazz, which is ical4j's type for the CLASS property; the
	 * script side calls them classification.
	 */
	public static final String classification_PUBLIC = Clazz.PUBLIC.getValue();
	public static final String classification_PRIVATE = Clazz.PRIVATE.getValue();
	public static final String classification_CONFIDENTIAL = Clazz.CONFIDENTIAL.getValue();
	
	/**
	 * ical4j has separate Status constants for VEVENT, VTODO and VJOURNAL, so status is split into
	 * three groups here, and CANCELLED appears in all three.
	 */
	public static final String eventStatus_TENTATIVE = Status.VEVENT_TENTATIVE.getValue();
	public static final String eventStatus_CONFIRMED = Status.VEVENT_CONFIRMED.getValue();
	public static final String eventStatus_CANCELLED = Status.VEVENT_CANCELLED.getValue();
	
	public static final String todoStatus_CANCELLED = Status.VTODO_CANCELLED.getValue();
	public static final String todoStatus_COMPLETED = Status.VTODO_COMPLETED.getValue();
	public static final String todoStatus_IN_PROCESS = Status.VTODO_IN_PROCESS.getValue();
	public static final String todoStatus_NEEDS_ACTION = Status.VTODO_NEEDS_ACTION.getValue();
	
	public static final String journalStatus_CANCELLED = Status.VJOURNAL_CANCELLED.getValue();
	public static final String journalStatus_DRAFT = Status.VJOURNAL_DRAFT.getValue();
	public static final String journalStatus_FINAL = Status.VJOURNAL_FINAL.getValue();
	
	/**
	 * Script names differ from the ical4j roles: REQUESTED maps to REQ_PARTICIPANT, OPTIONAL to
	 * OPT_PARTICIPANT and INFORMATIONAL to NON_PARTICIPANT.
	 */
	public static final String attendeeRole_REQUESTED = Role.REQ_PARTICIPANT.getValue();
	public static final String attendeeRole_OPTIONAL = Role.OPT_PARTICIPANT.getValue();
	public static final String attendeeRole_INFORMATIONAL = Role.NON_PARTICIPANT.getValue();
	
	/**
	 * Alarm action values are copied as strings from the ical4j Action property constants.
	 */
	public static final String alarmAction_DISPLAY = Action.DISPLAY.getValue();
	public static final String alarmAction_AUDIO = Action.AUDIO.getValue();
	public static final String alarmAction_EMAIL = Action.EMAIL.getValue();
	public static final String alarmAction_PROCEDURE = Action.PROCEDURE.getValue();
	
	/**
	 * Literal ical4j configuration key strings, not values read from an ical4j class, so the
	 * compiler cannot check their text.
	 */
	public static final String validation_RELAXED = "ical4j.parsing.relaxed";
	public static final String validation_OUTLOOK_COMPATIBLE = "ical4j.compatibility.outlook";
	public static final String validation_NOTES_COMPATIBLE = "ical4j.compatibility.notes";
	
	/**
	 * Literal names matching the FREQ values of an iCalendar recurrence rule, since no ical4j
	 * constant is read for them.
	 */
	public static final String frequency_SECONDLY = "SECONDLY";
	public static final String frequency_MINUTELY = "MINUTELY";
	public static final String frequency_HOURLY = "HOURLY";
	public static final String frequency_DAILY = "DAILY";
	public static final String frequency_WEEKLY = "WEEKLY";
	public static final String frequency_MONTHLY = "MONTHLY";
	public static final String frequency_YEARLY = "YEARLY";
	
	/**
	 * Calendar user types from CuType; UNKNOWN is a value that scripts choose themselves, and
	 * nothing here applies it as a fallback.
	 */
	public static final String calendarUserType_INDIVIDUAL = CuType.INDIVIDUAL.getValue();
	public static final String calendarUserType_GROUP = CuType.GROUP.getValue();
	public static final String calendarUserType_RESOURCE = CuType.RESOURCE.getValue();
	public static final String calendarUserType_ROOM = CuType.ROOM.getValue();
	public static final String calendarUserType_UNKNOWN = CuType.UNKNOWN.getValue();
	
	/**
	 * Participation-status values taken from PartStat; on the script side they are named
	 * participationType.
	 */
	public static final String participationType_COMPLETED = PartStat.COMPLETED.getValue();
	public static final String participationType_ACCEPTED = PartStat.ACCEPTED.getValue();
	public static final String participationType_DECLINED = PartStat.DECLINED.getValue();
	public static final String participationType_DELEGATED = PartStat.DELEGATED.getValue();
	public static final String participationType_IN_PROCESS = PartStat.IN_PROCESS.getValue();
	public static final String participationType_NEEDS_ACTION = PartStat.NEEDS_ACTION.getValue();
	public static final String participationType_TENTATIVE = PartStat.TENTATIVE.getValue();
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Constants getInstance() {
		if (instance == null) {
			instance = new Constants();
		}
		
		return instance;
	}
	
	/**
	 * A js_get method appears to scripts as a readable property; each one returns the static field
	 * unchanged, so every instance reports the same values.
	 */
	public String js_getAttendeeRole_INFORMATIONAL() {
		return Constants.attendeeRole_INFORMATIONAL;
	}
	public String js_getAttendeeRole_OPTIONAL() {
		return Constants.attendeeRole_OPTIONAL;
	}
	public String js_getAttendeeRole_REQUESTED() {
		return Constants.attendeeRole_REQUESTED;
	}
	/**
	 * The body is empty, so an assignment from a script is accepted but discarded and the role
	 * keeps its value; every js_set method below behaves the same way.
	 */
	public void js_setAttendeeRole_INFORMATIONAL(String attendeeRole_INFORMATIONAL) {
	}
	public void js_setAttendeeRole_OPTIONAL(String attendeeRole_OPTIONAL) {
	}
	public void js_setAttendeeRole_REQUESTED(String attendeeRole_REQUESTED) {
	}
	public String js_getClassification_CONFIDENTIAL() {
		return Constants.classification_CONFIDENTIAL;
	}
	public String js_getClassification_PRIVATE() {
		return Constants.classification_PRIVATE;
	}
	public String js_getClassification_PUBLIC() {
		return Constants.classification_PUBLIC;
	}
	/**
	 * Returns an int, unlike the string-valued getters, so scripts compare numeric priority
	 * levels.
	 */
	public int js_getPriority_HIGH() {
		return Constants.priority_HIGH;
	}
	public int js_getPriority_LOW() {
		return Constants.priority_LOW;
	}
	public int js_getPriority_MEDIUM() {
		return Constants.priority_MEDIUM;
	}
	public int js_getPriority_UNDEFINED() {
		return Constants.priority_UNDEFINED;
	}
	public String js_getEventStatus_CANCELLED() {
		return Constants.eventStatus_CANCELLED;
	}
	public String js_getEventStatus_CONFIRMED() {
		return Constants.eventStatus_CONFIRMED;
	}
	public String js_getEventStatus_TENTATIVE() {
		return Constants.eventStatus_TENTATIVE;
	}
	public String js_getJournalStatus_CANCELLED() {
		return Constants.journalStatus_CANCELLED;
	}
	public String js_getJournalStatus_DRAFT() {
		return Constants.journalStatus_DRAFT;
	}
	public String js_getJournalStatus_FINAL() {
		return Constants.journalStatus_FINAL;
	}
	public String js_getTodoStatus_CANCELLED() {
		return Constants.todoStatus_CANCELLED;
	}
	public String js_getTodoStatus_COMPLETED() {
		return Constants.todoStatus_COMPLETED;
	}
	public String js_getTodoStatus_IN_PROCESS() {
		return Constants.todoStatus_IN_PROCESS;
	}
	public String js_getTodoStatus_NEEDS_ACTION() {
		return Constants.todoStatus_NEEDS_ACTION;
	}
	public String js_getAlarmAction_AUDIO() {
		return Constants.alarmAction_AUDIO;
	}
	public String js_getAlarmAction_DISPLAY() {
		return Constants.alarmAction_DISPLAY;
	}
	public String js_getAlarmAction_EMAIL() {
		return Constants.alarmAction_EMAIL;
	}
	public String js_getAlarmAction_PROCEDURE() {
		return Constants.alarmAction_PROCEDURE;
	}
	/**
	 * Returns the key literal itself; the three validation getters all work this way.
	 */
	public String js_getValidation_NOTES_COMPATIBLE() {
		return Constants.validation_NOTES_COMPATIBLE;
	}
	public String js_getValidation_OUTLOOK_COMPATIBLE() {
		return Constants.validation_OUTLOOK_COMPATIBLE;
	}
	public String js_getValidation_RELAXED() {
		return Constants.validation_RELAXED;
	}
	public String js_getCalendarUserType_GROUP() {
		return Constants.calendarUserType_GROUP;
	}
	public String js_getCalendarUserType_INDIVIDUAL() {
		return Constants.calendarUserType_INDIVIDUAL;
	}
	public String js_getCalendarUserType_RESOURCE() {
		return Constants.calendarUserType_RESOURCE;
	}
	public String js_getCalendarUserType_ROOM() {
		return Constants.calendarUserType_ROOM;
	}
	public String js_getCalendarUserType_UNKNOWN() {
		return Constants.calendarUserType_UNKNOWN;
	}
	public String js_getParticipationType_ACCEPTED() {
		return Constants.participationType_ACCEPTED;
	}
	public String js_getParticipationType_COMPLETED() {
		return Constants.participationType_COMPLETED;
	}
	public String js_getParticipationType_DECLINED() {
		return Constants.participationType_DECLINED;
	}
	public String js_getParticipationType_DELEGATED() {
		return Constants.participationType_DELEGATED;
	}
	public String js_getParticipationType_IN_PROCESS() {
		return Constants.participationType_IN_PROCESS;
	}
	public String js_getParticipationType_NEEDS_ACTION() {
		return Constants.participationType_NEEDS_ACTION;
	}
	public String js_getParticipationType_TENTATIVE() {
		return Constants.participationType_TENTATIVE;
	}
	public void js_setParticipationType_ACCEPTED(String participationType_ACCEPTED) {
	}
	public void js_setParticipationType_COMPLETED(String participationType_COMPLETED) {
	}
	public void js_setParticipationType_DECLINED(String participationType_DECLINED) {
	}
	public void js_setParticipationType_DELEGATED(String participationType_DELEGATED) {
	}
	public void js_setParticipationType_IN_PROCESS(String participationType_IN_PROCESS) {
	}
	public void js_setParticipationType_NEEDS_ACTION(String participationType_NEEDS_ACTION) {
	}
	public void js_setParticipationType_TENTATIVE(String participationType_TENTATIVE) {
	}
	public void js_setEventStatus_CANCELLED(String eventStatus_CANCELLED) {
	}
	public void js_setEventStatus_CONFIRMED(String eventStatus_CONFIRMED) {
	}
	public void js_setEventStatus_TENTATIVE(String eventStatus_TENTATIVE) {
	}
	public void js_setJournalStatus_CANCELLED(String journalStatus_CANCELLED) {
	}
	public void js_setJournalStatus_DRAFT(String journalStatus_DRAFT) {
	}
	public void js_setJournalStatus_FINAL(String journalStatus_FINAL) {
	}
	public void js_setTodoStatus_CANCELLED(String todoStatus_CANCELLED) {
	}
	public void js_setTodoStatus_COMPLETED(String todoStatus_COMPLETED) {
	}
	public void js_setTodoStatus_IN_PROCESS(String todoStatus_IN_PROCESS) {
	}
	public void js_setTodoStatus_NEEDS_ACTION(String todoStatus_NEEDS_ACTION) {
	}
	public void js_setClassification_CONFIDENTIAL(String class_CONFIDENTIAL) {
	}
	public void js_setClassification_PRIVATE(String class_PRIVATE) {
	}
	public void js_setClassification_PUBLIC(String class_PUBLIC) {
	}
	/**
	 * Takes an int to match the int priority getter, and the argument is ignored like the other
	 * setters.
	 */
	public void js_setPriority_HIGH(int priority_HIGH) {
	}
	public void js_setPriority_LOW(int priority_LOW) {
	}
	public void js_setPriority_MEDIUM(int priority_MEDIUM) {
	}
	public void js_setPriority_UNDEFINED(int priority_UNDEFINED) {
	}
	public void js_setAlarmAction_AUDIO(String alarmAction_AUDIO) {
	}
	public void js_setAlarmAction_DISPLAY(String alarmAction_DISPLAY) {
	}
	public void js_setAlarmAction_EMAIL(String alarmAction_EMAIL) {
	}
	public void js_setAlarmAction_PROCEDURE(String alarmAction_PROCEDURE) {
	}
	public void js_setValidation_NOTES_COMPATIBLE(String validation_NOTES_COMPATIBLE) {
	}
	public void js_setValidation_OUTLOOK_COMPATIBLE(String validation_OUTLOOK_COMPATIBLE) {
	}
	public void js_setValidation_RELAXED(String validation_RELAXED) {
	}
	/**
	 * Returns the literal frequency name; for example, the DAILY getter gives the string DAILY.
	 */
	public String js_getFrequency_DAILY() {
		return Constants.frequency_DAILY;
	}
	public String js_getFrequency_HOURLY() {
		return Constants.frequency_HOURLY;
	}
	public String js_getFrequency_MINUTELY() {
		return Constants.frequency_MINUTELY;
	}
	public String js_getFrequency_MONTHLY() {
		return Constants.frequency_MONTHLY;
	}
	public String js_getFrequency_SECONDLY() {
		return Constants.frequency_SECONDLY;
	}
	public String js_getFrequency_WEEKLY() {
		return Constants.frequency_WEEKLY;
	}
	public String js_getFrequency_YEARLY() {
		return Constants.frequency_YEARLY;
	}
	public void js_setFrequency_DAILY(String frequency_DAILY) {
	}
	public void js_setFrequency_HOURLY(String frequency_HOURLY) {
	}
	public void js_setFrequency_MINUTELY(String frequency_MINUTELY) {
	}
	public void js_setFrequency_MONTHLY(String frequency_MONTHLY) {
	}
	public void js_setFrequency_SECONDLY(String frequency_SECONDLY) {
	}
	public void js_setFrequency_WEEKLY(String frequency_WEEKLY) {
	}
	public void js_setFrequency_YEARLY(String frequency_YEARLY) {
	}
	public void js_setCalendarUserType_GROUP(String calendarUserType_GROUP) {
	}
	public void js_setCalendarUserType_INDIVIDUAL(String calendarUserType_INDIVIDUAL) {
	}
	public void js_setCalendarUserType_RESOURCE(String calendarUserType_RESOURCE) {
	}
	public void js_setCalendarUserType_ROOM(String calendarUserType_ROOM) {
	}
	public void js_setCalendarUserType_UNKNOWN(String calendarUserType_UNKNOWN) {
	}
	/**
	 * Returns null, so no further returned types are reported for this object.
	 */
	public Class[] getAllReturnedTypes() {
		return null;
	}
	/**
	 * Returns null for every method name, so no parameter names are offered.
	 */
	public String[] getParameterNames(String methodName) {
		return null;
	}
	/**
	 * Returns null whatever the name, so no sample code is provided.
	 */
	public String getSample(String methodName) {
		return null;
	}
	/**
	 * Builds the tip by splitting the name at its first underscore. For priority_HIGH the type is
	 * priority and the parameter is HIGH, giving "Returns the HIGH constant used for the priority
	 * parameter." With no underscore in the name, indexOf returns -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException; a null name throws NullPointerException.
	 */
	public String getToolTip(String method) {
		String type = method.substring(0, method.indexOf("_"));
		String param = method.substring(method.indexOf("_") + 1);
		
		return "Returns the " + param + " constant used for the " + type + " parameter.";
	}
	/**
	 * No member is reported as deprecated.
	 */
	public boolean isDeprecated(String methodName) {
		return false;
	}
}
