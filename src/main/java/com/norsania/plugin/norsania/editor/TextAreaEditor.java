/*
 * Cell editor that replaces DefaultCellEditor's text field with a word-wrapping text area inside a
 * borderless scroll pane. A custom delegate moves the cell value into and out of the area. Each
 * edit takes the table's font before the superclass loads the value.
 */
package com.norsania.plugin.norsania.editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a cell in a wrapping text area, in the table's font.
 */
public class TextAreaEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 5240695302407333464L;

	private final JTextArea textArea = new JTextArea();
	
	public TextAreaEditor() {
        // The text field only satisfies the superclass constructor; editorComponent and delegate
        // are both replaced below.
        super(new JTextField());
        // One click starts editing, where a text-field editor needs two by default.
        this.setClickCountToStart(1);

        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        
        final JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(null);
        this.editorComponent = scrollPane;
        
        this.delegate = new EditorDelegate() {
            private static final long serialVersionUID = 1L;

        	public Object getCellEditorValue() {
                return textArea.getText();
            }

            public void setValue(Object value) {
                textArea.setText((value != null) ? value.toString() : "");
            }
        };
    }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Set before super loads the value, so the area lays out and paints in the table's current
		// font.
		textArea.setFont(table.getFont());
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
