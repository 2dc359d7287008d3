/*
 * Holds the design-time property values of a dataset grid bean and, when the platform asks for an
 * instance, builds a DatasetGridTable and pushes the stored values onto it. Before that grid
 * exists, every getter and setter works on the fields alone. Once createSwingTree has assigned
 * tableGrid, setters also forward to the grid, and many getters read the grid's current value back
 * into their field. Colors and fonts cross to the grid as strings through PersistHelper, and app
 * types 4 and 5 get no component at all.
 */
package com.norsania.beans.datasetgrid;

import com.servoy.j2db.IServoyBeanFactory;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.border.Border;

public class DatasetGrid implements IServoyBeanFactory, Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;
	private Border border;
	private Color foreground;
	private Color background;
	private boolean opaque;
	private Font font;
	private Point location;
	private Dimension size;

	private Color bgcolorOddRows;
	private Color bgcolorEvenRows;
	private Color gridColor;
	private Color selectionBgColor;
	private Color selectionFgColor;
	private Font selectionFont;

	/**
	 * Boxed so the getter can treat null as unknown and read the value from the grid; the field
	 * starts at true and the setter stores a primitive, so the stored value is what gets returned.
	 */
	private Boolean showHorizontalLines = true;
	private Boolean showVerticalLines = true;
	private boolean autoResize = true;
	private boolean reorderingAllowed = true;
	private boolean sortable = true;
	/**
	 * -1 marks the indent as unset: getTextIndent reads the grid's value only while it is -1, then
	 * keeps that value.
	 */
	private int textIndent = -1;

	/**
	 * Default patterns are those of a default SimpleDateFormat and DecimalFormat for the running
	 * locale.
	 */
	private String dateFormat = new SimpleDateFormat().toPattern();
	private String numberFormat = new DecimalFormat().toPattern();

	/**
	 * -1 marks the row height as unset, as with textIndent.
	 */
	private int rowHeight = -1;
	/**
	 * Assigned only in createSwingTree; while it is null, every accessor touches its field only.
	 */
	private DatasetGridTable tableGrid;

	/**
	 * Returns null for app type 5 or 4; otherwise it builds the grid and then applies name,
	 * location and size, which createSwingTree does not set.
	 */
	public IComponent getBeanInstance(int appType, IClientPluginAccess application, Object[] args)
	{
		IComponent t = null;

		// no Swing component for app types 5 and 4
		if (appType == 5 || appType == 4)
			return t;

		// After this call tableGrid is assigned, so later setter calls on this bean also reach the
		// live grid.
		t = createSwingTree(args, application);
		t.setName(name);
		if (location != null)
			t.setLocation(location);
		if (size != null)
			t.setSize(size);

		return t;
	}

	/**
	 * Overridable hook for the grid instance; this version ignores args and application and always
	 * returns a fresh DatasetGridTable.
	 */
	protected DatasetGridTable getSwingGrid(Object[] args, IClientPluginAccess application)
	{
		return new DatasetGridTable();
	}

	private IComponent createSwingTree(Object[] args, IClientPluginAccess application)
	{
		// The field is assigned before any property is applied, so the getters called below
		// already see a non-null grid.
		tableGrid = getSwingGrid(args, application);
		tableGrid.setFont(font);
		tableGrid.setBackground(background);
		tableGrid.setForeground(foreground);
		tableGrid.setBorder(border);
		tableGrid.setOpaque(opaque);

		// The grid's js_ setters take strings, so each Color is turned into a color string first.
		tableGrid.js_setBgcolorOddRows(PersistHelper.createColorString(bgcolorOddRows));
		tableGrid.js_setBgcolorEvenRows(PersistHelper.createColorString(bgcolorEvenRows));
		tableGrid.js_setAutoResize(getAutoResize());
		tableGrid.js_setDateFormat(getDateFormat());
		tableGrid.js_setNumberFormat(getNumberFormat());
		tableGrid.js_setGridColor(PersistHelper.createColorString(getGridColor()));
		tableGrid.js_setReorderingAllowed(getReorderingAllowed());
		tableGrid.js_setSortable(getSortable());
		tableGrid.js_setShowHorizontalLines(getShowHorizontalLines());
		tableGrid.js_setShowVerticalLines(getShowVerticalLines());
		tableGrid.js_setTextIndent(getTextIndent());

		tableGrid.js_setRowHeight(getRowHeight());
		tableGrid.js_setSelectionBgColor(PersistHelper.createColorString(getSelectionBgColor()));
		tableGrid.js_setSelectionFgColor(PersistHelper.createColorString(getSelectionFgColor()));
		tableGrid.js_setSelectionFont(PersistHelper.createFontString(getSelectionFont()));

		return tableGrid;
	}

	/**
	 * With a grid present, the grid's pattern replaces the field, so a pattern changed from script
	 * is what this returns.
	 */
	public String getDateFormat()
	{
		if (tableGrid != null)
			dateFormat = tableGrid.js_getDateFormat();
		return dateFormat;
	}

	public void setDateFormat(String format)
	{
		if (tableGrid != null)
			tableGrid.js_setDateFormat(format);
		dateFormat = format;
	}

	/**
	 * The grid's color string is turned back into a Color and cached in the field.
	 */
	public Color getBgcolorOddRows()
	{
		if (tableGrid != null)
			bgcolorOddRows = PersistHelper.createColor(tableGrid.js_getBgcolorOddRows());
		return bgcolorOddRows;
	}

	public void setBgcolorOddRows(Color c)
	{
		bgcolorOddRows = c;
		if (tableGrid != null)
			tableGrid.js_setBgcolorOddRows(PersistHelper.createColorString(c));
	}

	public boolean getAutoResize()
	{
		if (tableGrid != null)
			autoResize = tableGrid.js_getAutoResize();
		return autoResize;
	}

	public void setAutoResize(boolean b)
	{
		autoResize = b;
		if (tableGrid != null)
			tableGrid.js_setAutoResize(b);
	}

	public Color getBgcolorEvenRows()
	{
		if (tableGrid != null)
			bgcolorEvenRows = PersistHelper.createColor(tableGrid.js_getBgcolorEvenRows());
		return bgcolorEvenRows;
	}

	public void setBgcolorEvenRows(Color c)
	{
		bgcolorEvenRows = c;
		if (tableGrid != null)
			tableGrid.js_setBgcolorEvenRows(PersistHelper.createColorString(c));
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
		if (tableGrid != null)
			tableGrid.setName(name);
	}

	public Border getBorder()
	{
		return border;
	}

	public void setBorder(Border border)
	{
		this.border = border;
		if (tableGrid != null)
			tableGrid.setBorder(border);
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
		if (tableGrid != null)
			tableGrid.setForeground(foreground);
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
		if (tableGrid != null)
			tableGrid.setBackground(background);
	}

	public boolean isOpaque()
	{
		return opaque;
	}

	public void setOpaque(boolean opaque)
	{
		this.opaque = opaque;
		if (tableGrid != null)
			tableGrid.setOpaque(opaque);
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		if (tableGrid != null)
			tableGrid.setFont(font);
	}

	/**
	 * Both branches do the same thing: whenever a grid exists, its location replaces the stored
	 * one, whatever the field held; without a grid the stored value is returned.
	 */
	public Point getLocation()
	{
		if (location == null && tableGrid != null)
			location = tableGrid.getLocation();
		else if (tableGrid != null)
			location = tableGrid.getLocation();
		return location;
	}

	public void setLocation(Point location)
	{
		this.location = location;
		if (tableGrid != null)
			tableGrid.setLocation(location);
	}

	/**
	 * Unlike getLocation, the grid is asked only when no size is stored, so a stored size wins
	 * over the grid's current size.
	 */
	public Dimension getSize()
	{
		if (size == null && tableGrid != null)
		{
			size = tableGrid.getSize();
		}
		return size;
	}

	public void setSize(Dimension size)
	{
		this.size = size;
		if (tableGrid != null)
		{
			tableGrid.setSize(size);
		}
	}

	/**
	 * Splits the rectangle into a location and a size, which pass through the setters and reach
	 * the grid if it exists; r must not be null.
	 */
	public void setBounds(Rectangle r)
	{
		setLocation(r.getLocation());
		setSize(r.getSize());
	}

	public void setNumberFormat(String format)
	{
		if (tableGrid != null)
			tableGrid.js_setNumberFormat(format);
		numberFormat = format;
	}

	public String getNumberFormat()
	{
		if (tableGrid != null)
			numberFormat = tableGrid.js_getNumberFormat();
		return numberFormat;
	}

	public void setGridColor(Color gridColor)
	{
		if (tableGrid != null)
		{
			tableGrid.js_setGridColor(PersistHelper.createColorString(gridColor));
		}
		this.gridColor = gridColor;
	}

	public Color getGridColor()
	{
		if (tableGrid != null)
		{
			gridColor = PersistHelper.createColor(tableGrid.js_getGridColor());
		}
		return gridColor;
	}

	/**
	 * Returns the field only; the grid's value is never read back.
	 */
	public boolean getReorderingAllowed()
	{
		return reorderingAllowed;
	}

	public void setReorderingAllowed(boolean b)
	{
		reorderingAllowed = b;
		if (tableGrid != null)
			tableGrid.js_setReorderingAllowed(reorderingAllowed);
	}

	/**
	 * The grid is read only while the field is -1, so a height once stored or read is kept;
	 * setRowHeight(-1) makes the next call ask the grid again.
	 */
	public int getRowHeight()
	{
		if (tableGrid != null && rowHeight == -1)
			rowHeight = tableGrid.js_getRowHeight();
		return rowHeight;
	}

	public void setRowHeight(int h)
	{
		rowHeight = h;
		if (tableGrid != null)
			tableGrid.js_setRowHeight(h);
	}

	public void setSelectionBgColor(Color color)
	{
		if (tableGrid != null)
			tableGrid.js_setSelectionBgColor(PersistHelper.createColorString(color));
		selectionBgColor = color;
	}

	/**
	 * The grid is read only when no color is stored, so passing null to the setter makes the next
	 * call return the grid's own selection color.
	 */
	public Color getSelectionBgColor()
	{
		if (tableGrid != null && selectionBgColor == null)
			selectionBgColor = PersistHelper.createColor(tableGrid.js_getSelectionBgColor());
		return selectionBgColor;
	}

	public void setSelectionFgColor(Color color)
	{
		if (tableGrid != null)
			tableGrid.js_setSelectionFgColor(PersistHelper.createColorString(color));
		selectionFgColor = color;
	}

	public Color getSelectionFgColor()
	{
		if (tableGrid != null && selectionFgColor == null)
			selectionFgColor = PersistHelper.createColor(tableGrid.js_getSelectionFgColor());
		return selectionFgColor;
	}

	public void setSelectionFont(Font f)
	{
		if (tableGrid != null)
			tableGrid.js_setSelectionFont(PersistHelper.createFontString(f));
		selectionFont = f;
	}

	/**
	 * Same null-means-ask-the-grid rule as the selection colors, with the font string converted
	 * back by PersistHelper.createFont.
	 */
	public Font getSelectionFont()
	{
		if (tableGrid != null && selectionFont == null)
			selectionFont = PersistHelper.createFont(tableGrid.js_getSelectionFont());
		return selectionFont;
	}

	/**
	 * The returned Boolean is unboxed, so it must be non-null when it reaches the return.
	 */
	public boolean getShowHorizontalLines()
	{
		if (tableGrid != null && showHorizontalLines == null)
			showHorizontalLines = tableGrid.js_getShowHorizontalLines();
		return showHorizontalLines;
	}

	public void setShowHorizontalLines(boolean b)
	{
		showHorizontalLines = b;
		if (tableGrid != null)
			tableGrid.js_setShowHorizontalLines(b);
	}

	public boolean getShowVerticalLines()
	{
		if (tableGrid != null && showVerticalLines == null)
			showVerticalLines = tableGrid.js_getShowVerticalLines();
		return showVerticalLines;
	}

	public void setShowVerticalLines(boolean b)
	{
		showVerticalLines = b;
		if (tableGrid != null)
			tableGrid.js_setShowVerticalLines(b);
	}

	public boolean getSortable()
	{
		return sortable;
	}

	public void setSortable(boolean b)
	{
		sortable = b;
		if (tableGrid != null)
			tableGrid.js_setSortable(b);
	}

	/**
	 * Reads the grid only while the indent is -1; a value stored through the setter is returned as
	 * is.
	 */
	public int getTextIndent()
	{
		if (tableGrid != null && textIndent == -1)
			textIndent = tableGrid.js_getTextIndent();
		return textIndent;
	}

	public void setTextIndent(int h)
	{
		textIndent = h;
		if (tableGrid != null)
			tableGrid.js_setTextIndent(textIndent);
	}
}
