package com.zendeno.core.comm.response;

import java.util.List;

/**
 * Histogram of the incoming reference counts of the objects of a set: buckets (Bucket) of equal
 * width.
 */
public class ChronoResponse extends Response {
    public ChronoResponse(List buckets, int bucketScale) {
    }

    /**
     * Response marks this answer as an error and keeps the Throwable.
     */
    public ChronoResponse(Throwable error) {
        super(error);
    }
}
