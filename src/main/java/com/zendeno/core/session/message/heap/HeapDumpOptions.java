package com.zendeno.core.session.message.heap;

import com.zendeno.agent.protocol.Message;

/**
 * Options for taking a heap dump in the profiled JVM and for analysing heap dumps.
 */
public class HeapDumpOptions implements Message {
    private final boolean selectRecorded;
    private final boolean removeUnreferenced;
    private final boolean primitiveData;
    private final boolean retainedSizes;

    public HeapDumpOptions(boolean selectRecorded, boolean removeUnreferenced, boolean primitiveData, boolean retainedSizes) {
        this.selectRecorded = selectRecorded;
        this.removeUnreferenced = removeUnreferenced;
        this.primitiveData = primitiveData;
        this.retainedSizes = retainedSizes;
    }

    /**
     * Whether the objects with recorded allocations are selected after the dump.
     */
    public boolean isSelectRecorded() {
        return selectRecorded;
    }

    public boolean isRemoveUnreferenced() {
        return removeUnreferenced;
    }

    /**
     * Whether primitive field values and array elements are recorded.
     */
    public boolean isPrimitiveData() {
        return primitiveData;
    }

    public boolean isRetainedSizes() {
        return retainedSizes;
    }
}
