package com.zendeno.core.heap;

/**
 * Order of the objects in a page of an object set.
 */
public enum SortOrder {
    /**
     * UNSORTED applies no ordering to the objects of a page.
     */
    UNSORTED,
    RETAINED_SIZE,
    SHALLOW_SIZE,
    ALLOCATION_TIME
}
