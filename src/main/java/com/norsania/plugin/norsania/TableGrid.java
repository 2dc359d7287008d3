/*
 * A Swing scroll panel that hosts a sortable JTable (TableGridTable) and exposes it to Servoy
 * scripting through js_-prefixed getters, setters and actions. It also supplies the parameter
 * names, tooltips and samples the scripting editor shows. Cell appearance comes from CellFormat
 * objects kept in a map keyed "row.column", with -1 as a wildcard. Renderers and editors call
 * getCellFormat to merge the table, row, column and cell formats, then applyCellFormatToComponent
 * to paint the component. Script rows and columns are 1-based and are turned into 0-based view or
 * model indices through the column model and tableModel.sorter, so formats and row heights stay
 * with the data when columns move or rows are sorted. Most methods that touch sorting, formats,
 * headers or row heights read tableModel, which this class never assigns, so it has to be set
 * before they run.
 */
package com.norsania.plugin.norsania;

import com.norsania.plugin.norsania.renderer.ComboBoxRenderer;
import com.norsania.plugin.norsania.renderer.TextAreaRenderer;
import com.mellerex.swingextras.JDateChooser;
import com.servoy.j2db.Messages;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.ui.IComponent;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.EnableScrollPanel;
import com.servoy.j2db.util.ImageLoader;
import com.servoy.j2db.util.PersistHelper;
import com.servoy.j2db.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.print.PrinterException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import org.mozilla.javascript.Function;

/**
 * Besides being the scroll panel, the grid is the scripting object itself: every public js_ method
 * is callable from scripts, and the getParameterNames, getToolTip, getSample and isDeprecated
 * lookups describe those methods by their name without the prefix.
 */
public class TableGrid extends EnableScrollPanel implements IDndPanels, IComponent, IScriptObject, IDndScriptMethods, IRightClickMethods  {

	
	private static final long serialVersionUID = 2001853075797906025L;
	
	/* Table grid related variables */
	public transient TableGridTable table = new TableGridTable(this);
	/**
	 * Holds the data, the TableSorter in sorter, the displayColumns list, the rowHeights map keyed
	 * by 0-based model row, and the sorting flags; nearly every row or column conversion in this
	 * class goes through it.
	 */
	public TableGridModel tableModel;
	
	/* Cell format related variables */
	
	/** knownCellFormats stores all CellFormat instances that can be accessed using js_getCellFormat() */ 
	protected static HashMap<String, CellFormat> knownCellFormats = new HashMap<String, CellFormat>();
	/** cellFormats stores all cell-, column- and row-specific cell formats */
	protected HashMap<String, CellFormat> cellFormats = new HashMap<String, CellFormat>();
	/** the table format is assigned to the table and holds all properties that are applied to all cells */ 
	protected CellFormat tableFormat = new CellFormat(true);
	

	/* The following properties have dedicated variables because they are accessed directly in the code and not as overrides */

	/** versioning is always important :-) */
	public static final String version = "3.1.0";
	
	/** dndHandler incorporates the methods to handle Drag and Drop */
	protected DndTableHandler dndHandler;
	/** tableType is editable (1), single selection (2) or multiple selection (3) */
	protected int tableType = 1;
	/** selectionFont holds the value for the selectionFont property */
	protected Font selectionFont = table.getFont();
	/** mouseAdapter adapts to the mouse events happening on the table */
	protected TableMouseAdapter mouseAdapter;
	/** listener for row selections */
	protected ListSelectionListener rowListener = null;
	/** isSortable holds the sortable property while no table model exists */
	protected boolean isSortable = true;
	
	/** scrolls the table while the user drags the mouse */
	MouseMotionListener doScrollRectToVisible = new MouseMotionAdapter() {
		@Override
		public void mouseDragged(MouseEvent e) {
			// A 5x5 rectangle at the pointer lets scrollRectToVisible move the viewport only as
			// far as needed to bring the pointer back into view while the user drags past an edge
			// of the visible area.
			Rectangle r = new Rectangle(e.getX(), e.getY(), 5, 5);
			((TableGridTable) e.getSource()).scrollRectToVisible(r);
		}
	};
	
	/* File drop handling variables */
	
	/** fileDropMethod is the method that will be called once the user drops one or more files onto a TableArea table */
	protected Function fileDropMethod;	
		
	/**
	 * Builds the visual defaults; setupTable applies the same defaults again when js_clearTable
	 * swaps in a new table, and additionally installs a mouse adapter and resets all formats.
	 */
	public TableGrid() {
		//set the viewport view and make te table pane resizable
		setViewportView(table);
		// With autoscrolls on, Swing keeps producing synthetic drag events while the mouse button
		// is held outside the component, and those events drive doScrollRectToVisible so dragging
		// a selection past the edge keeps scrolling.
		table.setAutoscrolls(true);
		super.setAutoscrolls(true);
		getViewport().setAutoscrolls(true);
		
		//set the table height
		table.setRowHeight(20);
		//set background colors and selection colors
		table.setOpaque(false);
		// A non-opaque table with a null background takes its background from its parent, so the
		// panel's own background (or whatever lies behind it) shows through the cells.
		table.setBackground(null);
		table.setRowSelectionAllowed(true);
	    // The default selection colour is parsed from a hex string by PersistHelper.createColor;
	    // js_setSelectionBgColor replaces it later.
	    table.setSelectionBackground(PersistHelper.createColor("#CAD3E4"));	    
	    
	    // The same drag-scroll listener is registered on the table, on this panel and on the
	    // viewport.
	    table.addMouseMotionListener(doScrollRectToVisible);
	    super.addMouseMotionListener(doScrollRectToVisible);
	    getViewport().addMouseMotionListener(doScrollRectToVisible);
	}

	/** Checks whether the bean is still allowed to run or not
	 * @return boolean, true if the bean may run 
	 */
	protected static boolean checkRegistration() {
		// All registration checks of this bean use the product key "Table-Bean", the same key
		// js_register, js_getRegistration and js_getVersion use; callers such as js_addButton,
		// js_clearTable, js_setLocation and js_setTransparent simply return when this is false.
		return NorsaNiaProvider.checkRegistration("Table-Bean");
	}

	/**
	 * Empty hook: js_setOnRecordSelectionMethod forwards here, so in this class a record-selection
	 * method is accepted and has no effect until a subclass installs a listener.
	 */
	protected void addSelectionListener(Function method) {
		// has to be overridden if supported
	}

	/**
	 * Applies the given CellFormat to the given component. The cell format dependent on the properties of the CellFormat.
	 * @param component JComponent that needs a changed appearance
	 * @param cellFormat CellFormat storing the appearance properties
	 * @param value value (object) in the cell to be formatted
	 * @param row int value of the row to be formatted
	 * @param col int value of the column; the value must be the column of the view (the visible column)
	 * @param isSelected boolean; true if the cell is selected 
	 * @param hasFocus boolean; true if the cell has focus
	 */
	public void applyCellFormatToComponent(JComponent component, CellFormat cellFormat, Object value, int row, int col, boolean isSelected, boolean hasFocus) {

		// The format's font and foreground go first, so the row colouring's foreground and font show
		if (cellFormat != null) {
			// When the format has no font, the table font is set explicitly, because a renderer
			// component is reused for every cell and would otherwise keep the font left over from
			// the previously painted cell.
			if (cellFormat.getFont() != null) {
				// getFont is only tested for presence; getCellFont supplies the parsed Font object
				// that is actually applied.
				component.setFont(cellFormat.getCellFont());
			}
			else {
				component.setFont(table.getFont());
			}
			// The foreground is reset to the table foreground for the same reuse reason; the
			// selection and sorted-column rules further down may override it again.
			if (cellFormat.getCellFgcolor() != null) {
				component.setForeground(cellFormat.getCellFgcolor());
			}
			else {
				component.setForeground(table.getForeground());
			}
		}

		// Set the column or row selection background color
		setBackgroundForRow(component, row, isSelected, col);
		
		// Set the cell border
		if (cellFormat != null && cellFormat.getBorder() != null) {
			// A format border replaces whatever border the component had; the else branch below
			// clears it so an indent border from an earlier cell does not remain.
			component.setBorder(cellFormat.getCellBorder());
		}
		else {
			// Set the border to null. We might have set a border that indents text before and that has to be reset now
			component.setBorder(null);
		}
		
		// The indent is added as empty padding on both sides inside any cell border. With indent 2
		// and a 1-pixel matte border, the text starts 3 pixels from the left edge and ends 3
		// pixels from the right edge.
		if (cellFormat != null && cellFormat.getTextIndent() != null) {
			int indent = cellFormat.getTextIndent().intValue();
			Border b = component.getBorder();
			if (b == null) {
				component.setBorder(new EmptyBorder(0, indent, 0, indent));
			}
			else {
				component.setBorder(new CompoundBorder(b,new EmptyBorder(0, indent, 0, indent)));
			}
		}
		
		// only go through if a cellFormat is provided
		if (cellFormat != null) {
			
			// col is a view index; the sort status is looked up by model index so the
			// sorted-column styling follows a column after the user drags it elsewhere. This
			// branch reads tableModel.sorter, so a table model must exist whenever a format is
			// supplied.
			int realColIndex = table.getColumnModel().getColumn(col).getModelIndex();
			
			// See if the column is a sorted column or not; we need that to take into account sorted column properties
			boolean thisColumnIsSorted = false;
			// Any status other than NOT_SORTED counts, so ascending and descending columns both
			// get the sorted-column colours and font.
			int sortStatus = tableModel.sorter.getSortingStatus(realColIndex);
			if (sortStatus != TableSorter.NOT_SORTED) {
				thisColumnIsSorted = true;
			}
			
			// Color settings
			if (cellFormat.getCellBgcolor() != null) {
				// The background is written up to three times and the last write that applies
				// wins: cell background, then selection background for a selected cell, then the
				// sorted-column background. A selected cell in a sorted column with all three set
				// ends up with the sorted-column colour.
				component.setBackground(cellFormat.getCellBgcolor());
			}
			
			if (isSelected && cellFormat.getSelectionBgcolor() != null) {
				component.setBackground(cellFormat.getCellSelectionBgcolor());
			}
			if (thisColumnIsSorted && cellFormat.getColumnSelectionBgColor() != null) {
				component.setBackground(cellFormat.getColumnSelectionBgColor());
			}
			// Foreground and font follow the same order as the background: the selection value
			// first, the sorted-column value last, so a sorted column's settings take priority
			// over the selection's.
			if (isSelected && cellFormat.getSelectionFgcolor() != null) {
				component.setForeground(cellFormat.getCellSelectionFgcolor());
			}
			if (thisColumnIsSorted && cellFormat.getColumnSelectionFgColor() != null) {
				component.setForeground(cellFormat.getColumnSelectionFgColor());
			}
			if (isSelected && cellFormat.getSelectionFont() != null) {
				component.setFont(cellFormat.getCellSelectionFont());
			}
			if (thisColumnIsSorted && cellFormat.getColumnSelectionFont() != null) {
				component.setFont(cellFormat.getColumnSelectionFont());
			}				
		}

		// this has been separated because it is also needed if cellFormat is null
		setRowHeight(row);
	}
	
	/**
	 * Checks if the column argument provided by the user is valid (columns are 1 based, internally it is 0 based.
	 * So if the user provides a valid column, it is 1 or greater and smaller or equal to the table's column count.
	 * @param col int value to be checked
	 * @return boolean, true if the column was fine, false if not 
	 */
	public boolean checkColumnArgument(int col) {
		// Counts visible columns only. With 5 visible columns, 1 through 5 pass while 0 and 6
		// fail, and a column that was removed from the view can no longer be addressed by its old
		// number.
		if ((col >= 1) && (col <= table.getColumnCount())) {
			return true;
		}
		return false;
	}

	/** Creates a key for the cell formats <code>HashMap</code> from the given row and (visible) column.
	 * 
	 * @param row
	 * @param visibleColumn
	 * @return String representing the map key
	 */
	private String createCellFormatKey(Number row, Number visibleColumn) {
		
		// Only the column is converted, from a 0-based view index to its model index; the row is
		// used as given, so callers pass a 0-based data row. Row 2 with view column 0 showing
		// model column 3 gives the key "2.3".
		int realCol = table.getColumnModel().getColumn(visibleColumn.intValue()).getModelIndex();
		
		String key = String.valueOf(row.intValue()) + "." + realCol;
		return key;
	}

	/**
	 * The -1 in the row slot stands for every row and matches the column key getCellFormat builds;
	 * view column 1 showing model column 4 gives "-1.4".
	 */
	private String createColumnFormatKey(Number visibleColumn) {
		
		int realCol = table.getColumnModel().getColumn(visibleColumn.intValue()).getModelIndex();
		
		String key = "-1." + realCol;
		return key;
	}
	
	/**
	 * Creates the arguments passed to the double click method.
	 * Subclasses may override this to pass different arguments.
	 * @param row
	 * @param column
	 * @return returns the resulting arguments-array
	 */
	protected Object[] createDoubleClickArguments(int row, int column) {
		// Turns 0-based indices into the 1-based numbers scripts use and appends this element's
		// name: row 0 and column 2 give [1, 3, name]. TableMouseAdapter passes the model row and
		// model column, not the view position.
		Object[] args = new Object[3];
		args[0] = Integer.valueOf(row + 1);
		args[1] = Integer.valueOf(column + 1);
		args[2] = getName();
		return args;		
	}

	/**
	 * Same layout as the double-click arguments; because the two are separate methods, a subclass
	 * can change one without changing the other.
	 */
	protected Object[] createOnActionArguments(int row, int column) {
		Object[] args = new Object[3];
		args[0] = Integer.valueOf(row + 1);
		args[1] = Integer.valueOf(column + 1);
		args[2] = getName();
		return args;
	}
	/**
	 * The -1 in the column slot marks a whole-row format and matches the row key in getCellFormat,
	 * so row 2 gives "2.-1". The row is used as given, without view-to-model conversion.
	 */
	private String createRowFormatKey(Number row) {
		String key = row + "." + -1;
		return key;		
	}
	/**
	 * Declares CellFormat as the single type that scripting methods of this object return, as
	 * js_createCellFormat, js_getCellFormat and js_getTableFormat do.
	 */
	public Class[] getAllReturnedTypes() {
		Class<CellFormat> returnClass = CellFormat.class;
		Class[] returned = new Class[1];
		returned[0] = returnClass;		
		return returned;
	}
	
	/**
	 * Returns the merged CellFormats for the given row and column. The following CellFormat objects are stored in the TableGrid and merged in the given order
	 * (from lowest priority):
	 * - The tableFormat
	 * - The rowFormat (a CellFormat applied to the row)
	 * - The columnFormat (a CellFormat applied to the column)
	 * - The cellFormat
	 * @param row row of the cell
	 * @param column column of the cell
	 * @return CellFormat representing the merged CellFormats of tableFormat, rowFormat, columnFormat and cellFormat
	 */
	public CellFormat getCellFormat(int row, int column) {
		
		// Create the keys for accessing the cellFormats HashMap
		String cellKey = row + "." + column;
		// Both indices must already be model indices; callers convert view rows with getRealRow or
		// modelIndex and view columns with convertColumnIndexToModel. For row 4 and column 2 the
		// three keys are "4.2", "4.-1" and "-1.2".
		String rowKey = row + "." + -1;
		String columnKey = "-1." + column;
		
		// First, get the columnFormat
		CellFormat columnFormat = cellFormats.get(columnKey);

		// Get the rowFormat
		CellFormat rowFormat = cellFormats.get(rowKey);
		
		// Get the cellFormat
		CellFormat cellFormat = cellFormats.get(cellKey);
		
		// Now merge the cellFormats
		CellFormat result = TableBeanUtils.mergeCellFormats(tableFormat, rowFormat);
		// Each merge lets the second argument take priority, so a cell format overrides a column
		// format, which overrides a row format, which overrides the table format. Missing entries
		// come back from the map as null and are passed to mergeCellFormats that way.
		result = TableBeanUtils.mergeCellFormats(result, columnFormat);
		result = TableBeanUtils.mergeCellFormats(result, cellFormat);
		
		return result;
	}
	
	/**
	 * Creates the handler on first use; the drag and drop setters below do the same inline, while
	 * the js_getDrag and js_getDrop getters return defaults instead of creating one.
	 */
	public DndTableHandler getDndHandler() {
		if (dndHandler == null) {
			dndHandler = new DndTableHandler(this);
		}
		return dndHandler;
	}
	
	/**
	 * Creates an icon from a location String (file, http or media URL), a message type number (0..3) or image bytes
	 */
	private ImageIcon getIconFromArgs(Object args) {
		if (args == null) {
			return null;
		}
		ImageIcon img;

		if (args instanceof String) {
			String location = (String) args;
			if (location.regionMatches(true, 0, "http", 0, 4) || location.regionMatches(true, 0, "media", 0, 5)) {
				byte[] data = Utils.getURLContent(location);
				img = new ImageIcon(data);
			}
			else {
				img = new ImageIcon(location);
			}
			return img;
		}
		else if (args instanceof Number) {
			int iconNumber = ((Number) args).intValue();
			// Numbers outside 0 to 3 give null; 0, 1, 2 and 3 pick the look-and-feel option pane
			// icons for error, information, warning and question, in that order.
			if ((iconNumber < 0) || (iconNumber > 3)) {
				return null;
			}
			String iconKey = null;
			switch (iconNumber) {
				case 0:	iconKey = "OptionPane.errorIcon";
						break;
				case 1: iconKey = "OptionPane.informationIcon";
						break;
				case 2: iconKey = "OptionPane.warningIcon";
						break;
				case 3: iconKey = "OptionPane.questionIcon";
			}
			if (iconKey != null) {
				// The UIManager value is cast to ImageIcon, so this branch relies on the current
				// look and feel storing these icons as ImageIcon instances.
				img = (ImageIcon) UIManager.getIcon(iconKey);
				return img;
			}			
		}
		else if (args instanceof byte[]) {
			// Raw image bytes, as held in BLOB columns or passed to js_addButton, become an icon
			// directly.
			img = new ImageIcon((byte[]) args);
			return img;
		}
		
		// Any other argument type gives null, which callers pass on as "no icon".
		return null;
	}
	
	/**
	 * Reads the "Id" client property; null if it was never put on this component.
	 */
	public String getId() {
		return (String) getClientProperty("Id");
	}

	/**
	 * Returns the stored format for a 1-based row and 1-based view column, creating and
	 * registering an empty one when absent, so the deprecated setters can change it in place. A
	 * null row or column becomes -1, which yields a column-wide or row-wide key.
	 */
	private CellFormat getOrCreateCellFormat(Number row, Number column) {
		// Initialize values that represent a non-existing row or cell
		int r = -1;
		int c = -1;
		if (row != null) {
			// if the user called with a call that has 1 as first row, we will get 0 as a result, so no decrement is needed to access the right row (e.g. row 0 in the rowSizes Hashmap of the table implementation)
			r = row.intValue() - 1;
		}
		if (column != null) {
			// Use the model index so the format stays with its column after columns have been moved
			c = table.getColumnModel().getColumn(column.intValue() - 1).getModelIndex();
		}

		// Example: row null and view column 2 showing model column 5 give "-1.5"; row 3 with the
		// same column gives "2.5".
		String interval = r + "." + c;
		
		CellFormat format = cellFormats.get(interval);
		
		// The new format is stored before it is returned, so a second call with the same arguments
		// gets the same object and settings made through different setters accumulate on it.
		if (format == null) {
			format = new CellFormat();
			cellFormats.put(interval, format);
		}
		return format;
	}

	public EnableScrollPanel getPanel() {
		return this;	
	}

	/**
	 * Parameter labels the scripting editor shows for each method, keyed by the method name
	 * without the js_ prefix; square brackets mark optional parameters and slashes alternative
	 * argument types. Names not listed give null.
	 */
	public String[] getParameterNames(String methodName) {
		if (methodName.equals("addRow")) {
			return new String[]{"[Object[] data]"};
		} 
		else if (methodName.equals("removeColumn") || methodName.equals("setCheckboxForColumn")) {
			return new String[]{"column"};
		}
		else if (methodName.equals("register")) {
			return new String[]{"String developerName", "String licenseKey"};
		}
		else if (methodName.equals("setColumnEditable")) {
			return new String[]{"column", "editable"};
		}
		else if (methodName.equals("setColumnResizable")) {
			return new String[]{"column", "resizable"};
		}
		else if (methodName.equals("setColumnWidth")) {
			return new String[]{"column", "width"};
		}
		else if (methodName.equals("setColumnWidths")) {
			return new String[]{"int[] widths"};
		}
		else if (methodName.equals("setData")) {
			return new String[]{"JSDataSet data / Object[] data", "[Object[] displayNames]"};
		}
		else if (methodName.equals("setLocation")) {
			return new String[]{ "x", "y" };
		}
		else if (methodName.equals("setNumberFormatForColumn")) {
			return new String[]{"column", "String numberFormat"};
		}
		else if (methodName.equals("setDateFormatForColumn")) {
			return new String[]{"int colum", "String dateFormat", "[boolean useDatePicker]", "[String datePickerClearButtonName]"};
		}
		else if (methodName.equals("setOnDoubleClickMethod")) {
			return new String[]{"method"};
		}
		else if (methodName.equals("setOnDataChangeMethod")) {
			return new String[]{"method"};
		}
		else if (methodName.equals("setOnRecordSelectionMethod")) {
			return new String[]{"method"};
		}
		else if (methodName.equals("setSize")) {
			return new String[]{"width", "height"};
		}
		else if (methodName.equals("requestFocus")) {
			return new String[]{"row", "column"};
		}
		else if (methodName.equals("duplicateRow")) {
			return new String[]{"row"};
		}
		else if (methodName.equals("deleteRow")) {
			return new String[]{"row"};
		}
		else if (methodName.equals("setComboboxForColumn")) {
			return new String[]{"int column", "JSDataSet values / Object[] displayValues", "[Object[] realValues]"};
		}
		else if (methodName.equals("setValueListForColumn")) {
			return new String[]{"int column", "JSDataSet values / Object[] displayValues", "[Object[] realValues]"};
		}
		else if (methodName.equals("getRowData")) {
			return new String[]{"realRow"};
		}
		else if (methodName.equals("addButton")) {
			return new String[]{"int column", "Function method", "Object[] methodArgs", "[String text]", "[String iconURL, iconFilePath, iconMediaUrl / byte[] image]", "[String columnHeader]", "[String tooltip]", "[boolean showClick]", "[boolean showFocus]", "[boolean transparent]"};
		}
		else if (methodName.equals("setAlignmentForColumn")) {
			return new String[]{"column", "alignment"};	
		}
		else if (methodName.equals("setOnDragEnterMethod")) {
			return new String[]{"onDragEnter"};
		}
		else if (methodName.equals("setOnDragOverMethod")) {
			return new String[]{"onDragOver"};
		}
		else if (methodName.equals("setOnDragStartMethod")) {
			return new String[]{"[onDragStart]", "[arguments]"};
		}
		else if (methodName.equals("setOnDropMethod")) {
			return new String[]{"onDrop"};
		}
		else if (methodName.equals("setOnRightClickMethod")) {
			return new String[]{"onRightClick"};
		}
		else if (methodName.equals("setOnRightClickMenu")) {
			return new String[]{"menuItems", "[dontShowInEmptyAreas]" };
		}
		else if (methodName.equals("setHeaderFgColor")) {
			return new String[]{"[int columnIndex]", "String fgColor" };
		}
		else if (methodName.equals("setHeaderBgColor")) {
			return new String[]{"[int columnIndex]", "String bgColor" };
		}
		else if (methodName.equals("setHeaderFont")) {
			return new String[]{"[int columnIndex]", "String font" };
		}
		else if (methodName.equals("setColumnFgColor")) {
			return new String[]{"columnIndex", "String fgColor" };
		}
		else if (methodName.equals("setColumnBgColor")) {
			return new String[]{"columnIndex", "String bgColor" };
		}
		else if (methodName.equals("setColumnFont")) {
			return new String[]{"columnIndex", "String font" };
		}
		else if (methodName.equals("setMediaOptionsForColumn")) {
			return new String[]{"int column", "String mediaOption", "[int maxWidth]"};
		}
		else if (methodName.equals("moveColumn")) {
			return new String[]{"fromIndex", "toIndex"};
		}
		else if (methodName.equals("sortColumn")) {
			return new String[]{"number column", "String direction"};
		}
		else if (methodName.equals("setOnActionForColumn")) {
			return new String[]{"column", "method"};
		}
		else if (methodName.equals("reorderingAllowed")) {
			return new String[]{"reorderingAllowed"};
		}
		else if (methodName.equals("setOnSortMethod")) {
			return new String[]{"onSortMethod"};
		}
		else if (methodName.equals("scrollViewIndexToVisible")) {
			return new String[]{"viewIndex"};
		}
		else if (methodName.equals("getColumnName")) {
			return new String[]{"columnIndex"};
		}
		else if (methodName.equals("setCellFont")) {
			return new String[]{"realRow", "column", "String font"};
		}
		else if (methodName.equals("setCellBgColor")) {
			return new String[]{"realRow", "column", "String bgcolor"};
		}
		else if (methodName.equals("setCellFgColor")) {
			return new String[]{"realRow", "column", "String fgcolor"};
		}
		else if (methodName.equals("setCellBorder")) {
			return new String[]{"realRow", "column", "topThickness", "leftThickness", "bottomThickness", "rightThickness", "String color"};
		}
		else if (methodName.equals("insertRowAt")) {
			return new String[]{"rowIndex", "rowData"};
		}
		else if (methodName.equals("convertDataIndexToView")) {
			return new String[]{"dataIndex"};
		}
		else if (methodName.equals("convertViewIndexToData")) {
			return new String[]{"viewIndex"};
		}
		else if (methodName.equals("deleteRecord")) {
			return new String[]{"dataIndex"};
		}
		else if (methodName.equals("duplicateRecord")) {
			return new String[]{"dataIndex"};
		}
		else if (methodName.equals("getRealColumnName")) {
			return new String[]{"columnIndex"};
		}
		else if (methodName.equals("setHeaderAlignment")) {
			return new String[]{"[int columnIndex]", "int alignment"};
		}
		else if (methodName.equals("setHeaderBorder")) {
			return new String[]{"column", "topThickness", "leftThickness", "bottomThickness", "rightThickness", "String color"};
		}
		else if (methodName.equals("setColorEditorForColumn")) {
			return new String[]{"int column", "[boolean showHexValue]"};
		}
		else if (methodName.equals("setTextAreaForColumn")) {
			return new String[]{"column"};
		}
		else if (methodName.equals("setHeightForRow")) {
			return new String[]{"int realRow", "int height"};
		}
		else if (methodName.equals("sort")) {
			return new String[]{"sortString"};
		}
		else if (methodName.equals("setHeaderHeight")) {
			return new String[]{"height"};
		}
		else if (methodName.equals("setToolTipMethod")) {
			return new String[]{"tooltipMethod"};
		}
		else if (methodName.equals("setFormatForCell")) {
			return new String[] {"row", "column", "format"};
		}
		else if (methodName.equals("setFormatForColumn")) {
			return new String[] {"column", "format"};
		}
		else if (methodName.equals("setFormatForRow")) {
			return new String[] {"row", "format"};
		}
		else if (methodName.equals("createCellFormat")) {
			return new String[] {"[String name]"};
		}
		else if (methodName.equals("getCellFormat")) {
			return new String[] {"name"};
		}
		else if (methodName.equals("setOnFileDropMethod")) {
			return new String[] {"fileDropMethod"};
		}
		return null;
	}
	
	/**
	 * Sample scripts for the scripting editor, built line by line; each sample addresses the
	 * component through the %%elementName%% token. Methods without a sample give null.
	 */
	public String getSample(String methodName) {

		if ("setOnDragStartMethod".equals(methodName)) {
			StringBuffer sb = new StringBuffer();
			sb.append("// To turn on dragging for a component (make it a drag source)\n");
			sb.append("// setDragStartMethod has to be called\n");
			sb.append("// you can provide an optional method (and arguments) that \n");
			sb.append("// is called when the user starts dragging. The result of that\n");
			sb.append("// method (what it returns) will be stored and given back to\n");
			sb.append("// the onDrop method. This is sometimes useful to pass something\n");
			sb.append("// that you need to know when the user drags something. Most\n");
			sb.append("// things that you will need onDrop can be retrieved later.\n");
			sb.append("\t\t\n");
			sb.append("// This will turn on dragging for the element \"%%elementName%%\"\n");
			sb.append("// A method \"onDragStart\" is registered that is called when the \n");
			sb.append("// user starts dragging\n");
			sb.append("%%elementName%%.setOnDragStartMethod(onDragStart, ['test', 'test2']);\n");
			return sb.toString();
		} 
		else if ("setOnDragEnterMethod".equals(methodName)) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Once the user enters an element that is a drop target with the mouse\n");
			sb.append("// the onDragEnter method is called. That allows you to control if dropping\n");
			sb.append("// is allowed or not on a certain component. \n");
			sb.append("\n");
			sb.append("// Imagine you have three Table beans on a form: Table A, B and C\n");
			sb.append("// You want to allow drag and drop in the following manner\n");
			sb.append("//\n");
			sb.append("// Table A -> Table B: allowed\n");
			sb.append("// Table A -> Table C: not allowed\n");
			sb.append("// Table B -> Table C: allowed\n");
			sb.append("//\n");
			sb.append("// This can be solved with the onDragEnter method \n");
			sb.append("\n");
			sb.append("// First you register a method that is called onDragEnter\n");
			sb.append("%%elementName%%.setOnDragEnterMethod(onDragEnter);\n");
			sb.append("\n");
			sb.append("\n");
			sb.append("// The method onDragEnter could look like this:\n");
			sb.append("\n");
			sb.append("var vSource = %%elementName%%.dragElementName;\n");
			sb.append("var vTarget = %%elementName%%.dropElementName;\n");
			sb.append("\n");
			sb.append("if (vSource == 'tableA' && vTarget == 'tableB') {\n");
			sb.append("\treturn true;\n");
			sb.append("}\n");
			sb.append("else if (vSource == 'tableA' && vTarget == 'tableC') {\n");
			sb.append("\treturn false;\n");
			sb.append("}\n");
			sb.append("else if (vSource == 'tableB' && vTarget == 'tableC') {\n");
			sb.append("\treturn true;\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\treturn false;\n");
			sb.append("}\n");
			return sb.toString();
		}
		else if ("setOnDropMethod".equals(methodName)) {
			StringBuffer sb = new StringBuffer();
			sb.append("// The onDropMethod is the method that is called once \n");
			sb.append("// the user drops something onto a drop target. If the\n");
			sb.append("// onDropMethod of a bean is not set, no dropping will\n");
			sb.append("// be possible on that bean\n");
			sb.append("%%elementName%%.setOnDropMethod(onDrop);\n");
			sb.append("\t\t\n");
			sb.append("/*\n");
			sb.append("// A tpyical onDropMethod could look like this\n");
			sb.append("\t\t\n");
			sb.append("// Maybe the onDragStart method returned something\n");
			sb.append("// that we need onDrag, we can get those now\n");
			sb.append("var vArguments = arguments;\n");
			sb.append("\t\t\n");
			sb.append("// See where we come from and where we are\n");
			sb.append("// Note that it does not matter what bean you\n");
			sb.append("// ask for the two properties. These element\n");
			sb.append("// names are \"global\" and all beans return the same\n");
			sb.append("var vDragSource = %%elementName%%.dragElementName;\n");
			sb.append("var vDropTarget = %%elementName%%.dropElementName;\n");
			sb.append("\t\t\n");
			sb.append("// See what dropAction the user made\n");
			sb.append("// [dropAction is also \"global\"]\n");
			sb.append("var vDropAction = %%elementName%%.dropAction;\n");
			sb.append("\t\t\n");
			sb.append("// Now do something with the transferred data\n");
			sb.append("// In case the dragSource was a Table-Bean, you want to\n");
			sb.append("// know which rows the user dragged (these are selected)\n");
			sb.append("// Note that the following syntax works for all Table-Beans\n");
			sb.append("// because the name is used in a abstrat way\n");
			sb.append("var vDraggedRows = elements[vDragSource].getSelectedRows();\n");
			sb.append("\t\t\n");
			sb.append("// Now process the data the way you want\n");
			sb.append("// In case the dropAction is \"COPY\", you have to add\n");
			sb.append("// the selected rows from the source to the target\n");
			sb.append("// In case of \"MOVE\" you also have to remove the selected\n");
			sb.append("// rows in the source.\n");
			sb.append("\t\t\n");
			sb.append("*/\n");
			return sb.toString();
		}
		else if ("setOnDragOverMethod".equals(methodName)) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Assigns a method that let's you decide per row if\n");
			sb.append("// dropping is allowed on a particula row or not\n");
			sb.append("\n");
			sb.append("// Every time the user moves over a row, that method\n");
			sb.append("// is called once. It has to return true or false to\n");
			sb.append("// indicate if dropping is allowed or not\n");
			sb.append("%%elementName%%.setOnDragOverMethod(onDragOver);\n");
			sb.append("\n");
			sb.append("// The method onDragOver method could look like this:\n");
			sb.append("\n");
			sb.append("// Get the number of the row where the cursor is currently over\n");
			sb.append("var vTarget = %%elementName%%.dropElementName;\n");
			sb.append("var vCurrentRow = elements[vTarget].getDropRow();\n");
			sb.append("\n");
			sb.append("// Let's say we want to allow dropping only for odd rows (so we\n");
			sb.append("// can drop at least the first row in a blank table)\n");
			sb.append("if ((vCurrentRow % 2) != 0) {\n");
			sb.append("\tapplication.output('onDragOver allowed in element name \\'' + elements[vTarget].dropElementName + '\\'');\n");
			sb.append("\treturn true;\n");
			sb.append("}\n");
			sb.append("else {\n");
			sb.append("\tapplication.output('onDragOver rejected in element name \\'' + elements[vTarget].dropElementName + '\\'');\n");
			sb.append("\treturn false;\n");
			sb.append("}\n");
			return sb.toString();
		}
		else if ("setOnRightClickMethod".equals(methodName)) {
			StringBuffer sb = new StringBuffer();
			sb.append("// You can enable support for a context menu (\"right click\")\n");
			sb.append("// by providing a method for the onRightClick event\n");
			sb.append("\n");
			sb.append("// This method will be called whenever the user right clicks\n");
			sb.append("// somewhere in the bean's area. As arguments, it receives\n");
			sb.append("// an array [int row][int col] with (real) row and column \n");
			sb.append("\n");
			sb.append("// This makes it possible to decide what popup menu should\n");
			sb.append("// be displayed: Either on a per row basis or to provide \n");
			sb.append("// different popups for the \"empty\" area of the table\n");
			sb.append("// and the area with rows. If the user right clicks outside\n");
			sb.append("// the row area of the bean (\"empty\" area), a -1 is passed \n");
			sb.append("// as row number.\n");
			sb.append("\n");
			sb.append("// To make this work, the method that is called onRightClick\n");
			sb.append("// has to return the popup menu that should be shown. This\n");
			sb.append("// is done just like with normal popup menus: with Servoy's\n");
			sb.append("// own popup menu plugin. Construct a menu like that and let\n");
			sb.append("// your method return it\n");
			sb.append("\n");
			sb.append("// If you simply want one menu wherever the user right clicks\n");
			sb.append("// you can use setOnRightClickMenu(); see the sample code\n");
			sb.append("// there for details\n");
			sb.append("\n");
			sb.append("// To enable right click detection call this method\n");
			sb.append("// In this example a method \"onRightClick\" exists on that form\n");
			sb.append("%%elementName%%.setOnRightClickMethod(onRightClick);\n");
			sb.append("\n");
			sb.append("\n");
			sb.append("// ********************************************\n");
			sb.append("// The onRightClick method could look like this\n");
			sb.append("// ********************************************\n");
			sb.append("\n");
			sb.append("var vClickedRow = arguments[0],\n");
			sb.append("\tvClickedColumn = arguments[1];\n");
			sb.append("\n");
			sb.append("// If you dont want to show a popup in the \"empty\" \n");
			sb.append("// area of the bean, just return null\n");
			sb.append("if (!vClickedRow || vClickedRow <= 0) {\n");
			sb.append("\treturn null;\n");
			sb.append("}\n");
			sb.append("\n");
			sb.append("// The following sample code is take from Servoy's popupmenu plugin\n");
			sb.append("var submenu = new Array(\n");
			sb.append("\tplugins.popupmenu.createCheckboxMenuItem('i18n:bla_bla', onRightClickMenuSelection),\n");
			sb.append("\tplugins.popupmenu.createCheckboxMenuItem('he', onRightClickMenuSelection , 'media:///day_obj.gif'),\n");
			sb.append("\tplugins.popupmenu.createCheckboxMenuItem('more', onRightClickMenuSelection, null, 'm') //last parameter is menmonic-key\n");
			sb.append(")\n");
			sb.append("\n");
			sb.append("var menu = new Array(//if you assign this array to a global its reusable\n");
			sb.append("\tplugins.popupmenu.createMenuItem('A',onRightClickMenuSelection),\n");
			sb.append("\tplugins.popupmenu.createRadioButtonMenuItem('B',onRightClickMenuSelection),\n");
			sb.append("\tplugins.popupmenu.createRadioButtonMenuItem('C',onRightClickMenuSelection),\n");
			sb.append("\tplugins.popupmenu.createMenuItem('-'),\n");
			sb.append("\tplugins.popupmenu.createMenuItem('<html><b>Hello</b></html>',onRightClickMenuSelection),\n");
			sb.append("\tplugins.popupmenu.createMenuItem('G', onRightClickMenuSelection),\n");
			sb.append("\tplugins.popupmenu.createMenuItem('SubMenu',submenu)\n");
			sb.append(")\n");
			sb.append("\n");
			sb.append("menu[1].setSelected(true);\n");
			sb.append("menu[5].setEnabled(false)\n");
			sb.append("submenu[1].setSelected(true);\n");
			sb.append("\n");
			sb.append("// To transfer the right element and formname triggers you have to set them as arguments\n");
			sb.append("menu[2].setMethodArguments(new Array(application.getMethodTriggerElementName(), application.getMethodTriggerFormName()));\n");
			sb.append("\n");
			sb.append("// Return the constructed menu\n");
			sb.append("return menu;\n");
			return sb.toString();
		} 
		else if (methodName.equals("setOnRightClickMenu")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// For more details on right click possibilities, see\n");
			sb.append("// the sample code for setOnRightClickMethod\n");
			sb.append("\n");
			sb.append("// The difference between setOnRightClickMethod() and\n");
			sb.append("// setOnRightClickMenu() is that the first calls a method\n");
			sb.append("// to receive a menu, the second receives a menu right away.\n");
			sb.append("// setOnRightClickMethod() allows you to provide different\n");
			sb.append("// popup menus on a per row basis; if that is not needed\n");
			sb.append("// use setOnRightClickMenu()\n");
			sb.append("\n");
			sb.append("// setOnRightClickMenu() has an optional boolean parameter\n");
			sb.append("// dontShowInEmptyArea, that allows you to control if the popup\n");
			sb.append("// is shown in the table's \"empty area\" or not\n");
			sb.append("\n");
			sb.append("// Create a menu\n");
			sb.append("var vMenu = new Array(),\n");
			sb.append("\tvMenuItem;\n");
			sb.append("\n");
			sb.append("vMenuItem = plugins.popupmenu.createCheckboxMenuItem('Checkbox menu', onRightClickMenuSelection);\n");
			sb.append("vMenuItem.methodArguments = ['Checkbox menu', 1];\n");
			sb.append("vMenu[vMenu.length] = vMenuItem;\n");
			sb.append("\n");
			sb.append("vMenuItem = plugins.popupmenu.createMenuItem('Text menu', onRightClickMenuSelection);\n");
			sb.append("vMenuItem.methodArguments = ['Text menu', 1];\n");
			sb.append("vMenu[vMenu.length] = vMenuItem;\n");
			sb.append("\n");
			sb.append("// Set the menu that will not show in the table's empty area\n");
			sb.append("%%elementName%%.setOnRightClickMenu(vMenu, false);\n");
			return sb.toString();
		}
		else if (methodName.equals("setMediaOptionsForColumn")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// Set the maxium width images are scaled to\n");
			sb.append("// the height is limited to the table's rowHeight - 2px\n");
			sb.append("var vWidth = 16;\n");
			sb.append("\n");
			sb.append("// Enlarges all images that are smaller than vWidth\n");
			sb.append("// and crops the images that are bigger than vWidth\n");
			sb.append("%%elementName%%.setMediaOptionsForColumn(1, 'enlarge', vWidth);\n");
			sb.append("\n");
			sb.append("// Reduces all images that are bigger than vWidth\n");
			sb.append("// and leaves the images that are smaller than vWidth as provided\n");
			sb.append("%%elementName%%.setMediaOptionsForColumn(1, 'reduce', vWidth);\n");
			sb.append("\n");
			sb.append("// Reduces all images that are bigger than vWidth and\n");
			sb.append("// enlarges all images that are smaller than vWidth\n");
			sb.append("%%elementName%%.setMediaOptionsForColumn(1, 'reduce/enlarge', vWidth);\n");
			sb.append("\n");
			sb.append("// Leaves all images as they are; cropping may occur\n");
			sb.append("// This is the default setting for images, so there is no\n");
			sb.append("// need to call the method with this option unless you want\n");
			sb.append("// to reset that property after having set another option\n");
			sb.append("%%elementName%%.setMediaOptionsForColumn(1, 'crop');\n");
			return sb.toString();
		}
		else if (methodName.equals("columnOrder")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// To retrieve the current column order, call\n");
			sb.append("var vColumnOrder = %%elementName%%.columnOrder;\n");
			sb.append("\n");
			sb.append("// This can be stored in a table or global\n");
			sb.append("// and later be set again\n");
			sb.append("// It is important that the table shows the same\n");
			sb.append("// number of columns as it did when the order was retrieved\n");
			sb.append("%%elementName%%.columnOrder = vColumnOrder;\n");
			return sb.toString();
		}
		else if (methodName.equals("sortMode")) {
			StringBuffer sb = new StringBuffer();
			sb.append("// To set the table to single column sort mode call\n");
			sb.append("%%elementName%%.sortMode = 'single';\n");
			sb.append("\n");
			sb.append("// To make the table sortable by multiple columns using ctrl-click (default) use\n");
			sb.append("%%elementName%%.sortMode = 'multiple';\n");
			sb.append("\n");
			sb.append("// To completely turn off sorting use\n");
			sb.append("%%elementName%%.sortMode = 'none';\n");
			sb.append("// or\n");
			sb.append("%%elementName%%.sortable = false;\n");
			return sb.toString();
		}
		
		return null;
	}
	
	protected TableGridTable getTable() {
		return table;
	}

	/**
	 * Converts a 1-based view column to its model index and returns the model's displayColumns
	 * entry for it; view column 2 showing model column 0 returns displayColumns.get(0).
	 */
	private TableGridColumn getTableGridColumnForViewIndex(int column) {
		int realColumn = table.getColumnModel().getColumn(column - 1).getModelIndex();
		TableGridColumn tgc = tableModel.displayColumns.get(realColumn); 
		return tgc;
	}
	
	/**
	 * Help texts for the scripting editor, keyed by method or property name without the js_
	 * prefix; several contain HTML tags for emphasis. Names not listed give null.
	 */
	public String getToolTip(String methodName) {
		if (methodName.equals("bgcolor")) {
			return "Gets / Sets the background color of the bean.";
		} 
		else if (methodName.equals("bgcolorEvenRows")) {
			return "Gets / Sets the background color for even rows. If null, the default bgcolor is used.";
		}
		else if (methodName.equals("bgcolorOddRows")) {
			return "Gets / Sets the background color for odd rows. If null, the default bgcolor is used.";
		}
		else if (methodName.equals("getSelectedIndices")) {
			return "Returns an array of all selected rows. This is only possible if the tableType is set to multiple selection. If the type is single selection, the array will contain only one selected row.";
		}
		else if (methodName.equals("dateFormat")) {
			return "Gets / Sets the default format used for date columns. To set a different format for a certain column, use setDateFormatForColumn().";
		}
		else if (methodName.equals("setDateFormatForColumn")) {
			return "Assigns the given format to the given (date) column. If the optional useDatePicker is set to true, a DatePicker is shown if the user clicks on the cell. If the optional datePickerClearButtonName is set, a button with the given name is shown in the DatePicker. If that button is hit by the user, the date is set to null.";
		}
		else if (methodName.equals("autoResize")) {
			return "Gets / Sets the auto resize property of the bean. If auto resize is turned off, the columns will not be proportionally distributed to fill the table, but respect absolute widths that have been assigned to them.";
		}
		else if (methodName.equals("numberFormat")) {
			return "Gets / Sets the default format used for number columns. To set a different format for a certain column, use setNumberFormatForColumn().";
		}
		else if (methodName.equals("setNumberFormatForColumn")) {
			return "Assigns the given format to the given (number) column.";
		}
		else if (methodName.equals("getDataset")) {
			return "Returns the (possibly modified) Dataset.";
		}
		else if (methodName.equals("fgcolor")) {
			return "Gets / Sets the foreground color of the bean.";
		}
		else if (methodName.equals("font")) {
			return "Gets / Sets the font used.";
		}
		else if (methodName.equals("gridColor")) {
			return "Gets / Sets the grid color.";
		}
		else if (methodName.equals("height")) {
			return "Gets / Sets the height of the component.";
		}
		else if (methodName.equals("width")) {
			return "Gets / Sets the width of the component.";
		}
		else if (methodName.equals("locationX")) {
			return "Gets / Sets the x coordinate of the component.";
		}
		else if (methodName.equals("locationY")) {
			return "Gets / Sets the y coordinate of the component.";
		}
		else if (methodName.equals("toolTipText")) {
			return "Gets / Sets the tooltip text of the component.";
		}
		else if (methodName.equals("getName")) {
			return "Returns the name of the component.";
		}
		else if (methodName.equals("getRegistration")) {
			return "Returns the registration information.";
		}
		else if (methodName.equals("selectedIndex")) {
			return "Gets / Sets the selected index of the dataset. This may be different from the record number in the original dataset if the table is sorted. To get the selected row of the dataset, use getSelectedRow().";
		}
		else if (methodName.equals("getSelectedRow")) {
			return "Returns the selected row of the dataset, regardless of sorting. This may be different than the selected index on screen if the table is sorted. The selected row refers only to the position of the selected record in the original dataset.";
		}
		else if (methodName.equals("rowHeight")) { 
			return "Gets / Sets the height of the rows of the table.";
		}
		else if (methodName.equals("showHorizontalLines")) { 
			return "If true, horizontal lines are drawn.";
		}
		else if (methodName.equals("showVerticalLines")) {
			return "If true, vertical lines are drawn.";
		}
		else if (methodName.equals("enabled")) { 
			return "Gets / Sets the enabled property of the bean.";
		}
		else if (methodName.equals("transparent")) {
			return "Gets / Sets the transparency property of the bean.";
		}
		else if (methodName.equals("visible")) {
			return "Gets / Sets the visible property of the bean.";
		}
		else if (methodName.equals("addRow")) {
			return "Adds a row to the table. If no values are provided, an empty row will be added.";
		}
		else if (methodName.equals("setOnDataChangeMethod")) {
			return "Assigns a method that will be fired if the data of a cell is changed. An array with rowNumber, columnNumber, oldValue, newValue and the row data (datasetGrid) or the record (foundsetGrid) will be passed as arguments.";
		}
		else if (methodName.equals("getDataSet")) {
			return "Returns the table's data as a JSDataSet.";			
		}
		else if (methodName.equals("getVersion")) {
			return "Returns the version of the bean.";
		}
		else if (methodName.equals("removeColumn")) {
			return "Removes the given column from the table.";
		}
		else if (methodName.equals("setCheckboxForColumn")) {
			return "Displays the column as a checkbox. Only useful if the column contains 0 and 1 values.";
		}
		else if (methodName.equals("register")) {
			return "Registers the plugin with the given name and license key and returns true if successful.";
		}
		else if (methodName.equals("setColumnEditable")) {
			return "Makes the given column editable or not.";
		}
		else if (methodName.equals("setColumnResizable")) {
			return "Makes the given column resizable or not.";
		}
		else if (methodName.equals("setColumnWidth")) {
			return "Sets the preferred width of the given column. If the table (or the column) is resizable, the absolute width provided will be adjusted according to the table size.";
		}
		else if (methodName.equals("columnWidths")) {
			return "Gets / Sets the preferred widths for all columns from the given array.";
		}
		else if (methodName.equals("setData")) {
			return "Sets the data of the table from either the provided JSDataSet or Object[]. The optional Object[] displayNames can be provided to set the column headers.";
		}
		else if (methodName.equals("setDateFormatForColumn")) {
			return "Assigns the provided date format to the given column.";
		}
		else if (methodName.equals("setOnDoubleClickMethod")) {
			return "Sets the method to be executed if the user double clicks on a cell. Only applicable for <b>non-editable tables</b> (see tableType). As arguments, the (real) row and column is passed.";
		}
		else if (methodName.equals("setLocation")) {
			return "Sets the location of the bean.";
		}
		else if (methodName.equals("setOnRecordSelectionMethod")) {
			return "Sets the method to be executed if the user selects a row. As arguments[0] the (real) row and as argument[1] the row data is passed. <b>Important note</b>: setting an onRecordSelection method will make the table single selection, because it is not clear what should happen on a multiple selection table.";
		}
		else if (methodName.equals("setSize")) {
			return "Sets the size of the bean.";
		}
		else if (methodName.equals("tableType")) {
			return "Gets / Sets the table type. Possible values are: editable = 1, single selection = 2, multiple selection = 3. The default tableType is editable.";
		}
		else if (methodName.equals("getSelectedRows")) {
			return "Returns an array of all selected rows (only useful if the table is set to multiple selection - see tableType).";
		}
		else if (methodName.equals("requestFocus")) {
			return "Requests the focus in the given cell.";
		}
		else if (methodName.equals("selectionBgColor")) {
			return "Gets / Sets the backgound color for a selected row.";
		}
		else if (methodName.equals("selectionFgColor")) {
			return "Gets / Sets the foreground color for a selected row.";
		}
		else if (methodName.equals("selectionFont")) {
			return "Gets / Sets the font for a selected row.";
		}
		else if (methodName.equals("clearTable")) {
			return "Clears the table (all settings will be lost).";
		}
		else if (methodName.equals("duplicateRow")) {
			return "Duplicates the given row.";
		}
		else if (methodName.equals("setComboboxForColumn")) {
			return "Assigns a combobox to a column using the given value list. The value list can be created just as in Servoy from either a JSDataSet, Object[] displayValues or Object[] displayValues / Object[] returnValues.";
		}
		else if (methodName.equals("setValueListForColumn")) {
			return "Assigns the given value list to a column. Values of the column will be translated from real to display value. Value list items can be provided either as a JSDataSet or as Object[] displayValues / Object[] returnValues.";		
		}
		else if (methodName.equals("getData")) {
			return "Returns the table's data as an Object[].";
		}
		else if (methodName.equals("getRowData")) {
			return "Returns the given (real) rows's data as an Object[].";
		}
		else if (methodName.equals("addButton")) {
			return "Adds a button at the given column. If the button is clicked, the method is called passing the given arguments. As arguments[0] the real row is passed, followed by the arguments provided.";
		}
		else if (methodName.equals("getMaxVisibleColumnIndex")) {
			return "Returns the number of columns currently displayed by the table.";
		}
		else if (methodName.equals("print")) {
			return "Prints the table.";
		}
		else if (methodName.equals("setAlignmentForColumn")) {
			return "Sets the text alignment for a column. Possible alignments values are 2 (left), 0 (center) or 4 (right). Alignment cannot be set in checkbox or combobox columns.";
		}
		else if (methodName.equals("dropAction")) {
			return "Returns the drop action of a drag and drop process. Possible drop actions are \"COPY\" (ctrl-key down) or \"MOVE\". This is a \"global\" property, so any bean (Table or Tree) can be asked for it.";
		}
		else if (methodName.equals("setOnDragEnterMethod")) {
			return new String("Sets a method that is called when the user enters the bean with the dragging cursor. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly.");		
		}
		else if (methodName.equals("setOnDragStartMethod")) {
			return new String("Makes the component a drag source (<b>enables dragging</b>). An optional method can be provided that is called if the user starts dragging.");
		}
		else if (methodName.equals("setOnDragOverMethod")) {
			return new String("Sets a method that is called when the user drags over a table row. The method <b>has to return</b> either <b>true</b> or <b>false</b>. If true is returned, dragging is accepted. In the case of false, dropping is not allowed and the cursor changes accordingly. This allows you to control on row basis what row can be dropped on. Make sure that <b>method executes fast</b>.");
		}
		else if (methodName.equals("setOnDropMethod")) {
			return new String("Sets a method that is called once the user drops something. The method receives the result of the <b>dragStartMethod</b> as arguments.");
		}
		else if (methodName.equals("dragElementName")) {
			return new String("Returns the name of the element where the user started dragging. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.");
		}
		else if (methodName.equals("dropElementName")) {
			return new String("Returns the name of the element where the user dropped what he dragged. This is a \"global\" property, so any bean (Table or Tree) can be asked for it.");
		}
		else if (methodName.equals("getDragRows")) {
			return new String("Returns the selected rows that were dragged as int[] array.");
		}
		else if (methodName.equals("getDropRow")) {
			return new String("Returns the row number over which was dropped. Returns -1 if dropping occured outside of the table's row area.");
		}
		else if (methodName.equals("setOnRightClickMethod")) {
			return new String("Takes a method that is called if the user right clicks on somewhere inside the bean. The method receives as arguments the (real) row and the column where the user clicked. It then <b>has to return</b> an array of <b>JSMenuItem</b> or a <b>Popup</b> object just like a menu created with Servoy's own popupmenu or window plugin (see there for more details). This gives you full control over what menu to show on what cell (or outside the table's row area.");
		}
		else if (methodName.equals("setOnRightClickMenu")) {
			return new String("Takes an array of menu items or a popup menu object created with Servoy's popupmenu or window plugin and displays that if the user right clicks. The optional dontShowInEmptyArea prevents the popup from showing if the user right clicks outside the table's row area. For more flexibility on providing right click menus, see setOnRightClickMethod().");
		}
		else if (methodName.equals("selectedColumnBgColor")) {
			return new String("Gets / Sets the background color of a selected (sorted) column. If not set, no special color will be applied.");
		}
		else if (methodName.equals("selectedColumnFgColor")) {
			return new String("Gets / Sets the font color of a selected (sorted) column. If not set, no special color will be applied.");
		}
		else if (methodName.equals("selectedColumnFont")) {
			return new String("Gets / Sets the font of a selected (sorted) column. If not set, no special font will be applied.");
		}
		else if (methodName.equals("setHeaderFgColor")) {
			return new String("Sets the font color of the header (or a specific column of the header).");
		}
		else if (methodName.equals("setHeaderBgColor")) {
			return new String("Sets the background color of the header (or a specific column of the header).");
		}
		else if (methodName.equals("setHeaderFont")) {
			return new String("Sets the font of the header (or a specific column of the header).");
		}
		else if (methodName.equals("refresh")) {
			return new String("Refreshes the table's display.");
		}
		else if (methodName.equals("setColumnBgColor")) {
			return new String("Sets the background color of the given column. If not set, no special color will be applied.");
		}
		else if (methodName.equals("setColumnFgColor")) {
			return new String("Sets the font color of the given column. If not set, no special color will be applied.");
		}
		else if (methodName.equals("setColumnFont")) {
			return new String("Sets the font of the given column. If not set, no special font will be applied.");
		}
		else if (methodName.equals("sortable")) {
			return new String("Gets / Sets the sortable property of the table. If false, the table cannot be sorted.");
		}
		else if (methodName.equals("textIndent")) {
			return new String("Gets / Sets the textIndent property to control the spacing between the left and right cell border and the text. Defaults to 2 pixels.");
		}
		else if (methodName.equals("setMediaOptionsForColumn")) {
			return new String("Allows to set scaling options for media or button columns. Possible mediaOptions are \"reduce\", \"enlarge\", \"reduce/enlarge\" or \"crop\" (default). For a scaling option the width parameter has to be set. All images are scaled proportionally.");
		}
		else if (methodName.equals("columnOrder")) {
			return new String("Gets / Sets the column order as integer array. The numbers represent the column numbers including removed columns.");
		}
		else if (methodName.equals("moveColumn")) {
			return new String("Moves a column from fromIndex to toIndex.");
		}
		else if (methodName.equals("selectedViewIndex")) {
			return new String("Gets / Sets the selected row in the table. Selected will be the <b>visible</b> index, which can be different from the index of the underlaying dataset or foundset if the table is sorted. To select a particular row in the dataset or foundset, use <i>selectedDataIndex</i>.");
		}
		else if (methodName.equals("selectedViewIndices")) {
			return new String("Gets / Sets the selected rows in the table. Selected will be <b>visible</b> indices, which can be different from the indices of the underlaying dataset or foundset if the table is sorted. To select particular rows in the dataset or foundset, use <i>selectedDataIndices</i>.");
		}
		else if (methodName.equals("selectedDataIndex")) {
			return new String("Gets / Sets the selected row in the table. Selected will be the <b>real</b> index of the underlaying dataset or foundset, which can be different from the visible index if the table is sorted. To select the visible index, use <i>selectedViewIndex</i>.");
		}
		else if (methodName.equals("selectedDataIndices")) {
			return new String("Gets / Sets the selected rows in the table. Selected will be <b>real</b> rows of the underlaying dataset or foundset, which can be different from the visible indices if the table is sorted. To select visible indices, use <i>selectedViewIndices</i>.");
		}
		else if (methodName.equals("sortColumn")) {
			return new String("Sorts the give column in the given direction. Possible directions are \"asc\" for ascending, \"desc\" for descending and null for unsorted.");
		}
		else if (methodName.equals("getDropColumn")) {
			return new String("Returns the column number on which the drop occured.");
		}
		else if (methodName.equals("getDragColumn")) {
			return new String("Returns the column number from which the drag started.");
		}
		else if (methodName.equals("setOnActionForColumn")) {
			return new String("Assigns a method to the onAction command for a given column. If the user clicks on a cell of the given column, the provided method is fired.");
		}
		else if (methodName.equals("getSortColumns")) {
			return new String("Returns an int[] array with the indices of the columns that are currently sorted.");
		}
		else if (methodName.equals("getSortOrder")) {
			return new String("Returns a String[] array of the direction in which the sort columns are sorted. Directions are given as \"asc\" and \"desc\".");
		}
		else if (methodName.equals("convertDataIndexToView")) {
			return new String("Returns the index of the underlaying dataset or foundset for the given view index. View index and data index might not be the same in sorted tables.");
		}
		else if (methodName.equals("convertViewIndexToData")) {
			return new String("Returns the view index of the given data index in the dataset or foundset. View index and data index might not be the same in sorted tables.");
		}
		else if (methodName.equals("reorderingAllowed")) {
			return new String("Gets / Sets the reorderingAllowed property.");
		}
		else if (methodName.equals("sortMode")) {
			return new String("Gets / Sets the sortMode property that controls whether the table can be sorted by multiple columns (sortMode <b>MULTIPLE</b>) or only by one column (sortMode <b>SINGLE</b>. Providing <b>NONE</b> turns off sorting completely.");
		}
		else if (methodName.equals("setOnSortMethod")) {
			return new String("Gets / Sets the method that is executed if the user clicks on a column header. The method receives <b>int column</b>, <b>boolean controlIsDown</b>, <b>String sortOrder</b> (\"asc\", \"desc\", \"none\") and <b>String elementName</b> as arguments.");
		}
		else if (methodName.equals("scrollViewIndexToVsible")) {
			return new String("Scrolls the table to the given view index.");
		}
		else if (methodName.equals("getColumnName")) { 
			return new String("Returns the (display) name of the given column.");
		}
		else if (methodName.equals("saveData")) {
			return new String("Stops current cell editing and saves changes.");
		}
		else if (methodName.equals("setCellFont")) {
			return new String("Sets a font for the given (real) row and column. This will override any other font setting.");
		}
		else if (methodName.equals("setCellBgColor")) {
			return new String("Sets a background color for the given (real) row and column. This will override any other background color setting.");
		}
		else if (methodName.equals("setCellFgColor")) {
			return new String("Sets a foreground color for the given (real) row and column. This will override any other foreground color setting.");
		}
		else if (methodName.equals("setCellBorder")) {
			return new String("Sets the given border to the cell with the provided (real) row and column. This will override any other border setting.");
		}
		else if (methodName.equals("getCurrentSort")) {
			return new String("Returns the current sort of the bean as a String (e.g. \"column_1 asc, column_5 desc\"). The column names used are the real names of the dataset or foundset.");
		}
		else if (methodName.equals("getRealColumnName")) { 
			return new String("Returns the name of the column in the underlaying dataset or foundset.");
		}
		else if (methodName.equals("setHeaderAlignment")) { 
			return new String("Sets the text alignment of the header (or a specific column of the header). Possible alignments values are 2 (left), 0 (center) or 4 (right).");
		}
		else if (methodName.equals("setHeaderBorder")) {
			return new String("Sets the given border to the column header of the provided column.");
		}
		else if (methodName.equals("setColorEditorForColumn")) { 
			return new String("Installs a Color Editor in a column. If the user clicks on the cell, a color picker is displayed. If the user chooses a color and hits \"OK\", the cell's value will be set to the hex value of the color (e.g. \"#efefef\") and its background will show the color. The optional showHexValue controls, whether the hex value should be displayed or not (defaults to true).");
		}
		else if (methodName.equals("setTextAreaForColumn")) { 
			return new String("Displays the text of a column in a text area (multiline). If the column is resized, the height of each row will be adjusted automatically.");
		} 
		else if (methodName.equals("setHeightForRow")) {
			return new String("Allows to set the height for a specific (real) row.");
		}
		else if (methodName.equals("sort")) {
			return new String("Sorts the table using a Servoy sort string (e.g. \"column_1 asc, column_6 desc\"); the column names provided must be the column names from the underlaying foundset or dataset.");
		} 
		else if (methodName.equals("scrollViewIndexToVisible")) {
			return new String("Scrolls the table to the given view index.");
		}
		else if (methodName.equals("setHeaderHeight")) {
			return new String("Sets the height of the column header to the given value. Setting a value of 0 will completely hide the column header.");
		}
		else if (methodName.equals("setToolTipMethod")) {
			return new String("Sets a method that is called before a tooltip is shown. The method can return anything then that will be shown as tooltip. When called, the method receives as arguments the row (arguments[0]), the column (arguments[1]) and the value (arguments[2]).");
		}
		else if (methodName.equals("setFormatForCell")) {
			return new String("Assigns the provided CellFormat to the given cell.");
		}
		else if (methodName.equals("setFormatForColumn")) {
			return new String("Assigns the provided CellFormat to the given column.");
		}
		else if (methodName.equals("setFormatForRow")) {
			return new String("Assigns the provided CellFormat to the given row.");
		}
		else if (methodName.equals("getCellFormat")) {
			return new String("Returns the CellFormat with the given name.");
		}
		else if (methodName.equals("createCellFormat")) {
			return new String("Creates and returns a new CellFormat. If a name is provided, the CellFormat is stored for later use (see <b>getCellFormat()</b>).");
		}
		else if (methodName.equals("verticalAlignment")) {
			return new String("Gets / Sets the vertical alignment of the cells.");
		}
		else if (methodName.equals("setOnFileDropMethod")) {
			return new String("Sets a method that is called once the user drops one or more files from the file system. The method receives a JSFile[] array with the dropped files.");
		}
		return null;
	}
	
	/**
	 * Integer form of visibility: 1 when the panel is visible, 0 otherwise.
	 */
	public int getVisible() {
		if (super.isVisible()) { 
			return 1;
		}
		return 0;
	}
	
	/**
	 * Installs a DefaultRenderer for the common value classes and a separate CellEditor for each
	 * class. JTable resolves renderers and editors by the column class through its superclass
	 * chain, so a Long column uses the Number renderer.
	 */
	protected void init() {
		table.doLayout();
		
		table.setDefaultRenderer(Number.class, new DefaultRenderer());
		table.setDefaultRenderer(Integer.class, new DefaultRenderer());
		table.setDefaultRenderer(Double.class, new DefaultRenderer());
		table.setDefaultRenderer(Date.class, new DefaultRenderer());
		table.setDefaultRenderer(String.class, new DefaultRenderer());
		table.setDefaultRenderer(byte[].class, new DefaultRenderer());
		
		// Editors are also registered for Object, so every column class resolves to a CellEditor,
		// whereas classes outside the renderer list fall back to JTable's own renderers.
		table.setDefaultEditor(Object.class, new CellEditor(this));
		table.setDefaultEditor(Number.class, new CellEditor(this));
		table.setDefaultEditor(Integer.class, new CellEditor(this));
		table.setDefaultEditor(Date.class, new CellEditor(this));
		table.setDefaultEditor(String.class, new CellEditor(this));
		table.setDefaultEditor(byte[].class, new CellEditor(this));
	}

	/* 
	 * Tells the scripting environment which script methods are deprecated.
	 */
	public boolean isDeprecated(String method) {
		// Names are compared exactly as given; some branches list both the plain and the js_ form
		// of the name. A true result marks the scripting method as deprecated in the editor, and
		// every other name counts as current.
		if (method.equals("setColumnWidths")) {
			return true;
		}
		else if (method.equals("getSelectedIndices") | method.equals("js_getSelectedIndices")) {
			return true;
		}
		else if (method.equals("getSelectedIndex") || method.equals("setSelectedIndex") || method.equals("selectedIndex")) {
			return true;
		}
		else if (method.equals("getSelectedRow") || method.equals("js_getSelectedRow")) {
			return true;
		}
		else if (method.equals("getSelectedRows") || method.equals("js_getSelectedRows")) {
			return true;
		}
		else if (method.equals("sortColumn")) {
			return true;
		}
		else if (method.equals("getSortColumns")) {
			return true;
		}
		else if (method.equals("getSortOrder")) {
			return true;
		}
		return false;
	}

	/*
	 * Adds a button to the table
	 * @param arguments an array of Object values with the following parameters: column, method, methodArgs, text, icon, columnHeader, tooltip, showBorders, showFocus, transparent
     */
	public void js_addButton(Object[] args) {
		if (!checkRegistration()) return;

		// Four entries are required and the second must be a Function; otherwise a message is
		// written through NorsaNiaProvider.output and no column is added.
		if ((args == null) || (args.length < 4) || !(args[1] instanceof Function)) {
			NorsaNiaProvider.output("Wrong arguments provided for setButtonForColumn");
			return;
		}
		
		// A null column becomes -1, which the range check below turns into appending the button
		// column after the last column.
		int column = (args[0] == null) ? -1 : ((Number) args[0]).intValue();
		Function method = (Function) args[1];
		Object[] methodArgs = null;
		String name = null;
		Object icon = null;
		String columnHeader = null;
		String tooltip = null;
		// Defaults used when an optional argument is missing or of another type: borders, focus
		// painting and the transparent flag are all on, and methodArgs, text, icon, header and
		// tooltip stay null.
		boolean showBorders = true;
		boolean showFocus = true;
		boolean transparent = true;
		
		// 0..3 = column, method, methodArgs, text are mandatory (checked by the if()); the others are optional
		if ((args.length >= 2) && (args[2] instanceof Object[])) {
			methodArgs = (Object[]) args[2];
		}
		if ((args.length >= 4) && (args[3] instanceof String)) {
			name = (String) args[3];
		}
		if ((args.length >= 5) && (args[4] instanceof Object)) {
			icon = args[4];
		}
		if ((args.length >= 6) && (args[5] instanceof String)) {
			// Header and tooltip strings go through TableBeanUtils.resolveText before use; null
			// values are left null.
			columnHeader = (String) args[5];
			if (columnHeader != null) {
				columnHeader = TableBeanUtils.resolveText(columnHeader, false);
			}
		}
		if ((args.length >= 7) && (args[6] instanceof String)) {
			tooltip = (String) args[6];
			if (tooltip != null) {
				tooltip = TableBeanUtils.resolveText(tooltip, false);
			}
		}
		if ((args.length >= 8) && (args[7] instanceof Boolean)) {
			showBorders = ((Boolean) args[7]).booleanValue();
		}
		if ((args.length >= 9) && (args[8] instanceof Boolean)) {
			showFocus = ((Boolean) args[8]).booleanValue();
		}
		if ((args.length >= 10) && (args[9] instanceof Boolean)) {
			transparent = ((Boolean) args[9]).booleanValue();
		}

		// With automatic column creation off, a model structure change no longer makes JTable
		// rebuild its columns from the model, which would drop the hand-placed TableColumn
		// together with its button renderer and editor.
		table.setAutoCreateColumnsFromModel(false);
		
		// Doesn't make any sense to add columns that appear at the right "outside" (e.g. colIndex 5 if the table shows only 3 columns totally confusing the user)
		if (column < 1 || column > (tableModel.getColumnCount() + 1)) {
			// With 3 model columns, a requested column of 0 or 7 becomes 4, so the button column
			// is appended; 1 to 4 are kept.
			column = tableModel.getColumnCount() + 1;
		}
		// The new TableColumn below takes tableModel.maxColumnKey as its model index, so the model
		// column is added first.
		tableModel.addColumn(-1, columnHeader, true, false);
			
		/*
		 * The columns will appear at the left in the table (at the right in the model)
		 * There is no way to change this directly, so we have to do it manually.
		 */
		TableColumn c = new TableColumn(tableModel.maxColumnKey);
		
		c.setHeaderValue(columnHeader);
        // JTable.addColumn appends the column at the far right of the view; the move below puts it
        // where the script asked.
        table.addColumn(c);
        
        // from is where the code expects the appended column in the view: maxColumnKey less the
        // number of removed columns. With maxColumnKey 5, one removed column and column 2
        // requested, the column moves from view index 4 to 1.
        int from = tableModel.maxColumnKey - tableModel.removedColumnCount;
		int to = column - 1;
		
		if (from != to) {
			table.moveColumn(from, to);
		}

		// Renderer and editor are built from the same arguments so the cell looks the same whether
		// it is painted or being clicked.
		c.setCellRenderer(new ButtonRenderer(name, icon, tooltip, showBorders, showFocus, transparent));
		c.setCellEditor(new ButtonEditor(method, methodArgs, name, icon, tooltip, showBorders, showFocus, transparent));		
	}
	
	public void js_clearTable() {
		if (!checkRegistration()) return;
		
		// A fresh TableGridTable replaces the old one and setupTable installs it in the viewport
		// and resets all cell formats and the table format; tableModel is not touched here.
		table = new TableGridTable(this);
		setupTable();
	}
	
	public int js_convertDataIndexToView(int dataIndex) {
		// Script indices are 1-based: data index 3 asks for model row 2, a view row 1 comes back
		// as 2, and -1 for a row that is not shown is returned unchanged.
		int result = tableModel.getVisibleRow(dataIndex-1);
		if (result == -1) {
			return -1;
		}
		return result + 1;
	}
	
	public int js_convertViewIndexToData(int visibleIndex) {
		// The reverse of js_convertDataIndexToView with the same 1-based shift: view index 1 asks
		// for view row 0, and the data row found is returned plus one; -1 passes through
		// unchanged.
		int result = tableModel.getRealRow(visibleIndex-1);
		if (result == -1) {
			return -1;
		}
		return result+1;
	}
	
	public CellFormat js_createCellFormat(Object[] args) {
		// With no arguments the new format is returned without being remembered.
		if ((args == null) || (args.length == 0)) {
			return new CellFormat();
		}
		// A String first argument stores the format in the static knownCellFormats map, shared by
		// every TableGrid, replacing any earlier format of that name; any other first argument
		// gives null.
		if ((args != null) && (args.length >= 1) && (args[0] instanceof String)) {
			String name = (String) args[0];
			CellFormat format = new CellFormat(name);
			knownCellFormats.put(name, format);
			return format;
		}
		return null;
	}
	
	public boolean js_getAutoResize() {
		// Every mode other than AUTO_RESIZE_OFF counts as on, although js_setAutoResize(true)
		// always chooses AUTO_RESIZE_SUBSEQUENT_COLUMNS.
		int ar = table.getAutoResizeMode();
		if (ar != JTable.AUTO_RESIZE_OFF) {
			return true;
		}
		return false;
	}

	public String js_getBgcolor() {
		return PersistHelper.createColorString(this.getBackground());
	}
	
	public CellFormat js_getCellFormat(String name) {
		// Looks the name up in the static map filled by js_createCellFormat, so a format created
		// by one grid can be fetched through another; unknown names give null.
		return knownCellFormats.get(name);
	}
	
	public String js_getColumnName(int column) {
		// Null before a model exists. The 1-based column is passed to tableModel.getColumnIndex as
		// 0-based, and a -1 from there, meaning no such column, also gives null.
		if (tableModel == null) {
			return null; 
		}
		
		int colIndex = tableModel.getColumnIndex(column-1);
		if (colIndex == -1) {
			return null;
		}
		return tableModel.getColumnName(colIndex);
	}
	
	public Number[] js_getColumnOrder() {
		// Each view position reports its model index plus one: if the view shows model columns 2,
		// 0, 1 the result is [3, 1, 2]. js_setColumnOrder accepts this array back.
		Number[] result = new Number[table.getColumnCount()];
		for (int i=0; i < table.getColumnCount(); i++) {
			int position = table.getColumnModel().getColumn(i).getModelIndex();
			result[i] = Integer.valueOf(position + 1);
		}
		return result;
	}
	
	public Number[] js_getColumnWidths() {
		// Preferred widths in view order; with auto-resize on, the widths actually drawn can
		// differ from these.
		Number[] result = new Number[table.getColumnCount()];
		for (int i=0; i < table.getColumnCount(); i++) {
			result[i] = Integer.valueOf(table.getColumnModel().getColumn(i).getPreferredWidth());
		}
		return result;
	}
	
	/**
	 * Returns the current sort of the tablebean
	 * @return current sort as a sort String (e.g. "column_1 asc, column_2 desc")
	 */
	public String js_getCurrentSort() {
		// The sorter returns two parallel arrays: column indices and their "asc" or "desc"
		// strings. Two sorted columns give "nameA asc, nameB desc" with the names from
		// getRealColumnName, which js_sort can parse back; with nothing sorted the result is an
		// empty string.
		int[] cols = tableModel.sorter.getSortColumns();
		String[] order = tableModel.sorter.getSortOrder();
		
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < cols.length; i++) {
			String singleColumn = tableModel.getRealColumnName(cols[i]);
			String singleOrder = order[i];
			result.append(singleColumn);
			result.append(" ");
			result.append(singleOrder);
			// The separator goes only between entries, never after the last one.
			if (i != (cols.length-1)) {
				result.append(", ");
			}
		}
		return result.toString();
	}
	
	public String js_getDateFormat() {
		return tableFormat.getDateFormat();
	}
	
	public int js_getDragColumn() {
		// These drag and drop getters do not create a handler; without one they give -1, null or
		// an empty array. Drag column, drop column, drop row and drag rows come from static
		// DndTableHandler methods, so their values are not tied to this grid instance.
		if (dndHandler == null) {
			return -1;
		}
		return DndTableHandler.getDragColumn();
	}

	public String js_getDragElementName() {
		// Element names and the drop action, by contrast, are read from this grid's own handler
		// instance.
		if (dndHandler == null) {
			return null;
		}
		return dndHandler.getDragStartElementName();
	}

	public int[] js_getDragRows() {
		if (dndHandler == null) {
			return new int[0];
		}
		return DndTableHandler.getDragRows();
	}

	public String js_getDropAction() {
		if (dndHandler == null) {
			return null;
		}
		return dndHandler.getDropAction();	
	}

	public int js_getDropColumn() {
		if (dndHandler == null) {
			return -1;
		}
		return DndTableHandler.getDropColumn();
	}
	
	public String js_getDropElementName() {
		if (dndHandler == null) {
			return null;
		}
		return dndHandler.getDropElementName();	
	}
	
	public int js_getDropRow() {
		if (dndHandler == null) {
			return -1;
		}
		return DndTableHandler.getDropRow();
	}
	
	public String js_getFgcolor() {
		return PersistHelper.createColorString(this.getForeground());
	}

	public String js_getFont() {
		return PersistHelper.createFontString(this.getFont());
	} 

	public String js_getGridColor() {
		return PersistHelper.createColorString(table.getGridColor());
	}

	public int js_getHeight() {
		return this.getSize().height;
	}
	
	public int js_getLocationX() {
		return this.getLocation().x;
	}
	
	public int js_getLocationY() {
		return this.getLocation().y;
	}
	
	public int js_getMaxVisibleColumnIndex() {
		// Counts the columns of the model, whereas checkColumnArgument and most column setters
		// count the columns of the view.
		return tableModel.getColumnCount();
	}

	public String js_getName() {
		return this.getName();	
	}
	
	public String js_getNumberFormat() {
		return tableFormat.getNumberFormat();
	}

	public String js_getRealColumnName(int column) {
		// Same lookup as js_getColumnName, but returns the column name of the underlying dataset
		// or foundset instead of the display name.
		if (tableModel == null) {
			return null; 
		}
		
		int colIndex = tableModel.getColumnIndex(column-1);
		if (colIndex == -1) {
			return null;
		}
		return tableModel.getRealColumnName(colIndex);
	}
	
	public String js_getRegistration() {
		return NorsaNiaProvider.getRegistration("Table-Bean");
	}
	
	public boolean js_getReorderingAllowed() {
		return table.getTableHeader().getReorderingAllowed();
	}
	
	public int js_getRowHeight() {
		return table.getRowHeight();
	}

	/**
	 * @deprecated Use tableFormat.getSelectionBgcolor() instead
	 */
	@Deprecated
	public String js_getSelectedColumnBgColor() {
		if (tableFormat.getSelectionBgcolor() == null) {
			return null;
		}
		return tableFormat.getSelectionBgcolor();
	}
	
	/**
	 * @deprecated Use tableFormat.getSelectionFgcolor() instead
	 */
	@Deprecated
	public String js_getSelectedColumnFgColor() {
		if (tableFormat.getSelectionFgcolor() == null) {
			return null;
		}
		return tableFormat.getSelectionFgcolor();
	}
	
	/**
	 * @deprecated Use tableFormat.getSelectionFont() instead
	 */
	@Deprecated
	public String js_getSelectedColumnFont() {
		if (tableFormat.getSelectionFont() == null) {
			return null;
		}		
		return tableFormat.getSelectionFont();
	}
	
	/**
	 * Returns the selected row of the dataset. The user sees the view index. View index and dataset index can be different if the table is sorted
	 * Returns -1 if nothing is selected
	 * Servoy starts at 1 so I have to increase the value by 1
	 * @return int
	 */
	public Number js_getSelectedDataIndex() {
		// -1 when nothing is selected or no model exists.
		if (table.getSelectedRow() == -1) {
			return -1;
		}
		if (tableModel == null) {
			return -1;
		}
		TableSorter tbs = tableModel.sorter;
		// The selected view row is mapped to its data row through the sorter and made 1-based:
		// view row 0 showing data row 4 returns 5.
		int realRow = tbs.modelIndex(table.getSelectedRow());
		
		return Integer.valueOf(realRow+1);
	}
	
	/**
	 * Returns the selected rows of the dataset. The user sees the view index. View indices and indices in the dataset can be different if the table is sorted.
	 * @return Number[]
	 */
	public Number[] js_getSelectedDataIndices() {
		// Rows come in view order; each one is mapped to its data row and made 1-based, so view
		// rows 0 and 2 showing data rows 3 and 1 give [4, 2].
		int[] rows = table.getSelectedRows();
		Number[] result = new Number[rows.length];	
		
		// The JTable's model is cast to TableSorter, so the table has to be showing the sorter
		// rather than the raw model.
		TableSorter tbs = (TableSorter) table.getModel();
		
		for (int i=0; i < rows.length; i++) {
			result[i] = Integer.valueOf(tbs.modelIndex(rows[i]) + 1);
		}
		
		return result;
	}
	
	/**
	 * Deprecated in scripting; use getSelectedViewIndex() instead
	 */
	public Number js_getSelectedIndex() {
		return js_getSelectedViewIndex();
	}

	/**
	 * Deprecated in scripting; use getSelectedViewIndices() instead
	 */
	public Number[] js_getSelectedIndices() {
		return js_getSelectedViewIndices(); 
	}
	
	/**
	 * Deprecated in scripting; use js_getSelectedDataIndex() instead
	 */
	public Number js_getSelectedRow() {
		return js_getSelectedDataIndex();
	}
	
	/**
	 * Deprecated in scripting; use js_getSelectedDataIndices() instead
	 * Returns the seleced rows of the dataset. The indices seen by the user can be different from the dataset row number if the table is sorted.
	 * @return Number[]
	 */
	public Number[] js_getSelectedRows() {
		return js_getSelectedDataIndices();
	}

	/**
	 * Returns the selected row of the view. The user sees the view index. View index and the index in the dataset can be different if the table is sorted.
	 * @return Integer
	 */
	public Number js_getSelectedViewIndex() {
		if (table.getSelectedRow() == -1) {
			return -1;
		}
		// View rows are 1-based for scripts, so the first visible row is 1; the -1 above stays
		// unchanged when nothing is selected.
		return Integer.valueOf(table.getSelectedRow() + 1);
	}
	
	/**
	 * Returns the selected rows of the view. The user sees the view indices. View and dataset indices can be different if the table is sorted.
	 * @return Number[]
	 */
	public Number[] js_getSelectedViewIndices() {
		// JTable returns the selected rows in ascending view order, and each is shifted by one for
		// scripts.
		int[] rows = table.getSelectedRows();
		Number[] result = new Number[rows.length];
		
		for (int i=0; i < rows.length; i++) {
			result[i] = Integer.valueOf(rows[i]+1);
		}
		
		return result;
	}
	
	public String js_getSelectionBgColor() {
		// Read from the JTable, which js_setSelectionBgColor keeps in step with the table format.
		Color c = table.getSelectionBackground();
		return PersistHelper.createColorString(c);
	}

	public String js_getSelectionFgColor() {
		Color c = table.getSelectionForeground();
		return PersistHelper.createColorString(c);
	}

	public String js_getSelectionFont() {
		// Read from the selectionFont field, which js_setSelectionFont sets alongside the table
		// format.
		return PersistHelper.createFontString(selectionFont);
	}

	public boolean js_getShowHorizontalLines() {
		return table.getShowHorizontalLines();
	}

	public boolean js_getShowVerticalLines() {
		return table.getShowVerticalLines();
	}

	public boolean js_getSortable() {
		// isSortable holds the setting until a model exists; from then on the model's own flag is
		// the one reported.
		if (tableModel == null) {
			return isSortable;
		}
		else {
			return tableModel.sortable;
		}
	}
	
	@Deprecated
	public int[] js_getSortColumns() {
		return tableModel.sorter.getSortColumns();
	}
	
	public String js_getSortMode() {

		int sortMode = tableModel.sortMode;
		
		// NONE is reported whenever sorting is off, whatever sortMode holds; otherwise only
		// sortSingleColumn gives SINGLE and every other value MULTIPLE.
		if (!tableModel.sortable) {
			return "NONE";
		} 
		else if (sortMode == TableGridModel.sortSingleColumn) {
			return "SINGLE";
		}
		else {
			return "MULTIPLE";
		}
	}
	
	@Deprecated
	public String[] js_getSortOrder() {
		return tableModel.sorter.getSortOrder();
	}
	
	public CellFormat js_getTableFormat() {
		// Returns the live table format object, so properties a script changes on it apply to
		// every cell the next time the table is painted.
		return tableFormat;
	}
	
	public Number js_getTableType() {
		return Integer.valueOf(tableType);
	}

	public int js_getTextIndent() {
		return tableFormat.getTextIndent().intValue();
	}
 
	public String js_getToolTipText() {
		return getToolTipText();
	}
	
	public String js_getVersion() {
		// The version is asked from NorsaNiaProvider for the "Table-Bean" key, not taken from the
		// version constant of this class.
		return NorsaNiaProvider.getVersion("Table-Bean");
	}
	
	public int js_getWidth() {
		return this.getSize().width;
	}

	public boolean js_isEnabled() {
		return this.isEnabled();
	}

	public boolean js_isTransparent() {
		return !this.isOpaque();
	}

	public boolean js_isVisible() {
		return this.isVisible();	
	}
	
	/**
	 * Moves the column from the given position to the given position (both 1 based)
	 * @param fromIndex
	 * @param toIndex
	 */
	public void js_moveColumn(Number fromIndex, Number toIndex) {
		// Both positions are 1-based view positions; moving column 1 to 3 shifts the two columns
		// that were at 2 and 3 one place to the left.
		table.getColumnModel().moveColumn(fromIndex.intValue()-1, toIndex.intValue()-1);
	}

	public void js_print() {

		// JTable.print with FIT_WIDTH shows the print dialog and scales the table down to the page
		// width when needed; a PrinterException is logged through Debug and not passed to the
		// script.
		JTable.PrintMode mode = JTable.PrintMode.FIT_WIDTH;
		try {
			table.print(mode);
		} catch (PrinterException e) {
			Debug.error(e);
		}
	}
	
	/**
	 * Prints the tableGrid tableModel column states for debugging
	 */
	public void js_printColumns() {
		// Debug output: the model's column states, the view-to-model mapping, and the two counters
		// that js_addButton uses to position new columns.
		tableModel.printColumnStates();
		printModel();
		NorsaNiaProvider.output("maxColumnKey is " + tableModel.maxColumnKey);
		NorsaNiaProvider.output("removedColumnCount is " + tableModel.removedColumnCount);
	}

	public void js_refresh() {
		// Notifies the model's listeners that all data changed, so the table repaints every row
		// with the current formats.
		tableModel.fireTableDataChanged();
	}
	
	public boolean js_register(String developerName, String licenseKey) {
		return NorsaNiaProvider.register("Table-Bean", developerName, licenseKey);
	}

	/**
	 * Removes the column; col is 1 based
	 * @param col
	 */
	public void js_removeColumn(int col) {
		if (!checkColumnArgument(col)) return;
		
		// The model index is read before the view column is removed, because afterwards col - 1
		// may name a different column.
		int modelIndex = table.convertColumnIndexToModel(col-1);
		TableColumnModel tcm = table.getColumnModel();
		TableColumn column = tcm.getColumn(col-1);
        tcm.removeColumn(column);
        // The view column is removed from the column model first; the model then drops the column
        // at the model index found above.
        tableModel.removeColumn(modelIndex);
	}
	
	public void js_requestFocus(int row, int column) {
	
		// Only the column is validated; the row is used as given, minus one.
		if (!checkColumnArgument(column)) return;
		
		int r = row - 1;
		int c = column - 1;
		
		// Row and column selection both point at the cell so the lead selection and focus
		// rectangle land on it before it is scrolled into view.
		table.setRowSelectionInterval(r,r);
		table.getColumnModel().getSelectionModel().setSelectionInterval(c, c);
		
		Rectangle cellRect = table.getCellRect(r, c, true);
        table.scrollRectToVisible(cellRect) ;
        
        // A running edit is stopped first, which commits its value to the model before an editor
        // starts on the requested cell.
        final TableCellEditor editor = table.getCellEditor();
        if (table.isEditing() && editor != null) {
			editor.stopCellEditing();
        }
        table.editCellAt(r, c);
        // Focus is requested in the window for the editor component, if one was created, so
        // keyboard input goes straight into the cell.
        final Component comp = table.getEditorComponent();
        if (comp != null)	comp.requestFocusInWindow();
        table.editCellAt(r, c);
	}
	
	/**
	 * Saves the current data in the edited cell back to the model.
	 * If cell editing is active, cell editing will stop to save changes.
	 */
	public void js_saveData() {
		// Does nothing when no cell is being edited.
		if (!table.isEditing()) {
			return;
		}
		// The editor is fetched for the selected row and column; stopCellEditing hands its current
		// value to the model.
		table.getCellEditor(table.getSelectedRow(), table.getSelectedColumn()).stopCellEditing();
	}
	
	public void js_scrollViewIndexToVisible(int index) {
		// The rectangle of the first column is used, so the view scrolls vertically to the row;
		// the index is 1-based.
		table.scrollRectToVisible(table.getCellRect(index-1, 0, true));
	}
	
	/** 
	 * Sets the alignment for a column; align can be SwingConstants.LEFT, 
	 * SwingConstants.RIGHT or SwingConstants.CENTER
	 * @param column number of column; column is 1 based
	 * @param align one of SwingConstants.LEFT, RIGHT or CENTER
	 */
	@Deprecated
	public void js_setAlignmentForColumn(int column, int align) {
		// These are the SwingConstants values named in the message: CENTER is 0, LEFT is 2 and
		// RIGHT is 4; anything else is rejected with that message.
		if ((align != SwingConstants.LEFT) && (align != SwingConstants.RIGHT) && (align != SwingConstants.CENTER)) {
			NorsaNiaProvider.output("Wrong alignment provided with setAlignmentForColumn(). Only 0 = Center, 2 = Left or 4 = Right are allowed.");
			return;
		}
		if (!checkColumnArgument(column)) return;
		
		// The alignment is stored in the column-wide format for the cells and also handed to the
		// header renderer of the same view column.
		CellFormat cellFormat = getOrCreateCellFormat(null, column);
		cellFormat.setAlignment(align);
		
		setHeaderAlignment(Integer.valueOf(column), align);
	}
	
	public void js_setAutoResize(boolean autoResize) {
		if (!autoResize) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else {
			// Turning auto-resize on always selects this mode, so a change of width is taken up by
			// the columns to the right of the one being resized.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		}
	}
	
	public void js_setBgcolor(String color) {
		setBackground(PersistHelper.createColor(color));
	}

	/**
	 * 
	 * @param row int; row of the cell to change the bgcolor for (rows are 1 based (human)!)
	 * @param column int; column of the cell to change the bgcolor for (columns are 1 based (human)!)
	 * @param color String; color to set for that cell in hex format (e.g. "#2ab7f3")
	 * 
	 * @deprecated use CellFormat.setCellBgcolor() instead 
	 */
	@Deprecated
	public void js_setCellBgColor(int row, int column, String color) {
		// Stored under the cell key, which wins over row and column formats in getCellFormat; row
		// is a 1-based data row and column a 1-based view column, and no range check is done.
		CellFormat cellFormat = getOrCreateCellFormat(row, column);
		cellFormat.setBgcolor(color);
	}
	
	/**
	 * 
	 * @param row
	 * @param column
	 * @param top
	 * @param left
	 * @param bottom
	 * @param right
	 * @param color
	 * 
	 * @deprecated use CellFormat.setCellBorder() instead
	 */
	@Deprecated
	public void js_setCellBorder(int row, int column, int top, int left, int bottom, int right, String color) {
		
		Color borderColor = PersistHelper.createColor(color);
		
		// Thicknesses are in pixels, in top, left, bottom, right order; the border replaces any
		// earlier border on this cell's format.
		MatteBorder border = BorderFactory.createMatteBorder(top, left, bottom, right, borderColor);
		
		CellFormat format = getOrCreateCellFormat(row, column);
		format.setCellBorder(border);
	}

	/**
	 * 
	 * @param row int; row of the cell to change the fgcolor for (rows are 1 based (human)!)
	 * @param column int; column of the cell to change the fgcolor for (columns are 1 based (human)!)
	 * @param color String; color to set for that cell in hex format (e.g. "#2ab7f3")
	 * 
	 * @deprecated use CellFormat.setCellFgcolor() instead
	 */
	@Deprecated
	public void js_setCellFgColor(int row, int column, String color) {
		CellFormat format = getOrCreateCellFormat(row, column);
		format.setFgcolor(color);		
	}
	
	/**
	 * @param row int; row to set the font for (rows are 1 based (human)!)
	 * @param column int; column to set the font for (columns are 1 based (human)!)
	 * @param font String; font string to to set for the cell
	 * 
	 * @deprecated use CellFormat.setFont() instead
	 */
	@Deprecated
	public void js_setCellFont(int row, int column, String font) {
		CellFormat format = getOrCreateCellFormat(row, column);
		format.setFont(font);
	}
	
	public void js_setCheckboxForColumn(int column) {
		if (!checkColumnArgument(column)) return;
		
		// Only the flag on the column-wide format is set; the column must be a valid 1-based view
		// column.
		CellFormat format = getOrCreateCellFormat(null, column);
		format.setIsCheckbox(true);
	}
	
	public void js_setColorEditorForColumn(Object[] args) {
		// A null or empty argument array, or a non-numeric first entry, returns without any
		// change.
		if ((args == null) || (args.length == 0)) {
			return;
		}
		if ((args != null) && (args.length != 0) && (!(args[0] instanceof Number))) {
			return;
		}
		int column = ((Number) args[0]).intValue();
		boolean showColorString = true; 
		
		// The optional second entry controls whether the hex string is shown next to the colour;
		// it defaults to true.
		if ((args.length >= 2) && (args[1] instanceof Boolean)) {
			showColorString = ((Boolean) args[1]).booleanValue();
		}
		
		TableColumn c = table.getColumnModel().getColumn(column-1);
		
		TableGridColumn tgc = getTableGridColumnForViewIndex(column);
		if (tgc != null) {
			// The column class becomes String, matching the hex string that ColorEditor hands back
			// as its value.
			tgc.setColumnClass(String.class);
		}
		
		// The renderer and editor are only installed when the column is not already using a
		// ColorRenderer, so a repeat call with a different showHexValue keeps the setting from the
		// first call.
		if ((c != null) && (!(c.getCellRenderer() instanceof ColorRenderer))) {
			ColorRenderer cr = new ColorRenderer(showColorString);
			ColorEditor ce = new ColorEditor(showColorString);
			c.setCellRenderer(cr);
			c.setCellEditor(ce);
		}
	}
	
	@Deprecated
	public void js_setColumnBgColor(int columnIndex, String columnBackground) {
		// These column setters validate the 1-based view column and write into the column-wide
		// format, which applies to every row unless a cell format sets the same property.
		if (!checkColumnArgument(columnIndex)) return;
		
		CellFormat format = getOrCreateCellFormat(null, columnIndex);
		format.setBgcolor(columnBackground);
	}
	
	@Deprecated
	public void js_setColumnEditable(int columnIndex, boolean editable) {
		if (!checkColumnArgument(columnIndex)) return;
		
		CellFormat format = getOrCreateCellFormat(null, columnIndex);
		format.setEditable(editable);
	}
	
	@Deprecated
	public void js_setColumnFgColor(int columnIndex, String columnBackground) {
		if (!checkColumnArgument(columnIndex)) return;
		
		CellFormat format = getOrCreateCellFormat(null, columnIndex);
		format.setFgcolor(columnBackground);
	}
	
	@Deprecated
	public void js_setColumnFont(int columnIndex, String font) {
		if (!checkColumnArgument(columnIndex)) return;
		
		CellFormat format = getOrCreateCellFormat(null, columnIndex);
		format.setFont(font);
	}
	
	public void js_setColumnOrder(Number[] order) {
		// Arrays of another length are ignored. Each entry is a 1-based model index, the form
		// js_getColumnOrder returns.
		if (order.length != table.getColumnCount()) return;
		
		TableColumnModel cm = table.getColumnModel();
		
		// Positions are filled from the right. The column that must end at position i is moved
		// there from the left; positions to the right of i are already final and are not disturbed
		// by later moves.
		for (int i=order.length-1; i >= 0; i--) {
			int positionNow = table.getColumnModel().getColumn(i).getModelIndex();
			int positionMustBe = order[i].intValue()-1;
			if (positionNow != positionMustBe) {
				
				// Example for current order [0, 1, 2] and order [3, 1, 2] (wanted model columns 2,
				// 0, 1): at i = 2 model 1 moves from view 1 to 2 giving [0, 2, 1]; at i = 1 model
				// 0 moves from view 0 to 1 giving [2, 0, 1]; i = 0 already fits.
				positionMustBe = table.convertColumnIndexToView(positionMustBe);
				positionNow = table.convertColumnIndexToView(positionNow);
				
				cm.moveColumn(positionMustBe, positionNow);
			}
		}
	}
	
	public void js_setColumnResizable(int col, boolean isResizable) {
		if (!checkColumnArgument(col)) return;
		
		TableColumn column = table.getColumnModel().getColumn(col-1);
		if (column != null) {
			column.setResizable(isResizable);
			column.setMaxWidth(column.getPreferredWidth()); 			
		}
	}
	
	/**
	 * Sets the column to the width. col starts with 1
	 * @param col
	 * @param width
	 */
	public void js_setColumnWidth(int col, Number width) {
		if (!checkColumnArgument(col)) return;
		
		TableColumn column = table.getColumnModel().getColumn(col-1); 
		if (column == null) return;
	
		// Only the preferred width is set; with auto-resize on, doLayout redistributes the space,
		// so the width drawn can differ.
		column.setPreferredWidth(width.intValue());
		
		table.doLayout();
	}

	public void js_setColumnWidths(Number[] widths) {
		// The array must match the number of visible columns, otherwise nothing changes; widths
		// are applied in view order through js_setColumnWidth.
		if ((widths == null) || (widths.length != table.getColumnCount())) return;
		for (int i=0; i < widths.length; i++) {
			js_setColumnWidth(i+1, widths[i].intValue());
		}
	}

	/**
	 * Allows to set a combobox as editor and renderer for a column.
	 * Setting a combobox for a column will hide the column data; the user will not see the original value but what is defined in the combobox
	 * @param argums
	 */
	public void js_setComboboxForColumn(Object[] argums) {
		// Needs a numeric column plus at least one more entry.
		if ((argums == null) || (argums.length <= 1) || (!(argums[0] instanceof Number))) {
			return;
		}
		int column = ((Number) argums[0]).intValue();
		if (!checkColumnArgument(column)) return;
		
		CellFormat format = getOrCreateCellFormat(null, column);
		
		// Everything after the column is passed on unchanged, so [2, displayValues, realValues]
		// reaches setCombobox as [displayValues, realValues].
		Object[] methodArgs = new Object[argums.length - 1];
		for (int i = 1; i < argums.length; i++) {
			methodArgs[i-1] = argums[i];
		}
		format.setCombobox(methodArgs);
	}
	
	/**
	 * Sets the dateformat for dates in all columns (by default)
	 * @param dateFormat String; desired dateFormat; the DateFormatter CellFormat.setDateFormat accepts patterns like "MM.d.y" or "d.M.y"
	 */
	public void js_setDateFormat(String dateFormat) {
		// Goes into the table format, so it is the default for every date cell whose row, column
		// or cell format does not set its own.
		tableFormat.setDateFormat(dateFormat);
	}
	
	/**
	 * Sets the date format (and optionally a date picker) for a column
	 * @param args column, dateFormat, [useDatePicker], [datePickerClearButtonName]
	 */
	@Deprecated
	public void js_setDateFormatForColumn(Object[] args) {
		// Column and format are required; the picker flag and clear button name are optional and
		// only take effect when given, so passing false leaves a picker that an earlier call
		// switched on.
		if ((args == null) || (args.length < 2) || (!(args[0] instanceof Number)) || (!(args[1] instanceof String))) {
			return;
		}
		int column = ((Number) args[0]).intValue();
		String format = (String) args[1];
		boolean useDatePicker = false;
		String clearButtonText = null;
		
		if ((args.length >= 3) && (args[2] instanceof Boolean)) {
			useDatePicker = ((Boolean) args[2]).booleanValue();
		}
		if ((args.length >= 4) && (args[3] instanceof String)) {
			clearButtonText = (String) args[3];
		}
		if (!checkColumnArgument(column)) return;
		
		CellFormat cellFormat = getOrCreateCellFormat(null, column);
		cellFormat.setDateFormat(format);
		if (useDatePicker) {
			cellFormat.setUseDatePicker(true);
		}
		if (clearButtonText != null) {
			cellFormat.setDatePickerClearButtonName(clearButtonText);
		}
	}
	
	/**
	 * The value is accepted and not stored; js_getDragElementName reads the name from the drag and
	 * drop handler instead.
	 */
	public void js_setDragElementName(String element) {
	}

	public void js_setDropAction(String dropAction) {
		// dndHandler is used directly, so one of the drag or drop setters has to have created it
		// before this is called.
		dndHandler.setDropAction(dropAction);
	}

	public void js_setDropElementName(String element) {
	}

	public void js_setEnabled(boolean b) {
		this.setEnabled(b);
	}

	public void js_setFgcolor(String clr) {
		this.setForeground(PersistHelper.createColor(clr));
	}

	public void js_setFont(String spec) {
		Font f = PersistHelper.createFont(spec);
		this.setFont(f);
		// The null check covers calls that can run before the table field initializer has assigned
		// the table.
		if (table != null) {
			table.setFont(f);
		}
	}

	public void js_setFormatForCell(int row, int column, CellFormat format) {
		// row is a 1-based data row and column a 1-based view column, stored under its model
		// index. The given object itself is stored, so later changes made to it apply to this
		// cell, and a previous format for the cell is replaced.
		String key = createCellFormatKey(row-1, column-1);
		cellFormats.put(key, format);
	}

	public void js_setFormatForColumn(int column, CellFormat format) {
		// Stored under the column's model index, so the format stays with the column when the user
		// reorders columns.
		String key = createColumnFormatKey(column-1);
		cellFormats.put(key, format);
	}

	public void js_setFormatForRow(int row, CellFormat format) {
		// row - 1 is used without view conversion, so a row format stays with its data row after
		// sorting.
		String key = createRowFormatKey(row-1);
		cellFormats.put(key, format);

	}
	
	public void js_setGridColor(String color) {
		Color c = PersistHelper.createColor(color);
		setGridColor(c);
	}
	
	/**
	 * Sets the horizontal alignment for the header (or the specific column)
	 * @param args [columnIndex], alignment
	 */
	public void js_setHeaderAlignment(Object[] args) {
		// A missing or non-numeric first argument returns without change.
		if ((args == null) || (args.length == 0) || (!(args[0] instanceof Number))) {
			return;
		}
		int alignment = SwingConstants.LEFT;
		Number columnIndex = null;
		
		// Two arguments mean [column, alignment]; one argument is the alignment for all headers.
		// [3, 4] right-aligns the header of column 3, [0] centres every header.
		if ((args.length == 2) && (args[1] instanceof Number)) {
			columnIndex = (Number) args[0];
			alignment = ((Number) args[1]).intValue();
		}
		else {
			alignment = ((Number) args[0]).intValue();
		}
			
		if (columnIndex == null) {
			setHeaderAlignment(alignment);
		}
		else {
			setHeaderAlignment(columnIndex, alignment);
		}
	}

	/**
	 * Sets the background color of the header. 
	 * @param args [columnIndex], bgcolor
	 */
	public void js_setHeaderBgColor(Object[] args) {
		// A String first argument applies the colour to all headers; a Number first argument names
		// a 1-based view column, and the colour has to follow as a String.
		if ((args == null) || (args.length == 0) || ((!(args[0] instanceof String)) && (!(args[0] instanceof Number)))) {
			return;
		}
		String bgcolor = null;
		Number columnIndex = null;
		
		// Example: ["#aabbcc"] colours every header, [2, "#aabbcc"] only the header of column 2;
		// [2] alone passes a null colour to that column.
		if (args[0] instanceof String) {
			bgcolor = (String) args[0];
		}
		else if (args[0] instanceof Number) {
			columnIndex = (Number) args[0];
		}
		if ((args.length > 1) && (args[1] instanceof String)) {
			bgcolor = (String) args[1];
		}
		
		if (columnIndex == null) {
			setHeaderBgColor(bgcolor);
		}
		else {
			setHeaderBgColor(columnIndex, bgcolor);
		}
	}

	public void js_setHeaderBorder(int columnIndex, int top, int left, int bottom, int right, String color) {
		Color borderColor = PersistHelper.createColor(color);
		MatteBorder border = BorderFactory.createMatteBorder(top, left, bottom, right, borderColor);
	
		int colIndex = columnIndex;
		
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(colIndex - 1);
		if (column == null) {
			return;
		}
		
		TableSorter.SortableHeaderRenderer thr = null;
		
		TableSorter sorter = tableModel.sorter;
		// A column without its own header renderer gets a SortableHeaderRenderer that wraps the
		// header's default renderer, so per-column styling has a place to live; a column using
		// another renderer type is left unchanged.
		if (column.getHeaderRenderer() == null) {
			thr = sorter.new SortableHeaderRenderer(tableModel.sorter.tableHeader.getDefaultRenderer());
			column.setHeaderRenderer(thr);
		}
		if ((thr == null) && (column.getHeaderRenderer() instanceof TableSorter.SortableHeaderRenderer)) {
			thr = (TableSorter.SortableHeaderRenderer) column.getHeaderRenderer();
		}
		
		if (thr != null) {
			// The indent padding goes inside the matte border, as it does for cells; with indent 2
			// the header text gains 2 pixels on each side.
			thr.setBorder(new CompoundBorder(border, new EmptyBorder(0, tableFormat.getTextIndent().intValue(), 0, tableFormat.getTextIndent().intValue())));
		}
	}

	/**
	 * Sets the color of the text in the header; if columnIndex is null, the color will be set for all columns
	 * @param args String, color and optionally Number, columnIndex
	 */
	public void js_setHeaderFgColor(Object[] args) {
		// Same argument rules as js_setHeaderBgColor: a String first applies to every header, a
		// Number first names a 1-based view column followed by the colour.
		if ((args == null) || (args.length == 0) || ((!(args[0] instanceof String)) && (!(args[0] instanceof Number)))) {
			return;
		}
		String color = null;
		Number columnIndex = null;
		
		if (args[0] instanceof String) {
			color = (String) args[0];
		}
		else if (args[0] instanceof Number) {
			columnIndex = (Number) args[0];
		}
		if ((args.length > 1) && (args[1] instanceof String)) {
			color = (String) args[1];
		}
		
		if (columnIndex == null) {
			setHeaderFgColor(color);
		}
		else {
			setHeaderFgColor(columnIndex, color);
		}
	}

	/**
	 * Sets the font of the header; if columnIndex is null, the font will be set for all columns
	 * @param args String, Font and optionally Number, columnIndex
	 */
	public void js_setHeaderFont(Object[] args) {
		// Same argument rules as js_setHeaderBgColor, with a font string in place of the colour.
		if ((args == null) || (args.length == 0) || ((!(args[0] instanceof String)) && (!(args[0] instanceof Number)))) {
			return;
		}
		String font = null;
		Number columnIndex = null;
		
		if (args[0] instanceof String) {
			font = (String) args[0];
		}
		else if (args[0] instanceof Number) {
			columnIndex = (Number) args[0];
		}
		if ((args.length > 1) && (args[1] instanceof String)) {
			font = (String) args[1];
		}
		
		if (columnIndex == null) {
			setHeaderFont(font);
		}
		else {
			setHeaderFont(columnIndex, font);
		}
	}
	
	/**
	 * Sets the height of the column header in pixels
	 * @param height
	 */
	public void js_setHeaderHeight(int height) {
		// getColumnHeader is the scroll pane's header viewport; only its preferred height is
		// changed and its width is kept.
		getColumnHeader().setPreferredSize(new Dimension(getColumnHeader().getPreferredSize().width, height));
	}
	
	public void js_setHeight(int height) {
		this.setSize(this.getSize().width, height);
	}
	
	/**
	 * Allows to set the height for a row (filled with data)
	 * @param args must contain an int value for the row and an int value for the height. If only one value is provided, it is used as value for ALL rows 
	 */
	public void js_setHeightForRow(Object[] args) {
		if ((args == null) || (args.length == 0) || (!(args[0] instanceof Number))) {
			return;
		}
		// Allows to set a height for all (no selection)...
		if ((args.length > 1) && (args[1] instanceof Number)) {
			// Two numbers mean a 1-based data row and its height.
			int row = ((Number) args[0]).intValue();
			int height = ((Number) args[1]).intValue(); 
			
			// Example: with rows sorted so that data row 3 is shown first, [3, 40] stores
			// rowHeights{2: 40} and sets view row 0 to 40 pixels.
			int realRow = tableModel.sorter.viewIndex(row-1);
			
			// The height is stored by 0-based data row so setRowHeight(int) can reapply it to
			// whichever view row shows that data after sorting.
			tableModel.rowHeights.put(row-1, height);
			table.setRowHeight(realRow, height);
		} 
		else {
			// A single number sets the default height of all rows; heights already stored per row
			// remain in rowHeights and are reapplied when those rows are painted.
			int height = ((Number) args[0]).intValue();
			table.setRowHeight(height);
		}
	}
	
	/**
	 * Sets the location of the bean. Has no effect if the bean is not registered.
	 * @param x x position
	 * @param y y position
	 */
	public void js_setLocation(int x, int y) {
		// Without registration the location is left unchanged.
		if (!checkRegistration()) return;
		this.setLocation(x, y);
	}
	
	public void js_setLocationX(int x) {
		this.setLocation(x, this.getLocation().y);
	}

	public void js_setLocationY(int y) {
		this.setLocation(this.getLocation().x, y);
	}

	/**
	 * Sets options for column that contain media:// Strings
	 * @param args an object array with the column and the MediaOption
	 * 
	 * @deprecated use new setFormatForCell methods
	 */
	@Deprecated
	public void js_setMediaOptionsForColumn(Object[] args) {
		if ((args == null) || (args.length < 2) || (!(args[0] instanceof Number)) || (!(args[1] instanceof String))) {
			return;
		}
		int column = ((Number) args[0]).intValue();
		String option = (String) args[1];
		
		// Options are compared ignoring case; any other string writes a message and changes
		// nothing.
		if ((!option.equalsIgnoreCase("crop")) && (!option.equalsIgnoreCase("reduce")) && (!option.equalsIgnoreCase("enlarge")) && (!option.equalsIgnoreCase("reduce/enlarge"))) {
			NorsaNiaProvider.output("Wrong options String provided for setMediaOptionsForColumn; only \"crop\", \"reduce\", \"enlarge\" or \"reduce/enlarge\" are possible.");
			return;
		}
		
		CellFormat format = getOrCreateCellFormat(null, column);
		format.js_setMediaOptions(option);
		
		// if a width is given, set it; proportions are always kept
		if ((args.length >= 3) && (args[2] instanceof Number)) {
			// The optional third entry is the maximum width images are scaled to.
			int width = ((Number) args[2]).intValue();
			format.setMediaMaxWidth(width);
		}
		// Proportions are always kept, with or without a width.
		format.setMediaKeepProportions(true);
	}
	
	/**
	 * Sets the number format of all columns containing numbers
	 * @param decimalFormat String; String with the desired format; the format is anything that the JFormattedTextField also accepts as Pattern (e.g. "0.000;-0.000")
	 */
	public void js_setNumberFormat(String decimalFormat) {
		// Goes into the table format as the default pattern for every number cell without its own
		// format.
		tableFormat.setNumberFormat(decimalFormat);
	}
	
	/**
	 * 
	 * @param column
	 * @param format
	 * @deprecated use new setFormatForColumn method
	 */
	@Deprecated
	public void js_setNumberFormatForColumn(int column, String format) {
		if (!checkColumnArgument(column)) return;
		
		CellFormat cellFormat = getOrCreateCellFormat(null, column);
		cellFormat.setNumberFormat(format);
	}
	
	@Deprecated
	public void js_setOnActionForColumn(int column, Function method) {
		// The method is stored in the column-wide format; TableMouseAdapter reads it from the
		// merged format when a cell is clicked.
		if (!checkColumnArgument(column)) return;

		CellFormat format = getOrCreateCellFormat(null, column);
		
		format.setOnActionMethod(method);
		
		// The mouse adapter is created only when none exists, so a single listener serves
		// on-action, date picker and double-click handling.
		if (mouseAdapter == null) {
			table.addMouseListener(mouseAdapter = new TableMouseAdapter());
		}
	}

	public void js_setOnDataChangeMethod(Function method) {
		tableModel.setOnDataChangeMethod(method);	
	}

	/**
	 * If this method is called, the table will fire onDoubleClick on
	 * any cell that is double clicked. As arguments, the arguments of the
	 * called method get an array that contains the (real) row and column that
	 * was clicked (row first, then column!), just like with onDataChange();
	 * @param method
	 */
	public void js_setOnDoubleClickMethod(Function method) {
		// If an adapter already exists, from setupTable or an on-action call, only its method is
		// replaced, so no second listener is added.
		if (mouseAdapter == null) {
			table.addMouseListener(mouseAdapter = new TableMouseAdapter(method));
		}
		else {
			mouseAdapter.doubleClickMethod = method;
		}
	}

	public void js_setOnDragEnterMethod(Function method) {
		if (dndHandler == null) {
			dndHandler = new DndTableHandler(this);
		}
		// The drag-enter and drag-over setters only store the method on the lazily created
		// handler.
		dndHandler.setDragEnterMethod(method);
	}
		
	public void js_setOnDragOverMethod(Function method) {
		if (dndHandler == null) {
			dndHandler = new DndTableHandler(this);
		}
		dndHandler.dragOverMethod = method;
	}
	
	public void js_setOnDragStartMethod() {
		js_setOnDragStartMethod(null);
	}

	public void js_setOnDragStartMethod(Function method) {
		js_setOnDragStartMethod(method, null);
	}

	public void js_setOnDragStartMethod(Function method, Object[] args) {
		if (dndHandler == null) {
			dndHandler = new DndTableHandler(this);
		}
		// The handler receives the table, itself and the optional method and arguments; a null
		// method is allowed here.
		dndHandler.setDragStartMethod(table, dndHandler, method, args);
	}

	public void js_setOnDropMethod(Function method) {
		if (dndHandler == null) {
			dndHandler = new DndTableHandler(this);
		}
		dndHandler.setDropMethod(table, dndHandler, method);
	}
	
	/**
	 * Sets a method that will be called once the user drops one or more files from the client file system
	 * @param method
	 */
	public void js_setOnFileDropMethod(Function method) {
		// null clears the stored method and returns before any handler is created.
		if (method == null) {
			fileDropMethod = null;
			return;
		}
		if (dndHandler == null) {
			dndHandler = new DndTableHandler(this);
		}
		// The method is kept on this grid; the handler only receives the table and itself.
		this.fileDropMethod = method;
		dndHandler.setFileDropMethod(table, dndHandler);	
	}	
	
	/**
	 * Assign a method that is called once the user selects a record (row)
	 * The method receives the real row and the data (dataprovider data) of the
	 * row as argument (i.e. boats - 12; Fish inc.- 13; etc.) for foundset table; for dataset table receives the (real) row number and data of the row (i.e. 2; Caribbean boat;);
	 * @param method Function; function that receives the (real) row an the row data of the row that was selected 
	 */
	public void js_setOnRecordSelectionMethod(Function method) {
		// Forwards to the addSelectionListener hook, which does nothing in this class.
		addSelectionListener(method);
	}
	
	public void js_setOnRightClickMenu(Object items) {
		// Without the flag, the menu is also shown when the user right clicks in the area below
		// the rows.
		js_setOnRightClickMenu(items, false);
	}
	
	public void js_setOnRightClickMenu(Object items, boolean dontShowInEmptyAreas) {
		// null removes any popup listeners from this panel; otherwise a RightClickListener is
		// constructed with this grid, the menu and the flag, and it is not kept in a field.
		if (items == null) {
			removeRightClickListener();
		}
		else {
			new RightClickListener(this, items, dontShowInEmptyAreas);
		}
	}
	
	public void js_setOnRightClickMethod(Function method) {
		if (method == null) {
			removeRightClickListener();
		}
		else {
			new RightClickListener(this, method);
		}
	}
	
	public void js_setOnSortMethod(Function method) {
		// The sort method is held by the model, so a model must exist when this is called.
		tableModel.setOnSortMethod(method);
	}
	
	public void js_setReorderingAllowed(boolean isReordable) {
		table.getTableHeader().setReorderingAllowed(isReordable);
	}

	public void js_setRowHeight(int height) {
		// doLayout runs after the height change so the table lays out with the new row height.
		table.setRowHeight(height);
		table.doLayout();
	} 

	/**
	 * @deprecated use tableFormat.setColumnSelectionBgColor() instead
	 */
	@Deprecated
	public void js_setSelectedColumnBgColor(String selectedColumnBgColor) {
		// These deprecated setters write the sorted-column colours and font on the table format,
		// which applyCellFormatToComponent applies last; null clears the value.
		if (selectedColumnBgColor != null) {
			tableFormat.setColumnSelectionBgColor(PersistHelper.createColor(selectedColumnBgColor));
		}
		else {
			tableFormat.setColumnSelectionBgColor(null);
		}
	}
	
	/**
	 * @deprecated use tableFormat.setColumnSelectionFgColor() instead
	 */
	@Deprecated
	public void js_setSelectedColumnFgColor(String selectedColumnFgColor) {
		if (selectedColumnFgColor != null) {
			tableFormat.setColumnSelectionFgColor(PersistHelper.createColor(selectedColumnFgColor));
		}
		else {
			tableFormat.setColumnSelectionFgColor(null);
		}
	}
	
	/**
	 * @deprecated use tableFormat.setColumnSelectionFont() instead
	 */
	@Deprecated 
	public void js_setSelectedColumnFont(String selectedColumnFont) {
		if (selectedColumnFont != null) {
			tableFormat.setColumnSelectionFont(PersistHelper.createFont(selectedColumnFont));
		}
		else {
			tableFormat.setColumnSelectionFont(null);
		}
	}
	
	/**
	 * Selects the row of the given data index. Invalid indices are ignored.
	 * @param row int; Servoy style row index (starting with 1) of the underlying dataset/foundset. 
	 * The data index is converted to the row the user sees.
	 */
	public void js_setSelectedDataIndex(Number row) {
		// Don't allow null values or values out of range
		if ((row == null) || (row.intValue() < 1) || (row.intValue() > table.getRowCount())) {
			return;
		}
		// The data row is mapped to the view row before selecting: if data row 3 is shown first
		// after sorting, index 3 selects view row 0. The range check above compares against the
		// view row count, and nothing is scrolled.
		int realRow = tableModel.sorter.viewIndex(row.intValue() - 1);
		table.setRowSelectionInterval(realRow, realRow);
	}
	
	/**
	 * Selects the rows of the given data indices. Null or empty arrays are ignored.
	 * @param rows Servoy style row indices (starting with 1) of the underlying dataset/foundset. 
	 * The data indices are converted to the rows the user sees.
	 */
	public void js_setSelectedDataIndices(Number[] rows) {
		// Don't allow null values 
		if ((rows == null) || (rows.length == 0)) {
			return;
		}
		
		// The old selection is cleared, then each 1-based data row is mapped to its view row and
		// added.
		table.clearSelection();
		
		for (int i = 0; i < rows.length; i++) {
			int realRow = tableModel.sorter.viewIndex(rows[i].intValue() -1);
			// No range check is done here, and the view is not scrolled to the selection.
			table.addRowSelectionInterval(realRow, realRow);
		}
	}
	
	/**
	 * Deprecated in scripting; use setSelectedViewIndex() instead
	 * @param index
	 */
	public void js_setSelectedIndex(Number index) {
		js_setSelectedViewIndex(index);
	}
	
	/**
	 * Sets the view row that will be selected; setting null or values smaller than 1 or greater than the row count
	 * will clear the selection.
	 * @param index int; row of the view to be selected. View indices can be different from dataset/foundset indices if the table is sorted.
	 */
	public void js_setSelectedViewIndex(Number index) {
		// null, values below 1 and values above the row count clear the selection instead of
		// leaving it as it was.
		if ((index == null) || (index.intValue() < 1) || (index.intValue() > table.getRowCount())) {
			table.clearSelection();
		}
		else {
			table.setRowSelectionInterval(index.intValue() - 1, index.intValue() - 1);
			table.scrollRectToVisible(table.getCellRect(index.intValue()-1, 0, true));
		}		
	}	

	/**
	 * Sets the view rows that will be selected
	 * @param indices Number[]; rows of the view to be selected. View indices can be different from dataset/foundset indices if the table is sorted.
	 */
	public void js_setSelectedViewIndices(Number[] indices) {
		// The selection is cleared first, so an empty array ends with nothing selected.
		table.clearSelection();
		
		for (int i = 0; i < indices.length; i++) {
			table.addRowSelectionInterval(indices[i].intValue() - 1, indices[i].intValue() - 1);			
		}
		// Only the first index given is scrolled to, not the topmost one.
		if (indices.length > 0) {
			table.scrollRectToVisible(table.getCellRect(indices[0].intValue()-1, 0, true));
		}
	}
	
	public void js_setSelectionBgColor(String color) {
		if (color == null) {
			return;	
		}
		Color c = PersistHelper.createColor(color);
		// The colour goes both to the JTable and into the table format, so default rendering and
		// the CellFormat merge use the same value.
		table.setSelectionBackground(c);
		tableFormat.setSelectionBgcolor(color);
	}

	public void js_setSelectionFgColor(String color) {
		if (color == null) {
			return;	
		}
		Color c = PersistHelper.createColor(color);
		// Only a colour that parses is applied; the string is then stored in the table format as
		// well.
		if (c != null) {
			table.setSelectionForeground(c);
			tableFormat.setSelectionFgcolor(color);
		}		
	}

	public void js_setSelectionFont(String font) {
		if (font == null) {
			return;	
		}
		Font f = PersistHelper.createFont(font);
		// The parsed Font goes to selectionFont, which js_getSelectionFont reads; the string goes
		// into the table format used when cells are painted.
		selectionFont = f;
		tableFormat.setSelectionFont(font);
	}

	public void js_setShowHorizontalLines(boolean showHorizontalLines) {
		table.setShowHorizontalLines(showHorizontalLines);
	}
	
	public void js_setShowVerticalLines(boolean showVerticalLines) {
		table.setShowVerticalLines(showVerticalLines);		
	}
	
	public void js_setSize(int x, int y) {
		this.setSize(x, y);
	}
	
	public void js_setSortable(boolean isSortable) {
		this.isSortable = isSortable;
		// The field keeps the setting for when no model exists yet; an existing model is updated
		// directly.
		if (tableModel != null) {
			tableModel.sortable = isSortable;	
		}
	}

	/**
	 * Sets the sort mode of the table; options can be SINGLE, to only allow single column sorting, MULTIPLE, to allow 
	 * multiple column sorting (this is default) or NONE to make the table not sortable at all
	 * 
	 * @param sortMode String
	 */
	public void js_setSortMode(String sortMode) {
		// Compared ignoring case; unknown strings change nothing. NONE only turns sorting off and
		// keeps the previous sortMode.
		if (sortMode.equalsIgnoreCase("NONE")) {
			js_setSortable(false);
		}
		else if (sortMode.equalsIgnoreCase("SINGLE")) {
			js_setSortable(true);
			// SINGLE and MULTIPLE write tableModel.sortMode, so a model must exist when they are
			// used.
			tableModel.sortMode = TableGridModel.sortSingleColumn;
		}
		else if (sortMode.equalsIgnoreCase("MULTIPLE")) {
			js_setSortable(true);
			tableModel.sortMode = TableGridModel.sortMultipleColumns;
		}
	}
	
	public void js_setTableFormat(CellFormat format) {
		// Replaces the table format object; every later getCellFormat merge starts from the new
		// one.
		this.tableFormat = format;
	}
	
	public void js_setTableType(Number type) {
		if ((type.intValue() < 1) || (type.intValue() > 3)) {
			return;
		}		
		// Types 1 (editable) and 2 (single selection) both use single selection, and type 3 allows
		// multiple intervals; values outside 1 to 3 are ignored.
		if (type.intValue() == 1) {
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		else if (type.intValue() == 3) {
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else {
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		
		// The type is stored even when no model exists yet; an existing model is told as well.
		this.tableType = type.intValue();
		if (tableModel != null) {
			tableModel.setTableType(tableType);
		}
	}

	/**
	 * Displays the text of the given column in a text area (multiline).
	 * @param column
	 */
	public void js_setTextAreaForColumn(int column) {
		// column is a 1-based view column, converted to its model index by getOrCreateCellFormat.
		CellFormat format = getOrCreateCellFormat(null, column);
		format.setIsTextArea(true);
	}
	
	/**
	 * Sets the textIndent property that is used to create text borders left of right of the cell
	 * @param leftIndent
	 */
	public void js_setTextIndent(int leftIndent) {
		// Goes into the table format; applyCellFormatToComponent and js_setHeaderBorder add this
		// many pixels of padding on both sides of the text.
		tableFormat.setTextIndent(leftIndent);
	}
	
	public void js_setToolTipMethod(Function method) {
		// The tooltip method is kept by the table component itself.
		table.registerTooltipMethod(method);
	}
	
	public void js_setToolTipText(String text) {
		// A text starting with "i18n:" is looked up through Messages with the whole key, prefix
		// included; other texts and null are used as they are.
		if (text != null && text.startsWith("i18n:")) {
			text = Messages.getString(text);
		}
		this.setToolTipText(text);
	}
	
	public void js_setTransparent(boolean b) {
		if (!checkRegistration()) return;
		
		// A transparent bean is a non-opaque one; setOpaque below passes the flag on to the
		// viewport and the table.
		this.setOpaque(!b);
	}
	
	/**
	 * Assigns a value list to a column; the values of the column are translated from real to display value.
	 * @param argums
	 */
	public void js_setValueListForColumn(Object[] argums) {
		if ((argums == null) || (argums.length <= 1) || (!(argums[0] instanceof Number))) {
			return;
		}
		int column = ((Number) argums[0]).intValue();
		if (!checkColumnArgument(column)) return;
		
		CellFormat format = getOrCreateCellFormat(null, column);
		
		// Same argument handling as js_setComboboxForColumn: everything after the column is passed
		// on unchanged.
		Object[] methodArgs = new Object[argums.length - 1];
		for (int i = 1; i < argums.length; i++) {
			methodArgs[i-1] = argums[i];
		}
		format.setValueList(methodArgs);
	}
	
	public void js_setVisible(boolean b) {
		this.setVisible(b);
	}
	
	public void js_setWidth(int width) {
		this.setSize(width, this.getSize().height);
	}
	
	/**
	 * Sorts the table according to the Servoy sort string that is provided.
	 * Example: "column_1 asc, column_6 desc". Please note that the column names
	 * are the names from the underlaying foundset or dataset.
	 * @param sortString String in the above format
	 */
	public void js_sort(String sortString) {
		/* The sort string generated by getCurrentSort() looks like this:
		 * String result = column_0 asc, column_1 asc
		 * For all columns there is the same number of direction signs (asc or desc) as columns
		 */
		
		/*
		 * The string has to be split. The , (comma) divides the different columns
		 * split that, then split the substrings containing column and direction
		 */
		String[] sortCommands = sortString.split(",");
		// One direction and one column slot per comma-separated part.
		int[] dir = new int[sortCommands.length];
		int[] cols = new int[sortCommands.length];

		for (int i = 0; i < sortCommands.length; i++) {
			// Example: "name asc, other desc" splits into "name asc" and " other desc", which
			// become two column numbers with directions ASCENDING and DESCENDING.
			String singleCommand = sortCommands[i].trim();
			String[] singleCommandArray = singleCommand.split(" ");
			String fieldName = singleCommandArray[0].trim();
			
			int sortDir = TableSorter.ASCENDING;
			// A missing direction or anything other than "desc" (in any case) sorts ascending; the
			// direction has to follow the name after exactly one space.
			if ((singleCommandArray.length > 1) && (singleCommandArray[1].equalsIgnoreCase("desc"))) {
				sortDir = TableSorter.DESCENDING;
			}
			dir[i] = sortDir;
			
			// Names are resolved by the model; whatever it returns for a name is passed to the
			// sorter as it is.
			int colNumber = tableModel.getColumnForName(fieldName);
			
			cols[i] = colNumber;
		}
		
		// All columns and directions are handed to the sorter together, in the order they appear
		// in the string.
		tableModel.sorter.sortColumns(cols, dir);
		
	}
	
	public void js_sortColumn(Object[] args) {
		if ((args == null) || (args.length == 0) || (!(args[0] instanceof Number))) {
			return;
		}
		int column = ((Number) args[0]).intValue();
		// The default is NOT_SORTED, used when no usable direction is given.
		int dir = TableSorter.NOT_SORTED;
		
		if ((args.length == 2) && (args[1] instanceof String)) {
			String direction = (String) args[1];
			if (direction.equalsIgnoreCase("asc")) {
				dir = TableSorter.ASCENDING;
			}
			else if (direction.equalsIgnoreCase("desc")) {
				dir = TableSorter.DESCENDING;
			}
		}
		else if ((args.length == 2) && (args[1] instanceof Number)) {
			// A numeric direction is passed to the sorter as it is, without checking it against
			// the sorter's constants.
			dir = ((Number) args[1]).intValue();
		}
		
		// The 1-based view column is converted to the model index the sorter works with.
		tableModel.sorter.sortColumn(table.convertColumnIndexToModel(column-1), dir);
	}
	
	/**
	 * Prints the model index of each visible column for debugging
	 */
	private void printModel() {
		// Debug output of the model index behind each view position, used by js_printColumns.
		for (int i=0; i < table.getColumnCount(); i++) {
			Integer modelIndex = table.getColumnModel().getColumn(i).getModelIndex();
			NorsaNiaProvider.output("Column " + i + " has modelIndex " + modelIndex);
		}
	}
	
	/**
	 * Removes any right click popup listener that may be attached
	 */
	public void removeRightClickListener() {
		// Only listeners on this panel are checked, not those on the table; every PopupListener
		// found is removed.
		MouseListener[] ml = getMouseListeners();
		for (int i = 0; i < ml.length; i++) {
			if (ml[i] instanceof RightClickListener.PopupListener) {
				this.removeMouseListener(ml[i]);
			}
		}		
	}
	
	public void setBackground(Color c) {
		// The colour is also passed to the viewport and the table so that no visible layer keeps
		// an older colour.
		super.setBackground(c);
		this.getViewport().setBackground(c);
		// The null check covers calls that can run before the table field initializer has assigned
		// the table, for example from the superclass constructor.
		if (table != null) {
			table.setBackground(c);
		}
	}
	
	/**
	 * Hook for subclasses to set the background of a row; does nothing here.
	 * @param component Component (most often: table cell)
	 * @param row int; row of the cell
	 * @param isSelected boolean; true if the row is selected
	 * @param col int; column of the cell
	 */
	protected void setBackgroundForRow(Component component, int row, boolean isSelected, int col) {
		
	}
	
	public void setComponentEnabled(boolean enabled) {
		this.setEnabled(enabled);
	}
	
	public void setComponentVisible(boolean visible) {
		this.setVisible(visible);
	}
	
	public void setFont(Font f) {
		// Same propagation as setBackground, with the same null check for calls made before the
		// table exists.
		super.setFont(f);
		if (table != null) {
			table.setFont(f);
		}
	}
	
	public void setForeground(Color c) {
		super.setForeground(c);
		this.getViewport().setForeground(c);
		if (table != null) {
			table.setForeground(c);
		}
	}
	
	public void setGridColor(Color c) {
		table.setGridColor(c);
	}
	
    /**
	 * Sets the alignment of all column headers to the given value
	 * @param alignment SwingConstants; valid values are SwingConstants.LEFT (2), RIGHT (4) or CENTER (0) 
	 */
	public void setHeaderAlignment(int alignment) {
		// Invalid values are ignored; valid ones go to the header renderer of every visible
		// column.
		if ((alignment != SwingConstants.LEFT) && (alignment != SwingConstants.CENTER) && (alignment != SwingConstants.RIGHT)) {
			return;
		}
		TableColumnModel columnModel = table.getColumnModel();
		int colCount = columnModel.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			setHeaderAlignment(Integer.valueOf(i+1), alignment);
		}
	}

	/**
	 * Sets the text alignment of the column header; columnIndex starts with 1.
	 * @param columnIndex
	 * @param alignment
	 */
	public void setHeaderAlignment(Number columnIndex, int alignment) {
		
		// columnIndex is a 1-based view column.
		int colIndex = columnIndex.intValue();
		
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(colIndex - 1);
		if (column == null) {
			return;
		}
		
		TableSorter.SortableHeaderRenderer thr = null;
		
		// The same renderer lookup appears in each per-column header setter: install a
		// SortableHeaderRenderer when the column has none, reuse it when present, and leave
		// columns with any other renderer type unchanged.
		TableSorter sorter = tableModel.sorter;
		// The new renderer wraps the header's default renderer so the normal header look stays in
		// place underneath the per-column settings.
		if (column.getHeaderRenderer() == null) {
			thr = sorter.new SortableHeaderRenderer(tableModel.sorter.tableHeader.getDefaultRenderer());
			column.setHeaderRenderer(thr);
		}
		if ((thr == null) && (column.getHeaderRenderer() instanceof TableSorter.SortableHeaderRenderer)) {
			thr = (TableSorter.SortableHeaderRenderer) column.getHeaderRenderer();
		}
		
		if (thr != null) {
			// The SwingConstants alignment is handed to the renderer through
			// setHorizontalTextPosition.
			thr.setHorizontalTextPosition(alignment);
		}
	}
	
	/**
	 * Sets the background color of the column header to the given value; columnIndex starts with 1.
	 * @param columnIndex
	 * @param color
	 */
	public void setHeaderBgColor(Number columnIndex, String color) {
		
		int colIndex = columnIndex.intValue();
		
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(colIndex - 1);
		if (column == null) {
			return;
		}
		
		TableSorter.SortableHeaderRenderer thr = null;
		
		TableSorter sorter = tableModel.sorter;
		// Same renderer lookup as setHeaderAlignment; the colour string is stored on the renderer.
		if (column.getHeaderRenderer() == null) {
			thr = sorter.new SortableHeaderRenderer(tableModel.sorter.tableHeader.getDefaultRenderer());
			column.setHeaderRenderer(thr);
		}
		if ((thr == null) && (column.getHeaderRenderer() instanceof TableSorter.SortableHeaderRenderer)) {
			thr = (TableSorter.SortableHeaderRenderer) column.getHeaderRenderer();
		}
		
		if (thr != null) {
			thr.setBgcolor(color);
		}
	}

	/**
	 * Sets the background color of the column header to the given value
	 * @param color
	 */
	public void setHeaderBgColor(String color) {
		// A null colour is ignored; otherwise the 1-based per-column setter runs for every visible
		// column.
		if (color == null) {
			return;
		}
		
		TableColumnModel columnModel = table.getColumnModel();
		int colCount = columnModel.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			setHeaderBgColor(Integer.valueOf(i+1), color);
		}
	}
	
	/**
	 * Sets the font color of the header column; columnIndex starts with 1.
	 * @param columnIndex
	 * @param color
	 */
	public void setHeaderFgColor(Number columnIndex, String color) {
		
		int colIndex = columnIndex.intValue();
		
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(colIndex - 1);
		if (column == null) {
			return;
		}
		
		TableSorter.SortableHeaderRenderer thr = null;
		
		TableSorter sorter = tableModel.sorter;
		// Same renderer lookup as setHeaderAlignment; the colour string is stored on the renderer.
		if (column.getHeaderRenderer() == null) {
			thr = sorter.new SortableHeaderRenderer(tableModel.sorter.tableHeader.getDefaultRenderer());
			column.setHeaderRenderer(thr);
		}
		if ((thr == null) && (column.getHeaderRenderer() instanceof TableSorter.SortableHeaderRenderer)) {
			thr = (TableSorter.SortableHeaderRenderer) column.getHeaderRenderer();
		}
		
		if (thr != null) {
			thr.setFgcolor(color);
		}
	}
	
	/**
	 * Sets the color of the text in the column header
	 * @param color
	 */
	public void setHeaderFgColor(String color) {
		// Writes to the JTableHeader itself rather than to per-column renderers.
		JTableHeader header = table.getTableHeader();
		Color c = PersistHelper.createColor(color);
		header.setForeground(c);
	}
	
	/**
	 * Sets the font of the column header; columnIndex starts with 1.
	 * @param columnIndex
	 * @param font
	 */
	public void setHeaderFont(Number columnIndex, String font) {
		
		int colIndex = columnIndex.intValue();
		
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(colIndex - 1);
		if (column == null) {
			return;
		}
		
		TableSorter.SortableHeaderRenderer thr = null;
		
		TableSorter sorter = tableModel.sorter;
		// Same renderer lookup as setHeaderAlignment; the font string is stored on the renderer.
		if (column.getHeaderRenderer() == null) {
			thr = sorter.new SortableHeaderRenderer(tableModel.sorter.tableHeader.getDefaultRenderer());
			column.setHeaderRenderer(thr);
		}
		if ((thr == null) && (column.getHeaderRenderer() instanceof TableSorter.SortableHeaderRenderer)) {
			thr = (TableSorter.SortableHeaderRenderer) column.getHeaderRenderer();
		}
		
		if (thr != null) {
			thr.setFont(font);
		}
	}
	
	/**
	 * Sets the font of the column header to the given value
	 * @param font
	 */
	public void setHeaderFont(String font) {
		// Writes to the JTableHeader itself rather than to per-column renderers.
		JTableHeader header = table.getTableHeader();
		Font f = PersistHelper.createFont(font);
		header.setFont(f);
	}
	
	public void setOnColumnClickedMethod() {
		
	}
	
	public void setOnDropMethodForElement(Object element, Function method) {
	}
	
	public void setOpaque(boolean isOpaque) {
		// Opacity is passed to the viewport and the table as well, so all three layers are
		// transparent or none; the null check covers calls made before the table exists.
		super.setOpaque(isOpaque);
		this.getViewport().setOpaque(isOpaque);
		if (table != null) {
			table.setOpaque(isOpaque);
		}
	}
	
	/**
	 * If a height is defined for a row, the rows height will be set to that.
	 * @param row int; visible row that should be checked for a defined row height
	 * The method has to be called wherever a cell is filled with a renderer so that an explicitly defined row height setting wont be lost
	 */
	protected void setRowHeight(int row) {
		// row is a view row, while rowHeights is keyed by data row, so the lookup goes through
		// sorter.modelIndex.
		int visibleRow = row;
		
		// The rowHeights HashMap is keyed by model rows, so the visible row is converted first
		Integer customHeight = tableModel.rowHeights.get(tableModel.sorter.modelIndex(row));
		
		// Skipping equal heights matters because this runs from renderers during painting, and
		// JTable.setRowHeight triggers another layout and repaint, which would call the renderer
		// again.
		if ((customHeight != null) && (table.getRowHeight(visibleRow) != customHeight.intValue())) {
			table.setRowHeight(visibleRow, customHeight.intValue());
		}
	}
	
	public void setSize(String size) {
		// Accepts the size as a string and parses it with PersistHelper.createDimension.
		this.setSize(PersistHelper.createDimension(size));
	}
	
	protected void setupTable() {
		// Now show it in the ScrollTablePanel
		setViewportView(table);
		// make background transparant so the background image behind it can show
		table.setOpaque(false);
		// A non-opaque table with a null background lets the panel's background show through, as
		// in the constructor.
		table.setBackground(null);
		table.setRowSelectionAllowed(true);
	    table.setSelectionBackground(PersistHelper.createColor("#CAD3E4"));
		table.setRowHeight(20);
		// A new mouse adapter is always added here, replacing the field's reference to any earlier
		// one.
		table.addMouseListener(mouseAdapter = new TableMouseAdapter());
		// All cell, row and column formats are dropped and a fresh table format is created.
		cellFormats = new HashMap<String, CellFormat>();
		tableFormat = new CellFormat(true);
		// The table format's font starts as the table's current font, so merged formats inherit
		// it.
		tableFormat.setCellFont(table.getFont());
	}

	/*
	 * The following methods are for testing the cell formats from scripting.
	 */
	
	public Object[][] XX_BETA_ONLY_getAllCellFormats() {
		// Each entry is [key, format]; the order follows the HashMap and is not meaningful.
		Set<String> keys = cellFormats.keySet();
		Object[][] result = new Object[keys.size()][2];
		int c = 0;
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			result[c][0] = key;
			result[c][1] = cellFormats.get(key);
			c++;
		}
		return result;
	}
	
	public CellFormat XX_BETA_ONLY_getCellFormatForCell(int row, int column) {
		// The stored, unmerged cell format, looked up with a 0-based row and the model index
		// behind the 1-based view column.
		return cellFormats.get(createCellFormatKey(Integer.valueOf(row-1), Integer.valueOf(column-1)));		 
	}
	
	public CellFormat XX_BETA_ONLY_getMergedCellFormatForCell(int row, int column) {
		// The 0-based values are passed straight to getCellFormat, so here the column is taken as
		// a model index.
		return getCellFormat(row-1, column-1);
	}
	
	public CellFormat XX_BETA_ONLY_mergeCellFormats(CellFormat format1, CellFormat format2) {
		// Exposes the merge that getCellFormat uses, with format2 taking priority over format1.
		return TableBeanUtils.mergeCellFormats(format1, format2);
	}
	
	public int XXX_getColumnIndex(int col) {
		// 0-based view column to 0-based model column.
		return table.convertColumnIndexToModel(col);
	}
	
	public int XXX_getRowIndex(int row) {
		// 0-based view row to 0-based data row.
		return tableModel.getRealRow(row);
	}
	
	/**
	 * Cell editor for button columns: the button's action runs the script method through execute,
	 * then stops editing so the ButtonRenderer paints the cell again.
	 */
	protected class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		protected static final String ACTION = "action";

		private static final long serialVersionUID = 4242280209007405773L;
		
		private JButton button = new JButton();
		private int currentRow;
		private Function method;
		private Object[] methodArgs;
		
		public ButtonEditor(Function method, Object[] methodArgs, String name, Object icon, String tooltip, boolean showBorder, boolean showFocus, boolean transparent) {
			// Text and tooltip pass through NorsaNiaProvider.resolveText before they are set.
			button.setText(NorsaNiaProvider.resolveText(name, false));
			button.setIcon(getIconFromArgs(icon));
			button.setToolTipText(NorsaNiaProvider.resolveText(tooltip, false));
			// showBorder controls whether the button's content area is filled; without it the
			// border is also removed below.
			button.setContentAreaFilled(showBorder);
			button.setFocusPainted(showFocus);
			button.addActionListener(this);
			button.setActionCommand(ACTION);
			button.setOpaque(transparent);
			if (!showBorder) {
				button.setBorder(null);
			}
			this.method = method;
			this.methodArgs = methodArgs;
		}
		
		/**
		 * Only this button's own action command triggers the script call.
		 */
		public void actionPerformed(ActionEvent e) {
			if (ACTION.equals(e.getActionCommand())) {
				execute();
				fireEditingStopped();
			}
		}
		
		/**
		 * Calls the button method with the (real) row as first argument, followed by the provided arguments
		 */
		private void execute() {
			// Without a method, clicking does nothing except stop editing.
			if (method == null) {
				return;
			}
			// The form and method names are read from the function's _formname_ (through its
			// parent scope) and _methodname_ properties; a form name that is not a String becomes
			// null.
			Object o = method.getParentScope().get("_formname_", method.getParentScope());
			final String formname = (o instanceof String) ? (String) o : null;
			final String methodname = (String) method.get("_methodname_", method);
			final IClientPluginAccess access = NorsaNiaProvider.getIClientPluginAccess();
			// currentRow is the view row recorded when the editor was created; it is mapped to the
			// data row and made 1-based. Data row 4 with methodArgs ['a', 7] gives [5, 'a', 7].
			int realRow = tableModel.getRealRow(currentRow);
			
			Object[] args = null;
			// Without methodArgs the script receives only the 1-based row.
			if (methodArgs != null) {
				args = new Object[methodArgs.length + 1];
				args[0] = Integer.valueOf(realRow + 1);
				for (int i = 1; i < args.length; i++) {
					args[i] = methodArgs[i - 1];
				}
			}
			else {
				args = new Object[1];
				args[0] = Integer.valueOf(realRow + 1);
			}
			if (args == null) {
				args = new Object[0];
			}
			// The runnable gets its own copy of the array, since it runs later on another thread
			// or on the event queue.
			final Object[] argsToPass = args.clone();
			
			Runnable r = new Runnable() {
				public void run() {
					access.executeMethod(formname, methodname, argsToPass);
				}
			};
			// headless clients have no event dispatch thread, so the thread pool is used there
			if (GraphicsEnvironment.isHeadless()) {
				access.getThreadPool().addTask(r);
			}
			else {
				SwingUtilities.invokeLater(r);
			}
		}
		
		public Object getCellEditorValue() {
			return tableModel.getValueAt(currentRow, 0);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The renderer's icon is copied so a scaled icon set through setMediaOptions also
			// shows while the button is being pressed.
			currentRow = row;
			TableCellRenderer renderer = table.getCellRenderer(row, column);
			if ((renderer != null) && (renderer instanceof ButtonRenderer)) {
				button.setIcon(((ButtonRenderer) renderer).getButtonIcon());
			}
			return button;
		}
	}
	
	/**
	 * One instance paints every cell of a button column; its look is set per cell by
	 * applyCellFormatToComponent.
	 */
	protected class ButtonRenderer extends JButton implements TableCellRenderer {
		
		private static final long serialVersionUID = -5031699471033761727L;
		private ImageIcon icon;
		private Object iconArgs;
		private int width;
		private int maxHeight;
		private String mediaOptions;
		// keepProportions is always set to true, since it does not make sense to distort the button icon
		private boolean keepProportions = true;
		private boolean mediaOtionsSet;
		
		public ButtonRenderer(Object icon) {
			super();
			// maxHeight is taken from the row height when the renderer is built, leaving 2 pixels
			// of room, and later row height changes do not update it.
			this.maxHeight = table.getRowHeight() - 2;
			this.mediaOtionsSet = false;
			iconArgs = icon;
			this.icon = getIconFromArgs(icon);
		}
		
		public ButtonRenderer(String name, Object icon, String tooltip, boolean showBorders, boolean showFocus, boolean transparent) {
			super();
			this.maxHeight = table.getRowHeight() - 2;
			this.mediaOtionsSet = false;
			this.setText(NorsaNiaProvider.resolveText(name, false));
			this.setToolTipText(NorsaNiaProvider.resolveText(tooltip, false));
			this.setContentAreaFilled(showBorders);
			iconArgs = icon;
			this.icon = getIconFromArgs(icon);
			this.setIcon(this.icon);
			if (!showBorders) {
				this.setBorder(null);
			}
			this.setFocusPainted(showFocus);
			this.setOpaque(transparent);
		}

		public Icon getButtonIcon() {
			return this.getIcon();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// row is a view row converted to its data row; column is passed on as the renderer
			// received it.
			CellFormat format = getCellFormat(tableModel.getRealRow(row), column);
			applyCellFormatToComponent(this, format, value, row, column, isSelected, hasFocus);
			
			return this;
		}
		
		public void removeMediaOtions() {
			// Rebuilds the icon from the original arguments, undoing any scaling.
			this.mediaOtionsSet = false;
			this.icon = getIconFromArgs(iconArgs);
			this.setIcon(this.icon);
		}
		
		private ImageIcon resizeImage(ImageIcon original) {
			// If no media options have been set, the image is returned as it came in
			if (!this.mediaOtionsSet) {
				return original;
			}
			// With width 16: a 24-pixel-wide icon is scaled under "reduce" but left alone under
			// "enlarge"; under "reduce/enlarge" every icon is scaled; "crop" and any other option
			// return the icon unchanged.
			ImageIcon scaledImage = original;
			
			// reduce the image
			if (mediaOptions.equalsIgnoreCase("reduce") && (original.getIconWidth() > width)) {
				// The height limit keeps the scaled icon inside the row.
				scaledImage = ImageLoader.resizeImageIcon(original, width, maxHeight, keepProportions);				
			}
			// enlarge the image
			else if (mediaOptions.equalsIgnoreCase("enlarge") && (original.getIconWidth() < width)) {
				scaledImage = ImageLoader.resizeImageIcon(original, width, maxHeight, keepProportions);				
			}
			// reduce or enlarge the image
			else if (mediaOptions.equalsIgnoreCase("reduce/enlarge")) {
				scaledImage = ImageLoader.resizeImageIcon(original, width, maxHeight, keepProportions);		
			}
			
			return scaledImage;
		}
		
		/**
		 * 
		 * @param mediaOptions String; must be "none", "crop", "reduce", "enlarge" or "reduce/enlarge"
		 * @param width int; maximum width a picture can use
		 * @param keepProportions boolean; if a width is set, proportions can still changed or kept equal
		 */
		public void setMediaOptions(String mediaOptions, int width, boolean keepProportions) {
			// The options are stored first because resizeImage reads them from the fields.
			this.mediaOptions = mediaOptions;
			this.width = width;
			this.keepProportions = keepProportions;
			this.mediaOtionsSet = true;
			// Scaling always starts from the unscaled icon field, so repeated calls do not shrink
			// an already shrunk image.
			this.setIcon(resizeImage(icon));
		}
	}
	
	/**
	 * Date cell editor that shows the date on a button; a click opens a JDateChooser dialog and
	 * the chosen date, or null after "clear", becomes the cell value.
	 */
	protected class CalendarEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		protected static final String ACTION = "action";

		private static final long serialVersionUID = -443211740436787199L;
		
		private JButton button;
		JDateChooser chooser;
		private Class<?> dataType = Date.class;
		private Calendar date;
		private String clearButtonText;
		
		/**
		 * clearButtonText is passed on to each chooser built in getTableCellEditorComponent.
		 */
		public CalendarEditor(String clearButtonText) {
			this.clearButtonText = clearButtonText;
			button = new JButton();
			button.addActionListener(this);
			button.setActionCommand(ACTION);
			button.setOpaque(true);
			button.setBorder(null);
		}
		
		public void actionPerformed(ActionEvent e) {

			if (ACTION.equals(e.getActionCommand())) {
				Calendar chosenDate;
				// The dialog opens on the cell's date, or on today when the cell is empty.
				if (this.date != null) {
					chosenDate = (Calendar) this.date.clone();
				} 
				else {
					chosenDate = Calendar.getInstance();
				}
				// The day of the start date is pre-selected in the chooser.
				chooser.daySelected(chosenDate.get(Calendar.DAY_OF_MONTH));

				String dateString = SimpleDateFormat.getDateInstance().format(new Date(chosenDate.getTimeInMillis()));

				// The dialog title comes from the "servoy.datechooser.title" message with the
				// formatted start date as its argument.
				int result = chooser.showDialog(table, Messages.getString("servoy.datechooser.title", new Object[] { dateString }));

				// 2 = OK, 16 = clear
				if (result == JDateChooser.ACCEPT_OPTION) {
					// The chosen Calendar becomes the value, and dataType switches to Date, so the
					// value handed back after a pick is a java.util.Date.
					Calendar selectedDate = chooser.getSelectedDate();
					this.date = selectedDate;
					dataType = Date.class;
				} 
				else if (result == JDateChooser.CLEAR_OPTION) {
					// Clearing also drops dataType, and getCellEditorValue then returns null.
					this.date = null;
					dataType = null;
				}
				
				// Editing stops whatever the result; after a cancel, the date read in
				// getTableCellEditorComponent is handed back unchanged.
				fireEditingStopped();
			}
		}

		public Object getCellEditorValue() {
			// The value is returned in the type recorded for the cell: Calendar, Timestamp or
			// Date.
			if (date == null) {
				return null;
			}
			if (dataType == Calendar.class) {
				return date;
			}
			if (dataType == Timestamp.class) {
				return new Timestamp(date.getTimeInMillis());
			}
			if (dataType == Date.class) {
				return new Date(date.getTimeInMillis());
			}
			return date;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The merged format is looked up with the data row and the model column.
			CellFormat format = getCellFormat(tableModel.getRealRow(row), table.convertColumnIndexToModel(column));

			// The row background hook runs first so that format colours set below override it.
			setBackgroundForRow(button, row, isSelected, column);
			
			// Set the cell font, if defined
			if ((format != null) && (format.getFont() != null)) {
				button.setFont(format.getCellFont());
			} 
			// Set the cell background color if defined
			if ((format != null) && (format.getBgcolor() != null)) {
				button.setBackground(format.getCellBgcolor());
			} 
			// Set the cell foreground color if defined
			if ((format != null) && (format.getFgcolor() != null)) {
				button.setForeground(format.getCellFgcolor());
			} 
			
			// The content area is not filled and no focus painting is shown, so the button reads
			// as plain cell text.
			button.setContentAreaFilled(false);
			button.setFocusPainted(false);
			
			// The button shows the cell value in the cell's date format; the value is read through
			// the table and cast to Date.
			if (format != null && format.getCellDateFormat() != null) {
				Object cellvalue = table.getValueAt(row, column);
				if (cellvalue != null) {
					String dateValue = format.getCellDateFormat().format((Date) cellvalue);
					button.setText(dateValue);
				}
				else {
					button.setText(null);
				}
			}

			// Timestamp is tested before Date because Timestamp extends Date and would otherwise
			// be recorded as a plain Date.
			if (value instanceof Timestamp) {
				dataType = Timestamp.class;
				date = Calendar.getInstance();
				date.setTimeInMillis(((Timestamp) value).getTime());
			} 
			else if (value instanceof Date) {
				dataType = Date.class;
				date = Calendar.getInstance();
				date.setTimeInMillis(((Date) value).getTime());
			} 
			else if (value instanceof Calendar) {
				dataType = Calendar.class;
				date = Calendar.getInstance();
				date.setTimeInMillis(((Calendar) value).getTimeInMillis());
			} 
			else if (value == null) {
				date = null;
				dataType = null;
			}
			
			// The chooser starts at the cell's date, or at today when the cell is empty.
			Calendar chosenDate;
			if (this.date != null) {
				chosenDate = (Calendar) this.date.clone();
			} 
			else {
				chosenDate = Calendar.getInstance();
			}
			
			// A fresh chooser is built for every edit, seeded with that date and the clear button
			// name.
			chooser = new JDateChooser(chosenDate, clearButtonText);
			
			return button;
		}
	}
	
	/**
	 * Checkbox editor that stores 1 for checked and 0 for unchecked; any click stops editing, so
	 * one click toggles and commits the value.
	 */
	protected class CheckboxEditorOld extends AbstractCellEditor implements ActionListener, TableCellEditor {

		private static final long serialVersionUID = -2421014799619760693L;
		private JCheckBox editorComponent;

	    public CheckboxEditorOld() {
	    	createEditor();
	    }
	   
	    public void actionPerformed(ActionEvent e) {
	    	stopCellEditing();
	    }

	    private void createEditor() {
	    	// The checkbox is centred and reports its clicks to this editor.
	    	editorComponent = new JCheckBox();
	    	editorComponent.addActionListener(this);
	    	editorComponent.setHorizontalAlignment(JCheckBox.CENTER);
	    }
	    
	    /**
	     * Returns the value contained in the editor.
	     * @return the value contained in the editor
	     */
	    public Object getCellEditorValue() {
	    	// The value is always an Integer, never a Boolean.
	    	if (editorComponent.isSelected())
	    		return Integer.valueOf(1);
	    	else
	    		return Integer.valueOf(0);
	    }

	    /**
	     * Sets the value of this cell.
	     * @param value the new value of this cell
	     */
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Colours follow the table's selection colours when the row is selected, so the editor
			// matches the row around it.
			editorComponent.setFont(table.getFont());
			if (isSelected) {
				editorComponent.setForeground(table.getSelectionForeground());
				editorComponent.setBackground(table.getSelectionBackground());
			}
			else {
				editorComponent.setForeground(table.getForeground());
				editorComponent.setBackground(table.getBackground());
			}
			// Utils.getAsBoolean turns the cell value, such as 1 or 0, into the checked state.
			editorComponent.setSelected(Utils.getAsBoolean(value));
	    	return editorComponent;
	    }

		
	}
	
	/**
	 * Colour cell editor: a click opens a modal colour chooser, and the chosen colour is written
	 * back as a hex string.
	 */
	public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		protected static final String EDIT = "edit";

		private static final long serialVersionUID = 6592523217806249357L;
		
		JButton button;
	    JColorChooser colorChooser;
	    Color currentColor;
	    JDialog dialog;
	    private boolean showBorders = false;
	    private boolean showColorString = true; 
	    private boolean showFocus = false;

	    /**
	     * The button's border is not painted so the cell reads as a colour block.
	     */
	    public ColorEditor(boolean showColorString) {
	    	this.showColorString = showColorString;
	    	button = new JButton();
	        button.setActionCommand(EDIT);
	        button.addActionListener(this);
	        button.setBorderPainted(false);

	        //Set up the dialog that the button brings up.
	        colorChooser = new JColorChooser();
	        // Falls back to a fixed English title when the message lookup gives null.
	        String title = Messages.getString("servoy.colorchooser.title");
	        if (title == null) {
		        title = "Pick a Color";
	        }
	        
			// The dialog is built once, modal, with this editor as the OK listener and no cancel
			// listener.
			dialog = JColorChooser.createDialog(button, title, true, colorChooser, this, null);
	    }

	    /**
	     * Handles events from the editor button and from
	     * the dialog's OK button.
	     */
	    public void actionPerformed(ActionEvent e) {
	        // A click on the cell shows the dialog preset to the cell's colour.
	        if (EDIT.equals(e.getActionCommand())) {
	            //The user has clicked the cell, so bring up the dialog.
	            button.setBackground(currentColor);
	            // The modal dialog blocks here until it is closed; the OK branch below runs during
	            // that time.
	            colorChooser.setColor(currentColor);
	            dialog.setVisible(true);

	            fireEditingStopped(); //Make the renderer reappear.

	        } else if (e.getActionCommand().equals("OK")) { //User pressed dialog's "OK" button.
	            // Reached from the dialog's OK button while setVisible above is still blocked, so
	            // currentColor is updated before editing stops; after cancel it keeps the cell's
	            // old colour, which is then written back.
	            currentColor = colorChooser.getColor();
	        }
	    }

	    //Implement the one CellEditor method that AbstractCellEditor doesn't.
	    public Object getCellEditorValue() {
	        // Hex string of currentColor, the form ColorRenderer parses back.
	        return PersistHelper.createColorString(currentColor);
	    }

	    //Implement the one method defined by TableCellEditor.
	    public Component getTableCellEditorComponent(JTable table, Object value,
	                                                 boolean isSelected,
	                                                 int row,
	                                                 int column) {
	    	// The format is applied to the button so the editor looks like the rendered cell
	    	// before the colour is set.
	    	CellFormat format = getCellFormat(tableModel.getRealRow(row), column);

			applyCellFormatToComponent(button, format, value, row, column, isSelected, true);

			
	    	// String values are parsed as colours; any other value is cast to Color, so the cell
	    	// must hold a colour string, a Color or null.
	    	if (value instanceof String) {
	    		currentColor = PersistHelper.createColor((String) value);
	    	}
	    	else {
	    		currentColor = (Color) value;
	    	}
	    	
			// With showColorString on, the button shows the hex value on top of the colour.
			if (showColorString) {
				button.setText(PersistHelper.createColorString(currentColor));
			}
    		if (currentColor != null) {
	    		button.setBackground(currentColor);
    		}
			button.setContentAreaFilled(showBorders);
			button.setFocusPainted(showFocus);

	        return button;
	    }
	}

	/**
	 * Renders a colour cell as its colour, optionally with the hex text, on top of
	 * DefaultRenderer's formatting.
	 */
	public class ColorRenderer extends DefaultRenderer {
		
		private static final long serialVersionUID = 4454862270982729394L;
		
		private boolean showColorString = true;

		public ColorRenderer(boolean showColorString) {
			super();
			this.showColorString = showColorString;
			setOpaque(true);
		}

		/**
		 * DefaultRenderer runs first for fonts, borders and text; the colour is applied afterwards
		 * so it wins.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// There are no row and column settings for colors... but optionally table cell and column settings like BgColor, FgColor, Font, DateFormat, ...
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			Color color;
			if (value instanceof String) {
				color = PersistHelper.createColor((String) value);
			}
			else {
				color = (Color) value;
			}
			
			// The cell's own colour overrides everything DefaultRenderer set; only a missing or
			// unparsable colour falls back to the row background hook.
			if (color != null) {
				setBackground(color);	
			}
			else {
				setBackgroundForRow(this, row, isSelected, column);
			}
			// The text DefaultRenderer set, the colour string, is kept unless showColorString is
			// false.
			if (!showColorString) {
				setText(null);
			}
			return this;
		}
	}
	
	/**
	 * Combobox editor over a value list: the combo shows display values and the cell gets the
	 * matching real value.
	 */
	protected class ComboBoxEditorOld extends DefaultCellEditor {
		
		private static final long serialVersionUID = -2248919207674836010L;
		
		/**
		 * dataType is the key type the value list uses, so cell values can be normalised before
		 * lookup.
		 */
		private Class<?> dataType;
		private HashMap<Object, Object> displayList = new HashMap<Object, Object>();
		private HashMap<Object, Object> returnList = new HashMap<Object, Object>();
		
		public ComboBoxEditorOld(Object[] displayItems) {
			this(displayItems, displayItems);
		}
		
		public ComboBoxEditorOld(Object[] displayItems, Object[] returnItems) {
			super(new JComboBox(displayItems));
			
			// The helper returns [key type, real-to-display map, display-to-real map], which fill
			// dataType, returnList and displayList.
			Object[] valueListCheckResult = TableBeanUtils.createValueListHashMap(returnItems, displayItems);
			returnList = (HashMap<Object, Object>) valueListCheckResult[1];
			displayList = (HashMap<Object, Object>) valueListCheckResult[2];
			dataType = (Class<?>) valueListCheckResult[0];
		}
		
		/**
		 * Normalises a cell value to the key type: Double keys take doubleValue, Date keys take
		 * epoch milliseconds, anything else is compared as a string.
		 */
		private Object convertValue(Object value) {
			if (value == null) {
				return null;
			}
			if (dataType == Double.class) {
				return ((Number) value).doubleValue();
			}
			else if (dataType == Date.class) {
				return ((Date) value).getTime();
			}
			else {
				return value.toString();
			}
		}
		
		public Object getCellEditorValue() {
			// The selected item is a display value; displayList maps it back to its real value,
			// and an item not in the list gives null.
			Object value = super.getCellEditorValue();
			// translate the selected display item back to its real value
			Object returnValue = displayList.get(value);
			return returnValue;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			JComboBox combo = (JComboBox) getComponent();

			// The combo shares the column renderer's list renderer, so items are aligned the same
			// way in the editor.
			TableCellRenderer tcr = table.getCellRenderer(row, column);
			if (tcr instanceof ComboBoxRenderer) {
				combo.setRenderer(((ComboBoxRenderer) tcr).getListRenderer());
			}
			
			// Normalising lets an Integer 3 match a Double key 3.0 and a Date match a millisecond
			// key.
			Object convertedValue = convertValue(value);
			
			// The real value is translated to its display item, which is then selected; a value
			// with no entry selects null.
			Object displayItem = returnList.get(convertedValue);
			combo.setSelectedItem(displayItem);
			
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}
	
	/**
	 * Renders a value-list cell as a combobox showing the display value for the cell's real value.
	 */
	protected class ComboBoxRendererOld extends JComboBox implements TableCellRenderer {
		
		private static final long serialVersionUID = 2302783995792851342L;

		/**
		 * Starts left-aligned; each paint updates the alignment from the cell's format.
		 */
		private AlignedListCellRenderer comboRenderer = new AlignedListCellRenderer(SwingConstants.LEFT);
		private Class<?> dataType;
		private HashMap<Object, Object> valueList = new HashMap<Object, Object>();
		
		public ComboBoxRendererOld(Object[] displayItems, Object[] returnItems) {
			super(displayItems);
			Object[] valueListCheckResult = TableBeanUtils.createValueListHashMap(returnItems, displayItems);
			valueList = (HashMap<Object, Object>) valueListCheckResult[1];
			dataType = (Class<?>) valueListCheckResult[0];
			setRenderer(comboRenderer);
		}
		
		/**
		 * Same normalisation as the combobox editor: doubles, epoch milliseconds, or the string
		 * form.
		 */
		private Object convertValue(Object value) {
			if (value == null) {
				return null;
			}
			if (dataType == Double.class) {
				return((Number) value).doubleValue();
			}
			else if (dataType == Date.class) {
				return ((Date) value).getTime();
			}
			else {
				return value.toString();
			}
		}
		
		public DefaultListCellRenderer getListRenderer() {
			return comboRenderer;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// The format is looked up with the data row and model column, then applied to the
			// combo itself.
			CellFormat format = getCellFormat(tableModel.getRealRow(row), table.convertColumnIndexToModel(column));
			Object convertedValue = convertValue(value);
			Object valueToSelect = valueList.get(convertedValue);
			setSelectedItem(valueToSelect);
			
			applyCellFormatToComponent(this, format, valueToSelect, row, column, isSelected, hasFocus);
			// Alignment is applied to the list renderer, which draws the selected item inside the
			// combo.
			if ((format != null) && (format.getAlignment() != null)) {
				comboRenderer.setAlign(format.getAlignment().intValue());
			}
			
			return this;
		}
		
		/**
		 * List cell renderer whose horizontal alignment can be changed after it is created.
		 */
		private class AlignedListCellRenderer extends DefaultListCellRenderer {

			private static final long serialVersionUID = 4717905689197880623L;
			private int align;

			public AlignedListCellRenderer(int align) {
				this.align = align;
			}

			/**
			 * The label built by the default list renderer gets the stored alignment on each call.
			 */
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				lbl.setHorizontalAlignment(align);

				return lbl;
			}

			public void setAlign(int align) {
				this.align = align;
			}

		}
	}
	
	/**
	 * Text field editor that defers to a format's own editor when one is set.
	 */
	protected class DefaultEditor extends DefaultCellEditor {
		
		private static final long serialVersionUID = -5739230210348088301L;

		public DefaultEditor() {
            super(new JTextField());
            // Editing starts on a single click instead of JTable's default double click.
            this.setClickCountToStart(1);
        }
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			
			System.out.println("getTableCellEditorComponent called");
			
			// The merged format is looked up with the data row and the model column.
			CellFormat format = getCellFormat(tableModel.getRealRow(row), table.convertColumnIndexToModel(column));
			
			Component cell;
			// applyCellFormat is already done in layered components (e.g. DefaultRenderer)
			if (format.getEditor() != null) {
				System.out.println("custom editor found");
				TableCellEditor editor = format.getEditor();
				System.out.println("received an editor of type " + editor.getClass().getName());
				cell = editor.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			else {
				cell = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			 
			return cell;
		}
	}
	
	/**
	 * Main renderer: default text rendering first, then the merged format, optional format
	 * renderer, date and number formatting, image display and alignment.
	 */
	public class DefaultRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -4184388461969846839L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// super sets text, colours and font from the value and selection first; everything
			// below refines that result.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// The merged format for the data row and model column.
			CellFormat format = getCellFormat(tableModel.getRealRow(row), table.convertColumnIndexToModel(column));			
			
			JComponent c = this;
			
			// A format with its own renderer supplies the component that is returned, and the
			// format is applied to it.
			if (format != null && format.getRenderer() != null) {
				TableCellRenderer renderer = format.getRenderer();
				c = (JComponent) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
			
			// Applied to whichever component will be returned, so cell colours, fonts and borders
			// show on custom renderers too.
			applyCellFormatToComponent(c, format, value, row, column, isSelected, hasFocus);
			
			// A text area renderer may adjust the row's height to fit its wrapped text.
			if (format != null && format.getRenderer() != null && format.getRenderer() instanceof TextAreaRenderer) {
				TextAreaRenderer renderer = (TextAreaRenderer) format.getRenderer();
				renderer.setCustomRowHeight(table, row, column);
			}
			
			// A date cell with a cell date format shows the formatted text instead of the default
			// rendering.
			if (format != null && format.getCellDateFormat() != null && value != null && value instanceof Date) {
				String dateValue = format.getCellDateFormat().format((Date) value);
				setText(dateValue);
			}
			
			// A number cell with a cell number format shows the formatted text in the same way.
			if (format != null && format.getCellNumberFormat() != null && value != null && value instanceof Number) {
				String numberValue = format.getCellNumberFormat().format((Number) value);
				setText(numberValue);
			}
			
			// Display BLOB column as picture if possible
			ImageIcon icon = null;
			// Byte arrays, such as BLOB columns, are shown as images and their text is cleared.
			if ((value != null) && (value instanceof byte[])) {
				icon = new ImageIcon((byte[]) value);
				icon = resizeImage(icon, format, row);
				
				this.setText(null);
			}
			// Display image if a media column is asked for
			if ((value != null) && (value instanceof String) && (((String) value).toLowerCase().contains("media://"))) {
				icon = getIconFromArgs((String) value);
				icon = resizeImage(icon, format, row);
				
				this.setText(null);
			}
			// Called for every cell, so a null icon clears the image left by the previous cell
			// this shared renderer painted.
			this.setIcon(icon);

			
			// Alignment is only changed when the format sets it.
			if (format != null) {
				if (format.getAlignment() != null) {
					setHorizontalAlignment(format.getAlignment().intValue());
				}
				if (format.getVerticalAlignment() != null) {
					setVerticalAlignment(format.getVerticalAlignment().intValue());
				}
			}
			return c;
		}
		
		/**
		 * Scales only when media options other than "crop" or a maximum width are set; otherwise
		 * the image is returned unchanged.
		 */
		private ImageIcon resizeImage(ImageIcon original, CellFormat format, int row) {
			// Only scale if media options other than crop or a maximum width have been set
			if ((format.getMediaOptions() != null && !format.getMediaOptions().equalsIgnoreCase("crop")) || format.getMediaMaxWidth() != null) {
				String mediaOptions = format.getMediaOptions();
				// The height limit is the row's current height less 2, so rows given a larger
				// height allow taller images.
				int maxHeight = table.getRowHeight(row) - 2;
				int width = format.getMediaMaxWidth().intValue();
				
				// default for media scaling is keeping all proportions unchanged, so a picture is resized proportionally
				boolean keepProportions = true;
				// A format that states keepProportions explicitly overrides the default of keeping
				// them.
				if (format.getMediaKeepProportions() != null) {
					keepProportions = format.getMediaKeepProportions().booleanValue();
				}
				
				// Example with row height 20, maximum width 16 and "reduce": a 32x32 image is
				// scaled to fit 16 by 18 keeping proportions, giving 16x16; an 8x8 image is left
				// as it is.
				ImageIcon scaledImage = original;
				
				// reduce the image
				if (mediaOptions.equalsIgnoreCase("reduce") && (original.getIconWidth() > width)) {
					scaledImage = ImageLoader.resizeImageIcon(original, width, maxHeight, keepProportions);				
				}
				// enlarge the image
				else if (mediaOptions.equalsIgnoreCase("enlarge") && (original.getIconWidth() < width)) {
					scaledImage = ImageLoader.resizeImageIcon(original, width, maxHeight, keepProportions);				
				}
				// reduce or enlarge the image
				else if (mediaOptions.equalsIgnoreCase("reduce/enlarge")) {
					scaledImage = ImageLoader.resizeImageIcon(original, width, maxHeight, keepProportions);		
				}
				
				return scaledImage;
			}
			return original;
		}
	}
	
	/**
	 * TableMouseAdapter holds all methods and properties for handling events on a TableArea 
	 *
	 */
	protected class TableMouseAdapter extends MouseAdapter {
		
		/**
		 * Set through the constructor or setDoubleClickMethod; null disables double-click
		 * handling.
		 */
		private Function doubleClickMethod;
		/**
		 * The last clicked row that ended up selected, or -1.
		 */
		private int lastRow;

		public TableMouseAdapter() {}
		
		/**
		 * Used by js_setOnDoubleClickMethod when no adapter exists yet.
		 */
		public TableMouseAdapter(Function doubleClickMethod) {
			this.doubleClickMethod = doubleClickMethod;
		}
		
		public void mouseClicked(MouseEvent e) {
			int row = table.rowAtPoint(e.getPoint());
			// Clicks below the last row reset lastRow and do nothing else.
			if (row == -1) {
				lastRow = -1;
				return;
			}

			// Ctrl-click handling applies only to tableType 3, multiple selection.
			if (e.isControlDown() && tableType == 3) {
				
				if (dndHandler == null) {
					// Without drag and drop, ctrl-click toggles the clicked row in or out of the
					// selection.
					if (table.isRowSelected(row)) {
						table.getSelectionModel().removeSelectionInterval(row, row);
					}
		    		else {
						table.getSelectionModel().addSelectionInterval(row, row);
		    		}
				}
				else {
					if (!table.isRowSelected(row)) {
						table.getSelectionModel().removeSelectionInterval(row, row);
					}
					else {
						table.getSelectionModel().addSelectionInterval(row, row);	
					}
				}
			}
			
			// Row and column are converted to data row and model column before the merged format
			// is looked up, as getCellFormat expects.
			int column = table.columnAtPoint(e.getPoint());
			
			TableSorter tbs = (TableSorter) table.getModel();
			int realRow = tbs.modelIndex(row);
			int realColumn = table.getColumnModel().getColumn(column).getModelIndex();
			
			CellFormat cellFormat = getCellFormat(realRow, realColumn);
			
			// Only one action runs per click, in this priority: the cell's on-action method, then
			// the date picker, then the double-click method.
			if (cellFormat != null && cellFormat.getCellOnActionMethod() != null) {
				Object[] args = createOnActionArguments(realRow, realColumn);
				String[] methodComponents = cellFormat.getCellOnActionMethod();
				TableBeanUtils.executeMethod(methodComponents[0], methodComponents[1], args);
			}
			else if (cellFormat != null && cellFormat.getUseDatePicker()) {
				
				// The picker opens on the cell's date, or on today when the cell holds no Date.
				Object cellValue = table.getValueAt(row, column);
				Calendar chosenDate = Calendar.getInstance();
				if (cellValue instanceof Date) {
					chosenDate.setTimeInMillis(((Date) cellValue).getTime());
				}
				
				JDateChooser chooser;
				// The clear button is only offered when the format names one.
				if (cellFormat.getDatePickerClearButtonName() != null) {
					chooser = new JDateChooser(chosenDate, cellFormat.getDatePickerClearButtonName());
				}
				else {
					chooser = new JDateChooser(chosenDate);
				}
				chooser.daySelected(chosenDate.get(Calendar.DAY_OF_MONTH));

				String dateString = SimpleDateFormat.getDateInstance().format(new Date(chosenDate.getTimeInMillis()));

				// The dialog title comes from the "servoy.datechooser.title" message with the
				// formatted start date.
				int result = chooser.showDialog(table, Messages.getString("servoy.datechooser.title", new Object[] { dateString }));

				Date selectedDate = chosenDate.getTime();
				
				// 2 = OK, 16 = clear
				if (result == JDateChooser.ACCEPT_OPTION) {
					// The picked date is written to the cell at its view position.
					selectedDate = chooser.getSelectedDate().getTime();
					table.setValueAt(selectedDate, row, column);
				} 
				else if (result == JDateChooser.CLEAR_OPTION) {
					// Clear writes null into the cell; any other result, such as cancel, leaves
					// the cell unchanged.
					selectedDate = null;
					table.setValueAt(selectedDate, row, column);
				}
			}
			else if (e.getClickCount() == 2 && doubleClickMethod != null) {
				// Double click only fires when the cell has neither an on-action method nor a date
				// picker; the script receives the 1-based data row and model column.
				Object[] args = createDoubleClickArguments(realRow, realColumn);
				TableBeanUtils.executeMethod(doubleClickMethod, args);
			}
			
			// lastRow keeps the clicked row only when it is selected after the click; otherwise it
			// is reset to -1.
			if (table.getSelectedRow() != -1 && table.isRowSelected(row)) {
				this.lastRow = row;
				return;
			}
			
			this.lastRow = -1;
		}
		
		/**
		 * Replaces the method without touching the listener registration.
		 */
		public void setDoubleClickMethod(Function doubleClickMethod) {
			this.doubleClickMethod = doubleClickMethod;
		}
	}
	
	/**
	 * Renders the display value of a value list in place of the cell's real value, using all of
	 * DefaultRenderer's formatting.
	 */
	protected class ValueListRendererOld extends DefaultRenderer {

		private static final long serialVersionUID = -4342482875382596358L;
		private Class<?> dataType;
		private HashMap<Object, Object> valueList = new HashMap<Object, Object>();

		public ValueListRendererOld(Object[] displayValues, Object[] returnValues) {
			super();
			
			// Index 1 of the helper's result maps real values to display values, as in
			// ComboBoxRendererOld.
			Object[] valueListCheckResult = TableBeanUtils.createValueListHashMap(returnValues, displayValues);
			valueList = (HashMap<Object, Object>) valueListCheckResult[1];
			dataType = (Class<?>) valueListCheckResult[0];
		}
		
		/**
		 * Same normalisation as the combobox classes, so numeric, date and string keys match the
		 * cell value.
		 */
		private Object convertValue(Object value) {
			if (value == null) {
				return null;
			}
			
			if (dataType == Double.class) {
				return((Number) value).doubleValue();
			}
			else if (dataType == Date.class) {
				return ((Date) value).getTime();
			}
			else {
				return value.toString();
			}
		}
		
		public Component getTableCellRendererComponent(JTable table, Object realValue, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// The real value is normalised and translated to its display value before
			// DefaultRenderer draws it; a value not in the list is passed on as null and shows as
			// empty text.
			Object convertedValue = convertValue(realValue);
			Object valueToSelect = valueList.get(convertedValue);
			
			return super.getTableCellRendererComponent(table, valueToSelect, isSelected, hasFocus, row, column);
		}

	}
}
