package com.zendeno.core.comm.response;

import java.util.ArrayList;

/**
 * The class histogram of an object set: one HeapClassStats per class name.
 */
public class ClassesResponse extends Response {
    private final boolean retained;
    /**
     * The list starts empty, is never replaced, and is filled through getClassStats.
     */
    private final ArrayList classStats = new ArrayList();

    /**
     * @param retained whether the rows carry retained sizes
     */
    public ClassesResponse(boolean retained) {
        this.retained = retained;
    }

    public ClassesResponse(Throwable error) {
        super(error);
        // An error answer reports no retained sizes.
        this.retained = false;
    }

    public boolean isRetained() {
        return retained;
    }

    public ArrayList getClassStats() {
        return classStats;
    }
}
