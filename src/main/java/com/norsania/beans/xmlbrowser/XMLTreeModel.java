package com.norsania.beans.xmlbrowser;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Tree model of the XML browser: the document's root element and, below each element, its child
 * elements. The nodes are built once per document, so the tree keeps its expansion state.
 */
public class XMLTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = -2526271622392245307L;

	private XMLBrowserBean bean;

	/** The model's node of each element, so a path of separately made nodes (equal by element) finds its children. */
	private Map<Element, XMLTreeNode> nodes = new IdentityHashMap<Element, XMLTreeNode>();

	public XMLTreeModel(XMLBrowserBean bean)
	{
		super(null);
		this.bean = bean;
	}

	/**
	 * Builds the nodes of the document and tells the tree that its whole structure changed.
	 */
	public void setDocument(Document document)
	{
		// Cleared first so nodes of the previous document's elements cannot answer for the new
		// one.
		nodes.clear();
		// No document or no root element gives an empty tree; setRoot tells listeners the
		// structure changed.
		setRoot(document == null || !document.hasRootElement() ? null : createNode(document.getRootElement()));
	}

	private XMLTreeNode createNode(Element element)
	{
		XMLTreeNode node = new XMLTreeNode(element, bean);
		nodes.put(element, node);
		// Every entry of getChildren is an Element.
		for (Object child : (List<?>) element.getChildren())
		{
			node.add(createNode((Element) child));
		}
		return node;
	}

	private Object nodeOf(Object node)
	{
		// Looked up by element identity. A node the model did not make, or whose element it does
		// not know, is used as given.
		XMLTreeNode own = node instanceof XMLTreeNode ? nodes.get(((XMLTreeNode) node).getElement()) : null;
		return own != null ? own : node;
	}

	public Object getChild(Object parent, int index)
	{
		return super.getChild(nodeOf(parent), index);
	}

	public int getChildCount(Object parent)
	{
		return super.getChildCount(nodeOf(parent));
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// The child is mapped too, or its index among the model's own nodes would not be found.
		return super.getIndexOfChild(nodeOf(parent), nodeOf(child));
	}

	public boolean isLeaf(Object node)
	{
		return super.isLeaf(nodeOf(node));
	}
}
