package com.zendeno.frontend.views.base.tree;

import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.session.data.TreeDataSource;

/**
 * The size bar of a node of a tree view state: its length stands for the whole tree, its primary
 * part for the share of the node.
 */
public class AdjustableSizeNode extends CallTreeIconBase {
    private static final int BAR_LENGTH = 40;

    private final TreeViewState view;
    private ViewTreeNode node;

    public AdjustableSizeNode(TreeViewState view) {
        this.view = view;
    }

    public void setNode(ViewTreeNode node) {
        this.node = node;
    }

    protected TreeDataSource getDataSource() {
        return view.getDataSource();
    }

    /**
     * The bar is left out when the data source shows none.
     */
    protected int adjustSize(int width) {
        TreeDataSource dataSource = getDataSource();
        // Without a data source the bar is shown at full width.
        return dataSource == null || dataSource.isBarVisible() ? width : 0;
    }

    protected int getPercentBar() {
        // With no node set there is no bar.
        return node == null ? 0 : adjustSize(BAR_LENGTH);
    }

    protected int getBarWidth(int percentBar) {
        // node must be set before this is called.
        long total = ((ViewTreeNode)node.getRoot()).getMetrics().getSize();
        // Example: a bar of 40, a bar value of 25 and a tree total of 100 give 10; a zero total
        // gives no bar instead of dividing by zero.
        return total == 0 ? 0 : (int)(percentBar * node.getBarValue() / total);
    }
}
