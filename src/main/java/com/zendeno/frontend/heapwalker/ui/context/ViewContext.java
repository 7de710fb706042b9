package com.zendeno.frontend.heapwalker.ui.context;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;

/**
 * What the nodes of the heap walker trees need to display themselves: count and id formatting and
 * the walker context.
 */
public interface ViewContext {

    /**
     * Writes into the caller's builder instead of returning a new string.
     */
    void appendCount(int count, StringBuilder builder);

    String getObjectId(HeapObject object, boolean withPrefix);

    HeapWalkerContext getWalkerContext();
}
