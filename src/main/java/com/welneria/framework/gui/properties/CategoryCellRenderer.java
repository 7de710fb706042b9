/*
 * Renders property table cells so that ExpandableProperty rows look like category headers, with
 * bold text in the table's disabled foreground on the margin color and no selection or focus
 * shown. Ordinary rows go through the inherited renderer, and the shared _cellRenderer gets its
 * original background back.
 */
package com.welneria.framework.gui.properties;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableCellRenderer;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings({"unchecked", "serial"})
public class CategoryCellRenderer extends PropertyTableCellRenderer
{
    private DefaultTableCellRenderer categoryRenderer;
    private Color defaultBackground;
    private Font boldFont;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        PropertyTableModel model = (PropertyTableModel) table.getModel();
        Property r = model.getPropertyAt(row);
        boolean spanning = r instanceof ExpandableProperty;
        // The base rendering of a spanning row ignores selection, and focus is never passed on.
        Component ret = super.getTableCellRendererComponent(table, value, isSelected && !spanning, false, row, column);
        if (spanning)
        {
            if (categoryRenderer == null)
            {
                categoryRenderer = new DefaultTableCellRenderer();
                // Captured before the margin color is applied below, so it holds the untinted
                // background that ordinary rows restore.
                defaultBackground = _cellRenderer.getBackground();
                boldFont = table.getFont().deriveFont(Font.BOLD);
            }
            categoryRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            categoryRenderer.setFont(boldFont);
            // The table must be a TreeTable, or this cast fails.
            categoryRenderer.setForeground(((TreeTable) table).getDisabledForeground());

            // paint the spanning row in the margin color
            Color back = _cellRenderer.getMarginBackground();
            categoryRenderer.setBackground(back);
            // _cellRenderer is shared by all rows, so this tint stays until an ordinary row resets
            // it in the else branch.
            _cellRenderer.setBackground(back);

            _cellRenderer.setActualRenderer(categoryRenderer);
            return _cellRenderer;
        }
        else
        {
            _cellRenderer.setBackground(defaultBackground);
            return ret;
        }
    }
}
