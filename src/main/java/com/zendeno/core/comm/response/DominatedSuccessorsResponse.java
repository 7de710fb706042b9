package com.zendeno.core.comm.response;

import java.util.Collections;
import java.util.List;

/**
 * The objects dominated by one object, without the small ones.
 */
public class DominatedSuccessorsResponse extends Response {
    private final List items;

    public DominatedSuccessorsResponse(List items, long maxSmallSize, long smallSizeTotal, int smallCount) {
        this.items = items;
    }

    public DominatedSuccessorsResponse(Throwable error) {
        super(error);
        // An error answer holds the immutable empty list, never null, so callers can iterate
        // without a check.
        this.items = Collections.EMPTY_LIST;
    }

    /**
     * The dominated objects (HeapObject) that are not small.
     */
    public List getItems() {
        return items;
    }
}
