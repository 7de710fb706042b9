package com.zendeno.frontend.views.memory.events;

import java.util.EventObject;

/**
 * Tells a view that an index, e.g. of a row or a bucket, was previewed or selected.
 */
public class IndexEvent extends EventObject {
    private final int value;

    public IndexEvent(Object source, int value) {
        super(source);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
