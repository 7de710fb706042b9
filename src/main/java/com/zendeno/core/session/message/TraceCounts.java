package com.zendeno.core.session.message;

/**
 * Numbers of recorded and dropped method traces.
 */
public class TraceCounts {
    public TraceCounts(int recorded, int dropped) {
    }
}
