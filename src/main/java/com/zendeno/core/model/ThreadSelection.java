package com.zendeno.core.model;

/**
 * A thread chosen in a view, for example in a thread dump.
 */
public class ThreadSelection {
    /**
     * Fixed at construction; another thread needs a new selection.
     */
    private final ThreadEntry thread;

    public ThreadSelection(ThreadEntry thread) {
        this.thread = thread;
    }

    public ThreadEntry getThread() {
        return thread;
    }
}
