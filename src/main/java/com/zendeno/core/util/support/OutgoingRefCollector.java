package com.zendeno.core.util.support;

/**
 * One page of outgoing references; see RefCollector.
 */
public class OutgoingRefCollector extends RefCollector {
    public OutgoingRefCollector(int start, int count) {
        super(start, count);
    }

    /**
     * Only returned here; RefCollector.add throws it when the page is full.
     */
    protected RuntimeException limitReached() {
        return new OutgoingLimitException();
    }
}
