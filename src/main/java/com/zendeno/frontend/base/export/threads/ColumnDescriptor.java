package com.zendeno.frontend.base.export.threads;

import com.zendeno.core.model.ThreadEntry;

/**
 * A thread filter choice that selects a single thread. Two choices for the same thread id are
 * equal, so a filter can find its matching entry.
 */
public class ColumnDescriptor {
    private ThreadEntry thread;

    public ColumnDescriptor(ThreadEntry thread) {
        this.thread = thread;
    }

    public ThreadEntry getThread() {
        return thread;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use only the thread id, so they agree in sets and maps. The
        // name that toString shows plays no part.
        return o instanceof ColumnDescriptor && thread.getThreadId().equals(((ColumnDescriptor) o).thread.getThreadId());
    }

    @Override
    public int hashCode() {
        return thread.getThreadId().hashCode();
    }

    @Override
    public String toString() {
        return thread.getThreadName();
    }
}
