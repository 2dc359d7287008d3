/*
 * Adds drag and drop to the JTree inside a TreeBean or SwingTreeBean panel, building on the shared
 * DndHandler state. setDragStartMethod registers a gesture recognizer whose listener runs the
 * script's drag-start function, turns its return value into an array and records the selected
 * nodes. setDropMethod installs a DropTarget whose listener checks entry through the drag-enter
 * function and runs the drag-over function as the pointer crosses nodes. On drop it calls the drop
 * function with the drag-start array. The dragged nodes and the drop node sit in static fields, so
 * scripts read them through getDragStartNodes and getDropNode.
 */
package com.norsania.beans.treebean;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.DndTransferData;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.lang.reflect.Array;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaArray;

public class TreeBeanDndHandler extends DndHandler {
	private DragGestureListener dragGestureListener;
	private DragSourceListener  dragSourceListener;
	private DropTargetListener  dropTargetListener;

	/**
	 * Static, so every handler shares one value; it is set to the last dragged node at drag start,
	 * then overwritten by drag-over and drop.
	 */
	private static DefaultMutableTreeNode dropNode;
	
	/**
	 * Static and shared across handlers; holds the selection captured at the last drag start until
	 * a later drag replaces it.
	 */
	private static DefaultMutableTreeNode [] dragNodes;
	/** JSTreeNode for a TreeBean, TreeNode for a SwingTreeBean. */
	private final Class<?> nodeClass;
	/**
	 * When true, the drag-over function is keyed on the first node below the root rather than the
	 * exact node under the pointer.
	 */
	private boolean dragOverTopLevelOnly;
	
	public TreeBeanDndHandler(EnableScrollPanel scrollPanel) {
		super(scrollPanel);
		// Fixed here so the dragged-node array gets the matching runtime component type: TreeNode
		// for a SwingTreeBean, JSTreeNode for every other panel.
		nodeClass = scrollPanel instanceof SwingTreeBean ? TreeNode.class : JSTreeNode.class;
	}

	/** The bean's tree, or null for a panel that is neither a TreeBean nor a SwingTreeBean. */
	private static JTree getTree(EnableScrollPanel panel) {
		if (panel instanceof SwingTreeBean) return ((SwingTreeBean)panel).getTree();
		return panel instanceof TreeBean ? ((TreeBean)panel).getTree() : null;
	}

	public class DGListener implements DragGestureListener {
		public DGListener()
		{
			// No-Arg
		}

		public void dragGestureRecognized(DragGestureEvent e) {
			// Marks the drag and records the start panel before the script runs; the transfer data
			// carries that start panel.
			isDragged = true;
			setDragStartPanel(getScrollPanel());
			Transferable transferable = new DndTransferData(getDragStartPanel());

			Object result = null;
			if (dndDragStartMethod != null)
			{
				result = executeMethod(dndDragStartMethod, dndDragStartMethodArgs);
				if (result == null)
				{
					dndDragStartMethodResult = null;
				}
			}

			// Turns the script result into an array for later use as the drop function's
			// arguments: a JavaScript array [1, 2] becomes Object[]{1, 2}, a single value "abc"
			// becomes Object[]{"abc"}, and null stays null.
			if (result != null && result instanceof NativeArray)
			{
				NativeArray nja = (NativeArray)result;
				Object[] unwrappedResult = nja.toArray();
				dndDragStartMethodResult = unwrappedResult;
			}
			else if (result != null && result instanceof NativeJavaArray) 
			{
				NativeJavaArray nja = (NativeJavaArray)result;
				Object obj = nja.unwrap();
				// A primitive int[] cannot be cast to Object[], so each value is boxed; int[]{3,
				// 4} becomes Number[]{3, 4}.
				if (obj instanceof int[]) {
					int[] intArray = (int[])obj;
					Number[] numArray = new Number[intArray.length];
					for (int i = 0; i < intArray.length; i++) {
						numArray[i] = intArray[i];
					}
					dndDragStartMethodResult = numArray;
				} else {
					Object[] unwrappedResult = (Object[])nja.unwrap();
					dndDragStartMethodResult = unwrappedResult;
				}
			}
			else if (result != null)
			{
				// a single Object has been returned
				dndDragStartMethodResult = new Object[]{result};
			}
			else
			{
				dndDragStartMethodResult = null;
			}
			
			Component c = e.getComponent();
			// Only a JTree source starts a drag, and the cursor begins as no-drop until the source
			// listener sees an accepted action.
			if (c instanceof JTree)
			{
				JTree tree = (JTree) c;
		        TreePath[] paths = tree.getSelectionPaths();
		        // With no selection, the static node fields keep their values from an earlier
		        // drag.
		        if( paths != null ) {
		        	// Array.newInstance gives the array the runtime type nodeClass, so a caller
		        	// assigning getDragStartNodes() to JSTreeNode[] or TreeNode[] succeeds where a
		        	// plain DefaultMutableTreeNode[] would throw.
		        	DefaultMutableTreeNode [] draggedItems = (DefaultMutableTreeNode[])Array.newInstance(nodeClass, paths.length);
		        	for( int i = 0; i < paths.length; i++ ) {
			        	DefaultMutableTreeNode tn = (DefaultMutableTreeNode )paths[i].getLastPathComponent();
			        	draggedItems[i] = tn;
		        	}
		        	TreeBeanDndHandler.dragNodes = draggedItems;
		        	// Seeds the drop node with the last selected node, so getDropNode has a value
		        	// from the moment the drag starts.
		        	TreeBeanDndHandler.dropNode = draggedItems[draggedItems.length-1];
		        }
				e.startDrag(DragSource.DefaultMoveNoDrop, transferable, dragSourceListener);
			}
		}
	}

	public class DSListener implements DragSourceListener {
		public DSListener()
		{
			// No-Arg
		}

		public void dragDropEnd(DragSourceDropEvent dsde) {
			// Reset before the success checks, so a failed or rejected drop still ends the drag
			// state.
			isDragged = false;
			if (!dsde.getDropSuccess()) {
				return;
			}
			int action = dsde.getDropAction();
			if ((action & accept) == 0) {
				return;
			}
		}

		public void dragEnter(DragSourceDragEvent dsde) {
			DragSourceContext context = dsde.getDragSourceContext();
			int action = dsde.getUserAction();
			// The user action must share a bit with the accept mask. For example, ACTION_MOVE (2)
			// against a mask holding only ACTION_COPY (1) gives 2 & 1 = 0, so the no-drop cursor
			// is shown.
			if ((action & accept) == 0) {
				context.setCursor(DragSource.DefaultMoveNoDrop);
			} else if (action == DnDConstants.ACTION_COPY) {
				context.setCursor(DragSource.DefaultCopyDrop);
				dndAction = "COPY";
			} else {
				context.setCursor(DragSource.DefaultMoveDrop);
				dndAction = "MOVE";
			}
		}

		public void dragExit(DragSourceEvent dse) {
			DragSourceContext context = dse.getDragSourceContext();
			context.setCursor(DragSource.DefaultMoveNoDrop);
		}

		public void dragOver(DragSourceDragEvent dsde) {
			
		}

		public void dropActionChanged(DragSourceDragEvent dsde) {
			DragSourceContext context = dsde.getDragSourceContext();
			int action = dsde.getDropAction();
			// Driven by isDropAllowed, which the drop-target side sets, rather than by the accept
			// mask that dragEnter uses.
			if (isDropAllowed == false) {
				context.setCursor(DragSource.DefaultMoveNoDrop);
			} else if (action == DnDConstants.ACTION_COPY) {
				context.setCursor(DragSource.DefaultCopyDrop);
				dndAction = "COPY";
			} else {
				context.setCursor(DragSource.DefaultMoveDrop);
				dndAction = "MOVE";
			}
		}
	}

	class DTListener implements DropTargetListener {
	    /**
	     * The path for which the drag-over function last fired; in top-level mode it holds a
	     * one-element path of the first-level node.
	     */
	    private TreePath                lastPath;
	    
		private EnableScrollPanel panel;
		DndHandler handler;

		public DTListener(EnableScrollPanel panel, DndHandler handler)
		{
			this.panel = panel;
			this.handler = handler;
		}

		public void dragEnter(DropTargetDragEvent dtde) {
			// isDragAllowed both returns the decision and stores it in isDropAllowed for later
			// drag-over and drop-action checks.
			if (isDragAllowed(dtde, this))
			{
				dtde.acceptDrag(accept);
			}
			else
			{
				dtde.rejectDrag();
			}
		}

		public void dragExit(DropTargetEvent dte) {
			// no-op
		}

		public void dragOver(DropTargetDragEvent dtde) {
			Component c = dtde.getDropTargetContext().getComponent();
			JTree tree = null;
			if (c instanceof JTree) {
				tree = (JTree) c;
				Point loc = dtde.getLocation();
				TreePath path = tree.getPathForLocation(loc.x, loc.y);
				if( path != null ) {
					// Selecting the hovered node shows the prospective target and replaces the
					// tree's selection during the drag.
					tree.setSelectionPath(path);
					// If a drag over method is set, call it now
					if (dragOverMethod != null)
					{
						boolean fireMethod = false;
						// Select only the top level of the path
						if (dragOverTopLevelOnly && path.getPathCount() > 1)
						{
							Object[] fullPath = path.getPath();
							// Index 1 is the node just below the root. A path that holds only the
							// root is handled as if the top-level check were off.
							TreePath currTopLevel = new TreePath(fullPath[1]);
							
							// dragOverTopLevelOnly is true, so compare TreePaths always from level 1
							if (lastPath != null && lastPath.equals(currTopLevel))
							{
								// Is the current path the same as the stored top level path?
								if (lastPath.equals(path))
								{
									// Don't execute method, turn off dnd
									isDropAllowed = false;
									dropActionChanged(dtde);
								}
							}
							else
							{
								// Top level is different to the previous one, 
								// just compare the top level now
								fireMethod = true;
								lastPath = currTopLevel;
							}
						}
						else if (lastPath == null || !lastPath.equals(path))
						{
							// No top level only check, so just keep checking every JSTreeNode
							fireMethod = true;
							lastPath = path;
						}
						
						
						// Stays null when the function does not fire on this event, so dropNode is
						// set to null at the end of this block.
						DefaultMutableTreeNode currentNode = null;
						if (fireMethod)
						{
							if (dragOverTopLevelOnly && path.getPathCount() > 1)
							{
								// dropNode will be top level in path
								currentNode = (DefaultMutableTreeNode) path.getPathComponent(1);
							}
							else
							{
								currentNode = (DefaultMutableTreeNode) path.getLastPathComponent();
							}
							Object result = executeMethod(dragOverMethod, new Object [] { currentNode });
							// Only an explicit Boolean false blocks the drop; null, true or any
							// other value allows it, and dropActionChanged passes the decision to
							// the drag event.
							if (result instanceof Boolean && (Boolean) result == false)
							{
								isDropAllowed = false;
								dropActionChanged(dtde);
							}
							else
							{
								// anything other than a false result allows the drop
								isDropAllowed = true;
								dropActionChanged(dtde);
							}
						}
						
						TreeBeanDndHandler.dropNode = currentNode;
					}
					
					// Expanding the hovered node opens its children as further targets;
					// isDropAllowed keeps its last value when the function did not fire.
					if (isDropAllowed)
					{
						tree.expandPath(path);
					}
				}
			}
		}

		public void drop(DropTargetDropEvent e) {
			isDragged = false;
			dropLocation = e.getLocation();

			JComponent c = (JComponent)e.getDropTargetContext().getComponent();
			// The panel comes from the DTListener constructor, and a null panel rejects the drop
			// outright.
			if (panel != null)
			{
				setDragStopPanel(panel);
				
				JTree tree = null;
				if (c instanceof JTree) {
					tree = (JTree) c;
				}
				if (tree != null) {
					Point loc = e.getLocation();
					TreePath path = tree.getPathForLocation(loc.x, loc.y);
					if( path != null ) {
						tree.setSelectionPath(path);
						DefaultMutableTreeNode tn = (DefaultMutableTreeNode )path.getLastPathComponent();
							
						TreeBeanDndHandler.dropNode = tn;
					}
				else {
						// A drop on empty tree area leaves no drop node.
						TreeBeanDndHandler.dropNode = null;
					}
					
					int action = e.getDropAction();
					if (action == DnDConstants.ACTION_COPY) {
						dndAction = "COPY";
					} else {
						dndAction = "MOVE";
					}
					
					// The drag-start array becomes the drop function's argument list; a drag-start
					// function that returned "abc" makes this call pass the single argument "abc".
					executeMethod(getDndDropMethod(), dndDragStartMethodResult);
				}
				// Reported as successful even when the component is not a JTree and no function
				// ran.
				e.dropComplete(true);
			}
			else {
				e.rejectDrop();
			}
		}
		
		public void dropActionChanged(DropTargetDragEvent dtde)	{
			if (isDropAllowed == false) {
				dtde.rejectDrag();
			} else {
				dtde.acceptDrag(dtde.getDropAction());
			}
		}
	}
	
	private boolean isDragAllowed(DropTargetDragEvent e, DTListener listener)
	{
		// Data without the DndHandler flavour is refused before isDropAllowed is touched.
		if (!e.isDataFlavorSupported(norsaniaFlavor)) {
			return false;
		}

		DndHandler handler = listener.handler;
		// With no drop function on the target handler, the drag is refused and drop-action changes
		// keep rejecting it.
		if (handler.getDndDropMethod() == null) {
			isDropAllowed = false;
			return false;
		}
		setDragStopPanel(handler.getScrollPanel());
		if (dndDragEnterMethod != null)
		{
			// Gets the start panel name, the stop panel name and "COPY" or "MOVE"; unlike the
			// drag-over function, only a Boolean true allows entry, so null or any other value
			// refuses.
			Object result = executeMethod(dndDragEnterMethod,
				new Object [] { getDragStartPanel().getName(), getDragStopPanel().getName(), e.getDropAction() == DnDConstants.ACTION_COPY ? "COPY" : "MOVE" });
			if (result instanceof Boolean && (Boolean) result == true)
			{
				isDropAllowed = true;
				return true;
			}
			else if (result instanceof Boolean && (Boolean) result == false) {
				isDropAllowed = false;
				return false;
			}
			else
			{
				isDropAllowed = false;
				return false;
			}
		}
		else
		{
			// With no enter function, any drag that carries the flavour and reaches a handler with
			// a drop function is accepted.
			isDropAllowed = true;
			return true;
		}
	}

	public void setDropMethod(EnableScrollPanel panel, DndHandler handler, Function method) {
		// Each listener is created once per handler and then reused, so the DTListener keeps the
		// panel and handler from the first call of either setter.
		if (dragGestureListener == null) {
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null) {
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(panel, handler);
		}

		if (getTree(panel) != null) {
			// A new DropTarget replaces the earlier one on every call; panels that are not
			// tree beans get only the method set.
			dropTarget = new DropTarget(getTree(panel), accept, dropTargetListener, true);
		}
		// The method is stored even when no DropTarget could be installed.
		setDndDropMethod(method);
	}

	public void setDragStartMethod(EnableScrollPanel panel, DndHandler handler, Function method, Object[] args) {
		dndDragStartMethod = method;
		dndDragStartMethodArgs = args;

		if (dragGestureListener == null) {
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null) {
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(panel, handler);
		}

		dragSource = DragSource.getDefaultDragSource();

		// Only tree panels get a recognizer, and the gesture permits copy or move.
		if (getTree(panel) != null) {
			dragSource.createDefaultDragGestureRecognizer(getTree(panel),
					DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
		}
	}
	
	public void setDragOverMethod(Function method, boolean topLevelOnly)
	{
		// Read by DTListener.dragOver on each drag-over event; a null method skips the top-level
		// tracking and the dropNode update.
		dragOverMethod = method;
		dragOverTopLevelOnly = topLevelOnly;
	}
	

	/** The dragged nodes, as JSTreeNode[] from a TreeBean or TreeNode[] from a SwingTreeBean. */
	@SuppressWarnings("unchecked")
	public static <N extends DefaultMutableTreeNode> N[] getDragStartNodes() {
		// Unchecked cast: the caller's N must match the array's runtime type, JSTreeNode[] from a
		// TreeBean or TreeNode[] from a SwingTreeBean, or the assignment throws
		// ClassCastException; the result is null before any drag with a selection.
		return (N[])TreeBeanDndHandler.dragNodes;
	}

	@SuppressWarnings("unchecked")
	public static <N extends DefaultMutableTreeNode> N getDropNode() {
		// Unchecked cast of the shared drop node; the result is null when the last drop or
		// drag-over event left no node.
		return (N)TreeBeanDndHandler.dropNode;
	}
}
