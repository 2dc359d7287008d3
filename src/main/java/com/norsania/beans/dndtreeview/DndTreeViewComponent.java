/*
 * Wraps the drag-and-drop tree view in a bordered scroll pane so a dialog can host it, read its
 * selected records as its value, and script its border, transparency and size. The styling and
 * size methods act on the scroll pane, not on the tree. The border getters and setters cast the
 * pane's border to LineBorder, which holds because the constructor and these setters always
 * install a LineBorder. Sizes are stored as preferred sizes, and the max-size setters also raise
 * flags that isMaxHeightSet and isMaxWidthSet report.
 */
package com.norsania.beans.dndtreeview;

import com.norsania.plugin.support.IDialogProComponent;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.border.LineBorder;

/**
 * The Class is part of the DialogPro Plugin.
 */
public class DndTreeViewComponent extends SwingDndDBTreeView implements IDialogProComponent {

	private static final long serialVersionUID = -2830974677384814794L;
	private DialogProJScrollPane scrollpane; 
	/**
	 * Both start false and are set true only by js_setMaxHeight and js_setMaxWidth; nothing here
	 * clears them.
	 */
	private boolean isMaxHeightSet,isMaxWidthSet;
	
	/**
	 * @param access
	 */
	public DndTreeViewComponent(IClientPluginAccess access) {
		super(access);
		// Built around this tree view, so getValue gives its selected records.
		scrollpane = new DialogProJScrollPane(this);
	}

	public Object getValue() {
		return scrollpane.getValue();
	}

	public Component getComponent() {
		if(scrollpane == null)
			scrollpane = new DialogProJScrollPane(this);
		// Setting the viewport on every call makes the pane show whatever getTree returns at that
		// moment.
		scrollpane.setViewportView(getTree());
		return scrollpane;
	}

	public String getLabel() {
		return null;
	}

   
    public boolean isMaxHeightSet() {
    	return isMaxHeightSet;
    }
    public boolean isMaxWidthSet() {
    	return isMaxWidthSet;
    }

    public String js_getBorderColor() {
    	// The pane's border is a LineBorder, from its constructor or from the setters below.
    	LineBorder b = (LineBorder)scrollpane.getBorder();
    	return PersistHelper.createColorString(b.getLineColor());
	}

	public Number js_getBorderThickness() {
    	LineBorder b = (LineBorder)scrollpane.getBorder();
    	return b.getThickness();
	}

	public boolean js_getTransparent() {
		return !scrollpane.isOpaque();
	}
	/**
	 * Turning transparency on also sets both backgrounds to null, so the parent shows through.
	 * Turning it off leaves the backgrounds null.
	 */
	public void js_setTransparent(boolean t) {
		if(t) {
			getTree().setBackground(null);
			scrollpane.setBackground(null);
		}
		getTree().setOpaque(!t);
		scrollpane.setOpaque(!t);
	}

   
    public void js_setBorderColor(String colorString) {
		if(colorString == null)
			return;
		Color color = PersistHelper.createColor(colorString);
    	LineBorder b = (LineBorder)scrollpane.getBorder();
    	// A new border is built because LineBorder has no setters, so the old thickness is copied
    	// across and only the color changes.
    	scrollpane.setBorder(new LineBorder(color,b.getThickness()));
	}

	public void js_setBorderThickness(Number thickness) {
		if(thickness == null)
			return;
    	// intValue truncates, so a thickness of 2.7 gives a 2-pixel line.
    	int t = (thickness).intValue();
    	LineBorder b = (LineBorder)scrollpane.getBorder();
    	scrollpane.setBorder(new LineBorder(b.getLineColor(),t));
	}
	public void js_setMaxHeight(Number height) {
		if(height == null || height.intValue() < 0) 
			return;
		// Only the preferred height changes, so 200x100 with height 50 becomes 200x50. A null or
		// negative height returns early and leaves the flag unset.
		scrollpane.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width,height.intValue()));
		isMaxHeightSet = true;
	}
	public void js_setMaxWidth(Number width) {
		if(width == null || width.intValue() < 0) 
			return;
		scrollpane.setPreferredSize(new Dimension(width.intValue(),scrollpane.getPreferredSize().height));
		isMaxWidthSet = true;
	}
	public void js_setSize(Number width,Number height) {
		if(width == null || width.intValue() < 0 ||
				height == null || height.intValue() < 0) 
			return;
		// Unlike the max setters, this sets no flags.
		scrollpane.setPreferredSize(new Dimension(width.intValue(),height.intValue()));
	}

	/* (non-Javadoc)
	 * @see com.norsania.plugin.support.IDialogProComponent#getToolTip(java.lang.String)
	 */
    @Override
    public String getToolTip(String methodName) {
		// Names not matched here fall through to the superclass tooltip.
		if(methodName.equals("borderColor")) {
			return "Gets / Sets the border color of the component.";			
		}
		if(methodName.equals("borderThickness")) {
			return "Gets / Sets the line thickness of the border in pixel.";			
		}
		if(methodName.equals("setMaxHeight")) {
			return "Sets the the maximum height of the component. If set, the component will not stretch vertically if the dialog is resized.";			
		}
		if(methodName.equals("setMaxWidth")) {
			return "Sets the the maximum width of the component. If set, the component will not stretch horizontally if the dialog is resized.";			
		}
	
    	return super.getToolTip(methodName);
    }
   
	public void js_setHeight(int height) {
		if(height < 0)
			return;
		// Same as js_setMaxHeight but without raising the flag.
		scrollpane.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width,height));
	}
	public void js_setWidth(int width) {
		if(width < 0)
			return;
		scrollpane.setPreferredSize(new Dimension(width,scrollpane.getPreferredSize().height));
	}

	public int js_getHeight() { 
		// getHeight returns a double, which intValue truncates, so 99.9 becomes 99.
		Double h = scrollpane.getPreferredSize().getHeight();
		return h.intValue();
	}
	public int js_getWidth() {
		Double w = scrollpane.getPreferredSize().getWidth();
		return w.intValue();
	}

}
