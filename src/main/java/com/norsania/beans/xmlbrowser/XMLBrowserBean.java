/*
 * Shows a JDOM document as a Swing tree inside a scroll panel and exposes it to Servoy scripts
 * through js_ getters and setters. A script hands in an XMLDocument, and its JDOM document goes to
 * an XMLTreeModel bound to this bean. Each XMLTreeNode reads the bean's showAttributes and
 * showElementText flags when it builds its label. A mouse listener on the tree passes single
 * clicks to a script callback, with the clicked element wrapped in a new XMLElement. js_refresh
 * throws away the tree and model and rebuilds them, reapplying the stored settings and the stored
 * document.
 */
package com.norsania.beans.xmlbrowser;

import com.norsania.plugin.xml.XMLDocument;
import com.norsania.plugin.xml.XMLElement;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.dataui.IServoyAwareBean;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;

public class XMLBrowserBean extends EnableScrollPanel implements IServoyAwareBean, TreeSelectionListener, IScriptObject, IComponent {

	private static final long serialVersionUID = -4938929751149786256L;

	/**
	 * Kept so that js_refresh can load it into a freshly built model; it stays null until
	 * js_setXmlDocument runs, and js_refresh does nothing while it is null.
	 */
	private XMLDocument document;

	/**
	 * Stored as well as applied so that initTree reapplies it to each rebuilt tree; the same goes
	 * for showRootHandles.
	 */
	private boolean isRootVisible = true;

	/**
	 * Script callback for clicks; while it is null, clicks only change the selection.
	 */
	private Function methodToCallOnClick;

	private XMLTreeModel model;

	/**
	 * Not private because XMLTreeNode reads it directly through its bean reference when it builds
	 * a label.
	 */
	protected boolean showAttributes = true;

	protected boolean showElementText = false;

	private boolean showRootHandles = true;

	private JTree tree;

	public XMLBrowserBean()
	{
		initTree();
	}

	/**
	 * Enters a Rhino context and calls the function with its parent scope as both scope and this.
	 * Returns the script's result, or null when the method is null or throws a
	 * JavaScriptException, which is logged.
	 */
	private Object executeMethod(final Function method, Object[] args)
	{
		if (method == null)
		{
			return null;
		}
		try
		{
			Context context = Context.enter();

			Object result = method.call(context, method.getParentScope(), method.getParentScope(), args);
			Context.exit();
			return result;
		}
		catch (JavaScriptException e)
		{
			Debug.error(e);
		}
		return null;
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	public String getId()
	{
		return null;
	}

	public String[] getParameterNames(String arg0)
	{
		return null;
	}

	public String getSample(String arg0)
	{
		return null;
	}

	/**
	 * Maps script member names to help text and returns null for any other name; method must not
	 * be null, because equals is called on it.
	 */
	public String getToolTip(String method)
	{
		if (method.equals("font"))
		{
			return "Gets / Sets the font used in the bean.";
		}
		if (method.equals("showAttributes"))
		{
			return "Gets / Sets the showAttributes property which controls, whether attributes and their values are shown or not.";
		}
		if (method.equals("showElementText"))
		{
			return "Gets / Sets the showElementText property which controls, whether the text of an element is shown or not.";
		}
		if (method.equals("selectedElement"))
		{
			return "Gets / Sets the selected element.";
		}
		if (method.equals("transparent"))
		{
			return "Gets / Sets the transparent property.";
		}
		if (method.equals("showRootHandles"))
		{
			return "Gets / Sets the showRootHandles property.";
		}
		if (method.equals("rootVisible"))
		{
			return "Gets / Sets the rootVisible property which controls, whether the root element is shown or not.";
		}
		if (method.equals("xmlDocument"))
		{
			return "Gets / Sets the XMLDocument displayed by the tree.";
		}
		if (method.equals("setMethodToCallOnClick"))
		{
			return "Sets the method o be called if the user clicks on a node.";
		}
		if (method.equals("getSelectionPath"))
		{
			return "Returns an XMLElement[] array with all elements in the path of the selected node.";
		}
		return null;
	}

	/**
	 * Runs from the constructor and from js_refresh, so each refresh replaces the tree, the model
	 * and the mouse listener and loses the selection. The current root-handle and root-visibility
	 * flags and a script-set font are reapplied.
	 */
	private void initTree()
	{
		// The placeholder "empty" root only lasts until setModel installs the real model below.
		setViewportView(tree = new JTree(new Object[] { "empty" }));
		model = new XMLTreeModel(this);
		tree.setShowsRootHandles(showRootHandles);
		tree.setEditable(false);
		tree.setModel(model);
		tree.setRootVisible(isRootVisible);
		// a font set by script (not the look and feel's) goes on to a rebuilt tree
		if (!(getFont() instanceof UIResource)) tree.setFont(getFont());
		MouseListener ml = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// getRowForLocation gives -1 when the press falls outside every row, and then the
				// press is ignored.
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				if (selRow != -1)
				{
					// One click runs the script callback; two clicks go to onDoubleClick, which
					// does nothing.
					if (e.getClickCount() == 1)
					{
						// The tree's own listener, added ahead of this one, has selected the pressed
						// row already, so the callback fires on a first click into an empty
						// selection too.
						onSingleClick(selRow, selPath);
						// Runs after the callback, so the pressed path ends up selected even if
						// the callback changed the selection.
						tree.setSelectionPath(selPath);
					}
					else if (e.getClickCount() == 2)
					{
						onDoubleClick(selRow, selPath);
					}
					// The popup trigger is checked on both press and release because platforms
					// differ on which of the two events reports it.
					if (e.isPopupTrigger())
						onRightClick(selRow, selPath);
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				super.mouseReleased(e);
				if (e.isPopupTrigger())
				{
					int selRow = tree.getRowForLocation(e.getX(), e.getY());
					TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
					// Unlike mousePressed, the row is not checked here, so selRow may be -1 and
					// selPath null.
					onRightClick(selRow, selPath);
				}
			}
		};
		tree.addMouseListener(ml);
	}

	public boolean isDeprecated(String arg0)
	{
		return false;
	}

	/**
	 * Turns the panel's font into a Servoy font string; js_setFont parses that same format.
	 */
	public String js_getFont()
	{
		Font f = super.getFont();
		return PersistHelper.createFontString(f);
	}

	/**
	 * Wraps the JDOM element of the last node on the selection path. Returns null when nothing is
	 * selected or when that component is not an XMLTreeNode, such as the placeholder root.
	 */
	public XMLElement js_getSelectedElement()
	{
		if (tree.getSelectionPath() == null)
		{
			return null;
		}
		Object lastItem = tree.getSelectionPath().getLastPathComponent();
		if (lastItem instanceof XMLTreeNode)
		{
			return new XMLElement(((XMLTreeNode) lastItem).element);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the elements along the path of the currently selected node.
	 * 
	 * @return the elements from the root to the selected node, or null if nothing is selected
	 */
	public XMLElement[] js_getSelectionPath()
	{
		TreePath p = tree.getSelectionPath();
		if (p == null)
		{
			return null;
		}
		// One entry per level, root first: selecting b in <a><b/></a> gives [a, b]. This works
		// only if every component on the path is an XMLTreeNode.
		XMLElement[] result = new XMLElement[p.getPathCount()];
		for (int i = 0; i < p.getPathCount(); i++)
		{
			result[i] = new XMLElement(((XMLTreeNode) p.getPathComponent(i)).element);
		}
		return result;
	}

	public boolean js_getShowAttributes()
	{
		return showAttributes;
	}

	public boolean js_getShowElementText()
	{
		return showElementText;
	}

	/**
	 * Returns the transparent property.
	 * @return the transparent property
	 */
	public boolean js_getTransparent()
	{
		return !isOpaque();
	}

	/**
	 * Returns the xmlDocument property.
	 * @return the xmlDocument property
	 */
	public XMLDocument js_getXmlDocument()
	{
		return document;
	}

	public boolean js_isRootVisible()
	{
		return isRootVisible;
	}

	public boolean js_isShowRootHandles()
	{
		return showRootHandles;
	}

	/**
	 * Rebuilds the tree so that changed display flags show up in the labels.
	 */
	public void js_refresh()
	{
		if (document != null)
		{
			initTree();
			model.setDocument(document.getDocument());
		}
	}

	/**
	 * Also set on the panel, so js_getFont returns it and initTree carries it to rebuilt trees,
	 * since it is not a UIResource.
	 */
	public void js_setFont(String font)
	{
		Font f = PersistHelper.createFont(font);
		super.setFont(f);
		tree.setFont(f);
	}

	public void js_setMethodToCallOnClick(Function method)
	{
		this.methodToCallOnClick = method;
	}

	public void js_setRootVisible(boolean isRootVisible)
	{
		this.isRootVisible = isRootVisible;
		tree.setRootVisible(isRootVisible);
	}

	/**
	 * Walks getParentElement from the element up to the top and wraps each element in a new
	 * XMLTreeNode, then reverses the list so the root comes first. For c in <a><b><c/></b></a>,
	 * the list [c, b, a] becomes the path [a, b, c]. The new nodes stand in for tree nodes because
	 * XMLTreeNode equality follows the wrapped element. A null element is ignored.
	 */
	public void js_setSelectedElement(XMLElement element)
	{
		if (element == null)
		{
			return;
		}
		ArrayList<XMLTreeNode> parents = new ArrayList<XMLTreeNode>();
		parents.add(new XMLTreeNode(element.getJdomElement(), this));
		Element parent = element.getJdomElement();
		while (parent.getParentElement() != null)
		{
			parent = parent.getParentElement();
			parents.add(new XMLTreeNode(parent, this));
		}
		Object[] pathElements = new Object[parents.size()];
		int counter = 0;
		for (int i = parents.size() - 1; i >= 0; i--)
		{
			pathElements[counter++] = parents.get(i);
		}
		TreePath path = new TreePath(pathElements);
		// Makes the tree expand the ancestors so the selected node is visible.
		tree.setExpandsSelectedPaths(true);
		tree.setSelectionPath(path);
	}

	/**
	 * Only stores the flag; labels change once they are recomputed, for example after js_refresh.
	 * The same holds for showElementText.
	 */
	public void js_setShowAttributes(boolean show)
	{
		this.showAttributes = show;
	}

	public void js_setShowElementText(boolean show)
	{
		this.showElementText = show;
	}

	public void js_setShowRootHandles(boolean showRootHandles)
	{
		this.showRootHandles = showRootHandles;
		tree.setShowsRootHandles(showRootHandles);
	}

	/**
	 * Sets the transparent property.
	 * @param b the transparent to set
	 */
	public void js_setTransparent(boolean b)
	{
		setOpaque(!b);
	}

	/**
	 * document must not be null, because its JDOM document is read at once; the wrapper is kept
	 * for js_refresh.
	 */
	public void js_setXmlDocument(XMLDocument document)
	{
		this.document = document;
		model.setDocument(document.getDocument());
	}

	private void onDoubleClick(int selRow, TreePath selPath)
	{
	}

	private void onRightClick(int selRow, TreePath selPath)
	{
	}

	/**
	 * The callback gets the clicked element as a new XMLElement, and its return value is ignored.
	 */
	private void onSingleClick(int selRow, TreePath selPath)
	{
		// The pressed row is selected already (see mousePressed). selPath is non-null here because
		// the row was found.
		if (methodToCallOnClick != null && tree.getSelectionCount() >= 1)
		{
			XMLTreeNode xmlNode = (XMLTreeNode) selPath.getLastPathComponent();
			Object[] args = { new XMLElement(xmlNode.element) };
			executeMethod(methodToCallOnClick, args);
		}
	}

	public void setComponentEnabled(boolean enabled)
	{
		setEnabled(enabled);
	}

	public void setComponentVisible(boolean visible)
	{
		setVisible(visible);
	}

	/**
	 * Passes the element at the end of the event's path to the same callback that clicks use.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		if (methodToCallOnClick != null && tree.getSelectionCount() >= 1)
		{
			XMLTreeNode xmlNode = (XMLTreeNode) e.getPath().getLastPathComponent();
			Object[] args = { new XMLElement(xmlNode.element) };
			executeMethod(methodToCallOnClick, args);
		}
	}

	/**
	 * The Servoy bean hooks below do nothing: records are ignored, the bean is never read-only and
	 * UI editing always reports that it stopped.
	 */
	public void initialize(IClientPluginAccess access)
	{
		// empty
	}

	public void setSelectedRecord(IRecord arg0)
	{
		// empty
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public void setValidationEnabled(boolean arg0)
	{
		// empty
	}

	public boolean stopUIEditing(boolean arg0)
	{
		return true;
	}


}
