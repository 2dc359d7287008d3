/*
 * Script-facing file picker that puts a FileTree inside a scroll pane and reports the selection as
 * Servoy JSFile objects. The scroll pane is the wrapped component, so the inherited size and
 * border setters act on it, while the color, font and transparency overrides also reach the tree
 * and its cell renderer. The directory-only, invisible-file and extension settings are static
 * fields of FileTree, so a change through one browser applies to every browser. js_showDialog puts
 * the browser alone in a CustomDialog with OK and Cancel buttons and returns what that dialog
 * returns.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class FileBrowser extends DialogComponent implements IScriptObject
{
	private JScrollPane scrollPane;
	/**
	 * Public so scripts reach it through js_getTree; it stays null when the constructor caught an
	 * exception.
	 */
	public FileTree tree;

	public FileBrowser()
	{
	}

	/**
	 * If FileTree cannot be built, no component, tree or scroll pane is set, and later calls throw
	 * NullPointerException, so the provider hands out no such browser.
	 */
	public FileBrowser(String label, String path)
	{
		super();

		setLabel(label);

		try
		{
			tree = new FileTree(path);
			scrollPane = new JScrollPane(tree);
			setComponent(scrollPane);
			// Fixes the preferred width at 300 pixels and keeps the height the scroll pane
			// computed.
			scrollPane.setPreferredSize(new Dimension(300, scrollPane.getPreferredSize().height));
		} catch (SecurityException e)
		{
			Debug.error(e);
		} catch (FileNotFoundException e)
		{
			Debug.error(e);
		}
	}

	@Override
	public String js_getFont()
	{
		// Reads the font held by the cell renderer, which is where js_setFont puts it, rather than
		// the scroll pane's font.
		FileTree.FileCellRenderer ren = (FileTree.FileCellRenderer) tree.getCellRenderer();
		return ren.getCustomFont();
	}

	public int js_getTreeType()
	{
		return tree.getTreeType();
	}

	@Override
	public void js_setBgcolor(String color)
	{
		// Also applied to the tree and scroll pane directly, since the base setter only reaches
		// the wrapped scroll pane and the tree fills its viewport.
		Color c = PersistHelper.createColor(color);
		super.js_setBgcolor(color);
		tree.setBackground(c);
		scrollPane.setBackground(c);
	}

	@Override
	public void js_setFgcolor(String color)
	{
		Color c = PersistHelper.createColor(color);

		// Strings that do not parse to a color are ignored; otherwise the base setter colors the
		// scroll pane.
		if (c == null)
		{
			return;
		}
		super.js_setFgcolor(color);
	}

	@Override
	public void js_setFont(String font)
	{
		Font f = PersistHelper.createFont(font);

		// Unparseable fonts are ignored; a valid one goes to the scroll pane and to the renderer
		// that draws the tree cells.
		if (f == null)
		{
			return;
		}

		super.js_setFont(font);
		FileTree.FileCellRenderer ren = (FileTree.FileCellRenderer) tree.getCellRenderer();
		ren.setRendererFont(f);
	}

	public void js_setSelectionPath(Object selection)
	{
		File selectedFile;
		// Accepts a JSFile, File or path String; any other type, or a file that does not exist,
		// leaves the selection unchanged.
		if (selection instanceof JSFile)
		{
			selectedFile = ((JSFile) selection).getFile();
		} else if (selection instanceof File)
		{
			selectedFile = (File) selection;
		} else if (selection instanceof String)
		{
			selectedFile = new File((String) selection);
		} else
		{
			return;
		}

		if (!selectedFile.exists())
		{
			return;
		}
		try
		{
			tree.setSelection(selectedFile);
		} catch (FileNotFoundException e)
		{
			Debug.error(e);
		}
	}

	public FileTree js_getTree()
	{
		return tree;
	}

	public void js_setTreeType(int treeType)
	{
		tree.setTreeType(treeType);
	}

	public boolean js_getShowOnlyDirectories()
	{
		// Static on FileTree, so the value is shared by all browsers.
		return FileTree.onlyDirectories;
	}

	public void js_setShowOnlyDirectories(boolean showOnlyDirectories)
	{
		// Changes the setting for every FileTree, not just this browser's.
		FileTree.onlyDirectories = showOnlyDirectories;
	}

	@Override
	public void js_setTransparent(boolean t)
	{
		// Sets opacity on both the tree and its scroll pane instead of going through the base
		// cast.
		tree.setOpaque(!t);
		scrollPane.setOpaque(!t);
	}

	public boolean js_getShowInvisibleFiles()
	{
		return FileTree.showInvisibles;
	}

	public void js_setShowInvisibleFiles(boolean showInvisibles)
	{
		// Shared static setting, as with showOnlyDirectories.
		FileTree.showInvisibles = showInvisibles;
	}

	public String js_getFileExtensionFilter()
	{
		return FileTree.fileExtension;
	}

	public void js_setFileExtensionFilter(String fileExtension)
	{
		// Shared static setting: every browser filters by the same extension.
		FileTree.fileExtension = fileExtension;
	}

	@Override
	public String toString()
	{
		String result = "[FileBrowser: ";
		// Null, empty and other labels produce three different texts, e.g. "[FileBrowser: empty
		// label]".
		if (label == null)
		{
			result += "no label";
		} else if (label.equals(""))
		{
			result += "empty label";
		} else
		{
			result += label;
		}
		result += "]";
		return result;
	}

	@Override
	public Object getValue()
	{
		// Tree type 1 returns a single JSFile; every other type returns a JSFile array. The
		// "Computer" root of a browser without a start path holds no file and gives null.
		if (tree.getTreeType() == Constants.treeType_SINGLE_SELECTION)
		{
			// Uses the lead selection path; nothing selected or a non-file node gives null.
			TreePath path = tree.getSelectionPath();

			if (path == null || !(path.getLastPathComponent() instanceof FileTree.FileTreeNode))
			{
				return null;
			}

			FileTree.FileTreeNode fileNode = (FileTree.FileTreeNode) path.getLastPathComponent();

			if (fileNode == null)
			{
				return null;
			}

			JSFile result = new JSFile(fileNode.file);
			return result;
		} else
		{
			TreePath[] path = tree.getSelectionPaths();

			if (path == null || path.length <= 0)
			{
				return null;
			}

			// The array length matches the number of selected paths; a path ending in a non-file
			// node leaves null at its index, so 3 selections with one such node give one null
			// slot.
			JSFile[] result = new JSFile[path.length];

			for (int i = 0; i < path.length; i++)
			{
				if (!(path[i].getLastPathComponent() instanceof FileTree.FileTreeNode)) continue;
				FileTree.FileTreeNode fileNode = (FileTree.FileTreeNode) path[i].getLastPathComponent();
				result[i] = new JSFile(fileNode.file);
			}

			return result;
		}
	}

	@Override
	public String[] getParameterNames(String method)
	{
		return super.getParameterNames(method);
	}

	@Override
	public String getSample(String method)
	{
		if (super.getSample(method) != null)
		{
			return super.getSample(method);
		}

		return DialogProProvider.getSampleCodeForMethod(getClass().getSimpleName());
	}

	@Override
	public String getToolTip(String method)
	{
		// Browser-specific names are answered here; everything else falls back to the base
		// tooltips.
		if (method.equals("showInvisibleFiles"))
		{
			return new String("Gets / sets the showInvisibleFiles property of the FileBrowser. Defaults to false (invisible files will not be shown).");
		}
		if (method.equals("showOnlyDirectories"))
		{
			return new String(
				"Gets / sets the showOnlyDirectories property of the FileBrowser. Defaults to false (the FileBrowser shows files and directories).");
		}
		if (method.equals("fileExtensionFilter"))
		{
			return new String(
				"Gets / sets the fileExtensionFilter. If set, the FileBrowser will only show files with the given extension (e.g. \"txt\").");
		}
		if (method.equals("treeType"))
		{
			return new String(
				"Gets / Sets the type of tree. Accepts the two tree types from Constant: treeType_SINGLE_SELECTION, treeType_MULTIPLE_SELECTION.");
		}
		if (method.equals("getValue"))
		{
			return new String(
				"Returns the selected file(s). If treeType is SINGLE_SELECTION, the selected file is returned as a JSFile object (see Servoy's file plugin). For multiple selection, a JSFile[] array is returned with all selected files.");
		}
		return super.getToolTip(method);
	}

	public Object js_showDialog(Object[] args)
	{
		// Parented to the main application frame taken from the provider's static client access.
		CustomDialog d = new CustomDialog(DialogProProvider.getIClientPluginAccess().getMainApplicationFrame());

		// Optional args: a title at 0 and a message at 1, each used only when a String, and an
		// icon at 2 whenever it is non-null.
		if (args != null && args.length > 0 && args[0] instanceof String)
		{
			String title = (String) args[0];
			d.js_setTitle(title);
		}

		if (args != null && args.length > 1 && args[1] instanceof String)
		{
			String message = (String) args[1];
			d.js_addMessage(message);
		}

		if (args != null && args.length > 2 && args[2] instanceof Object)
		{
			d.js_setIcon(args[2]);
		}

		d.js_addComponent(this);
		// Button texts come from the look and feel's localized OK and Cancel strings, added in
		// that order.
		d.js_addButton(new Object[] { UIManager.getString("OptionPane.okButtonText") });
		d.js_addButton(new Object[] { UIManager.getString("OptionPane.cancelButtonText") });

		// The dialog's result is returned unchanged.
		Object result = d.js_showDialog(null);

		return result;
	}
}
