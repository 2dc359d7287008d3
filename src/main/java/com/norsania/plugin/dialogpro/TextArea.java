/*
 * Wraps a JTextArea in a JScrollPane to give scripts a word-wrapping, multi-line text dialog
 * field. The two-argument constructor sets up the scroll pane, registers it through setComponent
 * and loads the starting text via js_setText. A data-change function, once assigned, is run from a
 * focus listener only when the text differs from lastInput. lastInput is updated both by
 * js_setText and after each callback. The IScriptObject methods give the scripting layer parameter
 * names, samples and tooltips.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.mozilla.javascript.Function;

public class TextArea extends DialogComponent implements IScriptObject
{
	private static final long serialVersionUID = 5645861474208682546L;
	public JTextArea jeditor = new JTextArea();
	/**
	 * Baseline for change detection: focus loss compares the current text against it. It starts as
	 * "", so a first non-empty edit counts as a change.
	 */
	private String lastInput="";
	private Function onDataChange;
	private Object[] onDataChangeMethodArgs;
	/**
	 * Built at field initialisation, so it exists for either constructor. Only the two-argument
	 * constructor configures it and passes it to setComponent.
	 */
	private JScrollPane scrollPane = new JScrollPane(jeditor);

	public TextArea()
	{
	}
  
   public TextArea(String label, String text)
   {
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      // With line wrapping on, lines fold at the viewport width, so a horizontal bar is never
      // needed.
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setPreferredSize(new Dimension(200,80));
      scrollPane.setMinimumSize(new Dimension(20,20));
      jeditor.setLineWrap(true);	// break lines at word boundaries by default
      jeditor.setWrapStyleWord(true);
      // The font is taken from a fresh JTextField so the area matches the look-and-feel font of
      // single-line fields.
      JTextField dummyField = new JTextField();
      jeditor.setFont(dummyField.getFont());
      
      setComponent(scrollPane);

      setLabel(label);

      if (text!=null) 
      {
         js_setText(text);
      }
   }

	/**
	 * Builds the callback arguments as the user arguments followed by this component. For example,
	 * args ['a',2] become ['a',2,this], and null args become [this].
	 */
	public void fireMethod()
	{
		Object[] methodArgs;
		if (onDataChangeMethodArgs != null)
		{
			methodArgs = new Object[onDataChangeMethodArgs.length + 1];
			for (int i = 0; i < onDataChangeMethodArgs.length; i++)
			{
				methodArgs[i] = onDataChangeMethodArgs[i];
			}
			methodArgs[methodArgs.length - 1] = this;
		}
		else
		{
			methodArgs = new Object[]
			{ this };
		}
		DialogProProvider.executeMethod(onDataChange, methodArgs);
	}

	/**
	 * (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes()

	{
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName)

	{
		if (methodName.equals("setOnDataChangeMethod")) return new String[]
		{ "onDataChange", "[methodArgs]" }; 
		return super.getParameterNames(methodName);

	}

	/**
	 * (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getSample(java.lang.String)
	 */
	public String getSample(String methodName)

	{
      if (super.getSample(methodName)!=null) return super.getSample(methodName);
      return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	/**
	 * (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#getToolTip(java.lang.String)
	 */
	public String getToolTip(String methodName)

	{
		if (methodName.equals("height")) return "Gets / Sets the height of the field.";
		if (methodName.equals("editable")) return "Gets / Sets the editbale property of the field.";
		if (methodName.equals("width")) return "Gets / Sets the width of the field.";
		if (methodName.equals("text")) return "Gets / Sets the text of the field.";
		if (methodName.equals("setOnDataChangeMethod")) return "Assigns a method that is called onDataChange. The given arguments will be passed to the method.";		return super.getToolTip(methodName);
	}

	/**
	 * (non-Javadoc)
	 * @see com.servoy.j2db.scripting.IScriptObject#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName)

	{
		return false;
	}

	public Object getValue()
	{
		return jeditor.getText();
	}

	public String js_getBgcolor()
	{
		return PersistHelper.createColorString(scrollPane.getBackground());
	}

	public boolean js_getEditable()
	{
		return jeditor.isEditable();
	}

	public String js_getFgcolor()
	{
		return PersistHelper.createColorString(jeditor.getForeground());
	}

	public String js_getFont()
	{
		return PersistHelper.createFontString(jeditor.getFont());
	}

	public String js_getText()
	{
		return jeditor.getText();
	}

	public boolean js_getTransparent()
	{
		return !scrollPane.isOpaque();
	}

	/**
	 * Both the editor and the scroll pane are coloured so the area outside the text matches the
	 * text background.
	 */
	public void js_setBgcolor(String color)
	{
		Color c = PersistHelper.createColor(color);
		jeditor.setBackground(c);
		scrollPane.setBackground(c);
	}

   /**
    * Gets / Sets the editable property of the field.
    * 
    * @sample myTextArea.editable = true;
    * @param editable true to allow editing
    */
	public void js_setEditable(boolean editable)
	{
		jeditor.setEditable(editable);
	}
	
	public void js_setFgcolor(String color)
	{
		if (color == null)
		{
			jeditor.setForeground(null);
			return;
		}
		jeditor.setForeground(PersistHelper.createColor(color));
	}

	public void js_setFont(String font)
	{
		Font f = PersistHelper.createFont(font);
		jeditor.setFont(f);
	}

   /**
    * Assigns a method that is called onDataChange. The given arguments will be passed to the method.
    * 
    * @sample myTextArea.setOnDataChangeMethod(myMethod, ['argument1',2,'argument3']);
    * @param method The method to assign.
    */
   public void js_setOnDataChangeMethod(Function method)
   {
      js_setOnDataChangeMethod(method, null);
   }

	 /**
    * Assigns a method that is called onDataChange. The given arguments will be passed to the method.
    * 
    * @sample myTextArea.setOnDataChangeMethod(myMethod, ['argument1',2,'argument3']);
    * @param method The method to assign.
    * @param args The arguments that will be passed to the method, followed by this text area.
    */
	public void js_setOnDataChangeMethod(Function method, Object[] args)
	{
		onDataChange = method;
		onDataChangeMethodArgs = args;
		// Each call adds another listener, and all of them share onDataChange and lastInput. The
		// first listener to run updates lastInput, so the later ones see equal text and skip the
		// call. As a result, one change still fires the callback once.
		this.jeditor.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent event)
			{
			}

			public void focusLost(FocusEvent event)
			{
				String currentInput = jeditor.getText();
				// Leaving the field without editing, or after restoring the earlier text, does not
				// call the function.
				if (!lastInput.equals(currentInput))
				{
					//only execute if value changed
					fireMethod();
					// Updated after the call, so lastInput still holds the previous text while the
					// callback runs.
					lastInput = currentInput;
				}
			}
		});

	}

   public void js_setText(String text)
   {
      // A null argument leaves the current text untouched.
      if (text!=null)
      {
         // The resolved text also becomes lastInput, so text set from script does not fire the
         // data-change callback on the next focus loss.
         String html = DialogProProvider.resolveText(text,false);
         jeditor.setText(html);
      	lastInput = html;
      }
   }

	public void js_setTransparent(boolean t)
	{
		jeditor.setOpaque(!t);
		scrollPane.setOpaque(!t);

		// The background is cleared only when turning transparency on. Turning it off restores
		// opacity but not the previous colour.
		if (t)
		{
			scrollPane.setBackground(null);
		}
   }

	public String toString()
	{
		String result = "[TextArea: ";
		
		// A null label and an empty label are reported differently, so the two states can be told
		// apart when debugging.
		if( label == null )
		{
		   result += "no label";
		}
		else if( label.equals("") )
		{
		   result += "empty label";
		}
		else
		{
		   result += label;
		}
		
		result += "]";
		
		return result;
	}
	
}
