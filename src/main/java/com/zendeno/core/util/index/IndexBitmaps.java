package com.zendeno.core.util.index;

/**
 * Creates IndexBitmaps.
 */
public class IndexBitmaps {
    /**
     * The bits for all total objects are reserved only when members are expected; an empty
     * bitmap grows as indexes are added.
     */
    public static IndexBitmap create(int expected, int total) {
        // expected only chooses between 0 and total reserved bits.
        return new IndexBitmap(expected > 0 ? total : 0);
    }
}
