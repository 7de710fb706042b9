package com.zendeno.frontend.heapwalker.ui.panels.references.base;

/**
 * Marks the row of a reference tree that stands for the selection handler of the tree.
 */
public interface TreeSelectionHandler {
}
