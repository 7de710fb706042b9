package com.zendeno.core.session.message.heap;

import com.zendeno.core.comm.data.request.AllocationRequest;

/**
 * Asks for the allocation hot spots of the objects of a heap dump set.
 */
public class AllocationHotspotsRequest extends AllocationRequest {
    public AllocationHotspotsRequest(int setId, int count, boolean backtraces) {
        // The offset passed on is always 0.
        super(setId, 0);
    }
}
