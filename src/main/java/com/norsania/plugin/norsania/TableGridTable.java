/*
 * Extends JTable so that selection, cell editing, drag gestures and tooltips work together. Mouse
 * presses and releases set static flags on DndTableHandler, and the inner recognizer uses them to
 * start a drag export once the pointer moves far enough. While those flags are set,
 * changeSelection leaves the selection unchanged, and each selection change then tries to edit the
 * target cell. Tooltips come from a registered script function, called with 1-based model
 * coordinates and cached per view cell.
 */
package com.norsania.plugin.norsania;

import com.servoy.j2db.util.Debug;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;

public class TableGridTable extends JTable
{
    private static final long serialVersionUID = 4145977662718847442L;
    private TableGrid tableGrid;
    protected TableDNDRecognizer dndRecognizer = new TableDNDRecognizer();

    protected boolean headerSizeSet = false;
    private String cell;
    private String lastTooltip;
    private Function tooltipMethod;

    public TableGridTable(TableGrid tg)
    {
        super();
        setTableGrid(tg);
        addMouseListener(dndRecognizer);
        addMouseMotionListener(dndRecognizer);

        // This Swing client property makes JTable end a running edit when the table loses focus.
        this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * Stops any running edit before the editor is removed.
     */
    @Override
    public void removeEditor()
    {
        if (isEditing())
        {
            // Stopping the edit goes through editingStopped, which stores the edited value before
            // the editor is removed.
            getCellEditor().stopCellEditing();
        }
        super.removeEditor();
    }

    /*
     * Removes the editor without storing its value.
     */
    @Override
    public void editingCanceled(ChangeEvent e)
    {
        // This calls the superclass directly because the overridden removeEditor would stop
        // editing and store the value.
        super.removeEditor();
    }

    @Override
    public void editingStopped(ChangeEvent e)
    {
        TableCellEditor editor = getCellEditor();

        if (editor != null)
        {
            Object value = editor.getCellEditorValue();
            // The superclass removeEditor is used because the overridden one would stop editing
            // again and re-enter this method.
            setValueAt(value, editingRow, editingColumn);
            super.removeEditor();
        }

    }

    public TableGrid getTableGrid()
    {
        return tableGrid;
    }

    public void setTableGrid(TableGrid tableGrid)
    {
        this.tableGrid = tableGrid;
    }

    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        // These are saved so that mouseReleased can repeat the selection with the same toggle and
        // extend mode.
        dndRecognizer.lastExtend = extend;
        dndRecognizer.lastToggle = toggle;

        // With a drag handler, the selection is left alone while a drag runs or a button is held.
        // On release both flags are cleared before the recognizer repeats the selection, so that
        // call takes effect.
        if (tableGrid.dndHandler != null && !DndTableHandler.isDragged() && !DndTableHandler.isMousePressed)
        {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }

        if (tableGrid.dndHandler == null)
        {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }

        // Each selection change tries to start editing the target cell and moves focus to the
        // editor, so typed keys reach it.
        if (editCellAt(rowIndex, columnIndex))
        {
            this.getEditorComponent().requestFocusInWindow();
        }
    }

    /**
     * Tracks whether a mouse button is pressed, then passes the event on.
     */
    @Override
    public void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            // The flag is static, so every table shares it. It is set before the event reaches the
            // listeners so they can read it.
            DndTableHandler.isMousePressed = true;
        }

        if (e.getID() == MouseEvent.MOUSE_RELEASED)
        {
            DndTableHandler.isMousePressed = false;
        }
        super.processMouseEvent(e);
    }

    class TableDNDRecognizer extends MouseInputAdapter
    {
        private boolean recognized;
        protected Point pressedPoint;
        protected boolean lastToggle;
        protected boolean lastExtend;

        @Override
        public void mousePressed(MouseEvent e)
        {
            pressedPoint = e.getPoint();
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            Point p = e.getPoint();
            // Dragging onto a row that is not selected moves the selection there instead of
            // starting a drag.
            if (!isRowSelected(rowAtPoint(p)))
            {
                changeSelection(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint()), false, false);
                return;
            }

            // A drag starts once the pointer moves more than 5 pixels on either axis. For example,
            // a press at (10,10) and a drag to (16,12) gives dx 6, which starts it. The recognized
            // flag allows one export per gesture.
            if (!recognized && (Math.abs(pressedPoint.x - p.x) > 5 || Math.abs(pressedPoint.y - p.y) > 5))
            {
                DndTableHandler.isDragged = true;
                recognized = true;
                JComponent c = (JComponent) e.getSource();
                TransferHandler th = c.getTransferHandler();
                // Holding Control gives a copy; otherwise the drag is a move.
                if (th != null)
                    th.exportAsDrag(c, e, e.isControlDown() ? TransferHandler.COPY : TransferHandler.MOVE);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // This resets the drag state for the next gesture. Because isDragged is now false, the
            // selection call below is applied.
            recognized = false;
            DndTableHandler.isDragged = false;
            pressedPoint = null;
            changeSelection(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint()), lastToggle, lastExtend);
        }
    }

    // Below determines if a table will fill the available space in a scrollpane. Important when no rows or only one row exists
    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        Component parent = getParent();
        // Test if inside of a JViewport, and if the viewport is larger than this component.
        if (parent instanceof JViewport)
        {
            // The table stretches to fill a taller viewport, so the empty area below the rows
            // still belongs to the table.
            return parent.getHeight() > getPreferredSize().height;
        }
        return false;
    }

    /**
     * Returns tooltip text for given event. Tooltips are cached so the method is not called again
     * for the same cell.
     * @param e components mouse event
     * @return tooltip text
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        if (tooltipMethod == null)
        {
            return super.getToolTipText(e);
        }

        int col = columnAtPoint(e.getPoint());

        if (col == -1)
        {
            return null;
        }

        int row = rowAtPoint(e.getPoint());
        if (row == -1)
        {
            return null;
        }

        // The cache key uses view indices, for example column 2 and row 5 give "2:5".
        String cell = col + ":" + row;
        // Cache tooltip if mouse still in the same cell.
        if (this.cell != null && this.cell.equals(cell))
        {
            return lastTooltip;
        }

        this.cell = cell;

        TableColumnModel columnModel = getColumnModel();
        // The view column and row are mapped to model indices, since the script is given 1-based
        // model coordinates.
        int realCol = columnModel.getColumn(col).getModelIndex();
        int realRow = tableGrid.tableModel.getRealRow(row);

        Object value = getValueAt(row, col);

        Object newTooltip = executeMethod(tooltipMethod, new Object[]{realRow + 1, realCol + 1, value});

        lastTooltip = newTooltip == null ? null : newTooltip.toString();
        if (lastTooltip != null && lastTooltip.length() > 0)
        {
            return lastTooltip;
        }
        else
        {
            return null;
        }
    }

    public void registerTooltipMethod(Function method)
    {
        tooltipMethod = method;
    }

    /**
     * Calls the given script function with the given arguments; returns null on a script error.
     * @param method
     * @param args
     */
    public Object executeMethod(Function method, Object[] args)
    {
        if (method == null)
        {
            return null;
        }

        try
        {
            Context context = Context.enter();
            Object result = method.call(context, method.getParentScope(), method.getParentScope(), args);
            Context.exit();

            return result;
        }
        catch (JavaScriptException e)
        {
            // Only JavaScriptException is caught and logged; other exceptions reach the caller.
            Debug.error(e);
            return null;
        }
    }
}
