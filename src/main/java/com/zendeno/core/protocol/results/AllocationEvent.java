package com.zendeno.core.protocol.results;

import com.zendeno.core.comm.response.Response;

/**
 * Answer to an allocation request: the allocation tree and its totals.
 */
public class AllocationEvent extends Response {
    /**
     * Kept as Object, so whoever builds and whoever reads this response must agree on the types of
     * tree and totals.
     */
    private final Object tree;
    private final Object totals;

    public AllocationEvent(Object tree, Object totals) {
        this.tree = tree;
        this.totals = totals;
    }

    public Object getTree() {
        return tree;
    }

    public Object getTotals() {
        return totals;
    }
}
