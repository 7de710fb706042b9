package com.zendeno.core.heap;

/**
 * A reference from the constant pool of a class to an object; the index is null when the object is not in the dump.
 */
public class ConstantRef {
    /**
     * Null marks an object that is not in the dump.
     */
    private Long objectId;

    public ConstantRef(Long objectId) {
        this.objectId = objectId;
    }

    public Long getObjectId() {
        return objectId;
    }
}
