package com.mellerex.swingextras;

/**
 * Callback for receiving the day the user picks.
 */
public interface DaySelectionListener
{

	/**
	 * Triggered when a day is selected.
	 * 
	 * @param day the selected day
	 */
	void daySelected(int day);
}
