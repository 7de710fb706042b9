package com.zendeno.core.util.data.series;

/**
 * The time axis of telemetry data.
 */
public interface Timeline {
}
