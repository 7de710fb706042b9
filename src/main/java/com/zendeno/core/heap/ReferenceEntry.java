package com.zendeno.core.heap;

import com.zendeno.core.analysis.SnapshotInfo;

/**
 * A reference together with the object it comes from: for a field or array reference the object
 * holding it, for a root the object the root holds, for a collection entry the collection.
 */
public class ReferenceEntry extends Reference {
    protected HeapObject item;

    public ReferenceEntry(ReferenceType type, Long targetId, Long contextId, int index, HeapObject item) {
        super(type, targetId, contextId, index);
        this.item = item;
    }

    public HeapObject getItem() {
        return item;
    }

    public SnapshotInfo getInfo() {
        // The item serves as the SnapshotInfo of the entry.
        return item;
    }

    /**
     * The reference part of this entry, equal to other references of the same type, target,
     * context and index.
     */
    public Reference getReference() {
        // This is a new Reference without the item, so entries from different objects can compare
        // equal as references.
        return new Reference(getType(), getTargetId(), getContextId(), getIndex());
    }

    /**
     * Entries are equal when their references are and they come from the same object.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        HeapObject other = ((ReferenceEntry) o).item;
        // Objects are compared by object id and not by identity, so two HeapObject instances for
        // the same heap object match.
        return item == null ? other == null : other != null && item.getObjectId() == other.getObjectId();
    }

    public int hashCode() {
        // The object id is cut to an int for the hash. Equal ids still give equal hashes, which
        // keeps it consistent with equals.
        return 29 * super.hashCode() + (item == null ? 0 : (int) item.getObjectId());
    }

    /**
     * The class the reference is described by, e.g. the class declaring the field.
     */
    public Long getClassId() {
        return getTargetId();
    }
}
