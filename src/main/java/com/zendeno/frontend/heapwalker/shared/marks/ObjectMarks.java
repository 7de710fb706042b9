package com.zendeno.frontend.heapwalker.shared.marks;

/**
 * Legend marks of the object set trees.
 */
public class ObjectMarks {
    /**
     * Mark of a node that stands for an object of the current object set.
     */
    public static final String OBJECT_MARK = "object";
}
