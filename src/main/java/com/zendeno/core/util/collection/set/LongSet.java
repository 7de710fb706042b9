package com.zendeno.core.util.collection.set;

import com.zendeno.core.util.collection.LongIterator;

/**
 * A set of long values, such as class ids.
 */
public interface LongSet {
    /**
     * Returns false if the value was already a member.
     */
    boolean add(long value);

    boolean contains(long value);

    int size();

    /**
     * The order depends on the implementation; LongHashSet keeps insertion order.
     */
    LongIterator iterator();
}
