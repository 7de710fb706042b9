package com.zendeno.core.util.collection.map;

import java.util.Collection;

/**
 * Map from long ids (class ids, addresses, serial numbers) to objects, such as the classes of a
 * heap dump by id.
 */
public interface HeapContext {
    /**
     * Returns null if the id is not mapped.
     */
    Object get(long id);

    /**
     * Returns the value that was mapped before, or null.
     */
    Object put(long id, Object value);

    /**
     * Returns the removed value, or null.
     */
    Object remove(long id);

    /**
     * An id mapped to null still counts, which tells it apart from an unmapped id.
     */
    boolean containsKey(long id);

    /**
     * A copy of the values, so the map may change while it is walked.
     */
    Collection values();

    /**
     * Number of mapped ids.
     */
    int size();
}
