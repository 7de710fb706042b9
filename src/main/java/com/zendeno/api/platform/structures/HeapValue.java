package com.zendeno.api.platform.structures;

/**
 * Counts of the objects of one class on the heap.
 */
public interface HeapValue {

    long getInstanceCount();

    /**
     * The shallow size covers the objects themselves, not the objects they reference.
     */
    long getShallowSize();
}
