package com.zendeno.frontend.views.base.tree;

import com.welneria.framework.gui.treetable.TreeTableModel;
import com.zendeno.core.heap.TreeNodeMetrics;

import javax.swing.tree.TreeCellRenderer;

/**
 * A column of a tree table of tree view nodes, with the text and value of each node.
 */
public abstract class TreeColumnBase {
    private final Object columnInfoProvider;
    private final TreeTableModel model;
    private final TreeCellRenderer renderer;

    protected TreeColumnBase(Object columnInfoProvider, TreeTableModel model, TreeCellRenderer renderer) {
        this.columnInfoProvider = columnInfoProvider;
        this.model = model;
        this.renderer = renderer;
    }

    /**
     * The text and the value of one node in this column, both taken from the node's metrics.
     */
    protected abstract String getText(TreeNodeMetrics metrics);

    protected abstract long getValue(TreeNodeMetrics metrics);
}
