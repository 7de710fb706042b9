package com.zendeno.core.util.data.series;

/**
 * The time axis of telemetry data.
 */
public interface Timeline {

    /**
     * The points in time as offsets from the start, in the order of the samples.
     */
    int[] getOffsets();
}
