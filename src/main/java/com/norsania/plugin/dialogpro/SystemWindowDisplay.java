package com.norsania.plugin.dialogpro;

import javax.swing.JFrame;

public class SystemWindowDisplay {
	/**
	 * These are static, so each new instance replaces the window and arguments used by showDialog.
	 */
	static SystemWindow window;
	static Object[] args;

	public SystemWindowDisplay(SystemWindow sw, Object[] args) {
		window = sw;
		SystemWindowDisplay.args=args;
		// Shown as a CustomWindow: placed by args, closed by its buttons, Escape or the close box.
		sw.js_showDialog(args);
	}
	
	private static void showDialog() {
		// Basic frame and action
		JFrame frame = new JFrame("DialogDemo");
		// Closing this frame exits the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Build spring layout
		window.buildDialogSpring();

		// Display the window.
		frame.pack();
		frame.setVisible(true);
		frame.setContentPane(window.getContentPane());
	}

	public static void main(String[] args) {
		showDialog();
	}

}
