package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class RadioButtonGroup extends DialogComponent implements IScriptObject
{
	private static final long serialVersionUID = 6150105065462939112L;

	public JScrollPane scrollPane;

	private JPanel radioPanel;

	private ButtonGroup group = new ButtonGroup();

	/**
	 * Lay out the radios side by side instead of one per row
	 */
	public boolean alignInColumns = false;
	

	/**
	 * Index i of displayValues pairs with index i of returnValues; the constructor keeps both the
	 * same length.
	 */
	private Object[] displayValues, returnValues;
	
	public RadioButtonGroup()
	{
		
	}
	
	public RadioButtonGroup(String label, Object[] displayValues, Object[] returnValues, boolean alignInColumns, Object selected)
	{
		if (alignInColumns)
		{
			radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		}
		else
		{
			// Zero rows lets the grid grow one row per button in a single column.
			radioPanel = new JPanel(new GridLayout(0, 1));
		}
		scrollPane = new JScrollPane(radioPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(new LineBorder(PersistHelper.createColor("#efefef"), 0)); //$NON-NLS-1$
		this.alignInColumns = alignInColumns;
		this.displayValues = displayValues;
		// Without return values, the display text is what getValue returns.
		if (returnValues == null)
		{
			this.returnValues = displayValues;
		}
		else
		{
			this.returnValues = returnValues;
		}
		// A length mismatch is reported and falls back to display values, rather than failing
		// later with an index out of range.
		if (this.returnValues.length != displayValues.length)
		{
			DialogProProvider.output("Return and display values for radio button group are not the same length. Using display values as return values");
			this.returnValues = this.displayValues;
		}
		radioPanel.setOpaque(false);
		this.setComponent(scrollPane);
		setLabel(label);
		// Buttons must exist before the initial selection can be applied.
		js_setButtons(this.displayValues);
		js_setButtonSelected(selected);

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

	/**
	 * Returns the font of the radio buttons.
	 * 
	 * @return The font of the button group as font string.
	 * 
	 * @sample var font = vRadioButtonGroup.font; // font contains
	 *         "arial,0,11"
	 */
	public String js_getFont()
	{
		Component comps[] = radioPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				return PersistHelper.createFontString(comps[i].getFont());
			}
		}
		return null;
	}

	/**
	 * @sampleas js_setFgcolor(String)
	 * @return Text color of the button group as hexadecimal representation of RGB, i.e. '#000000'
	 */
	public String js_getFgcolor()
	{
		Component comps[] = radioPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				return PersistHelper.createColorString(comps[i].getForeground());
			}
		}
		return null;
	}

	/**
	 * Sets the buttons for the button group.
	 * 
	 * @param buttonNames JavaScript array of button names.
	 *            
	 * @sample 
	 * //Add two radio buttons to the button group 
	 * vRadioButtonGroup.setButtons(new Array("A", "B")); 
	 */
	public void js_setButtons(Object buttonNames)
	{
		// Expects an array; any other argument type throws ClassCastException. Each name becomes a
		// button through toString, so null entries throw.
		Object[] names = (Object[]) buttonNames;
		Component comps[] = radioPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				radioPanel.remove(comps[i]);
			}
		}
		// The old group still references removed buttons, so a fresh group is needed for mutual
		// exclusion among the new ones.
		group = new ButtonGroup(); // re-create the button group because we
									// created new buttons
		for (int i = 0; i < names.length; i++)
		{
			JRadioButton b = new JRadioButton(names[i].toString());
			b.setOpaque(false);
			group.add(b);
			radioPanel.add(b);
		}

	}

	public void js_setBgcolor(String color)
	{
		if (color == null)
		{
			scrollPane.setOpaque(false);
			radioPanel.setOpaque(false);
			radioPanel.setBackground(null);
		}
		else
		{
			scrollPane.setOpaque(true);
			radioPanel.setOpaque(true);
			radioPanel.setBackground(PersistHelper.createColor(color));
		}
		super.js_setBgcolor(color);
	}

	/**
	 * Selects a button in the button group.
	 * 
	 * @param args Name or number of the button to select.
	 * 
	 */
	public void setButtonSelected(Object args)
	{
		// Numbers select by position and strings by value; any other type is ignored.
		if (args == null)
		{
			return;
		}
		if (args instanceof Number)
		{
			setButtonSelected((Number) args);
		}
		else if (args instanceof String)
		{
			boolean found = false;
			// A string is first looked up as a return value and mapped to its display text; if
			// that fails it is tried as display text itself.
			for (int i = 0; i < returnValues.length; i++)
			{
				if (returnValues[i].equals((String) args))
				{
					// Assumes display values are strings; other types throw ClassCastException.
					setButtonSelected((String) displayValues[i]);
					found = true;
					break;
				}
			}
			if (!found)
			{
				setButtonSelected((String) args);
			}
		}
	}
	
	public void setButtonSelected(Number selected)
	{
		Component comps[] = radioPanel.getComponents();
		// Positions are 1-based: 1 selects the first radio button. Zero or out-of-range numbers
		// deselect all.
		int counter = 1;
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				// Explicitly deselects others, so no button stays selected unless one matches.
				if (counter++ == selected.intValue())
				{
					((JRadioButton) comps[i]).setSelected(true);
				}
				else
				{
					((JRadioButton) comps[i]).setSelected(false);
				}
			}
		}

	}

	public void setButtonSelected(String selected)
	{
		Component comps[] = radioPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				JRadioButton jb = (JRadioButton) comps[i];
				if (jb.getText().equals(selected))
				{
					((JRadioButton) comps[i]).setSelected(true);
				}
				else
				{
					((JRadioButton) comps[i]).setSelected(false);
				}
			}
		}
	}

	/**
	 * Selects the given button.
	 * 
	 * @param selected Sets the button with the given name or number (starting
	 *            with 1) to selected.
	 */
	public void js_setButtonSelected(Object selected)
	{
		if (selected != null)
		{
			setButtonSelected(selected);
		}
	}

	/**
	 * Sets the color for the text of the button.
	 * 
	 * @param color The color as a hexadecimal representation of RGB, i.e. '#000000'.
	 * 
	 * @sample // The text of the radio buttons in the button group will be shown in blue. 
	 * vRadioButtonGroup.fgcolor = '#0000FF';
	 */
	public void js_setFgcolor(String color)
	{
		Component comps[] = radioPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				JRadioButton btn = (JRadioButton) comps[i];
				btn.setForeground(PersistHelper.createColor(color));
			}
		}
	}

	/**
	 * Sets the font for the radio buttons.
	 * 
	 * @param font The font to set as a String, e.g.: "arial,0,11"
	 * 
	 * @sample // set the font of the button group to Arial with the default size. 
	 * vRadioButtonGroup.font = 'Arial, 0';
	 */
	public void js_setFont(String font)
	{
		Component comps[] = radioPanel.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JRadioButton)
			{
				JRadioButton btn = (JRadioButton) comps[i];
				btn.setFont(PersistHelper.createFont(font));
			}
		}
	}

	public Object getValue()
	{
		Component comp[] = radioPanel.getComponents();
		Object result = null;
		for (int i = 0; i < comp.length; i++)
		{
			if (comp[i] instanceof JRadioButton)
			{
				JRadioButton radio = (JRadioButton) comp[i];
				// A selected radio returns its text as the single selected object; unselected
				// returns null.
				if (radio.getSelectedObjects() != null)
				{
					result = radio.getSelectedObjects()[0];
					break;
				}
			}
		}
		if (result != null)
		{
			// Maps the selected button text back to its return value by comparing with each
			// display value's string form; with no match the text itself is returned.
			for (int i = 0; i < displayValues.length; i++)
			{
				if (displayValues[i].toString().equals(result.toString()))
				{
					result = returnValues[i];
					break;
				}
			}
		}
		return result;

	}

	public String toString()
	{
		String result = "[RadioButtonGroup: "; //$NON-NLS-1$
		for (int i = 0; i < displayValues.length; i++)
		{
			result += displayValues[i];
			if (i + 1 != displayValues.length)
			{
				result += ", "; //$NON-NLS-1$
			}
		}
		result += "]"; //$NON-NLS-1$

		return result;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String method)
	{
		if (method.equals("setButtons"))
		{
			return new String[] { "String[] buttonNames" };
		}
		else if (method.equals("setButtonSelected"))
		{
			return new String[] { "String buttonName / Number buttonNumber" };
		}
		else
		{
			return super.getParameterNames(method);
		}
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
		if (method.equals("setButtons"))
		{
			return "Creates buttons from the given names. Removes all previously created buttons first.";
		}
		else if (method.equals("setButtonSelected"))
		{
			return "Sets the given button to selected. Either the button name or the button number (starting from 1) can be provided.";
		}
		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method)
	{
		return false;
	}

	public void js_setTransparent(boolean transparent)
	{
		// The scroll pane and the panel must both be non-opaque for the background behind to show.
		scrollPane.setOpaque(!transparent);
		radioPanel.setOpaque(!transparent);
		super.js_setTransparent(transparent);
	}

}
