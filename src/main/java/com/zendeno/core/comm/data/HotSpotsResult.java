package com.zendeno.core.comm.data;

import com.zendeno.core.comm.response.Response;

import java.util.List;

/**
 * The CPU hot spots of the profiled JVM and the total time they are measured against.
 */
public class HotSpotsResult extends Response {
    /**
     * One InvocationNode per hot spot, each with its calling methods as children.
     */
    private final List hotSpots;
    private final long totalTime;

    public HotSpotsResult(List hotSpots, long totalTime) {
        this.hotSpots = hotSpots;
        this.totalTime = totalTime;
    }

    public List getHotSpots() {
        return hotSpots;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
