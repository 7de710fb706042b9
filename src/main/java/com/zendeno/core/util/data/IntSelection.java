package com.zendeno.core.util.data;

/**
 * A selection of int ids. Implementations that hold resources also implement Closeable.
 */
public interface IntSelection {
    /**
     * Returns false if the id was already selected.
     */
    boolean add(int id);
}
