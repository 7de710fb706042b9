package com.zendeno.core.util.support;

import java.util.LinkedHashSet;

/**
 * Collects one page of distinct references in the order they come: the first start new elements
 * are skipped, the next count are kept, and one more new element throws the subclass's limit
 * exception, which tells that more references exist.
 */
public abstract class RefCollector extends LinkedHashSet {
    private final int start;
    private final int count;
    private int skipped;
    /**
     * Skipped references are remembered so that a repeated one is not skipped again as a new
     * element.
     */
    private final LinkedHashSet skippedRefs = new LinkedHashSet();

    protected RefCollector(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public boolean add(Object reference) {
        // Duplicates of kept or skipped references return false and change no count.
        if (contains(reference) || skippedRefs.contains(reference)) {
            return false;
        }
        if (skipped < start) {
            skippedRefs.add(reference);
            skipped++;
            return false;
        }
        // With start 2 and count 3, a and b are skipped, c, d and e are kept, and f throws.
        if (size() >= count) {
            throw limitReached();
        }
        return super.add(reference);
    }

    protected abstract RuntimeException limitReached();
}
