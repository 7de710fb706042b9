package com.welneria.framework.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree model shown by a tree table, whose nodes have a value per column.
 */
public interface TreeTableModel extends TreeModel {
}
