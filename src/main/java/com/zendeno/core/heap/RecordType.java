package com.zendeno.core.heap;

/**
 * Kinds of heap records. The codes of the primitive arrays are the JVM basic type codes that
 * FieldInfo uses; fromCode gives null for a code that belongs to no kind.
 */
public enum RecordType {
    INSTANCE_OF_CLASS(1, "instance", 0),
    OBJECT_ARRAY(2, "object array", 0),
    CONCRETE_CLASS(3, "class", 0),
    /**
     * The codes from FieldInfo must not clash with 1, 2 and 3 above, or fromCode would return the
     * first kind with that code.
     */
    BOOLEAN_ARRAY(FieldInfo.TYPE_BOOLEAN, "boolean array", 1),
    CHAR_ARRAY(FieldInfo.TYPE_CHAR, "char array", 2),
    FLOAT_ARRAY(FieldInfo.TYPE_FLOAT, "float array", 4),
    DOUBLE_ARRAY(FieldInfo.TYPE_DOUBLE, "double array", 8),
    BYTE_ARRAY(FieldInfo.TYPE_BYTE, "byte array", 1),
    SHORT_ARRAY(FieldInfo.TYPE_SHORT, "short array", 2),
    INT_ARRAY(FieldInfo.TYPE_INT, "int array", 4),
    LONG_ARRAY(FieldInfo.TYPE_LONG, "long array", 8);

    private final int code;
    private final String description;
    private final int elementSize;

    RecordType(int code, String description, int elementSize) {
        this.code = code;
        this.description = description;
        this.elementSize = elementSize;
    }

    public static RecordType fromCode(int code) {
        RecordType[] types = values();
        for (int i = 0; i < types.length; i++) {
            // The kinds are searched in declaration order, and the first match wins.
            if (types[i].code == code) {
                return types[i];
            }
        }
        // An unknown code gives null and does not throw, so callers must check for it.
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Bytes per element of a primitive array; 0 for instances, classes and object arrays, whose
     * element width is the id size of the dump.
     */
    public int getElementSize() {
        return elementSize;
    }

    /**
     * Primitive arrays have no class of their own, so all arrays of one kind are one type.
     */
    public boolean isSingleton() {
        return isPrimitiveArray();
    }

    public boolean isReal() {
        // This is the negation of isSingleton, so instances, classes and object arrays are real.
        return !isSingleton();
    }

    public boolean isPrimitiveArray() {
        // A width above 0 marks a primitive array; the three reference kinds have 0.
        return elementSize > 0;
    }

    /**
     * Records of a primitive kind hold no references.
     */
    public boolean isPrimitive() {
        return isPrimitiveArray();
    }

    /**
     * A terminal record has no outgoing references, so a walk does not go on from it.
     */
    public boolean isTerminal() {
        return isPrimitiveArray();
    }
}
