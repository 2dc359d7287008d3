package com.norsania.beans.treebean;

import javax.swing.JPanel;

/**
 * Panel whose font and colours are cleared every time its UI is updated, the JPanel twin of
 * TreeBeanNullLabel.
 */
public class TreeBeanNullPanel extends JPanel
{
	/** serialVersionUID */
	private static final long serialVersionUID = 4419213870512397231L;

	public TreeBeanNullPanel()
	{
		super();
	}

	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI()
	{
		// super.updateUI installs the look and feel's font and colours, so they can only be
		// cleared after it.
		super.updateUI();
		// Null font and colours make the panel inherit them from its parent.
		setFont(null);
		setBackground(null);
		setForeground(null);
	}
}
