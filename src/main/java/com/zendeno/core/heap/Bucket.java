package com.zendeno.core.heap;

/**
 * One bar of the histogram of incoming reference counts: the objects whose count is the low value
 * of the bucket, or that fall into its range for a histogram with a bucket scale.
 */
public class Bucket {
    /**
     * This is also the high end, so every bucket built here holds a single value.
     */
    private final int low;

    public Bucket(int low, int count) {
        this.low = low;
    }

    public int getLow() {
        return low;
    }

    /**
     * The highest value of the bucket; a bucket of a histogram without scale holds one value.
     */
    public int getHigh() {
        return low;
    }
}
