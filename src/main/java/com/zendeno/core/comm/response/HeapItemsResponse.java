package com.zendeno.core.comm.response;

import com.zendeno.core.heap.SortOrder;

import java.util.Collections;
import java.util.List;

/**
 * A page of the objects (HeapObject) of a set, in the order they were sorted by.
 */
public class HeapItemsResponse extends Response {
    private final List objects;

    public HeapItemsResponse(List objects, SortOrder order, boolean ascending) {
        this.objects = objects;
    }

    public HeapItemsResponse(Throwable error) {
        super(error);
        // An error answer carries the immutable empty list instead of null.
        this.objects = Collections.EMPTY_LIST;
    }

    public List getObjects() {
        return objects;
    }
}
