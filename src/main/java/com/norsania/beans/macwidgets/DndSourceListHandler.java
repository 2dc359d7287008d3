/*
 * Connects AWT drag and drop to the JTree inside a MacSourceList panel and hands each drag phase
 * to script functions. setDragStartMethod puts a drag gesture recognizer on the tree, and
 * setDropMethod puts a DropTarget on it. DGListener runs the start function, turns its result into
 * an argument array, records the dragged node and starts the drag. DTListener asks the drag-enter
 * and drag-over functions whether to accept, selects and expands hovered nodes, and on drop passes
 * the saved start result to the drop function. getMethodArgsFromPath turns tree nodes into the
 * objects that scripts receive.
 */
package com.norsania.beans.macwidgets;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.DndTransferData;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaArray;

public class DndSourceListHandler extends DndHandler {
	
	/**
	 * The three listeners are created the first time setDragStartMethod or setDropMethod runs and
	 * are reused by later calls.
	 */
	private DragGestureListener dragGestureListener;
	private DragSourceListener dragSourceListener;
	private DropTargetListener dropTargetListener;
	
	private Rectangle           rect2D = new Rectangle();
	/** The selection paths of the last drag started in this list. */
	protected TreePath[] dragPath;
	

	public DndSourceListHandler(EnableScrollPanel panel) {
		super(panel, null);
	}

	/**
	 * Static, so every instance shares it: a drag from one list into another reads the same values
	 * through getDragItem and getDropItem.
	 */
	private static Object dragItem;
	private static Object dropItem;
	
	protected static Object getDragItem() {
		return dragItem;
	}

	protected static  Object getDropItem() {
		return dropItem;
	}

	

	
	/**
	 * Scrolls only when the cursor is inside the inset band along the visible edge. With visible
	 * rect (0,0,200,300) and insets of 10 on every side, the inner rect is (10,10,180,280). A
	 * cursor at (5,150) lies outside it, so the 20x20 rect at (-5,140) is scrolled into view.
	 */
	private void autoscroll(JTree tree, Point cursorLocation) {
		Insets insets = autoscrollInsets;
		Rectangle outer = tree.getVisibleRect();
		Rectangle inner = new Rectangle(outer.x + insets.left, outer.y
				+ insets.top, outer.width - (insets.left + insets.right),
				outer.height - (insets.top + insets.bottom));
		if (!inner.contains(cursorLocation)) {
			Rectangle scrollRect = new Rectangle(cursorLocation.x
					- insets.left, cursorLocation.y - insets.top,
					insets.left + insets.right, insets.top + insets.bottom);

			tree.scrollRectToVisible(scrollRect);
		}
	}


	
	/**
	 * Returns, for a SourceList panel, a wrapper holding the list, the node's category or item and
	 * its user object, and for a FoundSetSourceList panel the record behind the node. Any other
	 * panel, or a node whose user object is neither a category nor an item, gives null.
	 */
	private Object getMethodArgsFromPath(DefaultMutableTreeNode tn) {
		if (getScrollPanel() instanceof SourceList) {
			Object treeNodeUserObject = tn.getUserObject();
			if (treeNodeUserObject instanceof com.explodingpixels.macwidgets.SourceListCategory) {
				SourceList sourceList = (SourceList) (getScrollPanel());
				Object userObject = sourceList.getUserObjectFromCategory((com.explodingpixels.macwidgets.SourceListCategory) treeNodeUserObject);
				return new com.norsania.beans.macwidgets.SourceListCategory(sourceList, (com.explodingpixels.macwidgets.SourceListCategory) treeNodeUserObject, userObject);
			} else if (treeNodeUserObject instanceof com.explodingpixels.macwidgets.SourceListItem) {
				SourceList sourceList = (SourceList) (getScrollPanel());
				Object userObject = sourceList.getUserObjectFromItem((com.explodingpixels.macwidgets.SourceListItem) treeNodeUserObject);
				return new com.norsania.beans.macwidgets.SourceListItem(sourceList, (com.explodingpixels.macwidgets.SourceListItem) treeNodeUserObject, userObject);
			}
		} else if (getScrollPanel() instanceof FoundSetSourceList) {
			Object treeNodeUserObject = tn.getUserObject();
			if (treeNodeUserObject instanceof com.explodingpixels.macwidgets.SourceListCategory) {
				FoundSetSourceList sourceList = (FoundSetSourceList) (getScrollPanel());
				return sourceList.getRecordFromNode((com.explodingpixels.macwidgets.SourceListCategory) treeNodeUserObject);
			} else if (treeNodeUserObject instanceof com.explodingpixels.macwidgets.SourceListItem) {
				FoundSetSourceList sourceList = (FoundSetSourceList) (getScrollPanel());
				return sourceList.getRecordFromNode((com.explodingpixels.macwidgets.SourceListItem) treeNodeUserObject);
			}
		}
		return null;
	}


	/**
	 * Only drags carrying norsaniaFlavor are considered, and the target handler must have a drop
	 * method. If a drag-enter method is set, only a Boolean true result allows the drop; anything
	 * else, including null, refuses it.
	 */
	private boolean isDragAllowed(DropTargetDragEvent e, DTListener listener) {
		if (!e.isDataFlavorSupported(norsaniaFlavor))
			return false;

		
		DndHandler handler = listener.handler;

		// Setting the flag as well as returning false makes the later dropActionChanged calls
		// refuse too.
		if (handler.getDndDropMethod() == null) {
			isDropAllowed = false;
			return false;
		}
		// The target panel is recorded before the enter function runs, so that its name can be
		// passed to the function.
		setDragStopPanel(handler.getScrollPanel());
		if (dndDragEnterMethod != null) {
			// DnDConstants.ACTION_COPY is 1, so a copy drop is reported as "COPY" and every other
			// action as "MOVE".
			Object result = executeMethod(
					dndDragEnterMethod,
					new Object[] {
							getDragStartPanel().getName(),
							getDragStopPanel().getName(),
							(e.getDropAction() == 1 ? "COPY" : "MOVE") });

			if (result instanceof Boolean && ((Boolean) result).booleanValue()) {
				isDropAllowed = true;
				return true;
			} else if (result instanceof Boolean
					&& !(((Boolean) result).booleanValue())) {
				isDropAllowed = false;
				return false;
			}
			isDropAllowed = false;
			return false;
		}

		// With no enter function set, any flavor-matching drag onto a handler that has a drop
		// method is accepted.
		isDropAllowed = true;
		return true;
	}



	@Override
	public void setDragOverMethod(Function m) {
		dragOverMethod = m;
	}

	
	public void setDragStartMethod(EnableScrollPanel panel, DndHandler handler, Function m, Object[] _args) {
		// The arguments are stored with the function and handed to it unchanged when a drag
		// gesture starts.
		dndDragStartMethod = m;
		dndDragStartMethodArgs = _args;
		
		if (dragGestureListener == null) {
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null) {
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			// The DTListener keeps the panel and handler from the call that created it, and later
			// calls do not replace them.
			dropTargetListener = new DTListener(panel, handler);
		}

		dragSource = DragSource.getDefaultDragSource();
		// Only a MacSourceList exposes the JTree that the recognizer needs; for any other panel,
		// no drag can start from here.
		if (panel instanceof MacSourceList) {
			MacSourceList source = (MacSourceList)panel;
			dragSource.createDefaultDragGestureRecognizer(source.getJTree(),	DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
		}
	}

	public void setDropMethod(EnableScrollPanel panel, DndHandler handler, Function m) {
		if (dragGestureListener == null) {
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null) {
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(panel, handler);
		}
		if (panel instanceof MacSourceList) {
			MacSourceList source = (MacSourceList)panel;
			// The last argument makes the target active at once, and accept limits which drop
			// actions it takes.
			dropTarget = new DropTarget(source.getJTree(), accept, dropTargetListener, true);
		}
		// The drop function is stored even when the panel is not a MacSourceList and no DropTarget
		// was created.
		setDndDropMethod(m);
	}

	public class DGListener implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent e) {
			
			isDragged = true;
			setDragStartPanel(getScrollPanel());
			Transferable transferable = new DndTransferData(getDragStartPanel());

			
			Object result = null;
			if (dndDragStartMethod != null) {
				// The start function's result is turned into an Object array, because drop later
				// passes that array as the drop function's arguments.
				result = executeMethod(dndDragStartMethod, dndDragStartMethodArgs);
				if (result == null) {
					dndDragStartMethodResult = null;
				}
			} 
			if (result != null && result instanceof NativeArray) {
				NativeArray nja = (NativeArray) result;
				Object[] unwrappedResult = nja.toArray();
				dndDragStartMethodResult = unwrappedResult;				
			} else if (result != null && result instanceof NativeJavaArray) {
				NativeJavaArray nja = (NativeJavaArray) result;
				Object unwrapped = nja.unwrap();
				// An int[] cannot be cast to Object[], so each element is boxed. For example, a
				// Java int[]{2,5} becomes Number[]{2,5}.
				if (unwrapped instanceof int[]) {
					// special case for integer index arrays
					int[] intArray = (int[])unwrapped;
					Number[] numArray = new Number[intArray.length];
					for (int i = 0; i < intArray.length; i++) {
						numArray[i] = intArray[i];
					}
					dndDragStartMethodResult = numArray;
				} else {
					Object[] unwrappedResult = (Object[]) nja.unwrap();
					dndDragStartMethodResult = unwrappedResult;
				}
			} else if (result != null) {
				// A single non-array value becomes a one-element argument array.
				dndDragStartMethodResult = new Object[] { result };
			} else {
				dndDragStartMethodResult = null;
			}

			Component c = e.getComponent();
			if (c instanceof JTree) {
				JTree tree = (JTree) c;
				TreePath[] paths = tree.getSelectionPaths();
				dragPath = paths;
				if (paths != null) {
					// Only the first selected node is used. Both items start as that node, and
					// dropItem is replaced during drag-over and drop.
					DefaultMutableTreeNode tn = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
					dragItem = getMethodArgsFromPath(tn);
					dropItem = getMethodArgsFromPath(tn);
				}
				// The drag starts only from a JTree, so with any other component none of the
				// fields set above lead to a drop.
				e.startDrag(DragSource.DefaultMoveDrop, transferable, dragSourceListener);
			}
		}

	}


	public class DSListener implements DragSourceListener {

		public void dragDropEnd(DragSourceDropEvent dsde) {
			// Cleared before the success checks, so a failed or cancelled drop also ends the
			// dragged state.
			isDragged = false;

			if (!dsde.getDropSuccess())
				return;
			int action = dsde.getDropAction();
			if ((action & accept) == 0)
				return;

		}

		public void dragEnter(DragSourceDragEvent dsde) {
			DragSourceContext context = dsde.getDragSourceContext();
			// the user has the mouse over a drop target
			int action = dsde.getUserAction();
			// A user action outside the accepted mask shows the no-drop cursor and leaves
			// dndAction as it was.
			if ((action & accept) == 0)
				context.setCursor(DragSource.DefaultMoveNoDrop);

			else if (action == DnDConstants.ACTION_COPY) {
				context.setCursor(DragSource.DefaultCopyDrop);
				dndAction = "COPY";
			} else {
				context.setCursor(DragSource.DefaultMoveDrop);
				dndAction = "MOVE";
			}
		}

		public void dragExit(DragSourceEvent dse) {
			DragSourceContext context = dse.getDragSourceContext();

			// Leaving any drop target resets the cursor to no-drop until the next dragEnter.
			context.setCursor(DragSource.DefaultMoveNoDrop);
		}

		public void dragOver(DragSourceDragEvent dsde) {
		}

		public void dropActionChanged(DragSourceDragEvent dsde) {
			// the user is changing Drop actions
			DragSourceContext context = dsde.getDragSourceContext();
			int action = dsde.getUserAction();
			// Unlike dragEnter, this uses the last accept decision made on the target side rather
			// than the accepted action mask.
			if (!isDropAllowed)
				context.setCursor(DragSource.DefaultMoveNoDrop);

			else if (action == DnDConstants.ACTION_COPY) {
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
		 * Its drop method and scroll panel are what isDragAllowed checks. The drop itself runs the
		 * outer handler's drop function.
		 */
		DndHandler handler;
		private EnableScrollPanel panel;

		public DTListener(EnableScrollPanel panel, DndHandler handler) {
			this.panel = panel;
			this.handler = handler;
		}

		/**
		 * The hovered path from the previous dragOver, kept so the drag-over function fires only
		 * when the cursor moves to a different node.
		 */
		private TreePath lastPath;

		public void dragEnter(DropTargetDragEvent dtde) {
			if (isDragAllowed(dtde, this)) {
				dtde.acceptDrag(accept);
			} else {
				dtde.rejectDrag();
			}
		}

		public void dragExit(DropTargetEvent dte) {
		}

		public void dragOver(DropTargetDragEvent dtde) {
			Component c = dtde.getDropTargetContext().getComponent();
			JTree tree = null;
			if (c instanceof JTree) {
				tree = (JTree) c;
				Point loc = dtde.getLocation();

				// implement autoscrolling
				autoscroll(tree, loc);
				TreePath path = tree.getPathForLocation(loc.x, loc.y);
				if (path != null) {
					// The hovered row is selected as the cursor moves, so the selection follows
					// the drag.
					tree.setSelectionPath(path);
					if (dragOverMethod != null) {

						boolean fireMethod = false;
						if (lastPath == null || !lastPath.equals(path)) {
							fireMethod = true;
							lastPath = path;
						}
						
						Object dropObject = null;
						// only fire method if new selection
						if (fireMethod) {
							DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
							dropObject = getMethodArgsFromPath(tn);
							Object result = executeMethod(dragOverMethod, new Object[] {dropObject});
							// Only an explicit false refuses the drop; true, null or any other
							// result accepts it with the current drop action.
							if (result instanceof Boolean && !(((Boolean) result).booleanValue())) {
								isDropAllowed = false;
								dtde.rejectDrag();
							} else {
								isDropAllowed = true;
								dtde.acceptDrag(dtde.getDropAction());
							}
						}	
						dropItem = dropObject;					
					} 
					// Expansion follows the latest decision, whether it came from isDragAllowed or
					// from an earlier drag-over result.
					if (isDropAllowed)
						tree.expandPath(path);
				} 
			}
		}

		public void drop(DropTargetDropEvent e) {
			isDragged = false;
			dropLocation = e.getLocation();

			// The cast assumes the drop target component is a JComponent.
			JComponent c = (JComponent) e.getDropTargetContext().getComponent();
			if (panel != null) {
				setDragStopPanel(panel);

				JTree tree = null;
				if (c instanceof JTree) {
					tree = (JTree) c;
					if (tree != null) {
						Point loc = e.getLocation();
						TreePath path = tree.getPathForLocation(loc.x, loc.y);
						if (path != null) {
							DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
							// A drop on empty space below the rows leaves dropItem null.
							dropItem = getMethodArgsFromPath(tn);
						} else {
							dropItem = null;
						}
						
						int action = e.getDropAction();
						if (action == DnDConstants.ACTION_COPY) {
							dndAction = "COPY";
						} else {
							dndAction = "MOVE";
						}
					}

					// The drop function's return value is ignored; the drop is always reported
					// complete.
					executeMethod(getDndDropMethod(), dndDragStartMethodResult);
					e.dropComplete(true);
					return;
				}
				// A non-tree component still completes the drop, but no drop function runs.
				e.dropComplete(true);
				return;
			}
			// A listener built without a panel refuses every drop.
			e.rejectDrop();
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
			// Repeats the last accept decision for the new action instead of asking the script
			// functions again.
			if (isDropAllowed) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();

			}
		}

		private final void paintImage(JTree tree, Point location) {
			
			Point pt = new Point(location);
				
			BufferedImage image[] = handler.getDragImage();
			
			if (image != null) {
				tree.paintImmediately(rect2D.getBounds());
				rect2D.setLocation(pt.x - 15, pt.y - 15);
				int wRect2D = 0;
				int hRect2D = 0;
				for (int i = 0; i < image.length; i++) {
					tree.getGraphics().drawImage(image[i], pt.x - 15, pt.y - 15, tree);
					pt.y += image[i].getHeight();
					if (wRect2D < image[i].getWidth()) {
						wRect2D = image[i].getWidth();
					}
					hRect2D += image[i].getHeight();
				}
				rect2D.setSize(wRect2D, hRect2D);
			}
		}
	}
	
	

}
