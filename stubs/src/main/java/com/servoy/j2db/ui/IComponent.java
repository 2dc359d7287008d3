/* Stand-in for Servoy's IComponent: the component a bean hands to a form. */
package com.servoy.j2db.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.border.Border;

public interface IComponent {
	void setComponentEnabled(boolean enabled);

	void setComponentVisible(boolean visible);

	void setName(String name);

	String getName();

	String getId();

	void setLocation(Point location);

	Point getLocation();

	void setSize(Dimension size);

	Dimension getSize();

	void setForeground(Color color);

	void setBackground(Color color);

	void setFont(Font font);

	void setBorder(Border border);

	void setOpaque(boolean opaque);

	void setCursor(Cursor cursor);

	void setToolTipText(String text);
}
