package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceType;

import java.util.List;

/**
 * A selected row of a reference view: the object of the row and the reference that leads to it,
 * either of which can be missing, e.g. no reference for an object of the object set and no object
 * for a GC root of the graph.
 */
public class ReferenceEntry {
    private final HeapObject object;
    private final com.zendeno.core.heap.ReferenceEntry edge;

    /**
     * Either argument may be null; isObsolete is true when both are.
     */
    public ReferenceEntry(HeapObject object, com.zendeno.core.heap.ReferenceEntry edge) {
        this.object = object;
        this.edge = edge;
    }

    /**
     * Whether the row stands for nothing any more, such as a removed graph node.
     */
    public boolean isObsolete() {
        return object == null && edge == null;
    }

    /**
     * getItem and getObject return the same object; getReference and getEdge return the same edge.
     */
    public HeapObject getItem() {
        return object;
    }

    public HeapObject getObject() {
        return object;
    }

    public com.zendeno.core.heap.ReferenceEntry getReference() {
        return edge;
    }

    public com.zendeno.core.heap.ReferenceEntry getEdge() {
        return edge;
    }

    /**
     * Whether the object is reached as an element of a java.util collection.
     */
    public boolean isCollection() {
        // False when there is no edge.
        return edge != null && edge.isSynthetic();
    }

    /**
     * The field the reference is, null for references that are no field.
     */
    public FieldInfo getField() {
        // Fields are looked up in the source of the holder, edge.getItem(); a missing edge, holder
        // or source gives null.
        CodeLocation location = edge == null || edge.getItem() == null ? null : edge.getItem().getSource();
        // Only instance and static field references have a field list; every other type gives
        // null.
        List fields = location == null ? null : edge.getType() == ReferenceType.INSTANCE_FIELD ? location.getInstanceFields() : edge.getType() == ReferenceType.STATIC_FIELD ? location.getStaticFields() : null;
        // An index outside the list, negative included, gives null rather than an exception.
        return fields == null || edge.getIndex() < 0 || edge.getIndex() >= fields.size() ? null : (FieldInfo)fields.get(edge.getIndex());
    }

    /**
     * The group a row of a cumulated view stands for; rows of single objects belong to none.
     */
    public Object getGroup() {
        return null;
    }
}
