package com.zendeno.core.analysis.memory;

/**
 * A mutable long, for counts kept in maps.
 */
public class LongCounter {
    /**
     * Public and mutable so a count kept in a map can be raised in place without putting a new
     * value.
     */
    public long value;

    public LongCounter(long value) {
        this.value = value;
    }
}
