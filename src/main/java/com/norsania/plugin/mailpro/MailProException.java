/*
 * Wraps a Java exception so scripts can read its message, simple class name, stack trace and any
 * chain of javax.mail next exceptions. Every accessor reads the wrapped exception, so objects are
 * meant to be built with the one-argument constructor. The js_set methods do nothing, which keeps
 * message, class name and stack trace read-only from scripts. Each chained exception comes back
 * newly wrapped in another MailProException.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.mail.MessagingException;

public class MailProException implements IScriptObject {

	private Exception e;

	public MailProException() {
	}

	public MailProException(Exception e) {
		this.e = e;
	}

	public String js_getMessage() {
		return getMessage();
	}

	public void js_setMessage(String message) {
	}

	public String getMessage() {
		return e.getMessage();
	}

	public void js_setClassName(String string) {
	}

	public String js_getClassName() {
		Class c = e.getClass();
		if (c == null) {
			return null;
		}
		// getSimpleName drops the package, e.g. javax.mail.MessagingException gives
		// "MessagingException".
		return c.getSimpleName();
	}

	/**
	 * Only a MessagingException carries a next link; for any other type, or an empty link, the
	 * result is null.
	 */
	public MailProException js_getNextException() {
		if (e instanceof MessagingException) {
			Exception next = ((MessagingException) e).getNextException();
			if (next == null) {
				return null;
			}
			return new MailProException(next);
		} else {
			return null;
		}
	}

	public MailProException[] js_getNestedExceptions() {
		ArrayList<MailProException> result = new ArrayList<MailProException>();
		Exception next = null;
		// Returns null rather than an empty array when e is not a MessagingException or has no
		// next exception.
		if (e instanceof MessagingException) {
			next = ((MessagingException) e).getNextException();
			if (next == null) {
				return null;
			}
		} else {
			return null;
		}
		result.add(new MailProException(next));
		// follow the chain as long as the current link can carry a next exception
		while (next instanceof MessagingException) {
			next = ((MessagingException) next).getNextException();
			if (next != null) {
				result.add(new MailProException(next));
			}
		}
		return result.toArray(new MailProException[result.size()]);
	}

	public String[] js_getStackTraceElements() {
		StackTraceElement[] elements = e.getStackTrace();
		String[] result = new String[elements.length];
		for (int i = 0; i < elements.length; i++) {
			// Each frame becomes its class, method, file and line text, and index 0 stays the most
			// recent call, as in getStackTrace.
			result[i] = elements[i].toString();
		}
		return result;
	}

	public String js_getStackTrace() {
		return getStackTrace();
	}

	public void js_setStackTrace(String string) {
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String string) {
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String string) {
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String property) {
		// Keys are property names (class, message, stackTrace) or function names without the js_
		// prefix; property must be non-null.
		if (property.equals("class")) {
			return "Returns the runtime class name of this object.";
		}
		if (property.equals("message")) {
			return "Returns the detail message string of this exception.";
		}
		if (property.equals("stackTrace")) {
			return "Returns the stack trace of this exception.";
		}
		if (property.equals("getStackTraceElements")) {
			return "Returns the stack trace elements of this exception as a String[] array.";
		}
		if (property.equals("getNextException")) {
			return "Returns the next exception chained to this one.";
		}
		if (property.equals("getNestedExceptions")) {
			return "Returns all nested exceptions as a MailProException[] array.";
		}
		return null;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String string) {
		return false;
	}

	/**
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class<?>[] getAllReturnedTypes() {
		return null;
	}

    @Override
    public String toString() {
        return new StringBuilder("[MailProException: ").append(e.getMessage()).append("]").toString();
    }

	/**
	 * Prints the full trace, including any cause chain, into an in-memory writer and returns that
	 * text.
	 */
	private String getStackTrace() {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		return result.toString();
	}

}
