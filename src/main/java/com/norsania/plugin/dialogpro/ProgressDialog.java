package com.norsania.plugin.dialogpro;

import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.mozilla.javascript.Function;

/**
 * The ProgressDialog has monitoring capabilities. Its purpose is to display the progress of some operation, with the option to cancel the operation. <br>
 * If enabled, the cancel button of the dialog can be used to find out whether the user requested to cancel the operation (see isCanceled()).<br>
 */
public class ProgressDialog extends JDialog implements IScriptObject, ActionListener {
	private static final long serialVersionUID = 8171953035058915827L;
	private Component parent;
	protected JProgressBar progressBar;
	private JButton cancelButton;
	private String title;
	private JLabel statusLabel = new JLabel();
	private JLabel messageLabel = new JLabel();
	private boolean resizable = true;
	private boolean isCanceled = false;

	private Icon icon;
	private JPanel progressPane;
	private FlowLayout buttonLayout;
	private boolean statusAdded = false;
	private boolean isShown = false;
	private boolean isEverShown = false;
	private boolean showWaitCursor = true;
	private int onClose = WindowConstants.DISPOSE_ON_CLOSE;
	private Object[] positionArgs;

	private ArrayList<JButton> extraButtons = new ArrayList<JButton>();;
	private ArrayList<Function> methods = new ArrayList<Function>();;
	private ArrayList<Object[]> methodArgs = new ArrayList<Object[]>();;

	/**
	 * Creates the progress dialog. After creating the progress dialog, you can set up appropriate parameters and display it using the showDialog
	 * method.
	 * 
	 * <pre>
	 * var pd = plugins.dialogpro.createProgressDialog();
	 * </pre>
	 * 
	 * @sample var pd = plugins.dialogpro.createProgressDialog();
	 */
	public ProgressDialog() {
	}

	public ProgressDialog(Frame frame) {
		this(frame, false, null, null, null, false);

	}

	public ProgressDialog(Frame frame, boolean modal) {
		this(frame, false, null, null, null, modal);

	}

	public ProgressDialog(Frame frame, boolean indeterminate, Number min, Number max, Number value, boolean modal) {
		super(frame, modal);
		parent = frame;
		progressBar = new JProgressBar();
		if (indeterminate) {
			progressBar.setIndeterminate(true);
		} else if (min != null && max != null) {
			progressBar.setMinimum(min.intValue());
			progressBar.setMaximum(max.intValue());
			if (value != null) {
				progressBar.setValue(value.intValue());

			}
		}

	}

	public ProgressDialog(Dialog dialog, boolean modal) {
		this(dialog, false, null, null, null, modal);

	}

	public ProgressDialog(Dialog dialog, boolean indeterminate, Number min, Number max, Number value, boolean modal) {
		super(dialog, modal);
		parent = dialog;
		progressBar = new JProgressBar();
		if (indeterminate) {
			progressBar.setIndeterminate(true);
		} else if (min != null && max != null) {
			progressBar.setMinimum(min.intValue());
			progressBar.setMaximum(max.intValue());
			if (value != null) {
				progressBar.setValue(value.intValue());

			}
		}

	}

	/**
	 * Adds an extra button to the dialog with the given text. If a method is provided, that method will be called if the user hits the button passing the optional arguments. The Button should be
	 * added before the ProgressDialog is shown. Otherwise the adding of the extra Buttons will have no effect.
	 * 
	 * @sampleas showDialog(Object [])
	 * @param args Array of Arguments containing:
	 * <ul>
	 * <li>
	 * String text: The text of the button i18n is supported for this value. </li><li>
	 * Function [methodToCall] (optional): If a method is provided, that method will be called if the user hits the button.</li><li>
	 * Object[] [methodArguments] (optional): These arguments will be passed to the provided method.</li></ul>
	 * @see ProgressDialog#execute(Function, Object[])
	 */
	public void js_addButton(Object[] args) {
		// Calls without a text string as the first argument are ignored. A second argument that is
		// not a function, or a third that is not an array, is treated as absent.
		if (args == null || args.length == 0 || !(args[0] instanceof String)) {
			return;
		}
		String text = (String) args[0];
		Function method = null;
		Object[] margs = null;
		if (args.length > 1 && args[1] instanceof Function) {
			method = (Function) args[1];
		}
		if (args.length > 2 && args[2] instanceof Object[]) {
			margs = (Object[]) args[2];
		}

		addButton(text, method, margs);
	}

	private void addButton(String text, Function methodToCall, Object[] args) {
		// The button stays in the list for the dialog's lifetime and is placed only when the
		// dialog is built, so it appears only if added before the build.
		JButton newButton = new JButton(DialogProProvider.resolveText(text, true));
		extraButtons.add(newButton);
		newButton.addActionListener(this);
		methods.add(methodToCall);
		methodArgs.add(args);

	}

	/**
	 * Gets the indeterminate property of the progress bar, which determines whether the progress bar is in determinate or indeterminate mode. An indeterminate progress bar continuously displays
	 * animation indicating that an operation of unknown length is occurring. By default, this property is <code>false</code>.
	 * 
	 * @return the value of the indeterminate property
	 */
	public boolean js_getIndeterminate() {
		return progressBar.isIndeterminate();
	}

	/**
	 * Returns true if the user hits the Cancel button in the progress dialog.
	 * 
	 * @return true if the user hits the Cancel button in the progress dialog
	 */
	public boolean js_isCanceled() {
		return isCanceled;
	}

	/**
	 * Gets the progress bar's maximum value.
	 * 
	 * @return the maximum value of the progress bar
	 */
	public int js_getMaximum() {
		return progressBar.getMaximum();
	}

	/**
	 * Gets the message shown above the progress bar.
	 * 
	 * @return	message to be displayed
	 */
	public String js_getMessage() {
		return messageLabel.getText();
	}

	/**
	 * Gets the progress bar's minimum value.
	 * 
	 * @return the minimum value of the progress bar
	 */
	public int js_getMinimum() {
		return progressBar.getMinimum();
	}

	/**
	 * @clonedesc js_setOnClose(int)
	 * @sampleas js_setOnClose(int)
	 */
	public int js_getOnClose() {
		return onClose;
	}

	/**
	 *  Gets the resizable property of the dialog.
	 * 
	 *  @return true if the dialog is resizable by the user, false otherwise.
	 */
	public boolean js_getResizable() {
		return resizable;
	}

	/**
	 * @clonedesc js_setShowCancelButton(boolean)
	 * @sampleas js_setShowCancelButton(boolean)
	 */
	public boolean js_getShowCancelButton() {
		if (cancelButton != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the value of the stringPainted property, which determines whether the progress bar should render a progress string.  The default is false; the progress bar does not render a string.
	 */
	public boolean js_getStringPainted() {
		return progressBar.isStringPainted();
	}

	/**
	 * @clonedesc js_setTitle(String)
	 * @sampleas js_setTitle(String)
	 */
	public String js_getTitle() {
		return title;
	}

	/**
	 * @clonedesc js_setValue(int)
	 * @sampleas js_setValue(int)
	 */
	public int js_getValue() {
		return progressBar.getValue();
	}

	/**
	 * @clonedesc js_setWaitCursor(boolean)
	 * @sampleas js_setWaitCursor(boolean)
	 */
	public boolean js_getWaitCursor() {
		return showWaitCursor;
	}

	/**
	 * Sets the icon shown beside the progress bar.
	 */
	public void js_setIcon(Object args) {
		icon = DialogProProvider.getIconFromArgs(args);
	}

	/**
	 * Sets the indeterminate property of the progress bar, which determines whether the progress bar is in determinate or indeterminate mode. An indeterminate progress bar continuously displays
	 * animation indicating that an operation of unknown length is occurring. By default, this property is <code>false</code>.
	 */
	public void js_setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	/**
	 * Sets the progress bar's maximum value stored in the progress bar's bounded range model.
	 * 
	 * @param maximum an integer specifying the maximum value
	 */
	public void js_setMaximum(int maximum) {
		progressBar.setMaximum(maximum);
	}

	/**
	 * Sets the message above the bar.
	 * 
	 * @param message string to be displayed above the progress bar
	 */
	public void js_setMessage(String message) {
		messageLabel.setHorizontalTextPosition(JLabel.LEFT);
		messageLabel.setText(DialogProProvider.resolveText(message, true));
	}

	/**
	 * Sets the progress bar's minimum value stored in the progress bar's bounded range model.
	 * 
	 * @param minimum an integer specifying the minimum value
	 */
	public void js_setMinimum(int minimum) {
		progressBar.setMinimum(minimum);
	}

	/**
	 * Sets the behavior when the user clicks on the close box to either "CLOSE" or "IGNORE" (see Constants). In the case of "IGNORE" the dialog will not be closed.
	 * 
	 * @sampleas js_setTitle(String)
	 * @param onClose new operation mode
	 */
	public void js_setOnClose(int onClose) {
		this.onClose = onClose;
		// The value is also stored, because buildDialog applies it again and showIt checks it to
		// decide whether to add the closing listener.
		setDefaultCloseOperation(onClose);
	}

	/**
	 * Indicate the progress of the operation being monitored. Values greater than the maximum are ignored. The optional statusText specifies the additional note that
	 * is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.
	 * 
	 * @sampleas showDialog(Object [])
	 * @param args Array of Arguments containing:
	 * <ul>
	 * <li>
	 * int value: Enter something to set the progress.</li><li>
	 * [String statusText] (optional): Specifies the additional note that is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a
	 * multiple-file copy. </li></ul>
	 * 
	 */
	public void js_setProgress(Object[] args) {

		// Once the dialog has been shown and then hidden (by cancel or hideDialog), progress
		// updates are dropped so the dialog does not reopen. Before the first show, a call goes
		// through and opens a determinate dialog.
		if (isEverShown && !isShown) return;
		// Indeterminate bars ignore progress values; they are shown by showDialog instead.
		if (progressBar.isIndeterminate()) return;

		if (args == null || args.length == 0 || !(args[0] instanceof Number)) {
			return;
		}
		int value = ((Number) args[0]).intValue();
		String message = null;
		if (args.length > 1 && args[1] instanceof String) {
			message = (String) args[1];
		}

		setProgress(value, message);

	}

	/**
	 * If true, the cursor changes to wait cursor while the dialog is shown (defaults to true).
	 * 
	 * @sampleas setIsCanceled(boolean)
	 */
	public void js_setWaitCursor(boolean waitCursor) {
		this.showWaitCursor = waitCursor;
	}

	/**
	 * Indicate the progress of the operation being monitored. Values greater than the maximum are ignored. The optional statusText specifies the additional note that
	 * is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.
	 * 
	 * @param value the new progress value
	 * @param statusText the additional note that is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.
	 */
	public void setProgress(int value, String statusText) {
		
		// Values above the maximum are dropped without updating the bar or opening the dialog. A
		// value equal to the maximum is still applied.
		if (value > progressBar.getMaximum()) {
			return;
		}
		progressBar.setValue(value);
		// A determinate dialog is built and displayed on the first accepted progress value, so
		// showDialog only stores position arguments for it. The isEverShown check keeps later
		// calls from rebuilding the content.
		if (!progressBar.isIndeterminate() && !isEverShown) {
			buildDialog();
			showIt();
		}
		if (statusText != null) {
			addStatus(statusText);
		}
	}

	/**
	 * Adds or updates the status line under the message. The label is inserted into the pane only
	 * once per build; buildDialog resets statusAdded so it is reinserted into the new pane after a
	 * rebuild.
	 */
	private void addStatus(String status) {
		// the status is only shown while the dialog is displayed
		if (!isShown) return;
		if (!statusAdded) {
			statusAdded = true;
			statusLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			statusLabel.setText(DialogProProvider.resolveText(status, true));

			// The status label is inserted above the last three components of the progress pane:
			// the message/bar spacer, the progress bar and the bottom rigid area added by
			// buildDialog. With a message present the pane holds top spacer, message, 5px spacer,
			// bar, bottom spacer, so the label lands after the message spacer and before the bar.
			// Changing the component order in buildDialog shifts this index.
			progressPane.add(statusLabel, progressPane.getComponentCount() - 3);

			// extra spacing when there is no message above the bar
			if (messageLabel.getText() == null) {
				// Same offset of three as the status label, so this 5px gap goes between the
				// status label and the bar when no message was set.
				progressPane.add(Box.createRigidArea(new Dimension(0, 5)), progressPane.getComponentCount() - 3);
				validate();
			}
			int[] sizes = calculateMaxSizes();


			// calculateMaxSizes adds 10 to the min and preferred widths, so 10 is taken back here;
			// for example a 250px preferred width comes back as 260 and is set to 250 on the
			// label. The maximum carries no padding and is used as returned.
			int min = sizes[0] - 10;
			int pref = sizes[1] - 10;
			int max = sizes[2];


			statusLabel.setMinimumSize(new Dimension(min, statusLabel.getMinimumSize().height));
			statusLabel.setPreferredSize(new Dimension(pref, statusLabel.getPreferredSize().height));
			statusLabel.setMaximumSize(new Dimension(max, statusLabel.getMaximumSize().height));

			// Re-packs and re-centres after the label changes the pane's height, so the dialog
			// grows to fit the new line.
			if (isVisible() || isShown) {
				pack();
				setUpLocationAndSize();
			}
		} else {
			String statusString = DialogProProvider.resolveText(status, true);
			statusLabel.setText(statusString);
		}
	}

	/**
	 *  Sets the resizable property of the dialog.
	 *  
	 *  @param resizable true to make the dialog resizable by the user, false otherwise.
	 */
	public void js_setResizable(boolean resizable) {
		setResizable(resizable);
		this.resizable = resizable;
	}

	/**
	 * Sets the cancel button's visibility. If false, no cancel button will be shown.
	 * 
	 * @param showCancelButton
	 */
	public void js_setShowCancelButton(boolean showCancelButton) {
		if (showCancelButton) {
			// A new button is created on each call with the look and feel's cancel text; it takes
			// effect on the next build.
			cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		} else {
			cancelButton = null;
		}
	}

	/**
	 * Specifies the additional note that is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.
	 * 
	 * @param status the additional note that is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.
	 */
	public void js_setStatusText(String status) {
		addStatus(status);
	}

	/**
	 * Sets the value of the stringPainted property, which determines whether the progress bar should render a progress string.  The default is false; the progress bar does not render a string.
	 * 
	 * @param stringPainted the value of the stringPainted property
	 */
	public void js_setStringPainted(boolean stringPainted) {
		progressBar.setStringPainted(stringPainted);
	}

	/**
	 * Sets the title of the dialog.
	 * 
	 * @param title the title of the dialog
	 */
	public void js_setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the progress bar's current value stored in the progress bar's bounded range model.
	 * 
	 * @param value an integer specifying the current value of the model
	 */
	public void js_setValue(int value) {
		setProgress(value, null);
	}

	/**
	 * Shows the dialog. If the progress bar is indeterminate, it will be shown immediately. Determinated progress bars will display only after the first call of setProgress().
	 * 
	 * @param args Array of Arguments containing:
	 * 
	 * <ul>
	 * <li>
	 * [int x] (optional): The x position.</li><li>
	 * [int y] (optional): The y position.</li><li>
	 * [int width] (optional): The width.</li><li>
	 * [int height] (optional): The height.</li></ul>
	
	 * If x or y are not provided, the dialog is centered over its parent window in that direction.
	 */
	public void js_showDialog(Object[] args) {
		positionArgs = args;

		buildDialog();
		if (progressBar.isIndeterminate()) {
			this.showIt();
		}
	}

	/**
	 * Hides the dialog.
	 */
	public void js_hideDialog() {
		hideIt(true);
	}

	/**
	 * Rebuilds the whole content pane from the current settings; it may run twice for a
	 * determinate bar (once in showDialog, once on the first progress value). Layout in the
	 * progress pane ends up as: top 10px spacer, optional message, optional 5px spacer, bar,
	 * bottom 10px spacer.
	 */
	private void buildDialog() {

		Container contentPane = this.getContentPane();

		contentPane.removeAll();

		statusAdded = false;

		setDefaultCloseOperation(onClose);

		if (title == null) {
			// Without an explicit title the current solution name is used; an explicit title goes
			// through i18n resolution.
			setTitle(DialogProProvider.getIClientPluginAccess().getSolutionName());
		} else {
			setTitle(DialogProProvider.resolveText(title, false));
		}

		JLabel iconLabel = null;

		JPanel iconContentPane = null;
		if (icon != null) {
			FlowLayout il = new FlowLayout(FlowLayout.LEADING, 10, 10);
			iconContentPane = new JPanel();
			iconContentPane.setLayout(il);

			iconLabel = new JLabel(icon);
			iconContentPane.add(iconLabel);
			if (iconContentPane != null) {
				iconContentPane.setOpaque(true);
			}

			contentPane.add(iconContentPane, BorderLayout.BEFORE_LINE_BEGINS);
		}

		// Widths are computed before the labels are resized, so the message label, bar and later
		// the status label share one width, at least 200px plus 10.
		int[] sizes = calculateMaxSizes();
		int min = sizes[0];
		int pref = sizes[1];
		int max = sizes[2];

		setResizable(resizable);

		progressPane = new JPanel();

		progressPane.setLayout(new BoxLayout(progressPane, BoxLayout.PAGE_AXIS));
		progressPane.setOpaque(true);

		if (messageLabel.getText() != null) {
			messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			messageLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

			messageLabel.setMinimumSize(new Dimension(min, messageLabel.getMinimumSize().height));
			messageLabel.setPreferredSize(new Dimension(pref, messageLabel.getPreferredSize().height));
			messageLabel.setMaximumSize(new Dimension(max, messageLabel.getMaximumSize().height));


			progressPane.add(messageLabel);
		}

		progressBar.setAlignmentX(JComponent.LEFT_ALIGNMENT);

		progressBar.setMinimumSize(new Dimension(min, progressBar.getMinimumSize().height));
		progressBar.setPreferredSize(new Dimension(pref, progressBar.getPreferredSize().height));
		progressBar.setMaximumSize(new Dimension(max, progressBar.getMaximumSize().height));

		progressPane.add(progressBar);
		progressPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		contentPane.add(progressPane, BorderLayout.CENTER);

		buttonLayout = new FlowLayout();
		JPanel buttonPanel = new JPanel(buttonLayout);

		contentPane.add(buttonPanel, BorderLayout.AFTER_LAST_LINE);

		if (cancelButton != null) {
			// The listener is added on every build, so a cancel button reused across several
			// builds gets one listener per build and reports each click more than once.
			cancelButton.addActionListener(this);

			buttonPanel.add(cancelButton);

		}

		if (extraButtons.size() > 0) {
			Iterator<JButton> iter = extraButtons.iterator();
			while (iter.hasNext()) {
				JButton element = iter.next();
				buttonPanel.add(element);
			}
		}

		// Index 0 puts the spacer above the message or bar. The bottom spacer goes after
		// everything else; the 5px spacer at index 2 then sits between the message and the bar.
		progressPane.add(Box.createRigidArea(new Dimension(0, 10)), 0);
		progressPane.add(Box.createRigidArea(new Dimension(0, 10)), progressPane.getComponentCount());
		if (messageLabel.getText() != null) {
			progressPane.add(Box.createRigidArea(new Dimension(0, 5)), 2);
		}
	}

	/**
	 * Looks up the script function's name through its "_methodname_" property and runs it by that
	 * name through the client plugin access, passing the stored arguments. In a headless
	 * environment it is queued on the client's thread pool; otherwise it runs later on the Swing
	 * event thread. Does nothing for a null function, so buttons added without a method only show
	 * text.
	 */
	public void execute(Function method, final Object[] args) {
		if (method == null) return;

		final String methodname = (String) method.get("_methodname_", method);

		final IClientPluginAccess access = DialogProProvider.getIClientPluginAccess();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				access.executeMethod(null, methodname, args);
			}
		};
		if (GraphicsEnvironment.isHeadless()) {
			access.getThreadPool().addTask(r);
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Both flags are set before the window appears, so progress and status calls made right after
	 * showing already see the dialog as shown. The window is made visible later on the event
	 * thread together with the wait cursor.
	 */
	private void showIt() {

		isShown = true;
		isEverShown = true;

		pack();
		setUpLocationAndSize();

		// For dispose-on-close, closing the window also restores the default cursor on both the
		// parent and the dialog, since the wait cursor set on showing would otherwise stay on the
		// parent.
		if (onClose == WindowConstants.DISPOSE_ON_CLOSE) {
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent we) {
					parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					dispose();
				}
			});
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				setVisible(true);
			}
		});
	}

	/**
	 * Allows to set the isCanceled state of the dialog to false by providing false. This makes it possible to continue with the dialog after a user canceled it.
	 * 
	 * @param isCanceled
	 */
	public void js_setIsCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	/**
	 * isShown is cleared at once, while the cursor reset, hiding and optional dispose run later on
	 * the event thread. Cancel passes false, so the window is hidden but not disposed.
	 */
	private void hideIt(final boolean dispose) {
		isShown = false;

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				setVisible(false);

				if (dispose) {
					dispose();
				}
			}
		});
	}

	/**
	 * Returns {min, pref, max} widths over the bar and both labels. Min and preferred start at 200
	 * and get 10 added, so each is at least 210; max is the largest maximum width with no padding.
	 */
	private int[] calculateMaxSizes() {
		Dimension min = new Dimension(200, 0);
		Dimension pref = new Dimension(200, 0);
		Dimension max = new Dimension(0, 0);

		Object[] items = { progressBar, messageLabel, statusLabel };

		for (int i = 0; i < items.length; i++) {

			JComponent comp = (JComponent) items[i];

			if (comp.getMinimumSize().width > min.width) {
				min.width = comp.getMinimumSize().width;
			}
			if (comp.getPreferredSize().width > pref.width) {
				pref.width = comp.getPreferredSize().width;
			}
			if (comp.getMaximumSize().width > max.width) {
				max.width = comp.getMaximumSize().width;
			}
		}

		min.width += 10;
		pref.width += 10;

		return new int[] { min.width, pref.width, max.width };
	}

	private void printComponents(JPanel contentPane) {

		for (int i = 0; i < progressPane.getComponentCount(); i++) {

			JComponent comp = (JComponent) contentPane.getComponent(i);

			DialogProProvider.output("Component " + contentPane.getComponent(i).getClass() + ":" + i);
			DialogProProvider.output("");
			DialogProProvider.output("\tMinimum width " + comp.getMinimumSize().width);
			DialogProProvider.output("\tMinimum height " + comp.getMinimumSize().height);

			DialogProProvider.output("\tPreferred width " + comp.getPreferredSize().width);
			DialogProProvider.output("\tPreferred height " + comp.getPreferredSize().height);

			DialogProProvider.output("\tMaximum width " + comp.getMaximumSize().width);
			DialogProProvider.output("\tMaximum height " + comp.getMaximumSize().height);

			DialogProProvider.output("");
		}
	}

	/**
	 * Explicit width and height from showDialog replace the packed size before centring, so
	 * centring uses the final size. Missing x or y centres the dialog over the parent on that
	 * axis: a 800px-wide parent at x=100 with a 300px dialog gives x = 100 + (800 - 300) / 2 =
	 * 350.
	 */
	private void setUpLocationAndSize() {

		Dimension dim = parent.getSize();
		Rectangle abounds = this.getBounds();
		Point location = parent.getLocation();

		int width = abounds.width;
		int height = abounds.height;
		int x, y;

		// Width and height are read from positions 2 and 3, x and y from 0 and 1, matching the
		// showDialog argument order.
		if (positionArgs != null && positionArgs.length > 2 && positionArgs[2] != null && positionArgs[2] instanceof Number) {
			width = ((Number) positionArgs[2]).intValue();
			abounds.width = width;
		}
		if (positionArgs != null && positionArgs.length > 3 && positionArgs[3] != null && positionArgs[3] instanceof Number) {
			height = ((Number) positionArgs[3]).intValue();
			abounds.height = height;
		}

		if (positionArgs != null && positionArgs.length > 0 && positionArgs[0] instanceof Number) {
			x = ((Number) positionArgs[0]).intValue();
		} else {
			x = location.x + (dim.width - abounds.width) / 2;
		}

		if (positionArgs != null && positionArgs.length > 1 && positionArgs[1] instanceof Number) {
			y = ((Number) positionArgs[1]).intValue();
		} else {
			y = location.y + (dim.height - abounds.height) / 2;
		}

		location.x = x;
		location.y = y;

		setBounds(abounds);
		setLocation(location);
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		if (method.equals("addButton")) {
			return new String[] { "String text", "[Function methodToCall]", "[Object[] methodArguments]" };
		} else if (method.equals("setProgress")) {
			return new String[] { "int value", "[String statusText]" };
		} else if (method.equals("setStatusText")) {
			return new String[] { "statusText" };
		} else if (method.equals("setIcon")) {
			return DialogProProvider.getParameterNamesForMethod(method);
		} else if (method.equals("showDialog")) {
			return new String[] { "[int x]", "[int y]", "[int width]", "[int height]" };
		} else if (method.equals("setIsCanceled")) {
			return new String[] { "isCanceled" };
		}
		return null;
	}

	public String getSample(String method) {
		return DialogProProvider.getSampleCodeForMethod("ProgressDialog");
	}

	public String getToolTip(String method) {
		if (method.equals("indeterminate")) {
			return new String("Gets / Sets the indeterminate property of the progress bar, which determines whether the progress bar is in determinate or indeterminate mode.");
		} else if (method.equals("maximum")) {
			return new String("Gets / Sets the progress bar's maximum value.");
		} else if (method.equals("message")) {
			return new String("Gets / Sets the message text shown above the progress bar. Accepts HTML and i18n keys.");
		} else if (method.equals("minimum")) {
			return new String("Gets / Sets the progress bar's minimum value.");
		} else if (method.equals("onClose")) {
			return new String(
				"Sets the behavior when the user clicks on the close box to either \"CLOSE\" or \"IGNORE\" (see Constants). In the case of \"IGNORE\" the dialog will not be closed.");
		} else if (method.equals("showCancelButton")) {
			return new String("Gets / Sets the cancel button's visibility. If false, no cancel button will be shown.");
		} else if (method.equals("stringPainted")) {
			return new String(
				"Gets / Sets the value of the stringPainted property, which determines whether the progress bar should render a progress string.");
		} else if (method.equals("title")) {
			return new String("Gets / Sets the title of the dialog (defaults to the solution name).");
		} else if (method.equals("value")) {
			return new String("Gets / Sets the progress bar's current value.");
		} else if (method.equals("addButton")) {
			return new String(
				"Adds a button with the given text to the dialog. If a method is provided, that method will be called if the user hits the button passing the optional arguments.");
		} else if (method.equals("hideDialog")) {
			return new String("Hides the dialog.");
		} else if (method.equals("isCanceled")) {
			return new String("Returns true if the user hits the Cancel button in the progress dialog.");
		} else if (method.equals("setIcon")) {
			return DialogProProvider.getTooltipForMethod(method);
		} else if (method.equals("setProgress")) {
			return new String(
				"Indicate the progress of the operation being monitored. If the specified value is >= the maximum, the progress monitor is closed. The optional statusText specifies the additional note that is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.");
		} else if (method.equals("setStatusText")) {
			return new String(
				"Specifies the additional note that is displayed along with the progress message. Used, for example, to show which file the is currently being copied during a multiple-file copy.");
		} else if (method.equals("showDialog")) {
			return new String(
				"Shows the dialog. If the progress bar is indeterminate, it will be shown immediately. Determinated progress bars will display only after the first call of setProgress().");
		} else if (method.equals("waitCursor")) {
			return new String("If true, the cursor changes to wait cursor while the dialog is shown (defaults to true).");
		} else if (method.equals("resizable")) {
			return new String("Gets / Sets the resizable property of the dialog.");
		} else if (method.equals("setIsCanceled")) {
			return new String(
				"Allows to set the isCanceled state of the dialog to false by providing false. This makes it possible to continue with the dialog after a user canceled it.");
		}
		return null;
	}

	public boolean isDeprecated(String arg0) {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Extra buttons are matched by position, since the buttons, methods and argument lists are
		// appended together in addButton and share indexes. Any other source is treated as the
		// cancel button.
		JButton source = (JButton) e.getSource();

		int pos = 0;

	    Iterator<JButton> iter = extraButtons.iterator();
		while (iter.hasNext()) {
			JButton element = iter.next();

			if (element != null && source == element) {
				execute(methods.get(pos), methodArgs.get(pos));
				return;
			}
			pos++;
		}

		// Cancel only hides the dialog and raises the flag; it does not stop the running
		// operation, which has to check isCanceled itself.
		isCanceled = true;
		hideIt(false);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ProgressDialog:");
		if (progressBar.isIndeterminate()) {
			sb.append(" indeterminate]");
		} else {
			// Negative minimum or maximum values are left out of the text.
			if (progressBar.getMinimum() >= 0) {
				sb.append(" min = " + progressBar.getMinimum());
			}
			if (progressBar.getMaximum() >= 0) {
				sb.append(" max = " + progressBar.getMaximum());
			}
			sb.append("]");
		}
		return sb.toString();
	}

}
