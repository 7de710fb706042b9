package com.zendeno.frontend.views.memory.heapwalker.references.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Shows the context menu of a reference view; the clicked row is selected first.
 */
class ContextMenuListener extends MouseAdapter {
    private final ReferenceTreeViewBase view;

    ContextMenuListener(ReferenceTreeViewBase view) {
        this.view = view;
    }

    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JTable table = (JTable)e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            if (row >= 0 && !table.isRowSelected(row)) {
                table.getSelectionModel().setSelectionInterval(row, row);
            }
            view.createPopupMenu().show(table, e.getX(), e.getY());
        }
    }
}
