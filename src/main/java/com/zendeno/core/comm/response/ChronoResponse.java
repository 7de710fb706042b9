package com.zendeno.core.comm.response;

import java.util.Collections;
import java.util.List;

/**
 * Histogram of the incoming reference counts of the objects of a set: buckets (Bucket) of equal
 * width.
 */
public class ChronoResponse extends Response {
    private final List buckets;
    private final int bucketScale;

    public ChronoResponse(List buckets, int bucketScale) {
        this.buckets = buckets;
        this.bucketScale = bucketScale;
    }

    public ChronoResponse(Throwable error) {
        super(error);
        this.buckets = Collections.EMPTY_LIST;
        this.bucketScale = 1;
    }

    public List getBuckets() {
        return buckets;
    }

    /**
     * The width of each bucket.
     */
    public int getBucketScale() {
        return bucketScale;
    }
}
