/*
 * Holds the display and editing settings for one table cell or column. These cover colors, fonts,
 * border, alignment, date and number patterns, media scaling and an action method, plus the Swing
 * renderer and editor that some settings install. Scripts reach it through the public js_ methods,
 * which delegate to protected methods that the rest of the package also calls; colors, fonts and
 * borders arrive as strings and are turned into objects by the platform helpers, and back into
 * strings on the way out. Null fields mean "not set", which lets merge and mergeToNew layer one
 * format over another and lets getAsStyle write only what was set. getAsStyle and
 * populateFromStyle convert to and from a brace-delimited "key: value;" text, and setName keeps
 * the format registered under its name in TableGrid.knownCellFormats.
 */
package com.norsania.plugin.norsania;

import com.norsania.plugin.norsania.editor.CheckboxEditor;
import com.norsania.plugin.norsania.editor.ComboBoxEditor;
import com.norsania.plugin.norsania.editor.DateEditor;
import com.norsania.plugin.norsania.editor.NumberEditor;
import com.norsania.plugin.norsania.editor.TextAreaEditor;
import com.norsania.plugin.norsania.renderer.CheckboxRenderer;
import com.norsania.plugin.norsania.renderer.ComboBoxRenderer;
import com.norsania.plugin.norsania.renderer.TextAreaRenderer;
import com.norsania.plugin.norsania.renderer.ValueListRenderer;
import com.servoy.j2db.dataprocessing.IDataSet;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.ComponentFactoryHelper;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.mozilla.javascript.Function;

/**
 * Implements the platform's IScriptObject contract; getToolTip, getParameterNames, getSample,
 * getAllReturnedTypes and isDeprecated answer the scripting layer's questions about its members.
 */
public class CellFormat implements IScriptObject {

	private Number _alignment;
	private Color _bgcolor;
	private Border _border;
	private Color _columnSelectionBgcolor;
	private Color _columnSelectionFgcolor;
	private Font _columnSelectionFont;
	/**
	 * Pattern used while editing, set only when setDateFormat receives the "display|edit" form;
	 * getDateFormat joins it back to the display pattern with "|".
	 */
	private SimpleDateFormat _dateEditFormat;
	private SimpleDateFormat _dateFormat;
	private String _datePickerClearButtonName;
	/**
	 * Replaced by setDateFormat, setNumberFormat and the checkbox, text-area, combobox and
	 * value-list setters, so the latest of those calls decides how the cell is edited.
	 */
	private TableCellEditor _editor;
	private Color _fgcolor;
	private Font _font;
	/**
	 * Tri-state: null means not set, so merge leaves the target's value alone and getAsStyle omits
	 * the line; the other Boolean fields below follow the same rule.
	 */
	private Boolean _isEditable = null;
	private Boolean _mediaKeepProportions = null;
	private Number _mediaMaxWidth;
	private String _mediaOptions;
	/**
	 * Assigned directly here and by the String constructor, neither of which adds the format to
	 * TableGrid.knownCellFormats; setName is the method in this class that registers it.
	 */
	private String _name = "noname";
	private DecimalFormat _numberEditFormat;
	private DecimalFormat _numberFormat;
	/**
	 * The Function handed in by a script; getAsStyle and js_getOnActionMethod read only the two
	 * name fields below, which the string-based setters fill without touching this one.
	 */
	private Function _onActionMethod;
	private String _onActionMethodFormName = null;
	private String _onActionMethodMethodName = null;
	/**
	 * Its class decides what getIsCheckbox, getIsTextArea and getCombobox report and whether
	 * setEditable forces the cell read-only.
	 */
	private TableCellRenderer _renderer;
	private Color _selectionBgcolor;
	private Color _selectionFgcolor;
	private Font _selectionFont;
	/**
	 * Non-null from the start, so getAsStyle always writes a textIndent line and merge nearly
	 * always copies the other format's indent; setDefaults raises it to 4.
	 */
	private Number _textIndent = 2;
	private Boolean _useDatePicker = null;
	private Number _verticalAlignment;

	/**
	 * Every field keeps its declared default: name "noname", text indent 2 and everything else
	 * null.
	 */
	public CellFormat() {
		super();
	}

	public CellFormat(boolean setDefaults) {
		// With true, sets a medium date-time pattern and the default number format for the default
		// locale, alignment 2 (left) and an indent of 4.
		if (setDefaults) setDefaults();
	}
	
	/**
	 * Creates a cell format that copies the basic properties of another cell format.
	 */
	public CellFormat(CellFormat format) {
		// Copies only the basic look and formatting fields, by reference; name, renderer, editor,
		// edit patterns, media settings, action method, text indent, vertical alignment and
		// column-selection styling stay at their defaults.
		_alignment = format._alignment;
		_bgcolor = format._bgcolor;
		_border = format._border;
		_fgcolor = format._fgcolor;
		_font = format._font;
		_isEditable = format._isEditable;
		_selectionBgcolor = format._selectionBgcolor;
		_selectionFgcolor = format._selectionFgcolor;
		_selectionFont = format._selectionFont;
		_dateFormat = format._dateFormat;
		_numberFormat = format._numberFormat;
		_useDatePicker = format._useDatePicker;
		_datePickerClearButtonName = format._datePickerClearButtonName;
	}
	
	public CellFormat(String name) {
		_name = name;
	}

	/**
	 * This method clones this CellFormat object.
	 */
	@Override
	public CellFormat clone() {
		// Copies every field by reference, so the clone shares its renderer, editor, Border, Font
		// and format objects with this one. The setters replace these objects rather than change
		// them, so later setter calls on either copy stay separate.
		CellFormat clone = new CellFormat();
		clone._alignment = _alignment;
		clone._bgcolor = _bgcolor;
		clone._border = _border;
		clone._columnSelectionBgcolor = _columnSelectionBgcolor;
		clone._columnSelectionFgcolor = _columnSelectionFgcolor;
		clone._columnSelectionFont = _columnSelectionFont;
		clone._dateEditFormat = _dateEditFormat;
		clone._dateFormat = _dateFormat;
		clone._datePickerClearButtonName = _datePickerClearButtonName;
		clone._editor = _editor;
		clone._fgcolor = _fgcolor;
		clone._font = _font;
		clone._isEditable = _isEditable;
		clone._mediaKeepProportions = _mediaKeepProportions;
		clone._mediaMaxWidth = _mediaMaxWidth;
		clone._mediaOptions = _mediaOptions;
		clone._name = _name;
		clone._numberEditFormat = _numberEditFormat;
		clone._numberFormat = _numberFormat;
		clone._onActionMethod = _onActionMethod;
		clone._onActionMethodFormName = _onActionMethodFormName;
		clone._onActionMethodMethodName = _onActionMethodMethodName;
		clone._renderer = _renderer;
		clone._selectionBgcolor = _selectionBgcolor;
		clone._selectionFgcolor = _selectionFgcolor;
		clone._selectionFont = _selectionFont;
		clone._textIndent = _textIndent;
		clone._useDatePicker = _useDatePicker;
		clone._verticalAlignment = _verticalAlignment;
		return clone;
	}
	
	protected Number getAlignment() {
		return _alignment;
	}
	
	public Class[] getAllReturnedTypes() {
		return null;
	}
	
	public String getAsString() {
		// Builds "key=value; " pairs for a subset of the set properties in a fixed order, then
		// cuts the trailing "; ". With alignment 2 and editable true the buffer holds
		// "alignment=2; isEditable=true; " and the result is "alignment=2; isEditable=true"; with
		// none of these set it is the empty string.
		StringBuffer sb = new StringBuffer();
		
		if (_alignment != null) sb.append("alignment=" + js_getAlignment() + "; ");
		if (_bgcolor != null) sb.append("bgcolor=" + js_getBgcolor() + "; ");
		if (_border != null) sb.append("border=" + js_getBorder() + "; ");
		if (_dateFormat != null) sb.append("dateFormat=" + js_getDateFormat() + "; ");
		if (_datePickerClearButtonName != null) sb.append("datePickerClearButtonName=" + js_getDatePickerClearButtonName() + "; ");
		if (_isEditable != null) sb.append("isEditable=" + js_isEditable() + "; ");
		if (_useDatePicker != null) sb.append("useDatePicker=" + js_isUseDatePicker() + "; ");
		if (_fgcolor != null) sb.append("fgcolor=" + js_getFgcolor() + "; ");
		if (_font != null) sb.append("font=" + js_getFont() + "; ");
		if (_numberFormat != null) sb.append("numberFormat=" + js_getNumberFormat() + "; ");
		if (_selectionBgcolor != null) sb.append("selectionBgcolor=" + js_getSelectionBgcolor() + "; ");
		if (_selectionFgcolor != null) sb.append("selectionFgcolor=" + js_getSelectionFgcolor() + "; ");
		if (_selectionFont != null) sb.append("selectionFont=" + js_getSelectionFont() + "; ");
		
		String details = "";
		if (sb.length() > 0) details = sb.substring(0, sb.length() - 2);
		
		return details;
	}
	
	protected String getBgcolor() {
		return PersistHelper.createColorString(_bgcolor);
	}
	
	protected String getBorder() {
		return ComponentFactoryHelper.createBorderString(_border);
	}
	
	/**
	 * The getCell accessors hand out the raw objects, while getBgcolor, getFgcolor, getFont and
	 * their selection counterparts return the string forms used by scripts and styles.
	 */
	protected Color getCellBgcolor() {
		return _bgcolor;
	}
	
	protected Border getCellBorder() {
		return _border;
	}
	
	protected SimpleDateFormat getCellDateFormat() {
		return _dateFormat;
	}
	
	protected Color getCellFgcolor() {
		return _fgcolor;
	}
	
	protected Font getCellFont() {
		return _font;
	}
	
	protected DecimalFormat getCellNumberFormat() {
		return _numberFormat;
	}
	
	/**
	 * Returns {formName, methodName}, or null when no method name is stored; the form name may be
	 * null, and setOnActionMethod(String[]) accepts the same array back.
	 */
	protected String[] getCellOnActionMethod() {
		if (_onActionMethodMethodName == null) return null;
		return new String[] {_onActionMethodFormName, _onActionMethodMethodName};
	}
	
	protected Color getCellSelectionBgcolor() {
		return _selectionBgcolor;
	}
	
	protected Color getCellSelectionFgcolor() {
		return _selectionFgcolor;
	}
	
	protected Font getCellSelectionFont() {
		return _selectionFont;
	}
	
	/**
	 * Column-selection styling is set and read only through these protected accessors; clone and
	 * merge copy it, but getAsStyle and getAsString do not write it.
	 */
	protected Color getColumnSelectionBgColor() {
		return _columnSelectionBgcolor;
	}
	
	protected Color getColumnSelectionFgColor() {
		return _columnSelectionFgcolor;
	}
	
	protected Font getColumnSelectionFont() {
		return _columnSelectionFont;
	}
	
	/**
	 * Joins display and edit patterns with "|", e.g. "dd.MM.yyyy|ddMMyyyy", which setDateFormat
	 * splits again; an edit pattern without a display pattern yields null.
	 */
	protected String getDateFormat() {
		if (_dateFormat != null && _dateEditFormat != null) {
			return _dateFormat.toPattern() + "|" + _dateEditFormat.toPattern();
		} else if (_dateFormat != null) {
			return _dateFormat.toPattern();
		}
		return null;
	}
	
	protected String getDatePickerClearButtonName() {
		return _datePickerClearButtonName;
	}
	
	protected TableCellEditor getEditor() {
		return _editor;
	}
	
	protected String getFgcolor() {
		return PersistHelper.createColorString(_fgcolor);
	}
	
	protected String getFont() {
		return PersistHelper.createFontString(_font);
	}
	
	/**
	 * Returns TRUE for a CheckboxRenderer and null in every other case, never FALSE; merge relies
	 * on the null to skip the checkbox step, and js_getIsCheckbox maps null to false.
	 */
	protected Boolean getIsCheckbox() {
		if (_renderer == null || !(_renderer instanceof CheckboxRenderer)) return null;
		if (_renderer != null && _renderer instanceof CheckboxRenderer) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike getIsCheckbox, this reports a plain false when no TextAreaRenderer is installed.
	 */
	protected boolean getIsTextArea() {
		if (_renderer == null || !(_renderer instanceof TextAreaRenderer)) return false;
		return true;
	}
	
	protected Boolean getMediaKeepProportions() {
		return _mediaKeepProportions;
	}
	
	protected Number getMediaMaxWidth() {
		return _mediaMaxWidth;
	}
	
	protected String getMediaOptions() {
		return _mediaOptions;
	}
	
	protected String getName() {
		return _name;
	}
	
	/**
	 * Same "|" joining as getDateFormat, so "#,##0.00|0.##" round-trips through setNumberFormat;
	 * only that two-part form ever sets an edit pattern.
	 */
	protected String getNumberFormat() {
		if (_numberFormat != null && _numberEditFormat != null) {
			return _numberFormat.toPattern() + "|" + _numberEditFormat.toPattern();
		} else if (_numberFormat != null) {
			return _numberFormat.toPattern();
		}
		return null;
	}

	/**
	 * Parameter labels for scripting help, null for any method not listed; the combobox and
	 * value-list entries describe the argument forms that setCombobox and setValueList accept.
	 */
	public String[] getParameterNames(String method) {
		if (method.equals("setCombobox")) {
			return new String[]{"JSDataSet values / Object[] displayValues", "[Object[] realValues]"};
		} else if (method.equals("setValueList")) {
			return new String[]{"JSDataSet values / Object[] displayValues", "[Object[] realValues]"};
		} else if (method.equals("merge")) {
			return new String[]{"cellFormatToMerge"};
		} else if (method.equals("mergeToNew")) {
			return new String[]{"cellFormatToMerge"};
		} else if (method.equals("populateFromStyle")) {
			return new String[]{"style"};
		}
		return null;
	}
	
	public TableCellRenderer getRenderer() {
		return _renderer;
	}
	
	public String getSample(String method) {
		return null;
	}
	
	protected String getSelectionBgcolor() {
		return PersistHelper.createColorString(_selectionBgcolor);
	}
	
	protected String getSelectionFgcolor() {
		return PersistHelper.createColorString(_selectionFgcolor);
	}
	
	protected String getSelectionFont() {
		return PersistHelper.createFontString(_selectionFont);
	}
	
	protected Number getTextIndent() {
		return _textIndent;
	}

	/**
	 * Help text keyed by the property or method name as scripting sees it, null for an unknown
	 * name; the alignment texts list the values that setAlignment and setVerticalAlignment keep.
	 */
	public String getToolTip(String method) {
		if (method.equals("alignment")) return "Gets / Sets the text alignment of the cell. Possible values are 2 (left), 0 (center) and 4 (right)";
		if (method.equals("ALIGNMENT_LEFT")) return "Returns the constant for left alignment.";
		if (method.equals("ALIGNMENT_RIGHT")) return "Returns the constant for right alignment.";
		if (method.equals("ALIGNMENT_CENTER")) return "Returns the constant for center alignment.";
		if (method.equals("bgcolor")) return "Gets / Sets the background color of the cell as a color String (for example \"#ffffff\").";
		if (method.equals("border")) return "Gets / Sets the border of the cell as a String that can be copied from Servoy's border property.";
		if (method.equals("dateFormat")) return "Gets / Sets the date format used to format date values.";
		if (method.equals("datePickerClearButtonName")) return "Gets / Sets name of the \"Clear\" button in a date picker dialog.";
		if (method.equals("fgcolor")) return "Gets / Sets the foreground color of the cell as a color String (for example \"#ffffff\").";
		if (method.equals("font")) return "Gets / Sets the font of the cell as a font String (for example \"Tahoma,1,11\").";
		if (method.equals("numberFormat")) return "Gets / Sets the number format used to format number values.";
		if (method.equals("selectionBgcolor")) return "Gets / Sets the background color for selected cells as a color Strring (for example \"#ffffff\").";
		if (method.equals("selectionFgcolor")) return "Gets / Sets the foreground color for selected cells as a color Strring (for example \"#ffffff\").";
		if (method.equals("selectionFont")) return "Gets / Sets the font for selected cells as a font String (for example \"Tahoma,1,11\").";
		if (method.equals("editable")) return "Gets / Sets the editable property of a cell.";
		if (method.equals("useDatePicker")) return "Gets / Sets useDatePicker property of a cell. If true, a date picker dialog pops up if the user wants to edit a date value.";
		if (method.equals("merge")) return "Overrides the properties of this cell format with the ones that are set in the provided cell format.";
		if (method.equals("mergeToNew")) return "Overrides the properties of a clone of this cell format with the ones that are set in the provided cell format and returns a new CellFormat.";
		if (method.equals("verticalAlignment")) return "Gets / Sets the vertical text alignment of the cell. Possible values are 1 (top), 0 (center) and 3 (bottom).";
		if (method.equals("mediaKeepProportions")) return "Gets / Sets keepProportions property of a media cell. If true, images will be scaled proportionally.";
		if (method.equals("mediaMaxWidth")) return "Gets / Sets the maximum width of the image of a media cell.";
		if (method.equals("mediaOptions")) return "Gets / Sets set scaling options for media or button columns. Possible mediaOptions are \"reduce\", \"enlarge\", \"reduce/enlarge\" or \"crop\" (default). For a scaling option the width parameter has to be set. All images are scaled proportionally unless otherwise set.";
		if (method.equals("name")) return "Gets / Sets the name of this CellFormat.";
		if (method.equals("textIndent")) return "Gets / Sets the text indent of this CellFormat.";
		if (method.equals("getAsStyle")) return "Returns a string representation of this CellFormat that can be stored in a database for example. To create a CellFormat from a style, call <b>populateFromStyle</b>.";
		if (method.equals("populateFromStyle")) return "Fills this CellFormat's properties from the given style. See <b>getAsStyle</b> on how to create such as style.";
		if (method.equals("setOnActionMethod")) return "Assigns a method to be fired if the user clicks on a cell.";
		if (method.equals("isCheckbox")) return "Gets / Sets the isCheckbox property of this CellFormat. If <b>true</b>, the value of the cell will be displayed as a checkbox.";
		if (method.equals("isTextArea")) return "Gets / Sets the isTextArea property of this CellFormat. If <b>true</b>, the value of the cell will be displayed as a text area.";
		if (method.equals("setCombobox")) return "Assigns a value list to this CellFormat and displays as a Combobox. The value list can be created just as in Servoy from either a JSDataSet, Object[] displayValues or Object[] displayValues / Object[] returnValues.";
		if (method.equals("setValueList")) return "Assigns a value list to this CellFormat and displays as a text column. If the user starts to edit the cell, a combobox is used. The value list can be created just as in Servoy from either a JSDataSet, Object[] displayValues or Object[] displayValues / Object[] returnValues.";
		if (method.equals("onActionMethod")) return "Assigns an onAction method to this CellFormat. If the user clicks on the cell, the method given will be fired.";
		if (method.equals("clone")) return "Deep clones this CellFormat to a new CellFormat.";
		return null;
	}

	/**
	 * Unlike isUseDatePicker, maps "not set" to false for callers that need a definite answer.
	 */
	protected Boolean getUseDatePicker() {
		if (_useDatePicker != null) return _useDatePicker;
		return false;
	}
	
	protected Number getVerticalAlignment() {
		return _verticalAlignment;
	}

	public boolean isDeprecated(String method) {
		return false;
	}

	protected Boolean isEditable() {
		if (_isEditable == null) return null;
		return _isEditable;
	}
	
	/**
	 * Passes null through, keeping "unset" distinct from false.
	 */
	protected Boolean isUseDatePicker() {
		if (_useDatePicker == null) return null;
		return _useDatePicker;
	}
	
	public Number js_getAlignment() {
		return getAlignment();
	}
	
	/**
	 * Writes the name, then "{", one tab-indented "key: value;" line per set property, then "}". A
	 * default format with alignment 2 gives "noname\n{\n\talignment: 2;\n\ttextIndent: 2;\n}".
	 * populateFromStyle reads this layout back but ignores the name line. Checkbox, text-area,
	 * combobox and value-list state are not written at all.
	 */
	public String getAsStyle() {
		StringBuffer sb = new StringBuffer();
		sb.append(_name);
		sb.append("\n");
		sb.append("{");
		sb.append("\n");
		if (_alignment != null) sb.append("\talignment: " + getAlignment() + ";\n");
		if (_bgcolor != null) sb.append("\tbgcolor: " + getBgcolor() + ";\n");
		if (_border != null) sb.append("\tborder: " + getBorder() + ";\n");
		if (_dateFormat != null) sb.append("\tdateFormat: " + getDateFormat() + ";\n");
		if (_datePickerClearButtonName != null) sb.append("\tdatePickerClearButtonName: " + getDatePickerClearButtonName() + ";\n");
		if (_fgcolor != null) sb.append("\tfgcolor: " + getFgcolor() + ";\n");
		if (_font != null) sb.append("\tfont: " + getFont() + ";\n");
		if (_isEditable != null) sb.append("\tisEditable: " + isEditable() + ";\n");
		if (_mediaKeepProportions != null) sb.append("\tmediaKeepProportions: " + getMediaKeepProportions() + ";\n");
		if (_mediaMaxWidth != null) sb.append("\tmediaMaxWidth: " + getMediaMaxWidth() + ";\n");
		if (_mediaOptions != null) sb.append("\tmediaOptions: " + getMediaOptions() + ";\n");
		if (_numberFormat != null) sb.append("\tnumberFormat: " + getNumberFormat() + ";\n");
		// Written as "form.method" so that populateFromStyle can pass it to the String branch of
		// js_setOnActionMethod.
		if (_onActionMethodMethodName != null) sb.append("\tonActionMethod: " + js_getOnActionMethod() + ";\n");
		if (_selectionBgcolor != null) sb.append("\tselectionBgcolor: " + getSelectionBgcolor() + ";\n");
		if (_selectionFgcolor != null) sb.append("\tselectionFgcolor: " + getSelectionFgcolor() + ";\n");
		if (_selectionFont != null) sb.append("\tselectionFont: " + getSelectionFont() + ";\n");
		if (_textIndent != null) sb.append("\ttextIndent: " + getTextIndent() + ";\n");
		if (_useDatePicker != null) sb.append("\tuseDatePicker: " + isUseDatePicker() + ";\n");
		if (_verticalAlignment != null) sb.append("\tverticalAlignment: " + getVerticalAlignment() + ";\n");
		sb.append("}");
		
		return sb.toString();
	}
	
	public String js_getBgcolor() {
		return getBgcolor();
	}
	
	public String js_getBorder() {
		return getBorder();
	}
	
	public String js_getDateFormat() {
		return getDateFormat();
	}
	
	public String js_getDatePickerClearButtonName() {
		return getDatePickerClearButtonName();
	}

	public String js_getFgcolor() {
		return getFgcolor();
	}

	public String js_getFont() {
		return getFont();
	}
	
	public boolean js_getIsCheckbox() {
		return Boolean.TRUE.equals(getIsCheckbox());
	}
	
	public Boolean js_getMediaKeepProportions() {
		return getMediaKeepProportions();
	}
	
	public Number js_getMediaMaxWidth() {
		return getMediaMaxWidth();
	}
	
	public String js_getMediaOptions() {
		return getMediaOptions();
	}
	
	public String js_getName() {
		return getName();
	}
	
	public String js_getNumberFormat() {
		return getNumberFormat();
	}
	
	/**
	 * Builds "form.method", using "globals." as the prefix when no form name is stored: form
	 * "orders" with method "onClick" gives "orders.onClick", and a null form gives
	 * "globals.onClick".
	 */
	public Object js_getOnActionMethod() {
		if (_onActionMethodMethodName == null) return null;
		
		String result;
		if (_onActionMethodFormName == null) result = "globals."; 
		else result = _onActionMethodFormName + ".";
		result += _onActionMethodMethodName;
		
		return result;
	}
	
	public String js_getSelectionBgcolor() {
		return getSelectionBgcolor();
	}
	
	public String js_getSelectionFgcolor() {
		return getSelectionFgcolor();
	}
	
	public String js_getSelectionFont() {
		return getSelectionFont();
	}
	
	public Number js_getTextIndent() {
		return getTextIndent();
	}
	
	public Number js_getVerticalAlignment() {
		return getVerticalAlignment();
	}

	public boolean js_isEditable() {
		return isEditable();
	}
	
	public boolean js_isUseDatePicker() {
		return isUseDatePicker();
	}
	
	/**
	 * Overwrites each field for which the given format has a non-null value. Null fields never
	 * clear anything here, so a merge cannot unset a property. Because _textIndent starts at 2,
	 * the merged format's indent almost always replaces this one's. Values are copied by
	 * reference, as in clone, and the argument must not be null.
	 */
	public void js_merge(CellFormat format) {
		if (format._alignment != null) _alignment = format._alignment;
		if (format._bgcolor != null) _bgcolor = format._bgcolor;
		if (format._border != null) _border = format._border;
		if (format._columnSelectionBgcolor != null) _columnSelectionBgcolor = format._columnSelectionBgcolor;
		if (format._columnSelectionFgcolor != null) _columnSelectionFgcolor = format._columnSelectionFgcolor;
		if (format._columnSelectionFont != null) _columnSelectionFont = format._columnSelectionFont;
		if (format._dateEditFormat != null) _dateEditFormat = format._dateEditFormat;
		if (format._dateFormat != null) _dateFormat = format._dateFormat;
		if (format._datePickerClearButtonName != null) _datePickerClearButtonName = format._datePickerClearButtonName;
		if (format._editor != null) _editor = format._editor;
		if (format._fgcolor != null) _fgcolor = format._fgcolor;
		if (format._font != null) _font = format._font;
		if (format._isEditable != null) _isEditable = format._isEditable;
		if (format._mediaKeepProportions != null) _mediaKeepProportions = format._mediaKeepProportions;
		if (format._mediaMaxWidth != null) _mediaMaxWidth = format._mediaMaxWidth;
		if (format._mediaOptions != null) _mediaOptions = format._mediaOptions;
		if (format._numberEditFormat != null) _numberEditFormat = format._numberEditFormat;
		if (format._numberFormat != null) _numberFormat = format._numberFormat;
		if (format._onActionMethod != null) _onActionMethod = format._onActionMethod;
		if (format._onActionMethodFormName != null) _onActionMethodFormName = format._onActionMethodFormName;
		if (format._onActionMethodMethodName != null) _onActionMethodMethodName = format._onActionMethodMethodName;
		if (format._renderer != null) _renderer = format._renderer;
		if (format._selectionBgcolor != null) _selectionBgcolor = format._selectionBgcolor;
		if (format._selectionFgcolor != null) _selectionFgcolor = format._selectionFgcolor;
		if (format._selectionFont != null) _selectionFont = format._selectionFont;
		if (format._textIndent != null) _textIndent = format._textIndent;
		if (format._useDatePicker != null) _useDatePicker = format._useDatePicker;
		if (format._verticalAlignment != null) _verticalAlignment = format._verticalAlignment;
		
		// The renderer and editor were already copied above, so these setters keep them when they
		// are of the matching type and build new ones only otherwise. getCombobox returns display
		// items first and return items second, the order that the two-array form of setCombobox
		// expects.
		if (format.getIsCheckbox() != null) setIsCheckbox(format.getIsCheckbox());
		if (format.getCombobox() != null) setCombobox(format.getCombobox());
	}
	
	/**
	 * Applies the same rules as js_merge to a clone, so this format is left unchanged; the result
	 * shares referenced objects with both inputs.
	 */
	public CellFormat js_mergeToNew(CellFormat format) {
		CellFormat result = clone();
		if (format._alignment != null) result._alignment = format._alignment;
		if (format._bgcolor != null) result._bgcolor = format._bgcolor;
		if (format._border != null) result._border = format._border;
		if (format._columnSelectionBgcolor != null) result._columnSelectionBgcolor = format._columnSelectionBgcolor;
		if (format._columnSelectionFgcolor != null) result._columnSelectionFgcolor = format._columnSelectionFgcolor;
		if (format._columnSelectionFont != null) result._columnSelectionFont = format._columnSelectionFont;
		if (format._dateEditFormat != null) result._dateEditFormat = format._dateEditFormat;
		if (format._dateFormat != null) result._dateFormat = format._dateFormat;
		if (format._datePickerClearButtonName != null) result._datePickerClearButtonName = format._datePickerClearButtonName;
		if (format._editor != null) result._editor = format._editor;
		if (format._fgcolor != null) result._fgcolor = format._fgcolor;
		if (format._font != null) result._font = format._font;
		if (format._isEditable != null) result._isEditable = format._isEditable;
		if (format._mediaKeepProportions != null) result._mediaKeepProportions = format._mediaKeepProportions;
		if (format._mediaMaxWidth != null) result._mediaMaxWidth = format._mediaMaxWidth;
		if (format._mediaOptions != null) result._mediaOptions = format._mediaOptions;
		if (format._numberEditFormat != null) result._numberEditFormat = format._numberEditFormat;
		if (format._numberFormat != null) result._numberFormat = format._numberFormat;
		if (format._onActionMethod != null) result._onActionMethod = format._onActionMethod;
		if (format._onActionMethodFormName != null) result._onActionMethodFormName = format._onActionMethodFormName;
		if (format._onActionMethodMethodName != null) result._onActionMethodMethodName = format._onActionMethodMethodName;
		if (format._renderer != null) result._renderer = format._renderer;
		if (format._selectionBgcolor != null) result._selectionBgcolor = format._selectionBgcolor;
		if (format._selectionFgcolor != null) result._selectionFgcolor = format._selectionFgcolor;
		if (format._selectionFont != null) result._selectionFont = format._selectionFont;
		if (format._textIndent != null) result._textIndent = format._textIndent;
		if (format._useDatePicker != null) result._useDatePicker = format._useDatePicker;
		if (format._verticalAlignment != null) result._verticalAlignment = format._verticalAlignment;
		
		if (format.getIsCheckbox() != null) result.setIsCheckbox(format.getIsCheckbox());
		if (format.getCombobox() != null) result.setCombobox(format.getCombobox());
		return result;
	}
	
	/**
	 * Takes the text between "{" and "}", minus the character after "{" and the one before "}"
	 * (the newlines that getAsStyle puts there), and reads one property per line. It returns
	 * without change when either brace is missing. Values go through the normal setters, so an
	 * invalid alignment or media option is dropped as it would be from a script, and a non-numeric
	 * number value throws NumberFormatException.
	 */
	public void populateFromStyle(String style) {
		if (!style.contains("{") || !style.contains("}")) return;
		String values = style.substring(style.indexOf("{") + 2, style.indexOf("}") - 1);
		String[] entries = values.split("\n");
		
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i];
			if (entry.contains(":")) {
				// All text after the first ":" becomes the value, after removing
				// ";" and trimming. Lines without ":" and unknown keys are ignored.
				String[] entryPair = entry.split(":", 2);
				String propertyName = entryPair[0].trim();
				String propertyValue = entryPair[1].replace(";", "").trim();
				// For example, "\tdateFormat: dd.MM.yyyy HH:mm;" gives key "dateFormat" and value
				// "dd.MM.yyyy HH:mm". Numbers come back as Double, so an alignment written as 2 is
				// read as 2.0, which setAlignment still accepts through intValue.
				if (propertyName.equals("alignment")) setAlignment(new Double(propertyValue));
				else if (propertyName.equals("bgcolor")) setBgcolor(propertyValue);
				else if (propertyName.equals("border")) setBorder(propertyValue);
				else if (propertyName.equals("dateFormat")) setDateFormat(propertyValue);
				else if (propertyName.equals("datePickerClearButtonName")) setDatePickerClearButtonName(propertyValue);
				else if (propertyName.equals("fgcolor")) setFgcolor(propertyValue);
				else if (propertyName.equals("font")) setFont(propertyValue);
				else if (propertyName.equals("isEditable")) setEditable(propertyValue.equalsIgnoreCase("true"));
				else if (propertyName.equals("numberFormat")) setNumberFormat(propertyValue);
				else if (propertyName.equals("selectionBgcolor")) setSelectionBgcolor(propertyValue);
				else if (propertyName.equals("selectionFgcolor")) setSelectionFgcolor(propertyValue);
				else if (propertyName.equals("selectionFont")) setSelectionFont(propertyValue);
				else if (propertyName.equals("useDatePicker")) setUseDatePicker(propertyValue.equalsIgnoreCase("true"));
				else if (propertyName.equals("verticalAlignment")) setVerticalAlignment(new Double(propertyValue));
				else if (propertyName.equals("textIndent")) setTextIndent(new Double(propertyValue));
				else if (propertyName.equals("mediaKeepProportions")) setMediaKeepProportions(propertyValue.equalsIgnoreCase("true"));
				else if (propertyName.equals("mediaMaxWidth")) setMediaMaxWidth(new Double(propertyValue));
				else if (propertyName.equals("mediaOptions")) js_setMediaOptions(propertyValue);
				else if (propertyName.equals("onActionMethod")) js_setOnActionMethod(propertyValue);
			}
		}
	}
	
	/**
	 * Like the other js_ setters, this forwards to the protected setter, so the same checks apply
	 * whether a value comes from a script or from populateFromStyle.
	 */
	public void js_setAlignment(Number alignment) {
		setAlignment(alignment);
	}
	
	public void js_setBgcolor(String bgcolor) {
		setBgcolor(bgcolor);
	}

	public void js_setBorder(String border) {
		setBorder(border);
	}
	
	public void js_setCombobox(Object[] args) {
		setCombobox(args);
	}
	
	public void js_setValueList(Object[] args) {
		setValueList(args);
	}

	/**
	 * Accepts three argument forms. One IDataSet is converted by TableBeanUtils, with return
	 * values at index 0 and display values at index 1. One array serves as both display and return
	 * values. Two arrays give display values first and return values second. Anything else prints
	 * a message and leaves the format unchanged, and null or empty args do nothing.
	 */
	protected void setCombobox(Object[] args) {
		if (args == null || args.length < 1) return;
		Object[] displayVals = (Object[]) null;
		Object[] returnVals = (Object[]) null;
		if (args.length == 1 && args[0] instanceof IDataSet) {
			Object[] convertedDs = TableBeanUtils.createObjectFromIDataSet((IDataSet) args[0]);
			if (convertedDs != null) {
				returnVals = (Object[]) convertedDs[0];
				displayVals = (Object[]) convertedDs[1];
			}
		} else {
			if (args.length == 1 && args[0] instanceof Object[]) {
				returnVals = (Object[]) args[0];
				displayVals = (Object[]) args[0];
			} else {
				if (args.length == 2 && args[0] instanceof Object[] && args[1] instanceof Object[]) {
					returnVals = (Object[]) args[1];
					displayVals = (Object[]) args[0];
				} else {
					NorsaNiaProvider.output("Wrong arguments provided for setCombobox.");
					return;
				}
			}
		}
		// An existing ComboBoxRenderer is kept as it is, so the values just read take effect only
		// when a new renderer is created here; the cast on the next step is sound because this
		// step guarantees a ComboBoxRenderer.
		if (_renderer == null || !(_renderer instanceof ComboBoxRenderer)) _renderer = new ComboBoxRenderer(displayVals, returnVals);
		if (_editor == null || !(_editor instanceof ComboBoxEditor)) {
			_editor = new ComboBoxEditor((ComboBoxRenderer) _renderer);
		}
	}
	
	/**
	 * Same argument forms as setCombobox, but it installs a ValueListRenderer paired with a
	 * ComboBoxEditor; once this renderer is in place, setEditable keeps the cell non-editable.
	 */
	protected void setValueList(Object[] args) {
		if (args == null || args.length < 1) return;
		Object[] returnVals = (Object[]) null;
		Object[] displayVals = (Object[]) null;
		if (args.length == 1 && args[0] instanceof IDataSet) {
			Object[] convertedDs = TableBeanUtils.createObjectFromIDataSet((IDataSet) args[0]);
			if (convertedDs != null) {
				returnVals = (Object[]) convertedDs[0];
				displayVals = (Object[]) convertedDs[1];
			}
		} else {
			if (args.length == 1 && args[0] instanceof Object[]) {
				returnVals = (Object[]) args[0];
				displayVals = (Object[]) args[0];
			} else {
				if (args.length == 2 && args[0] instanceof Object[] && args[1] instanceof Object[]) {
					returnVals = (Object[]) args[1];
					displayVals = (Object[]) args[0];
				} else {
					NorsaNiaProvider.output("Wrong arguments provided for setCombobox.");
					return;
				}
			}
		}
		if (_renderer == null || !(_renderer instanceof ValueListRenderer)) _renderer = new ValueListRenderer(displayVals, returnVals);
		if (_editor == null || !(_editor instanceof ComboBoxEditor)) {
			_editor = new ComboBoxEditor((ValueListRenderer) _renderer);
		}
	}
	
	/**
	 * Returns {displayItems, returnItems} only when a ComboBoxRenderer is installed, else null;
	 * js_merge and js_mergeToNew use the null to skip copying a combobox.
	 */
	protected Object[] getCombobox() {
		if (_renderer != null && _renderer instanceof ComboBoxRenderer) {
			ComboBoxRenderer renderer = (ComboBoxRenderer) _renderer;
			Object[] result = new Object[2];
			Object[] displayItems = renderer.getDisplayItems();
			Object[] returnItems = renderer.getReturnItems();
			result[0] = displayItems;
			result[1] = returnItems;
			return result;
		} else {
			return null;
		}
	}

	public void js_setDateFormat(String format) {
		setDateFormat(format);
	}
	
	public void js_setDatePickerClearButtonName(String name) {
		setDatePickerClearButtonName(name);
	}
	
	public void js_setEditable(boolean isEditable) {
		setEditable(isEditable);
	}
	
	public void js_setFgcolor(String fgcolor) {
		setFgcolor(fgcolor);
	}
	
	public void js_setFont(String font) {
		setFont(font);
	}

	public void js_setIsCheckbox(boolean isCheckbox) {
		setIsCheckbox(isCheckbox);
	}
	
	public void js_setMediaKeepProportions(Boolean b) {
		setMediaKeepProportions(b);
	}
	
	public void js_setMediaMaxWidth(Number n) {
		setMediaMaxWidth(n);
	}
	
	public void js_setMediaOptions(String s) {
		// Matches "reduce", "enlarge" and "crop" case-insensitively but "reduce/enlarge" exactly.
		// The stored value is lower-cased, so "Crop" becomes "crop"; "Reduce/Enlarge" and any
		// other string are ignored and the previous value is kept.
		if (s.equalsIgnoreCase("reduce") || s.equalsIgnoreCase("enlarge") || s.equals("reduce/enlarge") || s.equalsIgnoreCase("crop")) {
			_mediaOptions = s.toLowerCase();
		}
	}
	
	public void js_setName(String name) {
		setName(name);
	}
	
	public void js_setNumberFormat(String format) {
		setNumberFormat(format);
	}
	
	public void js_setOnActionMethod(Function method) {
		setOnActionMethod(method);
	}
	
	/**
	 * A Function goes through setOnActionMethod. For a String, the last dot-separated part becomes
	 * the method name and the string with "." plus that name removed becomes the form name, so
	 * "orders.onClick" gives form "orders" and method "onClick". Other types are ignored.
	 */
	public void js_setOnActionMethod(Object method) {
		if (method instanceof Function) {
			setOnActionMethod((Function) method);
		} else if (method instanceof String) {
			String mString = (String) method;
			String[] parts = mString.split("\\.");
			_onActionMethodMethodName = parts[parts.length - 1];
			_onActionMethodFormName = mString.replace("." + _onActionMethodMethodName, "");
		}
	}
	
	public void js_setSelectionBgcolor(String selectionBgcolor) {
		setSelectionBgcolor(selectionBgcolor);
	}
	
	public void js_setSelectionFgcolor(String selectionFgcolor) {
		setSelectionFgcolor(selectionFgcolor);
	}
	
	public void js_setSelectionFont(String font) {
		setSelectionFont(font);
	}
	
	public void js_setTextIndent(Number indent) {
		setTextIndent(indent);
	}
	
	public void js_setUseDatePicker(boolean useDatePicker) {
		setUseDatePicker(useDatePicker);
	}
	
	public void js_setVerticalAlignment(Number verticalAlignment) {
		setVerticalAlignment(verticalAlignment);
	}

	/**
	 * Keeps only 2, 0 and 4, compared by intValue but stored as given, so 2.0 passes; any other
	 * value, or null, leaves the current alignment.
	 */
	protected void setAlignment(Number alignment) {
		if (alignment == null) return;
		int align = alignment.intValue();
		// 2 = left, 0 = center, 4 = right
		if (align == 2 || align == 0 || align == 4) _alignment = alignment;
	}
	
	protected void setBgcolor(String bgcolor) {
		_bgcolor = PersistHelper.createColor(bgcolor);
	}
	
	protected void setBorder(String border) {
		_border = ComponentFactoryHelper.createBorder(border);
	}
	
	protected void setCellBgcolor(Color c) {
		_bgcolor = c;
	}
	
	protected void setCellBorder(Border border) {
		_border = border;
	}
	
	protected void setCellDateFormat(SimpleDateFormat format) {
		_dateFormat = format;
	}

	protected void setCellFgcolor(Color c) {
		_fgcolor = c;
	}

	protected void setCellFont(Font font) {
		_font = font;
	}
	
	protected void setCellSelectionBgcolor(Color selectionBgcolor) {
		_selectionBgcolor = selectionBgcolor;
	}
	
	protected void setCellSelectionBgColor(Color c) {
		_selectionBgcolor = c;
	}
	
	protected void setCellSelectionFgcolor(Color c) {
		_selectionFgcolor = c;
	}

	protected void setCellSelectionFont(Font f) {
		_selectionFont = f;
	}
	
	protected void setColumnSelectionBgColor(Color c) {
		_columnSelectionBgcolor = c;
	}

	protected void setColumnSelectionFgColor(Color c) {
		_columnSelectionFgcolor = c;
	}
	
	protected void setColumnSelectionFont(Font f) {
		_columnSelectionFont = f;
	}

	/**
	 * Always replaces the editor with a DateEditor, discarding a checkbox, combobox or text-area
	 * editor set earlier. "dd.MM.yyyy|ddMMyyyy" displays with the first pattern and edits with the
	 * second, and without "|" one pattern serves both. With any other number of parts only the
	 * first is used and the edit pattern keeps its old value. SimpleDateFormat rejects an invalid
	 * pattern with IllegalArgumentException.
	 */
	protected void setDateFormat(String format) {
		if (format.contains("|")) {
			String[] parts = format.split("\\|");
			if (parts.length == 2) {
				_dateFormat = new SimpleDateFormat(parts[0]);
				_dateEditFormat = new SimpleDateFormat(parts[1]);
				_editor = new DateEditor(parts[1]);
			} else {
				_dateFormat = new SimpleDateFormat(parts[0]);
				_editor = new DateEditor(parts[0]);
			}
		} else {
			_dateFormat = new SimpleDateFormat(format);
			_editor = new DateEditor(format);
		}
	}

	protected void setDatePickerClearButtonName(String name) {
		_datePickerClearButtonName = name;
	}
	
	private void setDefaults() {
		_dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		_numberFormat = (DecimalFormat) DecimalFormat.getInstance();
		_textIndent = 4;
		_alignment = 2;
	}

	/**
	 * While a ValueListRenderer is installed the cell is forced non-editable whatever is passed,
	 * so setValueList must run before this call for that rule to apply; a null argument returns
	 * the property to "unset".
	 */
	protected void setEditable(Boolean isEditable) {
		if (_renderer != null && _renderer instanceof ValueListRenderer) {
			_isEditable = false;
			return;
		}
		_isEditable = isEditable;
	}

	protected void setEditor(TableCellEditor editor) {
		_editor = editor;
	}
	
	protected void setFgcolor(String fgcolor) {
		_fgcolor = PersistHelper.createColor(fgcolor);
	}
	
	protected void setFont(String font) {
		_font = PersistHelper.createFont(font);
	}

	/**
	 * True installs the checkbox renderer and editor unless they are already present, replacing
	 * any other kind such as a text area or combobox. False removes them only if they are the
	 * checkbox ones, leaving a date or number editor in place.
	 */
	protected void setIsCheckbox(boolean isCheckbox) {
		if (isCheckbox && (_renderer == null || !(_renderer instanceof CheckboxRenderer))) {
			_renderer = new CheckboxRenderer();
		} 
		if (isCheckbox && (_editor == null || !(_editor instanceof CheckboxEditor))) {
			_editor = new CheckboxEditor();
		}
		if (!isCheckbox && _renderer != null && _renderer instanceof CheckboxRenderer) {
			_renderer = null;
		}
		if (!isCheckbox && _editor != null && _editor instanceof CheckboxEditor) {
			_editor = null;
		}
	}
	
	public boolean js_getIsTextArea() {
		return getIsTextArea();
	}
	
	public void js_setIsTextArea(boolean isTextArea) {
		setIsTextArea(isTextArea);
	}
	
	/**
	 * Mirrors setIsCheckbox for the text-area renderer and editor: true replaces a checkbox or
	 * combobox pair, and false clears only text-area objects.
	 */
	protected void setIsTextArea(boolean isTextArea) {
		if (isTextArea && (_renderer == null || !(_renderer instanceof TextAreaRenderer))) _renderer = new TextAreaRenderer();
		if (isTextArea && (_editor == null || !(_editor instanceof TextAreaEditor))) _editor = new TextAreaEditor();
		if (!isTextArea && _renderer != null && _renderer instanceof TextAreaRenderer) _renderer = null;
		if (!isTextArea && _editor != null && _editor instanceof TextAreaEditor) _editor = null;
	}

	protected void setMediaKeepProportions(Boolean b) {
		_mediaKeepProportions = b;
	}
	
	protected void setMediaMaxWidth(Number n) {
		_mediaMaxWidth = n;
	}

	/**
	 * Keeps TableGrid.knownCellFormats keyed by the current name. The old key is removed before
	 * renaming, and the new one is added unless the new name is null. The first branch runs when
	 * the name is already null, e.g. after setName(null), so there is no old key to remove.
	 */
	protected void setName(String name) {
		if (_name == null) {
			_name = name;
			TableGrid.knownCellFormats.put(_name, this);
		} else {
			TableGrid.knownCellFormats.remove(_name);
			_name = name;
			if (name != null) TableGrid.knownCellFormats.put(_name, this);
		}
	}
	
	/**
	 * Works like setDateFormat, but a pattern without an edit part gets a NumberEditor with the
	 * fixed pattern "#,###.##########", which allows up to ten fraction digits; this call also
	 * replaces any earlier editor.
	 */
	protected void setNumberFormat(String format) {
		if (format.contains("|")) {
			String[] parts = format.split("\\|");
			if (parts.length == 2) {
				_numberFormat = new DecimalFormat(parts[0]);
				_numberEditFormat = new DecimalFormat(parts[1]);
				_editor = new NumberEditor(parts[1]);
			} else {
				_numberFormat = new DecimalFormat(parts[0]);
				_editor = new NumberEditor("#,###.##########");
			}
		} else {
			_numberFormat = new DecimalFormat(format);
			_editor = new NumberEditor("#,###.##########");
		}
	}

	/**
	 * Reads the method name from the function's "_methodname_" property and the form name from its
	 * parent scope's "_formname_". When that scope value is not a String, the form name is null
	 * and js_getOnActionMethod reports a "globals." prefix.
	 */
	protected void setOnActionMethod(Function method) {
		_onActionMethod = method;
		_onActionMethodMethodName = (String) method.get("_methodname_", method);
		Object scope = method.getParentScope().get("_formname_", method.getParentScope());
		_onActionMethodFormName = (scope instanceof String) ? (String) scope : null;
	}
	
	/**
	 * Takes the {formName, methodName} array that getCellOnActionMethod returns; the stored
	 * Function is left as it was.
	 */
	protected void setOnActionMethod(String[] methodComponents) {
		_onActionMethodFormName = methodComponents[0];
		_onActionMethodMethodName = methodComponents[1];
	}

	protected void setRenderer(TableCellRenderer renderer) {
		_renderer = renderer;
	}
	
	protected void setSelectionBgcolor(String selectionBgcolor) {
		_selectionBgcolor = PersistHelper.createColor(selectionBgcolor);
	}
	
	protected void setSelectionFgcolor(String color) {
		_selectionFgcolor = PersistHelper.createColor(color);
	}
	
	protected void setSelectionFont(String selectionFont) {
		_selectionFont = PersistHelper.createFont(selectionFont);
	}
	
	protected void setTextIndent(Number indent) {
		_textIndent = indent;
	}
	
	protected void setUseDatePicker(boolean b) {
		_useDatePicker = b;
	}
	
	/**
	 * Unlike the primitive overload above, which always stores a value, this one can reset the
	 * property to "unset" by passing null.
	 */
	protected void setUseDatePicker(Boolean useDatePicker) {
		_useDatePicker = useDatePicker;
	}
	
	/**
	 * Keeps only 1, 0 and 3, compared by intValue and stored as given; any other value, or null,
	 * leaves the current vertical alignment.
	 */
	protected void setVerticalAlignment(Number verticalAlignment) {
		if (verticalAlignment == null) return;
		int align = verticalAlignment.intValue();
		// 1 = top, 0 = center, 3 = bottom
		if (align == 1 || align == 0 || align == 3) _verticalAlignment = verticalAlignment;
	}
	
	/**
	 * With alignment 2 and editable true this gives "[CellFormat: alignment=2; isEditable=true]",
	 * and with none of getAsString's properties set it gives "[CellFormat: ]".
	 */
	@Override
	public String toString() {
		String details = getAsString();
		return "[CellFormat: " + details + "]";
	}
	
	/**
	 * Scripting entry point for clone; the copy shares referenced objects as described there.
	 */
	public CellFormat js_clone() {
		return clone();
	}
	
}
