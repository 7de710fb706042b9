package com.zendeno.core.util.data.series;

/**
 * A time axis held in memory; a new one has no points in time.
 */
public class ArrayTimeline implements Timeline {
    private final int[] offsets;

    public ArrayTimeline() {
        this(new int[0]);
    }

    public ArrayTimeline(int[] offsets) {
        this.offsets = offsets;
    }

    public int[] getOffsets() {
        // The array is held and returned as given, not copied, so changes show through.
        return offsets;
    }
}
