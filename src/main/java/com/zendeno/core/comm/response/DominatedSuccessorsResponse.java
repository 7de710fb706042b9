package com.zendeno.core.comm.response;

import java.util.Collections;
import java.util.List;

/**
 * The objects dominated by one object. Small ones are only summed up: their count, total and
 * biggest retained size.
 */
public class DominatedSuccessorsResponse extends Response {
    private final List items;
    private final long maxSmallSize;
    private final long smallSizeTotal;
    private final int smallCount;

    public DominatedSuccessorsResponse(List items, long maxSmallSize, long smallSizeTotal, int smallCount) {
        this.items = items;
        this.maxSmallSize = maxSmallSize;
        this.smallSizeTotal = smallSizeTotal;
        this.smallCount = smallCount;
    }

    public DominatedSuccessorsResponse(Throwable error) {
        super(error);
        this.items = Collections.EMPTY_LIST;
        this.maxSmallSize = 0;
        this.smallSizeTotal = 0;
        this.smallCount = 0;
    }

    /**
     * The dominated objects (HeapObject) that are not small.
     */
    public List getItems() {
        return items;
    }

    public long getMaxSmallSize() {
        return maxSmallSize;
    }

    public long getSmallSizeTotal() {
        return smallSizeTotal;
    }

    public int getSmallCount() {
        return smallCount;
    }
}
