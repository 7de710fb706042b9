package com.zendeno.core.comm.data.request;

import com.zendeno.core.model.ObjectFilter;

/**
 * Asks for the next page of objects of a set in the order given by the filter. A request of type
 * HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA sorts the set again and starts at its beginning.
 */
public class HeapItemsRequest extends DataSetRequest {
    /**
     * The page size. A HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA request restarts at the first object.
     */
    private final int count;
    private final ObjectFilter filter;

    public HeapItemsRequest(int setId, int count, ObjectFilter filter, boolean recordedOnly) {
        super(setId);
        this.count = count;
        this.filter = filter;
    }

    /**
     * The number of objects on the page.
     */
    public int getCount() {
        return count;
    }

    public ObjectFilter getFilter() {
        return filter;
    }
}
