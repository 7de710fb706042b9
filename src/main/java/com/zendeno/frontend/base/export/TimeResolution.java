package com.zendeno.frontend.base.export;

/**
 * The unit of a time value that is formatted for display.
 */
public enum TimeResolution {
    MICROSECONDS(1000L);

    private final long unitsPerMilli;

    TimeResolution(long unitsPerMilli) {
        this.unitsPerMilli = unitsPerMilli;
    }

    /**
     * Integer division drops the rest: 1,999 microseconds give 1 millisecond.
     */
    public long toMillis(long time) {
        return time / unitsPerMilli;
    }
}
