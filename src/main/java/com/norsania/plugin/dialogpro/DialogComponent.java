/*
 * Wraps one Swing component so scripts can read and change its look and size through js_ getter
 * and setter pairs, while the plugin reads the label, value, focus request and max-size flags back
 * through the interface methods. The component arrives through setComponent and most js_ accessors
 * work on it directly, so it must be attached first; the border calls and js_setTransparent also
 * need it to be a JComponent. Sizes are kept as the component's preferred size, and border
 * settings live in a LineBorder that each border setter rebuilds. getParameterNames, getSample and
 * getToolTip answer per property name for the scripting editor.
 */
package com.norsania.plugin.dialogpro;

import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class DialogComponent implements IScriptObject, IDialogProComponent
{
	private static final long serialVersionUID = 3248451148972134754L;
	/**
	 * Color reported, and used for a new border, when the component has no LineBorder yet.
	 */
	private static final Color defaultLineBorderColor = new Color(238, 238, 238);
	/**
	 * Thickness that js_setBorderColor gives a new border when no LineBorder is present.
	 */
	private static final int defaultLineBorderThickness = 1;
	/**
	 * The wrapped component; it stays null until setComponent, and accessors that read or write it
	 * throw NullPointerException before then.
	 */
	private Component c = null;
	/**
	 * Set by js_requestFocus and read through isFocused; nothing here clears it.
	 */
	private boolean isFocused = false;
	/**
	 * Raised only by a successful js_setMaxHeight and reported through isMaxHeightSet.
	 */
	public boolean isMaxHeightSet = false;
	public boolean isMaxWidthSet = false;
	/**
	 * The constructor writes this as given, while setLabel and js_setLabel store it after
	 * resolveText.
	 */
	public String label;
	private String name;
	/**
	 * Returned by getValue here; subclasses such as FileBrowser compute their value instead.
	 */
	public Object value;

	public DialogComponent()
	{
	}

	public DialogComponent(Component c)
	{
		this(c, null);
	}

	/**
	 * Only the label is stored, without resolveText; the component still has to be attached with
	 * setComponent.
	 */
	public DialogComponent(Component c, String label)
	{
		this.label = label;
	}

	@Override
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	@Override
	public Component getComponent()
	{
		return c;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public String[] getParameterNames(String method)
	{
		// Maps each scriptable name to the parameter names shown in the editor; names not listed
		// give null.
		if (method.equals("bgcolor"))
		{
			return new String[] { "bgcolor" };
		} else if (method.equals("cellProperties"))
		{
			return new String[] { "cellProperties" };
		} else if (method.equals("fgcolor"))
		{
			return new String[] { "fgcolor" };
		} else if (method.equals("font"))
		{
			return new String[] { "font" };
		} else if (method.equals("label"))
		{
			return new String[] { "label" };
		} else if (method.equals("height"))
		{
			return new String[] { "height" };
		} else if (method.equals("setMaxWidth"))
		{
			return new String[] { "width" };
		} else if (method.equals("setMaxHeight"))
		{
			return new String[] { "height" };
		} else if (method.equals("width"))
		{
			return new String[] { "width" };
		} else if (method.equals("setSize"))
		{
			return new String[] { "width", "height" };
		}

		return null;
	}

	@Override
	public String getSample(String method)
	{
		// Every listed property name gets the same combined sample; any other name gives an empty
		// string, not null.
		StringBuffer sb = new StringBuffer();

		if (method.equals("bgcolor") || method.equals("borderColor") || method.equals("borderThickness") || method.equals("fgcolor")
			|| method.equals("font") || method.equals("height") || method.equals("label") || method.equals("transparent") || method.equals("width"))
		{
			sb.append("// You can apply a range of properties to any component\n");
			sb.append("// In this example we create and use a TextField\n");
			sb.append("var vTextField = plugins.DialogPro.createTextField('Text field');\n");
			sb.append("\t\t\n");
			sb.append("// the background color of the field\n");
			sb.append("// only visible if transparency is set to false\n");
			sb.append("// color strings can be copied from any Servoy color dialog\n");
			sb.append("vTextField.bgcolor = '#ccccff';\n");
			sb.append("\t\t\n");
			sb.append("// the border color of the component\n");
			sb.append("vTextField.borderColor = '#ff6600';\n");
			sb.append("\t\t\n");
			sb.append("// the line thickness of the border in pixels\n");
			sb.append("vTextField.borderThickness = 2;\n");
			sb.append("\t\t\n");
			sb.append("// the font color of the component\n");
			sb.append("vTextField.fgcolor = '#003333';\n");
			sb.append("\t\t\n");
			sb.append("// Sets the font\n");
			sb.append("// font strings can be copied from the font property dialog of Servy\n");
			sb.append("vTextField.font = 'Arial,3,14';\n");
			sb.append("\t\t\n");
			sb.append("// Sets the height of the component\n");
			sb.append("vTextField.height = \n");
			sb.append("\t\t\n");
			sb.append("// Sets the label of the component\n");
			sb.append("vTextField.label = 'A label';\n");
			sb.append("\t\t\n");
			sb.append("// Sets the transparency\n");
			sb.append("vTextField.transparent = false;\n");
			sb.append("\t\t\n");
			sb.append("// Sets the width of the field in pixels\n");
			sb.append("// if the width is set to a value less than the default field width, \n");
			sb.append("// the field will not be stretched if the dialog is resized\n");
			sb.append("vTextField.width = 200;\n");
		}

		return sb.toString();
	}

	public String getToolTip(String method)
	{
		// One tooltip per scriptable name; names not listed give null.
		if (method.equals("bgcolor"))
		{
			return "Gets / sets the background color of the component.";
		} else if (method.equals("cellProperties"))
		{
			return "Gets / Sets the CellProperties (layout settings) of the component.";
		} else if (method.equals("fgcolor"))
		{
			return "Gets / Sets the foreground color of the component.";
		} else if (method.equals("font"))
		{
			return "Gets / Sets the font of the component.";
		} else if (method.equals("label"))
		{
			return "Gets / Sets the label of the component.";
		} else if (method.equals("height"))
		{
			return "Gets / Sets the height of the component.";
		} else if (method.equals("width"))
		{
			return "Gets / Sets the width of the component.";
		} else if (method.equals("setMaxHeight"))
		{
			return "Sets the the maximum height of the component. If set, the component will not stretch vertically if the dialog is resized.";
		} else if (method.equals("setMaxWidth"))
		{
			return "Sets the the maximum width of the component. If set, the component will not stretch horizontally if the dialog is resized.";
		} else if (method.equals("setSize"))
		{
			return "Sets the size of the component.";
		} else if (method.equals("getValue"))
		{
			return "Returns the value of the component. The type of return value depends on the component type.";
		} else if (method.equals("borderColor"))
		{
			return "Gets / Sets the border color of the component.";
		} else if (method.equals("borderThickness"))
		{
			return "Gets / Sets the line thickness of the border in pixel.";
		} else if (method.equals("transparent"))
		{
			return "Gets / Sets the transparent property of the component.";
		} else if (method.equals("requestFocus"))
		{
			return "Requests the focus on this component.";
		} else if (method.equals("name"))
		{
			return "Gets / Sets the name of this component. The name can be used when using <code>getComponent()</code> in a CustomDialog or CustomWindow.";
		}

		return null;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public boolean isDeprecated(String method)
	{
		return false;
	}

	public boolean isFocused()
	{
		return isFocused;
	}

	@Override
	public boolean isMaxHeightSet()
	{
		return isMaxHeightSet;
	}

	@Override
	public boolean isMaxWidthSet()
	{
		return isMaxWidthSet;
	}

	public String js_getBgcolor()
	{
		// Produces the color string format that js_setBgcolor parses back.
		return PersistHelper.createColorString(c.getBackground());
	}

	public String js_getBorderColor()
	{
		// The cast throws ClassCastException if the wrapped component is not a JComponent.
		JComponent jc = (JComponent) c;
		Border b = jc.getBorder();
		// This local c shadows the field; without a LineBorder the default grey is reported even
		// if another border type is drawn.
		Color c = defaultLineBorderColor;
		if (b instanceof LineBorder)
		{
			c = ((LineBorder) b).getLineColor();
		}
		return PersistHelper.createColorString(c);
	}

	public Number js_getBorderThickness()
	{
		JComponent jc = (JComponent) c;
		Border b = jc.getBorder();
		// A non-LineBorder border, or none, reports 1.
		int thickness = 1;
		if (b instanceof LineBorder)
		{
			thickness = ((LineBorder) b).getThickness();
		}
		return thickness;
	}

	public String js_getFgcolor()
	{
		Color fgcolor = c.getForeground();
		if (fgcolor == null) return null;
		// Masking drops the alpha byte and the padding restores leading zeros: pure blue gives
		// 0xff, hex "ff", padded to "0000ff" and returned as "#0000FF".
		String s = Integer.toHexString(fgcolor.getRGB() & 0xffffff);
		if (s.length() < 6) s = "000000".substring(0, 6 - s.length()) + s;
		return '#' + s.toUpperCase();
	}

	public String js_getFont()
	{
		Font f = c.getFont();
		// Joins face name, AWT style constant (0 plain, 1 bold, 2 italic, 3 bold italic) and point
		// size with commas, e.g. "Arial,1,12".
		return new String(f.getFontName() + "," + f.getStyle() + "," + f.getSize());
	}

	public int js_getHeight()
	{
		// Reads the preferred height, not the height on screen, truncated to int.
		Double h = c.getPreferredSize().getHeight();

		return h.intValue();
	}

	public String js_getLabel()
	{
		return label;
	}

	@Override
	public String js_getName()
	{
		return name;
	}

	public boolean js_getTransparent()
	{
		return !c.isOpaque();
	}

	public Object js_getValue()
	{
		return getValue();
	}

	public int js_getWidth()
	{
		Double w = c.getPreferredSize().getWidth();

		return w.intValue();
	}

	public void js_requestFocus()
	{
		// Only records the request; no focus call is made on the component here.
		isFocused = true;
	}

	public void js_setBgcolor(String color)
	{
		// A null color clears the background, so AWT reports the parent's background instead.
		if (color == null)
		{
			c.setBackground(null);
			return;
		}
		Color col = PersistHelper.createColor(color);
		c.setBackground(col);
	}

	public void js_setBorderColor(String colorString)
	{
		// Null is ignored and leaves the border as it is.
		if (colorString == null)
		{
			return;
		}
		Color color = PersistHelper.createColor(colorString);
		JComponent jc = (JComponent) c;
		Border border = jc.getBorder();
		// The current line thickness is kept so a color change does not reset it; an existing 3px
		// border stays 3px in the new color.
		int thickness = defaultLineBorderThickness;
		if (border instanceof LineBorder)
		{
			thickness = ((LineBorder) jc.getBorder()).getThickness();
		}
		jc.setBorder(new LineBorder(color, thickness));
	}

	public void js_setBorderThickness(Number thickness)
	{
		// Null is ignored; any other Number is truncated by intValue, so 2.7 becomes 2.
		if (thickness == null)
		{
			return;
		}
		int t = thickness.intValue();
		JComponent jc = (JComponent) c;
		Border border = jc.getBorder();
		// The current line color is kept; with no LineBorder the new border uses the default grey.
		Color lineColor = defaultLineBorderColor;
		if (border instanceof LineBorder)
		{
			lineColor = ((LineBorder) jc.getBorder()).getLineColor();
		}
		jc.setBorder(new LineBorder(lineColor, t));
	}

	public void js_setFgcolor(String color)
	{
		if (color == null)
		{
			c.setForeground(null);
			return;
		}
		c.setForeground(PersistHelper.createColor(color));
	}

	public void js_setFont(String font)
	{
		Font f = PersistHelper.createFont(font);
		c.setFont(f);
	}

	public void js_setHeight(int height)
	{
		// Negative heights are ignored; the preferred width is kept.
		if (height < 0)
		{
			return;
		}
		c.setPreferredSize(new Dimension(c.getPreferredSize().width, height));
	}

	public void js_setLabel(String label)
	{
		// Routed through setLabel so the text passes through resolveText.
		setLabel(label);
	}

	public void js_setMaxHeight(Number height)
	{
		// Like js_setHeight, but also raises isMaxHeightSet; null or negative input leaves both
		// size and flag unchanged.
		if (height == null || height.intValue() < 0)
		{
			return;
		}
		c.setPreferredSize(new Dimension(c.getPreferredSize().width, height.intValue()));
		isMaxHeightSet = true;
	}

	public void js_setMaxWidth(Number width)
	{
		// Null or negative input leaves both the size and isMaxWidthSet unchanged.
		if (width == null || width.intValue() < 0)
		{
			return;
		}
		c.setPreferredSize(new Dimension(width.intValue(), c.getPreferredSize().height));
		isMaxWidthSet = true;
	}

	public void js_setName(String name)
	{
		this.name = name;
	}

	public void js_setSize(Number width, Number height)
	{
		// Both dimensions must be non-null and non-negative; if either fails nothing changes, so
		// there is no partial update, and no max flag is set either way.
		if (width == null || width.intValue() < 0)
		{
			return;
		}
		if (height == null || height.intValue() < 0)
		{
			return;
		}
		c.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
	}

	/**
	 * Casts to JComponent and sets opaque to the inverse of t.
	 */
	public void js_setTransparent(boolean t)
	{
		((JComponent) c).setOpaque(!t);
	}

	public void js_setWidth(int width)
	{
		// Negative widths are ignored; the preferred height is kept.
		if (width < 0)
		{
			return;
		}
		c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
	}

	/**
	 * The only place the component field is assigned, so it must run before the style and size
	 * accessors.
	 */
	public void setComponent(Component c)
	{
		this.c = c;
	}

	public void setLabel(String label)
	{
		// Every label set through this method is passed through resolveText with false.
		this.label = DialogProProvider.resolveText(label, false);
	}
}
