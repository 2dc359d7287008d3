/*
 * Shows a decoration-free window with a label for a set number of seconds, and a mouse press can
 * close it early. The constructor builds the content and sizes it with pack. setUpLocationAndSize
 * then places it from the optional args (x, y, width, height), relative to the screen or to the
 * client's current window. When dimming is on, the inner Dimmer covers the main frame as its glass
 * pane and puts the original glass pane back on close. A background thread sleeps for the wait
 * time and then closes everything on the Swing event thread.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.plugins.IClientPluginAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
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

/**
 * Splash window with text. Can be used to display information to the user without interaction.
 */
class InfoSplash extends JWindow {

	private static final long serialVersionUID = 9138698600355875636L;
	private JPanel contentPane;
	private JLabel html;
	/**
	 * Created only when dimScreen is true, and the close handlers call it only under that same
	 * flag.
	 */
	private Dimmer dimmer;
	private IClientPluginAccess app;

	/**
	 * Owns the splash by the client's current window and always turns on both close-on-click and
	 * screen dimming.
	 */
	public InfoSplash(IClientPluginAccess app, boolean alingToServoyWindow, int waitTime, String html, boolean showBorder, boolean transparent, Object[] args) {
		this(app, app.getCurrentWindow(), waitTime, html, alingToServoyWindow, showBorder, true, true, transparent, args);
	}

	public InfoSplash(IClientPluginAccess app, Window w, int waitTime, String html, boolean alingToServoyWindow, boolean showBorder, boolean closeOnClick, boolean dimScreen, boolean transparent, Object[] args) {
		super(w);
		this.app = app;
		this.html = new JLabel();
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(10, 20));
		
		// Both the pane and the label are made non-opaque so the clear window background set below
		// can show through them.
		if (transparent) {
			contentPane.setOpaque(false);
			this.html.setOpaque(false);
		}
		if (showBorder) {
			contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder()));
		}

		// JLabel renders the text as HTML when it starts with "<html>".
		this.html.setText(html);

		// Keeps the text at the top when args give a height taller than the packed one.
		this.html.setVerticalAlignment(SwingConstants.TOP);
		contentPane.add(this.html, BorderLayout.CENTER);
		
		// Makes the window itself see-through (a fully transparent window background).
		if(transparent) {
		    setBackground(new Color(0, 0, 0, 0));
		}
		
		// Packing first gives getBounds and the preferred size real values, and
		// setUpLocationAndSize reads both.
		pack();

		setUpLocationAndSize(app, alingToServoyWindow, args);

		// A press anywhere on the window closes it at once. The timer below still runs to its end.
		if (closeOnClick) {
			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					setVisible(false);
					if (dimScreen) {
						dimmer.hideDimmer();
					}
					dispose();
				}
			});
		}

		// Seconds to milliseconds, e.g. 5 gives 5000. A value of 0 closes the window right after
		// it is shown.
		final int pause = waitTime * 1000;
		final Runnable closerRunner = new Runnable() {
			public void run() {
				setVisible(false);
				if (dimScreen) {
					dimmer.hideDimmer();
				}
				dispose();
			}
		};

		// The wait runs on its own thread so the constructor returns at once. invokeAndWait hands
		// the closing to the Swing event thread. A negative waitTime makes Thread.sleep throw, and
		// the exception is only printed, so the window then stays until it is clicked.
		Runnable waitRunner = new Runnable() {
			public void run() {
				try {
					Thread.sleep(pause);
					SwingUtilities.invokeAndWait(closerRunner);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The handlers above read the dimmer field when they run, not when they were built, so
		// creating it here before the window shows is enough.
		if (dimScreen) {
			dimmer = new Dimmer();
			dimmer.showDimmer();
		}
		
		setVisible(true);
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}
    
    /**
     * Each of args[0] to args[3] counts only when it is a Number. A value of -1 means "centre" for
     * x and y and "keep the packed size" for width and height. Example: the window is at (100,50)
     * and 800x600, the splash is 200x80, there are no args and it is aligned. Then x =
     * 800+100-200-20 = 680 and y = 600+50-80-30 = 540.
     */
    protected void setUpLocationAndSize(IClientPluginAccess app, boolean alignToServoyWindow, Object[] args) {
        Dimension windowSize = app.getCurrentWindow().getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle abounds = getBounds();
        Point location = app.getCurrentWindow().getLocation();
        Dimension labelSize = ((JPanel) getContentPane()).getPreferredSize();
        
        
        // The width or height override changes only abounds. The lower-right defaults below still
        // use the preferred size in labelSize.
        if (args != null && args.length > 2 && args[2] != null && (args[2] instanceof Number)
                && ((Number) args[2]).intValue() != -1) {
            abounds.width = ((Number)args[2]).intValue();
        }
        if(args != null && args.length > 3 && args[3] != null && (args[3] instanceof Number) 
                && ((Number) args[3]).intValue() != -1) {
            abounds.height = ((Number)args[3]).intValue();
        }
        
        int x;
        int y;
        // Centring uses the possibly overridden width. For example, args[0] = -1 with width 300 in
        // that 800-wide window at x=100 gives 100 + (800-300)/2 = 350.
        if(args != null && args.length > 0 && (args[0] instanceof Number) && ((Number)args[0]).intValue() != -1) {
            x = ((Number)args[0]).intValue();
            //user given coordinates are relative to servoy window
            if (alignToServoyWindow) {
                x += location.x;
            } 
        } else if(args != null && args.length > 0 && (args[0] instanceof Number) && ((Number)args[0]).intValue() == -1 ) {
            //center horizontally
            if (alignToServoyWindow) {
                //center in main frame 
                x = location.x + (windowSize.width-abounds.width)/2;
            } else {
                //center on screen
                x = (screenSize.width - abounds.width) / 2;
            }
        } else {
            //default behavior: lower right
            if (alignToServoyWindow) {
                x = windowSize.width + location.x - labelSize.width - 20;
            } else {
                x = screenSize.width - labelSize.width - 20;
            }
        }
        if(args != null && args.length > 1 && (args[1] instanceof Number) && ((Number)args[1]).intValue() != -1) {
            y = ((Number)args[1]).intValue();
            //user given coordinates are relative to servoy window
            if (alignToServoyWindow) {
                y += location.y;
            }
        } else if(args != null && args.length > 1 && (args[1] instanceof Number) && ((Number)args[1]).intValue() == -1 ) {
            //center vertically
            if (alignToServoyWindow) {
                //center in main frame 
                y = location.y + (windowSize.height - abounds.height) / 2;
            } else {
                //center on screen
                y = (screenSize.height - abounds.height) / 2;
            }
        } else {
            if(alignToServoyWindow) {
                y = windowSize.height + location.y - labelSize.height - 30;
            } else {
                // The on-screen default leaves a 60-pixel bottom margin, while the window-aligned
                // one uses 30.
                y = screenSize.height - labelSize.height - 60;
            }
        }
        location.x = x;
        location.y = y;
        // setBounds applies the size together with the old position, and setLocation then moves
        // the window to the computed point.
        setBounds(abounds);
        setLocation(location);
    }

    /**
     * Half-transparent overlay that takes the place of the main frame's glass pane while the
     * splash is up.
     */
    private class Dimmer extends JPanel {
		private static final long serialVersionUID = 2559765063317873313L;
		private Component servoyGlassPane;
		public Dimmer() {
			setOpaque(false);
			setLayout(null);
			// Keeps the frame's own glass pane so hideDimmer can put it back.
			servoyGlassPane = app.getMainApplicationFrame().getGlassPane();
		}
		@Override
		protected void paintComponent(Graphics g) {
			// Float alpha 0.5 paints black at half strength over the whole frame.
			g.setColor(new Color(0,0,0,.5f));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		public void showDimmer() {
			// The revalidate and repaint calls make the frame lay out and draw the new glass pane
			// straight away.
			app.getMainApplicationFrame().setGlassPane(this);
			setVisible(true);
			revalidate();
			app.getMainApplicationFrame().getRootPane().revalidate();
			app.getMainApplicationFrame().repaint();
		}
		public void hideDimmer() {
			setVisible(false);
			app.getMainApplicationFrame().repaint();
			app.getMainApplicationFrame().setGlassPane(servoyGlassPane);
		}
	}
}
