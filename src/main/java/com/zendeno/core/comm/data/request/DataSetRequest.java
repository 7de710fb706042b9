package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

/**
 * Request about one object set of a heap dump, named by its set id. Set 0 is the whole heap.
 * Subclasses describe how a new set is built from it.
 */
public class DataSetRequest implements Message {
    private final int setId;

    /**
     * Subclasses that name their objects by id pass 0, the whole heap.
     */
    public DataSetRequest(int setId) {
        this.setId = setId;
    }

    public int getSetId() {
        return setId;
    }
}
