package com.zendeno.agent.util.collection.ints;

/**
 * Map from int keys to objects.
 */
public interface IntObjectMap {
    /**
     * Returns null if the key is not mapped.
     */
    Object get(int key);

    /**
     * Returns the value that was mapped before, or null.
     */
    Object put(int key, Object value);
}
