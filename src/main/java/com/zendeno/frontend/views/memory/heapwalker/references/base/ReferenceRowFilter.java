package com.zendeno.frontend.views.memory.heapwalker.references.base;

/**
 * A filter on the rows of a reference view; views without a filter return none.
 */
public interface ReferenceRowFilter {
}
