package com.zendeno.frontend.views.heapwalker.panels.references.filters;

/**
 * The kind of value a filter of the outgoing references restricts: a primitive field value or an
 * object.
 */
public enum ValueType {
    OBJECT,
    PRIMITIVE;

    /**
     * The leading and trailing spaces make the lookup match whole names only.
     */
    private static final String PRIMITIVE_NAMES = " boolean char byte short int long float double ";

    /**
     * The kind of a field by the name of its type, e.g. "int" or "java.lang.String"; null for no
     * name.
     */
    public static ValueType fromTypeName(String typeName) {
        if (typeName == null) {
            return null;
        }
        // E.g. "int" is PRIMITIVE, while "in", "int[]" and "java.lang.String" are OBJECT.
        return PRIMITIVE_NAMES.indexOf(" " + typeName + " ") >= 0 ? PRIMITIVE : OBJECT;
    }
}
