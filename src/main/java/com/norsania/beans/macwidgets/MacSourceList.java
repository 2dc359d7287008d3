/*
 * Wraps a MacWidgets SourceList in a scroll panel so that Servoy scripts (the js_ methods) and
 * bean properties (the plain Color getters and setters) can drive it, with both sets reading and
 * writing the current ColorSchemeInternal in colorScheme. The constructor shows a fixed sample
 * tree, while init() swaps in a new, empty list and re-applies what the bean keeps in fields:
 * focus flag, colour scheme, context menu provider, click and selection listeners, drag start and
 * drop. That is why setters store their values here as well as passing them on. The js_ colour
 * setters push a change to the list at once by handing it the scheme again, whereas the plain
 * setters only change the scheme object. Drag and drop is delegated to a DndSourceListHandler
 * created on first use, and script functions are run through executeMethod inside a Rhino context.
 */
package com.norsania.beans.macwidgets;

import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListContextMenuProvider;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;
import com.explodingpixels.macwidgets.SourceListSelectionListener;
import com.explodingpixels.macwidgets.SourceListStandardColorScheme;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataui.IServoyAwareBean;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;
import com.servoy.j2db.util.PersistHelper;
import com.servoy.j2db.util.Utils;

import java.awt.Color;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;

/**
 * A Bean Wrapper around MacWidgets' SourceList component.
 */
public class MacSourceList extends EnableScrollPanel implements IScriptObject, IComponent, IServoyAwareBean, SourceListSelectionListener, SourceListClickListener
{
	private static final long serialVersionUID = -5102912006689510972L;

	/**
	 * The list currently shown; init() replaces it, so code reaches it through this field (and
	 * getJTree) each time rather than keeping a reference.
	 */
	protected SourceList sourceList;
	/**
	 * Script functions set by the js_setOn...Method setters; the setters for click, double-click
	 * and item selection also make sure this bean is registered as listener on the current list.
	 */
	protected Function onDoubleClickMethod;
	protected Function onRightClickMethod;
	protected boolean startExpandend = false;
	protected Function onClickMethod;
	protected Function onItemSelectedMethod;
	/**
	 * Created by getDndHandler() on first need; the js_get drag and drop name and action methods
	 * read this field directly, so they return null without creating a handler.
	 */
	protected DndSourceListHandler _dndHandler;
	/**
	 * Copies of the drag and drop settings; init() uses the drag start method, its arguments and
	 * the drop method to set up the handler again for a new list.
	 */
	protected Function dndDragEnterMethod;
	protected Function dndDragStartMethod;
	protected Object[] dndDragStartMethodArgs;
	protected Function dndDropMethod;
	protected Function dragOverMethod;
	/** True once the list was made a drag source, with or without a drag start method. */
	private boolean dragEnabled;

	/**
	 * Each overload forwards to the matching createCustomContextMenu hook for empty space, a
	 * category or an item; installed on the list by init() and js_setOnRightClickMethod.
	 */
	protected SourceListContextMenuProvider menuProvider = new SourceListContextMenuProvider()
	{
		@Override
		public JPopupMenu createContextMenu()
		{
			return createCustomContextMenu();
		}

		@Override
		public JPopupMenu createContextMenu(SourceListCategory category)
		{
			return createCustomContextMenu(category);
		}

		@Override
		public JPopupMenu createContextMenu(SourceListItem item)
		{
			return createCustomContextMenu(item);
		}
	};

	/**
	 * Starts as the standard scheme; the plain and js_ colour setters change this object in place,
	 * while the dark and default scheme toggles replace it with a new one, discarding any custom
	 * colours.
	 */
	protected ColorSchemeInternal colorScheme = new ColorSchemeInternal(new SourceListStandardColorScheme());
	/**
	 * Kept so init() can apply the same focus setting to a new list.
	 */
	private boolean focusable = true;
	/**
	 * The two scheme flags are tracked separately; each toggle updates only its own flag.
	 */
	private boolean useDarkScheme = false;
	private boolean useDefaultScheme = true;

	/**
	 * Builds a sample tree of two categories with five items: four under "Library" and one under
	 * "Store".
	 */
	public MacSourceList()
	{
		SourceListModel model = new SourceListModel();

		SourceListCategory firstCategory = new SourceListCategory("Library");
		model.addCategory(firstCategory);

		SourceListItem musicItem = new SourceListItem("Music");
		// A relative resource name resolves against the package of the runtime class, so a
		// subclass elsewhere looks in its own package; when the image is missing the item simply
		// has no icon.
		URL iconUrl = getClass().getResource("images/iTunesMusic.png");
		if (iconUrl != null) musicItem.setIcon(new ImageIcon(iconUrl));
		model.addItemToCategory(musicItem, firstCategory);

		SourceListItem moviesItem = new SourceListItem("Movies");
		iconUrl = getClass().getResource("images/iTunesMovies.png");
		if (iconUrl != null) moviesItem.setIcon(new ImageIcon(iconUrl));
		model.addItemToCategory(moviesItem, firstCategory);

		SourceListItem tvShowsItem = new SourceListItem("TV Shows");
		iconUrl = getClass().getResource("images/iTunesTVShows.png");
		if (iconUrl != null) tvShowsItem.setIcon(new ImageIcon(iconUrl));
		model.addItemToCategory(tvShowsItem, firstCategory);

		SourceListItem podcastsItem = new SourceListItem("Podcasts");
		iconUrl = getClass().getResource("images/iTunesPodcasts.png");
		if (iconUrl != null) podcastsItem.setIcon(new ImageIcon(iconUrl));
		// The counter value is shown as the item's badge, drawn with the scheme's badge colours.
		podcastsItem.setCounterValue(15);
		model.addItemToCategory(podcastsItem, firstCategory);

		SourceListCategory secondCategory = new SourceListCategory("Store");
		model.addCategory(secondCategory);

		SourceListItem purchasedItem = new SourceListItem("Purchased");
		iconUrl = getClass().getResource("images/iTunesPurchased.png");
		if (iconUrl != null) purchasedItem.setIcon(new ImageIcon(iconUrl));
		purchasedItem.setCounterValue(3);
		model.addItemToCategory(purchasedItem, secondCategory);

		// The constructor hands the list neither colorScheme, menuProvider nor this bean as
		// listener; those are applied by init() and by the setters.
		sourceList = new SourceList(model);
		setViewportView(sourceList.getComponent());
		// Copying the list's background keeps the panel, viewport and list the same colour;
		// setBackground below passes it on to all three.
		setBackground(sourceList.getComponent().getBackground());
	}

	/**
	 * Hooks for the context menu on empty space, a category and an item; in this class all three
	 * return null.
	 */
	protected JPopupMenu createCustomContextMenu()
	{
		return null;
	}

	protected JPopupMenu createCustomContextMenu(SourceListCategory category)
	{
		return null;
	}

	protected JPopupMenu createCustomContextMenu(SourceListItem item)
	{
		return null;
	}

	/**
	 * Calls a method (a function object to be more specific)
	 */
	protected Object executeMethod(Function method, Object[] args)
	{
		// A null function yields null, so callers can pass callback fields that were never set.
		if (method == null) return null;

		try
		{
			Context cx = Context.enter();
			// The function runs with its parent scope as both scope and this object, and whatever
			// it returns is handed back to the caller as is.
			Object rv = method.call(cx, method.getParentScope(), method.getParentScope(), args);
			Context.exit();
			return rv;
		}
		catch (JavaScriptException e)
		{
			// A script error is logged and the call yields null, just like a missing function.
			Debug.error(e);
		}
		return null;
	}

	/**
	 * The Color getters read straight from the scheme object, so they reflect values set by the
	 * plain setters even before the list is handed the scheme again.
	 */
	public Color getActiveBackgroundColor()
	{
		return colorScheme.getActiveBackgroundColor();
	}

	public Color getActiveFocusedSelectedItemBottomGradientColor()
	{
		return colorScheme.getActiveFocusedSelectedItemBottomGradientColor();
	}

	public Color getActiveFocusedSelectedItemBottomLineColor()
	{
		return colorScheme.getActiveFocusedSelectedItemBottomLineColor();
	}

	public Color getActiveFocusedSelectedItemTopGradientColor()
	{
		return colorScheme.getActiveFocusedSelectedItemTopGradientColor();
	}

	public Color getActiveFocusedSelectedItemTopLineColor()
	{
		return colorScheme.getActiveFocusedSelectedItemTopLineColor();
	}

	public Color getActiveUnfocusedSelectedItemBottomGradientColor()
	{
		return colorScheme.getActiveUnfocusedSelectedItemBottomGradientColor();
	}

	public Color getActiveUnfocusedSelectedItemBottomLineColor()
	{
		return colorScheme.getActiveUnfocusedSelectedItemBottomLineColor();
	}

	public Color getActiveUnfocusedSelectedItemTopGradientColor()
	{
		return colorScheme.getActiveUnfocusedSelectedItemTopGradientColor();
	}

	public Color getActiveUnfocusedSelectedItemTopLineColor()
	{
		return colorScheme.getActiveUnfocusedSelectedItemTopLineColor();
	}

	public Color getActiveUnselectedBadgeColor()
	{
		return colorScheme.getActiveUnselectedBadgeColor();
	}

	public Class<?>[] getAllReturnedTypes()
	{
		return null;
	}

	public Color getBadgeTextColor()
	{
		return colorScheme.getBadgeTextColor();
	}

	public Color getCategoryTextColor()
	{
		return colorScheme.getCategoryTextColor();
	}

	public Color getCategoryTextShadowColor()
	{
		return colorScheme.getCategoryTextShadowColor();
	}

	public String getId()
	{
		return null;
	}

	public Color getInactiveBackgroundColor()
	{
		return colorScheme.getInactiveBackgroundColor();
	}

	public Color getInactiveSelectedItemBottomGradientColor()
	{
		return colorScheme.getInactiveSelectedItemBottomGradientColor();
	}

	public Color getInactiveSelectedItemBottomLineColor()
	{
		return colorScheme.getInactiveSelectedItemBottomLineColor();
	}

	public Color getInactiveSelectedItemTopGradientColor()
	{
		return colorScheme.getInactiveSelectedItemTopGradientColor();
	}

	public Color getInactiveSelectedItemTopLineColor()
	{
		return colorScheme.getInactiveSelectedItemTopLineColor();
	}

	public Color getInactiveUnselectedBadgeColor()
	{
		return colorScheme.getInativeUnselectedBadgeColor();
	}

	public String[] getParameterNames(String methodName)
	{
		// Exact, case-sensitive match; any other name gives null, and a null name throws
		// NullPointerException.
		if (methodName.equals("setLocation")) return new String[] { "x", "y" };
		if (methodName.equals("setSize")) return new String[] { "width", "height" };
		if (methodName.equals("setOnDoubleClickMethod")) return new String[] { "onDoubleClick" };
		if (methodName.equals("setOnRightClickMethod")) return new String[] { "onRightClick" };

		return null;
	}

	public String getSample(String methodName)
	{
		return null;
	}

	public Color getSelectedBadgeColor()
	{
		return colorScheme.getSelectedBadgeColor();
	}

	public Color getSelectedItemFontShadowColor()
	{
		return colorScheme.getSelectedItemFontShadowColor();
	}

	public Color getSelectedItemTextColor()
	{
		return colorScheme.getSelectedItemTextColor();
	}

	public String getToolTip(String propertyName)
	{
		// Names are tested in order and the first exact match wins; some keys are method names
		// (getHeight, setSize) and others property names (bgcolor, focusable).
		if (propertyName.equals("bgcolor")) return "Gets / Sets the background color of the bean.";
		if (propertyName.equals("getHeight")) return "Returns the height of the bean.";
		if (propertyName.equals("getWidth")) return "Returns the width of the bean.";
		if (propertyName.equals("getLocationX")) return "Returns the x coordinate of the bean.";
		if (propertyName.equals("getLocationY")) return "Returns the y coordinate of the bean.";
		if (propertyName.equals("setLocation")) return "Sets the location of the bean.";
		if (propertyName.equals("setSize")) return "Sets the size of the bean.";
		if (propertyName.equals("getName")) return "Returns the name of the bean.";
		if (propertyName.equals("setOnDoubleClickMethod")) return "Assigns a method that will be executed onDoubleClick. When the method is called, it receives the record on which the double click occured as arguments[0].";
		if (propertyName.equals("setOnRightClickMethod")) return "Assigns a method that will be executed whenever the user right clicks. If that method returns a JSMenuItem array, a context menu is shown with the provided menu items. The method receives the record on which the click occured as arguments[0].";
		if (propertyName.equals("startExpanded")) return "Gets / Sets the startExpanded property of the bean. If true, all nodes will be expanded if the bean is loaded.";
		if (propertyName.equals("focusable"))
			return "Gets / Sets whether the bean can have focus. When focusable and the bean has focus, the keyboard can be used for navigation.";

		if (propertyName.equals("useDarkColorScheme"))
			return "If true, the standard dark color scheme will be applied. Please note that <b>all your color settings are lost</b> when you touch this property.";
		if (propertyName.equals("useDefaultColorScheme"))
			return "If true, the standard color scheme will be applied. Please note that <b>all your color settings are lost</b> when you touch this property.";
		if (propertyName.equals("clearSelection")) return "Clears the current selection, if there is one.";
		if (propertyName.equals("activeBackgroundColor")) return "Gets / Sets the background color of the bean when it is in an active window.";
		if (propertyName.equals("inactiveBackgroundColor")) return "Gets / Sets the background color of the bean when it is in an inactive window.";
		if (propertyName.equals("activeFocusedSelectedItemBottomGradientColor"))
			return "Gets / Sets the bottom color of the gradient used for drawing the bean's selection when the bean is in the active window and has focus.";
		if (propertyName.equals("activeFocusedSelectedItemBottomLineColor"))
			return "Gets / Sets the bottom line color of the gradient used for drawing the bean's selection when the bean is in the active window and has focus.";
		if (propertyName.equals("activeFocusedSelectedItemTopLineColor"))
			return "Gets / Sets the top line color of the gradient used for drawing the bean's selection when the bean is in the active window and has focus.";
		if (propertyName.equals("activeFocusedSelectedItemTopGradientColor"))
			return "Gets / Sets the top color of the gradient used for drawing the bean's selection when the bean is in the active window and has focus.";

		if (propertyName.equals("activeUnfocusedSelectedItemBottomGradientColor"))
			return "Gets / Sets the bottom color of the gradient used for drawing the bean's selection when the bean is in the active window and does not have focus.";
		if (propertyName.equals("activeUnfocusedSelectedItemBottomLineColor"))
			return "Gets / Sets the bottom line color of the gradient used for drawing the bean's selection when the bean is in the active window and does not have focus.";
		if (propertyName.equals("activeUnfocusedSelectedItemTopLineColor"))
			return "Gets / Sets the top line color of the gradient used for drawing the bean's selection when the bean is in the active window and does not have focus.";
		if (propertyName.equals("activeUnfocusedSelectedItemTopGradientColor"))
			return "Gets / Sets the top color of the gradient used for drawing the bean's selection when the bean is in the active window and does not have focus.";

		if (propertyName.equals("inactiveSelectedItemBottomGradientColor"))
			return "Gets / Sets the bottom color of the gradient used for drawing the bean's selection when the bean is in an inactive window.";
		if (propertyName.equals("inactiveSelectedItemBottomLineColor"))
			return "Gets / Sets the bottom line color of the gradient used for drawing the bean's selection when the bean is in an inactive window.";
		if (propertyName.equals("inactiveSelectedItemTopLineColor"))
			return "Gets / Sets the top line color of the gradient used for drawing the bean's selection when the bean is in an inactive window.";
		if (propertyName.equals("inactiveSelectedItemTopGradientColor"))
			return "Gets / Sets the top color of the gradient used for drawing the bean's selection when the bean is in an inactive window.";

		if (propertyName.equals("activeUnselectedBadgeColor"))
			return "Gets / Sets the color to draw a badge's background with when it's corresponding item is unselected and the bean is in an active window.";
		if (propertyName.equals("inactiveUnselectedBadgeColor"))
			return "Gets / Sets color to draw a badge's background with when it's corresponding item is unselected and the bean is in an inactive window.";
		if (propertyName.equals("badgeTextColor")) return "Gets / Sets the color to draw a badge's text with.";
		if (propertyName.equals("selectedBadgeColor")) return "Gets / Sets color to draw a badge's background with when it's corresponding item is selected.";

		if (propertyName.equals("categoryTextColor")) return "Gets / Sets the the color to draw a category text with.";
		if (propertyName.equals("categoryTextShadowColor")) return "Gets / Sets the color to draw a category's shadow with.";
		if (propertyName.equals("selectedItemFontShadowColor")) return "Gets / Sets the color to draw a selected item's shadow with.";
		if (propertyName.equals("selectedItemTextColor")) return "Gets / Sets the color to draw a selected item with.";
		if (propertyName.equals("unselectedItemTextColor")) return "Gets / Sets the color to draw an unselected item with.";
		if (propertyName.equals("activeBackgroundColor")) return "Gets / Sets the background color of the {@link SourceList} when it is in an active window.";
		// Any name not matched above gets generic text, for example "foo" gives "Gets / Sets the
		// foo property".
		return "Gets / Sets the " + propertyName + " property";
	}

	public Color getUnselectedItemTextColor()
	{
		return colorScheme.getUnselectedItemTextColor();
	}

	/**
	 * Replaces the shown list with a new one built on an empty model, so the categories and items
	 * of the previous list are no longer displayed.
	 */
	protected void init()
	{
		SourceListModel model = new SourceListModel();
		sourceList = new SourceList(model);

		setViewportView(sourceList.getComponent());
		setBackground(sourceList.getComponent().getBackground());

		// A new scheme is built from useDarkScheme only when none exists; otherwise the existing
		// object, custom colours included, is reused for the new list.
		if (colorScheme == null)
		{
			if (useDarkScheme)
				colorScheme = new ColorSchemeInternal(new SourceListDarkColorScheme());
			else
				colorScheme = new ColorSchemeInternal(new SourceListStandardColorScheme());
		}

		sourceList.setFocusable(focusable);
		sourceList.setColorScheme(colorScheme);
		sourceList.setSourceListContextMenuProvider(menuProvider);
		
		// The new list gets this bean's click and selection listeners and the drag and drop set so far.
		listen();
		// Drag start is re-applied whenever dragging was ever enabled, even with a null method, so
		// a list enabled through the no-argument setter stays draggable; drop is re-applied only
		// when a drop method exists.
		if (_dndHandler != null && dragEnabled) _dndHandler.setDragStartMethod(this, _dndHandler, dndDragStartMethod, dndDragStartMethodArgs);
		if (_dndHandler != null && dndDropMethod != null) _dndHandler.setDropMethod(this, _dndHandler, dndDropMethod);
	}

	/** Registers this bean once as click and selection listener of the current list. */
	protected void listen()
	{
		// The click, double-click and item-selected setters and init() all call this; without the
		// removal each call would add another registration and one event would reach this bean
		// several times.
		sourceList.removeSourceListClickListener(this);
		sourceList.addSourceListClickListener(this);
		sourceList.removeSourceListSelectionListener(this);
		sourceList.addSourceListSelectionListener(this);
	}

	/** The JTree inside the list's component (a JPanel holding a JScrollPane). */
	public JTree getJTree()
	{
		// Looked up on every call, so it follows the list installed by init(); a component laid
		// out differently would fail these casts with ClassCastException.
		JScrollPane scroll = (JScrollPane) ((JPanel) sourceList.getComponent()).getComponent(0);
		return (JTree) scroll.getViewport().getView();
	}

	/** The node below root (depth first) whose user object is the given category or item, or null. */
	public DefaultMutableTreeNode getNodeForObject(DefaultMutableTreeNode root, Object userObject)
	{
		// depthFirstEnumeration visits children before their parent, so root itself is checked
		// last and can be returned; matching is by identity, so an equal but distinct object is
		// not found.
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == userObject) return node;
		}
		return null;
	}

	/** Whether the row of a mac_widgets category or item is expanded. */
	protected boolean isExpanded(Object categoryOrItem)
	{
		// The tree model's root must be a DefaultMutableTreeNode; an object that is not in the
		// tree gives false rather than an exception.
		DefaultMutableTreeNode node = getNodeForObject((DefaultMutableTreeNode) getJTree().getModel().getRoot(), categoryOrItem);
		return node != null && getJTree().isExpanded(new TreePath(node.getPath()));
	}

	/**
	 * Returns the icon depending on the given args.
	 */
	public static ImageIcon getIconFromArgs(Object args)
	{
		// Accepts a location string or raw image bytes; null gives null.
		if (args == null)
		{
			return null;
		}

		// String
		if (args instanceof String)
		{
			String location = (String)args;
			ImageIcon icon;

			// A string shorter than a prefix fails that test and is taken as a disk file.
			if (location.regionMatches(true, 0, "http", 0, 4) || // HTTP address
				location.regionMatches(true, 0, "media", 0, 5)) // Servoy media address
			{
				byte[] data = Utils.getURLContent(location);

				icon = new ImageIcon(data);
			}
			else
			{
				// Disk file?
				icon = new ImageIcon(location);
			}

			return icon;
		}

		// byte[]
		if (args instanceof byte[])
		{
			// Bytes are treated as encoded image data, just like the content fetched for a URL
			// above.
			ImageIcon icon = new ImageIcon((byte[])args);
			return icon;
		}

		// Any other argument type, such as a number, gives null.
		return null;
	}

	public DndSourceListHandler getDndHandler()
	{
		// Later calls return the same instance, so settings made through it accumulate on one
		// handler.
		if (_dndHandler == null) _dndHandler = new DndSourceListHandler(this);
		return _dndHandler;
	}

	public void js_setOnClickMethod(Function method)
	{
		// Stores the function and makes sure this bean is registered on the current list.
		onClickMethod = method;
		listen();
	}

	public void js_setOnItemSelectedMethod(Function method)
	{
		onItemSelectedMethod = method;
		listen();
	}

	public void js_setOnDragStartMethod()
	{
		// Enables dragging with no start function and no arguments.
		js_setOnDragStartMethod(null, null);
	}

	public void js_setOnDragStartMethod(Function method)
	{
		js_setOnDragStartMethod(method, null);
	}

	public void js_setOnDragStartMethod(Function method, Object[] args)
	{
		// The flag is only ever set to true in this class, and together with the stored method and
		// arguments it lets init() set up dragging again on a new list.
		dragEnabled = true;
		dndDragStartMethod = method;
		dndDragStartMethodArgs = args;
		// Both getDndHandler() calls return the same handler, which is passed both as target and
		// as argument.
		getDndHandler().setDragStartMethod(this, getDndHandler(), method, args);
	}

	public void js_setOnDragEnterMethod(Function method)
	{
		// Handed to the handler only; init() does not pass this one on again.
		dndDragEnterMethod = method;
		getDndHandler().setDragEnterMethod(method);
	}

	public void js_setOnDragOverMethod(Function method)
	{
		// Like the drag enter method, this is not re-applied by init().
		dragOverMethod = method;
		getDndHandler().setDragOverMethod(method);
	}

	public void js_setOnDropMethod(Function method)
	{
		dndDropMethod = method;
		// Stored as well, so init() can re-apply it when a handler exists.
		getDndHandler().setDropMethod(this, getDndHandler(), method);
	}

	public String js_getDropAction()
	{
		// Null until a drag or drop setter has created the handler.
		return _dndHandler == null ? null : _dndHandler.getDropAction();
	}

	public void js_setDropAction(Object action)
	{
		// Creates the handler if needed; the handler decides how the given object is read.
		getDndHandler().setDropAction(action);
	}

	public String js_getDragElementName()
	{
		return _dndHandler == null ? null : _dndHandler.getDragStartElementName();
	}

	public String js_getDropElementName()
	{
		return _dndHandler == null ? null : _dndHandler.getDropElementName();
	}
	
	public void initialize(IClientPluginAccess application)
	{

	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled();
	}

	public void js_clearSelection()
	{
		// Acts on the JTree of the current list, so the selection of a list replaced by init() is
		// not affected.
		getJTree().clearSelection();
	}

	public String js_getActiveBackgroundColor()
	{
		// The js_ colour getters give the same colours as the plain getters, turned into colour
		// strings by PersistHelper.
		return PersistHelper.createColorString(colorScheme.getActiveBackgroundColor());
	}

	public String js_getActiveFocusedSelectedItemBottomGradientColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveFocusedSelectedItemBottomGradientColor());
	}

	public String js_getActiveFocusedSelectedItemBottomLineColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveFocusedSelectedItemBottomLineColor());
	}

	public String js_getActiveFocusedSelectedItemTopGradientColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveFocusedSelectedItemTopGradientColor());
	}

	public String js_getActiveFocusedSelectedItemTopLineColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveFocusedSelectedItemTopLineColor());
	}

	public String js_getActiveUnfocusedSelectedItemBottomGradientColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveUnfocusedSelectedItemBottomGradientColor());
	}

	public String js_getActiveUnfocusedSelectedItemBottomLineColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveUnfocusedSelectedItemBottomLineColor());
	}

	public String js_getActiveUnfocusedSelectedItemTopGradientColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveUnfocusedSelectedItemTopGradientColor());
	}

	public String js_getActiveUnfocusedSelectedItemTopLineColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveUnfocusedSelectedItemTopLineColor());
	}

	public String js_getActiveUnselectedBadgeColor()
	{
		return PersistHelper.createColorString(colorScheme.getActiveUnselectedBadgeColor());
	}

	public String js_getBadgeTextColor()
	{
		return PersistHelper.createColorString(colorScheme.getBadgeTextColor());
	}

	public String js_getCategoryTextColor()
	{
		return PersistHelper.createColorString(colorScheme.getCategoryTextColor());
	}

	public String js_getCategoryTextShadowColor()
	{
		return PersistHelper.createColorString(colorScheme.getCategoryTextShadowColor());
	}

	public boolean js_getFocusable()
	{
		// Returns the stored flag, the value init() applies to each new list.
		return focusable;
	}

	public int js_getHeight()
	{
		return (int) getSize().getHeight();
	}

	public String js_getInactiveBackgroundColor()
	{
		return PersistHelper.createColorString(colorScheme.getInactiveBackgroundColor());
	}

	public String js_getInactiveSelectedItemBottomGradientColor()
	{
		return PersistHelper.createColorString(colorScheme.getInactiveSelectedItemBottomGradientColor());
	}

	public String js_getInactiveSelectedItemBottomLineColor()
	{
		return PersistHelper.createColorString(colorScheme.getInactiveSelectedItemBottomLineColor());
	}

	public String js_getInactiveSelectedItemTopGradientColor()
	{
		return PersistHelper.createColorString(colorScheme.getInactiveSelectedItemTopGradientColor());
	}

	public String js_getInactiveSelectedItemTopLineColor()
	{
		return PersistHelper.createColorString(colorScheme.getInactiveSelectedItemTopLineColor());
	}

	public String js_getInactiveUnselectedBadgeColor()
	{
		return PersistHelper.createColorString(colorScheme.getInativeUnselectedBadgeColor());
	}

	public int js_getLocationX()
	{
		return (int) getLocation().getX();
	}

	public int js_getLocationY()
	{
		return (int) getLocation().getY();
	}

	public String js_getName()
	{
		return getName();
	}

	public String js_getSelectedBadgeColor()
	{
		return PersistHelper.createColorString(colorScheme.getSelectedBadgeColor());
	}

	public String js_getSelectedItemFontShadowColor()
	{
		return PersistHelper.createColorString(colorScheme.getSelectedItemFontShadowColor());
	}

	public String js_getSelectedItemTextColor()
	{
		return PersistHelper.createColorString(colorScheme.getSelectedItemTextColor());
	}

	public boolean js_getStartExpanded()
	{
		// The value set through js_setStartExpanded, returned as stored.
		return startExpandend;
	}

	public String js_getUnselectedItemTextColor()
	{
		return PersistHelper.createColorString(colorScheme.getUnselectedItemTextColor());
	}

	public boolean js_getUseDarkColorScheme()
	{
		// The flags record the last toggle only; changing single colours afterwards leaves them as
		// they were.
		return useDarkScheme;
	}

	public boolean js_getUseDefaultColorScheme()
	{
		return useDefaultScheme;
	}

	public int js_getWidth()
	{
		return (int) getSize().getWidth();
	}

	public boolean js_isVisible()
	{
		return isVisible();
	}

	/**
	 * Changes the shared scheme object in place, then hands it to the list again.
	 */
	public void js_setActiveBackgroundColor(String activeBackgroundColor)
	{
		// PersistHelper turns the string into a Color before it is written into the scheme.
		colorScheme.setActiveBackgroundColor(PersistHelper.createColor(activeBackgroundColor));
		showColorScheme();
	}

	/**
	 * The list builds its painters from the scheme when it is handed the scheme, so a colour
	 * changed in the scheme shows once the scheme is handed again.
	 */
	private void showColorScheme()
	{
		sourceList.setColorScheme(colorScheme);
	}

	public void js_setActiveFocusedSelectedItemBottomGradientColor(String color)
	{
		colorScheme.setActiveFocusedSelectedItemBottomGradientColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveFocusedSelectedItemBottomLineColor(String color)
	{
		colorScheme.setActiveFocusedSelectedItemBottomLineColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveFocusedSelectedItemTopGradientColor(String color)
	{
		colorScheme.setActiveFocusedSelectedItemTopGradientColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveFocusedSelectedItemTopLineColor(String color)
	{
		colorScheme.setActiveFocusedSelectedItemTopLineColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveUnfocusedSelectedItemBottomGradientColor(String color)
	{
		colorScheme.setActiveUnfocusedSelectedItemBottomGradientColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveUnfocusedSelectedItemBottomLineColor(String color)
	{
		colorScheme.setActiveUnfocusedSelectedItemBottomLineColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveUnfocusedSelectedItemTopGradientColor(String color)
	{
		colorScheme.setActiveUnfocusedSelectedItemTopGradientColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveUnfocusedSelectedItemTopLineColor(String color)
	{
		colorScheme.setActiveUnfocusedSelectedItemTopLineColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setActiveUnselectedBadgeColor(String color)
	{
		colorScheme.setActiveUnselectedBadgeColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setBadgeTextColor(String color)
	{
		colorScheme.setBadgeTextColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setCategoryTextColor(String categoryTextColor)
	{
		colorScheme.setCategoryTextColor(PersistHelper.createColor(categoryTextColor));
		showColorScheme();
	}

	public void js_setCategoryTextShadowColor(String categoryTextShadowColor)
	{
		colorScheme.setCategoryTextShadowColor(PersistHelper.createColor(categoryTextShadowColor));
		showColorScheme();
	}

	public void js_setFocusable(boolean focusable)
	{
		// Stored so init() gives the next list the same setting, and applied to the current list
		// at once.
		this.focusable = focusable;
		sourceList.setFocusable(focusable);
	}

	public void js_setInactiveBackgroundColor(String color)
	{
		colorScheme.setInactiveBackgroundColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setInactiveSelectedItemBottomGradientColor(String color)
	{
		colorScheme.setInactiveSelectedItemBottomGradientColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setInactiveSelectedItemBottomLineColor(String color)
	{
		colorScheme.setInactiveSelectedItemBottomLineColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setInactiveSelectedItemTopGradientColor(String color)
	{
		colorScheme.setInactiveSelectedItemTopGradientColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setInactiveSelectedItemTopLineColor(String color)
	{
		colorScheme.setInactiveSelectedItemTopLineColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setInactiveUnselectedBadgeColor(String color)
	{
		colorScheme.setInativeUnselectedBadgeColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setLocation(int x, int y)
	{
		setLocation(x, y);
	}

	public void js_setOnDoubleClickMethod(Function method)
	{
		onDoubleClickMethod = method;
		listen();
	}

	public void js_setOnRightClickMethod(Function method)
	{
		this.onRightClickMethod = method;
		// Stores the function and installs menuProvider on the current list; the menus themselves
		// come from the createCustomContextMenu hooks.
		sourceList.setSourceListContextMenuProvider(menuProvider);
	}

	public void js_setSelectedBadgeColor(String color)
	{
		colorScheme.setSelectedBadgeColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setSelectedItemFontShadowColor(String color)
	{
		colorScheme.setSelectedItemFontShadowColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setSelectedItemTextColor(String color)
	{
		colorScheme.setSelectedItemTextColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setSize(int x, int y)
	{
		setSize(x, y);
	}

	public void js_setStartExpanded(boolean startExpandend)
	{
		this.startExpandend = startExpandend;
	}

	public void js_setUnselectedItemTextColor(String color)
	{
		colorScheme.setUnselectedItemTextColor(PersistHelper.createColor(color));
		showColorScheme();
	}

	public void js_setUseDarkColorScheme(boolean newDark)
	{
		// Only a real change does anything: the scheme object is replaced, so all custom colours
		// are dropped, then handed to the list.
		if (newDark != this.useDarkScheme)
		{
			if (newDark)
			{
				colorScheme = new ColorSchemeInternal(new SourceListDarkColorScheme());
			}
			else
			{
				colorScheme = new ColorSchemeInternal(new SourceListStandardColorScheme());
			}
			showColorScheme();
		}
		// Setting the same value again, for example false twice, keeps the scheme and its custom
		// colours untouched.
		this.useDarkScheme = newDark;
	}

	public void js_setUseDefaultColorScheme(boolean newDefault)
	{
		// Only a change from false to true installs a fresh standard scheme; a change to false
		// just records the flag and leaves the scheme alone.
		if (newDefault != this.useDefaultScheme)
		{
			if (newDefault)
			{
				colorScheme = new ColorSchemeInternal(new SourceListStandardColorScheme());
				showColorScheme();
			}
		}
		// Example: after js_setUseDarkColorScheme(true) then js_setUseDefaultColorScheme(true),
		// the standard scheme is shown while useDarkScheme still reads true.
		this.useDefaultScheme = newDefault;
	}

	public void js_setVisible(boolean visible)
	{
		setVisible(visible);
	}

	/**
	 * The plain colour setters only change the scheme object; the list shows the new colour once
	 * it is handed the scheme again, by a js_ colour setter, a scheme toggle or init().
	 */
	public void setActiveBackgroundColor(Color activeBackgroundColor)
	{
		colorScheme.setActiveBackgroundColor(activeBackgroundColor);
	}

	public void setActiveFocusedSelectedItemBottomGradientColor(Color color)
	{
		colorScheme.setActiveFocusedSelectedItemBottomGradientColor(color);
	}

	public void setActiveFocusedSelectedItemBottomLineColor(Color color)
	{
		colorScheme.setActiveFocusedSelectedItemBottomLineColor(color);
	}

	public void setActiveFocusedSelectedItemTopGradientColor(Color color)
	{
		colorScheme.setActiveFocusedSelectedItemTopGradientColor(color);
	}

	public void setActiveFocusedSelectedItemTopLineColor(Color color)
	{
		colorScheme.setActiveFocusedSelectedItemTopLineColor(color);
	}

	public void setActiveUnfocusedSelectedItemBottomGradientColor(Color color)
	{
		colorScheme.setActiveUnfocusedSelectedItemBottomGradientColor(color);
	}

	public void setActiveUnfocusedSelectedItemBottomLineColor(Color color)
	{
		colorScheme.setActiveUnfocusedSelectedItemBottomLineColor(color);
	}

	public void setActiveUnfocusedSelectedItemTopGradientColor(Color color)
	{
		colorScheme.setActiveUnfocusedSelectedItemTopGradientColor(color);
	}

	public void setActiveUnfocusedSelectedItemTopLineColor(Color color)
	{
		colorScheme.setActiveUnfocusedSelectedItemTopLineColor(color);
	}

	public void setActiveUnselectedBadgeColor(Color color)
	{
		colorScheme.setActiveUnselectedBadgeColor(color);
	}

	@Override
	public void setBackground(Color paramColor)
	{
		super.setBackground(paramColor);
		// The viewport and the list component get the same colour, so no differently coloured area
		// shows around the list.
		getViewport().setBackground(paramColor);
		// sourceList is null until the constructor assigns it, so an earlier call colours only the
		// panel and its viewport.
		if (sourceList != null)
		{
			sourceList.getComponent().setBackground(paramColor);
		}
	}

	public void setBadgeTextColor(Color color)
	{
		colorScheme.setBadgeTextColor(color);
	}

	public void setCategoryTextColor(Color categoryTextColor)
	{
		colorScheme.setCategoryTextColor(categoryTextColor);
	}

	public void setCategoryTextShadowColor(Color categoryTextShadowColor)
	{
		colorScheme.setCategoryTextShadowColor(categoryTextShadowColor);
	}

	public void setComponentEnabled(boolean paramBoolean)
	{
		// Enabling as a component and enabling validation both map to the panel's setEnabled.
		setEnabled(paramBoolean);
	}

	public void setComponentVisible(boolean paramBoolean)
	{
		setVisible(paramBoolean);
	}

	public void setInactiveBackgroundColor(Color color)
	{
		colorScheme.setInactiveBackgroundColor(color);
	}

	public void setInactiveSelectedItemBottomGradientColor(Color color)
	{
		colorScheme.setInactiveSelectedItemBottomGradientColor(color);
	}

	public void setInactiveSelectedItemBottomLineColor(Color color)
	{
		colorScheme.setInactiveSelectedItemBottomLineColor(color);
	}

	public void setInactiveSelectedItemTopGradientColor(Color color)
	{
		colorScheme.setInactiveSelectedItemTopGradientColor(color);
	}

	public void setInactiveSelectedItemTopLineColor(Color color)
	{
		colorScheme.setInactiveSelectedItemTopLineColor(color);
	}

	public void setInactiveUnselectedBadgeColor(Color color)
	{
		colorScheme.setInativeUnselectedBadgeColor(color);
	}

	@Override
	public void setOpaque(boolean paramBoolean)
	{
		super.setOpaque(paramBoolean);
		getViewport().setOpaque(paramBoolean);
		// As in setBackground, the list is skipped while the field is still unassigned.
		if (sourceList != null)
		{
			sourceList.getComponent().setOpaque(paramBoolean);
		}
	}

	public void setSelectedBadgeColor(Color color)
	{
		colorScheme.setSelectedBadgeColor(color);
	}

	public void setSelectedItemFontShadowColor(Color color)
	{
		colorScheme.setSelectedItemFontShadowColor(color);
	}

	public void setSelectedItemTextColor(Color color)
	{
		colorScheme.setSelectedItemTextColor(color);
	}

	public void setSelectedRecord(IRecord record)
	{
	}

	public void setUnselectedItemTextColor(Color color)
	{
		colorScheme.setUnselectedItemTextColor(color);
	}

	public void setValidationEnabled(boolean paramBoolean)
	{
		setEnabled(paramBoolean);
	}

	/**
	 * Button resolves to the type nested in the click listener interface this class implements;
	 * these callbacks receive events once listen() has registered this bean.
	 */
	public void sourceListCategoryClicked(SourceListCategory category, Button button, int i)
	{
	}

	public void sourceListItemClicked(SourceListItem item, Button button, int i)
	{
	}

	public void sourceListItemSelected(SourceListItem item)
	{
	}

	public boolean stopUIEditing(boolean paramBoolean)
	{
		// Always reports success, since the bean keeps no pending edit to commit or cancel.
		return true;
	}
}
