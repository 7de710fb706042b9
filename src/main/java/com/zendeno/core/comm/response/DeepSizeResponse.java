package com.zendeno.core.comm.response;

/**
 * Answer to the deep size calculation of an object set: whether it failed.
 */
public class DeepSizeResponse extends Response {
    public DeepSizeResponse(int setId, long deepSize, long deepCount) {
    }

    /**
     * The calculation ran out of memory.
     */
    public DeepSizeResponse(int setId, boolean failed) {
        // true marks an error with no Throwable, so getError returns null; false leaves a normal
        // answer.
        setError(failed);
    }

    public DeepSizeResponse(Throwable error) {
        super(error);
    }
}
