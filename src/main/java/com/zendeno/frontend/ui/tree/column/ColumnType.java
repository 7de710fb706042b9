package com.zendeno.frontend.ui.tree.column;

/**
 * The columns by which a tree view measures its nodes.
 */
public class ColumnType {

    /**
     * The first column, the total of the node.
     */
    public static final int DEFAULT = 0;
}
