package com.zendeno.frontend.heapwalker.outgoing.tree;

/**
 * Display options of a reference view.
 */
public interface DisplayOptions {

    /**
     * Whether rows show details such as the sizes of their objects.
     */
    boolean showsDetails();
}
