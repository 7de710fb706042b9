package com.zendeno.core.session.message;

/**
 * Numbers of recorded and dropped method traces.
 */
public class TraceCounts {
    private final int recorded;
    private final int dropped;

    public TraceCounts(int recorded, int dropped) {
        this.recorded = recorded;
        this.dropped = dropped;
    }

    public int getRecorded() {
        return recorded;
    }

    public int getDropped() {
        return dropped;
    }
}
