package com.zendeno.frontend.views.memory.heapwalker.references.base;

/**
 * Marks the rows of a reference view that stand for objects of the object set.
 */
public interface ReferenceRow {
}
