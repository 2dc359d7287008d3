/*
 * A Swing panel that hosts a mac-style bottom bar, with a centred emphasized label and a row of
 * gradient tool buttons on its left, exposed to Servoy as a scriptable bean. The label, bar size
 * and list of left-side tools are held in fields, and label or tool changes rebuild the whole bar
 * from them through buildComponent. The constructor adds the gear, minus and plus buttons before
 * the first build. The Servoy callbacks for records, read-only state and editing return fixed
 * results.
 */
package com.norsania.beans.macwidgets;

import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.explodingpixels.macwidgets.MacButtonFactory;
import com.explodingpixels.macwidgets.MacIcons;
import com.explodingpixels.macwidgets.MacWidgetFactory;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataui.IServoyAwareBean;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MacBottomBar extends JPanel implements IScriptObject, IComponent, IServoyAwareBean
{

	private static final long serialVersionUID = 1L;
	private BottomBar bottomBar;
	/**
	 * Default attributes
	 */
	private JLabel centerLabel = MacWidgetFactory.createEmphasizedLabel("Sample label");
	private BottomBarSize bottomBarSize = BottomBarSize.SMALL;
	/**
	 * Grows by three buttons per js_addLeftButton call and is never cleared, so the tools persist
	 * across rebuilds; after the constructor plus one scripted call, the bar shows six buttons.
	 */
	private ArrayList<JComponent> leftTools = new ArrayList<JComponent>();
	
	
	public MacBottomBar()
	{
		
		setDoubleBuffered(false);
		
		js_addLeftButton();
		buildComponent();
		
	}
	/**
	 * Discards the current children and builds a fresh BottomBar from the current fields.
	 * removeAll keeps repeated calls from stacking bars, and revalidate and repaint make the swap
	 * visible.
	 */
	private void buildComponent()
	{
		// Standard layout; the bar built before is replaced.
		this.removeAll();
		this.setLayout(new BorderLayout());
		
		
		bottomBar = new BottomBar(bottomBarSize);
		if(centerLabel != null)
			bottomBar.addComponentToCenter(centerLabel);
		if(leftTools.size()>0)
			for(JComponent comp : leftTools)
				bottomBar.addComponentToLeft(comp);
		
		// PAGE_START pins the bar to the top edge at its preferred height, leaving the rest of the
		// panel empty.
		this.add(bottomBar.getComponent(), BorderLayout.PAGE_START);
		revalidate();
		repaint();
	}

	public void js_addLeftButton()
	{
		JComponent button = MacButtonFactory.createGradientButton(MacIcons.GEAR,null);
		leftTools.add(button);
		
		JComponent minusbutton = MacButtonFactory.createGradientButton(MacIcons.MINUS,null);
		leftTools.add(minusbutton);
		
		JComponent plusbutton  = MacButtonFactory.createGradientButton(MacIcons.PLUS,null);
		leftTools.add(plusbutton);
		

		this.buildComponent();
	}
	

	/**
	 * Transparency is stored as the inverse of Swing's opaque flag, so there is no separate field
	 * to keep in sync.
	 */
	public void setTransparent(boolean transparent)
	{
		this.setOpaque(!transparent);
	}
	public boolean getTransparent()
	{
		return !this.isOpaque();
	}
	
	public void setLabel(String text)
	{
		// A new label is created instead of changing the text of the old one, which is why the bar
		// has to be rebuilt to show it.
		centerLabel = MacWidgetFactory.createEmphasizedLabel(text);
		this.buildComponent();		
	}
	public String getLabel()
	{
		return centerLabel.getText();
	}
	
	public void js_setLabel(String label) {
		this.setLabel(label);
	}
	public String js_getLabel() {
		return this.getLabel();
	}
	/*
	 * Implementing interface methods.
	 */
	@Override
	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	@Override
	public String[] getParameterNames(String method)
	{
		return null;
	}

	@Override
	public String getSample(String method)
	{
		return null;
	}

	@Override
	public String getToolTip(String method)
	{
		return null;
	}

	@Override
	public boolean isDeprecated(String method)
	{
		return false;
	}
	@Override
	public String getId() {
		
		return null;
	}
	/**
	 * make sure we can disable the component when we use it in the solution. 
	 * java JPanel component uses super.setEnabled(isEnable) functionality so
	 * we name it a different name.
	 */
	@Override
	public void setComponentEnabled(boolean isEnable) {
		super.setEnabled(isEnable);
		
	}
	/**
	 * make sure we can show/hide the component from the solution. 
	 * java JPanel component uses super.setVisible(isVisible) functionality so
	 * we name it a different name.
	 */
	@Override
	public void setComponentVisible(boolean isVisible) {
		super.setVisible(isVisible);
		
	}
	
	@Override
	public void initialize(IClientPluginAccess iClientPluginAccess) {
		
		
	}

	@Override
	public void setSelectedRecord(IRecord record) {
		
		
	}

	@Override
	public boolean isReadOnly() {
		
		return false;
	}

	@Override
	public void setValidationEnabled(boolean enable) {
		
		super.setEnabled(enable);
	}

	@Override
	public boolean stopUIEditing(boolean b) {
		
		return true;
	}


}
