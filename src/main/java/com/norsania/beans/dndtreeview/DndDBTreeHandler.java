package com.norsania.beans.dndtreeview;

import com.norsania.plugin.norsania.DndHandler;
import com.norsania.plugin.norsania.DndTransferData;
import com.norsania.plugin.norsania.TableGridTable;
import com.servoy.extensions.beans.dbtreeview.FoundSetTreeModel.UserNode;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.util.Debug;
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
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaArray;
import org.mozilla.javascript.Scriptable;

public class DndDBTreeHandler extends DndHandler {

	private DragGestureListener dragGestureListener;
	private DragSourceListener dragSourceListener;
	private DropTargetListener dropTargetListener;
	
	/**
	 * Static, so the drop record is shared by every handler instance and read through
	 * getDropRecord without an instance.
	 */
	private static IRecord dropRecord;
	/**
	 * Static, so a drag from any tree replaces the records reported by getDragStartRecords.
	 */
	private static IRecord[] dragRecords;
	private boolean dragOverTopLevelOnly;
	
	public DndDBTreeHandler(EnableScrollPanel scrollPanel) {
		super(scrollPanel, null);
	}
	
	/**
	 * Starts a drag from the tree with the selected records.
	 *
	 */
	public class DGListener implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent e) {
			isDragged = true;
		    // the drag starts from this handler's scroll panel
			setDragStartPanel(getScrollPanel());
			
	        Transferable transferable = new DndTransferData(getDragStartPanel());
	        
	        Object result = null;
	        
	        // dndDragStartMethod is the drag start method set by the user
	        if (dndDragStartMethod != null) {
	        	// if there is an user set method, we execute that one
	        	result = executeMethod(dndDragStartMethod, dndDragStartMethodArgs);
	        	// A null result clears any result kept from an earlier drag.
	        	if (result == null)
	        		dndDragStartMethodResult = null;
	    	}
	        // the result will be either a NativeArray or NativeJavaArray or single Object
	        if (result != null && result instanceof NativeArray) {
	        	NativeArray nja = (NativeArray)result;
	        	// The script array's elements, unwrapped.
	        	Object[] unwrappedResult = nja.toArray();
	        	dndDragStartMethodResult = unwrappedResult;
	        } else if (result != null && result instanceof NativeJavaArray) {
	        	NativeJavaArray nja = (NativeJavaArray)result;
	        	Object unwrapped = nja.unwrap();
	        	// A primitive int array cannot be cast to Object[], so each element is boxed into
	        	// a Number array, e.g. {3, 7} becomes two Integers.
	        	if (unwrapped instanceof int[]) {
	        		int[] intArray = (int[])unwrapped;
	        		Number[] numArray = new Number[intArray.length];
	        		for (int i = 0; i < intArray.length; i++) {
	        			numArray[i] = intArray[i];
	        		}
	        		dndDragStartMethodResult = numArray;
	        	} else {
	        		// Any other unwrapped Java array must be an Object[] here or the cast fails.
	        		Object[] unwrappedResult = (Object[])nja.unwrap();
		        	dndDragStartMethodResult = unwrappedResult;
	        	}
	        } else if (result != null) {
	        	// if the method returns a single object
	        	dndDragStartMethodResult = new Object[]{result};
	        } else {
	        	// no method or no result
	        	dndDragStartMethodResult = null;
	        }
            
            Component c = e.getComponent();
	        if(c instanceof JTree)
	        {
	            JTree tree = (JTree)c;
	            TreePath[] paths = tree.getSelectionPaths();
	            if(paths != null)
	            {
	            	IRecord[] draggedRecords = new IRecord[paths.length];
	            	for (int i = 0; i < paths.length; i++) {
	            		// Every selected node must be a UserNode; other node types fail the cast.
	            		DefaultMutableTreeNode tn = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
	            		UserNode un = (UserNode)tn;
	            		draggedRecords[i] = un.getRecord();
	            	}
	            	dragRecords = draggedRecords;
	            	// Until a drag over or drop sets it, the drop record is the last selected
	            	// record.
	            	dropRecord = draggedRecords[draggedRecords.length - 1];
	            }
	            // The drag starts only from a JTree source; for other components no drag begins.
	            e.startDrag(DragSource.DefaultMoveNoDrop, transferable, dragSourceListener);
	        }
		}
	}
	
	/**
	 *
	 * Updates the drag cursor according to the user's drop action
	 */
	public class DSListener implements DragSourceListener {
		
		public void dragDropEnd(DragSourceDropEvent dsde) {
		    isDragged = false;
		    if (!dsde.getDropSuccess()) {
		        return;
		    }
		    int action = dsde.getDropAction();
		    // Returns in both cases; a successful drop with an unaccepted action gets no extra
		    // handling.
		    if ((action & accept) == 0) {
		        return;
		    }
		}
		
		public void dragEnter(DragSourceDragEvent dsde) {
		    DragSourceContext context = dsde.getDragSourceContext();
		    int action = dsde.getUserAction();
		    // The cursor shows no-drop when the user action shares no bit with the accepted
		    // actions.
		    if ( (action & accept) == 0) {
		        context.setCursor(DragSource.DefaultMoveNoDrop);
		    } else {
		        if (action == DnDConstants.ACTION_COPY) {
		            context.setCursor(DragSource.DefaultCopyDrop);
		            dndAction = "COPY";
		        } else {
		            context.setCursor(DragSource.DefaultMoveDrop);
		            dndAction = "MOVE";
		        }
		    }
		}
		
		public void dragExit(DragSourceEvent dse) {
		    DragSourceContext context = dse.getDragSourceContext();
		    context.setCursor(DragSource.DefaultMoveNoDrop);
		}
		
		public void dragOver(DragSourceDragEvent dsde) {}
		
		public void dropActionChanged(DragSourceDragEvent dsde) {
		    DragSourceContext context = dsde.getDragSourceContext();
		    int action = dsde.getUserAction();
		    // Uses isDropAllowed, which the drop target sets, rather than the accept mask used in
		    // dragEnter.
		    if (!isDropAllowed) {
		        context.setCursor(DragSource.DefaultMoveNoDrop);
		    } else {
			    if (action == DnDConstants.ACTION_COPY) {
			        context.setCursor(DragSource.DefaultCopyDrop);
			        dndAction = "COPY";
			    } else {
			        context.setCursor(DragSource.DefaultMoveDrop);
			        dndAction = "MOVE";
			    }
		    }
		}
	}
	
	/**
	 * Handles drags over and drops onto the tree.
	 * 
	 */
	class DTListener implements DropTargetListener {
		private TreePath lastPath;
		private EnableScrollPanel panel;
		DndHandler handler;
		
	    public DTListener(EnableScrollPanel panel, DndHandler handler) {
	    	this.panel = panel;
	    	this.handler = handler;
	    }

	    /**
	     * Accepts the drag only when isDragAllowed passes its flavor, drop method and drag enter
	     * checks.
	     */
	    public void dragEnter(DropTargetDragEvent dtde) {
	       	if(isDragAllowed(dtde, this)) {
	    		dtde.acceptDrag(accept);
	    	} else {
	    		dtde.rejectDrag();
	    	}
	    }
	  
	    public void dragExit(DropTargetEvent dte) { }
	 
	    public void dragOver(final DropTargetDragEvent dtde) {
	        DropTargetContext dropTargetContext = dtde.getDropTargetContext();
	        Component c = dropTargetContext.getComponent();
	        JTree tree = null; 
	        if(c instanceof JTree)
	        {
	            tree = (JTree)c;
	            Point loc = dtde.getLocation();
	            // Autoscroll runs before the hit test so the tree can scroll while the cursor is
	            // held near an edge.
	            autoscroll(tree, loc);
	            
                //path of node
                TreePath path = tree.getPathForLocation(loc.x, loc.y);
	            if(path != null)
	            {
	            	// Selecting the node under the cursor shows the user the current target.
	            	tree.setSelectionPath(path);
	            	if (dragOverMethod != null) {
	            		boolean fireMethod = false;
	            		if (dragOverTopLevelOnly) {
		            		// set dragover only at the topmost level
		            		// build a path from the first node below the root
		            		Object[] fullPath = path.getPath();
		            		// Index 1 is the first node below the root; a path of just the root
		            		// has no index 1 and this throws.
		            		TreePath currTopLevel = new TreePath(fullPath[1]);
		            		if (lastPath != null && lastPath.equals(currTopLevel)) {
		            			// if we are still on the same top level, we don't execute the method
		            			if(lastPath.equals(path)) {
		            				isDropAllowed = false;
		            				dropActionChanged(dtde);
		            			}
		            		} else {
		            			// if we are on a different path, we execute the method and save the path
		            			fireMethod = true;
		            			lastPath = currTopLevel;
		            		}
	            		} else {
	            			// if we are allowed to dragover every single node of the tree
	            			if (lastPath == null || !lastPath.equals(path)) {
		            			fireMethod = true;
		            			// The method fires once per node change, not on every dragOver
		            			// event.
		            			lastPath = path;
		            		}
	            		}	            		
	            		// here we fire the Method
	            		IRecord record = null;
	            		if (fireMethod) {
	            			DefaultMutableTreeNode tn;
		            		if (dragOverTopLevelOnly) {
		            			// In top-level mode the record passed is that of the top-level
		            			// node, not the hovered child.
		            			tn = (DefaultMutableTreeNode)path.getPathComponent(1);
		            		} else {
		            			tn = (DefaultMutableTreeNode)path.getLastPathComponent();
		            		}
		            		UserNode un = (UserNode)tn;
		            		record = un.getRecord();
		            		Object result = executeMethod(dragOverMethod, new Object[]{record});
		            		// Only an explicit false rejects; null, non-Boolean results and a
		            		// failed call all allow the drop.
		            		if((result instanceof Boolean && !(Boolean)result)) {
		        				// reject the dragging
		            			isDropAllowed = false;
		        				dropActionChanged(dtde);
		            		} else {
		            			// accept it, then!
		        				isDropAllowed = true;
		        				dropActionChanged(dtde);
		            		}
	            		}
	            		// When the method does not fire, record stays null, so the drop record is
	            		// cleared until the cursor moves to another node.
	            		dropRecord = record;
	            	}
	            	if(isDropAllowed) {
	            		// Expands the hovered node only while dropping is allowed, so the user can
	            		// reach its children.
	            		tree.expandPath(path);
	            	}
	            }
	        }
	    }

	    public void drop(DropTargetDropEvent e) {
		    isDragged = false;
		    dropLocation = e.getLocation();
	        
		    JComponent c = (JComponent)e.getDropTargetContext().getComponent();
		    if(panel != null)
		    {
			    setDragStopPanel(panel);
			    JTree tree = null; 
			    if(c instanceof JTree)
			    {
			        tree = (JTree)c;
			        if(tree != null)
			        {
		                Point loc = e.getLocation();
		                //path of node
		                TreePath path = tree.getPathForLocation(loc.x, loc.y);
		                if(path != null)
		                {
		                	tree.setSelectionPath(path);
		                	DefaultMutableTreeNode tn = (DefaultMutableTreeNode)path.getLastPathComponent();
		                	UserNode un = (UserNode)tn;
		                	// The drop record is overwritten with the node under the drop point; a
		                	// drop outside any row gives null.
		                	dropRecord = un.getRecord();
		                } else {
		                	dropRecord = null;
		                }
		            	int action = e.getDropAction();
		            	if (action == DnDConstants.ACTION_COPY) {
		            		dndAction = "COPY";
		            	} else {
		            		dndAction = "MOVE";
		            	}
			        }
		            // The drop method gets the drag start result as its arguments, or no arguments
		            // when that result is null.
		            executeMethod(getDndDropMethod(), dndDragStartMethodResult);
		            e.dropComplete(true);
		        }
		        else
		        {
		            // A drop on a component that is not a JTree completes without running the drop
		            // method.
		            e.dropComplete(true);
		        }
		    }
		    else
		    {
		        // A listener built without a panel rejects every drop.
		        e.rejectDrop();
		    }
	    }
	    public void dropActionChanged(DropTargetDragEvent e) {
	    	if(isDropAllowed) {
	    		e.acceptDrag(e.getDropAction());
	    	} else {
	    		e.rejectDrag();
	    	}
	    }
	}

	/**
	 * Execute the user set method and return the result 
	 * 
	 * @param method
	 * @param args
	 * @return the result of the method, or null if there is no method or it failed
	 */
	public Object executeMethod(Function method, Object[] args) {
		if (method == null) {
			return null;
		} else {
		 	try
		 	{
		 		// Context.exit is only reached on success; if the call throws, the entered context
		 		// is not exited.
		 		Context context=Context.enter();
		 		Scriptable scriptable=method.getParentScope();
		 		if(args==null)
		 		{
		 			// A null argument list is passed to the script as an empty array.
		 			args=new Object[0];
		 		}
		 		Object result=method.call(context,scriptable,scriptable,args);
		 		Context.exit();
		 		return result;
		 	}
		 	catch (Exception e)
		 	{
		 		// Failures are logged and turned into a null result, which callers treat like
		 		// having no method.
		 		Debug.error(e);
		 	}
			return null;
		}
	}

	/**
	 * checks if the Dnd-Type fits the allowed DragDrop flavors and
	 * checks if a DndDragEnterMethod is set 
	 * 
	 * @param e
	 * @param listener
	 * @return true if the drop is allowed
	 */
	private boolean isDragAllowed(DropTargetDragEvent e, DTListener listener) {
		// Only drags carrying the norsania flavor are considered.
		if (!e.isDataFlavorSupported(norsaniaFlavor)) {
            return false;
        } else {
        	DndHandler handler = listener.handler;
        	// check in the target handler if there is a DropMethod
        	if (handler.getDndDropMethod() == null) {
        		isDropAllowed = false;
        		return false;
        	}
        	// The stop panel must be set before the drag enter method, which receives its name.
        	setDragStopPanel(handler.getScrollPanel());
        	// fire a possibly set DndDragEnterMethod
        	if (dndDragEnterMethod != null) {
				Object result = executeMethod(dndDragEnterMethod, 
						new Object[]{getDragStartPanel().getName(), getDragStopPanel().getName(),
    					e.getDropAction() == DnDConstants.ACTION_COPY ? "COPY" : "MOVE"});
    			if (result instanceof Boolean && (Boolean)result) {
    				isDropAllowed = true;
    				return true;
    			}
    			else if (result instanceof Boolean && ! (Boolean)result) {
    				isDropAllowed = false;
    				return false;
    			}
    			// if the method does not return a boolean, we reject the drop
    			else {
    				isDropAllowed = false;
    				return false;
    			}
        	} else {
        		// With no enter method every drag carrying the right flavor is accepted.
        		isDropAllowed = true;
        		return true;
        	}
        }
	}
	/**
	 * sets the DropMethod
	 * 
	 * @param panel
	 * @param handler
	 * @param method
	 */
	public void setDropMethod(EnableScrollPanel panel, DndHandler handler, Function method) {
 		// Listeners are created once and reused; the panel and handler from the first setter call
 		// stay in the drop listener.
 		if (dragGestureListener == null) {
 			dragGestureListener = new DGListener();
 		}
 		if (dragSourceListener == null) {
 			dragSourceListener = new DSListener();
 		}
 		if (dropTargetListener == null) {
 			dropTargetListener = new DTListener(panel, handler);
 		}
 		if(panel instanceof SwingDndDBTreeView)
 		{
	 		SwingDndDBTreeView source = (SwingDndDBTreeView)panel;
	 		// A new DropTarget is registered on the tree on every call.
	 		dropTarget = new DropTarget(source.getTree(), accept, dropTargetListener, true);
 		}
		setDndDropMethod(method);
	}
	
	/**
	 * sets the FileDropMethod
	 * 
	 * @param table
	 * @param handler
	 * @param method
	 */
	public void setFileDropMethod(TableGridTable table, DndHandler handler, Function method) {
		if (dragGestureListener == null) {
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null) {
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(table.getTableGrid(), handler);
		}
		// Registers the drop target on the table itself, while the listener was built with its
		// table grid.
		dropTarget = new DropTarget(table, accept, dropTargetListener, true);
	}

	/**
	 * sets the DragStartMethod
	 * 
	 * @param panel The scrollpanel that is a source for transferring an object
	 * @param handler
	 * @param method
	 * @param args
	 */
	public void setDragStartMethod(EnableScrollPanel panel, DndHandler handler, Function method, Object args[]) {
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
 		if(panel instanceof SwingDndDBTreeView)
 		{
			SwingDndDBTreeView source = (SwingDndDBTreeView)panel;
			// Drag gestures are recognized only when the panel is a SwingDndDBTreeView.
			dragSource.createDefaultDragGestureRecognizer(source.getTree(), DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
 		}
	}
	/**
	 * sets the DragOverMethod
	 * 
	 * @param method
	 * @param topLevelOnly
	 */
	public void setDragOverMethod(Function method, boolean topLevelOnly) {
		dragOverMethod = method;
		dragOverTopLevelOnly = topLevelOnly;
	}

	/**
	 * gets the startDrag Records.
	 * 
	 * @return the IRecord objects that were dragged. 
	 */
	public static IRecord[] getDragStartRecords() {
		return dragRecords;
	}
	
	/**
	 * gets the dropRecord.
	 * 
	 * @return a IRecord object if someone was dropped. 
	 */
	public static IRecord getDropRecord() {
		return dropRecord;
	}

    /**
     * Scrolls the tree when the cursor is near the edge of its visible area.
     * 
     * @param tree
     * @param cursorLocation
     */
    private void autoscroll(JTree tree, Point cursorLocation)
    {
        Insets insets = autoscrollInsets;
        Rectangle outer = tree.getVisibleRect();
        // Inner is the visible area shrunk by the insets; for a visible rect 0,0,200,100 with
        // insets of 10 it is 10,10,180,80.
        Rectangle inner = new Rectangle(outer.x + insets.left, outer.y+insets.top, outer.width-(insets.left+insets.right), outer.height-(insets.top+insets.bottom));
        if (!inner.contains(cursorLocation))
        {
            // A rectangle of inset size around the cursor is scrolled into view, moving the tree
            // toward the edge the cursor nears.
            Rectangle scrollRect = new Rectangle(cursorLocation.x-insets.left, cursorLocation.y-insets.top, insets.left+insets.right, insets.top+insets.bottom);
            tree.scrollRectToVisible(scrollRect);
        }
    }	
}
