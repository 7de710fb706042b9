package com.zendeno.core.comm.response;

import com.zendeno.core.comm.control.CancelledException;

import java.util.List;

/**
 * A path between two objects, or null if none was found.
 */
public class PathBetweenObjectsResponse extends Response {
    private final List paths;

    public PathBetweenObjectsResponse(List paths) {
        this.paths = paths;
    }

    /**
     * The search ran out of memory.
     */
    public PathBetweenObjectsResponse(boolean failed) {
        this.paths = null;
        // The error flag is set without a Throwable, so an out-of-memory answer is never reported
        // as cancelled.
        setError(failed);
    }

    public PathBetweenObjectsResponse(Throwable error) {
        super(error);
        this.paths = null;
    }

    /**
     * The steps (PathStep) of the path found, or null.
     */
    public List getPaths() {
        return paths;
    }

    public boolean isCanceled() {
        // A cancelled search is an error whose Throwable is a CancelledException; instanceof is
        // false for null.
        return getError() instanceof CancelledException;
    }
}
