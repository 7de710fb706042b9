package com.zendeno.core.comm.data;

/**
 * An object of an expression request together with its shallow size, which the heap dump fills
 * in when it is not known yet.
 */
public class ObjectSize {
    private final long objectId;
    /**
     * -1 marks an unknown size. hasSize is true for every value from 0 upward, including 0.
     */
    private long size = -1;

    public ObjectSize(long objectId) {
        this.objectId = objectId;
    }

    public long getObjectId() {
        return objectId;
    }

    public boolean hasSize() {
        return size >= 0;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
