package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;

import org.mozilla.javascript.Function;

/**
 * Wraps a JFormattedTextField for dialogs and calls a script method when its text changes, either
 * on Enter or when focus leaves with text different from the last recorded input.
 */
public class TextField extends DialogComponent implements IScriptObject {

	private JFormattedTextField jtext;
	private String lastInput = "";
	private Function onDataChange;
	private Object[] onDataChangeMethodArgs;

	/**
	 * Constructor
	 */
	public TextField() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param label
	 *            the input label for the new field.
	 * @param defaultValue
	 *            the default value (text) for the new field.
	 */
	public TextField(String label, String defaultValue) {
		super();
		// A null default leaves lastInput as "", so the focus-lost comparison never calls equals
		// on null.
		if (defaultValue != null)
			this.lastInput = defaultValue;
		this.jtext = new JFormattedTextField(defaultValue);
		// COMMIT keeps the typed text in the field's value when focus leaves, so the focus-lost
		// check reads what the user entered.
		this.jtext.setFocusLostBehavior(JFormattedTextField.COMMIT);
		this.setComponent(this.jtext);
		this.setLabel(label);
	}

	/**
	 * Calls the assigned script method with the stored arguments followed by this field. With args
	 * {"a", 5} the call receives {"a", 5, this}, and with no args it receives {this}.
	 */
	public void fireMethod() {
		final Object[] methodArgs;
		if (this.onDataChangeMethodArgs != null) {
			methodArgs = new Object[this.onDataChangeMethodArgs.length + 1];
			for (int i = 0; i < this.onDataChangeMethodArgs.length; i++)
				methodArgs[i] = this.onDataChangeMethodArgs[i];
			methodArgs[methodArgs.length - 1] = this;
		} else {
			methodArgs = new Object[] { this };
		}
		DialogProProvider.executeMethod(this.onDataChange, methodArgs);
	}

	@Override
	public Class[] getAllReturnedTypes() {
		return null;
	}

	@Override
	public String[] getParameterNames(String method) {
		if (method.equals("horizontalAlignment"))
			return new String[] { "horizontalAlignment" };
		if (method.equals("editable"))
			return new String[] { "editable" };
		if (method.equals("text"))
			return new String[] { "text" };
		if (method.equals("setOnDataChangeMethod"))
			return new String[] { "onDataChange", "[methodArgs]" };
		return super.getParameterNames(method);
	}

	@Override
	public String getSample(String method) {
		if (super.getSample(method) != null)
			return super.getSample(method);
		return DialogProProvider.getSampleCodeForMethod(this.getClass()
				.getSimpleName());
	}

	@Override
	public String getToolTip(String method) {
		if (method.equals("horizontalAlignment"))
			return "Gets / Sets the horizontal alignment of the text. Possible values are "
					+ "\"RIGHT\", \"LEFT\", \"CENTER\", \"LEADING\" or \"TRAILING\".";
		if (method.equals("editable"))
			return "Gets / Sets the editbale property of the field.";
		if (method.equals("text"))
			return "Gets / Sets the (default) text of the field.";
		if (method.equals("setOnDataChangeMethod"))
			return "Assigns a method that is called onDataChange. The given arguments "
					+ "will be passed to the method.";
		return super.getToolTip(method);
	}

	@Override
	public Object getValue() {
		return this.jtext.getText();
	}

	public boolean isDeprecated(String method) {
		return false;
	}

	/**
	 * Returns the value of the horizontal alignment.
	 * 
	 * @return the value of the attribute HORIZONTAL ALIGNMENT.
	 */
	public Number js_getHorizontalAlignment() {
		// The Swing int is boxed to an Integer, which is returned as a Number.
		final int align = this.jtext.getHorizontalAlignment();
		return align;
	}

	/**
	 * Returns the current text of this TextField.
	 * 
	 * @return the current text.
	 */
	public String js_getText() {
		return this.jtext.getText();
	}

	/**
	 * Gets the value of the editable property.
	 * 
	 * @return the value of the editable property. True, if the content of the
	 *         field could be edited, false otherwise.
	 */
	public boolean js_isEditable() {
		return this.jtext.isEditable();
	}

	/**
	 * Sets the value of the editable property. This property may be used
	 * dynamically, a disabled field also may be enabled again.
	 */
	public void js_setEditable(boolean editable) {
		this.jtext.setEditable(editable);
	}

	/**
	 * Sets the value of the HORIZONTAL ALIGNMENT. Allowed values are the
	 * Swing alignments RIGHT, LEFT, CENTER, LEADING and TRAILING. Any other
	 * value will be ignored.
	 * 
	 * @param horizontalAlignment
	 *            the value of the horizontal alignment.
	 */
	public void js_setHorizontalAlignment(Number horizontalAlignment) {
		// RIGHT, LEFT, CENTER, LEADING, TRAILING
		if (horizontalAlignment.floatValue() == Constants.textAlignment_RIGHT
				|| horizontalAlignment.floatValue() == Constants.textAlignment_LEFT
				|| horizontalAlignment.floatValue() == Constants.textAlignment_CENTER
				|| horizontalAlignment.floatValue() == Constants.textAlignment_LEADING
				|| horizontalAlignment.floatValue() == Constants.textAlignment_TRAILING)
			this.jtext.setHorizontalAlignment(horizontalAlignment.intValue());
	}

	/**
	 * Assigns a method that is called when data is changed.
	 * 
	 * @param method
	 *            the method to call when data is changed.
	 */
	public void js_setOnDataChangeMethod(Function method) {
		this.js_setOnDataChangeMethod(method, null);
	}

	/**
	 * Assigns a method that is called when data is changed.
	 * 
	 * @param method
	 *            the method to call when data is changed.
	 * @param args
	 *            optional arguments passed to the method; the field itself is
	 *            passed after them.
	 */
	public void js_setOnDataChangeMethod(Function method,
			final Object[] args) {
		// Each call adds a new key listener and a new focus listener and never removes the old
		// ones, so calling this twice makes every change fire the method twice.
		this.onDataChange = method;
		this.onDataChangeMethodArgs = args;
		this.jtext.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter fires the method even when the text is unchanged, and records the text, so
				// a later focus loss fires it only for a further change.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					TextField.this.fireMethod();
					TextField.this.lastInput = TextField.this.jtext.getText();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				@SuppressWarnings("unused")
				int key = e.getKeyCode();
			}
		});
		this.jtext.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				String currentInput = TextField.this.jtext.getText();
				// Only a real change since the last recorded input fires the method. lastInput is
				// updated after the call, so the script still sees the old lastInput while it
				// runs.
				if (!TextField.this.lastInput.equals(currentInput)) {
					TextField.this.fireMethod();
					TextField.this.lastInput = currentInput;
				}

			}
		});
	}

	/**
	 * Sets the default text for this TextField.
	 * 
	 * @param text
	 *            default text to be set.
	 */
	public void js_setText(String text) {
		this.jtext.setText(text);
		// Recording the text set from script means the next focus loss does not treat it as a user
		// change. It is read back from the field, which shows null as "".
		this.lastInput = this.jtext.getText();
	}

	@Override
	public String toString() {
		String result = "[TextField: ";
		if (this.label == null)
			result += "no label";
		else if (this.label.equals(""))
			result += "empty label";
		else
			result += this.label;
		result += "]";
		return result;
	}
}
