package com.zendeno.core.util.collection.map;

/**
 * Map from long keys to int values.
 */
public interface LongIntMap {
    /**
     * Returns 0 for a key that is not mapped.
     */
    int get(long key);

    /**
     * A key put with 0 cannot be told apart from an absent key by get.
     */
    void put(long key, int value);
}
