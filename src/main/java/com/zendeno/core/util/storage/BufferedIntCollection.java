package com.zendeno.core.util.storage;

import com.zendeno.core.util.index.IndexSet;

/**
 * A collection of ints that may grow beyond memory: its pages are kept by a StorageBuffer.
 */
public class BufferedIntCollection extends IndexSet {
    /**
     * The pages live in the given buffer, so the buffer must stay open while this collection is
     * used.
     */
    public BufferedIntCollection(StorageBuffer buffer) {
        super(buffer);
    }
}
