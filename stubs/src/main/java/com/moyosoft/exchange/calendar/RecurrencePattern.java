/*
 * Stand-in for the Exchange connector's RecurrencePattern: the rule of a recurring calendar item, which
 * really yields its occurrence dates (daily, weekly on given days, monthly or yearly on a day of the month or
 * on the n-th given day), from the pattern start to its end date or count of occurrences.
 */
package com.moyosoft.exchange.calendar;

import com.moyosoft.exchange.ExchangeServiceException;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Occurrence dates are worked out here in local memory, day by day, by the matches and dates
 * methods, and nothing is asked of a server. The real connector reads a recurring item's
 * occurrences, including the deleted and modified ones, from the Exchange server. Its calls can
 * throw ExchangeServiceException; no method in this stub ever throws it.
 */
public class RecurrencePattern {
	private final ExchangeCalendarItem master;
	private RecurrenceType type;
	private int interval = 1, dayOfMonth, dayOfWeekIndex = 1, monthOfYear, occurrences;
	private DayOfWeek dayOfWeek;
	private List<DayOfWeek> daysOfWeek = new ArrayList<DayOfWeek>();
	private Date startDate, endDate;
	private boolean noEndDate = true;
	final List<ExchangeOccurrence> deleted = new ArrayList<ExchangeOccurrence>();
	final Map<Long, ExchangeCalendarItem> modified = new TreeMap<Long, ExchangeCalendarItem>();

	RecurrencePattern(ExchangeCalendarItem master) {
		this.master = master;
	}

	RecurrencePattern copyFor(ExchangeCalendarItem item) {
		RecurrencePattern copy = new RecurrencePattern(item);
		copy.type = type;
		copy.interval = interval;
		copy.dayOfMonth = dayOfMonth;
		copy.dayOfWeekIndex = dayOfWeekIndex;
		copy.monthOfYear = monthOfYear;
		copy.occurrences = occurrences;
		copy.dayOfWeek = dayOfWeek;
		copy.daysOfWeek = new ArrayList<DayOfWeek>(daysOfWeek);
		copy.startDate = startDate;
		copy.endDate = endDate;
		copy.noEndDate = noEndDate;
		return copy;
	}

	private static LocalDate day(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static boolean isDay(DayOfWeek day, LocalDate date) {
		int weekday = date.getDayOfWeek().getValue();
		return day == DayOfWeek.Day || (day == DayOfWeek.Weekday && weekday <= 5) || (day == DayOfWeek.WeekendDay && weekday > 5)
			|| day.toString().equalsIgnoreCase(date.getDayOfWeek().toString());
	}

	/** Whether the date is the n-th (or with -1 the last) day of its month of the pattern's kind of day. */
	private boolean isNthDay(LocalDate date, DayOfWeek day) {
		List<LocalDate> candidates = new ArrayList<LocalDate>();
		for (LocalDate d = date.withDayOfMonth(1); d.getMonth() == date.getMonth(); d = d.plusDays(1)) {
			if (isDay(day, d)) {
				candidates.add(d);
			}
		}
		int index = dayOfWeekIndex < 0 ? candidates.size() - 1 : Math.min(dayOfWeekIndex, candidates.size()) - 1;
		return candidates.get(index).equals(date);
	}

	private boolean matches(LocalDate first, LocalDate date) {
		long months = ChronoUnit.MONTHS.between(first.withDayOfMonth(1), date.withDayOfMonth(1));
		int monthDay = Math.min(dayOfMonth > 0 ? dayOfMonth : first.getDayOfMonth(), date.lengthOfMonth());
		int month = monthOfYear > 0 ? monthOfYear : first.getMonthValue();
		DayOfWeek day = dayOfWeek != null ? dayOfWeek : DayOfWeek.valueOf(first.getDayOfWeek().toString().charAt(0) + first.getDayOfWeek().toString().substring(1).toLowerCase());
		switch (type) {
			case RecursDaily:
				return ChronoUnit.DAYS.between(first, date) % interval == 0;
			case RecursWeekly:
				long weeks = ChronoUnit.DAYS.between(first.minusDays(first.getDayOfWeek().getValue() % 7), date) / 7;
				return weeks % interval == 0 && (daysOfWeek.isEmpty() ? isDay(day, date) : daysOfWeek.stream().anyMatch(d -> isDay(d, date)));
			case RecursMonthly:
				return months % interval == 0 && date.getDayOfMonth() == monthDay;
			case RecursMonthNth:
				return months % interval == 0 && isNthDay(date, day);
			case RecursYearly:
				return date.getMonthValue() == month && date.getDayOfMonth() == monthDay;
			default:
				return date.getMonthValue() == month && isNthDay(date, day);
		}
	}

	/** The start dates of the occurrences up to the given date (or the pattern's end), in order. */
	List<LocalDate> dates(LocalDate until) {
		List<LocalDate> result = new ArrayList<LocalDate>();
		if (type == null || master.getStart() == null) {
			return result;
		}
		LocalDate first = day(startDate != null ? startDate : master.getStart());
		LocalDate last = noEndDate || endDate == null ? until : day(endDate);
		int count = noEndDate ? Integer.MAX_VALUE : occurrences > 0 ? occurrences : Integer.MAX_VALUE;
		for (LocalDate date = first; !date.isAfter(last) && result.size() < count; date = date.plusDays(1)) {
			if (matches(first, date)) {
				result.add(date);
			}
		}
		return result;
	}

	public RecurrenceType getRecurrenceType() throws ExchangeServiceException {
		return type;
	}

	public void setRecurrenceType(RecurrenceType type) throws ExchangeServiceException {
		this.type = type;
	}

	public int getInterval() throws ExchangeServiceException {
		return interval;
	}

	public void setInterval(int interval) throws ExchangeServiceException {
		this.interval = Math.max(1, interval);
	}

	public int getDayOfMonth() throws ExchangeServiceException {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) throws ExchangeServiceException {
		this.dayOfMonth = dayOfMonth;
	}

	public int getDayOfWeekIndex() throws ExchangeServiceException {
		return dayOfWeekIndex;
	}

	public void setDayOfWeekIndex(int dayOfWeekIndex) throws ExchangeServiceException {
		this.dayOfWeekIndex = dayOfWeekIndex;
	}

	public int getMonthOfYear() throws ExchangeServiceException {
		return monthOfYear;
	}

	public void setMonthOfYear(int monthOfYear) throws ExchangeServiceException {
		this.monthOfYear = monthOfYear;
	}

	public int getOccurrences() throws ExchangeServiceException {
		return occurrences;
	}

	/** A count of occurrences ends the pattern. */
	public void setOccurrences(int occurrences) throws ExchangeServiceException {
		this.occurrences = occurrences;
		noEndDate = noEndDate && occurrences <= 0;
	}

	public DayOfWeek getDayOfWeek() throws ExchangeServiceException {
		return dayOfWeek;
	}

	public void setDayOfWeek(DayOfWeek dayOfWeek) throws ExchangeServiceException {
		this.dayOfWeek = dayOfWeek;
	}

	public List<DayOfWeek> getDaysOfWeek() throws ExchangeServiceException {
		return new ArrayList<DayOfWeek>(daysOfWeek);
	}

	public void setDaysOfWeek(DayOfWeek[] days) throws ExchangeServiceException {
		daysOfWeek = new ArrayList<DayOfWeek>(Arrays.asList(days));
	}

	public Date getPatternStartDate() throws ExchangeServiceException {
		return startDate;
	}

	public void setPatternStartDate(Date date) throws ExchangeServiceException {
		startDate = date;
	}

	public Date getPatternEndDate() throws ExchangeServiceException {
		return endDate;
	}

	/** An end date ends the pattern. */
	public void setPatternEndDate(Date date) throws ExchangeServiceException {
		endDate = date;
		noEndDate = noEndDate && date == null;
	}

	public boolean hasNoEndDate() throws ExchangeServiceException {
		return noEndDate;
	}

	public void setHasNoEndDate(boolean noEndDate) throws ExchangeServiceException {
		this.noEndDate = noEndDate;
	}

	public ExchangeOccurrence getFirstOccurrence() throws ExchangeServiceException {
		// The first occurrence is found by scanning every day from the pattern start to a hundred
		// years after today. Any occurrence past that horizon is missed here. The real connector
		// takes the first occurrence from the series data that the server holds.
		List<LocalDate> dates = dates(LocalDate.now().plusYears(100));
		return dates.isEmpty() ? null : new ExchangeOccurrence(master.occurrence(dates.get(0)));
	}

	/** Only an ending pattern has a last occurrence. */
	public ExchangeOccurrence getLastOccurrence() throws ExchangeServiceException {
		List<LocalDate> dates = noEndDate ? new ArrayList<LocalDate>() : dates(LocalDate.now().plusYears(100));
		return dates.isEmpty() ? null : new ExchangeOccurrence(master.occurrence(dates.get(dates.size() - 1)));
	}

	public List<ExchangeOccurrence> getDeletedOccurrences() throws ExchangeServiceException {
		return new ArrayList<ExchangeOccurrence>(deleted);
	}

	public List<ExchangeOccurrence> getModifiedOccurrences() throws ExchangeServiceException {
		List<ExchangeOccurrence> result = new ArrayList<ExchangeOccurrence>();
		modified.values().forEach(item -> result.add(new ExchangeOccurrence(item)));
		return result;
	}
}
