/*
 * Drives a JDateChooser dialog from the test thread: pick opens it, finds its buttons by name or
 * text, clicks them on the event thread and returns what showDialog answered, which the test then
 * checks for a picked day, a custom button and cancel.
 */
package com.mellerex.swingextras;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JDateChooserTest {

	/** Opens the chooser's dialog, presses the named buttons in it and returns its answer. */
	static int pick(final JDateChooser chooser, final String... buttons) throws Exception {
		final AtomicInteger result = new AtomicInteger(-1);
		// showDialog runs later on the event thread, so this thread stays free to find the dialog
		// and click while the call has not yet returned; -1 in result means no answer yet.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				result.set(chooser.showDialog(null, "pick"));
			}
		});
		JDialog dialog = null;
		// Polls up to 50 times at 100 ms, about five seconds, for a showing JDialog titled pick.
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "pick".equals(((JDialog) w).getTitle())) dialog = (JDialog) w;
			}
		}
		for (final String name : buttons) {
			final AbstractButton b = find(dialog, name);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					b.doClick();
				}
			});
		}
		for (int i = 0; i < 50 && result.get() == -1; i++) Thread.sleep(100);
		return result.get();
	}

	/** The button in c with that name or text. */
	public static AbstractButton find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && (name.equals(child.getName()) || name.equals(((AbstractButton) child).getText()))) return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, name);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	public void aPickedDayIsAcceptedAndTheClearButtonAnswers16() throws Exception {
		JDateChooser chooser = new JDateChooser(new GregorianCalendar(2024, Calendar.JANUARY, 31), "Clear");
		// From 31 January 2024, nextMonth moves to February and day29 exists because 2024 is a
		// leap year, so OK accepts 29 February.
		assertEquals(JDateChooser.ACCEPT_OPTION, pick(chooser, "nextMonth", "day29", "OK"));
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), chooser.getSelectedDate().getTime());
		assertEquals(16, pick(chooser, "Clear"));
		assertEquals(JDateChooser.CANCEL_OPTION, pick(new JDateChooser(Calendar.getInstance()), "Cancel"));
	}
}
