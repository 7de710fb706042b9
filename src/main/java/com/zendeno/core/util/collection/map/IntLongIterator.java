package com.zendeno.core.util.collection.map;

/**
 * Walks the entries of an IntLongMap: next moves to the following entry, key and value read it.
 */
public interface IntLongIterator {
    boolean hasNext();

    /**
     * Must be called once before the first key or value.
     */
    void next();

    int key();

    long value();
}
