package com.norsania.beans.xmlbrowser;

import java.util.List;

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
		setRoot(document == null || !document.hasRootElement() ? null : createNode(document.getRootElement()));
	}

	private XMLTreeNode createNode(Element element)
	{
		XMLTreeNode node = new XMLTreeNode(element, bean);
		for (Object child : (List<?>) element.getChildren())
		{
			node.add(createNode((Element) child));
		}
		return node;
	}
}
