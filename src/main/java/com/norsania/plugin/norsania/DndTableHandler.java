package com.norsania.plugin.norsania;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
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
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTable;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaArray;

/**
 * Table drag and drop; rows and columns are stored 1-based in model order, e.g. view row 0 shown
 * as model row 4 is stored as 5.
 */
public class DndTableHandler extends DndHandler {

	private static int dropRow;
	private static int dropColumn;
	private static int [] dragRows;
	private static int dragColumn;
	
	private DragGestureListener dragGestureListener;
	private DragSourceListener dragSourceListener;
	private DropTargetListener dropTargetListener;
	
	public DndTableHandler (EnableScrollPanel scrollPanel) {
		super(scrollPanel);
	}
	
	/**
	 * True only when the drop target is a grid table with a file drop method set.
	 */
	public boolean isFileDropMethodSet(Object event){
		if(event instanceof DropTargetDragEvent){
			Component c = ((DropTargetDragEvent)event).getDropTargetContext().getComponent();
			if(c instanceof TableGridTable){
				TableGridTable tgt = (TableGridTable)c;
				TableGrid tg = tgt.getTableGrid();
				if(tg.fileDropMethod != null){
					return true;
				}
			}
		}
		else if(event instanceof DropTargetDropEvent){
			Component c = ((DropTargetDropEvent)event).getDropTargetContext().getComponent();
			if(c instanceof TableGridTable){
				TableGridTable tgt = (TableGridTable)c;
				TableGrid tg = tgt.getTableGrid();
				if(tg.fileDropMethod != null){
					return true;
				}
			}
		}
		return false;
	}
	
	public static int getDragColumn() {
		return dragColumn;
	}
	
	public static int [] getDragRows() {
		return dragRows;
	}
	
	public static int getDropColumn() {
		return dropColumn;
	}
	
	public static int getDropRow() {
		return dropRow;
	}
	
	public static void setDragRows(int []selectedRows) {

		EnableScrollPanel esp = DndHandler.getDragStartPanel();
		if (esp instanceof TableGrid) {
			TableGridModel model = ((TableGrid)esp).tableModel;
			int [] realRows = new int[selectedRows.length];
			for(int i = 0; i < selectedRows.length; i++){
				// Converted to model rows and made 1-based; if the start panel is no grid table,
				// dragRows keeps its previous value.
				realRows[i] = model.getRealRow(selectedRows[i]) + 1;
			}
			DndTableHandler.dragRows = realRows;
			return;
		}
	}


	private boolean isDragAllowed(DropTargetDragEvent e, DTListener listener) {
	    DataFlavor[] transferDataFlavors = e.getTransferable().getTransferDataFlavors();
	    
	    // A file list drop is let through ahead of every other check whenever a file drop method
	    // is set.
	    if(isFileDropMethodSet(e)){
			for (int i = 0; i < transferDataFlavors.length; i++) {
				if (transferDataFlavors[i].isFlavorJavaFileListType()){
					DndHandler.isDropAllowed = true;
			        DndHandler.isDragEnterAllowed = true;
			        isFileDropped = true;
			        return true;
				}
			}
		}

	    // Anything not carrying this plugin's flavor, such as foreign drags, is refused.
	    if(!e.isDataFlavorSupported(DndHandler.norsaniaFlavor)) return false;
		
	    DndHandler handler = listener.handler;
	    
		// Without a drop method nothing may be dropped, so every drop flag is cleared.
		if(handler.getDndDropMethod() == null) {
			DndHandler.isDropAllowed = false;
	        DndHandler.isDragEnterAllowed = false;
	        DndHandler.dndDragEnterMethodResult = false;
	        return false;
	    }
	    
	    DndHandler.setDragStopPanel(handler.getScrollPanel());
	    
	    if(dndDragEnterMethod != null) {
	    	// Drop action 1 is ACTION_COPY; any other action is reported as MOVE.
	    	Object result = DndTableHandler.this.executeMethod(dndDragEnterMethod, new Object[] {getDragStartPanel().getName(), getDragStopPanel().getName(), (e.getDropAction() == 1) ? "COPY" : "MOVE"});
	    	if(result instanceof Boolean && ((Boolean)result).booleanValue()) {
	    		DndHandler.isDropAllowed = true;
	    		DndHandler.isDragEnterAllowed = true;
	    		DndHandler.dndDragEnterMethodResult = true;
	    		return true;
	    	}
	    	else if (result instanceof Boolean && !((Boolean)result).booleanValue()) {
	    		DndHandler.isDropAllowed = false;
	    		DndHandler.isDragEnterAllowed = false;
	    		DndHandler.dndDragEnterMethodResult = false;
	    		return false;
	    	}
	    	else { // result is not a Boolean
	    		DndHandler.isDropAllowed = true;
	    		DndHandler.isDragEnterAllowed = true;
	    		DndHandler.dndDragEnterMethodResult = true;
	    		return true;
	    	}
	    }
	    else {
	    	DndHandler.isDropAllowed = true;
	    	DndHandler.isDragEnterAllowed = true;
	    	DndHandler.dndDragEnterMethodResult = true;
	    	return true;
	    }
	}
	
	public void setDragStartMethod(TableGridTable table, DndHandler handler, Function method, Object [] args) 
	{
		this.dndDragStartMethod = method;
		this.dndDragStartMethodArgs = args;
	
		if (dragGestureListener == null){
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null){
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(table.getTableGrid(), handler);
		}
		
		dragSource = DragSource.getDefaultDragSource();
		
		// Each call registers another gesture recognizer on the table.
		dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
	}
	
	public void setDropMethod(TableGridTable table, DndHandler handler, Function method){
		
		if (dragGestureListener == null){
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null){
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(table.getTableGrid(), handler);
		}
		
		// Each call replaces the drop target on the table; the listener made first is reused.
		dropTarget =
			new DropTarget (table, accept, dropTargetListener, true) ;
		
		setDndDropMethod(method);
	}
	
	public void setFileDropMethod(TableGridTable table, DndHandler handler){
		if (dragGestureListener == null){
			dragGestureListener = new DGListener();
		}
		if (dragSourceListener == null){
			dragSourceListener = new DSListener();
		}
		if (dropTargetListener == null) {
			dropTargetListener = new DTListener(table.getTableGrid(), handler);
		}
		dropTarget =
			new DropTarget (table, accept, dropTargetListener, true) ;
	}
	
	/**
	 * A drag gesture listener implementation.  Drag gestures
	 * are interpreted for initiating a drag and drop operation.
	 */
	public class DGListener implements DragGestureListener {
		/**
	     * This method is invoked by the DragGestureRecognizer to initiate
	     * the drag operation.  The DragGestureEvent supplied is used to
	     * determine what operations are allowed for this drag operation.
	     * In order to allow a drag and drop operation to be performed the
	     * <code>startDrag</code> method
	     * on the <code>DragGestureEvent</code> is invoked.  If
	     * <code>DragGestureEvent.startDrag</code> is not called, no drag and drop
	     * operation will take place.
	     * @param e the DragGestureEvent describing the user drag gesture.
	     */
		public void dragGestureRecognized(DragGestureEvent e) {
			Component c = e.getComponent();
			// sets the DragStartPanel
			DndHandler.setDragStartPanel(getScrollPanel());
			// sets the DragStopPanel so if it isn't dropped on anything it will be set to drag start
			DndHandler.setDragStopPanel(getScrollPanel());
			
			// A drag on an unselected row adds that row to the selection so it is dragged too.
			if(c instanceof TableGridTable){
				TableGridTable t = (TableGridTable)c;
				int row = t.rowAtPoint(e.getDragOrigin());
				if(!t.isRowSelected(row)){
					t.getSelectionModel().addSelectionInterval(row, row); 
				}
				int column = t.columnAtPoint(e.getDragOrigin());
				int realColumn = t.convertColumnIndexToModel(column);
				DndTableHandler.setDragRows(t.getSelectedRows());
				// Stored 1-based, e.g. model column 2 is stored as 3.
				DndTableHandler.dragColumn = realColumn + 1;
			}
			
			isDragged = true;
			
			Transferable transferable = new DndTransferData(DndHandler.getDragStartPanel());
			
			// executes drag start method if it exists
			Object result = null;

			if(DndTableHandler.this.dndDragStartMethod != null) {
				if(DndTableHandler.this.dndDragStartMethodArgs == null) {
					result = DndTableHandler.this.executeMethod(DndTableHandler.this.dndDragStartMethod, new Object[0]);
				}
				else {
					result = DndTableHandler.this.executeMethod(DndTableHandler.this.dndDragStartMethod, DndTableHandler.this.dndDragStartMethodArgs);
				}
				if(result == null) dndDragStartMethodResult = null;
			}
			
			// Script arrays are unwrapped to Java arrays; an int array is boxed so the drop method
			// receives Number objects.
			if(result != null && result instanceof NativeArray) {
				NativeArray nja = (NativeArray)result;
				Object [] unwrappedResult = nja.toArray();
				DndTableHandler.dndDragStartMethodResult = unwrappedResult;
			}
			else if(result != null && result instanceof NativeJavaArray){
				NativeJavaArray nja = (NativeJavaArray)result;
				Object unwrapped = nja.unwrap();
				if(unwrapped instanceof int []){
					int [] intArray = (int [])unwrapped;
	    			Number [] numArray = new Number[intArray.length];
	    			for(int i = 0; i < intArray.length; i++) {
	    				numArray[i] = intArray[i];
	    			}
	    			dndDragStartMethodResult = numArray; 
				}
				else{
					Object [] unwrappedResult = (Object [])nja.unwrap();
					DndTableHandler.dndDragStartMethodResult = unwrappedResult;
				}
			}
			else if(result != null) {
				// A single value is wrapped so the drop method always receives an argument array.
				DndHandler.dndDragStartMethodResult = new Object[]{result};
			}
			else {
				DndHandler.dndDragStartMethodResult = null;
			}
			
			e.startDrag(DragSource.DefaultMoveNoDrop,
						transferable,
		    		    dragSourceListener);
		}
	}
	
	/**
	 * A drag source listener implementation.  Changes the cursor
	 * based on the drop action and whether the drop is allowed.
	 */
	public class DSListener implements DragSourceListener {
		/**
	     * This method is invoked to signify that the Drag and Drop 
	     * operation is complete. The getDropSuccess() method of
	     * the <code>DragSourceDropEvent</code> can be used to
	     * determine the termination state. The getDropAction() method
	     * returns the operation that the drop site selected 
	     * to apply to the Drop operation. Once this method is complete, the
	     * current <code>DragSourceContext</code> and
	     * associated resources become invalid.
	     * @param dsde the DragSourceDropEvent describing the drag drop end.
	     */
	    public void dragDropEnd(DragSourceDropEvent dsde) {
	    	
	    	// Cleared before the checks, so a failed or refused drop also ends the drag state.
	    	isDragged = false;
	    	
	    	if(dsde.getDropSuccess() == false) {
				return;
			}
			int action = dsde.getDropAction();
			// Bitwise test, since accept may hold both COPY and MOVE bits.
			if( (action & accept) == 0) {
				return;
			}
		}
	    
	    /**
	     * Called as the cursor's hotspot enters a platform-dependent drop site.
	     * This method is invoked when all the following conditions are true:
	     * <UL>
	     * <LI>The cursor's hotspot enters the operable part of a platform-dependent
	     *          drop site.
	     * <LI>The drop site is active.
	     * <LI>The drop site accepts the drag.
	     * </UL>
	     *
	     * @param dsde the <code>DragSourceDragEvent</code>
	     */
		public void dragEnter(DragSourceDragEvent dsde) {
			DragSourceContext context = dsde.getDragSourceContext();
			int action = dsde.getUserAction();
			// Any action outside the accepted set shows the no-drop cursor.
			if( (action & accept) == 0)
				context.setCursor(DragSource.DefaultMoveNoDrop);
			else if (action == DnDConstants.ACTION_COPY) {
				context.setCursor(DragSource.DefaultCopyDrop);
				DndHandler.dndAction = "COPY";
			}
			else {
				context.setCursor(DragSource.DefaultMoveDrop);
				DndHandler.dndAction = "MOVE";
			}
		}
		
		/**
	     * Called as the cursor's hotspot moves over a platform-dependent drop site.
	     * This method is invoked when all the following conditions are true:
	     * <UL>
	     * <LI>The cursor's hotspot has moved, but still intersects the operable part
	     *     of the drop site associated with the previous dragEnter() invocation.
	     * <LI> The drop site is active.
	     * <LI> The drop site accepts the drag.
	     * </UL>
	     *
	     * @param dsde the <code>DragSourceDragEvent</code>
	     */
		public void dragOver(DragSourceDragEvent dsde) {}
		
		/**
	     * Called as the cursor's hotspot exits a platform-dependent drop site.
	     * This method is invoked when any of the following conditions are true:
	     * <UL>
	     * <LI> The cursor's hotspot no longer intersects the operable part
	     *      of the drop site associated with the previous dragEnter() invocation.
	     * </UL>
	     *          OR
	     * <UL>
	     * <LI> The drop site associated with the previous dragEnter() invocation
	     *      is no longer active.
	     * </UL>
	     *          OR
	     * <UL>
	     * <LI> The drop site accepts the drag.
	     * </LI>
	     *
	     * @param dse the <code>DragSourceEvent</code>
	     */
		public void dragExit(DragSourceEvent dse) {
			DragSourceContext context = dse.getDragSourceContext();
	    	context.setCursor(DragSource.DefaultMoveNoDrop);
			
		}
		
		/**
	     * Called as the cursor's hotspot changes in a platform-dependent drop site.
	     * This method is invoked when all the following conditions are true:
	     * <UL>
	     * <LI>The cursor's hotspot has moved, but still intersects the operable part
	     *     of the drop site associated with the previous dragEnter() invocation.
	     * <LI>The drop site is active.
	     * <LI>The drop site accepts the drag.
	     * </UL>
	     *
	     * @param dsde the <code>DragSourceDragEvent</code>
	     */
		public void dropActionChanged(DragSourceDragEvent dsde) {
	    	System.out.println("dropActionChanged");
			DragSourceContext context = dsde.getDragSourceContext();
			int action = dsde.getDropAction();
			if(!DndTableHandler.isDropAllowed) {
				context.setCursor(DragSource.DefaultMoveNoDrop);
			}
			else if( action == DnDConstants.ACTION_COPY) {
				context.setCursor(DragSource.DefaultCopyDrop);
				DndHandler.dndAction = "COPY";
			}
			else {
				context.setCursor(DragSource.DefaultMoveDrop);
				DndHandler.dndAction = "MOVE";
			}
		}
	}
	
	
	/**
	 * Drop side listener; tracks the last hovered cell so the drag over method runs only when the
	 * cell changes.
	 */
	public class DTListener implements DropTargetListener {
		private int lastDropRow = -1;
		private int lastDropColumn = -1;
		private EnableScrollPanel panel;
		DndHandler handler;
	
		public DTListener(EnableScrollPanel panel, DndHandler handler) {
			this.panel = panel;
			this.handler = handler;
	    }
		
		/**
	     * Called while a drag operation is ongoing, when the mouse pointer has
	     * entered the operable part of the drop site for the <code>DropTarget</code>
	     * registered with this listener.
	     *
	     * @param dtde the <code>DropTargetDragEvent</code>
	     */
		public void dragEnter(DropTargetDragEvent dtde) {
			lastDropRow = -1;
			lastDropColumn = -1;
			if (isDragAllowed(dtde, this)) {
				dtde.acceptDrag(DndTableHandler.this.accept);
			}
			else {
				dtde.rejectDrag();
			}
		}
		
		
		/**
	     * The drag operation has departed the <code>DropTarget</code> without dropping.
	     *
	     * @param dte the <code>DropTargetEvent</code>
	     */
		public void dragExit(DropTargetEvent dte) {}
		
		
		/**
	     * Called when a drag operation is ongoing, while the mouse pointer is still
	     * over the operable part of the drop site for the <code>DropTarget</code>
	     * registered with this listener.
	     *
	     * @param dtde the <code>DropTargetDragEvent</code>
	     */
		public void dragOver(DropTargetDragEvent dtde) {
			Component c = dtde.getDropTargetContext().getComponent();
			
			if(c instanceof TableGridTable) {
				JTable table = (TableGridTable)c;
				Point loc = dtde.getLocation();
				int row = table.rowAtPoint(loc);
				int column = table.columnAtPoint(loc);
				if(row >= 0) {
					TableGridTable t = (TableGridTable)c;
					TableGridModel model = t.getTableGrid().tableModel;
					int realRow = model.getRealRow(row);
					int realColumn = table.convertColumnIndexToModel(column);
					
					dropRow = realRow + 1;
					dropColumn = realColumn + 1;
					
					// the drop cell changed and there is a "dragOverMethod" set
					if(lastDropRow != dropRow || lastDropColumn != dropColumn) {
						if(dragOverMethod != null){
							Object dragOverResult = executeMethod(dragOverMethod, new Object [] {dropRow, dropColumn});
							boolean allowDrop = true;
							// A non-Boolean or null result allows the drop.
							if(dragOverResult != null && dragOverResult instanceof Boolean){
								allowDrop = ((Boolean) dragOverResult).booleanValue();
							}
							DndHandler.isDropAllowed = allowDrop;
							dropActionChanged(dtde);
						}
					}
					
					// Selects the hovered row as feedback, replacing the current selection.
					table.setRowSelectionInterval(row, row);
					
					lastDropRow = dropRow;
					lastDropColumn = dropColumn;
				}
				else {
					// reset the instance variables
					dropRow = -1;
					dropColumn = -1;
					lastDropRow = -1;
					lastDropColumn = -1;
					// Off any row, the decision falls back to what drag enter allowed.
					DndHandler.isDropAllowed = DndHandler.isDragEnterAllowed;
					dropActionChanged(dtde);
				}
			}
		}
		
		/**
	     * The drag operation has terminated with a drop on
	     * this <code>JComponent</code>.
	     * This method is responsible for undertaking
	     * the transfer of the data associated with the
	     * gesture. The <code>DropTargetDropEvent</code>
	     * provides a means to obtain a <code>Transferable</code>
	     * object that represents the data object(s) to
	     * be transfered.<P>
	     * From this method, the <code>DropTargetListener</code>
	     * shall accept or reject the drop through the
	     * acceptDrop(int dropAction) orrejectDrop() methods
	     * of the <code>DropTargetDropEvent</code> parameter.
	     * <P>
	     * Once the drop has been accepted, it is the 
	     * responsibility of the <code>DropTargetListener</code> 
	     * to call the <code>DropTargetDropEvent.dropComplete(boolean success)</code>
	     * method to inform the originating <code>DragSource</code>
	     * about the state of the transfer status.
	     * @param e the <code>DropTargetDropEvent</code>
	     */
		public void drop(DropTargetDropEvent e) {
			dropLocation = e.getLocation();
			if (this.panel != null) {
				DndHandler.setDragStopPanel(this.panel);
				if(isFileDropMethodSet(e)){
					Component c = e.getDropTargetContext().getComponent();
					TableGridTable tgt = (TableGridTable)c;
					TableGrid tg = tgt.getTableGrid();
					
					Transferable transferable = e.getTransferable();
					DataFlavor[] transferDataFlavors = transferable.getTransferDataFlavors();
					// Takes the first file list flavor; each dropped file becomes a JSFile passed
					// as one argument.
					for (int i = 0; i < transferDataFlavors.length; i++) {
						if (transferDataFlavors[i].isFlavorJavaFileListType()){
							e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
							try {
								List droppedFiles = (List)transferable.getTransferData(transferDataFlavors[i]);
								JSFile[] result = new JSFile[droppedFiles.size()];
								for(int j = 0; j < droppedFiles.size(); j++){
									File f = (File) droppedFiles.get(j);
									result[j] = new JSFile(f);
								}
								executeMethod(tg.fileDropMethod, result);
							} catch (UnsupportedFlavorException ex) {
								Debug.error(ex);
							} catch (IOException ex) {
								Debug.error(ex);
							}	
							// Completed as successful even when reading the files failed.
							e.dropComplete(true);
							return;
						}
					}
				}
				int action = e.getDropAction();
				if(action == DnDConstants.ACTION_COPY) {
					DndHandler.dndAction = "COPY";
				}
				else {
					DndHandler.dndAction = "MOVE";
				}
				
				// The drop method receives the drag start result as its arguments, or none when
				// that result is null.
				executeMethod(getDndDropMethod(), DndHandler.dndDragStartMethodResult);
				e.dropComplete(true);
			}
			else {
				e.rejectDrop();
			}
		}
	
		public void dropActionChanged(DropTargetDragEvent dtde) {
            if(DndHandler.isDropAllowed) {
                dtde.acceptDrag(dtde.getDropAction());
            }
            else {
                dtde.rejectDrag();
            }
		}
	}
}
