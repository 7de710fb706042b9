package com.zendeno.core.settings.heapwalker;

/**
 * Direction of a reference view of the heap walker.
 */
public enum ViewMode {
    /**
     * Objects referring to the selected ones.
     */
    INCOMING,
    /**
     * Objects the selected ones refer to.
     */
    OUTGOING
}
