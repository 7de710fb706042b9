package com.zendeno.core.util.collection;

/**
 * Cursor over long values, such as class ids or addresses.
 */
public interface LongIterator {
    boolean hasNext();

    /**
     * Call only while hasNext is true.
     */
    long next();
}
