/*
 * Keeps the drag-and-drop state of one drag in static fields shared by every handler: the panels
 * where it started and stopped, drag and mouse flags, the drag-start result, the drop action and
 * the drop location. Each instance holds its own scroll panel, script callbacks, accepted action
 * mask and drag images. Script callbacks run through executeMethod, which enters a Rhino context
 * for each call. setDropAction turns a name or number into both the shared action label and this
 * handler's accept mask.
 */
package com.norsania.plugin.norsania;

import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;

import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class DndHandler implements DndDragImageProvider {

	// Panels where the current drag started and stopped
	private static EnableScrollPanel dragStartPanel;
	private static EnableScrollPanel dragStopPanel;
	/**
	 * Static, so each flag and result below is read and written across all handlers, not per
	 * instance.
	 */
	protected static boolean isDragged = false;
	protected static boolean isMousePressed = false;
	/**
	 * Holds the values the drag-start callback produced; null when there were none.
	 */
	protected static Object [] dndDragStartMethodResult = null;
	protected static boolean dndDragEnterMethodResult = true;
	protected static String dndAction = null;
	protected static boolean isDropAllowed = false;
	protected static boolean isDragEnterAllowed = false;
	protected static Point dropLocation = null;
	
	// Mime type
	public static final String mimeType = "application/x-java-jvm-local-objectref;class=java.lang.Object";
	
	// Data flavor
	public static DataFlavor norsaniaFlavor = new DataFlavor(mimeType, "Object");
	
	// the scroll panel that has the DndHandler
	private EnableScrollPanel scrollPanel;
	
	protected Function dndDragStartMethod;
	protected Object[] dndDragStartMethodArgs;
	protected Function dndDragEnterMethod;
	protected DragSource dragSource;
	protected DropTarget dropTarget;
	protected boolean isFileDropped;
	protected Function dndDropMethod;
	protected Function dragOverMethod;
	/** The band along a view's edges in which a drag scrolls it. */
	protected Insets autoscrollInsets = new Insets(20, 20, 20, 20);
	/** The images drawn under the cursor while dragging; null draws none. */
	protected BufferedImage[] dragImage;

	/**
	 * Bit mask of accepted drop actions, defaulting to copy or move until setDropAction narrows
	 * it.
	 */
	protected int accept = DnDConstants.ACTION_COPY_OR_MOVE;
	
	public DndHandler(EnableScrollPanel scrollPanel) {
		this.scrollPanel = scrollPanel;
	}

	/** The images provider, when another object than this handler draws the drag images. */
	private DndDragImageProvider dragImageProvider;

	/**
	 * Delegates to the one-argument constructor so the scroll panel is stored the same way.
	 */
	public DndHandler(EnableScrollPanel scrollPanel, DndDragImageProvider dragImageProvider) {
		this(scrollPanel);
		this.dragImageProvider = dragImageProvider;
	}
	
	public static EnableScrollPanel getDragStartPanel() {
		return dragStartPanel;
	}
	
	public static EnableScrollPanel getDragStopPanel() {
		return dragStopPanel;
	}
	
	public static boolean isDragged() {
		return isDragged;
	}
	
	public static void setDragStartPanel(EnableScrollPanel dragStartPanel) {
		DndHandler.dragStartPanel = dragStartPanel;
	}
	
	public static void setDragStopPanel(EnableScrollPanel dragStopPanel) {
		DndHandler.dragStopPanel = dragStopPanel;
	}
	
	/**
	 * Executes a function with the given arguments.
	 * 
	 * @param method the function to execute.
	 * @param args the arguments, or null for none.
	 * @return the function's result, or null on error.
	 */
	public Object executeMethod(Function method, Object [] args) 
	{
		// A missing callback yields null without entering a context.
		if (method == null)
			return null;
		try
		{
			Context context = Context.enter();
			// Null becomes an empty array, so the function is called with no arguments.
			if (args == null){
				args = new Object[0];
			}
	        // The function's parent scope serves as both the scope and the this object of the
	        // call.
	        Object result = method.call(context,method.getParentScope(),method.getParentScope(),args);
			Context.exit();
	        return result;
		}
		catch (Exception e)
		{
			// Any failure is logged and turned into null, so callers see an error the same as a
			// null result.
			Debug.error(e);
			return null;
		}
	}	
	
	public int getAccept() {
		return accept;
	}
	
	public Function getDndDropMethod() {
		return dndDropMethod;
	}

	public Function getDragOverMethod(){
		return dragOverMethod;
	}
	
	public String getDragStartElementName() {
		// Null until a start panel has been set.
		if(dragStartPanel == null) return null;
		return dragStartPanel.getName();
	}
	
	public String getDropAction() {
		return dndAction;
	}
	public String getDropElementName() {
		if(dragStopPanel == null) return null;
		return dragStopPanel.getName();
	}
 
	public Point getDropLocation() {
		return dropLocation;
	}
	
	/**
	 * 
	 * @return scrollPanel awt container panel
	 */
	public EnableScrollPanel getScrollPanel() {
		return scrollPanel;
	}
	
	public void setDndDropMethod(Function method) {
		this.dndDropMethod = method;
	}
	
	public void setDragEnterMethod(Function method) {
		this.dndDragEnterMethod = method;
	}
	
	public void setDragOverMethod(Function dragOverMethod){
		this.dragOverMethod = dragOverMethod;
	}
	public void setDropAction(Object dropAction) {
		// Names match ignoring case and numbers match the DnDConstants values; for example "move"
		// or 2 gives the label MOVE and accept ACTION_MOVE. Any other value, such as "LINK" or 0,
		// leaves both unchanged. The label is static, so it changes getDropAction for every
		// handler.
		if(dropAction instanceof String && ((String)dropAction).equalsIgnoreCase("COPY")) {
    		this.dndAction = "COPY";
    		this.accept = DnDConstants.ACTION_COPY;
    	}
    	else if(dropAction instanceof String && ((String)dropAction).equalsIgnoreCase("MOVE")) {
    		this.dndAction = "MOVE";
    		this.accept = DnDConstants.ACTION_MOVE;
    	} 
    	else if(dropAction instanceof String && ((String)dropAction).equalsIgnoreCase("COPY_OR_MOVE")) {
    		this.dndAction = "COPY_OR_MOVE";
    		this.accept = DnDConstants.ACTION_COPY_OR_MOVE;
    	}
    	else if(dropAction instanceof Number && ((Number)dropAction).intValue() == DnDConstants.ACTION_COPY) {
    		this.dndAction = "COPY";
    		this.accept = DnDConstants.ACTION_COPY;
    	}
    	else if(dropAction instanceof Number && ((Number)dropAction).intValue() == DnDConstants.ACTION_MOVE) {
    		this.dndAction = "MOVE";
    		this.accept = DnDConstants.ACTION_MOVE;
    	}
    	else if(dropAction instanceof Number && ((Number)dropAction).intValue() == DnDConstants.ACTION_COPY_OR_MOVE) {
    		this.dndAction = "COPY_OR_MOVE";
    		this.accept = DnDConstants.ACTION_COPY_OR_MOVE;
    	}
	}

	public BufferedImage[] getDragImage() {
		// A provider given to the constructor takes precedence; this handler's own images are used
		// only without one.
		if (dragImageProvider != null) return dragImageProvider.getDragImage();
		return dragImage;
	}
}
