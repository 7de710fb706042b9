package com.zendeno.core.heap;

/**
 * A recorded call in the call tree of a thread: the method by its id, the thread and the time
 * spent in the call.
 */
public class CallRecord {
    protected long methodId;
    protected long threadId;
    protected long time;

    /**
     * Leaves method id, thread id and time at zero; the protected fields can be set by subclasses.
     */
    public CallRecord() {
    }

    public CallRecord(long methodId, long threadId, long time) {
        this.methodId = methodId;
        this.threadId = threadId;
        this.time = time;
    }

    public long getMethodId() {
        return methodId;
    }

    public long getThreadId() {
        return threadId;
    }

    public long getTime() {
        return time;
    }
}
