package com.zendeno.core.model;

import com.zendeno.core.heap.SortOrder;

/**
 * The order in which the objects of a set are listed by the heap walker.
 */
public class ObjectFilter {
    /**
     * Order and direction are fixed at construction; another order needs a new filter.
     */
    private final SortOrder order;
    private final boolean ascending;

    public ObjectFilter(SortOrder order, boolean ascending) {
        this.order = order;
        this.ascending = ascending;
    }

    public SortOrder getOrder() {
        return order;
    }

    public boolean isAscending() {
        return ascending;
    }
}
