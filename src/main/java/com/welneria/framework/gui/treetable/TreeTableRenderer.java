package com.welneria.framework.gui.treetable;

import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the tree column of a tree table.
 */
public interface TreeTableRenderer extends TreeCellRenderer {
}
