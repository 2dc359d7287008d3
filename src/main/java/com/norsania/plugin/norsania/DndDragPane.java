package com.norsania.plugin.norsania;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This is dragPane which are used to dnd
 *
 */
public class DndDragPane extends JPanel {
	private static final long serialVersionUID = -6028451944780679631L;
	private Point point;

	private Rectangle rect2D = new Rectangle();

	private boolean clear;

	private Color TRANSPARENT = new Color(0, 0, 0, 0);

	/**
	 * Constructor
	 */
	public DndDragPane() {
		// A null layout lets the pane place nothing by a layout manager; the drag images are
		// painted directly at the pointer position.
		super(null);
		// Non-opaque so that only the painted drag images cover the components below.
		setOpaque(false);
	}

	private DndDragImageProvider dragImageProvider;

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Drag images are drawn at 70% opacity over whatever lies beneath.
		g2.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.7f));

		if (point != null) {
			// Needs a provider once a point has been set; paintImage sets the point and also calls
			// the provider.
			BufferedImage[] image = dragImageProvider.getDragImage();
			if (image != null) {
				// The images start 15 pixels left of and above the pointer, the same offset
				// paintImage uses for rect2D.
				int x = point.x - 15;
				// paint the dragged image array
				for (int i = 0; i < image.length; i++) {
					// When clearing, the clip (the old rect2D) is filled with a fully transparent
					// color instead of drawing the images.
					if (clear) {
						Rectangle r = g2.getClipBounds();
						g2.setColor(TRANSPARENT);
						g2.fillRect(r.x, r.y, r.width, r.height);
					} else {
						//paint each drag image
						g2.drawImage(image[i], x, point.y - 15, null);
					}
					//calculate the new x position of each image in order to draw each image next to each other
					x += image[i].getWidth();
				}
			}
		}
	}

	@Override
	public boolean contains(int x, int y) {
		// A transparent pane with no listeners should be invisible to all
		// MouseEvents.
		if (getMouseListeners().length == 0 && getMouseMotionListeners().length == 0
				&& getMouseWheelListeners().length == 0 && getCursor() == Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)) {
			// With no listeners and the default cursor the pane reports no hit, so mouse events
			// reach the components beneath it.
			return false;
		}
		return super.contains(x, y);
	}

	/**
	 * Draw the drag image
	 * @param table the {@link JComponent}
	 * @param location the {@link Point}
	 */
	public void paintImage(JComponent table, java.awt.Point location) {
		Point converted = SwingUtilities.convertPoint(table, location, this);
		point = converted;
		clear = false;

		Point pt = new Point(converted);
		//getDragImageArray
		BufferedImage[] image = dragImageProvider.getDragImage();
		if (image != null) {
			//repaint only the previous and the new rect2D bounds, do not call repaint without shape parameter
			//it will repaint the whole application....
			repaint(rect2D.getBounds());
			// Example: a pointer at (100, 40) with images 30 and 20 wide, 10 and 25 high gives a
			// rect2D at (85, 25) of size 50x25.
			rect2D.setLocation(pt.x - 15, pt.y - 15);
			// compute the bounds covered by the drag images
			int wRect2D = 0;
			int hRect2D = 0;
			for (int i = 0; i < image.length; i++) {
				//increase the pt.x value
				pt.x += image[i].getWidth();
				if(hRect2D < image[i].getHeight()) {
					//set the highest height
					hRect2D = image[i].getHeight();
				}
				wRect2D += image[i].getWidth(); 
			}
			rect2D.setSize(wRect2D, hRect2D);
			repaint(rect2D.getBounds());
		}
	}

	/**
	 * Clear the drag image
	 */
	public void clearImage() {
		clear = true;
		// Repaints only the last painted bounds; paintComponent then fills them with transparency.
		repaint(rect2D.getBounds());
	}

	/*
	 * Getter/Setter
	 */
	public DndDragImageProvider getDragImageProvider() {
		return dragImageProvider;
	}

	/**
	 * Setter for the {@link DndDragImageProvider}
	 * @param dragImageProvider
	 */
	public void setDragImageProvider(DndDragImageProvider dragImageProvider) {
		this.dragImageProvider = dragImageProvider;
	}
}
