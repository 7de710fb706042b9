package com.zendeno.core.session.message.heap;

import com.zendeno.core.comm.data.request.AllocationRequest;
import com.zendeno.core.model.ObjectFilter;

import java.util.List;

/**
 * Asks for the allocation call tree of the objects of a heap dump set.
 */
public class AllocationsRequest extends AllocationRequest {
    /**
     * @param path the node whose children are asked for, empty for the top level
     */
    public AllocationsRequest(int setId, int depth, int offset, int count, ObjectFilter filter, List path) {
        super(setId, offset);
    }
}
