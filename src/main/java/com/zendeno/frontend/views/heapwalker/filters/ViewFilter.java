package com.zendeno.frontend.views.heapwalker.filters;

/**
 * A listener to the filter state of a reference view.
 */
public interface ViewFilter {
}
