/*
 * Shows one month of a private copy of the chosen date as a grid of day buttons, with month arrows
 * and a label. Each arrow or day click changes selectedDate, and fillMonth then rebuilds the whole
 * grid from it. showDialog puts the panel in a new modal dialog and blocks until a close button
 * stores its option in the shared option field and hides the dialog, then disposes it and returns
 * that option.
 */
package com.mellerex.swingextras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A month calendar to pick a day from. showDialog shows it in a modal dialog with OK, Cancel and,
 * when a clear button text is given, a button that clears the date.
 */
public class JDateChooser extends JPanel implements DaySelectionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The options are separate values; option stays ERROR_OPTION until showDialog first runs.
	 */
	public static final int ERROR_OPTION = 0;
	public static final int ACCEPT_OPTION = 2;
	public static final int CANCEL_OPTION = 4;
	public static final int CLEAR_OPTION = 16;

	private final Calendar selectedDate;
	private final String clearButtonText;
	private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel dayPanel = new JPanel(new GridLayout(0, 7));
	private int option = ERROR_OPTION;
	private JDialog dialog;

	public JDateChooser(Calendar date)
	{
		this(date, null);
	}

	public JDateChooser(Calendar date, String clearButtonText)
	{
		super(new BorderLayout());
		// The caller's Calendar is cloned, so clicks never change it; null starts from the current
		// date.
		this.selectedDate = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
		this.clearButtonText = clearButtonText;
		JPanel monthPanel = new JPanel(new BorderLayout());
		monthPanel.add(monthButton("<", -1), BorderLayout.WEST);
		monthPanel.add(monthLabel, BorderLayout.CENTER);
		monthPanel.add(monthButton(">", 1), BorderLayout.EAST);
		add(monthPanel, BorderLayout.NORTH);
		add(dayPanel, BorderLayout.CENTER);
		fillMonth();
	}

	private JButton monthButton(String text, final int months)
	{
		JButton button = new JButton(text);
		button.setName(months < 0 ? "previousMonth" : "nextMonth");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Going to the 1st first makes every month change select day 1, e.g. January 31
				// plus one month gives February 1, not a clamped February 28.
				selectedDate.set(Calendar.DAY_OF_MONTH, 1);
				selectedDate.add(Calendar.MONTH, months);
				fillMonth();
			}
		});
		return button;
	}

	/** Lays out the days of the selected date's month, weeks starting on the locale's first day. */
	private void fillMonth()
	{
		dayPanel.removeAll();
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int first = selectedDate.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
		{
			// Short weekday names are indexed 1 to 7 from Sunday; with Monday (2) first, i=0 gives
			// index 2 and i=6 wraps to 1, Sunday.
			dayPanel.add(new JLabel(weekdays[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		Calendar c = (Calendar) selectedDate.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Adding 7 keeps the difference non-negative; a month starting on Sunday (1) with Monday
		// (2) first gets (1-2+7)%7 = 6 blanks.
		int blanks = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++)
		{
			dayPanel.add(new JLabel());
		}
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++)
		{
			final int d = day;
			// Only the selected day starts pressed; a click rebuilds the grid, so one day shows
			// pressed again.
			JToggleButton button = new JToggleButton(String.valueOf(day), day == selectedDate.get(Calendar.DAY_OF_MONTH));
			button.setName("day" + day);
			button.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					daySelected(d);
				}
			});
			dayPanel.add(button);
		}
		// getMonths is indexed from 0, matching Calendar.MONTH.
		monthLabel.setText(new DateFormatSymbols().getMonths()[selectedDate.get(Calendar.MONTH)] + " " + selectedDate.get(Calendar.YEAR));
		// The grid's buttons were replaced, so layout and painting must be redone.
		dayPanel.revalidate();
		dayPanel.repaint();
	}

	/** Selects that day of the shown month. */
	public void daySelected(int day)
	{
		selectedDate.set(Calendar.DAY_OF_MONTH, day);
		fillMonth();
	}

	public Calendar getSelectedDate()
	{
		return (Calendar) selectedDate.clone();
	}

	/**
	 * Shows the chooser in a modal dialog and returns ACCEPT_OPTION (OK), CLEAR_OPTION (the clear
	 * button) or CANCEL_OPTION (Cancel, or the dialog closed).
	 */
	public int showDialog(Component parent, String title)
	{
		Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
		// Closing the dialog by its window frame leaves this value, so it returns CANCEL_OPTION.
		option = CANCEL_OPTION;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton("OK", ACCEPT_OPTION));
		if (clearButtonText != null) buttons.add(closeButton(clearButtonText, CLEAR_OPTION));
		buttons.add(closeButton("Cancel", CANCEL_OPTION));
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// setVisible blocks here, because the dialog is application modal, until a close button
		// hides it.
		dialog.setVisible(true);
		dialog.dispose();
		return option;
	}

	private JButton closeButton(String text, final int result)
	{
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				option = result;
				// Hiding the dialog lets the blocked setVisible call in showDialog return with the
				// option just set.
				dialog.setVisible(false);
			}
		});
		return button;
	}
}
