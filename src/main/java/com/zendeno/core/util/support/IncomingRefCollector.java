package com.zendeno.core.util.support;

/**
 * One page of incoming references; see RefCollector.
 */
public class IncomingRefCollector extends RefCollector {
    public IncomingRefCollector(int start, int count) {
        super(start, count);
    }

    /**
     * Only returned here; RefCollector.add throws it when the page is full.
     */
    protected RuntimeException limitReached() {
        return new IncomingLimitException();
    }
}
