package com.zendeno.core.util.collection;

import java.util.ArrayList;

/**
 * A list that refuses elements past its maximum size. A maximum of 0 means no limit.
 */
public class BoundedList extends ArrayList {
    private int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMaxSize(int maxSize) {
        // Lowering the limit keeps elements already above it; only later adds fail.
        this.maxSize = maxSize;
    }

    /**
     * Throws LimitExceededException instead of adding when the list already holds maxSize
     * elements.
     */
    public boolean add(Object o) {
        // Checked before adding, so add never grows the list past maxSize. Zero or a negative
        // maxSize disables the limit.
        if (maxSize > 0 && size() >= maxSize) {
            throw new LimitExceededException("more than " + maxSize + " elements");
        }
        return super.add(o);
    }
}
