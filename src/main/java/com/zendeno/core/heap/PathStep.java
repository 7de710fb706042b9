package com.zendeno.core.heap;

import java.util.List;

/**
 * One step of a path of references: the reference and the object it leads to. For a field
 * reference the step names the field and the class declaring it, which is what a query matches a
 * field by.
 */
public class PathStep {
    private final Reference reference;
    private final HeapObject owner;
    private Long targetId;
    private String className;
    private String fieldName = "";

    public PathStep(Reference reference, HeapObject owner) {
        this.reference = reference;
        this.owner = owner;
        this.targetId = reference.getTargetId();
        // The target id is looked up as a class id. A null owner, context or target id leaves the
        // step without a class name and with an empty field name.
        CodeLocation cls = owner == null || owner.context == null || targetId == null ? null : (CodeLocation) owner.context.get(targetId.longValue());
        if (cls != null) {
            className = cls.getName();
            List fields = reference.getType() == ReferenceType.STATIC_FIELD ? cls.getStaticFields() : reference.getType() == ReferenceType.INSTANCE_FIELD ? cls.getInstanceFields() : null;
            // An index outside the field list, such as -1 from the identity constructor, keeps the
            // class name and the empty field name.
            if (fields != null && reference.getIndex() >= 0 && reference.getIndex() < fields.size()) {
                FieldInfo field = (FieldInfo) fields.get(reference.getIndex());
                fieldName = field.getName();
                // For a field, the step moves to the declaring class. A field inherited from a
                // superclass is then matched by that superclass and not by the subclass of the
                // owner.
                targetId = field.getDefiningClass().getClassId();
                className = field.getDefiningClass().getName();
            }
        }
    }

    /**
     * A step that matches references by their identity, as a heap query names them: the class
     * declaring a field (or holding the reference) by id and name, and the field name.
     */
    public PathStep(ReferenceIdentity identity, String className) {
        // Without an owner the lookup is skipped, so the class name and field name come from the
        // identity alone.
        this(new Reference(identity.getType(), identity.getTargetId(), null, -1), null);
        this.className = className;
        this.fieldName = identity.getFieldName();
    }

    /**
     * The object the reference of the step leads to.
     */
    public HeapObject getReferencedObject() {
        return owner;
    }

    public Reference getReference() {
        return reference;
    }

    public ReferenceType getType() {
        return reference.getType();
    }

    /**
     * The class the reference is described by; for a field the class declaring it.
     */
    public Long getTargetId() {
        return targetId;
    }

    /**
     * Name of the class getTargetId gives.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Name of the field for a field reference, otherwise empty.
     */
    public String getFieldName() {
        return fieldName;
    }

    public String toString() {
        // A step without an owner prints null after the arrow.
        return reference + " -> " + (owner == null ? null : owner.resolveName(owner.context));
    }
}
