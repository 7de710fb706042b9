/*
 * Wraps a single heap object, or the error that stopped it from being read.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.heap.HeapObject;

/**
 * One object with its field values or array elements.
 */
public class HeapItemDataResponse extends Response {
    private final HeapObject heapItem;

    public HeapItemDataResponse(HeapObject heapItem) {
        this.heapItem = heapItem;
    }

    public HeapItemDataResponse(Throwable error) {
        super(error);
        // The error path leaves the object null, so callers check isError before getHeapItem.
        this.heapItem = null;
    }

    public HeapObject getHeapItem() {
        return heapItem;
    }
}
