package com.zendeno.core.util.collection.map;

/**
 * Map from int keys to long values.
 */
public interface IntLongMap {
    /**
     * Returns 0 for a key that is not mapped.
     */
    long get(int key);

    void put(int key, long value);

    /**
     * Number of distinct keys.
     */
    int size();

    IntLongIterator iterator();
}
