// Stand-in for the commercial grid library's property cell renderer: wraps the actual renderer of
// a cell in a panel that draws the indent margin (with an expand sign for rows with children) in
// the first column. The actual renderer is the column's own renderer if set, else one registered
// in CellRendererManager for the value type and editor context, else the table default.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PropertyTableCellRenderer implements TableCellRenderer {
    protected CellPanel _cellRenderer = new CellPanel();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        Property property = table instanceof PropertyTable ? (Property) ((PropertyTable) table).getRowAt(row) : null;
        int modelColumn = table.convertColumnIndexToModel(column);
        TableCellRenderer renderer = table.getColumnModel().getColumn(column).getCellRenderer();
        if (renderer == null && property != null && modelColumn == 1) {
            renderer = CellRendererManager.getRenderer(property.getType(), property.getEditorContextAt(1));
        }
        if (renderer == null) {
            renderer = table.getDefaultRenderer(value != null ? value.getClass() : Object.class);
        }
        Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table instanceof PropertyTable) {
            _cellRenderer.marginBackground = ((PropertyTable) table).getMarginBackground();
        }
        if (modelColumn == 0 && property != null) {
            _cellRenderer.margin = (property.getLevel() + 1) * PropertyTable.MARGIN_WIDTH;
            _cellRenderer.expandable = property.hasChildren();
            _cellRenderer.expanded = property.isExpanded();
        } else {
            _cellRenderer.margin = 0;
            _cellRenderer.expandable = false;
        }
        _cellRenderer.setActualComponent(component);
        return _cellRenderer;
    }

    /**
     * The panel handed to the table: the margin and the actual renderer's component.
     */
    public static class CellPanel extends JPanel {
        int margin;
        boolean expandable;
        boolean expanded;
        Color marginBackground = Color.LIGHT_GRAY;
        private Component actual;

        CellPanel() {
            super(null);
        }

        public Color getMarginBackground() {
            return marginBackground;
        }

        public void setActualRenderer(TableCellRenderer renderer) {
            setActualComponent((Component) renderer);
        }

        void setActualComponent(Component component) {
            if (actual != component) {
                removeAll();
                add(component);
                actual = component;
            }
        }

        public Component getActualComponent() {
            return actual;
        }

        public void doLayout() {
            if (actual != null) {
                actual.setBounds(margin, 0, Math.max(0, getWidth() - margin), getHeight());
            }
        }

        protected void paintComponent(Graphics g) {
            if (getBackground() != null && isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            if (margin > 0) {
                g.setColor(marginBackground);
                g.fillRect(0, 0, margin, getHeight());
                if (expandable) {
                    int size = 8;
                    int x = margin - PropertyTable.MARGIN_WIDTH + (PropertyTable.MARGIN_WIDTH - size) / 2;
                    int y = (getHeight() - size) / 2;
                    g.setColor(Color.WHITE);
                    g.fillRect(x, y, size, size);
                    g.setColor(Color.GRAY);
                    g.drawRect(x, y, size, size);
                    g.setColor(Color.BLACK);
                    g.drawLine(x + 2, y + size / 2, x + size - 2, y + size / 2);
                    if (!expanded) {
                        g.drawLine(x + size / 2, y + 2, x + size / 2, y + size - 2);
                    }
                }
            }
        }
    }
}
