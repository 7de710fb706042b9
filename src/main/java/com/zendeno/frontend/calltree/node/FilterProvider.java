package com.zendeno.frontend.calltree.node;

import com.zendeno.frontend.calltree.filter.CallFilter;

/**
 * Common interface for nodes or rows that can provide a call filter.
 */
public interface FilterProvider {
    /**
     * Builds a filter that selects the calls this node or row stands for.
     */
    public CallFilter createFilter();
}
