/*
 * A scroll-panel bean that shows the Swing component of one DialogComponent in its viewport and
 * exposes that component to scripts. It starts with a placeholder Label. js_setComponent swaps in
 * a new component, unwraps a JScrollPane so that its view sits directly in this panel's viewport,
 * and then reapplies the stored opacity. setOpaque and setBackground pass their value to the
 * panel, its viewport and the wrapped component when that component is a JComponent. The script
 * transparency and colour accessors route through those two setters, while the record, validation,
 * enabled and visibility hooks do nothing.
 */
package com.norsania.beans.dialogpro;

import com.norsania.plugin.dialogpro.DialogComponent;
import com.norsania.plugin.dialogpro.Label;
import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataui.IServoyAwareBean;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.EnableScrollPanel;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * DialogPro bean class
 */
public class DialogPro extends EnableScrollPanel implements IScriptObject,  IComponent, IServoyAwareBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Placeholder shown in the viewport until a script assigns a component.
	 */
	private DialogComponent component = new Label("no component set", 0);
	/**
	 * Last value passed to setOpaque, false until the first call; js_setComponent reapplies it so
	 * that a newly assigned component takes on the bean's current opacity.
	 */
	private boolean opaque;
	
	/** Constructor for deserialization. */
	public DialogPro() {
		
		super();
		setViewportView(component.getComponent());
	}

	/**
	 * DialogComponent Getter
	 */
	public IDialogProComponent js_getComponent() {
		// Returns the placeholder Label until js_setComponent has been called.
		return component;
	}
	
	/**
	 * Sets the passed component to the bean
	 * @param c
	 */
	public void js_setComponent(DialogComponent c) {
		component = c;
		
		// scroll panes are unwrapped so that their content is shown directly in this bean's viewport
		if(component.getComponent() instanceof JScrollPane ) {
			JScrollPane compScrollPane = (JScrollPane)component.getComponent();
			if(compScrollPane != null) {
				// The scroll pane's first child is normally its viewport, whose first child is the
				// scrolled view; moving that view into this bean's viewport also removes it from
				// the inner pane, because a Swing component has only one parent.
				Component firstComponent = compScrollPane.getComponent(0);
				if(firstComponent instanceof JViewport) {
					JViewport comp = (JViewport)firstComponent;
					Component viewPortContent = comp.getComponent(0);
					setViewportView(viewPortContent);
				}
				else {
					setViewportView(firstComponent);
				}
			}
			
		}
		else {
			setViewportView(component.getComponent());
		}
		// Must follow setViewportView so that the new view, not the previous one, receives the
		// opacity.
		setOpaque(opaque);
		
		
		
	}
	
	/**
	 * Gets the value returned by the set component . 
	 */
	public Object js_getValue() {
		return component.getValue();
	}


	public void initialize(IClientPluginAccess arg0) {
		
	}


	public Class[] getAllReturnedTypes() {
		
		return null;
	}


	public String[] getParameterNames(String arg0) {
		
		return null;
	}


	public String getSample(String arg0) {
		
		return null;
	}

	public String getToolTip(String s) {
			
		
			// Keys are script member names; any other name gets no tooltip.
			if (s.equals("component"))
				return "Gets / Sets the DialogPro component of this bean.";
			else if (s.equals("getValue"))
				return "Returns the value of the component of this bean. The value returned depends on the kind of component that has been assigned to the bean.";
			else
				return null;
		}


	public boolean isDeprecated(String arg0) {
		return false;
	}


	public String getId() {
		return null;
	}


	public void setComponentEnabled(boolean arg0) {
		
	}


	public void setComponentVisible(boolean arg0) {
		
	}

	@Override
	public void setBackground(Color c)
	{
		super.setBackground(c);
		getViewport().setBackground(c);

		// Only JComponent instances carry their own background, so other AWT components keep
		// theirs.
		if (component != null && component.getComponent() instanceof JComponent) ((JComponent) component.getComponent()).setBackground(c);


	}
	
	@Override
	public void setOpaque(boolean isOpaque) {
		opaque = isOpaque;
		super.setOpaque(opaque);
		this.getViewport().setOpaque(opaque);
		if (component != null && component.getComponent() instanceof JComponent) ((JComponent) component.getComponent()).setOpaque(opaque);
	}
	
	public void js_setTransparent(boolean transparent) {
		setOpaque(!transparent);
	}
	
	public boolean js_getTransparent() {
		
		// Reads the panel's own flag, which setOpaque keeps equal to the stored field.
		return !this.isOpaque();
	}
	

	
	public void js_setBgcolor(String name) {
		
		this.setBackground(PersistHelper.createColor(name));
	}
	
	public String js_getBgcolor() {
		
		return PersistHelper.createColorString(getBackground());
	}

	public void setSelectedRecord(IRecord arg0) {
		
	}


	public boolean isReadOnly() {
		return false;
	}


	public void setValidationEnabled(boolean arg0) {
		
	}


	public boolean stopUIEditing(boolean arg0) {
		// Always reports that editing stopped, since nothing here is edited.
		return true;
	}


}
