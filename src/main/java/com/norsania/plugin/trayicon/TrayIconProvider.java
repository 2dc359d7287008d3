/*
 * Lets scripts control one system-tray icon for the Servoy client: its tooltip, image, popup menu,
 * balloon messages and action callback. The icon, popup, menu items and callback with its
 * arguments are held in static fields, so every instance works on the same tray icon. showTrayIcon
 * must run first, because setIcon, setIconAutoSize, setPopupMenu, setTooltip and showMessage
 * return silently while no icon exists. Most calls that create or change the icon also return
 * early when checkRegistration fails. The icon's action event calls execute, which resolves the
 * callback's form and method names and has the client run that method.
 */
package com.norsania.plugin.trayicon;

import com.norsania.plugin.support.IPluginEssentials;
import com.norsania.plugin.support.L;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon.MessageType;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.mozilla.javascript.Function;

public class TrayIconProvider implements IScriptObject, IPluginEssentials {

    /**
     * The single shared icon. It is null until setUpTrayIcon creates it, and null again after
     * removeTrayIcon; the setters' null guards test this field.
     */
    private static java.awt.TrayIcon trayIcon;

    /**
     * Set only by the one-argument constructor. Used for i18n messages, the current window, the
     * solution name, output and running the callback.
     */
    private IClientPluginAccess app;

    /**
     * Popup built by the latest setPopupMenu call. Every popup listener added to the icon reads
     * this field when it fires, and the mouse-exit handler hides it.
     */
    private static JPopupMenu popup;

    /**
     * The raw item array from the latest setPopupMenu call, returned unchanged by
     * getPopupMenuItems.
     */
    private static Object[] menuItems;

    /**
     * Script function run by execute on the icon's action event; null means execute does nothing.
     */
    private static Function doubleClickMethod;

    /**
     * Passed as-is to executeMethod and may be null; it is read when the queued task runs, not
     * when it is queued.
     */
    private static Object[] doubleClickMethodArgs;

    /**
     * Created only by the one-argument constructor.
     */
    private L license;

    private static final String product = "TrayIcon-Plugin";

    private static final String shortVersion = "1";

    /**
     * js_getVersion joins product and version with a space, giving "TrayIcon-Plugin 1.1.1".
     */
    private static final String version = "1.1.1";

    /**
     * Keyed by the Integer codes; a script number (a Double such as 4.0) is looked up by its int value.
     */
    private static final HashMap<Number, MessageType> messageTypes;

    /**
     * Codes exposed to scripts for showMessage. A number with no entry in messageTypes, such as 3,
     * makes the lookup return null instead of a type.
     */
    private static final int messageType_INFO = 0;

    private static final int messageType_ERROR = 1;

    private static final int messageType_NONE = 2;

    private static final int messageType_WARNING = 4;

    static {
        // Filled once at class load and never written afterwards.
        messageTypes = new HashMap<Number, MessageType>();
        messageTypes.put(messageType_INFO, MessageType.INFO);
        messageTypes.put(messageType_ERROR, MessageType.ERROR);
        messageTypes.put(messageType_NONE, MessageType.NONE);
        messageTypes.put(messageType_WARNING, MessageType.WARNING);
    }

    /**
     * Leaves app and license null; only the one-argument constructor sets them.
     */
    public TrayIconProvider() {
    }

    /**
     * The license object gets the product name, both version strings and the client access.
     */
    public TrayIconProvider(IClientPluginAccess app) {
        this.app = app;
        license = new L(product, shortVersion, version, app);
    }

    private boolean checkRegistration() {
        return license.checkRegistration();
    }

    /**
     * Builds a new popup from items in array order; objects that are not JMenuItems, null
     * included, become separators. Each JMenuItem is first removed from its current parent, such
     * as the popup from an earlier call. All radio items in the array share one ButtonGroup even
     * across separators. Example: [item 'A', item '-', radio 'X', radio 'Y'] gives A, separator,
     * X, Y, with X and Y mutually exclusive.
     */
    private JPopupMenu createJPopupMenu(Object[] items) {
        Object mi = null;
        ButtonGroup bg = null;
        JPopupMenu jpm = new JPopupMenu();

        for (int i = 0; i < items.length; i++) {
            mi = items[i];
            if (mi instanceof JMenuItem) {
                if (((JMenuItem) mi).getParent() != null) {
                    ((JMenuItem) mi).getParent().remove(((JMenuItem) mi));
                }
                if (mi instanceof JRadioButtonMenuItem) {
                    if (bg == null) {
                        bg = new ButtonGroup();
                    }
                    bg.add(((JRadioButtonMenuItem) mi));
                }
                // If the text is a "-" add a separator.
                if (((JMenuItem) mi).getText().equals("-")) {
                    jpm.addSeparator();
                } else {
                    jpm.add(((JMenuItem) mi));
                }
            } else {
                jpm.addSeparator();
            }
        }
        return jpm;
    }

    /**
     * Does nothing while no callback is set.
     */
    private void execute() {
        if (doubleClickMethod == null) {
            return;
        }
        // The form name comes from the "_formname_" property of the callback's parent scope; a
        // value that is not a String is passed on as null.
        Object formNameObj = doubleClickMethod.getParentScope().get("_formname_", doubleClickMethod.getParentScope());
        String formname;
        if (formNameObj instanceof String) {
            formname = (String) formNameObj;
        } else {
            formname = null;
        }
        final String methodname = (String) doubleClickMethod.get("_methodname_", doubleClickMethod);
        final IClientPluginAccess access = app;
        final String formname2 = formname;
        // The task reads the static doubleClickMethodArgs when it runs. Arguments changed between
        // queuing and running are therefore the ones passed.
        Runnable r = new Runnable() {
            public void run() {
                access.executeMethod(formname2, methodname, doubleClickMethodArgs);
            }
        };
        // In a headless environment the task goes to the client's thread pool; otherwise it is
        // queued on the Swing event thread and runs after the current event finishes.
        if (GraphicsEnvironment.isHeadless()) {
            access.getThreadPool().addTask(r);
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private ImageIcon getIconFromArgs(Object args) {
        if (args == null) {
            return null;
        }
        ImageIcon icon;
        if (args instanceof String) {
            String location = (String) args;
            // A string shorter than a prefix fails that test instead of throwing.
            // "http..." and "media:..." are treated as URLs; anything else is a file path.
            if (location.regionMatches(true, 0, "http", 0, 4) || location.regionMatches(true, 0, "media", 0, 5)) {
                try {
                    URL url = new URL(location);
                    icon = new ImageIcon(url);
                } catch (MalformedURLException e) {
                    return null;
                }
            } else {
                // A file that cannot be loaded still gives an ImageIcon, whose width and height
                // are -1, not null.
                icon = new ImageIcon(location);
            }
            return icon;
        }
        if (args instanceof byte[]) {
            // The byte array is decoded as encoded image data.
            icon = new ImageIcon((byte[]) args);
            return icon;
        }
        return null;
    }

    /**
     * Gets the method to be executed when the user double clicks the tray icon.
     * 
     * @return method
     */
    public Function js_getOnAction() {
        return doubleClickMethod;
    }

    /**
     * Gets the arguments that are passed to the method that has been set via onAction.
     * 
     * @return array of arguments
     */
    public Object[] js_getOnActionMethodArgs() {
        return doubleClickMethodArgs;
    }

    /**
     * Returns if the icon is set to auto size.
     * 
     * @return
     */
    public boolean js_getIconAutoSize() {
        // Precondition: showTrayIcon has created the icon, because this reads the shared field
        // without a null check.
        return trayIcon.isImageAutoSize();
    }

    /**
     * Returns the constant for messageType_ERROR.
     * 
     * @return int
     */
    public int js_getMessageType_ERROR() {
        return messageType_ERROR;
    }

    /**
     * Returns the constant for messageType_INFO.
     * 
     * @return int
     */
    public int js_getMessageType_INFO() {
        return messageType_INFO;
    }

    /**
     * Returns the constant for messageType_NONE.
     * 
     * @return
     */
    public int js_getMessageType_NONE() {
        return messageType_NONE;
    }

    /**
     * Returns the constant for messageType_WARNING.
     * 
     * @return int
     */
    public int js_getMessageType_WARNING() {
        // Scripts read these codes as properties such as plugins.TrayIcon.messageType_WARNING, as
        // the sample shows; the matching setters ignore their argument.
        return messageType_WARNING;
    }

    /**
     * Moves the Servoy solution to the front.
     * 
     */
    public void js_getSolutionToFront() {
        // Raises the client's current window. Unlike the double-click handler in setUpTrayIcon, it
        // does not first make the window visible.
        app.getCurrentWindow().toFront();
    }

    /**
     * Returns the plugin version.
     * 
     * @return String
     */
    public String js_getVersion() {
        return product + " " + version;
    }

    /**
     * Removes the tray icon from the system tray.
     * 
     */
    public void js_removeTrayIcon() {
        // Runs without a registration check and changes nothing when the tray is unsupported.
        SystemTray tray;

        if (SystemTray.isSupported()) {
            // get the SystemTray instance
            tray = SystemTray.getSystemTray();
            tray.remove(trayIcon);
            // Clearing the field makes the next showTrayIcon create a new icon, taking its new
            // image and tooltip and adding fresh listeners. The callback carries over because it
            // is static, but popup listeners added to the old icon do not, so setPopupMenu must be
            // called again.
            trayIcon = null;
        } 
    }

    public void js_setOnAction(Function onActionMethod) {
        // No registration or icon check, so the callback can be set before showTrayIcon and
        // applies to any icon shown later.
        doubleClickMethod = onActionMethod;
    }

    /**
     * Sets the method arguments for the method that is set via onAction.
     * 
     * @param onActionMethodArgs
     */
    public void js_setOnActionMethodArgs(Object[] onActionMethodArgs) {
        doubleClickMethodArgs = onActionMethodArgs;
    }

    /**
     * Sets the icon.
     * 
     * @param args
     *            String / byte[]
     */
    public void js_setIcon(Object args) {
        // Falls back to the bundled image when the argument gives no icon or gives one whose width
        // and height are both -1. Example: a missing file path yields -1 by -1, so the default
        // image is shown.
        if (!checkRegistration()) {
            return;
        }
        if (trayIcon == null) {
            return;
        }
        ImageIcon icon = getIconFromArgs(args);
        if (icon != null && (icon.getIconHeight() != -1 || icon.getIconWidth() != -1)) {
            trayIcon.setImage(icon.getImage());
        } else {
            // set default image
            URL iconUrl = getClass().getResource("images/trayicon.png");
            trayIcon.setImage(new ImageIcon(iconUrl).getImage());
        }
    }

    /**
     * Sets the Icon to auto size (true) or to "show in actual size" (false).
     * 
     * @param autoSize
     */
    public void js_setIconAutoSize(boolean autoSize) {
        // setUpTrayIcon sets auto-size back to true on each showTrayIcon call, so a false value
        // set here lasts only until then.
        if (!checkRegistration()) {
            return;
        }
        if (trayIcon == null) {
            return;
        }
        trayIcon.setImageAutoSize(autoSize);
    }

    /**
     * Sets the messageType_ERROR.
     * 
     * @param messageType_ERROR
     */
    public void js_setMessageType_ERROR(int messageType_ERROR) {
        /* messageType_ERROR is final, can not be changed. */
    }

    /**
     * Sets the messageType_INFO.
     * 
     * @param messageType_INFO
     */
    public void js_setMessageType_INFO(int messageType_INFO) {
        /* messageType_INFO is final, can not be changed. */
    }

    /**
     * Sets the messageType_NONE.
     * 
     * @param messageType_NONE
     */
    public void js_setMessageType_NONE(int messageType_NONE) {
        /* messageType_NONE is final, can not be changed. */
    }

    /**
     * Sets the messageType_WARNING.
     * 
     * @param messageType_WARNING
     */
    public void js_setMessageType_WARNING(int messageType_WARNING) {
        /* messageType_WARNING is final, can not be changed. */
    }

    /**
     * Each call builds a new popup and adds one more mouse listener to the icon. Earlier listeners
     * stay registered, but they all read the static popup field, so any of them shows the latest
     * menu.
     */
    public void js_setPopupMenu(Object[] items) {
        if (!checkRegistration()) {
            return;
        }
        if (trayIcon == null) {
            return;
        }
        menuItems = items;
        popup = createJPopupMenu(items);
        trayIcon.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Show the popup menu on the platform's popup trigger
                if (e.isPopupTrigger()) {
                    // The popup is placed at the coordinates of the tray mouse event and uses
                    // itself as invoker, since the tray icon is not a Swing component.
                    popup.setLocation(e.getX(), e.getY());
                    popup.setInvoker(popup);
                    popup.setVisible(true);
                    // The popup's window exists only after setVisible(true), so it can be made
                    // always-on-top only at this point.
                    SwingUtilities.windowForComponent(popup).setAlwaysOnTop(true);
                }
            }
        });
    }

    /**
     * Returns the popup menu items.
     * 
     * @return
     */
    public Object[] js_getPopupMenuItems() {
        // Returns null before any setPopupMenu call; removeTrayIcon does not clear it.
        return menuItems;
    }

    /**
     * Sets the tooltip.
     * 
     * @param tooltip
     *            String containing the tooltip
     */
    public void js_setTooltip(String tooltip) {
        if (!checkRegistration()) {
            return;
        }
        if (trayIcon == null) {
            return;
        }
        String tt = tooltip;
        // The whole string, prefix included, is passed as the key; for example "i18n:tray.tip" is
        // looked up as "i18n:tray.tip".
        if (tt.startsWith("i18n:")) {
            tt = app.getMessage(tt);
        }
        trayIcon.setToolTip(tt);
    }

    /**
     * Accepts (message), (message, title or type) and (message, title or type, type). A first
     * argument that is not a String, or an empty or null array, shows nothing.
     */
    public void js_showMessage(Object[] args) {
        if (!checkRegistration()) {
            return;
        }
        if (args == null || args.length == 0) {
            return;
        }
        if (!(args[0] instanceof String)) {
            return;
        }
        if (trayIcon == null) {
            return;
        }
        String message = (String) args[0];
        String title = null;
        MessageType type = MessageType.INFO;
        // A String second argument becomes the title and a Number second argument becomes the
        // type; a Number third argument overrides the type. Example: ('Done', 'Build', 4) gives
        // title 'Build' with WARNING, and ('Done', 1) gives no title with ERROR.
        if (args.length > 1) {
            if (args[1] instanceof String) {
                title = (String) args[1];
            }
            if (args.length > 1) {
                if (args[1] instanceof Number) {
                    Number messageType = ((Number) args[1]);
                    type = getMessageTypeFromInt(messageType);
                }
                if (args.length > 2) {
                    if (args[2] instanceof Number) {
                        Number messageType = ((Number) args[2]);
                        type = getMessageTypeFromInt(messageType);
                    }
                }
            }
        }
        // The title and the message are translated separately, each only when it starts with
        // "i18n:".
        if (title != null && title.startsWith("i18n:")) {
            title = app.getMessage(title);
        }
        if (message.startsWith("i18n:")) {
            message = app.getMessage(message);
        }
        trayIcon.displayMessage(title, message, type);
    }

    public void js_showTrayIcon(Object[] args) {
        if (!checkRegistration()) {
            return;
        }
        String name = null;
        Object iconArgs = null;
        ImageIcon icon = null;
        if (args == null || args.length == 0) {
            icon = new ImageIcon(getClass().getResource("images/trayicon.png"));
        } else {
            if (!(args[0] instanceof String) && !(args[0] instanceof byte[])) {
                return;
            }
            iconArgs = args[0];
        }
        if (args != null && args.length > 1) {
            if (args[1] instanceof String) {
                name = (String) args[1];
            }
        }
        String displayName = name;
        if (displayName == null) {
            displayName = app.getSolutionName();
        }
        if (displayName.startsWith("i18n:")) {
            displayName = app.getMessage(displayName);
        }
        if (icon == null) {
            icon = getIconFromArgs(iconArgs);
        }

        // If the icon already exists, the image and name computed here are not applied to it.
        setUpTrayIcon(displayName, icon);
    }

    /**
     * intValue truncates, so 4.9 selects WARNING, while a number with no entry, such as 7, returns
     * null.
     */
    private MessageType getMessageTypeFromInt(Number type) {
        return messageTypes.get(type.intValue());
    }

    /**
     * Creates the shared icon on first use and adds it to the tray if it is not there yet. When
     * the tray is unsupported it only writes a line to the client output.
     */
    private void setUpTrayIcon(String name, ImageIcon icon) {
        SystemTray tray;

        if (SystemTray.isSupported()) {
            // get the SystemTray instance
            tray = SystemTray.getSystemTray();

            // get an image
            Image image = icon.getImage();

            MouseListener mouseListener = new MouseListener() {

                // A double click shows and raises the client window. The same gesture can also
                // fire the action event, which runs the callback.
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        app.getCurrentWindow().setVisible(true);
                        app.getCurrentWindow().toFront();
                    }
                }

                public void mouseEntered(MouseEvent e) {
                }

                // Hides an open popup when the pointer leaves the icon.
                public void mouseExited(MouseEvent e) {
                    if(popup != null && popup.isVisible()){
                        popup.setVisible(false);
                    }
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            };
            // The tray icon is created only once, so later calls keep the first image and tooltip;
            // only tray membership is refreshed.
            boolean created = trayIcon == null;
            if (created) {
                trayIcon = new java.awt.TrayIcon(image, name);
            }
            // Built on every call but registered only when the icon is new.
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    execute();
                }
            };
            // Runs on every call, overriding any earlier setIconAutoSize(false).
            trayIcon.setImageAutoSize(true);
            // Listeners are added only when the icon is created, so one double click runs the
            // callback once.
            if (created) {
                trayIcon.addActionListener(actionListener);
                trayIcon.addMouseListener(mouseListener);
            }
            try {
                java.awt.TrayIcon[] ticons = tray.getTrayIcons();
                boolean added = false;
                // SystemTray.add throws IllegalArgumentException for an icon that is already
                // added, so membership is checked first. A repeated showTrayIcon call thus leaves
                // the tray unchanged.
                for (int i = 0; i < ticons.length; i++) {
                    if (ticons[i].equals(trayIcon)) {
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    tray.add(trayIcon);
                }
            } catch (AWTException e) {
            }
        } else {
            app.output("The system tray is not supported.");
        }
    }

    @Override
    public String toString() {
        // The result is "[TrayIcon:  visible]" or "[TrayIcon:  hidden]", with two spaces,
        // depending only on whether the shared field is set.
        return "[TrayIcon: " + (trayIcon == null ? " hidden]" : " visible]");
    }

    /**
     * Returns no extra types for scripts.
     */
    public Class[] getAllReturnedTypes() {
        return null;
    }

    /**
     * Keys are the script-side names; brackets in the returned strings mark optional arguments.
     * Any other name gives null.
     */
    public String[] getParameterNames(String method) {
        if (method.equals("setIcon")) {
            return new String[] { "byte[] imageData / String url, filePath or Servoy mediaUrl" };
        }
        if (method.equals("setPopupMenu")) {
            return new String[] { "Object[] itemArray" };
        }
        if (method.equals("showMessage")) {
            return new String[] { "String message", "[String title / int messageType]",
                    "[int messageType]" };
        }
        if (method.equals("showTrayIcon")) {
            return new String[] { "[byte[] imageData / String url, filePath or Servoy mediaUrl]",
                    "[String tooltip]" };
        }
        if (method.equals("onActionArgs")) {
            return new String[] { "methodArguments" };
        }
        if (method.equals("register")) {
            return new String[] { "String developerName", "String licenseCode" };
        }
        if (method.equals("setTooltip")) {
            return new String[] { "String tooltip" };
        }
        return null;
    }

    /**
     * Returns the same sample for every method name. The sample builds its menu items with the
     * popupmenu plugin, matching what createJPopupMenu expects.
     */
    public String getSample(String method) {
        StringBuffer sb = new StringBuffer();
        sb.append("// Create the tray icon by providing an icon\n");
        sb.append("plugins.TrayIcon.showTrayIcon('media:///trayicon.png');\n");
        sb.append("\t\t\n");
        sb.append("// Set the tooltip for the tray icon\n");
        sb.append("plugins.TrayIcon.setTooltip('Servoy solution');\n");
        sb.append("\t\t\n");
        sb.append("// Create a popup menu that will be shown on right click on the tray icon\n");
        sb.append("var vMenu = new Array();\n");
        sb.append("\t\t\n");
        sb.append("// Create a simple popup menu item that will call a method \"callBack\"\n");
        sb.append("var vMenuItem = plugins.popupmenu.createMenuItem('New contact', callBack);\n");
        sb.append("// Set the menu item itself as argument, so the callBack method can access\n");
        sb.append("// all the settings of the menuItem (name, selected, methodArguments etc.)\n");
        sb.append("vMenuItem.methodArguments = [vMenuItem];\n");
        sb.append("// Add the menu item to the menu\n");
        sb.append("vMenu[vMenu.length] = vMenuItem;\n");
        sb.append("\t\t\n");
        sb.append("// Create another menu item\n");
        sb.append("vMenuItem = plugins.popupmenu.createMenuItem('New email message', callBack, 'media:///trayicon.png');\n");
        sb.append("vMenuItem.methodArguments = [vMenuItem];\n");
        sb.append("vMenu[vMenu.length] = vMenuItem;\n");
        sb.append("\t\t\n");
        sb.append("// Create a seperator\n");
        sb.append("vMenu[vMenu.length] = plugins.popupmenu.createMenuItem('-', null);\n");
        sb.append("\t\t\n");
        sb.append("// Create a checkboxMenuItem\n");
        sb
                .append("vMenuItem = plugins.popupmenu.createCheckboxMenuItem('Check for new mails', callBack);\n");
        sb.append("vMenuItem.methodArguments = [vMenuItem];\n");
        sb.append("vMenu[vMenu.length] = vMenuItem;\n");
        sb.append("\t\t\n");
        sb.append("// Create a seperator\n");
        sb.append("vMenu[vMenu.length] = plugins.popupmenu.createMenuItem('-', null);\n");
        sb.append("\t\t\n");
        sb.append("// Create a submenu\n");
        sb.append("var vSubmenu = new Array();\n");
        sb.append("vMenuItem = plugins.popupmenu.createMenuItem('Submenu 1', callBack);\n");
        sb.append("vSubmenu[vSubmenu.length] = vMenuItem;\n");
        sb.append("vMenuItem = plugins.popupmenu.createMenuItem('Submenu 2', callBack);\n");
        sb.append("vSubmenu[vSubmenu.length] = vMenuItem;\n");
        sb.append("vMenuItem = plugins.popupmenu.createMenuItem('Submenu 3', callBack);\n");
        sb.append("vSubmenu[vSubmenu.length] = vMenuItem;\n");
        sb.append("vMenu[vMenu.length] = plugins.popupmenu.createMenuItem('A submenu', vSubmenu);\n");
        sb.append("\t\t\n");
        sb.append("// Create a seperator\n");
        sb.append("vMenu[vMenu.length] = plugins.popupmenu.createMenuItem('-', null);\n");
        sb.append("\t\t\n");
        sb.append("// Create a radioButtonMenuItem\n");
        sb
                .append("vMenuItem = plugins.popupmenu.createRadioButtonMenuItem('Option 1', callBack);\n");
        sb.append("vMenuItem.methodArguments = [vMenuItem];\n");
        sb.append("vMenu[vMenu.length] = vMenuItem;\n");
        sb
                .append("vMenuItem = plugins.popupmenu.createRadioButtonMenuItem('Option 2', callBack);\n");
        sb.append("vMenuItem.methodArguments = [vMenuItem];\n");
        sb.append("vMenu[vMenu.length] = vMenuItem;\n");
        sb.append("\t\t\n");
        sb.append("// Assign the popup menu to the tray icon\n");
        sb.append("plugins.TrayIcon.setPopupMenu(vMenu);\n");
        sb.append("\t\t\n");
        sb.append("// If the user double clicks the icon (or clicks on a message baloon)\n");
        sb.append("// the solution should be made the front most window\n");
        sb.append("// To allow this, you can register a global method\n");
        sb.append("// onDoubleClick and in that method use the plugins' \n");
        sb.append("// method to move the solution to the front\n");
        sb.append("plugins.TrayIcon.onAction = globals.trayIconDoubleclick;\n");
        sb.append("\t\t\n");
        sb.append("// Optionally you can set an array of arguments\n");
        sb.append("// to be passed to the method if called\n");
        sb.append("plugins.TrayIcon.onActionMethodArgs = new Array(1, 2, 3);\n");
        sb.append("\t\t\n");
        sb.append("// globals.trayIconDoubleclick() looks like this:\n");
        sb.append("/*\n");
        sb.append("\t\t\n");
        sb.append("plugins.TrayIcon.getSolutionToFront();\n");
        sb.append("\t\t\n");
        sb.append("*/\n");
        sb.append("\t\t\n");
        sb.append("// Show a message with title \"Servoy solution\" and a warning icon\n");
        sb.append("plugins.TrayIcon.showMessage(\n");
        sb.append("\t'This is an important information\nfrom your Servoy solution.', \n");
        sb.append("\t'Servoy solution', \n");
        sb.append("\tplugins.TrayIcon.messageType_WARNING);\n");
        sb.append("\t\t\n");
        sb.append("// The icon can be changed any time\n");
        sb.append("plugins.TrayIcon.setIcon('media:///trayicon_alternative.png');\n");
        sb.append("\t\t\n");
        sb.append("// The tooltip of the tray icon can also be set anytime\n");
        sb.append("plugins.TrayIcon.setTooltip('Servoy solution');\n");
        sb.append("\t\t\n");
        sb.append("// Finally, you can also remove the trayIcon\n");
        sb.append("// If Servoy is quit, the tray icon is removed\n");
        sb.append("// automatically, so usually this is not needed\n");
        sb.append("\t\t\n");
        sb.append("// plugins.TrayIcon.removeTrayIcon();\n");
        return sb.toString();
    }

    /**
     * Returns help text for known script names and null for any other.
     */
    public String getToolTip(String method) {
        if (method.equals("iconAutoSize")) {
            return new String(
                    "If true, the icon will be resized to the available space. If false, the icon will be cropped.");
        }
        if (method.equals("removeTrayIcon")) {
            return new String("Removes the tray icon.");
        }
        if (method.equals("setIcon")) {
            return new String(
                    "Sets the image of the tray icon. The image can be provided either as a byte[] or a String with an URL, a filePath or a Servoy mediaURL.");
        }
        if (method.equals("setPopupMenu")) {
            return new String(
                    "Sets the popupmenu of the tray icon. Takes a Popup menu created with Servoy's popupmenu plugin.");
        }
        if (method.equals("showMessage")) {
            return new String(
                    "Displays a popup message near the tray icon, which will disappear after a time or if the user clicks on it.");
        }
        if (method.equals("showTrayIcon")) {
            return new String(
                    "Shows the tray icon. If no icon is provided, the plugin's icon is used. The optional tooltip controls the tooltip shown if the user moves the mouse over the tray icon. If no tooltip is provided, the solution's name will be used.");
        }
        if (method.equals("onAction")) {
            return new String(
                    "Gets / Sets a method that will be executed either if the user double clicks the tray icon of clicks or on the baloon of a message displayed.");
        }
        if (method.equals("onActionMethodArgs")) {
            return new String(
                    "Gets / Sets the method arguments to be passed to the method set via onAction.");
        }
        if (method.equals("messageType_WARNING")) {
            return new String("Returns the constant for setting the message icon to warning.");
        }
        if (method.equals("messageType_INFO")) {
            return new String("Returns the constant for setting the message icon to info.");
        }
        if (method.equals("messageType_ERROR")) {
            return new String("Returns the constant for setting the message icon to error.");
        }
        if (method.equals("messageType_NONE")) {
            return new String("Returns the constant for setting the message icon to none.");
        }
        if (method.equals("getVersion")) {
            return new String("Returns version of the plugin.");
        }
        if (method.equals("getSolutionToFront")) {
            return new String("Gets the Servoy window to the front.");
        }
        if (method.equals("setTooltip")) {
            return new String(
                    "Sets the tooltip shown if the user moves the mouse over the tray icon.");
        }
        return null;
    }

    /**
     * No method is reported as deprecated.
     */
    public boolean isDeprecated(String method) {
        return false;
    }

    public String js_getRegistration() {
        return license.getRegistration();
    }

    /**
     * Scripts call this as register, whose parameter names getParameterNames lists.
     */
    public boolean js_register(String developerName, String licenseKey) {
        return license.vpl(product, shortVersion, developerName, licenseKey, version);
    }

}
