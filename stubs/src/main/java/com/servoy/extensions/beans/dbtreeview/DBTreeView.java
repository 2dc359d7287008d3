/* Stand-in for Servoy's DB tree view bean: the bean class whose factory hands the form a SwingDBTreeView. */
package com.servoy.extensions.beans.dbtreeview;

import com.servoy.j2db.IServoyBeanFactory;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.ui.IComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;

import javax.swing.border.Border;

public class DBTreeView implements IServoyBeanFactory, Serializable {
	private String name;
	private Border border;
	private Color foreground, background;
	private Font font;
	private Point location;
	private Dimension size;
	private boolean opaque = true;

	/**
	 * appType is ignored: this stub always builds a Swing view, while Servoy's bean gives a web
	 * component to the web client.
	 */
	public IComponent getBeanInstance(int appType, IClientPluginAccess application, Object[] args) {
		SwingDBTreeView view = getSwingDBTreeView(args, application);
		view.setName(name);
		if (border != null) view.setBorder(border);
		if (foreground != null) view.getTree().setForeground(foreground);
		if (background != null) view.getTree().setBackground(background);
		if (font != null) view.getTree().setFont(font);
		if (location != null) view.setLocation(location);
		if (size != null) view.setSize(size);
		view.setOpaque(opaque);
		return view;
	}

	protected SwingDBTreeView getSwingDBTreeView(Object[] cargs, IClientPluginAccess application) {
		return new SwingDBTreeView(application);
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Border getBorder() { return border; }
	public void setBorder(Border border) { this.border = border; }
	public Color getForeground() { return foreground; }
	public void setForeground(Color foreground) { this.foreground = foreground; }
	public Color getBackground() { return background; }
	public void setBackground(Color background) { this.background = background; }
	public Font getFont() { return font; }
	public void setFont(Font font) { this.font = font; }
	public Point getLocation() { return location; }
	public void setLocation(Point location) { this.location = location; }
	public Dimension getSize() { return size; }
	public void setSize(Dimension size) { this.size = size; }
	public boolean isOpaque() { return opaque; }
	public void setOpaque(boolean opaque) { this.opaque = opaque; }
}
