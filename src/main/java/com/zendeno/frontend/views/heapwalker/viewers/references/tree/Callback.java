package com.zendeno.frontend.views.heapwalker.viewers.references.tree;

/**
 * Tells the select action whether its option is on.
 */
public interface Callback {

    boolean isSelected();
}
