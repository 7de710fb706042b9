package com.zendeno.core.model;

import com.zendeno.core.heap.ThreadInfo;

/**
 * A thread of a snapshot, updated as descriptions of it are loaded.
 */
public class ThreadEntry {
    private ThreadInfo description;

    public ThreadEntry(ThreadInfo description) {
        this.description = description;
    }

    /**
     * Replaces the whole description. Id and name always come from the latest description, which
     * must not be null.
     */
    public void update(ThreadInfo description) {
        this.description = description;
    }

    public Long getThreadId() {
        return description.getThreadId();
    }

    public String getThreadName() {
        return description.getThreadName();
    }
}
