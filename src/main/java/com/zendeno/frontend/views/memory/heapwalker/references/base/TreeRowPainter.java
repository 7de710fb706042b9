/*
 * JTree that renders the tree column of a table: it lays out the whole tree at the table's height
 * and, for each cell, is shifted so that only the matching row shows.
 */
package com.zendeno.frontend.views.memory.heapwalker.references.base;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * The tree of a tree table. It paints the tree column of one table row at a time.
 */
class TreeRowPainter extends JTree implements TableCellRenderer {
    private JTable table;
    private int visibleRow;

    TreeRowPainter(TreeModel model) {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        setRowHeight(18);
    }

    void setTable(JTable table) {
        this.table = table;
    }

    public void setBounds(int x, int y, int width, int height) {
        // Forcing y to 0 and the height to the table's keeps every tree row laid out, whatever
        // cell bounds are passed in.
        super.setBounds(x, 0, width, table != null ? table.getHeight() : height);
    }

    public void paint(Graphics g) {
        // Shifts drawing up by the current row times the row height, e.g. row 3 at 18 px moves up
        // 54, putting that tree row at the cell's top.
        g.translate(0, -visibleRow * getRowHeight());
        super.paint(g);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        visibleRow = row;
        return this;
    }
}
