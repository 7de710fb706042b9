package com.zendeno.core.util.collection.list;

import com.zendeno.core.util.collection.IntIterator;

/**
 * A growable list of ints.
 */
public interface IntList {
    /**
     * Appends after the current last element.
     */
    void add(int value);

    /**
     * Valid indexes run from 0 to size() - 1.
     */
    int get(int index);

    /**
     * Removes the element at index and returns it; later elements move down by one.
     */
    int removeAt(int index);

    int size();

    boolean isEmpty();

    IntIterator iterator();
}
