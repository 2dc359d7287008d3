/*
 * Shows a CustomDialog as a window whose answer reaches a script function instead of being
 * returned. js_showDialog builds the content, hooks the close box and Escape, shows the window on
 * the event thread, and returns null at once. Closing the window, pressing Escape or clicking a
 * closing button stores a result through createResult, disposes the window and calls execute.
 * execute then runs the function held in method through the client plugin access, passing that
 * result.
 */
package com.norsania.plugin.dialogpro;

import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.mozilla.javascript.Function;

public class CustomWindow extends CustomDialog implements IScriptObject
{
	private static final long serialVersionUID = -5132649740710722241L;
	
	/**
	 * Script function that execute runs after the window closes. When it is null, nothing is
	 * called.
	 */
	protected Function method = null;
	// The close listener of the last show; the next show replaces it, so one close runs the
	// callback once.
	private WindowListener closeListener = null;

	
	public CustomWindow()
	{
	}
	

	public CustomWindow(Frame frame)
	{
		super(frame,false);
	}
	
	
	public CustomWindow(Frame frame, Function methodToCall)
	{
		super(frame,false);
		method = methodToCall;
	}
	
	
	public CustomWindow(Dialog dialog)
	{
		super(dialog,false);
	}
	

	public CustomWindow(Dialog dialog, Function methodToCall)
	{
		super(dialog,false);
		method = methodToCall;
	}
	
	
	public Object[] js_showDialog(Object[] args)
	{
		buildDialogSpring();
		
		setUpLocationAndSize(args);

		// removeWindowListener ignores null, so the first show needs no check.
		removeWindowListener(closeListener);
		addWindowListener (closeListener = new WindowAdapter()
		{
			  @Override
			  public void windowClosing (WindowEvent we)
			  {
				  createResult(null);
				  dispose();
				  CustomWindow.this.execute();
			  }
		});
		 
 		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				createResult(null);
				setVisible(false);
				dispose();
				CustomWindow.this.execute();
			}
		};
 		
		// Escape acts like the close box and passes a null result.
		KeyStroke stroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE,0);
		
		getRootPane().registerKeyboardAction(actionListener,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// The window is shown later on the event thread, and focus is requested only after
		// setVisible so that the component can take it.
		EventQueue.invokeLater(new Runnable(){
			public void run(){				
				setVisible(true);
				setFocusedComponent();
			}}
		);

		return null;
	}

	private void setFocusedComponent()
	{
		Iterator iter = components.iterator();
		
		while (iter.hasNext())
		{
			IDialogProComponent dc = (IDialogProComponent)iter.next();
			
			// The first component flagged as focused gets the focus.
			if ((dc instanceof DialogComponent) && ((DialogComponent) dc).isFocused())
			{
				((DialogComponent) dc).getComponent().requestFocus();
				break;
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		JButton source = (JButton)e.getSource();
		
		createResult(source.getText());
		
		Iterator<Button> iter = buttons.iterator();
		while (iter.hasNext())
		{
			Button btn = iter.next();
			
			// Each button whose label matches and which has a method runs it. A button that keeps
			// the dialog open returns here, so the window stays up and the window's function is
			// not called. Matching buttons without a method fall through to closing.
			if (btn.label.equals(source.getText()) && btn.method != null)
			{
				btn.execute();
			
				if(!btn.closeDialogOnMethodCall)
				{
					return;
				}
			}
		}
		
		setVisible(false);
		dispose();

		execute();
	}
	
	public void execute()
	{
		if (method == null) return;
		
		// The function carries its own name, and its parent scope carries the form name. A form
		// name that is not a String becomes null.
		String methodname = (String)method.get("_methodname_", method);
		Object formnameObject = method.getParentScope().get("_formname_", method);
		String formname;
		if (formnameObject instanceof String)
			formname = (String)formnameObject;
		else
			formname = null;
		
		final IClientPluginAccess access = DialogProProvider.getIClientPluginAccess();
		
		Runnable r = new Runnable()
		{
			public void run()
			{
				access.executeMethod(formname,methodname,(Object[])result);
			}
		};
		// Headless clients run the call on the plugin thread pool, and all others run it on the
		// Swing event thread.
		if (GraphicsEnvironment.isHeadless())
			access.getThreadPool().addTask(r);
		else
			SwingUtilities.invokeLater(r);
	}
		
	
	public String[] getParameterNames(String method)
	{
		return super.getParameterNames(method);
	}

	
	public String getSample(String method)
	{
		return super.getSample(method);
	}


	
	public String getToolTip(String method)
	{
		return super.getToolTip(method);
	}
}
