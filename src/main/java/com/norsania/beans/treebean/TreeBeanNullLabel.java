/*
 * A JLabel that, each time its look and feel is applied, sets its font, background and foreground
 * back to null, so that AWT takes them from the parent container.
 */
package com.norsania.beans.treebean;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label whose font and colours are cleared every time its UI is updated.
 */
public class TreeBeanNullLabel extends JLabel
{
	/** serialVersionUID */
	private static final long serialVersionUID = 8965853456804135422L;

	public TreeBeanNullLabel()
	{
		super();
	}

	public TreeBeanNullLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
	}

	public TreeBeanNullLabel(String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);
	}

	public TreeBeanNullLabel(String text)
	{
		super(text);
	}

	public TreeBeanNullLabel(Icon image, int horizontalAlignment)
	{
		super(image, horizontalAlignment);
	}

	public TreeBeanNullLabel(Icon image)
	{
		super(image);
	}

	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI()
	{
		super.updateUI();
		// This must follow super.updateUI, which installs the look-and-feel font and colours. The
		// JLabel constructors call updateUI, so new labels also start cleared.
		clearAttribute();
	}

	private void clearAttribute()
	{
		setFont(null);
		setBackground(null);
		setForeground(null);
	}

}
