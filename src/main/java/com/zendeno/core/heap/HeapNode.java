package com.zendeno.core.heap;

/**
 * A node of a heap view that carries a label, found again by its key.
 */
public interface HeapNode {

    String getLabel();

    void setLabel(String label);

    Object getKey();
}
