/*
 * CustomWindow whose show call passes itself and its arguments to SystemWindowDisplay.
 */
package com.norsania.plugin.dialogpro;

public class SystemWindow extends CustomWindow {
	
	private static final long serialVersionUID = -5695311861867354300L;
	
	
	public void js_showWindow(Object[] args) {
		new SystemWindowDisplay(this,args);
	}
}
