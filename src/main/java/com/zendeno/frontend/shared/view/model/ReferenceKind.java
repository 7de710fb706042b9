package com.zendeno.frontend.shared.view.model;

/**
 * The kinds of biggest object lists the heap walker keeps per object set.
 */
public enum ReferenceKind {
    /**
     * The objects with the biggest retained sizes, with their dominator trees.
     */
    RETAINED
}
