package com.zendeno.frontend.common.components.tabs;

/**
 * How a tab shows its tree.
 */
public enum ViewMode {
    TREE,
    TREE_MAP
}
