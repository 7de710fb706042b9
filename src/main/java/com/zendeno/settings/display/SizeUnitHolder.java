package com.zendeno.settings.display;

/**
 * The unit in which sizes are shown.
 */
public class SizeUnitHolder {

    /**
     * What a size bar shows its size as a share of.
     */
    public enum BarMode {
        /** The retained size of the top-level object of the tree. */
        TOP_LEVEL_OBJECT,
        /** The size of the whole heap. */
        TOTAL_HEAP
    }
}
