package com.zendeno.frontend.tree.action;

import javax.swing.tree.TreePath;

/**
 * A tree that can describe a node in text, for the node details window.
 */
public interface DescribingTree {

    /**
     * The text shown in the node details window for the node at path.
     */
    String getNodeDescription(TreePath path);
}
