package com.zendeno.frontend.views.memory.heapwalker.references.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Sorts the objects of a reference view by the clicked column; a second click inverts the order.
 */
class HeaderSortListener extends MouseAdapter {
    private final ReferenceTreeViewBase view;

    HeaderSortListener(ReferenceTreeViewBase view) {
        this.view = view;
    }

    public void mouseClicked(MouseEvent e) {
        JTableHeader header = (JTableHeader)e.getSource();
        int column = header.getTable().convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
        if (view.isSortableColumn(column)) {
            view.setSortColumn(column, column == view.getSortColumn() && !view.isSortInverted());
        }
    }
}
