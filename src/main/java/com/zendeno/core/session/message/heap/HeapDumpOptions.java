package com.zendeno.core.session.message.heap;

import com.zendeno.agent.protocol.Message;

/**
 * Options for taking a heap dump in the profiled JVM and for analysing heap dumps.
 */
public class HeapDumpOptions implements Message {
    private final boolean removeUnreferenced;
    private final boolean retainedSizes;

    public HeapDumpOptions(boolean selectRecorded, boolean removeUnreferenced, boolean primitiveData, boolean retainedSizes) {
        this.removeUnreferenced = removeUnreferenced;
        this.retainedSizes = retainedSizes;
    }

    public boolean isRemoveUnreferenced() {
        return removeUnreferenced;
    }

    public boolean isRetainedSizes() {
        return retainedSizes;
    }
}
