package com.welneria.framework.gui.treetable;

/**
 * The depth of a node in a tree table.
 */
public class TreeNode2 {
    /**
     * Fixed at construction; the depth cannot change afterwards.
     */
    private final int depth;

    public TreeNode2(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }
}
