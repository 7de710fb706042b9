package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.zendeno.frontend.export.SizeRenderer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose first column shows a tree. The table model is the tree model; expanding a node in
 * the first column adds its children as rows. The selection of the table is the selection of the
 * tree.
 */
public class ReferenceTreeTable extends JTable {
    private final TreeRowPainter tree;
    private final SizeRenderer sizeRenderer;
    private boolean syncing;

    ReferenceTreeTable(TreeRowPainter tree, ReferenceTreeModelBase model, TableColumnModel columns, SizeRenderer sizeRenderer) {
        super(model, columns);
        this.tree = tree;
        this.sizeRenderer = sizeRenderer;
        tree.setTable(this);
        setRowHeight(tree.getRowHeight());
        setShowGrid(false);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setFillsViewportHeight(true);
    }

    /**
     * The renderer of the retained size column.
     */
    public SizeRenderer getSizeRenderer() {
        return sizeRenderer;
    }

    public TreePath getSelectionPath() {
        return tree.getSelectionPath();
    }

    public TreePath[] getSelectionPaths() {
        return tree.getSelectionPaths();
    }

    public void expandPath(TreePath path) {
        tree.expandPath(path);
    }

    public void requestTreeFocus() {
        requestFocusInWindow();
    }

    void setTreeModel(ReferenceTreeModelBase model) {
        tree.setModel(model);
        setModel(model);
    }

    /**
     * Table changes keep the selection of the tree.
     */
    public void tableChanged(TableModelEvent e) {
        syncing = true;
        try {
            super.tableChanged(e);
            if (tree != null && getModel() instanceof TreeModel) {
                TreePath[] paths = tree.getSelectionPaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        int row = tree.getRowForPath(paths[i]);
                        if (row >= 0 && row < getRowCount()) {
                            addRowSelectionInterval(row, row);
                        }
                    }
                }
            }
        } finally {
            syncing = false;
        }
    }

    /**
     * The selected rows become the selected paths of the tree.
     */
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        if (syncing || tree == null || e.getValueIsAdjusting()) {
            return;
        }
        int[] rows = getSelectedRows();
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) {
            paths[i] = tree.getPathForRow(rows[i]);
        }
        tree.setSelectionPaths(paths);
    }

    /**
     * A click on the handle of a node in the tree column, or a double click on its label, expands
     * or collapses it.
     */
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() != MouseEvent.MOUSE_PRESSED || e.isPopupTrigger()) {
            return;
        }
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
            return;
        }
        Rectangle bounds = tree.getRowBounds(row);
        int x = e.getX() - getCellRect(row, column, false).x;
        TreePath path = tree.getPathForRow(row);
        if (bounds != null && path != null && (x < bounds.x || e.getClickCount() == 2)) {
            if (tree.isExpanded(path)) {
                tree.collapsePath(path);
            } else {
                tree.expandPath(path);
            }
        }
    }
}
