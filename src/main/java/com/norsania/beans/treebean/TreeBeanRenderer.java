/*
 * Renders tree nodes by first asking a delegate TreeCellRenderer for its component and then
 * overriding that component's font, colours and icon from the node's own attributes. Where the
 * node has none, it falls back to defaults held by a TreeBean or, when built with the second
 * constructor, a SwingTreeBean. JSTreeNode values take the TreeBean path and TreeNode values the
 * SwingTreeBean path, chosen by whether a SwingTreeBean was given. For check-box nodes, the
 * delegate's component is placed beside the check box inside this panel and the panel is returned;
 * other nodes get the delegate's component itself.
 */
package com.norsania.beans.treebean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Special treeBean renderer
 */
public class TreeBeanRenderer extends TreeBeanNullPanel implements TreeCellRenderer
{
	/** serialVersionUID */
	private static final long serialVersionUID = -4643327388457820845L;

	/**
	 * Source of the default and selected fonts, colours and icons on the JSTreeNode path; null
	 * when built for a SwingTreeBean.
	 */
	private TreeBean _bean;

	/** The SwingTreeBean whose TreeNode/CheckBoxTreeNode nodes this renderer draws, or null for a TreeBean. */
	private SwingTreeBean _swingBean;

	/**
	 * Look-and-feel tree colours read once at construction. The bean defaults are compared to
	 * these by reference to tell whether the bean changed them.
	 */
	private Color _bgcolor = (Color)UIManager.get("Tree.background");
	private Color _fgcolor = (Color)UIManager.get("Tree.foreground");

	private TreeBeanCheckBox _jCheckBox = new TreeBeanCheckBox();

	private JLabel _label = new TreeBeanNullLabel();
	/**
	 * Never shown; only its preferred width is read, to size the visible check box.
	 */
	private JCheckBox PROTOTYPE = new TreeBeanCheckBox();
	private TreeCellRenderer _actualTreeRenderer;

	/**
	 * Shared by all renderers and created by the first constructor call.
	 */
	private static Border _noFocusBorder;

	/**
	 * @param renderer the renderer that draws the node itself
	 * @param bean the tree bean holding the default node attributes
	 */
	public TreeBeanRenderer(TreeCellRenderer renderer, TreeBean bean)
	{
		super();

		if (_noFocusBorder == null)
		{
			_noFocusBorder = new EmptyBorder(1, 1, 1, 1);
		}
		// Transparent so the panel's background shows behind the check box.
		_jCheckBox.setOpaque(false);

		setBorder(_noFocusBorder);
		setLayout(new BorderLayout(0, 0));
		add(_jCheckBox, BorderLayout.BEFORE_LINE_BEGINS);

		_actualTreeRenderer = renderer;
		_bean = bean;
	}

	/**
	 * @param bean the SwingTreeBean holding the default node attributes
	 */
	public TreeBeanRenderer(SwingTreeBean bean)
	{
		this(new DefaultTreeCellRenderer(), null);
		_swingBean = bean;
	}

	/**
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// A height of 0 keeps the check box from raising the row height, while BorderLayout still
		// stretches it to the full height of the row.
		_jCheckBox.setPreferredSize(new Dimension(PROTOTYPE.getPreferredSize().width, 0));

		// Copied from the tree so that BEFORE_LINE_BEGINS puts the check box on the right in
		// right-to-left trees.
		setComponentOrientation(tree.getComponentOrientation());

		if (_swingBean != null) return getTreeNodeRendererComponent(tree, (TreeNode)value, selected, expanded, leaf, row, hasFocus);

		JSTreeNode node = (JSTreeNode)value;

		if (node instanceof JSCheckBoxTreeNode)
		{
			_jCheckBox.setSelected(((JSCheckBoxTreeNode)node)._selected);
		}

		if (_actualTreeRenderer != null)
		{
			JComponent comp = (JComponent)_actualTreeRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			// Opaque so the background chosen below is actually painted.
			comp.setOpaque(true);

			comp.setFont(_bean._defaultNodeFont);
			// A bean default background that is not the very Color object read from the UI wins
			// even over the node's own colour. Otherwise the node colour is used, else the UI
			// colour.
			if (_bean._defaultNodeBgcolor != _bgcolor)
			{
				comp.setBackground(_bean._defaultNodeBgcolor);
			}
			else if (node.bgcolor != null)
			{
				comp.setBackground(node.bgcolor);
			}
			else
			{
				comp.setBackground(_bgcolor);
			}

			// Only a changed bean default is set here; lines further down set the node's own
			// foreground, else the bean default.
			if (_bean._defaultNodeFgcolor != _fgcolor)
			{
				comp.setForeground(_bean._defaultNodeFgcolor);
			}

			if (comp instanceof JLabel)
			{
				JLabel jlabel = (JLabel)comp;

				if ((node instanceof JSCheckBoxTreeNode) && !((JSCheckBoxTreeNode)node)._displayIcon)
				{
					jlabel.setIcon(null);
				}
				else
				{
					// An expanded node first gets its leaf or node icon, which the open icon then
					// overwrites, so an expanded leaf shows the open icon. A null fallback leaves
					// the label with no icon.
					if (leaf)
					{
						if (node.leafIcon != null)
						{
							jlabel.setIcon(node.leafIcon);
						}
						else
						{
							jlabel.setIcon(_bean._defaultNodeLeafIcon);
						}
					}

					if (!leaf)
					{
						if (node.nodeIcon != null)
						{
							jlabel.setIcon(node.nodeIcon);
						}
						else
						{
							jlabel.setIcon(_bean._defaultNodeIcon);
						}
					}

					if (expanded)
					{
						if (node.openIcon != null)
						{
							jlabel.setIcon(node.openIcon);
						}
						else
						{
							jlabel.setIcon(_bean._defaultNodeOpenIcon);
						}
					}
				}
			}

			// Overwrite with custom attributes
			if (node.font != null)
			{
				comp.setFont(node.font);
			}

			if (node.fgcolor != null)
			{
				comp.setForeground(node.fgcolor);
			}
			else
			{
				comp.setForeground(_bean._defaultNodeFgcolor);
			}

			// Selection overrides font and colours last, and the bean's selected defaults are set
			// even when they are null.
			if (selected)
			{
				if (node.selectedFont != null)
				{
					comp.setFont(node.selectedFont);
				}
				else
				{
					comp.setFont(_bean._selectedNodeFont);
				}

				if (node.selectedBgcolor != null)
				{
					comp.setBackground(node.selectedBgcolor);
				}
				else
				{
					comp.setBackground(_bean._selectedNodeBgcolor);
				}

				if (node.selectedFgcolor != null)
				{
					comp.setForeground(node.selectedFgcolor);
				}
				else
				{
					comp.setForeground(_bean._selectedNodeFgcolor);
				}
			}

			if (!(node instanceof JSCheckBoxTreeNode))
			{
				return comp;
			}
			// The delegate's border, such as a focus border, moves onto the panel so it frames the
			// check box and label together.
			Border border = comp.getBorder();

			setBorder(border);
			comp.setBorder(BorderFactory.createEmptyBorder());

			// Child 0 is the check box and child 1 is the delegate component from the last call,
			// which is dropped so only one is present.
			if (getComponentCount() == 2) remove(1);

			add(comp);
		}

		// Also reached when no delegate renderer is set, giving a panel with only the check box.
		return this;
	}

	/**
	 * Draws a SwingTreeBean node: the node's own attributes, else the bean's defaults, else the
	 * look-and-feel colours; disabled icons while the bean is disabled.
	 */
	private Component getTreeNodeRendererComponent(JTree tree, TreeNode node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		boolean checkBox = node instanceof CheckBoxTreeNode;
		if (checkBox) _jCheckBox.setSelected(((CheckBoxTreeNode)node)._selected);
		JComponent comp = (JComponent)_actualTreeRenderer.getTreeCellRendererComponent(tree, node, selected, expanded, leaf, row, hasFocus);
		comp.setOpaque(true);
		boolean enabled = _swingBean.isEnabled();
		// Each attribute is the node's own value, else the bean's. A null left here falls back to
		// the UI colours and the tree font below.
		Color bg = node.bgcolor != null ? node.bgcolor : _swingBean.getNodeBgColor();
		Color fg = node.fgcolor != null ? node.fgcolor : _swingBean.getNodeFgColor();
		Font font = node.font != null ? node.font : _swingBean._nodeFont;
		if (selected)
		{
			bg = node.selectedBgcolor != null ? node.selectedBgcolor : _swingBean.getSelectedNodeBgColor();
			fg = node.selectedFgcolor != null ? node.selectedFgcolor : _swingBean.getSelectedNodeFgColor();
			// A selected font replaces the normal one only when the node or bean defines one.
			// Selected colours replace even when both are null, which then leads to the selection
			// UI colours.
			if (node.selectedFont != null || _swingBean.getSelectedNodeFont() != null) font = node.selectedFont != null ? node.selectedFont : _swingBean.getSelectedNodeFont();
		}
		comp.setBackground(bg != null ? bg : SwingTreeBean._uiColors.get(selected ? "Tree.selectionBackground" : "Tree.background"));
		comp.setForeground(fg != null ? fg : SwingTreeBean._uiColors.get(selected ? "Tree.selectionForeground" : "Tree.foreground"));
		comp.setFont(font != null ? font : tree.getFont());
		if (comp instanceof JLabel)
		{
			Icon icon;
			// Expanded leaves use the leaf icon, not the open icon, and a check-box node with
			// _displayIcon false shows no icon.
			if (checkBox && !((CheckBoxTreeNode)node)._displayIcon) icon = null;
			else if (expanded && !leaf) icon = pick(node.openIcon, node.disabledOpenIcon, node.openIconIsNull, _swingBean._openIcon, _swingBean._disabledOpenIcon, enabled, ((JLabel)comp).getIcon());
			else if (leaf) icon = pick(node.leafIcon, node.disabledLeafIcon, node.leafIconIsNull, _swingBean._leafIcon, _swingBean._disabledLeafIcon, enabled, ((JLabel)comp).getIcon());
			else icon = pick(node.nodeIcon, node.disabledNodeIcon, node.nodeIconIsNull, _swingBean._nodeIcon, _swingBean._disabledNodeIcon, enabled, ((JLabel)comp).getIcon());
			((JLabel)comp).setIcon(icon);
			((JLabel)comp).setDisabledIcon(icon);
		}
		// Measured after the font and icon are set, so the stored width matches what is drawn.
		node.setWidth(comp.getPreferredSize().width);
		if (!checkBox) return comp;
		setBorder(comp.getBorder());
		comp.setBorder(BorderFactory.createEmptyBorder());
		if (getComponentCount() == 2) remove(1);
		add(comp);
		return this;
	}

	/** The node's icon, else none when the node was given a null icon, else the bean's, else the look and feel's. */
	private static Icon pick(Icon nodeIcon, Icon disabledNodeIcon, boolean nodeIconIsNull, Icon beanIcon, Icon disabledBeanIcon, boolean enabled, Icon lafIcon)
	{
		// When the bean is disabled, the disabled variant is returned even if it is null. Example:
		// nodeIcon set, disabledNodeIcon null and enabled false give no icon, with no fall back to
		// the bean icon.
		if (nodeIcon != null) return enabled ? nodeIcon : disabledNodeIcon;
		if (nodeIconIsNull) return null;
		if (beanIcon != null) return enabled ? beanIcon : disabledBeanIcon;
		// The icon the delegate renderer chose, read via getIcon before it is replaced.
		return lafIcon;
	}

	/**
	 * @param actualTreeRenderer The actualTreeRenderer to set.
	 */
	public void setActualTreeRenderer(TreeCellRenderer actualTreeRenderer)
	{
		// Takes effect from the next render on.
		_actualTreeRenderer = actualTreeRenderer;
	}
}
