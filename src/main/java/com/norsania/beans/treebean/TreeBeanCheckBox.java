package com.norsania.beans.treebean;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * The TreeBeanCheckBox is just like a normal JCheckBox, but keeps a reference to a TreeBeanRenderer
 * and toggles itself on mouse press
 *
 */
public class TreeBeanCheckBox extends JCheckBox {

	private static final long serialVersionUID = -5664017597011993997L;

	private TreeBeanRenderer actualRenderer;
	
	/**
	 * @clonedesc javax.swing.JCheckBox()
	 */
	public TreeBeanCheckBox() {
	    // Each constructor adds its own toggle listener through super, because the overridden
	    // addMouseListener ignores all listeners.
	    super.addMouseListener( new MouseAdapter() {
	        @Override
	        public void mousePressed(final MouseEvent e) {
	            // Takes focus first so keyboard focus stays with the box that was clicked before
	            // its state is flipped.
	            grabFocus();
	            TreeBeanCheckBox.this.setSelected(!isSelected());
	        }
	    } );
		
	}
	
	/**
	 * @clonedesc javax.swing.JCheckBox(String)
	 */
	public TreeBeanCheckBox(String text) {
		// Goes through the three-argument constructor, which adds the toggle listener; the
		// no-argument constructor adds its own copy.
		this(text, null, false);
	}
	
	/**
	 * @clonedesc javax.swing.JCheckBox(String, boolean)
	 */
	public TreeBeanCheckBox(String text, boolean selected) {
		this(text, null, selected);
	}
	
	/**
	 * @clonedesc javax.swing.JCheckBox(String, Icon, boolean)
	 */
	public TreeBeanCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		 
	    super.addMouseListener( new MouseAdapter() {
	        @Override
	        public void mousePressed(final MouseEvent e) {
	            grabFocus();
	            TreeBeanCheckBox.this.setSelected(!isSelected());
	        }
	    } );
		
	}
	
    /**
     * Any listener added from outside, including ones Swing's UI delegate tries to install, is
     * dropped. This stops a second listener from toggling the box back on the same press.
     */
    @Override
    public void addMouseListener(final MouseListener l) {
        // other mouse listeners are ignored; only the toggle listener added in the constructors is kept
    }
	
	public TreeBeanRenderer getActualTreeRenderer() {
		return actualRenderer;
	}
	
	public void setActualTreeRenderer(TreeBeanRenderer actualTreeRenderer) {
		this.actualRenderer = actualTreeRenderer;
	}
	
}
