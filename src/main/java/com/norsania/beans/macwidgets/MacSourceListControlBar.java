/*
 * Wraps a SourceListControlBar so scripts can append gear, plus and minus buttons to it, and hands
 * the underlying bar to subclasses and package code through getControlBar. Each add registers this
 * object as the button's ActionListener. It then walks the bar's whole component tree to turn off
 * focus painting and borders on every button.
 */
package com.norsania.beans.macwidgets;

import com.explodingpixels.macwidgets.MacIcons;
import com.explodingpixels.macwidgets.SourceListControlBar;
import com.explodingpixels.swingx.EPButton;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class MacSourceListControlBar implements IScriptObject, ActionListener
{
	/**
	 * Created with the instance, so all buttons added through the js_ methods land on the same bar
	 * that getControlBar returns.
	 */
	private SourceListControlBar controlBar = new SourceListControlBar();

	public void js_addGearButton()
	{
		controlBar.createAndAddButton(MacIcons.GEAR, this);
		setupButtons(controlBar.getComponent());
	}
	
	/**
	 * Recursively strips focus painting and borders from the buttons inside the given component.
	 */
	private void setupButtons(JComponent c)
	{
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Component singleComponent = comps[i];
			// Containers with children are searched first, so buttons nested at any depth are
			// reached. Each pass also re-processes buttons added earlier, which only repeats the
			// same settings.
			if( (singleComponent instanceof JComponent) && (((JComponent) singleComponent).getComponentCount() > 0 ) )
			{
				setupButtons((JComponent) singleComponent);
			}
			if( (singleComponent instanceof JButton) || (singleComponent instanceof EPButton) )
			{
				((JButton) singleComponent).setFocusPainted(false);
				((JButton) singleComponent).setBorder(null);
			}

		}
		
	}
	
	public void js_addPlusButton()
	{
		controlBar.createAndAddButton(MacIcons.PLUS, this);
		setupButtons(controlBar.getComponent());
	}
	
	public void js_addMinusButton()
	{
		controlBar.createAndAddButton(MacIcons.MINUS, this);
		setupButtons(controlBar.getComponent());
	}
	
	
	protected SourceListControlBar getControlBar()
	{
		return controlBar;
	}

	/*
	 * Implementing interface methods.
	 */
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		return null;
	}

	public String getSample(String method)
	{
		return null;
	}

	public String getToolTip(String method)
	{
		return null;
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

	public void actionPerformed(ActionEvent e) {		
	}
}
