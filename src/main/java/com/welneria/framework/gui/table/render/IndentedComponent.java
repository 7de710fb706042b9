package com.welneria.framework.gui.table.render;

/**
 * A cell component whose content starts after an indent, such as the tree column of a tree table.
 */
public interface IndentedComponent {
    /**
     * How far in from the start of the cell the content begins.
     */
    int getIndent();
}
