package com.zendeno.core.util.collections.primitive;

/**
 * A growable list of longs.
 */
public interface LongList {
    void add(long value);

    /**
     * Valid indexes run from 0 to size() - 1.
     */
    long get(int index);

    int size();
}
