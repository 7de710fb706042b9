package com.zendeno.core.comm.data;

import com.zendeno.core.comm.response.Response;

/**
 * A single number answered by the profiled JVM, for example the tag of an object.
 */
public class LongResult extends Response {
    private final long value;

    /**
     * Wraps one long so that it can be answered as a Response.
     */
    public LongResult(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
