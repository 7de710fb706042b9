package com.zendeno.core.model.inspection.heap.type;

import com.zendeno.core.analysis2.HeapHintType;
import com.zendeno.core.comm.data.request.DataSetRequest;

/**
 * Asks for a heap inspection of an object set.
 */
public class InspectionDescriptor extends DataSetRequest {
    private final HeapHintType type;

    /**
     * setId names the object set for the request; type chooses the kind of inspection.
     */
    public InspectionDescriptor(int setId, HeapHintType type) {
        super(setId);
        this.type = type;
    }

    public HeapHintType getType() {
        return type;
    }
}
