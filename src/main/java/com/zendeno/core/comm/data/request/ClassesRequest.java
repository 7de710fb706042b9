package com.zendeno.core.comm.data.request;

/**
 * Asks for the class histogram of an object set, optionally with retained sizes.
 */
public class ClassesRequest extends DataSetRequest {
    private final boolean retained;

    /**
     * When retained is false, the histogram is asked for without retained sizes.
     */
    public ClassesRequest(int setId, boolean retained) {
        super(setId);
        this.retained = retained;
    }

    public boolean isRetained() {
        return retained;
    }
}
