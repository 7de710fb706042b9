package com.zendeno.core.util.collection;

/**
 * A collection of int values that can be counted and walked.
 */
public interface IntCollection {
    int size();

    /**
     * A new cursor over the values; the order is up to the implementation.
     */
    IntIterator iterator();

    /**
     * Adds every value of the other collection.
     */
    void addAll(IntCollection other);
}
