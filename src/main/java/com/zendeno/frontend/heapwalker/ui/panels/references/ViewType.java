package com.zendeno.frontend.heapwalker.ui.panels.references;

/**
 * The kinds of reference views of the heap walker.
 */
public enum ViewType {
    /**
     * OutgoingTreeModel reports this value from getViewType.
     */
    TREE_OUTGOING,
    TREE_INCOMING
}
