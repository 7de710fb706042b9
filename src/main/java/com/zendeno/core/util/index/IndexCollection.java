package com.zendeno.core.util.index;

import com.zendeno.core.util.collection.IntIterator;

/**
 * A collection of object indexes.
 */
public interface IndexCollection {
    /**
     * The order depends on the implementation; IndexSet gives put order.
     */
    IntIterator indexes();
}
