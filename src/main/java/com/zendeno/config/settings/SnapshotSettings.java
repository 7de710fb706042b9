/*
 * Holds three flags for opening snapshots as mutable fields and turns them into heap dump options
 * on request.
 */
package com.zendeno.config.settings;

import com.zendeno.core.session.message.heap.HeapDumpOptions;

/**
 * How snapshots are opened.
 */
public class SnapshotSettings {

    private boolean removeUnreferenced;
    /**
     * Defaults: unreferenced objects are kept, while primitive data and retained sizes are on.
     */
    private boolean primitiveData = true;
    private boolean retainedSizes = true;

    /**
     * @return the options for the heap dumps of opened snapshots
     */
    public HeapDumpOptions getHeapDumpOptions() {
        // Builds new options on each call with the first flag fixed at false, so setter changes
        // reach only options built afterwards.
        return new HeapDumpOptions(false, removeUnreferenced, primitiveData, retainedSizes);
    }

    public boolean isRemoveUnreferenced() {
        return removeUnreferenced;
    }

    public void setRemoveUnreferenced(boolean removeUnreferenced) {
        this.removeUnreferenced = removeUnreferenced;
    }

    public boolean isPrimitiveData() {
        return primitiveData;
    }

    public void setPrimitiveData(boolean primitiveData) {
        this.primitiveData = primitiveData;
    }

    public boolean isRetainedSizes() {
        return retainedSizes;
    }

    public void setRetainedSizes(boolean retainedSizes) {
        this.retainedSizes = retainedSizes;
    }
}
