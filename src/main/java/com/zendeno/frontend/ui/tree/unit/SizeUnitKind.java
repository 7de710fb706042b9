package com.zendeno.frontend.ui.tree.unit;

/**
 * What the values of a size column measure.
 */
public enum SizeUnitKind {
    /**
     * Memory sizes in bytes.
     */
    SIZE
}
