package com.zendeno.core.util.collection.set;

import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.data.IntSelection;

/**
 * A set of int values, such as object indexes.
 */
public interface IntSet extends IntCollection, IntSelection {
    /**
     * IntBitSet answers false for negative values.
     */
    boolean contains(int value);

    void clear();
}
