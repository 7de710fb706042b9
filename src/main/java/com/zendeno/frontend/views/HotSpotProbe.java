package com.zendeno.frontend.views;

/**
 * A view of the hot spots of a probe, refreshed by the telemetry timer of a live session.
 */
public interface HotSpotProbe {

    /**
     * Called on each tick of the telemetry timer of a live session.
     */
    void refresh();
}
