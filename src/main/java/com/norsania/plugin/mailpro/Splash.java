/*
 * Shows a borderless window with the given text near the bottom-right of the client window or the
 * screen, and closes it on a mouse press or after a delay. The text goes into a JLabel, so HTML
 * markup is rendered. The delay runs on its own thread, which sleeps and then closes the window on
 * the Swing event thread.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.plugins.IClientPluginAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class Splash extends JWindow {
	private static final long serialVersionUID = 9138698600355875636L;
	private JPanel contentPane;
	private JLabel html = new JLabel();

	public Splash(IClientPluginAccess app, final boolean alingToServoyWindow, final int waitTime, final String html) {
		// Converts seconds to milliseconds (5 becomes 5000) and uses the current client window as
		// owner.
		this(app, app.getCurrentWindow(), waitTime*1000, html, alingToServoyWindow);
	}

	/** Construct a splash screen that will be visible for
	 *  waitTime milliseconds.
	 */
	public Splash(IClientPluginAccess app, Window w, final int waitTime, final String bodyText, boolean alingToServoyWindow) {
		super(w);

		//Use the content pane to hold the borders and the label
		contentPane = (JPanel) getContentPane();

		//configure the content panel
		contentPane.setLayout(new BorderLayout(10,20));
		contentPane.setBackground(Color.WHITE);
		contentPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createLoweredBevelBorder()));

		html.setText(bodyText);
		html.setVerticalAlignment(SwingConstants.TOP);

		contentPane.add(html, BorderLayout.CENTER);

		// pack must run first so that the preferred size used for placement reflects the text.
		pack();
		Dimension labelSize = contentPane.getPreferredSize();

		if (alingToServoyWindow) {
			Point loc = app.getCurrentWindow().getLocationOnScreen();
			Dimension screenSize = app.getCurrentWindow().getSize();
			// Turns the window size into bottom-right corner coordinates: a window at (100,50)
			// sized 800x600 with a 300x100 label gives a location of (590,520).
			screenSize.height += loc.y;
			screenSize.width += loc.x;
			setLocation(screenSize.width - labelSize.width - 10, screenSize.height - labelSize.height - 30);
		}
		else {
			// place the JWindow instance near the bottom-right corner of the screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// On a 1920x1080 screen, a 300x100 label lands at (1610,920).
			setLocation(screenSize.width - labelSize.width - 10, screenSize.height - labelSize.height - 60);
		}

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setVisible(false);
				dispose();
			}
		});

		final int pause = waitTime;
		final Runnable closerRunner = new Runnable() {
			public void run() {
				setVisible(false);
				dispose();
			}
		};
		Runnable waitRunner = new Runnable() {
			public void run() {
				try {
					Thread.sleep(pause);
					// invokeAndWait runs the close on the event thread, where Swing components are
					// meant to be changed.
					SwingUtilities.invokeAndWait(closerRunner);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The window is shown before the timer thread starts, so the delay counts from display.
		setVisible(true);
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}
}
