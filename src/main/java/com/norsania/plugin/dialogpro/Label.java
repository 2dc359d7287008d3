/*
 * Wraps a JLabel as a dialog component, and in this class labelType only picks the prefix used by
 * toString. Constructor text passes through DialogProProvider.resolveText. Alignment converts
 * between names and SwingConstants, the border accessors accept values but do nothing, and
 * getValue returns null because a label holds no input.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * For simplicity of use, Label, TopLabel and Message all "inherit" a single class.
 */
public class Label extends DialogComponent implements IScriptObject {

	private static final long serialVersionUID = 1L;
	private JLabel jlabel;

	public static final int FIELD_LABEL = 0;
	public static final int FIELD_TOP_LABEL = 1;
	public static final int MESSAGE = 2;

	/**
	 * Public, and also set through setLabelType; any value other than FIELD_TOP_LABEL or MESSAGE
	 * prints as a plain label.
	 */
	public int labelType = FIELD_LABEL;

	public Label() {
	}

	/**
	 * The text is resolved with resolveText(text, true) before it reaches the JLabel, whereas
	 * js_setText stores its argument unresolved.
	 */
	public Label(String text, int labelType) {
		super();
		this.labelType = labelType;
		jlabel = new JLabel(DialogProProvider.resolveText(text, true));
		setComponent(jlabel);
		setLabel(null);
	}

	public String js_getBorderColor() {
		return null;
	}

	public Number js_getBorderThickness() {
		return null;
	}

	/**
	 * Maps the JLabel's SwingConstants value back to the name that js_setHorizontalAlignment
	 * accepts. Any other constant gives null.
	 */
	public String js_getHorizontalAlignment() {
		int align = jlabel.getHorizontalAlignment();
		if (align == SwingConstants.RIGHT) {
			return "RIGHT";
		} else if (align == SwingConstants.LEFT) {
			return "LEFT";
		} else if (align == SwingConstants.CENTER) {
			return "CENTER";
		} else if (align == SwingConstants.LEADING) {
			return "LEADING";
		} else if (align == SwingConstants.TRAILING) {
			return "TRAILING";
		}
		return null;
	}

	public String js_getText() {
		return jlabel.getText();
	}

	public void js_setBorderColor(String c) {
		// Borders are not supported on labels.
	}

	public void js_setBorderThickness(Number t) {
		// Borders are not supported on labels.
	}

	/**
	 * Names match without regard to case, so "Center" and "CENTER" both give
	 * SwingConstants.CENTER. null or an unknown name leaves the alignment as it was.
	 */
	public void js_setHorizontalAlignment(String horizontalAlignment) {
		if(horizontalAlignment == null) {
			return;
		}
		if (horizontalAlignment.equalsIgnoreCase("right")) {
			jlabel.setHorizontalAlignment(SwingConstants.RIGHT);
		} else if (horizontalAlignment.equalsIgnoreCase("left")) {
			jlabel.setHorizontalAlignment(SwingConstants.LEFT);
		} else if (horizontalAlignment.equalsIgnoreCase("center")) {
			jlabel.setHorizontalAlignment(SwingConstants.CENTER);
		} else if (horizontalAlignment.equalsIgnoreCase("leading")) {
			jlabel.setHorizontalAlignment(SwingConstants.LEADING);
		} else if (horizontalAlignment.equalsIgnoreCase("trailing")) {
			jlabel.setHorizontalAlignment(SwingConstants.TRAILING);
		} else {
			return;
		}
	}

	/**
	 * The icon comes from DialogProProvider.getIconFromArgs, and setIcon's parameter names and
	 * tooltip also come from the provider.
	 */
	public void js_setIcon(Object args) {
		jlabel.setIcon(DialogProProvider.getIconFromArgs(args));
	}

	/**
	 * Sets the text exactly as given and also hands the same string to DialogComponent's setLabel.
	 */
	public void js_setText(String t) {
		this.jlabel.setText(t);
		setLabel(t);
	}

	public void setLabelType(int type) {
		labelType = type;
	}

	/**
	 * For example, a MESSAGE label reading Hi prints "[Message: Hi]".
	 */
	@Override
	public String toString() {
		if (labelType == FIELD_TOP_LABEL) {
			return new StringBuilder().append("[TopLabel: ").append(jlabel.getText()).append("]").toString();
		} else if (labelType == MESSAGE) {
			return new StringBuilder().append("[Message: ").append(jlabel.getText()).append("]").toString();
		} else { // default to regular Label
			return new StringBuilder().append("[Label: ").append(jlabel.getText()).append("]").toString();
		}
	}

	@Override
	public String getValue() {
		return null;
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	/**
	 * Only setIcon has its own parameter names, taken from the provider. Every other name defers
	 * to DialogComponent.
	 */
	public String[] getParameterNames(String method) {
		if (method.equals("setIcon")) {
			return DialogProProvider.getParameterNamesForMethod("setIcon");
		}
		return super.getParameterNames(method);
	}

	/**
	 * Uses DialogComponent's sample when there is one, and otherwise the provider's sample stored
	 * under this class's simple name, e.g. "Label".
	 */
	public String getSample(String method) {
		if (super.getSample(method) != null) {
			return super.getSample(method);
		}
		return DialogProProvider.getSampleCodeForMethod(this.getClass().getSimpleName());
	}

	public String getToolTip(String method) {
		if (method.equals("horizontalAlignment")) {
			return "Gets / Sets the horizontal alignment of the text. Possible values are \"RIGHT\", \"LEFT\", \"CENTER\", \"LEADING\" or \"TRAILING\".";
		} else if (method.equals("setIcon")) {
			return DialogProProvider.getTooltipForMethod("setIcon");
		} else if (method.equals("text")) {
			return "Gets / Sets the text of the jlabel.";
		}
		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method) {
		return false;
	}
}
