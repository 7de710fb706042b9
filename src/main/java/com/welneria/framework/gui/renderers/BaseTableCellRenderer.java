/*
 * Renders table cells as a styled label, with one instance reused for every cell. Each call resets
 * the label to the table's font, colours that depend on selection, and a focus or plain border,
 * then customizeStyledLabel sets the text.
 */
package com.welneria.framework.gui.renderers;

import com.jidesoft.swing.StyledLabel;
import com.welneria.framework.gui.labels.LabelProvider;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * A table cell renderer that shows styled text; subclasses set the text in customizeStyledLabel.
 */
public class BaseTableCellRenderer extends StyledLabel implements LabelProvider {

    public BaseTableCellRenderer() {
        // Without being opaque, the label would not paint the background colour set for each cell.
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Otherwise the style ranges and the icon from the previously rendered cell would carry
        // over into this one.
        clearStyleRanges();
        setIcon(null);
        setFont(table.getFont());
        Color foreground = isSelected ? table.getSelectionForeground() : table.getForeground();
        setForeground(foreground);
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : BorderFactory.createEmptyBorder(1, 2, 1, 2));
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    /**
     * Shows the value's string form; subclasses set styled text instead.
     */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                        int column) {
        // A null cell value shows as an empty cell rather than the text "null".
        setText(value != null ? value.toString() : "");
    }
}
