package com.zendeno.core.heap;

/**
 * An outgoing reference of one object: the object holding it, the kind and slot of the reference,
 * and the object it leads to once that is set.
 */
public class HeapReference extends Reference {
    private final HeapObject source;
    private HeapObject target;

    public HeapReference(HeapObject source, ReferenceType type, int index) {
        super(type, Long.valueOf(source.getClassId()), null, index);
        this.source = source;
    }

    public HeapObject getSource() {
        return source;
    }

    public HeapObject getTarget() {
        return target;
    }

    public void setTarget(HeapObject target) {
        this.target = target;
    }
}
