package com.norsania.plugin.norsania;

import java.awt.image.BufferedImage;

/**
 * Interface to support dnd drag image
 * Implement it into a component to allow to this component to support dnd drag
 *
 */
public interface DndDragImageProvider {
	/**
	 * Return the {@link BufferedImage array}
	 * @return the drag images, or null when there is nothing to draw
	 */
	public BufferedImage[] getDragImage();
}
