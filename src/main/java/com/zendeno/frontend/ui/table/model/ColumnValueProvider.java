package com.zendeno.frontend.ui.table.model;

/**
 * The values of the columns of a tree table for its nodes.
 */
public interface ColumnValueProvider {

    /**
     * The value of a node in a column other than the tree column, or null.
     */
    Object getValue(Object node, int column);
}
