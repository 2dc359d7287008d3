/*
 * Adapts the grid table for use as an IDialogProComponent by wrapping the inherited table in a
 * DialogProJScrollPane and sending size, border and transparency calls to that pane rather than to
 * the table. Width and height are the pane's preferred size. Border color and thickness are read
 * from the pane's LineBorder and written by replacing it, keeping whichever attribute was not
 * changed. The max-size setters also raise the flags reported by isMaxHeightSet and isMaxWidthSet.
 */
package com.norsania.beans.datasetgrid;

import com.norsania.plugin.norsania.DialogProJScrollPane;
import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.border.LineBorder;

public class DatasetGridComponent extends DatasetGridTable implements IDialogProComponent {
	private static final long serialVersionUID = -2830974677384814794L;

	/**
	 * Created with this component as owner; getComponent rebuilds it if it is ever null.
	 */
	private DialogProJScrollPane scrollpane = new DialogProJScrollPane(this);
	private boolean isMaxHeightSet;
	private boolean isMaxWidthSet;

	/**
	 * The value comes from the scroll pane, not from the table.
	 */
	public Object getValue()
	{
		return scrollpane.getValue();
	}

	/**
	 * Puts the table into the viewport on each call and returns the pane, so callers lay out the
	 * pane and not this object.
	 */
	public Component getComponent()
	{
		if (scrollpane == null) scrollpane = new DialogProJScrollPane(this);
		scrollpane.setViewportView(this.table);
		return scrollpane;
	}

	public String getLabel()
	{
		return null;
	}

	public boolean isMaxHeightSet()
	{
		return this.isMaxHeightSet;
	}

	public boolean isMaxWidthSet()
	{
		return this.isMaxWidthSet;
	}

	public String js_getBorderColor()
	{
		// The pane has a LineBorder from its construction; the border setters keep it one.
		LineBorder b = (LineBorder)scrollpane.getBorder();
		return PersistHelper.createColorString(b.getLineColor());
	}

	/**
	 * The int thickness is returned boxed as a Number.
	 */
	public Number js_getBorderThickness()
	{
		LineBorder b = (LineBorder)scrollpane.getBorder();
		return b.getThickness();
	}

	public boolean js_getTransparent()
	{
		return !scrollpane.isOpaque();
	}

	/**
	 * Making it transparent clears both backgrounds to null and makes table and pane non-opaque;
	 * passing false restores opacity but leaves the backgrounds null.
	 */
	@Override
	public void js_setTransparent(boolean t)
	{
		if (t) {
			this.table.setBackground(null);
			this.scrollpane.setBackground(null);
		}
		this.table.setOpaque(!t);
		this.scrollpane.setOpaque(!t);
	}

	/**
	 * A null string changes nothing; otherwise the current thickness is copied into a new
	 * LineBorder, so setting the color keeps, for example, a 2-pixel line at 2 pixels.
	 */
	public void js_setBorderColor(String colorString)
	{
		if (colorString == null) return;
		Color color = PersistHelper.createColor(colorString);
		LineBorder b = (LineBorder)scrollpane.getBorder();
		scrollpane.setBorder(new LineBorder(color, b.getThickness()));
	}

	/**
	 * The Number is truncated by intValue, so 2.7 gives a 2-pixel line; the current line color is
	 * kept.
	 */
	public void js_setBorderThickness(Number thickness)
	{
		if (thickness == null) return;
		int t = thickness.intValue();
		LineBorder b = (LineBorder)scrollpane.getBorder();
		scrollpane.setBorder(new LineBorder(b.getLineColor(), t));
	}

	/**
	 * Null or negative heights are ignored; only the preferred height changes, the width is kept,
	 * and once raised the flag stays true.
	 */
	public void js_setMaxHeight(Number height)
	{
		if (height == null || height.intValue() < 0) return;
		scrollpane.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width, height.intValue()));
		this.isMaxHeightSet = true;
	}

	public void js_setMaxWidth(Number width)
	{
		if (width == null || width.intValue() < 0) return;
		scrollpane.setPreferredSize(new Dimension(width.intValue(), scrollpane.getPreferredSize().height));
		this.isMaxWidthSet = true;
	}

	/**
	 * Both values must be valid or nothing changes; unlike the max setters, no flag is raised.
	 */
	public void js_setSize(Number width, Number height)
	{
		if (width == null || width.intValue() < 0 || height == null || height.intValue() < 0) return;
		scrollpane.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
	}

	/**
	 * methodName must not be null, since equals is called on it; names not handled here fall back
	 * to the superclass.
	 */
	@Override
	public String getToolTip(String methodName)
	{
	    if (methodName.equals("borderColor")) {
	        return "Gets / Sets the border color of the component.";
	    }
	    if (methodName.equals("borderThickness")) {
            return "Gets / Sets the line thickness of the border in pixel.";
        }
	    if (methodName.equals("setMaxHeight")) {
            return "Sets the the maximum height of the component. If set, the component will not stretch vertically if the dialog is resized.";
        }
	    if (methodName.equals("setMaxWidth")) {
            return "Sets the the maximum width of the component. If set, the component will not stretch horizontally if the dialog is resized.";
        }
	    return super.getToolTip(methodName);
	}

	/**
	 * Sets the preferred height like js_setMaxHeight but leaves isMaxHeightSet alone.
	 */
	@Override
	public void js_setHeight(int height)
	{
		if (height < 0) return;
		scrollpane.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width, height));
	}

	@Override
	public void js_setWidth(int width)
	{
		if (width < 0) return;
		scrollpane.setPreferredSize(new Dimension(width, scrollpane.getPreferredSize().height));
	}

	@Override
	public int js_getHeight()
	{
		// The double height is boxed and truncated by intValue, so 120.9 returns 120.
		Double h = scrollpane.getPreferredSize().getHeight();
		return h.intValue();
	}

	@Override
	public int js_getWidth()
	{
		Double w = scrollpane.getPreferredSize().getWidth();
		return w.intValue();
	}
}
