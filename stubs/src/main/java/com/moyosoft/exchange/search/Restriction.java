/*
 * Stand-in for the Exchange connector's Restriction: a search condition over the search-field values of an
 * item, built from typed fields and combined with and/or. A missing value matches no comparison.
 */
package com.moyosoft.exchange.search;

import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.mail.ExchangeMailbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class Restriction {
	private final Predicate<ExchangeItem> test;

	Restriction(Predicate<ExchangeItem> test) {
		this.test = test;
	}

	public boolean matches(ExchangeItem item) {
		return test.test(item);
	}

	public Restriction and(Restriction other) {
		return new Restriction(item -> matches(item) && other.matches(item));
	}

	public Restriction or(Restriction other) {
		return new Restriction(item -> matches(item) || other.matches(item));
	}

	public static class Field {
		final String name;

		Field(String name) {
			this.name = name;
		}

		<T> Restriction test(Class<T> type, Predicate<T> condition) {
			return new Restriction(item -> {
				Object value = item.getFieldValue(name);
				return type.isInstance(value) && condition.test(type.cast(value));
			});
		}

		public String toString() {
			return name;
		}
	}

	public static class StringField extends Field {
		StringField(String name) {
			super(name);
		}

		/** Each text a value holds: a list gives its entries, a mailbox its name and address. */
		private Restriction text(Predicate<String> condition) {
			return new Restriction(item -> texts(item.getFieldValue(name)).stream().anyMatch(condition));
		}

		private static List<String> texts(Object value) {
			List<String> result = new ArrayList<String>();
			if (value instanceof Collection) {
				((Collection<?>) value).forEach(entry -> result.addAll(texts(entry)));
			} else if (value instanceof ExchangeMailbox) {
				result.add(((ExchangeMailbox) value).getName());
				result.add(((ExchangeMailbox) value).getEmailAddress());
			} else if (value != null) {
				result.add(value.toString());
			}
			return result;
		}

		public Restriction is(String value) {
			return text(value::equalsIgnoreCase);
		}

		public Restriction isExactly(String value) {
			return text(value::equals);
		}

		public Restriction startsWith(String value) {
			return text(text -> text.toLowerCase().startsWith(value.toLowerCase()));
		}

		public Restriction contains(String value) {
			return text(text -> text.toLowerCase().contains(value.toLowerCase()));
		}
	}

	public static class DateField extends Field {
		DateField(String name) {
			super(name);
		}

		public Restriction is(Date value) {
			return test(Date.class, date -> date.getTime() == value.getTime());
		}

		public Restriction isNot(Date value) {
			return test(Date.class, date -> date.getTime() != value.getTime());
		}

		public Restriction isAfter(Date value) {
			return test(Date.class, date -> date.after(value));
		}

		public Restriction isAfterOrEqualTo(Date value) {
			return test(Date.class, date -> !date.before(value));
		}

		public Restriction isBefore(Date value) {
			return test(Date.class, date -> date.before(value));
		}

		public Restriction isBeforeOrEqualTo(Date value) {
			return test(Date.class, date -> !date.after(value));
		}
	}

	public static class BooleanField extends Field {
		BooleanField(String name) {
			super(name);
		}

		/** A flag that was never set is false. */
		public Restriction is(boolean value) {
			return new Restriction(item -> Boolean.TRUE.equals(item.getFieldValue(name)) == value);
		}

		public Restriction isNot(boolean value) {
			return is(!value);
		}
	}

	public static class IntegerField extends Field {
		IntegerField(String name) {
			super(name);
		}

		public Restriction is(int value) {
			return test(Number.class, number -> number.intValue() == value);
		}

		public Restriction isNot(int value) {
			return test(Number.class, number -> number.intValue() != value);
		}

		public Restriction isGreaterThan(int value) {
			return test(Number.class, number -> number.intValue() > value);
		}

		public Restriction isGreaterThanOrEqualTo(int value) {
			return test(Number.class, number -> number.intValue() >= value);
		}

		public Restriction isLessThan(int value) {
			return test(Number.class, number -> number.intValue() < value);
		}

		public Restriction isLessThanOrEqualTo(int value) {
			return test(Number.class, number -> number.intValue() <= value);
		}
	}
}
