package com.zendeno.core.eval.request.heap;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.heap.HeapObject;

/**
 * Asks the profiled JVM for the primitive field values or array elements of an object that the
 * heap dump did not record.
 */
public class PrimDataRequest implements Message {
    public PrimDataRequest(HeapObject item, long objectId) {
    }
}
