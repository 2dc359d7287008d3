package com.norsania.plugin.dialogpro;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A Class to display a file tree.
 * 
 */
public class FileTree extends JTree
{
	private static final long serialVersionUID = 4991423516592868721L;
	/**
	 * A flag to show invisible files and directories.
	 */
	public static boolean showInvisibles = false;
	/**
	 * A flag to show only directories (and no files)
	 */
	public static boolean onlyDirectories = false;
	/**
	 * A string to filter files of a given extension
	 */
	public static String fileExtension = null;
	private int treeType = TreeSelectionModel.SINGLE_TREE_SELECTION;

	DefaultMutableTreeNode root;

			
	/**
	 * Constructor for FileTree, which sets TreeExpansionListener as well.
	 * 
	 * @param  path	A string representing the path to the directory which shall be the root of the tree. 
	 * 				Use 'null' if you are intending to display a tree starting at the own system root.
	 * @throws FileNotFoundException 
	 * @throws SecurityException
	 * @see TreeExpansionHandler
	 */
	public FileTree(String path) throws FileNotFoundException, SecurityException
	{
		// Make a tree list
		super((TreeModel)null);
		this.putClientProperty("JTree.lineStyle", "Angled");

		// With no path, a synthetic "Computer" node is the root and every existing file system
		// root becomes a child of it, so the root here is a plain DefaultMutableTreeNode and not a
		// FileTreeNode.
		if (path == null)
		{
			root = new DefaultMutableTreeNode("Computer");
			java.io.File[] roots = java.io.File.listRoots();
			
			for (int i = 0; i < roots.length; i++)
			{
				java.io.File f = roots[i];
				// Roots that do not exist, such as empty drives, are skipped because the
				// FileTreeNode constructor would throw FileNotFoundException for them.
				if (!f.exists())
					continue;
				// Make a top node
				FileTreeNode node = new FileTreeNode(null, roots[i].getPath());
				// Add the file in the list
				
				node.populateDirectories(true);
				root.add(node);
			}
			DefaultTreeModel model = new DefaultTreeModel(root);
			this.setModel(model);
			this.setRootVisible(true);
		}
		else
		{
			// Make a top node
			FileTreeNode rootNode = new FileTreeNode(null, path);

			// Populating with descend true adds all matching children and gives each one a single
			// placeholder child, so the first level shows expand handles without scanning deeper.
			rootNode.populateDirectories(true);
			this.setModel(new DefaultTreeModel(rootNode));
			// The root is read back from the model so that the field always refers to the node
			// actually shown, whichever branch built it.
			root = (DefaultMutableTreeNode)this.getModel().getRoot();
		}


		// Create a FileCellRenderer Object
		this.setCellRenderer(new FileCellRenderer());			

		// Prevent user from selecting more than one file
		this.getSelectionModel().setSelectionMode(treeType);

		this.setExpandsSelectedPaths(true);
		
		// Add Tree expansion listeners
		this.addTreeExpansionListener(new TreeExpansionHandler());

	}

	/**
	 * Method to create a test path.
	 *
	 */
	public TreePath createTestPath()
	{
		try
		{
			FileTreeNode c;
			FileTreeNode d;
			FileTreeNode e;
			TreePath result = null;
			// Each lookup builds a throwaway node and searches with getIndex, which compares by
			// identity, so the index is -1 unless that exact node is a child; getChildAt then
			// throws ArrayIndexOutOfBoundsException, which neither catch clause handles.
			c = (FileTreeNode)root.getChildAt(root.getIndex(new FileTreeNode(null, "C:\\")));
			d = (FileTreeNode)c.getChildAt(c.getIndex(new FileTreeNode(new File("C:\\"),"Users")));
			e = (FileTreeNode)d.getChildAt(d.getIndex(new FileTreeNode(new File("C:\\Users\\"),"Jane Sample")));
			result = new TreePath(new Object[]
	       	{ root, c, d, e }); 	        
			return result;
		}
		catch (SecurityException exc)
		{
			DialogProProvider.output(exc.getMessage());
		}
		catch (FileNotFoundException exc)
		{
			DialogProProvider.output(exc.getMessage());
		}
		return null;
	}

	public static String getFileExtension() {
		return fileExtension;
	}
	public static boolean isOnlyDirectories() {
		return onlyDirectories;
	}
	public static boolean isShowInvisibles() {
		return showInvisibles;
	}

	public static void setFileExtension(String fileExtension) {
		FileTree.fileExtension = fileExtension;
	}

	public static void setOnlyDirectories(boolean onlyDirectories) {
		FileTree.onlyDirectories = onlyDirectories;
	}

	public static void setShowInvisibles(boolean showInvisibles) {
		FileTree.showInvisibles = showInvisibles;
	}

	public int getTreeType() {
		return treeType;
	}

	public void setTreeType(int treeType) {
		this.treeType = treeType;
		this.getSelectionModel().setSelectionMode(treeType);
	}

	public FileCellRenderer getRenderer()
	{
		return (FileCellRenderer)this.getCellRenderer();
	}
	/**
	 * Sets a defined path to an expanded and selected state
	 * 
	 * @param file A File Object that has to be selected
	 * @throws SecurityException
	 * @throws FileNotFoundException
	 */
	public void setSelection(File file) throws SecurityException, FileNotFoundException
	{
		File jfile = file;
		ArrayList<DefaultMutableTreeNode> path = new ArrayList<DefaultMutableTreeNode>();
		// The selection itself, a file or a directory, is the last path element.
		if (jfile.getParent() == null) {
			path.add(new FileTreeNode(jfile, jfile.getName()));
		}
		else
		{
			path.add(new FileTreeNode(new File(jfile.getParent()), jfile.getName()));
		}
		// The loop walks upward one parent at a time, inserting at index 0 so the finished list
		// runs from the top ancestor down to the selection.
		if (jfile.getParent() != null) {
			File parent = null;
			do {
				parent = new File(jfile.getParent());
				// For example, the parent of C:\Users is C:\, whose getName() is empty, so it is
				// added under its path "C:\" to match how the root nodes are named.
				if (parent.getName().equals(""))  
				{
					// The parent is a drive root, which has no name, so its path is used
					if (parent.getParent() != null)
					{
						path.add(0, new FileTreeNode(new File(parent.getParent()), parent.getPath()));
					}
					else
					{
						path.add(0, new FileTreeNode(null, parent.getPath()));
					}
				}
				else
				{

					if (parent.getParent() != null)
					{
						path.add(0, new FileTreeNode(new File(parent.getParent()), parent.getName()));
					}
					else
					{
						path.add(0, new FileTreeNode(null, parent.getName()));
					}
				}
				jfile = parent;
			} 
			while (jfile.getParent() != null);
		}		
		
		// The newly built nodes are matched (FileTreeNode.equals) to the children the tree holds,
		// from its root down, each folder populated on the way; the steps above the root match none.
		DefaultMutableTreeNode node = root;
		ArrayList<Object> held = new ArrayList<Object>();
		held.add(node);
		for (DefaultMutableTreeNode step : path)
		{
			if (node instanceof FileTreeNode) ((FileTreeNode) node).populateDirectories(true);
			int index = Collections.list(node.children()).indexOf(step);
			if (index < 0) continue;
			node = (DefaultMutableTreeNode) node.getChildAt(index);
			held.add(node);
		}
		TreePath treepath = new TreePath(held.toArray());
		this.setSelectionPath(treepath);

		this.expandPath(treepath);
	}


	public TreePath convertJSFileToPath(JSFile jsfile) 
	{
		if (jsfile == null)
			return null;
		File file = jsfile.getFile();
		try 
		{
			// The result is a single-element path holding a new node built from the file's parent
			// and name; it is not looked up in the tree.
			FileTreeNode selection = new FileTreeNode(new File(file.getParent()), file.getName());
			TreePath path = new TreePath(selection);
			return path;
		}
		catch (SecurityException e) 
		{
			Debug.error(e);
		} 
		catch (FileNotFoundException e) 
		{
			Debug.error(e);
		}
		
		return null;
	}


	public String getPathName(TreePath path)
	{
		Object o = path.getLastPathComponent();
		if (o instanceof FileTreeNode)
		{
			// Only FileTreeNode entries carry a file; the synthetic "Computer" root yields null
			// here and in getFile.
			return ((FileTreeNode)o).file.getAbsolutePath();
		}
		else
			return null;
	}
	

	public File getFile(TreePath path)
	{
		Object o = path.getLastPathComponent();
		if (o instanceof FileTreeNode)
		{
			return ((FileTreeNode)o).file;
		}
		else
			return null;
	}
	/**
	 * Class to represent FileTreeNodes.<br>
	 * It subclasses DefaultMutableTreeNode.<br>
	 * A FileTreeNode stands for a file or directory.<br>
	 * The 'lazy tree' method is implemented, so if this node represents a directory,
	 * the subdirectories will not be fully populated until the node is expanded.<br>
	 * According to its underlying object,<br>
	 * it knows if it is a leaf (file) or a container (directory).<br>
	 * Methods are provided to tell the tree this information.
	 */
	static protected class FileTreeNode extends DefaultMutableTreeNode 
	{
		private static final long serialVersionUID = 1L;
		protected File file; // We store a File object for each FileTreeNode
		protected String name;
		protected boolean populated; // true or false
		protected boolean interim;   // true if populated but kept invisible
		protected boolean isDir;     // holds the result of isDirectory() on the File

		/**
		 * Constructor for FileTreeNode.
		 * 
		 * @param parent	A File representing the parent directory of this file, inside which it can be found.
		 * @param name		A String with this name of this node
		 * @throws SecurityException
		 * @throws FileNotFoundException
		 */
		public FileTreeNode(File parent, String name) 
		throws SecurityException, FileNotFoundException {
			this.name = name;
			// The File is created before the existence check so that every constructed node refers
			// to an existing entry; otherwise FileNotFoundException is thrown.
			this.file = new File(parent, name); // create File obj, so can check
			if (!file.exists())
				throw new FileNotFoundException("File " + name + 
				" does not exist");
			// The directory flag is captured once here, so isLeaf and getAllowsChildren do not
			// follow later changes on disk.
			isDir = file.isDirectory();
			setUserObject(file);
		}

		/**
		 * Tell our parent, the JTree, if this node is a leaf
		 * (i.e. NOT a directory).
		 */
		public boolean isLeaf() {
			return (isDir ? false : true);
		}
		
		public boolean getAllowsChildren() { return isDir; }

		/**
		 * Populate this FileTreeNode.
		 * If it has already been fully populated, nothing happens.
		 * When descending, all matching children are added and each child
		 * gets a first entry of its own; otherwise only the first matching
		 * child is added so the tree can show this node as expandable.
		 * @param descend true to populate this node fully, false to add only one child.
		 * @return true if any child nodes were added.
		 */
		boolean populateDirectories(boolean descend) {
			// boolean for updating the tree after populating a node
			boolean addedNodes = false;
			if (!populated) {
				// An interim node holds only one placeholder child, which is removed before the
				// full listing so that it does not appear twice.
				if (interim) {
					this.removeAllChildren();
					interim = false;
				}
				String[] names = file.list();
				// Unreadable directories and files have no list
				if (names == null)
					names = new String[0];
				for (int i=0; i<names.length; i++) {
					String name = names[i];
					java.io.File d = new java.io.File(file, name);
					try {
						// only add invisible files when set to do so
						if (showInvisibles || !d.isHidden()) {
							// only add files of the correct file extension
							if (d.isDirectory() || fileExtension == null || d.getName().endsWith(fileExtension)) {
								// handling if we create a file tree or only the directory tree
								if (d.isDirectory()) {
									FileTreeNode node = new FileTreeNode(file,name);
									add(node);
									if (descend)
										node.populateDirectories(false);
									addedNodes = true;
									// Without descend the loop stops after the first match, since
									// one child is enough to mark the node as expandable.
									if (!descend)
										break;
								} else if (!onlyDirectories) {
									FileTreeNode node = new FileTreeNode(file,name);
									add(node);
									if (descend)
										node.populateDirectories(false);
									addedNodes = true;
									if (!descend)
										break;
								}
							}
						}
					} catch (Throwable t) {
						// Ignore entries that cannot be read
					}
				} 
				// Only a placeholder child was added, so populate fully on expansion.
				if (!descend && addedNodes) {
					interim = true;
				} else {
					// Nail this one down
					populated = true;
				}
			}
			return addedNodes;
		}

		public String toString() {
			// Roots such as C:\ have an empty name, so their path is shown instead.
			if (file.getParent() == null) {
				return file.getPath();
			}
			return file.getName();
		}

		/**
		 * hashCode and equals follow the file, so separately built nodes for the same file are equal.
		 */
		public int hashCode() {
			return file.hashCode();
		}

		public boolean equals(Object other) {
			return other instanceof FileTreeNode && ((FileTreeNode) other).file.equals(file);
		}
	}

	/**
	 * Class to represent an object of Type FileCellRenderer.<br>
	 * For this tree, it supplies a very simple cell renderer.
	 */
	public class FileCellRenderer extends DefaultTreeCellRenderer 
	{
		private static final long serialVersionUID = 1399189479584254128L;
		private Font font;
		private Color fgcolor;

		public String getCustomFont()
		{
			Font f = font;
			if (f == null)
				f = getFont();
			return PersistHelper.createFontString(f);
		}
		
		public void setFgcolor(Color c)
		{
			fgcolor = c;
		}
		
		public void setRendererFont(Font f)
		{
			font = f;
		}
		
	    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	    {	
	        // The superclass call configures this renderer with the default icons first, so the
	        // system icon set afterwards replaces them for this row.
	        Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

	        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	        Object userObject = node.getUserObject();
	        if(userObject instanceof java.io.File)
	        {
	            java.io.File file = (java.io.File)userObject;
	            FileSystemView view = FileSystemView.getFileSystemView();
	            Icon icon = view.getSystemIcon(file);

				if(icon != null)
	            {
					this.setIcon(icon);
	            }
	            else
	            {
					// These are the renderer-wide icons; setting them here affects only later
					// rows, because the icon for this row was already chosen by the superclass
					// call.
					this.setLeafIcon(getDefaultLeafIcon());
					this.setOpenIcon(getDefaultOpenIcon());
					this.setClosedIcon(getDefaultClosedIcon());
	            }
	        }
	        ((JComponent)component).setOpaque(this.isOpaque());
	        return component;
	    }
	}

	/**
	 * Class to represent an object of Type TreeExpansionHandler.<br>
	 * This is an implementation of TreeExpansionListener, making sure that nodes get populated
	 * after the GUI has expanded them.
	 */
	protected class TreeExpansionHandler implements TreeExpansionListener 
	{

		/**
		 * Method to handle events if an element gets expanded.
		 */
		public void treeExpanded(TreeExpansionEvent evt) 
		{
			TreePath path = evt.getPath();
			JTree tree = (JTree)evt.getSource();
			Object lastItem = path.getLastPathComponent();
			if (lastItem instanceof FileTreeNode)
			{
				FileTreeNode node = (FileTreeNode)path.getLastPathComponent();
				// Expansion triggers full population; the model is told of the structural change
				// only when children were actually added.
				if (node.populateDirectories(true)) {
					((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
				}
			}
			else
			{
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)lastItem;
				((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
			}

		}

		/**
		 * Method to handle events if an element gets collapsed.
		 */
		public void treeCollapsed(TreeExpansionEvent evt) 
		{
		}
	}


}
