package com.zendeno.core.heap;

/**
 * An interface a class implements, by the index of its class object; the index is null when the object is not in the dump.
 */
public class InterfaceRef {
    private Long objectId;

    public InterfaceRef(Long objectId) {
        // Null is kept as given and means the interface object is not in the dump.
        this.objectId = objectId;
    }

    public Long getObjectId() {
        return objectId;
    }
}
