package com.welneria.framework.gui.treetable;

/**
 * Statistics kept for a node of a tree table: its depth and the size not yet accounted for by its
 * shown children.
 */
public class NodeStats {
    /**
     * Holds a TreeNode2, which carries only the depth.
     */
    public TreeNode2 depth;
    public long remainingSize;
}
