/*
 * Offers a JSlider to dialog scripts as a DialogComponent. Most script getters and setters pass
 * straight through to the JSlider, and getValue reports its current integer position.
 * js_setLabelTable turns rows of strings into the number-to-label map that JSlider paints. Border
 * colour and thickness do nothing here. Every method uses the slider made by the four-argument
 * constructor.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class Slider extends DialogComponent implements IScriptObject
{
	private JSlider jslider;

	public Slider()
	{

	 
	}
	
	/**
	 * Provides a horizontal slider between a minimum and maximum value.
	 * 
	 * @param label Label of the slider.
	 * @param min Minimum value of the slider.
	 * @param max Maximum value of the slider.
	 * @param value Initial value of the slider. If not defined, value will be set automatically.
	 */
	public Slider(String label, Number min, Number max, Number value)
	{
		// Fractions are cut to int. JSlider starts at the middle of the range, so 0 to 100 begins
		// at 50 when no value is given.
		jslider = new JSlider(min.intValue(), max.intValue());
		if (value != null)
		{
			// The range model clamps values outside the range, so 150 on a 0 to 100 slider becomes
			// 100.
			jslider.setValue(value.intValue());
		}
		setComponent(jslider);

		setLabel(label);
		jslider.setOpaque(false);
		// Fixes the width at 250 pixels for both the preferred and minimum sizes, with a preferred
		// height of 45.
		jslider.setPreferredSize(new Dimension(250, 45));
		jslider.setMinimumSize(new Dimension(250, jslider.getPreferredSize().height));
		// Taken out of keyboard focus, so the slider can only be moved with the mouse.
		jslider.setFocusable(false);
	}

	/**
	 * Returns null
	 * 
	 * @return null
	 */
	public String js_getBorderColor()
	{
		return null;
	}

	/**
	 * Returns null
	 * 
	 * @return null
	 */
	public Number js_getBorderThickness()
	{
		return null;
	}

	public Number js_getMajorTickSpacing()
	{
		// Returns the int boxed as an Integer. A spacing of 0 means no major ticks.
		return jslider.getMajorTickSpacing();
	}

	public Number js_getMaximum()
	{
		return jslider.getMaximum();
	}

	public Number js_getMinimum()
	{
		return jslider.getMinimum();
	}

	public Number js_getMinorTickSpacing()
	{
		return jslider.getMinorTickSpacing();
	}

	public boolean js_getPaintLabels()
	{
		return jslider.getPaintLabels();
	}

	public boolean js_getPaintTicks()
	{
		return jslider.getPaintTicks();
	}

	public boolean js_getSnapToTicks()
	{
		return jslider.getSnapToTicks();
	}

	/**
	 * Returns an Integer, so callers get a whole number even if a fractional value was set.
	 */
	public Object getValue()
	{
		return jslider.getValue();
	}

	public void js_setBorderColor(String color)
	{
	}

	public void js_setBorderThickness(Number thickness)
	{
	}

	/**
	 * Each row gives [0] as the integer position and [1] as the label text; for example,
	 * {{"0","Low"},{"100","High"}} marks both ends. A non-numeric position throws
	 * NumberFormatException, and a row shorter than two throws ArrayIndexOutOfBoundsException.
	 */
	public void js_setLabelTable(String[][] labelTable)
	{
		Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
		for (int i = 0; i < labelTable.length; i++)
		{
			int key = new Integer(labelTable[i][0]);
			JLabel value = new JLabel(labelTable[i][1]);
			table.put(key, value);
		}
		// Replaces any earlier table. Labels appear only once paintLabels is true.
		jslider.setLabelTable(table);

	}

	public void js_setMajorTickSpacing(Number spacing)
	{
		jslider.setMajorTickSpacing(spacing.intValue());

	}

	public void js_setMaximum(Number maximum)
	{
		// Lowering the maximum below the current value pulls the value down; for example, value 80
		// with maximum 50 becomes 50.
		jslider.setMaximum(maximum.intValue());
	}

	public void js_setMinimum(Number minimum)
	{
		// Raising the minimum above the current value pushes the value up to the new minimum.
		jslider.setMinimum(minimum.intValue());
	}

	public void js_setMinorTickSpacing(Number spacing)
	{
		jslider.setMinorTickSpacing(spacing.intValue());

	}

	public void js_setPaintLabels(boolean paintLabels)
	{
		jslider.setPaintLabels(paintLabels);

	}

	public void js_setPaintTicks(boolean paintTicks)
	{
		jslider.setPaintTicks(paintTicks);
	}

	public void js_setSnapToTicks(boolean snapToTicks)
	{
		jslider.setSnapToTicks(snapToTicks);
	}

	public void js_setValue(Number value)
	{
		// Fractions are cut to int, and out-of-range values are clamped as in the constructor.
		jslider.setValue(value.intValue());
	}

	public String toString()
	{
		String result = "[Slider: "; //$NON-NLS-1$
		// label is the inherited field set through setLabel in the constructor.
		if (label == null)
		{
			result += "no label]"; //$NON-NLS-1$
		}
		else if (label.equals("")) //$NON-NLS-1$
		{
			result += "empty label]"; //$NON-NLS-1$
		}
		else
		{
			result += label + "]"; //$NON-NLS-1$
		}
		return result;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		if (method.equals("setLabelTable"))
		{
			return new String[] { "String[value][label]" };
		}
		else
		{
			return super.getParameterNames(method);
		}
	}

	public String getSample(String method)
	{
		// Uses the superclass sample when there is one; otherwise it uses the provider's sample
		// for the class name "Slider".
		if (super.getSample(method) != null)
		{
			return super.getSample(method);
		}

		return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	public String getToolTip(String method)
	{
		// Tooltips are keyed by property name, so one text covers both the getter and the setter.
		// setLabelTable is keyed by its method name.
		if (method.equals("majorTickSpacing"))
		{
			return "Gets / Sets the range between major ticks. You must call paintTicks = true for the tick marks to appear.";
		}
		else if (method.equals("maximum"))
		{
			return "Gets / Sets the maximum value of the slider. Together with minimum, these methods set or get the slider's range.";
		}
		else if (method.equals("minimum"))
		{
			return "Gets / Sets the minimum value of the slider. Together with maximum, these methods set or get the slider's range.";
		}
		else if (method.equals("minorTickSpacing"))
		{
			return "Gets / Sets the range between minor ticks. You must call paintTicks = true for the tick marks to appear.";
		}
		else if (method.equals("paintLabels"))
		{
			return "Gets / Sets whether labels are painted on the slider. You can provide custom labels with setLabelTable or get automatic labels by setting the major tick spacing to a non-zero value.";
		}
		else if (method.equals("paintTicks"))
		{
			return "Gets / Sets whether tick marks are painted on the slider.";
		}
		else if (method.equals("snapToTicks"))
		{
			return "Gets / Sets whether the slider can be freely moved or will only snap to ticks.";
		}
		else if (method.equals("setLabelTable"))
		{
			return "Gets / Sets the labels for the slider as an Array[value][label]. You must call paintLabels = true for the labels to appear.";
		}

		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

}
