package com.zendeno.core.analysis.storage.collections;

/**
 * Read access to an array of ints.
 */
public interface IntArray {
    /**
     * Valid indexes run from 0 to size() - 1.
     */
    int get(int index);

    int size();
}
