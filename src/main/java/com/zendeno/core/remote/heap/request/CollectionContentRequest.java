package com.zendeno.core.remote.heap.request;

import com.zendeno.core.comm.data.request.DataSetRequest;

/**
 * Builds a set of the keys and/or values held by a java.util collection or map.
 */
public class CollectionContentRequest extends DataSetRequest {
    private final Long objectId;
    private final boolean keys;
    private final boolean values;

    /**
     * keys and values are independent flags, so one request can gather keys, values or both.
     * objectId is boxed.
     */
    public CollectionContentRequest(int setId, Long objectId, boolean keys, boolean values) {
        super(setId);
        this.objectId = objectId;
        this.keys = keys;
        this.values = values;
    }

    /**
     * The collection object.
     */
    public Long getObjectId() {
        return objectId;
    }

    public boolean includeKeys() {
        return keys;
    }

    public boolean includeValues() {
        return values;
    }
}
