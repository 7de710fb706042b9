package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.tree.BaseTreeNode;

import java.util.List;

/**
 * A text row of a reference tree, such as "20 more instances". Its text may hold links; the link
 * actions are the node's children for NodeActionSupport, not tree children.
 */
public abstract class StringNode extends BaseTreeNode {

    public StringNode() {
    }

    /**
     * The link actions of the text.
     */
    public abstract List getChildren();

    /**
     * Updates the text and repaints the row.
     */
    public abstract void refresh();

    /**
     * Always a leaf, so the link actions from getChildren never appear as tree rows.
     */
    public boolean isLeaf() {
        return true;
    }
}
