package com.norsania.plugins.google;

import com.google.gdata.data.spreadsheet.Cell;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.util.ServiceException;
import com.servoy.j2db.scripting.IScriptObject;

import java.io.IOException;

/**
 * Represents a Google worksheet cell.
 * 
 * @see Worksheet
 */
public class WorksheetCell implements IScriptObject
{

	/**
	 * All three fields stay null when the no-argument constructor is used, so every js_ accessor
	 * and toString() on such an object throws NullPointerException.
	 */
	private Worksheet	_sheet;
	private CellEntry	_entry;
	private Cell		_cell;

	/**
	 * Creates a new invalid WorksheetCell object.
	 */
	public WorksheetCell()
	{
	}

	/**
	 * Creates a new WorksheetCell object.
	 */
	public WorksheetCell(Worksheet sheet, CellEntry entry)
	{
		_sheet = sheet;
		_entry = entry;
		// The cell is read from the entry once here and must be re-read whenever _entry is
		// replaced, as changeInputValueLocal does after update().
		_cell = entry.getCell();
	}

	/**
	 * Changes the input value of this cell and sends the change to the
	 * server.
	 */
	protected void changeInputValueLocal(String value)
	{
		// The local entry is changed first and then sent with update(); if the update throws, the
		// error goes to GoogleProvider.handleError and _entry and _cell keep the locally changed
		// but unsent value.
		_entry.changeInputValueLocal(value);
		try
		{
			// Send the change to the server and keep the entry it returns.
			_entry = _entry.update();

			// After the entry has changed, we also have to get the cell from
			// it. The cell field must reference the same object the entry
			// does.
			_cell = _entry.getCell();
		} catch (IOException e)
		{
			GoogleProvider.handleError(e);
		} catch (ServiceException e)
		{
			GoogleProvider.handleError(e);
		}
	}

	@Override
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	@Override
	public String[] getParameterNames(String method)
	{
		return null;
	}

	@Override
	public String getSample(String method)
	{
		return null;
	}

	@Override
	public String getToolTip(String method)
	{
		// The names here match the script property names, which are the js_ accessor names without
		// the js_get or js_set prefix; an unknown name gives no tool tip.
		if (method.equals("column")) return "Returns the column number of this Cell.";
		if (method.equals("row")) return "Returns the row number of this Cell.";
		if (method.equals("doubleValue")) return "Returns a double value if the cell contains a Number.";
		if (method.equals("formula")) return "Gets / Sets the formula of this cell or null if no formula is set.";
		if (method.equals("numericValue")) return "Returns the numeric value if the cell contains a Number.";
		if (method.equals("shortId")) return "Returns the row/column identifier of this cell.";
		if (method.equals("shortId")) return "Returns the row/column identifier of this cell.";
		if (method.equals("value")) return "Gets / Sets the value of this cell.";
		if (method.equals("getWorksheet")) return "Returns the Worksheet of this cell.";
		return null;
	}

	@Override
	public boolean isDeprecated(String method)
	{
		return false;
	}

	/**
	 * js_getter method for property <tt>column</tt>.
	 * <p>
	 * Returns the column number of this Cell.
	 * </p>
	 */
	public Number js_getColumn()
	{
		return _cell.getCol();
	}

	/**
	 * js_getter method for property <tt>doubleValue</tt>.
	 * <p>
	 * Returns a double value if the cell contains a Number.
	 * </p>
	 */
	public Number js_getDoubleValue()
	{
		// getDoubleValue() needs a numeric value, so return null if the cell
		// doesn't contain a Number.
		if (_cell.getNumericValue() != null)
		{
			return _cell.getDoubleValue();
		}
		return null;
	}

	/**
	 * js_getter method for property <tt>formula</tt>.
	 * <p>
	 * Gets / Sets the formula of this cell or null if no formula is set.
	 * </p>
	 */
	public String js_getFormula()
	{
		String value = _cell.getInputValue();
		// Only an input value starting with "=" counts as a formula, so plain values give null
		// here.
		if (value.startsWith("="))
		{
			return value;
		}
		return null;
	}

	/**
	 * js_setter method for property <tt>formula</tt>.
	 */
	public void js_setFormula(String string)
	{
		// A leading "=" is added when missing, so "SUM(A1:A3)" and "=SUM(A1:A3)" both store
		// "=SUM(A1:A3)"; a null argument throws NullPointerException.
		if (!string.startsWith("="))
		{
			string = "=" + string;
		}
		changeInputValueLocal(string);
	}

	/**
	 * js_getter method for property <tt>numericValue</tt>.
	 * <p>
	 * Returns the numeric value if the cell contains a Number.
	 * </p>
	 */
	public Number js_getNumericValue()
	{
		return _cell.getNumericValue();
	}

	/**
	 * js_getter method for property <tt>row</tt>.
	 * <p>
	 * Returns the row number of this Cell.
	 * </p>
	 */
	public Number js_getRow()
	{
		return _cell.getRow();
	}

	/**
	 * js_getter method for property <tt>shortId</tt>.
	 * <p>
	 * Returns the row/column identifier of this cell.
	 * </p>
	 */
	public String js_getShortId()
	{
		// The short id is whatever follows the last '/' of the entry id; if the id has no '/',
		// lastIndexOf gives -1 and the whole id is returned.
		return _entry.getId().substring(_entry.getId().lastIndexOf('/') + 1);
	}

	/**
	 * js_setter method for property <tt>shortId</tt>.
	 */
	public void js_setShortId(String string)
	{
		// Read-only property; the value is ignored.
	}

	/**
	 * js_getter method for property <tt>value</tt>.
	 * <p>
	 * Gets / Sets the value of this cell.
	 * </p>
	 */
	public String js_getValue()
	{
		// This returns the displayed value, which for a formula cell is its computed result, not
		// the formula text.
		return _cell.getValue();
	}

	/**
	 * js_setter method for property <tt>value</tt>.
	 */
	public void js_setValue(String string)
	{
		changeInputValueLocal(string);
	}

	/**
	 * js_getter method for property <tt>worksheet</tt>.
	 * <p>
	 * Returns the Worksheet of this cell.
	 * </p>
	 */
	public Worksheet js_getWorksheet()
	{
		return _sheet;
	}

	/**
	 * js_setter method for property <tt>column</tt>.
	 */
	public void js_setColumn(Number col)
	{
		// Read-only property; the value is ignored.
	}

	/**
	 * js_setter method for property <tt>doubleValue</tt>.
	 */
	public void js_setDoubleValue(Number num)
	{
		if (num == null)
		{
			// Null values are ignored.
			return;
		}
		// The number is sent as its toString() text, so an Integer 5 is written as "5" and a
		// Double 5 as "5.0".
		changeInputValueLocal(num.toString());
	}

	/**
	 * js_setter method for property <tt>numericValue</tt>.
	 */
	public void js_setNumericValue(Number num)
	{
		if (num == null)
		{
			// Null values are ignored.
			return;
		}
		changeInputValueLocal(num.toString());
	}

	/**
	 * js_setter method for property <tt>row</tt>.
	 */
	public void js_setRow(Number row)
	{
		// Read-only property; the value is ignored.
	}

	@Override
	public String toString()
	{
		return "[WorksheetCell: row " + _cell.getRow() + ", column " + _cell.getCol() + "]";
	}

}
