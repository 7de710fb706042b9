package com.zendeno.core.util.collection;

/**
 * Cursor over int values, such as the object indexes of a set.
 */
public interface IntIterator {
    boolean hasNext();

    /**
     * Call only after hasNext has returned true.
     */
    int next();
}
