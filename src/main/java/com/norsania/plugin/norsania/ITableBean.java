/*
 * Declares the look and placement of a table component as getter and setter pairs for border,
 * colors, opacity, font, location and size; ITableGridScriptMethods extends it, so every grid
 * inherits these members.
 */
package com.norsania.plugin.norsania;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.border.Border;

/**
 * Each signature matches one a Swing JComponent already has, so a JComponent subclass meets this
 * interface without adding methods.
 */
public interface ITableBean {

	public Border getBorder();
	public void setBorder(Border border);

	public Color getForeground();
	public void setForeground(Color color);

	public Color getBackground();
	public void setBackground(Color color);

	public boolean isOpaque();	
	public void setOpaque(boolean opaque);

	public Font getFont();
	public void setFont(Font font);

	public Point getLocation();
	public void setLocation(Point location);

	public Dimension getSize();
	public void setSize(Dimension size);

}
