/*
 * Renders legend icon cells centered with no text, and any other value as left-aligned text.
 */
package com.zendeno.frontend.tree.legend;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class LegendCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The superclass returns this renderer set up with the value's text, so the same label
        // object is reused for every cell.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Icon) {
            label.setIcon(((Icon) value));
            label.setText(null);
            label.setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            // The icon must be cleared because the shared label may still hold one from an earlier
            // icon cell.
            setIcon(null);
            label.setHorizontalAlignment(SwingConstants.LEADING);
        }
        return label;
    }
}
