package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Selects the objects of a set whose incoming reference count falls into one of the chosen
 * histogram buckets (core.heap.Bucket).
 */
public class ChronoDataSetRequest extends DataSetRequest {
    private final List buckets;

    /**
     * setId is the set the objects are picked from. buckets holds Bucket objects.
     */
    public ChronoDataSetRequest(int setId, List buckets) {
        super(setId);
        this.buckets = buckets;
    }

    public List getBuckets() {
        return buckets;
    }
}
