package com.norsania.beans.foundsetgrid;

import com.norsania.plugin.norsania.DialogProJScrollPane;
import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.border.LineBorder;

/**
 * Wrapper class for the FoundsetGrid to be used as a DialogPro component.
 */
public class FoundsetGridComponent extends FoundsetGrid implements IDialogProComponent {
	private static final long serialVersionUID = -7749955442320447471L;
	/**
	 * The pane is created at construction with its grid; getComponent installs the table as its
	 * viewport view on each call.
	 */
	private DialogProJScrollPane scrollpane = new DialogProJScrollPane(this);
	private boolean isMaxHeightSet;
	private boolean isMaxWidthSet;
	
	public Object getValue() {
		return this.scrollpane.getValue();
	}
	
	
	/**
	 * Returns the JScrollPane for this component
	 */
	public Component getComponent() {
		// This branch runs only if the field was later set to null, because the field initializer
		// always creates a pane.
		if (this.scrollpane == null) this.scrollpane = new DialogProJScrollPane(this);
		this.scrollpane.setViewportView(table);
		return this.scrollpane;
	}
	
	/**
	 * No label necessary.
	 */
	public String getLabel() {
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
	
	/**
	 * Gets the border color of the scrollpane.
	 * @return
	 */
	public String js_getBorderColor() {
		// The pane has a LineBorder from its construction; the border setters keep it one.
		LineBorder b = (LineBorder) this.scrollpane.getBorder();
		return PersistHelper.createColorString(b.getLineColor());
	}
	
	/**
	 * Gets the border thickness of the scrollpane in pixel.
	 * @return
	 */
	public Number js_getBorderThickness() {
		LineBorder b = (LineBorder) this.scrollpane.getBorder();
		return b.getThickness();
	}
	
	public boolean js_getTransparent() {
		return !this.scrollpane.isOpaque();
	}
	
	public void js_setTransparent(boolean t) {
		if (t) {
			// Clearing the backgrounds as well as setting opaque to false makes the table and pane
			// inherit their parent's color. Switching transparency off restores opacity but not
			// the old background colors.
			this.table.setBackground(null);
			this.scrollpane.setBackground(null);
		}
		this.table.setOpaque(!t);
		this.scrollpane.setOpaque(!t);
	}
	
	/**
	 * Sets the border color (of the scrollpane).
	 * @param colorString the RGBA color.
	 */
	public void js_setBorderColor(String colorString) {
		if (colorString == null) return;
		java.awt.Color color = PersistHelper.createColor(colorString);
		LineBorder b = (LineBorder) this.scrollpane.getBorder();
		// A LineBorder cannot be changed once created, so a new one replaces it with the color
		// changed and the thickness kept.
		this.scrollpane.setBorder(new LineBorder(color, b.getThickness()));
	}
	
	/**
	 * Sets the border thickness of the scrollpane in pixel.
	 * @param thickness the border thickness
	 */
	public void js_setBorderThickness(Number thickness) {
		if (thickness == null) return;
		
		int t = thickness.intValue();
		LineBorder b = (LineBorder) this.scrollpane.getBorder();
		this.scrollpane.setBorder(new LineBorder(b.getLineColor(), t));
	}
	
	/**
	 * Sets the maximum height of the component. If set, the component will not stretch vertically if the dialog is resized.
	 *
	 * @param height
	 */
	public void js_setMaxHeight(Number height) {
		// Only the preferred height is stored here; the flag is what tells the dialog layout not
		// to stretch the component vertically. A negative or null value is ignored.
		if (height == null || height.intValue() < 0) return;
		
		// set to the scrollpane
		this.scrollpane.setPreferredSize(new Dimension(this.scrollpane.getPreferredSize().width, height.intValue()));
		this.isMaxHeightSet = true;
	}
	
	/**
	 * Sets the maximum width of the component. If set, the component will not stretch horizontally if the dialog is resized.
	 *
	 * @param width
	 */
	public void js_setMaxWidth(Number width) {
		if (width == null || width.intValue() < 0) return;
		
		this.scrollpane.setPreferredSize(new Dimension(width.intValue(), this.scrollpane.getPreferredSize().height));
		this.isMaxWidthSet = true;
	}
	
	/**
	 * Sets the size of the component.
	 * @param width
	 * @param height
	 */
	public void js_setSize(Number width, Number height) {
		// The size is applied only when both values are non-null and non-negative. Unlike
		// setMaxWidth and setMaxHeight, it does not set the max flags.
		if (width == null || width.intValue() < 0 || height == null || height.intValue() < 0) return;
		this.scrollpane.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
	}
	
	/**
	 * Sets the preferred height of this component.
	 */
	public void js_setHeight(int height) {
		if (height < 0) return;
		this.scrollpane.setPreferredSize(new Dimension(this.scrollpane.getPreferredSize().width, height));
	}
	
	/**
	 * Sets the preferred width of this component.
	 */
	public void js_setWidth(int width) {
		if (width < 0) return;
		this.scrollpane.setPreferredSize(new Dimension(width, this.scrollpane.getPreferredSize().height));
	}
	
	/**
	 * @return the preferred height of this component.
	 */
	public int js_getHeight() {
		// The preferred height is truncated to an int.
		Double h = this.scrollpane.getPreferredSize().getHeight();
		return h.intValue();
	}
	
	/**
	 * @return the preferred width of this component.
	 */
	public int js_getWidth() {
		Double w = this.scrollpane.getPreferredSize().getWidth();
		return w.intValue();
	}
	
	public String getToolTip(String methodName) {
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
}
