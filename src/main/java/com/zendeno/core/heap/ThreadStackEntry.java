package com.zendeno.core.heap;

import java.util.List;

/**
 * The stack of one thread in a thread dump, top frame first.
 */
public class ThreadStackEntry {
    private final Long threadId;
    private final List frames;

    /**
     * @param frames the StackFrames of the thread
     */
    public ThreadStackEntry(Long threadId, List frames) {
        this.threadId = threadId;
        // The list is kept as given, with the top frame at index 0.
        this.frames = frames;
    }

    public Long getThreadId() {
        return threadId;
    }

    public List getFrames() {
        return frames;
    }
}
