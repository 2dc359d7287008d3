/*
 * Wraps a JDOM element as a Swing tree node and builds its label from the element's name. The
 * trimmed text and the attributes are added only when the owning bean's showElementText and
 * showAttributes flags are set. Equality and hashing follow the wrapped element, so separately
 * built nodes for one element compare equal.
 */
package com.norsania.beans.xmlbrowser;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Class for tree nodes.
 */
public class XMLTreeNode extends DefaultMutableTreeNode
{

	private static final long serialVersionUID = 354208759961805763L;

	/** The element of this node. */
	protected Element element;

	/**
	 * May be null; the label is then just the element name.
	 */
	private XMLBrowserBean bean;

	public XMLTreeNode(Element element, XMLBrowserBean bean)
	{
		super();
		this.element = element;
		this.bean = bean;
	}

	/**
	 * @return Returns the element.
	 */
	public Element getElement()
	{
		return element;
	}

	/**
	 * With both flags set, <item id="7" type="x">abc</item> gives item="abc" [id="7", type="x"]
	 * with a trailing space. The text part is left out when the trimmed text is empty.
	 */
	public String toString()
	{
		StringBuffer displayName = new StringBuffer("");
		String elementName = element.getName();
		displayName.append(elementName);
		if (bean != null && bean.showElementText)
		{
			String elementText = element.getTextTrim();
			if (elementText != null && !elementText.equals(""))
			{
				displayName.append("=\"" + elementText + "\"");
			}
		}
		if (bean != null && bean.showAttributes && element.getAttributes().size() > 0)
		{
			String attributeList = " [";
			List<Attribute> attr = element.getAttributes();
			for (Iterator<Attribute> iterator = attr.iterator(); iterator.hasNext();)
			{
				Attribute attribute = iterator.next();
				String attrName = attribute.getName();
				String attrValue = "";
				// An attribute with a null value is shown as empty quotes.
				if (attribute.getValue() != null)
				{
					attrValue = attribute.getValue();
				}

				attributeList += attrName + "=\"" + attrValue + "\"";
				if (iterator.hasNext())
				{
					attributeList += ", ";
				}
			}
			attributeList += "] ";
			displayName.append(attributeList);
		}

		return displayName.toString();
	}

	/**
	 * Returns the untrimmed text, unlike the label, which uses getTextTrim.
	 */
	public String getText()
	{
		return this.element.getText();
	}

	public String getTooltip()
	{
		return null;
	}

	/**
	 * The hash code follows the wrapped element, so separately created nodes for the same element
	 * hash alike and are equal.
	 */
	public int hashCode()
	{
		return element.hashCode();
	}

	public boolean equals(Object other)
	{
		// Compares element references, so two separate elements with identical content are
		// different nodes.
		return other instanceof XMLTreeNode && ((XMLTreeNode) other).element == element;
	}
}
