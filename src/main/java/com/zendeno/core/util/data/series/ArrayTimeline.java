package com.zendeno.core.util.data.series;

/**
 * A time axis held in memory; a new one has no points in time.
 */
public class ArrayTimeline implements Timeline {
}
