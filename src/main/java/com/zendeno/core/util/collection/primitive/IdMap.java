package com.zendeno.core.util.collection.primitive;

/**
 * Map from one long id to another.
 */
public interface IdMap {
    /**
     * A value of 0 reads the same as no mapping.
     */
    void put(long key, long value);

    /**
     * Returns 0 for a key that is not mapped.
     */
    long get(long key);
}
