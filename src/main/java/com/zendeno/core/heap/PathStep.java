package com.zendeno.core.heap;

import java.util.List;

/**
 * One step of a path of references: the reference and the object it leads to. For a field
 * reference the step also knows the field name, so a query can name the field to follow.
 */
public class PathStep {
    private final Reference reference;
    private final HeapObject owner;
    private String fieldName = "";

    public PathStep(Reference reference, HeapObject owner) {
        this.reference = reference;
        this.owner = owner;
        if (reference.getType().isFieldReference() && owner != null && owner.context != null && reference.getTargetId() != null) {
            CodeLocation cls = (CodeLocation) owner.context.get(reference.getTargetId().longValue());
            List fields = cls == null ? null : reference.getType() == ReferenceType.STATIC_FIELD ? cls.getStaticFields() : cls.getInstanceFields();
            if (fields != null && reference.getIndex() >= 0 && reference.getIndex() < fields.size()) {
                fieldName = ((FieldInfo) fields.get(reference.getIndex())).getName();
            }
        }
    }

    public Reference getReference() {
        return reference;
    }

    public ReferenceType getType() {
        return reference.getType();
    }

    /**
     * The class the reference is described by, e.g. the class declaring the field.
     */
    public Long getTargetId() {
        return reference.getTargetId();
    }

    /**
     * Name of the field for a field reference, otherwise empty.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Class name of the object the step leads to.
     */
    public String getClassName() {
        return owner == null ? null : owner.resolveName(owner.context);
    }

    public String toString() {
        return reference + " -> " + getClassName();
    }
}
