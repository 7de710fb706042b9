package com.zendeno.core.protocol.query;

/**
 * An object sent to the expression host for evaluation: a class by its class id, any other object
 * by its object id.
 */
public class ObjectMatch {
    private final long id;
    private final boolean isClass;

    public ObjectMatch(long id, boolean isClass) {
        this.id = id;
        this.isClass = isClass;
    }

    public int hashCode() {
        // Folds the 64-bit id into an int, doubles it and puts the class flag in the low bit.
        // Example: id 5 gives 11 as a class and 10 as an object. Kept consistent with equals,
        // which compares the same two fields.
        return (int)(id ^ (id >>> 32)) * 2 + (isClass ? 1 : 0);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectMatch)) {
            return false;
        }
        ObjectMatch other = (ObjectMatch)obj;
        return id == other.id && isClass == other.isClass;
    }
}
