package com.zendeno.core.util.support;

import java.util.ArrayList;

/**
 * Collects one page of references: the first start elements added are skipped, the next count
 * are kept, and adding one more throws the subclass's limit exception, which tells that more
 * references exist.
 */
public abstract class RefCollector extends ArrayList {
    private final int start;
    private final int count;
    private int skipped;

    protected RefCollector(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public boolean add(Object reference) {
        if (skipped < start) {
            skipped++;
            return false;
        }
        if (size() >= count) {
            throw limitReached();
        }
        return super.add(reference);
    }

    protected abstract RuntimeException limitReached();
}
