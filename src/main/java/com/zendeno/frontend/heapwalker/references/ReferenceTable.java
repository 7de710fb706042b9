package com.zendeno.frontend.heapwalker.references;

/**
 * The kinds of reference views.
 */
public enum ReferenceTable {
    /**
     * Ordinals follow this order; inserting a constant shifts the ones after it.
     */
    OUTGOING,
    INCOMING,
    BIGGEST_OBJECTS
}
