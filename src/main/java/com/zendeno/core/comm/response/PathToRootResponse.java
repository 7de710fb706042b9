package com.zendeno.core.comm.response;

import com.zendeno.core.comm.control.CancelledException;
import com.zendeno.core.heap.ReferenceChain;

/**
 * Paths from an object to GC roots, as a chain of references.
 */
public class PathToRootResponse extends Response {
    private final ReferenceChain result;
    private final boolean timeout;

    /**
     * @param timeout whether the search stopped before it was complete
     */
    public PathToRootResponse(ReferenceChain result, boolean timeout) {
        this.result = result;
        // A search that timed out may still return the paths it has found so far.
        this.timeout = timeout;
    }

    /**
     * The search ran out of memory.
     */
    public PathToRootResponse(boolean failed) {
        this.result = null;
        this.timeout = false;
        // The error flag is set without a Throwable, so isCanceled is false for an out-of-memory
        // answer.
        setError(failed);
    }

    public PathToRootResponse(Throwable error) {
        super(error);
        this.result = null;
        this.timeout = false;
    }

    public ReferenceChain getResult() {
        return result;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public boolean isCanceled() {
        // Only a CancelledException counts; a null Throwable gives false.
        return getError() instanceof CancelledException;
    }
}
