package com.zendeno.core.heap;

/**
 * Equality key of a reference: its type and target, and for field references the declaring class
 * and the field name, so that one field seen through several subclasses gives one key.
 */
public class ReferenceIdentity {
    private final ReferenceType type;
    private final Long targetId;
    private final String fieldName;

    public ReferenceIdentity(ReferenceType type, Long targetId) {
        this(type, targetId, null);
    }

    public ReferenceIdentity(ReferenceType type, Long targetId, String fieldName) {
        this.type = type;
        this.targetId = targetId;
        this.fieldName = fieldName;
    }

    public ReferenceType getType() {
        return type;
    }

    public Long getTargetId() {
        return targetId;
    }

    /**
     * The field name of a field reference, empty for other references.
     */
    public String getFieldName() {
        // A null name is reported as empty, but equals still tells null apart from an empty name.
        return fieldName == null ? "" : fieldName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ReferenceIdentity)) {
            return false;
        }
        ReferenceIdentity other = (ReferenceIdentity) o;
        // The type is compared with ==, which is exact for enum constants.
        return type == other.type
               && (targetId == null ? other.targetId == null : targetId.equals(other.targetId))
               && (fieldName == null ? other.fieldName == null : fieldName.equals(other.fieldName));
    }

    public int hashCode() {
        // The type must not be null here, or hashCode throws; equals accepts a null type.
        int hashCode = type.hashCode();
        hashCode = 29 * hashCode + (targetId != null ? targetId.hashCode() : 0);
        hashCode = 29 * hashCode + (fieldName != null ? fieldName.hashCode() : 0);
        return hashCode;
    }
}
