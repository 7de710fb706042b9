package com.zendeno.core.comm.data.request;

/**
 * Selection request answered by the profiled JVM with object tags, like TaggedSetRequest.
 */
public class TaggedSelectionRequest extends DataSetRequest {

    /**
     * The request carries only the set id, which DataSetRequest holds.
     */
    public TaggedSelectionRequest(int setId) {
        super(setId);
    }
}
