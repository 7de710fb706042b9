package com.zendeno.core.heap;

/**
 * A reference of one object to another: the object holding it, the kind and slot of the
 * reference, and the object it leads to once that is set.
 */
public class HeapReference extends ReferenceEntry {
    private HeapObject target;

    public HeapReference(HeapObject source, ReferenceType type, int index) {
        // The class id of the source object is stored as the target id, and the context id is left
        // null.
        super(type, Long.valueOf(source.getClassId()), null, index, source);
    }

    public HeapObject getSource() {
        // The source is the item held by the entry.
        return item;
    }

    public HeapObject getTarget() {
        return target;
    }

    public void setTarget(HeapObject target) {
        this.target = target;
    }
}
