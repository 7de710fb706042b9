package com.welneria.framework.gui.treetable;

/**
 * The tree table model of a view.
 */
public interface ViewTreeTableModel extends TreeTableModel {
}
