/*
 * Groups counts into 1-2-5 ranges per power of ten. bucketKey maps a value to the start of its
 * range, and bucketLabel turns that start into text, using getOrCreateBucket for the range end.
 * Both use magnitudeOf and the leading digit, so the two must stay in step.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;

public class OneTwoFiveRangeGrouping extends ObjectBucketCollector {

    public OneTwoFiveRangeGrouping(long maxObjects, HeapAnalysisBase analysis) {
        super(maxObjects, analysis);
    }

    /**
     * Zero and one get their own labels. For example, start 20 gives end 49 and produces "20-49
     * objects" when the label is "object".
     */
    @Override
    protected String bucketLabel(String label, Long start) {
        if (start == 0) {
            return start + " " + label + "s";
        } else if (start == 1) {
            return start + " " + label;
        } else {
            return start + "-" + getOrCreateBucket(start) + " " + label + "s";
        }
    }

    /**
     * Example: 370 has magnitude 100 and leading digit 3, so it falls in the range that starts at
     * 200.
     */
    @Override
    protected long bucketKey(long key) {
        if (key == 0) {
            return 0;
        }
        long magnitude = magnitudeOf(key);
        int leadingDigit = (int) (key / magnitude);
        if (leadingDigit >= 5) {
            return 5 * magnitude;
        } else if (leadingDigit >= 2) {
            return 2 * magnitude;
        } else {
            return magnitude;
        }
    }

    /**
     * Returns the last value of the range that starts at key: 200 gives 499, 500 gives 999, and 1
     * gives 1.
     */
    private long getOrCreateBucket(long key) {
        if (key == 0) {
            return 0;
        }
        long magnitude = magnitudeOf(key);
        int leadingDigit = (int) (key / magnitude);
        if (leadingDigit >= 5) {
            return (10 * magnitude) - 1;
        } else if (leadingDigit >= 2) {
            return (5 * magnitude) - 1;
        } else {
            return (2 * magnitude) - 1;
        }
    }

    /**
     * Returns the largest power of ten not above value; any value below 10 gives 1.
     */
    private static long magnitudeOf(long value) {
        long magnitude = 1;
        for (long v = value; v >= 10; v /= 10) {
            magnitude *= 10;
        }
        return magnitude;
    }
}
