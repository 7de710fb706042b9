package com.welneria.framework.gui.treetable;

import javax.swing.table.TableCellRenderer;

/**
 * Renders the tree column of a tree table.
 */
public interface TreeTableRenderer extends TableCellRenderer {
}
