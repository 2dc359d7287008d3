/*
 * Shows a horizontal or vertical separator line inside a panel that has an empty border above and
 * below it. The offset property reads and rewrites that padding, and after each change the panel's
 * minimum and maximum sizes are pinned to its preferred size. The colour and border setters do
 * nothing and their getters return null.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class Separator extends DialogComponent implements IScriptObject
{
	private static final long serialVersionUID = -8124044044265867167L;

	private JSeparator sep;
	private JPanel sepPanel;

	public Separator()
	{
		
	}
	
	public Separator(boolean verticalOrientation)
	{
		if (verticalOrientation)
		{
			sep = new JSeparator(SwingConstants.VERTICAL);
			
		}
		else
		{
			sep = new JSeparator();
		}
		sepPanel = new JPanel(new BorderLayout());
		// The default padding is 10 pixels above and below the line and none at the sides.
		sepPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		sepPanel.add(sep, BorderLayout.CENTER);
		this.setComponent(sepPanel);
		setLabel(null);
		// Pinning the minimum and maximum to the preferred size keeps layouts that honour these
		// limits from stretching or squeezing the separator.
		sepPanel.setMaximumSize(sepPanel.getPreferredSize());
		sepPanel.setMinimumSize(sepPanel.getPreferredSize());
			
	}

	public String js_getBgcolor()
	{
		return null;
	}
	
	public String js_getBorderColor()
	{
		return null;
	}

	public Number js_getBorderThickness()
	{
		return null;
	}

	public Number js_getOffset()
	{
		// The border is an empty border, whose insets do not depend on the component passed in.
		Border border = sepPanel.getBorder();
		Insets insets = border.getBorderInsets(sep);
		// Only the top is read; js_setOffset always keeps top and bottom equal, so this stands for
		// both.
		return insets.top;
	}

	public void js_setBgcolor(String color)
	{
	}

	public void js_setBorderColor(String color)
	{
		
	}
	
	public void js_setBorderThickness(Number thickness)
	{
	}

	public void js_setOffset(Number offset)
	{
		// A null offset leaves the padding as it is.
		if (offset == null)
		{
			return;
		}
		Border border = sepPanel.getBorder();
		Insets insets = border.getBorderInsets(sep);
		insets.bottom = offset.intValue();
		insets.top = offset.intValue();
		// Builds a new empty border with the side insets kept; for example, offset 4 gives 4, 0,
		// 4, 0.
		sepPanel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
		// The new border changes the preferred size, so the size limits are pinned again and the
		// layout is redone.
		sepPanel.setMaximumSize(sepPanel.getPreferredSize());
		sepPanel.setMinimumSize(sepPanel.getPreferredSize());
		sepPanel.revalidate();
	}

	public String toString()
	{
		return "[Separator]"; //$NON-NLS-1$
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		return super.getParameterNames(method);
	}

	public String getSample(String method)
	{
		if (super.getSample(method) != null)
		{
			return super.getSample(method);
		}

		return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	public String getToolTip(String method)
	{
		// The key is the property name "offset", which covers both the getter and the setter.
		if (method.equals("offset")) {
			return "Gets / Sets the offset from the components above and below in pixel.";
		}
		
		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

	
	
}
