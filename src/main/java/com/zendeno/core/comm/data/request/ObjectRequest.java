package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

/**
 * Request about a single object of a heap dump.
 */
public class ObjectRequest implements Message {
    /**
     * The id of the object in the heap dump.
     */
    private final long objectId;

    public ObjectRequest(long objectId) {
        this.objectId = objectId;
    }

    public long getObjectId() {
        return objectId;
    }
}
