package com.zendeno.core.heap;

/**
 * A reference entry whose object can be replaced once it is known.
 */
public class UpdatableReference extends ReferenceEntry {

    public UpdatableReference(ReferenceType type, Long targetId, Long contextId, int index, HeapObject item) {
        super(type, targetId, contextId, index, item);
    }

    public void setItem(HeapObject item) {
        // Only the object changes and the reference stays the same. Because equals and hashCode
        // depend on the object, an entry held in a hash set must not be updated here.
        this.item = item;
    }
}
