package com.zendeno.core.comm.data.request;

/**
 * Set request answered by the profiled JVM, which tags the selected objects; the heap dump then
 * narrows the set to the tagged objects when the answer passes through.
 */
public class TaggedSetRequest extends DataSetRequest {

    /**
     * Only the id of the set to be tagged is carried.
     */
    public TaggedSetRequest(int setId) {
        super(setId);
    }
}
