package com.zendeno.core.heap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A thread of a heap dump by id and name.
 */
public class ThreadInfo {
    private Long threadId;
    private String threadName;
    private long nativeId;
    private String threadGroupName;

    public ThreadInfo() {
    }

    public ThreadInfo(Long threadId, String threadName) {
        this.threadId = threadId;
        this.threadName = threadName;
    }

    /**
     * A thread of a profiled JVM, which also has the id the operating system gives it.
     */
    public ThreadInfo(Long threadId, String threadName, long nativeId) {
        this(threadId, threadName);
        // Threads made with the two-argument constructor keep native id 0.
        this.nativeId = nativeId;
    }

    /**
     * A thread of a profiled JVM in its thread group, as thread dumps list it.
     */
    public ThreadInfo(Long threadId, String threadName, long nativeId, String threadGroupName) {
        this(threadId, threadName, nativeId);
        this.threadGroupName = threadGroupName;
    }

    /**
     * The name of the thread group, or null when it is not known.
     */
    public String getThreadGroupName() {
        return threadGroupName;
    }

    public long getNativeId() {
        return nativeId;
    }

    public Long getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public void writeTo(DataOutput out) throws IOException {
        // Only the id and the name are written. A thread read back has native id 0 and no thread
        // group, and threadId must not be null.
        out.writeLong(threadId.longValue());
        out.writeUTF(threadName);
    }

    /**
     * Reads what writeTo wrote into this thread and returns it.
     */
    public ThreadInfo readFrom(DataInput in) throws IOException {
        // The order must match writeTo: the id first, then the name.
        threadId = Long.valueOf(in.readLong());
        threadName = in.readUTF();
        return this;
    }
}
